/*
 * Supplies the product adapter's cart-animation hook for the category screen; startFlyAnimation
 * ignores the drawable and the location, so no fly-to-cart animation plays.
 */
package com.taldavio.shoppingguide.activity;

import android.graphics.drawable.Drawable;

import com.taldavio.shoppingguide.adapter.ProductSubClassAdapter;

class CategoryImageLoadedListener implements ProductSubClassAdapter.CartAnimationListener {

	CategoryImageLoadedListener(CategoryDataCallback categoryDataCallback) {
		this.categoryDataCallback = categoryDataCallback;
	}
	@Override
	public void startFlyAnimation(Drawable previewDrawable, int[] location) {
	}
	final CategoryDataCallback categoryDataCallback;
}
