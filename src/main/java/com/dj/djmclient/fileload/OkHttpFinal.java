/*
 * Lazily builds and keeps one OkHttpClient for downloads, derived from the OkHttpUtils client
 * through newBuilder so it keeps that client's setup but uses the configured timeout for connect,
 * read and write. getOkHttpClient builds a default configuration on first use if init was never
 * called; calling init again replaces the client.
 */
package com.dj.djmclient.fileload;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** 下载用的 OkHttpClient：应用唯一的客户端（OkHttpUtils）按设置的超时派生。 */
public class OkHttpFinal {
    private static final OkHttpFinal instance = new OkHttpFinal();
    private OkHttpClient client;

    public static OkHttpFinal getInstance() {
        return instance;
    }

    /**
     * Synchronized like getOkHttpClient, so a concurrent first use cannot build two clients.
     */
    public synchronized void init(OkHttpFinalConfiguration configuration) {
        client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            init(new OkHttpFinalConfiguration.Builder().build());
        }
        return client;
    }
}
