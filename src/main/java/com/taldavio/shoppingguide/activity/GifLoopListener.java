/*
 * Listens for the end of each GIF loop on the shake screen; onAnimationCompleted ignores the loop
 * number and does nothing.
 */
package com.taldavio.shoppingguide.activity;

class GifLoopListener implements pl.droidsonroids.gif.AnimationListener {

	GifLoopListener(ShakeActivity shakeActivity) {
		this.shakeActivity = shakeActivity;
	}
	
	final ShakeActivity shakeActivity;
	@Override
	public void onAnimationCompleted(int loopNumber) {
	}

}
