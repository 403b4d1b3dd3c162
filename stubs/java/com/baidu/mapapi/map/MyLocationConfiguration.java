// Stand-in for Baidu map SDK's MyLocationConfiguration: only its display mode enum is used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        /**
         * Only NORMAL here; Baidu's LocationMode also has FOLLOWING and COMPASS.
         */
        NORMAL
    }
}
