/*
 * Binds the device row's layout to DeviceChooseAdapter$ViewHolder by resource id and clears it on
 * unbind. unbind succeeds once and throws if it is called again.
 */
package com.dj.djmclient.ui.choose.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DeviceChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceChooseAdapter$ViewHolder target;

  @UiThread
  public DeviceChooseAdapter$ViewHolder_ViewBinding(DeviceChooseAdapter$ViewHolder target,
      View source) {
    this.target = target;

    // A layout lacking this id fails with the required-view error.
    target.deviceLayout = Utils.findRequiredViewAsType(source, R.id.rl_viewpager_device_layout, "field 'deviceLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChooseAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the field to null means the holder no longer keeps the layout reachable.
    target.deviceLayout = null;
  }
}
