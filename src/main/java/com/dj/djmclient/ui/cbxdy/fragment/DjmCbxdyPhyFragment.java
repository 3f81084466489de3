/*
 * Runs a timed therapy screen that talks to a Bluetooth device. Taps choose one of two modes, a
 * strength control sets the power, and the start button stops a running session, asks for more
 * time, or sends a start frame. Outgoing hex commands are queued onto one writer thread. Incoming
 * bytes are stitched into 55AA frames and handed to FrameParser. A one-second scheduler posts
 * ticks to the main-thread handler, which counts down remainingTime while running, samples power,
 * saves the record locally and reacts to messages from other code through the static instance.
 */
package com.dj.djmclient.ui.cbxdy.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.config.AppDefaults;
import app.data.FrameParser;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.ui.dialog.CommonDialog;
import app.util.HexUtil;
import app.util.CodeValidator;
import app.util.CommandBuilder;
import app.util.DateFormatter;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.cbxdy.widget.StrengthControlView;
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
 * Registered as the RenewManager callback in initData and as the ConfirmDialog listener in
 * initListener, so onVerified and onConfirm are reached from those two places.
 */
public class DjmCbxdyPhyFragment extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    private TextView backText;
    private StrengthControlView strengthControl;
    private CheckBox modeOneCheck;
    private CheckBox modeTwoCheck;
    private ImageView modeOneIcon;
    private ImageView modeOneIndicator;
    private ImageView modeTwoIcon;
    private ImageView modeTwoIndicator;
    private TextView timeText;
    private ImageButton startButton;
    /**
     * Created anew in each lazyLoad call, so the click handlers that call isConnected or
     * isScanning rely on lazyLoad having run first; writeBytes checks it for null.
     */
    public BleClient bleClient;
    /**
     * Set in initView and cleared in onDestroy; the back button only considers showing the prompt
     * while it is non-null.
     */
    public static DjmCbxdyPhyFragment instance;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_djmcbxdy_physiotherapy;
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;
        backText = getRootView().findViewById(R.id.tv_return);
        strengthControl = getRootView().findViewById(R.id.strength_control);
        modeOneCheck = getRootView().findViewById(R.id.cb_mode1);
        modeTwoCheck = getRootView().findViewById(R.id.cb_mode2);
        modeOneIcon = getRootView().findViewById(R.id.iv_mode_icon1);
        modeOneIndicator = getRootView().findViewById(R.id.iv_mode_point1);
        modeTwoIcon = getRootView().findViewById(R.id.iv_mode_icon2);
        modeTwoIndicator = getRootView().findViewById(R.id.iv_mode_point2);
        timeText = getRootView().findViewById(R.id.tv_time);
        startButton = getRootView().findViewById(R.id.ibtn_start);
    }

    @Override
    public void initData() {
        super.initData();
        // From here on RenewManager delivers verification results to onVerified, which forwards
        // them to checkPermissionsAndVerify.
        RenewManager.getInstance().setCallback(this);
        // Leaving is blocked while countdown time is left: with 1800 seconds granted and unused,
        // back shows the prompt and returns, and only at 0 seconds does it finish the activity.
        backText.setOnClickListener(v -> {
            if (instance != null) {
                if (remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                    return;
                }
            }
            getActivity().finish();
        });

        // Switching is refused while running, but updateModeView runs in both branches; because a
        // CheckBox toggles itself when clicked, re-applying the current mode's check states undoes
        // a refused tap.
        modeOneCheck.setOnClickListener(v -> {

            if (running) {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_text_be_in_therapy_state));
            } else {
                mode = 1;
                // Fixed frame sent whenever mode 1 becomes the chosen mode; initListener and
                // onConnected send the same frame.
                sendCommand("55 AA 06 00 0F 31 02 07 00 0D 84");
            }
            updateModeView();
        });
        modeTwoCheck.setOnClickListener(v -> {

            if (running) {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_text_be_in_therapy_state));
            } else {
                mode = 2;
                sendCommand("55 AA 06 00 0F 31 02 07 01 CD 45");
            }
            updateModeView();
        });
        // When connected this either stops a running session, goes through the base class's
        // initSdk when no seconds are left, or sends a start frame; that last branch does not call
        // startSession, so running only turns true when a DJM_CBXDY_START_THERAPY message reaches
        // the handler.
        startButton.setOnClickListener(v -> {

            if (bleClient.isConnected()) {

                if (running) {
                    stopSession();
                } else if (remainingTime <= 0) {
                    initSdk(getActivity());
                } else {
                    sendCommand("55 AA 06 00 0F 31 02 02 01 9D 46");
                }
            } else {
                // Not connected: while a scan is in progress only a toast appears; otherwise the
                // connect dialog is shown, and its listener is this fragment, whose onConfirm
                // restarts the scan.
                if (getActivity() != null) {
                    if (bleClient.isScanning()) {
                        ToastUtil.showToastFresh(getContext(), getString(R.string.djm_bluetooth_connecting));
                    } else {
                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
            }

        });

        strengthControl.setProgressRange(10, 80, 10);
        // Each change is stored as power and passed to sendPowerCommand, which sends nothing while
        // idle, so a value picked before starting only reaches the device when startSession calls
        // sendPowerCommand.
        strengthControl.setOnTempChangeListener(new StrengthControlView.OnTempChangeListener() {
            @Override
            public void onTempChanged(int newTemp) {
                Logger.logTagged("temp------------------------- " + newTemp);
                power = newTemp;
                sendPowerCommand();
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();
        ConfirmDialog.setOnConnectListener(this);
        // The countdown counts one second per tick, so the default grant of 1800 gives 30 minutes;
        // without the grant the start button goes to initSdk to obtain time.
        if (AppDefaults.grantDefaultTime) {
            remainingTime = 1800;
        } else {
            remainingTime = 0;
        }
        refreshTimeText();

        updateCountView();
        power = 10;
        // running is still false here, so this call sends no frame and adds no power point; it
        // only leaves power at 10.
        sendPowerCommand();
        mode = 1;
        updateModeView();
        // Queued at once, and sent again in onConnected so the device matches the shown mode once
        // a connection exists.
        sendCommand("55 AA 06 00 0F 31 02 07 00 0D 84");

        // Only one tick source is started per initListener call; the ticks arrive every second but
        // change nothing until running is true.
        startTimer();

        modeOneCount = 0;
        modeTwoCount = 0;
        updateCountView();

        // The record and both point lists are shared by the tick handler, startSession,
        // stopSession and logRecordTick; DJM_GET_TIME replaces all three with new ones.
        record = new DjmOperationRecord();
        powerRecord = new ArrayList<>();
        temperatureRecord = new ArrayList<>();

    }

    @Override
    public void lazyLoad() {
        Logger.logDebug("TAG", " Fragment懒加载 ----- DjmCbxdyPhyFragment  ");
        // A fresh client is set up with the device name stored under device_code, and scanning
        // starts at the end of this method.
        running = false;
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                // The address is stored without colons and upper-cased, for example
                // aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF; startSession copies this device_id into
                // the record.
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());

                // Other screens are told through their own handlers with fixed message codes; each
                // notice is skipped when that screen's static instance is null.
                DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                if (djmAboutActivity != null) {
                    djmAboutActivity.handler.sendEmptyMessage(458753);
                }
                DjmSetFragment djmSetFragment = DjmSetFragment.instance;
                if (djmSetFragment != null) {
                    djmSetFragment.handler.sendEmptyMessage(524289);
                }
                ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_text_bluetooth_connected_successfully));

                // After the two fixed frames, the current mode frame is re-sent so the device
                // takes the mode already shown in the UI.
                sendCommand("55 AA 05 00 0F 33 02 18 3F F2");
                sendCommand("55 AA 05 00 0F 33 02 16 FB 73");

                updateModeView();

                if (mode == 1) {
                    sendCommand("55 AA 06 00 0F 31 02 07 00 0D 84");
                } else if (mode == 2) {
                    sendCommand("55 AA 06 00 0F 31 02 07 01 CD 45");
                }
                LocationHelper.startLocation(getActivity());
                DjmBluetoothActivity djmBluetoothActivity = DjmBluetoothActivity.instance;
                if (djmBluetoothActivity != null) {
                    djmBluetoothActivity.handler.sendEmptyMessage(393222);
                }

            }

            @Override
            public void onDisconnect() {
                // On disconnect the connect dialog is offered again and stored device data is
                // cleared; both handle counts become "0", so the 40000 checks in the handler stop
                // matching until new counts are stored.
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                Logger.logDebug("TAG", "---已断开");
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                PrefsStore.putString("k8_cbxdy_handle_a_count", "0");
                PrefsStore.putString("k8_cbxdy_handle_b_count", "0");

                DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                if (djmAboutActivity != null) {
                    djmAboutActivity.handler.sendEmptyMessage(458755);
                }
                DjmSetFragment djmSetFragment = DjmSetFragment.instance;
                if (djmSetFragment != null) {
                    djmSetFragment.handler.sendEmptyMessage(524290);
                }
                updateCountView();
                // Stopping goes through the handler so stopSession and its view changes run on the
                // main thread.
                handler.sendEmptyMessage(DJM_CBXDY_STOP_THERAPY);
                DjmBluetoothActivity djmBluetoothActivity = DjmBluetoothActivity.instance;
                if (djmBluetoothActivity != null) {
                    djmBluetoothActivity.handler.sendEmptyMessage(393220);
                }

            }

            @Override
            public void onScanOvertime() {
                // Only logged; no new scan is started here.
                Logger.logDebug("TAG", "---连接超时");
            }

            @Override
            public void onResponse(byte[] bytes) {
                String hex = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + hex);
                // Spaces are removed so that splitting on the 55AA header works on one continuous
                // hex string.
                hex = hex.replace(" ", "");

            // 以 55AA 为帧头拆分数据，不完整的帧留到下次拼接
            try {
                // Example: with pendingData "0600" and a chunk "0F3155AA0500AB", the head "0F31"
                // is joined as 55AA0600 0F31 and parsed, then 55AA0500AB is parsed in the loop. A
                // join that forms a header across the old boundary, such as a pending tail ending
                // in 55 and a head starting with AA, splits into three pieces, and both frames are
                // parsed.
                if (hex.contains("55AA")) {
                    String[] strs = hex.split("55AA");
                    // Java's split drops trailing empty strings, so a chunk that is exactly 55AA
                    // yields an empty array; nothing is parsed and pendingData keeps its old
                    // value.
                    if (strs.length > 0) {
                        String head = strs[0];
                        // A chunk that starts with 55AA gives an empty first piece, so the old
                        // pendingData is not joined; it is overwritten by the tail check below.
                        if (!TextUtils.isEmpty(head)) {
                            head = "55AA" + pendingData + head;
                            pendingData = "";
                            Logger.logDebug("TAG", "拼接起来的数据 ------ " + head);
                            String[] strs2 = head.split("55AA");
                            if (strs2.length == 2) {
                                FrameParser.parseFrame("55AA" + strs2[1]);
                            } else if (strs2.length == 3) {
                                FrameParser.parseFrame("55AA" + strs2[1]);
                                FrameParser.parseFrame("55AA" + strs2[2]);
                            }
                        }

                        for (int i = 1; i < strs.length; i++) {
                            Logger.logDebug("strs[" + i + "]", strs[i]);
                            FrameParser.parseFrame("55AA" + strs[i]);
                        }
                        // The last piece has already gone to parseFrame in the loop; it is also
                        // kept as pendingData when it fails CodeValidator, so the next chunk can
                        // complete it. A chunk ending in 55AA clears pendingData.
                        if (strs.length > 1 && !hex.endsWith("55AA") && !CodeValidator.isValid("55AA" + strs[strs.length - 1])) {
                            pendingData = strs[strs.length - 1];
                        } else {
                            pendingData = "";
                        }

                    }
                } else {
                    // A chunk without any header is treated as a continuation: it is appended and
                    // the whole buffer is tried as one frame, staying pending until CodeValidator
                    // accepts it.
                    pendingData += hex;
                    String frame = "55AA" + pendingData;
                    if (CodeValidator.isValid(frame)) {
                        FrameParser.parseFrame(frame);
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
    protected void onVerificationResult(int code) {
        super.onVerificationResult(code);
        // Code 0 stores 1800 seconds; for any code the DJM_GET_TIME message reloads remainingTime
        // from storage and starts a new record.
        if (code == 0) {
            PrefsStore.putString("remaining_time", "1800");
        }
        handler.sendEmptyMessage(DJM_GET_TIME);
    }

    @Override
    public void onConfirm() {
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    /**
     * Tail of received hex that has not yet formed a valid frame; only onResponse reads or writes
     * it.
     */
    String pendingData = "";
    /**
     * Only written to the log in the DJM_CBXDY_START_THERAPY_SUCCESS case.
     */
    public int elapsedTimeLog = 0;
    /**
     * Seconds left, lowered by one for each tick while running; back, start and the tick handler
     * all check it.
     */
    public int remainingTime;
    /**
     * Last strength value; sent as two hex digits and written to the record and the power points.
     */
    private int power;
    /**
     * Either 1 or 2; updateModeView and updateCountView leave the views unchanged for any other
     * value. It is also stored as the y value of temperatureRecord and as the record's
     * temperature.
     */
    private int mode;
    private boolean running;
    /**
     * Counts of DJM_UPDATE_TYPEA_TV and DJM_UPDATE_TYPEB_TV messages; the strength control shows
     * the count for the current mode.
     */
    private int modeOneCount;
    private int modeTwoCount;

    /**
     * Built on the first tick that plays a sound and rebuilt whenever soundId is 0.
     */
    private SoundPool soundPool = null;
    private int soundId = 0;
    private ScheduledExecutorService scheduler;
    /**
     * One thread handles every write and the final close, so frames leave in the order sendCommand
     * queued them.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    public String cid = null;
    public DjmOperationRecord record;
    /**
     * Seconds run in the current record; the x value of every point and the time saved in the
     * record. DJM_GET_TIME resets it to 0.
     */
    public int elapsedSeconds = 0;
    /**
     * Serialized with Gson into the record each time it is saved or uploaded.
     */
    public ArrayList<Points> powerRecord = null;
    public ArrayList<Points> temperatureRecord = null;
    /**
     * Counts ticks while running so that logRecordTick saves every 20th one.
     */
    private int logTypeCounter = 0;
    /**
     * The message codes this handler switches on; senders outside this class reach the handler
     * through the static instance.
     */
    public static final int DJM_CBXDY_DETAIL_THERAPY_TIME = 1110;
    public static final int DJM_CBXDY_START_THERAPY = 393222;
    public static final int DJM_CBXDY_STOP_THERAPY = 393232;
    public static final int DJM_CBXDY_START_THERAPY_SUCCESS = 393233;
    public static final int DJM_GET_TIME = 393234;
    public static final int DJM_SET_MODEL = 393235;
    public static final int DJM_HANDLE_A_NO_PAPER = 393236;
    public static final int DJM_UPDATE_TYPEA_TV = 393237;
    public static final int DJM_UPDATE_TYPEB_TV = 393238;
    public static final int DJM_SET_TYPE_A = 393239;
    public static final int DJM_SET_TYPE_B = 393240;
    public static final int DJM_SET_POWER = 393241;
    public static final int DJM_CBXDY_CLEAR_TIME = 393248;
    public static final int DJM_CBXDY_CHECK_VERSION = 393250;


    /**
     * Bound to the main looper, so ticks from the scheduler thread and messages from the Bluetooth
     * callbacks update views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DJM_CBXDY_DETAIL_THERAPY_TIME:
                    if (running && remainingTime > 0) {
                        // Both checks use the count before it is raised: sound plays at
                        // elapsedSeconds 0, 3, 6, and a power point is taken at 0, 40, 80.
                        if (elapsedSeconds % 3 == 0) {
                            try {
                                if (null == soundPool || soundId == 0) {
                                    soundPool = new SoundPool(10, 3, 5);
                                    soundId = soundPool.load(getActivity(), R.raw.therapystartstop, 1);
                                }
                                soundPool.play(soundId, 1, 1, 0, 0, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (elapsedSeconds % 40 == 0) {
                            recordPower();
                        }
                        elapsedSeconds++;
                        remainingTime--;
                        refreshTimeText();
                        logRecordTick();
                    }
                    // Checked after the decrement, so the tick that takes remainingTime from 1 to
                    // 0 also stops the session, shows the toast and syncs the record.
                    if (remainingTime <= 0 && running) {
                        stopSession();
                        ToastUtil.showToastFresh(getActivity(), getString(R.string.djm_text_therapy_over_time));
                        RecordSync.syncRecord(getContext(), record);
                    }
                    break;
                case DJM_CBXDY_START_THERAPY:
                    // Guarded so that a repeated start message does not restart the session or run
                    // the upload check again.
                    if (!running) {
                        startSession();
                    }
                    break;
                case DJM_CBXDY_STOP_THERAPY:
                    stopSession();
                    break;
                case DJM_CBXDY_START_THERAPY_SUCCESS:
                    Logger.logDebug("TAG", "GET_TIME   -----------  " + elapsedTimeLog);

                    Logger.logDebug("TAG", "remaining_time   -----------  " + remainingTime);
                    refreshTimeText();

                    break;
                case DJM_GET_TIME:
                    Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                    // parseInt throws NumberFormatException for an empty or non-numeric stored
                    // value, and nothing here catches it.
                    remainingTime = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                    refreshTimeText();
                    // Marks the new record as not uploaded, so the next startSession uploads it
                    // once; counts and elapsed time restart from 0.
                    PrefsStore.putString("record_isupload", "false");
                    record = new DjmOperationRecord();
                    powerRecord = new ArrayList<>();
                    temperatureRecord = new ArrayList<>();
                    elapsedSeconds = 0;
                    modeOneCount = 0;
                    modeTwoCount = 0;
                    updateCountView();
                    break;
                case DJM_SET_MODEL:
                    onConfirm();
                    break;
                case DJM_HANDLE_A_NO_PAPER:
                    // Counts are compared as the exact text "40000"; "39999" does nothing. A and B
                    // are checked separately, so both can stop the session and each can show its
                    // own dialog; its cancel button sends the matching DJM_SET_TYPE message.
                    if ("40000".equalsIgnoreCase(PrefsStore.getString2("k8_cbxdy_handle_a_count"))) {
                        stopSession();
                        final CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                        final CommonDialog dialog = builder.create();
                        builder.messageView.setText(getString(R.string.djm_paper_not_enough_switch_automatically_a));
                        builder.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.sendEmptyMessage(DJM_SET_TYPE_A);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    if ("40000".equalsIgnoreCase(PrefsStore.getString2("k8_cbxdy_handle_b_count"))) {
                        stopSession();
                        final CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                        final CommonDialog dialog = builder.create();
                        builder.messageView.setText(getString(R.string.djm_paper_not_enough_switch_automatically_b));
                        builder.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.sendEmptyMessage(DJM_SET_TYPE_B);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                case DJM_UPDATE_TYPEA_TV:
                    // Raise and show the count first, then run the same 40000 check as
                    // DJM_HANDLE_A_NO_PAPER for handle A.
                    modeOneCount++;
                    updateCountView();
                    if ("40000".equalsIgnoreCase(PrefsStore.getString2("k8_cbxdy_handle_a_count"))) {
                        stopSession();
                        final CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                        final CommonDialog dialog = builder.create();
                        builder.messageView.setText(getString(R.string.djm_paper_not_enough_switch_automatically_a));
                        builder.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.sendEmptyMessage(DJM_SET_TYPE_A);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                case DJM_UPDATE_TYPEB_TV:
                    // Same as the A case, using handle B's stored count and the B dialog.
                    modeTwoCount++;
                    updateCountView();
                    if ("40000".equalsIgnoreCase(PrefsStore.getString2("k8_cbxdy_handle_b_count"))) {
                        stopSession();
                        final CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                        final CommonDialog dialog = builder.create();
                        builder.messageView.setText(getString(R.string.djm_paper_not_enough_switch_automatically_b));
                        builder.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.sendEmptyMessage(DJM_SET_TYPE_B);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                case DJM_SET_TYPE_A:
                    // Fixed frames sent when the cancel button of the matching dialog is pressed.
                    sendCommand("55 AA 07 00 0F 31 02 13 0A 01 CB 4B");
                    break;
                case DJM_SET_TYPE_B:
                    sendCommand("55 AA 07 00 0F 31 02 13 0B 01 5B 4A");
                    break;
                case DJM_SET_POWER:
                    break;
                case DJM_CBXDY_CLEAR_TIME:
                    break;
                case DJM_CBXDY_CHECK_VERSION:
                    PrefsStore.getString2("software_version");
                    break;
            }
        }
    };


    /**
     * Adds a point (elapsedSeconds, mode) unless the last point has the same x and y; startSession
     * and stopSession in the same second with the same mode therefore leave one point.
     */
    private void recordTemperature() {
        if (temperatureRecord.size() >= 1) {
            if (mode == temperatureRecord.get(temperatureRecord.size() - 1).getY() && elapsedSeconds == temperatureRecord.get(temperatureRecord.size() - 1).getX()) {
                return;
            }
        }
        Points points = new Points();
        points.setX(elapsedSeconds);
        points.setY(mode);
        temperatureRecord.add(points);
    }

    private void recordPower() {
        if (powerRecord.size() >= 1) {
            // When the last point differs, a point at the new x with the old y is added first,
            // making a step: last (0,10) with power 30 at 40 seconds adds (40,10) then (40,30).
            // With power still 10 at 40 seconds, (40,10) is added twice.
            if (power == powerRecord.get(powerRecord.size() - 1).getY() && elapsedSeconds == powerRecord.get(powerRecord.size() - 1).getX()) {
                return;
            } else if (powerRecord.size() >= 1) {
                Points i = new Points();
                i.setX(elapsedSeconds);
                i.setY(powerRecord.get(powerRecord.size() - 1).getY());
                powerRecord.add(i);
            }
        }
        Points points = new Points();
        points.setX(elapsedSeconds);
        points.setY(power);
        powerRecord.add(points);
    }

    /**
     * Sets both check boxes and swaps all four images for the chosen mode, then shows that mode's
     * count.
     */
    private void updateModeView() {
        switch (mode) {
            case 1: {
                modeOneCheck.setChecked(true);
                modeTwoCheck.setChecked(false);
                modeOneIcon.setImageResource(R.drawable.cbxdy_mode1);
                modeOneIndicator.setImageResource(R.drawable.cbxdy_point_a_w);
                modeTwoIcon.setImageResource(R.drawable.cbxdy_mode_2);
                modeTwoIndicator.setImageResource(R.drawable.cbxdy_point_b_g);
                updateCountView();
                return;
            }
            case 2: {
                modeOneCheck.setChecked(false);
                modeTwoCheck.setChecked(true);
                modeOneIcon.setImageResource(R.drawable.cbxdy_mode_3);
                modeOneIndicator.setImageResource(R.drawable.cbxdy_point_a_g);
                modeTwoIcon.setImageResource(R.drawable.cbxdy_mode_4);
                modeTwoIndicator.setImageResource(R.drawable.cbxdy_point_b_w);
                updateCountView();
                return;
            }
            default:
                return;
        }
    }

    private void updateCountView() {
        switch (mode) {
            case 1: {
                strengthControl.setCount(modeOneCount);
                return;
            }
            case 2: {
                strengthControl.setCount(modeTwoCount);
                return;
            }
            default:
                return;
        }
    }

    private void sendPowerCommand() {
        // Power becomes two upper-case hex digits before CommandBuilder builds the frame: 10 gives
        // A, padded to 0A, and 80 gives 50. Only a running session sends a frame and records a
        // point.
        String hexStr = "";
        if (running) {
            hexStr = Integer.toHexString(power).toUpperCase();
            if (hexStr.length() < 2) {
                hexStr = "0" + hexStr;
            }
            hexStr = CommandBuilder.buildCommand("06 00 0F 31 02 06" + hexStr);
            sendCommand(hexStr);
            recordPower();
        }
    }

    private void refreshTimeText() {
        // remainingTime is passed as a count of seconds.
        String format = DateFormatter.formatHms(remainingTime);
        timeText.setText(format);
    }

    private void startTimer() {
        // One fixed-rate task posts a tick after one second and then every second; the field keeps
        // only the newest scheduler, which onDestroy shuts down.
        scheduler = Executors.newScheduledThreadPool(10);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                DjmCbxdyPhyFragment.this.handler.sendEmptyMessage(DJM_CBXDY_DETAIL_THERAPY_TIME);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Points are taken at the current second so the charts begin where this run begins.
     */
    private void startSession() {
        startButton.setBackgroundResource(R.drawable.record_stop_pic);
        running = true;
        sendPowerCommand();
        recordTemperature();
        recordPower();
        // Uploads only while record_isupload is "false", then sets it to "true", so pausing and
        // restarting the same record does not upload it again. An empty operator name or unique
        // number is sent as "0".
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String op_name = PrefsStore.getString2("djm_emp_name");
            String uniquenumber = PrefsStore.getString2("djm_uniquenumber");

            op_name = TextUtils.isEmpty(op_name) ? "0" : op_name;
            uniquenumber = TextUtils.isEmpty(uniquenumber) ? "0" : uniquenumber;

            record.setCustomerID(PrefsStore.getString2("client_id"));
            record.setOrdernumber(PrefsStore.getString2("verification"));
            record.setOptionname(op_name);
            record.setOpid(uniquenumber);

            record.setClientname(PrefsStore.getString2("client_name"));
            record.setShopid(PrefsStore.getString2("shopid"));
            record.setNumber(PrefsStore.getString2("consumable_number"));
            record.setTime(String.valueOf(elapsedSeconds));
            record.setDate(String.valueOf(System.currentTimeMillis()));
            record.setPower(String.valueOf(power));
            record.setTemperature(String.valueOf(mode));
            record.setTemperatureRecord(new Gson().toJson(temperatureRecord));
            record.setPowerRecord(new Gson().toJson(powerRecord));

            record.setDeviceid(PrefsStore.getString2("device_id"));
            record.setDevicecode(PrefsStore.getString2("device_code"));

            RecordSync.uploadNewRecord(getContext(), record);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * Called on user stop, disconnect, a 40000 handle count, timeout and onDestroy. It closes the
     * charts at the current second, fills in the stored record_cid, saves locally, and queues the
     * stop frame.
     */
    private void stopSession() {
        startButton.setBackgroundResource(R.drawable.record_start_pic);
        running = false;
        recordTemperature();
        recordPower();
        record.setCid(PrefsStore.getString2("record_cid"));
        record.setTime(String.valueOf(elapsedSeconds));
        record.setPower(String.valueOf(power));
        record.setTemperature(String.valueOf(mode));
        record.setTemperatureRecord(new Gson().toJson(temperatureRecord));
        record.setPowerRecord(new Gson().toJson(powerRecord));
        RecordSync.saveLocalRecord(getContext(), record);
        sendCommand("55 AA 06 00 0F 31 02 02 00 5D 87");
    }

    /**
     * Runs once per running tick; every 20th call saves the record locally unless fewer than 20
     * seconds remain. At tick 20 with 25 seconds left it saves, and with 15 left it skips, since
     * the save at 0 comes from stopSession.
     */
    private void logRecordTick() {
        Logger.logDebug("TAG", "typeTime------" + logTypeCounter);
        logTypeCounter++;
        if (logTypeCounter % 20 == 0) {
            if (remainingTime < 20) {
                return;
            }
            record.setCid(PrefsStore.getString2("record_cid"));
            record.setTime(String.valueOf(elapsedSeconds));
            record.setPower(String.valueOf(power));
            record.setTemperature(String.valueOf(mode));
            record.setTemperatureRecord(new Gson().toJson(temperatureRecord));
            record.setPowerRecord(new Gson().toJson(powerRecord));
            RecordSync.saveLocalRecord(getContext(), record);

        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2184) {
            // Only the first grant result is checked; a granted permission starts the scan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bleClient.startScan();
            } else {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.permission_request_failed));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with these codes reports code 1, which reloads the stored time without storing
        // 1800.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onDestroy() {
        // stopSession queues the stop frame before close is queued, and both run on the same
        // single thread, so the stop frame is written before the client closes. shutdown lets
        // queued tasks finish.
        try {
            stopSession();
            RecordSync.uploadPendingRecords(getActivity());
            final BleClient client = bleClient;
            writeExecutor.execute(() -> {
                try {
                    if (client != null) {
                        client.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            writeExecutor.shutdown();
            instance = null;
            if (this.scheduler != null) {
                this.scheduler.shutdown();
                this.scheduler = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * After onDestroy shuts the executor down, execute throws RejectedExecutionException, which is
     * caught here, and the command is dropped.
     */
    public void sendCommand(String command) {
        try {
            // A single writer thread keeps the 80 ms spacing in writeBytes off the main
            // thread and sends commands in order.
            writeExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    String m = command;
                    m = m.replace(" ", "");
                    Logger.logDebug("写入串口数据", m);
                    byte[] bytes = HexUtil.hexToBytes(m);
                    writeBytes(bytes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBytes(byte[] bytes) {
        try {
            Thread.sleep(80);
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

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG", "   -----------  onPause()");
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

}
