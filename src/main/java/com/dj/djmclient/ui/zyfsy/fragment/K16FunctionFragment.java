/*
 * Runs a five-mode heating session on a Bluetooth device against a time budget in seconds, and
 * records how the power level and the mode change over that time. lazyLoad scans and connects
 * through BleClient. Each notification is turned into hex, cut into packets at the 55AA header and
 * handed to DataPacket.dispatch with this fragment as the BleCallback, and onDataReceived then
 * reacts by packet address. A background TickThread posts message 0x01 to uiHandler once a second
 * while the ticking flag is set. Each tick with phase countdown left consumes one second of both
 * the countdown and remainingTime, ends phases and saves the curves. Commands leave through
 * sendCommand, which queues them on one worker thread so their order is kept; views are looked up
 * in initView and lists, timers and listeners created in initListener, so both must run before BLE
 * callbacks and ticks arrive.
 */
package com.dj.djmclient.ui.zyfsy.fragment;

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
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Guideline;

import app.alert.MessageDialog;
import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.ConnectHelper;
import app.ble.DataPacket;
import app.command.Command;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.HexUtil;
import app.util.RenewManager;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.k13.wegit.K13ControlView;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.xdy.wegit.TempControlView;
import com.dj.djmclient.ui.zyfsy.activity.K16MainActivity;
import com.dj.djmclient.ui.zyfsy.wegit.K16ControlView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the one listener for BLE results, renewal checks, the reconnect dialog and the main
 * activity's version and remaining-time requests, so all these callbacks act on the same set of
 * fields below.
 */
public class K16FunctionFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener,
        K16MainActivity.SendVersionListener, K16MainActivity.RemainingTimeListener {

    /**
     * Set to the newest instance in initView, so other classes can reach it without holding a
     * reference.
     */
    public static K16FunctionFragment currentInstance;
    /**
     * Shared across instances; the tick handler builds it when it or soundId is still unset, then
     * plays the loaded sound.
     */
    public static SoundPool soundPool;
    /**
     * Shared record of the current order. It is replaced in initListener and onVerificationResult,
     * filled when the device reports a start, saved every 20 ticks, and synced when the time runs
     * out or the activity finishes.
     */
    public static DjmOperationRecord operationRecord;

    private ImageView modeOneView;
    private ImageView modeTwoView;
    private ImageView modeThreeView;
    private ImageView modeFourView;
    private ImageView modeFiveView;
    private ImageView leftSideButton;
    private ImageView rightSideButton;
    private ImageButton startButton;
    private Guideline guideline;
    private ImageButton backButton;
    private TextView backText;
    /**
     * 温度
     */
    K16ControlView tempControl;
    /**
     * 蓝牙控制类
     */
    BleClient bleClient;
    private TextView timeText;
    /**
     * Last value from the control view listener; it is handed back to tempControl.setTemperature
     * whenever heating stops.
     */
    private int currentTemp;
    /**
     * Power curve as (elapsedTime, powerLevel) points. A steady stretch is kept as its first and
     * latest point, and a change adds a corner pair, so [(0,1),(20,1)] followed by level 3 at
     * second 25 becomes [(0,1),(25,1),(25,3)].
     */
    private List<Points> powerPoints;
    /**
     * Mode curve, kept in the same two-points-per-stretch shape as powerPoints, with the mode
     * number as y.
     */
    private List<Points> recordPoints;
    /**
     * Drives the RefreshTask keep-alives; sendStart schedules a fresh task on it each time heating
     * is started.
     */
    private Timer refreshTimer;
    private RefreshTask refreshTask;
    private Timer tickTimer;
    private TickTask tickTask;
    /**
     * 订单进行中
     */
    private boolean running;
    /**
     * 剩余时间
     */
    private long remainingTime = 0L;
    /**
     * 每个模式倒计时时间
     */
    private int countdownSeconds = 30;
    /**
     * Phase lengths in seconds: mode 1 runs 1500 s (25 min) in its first phase and
     * mode1ReheatSeconds, 300 s, in its second.
     */
    private int mode1Seconds = 1500;
    private int mode1ReheatSeconds = 300;
    /**
     * Mode 2 uses 1800 s, then 600 s, in the same two-phase pattern as mode 1.
     */
    private int mode2Seconds = 1800;
    private int mode2ReheatSeconds = 600;
    private int pausedSeconds = 0;
    /**
     * Length of the single phase of mode 3: 2100 s.
     */
    private int mode3Seconds = 35 * 60;
    private int pendingSeconds = 0;
    /**
     * Length of the single phase of mode 4: 2400 s.
     */
    private int mode4Seconds = 40 * 60;
    /**
     * 剩余时间阈值，用来控制时间缓冲条的显示状况
     */
    private long warningThreshold = 0;
    /**
     * 当前工作模式
     */
    private int mode = 5;
    /**
     * Mode whose button look and reset were last applied. Clicking the mode already selected
     * changes nothing, and this value is what the saved record stores as the mode.
     */
    private int lastMode = 5;
    /**
     * While true, the next 0x16 packet loads a fresh countdown for the phase and then clears the
     * flag. Pausing and resuming within a phase therefore keeps the countdown already reached. A
     * mode change and each phase end set it again.
     */
    private boolean needsReset = true;
    /**
     * 当前加热阶段
     */
    private int heatPhase = 1;
    /**
     * heatState 1 or 2 picks LEVEL_ONE or LEVEL_TWO when the device confirms a start in modes 1, 2
     * and 5; while it is still at its starting 0, no level command follows the start in those
     * modes. heatPhase is 1 or 2, and in modes 1 and 2 the end of phase 2 stops the run.
     */
    private int heatState = 0;
    /**
     * 功率等级
     */
    private int powerLevel = 1;
    /**
     * Level at the latest 20-tick save, or at the latest control change during a run.
     */
    private int lastPowerLevel = 0;
    private int initialLevel = 1;
    /**
     * 剩余时间条
     */
    private ImageView timeIndicator;
    /**
     * 记录当前运行时间
     */
    private int elapsedTime;
    boolean ready = true;
    /**
     * Both the first delay and the period, in milliseconds, of the keep-alive task scheduled by
     * sendStart.
     */
    private long timeoutMillis = 6 * 1000;
    /**
     * 档位指示器
     */
    private ImageView levelIndicator;
    /**
     * 音效id
     */
    private int soundId = 0;
    /**
     * Set by an 0x34 packet. One second after connecting, message 0x02 sends QUERY again only if
     * this is still false.
     */
    boolean deviceReady = false;
    /**
     * Hex text of the last piece of the previous notification. It is joined to the next
     * notification's first piece to rebuild a packet split across the two.
     */
    String receiveBuffer = "";
    int counter = 0;
    /**
     * In mode 5 the start button works only after a side button has set this to 1. Choosing mode 5
     * again from another mode resets it to 0.
     */
    private int manualStart = 0;
    /**
     * Bound to the main looper. The tick and connection-check messages therefore touch views and
     * fields on the UI thread, even though TickThread and the connect callback post them.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // One tick of the order clock, posted by TickThread about once a second while
                // ticking is true.
                case 0x01:
                    // With time left, one second is used; at zero or below, the else branch closes
                    // the order.
                    if (remainingTime > 0) {
                        // A countdown of 0 stops all counting, so such a tick only refreshes the
                        // time bar below.
                        if (countdownSeconds > 0) {
                            // Checked before elapsedTime is raised, so the sound plays on the
                            // ticks that start at 0, 3, 6 and so on.
                            if (elapsedTime % 3 == 0) {
                                try {
                                    // soundId stays 0 until load has been called, which is the
                                    // signal to build the pool.
                                    if (soundPool == null || soundId == 0) {
                                        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                        soundId = soundPool.load(getActivity(), 2131755013, 1);

                                    }
                                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // All three counters step together, so elapsedTime counts the ticked
                            // seconds since the last verification.
                            elapsedTime++;
                            countdownSeconds--;
                            remainingTime--;
                            // The phase has just run out; what follows depends on the mode.
                            if (countdownSeconds == 0) {
                                if (mode == 1) {
                                    // Phase 2 is the last phase, so the run stops here. FINISH
                                    // is added only when the order's time is also used up. With
                                    // time left, a plain STOP lets the start button send START
                                    // again.
                                    if (heatPhase == 2) {
                                        //加热完成发送停止命令
                                        if (remainingTime == 0) {
                                            // STOP is queued before FINISH on the single worker
                                            // thread, so they are written in that order.
                                            sendCommand(Command.STOP);
                                            sendCommand(Command.FINISH);
                                        } else {
                                            sendCommand(Command.STOP);
                                        }
                                        // With the run over, both side buttons show off, the start
                                        // button returns to its idle image, and the mode buttons
                                        // can be clicked again.
                                        updateSideButtons(false, false);
                                        startButton.setImageResource(2131231443);
                                        running = false;
                                        tempControl.setTemperature(currentTemp, true);
                                        disableTicking();
                                        setControlsClickable(true, true, true, true, true);
                                        // heatState 2 makes a later start in this mode send
                                        // LEVEL_TWO, and needsReset makes the next 0x16 packet
                                        // load a full first-phase countdown again.
                                        heatState = 2;
                                        needsReset = true;
                                    } else {
                                        // Phase 1 is over. LEVEL_ONE is sent and needsReset is
                                        // set, so the next 0x16 packet with 00 moves to phase 2
                                        // and loads mode1ReheatSeconds. Ticking stays on, but with
                                        // the countdown at 0 no time is used until that packet
                                        // arrives. Example: 1500 ticks in phase 1, then 300 more
                                        // after the packet, then the stop branch above.
                                        heatState = 1;
                                        needsReset = true;
                                        sendCommand(Command.LEVEL_ONE);
                                    }
                                } else if (mode == 2) {
                                    // Mode 2 follows the mode 1 steps, with mode2Seconds and
                                    // mode2ReheatSeconds as its two phase lengths.
                                    if (heatPhase == 2) {
                                        //加热完成发送停止命令
                                        if (remainingTime == 0) {
                                            sendCommand(Command.STOP);
                                            sendCommand(Command.FINISH);
                                        } else {
                                            sendCommand(Command.STOP);
                                        }
                                        updateSideButtons(false, false);
                                        startButton.setImageResource(2131231443);
                                        running = false;
                                        tempControl.setTemperature(currentTemp, true);
                                        disableTicking();
                                        setControlsClickable(true, true, true, true, true);
                                        heatState = 2;
                                        needsReset = true;
                                    } else {
                                        // Same hand-over as in mode 1: LEVEL_ONE now, and the next
                                        // 0x16 packet with 00 loads the 600 s second phase.
                                        heatState = 1;
                                        needsReset = true;
                                        sendCommand(Command.LEVEL_ONE);
                                    }
                                } else if (mode == 3 || mode == 4) {
                                    //加热完成发送停止命令
                                    if (remainingTime == 0) {
                                        // Modes 3 and 4 have a single phase, so its end always
                                        // stops the run; FINISH is added only when the order's
                                        // time is also gone.
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);
                                    }
                                    updateSideButtons(false, false);
                                    startButton.setImageResource(2131231443);
                                    running = false;
                                    tempControl.setTemperature(currentTemp, true);
                                    disableTicking();
                                    setControlsClickable(true, true, true, true, true);
                                    // needsReset makes the next start load the mode's full length
                                    // again.
                                    needsReset = true;
                                } else if (mode == 5) {
                                    if (remainingTime == 0) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);
                                    }
                                    //加热完成发送停止命令
                                    startButton.setImageResource(2131231443);
                                    running = false;
                                    tempControl.setTemperature(currentTemp, true);
                                    disableTicking();
                                    setControlsClickable(true, true, true, true, true);
                                }
                            }
                            // Every 20 ticked seconds, the curves are extended to now and the
                            // record is saved locally. Level and mode changes are recorded
                            // elsewhere, so this step only stretches an unchanged last value.
                            if (elapsedTime % 20 == 0) {
                                //记录功率曲线
                                if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                                    // Example: [(0,3),(20,3)] at second 40, with the level still
                                    // 3, drops (20,3) and adds (40,3), giving [(0,3),(40,3)], so a
                                    // flat stretch stays at two points.
                                    if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                    }
                                    Points point_start = new Points(elapsedTime, powerLevel);
                                    powerPoints.add(point_start);
                                }
                                // The same stretching for the mode curve, with the mode as the y
                                // value.
                                if (mode == recordPoints.get(recordPoints.size() - 1).getY()) {
                                    if (recordPoints.size() > 1 && mode == recordPoints.get(recordPoints.size() - 2).getY()) {
                                        recordPoints.remove(recordPoints.size() - 1);
                                    }
                                    Points point_start = new Points(elapsedTime, mode);
                                    recordPoints.add(point_start);
                                }
                                // The record's mode comes from lastMode, and cid is read from the
                                // stored preferences at each save.
                                operationRecord.setPower(String.valueOf(powerLevel));
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(elapsedTime));
                                operationRecord.setMode(String.valueOf(lastMode));
                                operationRecord.setRecord(new Gson().toJson(recordPoints));
                                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                                // saveLocalRecord is used for these periodic snapshots; the final
                                // record at the end of the order goes to RecordSync.syncRecord
                                // instead.
                                RecordSync.saveLocalRecord(getContext(), operationRecord);
                                //记录最后一次的功率
                                lastPowerLevel = powerLevel;
                            }
                            // The time text is refreshed only on ticks that used a second.
                            timeText.setText(BleTimeCommand.formatTime(remainingTime));
                        }
                        // warningThreshold is a third of the time set at verification. Example:
                        // 2400 s gives 800, so the bar shows the second image while more than 1600
                        // s remain, the third above 800, the fourth above 0 and the last at 0. The
                        // first image appears only while remainingTime exceeds three thresholds,
                        // that is, the starting amount.
                        if (remainingTime > warningThreshold * 3) {
                            timeIndicator.setBackgroundResource(2131231454);
                        } else if (remainingTime > warningThreshold * 2) {
                            timeIndicator.setBackgroundResource(2131231455);
                        } else if (remainingTime > warningThreshold * 1) {
                            timeIndicator.setBackgroundResource(2131231456);
                        } else if (remainingTime > 0) {
                            timeIndicator.setBackgroundResource(2131231457);
                        } else {
                            timeIndicator.setBackgroundResource(2131231458);
                        }
                    } else {
                        // Time is used up: the order is closed with STOP then FINISH, the curves
                        // get a final point, and the whole record is synced. Example: mode 3 with
                        // 300 s left and a 2100 s countdown reaches zero with 1800 s of countdown
                        // still pending, so the next tick lands here.
                        sendCommand(Command.STOP);
                        sendCommand(Command.FINISH);
                        //记录功率曲线
                        if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                            // Level unchanged: the flat stretch is moved up to the final second,
                            // as in the 20-tick step.
                            if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                            }
                            Points point_start = new Points(elapsedTime, powerLevel);
                            powerPoints.add(point_start);
                        } else {
                            // Level changed since the last point: a corner pair closes the old
                            // level and opens the new one at the same second. Example:
                            // [(0,2),(20,2)] with level 4 at second 60 becomes
                            // [(0,2),(60,2),(60,4)].
                            if (powerPoints.size() > 1 && powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.size() - 1);
                            }
                            Points point_start = new Points(elapsedTime, powerPoints.get(powerPoints.size() - 1).getY());
                            Points point = new Points(elapsedTime, powerLevel);
                            powerPoints.add(point_start);
                            powerPoints.add(point);
                        }
                        // The same closing step for the mode curve.
                        if (mode == recordPoints.get(recordPoints.size() - 1).getY()) {
                            if (recordPoints.size() > 1 && mode == recordPoints.get(recordPoints.size() - 2).getY()) {
                                recordPoints.remove(recordPoints.size() - 1);
                            }
                            Points point_start = new Points(elapsedTime, mode);
                            recordPoints.add(point_start);
                        } else {
                            if (recordPoints.size() > 1 && recordPoints.get(recordPoints.size() - 1).getY() == recordPoints.get(recordPoints.size() - 2).getY()) {
                                recordPoints.remove(recordPoints.size() - 1);
                            }
                            Points point_start = new Points(elapsedTime, recordPoints.get(recordPoints.size() - 1).getY());
                            Points point = new Points(elapsedTime, mode);
                            recordPoints.add(point_start);
                            recordPoints.add(point);
                        }
                        operationRecord.setTime(String.valueOf(elapsedTime));
                        operationRecord.setPower(String.valueOf(powerLevel));
                        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                        operationRecord.setRecord(new Gson().toJson(recordPoints));
                        // Unlike the periodic saves, the finished record is passed to syncRecord.
                        RecordSync.syncRecord(getContext(), operationRecord);
                        //加热完成发送停止命令
                        running = false;
                        startButton.setImageResource(2131231443);
                        // With ticking off, TickThread posts no more ticks until an 0x16 packet
                        // arrives during a run.
                        disableTicking();
                        needsReset = true;
                    }
                    break;
                // Posted once, one second after connecting; it repeats QUERY if the device has not
                // yet answered with an 0x34 packet.
                case 0x02:
                    if (!deviceReady) {
                        sendCommand(Command.QUERY);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    boolean scanTimedOut = false;
    boolean ticking = false;
    boolean fragmentAlive = true;

    /**
     * A cancelled TimerTask cannot be scheduled again, so a fresh RefreshTask replaces it and the
     * next sendStart can schedule that one. Does nothing while refreshTask is null, that is,
     * before initListener.
     */
    private void cancelRefreshTask() {
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = new RefreshTask();
        }
    }

    /**
     * Builds the BLE client, configures it with the stored device_code and the fixed second name,
     * wires the connection and data callbacks, then starts scanning. tempControl must already be
     * looked up by initView, since the client is handed to it.
     */
    @Override
    public void lazyLoad() {
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("K16");
        bleClient.initUUID();
        tempControl.setBleClient(bleClient);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            // On connect, the address is stored without colons in upper case, so 12:34:56:ab:cd:ef
            // becomes 123456ABCDEF. Other open screens are told through their handlers, the mode
            // and start buttons become clickable, and QUERY goes out with a one-second follow-up
            // check.
            @Override
            public void onConnected() {
                ToastUtil.showToastFresh(getContext(), getString(2131820679));
                //记录连接的设备id
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                // Each screen is notified only when its static instance exists.
                if (null != DjmAboutActivity.instance) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (null != DjmSetFragment.instance) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                LocationHelper.startLocation(getActivity());
                modeOneView.setClickable(true);
                modeTwoView.setClickable(true);
                modeThreeView.setClickable(true);
                modeFourView.setClickable(true);
                modeFiveView.setClickable(true);
                startButton.setClickable(true);
                sendCommand(Command.QUERY);
                uiHandler.sendEmptyMessageDelayed(0x02, 1000);
                ConfirmDialog.dismissCurrent();
            }

            // Clears the stored device details, shows the reconnect dialog if the fragment is
            // still attached, and rescans. The UI returns to its stopped state while remainingTime
            // is kept, so after reconnecting the start button can start again.
            @Override
            public void onDisconnect() {
                if (getActivity() != null) {
                    PrefsStore.putString("device_id", "");
                    PrefsStore.putString("software_version", "");
                    PrefsStore.putString("device_shop_name", "");
                }
                if (null != DjmAboutActivity.instance) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }
                if (null != DjmSetFragment.instance) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                    Logger.logDebug("test", "------------onDisconnect---------");
                }
                setControlsClickable(true, true, true, true, true);
                startButton.setImageResource(2131231443);
                startButton.setClickable(true);
                bleClient.startScan();
                running = false;
                startButton.setImageResource(2131231443);
                startButton.setBackgroundResource(2131231444);
                disableTicking();
                setControlsClickable(true, true, true, true, true);
                tempControl.setTemperature(currentTemp, true);
                levelIndicator.setBackgroundResource(2131231404);
            }

            // Records the timeout in scanTimedOut only; no rescan is started here.
            @Override
            public void onScanOvertime() {
                scanTimedOut = true;
            }

            // Runs the parsing on the UI thread, so receiveBuffer and the packet handling are
            // touched from that one thread. Data arriving for a detached fragment is dropped.
            @Override
            public void onResponse(byte[] data) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = HexUtil.bytesToHex(data).trim();
                        Logger.logDebug("TAG", "  收到蓝牙消息  " + content);
                        // Spaces in the hex form are removed before searching for the 55AA header.
                        String preText = content.replace(" ", "");
                        // The hex text is cut at every "55AA" header. Piece 0 is the tail of a
                        // packet whose header came in an earlier notification, and each later
                        // piece is a whole packet body. Trailing empty pieces are kept, so a
                        // notification that ends in "55AA" leaves an empty last piece.
                        String[] allData = preText.split("55AA", -1);
                        if (allData.length > 0) {
                            // Piece 0 finishes a packet begun in an earlier notification, so it is
                            // joined to the kept tail and split again.
                            String curEntireData = allData[0];
                            if (!TextUtils.isEmpty(curEntireData)) {
                                // Joining can itself form a header across the seam. Example: a
                                // kept tail of 1255 and a piece 0 of AA34 give 55AA1255AA34, which
                                // splits into three parts, and the last part goes out as 55AA34.
                                // With no header formed there are two parts, and the whole joined
                                // text is sent.
                                String allRest = "55AA" + receiveBuffer + curEntireData;
                                String[] currentRest = allRest.split("55AA");
                                if (currentRest.length == 2) {
                                    DataPacket.dispatch("55AA" + currentRest[1], K16FunctionFragment.this);
                                } else if (currentRest.length == 3) {
                                    DataPacket.dispatch("55AA" + currentRest[2], K16FunctionFragment.this);
                                }
                            }
                            // Pieces from index 1 on each began with a header in this notification
                            // and are sent as whole packets. Empty pieces, from two headers in a
                            // row or from a trailing header, are skipped.
                            for (int i = 1; i < allData.length; i++) {
                                if (!TextUtils.isEmpty(allData[i])) {
                                    DataPacket.dispatch("55AA" + allData[i], K16FunctionFragment.this);
                                }
                            }
                            // The last piece is kept so that the next notification's piece 0 can
                            // be appended to it; with no header the new text is added to the kept
                            // tail. It has also been dispatched above as it stands.
                            receiveBuffer = allData.length == 1 ? receiveBuffer + allData[0] : allData[allData.length - 1];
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
     * Waits 20 ms before each write. With synchronized and the single command thread, consecutive
     * writes are at least that far apart. Write failures are only logged, so callers never see
     * them.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBleData(byte[] data) {
        try {
            try {
                //写入前短暂延时
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Nothing is written before lazyLoad has created the client.
            if (bleClient != null) {
                bleClient.writeData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVerificationResult(int statusCode) {
        super.onVerificationResult(statusCode);
        if (statusCode == 0) {
            PrefsStore.putString("remaining_time", "2400");
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
            PrefsStore.putString("record_isupload", "false");
        } else {
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
        }
        elapsedTime = 0;
        // Thirds used by the time bar: 2400 s gives 800.
        warningThreshold = remainingTime / 3;
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        // Set in both branches, so the next start reply uploads a new record.
        PrefsStore.putString("record_isupload", "false");
        // Mode 5 has no fixed phase length; its countdown is the whole remaining time.
        if (mode == 5) {
            countdownSeconds = (int) remainingTime;
        }
        //初始化集合
        powerPoints = new ArrayList<>();
        // Fresh lists and a fresh record make the curves of the new order start again at
        // elapsedTime 0.
        recordPoints = new ArrayList<>();
        //初始化对象
        operationRecord = new DjmOperationRecord();
    }

    @Override
    public void onTimeChanged(String string) {
        Logger.logDebug("test", "--------------time--------" + string + "-------------" + Long.parseLong(PrefsStore.getString2("remaining_time")));
        remainingTime = Long.parseLong(string);
        timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
    }

    /**
     * Only sends START and restarts the keep-alive schedule; the running state and the UI change
     * when the device answers with an 0x02 packet.
     */
    private void sendStart() {
        sendCommand(Command.START);
        cancelRefreshTask();
        // Timer.schedule throws for a task that was already scheduled, which is why
        // cancelRefreshTask runs first.
        refreshTimer.schedule(refreshTask, timeoutMillis, timeoutMillis);
    }

    /**
     * TickThread checks this flag once a second; ticking is switched on only by an 0x16 packet
     * received during a run.
     */
    private void enableTicking() {
        ticking = true;
    }

    private void disableTicking() {
        ticking = false;
    }

    /**
     * The UI resets when the device confirms with an 0x02 packet holding 00, or with an 0x17
     * packet.
     */
    private void sendStop() {
        sendCommand(Command.STOP);
    }

    @Override
    public void onDataReceived(DataPacket dataPacket) {
        if (dataPacket == null) {
            return;
        }
        String dataAddress = dataPacket.getAddress();
        String dataContent = dataPacket.getContent();
        Logger.logDebug("test", "dataAddress--------------" + dataAddress + "---------dataContent------------" + dataContent);
        if (dataAddress.equals("02")) {
            // 01: the device has started. Ticking does not begin here; it waits for an 0x16 packet
            // while running is true.
            if (dataContent.equals("01")) {
                //开始加热
                slideInIndicator();
                running = true;
                startButton.setImageResource(2131231446);
                startButton.setBackgroundResource(2131231445);
                // The mode buttons stay unclickable until a stop or a disconnect, so the mode
                // cannot be changed through them mid-run.
                setControlsClickable(false, false, false, false, false);
                //记录功率曲线
                if (powerPoints.size() > 0) {
                    // A start at the same level as the last point adds nothing; a different level
                    // adds a new point at the current second.
                    if (powerPoints.get(powerPoints.size() - 1).getY() != powerLevel) {
                        Points point = new Points(elapsedTime, powerLevel);
                        powerPoints.add(point);
                    }
                } else {
                    Points point = new Points(elapsedTime, powerLevel);
                    powerPoints.add(point);
                }
                //记录时长x线
                if (recordPoints.size() > 0) {
                    // A mode that differs from the last point gets a corner pair, the same shape
                    // the power curve uses on a change.
                    if (mode != recordPoints.get(recordPoints.size() - 1).getY()) {
                        if (recordPoints.size() > 1 && recordPoints.get(recordPoints.size() - 1).getY() == recordPoints.get(recordPoints.size() - 2).getY()) {
                            recordPoints.remove(recordPoints.size() - 1);
                        }
                        Points point_start = new Points(elapsedTime, recordPoints.get(recordPoints.size() - 1).getY());
                        Points point = new Points(elapsedTime, mode);
                        recordPoints.add(point_start);
                        recordPoints.add(point);
                    }
                } else {
                    Points point = new Points(elapsedTime, mode);
                    recordPoints.add(point);
                }
                // Uploads a new record only once per order. Verification sets the flag to false
                // and this block sets it to true, so restarts within the same order skip it. An
                // empty operator name or number is stored as 0.
                if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                    String optionname = PrefsStore.getString2("djm_emp_name");
                    String opid = PrefsStore.getString2("djm_uniquenumber");
                    if (TextUtils.isEmpty(optionname)) {
                        optionname = "0";
                    }
                    if (TextUtils.isEmpty(opid)) {
                        opid = "0";
                    }
                    operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                    operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                    operationRecord.setOptionname(optionname);
                    operationRecord.setOpid(opid);
                    operationRecord.setClientname(PrefsStore.getString2("client_name"));
                    operationRecord.setShopid(PrefsStore.getString2("shopid"));
                    operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                    operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                    operationRecord.setTime(String.valueOf(elapsedTime));
                    operationRecord.setMode(String.valueOf(lastMode));
                    operationRecord.setPower(String.valueOf(powerLevel));
                    operationRecord.setRecord(new Gson().toJson(recordPoints));
                    operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                    operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                    operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                    //新开局
                    RecordSync.uploadNewRecord(getContext(), operationRecord);
                    PrefsStore.putString("record_isupload", "true");
                }
                // After the start, the level command follows. Modes 3 and 4 always use LEVEL_TWO,
                // while modes 1, 2 and 5 go by heatState and send nothing while it is still 0.
                if (mode == 1) {
                    if (heatState == 1) {
                        sendCommand(Command.LEVEL_ONE);
                    } else if (heatState == 2) {
                        sendCommand(Command.LEVEL_TWO);
                    }
                } else if (mode == 2) {
                    if (heatState == 1) {
                        sendCommand(Command.LEVEL_ONE);
                    } else if (heatState == 2) {
                        sendCommand(Command.LEVEL_TWO);
                    }
                } else if (mode == 3) {
                    sendCommand(Command.LEVEL_TWO);
                } else if (mode == 4) {
                    sendCommand(Command.LEVEL_TWO);
                } else if (mode == 5) {
                    if (running) {
                        if (heatState == 1) {
                            sendCommand(Command.LEVEL_ONE);
                        } else if (heatState == 2) {
                            sendCommand(Command.LEVEL_TWO);
                        }
                    }
                }
            } else if (dataContent.equals("00")) {
                //结束加热
                running = false;
                // 00: heating stopped. The view goes back to idle, and each curve is stretched to
                // now when its value did not change; a changed value gets no point here.
                startButton.setImageResource(2131231443);
                startButton.setBackgroundResource(2131231444);
                disableTicking();
                setControlsClickable(true, true, true, true, true);
                tempControl.setTemperature(currentTemp, true);
                // Errors while extending the curves are only logged, so the stop handling above
                // still stands.
                try {
                    if (null != powerPoints && powerPoints.size() > 0) {
                        if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                            if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                            }
                            Points point_start = new Points(elapsedTime, powerLevel);
                            powerPoints.add(point_start);
                        }
                    }
                    if (null != recordPoints && recordPoints.size() > 0) {
                        if (mode == recordPoints.get(recordPoints.size() - 1).getY()) {
                            if (recordPoints.size() > 1 && mode == recordPoints.get(recordPoints.size() - 2).getY()) {
                                recordPoints.remove(recordPoints.size() - 1);
                            }
                            Points point_start = new Points(elapsedTime, mode);
                            recordPoints.add(point_start);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (dataAddress.equals("1D")) {
            // The level arrives as hex, so "0A" is 10. It is echoed back with buildLevelCommand first.
            // Values above 10 are echoed but leave the indicator unchanged, and non-hex content
            // throws.
            if (null != dataContent && !dataContent.equals("")) {
                int degree = Integer.parseInt(dataContent, 16);
                sendCommand(BleTimeCommand.buildLevelCommand(degree));
                // Level 10 uses the same image that onDisconnect sets.
                if (degree == 0x0A) {
                    levelIndicator.setBackgroundResource(2131231404);
                } else if (degree == 0x09) {
                    levelIndicator.setBackgroundResource(2131231412);
                } else if (degree == 0x08) {
                    levelIndicator.setBackgroundResource(2131231411);
                } else if (degree == 0x07) {
                    levelIndicator.setBackgroundResource(2131231410);
                } else if (degree == 0x06) {
                    levelIndicator.setBackgroundResource(2131231409);
                } else if (degree == 0x05) {
                    levelIndicator.setBackgroundResource(2131231408);
                } else if (degree == 0x04) {
                    levelIndicator.setBackgroundResource(2131231407);
                } else if (degree == 0x03) {
                    levelIndicator.setBackgroundResource(2131231406);
                } else if (degree == 0x02) {
                    levelIndicator.setBackgroundResource(2131231405);
                } else if (degree == 0x01) {
                    levelIndicator.setBackgroundResource(2131231403);
                } else if (degree == 0x00) {
                    levelIndicator.setBackgroundResource(2131231402);
                }
            }
        } else if (dataAddress.equals("16")) {
            // 00 selects heatState 1 and lights the left side button, and in modes 1 to 4 marks
            // phase 2. Any other content selects heatState 2 and lights the right side button.
            if (dataContent.equals("00")) {
                if (mode == 1 || mode == 2) {
                    heatPhase = 2;
                } else if (mode == 3 || mode == 4) {
                    heatPhase = 2;
                }
                heatState = 1;
                // The countdown is loaded only when needsReset is set. In this branch modes 3 and
                // 4 keep their current countdown, while the flag is still cleared.
                if (needsReset) {
                    if (mode == 1) {
                        countdownSeconds = mode1ReheatSeconds;
                    } else if (mode == 2) {
                        countdownSeconds = mode2ReheatSeconds;
                    } else if (mode == 5) {
                        countdownSeconds = (int) remainingTime;
                    }
                    needsReset = false;
                }
                // An 0x16 packet that arrives before a start only updates the state; the clock
                // runs only during a run.
                if (running) {
                    enableTicking();
                }
                // Mode 5 shows no phase toast, since its countdown is the whole remaining time.
                if (mode != 5) {
                    ToastUtil.showToastFresh(getActivity(), getResources().getString(2131821490) + " " + formatDuration(countdownSeconds));
                }
                updateSideButtons(true, false);
            } else {
                heatState = 2;
                // First load of a phase. Example: mode 1 loads 1500 s and marks phase 1, while
                // modes 3, 4 and 5 are marked as phase 2 at once.
                if (needsReset) {
                    if (mode == 1) {
                        countdownSeconds = mode1Seconds;
                        heatPhase = 1;
                        needsReset = false;
                    } else if (mode == 2) {
                        countdownSeconds = mode2Seconds;
                        heatPhase = 1;
                        needsReset = false;
                    } else if (mode == 3) {
                        countdownSeconds = mode3Seconds;
                        heatPhase = 2;
                        needsReset = false;
                    } else if (mode == 4) {
                        countdownSeconds = mode4Seconds;
                        heatPhase = 2;
                        needsReset = false;
                    } else if (mode == 5) {
                        countdownSeconds = (int) remainingTime;
                        heatPhase = 2;
                        needsReset = false;
                    }
                }
                if (running) {
                    enableTicking();
                }
                if (mode != 5) {
                    // Example: 1500 s formats as 25 followed by the first unit string, and 330 s
                    // as 5, the first unit, 30, the second unit.
                    ToastUtil.showToastFresh(getActivity(), getResources().getString(2131820656) + " " + formatDuration(countdownSeconds));
                }
                updateSideButtons(false, true);
            }
        } else if (dataAddress.equals("17")) {
            // 00: the run ends in the UI as it does at a phase end, but no command is sent.
            if (dataContent.equals("00")) {
                running = false;
                tempControl.setTemperature(currentTemp, true);
                disableTicking();
                updateSideButtons(false, false);
                startButton.setImageResource(2131231443);
                setControlsClickable(true, true, true, true, true);
            }
        } else if (dataAddress.equals("19")) {
            // The hex code is echoed back with buildErrorCommand and shown as E0 followed by the
            // content, so 03 shows E003; a STOP follows. Non-hex content makes parseInt throw
            // before any of this.
            sendCommand(BleTimeCommand.buildErrorCommand(Integer.parseInt(dataContent, 16)));
            MessageDialog.showMessage(getActivity(), "E0" + dataContent);
            sendStop();
        } else if (dataAddress.equals("02")) {
            if (dataContent.equals("00")) {
                if (running) {
                    sendStop();
                }
            }
        } else if (dataAddress.equals("80")) {
            //刷新剩余时间
            remainingTime = Integer.parseInt(dataContent);
            // The content is read as decimal here, unlike the hex parsing of 1D and 19. At zero or
            // below, keep-alives and ticking stop, but the closing branch of the tick handler is
            // not run from here.
            timeText.setText(BleTimeCommand.formatTime(remainingTime));
            if (remainingTime <= 0) {
                cancelRefreshTask();
                disableTicking();
            }
            Logger.logDebug("test", Integer.parseInt(dataContent) + "--------------------Integer.parseInt(dataContent)--------" + (BleTimeCommand.formatTime(remainingTime)));
        } else if (dataAddress.equals("18")) {
            try {
                //记录当前连接设备的版本号
                PrefsStore.putString("software_version", dataContent);
                // After the version is stored, buildPowerCommand(0) is sent and the about screen
                // is notified if it exists.
                sendCommand(BleTimeCommand.buildPowerCommand(0));
                if (null != DjmAboutActivity.instance) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataAddress.equals("34")) {
            // Readiness stops the QUERY retry of message 0x02, and ACK is sent back.
            deviceReady = true;
            sendCommand(Command.ACK);
        }
    }

    /**
     * Shows the time bar and slides it 600 px up into place over 700 ms; fillAfter keeps it at the
     * end position once the animation stops.
     */
    private void slideInIndicator() {
        timeIndicator.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 600f,
                TranslateAnimation.ABSOLUTE, 0f);
        slide.setDuration(700);
        slide.setFillAfter(true);
        timeIndicator.startAnimation(slide);
    }

    /**
     * Splits whole seconds into minutes and seconds and joins them with two resource strings,
     * leaving out the second part when the seconds are 0. Example: 330 gives 5 and 30, and 1500
     * gives 25 alone.
     */
    private String formatDuration(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        if (seconds == 0) {
            return minutes + getResources().getString(2131821355);
        } else {
            return minutes + getResources().getString(2131821355) + seconds + getResources().getString(2131821563);
        }
    }

    /**
     * Each flag picks the on or off image of its side button; (false, false) shows both off.
     */
    private void updateSideButtons(boolean leftOn, boolean rightOn) {
        if (leftOn) {
            leftSideButton.setBackgroundResource(2131231057);
        } else {
            leftSideButton.setBackgroundResource(2131231056);
        }
        if (rightOn) {
            rightSideButton.setBackgroundResource(2131231059);
        } else {
            rightSideButton.setBackgroundResource(2131231058);
        }
    }

    /**
     * Sets the clickability of the five mode views from the five flags in order; the start and
     * side buttons are not touched.
     */
    private void setControlsClickable(boolean m1, boolean m2, boolean m3, boolean m4, boolean m5) {
        if (m1) {
            modeOneView.setClickable(true);
        } else {
            modeOneView.setClickable(false);
        }
        if (m2) {
            modeTwoView.setClickable(true);
        } else {
            modeTwoView.setClickable(false);
        }
        if (m3) {
            modeThreeView.setClickable(true);
        } else {
            modeThreeView.setClickable(false);
        }
        if (m4) {
            modeFourView.setClickable(true);
        } else {
            modeFourView.setClickable(false);
        }
        if (m5) {
            modeFiveView.setClickable(true);
        } else {
            modeFiveView.setClickable(false);
        }
    }

    /**
     * Picks the selected or unselected image for each mode view in order; callers pass one true
     * flag to mark the current mode.
     */
    private void setControlBackgrounds(boolean m1, boolean m2, boolean m3, boolean m4, boolean m5) {
        if (m1) {
            modeOneView.setBackgroundResource(2131231251);
        } else {
            modeOneView.setBackgroundResource(2131231250);
        }
        if (m2) {
            modeTwoView.setBackgroundResource(2131231253);
        } else {
            modeTwoView.setBackgroundResource(2131231252);
        }
        if (m3) {
            modeThreeView.setBackgroundResource(2131231256);
        } else {
            modeThreeView.setBackgroundResource(2131231254);
        }
        if (m4) {
            modeFourView.setBackgroundResource(2131231259);
        } else {
            modeFourView.setBackgroundResource(2131231257);
        }
        if (m5) {
            modeFiveView.setBackgroundResource(2131231416);
        } else {
            modeFiveView.setBackgroundResource(2131231415);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dryer_mode_one:
                mode = 1;
                if (lastMode != 1) {
                    tempControl.reset();
                    lastMode = mode;
                    needsReset = true;
                    updateSideButtons(false, false);
                    setControlBackgrounds(true, false, false, false, false);
                    heatState = 2;
                }
                break;
            case R.id.dryer_mode_two:
                mode = 2;
                if (lastMode != 2) {
                    tempControl.reset();
                    lastMode = mode;
                    needsReset = true;
                    updateSideButtons(false, false);
                    setControlBackgrounds(false, true, false, false, false);
                    heatState = 2;
                }
                break;
            case R.id.dryer_mode_three:
                mode = 3;
                K13ControlView.locked = false;
                if (lastMode != 3) {
                    tempControl.reset();
                    lastMode = mode;
                    needsReset = true;
                    updateSideButtons(false, false);
                    setControlBackgrounds(false, false, true, false, false);
                }
                break;
            case R.id.dryer_mode_four:
                mode = 4;
                K13ControlView.locked = false;
                if (lastMode != 4) {
                    tempControl.reset();
                    lastMode = mode;
                    needsReset = true;
                    updateSideButtons(false, false);
                    setControlBackgrounds(false, false, false, true, false);
                }
                break;
            case R.id.dryer_mode_five:
                mode = 5;
                K13ControlView.locked = false;
                if (lastMode != 5) {
                    tempControl.reset();
                    lastMode = mode;
                    needsReset = true;
                    updateSideButtons(false, false);
                    setControlBackgrounds(false, false, false, false, true);
                    // Forces a side button press before mode 5 can start.
                    manualStart = 0;
                }
                break;
            // Side buttons act only in mode 5. They set heatState, unlock the start button and
            // send the level command at once, whether running or not.
            case R.id.dryer_vadjust:
                if (mode == 5) {
                    heatState = 1;
                    manualStart = 1;
                    updateSideButtons(true, false);
                    sendCommand(Command.LEVEL_ONE);
                }
                break;
            case R.id.dryer_hadjust:
                if (mode == 5) {
                    heatState = 2;
                    manualStart = 1;
                    updateSideButtons(false, true);
                    sendCommand(Command.LEVEL_TWO);
                }
                break;
            // Not connected: the reconnect dialog is shown. Running: STOP is sent and keep-alives
            // are cancelled. Time left: START is sent, gated in mode 5 by manualStart. No time
            // left: the base class's initSdk is called, with the same mode 5 gate.
            case R.id.dryer_toggle:
                if (bleClient.isConnected()) {
                    if (running) {
                        sendStop();
                        cancelRefreshTask();
                    } else if (remainingTime > 0) {
                        if (mode > 0) {
                            if (mode == 5) {
                                if (manualStart == 1) {
                                    sendStart();
                                    Logger.logDebug("test", "handler-------------" + manualStart);
                                } else {
                                    ToastUtil.showToastFresh(getActivity(), getString(2131821261));
                                }
                            } else {
                                sendStart();
                            }
                        } else {
                            ToastUtil.showToastFresh(getActivity(), getString(2131821760));
                        }
                    } else {
                        if (mode == 5) {
                            if (manualStart == 1) {
                                initSdk(getActivity());
                            } else {
                                ToastUtil.showToastFresh(getActivity(), getString(2131821261));
                            }
                        } else {
                            initSdk(getActivity());
                        }
                    }
                } else {
                    if (null != getActivity()) {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
                break;
            case R.id.dryer_back:
            case R.id.back:
                // Leaving with time left asks through PromptDialog first; with none, the activity
                // finishes at once.
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReady() {
    }

    /**
     * Stops keep-alives and ticks and closes the dialog. TickThread itself keeps looping until
     * onStop of a finishing activity clears fragmentAlive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRefreshTask();
        disableTicking();
        ConfirmDialog.dismissCurrent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sendCommand(Command.STOP);
        sendCommand(Command.FINISH);
        sendCommand(Command.RELEASE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity().isFinishing()) {
            writeBleData(Command.RELEASE);
            fragmentAlive = false;
            try {
                if (bleClient != null) {
                    bleClient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeIndicator.clearAnimation();
            //记录最后一个数据
            if (powerPoints.size() > 0) {
                if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                    if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                    }
                    Points point_start = new Points(elapsedTime, powerLevel);
                    powerPoints.add(point_start);
                } else {
                    if (powerPoints.size() > 1 && powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                        powerPoints.remove(powerPoints.size() - 1);
                    }
                    Points point_start = new Points(elapsedTime, powerPoints.get(powerPoints.size() - 1).getY());
                    Points point = new Points(elapsedTime, powerLevel);
                    powerPoints.add(point_start);
                    powerPoints.add(point);
                }
                if (mode == recordPoints.get(recordPoints.size() - 1).getY()) {
                    if (recordPoints.size() > 1 && mode == recordPoints.get(recordPoints.size() - 2).getY()) {
                        recordPoints.remove(recordPoints.size() - 1);
                    }
                    Points point_start = new Points(elapsedTime, mode);
                    recordPoints.add(point_start);
                } else {
                    if (recordPoints.size() > 1 && recordPoints.get(recordPoints.size() - 1).getY() == recordPoints.get(recordPoints.size() - 2).getY()) {
                        recordPoints.remove(recordPoints.size() - 1);
                    }
                    Points point_start = new Points(elapsedTime, recordPoints.get(recordPoints.size() - 1).getY());
                    Points point = new Points(elapsedTime, mode);
                    recordPoints.add(point_start);
                    recordPoints.add(point);
                }
                operationRecord.setTime(String.valueOf(elapsedTime));
                operationRecord.setPower(String.valueOf(powerLevel));
                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                operationRecord.setRecord(new Gson().toJson(recordPoints));
                RecordSync.syncRecord(getContext(), operationRecord);
            }
        }
        Logger.logDebug("test", "onstop");
    }

    /**
     * While a run is active, each timer run sends KEEP_ALIVE through ConnectHelper rather than
     * through the BleClient.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            if (running) {
                ConnectHelper.send(ConnectHelper.KEEP_ALIVE);
            }
        }
    }

    /**
     * One worker thread, so queued commands are written one after another in the order sendCommand
     * was called.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once, and the write happens on a single background thread. The write order is
     * therefore the call order. This applies to pairs sent in a row, such as STOP then FINISH.
     */
    public synchronized void sendCommand(byte[] data) {
        try {
            commandExecutor.execute(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {
                    writeBleData(data);
                    // The hex form is logged after the write attempt, even when that attempt
                    // failed.
                    Logger.logDebug("test", BleTimeCommand.toHexString(data));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        setControlBackgrounds(false, false, false, false, true);
        ConnectHelper.init(getActivity());
        powerPoints = new ArrayList<>();
        recordPoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
        ConfirmDialog.setOnConnectListener(this);
        refreshTimer = new Timer();
        refreshTask = new RefreshTask();
        tickTimer = new Timer();
        tickTask = new TickTask();
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        tempControl.setRange(0, 100, 0);
        tempControl.setOnTempChangeListener(new K16ControlView.OnTempChangeListener() {
            @Override
            public void onTempChanged(int value) {
                currentTemp = value;
                if (running) {
                    powerLevel = currentTemp;
                    //可以记录
                    if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                        if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                        }
                        Points point_start = new Points(elapsedTime, powerLevel);
                        powerPoints.add(point_start);
                    } else {
                        if (powerPoints.size() > 1 && powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.size() - 1);
                        }
                        Points point_start = new Points(elapsedTime, powerPoints.get(powerPoints.size() - 1).getY());
                        Points point = new Points(elapsedTime, powerLevel);
                        powerPoints.add(point_start);
                        powerPoints.add(point);
                    }
                    lastPowerLevel = powerLevel;
                } else {
                    powerLevel = currentTemp;
                }
            }
        });
        K16MainActivity.setOnRemainingTimeListener(this);
        K16MainActivity.setOnSendVersionListener(this);
        startTickThread();
    }

    @Override
    public void onConfirm() {
        bleClient.startScan();
    }

    /**
     * Can be called before lazyLoad, in which case it does nothing.
     */
    public void restartScan() {
        if (bleClient != null)
            bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    @Override
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        modeOneView.setOnClickListener(this);
        modeTwoView.setOnClickListener(this);
        modeThreeView.setOnClickListener(this);
        modeFourView.setOnClickListener(this);
        modeFiveView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        leftSideButton.setOnClickListener(this);
        rightSideButton.setOnClickListener(this);
    }

    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Loops while fragmentAlive, sleeping one second and posting a tick only when ticking is set.
     * The second check after the sleep stops it from posting once onStop has cleared the flag. The
     * sleep plus the handling time makes each tick a little longer than a second.
     */
    class TickThread extends Thread {
        @Override
        public void run() {
            while (fragmentAlive) {
                SystemClock.sleep(1000);
                if (fragmentAlive) {
                    if (ticking) {
                        Logger.logDebug("test", "订单开始跑");
                        uiHandler.sendEmptyMessage(0x01);
                    } else {
                        Logger.logDebug("test", "订单暂停了");
                    }
                }
            }
        }
    }

    /**
     * Guards startTickThread, so a second call on the same instance starts no further thread.
     */
    private boolean threadPending = true;

    public void startTickThread() {
        if (threadPending) {
            threadPending = false;
            new TickThread().start();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 计时任务
     */
    class TickTask extends TimerTask {

        /**
         * During a run, waits a second and then posts the same tick message as TickThread; it
         * keeps no count of its own.
         */
        @Override
        public void run() {
            if (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                uiHandler.sendEmptyMessage(0x01);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131493036;
    }

    @Override
    public void initView() {
        super.initView();
        guideline = rootView.findViewById(com.google.android.material.R.id.guideline);
        currentInstance = this;
        tempControl = rootView.findViewById(R.id.control_view);
        modeOneView = rootView.findViewById(R.id.dryer_mode_one);
        modeTwoView = rootView.findViewById(R.id.dryer_mode_two);
        modeThreeView = rootView.findViewById(R.id.dryer_mode_three);
        modeFourView = rootView.findViewById(R.id.dryer_mode_four);
        modeFiveView = rootView.findViewById(R.id.dryer_mode_five);
        leftSideButton = rootView.findViewById(R.id.dryer_vadjust);
        rightSideButton = rootView.findViewById(R.id.dryer_hadjust);
        startButton = rootView.findViewById(R.id.dryer_toggle);
        timeText = rootView.findViewById(R.id.dryer_time);
        timeIndicator = rootView.findViewById(R.id.dryer_time_bar);
        levelIndicator = rootView.findViewById(R.id.dryer_level);
        backButton = rootView.findViewById(R.id.dryer_back);
        backText = rootView.findViewById(R.id.back);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        TempControlView.tempLocked = false;

    }

}
