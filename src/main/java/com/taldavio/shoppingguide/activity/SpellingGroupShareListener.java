/*
 * Reports share progress for the group-buy detail screen as toasts. One toast appears when sharing
 * starts, and another shows the raw status code on completion, so stCode 200 shows "code : 200".
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.FoodApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SpellingGroupShareListener implements SocializeListeners.SnsPostListener {

	SpellingGroupShareListener(SpellingGroupDetailActivity spellingGroupDetailActivity) {
		this.spellingGroupDetailActivity = spellingGroupDetailActivity;
	}
	@Override
	public void onStart() {
		FoodApplication.showToast("分享开始......");
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
		String showText = "code : " + stCode;
		FoodApplication.showToast(showText);
	}

	final SpellingGroupDetailActivity spellingGroupDetailActivity;
}
