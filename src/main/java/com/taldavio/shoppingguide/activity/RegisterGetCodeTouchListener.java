/*
 * Handles touches on the register screen's get-code control. Pressing changes its background;
 * releasing restores it and, for a valid phone number, disables the control and sends a
 * GetIsUserName request with CODE_TYPE_VERIFICATION.
 */
package com.taldavio.shoppingguide.activity;

import android.view.MotionEvent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class RegisterGetCodeTouchListener implements View.OnTouchListener {
    RegisterGetCodeTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            v.setBackgroundColor(activity.getResources().getColor(
                    R.color.register_get_verification_code_bg));
        } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
            v.setBackgroundColor(activity.getResources().getColor(
                    R.color.product_detail_price_color));
            // An invalid number only shows a toast and leaves the control enabled.
            if ( !OpenIdUtil.isPhoneNumber(activity.phoneEdit.getText()
                    .toString()) ) {
                FoodApplication.showToast("请输入正确的手机号码");
                return true;
            } else {
                // The control is disabled before the request is sent, so it can't be used again
                // while this request is under way.
                activity.getCodeText.setEnabled(false);
                String codeUrl = "GetIsUserName&strName="
                        + activity.phoneEdit.getText().toString() + "&type=0";
                activity.sendRequest(codeUrl, null,
                        RegisterActivity.CODE_TYPE_VERIFICATION);
            }

        }
        // Every touch is consumed, so no click listener on the view fires.
        return true;
    }

    private final RegisterActivity activity;
}
