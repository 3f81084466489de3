/*
 * Pairs a success flag and message text with a single DeviceValidtime payload of seven String
 * fields. Both classes only store and return values, with no validation or conversion. Any field
 * not supplied stays null, and the constructor takes the fields in the order they are declared.
 */
package com.dj.djmclient.ui.setting.bean;

import java.io.Serializable;

public class DeviceValidtimeData implements Serializable {
    private String messages;
    private boolean success;
    private DeviceValidtime data;

    public DeviceValidtimeData() {
    }

    public DeviceValidtimeData(String messages, boolean success, DeviceValidtime data) {
        this.messages = messages;
        this.success = success;
        this.data = data;
    }

    public DeviceValidtime getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DeviceValidtime data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    /**
     * A non-static inner class, so it can only be created through a DeviceValidtimeData instance,
     * and serializing it also writes that enclosing object.
     */
    public class DeviceValidtime implements Serializable {
        /**
         * All seven fields are text, including the time-like and count-like ones. Comparing valid
         * with systemtime, or doing sums on num and residuenum, needs parsing by the caller, which
         * must also handle null.
         */
        String valid;
        String salestauts;
        String num;
        String  residuenum;
        String shopname;
        String paytime;
        String systemtime;

        public DeviceValidtime() {
        }

        /**
         * Arguments map by position to valid, salestauts, num, residuenum, shopname, paytime,
         * systemtime. Since every parameter is a String, a misordered call still compiles.
         */
        public DeviceValidtime(String valid, String salestauts, String num, String residuenum, String shopname, String paytime, String systemtime) {
            this.valid = valid;
            this.salestauts = salestauts;
            this.num = num;
            this.residuenum = residuenum;
            this.shopname = shopname;
            this.paytime = paytime;
            this.systemtime = systemtime;
        }

        public String getNum() {
            return num;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getResiduenum() {
            return residuenum;
        }

        public String getSalestauts() {
            return salestauts;
        }

        public String getShopname() {
            return shopname;
        }

        public String getSystemtime() {
            return systemtime;
        }

        public String getValid() {
            return valid;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public void setResiduenum(String residuenum) {
            this.residuenum = residuenum;
        }

        public void setSalestauts(String salestauts) {
            this.salestauts = salestauts;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setSystemtime(String systemtime) {
            this.systemtime = systemtime;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }
    }
}
