// Stand-in for Baidu search SDK's GeoCoder: reverse geocodes against the stand-in place list, answering on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Places within PlaceList.NEAR_METRES of the point, nearest first; RESULT_NOT_FOUND when none. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // Computed at once from the fixed place list, not by the Baidu service; the listener still
        // hears back later, on the main looper.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(PlaceList.near(option.location));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener; answers still pending are not delivered. */
    public void destroy() {
        listener = null;
    }
}
