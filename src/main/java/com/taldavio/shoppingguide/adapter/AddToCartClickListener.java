/*
 * Handles a tap on a product row's add button. A user who is not logged in is sent to the login
 * screen; a row whose quantity already equals its stock gets a toast; otherwise the fly-to-cart
 * animation runs and the adapter's cart listener is asked to raise the quantity by one. It reads
 * the adapter's entities, context, listeners and headerOffset directly. It never changes the
 * entity's num itself, so the shown count only moves once the listener updates it.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.view.SimpleDraweeView;

class AddToCartClickListener implements View.OnClickListener{

    final ProductSubClassAdapter adapter;
    final int position;
    final ProductSubClassAdapter.ProductViewHolder holder;
    AddToCartClickListener(ProductSubClassAdapter adapter, int position, ProductSubClassAdapter.ProductViewHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (FoodApplication.getInstance().getUserInfo().issuccess){
            // Adding is allowed while num is below stock: with num 3 and stock 3 the
            // insufficient-stock toast is shown instead.
            if (adapter.entities.get(position).num < adapter.entities.get(position).stock){
                if (adapter.animationListener != null) {
                    // The icon's window coordinates give the animation its starting point on
                    // screen.
                    int[] startLocation = new int[2];
                    holder.productIcon.getLocationInWindow(startLocation);
                    SimpleDraweeView iv = new SimpleDraweeView(adapter.context);
                    ImageLoader.loadImage(iv, adapter.entities.get(position).imgUrl);
                    Drawable drawable = iv.getDrawable();
                    adapter.animationListener.startFlyAnimation(drawable, startLocation);

                }
                if (adapter.cartListener != null) {
                    // num + 1 == 1 means the row held zero units. That first unit goes through
                    // addToCartFirst with the cart button shown, a price of salePrice times one
                    // and a count of one. A later tap at num 2 calls updateCart with 3 and operate
                    // flag 0.
                    if (adapter.entities.get(position).num + 1 == 1)
                    {
                        adapter.cartListener.showCartButton(adapter.headerOffset);

                        adapter.cartListener.addToCartFirst(String.valueOf(adapter.entities.get(position).id), OpenIdUtil.getOpenId(), String.valueOf(FoodApplication.getInstance().getUserInfo().id), FoodApplication.getInstance().getUserInfo().mobile, FoodApplication.getInstance().getUserInfo().address, String.valueOf(adapter.entities.get(position).salePrice * (adapter.entities.get(position).num + 1)), String.valueOf(adapter.entities.get(position).num + 1), position);

                    }
                    else
                        adapter.cartListener.updateCart(adapter.entities.get(position).id, adapter.entities.get(position).num + 1, 0, position);
                }
            } else {
                FoodApplication.showToast("库存不足");
            }
        }else {
            Intent intent = new Intent(adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        }

    }
}
