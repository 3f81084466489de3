package com.dj.djmclient.ui.s520.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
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

import app.config.AppDefaults;
import data.DataResponse;
import data.ProgramTable;
import data.ResponseEnvelope;
import data.Step;
import dialog.ChangeDialog;
import dialog.PauseDialog;
import dialog.PowderDialog;
import dialog.TimeDialog;
import dialog.VerifyDialog;
import dialog.VerifyDialogCallbacks;
import app.protocol.NsFrameParser;
import app.storage.RecordSync;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.PromptDialog;

import com.dj.djmclient.R;
import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.ModeAndPressureRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.s520.activity.DjmS520MainActivity;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.widget.SeekBarUpTextView_ns;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * Acts as the RenewManager verify callback (onVerified forwards to checkPermissionsAndVerify) and
 * as the ConfirmDialog confirm listener (onConfirm restarts the Bluetooth scan). Both are
 * registered in initData and initListener, so those hooks must have run before either callback can
 * fire.
 */
public class DjmPhyFragment_s520_ns extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    /**
     * Set in initView and cleared in onDestroy. The back button checks it, together with
     * remainingSeconds, before deciding between the prompt and finishing the activity.
     */
    public static DjmPhyFragment_s520_ns instance;
    /**
     * This file reads it in updateProgress, which draws the two seek bars at 100 minus this value,
     * and in the one-time check that opens the pause dialog when it is above zero. It is reset to
     * 0 on disconnect and in onDestroy, and powderButtonText refuses to open its dialog while it
     * is 0.
     */
    public static int progressValue;
    /**
     * These five strings start empty and are copied into the pulse panel labels by uiHandler
     * messages 2049 and 2051 to 2054. This file only reads them, so whatever sets them must post
     * the matching message afterwards for the text to appear.
     */
    public static String pulseTitleText = "";
    public static String pulseValueTextA = "";
    public static String pulseValueTextB = "";
    public static String pulseValueTextC = "";
    public static String pulseValueTextD = "";

    private ImageView timeButton;
    private ImageView modeButton;
    private TextView modeLabel, timeLabel;
    private RelativeLayout runLayout;
    private ImageButton increaseButton, decreaseButton;
    private TextView levelText, levelCountText;
    private SeekBar progressSeekA, progressSeekB;
    private TextView consumableText;
    private SeekBarUpTextView_ns progressHint;
    private TextView remainingTimeText, waitTimeText, stepTimeText;
    private TextView stepIndexText, stepNameText;
    private ImageButton nextStepButton, resetButton, startStopButton;
    private ImageView connectButton;
    private RelativeLayout pulseLayout;
    private TextView pulseTitle, pulseValueA, pulseValueB, pulseValueC, pulseValueD;
    /**
     * touchBlocker swallows every touch in initData. setupLayout and pulseRunLayout are swapped
     * with runLayout when the mode popup switches between modes 1 to 3 and mode 4.
     */
    private RelativeLayout setupLayout, pulseRunLayout, touchBlocker;
    /**
     * Group A holds the five pressure radios that start mode 4 or change its level. Groups B and C
     * hold the level and step radios, which setButtonsEnabled enables only while a mode 4 session
     * is running. stopRecording and the disconnected start path check the first radio of each
     * group.
     */
    private RadioGroup pressureGroupA, pressureGroupB, pressureGroupC;
    private RadioButton pressureRadio0, pressureRadio1, pressureRadio2, pressureRadio3, pressureRadio4;
    private RadioButton levelRadio0, levelRadio1, levelRadio2, levelRadio3, levelRadio4;
    private RadioButton stepRadio0, stepRadio1, stepRadio2, stepRadio3, stepRadio4;
    private RelativeLayout overlayLayout;
    private ConstraintLayout overlayClose;
    private ImageView overlayImage;
    /**
     * Hold buttons on the serial test overlay: a press sends one frame, and release or cancel
     * sends a common release frame.
     */
    private ImageButton leftHoldButton, rightHoldButton;
    private TextView powderButtonText;
    private ImageView toggleImage;
    private TextView toggleTextA, toggleTextB;
    private TextView backButton;
    private TextView deviceIdText;

    // 模式选择弹窗
    private ConstraintLayout modeLayout;
    /**
     * Re-bound every time showModePopup inflates a new popup layout. ModeChangeListener and the
     * confirm button read them, so they always point at the views of the popup shown last.
     */
    private ImageView modeIcon;
    private TextView modeTitle;
    private RadioGroup modeGroup;
    private TextView modeConfirm;
    private ImageView modeClose;

    // 时间选择弹窗
    private ConstraintLayout timeLayout;
    /**
     * Re-bound by each showTimePopup call. TimeChangeListener writes the preview duration into
     * timeTitle, and the confirm button reads timeGroup to pick timeLevel.
     */
    private TextView timeTitle;
    private RadioGroup timeGroup;
    private TextView timeConfirm;
    private ImageView timeClose;

    @Override
    protected int getLayoutId() {
        // The layout that initView searches for every view field above.
        return R.layout.djm_s520_main_ns;
    }

    /**
     * Created in lazyLoad. Click handlers and onStartClicked call isConnected and isScanning on it
     * without a null check, so they rely on lazyLoad having run first.
     */
    public BleClient bleClient;
    /**
     * A single thread, so frames go out in the order sendCommand queued them, and writeBytes adds
     * its 80 ms pause between them. onDestroy queues bleClient.close on the same executor, so the
     * close runs only after every write queued before it.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds the tail of a frame that has not fully arrived yet, as hex without spaces and without
     * its leading 55AA. onResponse joins it with the start of the next chunk and clears it once
     * that join is parsed.
     */
    String receiveBuffer = "";

    /**
     * Starts the Bluetooth side. running is cleared and the level and step radios are disabled
     * before any device is found. The client is set up to match either the stored device_code or
     * the second name S520, and is given its UUIDs before the listener is attached and the scan
     * begins.
     */
    @Override
    public void lazyLoad() {
        running = false;
        setButtonsEnabled(false);
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("S520");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onScanOvertime() {
                Logger.logDebug("TAG", "---连接超时");
            }

            @Override
            public void onResponse(byte[] bytes) {
                // The bytes become spaced hex text; the spaces are then removed so the 55AA marker
                // can be searched for as one run of characters.
                String string = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + string);
                String str = string.replace(" ", "");
                try {
                    // Example: with receiveBuffer "0600" and chunk "013155AA0500", the split gives
                    // ["0131","0500"]. The front piece completes the buffered frame as
                    // "55AA06000131", and "55AA0500" is then handled in the loop below. A chunk
                    // made only of the marker splits to an empty array, which the length check
                    // skips.
                    if (str.contains("55AA")) {
                        String[] strs = str.split("55AA");
                        if (strs.length > 0) {

                            String frontStr = strs[0];

                            // 与上次未完整的数据拼接
                            if (!TextUtils.isEmpty(frontStr)) {
                                String string2 = "55AA" + receiveBuffer + frontStr;
                                receiveBuffer = "";
                                Logger.logDebug("TAG", "拼接起来的数据 ------ " + string2);
                                String[] strs2 = string2.split("55AA");
                                if (strs2.length == 2) {
                                    NsFrameParser.parseFrame("55AA" + strs2[1]);
                                } else if (strs2.length == 3) {
                                    NsFrameParser.parseFrame("55AA" + strs2[1]);
                                    NsFrameParser.parseFrame("55AA" + strs2[2]);
                                }
                            }
                            // Every piece after the first started with a marker, so each is sent
                            // to the parser with 55AA restored, the last piece included.
                            for (int i = 1; i < strs.length; i++) {
                                Logger.logDebug("strs[" + i + "]", strs[i]);
                                NsFrameParser.parseFrame("55AA" + strs[i]);
                            }
                            // If CodeValidator rejects the last piece, it is kept in receiveBuffer
                            // so the next chunk's front piece can complete it.
                            String lastFrame = "55AA" + strs[strs.length - 1];
                            if (!CodeValidator.isValid(lastFrame)) {
                                receiveBuffer = strs[strs.length - 1];
                            }
                        }
                    } else {
                        // A chunk with no marker can only continue a frame. It is appended to the
                        // buffer and tried with the marker added; it is parsed and the buffer
                        // cleared only once the joined text passes CodeValidator.
                        receiveBuffer += str;
                        String string2 = "55AA" + receiveBuffer;
                        if (CodeValidator.isValid(string2)) {
                            NsFrameParser.parseFrame(string2);
                            receiveBuffer = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDisconnect() {
                // Reopens the connect dialog if the fragment is still attached. It then clears the
                // stored device id, software version and shop name, resets the app version fields
                // to "0.0" and the total time to 0. Clearing verifyPassed makes the next
                // connection go through verification again.
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                Logger.logDebug("TAG", "---已断开");
                connected = false;
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                BaseApplication.appVersionName = "0.0";
                BaseApplication.appVersionCode = "0.0";
                PrefsStore.putInt("s520_total_time", 0);
                verifyPassed = false;
                // Each other screen is told only through its own handler, and only when its static
                // instance exists.
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }

                // Posted rather than run directly, so the uiHandler branch that stops recording,
                // shows the not-connected text and zeroes the pressure bar runs on the main
                // looper.
                uiHandler.sendEmptyMessage(393232);
            }

            @Override
            public void onConnected() {

                // Dismisses the connect dialog and sets connected. Setting initializing makes the
                // start and connect buttons refuse with a toast until the staged setup below
                // finishes.
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_connect_success));
                connected = true;
                initializing = true;
                // The Bluetooth address is stored without colons and upper-cased, so
                // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". queryChangePowder and the device id
                // label read this key, so it must be written before they run.
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());

                queryChangePowder();
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                //显示设备ID
                uiHandler.sendEmptyMessage(393225);

                // Setup is staged on the main looper: one frame at 1 s, three frames at 2 s,
                // initializing cleared at 3 s, and location started at 4 s. Message 393251 can
                // clear initializing sooner and also sets verifyPassed.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand("55 AA 06 00 01 31 02 01 01 AC 2F");
                    }
                }, 1000);

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand("55 AA 05 00 01 33 02 18 D7 F0");
                        sendCommand("55 AA 05 00 01 33 02 19 17 31");
                        sendCommand("55 AA 05 00 01 32 02 2E 01 21");
                    }
                }, 2000);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializing = false;
                    }
                }, 3000);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationHelper.startLocation(getActivity());
                    }
                }, 4000);
            }
        });
        //开启连接
        bleClient.startScan();
    }

    /**
     * Queues the write and returns at once, so it can be called from the main thread. Spaces are
     * stripped and the hex is turned into bytes on the executor thread. After onDestroy shuts the
     * executor down, execute throws RejectedExecutionException, which the catch prints, and the
     * frame is dropped.
     */
    public void sendCommand(String command) {
        try {
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    String data = command.replace(" ", "");
                    Logger.logDebug("写入串口数据", data);
                    byte[] bytes = HexUtil.hexToBytes(data);
                    writeBytes(bytes);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initListener() {
        super.initListener();
        ConfirmDialog.setOnConnectListener(this);
        // 等待时间未设置过时，取设置页显示的默认值 10 秒
        for (String key : new String[]{"djm_start_waiting", "djm_step_waiting"}) {
            if (TextUtils.isEmpty(PrefsStore.getString2(key))) {
                PrefsStore.putString(key, "10");
            }
        }
        //启动 定时器
        startTimer();

        currentRecord = new DjmOperationRecord();

        // refreshMode runs first and picks the mode 1 step table from timeLevel, which is 2 at
        // this point. resetModeState then reloads STANDARD_STEPS, sets step 0 and the counters,
        // and refreshes the time, step and wait labels.
        refreshMode();
        updateModeLabel();
        updateProgress();
        resetModeState();
        updateWaitTime();
        updateStepTime();
    }

    private ScheduledExecutorService timer;
    private static final int MSG_TIMER = 1110;

    /**
     * Ten pool threads, but only one task is scheduled: after a 1 s delay it posts MSG_TIMER once
     * per second. All counting happens in uiHandler on the main looper. onDestroy shuts the pool
     * down.
     */
    private void startTimer() {
        timer = Executors.newScheduledThreadPool(10);
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(MSG_TIMER);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Created lazily by nextStep the first time a step changes, and reused after that.
     */
    private SoundPool soundPool = null;
    private int soundId = 0;
    /**
     * Null in mode 4 and in the default case of resetModeState. Every indexed read of steps sits
     * on a path that only runs in modes 1 to 3, or behind a check that short-circuits first.
     */
    private Step[] steps = null;

    /**
     * Replaced in initListener and again at every session reset in message 393234. stopRecording,
     * saveRecordPeriodically, uploadRecord and stopSession all write this same object.
     */
    public DjmOperationRecord currentRecord;

    /**
     * Bound to the main looper, so each branch can touch views even when the message was posted
     * from a Bluetooth callback, the timer thread or another class.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            final int what = msg.what;

            if (what == MSG_TIMER) {
                // While the debug panel is on, every third tick queues three query frames, roughly
                // one set every 3 s.
                if (debugMode) {
                    tickCount++;
                    if (tickCount % 3 == 0) {
                        sendCommand("55 AA 05 00 01 33 02 0D 18 31");
                        sendCommand("55 AA 05 00 01 33 02 0F D9 B0");
                        sendCommand("55 AA 05 00 01 33 02 0E 19 71");
                    }
                }

                // In modes 1 to 3, tickTimer counts the wait and run phases itself; mode 4 counts
                // every second here. A session that is still running once remainingSeconds reaches
                // 0 is ended on the following tick. Example in mode 4: remainingSeconds 1 drops to
                // 0 on one tick, and the next tick calls stopSession.
                if (running && remainingSeconds > 0) {
                    if (mode == 1 || mode == 2 || mode == 3) {
                        tickTimer();
                    } else {
                        elapsedSeconds++;
                        totalRemaining--;
                        remainingSeconds--;
                        saveRecordPeriodically();
                        showRemainingTime();
                    }
                } else if (running && remainingSeconds <= 0) {
                    stopSession();
                }

            } else if (what == 2305) {
                // Reloads the wait from preferences, but only while idle in a step mode and only
                // if a wait is still pending. stepIndex above 1 uses the between-steps value;
                // otherwise the start value is used.
                if (!running && (mode == 1 || mode == 2 || mode == 3)) {
                    if (waitRemaining != 0) {
                        if (stepIndex > 1) {
                            waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_step_waiting"));
                        } else {
                            waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                        }
                        updateWaitTime();
                    }
                }
            } else if (what == 393219) {
                // Both toasts use the application context, so they do not hold the fragment's
                // activity. getContext must still be non-null for that call.
                ToastUtil.showToastFresh(getContext().getApplicationContext(), getString(R.string.djm_device_is_disabled));
            } else if (what == 393220) {
                ToastUtil.showToastFresh(getContext().getApplicationContext(), getString(R.string.djm_device_not_connected));
            } else if (what == 393225) {
                //查询并显示设备ID
                try {
                    String id = PrefsStore.getString2("device_id");
                    if (!TextUtils.isEmpty(id)) {
                        deviceIdText.setText(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (what == 393232) {
                stopRecording();

                // 显示一个未连接状态
                try {
                    deviceIdText.setText(R.string.not_connected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    progressValue = 0;
                    updateProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (what == 393234) {
                // 清空上次记录的数据
                try {

                    Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                    if (AppDefaults.testMode) {
                        remainingSeconds = 11 * 60;
                    } else {
                        remainingSeconds = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                    }

                    PrefsStore.putString("record_isupload", "false");

                    currentRecord = new DjmOperationRecord();

                    modePoints = new ArrayList<>();
                    timePoints = new ArrayList<>();
                    elapsedSeconds = 0;
                    modeList = new ArrayList<>();
                    modeRecord = "";

                    // pressureEnabled is set only by choosing mode 4 in the popup, and nothing
                    // here clears it. With it set, the start path runs straight away, and in mode
                    // 4 the program total is copied from the new remainingSeconds first.
                    if (pressureEnabled) {
                        // 模式四 的处理
                        if (mode == 4) {
                            totalRemaining = remainingSeconds;
                        }
                        onStartClicked();
                    }

                    String bNumber = PrefsStore.getString2("consumable_number");
                    consumableText.setText(bNumber);


                    // Bar A is shown while a session has time; stopSession swaps back to bar B.
                    try {
                        progressSeekA.setVisibility(View.VISIBLE);
                        progressSeekB.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 393235) {
                onConfirm();
            } else if (what == 393237) {
                // A running session is stopped on this message, except in mode 1 at the last step.
                // The mode check short-circuits, so steps is read only in mode 1, where it is not
                // null.
                if (running) {
                    if (mode != 1 || stepIndex != steps.length - 1) {
                        stopRecording();
                        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                    }
                }
                ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_device_is_disabled_682));
            } else if (what == 393238) {
                if (running) {
                    if (mode != 1 || stepIndex != steps.length - 1) {
                        stopRecording();
                        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                    }
                }

                ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_device_is_operated));

            } else if (what == 393251) {
                // Marks verification as passed and ends the initializing window early.
                verifyPassed = true;
                initializing = false;
            }

            //显示脉冲测试信息
            else if (what == 2049) {
                // Copies the static pulse strings into their labels on the main thread.
                pulseTitle.setText(pulseTitleText);
            } else if (what == 2051) {
                pulseValueA.setText(pulseValueTextA);
            } else if (what == 2052) {
                pulseValueB.setText(pulseValueTextB);
            } else if (what == 2053) {
                pulseValueC.setText(pulseValueTextC);
            } else if (what == 2054) {
                pulseValueD.setText(pulseValueTextD);
            } else if (what == 2313) {
                //更新吸附压力条
                updateProgress();

                if (!hasVerified) {
                    hasVerified = true;//只提示一次
                    if (progressValue > 0) {
                        showPowderDialog();
                    }
                }

            }
        }
    };

    /**
     * Each popup is recreated on every open; a popup that is still showing is dismissed and
     * dropped first.
     */
    private PopupWindow modePopup = null;
    private PopupWindow timePopup = null;

    /**
     * Set to 0 to 4 by the pressure radios. onStartClicked sends the matching level frame for 1 to
     * 4 at a mode 4 start; 0 or any other value stops recording instead.
     */
    private int selectedPressure = 0;

    /**
     * Each dialog and its builder are built on first use and then reused, except the time dialog,
     * which is rebuilt on every call. onDestroy clears all of them.
     */
    private VerifyDialog.VerifyDialogBuilder confirmBuilder = null;
    private VerifyDialog confirmDialog = null;
    private ChangeDialog.ChangeDialogBuilder changeBuilder = null;
    private ChangeDialog changeDialog = null;
    private PowderDialog.PowderDialogBuilder powderBuilder = null;
    private PowderDialog powderDialog = null;
    private PauseDialog.PauseDialogBuilder pauseBuilder = null;
    private PauseDialog pauseDialog = null;
    private TimeDialog.TimeDialogBuilder timeBuilder = null;
    private TimeDialog timeDialog = null;

    public int pressureCount = 0;
    public String recordTag = null;
    /**
     * Seconds of actual running time. It drives the every-20-seconds local save, is stored in
     * every record point, and blocks the time popup while above zero.
     */
    public int elapsedSeconds = 0;
    /**
     * 1 to 3 select step programs and 4 is the free-running pressure mode. stopSession returns any
     * mode except 4 to 1.
     */
    public int mode = 1;
    /**
     * The distinct modes used in the current session, kept sorted; modeRecord is their joined
     * text, built by updateModeRecord.
     */
    public List<Integer> modeList = new ArrayList<>();
    public String modeRecord = "";

    /**
     * Picks the mode 1 step table in refreshMode (1 long, 2 standard, 3 short) and the wait value
     * sent with every non-zero pressure level.
     */
    public int timeLevel = 2;

    /**
     * A point is added at each start and stop, pairing elapsedSeconds with the mode or the
     * timeLevel at that moment. Both lists are serialized into the record and replaced at each
     * session reset.
     */
    private List<Points> modePoints = new ArrayList<>();
    private List<Points> timePoints = new ArrayList<>();

    /**
     * hasVerified is a one-shot guard for the pause dialog. verifyPassed gates starting and the
     * serial panel. initializing starts true and blocks starting until the connect setup clears
     * it.
     */
    private boolean hasVerified = false;
    private boolean verifyPassed = false;
    private boolean initializing = true;

    @Override
    protected void onVerificationResult(int result) {
        super.onVerificationResult(result);
        if (result == 0) {
            PrefsStore.putString("remaining_time", "575");
        }
        uiHandler.sendEmptyMessage(393234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    /**
     * remainingSeconds is the session budget that lets a start skip server verification.
     * totalRemaining is what is left of the step program, or a copy of the budget in mode 4. Only
     * the run phase of tickTimer and the mode 4 tick lower them.
     */
    public int remainingSeconds = 0;
    public int pressureLevel = 3;

    public int totalRemaining = 0;
    public int stepRemaining = 0;
    public int waitRemaining = 0;
    /**
     * stepIndex is zero-based; stepCounter shows it one-based over the step count, for example
     * "3/10" at index 2.
     */
    public int stepIndex = 0;
    public String stepCounter = "0/0";
    /**
     * stepRequested is raised by the next-step button and consumed on the next tick. waitPhase is
     * true while a step is counting down its pre-start wait.
     */
    private boolean stepRequested = false;
    private boolean waitPhase = true;
    public boolean pressureEnabled = false;

    public boolean connected = false;
    private boolean running = false;

    private boolean debugMode = false;

    private int tickCount = 0;
    private int clickCount = 0;

    /**
     * Returns a step program to its first step when it finishes. Zeroing remainingSeconds means
     * the next start must pass verifyPowder again. stopSession runs last and calls stopRecording
     * again, which does nothing because running is already false.
     */
    private void restartCycle() {
        stopRecording();
        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
        //回到第一步
        //压力档位变为3档

        stepIndex = 0;
        pressureLevel = 3;

        updateModeLabel();

        waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));

        //更新当前步骤
        stepCounter = (stepIndex + 1) + "/" + steps.length;

        //更新当前步骤的大泵运行时间
        stepRemaining = steps[stepIndex].getDuration();
        // Pressure and step outputs are zeroed before the wait for step 0 begins.
        sendPressureLevel(0);
        sendStepCommand(0);

        resetStepState();

        //更新总时间
        totalRemaining = sumDurations(steps, stepIndex, steps.length);

        stepRequested = false;
        waitPhase = true;
        remainingSeconds = 0;

        stopSession();
    }

    /**
     * Called on every counting tick, so besides refreshing the label it queues one time frame to
     * the device each second.
     */
    private void showRemainingTime() {
        String s = DateFormatter.formatHms(totalRemaining);
        remainingTimeText.setText(s);
        //发送总运行时间。
        sendTimeCommand();
    }

    /**
     * Levels 1 to 5 pick a label; any other value keeps the level 3 label, while the count still
     * shows the real number, for example "7/5". Exceptions are printed, which covers calls before
     * initView has bound the views.
     */
    private void updateModeLabel() {
        try {
            String mode = getString(R.string.djm_userPressureValue_3);
            switch (pressureLevel) {
                case 1:
                    mode = getString(R.string.djm_userPressureValue_1);
                    break;
                case 2:
                    mode = getString(R.string.djm_userPressureValue_2);
                    break;
                case 3:
                    mode = getString(R.string.djm_userPressureValue_3);
                    break;
                case 4:
                    mode = getString(R.string.djm_userPressureValue_4);
                    break;
                case 5:
                    mode = getString(R.string.djm_userPressureValue_5);
                    break;
            }
            levelText.setText(mode);
            String modeCount = pressureLevel + "/5";
            levelCountText.setText(modeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only mode 1 gets per-step names, for indexes 0 to 9; any other index shows an empty name.
     * Modes 2 and 3 keep the fixed name set in resetModeState, and mode 4 shows "-" as its step
     * index.
     */
    private void updateStepLabel() {
        stepIndexText.setText(stepCounter);

        if (mode == 1) {
            String mode;
            switch (stepIndex) {
                case 0x00:
                    mode = getString(R.string.djm_unclog_disposable);
                    break;
                case 0x01:
                    mode = getString(2131821033);
                    break;
                case 0x02:
                    mode = getString(2131821034);
                    break;
                case 0x03:
                    mode = getString(2131821035);
                    break;
                case 0x04:
                    mode = getString(2131821036);
                    break;
                case 0x05:
                    mode = getString(2131821037);
                    break;
                case 0x06:
                    mode = getString(R.string.djm_upspace_vip);
                    break;
                case 0x07:
                    mode = getString(R.string.djm_upspace_disposable);
                    break;
                case 0x08:
                    mode = getString(R.string.djm_upspace_max);
                    break;
                case 0x09:
                    mode = getString(R.string.djm_upspace_centrifugal);
                    break;
                default:
                    mode = "";
                    break;
            }
            stepNameText.setText(mode);
        }
        if (mode == 4) {
            stepIndexText.setText("-");
        }
    }

    /**
     * The bar is drawn inverted and clamped to 1..97, while the hint receives the unclamped value.
     * Examples: progressValue 0 gives 100, clamped to 97; 40 gives 60; 100 gives 0, clamped to 1.
     */
    private void updateProgress() {
        int i = 100 - progressValue;
        if (i > 97) {
            i = 97;
        }
        if (i < 1) {
            i = 1;
        }
        try {
            progressSeekA.setProgress(i);
            progressSeekB.setProgress(i);
            progressHint.setProgressValue(100 - progressValue, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ends a session: stops recording, queues the stop frame and restores default levels.
     * resetModeState runs before refreshMode, so the mode 1 step table again follows timeLevel 2.
     * Objects.requireNonNull throws if the fragment is detached, and the record is then not
     * synced.
     */
    private void stopSession() {
        stopRecording();
        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
        if (mode != 4) {
            mode = 1;
        }

        pressureLevel = 3;
        timeLevel = 2;
        resetModeState();
        refreshMode();
        updateModeLabel();
        stepRequested = false;
        waitPhase = true;
        elapsedSeconds = 0;
        consumableText.setText("-");

        try {
            progressSeekA.setVisibility(View.INVISIBLE);
            progressSeekB.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_finish));

        RecordSync.syncRecord(Objects.requireNonNull(getContext()), currentRecord);
    }

    /**
     * Sums durations over the half-open range start to end. Example: durations 30, 60, 90 with
     * start 1 give 150; start equal to end gives 0.
     */
    private int sumDurations(Step[] steps, int start, int end) {
        int total = 0;

        for (int i = start; i < end; i++) {
            total += steps[i].getDuration();
        }

        return total;
    }

    /**
     * Moves to the following step. Past the last step it restarts the cycle. Otherwise it plays
     * the cue, resets the counters from the step table and returns to the wait phase, so seconds
     * left in a skipped step are dropped from totalRemaining.
     */
    private void nextStep() {
        stepIndex++;


        if (stepIndex >= steps.length) {
            restartCycle();
        } else {
            //播放声音
            try {
                // The pool is built and the sound loaded only when neither exists yet; any failure
                // is printed and the step still advances.
                if (soundPool == null || soundId == 0) {
                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                    soundId = soundPool.load(getActivity(), R.raw.toast, 1);
                }
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //更新当前步骤
            stepCounter = (stepIndex + 1) + "/" + steps.length;

            //更新当前步骤的大泵运行时间
            stepRemaining = steps[stepIndex].getDuration();
            sendPressureLevel(0);
            sendStepCommand(0);
            resetStepState();
            //更新总时间
            totalRemaining = sumDurations(steps, stepIndex, steps.length);

            waitPhase = true;
        }
    }

    private void resetStepState() {
    }

    /**
     * Mode 4 has no steps, so it shows "-"; the other modes format stepRemaining with
     * DateFormatter.formatMs.
     */
    private void updateStepTime() {
        if (mode == 4) {
            stepTimeText.setText("-");
        } else {
            String s = DateFormatter.formatMs(stepRemaining);
            stepTimeText.setText(s);
        }
    }

    /**
     * Same rule as the step time, applied to waitRemaining.
     */
    private void updateWaitTime() {
        if (mode == 4) {
            waitTimeText.setText("-");
        } else {
            String s = DateFormatter.formatMs(waitRemaining);
            waitTimeText.setText(s);
        }
    }

    /**
     * One tick of a step program, in three cases. A pending next-step press ends the wait early or
     * ends the running step. A wait tick counts down and starts the step at zero. A run tick
     * lowers every counter and moves on when the step or program time runs out. The labels and the
     * time frame are refreshed after any of the three.
     */
    private void tickTimer() {
        if (stepRequested) {
            stepRequested = false;
            // Skipping a wait starts the current step at once. waitRemaining is already set here
            // for the following step: 0 after the last step, 0 for the listed indexes and for
            // every step of mode 3, otherwise the between-steps value. nextStep resets waitPhase
            // but not waitRemaining, so this preset is what the next wait counts down.
            if (waitPhase) {
                //设置下一步骤的等待时间
                if (stepIndex >= 0 && stepIndex < steps.length - 1) {
                    if (mode == 1 && (stepIndex == 7 || stepIndex == 8) || mode == 2 && (stepIndex == 4 || stepIndex == 5) || mode == 3) {
                        waitRemaining = 0;
                    } else {
                        waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_step_waiting"));
                    }
                } else {
                    waitRemaining = 0;
                }
                //设置气泵压力
                if (steps[stepIndex].getPressure() == 0) {
                    sendPressureLevel(0);
                } else {
                    sendPressureLevel(pressureLevel);
                }
                //运行当前步骤
                sendStepCommand(steps[stepIndex].getCommand());

                waitPhase = false;
            } else {
                nextStep();
            }
        } else if (waitPhase) {
            //计算等待时间
            waitRemaining--;
            if (waitRemaining <= 0) {
                if (stepIndex >= 0 && stepIndex < steps.length) {
                    if (steps[stepIndex].getPressure() == 0) {
                        sendPressureLevel(0);
                    } else {
                        sendPressureLevel(pressureLevel);
                    }
                    //运行当前步骤
                    sendStepCommand(steps[stepIndex].getCommand());
                }
                //设置下一步骤的等待时间
                if (stepIndex >= 0 && stepIndex < steps.length - 1) {
                    // The same next-wait preset as above, but with its own index pairs for modes 1
                    // and 2. Mode 3 always gets 0, so its steps run back to back.
                    if (mode == 1 && (stepIndex == 6 || stepIndex == 7) || mode == 2 && (stepIndex == 3 || stepIndex == 4) || mode == 3) {
                        waitRemaining = 0;
                    } else {
                        waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_step_waiting"));
                    }
                } else {
                    waitRemaining = 0;
                }

                waitPhase = false;
            }
        } else {
            //计算总运行时间
            elapsedSeconds++;
            remainingSeconds--;
            totalRemaining--;
            stepRemaining--;

            // Queued once, on the tick where the step has one second left.
            if (stepRemaining == 1) {
                sendCommand("55 AA 06 00 01 31 02 2D 04 6F F3");
            }

            // The program end is checked before the step end, so the final step restarts the cycle
            // instead of calling nextStep.
            if (totalRemaining <= 0) {
                restartCycle();
            } else if (stepRemaining <= 0) {
                nextStep();
            }
            saveRecordPeriodically();
        }
        updateStepLabel();
        updateStepTime();
        updateWaitTime();
        showRemainingTime();
    }

    /**
     * Runs only on the executor thread. The 80 ms sleep before every write spaces frames out; for
     * example, the three frames queued 2 s after connecting go out about 80 ms apart. An interrupt
     * is printed and the write still happens.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBytes(byte[] data) {
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called after elapsedSeconds is increased, so it saves at 20, 40, 60 seconds and so on. It
     * skips the save when fewer than 20 seconds of budget remain; for example, at elapsed 40 with
     * 15 seconds left nothing is stored.
     */
    private void saveRecordPeriodically() {
        if (elapsedSeconds % 20 == 0) {//20秒自动存储一次
            if (remainingSeconds < 20) return;//要判断 剩余的时间是否够大于20秒才存储
            currentRecord.setCid(PrefsStore.getString2("record_cid"));
            currentRecord.setTime(String.valueOf(elapsedSeconds));
            updateModeRecord();
            currentRecord.setRecord(new Gson().toJson(new ModeAndPressureRecord(modeRecord, modePoints, String.valueOf(timeLevel), timePoints)));
            RecordSync.saveLocalRecord(getContext(), currentRecord);
        }
    }


    /**
     * Uploads only while record_isupload is "false", which message 393234 sets, and then marks it
     * "true". The result is at most one upload per session, made from the first startRecording. An
     * empty operator name or number is sent as "0".
     */
    private void uploadRecord() {
        String temp = PrefsStore.getString2("record_isupload");
        if ("false".equalsIgnoreCase(temp)) {
            String optionName = PrefsStore.getString2("djm_emp_name");
            String uniqueNumber = PrefsStore.getString2("djm_uniquenumber");
            if (TextUtils.isEmpty(optionName)) {
                optionName = "0";
            }
            if (TextUtils.isEmpty(uniqueNumber)) {
                uniqueNumber = "0";
            }
            currentRecord.setCustomerID(PrefsStore.getString2("client_id"));
            currentRecord.setOrdernumber(PrefsStore.getString2("verification"));
            currentRecord.setOptionname(optionName);
            currentRecord.setOpid(uniqueNumber);
            currentRecord.setClientname(PrefsStore.getString2("client_name"));
            currentRecord.setShopid(PrefsStore.getString2("shopid"));
            currentRecord.setNumber(PrefsStore.getString2("consumable_number"));
            currentRecord.setTime(String.valueOf(elapsedSeconds));
            currentRecord.setDate(String.valueOf(System.currentTimeMillis()));
            updateModeRecord();
            currentRecord.setRecord(new Gson().toJson(new ModeAndPressureRecord(modeRecord, modePoints, String.valueOf(timeLevel), timePoints)));
            currentRecord.setDeviceid(PrefsStore.getString2("device_id"));
            currentRecord.setDevicecode(PrefsStore.getString2("device_code"));
            RecordSync.uploadNewRecord(getContext(), currentRecord);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * Runs on connect. It posts the stored device id with 8 s timeouts and, when the response
     * carries data, stores its total time. Failures and parse errors are only logged or printed.
     */
    private void queryChangePowder() {
        String deviceid = PrefsStore.getString2("device_id");
        final String deviceCode = deviceid;
        Logger.logDebug("TAG", "-----------查询是否要换粉  deviceid = " + deviceid);
        OkHttpUtils.post().url("http://api.example/Facility/ChangePowder")
                .addParams("deviceid", deviceid)
                .build().readTimeOut(8000).writeTimeOut(8000).connTimeOut(8000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.logDebug("TAG", "funChangePowder--------onError============" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.logDebug("TAG", "funChangePowder--------onResponse" + response + "=== " + deviceCode);

                        try {
                            ResponseEnvelope responseEnvelope = new Gson().fromJson(response, ResponseEnvelope.class);
                            DataResponse data = responseEnvelope.getData();
                            if (data != null) {
                                PrefsStore.putInt("s520_total_time", data.getTotaltime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs before a start when no time budget is left. A response without data shows the server
     * message, or a generic failure toast. When the server asks for a powder change or a tip, a
     * dialog is shown and initSdk follows on both confirm and cancel; confirming also zeroes the
     * stored total time. Otherwise the total time is stored and initSdk runs at once.
     */
    private void verifyPowder() {
        LoadingDialog.showLoading(getActivity(), "正在验证");

        String deviceid = PrefsStore.getString2("device_id");
        final String deviceCode = deviceid;
        Logger.logDebug("TAG", "-----------查询是否要换粉  deviceid = " + deviceid);
        OkHttpUtils.post().url("http://api.example/Facility/ChangePowder")
                .addParams("deviceid", deviceid)
                .build().readTimeOut(8000).writeTimeOut(8000).connTimeOut(8000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.logDebug("TAG", "funChangePowder--------onError============" + e.getMessage());
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.logDebug("TAG", "funChangePowder--------onResponse" + response + "=== " + deviceCode);
                        try {
                            ResponseEnvelope responseEnvelope = new Gson().fromJson(response, ResponseEnvelope.class);
                            DataResponse data = responseEnvelope.getData();
                            if (data != null) {
                                int changePowder = data.getChangePowder();
                                int tips = data.getTips();
                                if (changePowder == 1 || tips == 1) {
                                    LoadingDialog.dismissLoading();
                                    PrefsStore.putInt("s520_total_time", data.getTotaltime());
                                    VerifyDialogCallbacks.show(getActivity(), changePowder == 1, new VerifyDialogCallbacks.VerifyCallback() {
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
                                    PrefsStore.putInt("s520_total_time", data.getTotaltime());
                                    initSdk(getActivity());
                                }
                            } else {
                                LoadingDialog.dismissLoading();
                                if (responseEnvelope.getMessages() != null) {
                                    ToastUtil.showToastFresh(getActivity().getApplicationContext(), responseEnvelope.getMessages());
                                } else {
                                    ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(R.string.djm_verify_failed));
                                }
                            }
                        } catch (Exception e) {
                            LoadingDialog.dismissLoading();
                            ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(R.string.djm_verify_failed));
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds the current mode only the first time it appears, then rebuilds the text from the sorted
     * list. Example: modes used in the order 4, 1 give "1、4". The trailing separator is cut; this
     * is safe because the list is never empty after the add.
     */
    private void updateModeRecord() {
        if (!modeList.contains(mode)) {
            modeList.add(mode);
            Collections.sort(modeList);
            modeRecord = "";
            for (int i = 0; i < modeList.size(); i++) {
                modeRecord += String.valueOf(modeList.get(i)) + "、";
            }
            modeRecord = modeRecord.substring(0, modeRecord.lastIndexOf("、"));
            Logger.logDebug("TAG", "modeRecord ================= " + modeRecord);
        }
    }

    /**
     * Used after every mode change. It restores timeLevel 2 and level 3, reloads the mode state
     * before the time table, and zeroes the pressure and step outputs.
     */
    private void resetSettings() {
        try {
            timeLevel = 2;
            pressureLevel = 3;
            resetModeState();
            refreshMode();
            updateModeLabel();
            sendPressureLevel(0);
            sendStepCommand(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels 0 to 5 each queue a fixed frame, and other values queue none from the switch. A level
     * above 0 also queues an extra frame and a wait value picked from timeLevel (1 gives 11, 2
     * gives 20, 3 gives 29); level 0 queues a different single frame instead.
     */
    private void sendPressureLevel(int level) {

        switch (level) {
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
        if (level > 0) {
            sendCommand("55 AA 06 00 01 31 02 0E 02 5D 6A");
            try {
                switch (this.timeLevel) {
                    case 1:
                        sendWaitCommand(11);
                        break;
                    case 2:
                        sendWaitCommand(20);
                        break;
                    case 3:
                        sendWaitCommand(29);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
        }
    }

    /**
     * Minutes and seconds are each written as two upper-case hex digits. Example: 575 s is 9 min
     * 35 s, which gives "09" and "23", so the payload ends in "0923". Minutes above 255 produce
     * three hex digits. The local remainingSeconds hides the field of the same name.
     */
    private void sendTimeCommand() {

        int minutes = totalRemaining / 60;
        int remainingSeconds = totalRemaining % 60;

        String result = "00 00";
        try {
            String min = Integer.toHexString(minutes).toUpperCase();
            String sec = Integer.toHexString(remainingSeconds).toUpperCase();
            if (min.length() == 1) {
                min = "0" + min;
            }
            if (sec.length() == 1) {
                sec = "0" + sec;
            }
            result = min + sec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送总运行时间
        sendCommand(CommandBuilder.buildCommand("07 00 01 32 02 21" + result));
    }

    /**
     * Writes the value as two hex digits before building the frame; for example, 20 becomes "14"
     * and 5 becomes "05".
     */
    private void sendWaitCommand(int value) {
        String min = "00";
        try {
            min = Integer.toHexString(value).toUpperCase();
            if (min.length() == 1) {
                min = "0" + min;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommand(CommandBuilder.buildCommand("06 00 01 31 02 29" + min));

    }

    /**
     * Indexes 0 to 11 each queue a fixed frame; any other index sends nothing.
     */
    private void sendStepCommand(int index) {
        switch (index) {
            case 0x00:
                sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");
                break;
            case 0x01:
                sendCommand("55 AA 06 00 01 31 02 0F 01 CC 2B");
                break;
            case 0x02:
                sendCommand("55 AA 06 00 01 31 02 0F 02 CD 6B");
                break;
            case 0x03:
                sendCommand("55 AA 06 00 01 31 02 0F 03 0D AA");
                break;
            case 0x04:
                sendCommand("55 AA 06 00 01 31 02 0F 04 CF EB");
                break;
            case 0x05:
                sendCommand("55 AA 06 00 01 31 02 0F 05 0F 2A");
                break;
            case 0x06:
                sendCommand("55 AA 06 00 01 31 02 0F 06 0E 6A");
                break;
            case 0x07:
                sendCommand("55 AA 06 00 01 31 02 0F 07 CE AB");
                break;
            case 0x08:
                sendCommand("55 AA 06 00 01 31 02 0F 08 CA EB");
                break;
            case 0x09:
                sendCommand("55 AA 06 00 01 31 02 0F 09 0A 2A");
                break;
            case 0x0A:
                sendCommand("55 AA 06 00 01 31 02 0F 0A 0B 6A");
                break;
            case 0x0B:
                sendCommand("55 AA 06 00 01 31 02 0F 0B CB AB");
                break;
        }
    }

    /**
     * The mode 4 start path, used by the pressure radios and by message 393234 when
     * pressureEnabled is set. With no time left it checks the first pressure radio and verifies
     * with the server if the network is up. In any mode except 4 it refuses with a toast. Calling
     * check() fires no click listener, so it does not re-enter this method.
     */
    private void onStartClicked() {
        if (bleClient.isConnected()) {
            if (initializing) {
                ToastUtil.showToastFresh(getContext(), getString(R.string.djm_initializing));
            } else if (!verifyPassed) {
                showVerifyDialog();
            } else {
                if (remainingSeconds <= 0) {
                    if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum0) {
                        pressureGroupA.check(R.id.mpressure_vacuum0);
                    }
                    if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                        verifyPowder();
                    } else {
                        ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(R.string.djm_connect_to_wifi));
                    }
                } else {
                    // Unlocks the level and step radios for the session. The start frame and
                    // startRecording come before the pressure frame for the chosen level.
                    setButtonsEnabled(true);
                    if (mode == 4) {
                        sendCommand("55 AA 06 00 01 31 02 02 01 5C 2F");
                        startRecording();
                        sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
                        if (pressureEnabled) {
                            switch (selectedPressure) {
                                case 1:
                                    if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum1) {
                                        pressureGroupA.check(R.id.mpressure_vacuum1);
                                    }
                                    sendCommand("55 AA 06 00 01 31 02 0D 01 AC 2A");
                                    break;
                                case 2:
                                    if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum2) {
                                        pressureGroupA.check(R.id.mpressure_vacuum2);
                                    }
                                    sendCommand("55 AA 06 00 01 31 02 0D 02 AD 6A");
                                    break;
                                case 3:
                                    if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum3) {
                                        pressureGroupA.check(R.id.mpressure_vacuum3);
                                    }
                                    sendCommand("55 AA 06 00 01 31 02 0D 03 6D AB");
                                    break;
                                case 4:
                                    if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum4) {
                                        pressureGroupA.check(R.id.mpressure_vacuum4);
                                    }
                                    sendCommand("55 AA 06 00 01 31 02 0D 04 AF EA");
                                    break;
                                default://回到第一档
                                    if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum0) {
                                        pressureGroupA.check(R.id.mpressure_vacuum0);
                                    }
                                    stopRecording();
                                    sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.showToastFresh(getContext(), getString(R.string.djm_devicecodeerr));
                    }
                }
            }
        } else {
            if (pressureGroupA.getCheckedRadioButtonId() != R.id.mpressure_vacuum0) {
                pressureGroupA.check(R.id.mpressure_vacuum0);
            }
            pressureGroupB.check(R.id.mpressure_click0);
            pressureGroupC.check(R.id.mpressure_stepping0);
            sendPressureLevel(0);
            sendStepCommand(0);
            stopRecording();
            sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
            if (getActivity() != null) {
                if (bleClient.isScanning()) {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.djm_scanning_please_wait));
                } else {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
            }
        }

    }

    /**
     * Only the level and step radios are switched; the pressure radios stay usable, since they are
     * how mode 4 is started.
     */
    private void setButtonsEnabled(boolean enabled) {
        levelRadio0.setEnabled(enabled);
        levelRadio1.setEnabled(enabled);
        levelRadio2.setEnabled(enabled);
        levelRadio3.setEnabled(enabled);
        levelRadio4.setEnabled(enabled);

        stepRadio0.setEnabled(enabled);
        stepRadio1.setEnabled(enabled);
        stepRadio2.setEnabled(enabled);
        stepRadio3.setEnabled(enabled);
        stepRadio4.setEnabled(enabled);

    }

    /**
     * In mode 1, timeLevel picks the step table, and the totals are recomputed from the current
     * stepIndex. Any other mode forces timeLevel back to 2, because only mode 1 offers time
     * choices.
     */
    private void refreshMode() {
        if (mode == 1) {
            switch (timeLevel) {
                case 1:
                    steps = ProgramTable.LONG_STEPS;
                    timeLabel.setText(R.string.djm_userPressureValue_1);
                    break;
                case 2:
                    steps = ProgramTable.STANDARD_STEPS;
                    timeLabel.setText(R.string.djm_userPressureValue_3);
                    break;
                case 3:
                    steps = ProgramTable.SHORT_STEPS;
                    timeLabel.setText(R.string.djm_userPressureValue_5);
                    break;
            }
            //更新总时间
            totalRemaining = sumDurations(steps, stepIndex, steps.length);
            //更新当前步骤的大泵运行时
            stepRemaining = steps[stepIndex].getDuration();
            //更新总时间
            showRemainingTime();
            //更新步骤时间
            updateStepTime();
        } else {
            timeLevel = 2;
            timeLabel.setText(R.string.djm_userPressureValue_3);
        }
    }

    /**
     * Loads the table and counters for the current mode, with the wait set from the start-wait
     * preference. Mode 4 has no table, so its total mirrors remainingSeconds. Any unknown mode
     * clears everything. For mode 1 it always loads STANDARD_STEPS, so callers that must respect
     * timeLevel call refreshMode after this.
     */
    private void resetModeState() {
        switch (mode) {
            case 1:
                modeLabel.setText(2131821010);
                steps = ProgramTable.STANDARD_STEPS;
                stepIndex = 0;

                //更新当前步骤
                stepCounter = (stepIndex + 1) + "/" + steps.length;
                //更新总时间
                totalRemaining = sumDurations(steps, stepIndex, steps.length);
                //更新当前步骤的大泵运行时间
                stepRemaining = steps[stepIndex].getDuration();
                //重置等待时间 和 状态
                waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                stepRequested = false;
                waitPhase = true;
                break;
            case 2:
                modeLabel.setText(R.string.djm_select_unclog);
                stepNameText.setText(R.string.djm_select_unclog);
                steps = ProgramTable.MODE2_STEPS;
                stepIndex = 0;

                //更新当前步骤
                stepCounter = (stepIndex + 1) + "/" + steps.length;
                //更新总时间
                totalRemaining = sumDurations(steps, stepIndex, steps.length);
                //更新当前步骤的大泵运行时间
                stepRemaining = steps[stepIndex].getDuration();
                //重置等待时间 和 状态

                waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                stepRequested = false;
                waitPhase = true;
                break;
            case 3:
                modeLabel.setText(R.string.djm_select_zsys);
                stepNameText.setText(R.string.djm_select_zsys);
                steps = ProgramTable.MODE3_STEPS;
                stepIndex = 0;

                //更新当前步骤
                stepCounter = (stepIndex + 1) + "/" + steps.length;
                //更新总时间
                totalRemaining = sumDurations(steps, stepIndex, steps.length);
                //更新当前步骤的大泵运行时间
                stepRemaining = steps[stepIndex].getDuration();
                //重置等待时间 和 状态
                waitRemaining = Integer.parseInt(PrefsStore.getString2("djm_start_waiting"));
                stepRequested = false;
                waitPhase = true;
                break;
            case 4:
                modeLabel.setText(R.string.djm_azn_mode);
                stepNameText.setText("-");
                steps = null;

                stepCounter = "0/0";
                stepIndex = 0;
                //更新总时间
                totalRemaining = remainingSeconds;
                stepRemaining = 0;
                waitRemaining = 0;
                //重置等待时间 和 状态
                stepRequested = false;
                waitPhase = true;
                break;
            default:

                modeLabel.setText(R.string.djm_azn_mode);
                stepNameText.setText(R.string.djm_please_select_mode);
                steps = null;

                stepCounter = "0/0";
                stepIndex = 0;
                totalRemaining = 0;
                stepRemaining = 0;
                waitRemaining = 0;
                stepRequested = false;
                waitPhase = true;
                break;
        }
        updateStepLabel();
        showRemainingTime();
        updateStepTime();
        updateWaitTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopRecording();
            sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");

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
            commandExecutor.shutdown();
            //回收
            instance = null;
            if (changeBuilder != null) {
                changeBuilder = null;
            }
            if (changeDialog != null) {
                changeDialog = null;
            }
            if (powderBuilder != null) {
                powderBuilder = null;
            }
            if (powderDialog != null) {
                powderDialog = null;
            }
            if (pauseBuilder != null) {
                pauseBuilder = null;
            }
            if (pauseDialog != null) {
                pauseDialog = null;
            }
            if (timeBuilder != null) {
                timeBuilder = null;
            }
            if (timeDialog != null) {
                timeDialog = null;
            }
            if (confirmBuilder != null) {
                confirmBuilder = null;
            }
            if (confirmDialog != null) {
                confirmDialog = null;
            }

            if (timer != null) {
                timer.shutdown();
                timer = null;
            }
            try {
                progressValue = 0;
                updateProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug("TAG", "   -----------  onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG", "   -----------  onPause()");
    }

    //需要跳转权限的回调
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2184) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bleClient.startScan();
                return;
            }
            ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_cannot_find_shim603));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG", "   -----------  onResume()");
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;

        //气压 以及 头部
        backButton = getRootView().findViewById(R.id.mback);
        deviceIdText = getRootView().findViewById(R.id.device_id);
        modeButton = getRootView().findViewById(R.id.mbtn_azn_mode_container);
        timeButton = getRootView().findViewById(R.id.btn_timemode);
        modeLabel = getRootView().findViewById(R.id.text_azn_time);
        timeLabel = getRootView().findViewById(R.id.text_mode_state);

        //运行配置
        runLayout = getRootView().findViewById(R.id.mbtn_azn_mode);
        increaseButton = getRootView().findViewById(R.id.mbottlebtn_add);
        decreaseButton = getRootView().findViewById(R.id.msettingbtn_add);
        levelText = getRootView().findViewById(R.id.mtext_userPressureValue);
        levelCountText = getRootView().findViewById(R.id.mtext_userPressureState);

        progressSeekA = getRootView().findViewById(R.id.mSeekBar_progress_a);
        progressSeekB = getRootView().findViewById(R.id.mSeekBar_progress_b);
        progressHint = getRootView().findViewById(R.id.mtext_SeekBarNum);
        consumableText = getRootView().findViewById(R.id.m_znc_no_warn);

        //时间和步骤
        remainingTimeText = getRootView().findViewById(R.id.m_text_remaining);
        waitTimeText = getRootView().findViewById(R.id.text_wait_time);
        stepTimeText = getRootView().findViewById(R.id.m_text_step_clean_time);
        stepIndexText = getRootView().findViewById(R.id.m_text_step_index);
        stepNameText = getRootView().findViewById(R.id.mtx_clean_mode4);
        nextStepButton = getRootView().findViewById(R.id.mbottlebtn_next_step);
        resetButton = getRootView().findViewById(R.id.mbottlebtn_ysrc);
        startStopButton = getRootView().findViewById(R.id.mbottlebtn_start_pause);


        connectButton = getRootView().findViewById(R.id.mimageview_select_mode);

        //脉冲测试面板
        pulseLayout = getRootView().findViewById(R.id.pulse_test_panel);
        pulseTitle = getRootView().findViewById(R.id.text_pulset_title);
        pulseValueA = getRootView().findViewById(R.id.mtext_pulse_value);
        pulseValueB = getRootView().findViewById(R.id.mtext_pulse_value_shimb);
        pulseValueC = getRootView().findViewById(R.id.mtext_pulse_value_shimc);
        pulseValueD = getRootView().findViewById(R.id.text_pulse_value4);


        //设置面板
        setupLayout = getRootView().findViewById(R.id.mbtn_choice_mode);
        pulseRunLayout = getRootView().findViewById(R.id.mbtn_pulse_mode);
        touchBlocker = getRootView().findViewById(R.id.layout_empty_cover_pulse);

        pressureGroupA = getRootView().findViewById(R.id.RadioGroup_vacuum);
        pressureGroupB = getRootView().findViewById(R.id.RadioGroup_clean_mode);
        pressureGroupC = getRootView().findViewById(R.id.RadioGroup_mode2);

        pressureRadio0 = getRootView().findViewById(R.id.mpressure_vacuum0);
        pressureRadio1 = getRootView().findViewById(R.id.mpressure_vacuum1);
        pressureRadio2 = getRootView().findViewById(R.id.mpressure_vacuum2);
        pressureRadio3 = getRootView().findViewById(R.id.mpressure_vacuum3);
        pressureRadio4 = getRootView().findViewById(R.id.mpressure_vacuum4);
        levelRadio0 = getRootView().findViewById(R.id.mpressure_click0);
        levelRadio1 = getRootView().findViewById(R.id.mpressure_click1);
        levelRadio2 = getRootView().findViewById(R.id.mpressure_click2);
        levelRadio3 = getRootView().findViewById(R.id.mpressure_click3);
        levelRadio4 = getRootView().findViewById(R.id.mpressure_click4);
        stepRadio0 = getRootView().findViewById(R.id.mpressure_stepping0);
        stepRadio1 = getRootView().findViewById(R.id.mpressure_stepping1);
        stepRadio2 = getRootView().findViewById(R.id.mpressure_stepping2);
        stepRadio3 = getRootView().findViewById(R.id.mpressure_stepping3);
        stepRadio4 = getRootView().findViewById(R.id.mpressure_stepping4);

        //手动串口测试面板
        overlayLayout = getRootView().findViewById(R.id.image_layout);

        overlayClose = getRootView().findViewById(R.id.btn_close_dialog);
        overlayImage = getRootView().findViewById(R.id.title_image);
        leftHoldButton = getRootView().findViewById(R.id.mtvLeftButton);
        rightHoldButton = getRootView().findViewById(R.id.mtvRightButton);
        powderButtonText = getRootView().findViewById(R.id.m_switch_tips2);
        toggleImage = getRootView().findViewById(R.id.switch_image);
        toggleTextA = getRootView().findViewById(R.id.tv_text1);
        toggleTextB = getRootView().findViewById(R.id.tv_text2);

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);


        // 返回上一个界面
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving always stops the device first. If budget time remains, a prompt is shown
                // instead of closing the activity.
                stopRecording();
                sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                if (DjmPhyFragment_s520_ns.instance != null && remainingSeconds > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //更改模式 运行中不可以更改
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (running) {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.djm_cannot_switch_level));
                } else {
                    showModePopup(mode);
                }
            }
        });

        // The program length can change only while idle, before any running time has been counted,
        // and only in mode 1.
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.djm_cannot_switch_mode));
                } else {
                    if (elapsedSeconds > 0) {
                        ToastUtil.showToastFresh(getContext(), getString(R.string.djm_please_reset_and_try_again));
                    } else {
                        if (mode == 1) {
                            showTimePopup(timeLevel);
                        } else {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.djm_userPressureState_4_tips));
                        }
                    }
                }
            }
        });

        // Opens the serial test overlay only when connected, past initializing, verified and idle,
        // with the toggle texts hidden.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bleClient.isConnected()) {
                    // 没有连接上 弹框提示 连接，假如正在扫描的话，就提示正在扫描
                    if (getActivity() != null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.djm_scanning_please_wait));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }
                } else if (initializing) {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.djm_initializing));
                } else if (!verifyPassed) {
                    showVerifyDialog();
                } else if (connected) {
                    if (running) {
                        ToastUtil.showToastFresh(getContext(), getString(R.string.djm_cannot_read_android_info));
                    } else {
                        //显示串口数据面板
                        overlayLayout.setVisibility(View.VISIBLE);
                        toggleImage.setImageResource(R.drawable.switch2);
                        toggleTextA.setVisibility(View.GONE);
                        toggleTextB.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Clamped at 5. The level is sent at once only during a running step; during a wait it is
        // applied when the step starts.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressureLevel++;
                if (pressureLevel > 5) {
                    pressureLevel = 5;
                }
                updateModeLabel();
                if (running && !waitPhase) {
                    sendPressureLevel(pressureLevel);
                }
            }
        });

        // Clamped at 1, with the same sending rule as the increase button.
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressureLevel--;
                if (pressureLevel <= 0) {
                    pressureLevel = 1;
                }
                updateModeLabel();
                if (running && !waitPhase) {
                    sendPressureLevel(pressureLevel);
                }
            }
        });

        // Only raises a flag; tickTimer acts on it at the next tick, within about a second.
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    stepRequested = true;
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.djm_en_switch_powder));
                } else {
                    changeDialogShow();
                }

            }
        });

        // Pressing while running stops the session. Otherwise the checks run in order:
        // initializing, verification, the one-time pause dialog, then the time budget through
        // verifyPowder. Mode 4 is refused here with a toast, since it starts from the pressure
        // radios.
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bleClient.isConnected()) {
                    // 没有连接上 弹框提示 连接，假如正在扫描的话，就提示正在扫描
                    if (getActivity() != null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.djm_scanning_please_wait));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }
                } else {
                    if (running) {
                        stopRecording();
                        sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
                    } else if (initializing) {
                        ToastUtil.showToastFresh(getContext(), getString(R.string.djm_initializing));
                    } else if (!verifyPassed) {
                        showVerifyDialog();
                    } else {
                        if (!hasVerified) {
                            hasVerified = true;
                            if (progressValue > 0) {
                                showPowderDialog();
                                return;
                            }
                        }
                        if (remainingSeconds <= 0) {
                            if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                verifyPowder();
                            } else {
                                ToastUtil.showToastFresh(getActivity().getApplicationContext(), getString(R.string.djm_connect_to_wifi));
                            }
                            return;
                        }

                        // Resuming during a wait zeroes the outputs and leaves the timer to start
                        // the step. Resuming mid-step restores that step's pressure and command.
                        if (mode == 1 || mode == 2 || mode == 3) {
                            if (waitPhase) {

                                try {
                                    sendPressureLevel(0);
                                    sendStepCommand(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    if (steps[stepIndex].getPressure() == 0) {
                                        sendPressureLevel(0);
                                    } else {
                                        sendPressureLevel(pressureLevel);
                                    }
                                    //运行当前步骤
                                    sendStepCommand(steps[stepIndex].getCommand());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            sendCommand("55 AA 06 00 01 31 02 02 01 5C 2F");
                            startRecording();

                        } else {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.djm_devicecodeerr));
                        }


                    }
                }

            }
        });

        // Consumes every touch so the views beneath the cover cannot be used.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Level 0 stops recording; with pressureEnabled set, stopRecording also zeroes every
        // output.
        pressureRadio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPressure = 0;
                stopRecording();
            }
        });

        // While running this only changes the level. While idle it starts a mode 4 session through
        // onStartClicked at this level. Radios 2 to 4 follow the same pattern.
        pressureRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPressure = 1;
                if (running) {
                    sendCommand("55 AA 06 00 01 31 02 0D 01 AC 2A");
                } else {
                    onStartClicked();
                }
            }
        });

        pressureRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPressure = 2;
                if (running) {
                    sendCommand("55 AA 06 00 01 31 02 0D 02 AD 6A");
                } else {
                    onStartClicked();
                }
            }
        });

        pressureRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPressure = 3;
                if (running) {
                    sendCommand("55 AA 06 00 01 31 02 0D 03 6D AB");
                } else {
                    onStartClicked();
                }
            }
        });

        pressureRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPressure = 4;
                if (running) {
                    sendCommand("55 AA 06 00 01 31 02 0D 04 AF EA");
                } else {
                    onStartClicked();
                }
            }
        });

        // Level radios queue a fixed frame; radios 1 to 4 also queue wait values 5, 11, 20 and 29.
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
                sendWaitCommand(5);

            }
        });

        levelRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 02 5D 6A");
                sendWaitCommand(11);
            }
        });

        levelRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 03 9D AB");
                sendWaitCommand(20);
            }
        });

        levelRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0E 04 5F EA");
                sendWaitCommand(29);
            }
        });

        // The step radios queue the same frames as sendStepCommand for steps 0 to 4.
        stepRadio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");
            }
        });

        stepRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 01 CC 2B");
            }
        });

        stepRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 02 CD 6B");
            }
        });

        stepRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 03 0D AA");
            }
        });

        stepRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("55 AA 06 00 01 31 02 0F 04 CF EB");
            }
        });

        // The first tap starts a 3 s window that resets the count; a fifth tap inside it toggles
        // debugMode and the pulse panel. Example: taps at 0, 0.5, 1, 1.5 and 2 s toggle the panel;
        // a fifth tap at 3.5 s only counts toward a new window. The new Handler uses the looper of
        // the click thread.
        deviceIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("TAG", " clickCount: " + clickCount);
                if (clickCount == 0) {
                    // 3秒内点击五次切换调试面板
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickCount = 0;
                        }
                    }, 3000);
                }
                clickCount++;
                if (clickCount >= 5) {
                    clickCount = 0;
                    if (debugMode) {
                        debugMode = false;
                        pulseLayout.setVisibility(View.GONE);
                        sendCommand("55 AA 06 00 01 33 02 14 00 44 E1");
                    } else {
                        debugMode = true;
                        pulseLayout.setVisibility(View.VISIBLE);
                        sendCommand("55 AA 06 00 01 33 02 14 01 84 20");
                        sendCommand("55 AA 05 00 01 33 02 08 1B F1");
                    }

                }
            }
        });

        // Both bars consume touches, so the user cannot drag them; only updateProgress moves them.
        progressSeekA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        progressSeekB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        overlayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
            }
        });

        // Returning true keeps later move, up and cancel events coming to this listener, so the
        // release frame is sent even if the press is cancelled.
        leftHoldButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendCommand("55 AA 06 00 01 31 02 2D 02 6D 73");
                    leftHoldButton.setBackground(getResources().getDrawable(R.drawable.ic_letf_btn_down));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    sendCommand("55 AA 06 00 01 31 02 2D 00 AC F2");
                    leftHoldButton.setBackground(getResources().getDrawable(R.drawable.ic_letf_btn_up));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sendCommand("55 AA 06 00 01 31 02 2D 00 AC F2");
                    leftHoldButton.setBackground(getResources().getDrawable(R.drawable.ic_letf_btn_up));
                }
                return true;
            }
        });


        rightHoldButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendCommand("55 AA 06 00 01 31 02 2D 01 6C 33");
                    rightHoldButton.setBackground(getResources().getDrawable(R.drawable.ic_right_btn_down));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    sendCommand("55 AA 06 00 01 31 02 2D 00 AC F2");
                    rightHoldButton.setBackground(getResources().getDrawable(R.drawable.ic_right_btn_up));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sendCommand("55 AA 06 00 01 31 02 2D 00 AC F2");
                    rightHoldButton.setBackground(getResources().getDrawable(R.drawable.ic_right_btn_up));
                }
                return true;
            }
        });

        // With progressValue at 0 a toast is shown; otherwise the change dialog opens, whose
        // confirm queues the same frame as the pause dialog.
        powderButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressValue == 0) {
                    ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_smooth_working));
                } else {
                    showChangeDialog();
                }

            }
        });

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //切换开关图片
                    if (toggleTextA.getVisibility() == View.VISIBLE) {
                        toggleImage.setImageResource(R.drawable.switch2);
                        toggleTextA.setVisibility(View.GONE);
                        toggleTextB.setVisibility(View.GONE);
                    } else {
                        toggleImage.setImageResource(R.drawable.switch1);
                        toggleTextA.setVisibility(View.VISIBLE);
                        toggleTextB.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built on first use and reused after that. Confirming queues one query frame and closes the
     * dialog; verifyPassed is set only by message 393251.
     */
    private void showVerifyDialog() {

        if (confirmDialog != null) {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else {
            confirmBuilder = new VerifyDialog.VerifyDialogBuilder(getActivity());
            confirmDialog = confirmBuilder.create();
            confirmBuilder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendCommand("55 AA 05 00 01 33 02 19 17 31");
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.show();
        }

    }

    /**
     * Shows the preview duration for each time radio; any other checked id leaves the title
     * unchanged.
     */
    private class TimeChangeListener implements RadioGroup.OnCheckedChangeListener {

        public TimeChangeListener() {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            switch (timeGroup.getCheckedRadioButtonId()) {
                case R.id.mrbtn1:
                    timeTitle.setText("00:10:46");
                    break;
                case R.id.mrbtn2:
                    timeTitle.setText("00:09:35");
                    break;
                case R.id.mrbtn3:
                    timeTitle.setText("00:08:30");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Swaps the popup's icon and title to the checked mode; an unknown id changes nothing.
     */
    private class ModeChangeListener implements RadioGroup.OnCheckedChangeListener {

        ModeChangeListener() {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            switch (modeGroup.getCheckedRadioButtonId()) {
                case R.id.img_btn_clean_mode1:
                    modeIcon.setImageResource(R.drawable.k_clean_mode1_selected_ns);
                    modeTitle.setText(R.string.djm_mode_1_name);
                    break;
                case R.id.img_btn_clean_mode2:
                    modeIcon.setImageResource(R.drawable.k_clean_mode2_selected_ns);
                    modeTitle.setText(R.string.djm_mode_2_name);
                    break;
                case R.id.img_btn_clean_mode3:
                    modeIcon.setImageResource(R.drawable.k_clean_mode3_selected_ns);
                    modeTitle.setText(R.string.djm_mode_3_name);
                    break;
                case R.id.img_btn_clean_mode4:
                    modeIcon.setImageResource(R.drawable.k_clean_mode4_selected_ns);
                    modeTitle.setText(R.string.djm_mode_4_name);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Lazily built ChangeDialog whose confirm queues one frame and closes it.
     */
    private void showChangeDialog() {
        try {
            if (changeDialog != null) {
                if (!changeDialog.isShowing()) {
                    changeDialog.show();
                }
            } else {
                changeBuilder = new ChangeDialog.ChangeDialogBuilder(getActivity());
                changeDialog = changeBuilder.create();
                changeBuilder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendCommand("55 AA 06 00 01 31 02 2D 03 AD B2");
                        changeDialog.dismiss();
                    }
                });
                changeDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PowderDialog confirm returns the device to mode 1, level 3 and the standard program.
     * Outputs are zeroed before the tables are reloaded.
     */
    private void changeDialogShow() {
        try {
            if (powderDialog != null) {
                if (!powderDialog.isShowing()) {
                    powderDialog.show();
                }
            } else {
                powderBuilder = new PowderDialog.PowderDialogBuilder(getActivity());
                powderDialog = powderBuilder.create();
                powderBuilder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //重置仪器回到初始状态，发送指令
                        mode = 1;
                        timeLevel = 2;
                        pressureLevel = 3;
                        sendPressureLevel(0);

                        refreshMode();
                        resetModeState();
                        updateModeLabel();
                        powderDialog.dismiss();
                        ToastUtil.showToastFresh(getContext().getApplicationContext(), getString(R.string.djm_system_reset));
                    }
                });
                powderDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PauseDialog is opened from message 2313 or the start button when progressValue is above
     * zero. Its confirm queues the same frame as the change dialog.
     */
    private void showPowderDialog() {
        try {
            if (pauseDialog != null) {
                if (!pauseDialog.isShowing()) {
                    pauseDialog.show();
                }
            } else {
                pauseBuilder = new PauseDialog.PauseDialogBuilder(getActivity());
                pauseDialog = pauseBuilder.create();

                pauseBuilder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendCommand("55 AA 06 00 01 31 02 2D 03 AD B2");
                        pauseDialog.dismiss();
                    }
                });

                pauseDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilt on every call. The message shows the remaining budget: 130 s becomes part1 + "2" +
     * part2 + "10" + part3, and 45 s becomes part1 + "45" + part3. Confirming switches to
     * targetMode, shows the run layout, notifies the main activity and applies resetSettings.
     */
    private void showPauseDialog(final int targetMode) {
        try {
            if (timeBuilder != null) {
                timeBuilder = null;
            }
            if (timeDialog != null) {
                timeDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            timeBuilder = new TimeDialog.TimeDialogBuilder(getActivity());
            timeDialog = timeBuilder.create();
            String mq = getString(R.string.djm_part1);
            String mh = getString(R.string.djm_part2);
            String mo = getString(R.string.djm_part3);
            String part3;
            if (remainingSeconds / 60 <= 0) {
                part3 = mq + remainingSeconds % 60 + mo;
            } else {
                part3 = mq + remainingSeconds / 60 + mh + remainingSeconds % 60 + mo;
            }
            timeBuilder.messageText.setText(part3);
            timeBuilder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mode = targetMode;
                    setupLayout.setVisibility(View.GONE);
                    pulseRunLayout.setVisibility(View.GONE);
                    runLayout.setVisibility(View.VISIBLE);
                    if (DjmS520MainActivity.instance != null) {
                        DjmS520MainActivity.instance.handler.sendEmptyMessage(4098);
                    }
                    resetSettings();
                    timeDialog.dismiss();
                }
            });
            timeDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh popup each time, preselects the current mode and re-binds the popup fields.
     * Tapping the popup background dismisses it.
     */
    private void showModePopup(final int modeLevel) {
        View contentView;
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            contentView = inflater.inflate(R.layout.layout_bottom_choice_mode_popup_ns, null);
            if (modePopup != null && modePopup.isShowing()) {
                modePopup.dismiss();
                modePopup = null;

            }
            modePopup = new PopupWindow(getActivity());
            modePopup.setContentView(contentView);
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.h_background_df000000_ns));
            modePopup.setBackgroundDrawable(dw);
            modeLayout = contentView.findViewById(R.id.main_layout);
            modeIcon = contentView.findViewById(R.id.side_nav_bar);
            modeGroup = contentView.findViewById(R.id.rg_clean_mode);
            modeTitle = contentView.findViewById(R.id.m_clean_mode_prompt);
            modeConfirm = contentView.findViewById(R.id.btn_m_clean_mode_start);
            modeClose = contentView.findViewById(R.id.x_close_page);

            modeClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            if (modeLevel == 1) {
                modeGroup.check(R.id.img_btn_clean_mode1);
                modeIcon.setImageResource(R.drawable.k_clean_mode1_selected_ns);
                modeTitle.setText(R.string.djm_mode_1_name);

            } else if (modeLevel == 2) {
                modeGroup.check(R.id.img_btn_clean_mode2);
                modeIcon.setImageResource(R.drawable.k_clean_mode2_selected_ns);
                modeTitle.setText(R.string.djm_mode_2_name);

            } else if (modeLevel == 3) {
                modeGroup.check(R.id.img_btn_clean_mode3);
                modeIcon.setImageResource(R.drawable.k_clean_mode3_selected_ns);
                modeTitle.setText(R.string.djm_mode_3_name);
            } else if (modeLevel == 4) {
                modeGroup.check(R.id.img_btn_clean_mode4);
                modeIcon.setImageResource(R.drawable.k_clean_mode4_selected_ns);
                modeTitle.setText(R.string.djm_mode_4_name);

            }
            modeGroup.setOnCheckedChangeListener(new ModeChangeListener());
            modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if ((modePopup != null) && modePopup.isShowing()) {
                        modePopup.dismiss();
                        modePopup = null;
                    }
                }
            });
            modeConfirm.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onClick(View v) {
                    // Choosing the current mode does nothing. Switching to mode 1, 2 or 3 asks
                    // first through showPauseDialog when the budget is between 0 and that mode's
                    // threshold (575, 175 or 165 seconds); otherwise it switches at once. Mode 4
                    // sets pressureEnabled and shows the pulse run layout.
                    switch (modeGroup.getCheckedRadioButtonId()) {
                        case R.id.img_btn_clean_mode1:
                            if (mode != 1) {
                                if (remainingSeconds > 0 && remainingSeconds < 575) {
                                    showPauseDialog(1);
                                } else {
                                    mode = 1;
                                    setupLayout.setVisibility(View.GONE);
                                    pulseRunLayout.setVisibility(View.GONE);
                                    runLayout.setVisibility(View.VISIBLE);

                                    if (DjmS520MainActivity.instance != null) {
                                        DjmS520MainActivity.instance.handler.sendEmptyMessage(4098);
                                    }
                                    resetSettings();
                                }
                            }
                            break;
                        case R.id.img_btn_clean_mode2:
                            if (mode != 2) {
                                if (remainingSeconds > 0 && remainingSeconds < 175) {
                                    showPauseDialog(2);
                                } else {
                                    mode = 2;
                                    setupLayout.setVisibility(View.GONE);
                                    //更新UI
                                    pulseRunLayout.setVisibility(View.GONE);
                                    runLayout.setVisibility(View.VISIBLE);
                                    //显示运行模式的UI
                                    if (DjmS520MainActivity.instance != null) {
                                        DjmS520MainActivity.instance.handler.sendEmptyMessage(4098);
                                    }
                                    resetSettings();
                                }

                            }
                            break;
                        case R.id.img_btn_clean_mode3:
                            if (mode != 3) {
                                if (remainingSeconds > 0 && remainingSeconds < 165) {
                                    showPauseDialog(3);
                                } else {
                                    mode = 3;
                                    setupLayout.setVisibility(View.GONE);
                                    pulseRunLayout.setVisibility(View.GONE);
                                    runLayout.setVisibility(View.VISIBLE);
                                    if (DjmS520MainActivity.instance != null) {
                                        DjmS520MainActivity.instance.handler.sendEmptyMessage(4098);
                                    }
                                    resetSettings();
                                }
                            }
                            break;
                        case R.id.img_btn_clean_mode4:
                            if (mode != 4) {
                                mode = 4;
                                try {
                                    setupLayout.setVisibility(View.INVISIBLE);
                                    pulseRunLayout.setVisibility(View.VISIBLE);
                                    runLayout.setVisibility(View.GONE);
                                    if (DjmS520MainActivity.instance != null) {
                                        DjmS520MainActivity.instance.handler.sendEmptyMessage(4099);
                                    }
                                    pressureEnabled = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                resetSettings();
                            }
                            break;
                        default:
                            break;
                    }
                    if ((modePopup != null) && modePopup.isShowing()) {
                        modePopup.dismiss();
                        modePopup = null;
                    }

                }
            });
            modePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            modePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            modePopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Inflates a fresh popup preset to the given level. Confirming stores the chosen timeLevel and
     * calls refreshMode, which swaps the mode 1 table and recomputes the totals from the current
     * step.
     */
    private void showTimePopup(final int timeLeval) {
        View contentView;
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            contentView = inflater.inflate(R.layout.layout_bottom_mode_popup_ns, null);
            if (timePopup != null && timePopup.isShowing()) {
                timePopup.dismiss();
                timePopup = null;
            }
            timePopup = new PopupWindow(getActivity());
            timePopup.setContentView(contentView);
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.h_background_df000000_ns));
            timePopup.setBackgroundDrawable(dw);
            timeLayout = contentView.findViewById(R.id.mtime_main_layout);
            timeTitle = contentView.findViewById(R.id.m_clean_mode_prompt2);

            timeGroup = contentView.findViewById(R.id.rg_time_mode);

            timeConfirm = contentView.findViewById(R.id.btn_time_mode_start);
            timeClose = contentView.findViewById(R.id.x_close_page3);
            timeClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            if (timeLeval == 1) {
                timeGroup.check(R.id.mrbtn1);
                timeTitle.setText("00:10:46");
            } else if (timeLeval == 2) {
                timeGroup.check(R.id.mrbtn2);
                timeTitle.setText("00:09:35");
            } else if (timeLeval == 3) {
                timeGroup.check(R.id.mrbtn3);
                timeTitle.setText("00:08:30");
            }
            timeGroup.setOnCheckedChangeListener(new TimeChangeListener());
            timeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if ((timePopup != null) && timePopup.isShowing()) {
                        timePopup.dismiss();
                        timePopup = null;
                    }
                }
            });

            timeConfirm.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onClick(View arg0) {
                    switch (timeGroup.getCheckedRadioButtonId()) {
                        case R.id.mrbtn1:
                            timeLevel = 1;
                            break;
                        case R.id.mrbtn2:
                            timeLevel = 2;
                            break;
                        case R.id.mrbtn3:
                            timeLevel = 3;
                            break;
                        default:
                            break;
                    }


                    refreshMode();
                    if ((timePopup != null) && timePopup.isShowing()) {
                        timePopup.dismiss();
                        timePopup = null;
                    }
                }
            });
            timePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            timePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            timePopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * The running guard stops repeated calls from adding duplicate points. The first start after a
     * reset also triggers the single upload.
     */
    public void startRecording() {
        if (!running) {
            startStopButton.setBackgroundResource(R.drawable.k_djm_run_btn_bg_cllicke_ns);
            running = true;
            updateModeRecord();
            modePoints.add(new Points(elapsedSeconds, mode));
            timePoints.add(new Points(elapsedSeconds, timeLevel));
            uploadRecord();
        }
    }

    /**
     * Guarded the same way. With pressureEnabled it also resets the radios and queues zero frames
     * for every output. The record is then refreshed and saved locally.
     */
    public void stopRecording() {
        if (running) {
            startStopButton.setBackgroundResource(R.drawable.k_djm_run_btn_bg_ns);
            running = false;
            updateModeRecord();
            modePoints.add(new Points(elapsedSeconds, mode));
            timePoints.add(new Points(elapsedSeconds, timeLevel));

            setButtonsEnabled(false);

            if (pressureEnabled) {

                selectedPressure = 0;
                pressureGroupA.check(R.id.mpressure_vacuum0);
                pressureGroupB.check(R.id.mpressure_click0);
                pressureGroupC.check(R.id.mpressure_stepping0);
                sendPressureLevel(0);
                sendCommand("55 AA 06 00 01 31 02 0E 00 9C EB");
                sendCommand("55 AA 06 00 01 31 02 0F 00 0C EA");
                sendCommand("55 AA 06 00 01 31 02 02 00 9C EE");
            }

            currentRecord.setCid(PrefsStore.getString2("record_cid"));
            currentRecord.setTime(String.valueOf(elapsedSeconds));
            updateModeRecord();
            currentRecord.setRecord(new Gson().toJson(new ModeAndPressureRecord(modeRecord, modePoints, String.valueOf(timeLevel), timePoints)));
            RecordSync.saveLocalRecord(getContext(), currentRecord);
        }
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
