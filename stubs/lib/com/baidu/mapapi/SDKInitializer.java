// Stand-in for the unserved Baidu map SDK: initialisation keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        // The API key check the Baidu SDK starts here is not done.
        BMapManager.context = context.getApplicationContext();
    }
}
