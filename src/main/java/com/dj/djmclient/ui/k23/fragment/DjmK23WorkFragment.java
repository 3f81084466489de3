/*
 * Runs a treatment screen that drives a Bluetooth device: the user picks program, flow and vacuum
 * settings, starts and stops a timed session, and each setting change is logged over time.
 * lazyLoad builds the BLE client and starts scanning. On connect the last chosen frames are
 * replayed, and device replies go to WorkController on the UI thread. onTimeUpdate receives the
 * remaining time and onPeriodicSave the elapsed seconds. Each change appends an (operate time,
 * level) point through recordFlow, recordProgram or recordVacuum; Gson puts the three series into
 * one DjmOperationRecord, uploaded at second 1, saved locally every 20 seconds and synced when
 * time runs out or the activity finishes.
 */
package com.dj.djmclient.ui.k23.fragment;

import callback.FragmentInitializer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import app.util.DurationFormatter;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.SoundPlayer;
import app.util.ToastUtil;

import controller.WorkController;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import device.protocol.CommandFrames;
import app.config.AppDefaults;
import app.storage.RecordSync;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.d1.widget.DjmD1HeartImage;
import com.dj.djmclient.ui.cww.widget.DjmCwwMultilineGroup;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwCircleSeekBar;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the listener interfaces itself, so initData can register this one object on the
 * program group, flow group, start box, return label, renew manager and confirm dialog.
 */
public class DjmK23WorkFragment extends BaseDjmFragment implements FragmentInitializer,
        RadioGroup.OnCheckedChangeListener,
        DjmCwwMultilineGroup.OnMultilineGroupCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        RenewManager.VerifyCallback,
        ConfirmDialog.OnConfirmListener {

    /**
     * Created in initData with this fragment passed in; it holds the operate, used and remaining
     * time, readiness, lock and pause state that the handlers below consult.
     */
    private WorkController workController;

    /**
     * Created in lazyLoad and null until then, which is why several send paths check it first.
     */
    private BleClient bleClient;
    /**
     * Set true on each connect and cleared by the first start after it; it only decides whether
     * flow or program goes first in the start burst.
     */
    private boolean sentOnConnect;

    @BindView(R.id.group)
    RadioGroup group;

    @BindView(R.id.ml_group)
    DjmCwwMultilineGroup multilineGroup;

    @BindView(R.id.heart_image)
    DjmD1HeartImage heartImage;

    @BindView(R.id.cb_start)
    CheckBox mCbStart;

    @BindView(R.id.tv_order_time)
    TextView mTvOrderTime;

    @BindView(R.id.return_tv)
    TextView mTvReturn;

    @BindView(R.id.iv_water)
    ImageView mIvWater;

    @BindView(R.id.csb_vacuum)
    DjmMainCwwCircleSeekBar csbVacuum;

    @BindView(R.id.tv_vacuum)
    TextView tvVacuum;

    /**
     * Last selected program and flow frames, null until the user picks one; the start box refuses
     * to start while either is null, and both are replayed on connect and on start.
     */
    private byte[] programCommand, flowCommand;
    /**
     * vacuumLevel starts at 10, the floor the seek bar handler clamps to, and flowLevel stays 0
     * until a flow button is chosen; these levels are the Y values written into the point series.
     */
    private int vacuumLevel = 10, programLevel = 0, flowLevel;
    /**
     * Built for the same 10 as vacuumLevel, so the frame replayed before the seek bar is touched
     * matches the initial level.
     */
    private byte[] vacuumCommand = CommandFrames.buildVacuumCommand(10);
    /**
     * Each series holds (operate time, level) points; all three stay null until startSession
     * creates them, which must happen before the record methods pass their operate-time check.
     */
    public ArrayList<Points> flowPoints = null;
    public ArrayList<Points> vacuumPoints = null;
    public ArrayList<Points> programPoints = null;

    /**
     * One record object is reused: the second-1 upload fills the identity fields, and later saves
     * only overwrite time, levels and series.
     */
    private DjmOperationRecord record;

    /**
     * Looked up by id in initView rather than bound, and must be set before initData and
     * initListener use them.
     */
    private CheckBox cbChannel1;
    private CheckBox cbChannel2;

    /**
     * Appends the current flow level at the current operate time and draws a step rather than a
     * slope. When the series already has two or more points and the last differs in both level and
     * time, a point at the new time with the old level goes in first. Example: [(1,2),(30,2)] with
     * flow set to 3 at time 45 gives [(1,2),(30,2),(45,2),(45,3)]. With a single point no step
     * point is added, and nothing is recorded before operate time 1.
     */
    private void recordFlow() {
        if (workController.getOperateTime() < 1) {
            return;
        }
        if (flowPoints.size() > 1) {
            if ((int) flowPoints.get(flowPoints.size() - 1).getY() != flowLevel) {
                if ((int) flowPoints.get(flowPoints.size() - 1).getX() != workController.getOperateTime()) {
                    Points point = new Points();
                    point.setX(workController.getOperateTime());
                    point.setY(flowPoints.get(flowPoints.size() - 1).getY());
                    flowPoints.add(point);
                }
            }
        }
        Points point = new Points();
        point.setX(workController.getOperateTime());
        point.setY(flowLevel);
        flowPoints.add(point);
    }

    /**
     * Same step logic as recordFlow, applied to programLevel (1 for kt_open, 0 for kt_close) and
     * programPoints.
     */
    private void recordProgram() {
        if (workController.getOperateTime() < 1) {
            return;
        }
        if (programPoints.size() > 1) {
            if ((int) programPoints.get(programPoints.size() - 1).getY() != programLevel) {
                if ((int) programPoints.get(programPoints.size() - 1).getX() != workController.getOperateTime()) {
                    Points point = new Points();
                    point.setX(workController.getOperateTime());
                    point.setY(programPoints.get(programPoints.size() - 1).getY());
                    programPoints.add(point);
                }
            }
        }
        Points point = new Points();
        point.setX(workController.getOperateTime());
        point.setY(programLevel);
        programPoints.add(point);
    }

    /**
     * Same step logic as recordFlow for vacuumLevel; called on seek bar release and from each
     * save, so the series ends at the current time.
     */
    private void recordVacuum() {
        if (workController.getOperateTime() < 1) {
            return;
        }
        if (vacuumPoints.size() > 1) {
            if ((int) vacuumPoints.get(vacuumPoints.size() - 1).getY() != vacuumLevel) {
                if ((int) vacuumPoints.get(vacuumPoints.size() - 1).getX() != workController.getOperateTime()) {
                    Points point = new Points();
                    point.setX(workController.getOperateTime());
                    point.setY(vacuumPoints.get(vacuumPoints.size() - 1).getY());
                    vacuumPoints.add(point);
                }
            }
        }
        Points point = new Points();
        point.setX(workController.getOperateTime());
        point.setY(vacuumLevel);
        vacuumPoints.add(point);
    }

    /**
     * The animation drawable is set on the view first and then started, so the drip plays in place
     * of the still image.
     */
    private void showWaterAnimation() {
        Resources resources = getResources();
        AnimationDrawable animationDrawable = (AnimationDrawable) resources.getDrawable(R.drawable.anim_water_drop);//设置动画播放的目标
        mIvWater.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Puts the still drop image back in place of the animation.
     */
    private void showWaterIdle() {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(R.drawable.water_drop);
        mIvWater.setImageDrawable(drawable);
    }

    /**
     * Builds everything that needs the activity: a fresh record, the BLE client named by the
     * stored device code plus a fixed second name, the connection listener and the vacuum seek bar
     * listener. Scanning starts only at the end, after both listeners are in place, so the first
     * connect is handled.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void lazyLoad() {
        record = new DjmOperationRecord();
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("K23");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // The stored device id is the Bluetooth address with its colons removed and its
                // letters upper-cased.
                String id = bleClient.getDeviceAddress().replace(":", "").toUpperCase();
                Logger.logDebug("设备id:", "设备id:" + id);
                PrefsStore.putString("device_id", id);
                // The about and settings screens are told through their handlers only if they
                // currently exist.
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70001);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(0x80001);
                }
                // Marks the next start to use the post-connect order. It then replays the last
                // chosen program, flow and vacuum frames and the three fixed connect frames, so
                // the device matches the screen after any reconnect.
                sentOnConnect = true;
                bleClient.send(programCommand);
                bleClient.send(flowCommand);
                bleClient.send(vacuumCommand);
                bleClient.send(CommandFrames.connectInitCommand);
                bleClient.send(CommandFrames.connectSyncCommand);
                bleClient.send(CommandFrames.connectQueryCommand);
                // A connect closes any open reconnect dialog before reporting success and starting
                // location.
                ConfirmDialog.dismissCurrent();
                ToastUtil.showToastFresh(getContext(), getString(R.string.initSdkSuccess));
                LocationHelper.startLocation(getActivity());
            }

            @Override
            public void onScanOvertime() {

            }

            @Override
            public void onDisconnect() {
                // All three per-device values are cleared on disconnect; of these, only device_id
                // is written again by the next onConnected.
                PrefsStore.putString("device_id", "");//断开连接后清空设备id
                PrefsStore.putString("device_shop_name", "");
                PrefsStore.putString("software_version", "");
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70003);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(0x80002);
                }
                // Offers the reconnect dialog; its confirm leads to onConfirm, which restarts the
                // scan.
                ConfirmDialog.showIfAbsent(getActivity());
                ToastUtil.showToastFresh(getContext(), getString(R.string.initSdkFail));
                // Only a running session is stopped here, but the controller is told of the
                // disconnect, and the looping sound stopped, whether or not one was running.
                if (workController != null) {
                    if (mCbStart.isChecked()) {
                        heartImage.stop();
                        workController.stop();
                        mCbStart.setChecked(false);
                    }
                    workController.onDisconnected();
                    SoundPlayer.stopLoop();
                }
            }

            @Override
            public void onResponse(byte[] data) {
                // Replies arrive on the BLE callback thread, so they are handed to the UI thread
                // and the controller handles them there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        workController.handleResponse(data);
                    }
                });
            }
        });

        csbVacuum.setOnSeekBarChangeListener(new DjmMainCwwCircleSeekBar.SeekBarListener() {
            @Override
            public void onProgressChanged(DjmMainCwwCircleSeekBar seekBar, int progress) {
                tvVacuum.setText(seekBar.getCurrentProgress() + "");
            }

            @Override
            public void onStopTrackingTouch(DjmMainCwwCircleSeekBar seekBar, int progress) {
                Logger.logDebug("onChangedaaaa", "onActionUp====");
                tvVacuum.setText(seekBar.getCurrentProgress() + "");
                // A point is recorded only when the released value differs from the stored level,
                // and values below 10 are stored as 10, so a release at 5 stores level 10.
                if (progress != vacuumLevel) {
                    vacuumLevel = progress;
                    if (vacuumLevel < 10) {
                        vacuumLevel = 10;
                    }
                    recordVacuum();
                }

                // The frame is rebuilt and written on every release, even when the level did not
                // change, and is kept for replay on connect and start.
                vacuumCommand = CommandFrames.buildVacuumCommand(progress);
                bleClient.writeData(CommandFrames.buildVacuumCommand(progress));
            }
        });

        bleClient.startScan();
    }

    @Override
    protected void onVerificationResult(int res) {
        super.onVerificationResult(res);
        if (res == 0) {
            PrefsStore.putString("remaining_time", "900");
            startSession(900);
        } else {
            startSession(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        }
    }

    /**
     * Returns 0 until initData creates the controller; onClick treats a positive value as a
     * session in progress and asks before leaving.
     */
    public int getElapsedTime() {
        if (workController != null) {
            return workController.getUsedTime();
        }
        return 0;
    }

    /**
     * Replaces all three series with empty lists, dropping points from any previous session, then
     * sets and shows the remaining time before prepare and reset.
     */
    public void startSession(int time) {
        flowPoints = new ArrayList<>();
        vacuumPoints = new ArrayList<>();
        programPoints = new ArrayList<>();
        workController.setRemainingTime(time);
        mTvOrderTime.setText(DurationFormatter.formatHhMmSs(time));

        workController.prepare();

        workController.reset();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.djm_k23_main_item;
    }


    /**
     * Synchronized and preceded by an 80 ms sleep, so frames written through here are at least 80
     * ms apart; an interrupt is only printed and the write still happens.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void sendBleData(byte[] data) {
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
     * A single worker thread keeps hex commands in the order they were queued and keeps the sleep
     * in sendBleData off the UI thread.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Spaces are removed before hex parsing, so spaced and unspaced text give the same bytes; the
     * call returns at once and the write happens later on the executor.
     */
    public void sendHexCommand(String command) {
        try {
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    String newValue = command.replace(" ", "");
                    Logger.logDebug("写入串口数据", newValue);
                    byte[] bytes = HexUtil.hexToBytes(newValue);
                    sendBleData(bytes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before lazyLoad creates the client.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    @Override
    public void onTimeUpdate(int remaining) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    if (remaining <= 0) {
                        if (mCbStart.isChecked()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.warning));
                            bleClient.writeData(CommandFrames.stopCommand);
                            heartImage.stop();
                            mCbStart.setChecked(false);
                        }
                        // The final record takes record_cid from preferences and its time from the
                        // controller's operate time.
                        record.setCid(PrefsStore.getString2("record_cid"));
                        record.setTime(String.valueOf(workController.getOperateTime()));
                        record.setLevel(String.valueOf(flowLevel));
                        record.setProject(String.valueOf(programLevel));
                        record.setVacuo(String.valueOf(vacuumLevel));
                        // If the last two flow points already sit at the current level, the last
                        // is dropped so recordFlow stretches the flat run to now instead of adding
                        // a third point. Example: [(1,2),(20,2)] at level 2 and operate time 40
                        // becomes [(1,2),(40,2)].
                        if (flowPoints.size() >= 2) {
                            if ((int) flowPoints.get(flowPoints.size() - 1).getY() == flowLevel &&
                                    (int) flowPoints.get(flowPoints.size() - 2).getY() == flowLevel) {
                                flowPoints.remove(flowPoints.size() - 1);
                            }
                        }
                        recordFlow();
                        record.setMode(new Gson().toJson(flowPoints));
                        // Same trimming for vacuum; the series goes into the location field.
                        if (vacuumPoints.size() >= 2) {
                            if ((int) vacuumPoints.get(vacuumPoints.size() - 1).getY() == vacuumLevel &&
                                    (int) vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuumLevel) {
                                vacuumPoints.remove(vacuumPoints.size() - 1);
                            }
                        }
                        recordVacuum();
                        record.setLocation(new Gson().toJson(vacuumPoints));
                        // Same trimming for program; the series goes into the program field.
                        if (programPoints.size() >= 2) {
                            if ((int) programPoints.get(programPoints.size() - 1).getY() == programLevel &&
                                    (int) programPoints.get(programPoints.size() - 2).getY() == programLevel) {
                                programPoints.remove(programPoints.size() - 1);
                            }
                        }
                        recordProgram();
                        record.setProgram(new Gson().toJson(programPoints));
                        RecordSync.syncRecord(getContext(), record);
                        // Reset comes before finishSession, and both run only after the record has
                        // been synced.
                        workController.reset();
                        workController.finishSession();
                    }

                    try {

                        // Shown after the zero branch too, so the display ends on the final value.
                        mTvOrderTime.setText(DurationFormatter.formatHhMmSs(remaining));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPeriodicSave(int seconds) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                // Second 1 adds the first point of each series at the current levels; the later
                // steps and trims build on it.
                if (seconds == 1) {
                    Logger.logDebug("returnOperatorTime", "returnOperatorTime保存开始点");
                    Points pointFlow = new Points();
                    pointFlow.setX(seconds);
                    pointFlow.setY(flowLevel);
                    flowPoints.add(pointFlow);

                    Points pointpVacuum = new Points();
                    pointpVacuum.setX(seconds);
                    pointpVacuum.setY(vacuumLevel);
                    vacuumPoints.add(pointpVacuum);

                    Points pointpProgram = new Points();
                    pointpProgram.setX(seconds);
                    pointpProgram.setY(programLevel);
                    programPoints.add(pointpProgram);

                    String optionNameString = PrefsStore.getString2("djm_emp_name");
                    String opid = PrefsStore.getString2("djm_uniquenumber");
                    // An empty operator name or id is sent as "0".
                    if (TextUtils.isEmpty(optionNameString)) {
                        optionNameString = "0";
                    }
                    if (TextUtils.isEmpty(opid)) {
                        opid = "0";
                    }
                    // Identity fields are set only here, in the second-1 upload; later saves reuse
                    // them from the same record object.
                    record.setCustomerID(PrefsStore.getString2("client_id"));
                    record.setOrdernumber(PrefsStore.getString2("verification"));
                    record.setOptionname(optionNameString);
                    record.setOpid(opid);
                    record.setClientname(PrefsStore.getString2("client_name"));
                    record.setShopid(PrefsStore.getString2("shopid"));
                    record.setNumber(PrefsStore.getString2("consumable_number"));
                    record.setTime(String.valueOf(seconds));
                    record.setDate(String.valueOf(System.currentTimeMillis()));
                    record.setLevel(String.valueOf(flowLevel));
                    record.setProject(String.valueOf(programLevel));
                    record.setVacuo(String.valueOf(vacuumLevel));
                    record.setMode(new Gson().toJson(flowPoints));
                    record.setLocation(new Gson().toJson(vacuumPoints));
                    record.setProgram(new Gson().toJson(programPoints));
                    record.setDeviceid(PrefsStore.getString2("device_id"));
                    record.setDevicecode(PrefsStore.getString2("device_code"));
                    RecordSync.uploadNewRecord(getContext(), record);
                }
                // Seconds 20, 40, 60 and so on save locally. Second 0 passes the modulo test but
                // returns, and that return ends only this runnable.
                if (seconds % 20 == 0) {
                    if (seconds < 20) {
                        return;
                    }
                    // cid is refreshed only while the fragment is still attached to an activity.
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        record.setCid(PrefsStore.getString2("record_cid"));
                    }
                    // The record time here is the seconds argument, while new points take their X
                    // from the controller's operate time.
                    record.setTime(String.valueOf(seconds));
                    record.setLevel(String.valueOf(flowLevel));
                    record.setProject(String.valueOf(programLevel));
                    record.setVacuo(String.valueOf(vacuumLevel));
                    // Same trimming as in onTimeUpdate: a flat tail is shortened so the appended
                    // point stretches it to now.
                    if (flowPoints.size() >= 2) {
                        if ((int) flowPoints.get(flowPoints.size() - 1).getY() == flowLevel &&
                                (int) flowPoints.get(flowPoints.size() - 2).getY() == flowLevel) {
                            flowPoints.remove(flowPoints.size() - 1);
                        }
                    }
                    recordFlow();
                    record.setMode(new Gson().toJson(flowPoints));
                    if (vacuumPoints.size() >= 2) {
                        if ((int) vacuumPoints.get(vacuumPoints.size() - 1).getY() == vacuumLevel &&
                                (int) vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuumLevel) {
                            vacuumPoints.remove(vacuumPoints.size() - 1);
                        }
                    }
                    recordVacuum();
                    record.setLocation(new Gson().toJson(vacuumPoints));
                    if (programPoints.size() >= 2) {
                        if ((int) programPoints.get(programPoints.size() - 1).getY() == programLevel &&
                                (int) programPoints.get(programPoints.size() - 2).getY() == programLevel) {
                            programPoints.remove(programPoints.size() - 1);
                        }
                    }
                    recordProgram();
                    record.setProgram(new Gson().toJson(programPoints));
                    // Saved locally, unlike the second-1 upload and the syncs at session end and
                    // on finish.
                    RecordSync.saveLocalRecord(getContext(), record);
                }
            }
        });
    }

    /**
     * Reads the group's current checked id rather than checkedId. Each flow button keeps its frame
     * for replay and writes it when a client exists. A point is recorded only when the level
     * actually changes to 1, 2, 3 or 4.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onFlowChecked(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_multiline_flow_one:
                Logger.logDebug("流量", "流量1");
                flowCommand = CommandFrames.flowOneCommand;
                if (bleClient != null) {
                    bleClient.writeData(CommandFrames.flowOneCommand);
                }
                // Choosing the same flow again resends the frame without adding a point.
                if (flowLevel != 1) {
                    flowLevel = 1;
                    recordFlow();
                }
                break;
            case R.id.rb_multiline_flow_two:
                Logger.logDebug("流量", "流量2");
                flowCommand = CommandFrames.flowTwoCommand;
                if (bleClient != null) {
                    bleClient.writeData(CommandFrames.flowTwoCommand);
                }
                if (flowLevel != 2) {
                    flowLevel = 2;
                    recordFlow();
                }
                break;
            case R.id.rb_multiline_flow_three:
                Logger.logDebug("流量", "流量3");
                flowCommand = CommandFrames.flowThreeCommand;
                if (bleClient != null) {
                    bleClient.writeData(CommandFrames.flowThreeCommand);
                }
                if (flowLevel != 3) {
                    flowLevel = 3;
                    recordFlow();
                }
                break;
            case R.id.rb_multiline_flow_four:
                Logger.logDebug("流量", "流量4");
                flowCommand = CommandFrames.flowFourCommand;
                if (bleClient != null) {
                    bleClient.writeData(CommandFrames.flowFourCommand);
                }
                if (flowLevel != 4) {
                    flowLevel = 4;
                    recordFlow();
                }
                break;
        }
    }

    @Override
    public void onPowerChanged(boolean open) {
        if (open) {
            showWaterIdle();
        } else {
            if (mCbStart.isChecked()) {
                heartImage.stop();
                workController.stop();
                mCbStart.setChecked(false);
            }
            showWaterAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.kt_open:
                programCommand = CommandFrames.programOpenCommand;
                if (bleClient != null) {
                    bleClient.writeData(CommandFrames.programOpenCommand);
                }
                if (programLevel != 1) {
                    programLevel = 1;
                    recordProgram();
                }
                break;
            case R.id.kt_close:
                programCommand = CommandFrames.programCloseCommand;
                if (bleClient != null) {
                    bleClient.writeData(CommandFrames.programCloseCommand);
                }
                if (programLevel != 0) {
                    programLevel = 0;
                    recordProgram();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_tv) {
            if (getElapsedTime() > 0) {
                PromptDialog.showPrompt(getActivity());
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        SoundPlayer.stopLoop();
        try {
            if (bleClient != null) {
                bleClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroyView() {
        try {
            if (bleClient != null) {
                bleClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (workController != null && bleClient != null && workController.canPause()) {
            workController.setPaused(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workController != null && bleClient != null && workController.canResume()) {
            workController.setPaused(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity().isFinishing()) {
            try {
                if (bleClient != null) {
                    bleClient.close();
                    // The controller is released only inside the client check, so with no client
                    // it is not released.
                    workController.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConfirmDialog.dismissCurrent();
            // Nothing is synced when no record exists or less than one second was operated.
            if (record != null && workController.getOperateTime() >= 1) {
                record.setCid(PrefsStore.getString2("record_cid"));
                record.setTime(String.valueOf(workController.getOperateTime()));
                record.setLevel(String.valueOf(flowLevel));
                record.setProject(String.valueOf(programLevel));
                record.setVacuo(String.valueOf(vacuumLevel));
                // Trims only when more than two points exist, so a flat two-point series keeps
                // both and gains a third at the final time.
                if (flowPoints.size() > 2) {
                    if (flowPoints.get(flowPoints.size() - 1).getY() == flowLevel &&
                            flowPoints.get(flowPoints.size() - 2).getY() == flowLevel) {
                        flowPoints.remove(flowPoints.size() - 1);
                    }
                }
                recordFlow();
                record.setMode(new Gson().toJson(flowPoints));
                if (vacuumPoints.size() > 2) {
                    if (vacuumPoints.get(vacuumPoints.size() - 1).getY() == vacuumLevel &&
                            vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuumLevel) {
                        vacuumPoints.remove(vacuumPoints.size() - 1);
                    }
                }
                recordVacuum();
                record.setLocation(new Gson().toJson(vacuumPoints));
                if (programPoints.size() > 2) {
                    if (programPoints.get(programPoints.size() - 1).getY() == programLevel &&
                            programPoints.get(programPoints.size() - 2).getY() == programLevel) {
                        programPoints.remove(programPoints.size() - 1);
                    }
                }
                recordProgram();
                record.setProgram(new Gson().toJson(programPoints));
                RecordSync.syncRecord(getContext(), record);

                // The logged series are the same JSON just placed in the record.
                Logger.logDebug("上传操作记录", "真空度:" + new Gson().toJson(vacuumPoints));
                Logger.logDebug("上传操作记录", "项目:" + new Gson().toJson(programPoints));
                Logger.logDebug("上传操作记录", "流量:" + new Gson().toJson(flowPoints));

            }

        }
    }


    @Override
    public void initListener() {
        super.initListener();
        cbChannel1.setChecked(false);
        cbChannel2.setChecked(false);
        sendHexCommand("55 AA 07 00 0C 31 02 38 01 00 00 FD");//关
        sendHexCommand("55 AA 07 00 0C 31 02 38 02 00 F0 FD");//关
    }

    @Override
    public void initData() {
        workController = new WorkController(this);
        group.setOnCheckedChangeListener(this);
        multilineGroup.setOnMultilineGroupCheckedChangeListener(this);
        mCbStart.setOnCheckedChangeListener(this);
        mTvReturn.setOnClickListener(this);
        RenewManager.getInstance().setCallback(this);
        ConfirmDialog.setOnConnectListener(this);

        // Each channel box queues its on or off frame through the executor, so toggles reach the
        // device in order and at least 80 ms apart.
        cbChannel1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendHexCommand("55 AA 07 00 0C 31 02 38 01 01 C0 3C");//开
                } else {
                    sendHexCommand("55 AA 07 00 0C 31 02 38 01 00 00 FD");//关
                }
            }
        });
        cbChannel2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendHexCommand("55 AA 07 00 0C 31 02 38 02 01 30 3C");//开
                } else {
                    sendHexCommand("55 AA 07 00 0C 31 02 38 02 00 F0 FD");//关
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        cbChannel1 = (CheckBox) getRootView().findViewById(R.id.cb_h3);
        cbChannel2 = (CheckBox) getRootView().findViewById(R.id.cb_h4);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (bleClient == null) {
            return;
        }
        if (!bleClient.isEnable()) {
            bleClient.startScan();
            buttonView.setChecked(false);
            return;
        }
        if (!bleClient.isConnected()) {
            if (bleClient.isScanning()) {
                ToastUtil.showToastFresh(getContext(), getString(R.string.deviceMismatch));
            } else {
                ConfirmDialog.showIfAbsent(getActivity());
            }
            buttonView.setChecked(false);
            return;
        }
        // Both verification and controller readiness are needed. Either one missing triggers
        // initSdk again.
        if (!AppDefaults.flagP) {
            initSdk(getActivity());
            buttonView.setChecked(false);
            return;
        }
        if (!workController.isReady()) {
            initSdk(getActivity());
            buttonView.setChecked(false);
            return;
        }
        if (programCommand == null) {
            ToastUtil.showToastFresh(getContext(), getString(R.string.selectProject));
            buttonView.setChecked(false);
            return;
        }
        if (flowCommand == null) {
            ToastUtil.showToastFresh(getContext(), getString(R.string.selectFlow));
            buttonView.setChecked(false);
            return;
        }
        if (workController.isLocked()) {
            buttonView.setChecked(false);
            return;
        }
        // Start sends the start frame, then the saved vacuum, flow and program frames. Only the
        // first start after a connect sends flow before program, and it clears the flag; the
        // animation and controller then start.
        if (isChecked) {
            if (sentOnConnect) {
                sentOnConnect = false;
                bleClient.send(CommandFrames.startCommand);
                bleClient.send(vacuumCommand);
                bleClient.send(flowCommand);
                bleClient.send(programCommand);
            } else {
                bleClient.send(CommandFrames.startCommand);
                bleClient.send(vacuumCommand);
                bleClient.send(programCommand);
                bleClient.send(flowCommand);
            }
            heartImage.start();
            workController.start();
        } else {
            // Stop writes the stop frame directly, then halts the animation and the controller.
            bleClient.writeData(CommandFrames.stopCommand);
            heartImage.stop();
            workController.stop();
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
