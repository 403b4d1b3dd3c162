/*
 * Routes a click on the cart button. A user whose UserInfo reports issuccess opens
 * ShoppingCartActivity and anyone else opens LoginActivity; both are started from the home
 * fragment.
 */
package com.taldavio.shoppingguide.fragment;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.model.UserInfo;

class CartButtonClickListener implements View.OnClickListener {
    final HomeFragment home;

    CartButtonClickListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void onClick(View view) {
        // The user is read from the application at click time, so a login made after the fragment
        // was built is seen here.
        UserInfo userInfo = FoodApplication.getInstance().getUserInfo();
        if (userInfo.issuccess) {
            Intent intent = new Intent(home.getActivity(), ShoppingCartActivity.class);
            home.startActivity(intent);
            return;
        }
        Intent intent = new Intent(home.getActivity(), LoginActivity.class);
        home.startActivity(intent);
    }
}
