/*
 * Lombok generates getters for both fields; no setters or constructors are declared.
 */
package com.dj.djmclient.ui.record.bean;

import java.io.Serializable;

import lombok.Getter;

/**
 * 修改操作记录返回消息 bean
 */
@Getter
public class UpdateRecordMsg implements Serializable {
    private boolean success;
    private String messages;
}
