/*
 * Re-requests a verification code for the phone in the launching intent's "phone" extra, disabling
 * sendCodeText first so it cannot be tapped again while the request is out.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

class ForgetPwdFinishCodeClickListener implements View.OnClickListener {
	final ForgetPwdFinishActivity activity;

	ForgetPwdFinishCodeClickListener(ForgetPwdFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {//重新获取验证码
		activity.sendCodeText.setEnabled(false);
		StringBuilder sb = new StringBuilder("GetCode&Phone=");
		// type=1 here, matching the first request in ForgetPwdCodeClickListener.
		sb.append(activity.getIntent().getStringExtra("phone")).append("&type=1");
		// Uses request code 2, while the reset listener uses 1.
		activity.sendRequest(sb.toString(), null, 2);
	}
}
