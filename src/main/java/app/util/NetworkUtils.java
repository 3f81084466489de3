package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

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
}
