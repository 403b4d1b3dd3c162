/*
 * Handles the plus button on one cart row. Below stock, it asks the server for one more; at or
 * above stock, it shows an out-of-stock toast. The row's text view and item are stored on the
 * activity as addNumText and addItem, so the REQUEST_ADD_NUM response can apply the change.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.model.ShoppingCartSubEntity;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class CartIncreaseClickListener implements View.OnClickListener {

	CartIncreaseClickListener(ShoppingCartActivity shoppingCartActivity, ShoppingCartSubEntity cartItem, TextView numText) {
		this.shoppingCartActivity = shoppingCartActivity;
		this.cartItem = cartItem;
		this.numText = numText;
	}
	@Override
	public void onClick(View v) {
		// With productNum 5 and stock 5 the test fails and the toast shows, so the requested num
		// never exceeds stock as known locally.
		if (cartItem.productNum < cartItem.stock) {
			shoppingCartActivity.addNumText = numText;
			shoppingCartActivity.addItem = cartItem;
			// The local count is not changed here. The request asks for productNum + 1 and uses
			// REQUEST_ADD_NUM.
			String addUrl = "UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + shoppingCartActivity.userInfo.mid + "&num="
					+ (cartItem.productNum + 1) + "&productId=" + cartItem.productId + "&userId=" + shoppingCartActivity.userInfo.id + "&type=0";
			shoppingCartActivity.sendRequest(addUrl, null, ShoppingCartActivity.REQUEST_ADD_NUM);
		} else {
			FoodApplication.showToast("库存不足");
		}
	}
	
	final ShoppingCartActivity shoppingCartActivity;
	final TextView numText;
	final ShoppingCartSubEntity cartItem; 
}
