/*
 * Forwards a row tap to the adapter's PoiSelectListener, with the adapter's list and the index
 * captured when the row was bound.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

class PoiItemClickListener implements View.OnClickListener {
    final PoiAdapter adapter;
    final int position;

    PoiItemClickListener(PoiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.listener.onPoiSelected(this.adapter.pois, this.position);
    }
}
