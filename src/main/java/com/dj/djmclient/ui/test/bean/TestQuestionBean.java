/*
 * Holds the parsed reply of the question-bank request: DjmTestFragment.loadQuestions fills it from
 * the response text with Gson and starts the exam only when success is true and data holds at
 * least one TestQuestionData.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TestQuestionBean implements Serializable {
    /**
     * Gson fills these fields by their names, so renaming data, success or messages breaks parsing
     * unless the JSON keys change with them.
     */
    private ArrayList<TestQuestionData> data;//请求成功时的返回数据
    private boolean success;
    private String messages;//请求错误的提示

    public ArrayList<TestQuestionData> getData() {
        return data;
    }

    public void setData(ArrayList<TestQuestionData> data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        return "TestBean{" +
                "data=" + data +
                ", success=" + success +
                ", messages='" + messages + '\'' +
                '}';
    }
}
