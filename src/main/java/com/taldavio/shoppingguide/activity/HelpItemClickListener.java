/*
 * Bound to one help item at construction; a click opens HelpContextActivity with that item as the
 * "HelpItemEntity" extra, so each row needs its own listener instance.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.model.HelpItemEntity;

class HelpItemClickListener implements View.OnClickListener {
	final HelpActivity activity;
	final HelpItemEntity help;

	HelpItemClickListener(HelpActivity activity, HelpItemEntity help) {
		this.activity = activity;
		this.help = help;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, HelpContextActivity.class);
		intent.putExtra("HelpItemEntity", help);
		activity.startActivity(intent);
	}
}
