/*
 * Holds a reply made of a success flag, a message and a data part with three validation strings,
 * one each for employee, consumable and order. The only constructor takes all three top-level
 * values. toString prints the nested data through its own toString.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

public class VerifyByDeviceCodeBean implements Serializable {
    /**
     * May be null, and toString then prints data=null without throwing, since string concatenation
     * turns null into the text null.
     */
    private VerifyByDeviceCodeData data;
    private boolean success;
    private String messages;

    public VerifyByDeviceCodeBean(VerifyByDeviceCodeData data, boolean success, String messages) {
        this.data = data;
        this.success = success;
        this.messages = messages;
    }

    public VerifyByDeviceCodeData getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(VerifyByDeviceCodeData data) {
        this.data = data;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "VerifyByDeviceCodeBean{" +
                "data=" + data +
                ", success=" + success +
                ", messages='" + messages + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each instance is tied to a VerifyByDeviceCodeBean. Its three
     * values are plain strings, and nothing here checks what they contain.
     */
    public class VerifyByDeviceCodeData implements Serializable{
        private String employeevalidation;
        private String consumablevalidation;
        private String ordervalidation;

        public String getConsumablevalidation() {
            return consumablevalidation;
        }

        public String getEmployeevalidation() {
            return employeevalidation;
        }

        public String getOrdervalidation() {
            return ordervalidation;
        }

        public void setConsumablevalidation(String consumablevalidation) {
            this.consumablevalidation = consumablevalidation;
        }

        public void setEmployeevalidation(String employeevalidation) {
            this.employeevalidation = employeevalidation;
        }

        public void setOrdervalidation(String ordervalidation) {
            this.ordervalidation = ordervalidation;
        }

        /**
         * Quotes each value, so an unset field shows as 'null' and an empty one as ''.
         */
        @Override
        public String toString() {
            return "VerifyByDeviceCodeData{" +
                    "employeevalidation='" + employeevalidation + '\'' +
                    ", consumablevalidation='" + consumablevalidation + '\'' +
                    ", ordervalidation='" + ordervalidation + '\'' +
                    '}';
        }
    }
}
