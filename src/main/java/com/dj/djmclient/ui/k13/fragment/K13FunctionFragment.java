/*
 * Drives a Bluetooth LE treatment device from one screen: it scans and connects through BleClient,
 * queues outgoing commands on one background thread, and turns incoming hex responses into packets
 * that DataPacket hands back to onDataReceived. Device reports and the Start, mode and hand
 * buttons all move shared state such as running, side, phase, countdown and remainingTime. While
 * tickingEnabled is set, a TickThread posts message 1 to the main-thread handler about once a
 * second, and each tick counts down the phase and session, plays a sound, and ends a phase or the
 * run. Power and mode changes are kept as point lists that Gson writes into the static operation
 * record, which is uploaded once per verified session, saved locally every 20 ticks and synced
 * when the session ends or the activity finishes. The views looked up in initView are used by
 * initListener, initData and every callback, so initView has to run first.
 */
package com.dj.djmclient.ui.k13.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Guideline;

import app.alert.MessageDialog;
import app.command.Command;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.ConnectHelper;
import app.ble.DataPacket;
import app.storage.RecordSync;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.k13.activity.K13MainActivity;
import com.dj.djmclient.ui.k13.wegit.K13ControlView;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.xdy.wegit.TempControlView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives device packets as a BleCallback, verification results through RenewManager and the base
 * class, and reconnect and version events from ConfirmDialog and K13MainActivity, whose static
 * registrations are made in initListener. UI and session state live in instance fields, while the
 * record, sound pool, sender thread and instance reference are static.
 */
public class K13FunctionFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener, K13MainActivity.SendVersionListener, K13MainActivity.ConnectListener {
    /**
     * Set to this fragment in initView, so it points at the most recent instance whose views were
     * built.
     */
    public static K13FunctionFragment instance;
    K13ControlView tempControl;
    BleClient bleClient;
    private ImageView modeOneIcon;
    private ImageView modeTwoIcon;
    private ImageView modeThreeIcon;
    private ImageView modeFourIcon;
    private ImageView modeFiveIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageButton startButton;
    private TextView timeText;
    /**
     * Session seconds left. It is loaded from the stored "remaining_time" on verification,
     * overwritten by "80" packets and onRemainingTimeChanged, and lowered by one on each tick.
     * While it is above zero Start sends START; otherwise Start goes to verification and Back
     * closes without a prompt.
     */
    private long remainingTime = 0L;
    /**
     * Seconds left in the current phase, lowered once per tick beside remainingTime. A "16" report
     * loads it from the presets below while presetPending is set; in mode 5 it is set to
     * remainingTime, so the phase lasts as long as the session.
     */
    private int countdown = 30;
    /**
     * Preset phase lengths in seconds, one per tick. A side report other than "00" loads
     * presetTimeOne to presetTimeFour for modes 1 to 4, and a "00" report loads the Low values for
     * modes 1 and 2. For example mode 1 runs 1500 and then 300 seconds, which formatDuration
     * splits into 25 and 5 with no seconds part.
     */
    private int presetTimeOne = 1500;
    private int presetTimeOneLow = 300;
    private int presetTimeTwo = 1800;
    private int presetTimeTwoLow = 600;
    private int zeroTimeOne = 0;
    private int presetTimeThree = 2100;
    private int zeroTimeTwo = 0;
    private int presetTimeFour = 2400;
    /**
     * A third of remainingTime, taken at verification and used as the step between the power bar
     * images. With 2400 it is 800, so the image changes above 2400, above 1600, above 800 and
     * above 0; 2401 also gives 800 because of integer division.
     */
    private long oneThirdTime = 0;
    /**
     * Latest value from the control view's listener. It is mirrored into power and sent with
     * buildPowerCommand once the device confirms a start.
     */
    private int temperature;
    /**
     * Selected mode, 1 to 5, starting at 5. It picks the presets, the side command and how a phase
     * ends.
     */
    private int mode = 5;
    /**
     * Mode at the last real change. onClick compares against it so that pressing the current mode
     * again resets nothing, and it is the mode written into the operation record.
     */
    private int lastMode = 5;
    private int phase = 1;  // 1: first phase, 2: second phase
    private int side = 0;  // 0: none, 1: left, 2: right
    /**
     * Level recorded in powerPoints; the control view's listener always sets it to the latest
     * temperature.
     */
    private int power = 1;
    private int lastPower = 0;
    /**
     * When true, the next "16" side report loads countdown from a preset. Mode changes and the end
     * of a phase or run set it, and the report that loads a preset clears it, so later side
     * reports in the same phase keep the running countdown.
     */
    private boolean presetPending = true;
    /**
     * Timer whose thread runs refreshTask every timeoutMs after each START.
     */
    private Timer orderTimer;
    private Timer displayTimer;
    private ImageView powerBar;
    private ImageView levelIcon;

    /**
     * Keep-alive task for orderTimer. A TimerTask can be scheduled only once, so resetRefreshTask
     * swaps in a new one before each schedule.
     */
    private RefreshTask refreshTask;
    private TickTask tickTask;
    private ImageButton backButton;
    private TextView backText;
    private Guideline guideline;

    boolean bleReady = true;
    /**
     * Delay and period, in milliseconds, of the keep-alive scheduled by sendPauseCommand.
     */
    private long timeoutMs = 6000L;
    /**
     * True from the device's "02"/"01" start report until a stop report, a disconnect or the end
     * of a phase or session. It gates tick start on side reports, power recording and the
     * keep-alive.
     */
    private boolean running;
    /**
     * Ticks since the last verification; the x value of every point in powerPoints and modePoints
     * and the time written into the record.
     */
    private int elapsedSeconds = 0;
    private int soundId = 0;
    /**
     * Shared by all instances and created lazily by the tick handler, which also loads the sound
     * while soundId is 0.
     */
    public static SoundPool soundPool;
    /**
     * Set by the "34" report; handler message 2 resends QUERY only while it is still false.
     */
    boolean versionReceived = false;
    /**
     * Last fragment of the previous response after splitting on "55AA". It is prepended to the
     * first fragment of the next response when that response does not begin with a header.
     */
    String receiveBuffer = "";
    int sendCounter = 0;
    /**
     * Becomes 1 once a hand is picked in mode 5. Start refuses to run mode 5 until then, and
     * switching into mode 5 from another mode sets it back to 0.
     */
    private int customReady = 0;
    /**
     * One static thread for all instances, so commands queued by sendCommand are written one at a
     * time in the order they were queued.
     */
    private static final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    /**
     * Does nothing while refreshTask is null. Otherwise the current task is cancelled and
     * replaced, so a task scheduled earlier stops running and the new one can be handed to
     * orderTimer.schedule.
     */
    private void resetRefreshTask() {
        TimerTask task = refreshTask;
        if (task != null) {
            task.cancel();
            refreshTask = new RefreshTask();
        }
    }

    /**
     * Splits seconds into minutes and a remainder, each followed by a resource string, and drops
     * the seconds part when it is 0. 1500 gives 25 and the first string; 330 gives 5, the first
     * string, 30 and the second string.
     */
    private String formatDuration(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        if (secs == 0) {
            return minutes + getResources().getString(2131821355);
        } else {
            return minutes + getResources().getString(2131821355) + secs + getResources().getString(2131821563);
        }
    }

    /**
     * synchronized, so a direct call from onStop and the sender thread never write at once, and
     * with the 20 ms sleep inside the lock, consecutive writes are at least 20 ms apart. A null
     * client skips the write, and a failing write is only logged, so that command is lost without
     * a retry.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void sendBytes(byte[] bytes) {
        try {
            Thread.sleep(20);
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
     * Shows the bar and slides it up from 600 pixels below its place over 700 ms; setFillAfter
     * keeps it at the end position once the animation stops.
     */
    private void showPowerBar() {
        powerBar.setVisibility(View.VISIBLE);

        Animation translateAnimation = new TranslateAnimation(0, 0, 600f, 0);
        translateAnimation.setDuration(700);
        translateAnimation.setFillAfter(true);
        powerBar.startAnimation(translateAnimation);
    }

    /**
     * Each flag picks the highlighted or plain background for its hand icon. Passing false twice
     * clears both, as mode changes and run ends do.
     */
    private void setModeSelected(boolean leftSelected, boolean rightSelected) {
        if (leftSelected) {
            leftIcon.setBackgroundResource(2131231057);
        } else {
            leftIcon.setBackgroundResource(2131231056);
        }
        if (rightSelected) {
            rightIcon.setBackgroundResource(2131231059);
        } else {
            rightIcon.setBackgroundResource(2131231058);
        }
    }

    /**
     * Each flag sets whether that mode button reacts to clicks. All are turned off while the
     * device runs so the mode can't change mid-run, and back on when it stops.
     */
    private void setButtonsClickable(boolean one, boolean two, boolean three, boolean four, boolean five) {
        if (one) {
            modeOneIcon.setClickable(true);
        } else {
            modeOneIcon.setClickable(false);
        }

        if (two) {
            modeTwoIcon.setClickable(true);
        } else {
            modeTwoIcon.setClickable(false);
        }

        if (three) {
            modeThreeIcon.setClickable(true);
        } else {
            modeThreeIcon.setClickable(false);
        }

        if (four) {
            modeFourIcon.setClickable(true);
        } else {
            modeFourIcon.setClickable(false);
        }

        if (five) {
            modeFiveIcon.setClickable(true);
        } else {
            modeFiveIcon.setClickable(false);
        }
    }

    /**
     * Each flag picks the highlighted or plain background for one mode button; callers pass a
     * single true flag to mark the chosen mode.
     */
    private void setButtonsBackground(boolean one, boolean two, boolean three, boolean four, boolean five) {
        if (one) {
            modeOneIcon.setBackgroundResource(2131231251);
        } else {
            modeOneIcon.setBackgroundResource(2131231250);
        }

        if (two) {
            modeTwoIcon.setBackgroundResource(2131231253);
        } else {
            modeTwoIcon.setBackgroundResource(2131231252);
        }

        if (three) {
            modeThreeIcon.setBackgroundResource(2131231256);
        } else {
            modeThreeIcon.setBackgroundResource(2131231254);
        }

        if (four) {
            modeFourIcon.setBackgroundResource(2131231259);
        } else {
            modeFourIcon.setBackgroundResource(2131231257);
        }

        if (five) {
            modeFiveIcon.setBackgroundResource(2131231416);
        } else {
            modeFiveIcon.setBackgroundResource(2131231415);
        }
    }

    /**
     * Does nothing until lazyLoad has created the client.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    /**
     * Creates the client and sets it up before listening: the stored "device_code" and "K13" are
     * given as the two names to match, initUUID runs, and the control view gets the same client.
     * The scan is started last, after the listener is in place.
     */
    @Override
    public void lazyLoad() {
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("K13");
        bleClient.initUUID();
        tempControl.setBleClient(bleClient);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                ToastUtil.showToastFresh(getContext(), getString(2131820679));
                // The address is stored without colons and in upper case, so "a1:b2" would become
                // "A1B2".
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                LocationHelper.startLocation(getActivity());
                // Unlocks every mode button and Start; the mode buttons stay usable until a start
                // report locks them.
                modeOneIcon.setClickable(true);
                modeTwoIcon.setClickable(true);
                modeThreeIcon.setClickable(true);
                modeFourIcon.setClickable(true);
                modeFiveIcon.setClickable(true);
                startButton.setClickable(true);
                // QUERY goes out now and message 2 fires one second later, resending QUERY once if
                // no "34" report has set versionReceived; there is no further retry.
                sendCommand(Command.QUERY);
                handler.sendEmptyMessageDelayed(2, 1000);
                ConfirmDialog.dismissCurrent();
            }

            @Override
            public void onDisconnect() {
                // Stored device details are cleared only while the fragment is attached to an
                // activity.
                if (getActivity() != null) {
                    PrefsStore.putString("device_id", "");
                    PrefsStore.putString("software_version", "");
                    PrefsStore.putString("device_shop_name", "");
                }
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                    Logger.logDebug("test", "------------onDisconnect---------");
                }
                // Puts the screen back in the stopped state: buttons usable, Start on its idle
                // image, running and ticking cleared, and the control view set back to the current
                // temperature. Scanning restarts at once so the device can reconnect.
                setButtonsClickable(true, true, true, true, true);
                startButton.setImageResource(2131231443);
                startButton.setClickable(true);
                bleClient.startScan();
                running = false;
                startButton.setImageResource(2131231443);
                startButton.setBackgroundResource(2131231444);
                stopTicking();
                setButtonsClickable(true, true, true, true, true);
                tempControl.setTemperature(temperature, true);
                levelIcon.setBackgroundResource(2131231404);
            }

            @Override
            public void onScanOvertime() {
                getActivity();
                scanOvertime = true;
            }

            @Override
            public void onResponse(byte[] data) {
                // The parsed callbacks change views and lists that the main-thread handler also
                // uses, so all parsing is posted to the UI thread. Responses arriving while the
                // fragment is detached are dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Bytes become hex text with spaces removed, then split on the "55AA"
                        // header. For 55AA010255AA03 the pieces are "", "0102" and "03": the empty
                        // first piece is skipped, the loop dispatches "55AA0102" and "55AA03", and
                        // "03" is kept in receiveBuffer.
                        String content = HexUtil.bytesToHex(data).trim();
                        Logger.logDebug("TAG", "  收到蓝牙消息  " + content);
                        String[] packets = content.replace(" ", "").split("55AA");
                        if (packets.length > 0) {
                            String firstPacket = packets[0];
                            if (!TextUtils.isEmpty(firstPacket)) {
                                // Join the tail kept from the previous response with the first fragment
                                String combined = "55AA" + receiveBuffer + firstPacket;
                                String[] splits = combined.split("55AA");
                                // With "03" buffered, a response "0405" gives "55AA030405", which
                                // splits into "" and "030405", so "55AA030405" is dispatched.
                                // Three pieces appear when a header was cut between responses:
                                // buffer "0155" and response "AA02" give "55AA0155AA02", and only
                                // "55AA02" is dispatched.
                                if (splits.length == 2) {
                                    DataPacket.dispatch("55AA" + splits[1], K13FunctionFragment.this);
                                } else if (splits.length == 3) {
                                    DataPacket.dispatch("55AA" + splits[2], K13FunctionFragment.this);
                                }
                            }
                            for (int i = 1; i < packets.length; i++) {
                                DataPacket.dispatch("55AA" + packets[i], K13FunctionFragment.this);
                            }
                            // The last piece is kept even when it was a whole packet and already
                            // dispatched; it is used only if the next response starts without a
                            // header.
                            receiveBuffer = packets[packets.length - 1];
                        }
                    }
                });
            }
        });

        bleClient.setOnRssiListener(new BleClient.OnBleRSSIListener() {
            @Override
            public void onRSSI(int rssi) {
            }
        });

        bleClient.startScan();
    }

    @Override
    protected void onVerificationResult(int activationStatus) {
        super.onVerificationResult(activationStatus);
        // Status 0 starts a new session of 2400 seconds, stored first and then read back; any
        // other status continues from the stored remaining time. In both cases the upload flag is
        // cleared, so the next confirmed start uploads a new record.
        if (activationStatus == 0) {
            PrefsStore.putString("remaining_time", "2400");
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
            PrefsStore.putString("record_isupload", "false");
        } else {
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
        }
        // Counters, bar steps, label and point lists start over, so the record covers only this
        // verified session; mode 5 takes the whole session as its countdown.
        elapsedSeconds = 0;
        oneThirdTime = remainingTime / 3;
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        PrefsStore.putString("record_isupload", "false");
        if (mode == 5) {
            countdown = (int) remainingTime;
        }
        powerPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
    }

    /**
     * Called when remaining time changes.
     */
    @Override
    public void onRemainingTimeChanged(String time) {
        Logger.logDebug("test", "--------------time--------" + time + "-------------" + Long.parseLong(PrefsStore.getString2("remaining_time")));
        // The field takes the passed value, while the label shows the value stored under
        // "remaining_time".
        remainingTime = Long.parseLong(time);
        timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
    }

    @Override
    public void onDeviceReset() {
    }

    /**
     * Handles parsed data from Bluetooth device.
     */
    @Override
    public void onDataReceived(DataPacket packet) {
        // Packets are routed by their two-character hex address, and contents are compared as
        // exact strings such as "00" and "01".
        if (packet != null) {
            String dataAddress = packet.getAddress();
            String dataContent = packet.getContent();
            Logger.logDebug("test", "dataAddress--------------" + dataAddress + "---------dataContent------------" + dataContent);
            if (dataAddress.equals("02")) {
                // "01" is the device confirming a start: power is sent, the power bar appears, the
                // run is marked and the mode buttons are locked. Ticking waits for the next "16"
                // side report.
                if (dataContent.equals("01")) {
                    sendCommand(BleTimeCommand.buildPowerCommand(temperature));
                    showPowerBar();
                    running = true;
                    startButton.setImageResource(2131231446);
                    startButton.setBackgroundResource(2131231445);
                    setButtonsClickable(false, false, false, false, false);
                    // A power point is added only as the first point or when the level differs
                    // from the last point.
                    if (powerPoints.size() > 0) {
                        if (((Points) powerPoints.get(powerPoints.size() - 1)).getY() != power) {
                            Points powerPoint = new Points(elapsedSeconds, power);
                            powerPoints.add(powerPoint);
                        }
                    } else {
                        Points firstPowerPoint = new Points(elapsedSeconds, power);
                        powerPoints.add(firstPowerPoint);
                    }

                    // A mode change adds two points at the same x, the old mode and then the new
                    // one, to draw a step. If the last two points share a y, the later one is
                    // dropped first, so [(0,5),(40,5)] at 60 with mode 3 becomes
                    // [(0,5),(60,5),(60,3)].
                    if (modePoints.size() > 0) {
                        if ((float) mode != ((Points) modePoints.get(modePoints.size() - 1)).getY()) {
                            if (modePoints.size() > 1) {
                                if (((Points) modePoints.get(modePoints.size() - 1)).getY() == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                            }
                            Points modePoint1 = new Points(elapsedSeconds, ((Points) modePoints.get(modePoints.size() - 1)).getY());
                            Points modePoint2 = new Points(elapsedSeconds, mode);
                            modePoints.add(modePoint1);
                            modePoints.add(modePoint2);
                        }
                    } else {
                        Points firstModePoint = new Points(elapsedSeconds, mode);
                        modePoints.add(firstModePoint);
                    }

                    // The record is uploaded once per verified session: onVerificationResult
                    // leaves the flag "false" and this block sets it to "true". An empty employee
                    // name or unique number is sent as "0".
                    if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                        String empName = PrefsStore.getString2("djm_emp_name");
                        String uniqueNumber = PrefsStore.getString2("djm_uniquenumber");
                        if (TextUtils.isEmpty(empName)) {
                            empName = "0";
                        }
                        String opId;
                        if (TextUtils.isEmpty(uniqueNumber)) {
                            opId = "0";
                        } else {
                            opId = uniqueNumber;
                        }
                        operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                        operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                        operationRecord.setOptionname(empName);
                        operationRecord.setOpid(opId);
                        operationRecord.setClientname(PrefsStore.getString2("client_name"));
                        operationRecord.setShopid(PrefsStore.getString2("shopid"));
                        operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                        operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                        operationRecord.setTime(String.valueOf(elapsedSeconds));
                        operationRecord.setMode(String.valueOf(lastMode));
                        operationRecord.setPower(String.valueOf(power));
                        operationRecord.setRecord((new Gson()).toJson(modePoints));
                        operationRecord.setPowerRecord((new Gson()).toJson(powerPoints));
                        operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                        operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                        RecordSync.uploadNewRecord(getContext(), operationRecord);
                        PrefsStore.putString("record_isupload", "true");
                    }

                    // The side command follows the mode: modes 1, 2 and 5 send LEVEL_ONE for side
                    // 1 and LEVEL_TWO for side 2, while modes 3 and 4 always send LEVEL_TWO. Side
                    // 0 sends nothing.
                    if (mode == 1) {
                        if (side == 1) {
                            sendCommand(Command.LEVEL_ONE);
                        } else if (side == 2) {
                            sendCommand(Command.LEVEL_TWO);
                        }
                    } else if (mode == 2) {
                        if (side == 1) {
                            sendCommand(Command.LEVEL_ONE);
                        } else if (side == 2) {
                            sendCommand(Command.LEVEL_TWO);
                        }
                    } else if (mode == 3) {
                        sendCommand(Command.LEVEL_TWO);
                    } else if (mode == 4) {
                        sendCommand(Command.LEVEL_TWO);
                    } else if (mode == 5 && running) {
                        if (side == 1) {
                            sendCommand(Command.LEVEL_ONE);
                        } else if (side == 2) {
                            sendCommand(Command.LEVEL_TWO);
                        }
                    }
                } else if (dataContent.equals("00")) {
                    running = false;
                    startButton.setImageResource(2131231443);
                    startButton.setBackgroundResource(2131231444);
                    stopTicking();
                    setButtonsClickable(true, true, true, true, true);
                    tempControl.setTemperature(temperature, true);
                    try {
                        if (powerPoints != null && powerPoints.size() > 0) {
                            if (power == ((Points) powerPoints.get(powerPoints.size() - 1)).getY()) {
                                if (powerPoints.size() > 1) {
                                    if (power == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                    }
                                }
                                Points powerPoint = new Points(elapsedSeconds, power);
                                powerPoints.add(powerPoint);
                            }
                        }
                        if (modePoints != null && modePoints.size() > 0) {
                            if ((float) mode == ((Points) modePoints.get(modePoints.size() - 1)).getY()) {
                                if (modePoints.size() > 1) {
                                    if ((float) mode == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                                        modePoints.remove(modePoints.size() - 1);
                                    }
                                }
                                Points modePoint = new Points(elapsedSeconds, mode);
                                modePoints.add(modePoint);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (dataAddress.equals("1D")) {
                if (dataContent != null && !dataContent.equals("")) {
                    // Unlike the "80" time value, the level is parsed as hex. It is echoed back
                    // with buildLevelCommand, and only 0 to 10 change the icon.
                    int levelValue = Integer.parseInt(dataContent, 16);
                    sendCommand(BleTimeCommand.buildLevelCommand(levelValue));
                    // Each level from 0 to 10 has its own image; "0A" parses to 10 and selects the
                    // first branch.
                    if (levelValue == 10) {
                        levelIcon.setBackgroundResource(2131231404);
                    } else if (levelValue == 9) {
                        levelIcon.setBackgroundResource(2131231412);
                    } else if (levelValue == 8) {
                        levelIcon.setBackgroundResource(2131231411);
                    } else if (levelValue == 7) {
                        levelIcon.setBackgroundResource(2131231410);
                    } else if (levelValue == 6) {
                        levelIcon.setBackgroundResource(2131231409);
                    } else if (levelValue == 5) {
                        levelIcon.setBackgroundResource(2131231408);
                    } else if (levelValue == 4) {
                        levelIcon.setBackgroundResource(2131231407);
                    } else if (levelValue == 3) {
                        levelIcon.setBackgroundResource(2131231406);
                    } else if (levelValue == 2) {
                        levelIcon.setBackgroundResource(2131231405);
                    } else if (levelValue == 1) {
                        levelIcon.setBackgroundResource(2131231403);
                    } else if (levelValue == 0) {
                        levelIcon.setBackgroundResource(2131231402);
                    }
                }
            } else if (dataAddress.equals("16")) {
                // "16" reports the active side. "00" means side 1: modes 1 to 4 enter phase 2, and
                // with a preset pending modes 1 and 2 load their low preset and mode 5 the session
                // time, while modes 3 and 4 keep their countdown. In mode 1, a phase-1 countdown
                // reaching 0 sends LEVEL_ONE, and a following "00" report loads 300 seconds for
                // phase 2.
                if (dataContent.equals("00")) {
                    if (mode == 1) {
                        phase = 2;
                    } else if (mode == 2) {
                        phase = 2;
                    } else if (mode == 3) {
                        phase = 2;
                    } else if (mode == 4) {
                        phase = 2;
                    }
                    side = 1;
                    if (presetPending) {
                        if (mode == 1) {
                            countdown = presetTimeOneLow;
                        } else if (mode == 2) {
                            countdown = presetTimeTwoLow;
                        } else if (mode == 5) {
                            countdown = (int) remainingTime;
                        }
                        presetPending = false;
                    }
                    // Ticking starts only while a run is confirmed, so a side report before START
                    // changes the countdown and icons but counts no time.
                    if (running) {
                        startTicking();
                    }
                    // The toast shows formatDuration(countdown), for example 5 and the first
                    // resource string for 300 seconds; mode 5 shows none because its countdown is
                    // the session time.
                    if (mode != 5) {
                        ToastUtil.showToastFresh(getActivity(), getResources().getString(2131821490) + " " + formatDuration(countdown));
                    }
                    setModeSelected(true, false);
                } else {
                    // Any other content means side 2. With a preset pending, modes 1 and 2 load
                    // their full preset in phase 1, and modes 3, 4 and 5 load theirs in phase 2;
                    // modes 3 and 4 end at zero whatever the phase.
                    side = 2;
                    if (presetPending) {
                        if (mode == 1) {
                            countdown = presetTimeOne;
                            phase = 1;
                            presetPending = false;
                        } else if (mode == 2) {
                            countdown = presetTimeTwo;
                            phase = 1;
                            presetPending = false;
                        } else if (mode == 3) {
                            countdown = presetTimeThree;
                            phase = 2;
                            presetPending = false;
                        } else if (mode == 4) {
                            countdown = presetTimeFour;
                            phase = 2;
                            presetPending = false;
                        } else if (mode == 5) {
                            countdown = (int) remainingTime;
                            phase = 2;
                            presetPending = false;
                        }
                    }
                    if (running) {
                        startTicking();
                    }
                    if (mode != 5) {
                        ToastUtil.showToastFresh(getActivity(), getResources().getString(2131820656) + " " + formatDuration(countdown));
                    }
                    setModeSelected(false, true);
                }
            } else if (dataAddress.equals("17")) {
                // "17"/"00" stops the run like the "02"/"00" report, but it records no closing
                // points and leaves the Start background as it is.
                if (dataContent.equals("00")) {
                    running = false;
                    tempControl.setTemperature(temperature, true);
                    stopTicking();
                    setModeSelected(false, false);
                    startButton.setImageResource(2131231443);
                    setButtonsClickable(true, true, true, true, true);
                }
            } else if (dataAddress.equals("19")) {
                // The error code is parsed as hex for the reply but shown as received, so "0C" is
                // answered with 12 and shown as "E00C"; a STOP follows.
                sendCommand(BleTimeCommand.buildErrorCommand(Integer.parseInt(dataContent, 16)));
                MessageDialog.showMessage(getActivity(), "E0" + dataContent);
                sendEndCommand();
            } else if (dataAddress.equals("02")) {
                if (dataContent.equals("00")) {
                    if (running) {
                        sendEndCommand();
                    }
                }
            } else if (dataAddress.equals("80")) {
                // Unlike "1D", this value is decimal, so "1500" means 1500 seconds. At 0 or below
                // the keep-alive is cancelled and ticking stops.
                remainingTime = (long) Integer.parseInt(dataContent);
                timeText.setText(BleTimeCommand.formatTime(remainingTime));
                if (remainingTime <= 0L) {
                    resetRefreshTask();
                    stopTicking();
                }
                Logger.logDebug("test", Integer.parseInt(dataContent) + "--------------------Integer.parseInt(dataContent)--------" + BleTimeCommand.formatTime(remainingTime));
            } else if (dataAddress.equals("18")) {
                try {
                    // The content is stored as the software version and answered with a power
                    // command of 0; an exception here is only logged.
                    PrefsStore.putString("software_version", dataContent);
                    sendCommand(BleTimeCommand.buildPowerCommand(0));
                    if (DjmAboutActivity.instance != null) {
                        DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dataAddress.equals("34")) {
                // Marks the version as received, so the delayed QUERY retry is skipped, and
                // acknowledges the report.
                versionReceived = true;
                sendCommand(Command.ACK);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 returning 17 is handled as verification status 1, which continues from the
        // stored remaining time.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
            case R.id.txtBack:
                // With session time left, leaving goes through a prompt; with none the activity
                // closes at once.
                if (remainingTime > 0L) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btnStart:
                // While running, this button stops the device. Otherwise, with time left, it sends
                // START to the device; with none, it goes through verification first. Mode 5 also
                // needs a hand chosen first (customReady 1).
                if (bleClient.isConnected()) {
                    if (running) {
                        sendEndCommand();
                        // Stopping also cancels the keep-alive; the stopped state itself is
                        // applied when the device reports it.
                        resetRefreshTask();
                    } else {
                        if (remainingTime > 0L) {
                            if (mode > 0) {
                                if (mode == 5) {
                                    if (customReady == 1) {
                                        sendPauseCommand();
                                        Logger.logDebug("test", "handler-------------" + customReady);
                                    } else {
                                        ToastUtil.showToastFresh(getActivity(), getString(2131821261));
                                    }
                                } else {
                                    sendPauseCommand();
                                }
                            } else {
                                ToastUtil.showToastFresh(getActivity(), getString(2131821760));
                            }
                        } else {
                            if (mode == 5) {
                                if (customReady == 1) {
                                    initSdk(getActivity());
                                } else {
                                    ToastUtil.showToastFresh(getActivity(), getString(2131821261));
                                }
                            } else {
                                initSdk(getActivity());
                            }
                        }
                    }
                } else {
                    // Without a connection Start only offers the connect dialog, whose confirm
                    // restarts the scan through onConfirm.
                    if (getActivity() != null) {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
                break;
            case R.id.btnMode1:
                // mode is set before the comparison, so pressing the current mode again changes
                // nothing else. Modes 1 and 2 also preset side 2, the side their first phase uses.
                mode = 1;
                if (lastMode != mode) {
                    tempControl.resetControl();
                    lastMode = mode;
                    presetPending = true;
                    setModeSelected(false, false);
                    setButtonsBackground(true, false, false, false, false);
                    side = 2;
                }
                break;
            case R.id.btnMode2:
                mode = 2;
                if (lastMode != mode) {
                    tempControl.resetControl();
                    lastMode = mode;
                    presetPending = true;
                    setModeSelected(false, false);
                    setButtonsBackground(false, true, false, false, false);
                    side = 2;
                }
                break;
            case R.id.btnMode3:
                mode = 3;
                // Modes 3 to 5 clear the static K13ControlView.locked flag on every press, even
                // when the mode is unchanged.
                K13ControlView.locked = false;
                if (lastMode != mode) {
                    tempControl.resetControl();
                    lastMode = mode;
                    presetPending = true;
                    setModeSelected(false, false);
                    setButtonsBackground(false, false, true, false, false);
                }
                break;
            case R.id.btnMode4:
                mode = 4;
                K13ControlView.locked = false;
                if (lastMode != mode) {
                    tempControl.resetControl();
                    lastMode = mode;
                    presetPending = true;
                    setModeSelected(false, false);
                    setButtonsBackground(false, false, false, true, false);
                }
                break;
            case R.id.btnMode5:
                mode = 5;
                K13ControlView.locked = false;
                if (lastMode != mode) {
                    tempControl.resetControl();
                    lastMode = mode;
                    presetPending = true;
                    setModeSelected(false, false);
                    setButtonsBackground(false, false, false, false, true);
                    // Switching into mode 5 means a hand must be chosen again before Start.
                    customReady = 0;
                }
                break;
            case R.id.imgLeftHand:
                // Hand icons act only in mode 5: they set the side, allow Start, highlight the
                // icon and send that side's command at once.
                if (mode == 5) {
                    side = 1;
                    customReady = 1;
                    setModeSelected(true, false);
                    sendCommand(Command.LEVEL_ONE);
                }
                break;
            case R.id.imgRightHand:
                if (mode == 5) {
                    side = 2;
                    customReady = 1;
                    setModeSelected(false, true);
                    sendCommand(Command.LEVEL_TWO);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // All cleanup steps share one try, so an exception skips the remaining steps but
        // super.onDestroy still runs. TickThread keeps looping until alive is cleared in onStop.
        try {
            resetRefreshTask();
            stopTicking();
            ConfirmDialog.dismissCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The three commands run in order on the background sender through sendCommand after
        // detach, using whatever bleClient is still held.
        sendCommand(Command.STOP);
        sendCommand(Command.FINISH);
        sendCommand(Command.RELEASE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleanup runs only when the activity is finishing, not on an ordinary stop. RELEASE is
        // written on this thread, outside the sender queue, and clearing alive makes TickThread
        // leave its loop within a second.
        if (getActivity().isFinishing()) {
            sendBytes(Command.RELEASE);
            alive = false;

            try {
                if (bleClient != null) {
                    bleClient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            powerBar.clearAnimation();
            // Both series are closed before the final sync: an unchanged value moves the end point
            // to elapsedSeconds and a changed one adds a step pair, so [(0,30),(20,30)] with power
            // 50 at 45 becomes [(0,30),(45,30),(45,50)].
            if (powerPoints.size() > 0) {
                if (power == ((Points) powerPoints.get(powerPoints.size() - 1)).getY()) {
                    if (powerPoints.size() > 1) {
                        if (power == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                        }
                    }
                    Points powerPoint = new Points(elapsedSeconds, power);
                    powerPoints.add(powerPoint);
                } else {
                    if (powerPoints.size() > 1) {
                        if (((Points) powerPoints.get(powerPoints.size() - 1)).getY() == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                            powerPoints.remove(powerPoints.size() - 1);
                        }
                    }
                    Points powerPoint1 = new Points(elapsedSeconds, ((Points) powerPoints.get(powerPoints.size() - 1)).getY());
                    Points powerPoint2 = new Points(elapsedSeconds, power);
                    powerPoints.add(powerPoint1);
                    powerPoints.add(powerPoint2);
                }

                // Add mode record
                if ((float) mode == ((Points) modePoints.get(modePoints.size() - 1)).getY()) {
                    if (modePoints.size() > 1) {
                        if ((float) mode == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                            modePoints.remove(modePoints.size() - 1);
                        }
                    }
                    Points modePoint = new Points(elapsedSeconds, mode);
                    modePoints.add(modePoint);
                } else {
                    if (modePoints.size() > 1) {
                        if (((Points) modePoints.get(modePoints.size() - 1)).getY() == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                            modePoints.remove(modePoints.size() - 1);
                        }
                    }
                    Points modePoint1 = new Points(elapsedSeconds, ((Points) modePoints.get(modePoints.size() - 1)).getY());
                    Points modePoint2 = new Points(elapsedSeconds, mode);
                    modePoints.add(modePoint1);
                    modePoints.add(modePoint2);
                }

                // The full record, with both series as JSON, is handed to RecordSync.syncRecord.
                operationRecord.setTime(String.valueOf(elapsedSeconds));
                operationRecord.setPower(String.valueOf(power));
                operationRecord.setPowerRecord((new Gson()).toJson(powerPoints));
                operationRecord.setRecord((new Gson()).toJson(modePoints));
                RecordSync.syncRecord(getContext(), operationRecord);
            }
        }
        Logger.logDebug("test", "onstop");
    }

    /**
     * Commands are written in order on a shared background thread, so callers on the main thread
     * never block. Writes are still serialized by the synchronized sendBytes.
     */
    public synchronized void sendCommand(final byte[] command) {
        try {
            // Queueing returns at once; an exception from execute is logged and that command is
            // dropped.
            sendExecutor.execute(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {
                    sendBytes(command);
                    // The hex form is logged after the write attempt.
                    Logger.logDebug("test", BleTimeCommand.toHexString(command));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Mode 5 starts highlighted to match the starting value of the mode field. The point lists
        // and the record are created here and again on each verification.
        setButtonsBackground(false, false, false, false, true);

        ConnectHelper.init(getActivity());
        powerPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();

        ConfirmDialog.setOnConnectListener(this);

        // orderTimer is created here so that sendPauseCommand can schedule refreshTask on it.
        orderTimer = new Timer();
        refreshTask = new RefreshTask();
        displayTimer = new Timer();
        tickTask = new TickTask();

        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        tempControl.setRange(0, 100, 0);
        // While running, each new level updates powerPoints as the stop paths do: an equal level
        // moves the end point and a different one adds a step pair at elapsedSeconds. Outside a
        // run the level is only stored, and the next start report records it. The running branch
        // reads the last point, so the list must already hold one.
        tempControl.setOnTempChangeListener(new K13ControlView.OnTempChangeListener() {
            @Override
            public void onTempChanged(int temp) {
                temperature = temp;
                if (running) {
                    power = temperature;
                    if (power == ((Points) powerPoints.get(powerPoints.size() - 1)).getY()) {
                        if (powerPoints.size() > 1) {
                            if (power == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                            }
                        }
                        Points powerPoint = new Points(elapsedSeconds, power);
                        powerPoints.add(powerPoint);
                    } else {
                        if (powerPoints.size() > 1) {
                            if (((Points) powerPoints.get(powerPoints.size() - 1)).getY() == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                                powerPoints.remove(powerPoints.size() - 1);
                            }
                        }
                        Points powerPoint1 = new Points(elapsedSeconds, ((Points) powerPoints.get(powerPoints.size() - 1)).getY());
                        Points powerPoint2 = new Points(elapsedSeconds, power);
                        powerPoints.add(powerPoint1);
                        powerPoints.add(powerPoint2);
                    }
                    lastPower = power;
                } else {
                    power = temperature;
                }
            }
        });

        // Registers this fragment with K13MainActivity's static listener setters, then starts the
        // tick thread once.
        K13MainActivity.setOnConnectListener(this);
        K13MainActivity.setOnSendVersionListener(this);
        startSendThread();
    }

    @Override
    public void initData() {
        super.initData();
        // Makes this fragment the RenewManager callback and routes every mode button, Start, Back
        // and hand icon to onClick.
        RenewManager.getInstance().setCallback(this);
        modeOneIcon.setOnClickListener(this);
        modeTwoIcon.setOnClickListener(this);
        modeThreeIcon.setOnClickListener(this);
        modeFourIcon.setOnClickListener(this);
        modeFiveIcon.setOnClickListener(this);
        startButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Lets startSendThread start TickThread only once per instance.
     */
    private boolean firstStart = true;
    boolean scanOvertime = false;
    /**
     * Read by TickThread each second; only startTicking and stopTicking change it.
     */
    boolean tickingEnabled = false;
    /**
     * Runs on the main looper, so ticks can touch views. Message 1 is one tick of the run; message
     * 2 is the QUERY retry.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String display;
            switch (msg.what) {
                case 1:
                    // A tick counts down only while both session and phase time are left; once the
                    // session is used up it ends the run instead.
                    if (remainingTime > 0L) {
                        if (countdown > 0) {
                            // The sound plays on ticks 0, 3, 6 and so on, because elapsedSeconds
                            // is tested before it is raised.
                            if (elapsedSeconds % 3 == 0) {
                                try {
                                    if (soundPool == null || soundId == 0) {
                                        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                        soundId = soundPool.load(getActivity(), 2131755013, 1);
                                    }
                                    soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            elapsedSeconds++;

                            countdown--;
                            remainingTime--;
                            // In modes 1 and 2, phase 1 ends by switching the device to the left
                            // side. presetPending makes the following "16"/"00" report load the
                            // low preset, which starts phase 2. Phase 2, and modes 3 to 5, end the
                            // run. FINISH is added only when the session time is used up as well.
                            if (countdown == 0) {
                                if (mode == 1) {
                                    if (phase == 2) {
                                        if (remainingTime == 0L) {
                                            sendCommand(Command.STOP);
                                            sendCommand(Command.FINISH);
                                        } else {
                                            sendCommand(Command.STOP);
                                        }
                                        setModeSelected(false, false);
                                        startButton.setImageResource(2131231443);
                                        running = false;
                                        tempControl.setTemperature(temperature, true);
                                        stopTicking();
                                        setButtonsClickable(true, true, true, true, true);
                                        // After phase 2 the side goes back to 2 and a preset is
                                        // pending, so the next run in this mode begins with its
                                        // first phase.
                                        side = 2;
                                        presetPending = true;
                                    } else {
                                        side = 1;
                                        presetPending = true;
                                        sendCommand(Command.LEVEL_ONE);
                                    }
                                } else if (mode == 2) {
                                    if (phase == 2) {
                                        if (remainingTime == 0L) {
                                            sendCommand(Command.STOP);
                                            sendCommand(Command.FINISH);
                                        } else {
                                            sendCommand(Command.STOP);
                                        }
                                        setModeSelected(false, false);
                                        startButton.setImageResource(2131231443);
                                        running = false;
                                        tempControl.setTemperature(temperature, true);
                                        stopTicking();
                                        setButtonsClickable(true, true, true, true, true);
                                        side = 2;
                                        presetPending = true;
                                    } else {
                                        side = 1;
                                        presetPending = true;
                                        sendCommand(Command.LEVEL_ONE);
                                    }
                                } else if (mode == 3 || mode == 4) {
                                    if (remainingTime == 0L) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);
                                    }
                                    setModeSelected(false, false);
                                    startButton.setImageResource(2131231443);
                                    running = false;
                                    tempControl.setTemperature(temperature, true);
                                    stopTicking();
                                    setButtonsClickable(true, true, true, true, true);
                                    presetPending = true;
                                } else if (mode == 5) {
                                    if (remainingTime == 0L) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);
                                    }
                                    startButton.setImageResource(2131231443);
                                    running = false;
                                    tempControl.setTemperature(temperature, true);
                                    stopTicking();
                                    setButtonsClickable(true, true, true, true, true);
                                }
                            }

                            // Every 20 ticks, an unchanged power or mode moves its end point to
                            // elapsedSeconds and the record is saved locally, so the local copy
                            // trails the run by at most 20 ticks. Changed values are left for the
                            // change paths to record.
                            if (elapsedSeconds % 20 == 0) {
                                if (power == ((Points) powerPoints.get(powerPoints.size() - 1)).getY()) {
                                    if (powerPoints.size() > 1) {
                                        if (power == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                        }
                                    }
                                    Points powerPoint = new Points(elapsedSeconds, power);
                                    powerPoints.add(powerPoint);
                                }
                                // The int mode is promoted to float for the comparison with the y
                                // value.
                                if (mode == ((Points) modePoints.get(modePoints.size() - 1)).getY()) {
                                    if (modePoints.size() > 1) {
                                        if (mode == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                                            modePoints.remove(modePoints.size() - 1);
                                        }
                                    }
                                    Points modePoint = new Points(elapsedSeconds, mode);
                                    modePoints.add(modePoint);
                                }

                                operationRecord.setPower(String.valueOf(power));
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(elapsedSeconds));
                                operationRecord.setMode(String.valueOf(lastMode));
                                operationRecord.setRecord((new Gson()).toJson(modePoints));
                                operationRecord.setPowerRecord((new Gson()).toJson(powerPoints));
                                RecordSync.saveLocalRecord(getContext(), operationRecord);
                                lastPower = power;
                            }

                            display = BleTimeCommand.formatTime(remainingTime);
                            timeText.setText(display);
                        }

                        // Update power bar based on remaining time
                        if (remainingTime > oneThirdTime * 3L) {
                            powerBar.setBackgroundResource(2131231454);
                        } else if (remainingTime > oneThirdTime * 2L) {
                            powerBar.setBackgroundResource(2131231455);
                        } else if (remainingTime > oneThirdTime * 1L) {
                            powerBar.setBackgroundResource(2131231456);
                        } else if (remainingTime > 0L) {
                            powerBar.setBackgroundResource(2131231457);
                        } else {
                            powerBar.setBackgroundResource(2131231458);
                        }
                    } else {
                        // With the session used up, STOP and FINISH go out, both series get
                        // closing points as in onStop, the record is synced, and the run stops.
                        // stopTicking keeps TickThread from posting further ticks after this.
                        sendCommand(Command.STOP);
                        sendCommand(Command.FINISH);
                        if (power == ((Points) powerPoints.get(powerPoints.size() - 1)).getY()) {
                            if (powerPoints.size() > 1) {
                                if (power == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                                    powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                }
                            }
                            Points powerPoint = new Points(elapsedSeconds, power);
                            powerPoints.add(powerPoint);
                        } else {
                            if (powerPoints.size() > 1) {
                                if (((Points) powerPoints.get(powerPoints.size() - 1)).getY() == ((Points) powerPoints.get(powerPoints.size() - 2)).getY()) {
                                    powerPoints.remove(powerPoints.size() - 1);
                                }
                            }
                            Points powerPoint1 = new Points(elapsedSeconds, ((Points) powerPoints.get(powerPoints.size() - 1)).getY());
                            Points powerPoint2 = new Points(elapsedSeconds, power);
                            powerPoints.add(powerPoint1);
                            powerPoints.add(powerPoint2);
                        }

                        // Add mode record
                        if ((float) mode == ((Points) modePoints.get(modePoints.size() - 1)).getY()) {
                            if (modePoints.size() > 1) {
                                if ((float) mode == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                            }
                            Points modePoint = new Points(elapsedSeconds, mode);
                            modePoints.add(modePoint);
                        } else {
                            if (modePoints.size() > 1) {
                                if (((Points) modePoints.get(modePoints.size() - 1)).getY() == ((Points) modePoints.get(modePoints.size() - 2)).getY()) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                            }
                            Points modePoint1 = new Points(elapsedSeconds, ((Points) modePoints.get(modePoints.size() - 1)).getY());
                            Points modePoint2 = new Points(elapsedSeconds, mode);
                            modePoints.add(modePoint1);
                            modePoints.add(modePoint2);
                        }

                        operationRecord.setTime(String.valueOf(elapsedSeconds));
                        operationRecord.setPower(String.valueOf(power));
                        operationRecord.setPowerRecord((new Gson()).toJson(powerPoints));
                        operationRecord.setRecord((new Gson()).toJson(modePoints));
                        RecordSync.syncRecord(getContext(), operationRecord);

                        running = false;
                        startButton.setImageResource(2131231443);
                        stopTicking();
                        presetPending = true;
                    }
                    break;
                case 2:
                    // Fires one second after connecting; only a missing "34" report causes the
                    // second QUERY.
                    if (!versionReceived) {
                        sendCommand(Command.QUERY);
                    }
                    break;
            }
        }
    };

    /**
     * Sleeps a second, then posts a tick only when alive and tickingEnabled are both set, so the
     * first tick can come up to a second after ticking is enabled. The loop ends within a second
     * of alive being cleared.
     */
    class TickThread extends Thread {
        @Override
        public void run() {
            while (alive) {
                SystemClock.sleep(1000L);
                if (alive) {
                    if (tickingEnabled) {
                        Logger.logDebug("test", "订单开始跑");
                        handler.sendEmptyMessage(1);
                    } else {
                        Logger.logDebug("test", "订单暂停了");
                    }
                }
            }
        }
    }

    /**
     * Sends START and restarts the keep-alive, first after 6000 ms and then every 6000 ms. The run
     * is marked only when the device confirms with "02"/"01".
     */
    private void sendPauseCommand() {
        sendCommand(Command.START);
        resetRefreshTask();
        orderTimer.schedule(refreshTask, timeoutMs, timeoutMs);
    }

    /**
     * Only flips the flag; TickThread sees the change on its next wake-up.
     */
    private void startTicking() {
        tickingEnabled = true;
    }

    private void stopTicking() {
        tickingEnabled = false;
    }

    /**
     * Only requests the stop; the stopped state is applied by the "02"/"00" or "17"/"00" report.
     */
    private void sendEndCommand() {
        sendCommand(Command.STOP);
    }

    /**
     * Called from initListener; repeated calls on the same instance start no second thread.
     */
    public void startSendThread() {
        if (firstStart) {
            firstStart = false;
            new TickThread().start();
        }
    }

    @Override
    public void initView() {
        // Views are looked up in the root view built by the base class, and instance is set here,
        // before initListener and initData use them. The static TempControlView.tempLocked flag is
        // cleared as well.
        super.initView();
        guideline = (Guideline) rootView.findViewById(com.google.android.material.R.id.guideline);
        instance = this;
        tempControl = (K13ControlView) rootView.findViewById(R.id.finalCircleView);
        modeOneIcon = (ImageView) rootView.findViewById(R.id.btnMode1);
        modeTwoIcon = (ImageView) rootView.findViewById(R.id.btnMode2);
        modeThreeIcon = (ImageView) rootView.findViewById(R.id.btnMode3);
        modeFourIcon = (ImageView) rootView.findViewById(R.id.btnMode4);
        modeFiveIcon = (ImageView) rootView.findViewById(R.id.btnMode5);
        leftIcon = (ImageView) rootView.findViewById(R.id.imgLeftHand);
        rightIcon = (ImageView) rootView.findViewById(R.id.imgRightHand);
        startButton = (ImageButton) rootView.findViewById(R.id.btnStart);
        timeText = (TextView) rootView.findViewById(R.id.txtTime);
        powerBar = (ImageView) rootView.findViewById(R.id.imgBttery);
        levelIcon = (ImageView) rootView.findViewById(R.id.imgVol);
        backButton = (ImageButton) rootView.findViewById(R.id.imgBack);
        backText = (TextView) rootView.findViewById(R.id.txtBack);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        TempControlView.tempLocked = false;
    }

    /**
     * Cleared in onStop when the activity finishes, which ends TickThread's loop.
     */
    boolean alive = true;
    /**
     * Static, so the record outlives this instance; it is replaced on each verification and in
     * initListener.
     */
    public static DjmOperationRecord operationRecord;

    @Override
    public void onConfirm() {
        // Confirming the connect dialog restarts the scan.
        bleClient.startScan();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected int getLayoutId() {
        return 2131493034;
    }

    @Override
    public void onVerified(Context context) {
        // Hands the context to the base class's checkPermissionsAndVerify.
        checkPermissionsAndVerify(context);
    }

    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Points of (elapsedSeconds, level). A change is stored as two points at the same x, old level
     * then new, and a stretch of equal levels keeps only its first and last point, so the series
     * draws as steps.
     */
    private List<Points> powerPoints;
    /**
     * Same step shape as powerPoints, holding the mode number as y.
     */
    private List<Points> modePoints;
    private int lastPower1 = 1;

    class TickTask extends TimerTask {
        @Override
        public void run() {
            if (running) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Runs on orderTimer's thread every timeoutMs and sends KEEP_ALIVE through ConnectHelper, not
     * bleClient, only while a run is confirmed.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (running) {
                ConnectHelper.send(ConnectHelper.KEEP_ALIVE);
            }
        }
    }


}
