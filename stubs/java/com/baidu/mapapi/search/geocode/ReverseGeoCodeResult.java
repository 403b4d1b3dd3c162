// Stand-in for Baidu search SDK's ReverseGeoCodeResult: the places near a point, nearest first, and the nearest one's address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Baidu's result also gives the point's own address and location; this one only lists nearby
 * places.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> pois;

    ReverseGeoCodeResult(List<PoiInfo> pois) {
        this.pois = pois.isEmpty() ? null : pois;
        error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getPoiList() {
        return pois;
    }
}
