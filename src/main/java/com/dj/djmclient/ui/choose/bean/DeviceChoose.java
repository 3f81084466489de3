/*
 * Describes one choosable device entry: a code, an image resource id, a name, an info text and a
 * flag marking it new. The single constructor sets all five together, and there is no no-argument
 * constructor.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

public class DeviceChoose implements Serializable {
    private String deviceCode;
    /**
     * An Android resource id held as an int, not a path or a URL.
     */
    private int imageResId;
    private String deviceName;
    private String deviceInfo;
    /**
     * Read with isNew() and written with setNew, following the bean naming pattern for booleans.
     */
    private boolean isNew;

    public DeviceChoose(String deviceCode, int imageResId, String deviceName, String deviceInfo, boolean isNew) {
        this.deviceCode = deviceCode;
        this.imageResId = imageResId;
        this.deviceName = deviceName;
        this.deviceInfo = deviceInfo;
        this.isNew = isNew;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
