/*
 * Opens the address edit screen for the address at the position captured when the row was bound,
 * passing type 2 and that address.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.taldavio.shoppingguide.activity.NewEditSendAddressActivity;

class EditAddressClickListener implements View.OnClickListener {

	final SendAddressAdapter adapter;

	final int position;

	EditAddressClickListener(SendAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				NewEditSendAddressActivity.class);
		intent.putExtra("type", 2);
		// The address is cast to Parcelable, so ApiAddressInfoEntity must implement it or this
		// line throws ClassCastException.
		intent.putExtra("apiAddress", (Parcelable) adapter.addresses.get(position));
		adapter.context.startActivity(intent);
	}

}
