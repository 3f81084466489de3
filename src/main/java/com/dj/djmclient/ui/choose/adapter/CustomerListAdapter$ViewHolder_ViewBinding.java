/*
 * Wires a customer row's views into the fields of CustomerListAdapter.ViewHolder by resource id,
 * and later clears them. The constructor looks up each view under the given root and casts it to
 * the field's type. unbind drops the holder reference and sets every field to null, and it may run
 * only once per binding.
 */
package com.dj.djmclient.ui.choose.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.ranking.widget.DjmRankingCircleImageView;
import com.dj.djmclient.ui.widget.SwipeListLayout;

public class CustomerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerListAdapter.ViewHolder target;

  @UiThread
  public CustomerListAdapter$ViewHolder_ViewBinding(CustomerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout, and the quoted field name
    // labels that error.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circle_image, "field 'circleImageView'", DjmRankingCircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tv_ID, "field 'tvID'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeListLayout'", SwipeListLayout.class);
    // itemLayout is kept as a plain View, so no type cast is checked for it.
    target.itemLayout = Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.tvName = null;
    target.tvID = null;
    target.tvEdit = null;
    target.swipeListLayout = null;
    target.itemLayout = null;
  }
}
