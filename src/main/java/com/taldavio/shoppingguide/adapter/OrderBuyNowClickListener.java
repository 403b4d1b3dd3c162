/*
 * Handles the buy-now button on a cancelled order row. Like the buy-again handler, it passes the
 * order's id to OrderFormActivity.addCopyOrderToCart and does nothing when the host is another
 * activity.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.activity.OrderFormActivity;

class OrderBuyNowClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;

    OrderBuyNowClickListener(OrderGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if ((this.adapter.activity instanceof OrderFormActivity))
            ((OrderFormActivity) this.adapter.activity).addCopyOrderToCart(this.adapter.orders.get(this.position).id);
    }
}
