// Stand-in for the unserved Baidu map service: a small table of city centres (latitude,
// longitude) that the stand-in geocoder and location client answer from.
package com.baidu.mapapi.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CityTable {
    private static final String DATA =
            "安庆,30.54,117.06;鞍山,41.11,122.99;澳门,22.20,113.54;包头,40.66,109.84;宝鸡,34.36,107.24;"
            + "保定,38.87,115.46;北京,39.90,116.41;常德,29.03,111.70;沈阳,41.81,123.43;成都,30.57,104.07;"
            + "承德,40.95,117.96;达孜,29.67,91.35;大连,38.91,121.61;大同,40.08,113.30;福州,26.07,119.30;"
            + "赣州,25.83,114.93;贡嘎,29.29,90.98;广州,23.13,113.26;贵阳,26.65,106.63;桂林,25.27,110.29;"
            + "哈尔滨,45.80,126.53;哈密,42.83,93.51;海口,20.04,110.20;海拉尔,49.21,119.77;杭州,30.27,120.16;"
            + "合肥,31.82,117.23;和田,37.11,79.92;衡阳,26.89,112.57;呼和浩特,40.84,111.75;吉林,43.84,126.55;"
            + "济南,36.65,117.12;监利,29.81,112.90;金华,29.08,119.65;锦州,41.10,121.13;九江,29.71,116.00;"
            + "酒泉,39.73,98.49;开封,34.80,114.31;克拉玛依,45.58,84.89;昆明,25.04,102.71;拉萨,29.65,91.13;"
            + "兰州,36.06,103.83;林芝,29.65,94.36;林周,29.89,91.26;临汾,36.09,111.52;柳州,24.33,109.41;"
            + "泸州,28.87,105.44;洛阳,34.62,112.45;牡丹江,44.55,129.63;那曲,31.48,92.05;南昌,28.68,115.86;"
            + "南京,32.06,118.80;南宁,22.82,108.37;内江,29.58,105.06;宁波,29.87,121.54;齐齐哈尔,47.35,123.92;"
            + "秦皇岛,39.94,119.60;青岛,36.07,120.38;曲水,29.35,90.74;泉州,24.87,118.68;沙市,30.32,112.26;"
            + "厦门,24.48,118.09;汕头,23.35,116.68;上海,31.23,121.47;韶关,24.81,113.60;绍兴,30.00,120.58;"
            + "深圳,22.54,114.06;石家庄,38.04,114.51;苏州,31.30,120.59;台北,25.03,121.57;太原,37.87,112.55;"
            + "唐山,39.63,118.18;天津,39.13,117.20;天水,34.58,105.72;万县,30.81,108.41;温州,28.00,120.70;"
            + "乌鲁木齐,43.83,87.62;无锡,31.49,120.31;芜湖,31.33,118.43;梧州,23.48,111.28;武汉,30.59,114.31;"
            + "西安,34.34,108.94;西宁,36.62,101.78;香港,22.32,114.17;湘潭,27.83,112.94;新乡,35.30,113.93;"
            + "徐州,34.21,117.28;许昌,34.04,113.85;烟台,37.46,121.45;延安,36.59,109.49;宜昌,30.69,111.29;"
            + "银川,38.49,106.23;张家口,40.77,114.88;长春,43.82,125.32;长沙,28.23,112.94;长治,36.20,113.12;"
            + "郑州,34.75,113.63;重庆,29.56,106.55;珠海,22.27,113.58;遵义,27.73,106.93";

    private static final Map<String, LatLng> CITIES = new LinkedHashMap<>();

    static {
        for (String row : DATA.split(";")) {
            String[] f = row.split(",");
            CITIES.put(f[0], new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2])));
        }
    }

    private CityTable() {
    }

    /** The centre of the named city (a trailing 市 ignored), or null if the table lacks it. */
    public static LatLng find(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim();
        if (key.endsWith("市")) {
            key = key.substring(0, key.length() - 1);
        }
        return CITIES.get(key);
    }

    /** The name of the table city nearest to the given point. */
    public static String nearest(double latitude, double longitude) {
        String best = null;
        double bestDist = Double.MAX_VALUE;
        // Unlike Baidu reverse geocoding, which names the city that contains the point, this picks
        // the nearest listed centre by flat distance, with the longitude gap scaled by
        // cos(latitude), so a point in an unlisted city gets a neighbour's name.
        for (Map.Entry<String, LatLng> e : CITIES.entrySet()) {
            double dLat = e.getValue().latitude - latitude;
            double dLon = (e.getValue().longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestDist) {
                bestDist = d;
                best = e.getKey();
            }
        }
        return best;
    }
}
