/*
 * Runs one Bluetooth device screen with two modes: mode one (power 1-10, temperature shown) and
 * mode two (power 1-15, energy level 1-4). Button presses become hex commands, written through a
 * BleClient on short-lived threads. Incoming bytes are rebuilt into 55AA frames for FrameParser.
 * The timer and Bluetooth callbacks post integer codes to the main-looper handler, where the
 * working flag, counters and record change. Each working second counts granted time down and
 * elapsed time up, and value changes are kept as (elapsed seconds, value) points for the operation
 * record. initView must run before initListener and initData, which use its views.
 */
package com.dj.djmclient.ui.dhl01_3.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.AppDefaults;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;
import app.util.ClickFilter;
import app.util.CodeValidator;
import app.util.CommandBuilder;
import app.util.DateFormatter;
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
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;

import protocol.FrameParser;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The RenewManager callback, registered in initData, arrives in onVerified, which runs the base
 * class's permission check. The ConfirmDialog listener, registered in initListener, arrives in
 * onConfirm, which restarts the Bluetooth scan.
 */
public class DjmDhl0103PhyFragment extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    // 当前Fragment实例
    public static DjmDhl0103PhyFragment instance;
    // 模式一最小功率，功率范围 1-10
    private static int minPower = 1;
    // 模式二最小功率，功率范围 1-15
    private static int minPowerTwo = 1;
    // 最小能量等级，能量等级范围 1-4级
    private static int minLevel = 1;
    // 最大能量等级，能量等级范围 1-4级
    private static int maxLevel = 4;
    // 每秒计时
    private ScheduledExecutorService timerExecutor;

    // 模式
    public int mode = 1;
    // 功率
    public int power = 1;
    // 能量等级
    public int level = 1;
    // 头部返回按钮
    private TextView backButton;
    // 模式一
    private TextView modeOneText;
    // 模式二
    private TextView modeTwoText;
    // 蓝牙连接状态图标
    private ImageView bleStatusIcon;
    // 功率范围提示
    private TextView rangeText;
    // 功率显示文本
    private TextView powerText;
    // 功率减少按钮
    private ImageButton powerDownButton;
    // 功率增加按钮
    private ImageButton powerUpButton;
    // 能量等级显示文本
    private TextView levelText;
    // 能量等级减少按钮
    private ImageButton levelDownButton;
    // 能量等级增加按钮
    private ImageButton levelUpButton;
    // 温度显示布局容器
    private RelativeLayout temperatureLayout;
    // 时间显示文本
    private TextView timeText;
    // 开始/停止按钮
    private ImageButton startButton;
    // 温度警告图标
    private ImageView temperatureIcon;
    // 温度显示文本
    private TextView temperatureText;
    // 弹窗
    private ConstraintLayout popupLayout;
    // 弹窗取消按钮
    private TextView popupCloseText;
    // 弹窗中的“模式一”按钮
    private TextView popupModeOneText;
    // 蓝牙
    public BleClient bleClient ;
    // 工作状态标志
    private boolean working;
    // 剩余操作时间（秒）
    public int remainingTime;
    // 临时接收蓝牙数据的缓冲区
    String receiveBuffer = "";
    public int pendingCount = 0;
    // 是否已预约（true:已预约，false:未预约）
    public boolean hasReservation = false;
    // 当前温度（摄氏度）
    public int temperature = 0;
    // 模式一功率输入值
    public int powerInput = 1;
    // 模式二功率输入值
    public int levelInput = 1;
    // 温度过高警告标志
    private boolean temperatureAlarm = false;
    // 提示音
    private SoundPool soundPool = null;
    /**
     * Zero means no sound has been loaded yet; together with a null soundPool it makes the tick
     * handler build the pool and load the warning sound before playing.
     */
    private int soundId = 0;
    public String pendingCommand = null;
    // 最近一次发送命令的线程
    private volatile Thread lastSendThread = null;

    // 实际操作总时长（秒）
    public int elapsedTime = 0;

    // 模式记录（用于上传或历史记录）
    public ArrayList<Points> modeRecord = null;
    // 功率变化记录
    public ArrayList<Points> powerRecord = null;
    // 能量等级变化记录
    public ArrayList<Points> levelRecord = null;
    // 温度变化记录
    public ArrayList<Points> temperatureRecord = null;
    // 操作记录对象
    public DjmOperationRecord record;

    // 计时次数，每20次保存一次记录
    private int tickCount = 0;
    // 模式一工作计时，达到1500秒后停止工作
    private int modeOneTicks = 0;

    /**
     * Each call holds the fragment's monitor across both the 80 ms sleep and the write, so writes
     * from the many sendHexCommand threads run one at a time and at least 80 ms apart; a null
     * client is skipped and a write exception is only printed, so the caller is never told.
     */
    @RequiresApi(api = 18)
/**
 * 发送字节数组到蓝牙设备
 */
    private synchronized void sendBytes(byte[] bytes) {
        //Thread.sleep()不会释放线程占有的锁(synchronized)
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) {
                bleClient.writeData(bytes);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 记录能量等级变化
     */
    private void recordLevel() {
        // A point is added unless the last point already has the same level and the same second,
        // so a repeated call within one second adds nothing, while a change within that second is
        // still appended.
        if(levelRecord.size()<1 || !(level==(levelRecord.get(levelRecord.size()-1).getY())&&(elapsedTime==(levelRecord.get(levelRecord.size()-1).getX())))){
            // Once two or more points exist, a point carrying the previous level at the current
            // second goes in first, giving a step shape: with points (0,1),(10,2) and level 3 at
            // second 25, the list gains (25,2) then (25,3). With a single point only the new point
            // is added.
            if(levelRecord.size()>1){
                Points point = new Points();
                point.setY(levelRecord.get(levelRecord.size()-1).getY());
                point.setX(elapsedTime);
                levelRecord.add(point);
            }
            Points point = new Points();
            point.setY(level);
            point.setX(elapsedTime);
            levelRecord.add(point);
        }
    }

    /**
     * 记录模式变化
     */
    private void recordMode() {
        // Same rule as recordLevel, applied to mode: only an exact repeat of the last point's mode
        // and second is skipped; otherwise a step point (when two or more exist) and then the new
        // mode point are added.
        if(modeRecord.size()<1 || !(mode==(modeRecord.get(modeRecord.size()-1).getY())&&(elapsedTime==(modeRecord.get(modeRecord.size()-1).getX())))){
            if(modeRecord.size()>1){
                Points point = new Points();
                point.setY(modeRecord.get(modeRecord.size()-1).getY());
                point.setX(elapsedTime);
                modeRecord.add(point);
            }
            Points point = new Points();
            point.setY(mode);
            point.setX(elapsedTime);
            modeRecord.add(point);
        }
    }
    /**
     * 记录功率变化
     */
    private void recordPower() {
        // Same rule as recordLevel, applied to power: skip an exact repeat, otherwise add a step
        // point when two or more exist, then the new power point.
        if(powerRecord.size()<1 || !(power==(powerRecord.get(powerRecord.size()-1).getY())&&(elapsedTime==(powerRecord.get(powerRecord.size()-1).getX())))){
            if(powerRecord.size()>1){
                Points point = new Points();
                point.setY(powerRecord.get(powerRecord.size()-1).getY());
                point.setX(elapsedTime);
                powerRecord.add(point);
            }
            Points point = new Points();
            point.setY(power);
            point.setX(elapsedTime);
            powerRecord.add(point);
        }
    }
    /**
     * 记录温度变化
     */
    private void recordTemperature() {
        // Unlike the other three series, temperature gets no step point: each call that is not an
        // exact repeat of the last value and second adds only the new reading.
        if(temperatureRecord.size()<1 || !(temperature==(temperatureRecord.get(temperatureRecord.size()-1).getY())&&(elapsedTime==(temperatureRecord.get(temperatureRecord.size()-1).getX())))){
            Points point = new Points();
            point.setY(temperature);
            point.setX(elapsedTime);
            temperatureRecord.add(point);
        }
    }
    /**
     * 发送能级命令
     */
    private void sendLevelCommand() {
        try {
            // Level is sent as two upper-case hex digits, so level 3 gives "03"; the level buttons
            // keep level within 1-4, so one digit plus padding is the usual case.
            String levelString = Integer.toHexString(level).toUpperCase();
            if(levelString.length() == 1){
                levelString = "0" + levelString;
            }
            // The value is appended straight after the last prefix byte with no space, e.g. level
            // 3 gives "06 00 11 31 02 0403", which CommandBuilder turns into the full command. The
            // point is recorded as soon as the write is queued, since sendHexCommand returns
            // before the write happens.
            String command = CommandBuilder.buildCommand("06 00 11 31 02 04" + levelString);
            sendHexCommand(command);
            recordLevel();
        } catch (Exception e){e.printStackTrace();}
    }
    /**
     * 发送模式二功率命令
     */
    private void sendMode2PowerCommand() {
        try {
            // Power goes out as two upper-case hex digits, so power 12 becomes "0C" and power 5
            // becomes "05".
            String powerString = Integer.toHexString(power).toUpperCase();
            if(powerString.length() == 1){
                powerString = "0" + powerString;
            }
            // Mode two's power body uses 07 before the value where mode one uses 05; e.g. power 12
            // gives "06 00 11 31 02 070C".
            String command = CommandBuilder.buildCommand("06 00 11 31 02 07" + powerString);
            sendHexCommand(command);
            recordPower();
        } catch (Exception e){e.printStackTrace();}
    }
    /**
     * 更新能量等级显示
     */
    private void updateLevelText() {
        String levelString = level+"";
        levelText.setText(levelString);
    }

    /**
     * 根据当前模式更新界面样式
     */
    private void updateModeView() {
        // Choosing a mode always resets power to that mode's minimum and redraws it, so a value
        // set in the other mode is not carried over; level is left unchanged.
        if (mode == 1) {
            bleStatusIcon.setBackgroundResource(R.mipmap.btn_plus_icon);
            modeOneText.setBackgroundResource(R.mipmap.ble_mode_btn_0);
            modeOneText.setTextColor(getResources().getColor(R.color.text_bule_color));

            modeTwoText.setBackgroundResource(R.mipmap.ble_mode_btn_2);
            modeTwoText.setTextColor(getResources().getColor(R.color.text_standard_color));
            // 设置温度显示可见
            temperatureLayout.setVisibility(View.VISIBLE);
            temperatureIcon.setVisibility(View.VISIBLE);
            temperatureText.setVisibility(View.VISIBLE);

            rangeText.setText(minPower + "-10");
            power = minPower;
            updatePowerText();
            // Only the mode-one branch writes a command when the mode is chosen, and it is queued
            // without checking the connection; the mode-two branch only redraws.
            sendHexCommand("55 AA 05 00 11 33 02 09 1B 34");

        } else {
            bleStatusIcon.setBackgroundResource(R.mipmap.btn_plus_icon_mode2);
            modeOneText.setBackgroundResource(R.mipmap.ble_mode_btn_1);
            modeOneText.setTextColor(getResources().getColor(R.color.text_standard_color));

            modeTwoText.setBackgroundResource(R.mipmap.ble_mode_btn_3);
            modeTwoText.setTextColor(getResources().getColor(R.color.text_bule_color));
            // 设置温度显示不可见
            temperatureLayout.setVisibility(View.GONE);
            temperatureIcon.setVisibility(View.GONE);
            temperatureText.setVisibility(View.GONE);

            // Mode two hides the whole temperature area, and the 0x60006 handler records readings
            // only in mode one, so temperature changes during a mode-two run reach the record only
            // through the start and stop points.
            rangeText.setText(minPowerTwo + "-15");
            power = minPowerTwo;
            updatePowerText();
        }
    }
    /**
     * 发送1模式功率调整命令
     */
    private void sendMode1PowerCommand() {
        try {
            String powerString = Integer.toHexString(power).toUpperCase();
            if(powerString.length() == 1){
                powerString = "0" + powerString;
            }
            // Mode one's power body uses 05 before the value; power 10 gives "06 00 11 31 02
            // 050A".
            String command = CommandBuilder.buildCommand("06 00 11 31 02 05" + powerString);
            sendHexCommand(command);
            recordPower();
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * 更新时间显示
     */
    private void updateTimeText() {
        try {
            // With a reservation code the clock counts up from elapsedTime; without one it counts
            // down from remainingTime. Both values are in seconds.
            if (hasReservation)
                timeText.setText(DateFormatter.formatHms(elapsedTime));
            else
                timeText.setText(DateFormatter.formatHms(remainingTime));
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * 每秒发送一次计时消息
     */
    private void startTimer() {
        // Each call creates a new executor and schedules another one-second task. Only the latest
        // executor is kept in timerExecutor, which onDestroy shuts down. The first tick comes one
        // second after the call.
        timerExecutor = Executors.newScheduledThreadPool(10);
        //Schedule a task to run at a constant rate
        timerExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The task only posts code 1110; the counters are changed by the handler on the
                // main thread, so the pool threads never touch fragment state.
                handler.sendEmptyMessage(1110);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 开始工作
     */
    private void startWork2() {
        // Reached from handler codes 0x60001 and 0x60002 while not working. It marks work started
        // and records the current mode, power, level and temperature as this run's opening points.
        Logger.logTagged("DjmDhl0103PhyFragment ============== startWork()");
        // 更新界面为工作状态
        startButton.setBackgroundResource(R.mipmap.btn_run_icon_2);
        working = true;
        recordMode();
        recordPower();
        recordLevel();
        recordTemperature();
        // 尚未上传时上传新记录
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String deviceeCustomerID = PrefsStore.getString2("client_id");
            String deviceeOrdernumber = PrefsStore.getString2("verification");
            String deviceeOpname = PrefsStore.getString2("djm_emp_name");
            String deviceeOpid = PrefsStore.getString2("djm_uniquenumber");
            // An empty operator name or id is sent as "0"; the other stored fields are passed as
            // read.
            deviceeOpname = TextUtils.isEmpty(deviceeOpname) ? "0" : deviceeOpname;
            deviceeOpid = TextUtils.isEmpty(deviceeOpid) ? "0" : deviceeOpid;
            String deviceeClientName = PrefsStore.getString2("client_name");
            String deviceeShopID = PrefsStore.getString2("shopid");
            String deviceeConsumableNumber = PrefsStore.getString2("consumable_number");
            // date is the start moment in epoch milliseconds. time is elapsedTime in seconds,
            // which is 0 on the first start after 0x60012, because ticks only advance it while
            // working.
            long time = System.currentTimeMillis();
            long times = elapsedTime;
            // 设置记录参数
            record.setCustomerID(deviceeCustomerID);
            record.setOrdernumber(deviceeOrdernumber);
            record.setOptionname(deviceeOpname);
            record.setOpid(deviceeOpid);
            record.setClientname(deviceeClientName);
            record.setShopid(deviceeShopID);
            record.setNumber(deviceeConsumableNumber);
            record.setTime(String.valueOf(times));
            record.setDate(String.valueOf(time));
            record.setMode(String.valueOf(mode));
            record.setPower(String.valueOf(power));
            record.setLevel(String.valueOf(level));
            record.setTemperature(String.valueOf(temperature));
            // The four point lists are stored as JSON strings; levelRecord goes into the pressure
            // field.
            record.setTemperatureRecord(new Gson().toJson(temperatureRecord));
            record.setProgram(new Gson().toJson(modeRecord));
            record.setPowerRecord(new Gson().toJson(powerRecord));
            record.setPressureRecord(new Gson().toJson(levelRecord));

            String deviceeId = PrefsStore.getString2("device_id");
            String deviceCode = PrefsStore.getString2("device_code");
            record.setDeviceid(deviceeId);
            record.setDevicecode(deviceCode);

            // The flag is written right after the upload call, so a second start in the same
            // verification does not upload again.
            RecordSync.uploadNewRecord(getContext(), record);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * 停止工作
     */
    private void stopWork2() {
        // Called on a user stop, on timeout, at the 1500 s mode-one limit, by codes 0x60003,
        // 0x60010 and 0x999, by the back button and from onDestroy. It does not check working
        // itself, so every call sends the stop command and saves the record locally.
        Logger.logTagged("DjmDhl0103PhyFragment ============== stopWork()");
        // 更新界面为停止状态
        startButton.setBackgroundResource(R.mipmap.btn_run_icon);
        working = false;
        // Fixed stop command. The start button's two start commands share its first eight bytes
        // and differ from it in the next byte (01 or 02 where this has 00) and in the last two.
        sendHexCommand("55 AA 06 00 11 31 02 02 00 5F 2F");
        recordMode();
        recordPower();
        recordLevel();
        recordTemperature();

        // 保存记录
        record.setCid(PrefsStore.getString2("record_cid"));
        record.setTime(String.valueOf(elapsedTime));
        record.setMode(String.valueOf(mode));
        record.setPower(String.valueOf(power));
        record.setLevel(String.valueOf(level));
        record.setTemperature(String.valueOf(temperature));
        record.setTemperatureRecord(new Gson().toJson(temperatureRecord));
        record.setProgram(new Gson().toJson(modeRecord));
        record.setPowerRecord(new Gson().toJson(powerRecord));
        record.setPressureRecord(new Gson().toJson(levelRecord));
        RecordSync.saveLocalRecord(getContext(), record);
    }

    /**
     * 更新数据
     */
    private void onTick() {
        // Called only from the 1110 handler while working, after the counters moved, so tickCount
        // counts working seconds. It is never reset, so the 20-second cadence carries over from
        // one run to the next.
        Logger.logDebug("TAG", "" + "typeTime------" + tickCount);
        // 更新时间显示
        updateTimeText();
        // 每20秒保存一次记录
        tickCount++;
        // Every 20th working second saves the record: ticks 20, 40, 60 and so on.
        if (tickCount % 20 == 0) {
            // No periodic save is made once fewer than 20 seconds remain (e.g. remainingTime 15 at
            // tick 40); the final save then comes from stopWork2 at timeout.
            if (remainingTime<20) return;
            record.setCid(PrefsStore.getString2("record_cid"));
            record.setTime(String.valueOf(elapsedTime));
            record.setMode(String.valueOf(mode));
            record.setPower(String.valueOf(power));
            record.setLevel(String.valueOf(level));
            record.setTemperature(String.valueOf(temperature));
            record.setTemperatureRecord(new Gson().toJson(temperatureRecord));
            record.setProgram(new Gson().toJson(modeRecord));
            record.setPowerRecord(new Gson().toJson(powerRecord));
            record.setPressureRecord(new Gson().toJson(levelRecord));
            RecordSync.saveLocalRecord(getContext(), record);
        }
    }

    /**
     * Built on the main looper, so every branch below runs on the UI thread, and the timer ticks
     * and Bluetooth-driven codes are handled one message at a time.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            // 1110 is the one-second tick from startTimer; nothing changes while not working, so
            // the clock pauses between runs.
            if (code == 1110) {
                if (working) {
                    if (remainingTime>0) {
                        // The warning sound plays when elapsedTime, before its increment, is a
                        // multiple of 3. For a run starting at 0 that is the 1st, 4th, 7th working
                        // second and so on.
                        if (elapsedTime % 3 ==0) {
                            try {
                                // The pool and sound are created on first use and then reused; any
                                // failure here is printed and the tick still goes on.
                                if (soundPool==null || soundId==0) {
                                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,5);
                                    soundId = soundPool.load(getActivity(),R.raw.warning,1);
                                }
                                soundPool.play(soundId,1,1,0,0,1);
                            }catch (Exception e){e.printStackTrace();}
                        }
                        // 更新时间
                        elapsedTime++;
                        // remainingTime 1 becomes 0 here, and the check below stops work in this
                        // same tick.
                        remainingTime--;
                        onTick();
                        // modeOneTicks counts mode-one working seconds since the last 0x60012.
                        // Switching mode or stopping does not reset it, and the == test means the
                        // 1500 s stop and popup happen at most once per verification.
                        if (mode==1) {
                            modeOneTicks++;
                            // 模式一 1500 秒后停止工作并显示弹窗
                            if (modeOneTicks == 1500) {
                                stopWork2();
                                popupLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // This also covers a run started with remainingTime already 0 or below: the
                    // block above is skipped and work stops on the first tick.
                    if (remainingTime<=0 && working) {
                        stopWork2();
                        ToastUtil.showToastFresh(getActivity(),getString(R.string.work_timeout));
                        // Only the timeout path calls syncRecord, after stopWork2 has saved the
                        // record locally.
                        RecordSync.syncRecord(getContext(), record);
                    }
                }

            } else if (code == 0x60001) {
                // Both start codes are ignored while already working, so a repeated start message
                // cannot add another set of opening points.
                if (!working) {
                    startWork2();
                }

            } else if (code == 0x60002) {
                if (!working) {
                    startWork2();
                }

            } else if (code == 0x60003) {
                // Stopping by message only applies while working, unlike the direct stopWork2
                // calls elsewhere.
                if (working) {
                    stopWork2();
                }

            } else if (code == 0x60004) {
                // Clamps powerInput into 1-10 for mode one, e.g. 12 becomes 10 and 0 becomes 1. It
                // only updates power and the display and sends nothing; in mode two the message is
                // ignored.
                if (mode == 1) {
                    // 限制模式一的功率范围
                    if (powerInput > 10) {
                        power = 10;
                    } else if (powerInput < minPower) {
                        power = minPower;
                    } else {
                        power = powerInput;
                    }
                    updatePowerText();
                }

            } else if (code == 0x60005) {
                // levelInput is clamped into 1-15 and stored in power, not level, e.g. 20 becomes
                // 15. It is ignored outside mode two and nothing is sent.
                if (mode == 2) {
                    // 限制模式二的功率范围
                    if (levelInput > 15) {
                        power = 15;
                    } else if (levelInput < minPowerTwo) {
                        power = minPowerTwo;
                    } else {
                        power = levelInput;
                    }
                    updatePowerText();
                }

            } else if (code == 0x60006) {
                // 更新温度文本,如果在模式1并开始工作，记录温度
                int temp = temperature;
                // temperature is set outside this handler. The text is refreshed in either mode,
                // even though mode two hides it.
                String tempString = temp + "℃";
                temperatureText.setText(tempString);
                // Readings enter the record only in mode one while working.
                if (mode==1 && working) {
                    recordTemperature();
                }
                // The alarm set by 0x60007 clears once a reading below 40 arrives: 39 restores the
                // normal icon and colour, while 40 keeps the warning.
                if (temperatureAlarm && temp<40) {
                    temperatureAlarm = false;
                    temperatureIcon.setImageResource(R.mipmap.ble_temperature_icon);
                    temperatureText.setTextColor(getResources().getColor(R.color.standard_color));
                }

            } else if (code == 0x60007) {
                // 温度过高警告
                temperatureIcon.setImageResource(R.mipmap.ble_temperature_icon_2);
                temperatureText.setTextColor(getResources().getColor(R.color.warn_text_color));
                temperatureAlarm = true;

            } else if (code == 0x60010) {
                // 处理设备断开连接
                stopWork2();

            } else if (code == 0x60012) {
                // remaining_time must hold a decimal integer, because the parseInt below sits
                // outside any try. onVerificationResult writes "2400" before posting this code on
                // success.
                Logger.logDebug("TAG","remaining_time" + "   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                // 剩余时间
                int rtimes = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                remainingTime = rtimes;
                // 预约码
                try {
                    String yycode = PrefsStore.getString2("reservation_code");
                    // An empty or missing reservation code makes the clock count down; any code
                    // makes it count up from elapsedTime.
                    if (TextUtils.isEmpty(yycode)) {
                        hasReservation = false;
                    } else {
                        hasReservation = true;
                    }
                } catch (Exception e){e.printStackTrace();}

                // 更新时间显示
                updateTimeText();
                // 标记记录未上传
                PrefsStore.putString("record_isupload", "false");

                // 重置模式一工作计数
                modeOneTicks = 0;
                // A new verification starts a fresh run: elapsed time, the mode-one counter, the
                // record and all four point lists are replaced. tickCount and the working flag are
                // left as they are.
                elapsedTime = 0;
                record = new DjmOperationRecord();
                // 初始化历史记录
                modeRecord = new ArrayList<Points>();
                powerRecord = new ArrayList<Points>();
                levelRecord = new ArrayList<Points>();
                temperatureRecord = new ArrayList<Points>();

            } else if (code == 0x60013) {
                // Same effect as the ConfirmDialog listener: the Bluetooth scan restarts.
                onConfirm();

            } else if (code == 0x60022) {
            	// 固件版本号
                String softwareVersion = PrefsStore.getString2("software_version");

            } else if (code == 0x999) {
                // 0x999 stops without checking working, like a disconnect.
                stopWork2();

            }
        }
    };

    @Override
    public void lazyLoad() {
        // Each call creates a new BleClient, names it from device_code plus a fixed second name,
        // attaches the listener and starts scanning. The callbacks use bleStatusIcon and handler,
        // so initView must have run.
        Logger.logDebug("TAG"," Fragment懒加载 ----- djmDhl0103PhyFragment  ");
        // 初始化蓝牙并开始扫描
        working = false;
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("HBR1-1");
        bleClient.initUUID();

        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // On connect the reconnect dialog is closed and the icon matching the current mode
                // is shown.
                ConfirmDialog.dismissCurrent();
                bleStatusIcon.setVisibility(View.VISIBLE);
                if (mode==1) {
                    bleStatusIcon.setBackgroundResource(R.mipmap.btn_plus_icon);
                } else {
                    bleStatusIcon.setBackgroundResource(R.mipmap.btn_plus_icon_mode2);
                }

                Logger.logDebug("TAG", "---连接成功");
                // The device address is stored without colons and in upper case, e.g.
                // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. This is the device_id that startWork2
                // later puts into the record.
                PrefsStore.putString("device_id",bleClient.getDeviceAddress().replace(":","").toUpperCase());
                // Other screens are told through their static instances' handlers; each instance
                // is null-checked because that screen may not be open.
                DjmAboutActivity aboutInstance = DjmAboutActivity.instance;
                if (aboutInstance != null) {
                    aboutInstance.handler.sendEmptyMessage(0x70001);
                }
                DjmSetFragment aboutInstance2 = DjmSetFragment.instance;
                if (aboutInstance2 != null) {
                    aboutInstance2.handler.sendEmptyMessage(0x80001);
                }
                // After the toast, the version query is sent 500 ms later and location starts 1500
                // ms later. Both are posted on this fragment's handler, so they run on the main
                // thread.
                ToastUtil.showToastFresh(getActivity(),getString(R.string.connectsuccess));

                // 获取固件版本号
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logTagged("dhl01-3  发送命令 ---------  查询设备版本号");
                        sendHexCommand("55 AA 05 00 11 33 02 18 17 F4");
                    }
                }, 500);
                // 开始定位
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logTagged("dhl01-3   -----------------定位");
                        LocationHelper.startLocation(getActivity());
                    }
                }, 1500);

                DjmBluetoothActivity bleactivity = DjmBluetoothActivity.instance;
                if (bleactivity != null) {
                    bleactivity.handler.sendEmptyMessage(0x60006);
                }
            }

            @Override
            public void onDisconnect() {
                // The reconnect dialog needs an attached activity, so it is skipped when
                // getActivity is null; the icon and stored values are still updated.
                if (getActivity()!=null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                bleStatusIcon.setVisibility(View.GONE);
                Logger.logDebug("TAG", "---已断开");
                // Stored device details are cleared so later reads of device_id and
                // software_version do not return the old device's values.
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");

                DjmAboutActivity aboutInstance = DjmAboutActivity.instance;
                if (aboutInstance != null) {
                    aboutInstance.handler.sendEmptyMessage(0x70003);
                }
                DjmSetFragment aboutInstance2 = DjmSetFragment.instance;
                if (aboutInstance2 != null) {
                    aboutInstance2.handler.sendEmptyMessage(0x80002);
                }
                // Stopping goes through the handler as 0x60010, so stopWork2 runs on the main
                // thread.
                handler.sendEmptyMessage(0x60010);
                DjmBluetoothActivity bleactivity = DjmBluetoothActivity.instance;
                if (bleactivity != null) {
                    bleactivity.handler.sendEmptyMessage(0x60004);
                }
            }

            @Override
            public void onResponse(byte[] bytes) {
                // The bytes become one hex string, and its spaces are removed below. Framing is
                // then done on that text by splitting at each 55AA header.
                String res = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("TAG","  收到蓝牙消息  " + res);
                res = res.replace(" ", "");

                try {
                    // For a chunk with a header, the text before the first header finishes the
                    // frame held in receiveBuffer. Each text after a header is treated as its own
                    // frame.
                    if (res.contains("55AA")) {
                        // Java's split keeps a leading empty part when the chunk starts with 55AA
                        // and drops trailing empty parts, so a chunk of just "55AA" gives an empty
                        // array and the length check skips it.
                        String[] str = res.split("55AA");
                        if (str.length>0) {
                            String bufferString = str[0];
                            if (!TextUtils.isEmpty(bufferString)) {
                                // Example: receiveBuffer "0300" and chunk "AB55AA0102" split into
                                // "AB" and "0102". The head "AB" is joined as "55AA0300AB" and
                                // parsed, and the loop below then parses "55AA0102".
                                bufferString = "55AA" + receiveBuffer + str[0];
                                receiveBuffer = "";
                                Logger.logDebug("TAG","拼接起来的数据 ------ " + bufferString);

                                String[] strs2 = bufferString.split("55AA");
                                // Three parts appear when the joined text holds a second header,
                                // for example one formed across the buffer and the new head; both
                                // frames are parsed.
                                if (strs2.length==2) {
                                    FrameParser.parse("55AA" + strs2[1]);
                                } else if (strs2.length==3) {
                                    FrameParser.parse("55AA" + strs2[1]);
                                    FrameParser.parse("55AA" + strs2[2]);
                                }
                            }

                            // Every part after a header is parsed right away, including the last
                            // one even when it is not yet complete.
                            for (int i = 1; i < str.length; i++) {
                                Logger.logDebug("strs["+i+"]",str[i]);
                                FrameParser.parse("55AA" + str[i]);
                            }

                            // If the last frame fails CodeValidator, its text is kept so the next
                            // chunk can complete it. When it passes, receiveBuffer keeps whatever
                            // the joining step left, which is empty whenever a head was joined.
                            String lastStr = "55AA" + str[str.length-1];
                            if (!CodeValidator.isValid(lastStr)) {
                                receiveBuffer = str[str.length-1];
                            }
                        }
                    } else {
                        // A chunk with no header continues the pending frame: it is appended, and
                        // the buffer is parsed and cleared once "55AA" plus the buffer passes
                        // CodeValidator; otherwise the buffer keeps growing.
                        receiveBuffer = receiveBuffer + res;
                        String receiverStr = "55AA" + receiveBuffer;
                        if (CodeValidator.isValid(receiverStr)) {
                            FrameParser.parse(receiverStr);
                            receiveBuffer = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanOvertime() {
                Logger.logDebug("TAG","---连接超时");
            }
        });
        bleClient.startScan();
    }

    @Override
    protected void onVerificationResult(int errCode) {
        super.onVerificationResult(errCode);
        // Success (errCode 0) stores 2400 seconds, which is 40 minutes; any other code keeps the
        // stored remaining_time. 0x60012 is posted either way and resets the run.
        if (errCode==0) {
            PrefsStore.putString("remaining_time","2400");
        }
        handler.sendEmptyMessage(0x60012);
    }

    /**
     * 发送所有固定指令
     * @param str  "55 AA 01 02 03 04 05 06 -- 00 -- 6B 10"
     */
    public void sendHexCommand(String str) {
        try {
            // Each command runs on a new thread, so the caller, usually the main thread, never
            // waits out the 80 ms delay in sendBytes.
            Thread sendThread = new Thread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // Spaces are removed before conversion, so "55 AA 05" and "55AA05" give the
                    // same bytes.
                    String cmd = str.replace(" ","");
                    Logger.logDebug("写入串口数据", cmd);
                    byte[] sendData = HexUtil.hexToBytes(cmd);
                    sendBytes(sendData);
                }
            });
            // Only the latest thread is remembered; onDestroy waits for it before closing the
            // connection.
            lastSendThread = sendThread;
            sendThread.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 returning result 17 is reported as errCode 1, which posts 0x60012 without
        // storing new time.
        if (requestCode==16) {
            if (resultCode==17)
                onVerificationResult(1);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // stopWork2 queues the stop command, and sendHexCommand sets lastSendThread to that
            // command's thread before it is read below.
            stopWork2();
            RecordSync.uploadPendingRecords(getActivity());
            // The link is closed only after the stop command has been written.
            final Thread stopThread = lastSendThread;
            final BleClient client = bleClient;
            // Waiting and closing happen on a separate thread, so onDestroy does not block the
            // main thread while the stop command waits for the lock and its 80 ms delay.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (stopThread != null) {
                            stopThread.join();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (client != null) {
                            client.close();
                        }
                    } catch (Exception e){e.printStackTrace();}
                }
            }).start();
            // instance is cleared so checks against it, such as the back button's, no longer see
            // this fragment.
            instance = null;
            // Shutting down stops further 1110 ticks from the latest executor made by startTimer.
            if (timerExecutor!=null) {
                timerExecutor.shutdown();
                timerExecutor = null;
            }
        } catch (Exception e){e.printStackTrace();}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("TAG","   -----------  onPause()");
    }

    @Override
    @RequiresApi(api = 18)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 2184 the scan restarts only if the first result is granted; otherwise a
        // no-permission toast is shown.
        if (requestCode==2184) {
            //单个权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bleClient.startScan();
            } else {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.perm_no_bluetooth));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("TAG","   -----------  onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug("TAG","   -----------  onStop()");
    }

    @Override
    public void initListener() {
        super.initListener();
        // Registering here makes onConfirm the ConfirmDialog confirm listener.
        ConfirmDialog.setOnConnectListener(this);
        // 初始化参数
        if (AppDefaults.flagM) {
            remainingTime = 40*60;
        } else {
            remainingTime = 0;
        }
        hasReservation = false;
        mode = 1;
        // updateModeView below resets power to minPower again and writes the mode-one command.
        power = minPower;
        level = minLevel;
        updateModeView();
        updatePowerText();
        updateLevelText();
        updateTimeText();
        startTimer();
        // Same fresh-run state as code 0x60012, except that record_isupload and modeOneTicks are
        // not touched.
        elapsedTime = 0;
        record = new DjmOperationRecord();
        modeRecord = new ArrayList<Points>();
        powerRecord = new ArrayList<Points>();
        levelRecord = new ArrayList<Points>();
        temperatureRecord = new ArrayList<Points>();
    }

    @Override
    public void initData() {
        super.initData();
        RenewManager.getInstance().setCallback(this);
        // Back always sends stop and saves. It then shows the prompt while time remains and
        // instance is set; otherwise it closes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopWork2();
                if (instance != null && remainingTime > 0) {
                    PromptDialog.showPrompt(getActivity());
                } else {
                    try {
                        getActivity().finish();
                    } catch (Exception e){e.printStackTrace();}
                }
            }
        });
        temperatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        popupCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
            }
        });
        popupModeOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                // The popup's mode-one button switches mode without the working check the mode
                // buttons make; after the 1500 s stop, work is already off.
                mode = 1;
                updateModeView();
            }
        });
        modeOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode cannot change while working, so a run's mode stays fixed except through the
                // popup path.
                if (working) {
                    ToastUtil.showToastFresh(getActivity(),getString(R.string.no_change));
                    return;
                }
                // 当前模式处于状态1
                mode = 1;
                updateModeView();
            }
        });
        modeTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (working) {
                    ToastUtil.showToastFresh(getActivity(),getString(R.string.no_change));
                    return;
                }
                // 当前模式处于状态2
                mode = 2;
                updateModeView();
            }
        });
        powerDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Power changes need both a connection and a running session. Otherwise the user
                // gets a toast, or the reconnect dialog when neither connected nor scanning.
                if (bleClient.isConnected()) {
                    if (working) {
                        power--;
                        if (mode==1) {
                            // Decrement, then clamp: at power 1 a press stays at 1 and still sends
                            // the command and records the point.
                            if (power<=minPower) {
                                power = minPower;
                            }
                            updatePowerText();
                            if (working) {
                                sendMode1PowerCommand();
                            }
                        } else {
                            if (power<=minPowerTwo) {
                                power = minPowerTwo;
                            }
                            updatePowerText();
                            if (working) {
                                sendMode2PowerCommand();
                            }
                        }
                    } else {
                        ToastUtil.showToastFresh(getContext(),getString(R.string.please_open));
                    }
                } else {
                    if (getActivity()!=null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.in_successful));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }
                }
            }
        });
        powerUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleClient.isConnected()) {
                    if (working) {
                        power++;
                        if (mode==1) {
                            if (power>=10) {
                                power = 10;
                            }
                            updatePowerText();
                            if (working) {
                                sendMode1PowerCommand();
                            }
                        } else {
                            if (power>=15) {
                                power = 15;
                            }
                            updatePowerText();
                            if (working) { sendMode2PowerCommand(); }
                        }
                    } else {
                        ToastUtil.showToastFresh(getContext(),getString(R.string.please_open));
                    }
                } else {
                    if (getActivity()!=null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.in_successful));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }
                }
            }
        });
        levelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleClient.isConnected()) {
                    if (working) {
                        // 模式一不能调节能量等级
                        if (mode != 1) {
                            // Only mode two changes level, stepping within minLevel to maxLevel
                            // (1-4); in mode one the press does nothing and shows no toast.
                            level--;
                            if (level<=minLevel) {
                                level = minLevel;
                            }
                            updateLevelText();
                            if (working) { sendLevelCommand(); }
                        }
                    } else {
                        ToastUtil.showToastFresh(getContext(),getString(R.string.please_open));
                    }
                } else {
                    if (getActivity()!=null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.in_successful));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }
                }
            }
        });
        levelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleClient.isConnected()) {
                    if (working) {
                        // 模式一不能调节能量等级
                        if (mode != 1) {
                            level++;
                            if (level>=maxLevel) {
                                level = maxLevel;
                            }
                            updateLevelText();
                            if (working) { sendLevelCommand(); }
                        }
                    } else {
                        ToastUtil.showToastFresh(getContext(),getString(R.string.please_open));
                    }
                } else {
                    if (getActivity()!=null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.in_successful));
                        } else {
                            ConfirmDialog.showIfAbsent(getActivity());
                        }
                    }
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleClient.isConnected()) {
                    // The button toggles on working, but this handler does not set it when
                    // starting; it changes only in startWork2 and stopWork2.
                    if (working) {
                        stopWork2();
                    } else {
                        // With no time left, initSdk is called, and quick repeat presses are
                        // filtered out.
                        if (remainingTime <= 0){
                            if (ClickFilter.isFastClick()) return;
                            initSdk(getActivity());
                        } else {
                            // 开始时发送己有指令
                            if (mode==1) {
                                // Starting sends the mode's fixed start command, then the current
                                // settings: power for mode one, power and level for mode two, each
                                // on its own thread. The setting helpers also record power and
                                // level points before work is marked started.
                                sendHexCommand("55 AA 06 00 11 31 02 02 01 9F EE");
                                sendMode1PowerCommand();
                            } else {
                                sendHexCommand("55 AA 06 00 11 31 02 02 02 9E AE");
                                sendMode2PowerCommand();
                                sendLevelCommand();
                            }
                        }
                    }
                } else {
                    if (getActivity()!=null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(R.string.in_successful));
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
        // instance is published here and cleared in onDestroy.
        instance = this;
        backButton = getRootView().findViewById(R.id.back_button);
        modeOneText = getRootView().findViewById(R.id.mode_one_text);
        modeTwoText = getRootView().findViewById(R.id.mode_two_text);
        bleStatusIcon = getRootView().findViewById(R.id.ble_status_icon);
        rangeText = getRootView().findViewById(R.id.range_text);
        powerText = getRootView().findViewById(R.id.power_text);
        powerDownButton = getRootView().findViewById(R.id.power_down_button);
        powerUpButton = getRootView().findViewById(R.id.power_up_button);
        levelText = getRootView().findViewById(R.id.level_text);
        levelDownButton = getRootView().findViewById(R.id.level_down_button);
        levelUpButton = getRootView().findViewById(R.id.level_up_button);
        temperatureLayout = getRootView().findViewById(R.id.temperature_layout);
        timeText = getRootView().findViewById(R.id.time_text);
        startButton = getRootView().findViewById(R.id.start_button);
        temperatureIcon = getRootView().findViewById(R.id.temperature_icon);
        temperatureText = getRootView().findViewById(R.id.temperature_text);
        popupLayout = getRootView().findViewById(R.id.popup_layout);
        popupCloseText = getRootView().findViewById(R.id.popup_close_text);
        popupModeOneText = getRootView().findViewById(R.id.popup_mode_one_text);
    }

    /**
     * Shows power as a plain decimal; no range check is done here.
     */
    private void updatePowerText() {
        String powerString = power+"";
        powerText.setText(powerString);
    }

    @Override
    public void onConfirm() {
        // Restarts scanning on the client created in lazyLoad, which must already have run.
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        // Passes the context given by RenewManager to the base class's permission and verification
        // check.
        checkPermissionsAndVerify(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dhl01_3_phy_main_frag;
    }
}
