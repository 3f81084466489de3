/*
 * Drives a Bluetooth treatment device from a five-mode control screen. The user picks a mode (and,
 * in mode 5, a level) and presses start. The device's replies are rebuilt from hex chunks in
 * onResponse and passed to onDataReceived, which handles them by address and moves the screen
 * between idle and running. While running, TickThread posts a message about once a second to
 * tickHandler. tickHandler counts down the paid time (remainingTime) and the current stage
 * (remainingSeconds), ends stages, and every 20 seconds saves the power and mode history into a
 * record. All commands leave in call order through sendCommand's single-thread executor, and a
 * timer sends a keep-alive every 6 seconds during a run.
 */
package com.dj.djmclient.ui.m2.fragment;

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

import app.alert.MessageDialog;
import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.ConnectHelper;
import app.ble.DataPacket;
import app.command.Command;
import app.config.AppDefaults;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.DecimalMath;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.m2.activity.M2MainActivity;
import com.dj.djmclient.ui.m2.wegit.M2ControlView;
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
 * 美二-功能页
 */
public class M2FunctionFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback,
        RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener, M2MainActivity.CodeListener, M2MainActivity.SendVersionListener {

    /**
     * Set in initView, so code outside this fragment can reach the live fragment, for example to
     * call startScan.
     */
    public static M2FunctionFragment instance;
    /**
     * Seconds of paid time left. tickHandler counts it down by one per tick, and
     * onVerificationResult, onCodeScanned and address 80 replies reload it. The start button falls
     * through to initSdk while it is zero, and the progress image is chosen from it.
     */
    private long remainingTime = 0;
    /**
     * Seconds left in the current stage; the stage ends in tickHandler when this reaches 0. While
     * needsReset is true, address 16 replies load it from the lengths below, and in mode 5 it is
     * set equal to remainingTime.
     */
    private int remainingSeconds = 30;
    /**
     * Level-two stage lengths in seconds, loaded by an address 16 reply whose content is not 00:
     * 1500 for mode 1, 1800 for mode 2, 2100 for mode 3 and 2400 for mode 4.
     */
    private int mode1Seconds = 25 * 60;
    /**
     * Level-one stage lengths, loaded by an address 16 reply with content 00: 300 s for mode 1 and
     * 600 s (mode2ResumeSeconds) for mode 2. Modes 3 and 4 have no level-one length.
     */
    private int mode1ResumeSeconds = 5 * 60;
    private int mode2Seconds = 30 * 60;
    private int mode2ResumeSeconds = 10 * 60;
    private int restartCount = 0;
    private int mode3Seconds = 35 * 60;
    private int idleCount = 0;
    private int mode4Seconds = 40 * 60;
    /**
     * A third of remainingTime, set when verification finishes. tickHandler compares remainingTime
     * with one, two and three times this value to choose among five progress images.
     */
    private long levelStep = 0;
    /**
     * Selected mode, 1 to 5. It defaults to 5, the mode whose single stage lasts as long as the
     * paid time and whose level is picked with the two toggles.
     */
    private int mode = 5;
    /**
     * Mode from the previous mode click; clicking the mode already selected changes nothing. This
     * value, not mode, is written into the record.
     */
    private int lastMode = 5;
    /**
     * While true, the next address 16 reply loads remainingSeconds for the current mode and clears
     * this flag. It is set again by a mode change and at every stage end, so each new stage starts
     * with its full length.
     */
    private boolean needsReset = true;
    /**
     * 1 during the first stage of modes 1 and 2, otherwise 2. At a stage end, tickHandler uses it
     * to choose between asking for level one and stopping the run.
     */
    private int stage = 1;
    /**
     * Last level chosen: 1 leads to LEVEL_ONE and 2 to LEVEL_TWO being sent again when the device
     * reports that it started.
     */
    private int runState = 0;
    /**
     * Power taken from the control view; it is the y value of every powerPoints entry and is
     * written to the record.
     */
    private int powerLevel = 1;
    private int lastPowerLevel = 0;
    /**
     * Raw value from the control view, 0 to 100. It is sent as the power when a run starts, scaled
     * by 0.75 when reduced power is on.
     */
    private int temperature;

    M2ControlView controlView;
    private ImageView mode1View, mode2View, mode3View, mode4View, mode5View;
    private ImageView leftToggle, rightToggle;
    private ImageButton startButton;
    private TextView timeText;
    private ImageView progressView, signalView;
    private ImageButton exitButton;
    private TextView exitText;

    //蓝牙交互部分
    BleClient bleClient;                    //蓝牙类
    boolean enabled = true;
    private boolean running;                //订单是否正在进行
    private Timer keepAliveTimer;           //心跳定时器
    private KeepAliveTask keepAliveTask;    //心跳任务
    /**
     * Keep-alive period in milliseconds, used both as the first delay and as the repeat interval
     * when sendStartCommand schedules the task.
     */
    private long keepAliveMs = 6 * 1000;

    //记录功率和模式的变化
    private int elapsedSeconds = 0;
    /**
     * Step chart of power against elapsedSeconds. A change adds two points with the same x (old
     * value, then new value). A repeat of the same value moves the last point forward instead of
     * adding a third equal one, so flat stretches keep only two points.
     */
    private List<Points> powerPoints;       //输出功率的变化
    private List<Points> modePoints;        //模式的变化
    /**
     * Static, so it outlives this instance; it is replaced in initListener and at each
     * verification, and filled when a run starts.
     */
    public static DjmOperationRecord operationRecord;      //记录单的数据类


    //播放短音
    public static SoundPool soundPool;
    /**
     * Stays 0 until tickHandler first loads the tick sound; a 0 here or a null soundPool makes the
     * next tick create the pool again.
     */
    private int soundId = 0;
    private Timer runTimer;
    private RunTickTask runTickTask;

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Set by an address 34 reply. After that, message 2 in tickHandler no longer sends QUERY.
     */
    boolean alarmed = false;


    /**
     * Hex text found after the last 55AA header of the previous chunk. It is put in front of the
     * headerless start of the next chunk, so a packet split across two notifications is read
     * whole.
     */
    String pendingData = "";//上次剩余数据

    int spareCount = 0;
    private int spareLevel = 1;


    /**
     * Does nothing before lazyLoad has created the client.
     */
    public void startScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    @Override
    public void onSendVersion() {

    }


    /**
     * Gives the host activity the paid seconds currently held here.
     */
    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Takes the new paid time from the scanned code, but the label shows the value stored under
     * remaining_time. Both Long.parseLong calls throw NumberFormatException on text that is not a
     * whole number.
     */
    @Override
    public void onCodeScanned(String time) {
        Logger.logDebug("test", "--------------time--------" + time + "-------------" + Long.parseLong(PrefsStore.getString2("remaining_time")));
        remainingTime = Long.parseLong(time);
        timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
    }

    /**
     * Called from the reconnect dialog registered in initListener; the scan reconnects through
     * lazyLoad's onConnected.
     */
    @Override
    public void onConfirm() {
        bleClient.startScan();//再次连接设备
    }

    /**
     * Renewal verification hands straight to the base class's permission check.
     */
    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    /**
     * Posts message 1 to tickHandler about once a second while tickEnabled is true, and otherwise
     * just logs. The second threadAlive check after the sleep means no tick is posted once onStop
     * has ended the loop. startTickThread makes sure only one of these threads is started.
     */
    class TickThread extends Thread {
        @Override
        public void run() {
            while (threadAlive) {
                SystemClock.sleep(1000);
                if (threadAlive) {
                    if (tickEnabled) {
                        Logger.logDebug("test", "订单开始跑");
                        tickHandler.sendEmptyMessage(1);
                        continue;
                    }
                    Logger.logDebug("test", "订单暂停了");
                }
            }
        }
    }

    /**
     * While running is true, waits one second on the timer thread and then posts the same tick
     * message that TickThread sends.
     */
    class RunTickTask extends TimerTask {

        @Override
        public void run() {
            if (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tickHandler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * Set once the client reports a scan timeout.
     */
    boolean scanTimedOut = false;       //扫秒超时
    /**
     * Gate read by TickThread. Only an address 16 reply during a run turns it on. Stop replies,
     * disconnects, stage ends and an empty paid time turn it off.
     */
    boolean tickEnabled = false;        //是否正在跑
    /**
     * True until startTickThread launches the thread, so repeated calls start only one.
     */
    private boolean threadStarted = true;
    /**
     * Loop condition of TickThread; onStop clears it only when the activity is finishing.
     */
    boolean threadAlive = true;

    /**
     * Builds the per-order state before any device reply can arrive. The lists and the record must
     * exist before onTempChange or a start reply writes to them. Mode 5 is highlighted here to
     * match the default value of mode.
     */
    @Override
    public void initListener() {
        super.initListener();
        setButtonBackgrounds(false, false, false, false, true);
        ConnectHelper.init(getActivity());
        powerPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
        ConfirmDialog.setOnConnectListener(this);//点击提示框重新连接逻辑
        // A cancelled TimerTask cannot be scheduled again, so cancelKeepAlive puts in a fresh
        // KeepAliveTask each time. This first task is replaced before sendStartCommand schedules
        // anything.
        keepAliveTimer = new Timer();
        keepAliveTask = new KeepAliveTask();
        runTimer = new Timer();
        runTickTask = new RunTickTask();
        timeText.setText(BleTimeCommand.formatTime(remainingTime));


        // Range 0 to 100 starting at 0, the same bounds the reduced-power value is clamped to.
        controlView.setRange(0, 100, 0);
        controlView.setOnTempChangeListener(new M2ControlView.TempChangeListener() {
            @Override
            public void onTempChange(int temp) {
                // During a run each change is logged as a step. With [(0,10),(40,10)] and a change
                // to 30 at 50 s, the repeated (40,10) is dropped and (50,10) and (50,30) are
                // added, giving [(0,10),(50,10),(50,30)]. The last point is read without a size
                // check, which relies on the start reply having already added one.
                temperature = temp;
                if (running) {
                    powerLevel = temperature;
                    // Same value as the last point: if the two last points already match, the last
                    // one is removed, so the new point at the current time moves the flat line
                    // forward instead of making it longer.
                    if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                        if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                        }
                        Points points = new Points(elapsedSeconds, powerLevel);
                        powerPoints.add(points);
                    } else {
                        if (powerPoints.size() > 1 && powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.size() - 1);
                        }
                        Points points = new Points(elapsedSeconds, powerPoints.get(powerPoints.size() - 1).getY());
                        Points points1 = new Points(elapsedSeconds, powerLevel);
                        powerPoints.add(points);
                        powerPoints.add(points1);

                    }
                    lastPowerLevel = powerLevel;
                } else {
                    // While idle the value is only stored; the start reply sends it to the device
                    // and records it as the first power point.
                    powerLevel = temperature;
                }


            }

        });

        // Registers for scanned codes and version requests sent from the host activity.
        M2MainActivity.setOnCodeListener(this);


        M2MainActivity.setOnSendVersionListener(this);
        // Started last, after the lists, record and timers it ticks against have been created.
        startTickThread();
    }


    /**
     * Creates and configures the BLE client when the page first loads, hooks up the connection and
     * data callbacks, and then starts scanning. The reconnect dialog and onDisconnect both lead
     * back to startScan.
     */
    @Override
    public void lazyLoad() {
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("M2");
        bleClient.initUUID();
        controlView.setBleClient(bleClient);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                ToastUtil.showToastFresh(getContext(), getString(2131820679));
                // The device address is saved with its colons removed and its letters upper-cased;
                // the start reply later copies it into the record as the device id.
                String content = bleClient.getDeviceAddress();
                content = content.replace(":", "").toUpperCase();
                PrefsStore.putString("device_id", content);
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                LocationHelper.startLocation(getActivity());
                // The mode buttons and the start button become clickable once a device is
                // connected.
                mode1View.setClickable(true);
                mode2View.setClickable(true);
                mode3View.setClickable(true);
                mode4View.setClickable(true);
                mode5View.setClickable(true);
                startButton.setClickable(true);

                // QUERY is sent now, and again one second later through message 2 unless an alarm
                // reply has arrived by then.
                sendCommand(Command.QUERY);
                tickHandler.sendEmptyMessageDelayed(2, 1000);
                ConfirmDialog.dismissCurrent();

            }

            @Override
            public void onDisconnect() {
                // The stored device info is cleared so the about and settings screens, notified
                // just below, show no device.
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
                // The run is ended locally without waiting for a stop reply: the start button is
                // reset, ticking is off, all modes are clickable, scanning restarts and the dial
                // is refreshed with the last value.
                setButtonsClickable(true, true, true, true, true);
                startButton.setImageResource(2131231443);
                startButton.setClickable(true);
                bleClient.startScan();
                running = false;
                startButton.setImageResource(2131231443);
                startButton.setBackgroundResource(2131231444);
                disableTick();
                setButtonsClickable(true, true, true, true, true);

                controlView.setValue(temperature, true);

                signalView.setBackgroundResource(2131231404);

            }

            @Override
            public void onScanOvertime() {
                scanTimedOut = true;
            }

            @Override
            public void onResponse(final byte[] data) {
                // A reply that arrives after the fragment has left its activity is dropped.
                // Parsing then runs on the UI thread, where pendingData is kept and the packet
                // handlers change views.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = HexUtil.bytesToHex(data).trim();

                        Logger.logDebug("TAG", "  收到蓝牙消息  " + str);
                        str = str.replace(" ", "");
                        // The chunk is split on the 55AA header with limit -1, so empty pieces are
                        // kept. For hex 55AA0102 55AA03 the pieces are '', '0102' and '03'. Each
                        // piece after the first is dispatched with the header put back, and '03'
                        // is also kept as pendingData.
                        String[] strList = str.split("55AA", -1);
                        if (strList.length > 0) {
                            String part1 = strList[0];//因为分割之后的字符串是一块一块的
                            // A non-empty first piece is text that came without a header, the rest
                            // of a packet cut off in the previous chunk. With pendingData '0102'
                            // and a chunk starting with '03', it becomes 55AA010203, which splits
                            // into two pieces and is dispatched whole.
                            if (!TextUtils.isEmpty(part1)) {
                                part1 = "55AA" + pendingData + part1;
                                String[] strList2 = part1.split("55AA");
                                if (strList2.length == 2) {//拼一起后等于2，代表是完整协议
                                    DataPacket.dispatch("55AA" + strList2[1], M2FunctionFragment.this);
                                } else if (strList2.length == 3) {//大于2，证明上次还有剩余数据
                                    DataPacket.dispatch("55AA" + strList2[2], M2FunctionFragment.this);
                                }
                            }
                            for (int i = 1; i < strList.length; i++) {
                                String curPach = "55AA" + strList[i];
                                DataPacket.dispatch(curPach, M2FunctionFragment.this);
                            }
                            // The text after the last header is always kept for the next chunk,
                            // whether or not it was parsed above. A chunk that ends with "55AA"
                            // keeps an empty trailing piece, so the leftover starts empty.
                            pendingData = strList[strList.length - 1];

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

    /**
     * Starts a new order. Type 0 grants 2400 seconds (4*10*60) and stores that value; any other
     * type reads the stored remaining_time, as onActivityResult does. Either way the counters,
     * charts and record are reset, and record_isupload is set to false so the next start uploads a
     * fresh record.
     */
    @Override
    protected void onVerificationResult(int type) {
        super.onVerificationResult(type);
        if (type == 0) {
            PrefsStore.putString("remaining_time", "" + (4 * 10 * 60));
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
            PrefsStore.putString("record_isupload", "false");
        } else {
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
        }

        elapsedSeconds = 0;
        // With 2400 seconds, levelStep is 800, so the progress image changes when 1600, 800 and 0
        // seconds are left.
        levelStep = remainingTime / 3;
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        PrefsStore.putString("record_isupload", "false");
        // Mode 5 has no fixed length: its stage lasts exactly as long as the paid time, so both
        // counters reach 0 on the same tick.
        if (mode == 5) {
            remainingSeconds = (int) remainingTime;
        }

        powerPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
    }

    /**
     * Makes this fragment the renewal callback and the click listener for every control; onClick
     * then tells the controls apart by view id.
     */
    @Override
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        mode1View.setOnClickListener(this);
        mode2View.setOnClickListener(this);
        mode3View.setOnClickListener(this);
        mode4View.setOnClickListener(this);
        mode5View.setOnClickListener(this);
        startButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        exitText.setOnClickListener(this);
        leftToggle.setOnClickListener(this);
        rightToggle.setOnClickListener(this);

    }


    /**
     * The flag is cleared before the thread starts, so a second call made while the first thread
     * is running starts nothing.
     */
    public void startTickThread() {
        if (threadStarted) {
            threadStarted = false;
            new TickThread().start();
        }
    }

    /**
     * Binds the views by id and publishes this fragment through instance. initListener and the BLE
     * callbacks use these views, so they must already be bound by then.
     */
    @Override
    public void initView() {
        super.initView();
        instance = this;
        controlView = rootView.findViewById(2131298205);
        mode1View = rootView.findViewById(2131297960);
        mode2View = rootView.findViewById(2131297961);
        mode3View = rootView.findViewById(2131297962);
        mode4View = rootView.findViewById(2131297963);
        mode5View = rootView.findViewById(2131297956);
        leftToggle = rootView.findViewById(2131297957);
        rightToggle = rootView.findViewById(2131297958);
        startButton = rootView.findViewById(2131297932);
        timeText = rootView.findViewById(2131298287);
        progressView = rootView.findViewById(2131297965);
        signalView = rootView.findViewById(2131297966);
        exitButton = rootView.findViewById(2131297931);
        exitText = rootView.findViewById(2131298286);
        DisplayMetrics dm = new android.util.DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        TempControlView.tempLocked = false;
    }


    /**
     * A mode click only changes state when the mode differs from lastMode. It then resets the
     * dial, sets needsReset so the next address 16 reply loads the new stage length, greys both
     * toggles and highlights the chosen mode. Modes 1 and 2 also force runState to 2, so their
     * runs start at level two.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131297956:
                mode = 5;
                M2ControlView.limitEnabled = false;
                if (lastMode != mode) {
                    controlView.reset();
                    lastMode = mode;
                    needsReset = true;
                    setModeIndicators(false, false);//开关按钮置灰
                    setButtonBackgrounds(false, false, false, false, true);
                    startReady = 0;
                }
                break;
            case 2131297957://这个是冷冻烫
                // In mode 5 a toggle picks the level, sends it at once and sets startReady so that
                // start is allowed. In any other mode the toggles are ignored.
                if (mode == 5) {
                    runState = 1;
                    startReady = 1;
                    setModeIndicators(true, false);
                    sendCommand(Command.LEVEL_ONE);
                }
                break;
            case 2131297958:
                if (mode == 5) {
                    runState = 2;
                    startReady = 1;
                    setModeIndicators(false, true);
                    sendCommand(Command.LEVEL_TWO);
                }
                break;
            case 2131297932:
                // While connected, the start button stops a running order or starts an idle one,
                // and a mode 5 start needs a toggle chosen first. With no paid time left it calls
                // initSdk instead of starting. When not connected, it only shows the reconnect
                // dialog.
                if (bleClient.isConnected()) {
                    if (running) {
                        // The stop is only requested here. The screen goes back to idle when the
                        // device replies at address 02 with content 00.
                        sendStopCommand();
                        cancelKeepAlive();

                    } else {
                        if (remainingTime > 0) {
                            if (mode > 0) {
                                if (mode == 5) {
                                    if (startReady == 1) {
                                        sendStartCommand();
                                        Logger.logDebug("test", "handler-------------" + startReady);

                                    } else {
                                        ToastUtil.showToastFresh(getActivity(), getString(2131821261));
                                    }


                                } else {
                                    sendStartCommand();
                                }
                            } else {
                                ToastUtil.showToastFresh(getActivity(), getString(2131821760));
                            }
                        } else {
                            if (mode == 5) {
                                if (startReady == 1) {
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
                    if (getActivity() != null) {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }

                break;

            case 2131297960:
                mode = 1;
                if (lastMode != mode) {
                    controlView.reset();
                    lastMode = mode;
                    needsReset = true;
                    setModeIndicators(false, false);
                    setButtonBackgrounds(true, false, false, false, false);
                    runState = 2;
                }
                break;
            case 2131297961:
                mode = 2;
                if (lastMode != mode) {
                    controlView.reset();
                    lastMode = mode;
                    needsReset = true;
                    setModeIndicators(false, false);
                    setButtonBackgrounds(false, true, false, false, false);
                    runState = 2;
                }
                break;

            case 2131297962:
                mode = 3;
                M2ControlView.limitEnabled = false;
                if (lastMode != mode) {
                    controlView.reset();
                    lastMode = mode;
                    needsReset = true;
                    setModeIndicators(false, false);
                    setButtonBackgrounds(false, false, true, false, false);
                }
                break;

            case 2131297963:
                mode = 4;
                M2ControlView.limitEnabled = false;
                if (lastMode != mode) {
                    controlView.reset();
                    lastMode = mode;
                    needsReset = true;
                    setModeIndicators(false, false);
                    setButtonBackgrounds(false, false, false, true, false);
                }
                break;
            // With paid time left, leaving needs confirmation through a prompt; with none, the
            // activity simply finishes. The text label next to the button below does the same.
            case 2131297931:
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;
            case 2131298286:
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;

        }
    }

    /**
     * START is queued before the keep-alive is rearmed. The fresh task from cancelKeepAlive first
     * runs after 6 s and then every 6 s, and it sends only while running is true.
     */
    private void sendStartCommand() {
        sendCommand(Command.START);
        cancelKeepAlive();
        keepAliveTimer.schedule(keepAliveTask, keepAliveMs, keepAliveMs);

    }


    private void enableTick() {
        tickEnabled = true;
    }

    private void disableTick() {
        tickEnabled = false;
    }

    private void sendStopCommand() {
        sendCommand(Command.STOP);

    }

    /**
     * Cancels the current task and puts in a new one, because java.util.Timer throws
     * IllegalStateException for a task that was already scheduled or cancelled. The Timer itself
     * stays alive for the next start.
     */
    private void cancelKeepAlive() {
        TimerTask task = keepAliveTask;
        if (task != null) {
            task.cancel();
            keepAliveTask = new KeepAliveTask();
        }
    }

    /**
     * 1 once a toggle has been chosen in mode 5, and back to 0 when mode 5 is selected again after
     * another mode. The start button checks it only in mode 5.
     */
    private int startReady = 0;//用于记录已经切换模式，开始按钮是否可点击

    /**
     * Handles one parsed packet by its two-character address: 02 is start or stop, 1D signal
     * level, 16 level applied with its stage length, 17 level turned off, 19 error code, 80 paid
     * time, 18 software version and 34 alarm. The address is compared without a null check, so a
     * packet is expected to always carry one.
     */
    @Override
    public void onDataReceived(DataPacket packet) {
        if (packet != null) {
            String dataAddress = packet.getAddress();
            String dataContent = packet.getContent();
            Logger.logDebug("test", "dataAddress--------------" + dataAddress + "---------dataContent------------" + dataContent);
            if (dataAddress.equals("02")) {
                // The device reports that it started. Power is sent, the panel slides up, the mode
                // buttons are locked and the first point of each chart is recorded. Ticking itself
                // starts only with a later address 16 reply while running is true.
                if (dataContent.equals("01")) {
                    if (AppDefaults.reducedPower) {
                        // Reduced power sends 75% of the dial value, cut to an int and clamped to
                        // 0 through 100.
                        int curTemp = (int) DecimalMath.multiply2(temperature, 0.75);
                        if (curTemp < 0) {
                            curTemp = 0;
                        }
                        if (curTemp > 100) {
                            curTemp = 100;
                        }
                        sendCommand(BleTimeCommand.buildPowerCommand(curTemp));
                    } else {
                        sendCommand(BleTimeCommand.buildPowerCommand(temperature));
                    }
                    slideUpPanel();
                    running = true;
                    startButton.setImageResource(2131231446);//进入运行界面开始按钮
                    startButton.setBackgroundResource(2131231445);
                    setButtonsClickable(false, false, false, false, false);

                    // The power chart gets a point only when it is empty or when the power differs
                    // from its last point, so a restart at the same power carries on the existing
                    // line.
                    if (powerPoints.size() > 0) {
                        if (powerPoints.get(powerPoints.size() - 1).getY() != powerLevel) {
                            Points points = new Points(elapsedSeconds, powerLevel);
                            powerPoints.add(points);
                        }
                    } else {
                        Points points = new Points(elapsedSeconds, powerLevel);
                        powerPoints.add(points);
                    }
                    // A mode change since the last run adds a step: (t, old mode) and then (t, new
                    // mode), after a repeated last point has been dropped.
                    if (modePoints.size() > 0) {
                        if (mode != modePoints.get(modePoints.size() - 1).getY()) {
                            if (modePoints.size() > 1 && modePoints.get(modePoints.size() - 1).getY() == modePoints.get(modePoints.size() - 2).getY()) {//删除重复模式值,
                                modePoints.remove(modePoints.size() - 1);
                            }
                            Points points = new Points(elapsedSeconds, modePoints.get(modePoints.size() - 1).getY());
                            Points points1 = new Points(elapsedSeconds, mode);
                            modePoints.add(points);
                            modePoints.add(points1);
                        }
                    } else {
                        Points points = new Points(elapsedSeconds, mode);
                        modePoints.add(points);
                    }


                    // Only the first start after verification uploads a new record; the flag then
                    // stays true until onVerificationResult resets it. A missing staff name or
                    // staff number is sent as 0.
                    if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                        String opposion = PrefsStore.getString2("djm_emp_name");//员工姓名和员工编号
                        String etainingNumber = PrefsStore.getString2("djm_uniquenumber");
                        if (TextUtils.isEmpty(opposion)) {
                            opposion = "0";
                        }
                        if (TextUtils.isEmpty(etainingNumber)) {
                            etainingNumber = "0";
                        }
                        operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                        operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                        operationRecord.setOptionname(opposion);
                        operationRecord.setOpid(etainingNumber);
                        operationRecord.setClientname(PrefsStore.getString2("client_name"));
                        operationRecord.setShopid(PrefsStore.getString2("shopid"));
                        operationRecord.setNumber(PrefsStore.getString2("consumable_number"));//耗材编号
                        operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                        operationRecord.setTime(String.valueOf(elapsedSeconds));  //秒值
                        operationRecord.setMode(String.valueOf(lastMode));
                        operationRecord.setPower(String.valueOf(powerLevel));   //上传功率值
                        operationRecord.setRecord(new Gson().toJson(modePoints));//坐标点数
                        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));//功率坐标列表
                        operationRecord.setDeviceid(PrefsStore.getString2("device_id"));//蓝牙id
                        operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                        RecordSync.uploadNewRecord(getContext(), operationRecord);
                        PrefsStore.putString("record_isupload", "true");
                    }
                    // The chosen level is sent again after start: the one in runState for modes 1,
                    // 2 and 5, and always level two for modes 3 and 4.
                    if (mode == 1 || mode == 2) {
                        if (runState == 1) {
                            sendCommand(Command.LEVEL_ONE);
                        } else if (runState == 2) {
                            sendCommand(Command.LEVEL_TWO);
                        }
                    } else if (mode == 3 || mode == 4) {
                        sendCommand(Command.LEVEL_TWO);
                    } else if (mode == 5) {
                        if (running) {
                            if (runState == 1) {
                                sendCommand(Command.LEVEL_ONE);
                            } else if (runState == 2) {
                                sendCommand(Command.LEVEL_TWO);
                            }
                        }
                    }
                } else if (dataContent.equals("00")) {
                    running = false;
                    startButton.setImageResource(2131231443);
                    startButton.setBackgroundResource(2131231444);
                    disableTick();
                    setButtonsClickable(true, true, true, true, true);
                    controlView.setValue(temperature, true);
                    try {
                        if (powerPoints != null && powerPoints.size() > 0) {
                            if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                                if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                    powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                }
                                Points points = new Points(elapsedSeconds, powerLevel);
                                powerPoints.add(points);

                            }
                        }
                        if (modePoints != null && modePoints.size() > 0) {
                            if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                                if (modePoints.size() > 1 && mode == modePoints.get(modePoints.size() - 2).getY()) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                                Points points = new Points(elapsedSeconds, mode);
                                modePoints.add(points);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else if (dataAddress.equals("1D")) {
                if (dataContent != null && !dataContent.equals("")) {
                    // The content is hex, so 0A gives level 10. A level command built from the
                    // value is sent back, and each level from 0 to 10 picks its own signal image;
                    // any other value leaves the image unchanged.
                    int signalLevel = Integer.parseInt(dataContent, 16);
                    sendCommand(BleTimeCommand.buildLevelCommand(signalLevel));
                    if (signalLevel == 10) {
                        signalView.setBackgroundResource(2131231404);
                    } else if (signalLevel == 9) {
                        signalView.setBackgroundResource(2131231412);
                    } else if (signalLevel == 8) {
                        signalView.setBackgroundResource(2131231411);
                    } else if (signalLevel == 7) {
                        signalView.setBackgroundResource(2131231410);
                    } else if (signalLevel == 6) {
                        signalView.setBackgroundResource(2131231409);
                    } else if (signalLevel == 5) {
                        signalView.setBackgroundResource(2131231408);
                    } else if (signalLevel == 4) {
                        signalView.setBackgroundResource(2131231407);
                    } else if (signalLevel == 3) {
                        signalView.setBackgroundResource(2131231406);
                    } else if (signalLevel == 2) {
                        signalView.setBackgroundResource(2131231405);
                    } else if (signalLevel == 1) {
                        signalView.setBackgroundResource(2131231403);
                    } else if (signalLevel == 0) {
                        signalView.setBackgroundResource(2131231402);
                    }


                }
            } else if (dataAddress.equals("16")) {
                // Content 00 means level one was applied. Modes 1 to 4 move to stage 2. With
                // needsReset, the level-one length is loaded: 300 s for mode 1, 600 s for mode 2
                // and the paid time for mode 5, with no new length for modes 3 and 4. Ticking
                // resumes only during a run.
                if (dataContent.equals("00")) {
                    //冷齿
                    if (mode == 1 || mode == 2) {
                        stage = 2;
                    } else if (mode == 3 || mode == 4) {
                        stage = 2;
                    }
                    runState = 1;
                    if (needsReset) {
                        if (mode == 1) {
                            remainingSeconds = mode1ResumeSeconds;
                        } else if (mode == 2) {
                            remainingSeconds = mode2ResumeSeconds;
                        } else if (mode == 5) {
                            remainingSeconds = (int) remainingTime;
                        }
                        needsReset = false;
                    }
                    if (running) {
                        enableTick();
                    }
                    if (mode != 5) {
                        // Modes 1 to 4 show how long the level will run; 300 s is shown as 5
                        // followed by the minute unit string.
                        ToastUtil.showToastFresh(getActivity(), getResources().getString(2131821490) + " " + formatDuration(remainingSeconds));
                    }
                    setModeIndicators(true, false);
                } else {
                    //烫齿
                    runState = 2;
                    if (needsReset) {
                        if (mode == 1) {
                            remainingSeconds = mode1Seconds;
                            stage = 1;
                            needsReset = false;
                        } else if (mode == 2) {
                            remainingSeconds = mode2Seconds;
                            stage = 1;
                            needsReset = false;
                        } else if (mode == 3) {
                            remainingSeconds = mode3Seconds;
                            stage = 2;
                            needsReset = false;
                        } else if (mode == 4) {
                            remainingSeconds = mode4Seconds;
                            stage = 2;
                            needsReset = false;
                        } else if (mode == 5) {
                            remainingSeconds = (int) remainingTime;
                            stage = 2;
                            needsReset = false;
                        }
                    }
                    if (running) {
                        enableTick();
                    }
                    if (mode != 5) {
                        ToastUtil.showToastFresh(getActivity(), getResources().getString(2131820656) + " " + formatDuration(remainingSeconds));
                    }
                    setModeIndicators(false, true);
                }
            } else if (dataAddress.equals("17")) {
                // Content 00 means the device turned the level off, so the run ends locally and
                // both toggles are greyed.
                if (dataContent.equals("00")) {
                    running = false;
                    controlView.setValue(temperature, true);

                    disableTick();

                    setModeIndicators(false, false);

                    startButton.setImageResource(2131231443);
                    setButtonsClickable(true, true, true, true, true);


                }
            } else if (dataAddress.equals("19")) {
                // The error code is read as hex for the error command, but shown as E0 followed by
                // the raw text, so content 05 shows E005. A stop is then requested.
                int output = Integer.parseInt(dataContent, 16);
                sendCommand(BleTimeCommand.buildErrorCommand(output));
                MessageDialog.showMessage(getActivity(), "E0" + dataContent);

                sendStopCommand();

            } else if (dataAddress.equals("02")) {
                if (dataContent.equals("00")) {
                    if (running) {
                        sendStopCommand();
                    }
                }

            } else if (dataAddress.equals("80")) {
                // The paid time from the device is decimal text, not hex: 120 means 120 seconds.
                // At 0 or below, the keep-alive and ticking stop.
                int output = Integer.parseInt(dataContent);
                remainingTime = output;
                timeText.setText(BleTimeCommand.formatTime(remainingTime));
                if (remainingTime <= 0) {
                    cancelKeepAlive();
                    disableTick();
                }
                Logger.logDebug("test", "" + Integer.parseInt(dataContent) + "--------------------Integer.parseInt(dataContent)--------" + BleTimeCommand.formatTime(remainingTime));
            } else if (dataAddress.equals("18")) {
                try {
                    // The version is saved and power 0 is sent; the about screen is then told to
                    // refresh.
                    PrefsStore.putString("software_version", dataContent);
                    sendCommand(BleTimeCommand.buildPowerCommand(0));//发送零温度
                    if (DjmAboutActivity.instance != null) {
                        DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dataAddress.equals("34")) {
                // After an alarm, message 2 stops querying, and the alarm is acknowledged with
                // ACK.
                alarmed = true;
                sendCommand(Command.ACK);
            }
        }
    }

    /**
     * A single worker thread, so queued commands run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Commands are written in call order on one background thread so the caller, usually the main
     * thread, does not block on the BLE write.
     */
    public synchronized void sendCommand(final byte[] data) { //整个View的命令发送筒
        try {
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    writeBytes(data);
                    Logger.logDebug("test", BleTimeCommand.toHexString(data));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBytes(byte[] arr) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(arr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity().isFinishing()) {
            sendCommand(Command.RELEASE);
            threadAlive = false;
            progressView.clearAnimation();

            if (powerPoints.size() > 0) {
                if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                    if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                    }
                    Points points = new Points(elapsedSeconds, powerLevel);
                    powerPoints.add(points);
                } else {
                    if (powerPoints.size() > 1 && powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                        powerPoints.remove(powerPoints.size() - 1);
                    }
                    Points points = new Points(elapsedSeconds, powerPoints.get(powerPoints.size() - 1).getY());
                    Points points1 = new Points(elapsedSeconds, powerLevel);
                    powerPoints.add(points);
                    powerPoints.add(points1);
                }
                if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                    if (modePoints.size() > 1 && mode == modePoints.get(modePoints.size() - 2).getY()) {
                        modePoints.remove(modePoints.size() - 1);
                    }
                    Points points = new Points(elapsedSeconds, mode);
                    modePoints.add(points);
                } else {
                    if (modePoints.size() > 1 && modePoints.get(modePoints.size() - 1).getY() == modePoints.get(modePoints.size() - 2).getY()) {
                        modePoints.remove(modePoints.size() - 1);
                    }
                    Points points = new Points(elapsedSeconds, modePoints.get(modePoints.size() - 1).getY());
                    Points points1 = new Points(elapsedSeconds, mode);
                    modePoints.add(points);
                    modePoints.add(points1);
                }

                operationRecord.setTime(String.valueOf(elapsedSeconds));  //秒值
                operationRecord.setPower(String.valueOf(powerLevel));   //上传功率值
                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));//功率坐标列表
                operationRecord.setRecord(new Gson().toJson(modePoints));//坐标点数
                RecordSync.syncRecord(getContext(), operationRecord);
            }

        }
        Logger.logDebug("test", "onstop");
    }

    @Override
    public void onDestroy() {
        // Keep-alive and ticking are stopped and the reconnect dialog is closed, so nothing keeps
        // running for a destroyed view.
        super.onDestroy();
        cancelKeepAlive();
        disableTick();
        ConfirmDialog.dismissCurrent();
    }

    @Override
    public void onDetach() {
        // These writes go straight through writeBytes on the calling thread rather than the
        // executor, so all three are sent before close runs; each still waits 20 ms first.
        super.onDetach();
        // Stop, zero power and close are written in order on every detach, then the client closes.
        writeBytes(Command.STOP);//订单结束
        writeBytes(Command.FINISH);//温度清零
        writeBytes(Command.RELEASE);
        try {
            if (bleClient != null) {
                bleClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected int getLayoutId() {
        return 2131493046;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // That request and result pair reloads the stored paid time through onVerificationResult
        // with type 1; any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (resultCode == 17) {
                onVerificationResult(1);

            }
        }
    }


    private String formatDuration(int seconds) {
        // Splits seconds into whole minutes and leftover seconds, joined with two unit strings.
        // 330 gives 5, the first unit, 30 and the second unit; 1500 gives only 25 and the first
        // unit. The local remainingSeconds hides the field with the same name.
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        if (remainingSeconds == 0)
            return minutes + this.getResources().getString(2131821355);
        return minutes + this.getResources().getString(2131821355) + remainingSeconds + this.getResources().getString(2131821563);
    }


    /**
     * 订单运行
     */
    class KeepAliveTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread and sends through ConnectHelper, not through the fragment's
            // executor, and only while running is true, so a stopped order sends nothing even if
            // the task is still scheduled.
            if (running) {
                ConnectHelper.send(ConnectHelper.KEEP_ALIVE);

            }
        }
    }

    /**
     * Each toggle shows its on image for true and its off image for false; passing false, false
     * greys both, as after a mode change or stage end.
     */
    private void setModeIndicators(boolean showLeft, boolean showRight) {
        if (showLeft) {
            leftToggle.setBackgroundResource(2131231057);
        } else {
            leftToggle.setBackgroundResource(2131231056);
        }
        if (showRight) {
            rightToggle.setBackgroundResource(2131231059);
        } else {
            rightToggle.setBackgroundResource(2131231058);
        }
    }

    /**
     * Sets the clickable flag of the mode buttons in order 1 to 5. The start reply passes all
     * false, which locks the modes during a run.
     */
    private void setButtonsClickable(boolean m1, boolean m2, boolean m3, boolean m4, boolean m5) {
        if (m1) {
            mode1View.setClickable(true);
        } else {
            mode1View.setClickable(false);
        }
        if (m2) {
            mode2View.setClickable(true);
        } else {
            mode2View.setClickable(false);
        }
        if (m3) {
            mode3View.setClickable(true);
        } else {
            mode3View.setClickable(false);
        }
        if (m4) {
            mode4View.setClickable(true);
        } else {
            mode4View.setClickable(false);
        }
        if (m5) {
            mode5View.setClickable(true);
        } else {
            mode5View.setClickable(false);
        }
    }

    /**
     * Shows the selected image for true and the plain image for false, in mode order 1 to 5;
     * onClick passes a single true for the chosen mode.
     */
    private void setButtonBackgrounds(boolean m1, boolean m2, boolean m3, boolean m4, boolean m5) {
        if (m1) {
            mode1View.setBackgroundResource(2131231074);
        } else {
            mode1View.setBackgroundResource(2131231073);
        }
        if (m2) {
            mode2View.setBackgroundResource(2131231076);
        } else {
            mode2View.setBackgroundResource(2131231075);
        }
        if (m3) {
            mode3View.setBackgroundResource(2131231078);
        } else {
            mode3View.setBackgroundResource(2131231077);
        }
        if (m4) {
            mode4View.setBackgroundResource(2131231080);
        } else {
            mode4View.setBackgroundResource(2131231079);
        }
        if (m5) {
            mode5View.setBackgroundResource(2131231416);
        } else {
            mode5View.setBackgroundResource(2131231415);
        }
    }

    //向上滑动动画效果
    private void slideUpPanel() {
        progressView.setVisibility(View.VISIBLE);
        // Moves the panel from 600 px below into place over 700 ms. Fill-after keeps it at the end
        // position until onStop clears the animation.
        Animation animation = new TranslateAnimation(0, 0, 600, 0);
        animation.setDuration(700);
        animation.setFillAfter(true);
        progressView.startAnimation(animation);
    }

    /**
     * Runs on the main thread, so it can change views directly. Message 1 is one second of
     * running, sent by TickThread. Message 2 is the delayed QUERY posted on connect.
     */
    public Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With paid time left and stage time left, a tick takes one second off the
                    // stage and the paid time and adds one to elapsed time. The progress image is
                    // updated on every tick that has paid time left.
                    if (remainingTime > 0) {
                        if (remainingSeconds > 0) {
                            //播放提示音-----------------------------------------
                            if (elapsedSeconds % 3 == 0) {
                                try {
                                    if (soundPool == null || soundId == 0) {//第一次
                                        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                        soundId = soundPool.load(getActivity(), 2131755013, 1);
                                    }
                                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            elapsedSeconds++;
                            remainingSeconds--;
                            remainingTime--;
                            // When a stage ends, mode 1 or 2 in stage 1 sends cold and waits for
                            // the address 16 reply to load the cold length. Every other case
                            // stops. FINISH is added only when the paid time has also run out.
                            if (remainingSeconds == 0) {//完成时发送停止命令
                                if (mode == 1) {
                                    // In stage 2 of mode 1 the run ends. In stage 1 it asks for
                                    // level one and sets needsReset, so the reply loads 300 s and
                                    // moves to stage 2, and ticking carries on without a restart.
                                    if (stage == 2) {
                                        if (remainingTime == 0) {
                                            sendCommand(Command.STOP);//停止
                                            sendCommand(Command.FINISH);//功率给0
                                        } else {
                                            sendCommand(Command.STOP);
                                        }

                                        setModeIndicators(false, false);
                                        startButton.setImageResource(2131231443);
                                        running = false;
                                        controlView.setValue(temperature, true);

                                        disableTick();
                                        setButtonsClickable(true, true, true, true, true);

                                        // runState 2 with needsReset means the next start in this
                                        // mode begins at level two with the full first-stage
                                        // length.
                                        runState = 2;
                                        needsReset = true;
                                    } else {
                                        runState = 1;
                                        needsReset = true;
                                        sendCommand(Command.LEVEL_ONE);
                                    }

                                } else if (mode == 2) {
                                    // Mode 2 follows the same two stages as mode 1, with a 600 s
                                    // second stage.
                                    if (stage == 2) {
                                        if (remainingTime == 0) {
                                            sendCommand(Command.STOP);//停止
                                            sendCommand(Command.FINISH);
                                        } else {
                                            sendCommand(Command.STOP);
                                        }

                                        setModeIndicators(false, false);
                                        startButton.setImageResource(2131231443);
                                        running = false;
                                        controlView.setValue(temperature, true);

                                        disableTick();
                                        setButtonsClickable(true, true, true, true, true);
                                        runState = 2;
                                        needsReset = true;
                                    } else {
                                        runState = 1;
                                        needsReset = true;
                                        sendCommand(Command.LEVEL_ONE);
                                    }

                                } else if (mode == 3 || mode == 4) {
                                    // Modes 3 and 4 have a single stage, so its end always stops
                                    // the run.
                                    if (remainingTime == 0) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);//停止
                                    }

                                    setModeIndicators(false, false);
                                    startButton.setImageResource(2131231443);
                                    running = false;
                                    controlView.setValue(temperature, true);

                                    disableTick();
                                    setButtonsClickable(true, true, true, true, true);

                                    needsReset = true;
                                } else if (mode == 5) {
                                    // In mode 5 the stage equals the paid time, so this branch
                                    // normally ends with both at 0 and sends FINISH as well.
                                    if (remainingTime == 0) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);//停止
                                    }
                                    startButton.setImageResource(2131231443);
                                    running = false;
                                    controlView.setValue(temperature, true);
                                    disableTick();
                                    setButtonsClickable(true, true, true, true, true);
                                }
                            }

                            // Every 20 seconds of elapsed time the charts are carried forward and
                            // the record is saved. With powerPoints [(0,50),(20,50)], at 40 s the
                            // last point is moved, giving [(0,50),(40,50)]. A new value at this
                            // moment is left to onTempChange, which has already logged it.
                            if (elapsedSeconds % 20 == 0) {
                                if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                                    if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                    }
                                    Points points = new Points(elapsedSeconds, powerLevel);
                                    powerPoints.add(points);
                                }
                                if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                                    if (modePoints.size() > 1 && mode == modePoints.get(modePoints.size() - 2).getY()) {
                                        modePoints.remove(modePoints.size() - 1);
                                    }
                                    Points points = new Points(elapsedSeconds, mode);
                                    modePoints.add(points);
                                }


                                operationRecord.setPower(String.valueOf(powerLevel));   //上传功率值
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(elapsedSeconds));  //秒值和本地数据库对应
                                operationRecord.setMode(String.valueOf(lastMode));
                                operationRecord.setRecord(new Gson().toJson(modePoints));//坐标点数
                                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));//功率坐标列表
                                RecordSync.saveLocalRecord(getContext(), operationRecord);//更新订单数据库

                                lastPowerLevel = powerLevel;
                            }
                            timeText.setText(BleTimeCommand.formatTime(remainingTime));

                        }

                        // levelStep is a third of the paid time at verification. With 2400 s and
                        // 800 per step, 2000 s left shows the second image, 1000 s the third, 500
                        // s the fourth and 0 the last; only more than 2400 s shows the first.
                        if (remainingTime > levelStep * 3) {
                            progressView.setBackgroundResource(2131231454);
                        } else if (remainingTime > levelStep * 2) {
                            progressView.setBackgroundResource(2131231455);
                        } else if (remainingTime > levelStep * 1) {
                            progressView.setBackgroundResource(2131231456);
                        } else if (remainingTime > 0) {
                            progressView.setBackgroundResource(2131231457);
                        } else {
                            progressView.setBackgroundResource(2131231458);
                        }


                    } else {
                        // The paid time is used up: STOP and FINISH are sent, both charts are
                        // closed at the current time, the record is synced, and ticking is
                        // switched off with needsReset set for the next order.
                        sendCommand(Command.STOP);//清零
                        sendCommand(Command.FINISH);

                        //添加持久点
                        if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                            if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                            }
                            Points points = new Points(elapsedSeconds, powerLevel);
                            powerPoints.add(points);

                        } else {
                            if (powerPoints.size() > 1 && powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.size() - 1);
                            }
                            Points points = new Points(elapsedSeconds, powerPoints.get(powerPoints.size() - 1).getY());
                            Points points1 = new Points(elapsedSeconds, powerLevel);
                            powerPoints.add(points);
                            powerPoints.add(points1);
                        }
                        if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                            if (modePoints.size() > 1 && mode == modePoints.get(modePoints.size() - 2).getY()) {
                                modePoints.remove(modePoints.size() - 1);
                            }
                            Points points = new Points(elapsedSeconds, mode);
                            modePoints.add(points);
                        } else {
                            if (modePoints.size() > 1 && modePoints.get(modePoints.size() - 1).getY() == modePoints.get(modePoints.size() - 2).getY()) {
                                modePoints.remove(modePoints.size() - 1);
                            }
                            Points points = new Points(elapsedSeconds, modePoints.get(modePoints.size() - 1).getY());
                            Points points1 = new Points(elapsedSeconds, mode);
                            modePoints.add(points);
                            modePoints.add(points1);
                        }
                        operationRecord.setTime(String.valueOf(elapsedSeconds));  //秒值和本地数据库对应
                        operationRecord.setPower(String.valueOf(powerLevel));   //上传功率值
                        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));//功率坐标列表
                        operationRecord.setRecord(new Gson().toJson(modePoints));//坐标点数
                        RecordSync.syncRecord(getContext(), operationRecord);
                        running = false;
                        startButton.setImageResource(2131231443);
                        disableTick();
                        needsReset = true;
                    }
                    break;

                case 2:
                    // Skipped after an address 34 reply, so an alarmed device is not queried
                    // again.
                    if (!alarmed) {
                        sendCommand(Command.QUERY);
                    }
                    break;


                default:
                    break;
            }
        }
    };

}
