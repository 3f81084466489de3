/*
 * Queries ConnectivityManager for the active network. One method reports whether that network
 * exists and is available. The other classifies it as -1 when absent or not connected, 1 for
 * Wi-Fi, and 0 for anything else.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static boolean isNetworkAvailable(Context mContext) {
		boolean isAvailable = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) {
			isAvailable = connectivity.getActiveNetworkInfo().isAvailable();
		}
		return isAvailable;
	}

	/** -1 无网络, 0 移动网络, 1 WiFi */
	public static int getNetworkType(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected non-Wi-Fi type, not only mobile data, yields 0.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
