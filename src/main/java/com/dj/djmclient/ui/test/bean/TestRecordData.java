/*
 * One exam record as shown in the record list: user id, device code, server time, score and exam
 * type. Every field, the score included, is a String, so any formatting or numeric handling of
 * time and score is left to the display code; DjmTestFragment hands lists of these to
 * DjmMainTestScoreAdapter through setRecords and addRecords.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;

public class TestRecordData implements Serializable {
    //用户唯一编号
    private String opid;
    //设备编码
    private String deviceid;
    //返回服务器时间
    private String time;
    //考试分数
    private String score;
    //考试类型
    private String type;

    public TestRecordData(String opid, String deviceid, String time, String score, String type) {
        this.opid = opid;
        this.deviceid = deviceid;
        this.time = time;
        this.score = score;
        this.type = type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getOpid() {
        return opid;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
