/*
 * Binds the four views of one cached-video list row into the adapter's ViewHolder, and clears them
 * again. The constructor looks up each view by its id inside the row view and assigns it to the
 * holder. unbind nulls the same fields, and a second call throws because the holder reference is
 * already gone.
 */
package com.dj.djmclient.ui.video.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DjmVideoSelectCacheListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; unbind checks whether it is null to detect a
     * repeated call.
     */
    private DjmVideoSelectCacheListAdapter.ViewHolder holder;

    @UiThread
    public DjmVideoSelectCacheListAdapter$ViewHolder_ViewBinding(DjmVideoSelectCacheListAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        // Each lookup throws if the id is missing from source or the view has a different type, so
        // a row layout lacking any of the four views cannot be bound; the quoted text names the
        // field in that error.
        holder.imgVideo = Utils.findRequiredViewAsType(source, 2131297731, "field 'imgVideo'", ImageView.class);
        holder.imgDownLoad = Utils.findRequiredViewAsType(source, 2131297732, "field 'imgDownLoad'", ImageView.class);
        holder.tvVideoName = Utils.findRequiredViewAsType(source, 2131297733, "field 'tvVideoName'", TextView.class);
        holder.tvVideoRemark = Utils.findRequiredViewAsType(source, 2131297734, "field 'tvVideoRemark'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DjmVideoSelectCacheListAdapter.ViewHolder holder = this.holder;
        if (holder != null) {
            // Dropping the reference before clearing the fields sends any later unbind to the
            // throwing path below.
            this.holder = null;
            holder.imgVideo = null;
            holder.imgDownLoad = null;
            holder.tvVideoName = null;
            holder.tvVideoRemark = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
