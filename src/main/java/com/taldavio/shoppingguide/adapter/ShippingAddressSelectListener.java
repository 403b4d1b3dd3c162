/*
 * Forwards a click on an address row's select area to the adapter's OnAddressActionListener as
 * onAddressSelected, with the row's StoreEntity. If no listener is set, nothing happens.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.model.StoreEntity;

class ShippingAddressSelectListener implements View.OnClickListener {
	final ShippingAddressAdapter adapter;
	final StoreEntity entity;

	ShippingAddressSelectListener(ShippingAddressAdapter adapter, StoreEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(final View view) {
		if (null != adapter.listener) {
			adapter.listener.onAddressSelected(entity);
		}
	}
}
