// Stand-in for Baidu search SDK's PoiDetailResult: the location of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() {
        // Never assigned here, so this always returns null; Baidu's detail result gives the
        // place's location.
        return location;
    }
}
