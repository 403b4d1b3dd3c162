/*
 * Clears the shake screen's prizeReady flag as soon as the attached animation starts; the end and
 * repeat callbacks do nothing, and ShakeAnimationEndListener sets the flag again.
 */
package com.taldavio.shoppingguide.activity;

import android.view.animation.Animation;

class ShakeAnimationStartListener implements Animation.AnimationListener {

	ShakeAnimationStartListener(ShakeActivity shakeActivity) {
		this.shakeActivity = shakeActivity;
	}
	final ShakeActivity shakeActivity;
	@Override
	public void onAnimationStart(Animation animation) {
		shakeActivity.prizeReady = false;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
