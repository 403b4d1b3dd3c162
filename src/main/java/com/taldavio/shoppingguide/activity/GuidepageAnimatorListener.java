package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.nineoldandroids.animation.Animator;

class GuidepageAnimatorListener implements Animator.AnimatorListener {
	final GuidepageActivity activity;
	private boolean canceled;

	GuidepageAnimatorListener(GuidepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		canceled = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	/**
	 * onAnimationStart clears the cancel mark and onAnimationRepeat does nothing. onAnimationEnd and
	 * onAnimationCancel both hide the progress image, and onAnimationEnd also opens MainActivity and
	 * closes the guide unless the countdown was cancelled.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.progressImage.setVisibility(View.GONE);
		if (canceled) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);//需要跳转到的Activity名称
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// CLEAR_TOP removes any activities stacked above an existing MainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		canceled = true;
		activity.progressImage.setVisibility(View.GONE);
	}
}
