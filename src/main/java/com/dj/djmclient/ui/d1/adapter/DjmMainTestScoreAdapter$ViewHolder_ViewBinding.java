/*
 * Binds the date TextView of a score-list holder by resource id, and its unbind throws
 * IllegalStateException on every call.
 */
package com.dj.djmclient.ui.d1.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DjmMainTestScoreAdapter$ViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public DjmMainTestScoreAdapter$ViewHolder_ViewBinding(DjmMainTestScoreAdapter$ViewHolder holder, View view) {
        // findRequiredViewAsType throws if no view has this id or the view is not a TextView,
        // naming the quoted field in the message.
        TextView date = Utils.findRequiredViewAsType(view, 2131297054, "field 'date'", TextView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
