/*
 * Check-change listener for the order submission screen; every button id falls to the default case
 * and returns, so toggling any checkbox has no effect here.
 */
package com.taldavio.shoppingguide.activity;

import android.widget.CompoundButton;

class SubmitOrderCheckedListener implements CompoundButton.OnCheckedChangeListener {

	
	SubmitOrderCheckedListener(SubmitProductOrderActivity submitOrderActivity) {
		this.submitOrderActivity = submitOrderActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
			default:
				return;
		}
	}
	
	final SubmitProductOrderActivity submitOrderActivity;
}
