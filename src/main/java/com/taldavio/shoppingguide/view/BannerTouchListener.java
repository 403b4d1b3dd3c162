/*
 * Pauses a BannerView's automatic scrolling while a finger is down or moving on it, and resumes it
 * when the touch ends or is cancelled.
 */
package com.taldavio.shoppingguide.view;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {

	final BannerView banner;

	BannerTouchListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				banner.stopAutoScroll();
				break;

			case MotionEvent.ACTION_MOVE:
				banner.stopAutoScroll();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				banner.startAutoScroll();
				break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
