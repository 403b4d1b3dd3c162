/*
 * Runnable that closes the BladeView's popup window if one has been created.
 */
package com.taldavio.shoppingguide.view;

class BladeDismissTask implements Runnable {

	final BladeView blade;

	BladeDismissTask(BladeView blade) {
		this.blade = blade;
	}

	@Override
	public void run() {
		if (blade.popupWindow != null) {
			blade.popupWindow.dismiss();
		}
	}
}
