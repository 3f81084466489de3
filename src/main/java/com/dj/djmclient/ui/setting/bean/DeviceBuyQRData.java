/*
 * Bundles a success flag and message text with one DeviceBuyQR payload, which holds a URL string
 * and an order number string. Every member only stores or returns a field, with no checks. The
 * no-argument constructors leave every field null or false until the setters fill it.
 */
package com.dj.djmclient.ui.setting.bean;

import java.io.Serializable;

public class DeviceBuyQRData implements Serializable {

    private String messages;
    private boolean success;
    private DeviceBuyQR data;

    public DeviceBuyQRData() {
    }

    public DeviceBuyQRData(String messages, boolean success, DeviceBuyQR data) {
        this.messages = messages;
        this.success = success;
        this.data = data;
    }

    public DeviceBuyQR getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DeviceBuyQR data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * As a non-static inner class, each instance keeps a hidden reference to an enclosing
     * DeviceBuyQRData. It can only be built through one, as outer.new DeviceBuyQR(), and Java
     * serialization of it also writes that outer object.
     */
    public class DeviceBuyQR implements Serializable {
        String URL;
        String ordernumber;

        public DeviceBuyQR() {
        }

        public DeviceBuyQR(String URL, String ordernumber) {
            this.URL = URL;
            this.ordernumber = ordernumber;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public String getURL() {
            return URL;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }
}
