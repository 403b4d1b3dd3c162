/*
 * Sets the shake screen's prizeReady flag when the attached view animation finishes; the start and
 * repeat callbacks do nothing, and ShakeAnimationStartListener clears the same flag.
 */
package com.taldavio.shoppingguide.activity;

import android.view.animation.Animation;

class ShakeAnimationEndListener implements Animation.AnimationListener {

	ShakeAnimationEndListener(ShakeActivity shakeActivity) {
		this.shakeActivity = shakeActivity;
	}
	
	final ShakeActivity shakeActivity;
	@Override
	public void onAnimationStart(Animation animation) {
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		shakeActivity.prizeReady = true;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
