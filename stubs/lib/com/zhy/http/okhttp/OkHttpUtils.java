// Stand-in for the unserved com.zhy.http.okhttp library (OkHttpUtils), on OkHttp 3.
// It owns the app's one OkHttpClient and is the one place that reads the setting
// "djm.api.base" (e.g. http://127.0.0.1:PORT): when set, every request's scheme, host
// and port are rewritten to it, path and query kept.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    public static final String BASE_PROPERTY = "djm.api.base";

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Runs r on the main looper. */
    public void runOnMain(Runnable r) {
        mainHandler.post(r);
    }

    /** Points every request at the host named by the system property, when it is set. */
    private static final class BaseUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String base = System.getProperty(BASE_PROPERTY);
            if (base == null || base.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.get(base);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
