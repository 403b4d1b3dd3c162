/*
 * Opens the same order detail screen as the order list's detail button, but for a successful
 * group-buy row. It passes the group's Id, Order_No, Sid and type 2.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.OrderFormDetailActivity;
import com.taldavio.shoppingguide.model.SpellGroupListDetailEntity;

class SpellGroupOrderDetailClickListener implements View.OnClickListener {
    final SpellGroupAdapter adapter;
    final int position;

    SpellGroupOrderDetailClickListener(SpellGroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.activity, OrderFormDetailActivity.class);
        intent.putExtra("id", ((SpellGroupListDetailEntity) this.adapter.groups
                .get(this.position)).Id);
        intent.putExtra("order_no", ((SpellGroupListDetailEntity) this.adapter.groups
                .get(this.position)).Order_No);
        intent.putExtra("sid", ((SpellGroupListDetailEntity) this.adapter.groups
                .get(this.position)).Sid);
        // Unlike OrderItemDetailClickListener, this sends no strProduct or real_amount extras; the
        // detail screen gets sid and type instead.
        intent.putExtra("type", 2);
        this.adapter.activity.startActivity(intent);
    }
}
