/*
 * Handles the add-to-cart button of a ProductListAdapter row. It first checks the login state,
 * then compares the cart count with the stock. It then plays a fly-to-cart animation and calls
 * either addToCart or updateCartNum on the hosting ProductListActivity. A user who is not logged
 * in is sent to the login screen, with an Intent for reopening the product list.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ProductListActivity;
import com.taldavio.shoppingguide.model.ProductListItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.view.SimpleDraweeView;

class ProductListAddClickListener implements View.OnClickListener {
	final ProductListAdapter adapter;
	/**
	 * Fixed when the row is bound. It indexes adapter.products when the click happens, not when
	 * the listener is built.
	 */
	final int position;
	final SimpleDraweeView imageView;

	ProductListAddClickListener(final ProductListAdapter adapter, final int position, final SimpleDraweeView imageView) {
		this.adapter = adapter;
		this.position = position;
		this.imageView = imageView;
	}

	@Override
	public void onClick(final View view) {
		//判断登陆状态
		if(FoodApplication.getInstance().getUserInfo().issuccess) {
			//判断库存
			if(Integer.parseInt(adapter.products.get(position).CartNum) < adapter.products.get(position).stock) {
				int[] start_location = new int[2];
				imageView.getLocationInWindow(start_location);//获取图片在屏幕当中的坐标xy值
				// This view is never attached to the layout. It only loads the product image so
				// that its drawable can be handed to the animator.
				final SimpleDraweeView buyImg = new SimpleDraweeView(adapter.activity);//buyImg是动画的执行者
				ImageLoader.loadImage(buyImg, adapter.products.get(position).imgUrl);
				final Drawable drawable = buyImg.getDrawable();
				adapter.flyAnimator.startAnimation(drawable, start_location);
				// The animation runs for any host activity, but the cart is changed only when the
				// host is a ProductListActivity.
				if (adapter.activity instanceof ProductListActivity) {
					//相当于当前选择点击+按钮
					if (Integer.parseInt(adapter.products.get(position).CartNum) + 1 == 1) {
						((ProductListActivity) adapter.activity).addToCart(
								String.valueOf(adapter.products.get(position).id),//产品id
								OpenIdUtil.getOpenId(),
								String.valueOf(FoodApplication.getInstance().getUserInfo().id),//userid
								FoodApplication.getInstance().getUserInfo().mobile,//userphone
								FoodApplication.getInstance().getUserInfo().address,
								String.valueOf (adapter.products.get(position).salePrice * (Integer.parseInt(adapter.products.get(position).CartNum) + 1)),//总价格
								String.valueOf(Integer.parseInt(adapter.products.get(position).CartNum) + 1), position);
					} else {
						//cartNum是原来的数量
						((ProductListActivity) adapter.activity).updateCartNum(adapter.products.get(position).id, Integer.parseInt(adapter.products.get(position).CartNum) + 1, position,0);
					}
				}

			} else {
				FoodApplication.showToast("库存不足");
			}
		} else {
			//跳到登陆界面
			//跳转LoginActivity之前，先将当前正在使用的activity取出来
			Intent intent = new Intent(adapter.activity, LoginActivity.class);
			// Nested Intent for reopening the product list after login. Its "flag" extra carries
			// the adapter's display type.
			Intent jumpIntent = new Intent(adapter.activity, ProductListActivity.class);
			jumpIntent.putExtra("flag", adapter.type);
			intent.putExtra("jumpIntent", jumpIntent);
			adapter.activity.startActivity(intent);
			// The current activity is finished, so the list has to be rebuilt from jumpIntent.
			adapter.activity.finish();
		}
	}
}
