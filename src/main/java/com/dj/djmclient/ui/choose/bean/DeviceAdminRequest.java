/*
 * Bundles five strings into one Serializable request: device id, employee number, verification
 * code, consumable number and language. The constructor sets all five at once, and the setters can
 * change any of them afterwards.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

/**
 * 管理员登录
 */
public class DeviceAdminRequest implements Serializable {
   private String deviceid;//设备编号
   private String employeeNumber;//员工编号
   private String verification;//验证码
   private String consumableNumber;//耗材编号
   private String language;//语言

    /**
     * No argument is checked, so null or empty values are stored as given.
     */
    public DeviceAdminRequest(String deviceid, String employeeNumber, String verification, String consumableNumber, String language) {
        this.deviceid = deviceid;
        this.employeeNumber = employeeNumber;
        this.verification = verification;
        this.consumableNumber = consumableNumber;
        this.language = language;
    }

    public String getConsumableNumber() {
        return consumableNumber;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getLanguage() {
        return language;
    }

    public String getVerification() {
        return verification;
    }

    public void setConsumableNumber(String consumableNumber) {
        this.consumableNumber = consumableNumber;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
