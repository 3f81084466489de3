/*
 * Drives one BLE device from a control screen. It connects and scans through BleClient,
 * reassembles the hex notifications into packets and lets DataPacket call back into
 * onDataReceived, which handles each packet by its address. Commands go out in order through a
 * single-thread queue into writeBytes. While the device runs, TickThread posts a one-second tick
 * to uiHandler, which counts down a segment and the whole session. Every tick, stop report and
 * finish updates three step series (mode, power, temperature) in the shared operationRecord, which
 * is saved locally every 20 seconds and synced when the session ends or the activity finishes.
 */
package com.dj.djmclient.ui.dkm1.fragment;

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
import android.widget.Button;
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
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.dkm1.activity.DKMainActivity;
import com.dj.djmclient.ui.dkm1.wegit.DKControlView;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.xdy.wegit.TempControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//功能界面
public class DKFunctionFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener, DKMainActivity.OnRemainingTimeListener, DKMainActivity.OnSendVersionListener {

    /**
     * Static handle set in initView so other classes can reach the fragment; it points to the most
     * recently initialised view of this fragment.
     */
    public static DKFunctionFragment instance;
    /**
     * Latest value from the control view, in the 0 to 100 range set in initData. It is sent as the
     * power once the device acknowledges a start, and it is put back into the control view
     * whenever heating stops.
     */
    private int targetValue;
    private ImageButton backButton;
    private TextView backText, timeText, temperatureText;
    private Button modeButton1, modeButton2, modeButton3, modeButton4, modeButton5;
    private Guideline guideline;
    private ImageButton startStopButton;
    private ImageView indicator1, indicator2, timeIndicator, levelIndicator, temperatureIcon;

    /**
     * True from the device's start acknowledgement (address 02, content 01) until a stop is seen.
     * It decides whether keep-alives are sent, whether temperatures are recorded and whether a 16
     * report starts the countdown.
     */
    private boolean isHeating;
    /**
     * Seconds left in the whole session. It is set by verification, by onRemainingTime and by
     * address 80 reports, and it loses one per tick. Zero or less means the start button calls
     * initSdk instead of starting.
     */
    private long remainingTime = 0;
    /**
     * Seconds left in the current segment. When it reaches zero the device is stopped even if
     * session time remains. It is loaded from a preset on the first 16 report after a mode change
     * or a segment end.
     */
    private int remainingSeconds = 30;
    /**
     * Segment lengths in seconds for modes 1 to 4, copied into remainingSeconds by the 16 handler.
     */
    private int presetSeconds1 = 2400;
    private int presetSeconds2 = 2400;
    private int presetSeconds3 = 2100;
    private int presetSeconds4 = 1800;
    /**
     * One third of remainingTime as it stood at verification. It is used only to choose among the
     * time indicator images.
     */
    private long oneThirdTime = 0;
    /**
     * The mode the user chose. 0 means none yet, which blocks starting. It is also the y value of
     * the mode series.
     */
    private int selectedMode = 0;
    /**
     * The mode whose button is highlighted. It starts at 5 to match the highlight set in initData,
     * and it is the mode written into the record.
     */
    private int activeMode = 5;
    /**
     * Set by every mode switch and every segment end so that the next 16 report reloads
     * remainingSeconds from the preset. The 16 handler clears it once the preset is loaded.
     */
    private boolean presetPending = true;
    private int modeState = 0;
    /**
     * The power used in the power series. It follows targetValue through the control view
     * listener.
     */
    private int power = 1, lastPower = 0;
    private int spareCounter = 1;
    /**
     * The last temperature reported by address 2B, 25.0 until the first report. A reading above
     * 43.0 queues a STOP.
     */
    private float currentTemperature = 25.0F;

    /**
     * statusTimer runs the keep-alive StatusTask.
     */
    private Timer pollTimer, statusTimer;
    private PowerTickTask tickTask;
    private StatusTask statusTask;
    DKControlView controlView;
    /**
     * Created in lazyLoad. Until then writeBytes skips every write.
     */
    BleClient bleClient;

    boolean isReady = true;
    /**
     * Both the first delay and the period, in milliseconds, of the keep-alive task scheduled by
     * sendStartCommand.
     */
    private long timeoutMillis = 6000L;
    /**
     * Seconds counted by the ticks, reset at each verification. It is the x value of every
     * recorded point and the time stored in the record.
     */
    private int elapsedSeconds = 0;

    /**
     * Set when the device answers at address 34. Until then the delayed message 2 resends QUERY.
     */
    boolean handshakeDone = false;
    /**
     * The last hex piece of the previous notification. It is joined to the head of the next
     * notification so that a packet split across two notifications can still be parsed.
     */
    String pendingData = "";
    int bufferIndex = 0;
    /**
     * Each series is a list of (seconds, value) points. A flat stretch is kept as its two end
     * points, a change becomes two points at the same second, and each list is stored in
     * operationRecord as Gson JSON.
     */
    private List<Points> recordPoints;
    private List<Points> powerRecordPoints;
    private List<Points> temperatureRecordPoints;
    /**
     * Becomes 1 once a side indicator is tapped in mode 5. Mode 5 neither starts nor calls initSdk
     * until it is set, and switching into mode 5 clears it.
     */
    private int readyFlag = 0;
    /**
     * Runs on the main thread, so its cases may change views. Message 1 is one countdown tick,
     * sent by TickThread, and message 2 is the handshake retry posted by onConnected.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 倒计时逻辑
                    if (remainingTime > 0) {
                        // A tick counts down only while the segment still has time. Once
                        // remainingTime reaches zero, the next tick goes to the closing branch
                        // below instead.
                        if (remainingSeconds > 0) {
                            elapsedSeconds++;
                            remainingSeconds--;
                            remainingTime--;

                            // At the end of a segment, STOP alone pauses the device while session
                            // time is left. When both counters reach zero together, STOP is
                            // followed by FINISH, and the send queue keeps that order.
                            if (remainingSeconds == 0) {
                                if (remainingTime == 0) {
                                    sendBytesAsync(Command.STOP);
                                    sendBytesAsync(Command.FINISH);
                                } else {
                                    sendBytesAsync(Command.STOP);
                                }
                                startStopButton.setImageResource(2131231443);
                                isHeating = false;
                                controlView.setValue(targetValue, true);

                                // Stopping the tick flag and setting presetPending means the next
                                // start gets a full preset segment for the chosen mode.
                                stopTimer();
                                setButtonsClickable(true, true, true, true, true);
                                presetPending = true;
                            }

                            // 每 20 秒保存一次数据
                            if (elapsedSeconds % 20 == 0) {
                                // Each series needs at least one point here, which the start
                                // acknowledgement supplies. Example: with power points
                                // [(0,3),(20,3)] and power still 3 at second 40, (20,3) is removed
                                // and (40,3) added, giving [(0,3),(40,3)]. A changed value adds
                                // nothing in this branch, because changes are recorded by
                                // onTempChange and the 2B handler.
                                if (power == powerRecordPoints.get(powerRecordPoints.size() - 1).getY()) {
                                    if (powerRecordPoints.size() > 1) {
                                        if (power == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                                            powerRecordPoints.remove(powerRecordPoints.get(powerRecordPoints.size() - 1));
                                        }
                                    }
                                    Points p = new Points(elapsedSeconds, power);
                                    powerRecordPoints.add(p);
                                }

                                if (selectedMode == recordPoints.get(recordPoints.size() - 1).getY()) {
                                    if (recordPoints.size() > 1) {
                                        if (selectedMode == recordPoints.get(recordPoints.size() - 2).getY()) {
                                            recordPoints.remove(recordPoints.size() - 1);
                                        }
                                    }
                                    Points p = new Points(elapsedSeconds, selectedMode);
                                    recordPoints.add(p);
                                }

                                if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY()) {
                                    if (temperatureRecordPoints.size() > 1) {
                                        if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                                            temperatureRecordPoints.remove(temperatureRecordPoints.get(temperatureRecordPoints.size() - 1));
                                        }
                                    }
                                    Points p = new Points(elapsedSeconds, currentTemperature);
                                    temperatureRecordPoints.add(p);
                                }
                                // Every 20 seconds the record is refreshed and saved locally only.
                                // The sync happens in the closing branch or in onStop.
                                operationRecord.setPower(power + "");
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(elapsedSeconds));
                                operationRecord.setMode(String.valueOf(activeMode));
                                operationRecord.setRecord(new com.google.gson.Gson().toJson(recordPoints));
                                operationRecord.setPowerRecord(new com.google.gson.Gson().toJson(powerRecordPoints));
                                operationRecord.setTemperatureRecord(new com.google.gson.Gson().toJson(temperatureRecordPoints));

                                RecordSync.saveLocalRecord(getContext(), operationRecord);
                                lastPower = power;
                            }

                            // The text shows the session time, not the segment time.
                            timeText.setText(BleTimeCommand.formatTime(remainingTime));
                        }

                        // Example: remainingTime 2400 at verification gives oneThirdTime 800. Then
                        // 1601 to 2400 shows the second image, 801 to 1600 the third, 1 to 800 the
                        // fourth and 0 the last. The first image appears only above 2400; for
                        // instance 2401 gives 800, and 2401 is more than 3 * 800.
                        if (remainingTime > oneThirdTime * 3) {
                            timeIndicator.setBackgroundResource(2131231454);
                        } else if (remainingTime > oneThirdTime * 2) {
                            timeIndicator.setBackgroundResource(2131231455);
                        } else if (remainingTime > oneThirdTime * 1) {
                            timeIndicator.setBackgroundResource(2131231456);
                        } else if (remainingTime > 0) {
                            timeIndicator.setBackgroundResource(2131231457);
                        } else {
                            timeIndicator.setBackgroundResource(2131231458);
                        }

                    } else {
                        // The closing branch is reached by a tick with no session time left. It
                        // ends the run on the device, closes each series at the current second,
                        // syncs the record and returns the screen to the stopped state.
                        sendBytesAsync(Command.STOP);
                        sendBytesAsync(Command.FINISH);
                        if (power == powerRecordPoints.get(powerRecordPoints.size() - 1).getY()) {
                            if (powerRecordPoints.size() > 1) {
                                if (power == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                                    powerRecordPoints.remove(powerRecordPoints.get(powerRecordPoints.size() - 1));
                                }
                            }
                            Points p = new Points(elapsedSeconds, power);
                            powerRecordPoints.add(p);
                        } else {
                            if (powerRecordPoints.size() > 1) {
                                if (powerRecordPoints.get(powerRecordPoints.size() - 1).getY() == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                                    powerRecordPoints.remove(powerRecordPoints.size() - 1);
                                }
                            }
                            Points p = new Points(elapsedSeconds, powerRecordPoints.get(powerRecordPoints.size() - 1).getY());
                            Points p2 = new Points(elapsedSeconds, power);
                            powerRecordPoints.add(p);
                            powerRecordPoints.add(p2);
                        }

                        if (selectedMode == recordPoints.get(recordPoints.size() - 1).getY()) {
                            if (recordPoints.size() > 1) {
                                if (selectedMode == recordPoints.get(recordPoints.size() - 2).getY()) {
                                    recordPoints.remove(recordPoints.size() - 1);
                                }
                            }
                            Points p = new Points(elapsedSeconds, selectedMode);
                            recordPoints.add(p);
                        } else {
                            if (recordPoints.size() > 1) {
                                if (recordPoints.get(recordPoints.size() - 1).getY() == recordPoints.get(recordPoints.size() - 2).getY()) {
                                    recordPoints.remove(recordPoints.size() - 1);
                                }
                            }
                            Points p = new Points(elapsedSeconds, recordPoints.get(recordPoints.size() - 1).getY());
                            Points p2 = new Points(elapsedSeconds, selectedMode);
                            recordPoints.add(p);
                            recordPoints.add(p2);
                        }

                        if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY()) {
                            if (temperatureRecordPoints.size() > 1) {
                                if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                                    temperatureRecordPoints.remove(temperatureRecordPoints.size() - 1);
                                }
                            }
                            Points p = new Points(elapsedSeconds, currentTemperature);
                            temperatureRecordPoints.add(p);
                        } else {
                            if (temperatureRecordPoints.size() > 1) {
                                if (temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY() == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                                    temperatureRecordPoints.remove(temperatureRecordPoints.size() - 1);
                                }
                            }
                            Points p = new Points(elapsedSeconds, temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY());
                            Points p2 = new Points(elapsedSeconds, currentTemperature);
                            temperatureRecordPoints.add(p);
                            temperatureRecordPoints.add(p2);
                        }

                        operationRecord.setTime(String.valueOf(elapsedSeconds));
                        operationRecord.setPower(power + "");
                        operationRecord.setPowerRecord(new com.google.gson.Gson().toJson(powerRecordPoints));
                        operationRecord.setRecord(new com.google.gson.Gson().toJson(recordPoints));
                        operationRecord.setTemperatureRecord(new com.google.gson.Gson().toJson(temperatureRecordPoints));

                        // The closing branch uses syncRecord, while the 20-second branch above
                        // uses only saveLocalRecord.
                        RecordSync.syncRecord(getContext(), operationRecord);

                        isHeating = false;
                        startStopButton.setImageResource(2131231443);
                        stopTimer();
                        presetPending = true;
                    }
                    break;

                case 2:
                    // onConnected posts message 2 once per connection, so QUERY is resent at most
                    // once, and not at all if address 34 arrived within that second.
                    if (!handshakeDone) {
                        sendBytesAsync(Command.QUERY);
                    }
                    break;
            }
        }
    };

    boolean scanTimedOut = false;
    boolean timerRunning = false;
    boolean fragmentActive = true;
    private boolean threadStarted = true;
    public static SoundPool soundPool;
    public static int soundId;
    public static DjmOperationRecord operationRecord;

    /**
     * Each flag picks one of two images for its side. (false, false) clears both, the 16 handler
     * passes (false, true), and in mode 5 onClick highlights the tapped side.
     */
    private void setIndicators(boolean on1, boolean on2) {
        if (on1) {
            indicator1.setBackgroundResource(2131231057);
        } else {
            indicator1.setBackgroundResource(2131231056);
        }

        if (on2) {
            indicator2.setBackgroundResource(2131231059);
        } else {
            indicator2.setBackgroundResource(2131231058);
        }
    }

    /**
     * Sets the clickable state of the five mode buttons from the matching flags. The start
     * acknowledgement passes all false, so the mode cannot change while the device runs.
     */
    private void setButtonsClickable(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        if (b1) {
            modeButton1.setClickable(true);
        } else {
            modeButton1.setClickable(false);
        }

        if (b2) {
            modeButton2.setClickable(true);
        } else {
            modeButton2.setClickable(false);
        }

        if (b3) {
            modeButton3.setClickable(true);
        } else {
            modeButton3.setClickable(false);
        }

        if (b4) {
            modeButton4.setClickable(true);
        } else {
            modeButton4.setClickable(false);
        }

        if (b5) {
            modeButton5.setClickable(true);
        } else {
            modeButton5.setClickable(false);
        }
    }

    /**
     * Gives each mode button one of its own two images by its flag. The mode handlers pass exactly
     * one true, so one button stands out.
     */
    private void setButtonBackgrounds(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        if (b1) {
            modeButton1.setBackgroundResource(2131230825);
        } else {
            modeButton1.setBackgroundResource(2131230824);
        }

        if (b2) {
            modeButton2.setBackgroundResource(2131230829);
        } else {
            modeButton2.setBackgroundResource(2131230828);
        }

        if (b3) {
            modeButton3.setBackgroundResource(2131230827);
        } else {
            modeButton3.setBackgroundResource(2131230826);
        }

        if (b4) {
            modeButton4.setBackgroundResource(2131230823);
        } else {
            modeButton4.setBackgroundResource(2131230822);
        }

        if (b5) {
            modeButton5.setBackgroundResource(2131231416);
        } else {
            modeButton5.setBackgroundResource(2131231415);
        }
    }

    /**
     * Does nothing while statusTask is null. A cancelled TimerTask cannot be scheduled again
     * (Timer throws IllegalStateException), so a fresh task replaces it right after cancelling,
     * and sendStartCommand relies on that before it schedules.
     */
    private void resetStatusTask() {
        if (statusTask != null) {
            statusTask.cancel();
            statusTask = new StatusTask();
        }
    }

    /**
     * Example: 2100 seconds gives 35 and 0, so only the minutes and the first unit string are
     * returned. 90 seconds gives 1 and 30, so the seconds and the second unit string are appended.
     */
    private String formatDuration(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;

        if (secs == 0) {
            return minutes + getResources().getString(2131821355);
        }

        return minutes + getResources().getString(2131821355) + secs + getResources().getString(2131821563);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBytes(byte[] data) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        try {
            if (bleClient != null) {
                bleClient.writeData(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void lazyLoad() {
        // Builds the BLE client when the fragment is first loaded. The stored device code is the
        // device name and DKM1 is passed as the second name. Scanning begins only after both
        // listeners are set.
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("DKM1");
        bleClient.initUUID();
        controlView.setBleClient(bleClient);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            // Stores the address, with colons removed and in upper case, as device_id. It notifies
            // the about and settings screens if they are open, re-enables every button, queries
            // the device and posts the one-second handshake retry.
            @Override
            public void onConnected() {
                ToastUtil.showToastFresh(getContext(), getString(2131820679));
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                LocationHelper.startLocation(getActivity());
                modeButton1.setClickable(true);
                modeButton2.setClickable(true);
                modeButton3.setClickable(true);
                modeButton4.setClickable(true);
                modeButton5.setClickable(true);
                startStopButton.setClickable(true);
                sendBytesAsync(Command.QUERY);
                uiHandler.sendEmptyMessageDelayed(2, 1000);
                ConfirmDialog.dismissCurrent();
            }

            // Clears the stored device data, shows the connect dialog, returns the controls to the
            // stopped state and scans again. The countdown flag is cleared so that no ticks arrive
            // while disconnected.
            @Override
            public void onDisconnect() {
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
                setButtonsClickable(true, true, true, true, true);
                startStopButton.setImageResource(2131231443);
                startStopButton.setClickable(true);
                bleClient.startScan();
                isHeating = false;
                startStopButton.setImageResource(2131231443);
                startStopButton.setBackgroundResource(2131231444);
                stopTimer();
                setButtonsClickable(true, true, true, true, true);
                controlView.setValue(targetValue, true);
                levelIndicator.setBackgroundResource(2131231404);
            }

            // Only records that the scan timed out.
            @Override
            public void onScanOvertime() {
                getActivity();
                scanTimedOut = true;
            }

            @Override
            public void onResponse(byte[] data) {
                // Parsed packets call back into onDataReceived, which changes views, so the work
                // is posted to the UI thread.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The split below matches only the upper-case text 55AA. The piece before
                        // the first header is the tail of a packet that began in the previous
                        // notification. A notification made only of headers splits into an empty
                        // array and is skipped.
                        String receivedData = HexUtil.bytesToHex(data).trim();
                        Logger.logDebug("TAG", "  收到蓝牙消息  " + receivedData);
                        String[] packets = receivedData.replace(" ", "").split("55AA");
                        if (packets.length > 0) {
                            if (!TextUtils.isEmpty(packets[0])) {
                                // 与上次收到的最后一段拼接后再解析
                                String[] parts = ("55AA" + pendingData + packets[0]).split("55AA");
                                // Example: the previous notification ended with 55AA1802, leaving
                                // pendingData 1802. A new notification 0133 55AA3400 splits into
                                // [0133, 3400], and here 55AA18020133 splits into two parts, so
                                // 55AA18020133 is dispatched. Three parts arise when the join
                                // forms 55AA across the boundary, such as pendingData ending in 55
                                // and the head starting with AA. The piece after that header is
                                // then used.
                                if (parts.length == 2) {
                                    DataPacket.dispatch("55AA" + parts[1], DKFunctionFragment.this);
                                } else if (parts.length == 3) {
                                    DataPacket.dispatch("55AA" + parts[2], DKFunctionFragment.this);
                                }
                            }
                            // Each later piece follows a header and is dispatched whole. The last
                            // piece is dispatched too, and it is also kept as pendingData for the
                            // next notification.
                            for (int packetIndex = 1; packetIndex < packets.length; packetIndex++) {
                                DataPacket.dispatch("55AA" + packets[packetIndex], DKFunctionFragment.this);
                            }
                            pendingData = packets[packets.length - 1];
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
     * Result 0 starts a fresh 2400-second session. Any other result keeps the stored
     * remaining_time, as onActivityResult does with 1. In both cases the elapsed count, the time
     * bars, the three series and the record start over, and the upload flag is reset. In mode 5
     * the whole session becomes the segment.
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
        elapsedSeconds = 0;
        oneThirdTime = remainingTime / 3;
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        PrefsStore.putString("record_isupload", "false");
        if(selectedMode == 5){
            remainingSeconds = (int)remainingTime;
        }
        powerRecordPoints = new ArrayList<>();
        recordPoints = new ArrayList<>();
        temperatureRecordPoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
    }
    /**
     * The passed value becomes remainingTime, but the text is set from the stored remaining_time
     * preference. Both values are parsed as numbers, and non-numeric text throws.
     */
    @Override
    public void onRemainingTime(String time) {
        Logger.logDebug("test", "--------------time--------" + time +
                "-------------" + Long.parseLong(PrefsStore.getString2("remaining_time")));
        remainingTime = Long.parseLong(time);
        timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
    }

    /**
     * One worker thread runs the queued sends in the order they were submitted, so STOP then
     * FINISH reach writeBytes in that order.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once. Calls are queued in order on one background thread, and the write happens
     * later inside writeBytes.
     */
    public synchronized void sendBytesAsync(byte[] data) {
        try {
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    writeBytes(data);
                    Logger.logDebug("test", BleTimeCommand.toHexString(data));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles one parsed packet by its address field. 02 with 01 is the start acknowledgement and
     * 02 with 00 a stop. 16 with nonzero content loads the segment and starts the countdown, 17
     * with 00 is another stop, and 19 carries an error code. 1D carries a level, 80 the remaining
     * time, 18 the version, 34 the handshake and 2B the temperature.
     */
    @Override
    public void onDataReceived(DataPacket packet) {
        if (packet != null) {
            String dataAddress = packet.getAddress();
            String dataContent = packet.getContent();
            Logger.logDebug("test", "dataAddress--------------" + dataAddress + "---------dataContent------------" + dataContent);
            if (dataAddress.equals("02")) {
                if (dataContent.equals("01")) {
                    // The control view's current value is sent as the power once the device
                    // confirms the start.
                    sendBytesAsync(BleTimeCommand.buildPowerCommand(targetValue));
                    isHeating = true;
                    startStopButton.setImageResource(2131231446);
                    startStopButton.setBackgroundResource(2131231445);

                    setButtonsClickable(false, false, false, false, false);
                    // Opens each series at the current second. Power and temperature get a point
                    // only when their list is empty or the value has changed, and the mode series
                    // gets a step pair when the mode differs. Example: mode points [(0,2),(40,2)]
                    // and mode 4 at second 40 become [(0,2),(40,2),(40,4)] once the redundant
                    // point is dropped.
                    if (powerRecordPoints.size() > 0) {
                        if (powerRecordPoints.get(powerRecordPoints.size() - 1).getY() != power) {
                            Points point = new Points(elapsedSeconds, power);
                            powerRecordPoints.add(point);
                        }
                    } else {
                        Points point = new Points(elapsedSeconds, power);
                        powerRecordPoints.add(point);
                    }


                    if (recordPoints.size() > 0) {
                        if (selectedMode != recordPoints.get(recordPoints.size() - 1).getY()) {
                            if (recordPoints.size() > 1) {
                                if (recordPoints.get(recordPoints.size() - 1).getY() == recordPoints.get(recordPoints.size() - 2).getY()) {
                                    recordPoints.remove(recordPoints.size() - 1);
                                }
                            }
                            Points point = new Points(elapsedSeconds, recordPoints.get(recordPoints.size() - 1).getY());
                            Points point1 = new Points(elapsedSeconds, selectedMode);
                            recordPoints.add(point);
                            recordPoints.add(point1);
                        }
                    } else {
                        Points point = new Points(elapsedSeconds, selectedMode);
                        recordPoints.add(point);
                    }

                    if (temperatureRecordPoints.size() > 0) {
                        if (temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY() != currentTemperature) {
                            Points point = new Points(elapsedSeconds, currentTemperature);
                            temperatureRecordPoints.add(point);
                        }
                    } else {
                        Points point = new Points(elapsedSeconds, currentTemperature);
                        temperatureRecordPoints.add(point);
                    }

                    // The full record is uploaded once per session. Verification sets
                    // record_isupload to false and this block sets it to true, so later starts in
                    // the same session skip the upload. An empty operator name or id is stored as
                    // 0.
                    if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                        String operationName = PrefsStore.getString2("djm_emp_name");
                        String opId = PrefsStore.getString2("djm_uniquenumber");

                        if (TextUtils.isEmpty(operationName)) {
                            operationName = "0";
                        }
                        if (TextUtils.isEmpty(opId)) {
                            opId = "0";
                        }
                        operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                        operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                        operationRecord.setOptionname(operationName);
                        operationRecord.setOpid(opId);
                        operationRecord.setClientname(PrefsStore.getString2("client_name"));
                        operationRecord.setShopid(PrefsStore.getString2("shopid"));
                        operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                        operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                        operationRecord.setTime(String.valueOf(elapsedSeconds));
                        operationRecord.setMode(String.valueOf(activeMode));
                        operationRecord.setPower(String.valueOf(power));
                        operationRecord.setRecord(new com.google.gson.Gson().toJson(recordPoints));
                        operationRecord.setPowerRecord(new com.google.gson.Gson().toJson(powerRecordPoints));
                        operationRecord.setTemperatureRecord(new com.google.gson.Gson().toJson(temperatureRecordPoints));
                        operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                        operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                        RecordSync.uploadNewRecord(getContext(), operationRecord);
                        PrefsStore.putString("record_isupload", "true");
                    }

                    // Only modes 1 to 4 are sent RUN_MODE after the start acknowledgement. Mode 5
                    // runs on the start alone.
                    switch (selectedMode) {
                        case 1:
                            sendBytesAsync(Command.RUN_MODE);
                            break;
                        case 2:
                            sendBytesAsync(Command.RUN_MODE);
                            break;
                        case 3:
                            sendBytesAsync(Command.RUN_MODE);
                            break;
                        case 4:
                            sendBytesAsync(Command.RUN_MODE);
                            break;
                    }
                } else if (dataContent.equals("00")) {
                    // Stop acknowledgement. The controls return to the stopped state, and each
                    // series is extended to the current second when its value is unchanged; errors
                    // are printed and ignored. presetPending is not set here, so a restart
                    // continues the remaining segment.
                    isHeating = false;
                    startStopButton.setImageResource(2131231443);
                    startStopButton.setBackgroundResource(2131231444);
                    stopTimer();
                    setButtonsClickable(true, true, true, true, true);
                    controlView.setValue(targetValue, true);
                    try {
                        if (powerRecordPoints != null && powerRecordPoints.size() > 0) {
                            if (power == powerRecordPoints.get(powerRecordPoints.size() - 1).getY()) {
                                if (powerRecordPoints.size() > 1) {
                                    if (power == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                                        powerRecordPoints.remove(powerRecordPoints.get(powerRecordPoints.size() - 1));
                                    }
                                }
                                Points p = new Points(elapsedSeconds, power);
                                powerRecordPoints.add(p);
                            }
                        }

                        if (recordPoints != null && recordPoints.size() > 0) {
                            if (selectedMode == recordPoints.get(recordPoints.size() - 1).getY()) {
                                if (recordPoints.size() > 1) {
                                    if (selectedMode == recordPoints.get(recordPoints.size() - 2).getY()) {
                                        recordPoints.remove(recordPoints.size() - 1);
                                    }
                                }
                                Points p = new Points(elapsedSeconds, selectedMode);
                                recordPoints.add(p);
                            }
                        }
                        if (temperatureRecordPoints != null && temperatureRecordPoints.size() > 0) {
                            if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY()) {
                                if (temperatureRecordPoints.size() > 1) {
                                    if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                                        temperatureRecordPoints.remove(temperatureRecordPoints.get(temperatureRecordPoints.size() - 1));
                                    }
                                }
                                Points p = new Points(elapsedSeconds, currentTemperature);
                                temperatureRecordPoints.add(p);
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (dataAddress.equals("1D")) {
                if (dataContent != null && !dataContent.equals("")) {
                    // The content is parsed as hex, so 0A is level 10. Each level from 0 to 10 has
                    // its own image, and any other value leaves the image as it was. The level is
                    // echoed back with buildLevelCommand.
                    int batteryLevel = Integer.parseInt(dataContent, 16);
                    sendBytesAsync(BleTimeCommand.buildLevelCommand(batteryLevel));
                    if (batteryLevel == 10) {
                        levelIndicator.setBackgroundResource(2131231404);
                    } else if (batteryLevel == 9) {
                        levelIndicator.setBackgroundResource(2131231412);
                    } else if (batteryLevel == 8) {
                        levelIndicator.setBackgroundResource(2131231411);
                    } else if (batteryLevel == 7) {
                        levelIndicator.setBackgroundResource(2131231410);
                    } else if (batteryLevel == 6) {
                        levelIndicator.setBackgroundResource(2131231409);
                    } else if (batteryLevel == 5) {
                        levelIndicator.setBackgroundResource(2131231408);
                    } else if (batteryLevel == 4) {
                        levelIndicator.setBackgroundResource(2131231407);
                    } else if (batteryLevel == 3) {
                        levelIndicator.setBackgroundResource(2131231406);
                    } else if (batteryLevel == 2) {
                        levelIndicator.setBackgroundResource(2131231405);
                    } else if (batteryLevel == 1) {
                        levelIndicator.setBackgroundResource(2131231403);
                    } else if (batteryLevel == 0) {
                        levelIndicator.setBackgroundResource(2131231402);
                    }
                }

            } else if (dataAddress.equals("16")) {
                if (!dataContent.equals("00")) {
                    // The preset is loaded only on the first report after a mode switch or a
                    // segment end, so repeated 16 reports while running do not restart the
                    // segment.
                    if (presetPending) {
                        // Preset lengths are in seconds: 2400, 2400, 2100 and 1800 are 40, 40, 35
                        // and 30 minutes. Mode 5 has no preset, so its segment is the whole
                        // remaining session time.
                        switch (selectedMode) {
                            case 1:
                                remainingSeconds = presetSeconds1;
                                break;
                            case 2:
                                remainingSeconds = presetSeconds2;
                                break;
                            case 3:
                                remainingSeconds = presetSeconds3;
                                break;
                            case 4:
                                remainingSeconds = presetSeconds4;
                                break;
                            case 5:
                                remainingSeconds = (int) remainingTime;
                                break;
                        }

                        presetPending = false;
                    }

                    // The countdown starts only if the start acknowledgement has already arrived.
                    if (isHeating) {
                        startTimer();
                    }

                    // Mode 5 runs for the whole session, so only modes 1 to 4 get a toast with the
                    // segment length. For example, 2100 seconds is shown by formatDuration as 35
                    // plus the minute unit.
                    if (selectedMode != 5) {
                        ToastUtil.showToastFresh(getActivity(), getResources().getString(2131821472) + " " + formatDuration(remainingSeconds));
                    }

                    setIndicators(false, true);
                }
            } else if (dataAddress.equals("17")) {
                // Like the 02 stop this resets the controls and stops the countdown, but it leaves
                // the series untouched.
                if (dataContent.equals("00")) {
                    isHeating = false;
                    controlView.setValue(targetValue, true);
                    stopTimer();
                    setIndicators(false, false);
                    startStopButton.setImageResource(2131231443);
                    setButtonsClickable(true, true, true, true, true);
                }
            } else if (dataAddress.equals("19")) {
                // The content is parsed as hex for the echoed error command but shown raw after
                // E0, so 0A is echoed as 10 and displayed as E00A. A STOP is then queued.
                sendBytesAsync(BleTimeCommand.buildErrorCommand(Integer.parseInt(dataContent, 16)));
                MessageDialog.showMessage(getActivity(), "E0" + dataContent);
                sendStopCommand();
            } else if (dataAddress.equals("02")) {
                if (dataContent.equals("00")) {
                    if (isHeating) {
                        sendStopCommand();
                    }
                }
            } else if (dataAddress.equals("80")) {
                // 更新倒计时状态
                remainingTime = Integer.parseInt(dataContent);
                timeText.setText(BleTimeCommand.formatTime(remainingTime));
                // Unlike 1D and 19, the content above is parsed as decimal, so hex letters throw.
                // A value of zero or less cancels the keep-alive task and stops the countdown.
                if (remainingTime <= 0) {
                    resetStatusTask();
                    stopTimer();
                }
                Logger.logDebug("test", Integer.parseInt(dataContent) + "--------------------Integer.parseInt(dataContent)--------" + BleTimeCommand.formatTime(remainingTime));
            } else if (dataAddress.equals("18")) {
                try {
                    // Stores the version, queues a power command of 0 and refreshes the about
                    // screen if it is open. Any error is printed.
                    PrefsStore.putString("software_version", dataContent);
                    sendBytesAsync(BleTimeCommand.buildPowerCommand(0));

                    if (DjmAboutActivity.instance != null) {
                        DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (dataAddress.equals("34")) {
                // Marks the handshake as done, so the pending message 2 skips its QUERY, and
                // acknowledges.
                handshakeDone = true;
                sendBytesAsync(Command.ACK);
            } else if (dataAddress.equals("2B")) {
                // A value above 43.0 turns the text red and queues a STOP. For example, 43.5 stops
                // the device, while exactly 43.0 keeps the normal color.
                currentTemperature = Float.parseFloat(dataContent);

                if (currentTemperature > 43.0F) {
                    temperatureText.setTextColor(Color.RED);
                    temperatureIcon.setBackgroundResource(2131231638);
                    sendStopCommand();
                } else {
                    temperatureText.setTextColor(getResources().getColor(2131099648));
                    temperatureIcon.setBackgroundResource(2131231637);
                }

                temperatureText.setText(dataContent + "℃");

                // While heating, each reading updates the temperature series. An unchanged value
                // moves the end of the flat stretch, and a new value adds a step pair at
                // elapsedSeconds.
                if (isHeating) {
                    if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY()) {
                        if (temperatureRecordPoints.size() > 1) {
                            if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                                temperatureRecordPoints.remove(temperatureRecordPoints.get(temperatureRecordPoints.size() - 1));
                            }
                        }
                        Points p = new Points(elapsedSeconds, currentTemperature);
                        temperatureRecordPoints.add(p);
                    } else {
                        if (temperatureRecordPoints.size() > 1) {
                            if (temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY() == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                                temperatureRecordPoints.remove(temperatureRecordPoints.size() - 1);
                            }
                        }
                        Points p = new Points(elapsedSeconds, temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY());
                        Points p2 = new Points(elapsedSeconds, currentTemperature);
                        temperatureRecordPoints.add(p);
                        temperatureRecordPoints.add(p2);
                    }
                }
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
        // Only request code 16 returning result 17 is handled, and it resumes with the stored time
        // as result 1.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.menu_back_text:
                // While session time is left, the back action shows a prompt instead of finishing
                // the activity.
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;

            case R.id.start_stop_btn:
                // When not connected, the connect dialog is shown. While heating, STOP is queued
                // and the keep-alive task is cancelled. With time left and a mode chosen the
                // device starts, and mode 5 also needs a side. With time left but no mode a toast
                // is shown. With no time initSdk is called, again needing a side in mode 5.
                if (bleClient.isConnected()) {
                    if (isHeating) {
                        sendStopCommand();
                        resetStatusTask();
                    } else if (remainingTime > 0 && selectedMode > 0) {
                        if (selectedMode == 5) {
                            if (readyFlag == 1) {
                                sendStartCommand();
                                Logger.logDebug("test", "handler-------------" + readyFlag);
                            }else{
                                ToastUtil.showToastFresh(getActivity(), getString(2131821446));
                            }
                        }else{
                            sendStartCommand();
                        }
                    } else if (remainingTime > 0) {
                        ToastUtil.showToastFresh(getActivity(), getString(2131821760));
                    } else {
                        if (selectedMode == 5) {
                            if (readyFlag == 1) {
                                initSdk(getActivity());
                            } else {
                                ToastUtil.showToastFresh(getActivity(), getString(2131821446));
                            }
                        } else {
                            initSdk(getActivity());
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
                break;

            case R.id.mode_1:
                // Tapping the mode that is already active only sets selectedMode. At startup
                // activeMode is 5 while selectedMode is 0, so tapping mode 5 first just selects
                // it, without resetting the view or readyFlag.
                selectedMode = 1;

                if (activeMode == 1) {

                } else {
                    controlView.reset();
                    activeMode = selectedMode;
                    presetPending = true;
                    setIndicators(false, false);
                    setButtonBackgrounds(true, false, false, false, false);
                    // Modes 1 and 2 set modeState to 2 and leave DKControlView.adjustable as it
                    // is. Modes 3, 4 and 5 set that static flag to false on every tap.
                    modeState = 2;
                }
                break;

            case R.id.mode_2:
                selectedMode = 2;
                if (activeMode == 2) {

                } else {
                    controlView.reset();
                    activeMode = selectedMode;
                    presetPending = true;
                    setIndicators(false, false);
                    setButtonBackgrounds(false, true, false, false, false);
                    modeState = 2;
                }
                break;

            case R.id.mode_3:
                selectedMode = 3;
                DKControlView.adjustable = false;

                if (activeMode == 3) {

                } else {
                    controlView.reset();
                    activeMode = selectedMode;
                    presetPending = true;
                    setIndicators(false, false);
                    setButtonBackgrounds(false, false, true, false, false);
                }
                break;

            case R.id.mode_4:
                selectedMode = 4;
                DKControlView.adjustable = false;

                if (activeMode == 4) {

                } else {
                    controlView.reset();
                    activeMode = selectedMode;
                    presetPending = true;
                    setIndicators(false, false);
                    setButtonBackgrounds(false, false, false, true, false);
                }
                break;

            case R.id.mode_5:
                selectedMode = 5;
                DKControlView.adjustable = false;
                if (activeMode != 5) {
                    controlView.reset();
                    activeMode = selectedMode;
                    presetPending = true;
                    setIndicators(false, false);
                    setButtonBackgrounds(false, false, false, false, true);
                    // Switching into mode 5 clears readyFlag, so a side must be picked again
                    // before starting.
                    readyFlag = 0;
                }
                break;

            case R.id.left_indicator:
            case R.id.right_indicator:
                // Mode 5 starts only once a side is picked.
                if (selectedMode == 5) {
                    readyFlag = 1;
                    // Only the tapped side is highlighted, and both sides set the same readyFlag.
                    setIndicators(v.getId() == R.id.left_indicator, v.getId() == R.id.right_indicator);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing fragmentActive ends TickThread within about a second. The keep-alive task is
        // cancelled and the countdown flag is cleared.
        fragmentActive = false;
        try {
            resetStatusTask();
            stopTimer();
            ConfirmDialog.dismissCurrent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching sends STOP, FINISH and RELEASE. Each send runs on its own thread, so the writes
        // happen after this method returns.
        sendBytesAsync(Command.STOP);
        sendBytesAsync(Command.FINISH);
        sendBytesAsync(Command.RELEASE);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only when the activity is finishing. RELEASE is written directly on this thread, so
        // it goes out before the client closes instead of waiting in the queue. Then, if the power
        // series has points, each series is closed at the current second and the record is synced.
        // That step also needs the mode and temperature series to be non-empty.
        if (getActivity().isFinishing()) {
            writeBytes(Command.RELEASE);
            fragmentActive = false;
            try {
                if (bleClient != null) {
                    bleClient.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            timeIndicator.clearAnimation();
            if (powerRecordPoints.size() > 0) {
                if (power == powerRecordPoints.get(powerRecordPoints.size() - 1).getY()) {
                    if (powerRecordPoints.size() > 1) {
                        if (power == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                            powerRecordPoints.remove(powerRecordPoints.get(powerRecordPoints.size() - 1));
                        }
                    }
                    Points p = new Points(elapsedSeconds, power);
                    powerRecordPoints.add(p);
                } else {
                    if (powerRecordPoints.size() > 1) {
                        if (powerRecordPoints.get(powerRecordPoints.size() - 1).getY() == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                            powerRecordPoints.remove(powerRecordPoints.size() - 1);
                        }
                    }
                    Points p = new Points(elapsedSeconds, powerRecordPoints.get(powerRecordPoints.size() - 1).getY());
                    Points p2 = new Points(elapsedSeconds, power);
                    powerRecordPoints.add(p);
                    powerRecordPoints.add(p2);
                }

                if (selectedMode == recordPoints.get(recordPoints.size() - 1).getY()) {
                    if (recordPoints.size() > 1) {
                        if (selectedMode == recordPoints.get(recordPoints.size() - 2).getY()) {
                            recordPoints.remove(recordPoints.size() - 1);
                        }
                    }
                    Points p = new Points(elapsedSeconds, selectedMode);
                    recordPoints.add(p);
                } else {
                    if (recordPoints.size() > 1) {
                        if (recordPoints.get(recordPoints.size() - 1).getY() == recordPoints.get(recordPoints.size() - 2).getY()) {
                            recordPoints.remove(recordPoints.size() - 1);
                        }
                    }
                    Points p = new Points(elapsedSeconds, recordPoints.get(recordPoints.size() - 1).getY());
                    Points p2 = new Points(elapsedSeconds, selectedMode);
                    recordPoints.add(p);
                    recordPoints.add(p2);
                }

                if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY()) {
                    if (temperatureRecordPoints.size() > 1) {
                        if (currentTemperature == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                            temperatureRecordPoints.remove(temperatureRecordPoints.size() - 1);
                        }
                    }
                    Points p = new Points(elapsedSeconds, currentTemperature);
                    temperatureRecordPoints.add(p);
                } else {
                    if (temperatureRecordPoints.size() > 1) {
                        if (temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY() == temperatureRecordPoints.get(temperatureRecordPoints.size() - 2).getY()) {
                            temperatureRecordPoints.remove(temperatureRecordPoints.size() - 1);
                        }
                    }
                    Points p = new Points(elapsedSeconds, temperatureRecordPoints.get(temperatureRecordPoints.size() - 1).getY());
                    Points p2 = new Points(elapsedSeconds, currentTemperature);
                    temperatureRecordPoints.add(p);
                    temperatureRecordPoints.add(p2);
                }

                operationRecord.setTime(String.valueOf(elapsedSeconds));
                operationRecord.setPower(String.valueOf(power));
                operationRecord.setPowerRecord(new com.google.gson.Gson().toJson(powerRecordPoints));
                operationRecord.setRecord(new com.google.gson.Gson().toJson(recordPoints));
                operationRecord.setTemperatureRecord(new com.google.gson.Gson().toJson(temperatureRecordPoints));

                RecordSync.syncRecord(getContext(), operationRecord);
            }
        }
        Logger.logDebug("test", "onstop");
    }

    /**
     * Restarts scanning. It does nothing until lazyLoad has created the client.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    /**
     * Every second it posts tick message 1 to uiHandler while timerRunning is set, so startTimer
     * and stopTimer only resume and pause the countdown. It exits once fragmentActive is false.
     */
    class TickThread extends Thread {
        @Override
        public void run() {
            while (fragmentActive) {
                SystemClock.sleep(1000L);
                if (fragmentActive) {
                    if (timerRunning) {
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
     * threadStarted lets each fragment instance start only one TickThread. initData calls this.
     */
    public void startTickThread() {
        if (threadStarted) {
            threadStarted = false;
            new TickThread().start();
        }
    }

    /**
     * When run while heating, it waits one second and then posts a countdown tick to uiHandler.
     */
    class PowerTickTask extends TimerTask {
        @Override
        public void run() {
            if (isHeating) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                uiHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Keep-alive: each run sends KEEP_ALIVE through ConnectHelper, but only while heating.
     * sendStartCommand schedules it every timeoutMillis.
     */
    class StatusTask extends TimerTask {
        @Override
        public void run() {
            if (isHeating) {
                ConnectHelper.send(ConnectHelper.KEEP_ALIVE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131492976;
    }

    /**
     * Looks up every view the fragment uses and publishes this instance. initListener and initData
     * both use these views, so this must run first.
     */
    @Override
    public void initView() {
        super.initView();
        guideline = rootView.findViewById(com.google.android.material.R.id.guideline);
        instance = this;
        controlView = rootView.findViewById(R.id.dkm_controlView);
        modeButton1 = rootView.findViewById(R.id.mode_1);
        modeButton2 = rootView.findViewById(R.id.mode_2);
        modeButton3 = rootView.findViewById(R.id.mode_3);
        modeButton4 = rootView.findViewById(R.id.mode_4);
        modeButton5 = rootView.findViewById(R.id.mode_5);
        indicator1 = rootView.findViewById(R.id.left_indicator);
        indicator2 = rootView.findViewById(R.id.right_indicator);
        startStopButton = rootView.findViewById(R.id.start_stop_btn);
        timeText = rootView.findViewById(R.id.timeText);
        timeIndicator = rootView.findViewById(R.id.left_bar);
        levelIndicator = rootView.findViewById(R.id.right_bar);
        backButton = rootView.findViewById(R.id.btn_back);
        backText = rootView.findViewById(R.id.menu_back_text);
        temperatureText = rootView.findViewById(R.id.degreeText);
        temperatureIcon = rootView.findViewById(R.id.degree_icon);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        TempControlView.tempLocked = false;
    }

    /**
     * Sends every mode button, the start button, both back controls and both side indicators to
     * onClick, and registers this fragment with RenewManager for verification callbacks.
     */
    @Override
    public void initListener() {
        super.initListener();
        RenewManager.getInstance().setCallback(this);
        modeButton1.setOnClickListener(this);
        modeButton2.setOnClickListener(this);
        modeButton3.setOnClickListener(this);
        modeButton4.setOnClickListener(this);
        modeButton5.setOnClickListener(this);
        startStopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        indicator1.setOnClickListener(this);
        indicator2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Highlights mode 5 to match the starting activeMode. It then creates the empty series and
        // record, the timers and the sound pool, sets the control range to 0 to 100 starting at 0,
        // registers with the activity and starts the tick thread.
        setButtonBackgrounds(false, false, false, false, true);
        ConnectHelper.init(getActivity());

        powerRecordPoints = new ArrayList<>();
        recordPoints = new ArrayList<>();
        temperatureRecordPoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();

        ConfirmDialog.setOnConnectListener(this);
        statusTimer = new Timer();
        statusTask = new StatusTask();
        // The pool plays up to 10 streams at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId = soundPool.load(getActivity(), 2131755013, 100);
        pollTimer = new Timer();
        tickTask = new PowerTickTask();
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        controlView.setRange(0, 100, 0);
        // Keeps power equal to the control value. While heating, each change is recorded as a step
        // in the power series, which needs at least one point; the start acknowledgement supplies
        // it.
        controlView.setOnTempChangeListener(new DKControlView.OnTempChangeListener() {
            @Override
            public void onTempChange(int temp) {
                targetValue = temp;

                if (isHeating) {
                    power = targetValue;
                    if (power == powerRecordPoints.get(powerRecordPoints.size() - 1).getY()) {
                        if (powerRecordPoints.size() > 1) {
                            if (power == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                                powerRecordPoints.remove(powerRecordPoints.get(powerRecordPoints.size() - 1));
                            }
                        }
                        Points p = new Points(elapsedSeconds, power);
                        powerRecordPoints.add(p);
                    } else {
                        if (powerRecordPoints.size() > 1) {
                            if (powerRecordPoints.get(powerRecordPoints.size() - 1).getY() == powerRecordPoints.get(powerRecordPoints.size() - 2).getY()) {
                                powerRecordPoints.remove(powerRecordPoints.size() - 1);
                            }
                        }
                        Points p = new Points(elapsedSeconds, powerRecordPoints.get(powerRecordPoints.size() - 1).getY());
                        Points p2 = new Points(elapsedSeconds, power);
                        powerRecordPoints.add(p);
                        powerRecordPoints.add(p2);
                    }
                    lastPower = power;
                } else {
                    power = targetValue;
                }
            }
        });
        DKMainActivity.setRemainingTimeListener(this);
        DKMainActivity.setOnSendVersionListener(this);
        startTickThread();
    }

    /**
     * The task is replaced before scheduling because a cancelled TimerTask cannot be scheduled
     * again. The first keep-alive goes 6000 ms after START and then every 6000 ms.
     */
    private void sendStartCommand() {
        sendBytesAsync(Command.START);
        resetStatusTask();
        statusTimer.schedule(statusTask, timeoutMillis, timeoutMillis);
    }

    /**
     * Only sets the flag that TickThread reads, so the first tick arrives within the next second.
     */
    private void startTimer() {
        timerRunning = true;
    }

    private void stopTimer() {
        timerRunning = false;
    }

    /**
     * Only queues STOP. The screen changes when the device's stop report arrives.
     */
    private void sendStopCommand() {
        sendBytesAsync(Command.STOP);
    }


    /**
     * Confirming the connect dialog restarts scanning.
     */
    @Override
    public void onConfirm() {
        bleClient.startScan();
    }

    /**
     * Lets the activity read the session seconds left.
     */
    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public void sendVersion() {
    }

    public void onCancel() {

    }
    /**
     * Passes verification to checkPermissionsAndVerify with the given context.
     */
    @Override
    public void onVerified(Context context){
        checkPermissionsAndVerify(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
