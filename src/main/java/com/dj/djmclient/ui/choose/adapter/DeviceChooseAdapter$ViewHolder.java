package com.dj.djmclient.ui.choose.adapter;

/**
 * Holder with no fields, so its binding has nothing to assign.
 */
class DeviceChooseAdapter$ViewHolder {}
