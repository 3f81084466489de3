/*
 * Groups the parameters of one exam-record query. DjmTestFragment.loadRecords builds a new
 * instance for each request from the stored user id, the stored device code, the current search
 * text and its pageIndex counter, which goes into the pagesize slot, then passes it to
 * TestRecordPresenter.requestTestRecords.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;

/**
 * 考试记录请求数据的封装bean
 */

public class TestRecordRequestBean implements Serializable {
    private String opid;
    private String deviceid;
    private String keyword;
    private int pagesize;

    public TestRecordRequestBean(String opid, String deviceid, String keyword, int pagesize) {
        this.opid = opid;
        this.deviceid = deviceid;
        this.keyword = keyword;
        this.pagesize = pagesize;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getOpid() {
        return opid;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
