/*
 * Serializable response shared by the add, edit and avatar upload calls: a success flag, a
 * message, and the saved customer's id, name and image address.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

/**
 * 新增/修改客户、上传头像接口的返回
 */
public class NewCuntomerResponse implements Serializable {

    /**
     * Fields have getters only, so no code here sets them; they are filled when the response is
     * read.
     */
    private NewCustomerData data;
    private boolean success;
    private String messages;

    public NewCustomerData getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessages() {
        return messages;
    }

    /**
     * 保存后的客户；上传头像时 clientImg 为图片地址
     */
    public static class NewCustomerData implements Serializable {
        private String clientid;
        private String clientname;
        private String clientImg;

        public String getClientid() {
            return clientid;
        }

        public String getClientname() {
            return clientname;
        }

        public String getClientImg() {
            return clientImg;
        }
    }
}
