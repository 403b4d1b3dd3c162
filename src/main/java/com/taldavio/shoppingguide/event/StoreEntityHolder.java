/*
 * Holds one StoreEntity passed to the constructor and returned unchanged by getStoreEntity; no
 * setter exists.
 */
package com.taldavio.shoppingguide.event;

import com.taldavio.shoppingguide.model.StoreEntity;

public class StoreEntityHolder {
	private StoreEntity storeEntity;

	public StoreEntityHolder(StoreEntity entity) {
		this.storeEntity = entity;
	}

	public StoreEntity getStoreEntity() {
		return storeEntity;
	}

}
