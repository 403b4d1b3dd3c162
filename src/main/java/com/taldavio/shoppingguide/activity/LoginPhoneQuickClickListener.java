/*
 * Switches from LoginActivity to PhoneQuickLoginActivity, carrying over the login mode and, when
 * present, the pending jumpIntent, then finishes the login screen so Back does not return to it.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

class LoginPhoneQuickClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginPhoneQuickClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {//手机号快速登录

		Intent intent = new Intent(activity, PhoneQuickLoginActivity.class);
		intent.putExtra("logintype", activity.loginMode);
		if (activity.jumpIntent != null) {
			intent.putExtra("jumpIntent", activity.jumpIntent);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
