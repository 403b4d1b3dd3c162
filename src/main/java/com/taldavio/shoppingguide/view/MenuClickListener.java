/*
 * Click listener that calls toggle on its FloatingActionsMenu for every click.
 */
package com.taldavio.shoppingguide.view;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

	final FloatingActionsMenu menu;

	MenuClickListener(FloatingActionsMenu menu) {
		this.menu = menu;
	}

	@Override public void onClick(View v) {
		menu.toggle();
	}
}
