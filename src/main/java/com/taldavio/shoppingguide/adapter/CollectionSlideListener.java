/*
 * Keeps at most one collection row slid open by closing the previously tracked row when another
 * row reports a slide.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.view.SwipeItemView;

//添加滑动删除的监听事件
class CollectionSlideListener implements SwipeItemView.OnSlideListener {

	final CollectionAdapter adapter;

	CollectionSlideListener(CollectionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSlide(View view, int status) {
		// close the previously opened item when another one slides
		if (adapter.openedItem != null && adapter.openedItem != view)
			adapter.openedItem.close();

		// Only status 2 stores the view as openedItem. Other statuses leave the old reference in
		// place, and that row was already closed above if it differs from the sliding one.
		if (status == 2) {
			adapter.openedItem = (SwipeItemView) view;
		}

	}

}
