/*
 * Handles the reduce button of a home grid product for a logged-in user. It lowers the adapter's
 * shared cartCount and asks the CartListener either to remove the product or to set its quantity
 * one lower. A user who is not logged in is sent to the login screen.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;

class ReduceClickListener implements View.OnClickListener {

    final HomeAdapter adapter;
    final int position;

    ReduceClickListener(HomeAdapter adapter, int position) {
        this.adapter = adapter;

        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (FoodApplication.getInstance().getUserInfo().issuccess) {
            // A quantity of 0 leaves both the count and the cart untouched.
            if (this.adapter.entities.get(this.position).subClassEntity.num > 0) {
                this.adapter.cartCount--;
                if (this.adapter.cartListener != null) {
                    // With num 1 the item is removed without a badge callback; with num 3 the
                    // badge gets the lowered count and updateCartItem gets 2 with type 1.
                    if (this.adapter.entities.get(this.position).subClassEntity.num - 1 == 0) {
                        this.adapter.cartListener.removeFromCart(this.adapter.entities.get(this.position).subClassEntity.id, this.position);
                    } else {
                        this.adapter.cartListener.onCartBadgeChanged(this.adapter.cartCount);
                        this.adapter.cartListener.updateCartItem(this.adapter.entities.get(this.position).subClassEntity.id, this.adapter.entities.get(this.position).subClassEntity.num - 1, 1, this.position);
                    }
                }
            }

        } else {
            Intent intent = new Intent(this.adapter.context, LoginActivity.class);
            this.adapter.context.startActivity(intent);
        }
    }
}
