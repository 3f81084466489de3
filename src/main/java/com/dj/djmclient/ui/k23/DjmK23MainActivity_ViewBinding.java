/*
 * Connects the activity's two @BindView fields to views in its inflated layout and disconnects
 * them again. The constructor finds viewPager and selectGroup by id and throws if a view is
 * missing or has the wrong type. unbind clears both fields and may be called only once.
 */
package com.dj.djmclient.ui.k23;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

public class DjmK23MainActivity_ViewBinding implements Unbinder {
  private DjmK23MainActivity target;

  @UiThread
  public DjmK23MainActivity_ViewBinding(DjmK23MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", DjmMainCwwViewPager.class);
    target.selectGroup = Utils.findRequiredViewAsType(source, R.id.select_group, "field 'selectGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmK23MainActivity target = this.target;
    // Because target is set to null on the next line, a second unbind call throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.selectGroup = null;
  }
}
