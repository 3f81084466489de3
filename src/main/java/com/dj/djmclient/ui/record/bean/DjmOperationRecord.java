/*
 * Holds one operation record as a flat set of text fields, from identifiers for the customer,
 * operator, shop, probe and device through single readings, their recorded series and log tags. It
 * does no work of its own. Values go in through either constructor or the setters and come out
 * through the matching getters, and nothing is parsed, checked or derived. The class implements
 * Serializable, so the whole record of String fields can be written and read back as one object.
 */
package com.dj.djmclient.ui.record.bean;

import java.io.Serializable;

/**
 * Every field is a String, even those the notes describe as counts or measurements. Callers must
 * convert numbers themselves and may get empty text where a number is expected.
 */
public class DjmOperationRecord implements Serializable {

    private String _id;
    private String cid;//操作记录表_id
    private String customerID;//客户id
    private String ordernumber;//订单号
    private String optionname;//操作员名字
    private String opid;//操作员id
    private String clientname;//客户名字
    private String shopid;//商户id
    private String number;//第几次记录
    private String probeid;//探头序列号

    /**
     * Single readings such as power and temperature are separate from their ...Record fields, and
     * nothing here keeps them in step. Setting one leaves the other unchanged.
     */
    private String time;//小时数
    private String date;//创建时间
    private String power;//电量
    private String temperature;//温度
    private String temperatureRecord;//温度记录
    private String deviceid;//设备id
    private String devicecode;//设备编号
    private String record;//第几次操作
    private String project;//项目
    private String level;//请选择保存等级
    private String vacuo;//真空度 ！
    private String location;//大气压 ！
    private String powerRecord;//电量记录
    private String cycle;//周期
    private String mode;//工作模式
    private String remark;//备注
    private String program;
    private String pressureRecord;//压力记录
    private String puissance;//电量记录
    /**
     * LogTag and LogEndTag begin with a capital letter, unlike the other fields. Their accessors
     * are still getLogTag/setLogTag and getLogEndTag/setLogEndTag.
     */
    private String LogTag;
    private String LogEndTag;
    private String aboutNumber;

    /**
     * Sets every field to the empty string rather than leaving it null, so each getter on a fresh
     * record returns "" until a setter replaces the value. Code reading such a record should test
     * for empty text, not null.
     */
    public DjmOperationRecord() {
        _id = "";
        cid = "";
        customerID = "";
        ordernumber = "";
        optionname = "";
        opid = "";
        clientname = "";
        shopid = "";
        number = "";
        probeid = "";
        time = "";
        date = "";
        power = "";
        temperature = "";
        temperatureRecord = "";
        deviceid = "";
        devicecode = "";
        record = "";
        project = "";
        level = "";
        vacuo = "";
        location = "";
        powerRecord = "";
        cycle = "";
        mode = "";
        remark = "";
        program = "";
        pressureRecord = "";
        puissance = "";
        LogTag = "";
        LogEndTag = "";
        aboutNumber = "";
    }

    /**
     * Takes all 32 values by position in field declaration order and stores them unchanged, nulls
     * included. Every parameter is a String, so swapping two arguments, for example date and time,
     * still compiles and stores each value under the other field.
     */
    public DjmOperationRecord(String _id, String cid, String customerID, String ordernumber, String optionname, String opid, String clientname, String shopid, String number, String probeid, String time, String date, String power, String temperature, String temperatureRecord, String deviceid, String devicecode, String record, String project, String level, String vacuo, String location, String powerRecord, String cycle, String mode, String remark, String program, String pressureRecord, String puissance, String LogTag, String LogEndTag, String aboutNumber) {
        this._id = _id;
        this.cid = cid;
        this.customerID = customerID;
        this.ordernumber = ordernumber;
        this.optionname = optionname;
        this.opid = opid;
        this.clientname = clientname;
        this.shopid = shopid;
        this.number = number;
        this.probeid = probeid;
        this.time = time;
        this.date = date;
        this.power = power;
        this.temperature = temperature;
        this.temperatureRecord = temperatureRecord;
        this.deviceid = deviceid;
        this.devicecode = devicecode;
        this.record = record;
        this.project = project;
        this.level = level;
        this.vacuo = vacuo;
        this.location = location;
        this.powerRecord = powerRecord;
        this.cycle = cycle;
        this.mode = mode;
        this.remark = remark;
        this.program = program;
        this.pressureRecord = pressureRecord;
        this.puissance = puissance;
        this.LogTag = LogTag;
        this.LogEndTag = LogEndTag;
        this.aboutNumber = aboutNumber;
    }

    /**
     * The accessors are sorted by name, not by field order. Each one only returns or stores its
     * field, and a setter given null replaces the empty-string default with null.
     */
    public String getAboutNumber() {
        return aboutNumber;
    }

    public String getCid() {
        return cid;
    }

    public String getClientname() {
        return clientname;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getCycle() {
        return cycle;
    }

    public String getDate() {
        return date;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getLogEndTag() {
        return LogEndTag;
    }

    public String getLogTag() {
        return LogTag;
    }

    public String getMode() {
        return mode;
    }

    public String getNumber() {
        return number;
    }

    public String getOpid() {
        return opid;
    }

    public String getOptionname() {
        return optionname;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPower() {
        return power;
    }

    public String getPowerRecord() {
        return powerRecord;
    }

    public String getPressureRecord() {
        return pressureRecord;
    }

    public String getProbeid() {
        return probeid;
    }

    public String getProgram() {
        return program;
    }

    public String getProject() {
        return project;
    }

    public String getPuissance() {
        return puissance;
    }

    public String getRecord() {
        return record;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopid() {
        return shopid;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemperatureRecord() {
        return temperatureRecord;
    }

    public String getTime() {
        return time;
    }

    public String getVacuo() {
        return vacuo;
    }

    public String get_id() {
        return _id;
    }

    public void setAboutNumber(String aboutNumber) {
        this.aboutNumber = aboutNumber;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The parameter is lower-case logEndTag while the field is LogEndTag, so the unqualified name
     * on the left already refers to the field. Renaming the parameter to match the field would
     * turn this into a self-assignment.
     */
    public void setLogEndTag(String logEndTag) {
        LogEndTag = logEndTag;
    }

    /**
     * This works the same way as setLogEndTag: the case difference between logTag and LogTag is
     * what lets the plain assignment reach the field.
     */
    public void setLogTag(String logTag) {
        LogTag = logTag;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public void setOptionname(String optionname) {
        this.optionname = optionname;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPowerRecord(String powerRecord) {
        this.powerRecord = powerRecord;
    }

    public void setPressureRecord(String pressureRecord) {
        this.pressureRecord = pressureRecord;
    }

    public void setProbeid(String probeid) {
        this.probeid = probeid;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setPuissance(String puissance) {
        this.puissance = puissance;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureRecord(String temperatureRecord) {
        this.temperatureRecord = temperatureRecord;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVacuo(String vacuo) {
        this.vacuo = vacuo;
    }

    /**
     * _id and cid are independent fields. Neither constructor nor any setter derives one from the
     * other.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
