/*
 * Validates the register form in a fixed order and sends the registration request only when every
 * check passes. Each failure shows one toast and stops the rest.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class RegisterSubmitClickListener implements View.OnClickListener {
    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ( !OpenIdUtil.isPhoneNumber(activity.phoneEdit.getText()
                .toString()) ) {
            FoodApplication.showToast("请输入正确的手机号码");
        } else if ( !activity.codeSent ) {
            FoodApplication.showToast("请先获取验证码");
        } else if ( activity.codeEdit.getText().toString().trim().equals("") ) {
            FoodApplication.showToast("请输入验证码");
        } else if ( activity.passwordEdit.getText().toString().trim().equals("") ) {
            FoodApplication.showToast("密码不能为空");
        } else if ( activity.passwordConfirmEdit.getText().toString().trim()
                .equals("") ) {
            FoodApplication.showToast("确认密码不能为空");
        } else if ( !activity.passwordEdit.getText().toString()
                .equals(activity.passwordConfirmEdit.getText().toString()) ) {
            FoodApplication.showToast("两次输入的密码不一致");
        } else if ( !activity.agreementChecked ) {
            FoodApplication.showToast("你还没有勾选同意《示例商城用户协定》");
        } else {
            // Only the password goes through OpenIdUtil.encrypt; the phone number and code are
            // appended as typed.
            String registerUrl = "GetZLLRegistered&Phone="
                    + activity.phoneEdit.getText().toString() + "&Pwd="
                    + OpenIdUtil.encrypt(activity.passwordEdit.getText().toString())
                    + "&code=" + activity.codeEdit.getText().toString();
            activity.sendRequest(registerUrl, null, RegisterActivity.CODE_TYPE_REGISTER);
        }
    }

    private final RegisterActivity activity;
}
