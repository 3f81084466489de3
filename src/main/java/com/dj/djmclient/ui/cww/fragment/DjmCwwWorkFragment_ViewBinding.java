/*
 * Butter Knife binding for DjmCwwWorkFragment: the constructor finds nine views in the inflated
 * source and assigns them to the fragment's fields, and unbind sets those fields back to null. It
 * must be created after the fragment's view exists and unbound once when that view goes away; the
 * fields are unusable before binding and after unbinding.
 */
package com.dj.djmclient.ui.cww.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cww.widget.DjmCwwMultilineGroup;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwCircleSeekBar;
import com.dj.djmclient.ui.d1.widget.DjmD1HeartImage;

/**
 * Binds the work page's views. Each id is required with this type, or binding throws.
 */
public class DjmCwwWorkFragment_ViewBinding implements Unbinder {
  private DjmCwwWorkFragment target;

  @UiThread
  public DjmCwwWorkFragment_ViewBinding(DjmCwwWorkFragment target, View source) {
    // Kept so unbind knows which fragment to clear; null after unbind.
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing or the view
    // has another type; csbVacuum is bound to the id csb.
    target.csbVacuum = Utils.findRequiredViewAsType(source, R.id.csb, "field 'csbVacuum'", DjmMainCwwCircleSeekBar.class);
    target.heartImage = Utils.findRequiredViewAsType(source, R.id.heartImage, "field 'heartImage'", DjmD1HeartImage.class);
    target.multilineGroup = Utils.findRequiredViewAsType(source, R.id.multilineGroup, "field 'multilineGroup'", DjmCwwMultilineGroup.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.mCbStart = Utils.findRequiredViewAsType(source, R.id.cb_start, "field 'mCbStart'", CheckBox.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mTvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'mTvReturn'", TextView.class);
    target.tvVacuum = Utils.findRequiredViewAsType(source, R.id.tv_vacuum, "field 'tvVacuum'", TextView.class);
    target.mIvWater = Utils.findRequiredViewAsType(source, R.id.iv_water, "field 'mIvWater'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmCwwWorkFragment target = this.target;
    // A second unbind throws, so each binding is released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding also drops its own reference to the
    // fragment.
    this.target = null;

    // Nulling the fields lets the fragment's old views be collected while the fragment itself
    // lives on.
    target.csbVacuum = null;
    target.heartImage = null;
    target.multilineGroup = null;
    target.group = null;
    target.mCbStart = null;
    target.mTvOrderTime = null;
    target.mTvReturn = null;
    target.tvVacuum = null;
    target.mIvWater = null;
  }
}
