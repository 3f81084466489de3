/*
 * Runs when the user confirms the mobile-network dialog raised by CacheToggleListener. It
 * re-checks that the stored position still names a non-null item, turns off the mobile prompt and
 * starts all downloads. It then marks the row selected, persists that flag, notifies the
 * checked-change listener, and updates the row's button and status text. Finally it attaches a
 * ConfirmProgressListener to the row's download task if the download manager has one for that URL.
 */
package com.dj.djmclient.ui.video.adapter;

import com.dj.djmclient.ui.video.service.DjmNetWorkService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dialog.PermissionDialog;

import download.CacheStore;
import download.DownloadManager;
import download.DownloadTask;

class ConfirmCallback implements PermissionDialog.PermissionCallback {
    final CacheToggleListener toggleListener;

    ConfirmCallback(CacheToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onConfirm() {
        // The list can shrink while the dialog is open, for example through deleteSelected. With 2
        // items, size() - 1 is 1, so a stored position of 2 returns here without changing
        // anything.
        if (this.toggleListener.position > this.toggleListener.adapter.items.size() - 1) {
            return;
        }

        if (this.toggleListener.adapter.items.get(this.toggleListener.position) == null) {
            return;
        }

        DjmNetWorkService.setMobileNetPrompt(false);
        DownloadManager.startAll();
        // The flag is set to true, not toggled, because this path is reached only when it was
        // false at the time of the tap.
        this.toggleListener.adapter.items.get(this.toggleListener.position).setSlelectCached(true);
        try {
            CacheStore.putBoolean(URLEncoder.encode(toggleListener.adapter.items.get
                            (this.toggleListener.position).getVideoUrl(), "utf-8") + "isSlelectCached",
                    this.toggleListener.adapter.items.get
                    (this.toggleListener.position).isSlelectCached());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (this.toggleListener.adapter.checkedChangeListener != null) {
            this.toggleListener.adapter.checkedChangeListener.onCheckedChanged(this.toggleListener.adapter.items.get(this.toggleListener.position)
                    .getVideoUrl(), this.toggleListener.adapter.items.get(this.toggleListener.position).isSlelectCached());
        }
        this.toggleListener.holder.cbStart.setImageResource(this.toggleListener.adapter.items.get
                (this.toggleListener.position).isSlelectCached() ? 2131231364 : 2131231365);
        // The selected-state text here is a fixed literal, while the other paths use a string
        // resource.
        this.toggleListener.holder.tvSpeed.setText(this.toggleListener.adapter.items.get
                (this.toggleListener.position).isSlelectCached() ? "等待中..." : this.toggleListener.adapter.context.getString(
                2131820751));

        // The progress listener is added only if a task for this URL exists after startAll.
        if (DownloadManager.getInstance().getTasks()
                .get(this.toggleListener.adapter.items.get(this.toggleListener.position).getVideoUrl()) != null) {
            ((DownloadTask) DownloadManager.getInstance().getTasks()
                    .get(this.toggleListener.adapter.items.get(this.toggleListener.position).getVideoUrl()))
                    .addonLoadInfoListener(new ConfirmProgressListener(this));
        }
    }
}
