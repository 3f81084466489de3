/*
 * Keeps the running Application reachable through a static getter and forces the default font
 * scale on its resources, so the user's system font size is ignored.
 */
package com.dj.djmclient.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Application，保存全局实例并固定字体缩放
 */

public class BaseApplication extends Application {

    private static BaseApplication mInstance;
    public static String appVersionName = "0.0";
    public static String appVersionCode = "0.0";

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1.0 replaces the whole configuration with setToDefaults
        // values, not only fontScale, and writes it back into these resources.
        if (resources.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1.0f) {
            // Re-applies the default font scale through getResources before the framework handles
            // the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
    }

    public static BaseApplication getInstance(){
        return mInstance;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
