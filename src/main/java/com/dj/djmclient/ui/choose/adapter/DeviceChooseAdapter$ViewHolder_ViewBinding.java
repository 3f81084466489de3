package com.dj.djmclient.ui.choose.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DeviceChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public DeviceChooseAdapter$ViewHolder_ViewBinding(DeviceChooseAdapter$ViewHolder target,
      View source) {
    // The lookup still runs, so a layout lacking this id fails with the required-view error before
    // the throw below.
    RelativeLayout deviceLayout = Utils.findRequiredViewAsType(source, R.id.rl_viewpager_device_layout, "field 'deviceLayout'", RelativeLayout.class);
    // The holder has no field to receive the view
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Every call throws, because this binding never keeps a target.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
