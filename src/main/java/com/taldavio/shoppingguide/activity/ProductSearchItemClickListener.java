/*
 * Runs a new search for the tapped history row. The term comes from the row's tv_name text rather
 * than from a lookup by position, so it matches whatever the row shows.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;

class ProductSearchItemClickListener implements AdapterView.OnItemClickListener {
    ProductSearchItemClickListener(ProductSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TextView nameTextView = (TextView) view.findViewById(R.id.tv_name);
        activity.onSearch(nameTextView.getText().toString());
    }

    private final ProductSearchActivity activity;
}
