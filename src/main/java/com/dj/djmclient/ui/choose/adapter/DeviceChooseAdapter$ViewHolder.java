package com.dj.djmclient.ui.choose.adapter;

import android.widget.RelativeLayout;

/**
 * Holds the device row's layout, which its binding fills.
 */
class DeviceChooseAdapter$ViewHolder {
    RelativeLayout deviceLayout;
}
