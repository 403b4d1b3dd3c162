/*
 * Item clicks from ItenizdActivity's list arrive here, and position indexes activity.poiList
 * directly, so the list shown must keep the same order as poiList.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped place to the caller as the "poiInfo" extra with RESULT_OK, then closes the map.
 */
class ItenizdItemClickListener implements AdapterView.OnItemClickListener {
	final ItenizdActivity activity;

	ItenizdItemClickListener(ItenizdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("poiInfo", activity.poiList.get(position));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
