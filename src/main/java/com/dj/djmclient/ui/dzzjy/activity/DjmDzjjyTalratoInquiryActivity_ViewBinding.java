/*
 * Binds the inquiry activity's side bar, search box, list, top radio group and bottom view by id.
 * On unbind it nulls those fields so the activity no longer holds the views.
 */
package com.dj.djmclient.ui.dzzjy.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjyClearEditText;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjySideBar;

public class DjmDzjjyTalratoInquiryActivity_ViewBinding implements Unbinder {
  private DjmDzjjyTalratoInquiryActivity target;

  @UiThread
  public DjmDzjjyTalratoInquiryActivity_ViewBinding(DjmDzjjyTalratoInquiryActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or, for the typed lookups, if the view
    // has another class.
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", DjmDzjjySideBar.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.clearEditText, "field 'clearEditText'", DjmDzjjyClearEditText.class);
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.sortListView, "field 'sortListView'", ListView.class);
    target.rgTop = Utils.findRequiredViewAsType(source, R.id.rgTop, "field 'rgTop'", RadioGroup.class);
    // Looked up as a plain View with no type check, unlike the four fields above.
    target.viewBootom = Utils.findRequiredView(source, R.id.viewBootom, "field 'viewBootom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmDzjjyTalratoInquiryActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sideBar = null;
    target.clearEditText = null;
    target.sortListView = null;
    target.rgTop = null;
    target.viewBootom = null;
  }
}
