/*
 * Connects the work fragment's nine @BindView fields to views in its layout, covering the return
 * and order-time texts, water icon, radio group, multiline header, start checkbox, vacuum seek bar
 * and label, and heart image. The constructor resolves each one by id through
 * Utils.findRequiredViewAsType, which throws if a view is missing or has another type. unbind
 * nulls every field so the fragment holds no stale views, and it may run only once.
 */
package com.dj.djmclient.ui.k23.fragment;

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
import com.dj.djmclient.ui.d1.widget.DjmD1HeartImage;
import com.dj.djmclient.ui.cww.widget.DjmCwwMultilineGroup;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwCircleSeekBar;

public class DjmK23WorkFragment_ViewBinding implements Unbinder {
  private DjmK23WorkFragment target;

  @UiThread
  public DjmK23WorkFragment_ViewBinding(DjmK23WorkFragment target, View source) {
    this.target = target;

    // Each lookup passes its field description so a failed lookup can name which field could not
    // be bound.
    target.mTvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'mTvReturn'", TextView.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mIvWater = Utils.findRequiredViewAsType(source, R.id.iv_water, "field 'mIvWater'", ImageView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.radio_work_group, "field 'group'", RadioGroup.class);
    target.multilineGroup = Utils.findRequiredViewAsType(source, R.id.csb_multiline_header, "field 'multilineGroup'", DjmCwwMultilineGroup.class);
    target.mCbStart = Utils.findRequiredViewAsType(source, R.id.cb_start, "field 'mCbStart'", CheckBox.class);
    target.csbVacuum = Utils.findRequiredViewAsType(source, R.id.csb_vacuum, "field 'csbVacuum'", DjmMainCwwCircleSeekBar.class);
    target.tvVacuum = Utils.findRequiredViewAsType(source, R.id.tv_vacuum, "field 'tvVacuum'", TextView.class);
    target.heartImage = Utils.findRequiredViewAsType(source, R.id.image_heart, "field 'heartImage'", DjmD1HeartImage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmK23WorkFragment target = this.target;
    // target is nulled right after this check, so calling unbind a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all nine fields in the same order they were bound, so after unbind the fragment must
    // not touch these views.
    target.mTvReturn = null;
    target.mTvOrderTime = null;
    target.mIvWater = null;
    target.group = null;
    target.multilineGroup = null;
    target.mCbStart = null;
    target.csbVacuum = null;
    target.tvVacuum = null;
    target.heartImage = null;
  }
}
