/*
 * Drives a BLE-connected device from one fragment: it scans and connects through BleClient, turns
 * button presses and a once-per-second tick into hex command frames, and rebuilds incoming
 * notification frames for FrameParser. Modes 1 to 3 step through a program table, with a wait
 * phase before each step; mode 4 counts remainingSeconds down and is run from preset radio
 * buttons. The tick and the numbered messages are handled on the main looper by uiHandler, while
 * outgoing frames are written in order on one background executor. Usage is kept as time-stamped
 * mode and pressure points in a DjmOperationRecord, which is saved locally every 20 seconds and on
 * stop and uploaded when a run starts and ends. Remaining time is refilled only after a server
 * check and a verification step. initView must bind the views before initListener and initData
 * attach handlers, and lazyLoad creates the bleClient that the start button uses.
 */
package com.dj.djmclient.ui.s520.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.PromptDialog;
import app.protocol.FrameParser;
import app.storage.RecordSync;
import app.util.CodeValidator;
import app.util.CommandBuilder;
import app.util.DateFormatter;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.ModeAndPressureRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.s520.activity.DjmS520MainActivity;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.widget.CustomWorkTimeView;
import com.dj.djmclient.ui.widget.SeekBarUpTextView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import data.DataResponse;
import data.ProgramTable;
import data.ResponseEnvelope;
import data.Step;

import dialog.ChangeDialog;
import dialog.VerifyDialogCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class DjmPhyFragment_s520 extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    /**
     * Set in initView and cleared in onDestroy; the exit handler checks it together with
     * remainingSeconds before it decides whether to prompt or finish the activity.
     */
    public static DjmPhyFragment_s520 instance;


    private TextView exitButton;//退出按钮

    private TextView remainingSecondsText;//剩余时间

    private TextView statusText;

    private ImageView modeIcon;//mode图标

    private ImageView modeSelectButton;//模式选择按钮

    private ImageButton pressureUpButton;//增压按钮

    private ImageButton pressureDownButton;//减压按钮

    private TextView pressureText;//压力数值显示

    private TextView rangeText;//压力范围

    private ImageButton timeUpButton;//功率等级加号按钮

    private ImageButton timeDownButton;//功率等级减号按钮

    private TextView timeStepText;//功率等级数值

    private SeekBar pressureSeekBar;//压力进度条

    private TextView remainTimeText;//总时间

    private TextView waitTimeText;//等待时间

    private TextView stepTimeText;//分时间

    private TextView stepProgressText;//分步骤

    private ImageButton skipButton;//跳过按钮

    private ImageButton stopButton;//重置模式按钮

    private ImageButton startButton;//开始按钮

    private TextView modeNameText;//模式名称

    private ImageView bluetoothIcon;//蓝牙图标

    private RelativeLayout debugLayout;//调试信息布局

    private TextView channelText1;//特征1

    private TextView channelText2;//特征2

    private TextView channelText3;//特征3

    private TextView channelText4;//特征4

    private TextView channelText5;//特征5

    private RelativeLayout countdownLayout;//倒计时布局

    private ImageView backIcon;//退出按钮

    private CustomWorkTimeView workTimeView;//工作时间

    private RadioGroup modeRadioGroup;//快捷按钮组

    private RadioGroup powerRadioGroup;

    private RadioGroup levelRadioGroup;

    private RadioButton presetRadio0;

    private RadioButton presetRadio1;

    private RadioButton presetRadio2;

    private RadioButton presetRadio3;

    private RadioButton presetRadio4;

    private RadioButton levelRadio0;

    private RadioButton levelRadio1;

    private RadioButton levelRadio2;

    private RadioButton levelRadio3;

    private RadioButton levelRadio4;

    private RadioButton levelRadio5;

    private RadioButton levelRadio6;

    private RadioButton levelRadio7;

    private RadioButton levelRadio8;

    private RadioButton levelRadio9;


    /**
     * This class only reads this value. updateSeekBarProgress and updateProgressBar draw it
     * inverted as 100 - progressValue, so 30 shows as progress 70. The settings popup's done
     * button refuses to continue while it is 0.
     */
    public static int progressValue = 100;//压力变化的进度条刻度值

    /**
     * Holds the unfinished hex text of a frame between BLE notifications. onResponse appends to it
     * until CodeValidator accepts "55AA" plus this text, then clears it.
     */
    String pendingData = "";//拼接成完整串口指令

    private SoundPool soundPool = null;
    /**
     * Loaded lazily by advanceStep. It is reset to 0 when the SoundPool is first created, so a
     * failed load is retried on the next step change.
     */
    private int soundId = 0;//步骤切换提示音的id
    /**
     * The active program's steps, chosen by resetUiState from ProgramTable for modes 1 to 3 and
     * null otherwise. onTick, advanceStep and resetWorkout index into it, so they run only in
     * those modes.
     */
    private Step[] stepArray = null;

    private PopupWindow modePopup = null;
    private PopupWindow settingsPopup = null;


    //------------------------ mode模式弹窗布局按钮 ---------------------------------
    private ConstraintLayout modePopupLayout;//弹窗布局

    private TextView modeConfirmButton;//开始工作按钮

    private RadioGroup modeRadioGroupPopup;//模式按钮组

    private TextView modeCancelButton;//取消按钮

    private TextView modeOkButton;//确定按钮

    /**
     * Preset chosen with presetRadio0 to presetRadio4. toggleStart maps it back to the matching
     * radio and power frame, and stopRecording resets it to 0 when recordingStarted is set.
     */
    private int selectedLevel = 0;


    //------------------------ Settings设置弹窗布局按钮 ---------------------------------
    private ConstraintLayout settingsPopupLayout;//弹窗布局

    private ImageView settingsCloseIcon;

    private ImageButton pressDownButton;//压力降低按钮

    private ImageButton pressUpButton;//压力提高按钮

    private TextView settingsDoneText;//完成按钮

    private SeekBar settingsSeekBar;//滑块

    private RelativeLayout settingsSeekLayout;

    private SeekBarUpTextView settingsSeekText;//滑块自定义按钮

    private ChangeDialog verifyDialog = null;

    private ChangeDialog.ChangeDialogBuilder verifyDialogBuilder = null;


    //mode 操作记录表
    public DjmOperationRecord operationRecord;

    public int workStepId = 0;
    /**
     * The static info strings are copied into channelText1 to channelText5 when uiHandler receives
     * 2049, 2051, 2052, 2053 or 2054. Nothing in this class assigns them after their initial
     * value.
     */
    public static String topInfoText = "";
    public static String secondInfoText = "";
    public static String thirdInfoText = "";
    public static String fourthInfoText = "";
    public static String fifthInfoText = "";
    public String workModeName = null;//工作模式
    public int totalSeconds = 0;//总历史时间 用于保存mode 及记录点时间判断
    public int workMode = 0;//工作模式ID   记录mode使用
    /**
     * Sorted, distinct mode ids seen during this record. addModeToHistory rebuilds modeRecordText
     * from it, and handler message 393234 replaces it together with a new record.
     */
    public List<Integer> modeHistory = new ArrayList<>();
    public String modeRecordText = "";//mode 记录模式文本
    public int pressureValue = 0;//压力级别 -20 ~ 20
    /**
     * Despite its field comment, startRecording and stopRecording add (totalSeconds, workMode)
     * pairs here, so it holds the mode timeline that is serialized into the record.
     */
    private List<Points> pressurePoints = new ArrayList<>();//模式记录点
    /**
     * Gets a (totalSeconds, pressureValue) pair on every pressure button press and at every start
     * and stop. It is serialized next to pressurePoints in ModeAndPressureRecord.
     */
    private List<Points> levelPoints = new ArrayList<>();//压力（增减）记录点
    public int remainingSeconds = 0;//剩余时间（秒）
    /**
     * The buttons keep it between 1 and 5; mode changes, resets and the end of a run set it back
     * to 3. While a step is active, setPowerLevel receives it unless the step's pressure is 0.
     */
    public int timeStep = 3;//功率等级 1 ～ 5
    public int initialSeconds = 0;//初始剩余时间（秒）
    public int remainingTotalTime = 0;//当前总剩余时间（秒）
    public int stepRemainingTime = 0;//当前步骤剩余时间（秒）
    public int waitCounter = 0;//等待步骤时间（秒）
    public int stepIndex = 0;//当前步骤索引
    public String stepProgressValue = "0/0";//步骤进度
    /**
     * Set by the skip button and consumed by the next onTick call. While it is set, the pressure
     * and level buttons stop sending, so a skip and a manual change cannot happen in the same
     * second.
     */
    private boolean nextRequested = false;//下一步控制
    /**
     * True while onTick is counting waitCounter down before a step's outputs are applied. False
     * while the step itself runs and its timers decrease.
     */
    private boolean waitingStep = true;//等待步骤控制
    public boolean recordingStarted = false;//是否处于倒计时工作模式
    public boolean bleConnected = false;//蓝牙是否已连接
    private boolean isRunning = false;//是否正在运行
    private boolean debugMode = false;
    private int debugTickCount = 0;

    /**
     * Posts message 1110 once per second. It is created in initListener and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService tickExecutor;
    /**
     * A single worker thread, so frames reach the device in the order sendCommand was called. The
     * close task queued by onDestroy also runs after any frames still waiting.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    /**
     * Counts taps on remainingSecondsText. The first tap schedules a reset to 0 after three
     * seconds, and reaching 5 taps toggles debug mode.
     */
    private int clickCount = 0;//三秒内点击次数需要达到 5次 才可以进入查看s520内部变量参数


    /**
     * Created in lazyLoad. The start button, toggleStart, onConfirm and the permission result all
     * call it directly, so they expect lazyLoad to have run first.
     */
    public BleClient bleClient;


    /**
     * Every numbered message is handled here on the main looper, so the tick, the disconnect and
     * the reload paths change the shared counters and views on one thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Tick from startTicker, once per second.
            if (msg.what == 1110) {//每秒计时
                // In debug mode, every third tick (3, 6, 9 and so on) sends the three fixed query
                // frames.
                if (debugMode) {
                    debugTickCount++;
                    if (debugTickCount % 3 == 0) {
                        sendCommand("55 AA 05 00 01 33 02 0D 18 31");
                        sendCommand("55 AA 05 00 01 33 02 0F D9 B0");
                        sendCommand("55 AA 05 00 01 33 02 0E 19 71");
                    }
                }
                if (isRunning) {
                    if (remainingSeconds > 0) {
                        // Modes 1 to 3 go through the step machine in onTick. The other branch is
                        // the plain countdown used for mode 4, the mode toggleStart starts.
                        if (workMode == 1 || workMode == 2 || workMode == 3) {
                            onTick();
                        } else {
                            // Both counters move together, so totalSeconds is the elapsed running
                            // time that records and saveRecordPeriodically rely on.
                            totalSeconds++;
                            remainingSeconds--;
                            updateRemainingTime();
                            saveRecordPeriodically();
                        }
                    } else {//剩余时间用完 结束工作
                        stopRecording();
                        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                        if (workMode != 4) {
                            workMode = 0;
                        }
                        // Pressure and level return to their defaults and resetUiState redraws the
                        // mode views before the finished record is uploaded.
                        timeStep = 3;
                        pressureValue = 0;
                        resetUiState();
                        updatePressureText(pressureValue);
                        updateModeTimeText();
                        nextRequested = false;
                        waitingStep = true;
                        ToastUtil.showToastFresh(getActivity(), getString(2131821743));
                        RecordSync.uploadNewRecord(Objects.requireNonNull(getContext()), operationRecord);
                    }
                }
            } else if (msg.what == 393219) {

                ToastUtil.showToastFresh(Objects.requireNonNull(getContext()).getApplicationContext(), getString(2131821738));

            } else if (msg.what == 393220) {

                ToastUtil.showToastFresh(Objects.requireNonNull(getContext()).getApplicationContext(), getString(2131821739));

            } else if (msg.what == 393232) {
                stopRecording();
            } else if (msg.what == 393234) {//重新读取剩余时间 重置当前界面工作信息

                Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                // Reloads the allowance that onVerificationResult may have just written. The
                // stored value must be a decimal integer string. initialSeconds copies it so
                // workTimeView can draw the remaining part against the new total.
                remainingSeconds = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                initialSeconds = remainingSeconds;
                updateRemainingTime();


                // Marks the fresh record as not yet uploaded, so the next startRecording makes
                // uploadRecord send it once.
                PrefsStore.putString("record_isupload", "false");
                // A new record, new point lists, a zeroed totalSeconds and an empty mode history
                // start a new usage record for the new allowance.
                operationRecord = new DjmOperationRecord();
                pressurePoints = new ArrayList<>();
                levelPoints = new ArrayList<>();
                totalSeconds = 0;
                modeHistory = new ArrayList<>();
                modeRecordText = "";

                // In countdown mode, the run restarts at once with the current selectedLevel.
                if (recordingStarted) {
                    toggleStart();
                }

            } else if (msg.what == 393235) {

                // Delegates to the ConfirmDialog callback, which starts a BLE scan.
                onConfirm();

            } else if (msg.what == 393236) {//重置工作流程及界面布局

                stopWorkout();

            } else if (msg.what == 393237) {
                // Stops the run unless mode 1 is on its last program step. When workMode is not 1
                // the check stops before touching stepArray, so a null program in mode 4 is not
                // indexed.
                if (isRunning && (workMode != 1 || stepIndex != stepArray.length - 1)) {
                    stopRecording();
                    sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                }
                ToastUtil.showToastFresh(getActivity(), getString(2131820584));

            } else if (msg.what == 393238) {
                if (isRunning && (workMode != 1 || stepIndex != stepArray.length - 1)) {
                    stopRecording();
                    sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                }
                ToastUtil.showToastFresh(getActivity(), getString(2131820585));

            } else if (msg.what == 2049) {//更新特征

                channelText1.setText(topInfoText);

            } else if (msg.what == 2051) {//更新特征

                channelText2.setText(secondInfoText);

            } else if (msg.what == 2052) {//更新特征

                channelText3.setText(thirdInfoText);

            } else if (msg.what == 2053) {//更新特征

                channelText4.setText(fourthInfoText);

            } else if (msg.what == 2054) {//更新特征

                channelText5.setText(fifthInfoText);

            } else if (msg.what == 2305) {//未运行时刷新等待时间
                // While idle in a stepped mode, reloads the wait time from preferences so a
                // changed setting shows at once. Steps 0 and 1 use the start wait, later steps the
                // step wait; a counter of 0 is left alone.
                if (!isRunning && (workMode == 1 || workMode == 2 || workMode == 3) && waitCounter != 0) {
                    if (stepIndex <= 1) {
                        waitCounter = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                    } else {
                        waitCounter = Integer.parseInt(PrefsStore.getString2("djm_step_waiting"));
                    }
                    updateWaitingTime();
                }
            } else if (msg.what == 2313) {

                // Redraws the pressure slider, and the popup slider if it is open, from
                // progressValue.
                updateSeekBarProgress();

            }
        }
    };

    /**
     * Fills in and uploads the current record only when record_isupload is "false", then sets it
     * to "true". Each record is therefore sent once, at the first startRecording after message
     * 393234 reset the flag.
     */
    private void uploadRecord() {

        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String emp_name = PrefsStore.getString2("djm_emp_name");
            String uniquenumber = PrefsStore.getString2("djm_uniquenumber");
            // Empty operator name or number are sent as "0".
            if (TextUtils.isEmpty(emp_name)) {
                emp_name = "0";
            }
            if (TextUtils.isEmpty(uniquenumber)) {
                uniquenumber = "0";
            }
            operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
            operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
            operationRecord.setOptionname(emp_name);
            operationRecord.setOpid(uniquenumber);
            operationRecord.setClientname(PrefsStore.getString2("client_name"));
            operationRecord.setShopid(PrefsStore.getString2("shopid"));
            operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
            operationRecord.setTime(String.valueOf(totalSeconds));
            operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
            // Adds the current mode before serializing, so the mode being started is part of
            // modeRecordText.
            addModeToHistory();
            operationRecord.setRecord(new Gson().toJson(new ModeAndPressureRecord(modeRecordText, pressurePoints, String.valueOf(pressureValue), levelPoints)));
            operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
            operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
            RecordSync.uploadNewRecord(getContext(), operationRecord);
            PrefsStore.putString("record_isupload", "true");

        }

    }

    //查询换粉状态并保存总时间
    private void checkPowderStatus() {
        final String deviceId = PrefsStore.getString2("device_id");
        Logger.logDebug("TAG", "-----------查询是否要换粉  deviceid = " + deviceId);
        OkHttpUtils.post().url("https://server.example/Facility/ChangePowder")
                .addParams("deviceid", deviceId)
                .build().readTimeOut(1000 * 8).writeTimeOut(1000 * 8).connTimeOut(1000 * 8).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.logDebug("TAG", "funChangePowder--------onError============" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.logDebug("TAG", "funChangePowder--------onResponse" + response + "=== " + deviceId);
                try {
                    Gson gson = new Gson();
                    ResponseEnvelope responseEnvelope = gson.fromJson(response, ResponseEnvelope.class);
                    // A reply without a data object leaves the stored total time unchanged.
                    DataResponse dataResponse = responseEnvelope.getData();
                    if (dataResponse != null) {
                        PrefsStore.putInt("s520_total_time", dataResponse.getTotaltime());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //终止工作流程，更新信息，关闭电源
    private void stopWorkout() {

        DjmS520MainActivity mainActivity = DjmS520MainActivity.instance;
        if (mainActivity != null) {
            mainActivity.handler.sendEmptyMessage(4098);
        }
        countdownLayout.setVisibility(View.GONE);

        stopRecording();
        recordingStarted = false;
        // Power and intensity are zeroed before the two closing frames, so the device is left with
        // no output whatever step or preset was active.
        setPowerLevel(0);
        setIntensity(0);
        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
        sendCommand("55 AA 06 00 01 31 02 0E 05 9F 2B");

    }

    //查询是否需要换粉 通过后继续
    private void verifyPowderChange() {


        LoadingDialog.showLoading(getActivity(), "正在验证");
        final String deviceId = PrefsStore.getString2("device_id");
        Logger.logDebug("TAG", "-----------查询是否要换粉  deviceid = " + deviceId);
        OkHttpUtils.post().url("https://server.example/Facility/ChangePowder")
                .addParams("deviceid", deviceId)
                .build().readTimeOut(1000 * 8).writeTimeOut(1000 * 8).connTimeOut(1000 * 8).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.logDebug("TAG", "funChangePowder--------onError============" + e.getMessage());
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.logDebug("TAG", "funChangePowder--------onResponse" + response + "=== " + deviceId);
                try {
                    Gson gson = new Gson();
                    ResponseEnvelope responseEnvelope = gson.fromJson(response, ResponseEnvelope.class);
                    DataResponse dataResponse = responseEnvelope.getData();
                    if (dataResponse != null) {
                        // Each server flag counts as set only when it equals 1; any other value,
                        // including 0, counts as not set.
                        boolean changePowder = dataResponse.getChangePowder() == 1;
                        boolean tips = dataResponse.getTips() == 1;

                        if (changePowder || tips) {
                            LoadingDialog.dismissLoading();
                            // The server total is stored before the dialog opens. A successful
                            // verification then overwrites it with 0, while cancelling keeps the
                            // server value.
                            PrefsStore.putInt("s520_total_time", dataResponse.getTotaltime());
                            VerifyDialogCallbacks.show(getActivity(), changePowder, new VerifyDialogCallbacks.VerifyCallback() {
                                @Override
                                public void onVerifySuccess() {
                                    VerifyDialogCallbacks.dismiss();

                                    PrefsStore.putInt("s520_total_time", 0);
                                    Logger.logDebug("TAG", "验证成功了");
                                    initSdk(getActivity());
                                }

                                @Override
                                public void onCancel() {
                                    Logger.logDebug("TAG", "弹框取消了");
                                    initSdk(getActivity());
                                }
                            });
                        } else {
                            PrefsStore.putInt("s520_total_time", dataResponse.getTotaltime());
                            initSdk(getActivity());
                        }

                    } else {
                        LoadingDialog.dismissLoading();
                        // Shows the server's own message when there is one, otherwise a generic
                        // string.
                        if (responseEnvelope.getMessages() != null) {
                            ToastUtil.showToastFresh(getActivity().getApplicationContext(), responseEnvelope.getMessages());
                        } else {
                            ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(2131821669));
                        }
                    }
                } catch (Exception e) {
                    LoadingDialog.dismissLoading();
                    ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(2131821669));
                    e.printStackTrace();
                }

            }


        });

    }

    /**
     * Adds workMode only the first time it is seen, then sorts and joins the list with "、". For
     * example, history [0, 2] plus mode 1 gives [0, 1, 2] and modeRecordText "0、1、2". A repeated
     * mode leaves the text unchanged, so repeated calls do nothing.
     */
    private void addModeToHistory() {

        if (!modeHistory.contains(workMode)) {
            modeHistory.add(workMode);
            Collections.sort(modeHistory);
            modeRecordText = "";
            for (int i = 0; i < modeHistory.size(); i++) {
                modeRecordText = modeRecordText + String.valueOf(modeHistory.get(i)) + "、";
            }
            // Removes the separator left after the last element; the list is never empty here
            // because an element was just added.
            modeRecordText = modeRecordText.substring(0, modeRecordText.lastIndexOf("、"));
            Logger.logDebug("TAG", "modeRecord ================= " + modeRecordText);
        }

    }

    //设置功率等级
    private void setPowerLevel(int index) {

        switch (index) {
            case 0:
                sendCommand("55 AA 06 00 01 31 02 0D 00 6C EB");
                break;
            case 1:
                sendCommand("55 AA 06 00 01 31 02 0D 01 AC 2A");
                break;
            case 2:
                sendCommand("55 AA 06 00 01 31 02 0D 02 AD 6A");
                break;
            case 3:
                sendCommand("55 AA 06 00 01 31 02 0D 03 6D AB");
                break;
            case 4:
                sendCommand("55 AA 06 00 01 31 02 0D 04 AF EA");
                break;

            case 5:
                sendCommand("55 AA 06 00 01 31 02 0D 05 6F 2B");
                break;
        }

        if (index > 0) {
            sendCommand("55 AA 06 00 01 31 02 0E 02 5D 6A");
        } else {
            sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
        }

    }

    //发送设置的time值
    private void sendTotalTime() {

        int minute = remainingTotalTime / 60;
        int second = remainingTotalTime % 60;

        String minuteStr = null, secondStr = null;
        String timeStr = "00 00";
        try {
            minuteStr = Integer.toHexString(minute).toUpperCase();
            secondStr = Integer.toHexString(second).toUpperCase();

            timeStr = "";
            // Pads one-digit hex to two digits; minutes go first, then seconds.
            if (minuteStr.length() == 1) {
                timeStr = "0" + minuteStr;
            } else {
                timeStr += minuteStr;
            }
            if (secondStr.length() == 1) {
                timeStr += ("0" + secondStr);
            } else {
                timeStr += secondStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCommand(CommandBuilder.buildCommand("07 00 01 32 02 21" + timeStr));

    }

    //发送设置的pressure值
    private void sendPressureCommand() {
        String pressureStr = "00";
        try {

            if (workMode == 1) {
                if (pressureValue > 0) {//模式1压力最大为0
                    pressureValue = 0;
                }
            }
            pressureStr = Integer.toHexString(pressureValue + 20).toUpperCase();
            if (pressureStr.length() == 1) {
                pressureStr = "0" + pressureStr;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCommand(CommandBuilder.buildCommand("06 00 01 31 02 29" + pressureStr));
    }

    //发送剩余工作时间
    private void sendRemainingTime() {

        int minute = remainingSeconds / 60;
        int second = remainingSeconds % 60;


        String minuteStr = null, secondStr = null;
        String timeStr = "00 00";
        try {
            minuteStr = Integer.toHexString(minute).toUpperCase();
            secondStr = Integer.toHexString(second).toUpperCase();

            timeStr = "";
            if (minuteStr.length() == 1) {
                timeStr = "0" + minuteStr;
            } else {
                timeStr += minuteStr;
            }
            if (secondStr.length() == 1) {
                timeStr += ("0" + secondStr);
            } else {
                timeStr += secondStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        sendCommand(CommandBuilder.buildCommand("07 00 01 32 02 21" + timeStr));

    }

    @Override
    public void initListener() {
        super.initListener();

        ConfirmDialog.setOnConnectListener(this);

        startTicker();
        operationRecord = new DjmOperationRecord();
        updateRemainingTime();
        updatePressureText(pressureValue);
        updateModeTimeText();

        updateSeekBarProgress();
        resetUiState();
        updateWaitingTime();
        updateStepTimeDisplay();

    }

    /**
     * Schedules message 1110 every second after a one-second delay. The pool thread only posts the
     * message, so all counting and view updates happen in uiHandler on the main thread.
     */
    private void startTicker() {
        tickExecutor = Executors.newScheduledThreadPool(10);
        tickExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1110);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit always stops the run and sends the stop frame first. If time is still left,
                // a prompt is shown instead of closing, so the activity finishes only once
                // remainingSeconds is 0.
                stopRecording();
                sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");

                if (instance != null && remainingSeconds > 0) {
                    PromptDialog.showPrompt(getActivity());
                    return;
                }
                try {
                    Activity activity = getActivity();
                    Objects.requireNonNull(activity);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        modeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode can be changed only while idle, because resetUiState would otherwise
                // replace the program under a running step.
                if (isRunning) {
                    ToastUtil.showToastFresh(getContext(), getString(2131820907));
                } else {
                    showModePopup(workMode);
                }
            }
        });

        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 需要控制蓝牙已经链接才可以点击进入
                if (bleConnected) {
                    if (isRunning) {
                        ToastUtil.showToastFresh(getContext(), getString(2131820571));
                    } else {
                        showSettingsPopup();
                    }
                }

            }
        });

        pressureUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressure changes are ignored while idle or while a skip is pending. Every
                // accepted change is sent, shown, and stored as a point at the current
                // totalSeconds.
                if (isRunning && !nextRequested) {

                    if (pressureValue < 20) {

                        // In mode 1, pressing up at 0 steps to 1, is clamped back to 0 and shows
                        // the limit toast. The unchanged value is still sent and recorded.
                        if (workMode == 1) {
                            pressureValue = pressureValue + 1;
                            if (pressureValue > 0) {
                                pressureValue = 0;
                                ToastUtil.showToastFresh(getContext(), getString(2131820895));
                            }
                        } else {
                            pressureValue = pressureValue + 1;
                        }

                        sendPressureCommand();
                        updatePressureText(pressureValue);

                        levelPoints.add(new Points(totalSeconds, pressureValue));

                    } else {
                        ToastUtil.showToastFresh(getContext(), getString(2131820895));
                    }

                }
            }
        });

        pressureDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRunning && !nextRequested) {
                    // The lower bound is -20; at -20 only the limit toast is shown.
                    if (pressureValue > -20) {
                        pressureValue = pressureValue - 1;

                        sendPressureCommand();
                        updatePressureText(pressureValue);

                        levelPoints.add(new Points(totalSeconds, pressureValue));
                    } else {
                        ToastUtil.showToastFresh(getContext(), getString(2131820896));
                    }
                }
            }
        });

        timeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays between 1 and 5 even while idle, so the value shown is the one used when
                // the next step starts. The device receives it at once only during a running,
                // non-skipping step.
                timeStep = timeStep + 1;
                if (timeStep > 5) {
                    timeStep = 5;
                }
                updateModeTimeText();

                if (isRunning && !nextRequested) {
                    setPowerLevel(timeStep);
                }
            }
        });

        timeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timeStep = timeStep - 1;
                if (timeStep <= 0) {
                    timeStep = 1;
                }
                updateModeTimeText();

                if (isRunning && !nextRequested) {
                    setPowerLevel(timeStep);
                }

            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes effect on the next onTick call, which only modes 1 to 3 reach. During a
                // wait it ends the wait early; during a step it moves to the next step.
                if (isRunning) {
                    nextRequested = true;
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets mode, pressure and level to defaults only while idle, and sends the new
                // pressure so the device matches the display.
                if (isRunning) {
                    ToastUtil.showToastFresh(getContext(), getString(2131820902));
                } else {
                    workMode = 0;
                    pressureValue = 0;
                    timeStep = 3;
                    sendPressureCommand();
                    resetUiState();
                    updatePressureText(pressureValue);
                    updateModeTimeText();

                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first check is the BLE connection. When connected: a running session is
                // stopped; an idle one with time left starts only in modes 1 to 3; with no time
                // left, network is checked and then the refill flow starts.
                if (bleClient.isConnected()) {
                    if (isRunning) {
                        stopRecording();
                        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                    } else {
                        if (remainingSeconds > 0) {
                            if (workMode == 1 || workMode == 2 || workMode == 3) {
                                // The start frame goes out before startRecording so the device is
                                // told to begin before the point is recorded.
                                sendCommand("55 AA 06 00 01 31 02 02 01 5C 2F");//开始工作
                                startRecording();
                            } else {
                                ToastUtil.showToastFresh(getContext(), getString(2131820901));
                            }
                        } else {

                            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(2131820564));
                                return;
                            }
                            verifyPowderChange();

                        }

                    }
                } else {
                    // When disconnected, a scan already in progress only shows a toast; otherwise
                    // ConfirmDialog offers to start one, since onConfirm starts the scan.
                    if (getActivity() == null) {
                        return;
                    }
                    if (bleClient.isScanning()) {
                        ToastUtil.showToastFresh(getContext(), getString(2131820681));
                    } else {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }

                }

            }
        });

        // The countdown overlay takes every touch, so controls underneath cannot be reached while
        // it is shown.
        countdownLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopWorkout();
            }
        });

        // Preset 0 stops the run; presets 1 to 4 store their level and go through toggleStart,
        // which starts mode 4 or switches its power.
        presetRadio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 0;
                stopRecording();
            }
        });

        presetRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 1;
                toggleStart();
            }
        });

        presetRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 2;
                toggleStart();
            }
        });

        presetRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 3;
                toggleStart();
            }
        });

        presetRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 4;
                toggleStart();
            }
        });

        // The level radios send their fixed frames directly. They are enabled only by
        // setControlsEnabled(true) in toggleStart and disabled again by stopRecording.
        levelRadio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
            }
        });

        levelRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 01 5C 2A");
            }
        });

        levelRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 02 5D 6A");
            }
        });

        levelRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 03 9D AB");
            }
        });

        levelRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 04 5F EA");
            }
        });

        levelRadio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");
            }
        });

        levelRadio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 01 CC 2B");
            }
        });

        levelRadio7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 02 CD 6B");
            }
        });

        levelRadio8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 03 0D AA");
            }
        });

        levelRadio9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 04 CF EB");
            }
        });

        //三秒内点击时间5次 切换查看s520内部变量参数
        remainingSecondsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("TAG", " clickCount: " + clickCount);

                // Only the first tap of a burst schedules the reset, so five taps must fall within
                // three seconds of the first. For example, taps at 0, 0.5, 1, 1.5 and 2 seconds
                // toggle debug mode; a fifth tap at 3.5 seconds would start a new count instead.
                if (clickCount == 0) {
                    // Handler() with no looper uses the looper of the current thread, which is the
                    // main thread in a click handler.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickCount = 0;
                        }
                    }, 3 * 1000);
                }
                clickCount++;

                if (clickCount >= 5) {
                    clickCount = 0;
                    // Turning debug off hides the layout and sends one frame; turning it on shows
                    // the layout, sends two frames, and lets the tick start its three-frame
                    // polling.
                    if (debugMode) {
                        debugMode = false;
                        debugLayout.setVisibility(View.GONE);
                        sendCommand("55 AA 06 00 01 33 02 14 00 44 E1");
                    } else {
                        debugMode = true;
                        debugLayout.setVisibility(View.VISIBLE);
                        sendCommand("55 AA 06 00 01 33 02 14 01 84 20");
                        sendCommand("55 AA 05 00 01 33 02 08 1B F1");
                    }
                }
            }
        });

        // The pressure slider takes every touch, so it moves only through updateSeekBarProgress.
        pressureSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    /**
     * Only the ten level radios are toggled; the preset and mode controls stay enabled.
     */
    private void setControlsEnabled(boolean enabled) {

        levelRadio0.setEnabled(enabled);
        levelRadio1.setEnabled(enabled);
        levelRadio2.setEnabled(enabled);
        levelRadio3.setEnabled(enabled);
        levelRadio4.setEnabled(enabled);
        levelRadio5.setEnabled(enabled);
        levelRadio6.setEnabled(enabled);
        levelRadio7.setEnabled(enabled);
        levelRadio8.setEnabled(enabled);
        levelRadio9.setEnabled(enabled);

    }

    /**
     * Handles every preset press. When connected and idle with no time left, it resets the preset
     * group to presetRadio0 (id 2131296492) and starts the refill flow. With time left, only mode
     * 4 can start. When disconnected, every control is reset to zero output before the scan
     * prompt.
     */
    private void toggleStart() {
        if (bleClient.isConnected()) {
            if (!isRunning) {
                if (remainingSeconds <= 0) {
                    if (modeRadioGroup.getCheckedRadioButtonId() != 2131296492) {
                        modeRadioGroup.check(2131296492);
                    }
                    if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                        ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(2131820564));
                        return;
                    }
                    verifyPowderChange();
                } else {
                    // The level radios are enabled before starting; stopRecording disables them
                    // again.
                    setControlsEnabled(true);

                    if (workMode == 4) {
                        sendCommand("55 AA 06 00 01 31 02 02 01 5C 2F");//开始工作
                        // startRecording does nothing if a run is already going, so pressing
                        // another preset mid-run only sends that preset's power frame.
                        startRecording();
                        // recordingStarted is set when the mode popup's confirm button enters
                        // countdown mode. Each selectedLevel from 1 to 4 checks its matching radio
                        // if needed and sends its power frame; 0 stops again.
                        if (recordingStarted) {
                            // 根据 selectedLevel 恢复功率选择
                            if (selectedLevel == 1) {
                                if (modeRadioGroup.getCheckedRadioButtonId() != 2131296493) {
                                    modeRadioGroup.check(2131296493);
                                }
                                sendCommand("55 AA 06 00 01 31 02 0D 01 AC 2A");
                            } else if (selectedLevel == 2) {
                                if (modeRadioGroup.getCheckedRadioButtonId() != 2131296494) {
                                    modeRadioGroup.check(2131296494);
                                }
                                sendCommand("55 AA 06 00 01 31 02 0D 02 AD 6A");
                            } else if (selectedLevel == 3) {
                                if (modeRadioGroup.getCheckedRadioButtonId() != 2131296495) {
                                    modeRadioGroup.check(2131296495);
                                }
                                sendCommand("55 AA 06 00 01 31 02 0D 03 6D AB");
                            } else if (selectedLevel == 4) {
                                if (modeRadioGroup.getCheckedRadioButtonId() != 2131296496) {
                                    modeRadioGroup.check(2131296496);
                                }
                                sendCommand("55 AA 06 00 01 31 02 0D 04 AF EA");
                            } else {
                                if (modeRadioGroup.getCheckedRadioButtonId() != 2131296492) {
                                    modeRadioGroup.check(2131296492);
                                }
                                stopRecording();
                                sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                            }
                        }
                    } else {
                        ToastUtil.showToastFresh(getContext(), getString(2131820901));
                    }
                }
            }
        } else {
            if (modeRadioGroup.getCheckedRadioButtonId() != 2131296492) {
                modeRadioGroup.check(2131296492);
            }
            // 2131296497 and 2131296502 are the ids of levelRadio0 and levelRadio5 bound in
            // initView.
            powerRadioGroup.check(2131296497);
            levelRadioGroup.check(2131296502);
            // Power and both output frames are zeroed before the stop, so a dropped link does not
            // leave outputs set when the device is reached again.
            setPowerLevel(0);
            sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
            sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");

            stopRecording();
            sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
            if (getActivity() == null) {
                return;
            }
            if (bleClient.isScanning()) {
                ToastUtil.showToastFresh(getContext(), getString(2131820681));
            } else {
                ConfirmDialog.showIfAbsent(getActivity());
            }

        }
    }

    /**
     * Loads the program for modes 1 to 3 and resets step 0, total and step time, and the start
     * wait from preferences. Any other mode clears all of them to zero. It then redraws progress,
     * total time (which also sends it), step time and wait. The start wait preference must hold an
     * integer string.
     */
    private void resetUiState() {

        // Mode 1 narrows this range label to "-20 - 0", matching the clamp in sendPressureCommand.
        rangeText.setText("±20");
        switch (workMode) {
            case 1:
                modeIcon.setImageResource(2131231553);
                modeNameText.setTextColor(getResources().getColor(2131099700));
                modeNameText.setText(2131820897);
                stepArray = ProgramTable.PROGRAM_A;
                rangeText.setText("-20 - 0");
                stepIndex = 0;
                // Step progress is 1-based, so a 10-step program starts as "1/10".
                stepProgressValue = stepIndex + 1 + "/" + stepArray.length;
                remainingTotalTime = sumStepTimes(stepArray, stepIndex, stepArray.length);
                stepRemainingTime = stepArray[stepIndex].getDuration();
                waitCounter = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                nextRequested = false;
                waitingStep = true;
                break;
            case 2:
                modeIcon.setImageResource(2131231554);
                modeNameText.setTextColor(getResources().getColor(2131099700));
                modeNameText.setText(2131820898);
                stepArray = ProgramTable.PROGRAM_D;
                stepIndex = 0;
                stepProgressValue = stepIndex + 1 + "/" + stepArray.length;
                remainingTotalTime = sumStepTimes(stepArray, stepIndex, stepArray.length);
                stepRemainingTime = stepArray[stepIndex].getDuration();
                waitCounter = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                nextRequested = false;
                waitingStep = true;
                break;
            case 3:
                modeIcon.setImageResource(2131231555);
                modeNameText.setTextColor(getResources().getColor(2131099700));
                modeNameText.setText(2131820899);
                stepArray = ProgramTable.PROGRAM_E;
                stepIndex = 0;
                stepProgressValue = stepIndex + 1 + "/" + stepArray.length;
                remainingTotalTime = sumStepTimes(stepArray, stepIndex, stepArray.length);
                stepRemainingTime = stepArray[stepIndex].getDuration();
                waitCounter = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                nextRequested = false;
                waitingStep = true;
                break;
            default:
                modeIcon.setImageResource(2131231552);
                modeNameText.setTextColor(getResources().getColor(2131099674));
                modeNameText.setText(2131820900);
                stepArray = null;
                stepProgressValue = "0/0";
                stepIndex = 0;
                remainingTotalTime = 0;
                stepRemainingTime = 0;
                waitCounter = 0;
                nextRequested = false;
                waitingStep = true;
                break;
        }


        updateStepProgressText();
        updateStepTimeText();
        updateStepTimeDisplay();
        updateWaitingTime();

    }

    /**
     * Rewinds a finished program to its first step without changing workMode, so the same program
     * can be started again. Stopping, zeroing pressure, level, power and intensity, and reloading
     * the start wait leave it as it was when first selected. stepArray must be set, which holds in
     * modes 1 to 3.
     */
    private void resetWorkout() {
        stopRecording();
        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
        stepIndex = 0;
        pressureValue = 0;
        timeStep = 3;
        sendPressureCommand();
        updatePressureText(pressureValue);
        updateModeTimeText();
        waitCounter = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
        stepProgressValue = stepIndex + 1 + "/" + stepArray.length;

        stepRemainingTime = stepArray[stepIndex].getDuration();
        setPowerLevel(0);
        setIntensity(0);
        clearStepState();
        remainingTotalTime = sumStepTimes(stepArray, stepIndex, stepArray.length);
        nextRequested = false;
        waitingStep = true;

    }

    private void updateStepProgressText() {
        stepProgressText.setText(stepProgressValue);
    }

    private void clearStepState() {
    }

    /**
     * Sums step durations over the half-open range from start to end. For durations 60, 120 and 90
     * with start 1 and end 3 the sum is 210, the time left from the start of step 1.
     */
    private int sumStepTimes(Step[] arr, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += arr[i].getDuration();
        }
        return sum;
    }

    /**
     * Each call also sends the total to the device, so during a stepped run the total time is
     * written once per tick.
     */
    private void updateStepTimeText() {
        String time = DateFormatter.formatHms(remainingTotalTime);
        remainTimeText.setText(time);
        sendTotalTime();
    }

    /**
     * The slider views belong to the settings popup and exist only after showSettingsPopup. The
     * try keeps an earlier call from failing on them.
     */
    private void updateProgressBar() {
        int progress = 100 - progressValue;
        try {
            settingsSeekBar.setProgress(progress);
            settingsSeekText.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updatePressureText(int pressure) {
        String value = String.valueOf(pressure);
        try {
            pressureText.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateModeTimeText() {
        String value = String.valueOf(timeStep);
        try {
            timeStepText.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In mode 4 every redraw also updates workTimeView against initialSeconds and sends the
     * remaining time to the device; other modes only change the text.
     */
    private void updateRemainingTime() {
        String time = DateFormatter.formatHms(remainingSeconds);
        remainingSecondsText.setText(time);

        if (workMode == 4) {
            workTimeView.update(remainingSeconds, initialSeconds);
            sendRemainingTime();
        }
    }

    /**
     * Step time and wait are drawn with formatMs, while total and remaining time use formatHms.
     */
    private void updateStepTimeDisplay() {
        String formatted = DateFormatter.formatMs(stepRemainingTime);
        stepTimeText.setText(formatted);
    }

    private void updateWaitingTime() {
        String formatted = DateFormatter.formatMs(waitCounter);
        waitTimeText.setText(formatted);
    }

    private void updateSeekBarProgress() {
        int progress = 100 - progressValue;
        try {
            pressureSeekBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (settingsPopup != null && settingsPopup.isShowing()) {
                updateProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs each running second in modes 1 to 3. A step first waits waitCounter seconds with its
     * outputs off; when the wait ends, or a skip is pending, its power and intensity are applied
     * and waitingStep becomes false. The step then counts down until its time or the total runs
     * out. Remaining time is spent only in the step phase. Every display is redrawn at the end.
     */
    private void onTick() {

        if (nextRequested) {
            nextRequested = false;
            // A skip during the wait applies the step now and sets up the wait for the next step.
            // In mode 1, steps 7 and 8 skip it; in mode 2, steps 4 and 5; in mode 3, every step;
            // and so does the last step.
            if (waitingStep) {
                if (stepIndex >= 0 && stepIndex < stepArray.length - 1) {
                    if (workMode == 1 && (stepIndex == 7 || stepIndex == 8) || workMode == 2 && (stepIndex == 4 || stepIndex == 5)
                            || workMode == 3) {
                        waitCounter = 0;//取消等待时间
                    } else {
                        waitCounter = Integer.parseInt(PrefsStore.getString2("djm_step_waiting"));
                    }
                } else {//最后一步不需要等待时间
                    waitCounter = 0;
                }

                // A step with pressure 0 runs with power 0; any other step uses timeStep, so the
                // power level chosen during the wait takes effect here.
                if (stepArray[stepIndex].getPressure() == 0) {
                    setPowerLevel(0);
                } else {
                    setPowerLevel(timeStep);
                }

                setIntensity(stepArray[stepIndex].getCommand());
                waitingStep = false;
            } else {
                // A skip during the step phase moves straight to the next step and its wait.
                advanceStep();

            }
        } else {
            if (waitingStep) {
                // For example, a wait of 3 shows 2, 1, then 0; at 0 the step's outputs are sent in
                // the same tick.
                waitCounter = waitCounter - 1;
                if (waitCounter <= 0) {//等待时间到

                    // Outputs are applied only for a valid index, since advanceStep may have left
                    // stepIndex at the end of the program.
                    if (stepIndex >= 0 && stepIndex < stepArray.length) {
                        if (stepArray[stepIndex].getPressure() == 0) {
                            setPowerLevel(0);
                        } else {
                            setPowerLevel(timeStep);
                        }

                        setIntensity(stepArray[stepIndex].getCommand());

                    }

                    // The natural path leaves out the next wait for steps 6 and 7 in mode 1, steps
                    // 3 and 4 in mode 2, every step in mode 3, and the last step.
                    if (stepIndex >= 0 && stepIndex < stepArray.length - 1) {
                        if (workMode == 1 && (stepIndex == 6 || stepIndex == 7) || workMode == 2 && (stepIndex == 3 || stepIndex == 4)
                                || workMode == 3) {
                            waitCounter = 0;//取消等待时间
                        } else {
                            waitCounter = Integer.parseInt(PrefsStore.getString2("djm_step_waiting"));
                        }
                    } else {//最后一步不需要等待时间
                        waitCounter = 0;
                    }

                    waitingStep = false;

                }
            } else {
                // Elapsed, remaining, program total and step timers all drop by one in the same
                // tick, so remainingSeconds is spent only while a step is running.
                totalSeconds = totalSeconds + 1;
                remainingSeconds = remainingSeconds - 1;
                remainingTotalTime = remainingTotalTime - 1;
                stepRemainingTime = stepRemainingTime - 1;

                // The cue frame is sent when the step has one second left, one tick before
                // advanceStep changes the step.
                if (stepRemainingTime == 1) {//步骤剩余1秒时发送提示
                    sendCommand("55 AA 06 00 01 31 02 2D 04 6F F3");
                }
                // The end of the program is checked before the end of the step, so the last second
                // resets the whole program rather than moving to a step that does not exist.
                if (remainingTotalTime <= 0) {
                    resetWorkout();//总剩余时间 小于0 提示工作完成
                } else if (stepRemainingTime <= 0) {
                    advanceStep();//分阶段剩余时间 小于0 提示当前阶段已经结束并继续执行下一阶段
                }
                // Saving is tied to the step phase; waiting seconds do not increase totalSeconds
                // and never trigger a save.
                saveRecordPeriodically();
            }
        }
        updateStepProgressText();
        updateStepTimeDisplay();
        updateWaitingTime();
        updateRemainingTime();
        updateStepTimeText();
    }


    /**
     * Moves to the next step, or resets the program once the index passes the end. For a 10-step
     * program, index 9 becomes 10 and triggers resetWorkout. Otherwise it plays the step sound,
     * zeroes power and intensity, and re-enters the wait phase, so outputs stay off until the next
     * wait ends.
     */
    private void advanceStep() {
        stepIndex = stepIndex + 1;
        if (stepIndex >= stepArray.length) {
            //最后一步结束后重置
            resetWorkout();

        } else {

            try {
                if (soundPool == null || soundId == 0) {
                    // The SoundPool and its sound are created on first use and kept for later
                    // steps; sound failures are caught so the step still advances.
                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                    soundId = soundPool.load(getActivity(), 2131755012, 1);
                }
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stepProgressValue = stepIndex + 1 + "/" + stepArray.length;
            stepRemainingTime = stepArray[stepIndex].getDuration();
            setPowerLevel(0);
            setIntensity(0);
            clearStepState();
            // The total is recomputed from the new step's index, so time skipped on the previous
            // step is not counted.
            remainingTotalTime = sumStepTimes(stepArray, stepIndex, stepArray.length);
            waitingStep = true;
        }
    }

    //发送输出强度命令
    private void setIntensity(int index) {
        switch (index) {
            case 0:
                sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");
                break;
            case 1:
                sendCommand("55 AA 06 00 01 31 02 0F 01 CC 2B");
                break;
            case 2:
                sendCommand("55 AA 06 00 01 31 02 0F 02 CD 6B");
                break;
            case 3:
                sendCommand("55 AA 06 00 01 31 02 0F 03 0D AA");
                break;
            case 4:
                sendCommand("55 AA 06 00 01 31 02 0F 04 CF EB");
                break;
            case 5:
                sendCommand("55 AA 06 00 01 31 02 0F 05 0F 2A");
                break;
            case 6:
                sendCommand("55 AA 06 00 01 31 02 0F 06 0E 6A");
                break;
            case 7:
                sendCommand("55 AA 06 00 01 31 02 0F 07 CE AB");
                break;
            case 8:
                sendCommand("55 AA 06 00 01 31 02 0F 08 CA EB");
                break;
            case 9:
                sendCommand("55 AA 06 00 01 31 02 0F 09 0A 2A");
                break;
            case 10:
                sendCommand("55 AA 06 00 01 31 02 0F 0A 0B 6A");
                break;
            case 11:
                sendCommand("55 AA 06 00 01 31 02 0F 0B CB AB");
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showSettingsPopup() {

        try {
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(2131493049, null);
            if (settingsPopup != null && settingsPopup.isShowing()) {
                settingsPopup.dismiss();
                settingsPopup = null;
            }
            settingsPopup = new PopupWindow(getActivity());
            settingsPopup.setContentView(contentView);
            ColorDrawable colorDrawable = new ColorDrawable(getResources()
                    .getColor(2131099656));
            settingsPopup.setBackgroundDrawable(colorDrawable);

            settingsPopupLayout = contentView.findViewById(2131297297);
            settingsCloseIcon = contentView.findViewById(2131297300);
            pressDownButton = contentView.findViewById(2131297298);
            pressUpButton = contentView.findViewById(2131297299);
            settingsDoneText = contentView.findViewById(2131297314);
            settingsSeekBar = contentView.findViewById(2131297647);
            settingsSeekLayout = contentView.findViewById(2131297646);
            settingsSeekText = contentView.findViewById(2131297650);
            // The popup slider takes every touch, so it only shows the value updateProgressBar
            // sets.
            settingsSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            settingsCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A tap on the popup's root layout closes it; the close icon's handler does nothing.
            settingsPopupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settingsPopup != null && settingsPopup.isShowing()) {
                        settingsPopup.dismiss();
                        settingsPopup = null;
                    }
                }
            });
            pressDownButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        sendCommand("55 AA 06 00 01 31 02 2D 02 6D 73");
                        pressDownButton.setBackground(getResources().getDrawable(2131230812));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        sendCommand("55 AA 06 00 01 31 02 2D 00 AC F2");
                        pressDownButton.setBackground(getResources().getDrawable(2131230811));
                    }
                    return true;
                }
            });
            pressUpButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        sendCommand("55 AA 06 00 01 31 02 2D 01 6C 33");
                        pressUpButton.setBackground(getResources().getDrawable(2131231471));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        sendCommand("55 AA 06 00 01 31 02 2D 00 AC F2");
                        pressUpButton.setBackground(getResources().getDrawable(2131231470));
                    }
                    return true;
                }
            });
            settingsDoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressValue == 0) {
                        ToastUtil.showToastFresh(getActivity(), getString(2131821051));
                    } else {
                        showVerifyDialog();
                    }
                }
            });

            // The slider is filled from progressValue before the popup is shown.
            updateProgressBar();

            settingsPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            settingsPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            settingsPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh mode popup and preselects the radio for currentMode, with anything outside 1
     * to 3 mapped to the first radio. OK sets mode 0 to 3 and resets pressure, level and outputs.
     * The confirm button instead enters countdown mode 4 and shows the overlay.
     */
    private void showModePopup(int currentMode) {
        try {
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(2131493051, null);
            if (modePopup != null && modePopup.isShowing()) {
                modePopup.dismiss();
                modePopup = null;
            }
            modePopup = new PopupWindow(getActivity());
            modePopup.setContentView(contentView);
            ColorDrawable colorDrawable = new ColorDrawable(getResources()
                    .getColor(2131099656));
            modePopup.setBackgroundDrawable(colorDrawable);

            modePopupLayout = contentView.findViewById(2131297295);
            modeConfirmButton = contentView.findViewById(2131297312);
            modeRadioGroupPopup = contentView.findViewById(2131297290);
            modeCancelButton = contentView.findViewById(2131297310);
            modeOkButton = contentView.findViewById(2131297311);

            switch (currentMode) {
                case 1:
                    modeRadioGroupPopup.check(2131297292);
                    break;
                case 2:
                    modeRadioGroupPopup.check(2131297293);
                    break;
                case 3:
                    modeRadioGroupPopup.check(2131297294);
                    break;
                default:
                    modeRadioGroupPopup.check(2131297291);
                    break;
            }

            // Taps on the popup's root layout do nothing here, unlike the settings popup where
            // they close it.
            modePopupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            modeCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modePopup != null && modePopup.isShowing()) {
                        modePopup.dismiss();
                        modePopup = null;
                    }
                }
            });
            modeOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (modeRadioGroupPopup.getCheckedRadioButtonId()) {
                        case 2131297292:
                            workMode = 1;
                            break;
                        case 2131297293:
                            workMode = 2;
                            break;
                        case 2131297294:
                            workMode = 3;
                            break;
                        default:
                            workMode = 0;
                            break;
                    }

                    // resetUiState runs before pressure and level are reset, so the new program's
                    // timers are loaded and sent first.
                    resetUiState();
                    pressureValue = 0;
                    timeStep = 3;
                    sendPressureCommand();
                    updatePressureText(pressureValue);
                    updateModeTimeText();
                    setPowerLevel(0);
                    setIntensity(0);

                    if (modePopup != null && modePopup.isShowing()) {
                        modePopup.dismiss();
                        modePopup = null;
                    }

                }
            });
            modeConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Countdown mode: initialSeconds is set to the current remaining time so
                    // workTimeView measures from now. Message 4099 goes to the main activity, and
                    // recordingStarted lets toggleStart and stopRecording drive the preset radios.
                    workMode = 4;
                    resetUiState();
                    pressureValue = 0;
                    timeStep = 3;
                    sendPressureCommand();
                    updatePressureText(pressureValue);
                    updateModeTimeText();
                    setPowerLevel(0);
                    setIntensity(0);
                    try {
                        initialSeconds = remainingSeconds;
                        updateRemainingTime();
                        countdownLayout.setVisibility(View.VISIBLE);
                        DjmS520MainActivity mainActivity = DjmS520MainActivity.instance;
                        if (mainActivity != null) {
                            mainActivity.handler.sendEmptyMessage(4099);
                        }
                        recordingStarted = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (modePopup != null && modePopup.isShowing()) {
                        modePopup.dismiss();
                        modePopup = null;
                    }
                }
            });

            modePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            modePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            modePopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the verify dialog once and reuses it. Its confirm button sends one fixed frame and
     * closes the dialog; later calls only show it again if it is hidden.
     */
    private void showVerifyDialog() {

        try {
            if (verifyDialog != null) {
                if (!verifyDialog.isShowing()) {
                    verifyDialog.show();
                }
            } else {
                verifyDialogBuilder = new ChangeDialog.ChangeDialogBuilder(getActivity());
                verifyDialog = verifyDialogBuilder.create();
                verifyDialogBuilder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendCommand("55 AA 06 00 01 31 02 2D 03 AD B2");
                        verifyDialog.dismiss();
                    }
                });
                verifyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while already running. Otherwise it marks the start button, records the mode and
     * pressure at the current totalSeconds, and uploads the record if it has not been uploaded
     * yet.
     */
    private void startRecording() {
        if (!isRunning) {
            startButton.setBackgroundResource(2131231614);
            isRunning = true;
            addModeToHistory();
            pressurePoints.add(new Points(totalSeconds, workMode));
            levelPoints.add(new Points(totalSeconds, pressureValue));
            uploadRecord();
        }
    }

    /**
     * Ignored while idle, so repeated stop paths are harmless. It records the closing mode and
     * pressure points, disables the level radios and, in countdown mode, resets the preset groups
     * and outputs. It then saves the record locally with the record_cid preference and the elapsed
     * totalSeconds.
     */
    private void stopRecording() {
        if (isRunning) {
            startButton.setBackgroundResource(2131231613);
            isRunning = false;
            addModeToHistory();
            pressurePoints.add(new Points(totalSeconds, workMode));
            levelPoints.add(new Points(totalSeconds, pressureValue));
            setControlsEnabled(false);
            if (recordingStarted) {
                selectedLevel = 0;
                modeRadioGroup.check(2131296492);
                powerRadioGroup.check(2131296497);
                levelRadioGroup.check(2131296502);
                setPowerLevel(0);

                sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
                sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");
                sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
            }
            operationRecord.setCid(PrefsStore.getString2("record_cid"));
            operationRecord.setTime(String.valueOf(totalSeconds));
            // This second addModeToHistory call adds nothing, since the earlier call in this
            // method already stored the mode.
            addModeToHistory();
            operationRecord.setRecord(new Gson().toJson(new ModeAndPressureRecord(modeRecordText, pressurePoints, String.valueOf(pressureValue), levelPoints)));
            RecordSync.saveLocalRecord(getContext(), operationRecord);
        }
    }

    /**
     * Saves the record locally each time totalSeconds reaches a multiple of 20 (20, 40 and so on)
     * while at least 20 seconds remain. With totalSeconds 40, remaining 100 saves; with remaining
     * 15 nothing is saved, because the stop path will save it soon.
     */
    private void saveRecordPeriodically() {
        if (totalSeconds % 20 == 0) {
            if (remainingSeconds < 20) {
                return;
            }
            operationRecord.setCid(PrefsStore.getString2("record_cid"));
            operationRecord.setTime(String.valueOf(totalSeconds));
            addModeToHistory();
            operationRecord.setRecord(new Gson().toJson(new ModeAndPressureRecord(modeRecordText, pressurePoints, String.valueOf(pressureValue), levelPoints)));
            RecordSync.saveLocalRecord(getContext(), operationRecord);
        }

    }


    /**
     * Commands run in order on one background thread, so callers on the main thread never block on the 80 ms
     * spacing or the BLE write. Spaces are removed before the hex is turned into bytes.
     */
    public void sendCommand(final String cmdStr) {
        try {
            // After onDestroy shuts the executor down, execute throws RejectedExecutionException,
            // which this catch takes, so later frames are dropped.
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = 18)
                @Override
                public void run() {

                    String strCmd = cmdStr.replace(" ", "");

                    Logger.logDebug("写入串口数据", strCmd);
                    byte[] bytes = HexUtil.hexToBytes(strCmd);
                    writeBytes(bytes);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = 18)
    private synchronized void writeBytes(byte[] cmds) {
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(cmds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131493010;
    }

    @Override
    public void lazyLoad() {

        isRunning = false;
        setControlsEnabled(false);

        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("S520");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {

                // On connect: the scan prompt is closed, device_id is stored as the device address
                // without colons in uppercase, and the server powder status is fetched for that
                // id.
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                ToastUtil.showToastFresh(getActivity(), getString(2131820547));
                bleConnected = true;
                bluetoothIcon.setImageResource(2131231496);

                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());

                checkPowderStatus();

                DjmAboutActivity aboutActivity = DjmAboutActivity.instance;
                if (aboutActivity != null) {
                    aboutActivity.handler.sendEmptyMessage(458753);
                }

                // The connect frame goes out one second after the link is up and three query
                // frames after three seconds, so each is sent after the earlier steps of the
                // connection.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand("55 AA 06 00 01 31 02 01 01 AC 2F");//连接命令
                    }
                }, 1000);

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand("55 AA 05 00 01 33 02 18 D7 F0");
                        sendCommand("55 AA 05 00 01 33 02 19 17 31");
                        sendCommand("55 AA 05 00 01 32 02 2E 01 21");
                    }
                }, 3000);

                LocationHelper.startLocation(getActivity());
            }

            @Override
            public void onDisconnect() {
                // On disconnect, the scan prompt returns, and the device id, version, shop name
                // and total time are cleared. Message 393232 stops any running session through the
                // handler.
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                Logger.logDebug("TAG", "---已断开");
                bleConnected = false;
                bluetoothIcon.setImageResource(2131231495);

                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                PrefsStore.putInt("s520_total_time", 0);

                DjmAboutActivity aboutActivity = DjmAboutActivity.instance;
                if (aboutActivity != null) {
                    aboutActivity.handler.sendEmptyMessage(458755);
                }

                uiHandler.sendEmptyMessage(393232);
            }

            @Override
            public void onScanOvertime() {
                Logger.logDebug("TAG", "---连接超时");
            }

            @Override
            public void onResponse(byte[] response) {
                // Reassembles frames that may be split across or combined within notifications,
                // using "55AA" as the frame start. For "55AA0102" the split gives an empty first
                // piece and "0102", which is parsed. If "55AA01" arrives alone and fails
                // validation, "01" is kept in pendingData; a following "0255AA…" gives the first
                // piece "02", so "55AA0102" is parsed before the rest.
                String hex = HexUtil.bytesToHex(response).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + hex);
                String strCmd = hex.replace(" ", "");
                // 判断是否有拼接起来的指令
                try {
                    if (strCmd.contains("55AA")) {
                        String[] strs = strCmd.split("55AA");
                        if (strs.length > 0) {
                            if (!TextUtils.isEmpty(strs[0])) {
                                // The piece before the first header finishes the buffered frame.
                                // The combined text can hold one or two headers, and each frame
                                // found is parsed.
                                String data = "55AA" + pendingData + strs[0];
                                pendingData = "";
                                Logger.logDebug("TAG", "拼接起来的数据 ------ " + data);
                                String[] strs2 = data.split("55AA");
                                if (strs2.length == 2) {
                                    FrameParser.parseFrame("55AA" + strs2[1]);
                                } else if (strs2.length == 3) {
                                    FrameParser.parseFrame("55AA" + strs2[1]);
                                    FrameParser.parseFrame("55AA" + strs2[2]);
                                }
                            }
                            // Every piece after a header is parsed, including the last one. That
                            // piece is also kept in pendingData when CodeValidator rejects it, so
                            // its remainder can be joined on the next notification.
                            for (int i = 1; i < strs.length; i++) {
                                Logger.logDebug("strs[" + i + "]", strs[i]);
                                FrameParser.parseFrame("55AA" + strs[i]);
                            }
                            // 判断最后一个是否是一条完整的指令
                            String lastStr = strs[strs.length - 1];
                            if (!CodeValidator.isValid("55AA" + lastStr)) {
                                pendingData = strs[strs.length - 1];
                            }
                        }
                    } else {
                        // Data with no header continues the buffered frame, which is parsed and
                        // cleared once it validates.
                        pendingData = pendingData + strCmd;
                        String result = "55AA" + pendingData;
                        if (CodeValidator.isValid(result)) {
                            FrameParser.parseFrame(result);
                            pendingData = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bleClient.startScan();

    }

    @Override
    protected void onVerificationResult(int resultCode) {
        super.onVerificationResult(resultCode);

        if (resultCode == 0) {//成功
            PrefsStore.putString("remaining_time", "575");
        }
        uiHandler.sendEmptyMessage(393234);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 16 returning result 17 reloads the time without writing a new allowance, because
        // only code 0 stores it.
        if (requestCode == 16) {
            if (resultCode == 17) {
                onVerificationResult(1);
            }
        }
    }


    @Override
    public void initView() {
        super.initView();
        instance = this;

        exitButton = getRootView().findViewById(2131297649);
        modeSelectButton = getRootView().findViewById(2131297285);
        remainingSecondsText = getRootView().findViewById(2131297328);
        statusText = getRootView().findViewById(2131297327);

        modeIcon = getRootView().findViewById(2131297281);
        pressureUpButton = getRootView().findViewById(2131297274);
        pressureDownButton = getRootView().findViewById(2131297276);
        pressureText = getRootView().findViewById(2131297316);
        rangeText = getRootView().findViewById(2131297318);
        timeUpButton = getRootView().findViewById(2131297275);
        timeDownButton = getRootView().findViewById(2131297277);
        timeStepText = getRootView().findViewById(2131297317);


        pressureSeekBar = getRootView().findViewById(2131297648);
        remainTimeText = getRootView().findViewById(2131297326);
        waitTimeText = getRootView().findViewById(2131297330);
        stepTimeText = getRootView().findViewById(2131297325);
        stepProgressText = getRootView().findViewById(2131297321);
        skipButton = getRootView().findViewById(2131297279);
        stopButton = getRootView().findViewById(2131297278);
        startButton = getRootView().findViewById(2131297280);
        modeNameText = getRootView().findViewById(2131297315);

        bluetoothIcon = getRootView().findViewById(2131297282);
        debugLayout = getRootView().findViewById(2131298122);

        channelText1 = getRootView().findViewById(2131298278);
        channelText2 = getRootView().findViewById(2131298281);
        channelText3 = getRootView().findViewById(2131298279);
        channelText4 = getRootView().findViewById(2131298280);
        channelText5 = getRootView().findViewById(2131298282);

        countdownLayout = getRootView().findViewById(2131298118);
        backIcon = getRootView().findViewById(2131296491);
        workTimeView = getRootView().findViewById(2131296485);
        modeRadioGroup = getRootView().findViewById(2131296507);
        powerRadioGroup = getRootView().findViewById(2131296508);
        levelRadioGroup = getRootView().findViewById(2131296509);
        presetRadio0 = getRootView().findViewById(2131296492);
        presetRadio1 = getRootView().findViewById(2131296493);
        presetRadio2 = getRootView().findViewById(2131296494);
        presetRadio3 = getRootView().findViewById(2131296495);
        presetRadio4 = getRootView().findViewById(2131296496);
        levelRadio0 = getRootView().findViewById(2131296497);
        levelRadio1 = getRootView().findViewById(2131296498);
        levelRadio2 = getRootView().findViewById(2131296499);
        levelRadio3 = getRootView().findViewById(2131296500);
        levelRadio4 = getRootView().findViewById(2131296501);
        levelRadio5 = getRootView().findViewById(2131296502);
        levelRadio6 = getRootView().findViewById(2131296503);
        levelRadio7 = getRootView().findViewById(2131296504);
        levelRadio8 = getRootView().findViewById(2131296505);
        levelRadio9 = getRootView().findViewById(2131296506);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            //包含停止记录动作
            stopRecording();
            sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
            //退出时上传多余的本地记录
            RecordSync.uploadPendingRecords(getActivity());
            commandExecutor.execute(new Runnable() {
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
            if (verifyDialogBuilder != null) {
                verifyDialogBuilder = null;
            }
            if (verifyDialog != null) {
                verifyDialog = null;
            }

            if (tickExecutor != null) {
                tickExecutor.shutdown();
                tickExecutor = null;
            }
            commandExecutor.shutdown();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG", "   -----------  onPause()");
    }


    @Override
    @RequiresApi(api = 18)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2184:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bleClient.startScan();
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131821405));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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


    @Override
    public void onConfirm() {


        bleClient.startScan();


    }

    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

}
