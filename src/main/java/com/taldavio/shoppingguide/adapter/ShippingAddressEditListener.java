/*
 * Forwards a click on an address row's edit area to the adapter's OnAddressActionListener as
 * onAddressEdit, with the row's StoreEntity. If no listener is set, nothing happens.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.model.StoreEntity;

class ShippingAddressEditListener implements View.OnClickListener {
	final ShippingAddressAdapter adapter;
	final StoreEntity entity;

	ShippingAddressEditListener(ShippingAddressAdapter adapter, StoreEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(final View view) {
		if (null != adapter.listener) {
			adapter.listener.onAddressEdit(entity);
		}
	}
}
