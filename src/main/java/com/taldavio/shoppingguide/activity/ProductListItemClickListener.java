/*
 * Opens product detail for the tapped row, passing its id and name from the activity's products
 * list. position is used directly as the index, so the list must have no header row above the
 * products.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProductListItemClickListener implements AdapterView.OnItemClickListener {
    ProductListItemClickListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("ProductId", activity.products.get(position).id);
        intent.putExtra("productName", activity.products.get(position).productName);
        activity.startActivity(intent);
    }

    private final ProductListActivity activity;
}
