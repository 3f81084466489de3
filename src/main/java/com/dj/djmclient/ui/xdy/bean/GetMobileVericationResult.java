/*
 * Read-only response model: Lombok generates getters at every nesting level and no setters exist.
 * The data holds three parts: operator details, the order in use with its remaining time as text,
 * and the consumable code.
 */
package com.dj.djmclient.ui.xdy.bean;

import lombok.Getter;

/**
 * 手机验证 (newPhoneVerification) 的返回结果
 */
@Getter
public class GetMobileVericationResult {
    private DataBean data;
    private boolean success;
    private String messages;

    @Getter
    public static class DataBean {
        private EmployeeMapBean employeeMap;//员工信息
        private OrderMapBean orderMap;//正在使用的设备订单
        private ConsumableMapBean consumableMap;//耗材

        @Getter
        public static class EmployeeMapBean {
            private String orgid;//机构id
            private String opid;//操作员id
            private String opname;//操作员名称
        }

        @Getter
        public static class OrderMapBean {
            private String clientid;//客户id
            private String remaintime;//剩余时长
            private String verification;//订单号
        }

        @Getter
        public static class ConsumableMapBean {
            private String consumablenumber;//耗材码
        }
    }
}
