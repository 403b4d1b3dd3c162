/*
 * Wraps one StoreEntity set at construction, read back via getStore.
 */
package com.taldavio.shoppingguide.event;

import com.taldavio.shoppingguide.model.StoreEntity;

public class StoreHolder {
	private StoreEntity store;

	public StoreHolder(StoreEntity store) {
		this.store = store;
	}

	public StoreEntity getStore() {
		return store;
	}
}
