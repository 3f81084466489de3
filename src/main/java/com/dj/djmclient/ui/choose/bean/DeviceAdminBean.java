/*
 * Models a response made of a success flag, a message, an integer code and a nested data part.
 * That part carries three optional sections: an employee, an order and a consumable number, each
 * an inner class with string fields. All nested classes here are non-static inner classes. So each
 * instance needs an enclosing instance and keeps a reference to it, and Java serialization writes
 * that enclosing chain along with it.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

public class DeviceAdminBean implements Serializable {
    /**
     * The constructor does not set this, so it stays 0 unless setCode is called.
     */
    private int code;
    private DeviceAdminData data;
    private boolean success;
    private String messages;

    /**
     * Takes no code argument, so code keeps its default of 0.
     */
    public DeviceAdminBean(DeviceAdminData data, boolean success, String messages) {
        this.data = data;
        this.success = success;
        this.messages = messages;
    }

    public int getCode() {
        return code;
    }

    public DeviceAdminData getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DeviceAdminData data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Prints data, success and messages. data prints through DeviceAdminData.toString, so the
     * whole nested tree appears on one line, and code does not appear.
     */
    @Override
    public String toString() {
        return "OperatorLoginMsg{" +
                "data='" + data + '\'' +
                ", success=" + success +
                ", messages='" + messages + '\'' +
                '}';
    }

    /**
     * Each of its three sections stays null until set, so readers must check a section for null
     * before calling its getters.
     */
    public class DeviceAdminData implements Serializable {
        private EmployeeData employeeMap;//员工登录 orgid(机构id);opid（操作员id）;opname（操作员名称）
        private OrderData orderMap;//正在使用的设备订单
        /**
         * Carries only the consumable number, and nothing here checks its format.
         */
        private ConsumableData consumableMap;

        public ConsumableData getConsumableMap() {
            return consumableMap;
        }

        public EmployeeData getEmployeeMap() {
            return employeeMap;
        }

        public OrderData getOrderMap() {
            return orderMap;
        }

        public void setConsumableMap(ConsumableData consumableMap) {
            this.consumableMap = consumableMap;
        }

        public void setEmployeeMap(EmployeeData employeeMap) {
            this.employeeMap = employeeMap;
        }

        public void setOrderMap(OrderData orderMap) {
            this.orderMap = orderMap;
        }

        /**
         * Each section prints through its own toString, and a missing section prints as null.
         */
        @Override
        public String toString() {
            return "DeviceAdminData{" +
                    "employeeMap=" + employeeMap +
                    ", orderMap=" + orderMap +
                    ", consumableMap=" + consumableMap +
                    '}';
        }

        /**
         * Inner to DeviceAdminData, so creating one needs a DeviceAdminData instance, which is
         * itself tied to a DeviceAdminBean.
         */
        public class ConsumableData implements Serializable {
            private String consumablenumber;

            public String getConsumablenumber() {
                return consumablenumber;
            }

            public void setConsumablenumber(String consumablenumber) {
                this.consumablenumber = consumablenumber;
            }

            @Override
            public String toString() {
                return "ConsumableData{" +
                        "consumablenumber='" + consumablenumber + '\'' +
                        '}';
            }
        }

        /**
         * Every field is a String, age and remaintime included, so callers that need numbers must
         * parse them and handle null or non-numeric text.
         */
        public class OrderData implements Serializable {
            private String clientid;
            private String shopid;
            private String verification;
            private String age;
            private String devicecode;
            private String remaintime;
            private String customername;

            public String getAge() {
                return age;
            }

            public String getClientid() {
                return clientid;
            }

            public String getCustomername() {
                return customername;
            }

            public String getDevicecode() {
                return devicecode;
            }

            public String getRemaintime() {
                return remaintime;
            }

            public String getShopid() {
                return shopid;
            }

            public String getVerification() {
                return verification;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setClientid(String clientid) {
                this.clientid = clientid;
            }

            public void setCustomername(String customername) {
                this.customername = customername;
            }

            public void setDevicecode(String devicecode) {
                this.devicecode = devicecode;
            }

            public void setRemaintime(String remaintime) {
                this.remaintime = remaintime;
            }

            public void setShopid(String shopid) {
                this.shopid = shopid;
            }

            public void setVerification(String verification) {
                this.verification = verification;
            }

            /**
             * Quotes every string field, so an empty value shows as '' and an unset one as 'null'.
             */
            @Override
            public String toString() {
                return "OrderData{" +
                        "clientid='" + clientid + '\'' +
                        ", shopid='" + shopid + '\'' +
                        ", verification='" + verification + '\'' +
                        ", age='" + age + '\'' +
                        ", devicecode='" + devicecode + '\'' +
                        ", remaintime='" + remaintime + '\'' +
                        ", customername='" + customername + '\'' +
                        '}';
            }
        }

        /**
         * Each getter returns null for any field whose setter was never called.
         */
        public class EmployeeData implements Serializable {
            private String orgid;//机构id
            private String opid;//操作员id
            private String opname;//操作员名称

            public String getOpid() {
                return opid;
            }

            public String getOpname() {
                return opname;
            }

            public String getOrgid() {
                return orgid;
            }

            public void setOpid(String opid) {
                this.opid = opid;
            }

            public void setOpname(String opname) {
                this.opname = opname;
            }

            public void setOrgid(String orgid) {
                this.orgid = orgid;
            }

            @Override
            public String toString() {
                return "EmployeeData{" +
                        "orgid='" + orgid + '\'' +
                        ", opid='" + opid + '\'' +
                        ", opname='" + opname + '\'' +
                        '}';
            }
        }
    }
}
