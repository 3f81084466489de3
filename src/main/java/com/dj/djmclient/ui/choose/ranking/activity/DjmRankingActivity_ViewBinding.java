/*
 * Connects DjmRankingActivity's ListView to the screen: the constructor looks up lv_data in the
 * given root view and stores it in lvData, and unbind clears that reference once.
 */
package com.dj.djmclient.ui.choose.ranking.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DjmRankingActivity_ViewBinding implements Unbinder {
  private DjmRankingActivity target;

  @UiThread
  public DjmRankingActivity_ViewBinding(DjmRankingActivity target, View source) {
    this.target = target;

    // Throws if lv_data is missing or is not a ListView, and names the field in the message.
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lvData'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmRankingActivity target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvData = null;
  }
}
