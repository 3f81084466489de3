/*
 * Butter Knife binding for NewTheoryTestActivity: the constructor looks up its three @BindView
 * views in source and stores them in the activity's fields, and unbind clears those fields.
 */
package com.dj.djmclient.ui.test;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class NewTheoryTestActivity_ViewBinding implements Unbinder {
    private NewTheoryTestActivity target;

    @UiThread
    public NewTheoryTestActivity_ViewBinding(NewTheoryTestActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name goes into the error.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mBtnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewTheoryTestActivity target = this.target;
        // The target field doubles as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mTvTime = null;
        target.mBtnCommit = null;
    }
}
