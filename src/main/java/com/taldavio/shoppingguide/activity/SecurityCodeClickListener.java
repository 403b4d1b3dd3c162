/*
 * Moves from the security-code screen to the set-password screen on any click, without checking or
 * sending the code.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

class SecurityCodeClickListener implements View.OnClickListener {
    SecurityCodeClickListener(SecurityCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterSetPswActivity.class);
        activity.startActivity(intent);
    }

    private final SecurityCodeActivity activity;
}
