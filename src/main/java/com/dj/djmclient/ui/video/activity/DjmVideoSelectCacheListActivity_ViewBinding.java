/*
 * Binds the selection list and the selected-count badge of the video picker activity by id into
 * its fields, and nulls those fields again on unbind. Both lookups are required, so a missing id
 * or wrong widget type fails when the binding is built.
 */
package com.dj.djmclient.ui.video.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DjmVideoSelectCacheListActivity_ViewBinding implements Unbinder {
  private DjmVideoSelectCacheListActivity target;

  @UiThread
  public DjmVideoSelectCacheListActivity_ViewBinding(DjmVideoSelectCacheListActivity target,
      View source) {
    this.target = target;

    target.cacheListView = Utils.findRequiredViewAsType(source, R.id.djmselectcacheListView, "field 'cacheListView'", ListView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.djmtvNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmVideoSelectCacheListActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws. The response callback's
    // null checks rely on these fields being cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cacheListView = null;
    target.tvNumber = null;
  }
}
