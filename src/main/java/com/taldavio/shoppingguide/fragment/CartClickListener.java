/*
 * Opens the cart screen when the floating cart button is clicked and the app's user info reports a
 * successful login. Otherwise it opens the login screen. Both are started from the
 * CategoryFragment that owns this listener.
 */
package com.taldavio.shoppingguide.fragment;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;

class CartClickListener implements View.OnClickListener {

    final CategoryFragment fragment;

    CartClickListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (FoodApplication.getInstance().getUserInfo().issuccess) {
            Intent intent = new Intent(fragment.getActivity(), ShoppingCartActivity.class);
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivity(intent);
        }
    }
}
