/*
 * Binds the fragment's three view lists and clears them again. The constructor looks up each view
 * inside source, requiring it to exist and to have the given type, and packs the views, in the
 * listed id order, into lists that skip nulls. unbind nulls the three lists and the target, and a
 * second call throws.
 */
package com.dj.djmclient.ui.video.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DjmVideoFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; unbind checks whether it is null to detect a repeated call.
     */
    private DjmVideoFragment target;

    @UiThread
    public DjmVideoFragment_ViewBinding(DjmVideoFragment target, View source) {
        this.target = target;
        // Each required lookup throws when its view is missing, so the null-filtering never
        // shortens the lists, which hold five, five and four views.
        target.imageViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131297747, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, 2131297735, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, 2131297738, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, 2131297744, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, 2131297741, "field 'imageViews'", ImageView.class));
        target.tvVideoNames = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131297748, "field 'tvVideoNames'", TextView.class), Utils.findRequiredViewAsType(source, 2131297737, "field 'tvVideoNames'", TextView.class), Utils.findRequiredViewAsType(source, 2131297740, "field 'tvVideoNames'", TextView.class), Utils.findRequiredViewAsType(source, 2131297746, "field 'tvVideoNames'", TextView.class), Utils.findRequiredViewAsType(source, 2131297743, "field 'tvVideoNames'", TextView.class));
        // Only four remark views are bound, matching the four ids in the fragment's annotation.
        target.tvVideoRemark = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, 2131297736, "field 'tvVideoRemark'", TextView.class), Utils.findRequiredViewAsType(source, 2131297739, "field 'tvVideoRemark'", TextView.class), Utils.findRequiredViewAsType(source, 2131297745, "field 'tvVideoRemark'", TextView.class), Utils.findRequiredViewAsType(source, 2131297742, "field 'tvVideoRemark'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        DjmVideoFragment target = this.target;
        if (target != null) {
            // Clearing the reference first sends a repeated unbind to the throwing path below.
            this.target = null;
            target.imageViews = null;
            target.tvVideoNames = null;
            target.tvVideoRemark = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
