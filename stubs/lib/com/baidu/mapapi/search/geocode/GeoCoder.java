// Stand-in for the unserved Baidu map search SDK: geocodes a city/address from the small city
// table in com.baidu.mapapi.model.CityTable; the answer reaches the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.CityTable;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        LatLng location = CityTable.find(option.address);
        if (location == null) {
            location = CityTable.find(option.city);
        }
        final GeoCodeResult result = new GeoCodeResult(location);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }
}
