/*
 * Forwards each download progress callback for a row toggled through CacheToggleListener, posting
 * a ResumeProgressRunnable to the UI thread; the adapter's context must be an Activity for the
 * cast.
 */
package com.dj.djmclient.ui.video.adapter;

import android.app.Activity;

import download.DownloadTask;

class ResumeProgressListener implements DownloadTask.DownloadTaskListener {
   final CacheToggleListener toggleListener;

   ResumeProgressListener(CacheToggleListener toggleListener) {
      this.toggleListener = toggleListener;
   }

   @Override
   public void onLoadInfo(int state, int progress, long speed, long downloadedSize, long totalSize, boolean finished, boolean cancel, boolean started) {
      ((Activity)this.toggleListener.adapter.context).runOnUiThread(new ResumeProgressRunnable(this, finished, totalSize, progress, cancel, started, speed, downloadedSize));
   }
}
