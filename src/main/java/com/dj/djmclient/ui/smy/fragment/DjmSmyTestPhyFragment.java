/*
 * Runs a timed device session over Bluetooth LE: the user picks a level, a mode and an energy from
 * 0 to 60, and each choice is written to the device as a hex command. A one-second timer posts
 * message 1110 to uiHandler, which counts the session down, beeps and stops it when the time runs
 * out; other message codes posted to uiHandler start, stop, lock or reset the session. startTest,
 * stopTest and updateTimeDisplay fill one shared DjmOperationRecord and the two point lists, and
 * push it through RecordSync. Incoming BLE bytes are rebuilt into frames that begin with 55AA and
 * handed to SmyFrameParser. Outgoing commands go through one single-thread executor, so they reach
 * the device in the order they were sent.
 */
package com.dj.djmclient.ui.smy.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.config.AppDefaults;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.smy.parser.SmyFrameParser;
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
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.smy.activity.DjmSmyMainActivity;
import com.dj.djmclient.ui.smy.widget.EnergyScaleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DjmSmyTestPhyFragment extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {
    /**
     * Holds the unfinished tail of a frame without its 55AA header; onResponse puts the header
     * back in front when it joins this tail with the next packet.
     */
    String data = ""; // 未拼接完整的蓝牙数据
    public int lastTimeflag = 0;
    /**
     * Created on the first beep in the tick handler and reused after that; a soundId of 0 is
     * treated as not loaded and makes the pool be built again.
     */
    private SoundPool soundPool = null;
    private int soundId = 0;
    public String A5Flag = null;
    private TextView backButton;
    private TextView timeText;
    private CheckBox modeCheckBoxFirst;
    private CheckBox modeCheckBoxSecond;
    private RelativeLayout levelLayout1;
    private RelativeLayout levelLayout2;
    private RelativeLayout levelLayout3;
    private RelativeLayout levelLayout4;
    private RelativeLayout levelLayout5;
    private TextView levelText1;
    private TextView levelText2;
    private TextView levelText3;
    private TextView levelText4;
    private TextView levelText5;
    private TextView levelText6;
    private TextView levelText7;
    private TextView levelText8;
    private TextView levelText9;
    private EnergyScaleView energyScaleView;
    private TextView energyText;
    private ImageView energyDownButton;
    private ImageView energyUpButton;
    private ImageButton startButton;
    private ImageView startImage;
    private CheckBox chartToggle;
    private TextView placeholderFirst;
    private TextView placeholderSecond;
    /**
     * Null until lazyLoad builds it; writeBytes skips the write while it is null, so commands sent
     * earlier, such as the mode command in initListener, are dropped.
     */
    public BleClient bleClient; // BLE客户端
    /**
     * Replaced in initListener and on message 393234; startTest, stopTest and updateTimeDisplay
     * all write into it, so one of those two must run before a session starts or stops.
     */
    public DjmOperationRecord operationRecord;
    /**
     * Guards the tick handler, the energy buttons and the level and mode changes; startTest and
     * stopTest are the only methods that set it.
     */
    private boolean running; // 是否正在运行
    /**
     * Seconds left in the session, lowered by one on each tick; it is loaded from the
     * remaining_time preference on message 393234, and the start button runs initSdk instead of
     * starting when it is 0 or less.
     */
    public int remainingTime; // 剩余时间
    /**
     * 0 means no level is chosen, and the start button refuses to start; the level layouts set it
     * to 1 through 5.
     */
    private int level; // 当前等级
    /**
     * Kept between 0 and 60 by the energy buttons; refreshEnergy turns it into the values sent to
     * the device.
     */
    private int energy; // 当前能量
    private ScheduledExecutorService timerExecutor; // 定时器执行器
    /**
     * A single worker thread runs the queued writes one after another in submission order;
     * onDestroy queues the BLE close on it and then shuts it down.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    /**
     * Picks the clock shown: elapsed time counting up when a reservation code is stored, remaining
     * time counting down when it is not.
     */
    public boolean hasReservation = false; // 是否已预约
    private int mode = 1; // 当前模式
    /**
     * Each point pairs elapsed seconds (x) with energy or level (y); both lists are stored as JSON
     * in the record on every update.
     */
    public ArrayList<Points> powerRecord = null; // 功率记录
    public ArrayList<Points> temperatureRecord = null; // 温度记录
    public int elapsedTime = 0; // 已用时间
    /**
     * Counts displayed ticks, so updateTimeDisplay can push the record on every 20th one.
     */
    private int typeTimeCounter = 0; // 类型时间计数器
    /**
     * Set in initView and cleared in onDestroy; the back button reads it to choose between the
     * prompt and finishing the activity.
     */
    public static DjmSmyTestPhyFragment instance; // 唯一实例

    /**
     * 处理计时、设备状态等消息的Handler
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Starts a BLE scan, the same as confirming the connect dialog.
                case 393235:
                    onConfirm();
                    break;
                case 393250:
                    PrefsStore.getString2("software_version");
                    break;
                // Locks the screen: the static flag is set and the toast is shown only when the
                // screen was not already locked, and a running session is stopped. The start
                // button refuses while the flag is set, and onDisconnect clears it.
                case 393251:
                    if (!DjmSmyMainActivity.isLocked) {
                        DjmSmyMainActivity.isLocked = true;
                        ToastUtil.showToastFresh(getActivity(), getString(2131821118));
                    }
                    if (running) {
                        // 如果正在运行，停止运行
                        stopTest();
                    }
                    break;
                case 393252:
                    if (!DjmSmyMainActivity.isLocked) {
                        DjmSmyMainActivity.isLocked = true;
                        ToastUtil.showToastFresh(getActivity(), getString(2131821118));
                    }
                    if (running) {
                        stopTest();
                    }
                    break;
                // A start message that arrives while a session is already running is ignored, so
                // startTest does not seed a second set of curve points.
                case 393222:
                    if (!running) {
                        startTest();
                    }
                    break;
                // Gets a new session ready. The remaining_time preference must hold a decimal
                // integer, because Integer.parseInt here sits outside both try blocks.
                case 393234:
                    Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                    remainingTime = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                    try {
                        String rCode = PrefsStore.getString2("reservation_code");
                        if (TextUtils.isEmpty(rCode)) {
                            hasReservation = false;
                        } else {
                            hasReservation = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Setting this back to "false" lets the next startTest build and upload one
                    // new record for the session.
                    PrefsStore.putString("record_isupload", "false");
                    elapsedTime = 0;
                    try {
                        if (hasReservation) {
                            timeText.setText(DateFormatter.formatHms(elapsedTime));
                        } else {
                            timeText.setText(DateFormatter.formatHms(remainingTime));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // New record and empty curves, so the points of the new session start again
                    // from elapsed time 0.
                    operationRecord = new DjmOperationRecord();
                    powerRecord = new ArrayList<>();
                    temperatureRecord = new ArrayList<>();
                    break;
                case 393232:
                    stopTest();
                    break;
                case 393233:
                    break;

                // 每秒计时
                case 1110:
                    if (!running) {
                        return;
                    }
                    if (remainingTime > 0) {
                        if (elapsedTime % 3 == 0) {
                            try {
                                if (soundPool == null || soundId == 0) {
                                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                    soundId = soundPool.load(getActivity(), 2131755013, 1);
                                }
                                soundPool.play(soundId, 1, 1, 0, 0, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        elapsedTime += 1; // 时间自增
                        remainingTime -= 1; // 剩余时间自减
                        updateTimeDisplay(); // 更新显示内容
                    }
                    // Also covers a session started with remainingTime already 0: the first tick
                    // skips the countdown and stops it at once, shows the toast and syncs the
                    // record.
                    if (remainingTime <= 0 && running) {
                        stopTest();
                        ToastUtil.showToastFresh(getActivity(), getString(2131821743));
                        RecordSync.syncRecord(getContext(), operationRecord);
                    }
                    break;
                case 2457:
                    stopTest();
                    break;
            }
        }
    };

    // 记录温度曲线点，同一时刻的相同值不重复记录
    private void recordTemperaturePoint() {
        // Needs a list that is not null, as created in initListener or on message 393234.
        if (temperatureRecord.size() >= 1) {
            if (level == temperatureRecord.get(temperatureRecord.size() - 1).getY()) {
                if (elapsedTime == temperatureRecord.get(temperatureRecord.size() - 1).getX()) {
                    return;
                }
            }
        }
        Points points = new Points();
        points.setX(elapsedTime);
        points.setY(level);
        temperatureRecord.add(points);
    }

    // 记录能量曲线点，能量变化时先补一个旧值点，使曲线呈阶梯状
    private void recordPowerPoint() {
        if (powerRecord.size() >= 1) {
            if (energy == powerRecord.get(powerRecord.size() - 1).getY()) {
                if (elapsedTime == powerRecord.get(powerRecord.size() - 1).getX()) {
                    return;
                }
            } else if (powerRecord.size() >= 1) {
                Points points = new Points();
                points.setX(elapsedTime);
                points.setY(powerRecord.get(powerRecord.size() - 1).getY());
                powerRecord.add(points);
            }
        }
        Points points = new Points();
        points.setX(elapsedTime);
        points.setY(energy);
        powerRecord.add(points);
    }

    // 档位1单独选中；档位2~5同时选中第一个档位布局
    private void updateLevelViews() {
        levelLayout1.setBackground(getResources().getDrawable(2131231346));
        levelLayout2.setBackground(getResources().getDrawable(2131231346));
        levelLayout3.setBackground(getResources().getDrawable(2131231346));
        levelLayout4.setBackground(getResources().getDrawable(2131231346));
        levelLayout5.setBackground(getResources().getDrawable(2131231346));
        levelText1.setTextColor(getResources().getColor(2131099698));
        levelText2.setTextColor(getResources().getColor(2131099698));
        levelText3.setTextColor(getResources().getColor(2131099698));
        levelText4.setTextColor(getResources().getColor(2131099698));
        levelText5.setTextColor(getResources().getColor(2131099698));
        levelText6.setTextColor(getResources().getColor(2131099698));
        levelText7.setTextColor(getResources().getColor(2131099698));
        levelText8.setTextColor(getResources().getColor(2131099698));
        levelText9.setTextColor(getResources().getColor(2131099698));
        switch (level) {
            case 1:
                levelLayout1.setBackground(getResources().getDrawable(2131231347));
                levelLayout2.setBackground(getResources().getDrawable(2131231345));
                levelLayout3.setBackground(getResources().getDrawable(2131231345));
                levelLayout4.setBackground(getResources().getDrawable(2131231345));
                levelLayout5.setBackground(getResources().getDrawable(2131231345));
                levelText2.setTextColor(getResources().getColor(2131099675));
                levelText3.setTextColor(getResources().getColor(2131099675));
                levelText4.setTextColor(getResources().getColor(2131099675));
                levelText5.setTextColor(getResources().getColor(2131099675));
                levelText6.setTextColor(getResources().getColor(2131099675));
                levelText7.setTextColor(getResources().getColor(2131099675));
                levelText8.setTextColor(getResources().getColor(2131099675));
                levelText9.setTextColor(getResources().getColor(2131099675));
                break;
            case 2:
                levelLayout1.setBackground(getResources().getDrawable(2131231345));
                levelLayout2.setBackground(getResources().getDrawable(2131231347));
                levelText1.setTextColor(getResources().getColor(2131099675));
                break;
            case 3:
                levelLayout1.setBackground(getResources().getDrawable(2131231345));
                levelLayout3.setBackground(getResources().getDrawable(2131231347));
                levelText1.setTextColor(getResources().getColor(2131099675));
                break;
            case 4:
                levelLayout1.setBackground(getResources().getDrawable(2131231345));
                levelLayout4.setBackground(getResources().getDrawable(2131231347));
                levelText1.setTextColor(getResources().getColor(2131099675));
                break;
            case 5:
                levelLayout1.setBackground(getResources().getDrawable(2131231345));
                levelLayout5.setBackground(getResources().getDrawable(2131231347));
                levelText1.setTextColor(getResources().getColor(2131099675));
                break;
        }
    }

    // 刷新能量显示，运行中同时把能量发送给设备
    private void refreshEnergy() {
        String energyStr = String.valueOf(energy);
        energyText.setText(energyStr);
        Logger.logTagged("能量 ----------- " + energy);
        Logger.logTagged("能量 ----------- " + energyStr);
        energyScaleView.setEnergy(energy);
        if (running) {
            // This fixed command depends only on whether energy is zero, and it is sent ahead of
            // the two value commands.
            if (energy == 0) {
                sendCommand("55 AA 06 00 04 31 02 22 00 5C 3B");
            } else {
                sendCommand("55 AA 06 00 04 31 02 22 01 9C FA");
            }
            // For energy 5, hex1 is "A", padded to "0A", and hex2 is 5*4+16 = 36, which is "24",
            // padded to "0024". For energy 60, they are "78" and "0100". The cap of 60 keeps hex1
            // at two digits.
            String hex1 = Integer.toHexString(energy * 2).toUpperCase();
            String hex2 = Integer.toHexString(energy * 4 + 16).toUpperCase();
            if (hex1.length() == 1) {
                hex1 = "0" + hex1;
            }
            // 补齐为4位十六进制
            switch (hex2.length()) {
                case 1:
                    hex2 = "000" + hex2;
                    break;
                case 2:
                    hex2 = "00" + hex2;
                    break;
                case 3:
                    hex2 = "0" + hex2;
                    break;
            }
            // These two bodies go through CommandBuilder to form a full frame, while the fixed
            // strings in this class are sent exactly as written.
            sendCommand(CommandBuilder.buildCommand("06 00 04 31 02 1F" + hex1));
            sendCommand(CommandBuilder.buildCommand("07 00 04 31 02 25" + hex2));
            recordPowerPoint();
        }
    }

    // 启动定时器，每隔一秒发送计时消息
    private void startTimer() {
        timerExecutor = Executors.newScheduledThreadPool(10);
        timerExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1110);
            }
        }, 1L, 1L, TimeUnit.SECONDS);
    }

    /**
     * running is set before the curves are seeded, so each curve starts with the current level and
     * energy at the current elapsed time.
     */
    private void startTest() {
        startImage.setImageResource(2131231353);
        startButton.setImageResource(2131231359);
        running = true;
        recordTemperaturePoint();
        recordPowerPoint();
        // Uploads a new record only while the flag is "false", as set by message 393234; any other
        // stored value skips the upload.
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String empName = PrefsStore.getString2("djm_emp_name");
            String uniqueNumber = PrefsStore.getString2("djm_uniquenumber");
            // An empty employee name or unique number is stored as "0".
            String optionName = TextUtils.isEmpty(empName) ? "0" : empName;
            String opid = TextUtils.isEmpty(uniqueNumber) ? "0" : uniqueNumber;
            operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
            operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
            operationRecord.setOptionname(optionName);
            operationRecord.setOpid(opid);
            operationRecord.setClientname(PrefsStore.getString2("client_name"));
            operationRecord.setShopid(PrefsStore.getString2("shopid"));
            operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
            operationRecord.setAboutNumber(PrefsStore.getString2("reservation_code"));
            operationRecord.setTime(String.valueOf(elapsedTime));
            operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
            operationRecord.setPower(String.valueOf(energy));
            operationRecord.setTemperature(String.valueOf(level));
            operationRecord.setTemperatureRecord(new Gson().toJson(temperatureRecord));
            operationRecord.setPowerRecord(new Gson().toJson(powerRecord));
            operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
            operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
            RecordSync.uploadNewRecord(getContext(), operationRecord);
            // Marking the record as uploaded means that a stop and restart later in the same
            // session only updates the record and does not create a second one.
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * Runs even when no session is running, for example from the back button or onDestroy, so it
     * needs the record and lists from initListener. The end points are recorded and the record is
     * updated before running is cleared, and clearing running first keeps refreshEnergy from
     * sending energy commands. The three fixed commands are queued after that.
     */
    private void stopTest() {
        recordTemperaturePoint();
        recordPowerPoint();
        operationRecord.setCid(PrefsStore.getString2("record_cid"));
        operationRecord.setTime(String.valueOf(elapsedTime));
        operationRecord.setTemperature(String.valueOf(level));
        operationRecord.setTemperatureRecord(new Gson().toJson(temperatureRecord));
        operationRecord.setPowerRecord(new Gson().toJson(powerRecord));
        RecordSync.updateRecord(getContext(), operationRecord);
        startImage.setImageResource(2131231352);
        startButton.setImageResource(2131231358);
        running = false;
        energy = 0;
        refreshEnergy();
        sendCommand("55 AA 06 00 04 31 02 1F 00 CC 2B");
        sendCommand("55 AA 06 00 04 31 02 22 00 5C 3B");
        sendCommand("55 AA 06 00 04 31 02 02 00 9C 22");
    }

    // 更新时间显示，每20次更新一次记录
    private void updateTimeDisplay() {
        Logger.logDebug("TAG", "typeTime------" + typeTimeCounter);
        try {
            if (hasReservation) {
                timeText.setText(DateFormatter.formatHms(elapsedTime));
            } else {
                timeText.setText(DateFormatter.formatHms(remainingTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter is increased before the modulo test, so the first push happens on the 20th
        // tick and not on the first.
        if (++typeTimeCounter % 20 == 0) {
            if (remainingTime < 20) {
                return;
            }
            operationRecord.setCid(PrefsStore.getString2("record_cid"));
            operationRecord.setTime(String.valueOf(elapsedTime));
            operationRecord.setPower(String.valueOf(energy));
            operationRecord.setTemperature(String.valueOf(level));
            operationRecord.setTemperatureRecord(new Gson().toJson(temperatureRecord));
            operationRecord.setPowerRecord(new Gson().toJson(powerRecord));
            RecordSync.updateRecord(getContext(), operationRecord);
        }
    }

    /**
     * synchronized together with the 80 ms sleep puts at least 80 ms between two writes. An
     * interrupted sleep is only logged, and the write still goes ahead.
     */
    @RequiresApi(api = 18)
    private synchronized void writeBytes(byte[] bytes) {
        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写父类的方法，当Fragment懒加载时调用该方法
     */
    @Override
    public void lazyLoad() {
        Logger.logDebug("TAG", " Fragment懒加载 ----- DjmSmyPhyFragment  " );
        level = 0;
        energy = 0;
        updateLevelViews();
        refreshEnergy();
        startImage.setImageResource(2131231352);
        startButton.setImageResource(2131231358);
        running = false;

        placeholderFirst.setVisibility(View.VISIBLE);
        placeholderSecond.setVisibility(View.GONE);
        this.bleClient = new BleClient();
        this.bleClient.init(getActivity());
        // The device to look for is named by the device_code preference; the second name is passed
        // as written.
        this.bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        this.bleClient.setScondBluetoothName("L1");
        this.bleClient.initUUID();
        this.bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // 连接成功后保存设备地址
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");

                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                DjmAboutActivity aboutUI = DjmAboutActivity.instance;
                if (aboutUI != null) {
                    aboutUI.handler.sendEmptyMessage(458753);
                }

                DjmSetFragment setUI = DjmSetFragment.instance;
                if (setUI != null) {
                    setUI.handler.sendEmptyMessage(524289);
                }
                ToastUtil.showToastFresh(getActivity(), getString(2131820547));
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand("55 AA 05 00 04 33 02 18 1B F0");
                    }

                }, 500);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == 1) {
                            sendCommand("55 AA 06 00 04 31 02 44 00 FC 10");
                        } else {
                            sendCommand("55 AA 06 00 04 31 02 44 01 3C D1");
                        }
                        try {
                            // Only levels 2 to 5 are sent here again; for level 0 or 1 nothing is
                            // sent.
                            switch (level) {
                                case 2:
                                    sendCommand("55 AA 06 00 04 31 02 17 01 CC ED");
                                    break;
                                case 3:
                                    sendCommand("55 AA 06 00 04 31 02 17 02 CD AD");
                                    break;
                                case 4:
                                    sendCommand("55 AA 06 00 04 31 02 17 03 0D 6C");
                                    break;
                                case 5:
                                    sendCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, 1000);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationHelper.startLocation(getActivity());
                    }
                }, 1500);

                DjmBluetoothActivity uiE = DjmBluetoothActivity.instance;
                if (uiE != null) {
                    uiE.handler.sendEmptyMessage(393222);
                }
            }

            @Override
            public void onDisconnect() {
                // 断开后清空保存的设备信息
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }

                Logger.logDebug("TAG", "---已断开");
                DjmSmyMainActivity.isLocked = false;
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                DjmAboutActivity aboutUI = DjmAboutActivity.instance;
                if (aboutUI != null) {
                    aboutUI.handler.sendEmptyMessage(458755);
                }

                DjmSetFragment setUI = DjmSetFragment.instance;
                if (setUI != null) {
                    setUI.handler.sendEmptyMessage(524290);
                }
                uiHandler.sendEmptyMessage(393232);
                DjmBluetoothActivity uiE = DjmBluetoothActivity.instance;
                if (uiE != null) {
                    uiE.handler.sendEmptyMessage(393220);
                }
            }

            @Override
            public void onResponse(byte[] bytes) {
                // 按55AA帧头拆分收到的数据，不完整的帧留待下次拼接
                String dataStr = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + dataStr);
                dataStr = dataStr.replace(" ", "");
                try {
                    if (dataStr.contains("55AA")) {
                        // split drops trailing empty strings, so a packet that is exactly 55AA
                        // gives an empty array and is skipped by the length check.
                        String[] strs = dataStr.split("55AA");
                        if (strs.length > 0) {
                            //拼接上次的数据和第一条数据
                            if (!TextUtils.isEmpty(strs[0])) {
                                // A first piece that is not empty continues the buffered tail. The
                                // joined frame is split again because it may hold one or two
                                // headers, and those cases give 2 or 3 parts.
                                String frame = "55AA" + data + strs[0];
                                data = "";
                                Logger.logDebug("TAG", "拼接起来的数据 ------ " + frame);
                                String[] frames = frame.split("55AA");
                                if (frames.length == 2) {
                                    SmyFrameParser.parseFrame("55AA" + frames[1]);
                                } else if (frames.length == 3) {
                                    SmyFrameParser.parseFrame("55AA" + frames[1]);
                                    SmyFrameParser.parseFrame("55AA" + frames[2]);
                                }
                            }
                            for (int i = 1; i < strs.length; i++) {
                                Logger.logDebug("strs[" + i + "]", strs[i]);
                                SmyFrameParser.parseFrame("55AA" + strs[i]);
                            }
                            //判断最后一条数据是否可用
                            boolean eamil = CodeValidator.isValid("55AA" + strs[strs.length - 1]);
                            if (!eamil) { //不可用，保存下来，下回拼接
                                data = strs[strs.length - 1];
                            }
                        }
                    } else { //如果不包含55AA，追加到上次的数据后面，完整时再解析
                        data += dataStr;
                        String frame = "55AA" + data;
                        boolean res = CodeValidator.isValid(frame);
                        if (res) {
                            SmyFrameParser.parseFrame(frame);
                            data = "";
                        }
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
        bleClient.startScan();
    }

    @Override
    protected void onVerificationResult(int result) {
        super.onVerificationResult(result);
        if (0 == result) {
            PrefsStore.putString("remaining_time", "1200");
        }
        uiHandler.sendEmptyMessage(393234);
    }

    /**
     * 在新线程中发送命令
     *
     * @param cmd 命令字符串
     */
    public void sendCommand(final String cmd) {
        try {
            commandExecutor.execute(new Runnable() {
                @Override
                @RequiresApi(api = 18)
                public void run() {

                    // Spaces are removed before hex conversion, so commands may be written with or
                    // without byte separators. Commands run in order on one background thread,
                    // so the 80 ms wait in writeBytes never blocks the caller.
                    String reqCode = cmd.replace(" ", "");
                    Logger.logDebug("写入串口数据", reqCode);
                    byte[] reqDatas = HexUtil.hexToBytes(reqCode);
                    writeBytes(reqDatas);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理活动结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据意图
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (16 == requestCode) {
            if (17 == resultCode) {
                onVerificationResult(1);
            }
        }
    }

    /**
     * 在Fragment销毁时调用
     * 停止测试，上传记录，关闭BLE客户端和定时器
     */
    @Override
    public void onDestroy() {
        try {
            // 停止测试
            stopTest();
            // 上传未同步的记录
            RecordSync.uploadPendingRecords(getActivity());
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != bleClient) {
                            // 关闭BLE客户端
                            bleClient.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            commandExecutor.shutdown();
            // 将Fragment实例设置为null
            instance = null;

            // 如果定时器执行器不为空，则关闭定时器
            if (null != timerExecutor) {
                timerExecutor.shutdown();
                timerExecutor = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG", "   -----------  onPause()" );
    }

    @RequiresApi(api = 18)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == 0) { //允许权限
                bleClient.startScan();
            } else {//拒绝权限
                ToastUtil.showToastFresh(getActivity(), getString(2131821405));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 当Fragment的页面变为可见状态时调用的方法
     * 输出日志
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()" );

    }

    /**
     * 当Fragment的页面变为不可见状态时调用的方法
     * 输出日志
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug("TAG", "   -----------  onStop()" );
    }

    /**
     * 初始化计时和记录数据
     */
    @Override
    public void initListener() {
        super.initListener();
        // 设置ConfirmDialog的OnConnectListener为当前实例
        ConfirmDialog.setOnConnectListener(this);
        // 初始化剩余时间为1800或者0
        if (AppDefaults.trialEnabled) {
            remainingTime = 1800;// 30分钟
        } else {
            remainingTime = 0;
        }
        hasReservation = false;
        // 启动定时器，每隔一秒发送计时消息
        startTimer();
        // 将已经使用的时间设置为0
        elapsedTime = 0;
        // 初始化操作记录，能量记录和温度记录
        operationRecord = new DjmOperationRecord();
        powerRecord = new ArrayList<>();
        temperatureRecord = new ArrayList<>();
        // 更新时间显示
        try {
            if (hasReservation) {
                timeText.setText(DateFormatter.formatHms(elapsedTime));
            } else {
                timeText.setText(DateFormatter.formatHms(remainingTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 将模式设置为1，并且设置默认选中第一个模式
        mode = 1;
        modeCheckBoxFirst.setChecked(true);
        modeCheckBoxSecond.setChecked(false);
        sendCommand("55 AA 06 00 04 31 02 44 00 FC 10");
    }

    /**
     * 注册验证回调并设置各控件的点击事件监听器
     */
    @Override
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopTest runs first in both cases, so the record is updated and the stop
                // commands are queued before the prompt appears or the activity finishes.
                stopTest();
                if (instance != null) {
                    if (remainingTime > 0) {// 还有剩余时间时提示
                        PromptDialog.showPrompt(getActivity());
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }

            }
        });
        // Picking the level that is already chosen does nothing, and a change is refused while
        // running. Otherwise the level is set, its command is sent and the views are redrawn;
        // layouts 2 to 5 follow the same pattern with their own commands.
        levelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 1) {
                    return;
                }
                if (running) {// 运行中不执行操作
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                } else {
                    level = 1;
                    sendCommand("55 AA 06 00 04 31 02 17 00 0C 2C");
                    updateLevelViews();
                }
            }
        });
        levelLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 2) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                } else {
                    level = 2;
                    sendCommand("55 AA 06 00 04 31 02 17 01 CC ED");
                    updateLevelViews();

                }
            }
        });
        levelLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (level == 3) {
                    return;
                }
                if (running) {// 运行中不执行操作
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                } else {
                    level = 3;

                    sendCommand("55 AA 06 00 04 31 02 17 02 CD AD");

                    updateLevelViews();
                }


            }
        });

        levelLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (level == 4) {
                    return;
                }
                if (running) {// 运行中不执行操作
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                } else {
                    level = 4;
                    sendCommand("55 AA 06 00 04 31 02 17 03 0D 6C");

                    updateLevelViews();
                }


            }
        });
        levelLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (level == 5) {
                    return;
                }
                if (running) {// 运行中不执行操作
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                } else {
                    level = 5;
                    sendCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                    updateLevelViews();
                }

            }
        });

        // energy stays at 0 or above; pressing at 0 only shows a toast and sends nothing.
        energyDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    if (energy <= 0) {
                        energy = 0;
                        ToastUtil.showToastFresh(getActivity(), getString(2131820556));
                        return;
                    }
                    energy -= 1;
                    refreshEnergy();
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820544));
                }
            }
        });

        // The cap of 60 is reached one step at a time, and each step calls refreshEnergy, which
        // sends the new value while running.
        energyUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    if (energy >= 60) {
                        energy = 60;
                        ToastUtil.showToastFresh(getActivity(), getString(2131820557));
                        return;
                    }
                    energy += 1;
                    refreshEnergy();
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820544));
                }
            }
        });
        chartToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    placeholderFirst.setVisibility(View.GONE);
                    placeholderSecond.setVisibility(View.VISIBLE);

                } else {

                    placeholderFirst.setVisibility(View.VISIBLE);
                    placeholderSecond.setVisibility(View.GONE);
                }
            }
        });
        // When connected, this toggles: a running session stops, and otherwise the checks for
        // level, lock and remaining time run in that order. The start command only asks the device
        // to start; running is set by startTest, which the handler runs on message 393222.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleClient.isConnected()) {
                    if (running) { // 当设备正在运行
                        stopTest(); // 停止测试
                    } else if (level == 0) {
                        ToastUtil.showToastFresh(getActivity(), getString(2131821446));
                    } else {
                        if (DjmSmyMainActivity.isLocked) {
                            ToastUtil.showToastFresh(getActivity(), getString(2131821118));
                            return;
                        }
                        if (remainingTime <= 0) {
                            // ClickFilter drops repeated taps, so initSdk is not started twice by
                            // a double tap.
                            if (ClickFilter.isFastClick()) {// 防止快速点击
                                return;
                            }
                            initSdk(getActivity());
                        } else {
                            sendCommand("55 AA 06 00 04 31 02 02 01 5C E3");
                        }
                    }
                } else if (getActivity() != null) {// 蓝牙未连接
                    if (bleClient.isScanning()) {
                        ToastUtil.showToastFresh(getContext(), getString(2131820681));
                    } else {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
            }
        });

        // A click has already toggled the box, so while running with mode 2 both boxes are set
        // back to show mode 2 again. When not running, mode 1 is set and its command is sent.
        modeCheckBoxFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 运行中不允许切换模式，恢复复选框状态并提示用户
                if (running) {
                    if (mode == 2) {
                        modeCheckBoxFirst.setChecked(false);
                        modeCheckBoxSecond.setChecked(true);
                        ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(2131820571));
                    }
                } else {
                    Logger.logDebug("TAG", "发送离子手柄命令");
                    mode = 1;
                    modeCheckBoxFirst.setChecked(true);
                    modeCheckBoxSecond.setChecked(false);
                    sendCommand("55 AA 06 00 04 31 02 44 00 FC 10");

                }

            }
        });


        // Works like the first mode box: while running with mode 1 the boxes are set back, and
        // otherwise mode 2 is set and its command is sent.
        modeCheckBoxSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 运行中不允许切换模式，恢复复选框状态并提示用户
                if (running) {
                    if (mode == 1) {
                        modeCheckBoxFirst.setChecked(true);
                        modeCheckBoxSecond.setChecked(false);
                        ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(2131820571));
                    }
                } else {
                    Logger.logDebug("TAG", "发送面膜手柄命令");
                    mode = 2;
                    modeCheckBoxFirst.setChecked(false);
                    modeCheckBoxSecond.setChecked(true);
                    sendCommand("55 AA 06 00 04 31 02 44 01 3C D1");
                }
            }
        });
    }

    /**
     * 重写父类的初始化视图方法，用于初始化自定义的视图控件
     */
    @Override
    public void initView() {
        super.initView();
        // 将当前实例赋值给静态变量instance
        instance = this;
        backButton = (TextView) getRootView().findViewById(R.id.btn_back);
        timeText = (TextView) getRootView().findViewById(R.id.text_time);
        modeCheckBoxFirst = (CheckBox) getRootView().findViewById(R.id.checkbox_mode_first);
        modeCheckBoxSecond = (CheckBox) getRootView().findViewById(R.id.checkbox_mode_second);

        levelLayout1 = (RelativeLayout) getRootView().findViewById(R.id.layout_level_1);
        levelLayout2 = (RelativeLayout) getRootView().findViewById(R.id.layout_level_2);
        levelLayout3 = (RelativeLayout) getRootView().findViewById(R.id.layout_level_3);
        levelLayout4 = (RelativeLayout) getRootView().findViewById(R.id.layout_level_4);
        levelLayout5 = (RelativeLayout) getRootView().findViewById(R.id.layout_level_5);

        levelText1 = (TextView) getRootView().findViewById(R.id.text_level_1);
        levelText2 = (TextView) getRootView().findViewById(R.id.text_level_2);
        levelText3 = (TextView) getRootView().findViewById(R.id.text_level_3);
        levelText4 = (TextView) getRootView().findViewById(R.id.text_level_4);
        levelText5 = (TextView) getRootView().findViewById(R.id.text_level_5);
        levelText6 = (TextView) getRootView().findViewById(R.id.text_level_6);
        levelText7 = (TextView) getRootView().findViewById(R.id.text_level_7);
        levelText8 = (TextView) getRootView().findViewById(R.id.text_level_8);
        levelText9 = (TextView) getRootView().findViewById(R.id.text_level_9);
        energyScaleView = (EnergyScaleView) getRootView().findViewById(R.id.energy_scaleView);
        energyText = (TextView) getRootView().findViewById(R.id.text_energy);
        energyDownButton = (ImageView) getRootView().findViewById(R.id.image_energy_down);
        energyUpButton = (ImageView) getRootView().findViewById(R.id.image_energy_up);
        startButton = (ImageButton) getRootView().findViewById(R.id.btn_action);
        startImage = (ImageView) getRootView().findViewById(R.id.image_action);
        chartToggle = (CheckBox) getRootView().findViewById(R.id.checkbox_toggle);
        placeholderFirst = (TextView) getRootView().findViewById(R.id.text_placeholder_first);
        placeholderSecond = (TextView) getRootView().findViewById(R.id.text_placeholder_second);
    }

    /**
     * 点击确定按钮时开始扫描蓝牙设备
     */
    @Override
    public void onConfirm() {
        bleClient.startScan();
    }

    /**
     * 检查权限并执行验证
     *
     * @param context 上下文
     */
    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    /**
     * 返回布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return 2131493065; // 返回布局文件id
    }

}
