/*
 * Shows the password step of registration under the same title type and heading as the other
 * registration screens, and passes this activity to RegisterSetPswClickListener to handle submit
 * clicks.
 */
package com.taldavio.shoppingguide.activity;

import android.widget.Button;

import com.taldavio.shoppingguide.R;

public class RegisterSetPswActivity extends BaseViewActivity  {
    @Override
    protected int getTitleType() {
        return 4;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_password;
    }
    @Override
    protected void initViews() {
        setTitleText("注册");
        Button submitButton = (Button) findViewById(R.id.register_submit_btn);
        submitButton.setOnClickListener(new RegisterSetPswClickListener(this));
    }
}
