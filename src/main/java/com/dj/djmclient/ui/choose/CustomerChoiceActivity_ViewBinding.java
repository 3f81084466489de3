/*
 * Attaches the views of the customer choice screen to the matching fields of
 * CustomerChoiceActivity, and detaches them again. The constructor looks up each view by id inside
 * the given source view and fails at once if one is missing or has the wrong type. unbind may run
 * once only: it drops the activity reference and clears each field, so the views are no longer
 * held through the activity.
 */
package com.dj.djmclient.ui.choose;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.test.widget.DjmXListView;

public class CustomerChoiceActivity_ViewBinding implements Unbinder {
  private CustomerChoiceActivity activity;

  @UiThread
  public CustomerChoiceActivity_ViewBinding(CustomerChoiceActivity activity, View source) {
    this.activity = activity;

    activity.xListView = Utils.findRequiredViewAsType(source, R.id.lv_client, "field 'xListView'",
        DjmXListView.class);
    activity.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'",
        EditText.class);
    activity.layoutTitle = Utils.findRequiredView(source, R.id.title_layout, "field 'layoutTitle'");
    activity.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'",
        TextView.class);
    activity.layoutNoData = Utils.findRequiredView(source, R.id.layout_no_data, "field 'layoutNoData'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerChoiceActivity target = this.activity;
    // A second call finds the reference already null and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.xListView = null;
    target.etSearch = null;
    target.layoutTitle = null;
    target.tvCancel = null;
    target.layoutNoData = null;
  }
}
