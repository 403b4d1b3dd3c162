/*
 * Links map movement to address lookup: when a pan or zoom finishes, the map centre is sent to the
 * activity's geoCoder for reverse geocoding. Start and in-progress changes are ignored.
 */
package com.taldavio.shoppingguide.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class ItenizdMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
	final ItenizdActivity activity;

	ItenizdMapStatusListener(ItenizdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {//变化前

	}

	/**
	 * 地图状态结束时将中间点的地理位置反编码
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Reads the centre from baiduMap's current status instead of from the mapStatus argument.
		LatLng center = activity.baiduMap.getMapStatus().target;
		ReverseGeoCodeOption option = new ReverseGeoCodeOption()
				.location(center);
		activity.geoCoder.reverseGeoCode(option);
		// 发送反编码请求
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {//变化中

	}
}
