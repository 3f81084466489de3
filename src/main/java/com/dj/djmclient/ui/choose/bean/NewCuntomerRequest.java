/*
 * Carries the same six customer strings as CustomerData, all settable. It has only the default
 * constructor, so callers fill it field by field before use.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

public class NewCuntomerRequest implements Serializable {

    /**
     * No field is checked or given a default, so any field left unset stays null.
     */
    private String birthday;
    private String clientImg;
    private String clientid;
    private String clientname;
    private String gender;
    private String phone;

    public String getBirthday() {
        return birthday;
    }

    public String getClientImg() {
        return clientImg;
    }

    public String getClientid() {
        return clientid;
    }

    public String getClientname() {
        return clientname;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClientImg(String clientImg) {
        this.clientImg = clientImg;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
