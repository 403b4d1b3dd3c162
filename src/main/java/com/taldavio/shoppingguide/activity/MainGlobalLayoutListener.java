/*
 * Tracks how far MainActivity's bottomView moves on screen between layout passes. It stores the
 * last two y positions and their difference, then pushes getBottomViewY() to the home and category
 * fragments.
 */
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
		// Runs on every layout pass. For example, a bottom y of 1800 then 1500 gives a
		// changeHeight of -300.
		int[] location = new int[2];
		activity.bottomView.getLocationOnScreen(location);

		LogUtil.info("mmmm", location[0] + "--" + location[1]);
		// 记录底部视图纵向位置的变化量
		if (activity.currentY == 0) {
			activity.currentY = location[1];
		}
		if (location[1] != activity.currentY) {
			activity.previousY = activity.currentY;
			activity.currentY = location[1];
			activity.changeHeight = activity.currentY - activity.previousY;
		}
		LogUtil.info("wh11", "changeHeight" + activity.changeHeight);
		activity.homeFragment.setBottomHeight(activity.getBottomViewY());
		activity.categoryFragment.setBottomInset(activity.getBottomViewY());
	}
}
