/*
 * Forwards each download progress callback for a row started through the confirmation dialog,
 * posting a ConfirmProgressRunnable to the UI thread because views must be changed there; the
 * adapter's context must be an Activity for the cast.
 */
package com.dj.djmclient.ui.video.adapter;

import android.app.Activity;

import download.DownloadTask;

class ConfirmProgressListener implements DownloadTask.DownloadTaskListener {
   final ConfirmCallback callback;

   ConfirmProgressListener(ConfirmCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onLoadInfo(int state, int progress, long speed, long downloadedSize, long totalSize, boolean finished, boolean cancel, boolean started) {
      ((Activity)this.callback.toggleListener.adapter.context).runOnUiThread(new ConfirmProgressRunnable(
              this, finished, totalSize, progress, cancel, started, speed, downloadedSize));
   }
}
