/*
 * Receives a store's category data and fills the category screen. If any argument is null, it
 * treats the store as having no products: a toast shows and the category panel is hidden.
 * Otherwise the names and section positions are stored on the activity. The first load builds the
 * section helper, the product adapter, the scroll listener and the pinned header; later loads only
 * notify the existing adapter. The category list gets a new adapter on every load and is made
 * visible.
 */
package com.taldavio.shoppingguide.activity;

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

class CategoryDataCallback implements CategoryDataListener {

	CategoryDataCallback(SpecifiedCategoryActivity specifiedCategoryActivity) {
		this.specifiedCategoryActivity = specifiedCategoryActivity;
	}
	
	@Override
	public void onDataLoaded(String[] categoryNames, int[] sectionPositions, ArrayList<ProductClassEntity> productClasses,
			ArrayList<ProductSubClassEntity> productSubClasses) {
		if (categoryNames == null || sectionPositions == null || productClasses == null || productSubClasses == null) {
			FoodApplication.showToast("目前该门店没有商品");
			specifiedCategoryActivity.categoryLayout.setVisibility(View.GONE);
		} else {
			specifiedCategoryActivity.categoryNames = categoryNames;
			specifiedCategoryActivity.sectionPositions = sectionPositions;
			if (specifiedCategoryActivity.productAdapter == null) {
				// The helper is built from the category names and their section start positions;
				// CategoryItemClickListener later uses it to turn a tapped category index into a
				// list position.
				specifiedCategoryActivity.listScrollHelper= new SectionIndexHelper(specifiedCategoryActivity.categoryNames, specifiedCategoryActivity.sectionPositions);
				specifiedCategoryActivity.productSubClasses = productSubClasses;
				specifiedCategoryActivity.productAdapter = new ProductSubClassAdapter(specifiedCategoryActivity.productSubClasses, specifiedCategoryActivity.listScrollHelper,
						specifiedCategoryActivity, specifiedCategoryActivity.refreshListView, specifiedCategoryActivity);
				specifiedCategoryActivity.productAdapter.setAnimationListener(new CategoryImageLoadedListener(this));
				specifiedCategoryActivity.listView.setAdapter(specifiedCategoryActivity.productAdapter);
				// The same adapter serves as the scroll listener, so list scrolling is reported to
				// it.
				specifiedCategoryActivity.listView.setOnScrollListener(specifiedCategoryActivity.productAdapter);
				// Inflated with the list as parent but not attached (false), so the list supplies
				// layout params while setPinnedHeaderView decides where the header goes.
				View groupView = LayoutInflater.from(specifiedCategoryActivity).inflate(R.layout.list_group_item, specifiedCategoryActivity.listView, false);
				specifiedCategoryActivity.listView.setPinnedHeaderView(groupView);
			} else if (specifiedCategoryActivity.productAdapter != null) {
				specifiedCategoryActivity.productAdapter.notifyDataSetChanged();
			}
			specifiedCategoryActivity.productClasses = productClasses;
			// A fresh category adapter is built on every load, so the selection flags shown come
			// from the newly delivered productClasses.
			specifiedCategoryActivity.categoryAdapter = new ProductClassAdapter(specifiedCategoryActivity.productClasses, specifiedCategoryActivity);
			specifiedCategoryActivity.letterListView.setAdapter(specifiedCategoryActivity.categoryAdapter);
			specifiedCategoryActivity.categoryLayout.setVisibility(View.VISIBLE);
		}
		
	}

	final SpecifiedCategoryActivity specifiedCategoryActivity;
}
