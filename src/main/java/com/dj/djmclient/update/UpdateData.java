/*
 * Holds the server's reply to the firmware-update query: a success flag, a message code, and a
 * nested Data object carrying the binary's download address. UpdateMcuUtil builds it from the JSON
 * response with Gson and reads binURL only when success is true.
 */
package com.dj.djmclient.update;

import java.io.Serializable;

public class UpdateData implements Serializable {

    private Data data;
    private boolean success;
    private String messages;

    public UpdateData(Data data, boolean success, String messages) {
        this.data = data;
        this.success = success;
        this.messages = messages;
    }

    public Data getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "BindData{" +
                "data=" + data +
                ", success=" + success +
                ", messages='" + messages + '\'' +
                '}';
    }


    /**
     * This is a non-static inner class, so every Data instance belongs to an enclosing UpdateData.
     * binURL is its only field.
     */
    public class Data implements Serializable{

        private String binURL;

        public String getBinURL() {
            return binURL;
        }

        public void setBinURL(String binURL) {
            this.binURL = binURL;
        }
    }
}
