/*
 * Opens the order detail screen for the row's order, passing its id, its order number, the product
 * summary built during getView, and the amount.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.OrderFormDetailActivity;

class OrderItemDetailClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;

    OrderItemDetailClickListener(OrderGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.activity, OrderFormDetailActivity.class);
        intent.putExtra("id", this.adapter.orders.get(this.position).id);
        intent.putExtra("order_no", this.adapter.orders.get(this.position).order_no);
        intent.putExtra("strProduct", this.adapter.orders.get(this.position).strProduct);
        // The amount always goes through String.valueOf, so the detail screen must read
        // real_amount as a string extra.
        intent.putExtra("real_amount", String.valueOf(this.adapter.orders.get(this.position).payable_amount));
        this.adapter.activity.startActivity(intent);
    }
}
