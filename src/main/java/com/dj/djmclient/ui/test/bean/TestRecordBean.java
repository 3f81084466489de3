/*
 * Envelope for the exam-record list reply: a success flag, a messages text and a list of
 * TestRecordData, one per past exam. The list is declared as List rather than ArrayList, unlike
 * the question reply.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;
import java.util.List;

public class TestRecordBean implements Serializable {
    //返回的数据
    private List<TestRecordData> data;
    //成返回true，失败返回false
    private boolean success;
    //提示信息
    private String messages;

    public List<TestRecordData> getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<TestRecordData> data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
