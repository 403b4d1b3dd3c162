/*
 * Runs when the user confirms removing a cart row whose count is one. It drops the count to zero
 * and subtracts one unit price from the activity's total, showing the new total in both price
 * labels. It sends DelCart for the row's id, then removes the row view and its list entry. When
 * the list becomes empty, the content and scroll views are hidden and the empty layout is shown.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.callback.ActionTask;

class CartRemoveConfirmAction extends ActionTask {

	CartRemoveConfirmAction(CartDecreaseClickListener parent) {
		this.parent = parent; 
	}
	@Override
	public void execute() {
		parent.cartItem.productNum--; // 提前预先修改改变数量
		parent.numText.setText(parent.cartItem.productNum + "");
		// Only one salePrice is subtracted because this action is created only when the row holds
		// exactly one unit.
		parent.shoppingCartActivity.totalPrice -= parent.cartItem.salePrice;
		parent.shoppingCartActivity.totalPriceText.setText(parent.shoppingCartActivity.getString(R.string.text_price, parent.shoppingCartActivity.totalPrice));
		parent.shoppingCartActivity.productPriceText.setText(parent.shoppingCartActivity.getString(R.string.text_price, parent.shoppingCartActivity.totalPrice));
		parent.cartItem.totPrice= parent.cartItem.salePrice*parent.cartItem.productNum;
		parent.shoppingCartActivity.sendRequest("DelCart&id="+parent.cartItem.id, null, 2);
		parent.shoppingCartActivity.productContainer.removeView(parent.itemView);
		parent.shoppingCartActivity.cartEntity.list.remove(parent.cartItem);
		// The check runs after the entry is removed, so deleting the last row switches to the
		// empty layout.
		if (parent.shoppingCartActivity.cartEntity.list.size() <= 0) {
			parent.shoppingCartActivity.contentLayout.setVisibility(View.GONE);
			parent.shoppingCartActivity.scrollView.setVisibility(View.GONE);
			parent.shoppingCartActivity.emptyLayout.setVisibility(View.VISIBLE);
		}
		
	}
	final CartDecreaseClickListener parent;
}
