/*
 * Handles the buy-again button on a completed order row. When the host activity is an
 * OrderFormActivity, it asks it to copy the order at the captured index into the cart; otherwise
 * the click does nothing.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.activity.OrderFormActivity;

class OrderBuyAgainClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;

    OrderBuyAgainClickListener(OrderGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if ((this.adapter.activity instanceof OrderFormActivity))
            ((OrderFormActivity) this.adapter.activity).addCopyOrderToCart(this.adapter.orders.get(this.position).id);
    }
}
