/*
 * Connects DjmCwwMainActivity's pager and radio group to views in a root view, and clears both on
 * unbind. initListener in the activity uses both fields, so this binding has to come first.
 */
package com.dj.djmclient.ui.cww;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

public class DjmCwwMainActivity_ViewBinding implements Unbinder {
  private DjmCwwMainActivity target;

  @UiThread
  public DjmCwwMainActivity_ViewBinding(DjmCwwMainActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, and names the field in
    // the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", DjmMainCwwViewPager.class);
    target.selectGroup = Utils.findRequiredViewAsType(source, R.id.select_group, "field 'selectGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmCwwMainActivity target = this.target;
    // Nulling target after the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views.
    target.viewPager = null;
    target.selectGroup = null;
  }
}
