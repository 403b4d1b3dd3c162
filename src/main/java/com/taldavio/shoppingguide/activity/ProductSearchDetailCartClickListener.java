/*
 * Opens the shopping cart from the search-detail screen when the saved user info shows a
 * successful login, and sends the user to the login screen otherwise.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;

class ProductSearchDetailCartClickListener implements View.OnClickListener {
    ProductSearchDetailCartClickListener(ProductSearchDetailActivity activity) {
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

    private final ProductSearchDetailActivity activity;
}
