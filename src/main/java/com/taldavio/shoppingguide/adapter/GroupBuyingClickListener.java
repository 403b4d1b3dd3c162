/*
 * Starts the group-buying screen, with no extras, when the banner row's group entry is tapped,
 * launching it from the adapter's context.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.GroupBuyingActivity;

class GroupBuyingClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    GroupBuyingClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, GroupBuyingActivity.class);
        this.adapter.context.startActivity(intent);
    }
}
