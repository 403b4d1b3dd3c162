/*
 * Deletes a collection row: it removes the entry from the adapter's shared list, redraws the list,
 * and passes the entry's ids to the host callback.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.model.CollectionEntity;

class CollectionDeleteClickListener implements View.OnClickListener {
	final CollectionAdapter adapter;
	final int position;
	final CollectionEntity entity;
	CollectionDeleteClickListener(CollectionAdapter adapter, int position,CollectionEntity entity) {
		this.adapter = adapter;
		this.position = position;
		this.entity=entity;
	}

	@Override
	public void onClick(View v) {
		// Removes by the position captured at bind time. The entity was captured separately, so
		// its ids can still be read after it leaves the list.
		adapter.collections.remove(position);
		adapter.notifyDataSetChanged();
		if(adapter.listener!=null){
			adapter.listener.onItemChanged(entity.id,entity.mid,entity.StroreId,entity.Tid);
		}
	}
}
