package com.taldavio.shoppingguide.activity;

import android.view.ViewTreeObserver;

import com.taldavio.shoppingguide.util.LogUtil;

class MainGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainActivity activity;

	MainGlobalLayoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Runs on every layout pass. reserved1 holds the latest bottom y, reserved2 the one
		// before, and reserved3 their difference. For example, 1800 then 1500 gives -300.
		int[] location = new int[2];
		activity.bottomView.getLocationOnScreen(location);

		LogUtil.info("mmmm", location[0] + "--" + location[1]);
		// 记录底部视图纵向位置的变化量
		if (activity.reserved1 == 0) {
			activity.reserved1 = location[1];
		}
		if (location[1] != activity.reserved1) {
			activity.reserved2 = activity.reserved1;
			activity.reserved1 = location[1];
			activity.reserved3 = activity.reserved1 - activity.reserved2;
		}
		LogUtil.info("wh11", "changeHeight" + activity.reserved3);
		activity.homeFragment.setBottomHeight(activity.getBottomViewY());
		activity.categoryFragment.setBottomInset(activity.getBottomViewY());
	}
}
