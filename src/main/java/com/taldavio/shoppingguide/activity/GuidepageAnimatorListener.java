package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.a.a.a_2;

class GuidepageAnimatorListener implements a_2.a_3 {
	final GuidepageActivity activity;

	GuidepageAnimatorListener(GuidepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(a_2 animation) {
	}

	@Override
	public void b(a_2 animation) {
	}

	/**
	 * Callbacks a and b do nothing. c and d both hide the progress image, and only c also opens
	 * MainActivity and closes the guide.
	 */
	@Override
	public void c(a_2 animation) {
		activity.progressImage.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);//需要跳转到的Activity名称
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// CLEAR_TOP removes any activities stacked above an existing MainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void d(a_2 animation) {
		activity.progressImage.setVisibility(View.GONE);
	}
}
