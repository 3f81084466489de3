/*
 * Runs a birthday-based screen that drives up to ten device channels through BleClient.
 * initListener turns intent extras into bazi texts with BaziCalculator and loads a preset talrato
 * set chosen by the shichen index, and onLocated starts a one-second clock. Each row has a select
 * box, used by the strength and stall buttons, and a toggle that switches its channel. The start
 * box queues waveform, strength and switch packets for toggled rows on a single-thread executor
 * and starts PhyController. Value changes become points stamped with elapsedSeconds, which are
 * saved into recordData and an uploaded DjmOperationRecord.
 */
package com.dj.djmclient.ui.dzzjy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.util.DurationFormatter;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

import app.talrato.TalratoData;
import app.talrato.TalratoEntry;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.storage.RecordSync;

import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.dzzjy.DjmDzzjyMainActivity;
import com.dj.djmclient.ui.dzzjy.activity.DjmDzjjyAreaActivity;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjProjectDetail;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjRecordData;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjRecordItem;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjyAcipoint;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjyWareForm;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzzjyTalratoItem;
import com.dj.djmclient.ui.dzzjy.widget.TalratoPopup;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.phy.TalratoDetailNavigator;
import app.phy.TalratoSelectDialog;
import app.phy.WaveFormDialog;

import app.timer.PhyController;

import app.helper.ActivityActionListener;
import app.helper.BaziCalculator;
import app.helper.BirthdayTimeHelper;
import app.helper.BleCommandBuilder;

import app.callback.ActivityCallback;

import app.command.Command;

import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.DataPacket;

/**
 * 工作模式界面
 */
public class DjmDzzjyBirthdayFragment extends BaseDjmFragment implements View.OnClickListener, TalratoSelectDialog.ProjectSelectListener, ActivityCallback, CompoundButton.OnCheckedChangeListener, WaveFormDialog.WaveFormListener,
        RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener, LocationHelper.LocationCallback, BleCallback, DjmDzzjyMainActivity.ResultCallback {

    /**
     * Created in initData with this fragment passed in. start and stop run the countdown,
     * setRemaining and refresh load a new remaining time, isReady gates the start box, and
     * getRemainingSeconds feeds getRemainingTime and onPause. Every callback that touches it
     * assumes initData has already run.
     */
    private PhyController timerController;

    /**
     * Created on the first start after onVerificationResult resets record_isupload to "false".
     * While it is non-null, a negative onProgress tick and onDestroy write the current
     * elapsedSeconds into it and sync it again.
     */
    DjmOperationRecord operationRecord;

    /**
     * Static, so the field is shared by every instance of this fragment and each lazyLoad replaces
     * it. Packets in this class are written through whichever client it holds at the moment of the
     * write.
     */
    public static BleClient bleClient;
    @BindView(2131296695)
    ImageButton ibStrengthReduce;
    @BindView(2131296694)
    ImageButton ibStrengthAdd;
    @BindView(2131296693)
    ImageButton ibStallReduce;
    @BindView(2131296692)
    ImageButton ibStallAdd;
    //选择项目动画ImageButton
    @BindView(2131296691)
    ImageButton ibSelect;
    @BindView(2131296697)
    LinearLayout layoutSelect;
    @BindView(2131297186)
    ImageButton ibWorlBack;
    /**
     * Its listener is onCheckedChanged. onDisconnect, onProgress and toggleChannel uncheck it in
     * code, and when it was checked that call re-enters onCheckedChanged with isChecked false.
     */
    @BindView(2131296690)//反转按钮
    CheckBox mCbStart;
    @BindView(2131297189)
    TextView tvAddress;
    //定位的当前市
    @BindView(2131297190)
    TextView djm_main_dzzjy_work_tv_city;
    //定位的实时时间
    @BindView(2131297195)
    TextView djm_main_dzzjy_work_tv_real_time_text;
    //保存定位时实时时间
    @BindView(2131297194)
    TextView tvRealTime;
    //定位的时间
    @BindView(2131297200)
    TextView djm_main_dzzjy_work_tv_time_text;
    //保存定位时系统时间
    @BindView(2131297199)
    TextView tvTime;
    @BindView(2131296718)
    TextView tvProjectSelect;
    @BindView(2131296717)
    TextView tvLabelStrength;
    @BindView(2131296716)
    TextView tvLabelStall;
    @BindView(2131296720)
    TextView tvStrength;
    @BindView(2131296719)
    TextView tvStall;
    @BindView(2131296721)
    TextView tvOrderTime;
    @BindView(2131297185)
    ImageView ivMeridian;
    @BindView(2131297026)
    TextView djm_fragment_dzzjy_birthday_tv_bazi;
    @BindView(2131297028)
    TextView djm_fragment_dzzjy_birthday_tv_wuxing_text;
    @BindView(2131297193)
    TextView djm_main_dzzjy_work_tv_miaoshu_text;
    @BindView(2131297198)
    TextView djm_main_dzzjy_work_tv_scbz_text;
    @BindView(2131298263)
    TextView tv_djm_fragment_dzzjy_birthday_miaoshu;
    @BindView(2131297929)
    ImageButton ib_djm_fragment_dzzjy_work_reset;
    /**
     * One select box per channel row, indexed 0 to 9 like every other row list here. Rows 0–4 are
     * labelled A1–A5 and rows 5–9 B1–B5. Checking one moves selectedIndex there and unchecks the
     * previously selected row through updateLabels; the strength and stall buttons act only on a
     * selected row whose box is checked.
     */
    @BindViews({2131296615, 2131296616, 2131296617, 2131296618, 2131296619, 2131296620, 2131296621, 2131296622,
            2131296623, 2131296624})
    List<CheckBox> cbTalratoLeft;

    /**
     * Row names in row order; resetTalratoStates fills them from acipoints and clears them for
     * empty slots.
     */
    @BindViews({2131296646, 2131296647, 2131296648, 2131296649, 2131296650, 2131296651, 2131296652, 2131296653,
            2131296654, 2131296655})
    List<TextView> tvTalratoName;
    /**
     * Per-row stall display, rewritten by the stall buttons and reset to "1" by
     * resetTalratoStates.
     */
    @BindViews({2131296656, 2131296657, 2131296658, 2131296659, 2131296660, 2131296661, 2131296662, 2131296663,
            2131296664, 2131296665})
    List<TextView> tvTalratoStall;
    /**
     * Per-row strength display, rewritten by the strength buttons.
     */
    @BindViews({2131296666, 2131296667, 2131296668, 2131296669, 2131296670, 2131296671, 2131296672, 2131296673,
            2131296674, 2131296675})
    List<TextView> tvTalratoStrength;
    /**
     * Per-row channel switches. Their checked state decides which channels the start box sends,
     * whether hasAnyChannelChecked passes, when toggleChannel ends the treatment and which rows
     * saveRecordPoints writes; their change events arrive in onCbTalratoLeftCheckChanged.
     */
    @BindViews({2131296636, 2131296637, 2131296638, 2131296639, 2131296640, 2131296641, 2131296642, 2131296643,
            2131296644, 2131296645})
    List<ToggleButton> tvTalratoToggleButtons;
    //选择穴位打开关联穴位layout
    @BindViews({2131296626, 2131296627, 2131296628, 2131296629, 2131296630, 2131296631, 2131296632, 2131296633,
            2131296634, 2131296635})
    List<View> layoutTalratoGone;

    /**
     * -1 means no row; otherwise it indexes acipoints, recordItems and the row lists. It is set by
     * the select box handler and by resetTalratoStates, which points it at the first non-empty
     * slot.
     */
    private int selectedIndex = -1;//为了穴位框选中的
    //物理层按钮
    @BindView(2131297183)
    Button djm_main_dzjjy_work_btn_startPhy;
    //物理层布局
    @BindView(2131297188)
    LinearLayout phyLayout;
    //工作模式布局
    @BindView(2131297187)
    ConstraintLayout workLayout;
    //    物理层面板栏
    @BindView(2131296687)
    ImageButton btnPhyBack;//物理层返回键
    @BindView(2131296688)
    TextView btnPhyScheme;
    @BindView(2131296689)
    TextView btnSummaryOfSymptoms;
    @BindView(2131296686)
    TextView btnTalratoMap;
    //    下一时辰
    @BindView(2131297182)
    Button btnNextHour;
    /**
     * Set true in onVerificationResult and false whenever the work layout is brought back,
     * alongside the visibility swaps of workLayout and phyLayout.
     */
    public boolean phyMode = false;
    /**
     * Markers drawn over the talrato picture. showTalratoItems hides them all and shows only those
     * whose item sits on the current picture, looking each one up by the item's id in rootView, so
     * every item id used must name one of these boxes.
     */
    @BindViews({2131296930, 2131296902, 2131296856, 2131296867, 2131296872, 2131296918, 2131296849, 2131296894,
            2131296846, 2131296931, 2131296900, 2131296882, 2131296835, 2131296910, 2131296896, 2131296925, 2131296907,
            2131296857, 2131296844, 2131296859, 2131296906, 2131296852, 2131296939, 2131296874, 2131296858, 2131296947,
            2131296877, 2131296883, 2131296912, 2131296854, 2131296840, 2131296934, 2131296904, 2131296895, 2131296847,
            2131296898, 2131296942, 2131296944, 2131296911, 2131296870, 2131296850, 2131296875, 2131296919, 2131296853,
            2131296886, 2131296839, 2131296941, 2131296916, 2131296869, 2131296935, 2131296878, 2131296836, 2131296837,
            2131296841, 2131296842, 2131296843, 2131296845, 2131296848, 2131296851, 2131296860, 2131296861, 2131296862,
            2131296863, 2131296864, 2131296865, 2131296866, 2131296868, 2131296871, 2131296873, 2131296876, 2131296879,
            2131296880, 2131296881, 2131296885, 2131296887, 2131296888, 2131296889, 2131296890, 2131296891, 2131296892, 2131296897,
            2131296899, 2131296901, 2131296903, 2131296905, 2131296909, 2131296914, 2131296915, 2131296917, 2131296855,
            2131296920, 2131296921, 2131296922, 2131296923, 2131296924, 2131296926, 2131296927, 2131296928, 2131296929,
            2131296932, 2131296936, 2131296937, 2131296938, 2131296943, 2131296945, 2131296946, 2131296948, 2131296893,
            2131296908, 2131296933, 2131296884, 2131296838, 2131296940, 2131296913})
    List<CheckBox> cbTalrato;
    /**
     * The picture position stays 4 until an talrato on another picture is turned on.
     */
    private int currentImgUrlPosition = 4;
    /**
     * Background picture chosen in checkAupointCheckboxState from the talrato's image position.
     */
    @BindView(2131296625)
    ImageView ivTalrato;
    /**
     * These ten carry the same ids as tvTalratoName and are bound one by one so initData can make
     * this fragment their click listener; onClick maps each id to row index 0 to 9 for
     * TalratoDetailNavigator.
     */
    @BindView(2131296646)
    TextView djm_dzjjy_phy_talrato_tv_name_a1;
    @BindView(2131296647)
    TextView djm_dzjjy_phy_talrato_tv_name_a2;
    @BindView(2131296648)
    TextView djm_dzjjy_phy_talrato_tv_name_a3;
    @BindView(2131296649)
    TextView djm_dzjjy_phy_talrato_tv_name_a4;
    @BindView(2131296650)
    TextView djm_dzjjy_phy_talrato_tv_name_a5;
    @BindView(2131296651)
    TextView djm_dzjjy_phy_talrato_tv_name_b1;
    @BindView(2131296652)
    TextView djm_dzjjy_phy_talrato_tv_name_b2;
    @BindView(2131296653)
    TextView djm_dzjjy_phy_talrato_tv_name_b3;
    @BindView(2131296654)
    TextView djm_dzjjy_phy_talrato_tv_name_b4;
    @BindView(2131296655)
    TextView djm_dzjjy_phy_talrato_tv_name_b5;

    /**
     * Null until a project or preset is loaded; the name-row clicks open nothing while it or
     * currentTalratoItems is null.
     */
    DjmDzjjProjectDetail projectDetail = null;

    /**
     * Set in onConnected and cleared in onDisconnect; checkAupointCheckboxState writes its
     * strength packet only while it is true.
     */
    private boolean bleConnected;
    /**
     * The array last passed to showTalratoItems, redrawn by syncCheckBoxState on each channel
     * toggle.
     */
    DjmDzzjyTalratoItem[] talratoItems;

    private Calendar calendar = new GregorianCalendar();
    /**
     * Built as a daemon timer for the per-second clock. stopTimer cancels and nulls it, since a
     * cancelled Timer cannot take new tasks, and startTimer then creates a replacement.
     */
    private Timer timer = new Timer(true);
    /**
     * Only posts tick message 0 to timeHandler, so the label updates run on the handler's thread
     * rather than on the timer's.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(0);
        }
    };
    /**
     * On each message 0 it advances the birthday clock by one second, refreshes it and writes both
     * time labels. Any exception is swallowed, so a tick that arrives while getActivity returns
     * null is simply dropped.
     */
    Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    BirthdayTimeHelper helper = BirthdayTimeHelper.create(
                            getActivity().getSharedPreferences("main", Activity.MODE_PRIVATE), getContext());
                    helper.addSeconds(1);
                    helper.refresh();
                    DjmDzzjyBirthdayFragment.this.tvTime.setText(helper.getTimeText());
                    DjmDzzjyBirthdayFragment.this.tvRealTime.setText(helper.getRealTimeText());
                } catch (Exception ignored) {
                }
            }
        }
    };
    /**
     * -1 means nothing chosen, and the start box and the three detail buttons refuse to act.
     * onResult sets -2 for a single entry, loadProjectByOrder sets -3 for a birthday preset, and
     * onProjectSelected stores the dialog's 0–15. TalratoSelectDialog and TalratoDetailNavigator
     * receive the value as it is.
     */
    private int projectType = -1;
    //上次的输入残留
    String pendingResponse = "";
    /**
     * Set by onScanOvertime when the scan gives up.
     */
    boolean scanTimedOut = false;
    //    是否启动了疗程
    boolean treatmentRunning = false;
    //发送停止指令
    ArrayList<byte[]> pendingPackets = new ArrayList<>();
    /**
     * Counts non-negative onProgress ticks. It is the x value of every recorded point and the time
     * written into operationRecord; nothing in this class resets it when a new treatment starts.
     */
    private int elapsedSeconds;
    /**
     * Strength points of all channels in one list, with no channel index attached; the per-channel
     * copies live in recordItems. Created in initListener before any point can be added.
     */
    private List strengthPoints;
    /**
     * Stall counterpart of strengthPoints, filled at the same moments.
     */
    private List stallPoints;
    /**
     * Refers to one of the shared preset arrays in TalratoData, not a copy, so strength and stall
     * changes made here mutate that static array and are seen by any later use of the same preset.
     * Slot i matches row i.
     */
    private DjmDzjjyAcipoint[] acipoints;
    /**
     * The preset item array handed to TalratoDetailNavigator together with projectDetail.
     */
    private DjmDzzjyTalratoItem[] currentTalratoItems;
    /**
     * Holds the last popup shown by showMessagePopup, so its back button can dismiss it.
     */
    TalratoPopup popupWindow;

    /**
     * Ten slots, matching the ten channel rows. Stall and strength start at -1 so that the first
     * comparison in recordStrengthStallChange differs, and each of a slot's two curves starts
     * with a point at (0, 0). This must run before resetTalratoStates, which reads recordItems by slot index.
     */
    private void initRecordItems() {
        for (int i = 0; i < 10; i++) {
            DjmDzjjRecordItem djmDzjjRecordItem = new DjmDzjjRecordItem();
            djmDzjjRecordItem.setStall(-1);
            djmDzjjRecordItem.setStrength(-1);
            List<Points> stallList = new ArrayList<>();
            stallList.add(new Points(0.0F, 0.0F));
            djmDzjjRecordItem.setList_stall(stallList);
            List<Points> strengthList = new ArrayList<>();
            strengthList.add(new Points(0.0F, 0.0F));
            djmDzjjRecordItem.setList_strength(strengthList);
            recordItems.add(djmDzjjRecordItem);
        }
    }

    /**
     * One handler for two button groups. The first ten ids are the cbTalratoLeft select boxes:
     * they relabel the strength and stall controls, move selectedIndex and show or hide the row's
     * extra layout. The last ten are the tvTalratoToggleButtons: they recolor the row's select
     * box, send the strength packet and pick the picture, switch the channel if a treatment is
     * running, mirror the map marker and record a point.
     */
    @OnCheckedChanged({2131296615, 2131296616, 2131296617, 2131296618, 2131296619, 2131296620, 2131296621, 2131296622,
            2131296623, 2131296624, 2131296636, 2131296637, 2131296638, 2131296639, 2131296640, 2131296641, 2131296642,
            2131296643, 2131296644, 2131296645})
    public void onCbTalratoLeftCheckChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case 2131296615:
                updateLabels(isChecked, 0);
                // selectedIndex moves only on checking, after updateLabels has used the old value
                // to uncheck the previous row. Unchecking leaves it on this row, so the strength
                // and stall buttons then take their else branch and show a toast.
                selectedIndex = isChecked ? 0 : selectedIndex;
                layoutTalratoGone.get(0).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296616:
                updateLabels(isChecked, 1);
                selectedIndex = isChecked ? 1 : selectedIndex;
                layoutTalratoGone.get(1).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296617:
                updateLabels(isChecked, 2);
                selectedIndex = isChecked ? 2 : selectedIndex;
                layoutTalratoGone.get(2).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296618:
                updateLabels(isChecked, 3);
                selectedIndex = isChecked ? 3 : selectedIndex;
                layoutTalratoGone.get(3).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296619:
                updateLabels(isChecked, 4);
                selectedIndex = isChecked ? 4 : selectedIndex;
                layoutTalratoGone.get(4).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296620:
                updateLabels(isChecked, 5);
                selectedIndex = isChecked ? 5 : selectedIndex;
                layoutTalratoGone.get(5).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296621:
                updateLabels(isChecked, 6);
                selectedIndex = isChecked ? 6 : selectedIndex;
                layoutTalratoGone.get(6).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296622:
                updateLabels(isChecked, 7);
                selectedIndex = isChecked ? 7 : selectedIndex;
                layoutTalratoGone.get(7).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296623:
                updateLabels(isChecked, 8);
                selectedIndex = isChecked ? 8 : selectedIndex;
                layoutTalratoGone.get(8).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296624:
                updateLabels(isChecked, 9);
                selectedIndex = isChecked ? 9 : selectedIndex;
                layoutTalratoGone.get(9).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296636:
                // The toggle steps keep this order: checkAupointCheckboxState sets
                // currentImgUrlPosition before syncCheckBoxState redraws the markers, and the
                // point is recorded after toggleChannel has queued any switch packet.
                cbTalratoLeft.get(0).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(0, isChecked);
                toggleChannel(0, isChecked);
                syncCheckBoxState(0, isChecked);
                recordStrengthStallChange(0, isChecked);
                break;
            case 2131296637:
                cbTalratoLeft.get(1).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(1, isChecked);
                toggleChannel(1, isChecked);
                syncCheckBoxState(1, isChecked);
                recordStrengthStallChange(1, isChecked);
                break;
            case 2131296638:
                cbTalratoLeft.get(2).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(2, isChecked);
                toggleChannel(2, isChecked);
                syncCheckBoxState(2, isChecked);
                recordStrengthStallChange(2, isChecked);
                break;
            case 2131296639:
                cbTalratoLeft.get(3).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(3, isChecked);
                toggleChannel(3, isChecked);
                syncCheckBoxState(3, isChecked);
                recordStrengthStallChange(3, isChecked);
                break;
            case 2131296640:
                cbTalratoLeft.get(4).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(4, isChecked);
                toggleChannel(4, isChecked);
                syncCheckBoxState(4, isChecked);
                recordStrengthStallChange(4, isChecked);
                break;
            case 2131296641:
                cbTalratoLeft.get(5).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(5, isChecked);
                toggleChannel(5, isChecked);
                syncCheckBoxState(5, isChecked);
                recordStrengthStallChange(5, isChecked);
                break;
            case 2131296642:
                cbTalratoLeft.get(6).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(6, isChecked);
                toggleChannel(6, isChecked);
                syncCheckBoxState(6, isChecked);
                recordStrengthStallChange(6, isChecked);
                break;
            case 2131296643:
                cbTalratoLeft.get(7).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(7, isChecked);
                toggleChannel(7, isChecked);
                syncCheckBoxState(7, isChecked);
                recordStrengthStallChange(7, isChecked);
                break;
            case 2131296644:
                cbTalratoLeft.get(8).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(8, isChecked);
                toggleChannel(8, isChecked);
                syncCheckBoxState(8, isChecked);
                recordStrengthStallChange(8, isChecked);
                break;
            case 2131296645:
                cbTalratoLeft.get(9).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                checkAupointCheckboxState(9, isChecked);
                toggleChannel(9, isChecked);
                syncCheckBoxState(9, isChecked);
                recordStrengthStallChange(9, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * A point goes into the global list and the slot's list only when the live value differs from
     * the value stored in recordItems. Those start at -1, so the first call always writes. Turning
     * on writes the current value and turning off writes 0, both at elapsedSeconds. The slot used
     * is the toggled one, index.
     */
    private void recordStrengthStallChange(int index, boolean isChecked) {
        if (isChecked) {
            // For example, after resetTalratoStates a slot holds strength 0 and stall 1 while its
            // stored values are still -1, so turning it on at elapsedSeconds 12 adds (12, 0) and
            // (12, 1). The stored values change only through the strength and stall buttons, which
            // copy the live value in, so after such a press a toggle of that slot adds no point
            // for that value.
            int list_strengths = recordItems.get(index).getStrength();
            int list_stall = recordItems.get(index).getStall();
            if (acipoints[index].getStrength() != list_strengths) {
                strengthPoints.add(new Points(elapsedSeconds, acipoints[index].getStrength()));
                recordItems.get(index).getList_strength().add(new Points(elapsedSeconds, acipoints[index].getStrength()));
            }
            if (acipoints[index].getStall() != list_stall) {
                stallPoints.add(new Points(elapsedSeconds, acipoints[index].getStall()));
                recordItems.get(index).getList_stall().add(new Points(elapsedSeconds, acipoints[index].getStall()));
            }
        } else {
            // Turning off compares the same way but writes 0 instead of the live value, so the
            // curve drops to 0 at this second.
            int list_strengths = recordItems.get(index).getStrength();
            int list_stall = recordItems.get(index).getStall();
            if (acipoints[index].getStrength() != list_strengths) {
                strengthPoints.add(new Points(elapsedSeconds, 0.0F));
                recordItems.get(index).getList_strength().add(new Points(elapsedSeconds, 0.0F));
            }
            if (acipoints[index].getStall() != list_stall) {
                stallPoints.add(new Points(elapsedSeconds, 0.0F));
                recordItems.get(index).getList_stall().add(new Points(elapsedSeconds, 0.0F));
            }
        }
    }

    /**
     * Loads a single talrato as its own project. It shows the physical panel, uses record project
     * code 16 and projectType -2, and writes the entry into slot 0 of the shared detailEmpty,
     * acupointsEmpty and itemsEmpty objects in TalratoData, so a later call overwrites the earlier
     * entry there. Slot 0 gets position 0, which addresses channel 1.
     */
    @Override
    public void onResult(TalratoEntry entry) {
        workLayout.setVisibility(View.GONE);
        phyLayout.setVisibility(View.VISIBLE);
        recordData.setProject(16);
        projectType = -2;
        ArrayList list = new ArrayList<>();
        list.add(entry);
        // The raw list holds just this entry and becomes the photo list of the shared empty
        // detail.
        TalratoData.detailEmpty.setTalrato_photo_list(list);
        TalratoData.detailEmpty.setPhoto_index(entry.getImg_index());
        TalratoData.detailEmpty.setAlveolus(-1);
        TalratoData.detailEmpty.setTherapeutic_principle(-1);
        TalratoData.detailEmpty.setSummary_of_symptoms(-1);
        projectDetail = TalratoData.detailEmpty;
        acipoints = TalratoData.acupointsEmpty;
        acipoints[0].setId(entry.getId());
        acipoints[0].setImgUrlPosition(entry.getImg_index());
        acipoints[0].setName(entry.getTalrato_name());
        acipoints[0].setPosition(0);
        tvProjectSelect.setText(getActivity().getResources().getString(2131821820));
        // Runs before showTalratoItems so the picture follows the entry's image index;
        // resetTalratoStates at the end then unchecks every row, so nothing runs until the user
        // toggles one.
        checkAupointCheckboxState(0, true);
        TalratoData.itemsEmpty[0].setPosition(0);
        TalratoData.itemsEmpty[0].setImgUrlPosition(entry.getImg_index());
        TalratoData.itemsEmpty[0].setId(entry.getId());
        showTalratoItems(TalratoData.itemsEmpty);
        currentTalratoItems = TalratoData.itemsEmpty;
        resetTalratoStates();
    }

    /**
     * Redraws the visible map checkboxes, then mirrors the channel state on the checkbox whose
     * view id is stored in the talrato. Ids of 0 or below have no checkbox and are skipped.
     */
    private void syncCheckBoxState(int index, boolean isChecked) {
        showTalratoItems(talratoItems);
        if (acipoints[index].getId() != 0 && acipoints[index].getId() > -1) {
            if (isChecked) {
                ((CheckBox) rootView.findViewById(acipoints[index].getId())).setChecked(true);
            } else {
                ((CheckBox) rootView.findViewById(acipoints[index].getId())).setChecked(false);
            }
        }
    }

    /**
     * When turning on, the talrato's image position 1–6 picks the background picture and sets
     * currentImgUrlPosition. showTalratoItems uses that value to decide which map checkboxes to
     * show. Any other value keeps the current picture, so callers run this before
     * showTalratoItems.
     */
    private void checkAupointCheckboxState(int index, boolean isChecked) {
        Logger.logDebug("checkAupointCheckboxState", "通道" + index + "---" + isChecked);

        if (isChecked) {

            // Strength and stall go to the address built from the talrato's position plus one, not
            // from the row index; a slot with position 0 targets channel 1. The write goes
            // straight to the client instead of through the executor.
            if (bleConnected) {
                if (bleClient != null) {
                    bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[index].getPosition() + 1), acipoints[index].getStrength(),
                            acipoints[index].getStall()));

                }
            }
            switch (acipoints[index].getImgUrlPosition()) {
                case 1:
                    ivTalrato.setBackgroundResource(2131230951);
                    currentImgUrlPosition = 1;
                    break;
                case 2:
                    ivTalrato.setBackgroundResource(2131230952);
                    currentImgUrlPosition = 2;
                    break;
                case 3:
                    ivTalrato.setBackgroundResource(2131230953);
                    currentImgUrlPosition = 3;
                    break;
                case 4:
                    ivTalrato.setBackgroundResource(2131230954);
                    currentImgUrlPosition = 4;
                    break;
                case 5:
                    ivTalrato.setBackgroundResource(2131230955);
                    currentImgUrlPosition = 5;
                    break;
                case 6:
                    ivTalrato.setBackgroundResource(2131230956);
                    currentImgUrlPosition = 6;
                    break;
                default:
                    break;
            }

        } else {
            // The off branch sends the same strength and stall packet with the current values, not
            // zeros; switching the channel off is left to toggleChannel.
            if (bleConnected) {
                bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[index].getPosition() + 1), acipoints[index].getStrength(),
                        acipoints[index].getStall()));
            }
        }
    }

    /**
     * Worked labels: Index 2 gives A3 and Index 7 gives B3, each after the strength or stall
     * prefix text. The stall and strength values shown are those of acipoints[Index].
     */
    private void updateLabels(boolean isChecked, int Index) {
        if (isChecked) {
            if (Index <= 4) {
                tvLabelStrength.setText(this.getActivity().getResources().getString(2131821729) + "A" + (Index + 1));
                tvLabelStall.setText(this.getActivity().getResources().getString(2131821248) + "A" + (Index + 1));
            }
            if (Index > 4) {
                tvLabelStrength.setText(this.getActivity().getResources().getString(2131821729) + "B" + (Index - 4));
                tvLabelStall.setText(this.getActivity().getResources().getString(2131821248) + "B" + (Index - 4));
            }
            tvStall.setText(acipoints[Index].getStall() + "");
            tvStrength.setText(acipoints[Index].getStrength() + "%");
        }
        // selectedIndex still holds the previous row here, because the caller updates it only
        // after this returns. Unchecking that row re-enters onCbTalratoLeftCheckChanged with
        // isChecked false, which hides its extra layout and leaves selectedIndex alone.
        if (selectedIndex != -1 && selectedIndex != Index) {
            if (isChecked) {
                cbTalratoLeft.get(selectedIndex).setChecked(false);
            }
        }
    }

    //初始化设备
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void lazyLoad() {
        // Registers for location results, underlines the time and address labels, spins the
        // project button until onProjectSelected clears the animation, and sets up a new
        // BleClient. The listener below reacts to connect, disconnect, incoming bytes and scan
        // timeout; the scan starts only after the listener is in place.
        Logger.logTagged("lazylo----------------------------------------");
        //获取当前定位市
        LocationHelper.setCallback(this);
        //为下划线实线同时设定数字和字符
        tvTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //        旋转动画
        Animation circle_anim = AnimationUtils.loadAnimation(getContext(), 2130771996);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);

        ibSelect.startAnimation(circle_anim);

        tvStrength.setText("1%");

        tvStall.setText("1");
        // Each call builds a new client and overwrites the static field; it is named from the
        // stored device_code, given a second name, and has its UUIDs initialised before the
        // listener and the scan.
        bleClient = new BleClient();
        bleClient.init(getActivity());
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("P6");
        bleClient.initUUID();
        //接口回调
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // On connect the connect dialog is closed, the device id is stored, other open
                // screens are told through their handlers, location starts and a QUERY command is
                // queued.
                ConfirmDialog.dismissCurrent();
                // The address is stored without colons and in upper case, so "12:ab:34:cd:56:ef"
                // becomes "12AB34CD56EF".
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                Logger.logDebug("test", "DEVICE_ID------------------" + PrefsStore.getString2("device_id"));
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70001);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(0x80001);
                }
                // onLocated, registered at the top of lazyLoad, is where the birthday clock gets
                // refreshed and its one-second timer started.
                LocationHelper.startLocation(getActivity());
                ToastUtil.showToastFresh(getContext(), getString(2131820547));
                bleConnected = true;
                if (DjmBluetoothActivity.instance != null) {
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(0x60006);
                }
                // Goes through the executor, so it is written after any packets already queued.
                sendBleDataAsync(Command.QUERY);
            }

            @Override
            public void onDisconnect() {
                // On disconnect the stored device identity and software version are cleared, the
                // connect dialog is shown, and the countdown and treatment are stopped. stopTimer
                // also halts the per-second clock, which restarts only at the next onLocated or
                // area result.
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("device_shop_name", "");
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                PrefsStore.putString("software_version", "");
                bleConnected = false;
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(0x70003);
                }
                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(0x80002);
                }
                // treatmentRunning and the countdown are cleared before the start box is
                // unchecked, so the onCheckedChanged call this may trigger finds them already
                // stopped.
                treatmentRunning = false;
                timerController.stop();
                mCbStart.setChecked(false);
                ToastUtil.showToastFresh(getContext(), getString(2131820549));
                if (mCbStart.isChecked()) {
                    mCbStart.setChecked(false);
                }
                stopTimer();
                if (DjmBluetoothActivity.instance != null) {
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(0x60004);
                }
            }

            @Override
            public void onResponse(byte[] data) {
                // Bytes arrive in chunks that need not match frames. The chunk becomes a hex
                // string with spaces removed and is split on the marker "55AA"; piece 0 is the
                // text before the first marker and each later piece begins a frame.
                String toHexString = HexUtil.bytesToHex(data).trim();
                Logger.logDebug("test", "  收到蓝牙消息  " + toHexString);

                String[] commands = toHexString.replace(" ", "").split("55AA");
                if (commands.length > 0) {
                    // A non-empty piece 0 continues the previous chunk's last piece, kept in
                    // pendingResponse, so the two are joined behind a marker and split again.
                    // Example: pendingResponse "0102" and piece 0 "0304" give "55AA01020304",
                    // which splits into two parts and is dispatched whole.
                    if (!TextUtils.isEmpty(commands[0])) {
                        // 与上次残留的数据拼接后再拆分
                        String previousAndCurrent = "55AA" + pendingResponse + commands[0];
                        String[] previousAndCurrentSplit = previousAndCurrent.split("55AA");
                        // Three parts appear when a marker straddles two chunks: pendingResponse
                        // "010255" and piece 0 "AA0304" give "55AA010255AA0304", split into "",
                        // "0102" and "0304", and only "55AA0304" is dispatched. Any other part
                        // count dispatches nothing.
                        if (previousAndCurrentSplit.length == 2) {
                            String command = "55AA" + previousAndCurrentSplit[1];
                            DataPacket.dispatch(command, DjmDzzjyBirthdayFragment.this);
                        } else if (previousAndCurrentSplit.length == 3) {
                            String command = "55AA" + previousAndCurrentSplit[2];
                            DataPacket.dispatch(command, DjmDzzjyBirthdayFragment.this);
                        }

                    }

                    // Every piece after the first is dispatched with its marker restored,
                    // including the last one, which may still be incomplete.
                    for (int i = 1; i < commands.length; i++) {

                        DataPacket.dispatch("55AA" + commands[i], DjmDzzjyBirthdayFragment.this);
                    }
                    // The last piece is kept to be joined with the next chunk's leading text. A
                    // chunk with no marker leaves one piece, so it is both joined with the old
                    // remainder and stored as the new one.
                    pendingResponse = commands[commands.length - 1];
                }
            }

            @Override
            public void onScanOvertime() {
                Logger.logDebug("TAG", "---连接超时");
                // The flag is set and the connect dialog is offered again when an activity is
                // attached.
                scanTimedOut = true;
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
            }
        });
        bleClient.startScan();//开始连接蓝牙
        // Underlines each row name, which onClick treats as a link to that row's talrato detail.
        for (int i = 0; i < tvTalratoName.size(); i++) {
            tvTalratoName.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Gives the birthday clock a default city and longitude before its first refresh and shows the
     * resulting time text. initListener calls it last, after the preset has loaded.
     */
    private void initBirthdayDefaults() {
        if (getActivity() != null) {
            BirthdayTimeHelper helper = BirthdayTimeHelper.create(
                    getActivity().getSharedPreferences("main", Activity.MODE_PRIVATE), getContext());
            helper.setCity("北京");
            helper.setLongitude(116.46);
            helper.refresh();
            tvTime.setText(helper.getTimeText());
        }
    }

    /**
     * time is in seconds; it becomes the controller's remaining time and is shown through
     * DurationFormatter on the order-time label.
     */
    public void updateOrderTime(int time) {
        Logger.logDebug("test", time + "-------------------time");
        timerController.setRemaining(time);
        timerController.refresh();
        tvOrderTime.setText(DurationFormatter.formatHhMmSs(time));
    }

    /**
     * status is only handed to super; the remaining time is then fixed at 1800 seconds, written to
     * and read back from preferences. record_isupload goes back to "false" so the next start
     * builds and uploads a fresh operationRecord, and the physical panel is shown.
     */
    @Override
    protected void onVerificationResult(int status) {
        super.onVerificationResult(status);
        PrefsStore.putString("remaining_time", "1800");

        updateOrderTime(Integer.parseInt(PrefsStore.getString2("remaining_time")));

        PrefsStore.putString("record_isupload", "false");

        phyMode = true;//添加物理层界面
        workLayout.setVisibility(View.GONE);//工作模式界面隐藏
        phyLayout.setVisibility(View.VISIBLE);//物理模式界面显示
    }

    @Override
    public void onProgress(int remainingSeconds) {
        // The value is copied into an effectively final local for the Runnable. A non-negative
        // value adds one to elapsedSeconds and updates the label on the UI thread; at exactly 0
        // the treatment ends, the start box is unchecked and the stop packets saved at start are
        // queued. A negative value only syncs operationRecord with the elapsed time.
        int seconds= remainingSeconds;
        if (remainingSeconds >= 0) {
            elapsedSeconds++;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (seconds <= 0) {
                        ToastUtil.showToastFresh(getContext(), getString(2131821237));
                        mCbStart.setChecked(false);
                        treatmentRunning = false;
                        timerController.stop();
                        for (int i = 0; i < pendingPackets.size(); i++) {
                            sendBleDataAsync(pendingPackets.get(i));
                        }
                    }
                    tvOrderTime.setText(DurationFormatter.formatHhMmSs(seconds));
                }
            });
        } else if (operationRecord != null) {
            operationRecord.setTime(elapsedSeconds + "");
            RecordSync.syncRecord(getContext(), operationRecord);
        }
    }

    /**
     * Starts a new scan on the current client; nothing happens before lazyLoad has created one.
     */
    public void restartScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    /**
     * Stores the choice for the row, which the next start sends as waveformIndex + 1, so index 0
     * becomes waveform 1 on channel channelIndex + 1. While a treatment runs it is also written at
     * once, straight to the client and not through the executor.
     */
    @Override
    public void onWaveFormSelected(int channelIndex, int waveformIndex) {
        Logger.logDebug("保存波形设置", "第" + channelIndex + "个通道,选择第" + waveformIndex + "个波形");
        waveForms.get(channelIndex).setWaveForm(waveformIndex);

        if (treatmentRunning) {
            bleClient.writeData(BleCommandBuilder.waveFormCommand(BleCommandBuilder.channelAddress(channelIndex + 1), waveformIndex + 1));
        }
    }

    /**
     * Address "80" carries the remaining time in decimal seconds and becomes the controller's
     * remaining time; a value of 0 or less also stops the per-second clock through stopTimer.
     * Address "18" carries the software version times ten, so content "12" is stored as "1.2".
     * Other addresses are ignored.
     */
    @Override
    public void onDataReceived(DataPacket packet) {
        if (packet != null) {
            String address = packet.getAddress();
            String content = packet.getContent();
            Logger.logDebug("test", "dataAddress--------------" + address + "---------dataContent------------" + content);
            if (address.equals("80")) {
                timerController.setRemaining(Integer.parseInt(content));
                if (Integer.parseInt(content) <= 0) {
                    stopTimer();
                }
            } else if (address.equals("18")) {
                try {
                    PrefsStore.putString("software_version", String.valueOf(Integer.parseInt(content) / 10.0));
                    if (DjmAboutActivity.instance != null) {
                        DjmAboutActivity.instance.handler.sendEmptyMessage(0x70002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The ten waveform buttons map in order to channel rows 0 to 9. The dialog opens on the row's
     * stored waveform, which resetTalratoStates sets to 4, and reports back through
     * onWaveFormSelected.
     */
    @OnClick({2131296676, 2131296677, 2131296678, 2131296679, 2131296680, 2131296681, 2131296682, 2131296683,
            2131296684, 2131296685})
    public void onWaveFormOnclick(View view) {
        switch (view.getId()) {
            case 2131296676:
                WaveFormDialog.show(getActivity(), this, 0, waveForms.get(0).getWaveForm());
                break;
            case 2131296677:
                WaveFormDialog.show(getActivity(), this, 1, waveForms.get(1).getWaveForm());
                break;
            case 2131296678:
                WaveFormDialog.show(getActivity(), this, 2, waveForms.get(2).getWaveForm());
                break;
            case 2131296679:
                WaveFormDialog.show(getActivity(), this, 3, waveForms.get(3).getWaveForm());
                break;
            case 2131296680:
                WaveFormDialog.show(getActivity(), this, 4, waveForms.get(4).getWaveForm());
                break;
            case 2131296681:
                WaveFormDialog.show(getActivity(), this, 5, waveForms.get(5).getWaveForm());
                break;
            case 2131296682:
                WaveFormDialog.show(getActivity(), this, 6, waveForms.get(6).getWaveForm());
                break;
            case 2131296683:
                WaveFormDialog.show(getActivity(), this, 7, waveForms.get(7).getWaveForm());
                break;
            case 2131296684:
                WaveFormDialog.show(getActivity(), this, 8, waveForms.get(8).getWaveForm());
                break;
            case 2131296685:
                WaveFormDialog.show(getActivity(), this, 9, waveForms.get(9).getWaveForm());
                break;
            default:
                break;
        }
    }

    /**
     * Guards run in order: Bluetooth enabled, connected, controller ready, project chosen and at
     * least one channel on. A failed guard unchecks the box, which re-enters this method with
     * isChecked false; when the same guard fails again, the second setChecked(false) changes
     * nothing and the call returns without reaching the stop branch. The connection guard shows a
     * toast while a scan is running and the connect dialog otherwise.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        if (!bleClient.isEnable()) {
            bleClient.startScan();
            checkBox.setChecked(false);
            return;
        }
        if (!bleClient.isConnected()) {
            if (getActivity() != null) {
                if (bleClient.isScanning()) {
                    ToastUtil.showToastFresh(getContext(), getString(2131820681));
                } else {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
            }
            bleClient.startScan();
            checkBox.setChecked(false);
            return;
        }
        if (!timerController.isReady()) {
            checkBox.setChecked(false);
            initSdk(getActivity());
            return;
        }
        // -1 is the only value refused here; the -2 and -3 sources count as a chosen project.
        if (projectType == -1) {
            ToastUtil.showToastFresh(getContext(), "请选择理疗项目!");
            checkBox.setChecked(false);
            return;
        }

        if (!hasAnyChannelChecked()) {
            ToastUtil.showToastFresh(getContext(), "你还没有开启通道");
            checkBox.setChecked(false);
            return;
        }


        // On start, every checked channel gets three packets: waveform, then strength and stall,
        // then start. Waveform and start address channel i + 1, while strength and stall use the
        // talrato's position + 1. The matching stop packet is built now and kept in
        // pendingPackets, so every later stop path sends exactly the channels started here.
        if (isChecked) {
            treatmentRunning = true;
            List<Integer> commandList = new ArrayList<>();
            pendingPackets.clear();

            for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
                if (tvTalratoToggleButtons.get(i).isChecked()) {
                    // The stored waveform index is 0-based and the packet value 1-based, so the
                    // default 4 goes out as 5.
                    byte[] wave = BleCommandBuilder.waveFormCommand(BleCommandBuilder.channelAddress(i + 1), waveForms.get(i).getWaveForm() + 1);
                    sendBleDataAsync(wave);
                    // These log lines rebuild the same packets only to print them in hex; they
                    // send nothing.
                    Logger.logDebug("test", "发送波形---" + BleCommandBuilder.toHexString(BleCommandBuilder.waveFormCommand(BleCommandBuilder.channelAddress(i + 1), waveForms.get(i).getWaveForm() + 1)));
                    Logger.logDebug("test", "强度档位通道---" + BleCommandBuilder.toHexString(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[i].getPosition() + 1), acipoints[i].getStrength(), acipoints[i].getStall())));
                    Logger.logDebug("test", "开始或者停止通道---" + BleCommandBuilder.toHexString(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(i + 1), 1)));
                    Logger.logDebug("test", "----pos--" + acipoints[i].getPosition() + "----" + acipoints[i].getStrength() + "---" + acipoints[i].getStall());
                    sendBleDataAsync(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[i].getPosition() + 1), acipoints[i].getStrength(), acipoints[i].getStall()));
                    sendBleDataAsync(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(i + 1), 1));
                    byte[] endCommand = BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(i + 1), 0);
                    pendingPackets.add(endCommand);
                }
            }
            // The countdown starts once the packets are queued; the executor may still be writing
            // them.
            timerController.start();

            // The record is built and uploaded only while record_isupload is "false"; it is set to
            // "true" right after, so later starts before the next verification reuse the existing
            // operationRecord. An empty employee name or number is stored as "0".
            if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                String EMP_ID = PrefsStore.getString2("djm_emp_name");
                String EMP_DCODE = PrefsStore.getString2("djm_uniquenumber");
                if (TextUtils.isEmpty(EMP_ID)) {
                    EMP_ID = "0";
                }
                if (TextUtils.isEmpty(EMP_DCODE)) {
                    EMP_DCODE = "0";
                }
                operationRecord = new DjmOperationRecord();
                operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                operationRecord.setOptionname(EMP_ID);
                operationRecord.setOpid(EMP_DCODE);
                operationRecord.setClientname(PrefsStore.getString2("client_name"));
                operationRecord.setShopid(PrefsStore.getString2("shopid"));
                operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                // recordData is serialised as it stands now; its item and channel lists are
                // attached in onStop, and onDestroy serialises it again before the final sync.
                operationRecord.setRecord(new Gson().toJson(recordData));
                operationRecord.setTime(elapsedSeconds + "");
                //上传理疗结果
                RecordSync.uploadNewRecord(getContext(), operationRecord);
                PrefsStore.putString("record_isupload", "true");
            }

        } else {
            // Stopping sends exactly the stop packets kept from the last start, through the
            // executor so they follow any start packets still queued.
            treatmentRunning = false;
            timerController.stop();
            for (int i = 0; i < pendingPackets.size(); i++) {
                sendBleDataAsync(pendingPackets.get(i));
            }
        }
    }

    /**
     * A single worker thread runs queued packets one at a time in submission order.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Packets are written in call order on one background thread. The write itself goes through
     * the synchronized writeBleData, so writes never overlap and are spaced by its 20 ms sleep.
     */
    public synchronized void sendBleDataAsync(final byte[] data) {
        try {
            commandExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    writeBleData(data);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns on the first switched-on row and false when none is on.
     */
    private boolean hasAnyChannelChecked() {
        for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
            if (tvTalratoToggleButtons.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An interrupted sleep is logged and the write still happens, and a null client skips the
     * write. bleClient is read at write time, so a client set by a later lazyLoad receives packets
     * queued before it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeBleData(byte[] data) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bleClient != null) bleClient.writeData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only while a treatment runs: it queues a switch packet for channel index + 1, 1 to turn
     * on and 0 to turn off. When the last row goes off it unchecks the start box; with Bluetooth
     * still connected the re-entered onCheckedChanged fails its channel guard, shows a toast and
     * returns, so this method stops the countdown itself, and the rows are already off through
     * their own packets.
     */
    private void toggleChannel(int index, boolean isCheckTalrato) {
        if (treatmentRunning) {
            if (isCheckTalrato) {
                sendBleDataAsync(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(index + 1), 1));
            } else {
                sendBleDataAsync(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(index + 1), 0));
            }

            boolean b = false;
            for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
                if (tvTalratoToggleButtons.get(i).isChecked()) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                mCbStart.setChecked(false);
                timerController.stop();
                treatmentRunning = false;
            }
        }
    }

    /**
     * Dispatches clicks by view id. The ten name rows open TalratoDetailNavigator with 1 as its
     * second argument at their own index, once projectDetail and currentTalratoItems exist; the
     * scheme, map and symptom buttons pass 0, 1 and 2 at index 0 but first require a chosen
     * project. The other cases adjust strength and stall, switch layouts, move or reset the
     * birthday clock and open the area picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296646:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 0);
                }
                break;
            case 2131296647:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 1);
                }
                break;
            case 2131296648:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 2);
                }
                break;
            case 2131296649:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 3);
                }
                break;
            case 2131296650:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 4);
                }
                break;
            case 2131296651:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 5);
                }
                break;
            case 2131296652:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 6);
                }
                break;
            case 2131296653:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 7);
                }
                break;
            case 2131296654:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 8);
                }
                break;
            case 2131296655:
                if (projectDetail != null && currentTalratoItems != null) {
                    TalratoDetailNavigator.open(getActivity(), 1,
                            projectType, projectDetail, currentTalratoItems, 9);
                }
                break;
            case 2131296688://理疗方案
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), getString(2131821291));
                    return;
                }
                TalratoDetailNavigator.open(getActivity(), 0,
                        projectType, projectDetail, currentTalratoItems, 0);

                break;
            case 2131296686://穴位图
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), getString(2131821291));
                    return;
                }
                TalratoDetailNavigator.open(getActivity(), 1,
                        projectType, projectDetail, currentTalratoItems, 0);
                break;
            case 2131296689://症状总览
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), getString(2131821291));
                    return;
                }
                TalratoDetailNavigator.open(getActivity(), 2,
                        projectType, projectDetail, currentTalratoItems, 0);
                break;
            case 2131296695://强度减少
                // Strength and stall buttons work only on the selected row whose select box is
                // checked; otherwise a toast is shown. Strength cannot go below 0, so 0 stays 0,
                // and the new value is copied into recordItems. While running, a point is added
                // and the packet is written straight to the client, bypassing the executor.
                if (selectedIndex != -1) {
                    if (cbTalratoLeft.get(selectedIndex).isChecked()) {
                        acipoints[selectedIndex].setStrength(Math.max(0, acipoints[selectedIndex].getStrength() - 1));
                        recordItems.get(selectedIndex).setStrength(acipoints[selectedIndex].getStrength());
                        tvStrength.setText(acipoints[selectedIndex].getStrength() + "%");
                        tvTalratoStrength.get(selectedIndex).setText(acipoints[selectedIndex].getStrength() + "");
                        if (treatmentRunning) {
                            strengthPoints.add(new Points(elapsedSeconds, acipoints[selectedIndex].getStrength()));
                            recordItems.get(selectedIndex).getList_strength().add(new Points(elapsedSeconds, acipoints[selectedIndex].getStrength()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[selectedIndex].getPosition() + 1), acipoints[selectedIndex].getStrength(),
                                    acipoints[selectedIndex].getStall()));
                            Logger.logDebug("test", "强度减少---" + BleCommandBuilder.toHexString(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[selectedIndex].getPosition() + 1), acipoints[selectedIndex].getStrength(),
                                    acipoints[selectedIndex].getStall())));
                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821289));
                    }
                }
                break;

            case 2131296694://强度加
                if (selectedIndex != -1) {
                    if (cbTalratoLeft.get(selectedIndex).isChecked()) {
                        // Increase has no upper bound in this code; three presses from 0 give 3,
                        // shown as "3%".
                        acipoints[selectedIndex].setStrength(acipoints[selectedIndex].getStrength() + 1);
                        recordItems.get(selectedIndex).setStrength(acipoints[selectedIndex].getStrength());
                        tvStrength.setText(acipoints[selectedIndex].getStrength() + "%");
                        tvTalratoStrength.get(selectedIndex).setText(acipoints[selectedIndex].getStrength() + "");
                        if (treatmentRunning) {
                            strengthPoints.add(new Points(elapsedSeconds, acipoints[selectedIndex].getStrength()));
                            recordItems.get(selectedIndex).getList_strength().add(new Points(elapsedSeconds, acipoints[selectedIndex].getStrength()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[selectedIndex].getPosition() + 1), acipoints[selectedIndex].getStrength(),
                                    acipoints[selectedIndex].getStall()));
                            Logger.logDebug("test", "强度增加---" + BleCommandBuilder.toHexString(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[selectedIndex].getPosition() + 1), acipoints[selectedIndex].getStrength(),
                                    acipoints[selectedIndex].getStall())));
                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821289));
                    }
                }
                break;

            case 2131296693://档位减少
                if (selectedIndex != -1) {
                    if (cbTalratoLeft.get(selectedIndex).isChecked()) {
                        // Stall follows the same rules as strength: floor 0 on decrease, copied
                        // into recordItems, point and direct packet only while running. The packet
                        // carries both values, so a stall change also resends the current
                        // strength.
                        acipoints[selectedIndex].setStall(Math.max(0, acipoints[selectedIndex].getStall() - 1));
                        recordItems.get(selectedIndex).setStall(acipoints[selectedIndex].getStall());
                        tvStall.setText(acipoints[selectedIndex].getStall() + "");
                        tvTalratoStall.get(selectedIndex).setText(acipoints[selectedIndex].getStall() + "");
                        if (treatmentRunning) {
                            stallPoints.add(new Points(elapsedSeconds, acipoints[selectedIndex].getStall()));
                            recordItems.get(selectedIndex).getList_stall().add(new Points(elapsedSeconds, acipoints[selectedIndex].getStall()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[selectedIndex].getPosition() + 1), acipoints[selectedIndex].getStrength(),
                                    acipoints[selectedIndex].getStall()));
                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821250));
                    }
                }
                break;
            case 2131296692://档位加
                Logger.logDebug("test", "-----------currentSelectTalratoLeft-------" + selectedIndex);
                if (selectedIndex != -1) {
                    if (cbTalratoLeft.get(selectedIndex).isChecked()) {
                        // Stall has no upper bound here either.
                        acipoints[selectedIndex].setStall(acipoints[selectedIndex].getStall() + 1);
                        recordItems.get(selectedIndex).setStall(acipoints[selectedIndex].getStall());
                        tvStall.setText(acipoints[selectedIndex].getStall() + "");
                        tvTalratoStall.get(selectedIndex).setText(acipoints[selectedIndex].getStall() + "");
                        if (treatmentRunning) {
                            stallPoints.add(new Points(elapsedSeconds, acipoints[selectedIndex].getStall()));
                            recordItems.get(selectedIndex).getList_stall().add(new Points(elapsedSeconds, acipoints[selectedIndex].getStall()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acipoints[selectedIndex].getPosition() + 1), acipoints[selectedIndex].getStrength(),
                                    acipoints[selectedIndex].getStall()));
                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821250));
                    }
                }
                break;

            case 2131297186://工作模式返回键
                // The activity is finished only when the countdown has nothing left; otherwise a
                // prompt is shown and the screen stays.
                if (getRemainingTime() <= 0) {
                    getActivity().finish();
                } else {
                    PromptDialog.showPromptWithText(getActivity(), getActivity().getResources().getString(2131821123));
                }
                break;
            case 2131296687://物理层返回键
                // Back from the physical panel to the work layout; treatment state is left
                // untouched.
                phyMode = false;//恢复工作模式界面
                workLayout.setVisibility(View.VISIBLE);//工作模式界面显示
                phyLayout.setVisibility(View.GONE);//物理模式界面隐藏
                break;
            case 2131297189://定位的当前市
                // Request code 1 is matched in onActivityResult, which restarts the clock when an
                // area comes back. The clock is stopped and the helper instance cleared now, so a
                // cancelled picker leaves the clock stopped until the next location result.
                startActivityForResult(new Intent(getContext(), DjmDzjjyAreaActivity.class), 1);
                stopTimer();
                BirthdayTimeHelper.instance = null;
                break;
            case 2131296697://选择项目
                TalratoSelectDialog.show(getActivity(), this, projectType);
                break;


            case 2131297180://物理启动
                // The host activity is cast to ActivityActionListener, so it must implement that
                // interface. The map markers are hidden and the work layout is brought back.
                hideAllCheckboxes();
                ((ActivityActionListener) getActivity()).openTalratoInquiry();
                phyMode = false;
                workLayout.setVisibility(View.VISIBLE);
                phyLayout.setVisibility(View.GONE);
                break;
            case 2131297182://下一时辰
                // Moves the birthday clock forward two hours, one shichen, so the meridian image
                // turns 30 degrees further, for example from 辰时 at 120 to 巳时 at 150.
                BirthdayTimeHelper helper = BirthdayTimeHelper.create(
                        getActivity().getSharedPreferences("main", Activity.MODE_PRIVATE), getActivity());
                helper.addHours(2);
                helper.refresh();
                //显示当前时间
                tvTime.setText(helper.getTimeText());
                //显示增加2小时后的系统时间
                tvRealTime.setText(helper.getRealTimeText());
                //时辰数字动画
                rotateMeridianByShichen(helper.getShichen());
                break;
            case 2131297929:
                //重新获取时间对象并刷新
                BirthdayTimeHelper.instance = null;
                BirthdayTimeHelper helper2 = BirthdayTimeHelper.create(
                        getActivity().getSharedPreferences("main", Activity.MODE_PRIVATE),getActivity());
                helper2.refresh();
                //显示当前时间
                tvTime.setText(helper2.getTimeText());
                tvRealTime.setText(helper2.getRealTimeText());
                //时辰数字动画
                rotateMeridianByShichen(helper2.getShichen());
                break;
            case 2131297183:
                // Opens the physical panel without changing phyMode, unlike onVerificationResult.
                workLayout.setVisibility(View.GONE);//工作模式界面隐藏
                phyLayout.setVisibility(View.VISIBLE);//物理模式界面显示
                break;
            case 2131297193:

                // shichenDescription is set in initListener and stays null if the birthday could
                // not be parsed.
                showMessagePopup(shichenDescription);
                break;
            default:
                break;
        }
    }

    // 根据时辰旋转经络图
    private void rotateMeridianByShichen(String shichen) {
        // The pivot is the view centre, so the image turns in place; before layout its width and
        // height are 0, which puts the pivot at the corner. Each of the twelve shichen names is 30
        // degrees after the previous one, starting with 子时 at 0, and any other string keeps the
        // current angle.
        ivMeridian.setPivotX(ivMeridian.getWidth() / 2);
        ivMeridian.setPivotY(ivMeridian.getHeight() / 2);
        switch (shichen) {
            case "子时":
                ivMeridian.setRotation(0.0F);
                break;
            case "丑时":
                ivMeridian.setRotation(30.0F);
                break;
            case "寅时":
                ivMeridian.setRotation(60.0F);
                break;
            case "卯时":
                ivMeridian.setRotation(90.0F);
                break;
            case "辰时":
                ivMeridian.setRotation(120.0F);
                break;
            case "巳时":
                ivMeridian.setRotation(150.0F);
                break;
            case "午时":
                ivMeridian.setRotation(180.0F);
                break;
            case "未时":
                ivMeridian.setRotation(210.0F);
                break;
            case "申时":
                ivMeridian.setRotation(240.0F);
                break;
            case "酉时":
                ivMeridian.setRotation(270.0F);
                break;
            case "戌时":
                ivMeridian.setRotation(300.0F);
                break;
            case "亥时":
                ivMeridian.setRotation(330.0F);
                break;
            default:
                break;
        }
    }

    public int getRemainingTime() {
        // Remaining countdown seconds from the controller; the back button finishes the activity
        // only when this is 0 or less.
        return timerController.getRemainingSeconds();

    }

    @Override
    public void onConfirm() {
        // Called when the connect dialog is confirmed; the scan restarts on the current client.
        bleClient.startScan();
    }

    @Override
    public void onVerified(Context context) {
        // Forwards to the base class check, passing on the context it was given.
        checkPermissionsAndVerify(context);
    }

    private boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE both pass, NORMAL and SMALL do
        // not.
        int result = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return result >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected int getLayoutId() {
        return 2131492979;
    }

    /**
     * One waveform per row, indexes 0 to 9; resetTalratoStates clears and refills it, so after
     * each load it holds one entry per row.
     */
    List<DjmDzjjyWareForm> waveForms = new ArrayList<>();
    /**
     * Ten slots from initRecordItems, one per row; attached to recordData in onStop.
     */
    private List<DjmDzjjRecordItem> recordItems = new ArrayList<>();
    /**
     * 1-based channel numbers of non-empty slots, kept sorted. Entries are only added, so it
     * gathers every channel used by any project loaded in this fragment.
     */
    List<Integer> channelList = new ArrayList<>();
    /**
     * Record payload serialised with Gson into operationRecord; each loader sets its project code.
     */
    DjmDzjjRecordData recordData = new DjmDzjjRecordData();


    /**
     * Projects 0 to 15 each map to their own preset arrays in TalratoData and to a record project
     * code equal to the type. Each case points acipoints at the preset, sets the title, lets slot
     * 0 choose the picture before the markers are drawn, and remembers the items. An unknown type
     * only stores projectType and the detail, keeping the previous arrays, and resetTalratoStates
     * then clears every row.
     */
    @Override
    public void onProjectSelected(int projectType, DjmDzjjProjectDetail detail) {
        projectDetail = detail;
        this.projectType = projectType;
        // The project button stops spinning once any project has been chosen.
        ibSelect.clearAnimation();
        switch (projectType) {
            case 0:
                acipoints = TalratoData.acupointsB;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821284));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsB);
                currentTalratoItems = TalratoData.itemsB;
                recordData.setProject(0);
                break;
            case 1:
                acipoints = TalratoData.acupointsC;
                tvProjectSelect.setText(getActivity().getResources().getString(2131820702));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsC);
                currentTalratoItems = TalratoData.itemsC;
                recordData.setProject(1);

                break;
            case 2:
                acipoints = TalratoData.acupointsD;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821776));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsD);
                currentTalratoItems = TalratoData.itemsD;
                recordData.setProject(2);

                break;
            case 3:
                acipoints = TalratoData.acupointsF;
                tvProjectSelect.setText(getActivity().getResources().getString(2131820641));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsF);
                currentTalratoItems = TalratoData.itemsF;
                recordData.setProject(3);

                break;
            case 4:
                acipoints = TalratoData.acupointsG;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821413));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsG);
                currentTalratoItems = TalratoData.itemsG;
                recordData.setProject(4);

                break;
            case 5:
                acipoints = TalratoData.acupointsK;
                tvProjectSelect.setText(getActivity().getResources().getString(2131820627));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsK);
                currentTalratoItems = TalratoData.itemsK;
                recordData.setProject(5);
                break;
            case 6:
                acipoints = TalratoData.acupointsA;
                tvProjectSelect.setText(getActivity().getResources().getString(2131820668));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsA);
                currentTalratoItems = TalratoData.itemsA;
                recordData.setProject(6);
                break;
            case 7:
                acipoints = TalratoData.acupointsM;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821327));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsM);
                currentTalratoItems = TalratoData.itemsM;
                recordData.setProject(7);

                break;
            case 8:
                acipoints = TalratoData.acupointsN;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821113));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsN);
                currentTalratoItems = TalratoData.itemsN;
                recordData.setProject(8);

                break;
            case 9:
                acipoints = TalratoData.acupointsE;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821468));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsE);
                currentTalratoItems = TalratoData.itemsE;
                recordData.setProject(9);

                break;
            case 10:
                acipoints = TalratoData.acupointsH;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821283));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsH);
                currentTalratoItems = TalratoData.itemsH;
                recordData.setProject(10);

                break;
            case 11:
                acipoints = TalratoData.acupointsU;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821282));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsU);
                currentTalratoItems = TalratoData.itemsU;
                recordData.setProject(11);
                break;
            case 12:
                acipoints = TalratoData.acupointsI;
                tvProjectSelect.setText(getActivity().getResources().getString(2131820653));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsI);
                currentTalratoItems = TalratoData.itemsI;
                recordData.setProject(12);

                break;
            case 13:
                acipoints = TalratoData.acupointsJ;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821112));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsJ);
                currentTalratoItems = TalratoData.itemsJ;
                recordData.setProject(13);

                break;
            case 14:
                acipoints = TalratoData.acupointsO;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821351));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsO);
                currentTalratoItems = TalratoData.itemsO;
                recordData.setProject(14);

                break;
            case 15:
                acipoints = TalratoData.acupointsL;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821429));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsL);
                currentTalratoItems = TalratoData.itemsL;
                recordData.setProject(15);

                break;
            default:
                break;
        }
        resetTalratoStates();
    }

    /**
     * INVISIBLE keeps each marker's space in the layout, so the visible ones do not shift.
     */
    private void hideAllCheckboxes() {
        for (int i = 0; i < cbTalrato.size(); i++) {
            cbTalrato.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marker labels follow the item index: indexes 0–4 become A1–A5 and 5–9 become B1–B5, so index
     * 7 is labelled B3. Only items on the picture named by currentImgUrlPosition are shown, and
     * each item id must resolve to a CheckBox in rootView.
     */
    private void showTalratoItems(DjmDzzjyTalratoItem[] items) {
        talratoItems = items;
        hideAllCheckboxes();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getImgUrlPosition() == currentImgUrlPosition) {
                ((CheckBox) rootView.findViewById(items[i].getId())).setVisibility(View.VISIBLE);
                if (i < 5) {
                    ((CheckBox) rootView.findViewById(items[i].getId())).setText("A" + (i + 1));
                } else {
                    ((CheckBox) rootView.findViewById(items[i].getId())).setText("B" + (i - 5 + 1));
                }
                Logger.logDebug("test", "------------------i--------------" + i);
            }
        }
    }

    /**
     * Rebuilds the ten slot rows for the active acipoints array, which must hold at least as many
     * entries as tvTalratoName. A name of -1 marks an empty slot, whose row is cleared and
     * disabled. selectedIndex ends at the first non-empty slot, or at -1 if every slot is empty.
     */
    private void resetTalratoStates() {
        waveForms.clear();
        selectedIndex = -1;
        for (int i = 0; i < tvTalratoName.size(); i++) {
            if (acipoints[i].getName() == -1) {
                tvTalratoName.get(i).setText("");
                tvTalratoToggleButtons.get(i).setChecked(false);
                tvTalratoToggleButtons.get(i).setEnabled(false);
                cbTalratoLeft.get(i).setEnabled(false);
                tvTalratoName.get(i).setClickable(false);
            } else {
                if (selectedIndex == -1) {
                    selectedIndex = i;
                }
                // channelList gets the 1-based number of each non-empty slot; slots 0 and 3 add 1
                // and 4.
                if (!channelList.contains(i + 1)) {
                    channelList.add(i + 1);
                    Collections.sort(channelList);
                }
                // getName holds a string resource id, resolved through the activity's resources.
                tvTalratoName.get(i).setText(getActivity().getResources().getString(acipoints[i].getName()));
                tvTalratoToggleButtons.get(i).setChecked(false);
                tvTalratoToggleButtons.get(i).setEnabled(true);
                cbTalratoLeft.get(i).setEnabled(true);
                tvTalratoName.get(i).setClickable(true);
            }
            // Every slot, empty or not, has its name stored in its record item, so empty slots
            // carry -1.
            recordItems.get(i).setTalrato(acipoints[i].getName());
            cbTalratoLeft.get(i).setChecked(false);
            // Live values restart at stall 1 and strength 0 for every slot.
            acipoints[i].setStall(1);
            acipoints[i].setStrength(0);
            tvTalratoStall.get(i).setText("1");
            tvTalratoStrength.get(i).setText("1");
            tvStrength.setText("1" + "%");
            tvStall.setText("1" + "");
            tvLabelStall.setText(2131821248);
            tvLabelStrength.setText(this.getActivity().getResources().getString(2131821729));
            // The list was cleared above, so entry i is the one created in this pass; each starts
            // at 0 and is then set to 4.
            waveForms.add(new DjmDzjjyWareForm(0));
            waveForms.get(i).setWaveForm(4);
        }
    }

    @Override
    public void initData() {
        // Binds click listeners, creates timerController and registers this fragment with
        // RenewManager, ConfirmDialog and DjmDzzjyMainActivity through their static setters. Any
        // callback that uses the controller before this method has run finds it null.
        super.initData();
        //启动物理层按钮
        djm_main_dzjjy_work_btn_startPhy.setOnClickListener(this);
        timerController = new PhyController(this);
        //返回工作模式按钮
        btnPhyBack.setOnClickListener(this);
        //选择项目按钮
        layoutSelect.setOnClickListener(this);
        //下一时辰按钮
        btnNextHour.setOnClickListener(this);
        //强度减一
        ibStrengthReduce.setOnClickListener(this);
        //强度加一
        ibStrengthAdd.setOnClickListener(this);
        //档位减一
        ibStallReduce.setOnClickListener(this);
        //档位加一
        ibStallAdd.setOnClickListener(this);
        //工作模式返回键
        ibWorlBack.setOnClickListener(this);
        //定位的当前市
        tvAddress.setOnClickListener(this);
        //反转按钮
        mCbStart.setOnCheckedChangeListener(this);
        //理疗方案按钮
        btnPhyScheme.setOnClickListener(this);
        //穴位地图按钮
        btnTalratoMap.setOnClickListener(this);
        //症状总览按钮
        btnSummaryOfSymptoms.setOnClickListener(this);
        RenewManager.getInstance().setCallback(this);
        ConfirmDialog.setOnConnectListener(this);
        DjmDzzjyMainActivity.setResultCallback(this);
        djm_dzjjy_phy_talrato_tv_name_a1.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_a2.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_a3.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_a4.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_a5.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_b1.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_b2.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_b3.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_b4.setOnClickListener(this);
        djm_dzjjy_phy_talrato_tv_name_b5.setOnClickListener(this);
        ib_djm_fragment_dzzjy_work_reset.setOnClickListener(this);
        djm_main_dzzjy_work_tv_miaoshu_text.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Large screens get 20 sp text and 280 or 300 pixel buttons, other screens 14 sp and 200
        // pixels. The casts require the four step buttons to sit in a RelativeLayout and the start
        // box in a LinearLayout. The markers get 90 by 90 in both cases.
        super.initView();
        if (isLargeScreen(getActivity())) {

            djm_main_dzzjy_work_tv_time_text.setTextSize(20);
            djm_main_dzzjy_work_tv_real_time_text.setTextSize(20);
            tvTime.setTextSize(20);
            tvRealTime.setTextSize(20);
            tvAddress.setTextSize(20);
            djm_main_dzzjy_work_tv_city.setTextSize(20);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ibStrengthReduce.getLayoutParams();
            layoutParams.width = 280;
            layoutParams.height = 280;
            ibStrengthReduce.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ibStrengthAdd.getLayoutParams();
            layoutParams1.width = 280;
            layoutParams1.height = 280;
            ibStrengthAdd.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ibStallReduce.getLayoutParams();
            layoutParams2.width = 280;
            layoutParams2.height = 280;
            ibStallReduce.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ibStallAdd.getLayoutParams();
            layoutParams3.width = 280;
            layoutParams3.height = 280;
            ibStallAdd.setLayoutParams(layoutParams3);

            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) mCbStart.getLayoutParams();
            layoutParams4.width = 300;
            layoutParams4.height = 300;
            mCbStart.setLayoutParams(layoutParams4);

            setCheckBoxSize(90,90);
        }else {
            djm_main_dzzjy_work_tv_time_text.setTextSize(14);
            djm_main_dzzjy_work_tv_real_time_text.setTextSize(14);
            tvTime.setTextSize(14);
            tvRealTime.setTextSize(14);
            tvAddress.setTextSize(14);
            djm_main_dzzjy_work_tv_city.setTextSize(14);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ibStrengthReduce.getLayoutParams();
            layoutParams.width = 200;
            layoutParams.height = 200;
            ibStrengthReduce.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ibStrengthAdd.getLayoutParams();
            layoutParams1.width = 200;
            layoutParams1.height = 200;
            ibStrengthAdd.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ibStallReduce.getLayoutParams();
            layoutParams2.width = 200;
            layoutParams2.height = 200;
            ibStallReduce.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ibStallAdd.getLayoutParams();
            layoutParams3.width = 200;
            layoutParams3.height = 200;
            ibStallAdd.setLayoutParams(layoutParams3);
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) mCbStart.getLayoutParams();
            layoutParams4.width = 200;
            layoutParams4.height = 200;
            mCbStart.setLayoutParams(layoutParams4);

            setCheckBoxSize(90,90);
        }

    }

    private void setCheckBoxSize(int width,int height){

        // Each marker's parent must be a PercentRelativeLayout for this cast to hold.
        for (int i = 0; i < cbTalrato.size(); i++) {
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) cbTalrato.get(i).getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            cbTalrato.get(i).setLayoutParams(layoutParams);
        }

    }

    private void showMessagePopup(String messageText) {
        // The popup fills the screen and shows the given text. Its back button dismisses
        // popupWindow, which the builder chain has assigned to this popup before any click can
        // arrive.
        View popupView = LayoutInflater.from(getActivity()).inflate(2131493142, null);
        TextView tvMessage = popupView.findViewById(2131298260);
        tvMessage.setText(messageText);
        ImageButton ibBack = popupView.findViewById(2131297023);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new TalratoPopup.Builder(getActivity())
                .setContentView(popupView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    @Override
    public void onLocated() {
        // Refreshes the birthday clock, turns the meridian image to the current shichen and shows
        // the time.
        if (getActivity() != null) {
            BirthdayTimeHelper helper = BirthdayTimeHelper.create(
                    getActivity().getSharedPreferences("main", Activity.MODE_PRIVATE), getContext());
            helper.refresh();
            rotateMeridianByShichen(helper.getShichen());
            tvTime.setText(helper.getTimeText());
        }
        // The clock starts at a location fix. Timer.schedule throws if the same task is already
        // scheduled, so a fresh pair is built each time.
        if (getActivity() != null) {
            stopTimer();
            startTimer();
        }
    }

    /**
     * Shown by the popup behind the description label; null until initListener has parsed the
     * birthday.
     */
    String shichenDescription;//时辰描述，弹出窗口用

    @Override
    public void initListener() {
        // Reads four intent extras: "date" for display, "date_cal" as the yyyy-MM-dd birthday,
        // "time" whose first character is looked up in BaziCalculator.ZHI, and "time_cal" as
        // gender, 1 if absent. The branch at index k becomes hour 2k, so index 4 gives 08:00. A
        // first character missing from ZHI gives index -1 and hour -2, which the lenient Calendar
        // turns into 22:00 of the day before.
        super.initListener();
        //获取Intent传入参数
        String date = getActivity().getIntent().getStringExtra("date");
        String birthday = getActivity().getIntent().getStringExtra("date_cal");
        String shichen = getActivity().getIntent().getStringExtra("time");
        int gender = getActivity().getIntent().getIntExtra("time_cal", 1);
        //命盘的生辰八字时间格式转换
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(birthday));
            calendar.set(Calendar.HOUR_OF_DAY, Arrays.asList(BaziCalculator.ZHI).indexOf(shichen.substring(0, 1)) * 2);
            BaziCalculator baziCalculator = new BaziCalculator(calendar, getActivity());
            //获取八字
            djm_fragment_dzzjy_birthday_tv_bazi.setText(baziCalculator.getBaziText(gender));
            //获取五行
            djm_fragment_dzzjy_birthday_tv_wuxing_text.setText(baziCalculator.getWuxingText());
            // Everything from here on, including shichenIndex, is set only when the date parsed; a
            // ParseException leaves these labels untouched and shichenIndex at 0.
            baziCalculator.calculate();
            djm_main_dzzjy_work_tv_scbz_text.setText(baziCalculator.getScbzText());
            tv_djm_fragment_dzzjy_birthday_miaoshu.setText("你的生辰为公元"+date+"，"
            +"年干支为"+baziCalculator.getYearPillar()+"," +"本命元神为"+baziCalculator.getYuanShen()
            +"，"+"出生于"+baziCalculator.getMonth()+"月。");
            //时辰描述
            shichenDescription = baziCalculator.getShichenDescription();
            djm_main_dzzjy_work_tv_miaoshu_text.setText(baziCalculator.getShichenDescription());
            // This index picks the preset in loadProjectByOrder.
            shichenIndex = baziCalculator.getShichenIndex();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ToastUtil.showToastFresh(getActivity(),date+"------------------"+shichen);
        // The point lists and record items are created before loadProjectByOrder, because
        // resetTalratoStates writes into recordItems.
        stallPoints = new ArrayList<>();
        strengthPoints = new ArrayList<>();
        initRecordItems();
        loadProjectByOrder();
        initBirthdayDefaults();
    }

    int shichenIndex;
    /**
     * Loads the preset for shichenIndex 1 to 5, arrays P to T in TalratoData, each recorded as
     * project 17 under the same title. projectType -3 passes the start box's project guard. Any
     * other index leaves the detail and arrays as they were before resetTalratoStates runs.
     */
    private void loadProjectByOrder() {
        //防止和选择项目冲突
        projectType = -3;
        switch (shichenIndex) {
            case 1:
                projectDetail = TalratoData.detailP;
                acipoints = TalratoData.acupointsP;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821561));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsP);
                currentTalratoItems = TalratoData.itemsP;
                recordData.setProject(17);
                break;
            case 2:
                projectDetail = TalratoData.detailQ;
                acipoints = TalratoData.acupointsQ;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821561));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsQ);
                currentTalratoItems = TalratoData.itemsQ;
                recordData.setProject(17);
                break;
            case 3:
                projectDetail = TalratoData.detailR;
                acipoints = TalratoData.acupointsR;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821561));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsR);
                currentTalratoItems = TalratoData.itemsR;
                recordData.setProject(17);
                break;
            case 4:
                projectDetail = TalratoData.detailS;
                acipoints = TalratoData.acupointsS;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821561));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsS);
                currentTalratoItems = TalratoData.itemsS;
                recordData.setProject(17);
                break;
            case 5:
                projectDetail = TalratoData.detailT;
                acipoints = TalratoData.acupointsT;
                tvProjectSelect.setText(getActivity().getResources().getString(2131821561));
                checkAupointCheckboxState(0, true);
                showTalratoItems(TalratoData.itemsT);
                currentTalratoItems = TalratoData.itemsT;
                recordData.setProject(17);
                break;
            default:
                break;
        }

        resetTalratoStates();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logTagged("onresume----------------------------");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (treatmentRunning) {
            // During a treatment the remaining time is sent to the device as hours, minutes and
            // seconds before pausing, so 3725 seconds gives 1, 2 and 5. The write goes straight to
            // the client.
            int hour = timerController.getRemainingSeconds() / 3600;

            int minute = (timerController.getRemainingSeconds() - hour * 3600) / 60;

            int second = timerController.getRemainingSeconds() - hour * 3600 - minute * 60;
            bleClient.writeData(BleTimeCommand.build(hour, minute, second));
            Logger.logDebug("test",timerController.getRemainingSeconds() + "--------------------order_time------------");
        }

    }

    @Override
    public void onStop() {
        // Adds a last point pair for every switched-on row, then attaches the record items and
        // channel list to recordData. The client is closed only when the activity is finishing, so
        // a plain stop keeps the connection.
        super.onStop();
        if (getActivity() != null) {
            saveRecordPoints();
            recordData.setDzjjRecordItemList(recordItems);
            recordData.setList_channel(channelList);
            if (getActivity().isFinishing()) {
                try {
                    if (bleClient != null) {
                        bleClient.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The controller is released before the view goes, if initData created it.
        if (timerController != null) {
            timerController.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A final sync writes the elapsed time and the current recordData JSON. The static helper
        // instance is cleared, the clock cancelled and the connect dialog closed; any exception is
        // logged so super.onDestroy still runs.
        try {
            if (operationRecord != null) {
                operationRecord.setTime(elapsedSeconds + "");
                operationRecord.setRecord(new Gson().toJson(recordData));
                RecordSync.syncRecord(getContext(), operationRecord);
                Logger.logDebug("test", "record----" + recordItems.toString());
            }
            BirthdayTimeHelper.instance = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            ConfirmDialog.dismissCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the area picker's request code 1 with data is handled: the chosen area is shown and
        // the clock, stopped when the picker opened, is rebuilt and started.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            String area = data.getStringExtra("area");
            tvAddress.setText(area);
            startTimer();
        }
    }

    private void startTimer() {
        // Creates whichever of timer and task is missing and runs the task now and then every 1000
        // ms. Callers must have run stopTimer since the last schedule; onLocated does so directly,
        // and the area result relies on the stop done when the picker opened.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(0);
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTimer() {
        // Both are cancelled and nulled, which lets startTimer build a usable pair next time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * One point pair per checked channel, written for that channel's slot at elapsedSeconds.
     */
    private void saveRecordPoints() {
        for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
            if (tvTalratoToggleButtons.get(i).isChecked()) {
                strengthPoints.add(new Points(elapsedSeconds, acipoints[i].getStrength()));
                recordItems.get(i).getList_strength().add(new Points(elapsedSeconds, acipoints[i].getStrength()));
                stallPoints.add(new Points(elapsedSeconds, acipoints[i].getStall()));
                recordItems.get(i).getList_stall().add(new Points(elapsedSeconds, acipoints[i].getStall()));
            }
        }
    }
}
