/*
 * When executed, selects the store saved in the activity's selectedStore field, so that field must
 * be set before this task runs.
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.callback.ActionTask;

class LocateAddressCallback extends ActionTask {
	final LocateAddressActivity activity;

	LocateAddressCallback(LocateAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.selectStore(activity.selectedStore);
	}
}
