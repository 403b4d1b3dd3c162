/*
 * Opens CouponsAllActivity from the web coupons screen on any click, passing no extras and
 * expecting no result.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

class WebCouponsClickListener implements View.OnClickListener {
	final WebViewCouponsActivity activity;

	WebCouponsClickListener(WebViewCouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent =new Intent(activity,CouponsAllActivity.class);
		activity.startActivity(intent);

	}
}
