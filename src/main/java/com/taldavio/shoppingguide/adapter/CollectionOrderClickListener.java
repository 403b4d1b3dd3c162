/*
 * Starts the order-submission screen for a collected item when upselling is 1. Otherwise it shows
 * the same taken-off-sale toast as the detail listener.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.model.CollectionEntity;

class CollectionOrderClickListener implements View.OnClickListener {

	final CollectionAdapter adapter;
	final CollectionEntity entity;

	CollectionOrderClickListener(CollectionAdapter adapter, CollectionEntity entity) {
		this.adapter = adapter;
		this.entity=entity;
	}

	@Override
	public void onClick(View v) {
		if(entity.upselling==1) {//是否已经下架
			Intent intent = new Intent(adapter.context, SubmitProductOrderActivity.class);
			// Passes flag 3 and the whole entity; unlike the detail listener, it sends no separate
			// id or name.
			intent.putExtra("flag",3);
			intent.putExtra("CollectionEntity",entity);
			adapter.context.startActivity(intent);
		}else{
			FoodApplication.showToast("你收藏的商品已经下架了！");//已经下架
		}
	}

}
