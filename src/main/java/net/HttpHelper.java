/*
 * Sends requests through OkHttpUtils and hands each reply to the caller's StringCallback: sendJson
 * posts a JSON body, and sendParams puts a map into a GET as query parameters.
 */
package net;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.MediaType;

/**
 * 网络请求: JSON 的 POST 和带参数的 GET, 超时 20 秒
 */
public class HttpHelper {

    /**
     * Milliseconds; the same 20 seconds is set for connect, read and write on every request.
     */
    private static final int TIME_OUT = 20 * 1000;

    public static void sendJson(String url, String json, StringCallback callback) {
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(json)
                .build()
                .readTimeOut(TIME_OUT)
                .writeTimeOut(TIME_OUT)
                .connTimeOut(TIME_OUT)
                .execute(callback);
    }

    public static void sendParams(String url, Map<String, String> params, StringCallback callback) {
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .readTimeOut(TIME_OUT)
                .writeTimeOut(TIME_OUT)
                .connTimeOut(TIME_OUT)
                .execute(callback);
    }
}
