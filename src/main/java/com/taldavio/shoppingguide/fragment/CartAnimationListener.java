/*
 * Passes HomeAdapter's fly-to-cart requests to a new CartAnimationView on the home fragment's
 * cartFrame layer, starting from the item's location. It also logs the cart button's last dragged
 * position, taken from HomeFragment.cartBounds.
 */
package com.taldavio.shoppingguide.fragment;

import android.graphics.drawable.Drawable;

import com.taldavio.shoppingguide.adapter.HomeAdapter;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.CartAnimationView;

class CartAnimationListener implements HomeAdapter.FlyAnimationListener {
    final HomeFragment home;

    CartAnimationListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void startFlyAnimation(Drawable drawable,
                                  int[] startLocation) {
        // The constructed view is not stored, so this method keeps no handle to it afterwards.
        new CartAnimationView(home.getActivity(), home.cartFrame, drawable, startLocation);
        // cartLocation only feeds the log. cartBounds stays all zeros until the button has been
        // dragged once.
        int[] cartLocation = new int[2];
        cartLocation[0] = home.cartBounds[0];
        cartLocation[1] = (home.cartBounds[1]);
        LogUtil.log("wh", "AddCartAnimationView--cartLocation->>" + cartLocation[0] + "," + cartLocation[1]);
    }
}
