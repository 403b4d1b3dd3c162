/*
 * Runnable that asks the HorizontalListView for a new layout pass when it runs.
 */
package com.taldavio.shoppingguide.view;

class HorizontalListLayoutRunnable implements Runnable {

	final HorizontalListView list;

	HorizontalListLayoutRunnable(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public void run() {
		list.requestLayout();
	}

}
