/*
 * Envelope for a score reply: a success flag, a messages text and a TestQuestionScoreData with the
 * score and average score. It follows the same success, data and messages layout as
 * TestQuestionBean and TestRecordBean, so the same by-field-name Gson parsing applies.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;

public class TestQuestionScoreBean implements Serializable {
    private TestQuestionScoreData data;
    private boolean success;
    private String messages;

    public TestQuestionScoreData getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(TestQuestionScoreData data) {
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
        return "TestQuestionScoreBean{" +
                "scoreData=" + data +
                ", success=" + success +
                ", messages='" + messages + '\'' +
                '}';
    }
}
