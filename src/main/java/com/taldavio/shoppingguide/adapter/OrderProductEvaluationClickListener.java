/*
 * Opens the evaluation screen for one product of a completed order. The whole order goes in as
 * orderItem and the tapped product as productItemEntity, and the shared EVALUATE_REQUEST_CODE lets
 * the host recognise the result.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.OrderEvalution;
import com.taldavio.shoppingguide.model.ProductItemEntity;

class OrderProductEvaluationClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;
    /**
     * Captured at bind time from the row's product list, unlike the order, which is looked up by
     * index on click.
     */
    final ProductItemEntity productItem;

    OrderProductEvaluationClickListener(OrderGoodsAdapter adapter, int position, ProductItemEntity productItem) {
        this.adapter = adapter;
        this.position = position;
        this.productItem = productItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.activity, OrderEvalution.class);
        intent.putExtra("orderItem", this.adapter.orders.get(this.position));
        intent.putExtra("productItemEntity", this.productItem);
        this.adapter.activity.startActivityForResult(intent, OrderGoodsAdapter.EVALUATE_REQUEST_CODE);
    }
}
