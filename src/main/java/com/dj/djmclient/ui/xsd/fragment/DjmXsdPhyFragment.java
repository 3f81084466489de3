/*
 * Runs a timed session on a Bluetooth device and records it. lazyLoad creates the BleClient and
 * scans; on connection it sends an initial hex command and starts location. A scheduler posts
 * message 1110 every second to a main-looper handler, which counts down remainingTime, beeps,
 * saves the record periodically and stops at zero. Message 393222 begins recording and 393234
 * reloads the time from preferences, and other screens post these codes through the static
 * instance. Incoming notification bytes are rebuilt into "55AA"-prefixed hex frames and passed to
 * DataDispatcher. The record is uploaded once when a session starts and saved locally on stop,
 * every 20 ticks and in onDestroy.
 */
package com.dj.djmclient.ui.xsd.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.config.AppDefaults;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import dispatch.DataDispatcher;
import app.storage.RecordSync;
import app.util.CodeValidator;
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
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.xsd.widget.XsdRemainTimeView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DjmXsdPhyFragment extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    /**
     * Set in initView and cleared in onDestroy. Other screens post handler messages through it and
     * must check for null.
     */
    public static DjmXsdPhyFragment instance = null;
    /**
     * Holds the trailing hex of a frame that did not validate, without its "55AA" prefix, until
     * the next notification completes it.
     */
    String cache = "";
    public int elapsedTime = 0;//统计计时器任务运行了多长时间
    private ScheduledExecutorService scheduler;//计时器
    private SoundPool soundPool = null;//播放声音
    private int soundId = 0;//播放声音
    public BleClient bleClient;//蓝牙连接
    public String cachedCode = null;
    /**
     * True between startRecording and stopRecording. Ticks that arrive while false are dropped.
     */
    private boolean running;
    public DjmOperationRecord record;
    /**
     * Counted in ticks, one per second, and set from the "remaining_time" preference by message
     * 393234.
     */
    public int remainingTime;//剩余多少时间
    /**
     * Ticks that ran with time left. Stored as the record's time and reset for each new record.
     */
    public int tickCount = 0;//统计计时器任务运行了多少次数
    /**
     * Denominator of the progress view. Message 393234 sets it equal to remainingTime, so a
     * freshly loaded session shows a full bar.
     */
    public int totalTime = 900;
    private TextView backButton;
    private XsdRemainTimeView remainTimeView;
    private ImageButton toggleButton;
    /**
     * Counts ticks for periodic saving and is never reset. Only multiples of 20 trigger a save.
     */
    private int typeTime = 0;
    /**
     * Volatile because it is written on the caller's thread and read in onDestroy. Only the most
     * recently started command thread is kept.
     */
    private volatile Thread commandThread;

    @NonNull
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 393222://开始
                    // Ignoring a start while already running avoids resetting the button and
                    // running the upload check twice.
                    if (!running) {
                        startRecording();
                    }
                    break;
                case 393232://停止

                    stopRecording();
                    break;
                case 393233:
                    Logger.logDebug("TAG", "GET_TIME   -----------  " + elapsedTime);
                    Logger.logDebug("TAG", "remaining_time   -----------  " + remainingTime);
                    updateProgress();
                    break;
                case 393234:
                    String remainingTimeStr = PrefsStore.getString2("remaining_time");
                    Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + remainingTimeStr);
                    // The stored value must be a decimal integer. An empty or missing preference
                    // makes parseInt throw here, and there is no catch.
                    remainingTime = Integer.parseInt(remainingTimeStr);
                    totalTime = remainingTime;
                    updateProgress();
                    // Marking the record as not uploaded lets the next startRecording fill in and
                    // upload this new record exactly once.
                    PrefsStore.putString("record_isupload", "false");
                    record = new DjmOperationRecord();
                    tickCount = 0;
                    break;
                case 393235:
                    onConfirm();
                    break;
                case 393250:
                    PrefsStore.getString2("software_version");
                    break;
                case 1110:
                    if (!running) {
                        return;
                    }
                    if (remainingTime > 0) {
                        // Beeps on ticks 0, 3, 6 and so on. For example, tickCount 0 beeps while 1
                        // and 2 do not, and tickCount is raised after the check.
                        if (tickCount % 3 == 0) {
                            try {
                                // The SoundPool is built and the sound loaded on first use, and
                                // rebuilt whenever load returned 0.
                                if (soundPool == null || soundId == 0) {
                                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                    soundId = soundPool.load(getActivity(), 2131755013, 1);
                                }
                                soundPool.play(soundId, 1, 1, 0, 0, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        tickCount++;
                        // Fast mode takes 30 per tick and clamps at 0, so 900 runs out in 30
                        // ticks. Normal mode takes 1, so 1800 lasts 1800 ticks.
                        if (AppDefaults.fastCountdown) {
                            remainingTime -= 30;
                            if (remainingTime <= 0) {
                                remainingTime = 0;
                            }
                        } else {
                            remainingTime--;
                        }
                        updateProgress();
                        saveRecordPeriodically();
                    }
                    //时间到了，停止
                    if (remainingTime <= 0 && running) {
                        stopRecording();
                        //toast提示
                        ToastUtil.showToastFresh(getActivity(), getString(2131821743));
                        //上传未上传的最新记录
                        RecordSync.syncRecord(getContext(), record);
                    }
                    break;
            }
        }
    };

    private void startTimer() {
        // The first post comes after one second, then one every second until onDestroy shuts the
        // pool down. It runs even when no session is active.
        scheduler = Executors.newScheduledThreadPool(10);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1110);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void startRecording() {
        // The record is filled and uploaded only while "record_isupload" is "false", and the flag
        // is then set to "true". A later restart of the same record therefore does not upload it
        // again. An empty employee name or number is sent as "0".
        toggleButton.setBackgroundResource(2131231636);
        running = true;
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String empName = PrefsStore.getString2("djm_emp_name");
            String uniqueNumber = PrefsStore.getString2("djm_uniquenumber");
            empName = TextUtils.isEmpty(empName) ? "0" : empName;
            uniqueNumber = TextUtils.isEmpty(uniqueNumber) ? "0" : uniqueNumber;
            record.setCustomerID(PrefsStore.getString2("client_id")); //客户编号
            record.setOrdernumber(PrefsStore.getString2("verification"));//流水编号
            record.setOptionname(empName);//员工姓名
            record.setOpid(uniqueNumber);//员工编号
            record.setClientname(PrefsStore.getString2("client_name")); //客户姓名
            record.setShopid(PrefsStore.getString2("shopid"));//门店ID
            record.setNumber(PrefsStore.getString2("consumable_number")); //消耗品编码
            record.setTime(String.valueOf(tickCount));//时间
            record.setDate(String.valueOf(System.currentTimeMillis()));//开始时间点
            record.setDeviceid(PrefsStore.getString2("device_id")); //主板连接成功的蓝牙MAC
            record.setDevicecode(PrefsStore.getString2("device_code"));//主板蓝牙名字
            RecordSync.uploadNewRecord(getContext(), record);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    private void stopRecording() {
        // Needs toggleButton and record to be set. It saves the record locally with the current
        // tick count and cid, then sends a fixed hex command to the device.
        toggleButton.setBackgroundResource(2131231633);
        running = false;
        record.setCid(PrefsStore.getString2("record_cid"));
        record.setTime(String.valueOf(tickCount));
        RecordSync.saveLocalRecord(getContext(), record);
        sendCommand("55 AA 06 00 1E 31 02 02 00 5E 7B");
    }

    private void saveRecordPeriodically() {
        Logger.logDebug("TAG", "typeTime------" + typeTime);
        typeTime++;
        // With time left, the record is saved only on every 20th call. For example typeTime 20 and
        // 40 save, while 21 returns.
        if (typeTime % 20 != 0) {
            return;
        }
        // Saving is also skipped once fewer than 20 ticks remain.
        if (remainingTime < 20) {
            return;
        }
        record.setCid(PrefsStore.getString2("record_cid"));
        record.setTime(String.valueOf(tickCount));
        RecordSync.saveLocalRecord(getContext(), record);
    }

    @Override
    protected int getLayoutId() {
        return 2131493074;
    }

    @Override
    public void initData() {
        super.initData();
        // Registers this fragment so that confirming the dialog calls onConfirm, which scans
        // again.
        ConfirmDialog.setOnConnectListener(this);
        // Fast mode starts with 900 ticks so the countdown can run at once. Otherwise it starts at
        // 0, and the toggle asks for verification first.
        if (AppDefaults.fastCountdown) {
            remainingTime = 900;
        } else {
            remainingTime = 0;
        }
        updateProgress();
        startTimer();

        record = new DjmOperationRecord();
    }

    @Override
    public void initListener() {
        super.initListener();
        RenewManager.getInstance().setCallback(this);
        backButton.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View v) {
                // Mirrors the activity's back handling: with time left a prompt is shown,
                // otherwise the activity finishes.
                if (instance != null && remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }

            }
        });
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When connected, a running session stops. With no time left, verification is
                // requested. Otherwise a fixed hex command is sent, and recording itself begins
                // only when message 393222 arrives. When not connected, it shows a toast while
                // scanning, or else the confirm dialog.
                if (bleClient.isConnected()) {
                    if (running) {
                        stopRecording();
                    } else {
                        if (remainingTime <= 0) {
                            //请求验证
                            initSdk(getActivity());
                        } else {
                            sendCommand("55 AA 06 00 1E 31 02 02 01 9E BA");
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(2131820681));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }

                }


            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Publishing the instance here makes the handler reachable before initData and lazyLoad
        // run.
        instance = this;
        backButton = getRootView().findViewById(R.id.xsd_phy_frag_return_button);
        toggleButton = getRootView().findViewById(R.id.xsd_phy_frag_toggle_button);
        remainTimeView = getRootView().findViewById(R.id.xsd_phy_frag_rtv);

    }

    private void updateProgress() {
        remainTimeView.setProgress(remainingTime, totalTime);
    }

    @Override
    public void lazyLoad() {
        // Each call builds a new BleClient. The primary device name comes from the "device_code"
        // preference and the second name is fixed.
        running = false;
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));//主板蓝牙名字
        bleClient.setScondBluetoothName("DHA02-1");//二级蓝牙名字
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                // The MAC is stored without colons and in upper case as "device_id", which
                // startRecording copies into the record.
                String macAddress = bleClient.getDeviceAddress().replace(":", "").toUpperCase();
                PrefsStore.putString("device_id", macAddress);//主板蓝牙MAC
                // 蓝牙连接状态更新
                DjmAboutActivity aboutActivity = DjmAboutActivity.instance;
                if (aboutActivity != null) {
                    aboutActivity.handler.sendEmptyMessage(458753);
                }
                DjmSetFragment setFragment = DjmSetFragment.instance;
                if (setFragment != null) {
                    setFragment.handler.sendEmptyMessage(524289);
                }
                ToastUtil.showToastFresh(getActivity(), getString(2131820547));
                // The About, Set and Bluetooth screens are told about the connection only if they
                // are live. A fixed hex command is then sent and location tracking started.
                sendCommand("55 AA 05 00 1E 33 02 18 03 F7");
                //开启定位
                LocationHelper.startLocation(getActivity());
                DjmBluetoothActivity bluetoothActivity = DjmBluetoothActivity.instance;
                if (bluetoothActivity != null) {
                    bluetoothActivity.handler.sendEmptyMessage(393222);
                }
            }

            @Override
            public void onDisconnect() {
                if (getActivity() != null) {
                    // Clears the device preferences, notifies any live screens, and posts 393232
                    // so an active session is stopped and saved.
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                Logger.logDebug("TAG", "---已断开");
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                // 蓝牙断开状态更新
                DjmAboutActivity aboutActivity = DjmAboutActivity.instance;
                if (aboutActivity != null) {
                    aboutActivity.handler.sendEmptyMessage(458755);
                }
                DjmSetFragment setFragment = DjmSetFragment.instance;
                if (setFragment != null) {
                    setFragment.handler.sendEmptyMessage(524290);
                }
                handler.sendEmptyMessage(393232);
                DjmBluetoothActivity bluetoothActivity = DjmBluetoothActivity.instance;
                if (bluetoothActivity != null) {
                    bluetoothActivity.handler.sendEmptyMessage(393220);
                }
            }

            @Override
            public void onResponse(byte[] bytes) {
                String msg = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + msg);
                msg = msg.replace(" ", "");
                try {
                    // A notification starting with the marker begins a new frame, so any leftover
                    // partial is dropped.
                    if (msg.startsWith("55AA")) {
                        cache = "";
                    }
                    if (msg.contains("55AA")) {
                        // For example, "55AA0102" splits into "" and "0102", and "55AA0102" is
                        // dispatched. Java's split drops trailing empty pieces, so a notification
                        // ending in "55AA" adds no piece for the marker.
                        String[] strs = msg.split("55AA");
                        if (strs.length > 0) {
                            String str = strs[0];
                            // Text before the first marker is the tail of the cached frame. It is
                            // joined as "55AA" + cache + tail and dispatched.
                            if (!TextUtils.isEmpty(str)) {
                                str = "55AA" + cache + str;
                                cache = "";
                                Logger.logDebug("TAG", "拼接起来的数据 ------ " + str);
                                String[] strs1 = str.split("55AA");
                                if (strs1.length == 2) {
                                    DataDispatcher.dispatch("55AA" + strs1[1]);
                                } else if (strs1.length == 3) {
                                    DataDispatcher.dispatch("55AA" + strs1[1]);
                                    DataDispatcher.dispatch("55AA" + strs1[2]);
                                }
                            }
                            for (int i = 1; i < strs.length; i++) {
                                Logger.logDebug("strs[" + i + "]", strs[i]);
                                DataDispatcher.dispatch("55AA" + strs[i]);
                            }
                            // The last piece has already been dispatched. If it fails validation
                            // it is also kept, so the next notification can complete it.
                            if (!CodeValidator.isValid("55AA" + strs[strs.length - 1])) {
                                cache = strs[strs.length - 1];
                            }
                        }
                    } else {
                        // A notification with no marker is appended to the cache. For example,
                        // cache "0102" plus "0304" dispatches "55AA01020304" once it validates.
                        cache = cache + msg;
                        String str = "55AA" + cache;
                        if (CodeValidator.isValid(str)) {
                            DataDispatcher.dispatch(str);
                            cache = "";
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
    protected void onVerificationResult(int errorCode) {
        super.onVerificationResult(errorCode);
        // Only code 0 stores 1800 ticks. Any code then posts 393234, which reloads whatever value
        // is stored and starts a new record.
        if (errorCode == 0) {
            PrefsStore.putString("remaining_time", "1800");
        }
        handler.sendEmptyMessage(393234);
    }

    /**
     * 写入数据
     *
     * @param command
     */
    public void sendCommand(final String command) {
        try {
            // Spaces are stripped and the hex is converted to bytes on a new thread, so the main
            // thread never waits on the write below.
            Thread thread = new Thread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {
                    String value = command.replace(" ", "");
                    Logger.logDebug("写入串口数据", value);
                    byte[] bytes = HexUtil.hexToBytes(value);
                    writeBytes(bytes);
                }
            });
            commandThread = thread;
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBytes(byte[] data) {
        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            BleClient client = bleClient;
            if (client != null) {
                client.writeData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 with result 17 is passed on as code 1, which grants no time but still reloads
        // the stored value.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onDestroy() {
        try {
            //上传当前信息
            stopRecording();
            RecordSync.uploadPendingRecords(getActivity());
            Thread pending = commandThread;
            if (pending != null) {
                try {
                    pending.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (bleClient != null) {
                    bleClient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the instance stops other screens from posting to this fragment. The
            // scheduler is then shut down so no further ticks are queued.
            instance = null;
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG", "   -----------  onPause()");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2184:
                // A value of 0 is PackageManager.PERMISSION_GRANTED. A grant restarts the scan,
                // and a denial shows a toast.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    bleClient.startScan();
                } else {
                    // 权限被拒绝，可以给用户显示一个对话框或提示信息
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
        // Called from the confirm dialog and from message 393235, and both start a new Bluetooth
        // scan.
        bleClient.startScan();
    }


    @Override
    public void onVerified(Context context) {
        // Passes the context on to the base class's permission check and verification step.
        checkPermissionsAndVerify(context);
    }
}
