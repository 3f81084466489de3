/*
 * Pairs a success flag and message text with a list of DeviceBuyRecord entries, each a flat set of
 * 26 String fields. The outer class passes the list through untouched: getData hands back the same
 * list object that the constructor or setData received. Each DeviceBuyRecord is likewise a plain
 * holder whose accessors read or write one field and check nothing. Values that look numeric or
 * time-like are kept as text. Any parsing, and any handling of null or malformed values, is left
 * to the code that reads these objects.
 */
package com.dj.djmclient.ui.setting.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceBuyRecordData implements Serializable {
    private String messages;
    private boolean success;
    /**
     * Null until set, and it may also be an empty list; callers iterating it must handle both
     * cases.
     */
    private List<DeviceBuyRecord> data;

    public DeviceBuyRecordData() {
    }

    public DeviceBuyRecordData(String messages, boolean success, List<DeviceBuyRecord> data) {
        this.messages = messages;
        this.success = success;
        this.data = data;
    }

    /**
     * Returns the stored reference itself, so changes a caller makes to the list are visible
     * through this object too.
     */
    public List<DeviceBuyRecord> getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Stores the given list reference as is; later changes to that list by the caller show up
     * here.
     */
    public void setData(List<DeviceBuyRecord> data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A non-static inner class, so every record keeps a hidden reference to its enclosing
     * DeviceBuyRecordData. New records need an outer instance (outer.new DeviceBuyRecord()), and
     * serializing one also serializes that outer object with its whole list.
     */
    public class DeviceBuyRecord implements Serializable {
        /**
         * These fields have package-private access, so other classes in this package can read or
         * change them directly without going through the accessors.
         */
        String id;
        String devid;
        String recordid;
        String shopid;
        String shopname;
        String paytype;
        /**
         * Fields such as num, price, residuenum and totalprice are String, not numbers. Any
         * arithmetic must parse them first and cope with null or non-numeric text.
         */
        String num;
        String price;
        String validtime;
        String type;
        String addtime;
        String action;
        String cause;

        String generalValidDate;
        String residuenum;
        String devname;
        String proname;
        String name;
        String adminname;
        String organization;
        String totalprice;
        String method;
        String status;
        String flag;
        String paytime;
        String ptime;

        public DeviceBuyRecord() {
        }

        /**
         * Assigns its 26 arguments by position in exactly this order. All of them are String, so
         * the compiler cannot catch two swapped arguments, and callers must match this sequence.
         * The accessors below are listed alphabetically, not in this order.
         */
        public DeviceBuyRecord(String id, String devid, String recordid, String shopid, String shopname, String paytype, String num, String price, String validtime, String type, String addtime, String action, String cause, String generalValidDate, String residuenum, String devname, String proname, String name, String adminname, String organization, String totalprice, String method, String status, String flag, String paytime, String ptime) {
            this.id = id;
            this.devid = devid;
            this.recordid = recordid;
            this.shopid = shopid;
            this.shopname = shopname;
            this.paytype = paytype;
            this.num = num;
            this.price = price;
            this.validtime = validtime;
            this.type = type;
            this.addtime = addtime;
            this.action = action;
            this.cause = cause;
            this.generalValidDate = generalValidDate;
            this.residuenum = residuenum;
            this.devname = devname;
            this.proname = proname;
            this.name = name;
            this.adminname = adminname;
            this.organization = organization;
            this.totalprice = totalprice;
            this.method = method;
            this.status = status;
            this.flag = flag;
            this.paytime = paytime;
            this.ptime = ptime;
        }

        public String getAction() {
            return action;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAdminname() {
            return adminname;
        }

        public String getCause() {
            return cause;
        }

        public String getDevid() {
            return devid;
        }

        public String getDevname() {
            return devname;
        }

        public String getFlag() {
            return flag;
        }

        public String getGeneralValidDate() {
            return generalValidDate;
        }

        public String getId() {
            return id;
        }

        public String getMethod() {
            return method;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getOrganization() {
            return organization;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getPrice() {
            return price;
        }

        public String getProname() {
            return proname;
        }

        public String getPtime() {
            return ptime;
        }

        public String getRecordid() {
            return recordid;
        }

        public String getResiduenum() {
            return residuenum;
        }

        public String getShopid() {
            return shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public String getStatus() {
            return status;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getType() {
            return type;
        }

        public String getValidtime() {
            return validtime;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAdminname(String adminname) {
            this.adminname = adminname;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }

        public void setDevname(String devname) {
            this.devname = devname;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setGeneralValidDate(String generalValidDate) {
            this.generalValidDate = generalValidDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProname(String proname) {
            this.proname = proname;
        }

        public void setPtime(String ptime) {
            this.ptime = ptime;
        }

        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public void setResiduenum(String residuenum) {
            this.residuenum = residuenum;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValidtime(String validtime) {
            this.validtime = validtime;
        }
    }
}
