/*
 * Connects Birth_Eight_Activity to its layout: the constructor looks up vp_content and ll_select
 * in the source view and stores them in the activity's fields, failing if either is missing or of
 * the wrong type. unbind clears those fields and the target, so it works once per binding.
 */
package com.dj.djmclient.ui.dzzjy;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

public class Birth_Eight_Activity_ViewBinding implements Unbinder {
  private Birth_Eight_Activity target;

  @UiThread
  public Birth_Eight_Activity_ViewBinding(Birth_Eight_Activity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'viewPager'", DjmMainCwwViewPager.class);
    target.selectGroup = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'selectGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Birth_Eight_Activity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.selectGroup = null;
  }
}
