/*
 * Serializable response of the customer list call: a success flag, a message, and a page that
 * holds the customer list, all read through getters only.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 客户列表接口的返回：data 中为当前页的客户
 */
public class CustomerResponse implements Serializable {

    private CustomerPage data;
    private boolean success;
    private String messages;

    public CustomerPage getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessages() {
        return messages;
    }

    /**
     * Wraps the page so that customerList sits under data, one level deeper than success and
     * messages.
     */
    public static class CustomerPage implements Serializable {
        private List<CustomerData> customerList;

        public List<CustomerData> getCustomerList() {
            return customerList;
        }
    }
}
