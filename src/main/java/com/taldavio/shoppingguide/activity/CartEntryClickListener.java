/*
 * Opens the shopping cart from the category screen when the stored user info reports a successful
 * login, and the login screen otherwise.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;

class CartEntryClickListener implements View.OnClickListener {

	CartEntryClickListener(SpecifiedCategoryActivity specifiedCategoryActivity) {
		this.specifiedCategoryActivity = specifiedCategoryActivity;
	}
	@Override
	public void onClick(View v) {
		// issuccess is read on every click, so a login completed elsewhere takes effect on the
		// next tap.
		if (FoodApplication.getInstance().getUserInfo().issuccess) {
			Intent cartIntent = new Intent(specifiedCategoryActivity, ShoppingCartActivity.class);
			specifiedCategoryActivity.startActivity(cartIntent);
		} else {
			Intent loginIntent = new Intent(specifiedCategoryActivity, LoginActivity.class);
			specifiedCategoryActivity.startActivity(loginIntent);
		}
	}
	
	final SpecifiedCategoryActivity specifiedCategoryActivity;

}
