/*
 * Handles the cancel label on an unpaid order row by passing the order's id to
 * OrderFormActivity.confirmCancelOrder. The order is looked up by index at click time, and other
 * host activities ignore the click.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.activity.OrderFormActivity;

class OrderCancelClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;

    OrderCancelClickListener(OrderGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if ((this.adapter.activity instanceof OrderFormActivity)) {
            ((OrderFormActivity) this.adapter.activity).confirmCancelOrder(this.adapter.orders.get(this.position).id);
        }
    }
}
