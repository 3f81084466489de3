/*
 * Applies one progress snapshot from RefreshProgressListener to the row's views and item on the UI
 * thread. After checking that the position still fits the list and the item is non-null, it
 * handles the first true flag among finished, cancel and started. If none is set, it treats the
 * call as ordinary progress.
 */
package com.dj.djmclient.ui.video.adapter;

import android.view.View;

import download.FormatUtils;

class RefreshProgressRunnable implements Runnable {
   final RefreshProgressListener listener;
   /**
    * These fields are copied from one onLoadInfo call and stay fixed while the runnable waits in
    * the UI queue.
    */
   final boolean finished;
   final long totalSize;
   final int progress;
   final boolean cancel;
   final boolean started;
   final long speed;
   final long downloadedSize;

   RefreshProgressRunnable(RefreshProgressListener listener, boolean finished, long totalSize, int progress, boolean cancel, boolean started, long speed, long downloadedSize) {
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
      // An index past the end, for example after deleteSelected shortened the list, does nothing.
      if(this.listener.position > this.listener.adapter.items.size() - 1) {
         // 该位置已不存在
      } else if(this.listener.adapter.items.get(this.listener.position) != null) {
         // The item is marked downloaded and not downloading, so later getView calls hide the
         // progress bar and button.
         if(this.finished) {
            this.listener.holder.tvFileSize.setText(FormatUtils.formatSize(this.totalSize));
            this.listener.holder.tvProgressBar.setProgress(this.progress);
            this.listener.holder.tvProgressBar.setVisibility(View.GONE);
            this.listener.holder.cbStart.setVisibility(View.GONE);
            this.listener.holder.tvSpeed.setText(2131820712);
            this.listener.adapter.items.get(this.listener.position).setDownLoaded(true);
            this.listener.adapter.items.get(this.listener.position).setDownloading(false);
         } else if(this.cancel) {
            // Cancel clears the selection, resets the icon, and shows the same status resource the
            // adapter uses for unselected rows.
            this.listener.adapter.items.get(this.listener.position).setSlelectCached(false);
            this.listener.holder.cbStart.setImageResource(this.listener.adapter.items.get(this.listener.position).isSlelectCached()?2131231364:2131231365);
            this.listener.holder.tvSpeed.setText(2131820751);
         } else if(this.started) {
            this.listener.adapter.items.get(this.listener.position).setSlelectCached(true);
            this.listener.holder.cbStart.setImageResource(this.listener.adapter.items.get(this.listener.position).isSlelectCached()?2131231364:2131231365);
         } else {
            // Storing the downloaded and total sizes on the item lets getView redraw this row with
            // the same numbers after scrolling.
            this.listener.holder.tvProgressBar.setProgress(this.progress);
            if(this.listener.adapter.items.get(this.listener.position).isSlelectCached()) {
               this.listener.holder.tvSpeed.setText(FormatUtils.formatSpeed(this.speed) + "/s");
            }

            this.listener.holder.tvFileSize.setText(FormatUtils.formatSize(this.downloadedSize) + "/" + FormatUtils.formatSize(this.totalSize));
            this.listener.adapter.items.get(this.listener.position).setVideoDownLoadSize(this.downloadedSize);
            this.listener.adapter.items.get(this.listener.position).setDownloading(true);
            this.listener.adapter.items.get(this.listener.position).setVideoSize(this.totalSize);
         }

      }
   }
}
