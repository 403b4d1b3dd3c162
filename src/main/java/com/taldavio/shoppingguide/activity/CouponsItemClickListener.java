/*
 * Handles a tap on a coupon: the tapped coupon becomes the only selected one among usable coupons,
 * or is deselected if it was already selected. The grid is then refreshed, and in select mode the
 * choice is returned to the caller.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.model.CouponItemEntity;

class CouponsItemClickListener implements AdapterView.OnItemClickListener {
	final CouponsAllActivity activity;

	CouponsItemClickListener(CouponsAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Walks every coupon. One with IsExpileDate 1 and isUseful is selected only if it is the
		// tapped one (index pos-1) and was unselected, and every other coupon is cleared. Tapping
		// an already selected coupon at pos 3 therefore leaves index 2 and all others at 0.
		for (int i = 0; i < activity.couponList.size(); i ++)
		{
			CouponItemEntity coupon = activity.couponList.get(i);
			if (coupon.IsExpileDate == 1 && coupon.isUseful)
			{
				if (i == pos - 1 && coupon.isSelect == 0)
				{
					coupon.isSelect = 1;
				}
				else
				{
					coupon.isSelect = 0;
				}
			}
			else
			{
				coupon.isSelect = 0;
			}
		}
		activity.adapter.notifyDataSetChanged();
		CouponItemEntity coupon = activity.couponList.get(pos - 1);
		if (activity.selectMode == 1 && coupon.IsExpileDate == 1 && coupon.isUseful)//选择优惠
		{
			Intent intent = new Intent();
			// The coupon extra is added only when this tap selected it; a tap that deselected
			// sends just "position", so the caller receives no coupon.
			if (coupon.isSelect == 1)
				intent.putExtra("CouponItemEntity", activity.couponList.get(pos - 1));
			intent.putExtra("position", pos-1);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
