/*
 * Wraps a list of QueryRecordData with a success flag and message text. It only stores and returns
 * these three values.
 */
package com.dj.djmclient.ui.record.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class QueryRecordMsg implements Serializable {

    private String messages;
    private boolean success;
    private List<QueryRecordData> data;

    /**
     * This is the only constructor and it needs all three values. With no no-argument form, an
     * instance cannot be created empty and filled later through setters.
     */
    public QueryRecordMsg(String messages, boolean success, List<QueryRecordData> data) {
        this.messages = messages;
        this.success = success;
        this.data = data;
    }

    public List<QueryRecordData> getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<QueryRecordData> data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
