/*
 * Listens for system connectivity changes while the service runs and rebroadcasts each one as one
 * of three action strings, chosen from NetworkUtils.getNetworkType. The receiver is registered in
 * onCreate and unregistered in onDestroy, so broadcasts flow only between those two calls. The
 * static flag belongs to no instance and is read and written from anywhere in the process through
 * its two accessors.
 */
package com.dj.djmclient.ui.video.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import app.util.NetworkUtils;

/**
 * 网络监听服务: turns connectivity changes into the app's own broadcasts "wifi.available",
 * "mobile.available" and "network.unavailable" (the player listens for them), and holds whether
 * caching on mobile data still needs a confirm.
 */
public class DjmNetWorkService extends Service {

    /**
     * Starts true and changes only through setMobileNetPrompt; being static, it outlives any one
     * instance of the service within the process.
     */
    private static boolean mobileNetPrompt = true;

    private BroadcastReceiver receiver;

    public static boolean isMobileNetPrompt() {
        return mobileNetPrompt;
    }

    public static void setMobileNetPrompt(boolean prompt) {
        mobileNetPrompt = prompt;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action;
                // Type 1 maps to the Wi-Fi action and 0 to the mobile action; any other value
                // returned falls to "network.unavailable".
                switch (NetworkUtils.getNetworkType(context)) {
                    case 1:
                        action = "wifi.available";
                        break;
                    case 0:
                        action = "mobile.available";
                        break;
                    default:
                        action = "network.unavailable";
                        break;
                }
                // setPackage limits delivery of the rebroadcast to receivers in this app.
                sendBroadcast(new Intent(action).setPackage(getPackageName()));
            }
        };
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // Must pair with the registerReceiver in onCreate; it runs before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
