/*
 * Opens the product list screen with the "flag" extra set to 2 when the banner row's discount
 * entry is tapped, starting it from the adapter's context.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.ProductListActivity;

class DiscountClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    DiscountClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, ProductListActivity.class);
        intent.putExtra("flag", 2);
        this.adapter.context.startActivity(intent);
    }
}
