/*
 * Handles a tap on a store in the pickup-store list. Unless the screen was opened with flag 3, it
 * copies the store's mid, id, pick-up time, name, distance and address into the user info and
 * saves it. In every case it returns the store to the caller with RESULT_OK and closes the screen.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.model.StoreEntity;

class ShippingStoreClickListener implements AdapterView.OnItemClickListener {

	ShippingStoreClickListener(ShippingAddressActivity shippingAddressActivity) {
		this.shippingAddressActivity = shippingAddressActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 skips one leading row of the list, so tapping position 1 picks storeList
		// entry 0.
		StoreEntity storeItem = shippingAddressActivity.storeList.get(position - 1);
		// With flag 3 the chosen store is only returned; the saved pickup store stays unchanged.
		if (shippingAddressActivity.flag != 3) {
			shippingAddressActivity.userInfo.mid = storeItem.mid;
			shippingAddressActivity.userInfo.store_id = storeItem.id;
			shippingAddressActivity.userInfo.pick_up_time = storeItem.pick_up_time;
			shippingAddressActivity.userInfo.pick_up_point = storeItem.Fendianname;
			shippingAddressActivity.userInfo.pick_up_distance = storeItem.pick_up_distance;
			shippingAddressActivity.userInfo.pick_up_address = storeItem.addr;
			FoodApplication.getInstance().saveUserInfo(shippingAddressActivity.userInfo);
		}
		Intent intent = new Intent();
		intent.putExtra("storeEntity", storeItem);
		// The caller receives the store under "storeEntity".
		shippingAddressActivity.setResult(Activity.RESULT_OK, intent);
		shippingAddressActivity.finish();
		
	}//end onItemClick

	final ShippingAddressActivity shippingAddressActivity;
}
