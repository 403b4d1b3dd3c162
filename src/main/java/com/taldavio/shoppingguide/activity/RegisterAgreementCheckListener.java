/*
 * Toggles the agreement flag on the register screen. It shows the checked icon when the flag is
 * set and clears the image when it is unset; RegisterSubmitClickListener refuses to register while
 * the flag is false.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.R;

class RegisterAgreementCheckListener implements View.OnClickListener {
    RegisterAgreementCheckListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.agreementChecked = !activity.agreementChecked;
        if ( activity.agreementChecked ) {
            activity.agreementIcon
                    .setImageResource(R.mipmap.register_is_chekes_icon);
        } else {
            activity.agreementIcon.setImageDrawable(null);
        }
    }

    private final RegisterActivity activity;
}
