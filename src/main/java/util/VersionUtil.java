/*
 * Returns the app's versionName from the package manager, or an empty string if the package lookup
 * fails; the no-argument form uses the application instance as the context.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dj.djmclient.app.BaseApplication;

/**
 * 应用版本名
 */
public class VersionUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppVersionName() {
        return getVersionName(BaseApplication.getInstance());
    }
}
