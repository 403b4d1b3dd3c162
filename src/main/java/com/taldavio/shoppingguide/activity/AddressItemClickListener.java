/*
 * Returns the tapped address to whichever activity started AddressSettingActivity, as the
 * "ApiAddressInfoEntity" extra with "type" 2 and RESULT_OK, then closes the screen.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final AddressSettingActivity activity;

	AddressItemClickListener(AddressSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent();
		// Row position p maps to addresses entry p-1, so tapping the row at pos 1 returns the
		// first address.
		intent.putExtra("ApiAddressInfoEntity", activity.addresses.get(pos - 1));
		intent.putExtra("type", 2);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
