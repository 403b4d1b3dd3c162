/*
 * Opens the registration success screen from the set-password screen on any click, without reading
 * or sending the entered password.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

class RegisterSetPswClickListener implements View.OnClickListener {
    RegisterSetPswClickListener(RegisterSetPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterSuccessActivity.class);
        activity.startActivity(intent);
    }

    private final RegisterSetPswActivity activity;
}
