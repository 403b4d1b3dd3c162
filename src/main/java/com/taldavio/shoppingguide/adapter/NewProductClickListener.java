/*
 * Opens the product list screen with "flag" set to 1 when the banner row's new-product entry is
 * tapped; DiscountClickListener opens the same screen with 2.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.ProductListActivity;

class NewProductClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    NewProductClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, ProductListActivity.class);
        intent.putExtra("flag", 1);
        this.adapter.context.startActivity(intent);
    }
}
