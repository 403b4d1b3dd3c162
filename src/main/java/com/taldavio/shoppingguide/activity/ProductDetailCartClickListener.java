/*
 * Opens the shopping cart from the product-detail screen when the saved user info shows a
 * successful login, and sends the user to the login screen otherwise.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;

class ProductDetailCartClickListener implements View.OnClickListener {
    ProductDetailCartClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // issuccess on the stored user info is the only login check made here.
        if ( FoodApplication.getInstance().getUserInfo().issuccess ) {
            Intent shoppingIntent = new Intent(activity, ShoppingCartActivity.class);
            activity.startActivity(shoppingIntent);
        } else {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(loginIntent);
        }
    }

    private final ProductDetailActivity activity;
}
