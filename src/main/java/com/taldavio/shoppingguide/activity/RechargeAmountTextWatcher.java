/*
 * Limits the recharge amount to two decimal places after each edit; the other two callbacks do
 * nothing.
 */
package com.taldavio.shoppingguide.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RechargeAmountTextWatcher implements TextWatcher {
    RechargeAmountTextWatcher(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String num = s.toString();
        int dot = num.indexOf(".");
        // Example: after typing 12.345, dot is 2 and 3 digits follow, so the character at index 5
        // is removed, leaving 12.34.
        if ( dot > 0 ) {
            if ( num.length() - dot - 1 > 2 ) {
                s.delete(dot + 3, dot + 4);//只能写两位小数
            }
        }
    }

    private final RechargeActivity activity;
}
