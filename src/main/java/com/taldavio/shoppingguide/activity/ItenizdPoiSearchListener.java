/*
 * Applies Baidu POI search results to ItenizdActivity. The first hit's coordinates are stored in
 * latitude and longitude before initMap() is called, and the whole result list replaces poiList;
 * detail results are ignored.
 */
package com.taldavio.shoppingguide.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.taldavio.shoppingguide.FoodApplication;

class ItenizdPoiSearchListener implements OnGetPoiSearchResultListener {
	final ItenizdActivity activity;

	ItenizdPoiSearchListener(ItenizdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only RESULT_NOT_FOUND counts as a miss here; other error codes fall through to the POI
		// list check.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			FoodApplication.showToast("未找到结果");
			return;
		}
		if (result.getAllPoi()!=null){
			if (result.getAllPoi().size() > 0){
				activity.latitude = result.getAllPoi().get(0).location.latitude;
				activity.longitude = result.getAllPoi().get(0).location.longitude;
				activity.initMap();
			}
			activity.poiList.clear();
			activity.poiList.addAll(result.getAllPoi());
			activity.poiAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) { // 获取Place详情页检索结果
	}
}
