/*
 * Dispatches clicks on the group-buying product screen by view id. The group-purchase views open
 * SubmitSpellingActivity with type 1 and the current group item when the user is logged in;
 * otherwise they show a toast and open the login screen. The single-purchase views build a
 * one-item cart from the group item and open SubmitProductOrderActivity with flag 2. When the user
 * is logged out, they instead open the login screen carrying that order intent as jumpIntent. The
 * rules view opens SpellingGroupStepActivity, and any other id is ignored.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ShoppingCartEntity;
import com.taldavio.shoppingguide.model.ShoppingCartSubEntity;

class SpellingGroupClickListener implements View.OnClickListener {

	SpellingGroupClickListener(SpellingGroupActivity spellingGroupActivity) {
		this.spellingGroupActivity = spellingGroupActivity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 拼团购买
			case R.id.spelling_sale_price:
			// 拼团购买
			case R.id.line_spellinggroup_num: {
				if (FoodApplication.getInstance().getUserInfo().issuccess) {
					Intent intent = new Intent(spellingGroupActivity, SubmitSpellingActivity.class);
					// When groupItem is null, the intent carries no groupItemEntity extra and only
					// the type reaches the next screen.
					if (spellingGroupActivity.groupItem != null) {
						intent.putExtra("groupItemEntity", spellingGroupActivity.groupItem);
					}
					intent.putExtra("type", 1);
					spellingGroupActivity.startActivity(intent);
				} else {
					FoodApplication.showToast("你还没有登录");
					Intent loginIntent = new Intent(spellingGroupActivity, LoginActivity.class);
					spellingGroupActivity.startActivity(loginIntent);
				}

			}
				break;
			// 原价（单独购买）
			case R.id.singglebuy_sale_price:
			// 原价（单独购买）
			case R.id.line_singlebuy: {
				// The cart is built before the login check, so both branches hand on the same
				// one-item entity.
				ShoppingCartEntity shoppingCartEntity = new ShoppingCartEntity();
				ShoppingCartSubEntity shoppingCartSubEntity = new ShoppingCartSubEntity();
				shoppingCartSubEntity.productId = spellingGroupActivity.groupItem.ProductId;
				shoppingCartSubEntity.productNum = 1;
				shoppingCartSubEntity.productName = spellingGroupActivity.groupItem.ProductName;
				// An empty salePrice leaves totPrice at its default value; a non-numeric one makes
				// parseFloat throw NumberFormatException.
				if (spellingGroupActivity.groupItem.salePrice.length() > 0)
					shoppingCartSubEntity.totPrice = Float.parseFloat(spellingGroupActivity.groupItem.salePrice);
				shoppingCartEntity.list.add(shoppingCartSubEntity);
				if (FoodApplication.getInstance().getUserInfo().issuccess) {
					Intent intent = new Intent(spellingGroupActivity, SubmitProductOrderActivity.class);
					intent.putExtra("flag", 2);
					intent.putExtra("ShoppingCartEntity", shoppingCartEntity);
					spellingGroupActivity.startActivity(intent);
				} else {
					FoodApplication.showToast("你还没有登录");
					Intent loginIntent = new Intent(spellingGroupActivity, LoginActivity.class);
					Intent jumpIntent = new Intent(spellingGroupActivity, SubmitProductOrderActivity.class);
					jumpIntent.putExtra("flag", 2);
					jumpIntent.putExtra("ShoppingCartEntity", shoppingCartEntity);
					// The pending order screen is nested inside the login intent as the jumpIntent
					// extra, so the login screen receives the order intent to open next.
					loginIntent.putExtra("jumpIntent", jumpIntent);
					spellingGroupActivity.startActivity(loginIntent);
				}
			}
				break;
			// 玩法规则
			case R.id.line_method: {
				Intent intent = new Intent(spellingGroupActivity, SpellingGroupStepActivity.class);
				spellingGroupActivity.startActivity(intent);
			}
				break;
			default:
				break;
		}
	}
	final SpellingGroupActivity spellingGroupActivity;
}
