package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.listener.CategoryDataListener;
import com.taldavio.shoppingguide.model.ProductClassEntity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;

import java.util.ArrayList;

class ProductSearchDetailDataCallback implements CategoryDataListener {
    ProductSearchDetailDataCallback(ProductSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(String[] classNames, int[] subClassNum,
                             ArrayList<ProductClassEntity> classes,
                             ArrayList<ProductSubClassEntity> products) {
        // The page is appended; a new search or a pull from the start empties the list first. Only
        // products is used, and the adapter is notified in both cases.
        if ( products != null ) {
            activity.products.addAll(products);
        }
        activity.adapter.notifyDataSetChanged();
    }

    private final ProductSearchDetailActivity activity;
}
