/*
 * Scroller whose startScroll calls run for one stored duration, 5000 ms unless setDuration changes
 * it, whatever duration the caller passes.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	private int duration = 5000;

	public DurationScroller(Context context) {
		super(context);
	}

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	// The requested duration is ignored in favour of the configured one
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// The four-argument form also uses the stored duration rather than Scroller's default.
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * Only scrolls started after this call use the new value.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getScrollDuration() {
		return duration;
	}
}
