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
        // The list is replaced, not appended, and null leaves it empty. Only products is used, and
        // the adapter is notified in both cases.
        activity.products.clear();
        if ( products != null ) {
            activity.products.addAll(products);
        }
        activity.adapter.notifyDataSetChanged();
    }

    private final ProductSearchDetailActivity activity;
}
