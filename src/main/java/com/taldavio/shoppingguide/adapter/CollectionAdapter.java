/*
 * Shows collected products as rows that can be swiped open. getView wraps each inflated row layout
 * in a SwipeItemView and fills in the image, name and formatted price. It also attaches helper
 * listeners that read the adapter's package-visible fields: collections, context, openedItem and
 * listener. Those helpers remove entries, start activities and track which row is slid open. The
 * hosting context must implement CollectionSwipeListener, because the constructor casts it.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.view.CustomSwipeListView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.taldavio.shoppingguide.view.SwipeItemView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * The holder is built from the SwipeItemView wrapper, so each findViewById searches through
	 * the content view that was set on that wrapper.
	 */
	private static class CollectionViewHolder {
		public SimpleDraweeView imageView;
		public TextView nameView;
		public TextView priceView;
		public TextView payView;
		public ViewGroup holderView;
		public PercentLinearLayout layoutView;
		CollectionViewHolder(View v) {
			imageView=(SimpleDraweeView)v.findViewById(R.id.my_collection_product_image);
			nameView =(TextView)v.findViewById(R.id.my_collection_product_name);
			priceView=(TextView) v.findViewById(R.id.my_collection_price);
			payView=(TextView) v.findViewById(R.id.my_collection_pay);
			holderView =(ViewGroup)v.findViewById(R.id.holder);
			layoutView =(PercentLinearLayout) v.findViewById(R.id.collection_layout);
		}
	}

	ArrayList<CollectionEntity> collections;
	Context context;
	/**
	 * Holds the row that CollectionSlideListener last saw reach status 2, so it can be closed when
	 * a different row slides.
	 */
	SwipeItemView openedItem;
	CollectionSwipeListener listener;

	public CollectionAdapter(Context context,
			ArrayList<CollectionEntity> collections) {
		inflater =LayoutInflater.from(context);
		this.collections = collections;
		this.context = context;
		// This cast throws ClassCastException if the context does not implement
		// CollectionSwipeListener.
		listener=(CollectionSwipeListener)context;
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return collections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are assumed to be SwipeItemViews, which holds because this method is the
		// only shown place that creates rows.
		SwipeItemView view = (SwipeItemView)convertView;
		final CollectionViewHolder holder;
		if (view == null) {
			// Inflated without a parent because setContentView places the layout inside the
			// SwipeItemView, not straight into the list.
			View v = inflater.inflate(R.layout.my_collection_listview_items, null);
			view =new SwipeItemView(context);
			view.setContentView(v);
			holder = new CollectionViewHolder(view);
			// The slide listener needs only the adapter, so it is attached once per new row, not
			// on every bind.
			view.setOnSlideListener(new CollectionSlideListener(this));
			view.setTag(holder);
		} else {
			holder = (CollectionViewHolder) view.getTag();
		}

		// Every bind closes the globally tracked open item. A refresh, such as the one after a
		// delete, therefore leaves no row slid open.
		if (CustomSwipeListView.currentItem != null) {
			CustomSwipeListView.currentItem.close();
		}

		final CollectionEntity entity = collections.get(position);
		ImageLoader.loadImage(holder.imageView, entity.imgUrl);
		holder.nameView.setText(entity.productName);
		holder.priceView.setText(context.getString(R.string.text_price,entity.price));
		// These click listeners capture position and entity, so they are replaced on every bind to
		// match the row's current data.
		holder.holderView.setOnClickListener(new CollectionDeleteClickListener(this, position, entity));
		holder.payView.setOnClickListener(new CollectionOrderClickListener(this, entity));
		holder.imageView.setOnClickListener(new CollectionDetailClickListener(this, entity));
		return view;
	}

	/**
	 * The delete listener calls this with entity.id, mid, StroreId and Tid, in that order.
	 */
	public interface CollectionSwipeListener{
		public void onItemChanged(int goodsId,int mid,int storeId,int id);
	}

}
