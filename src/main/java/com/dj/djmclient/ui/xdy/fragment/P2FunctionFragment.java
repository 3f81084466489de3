/*
 * Drives a Bluetooth LE device that heats in timed segments. Incoming hex data is split into
 * frames on the 55AA marker, and each frame is handled by its address: it updates the heating
 * state, the stage timers and the screen. While orderRunning is set, a background thread posts a
 * tick to the main-thread handler about once a second. Each tick counts down the segment time and
 * the purchased time, ends segments with STOP or FINISH, and records power and mode history as
 * point lists. Outgoing commands go through one executor thread, so they reach the device in call
 * order.
 */
package com.dj.djmclient.ui.xdy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.alert.MessageDialog;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.ConnectHelper;
import app.ble.DataPacket;
import app.command.Command;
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
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.xdy.activity.P2MainActivity;
import com.dj.djmclient.ui.xdy.wegit.TempControlView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the Bluetooth data callback, the renewal verification callback, the connect-dialog
 * confirm listener, and the main activity's state and version listeners. Device frames,
 * verification results and dialog confirmations therefore all end up in this one fragment, sharing
 * the fields below.
 */
public class P2FunctionFragment extends BaseDjmFragment implements View.OnClickListener,
        BleCallback, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener,
        P2MainActivity.BleStateListener, P2MainActivity.VersionListener {

    /**
     * Purchased time left, counted in ticks of about one second. It is loaded from the
     * remaining_time preference on verification, overwritten by device reports on address 80, and
     * counted down by handler message 1. When it reaches zero, the tick sends STOP and FINISH and
     * syncs the record.
     */
    private long remainingTime = 0;

    //默认30秒
    private int cureTime = 30;

    /**
     * Segment lengths in seconds, chosen by mode in the address 16 handler. Mode 1 runs 1500 at
     * the low stage and then 300 at the high stage. Modes 2, 3 and 4 use 1800, 2100 and 2400 for
     * their high stage.
     */
    private int firstCureTime = 1500;
    private int secondCureTime = 300;
    private int thirdCureTime = 0;

    private int fourthCureTime = 1800;
    private int fifthCureTime = 0;

    private int sixthCureTime = 2100;
    private int seventhCureTime = 0;

    private int eighthCureTime = 2400;
    /**
     * One third of remainingTime as it was at verification. The tick compares remainingTime with
     * one, two and three times this value to pick the progress image. It stays 0 until
     * verification, so before then any positive time selects the first image.
     */
    private long lowPowerThreshold = 0;

    /**
     * Selected mode, 1 to 5, set by the mode buttons and defaulting to 5. It decides the segment
     * lengths, the level command sent on start, and what happens when a segment ends. lastMode
     * holds the last mode applied: a repeated press of the same button returns early, and lastMode
     * is the value written to the record's mode field.
     */
    private int mode = 5;
    private int lastMode = 5;

    /**
     * When true, the next stage report on address 16 loads cureTime for the current mode and
     * clears the flag. Later reports then leave the running timer alone. It is set again by mode
     * changes and when a segment ends in modes 1 to 4.
     */
    private boolean firstStart = true;

    /**
     * Set from stage reports on address 16. It becomes 2 for any report other than 00, and in mode
     * 1 it returns to 1 on a 00 report. Only mode 1 reads it, to tell the end of its high segment
     * from the end of its low one.
     */
    private int stage = 1;

    /**
     * 1 is the low stage (LEVEL_ONE), 2 the high one.
     */
    private int subStage = 0;

    /**
     * Value of the temperature control as last reported by its listener, in the range 0 to 80. It
     * is the y value stored in powerPoints and the record's power field.
     */
    private int power = 1;

    private int lastPower = 0;

    private int defaultPower = 1;

    boolean active = true;

    /**
     * Initial delay and repeat period, in milliseconds, of the keep-alive task scheduled by
     * sendStartCommand.
     */
    private long delayMillis = 6000L;

    /**
     * Latest temperature control value. It is sent in the power command when the device reports a
     * start, and pushed back to the control with setTemperature whenever heating stops.
     */
    private int temperature;

    /**
     * The keep-alive task is swapped for a new one by resetPowerOffTask before each schedule,
     * because a java.util.TimerTask can be scheduled only once.
     */
    private Timer powerOffTimer;

    private IdleStopTask powerOffTask;

    /**
     * Set true by a device start report (address 02, content 01). Set false by a stop report, a
     * segment end, a disconnect or the time running out. It gates the keep-alive sends and decides
     * whether the start button stops or starts the device.
     */
    private boolean heating;

    /**
     * Static sound pool, created on first use by the tick handler and kept across ticks.
     */
    public static SoundPool soundPool;


    /**
     * Set to the fragment in initView, giving other classes a static handle to it.
     */
    public static P2FunctionFragment instance;

    /**
     * Handler on the main looper, so both messages change fields and views on the UI thread only.
     * Message 1 is a countdown tick from OrderTickThread; message 2 is the status query posted one
     * second after connecting.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger.logDebug("test", "order_time-------" + remainingTime + "------cure_time---" + cureTime);
                    // Ticks count only while purchased time remains. Otherwise the else branch
                    // closes the session and sends the final record.
                    if (remainingTime > 0) {
                        // When the segment timer is already 0, the counters stay where they are
                        // and only the progress image below is refreshed.
                        if (cureTime > 0) {
                            // elapsedTime is tested before it is incremented, so the sound plays
                            // on ticks 0, 3, 6 and so on, counted from the last verification.
                            if (elapsedTime % 3 == 0) {
                                try {
                                    // Pool and sample are created while soundId is still 0. Any
                                    // failure only prints a stack trace, so the countdown
                                    // continues without sound.
                                    if (soundPool == null || soundId == 0) {
                                        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                        soundId = soundPool.load(getActivity(),
                                                2131755013, 1);
                                    }
                                    soundPool.play(soundId, (float) 1, (float) 1, 0, 0, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Both timers drop by one per tick. Example: with cureTime 300 and
                            // remainingTime 900, the segment ends after 300 ticks with 600 left,
                            // so only STOP is sent and a later start can use the rest.
                            elapsedTime++;
                            cureTime--;
                            remainingTime--;
                            // A segment has ended. In mode 1 the first segment hands over to the
                            // high stage, and every other case stops heating. FINISH is added only
                            // when the remaining time is used up as well.
                            if (cureTime == 0) {
                                if (mode == 1) {
                                    // stage is 2 once the device has reported the high stage, so
                                    // this is the end of mode 1's second segment. Otherwise the
                                    // low segment has just ended: LEVEL_TWO is sent and firstStart
                                    // is set, so the device's next high-stage report loads
                                    // secondCureTime (300 s).
                                    if (stage == 2) {
                                        if (remainingTime == 0) {
                                            sendCommand(Command.STOP);
                                            sendCommand(Command.FINISH);
                                        } else {
                                            sendCommand(Command.STOP);
                                        }
                                        setPowerButtons(false, false);
                                        //强制变为关的状态
                                        startButton.setImageResource(2131231443);
                                        heating = false;
                                        tempControl.setTemperature(temperature, true);
                                        markOrderStopped();
                                        setButtonsClickable(true, true, true, true, true);
                                        subStage = 1;
                                        firstStart = true;
                                    } else {
                                        subStage = 2;
                                        firstStart = true;
                                        sendCommand(Command.LEVEL_TWO);
                                    }
                                } else if (mode == 2 || mode == 3 || mode == 4) {
                                    if (remainingTime == 0) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);
                                    }
                                    setPowerButtons(false, false);
                                    //强制变为关的状态
                                    startButton.setImageResource(2131231443);
                                    heating = false;
                                    tempControl.setTemperature(temperature, true);
                                    markOrderStopped();
                                    setButtonsClickable(true, true, true, true, true);
                                    firstStart = true;
                                } else if (mode == 5) {
                                    if (remainingTime == 0) {
                                        sendCommand(Command.STOP);
                                        sendCommand(Command.FINISH);
                                    } else {
                                        sendCommand(Command.STOP);
                                    }
                                    //强制变为关的状态
                                    startButton.setImageResource(2131231443);
                                    heating = false;
                                    tempControl.setTemperature(temperature, true);
                                    markOrderStopped();
                                    setButtonsClickable(true, true, true, true, true);
                                }
                            }

                            //定时记录
                            if (elapsedTime % 20 == 0) {
                                if (powerPoints != null && powerPoints.size() > 0) {
                                    // A run at the same value keeps only its first and latest
                                    // points. Example: (0,5),(20,5) at power 5 on tick 40 drops
                                    // (20,5) and adds (40,5), giving (0,5),(40,5). When the power
                                    // differs from the last point, nothing is added here.
                                    if (power == powerPoints.get(powerPoints.size() - 1).getY()) {
                                        if (powerPoints.size() > 1) {
                                            if (power == powerPoints.get(powerPoints.size() - 2).getY()) {
                                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                            }
                                        }
                                        Points point = new Points(elapsedTime, power);
                                        powerPoints.add(point);
                                    }
                                    // modePoints must hold at least one point here. The start
                                    // report on address 02 adds one whenever the list is empty.
                                    if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                                        if (modePoints.size() > 1) {
                                            if (mode == modePoints.get(modePoints.size() - 2).getY()) {
                                                modePoints.remove(modePoints.size() - 1);
                                            }
                                        }
                                        Points point = new Points(elapsedTime, mode);
                                        modePoints.add(point);
                                    }
                                }
                                // The record is rewritten in full each time and stored locally
                                // with saveLocalRecord. cid is read from the record_cid
                                // preference.
                                operationRecord.setPower(String.valueOf(power));
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(elapsedTime));
                                operationRecord.setMode(String.valueOf(lastMode));
                                operationRecord.setRecord(new Gson().toJson(modePoints));
                                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                                RecordSync.saveLocalRecord(getContext(), operationRecord);
                                lastPower = power;
                            }

                            timeText.setText(BleTimeCommand.formatTime(remainingTime));

                        }
                        // Example: after verification with 2400, the threshold is 800. Values
                        // above 1600 select the second image, above 800 the third, 1 to 800 the
                        // fourth, and 0 the fifth.
                        if (remainingTime > lowPowerThreshold * 3) {
                            progressImage.setBackgroundResource(2131231454);
                        } else if (remainingTime > lowPowerThreshold * 2) {
                            progressImage.setBackgroundResource(2131231455);
                        } else if (remainingTime > lowPowerThreshold * 1) {
                            progressImage.setBackgroundResource(2131231456);
                        } else {
                            if (remainingTime > 0) {
                                progressImage.setBackgroundResource(2131231457);
                            } else {
                                progressImage.setBackgroundResource(2131231458);
                            }
                        }
                    } else {
                        // Time is used up: the device is told to stop and finish, and both
                        // histories are closed at the current tick.
                        sendCommand(Command.STOP);
                        sendCommand(Command.FINISH);
                        // A changed value is closed as a step. Example: (0,5),(40,5) with power 7
                        // at tick 60 drops (40,5), then adds (60,5) and (60,7), so the chart holds
                        // 5 until tick 60 and then jumps to 7.
                        if (power == powerPoints.get(powerPoints.size() - 1).getY()) {
                            if (powerPoints.size() > 1) {
                                if (power == powerPoints.get(powerPoints.size() - 2).getY()) {
                                    powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                }
                            }
                            Points point = new Points(elapsedTime, power);
                            powerPoints.add(point);
                        } else {
                            if (powerPoints.size() > 1) {
                                if (powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                                    powerPoints.remove(powerPoints.size() - 1);
                                }
                            }
                            Points point = new Points(elapsedTime, powerPoints.get(powerPoints.size() - 1).getY());
                            Points point1 = new Points(elapsedTime, power);
                            powerPoints.add(point);
                            powerPoints.add(point1);
                        }
                        if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                            if (modePoints.size() > 1) {
                                if (mode == modePoints.get(modePoints.size() - 2).getY()) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                            }
                            Points point = new Points(elapsedTime, mode);
                            modePoints.add(point);
                        } else {
                            if (modePoints.size() > 1) {
                                if (modePoints.get(modePoints.size() - 1).getY() == modePoints.get(modePoints.size() - 2).getY()) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                            }
                            Points modePoint = new Points(elapsedTime, modePoints.get(modePoints.size() - 1).getY());
                            Points modePoint1 = new Points(elapsedTime, mode);
                            modePoints.add(modePoint);
                            modePoints.add(modePoint1);
                        }
                        // The final record goes to RecordSync.syncRecord instead of the local save
                        // used every 20 ticks. markOrderStopped then stops the tick thread from
                        // posting further ticks.
                        operationRecord.setTime(String.valueOf(elapsedTime));
                        operationRecord.setPower(String.valueOf(power));
                        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                        operationRecord.setRecord(new Gson().toJson(modePoints));
                        RecordSync.syncRecord(getContext(), operationRecord);
                        heating = false;
                        startButton.setImageResource(2131231443);
                        markOrderStopped();
                        firstStart = true;
                    }
                    break;
                case 2:
                    // Sent once, one second after connecting. It is skipped if the device has
                    // already sent its end frame on address 34.
                    if (!deviceEnded) {
                        sendCommand(Command.QUERY);
                    }
                    break;
                default:
                    break;
            }


        }

        ;
    };
    private CountdownTask countdownTask;
    private Timer countdownTimer;
    boolean scanOvertime = false;    // 是否扫描超时

    /**
     * Ticks counted since the last verification. It is the x value of every history point and the
     * record's time field, and it paces the sound and the periodic saves.
     */
    private int elapsedTime = 0;

    private int soundId = 0;
    /**
     * Static session record. It is replaced by a fresh object in initListener and on each
     * verification, filled in on the first start, and given the Gson-serialised history lists on
     * each save.
     */
    public static DjmOperationRecord operationRecord;
    /**
     * Step-shaped histories of (elapsedTime, value) points. A flat run keeps only its first and
     * latest point; a change adds two points at the same x, first the old value and then the new
     * one.
     */
    private List<Points> powerPoints;
    private List<Points> modePoints;

    /**
     * orderRunning decides whether OrderTickThread posts ticks. threadRunning ends that thread's
     * loop. threadNotStarted keeps startOrderThread from starting a second thread.
     */
    boolean orderRunning = false;
    boolean threadRunning = true;
    private boolean threadNotStarted = true;

    @Override
    protected int getLayoutId() {
        return 2131493055;
    }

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

        elapsedTime = 0;
        // Example: 2400 gives 800, so the progress image changes at 2400, 1600 and 800.
        lowPowerThreshold = remainingTime / 3;
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        PrefsStore.putString("record_isupload", "false");

        if (mode == 5) {
            // In mode 5 the single segment spans all of the purchased time.
            cureTime = (int) remainingTime;
        }
        powerPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
    }

    @Override
    public void onRemainingTimeSync(String remainingTimeStr) {
        remainingTime = Long.parseLong(remainingTimeStr);
        timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
    }

    @Override
    public void onDataReceived(DataPacket packet) {
        if (packet == null) return;
        String address = packet.getAddress();
        String content = packet.getContent();
        Logger.logDebug("test", "dataAddress--------------" + address + "---------dataContent------------" + content);
        // Device started: it is sent the current temperature as power, the start button shows the
        // heating state, and the mode buttons are locked until a stop.
        if (address.equals("02")) {
            if (content.equals("01")) {
                sendCommand(BleTimeCommand.buildPowerCommand(temperature));
                showProgressAnimation();
                heating = true;
                startButton.setImageResource(2131231446);
                startButton.setBackgroundResource(2131231445);
                setButtonsClickable(false, false, false, false, false);

                // On start, a power point is added only if the list is empty or the power differs
                // from the last point. A change made while idle therefore appears as a new point
                // at the start tick.
                if(powerPoints.size() > 0){
                    if(powerPoints.get(powerPoints.size() - 1).getY() != power){
                        Points point = new Points(elapsedTime,power);
                        powerPoints.add(point);
                    }
                }else {
                    Points point = new Points(elapsedTime,power);
                    powerPoints.add(point);
                }
                // If the mode changed since the last point, the old value is closed and the new
                // one opened at the same tick. Example: (0,5),(100,5) and mode 2 at tick 150 gives
                // (0,5),(150,5),(150,2).
                if(modePoints.size() > 0){
                    if(mode != modePoints.get(modePoints.size() - 1).getY()){
                        if(modePoints.size() > 1){
                            if(modePoints.get(modePoints.size() - 1).getY() == modePoints.get(modePoints.size() - 2).getY()){
                                modePoints.remove(modePoints.size() - 1);
                            }
                        }
                        Points point = new Points(elapsedTime,modePoints.get(modePoints.size() - 1).getY());
                        Points point1 = new Points(elapsedTime,mode);
                        modePoints.add(point);
                        modePoints.add(point1);
                    }
                }else{
                    Points point = new Points(elapsedTime,mode);
                    modePoints.add(point);
                }

                // Uploads the new record only once after each verification: the flag is false
                // after verification and becomes true here. Later changes reach the record through
                // the local saves and the final sync.
                if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                    String djm_emp_name = PrefsStore.getString2("djm_emp_name");
                    String djm_uniquenumber = PrefsStore.getString2("djm_uniquenumber");

                    // Missing employee name or unique number is sent as "0" instead of an empty
                    // value.
                    if (TextUtils.isEmpty(djm_emp_name)) {
                        djm_emp_name = "0";
                    }
                    if (TextUtils.isEmpty(djm_uniquenumber)) {
                        djm_uniquenumber = "0";
                    }

                    operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                    operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                    operationRecord.setOptionname(djm_emp_name);
                    operationRecord.setOpid(djm_uniquenumber);
                    operationRecord.setClientname(PrefsStore.getString2("client_name"));
                    operationRecord.setShopid(PrefsStore.getString2("shopid"));
                    operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                    operationRecord.setDate(String.valueOf(System.currentTimeMillis()));//设置当前系统时间
                    operationRecord.setTime(String.valueOf(elapsedTime));
                    operationRecord.setMode(String.valueOf(lastMode));
                    operationRecord.setPower(String.valueOf(power));
                    operationRecord.setRecord(new Gson().toJson(modePoints));
                    operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                    operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                    operationRecord.setDevicecode(PrefsStore.getString2("device_code"));

                    RecordSync.uploadNewRecord(getContext(), operationRecord);
                    PrefsStore.putString("record_isupload", "true");
                }

                // After a start, the device is told which level to run. Mode 1 follows subStage,
                // modes 2 to 4 always use LEVEL_TWO, and mode 5 uses the level picked with the low
                // or high button.
                if (mode == 1) {
                    if (subStage == 1) {
                        sendCommand(Command.LEVEL_ONE);
                    } else if (subStage == 2) {
                        sendCommand(Command.LEVEL_TWO);
                    }
                } else if (mode == 2) {
                    sendCommand(Command.LEVEL_TWO);
                } else if (mode == 3) {
                    sendCommand(Command.LEVEL_TWO);
                } else if (mode == 4) {
                    sendCommand(Command.LEVEL_TWO);
                } else if (mode == 5) {
                    if (heating) {
                        if (subStage == 1) {
                            sendCommand(Command.LEVEL_ONE);
                        } else if (subStage == 2) {
                            sendCommand(Command.LEVEL_TWO);
                        }
                    }
                }
            } else if (content.equals("00")) {
                //停机了
                heating = false;
                // Device stopped: the UI is unlocked, ticks are paused, and the temperature
                // control is restored to the last value.
                startButton.setImageResource(2131231443);
                startButton.setBackgroundResource(2131231444);
                markOrderStopped();
                setButtonsClickable(true, true, true, true, true);
                tempControl.setTemperature(temperature, true);

                try {
                    // Extends a flat run to the current tick. When the current value differs from
                    // the last point, nothing is added. Any exception is printed, so the stop is
                    // handled either way.
                    if(powerPoints != null && powerPoints.size() > 0){
                        if(power == powerPoints.get(powerPoints.size() - 1).getY()){
                            if(powerPoints.size() > 1){
                                if(power == powerPoints.get(powerPoints.size() - 2).getY()){
                                    powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                                }
                            }
                            Points point = new Points(elapsedTime,power);
                            powerPoints.add(point);
                        }
                    }
                    if(modePoints != null && modePoints.size() > 0){
                        if(mode == modePoints.get(modePoints.size() - 1).getY()){
                            if(modePoints.size() > 1){
                                if(mode == modePoints.get(modePoints.size() - 2).getY()){
                                    modePoints.remove(modePoints.size() - 1);
                                }
                            }
                            Points point = new Points(elapsedTime,mode);
                            modePoints.add(point);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if (address.equals("1D")) {
            // Signal level report. The content is parsed as hex; values 0x00 to 0x0A each select
            // an image, and any other value leaves the image unchanged. The level is also echoed
            // back to the device.
            if (content != null && !content.equals("")) {
                int dataContentInt = Integer.parseInt(content, 16);
                sendCommand(BleTimeCommand.buildLevelCommand(dataContentInt));
                if (dataContentInt == 0x0a) {
                    signalImage.setBackgroundResource(2131231404);
                } else if (dataContentInt == 0x09) {
                    signalImage.setBackgroundResource(2131231412);
                } else if (dataContentInt == 0x08) {
                    signalImage.setBackgroundResource(2131231411);
                } else if (dataContentInt == 0x07) {
                    signalImage.setBackgroundResource(2131231410);
                } else if (dataContentInt == 0x06) {
                    signalImage.setBackgroundResource(2131231409);
                } else if (dataContentInt == 0x05) {
                    signalImage.setBackgroundResource(2131231408);
                } else if (dataContentInt == 0x04) {
                    signalImage.setBackgroundResource(2131231407);
                } else if (dataContentInt == 0x03) {
                    signalImage.setBackgroundResource(2131231406);
                } else if (dataContentInt == 0x02) {
                    signalImage.setBackgroundResource(2131231405);
                } else if (dataContentInt == 0x01) {
                    signalImage.setBackgroundResource(2131231403);
                } else if (dataContentInt == 0x00) {
                    signalImage.setBackgroundResource(2131231402);
                }
            }
        } else if (address.equals("16")) {
            // Stage report: 00 means the low stage and anything else the high stage. If firstStart
            // is set, the segment timer is loaded for the current mode. In the 00 branch only
            // modes 1 and 5 load it; other modes keep the previous cureTime.
            if (content.equals("00")) {
                if (mode == 1) {
                    stage = 1;
                } else if (mode == 3 || mode == 4) {
                    stage = 2;
                }
                subStage = 1;
                if (firstStart) {
                    if (mode == 1) {
                        cureTime = firstCureTime;
                    } else if (mode == 5) {
                        cureTime = (int) remainingTime;
                    }
                    firstStart = false;
                }
                // The countdown starts only when heating is on, so a stage report while idle does
                // not start it.
                if (heating) {
                    markOrderRunning();
                }

                //5档模式下不显示时间
                if (mode != 5) {
                    ToastUtil.showToastFresh(getActivity(), getResources().getString(2131821490) + " " + formatTime(cureTime));
                }

                setPowerButtons(true, false);

            } else {
                stage = 2;
                subStage = 2;
                if (firstStart) {
                    if (mode == 1) {
                        cureTime = secondCureTime;
                    } else if (mode == 2) {
                        cureTime = fourthCureTime;
                    } else if (mode == 3) {
                        cureTime = sixthCureTime;
                    } else if (mode == 4) {
                        cureTime = eighthCureTime;
                    } else if (mode == 5) {
                        cureTime = (int) remainingTime;
                    }
                    firstStart = false;
                }
                if (heating) {
                    markOrderRunning();
                }

                if (mode != 5) {
                    ToastUtil.showToastFresh(getActivity(), getResources().getString(2131820656) + " " + formatTime(cureTime));
                }

                setPowerButtons(false, true);
            }

        } else if (address.equals("17")) {
            // Stop report on address 17: the same reset as the 02/00 stop, and both level buttons
            // are cleared as well.
            if (content.equals("00")) {
                heating = false;
                tempControl.setTemperature(temperature, true);
                markOrderStopped();
                setPowerButtons(false, false);
                startButton.setImageResource(2131231443);
                setButtonsClickable(true, true, true, true, true);

            }
        } else if (address.equals("19")) {
            // Error report: the code is parsed as hex and echoed back, shown to the user prefixed
            // with E0, and followed by a STOP command.
            sendCommand(BleTimeCommand.buildErrorCommand(Integer.parseInt(content, 16)));
            MessageDialog.showMessage(getActivity(), "E0" + content);
            sendStopCommand();
        } else if (address.equals("02")) {
            if (content.equals("00")) {
                if (heating) {
                    sendStopCommand();
                }
            }
        } else if (address.equals("80")) {
            // Content is parsed in base 10 and replaces the purchased time. At zero or below, the
            // keep-alive task is replaced and ticks are paused.
            int hexValue = Integer.parseInt(content);
            remainingTime = hexValue;
            timeText.setText(BleTimeCommand.formatTime(remainingTime));
            if (remainingTime <= 0) {
                resetPowerOffTask();
                markOrderStopped();
            }
            Logger.logDebug("test", Integer.parseInt(content) + "--------------------Integer.parseInt(dataContent)--------" + BleTimeCommand.formatTime(remainingTime));
        } else if (address.equals("18")) {
            // Version report: the content is stored as software_version and a power-0 command is
            // sent. The about screen is told through its handler if it is open. Any exception is
            // only printed.
            try {
                //保存版本信息
                PrefsStore.putString("software_version", content);
                sendCommand(BleTimeCommand.buildPowerCommand(0));
                DjmAboutActivity instance = DjmAboutActivity.instance;
                if (instance != null) {
                    instance.handler.sendEmptyMessage(0x70002);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (address.equals("34")) {
            // Marks the device as ended, which suppresses the delayed status query, and
            // acknowledges the frame.
            deviceEnded = true;
            sendCommand(Command.ACK);
        }
    }

    /**
     * Cancels the scheduled keep-alive task and creates a fresh one ready for the next schedule.
     * If the task is null, nothing happens.
     */
    private void resetPowerOffTask() {
        if (powerOffTask != null) {
            powerOffTask.cancel();
            powerOffTask = new IdleStopTask();
        }
    }

    /**
     * 将秒数格式化为“分”“秒”文本
     */
    private String formatTime(int seconds) {
        // Example: 1500 gives 25 followed by the minute string; 90 gives 1, the minute string, 30
        // and the second string. The seconds part is left out when it is zero.
        int min = seconds / 60;
        int remainder = seconds % 60;
        if (remainder == 0) {
            return min + getResources().getString(2131821355);
        }
        return min + getResources().getString(2131821355) + remainder + getResources().getString(2131821563);
    }

    /**
     * synchronized plus a 20 ms pause keeps consecutive writes at least that far apart. Writes are
     * skipped while bleClient is null, and write errors are only printed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBytes(byte[] bytes) {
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
     * 展示进度动画
     */
    private void showProgressAnimation() {
        // Makes the progress image visible and slides it up 600 pixels into place over 700 ms,
        // keeping the final position.
        progressImage.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0.0f, 600, 0.0f);
        animation.setDuration(700);
        animation.setFillAfter(true);
        progressImage.startAnimation(animation);
    }

    /**
     * Picks the highlighted or the plain background for the low (down) and high (up) level
     * buttons.
     */
    private void setPowerButtons(boolean lowEnabled, boolean highEnabled) {
        if (lowEnabled) {
            powerDownButton.setBackgroundResource(2131231418);
        } else {
            powerDownButton.setBackgroundResource(2131231417);
        }
        if (highEnabled) {
            powerUpButton.setBackgroundResource(2131231420);
        } else {
            powerUpButton.setBackgroundResource(2131231419);
        }
    }

    /**
     * Arguments p1 to p5 map to the clickability of mode buttons 1 to 5, in that order.
     */
    private void setButtonsClickable(boolean p1, boolean p2, boolean p3, boolean p4, boolean p5) {
        if (p1) {
            mode1Button.setClickable(true);
        } else mode1Button.setClickable(false);

        if (p2) {
            mode2Button.setClickable(true);
        } else mode2Button.setClickable(false);

        if (p3) {
            mode3Button.setClickable(true);
        } else mode3Button.setClickable(false);

        if (p4) {
            mode4Button.setClickable(true);
        } else mode4Button.setClickable(false);

        if (p5) {
            mode5Button.setClickable(true);
        } else mode5Button.setClickable(false);
    }

    /**
     * Same mapping for backgrounds: true selects the highlighted image for that mode button.
     */
    private void setModeBackgrounds(boolean p1, boolean p2, boolean p3, boolean p4, boolean p5) {
        if (p1) {
            mode1Button.setBackgroundResource(2131231422);
        } else mode1Button.setBackgroundResource(2131231421);
        if (p2) {
            mode2Button.setBackgroundResource(2131231424);
        } else mode2Button.setBackgroundResource(2131231423);
        if (p3) {
            mode3Button.setBackgroundResource(2131231426);
        } else mode3Button.setBackgroundResource(2131231425);
        if (p4) {
            mode4Button.setBackgroundResource(2131231429);
        } else mode4Button.setBackgroundResource(2131231428);
        if (p5) {
            mode5Button.setBackgroundResource(2131231416);
        } else mode5Button.setBackgroundResource(2131231415);
    }

    /**
     * Builds the Bluetooth client: it matches devices by the stored device_code name or by a
     * second name, P2, and the temperature control is given the client. The connection,
     * disconnection and data listeners are installed before scanning starts, so no early response
     * is missed.
     */
    @Override
    public void lazyLoad() {
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("P2");
        bleClient.initUUID();
        tempControl.setBleClient(bleClient);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                try {
                    ToastUtil.showToastFresh(getContext(), getString(2131820679));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The device address is stored without colons and in upper case as device_id.
                String deviceAddress = bleClient.getDeviceAddress().replace(":", "").toUpperCase();

                if (getActivity() != null) {
                    PrefsStore.putString("device_id", deviceAddress);
                }

                // The about and settings screens learn of the connection through their static
                // handlers, if they exist.
                DjmAboutActivity instance = DjmAboutActivity.instance;
                if (instance != null) {
                    instance.handler.sendEmptyMessage(0x70001);
                }
                DjmSetFragment instance1 = DjmSetFragment.instance;
                if (instance1 != null) {
                    instance1.handler.sendEmptyMessage(0x80001);
                }
                LocationHelper.startLocation(getActivity());

                // Enables every mode button and the start button, then queries the device at once
                // and again one second later through message 2.
                mode1Button.setClickable(true);
                mode2Button.setClickable(true);
                mode3Button.setClickable(true);
                mode4Button.setClickable(true);
                mode5Button.setClickable(true);
                startButton.setClickable(true);
                sendCommand(Command.QUERY);
                handler.sendEmptyMessageDelayed(2, 1000);
                ConfirmDialog.dismissCurrent();
            }

            @Override
            public void onDisconnect() {
                // Clears the stored device id, software version and shop name, and notifies the
                // other screens.
                if (getActivity() != null) {
                    PrefsStore.putString("device_id", "");
                    PrefsStore.putString("software_version", "");
                    PrefsStore.putString("device_shop_name", "");
                }

                DjmAboutActivity instance = DjmAboutActivity.instance;
                if (instance != null) {
                    instance.handler.sendEmptyMessage(0x70003);
                }
                DjmSetFragment instance1 = DjmSetFragment.instance;
                if (instance1 != null) {
                    instance1.handler.sendEmptyMessage(0x80002);
                }
                // Shows the connect dialog, then rescans and resets the screen to idle. Ticks are
                // paused but the counters keep their values.
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }

                setButtonsClickable(true, true, true, true, true);
                startButton.setImageResource(2131231443);
                startButton.setClickable(true);
                bleClient.startScan();
                heating = false;
                startButton.setImageResource(2131231443);
                startButton.setBackgroundResource(2131231444);
                markOrderStopped();
                setButtonsClickable(true, true, true, true, true);
                tempControl.setTemperature(temperature, true);
                signalImage.setBackgroundResource(2131231404);
            }

            @Override
            public void onScanOvertime() {
                getActivity();
                scanOvertime = true;
            }

            @Override
            public void onResponse(final byte[] data) {

                // Responses that arrive after the fragment has left its activity are dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Parsing runs on the UI thread, so pendingData is only ever read and written from
                // that one thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String result = HexUtil.bytesToHex(data);
                        String trim = result.trim();
                        Logger.logDebug("TAG", "  收到蓝牙消息  " + trim);
                        //接收的数据

                        result = trim.replace(" ", "");
                        // Frames begin with the 55AA marker. Splitting on it leaves arr[0] as the
                        // text before the first marker, which continues the previous chunk's tail.
                        // Trailing empty pieces are kept, so a chunk that ends with the marker
                        // leaves an empty tail for the next chunk's head.
                        String[] arr = result.split("55AA", -1);
                        if (arr.length > 0) {
                            String start = arr[0];
                            if (!TextUtils.isEmpty(start)) {
                                // Joins the saved tail with this chunk's head. Example: pending
                                // 0102 and head 0304 give 55AA01020304, which splits into two
                                // parts, and 55AA01020304 is dispatched. If the join forms a
                                // second marker, as in pending 0155 and head AA0705, the three
                                // parts yield 55AA0705.
                                String[] arr1 = ("55AA" + pendingData + start).split("55AA");
                                if (arr1.length == 2) {
                                    DataPacket.dispatch("55AA" + arr1[1], P2FunctionFragment.this);
                                } else if (arr1.length == 3) {
                                    DataPacket.dispatch("55AA" + arr1[2], P2FunctionFragment.this);
                                }
                            }
                            // Each piece after a marker is dispatched with the marker restored.
                            // DataPacket.dispatch receives this fragment as its callback.
                            for (int i = 1; i < arr.length; i++) {
                                String s = arr[i];
                                DataPacket.dispatch("55AA" + s, P2FunctionFragment.this);
                            }
                            // The last piece is dispatched in the loop above and is also kept. If
                            // the chunk has no marker, the whole chunk becomes the new tail.
                            pendingData = arr[arr.length - 1];//保存尾巴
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

    String pendingData = "";//暂存前半段不完整的数据
    boolean deviceEnded = false;
    int unusedCounter = 0;

    /**
     * Sends START and then schedules a fresh keep-alive task, first after delayMillis and then
     * every delayMillis.
     */
    private void sendStartCommand() {
        sendCommand(Command.START);
        resetPowerOffTask();
        powerOffTimer.schedule(powerOffTask, delayMillis, delayMillis);

    }

    private void markOrderRunning() {
        orderRunning = true;
    }

    private void markOrderStopped() {
        orderRunning = false;
    }

    /**
     * Only requests a stop. heating is cleared when the device reports the stop on address 02 or
     * 17.
     */
    private void sendStopCommand() {
        sendCommand(Command.STOP);
    }

    /**
     * Polls about once a second while threadRunning is true. threadRunning is checked again after
     * the sleep, so a stop requested during the sleep posts no further tick. Ticks are posted to
     * the main-thread handler, so all counter changes happen there.
     */
    class OrderTickThread extends Thread {
        public void run() {
            while (threadRunning) {
                SystemClock.sleep(1000);
                if (threadRunning) {
                    if (orderRunning) {
                        Logger.logDebug("test", "订单开始跑");
                        handler.sendEmptyMessage(1);
                    } else {
                        Logger.logDebug("test", "订单暂停了");
                    }
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onDestroy() {
        resetPowerOffTask();
        markOrderStopped();
        ConfirmDialog.dismissCurrent();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sendCommand(Command.STOP);
        sendCommand(Command.FINISH);
        sendCommand(Command.RELEASE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set to 1 by the low or high button, and reset to 0 when mode 5 is selected. In mode 5, the
     * start button needs it to be 1.
     */
    private int connectedFlag = 0;

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }


    /**
     * 加热倒计时器
     */
    class CountdownTask extends TimerTask {
        public void run() {
            if (heating) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);

            }
        }
    }

    /**
     * While heating, sends KEEP_ALIVE through ConnectHelper each time the keep-alive timer fires.
     */
    class IdleStopTask extends TimerTask {
        public void run() {
            if (heating) {
                ConnectHelper.send(ConnectHelper.KEEP_ALIVE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity().isFinishing()) {
            writeBytes(Command.RELEASE);
            threadRunning = false;
            try {
                if (bleClient != null) bleClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressImage.clearAnimation();

            // Closes both histories at the current tick using the same step rules as the time-up
            // branch, then syncs the record.
            if (powerPoints.size() > 0) {
                if (power == powerPoints.get(powerPoints.size() - 1).getY()) {
                    if (powerPoints.size() > 1) {
                        if (power == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                        }
                    }
                    Points point = new Points(elapsedTime, power);
                    powerPoints.add(point);
                } else {
                    if (powerPoints.size() > 1) {
                        if (powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                            powerPoints.remove(powerPoints.size() - 1);
                        }
                    }
                    Points point = new Points(elapsedTime, powerPoints.get(powerPoints.size() - 1).getY());
                    Points point1 = new Points(elapsedTime, power);
                    powerPoints.add(point);
                    powerPoints.add(point1);
                }
                if (mode == modePoints.get(modePoints.size() - 1).getY()) {
                    if (modePoints.size() > 1) {
                        if (mode == modePoints.get(modePoints.size() - 2).getY()) {
                            modePoints.remove(modePoints.size() - 1);
                        }
                    }
                    Points point = new Points(elapsedTime, mode);
                    modePoints.add(point);
                } else {
                    if (modePoints.size() > 1) {
                        if (modePoints.get(modePoints.size() - 1).getY() == modePoints.get(modePoints.size() - 2).getY()) {
                            modePoints.remove(modePoints.size() - 1);
                        }
                    }
                    Points point = new Points(elapsedTime, modePoints.get(modePoints.size() - 1).getY());
                    Points point1 = new Points(elapsedTime, mode);
                    modePoints.add(point);
                    modePoints.add(point1);
                }
                operationRecord.setTime(String.valueOf(elapsedTime));
                operationRecord.setPower(String.valueOf(power));
                operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                operationRecord.setRecord(new Gson().toJson(modePoints));
                RecordSync.syncRecord(getContext(), operationRecord);
            }

        }
    }

    /**
     * Single worker thread: commands run one at a time in the order sendCommand queued them.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Commands are written in call order on one background thread, and writeBytes keeps writes
     * from overlapping, so consecutive calls such as STOP then FINISH reach the device in order.
     */
    public synchronized void sendCommand(final byte[] data) {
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

    /**
     * 初始化
     */
    @Override
    public void initListener() {
        // Starts in mode 5's look, creates empty histories, a new record and the timers, and sets
        // the temperature range to 0 to 80. It then registers with the main activity and starts
        // the tick thread once.
        super.initListener();
        setModeBackgrounds(false, false, false, false, true);
        ConnectHelper.init(getActivity());
        powerPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        operationRecord = new DjmOperationRecord();
        ConfirmDialog.setOnConnectListener(this);
        powerOffTimer = new Timer();
        powerOffTask = new IdleStopTask();
        countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        timeText.setText(BleTimeCommand.formatTime(remainingTime));
        tempControl.setRange(0, 80, 0);
        tempControl.setOnTempChangeListener(new TempControlView.OnTempChangeListener() {
            @Override
            public void onTempChanged(int temp) {
                // While heating, a temperature change becomes a power change and is recorded as a
                // step at the current tick. When idle, only power is updated, and the start report
                // records it later.
                temperature = temp;
                if (heating) {
                    power = temperature;
                    // Requires powerPoints to be non-empty while heating; the start report adds a
                    // point when the list is empty.
                    if (power == powerPoints.get(powerPoints.size() - 1).getY()) {
                        if (powerPoints.size() > 1) {
                            if (power == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.get(powerPoints.size() - 1));
                            }
                        }
                        Points point = new Points(elapsedTime, power);
                        powerPoints.add(point);
                    } else {
                        if (powerPoints.size() > 1) {
                            if (powerPoints.get(powerPoints.size() - 1).getY() == powerPoints.get(powerPoints.size() - 2).getY()) {
                                powerPoints.remove(powerPoints.size() - 1);
                            }
                        }
                        Points point = new Points(elapsedTime, powerPoints.get(powerPoints.size() - 1).getY());
                        Points point1 = new Points(elapsedTime, power);
                        powerPoints.add(point);
                        powerPoints.add(point1);
                    }

                    lastPower = power;
                } else {
                    power = temperature;
                }
            }

        });

        P2MainActivity.register(this);
        P2MainActivity.setOnSendVersionListener(this);
        startOrderThread();
    }

    /**
     * Rescans through the existing client and does nothing before lazyLoad has created it.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    @Override
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        mode1Button.setOnClickListener(this);
        mode2Button.setOnClickListener(this);
        mode3Button.setOnClickListener(this);
        mode4Button.setOnClickListener(this);
        mode5Button.setOnClickListener(this);
        startButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        powerDownButton.setOnClickListener(this);
        powerUpButton.setOnClickListener(this);
    }

    public void startOrderThread() {
        // The flag makes repeat calls harmless: only the first call starts a tick thread.
        if (threadNotStarted) {
            threadNotStarted = false;
            new OrderTickThread().start();
        }

    }

    @Override
    public void initView() {
        super.initView();
        // Records the static handle and looks up every view this fragment uses, then unlocks the
        // temperature control.
        instance = this;
        tempControl = rootView.findViewById(R.id.temp_control);
        mode1Button = rootView.findViewById(R.id.btn_mode1);
        mode2Button = rootView.findViewById(R.id.btn_mode2);
        mode3Button = rootView.findViewById(R.id.btn_mode3);
        mode4Button = rootView.findViewById(R.id.btn_mode4);
        mode5Button = rootView.findViewById(R.id.btn_mode5);
        powerDownButton = rootView.findViewById(R.id.iv_bottom_down);
        powerUpButton = rootView.findViewById(R.id.iv_bottom_up);
        startButton = rootView.findViewById(R.id.btn_start);
        timeText = rootView.findViewById(R.id.tv_time);
        progressImage = rootView.findViewById(R.id.iv_progress);
        signalImage = rootView.findViewById(R.id.iv_signal);
        backButton = rootView.findViewById(R.id.iv_back);
        backText = rootView.findViewById(R.id.tv_back);
        TempControlView.tempLocked = false;
    }


    @Override
    public void onClick(View v) {
        // Back, the level buttons, the five mode buttons and start each return after handling, so
        // one click never runs two cases.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                // While purchased time remains, a prompt is shown instead of closing the activity.
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                    return;
                }
                getActivity().finish();
                return;
            case R.id.iv_bottom_down:
                // The low and high buttons act only in mode 5. Pressing one sends the level at
                // once and enables start for that mode.
                if (mode == 5){
                    subStage = 1;
                    connectedFlag = 1;
                    setPowerButtons(true, false);
                    sendCommand(Command.LEVEL_ONE);
                }
                return;
            case R.id.iv_bottom_up:
                if (mode == 5){
                    subStage = 2;
                    connectedFlag = 1;
                    setPowerButtons(false, true);
                    sendCommand(Command.LEVEL_TWO);
                }
                return;
            case R.id.btn_mode1:
                // Modes 1 and 2 lock the temperature control and modes 3 to 5 unlock it. The lock
                // is set before the repeat check, so a repeated press still applies it.
                TempControlView.tempLocked = true;
                mode = 1;
                // Switching mode resets the control, marks the first start, clears the level
                // buttons and highlights the chosen mode button.
                if (lastMode == mode) return;
                tempControl.reset();
                lastMode = mode;
                firstStart = true;
                setPowerButtons(false, false);
                setModeBackgrounds(true, false, false, false, false);
                subStage = 1;
                return;
            case R.id.btn_mode2:
                mode = 2;
                TempControlView.tempLocked = true;
                if (lastMode == mode) return;
                tempControl.reset();
                lastMode = mode;
                firstStart = true;
                setPowerButtons(false, false);
                //设置界面背景
                setModeBackgrounds(false, true, false, false, false);
                return;
            case R.id.btn_mode3:
                mode = 3;
                TempControlView.tempLocked = false;
                if (lastMode == mode) return;
                tempControl.reset();
                lastMode = mode;
                firstStart = true;
                setPowerButtons(false, false);
                //设置界面背景
                setModeBackgrounds(false, false, true, false, false);
                return;
            case R.id.btn_mode4:
                mode = 4;
                TempControlView.tempLocked = false;
                if (lastMode == mode) return;
                tempControl.reset();
                lastMode = mode;
                firstStart = true;
                setPowerButtons(false, false);
                setModeBackgrounds(false, false, false, true, false);
                return;
            case R.id.btn_mode5:
                mode = 5;
                TempControlView.tempLocked = false;
                if (lastMode == mode) return;
                tempControl.reset();
                lastMode = mode;
                firstStart = true;
                setPowerButtons(false, false);
                setModeBackgrounds(false, false, false, false, true);
                // Choosing mode 5 anew requires a level to be picked again before start is
                // accepted.
                connectedFlag = 0;
                return;
            case R.id.btn_start:
                // When connected, start stops heating if it is running. Otherwise it starts while
                // time remains, or calls initSdk when none remains. In mode 5 both paths first
                // need a level picked.
                if (bleClient.isConnected()) {
                    if (heating) {
                        sendStopCommand();
                        resetPowerOffTask();
                    } else {
                        //判断剩余时间
                        if (remainingTime > 0) {
                            // mode holds a value from 1 to 5 here, so the else toast is only
                            // reached if mode is set to zero or below.
                            if (mode > 0) {
                                //判断当前的模式
                                if (mode == 5) {
                                    if (connectedFlag == 1) {
                                        sendStartCommand();
                                        Logger.logDebug("test", "handler-------------" + connectedFlag);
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
                                if (connectedFlag == 1) {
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
                    //弹出提示
                    Logger.logTagged("蓝牙未连接");
                    // Without a connection, the connect dialog is shown instead.
                    if (getActivity() != null) {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
                return;
        }
    }

    @Override
    public void onPowerIdle() {
    }

    @Override
    public long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public void onConfirm() {
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Views bound in initView. Device handlers and ticks use them, so they must be set before any
     * device data or tick arrives.
     */
    TempControlView tempControl;
    private ImageView mode1Button;
    private ImageView mode2Button;
    private ImageView mode3Button;
    private ImageView mode4Button;
    private ImageView mode5Button;
    private ImageView powerDownButton;
    private ImageView powerUpButton;
    private ImageButton startButton;
    private ImageButton backButton;
    private TextView backText;
    private ImageView progressImage;
    private TextView timeText;
    private ImageView signalImage;
    /**
     * Created in lazyLoad and null until then; writeBytes and restartScan check for null before
     * using it.
     */
    BleClient bleClient;


}
