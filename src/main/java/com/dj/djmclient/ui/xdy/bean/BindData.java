/*
 * Holds a success flag and message, read only through Lombok getters.
 */
package com.dj.djmclient.ui.xdy.bean;

import lombok.Getter;

/**
 * 绑定设备位置 (newBindDevice) 的返回结果
 */
@Getter
public class BindData {
    private boolean success;
    private String messages;

}
