/*
 * Orders beacons by signal strength, strongest first, so sorting a beacon list puts the strongest
 * signal at the front.
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.model.BeaconEntity;

import java.util.Comparator;

class BeaconRssiComparator implements Comparator {

	BeaconRssiComparator(ShakeActivity shakeActivity) {
		this.shakeActivity = shakeActivity;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByRssi((BeaconEntity) lhs, (BeaconEntity) rhs);
	}

	public int compareByRssi(BeaconEntity beacon1, BeaconEntity beacon2) {
		// Subtracting the first from the second gives descending order: rssi -60 against -80
		// yields -80 - (-60) = -20, so the -60 beacon sorts first.
		return beacon2.rssi - beacon1.rssi;
	}

	final ShakeActivity shakeActivity;
}
