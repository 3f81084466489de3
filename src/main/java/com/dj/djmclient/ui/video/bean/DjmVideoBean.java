/*
 * Wraps a video-list response: a success flag, a message text and a list of DjmVideoData records.
 * It is a plain holder with no checks. data may be null, and toString prints the list through each
 * record's own toString.
 */
package com.dj.djmclient.ui.video.bean;

import java.io.Serializable;
import java.util.List;

public class DjmVideoBean implements Serializable {

    /**
     * Stored as given, not copied.
     */
    private List<DjmVideoData> data;
    private boolean success;
    private String messages;

    public DjmVideoBean(List<DjmVideoData> data, boolean success, String messages) {
        this.data = data;
        this.success = success;
        this.messages = messages;
    }

    public List<DjmVideoData> getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<DjmVideoData> data) {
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
        return "DjmVideoBean{" +
                "data=" + data +
                ", success=" + success +
                ", messages='" + messages + '\'' +
                '}';
    }
}
