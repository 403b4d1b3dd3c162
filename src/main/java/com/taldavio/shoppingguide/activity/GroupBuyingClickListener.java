/*
 * Opens LocateAddressActivity with "type" 1 for a result under request code 2 when the pick-up
 * point row is tapped; clicks on any other view are ignored.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.R;

class GroupBuyingClickListener implements View.OnClickListener {
	final GroupBuyingActivity activity;

	GroupBuyingClickListener(GroupBuyingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pick_up_point_layout://选择地址
				Intent intent = new Intent(activity, LocateAddressActivity.class);
				intent.putExtra("type", 1);
				activity.startActivityForResult(intent, 2);
				break;
		}
	}
}
