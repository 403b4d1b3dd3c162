/*
 * Relays adapter notifications to a HorizontalListView: a change sets its dataChanged flag under
 * the list's lock, an invalidation resets the list, and both cases redraw and re-lay it out.
 */
package com.taldavio.shoppingguide.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

	final HorizontalListView list;

	HorizontalListDataObserver(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public void onChanged() {
		synchronized (list) {
			list.dataChanged = true;
		}
		list.invalidate();
		list.requestLayout();
	}

	@Override
	public void onInvalidated() {
		list.reset();
		list.invalidate();
		list.requestLayout();
	}

}
