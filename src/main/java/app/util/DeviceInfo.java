/*
 * Reports the user-visible Android release string from Build.VERSION.RELEASE.
 */
package app.util;

import android.content.Context;
import android.os.Build;

/**
 * 手机系统信息
 */
public class DeviceInfo {

    /** 安卓系统版本号 */
    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
