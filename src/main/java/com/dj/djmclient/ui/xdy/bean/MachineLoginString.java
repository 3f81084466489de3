/*
 * The Lombok constructor takes the five String fields in declared order, so callers must pass
 * arguments in exactly that order.
 */
package com.dj.djmclient.ui.xdy.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 手机验证请求 (newPhoneVerification): 员工编号、验证码(订单)、耗材编号、设备编号、语言
 */
@Getter
@AllArgsConstructor
public class MachineLoginString {
    private String employeeNumber;//员工编号
    private String verification;//验证码
    private String consumableNumber;//耗材编号
    private String deviceid;//设备编号
    private String language;//语言
}
