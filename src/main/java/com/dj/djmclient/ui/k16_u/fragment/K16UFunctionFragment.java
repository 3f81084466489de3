/*
 * Runs one timed session of a BLE device from a single screen. lazyLoad builds the client and
 * starts scanning, and each notification is cut into "55AA"-headed packets on the main thread.
 * onDataReceived then updates the shared state (running, remainingTime, secondsLeft, temperature,
 * level) and the UI for each packet address. Outgoing commands go through one background executor,
 * so they leave in call order. While orderRunning is set, OrderThread posts a tick to uiHandler
 * each second; each tick counts down the session and the mode timer and extends three point curves
 * saved into a shared operation record. The expected order is verification (which loads
 * remainingTime and fresh curves), START, the device's start reply that seeds the curves, and then
 * a mode reply that resumes ticking.
 */
package com.dj.djmclient.ui.k16_u.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Guideline;

import app.alert.MessageDialog;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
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
import com.dj.djmclient.ui.k13.wegit.K13ControlView;
import com.dj.djmclient.ui.k16_u.activity.K16UMainActivity;
import com.dj.djmclient.ui.k16_u.wegit.K16UControlView;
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

import app.command.Command;

import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.ConnectHelper;
import app.ble.DataPacket;

public class K16UFunctionFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener, K16UMainActivity.OnSendVersionListener, K16UMainActivity.OnStatusListener {


    /**
     * Set to this fragment in initView; a later instance replaces it.
     */
    public static K16UFunctionFragment instance;
    K16UControlView controlView;
    BleClient bleClient;

    private Guideline guideline;
    private ImageView mode1Button, mode2Button, mode3Button, mode4Button, extraButton;
    private ImageView firstToggle, secondToggle;
    private ImageButton startButton;
    private TextView timeText;
    private ImageView batteryIcon, levelIcon;
    private ImageButton closeButton;
    private TextView closeLabel, temperatureText;
    private ImageView tempIcon;

    /**
     * Keep-alive task run on commandTimer. resetCommandTask replaces it because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private CommandTask commandTask;
    private TickTask tickTask;
    /**
     * commandTimer carries the keep-alive while a run is active; secondTimer is created in
     * initListener.
     */
    private Timer commandTimer, secondTimer;
    /**
     * Static record for the current session. It is filled on the first start, saved locally every
     * 20 ticks, and synced when time runs out or the screen finishes; onVerificationResult
     * replaces it.
     */
    public static DjmOperationRecord operationRecord;

    /**
     * Paid session time left, lowered by one per tick. It is loaded on verification and
     * overwritten by address "80" packets and onTimeUpdate. At zero, the start button calls
     * initSdk instead of sending START.
     */
    private long remainingTime = 0L;
    /**
     * Countdown of the current mode's run. Modes 1 to 4 load a preset on their first "16" reply,
     * and mode 5 copies remainingTime. When it reaches zero, the tick handler stops the device.
     */
    private int secondsLeft = 30;

    /**
     * Run lengths in seconds for modes 1 to 4; formatDuration(1800) shows 30 minutes and
     * formatDuration(2100) shows 35.
     */
    private int timePreset1 = 1800;
    private int timePreset2 = 1800;
    private int timePreset3 = 2100;
    private int timePreset4 = 2100;

    /**
     * A third of remainingTime at verification, used as the band width for the four-step battery
     * icon; 2400 gives 800.
     */
    private long levelStep = 0L;
    /**
     * Mode picked by the buttons, 1 to 5, and the value plotted in levelPoints. It starts at 5,
     * matching the extra button that initListener highlights.
     */
    private int selectedLevel = 5;
    /**
     * Last mode picked, used to ignore a repeated tap on the same mode and written as the record's
     * mode.
     */
    private int lastLevel = 5;
    /**
     * Set when a mode is picked or a mode run ends, so the next "16" reply reloads secondsLeft
     * from the preset. It is cleared once loaded, so later "16" replies keep the running count.
     */
    private boolean needsTimeReset = true;

    private int modeState = 0;
    private boolean running;
    /**
     * Level plotted in powerPoints; it follows targetLevel from the control view.
     */
    private int powerLevel = 1;
    private int lastPowerLevel = 0;
    private int initialLevel = 1;
    /**
     * Latest reading from an address "2B" packet; 25 until the first one arrives.
     */
    private float temperature = 25;

    boolean ready = true;
    /**
     * Delay and period in milliseconds of the keep-alive task.
     */
    private long interval = 6000;
    /**
     * Step curves of (tick, value) points. A run of equal values is kept as its first and last
     * point, and a change adds two points at the same tick, old value then new, so the plot draws
     * a vertical step.
     */
    private List<Points> powerPoints, levelPoints, temperaturePoints;
    /**
     * Ticks counted since verification; it is the x value of every point and the record's time.
     */
    private int elapsedTicks = 0;
    /**
     * Level last reported by the control view. It is sent in the power command when the device
     * starts and put back on the control view when a run stops.
     */
    private int targetLevel;
    /**
     * Shared by every instance and built lazily on the first beep.
     */
    public static SoundPool soundPool;
    /**
     * Zero means no sound has been loaded yet, which makes the tick handler build the pool and
     * load it.
     */
    private int soundId = 0;
    /**
     * Set by an address "34" packet; after that, message 2 no longer sends QUERY.
     */
    boolean stopRequested = false;
    /**
     * Last packet body of the previous notification, joined with any leading bytes of the next
     * notification.
     */
    String pendingData = "";
    int sequence = 0;
    /**
     * Mode 5 gate: 0 until one of the two toggles is tapped, and set back to 0 each time mode 5 is
     * picked again.
     */
    private int canStart = 0;

    /**
     * Cancels the keep-alive and puts a fresh task in its place so sendStart can schedule it. It
     * does nothing before initListener has created the first task.
     */
    private void resetCommandTask() {
        if (commandTask != null) {
            commandTask.cancel();
            commandTask = new CommandTask();
        }
    }


    /**
     * Splits seconds into minutes and seconds and drops the seconds part when it is zero. 2100
     * gives "35" plus the minute word; 90 gives "1", the minute word, "30" and the second word.
     */
    private String formatDuration(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        if (seconds == 0) {
            return minutes + getResources().getString(R.string.cb_minute);
        }
        return minutes + getResources().getString(R.string.cb_minute) + seconds + getResources().getString(R.string.cb_second);
    }

    /**
     * Runs on the main looper, so the ticks may touch views. Message 1 is the one-second tick from
     * OrderThread or TickTask; message 2 sends one status query.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // While paid time remains, count down; otherwise close out the session.
                    if (remainingTime > 0) {
                        // Once secondsLeft is zero the countdown halts, but the battery icon below
                        // is still refreshed on each tick.
                        if (secondsLeft > 0) {
                            // Checked before the increment, so the beep plays on ticks 0, 3, 6 and
                            // so on.
                            if (elapsedTicks % 3 == 0) {
                                try {
                                    // The pool is built on demand; any failure is logged and the
                                    // tick carries on.
                                    if (soundPool == null || soundId == 0) {
                                        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                        soundId = soundPool.load(getActivity(), R.raw.cb_audio, 1);
                                    }
                                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            elapsedTicks++;
                            secondsLeft--;
                            remainingTime--;
                            // End of a mode run. If paid time is left, only STOP is sent; if both
                            // counters reach zero on the same tick, FINISH follows. The UI is then
                            // reset and ticking paused until the next start.
                            if (secondsLeft == 0) {
                                if (remainingTime == 0) {
                                    sendPacket(Command.STOP);
                                    sendPacket(Command.FINISH);
                                } else {
                                    sendPacket(Command.STOP);
                                }
                                startButton.setImageResource(R.mipmap.cb_icon_start);
                                running = false;
                                // The control view gets back the last level it reported.
                                controlView.setLevel(targetLevel, true);
                                pauseOrder();
                                setButtonsClickable(true, true, true, true, true);
                                needsTimeReset = true;
                            }
                            // Every 20 ticks the curves are extended and the record saved locally.
                            // These blocks need each list to hold at least one point, which the
                            // start reply adds.
                            if (elapsedTicks % 20 == 0) {
                                // Only an unchanged value is extended here. With (0,5),(20,5) and
                                // power still 5 at tick 40, (20,5) is dropped and (40,5) added.
                                // Changed values are added where they arrive.
                                if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                                    if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                    }
                                    Points points = new Points(elapsedTicks, powerLevel);
                                    powerPoints.add(points);
                                }
                                if (selectedLevel == levelPoints.get(levelPoints.size() - 1).getY()) {
                                    if (levelPoints.size() > 1 && selectedLevel == levelPoints.get(levelPoints.size() - 2).getY()) {
                                        levelPoints.remove(levelPoints.size() - 1);
                                    }
                                    Points points = new Points(elapsedTicks, selectedLevel);
                                    levelPoints.add(points);
                                }
                                if (temperature == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                                    if (temperaturePoints.size() > 1 && temperature == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                                        temperaturePoints.remove(temperaturePoints.get(temperaturePoints.size() - 1));
                                    }
                                    Points points = new Points(elapsedTicks, temperature);
                                    temperaturePoints.add(points);
                                }
                                // cid is read from prefs on each save, and the mode written is
                                // lastLevel.
                                operationRecord.setPower(String.valueOf(powerLevel));
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(elapsedTicks));
                                operationRecord.setMode(String.valueOf(lastLevel));
                                operationRecord.setRecord(new Gson().toJson(levelPoints));
                                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                                operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
                                // Local save only; the synced copy is sent when time runs out or
                                // when the activity finishes.
                                RecordSync.saveLocalRecord(getContext(), operationRecord);
                                lastPowerLevel = powerLevel;
                            }
                            // Shows remainingTime, not the mode countdown.
                            timeText.setText(BleTimeCommand.formatTime(remainingTime));
                        }
                        // Four bands of levelStep. With levelStep 800, 2400 shows battery_3, 1600
                        // battery_2, 800 battery_1 and 0 battery_0. Only a value above 2400, as
                        // when remainingTime was not a multiple of 3, shows battery_4.
                        if (remainingTime > levelStep * 3) {
                            batteryIcon.setBackgroundResource(R.mipmap.cb_battery_4);
                        } else if (remainingTime > levelStep * 2) {
                            batteryIcon.setBackgroundResource(R.mipmap.cb_battery_3);
                        } else if (remainingTime > levelStep * 1) {
                            batteryIcon.setBackgroundResource(R.mipmap.cb_battery_2);
                        } else if (remainingTime > 0) {
                            batteryIcon.setBackgroundResource(R.mipmap.cb_battery_1);
                        } else {
                            batteryIcon.setBackgroundResource(R.mipmap.cb_battery_0);
                        }
                    } else {
                        // The session is over here. Mode 5 keeps its secondsLeft. After STOP and
                        // FINISH, each curve gets a closing point at the current tick and the
                        // record is synced instead of only saved locally.
                        if (selectedLevel == 1) {
                            secondsLeft = timePreset1;
                        } else if (selectedLevel == 2) {
                            secondsLeft = timePreset2;
                        } else if (selectedLevel == 3) {
                            secondsLeft = timePreset3;
                        } else if (selectedLevel == 4) {
                            secondsLeft = timePreset4;
                        }
                        // STOP and FINISH go out in this order because sendPacket queues both on
                        // one thread.
                        sendPacket(Command.STOP);
                        sendPacket(Command.FINISH);
                        // Closing point for each curve. An unchanged value moves the end of its
                        // run to this tick; a changed one gets a step here. With levels
                        // (0,3),(100,3) and mode 4 now, (100,3) is dropped and (tick,3),(tick,4)
                        // are added.
                        if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                            if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                            }
                            Points points = new Points(elapsedTicks, powerLevel);
                            powerPoints.add(points);
                        } else {
                            // A trailing duplicate is dropped first, so the old run ends at this
                            // tick instead of at its last 20-tick mark.
                            if (powerPoints.size() > 1) {
                                if (powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                                    powerPoints.remove(powerPoints.size() - 1);
                                }
                            }
                            // The old value is re-added at this tick before the new one, which
                            // gives the vertical edge.
                            Points points = new Points(elapsedTicks, powerPoints.get(powerPoints.size() - 1).getY());
                            Points points1 = new Points(elapsedTicks, powerLevel);
                            powerPoints.add(points);
                            powerPoints.add(points1);
                        }
                        if (selectedLevel == levelPoints.get(levelPoints.size() - 1).getY()) {
                            if (levelPoints.size() > 1 && selectedLevel == levelPoints.get(levelPoints.size() - 2).getY()) {
                                levelPoints.remove(levelPoints.size() - 1);
                            }
                            Points points = new Points(elapsedTicks, selectedLevel);
                            levelPoints.add(points);
                        } else {
                            if (levelPoints.size() > 1) {
                                if (levelPoints.get(levelPoints.size() - 1).getY() == levelPoints.get(levelPoints.size() - 2).getY()) {
                                    levelPoints.remove(levelPoints.size() - 1);
                                }
                            }
                            Points points = new Points(elapsedTicks, levelPoints.get(levelPoints.size() - 1).getY());
                            Points points1 = new Points(elapsedTicks, selectedLevel);
                            levelPoints.add(points);
                            levelPoints.add(points1);
                        }
                        if (temperature == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                            if (temperaturePoints.size() > 1 && temperature == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                                temperaturePoints.remove(temperaturePoints.size() - 1);
                            }
                            Points points = new Points(elapsedTicks, temperature);
                            temperaturePoints.add(points);
                        } else {
                            if (temperaturePoints.size() > 1) {
                                if (temperaturePoints.get(temperaturePoints.size() - 1).getY() == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                                    temperaturePoints.remove(temperaturePoints.size() - 1);
                                }
                            }
                            Points points = new Points(elapsedTicks, temperaturePoints.get(temperaturePoints.size() - 1).getY());
                            Points points1 = new Points(elapsedTicks, temperature);
                            temperaturePoints.add(points);
                            temperaturePoints.add(points1);
                        }
                        // Power, level and temperature curves are all written as JSON with the
                        // final tick count.
                        operationRecord.setTime(String.valueOf(elapsedTicks));
                        operationRecord.setPower(String.valueOf(powerLevel));
                        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                        operationRecord.setRecord(new Gson().toJson(levelPoints));
                        operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
                        // Unlike the periodic local save, this sends the closed record through
                        // syncRecord.
                        RecordSync.syncRecord(getContext(), operationRecord);
                        running = false;
                        startButton.setImageResource(R.mipmap.cb_icon_start);
                        // Pausing stops further ticks, so this closing branch runs once unless
                        // ticking is resumed.
                        pauseOrder();
                    }
                    break;
                // Posted once, one second after connecting; it sends nothing after a "34" packet.
                case 2:
                    if (!stopRequested) {
                        sendPacket(Command.QUERY);
                    }
                    break;
            }
        }
    };

    /**
     * Set when a scan times out.
     */
    boolean scanTimedOut = false;
    /**
     * Gate read by OrderThread: ticks are posted only while it is true, and it is changed only
     * through resumeOrder and pauseOrder.
     */
    boolean orderRunning = false;
    /**
     * Loop condition of OrderThread. It is cleared when the activity finishes, which ends the
     * thread after its current sleep.
     */
    boolean fragmentActive = true;

    /**
     * True until the first startOrderThread call, so each fragment starts at most one OrderThread.
     */
    private boolean threadStarted = true;

    /**
     * Does nothing before lazyLoad has created the client.
     */
    public void restartScan() {
        if (bleClient != null)
            bleClient.startScan();
    }

    /**
     * Sets each toggle image on its own. Mode changes pass both as false; picking a toggle in mode
     * 5 passes one as true.
     */
    private void setToggleIcons(boolean first, boolean second) {
        if (first) {
            firstToggle.setBackgroundResource(R.mipmap.cb_send_command);
        } else {
            firstToggle.setBackgroundResource(R.mipmap.cb_send_command_0);
        }
        if (second) {
            secondToggle.setBackgroundResource(R.mipmap.cb_confirm_loop);
        } else {
            secondToggle.setBackgroundResource(R.mipmap.cb_confirm_loop_0);
        }
    }


    /**
     * Sets the selected or plain image for each mode button; callers pass one true to mark the
     * current mode.
     */
    private void setButtonsBackground(boolean mode1, boolean mode2, boolean mode3, boolean mode4, boolean extra) {
        if (mode1) {
            mode1Button.setBackgroundResource(R.mipmap.cb_cold_warm_1);
        } else {
            mode1Button.setBackgroundResource(R.mipmap.cb_cold_warm_0);
        }
        if (mode2) {
            mode2Button.setBackgroundResource(R.mipmap.cb_strong_1);
        } else {
            mode2Button.setBackgroundResource(R.mipmap.cb_strong_0);
        }
        if (mode3) {
            mode3Button.setBackgroundResource(R.mipmap.cb_normal_1);
        } else {
            mode3Button.setBackgroundResource(R.mipmap.cb_normal_0);
        }
        if (mode4) {
            mode4Button.setBackgroundResource(R.mipmap.cb_weak_1);
        } else {
            mode4Button.setBackgroundResource(R.mipmap.cb_weak_0);
        }
        if (extra) {
            extraButton.setBackgroundResource(R.mipmap.cb_loop_1);
        } else {
            extraButton.setBackgroundResource(R.mipmap.cb_loop_0);
        }
    }


    /**
     * Builds the BLE client and starts scanning; its listeners drive the rest of the screen.
     * Packets sent before this point are dropped in sendBytes because bleClient is still null.
     */
    @Override
    public void lazyLoad() {
        bleClient = new BleClient();
        bleClient.init(getActivity());
        // The scan matches the stored device code, with "K16-U" as a second name.
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("K16-U");
        bleClient.initUUID();
        // The control view is given the same client.
        controlView.setBleClient(bleClient);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                ToastUtil.showToastFresh(getContext(), getString(R.string.connected));
                // Stores the address without colons and in upper case, so "ab:cd" is stored as
                // "ABCD".
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                // Any open about or settings screen is told about the connection through its
                // handler.
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70001);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(0x80001);
                }
                // Location starts on each connect.
                LocationHelper.startLocation(getActivity());
                // Re-enables the mode and start buttons for the new connection.
                mode1Button.setClickable(true);
                mode2Button.setClickable(true);
                mode3Button.setClickable(true);
                mode4Button.setClickable(true);
                extraButton.setClickable(true);
                startButton.setClickable(true);
                // Queries now, and once more one second later through message 2 unless a "34"
                // packet has arrived first.
                sendPacket(Command.QUERY);
                uiHandler.sendEmptyMessageDelayed(2, 1000);
                ConfirmDialog.dismissCurrent();
            }

            @Override
            public void onDisconnect() {
                // Device prefs are cleared only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    PrefsStore.putString("device_id", "");
                    PrefsStore.putString("software_version", "");
                    PrefsStore.putString("device_shop_name", "");
                }
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70003);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(0x80002);
                }
                if (getActivity() != null) {
                    // Shows the connect dialog; its confirm calls onConfirm, which scans again.
                    ConfirmDialog.showIfAbsent(getActivity());
                    Logger.logDebug("test", "------------onDisconnect---------");
                }
                setButtonsClickable(true, true, true, true, true);
                startButton.setImageResource(R.mipmap.cb_icon_start);
                startButton.setClickable(true);
                // Scanning restarts at once, then the run is stopped locally, ticking paused, the
                // control view reset and the level icon set back.
                bleClient.startScan();

                running = false;

                startButton.setImageResource(R.mipmap.cb_icon_start);
                startButton.setBackgroundResource(R.mipmap.cb_icon_start_0);
                pauseOrder();
                setButtonsClickable(true, true, true, true, true);
                controlView.setLevel(targetLevel, true);
                levelIcon.setBackgroundResource(R.mipmap.cb_power_10);

            }

            @Override
            public void onScanOvertime() {
                getActivity();
                // Records the timeout.
                scanTimedOut = true;
            }

            @Override
            public void onResponse(final byte[] data) {
                // A detached fragment drops the data. Otherwise parsing moves to the UI thread, so
                // dispatch can touch views.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String trim = HexUtil.bytesToHex(data).trim();
                        Logger.logDebug("TAG", "  收到蓝牙消息  " + trim);

                        // Hex text without spaces is cut at every "55AA" header; the header is put
                        // back before each dispatch.
                        String[] split = trim.replace(" ", "").split("55AA");

                        // Example: "55AA0102" splits into "" and "0102", so "55AA0102" is
                        // dispatched and "0102" kept. A next chunk "0355AA1700" gives "03" and
                        // "1700", so "55AA010203" and then "55AA1700" are dispatched.
                        if (split.length > 0) {
                            String s = split[0];
                            // The first piece completes the packet left over from the previous notification
                            if (!TextUtils.isEmpty(s)) {
                                String data = "55AA" + pendingData + s;
                                String[] split2 = data.split("55AA");
                                // Two pieces is the usual case. Three means the join itself held a
                                // header, and only the part after it is dispatched.
                                if (split2.length == 2) {
                                    DataPacket.dispatch("55AA" + split2[1], K16UFunctionFragment.this);
                                } else if (split2.length == 3) {
                                    DataPacket.dispatch("55AA" + split2[2], K16UFunctionFragment.this);

                                }
                            }
                            // Every piece after the first starts right after a header.
                            for (int i = 1; i < split.length; i++) {
                                DataPacket.dispatch("55AA" + split[i], K16UFunctionFragment.this);
                            }
                            // The last piece is kept even though it was just dispatched, so
                            // leading bytes in the next chunk can rebuild the full packet.
                            pendingData = split[split.length - 1];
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
     * Loads the session's time and starts a clean record. Result 0 grants 2400 and marks the
     * record for upload; any other result reuses the stored time, as after the 0x10/0x11 activity
     * result.
     */
    @Override
    protected void onVerificationResult(int result) {
        super.onVerificationResult(result);
        if (result == 0) {
            PrefsStore.putString("remaining_time", "2400");
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
            PrefsStore.putString("record_isupload", "false");
        } else {
            remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
        }
        elapsedTicks = 0;
        // 2400 gives levelStep 800; the tick count starts again at zero for the new curves.
        levelStep = remainingTime / 3;
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        // The next start reply uploads a new record.
        PrefsStore.putString("record_isupload", "false");
        // Mode 5 runs on the whole paid time.
        if (selectedLevel == 5) {
            secondsLeft = (int) remainingTime;
        }

        // New lists and a new record drop the points of the previous session; the start reply
        // seeds them again.
        powerPoints = new ArrayList<>();
        levelPoints = new ArrayList<>();
        temperaturePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cb_functionfragment;
    }

    /**
     * remainingTime comes from the argument, while the text shows the stored pref value.
     */
    @Override
    public void onTimeUpdate(String verification) {
        Logger.logDebug("test", "--------------time--------" + verification + "-------------" + Long.parseLong(PrefsStore.getString2("remaining_time")));
        remainingTime = Long.parseLong(verification);
        timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
    }

    /**
     * Handles one parsed packet by its address; the content is read as hex, decimal or raw text
     * depending on the address.
     */
    @Override
    public void onDataReceived(final DataPacket data) {

        if (data == null) return;

        String dataAddress = data.getAddress();
        String dataContent = data.getContent();
        Logger.logDebug("test", "dataAddress--------------" + dataAddress + "---------dataContent------------" + dataContent);
        // Address "02": content "01" means the device started, "00" that it stopped.
        if (dataAddress.equals("02")) {
            if (dataContent.equals("01")) {
                // Starting sends the control view's level, marks the run and locks the mode
                // buttons. Ticking is not resumed here but by the "16" reply that follows.
                sendPacket(BleTimeCommand.buildPowerCommand(targetLevel));
                running = true;
                startButton.setImageResource(R.mipmap.cb_icon_stop);
                startButton.setBackgroundResource(R.mipmap.cb_icon_stop_0);
                setButtonsClickable(false, false, false, false, false);
                // Each curve is seeded or extended at the start tick. Power and temperature add a
                // point only if the list is empty or the value changed; the level curve draws a
                // step when the mode changed since the last run.
                if (powerPoints.size() > 0) {
                    if (powerPoints.get(powerPoints.size() - 1).getY() != powerLevel) {
                        Points points = new Points(elapsedTicks, powerLevel);
                        powerPoints.add(points);
                    }
                } else {
                    Points points = new Points(elapsedTicks, powerLevel);
                    powerPoints.add(points);
                }
                if (levelPoints.size() > 0) {
                    if (selectedLevel != levelPoints.get(levelPoints.size() - 1).getY()) {
                        if (levelPoints.size() > 1) {
                            if (levelPoints.get(levelPoints.size() - 1).getY() == levelPoints.get(levelPoints.size() - 2).getY()) {
                                levelPoints.remove(levelPoints.size() - 1);
                            }
                        }
                        Points points = new Points(elapsedTicks, levelPoints.get(levelPoints.size() - 1).getY());
                        Points points1 = new Points(elapsedTicks, selectedLevel);
                        levelPoints.add(points);
                        levelPoints.add(points1);
                    }
                } else {
                    Points points = new Points(elapsedTicks, selectedLevel);
                    levelPoints.add(points);
                }

                if (temperaturePoints.size() > 0) {
                    if (temperaturePoints.get(temperaturePoints.size() - 1).getY() != temperature) {
                        Points points = new Points(elapsedTicks, temperature);
                        temperaturePoints.add(points);
                    }
                } else {
                    Points points = new Points(elapsedTicks, temperature);
                    temperaturePoints.add(points);
                }
                // Runs once per verified session: verification sets the flag to "false" and this
                // block sets it to "true", so later starts reuse the uploaded record.
                if (("false").equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {

                    String name = PrefsStore.getString2("djm_emp_name");
                    String opid = PrefsStore.getString2("djm_uniquenumber");
                    // A missing operator name or number is sent as "0".
                    if (TextUtils.isEmpty(name)) {
                        name = "0";
                    }
                    if (TextUtils.isEmpty(opid)) {
                        opid = "0";
                    }
                    operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                    operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                    operationRecord.setOptionname(name);
                    operationRecord.setOpid(opid);
                    operationRecord.setClientname(PrefsStore.getString2("client_name"));
                    operationRecord.setShopid(PrefsStore.getString2("shopid"));
                    operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                    operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                    operationRecord.setTime(String.valueOf(elapsedTicks));
                    operationRecord.setMode(String.valueOf(lastLevel));
                    operationRecord.setPower(String.valueOf(powerLevel));
                    operationRecord.setRecord(new Gson().toJson(levelPoints));
                    operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                    operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
                    operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                    operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                    RecordSync.uploadNewRecord(getContext(), operationRecord);
                    PrefsStore.putString("record_isupload", "true");
                }
                // Modes 1 to 4 are confirmed after start. Mode 5 gets no RUN_MODE.
                if (selectedLevel == 1) {
                    sendPacket(Command.RUN_MODE);
                } else if (selectedLevel == 2) {
                    sendPacket(Command.RUN_MODE);
                } else if (selectedLevel == 3) {
                    sendPacket(Command.RUN_MODE);
                } else if (selectedLevel == 4) {
                    sendPacket(Command.RUN_MODE);
                }
            } else if (dataContent.equals("00")) {
                running = false;
                startButton.setImageResource(R.mipmap.cb_icon_start);
                startButton.setBackgroundResource(R.mipmap.cb_icon_start_0);
                pauseOrder();
                setButtonsClickable(true, true, true, true, true);
                controlView.setLevel(targetLevel, true);
                try {
                    if (powerPoints != null && powerPoints.size() > 0 && powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                        if (powerPoints.size() > 1 && (powerLevel == powerPoints.get(powerPoints.size() - 2).getY())) {
                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                        }
                        Points points = new Points(elapsedTicks, powerLevel);
                        powerPoints.add(points);
                    }
                    if (levelPoints != null && levelPoints.size() > 0 && selectedLevel == levelPoints.get(levelPoints.size() - 1).getY()) {
                        if (levelPoints.size() > 1 && (selectedLevel == levelPoints.get(levelPoints.size() - 2).getY())) {
                            levelPoints.remove(levelPoints.size() - 1);
                        }
                        Points points = new Points(elapsedTicks, selectedLevel);
                        levelPoints.add(points);
                    }
                    if (temperaturePoints != null && temperaturePoints.size() > 0 && temperature == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                        if (temperaturePoints.size() > 1 && (temperature == temperaturePoints.get(temperaturePoints.size() - 2).getY())) {
                            temperaturePoints.remove(temperaturePoints.get(temperaturePoints.size() - 1));
                        }
                        Points points = new Points(elapsedTicks, temperature);
                        temperaturePoints.add(points);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (dataAddress.equals("1D")) {
            if (dataContent == null || dataContent.equals("")) {
                return;
            } else {
                // Content is hex, so "0A" is level 10. The level is echoed back and the icon
                // chosen for 0 to 10; any other value leaves the icon as it is.
                int power = Integer.parseInt(dataContent, 16);
                sendPacket(BleTimeCommand.buildLevelCommand(power));
                if (power == 10) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_10);
                } else if (power == 9) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_90);
                } else if (power == 8) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_80);
                } else if (power == 7) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_70);
                } else if (power == 6) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power__60);
                } else if (power == 5) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_50);
                } else if (power == 4) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_40);
                } else if (power == 3) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_30);
                } else if (power == 2) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_20);
                } else if (power == 1) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_10_0);
                } else if (power == 0) {
                    levelIcon.setBackgroundResource(R.mipmap.cb_power_0);
                }
            }

        } else if (dataAddress.equals("16")) {
            // Address "16" with non-zero content means the mode took effect. The first reply after
            // a mode change loads the preset countdown, and ticking resumes only if a run is
            // active.
            if (!dataContent.equals("00")) {
                if (needsTimeReset) {
                    if (selectedLevel == 1) {
                        secondsLeft = timePreset1;
                    } else if (selectedLevel == 2) {
                        secondsLeft = timePreset2;
                    } else if (selectedLevel == 3) {
                        secondsLeft = timePreset3;
                    } else if (selectedLevel == 4) {
                        secondsLeft = timePreset4;
                    }
                    needsTimeReset = false;
                }
                if (running) {
                    resumeOrder();
                }
                if (selectedLevel != 5) {
                    // For example, mode 3 shows the switch text with "35" and the minute word.
                    ToastUtil.showToastFresh(getActivity(), getResources().getString(R.string.cb_switched_to_mode) + " " + formatDuration(secondsLeft));
                }
                // The second toggle is marked after any accepted mode.
                setToggleIcons(false, true);
            }
        } else if (dataAddress.equals("17")) {
            // "17" with "00" stops the run in the UI and clears both toggles, without sending a
            // packet.
            if (dataContent.equals("00")) {

                running = false;
                controlView.setLevel(targetLevel, true);
                pauseOrder();
                setToggleIcons(false, false);
                startButton.setImageResource(R.mipmap.cb_icon_start);
                setButtonsClickable(true, true, true, true, true);
            }
        } else if (dataAddress.equals("19")) {
            // Hex error code: it is echoed back, shown as "E0" plus the raw text, and then a stop
            // is sent.
            int error = Integer.parseInt(dataContent, 16);
            sendPacket(BleTimeCommand.buildErrorCommand(error));
            MessageDialog.showMessage(getActivity(), "E0" + dataContent);
            sendStop();
        } else if (dataAddress.equals("02")) {
            if (dataContent.equals("00")) {
                if (running) {
                    sendStop();
                }
            }
        } else if (dataAddress.equals("80")) {
            // Decimal seconds from the device replace remainingTime. At zero or below, the
            // keep-alive is cancelled and ticking paused.
            remainingTime = Integer.parseInt(dataContent);
            timeText.setText(BleTimeCommand.formatTime(remainingTime));
            if (remainingTime <= 0) {
                resetCommandTask();
                pauseOrder();
            }

            Logger.logDebug("test", Integer.parseInt(dataContent) + "--------------------Integer.parseInt(dataContent)--------" + BleTimeCommand.formatTime(remainingTime));
        } else if (dataAddress.equals("18")) {
            try {

                // The version is stored for the about screen, which is notified; a power 0 command
                // is sent as well.
                PrefsStore.putString("software_version", dataContent);
                sendPacket(BleTimeCommand.buildPowerCommand(0));
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70002);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataAddress.equals("34")) {
            // From here on message 2 sends no more queries; the packet is acknowledged.
            stopRequested = true;
            sendPacket(Command.ACK);
        } else if (dataAddress.equals("2B")) {
            // Decimal temperature. Above 43, for example 43.5, the text turns red and a stop is
            // sent; 43 itself stays normal.
            temperature = Float.parseFloat(dataContent);
            if (temperature > 43) {
                temperatureText.setTextColor(Color.RED);
                tempIcon.setBackgroundResource(R.mipmap.cb_icon_temp_0);
                sendStop();
            } else {
                temperatureText.setTextColor(getResources().getColor(R.color.cb_gray_text));
                tempIcon.setBackgroundResource(R.mipmap.cb_icon_temp);
            }
            temperatureText.setText(dataContent + "℃");
            // While running, the curve gets the same extend-or-step update as at expiry; the start
            // reply has already seeded the list.
            if (running) {
                if (temperature == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                    if (temperaturePoints.size() > 1 && temperature == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                        temperaturePoints.remove(temperaturePoints.get(temperaturePoints.size() - 1));
                    }
                    Points points = new Points(elapsedTicks, temperature);
                    temperaturePoints.add(points);
                } else {
                    if (temperaturePoints.size() > 1) {
                        if (temperaturePoints.get(temperaturePoints.size() - 1).getY() == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                            temperaturePoints.remove(temperaturePoints.size() - 1);
                        }
                    }
                    Points points = new Points(elapsedTicks, temperaturePoints.get(temperaturePoints.size() - 1).getY());
                    Points points1 = new Points(elapsedTicks, temperature);
                    temperaturePoints.add(points);
                    temperaturePoints.add(points1);
                }
            }
        }

    }


    /**
     * Returns the paid time left, the same value the ticks count down.
     */
    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Confirm on the connect dialog starts a new scan.
     */
    @Override
    public void onConfirm() {
        bleClient.startScan();
    }


    /**
     * Passes the context on to checkPermissionsAndVerify.
     */
    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0x10 answered with 0x11 counts; it reloads the stored time as a non-zero
        // verification result.
        if (requestCode == 0x10 && resultCode == 0x11) {
            onVerificationResult(1);
        }
    }

    /**
     * Registers this fragment for renew callbacks and for every click; onClick tells the views
     * apart by id.
     */
    @Override
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        mode1Button.setOnClickListener(this);
        mode2Button.setOnClickListener(this);
        mode3Button.setOnClickListener(this);
        mode4Button.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeLabel.setOnClickListener(this);
        firstToggle.setOnClickListener(this);
        secondToggle.setOnClickListener(this);
    }

    /**
     * Mode buttons change the selection, the toggles arm mode 5, the start button starts or stops
     * a run, and close either leaves or asks first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.k13Mode1Button:
                // selectedLevel is set even when it does not change. The rest runs only on a real
                // change, so a repeated tap keeps the countdown and the toggles.
                selectedLevel = 1;
                if (lastLevel != 1) {
                    controlView.reset();
                    lastLevel = selectedLevel;
                    needsTimeReset = true;
                    setToggleIcons(false, false);
                    setButtonsBackground(true, false, false, false, false);
                    // modeState is set only for modes 1 and 2.
                    modeState = 2;
                }
                break;
            case R.id.k13Mode2Button:
                selectedLevel = 2;
                if (lastLevel != 2) {
                    controlView.reset();
                    lastLevel = selectedLevel;
                    needsTimeReset = true;
                    setToggleIcons(false, false);
                    setButtonsBackground(false, true, false, false, false);
                    modeState = 2;
                }
                break;
            case R.id.k13Mode3Button:
                selectedLevel = 3;
                // Modes 3 to 5 clear the static lock flag of K13ControlView on every tap.
                K13ControlView.locked = false;
                if (lastLevel != 3) {
                    controlView.reset();
                    lastLevel = selectedLevel;

                    needsTimeReset = true;
                    setToggleIcons(false, false);
                    setButtonsBackground(false, false, true, false, false);
                }
                break;
            case R.id.k13Mode4Button:
                selectedLevel = 4;
                K13ControlView.locked = false;
                if (lastLevel != 4) {
                    controlView.reset();
                    lastLevel = selectedLevel;
                    needsTimeReset = true;
                    setToggleIcons(false, false);
                    setButtonsBackground(false, false, false, true, false);
                }
                break;
            case R.id.k13ExtraButton:
                selectedLevel = 5;
                K13ControlView.locked = false;
                if (lastLevel != 5) {
                    controlView.reset();
                    lastLevel = selectedLevel;
                    needsTimeReset = true;
                    setToggleIcons(false, false);
                    setButtonsBackground(false, false, false, false, true);
                    // Picking mode 5 needs a toggle again and gives the mode the whole paid time.
                    canStart = 0;
                    secondsLeft = (int) remainingTime;
                }
                break;
            case R.id.k13FirstToggle:
            case R.id.k13SecondToggle:
                // Mode 5 starts only once a toggle is picked.
                if (selectedLevel == 5) {
                    canStart = 1;
                    // Only the tapped toggle is highlighted.
                    setToggleIcons(v.getId() == R.id.k13FirstToggle, v.getId() == R.id.k13SecondToggle);
                }
                break;
            case R.id.k13StartButton:
                // Without a connection, the connect dialog is shown instead.
                if (bleClient.isConnected()) {
                    // A tap while running sends STOP and cancels the keep-alive; the device's
                    // reply then updates the UI.
                    if (running) {
                        sendStop();
                        resetCommandTask();
                    } else {
                        // With time left, START is sent; without it, initSdk runs. In both cases
                        // mode 5 needs a toggle first.
                        if (remainingTime > 0) {
                            if (selectedLevel > 0) {
                                if (selectedLevel == 5) {
                                    if (canStart == 1) {
                                        sendStart();
                                        Logger.logDebug("test", "handler-------------" + canStart);
                                    } else {
                                        ToastUtil.showToastFresh(getActivity(), getString(R.string.cb_can_start_status));
                                    }

                                } else {
                                    sendStart();
                                }

                            } else {
                                ToastUtil.showToastFresh(getActivity(), getString(R.string.cb_select_mode));
                            }

                        } else {
                            if (selectedLevel == 5) {
                                if (canStart == 1) {
                                    initSdk(getActivity());
                                } else {
                                    ToastUtil.showToastFresh(getActivity(), getString(R.string.cb_can_start_status));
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
            case R.id.k13CloseButton:
            case R.id.k13CloseText:
                // With paid time left, a prompt is shown before leaving; otherwise the activity
                // closes at once.
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;
        }


    }

    /**
     * Sets each mode button clickable per flag; a run locks all five, and a stop or a disconnect
     * unlocks them.
     */
    private void setButtonsClickable(boolean mode1, boolean mode2, boolean mode3, boolean mode4, boolean extra) {
        if (mode1) {
            mode1Button.setClickable(true);
        } else {
            mode1Button.setClickable(false);
        }
        if (mode2) {
            mode2Button.setClickable(true);
        } else {
            mode2Button.setClickable(false);
        }
        if (mode3) {
            mode3Button.setClickable(true);
        } else {
            mode3Button.setClickable(false);
        }
        if (mode4) {
            mode4Button.setClickable(true);
        } else {
            mode4Button.setClickable(false);
        }
        if (extra) {
            extraButton.setClickable(true);
        } else {
            extraButton.setClickable(false);
        }
    }


    /**
     * One thread, so packets are written one at a time in the order they were queued.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Packets are written in call order on one background thread, so callers on the main thread
     * never wait for the BLE write.
     */
    public synchronized void sendPacket(final byte[] b) {

        // If the executor rejects the task, the exception is logged and the packet is not sent.
        try {
            commandExecutor.execute(new Runnable() {

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    sendBytes(b);
                    Logger.logDebug("test", BleTimeCommand.toHexString(b));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Waits 20 ms before each write, so writes made on the executor are at least 20 ms apart. A
     * null client drops the packet, and write errors are only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void sendBytes(byte[] b) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Queues STOP, FINISH and RELEASE on detach; they go out after anything already queued.
        sendPacket(Command.STOP);
        sendPacket(Command.FINISH);
        sendPacket(Command.RELEASE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the keep-alive, pauses ticking and dismisses the connect dialog.
        resetCommandTask();
        pauseOrder();
        ConfirmDialog.dismissCurrent();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a finishing activity ends the session here; a plain stop leaves BLE and the tick
        // thread running.
        if (getActivity().isFinishing()) {
            // Written directly on this thread instead of being queued, so RELEASE goes out before
            // the client is closed below.
            sendBytes(Command.RELEASE);
            // Ends the OrderThread loop after its current sleep.
            fragmentActive = false;
            try {
                if (bleClient != null)
                    bleClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            batteryIcon.clearAnimation();
            // If a start has seeded the curves, they are closed at the current tick as at expiry
            // and the record is synced.
            if (powerPoints.size() > 0) {
                if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                    if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                        powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                    }
                    Points points = new Points(elapsedTicks, powerLevel);
                    powerPoints.add(points);
                } else {
                    if (powerPoints.size() > 1) {
                        if (powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.size() - 1);
                        }
                    }
                    Points points = new Points(elapsedTicks, powerPoints.get(powerPoints.size() - 1).getY());
                    Points points1 = new Points(elapsedTicks, powerLevel);
                    powerPoints.add(points);
                    powerPoints.add(points1);
                }
                if (selectedLevel == levelPoints.get(levelPoints.size() - 1).getY()) {
                    if (levelPoints.size() > 1 && selectedLevel == levelPoints.get(levelPoints.size() - 2).getY()) {
                        levelPoints.remove(levelPoints.size() - 1);
                    }
                    Points points = new Points(elapsedTicks, selectedLevel);
                    levelPoints.add(points);
                } else {
                    if (levelPoints.size() > 1) {
                        if (levelPoints.get(levelPoints.size() - 1).getY() == levelPoints.get(levelPoints.size() - 2).getY()) {
                            levelPoints.remove(levelPoints.size() - 1);
                        }
                    }
                    Points points = new Points(elapsedTicks, levelPoints.get(levelPoints.size() - 1).getY());
                    Points points1 = new Points(elapsedTicks, selectedLevel);
                    levelPoints.add(points);
                    levelPoints.add(points1);
                }
                if (temperature == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                    if (temperaturePoints.size() > 1 && temperature == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                        temperaturePoints.remove(temperaturePoints.size() - 1);
                    }
                    Points points = new Points(elapsedTicks, temperature);
                    temperaturePoints.add(points);
                } else {
                    if (temperaturePoints.size() > 1) {
                        if (temperaturePoints.get(temperaturePoints.size() - 1).getY() == temperaturePoints.get(temperaturePoints.size() - 2).getY()) {
                            temperaturePoints.remove(temperaturePoints.size() - 1);
                        }
                    }
                    Points points = new Points(elapsedTicks, temperaturePoints.get(temperaturePoints.size() - 1).getY());
                    Points points1 = new Points(elapsedTicks, temperature);
                    temperaturePoints.add(points);
                    temperaturePoints.add(points1);
                }
                operationRecord.setTime(String.valueOf(elapsedTicks));
                operationRecord.setPower(String.valueOf(powerLevel));
                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                operationRecord.setRecord(new Gson().toJson(levelPoints));
                operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
                RecordSync.syncRecord(getContext(), operationRecord);
            }


        }
        Logger.logDebug("test", "onstop");

    }

    /**
     * Sets things up in a fixed order: curves and record exist before the control view can report
     * a level, timers before any start, and the tick thread last.
     */
    @Override
    public void initListener() {
        super.initListener();
        // The extra button is highlighted to match the initial selectedLevel of 5.
        setButtonsBackground(false, false, false, false, true);
        ConnectHelper.init(getActivity());
        powerPoints = new ArrayList<>();
        levelPoints = new ArrayList<>();
        temperaturePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
        ConfirmDialog.setOnConnectListener(this);
        // Timers and first tasks; commandTask must exist for resetCommandTask to replace it.
        commandTimer = new Timer();
        commandTask = new CommandTask();
        secondTimer = new Timer();
        tickTask = new TickTask();
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        controlView.setRange(0, 100, 0);
        controlView.setOnTempChangeListener(new K16UControlView.OnTempChangeListener() {
            @Override
            public void onTempChange(int level) {
                // While running, the new level goes straight into the power curve as a step or an
                // extended run. Otherwise it is only stored and plotted when the next run starts.
                targetLevel = level;
                if (running) {
                    powerLevel = targetLevel;
                    if (powerLevel == powerPoints.get(powerPoints.size() - 1).getY()) {
                        if (powerPoints.size() > 1 && powerLevel == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                        }
                        Points points = new Points(elapsedTicks, powerLevel);
                        powerPoints.add(points);
                    } else {
                        if (powerPoints.size() > 1) {
                            if (powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.size() - 1);
                            }
                        }
                        Points points = new Points(elapsedTicks, powerPoints.get(powerPoints.size() - 1).getY());
                        Points points1 = new Points(elapsedTicks, powerLevel);
                        powerPoints.add(points);
                        powerPoints.add(points1);
                    }
                    lastPowerLevel = powerLevel;
                } else {
                    powerLevel = targetLevel;

                }

            }

        });
        // Registers for the activity's status and version callbacks.
        K16UMainActivity.setOnStatusListener(this);
        K16UMainActivity.setOnSendVersionListener(this);
        // Starts the tick thread once; it idles until resumeOrder is called.
        startOrderThread();

    }

    /**
     * Stops tick posting; the thread keeps sleeping and checking.
     */
    private void pauseOrder() {
        orderRunning = false;
    }

    /**
     * Only queues STOP; the UI changes when the device answers.
     */
    private void sendStop() {
        sendPacket(Command.STOP);
    }

    /**
     * Sends START, then a keep-alive every 6 seconds after a first 6-second delay. The fresh task
     * avoids rescheduling a cancelled one.
     */
    private void sendStart() {
        sendPacket(Command.START);
        resetCommandTask();
        commandTimer.schedule(commandTask, interval, interval);
    }

    /**
     * Lets OrderThread post ticks again; it is called on a "16" reply while a run is active.
     */
    private void resumeOrder() {
        orderRunning = true;
    }

    /**
     * Looks up the views, sets the static instance and clears TempControlView's static lock.
     */
    @Override
    public void initView() {
        super.initView();
        guideline = rootView.findViewById(com.google.android.material.R.id.guideline);
        instance = this;
        controlView = rootView.findViewById(R.id.k13ControlView);
        mode1Button = rootView.findViewById(R.id.k13Mode1Button);
        mode2Button = rootView.findViewById(R.id.k13Mode2Button);
        mode3Button = rootView.findViewById(R.id.k13Mode3Button);
        mode4Button = rootView.findViewById(R.id.k13Mode4Button);
        extraButton = rootView.findViewById(R.id.k13ExtraButton);
        firstToggle = rootView.findViewById(R.id.k13FirstToggle);
        secondToggle = rootView.findViewById(R.id.k13SecondToggle);
        startButton = rootView.findViewById(R.id.k13StartButton);
        timeText = rootView.findViewById(R.id.k13TimeText);
        batteryIcon = rootView.findViewById(R.id.k13BatteryIcon);
        levelIcon = rootView.findViewById(R.id.k13LevelIcon);
        closeButton = rootView.findViewById(R.id.k13CloseButton);
        closeLabel = rootView.findViewById(R.id.k13CloseText);
        temperatureText = rootView.findViewById(R.id.k13TemperatureText);
        tempIcon = rootView.findViewById(R.id.k13TempIcon);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        TempControlView.tempLocked = false;
    }

    /**
     * Posts message 1 about once a second while orderRunning is set. fragmentActive is checked
     * again after the sleep, so no tick follows a finishing stop.
     */
    class OrderThread extends Thread {
        @Override
        public void run() {
            while (fragmentActive) {
                SystemClock.sleep(1000);
                if (fragmentActive) {
                    if (orderRunning) {
                        Logger.logDebug("test", "订单开始跑");
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        Logger.logDebug("test", "订单暂停了");
                    }
                }
            }
        }
    }

    /**
     * threadStarted makes repeat calls do nothing.
     */
    public void startOrderThread() {
        if (threadStarted) {
            threadStarted = false;
            OrderThread orderThread = new OrderThread();
            orderThread.start();
        }
    }

    /**
     * When run while a run is active, it waits one second and then posts one tick.
     */
    class TickTask extends TimerTask {
        @Override
        public void run() {
            if (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                uiHandler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Keep-alive through ConnectHelper, sent only while a run is active; sendStart schedules it.
     */
    class CommandTask extends TimerTask {
        @Override
        public void run() {
            if (running) {
                ConnectHelper.send(ConnectHelper.KEEP_ALIVE);
            }

        }
    }


}
