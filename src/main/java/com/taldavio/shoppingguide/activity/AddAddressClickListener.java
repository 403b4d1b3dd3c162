/*
 * Starts NewEditSendAddressActivity with int extra "type" set to 1 when the clicked view is
 * title_right_text, using the address manager activity as the launching context. Clicks on any
 * other view id fall through and do nothing.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.R;

class AddAddressClickListener implements View.OnClickListener {

    final AddressManagerActivity addressManager;

    AddAddressClickListener(AddressManagerActivity am) {
        addressManager = am;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_right_text:
                Intent intent = new Intent(addressManager,NewEditSendAddressActivity.class);
                intent.putExtra("type",1);
                addressManager.startActivity(intent);
                break;
        }
    }
}
