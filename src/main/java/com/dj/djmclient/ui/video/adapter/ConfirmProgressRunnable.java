/*
 * Applies one download progress snapshot to a row's views and item on the UI thread, for rows
 * whose download went through the mobile-network confirmation. It first checks that the position
 * still fits the list and that the item is non-null. It then handles exactly one case, in this
 * order: finished, cancelled, started, otherwise ordinary progress. The case order matches
 * RefreshProgressRunnable and ResumeProgressRunnable; only the path through which it reaches the
 * adapter and holder differs.
 */
package com.dj.djmclient.ui.video.adapter;

import android.view.View;

import download.FormatUtils;

class ConfirmProgressRunnable implements Runnable {
    /**
     * The fields are copied from a single onLoadInfo call, so later callbacks cannot change what
     * this run shows.
     */
    final boolean finished;
    final boolean cancel;
    final long totalSize;
    final long downloadedSize;
    final long speed;
    final int progress;
    final boolean started;
    final ConfirmProgressListener listener;

    ConfirmProgressRunnable(ConfirmProgressListener listener, boolean finished, long totalSize, int progress, boolean cancel, boolean started, long speed, long downloadedSize) {
        this.listener = listener;
        this.finished = finished;
        this.totalSize = totalSize;
        this.progress = progress;
        this.cancel = cancel;
        this.started = started;
        this.speed = speed;
        this.downloadedSize = downloadedSize;
    }

    @Override
    public void run() {
        // With 3 items, size() - 1 is 2, so position 3 does nothing.
        if(this.listener.callback.toggleListener.position > this.listener.callback.toggleListener.adapter.items.size() - 1) {
            // 该位置已不存在
        } else if(this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position) != null) {
            // finished is checked before cancel and started, so a callback with several flags set
            // is handled as complete.
            if(this.finished) {
                this.listener.callback.toggleListener.holder.tvFileSize.setText(FormatUtils.formatSize(this.totalSize));
                this.listener.callback.toggleListener.holder.tvProgressBar.setProgress(this.progress);
                this.listener.callback.toggleListener.holder.tvProgressBar.setVisibility(View.GONE);
                this.listener.callback.toggleListener.holder.cbStart.setVisibility(View.GONE);
                this.listener.callback.toggleListener.holder.tvSpeed.setText(2131820712);
                // Downloaded true and downloading false make getView hide the button and progress
                // bar and show the size alone when the row is redrawn.
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setDownLoaded(true);
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setDownloading(false);
            } else if(this.cancel) {
                // Only the in-memory flag is cleared here, then the icon is redrawn from it.
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setSlelectCached(false);
                this.listener.callback.toggleListener.holder.cbStart.setImageResource(this.listener.callback.toggleListener.adapter.items.get
                        (this.listener.callback.toggleListener.position).isSlelectCached()?2131231364:2131231365);
                this.listener.callback.toggleListener.holder.tvSpeed.setText(this.listener.callback.toggleListener.adapter.context.getString(
                        2131820751));
            } else if(this.started) {
                // A start event marks the row selected again and redraws the icon; status text
                // waits for the next progress call.
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setSlelectCached(true);
                this.listener.callback.toggleListener.holder.cbStart.setImageResource(this.listener.callback.toggleListener.adapter.items.get
                        (this.listener.callback.toggleListener.position).isSlelectCached()?2131231364:2131231365);
            } else {
                // Speed text is written only while the row is selected, so a paused row keeps its
                // status text.
                this.listener.callback.toggleListener.holder.tvProgressBar.setProgress(this.progress);
                if(this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).isSlelectCached()) {
                    this.listener.callback.toggleListener.holder.tvSpeed.setText(FormatUtils.formatSpeed(this.speed) + "/s");
                }

                this.listener.callback.toggleListener.holder.tvFileSize.setText(FormatUtils.formatSize(this.downloadedSize) + "/" + FormatUtils.formatSize
                        (this.totalSize));
                // The sizes are stored back on the item so getView can rebuild the same text and
                // percentage after scrolling. For example, 25 MB of 100 MB gives progress 25
                // there.
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setVideoDownLoadSize
                        (this.downloadedSize);
                // Downloading true stops getView from overwriting tvSpeed with a status string on
                // redraw.
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setDownloading(true);
                this.listener.callback.toggleListener.adapter.items.get(this.listener.callback.toggleListener.position).setVideoSize
                        (this.totalSize);
            }

        }
    }
}
