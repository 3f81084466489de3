package com.dj.djmclient.ui.z1.fragment;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import protocol.FrameDispatcher;

import app.util.CodeValidator;
import app.util.CommandBuilder;
import app.util.DateFormatter;
import app.util.HexUtil;
import app.util.ClickFilter;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;
import app.config.AppDefaults;
import app.storage.RecordSync;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.dj.djmclient.ui.z1.widget.EnergyScaleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the RenewManager verification callback, where onVerified reruns
 * checkPermissionsAndVerify, and as the ConfirmDialog listener, where onConfirm restarts the BLE
 * scan.
 */
public class DjmZ1PhyFragment  extends BaseDjmFragment implements
        RenewManager.VerifyCallback,
        ConfirmDialog.OnConfirmListener {


    /**
     * Set to this fragment in initView and cleared in onDestroy; the back button shows a prompt
     * instead of finishing only while it is non-null and time remains.
     */
    public static  DjmZ1PhyFragment instance=null;
    private TextView buttonBack; //关闭界面
    private TextView textTimer; //计时
    private RelativeLayout layoutSegment0, layoutSegment1, layoutSegment2, layoutSegment3, layoutSegment4, layoutSegment5;
    private TextView labelSegment0, labelSegment1, labelSegment2, labelSegment3, labelSegment4, labelSegment5, labelSegment6, labelSegment7, labelSegment8, labelSegment9, labelSegment10;//numbers on labelSegment are here.
    private EnergyScaleView energyScale;//energy line layout
    private TextView textMaxValue, textEnergyValue;
    private ImageView buttonMinus, buttonPlus;
    private ImageButton buttonStart; //power button
    private RelativeLayout layoutTemperature; //heater switch bar
    private CheckBox heatCheckBox; //heater switch button
    private TextView textHintA, textHintB;
    private RelativeLayout layoutHeat;
    private ImageView imageStatus;
    private TextView textTemperature;
    /**
     * 0 means no level is chosen, and the start button refuses to run then. Segments 1 to 5 select
     * levels 1 to 5 and segment 0 selects level 6; level 5 limits energy to 0..10 and shows the
     * temperature, and every other level allows 0..60.
     */
    private int level; //0 to 6
    /**
     * Copied from sensorTemperature only while level is 5 (message 393225), and set to 0 when a
     * session starts at any other level, so the heat curve then records 0.
     */
    private int temperature;
    /**
     * Changed only by the plus and minus buttons while running, and reset to 0 by stopSession and
     * lazyLoad; the buttons clamp it to 0..10 at level 5 and to 0..60 at other levels.
     */
    private int energy;// current energy.
    /**
     * Countdown in seconds: initListener sets 3600 or 0 from AppDefaults.presetTime, and message
     * 393234 reloads it from the stored "remaining_time". The start button asks for verification
     * instead of starting while it is 0 or less.
     */
    public int remainingSeconds;
    /**  定时发命令 设备 */
    private ScheduledExecutorService timerExecutor;
    /**
     * Created in lazyLoad; commands reach it only through writeToBle, which skips the write while
     * it is null.
     */
    public BleClient bleClient;// BLE client
    /**
     * Replaced by a fresh record in initListener and on message 393234; startSession fills its
     * identity fields, and stopSession and updateCountdown rewrite its time and curve JSON before
     * saving it.
     */
    public DjmOperationRecord operationRecord;
    /**
     * Holds the hex text of an incomplete frame, without its 55AA prefix, between onResponse calls
     * until later chunks complete it.
     */
    String receiveBuffer = "";
    /**
     * Within this fragment it is only read, by the 393233 log line.
     */
    public int elapsedSeconds = 0; //elapsed time
    /**
     * Only read here, by message 393225, which copies it into temperature when level is 5.
     */
    public int sensorTemperature = 0;
    /**
     * Created lazily on the first sounding tick, so no audio resources are held until a session
     * runs.
     */
    private SoundPool soundPool = null;
    /**
     * 0 means no sound loaded yet; the tick handler reloads the pool while it stays 0.
     */
    private int soundId = 0;
    public String lastCommand = null;
    /**
     * Seconds of running time: counts up once per tick only while running with time left, and
     * supplies the x value of every curve point and the record's time field.
     */
    public int elapsedTime = 0;
    /**
     * Points with x = elapsedTime and y = energy, filled by recordPowerCurve as a step curve.
     */
    public ArrayList<Points> energyPoints = null;
    /**
     * Points with x = elapsedTime and y = level, filled by recordTemperatureCurve.
     */
    public ArrayList<Points> temperaturePoints = null;
    /**
     * Points with x = elapsedTime and y = temperature, filled by recordHeatCurve.
     */
    public ArrayList<Points> recordPoints = null;
    /**
     * Distinct non-zero levels in the order first started; serialised into the record's
     * temperature field.
     */
    public List<Integer> levelHistory = new ArrayList<>();

    /**
     * Counts countdown updates and is never reset in this fragment, so the 20-tick save rhythm
     * carries across sessions.
     */
    private int tickCounter = 0;
    private boolean running = false; //all is running or not.
    /**
     * Set by message 393224 and cleared by message 393225 once the temperature drops below 40 at
     * level 5; while it is true the start button refuses to start at level 5.
     */
    private boolean heatingWarning = false; //overheat warning is active
    /**
     * Bound to the main looper, so the timer thread, the connection callbacks and any code outside
     * this fragment change level, energy and views only through messages run on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message 1110 is the one-second tick posted by startTimer; it does nothing unless a
            // session is running.
            if (what == 1110) {
                // one-second timer tick
                if (running) {
                    // The countdown moves only while time is left; the stop check below still runs
                    // when the time was already 0 on entry.
                    if (remainingSeconds > 0) {
                        // Checked before the increment, so the sound plays on elapsed seconds 0,
                        // 3, 6 and so on, including the first tick of a new record.
                        if (elapsedTime % 3 == 0) {
                            try {
                                // The pool is built and the sound loaded on first use; the load
                                // runs asynchronously, so the first play call may return silently
                                // while loading is still in progress, and any failure is only
                                // logged.
                                if (soundPool == null || soundId == 0) {
                                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                                    soundId = soundPool.load(getActivity(), 2131755013, 1);
                                }
                                soundPool.play(soundId, 1, 1, 0, 0, 1.0f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        elapsedTime++; //record completion time.
                        remainingSeconds--;
                        updateCountdown(); //update count down time
                    }

                    // Runs right after the decrement, so a tick that takes remainingSeconds from 1
                    // to 0 stops the session, shows the finished toast and syncs the record in
                    // that same tick.
                    if (remainingSeconds <= 0 && running) {
                        stopSession();
                        ToastUtil.showToastFresh(getActivity(), getString(2131821743));
                        RecordSync.syncRecord(getContext(),operationRecord);
                    }
                }
            } else if (what == 393222) {
                // Messages 393222 and 393223 both call startSession when not already running;
                // 393222 applies only at levels other than 5 and 393223 only at level 5, so each
                // start request only takes effect for its own kind of level.
                if (level != 5) {
                    if (!running) {
                        startSession();
                    }
                }
            } else if (what == 393223) {
                if (level == 5) {
                    if (!running) {
                        startSession();
                    }
                }

            } else if (what == 393224) {
                // Message 393224 switches the status icon and temperature colour to the warning
                // look, sets heatingWarning and stops the session.
                imageStatus.setImageResource(2131231673);
                textTemperature.setTextColor(getResources().getColor(2131099703));
                heatingWarning = true;
                stopSession();
            } else if (what == 393225) {
                // Message 393225 applies only at level 5: it shows the temperature with a ℃
                // suffix, samples the heat curve and clears the warning once the value is under
                // 40, so 39 clears it and 40 keeps it.
                if (level == 5) {
                    temperature = sensorTemperature;
                    String tempString = temperature + "℃";
                    textTemperature.setText(tempString);
                    recordHeatCurve();
                    if (heatingWarning) {
                        if (temperature < 40) {
                            heatingWarning = false;
                            imageStatus.setImageResource(2131231672);
                            textTemperature.setTextColor(getResources().getColor(2131099676));
                        }
                    }
                }
            } else if (what == 393232) {
                // Message 393232 is posted by onDisconnect, so a lost connection stops the session
                // on the main thread.
                stopSession();
            } else if (what == 393233) {
                Logger.logDebug("TAG", "GET_TIME   -----------  " + elapsedSeconds);
                Logger.logDebug("TAG", "remaining_time   -----------  " + remainingSeconds);
            } else if (what == 393234) {
                // Message 393234 is posted by onVerificationResult: it reloads the countdown from
                // storage and sets record_isupload to "false", so the next startSession uploads a
                // new record.
                Logger.logDebug("TAG", "remaining_time   ------ SharedHelper -----  " + PrefsStore.getString2("remaining_time"));
                remainingSeconds = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                textTimer.setText(DateFormatter.formatHms(remainingSeconds));
                PrefsStore.putString("record_isupload", "false");
                try {
                    // The stored consumable code is compared with the code that
                    // AppDefaults.useSecondCode selects. A match shows segment 0 in place of
                    // segment 5 and moves level 5 to 6; a mismatch or empty code does the reverse,
                    // so the level stays on a visible segment.
                    String tempcode = "685B";
                    if (!AppDefaults.useSecondCode) {
                        tempcode = "685B";
                    } else {
                        tempcode = "E48D";
                    }
                    String code = PrefsStore.getString2("consumable_number_code");
                    if (!TextUtils.isEmpty(code) && tempcode.equals(code)) {
                        layoutSegment5.setVisibility(View.GONE);
                        layoutSegment0.setVisibility(View.VISIBLE);
                        if (level == 5) {
                            level = 6;
                            sendHexCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                            updateLevelUi();
                        }
                    } else {
                        layoutSegment5.setVisibility(View.VISIBLE);
                        layoutSegment0.setVisibility(View.GONE);
                        if (level == 6) {
                            level = 5;
                            sendHexCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                            updateLevelUi();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A new verified period starts with a fresh record and empty curves, and
                // elapsedTime returns to 0, so the first points of the next session have x = 0.
                operationRecord = new DjmOperationRecord();
                elapsedTime = 0;
                energyPoints = new ArrayList<>();
                temperaturePoints = new ArrayList<>();
                recordPoints = new ArrayList<>();
                levelHistory = new ArrayList<>();
            } else if (what == 393235) {
                // Message 393235 restarts the BLE scan through onConfirm.
                onConfirm();
            } else if (what == 393250) {
                PrefsStore.getString2("software_version");
                // Message 393250 starts the location lookup through LocationHelper with the host
                // activity.
                LocationHelper.startLocation(getActivity());
            }
        }
    };

    /**
     * Appends (elapsedTime, level) unless the last point has both the same x and the same y, so
     * repeated calls within one second at one level add nothing; an empty list always gets the
     * point.
     */
    private void recordTemperatureCurve() {
        if (!(temperaturePoints.size() < 1)) {
            if (level == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                if (elapsedTime == temperaturePoints.get(temperaturePoints.size() - 1).getX()) {
                    return;
                }
            }
        }
        Points temperaturePoint = new Points();
        temperaturePoint.setX(elapsedTime);
        temperaturePoint.setY(level);
        temperaturePoints.add(temperaturePoint);

        return;
    }


    /**
     * Builds a step curve. If energy differs from the last point's y, a point at the current time
     * with the old y goes in first, then the new value. Example: last (10, 5) and energy 6 at
     * second 15 add (15, 5) and (15, 6). Same energy at the same second adds nothing, and same
     * energy at a later second adds one point.
     */
    private void recordPowerCurve() {
        if (!(energyPoints.size() < 1)) {

            if (energy == energyPoints.get(energyPoints.size() - 1).getY()) {
                if (elapsedTime == energyPoints.get(energyPoints.size() - 1).getX()) {
                    return;
                }
            } else {
                if (!(energyPoints.size() < 1)) {
                    Points energyPoint = new Points();
                    energyPoint.setX(elapsedTime);
                    energyPoint.setY(energyPoints.get(energyPoints.size() - 1).getY());
                    energyPoints.add(energyPoint);
                }
            }
        }
        Points energyPoint = new Points();
        energyPoint.setX(elapsedTime);
        energyPoint.setY(energy);
        energyPoints.add(energyPoint);
        return;
    }

    /**
     * Same rule as the level curve, using temperature as y: an exact repeat of the last (x, y) is
     * skipped and anything else is appended.
     */
    private void recordHeatCurve() {

        if (!(recordPoints.size() < 1)) {
            if (temperature == recordPoints.get(recordPoints.size()-1).getY() ){
                if (elapsedTime == recordPoints.get(recordPoints.size()-1).getX()){
                    return;
                }
            }
        }

        Points recordpoint = new Points();
        recordpoint.setX(elapsedTime);
        recordpoint.setY(temperature);
        recordPoints.add(recordpoint);

        return;
    }

    /**
     * Resets every segment background, every label colour and the maximum label to the defaults,
     * then applies the look of the current level. Level 0 matches no case and keeps the defaults,
     * which is how lazyLoad clears the selection.
     */
    private void updateLevelUi() {
        layoutSegment0.setBackground(getResources().getDrawable(2131231468));
        layoutSegment1.setBackground(getResources().getDrawable(2131231464));
        layoutSegment2.setBackground(getResources().getDrawable(2131231465));
        layoutSegment3.setBackground(getResources().getDrawable(2131231466));
        layoutSegment4.setBackground(getResources().getDrawable(2131231467));
        layoutSegment5.setBackground(getResources().getDrawable(2131231468));
        labelSegment0.setTextColor(getResources().getColor(2131099698));
        labelSegment1.setTextColor(getResources().getColor(2131099686));
        labelSegment2.setTextColor(getResources().getColor(2131099698));
        labelSegment3.setTextColor(getResources().getColor(2131099686));
        labelSegment4.setTextColor(getResources().getColor(2131099698));
        labelSegment5.setTextColor(getResources().getColor(2131099686));
        labelSegment6.setTextColor(getResources().getColor(2131099698));
        labelSegment7.setTextColor(getResources().getColor(2131099686));
        labelSegment8.setTextColor(getResources().getColor(2131099698));
        labelSegment9.setTextColor(getResources().getColor(2131099686));
        labelSegment10.setTextColor(getResources().getColor(2131099698));
        textMaxValue.setText("60"); //default value, this means the max value of the energy draw

        // Cases 1 to 4 differ only in which segment gets the highlighted background; all four hide
        // the heating controls and disable the heat checkbox.
        switch (level) {
            case 1: {
                layoutSegment0.setBackground(getResources().getDrawable(2131231663));
                layoutSegment1.setBackground(getResources().getDrawable(2131231670));
                layoutSegment5.setBackground(getResources().getDrawable(2131231663));
                labelSegment0.setTextColor(getResources().getColor(2131099675));
                labelSegment1.setTextColor(getResources().getColor(2131099675));
                labelSegment10.setTextColor(getResources().getColor(2131099675));
                layoutTemperature.setVisibility(View.GONE);
                layoutHeat.setVisibility(View.GONE);
                imageStatus.setImageResource(2131231671);
                textTemperature.setVisibility(View.GONE);
                heatCheckBox.setEnabled(false);
                heatCheckBox.setBackground(getResources().getDrawable(2131231342));
                textHintA.setVisibility(View.GONE);
                textHintB.setVisibility(View.VISIBLE);
                textHintB.setTextColor(getResources().getColor(2131099686));
                textMaxValue.setText("60");

            }
            break;
            case 2: {
                layoutSegment0.setBackground(getResources().getDrawable(2131231663));
                layoutSegment2.setBackground(getResources().getDrawable(2131231662));
                layoutSegment5.setBackground(getResources().getDrawable(2131231663));
                labelSegment0.setTextColor(getResources().getColor(2131099675));
                labelSegment1.setTextColor(getResources().getColor(2131099675));
                labelSegment10.setTextColor(getResources().getColor(2131099675));
                layoutTemperature.setVisibility(View.GONE);
                layoutHeat.setVisibility(View.GONE);
                imageStatus.setImageResource(2131231671);
                textTemperature.setVisibility(View.GONE);
                heatCheckBox.setEnabled(false);
                heatCheckBox.setBackground(getResources().getDrawable(2131231342));
                textHintA.setVisibility(View.GONE);
                textHintB.setVisibility(View.VISIBLE);
                textHintB.setTextColor(getResources().getColor(2131099686));
                textMaxValue.setText("60");
            }
            break;
            case 3: {
                layoutSegment0.setBackground(getResources().getDrawable(2131231663));
                layoutSegment3.setBackground(getResources().getDrawable(2131231656));
                layoutSegment5.setBackground(getResources().getDrawable(2131231663));
                labelSegment0.setTextColor(getResources().getColor(2131099675));
                labelSegment1.setTextColor(getResources().getColor(2131099675));
                labelSegment10.setTextColor(getResources().getColor(2131099675));
                layoutTemperature.setVisibility(View.GONE);
                layoutHeat.setVisibility(View.GONE);
                imageStatus.setImageResource(2131231671);
                textTemperature.setVisibility(View.GONE);
                heatCheckBox.setEnabled(false);
                heatCheckBox.setBackground(getResources().getDrawable(2131231342));
                textHintA.setVisibility(View.GONE);
                textHintB.setVisibility(View.VISIBLE);
                textHintB.setTextColor(getResources().getColor(2131099686));
                textMaxValue.setText("60");
            }
            break;
            case 4: {
                layoutSegment0.setBackground(getResources().getDrawable(2131231663));
                layoutSegment4.setBackground(getResources().getDrawable(2131231649));
                layoutSegment5.setBackground(getResources().getDrawable(2131231663));
                labelSegment0.setTextColor(getResources().getColor(2131099675));
                labelSegment1.setTextColor(getResources().getColor(2131099675));
                labelSegment10.setTextColor(getResources().getColor(2131099675));
                layoutTemperature.setVisibility(View.GONE);
                layoutHeat.setVisibility(View.GONE);
                imageStatus.setImageResource(2131231671);
                textTemperature.setVisibility(View.GONE);
                heatCheckBox.setEnabled(false);
                heatCheckBox.setBackground(getResources().getDrawable(2131231342));
                textHintA.setVisibility(View.GONE);
                textHintB.setVisibility(View.VISIBLE);
                textHintB.setTextColor(getResources().getColor(2131099686));
                textMaxValue.setText("60");
            }
            break;
            case 5: {
                layoutSegment0.setBackground(getResources().getDrawable(2131231663));
                layoutSegment1.setBackground(getResources().getDrawable(2131231668));
                layoutSegment2.setBackground(getResources().getDrawable(2131231660));
                layoutSegment3.setBackground(getResources().getDrawable(2131231654));
                layoutSegment4.setBackground(getResources().getDrawable(2131231647));
                layoutSegment5.setBackground(getResources().getDrawable(2131231665));
                labelSegment0.setTextColor(getResources().getColor(2131099675));
                labelSegment1.setTextColor(getResources().getColor(2131099675));
                labelSegment2.setTextColor(getResources().getColor(2131099675));
                labelSegment3.setTextColor(getResources().getColor(2131099675));
                labelSegment4.setTextColor(getResources().getColor(2131099675));
                labelSegment5.setTextColor(getResources().getColor(2131099675));
                labelSegment6.setTextColor(getResources().getColor(2131099675));
                labelSegment7.setTextColor(getResources().getColor(2131099675));
                labelSegment8.setTextColor(getResources().getColor(2131099675));
                labelSegment9.setTextColor(getResources().getColor(2131099675));
                layoutTemperature.setVisibility(View.GONE);
                // Level 5 shows the heat layout and live temperature but leaves the checkbox as it
                // was.
                layoutHeat.setVisibility(View.VISIBLE);
                imageStatus.setImageResource(2131231672);
                textTemperature.setVisibility(View.VISIBLE);
                // Level 5 is the only case that also sends a command, so every refresh at level 5
                // writes it, including a segment 5 tap and the 6-to-5 switch on message 393234.
                sendHexCommand("55 AA 05 00 11 33 02 09 1B 34");
                // Matches the level-5 cap of 10 that the plus button enforces.
                textMaxValue.setText("10");
            }
            break;
            case 6: {
                layoutSegment0.setBackground(getResources().getDrawable(2131231665));
                layoutSegment1.setBackground(getResources().getDrawable(2131231668));
                layoutSegment2.setBackground(getResources().getDrawable(2131231668));
                layoutSegment3.setBackground(getResources().getDrawable(2131231654));
                layoutSegment4.setBackground(getResources().getDrawable(2131231647));
                layoutSegment5.setBackground(getResources().getDrawable(2131231663));
                labelSegment2.setTextColor(getResources().getColor(2131099675));
                labelSegment3.setTextColor(getResources().getColor(2131099675));
                labelSegment4.setTextColor(getResources().getColor(2131099675));
                labelSegment5.setTextColor(getResources().getColor(2131099675));
                labelSegment6.setTextColor(getResources().getColor(2131099675));
                labelSegment7.setTextColor(getResources().getColor(2131099675));
                labelSegment8.setTextColor(getResources().getColor(2131099675));
                labelSegment9.setTextColor(getResources().getColor(2131099675));
                labelSegment10.setTextColor(getResources().getColor(2131099675));
                // Level 6 shows the temperature bar and enables and checks the heat checkbox;
                // checking it fires its listener, which shows the second hint and hides the first.
                layoutTemperature.setVisibility(View.VISIBLE);
                layoutHeat.setVisibility(View.GONE);
                heatCheckBox.setEnabled(true);
                heatCheckBox.setBackground(getResources().getDrawable(2131231356));
                heatCheckBox.setChecked(true);
                textHintA.setVisibility(View.GONE);
                textHintB.setVisibility(View.VISIBLE);
                textHintB.setTextColor(getResources().getColor(2131099669));
                textMaxValue.setText("60");
            }
            break;
        }
        return;
    }

    private void recordLevelUsed() { //no level has been chose
        if (level == 0) {
            return;
        }
        // Keeps one entry per level, so switching from 2 to 3 and back to 2 records [2, 3].
        if (!levelHistory.contains(level)) {
            levelHistory.add(level);
        }
        return;
    }


    //update power and draw
    private void updateEnergyUiWithCommand() {
        // Energy path for level 5. The display shows the raw value, but the scale gets it times 6
        // so that 0..10 fills the same scale as 0..60 at other levels; energy 7 draws as 42. A
        // command and a power sample follow only while running.
        String energyString = String.valueOf(energy);
        textEnergyValue.setText(energyString);
        Logger.logTagged("能量 ----------- " + energy);
        Logger.logTagged("能量 ----------- " + energyString);
        int tmpEnergy;
        if (level == 5) {
            tmpEnergy = energy * 6;
        } else {
            tmpEnergy = energy;
        }
        energyScale.setEnergy(tmpEnergy);
        if (running) {
            // Energy goes out as two upper-case hex digits, so 10 becomes "A" and is padded to
            // "0A"; the level-5 cap of 10 keeps it within two digits.
            String value = Integer.toHexString(energy).toUpperCase();
            if (value.length() == 1) {
                value = "0" + value;
            }
            // CommandBuilder.buildCommand turns the payload into the full frame that
            // sendHexCommand writes.
            String cmd = CommandBuilder.buildCommand("06 00 11 31 02 05" + value);
            sendHexCommand(cmd);
            recordPowerCurve();
        }
    }


    //send the energy commands to the device
    private void sendEnergyCommand() {
        // Energy path for every level except 5. The scale gets the raw value; while running it
        // sends an on/off frame chosen by whether energy is 0, then two frames carrying values
        // derived from energy, and samples the power curve.
        String energyString = String.valueOf(energy);
        textEnergyValue.setText(energyString);
        Logger.logTagged("能量 ----------- " + energy);
        Logger.logTagged("能量 ----------- " + energyString);
        energyScale.setEnergy(energy);
        if (running) {
            if (energy == 0) {
                sendHexCommand("55 AA 06 00 04 31 02 22 00 5C 3B");
            } else {
                sendHexCommand("55 AA 06 00 04 31 02 22 01 9C FA");
            }

            // Example with energy 60: timEnergy 120 gives "78", and speedEnergy 16 + 240 = 256
            // gives "100", padded to "0100". With energy 0 they become "00" and "0010". The cap of
            // 60 keeps timEnergy at or below 120, within two hex digits.
            int timEnergy = energy * 2;
            String hexString1 = Integer.toHexString(timEnergy).toUpperCase();
            int speedEnergy = 0;
            speedEnergy = 16 + energy * 4;
            String hexString2 = Integer.toHexString(speedEnergy).toUpperCase();
            if (hexString1.length() == 1) {
                hexString1 = "0" + hexString1;
            }
            // Pads speedEnergy to four hex digits; 16 + 60 * 4 = 256 needs three, so the longest
            // padding actually used at 0..60 is a single zero.
            switch (hexString2.length()) {
                case 1:
                    hexString2 = "000" + hexString2;
                    break;
                case 2:
                    hexString2 = "00" + hexString2;
                    break;
                case 3:
                    hexString2 = "0" + hexString2;
                    break;
            }
            String cmd1 = CommandBuilder.buildCommand("06 00 04 31 02 1F" + hexString1);
            String cmd2 = CommandBuilder.buildCommand("07 00 04 31 02 25" + hexString2);
            sendHexCommand(cmd1);
            sendHexCommand(cmd2);
            recordPowerCurve();
        }
    }

    //start timer.
    private void startTimer() {
        // Sends tick message 1110 after one second and then every second; the task only posts, so
        // all counting happens on uiHandler's main thread. onDestroy shuts this executor down.
        timerExecutor = Executors.newScheduledThreadPool(10);
        timerExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1110);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * The only place that sets running to true; in this fragment it is reached through messages
     * 393222 and 393223, while the start button itself only sends commands.
     */
    private void startSession() {
        buttonStart.setImageResource(2131231667);
        running = true; //all running
        // The curves are sampled at the current elapsedTime so each session segment begins with a
        // point at its start time.
        recordLevelUsed();
        recordTemperatureCurve();
        recordPowerCurve();
        // Outside level 5 no temperature is tracked, so the heat curve gets 0 for this session.
        if (level != 5) {
            temperature = 0;
        }
        recordHeatCurve();
        // record_isupload is "false" only after message 393234, so the first start of a verified
        // period uploads the record and later restarts before the next verification skip the
        // upload.
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String djmempname = PrefsStore.getString2("djm_emp_name");
            String djmuniquenumber = PrefsStore.getString2("djm_uniquenumber");
            //do not let it be empty
            if (TextUtils.isEmpty(djmempname)) {
                djmempname = "0";
            }
            if (TextUtils.isEmpty(djmuniquenumber)) {
                djmuniquenumber = "0";
            }
            operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
            operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
            operationRecord.setOptionname(djmempname);
            operationRecord.setOpid(djmuniquenumber);
            operationRecord.setClientname(PrefsStore.getString2("client_name"));
            operationRecord.setShopid(PrefsStore.getString2("shopid"));
            operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
            // Time holds elapsedTime in seconds as text and date holds the start moment in epoch
            // milliseconds.
            operationRecord.setTime(String.valueOf(elapsedTime));
            operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
            operationRecord.setPower(String.valueOf(energy));
            // The level history goes into the record's temperature field, and the level curve into
            // temperatureRecord.
            operationRecord.setTemperature(new Gson().toJson(levelHistory));
            operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
            operationRecord.setPowerRecord(new Gson().toJson(energyPoints));
            operationRecord.setRecord(new Gson().toJson(recordPoints));
            operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
            operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
            RecordSync.uploadNewRecord(getContext(),operationRecord);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * Also runs when no session is active (back button, disconnect, overheat, onDestroy), and in
     * every case it samples the curves, rewrites the record and saves it locally.
     */
    private void stopSession() {
        recordTemperatureCurve();
        recordPowerCurve();
        recordHeatCurve();
        operationRecord.setCid(PrefsStore.getString2("record_cid"));
        operationRecord.setTime(String.valueOf(elapsedTime));
        operationRecord.setTemperature(new Gson().toJson(levelHistory));
        operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
        operationRecord.setPowerRecord(new Gson().toJson(energyPoints));
        operationRecord.setRecord(new Gson().toJson(recordPoints));
        RecordSync.saveLocalRecord(getContext(),operationRecord);
        buttonStart.setImageResource(2131231666);
        running = false;
        // running is already false here, so sendEnergyCommand only resets the display and scale to
        // 0 and sends no energy frames.
        energy = 0;
        sendEnergyCommand();
        // The stop frames depend on the level: level 5 gets two frames, every other level gets
        // three.
        if (level == 5) {
            sendHexCommand("55 AA 06 00 11 31 02 02 00 5F 2F");
            sendHexCommand("55 AA 06 00 11 31 02 05 00 6F 2D");
        } else {
            sendHexCommand("55 AA 06 00 04 31 02 1F 00 CC 2B");
            sendHexCommand("55 AA 06 00 04 31 02 22 00 5C 3B");
            sendHexCommand("55 AA 06 00 04 31 02 02 00 9C 22");
        }
    }

    /**
     * Called once per running tick with time left; refreshes the timer text and counts ticks for
     * the periodic save.
     */
    private void updateCountdown() {
        Logger.logDebug("TAG", "typeTime------" + tickCounter);
        textTimer.setText(DateFormatter.formatHms(remainingSeconds));
        tickCounter++;
        // save the record locally every 20 ticks
        if (tickCounter % 20 == 0) {
            // Skips the periodic save when fewer than 20 seconds remain; the stop at zero saves
            // the record anyway.
            if (remainingSeconds < 20) {
                return;
            }
            operationRecord.setCid(PrefsStore.getString2("record_cid"));
            operationRecord.setTime(String.valueOf(elapsedTime));
            operationRecord.setPower(String.valueOf(energy));
            operationRecord.setTemperature(new Gson().toJson(levelHistory));
            operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
            operationRecord.setPowerRecord(new Gson().toJson(energyPoints));
            operationRecord.setRecord(new Gson().toJson(recordPoints));
            RecordSync.saveLocalRecord(getContext(),operationRecord);
        }
    }

    //send message by BLE
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeToBle(byte[] cmd) {
        // Each write waits 80 ms first; with the single command thread this spaces consecutive
        // frames at least 80 ms apart, so the three stop frames take at least 240 ms to go out.
        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Errors from the write are only logged; the frame is not retried.
            if (null != bleClient) {
                bleClient.writeData(cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131493076;
    }

    @Override
    public void lazyLoad() {
        // Returns the screen to an idle state with no level, zero energy and heating hidden, then
        // creates and configures a new BLE client and starts scanning.
        level = 0;
        energy = 0;
        temperature = 0;
        updateLevelUi();
        sendEnergyCommand();
        buttonStart.setImageResource(2131231666);
        running = false;
        heatingWarning = false;
        layoutTemperature.setVisibility(View.GONE);
        layoutHeat.setVisibility(View.GONE);
        imageStatus.setImageResource(2131231671);
        textTemperature.setVisibility(View.GONE);
        textHintA.setVisibility(View.VISIBLE);
        textHintB.setVisibility(View.GONE);
        bleClient = new BleClient();
        bleClient.init(getActivity());
        // The client is given the stored device code as its name and "Z1" as its second name.
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("Z1");
        bleClient.initUUID();
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // On connection the reconnect dialog closes and the device address is stored as
                // device_id with the colons removed and upper-cased.
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                // Open screens are told about the connection through their own handlers; each is
                // skipped while its instance is null.
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }
                ToastUtil.showToastFresh(getActivity(), getString(2131820547));
                // The first command goes out 100 ms after the connect callback, posted through
                // uiHandler.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendHexCommand("55 AA 05 00 04 33 02 18 1B F0");
                    }
                }, 100);

                DjmBluetoothActivity bluetoothActivity = DjmBluetoothActivity.instance;
                if (bluetoothActivity != null) {
                    bluetoothActivity.handler.sendEmptyMessage(393222);
                }
            }

            @Override
            public void onDisconnect() {
                // On disconnect the reconnect dialog appears, the stored device id, version and
                // shop name are cleared, other screens are notified, and message 393232 stops the
                // session.
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                Logger.logDebug("TAG", "---已断开");
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("software_version", "");
                PrefsStore.putString("device_shop_name", "");
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }
                uiHandler.sendEmptyMessage(393232);

                DjmBluetoothActivity bluetoothActivity = DjmBluetoothActivity.instance;
                if (bluetoothActivity != null) {
                    bluetoothActivity.handler.sendEmptyMessage(393220);
                }
            }

            @Override
            public void onResponse(byte[] bytes) {
                String responseData;
                // Bytes become a hex string with spaces removed, so frames are found by searching
                // the text for "55AA".
                responseData = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  " + responseData);
                responseData = responseData.replace(" ", "");
                try {
                    // Chunks with a marker are split at it. Text before the first marker completes
                    // the buffered frame. Example: "55AA0102" splits into ["", "0102"], and the
                    // loop dispatches "55AA0102"; if CodeValidator rejects it, "0102" is buffered,
                    // and a later chunk "0304" makes "55AA01020304", which is dispatched once
                    // valid.
                    if (responseData.contains("55AA")) {
                        String strs[] = responseData.split("55AA");
                        // A chunk that is just "55AA" splits into zero parts (String.split drops
                        // trailing empty strings) and is ignored.
                        if (strs.length > 0) {
                            String temp = strs[0];
                            //判断第1个是否完整
                            if (!TextUtils.isEmpty(temp)) {
                                // The joined text normally splits into an empty part and one
                                // frame; three parts appear only when the join itself forms
                                // another marker, and both frames are then dispatched.
                                String fst = "55AA" + receiveBuffer + temp;
                                receiveBuffer = "";
                                Logger.logDebug("TAG", "拼接起来的数据 ------ " + fst);
                                String data[] = fst.split("55AA");
                                if (data.length == 2) {
                                    String str1 = "55AA" + data[1];
                                    FrameDispatcher.dispatch(str1);
                                } else if (data.length == 3) {
                                    String str1 = "55AA" + data[1];
                                    FrameDispatcher.dispatch(str1);
                                    String str2 = "55AA" + data[2];
                                    FrameDispatcher.dispatch(str2);
                                }
                            }
                            //2-n个
                            for (int i = 1; i < strs.length; i++) {
                                String msg = strs[i];
                                Logger.logDebug("strs[" + i + "]", msg);
                                FrameDispatcher.dispatch("55AA" + msg);
                            }

                            //最后一个
                            String lastMsg = "55AA" + strs[strs.length - 1];
                            if (!CodeValidator.isValid(lastMsg)) {
                                receiveBuffer = strs[strs.length - 1];
                            }
                        }
                    } else {
                        // Chunks without a marker extend the buffered frame, which is dispatched
                        // and cleared once the prefixed text passes CodeValidator; until then it
                        // keeps growing.
                        receiveBuffer = receiveBuffer + responseData;
                        String fst = "55AA" + receiveBuffer;
                        if (CodeValidator.isValid(fst)) {
                            FrameDispatcher.dispatch(fst);
                            receiveBuffer = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanOvertime() {
                // A scan timeout is only logged; the start button or the reconnect dialog has to
                // start a new scan.
                Logger.logDebug("TAG", "---连接超时");
            }

        });
        bleClient.startScan();
    }

    @Override
    protected void onVerificationResult(int code) {
        // Code 0 stores 1200 seconds (20 minutes) as the remaining time; any other code keeps the
        // stored value. Both cases post 393234, which reloads the countdown and starts a new
        // record.
        super.onVerificationResult(code);
        if (code == 0) {
            PrefsStore.putString("remaining_time", "1200");
        }
        uiHandler.sendEmptyMessage(393234);
    }

    /**
     * The single worker runs submitted writes one after another, so a level frame and the frames
     * that follow it reach the device in the order they were sent.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * 发送指令
     *
     * @param command string command
     */
    public void sendHexCommand(final String command) {
        try {
            // One background thread, in call order, keeps the sleep in writeToBle off the main
            // thread, since click handlers and uiHandler call this directly.
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // Spaces are removed before HexUtil turns each pair of hex digits into one
                    // byte, so "55 AA" becomes the bytes 0x55 and 0xAA.
                    String comm = command.replace(" ", "");

                    Logger.logDebug("写入串口数据", comm);
                    byte[] buffer = HexUtil.hexToBytes(comm);
                    writeToBle(buffer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 returning result 17 counts as verification with code 1, so the stored
        // remaining time is reloaded but not reset to 1200.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the session, which saves the record and queues stop frames, then uploads pending
        // records, closes BLE, clears instance and stops the tick timer. The inner try means a
        // failed close still lets instance and the timer be cleared, and the outer try means
        // super.onDestroy runs whatever fails.
        try {
            stopSession();
            RecordSync.uploadPendingRecords(getActivity());
            try {
                if (bleClient != null) {
                    bleClient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance=null;
            if (timerExecutor!=null){
                timerExecutor.shutdown();
                timerExecutor = null;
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 2184 only the first result is checked; a grant starts the BLE scan and a
        // denial shows a toast.
        switch (requestCode) {
            case 2184:
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    //都允许后，开始BLE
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
    public void initView() {
        super.initView();
        // instance is published before the views are bound, and the back button checks it later.
        instance = this;
        buttonBack = (TextView) getRootView().findViewById(R.id.btnBack);
        textTimer = (TextView) getRootView().findViewById(R.id.textViewTimer);
        layoutSegment0 = (RelativeLayout) getRootView().findViewById(R.id.layoutSegment0);
        layoutSegment1 = (RelativeLayout) getRootView().findViewById(R.id.layoutSegment1);
        layoutSegment2 = (RelativeLayout) getRootView().findViewById(R.id.layoutSegment2);
        layoutSegment3 = (RelativeLayout) getRootView().findViewById(R.id.layoutSegment3);
        layoutSegment4 = (RelativeLayout) getRootView().findViewById(R.id.layoutSegment4);
        layoutSegment5 = (RelativeLayout) getRootView().findViewById(R.id.layoutSegment5);
        labelSegment0 = (TextView) getRootView().findViewById(R.id.textViewSegment0);
        labelSegment1 = (TextView) getRootView().findViewById(R.id.textViewSegment1);
        labelSegment2 = (TextView) getRootView().findViewById(R.id.textViewSegment2);
        labelSegment3 = (TextView) getRootView().findViewById(R.id.textViewSegment3);
        labelSegment4 = (TextView) getRootView().findViewById(R.id.textViewSegment4);
        labelSegment5 = (TextView) getRootView().findViewById(R.id.textViewSegment5);
        labelSegment6 = (TextView) getRootView().findViewById(R.id.textViewSegment6);
        labelSegment7 = (TextView) getRootView().findViewById(R.id.textViewSegment7);
        labelSegment8 = (TextView) getRootView().findViewById(R.id.textViewSegment8);
        labelSegment9 = (TextView) getRootView().findViewById(R.id.textViewSegment9);
        labelSegment10 = (TextView) getRootView().findViewById(R.id.text_segment_10);
        energyScale = (EnergyScaleView) getRootView().findViewById(R.id.energy_scale);
        textMaxValue = (TextView) getRootView().findViewById(R.id.textViewMaxValue);
        textEnergyValue = (TextView) getRootView().findViewById(R.id.textViewEnergyValue);
        buttonMinus = (ImageView) getRootView().findViewById(R.id.imageViewMinus);
        buttonPlus = (ImageView) getRootView().findViewById(R.id.imageViewPlus);
        buttonStart = (ImageButton) getRootView().findViewById(R.id.imageButtonControl);
        layoutTemperature = (RelativeLayout) getRootView().findViewById(R.id.layoutTemperature);
        heatCheckBox = (CheckBox) getRootView().findViewById(R.id.checkBoxHeating);
        textHintA = (TextView) getRootView().findViewById(R.id.textViewHeatNotReady);
        textHintB = (TextView) getRootView().findViewById(R.id.textViewHeatReady);
        layoutHeat = (RelativeLayout) getRootView().findViewById(R.id.layoutHeat);
        imageStatus = (ImageView) getRootView().findViewById(R.id.imageViewStatus);
        textTemperature = (TextView) getRootView().findViewById(R.id.textViewTemperature);
    }

    @Override
    public void initListener() {
        super.initListener();
        ConfirmDialog.setOnConnectListener(this);
        // AppDefaults.presetTime starts the countdown at 3600 seconds (one hour); otherwise it
        // starts at 0, and the start button then asks for verification first.
        if (AppDefaults.presetTime) {
            remainingSeconds = 3600;
        } else {
            remainingSeconds = 0;
        }
        textTimer.setText(DateFormatter.formatHms(remainingSeconds));
        // The tick timer runs for the fragment's whole life; ticks only count while running is
        // true.
        startTimer();
        // The record and curves must exist before any session starts, because startSession and
        // stopSession write to them without null checks.
        operationRecord = new DjmOperationRecord();
        elapsedTime = 0;
        energyPoints = new ArrayList<>();
        temperaturePoints = new ArrayList<>();
        recordPoints = new ArrayList<>();
        levelHistory = new ArrayList<>();
    }

    @Override
    public void initData() {
        super.initData();
        // Registers this fragment to receive RenewManager's onVerified callback.
        RenewManager.getInstance().setCallback(this);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is stopped and saved before leaving; with time left the prompt
                // dialog appears instead of closing the activity.
                stopSession();
                if (instance != null && remainingSeconds > 0) {
                    PromptDialog.showPrompt(getActivity());

                } else {
                    getActivity().finish();
                }
            }
        });
        // Segment 0 selects level 6. Every segment tap follows the same rules: tapping the current
        // level does nothing, changing levels while running shows a toast and is refused, and
        // otherwise the level is set, a frame is sent and updateLevelUi redraws the segments.
        layoutSegment0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 6) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                    return;
                }
                level = 6;
                sendHexCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                updateLevelUi();

            }
        });
        // Segment 1 selects level 1, and segments 2 to 5 below select levels 2 to 5 the same way.
        layoutSegment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 1) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                    return;
                }
                level = 1;
                sendHexCommand("55 AA 06 00 04 31 02 17 01 CC ED");
                updateLevelUi();
            }
        });
        layoutSegment2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 2) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                    return;
                }
                level = 2;
                sendHexCommand("55 AA 06 00 04 31 02 17 02 CD AD");
                updateLevelUi();
            }
        });
        layoutSegment3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 3) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                    return;
                }
                level = 3;
                sendHexCommand("55 AA 06 00 04 31 02 17 03 0D 6C");
                updateLevelUi();
            }
        });
        layoutSegment4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 4) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                    return;
                }
                level = 4;
                sendHexCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                updateLevelUi();
            }
        });
        // Selecting level 5 also makes updateLevelUi send its extra level-5 frame and set the
        // maximum label to 10.
        layoutSegment5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 5) {
                    return;
                }
                if (running) {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820570));
                    return;
                }
                level = 5;
                sendHexCommand("55 AA 06 00 04 31 02 17 04 CF 2D");
                updateLevelUi();
            }
        });
        // Lowers energy by one only while running; at 0 it shows a toast and stays 0. Level 5 uses
        // the scaled level-5 path, and other levels send their frames through sendEnergyCommand.
        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    if (level == 5) {
                        if (energy <= 0) {
                            energy = 0;
                            ToastUtil.showToastFresh(getActivity(), getString(2131820556));
                            return;
                        }
                        energy--;
                        updateEnergyUiWithCommand();
                    } else {
                        if (energy <= 0) {
                            energy = 0;
                            ToastUtil.showToastFresh(getActivity(), getString(2131820556));
                            return;
                        }
                        energy--;
                        sendEnergyCommand();
                    }
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820544));
                }
            }
        });
        // Raises energy by one only while running, capped at 10 for level 5 and 60 otherwise; at
        // level 5 a press at 10 shows a toast and keeps 10.
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    if (level == 5) {
                        if (energy >= 10) {
                            energy = 10;
                            ToastUtil.showToastFresh(getActivity(), getString(2131820557));
                            return;
                        }
                        energy++;
                        updateEnergyUiWithCommand();
                    } else {
                        if (energy >= 60) {
                            energy = 60;
                            ToastUtil.showToastFresh(getActivity(), getString(2131820557));
                            return;
                        }
                        energy++;
                        sendEnergyCommand();
                    }
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820544));
                }
            }
        });
        // Only swaps which hint text is visible; no command is sent when the checkbox changes.
        heatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textHintA.setVisibility(View.GONE);
                    textHintB.setVisibility(View.VISIBLE);
                } else {
                    textHintA.setVisibility(View.VISIBLE);
                    textHintB.setVisibility(View.GONE);
                }
            }
        });
        // While connected the button stops a running session; otherwise it checks for a chosen
        // level and remaining time and then sends the start frames. While disconnected it only
        // reports an ongoing scan or shows the reconnect dialog.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleClient.isConnected()) {
                    if (running) {
                        stopSession();
                    } else {
                        if (level == 0) {
                            ToastUtil.showToastFresh(getActivity(), getString(2131821446));
                            return;
                        }
                        if (remainingSeconds <= 0) {
                            // ClickFilter drops rapid repeat taps so one press starts only one
                            // verification.
                            if (ClickFilter.isFastClick()) {
                                return;
                            }
                            checkPermissionsAndVerify(getActivity());
                            return;
                        }
                        // At level 5 an active overheat warning blocks the start; otherwise energy
                        // is shown on the scaled scale before the level-5 start frame.
                        if (level == 5) {
                            if (heatingWarning) {
                                ToastUtil.showToastFresh(getActivity(), getString(2131820569));
                            } else {
                                // running is still false here, so this call only refreshes the
                                // display and scale and sends no energy frame.
                                updateEnergyUiWithCommand();
                                sendHexCommand("55 AA 06 00 11 31 02 02 01 9F EE");
                            }
                        } else {
                            // Likewise only a display refresh, since no session is running yet;
                            // the start frame for non-level-5 levels follows.
                            sendEnergyCommand();
                            sendHexCommand("55 AA 06 00 04 31 02 02 01 5C E3");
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
    public void onConfirm() {
        // Called by ConfirmDialog and by message 393235; it only restarts the BLE scan.
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        // Runs the same checkPermissionsAndVerify call that the start button makes when no time
        // remains.
        checkPermissionsAndVerify(context);
    }
}
