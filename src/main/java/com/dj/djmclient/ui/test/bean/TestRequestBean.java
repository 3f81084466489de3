/*
 * Groups the three inputs of a question-bank request. DjmTestFragment builds it when the
 * theory-test button is tapped, from the stored device code, the language number from LocaleUtils
 * and a fixed exam-type string; loadQuestions then sends each getter's value as a query parameter,
 * turning language into text.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;

/**
 * 理论考试题库请求数据的封装bean
 */

public class TestRequestBean implements Serializable {
    private String devicecode;
    private int language;
    private String examType;

    public TestRequestBean(String devicecode, int language, String examType) {
        this.devicecode = devicecode;
        this.language = language;
        this.examType = examType;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public String getExamType() {
        return examType;
    }

    public int getLanguage() {
        return language;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
