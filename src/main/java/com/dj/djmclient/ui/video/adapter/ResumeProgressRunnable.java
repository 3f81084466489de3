/*
 * Applies one progress snapshot from ResumeProgressListener to the toggled row's views and item on
 * the UI thread. It reaches the adapter, position and holder through the CacheToggleListener that
 * created the listener. It checks that the position still fits the list and the item is non-null,
 * then handles finished, cancel, started or plain progress, in that order.
 */
package com.dj.djmclient.ui.video.adapter;

import android.view.View;

import download.FormatUtils;

class ResumeProgressRunnable implements Runnable {
   /**
    * These fields are copied from one onLoadInfo call, so the queued run shows that call's values.
    */
   final long speed;
   final ResumeProgressListener listener;
   final int progress;
   final boolean finished;
   final boolean started;
   final boolean cancel;
   final long totalSize;
   final long downloadedSize;

   ResumeProgressRunnable(ResumeProgressListener listener, boolean finished, long totalSize, int progress, boolean cancel, boolean started, long speed, long downloadedSize) {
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
      // With 4 items the last valid position is 3; any larger stored position is ignored.
      if(this.listener.toggleListener.position > this.listener.toggleListener.adapter.items.size() - 1) {
         // 该位置已不存在
      } else if(this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position) != null) {
         // finished comes first, so a finished callback also reporting cancel still marks the item
         // downloaded.
         if(this.finished) {
            this.listener.toggleListener.holder.tvFileSize.setText(FormatUtils.formatSize(this.totalSize));
            this.listener.toggleListener.holder.tvProgressBar.setProgress(this.progress);
            this.listener.toggleListener.holder.tvProgressBar.setVisibility(View.GONE);
            this.listener.toggleListener.holder.cbStart.setVisibility(View.GONE);
            this.listener.toggleListener.holder.tvSpeed.setText(2131820712);
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setDownLoaded(true);
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setDownloading(false);
         } else if(this.cancel) {
            // Only the in-memory selection is cleared; the status text then comes from the
            // resource used for unselected rows.
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setSlelectCached(false);
            this.listener.toggleListener.holder.cbStart.setImageResource(this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).isSlelectCached()?2131231364:2131231365);
            this.listener.toggleListener.holder.tvSpeed.setText(this.listener.toggleListener.adapter.context.getString(2131820751));
         } else if(this.started) {
            // A start event marks the row selected and redraws the icon; speed text appears with
            // the next progress call.
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setSlelectCached(true);
            this.listener.toggleListener.holder.cbStart.setImageResource(this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).isSlelectCached()?2131231364:2131231365);
         } else {
            this.listener.toggleListener.holder.tvProgressBar.setProgress(this.progress);
            // Speed is shown only while the row is selected, so a paused row keeps its status
            // text.
            if(this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).isSlelectCached()) {
               this.listener.toggleListener.holder.tvSpeed.setText(FormatUtils.formatSpeed(this.speed) + "/s");
            }

            this.listener.toggleListener.holder.tvFileSize.setText(FormatUtils.formatSize(this.downloadedSize) + "/" + FormatUtils.formatSize(this.totalSize));
            // The sizes are written back to the item so getView can rebuild them later. For
            // example, 40 of 160 units gives 40 * 100 / 160 = 25 percent there.
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setVideoDownLoadSize(this.downloadedSize);
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setDownloading(true);
            this.listener.toggleListener.adapter.items.get(this.listener.toggleListener.position).setVideoSize(this.totalSize);
         }

      }
   }
}
