package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class LocateAddressItemClickListener implements AdapterView.OnItemClickListener {
	final LocateAddressActivity activity;

	LocateAddressItemClickListener(LocateAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
							long id) {//点击商圈


		// Positions are offset by one: pos 1 maps to stores index 0.
		StoreEntity store = activity.stores.get(pos - 1);
		// When mid is 0 the store is selected at once. Otherwise it is saved in selectedStore, and
		// a logged-in user first gets a REQUEST_CART_COUNT request.
		if (activity.userInfo.mid == 0) {
			activity.selectStore(store);
		} else {
			activity.selectedStore = store;
			if (FoodApplication.getInstance().getUserInfo()
					.issuccess)

			{//已经登录
				StringBuilder sb = new StringBuilder(
						"GetMyCartCount&openid=");
				sb.append(OpenIdUtil.getOpenId())
						.append("&userId=")
						.append(FoodApplication.getInstance().getUserInfo().id)
						.append("&mid=")
						.append(FoodApplication.getInstance().getUserInfo().mid);
				activity.sendRequest(sb.toString(), null, LocateAddressActivity.REQUEST_CART_COUNT);
			} else//未登录时部接口校验
			{
				activity.selectStore(store);
			}
		}
	}
}
