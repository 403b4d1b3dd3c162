/*
 * Validates the code and new password on ForgetPwdFinishActivity, then sends a resetUserPwd
 * request with request code 1; each failed check shows a toast and sends nothing.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class ForgetPwdResetClickListener implements View.OnClickListener {
	final ForgetPwdFinishActivity activity;

	ForgetPwdResetClickListener(ForgetPwdFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {//重置密码
		// Checks run in order and stop at the first failure: empty code, empty password, then a
		// trimmed password length outside 6 to 20. A 5-character password fails and a 20-character
		// one passes.
		if (activity.codeEdit.getText().toString().trim().length() <= 0) {
			FoodApplication.showToast("验证码");
		} else if (activity.passwordEdit.getText().toString().trim().length() <= 0) {
			FoodApplication.showToast("密码不能为空");
		} else if (activity.passwordEdit.getText().toString().trim().length() < 6 ||
				activity.passwordEdit.getText().toString().trim().length() > 20) {
			FoodApplication.showToast("密码长度为6-20位");
		} else {
			StringBuilder sb = new StringBuilder("resetUserPwd&phone=");
			sb.append(activity.getIntent().getStringExtra("phone"));
			// The trimmed password goes through OpenIdUtil.encrypt, while the phone is taken as is
			// from the intent's "phone" extra.
			sb.append("&newPwd=").append(OpenIdUtil.encrypt(activity.passwordEdit.getText().toString().trim()));
			sb.append("&type=1&code=").append(activity.codeEdit.getText().toString().trim());
			activity.sendRequest(sb.toString(), null, 1);
		}
	}
}
