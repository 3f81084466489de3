/*
 * Binds the area activity's side bar, search box and list to their views by id, and sets those
 * fields back to null on unbind.
 */
package com.dj.djmclient.ui.dzzjy.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjyClearEditText;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjySideBar;

public class DjmDzjjyAreaActivity_ViewBinding implements Unbinder {
  private DjmDzjjyAreaActivity target;

  @UiThread
  public DjmDzjjyAreaActivity_ViewBinding(DjmDzjjyAreaActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another class,
    // so the layout must contain all three views.
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.areaSideBar, "field 'sideBar'", DjmDzjjySideBar.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.areaClearEditText, "field 'clearEditText'", DjmDzjjyClearEditText.class);
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.areaSortListView, "field 'sortListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmDzjjyAreaActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind fail the null check above.
    this.target = null;

    target.sideBar = null;
    target.clearEditText = null;
    target.sortListView = null;
  }
}
