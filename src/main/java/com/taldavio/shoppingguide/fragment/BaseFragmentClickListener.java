/*
 * Click handler for the error area: a tap puts the owning fragment into its loading state via
 * showLoading.
 */
package com.taldavio.shoppingguide.fragment;

import android.view.View;

class BaseFragmentClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    BaseFragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoading();
    }
}
