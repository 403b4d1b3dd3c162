/*
 * Receives the parsed product data for CategoryFragment and wires it into the fragment's two
 * lists. If any of the four inputs is null, the store is treated as empty: a toast is shown, the
 * category layout is hidden and the fragment's earlier data stays in place. Otherwise it stores
 * the arrays, builds the section index, creates new product and class adapters on every load, and
 * shows the layout again.
 */
package com.taldavio.shoppingguide.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.ProductClassAdapter;
import com.taldavio.shoppingguide.adapter.ProductSubClassAdapter;
import com.taldavio.shoppingguide.listener.CategoryDataListener;
import com.taldavio.shoppingguide.model.ProductClassEntity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.util.SectionIndexHelper;

import java.util.ArrayList;

class CategoryLoadListener implements CategoryDataListener {
    final CategoryFragment fragment;

    CategoryLoadListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataLoaded(String[] sectionTitles, int[] sectionPositions,
                             ArrayList<ProductClassEntity> productClasses, ArrayList<ProductSubClassEntity> productSubClasses) {
        if (sectionTitles == null || sectionPositions == null || productClasses == null || productSubClasses == null) {
            FoodApplication.showToast("目前该门店没有商品");
            fragment.categoryLayout.setVisibility(View.GONE);
            return;
        }
        fragment.sectionTitles = sectionTitles;
        fragment.sectionPositions = sectionPositions;
        fragment.letterIndexer = new SectionIndexHelper(fragment.sectionTitles, fragment.sectionPositions);

        // Replacing subClasses means any pending update or delete reply indexes into the new list.
        fragment.subClasses = productSubClasses;

        // The fragment is handed to the adapter as its cart callback target, and the same adapter
        // also becomes the list's scroll listener.
        fragment.productAdapter = new ProductSubClassAdapter(fragment.subClasses, fragment.letterIndexer, fragment,
                fragment.refreshListView, fragment.getActivity());
        fragment.productAdapter.setAnimationListener(new SubClassImageListener(this));
        fragment.pinnedListView.setAdapter(fragment.productAdapter);
        fragment.pinnedListView.setOnScrollListener(fragment.productAdapter);
        View headerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_group_item, fragment.pinnedListView, false);
        // Inflated against pinnedListView without attaching it, so its layout params come from the
        // list.
        fragment.pinnedListView.setPinnedHeaderView(headerView);

        fragment.productClasses = productClasses;
        fragment.classAdapter = new ProductClassAdapter(fragment.productClasses, fragment.getActivity());
        fragment.letterListView.setAdapter(fragment.classAdapter);
        fragment.categoryLayout.setVisibility(View.VISIBLE);

    }


}
