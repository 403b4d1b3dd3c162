/*
 * Drives the get-code button on the quick-login screen by touch. Pressing it changes its
 * background; releasing restores the colour, checks the phone number and, if it is valid, disables
 * the button and requests a code with REQUEST_CODE.
 */
package com.taldavio.shoppingguide.activity;

import android.view.MotionEvent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class PhoneQuickLoginTouchListener implements View.OnTouchListener {

    PhoneQuickLoginTouchListener(PhoneQuickLoginActivity activity) {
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
            // An invalid number only shows a toast, and the button stays enabled.
            if ( !OpenIdUtil.isPhoneNumber(activity.phoneInput.getText()
                    .toString()) ) {
                FoodApplication.showToast("请输入正确的手机号码");
                return true;
            } else {
                activity.getCodeView.setEnabled(false);
                String codeUrl = "GetCode&Phone="
                        + activity.phoneInput.getText().toString() + "&type=1";
                activity.sendRequest(codeUrl, null,
                        PhoneQuickLoginActivity.REQUEST_CODE);
            }

        }
        // Returning true consumes every event, so the view's own click handling does not run for
        // these touches.
        return true;
    }

    private final PhoneQuickLoginActivity activity;
}
