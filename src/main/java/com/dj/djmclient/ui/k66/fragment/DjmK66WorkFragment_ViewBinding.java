/*
 * Wires the fourteen view fields of DjmK66WorkFragment. The constructor resolves each field from
 * the given root view by id and requires that view to exist with the stated type. unbind sets
 * every one of those fields back to null. The two lists must stay in step: a field added to the
 * constructor but not to unbind keeps its view reference after unbinding.
 */
package com.dj.djmclient.ui.k66.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DjmK66WorkFragment_ViewBinding implements Unbinder {
  private DjmK66WorkFragment target;

  @UiThread
  public DjmK66WorkFragment_ViewBinding(DjmK66WorkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // text names the field in that error, so keep it matching the field name.
    target.tvLabelStrength = Utils.findRequiredViewAsType(source, 2131296717, "field 'tvLabelStrength'", TextView.class);
    target.tvLabelStall = Utils.findRequiredViewAsType(source, 2131296716, "field 'tvLabelStall'", TextView.class);
    target.ibStrengthReduce = Utils.findRequiredViewAsType(source, 2131296695, "field 'ibStrengthReduce'", ImageButton.class);
    target.ibStrengthAdd = Utils.findRequiredViewAsType(source, 2131296694, "field 'ibStrengthAdd'", ImageButton.class);
    target.tvStrength = Utils.findRequiredViewAsType(source, 2131298272, "field 'tvStrength'", TextView.class);
    target.ibStallReduce = Utils.findRequiredViewAsType(source, 2131296693, "field 'ibStallReduce'", ImageButton.class);
    target.ibStallAdd = Utils.findRequiredViewAsType(source, 2131296692, "field 'ibStallAdd'", ImageButton.class);
    target.tvStall = Utils.findRequiredViewAsType(source, 2131296719, "field 'tvStall'", TextView.class);
    target.djm_dzjjy_phy_ib_switch = Utils.findRequiredViewAsType(source, 2131296696, "field 'djm_dzjjy_phy_ib_switch'", ImageButton.class);
    target.btnPhyBack = Utils.findRequiredViewAsType(source, 2131296687, "field 'btnPhyBack'", ImageButton.class);
    target.btnK66_fragment_mode_one = Utils.findRequiredViewAsType(source, 2131296357, "field 'btnK66_fragment_mode_one'", Button.class);
    target.btnK66_fragment_mode_two = Utils.findRequiredViewAsType(source, 2131296359, "field 'btnK66_fragment_mode_two'", Button.class);
    target.btnK66_fragment_mode_three = Utils.findRequiredViewAsType(source, 2131296358, "field 'btnK66_fragment_mode_three'", Button.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, 2131296721, "field 'tvOrderTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmK66WorkFragment target = this.target;
    // The first call clears target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field set in the constructor, in the same order, so the fragment keeps no view
    // references after unbind.
    target.tvLabelStrength = null;
    target.tvLabelStall = null;
    target.ibStrengthReduce = null;
    target.ibStrengthAdd = null;
    target.tvStrength = null;
    target.ibStallReduce = null;
    target.ibStallAdd = null;
    target.tvStall = null;
    target.djm_dzjjy_phy_ib_switch = null;
    target.btnPhyBack = null;
    target.btnK66_fragment_mode_one = null;
    target.btnK66_fragment_mode_two = null;
    target.btnK66_fragment_mode_three = null;
    target.tvOrderTime = null;
  }
}
