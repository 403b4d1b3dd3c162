/*
 * Opens the user agreement screen from the register screen. It leaves the agreement flag
 * unchanged, since RegisterAgreementCheckListener toggles that.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

class RegisterAgreementClickListener implements View.OnClickListener {
    RegisterAgreementClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent agreementIntent = new Intent(activity, UserAgreementActivity.class);
        activity.startActivity(agreementIntent);
    }

    private final RegisterActivity activity;
}
