// Place table behind the Baidu search and location stand-ins (no Baidu service here): 12 places in Beijing and Shanghai.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {
    /** Places farther than this from a point are not "near" it (reverse geocoding, location address). */
    public static final double NEAR_METRES = 20000;

    /**
     * Every city search and reverse lookup here answers from these twelve rows alone, while the
     * Baidu services query their own online place data.
     */
    private static final Object[][] PLACES = {
            {"王府井百货大楼", "北京市东城区王府井大街255号", "北京市", 39.9145, 116.4107},
            {"天安门广场", "北京市东城区东长安街", "北京市", 39.9055, 116.3976},
            {"西单大悦城", "北京市西城区西单北大街131号", "北京市", 39.9110, 116.3735},
            {"北京站", "北京市东城区毛家湾胡同甲13号", "北京市", 39.9029, 116.4270},
            {"崇文门新世界百货", "北京市东城区崇文门外大街3号", "北京市", 39.8973, 116.4177},
            {"东直门来福士", "北京市东城区东直门南大街1号", "北京市", 39.9405, 116.4326},
            {"人民广场", "上海市黄浦区人民大道120号", "上海市", 31.2304, 121.4737},
            {"南京路步行街", "上海市黄浦区南京东路300号", "上海市", 31.2360, 121.4800},
            {"上海博物馆", "上海市黄浦区人民大道201号", "上海市", 31.2284, 121.4755},
            {"豫园", "上海市黄浦区安仁街218号", "上海市", 31.2272, 121.4921},
            {"外滩", "上海市黄浦区中山东一路", "上海市", 31.2400, 121.4900},
            {"静安寺", "上海市静安区南京西路1686号", "上海市", 31.2235, 121.4453},
    };

    private PlaceList() {
    }

    private static PoiInfo place(Object[] row) {
        PoiInfo info = new PoiInfo();
        info.name = (String) row[0];
        info.address = (String) row[1];
        info.city = (String) row[2];
        info.location = new LatLng((Double) row[3], (Double) row[4]);
        return info;
    }

    private static String cityKey(String city) {
        String key = city.trim();
        return key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
    }

    /** Places of the city (with or without the trailing 市) whose name or address contains the keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        if (city == null || keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String key = keyword.trim();
        for (Object[] row : PLACES) {
            PoiInfo info = place(row);
            if (cityKey(info.city).equals(cityKey(city))
                    && (info.name.contains(key) || info.address.contains(key))) {
                found.add(info);
            }
        }
        return found;
    }

    /** Places within NEAR_METRES of the point, nearest first. */
    public static List<PoiInfo> near(final LatLng point) {
        List<PoiInfo> found = new ArrayList<>();
        if (point == null) {
            return found;
        }
        for (Object[] row : PLACES) {
            PoiInfo info = place(row);
            if (DistanceUtil.getDistance(point, info.location) <= NEAR_METRES) {
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        return found;
    }
}
