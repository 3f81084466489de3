/*
 * Runs one treatment screen for a Bluetooth device. It scans for and connects to the device, turns
 * the mode, flow, vacuum and energy controls into command frames, and starts or stops work through
 * a start check box. Device replies, countdown ticks, tick counts, water checks and temperature
 * readings come back through callbacks, and a WorkPresenter holds the timing and the running,
 * suspended and locked state that the handlers query. While a session runs, the flow, vacuum and
 * temperature levels are kept as step curves of (time, level) points and serialized with Gson into
 * one operation record. That record is uploaded at tick 1, saved locally at multiples of 20, and
 * synced when the countdown ends or the activity finishes.
 */
package com.dj.djmclient.ui.d1.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import app.util.CommandBuilder;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.RenewManager;
import app.util.PrefsStore;
import app.util.SoundPlayer;
import app.util.DurationFormatter;
import app.util.ToastUtil;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.config.AppDefaults;
import app.storage.RecordSync;
import app.device.command.CommandCodes;
import app.smy.listener.SmyCallback;
import presenter.WorkPresenter;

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

/**
 * 主界面Fragment
 */
public class DjmD1WorkFragment extends BaseDjmFragment implements
        SmyCallback, RadioGroup.OnCheckedChangeListener, DjmCwwMultilineGroup.OnMultilineGroupCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {
    /**
     * Circular vacuum control. While dragging, its progress only goes to tvVacuum; vacuumLevel and
     * vacuumCommand change when the drag ends, in the listener set in lazyLoad.
     */
    @BindView(R.id.djm_d1_main_ab_csbVacuum)
    DjmMainCwwCircleSeekBar csbVacuum;//真空度
    @BindView(R.id.djm_d1_main_ab_heartView)
    DjmD1HeartImage heartImage;//心形动画
    /**
     * Mode radio group. Its buttons set workMode to 1, 2 or 3 in onCheckedChanged(RadioGroup,
     * int).
     */
    @BindView(R.id.djm_d1_main_abrgTemperature)
    RadioGroup group;//组
    /**
     * Flow radio group. onFlowChecked maps its four buttons to flow levels 1 to 4.
     */
    @BindView(R.id.djm_d1_middle_rlFlow)
    DjmCwwMultilineGroup multilineGroup;//单选控件
    @BindView(R.id.djm_d1_ab_return_setting)
    TextView mTvReturn;//返回按钮
    /**
     * Shows the remaining time formatted by DurationFormatter. startSession sets it and every
     * onProgress tick refreshes it.
     */
    @BindView(R.id.djm_d1_ab2_tvOrderTime)
    TextView mTvOrderTime;//剩余时间
    /**
     * Start/stop check box. Each state change runs onCheckedChanged(CompoundButton, boolean), and
     * code elsewhere unchecks it to stop work, which re-enters that listener whenever the state
     * actually changes.
     */
    @BindView(R.id.djm_d1_ab_cd2__BtnOK_OFF)
    CheckBox mCbStart;//开始按钮
    @BindView(R.id.djm_d1_main_ab_temp)
    TextView tvVacuum;//真空度数字

    @BindView(R.id.lay_ab1_1)
    RelativeLayout layout_fragment_rf;//RF图标

    @BindView(R.id.lay_ab1_2)
    RelativeLayout layout_fragment_flow;//流量图标

    /**
     * Mode-3 button of the mode group. onCheckedChanged checks the previous button again to refuse
     * a mode change while work is running.
     */
    @BindView(R.id.djm_d1_main_ab_d1_rf)
    RadioButton djm_main_d1_work_rf_btn;

    @BindView(R.id.djm_lay_ab1_3)
    RelativeLayout layout_fragment_d1_vacuum;//真空图标

    @BindView(R.id.djm_lay_ab1_4)
    RelativeLayout layout_fragment_d1_rf_icon;//RF图标

    /**
     * Water indicator container. updateModeUi shows it in modes 0, 1 and 2 and hides it in mode 3.
     */
    @BindView(R.id.djm_d1_main_ab_water_lay)
    LinearLayout lay_main_d1_work_water;

    /**
     * Swaps between the animated frames (water check failed) and the static frame (check passed)
     * in onResult.
     */
    @BindView(R.id.djm_d1_main_ab_water)
    ImageView mIvWater;//水流图标

    /**
     * Flow level label. showFlowLevel refreshes it after the + and − buttons, but not after a flow
     * radio choice.
     */
    @BindView(R.id.djm_d1_operation_tv_flow_current_value)
    TextView djm_d1_operation_tv_flow_current_value;
    /**
     * updateModeUi enables the flow buttons in modes 0, 1 and 2. onClick handles their taps.
     */
    @BindView(R.id.djm_d1_operation_iv_flow_add)
    ImageButton djm_d1_operation_iv_flow_add;
    @BindView(R.id.djm_d1_operation_iv_flow_sub)
    ImageButton djm_d1_operation_iv_flow_sub;

    @BindView(R.id.djm_d1_operation_tv_energy_current_value)
    TextView djm_d1_operation_tv_energy_current_value;
    /**
     * updateModeUi enables the energy buttons in modes 0 and 3. onClick handles their taps.
     */
    @BindView(R.id.djm_d1_operation_iv_energy_add)
    ImageButton djm_d1_operation_iv_energy_add;
    @BindView(R.id.djm_d1_operation_iv_energy_sub)
    ImageButton djm_d1_operation_iv_energy_sub;

    /**
     * The icon and text switch to the red warning look at 40 or above, in onStep and onOverheated,
     * and back to yellow below 40.
     */
    @BindView(R.id.djm_d1_operation_iv_temperature)
    ImageView djm_d1_operation_iv_temperature;
    @BindView(R.id.djm_d1_operation_tv_temperature)
    TextView djm_d1_operation_tv_temperature;


    /**
     * Created in lazyLoad. onClick and onConfirm use it without a null check, so they rely on
     * lazyLoad having run first.
     */
    private BleClient bleClient;
    /**
     * Created in initData. Holds remaining time, operate time, work time and the running,
     * suspended and locked flags read by this class.
     */
    private WorkPresenter workPresenter;//逻辑关联的操作类
    /**
     * Flow curve as (operate time, level) points. It stays null until startSession, which
     * recreates all four lists each session.
     */
    public ArrayList<Points> flowPoints = null;//保存流量
    public ArrayList<Points> vacuumPoints = null;//保存真空度
    /**
     * Receives only the start point added in onError2 when k is 1.
     */
    public ArrayList<Points> energyPoints = null;
    public ArrayList<Points> temperaturePoints = null;//保存温度
    /**
     * Starts at 1 to match flowCommand's initial frame, which switchFlowLevel also uses for level
     * 1.
     */
    private int flowLevel = 1;//流量等级
    /**
     * Starts at 10, matching vacuumCommand's initial value. The drag handler keeps it at 10 or
     * more.
     */
    private int vacuumLevel = 10;//真空度
    /**
     * energyPointLevel is what records store: the energy level last sent to the device.
     */
    private int energyPointLevel = 0;//能量档位
    /**
     * Set only from onStep readings in mode 3. The initial 25 is what the curves record until a
     * reading arrives.
     */
    private float temperature = 25;//温度

    /**
     * Last flow frame chosen. It is resent on every connect and on every start in modes 1 and 2.
     */
    private byte[] flowCommand = CommandCodes.commandFrame6;

    /**
     * Set on each connect and cleared on the first start after it.
     */
    private boolean initSent;//连接后是否还未启动过
    /**
     * Null until a mode is picked, and start is refused while it is null. Every mode branch sets
     * both this and workMode, so it is null exactly while workMode is 0.
     */
    private byte[] modeCommand;//当前模式指令
    /**
     * Built for vacuum 10 to match vacuumLevel's start value. The drag handler replaces it and it
     * is resent on connect and on start.
     */
    private byte[] vacuumCommand = CommandCodes.buildCommand(10);//真空度10
    /**
     * Energy value shown and sent, kept within 0 to 10 by onClick. It can run ahead of
     * energyPointLevel when changed while work is stopped.
     */
    public int energyLevel = 0;

    /**
     * 0 until a mode is chosen, then 1, 2 or 3. No shown path sets it back to 0.
     */
    private int workMode = 0;//选中工作模式
    private DjmOperationRecord operationRecord;//操作记录
    /**
     * Set when a reading reaches 40 or onOverheated fires. onStep clears it at the next reading
     * below 40.
     */
    private boolean overheated = false;//是否超过40度







    /**
     * Appends the current flow level at the current operate time. When the level has changed, it
     * first repeats the previous level at that same time so the curve draws a vertical step.
     * Nothing is added before operate time 1. Example: with points (1,1),(5,1) and a change to 3
     * at time 12, it adds (12,1) and then (12,3). The step point needs at least two existing
     * points and a last point not already at this time.
     */
    private void recordFlowPoint() {

        if (workPresenter.getOperateTime() >= 1) {
            if (flowPoints.size() > 1 && (int) flowPoints.get(flowPoints.size() - 1).getY() != flowLevel && (int) flowPoints.get(flowPoints.size() - 1).getX() != workPresenter.getOperateTime()) {
                Points flowPoint = new Points();
                flowPoint.setX(workPresenter.getOperateTime());
                flowPoint.setY(flowPoints.get(flowPoints.size() - 1).getY());
                flowPoints.add(flowPoint);
            }
            Points flowPoint = new Points();
            flowPoint.setX(workPresenter.getOperateTime());
            flowPoint.setY(flowLevel);
            flowPoints.add(flowPoint);
        }
    }

    /**
     * Same step-curve append as recordFlowPoint, applied to temperature. The gate checks work
     * time, while the points still take operate time as their X.
     */
    private void recordTemperaturePoint() {

        if (workPresenter.getWorkTime() >= 1) {
            if (temperaturePoints.size() > 1 && (int) temperaturePoints.get(temperaturePoints.size() - 1).getY() != temperature && (int) temperaturePoints.get(temperaturePoints.size() - 1).getX() != workPresenter.getOperateTime()) {
                Points temperaturePoint = new Points();
                temperaturePoint.setX(workPresenter.getOperateTime());
                temperaturePoint.setY(temperaturePoints.get(temperaturePoints.size() - 1).getY());
                temperaturePoints.add(temperaturePoint);
            }
            Points temperaturePoint = new Points();
            temperaturePoint.setX(workPresenter.getOperateTime());
            temperaturePoint.setY(temperature);
            temperaturePoints.add(temperaturePoint);
        }
    }

    /**
     * Same step-curve append as recordFlowPoint, applied to vacuumLevel.
     */
    private void recordVacuumPoint() {

        if (workPresenter.getOperateTime() >= 1) {
            if (vacuumPoints.size() > 1 && (int) vacuumPoints.get(vacuumPoints.size() - 1).getY() != vacuumLevel && (int) vacuumPoints.get(vacuumPoints.size() - 1).getX() != workPresenter.getOperateTime()) {
                Points vacuumPoint = new Points();
                vacuumPoint.setX(workPresenter.getOperateTime());
                vacuumPoint.setY(vacuumPoints.get(vacuumPoints.size() - 1).getY());
                vacuumPoints.add(vacuumPoint);
            }
            Points vacuumPoint = new Points();
            vacuumPoint.setX(workPresenter.getOperateTime());
            vacuumPoint.setY(vacuumLevel);
            vacuumPoints.add(vacuumPoint);
        }
    }


    /**
     * Sends only while the start box is checked, so energy changes made while stopped are shown
     * but reach the device when start calls this again. The level becomes two uppercase hex digits
     * appended directly to a fixed prefix; for example 10 gives "0A" and 3 gives "03".
     * energyPointLevel changes only after a send, so records hold the last level sent.
     */
    private void sendEnergyLevel() {
        if (mCbStart.isChecked()) {
            byte[] command;
            String str = "";
            String valueStr = Integer.toHexString(energyLevel);
            str = valueStr.toUpperCase();
            if (str.length() == 1) {
                str = "0" + str;
            }
            command = CommandBuilder.buildCommandBytes("06 00 11 31 02 05" + str);
            bleClient.send(command);
            energyPointLevel = energyLevel;
        }
    }

    /**
     * Maps levels 1 to 4 to frames 6 to 9. It writes the frame even when the level is unchanged,
     * but records a point only on a real change. Any other level does nothing. With bleClient null
     * the write is skipped, yet the frame and level are still stored.
     */
    private void switchFlowLevel(int level) {
        switch (level) {
            case 1: {
                flowCommand = CommandCodes.commandFrame6;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 1) {
                    flowLevel = 1;
                    recordFlowPoint();
                }
            }
            break;
            case 2: {
                Logger.logDebug("流量", "流量2");
                flowCommand = CommandCodes.commandFrame7;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 2) {
                    flowLevel = 2;
                    recordFlowPoint();
                }
            }
            break;
            case 3: {
                Logger.logDebug("流量", "流量3");
                flowCommand = CommandCodes.commandFrame8;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 3) {
                    flowLevel = 3;
                    recordFlowPoint();
                }
            }
            break;
            case 4: {
                Logger.logDebug("流量", "流量4");
                flowCommand = CommandCodes.commandFrame9;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 4) {
                    flowLevel = 4;
                    recordFlowPoint();
                }
            }
            break;
        }
    }

    /**
     * Any exception from setText is printed and ignored.
     */
    private void showEnergyLevel() {
        String text = "";
        text = String.valueOf(energyLevel);
        try {
            djm_d1_operation_tv_energy_current_value.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showFlowLevel() {
        String text = "";
        text = String.valueOf(flowLevel);
        try {
            djm_d1_operation_tv_flow_current_value.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 1 and 2 enable flow and vacuum and disable energy. Mode 3 does the reverse, hides the
     * water indicator and locks the vacuum dial. Mode 0 enables every button but also locks the
     * dial. Any other value leaves the views unchanged.
     */
    private void updateModeUi(int mode) {

            if (mode == 1 || mode == 2) {
                layout_fragment_rf.setAlpha(0.5f);//RF半透明
                layout_fragment_flow.setAlpha(1f);//流量显示
                layout_fragment_d1_vacuum.setAlpha(1f);//真空显示

                djm_d1_operation_iv_flow_add.setEnabled(true);
                djm_d1_operation_iv_flow_sub.setEnabled(true);
                djm_d1_operation_iv_energy_sub.setEnabled(false);
                djm_d1_operation_iv_energy_add.setEnabled(false);

                lay_main_d1_work_water.setVisibility(View.VISIBLE);
                layout_fragment_d1_rf_icon.setVisibility(View.GONE);
                csbVacuum.setIsScroll(true);//能滑动

            } else if (mode == 3) {
                layout_fragment_rf.setAlpha(1f);//RF显示
                layout_fragment_flow.setAlpha(0.5f);//流量半透明
                layout_fragment_d1_vacuum.setAlpha(0.5f);//真空半透明

                djm_d1_operation_iv_flow_add.setEnabled(false);
                djm_d1_operation_iv_flow_sub.setEnabled(false);
                djm_d1_operation_iv_energy_sub.setEnabled(true);
                djm_d1_operation_iv_energy_add.setEnabled(true);

                lay_main_d1_work_water.setVisibility(View.GONE);
                layout_fragment_d1_rf_icon.setVisibility(View.VISIBLE);

                csbVacuum.setIsScroll(false);//不能滑动
            } else if (mode == 0) {
                layout_fragment_rf.setAlpha(1f);//RF显示
                layout_fragment_flow.setAlpha(1f);//流量显示
                layout_fragment_d1_vacuum.setAlpha(1f);//真空显示

                djm_d1_operation_iv_flow_add.setEnabled(true);
                djm_d1_operation_iv_flow_sub.setEnabled(true);
                djm_d1_operation_iv_energy_sub.setEnabled(true);
                djm_d1_operation_iv_energy_add.setEnabled(true);

                lay_main_d1_work_water.setVisibility(View.VISIBLE);
                layout_fragment_d1_rf_icon.setVisibility(View.GONE);
                csbVacuum.setIsScroll(false);//不能滑动
        }

    }

    /**
     * Loads a new AnimationDrawable on each call and starts it.
     */
    private void showWaterAnimation() {
        final AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.main_dock_anim);
        mIvWater.setImageDrawable(animationDrawable);//开启水流动的图标
        animationDrawable.start();
    }

    /**
     * Replaces the water animation with the static frame.
     */
    private void showWaterStatic() {
        Drawable drawable = getResources().getDrawable(R.drawable.dock_0);
        mIvWater.setImageDrawable(drawable);//开启水流不动的图标
    }

    /**
     * Sends the stop frames for the current mode and stops the presenter. Mode 1 and 2 also stop
     * the heart animation. In mode 0 nothing is sent and the presenter is not stopped.
     */
    private void stopHeating() {
        switch (workMode) {
            case 1:
            case 2: {
                bleClient.writeData(CommandCodes.commandFrame2);//进入待机
                heartImage.stop();//停止动画
                workPresenter.stopWorking();
            }
            break;
            case 3: {
                bleClient.writeData(CommandCodes.commandFrame3);
                bleClient.writeData(CommandCodes.commandFrame15);
                workPresenter.stopWorking();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 初始化蓝牙
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void lazyLoad() {
        // One record per load. onError2 fills its header at the first tick, and the countdown-end
        // and onStop paths reuse the same object.
        operationRecord = new DjmOperationRecord();
        bleClient = new BleClient();
        bleClient.init(getActivity());
        // The device is matched by the stored device_code and by the second name "D1".
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("D1");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                //连接成功
                String str = bleClient.getDeviceAddress();
                // The address with colons removed and uppercased becomes the device id; for
                // example "12:ab:34" becomes "12AB34".
                String deviceID = str.replace(":", "").toUpperCase();
                Logger.logDebug("设备id:", "设备id:" + deviceID);
                PrefsStore.putString("device_id", deviceID);
                // The about and settings screens are notified through their handlers only when
                // their static instance exists.
                DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                if (djmAboutActivity != null) {
                    djmAboutActivity.handler.sendEmptyMessage(458753);
                }
                DjmSetFragment djmSetFragment = DjmSetFragment.instance;
                if (djmSetFragment != null) {
                    djmSetFragment.handler.sendEmptyMessage(524289);
                }
                // The resend below brings the device back to the UI's current mode, flow and
                // vacuum, followed by three fixed frames. A reconnect therefore keeps the choices
                // made before it.
                initSent = true;
                bleClient.send(modeCommand);
                bleClient.send(flowCommand);
                bleClient.send(vacuumCommand);
                bleClient.send(CommandCodes.commandFrame10);
                bleClient.send(CommandCodes.commandFrame12);
                bleClient.send(CommandCodes.commandFrame11);

                // Closes the reconnect dialog that onDisconnect may have shown.
                ConfirmDialog.dismissCurrent();
                ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceConnected));
                LocationHelper.startLocation(getActivity());
            }

            @Override
            public void onDisconnect() {
                //断开连接
                PrefsStore.putString("device_id", "");
                // With device_id cleared just before, these keys stay empty until the next connect
                // stores a new device id.
                PrefsStore.putString("device_shop_name", "");
                PrefsStore.putString("software_version", "");
                DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                if (djmAboutActivity != null) {
                    djmAboutActivity.handler.sendEmptyMessage(458755);
                }
                DjmSetFragment djmSetFragment = DjmSetFragment.instance;
                if (djmSetFragment != null) {
                    djmSetFragment.handler.sendEmptyMessage(524290);
                }
                ConfirmDialog.showIfAbsent(getActivity());

                ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceLost));
                // Running work is stopped here directly rather than through stopHeating, so no
                // stop frames go to the lost device; unchecking the box then meets the
                // not-connected guard in onCheckedChanged. In modes 1 and 2 the presenter is told
                // about the disconnect and the looping sound stops even when work was not running.
                if (workPresenter != null) {
                    switch (workMode) {
                        case 1:
                        case 2: {
                            if (mCbStart.isChecked()) {
                                heartImage.stop();
                                workPresenter.stopWorking();
                                mCbStart.setChecked(false);
                            }
                            workPresenter.onDeviceDisconnected();
                            SoundPlayer.stopLoop();
                        }
                        break;
                        case 3: {
                            if (mCbStart.isChecked()) {
                                workPresenter.stopWorking();
                                mCbStart.setChecked(false);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onResponse(final byte[] response) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        workPresenter.handleResponse(response);
                    }
                });
            }

            @Override
            public void onScanOvertime() {
            }
        });
        //真空度的回调
        csbVacuum.setOnSeekBarChangeListener(new DjmMainCwwCircleSeekBar.SeekBarListener() {
            @Override
            public void onProgressChanged(DjmMainCwwCircleSeekBar view, int actionInt) {
                // Only the label follows the drag. Level, point and command change at touch
                // release.
                tvVacuum.setText("" + view.getCurrentProgress());
            }

            @Override
            public void onStopTrackingTouch(DjmMainCwwCircleSeekBar view, int actionInt) {//拖动结束
                Logger.logDebug("onChangedaaaa", "onActionUp====");
                tvVacuum.setText("" + view.getCurrentProgress());
                // A release at the current level records nothing. A lower progress is raised to 10
                // for the record, while the command below uses the raw progress, so a release at 5
                // records 10 and sends buildCommand(5).
                if (actionInt != vacuumLevel) {
                    vacuumLevel = actionInt;
                    if (vacuumLevel < 10) {
                        vacuumLevel = 10;
                    }
                    recordVacuumPoint();
                }
                // The command is stored for the next connect or start and also written at once.
                vacuumCommand = CommandCodes.buildCommand(actionInt);
                bleClient.writeData(CommandCodes.buildCommand(actionInt));
            }
        });
        bleClient.startScan();
    }

    @Override
    protected void onVerificationResult(int result) {
        // Result 0 starts a fresh countdown of 900 and stores it. Any other result resumes from
        // the stored remaining_time, which must parse as an int or parseInt throws
        // NumberFormatException.
        super.onVerificationResult(result);
        if (result == 0) {
            PrefsStore.putString("remaining_time", "900");
            startSession(900);
        } else {
            startSession(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        }
    }

    /**
     * Work time from the presenter, or 0 before initData. onClick uses it to decide between
     * prompting and finishing.
     */
    public int getElapsedTime() {
        if (workPresenter != null) {
            return workPresenter.getWorkTime();
        }
        return 0;
    }

    /**
     * Replaces all four point lists, so an earlier session's points are dropped. It then sets and
     * shows the remaining time, starts the countdown and resets operate time.
     */
    public void startSession(int timeRemaining) {
        flowPoints = new ArrayList<>();
        vacuumPoints = new ArrayList<>();
        energyPoints = new ArrayList<>();
        temperaturePoints = new ArrayList<>();
        workPresenter.setRemainingTime(timeRemaining);
        mTvOrderTime.setText(DurationFormatter.formatHhMmSs(timeRemaining));
        workPresenter.startCountdown();
        workPresenter.resetOperateTime();
    }

    @Override
    public void onProgress(final int timeRemaining) {
        // An exception here, such as getActivity() returning null after detach, is printed and
        // ignored.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // At zero or below, the session closes: running work stops, the record gets
                    // the final levels and curves and is synced, then operate time is reset and
                    // the presenter finishes the session.
                    if (timeRemaining <= 0) {//保存各曲线的值
                        if (mCbStart.isChecked()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.device_workFinished));
                            stopHeating();
                            mCbStart.setChecked(false);
                        }
                        operationRecord.setCid(PrefsStore.getString2("record_cid"));
                        operationRecord.setTime(String.valueOf(workPresenter.getOperateTime()));
                        operationRecord.setLevel(String.valueOf(flowLevel));
                        operationRecord.setProject(String.valueOf(energyPointLevel));
                        operationRecord.setVacuo(String.valueOf(vacuumLevel));
                        // Before the final point is appended, a trailing point that repeats the
                        // level of the one before it is dropped, so the curve ends with one point
                        // at the final time. Example: (1,2),(20,2) at level 2 and time 35 becomes
                        // (1,2), and then (1,2),(35,2).
                        if (flowPoints.size() >= 2) {
                            if ((int) flowPoints.get(flowPoints.size() - 1).getY() == flowLevel && (int) flowPoints.get(flowPoints.size() - 2).getY() == flowLevel) {
                                flowPoints.remove(flowPoints.size() - 1);
                            }
                        }
                        recordFlowPoint();
                        // The record's mode, location and program fields carry the flow, vacuum
                        // and temperature curves. onError2 and onStop use the same mapping.
                        operationRecord.setMode(new Gson().toJson(flowPoints));
                        if (vacuumPoints.size() >= 2) {
                            if ((int) vacuumPoints.get(vacuumPoints.size() - 1).getY() == vacuumLevel && (int) vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuumLevel) {
                                vacuumPoints.remove(vacuumPoints.size() - 1);
                            }
                        }
                        recordVacuumPoint();
                        operationRecord.setLocation(new Gson().toJson(vacuumPoints));
                        if (temperaturePoints.size() >= 2) {
                            if ((int) temperaturePoints.get(temperaturePoints.size() - 1).getY() == temperature && (int) temperaturePoints.get(temperaturePoints.size() - 2).getY() == temperature) {
                                temperaturePoints.remove(temperaturePoints.size() - 1);
                            }
                        }
                        recordTemperaturePoint();
                        operationRecord.setProgram(new Gson().toJson(temperaturePoints));
                        RecordSync.syncRecord(getContext(), operationRecord);
                        workPresenter.resetOperateTime();//初始值
                        workPresenter.finishSession();
                    }
                    // The label is refreshed on every tick, including the last.
                    try {
                        mTvOrderTime.setText(DurationFormatter.formatHhMmSs(timeRemaining));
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
    public void onError2(final int k){
        // k is used as the time of the points and of the record. At k equal to 1 the curves get
        // their start points and a new record is uploaded. At multiples of 20 from 20 on, the
        // curves are trimmed, extended and saved locally.
        if (getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                // Start points use the current levels, so choices made before the first tick
                // become each curve's first point.
                if (k == 1) {
                    Logger.logDebug("returnOperatorTime", "returnOperatorTime保存开始点");
                    Points flowPoint = new Points();
                    flowPoint.setX(k);
                    flowPoint.setY(flowLevel);
                    flowPoints.add(flowPoint);
                    Points vacuumPoint = new Points();
                    vacuumPoint.setX(k);
                    vacuumPoint.setY(vacuumLevel);
                    vacuumPoints.add(vacuumPoint);
                    Points energyPoint = new Points();
                    energyPoint.setX(k);
                    energyPoint.setY(energyPointLevel);
                    energyPoints.add(energyPoint);
                    Points temperaturePoint = new Points();
                    temperaturePoint.setX(k);
                    temperaturePoint.setY(temperature);
                    temperaturePoints.add(temperaturePoint);

                    String name = PrefsStore.getString2("djm_emp_name");
                    String un = PrefsStore.getString2("djm_uniquenumber");
                    // An empty employee name or number is stored as "0".
                    if (TextUtils.isEmpty(name)) {
                        name = "0";
                    }
                    if (TextUtils.isEmpty(un)) {
                        un = "0";
                    }


                    operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                    operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                    operationRecord.setOptionname(name);
                    operationRecord.setOpid(un);
                    operationRecord.setClientname(PrefsStore.getString2("client_name"));
                    operationRecord.setShopid(PrefsStore.getString2("shopid"));
                    operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                    operationRecord.setTime(String.valueOf(k));
                    operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                    operationRecord.setLevel(String.valueOf(flowLevel));
                    operationRecord.setProject(String.valueOf(energyPointLevel));
                    operationRecord.setVacuo(String.valueOf(vacuumLevel));
                    // Only the start points are serialized here, each as a single object rather
                    // than a list.
                    operationRecord.setMode(new Gson().toJson(flowPoint));
                    operationRecord.setLocation(new Gson().toJson(vacuumPoint));
                    operationRecord.setProgram(new Gson().toJson(temperaturePoint));

                    operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                    operationRecord.setDevicecode(PrefsStore.getString2("device_code"));

                    // Uploaded as a new record. Later local saves and syncs reuse this same object
                    // with the cid read from record_cid.
                    RecordSync.uploadNewRecord(getContext(), operationRecord);
                }
                if (k % 20 == 0) {
                    // k of 0 returns here. From 20 on, the same trim-and-append as in onProgress
                    // runs; for example at k 40.
                    if (k < 20) {
                        return;
                    }
                    // The cid is refreshed only while an activity and its application context are
                    // present.
                    if (getActivity() == null || getActivity().getApplicationContext() == null) {
                    } else {
                        operationRecord.setCid(PrefsStore.getString2("record_cid"));
                    }
                    operationRecord.setTime(String.valueOf(k));
                    operationRecord.setLevel(String.valueOf(flowLevel));
                    operationRecord.setProject(String.valueOf(energyPointLevel));
                    operationRecord.setVacuo(String.valueOf(vacuumLevel));
                    if (flowPoints.size() >= 2) {
                        if ((int) flowPoints.get(flowPoints.size() - 1).getY() == flowLevel && (int) flowPoints.get(flowPoints.size() - 2).getY() == flowLevel) {
                            flowPoints.remove(flowPoints.size() - 1);
                        }
                    }
                    recordFlowPoint();
                    operationRecord.setMode(new Gson().toJson(flowPoints));
                    if (vacuumPoints.size() >= 2) {
                        if ((int) vacuumPoints.get(vacuumPoints.size() - 1).getY() == vacuumLevel && (int) vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuumLevel) {
                            vacuumPoints.remove(vacuumPoints.size() - 1);
                        }
                    }
                    recordVacuumPoint();
                    operationRecord.setLocation(new Gson().toJson(vacuumPoints));
                    if (temperaturePoints.size() >= 2) {
                        if ((int) temperaturePoints.get(temperaturePoints.size() - 1).getY() == temperature && (int) temperaturePoints.get(temperaturePoints.size() - 2).getY() == temperature) {
                            temperaturePoints.remove(temperaturePoints.size() - 1);
                        }
                    }
                    recordTemperaturePoint();
                    operationRecord.setProgram(new Gson().toJson(temperaturePoints));
                    // Saved locally only. Upload happens at k equal to 1, and sync at countdown
                    // end or in onStop.
                    RecordSync.saveLocalRecord(getContext(), operationRecord);
                }
            }
        });


    }
    //流量选择
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onFlowChecked(RadioGroup group, int checkedId) {
        // Reads the group's current checked id rather than checkedId. The four buttons map to the
        // same frames and levels as switchFlowLevel, but the flow label is not refreshed.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.djm_d1_middle_rb11: {
                //切换到流量1
                Logger.logDebug("流量", "流量1");
                flowCommand = CommandCodes.commandFrame6;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 1) {
                    flowLevel = 1;
                    recordFlowPoint();
                }
            }
            break;
            case R.id.djm_d1_middle_rb12: {
                Logger.logDebug("流量", "流量2");
                flowCommand = CommandCodes.commandFrame7;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 2) {
                    flowLevel = 2;
                    recordFlowPoint();
                }
            }
            break;
            case R.id.djm_d1_middle_rb13: {
                Logger.logDebug("流量", "流量3");
                flowCommand = CommandCodes.commandFrame8;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 3) {
                    flowLevel = 3;
                    recordFlowPoint();
                }
            }
            break;
            case R.id.djm_d1_middle_rb14: {
                Logger.logDebug("流量", "流量4");
                flowCommand = CommandCodes.commandFrame9;
                if (bleClient != null) {
                    bleClient.writeData(flowCommand);
                }
                if (flowLevel != 4) {
                    flowLevel = 4;
                    recordFlowPoint();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResult(boolean isPass) {//当前剩余水量情况回调
        // Water results matter only in modes 1 and 2. A failed check stops running work before
        // showing the animation.
        if (workMode == 2 || workMode == 1) {
            if (isPass) {
                showWaterStatic();
            } else {
                if (mCbStart.isChecked()) {//正在工作则停止
                    heartImage.stop();//心型动画停止
                    workPresenter.stopWorking();
                    mCbStart.setChecked(false);
                }
                showWaterAnimation();
            }
        }
    }

    /**
     * Does nothing before lazyLoad creates bleClient.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    @Override
    public void onOverheated() {
        //超出最高温度，要提示
        djm_d1_operation_iv_temperature.setImageResource(R.drawable.tap_temperature_ailv);//显示红色用来提示
        // Same warning look and stop as a reading of 40 or more in onStep. Unchecking the box
        // re-enters onCheckedChanged, which calls stopHeating again if its guards pass.
        djm_d1_operation_tv_temperature.setTextColor(getResources().getColor(R.color.main_qian_hong));
        overheated = true;
        stopHeating();
        mCbStart.setChecked(false);

    }

    @Override//当前温度的回调
    public void onStep(int step) {
        // Readings count only in mode 3. Example: 41 turns the indicator red, stops heating and
        // unchecks start; a later 39 restores yellow and clears overheated.
        if (workMode == 3) {
            temperature = step;
            String temp = step + "℃";
            djm_d1_operation_tv_temperature.setText(temp);
            if (step >= 40) {//超出最高温度，要提示
                djm_d1_operation_iv_temperature.setImageResource(R.drawable.tap_temperature_ailv);//显示红色用来提示
                djm_d1_operation_tv_temperature.setTextColor(getResources().getColor(R.color.main_qian_hong));
                overheated = true;
                stopHeating();
                mCbStart.setChecked(false);
            } else {//其它温度,取消提示
                djm_d1_operation_iv_temperature.setImageResource(R.drawable.tap_temperature_huang);//显示黄色
                djm_d1_operation_tv_temperature.setTextColor(getResources().getColor(R.color.main_color));
            }
            // Temperature points are added only while work is running.
            if (mCbStart.isChecked()) {
                recordTemperaturePoint();
            }
            if (overheated && step < 40) {//超高温解除
                overheated = false;
                djm_d1_operation_iv_temperature.setImageResource(R.drawable.tap_temperature_huang);//显示黄色
                djm_d1_operation_tv_temperature.setTextColor(getResources().getColor(R.color.main_color));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair is handled. It resumes from the stored remaining_time
        // by passing result 1.
        if (requestCode == 0x10 && resultCode == 0x11) {
            onVerificationResult(1);
        }
    }

    /**
     * 模式切换的选择
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        // Leaving mode 3 while running, or entering mode 3 from mode 1 or 2 while running, is
        // refused with a toast and a re-check of the previous button. That re-check fires this
        // listener again and lands in the unchanged mode; for modes 1 and 2 it also rewrites their
        // frame. Switching between modes 1 and 2 while running is not refused.
        Logger.logDebug("test", "---------i----" + i);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.djm_d1_rf: {
                if (workMode == 3) {
                    if (mCbStart.isChecked()) {
                        group.check(R.id.djm_d1_main_ab_d1_rf);
                        ToastUtil.showToastFresh(getContext(), getString(R.string.workModeCanNotChange));
                        return;
                    }
                }
                // Modes 1 and 2 write their frame at once when bleClient exists. Mode 3 only
                // stores its frame, which is sent on start and on connect.
                modeCommand = CommandCodes.commandFrame4;
                workMode = 1;
                if (bleClient != null) {
                    bleClient.writeData(modeCommand);
                }
                updateModeUi(1);

            }
            break;
            case R.id.djm_d1_fuhe: {
                if (workMode == 3) {
                    if (mCbStart.isChecked()) {
                        group.check(R.id.djm_d1_main_ab_d1_rf);
                        ToastUtil.showToastFresh(getContext(), getString(R.string.workModeCanNotChange));
                        return;
                    }
                }
                modeCommand = CommandCodes.commandFrame5;
                workMode = 2;
                if (bleClient != null) {
                    bleClient.writeData(modeCommand);
                }
                updateModeUi(2);
            }
            break;
            case R.id.djm_d1_main_ab_d1_rf: {
                if (workMode == 1) {
                    if (mCbStart.isChecked()) {
                        group.check(R.id.djm_d1_rf);
                        ToastUtil.showToastFresh(getContext(), getString(R.string.workModeCanNotChange));
                        return;
                    }
                }
                if (workMode == 2) {
                    if (mCbStart.isChecked()) {
                        group.check(R.id.djm_d1_fuhe);
                        ToastUtil.showToastFresh(getContext(), getString(R.string.workModeCanNotChange));
                        return;
                    }
                }
                modeCommand = CommandCodes.commandFrame14;
                workMode = 3;
                updateModeUi(3);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each +/− button needs a connection and the matching mode. In the wrong mode the tap does
        // nothing and shows no message.
        switch (v.getId()) {
            case R.id.djm_d1_operation_iv_energy_add: {//增加能量

                // Energy stays within 0 to 10: add at 10 stays 10, and subtract at 0 stays 0. The
                // new value is shown at once but sent only while running.
                if (bleClient.isConnected()) {
                    if (workMode == 3) {
                        energyLevel = energyLevel + 1;
                        if (energyLevel > 10) {
                            energyLevel = 10;
                        }
                        showEnergyLevel();
                        sendEnergyLevel();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceNotConnected));
                }
            }
            break;
            case R.id.djm_d1_operation_iv_energy_sub: {//减少能量
                if (bleClient.isConnected()) {
                    if (workMode == 3) {
                        energyLevel = energyLevel - 1;
                        if (energyLevel <= 0) {
                            energyLevel = 0;
                        }
                        showEnergyLevel();
                        sendEnergyLevel();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceNotConnected));
                }
            }
            break;
            case R.id.djm_d1_operation_iv_flow_add: {//增加流量
                if (bleClient.isConnected()) {
                    if (workMode == 1 || workMode == 2) {
                        int level = flowLevel + 1;
                        // Flow changes only in modes 1 and 2 while connected and is clamped to
                        // 1..4. switchFlowLevel stores the new level and records a change.
                        if (level > 4) {
                            level = 4;
                        }
                        switchFlowLevel(level);
                        showFlowLevel();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceNotConnected));
                }
            }
            break;
            case R.id.djm_d1_operation_iv_flow_sub: {//减少流量
                if (bleClient.isConnected()) {
                    if (workMode == 1 || workMode == 2) {
                        // Flow decreases down to 1. Level 1 minus 1 gives 0, which is raised back
                        // to 1.
                        int level = flowLevel - 1;
                        if (level <= 0) {
                            level = 1;
                        }
                        switchFlowLevel(level);
                        showFlowLevel();
                    }
                } else {
                    ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceNotConnected));
                }
            }
            break;
            case R.id.djm_d1_ab_return_setting://返回按钮
                // Once any work time is counted, a prompt is shown instead of closing the
                // activity.
                if (getElapsedTime() > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void onDestroy() {
        // Stops the looping sound and closes Bluetooth. A close exception is printed, so
        // super.onDestroy still runs; close may already have run in onDestroyView and onStop.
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
        // Close runs here as well as in onDestroy and onStop, so it can run more than once per
        // fragment. Exceptions are printed and ignored.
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
        // Pausing marks running work as suspended, and onResume clears the flag. Both skip when
        // the presenter or the client is missing.
        super.onPause();
        if (workPresenter != null && bleClient != null) {
            if (workPresenter.isRunning()) {
                workPresenter.setSuspended(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workPresenter != null && bleClient != null) {
            if (workPresenter.isSuspended()) {
                workPresenter.setSuspended(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleanup and the final save run only when the activity is finishing, not on an ordinary
        // stop.
        if (!getActivity().isFinishing()) {
            return;
        }
        try {
            if (bleClient != null) {
                bleClient.close();
                workPresenter.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfirmDialog.dismissCurrent();
        // The final save needs some operate time. Unlike onProgress, trimming here needs more than
        // two points, so (1,2),(20,2) at level 2 and time 35 keeps both points and becomes
        // (1,2),(20,2),(35,2).
        if (operationRecord != null && workPresenter.getOperateTime() >= 1) {//退出时保存最后值
            operationRecord.setCid(PrefsStore.getString2("record_cid"));
            operationRecord.setTime(String.valueOf(workPresenter.getOperateTime()));
            operationRecord.setLevel(String.valueOf(flowLevel));
            operationRecord.setProject(String.valueOf(energyPointLevel));
            operationRecord.setVacuo(String.valueOf(vacuumLevel));
            if (flowPoints.size() > 2) {
                if (flowPoints.get(flowPoints.size() - 1).getY() == flowLevel && flowPoints.get(flowPoints.size() - 2).getY() == flowLevel) {
                    flowPoints.remove(flowPoints.size() - 1);
                }
            }
            recordFlowPoint();

            operationRecord.setMode(new Gson().toJson(flowPoints));
            if (vacuumPoints.size() > 2) {
                if (vacuumPoints.get(vacuumPoints.size() - 1).getY() == vacuumLevel && vacuumPoints.get(vacuumPoints.size() - 2).getY() == vacuumLevel) {
                    vacuumPoints.remove(vacuumPoints.size() - 1);
                }
            }
            recordVacuumPoint();
            operationRecord.setLocation(new Gson().toJson(vacuumPoints));
            if (temperaturePoints.size() > 2) {
                if (temperaturePoints.get(temperaturePoints.size() - 1).getY() == temperature && temperaturePoints.get(temperaturePoints.size() - 2).getY() == temperature) {
                    temperaturePoints.remove(temperaturePoints.size() - 1);
                }
            }
            recordTemperaturePoint();
            operationRecord.setProgram(new Gson().toJson(temperaturePoints));
            // Synced as in onProgress. The three log lines print the serialized curves after the
            // sync call.
            RecordSync.syncRecord(getContext(), operationRecord);
            Logger.logDebug("上传操作记录", "真空度:" + new Gson().toJson(vacuumPoints));
            Logger.logDebug("上传操作记录", "温度:" + new Gson().toJson(temperaturePoints));
            Logger.logDebug("上传操作记录", "流量:" + new Gson().toJson(flowPoints));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.djm_main_d1_work;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Starts in the mode-0 layout, with every button enabled until a mode is chosen.
        updateModeUi(0);
    }

    @Override
    public void initData() {
        // The presenter must exist before any callback or start-box change, since most handlers
        // use it without a null check.
        workPresenter = new WorkPresenter(this);//逻辑关联的操作类
        // This fragment is the listener for the mode group, flow group, start box, return and +/−
        // buttons, renewal verification and the connect dialog.
        group.setOnCheckedChangeListener(this);//模式选择的回调
        multilineGroup.setOnMultilineGroupCheckedChangeListener(this);//设置流量监听
        //开始按钮回调
        mCbStart.setOnCheckedChangeListener(this);
        //返回按钮事件
        mTvReturn.setOnClickListener(this);
        //设置续时验证的回调
        RenewManager.getInstance().setCallback(this);
        //连接提示框的回调
        ConfirmDialog.setOnConnectListener(this);
        djm_d1_operation_iv_flow_add.setOnClickListener(this);
        djm_d1_operation_iv_flow_sub.setOnClickListener(this);
        djm_d1_operation_iv_energy_add.setOnClickListener(this);
        djm_d1_operation_iv_energy_sub.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guards run in order for both check and uncheck. A guard that fails on check unchecks the
        // box, which runs this handler once more with false. That run fails the same guard and
        // stops, because unchecking an unchecked box does not fire again. This first guard returns
        // without unchecking.
        if (bleClient == null) {
            return;
        }
        // With Bluetooth off, a rescan starts and start is refused.
        if (!bleClient.isEnable()) {
            bleClient.startScan();//先打开蓝牙，重新扫描
            buttonView.setChecked(false);
            return;
        }
        if (!bleClient.isConnected()) {
            if (bleClient.isScanning()) {
                ToastUtil.showToastFresh(getContext(), getString(R.string.device_deviceScanning));
            } else {
                ConfirmDialog.showIfAbsent(getActivity());
            }
            buttonView.setChecked(false);
            return;
        }
        // A false flagP and a lack of remaining time both lead to initSdk and a refused start.
        if (!AppDefaults.flagP) {
            initSdk(getActivity());
            buttonView.setChecked(false);
            return;
        }
        if (!workPresenter.hasRemainingTime()) {
            initSdk(getActivity());
            buttonView.setChecked(false);
            return;
        }
        // Refuses start until a mode has been chosen.
        if (modeCommand == null) {
            ToastUtil.showToastFresh(getContext(), getString(R.string.device_workAbilityWrong));
            buttonView.setChecked(false);
            return;
        }
        if (workMode == 1 || workMode == 2) {
            if (flowCommand == null) {
                ToastUtil.showToastFresh(getContext(), getString(R.string.device_flowAbilityWrong));
                buttonView.setChecked(false);
                return;
            }
        }
        // A locked presenter refuses start without a message.
        if (workPresenter.isLocked()) {
            buttonView.setChecked(false);
            return;
        }
        if (isChecked) {
            // initSent is cleared on the first start after a connect. Modes 1 and 2 send the start
            // frame, then the vacuum, flow and mode frames, and start the heart animation. Mode 3
            // sends its mode frame and then the energy level.
            if (initSent) {
                initSent = false;
                switch (workMode) {
                    case 2:
                    case 1: {
                        bleClient.send(CommandCodes.commandFrame1);
                        bleClient.send(vacuumCommand);
                        bleClient.send(flowCommand);
                        bleClient.send(modeCommand);
                        heartImage.start();//动画
                    }
                    break;
                    case 3: {
                        bleClient.send(CommandCodes.commandFrame14);
                        sendEnergyLevel();
                    }
                    break;
                    default:
                        break;
                }
            } else {
                switch (workMode) {
                    case 2:
                    case 1: {
                        bleClient.send(CommandCodes.commandFrame1);
                        bleClient.send(vacuumCommand);
                        bleClient.send(flowCommand);
                        bleClient.send(modeCommand);
                        heartImage.start();//动画
                    }
                    break;
                    case 3: {
                        bleClient.send(CommandCodes.commandFrame14);
                        sendEnergyLevel();
                    }
                    break;
                    default:
                        break;
                }
            }
            // The presenter starts working in every mode that reaches this point.
            workPresenter.startWorking();
        } else {
            // Unchecking reaches stopHeating only when every guard above passes, so a stop while
            // disconnected sends no frames.
            stopHeating();
        }
    }

    @Override
    public void onConfirm() {//重新扫描设备
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        // Renewal verification is handed to the base class's permission check.
        checkPermissionsAndVerify(context);
    }
}
