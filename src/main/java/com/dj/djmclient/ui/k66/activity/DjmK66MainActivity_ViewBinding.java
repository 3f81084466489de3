/*
 * Binds the pager and radio group of DjmK66MainActivity from its root view, and the lookup fails
 * if either view is missing or has another type. unbind nulls both fields again.
 */
package com.dj.djmclient.ui.k66.activity;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

public class DjmK66MainActivity_ViewBinding implements Unbinder {
  private DjmK66MainActivity target;

  @UiThread
  public DjmK66MainActivity_ViewBinding(DjmK66MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, 2131297169, "field 'viewPager'", DjmMainCwwViewPager.class);
    target.selectGroup = Utils.findRequiredViewAsType(source, 2131297471, "field 'selectGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmK66MainActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.selectGroup = null;
  }
}
