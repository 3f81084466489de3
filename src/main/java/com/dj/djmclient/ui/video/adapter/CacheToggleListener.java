/*
 * Handles a tap on a cache row's start/pause button. If the row is not yet selected for caching
 * and DjmNetWorkService reports that a mobile-network prompt is due, it only shows a
 * PermissionDialog, and ConfirmCallback finishes the work after the user confirms. Otherwise it
 * flips the item's cached-selection flag and persists it under a key built from the URL-encoded
 * video URL. It then refreshes the button icon and status text, tells the adapter's checked-change
 * listener, and attaches a ResumeProgressListener to the matching download task. The adapter's
 * item list and this row's holder are shared with the listener objects it creates.
 */
package com.dj.djmclient.ui.video.adapter;

import android.app.Activity;
import android.view.View;

import com.dj.djmclient.ui.video.service.DjmNetWorkService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dialog.PermissionDialog;

import download.CacheStore;
import download.DownloadManager;
import download.DownloadTask;

//开始暂停监听
class CacheToggleListener implements View.OnClickListener {
    /**
     * The adapter supplies items, context and checkedChangeListener. position indexes
     * adapter.items, and holder is the row bound in getView when this listener was made.
     */
    final DjmVideoCacheListAdapter adapter;
    final int position;
    final DjmVideoCacheListAdapter.ViewHolder holder;

    CacheToggleListener(DjmVideoCacheListAdapter adapter, int position, DjmVideoCacheListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Only turning caching on can raise the dialog; a tap on an already selected row goes
        // straight to the toggle branch.
        if (!this.adapter.items.get(this.position).isSlelectCached() && DjmNetWorkService.isMobileNetPrompt()) {
            PermissionDialog.show((Activity) this.adapter.context, new ConfirmCallback(this),
                    this.adapter.context.getString(2131820555));
        } else {
            this.adapter.items.get(this.position).setSlelectCached(!this.adapter.items.get
                    (this.position).isSlelectCached());
            try {
                // The key is the URL-encoded video URL plus the flag name, the same scheme
                // deleteSelected resets when a file is removed.
                CacheStore.putBoolean(URLEncoder.encode(this.adapter.items.get(this.position).getVideoUrl(), "utf-8") +
                        "isSlelectCached", this.adapter.items.get(this.position).isSlelectCached());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            this.holder.cbStart.setImageResource(this.adapter.items.get(this.position).isSlelectCached()?2131231364:2131231365);
            this.holder.tvSpeed.setText(this.adapter.items.get(this.position).isSlelectCached()?this.adapter.context.getString(2131820595):this.adapter.context.getString(2131820751));
            // Downloading follows the new selection, so when getView redraws a row whose size is
            // known it leaves tvSpeed to the progress runnables.
            this.adapter.items.get(this.position).setDownloading(this.adapter.items.get(this.position).isSlelectCached());
            if (this.adapter.checkedChangeListener != null) {
                this.adapter.checkedChangeListener.onCheckedChanged(this.adapter.items.get(this.position).getVideoUrl(), this.adapter.items.get(this.position).isSlelectCached());
            }

            // Tasks are looked up by video URL; a row with no task gets no progress listener from
            // this tap.
            if (DownloadManager.getInstance().getTasks().get(this.adapter.items.get(this.position).getVideoUrl()) != null) {
                ((DownloadTask)DownloadManager.getInstance().getTasks().get(this.adapter.items.get(this.position).getVideoUrl())).addonLoadInfoListener(new ResumeProgressListener(this));
            }

        }
    }
}
