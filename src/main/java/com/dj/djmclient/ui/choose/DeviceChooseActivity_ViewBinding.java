/*
 * Binds the device list view of DeviceChooseActivity to its mListView field and clears that field
 * on unbind. The lookup fails if R.id.lv_device is absent or is not a ListView, and unbind throws
 * when called a second time.
 */
package com.dj.djmclient.ui.choose;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DeviceChooseActivity_ViewBinding implements Unbinder {
  private DeviceChooseActivity activity;

  @UiThread
  public DeviceChooseActivity_ViewBinding(DeviceChooseActivity activity, View view) {
    this.activity = activity;

    activity.mListView = Utils.findRequiredViewAsType(view, R.id.lv_device, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChooseActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mListView = null;
  }
}
