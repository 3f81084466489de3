/*
 * Progress listener that getView attaches each time a row is bound to an item with a download
 * task. It keeps the adapter, position and holder of that bind and forwards every callback to the
 * UI thread as a RefreshProgressRunnable. The adapter's context is cast to Activity for this.
 */
package com.dj.djmclient.ui.video.adapter;

import android.app.Activity;

import download.DownloadTask;

class RefreshProgressListener implements DownloadTask.DownloadTaskListener {
   final DjmVideoCacheListAdapter adapter;
   final int position;
   final DjmVideoCacheListAdapter.ViewHolder holder;

   RefreshProgressListener(DjmVideoCacheListAdapter adapter, int position, DjmVideoCacheListAdapter.ViewHolder holder) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public void onLoadInfo(int state, int progress, long speed, long downloadedSize, long totalSize, boolean finished, boolean cancel, boolean started) {
      ((Activity)this.adapter.context).runOnUiThread(new RefreshProgressRunnable(this, finished, totalSize, progress, cancel, started, speed, downloadedSize));
   }
}
