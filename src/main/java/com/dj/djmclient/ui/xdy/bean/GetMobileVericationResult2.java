/*
 * Maps only the consumable type code from the verification response, so other fields in the same
 * reply are left out.
 */
package com.dj.djmclient.ui.xdy.bean;

import lombok.Getter;

/**
 * 手机验证的返回结果, 只读耗材类型码
 */
@Getter
public class GetMobileVericationResult2 {
    private DataBean data;

    @Getter
    public static class DataBean {
        private ConsumableMapBean consumableMap;

        @Getter
        public static class ConsumableMapBean {
            private String consumabletypeNum;//耗材类型码
        }
    }
}
