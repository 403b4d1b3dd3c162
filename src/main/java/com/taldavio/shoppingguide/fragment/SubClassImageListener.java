/*
 * Passes the product adapter's fly-to-cart requests to CartAnimationView with the drawable, its
 * start location and the fragment's cartFrame, reached through the CategoryLoadListener that
 * created this listener.
 */
package com.taldavio.shoppingguide.fragment;

import android.graphics.drawable.Drawable;

import com.taldavio.shoppingguide.adapter.ProductSubClassAdapter;
import com.taldavio.shoppingguide.view.CartAnimationView;

class SubClassImageListener implements ProductSubClassAdapter.CartAnimationListener {
    final CategoryLoadListener callback;

    SubClassImageListener(CategoryLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void startFlyAnimation(Drawable drawable, int[] location) {
        new CartAnimationView(callback.fragment.getActivity(), callback.fragment.cartFrame, drawable, location);
    }
}
