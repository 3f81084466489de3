/*
 * Binds a fragment's Java fields to the views of its inflated layout and routes view events to the
 * fragment's handler methods, following ButterKnife's Unbinder contract. The constructor looks up
 * each view by resource ID under the given source view and writes single views and ordered view
 * lists straight into the fragment's fields. It then attaches listeners: twenty compound buttons
 * report checked changes to onCbTalratoLeftCheckChanged, and ten views report debounced clicks to
 * onWaveFormOnclick. Several IDs are bound twice, once as a single field and once inside a list,
 * so both references point at the same view object. unbind reverses all of this, nulling every
 * fragment field and detaching each listener, and it refuses a second call.
 */
package com.dj.djmclient.ui.dzzjy.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the listener-bearing views in its own fields, separate from the fragment's. unbind needs
 * them to detach listeners after the fragment's fields have already been nulled.
 */
public class DjmDzzjyBirthdayFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until the first unbind call. unbind treats null here as its
     * already-cleared marker, and that is what makes unbind work only once.
     */
    private DjmDzzjyBirthdayFragment target;

    /**
     * Holds the first left checkbox so unbind can remove its checked-change listener. The same
     * view also sits at cbTalratoLeft index 0. Fields 1 through 10 map in order to IDs 2131296615
     * through 2131296624.
     */
    private View talratoLeftCheck1;
    private View talratoLeftCheck2;
    private View talratoLeftCheck3;
    private View talratoLeftCheck4;
    private View talratoLeftCheck5;
    private View talratoLeftCheck6;
    private View talratoLeftCheck7;
    private View talratoLeftCheck8;
    private View talratoLeftCheck9;
    /**
     * Last of the ten left-checkbox references. Like the others, it is written only in the
     * constructor and read only in unbind. It is declared as View, so each use casts it to
     * CompoundButton.
     */
    private View talratoLeftCheck10;
    /**
     * The toggle views use the same IDs as the tvTalratoToggleButtons list, so each toggle is
     * reachable both here and through that list.
     */
    private View talratoToggle1;
    private View talratoToggle2;
    private View talratoToggle3;
    private View talratoToggle4;
    private View talratoToggle5;
    private View talratoToggle6;
    private View talratoToggle7;
    private View talratoToggle8;
    private View talratoToggle9;
    /**
     * Toggle fields 1 through 10 map in order to IDs 2131296636 through 2131296645. In this class
     * they are read only to set up the listener and to remove it in unbind.
     */
    private View talratoToggle10;
    /**
     * Ten click targets for onWaveFormOnclick, with IDs 2131296676 through 2131296685 in field
     * order. They are typed as plain View because only setOnClickListener is needed, so the layout
     * may use any view class for them.
     */
    private View waveFormView1;
    private View waveFormView2;
    private View waveFormView3;
    private View waveFormView4;
    private View waveFormView5;
    private View waveFormView6;
    private View waveFormView7;
    private View waveFormView8;
    private View waveFormView9;
    private View waveFormView10;

    /**
     * Restricts the constructor to the main thread. The view lookups, listener setup and field
     * writes below all touch Android views and must not run on a background thread.
     */
    @UiThread
    public DjmDzzjyBirthdayFragment_ViewBinding(final DjmDzzjyBirthdayFragment target, View source) {
        // Stored before any lookup so unbind can reach the fragment. If a later required lookup
        // throws, the constructor fails and no binding object is returned, but fragment fields
        // written before the failure keep their views.
        this.target = target;

        // findRequiredViewAsType searches source's view tree for the ID and casts the result. A
        // missing view, or one of another class, throws IllegalStateException with a message that
        // includes the quoted field description. These lines write fragment fields directly, so
        // those fields cannot be private, and renaming one breaks compilation here.
        target.ibWorlBack = Utils.findRequiredViewAsType(source, 2131297186, "field 'ibWorlBack'", ImageButton.class);
        // The text views in this block are plain TextView casts. Their IDs, such as 2131298263 and
        // 2131297026, appear in no list below, so each of these views is reachable only through
        // its own fragment field.
        target.tv_djm_fragment_dzzjy_birthday_miaoshu = Utils.findRequiredViewAsType(source, 2131298263, "field 'tv_djm_fragment_dzzjy_birthday_miaoshu'", TextView.class);
        target.djm_fragment_dzzjy_birthday_tv_bazi = Utils.findRequiredViewAsType(source, 2131297026, "field 'djm_fragment_dzzjy_birthday_tv_bazi'", TextView.class);
        target.djm_fragment_dzzjy_birthday_tv_wuxing_text = Utils.findRequiredViewAsType(source, 2131297028, "field 'djm_fragment_dzzjy_birthday_tv_wuxing_text'", TextView.class);
        target.djm_main_dzzjy_work_tv_miaoshu_text = Utils.findRequiredViewAsType(source, 2131297193, "field 'djm_main_dzzjy_work_tv_miaoshu_text'", TextView.class);
        target.djm_main_dzzjy_work_tv_time_text = Utils.findRequiredViewAsType(source, 2131297200, "field 'djm_main_dzzjy_work_tv_time_text'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, 2131297199, "field 'tvTime'", TextView.class);
        target.djm_main_dzzjy_work_tv_real_time_text = Utils.findRequiredViewAsType(source, 2131297195, "field 'djm_main_dzzjy_work_tv_real_time_text'", TextView.class);
        target.tvRealTime = Utils.findRequiredViewAsType(source, 2131297194, "field 'tvRealTime'", TextView.class);
        target.djm_main_dzzjy_work_tv_city = Utils.findRequiredViewAsType(source, 2131297190, "field 'djm_main_dzzjy_work_tv_city'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, 2131297189, "field 'tvAddress'", TextView.class);
        // ivMeridian, and ivTalrato further down, are ImageView casts, so the layout may put an
        // ImageView or any subclass of it under those IDs.
        target.ivMeridian = Utils.findRequiredViewAsType(source, 2131297185, "field 'ivMeridian'", ImageView.class);
        target.djm_main_dzzjy_work_tv_scbz_text = Utils.findRequiredViewAsType(source, 2131297198, "field 'djm_main_dzzjy_work_tv_scbz_text'", TextView.class);
        // btnNextHour and the field on the next line must be Button instances in the layout. A
        // plain TextView with either ID would fail the cast and abort binding with
        // IllegalStateException.
        target.btnNextHour = Utils.findRequiredViewAsType(source, 2131297182, "field 'btnNextHour'", Button.class);
        target.djm_main_dzjjy_work_btn_startPhy = Utils.findRequiredViewAsType(source, 2131297183, "field 'djm_main_dzjjy_work_btn_startPhy'", Button.class);
        // workLayout requires a ConstraintLayout, and phyLayout further down requires a
        // LinearLayout. Changing the type of either container in the layout means changing both
        // the class passed here and the fragment field's type.
        target.workLayout = Utils.findRequiredViewAsType(source, 2131297187, "field 'workLayout'", ConstraintLayout.class);
        target.btnPhyBack = Utils.findRequiredViewAsType(source, 2131296687, "field 'btnPhyBack'", ImageButton.class);
        target.ivTalrato = Utils.findRequiredViewAsType(source, 2131296625, "field 'ivTalrato'", ImageView.class);
        target.tvLabelStrength = Utils.findRequiredViewAsType(source, 2131296717, "field 'tvLabelStrength'", TextView.class);
        target.tvLabelStall = Utils.findRequiredViewAsType(source, 2131296716, "field 'tvLabelStall'", TextView.class);
        // The four strength and stall buttons in this block are bound as fields only. This class
        // attaches no listener to them, so clicks on them do not reach any handler through this
        // binding.
        target.ibStrengthReduce = Utils.findRequiredViewAsType(source, 2131296695, "field 'ibStrengthReduce'", ImageButton.class);
        target.ibStrengthAdd = Utils.findRequiredViewAsType(source, 2131296694, "field 'ibStrengthAdd'", ImageButton.class);
        // tvStrength and tvStall are single TextViews, separate from the tvTalratoStrength and
        // tvTalratoStall lists. Their IDs, 2131296720 and 2131296719, fall outside those lists' ID
        // ranges.
        target.tvStrength = Utils.findRequiredViewAsType(source, 2131296720, "field 'tvStrength'", TextView.class);
        target.ibStallReduce = Utils.findRequiredViewAsType(source, 2131296693, "field 'ibStallReduce'", ImageButton.class);
        target.ibStallAdd = Utils.findRequiredViewAsType(source, 2131296692, "field 'ibStallAdd'", ImageButton.class);
        target.tvStall = Utils.findRequiredViewAsType(source, 2131296719, "field 'tvStall'", TextView.class);
        target.phyLayout = Utils.findRequiredViewAsType(source, 2131297188, "field 'phyLayout'", LinearLayout.class);
        // layoutSelect, ibSelect and tvProjectSelect are three separate views bound as fields
        // only. Nothing in this class links a click on ibSelect to either of the other two.
        target.layoutSelect = Utils.findRequiredViewAsType(source, 2131296697, "field 'layoutSelect'", LinearLayout.class);
        target.ibSelect = Utils.findRequiredViewAsType(source, 2131296691, "field 'ibSelect'", ImageButton.class);
        target.tvProjectSelect = Utils.findRequiredViewAsType(source, 2131296718, "field 'tvProjectSelect'", TextView.class);
        // mCbStart is a CheckBox, but unlike the left checkboxes it gets no checked-change
        // listener here. Toggling it therefore does not reach onCbTalratoLeftCheckChanged through
        // this binding.
        target.mCbStart = Utils.findRequiredViewAsType(source, 2131296690, "field 'mCbStart'", CheckBox.class);
        target.ib_djm_fragment_dzzjy_work_reset = Utils.findRequiredViewAsType(source, 2131297929, "field 'ib_djm_fragment_dzzjy_work_reset'", ImageButton.class);
        // btnPhyScheme, btnTalratoMap and btnSummaryOfSymptoms are cast only to TextView, so the
        // layout may use a Button or any other TextView subclass for them. This class attaches no
        // click listener to any of the three.
        target.btnPhyScheme = Utils.findRequiredViewAsType(source, 2131296688, "field 'btnPhyScheme'", TextView.class);
        target.btnTalratoMap = Utils.findRequiredViewAsType(source, 2131296686, "field 'btnTalratoMap'", TextView.class);
        target.btnSummaryOfSymptoms = Utils.findRequiredViewAsType(source, 2131296689, "field 'btnSummaryOfSymptoms'", TextView.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, 2131296721, "field 'tvOrderTime'", TextView.class);
        // The ten a1..b5 fields share their IDs with the tvTalratoName list. For example, a1 is
        // the same TextView as tvTalratoName.get(0) and b1 is tvTalratoName.get(5). Text set
        // through either reference shows up through the other.
        target.djm_dzjjy_phy_talrato_tv_name_a1 = Utils.findRequiredViewAsType(source, 2131296646, "field 'djm_dzjjy_phy_talrato_tv_name_a1'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_a2 = Utils.findRequiredViewAsType(source, 2131296647, "field 'djm_dzjjy_phy_talrato_tv_name_a2'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_a3 = Utils.findRequiredViewAsType(source, 2131296648, "field 'djm_dzjjy_phy_talrato_tv_name_a3'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_a4 = Utils.findRequiredViewAsType(source, 2131296649, "field 'djm_dzjjy_phy_talrato_tv_name_a4'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_a5 = Utils.findRequiredViewAsType(source, 2131296650, "field 'djm_dzjjy_phy_talrato_tv_name_a5'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_b1 = Utils.findRequiredViewAsType(source, 2131296651, "field 'djm_dzjjy_phy_talrato_tv_name_b1'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_b2 = Utils.findRequiredViewAsType(source, 2131296652, "field 'djm_dzjjy_phy_talrato_tv_name_b2'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_b3 = Utils.findRequiredViewAsType(source, 2131296653, "field 'djm_dzjjy_phy_talrato_tv_name_b3'", TextView.class);
        target.djm_dzjjy_phy_talrato_tv_name_b4 = Utils.findRequiredViewAsType(source, 2131296654, "field 'djm_dzjjy_phy_talrato_tv_name_b4'", TextView.class);
        // This is the last single-field lookup. Everything after it either attaches a listener or
        // builds one of the view lists.
        target.djm_dzjjy_phy_talrato_tv_name_b5 = Utils.findRequiredViewAsType(source, 2131296655, "field 'djm_dzjjy_phy_talrato_tv_name_b5'", TextView.class);

        // Uses the untyped findRequiredView plus a cast, rather than findRequiredViewAsType. A
        // view that exists but is not a CompoundButton therefore fails with ClassCastException
        // instead of IllegalStateException. The description names the handler method, so a missing
        // view is reported against onCbTalratoLeftCheckChanged.
        this.talratoLeftCheck1 = Utils.findRequiredView(source, 2131296615, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Each of the twenty checked-change listeners is its own anonymous instance that
            // captures the final target parameter. Each view therefore keeps the fragment
            // reachable until unbind replaces its listener with null.
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // p0 is the button whose state changed and p1 is its new checked state.
                // CompoundButton calls this only when the state actually flips, whether from a
                // user tap or a setChecked call in code. Calling setChecked with the current value
                // does not reach the handler.
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        // Repeats the same wiring for IDs 2131296616 through 2131296624. A CompoundButton holds
        // one checked-change listener at a time, so any later setOnCheckedChangeListener call on
        // one of these views replaces this one and cuts that view off from the handler.
        this.talratoLeftCheck2 = Utils.findRequiredView(source, 2131296616, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoLeftCheck3 = Utils.findRequiredView(source, 2131296617, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck3).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoLeftCheck4 = Utils.findRequiredView(source, 2131296618, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck4).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        // Fifth left checkbox, ID 2131296619. It is the same view as cbTalratoLeft index 4.
        this.talratoLeftCheck5 = Utils.findRequiredView(source, 2131296619, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck5).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoLeftCheck6 = Utils.findRequiredView(source, 2131296620, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck6).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoLeftCheck7 = Utils.findRequiredView(source, 2131296621, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck7).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoLeftCheck8 = Utils.findRequiredView(source, 2131296622, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck8).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoLeftCheck9 = Utils.findRequiredView(source, 2131296623, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck9).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        // Tenth left checkbox, ID 2131296624. Together with the first nine, it covers the same ten
        // views that are later gathered into cbTalratoLeft.
        this.talratoLeftCheck10 = Utils.findRequiredView(source, 2131296624, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoLeftCheck10).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });

        // The ten toggles are wired to the same handler as the ten left checkboxes. A change on
        // any of the twenty views therefore reaches onCbTalratoLeftCheckChanged, and the handler
        // must tell them apart by p0.
        this.talratoToggle1 = Utils.findRequiredView(source, 2131296636, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Toggles must be CompoundButtons here and ToggleButtons in tvTalratoToggleButtons. If
            // the layout switched one to a CheckBox, it would pass this cast but fail the later
            // typed lookup with IllegalStateException.
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // For example, a tap that turns talratoToggle3 on arrives as p0 = that
                // ToggleButton (ID 2131296638, tvTalratoToggleButtons index 2) and p1 = true.
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle2 = Utils.findRequiredView(source, 2131296637, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle3 = Utils.findRequiredView(source, 2131296638, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle3).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle4 = Utils.findRequiredView(source, 2131296639, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle4).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle5 = Utils.findRequiredView(source, 2131296640, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle5).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle6 = Utils.findRequiredView(source, 2131296641, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle6).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle7 = Utils.findRequiredView(source, 2131296642, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle7).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle8 = Utils.findRequiredView(source, 2131296643, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle8).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        this.talratoToggle9 = Utils.findRequiredView(source, 2131296644, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle9).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });
        // Last toggle, ID 2131296645. It is tvTalratoToggleButtons index 9.
        this.talratoToggle10 = Utils.findRequiredView(source, 2131296645, "method 'onCbTalratoLeftCheckChanged'");
        ((CompoundButton) talratoToggle10).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCbTalratoLeftCheckChanged(p0, p1);
            }
        });

        // The description names onWaveFormOnclick, so a missing view fails with a message about
        // that method. No cast is needed because every View has setOnClickListener.
        this.waveFormView1 = Utils.findRequiredView(source, 2131296676, "method 'onWaveFormOnclick'");
        // DebouncingOnClickListener calls doClick only for a click that does not follow another in
        // rapid succession, so a fast double tap yields a single onWaveFormOnclick call. Setting a
        // click listener also marks the view clickable if it was not already.
        waveFormView1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view. For example, a tap on waveFormView4 passes the view with
                // ID 2131296679, and the handler must inspect p0 to know which of the ten views
                // was hit.
                target.onWaveFormOnclick(p0);
            }
        });
        // Views 2 through 10 repeat the same wiring with consecutive IDs. Each view gets its own
        // listener instance, but all ten call the same fragment method.
        this.waveFormView2 = Utils.findRequiredView(source, 2131296677, "method 'onWaveFormOnclick'");
        waveFormView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView3 = Utils.findRequiredView(source, 2131296678, "method 'onWaveFormOnclick'");
        waveFormView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView4 = Utils.findRequiredView(source, 2131296679, "method 'onWaveFormOnclick'");
        waveFormView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView5 = Utils.findRequiredView(source, 2131296680, "method 'onWaveFormOnclick'");
        waveFormView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView6 = Utils.findRequiredView(source, 2131296681, "method 'onWaveFormOnclick'");
        waveFormView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView7 = Utils.findRequiredView(source, 2131296682, "method 'onWaveFormOnclick'");
        waveFormView7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView8 = Utils.findRequiredView(source, 2131296683, "method 'onWaveFormOnclick'");
        waveFormView8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        this.waveFormView9 = Utils.findRequiredView(source, 2131296684, "method 'onWaveFormOnclick'");
        waveFormView9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });
        // Last waveform view, ID 2131296685. Unlike the compound buttons, these ten views appear
        // in no list field, so this binding's own fields are the only references to them here.
        this.waveFormView10 = Utils.findRequiredView(source, 2131296685, "method 'onWaveFormOnclick'");
        waveFormView10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWaveFormOnclick(p0);
            }
        });

        // Uses the same ten IDs as talratoLeftCheck1..10, so cbTalratoLeft.get(i) is the view
        // bound as talratoLeftCheck(i+1). The lookups are required and never null, so
        // listFilteringNull drops nothing and the list always holds ten entries in argument order.
        target.cbTalratoLeft = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131296615,
                "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296616, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296617, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296618, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296619, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296620, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296621, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296622, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296623, "field 'cbTalratoLeft'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296624, "field 'cbTalratoLeft'", CheckBox.class));
        // The list order is the argument order below, not ascending ID order. For example, index 0
        // is ID 2131296930, index 1 is 2131296902 and index 2 is 2131296856. Code that reads
        // cbTalrato by index depends on this exact sequence of 113 entries, so reordering,
        // inserting or deleting a line shifts every later index.
        target.cbTalrato = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131296930, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296902, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296856, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296867, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296872, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296918, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296849, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296894, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296846, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296931, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296900, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296882, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296835, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296910, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296896, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296925, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296907, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296857, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296844, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296859, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296906, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296852, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296939, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296874, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296858, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296947, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296877, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296883, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296912, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296854, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296840, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296934, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296904, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296895, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296847, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296898, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296942, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296944, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296911, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296870, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296850, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296875, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296919, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296853, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296886, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296839, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296941, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296916, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296869, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296935, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296878, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296836, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296837, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296841, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296842, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296843, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296845, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296848, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296851, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296860, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296861, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296862, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296863, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296864, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296865, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296866, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296868, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296871, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296873, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296876, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296879, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296880, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296881, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296885, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296887, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296888, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296889, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296890, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296891, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296892, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296897, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296899, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296901, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296903, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296905, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296909, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296914, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296915, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296917, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296855, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296920, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296921, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296922, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296923, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296924, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296926, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296927, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296928, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296929, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296932, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296936, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296937, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296938, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296943, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296945, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296946, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296948, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296893, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296908, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296933, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296884, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296838, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296940, "field 'cbTalrato'", CheckBox.class),
                Utils.findRequiredViewAsType(source, 2131296913, "field 'cbTalrato'", CheckBox.class));
        // Ten TextViews with IDs 2131296646 to 2131296655 in ascending order, so index 4 is a5 and
        // index 9 is b5. These are the same views as the ten single a1..b5 fields, so the list and
        // the fields must be changed together when the layout changes.
        target.tvTalratoName = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131296646,
                "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296647, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296648, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296649, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296650, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296651, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296652, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296653, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296654, "field 'tvTalratoName'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296655, "field 'tvTalratoName'", TextView.class));
        // Ten required TextViews in ascending ID order. Like tvTalratoName and
        // tvTalratoStrength, it always has exactly ten entries, so code that walks these lists
        // together by one index relies on all three keeping that length and order.
        target.tvTalratoStall = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131296656,
                "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296657, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296658, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296659, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296660, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296661, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296662, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296663, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296664, "field 'tvTalratoStall'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296665, "field 'tvTalratoStall'", TextView.class));
        // IDs 2131296666 to 2131296675, directly after the stall IDs. For example, index 3 here
        // holds ID 2131296669, which lines up with index 3 of tvTalratoStall (2131296659) and of
        // tvTalratoName (2131296649).
        target.tvTalratoStrength = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131296666,
                "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296667, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296668, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296669, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296670, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296671, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296672, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296673, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296674, "field 'tvTalratoStrength'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131296675, "field 'tvTalratoStrength'", TextView.class));
        // Same views as talratoToggle1..10, so tvTalratoToggleButtons.get(i) is
        // talratoToggle(i+1), and it carries the checked-change listener set above. Checking one
        // of these in code fires onCbTalratoLeftCheckChanged.
        target.tvTalratoToggleButtons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131296636,
                "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296637, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296638, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296639, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296640, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296641, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296642, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296643, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296644, "field 'tvTalratoToggleButtons'", ToggleButton.class),
                Utils.findRequiredViewAsType(source, 2131296645, "field 'tvTalratoToggleButtons'", ToggleButton.class));
        // Uses the untyped findRequiredView, so these ten views (IDs 2131296626 to 2131296635) may
        // be of any View class, and the list holds them as plain Views. No listener is attached to
        // them; the fragment reaches them only through this list.
        target.layoutTalratoGone = Utils.listFilteringNull(Utils.findRequiredView(source, 2131296626, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296627, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296628, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296629, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296630, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296631, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296632, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296633, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296634, "field 'layoutTalratoGone'"),
                Utils.findRequiredView(source, 2131296635, "field 'layoutTalratoGone'"));
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field into a local first, so the null check and the field clearing below use
        // one reference even though this.target is nulled on the next lines.
        DjmDzzjyBirthdayFragment target = this.target;
        // A second unbind call throws here instead of quietly doing nothing, so the caller must
        // call unbind at most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so even if a later step throws, any retry hits the
        // already-cleared check instead of running the clearing twice.
        this.target = null;

        // Nulling each fragment field drops the fragment's references into the view tree. Any
        // fragment code that reads one of these fields after unbind gets null and has to allow for
        // it.
        target.ibWorlBack = null;
        target.tv_djm_fragment_dzzjy_birthday_miaoshu = null;
        target.djm_fragment_dzzjy_birthday_tv_bazi = null;
        target.djm_fragment_dzzjy_birthday_tv_wuxing_text = null;
        target.djm_main_dzzjy_work_tv_miaoshu_text = null;
        target.djm_main_dzzjy_work_tv_time_text = null;
        target.tvTime = null;
        target.djm_main_dzzjy_work_tv_real_time_text = null;
        target.tvRealTime = null;
        target.djm_main_dzzjy_work_tv_city = null;
        target.tvAddress = null;
        target.ivMeridian = null;
        target.djm_main_dzzjy_work_tv_scbz_text = null;
        target.btnNextHour = null;
        target.djm_main_dzjjy_work_btn_startPhy = null;
        target.workLayout = null;
        target.btnPhyBack = null;
        target.ivTalrato = null;
        target.tvLabelStrength = null;
        target.tvLabelStall = null;
        target.ibStrengthReduce = null;
        target.ibStrengthAdd = null;
        target.tvStrength = null;
        target.ibStallReduce = null;
        target.ibStallAdd = null;
        target.tvStall = null;
        target.phyLayout = null;
        target.layoutSelect = null;
        target.ibSelect = null;
        target.tvProjectSelect = null;
        target.mCbStart = null;
        target.ib_djm_fragment_dzzjy_work_reset = null;
        target.btnPhyScheme = null;
        target.btnTalratoMap = null;
        target.btnSummaryOfSymptoms = null;
        target.tvOrderTime = null;
        // The a1..b5 fields and tvTalratoName hold the same views, and both are cleared here.
        // After unbind, no fragment field reaches those TextViews.
        target.djm_dzjjy_phy_talrato_tv_name_a1 = null;
        target.djm_dzjjy_phy_talrato_tv_name_a2 = null;
        target.djm_dzjjy_phy_talrato_tv_name_a3 = null;
        target.djm_dzjjy_phy_talrato_tv_name_a4 = null;
        target.djm_dzjjy_phy_talrato_tv_name_a5 = null;
        target.djm_dzjjy_phy_talrato_tv_name_b1 = null;
        target.djm_dzjjy_phy_talrato_tv_name_b2 = null;
        target.djm_dzjjy_phy_talrato_tv_name_b3 = null;
        target.djm_dzjjy_phy_talrato_tv_name_b4 = null;
        target.djm_dzjjy_phy_talrato_tv_name_b5 = null;
        // Only the list references are dropped here. The views inside keep their current state,
        // and the ten cbTalratoLeft entries and ten toggle entries still carry listeners until the
        // removals below run.
        target.cbTalratoLeft = null;
        target.cbTalrato = null;
        target.tvTalratoName = null;
        target.tvTalratoStall = null;
        target.tvTalratoStrength = null;
        target.tvTalratoToggleButtons = null;
        target.layoutTalratoGone = null;

        ((CompoundButton) this.talratoLeftCheck1).setOnCheckedChangeListener(null);
        // The field is dropped only after the cast on the line above has removed its listener,
        // because this field is the class's only handle on that view. The null listener stops the
        // view from calling into the fragment captured by the anonymous listener.
        talratoLeftCheck1 = null;
        ((CompoundButton) this.talratoLeftCheck2).setOnCheckedChangeListener(null);
        talratoLeftCheck2 = null;
        ((CompoundButton) this.talratoLeftCheck3).setOnCheckedChangeListener(null);
        talratoLeftCheck3 = null;
        ((CompoundButton) this.talratoLeftCheck4).setOnCheckedChangeListener(null);
        talratoLeftCheck4 = null;
        ((CompoundButton) this.talratoLeftCheck5).setOnCheckedChangeListener(null);
        talratoLeftCheck5 = null;
        ((CompoundButton) this.talratoLeftCheck6).setOnCheckedChangeListener(null);
        talratoLeftCheck6 = null;
        ((CompoundButton) this.talratoLeftCheck7).setOnCheckedChangeListener(null);
        talratoLeftCheck7 = null;
        ((CompoundButton) this.talratoLeftCheck8).setOnCheckedChangeListener(null);
        talratoLeftCheck8 = null;
        ((CompoundButton) this.talratoLeftCheck9).setOnCheckedChangeListener(null);
        talratoLeftCheck9 = null;
        ((CompoundButton) this.talratoLeftCheck10).setOnCheckedChangeListener(null);
        // These ten removals also clear the listeners seen through cbTalratoLeft's entries, since
        // those list items are these same ten views.
        talratoLeftCheck10 = null;
        ((CompoundButton) this.talratoToggle1).setOnCheckedChangeListener(null);
        // The toggle removals likewise cover tvTalratoToggleButtons, whose ten entries are these
        // same views.
        talratoToggle1 = null;
        ((CompoundButton) this.talratoToggle2).setOnCheckedChangeListener(null);
        talratoToggle2 = null;
        ((CompoundButton) this.talratoToggle3).setOnCheckedChangeListener(null);
        talratoToggle3 = null;
        ((CompoundButton) this.talratoToggle4).setOnCheckedChangeListener(null);
        talratoToggle4 = null;
        ((CompoundButton) this.talratoToggle5).setOnCheckedChangeListener(null);
        talratoToggle5 = null;
        ((CompoundButton) this.talratoToggle6).setOnCheckedChangeListener(null);
        talratoToggle6 = null;
        ((CompoundButton) this.talratoToggle7).setOnCheckedChangeListener(null);
        talratoToggle7 = null;
        ((CompoundButton) this.talratoToggle8).setOnCheckedChangeListener(null);
        talratoToggle8 = null;
        ((CompoundButton) this.talratoToggle9).setOnCheckedChangeListener(null);
        talratoToggle9 = null;
        ((CompoundButton) this.talratoToggle10).setOnCheckedChangeListener(null);
        // After this point, none of the twenty compound buttons calls onCbTalratoLeftCheckChanged,
        // even if its checked value changes later.
        talratoToggle10 = null;
        // Clearing the click listener leaves the view clickable, because setOnClickListener(null)
        // does not reset the clickable flag that setting the listener turned on. A tap then does
        // nothing instead of reaching onWaveFormOnclick.
        this.waveFormView1.setOnClickListener(null);
        waveFormView1 = null;
        this.waveFormView2.setOnClickListener(null);
        waveFormView2 = null;
        this.waveFormView3.setOnClickListener(null);
        waveFormView3 = null;
        this.waveFormView4.setOnClickListener(null);
        waveFormView4 = null;
        this.waveFormView5.setOnClickListener(null);
        waveFormView5 = null;
        this.waveFormView6.setOnClickListener(null);
        waveFormView6 = null;
        this.waveFormView7.setOnClickListener(null);
        waveFormView7 = null;
        this.waveFormView8.setOnClickListener(null);
        waveFormView8 = null;
        this.waveFormView9.setOnClickListener(null);
        waveFormView9 = null;
        this.waveFormView10.setOnClickListener(null);
        // Last release. After it runs, this binding holds no views and no fragment, and the
        // fragment holds none of the views bound here.
        waveFormView10 = null;
    }
}
