/*
 * Handles the minus button on one shopping-cart row. Above one, it sends the reduced quantity to
 * the server. At one, it asks before removing the row. The row's text view and item are stored on
 * the activity as reduceNumText and reduceItem, so the REQUEST_REDUCE_NUM response can update that
 * row. itemView is kept for CartRemoveConfirmAction, which removes it from the list.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.TextView;

import com.taldavio.shoppingguide.model.ShoppingCartSubEntity;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class CartDecreaseClickListener implements View.OnClickListener {
	
	CartDecreaseClickListener(ShoppingCartActivity shoppingCartActivity, ShoppingCartSubEntity cartItem, TextView numText,
			View itemView) {
		this.shoppingCartActivity = shoppingCartActivity;
		this.cartItem = cartItem;
		this.numText = numText;
		this.itemView = itemView;
	}
	@Override
	public void onClick(View v) {
		// Above one, the count is lowered locally before sending REQUEST_REDUCE_NUM. At exactly one,
		// removal needs confirmation.
		if (cartItem.productNum > 1) {
			shoppingCartActivity.reduceNumText = numText;
			shoppingCartActivity.reduceItem = cartItem;
			// Decremented before the URL is built, so num carries the new count: 3 becomes 2 and
			// num=2 is sent.
			cartItem.productNum--; // 提前预先修改改变数量
			String reduceUrl = "UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + shoppingCartActivity.userInfo.mid + "&num=" + cartItem.productNum
					+ "&productId=" + cartItem.productId + "&userId=" + shoppingCartActivity.userInfo.id + "&type=1";
			shoppingCartActivity.sendRequest(reduceUrl, null, ShoppingCartActivity.REQUEST_REDUCE_NUM);
		} else if (cartItem.productNum == 1) {
			// A count of zero or below matches neither branch, so the tap does nothing.
			DialogUtils.showDialog(shoppingCartActivity, "提示", "你确定要删除该商品吗？", new CartRemoveConfirmAction(this));
		}		
	}
	
	final ShoppingCartActivity shoppingCartActivity;
	final TextView numText;
	final ShoppingCartSubEntity cartItem;
	final View itemView;
}
