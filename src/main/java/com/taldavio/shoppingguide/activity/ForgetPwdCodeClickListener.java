package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class ForgetPwdCodeClickListener implements View.OnClickListener {
	final ForgetPwdActivity activity;

	ForgetPwdCodeClickListener(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {//获取验证码
		// The phone must be non-empty and pass isPhoneNumber before a code is requested.
		if (activity.phoneEdit.getText().toString().trim().length() <= 0) {//手机号不能为空
			FoodApplication.showToast("手机号码不能为空");
		} else if (!OpenIdUtil.isPhoneNumber(activity.phoneEdit.getText().toString().trim())) {//手机号不正确
			FoodApplication.showToast("手机号码不正确");
		} else {
			// The button is disabled before sending so repeat taps cannot request several codes.
			// ForgetPwdActivity.onSuccess turns it back on when the server refuses the phone.
			activity.nextButton.setEnabled(false);
			String url = "GetCode&Phone=" + activity.phoneEdit.getText().toString() + "&type=1";
			activity.sendRequest(url, null, ForgetPwdActivity.REQUEST_SEND_CODE);
		}
	}
}
