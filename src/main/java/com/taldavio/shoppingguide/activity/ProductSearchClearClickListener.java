/*
 * Asks the server to delete the logged-in user's search history with REQUEST_DELETE_HISTORY, and
 * shows the loading dialog while the request runs.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;

class ProductSearchClearClickListener implements View.OnClickListener {
    ProductSearchClearClickListener(ProductSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendRequest("DelSearch&userid="
                + FoodApplication.getInstance().getUserInfo().id, null,
                ProductSearchActivity.REQUEST_DELETE_HISTORY);
        // The isShowing check avoids calling show again when the dialog is already up.
        if ( !activity.loadingDialog.isShowing() ) {
            activity.loadingDialog.show();
        }
    }

    private final ProductSearchActivity activity;
}
