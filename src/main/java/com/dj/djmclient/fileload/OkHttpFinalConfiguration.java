/*
 * Immutable download settings made through Builder; OkHttpFinal.init reads the timeout, in
 * milliseconds.
 */
package com.dj.djmclient.fileload;

/** 下载设置：超时（毫秒）。 */
public class OkHttpFinalConfiguration {
    final long timeout;

    private OkHttpFinalConfiguration(Builder builder) {
        this.timeout = builder.timeout;
    }

    public static class Builder {
        /**
         * Fixed at 30000 ms (30 s); the builder has no setter.
         */
        private final long timeout = 30000;

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
