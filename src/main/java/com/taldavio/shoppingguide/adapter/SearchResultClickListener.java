/*
 * On a click, opens ProductDetailActivity for the product at the stored position, passing its id
 * and name as extras. Unlike the image click in SearchDetailAdapter, the current activity is left
 * running.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;

class SearchResultClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	final int position;

	SearchResultClickListener(final SearchResultAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View view) {
		Intent intent = new Intent(adapter.activity, ProductDetailActivity.class);
		intent.putExtra("ProductId", adapter.products.get(position).id);
		intent.putExtra("productName", adapter.products.get(position).productName);
		adapter.activity.startActivity(intent);
	}
}
