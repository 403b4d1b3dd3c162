/*
 * Switches AddressSettingActivity between its pick and send panels and opens the new-address
 * editor; each tap is routed by the clicked view's id, and taps on any other view do nothing.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.R;

class AddressSettingClickListener implements View.OnClickListener {
	final AddressSettingActivity activity;

	AddressSettingClickListener(AddressSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titleTextView:
				activity.pickLayout.setVisibility(View.VISIBLE);
				activity.sendLayout.setVisibility(View.GONE);
				// Passes 0 as the icon here, while the send tab passes the add_address icon.
				activity.setRightButton(null, 0);
				break;
			case R.id.titleTextView2:
				activity.pickLayout.setVisibility(View.GONE);
				activity.sendLayout.setVisibility(View.VISIBLE);
				activity.setRightButton(null, R.mipmap.add_address);
				break;
			case R.id.title_right_text:
				Intent intent = new Intent(activity, NewEditSendAddressActivity.class);
				// Starts NewEditSendAddressActivity with "type" 1 and does not wait for a result.
				intent.putExtra("type", 1);
				activity.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
