/*
 * Butter Knife binding for TheoryTestActivity: the constructor finds the five @BindView views in
 * source and stores them in the activity's fields, and unbind sets them back to null.
 */
package com.dj.djmclient.ui.test;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class TheoryTestActivity_ViewBinding implements Unbinder {
    private TheoryTestActivity target;

    @UiThread
    public TheoryTestActivity_ViewBinding(TheoryTestActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name goes into that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_question, "field 'mViewPager'", ViewPager.class);
        target.mTvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mTvIndex'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mBtnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
        target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TheoryTestActivity target = this.target;
        // The target field doubles as the bound flag, so calling unbind twice throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's references to the bound views.
        target.mViewPager = null;
        target.mTvIndex = null;
        target.mTvTime = null;
        target.mBtnCommit = null;
        target.mTvTotal = null;
    }
}
