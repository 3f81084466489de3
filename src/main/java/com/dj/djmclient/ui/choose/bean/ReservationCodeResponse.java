/*
 * Holds a reply made of a success flag, a message and a nested data part with a client id and a
 * customer name. Both levels have no-argument constructors, so an object can be created empty and
 * filled later through setters.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

/**
 * 预约号/编码返回的参数
 */
public class ReservationCodeResponse implements Serializable {
    private ReservationCodeCustomerData data;
    /**
     * Defaults to false, so an object created empty reads as unsuccessful.
     */
    private boolean success;
    private String messages;

    public ReservationCodeResponse() {
    }

    public ReservationCodeResponse(ReservationCodeCustomerData data, boolean success, String messages) {
        this.data = data;
        this.success = success;
        this.messages = messages;
    }

    public ReservationCodeCustomerData getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(ReservationCodeCustomerData data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    /**
     * A non-static inner class, so creating one needs an enclosing ReservationCodeResponse. It
     * keeps a reference to that instance, which Java serialization writes along with it.
     */
    public class ReservationCodeCustomerData implements Serializable{
        private String clientid;
        private String customername;

        public ReservationCodeCustomerData() {
        }

        public ReservationCodeCustomerData(String clientid, String customername) {
            this.clientid = clientid;
            this.customername = customername;
        }

        public String getClientid() {
            return clientid;
        }

        public String getCustomername() {
            return customername;
        }

        public void setClientid(String clientid) {
            this.clientid = clientid;
        }

        public void setCustomername(String customername) {
            this.customername = customername;
        }
    }
}
