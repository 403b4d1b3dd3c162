/*
 * Handles the pay button of an unpaid order. It records the order number in the adapter, then
 * opens the payment popup with the order's id, which showPayPopup stores as selectedPosition.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;


class PayButtonClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;

    PayButtonClickListener(OrderGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.selectedOrderNo = this.adapter.orders.get(this.position)
                .order_no;
        this.adapter.showPayPopup(this.adapter.orders.get(this.position).id);
    }
}
