/*
 * Drives a Bluetooth device from one screen: it scans and connects through BleClient, rebuilds
 * incoming hex frames for CommandParser, and writes hex command strings built from the current
 * frequency, power and time settings. A main-looper Handler is the hub; the one-second timer, the
 * Bluetooth listener and the verification callback post numeric codes to it, and it owns the
 * start, stop, reset and icon changes. While running is true, changes to mode, power and frequency
 * are appended as time-stamped points, serialized with Gson into a DjmOperationRecord, saved
 * locally every 20 ticks and on stop, and uploaded once per session. initView must bind the views
 * before initListener resets the state and initData wires the buttons, because both touch those
 * views.
 */
package com.dj.djmclient.ui.jbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.util.CodeValidator;
import app.util.ClickFilter;
import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.LocationHelper;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.jbs.activity.DjmJbsMainActivity;
import com.dj.djmclient.ui.jbs.widget.StrengthAndFrequencyView;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;

import app.storage.RecordSync;
import app.config.AppDefaults;
import app.serial.CommandParser;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import widget.LoadingDialog;

public class DjmJbsPhyFragment extends BaseDjmFragment implements RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener {

    /**
     * Set in initView and cleared in onDestroy; the back-button handler reads it to decide between
     * a prompt and closing the activity.
     */
    public static DjmJbsPhyFragment instance;  //当前对象
    private TextView backLabel;    //返回按钮


    // 顶部模式选择
    private RadioGroup modeGroup;
    private RadioButton modeRadio1;
    private RadioButton modeRadio2;

    // 中间状态区域
    private ImageView statusIcon;
    private StrengthAndFrequencyView strengthView;
    private ImageButton btnMinus;
    private ImageButton btnPlus;
    private CheckBox checkManualA;
    private CheckBox checkManualB;
    private TextView frequencyText;
    private TextView energyText;

    // 档位指示
    private ImageView levelIcon1;
    private ImageView levelIcon2;
    private ImageView levelIcon3;
    private ImageView levelIcon4;

    // 底部控制区域
    private ImageButton btnStartStop;
    private ImageButton btnTimeDown;
    private ImageButton btnTimeUp;
    private TextView remainingTimeText;
    private TextView elapsedTimeText;
    private TextView offsetTimeText;

    // 模式弹窗
    private PopupWindow popupWindow = null;
    private RelativeLayout popupRoot;
    private CheckBox popupOption1Check;
    private CheckBox popupOption2Check;
    private ImageView popupOption2Icon;
    private TextView popupOption2Label1;
    private TextView popupOption2Label2;
    private TextView popupOption2Label3;
    private CheckBox popupOption3Check;
    private ImageView popupOption3Icon;
    private TextView popupOption3Label1;
    private TextView popupOption3Label2;
    private TextView popupOption3Label3;
    private TextView popupOption3Label4;
    private CheckBox popupOption4Check;
    private ImageView popupOption4Icon;
    private TextView popupOption4Label1;
    private TextView popupOption4Label2;
    private TextView popupOption4Label3;
    private CheckBox popupOption5Check;
    private ImageView popupOption5Icon;
    private TextView popupOption5Label1;
    private TextView popupOption5Label2;
    private TextView popupOption5Label3;
    private CheckBox popupOption6Check;
    private ImageView popupOption6Icon;
    private TextView popupOption6Label1;
    private TextView popupOption6Label2;
    private TextView popupOption6Label3;
    private CheckBox popupOption7Check;
    private ImageView popupOption7Icon;
    private TextView popupOption7Label1;
    private TextView popupOption7Label2;
    private TextView popupOption7Label3;
    private CheckBox popupOption8Check;
    private ImageView popupOption8Icon;
    private TextView popupOption8Label1;
    private TextView popupOption8Label2;
    private TextView popupOption8Label3;
    private TextView popupOption8Label4;
    private CheckBox popupOption9Check;
    private ImageView popupOption9Icon;
    private TextView popupOption9Label1;
    private TextView popupOption9Label2;
    private TextView popupOption9Label3;
    private TextView popupOption9Label4;
    private LoadingDialog loadingDialog = null;
    private LoadingDialog.Builder loadingDialogBuilder = null;

    /**
     * 状态与变量
     */
    private boolean deviceReady = false;
    /**
     * Also passed first to strengthView.setValues, and it decides whether the plus and minus
     * buttons change power or frequency.
     */
    private boolean manualMode = false; // false=调节频率, true=调节功率
    /**
     * Gates point recording, the once-a-second record save and the parameter lock on the mode and
     * time buttons; only startRecording and stopRecording change it.
     */
    private boolean running = false; // 正在运行录制
    public int mode;
    /**
     * Shown with a Hz suffix; the buttons keep it between 1 and 16, and it sets maxPower through
     * the table used in message 393221 and the buttons.
     */
    public int temperature;          // 频率等级（显示为 Hz）
    /**
     * Kept by the buttons between 1 and maxPower, and used by refreshDisplay to derive energy.
     */
    public int power;                // 功率等级
    public int energy;               // 计算出的能量
    /**
     * Subtracted from totalTime everywhere to get the remaining budget, and used as the x value of
     * every recorded point.
     */
    public int elapsedTime;          // 已运行时间
    /**
     * Stepped by 1000 with the time buttons and capped at totalTime minus elapsedTime;
     * buildTimeCommand sends it as six hex digits.
     */
    public int selectedTime;         // 设置运行时长
    /**
     * Loaded from the "remaining_time" preference by message 393240, otherwise 15000 or 0
     * depending on AppDefaults.defaultTimeEnabled.
     */
    public int totalTime;            // 可用总时长
    /**
     * Together with lastElapsed, a snapshot taken by buildTimeCommand of selectedTime and
     * elapsedTime when the last time command was built.
     */
    public int lastOffset;
    public int lastElapsed;
    /**
     * Compared in message 393224 with 3 * 35 = 105 to choose the up or down status icon.
     */
    public int heatLevel;
    public long timestamp;
    public BleClient bleClient;
    /**
     * Hex text without its 55AA header, kept between onResponse calls until it forms a frame
     * CodeValidator accepts; initListener sets it to an empty string before scanning starts.
     */
    String pendingData;              // 尚未拼接完整的蓝牙数据
    /**
     * Upper bound for the plus button in power mode: 20 up to frequency 12, then 19, 17, 15 and 14
     * for frequencies 13 to 16.
     */
    private int maxPower = 20;

    /**
     * Created by startTimer and shut down in onDestroy; its only task posts the tick message.
     */
    private ScheduledExecutorService timer;
    /**
     * One thread, so commands reach the device in the order they were submitted.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    /**
     * Counts timer ticks while running; message 393240 resets it for a new record.
     */
    private int tickCount = 0;

    /**
     * Each point has x = elapsedTime and y = the value; initListener and message 393240 replace
     * the lists with empty ones.
     */
    public ArrayList<Points> modePoints, powerPoints, temperaturePoints;
    public DjmOperationRecord operationRecord;


    // 动画
    private boolean blinking = false; // 旋转动画是否在运行
    /**
     * Tracks which status icon is shown (true for the up icon) so message 393224 swaps images only
     * when heatLevel crosses 105.
     */
    private boolean highlighted = false;
    /**
     * Lets messages 393233 and 393234 change the status icon's visibility only on a real change.
     */
    private boolean visible = false;
    /**
     * Built in initListener as an endless one-second spin around the icon's centre.
     */
    private Animation rotateAnimation;


    /**
     * 创建弹窗视图
     */
    private void showModePopup() {
        // 初始化弹窗视图
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_mode_check, null);
        // A new view is inflated on every call, but only the first becomes the content. All popup
        // fields stay bound to that first view, and later views are not used.
        if (popupWindow == null) {
            // The window and its listeners are created once; every later call only toggles between
            // showing and dismissing it.
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setContentView(popupView);
            // Uses a colour resource as the backdrop, which also fills the full-screen area
            // outside the options.
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.bg_mode_background_screen));
            popupWindow.setBackgroundDrawable(cd);

            Logger.logTagged("Build.VERSION.SDK_INT==============" + Build.VERSION.SDK_INT);

            //初始化控件
            popupRoot = (RelativeLayout) popupView.findViewById(R.id.pop_root);
            popupOption1Check = (CheckBox) popupView.findViewById(R.id.popupOption1Check);
            popupOption2Check = (CheckBox) popupView.findViewById(R.id.popupOption2Check);
            popupOption2Icon = (ImageView) popupView.findViewById(R.id.popupOption2Icon);
            popupOption2Label1 = (TextView) popupView.findViewById(R.id.popupOption2Label1);
            popupOption2Label2 = (TextView) popupView.findViewById(R.id.popupOption2Label2);
            popupOption2Label3 = (TextView) popupView.findViewById(R.id.popupOption2Label3);
            popupOption3Check = (CheckBox) popupView.findViewById(R.id.popupOption3Check);
            popupOption3Icon = (ImageView) popupView.findViewById(R.id.popupOption3Icon);
            popupOption3Label1 = (TextView) popupView.findViewById(R.id.popupOption3Label1);
            popupOption3Label2 = (TextView) popupView.findViewById(R.id.popupOption3Label2);
            popupOption3Label3 = (TextView) popupView.findViewById(R.id.popupOption3Label3);
            popupOption3Label4 = (TextView) popupView.findViewById(R.id.popupOption3Label4);
            popupOption4Check = (CheckBox) popupView.findViewById(R.id.popupOption4Check);
            popupOption4Icon = (ImageView) popupView.findViewById(R.id.popupOption4Icon);
            popupOption4Label1 = (TextView) popupView.findViewById(R.id.popupOption4Label1);
            popupOption4Label2 = (TextView) popupView.findViewById(R.id.popupOption4Label2);
            popupOption4Label3 = (TextView) popupView.findViewById(R.id.popupOption4Label3);
            popupOption5Check = (CheckBox) popupView.findViewById(R.id.popupOption5Check);
            popupOption5Icon = (ImageView) popupView.findViewById(R.id.popupOption5Icon);
            popupOption5Label1 = (TextView) popupView.findViewById(R.id.popupOption5Label1);
            popupOption5Label2 = (TextView) popupView.findViewById(R.id.popupOption5Label2);
            popupOption5Label3 = (TextView) popupView.findViewById(R.id.popupOption5Label3);
            popupOption6Check = (CheckBox) popupView.findViewById(R.id.popupOption6Check);
            popupOption6Icon = (ImageView) popupView.findViewById(R.id.popupOption6Icon);
            popupOption6Label1 = (TextView) popupView.findViewById(R.id.popupOption6Label1);
            popupOption6Label2 = (TextView) popupView.findViewById(R.id.popupOption6Label2);
            popupOption6Label3 = (TextView) popupView.findViewById(R.id.popupOption6Label3);
            popupOption7Check = (CheckBox) popupView.findViewById(R.id.popupOption7Check);
            popupOption7Icon = (ImageView) popupView.findViewById(R.id.popupOption7Icon);
            popupOption7Label1 = (TextView) popupView.findViewById(R.id.popupOption7Label1);
            popupOption7Label2 = (TextView) popupView.findViewById(R.id.popupOption7Label2);
            popupOption7Label3 = (TextView) popupView.findViewById(R.id.popupOption7Label3);
            popupOption8Check = (CheckBox) popupView.findViewById(R.id.popupOption8Check);
            popupOption8Icon = (ImageView) popupView.findViewById(R.id.popupOption8Icon);
            popupOption8Label1 = (TextView) popupView.findViewById(R.id.popupOption8Label1);
            popupOption8Label2 = (TextView) popupView.findViewById(R.id.popupOption8Label2);
            popupOption8Label3 = (TextView) popupView.findViewById(R.id.popupOption8Label3);
            popupOption8Label4 = (TextView) popupView.findViewById(R.id.popupOption8Label4);
            popupOption9Check = (CheckBox) popupView.findViewById(R.id.popupOption9Check);
            popupOption9Icon = (ImageView) popupView.findViewById(R.id.popupOption9Icon);
            popupOption9Label1 = (TextView) popupView.findViewById(R.id.popupOption9Label1);
            popupOption9Label2 = (TextView) popupView.findViewById(R.id.popupOption9Label2);
            popupOption9Label3 = (TextView) popupView.findViewById(R.id.popupOption9Label3);
            popupOption9Label4 = (TextView) popupView.findViewById(R.id.popupOption9Label4);

            //点击空白处关闭弹窗
            popupRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the popup checks modeRadio2 first, so when no preset was picked
                    // (mode is still 1) the radio group is moved back to modeRadio1 to match the
                    // real mode.
                    popupWindow.dismiss();
                    if (mode == 1) {
                        modeGroup.check(modeRadio1.getId());
                    }
                }
            });


            //点击选项后切换模式并关闭弹窗
            popupOption1Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first option acts like the backdrop: it dismisses and restores the radio
                    // for mode 1 but never calls selectMode, so no preset is applied.
                    popupWindow.dismiss();
                    if (mode == 1) {
                        modeGroup.check(modeRadio1.getId());
                    }
                }
            });

            popupOption2Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectMode runs before dismissing so the chosen preset's commands are queued
                    // and the tick shows even if the popup is reopened at once.
                    selectMode(2);
                    popupWindow.dismiss();
                }
            });

            popupOption3Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(3);
                    popupWindow.dismiss();
                }
            });

            popupOption4Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(4);
                    popupWindow.dismiss();
                }
            });

            popupOption5Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(5);
                    popupWindow.dismiss();
                }
            });

            popupOption6Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(6);
                    popupWindow.dismiss();
                }
            });

            popupOption7Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(7);
                    popupWindow.dismiss();
                }
            });

            popupOption8Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(8);
                    popupWindow.dismiss();
                }
            });

            popupOption9Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(9);
                    popupWindow.dismiss();
                }
            });
            //全屏显示
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            //显示弹窗
            popupWindow.showAtLocation(modeRadio2, Gravity.END | Gravity.TOP, 0, 0);
        } else {
            // Repeated taps on modeRadio2 toggle the existing popup instead of stacking new ones.
            if (popupWindow.isShowing()) {
                //关闭弹窗
                popupWindow.dismiss();
            } else {
                //显示弹窗
                popupWindow.showAtLocation(modeRadio2, Gravity.END | Gravity.TOP, 0, 0);
            }
        }
    }

    private void selectMode(int mode) {
        try {
            // All eight preset options (2 to 9) are first reset to unchecked, normal icon and
            // normal text colour, so at most one is highlighted afterwards; a value outside 2 to
            // 9, such as mode 1 passed from the modeRadio2 handler, leaves all of them cleared and
            // changes no settings.
            popupOption2Check.setChecked(false);
            popupOption2Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption2Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption2Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption2Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption3Check.setChecked(false);
            popupOption3Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption3Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption3Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption3Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption3Label4.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption4Check.setChecked(false);
            popupOption4Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption4Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption4Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption4Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption5Check.setChecked(false);
            popupOption5Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption5Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption5Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption5Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption6Check.setChecked(false);
            popupOption6Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption6Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption6Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption6Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption7Check.setChecked(false);
            popupOption7Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption7Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption7Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption7Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption8Check.setChecked(false);
            popupOption8Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption8Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption8Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption8Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption8Label4.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            popupOption9Check.setChecked(false);
            popupOption9Icon.setImageResource(R.drawable.bg_mode_mode_icon_normal);
            popupOption9Label1.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption9Label2.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption9Label3.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));
            popupOption9Label4.setTextColor(getResources().getColor(R.color.bg_mode_mode_label_text));

            // Each case stores the mode and passes a fixed preset to applyMode as frequency,
            // power, level icon, requested time and label; for example case 2 sets frequency 9,
            // power 5, highlights level icon 2 and asks for 10000, which applyMode may reduce to
            // the remaining budget.
            switch (mode) {
                case 2:
                    this.mode = 2;
                    applyMode(9, 5, 2, 10000, 2);
                    popupOption2Check.setChecked(true);
                    popupOption2Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption2Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption2Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption2Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 3:
                    this.mode = 3;
                    applyMode(6, 4, 3, 10000, 3);
                    popupOption3Check.setChecked(true);
                    popupOption3Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption3Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption3Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption3Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption3Label4.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 4:
                    this.mode = 4;
                    applyMode(4, 5, 4, 10000, 4);
                    popupOption4Check.setChecked(true);
                    popupOption4Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption4Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption4Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption4Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 5:
                    this.mode = 5;
                    applyMode(8, 10, 1, 10000, 5);
                    popupOption5Check.setChecked(true);
                    popupOption5Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption5Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption5Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption5Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 6:
                    this.mode = 6;
                    applyMode(3, 2, 2, 10000, 6);
                    popupOption6Check.setChecked(true);
                    popupOption6Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption6Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption6Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption6Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 7:
                    this.mode = 7;
                    applyMode(7, 12, 3, 10000, 7);
                    popupOption7Check.setChecked(true);
                    popupOption7Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption7Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption7Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption7Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 8:
                    this.mode = 8;
                    applyMode(6, 3, 4, 10000, 8);
                    popupOption8Check.setChecked(true);
                    popupOption8Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption8Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption8Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption8Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption8Label4.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;
                case 9:
                    this.mode = 9;
                    applyMode(4, 3, 1, 10000, 9);
                    popupOption9Check.setChecked(true);
                    popupOption9Icon.setImageResource(R.drawable.bg_mode_mode_icon_tick);
                    popupOption9Label1.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption9Label2.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption9Label3.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    popupOption9Label4.setTextColor(getResources().getColor(R.color.bg_mode_popup_gift_text));
                    break;

            }
        } catch (Exception e) {
            // Any exception, such as a popup view not yet bound, is printed and the remaining
            // highlight steps are skipped.
            e.printStackTrace();
        }
    }

    /**
     * 应用模式参数并发送给设备
     */
    private void applyMode(int temperature, int power, int levelIcon, int time, int modeText) {
        try {
            // The requested time is clipped to the remaining budget: with totalTime 15000 and
            // elapsedTime 8000, a request of 10000 becomes 7000; modeRadio1 passes 0, which clears
            // the run time.
            this.temperature = temperature;
            this.power = power;
            // 运行时长不超过剩余可用时间
            if (time > totalTime - elapsedTime) {
                time = totalTime - elapsedTime;
            }
            selectedTime = time;
            offsetTimeText.setText(String.valueOf(time));
            updateLevelIcons(levelIcon);
            // Frequency, power and time commands are queued in that order, and the single-thread
            // executor keeps that order on the device side.
            sendCommand(buildTemperatureCommand());
            sendCommand(buildPowerCommand());
            sendCommand(buildTimeCommand());
            refreshDisplay();
            // Only modeRadio2's label changes; value 1 restores the recommendation text used when
            // modeRadio1 is chosen.
            switch (modeText) {
                case 1:
                    modeRadio2.setText(R.string.bg_mode_recommendation);
                    break;
                case 2:
                    modeRadio2.setText(R.string.bg_mode_GMode);
                    break;
                case 3:
                    modeRadio2.setText(R.string.bg_mode_DeepNmode);
                    break;
                case 4:
                    modeRadio2.setText(R.string.bg_mode_DeepDmode);
                    break;
                case 5:
                    modeRadio2.setText(R.string.bg_mode_QothCmode);
                    break;
                case 6:
                    modeRadio2.setText(R.string.bg_mode_AntiNmode);
                    break;
                case 7:
                    modeRadio2.setText(R.string.bg_mode_A5mode);
                    break;
                case 8:
                    modeRadio2.setText(R.string.bg_mode_NurModes);
                    break;
                case 9:
                    modeRadio2.setText(R.string.bg_mode_BodyHmode);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        // The dialog is built once and reused; later calls only show it if it is hidden.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            loadingDialogBuilder = new LoadingDialog.Builder(getActivity());
            loadingDialog = loadingDialogBuilder.create();
            loadingDialog.show();
        }
    }

    private void updateLevelIcons(int current) {
        // 设置四个档位的图标
        levelIcon1.setImageResource(R.drawable.bg_mode_level_icon_1);
        levelIcon2.setImageResource(R.drawable.bg_mode_level_icon_2);
        levelIcon3.setImageResource(R.drawable.bg_mode_level_icon_3);
        levelIcon4.setImageResource(R.drawable.bg_mode_level_icon_4);

        // 高亮当前档位
        switch (current) {
            case 1:
                levelIcon1.setImageResource(R.drawable.bg_mode_level_icon_select_1);
                break;

            case 2:
                levelIcon2.setImageResource(R.drawable.bg_mode_level_icon_select_2);
                break;

            case 3:
                levelIcon3.setImageResource(R.drawable.bg_mode_level_icon_select_3);
                break;

            case 4:
                levelIcon4.setImageResource(R.drawable.bg_mode_level_icon_select_4);
                break;
        }
    }

    //app刷新界面
    public Handler handler = new Handler(Looper.getMainLooper()) {

        // The handler is bound to the main looper, so messages posted from the timer thread or
        // Bluetooth callbacks update views on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 393216:   //1秒处理
                    if (!running) {
                        return;
                    }
                    // Ticks are counted only while running, and the count is increased before the
                    // check, so saves happen at tickCount 20, 40, 60 and so on, the first one 20
                    // running ticks after the last reset.
                    int phase = tickCount % 3;
                    tickCount++;
                    // 每 20 秒保存一次记录
                    if (tickCount % 20 == 0) {
                        if (tickCount < 20) {
                            return;
                        }
                        // Writes the latest values and the serialized point lists into the same
                        // record object and saves it locally, overwriting the earlier snapshot's
                        // fields.
                        operationRecord.setCid(PrefsStore.getString2("record_cid"));
                        operationRecord.setTime(String.valueOf(elapsedTime));
                        operationRecord.setMode(String.valueOf(mode));
                        operationRecord.setPower(String.valueOf(power));
                        operationRecord.setTemperature(String.valueOf(temperature));
                        operationRecord.setRecord(new Gson().toJson(modePoints));
                        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
                        operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
                        RecordSync.saveLocalRecord(getContext(), operationRecord);
                    }
                    // While running with selectedTime at or below 0, the same frame the start/stop
                    // button sends while running is sent again on every tick.
                    if (selectedTime <= 0) {
                        sendCommand("55 AA 06 00 06 31 02 02 00 5C 5B");
                    }

                    break;

                case 393218:   // 启动记录
                    // The start button only sends the start request and shows the loading dialog;
                    // recording begins here, and the running check prevents a second start from
                    // creating duplicate points.
                    dismissLoadingDialog();
                    if (!running) {
                        startRecording();
                    }
                    break;

                case 393219:   // 停止记录
                    // Codes 393219 and 393220 have the same effect; the disconnect callback posts
                    // 393219, so a lost link ends the recording.
                    if (running) {
                        stopRecording();
                    }
                    break;

                case 393220:   // 停止记录
                    if (running) {
                        stopRecording();
                    }
                    break;

                //频率变化后更新功率上限
                case 393221:

                    // Recomputes maxPower from the frequency with the same table as the buttons;
                    // frequencies above 16 leave it unchanged, and power itself is not clamped
                    // here.
                    if (temperature <= 12) {
                        maxPower = 20;
                    } else if (temperature == 13) {
                        maxPower = 19;
                    } else if (temperature == 14) {
                        maxPower = 17;
                    } else if (temperature == 15) {
                        maxPower = 15;
                    } else if (temperature == 16) {
                        maxPower = 14;
                    }
                    if (running) {
                        recordTemperaturePoint();
                    }
                    refreshDisplay();
                    break;

                case 393222:   //功率变化
                    // Records a power point only while running, then refreshes energy and the
                    // strength view.
                    if (running) {
                        recordPowerPoint();
                    }
                    refreshDisplay();
                    break;

                case 393223:   //时间更新

                    // Shows the current selected and elapsed values before checking whether the
                    // budget is used up.
                    String selectedValue = String.valueOf(selectedTime);
                    String elapsedValue = String.valueOf(elapsedTime);
                    try {
                        offsetTimeText.setText(selectedValue);
                        elapsedTimeText.setText(elapsedValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When nothing remains, for example totalTime 15000 and elapsedTime 15000, the
                    // device gets the stop frame, recording stops (which also saves locally), the
                    // record is synced, and all counters go back to their defaults; stopping
                    // before syncing makes the final points part of the synced record.
                    if (totalTime - elapsedTime <= 0) {
                        sendCommand("55 AA 06 00 06 31 02 02 00 5C 5B");
                        ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_record_end));
                        stopRecording();
                        RecordSync.syncRecord(getContext(), operationRecord);
                        elapsedTime = 0;
                        selectedTime = 0;
                        lastOffset = 0;
                        lastElapsed = 0;
                        if (AppDefaults.defaultTimeEnabled) {
                            totalTime = 15000;
                        } else {
                            totalTime = 0;
                        }

                        String remainingValue = String.valueOf(totalTime);
                        String elapsedResetValue = String.valueOf(elapsedTime);
                        String selectedResetValue = String.valueOf(selectedTime);
                        try {
                            remainingTimeText.setText(remainingValue);
                            elapsedTimeText.setText(elapsedResetValue);
                            offsetTimeText.setText(selectedResetValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 393224:  //根据 heatLevel 切换状态图标
                    // Acts only when heatLevel crosses 105 in either direction; while the icon
                    // spins, the animation is cleared and restarted so the new image keeps
                    // rotating.
                    if (heatLevel >= (3 * 35)) {
                        if (!highlighted) {
                            highlighted = true;
                            if (blinking) {
                                statusIcon.setAnimation(null);
                                statusIcon.setImageResource(R.drawable.bg_mode_camp_up);// 上升状态图标

                                statusIcon.startAnimation(rotateAnimation);
                                statusIcon.setVisibility(View.VISIBLE);
                            } else {
                                statusIcon.setImageResource(R.drawable.bg_mode_camp_up);// 上升状态图标
                            }
                        }
                    } else {
                        if (highlighted) {
                            highlighted = false;
                            if (blinking) {
                                statusIcon.setAnimation(null);
                                statusIcon.setImageResource(R.drawable.bg_mode_camp_down);// 下降状态图标

                                statusIcon.startAnimation(rotateAnimation);
                                statusIcon.setVisibility(View.VISIBLE);
                            } else {
                                statusIcon.setImageResource(R.drawable.bg_mode_camp_down);// 下降状态图标
                            }
                        }
                    }
                    break;

                case 393233:  //将图标设置为可见
                    // The visible flag makes repeated show or hide messages no-ops.
                    if (!visible) {
                        visible = true;
                        statusIcon.setVisibility(View.VISIBLE);
                    }
                    break;

                case 393234:   //将图标设置为不可见
                    if (!visible) {
                        return;
                    }
                    visible = false;
                    // Clearing the animation before hiding keeps a running rotation from leaving
                    // the icon drawn.
                    statusIcon.setAnimation(null);
                    statusIcon.setVisibility(View.INVISIBLE);
                    break;

                case 393237:   //启动动画
                    // Guarded so a repeated start does not restart the rotation from zero.
                    if (blinking) {
                        return;
                    }
                    blinking = true;
                    statusIcon.startAnimation(rotateAnimation);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;

                case 393238:   //关闭动画
                    // Stops the rotation but leaves visibility alone; message 393234 hides the
                    // icon.
                    blinking = false;
                    statusIcon.setAnimation(null);
                    break;

                case 393239:   //连接后发送初始化指令
                    // After connecting, three fixed frames are sent, followed by the current
                    // frequency, power and time, so the device receives the settings made while it
                    // was disconnected; the executor keeps this sequence.
                    sendCommand("55 AA 06 00 06 31 02 01 00 AC 5B");
                    sendCommand("55 AA 05 00 06 33 02 18 A3 F1");
                    sendCommand("55 AA 06 00 06 31 02 22 01 5C 83");
                    sendCommand(buildTemperatureCommand());
                    sendCommand(buildPowerCommand());
                    sendCommand(buildTimeCommand());
                    break;

                case 393240:   //读取剩余时间并新建记录
                    Logger.logTagged(PrefsStore.getString2("remaining_time"));
                    // The stored text must be a decimal integer, because Integer.parseInt throws
                    // otherwise and nothing in this case catches it.
                    totalTime = Integer.parseInt(PrefsStore.getString2("remaining_time"));
                    String totalValue = String.valueOf(totalTime);
                    try {
                        remainingTimeText.setText(totalValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Starts a fresh session: the tick count, a new record and empty point lists,
                    // and "record_isupload" is set to "false" so the next startRecording creates
                    // and uploads the record.
                    tickCount = 0;

                    PrefsStore.putString("record_isupload", "false");
                    operationRecord = new DjmOperationRecord();
                    modePoints = new ArrayList<>();
                    powerPoints = new ArrayList<>();
                    temperaturePoints = new ArrayList<>();
                    break;

                case 393241:   //设备未就绪

                    // deviceReady gates the start/stop button; while it is false, starting is
                    // refused with the same toast.
                    deviceReady = false;
                    ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_device_not_ready));

                    break;

                case 393248:   //设备已就绪
                    deviceReady = true;
                    break;

                case 393249:   //重新扫描
                    // Runs the same rescan as confirming the connection dialog.
                    onConfirm();
                    break;
                case 393250:

                    PrefsStore.getString2("software_version");
                    break;
            }

        }
    };

    /*
        初始化蓝牙并开始扫描
     */
    @Override
    public void lazyLoad() {
        // Creates a new client on every call, names the devices to look for, registers the
        // listener and then starts scanning, so the listener is in place before any connection
        // event.
        bleClient = new BleClient();
        bleClient.init(getActivity());
        //为蓝牙设置模块别名
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("P4");
        bleClient.initUUID();

        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // Closes the reconnect dialog, stores the device address in upper case without
                // colons as "device_id", notifies the other screens only if their static instances
                // exist, and posts 393239 to resend the current settings.
                ConfirmDialog.dismissCurrent();
                Logger.logDebug("TAG", "---连接成功");
                ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_connected));
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);

                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);//修改蓝牙设备的连接状态
                }
                LocationHelper.startLocation(getActivity());//重新获取位置信息
                handler.sendEmptyMessage(393239);//初始化将以前设置的温度、功率、时间发给p4
                if (DjmBluetoothActivity.instance != null) {

                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(393222);
                }
            }

            @Override
            public void onDisconnect() {
                // The reconnect dialog is shown only while the fragment is attached; the stored
                // device details are cleared, recording is stopped through 393219 and the rotation
                // through 393238.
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
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);//修改蓝牙设备的连接状态
                }
                ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_disconnect));
                handler.sendEmptyMessage(393219);
                handler.sendEmptyMessage(393238);
                if (DjmBluetoothActivity.instance != null) {
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(393220);
                }
            }

            //数据拼接的地方
            @Override
            public void onResponse(byte[] data) {
                // Chunks are turned into hex text with spaces removed, so frame headers can be
                // found with plain string matching.
                String sub_data = HexUtil.bytesToHex(data).trim();
                Logger.logDebug("TAG", "  收到蓝牙消息  ===================================== " + sub_data);
                String hexData = sub_data.replace(" ", "");
                try {


                    if (hexData.contains("55AA")) {
                        // split drops trailing empty strings, so a chunk that is only "55AA"
                        // yields an empty array and is ignored here.
                        String[] strs = hexData.split("55AA");
                        if (strs.length <= 0) {
                            return;
                        }
                        // Text before the first header is the tail of the previous frame: with
                        // pendingData "X" and data "Y55AAZ", strs is ["Y","Z"], "55AAXY" is parsed
                        // first, then "55AAZ".
                        String head = strs[0];
                        if (!TextUtils.isEmpty(head)) {
                            String temp = "55AA" + pendingData + head;
                            pendingData = "";
                            Logger.logDebug("TAG", "拼接起来的数据 ------ " + temp);
                            String[] frames = temp.split("55AA");
                            // The joined text starts with 55AA, so frames[0] is empty; one or two
                            // following pieces are parsed, and any other count is dropped while
                            // pendingData is still cleared.
                            if (frames.length == 2) {
                                String finalData = frames[1];
                                CommandParser.parseFrame("55AA" + finalData);
                            } else if (frames.length == 3) {
                                String finalData = frames[1];
                                CommandParser.parseFrame("55AA" + finalData);
                                String finalData1 = frames[2];
                                CommandParser.parseFrame("55AA" + finalData1);

                            }
                        }
                        // Every piece after a header, the last one included, is passed to the
                        // parser.
                        for (int i = 1; i < strs.length; i++) {
                            Logger.logDebug("strs[" + i + "]", strs[i]);
                            CommandParser.parseFrame("55AA" + strs[i]);
                        }
                        //最后一段不完整时留待下次拼接
                        if (!CodeValidator.isValid("55AA" + strs[strs.length - 1])) {
                            pendingData = strs[strs.length - 1];
                        }
                    } else {
                        // A chunk without a header continues the pending frame; once "55AA" plus
                        // the collected text is valid it is parsed and the buffer is cleared.
                        pendingData = pendingData + hexData;
                        String tempOne = "55AA" + pendingData;
                        if (CodeValidator.isValid(tempOne)) {
                            CommandParser.parseFrame(tempOne);
                            pendingData = "";
                        }

                    }
                } catch (Exception e) {
                    // A parsing error is printed and the rest of this chunk is dropped;
                    // pendingData keeps whatever was stored before the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanOvertime() {
                // A scan timeout is only logged; no dialog or retry starts from here.
                Logger.logDebug("TAG", "---连接超时");
            }
        });
        bleClient.startScan();

    }

    /**
     * 校验结果
     *
     * @param code 为 0 时重置剩余时间
     */
    @Override
    protected void onVerificationResult(int code) {
        super.onVerificationResult(code);
        // Code 0 stores a fresh budget of 15000 before 393240 loads it; any other code reloads the
        // stored value unchanged.
        if (code == 0) {
            PrefsStore.putString("remaining_time", "15000");
        }
        handler.sendEmptyMessage(393240);
    }

    public void sendCommand(String sendString) {
        try {
            // Commands run in order on one worker thread, so the 80 ms pause in sendBytes never
            // blocks the caller, including the main-thread handler.
            sendExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // Callers may pass hex with or without spaces; spaces are removed and the text
                    // turned into bytes on the worker thread.
                    String cmd = sendString.replace(" ", "");
                    Logger.logDebug("写入串口数据", cmd);
                    byte[] bytes = HexUtil.hexToBytes(cmd);
                    sendBytes(bytes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void sendBytes(byte[] bytes) {
        try {
            // Each write waits 80 ms first and the method is synchronized, so writes are spaced at
            // least 80 ms apart; the six commands queued on connect take at least 480 ms to go
            // out.
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {

            // Commands sent before lazyLoad creates the client are dropped without error.
            if (bleClient != null) {
                bleClient.writeData(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // running is set before the points are recorded, and each list gets its first point at the
        // current elapsedTime.
        btnStartStop.setImageResource(R.drawable.bg_mode_stop);
        running = true;
        recordModePoint();
        recordPowerPoint();
        recordTemperaturePoint();
        //尚未上传时创建记录
        if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
            String mOpname = PrefsStore.getString2("djm_emp_name");
            String mOpid = PrefsStore.getString2("djm_uniquenumber");
            // An empty operator name or id is replaced with "0" before the record is filled.
            if (TextUtils.isEmpty(mOpname)) {
                mOpname = "0";
            }

            if (TextUtils.isEmpty(mOpid)) {
                mOpid = "0";
            }
            operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
            operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
            operationRecord.setOptionname(mOpname);
            operationRecord.setOpid(mOpid);
            operationRecord.setClientname(PrefsStore.getString2("client_name"));
            operationRecord.setShopid(PrefsStore.getString2("shopid"));
            operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
            operationRecord.setTime(String.valueOf(elapsedTime));
            operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
            operationRecord.setMode(String.valueOf(mode));
            operationRecord.setPower(String.valueOf(power));
            operationRecord.setTemperature(String.valueOf(temperature));
            operationRecord.setRecord(new Gson().toJson(modePoints));
            operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
            operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
            operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
            operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
            RecordSync.uploadNewRecord(getContext(), operationRecord);
            PrefsStore.putString("record_isupload", "true");
        }
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        btnStartStop.setImageResource(R.drawable.bg_mode_start);
        // Closing points are recorded at the current elapsedTime after running is cleared, then
        // the record is updated and saved locally; onDestroy calls this whether or not a recording
        // is active.
        running = false;
        recordModePoint();
        recordPowerPoint();
        recordTemperaturePoint();

        operationRecord.setCid(PrefsStore.getString2("record_cid"));
        operationRecord.setTime(String.valueOf(elapsedTime));
        operationRecord.setMode(String.valueOf(mode));
        operationRecord.setPower(String.valueOf(power));
        operationRecord.setTemperature(String.valueOf(temperature));
        operationRecord.setRecord(new Gson().toJson(modePoints));
        operationRecord.setPowerRecord(new Gson().toJson(powerPoints));
        operationRecord.setTemperatureRecord(new Gson().toJson(temperaturePoints));
        RecordSync.saveLocalRecord(getContext(), operationRecord);
    }

    private void recordModePoint() {
        // Only an exact repeat of the last point (same elapsed time and mode) is skipped; mode
        // changes add a single point with no step.
        if (modePoints.size() >= 1) {
            if (((float) mode) == modePoints.get(modePoints.size() - 1).getY()) {
                if (((float) elapsedTime) == modePoints.get(modePoints.size() - 1).getX()) {
                    return;
                }
            }
        }

        Points point = new Points();
        point.setX((float) elapsedTime);
        point.setY((float) mode);
        modePoints.add(point);


    }

    private void recordPowerPoint() {
        if (powerPoints.size() >= 1) {
            // A value change adds a step: if the last point is (0, 5) and power becomes 6 at
            // elapsed 3000, the points (3000, 5) and (3000, 6) are added; the same value at a new
            // time adds just (3000, 5).
            if (((float) power) == powerPoints.get(powerPoints.size() - 1).getY()) {
                if (((float) elapsedTime) == powerPoints.get(powerPoints.size() - 1).getX()) {
                    return;
                }
            } else if (powerPoints.size() >= 1) {
                // 值变化时先补一个旧值的点，形成阶梯
                Points point = new Points();
                point.setX((float) elapsedTime);
                point.setY((float) powerPoints.get(powerPoints.size() - 1).getY());
                powerPoints.add(point);
            }
        }

        Points point = new Points();
        point.setX((float) elapsedTime);
        point.setY((float) power);
        powerPoints.add(point);


    }

    private void recordTemperaturePoint() {
        // Same step rule as recordPowerPoint, applied to frequency: a change adds the old value
        // and then the new one at the current elapsedTime.
        if (temperaturePoints.size() >= 1) {
            if (((float) temperature) == temperaturePoints.get(temperaturePoints.size() - 1).getY()) {
                if (((float) elapsedTime) == temperaturePoints.get(temperaturePoints.size() - 1).getX()) {
                    return;
                }
            } else if (temperaturePoints.size() >= 1) {
                // 值变化时先补一个旧值的点，形成阶梯
                Points point = new Points();
                point.setX((float) elapsedTime);
                point.setY((float) temperaturePoints.get(temperaturePoints.size() - 1).getY());
                temperaturePoints.add(point);
            }
        }

        Points point = new Points();
        point.setX((float) elapsedTime);
        point.setY((float) temperature);
        temperaturePoints.add(point);


    }

    private void dismissLoadingDialog() {
        // Safe to call when no dialog was ever built.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The recording is stopped and saved locally before pending records are uploaded, so the
        // upload can include this session.
        try {
            stopRecording();
            RecordSync.uploadPendingRecords(getActivity());
            try {
                if (bleClient != null) {
                    bleClient.close();//关闭蓝牙搜索等操作
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the static reference stops the back-button check from seeing this fragment.
            instance = null;
            if (popupWindow != null) {
                popupWindow = null;
            }

            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            if (loadingDialogBuilder != null) {
                loadingDialogBuilder = null;
            }
            if (timer != null) {
                timer.shutdown();
                timer = null;
            }
            // shutdown lets commands already queued finish; later sendCommand calls are rejected
            // by the executor and the exception is caught inside sendCommand.
            sendExecutor.shutdown();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void startTimer() {
        // 每秒发送一次计时消息
        timer = Executors.newScheduledThreadPool(10);
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(393216);   //1秒处理
            }
        }, 1, 1, TimeUnit.SECONDS);
    }


    private String buildLevelCommand() {
        // DjmJbsMainActivity.level values 1, 4, 8 and 12 map to "01" to "04"; any other value
        // leaves the middle empty; CommandBuilder.buildCommand turns the body into the frame
        // string.
        String levelCommandMiddleStr = "";
        int level = DjmJbsMainActivity.level;
        switch (level) {
            case 1:
                levelCommandMiddleStr = "01";
                break;
            case 4:
                levelCommandMiddleStr = "02";
                break;
            case 8:
                levelCommandMiddleStr = "03";
                break;
            case 12:
                levelCommandMiddleStr = "04";
                break;
        }
        String levelCommand = "06000631022B" + levelCommandMiddleStr;
        String levelCommandStr = CommandBuilder.buildCommand(levelCommand);
        return levelCommandStr;
    }

    private String buildTimeCommand() {
        // Records which selectedTime and elapsedTime the device was last sent.
        lastElapsed = elapsedTime;
        lastOffset = selectedTime;
        // Padded to six upper-case hex digits: 10000 becomes "2710" and then "002710"; values with
        // six or more digits are used as they are, and a negative value gives eight digits, such
        // as -1000 giving "FFFFFC18".
        String temp = Integer.toHexString(selectedTime).toUpperCase();

        // 补齐为 6 位十六进制
        switch (temp.length()) {
            case 1:
                temp = "00000" + temp;
                break;
            case 2:
                temp = "0000" + temp;
                break;
            case 3:
                temp = "000" + temp;
                break;
            case 4:
                temp = "00" + temp;
                break;
            case 5:
                temp = "0" + temp;
                break;
        }

        String timeCommand = "080006310226" + temp;
        String timeCommandStr = CommandBuilder.buildCommand(timeCommand);
        return timeCommandStr;
    }

    private String buildTemperatureCommand() {
        // Padded to two hex digits: 9 becomes "09" and 16 becomes "10".
        String temp = Integer.toHexString(temperature).toUpperCase();

        switch (temp.length()) {
            case 1:
                temp = "0" + temp;
                break;
        }

        String temperatureCommand = "060006310224" + temp;
        String temperatureCommandStr = CommandBuilder.buildCommand(temperatureCommand);
        return temperatureCommandStr;
    }

    private String buildPowerCommand() {
        // Padded to two hex digits the same way: power 5 gives "05" and 20 gives "14".
        String power1 = Integer.toHexString(power).toUpperCase();
        switch (power1.length()) {
            case 1:
                power1 = "0" + power1;
                break;
        }
        String powerCommand = "060006310225" + power1;
        String powerCommandStr = CommandBuilder.buildCommand(powerCommand);
        return powerCommandStr;
    }

    /**
     * 刷新显示值
     */
    private void refreshDisplay() {
        try {
            // Energy is 15 per power step, plus 5 from step 12 up: power 11 shows 165mJ and power
            // 12 shows 185mJ.
            if (power < 12) {
                energy = 15 * power;
            } else {
                energy = (15 * power) + 5;
            }
            energyText.setText(String.valueOf(energy) + "mJ");
            frequencyText.setText(String.valueOf(temperature) + "Hz");
            // The constants 20 and 16 equal the highest power and frequency the buttons allow.
            strengthView.setValues(manualMode, power, energy, 20, temperature, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 16 with result 17 is treated as a verification with code 1, which reloads
        // the stored remaining time.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2184:
                // Permission request 2184 restarts the scan when granted; otherwise only a toast
                // is shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bleClient.startScan();
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_no_location_permission));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        // Builds a one-second linear spin around the icon's centre that repeats without end.
        rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The timer starts before the state below is reset; ticks do nothing until running becomes
        // true.
        startTimer();
        //监听蓝牙连接的状态
        ConfirmDialog.setOnConnectListener(this);
        // Fresh record and point lists must exist before any start or stop, because both write
        // into them without null checks.
        operationRecord = new DjmOperationRecord();
        modePoints = new ArrayList<>();
        powerPoints = new ArrayList<>();
        temperaturePoints = new ArrayList<>();
        mode = 1;
        temperature = 1;
        power = 1;
        energy = 15;
        elapsedTime = 0;
        selectedTime = 0;
        lastOffset = 0;
        lastElapsed = 0;
        // With the default enabled, the budget starts at 15000; otherwise it stays 0 until message
        // 393240 loads the stored value.
        if (AppDefaults.defaultTimeEnabled) {
            totalTime = 15000;
        } else {
            totalTime = 0;
        }
        heatLevel = 0;
        timestamp = 0;

        pendingData = "";
        // 初始化 UI 状态
        updateLevelIcons(1);
        modeGroup.check(modeRadio1.getId());
        String remainingText = String.valueOf(totalTime);
        String elapsedText = String.valueOf(elapsedTime);
        String selectedText = String.valueOf(selectedTime);
        try {
            remainingTimeText.setText(remainingText);
            elapsedTimeText.setText(elapsedText);
            offsetTimeText.setText(selectedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts in frequency-adjust mode with the matching checkbox ticked.
        manualMode = false;
        checkManualA.setChecked(true);
        checkManualB.setChecked(false);

        refreshDisplay();
        try {
            modeRadio2.setText(R.string.bg_mode_recommendation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mode = 1;
    }

    @Override
    public void initData() {
        super.initData();
        // Registers for renew and verification callbacks, which reach onVerified.
        RenewManager.getInstance().setCallback(this);
        backLabel.setOnClickListener(v -> {
            // While a budget remains, the back button shows a prompt instead of closing the
            // activity.
            if (instance != null && totalTime > 0) {
                PromptDialog.showPrompt(getActivity());
            } else {
                getActivity().finish();
            }
        });
        modeRadio1.setOnClickListener(v -> {
            // While running, the radio for the current mode is checked again so the group does not
            // show a change the fragment refused.
            if (running) {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_param_locked));
                if (mode == 1) {
                    modeGroup.check(modeRadio1.getId());
                } else {
                    modeGroup.check(modeRadio2.getId());
                }
                return;
            }
            modeGroup.check(modeRadio1.getId());
            mode = 1;
            // Restores the recommended settings: frequency 1, power 1, level icon 1 and run time
            // 0.
            applyMode(1, 1, 1, 0, 1);
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        modeRadio2.setOnClickListener(v -> {
            // Same lock as modeRadio1 while running.
            if (running) {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_param_locked));
                if (mode == 1) {
                    modeGroup.check(modeRadio1.getId());
                } else {
                    modeGroup.check(modeRadio2.getId());
                }
                return;
            }
            modeGroup.check(modeRadio2.getId());
            // Opening the popup and then calling selectMode with the current mode highlights the
            // active preset; with mode 1 all presets are shown cleared.
            showModePopup();
            selectMode(mode);
        });

        checkManualA.setOnClickListener(v -> {
            // Switching adjust mode changes only what the plus and minus buttons act on; no
            // command is sent.
            manualMode = false;
            checkManualA.setChecked(true);
            checkManualB.setChecked(false);
            refreshDisplay();
        });
        checkManualB.setOnClickListener(v -> {
            manualMode = true;
            checkManualA.setChecked(false);
            checkManualB.setChecked(true);
            refreshDisplay();
        });

        btnMinus.setOnClickListener(v -> {
            // Power stops at 1 and frequency at 1, and the command is sent even at the floor;
            // lowering the frequency only raises maxPower, for example 14 to 13 moves it from 17
            // to 19, so power needs no clamp.
            if (manualMode) {
                if (power <= 1) {
                    power = 1;
                } else {
                    power = power - 1;
                }
                sendCommand(buildPowerCommand());
                if (running) {
                    recordPowerPoint();
                }
            } else {
                if (temperature <= 1) {
                    temperature = 1;
                } else {
                    temperature = temperature - 1;
                    if (temperature <= 12) {
                        maxPower = 20;
                    } else if (temperature == 13) {
                        maxPower = 19;
                    } else if (temperature == 14) {
                        maxPower = 17;
                    } else if (temperature == 15) {
                        maxPower = 15;
                    }
                }
                sendCommand(buildTemperatureCommand());
                if (running) {
                    recordTemperaturePoint();
                }
            }
            refreshDisplay();
        });
        btnPlus.setOnClickListener(v -> {
            // Power is sent only when it actually rises, up to maxPower; at frequency 16 and
            // maxPower 14 further taps change nothing.
            if (manualMode) {
                if (power >= maxPower) {
                    power = maxPower;
                } else {
                    power = power + 1;
                    sendCommand(buildPowerCommand());
                    if (running) {
                        recordPowerPoint();
                    }
                }
            } else {
                if (temperature >= 16) {
                    temperature = 16;
                } else {
                    temperature = temperature + 1;
                    // 频率升高时降低功率上限
                    if (temperature == 13) {
                        maxPower = 19;
                        {
                            if (power > 19) {
                                power = 19;
                                sendCommand(buildPowerCommand());
                            }
                        }
                    } else if (temperature == 14) {
                        maxPower = 17;
                        if (power > 17) {
                            power = 17;
                            sendCommand(buildPowerCommand());
                        }
                    } else if (temperature == 15) {
                        maxPower = 15;
                        if (power > 15) {
                            power = 15;
                            sendCommand(buildPowerCommand());
                        }
                    } else if (temperature == 16) {
                        maxPower = 14;
                        if (power > 14) {
                            power = 14;
                            sendCommand(buildPowerCommand());
                        }
                    }
                    sendCommand(buildTemperatureCommand());
                    if (running) {
                        recordTemperaturePoint();
                    }
                }
            }
            refreshDisplay();
        });

        btnTimeDown.setOnClickListener(v -> {
            if (running) {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_param_locked));
                return;
            }
            // Steps down by 1000 with a floor of 0: 1500 becomes 500 and 800 becomes 0.
            if (selectedTime <= 1000) {  //不低于 0
                selectedTime = 0;
            } else {
                selectedTime = selectedTime - 1000;
            }
            String selectedTimeText = String.valueOf(selectedTime);
            try {
                offsetTimeText.setText(selectedTimeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCommand(buildTimeCommand());
        });
        btnTimeUp.setOnClickListener(v -> {
            if (running) {
                ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_param_locked));
                return;
            }
            // Steps up by 1000 but snaps to the remaining budget: with totalTime 15000,
            // elapsedTime 0 and selectedTime 14500, the next tap gives 15000.
            if (selectedTime >= (totalTime - elapsedTime - 1000)) {   //不超过剩余可用时间
                selectedTime = totalTime - elapsedTime;
            } else {
                selectedTime = selectedTime + 1000;
            }
            String selectedTimeText = String.valueOf(selectedTime);
            try {
                offsetTimeText.setText(selectedTimeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCommand(buildTimeCommand());
        });

        btnStartStop.setOnClickListener(v -> {
            //只有在蓝牙连接的时候才能启动或停止
            if (bleClient.isConnected()) {
                if (!deviceReady) {
                    ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_device_not_ready));
                    return;
                }

                if (running) {
                    // While running, only the stop frame is sent; the recording stops when the
                    // matching message comes back to the handler.
                    sendCommand("55 AA 06 00 06 31 02 02 00 5C 5B");
                } else {
                    // With no budget left, the press goes to initSdk, throttled by ClickFilter
                    // against fast repeated taps.
                    if (totalTime - elapsedTime <= 0) {
                        if (ClickFilter.isFastClick()) {
                            return;
                        }
                        initSdk(getActivity());
                        return;
                    }
                    if (selectedTime <= 0) {  //时间为0
                        ToastUtil.showToastFresh(getActivity(), getString(R.string.bg_mode_toast_set_run_time));
                        return;
                    }

                    // The level command and the start frame are queued, then the loading dialog
                    // waits for message 393218 to begin recording.
                    sendCommand(buildLevelCommand());
                    sendCommand("55 AA 06 00 06 31 02 02 01 9C 9A");
                    showLoadingDialog();
                }
            } else {

                if (getActivity() != null) {
                    // When disconnected, a running scan gets a toast and otherwise the reconnect
                    // dialog is shown.
                    if (bleClient.isScanning()) {
                        ToastUtil.showToastFresh(getContext(), getString(R.string.dj_m_device_search_running));
                    } else {

                        ConfirmDialog.showIfAbsent(getActivity());
                    }
                }
            }
        });

    }

    @Override
    public void onConfirm() {
        // Shared by the reconnect dialog and message 393249; it needs bleClient from lazyLoad.
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        // Verification requests from RenewManager go to the base fragment's permission check.
        checkPermissionsAndVerify(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The static instance is set here, before the views are bound, and cleared in onDestroy.
        instance = DjmJbsPhyFragment.this;
        backLabel =
                getRootView().findViewById(R.id.back_label);

        modeGroup = getRootView().findViewById(R.id.modeGroup);
        modeRadio1 = getRootView().findViewById(R.id.modeRadio1);
        modeRadio2 = getRootView().findViewById(R.id.modeRadio2);

        statusIcon = getRootView().findViewById(R.id.statusIcon);
        strengthView = getRootView().findViewById(R.id.strengthView);
        btnMinus = getRootView().findViewById(R.id.btnMinus);
        btnPlus = getRootView().findViewById(R.id.btnPlus);
        checkManualA = getRootView().findViewById(R.id.checkManualA);
        checkManualB = getRootView().findViewById(R.id.checkManualB);
        frequencyText = getRootView().findViewById(R.id.frequencyText);
        energyText = getRootView().findViewById(R.id.energyText);

        levelIcon1 = getRootView().findViewById(R.id.levelIcon1);
        levelIcon2 = getRootView().findViewById(R.id.levelIcon2);
        levelIcon3 = getRootView().findViewById(R.id.levelIcon3);
        levelIcon4 = getRootView().findViewById(R.id.levelIcon4);

        btnStartStop = getRootView().findViewById(R.id.btnStartStop);
        btnTimeDown = getRootView().findViewById(R.id.btnTimeDown);
        btnTimeUp = getRootView().findViewById(R.id.btnTimeUp);
        remainingTimeText = getRootView().findViewById(R.id.remainingTime);
        elapsedTimeText = getRootView().findViewById(R.id.elapsedTimeText);
        offsetTimeText = getRootView().findViewById(R.id.offsetTimeText);
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bg_mode_ndj;
    }


}
