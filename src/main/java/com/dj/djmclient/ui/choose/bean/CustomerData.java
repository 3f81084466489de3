/*
 * Holds one customer as six strings: id, name, image, birthday, phone and gender. It is
 * Serializable, and every field may be null. The list adapter shows the name, id and image, and
 * picks the avatar image from gender.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

public class CustomerData implements Serializable {

    private String clientid;
    private String clientname;
    private String clientImg;
    private String birthday;
    private String phone;
    /**
     * Compared by exact match with "女" when the avatar is chosen, so any other spelling gets the
     * other image.
     */
    private String gender;

    /**
     * Leaves every field null so setters can fill it. The list adapter shows a null name or id as
     * empty text.
     */
    public CustomerData() {

    }

    public CustomerData(String clientid, String clientname, String clientImg, String birthday, String phone, String gender) {
        this.clientid = clientid;
        this.clientname = clientname;
        this.clientImg = clientImg;
        this.birthday = birthday;
        this.phone = phone;
        this.gender = gender;
    }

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
