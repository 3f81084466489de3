/*
 * Carries one operation record as flat text fields. It covers the same kinds of customer,
 * operator, device and reading values as DjmOperationRecord, mostly under lower-case names. It
 * adds fields that its notes tie to administration, consumables, grouping, a query date range and
 * returned data. The class holds values only: nothing in it parses, validates or links one field
 * to another. It implements Serializable, so a whole record can be written and restored as one
 * object.
 */
package com.dj.djmclient.ui.record.bean;

import java.io.Serializable;

/**
 * Some names differ from DjmOperationRecord only in case (temperaturerecord, powerrecord,
 * pressurerecord), and some change outright (clientid for customerID). Neither class converts to
 * the other, so any copy between them has to be written field by field with these names in mind.
 */
public class QueryRecordData implements Serializable {

    private String cid;//操作记录id
    private String clientid;//客户id
    private String ordernumber;//订单号
    private String optionname;//操作员名字
    private String clientname;//客户名字
    private String shopid;//商户id
    private String probeid;//探头序列号

    /**
     * As in DjmOperationRecord, number-like values such as time, power and temperature are kept as
     * text. Empty strings and non-numeric input pass through unchanged, and any arithmetic needs
     * parsing by the caller.
     */
    private String time;//小时数
    private String date;//创建时间
    private String power;//电量
    private String temperature;//温度
    private String temperaturerecord;//温度记录
    private String deviceid;//设备id
    private String devicecode;//设备编号
    private String record;//第几次操作
    private String project;//品项
    private String level;//请选择保存等级
    private String vacuo;//真空度 ！
    private String location;//大气压 ！
    private String powerrecord;//电量记录
    private String cycle;//周期
    private String mode;//工作模式
    private String remark;//备注
    private String program;//程序运行参数
    private String pressurerecord;//压力记录
    private String puissance;//电量记录
    /**
     * The fields from adminid onward have no counterpart in DjmOperationRecord. Their values can
     * only come from this class's own constructor or setters.
     */
    private String adminid;//管理员id
    private String orgid;//设备组织id
    private String consumablenumber;//耗材批次码
    private String verification;//耗材验证码
    private String groupcode;//分组标记号
    private String endtag;//分组结束标记
    private String keywords;//备用关键字
    /**
     * sdate and edate sit in the same object as the record content. Nothing here checks that sdate
     * comes before edate or that either one is a valid date.
     */
    private String sdate;//查询条件开始时间
    private String edate;//查询条件结束时间
    /**
     * codedata and data are two separate strings with no link between them. Setting one never
     * updates the other.
     */
    private String codedata;//查询返回json数据编码
    private String data;//查询返回能看到的数据
    private String paramvalue;//程序运行参数信息
    private String score;//填写评分
    private String devicestartupid;//设备开机id

    /**
     * Starts all 40 fields as empty strings, so no getter returns null on a fresh instance. A
     * field the caller never sets reads as "" rather than being absent, which matters wherever an
     * empty value and a missing one must be told apart.
     */
    public QueryRecordData() {
        cid = "";
        clientid = "";
        ordernumber = "";
        optionname = "";
        clientname = "";
        shopid = "";
        probeid = "";
        time = "";
        date = "";
        power = "";
        temperature = "";
        temperaturerecord = "";
        deviceid = "";
        devicecode = "";
        record = "";
        project = "";
        level = "";
        vacuo = "";
        location = "";
        powerrecord = "";
        cycle = "";
        mode = "";
        remark = "";
        program = "";
        pressurerecord = "";
        puissance = "";
        adminid = "";
        orgid = "";
        consumablenumber = "";
        verification = "";
        groupcode = "";
        endtag = "";
        keywords = "";
        sdate = "";
        edate = "";
        codedata = "";
        data = "";
        paramvalue = "";
        score = "";
        devicestartupid = "";
    }

    /**
     * Takes 40 String arguments in field declaration order and stores each unchanged, nulls
     * included. The order mixes record content with the query fields; for example, sdate and edate
     * come right after keywords. A misplaced argument still compiles and lands in the wrong field,
     * so the no-argument constructor plus setters avoids counting positions.
     */
    public QueryRecordData(String cid, String clientid, String ordernumber, String optionname, String clientname, String shopid, String probeid, String time, String date, String power, String temperature, String temperaturerecord, String deviceid, String devicecode, String record, String project, String level, String vacuo, String location, String powerrecord, String cycle, String mode, String remark, String program, String pressurerecord, String puissance, String adminid, String orgid, String consumablenumber, String verification, String groupcode, String endtag, String keywords, String sdate, String edate, String codedata, String data, String paramvalue, String score, String devicestartupid) {
        this.cid = cid;
        this.clientid = clientid;
        this.ordernumber = ordernumber;
        this.optionname = optionname;
        this.clientname = clientname;
        this.shopid = shopid;
        this.probeid = probeid;
        this.time = time;
        this.date = date;
        this.power = power;
        this.temperature = temperature;
        this.temperaturerecord = temperaturerecord;
        this.deviceid = deviceid;
        this.devicecode = devicecode;
        this.record = record;
        this.project = project;
        this.level = level;
        this.vacuo = vacuo;
        this.location = location;
        this.powerrecord = powerrecord;
        this.cycle = cycle;
        this.mode = mode;
        this.remark = remark;
        this.program = program;
        this.pressurerecord = pressurerecord;
        this.puissance = puissance;
        this.adminid = adminid;
        this.orgid = orgid;
        this.consumablenumber = consumablenumber;
        this.verification = verification;
        this.groupcode = groupcode;
        this.endtag = endtag;
        this.keywords = keywords;
        this.sdate = sdate;
        this.edate = edate;
        this.codedata = codedata;
        this.data = data;
        this.paramvalue = paramvalue;
        this.score = score;
        this.devicestartupid = devicestartupid;
    }

    /**
     * The accessors are sorted by name, not by field order. Each one returns or stores its field
     * with no check, so a setter given null replaces the empty default with null.
     */
    public String getAdminid() {
        return adminid;
    }

    public String getCid() {
        return cid;
    }

    public String getClientid() {
        return clientid;
    }

    public String getClientname() {
        return clientname;
    }

    public String getCodedata() {
        return codedata;
    }

    public String getConsumablenumber() {
        return consumablenumber;
    }

    public String getCycle() {
        return cycle;
    }

    public String getData() {
        return data;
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

    public String getDevicestartupid() {
        return devicestartupid;
    }

    public String getEdate() {
        return edate;
    }

    public String getEndtag() {
        return endtag;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getMode() {
        return mode;
    }

    public String getOptionname() {
        return optionname;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getParamvalue() {
        return paramvalue;
    }

    public String getPower() {
        return power;
    }

    public String getPowerrecord() {
        return powerrecord;
    }

    public String getPressurerecord() {
        return pressurerecord;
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

    public String getScore() {
        return score;
    }

    public String getSdate() {
        return sdate;
    }

    public String getShopid() {
        return shopid;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * The accessor names follow the lower-case field names: getTemperaturerecord, getPowerrecord
     * and getPressurerecord. They differ from the camel-case getTemperatureRecord of
     * DjmOperationRecord, so code written against one class does not compile against the other for
     * these fields.
     */
    public String getTemperaturerecord() {
        return temperaturerecord;
    }

    public String getTime() {
        return time;
    }

    public String getVacuo() {
        return vacuo;
    }

    public String getVerification() {
        return verification;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public void setCodedata(String codedata) {
        this.codedata = codedata;
    }

    public void setConsumablenumber(String consumablenumber) {
        this.consumablenumber = consumablenumber;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setData(String data) {
        this.data = data;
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

    public void setDevicestartupid(String devicestartupid) {
        this.devicestartupid = devicestartupid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEndtag(String endtag) {
        this.endtag = endtag;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOptionname(String optionname) {
        this.optionname = optionname;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setParamvalue(String paramvalue) {
        this.paramvalue = paramvalue;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPowerrecord(String powerrecord) {
        this.powerrecord = powerrecord;
    }

    public void setPressurerecord(String pressurerecord) {
        this.pressurerecord = pressurerecord;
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

    public void setScore(String score) {
        this.score = score;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTemperaturerecord(String temperaturerecord) {
        this.temperaturerecord = temperaturerecord;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVacuo(String vacuo) {
        this.vacuo = vacuo;
    }

    /**
     * Like the other setters, this replaces the value without comparing it to consumablenumber.
     * Any pairing of a code with its batch is left to the caller.
     */
    public void setVerification(String verification) {
        this.verification = verification;
    }
}
