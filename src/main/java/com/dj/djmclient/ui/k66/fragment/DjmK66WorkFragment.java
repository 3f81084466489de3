/*
 * Drives a K66 device from one screen over Bluetooth LE. It scans and connects, rebuilds incoming
 * hex frames that begin with 55AA and passes them to DataPacket, and queues outgoing commands on
 * one background thread. The switch starts or stops the device with the chosen mode, strength and
 * stall, but only once an order is open; opening an order sets the OrderCounter's remaining
 * seconds, and the counter then calls back updateFinishedCount and updateRemainingCount. Those
 * callbacks build step curves of (second, value) points for stall, strength and mode, upload a new
 * record at second 1, save it locally every 20 seconds and sync it when time runs out. Connection
 * state and the software version are shared through PrefsStore and pushed to other open screens
 * through their static handlers.
 */
package com.dj.djmclient.ui.k66.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;

import app.ble.BleCallback;
import app.ble.DataPacket;

import callback.TimeCallback;

import app.helper.BleCommandBuilder;

import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.device.model.ShotState;

import order.OrderCounter;

import app.command.Command;

import app.storage.RecordSync;

import app.util.DurationFormatter;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

/**
 * Acts as its own click listener, BLE data callback, counter callback and renewal callback, so
 * device, timer and UI events all land in this one object and share its fields; the counter
 * callbacks post their work to the main thread.
 */
public class DjmK66WorkFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback, TimeCallback, RenewManager.VerifyCallback {
    /**
     * Start/stop switch; its background is conform_yuan while the device has been started and yuan
     * after any stop.
     */
    @BindView(R.id.djm_dzjjy_phy_ib_switch)
    ImageButton djm_dzjjy_phy_ib_switch;


    /**
     * Strength is shown with a percent sign and stall as a bare number; each tap on a plus or
     * minus button changes the value by one, and no range check is made here.
     */
    @BindView(R.id.ib_strength_add)
    ImageButton ibStrengthAdd;
    @BindView(R.id.tv_strength)
    TextView tvStrength;
    @BindView(R.id.ib_strength_reduce)
    ImageButton ibStrengthReduce;
    @BindView(R.id.tv_label_strength)
    TextView tvLabelStrength;
    @BindView(R.id.tv_stall)
    TextView tvStall;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.ib_stall_add)
    ImageButton ibStallAdd;
    @BindView(R.id.tv_label_stall)
    TextView tvLabelStall;
    @BindView(R.id.ib_stall_reduce)
    ImageButton ibStallReduce;
    /**
     * Three mode buttons; the selected one gets the select background and the other two the plain
     * one.
     */
    @BindView(R.id.btnK66_fragment_mode_one)
    Button btnK66_fragment_mode_one;
    @BindView(R.id.btnK66_fragment_mode_two)
    Button btnK66_fragment_mode_two;
    @BindView(R.id.btnK66_fragment_mode_three)
    Button btnK66_fragment_mode_three;

    /**
     * Static, so it outlives this fragment instance; initBleClient replaces it on every run, and
     * writeToBle and restartScan check it for null.
     */
    public static BleClient bleClient;

    /**
     * Current strength and stall, both starting at 1; they feed the level command and are the y
     * values of the strength and stall curves.
     */
    ShotState levelSettings = new ShotState(1, 1);

    //秒表
    private OrderCounter timer;

    /**
     * Selected mode, 1 to 3; -1 means none is chosen yet, and the switch refuses to start while
     * mode is below 1.
     */
    private int mode = -1;
    private int verifyState;
    /**
     * Last remaining-seconds value delivered by the counter.
     */
    int remainingSeconds;

    /**
     * Stall curve: x is the finished second and y the stall. It stays null until startOrder
     * creates it, so every curve method needs an order to have been started first.
     */
    public ArrayList<Points> stallPoints = null;

    /**
     * Strength curve, same layout and lifetime as stallPoints.
     */
    public ArrayList<Points> strengthPoints = null;

    /**
     * Mode curve, same layout and lifetime; y is the mode number.
     */
    public ArrayList<Points> modePoints = null;
    /**
     * Created in lazyLoad, filled at second 1, refreshed every 20 seconds and completed when the
     * order time ends.
     */
    private DjmOperationRecord operationRecord;
    @BindView(R.id.btnPhyBack)
    ImageButton btnPhyBack;

    /**
     * Adds the current stall as a step. Example: with [(1,2),(20,2)] and stall changed to 3 at
     * second 35, the last y 2 differs from 3 and the last x 20 differs from 35, so (35,2) and then
     * (35,3) are added, giving a vertical step at 35. If the last point is already at the current
     * second, or the list has only one point, just the new value is added; before second 1 nothing
     * is added.
     */
    private void appendStallPoint() {
        // 添加点坐标
        if (timer.getFinishedCount() >= 1) {
            // 高档补齐
            if (stallPoints.size() > 1 && ((int) stallPoints.get(stallPoints.size() - 1).getY() != levelSettings.getStall())
                    && ((int) stallPoints.get(stallPoints.size() - 1).getX() != (timer.getFinishedCount()))) {

                Points points = new Points();
                points.setX(timer.getFinishedCount());
                points.setY(stallPoints.get(stallPoints.size() - 1).getY());

                stallPoints.add(points);
            }
            Points points1 = new Points();
            points1.setX(timer.getFinishedCount());
            points1.setY(levelSettings.getStall());
            stallPoints.add(points1);
        }
    }

    /**
     * Same step logic for the mode curve, but gated on the counter's remaining count being at
     * least 1 rather than on the finished count.
     */
    private void appendModePoint() {
        // 添加点坐标
        if (timer.getRemainingCount() >= 1) {
            // 高档补齐
            if (modePoints.size() > 1 && ((int) modePoints.get(modePoints.size() - 1).getY() != mode)
                    && ((int) modePoints.get(modePoints.size() - 1).getX() != (timer.getFinishedCount()))) {

                Points points = new Points();
                points.setX(timer.getFinishedCount());
                points.setY(modePoints.get(modePoints.size() - 1).getY());

                modePoints.add(points);
            }
            Points points1 = new Points();
            points1.setX(timer.getFinishedCount());
            points1.setY(mode);
            modePoints.add(points1);
        }
    }

    /**
     * Same step logic as appendStallPoint, applied to the strength curve.
     */
    private void appendStrengthPoint() {
        // 添加点坐标
        if (timer.getFinishedCount() >= 1) {
            // 高档补齐
            if (strengthPoints.size() > 1 && ((int) strengthPoints.get(strengthPoints.size() - 1).getY() != levelSettings.getStrength())
                    && ((int) strengthPoints.get(strengthPoints.size() - 1).getX() != (timer.getFinishedCount()))) {

                Points points = new Points();
                points.setX(timer.getFinishedCount());
                points.setY(strengthPoints.get(strengthPoints.size() - 1).getY());

                strengthPoints.add(points);
            }

            Points points1 = new Points();
            points1.setX(timer.getFinishedCount());
            points1.setY(levelSettings.getStrength());
            strengthPoints.add(points1);
        }
    }

    /**
     * Hex text after the last 55AA marker of the previous BLE chunk; it is joined to the next
     * chunk's leading fragment so that a frame split across chunks is rebuilt.
     */
    String pendingData = "";

    /**
     * True from the start sequence until any stop path; it decides whether level and mode changes
     * are sent and whether the end of time must stop the device.
     */
    boolean running = false;

    /**
     * Creates and configures the client and its listener before startScan, so that any event
     * raised by the scan already finds them.
     */
    private void initBleClient() {
        bleClient  = new BleClient();
        bleClient.init(getActivity());
        // Scans for the name saved under device_code, with K6 given as the second name.
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("K6");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                ConfirmDialog.dismissCurrent();
                // Stores the MAC address without colons in upper case, e.g. AA:BB:CC:DD:EE:FF
                // becomes AABBCCDDEEFF; the record at second 1 reads it back as deviceid.
                PrefsStore.putString("device_id",
                        bleClient.getDeviceAddress().replace(":", "").toUpperCase());//存储蓝牙ID
                Logger.logDebug("test", "DEVICE_ID------------------" + PrefsStore.getString2("device_id"));
                // Other screens are told through their own handlers, and each static instance is
                // null-checked before use.
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                LocationHelper.startLocation(getActivity());
                ToastUtil.showToastFresh(getContext(), getString(R.string.connected));
                if (DjmBluetoothActivity.instance != null) {
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(393222);
                }
                // Queries the device on every connect; onDataReceived stores the software version
                // when a reply with address 18 arrives.
                sendCommand(Command.QUERY);
            }

            @Override
            public void onDisconnect() {
                // Clearing software_version here lets handler message 4100 query again after the
                // next connect.
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("device_shop_name", "");
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                PrefsStore.putString("software_version", "");

                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }
                // The device can no longer be driven, so the switch and running are reset to
                // stopped, and timer.resume() mirrors the stop branch of the switch.
                djm_dzjjy_phy_ib_switch.setBackgroundResource(R.drawable.yuan);
                ToastUtil.showToastFresh(getContext(), getString(R.string.disconnected));
                //停止运行
                running = false;
                timer.resume();
                if (DjmBluetoothActivity.instance != null) {
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(393220);
                }
            }

            @Override
            public void onResponse(byte[] bytes) {
                // Example: chunk 55AA0102 splits into "" and 0102; the empty leading part is
                // skipped, the loop dispatches 55AA0102, and pendingData becomes 0102. A following
                // chunk 0304 has no marker, so all of it is the leading part: 55AA01020304 splits
                // into "" and 01020304, 55AA01020304 is dispatched, and pendingData becomes 0304.
                String data = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("test", "  收到蓝牙消息  " + data);

                data = data.replace(" ", "");
                String[] split = data.split("55AA");
                if (split.length>0) {
                    String data1 = split[0];
                    if (!TextUtils.isEmpty(data1)) {
                        // 与上次剩余的数据拼接
                        data1 = "55AA" + pendingData + data1;
                        String[] split1 = data1.split("55AA");
                        // Three parts appear when the joined text holds another marker, e.g.
                        // pendingData ending in 55 and the chunk starting with AA; only the text
                        // after that marker is dispatched.
                        if (split1.length == 2) {
                            DataPacket.dispatch("55AA" + split1[1], DjmK66WorkFragment.this);
                        } else if (split1.length == 3) {
                            DataPacket.dispatch("55AA" + split1[2], DjmK66WorkFragment.this);
                        }
                    }
                    // Each part after a marker in this chunk is dispatched as it stands, the last
                    // one included.
                    for (int i = 1; i < split.length; i++) {
                        DataPacket.dispatch("55AA" + split[i], DjmK66WorkFragment.this);
                    }
                    // Keeps the text after the last marker, or the whole chunk when it has no
                    // marker; trailing empty parts are dropped by split, so a chunk ending in 55AA
                    // keeps the part before it.
                    pendingData = split[split.length - 1];
                }
            }

            @Override
            public void onScanOvertime() {
                Logger.logDebug("TAG", "---连接超时");
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
            }
        });
        bleClient.startScan();
    }

    @Override
    public void lazyLoad() {

        operationRecord = new DjmOperationRecord();
        tvStrength.setText("1%");
        tvStall.setText("1");
        try {
            initBleClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVerificationResult(int result) {
        super.onVerificationResult(result);
        if (result ==0){
            PrefsStore.putString("remaining_time", "1800");
            startOrder(Integer.parseInt(PrefsStore.getString2("remaining_time")));
            PrefsStore.putString("record_isupload", "false");
        } else {
            startOrder(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        }
        verifyState = 0;
        PrefsStore.putString("record_isupload", "false");

    }

    //    记录数据用的

    public void startOrder(int duration) {
        // Fresh curves for each order; they must exist before the counter's first
        // updateFinishedCount(1) adds the start points to them.
        stallPoints =new ArrayList<>();
        strengthPoints = new ArrayList<>();
        modePoints = new ArrayList<>();
        timer.setRemainingCount(duration);
        timer.start2();
        tvOrderTime.setText(DurationFormatter.formatHhMmSs(duration));
        timer.resetFinishedCount();
    }

    /**
     * One thread only, so queued commands run one at a time in the order they were submitted.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Commands are written in call order on one background thread, so the caller never blocks.
     * writeToBle holds this fragment's lock, so writes never overlap and each one waits 20 ms
     * first.
     */
    public synchronized void sendCommand(final byte[] command1) {
        try {
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    writeToBle(command1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread. An interrupted sleep is logged and the write still goes ahead,
     * and the write is skipped while no client exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeToBle(byte[] command8) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(command8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a new scan with the existing client; it does nothing before initBleClient has created
     * one.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    /**
     * Counter callback. When the fragment is detached, getActivity() returns null and the
     * resulting exception is caught by the outer catch, so that update is dropped.
     */
    @Override
    public void updateRemainingCount(int seconds) {
        remainingSeconds = seconds;
        try {
            getActivity().runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {

                            // Runs on each call with seconds at or below 0, whether or not the
                            // device was running. A running device is stopped with state 0 first;
                            // then the record is completed, synced, and the counter is reset and
                            // stopped.
                            if (seconds <= 0 ) {
                                if (running) {
                                    djm_dzjjy_phy_ib_switch.setBackgroundResource(R.drawable.yuan);
                                    tvOrderTime.setText(DurationFormatter.formatHhMmSs(seconds));
                                    ToastUtil.showToastFresh(getContext(), getString(R.string.orderTimeEnd));
                                    running = false;
                                    timer.resume();
                                    sendCommand(BleCommandBuilder.buildStateCommand(BleCommandBuilder.typeOf(1), 0));
                                }
                                operationRecord.setCid(PrefsStore.getString2("record_cid"));
                                operationRecord.setTime(String.valueOf(timer.getFinishedCount()));
                                operationRecord.setLevel(String.valueOf(levelSettings.getStall()));
                                operationRecord.setProject(String.valueOf(mode));
                                operationRecord.setVacuo(String.valueOf(levelSettings.getStrength()));
                                // Before each curve's closing point, the last point is dropped
                                // when it and the one before it both equal the current value, so a
                                // flat run keeps only its first and latest points.
                                if (stallPoints.size()>=2&&(int) stallPoints.get(stallPoints.size() - 1).getY() == levelSettings.getStall() && (int) stallPoints.get(stallPoints.size() - 2).getY() == levelSettings.getStall()) {
                                    stallPoints.remove(stallPoints.size() - 1);
                                }
                                appendStallPoint();
                                operationRecord.setMode(new Gson().toJson(stallPoints));
                                if (strengthPoints.size()>=2&&(int) strengthPoints.get(strengthPoints.size() - 1).getY() == levelSettings.getStrength() && (int) strengthPoints.get(strengthPoints.size() - 2).getY() == levelSettings.getStrength()) {
                                    strengthPoints.remove(strengthPoints.size() - 1);
                                }
                                appendStrengthPoint();
                                operationRecord.setLocation(new Gson().toJson(strengthPoints));
                                if (modePoints.size()>=2&&(int) modePoints.get(modePoints.size() - 1).getY() == mode && (int) modePoints.get(modePoints.size() - 2).getY() == mode) {
                                    modePoints.remove(modePoints.size() - 1);
                                }
                                appendModePoint();
                                operationRecord.setProgram(new Gson().toJson(modePoints));
                                // Syncs the completed record; the counter is reset and stopped
                                // only after that, because the record time above is read from the
                                // finished count.
                                RecordSync.syncRecord(getContext(), operationRecord);
                                timer.resetFinishedCount();
                                timer.stop();
                            }
                    try {
                        // Shows the remaining time on every call, including the final 0.
                        tvOrderTime.setText(DurationFormatter.formatHhMmSs(seconds));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counter callback for elapsed seconds; it returns at once when the fragment is detached, and
     * the work then runs on the UI thread.
     */
    @Override
    public void updateFinishedCount(int seconds) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void run() {


                // At second 1, each curve gets its starting point from the current settings, and
                // the record is filled and uploaded as new.
                if (seconds == 1) {
                    Logger.logDebug("returnOperatorTime", "returnOperatorTime保存开始点");
                    Points points = new Points();
                    points.setX(seconds);
                    points.setY(levelSettings.getStall());
                    stallPoints.add(points);

                    Points points1 = new Points();
                    points1.setX(seconds);
                    points1.setY(levelSettings.getStrength());
                    strengthPoints.add(points1);

                    Points points2 = new Points();
                    points2.setX(seconds);
                    points2.setY(mode);
                    modePoints.add(points2);

                    String djm_emp_name = PrefsStore.getString2("djm_emp_name");
                    String djm_uniquenumber = PrefsStore.getString2("djm_uniquenumber");

                    // An empty operator name or unique number is sent as "0".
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
                    operationRecord.setTime(String.valueOf(seconds));
                    operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                    operationRecord.setProject(String.valueOf(mode));
                    // At this point the three curve fields each hold one point object as JSON,
                    // while later saves store the whole point list.
                    operationRecord.setProgram(new Gson().toJson(points2));
                    operationRecord.setLevel(String.valueOf(levelSettings.getStall()));
                    operationRecord.setMode(new Gson().toJson(points));
                    operationRecord.setVacuo(String.valueOf(levelSettings.getStrength()));
                    operationRecord.setLocation(new Gson().toJson(points1));
                    operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                    operationRecord.setDevicecode(PrefsStore.getString2("device_code"));

                    RecordSync.uploadNewRecord(getContext(), operationRecord);


                }



                // Every 20 seconds the record and curves are refreshed and saved locally. For
                // example, with the stall constant at 2, the list is [(1,2),(20,2)] at second 20;
                // at second 40 the point (20,2) is removed and (40,2) added, giving
                // [(1,2),(40,2)].
                if (seconds % 20 == 0) {
                    // Among multiples of 20, only 0 or less lands here, so nothing is saved before
                    // second 20.
                    if (seconds < 20) {
                        return;
                    }
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        operationRecord.setCid(PrefsStore.getString2("record_cid"));
                    }
                    operationRecord.setTime(String.valueOf(seconds));
                   operationRecord.setLevel(String.valueOf(levelSettings.getStall()));
                   operationRecord.setProject(String.valueOf(mode));
                   operationRecord.setVacuo(String.valueOf(levelSettings.getStrength()));
                    // 频率点坐标压缩
                    if (stallPoints.size()>=2&&(int) stallPoints.get(stallPoints.size() - 1).getY() == levelSettings.getStall() && (int) stallPoints.get(stallPoints.size() - 2).getY() == levelSettings.getStall()) {
                    stallPoints.remove(stallPoints.size() - 1);
                    }

                    appendStallPoint();
                    operationRecord.setMode(new Gson().toJson(stallPoints));

                    // 吸力点坐标压缩
                    if (strengthPoints.size()>=2&&(int) strengthPoints.get(strengthPoints.size() - 1).getY() == levelSettings.getStrength() && (int) strengthPoints.get(strengthPoints.size() - 2).getY() == levelSettings.getStrength()) {
                    strengthPoints.remove(strengthPoints.size() - 1);
                    }


                    appendStrengthPoint();
                    operationRecord.setLocation(new Gson().toJson(strengthPoints));

                    // 模式点坐标压缩
                    if (modePoints.size()>=2&&(int) modePoints.get(modePoints.size() - 1).getY() == mode && (int) modePoints.get(modePoints.size() - 2).getY() == mode) {
                    modePoints.remove(modePoints.size() - 1);
                    }
                    appendModePoint();
                    operationRecord.setProgram(new Gson().toJson(modePoints));
                    RecordSync.saveLocalRecord(getContext(), operationRecord);

                }

            }
        });


    }

    @Override
    public void onDataReceived(DataPacket message) {
        if (message == null) {
            return;
        }
        final String type = message.getAddress();
        String value = message.getContent();
        if (type.equals("18")) {
            try {
                PrefsStore.putString("software_version", String.valueOf(Integer.parseInt(value) / 10.0));
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (resultCode == 17) {
                onVerificationResult(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
            // All taps arrive here and are routed by view id; ids without a branch are ignored.
            int i = v.getId();
            if (i == R.id.ib_stall_add) {
                // While connected but stopped, a level change only updates the screen, and the new
                // values go to the device in the start sequence. While running, the level command
                // is written straight from this thread instead of through sendCommand's queue, and
                // the changed curve gets a point.
                if (bleClient.isConnected()) {
                    levelSettings.setStall(levelSettings.getStall() + 1);
                    tvStall.setText("" + levelSettings.getStall());
                    if (running) {
                        bleClient.writeData(BleCommandBuilder.buildLevelCommand(BleCommandBuilder.typeOf(1), levelSettings.getStrength(), levelSettings.getStall()));
                        appendStallPoint();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.toast_disconnected));
                }

            } else if (i == R.id.ib_stall_reduce) {
                if (bleClient.isConnected()) {
                    levelSettings.setStall(levelSettings.getStall() - 1);
                    tvStall.setText("" + levelSettings.getStall());
                    if (running) {
                        bleClient.writeData(BleCommandBuilder.buildLevelCommand(BleCommandBuilder.typeOf(1), levelSettings.getStrength(), levelSettings.getStall()));
                        appendStallPoint();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.toast_disconnected));
                }

            } else if (i == R.id.ib_strength_add) {
                if (bleClient.isConnected()) {
                    levelSettings.setStrength(levelSettings.getStrength() + 1);
                    tvStrength.setText(levelSettings.getStrength() + "%");
                    if (running) {
                        bleClient.writeData(BleCommandBuilder.buildLevelCommand(BleCommandBuilder.typeOf(1), levelSettings.getStrength(), levelSettings.getStall()));
                        appendStrengthPoint();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.toast_disconnected));
                }

            } else if (i == R.id.ib_strength_reduce) {
                if (bleClient.isConnected()) {
                    levelSettings.setStrength(levelSettings.getStrength() - 1);
                    tvStrength.setText(levelSettings.getStrength() + "%");
                    if (running) {
                        bleClient.writeData(BleCommandBuilder.buildLevelCommand(BleCommandBuilder.typeOf(1), levelSettings.getStrength(), levelSettings.getStall()));
                        appendStrengthPoint();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.toast_disconnected));
                }

            } else if (i == R.id.djm_dzjjy_phy_ib_switch) {//启动关闭按钮
                // Checks run in order, and each one returns early: Bluetooth off leads to a scan,
                // no connection leads to a toast or dialog plus a scan, no order time left opens
                // verification, and no mode gives a toast. The toggle is reached only when
                // connected, with time left and a mode chosen.
                if (!bleClient.isEnable()) {
                    bleClient.startScan();
                    return;
                } else {
                    if (!bleClient.isConnected()) { //如果未链接，开启蓝牙扫描
                        if (null != getActivity()) {
                            if (bleClient.isScanning()) {
                                ToastUtil.showToastFresh(getContext(), getString(R.string.scaning));
                            } else {
                                ConfirmDialog.showIfAbsent(getActivity());
                            }
                        }
                        bleClient.startScan();
                        return;
                    } else {
                        // With no remaining seconds, initSdk starts the verification that opens an
                        // order, and its result arrives in onVerificationResult.
                        if (!timer.hasRemaining()){
                            initSdk(getActivity());
                            //开启订单
                            return;
                        }
                        if (mode<1){
                            ToastUtil.showToastFresh(getContext(), getString(R.string.open_or_close));
                            return;
                        }
                        // Stop path: state 0 stops the device, and timer.resume() pairs with the
                        // timer.pause() made on start.
                        if (running) {
                            running = false;
                            djm_dzjjy_phy_ib_switch.setBackgroundResource(R.drawable.yuan);
                            timer.resume();
                            sendCommand(BleCommandBuilder.buildStateCommand(BleCommandBuilder.typeOf(1), 0));
                        } else {
                            running = true;
                            // 切换运行开始和关闭状态
                            djm_dzjjy_phy_ib_switch.setBackgroundResource(R.drawable.conform_yuan);
                            // The queue keeps this order: mode, then level, then state 1, which
                            // starts the device.
                            sendCommand(BleCommandBuilder.buildModeCommand(BleCommandBuilder.typeOf(1), mode));
                            sendCommand(BleCommandBuilder.buildLevelCommand(BleCommandBuilder.typeOf(1), levelSettings.getStrength(), levelSettings.getStall()));
                            sendCommand(BleCommandBuilder.buildStateCommand(BleCommandBuilder.typeOf(1), 1));
                            // Starting calls timer.pause(), and each stop path (switch,
                            // disconnect, end of time) calls timer.resume(); keep this pairing
                            // when adding a path.
                            timer.pause();
                        }
                    }

                }

            } else if (i == R.id.btnPhyBack) {
                // Leaving with order time left asks for confirmation first; otherwise the activity
                // closes at once.
                if (getRemainingCount() > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
            } else if (i == R.id.btnK66_fragment_mode_one) {
                selectMode(1);
                recordModeChange(1);
            } else if (i == R.id.btnK66_fragment_mode_two) {
                selectMode(2);
                recordModeChange(2);
            } else if (i == R.id.btnK66_fragment_mode_three) {
                selectMode(3);
                recordModeChange(3);
            }

    }

    /**
     * Main-thread handler. Message 4100 sends QUERY again only while no software version is
     * stored, for example after a connect whose reply has not arrived yet, or after a disconnect
     * cleared it; other messages are ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4100:
                    try {
                        if (TextUtils.isEmpty(PrefsStore.getString2("software_version")))
                            sendCommand(Command.QUERY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets mode first, sends it to the device only while running (when stopped, the start sequence
     * sends it), and highlights the matching button; values other than 1 to 3 change nothing.
     */
    private void selectMode(int mode2) {
        switch (mode2) {
            case 1:
                mode = 1;
                // 选择模式
                if (running) {
                    sendCommand(BleCommandBuilder.buildModeCommand(BleCommandBuilder.typeOf(1), mode));
                }
                btnK66_fragment_mode_one.setBackgroundResource(R.drawable.fragment_phy_button_select);
                btnK66_fragment_mode_two.setBackgroundResource(R.drawable.fragment_phy_button);
                btnK66_fragment_mode_three.setBackgroundResource(R.drawable.fragment_phy_button);
                break;
            case 2:
                mode = 2;
                // 选择模式
                if (running) {
                    sendCommand(BleCommandBuilder.buildModeCommand(BleCommandBuilder.typeOf(1), mode));
                }
                btnK66_fragment_mode_one.setBackgroundResource(R.drawable.fragment_phy_button);
                btnK66_fragment_mode_two.setBackgroundResource(R.drawable.fragment_phy_button_select);
                btnK66_fragment_mode_three.setBackgroundResource(R.drawable.fragment_phy_button);
                break;
            case 3:
                mode = 3;
                // 选择模式
                if (running) {
                    sendCommand(BleCommandBuilder.buildModeCommand(BleCommandBuilder.typeOf(1), mode));
                }
                btnK66_fragment_mode_one.setBackgroundResource(R.drawable.fragment_phy_button);
                btnK66_fragment_mode_two.setBackgroundResource(R.drawable.fragment_phy_button);
                btnK66_fragment_mode_three.setBackgroundResource(R.drawable.fragment_phy_button_select);
                break;
        }
    }

    /**
     * Adds a mode-curve point only when the requested mode differs from the current one, setting
     * mode before appendModePoint so the new value is the one recorded.
     */
    private void recordModeChange(int mode2) {
        switch (mode2) {
            case 1:
                if (mode!= 1) {
                    mode  = 1;
                    appendModePoint();
                }
                break;
            case 2:
                if (mode != 2) {
                    mode  = 2;
                    appendModePoint();
                }
                break;
            case 3:
                if (mode != 3) {
                    mode = 3;
                    appendModePoint();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Ends the counter's thread, which otherwise outlives the page.
        if (timer != null) {
            timer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        timer = new OrderCounter(this);
        ibStrengthReduce.setOnClickListener(this);
        ibStrengthAdd.setOnClickListener(this);
        ibStallReduce.setOnClickListener(this);
        ibStallAdd.setOnClickListener(this);
        djm_dzjjy_phy_ib_switch.setOnClickListener(this);
        btnPhyBack.setOnClickListener(this);
        btnK66_fragment_mode_one.setOnClickListener(this);
        btnK66_fragment_mode_two.setOnClickListener(this);
        btnK66_fragment_mode_three.setOnClickListener(this);
        RenewManager.getInstance().setCallback(this);
    }

    /**
     * Seconds left in the current order as reported by the counter; the back button asks for
     * confirmation while this is above 0.
     */
    public int getRemainingCount() {
        return timer.getRemainingCount();
    }

    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify( context );
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_k66_work;
    }

    @Override
    public void initView() {
        super.initView();
    }
}
