/*
 * Connects the D1 work fragment's fields to the views of its inflated layout, and later clears
 * them. The constructor stores the fragment as target, then looks up each required view by
 * resource id and casts it to the field's type. unbind can succeed only once: it drops the stored
 * target and nulls every field the constructor set, so the fragment keeps no references to old
 * views. A second unbind throws.
 */
package com.dj.djmclient.ui.d1.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.ui.d1.widget.DjmD1HeartImage;
import com.dj.djmclient.ui.cww.widget.DjmCwwMultilineGroup;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwCircleSeekBar;

public class DjmD1WorkFragment_ViewBinding implements Unbinder {
   /**
    * Runs on the UI thread. Lookups happen in the order written, and the first missing or wrongly
    * typed view throws out of the constructor. In that case target is already stored and the
    * earlier fields are assigned, but the later ones are not.
    */
   @UiThread
   public DjmD1WorkFragment_ViewBinding(final DjmD1WorkFragment target, View view) {
      // Stored before any lookup so that unbind can reach the fragment. This is the only state the
      // binding owns.
      this.target = target;

      target.mTvReturn = Utils.findRequiredViewAsType(view, 2131297166, "field 'mTvReturn'", TextView.class);
      target.mTvOrderTime = Utils.findRequiredViewAsType(view, 2131297165, "field 'mTvOrderTime'", TextView.class);
      target.mIvWater = Utils.findRequiredViewAsType(view, 2131297179, "field 'mIvWater'", ImageView.class);
      target.lay_main_d1_work_water = Utils.findRequiredViewAsType(view, 2131297971, "field 'lay_main_d1_work_water'", LinearLayout.class);
      target.group = Utils.findRequiredViewAsType(view, 2131297172, "field 'group'", RadioGroup.class);
      // Custom widgets are bound the same way. The view found in the layout must be an instance of
      // the class passed here, or the lookup throws.
      target.multilineGroup = Utils.findRequiredViewAsType(view, 2131297164, "field 'multilineGroup'", DjmCwwMultilineGroup.class);
      target.mCbStart = Utils.findRequiredViewAsType(view, 2131297178, "field 'mCbStart'", CheckBox.class);
      target.csbVacuum = Utils.findRequiredViewAsType(view, 2131297167, "field 'csbVacuum'", DjmMainCwwCircleSeekBar.class);
      target.tvVacuum = Utils.findRequiredViewAsType(view, 2131297168, "field 'tvVacuum'", TextView.class);
      target.heartImage = Utils.findRequiredViewAsType(view, 2131297163, "field 'heartImage'", DjmD1HeartImage.class);
      target.djm_d1_operation_iv_flow_sub = Utils.findRequiredViewAsType(view, 2131296518, "field 'djm_d1_operation_iv_flow_sub'", ImageButton.class);
      target.djm_d1_operation_iv_flow_add = Utils.findRequiredViewAsType(view, 2131296517, "field 'djm_d1_operation_iv_flow_add'", ImageButton.class);
      target.djm_d1_operation_tv_flow_current_value = Utils.findRequiredViewAsType(view, 2131296521, "field 'djm_d1_operation_tv_flow_current_value'", TextView.class);
      target.djm_d1_operation_iv_energy_sub = Utils.findRequiredViewAsType(view, 2131296516, "field 'djm_d1_operation_iv_energy_sub'", ImageButton.class);
      target.djm_d1_operation_iv_energy_add = Utils.findRequiredViewAsType(view, 2131296515, "field 'djm_d1_operation_iv_energy_add'", ImageButton.class);
      target.djm_d1_operation_tv_energy_current_value = Utils.findRequiredViewAsType(view, 2131296520, "field 'djm_d1_operation_tv_energy_current_value'", TextView.class);
      target.layout_fragment_flow = Utils.findRequiredViewAsType(view, 2131297982, "field 'layout_fragment_flow'", RelativeLayout.class);
      target.layout_fragment_rf = Utils.findRequiredViewAsType(view, 2131297983, "field 'layout_fragment_rf'", RelativeLayout.class);
      target.layout_fragment_d1_vacuum = Utils.findRequiredViewAsType(view, 2131297981, "field 'layout_fragment_d1_vacuum'", RelativeLayout.class);
      target.layout_fragment_d1_rf_icon = Utils.findRequiredViewAsType(view, 2131297980, "field 'layout_fragment_d1_rf_icon'", RelativeLayout.class);
      target.djm_d1_operation_tv_temperature = Utils.findRequiredViewAsType(view, 2131296522, "field 'djm_d1_operation_tv_temperature'", TextView.class);
      target.djm_d1_operation_iv_temperature = Utils.findRequiredViewAsType(view, 2131296519, "field 'djm_d1_operation_iv_temperature'", ImageView.class);
      target.djm_main_d1_work_rf_btn = Utils.findRequiredViewAsType(view, 2131297177, "field 'djm_main_d1_work_rf_btn'", RadioButton.class);
   }

   /**
    * Releases the fragment's view references. CallSuper requires any overriding subclass to call
    * this method.
    */
   @Override
   @CallSuper
   public void unbind() {
      DjmD1WorkFragment target = this.target;
      // target is null only after an earlier unbind, so a repeated call fails loudly instead of
      // silently doing nothing.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The binding's own reference is cleared first so the guard above trips on any later
         // call. Each field is then nulled in the same order it was bound.
         this.target = null;
         target.mTvReturn = null;
         target.mTvOrderTime = null;
         target.mIvWater = null;
         target.lay_main_d1_work_water = null;
         target.group = null;
         target.multilineGroup = null;
         target.mCbStart = null;
         target.csbVacuum = null;
         target.tvVacuum = null;
         target.heartImage = null;
         target.djm_d1_operation_iv_flow_sub = null;
         target.djm_d1_operation_iv_flow_add = null;
         target.djm_d1_operation_tv_flow_current_value = null;
         target.djm_d1_operation_iv_energy_sub = null;
         target.djm_d1_operation_iv_energy_add = null;
         target.djm_d1_operation_tv_energy_current_value = null;
         target.layout_fragment_flow = null;
         target.layout_fragment_rf = null;
         target.layout_fragment_d1_vacuum = null;
         target.layout_fragment_d1_rf_icon = null;
         target.djm_d1_operation_tv_temperature = null;
         target.djm_d1_operation_iv_temperature = null;
         target.djm_main_d1_work_rf_btn = null;
      }
   }

   /**
    * The fragment being bound. It is non-null from construction until unbind.
    */
   private DjmD1WorkFragment target;
}
