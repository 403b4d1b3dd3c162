/*
 * Receives Baidu geocoder results for ItenizdActivity. Forward results are only checked for errors
 * and are otherwise unused, while reverse results replace the activity's poiList with the nearby
 * POIs and refresh poiAdapter.
 */
package com.taldavio.shoppingguide.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taldavio.shoppingguide.FoodApplication;

class ItenizdGeoCodeListener implements OnGetGeoCoderResultListener {
	final ItenizdActivity activity;

	ItenizdGeoCodeListener(ItenizdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code shows a toast and leaves the current list untouched.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			FoodApplication.showToast("没有找到检索结果");
			return;
		}
		// A null POI list keeps the old entries, and an empty one clears the list and still
		// notifies the adapter.
		if (result.getPoiList() != null){
			activity.poiList.clear();
			if (result.getPoiList().size() > 0){
				activity.poiList.addAll(result.getPoiList());
			}
			activity.poiAdapter.notifyDataSetChanged();
		}
	}
}
