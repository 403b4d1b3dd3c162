/*
 * Opens the product detail screen for a collected item when it is still on sale. Otherwise it
 * shows a toast saying the item has been taken off sale.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.model.CollectionEntity;

class CollectionDetailClickListener implements View.OnClickListener {

	final CollectionAdapter adapter;
	final CollectionEntity entity;

	CollectionDetailClickListener(CollectionAdapter adapter, CollectionEntity entity) {
		this.adapter = adapter;
		this.entity=entity;
	}

	@Override
	public void onClick(View v) {
		// Only upselling equal to 1 opens the detail screen; 0 or any other value falls through to
		// the toast.
		if(entity.upselling==1) {
			Intent intent = new Intent(adapter.context, ProductDetailActivity.class);
			// Passes flag 3 together with the whole entity, its id as ProductId and its name, so
			// the detail screen receives all three.
			intent.putExtra("flag", 3);
			intent.putExtra("CollectionEntity",entity);
			intent.putExtra("ProductId",entity.id);
			intent.putExtra("productName",entity.productName);
			adapter.context.startActivity(intent);
		}else{
			FoodApplication.showToast("你收藏的商品已经下架了！");//已经下架
		}
	}

}
