/*
 * Runs location updates with a single static Baidu LocationClient. Its listener uploads each fix,
 * or empty values on failure, to the server's bind-device endpoint, together with the stored
 * device id, device code and version strings. Updates repeat every 20 seconds until a server reply
 * reporting success stops the client and clears the static field. After that, the next
 * startLocation call builds a fresh client. An optional static callback is told after each valid
 * fix is sent.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dj.djmclient.ui.xdy.bean.BindData;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 百度的获取位置信息的帮助类
 * 
 */
public class LocationHelper {

	// 百度定位客户端
	private static com.baidu.location.LocationClient locationClient;

	/**
	 * Must run only after locationClient exists, since it writes the options straight into that
	 * static client; startLocation calls it right after construction.
	 */
	private static void initLocationOption() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(20000);// 设置发起定位请求的间隔时间为20000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		option.setLocationNotify(false);
		option.setIsNeedLocationDescribe(false);// 不需要位置描述
		option.setIsNeedLocationPoiList(false);// 不需要POI列表
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);

	}

	public static void startLocation(final Context context) {
		Logger.logDebug("TAG", "myLocation=======================");
		try {
			// The listener and options are attached only when a new client is built; later calls
			// with an existing client just call start() again.
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.registerLocationListener(new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {

						double longi = location.getLongitude();
						double lati = location.getLatitude();
						String address = location.getAddrStr();
						location.getCity();
						// A fix counts as valid only when both coordinates are nonzero and an
						// address is present. Otherwise an upload still happens, with empty
						// strings that uploadLocation replaces by defaults.
						if (lati != 0 && longi != 0 && address != null) {
							uploadLocation(address, String.valueOf(longi),
									String.valueOf(lati), context);
							Logger.logDebug("test", "test------"
									+ location.getCity() + "-----"
									+ location.getLongitude());
							// Fires once the upload request has been issued, before the server has
							// answered.
							if (callback != null) {
								callback.onLocated();
							}
						} else {
							uploadLocation("", "", "", context);
							Logger.logDebug("test",
									"longi-----------------------------失败-"
											+ "");
						}

					}
				});
				initLocationOption();
			}
			locationClient.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void uploadLocation(String address, String longitude,
			String latitude, Context context) {
		// Empty coordinates become "0.0" and an empty address becomes a fixed default string, so
		// the request always carries all three parameters.
		String longi = longitude;
		String lati = latitude;
		// 定位失败时使用默认位置
		if (TextUtils.isEmpty(longi)) {
			longi = "0.0";
		}
		if (TextUtils.isEmpty(lati)) {
			lati = "0.0";
		}
		if (TextUtils.isEmpty(address)) {
			address = "Example Str.1,00000 Sample City";
		}
		Logger.logDebug("TAG",
				"---------uuid-----" + PrefsStore.getString2("device_id"));
		Logger.logDebug("TAG", "---------longitude-----" + longi);
		Logger.logDebug("TAG", "---------latitude-----" + lati);
		Logger.logDebug("TAG",
				"---------code-----" + PrefsStore.getString2("device_code"));
		Logger.logDebug("TAG", "---------address-----" + address);
		Logger.logDebug("TAG",
				"---------hardwareVersion-----"
						+ PrefsStore.getString2("software_version"));
		Logger.logDebug("TAG", "---------androidVersion-----"
				+ DeviceInfo.getAndroidVersion(context));
		// A GET request with every value sent as a query parameter and 20-second timeouts. Its
		// callbacks run when the response arrives, after this method has returned.
		OkHttpUtils
				.get()
				.url("http://server.example/Power/newBindDevice")
				.addParams("uuid", PrefsStore.getString2("device_id"))
				.addParams("longitude", longi)
				.addParams("latitude", lati)
				.addParams("code", PrefsStore.getString2("device_code"))
				.addParams("address", address)
				.addParams("hardwareVersion",
						PrefsStore.getString2("software_version"))
				.addParams("androidVersion",
						DeviceInfo.getAndroidVersion(context)).build()
				.readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						Logger.logDebug("test",
								"----updateLocation----------onError------------------location");
					}

					@Override
					public void onResponse(String response, int arg1) {
						Logger.logDebug("TAG",
								"----updateLocation-----onResponse-----"
										+ response);
						try {
							BindData bindData = new Gson().fromJson(response,
									BindData.class);
							// Only a reply that parses and reports success ends location updates.
							// Nulling the static client is what lets a later startLocation call
							// build and configure a new one.
							if (bindData != null && bindData.isSuccess()) {
								Logger.logDebug("TAG",
										"----mLocationClient.stop();-----");
								locationClient.stop();
								locationClient = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Static, so a single callback serves every client; setting a new one replaces the previous
	 * one.
	 */
	private static LocationCallback callback;
	public static void setCallback(LocationCallback callback) {
		LocationHelper.callback = callback;
	}
	public interface LocationCallback {
		void onLocated();
	}
}
