/*
 * Binds a fragment's layout views to the fragment's fields, attaches twenty check-state listeners
 * and ten click listeners that forward to its handlers, and releases all of it in unbind. The
 * constructor takes the fragment and the root view and looks up each view by resource id. It
 * writes each view into a fragment field or into one of seven ordered view lists, and keeps its
 * own references only to the thirty views that got listeners. Those private references exist so
 * that unbind can remove the listeners, which hold the fragment, before it drops them. The
 * constructor runs on the UI thread once the layout exists, and unbind may run at most once
 * afterwards.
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
 * Holds the fragment between binding and unbinding, plus the thirty views that carry listeners.
 * The single views and the view lists live in the fragment's own fields, not here.
 */
public class DjmDzzjyWorkFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Unbind takes a null here as the sign that the
   * bindings were already cleared, and throws instead of clearing them twice.
   */
  private DjmDzzjyWorkFragment target;

  /**
   * Each of the ten cbTalratoLeft fields holds a check box that has an onCbTalratoLeftCheckChanged
   * listener. Only unbind reads them, to detach that listener, and they are null afterwards.
   */
  private View cbTalratoLeft1;

  private View cbTalratoLeft2;

  private View cbTalratoLeft3;

  private View cbTalratoLeft4;

  private View cbTalratoLeft5;

  private View cbTalratoLeft6;

  private View cbTalratoLeft7;

  private View cbTalratoLeft8;

  private View cbTalratoLeft9;

  private View cbTalratoLeft10;

  /**
   * The ten talratoToggleButton fields do the same job for the toggle buttons, whose listener
   * calls the same fragment method as the check boxes.
   */
  private View talratoToggleButton1;

  private View talratoToggleButton2;

  private View talratoToggleButton3;

  private View talratoToggleButton4;

  private View talratoToggleButton5;

  private View talratoToggleButton6;

  private View talratoToggleButton7;

  private View talratoToggleButton8;

  private View talratoToggleButton9;

  private View talratoToggleButton10;

  /**
   * The ten waveFormButton fields hold the views wired to onWaveFormOnclick. No fragment list
   * collects these views, so the fragment meets them only as the clicked argument of that handler.
   */
  private View waveFormButton1;

  private View waveFormButton2;

  private View waveFormButton3;

  private View waveFormButton4;

  private View waveFormButton5;

  private View waveFormButton6;

  private View waveFormButton7;

  private View waveFormButton8;

  private View waveFormButton9;

  private View waveFormButton10;

  /**
   * The source view must contain every id looked up below, and the first missing or wrongly typed
   * one aborts binding with an exception. For example, if tvAddress could not be found, ibWorlBack
   * through tvRealTime would already be set on the fragment, while later fields, the listeners and
   * the lists would not be. Binding runs in three stages: single fields, then listeners, then
   * lists. Many ids are looked up in more than one stage, and each lookup of the same id under the
   * same source returns the same View object.
   */
  @UiThread
  public DjmDzzjyWorkFragment_ViewBinding(final DjmDzzjyWorkFragment target, View source) {
    // Stored only for unbind. The listeners below capture the constructor parameter directly, not
    // this field, so they would keep calling the fragment unless unbind detached them.
    this.target = target;

    // Scratch reference reused for each of the thirty listener lookups. Its value after the
    // constructor has no further use.
    View view;
    // findRequiredViewAsType throws an exception naming the quoted description if the id is absent
    // under source or the view is not of the requested class. A layout change therefore fails at
    // bind time instead of leaving a null that surfaces later.
    target.ibWorlBack = Utils.findRequiredViewAsType(source, 2131297186, "field 'ibWorlBack'", ImageButton.class);
    target.ivMeridian = Utils.findRequiredViewAsType(source, 2131297185, "field 'ivMeridian'", ImageView.class);
    target.tvZiwuliuzhu = Utils.findRequiredViewAsType(source, 2131297201, "field 'tvZiwuliuzhu'", TextView.class);
    target.tvLingguibafa = Utils.findRequiredViewAsType(source, 2131297191, "field 'tvLingguibafa'", TextView.class);
    // tvTime and tvRealTime are separate views with separate ids, and each is set and cleared on
    // its own.
    target.tvTime = Utils.findRequiredViewAsType(source, 2131297199, "field 'tvTime'", TextView.class);
    target.tvRealTime = Utils.findRequiredViewAsType(source, 2131297194, "field 'tvRealTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, 2131297189, "field 'tvAddress'", TextView.class);
    target.djm_main_dzzjy_work_tv_city = Utils.findRequiredViewAsType(source, 2131297190, "field 'djm_main_dzzjy_work_tv_city'", TextView.class);
    target.tvRemainingTime = Utils.findRequiredViewAsType(source, 2131297196, "field 'tvRemainingTime'", TextView.class);
    // btnNextHour, btnBirthday, btnStartPhy and btnTalratoInquiry get no listener from this
    // class, so any click handling for them has to be attached elsewhere.
    target.btnNextHour = Utils.findRequiredViewAsType(source, 2131297182, "field 'btnNextHour'", Button.class);
    target.btnBirthday = Utils.findRequiredViewAsType(source, 2131297181, "field 'btnBirthday'", Button.class);
    target.btnStartPhy = Utils.findRequiredViewAsType(source, 2131297183, "field 'btnStartPhy'", Button.class);
    target.btnTalratoInquiry = Utils.findRequiredViewAsType(source, 2131297180, "field 'btnTalratoInquiry'", Button.class);
    // btnPhyBack is an ImageButton despite its btn prefix. The lookup class, not the name, decides
    // which type the fragment field must be able to hold.
    target.btnPhyBack = Utils.findRequiredViewAsType(source, 2131296687, "field 'btnPhyBack'", ImageButton.class);
    // workLayout must be a ConstraintLayout and phyLayout below a LinearLayout. Changing either
    // container's type in the layout makes binding throw here.
    target.workLayout = Utils.findRequiredViewAsType(source, 2131297187, "field 'workLayout'", ConstraintLayout.class);
    target.tv_djm_fragment_dzzjy_work_suntime = Utils.findRequiredViewAsType(source, 2131298265, "field 'tv_djm_fragment_dzzjy_work_suntime'", TextView.class);
    target.tv_djm_fragment_dzzjy_work_time = Utils.findRequiredViewAsType(source, 2131298266, "field 'tv_djm_fragment_dzzjy_work_time'", TextView.class);
    target.ivTalrato = Utils.findRequiredViewAsType(source, 2131296625, "field 'ivTalrato'", ImageView.class);
    // The two label views are separate from the value views tvStrength and tvStall bound a few
    // lines later.
    target.tvLabelStrength = Utils.findRequiredViewAsType(source, 2131296717, "field 'tvLabelStrength'", TextView.class);
    target.tvLabelStall = Utils.findRequiredViewAsType(source, 2131296716, "field 'tvLabelStall'", TextView.class);
    // The strength and stall plus and minus ImageButtons are bound only as fields, and this class
    // sets no click listener on any of the four.
    target.ibStrengthReduce = Utils.findRequiredViewAsType(source, 2131296695, "field 'ibStrengthReduce'", ImageButton.class);
    target.ibStrengthAdd = Utils.findRequiredViewAsType(source, 2131296694, "field 'ibStrengthAdd'", ImageButton.class);
    // tvStrength and tvStall are single views, separate from the ten-entry tvTalratoStrength and
    // tvTalratoStall lists bound at the end. Writing text to one does not change the others.
    target.tvStrength = Utils.findRequiredViewAsType(source, 2131296720, "field 'tvStrength'", TextView.class);
    target.ibStallReduce = Utils.findRequiredViewAsType(source, 2131296693, "field 'ibStallReduce'", ImageButton.class);
    target.ibStallAdd = Utils.findRequiredViewAsType(source, 2131296692, "field 'ibStallAdd'", ImageButton.class);
    target.tvStall = Utils.findRequiredViewAsType(source, 2131296719, "field 'tvStall'", TextView.class);
    target.phyLayout = Utils.findRequiredViewAsType(source, 2131297188, "field 'phyLayout'", LinearLayout.class);
    target.layoutSelect = Utils.findRequiredViewAsType(source, 2131296697, "field 'layoutSelect'", LinearLayout.class);
    // ibSelect, layoutSelect and tvProjectSelect are three distinct views, and none of them gets a
    // listener here.
    target.ibSelect = Utils.findRequiredViewAsType(source, 2131296691, "field 'ibSelect'", ImageButton.class);
    target.tvProjectSelect = Utils.findRequiredViewAsType(source, 2131296718, "field 'tvProjectSelect'", TextView.class);
    target.ib_djm_fragment_dzzjy_work_reset = Utils.findRequiredViewAsType(source, 2131297929, "field 'ib_djm_fragment_dzzjy_work_reset'", ImageButton.class);
    // btnPhyScheme, btnTalratoMap and btnSummaryOfSymptoms are looked up as TextView. The layout
    // may therefore hold any TextView subclass there, a Button included.
    target.btnPhyScheme = Utils.findRequiredViewAsType(source, 2131296688, "field 'btnPhyScheme'", TextView.class);
    target.btnTalratoMap = Utils.findRequiredViewAsType(source, 2131296686, "field 'btnTalratoMap'", TextView.class);
    target.btnSummaryOfSymptoms = Utils.findRequiredViewAsType(source, 2131296689, "field 'btnSummaryOfSymptoms'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, 2131296721, "field 'tvOrderTime'", TextView.class);
    // Each of the ten name views a1 to b5 is bound twice: here to its own field, and again as an
    // entry in the tvTalratoName list. Changing an id in one place without the other would leave
    // the field and the list entry pointing at different views.
    target.djm_dzjjy_phy_talrato_tv_name_a1 = Utils.findRequiredViewAsType(source, 2131296646, "field 'djm_dzjjy_phy_talrato_tv_name_a1'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_a2 = Utils.findRequiredViewAsType(source, 2131296647, "field 'djm_dzjjy_phy_talrato_tv_name_a2'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_a3 = Utils.findRequiredViewAsType(source, 2131296648, "field 'djm_dzjjy_phy_talrato_tv_name_a3'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_a4 = Utils.findRequiredViewAsType(source, 2131296649, "field 'djm_dzjjy_phy_talrato_tv_name_a4'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_a5 = Utils.findRequiredViewAsType(source, 2131296650, "field 'djm_dzjjy_phy_talrato_tv_name_a5'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_b1 = Utils.findRequiredViewAsType(source, 2131296651, "field 'djm_dzjjy_phy_talrato_tv_name_b1'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_b2 = Utils.findRequiredViewAsType(source, 2131296652, "field 'djm_dzjjy_phy_talrato_tv_name_b2'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_b3 = Utils.findRequiredViewAsType(source, 2131296653, "field 'djm_dzjjy_phy_talrato_tv_name_b3'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_b4 = Utils.findRequiredViewAsType(source, 2131296654, "field 'djm_dzjjy_phy_talrato_tv_name_b4'", TextView.class);
    target.djm_dzjjy_phy_talrato_tv_name_b5 = Utils.findRequiredViewAsType(source, 2131296655, "field 'djm_dzjjy_phy_talrato_tv_name_b5'", TextView.class);
    target.djm_dzjjy_phy_ib_switch = Utils.findRequiredViewAsType(source, 2131296696, "field 'djm_dzjjy_phy_ib_switch'", ImageButton.class);
    // The four views ending in _text have ids distinct from tvZiwuliuzhu, tvLingguibafa, tvTime
    // and tvRealTime bound earlier, so each pair is two separate TextViews.
    target.djm_main_dzzjy_work_tv_ziwuliuzhu_text = Utils.findRequiredViewAsType(source, 2131297202, "field 'djm_main_dzzjy_work_tv_ziwuliuzhu_text'", TextView.class);
    target.djm_main_dzzjy_work_tv_lingguibafa_text = Utils.findRequiredViewAsType(source, 2131297192, "field 'djm_main_dzzjy_work_tv_lingguibafa_text'", TextView.class);
    target.djm_main_dzzjy_work_tv_time_text = Utils.findRequiredViewAsType(source, 2131297200, "field 'djm_main_dzzjy_work_tv_time_text'", TextView.class);
    target.djm_main_dzzjy_work_tv_real_time_text = Utils.findRequiredViewAsType(source, 2131297195, "field 'djm_main_dzzjy_work_tv_real_time_text'", TextView.class);
    // findRequiredView checks only that the view exists, not its type. The cast to CompoundButton
    // below throws ClassCastException if the view at this id stops being a CompoundButton. The
    // same id is fetched again as a CheckBox for the cbTalratoLeft list, so in practice it must
    // be a CheckBox.
    view = Utils.findRequiredView(source, 2131296615, "method 'onCbTalratoLeftCheckChanged'");
    // Kept only so unbind can detach the listener. The fragment reaches this view through
    // cbTalratoLeft.get(0).
    cbTalratoLeft1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // CompoundButton calls this whenever the checked state actually changes, whether from a tap
      // or from setChecked in code. The fragment's handler therefore also runs when the fragment
      // changes these boxes itself.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView is the only thing that tells the shared handler which of the twenty compound
        // buttons changed. No index is passed.
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    // The remaining check boxes follow the same pattern. Each has its own anonymous listener
    // object, but all of them forward to the one fragment method.
    view = Utils.findRequiredView(source, 2131296616, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296617, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296618, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296619, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296620, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296621, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296622, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296623, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft9 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296624, "method 'onCbTalratoLeftCheckChanged'");
    cbTalratoLeft10 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    // From here on, the ids are the toggle buttons also collected in tvTalratoToggleButtons, in
    // the same order. They share onCbTalratoLeftCheckChanged with the check boxes above.
    view = Utils.findRequiredView(source, 2131296636, "method 'onCbTalratoLeftCheckChanged'");
    // ToggleButton is a CompoundButton, so its checked-change events go through the same path.
    // Comparing buttonView with the entries of cbTalratoLeft and tvTalratoToggleButtons, both
    // bound below, is one way to tell a toggle from a check box.
    talratoToggleButton1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296637, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296638, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296639, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296640, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296641, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296642, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296643, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296644, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton9 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, 2131296645, "method 'onCbTalratoLeftCheckChanged'");
    talratoToggleButton10 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbTalratoLeftCheckChanged(buttonView, isChecked);
      }
    });
    // Unlike the compound buttons, these need no cast, because every View has setOnClickListener.
    // findRequiredView here also accepts any view type.
    view = Utils.findRequiredView(source, 2131296676, "method 'onWaveFormOnclick'");
    waveFormButton1 = view;
    // DebouncingOnClickListener ignores a click that arrives before its re-enable step has run on
    // the main thread, and that state is shared by all its instances. Two very quick taps on any
    // of the ten wave-form buttons can therefore yield a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // clicked is the tapped view. Since no list holds these buttons, the fragment has to work
        // out which one was tapped from this argument, for example from its id.
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296677, "method 'onWaveFormOnclick'");
    waveFormButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296678, "method 'onWaveFormOnclick'");
    waveFormButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296679, "method 'onWaveFormOnclick'");
    waveFormButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296680, "method 'onWaveFormOnclick'");
    waveFormButton5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296681, "method 'onWaveFormOnclick'");
    waveFormButton6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296682, "method 'onWaveFormOnclick'");
    waveFormButton7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296683, "method 'onWaveFormOnclick'");
    waveFormButton8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296684, "method 'onWaveFormOnclick'");
    waveFormButton9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296685, "method 'onWaveFormOnclick'");
    waveFormButton10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWaveFormOnclick(clicked);
      }
    });
    // listFilteringNull skips null arguments, but findRequiredViewAsType never returns null, so
    // each list always holds exactly as many entries as it has arguments: ten here. Index order
    // follows argument order. Index 0 is the view stored in cbTalratoLeft1 above and index 9 the
    // one in cbTalratoLeft10, and both references point at the same CheckBox objects.
    target.cbTalratoLeft = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296615, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296616, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296617, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296618, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296619, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296620, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296621, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296622, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296623, "field 'cbTalratoLeft'", CheckBox.class),
        Utils.findRequiredViewAsType(source, 2131296624, "field 'cbTalratoLeft'", CheckBox.class));
    // This list has 113 entries, and their ids are not in ascending order. Each index position
    // follows exactly this argument sequence. Code that reads cbTalrato by position depends on
    // it, and inserting, removing or reordering an entry shifts every later index.
    target.cbTalrato = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296930, "field 'cbTalrato'", CheckBox.class),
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
    // These are the same views as djm_dzjjy_phy_talrato_tv_name_a1 through b5 above. Indices 0 to
    // 4 are a1 to a5, and indices 5 to 9 are b1 to b5.
    target.tvTalratoName = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296646, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296647, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296648, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296649, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296650, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296651, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296652, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296653, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296654, "field 'tvTalratoName'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296655, "field 'tvTalratoName'", TextView.class));
    // Ten entries, in argument order from index 0 to 9. Like every list here, the value
    // listFilteringNull returns is read-only: the fragment can index and iterate it but cannot
    // add, remove or replace views.
    target.tvTalratoStall = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296656, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296657, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296658, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296659, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296660, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296661, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296662, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296663, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296664, "field 'tvTalratoStall'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296665, "field 'tvTalratoStall'", TextView.class));
    // These ten entries are in id order, and, like tvTalratoStall, this list is the only
    // reference the fragment gets to these views.
    target.tvTalratoStrength = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296666, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296667, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296668, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296669, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296670, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296671, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296672, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296673, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296674, "field 'tvTalratoStrength'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131296675, "field 'tvTalratoStrength'", TextView.class));
    // These are the same ToggleButton objects that got listeners through talratoToggleButton1 to
    // talratoToggleButton10, in the same order. This lookup demands the ToggleButton class, which
    // is stricter than the CompoundButton cast used for the listener.
    target.tvTalratoToggleButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296636, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296637, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296638, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296639, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296640, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296641, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296642, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296643, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296644, "field 'tvTalratoToggleButtons'", ToggleButton.class),
        Utils.findRequiredViewAsType(source, 2131296645, "field 'tvTalratoToggleButtons'", ToggleButton.class));
    // findRequiredView checks only that the view exists, so these ten entries can be any View type
    // and the list holds plain Views. A missing id still throws.
    target.layoutTalratoGone = Utils.listFilteringNull(
        Utils.findRequiredView(source, 2131296626, "field 'layoutTalratoGone'"),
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
    DjmDzzjyWorkFragment target = this.target;
    // Any call after the first throws here before it changes anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so from this point the binding counts as released even while the steps below
    // are still running.
    this.target = null;

    // After these resets the views themselves are unchanged. Fragment code that dereferences one
    // of these fields before a new binding gets a NullPointerException.
    target.ibWorlBack = null;
    target.ivMeridian = null;
    target.tvZiwuliuzhu = null;
    target.tvLingguibafa = null;
    target.tvTime = null;
    target.tvRealTime = null;
    target.tvAddress = null;
    target.djm_main_dzzjy_work_tv_city = null;
    target.tvRemainingTime = null;
    // The buttons that got no listener in the constructor need only this reset. There is nothing
    // to detach from them.
    target.btnNextHour = null;
    target.btnBirthday = null;
    target.btnStartPhy = null;
    target.btnTalratoInquiry = null;
    target.btnPhyBack = null;
    target.workLayout = null;
    target.tv_djm_fragment_dzzjy_work_suntime = null;
    target.tv_djm_fragment_dzzjy_work_time = null;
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
    target.ib_djm_fragment_dzzjy_work_reset = null;
    target.btnPhyScheme = null;
    target.btnTalratoMap = null;
    target.btnSummaryOfSymptoms = null;
    target.tvOrderTime = null;
    // The single name fields are cleared here, and the tvTalratoName list further down is cleared
    // separately. Clearing one does not affect the other.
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
    target.djm_dzjjy_phy_ib_switch = null;
    target.djm_main_dzzjy_work_tv_ziwuliuzhu_text = null;
    target.djm_main_dzzjy_work_tv_lingguibafa_text = null;
    target.djm_main_dzzjy_work_tv_time_text = null;
    target.djm_main_dzzjy_work_tv_real_time_text = null;
    // Only the list references are dropped here; the View objects still belong to the layout. The
    // single fields such as djm_dzjjy_phy_talrato_tv_name_a1 were nulled separately above, even
    // though they point at the same views as tvTalratoName.
    target.cbTalratoLeft = null;
    target.cbTalrato = null;
    target.tvTalratoName = null;
    target.tvTalratoStall = null;
    target.tvTalratoStrength = null;
    target.tvTalratoToggleButtons = null;
    target.layoutTalratoGone = null;

    ((CompoundButton) cbTalratoLeft1).setOnCheckedChangeListener(null);
    // The listener was removed just above, before this reference is dropped. That removal releases
    // the anonymous callback that holds the fragment, and this assignment releases this class's
    // hold on the view. The cast cannot fail here, because the same cast already succeeded in the
    // constructor. Every check box and toggle button goes through the same two steps.
    cbTalratoLeft1 = null;
    ((CompoundButton) cbTalratoLeft2).setOnCheckedChangeListener(null);
    cbTalratoLeft2 = null;
    ((CompoundButton) cbTalratoLeft3).setOnCheckedChangeListener(null);
    cbTalratoLeft3 = null;
    ((CompoundButton) cbTalratoLeft4).setOnCheckedChangeListener(null);
    cbTalratoLeft4 = null;
    ((CompoundButton) cbTalratoLeft5).setOnCheckedChangeListener(null);
    cbTalratoLeft5 = null;
    ((CompoundButton) cbTalratoLeft6).setOnCheckedChangeListener(null);
    cbTalratoLeft6 = null;
    ((CompoundButton) cbTalratoLeft7).setOnCheckedChangeListener(null);
    cbTalratoLeft7 = null;
    ((CompoundButton) cbTalratoLeft8).setOnCheckedChangeListener(null);
    cbTalratoLeft8 = null;
    ((CompoundButton) cbTalratoLeft9).setOnCheckedChangeListener(null);
    cbTalratoLeft9 = null;
    ((CompoundButton) cbTalratoLeft10).setOnCheckedChangeListener(null);
    cbTalratoLeft10 = null;
    ((CompoundButton) talratoToggleButton1).setOnCheckedChangeListener(null);
    // Toggle buttons are released the same way, since their listeners also capture the fragment.
    talratoToggleButton1 = null;
    ((CompoundButton) talratoToggleButton2).setOnCheckedChangeListener(null);
    talratoToggleButton2 = null;
    ((CompoundButton) talratoToggleButton3).setOnCheckedChangeListener(null);
    talratoToggleButton3 = null;
    ((CompoundButton) talratoToggleButton4).setOnCheckedChangeListener(null);
    talratoToggleButton4 = null;
    ((CompoundButton) talratoToggleButton5).setOnCheckedChangeListener(null);
    talratoToggleButton5 = null;
    ((CompoundButton) talratoToggleButton6).setOnCheckedChangeListener(null);
    talratoToggleButton6 = null;
    ((CompoundButton) talratoToggleButton7).setOnCheckedChangeListener(null);
    talratoToggleButton7 = null;
    ((CompoundButton) talratoToggleButton8).setOnCheckedChangeListener(null);
    talratoToggleButton8 = null;
    ((CompoundButton) talratoToggleButton9).setOnCheckedChangeListener(null);
    talratoToggleButton9 = null;
    ((CompoundButton) talratoToggleButton10).setOnCheckedChangeListener(null);
    talratoToggleButton10 = null;
    // Click listeners are removed through View, with no cast. After this line the first wave-form
    // button no longer calls onWaveFormOnclick.
    waveFormButton1.setOnClickListener(null);
    waveFormButton1 = null;
    waveFormButton2.setOnClickListener(null);
    waveFormButton2 = null;
    waveFormButton3.setOnClickListener(null);
    waveFormButton3 = null;
    waveFormButton4.setOnClickListener(null);
    waveFormButton4 = null;
    waveFormButton5.setOnClickListener(null);
    waveFormButton5 = null;
    waveFormButton6.setOnClickListener(null);
    waveFormButton6 = null;
    waveFormButton7.setOnClickListener(null);
    waveFormButton7 = null;
    waveFormButton8.setOnClickListener(null);
    waveFormButton8 = null;
    waveFormButton9.setOnClickListener(null);
    waveFormButton9 = null;
    waveFormButton10.setOnClickListener(null);
    // Last release step. Once it has run, none of the thirty views wired in the constructor holds
    // a callback from this class into the fragment.
    waveFormButton10 = null;
  }
}
