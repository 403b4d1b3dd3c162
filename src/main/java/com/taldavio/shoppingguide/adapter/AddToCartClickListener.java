package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Handles one row's add button. The adapter creates a new instance on each bind, so position and
 * holder always belong to the row that is shown.
 */
class AddToCartClickListener implements View.OnClickListener{

    final ProductSubClassAdapter outer;
    final int position;
    final ProductSubClassAdapter.ProductViewHolder holder;
    AddToCartClickListener(ProductSubClassAdapter outer, int position, ProductSubClassAdapter.ProductViewHolder holder){
        this.outer = outer;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A user who is not logged in is sent to LoginActivity and nothing is added.
        if (FoodApplication.getInstance().getUserInfo().issuccess){
            // Once num reaches stock, adding is refused with a toast.
            if (outer.entities.get(position).num < outer.entities.get(position).stock){
                if (outer.animationListener != null) {
                    int[] startLocation = new int[2];
                    // The start point of the fly animation, in window coordinates, taken from this
                    // row's icon.
                    holder.productIcon.getLocationInWindow(startLocation);
                    SimpleDraweeView iv = new SimpleDraweeView(outer.context);
                    ImageLoader.loadImage(iv, outer.entities.get(position).imgUrl);
                    Drawable drawable = iv.getDrawable();
                    outer.animationListener.startFlyAnimation(drawable, startLocation);

                }
                if (outer.cartListener != null) {
                    // num is 0, so this is the first unit: the cart button is shown and an entry
                    // is created with count 1 and total salePrice × 1. Later adds only send the
                    // new count with operate 0. num itself is not changed here; only the new count
                    // is passed on.
                    if (outer.entities.get(position).num + 1 == 1)
                    {
                        outer.cartListener.showCartButton(outer.headerOffset);

                        outer.cartListener.addToCartFirst(String.valueOf(outer.entities.get(position).id), OpenIdUtil.getOpenId(), String.valueOf(FoodApplication.getInstance().getUserInfo().id), FoodApplication.getInstance().getUserInfo().mobile, FoodApplication.getInstance().getUserInfo().address, String.valueOf(outer.entities.get(position).salePrice * (outer.entities.get(position).num + 1)), String.valueOf(outer.entities.get(position).num + 1), position);

                    }
                    else
                        outer.cartListener.updateCart(outer.entities.get(position).id, outer.entities.get(position).num + 1, 0, position);
                }
            } else {
                FoodApplication.showToast("库存不足");
            }
        }else {
            Intent intent = new Intent(outer.context, LoginActivity.class);
            outer.context.startActivity(intent);
        }

    }
}
