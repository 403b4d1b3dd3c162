/*
 * Starts the shake screen, with no extras, when the banner row's shake entry is tapped, launching
 * it from the adapter's context.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.ShakeActivity;

class ShakeClickListener implements View.OnClickListener {

    final HomeAdapter adapter;

    ShakeClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, ShakeActivity.class);
        this.adapter.context.startActivity(intent);
    }
}
