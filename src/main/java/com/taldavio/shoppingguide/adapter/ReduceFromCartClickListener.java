/*
 * Handles a tap on a row's minus button and sends a user who is not logged in to the login screen.
 * Otherwise, when the row holds at least one unit and a cart listener exists, a drop to zero hides
 * the cart button and removes the product. Any other count calls updateCart with one fewer and
 * operate flag 1.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;

class ReduceFromCartClickListener implements View.OnClickListener{

    final ProductSubClassAdapter adapter;
    final int position;

    ReduceFromCartClickListener(ProductSubClassAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (FoodApplication.getInstance().getUserInfo().issuccess) {
            // At num 0, or with no listener set, the tap does nothing.
            if (adapter.entities.get(position).num > 0 && adapter.cartListener != null) {
                if (adapter.entities.get(position).num - 1 == 0) {

                    adapter.cartListener.hideCartButton(adapter.headerOffset);
                    adapter.cartListener.removeFromCart(adapter.entities.get(position).id, position);
                } else

                    adapter.cartListener.updateCart(adapter.entities.get(position).id, adapter.entities.get(position).num - 1, 1, position);

            }
        } else {
            Intent intent = new Intent(adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        }
    }
}
