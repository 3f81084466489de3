/*
 * Binds the cache list activity's list, edit label, bottom bar, delete, check-all and cancel
 * buttons, and empty-state layout by looking each id up in the source view and writing it into the
 * activity's fields. unbind later nulls those same fields. Each lookup uses ButterKnife's
 * required-view helpers, so a missing id or a widget of the wrong type fails while the binding is
 * built, not on first use.
 */
package com.dj.djmclient.ui.video.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DjmVideoCacheListActivity_ViewBinding implements Unbinder {
  private DjmVideoCacheListActivity target;

  @UiThread
  public DjmVideoCacheListActivity_ViewBinding(DjmVideoCacheListActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error that the helper raises when the id is absent or
    // the view cannot be cast to ListView.
    target.cacheListView = Utils.findRequiredViewAsType(source, R.id.lv_cache, "field 'cacheListView'", ListView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    // findRequiredView does no cast, so layoutBottom and layoutNone stay plain View fields.
    target.layoutBottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.btnCheckAll = Utils.findRequiredViewAsType(source, R.id.btn_check_all, "field 'btnCheckAll'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.layoutNone = Utils.findRequiredView(source, R.id.layout_none, "field 'layoutNone'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmVideoCacheListActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws; each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cacheListView = null;
    target.tvEdit = null;
    target.layoutBottom = null;
    target.btnDelete = null;
    target.btnCheckAll = null;
    target.btnCancel = null;
    target.layoutNone = null;
  }
}
