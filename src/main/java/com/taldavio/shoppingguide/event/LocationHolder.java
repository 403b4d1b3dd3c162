/*
 * Wraps one BDLocation passed to the constructor. getLocation returns it, and no setter exists.
 */
package com.taldavio.shoppingguide.event;

import com.baidu.location.BDLocation;

/**
 * 保存定位信息
 */
public class LocationHolder {
	private BDLocation location;

	public LocationHolder(BDLocation location) {
		this.location = location;
	}

	public BDLocation getLocation() {
		return location;
	}
}
