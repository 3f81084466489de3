/*
 * Drives one treatment screen for a Bluetooth LE device: it connects through BleClient, lets the
 * user pick a level from 1 to 4 and, while a session runs, an energy from 0 to 60, and turns each
 * choice into hex command strings written to the device. Commands go through sendCommand onto one
 * background thread that spaces writes 80 ms apart, while device notifications are split on the
 * 55AA marker, reassembled across packets in pendingData and handed to DbjFrameParser. A
 * one-second scheduled tick posts to the main-thread handler, which counts elapsedTime up and
 * remainingTime down while running and ends the session at zero. Session data lives in
 * operationRecord and two point lists; it is uploaded once when a session first starts, saved
 * locally every 20 ticks and saved again on stop. The handler also takes numbered messages from
 * other code to start, stop or reset a session.
 */
package com.dj.djmclient.ui.dbj.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.config.AppDefaults;
import app.dbj.parser.DbjFrameParser;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ClickFilter;
import app.util.CodeValidator;
import app.util.CommandBuilder;
import app.util.DateFormatter;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.dbj.widget.EnergyScaleView;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements VerifyCallback so RenewManager can hand verification back through onVerified, and
 * OnConfirmListener so confirming ConfirmDialog restarts the BLE scan.
 */
public class DjmDbjPhyFragment extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    private TextView                backButton;
    private TextView                timeText;
    private RelativeLayout          levelLayout1;
    private RelativeLayout          levelLayout2;
    private RelativeLayout          levelLayout3;
    private RelativeLayout          levelLayout4;
    private TextView                levelText1;
    private TextView                levelText2;
    private TextView                levelText3;
    private TextView                levelText4;
    private TextView                levelText5;
    private TextView                levelText6;
    private TextView                levelLabel9;
    private TextView                levelLabel8;
    private EnergyScaleView         energyScaleView;
    private TextView                energyText;
    private ImageView               decreaseButton;
    private ImageView               increaseButton;
    private ImageView               statusImage;
    private ImageButton             startButton;
    /**
     * Selected level: 0 means none chosen, which blocks starting; the level buttons set 1 to 4,
     * and only while not running.
     */
    private int                     level;
    /**
     * Energy, held between 0 and 60 by the plus and minus buttons and reset to 0 by lazyLoad and
     * stopRecording.
     */
    private int                     energy;
    /**
     * Posts tick message 1110 to handler once a second; created by startTimer and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService    timer;
    /**
     * One worker thread, so queued commands reach sendBytes one at a time and in the order they
     * were queued.
     */
    private final ExecutorService   commandExecutor = Executors.newSingleThreadExecutor();
    /**
     * True between startRecording and stopRecording; ticks, energy changes and energy commands
     * only take effect while it is set.
     */
    private boolean                 running;
    /**
     * Prompt sound, built on first use in the tick handler; a soundId of 0 makes the handler build
     * the pool again.
     */
    private SoundPool               soundPool = null;
    private int                     soundId   = 0;
    /**
     * Copied into remainingTime when the handler gets message 393233; nothing in this class
     * assigns it.
     */
    public  int     totalTime       = 0;
    /**
     * Seconds counted while running; used as the x value of chart points and as the record's time,
     * and reset to 0 for each new session.
     */
    public  int     elapsedTime     = 0;
    public  String  unusedText      = null;
    /**
     * Seconds left, lowered by one per running tick; 0 or less makes the start button ask for
     * verification instead of starting.
     */
    public  int     remainingTime;
    /**
     * Counts running ticks over the fragment's life and is never reset, so local saves fall on
     * every 20th running tick overall.
     */
    private int     tickCounter     = 0;
    /**
     * Record of the current session, replaced by a new object when a session is set up in
     * initListener or by message 393234.
     */
    public  DjmOperationRecord operationRecord;
    /**
     * Chart points (elapsedTime, level) and (elapsedTime, energy), serialised to JSON into
     * operationRecord on start, checkpoint and stop.
     */
    public  ArrayList<Points> temperaturePoints = null, powerPoints = null;
    public  BleClient bleClient;
    /**
     * Set in initView and cleared in onDestroy; the back button reads it as a check that this
     * screen is still live.
     */
    public static DjmDbjPhyFragment instance;
    // Incomplete frame carried over between BLE notifications
    String pendingData = "";

    /**
     * Runs on the main thread, so ticks from the timer thread and messages from BLE callbacks
     * change views and session fields from one thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Code 1110 is the timer tick; other codes are matched below and any unlisted code is
            // ignored.
            int i = msg.what;
            if (i != 1110) {
                if (i == 393222) {
                    // Guards against a second start in a row, which would record the opening
                    // points and upload again.
                    if (!DjmDbjPhyFragment.this.running) {
                        DjmDbjPhyFragment.this.startRecording();
                    }
                } else if (i == 393232) {
                    DjmDbjPhyFragment.this.stopRecording();
                } else if (i == 393233) {
                    DjmDbjPhyFragment djmDbjPhyFragment = DjmDbjPhyFragment.this;
                    djmDbjPhyFragment.remainingTime = djmDbjPhyFragment.totalTime;
                    Logger.logDebug("TAG", "GET_TIME   -----------  " + DjmDbjPhyFragment.this.totalTime);
                    Logger.logDebug("TAG", "remaining_time   -----------  " + DjmDbjPhyFragment.this.remainingTime);
                } else if (i == 393234) {
                    // Loads the time granted by verification; parseInt throws if the stored value
                    // is missing or not a number.
                    Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                    DjmDbjPhyFragment.this.remainingTime = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                    DjmDbjPhyFragment.this.timeText.setText(DateFormatter.formatHms(DjmDbjPhyFragment.this.remainingTime));
                    // Marks the new session as not uploaded, so the next startRecording fills and
                    // uploads this fresh record.
                    PrefsStore.putString("record_isupload", "false");
                    DjmDbjPhyFragment.this.elapsedTime = 0;
                    DjmDbjPhyFragment.this.operationRecord = new DjmOperationRecord();
                    DjmDbjPhyFragment.this.powerPoints = new ArrayList<>();
                    DjmDbjPhyFragment.this.temperaturePoints = new ArrayList<>();
                } else if (i == 393235) {
                    DjmDbjPhyFragment.this.onConfirm();
                } else if (i == 393250) {
                    PrefsStore.getString2("software_version");
                    LocationHelper.startLocation(DjmDbjPhyFragment.this.getActivity());
                }
            } else if (DjmDbjPhyFragment.this.running) {
                if (DjmDbjPhyFragment.this.remainingTime > 0) {
                    // The check runs before elapsedTime is increased, so the sound plays on
                    // elapsed seconds 0, 3, 6 and so on.
                    if (DjmDbjPhyFragment.this.elapsedTime % 3 == 0) {
                        try {
                            if (DjmDbjPhyFragment.this.soundPool == null || DjmDbjPhyFragment.this.soundId == 0) {
                                // Built once and reused; load gives the id that play uses on every
                                // third tick.
                                DjmDbjPhyFragment.this.soundPool = new SoundPool(10, 3, 5);
                                DjmDbjPhyFragment.this.soundId = DjmDbjPhyFragment.this.soundPool.load(DjmDbjPhyFragment.this.getActivity(), R.raw.dbj_prompt, 1);
                            }
                            DjmDbjPhyFragment.this.soundPool.play(DjmDbjPhyFragment.this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DjmDbjPhyFragment.this.elapsedTime++;
                    DjmDbjPhyFragment djmDbjPhyFragment2 = DjmDbjPhyFragment.this;
                    djmDbjPhyFragment2.remainingTime--;
                    DjmDbjPhyFragment.this.updateTimeDisplay();
                }
                // Checked after the decrement, so remainingTime 1 becomes 0 and stops on that same
                // tick; running is checked again because stopRecording clears it.
                if (DjmDbjPhyFragment.this.remainingTime <= 0 && DjmDbjPhyFragment.this.running) {
                    DjmDbjPhyFragment.this.stopRecording();
                    ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_time_ended));
                    // stopRecording has already saved the record locally; the finished record is
                    // synced as well.
                    RecordSync.syncRecord(DjmDbjPhyFragment.this.getContext(), DjmDbjPhyFragment.this.operationRecord);
                }
            }
        }
    };

    /**
     * Appends (elapsedTime, level) unless the last point has both the same x and the same y, so a
     * start and stop within one second adds only one point.
     */
    private void recordTemperature() {
        if (this.temperaturePoints.size() >= 1) {
            ArrayList<Points> arrayList = this.temperaturePoints;
            if (((float) this.level) == arrayList.get(arrayList.size() - 1).getY()) {
                ArrayList<Points> arrayList2 = this.temperaturePoints;
                if (((float) this.elapsedTime) == arrayList2.get(arrayList2.size() - 1).getX()) {
                    return;
                }
            }
        }
        Points points = new Points();
        points.setX((float) this.elapsedTime);
        points.setY((float) this.level);
        this.temperaturePoints.add(points);
    }

    /**
     * Builds a step chart: when energy changed since the last point it first adds a point at the
     * current second holding the old value, then one with the new value. With last point (10, 5)
     * and energy 6 at second 14 it adds (14, 5) then (14, 6); with energy unchanged at second 14
     * it adds only (14, 5); an exact repeat of x and y adds nothing.
     */
    private void recordPower() {
        if (this.powerPoints.size() >= 1) {
            ArrayList<Points> arrayList = this.powerPoints;
            if (((float) this.energy) == arrayList.get(arrayList.size() - 1).getY()) {
                ArrayList<Points> arrayList2 = this.powerPoints;
                if (((float) this.elapsedTime) == arrayList2.get(arrayList2.size() - 1).getX()) {
                    return;
                }
            } else if (this.powerPoints.size() >= 1) {
                Points points = new Points();
                points.setX((float) this.elapsedTime);
                ArrayList<Points> arrayList3 = this.powerPoints;
                points.setY(arrayList3.get(arrayList3.size() - 1).getY());
                this.powerPoints.add(points);
            }
        }
        Points points2 = new Points();
        points2.setX((float) this.elapsedTime);
        points2.setY((float) this.energy);
        this.powerPoints.add(points2);
    }

    /**
     * Resets all four level backgrounds and all eight text colours to normal, then highlights only
     * the layout matching level; level 0, or any value above 4, leaves none highlighted and no
     * text colour is changed to selected.
     */
    private void updateLevelViews() {
        this.levelLayout1.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_normal));
        this.levelLayout2.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_normal));
        this.levelLayout3.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_normal));
        this.levelLayout4.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_normal));
        this.levelText1.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelText2.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelText3.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelText4.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelText5.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelText6.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelLabel8.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        this.levelLabel9.setTextColor(getResources().getColor(R.color.djm_level_text_normal));
        int i = this.level;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        return;
                    }
                    this.levelLayout4.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_selected));
                    return;
                }
                this.levelLayout3.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_selected));
                return;
            }
            this.levelLayout2.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_selected));
            return;
        }
        this.levelLayout1.setBackground(getResources().getDrawable(R.drawable.djm_shape_level_selected));
    }

    /**
     * Always refreshes the number and the scale view; device commands and the power point happen
     * only while running, so a caller that clears running first changes only the display.
     */
    private void updateEnergy() {
        String sb = String.valueOf(this.energy);
        this.energyText.setText(sb);
        Logger.logTagged("能量 ----------- " + this.energy);
        Logger.logTagged("能量 ----------- " + sb);
        this.energyScaleView.setEnergy(this.energy);
        if (this.running) {
          // A fixed command chosen by whether energy is 0 goes out before the two value commands.
          if (this.energy == 0) {
              sendCommand("55 AA 06 00 04 31 02 22 00 5C 3B");
          } else {
              sendCommand("55 AA 06 00 04 31 02 22 01 9C FA");
          }
            // Two hex fields come from energy: energy times 2 padded to two digits, and energy
            // times 4 plus 16 padded to four. For 5 these are 10 = "0A" and 36 = "0024"; for 60
            // they are 120 = "78" and 256 = "0100"; for 0 they are "00" and "0010". The 0 to 60
            // clamp keeps both within their widths.
            int i = this.energy;
            String upperCase = Integer.toHexString(i * 2).toUpperCase();
            String upperCase2 = Integer.toHexString((i * 4) + 16).toUpperCase();
            if (upperCase.length() == 1) {
                upperCase = "0" + upperCase;
            }
            int length = upperCase2.length();
            if (length != 1) {
                if (length != 2) {
                    if (length == 3) {
                        upperCase2 = "0" + upperCase2;
                    }
                } else {
                    upperCase2 = "00" + upperCase2;
                }
            } else {
                upperCase2 = "000" + upperCase2;
            }
            // Each field is appended without a space to a fixed prefix and passed through
            // CommandBuilder before queueing; both use the same executor, so they go out in this
            // order.
            sendCommand(CommandBuilder.buildCommand("06 00 04 31 02 1F" + upperCase));
            sendCommand(CommandBuilder.buildCommand("07 00 04 31 02 25" + upperCase2));
            recordPower();
        }
    }

    /**
     * First tick after one second, then every second; the task only posts to handler so that all
     * state changes stay on the main thread.
     */
    private void startTimer() {
        this.timer = Executors.newScheduledThreadPool(10);
        this.timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                DjmDbjPhyFragment.this.handler.sendEmptyMessage(1110);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Sets running and records the opening points. Record fields are filled and uploaded only
     * while record_isupload is "false", after which it is set to "true", so a pause and restart in
     * the same session does not upload again; message 393234 sets it back to "false". An empty
     * employee name or number is stored as "0".
     */
    private void startRecording() {
        this.statusImage.setImageResource(R.drawable.djm_ic_dbj_working);
        this.startButton.setImageResource(R.drawable.djm_ic_dbj_pase);
        this.running = true;
        recordTemperature();
        recordPower();
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String djm_emp_name = PrefsStore.getString2("djm_emp_name");
            String djm_uniquenumber = PrefsStore.getString2("djm_uniquenumber");
            if (TextUtils.isEmpty(djm_emp_name)) {
                djm_emp_name = "0";
            }
            if (TextUtils.isEmpty(djm_uniquenumber)) {
                djm_uniquenumber = "0";
            }
            this.operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
            this.operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
            this.operationRecord.setOptionname(djm_emp_name);
            this.operationRecord.setOpid(djm_uniquenumber);
            this.operationRecord.setClientname(PrefsStore.getString2("client_name"));
            this.operationRecord.setShopid(PrefsStore.getString2("shopid"));
            this.operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
            this.operationRecord.setTime(String.valueOf(this.elapsedTime));
            // Start time as epoch milliseconds; the time field holds elapsed seconds, 0 on a fresh
            // session.
            this.operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
            this.operationRecord.setPower(String.valueOf(this.energy));
            this.operationRecord.setTemperature(String.valueOf(this.level));
            this.operationRecord.setTemperatureRecord(new Gson().toJson(this.temperaturePoints));
            this.operationRecord.setPowerRecord(new Gson().toJson(this.powerPoints));
            this.operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
            this.operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
            RecordSync.uploadNewRecord(getContext(), this.operationRecord);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * Records closing points, writes time, level and both point lists into the record and saves it
     * locally, then returns the screen to idle. running is cleared before energy is zeroed and
     * updateEnergy runs, so that call only updates the display and adds no power point; three
     * fixed commands follow. The back button, onDestroy and message 393232 call this whether or
     * not a session is running.
     */
    private void stopRecording() {
        recordTemperature();
        recordPower();
        this.operationRecord.setCid(PrefsStore.getString2("record_cid"));
        this.operationRecord.setTime(String.valueOf(this.elapsedTime));
        this.operationRecord.setTemperature(String.valueOf(this.level));
        this.operationRecord.setTemperatureRecord(new Gson().toJson(this.temperaturePoints));
        this.operationRecord.setPowerRecord(new Gson().toJson(this.powerPoints));
        RecordSync.saveLocalRecord(getContext(), this.operationRecord);
        this.statusImage.setImageResource(R.drawable.djm_ic_dbj_idle);
        this.startButton.setImageResource(R.drawable.djm_ic_dbj_begin);
        this.running = false;
        this.energy = 0;
        updateEnergy();
        sendCommand("55 AA 06 00 04 31 02 1F 00 CC 2B");
        sendCommand("55 AA 06 00 04 31 02 22 00 5C 3B");
        sendCommand("55 AA 06 00 04 31 02 02 00 9C 22");
    }

    /**
     * Called once per running tick. On every 20th call a snapshot of the record is saved locally,
     * unless fewer than 20 seconds remain; that session then ends within those seconds, and
     * stopRecording saves it.
     */
    private void updateTimeDisplay() {
        Logger.logDebug("TAG", "typeTime------" + this.tickCounter);
        this.timeText.setText(DateFormatter.formatHms(this.remainingTime));
        int i = this.tickCounter;
        this.tickCounter = i + 1;
        if (this.tickCounter % 20 == 0) {
            if (this.remainingTime < 20) {
            } else {
                this.operationRecord.setCid(PrefsStore.getString2("record_cid"));
                this.operationRecord.setTime(String.valueOf(this.elapsedTime));
                this.operationRecord.setPower(String.valueOf(this.energy));
                this.operationRecord.setTemperature(String.valueOf(this.level));
                this.operationRecord.setTemperatureRecord(new Gson().toJson(this.temperaturePoints));
                this.operationRecord.setPowerRecord(new Gson().toJson(this.powerPoints));
                RecordSync.saveLocalRecord(getContext(), this.operationRecord);
            }
        }
    }

    /**
     * Synchronized, with an 80 ms sleep before every write, so writes are at least 80 ms apart. An
     * interrupt during the sleep is printed and the write still happens; with no bleClient the
     * bytes are dropped, and write errors are printed, not rethrown.
     */
    @RequiresApi(api = 18)
    private synchronized void sendBytes(byte[] bArr) {
        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (this.bleClient != null) {
                this.bleClient.writeData(bArr);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Resets level, energy and the idle images, then builds a new BleClient named from the stored
     * device_code with "T1" as a second name, attaches the listener below and starts scanning.
     */
    @Override
    public void lazyLoad() {
        this.level = 0;
        this.energy = 0;
        updateLevelViews();
        updateEnergy();
        this.statusImage.setImageResource(R.drawable.djm_ic_dbj_idle);
        this.startButton.setImageResource(R.drawable.djm_ic_dbj_begin);
        this.running = false;
        this.bleClient = new BleClient();
        this.bleClient.init(getActivity());
        this.bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        this.bleClient.setScondBluetoothName("T1");
        this.bleClient.initUUID();
        this.bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // Closes the reconnect dialog, stores the device address without colons in upper
                // case as device_id, notifies the about, settings and Bluetooth screens through
                // their handlers when those exist, and queues a command 100 ms later.
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                PrefsStore.putString("device_id", DjmDbjPhyFragment.this.bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                if (djmAboutActivity != null) {
                    djmAboutActivity.handler.sendEmptyMessage(458753);
                }
                DjmSetFragment djmSetFragment = DjmSetFragment.instance;
                if (djmSetFragment != null) {
                    djmSetFragment.handler.sendEmptyMessage(524289);
                }
                ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_bt_connect));
                // Delayed through the main handler; sendCommand then moves the write onto the
                // command thread.
                DjmDbjPhyFragment.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DjmDbjPhyFragment.this.sendCommand("55 AA 05 00 04 33 02 18 1B F0");
                    }
                }, 100L);
                DjmBluetoothActivity djmBluetoothActivity = DjmBluetoothActivity.instance;
                if (djmBluetoothActivity != null) {
                    djmBluetoothActivity.handler.sendEmptyMessage(393222);
                }
            }

            @Override
            public void onDisconnect() {
                // Shows the reconnect dialog only while attached to an activity, clears the stored
                // device values, and posts 393232 so stopRecording runs on the main thread.
                if (DjmDbjPhyFragment.this.getActivity() != null) {
                    ConfirmDialog.showIfAbsent(DjmDbjPhyFragment.this.getActivity());
                }
                Logger.logDebug("TAG", "---已断开");
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                if (djmAboutActivity != null) {
                    djmAboutActivity.handler.sendEmptyMessage(458755);
                }
                DjmSetFragment djmSetFragment = DjmSetFragment.instance;
                if (djmSetFragment != null) {
                    djmSetFragment.handler.sendEmptyMessage(524290);
                }
                DjmDbjPhyFragment.this.handler.sendEmptyMessage(393232);
                DjmBluetoothActivity djmBluetoothActivity = DjmBluetoothActivity.instance;
                if (djmBluetoothActivity != null) {
                    djmBluetoothActivity.handler.sendEmptyMessage(393220);
                }
            }

            @Override
            public void onResponse(byte[] bArr) {
                // Hex text with spaces removed, then split on the 55AA frame marker. Java's split
                // keeps a leading empty piece when the packet starts with the marker, so split[0]
                // is non-empty only when the packet begins with the tail of an earlier frame; that
                // tail is joined to pendingData and parsed, and each later piece is parsed with
                // the marker put back. A packet of just the marker splits to nothing and changes
                // nothing.
                String trim = HexUtil.bytesToHex(bArr).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + trim);
                String replace = trim.replace(" ", "");
                try {
                    if (replace.contains("55AA")) {
                        String[] split = replace.split("55AA");
                        if (split.length > 0) {
                            String str = split[0];
                            if (!TextUtils.isEmpty(str)) {
                                // With pendingData "0102" and packet "0304 55AA0506", the split
                                // gives "0304" and "0506", the joined text "55AA01020304" is
                                // parsed, and then "55AA0506" is parsed.
                                String str2 = "55AA" + DjmDbjPhyFragment.this.pendingData + str;
                                DjmDbjPhyFragment.this.pendingData = "";
                                Logger.logDebug("TAG", "拼接起来的数据 ------ " + str2);
                                String[] split2 = str2.split("55AA");
                                // A joined text holding one marker splits into two pieces and is
                                // parsed as one frame; two markers give three pieces and two
                                // frames; any other count is not parsed.
                                if (split2.length == 2) {
                                    DbjFrameParser.parseFrame("55AA" + split2[1]);
                                } else if (split2.length == 3) {
                                    DbjFrameParser.parseFrame("55AA" + split2[1]);
                                    DbjFrameParser.parseFrame("55AA" + split2[2]);
                                }
                            }
                            for (int i = 1; i < split.length; i++) {
                                Logger.logDebug("strs[" + i + "]", split[i]);
                                DbjFrameParser.parseFrame("55AA" + split[i]);
                            }
                            // A last piece that fails CodeValidator is kept in pendingData so the
                            // next packet can complete it; a valid one leaves pendingData empty.
                            if (!CodeValidator.isValid("55AA" + split[split.length - 1])) {
                                DjmDbjPhyFragment.this.pendingData = split[split.length - 1];
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // A packet with no marker continues the pending frame: it is appended, and
                    // parsed once "55AA" plus the collected text passes CodeValidator; until then
                    // it keeps collecting.
                    DjmDbjPhyFragment djmDbjPhyFragment = DjmDbjPhyFragment.this;
                    StringBuilder sb = new StringBuilder();
                    sb.append(DjmDbjPhyFragment.this.pendingData);
                    sb.append(replace);
                    djmDbjPhyFragment.pendingData = sb.toString();
                    String str3 = "55AA" + DjmDbjPhyFragment.this.pendingData;
                    if (CodeValidator.isValid(str3)) {
                        DbjFrameParser.parseFrame(str3);
                        DjmDbjPhyFragment.this.pendingData = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanOvertime() {
                Logger.logDebug("TAG", "---连接超时");
            }
        });
        this.bleClient.startScan();
    }

    /**
     * Result 0 grants a fresh 1200 seconds, 20 minutes at one tick per second; any other result
     * keeps whatever remaining_time was stored. Either way message 393234 reloads that time and
     * sets up a new session.
     */
    @Override
    protected void onVerificationResult(int result) {
        super.onVerificationResult(result);
        if (result == 0) {
            PrefsStore.putString("remaining_time", "1200");
        }
        handler.sendEmptyMessage(393234);
    }

    /**
     * Commands run on one background thread, so the main thread never waits on the 80 ms spacing
     * and commands go out in the order they were sent.
     */
    public void sendCommand(final String str) {
        try {
            this.commandExecutor.execute(new Runnable() {
                @RequiresApi(api = 18)
                @Override
                public void run() {
                    // Spaces are stripped before hex decoding, so "55 AA 06" becomes "55AA06".
                    String replace = str.replace(" ", "");
                    Logger.logDebug("写入串口数据", replace);
                    byte[] d = HexUtil.hexToBytes(replace);
                    DjmDbjPhyFragment.this.sendBytes(d);
                }
            });
        } catch (Exception e) {
            // After onDestroy shuts the executor down, execute throws RejectedExecutionException;
            // it is printed here and the command is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Request 16 with result 17 counts as verification that keeps the stored time, as result 1
     * does not write the 1200-second grant.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 16 && i2 == 17) {
            onVerificationResult(1);
        }
    }

    /**
     * Stops and saves first, then queues the BLE close behind any waiting commands on the same
     * thread, so the stop commands are written before the connection closes.
     * ExecutorService.shutdown lets already queued tasks, the close included, finish while
     * refusing new ones.
     */
    @Override
    public void onDestroy() {
        try {
            stopRecording();
            RecordSync.uploadPendingRecords(getActivity());
            final BleClient bleClient = this.bleClient;
            this.commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bleClient != null) {
                            bleClient.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            instance = null;
            if (this.timer != null) {
                // Stops further ticks, so the handler gets no 1110 messages after this screen is
                // gone.
                this.timer.shutdown();
                this.timer = null;
            }
            this.commandExecutor.shutdown();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG", "   -----------  onPause()");
    }

    /**
     * Request 2184 restarts scanning when the first result is granted, 0 being
     * PackageManager.PERMISSION_GRANTED; otherwise a toast asks the user to allow Bluetooth.
     */
    @RequiresApi(api = 18)
    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i != 2184) {
            super.onRequestPermissionsResult(i, strArr, iArr);
        } else if (iArr.length > 0 && iArr[0] == 0) {
            this.bleClient.startScan();
        } else {
            ToastUtil.showToastFresh(getActivity(), getString(R.string.djn_tip_allow_used_ble));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug("TAG", "   -----------  onStop()");
    }

    /**
     * Registers for the dialog's confirm, sets the starting time, 1800 seconds when
     * presetTimeEnabled and otherwise 0, which makes the start button ask for verification, and
     * sets up a fresh session. Ticks do nothing until running, so creating the record and lists
     * after startTimer leaves them ready long before startRecording uses them.
     */
    @Override
    public void initListener() {
        super.initListener();
        ConfirmDialog.setOnConnectListener(this);
        if (AppDefaults.presetTimeEnabled) {
            this.remainingTime = 1800;
        } else {
            this.remainingTime = 0;
        }
        this.timeText.setText(DateFormatter.formatHms(this.remainingTime));
        startTimer();
        this.elapsedTime = 0;
        this.operationRecord = new DjmOperationRecord();
        this.powerPoints = new ArrayList<>();
        this.temperaturePoints = new ArrayList<>();
    }

    @Override
    public void initData() {
        super.initData();
        // Verification results come back through onVerified once RenewManager has this callback.
        RenewManager.getInstance().setCallback(this);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always stops and saves first; while this screen is live and time remains, a
                // prompt is shown instead of finishing the activity.
                DjmDbjPhyFragment.this.stopRecording();
                if (DjmDbjPhyFragment.instance != null && DjmDbjPhyFragment.this.remainingTime > 0) {
                    PromptDialog.showPrompt(DjmDbjPhyFragment.this.getActivity());
                } else {
                    DjmDbjPhyFragment.this.getActivity().finish();
                }
            }
        });
        this.levelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the current level does nothing, and a change is refused while running;
                // each of the four level buttons queues its own fixed command before redrawing.
                if (DjmDbjPhyFragment.this.level != 1) {
                    if (DjmDbjPhyFragment.this.running) {
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_modify_level));
                        return;
                    }
                    DjmDbjPhyFragment.this.level = 1;
                    DjmDbjPhyFragment.this.sendCommand("55 AA 06 00 04 31 02 17 01 CC ED");
                    DjmDbjPhyFragment.this.updateLevelViews();
                }
            }
        });
        this.levelLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DjmDbjPhyFragment.this.level != 2) {
                    if (DjmDbjPhyFragment.this.running) {
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_modify_level));
                        return;
                    }
                    DjmDbjPhyFragment.this.level = 2;
                    DjmDbjPhyFragment.this.sendCommand("55 AA 06 00 04 31 02 17 02 CD AD");
                    DjmDbjPhyFragment.this.updateLevelViews();
                }
            }
        });
        this.levelLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DjmDbjPhyFragment.this.level != 3) {
                    if (DjmDbjPhyFragment.this.running) {
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_modify_level));
                        return;
                    }
                    DjmDbjPhyFragment.this.level = 3;
                    DjmDbjPhyFragment.this.sendCommand("55 AA 06 00 04 31 02 17 03 0D 6C");
                    DjmDbjPhyFragment.this.updateLevelViews();
                }
            }
        });
        this.levelLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DjmDbjPhyFragment.this.level != 4) {
                    if (DjmDbjPhyFragment.this.running) {
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_modify_level));
                        return;
                    }
                    DjmDbjPhyFragment.this.level = 4;
                    DjmDbjPhyFragment.this.sendCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                    DjmDbjPhyFragment.this.updateLevelViews();
                }
            }
        });
        this.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works only while running: at 0 it shows the minimum toast and sends nothing,
                // otherwise it lowers energy by one and sends the new value through updateEnergy.
                if (DjmDbjPhyFragment.this.running) {
                    if (DjmDbjPhyFragment.this.energy <= 0) {
                        DjmDbjPhyFragment.this.energy = 0;
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_min_energy));
                        return;
                    }
                    DjmDbjPhyFragment.this.energy--;
                    DjmDbjPhyFragment.this.updateEnergy();
                    return;
                }
                ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_modify_energy));
            }
        });
        this.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works only while running: at 60 it shows the maximum toast and sends nothing,
                // otherwise it raises energy by one and sends the new value.
                if (DjmDbjPhyFragment.this.running) {
                    if (DjmDbjPhyFragment.this.energy >= 60) {
                        DjmDbjPhyFragment.this.energy = 60;
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_max_energy));
                        return;
                    }
                    DjmDbjPhyFragment.this.energy++;
                    DjmDbjPhyFragment.this.updateEnergy();
                    return;
                }
                ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_modify_energy));
            }
        });
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When connected: a running session is stopped; with no level a toast asks for
                // one; with no time left initSdk starts verification, with repeated taps filtered
                // by ClickFilter; otherwise a command is queued. This button never sets running
                // itself; that happens only when handler gets message 393222. When not connected,
                // a toast shows during a scan and the reconnect dialog otherwise.
                if (DjmDbjPhyFragment.this.bleClient.isConnected()) {
                    if (DjmDbjPhyFragment.this.running) {
                        DjmDbjPhyFragment.this.stopRecording();
                    } else if (DjmDbjPhyFragment.this.level == 0) {
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getActivity(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_no_start_energy));
                    } else if (DjmDbjPhyFragment.this.remainingTime <= 0) {
                        if (ClickFilter.isFastClick()) {
                            return;
                        }
                        DjmDbjPhyFragment djmDbjPhyFragment = DjmDbjPhyFragment.this;
                        djmDbjPhyFragment.initSdk(djmDbjPhyFragment.getActivity());
                    } else {
                        DjmDbjPhyFragment.this.sendCommand("55 AA 06 00 04 31 02 02 01 5C E3");
                    }
                } else if (DjmDbjPhyFragment.this.getActivity() != null) {
                    if (DjmDbjPhyFragment.this.bleClient.isScanning()) {
                        ToastUtil.showToastFresh(DjmDbjPhyFragment.this.getContext(), DjmDbjPhyFragment.this.getString(R.string.djm_txt_connecting));
                    } else {
                        ConfirmDialog.showIfAbsent(DjmDbjPhyFragment.this.getActivity());
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;
        this.backButton = (TextView) getRootView().findViewById(R.id.iv_dbj_back_arrow);
        this.timeText = (TextView) getRootView().findViewById(R.id.tv_dbj_time);
        this.levelLayout1 = (RelativeLayout) getRootView().findViewById(R.id.level_1);
        this.levelLayout2 = (RelativeLayout) getRootView().findViewById(R.id.level_2);
        this.levelLayout3 = (RelativeLayout) getRootView().findViewById(R.id.level_3);
        this.levelLayout4 = (RelativeLayout) getRootView().findViewById(R.id.level_4);
        this.levelText1 = (TextView) getRootView().findViewById(R.id.level_1_text);
        this.levelText2 = (TextView) getRootView().findViewById(R.id.level_2_text);
        this.levelText3 = (TextView) getRootView().findViewById(R.id.level_3_text);
        this.levelText4 = (TextView) getRootView().findViewById(R.id.level_4_text);
        this.levelText5 = (TextView) getRootView().findViewById(R.id.level_5_text);
        this.levelText6 = (TextView) getRootView().findViewById(R.id.level_6_text);
        this.levelLabel8 = (TextView) getRootView().findViewById(R.id.level_label_8);
        this.levelLabel9 = (TextView) getRootView().findViewById(R.id.level_label_9);
        this.energyScaleView = (EnergyScaleView) getRootView().findViewById(R.id.energy_scale);
        this.energyText = (TextView) getRootView().findViewById(R.id.energy_value);
        this.decreaseButton = (ImageView) getRootView().findViewById(R.id.btn_energy_minus);
        this.increaseButton = (ImageView) getRootView().findViewById(R.id.btn_energy_plus);
        this.startButton = (ImageButton) getRootView().findViewById(R.id.btn_dbj_start_stop);
        this.statusImage = (ImageView) getRootView().findViewById(R.id.iv_dbj_status);
    }

    @Override
    public void onConfirm() {
        this.bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.djm_fragment_dbj_phy;
    }
}
