/*
 * Binds DjmVideoActivity's six view fields to their views in the given layout and clears them
 * again on unbind. findRequiredViewAsType fails at bind time when an id is missing or its view has
 * another type, and the quoted field name is put in that error.
 */
package com.dj.djmclient.ui.video.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.video.widget.DjmVideoControlView;

public class DjmVideoActivity_ViewBinding implements Unbinder {
  private DjmVideoActivity target;

  @UiThread
  public DjmVideoActivity_ViewBinding(DjmVideoActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", DjmVideoControlView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tvVideoName'", TextView.class);
    target.tvVideoRemark = Utils.findRequiredViewAsType(source, R.id.tv_video_remark, "field 'tvVideoRemark'", TextView.class);
    target.tvVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'tvVideoSize'", TextView.class);
    target.ibCache = Utils.findRequiredViewAsType(source, R.id.ib_cache, "field 'ibCache'", ImageButton.class);
    target.lvVideo = Utils.findRequiredViewAsType(source, R.id.lv_video, "field 'lvVideo'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmVideoActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbinding.
    target.videoView = null;
    target.tvVideoName = null;
    target.tvVideoRemark = null;
    target.tvVideoSize = null;
    target.ibCache = null;
    target.lvVideo = null;
  }
}
