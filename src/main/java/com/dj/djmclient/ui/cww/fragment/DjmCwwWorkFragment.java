/*
 * Runs one session on a Bluetooth device: it scans for and connects to the device, sends the mode,
 * flow and vacuum commands picked on screen, and starts or stops work from a checkbox. A
 * WorkPresenter owns the countdown and elapsed timers and calls back onCountdownTick and
 * onElapsedTick, whose bodies run on the UI thread. Each change of flow level, vacuum or program
 * appends to three shared point lists that form step-shaped curves over elapsed seconds. At
 * elapsed second 1 a record is uploaded, every 20 seconds it is saved locally with the lists as
 * JSON, and it is synced when the countdown ends or the activity finishes. initData must run
 * before the other callbacks, because it creates the presenter they use.
 */
package com.dj.djmclient.ui.cww.fragment;

import android.content.Context;
import android.content.Intent;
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

import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.config.AppDefaults;
import app.util.DurationFormatter;
import app.util.RenewManager;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.SoundPlayer;
import app.util.ToastUtil;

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

import presenter.WorkPresenter;
import command.CommandBytes;
import contract.WorkView;

/**
 * Acts as the WorkView for its presenter and as the listener for the mode group, the start
 * checkbox, the return button, renewal verification and the connect dialog.
 */
public class DjmCwwWorkFragment extends BaseDjmFragment implements WorkView,
        RadioGroup.OnCheckedChangeListener, DjmCwwMultilineGroup.OnMultilineGroupCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, RenewManager.VerifyCallback,
        ConfirmDialog.OnConfirmListener {

    @BindView(R.id.csb)
    DjmMainCwwCircleSeekBar csbVacuum;

    @BindView(R.id.heartImage)
    DjmD1HeartImage heartImage;

    @BindView(R.id.multilineGroup)
    DjmCwwMultilineGroup multilineGroup;

    @BindView(R.id.group)
    RadioGroup group;

    @BindView(R.id.cb_start)
    CheckBox mCbStart;

    @BindView(R.id.tv_order_time)
    TextView mTvOrderTime;

    @BindView(R.id.tv_return)
    TextView mTvReturn;
    @BindView(R.id.tv_vacuum)
    TextView tvVacuum;
    /**
     * Chooses which timer is shown in mTvOrderTime: with a reservation the elapsed ticks update
     * it, otherwise the countdown ticks do.
     */
    public boolean hasReservation = false;

    @BindView(R.id.iv_water)
    ImageView mIvWater;

    /**
     * Stays null until the user picks a mode; starting work is refused while it is null, and it is
     * resent on every connect and start.
     */
    private byte[] modeCommand;
    private byte[] flowCommand;
    private int level;
    /**
     * Cached so the last vacuum setting can be resent on connect and on start; it starts at 10 to
     * match the initial vacuum field.
     */
    private byte[] vacuumCommand = CommandBytes.buildVacuumCommand(10);
    private WorkPresenter presenter;
    private BleClient bleClient;
    /**
     * Current vacuum value recorded in points and in the record, never below 10 once set from the
     * seek bar.
     */
    private int vacuum = 10;
    private int program = 0;

    /**
     * Set on every connect and cleared by the first start after it, which picks the order of the
     * commands sent at start.
     */
    private boolean firstConnect;

    // 记录
    private DjmOperationRecord record;

    // 记录流量
    public ArrayList<Points> levelPoints = null;

    // 记录真空度
    public ArrayList<Points> vacuumPoints = null;

    // 记录项目
    public ArrayList<Points> programPoints = null;

    /**
     * Appends the current flow level at the current elapsed second, adding a step corner when the
     * level changed. Example: with [(1,2),(20,2)] and the level switching to 3 at second 45, it
     * adds (45,2) and then (45,3), so the curve stays flat until 45 and jumps there. Nothing is
     * recorded before elapsed second 1, since the lists are seeded at second 1 by onElapsedTick.
     */
    private void addLevelPoint() {

        if (presenter.getElapsedSeconds() < 1) {
            return;
        }

        // 记录流量
        if (levelPoints.size() > 1 && (int) levelPoints.get(levelPoints.size() - 1).getY() != level &&
                (int) levelPoints.get(levelPoints.size() - 1).getX() != presenter.getElapsedSeconds()) {
            // The corner point repeats the previous Y at the new X; it is skipped when the last
            // point already has this X, which would stack two points at the same second.
            Points points_09 = new Points();
            points_09.setX(presenter.getElapsedSeconds());
            points_09.setY(levelPoints.get(levelPoints.size() - 1).getY());
            levelPoints.add(points_09);
        }

        Points points = new Points();
        points.setX(presenter.getElapsedSeconds());
        points.setY(level);
        levelPoints.add(points);

    }

    /**
     * Same step logic as addLevelPoint, applied to vacuumPoints and the vacuum field; nothing is
     * recorded before elapsed second 1.
     */
    private void addVacuumPoint() {

        if (presenter.getElapsedSeconds() < 1) {
            return;
        }

        // 记录真空度
        if (vacuumPoints.size() > 1 && (int) vacuumPoints.get(vacuumPoints.size()
                - 1).getY() != vacuum
                && (int) vacuumPoints.get(vacuumPoints.size() - 1).getX()
                != presenter.getElapsedSeconds()) {
            Points points_vacuum = new Points();
            points_vacuum.setX(presenter.getElapsedSeconds());
            points_vacuum.setY(vacuumPoints.get(vacuumPoints.size()
                    - 1).getY());
            vacuumPoints.add(points_vacuum);
        }

        Points points_vacuum1 = new Points();
        points_vacuum1.setX(presenter.getElapsedSeconds());
        points_vacuum1.setY(vacuum);
        vacuumPoints.add(points_vacuum1);

    }

    /**
     * Same step logic as addLevelPoint, applied to programPoints and the program field.
     */
    private void addProgramPoint() {

        if (presenter.getElapsedSeconds() < 1) {
            return;
        }

        // 记录项目
        if (programPoints.size() > 1 && (int) programPoints.get(programPoints.size() - 1).getY() != program
                && (int) programPoints.get(programPoints.size() - 1).getX() != presenter.getElapsedSeconds()) {
            Points points_level = new Points();
            points_level.setX(presenter.getElapsedSeconds());
            points_level.setY(programPoints.get(programPoints.size() - 1).getY());
            programPoints.add(points_level);
        }

        Points points_level1 = new Points();
        points_level1.setX(presenter.getElapsedSeconds());
        points_level1.setY(program);
        programPoints.add(points_level1);
    }

    /**
     * Shows the water image as a running animation; the drawable has to be started after it is set
     * on the view.
     */
    private void showWaterAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_hand_wash_water);
        mIvWater.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Shows the static water icon, which replaces and ends the animation.
     */
    private void showWaterStill() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_hand_wash_water);
        mIvWater.setImageDrawable(drawable);
    }

    /**
     * Builds the record and the Bluetooth client, registers the connection and seek bar listeners,
     * then starts scanning. The device name comes from the stored device_code, with "K3" given as
     * a second name.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void lazyLoad() {
        record = new DjmOperationRecord();
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("K3");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {

            @Override
            public void onConnected() {
                // The device address, with colons removed and upper-cased, is stored as device_id
                // and later copied into every record.
                String id = bleClient.getDeviceAddress().replace(":", "").toUpperCase();
                Logger.logDebug("设备id:", "设备id:" + id);
                PrefsStore.putString("device_id", id);

                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                // After a connect the current mode, flow and vacuum commands are resent, so the
                // device takes the values already chosen on screen, followed by the three init
                // commands.
                firstConnect = true;
                bleClient.send(modeCommand);
                bleClient.send(flowCommand);
                bleClient.send(vacuumCommand);

                bleClient.send(CommandBytes.initCommand1);
                bleClient.send(CommandBytes.initCommand2);
                bleClient.send(CommandBytes.initCommand3);
                // Closes any open connect dialog, since the connection now exists.
                ConfirmDialog.dismissCurrent();
                ToastUtil.showToastFresh(getContext(), getString(R.string.ble_connect_success));
                LocationHelper.startLocation(getActivity());
            }

            @Override
            public void onDisconnect() {
                // Clears the stored device details so other screens do not show values from the
                // lost device.
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("device_shop_name", "");
                PrefsStore.putString("software_version", "");
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }

                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }
                ConfirmDialog.showIfAbsent(getActivity());
                ToastUtil.showToastFresh(getContext(), getString(R.string.ble_disconnect));
                if (presenter != null) {
                    // The timer and heart animation are stopped here directly; unchecking the box
                    // triggers the checkbox listener, but with no connection that listener returns
                    // early and never reaches stopWork.
                    if (mCbStart.isChecked()) {
                        heartImage.stop();
                        presenter.stopTimer();
                        mCbStart.setChecked(false);
                    }
                    // Clears the presenter and stops any looping sound, whether or not work was
                    // running.
                    presenter.clear();
                    SoundPlayer.stopLoop();
                }
            }

            @Override
            public void onResponse(final byte[] data) {
                // Responses are handed to the presenter on the UI thread because it drives view
                // updates.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        presenter.handleResponse(data);
                    }

                });
            }

            @Override
            public void onScanOvertime() {
            }

        });
        // Vacuum seek bar: the label follows the thumb while dragging, and the command is sent
        // only when the touch ends.
        csbVacuum.setOnSeekBarChangeListener(new DjmMainCwwCircleSeekBar.SeekBarListener() {

            @Override
            public void onProgressChanged(DjmMainCwwCircleSeekBar seekBar, int progress) {
                try {
                    tvVacuum.setText(seekBar.getCurrentProgress() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStopTrackingTouch(DjmMainCwwCircleSeekBar seekBar, int progress) {
                Logger.logDebug("onChangedaaaa", "onActionUp====");
                try {
                    tvVacuum.setText(seekBar.getCurrentProgress() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A point is recorded only when the released value differs from the stored one.
                if (progress != vacuum) {
                    vacuum = progress;

                    // The stored value is clamped to at least 10, so a release at 5 records 10.
                    if (vacuum < 10) {
                        vacuum = 10;
                    }
                    addVacuumPoint();
                }
                // The command is built from the raw progress, not from the clamped value, and is
                // cached for later resends.
                vacuumCommand = CommandBytes.buildVacuumCommand(progress);
                bleClient.writeData(CommandBytes.buildVacuumCommand(progress));
            }

        });
        bleClient.startScan();
    }

    /**
     * Result 0 starts a fresh 900-second countdown and stores it as remaining_time; any other
     * result resumes from the stored remaining_time. The reservation flag then follows whether a
     * reservation_code is stored.
     */
    @Override
    protected void onVerificationResult(int resultCode) {
        super.onVerificationResult(resultCode);
        if (resultCode == 0) {
            //本地保存倒计时时间
            PrefsStore.putString("remaining_time", 900 + "");
            resetWork(900);
        } else {
            // Integer.parseInt throws if remaining_time is empty or not a number, and this call is
            // outside any try block.
            resetWork(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        }

        try {
            if (TextUtils.isEmpty(PrefsStore.getString2("reservation_code"))) {
                hasReservation = false;
            } else {
                hasReservation = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the presenter's display time, or 0 before the presenter exists; onClick uses this to
     * decide whether leaving needs a prompt.
     */
    public int getElapsedTime() {
        if (presenter != null) {
            return presenter.getDisplayTime();
        }
        return 0;
    }

    /**
     * Starts a new session: new point lists, then the countdown passed to the presenter and shown,
     * then the timer started and the presenter reset. Any exception here is only printed, which
     * can leave the lists set while the timer never starts.
     */
    public void resetWork(int countdown) {
        try {
            levelPoints = new ArrayList<>();
            vacuumPoints = new ArrayList<>();
            programPoints = new ArrayList<>();
            presenter.setCountdown(countdown);
            try {
                if (hasReservation) {
                    mTvOrderTime.setText(DurationFormatter.formatHhMmSs(countdown));
                } else {
                    mTvOrderTime.setText(DurationFormatter.formatHhMmSs(countdown));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.startTimer();
            presenter.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rescans only if lazyLoad has already created the client.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    /**
     * Sends the stop command and halts the heart animation and the timer; it does not uncheck the
     * start box.
     */
    public void stopWork() {
        bleClient.writeData(CommandBytes.stopCommand);
        heartImage.stop();
        presenter.stopTimer();
    }

    /**
     * Called by the presenter with the remaining seconds; the work is posted to the UI thread. An
     * exception such as a detached fragment with no activity is caught and printed.
     */
    @Override
    public void onCountdownTick(final int seconds) {
        try {
            getActivity().runOnUiThread(new Runnable() {

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // At zero or below the session ends: work is stopped if running, the final
                    // points are written and the record is synced, then the presenter is reset and
                    // released.
                    if (seconds <= 0) {
                        if (mCbStart.isChecked()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.work_over));
                            bleClient.writeData(CommandBytes.stopCommand);
                            heartImage.stop();
                            mCbStart.setChecked(false);
                        }

                        // The record id stored after the first upload ties this final sync to the
                        // record uploaded at elapsed second 1.
                        record.setCid(PrefsStore.getString2("record_cid"));
                        record.setTime(String.valueOf(presenter.getElapsedSeconds()));
                        record.setLevel(String.valueOf(level));
                        record.setProject(String.valueOf(program));
                        record.setVacuo(String.valueOf(vacuum));

                        // 记录流量
                        if (levelPoints.size() >= 2 && (int) levelPoints.get(levelPoints.size() - 1).getY() == level
                                && (int) levelPoints.get(levelPoints.size() - 2).getY() == level) {
                            // If the last two points both hold the current level, the last one is
                            // dropped before a new one is added, so a flat run keeps only its two
                            // ends. Example: [(1,2),(20,2)] at the end with level 2 becomes
                            // [(1,2)] and then [(1,2),(end,2)].
                            levelPoints.remove(levelPoints.size() - 1);
                        }
                        addLevelPoint();
                        // The record keeps the flow curve in its mode field, the vacuum curve in
                        // location and the program curve in program.
                        record.setMode(new Gson().toJson(levelPoints));

                        // 记录真空度
                        if (vacuumPoints.size() >= 2 && (int) vacuumPoints.get(vacuumPoints.size()
                                - 1).getY() == vacuum
                                && (int) vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuum) {
                            vacuumPoints.remove(vacuumPoints.size() - 1);
                        }
                        addVacuumPoint();
                        record.setLocation(new Gson().toJson(vacuumPoints));

                        // 记录项目
                        if (programPoints.size() >= 2 && (int) programPoints.get(programPoints.size() - 1).getY() == program
                                && (int) programPoints.get(programPoints.size() - 2).getY() == program) {
                            programPoints.remove(programPoints.size() - 1);
                        }
                        addProgramPoint();
                        record.setProgram(new Gson().toJson(programPoints));
                        // The synced record carries the current elapsed seconds, the final
                        // settings and all three curves.
                        RecordSync.syncRecord(getContext(), record);
                        presenter.reset();
                        presenter.release();
                    }

                    // The countdown is shown only when there is no reservation; otherwise
                    // onElapsedTick updates the same view.
                    try {
                        if (!hasReservation) {
                            mTvOrderTime.setText(DurationFormatter.formatHhMmSs(seconds));
                        }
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
     * Called by the presenter with elapsed seconds; it returns at once when the fragment has no
     * activity, since runOnUiThread needs one.
     */
    @Override
    public void onElapsedTick(int seconds) {
        if (getActivity() == null) {
            return;
        }

        final int sec = seconds;
        getActivity().runOnUiThread(new Runnable() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                // Second 1 starts the record: one point per curve holding the current values, then
                // the operator, client, shop, order and device fields, then a first upload.
                if (sec == 1) {
                    Logger.logDebug("returnOperatorTime", "returnOperatorTime保存开始点");
                    Points points_mode = new Points();
                    points_mode.setX(sec);
                    points_mode.setY(level);
                    levelPoints.add(points_mode);

                    Points points_vacuum = new Points();
                    points_vacuum.setX(sec);
                    points_vacuum.setY(vacuum);
                    vacuumPoints.add(points_vacuum);

                    Points points_level = new Points();
                    points_level.setX(sec);
                    points_level.setY(program);
                    programPoints.add(points_level);
                    // An empty operator name or number is sent as "0".
                    String djmEmpName = PrefsStore.getString2("djm_emp_name");
                    String djmEmpNumber = PrefsStore.getString2("djm_uniquenumber");
                    if (TextUtils.isEmpty(djmEmpName)) {
                        djmEmpName = "0";
                    }
                    if (TextUtils.isEmpty(djmEmpNumber)) {
                        djmEmpNumber = "0";
                    }
                    record.setCustomerID(PrefsStore.getString2("client_id"));
                    record.setOrdernumber(PrefsStore.getString2("verification"));
                    record.setOptionname(djmEmpName);
                    record.setOpid(djmEmpNumber);
                    record.setClientname(PrefsStore.getString2("client_name"));
                    record.setShopid(PrefsStore.getString2("shopid"));
                    record.setNumber(PrefsStore.getString2("consumable_number"));
                    record.setAboutNumber(PrefsStore.getString2("reservation_code"));
                    record.setTime(String.valueOf(sec));
                    // The record date is the wall-clock time in milliseconds at elapsed second 1.
                    record.setDate(String.valueOf(System.currentTimeMillis()));
                    record.setLevel(String.valueOf(level));
                    record.setProject(String.valueOf(program));
                    record.setVacuo(String.valueOf(vacuum));
                    record.setMode(new Gson().toJson(levelPoints));
                    record.setLocation(new Gson().toJson(vacuumPoints));
                    record.setProgram(new Gson().toJson(programPoints));
                    record.setDeviceid(PrefsStore.getString2("device_id"));
                    record.setDevicecode(PrefsStore.getString2("device_code"));
                    RecordSync.uploadNewRecord(getContext(), record);
                }

                // Every 20 seconds the curves are brought up to date and the record is saved
                // locally, so a run cut short still keeps recent data.
                if (sec % 20 == 0) {
                    // Second 0 is a multiple of 20 as well; returning here skips the save and also
                    // skips the reservation display update for that tick.
                    if (sec < 20) {
                        return;
                    }
                    // The record id is refreshed from preferences only when an activity context
                    // exists.
                    if (getActivity() != null && getActivity().getApplicationContext() != null) {
                        record.setCid(PrefsStore.getString2("record_cid"));
                    }
                    record.setTime(String.valueOf(sec));
                    record.setLevel(String.valueOf(level));
                    record.setProject(String.valueOf(program));
                    record.setVacuo(String.valueOf(vacuum));

                    // 记录流量
                    if (levelPoints.size() >= 2 && (int) levelPoints.get(levelPoints.size() - 1).getY() == level
                            && (int) levelPoints.get(levelPoints.size() - 2).getY() == level) {
                        // Same flat-run trimming as the end of the countdown, keeping the saved
                        // curve to its corner points. Example: [(1,3),(20,3)] at second 40 with
                        // level 3 becomes [(1,3),(40,3)].
                        levelPoints.remove(levelPoints.size() - 1);
                    }
                    addLevelPoint();
                    record.setMode(new Gson().toJson(levelPoints));

                    // 记录真空度
                    if (vacuumPoints.size() >= 2 && (int) vacuumPoints.get(vacuumPoints.size()
                            - 1).getY() == vacuum
                            && (int) vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuum) {
                        vacuumPoints.remove(vacuumPoints.size() - 1);
                    }
                    addVacuumPoint();
                    record.setLocation(new Gson().toJson(vacuumPoints));

                    // 记录项目
                    if (programPoints.size() >= 2 && (int) programPoints.get(programPoints.size() - 1).getY() == program
                            && (int) programPoints.get(programPoints.size() - 2).getY() == program) {
                        programPoints.remove(programPoints.size() - 1);
                    }
                    addProgramPoint();
                    record.setProgram(new Gson().toJson(programPoints));
                    // Saved locally, unlike the uploads at second 1 and at the end.
                    RecordSync.saveLocalRecord(getContext(), record);
                }

                // With a reservation, the elapsed time is shown in place of the countdown.
                try {
                    if (hasReservation) {
                        mTvOrderTime.setText(DurationFormatter.formatHhMmSs(sec));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Maps the four flow buttons to flow commands and levels 1 to 4. The command is sent at once
     * if the client exists and is cached for later resends; a point is recorded only when the
     * level actually changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onFlowChecked(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb1:
                Logger.logDebug("流量", "流量1");
                flowCommand = CommandBytes.flow1Command;
                if (bleClient != null)
                    bleClient.writeData(flowCommand);
                // Reselecting the current level sends the command again but adds no point.
                if (level != 1) {
                    level = 1;
                    addLevelPoint();
                }
                break;

            case R.id.rb2:
                Logger.logDebug("流量", "流量2");
                flowCommand = CommandBytes.flow2Command;
                if (bleClient != null)
                    bleClient.writeData(flowCommand);
                if (level != 2) {
                    level = 2;
                    addLevelPoint();
                }
                break;

            case R.id.rb3:
                Logger.logDebug("流量", "流量3");
                flowCommand = CommandBytes.flow3Command;
                if (bleClient != null)
                    bleClient.writeData(flowCommand);
                if (level != 3) {
                    level = 3;
                    addLevelPoint();
                }
                break;

            case R.id.rb4:
                Logger.logDebug("流量", "流量4");
                flowCommand = CommandBytes.flow4Command;
                if (bleClient != null)
                    bleClient.writeData(flowCommand);
                if (level != 4) {
                    level = 4;
                    addLevelPoint();
                }
                break;
        }
    }

    /**
     * A true state shows the static icon; a false state ends any running work and shows the
     * running water animation.
     */
    @Override
    public void onWaterStateChanged(boolean isRun) {
        if (isRun) {
            showWaterStill();
        } else {
            // Unchecking the box also fires the checkbox listener, which may call stopWork as
            // well.
            if (mCbStart.isChecked()) {
                heartImage.stop();
                presenter.stopTimer();
                mCbStart.setChecked(false);
            }
            showWaterAnimation();
        }
    }

    /**
     * Request 16 answered with result 17 resumes the session from the stored remaining time
     * through onVerificationResult(1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    /**
     * Mode buttons: rb_mode1 selects program 1 and rb_mode2 selects program 0. As with flow, the
     * command is sent and cached, and a point is added only on change.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_mode1:
                modeCommand = CommandBytes.mode1Command;
                if (bleClient != null)
                    bleClient.writeData(modeCommand);
                if (program != 1) {
                    program = 1;
                    addProgramPoint();
                }
                break;

            case R.id.rb_mode2:
                // rb_mode2 pairs with mode0Command and program 0, not with a command named 2.
                modeCommand = CommandBytes.mode0Command;
                if (bleClient != null)
                    bleClient.writeData(modeCommand);
                if (program != 0) {
                    program = 0;
                    addProgramPoint();
                }
                break;
        }
    }

    /**
     * The return button asks for a prompt once the display time is above zero, and closes the
     * activity at once otherwise.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_return) {
            if (getElapsedTime() > 0) {
                PromptDialog.showPrompt(getActivity());
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Stops the looping sound and closes the client before the base class tears down the fragment.
     */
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

    /**
     * Closes the client when the view goes away; onDestroy and onStop may close it again.
     */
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

    /**
     * Pauses the presenter only while it is running, so a stopped session is not marked paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null && bleClient != null && presenter.isRunning()) {
            presenter.setPaused(true);
        }
    }

    /**
     * Resumes only a presenter that onPause marked paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null && bleClient != null && presenter.isPaused()) {
            presenter.setPaused(false);
        }
    }

    /**
     * Runs its work only when the activity is finishing, not for a plain stop such as going to the
     * background.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Closes the client and saves the presenter state; the state is saved only when a client
        // exists.
        if (getActivity().isFinishing()) {
            try {
                if (bleClient != null) {
                    bleClient.close();
                    presenter.saveState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ConfirmDialog.dismissCurrent();

            // If at least one second has elapsed, the curves and the record are completed and
            // synced, as at the end of the countdown.
            if (record != null && presenter.getElapsedSeconds() >= 1) {
                record.setCid(PrefsStore.getString2("record_cid"));
                record.setTime(String.valueOf(presenter.getElapsedSeconds()));
                record.setLevel(String.valueOf(level));
                record.setProject(String.valueOf(program));
                record.setVacuo(String.valueOf(vacuum));

                // 记录流量
                if (levelPoints.size() > 2 && levelPoints.get(levelPoints.size() - 1).getY() == level
                        && levelPoints.get(levelPoints.size() - 2).getY() == level) {
                    // Here trimming needs more than two points, so the first point from second 1
                    // is never removed.
                    levelPoints.remove(levelPoints.size() - 1);
                }
                addLevelPoint();
                record.setMode(new Gson().toJson(levelPoints));

                // 记录真空度
                if (vacuumPoints.size() > 2 && vacuumPoints.get(vacuumPoints.size()
                        - 1).getY() == vacuum
                        && vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuum) {
                    vacuumPoints.remove(vacuumPoints.size() - 1);
                }
                addVacuumPoint();
                record.setLocation(new Gson().toJson(vacuumPoints));

                // 记录项目
                if (programPoints.size() > 2 && programPoints.get(programPoints.size() - 1).getY() == program
                        && programPoints.get(programPoints.size() - 2).getY() == program) {
                    programPoints.remove(programPoints.size() - 1);
                }
                addProgramPoint();
                record.setProgram(new Gson().toJson(programPoints));
                RecordSync.syncRecord(getContext(), record);

                Logger.logDebug("上传操作记录", "真空度:" + new Gson().toJson(vacuumPoints));
                Logger.logDebug("上传操作记录", "项目:" + new Gson().toJson(programPoints));
                Logger.logDebug("上传操作记录", "流量:" + new Gson().toJson(levelPoints));
            }
        }
    }

    /**
     * Every time listeners are set up, the reservation flag starts out false until
     * onVerificationResult reads the stored code.
     */
    @Override
    public void initListener() {
        super.initListener();
        hasReservation = false;
    }

    /**
     * Creates the presenter and registers this fragment with the views, the renewal manager and
     * the connect dialog; code that uses the presenter without a null check depends on this having
     * run.
     */
    @Override
    public void initData() {
        presenter = new WorkPresenter(this);
        group.setOnCheckedChangeListener(this);
        multilineGroup.setOnMultilineGroupCheckedChangeListener(this);
        mCbStart.setOnCheckedChangeListener(this);
        mTvReturn.setOnClickListener(this);
        RenewManager.getInstance().setCallback(this);
        ConfirmDialog.setOnConnectListener(this);
    }

    /**
     * Start checkbox. Each check below, in order, refuses the change and unchecks the box:
     * Bluetooth off (a scan is started), not connected (a scanning toast or the connect dialog),
     * AppDefaults.flagP unset or device not ready (initSdk is called), no mode or flow chosen, and
     * presenter busy.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (bleClient == null) {
            return;
        }
        // With Bluetooth off, a scan is started in place of work.
        if (!bleClient.isEnable()) {
            bleClient.startScan();
            buttonView.setChecked(false);
            return;
        }
        // While scanning only a toast is shown; otherwise the connect dialog opens, whose confirm
        // starts a new scan.
        if (!bleClient.isConnected()) {
            if (bleClient.isScanning()) {
                ToastUtil.showToastFresh(getContext(), getString(R.string.device_scan));
            } else {
                ConfirmDialog.showIfAbsent(getActivity());
            }
            buttonView.setChecked(false);
            return;
        }
        // Both the global flag and presenter readiness lead to the same initSdk call before work
        // can start.
        if (!AppDefaults.flagP) {
            initSdk(getActivity());
            buttonView.setChecked(false);
            return;
        }
        if (!presenter.isDeviceReady()) {
            initSdk(getActivity());
            buttonView.setChecked(false);
            return;
        }
        if (modeCommand == null) {
            ToastUtil.showToastFresh(getContext(), getString(R.string.mode_select));
            buttonView.setChecked(false);
            return;
        }
        if (flowCommand == null) {
            ToastUtil.showToastFresh(getContext(), getString(R.string.flow_select));
            buttonView.setChecked(false);
            return;
        }
        // A busy presenter refuses the change without a message.
        if (presenter.isBusy()) {
            buttonView.setChecked(false);
            return;
        }
        if (isChecked) {
            // The first start after a connect sends flow before mode; later starts send mode
            // before flow. Start and vacuum always come first.
            if (firstConnect) {
                firstConnect = false;
                bleClient.send(CommandBytes.startCommand);
                bleClient.send(vacuumCommand);
                bleClient.send(flowCommand);
                bleClient.send(modeCommand);
            } else {
                bleClient.send(CommandBytes.startCommand);
                bleClient.send(vacuumCommand);
                bleClient.send(modeCommand);
                bleClient.send(flowCommand);
            }
            // The heart animation and the presenter start only after the commands are queued.
            heartImage.start();
            presenter.begin();
        } else {
            // Unchecking after all checks pass sends the stop command through stopWork.
            stopWork();
        }
    }

    /**
     * Confirming the connect dialog starts a new scan.
     */
    @Override
    public void onConfirm() {
        bleClient.startScan();
    }

    /**
     * Renewal verification passes the context on to the base permission check.
     */
    @Override
    public void onVerified(Context context) {
        checkPermissionsAndVerify(context);
    }

    /**
     * Layout inflated for this fragment; the bound views above come from it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cww_main;
    }

}
