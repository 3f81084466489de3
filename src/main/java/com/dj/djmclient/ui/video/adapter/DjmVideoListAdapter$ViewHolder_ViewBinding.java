/*
 * Connects a DjmVideoListAdapter.ViewHolder to the views of one inflated item layout, and later
 * clears those references. The constructor looks up six required views by id and stores each one
 * in the matching holder field. unbind nulls the same six fields and can succeed only once,
 * because it also clears the stored holder.
 */
package com.dj.djmclient.ui.video.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DjmVideoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to tell whether the bindings
   * are still live.
   */
  private DjmVideoListAdapter.ViewHolder holder;

  @UiThread
  public DjmVideoListAdapter$ViewHolder_ViewBinding(DjmVideoListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // The quoted field description is used in the error that is raised when the layout lacks this
    // id or the view has another type.
    holder.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
    holder.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tvVideoName'", TextView.class);
    holder.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_item_speed, "field 'tvSpeed'", TextView.class);
    holder.ibCache = Utils.findRequiredViewAsType(source, R.id.ib_cache, "field 'ibCache'", ImageButton.class);
    holder.tvProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'tvProgressBar'", ProgressBar.class);
    holder.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmVideoListAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder already cleared and throws instead of doing nothing.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.imgVideo = null;
    holder.tvVideoName = null;
    holder.tvSpeed = null;
    holder.ibCache = null;
    holder.tvProgressBar = null;
    holder.tvFileSize = null;
  }
}
