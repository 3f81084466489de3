/*
 * Fills DjmD1MainActivity's two view fields by id from the given root view and clears them on
 * unbind. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type, and the
 * field text names the field in that error.
 */
package com.dj.djmclient.ui.d1;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cww.widget.DjmMainCwwViewPager;

public class DjmD1MainActivity_ViewBinding implements Unbinder {
    private DjmD1MainActivity target;

    @UiThread
    public DjmD1MainActivity_ViewBinding(DjmD1MainActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.home_main_viewPager, "field 'viewPager'", DjmMainCwwViewPager.class);
        target.selectGroup = Utils.findRequiredViewAsType(source, R.id.home_main_select_group, "field 'selectGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DjmD1MainActivity target = this.target;
        // Since target is nulled on the first unbind, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.selectGroup = null;
    }
}
