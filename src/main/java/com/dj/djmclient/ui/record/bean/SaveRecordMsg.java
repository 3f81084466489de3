/*
 * Stores a success flag, message text and a nested SaveMsgdata holding a gestationRecordId and a
 * score. It only stores and returns them.
 */
package com.dj.djmclient.ui.record.bean;

import java.io.Serializable;

/**
 * 保存操作记录返回消息 bean
 */

public class SaveRecordMsg implements Serializable {

    private SaveMsgdata data;
    private boolean success;
    private String messages;

    /**
     * Leaves the fields at Java defaults: data and messages are null and success is false.
     */
    public SaveRecordMsg() {
    }

    public SaveRecordMsg(SaveMsgdata data, boolean success, String messages) {
        this.data = data;
        this.success = success;
        this.messages = messages;
    }

    public SaveMsgdata getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(SaveMsgdata data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * SaveMsgdata is a non-static inner class. Each instance holds a hidden reference to a
     * SaveRecordMsg and must be created through one, as outer.new SaveMsgdata(...). Serializing a
     * SaveMsgdata also writes that outer object.
     */
    public class SaveMsgdata implements Serializable{

        /**
         * These fields have no access modifier, so other classes in this package can also read and
         * write them directly.
         */
        String gestationRecordId;
        String score;

        public SaveMsgdata() {
        }

        public SaveMsgdata(String gestationRecordId, String score) {
            this.gestationRecordId = gestationRecordId;
            this.score = score;
        }

        public String getGestationRecordId() {
            return gestationRecordId;
        }

        public String getScore() {
            return score;
        }

        public void setGestationRecordId(String gestationRecordId) {
            this.gestationRecordId = gestationRecordId;
        }

        public void setScore(String score) {
            this.score = score;
        }

    }

}
