// Stand-in for Baidu search SDK's PoiSearch: searches the stand-in place list and answers on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of option's city whose name or address contains its keyword; RESULT_NOT_FOUND when none. */
    public boolean searchInCity(PoiCitySearchOption option) {
        // Matched against the fixed place list, not by the Baidu service; the answer still arrives
        // later, on the main looper.
        final PoiResult result = new PoiResult(PlaceList.inCity(option.city, option.keyword));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
