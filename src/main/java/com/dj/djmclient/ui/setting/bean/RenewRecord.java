/*
 * Holds one row of nine String values with plain accessors and no logic. Every value, including
 * amount, num and residuenum, is text, so formatting or arithmetic is left to the caller, along
 * with handling null for fields never set.
 */
package com.dj.djmclient.ui.setting.bean;

import java.io.Serializable;

public class RenewRecord implements Serializable {
    private String date;
    private String way;
    private String amount;
    private String  state;
    private String paytype;
    private String num;
    private String residuenum;
    private String validtime;
    private String addtime;

    public RenewRecord() {
    }

    /**
     * Fills fields by position in this order: date, way, amount, state, paytype, num, residuenum,
     * validtime, addtime. All nine are String, so a swapped pair compiles silently. The accessors
     * below follow alphabetical order, not this one.
     */
    public RenewRecord(String date, String way, String amount, String state, String paytype, String num, String residuenum, String validtime, String addtime) {
        this.date = date;
        this.way = way;
        this.amount = amount;
        this.state = state;
        this.paytype = paytype;
        this.num = num;
        this.residuenum = residuenum;
        this.validtime = validtime;
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getNum() {
        return num;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getResiduenum() {
        return residuenum;
    }

    public String getState() {
        return state;
    }

    public String getValidtime() {
        return validtime;
    }

    public String getWay() {
        return way;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setResiduenum(String residuenum) {
        this.residuenum = residuenum;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    public void setWay(String way) {
        this.way = way;
    }
}
