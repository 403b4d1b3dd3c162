package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.OrderEvalution;

/**
 * Opens the evaluation screen for the whole order with EVALUATE_REQUEST_CODE, so the result returns
 * to the activity's onActivityResult.
 */
class OrderEvaluationClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;
    final int position;

    OrderEvaluationClickListener(OrderGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.activity, OrderEvalution.class);
        intent.putExtra("orderItem", this.adapter.orders.get(this.position));
        this.adapter.activity.startActivityForResult(intent, OrderGoodsAdapter.EVALUATE_REQUEST_CODE);
    }
}
