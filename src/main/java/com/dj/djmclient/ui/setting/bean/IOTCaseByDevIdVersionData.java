/*
 * Bundles a success flag and message text with one IOTCaseByDevIdVersion payload, which holds an
 * id, a version, a devtypeid and a set of price-like String fields. Every member only assigns or
 * returns a field, so nothing here checks that prices are numeric or present. Fields stay null
 * until a constructor argument or setter provides them.
 */
package com.dj.djmclient.ui.setting.bean;

import java.io.Serializable;

public class IOTCaseByDevIdVersionData implements Serializable{

    private String messages;
    private boolean success;
    private IOTCaseByDevIdVersion data;

    public IOTCaseByDevIdVersionData() {
    }

    public IOTCaseByDevIdVersionData(String messages, boolean success, IOTCaseByDevIdVersion data) {
        this.messages = messages;
        this.success = success;
        this.data = data;
    }

    public IOTCaseByDevIdVersion getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(IOTCaseByDevIdVersion data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A non-static inner class: instances need an enclosing IOTCaseByDevIdVersionData (outer.new
     * IOTCaseByDevIdVersion()). Java serialization of one also writes that outer object.
     */
    public class IOTCaseByDevIdVersion implements Serializable {
        /**
         * Package-private, so classes in this package can bypass the accessors and touch these
         * fields directly.
         */
        String id;
        String version;
        /**
         * cashpledge, leasetime, the five price fields and minimum are all strings. Any
         * calculation, such as comparing monthprice against yearprice, must parse them and handle
         * null or non-numeric values first.
         */
        String cashpledge;
        String leasetime;
        String onceprice;
        String seasonprice;
        String monthprice;
        String halfyearprice;
        String yearprice;
        String minimum;
        String devtypeid;

        public IOTCaseByDevIdVersion() {
        }

        /**
         * Takes its eleven String arguments by position: id, version, cashpledge, leasetime,
         * onceprice, seasonprice, monthprice, halfyearprice, yearprice, minimum, devtypeid. The
         * compiler will not flag two price arguments given in the wrong order. The accessors below
         * are sorted alphabetically, so their order is no guide to this one.
         */
        public IOTCaseByDevIdVersion(String id, String version, String cashpledge, String leasetime, String onceprice, String seasonprice, String monthprice, String halfyearprice, String yearprice, String minimum, String devtypeid) {
            this.id = id;
            this.version = version;
            this.cashpledge = cashpledge;
            this.leasetime = leasetime;
            this.onceprice = onceprice;
            this.seasonprice = seasonprice;
            this.monthprice = monthprice;
            this.halfyearprice = halfyearprice;
            this.yearprice = yearprice;
            this.minimum = minimum;
            this.devtypeid = devtypeid;
        }

        public String getCashpledge() {
            return cashpledge;
        }

        public String getDevtypeid() {
            return devtypeid;
        }

        public String getHalfyearprice() {
            return halfyearprice;
        }

        public String getId() {
            return id;
        }

        public String getLeasetime() {
            return leasetime;
        }

        public String getMinimum() {
            return minimum;
        }

        public String getMonthprice() {
            return monthprice;
        }

        public String getOnceprice() {
            return onceprice;
        }

        public String getSeasonprice() {
            return seasonprice;
        }

        public String getVersion() {
            return version;
        }

        public String getYearprice() {
            return yearprice;
        }

        public void setCashpledge(String cashpledge) {
            this.cashpledge = cashpledge;
        }

        public void setDevtypeid(String devtypeid) {
            this.devtypeid = devtypeid;
        }

        public void setHalfyearprice(String halfyearprice) {
            this.halfyearprice = halfyearprice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeasetime(String leasetime) {
            this.leasetime = leasetime;
        }

        public void setMinimum(String minimum) {
            this.minimum = minimum;
        }

        public void setMonthprice(String monthprice) {
            this.monthprice = monthprice;
        }

        public void setOnceprice(String onceprice) {
            this.onceprice = onceprice;
        }

        public void setSeasonprice(String seasonprice) {
            this.seasonprice = seasonprice;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setYearprice(String yearprice) {
            this.yearprice = yearprice;
        }
    }
}
