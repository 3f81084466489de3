/*
 * Runs a screen with two panels. The work panel shows time readings built by BirthdayTimeHelper.
 * The phy panel has up to ten talrato rows, A1 to A5 and B1 to B5, each with a stall, a strength,
 * a waveform and an output toggle. Picking a project in onProjectSelected or onResult points
 * acupoints and talratoItems at shared TalratoData arrays, and resetAcupoints then puts every row
 * back to its defaults. The switch button queues waveform, strength and switch-on packets for each
 * toggled row on one sender thread, starts phyController, and keeps one switch-off packet per row
 * to replay when the session ends. Each non-negative onProgress value counts a tick that times the
 * record, and Bluetooth notifications are cut into frames at "55AA" and dispatched back into
 * onDataReceived.
 */
package com.dj.djmclient.ui.dzzjy.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import app.talrato.TalratoData;
import app.talrato.TalratoEntry;
import app.callback.ActivityCallback;
import app.command.Command;
import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;
import app.ble.BleCallback;
import app.ble.DataPacket;
import app.timer.PhyController;
import app.phy.TalratoDetailNavigator;
import app.phy.TalratoSelectDialog;
import app.phy.WaveFormDialog;
import app.storage.RecordSync;
import app.helper.ActivityActionListener;
import app.helper.BirthdayTimeHelper;
import app.helper.BleCommandBuilder;
import app.util.DurationFormatter;
import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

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
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.activity.DjmBluetoothActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is itself the listener for many sources. initListener and lazyLoad register it with
 * the confirm dialog, RenewManager, LocationHelper and the host activity. The talrato and waveform
 * dialogs receive it as an argument when they are shown, and DataPacket.dispatch receives it with
 * every frame.
 */
public class DjmDzzjyWorkFragment extends BaseDjmFragment
        implements View.OnClickListener, TalratoSelectDialog.ProjectSelectListener,
        ActivityCallback, WaveFormDialog.WaveFormListener, RenewManager.VerifyCallback,
        ConfirmDialog.OnConfirmListener, LocationHelper.LocationCallback, BleCallback,
        DjmDzzjyMainActivity.ResultCallback {

    /**
     * workLayout and phyLayout are the two panels. Every path that switches panels shows one and
     * hides the other, and most of those paths also set phyShown to match.
     */
    @BindView(2131297187)
    ConstraintLayout workLayout;
    @BindView(2131297188)
    LinearLayout phyLayout;
    @BindView(2131296687)
    ImageButton btnPhyBack;
    /**
     * Start and stop button of the phy panel. Its background is set to one drawable when a session
     * starts, and to another whenever phyRunning goes false or the timer reaches zero.
     */
    @BindView(2131296696)
    ImageButton djm_dzjjy_phy_ib_switch;

    @BindView(2131297202)
    TextView djm_main_dzzjy_work_tv_ziwuliuzhu_text;
    @BindView(2131297192)
    TextView djm_main_dzzjy_work_tv_lingguibafa_text;
    @BindView(2131297200)
    TextView djm_main_dzzjy_work_tv_time_text;
    @BindView(2131297195)
    TextView djm_main_dzzjy_work_tv_real_time_text;
    @BindView(2131297190)
    TextView djm_main_dzzjy_work_tv_city;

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


    @BindView(2131297929)
    ImageButton ib_djm_fragment_dzzjy_work_reset;
    @BindView(2131298265)
    TextView tv_djm_fragment_dzzjy_work_suntime;
    @BindView(2131298266)
    TextView tv_djm_fragment_dzzjy_work_time;

    @BindView(2131297183)
    Button btnStartPhy;
    @BindView(2131296625)
    ImageView ivTalrato;
    /**
     * Row selector checkboxes, indexed 0 to 9 in row order. The checked one names currentChannel,
     * which the stall and strength plus and minus buttons act on.
     */
    @BindViews({2131296615, 2131296616, 2131296617, 2131296618, 2131296619, 2131296620, 2131296621, 2131296622,
            2131296623, 2131296624})
    List<CheckBox> cbTalratoLeft;

    /**
     * Per-row layouts that are visible only while that row's selector checkbox is checked.
     */
    @BindViews({2131296626, 2131296627, 2131296628, 2131296629, 2131296630, 2131296631, 2131296632, 2131296633,
            2131296634, 2131296635})
    List<View> layoutTalratoGone;

    /**
     * Same ids as the ten single name fields a1 to b5, bound a second time as a list so that rows
     * can be handled by index.
     */
    @BindViews({2131296646, 2131296647, 2131296648, 2131296649, 2131296650, 2131296651, 2131296652, 2131296653,
            2131296654, 2131296655})
    List<TextView> tvTalratoName;

    /**
     * Stall text per row. tvTalratoStrength below holds the strength texts, and each plus or minus
     * press writes the newly stored value into the matching text.
     */
    @BindViews({2131296656, 2131296657, 2131296658, 2131296659, 2131296660, 2131296661, 2131296662, 2131296663,
            2131296664, 2131296665})
    List<TextView> tvTalratoStall;

    @BindViews({2131296666, 2131296667, 2131296668, 2131296669, 2131296670, 2131296671, 2131296672, 2131296673,
            2131296674, 2131296675})
    List<TextView> tvTalratoStrength;

    /**
     * Per-row output toggles. A session starts only if at least one is on, and turning the last
     * one off during a session stops it in stopChannelOutput.
     */
    @BindViews({2131296636, 2131296637, 2131296638, 2131296639, 2131296640, 2131296641, 2131296642, 2131296643,
            2131296644, 2131296645})
    List<ToggleButton> tvTalratoToggleButtons;

    @BindView(2131296718)
    TextView tvProjectSelect;
    @BindView(2131296719)
    TextView tvStall;
    @BindView(2131296720)
    TextView tvStrength;
    @BindView(2131296716)
    TextView tvLabelStall;
    @BindView(2131296717)
    TextView tvLabelStrength;
    @BindView(2131297189)
    TextView tvAddress;//地址
    @BindView(2131297191)
    TextView tvLingguibafa;//灵龟八法
    @BindView(2131297201)
    TextView tvZiwuliuzhu;
    @BindView(2131297199)
    TextView tvTime;
    @BindView(2131297194)//真实时间
            TextView tvRealTime;
    /**
     * Remaining time is shown both here and in tvOrderTime, and setRemainingTime and onProgress
     * always set the two together.
     */
    @BindView(2131297196)
    TextView tvRemainingTime;//剩余时间
    @BindView(2131296721)
    TextView tvOrderTime;//下单时间

    @BindView(2131297180)//穴位查询
            Button btnTalratoInquiry;
    @BindView(2131297181)//生辰八字
            Button btnBirthday;
    @BindView(2131297185)
    ImageView ivMeridian;
    @BindView(2131297182)
    Button btnNextHour;

    @BindView(2131296691)
    ImageButton ibSelect;
    @BindView(2131296697)
    LinearLayout layoutSelect;

    @BindView(2131296688)
    TextView btnPhyScheme;
    @BindView(2131296686)
    TextView btnTalratoMap;
    @BindView(2131296689)
    TextView btnSummaryOfSymptoms;

    @BindView(2131296692)
    ImageButton ibStallAdd;
    @BindView(2131296693)
    ImageButton ibStallReduce;
    @BindView(2131296694)
    ImageButton ibStrengthAdd;
    @BindView(2131296695)
    ImageButton ibStrengthReduce;
    @BindView(2131297186)
    ImageButton ibWorlBack;

    /**
     * Created in initListener with this fragment as its argument, so initListener must run before
     * any method that touches it. start, stop, refresh, setRemaining, isReady and release are all
     * called from this class.
     */
    private PhyController phyController;
    /**
     * Static, so one client outlives fragment instances. connectBle closes and replaces it, and
     * onStop closes it only when the activity is finishing.
     */
    public static BleClient bleClient;

    /**
     * The set last passed to showAcupoints. syncChannelCheckbox redraws the markers from it on
     * every toggle change.
     */
    DjmDzzjyTalratoItem[] pendingTalratoItems;
    /**
     * Handed to TalratoDetailNavigator. It stays null until a project is loaded, and the name taps
     * do nothing while it is null.
     */
    private DjmDzzjyTalratoItem[] talratoItems;
    DjmDzjjProjectDetail projectDetail = null;

    /**
     * Indexed by row 0 to 9, and it points at a shared TalratoData array. Stall, strength and id
     * changes made here therefore land in that shared array itself. resetAcupoints reads ten
     * entries, so the array needs at least ten.
     */
    private DjmDzjjyAcipoint[] acupoints;

    /**
     * Stays null until a session start finds record_isupload set to "false". Later starts in the
     * same order reuse this entry.
     */
    DjmOperationRecord recordEntry;
    /**
     * Rebuilt by resetAcupoints to ten entries, each set to 4. Values are zero-based and go out as
     * value + 1, so the default 4 is sent to the device as 5.
     */
    List<DjmDzjjyWareForm> waveForms = new ArrayList<>();

    /**
     * Static reference to the latest fragment, set in initListener.
     */
    public static DjmDzzjyWorkFragment instance;

    private Calendar calendar = new GregorianCalendar();

    /**
     * Lets onEventMainThread call connectBle only for the first event this fragment receives.
     */
    boolean eventLoaded = false;

    /**
     * Fragment left after the last "55AA" in the previous notification. onResponse joins it with
     * the start of the next notification.
     */
    String receivedBuffer = "";
    boolean timedOut = false;

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread whoever posts. What
     * 0 refreshes the time texts and is posted by onProgress for every value. What 4100 may query
     * the device, and other values do nothing.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 0) {
                try {
                    // Any failure here is swallowed by the empty catch, for example getActivity
                    // returning null after the fragment is detached, so a timer message cannot end
                    // the screen.
                    BirthdayTimeHelper helper = BirthdayTimeHelper.create(getActivity().getSharedPreferences("main", Context.MODE_PRIVATE), getContext());
                    helper.setMode(1);
                    helper.refresh();
                    tvTime.setText(helper.getTimeText());
                    tvRealTime.setText(helper.getRealTimeText());
                    tv_djm_fragment_dzzjy_work_suntime.setText(helper.getSunTimeText());
                    tv_djm_fragment_dzzjy_work_time.setText(helper.getTimeLabel());
                } catch (Exception e) {
                }
            } else {
                try {
                    // QUERY goes out only while no software_version is stored. onDataReceived
                    // stores it when address "18" answers, and onDisconnect clears it so the next
                    // connection asks again.
                    if (what == 4100 && TextUtils.isEmpty(PrefsStore.getString2("software_version"))) {
                        sendData(Command.QUERY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Status 0 starts a fresh order of 1800 seconds, which is half an hour, and marks the record
     * as not uploaded. Any other status, such as the 1 passed from onActivityResult, keeps the
     * stored remaining time. Both paths reset the tick counter and open the phy panel.
     */
    @Override
    protected void onVerificationResult(int status) {
        super.onVerificationResult(status);
        if (status == 0) {
            PrefsStore.putString("remaining_time", "1800");
            // remaining_time must hold a decimal integer string, because parseInt throws on
            // anything else and nothing here catches it.
            setRemainingTime(Integer.parseInt(PrefsStore.getString2("remaining_time")));
            PrefsStore.putString("record_isupload", "false");
        } else {
            setRemainingTime(Integer.parseInt(PrefsStore.getString2("remaining_time")));
        }

        // Restarting the count at zero makes the record time and every curve x value count from
        // the start of this order.
        onDeviceContext = 0;
        phyShown = true;
        // Set again after the branch so that the next start creates and uploads a new record, even
        // after status 1.
        PrefsStore.putString("record_isupload",  "false");
        workLayout.setVisibility(View.GONE);
        phyLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Gives the seconds to phyController and shows them in both time texts. For example, 1800 is
     * pushed to the controller, refreshed, and formatted by formatHhMmSs twice.
     */
    public void setRemainingTime(int time) {
        Logger.logDebug("test",time+"-------------------time");
        phyController.setRemaining(time);
        phyController.refresh();
        tvOrderTime.setText(DurationFormatter.formatHhMmSs(time));
        tvRemainingTime.setText(DurationFormatter.formatHhMmSs(time));
    }

    /**
     * True from onConnected until onDisconnect. sendChannelState writes to the device only while
     * this flag is true.
     */
    private boolean connected;

    @Override
    protected int getLayoutId() {
        return 2131492981;
    }

    /**
     * One worker thread, so packets leave in the order sendData was called. onDestroy shuts it
     * down: work already queued still runs, but new submissions are refused.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    /**
     * Each packet is queued to one background thread and written in call order, so the caller
     * never waits for the BLE write.
     */
    public synchronized void sendData(final byte[] bytes) {
        // The catch covers the RejectedExecutionException thrown when sendData is called after
        // onDestroy has shut the executor down.
        try {
            sendExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    sendBytes(bytes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void sendBytes(final byte[] bytes) {
        try {
            // The 20 ms pause spaces the writes apart. With three rows on, a start queues nine
            // packets, three per row, so the last write happens at least 180 ms after the first
            // packet is queued.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // Checked because the client is static and is created only in connectBle. Packets
            // handled before that are dropped without a write.
            if (bleClient != null) {
                bleClient.writeData(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The last value passed to onProgress.
     */
    int remainingSeconds;

    /**
     * Each call carries one timer value in seconds. UI work goes through runOnUiThread and the
     * handler, so the method works from any thread. A negative value ends counting and syncs the
     * record instead.
     */
    @Override
    public void onProgress(final int seconds) {
        remainingSeconds = seconds;
        handler.sendEmptyMessage(0);


        // A non-negative value counts one tick. Every 20th tick, for example ticks 20, 40 and 60,
        // saves recordEntry locally with the tick count as its time.
        if (seconds >= 0) {
            onDeviceContext = onDeviceContext + 1;
            if (onDeviceContext % 20 == 0) {
                if (recordEntry != null) {
                    recordEntry.setTime(String.valueOf(onDeviceContext));
                    RecordSync.saveLocalRecord(getContext(), recordEntry);
                }
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only zero reaches this branch, because negative values never get here. Zero
                    // ends the session: the button is reset, the controller stopped, and each
                    // stored switch-off packet queued in row order.
                    if (seconds <= 0) {
                        djm_dzjjy_phy_ib_switch.setBackgroundResource(2131231156);
                        tvOrderTime.setText(DurationFormatter.formatHhMmSs(seconds));
                        tvRemainingTime.setText(DurationFormatter.formatHhMmSs(seconds));
                        ToastUtil.showToastFresh(getContext(), getString(2131821237));
                        phyRunning = false;
                        phyController.stop();
                        for (int i = 0; i < pendingPackets.size(); i++) {
                            sendData(pendingPackets.get(i));
                        }
                    } else {
                        tvOrderTime.setText(DurationFormatter.formatHhMmSs(seconds));
                        tvRemainingTime.setText(DurationFormatter.formatHhMmSs(seconds));
                    }
                }
            });
        } else {
            // A negative value sends the final tick count through syncRecord rather than through a
            // local save.
            if (recordEntry != null) {
                recordEntry.setTime(String.valueOf(onDeviceContext));
                RecordSync.syncRecord(getContext(), recordEntry);
            }
        }
    }

    /**
     * Public way back to the work panel. It clears phyShown, which isPhyRunning reports.
     */
    public void showWorkView() {
        workLayout.setVisibility(View.VISIBLE);
        phyLayout.setVisibility(View.GONE);
        phyShown = false;
    }


    /**
     * True while the phy panel is shown. isPhyRunning returns this flag, not phyRunning.
     */
    public boolean phyShown = false;

    /**
     * Starts a scan on the current static client, and does nothing before connectBle has made one.
     */
    public void startBleScan() {
        if (bleClient != null) {
            bleClient.startScan();
        }
    }

    /**
     * Switch-off packets, one per row turned on at the last start. They are replayed on stop, when
     * the timer reaches zero, and when the fragment is hidden.
     */
    ArrayList<byte[]> pendingPackets = new ArrayList<>();
    /**
     * True from a start until a stop. The plus, minus and waveform changes write to the device
     * live only while it is true.
     */
    boolean phyRunning = false;

    /**
     * channel is zero-based. For example, channel 2 with waveform 3 is stored as 3 and, during a
     * session, written to the address for channel 3 with value 4.
     */
    @Override
    public void onWaveFormSelected(int channel, int waveForm) {
        Logger.logDebug("保存波形设置", "第" + channel + "个通道,选择第" + waveForm + "个波形");
        waveForms.get(channel).setWaveForm(waveForm);
        if (phyRunning) {
            // Written straight through bleClient on the caller's thread, skipping the sender queue
            // and its 20 ms pause.
            bleClient.writeData(BleCommandBuilder.waveFormCommand(BleCommandBuilder.channelAddress(channel + 1), waveForm + 1));
        }
    }

    /**
     * Receives each frame that onResponse passes to DataPacket.dispatch. Only address "18" is
     * handled: its content is read as an integer and divided by 10.0, so "23" is stored as "2.3".
     */
    @Override
    public void onDataReceived(DataPacket packet) {
        if (packet != null) {
            String dataAddress = packet.getAddress();
            String dataContent = packet.getContent();
            Logger.logDebug("test", "dataAddress--------------" + dataAddress
                    + "---------dataContent------------" + dataContent);

            if (dataAddress.equals("18")) {
                try {
                    // Content that is not a decimal integer throws before putString. The exception
                    // is caught below and the stored version stays as it was.
                    PrefsStore.putString("software_version", String.valueOf(Integer.parseInt(dataContent) / 10.0));
                    if (DjmAboutActivity.instance != null) {
                        // Lets the about screen refresh, but only while its static instance
                        // exists.
                        DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sets up the phy panel when it loads. It underlines the tappable texts, spins ibSelect until
     * a project is chosen, shows the default strength and stall, and then connects.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void lazyLoad() {

        Logger.logTagged("lazylo----------------------------------------");
        // Registered before connectBle, because onConnected starts location and the result comes
        // back through onLocated.
        LocationHelper.setCallback(this);

        tvZiwuliuzhu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLingguibafa.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        // Each of the ten name texts opens the detail view for its own row when tapped; see
        // onClick.
        tvTalratoName.get(0).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(1).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(2).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(3).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(4).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(5).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(6).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(7).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(8).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTalratoName.get(9).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The animation runs with a linear interpolator and stays on ibSelect until
        // onProjectSelected calls clearAnimation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), 2130771996);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        ibSelect.startAnimation(animation);

        // Defaults shown before any row is selected. resetAcupoints later writes the same texts.
        tvStrength.setText("1%");
        tvStall.setText("1");

        try {
            connectBle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 连接蓝牙
     */
    private void connectBle() {
        // A new client is created and stored in the static field, closing and replacing any
        // earlier one. The scan starts at the end of this method, after the listener is in place.
        try {
            // The previous client is closed before it is replaced. A failure to close is printed
            // and a new client is made anyway.
            if (bleClient != null) {
                bleClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bleClient = new BleClient();
        bleClient.init(getActivity());

        // The name to look for comes from the stored device_code, and "P6" is set as a second
        // name. initUUID is called only after both names are set.
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.setScondBluetoothName("P6");
        bleClient.initUUID();


        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // Dismisses the connect dialog and stores the device address with colons removed
                // and in upper case, so six colon-separated pairs become twelve characters. Other
                // open screens are told through their static handlers, each only when its instance
                // exists.
                ConfirmDialog.dismissCurrent();
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                Logger.logDebug("test", "DEVICE_ID------------------" + PrefsStore.getString2("device_id"));
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
                }

                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524289);
                }

                // Location starts only once a connection exists, and its answer reaches onLocated.
                LocationHelper.startLocation(getActivity());
                ToastUtil.showToastFresh(getContext(), getString(2131820547));
                connected = true;
                if (DjmBluetoothActivity.instance != null)
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(393222);
                // Asks for the software version at once. The answer arrives through onResponse and
                // onDataReceived.
                sendData(Command.QUERY);

            }

            @Override
            public void onDisconnect() {
                // Clears device_id, device_shop_name and software_version, shows the connect
                // dialog if the fragment is attached, and stops a running session.
                PrefsStore.putString("device_id", "");
                PrefsStore.putString("device_shop_name", "");
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
                PrefsStore.putString("software_version", "");
                connected = false;
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
                }

                if (DjmSetFragment.instance != null) {
                    DjmSetFragment.instance.handler.sendEmptyMessage(524290);
                }
                djm_dzjjy_phy_ib_switch.setBackgroundResource(2131231156);
                ToastUtil.showToastFresh(getContext(), getString(2131820549));
                phyRunning = false;
                phyController.stop();
                if (DjmBluetoothActivity.instance != null)
                    DjmBluetoothActivity.instance.handler.sendEmptyMessage(393220);
            }

            // Each notification becomes hex text with spaces removed and is split on the frame
            // header "55AA". Java's split keeps a leading empty part, so a notification that
            // begins with a header gives an empty first part. A notification that is only a header
            // gives no parts at all and is skipped.
            @Override
            public void onResponse(byte[] bytes) {

                String dataStr = HexUtil.bytesToHex(bytes).trim();
                Logger.logDebug("test", "  收到蓝牙消息  " + dataStr);
                String[] sendBytes = dataStr.replace(" ", "").split("55AA");
                if (sendBytes.length > 0) {
                    String data = sendBytes[0];
                    // A non-empty first part continues the previous notification's last frame. It
                    // is joined to receivedBuffer under a fresh header. For example, after
                    // "55AA0102 55AA03" left "03", a next notification "0405" becomes "55AA030405"
                    // and is dispatched whole.
                    if (!TextUtils.isEmpty(data)) {
                        // The join gives two parts when it holds one frame. It gives three parts
                        // only when the join itself forms a header across the boundary, and then
                        // only the part after that header is dispatched.
                        String[] dataList = ("55AA" + receivedBuffer + data).split("55AA");
                        if (dataList.length == 2)
                            DataPacket.dispatch("55AA" + dataList[1], DjmDzzjyWorkFragment.this);
                        else if (dataList.length == 3)
                            DataPacket.dispatch("55AA" + dataList[2], DjmDzzjyWorkFragment.this);
                    }
                    // Every later part is a frame that started in this notification, and it is
                    // dispatched with its header restored. For "55AA0102 55AA03" that means
                    // "55AA0102" and then "55AA03".
                    for (int i = 1; i < sendBytes.length; i++) {
                        DataPacket.dispatch("55AA" + sendBytes[i], DjmDzzjyWorkFragment.this);
                    }
                    // The last part is kept whether or not it was complete, to be joined with the
                    // next notification. It replaces the earlier buffer rather than adding to it.
                    receivedBuffer = sendBytes[sendBytes.length - 1];
                }
            }

            @Override
            public void onScanOvertime() {
                // A scan timeout sets timedOut and shows the connect dialog, but only if the
                // fragment is still attached.
                Logger.logDebug("TAG", "---连接超时");
                timedOut = true;
                if (getActivity() != null) {
                    ConfirmDialog.showIfAbsent(getActivity());
                }
            }
        });

        bleClient.startScan();
    }

    /**
     * Counts non-negative onProgress values since the last onVerificationResult. It is the x value
     * of each curve point and the time stored in the record.
     */
    private int onDeviceContext;

    /**
     * Serialized with Gson into recordEntry at the first session start and again in onDestroy. The
     * project number comes from the project choice, and onStop attaches the row items and the
     * channel list.
     */
    DjmDzjjRecordData recordData = new DjmDzjjRecordData();
    /**
     * Selected row 0 to 9, or -1 before any talrato set is loaded.
     */
    private int currentChannel = -1;
    /**
     * Ten items, one per row, made in initData. Each holds the last recorded stall and strength
     * and the two curves of points.
     */
    private List<DjmDzjjRecordItem> recordItems = new ArrayList<>();
    /**
     * One-based numbers of the rows that had a talrato in any loaded project, kept sorted.
     * resetAcupoints only adds to it, so rows 0, 1 and 4 give [1, 2, 5].
     */
    List<Integer> channelList = new ArrayList<>();
    /**
     * Stall points of all rows in one list, in the order they were added. It is created in
     * initData.
     */
    private List stallPoints;

    /**
     * 记录滚动的记录
     */
    private void recordChannelPoints() {
        // Called from onStop before recordData is filled. For each toggle that is on, a point at
        // the current tick is added to that row's curves.
        for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
            if (tvTalratoToggleButtons.get(i).isChecked()) {
                // For example, with rows 0 and 3 on at tick 95, each of those rows gains (95,
                // strength) and (95, stall), and stallPoints gains the two stall points.
                recordItems.get(i).getList_strength().add(new Points(onDeviceContext, acupoints[i].getStrength()));
                stallPoints.add(new Points(onDeviceContext, acupoints[i].getStall()));
                recordItems.get(i).getList_stall().add(new Points(onDeviceContext, acupoints[i].getStall()));
            }
        }
    }

    /**
     * Used by the switch button, so a session cannot start until at least one row toggle is on.
     */
    private boolean hasCheckedChannel() {
        for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
            if (tvTalratoToggleButtons.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The EventBus registration is paired with the unregister in onStop, so onEventMainThread
     * fires only between start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Any DataPacket posted on EventBus triggers a reconnect, but only the first one does; later
     * events are ignored.
     */
    public void onEventMainThread(DataPacket packet) {
        if (!eventLoaded) {
            Logger.logTagged("eventbus-----------------");
            connectBle();
            eventLoaded = true;

        }
    }

    /**
     * On every stop, adds a final point for each row still on and attaches the lists to
     * recordData. The client is closed only when the activity is finishing, so an ordinary stop
     * keeps the connection.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            recordChannelPoints();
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes the final tick count and the Gson record into recordEntry and syncs it, then clears
     * the shared BirthdayTimeHelper instance and dismisses the dialog. An exception skips the rest
     * of the block, but super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (recordEntry != null) {
                recordEntry.setTime(String.valueOf(onDeviceContext));
                recordEntry.setRecord(new Gson().toJson(recordData));
                RecordSync.syncRecord(getContext(), recordEntry);
            }
            BirthdayTimeHelper.instance = null;
            ConfirmDialog.dismissCurrent();
            // Packets already queued still go out after this, but later sendData calls are
            // refused.
            sendExecutor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Loads one user-picked talrato as a custom project, with record project 16 and projectType
     * -2. The -2 differs from -1, so the detail buttons work. The shared TalratoData custom
     * objects are changed in place, and only slot 0 is filled.
     */
    @Override
    public void onResult(TalratoEntry entry) {
        workLayout.setVisibility(View.GONE);
        phyLayout.setVisibility(View.VISIBLE);
        recordData.setProject(16);
        projectType = -2;

        List<TalratoEntry> list_acupoints = new ArrayList<>();
        list_acupoints.add(entry);

        TalratoData.detailEmpty.setTalrato_photo_list(list_acupoints);
        TalratoData.detailEmpty.setPhoto_index(entry.getImg_index());
        TalratoData.detailEmpty.setAlveolus(-1);
        TalratoData.detailEmpty.setTherapeutic_principle(-1);
        TalratoData.detailEmpty.setSummary_of_symptoms(-1);
        projectDetail = TalratoData.detailEmpty;
        // Row 0 of the shared empty set takes the picked entry's id, image and name.
        // resetAcupoints then treats every other row by its own name, as it would for any project.
        acupoints = TalratoData.acupointsEmpty;
        acupoints[0].setId(entry.getId());
        acupoints[0].setImgUrlPosition(entry.getImg_index());
        acupoints[0].setName(entry.getTalrato_name());
        acupoints[0].setPosition(0);
        tvProjectSelect.setText(getActivity().getResources().getString(2131821820));
        // Same order as for listed projects: the row 0 image is chosen first, so showAcupoints
        // draws the markers that sit on that image.
        sendChannelState(0, true);

        TalratoData.itemsEmpty[0].setPosition(0);
        TalratoData.itemsEmpty[0].setImgUrlPosition(entry.getImg_index());
        TalratoData.itemsEmpty[0].setId(entry.getId());
        showAcupoints(TalratoData.itemsEmpty);
        talratoItems = TalratoData.itemsEmpty;
        resetAcupoints();
    }


    /**
     * 隐藏所有穴位的checkbox
     */
    private void hideTalratoCheckboxes() {
        // INVISIBLE rather than GONE keeps each marker's place in the layout.
        for (int i = 0; i < cbTalrato.size(); i++) {
            cbTalrato.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Markers drawn over the body images. They are looked up by id with findViewById from the
     * acupoint and item ids, and hideTalratoCheckboxes and resizeTalratoCheckboxes walk the whole
     * list.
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Talrato markers are hidden before the host opens the inquiry. The host activity
            // must implement ActivityActionListener or the cast throws.
            case 2131297180:
                hideTalratoCheckboxes();
                ((ActivityActionListener) getActivity()).openTalratoInquiry();
                phyShown = false;
                workLayout.setVisibility(View.VISIBLE);
                phyLayout.setVisibility(View.GONE);
                break;
            // Opens the phy panel with no checks. The checks happen later, when the switch button
            // is pressed.
            case 2131297183:
                phyShown = true;
                workLayout.setVisibility(View.GONE);
                phyLayout.setVisibility(View.VISIBLE);
                break;
            // Shows a toast and does nothing else.
            case 2131297181:
                ToastUtil.showToastFresh(getActivity(), getString(2131821245));
                break;
            // Leaves only when getLeftCount, the controller's remaining seconds, is zero or less.
            // Otherwise a prompt is shown and the screen stays.
            case 2131297186: {
                if (getLeftCount() <= 0) {
                    getActivity().finish();
                } else {
                    PromptDialog.showPromptWithText(getActivity(), getActivity().getResources().getString(2131821123));
                }
                break;
            }
            case 2131296687: {
                phyShown = false;
                workLayout.setVisibility(View.VISIBLE);
                phyLayout.setVisibility(View.GONE);
                break;
            }
            // Request code 0x01 matches the check for 1 in onActivityResult, which writes the
            // returned "area" into tvAddress. The helper instance is also cleared.
            case 2131297189: {
                Intent intent = new Intent(getContext(), DjmDzjjyAreaActivity.class);
                startActivityForResult(intent, 0x01);
                BirthdayTimeHelper.instance = null;
            }
            break;
            // Each press calls addHours(2) on the helper. The texts and the meridian rotation then
            // follow the helper's new values.
            case 2131297182: {
                BirthdayTimeHelper helper = BirthdayTimeHelper.create(getActivity().getSharedPreferences("main", Context.MODE_PRIVATE), getActivity());
                helper.addHours(2);
                helper.refresh();
                tvLingguibafa.setText(helper.getLingguibafaText());
                tvTime.setText(helper.getTimeText());
                tvRealTime.setText(helper.getRealTimeText());
                setMeridianRotation(helper.getShichen());
            }
            break;
            // projectType -1 means no project is chosen, and the scheme, map and symptoms buttons
            // then only show a toast. The custom talrato path sets -2, which passes.
            case 2131296688: {
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), getString(2131821291));
                } else {
                    TalratoDetailNavigator.open(getActivity(), 0, projectType, projectDetail, talratoItems, 0);
                }
                break;
            }
            case 2131296686: {
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), getString(2131821291));
                } else {
                    TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 0);
                }
            }
            break;
            // The checks run in order, and each failure returns early. Bluetooth off starts a
            // scan; no connection shows a toast or the dialog and then scans; a controller that is
            // not ready calls initSdk. After that, a project and at least one on toggle are
            // required.
            case 2131296696: {
                // bleClient is used here without a null check, so this path needs connectBle to
                // have run first.
                if (!bleClient.isEnable()) {
                    bleClient.startScan();
                    return;
                }
                if (!bleClient.isConnected()) {
                    if (getActivity() != null) {
                        if (bleClient.isScanning()) {
                            ToastUtil.showToastFresh(getContext(), getString(2131820681));
                        } else
                            ConfirmDialog.showIfAbsent(getActivity());
                    }
                    bleClient.startScan();
                    return;
                } else {
                    if (!phyController.isReady()) {
                        initSdk(getActivity());
                        return;
                    }
                }
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), "请选择理疗项目!");
                    return;
                }

                if (!hasCheckedChannel()) {
                    ToastUtil.showToastFresh(getContext(), "你还没有开启通道");
                    return;
                }

                // A running session is stopped and each stored switch-off packet is queued.
                if (phyRunning) {
                    phyRunning = false;
                    djm_dzjjy_phy_ib_switch.setBackgroundResource(2131231156);

                    phyController.stop();
                    for (int i = 0; i < pendingPackets.size(); i++) {
                        sendData(pendingPackets.get(i));
                    }
                } else {
                    // For each row toggle that is on, three packets are queued in this order:
                    // waveform, strength with stall, then switch-on. For rows 0 and 5 that is six
                    // packets, and pendingPackets then holds two switch-off packets.
                    phyRunning = true;
                    djm_dzjjy_phy_ib_switch.setBackgroundResource(2131231157);

                    final List<byte[]> timePackets = new ArrayList<>();
                    // Cleared so that only the rows started now are switched off later.
                    pendingPackets.clear();
                    for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
                        if (tvTalratoToggleButtons.get(i).isChecked()) {
                            sendData(BleCommandBuilder.waveFormCommand(BleCommandBuilder.channelAddress(i + 1), waveForms.get(i).getWaveForm() + 1));
                            Logger.logDebug("test", "发送波形---" + BleCommandBuilder.toHexString(BleCommandBuilder.waveFormCommand(BleCommandBuilder.channelAddress(i + 1), waveForms.get(i).getWaveForm() + 1)));
                            Logger.logDebug("test", "强度档位通道---" + BleCommandBuilder.toHexString(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[i].getPosition() + 1), acupoints[i].getStrength(), acupoints[i].getStall())));

                            Logger.logDebug("test", "开始或者停止通道---" + BleCommandBuilder.toHexString(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(i + 1), 1)));
                            Logger.logDebug("test", "----pos--" + acupoints[i].getPosition() + "----" + acupoints[i].getStrength() + "---" + acupoints[i].getStall());
                            // The strength and stall packet is addressed by the talrato's own
                            // position + 1. The waveform and switch packets use the row number +
                            // 1.
                            sendData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[i].getPosition() + 1), acupoints[i].getStrength(), acupoints[i].getStall()));
                            sendData(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(i + 1), 1));
                            pendingPackets.add(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(i + 1), 0));
                        }
                    }
                    // Started after all packets are queued. The packets still go out one by one on
                    // the sender thread.
                    phyController.start();

                    // A record is made and uploaded once per verification. onVerificationResult
                    // sets record_isupload to "false" and this block sets it to "true", so later
                    // starts in the same order keep the existing recordEntry.
                    if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                        String emp_name = PrefsStore.getString2("djm_emp_name");
                        String emp_number = PrefsStore.getString2("djm_uniquenumber");
                        // An empty operator name or number is stored as "0".
                        emp_name = TextUtils.isEmpty(emp_name) ? "0" : emp_name;
                        emp_number = TextUtils.isEmpty(emp_number) ? "0" : emp_number;
                        recordEntry = new DjmOperationRecord();
                        recordEntry.setCustomerID(PrefsStore.getString2("client_id"));
                        recordEntry.setOrdernumber(PrefsStore.getString2("verification"));
                        recordEntry.setOptionname(emp_name);
                        recordEntry.setOpid(emp_number);
                        recordEntry.setClientname(PrefsStore.getString2("client_name"));

                        recordEntry.setShopid(PrefsStore.getString2("shopid"));
                        recordEntry.setNumber(PrefsStore.getString2("consumable_number"));
                        recordEntry.setDeviceid(PrefsStore.getString2("device_id"));
                        recordEntry.setDevicecode(PrefsStore.getString2("device_code"));
                        // Serialized at this moment, so the upload holds the record data as it
                        // stands at the start. onDestroy writes the final version.
                        recordEntry.setRecord(new Gson().toJson(recordData));
                        recordEntry.setTime(String.valueOf(onDeviceContext));
                        RecordSync.uploadNewRecord(getContext(), recordEntry);
                        PrefsStore.putString("record_isupload", "true");
                    }

                }

            }
            break;

            case 2131296689: {
                if (projectType == -1) {
                    ToastUtil.showToastFresh(getContext(), getString(2131821291));
                } else {
                    TalratoDetailNavigator.open(getActivity(), 2, projectType, projectDetail, talratoItems, 0);
                }
            }
            break;
            case 2131296697: {
                TalratoSelectDialog.show(getActivity(), this, projectType);
            }
            break;
            // Acts on currentChannel only if that row's selector checkbox is checked. Math.max
            // floors the value at 0, so 0 stays 0. While running, a curve point is added and the
            // new value is written straight to the device.
            case 2131296695: {
                if (currentChannel != -1) {
                    if (cbTalratoLeft.get(currentChannel).isChecked()) {
                        acupoints[currentChannel].setStrength(Math.max(0, acupoints[currentChannel].getStrength() - 1));
                        recordItems.get(currentChannel).setStrength(acupoints[currentChannel].getStrength());
                        tvStrength.setText(acupoints[currentChannel].getStrength() + "%");
                        tvTalratoStrength.get(currentChannel).setText(acupoints[currentChannel].getStrength() + "");
                        if (phyRunning) {
                            recordItems.get(currentChannel).getList_strength().add(new Points(onDeviceContext, acupoints[currentChannel].getStrength()));
                            // Addressed by the talrato's position + 1, the same as the strength
                            // packet at start, not by the row number.
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[currentChannel].getPosition() + 1), acupoints[currentChannel].getStrength(), acupoints[currentChannel].getStall()));
                            Logger.logDebug("test", "强度减少---" + BleCommandBuilder.toHexString(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[currentChannel].getPosition() + 1), acupoints[currentChannel].getStrength(), acupoints[currentChannel].getStall())));

                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821289));
                    }
                }
            }
            break;
            // No upper limit is applied in this method. For example, 5 becomes 6 and the label
            // reads "6%".
            case 2131296694: {
                if (currentChannel != -1) {
                    if (cbTalratoLeft.get(currentChannel).isChecked()) {
                        acupoints[currentChannel].setStrength(acupoints[currentChannel].getStrength() + 1);
                        recordItems.get(currentChannel).setStrength(acupoints[currentChannel].getStrength());
                        tvStrength.setText(acupoints[currentChannel].getStrength() + "%");
                        tvTalratoStrength.get(currentChannel).setText(acupoints[currentChannel].getStrength() + "");
                        if (phyRunning) {
                            recordItems.get(currentChannel).getList_strength().add(new Points(onDeviceContext, acupoints[currentChannel].getStrength()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[currentChannel].getPosition() + 1), acupoints[currentChannel].getStrength(), acupoints[currentChannel].getStall()));
                            Logger.logDebug("test", "强度增加---" + BleCommandBuilder.toHexString(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[currentChannel].getPosition() + 1), acupoints[currentChannel].getStrength(), acupoints[currentChannel].getStall())));

                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821289));
                    }
                }
            }
            break;
            // No lower limit is applied to the stall here, unlike the strength floor. The stall
            // goes to the device in the same packet as the strength.
            case 2131296693: {
                if (currentChannel != -1) {
                    if (cbTalratoLeft.get(currentChannel).isChecked()) {
                        acupoints[currentChannel].setStall(acupoints[currentChannel].getStall() - 1);
                        recordItems.get(currentChannel).setStall(acupoints[currentChannel].getStall());
                        tvStall.setText(acupoints[currentChannel].getStall() + "");
                        tvTalratoStall.get(currentChannel).setText(acupoints[currentChannel].getStall() + "");

                        if (phyRunning) {
                            // Stall changes also go into stallPoints; strength changes never do.
                            stallPoints.add(new Points(onDeviceContext, acupoints[currentChannel].getStall()));
                            recordItems.get(currentChannel).getList_stall().add(new Points(onDeviceContext, acupoints[currentChannel].getStall()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[currentChannel].getPosition() + 1), acupoints[currentChannel].getStrength(), acupoints[currentChannel].getStall()));
                        }
                    } else {

                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821250));
                    }
                }
            }
            break;
            // Works like stall minus with +1. For an unchecked row it shows a different message
            // from the strength buttons.
            case 2131296692: {
                Logger.logDebug("test", "-----------currentSelectTalratoLeft-------" + currentChannel);
                if (currentChannel != -1) {
                    if (cbTalratoLeft.get(currentChannel).isChecked()) {
                        acupoints[currentChannel].setStall(acupoints[currentChannel].getStall() + 1);
                        recordItems.get(currentChannel).setStall(acupoints[currentChannel].getStall());
                        tvStall.setText(acupoints[currentChannel].getStall() + "");
                        tvTalratoStall.get(currentChannel).setText(acupoints[currentChannel].getStall() + "");
                        if (phyRunning) {
                            stallPoints.add(new Points(onDeviceContext, acupoints[currentChannel].getStall()));
                            recordItems.get(currentChannel).getList_stall().add(new Points(onDeviceContext, acupoints[currentChannel].getStall()));
                            bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[currentChannel].getPosition() + 1), acupoints[currentChannel].getStrength(), acupoints[currentChannel].getStall()));
                        }
                    } else {
                        ToastUtil.showToastFresh(getActivity(), getActivity().getResources().getString(2131821250));
                    }
                }
            }
            break;
            // A name tap opens the detail view at the tapped row (0 for A1 through 9 for B5).
            // Nothing happens until a project has supplied projectDetail and talratoItems.
            case 2131296646: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 0);
                break;
            }
            case 2131296647: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 1);
                break;
            }
            case 2131296648: {

                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 2);
                break;
            }
            case 2131296649: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 3);
                break;
            }

            case 2131296650: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 4);
                break;
            }

            case 2131296651: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 5);
                break;
            }
            case 2131296652: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 6);
                break;
            }
            case 2131296653: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 7);
                break;
            }
            case 2131296654: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 8);
                break;
            }
            case 2131296655: {
                if (projectDetail == null || talratoItems == null) {
                    break;
                }
                TalratoDetailNavigator.open(getActivity(), 1, projectType, projectDetail, talratoItems, 9);
                break;
            }
            // The helper instance is cleared before create. The texts and the meridian image are
            // then refreshed, and this case applies no hour offset.
            case 2131297929:

                BirthdayTimeHelper.instance = null;
                BirthdayTimeHelper helper = BirthdayTimeHelper.create(getActivity().getSharedPreferences("main", Context.MODE_PRIVATE), getActivity());
                helper.refresh();
                tvLingguibafa.setText(helper.getLingguibafaText());
                tvTime.setText(helper.getTimeText());
                tvRealTime.setText(helper.getRealTimeText());
                setMeridianRotation(helper.getShichen());
                break;

        }
    }

    /**
     * stallPoints is created here, so this must run before any toggle or stall change adds points.
     * After that come the ten record items and the first time display.
     */
    @Override
    public void initData() {
        super.initData();
        stallPoints = new ArrayList();

        initRecordItems();
        initTimeDisplay();
    }

    private void initRecordItems() {
        // Ten record items, one per row. Stall and strength start at -1 so the first
        // recordStrengthStall comparison always differs, and each of the two curves starts with
        // the point (0, 0).
        for (int i = 0; i < 10; i++) {
            DjmDzjjRecordItem recordItem = new DjmDzjjRecordItem();
            recordItem.setStall(-1);
            recordItem.setStrength(-1);
            List<Points> stallList = new ArrayList<>();
            stallList.add(new Points(0.0f, 0.0f));
            recordItem.setList_stall(stallList);
            List<Points> strengthList = new ArrayList<>();
            strengthList.add(new Points(0.0f, 0.0f));
            recordItem.setList_strength(strengthList);
            recordItems.add(recordItem);
        }
    }

    /**
     * Fills the time texts from a fixed city name and longitude 116.46 before any location result.
     * onLocated refreshes them later.
     */
    private void initTimeDisplay() {
        if (getActivity() != null) {
            BirthdayTimeHelper helper = BirthdayTimeHelper.create(getActivity().getSharedPreferences("main", Context.MODE_PRIVATE), getContext());
            helper.setCity("北京");
            helper.setLongitude(116.46);
            helper.refresh();
            tvLingguibafa.setText(helper.getLingguibafaText());
            tvTime.setText(helper.getTimeText());
            tv_djm_fragment_dzzjy_work_suntime.setText(helper.getSunTimeText());
            tv_djm_fragment_dzzjy_work_time.setText(helper.getTimeLabel());
        }
    }

    /**
     * 取消所有穴位的选中状态
     */
    private void uncheckAllAcupoints() {
        // Unchecks the marker of each named row in acupoints as it stands at the call;
        // onProjectSelected has already pointed acupoints at the new set. A name of -1 marks an
        // empty row and is skipped. Any exception, such as a missing view, is printed and ends the
        // loop.
        try {
            if (acupoints != null && acupoints.length > 0) {
                for (int i = 0; i < acupoints.length; i++) {
                    if (acupoints[i] != null && acupoints[i].getName() != -1)
                        ((CheckBox) rootView.findViewById(acupoints[i].getId())).setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制穴位左侧通道号展示
     */
    private void updateChannelLabels(boolean isChecked, int index) {
        // Rows 0 to 4 are labelled A1 to A5 and rows 5 to 9 B1 to B5, so index 7 gives B3.
        // Checking a row also copies its stall and strength into the large texts.
        if (isChecked) {
            if (index <= 4) {
                tvLabelStrength.setText(getActivity().getResources().getString(2131821729) + "A" + (index + 1));
                tvLabelStall.setText(getActivity().getResources().getString(2131821248) + "A" + (index + 1));
            }
            if (index > 4) {
                tvLabelStrength.setText(getActivity().getResources().getString(2131821729) + "B" + (index - 4));
                tvLabelStall.setText(getActivity().getResources().getString(2131821248) + "B" + (index - 4));
            }
            tvStall.setText(acupoints[index].getStall() + "");
            tvStrength.setText(acupoints[index].getStrength() + "%");
        }

        // 当前选中通道变了  取消上一次通道的勾选
        if (currentChannel != -1 && currentChannel != index) {
            // Unchecking the old row calls onCbTalratoLeftCheckChanged with false. That call only
            // hides the old row's layout, because currentChannel still holds the old row at that
            // point. The caller sets the new row afterwards.
            if (isChecked)
                cbTalratoLeft.get(currentChannel).setChecked(false);
        }
    }


    /**
     * Index of the image shown on ivTalrato, 1 to 6. It starts at 4 and changes only in
     * sendChannelState.
     */
    private int currentImgIndex = 4;//当前显示图片


    /**
     * 展示穴位位置
     */
    private void showAcupoints(DjmDzzjyTalratoItem[] talratoItems) {
        // Draws the markers of one set. All markers are hidden first, then only items whose image
        // is currentImgIndex are shown and labelled by row, so item 6 reads B2. Each id must be a
        // marker in the current view.
        pendingTalratoItems = talratoItems;
        hideTalratoCheckboxes();
        for (int i = 0; i < talratoItems.length; i++) {
            if (talratoItems[i].getImgUrlPosition() == currentImgIndex) {
                ((CheckBox) rootView.findViewById(talratoItems[i].getId())).setVisibility(View.VISIBLE);
                if (i < 5) {
                    ((CheckBox) rootView.findViewById(talratoItems[i].getId())).setText("A" + (i + 1));
                } else {
                    ((CheckBox) rootView.findViewById(talratoItems[i].getId())).setText("B" + (i - 5 + 1));
                }
                Logger.logDebug("test", "------------------i--------------" + i);
            }
        }
    }


    /**
     * Puts every row back to its defaults for the loaded acupoints: stall 1 and strength 0 stored,
     * waveform 4, toggles and selectors off. Rows named -1 are blanked and disabled, and the first
     * named row becomes currentChannel.
     */
    private void resetAcupoints() {
        waveForms.clear();
        currentChannel = -1;
        for (int i = 0; i < tvTalratoName.size(); i++) {
            if (acupoints[i].getName() == -1) {
                tvTalratoName.get(i).setText("");
                // Turning off a toggle that was on fires onCbTalratoLeftCheckChanged. A reset
                // during a session can therefore queue a switch-off packet and, once no toggle is
                // on, stop the session.
                tvTalratoToggleButtons.get(i).setChecked(false);
                tvTalratoToggleButtons.get(i).setEnabled(false);
                cbTalratoLeft.get(i).setEnabled(false);
                tvTalratoName.get(i).setClickable(false);
            } else {
                if (currentChannel == -1)
                    currentChannel = i;
                if (!channelList.contains(i + 1)) {
                    channelList.add(i + 1);
                    Collections.sort(channelList);
                }
                tvTalratoName.get(i).setText(getActivity().getResources().getString(acupoints[i].getName()));
                tvTalratoToggleButtons.get(i).setChecked(false);
                tvTalratoToggleButtons.get(i).setEnabled(true);
                cbTalratoLeft.get(i).setEnabled(true);
                tvTalratoName.get(i).setClickable(true);
            }

            // The row's record item takes the talrato name, which is -1 for an empty row.
            recordItems.get(i).setTalrato(acupoints[i].getName());
            cbTalratoLeft.get(i).setChecked(false);
            acupoints[i].setStall(1);
            acupoints[i].setStrength(0);
            tvTalratoStall.get(i).setText("1");
            tvTalratoStrength.get(i).setText("1");

            // These shared labels are set on every pass of the loop, so they end with the same
            // defaults as after a single pass.
            tvStrength.setText(1 + "%");
            tvStall.setText(1 + "");
            tvLabelStall.setText(2131821248);
            tvLabelStrength.setText(getActivity().getResources().getString(2131821729));
            // waveForms was cleared at the top, so index i here is the entry just added.
            waveForms.add(new DjmDzjjyWareForm(0));
            waveForms.get(i).setWaveForm(4);
        }
    }


    /**
     * 调整穴位checkbox的大小
     */
    private void resizeTalratoCheckboxes(int width, int height) {
        // Each marker's layout params are cast to PercentRelativeLayout.LayoutParams, so every
        // marker must sit directly in such a layout. The width and height are in pixels.
        for (int i = 0; i < cbTalrato.size(); i++) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) cbTalrato.get(i).getLayoutParams();
            params.width = width;
            params.height = height;
            cbTalrato.get(i).setLayoutParams(params);
        }
    }

    /**
     * Turns the meridian image about its centre, 30 degrees per name in the listed order, from 0
     * for the first to 330 for the last, so "午时" gives 180. An unknown name leaves the rotation as
     * it is. The pivot uses the current size, which is 0 before layout.
     */
    private void setMeridianRotation(String time) {
        ivMeridian.setPivotX(ivMeridian.getWidth() / 2);
        ivMeridian.setPivotY(ivMeridian.getHeight() / 2);
        switch (time) {
            case "子时":
                ivMeridian.setRotation(0f);
                break;
            case "丑时":
                ivMeridian.setRotation(30f);
                break;
            case "寅时":
                ivMeridian.setRotation(60f);
                break;
            case "卯时":
                ivMeridian.setRotation(90f);
                break;
            case "辰时":
                ivMeridian.setRotation(120f);
                break;
            case "巳时":
                ivMeridian.setRotation(150f);
                break;
            case "午时":
                ivMeridian.setRotation(180f);
                break;
            case "未时":
                ivMeridian.setRotation(210f);
                break;
            case "申时":
                ivMeridian.setRotation(240f);
                break;
            case "酉时":
                ivMeridian.setRotation(270f);
                break;
            case "戌时":
                ivMeridian.setRotation(300f);
                break;
            case "亥时":
                ivMeridian.setRotation(330f);
                break;
        }
    }

    /**
     * -1 means no project, 0 to 15 a listed project, -2 the custom single talrato.
     */
    private int projectType = -1;
    /**
     * Types 0 to 15 each load their own talrato set and record the same number as the project.
     * Any other type keeps the previous set but still runs resetAcupoints.
     */
    @Override
    public void onProjectSelected(int type, DjmDzjjProjectDetail detail) {
        // The detail and type are stored, and the animation cleared, for every type, including one
        // outside 0 to 15.
        projectDetail = detail;
        projectType = type;
        ibSelect.clearAnimation();
        switch (type) {
            // The sixteen cases differ only in the TalratoData arrays, the label and the project
            // number, which always equals the type.
            case 0:
                acupoints = TalratoData.acupointsB;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821284));
                // Must run before showAcupoints. It sets currentImgIndex from the first talrato's
                // image, and showAcupoints shows only the markers on that image.
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsB);
                talratoItems = TalratoData.itemsB;
                recordData.setProject(0);
                break;
            case 1:
                acupoints = TalratoData.acupointsC;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131820702));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsC);
                talratoItems = TalratoData.itemsC;
                recordData.setProject(1);
                break;
            case 2:
                acupoints = TalratoData.acupointsD;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821776));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsD);
                talratoItems = TalratoData.itemsD;
                recordData.setProject(2);
                break;
            case 3:
                acupoints = TalratoData.acupointsF;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131820641));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsF);
                talratoItems = TalratoData.itemsF;
                recordData.setProject(3);
                break;
            case 4:
                acupoints = TalratoData.acupointsG;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821413));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsG);
                talratoItems = TalratoData.itemsG;
                recordData.setProject(4);
                break;

            case 5:
                acupoints = TalratoData.acupointsK;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131820627));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsK);
                talratoItems = TalratoData.itemsK;
                recordData.setProject(5);
                break;
            case 6:
                acupoints = TalratoData.acupointsA;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131820668));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsA);
                talratoItems = TalratoData.itemsA;
                recordData.setProject(6);
                break;
            case 7:
                acupoints = TalratoData.acupointsM;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821327));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsM);
                talratoItems = TalratoData.itemsM;
                recordData.setProject(7);
                break;
            case 8:
                acupoints = TalratoData.acupointsN;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821113));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsN);
                talratoItems = TalratoData.itemsN;
                recordData.setProject(8);
                break;
            case 9:
                acupoints = TalratoData.acupointsE;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821468));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsE);
                talratoItems = TalratoData.itemsE;
                recordData.setProject(9);
                break;
            case 10:
                acupoints = TalratoData.acupointsH;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821283));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsH);
                talratoItems = TalratoData.itemsH;
                recordData.setProject(10);
                break;
            case 11:
                acupoints = TalratoData.acupointsU;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821282));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsU);
                talratoItems = TalratoData.itemsU;
                recordData.setProject(11);
                break;
            case 12:
                acupoints = TalratoData.acupointsI;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131820653));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsI);
                talratoItems = TalratoData.itemsI;
                recordData.setProject(12);
                break;
            case 13:
                acupoints = TalratoData.acupointsJ;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821112));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsJ);
                talratoItems = TalratoData.itemsJ;
                recordData.setProject(13);
                break;
            case 14:
                acupoints = TalratoData.acupointsO;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821351));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsO);
                talratoItems = TalratoData.itemsO;
                recordData.setProject(14);
                break;

            case 15:
                acupoints = TalratoData.acupointsL;
                uncheckAllAcupoints();
                tvProjectSelect.setText(getActivity().getResources().getString(2131821429));
                sendChannelState(0, true);
                showAcupoints(TalratoData.itemsL);
                talratoItems = TalratoData.itemsL;
                recordData.setProject(15);
                break;


        }
        // Runs for every type, so the rows are reset even when the set did not change.
        resetAcupoints();
    }

    /**
     * While connected, writes row i's strength and stall straight to the device, addressed by the
     * talrato's position + 1; the same packet goes out whether the row is switched on or off.
     * Switching on also shows the body image for index 1 to 6 and stores it in currentImgIndex,
     * and any other index leaves both.
     */
    private void sendChannelState(int i, boolean enable) {
        Logger.logDebug("checkAupointCheckboxState", "通道" + i + "---" + enable);
        if (enable) {
            if (connected) {
                if (acupoints != null && acupoints.length > 0) {
                    bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[i].getPosition() + 1), acupoints[i].getStrength(), acupoints[i].getStall()));
                }
            }
            // 根据返回的第几张展示
            switch (acupoints[i].getImgUrlPosition()) {
                case 1:
                    ivTalrato.setBackgroundResource(2131230951);
                    currentImgIndex = 1;
                    break;
                case 2:
                    ivTalrato.setBackgroundResource(2131230952);
                    currentImgIndex = 2;
                    break;
                case 3:
                    ivTalrato.setBackgroundResource(2131230953);
                    currentImgIndex = 3;
                    break;
                case 4:
                    ivTalrato.setBackgroundResource(2131230954);
                    currentImgIndex = 4;
                    break;
                case 5:
                    ivTalrato.setBackgroundResource(2131230955);
                    currentImgIndex = 5;
                    break;
                case 6:
                    ivTalrato.setBackgroundResource(2131230956);
                    currentImgIndex = 6;
                    break;
            }

        } else {
            if (connected) {
                bleClient.writeData(BleCommandBuilder.strengthCommand(BleCommandBuilder.channelAddress(acupoints[i].getPosition() + 1), acupoints[i].getStrength(), acupoints[i].getStall()));
            }
        }
    }

    /**
     * The first ten ids are the row checkboxes (cbTalratoLeft) and the last ten the channel
     * toggles (tvTalratoToggleButtons). Both lists are in row order 0 to 9.
     */
    @OnCheckedChanged({2131296615, 2131296616, 2131296617, 2131296618, 2131296619, 2131296620, 2131296621, 2131296622,
            2131296623, 2131296624, 2131296636, 2131296637, 2131296638, 2131296639, 2131296640, 2131296641, 2131296642,
            2131296643, 2131296644, 2131296645})
    public void onCbTalratoLeftCheckChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            // The selector cases call updateChannelLabels before currentChannel changes, because
            // it compares the new row with the previous one. Unchecking a row leaves
            // currentChannel as it was.
            case 2131296615:
                updateChannelLabels(isChecked, 0);
                currentChannel = isChecked ? 0 : currentChannel;
                layoutTalratoGone.get(0).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;

            case 2131296616:
                updateChannelLabels(isChecked, 1);
                currentChannel = isChecked ? 1 : currentChannel;
                layoutTalratoGone.get(1).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296617:
                updateChannelLabels(isChecked, 2);
                currentChannel = isChecked ? 2 : currentChannel;
                layoutTalratoGone.get(2).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296618:
                updateChannelLabels(isChecked, 3);
                currentChannel = isChecked ? 3 : currentChannel;
                layoutTalratoGone.get(3).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296619:
                updateChannelLabels(isChecked, 4);
                currentChannel = isChecked ? 4 : currentChannel;
                layoutTalratoGone.get(4).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296620:
                updateChannelLabels(isChecked, 5);
                currentChannel = isChecked ? 5 : currentChannel;
                layoutTalratoGone.get(5).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;

            case 2131296621:
                updateChannelLabels(isChecked, 6);
                currentChannel = isChecked ? 6 : currentChannel;
                layoutTalratoGone.get(6).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296622:
                updateChannelLabels(isChecked, 7);
                currentChannel = isChecked ? 7 : currentChannel;
                layoutTalratoGone.get(7).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296623:
                updateChannelLabels(isChecked, 8);
                currentChannel = isChecked ? 8 : currentChannel;
                layoutTalratoGone.get(8).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296624:
                updateChannelLabels(isChecked, 9);
                currentChannel = isChecked ? 9 : currentChannel;
                layoutTalratoGone.get(9).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;


            // Toggle steps, in order: background, image, output switch (which stops the whole
            // session if no toggle is left on), map marker, then the recorded point.
            // recordStrengthStall records the toggled row.
            case 2131296636:
                cbTalratoLeft.get(0).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(0, isChecked);
                stopChannelOutput(0, isChecked);
                syncChannelCheckbox(0, isChecked);
                recordStrengthStall(0, isChecked);
                break;

            case 2131296637:
                cbTalratoLeft.get(1).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(1, isChecked);
                stopChannelOutput(1, isChecked);
                syncChannelCheckbox(1, isChecked);
                recordStrengthStall(1, isChecked);
                break;
            case 2131296638:
                cbTalratoLeft.get(2).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(2, isChecked);
                stopChannelOutput(2, isChecked);
                syncChannelCheckbox(2, isChecked);
                recordStrengthStall(2, isChecked);
                break;
            case 2131296639:
                cbTalratoLeft.get(3).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(3, isChecked);
                stopChannelOutput(3, isChecked);
                syncChannelCheckbox(3, isChecked);
                recordStrengthStall(3, isChecked);
                break;
            case 2131296640:
                cbTalratoLeft.get(4).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(4, isChecked);
                stopChannelOutput(4, isChecked);
                syncChannelCheckbox(4, isChecked);
                recordStrengthStall(4, isChecked);
                break;
            case 2131296641:
                cbTalratoLeft.get(5).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(5, isChecked);
                stopChannelOutput(5, isChecked);
                syncChannelCheckbox(5, isChecked);
                recordStrengthStall(5, isChecked);
                break;

            case 2131296642:
                cbTalratoLeft.get(6).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(6, isChecked);
                stopChannelOutput(6, isChecked);
                syncChannelCheckbox(6, isChecked);
                recordStrengthStall(6, isChecked);
                break;
            case 2131296643:
                cbTalratoLeft.get(7).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(7, isChecked);
                stopChannelOutput(7, isChecked);
                syncChannelCheckbox(7, isChecked);
                recordStrengthStall(7, isChecked);
                break;
            case 2131296644:
                cbTalratoLeft.get(8).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(8, isChecked);
                stopChannelOutput(8, isChecked);
                syncChannelCheckbox(8, isChecked);
                recordStrengthStall(8, isChecked);
                break;
            case 2131296645:
                cbTalratoLeft.get(9).setBackgroundResource(isChecked ? 2131230932 : 2131230933);
                sendChannelState(9, isChecked);
                stopChannelOutput(9, isChecked);
                syncChannelCheckbox(9, isChecked);
                recordStrengthStall(9, isChecked);
                break;


        }

    }


    /**
     * A point is added only when the row's value differs from the one stored in recordItems. The
     * -1 start value makes the first toggle always record. Switching on records the current
     * strength and stall; switching off records 0 for each. row is the toggled row.
     */
    private void recordStrengthStall(int row, boolean enable) {
        if (enable) {
            int strength = recordItems.get(row).getStrength();
            int stall = recordItems.get(row).getStall();
            // Example: after a reset the item holds -1 and -1. The first switch-on at tick 12 with
            // strength 0 and stall 1 adds (12, 0) to the strength curve and (12, 1) to the stall
            // curve and stallPoints.
            if (acupoints[row].getStrength() != strength) {
                recordItems.get(row).getList_strength().add(new Points(onDeviceContext, acupoints[row].getStrength()));
            }
            if (acupoints[row].getStall() != stall) {
                stallPoints.add(new Points(onDeviceContext, acupoints[row].getStall()));
                recordItems.get(row).getList_stall().add(new Points(onDeviceContext, acupoints[row].getStall()));
            }
        } else {
            int strength = recordItems.get(row).getStrength();
            int stall = recordItems.get(row).getStall();
            if (acupoints[row].getStrength() != strength) {
                // Switching off adds a 0 point only when the row's value differs from the stored
                // one, so the curve drops to zero at this tick.
                recordItems.get(row).getList_strength().add(new Points(onDeviceContext, 0.0f));
            }
            if (acupoints[row].getStall() != stall) {
                stallPoints.add(new Points(onDeviceContext, 0.0f));
                recordItems.get(row).getList_stall().add(new Points(onDeviceContext, 0.0f));
            }
        }
    }


    /**
     * 开关此通道输出
     */
    private void stopChannelOutput(int position, boolean isOpen) {
        // Acts only during a session. It queues this row's switch packet, value 1 for on and 0 for
        // off, then stops the session if no row toggle is still on.
        if (phyRunning) {
            if (isOpen) {
                sendData(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(position + 1), 1));
            } else {
                sendData(BleCommandBuilder.switchCommand(BleCommandBuilder.channelAddress(position + 1), 0));
            }


            // 如果所有通道都为false，那么理疗停止
            for (int i = 0; i < tvTalratoToggleButtons.size(); i++) {
                if (tvTalratoToggleButtons.get(i).isChecked()) {
                    return;
                }
            }
            djm_dzjjy_phy_ib_switch.setBackgroundResource(2131231156);
            phyController.stop();
            phyRunning = false;
        }
    }

    private void syncChannelCheckbox(int position, boolean b) {
        // Markers are redrawn first, which also hides those on other images. An id of 0 or below
        // means the talrato has no marker, and nothing is checked.
        showAcupoints(pendingTalratoItems);
        if (acupoints[position].getId() != 0 && acupoints[position].getId() > -1) {
            if (b) {
                ((CheckBox) rootView.findViewById(acupoints[position].getId())).setChecked(true);
            } else
                ((CheckBox) rootView.findViewById(acupoints[position].getId())).setChecked(false);
        }
    }


    @OnClick({2131296676, 2131296677, 2131296678, 2131296679, 2131296680, 2131296681, 2131296682, 2131296683,
            2131296684, 2131296685})
    public void onWaveFormOnclick(View view) {
        // Each of the ten buttons opens the dialog for its own row with that row's current
        // waveform. waveForms must already hold ten entries, which resetAcupoints provides, or get
        // throws.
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
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 with result 17 counts as a status 1 verification. That keeps the stored
        // remaining time and opens the phy panel.
        if (requestCode == 16 && resultCode == 17) {
            onVerificationResult(1);
        }

        // Request 1 is the area picker started with 0x01. Null data skips the update.
        if (requestCode == 1 && data != null) {
            String area = data.getStringExtra("area");
            tvAddress.setText(area);
        }
    }

    /**
     * Confirming the dialog starts a new scan on the static client.
     */
    @Override
    public void onConfirm() {
        bleClient.startScan();

    }


    /**
     * Remaining seconds from phyController. The back button leaves only when this is zero or less.
     */
    public int getLeftCount() {
        return phyController.getRemainingSeconds();
    }

    @Override
    public void onDestroyView() {
        // The controller is released before the views are destroyed.
        phyController.release();
        super.onDestroyView();
    }

    /**
     * Reports phyShown, which tells whether the phy panel is shown, not whether a session is
     * running.
     */
    public boolean isPhyRunning() {
        return phyShown;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden after its views are bound, the session is stopped and all
        // stored switch-off packets are queued, whether or not a session was running.
        if (djm_dzjjy_phy_ib_switch != null && !isVisibleToUser) {
            phyRunning = false;
            djm_dzjjy_phy_ib_switch.setBackgroundResource(2131231156);
            phyController.stop();
            for (int i = 0; i < pendingPackets.size(); i++) {
                sendData(pendingPackets.get(i));
            }
        }
    }

    @Override
    public void onVerified(Context context) {
        // Hands verification to checkPermissionsAndVerify from the base class.
        checkPermissionsAndVerify(context);
    }

    @Override
    public void onLocated() {

        // A location result refreshes the time texts and the meridian rotation from a new helper,
        // but only while the fragment is attached.
        if (getActivity() != null) {
            BirthdayTimeHelper helper = BirthdayTimeHelper.create(getActivity().getSharedPreferences("main", Context.MODE_PRIVATE), getContext());
            helper.refresh();
            setMeridianRotation(helper.getShichen());
            tvLingguibafa.setText(helper.getLingguibafaText());
            tvTime.setText(helper.getTimeText());
            tv_djm_fragment_dzzjy_work_suntime.setText(helper.getSunTimeText());
            tv_djm_fragment_dzzjy_work_time.setText(helper.getTimeLabel());
        }
    }

    @Override
    public void initListener() {
        // phyController is made here, so initListener must run before any method that uses it. The
        // static instance points at this fragment from here on.
        phyController = new PhyController(this);
        instance = this;

        btnTalratoInquiry.setOnClickListener(this);
        btnStartPhy.setOnClickListener(this);
        btnBirthday.setOnClickListener(this);
        btnPhyBack.setOnClickListener(this);
        layoutSelect.setOnClickListener(this);
        btnNextHour.setOnClickListener(this);
        ibStrengthReduce.setOnClickListener(this);
        ibStrengthAdd.setOnClickListener(this);
        ibStallReduce.setOnClickListener(this);
        ibStallAdd.setOnClickListener(this);
        ibWorlBack.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        btnPhyScheme.setOnClickListener(this);
        btnTalratoMap.setOnClickListener(this);
        btnSummaryOfSymptoms.setOnClickListener(this);

        // Registers this fragment as the callback of RenewManager, the confirm dialog and the host
        // activity.
        RenewManager.getInstance().setCallback(this);
        ConfirmDialog.setOnConnectListener(this);
        DjmDzzjyMainActivity.setResultCallback(this);

        // Name taps go to onClick, which opens the detail view at the tapped row.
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

        djm_dzjjy_phy_ib_switch.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Large and extra-large screens get 20 sp text, 280 px plus and minus buttons and a 300 px
        // switch. Other screens get 14 sp text and 200 px buttons. Markers are 90 px either way.
        if (isTablet(getActivity())) {
            djm_main_dzzjy_work_tv_ziwuliuzhu_text.setTextSize(20);
            djm_main_dzzjy_work_tv_lingguibafa_text.setTextSize(20);
            djm_main_dzzjy_work_tv_time_text.setTextSize(20);
            djm_main_dzzjy_work_tv_real_time_text.setTextSize(20);

            tvZiwuliuzhu.setTextSize(20);
            tvLingguibafa.setTextSize(20);
            tvTime.setTextSize(20);
            tvRealTime.setTextSize(20);
            tvAddress.setTextSize(20);
            djm_main_dzzjy_work_tv_city.setTextSize(20);

            RelativeLayout.LayoutParams ib_strength_reduce_params = (RelativeLayout.LayoutParams) ibStrengthReduce.getLayoutParams();
            ib_strength_reduce_params.width = 280;
            ib_strength_reduce_params.height = 280;
            ibStrengthReduce.setLayoutParams(ib_strength_reduce_params);

            RelativeLayout.LayoutParams ib_strength_add_params = (RelativeLayout.LayoutParams) ibStrengthAdd.getLayoutParams();
            ib_strength_add_params.width = 280;
            ib_strength_add_params.height = 280;
            ibStrengthAdd.setLayoutParams(ib_strength_add_params);

            RelativeLayout.LayoutParams ib_stall_reduce_params = (RelativeLayout.LayoutParams) ibStallReduce.getLayoutParams();
            ib_stall_reduce_params.width = 280;
            ib_stall_reduce_params.height = 280;
            ibStallReduce.setLayoutParams(ib_stall_reduce_params);

            RelativeLayout.LayoutParams ib_stall_add_params = (RelativeLayout.LayoutParams) ibStallAdd.getLayoutParams();
            ib_stall_add_params.width = 280;
            ib_stall_add_params.height = 280;
            ibStallAdd.setLayoutParams(ib_stall_add_params);

            LinearLayout.LayoutParams djmDzjjyPhyIbSwitchParams = (LinearLayout.LayoutParams) djm_dzjjy_phy_ib_switch.getLayoutParams();
            djmDzjjyPhyIbSwitchParams.width = 300;
            djmDzjjyPhyIbSwitchParams.height = 300;
            djm_dzjjy_phy_ib_switch.setLayoutParams(djmDzjjyPhyIbSwitchParams);
            resizeTalratoCheckboxes(90, 90);
        } else {
            djm_main_dzzjy_work_tv_ziwuliuzhu_text.setTextSize(14);
            djm_main_dzzjy_work_tv_lingguibafa_text.setTextSize(14);
            djm_main_dzzjy_work_tv_time_text.setTextSize(14);
            djm_main_dzzjy_work_tv_real_time_text.setTextSize(14);


            tvZiwuliuzhu.setTextSize(14);
            tvLingguibafa.setTextSize(14);
            tvTime.setTextSize(14);
            tvRealTime.setTextSize(14);
            tvAddress.setTextSize(14);
            djm_main_dzzjy_work_tv_city.setTextSize(14);

            RelativeLayout.LayoutParams ib_strength_reduce_params = (RelativeLayout.LayoutParams) ibStrengthReduce.getLayoutParams();
            ib_strength_reduce_params.width = 200;
            ib_strength_reduce_params.height = 200;
            ibStrengthReduce.setLayoutParams(ib_strength_reduce_params);

            RelativeLayout.LayoutParams ib_strength_add_params = (RelativeLayout.LayoutParams) ibStrengthAdd.getLayoutParams();
            ib_strength_add_params.width = 200;
            ib_strength_add_params.height = 200;
            ibStrengthAdd.setLayoutParams(ib_strength_add_params);

            RelativeLayout.LayoutParams ib_stall_reduce_params = (RelativeLayout.LayoutParams) ibStallReduce.getLayoutParams();
            ib_stall_reduce_params.width = 200;
            ib_stall_reduce_params.height = 200;
            ibStallReduce.setLayoutParams(ib_stall_reduce_params);

            RelativeLayout.LayoutParams ib_stall_add_params = (RelativeLayout.LayoutParams) ibStallAdd.getLayoutParams();
            ib_stall_add_params.width = 200;
            ib_stall_add_params.height = 200;
            ibStallAdd.setLayoutParams(ib_stall_add_params);

            LinearLayout.LayoutParams djmDzjjyPhyIbSwitchParams = (LinearLayout.LayoutParams) djm_dzjjy_phy_ib_switch.getLayoutParams();
            djmDzjjyPhyIbSwitchParams.width = 200;
            djmDzjjyPhyIbSwitchParams.height = 200;
            djm_dzjjy_phy_ib_switch.setLayoutParams(djmDzjjyPhyIbSwitchParams);

            resizeTalratoCheckboxes(90, 90);
        }
    }

    private boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. LARGE is 3 and XLARGE is 4, so both count as a
        // tablet, while SMALL and NORMAL do not.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
