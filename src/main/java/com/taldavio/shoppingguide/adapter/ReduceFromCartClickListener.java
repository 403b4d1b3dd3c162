package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;

/**
 * Handles one row's reduce button. Login is checked before the count.
 */
class ReduceFromCartClickListener implements View.OnClickListener{

    final ProductSubClassAdapter outer;
    final int position;

    ReduceFromCartClickListener(ProductSubClassAdapter outer, int position){
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (FoodApplication.getInstance().getUserInfo().issuccess) {
            // Does nothing when the count is already zero or there is no cart listener.
            if (outer.entities.get(position).num > 0 && outer.cartListener != null) {
                // Going from 1 to 0 removes the item and hides the cart button. Higher counts are
                // sent as num - 1 with operate 1.
                if (outer.entities.get(position).num - 1 == 0) {

                    outer.cartListener.hideCartButton(outer.headerOffset);
                    outer.cartListener.removeFromCart(outer.entities.get(position).id, position);
                } else

                    outer.cartListener.updateCart(outer.entities.get(position).id, outer.entities.get(position).num - 1, 1, position);

            }
        } else {
            Intent intent = new Intent(outer.context, LoginActivity.class);
            outer.context.startActivity(intent);
        }
    }
}
