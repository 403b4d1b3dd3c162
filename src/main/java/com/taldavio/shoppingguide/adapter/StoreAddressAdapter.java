/*
 * Lists candidate stores with a name, an address and a check icon that marks the chosen one. The
 * ViewHolder finds its three views once in its constructor, when a row is first inflated. Recycled
 * rows get them back from the view's tag. Selection comes only from each entity's isSelected
 * field, so changing the choice means editing the list and refreshing it.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.StoreEntity;

import java.util.ArrayList;

public class StoreAddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<StoreEntity> mList;


	public StoreAddressAdapter(Context context, ArrayList<StoreEntity> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_candidate_address_list, viewGroup, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		StoreEntity address = mList.get(i);
		holder.nameView.setText(address.Fendianname);
		holder.addressView.setText(address.addr);
		// Only 1 shows the checked icon; any other value shows the unchecked one. The icon is set
		// in both branches so that recycled rows never keep a stale mark.
		if (address.isSelected == 1) {
			holder.checkIcon.setImageResource(R.mipmap.product_order_pay_is_cheked);
		} else {
			holder.checkIcon.setImageResource(R.mipmap.default_address_is_nochecked);
		}
		return view;
	}

	private static class ViewHolder {
		ImageView checkIcon;

		TextView nameView;
		TextView addressView;

		/**
		 * The lookups assume the item_candidate_address_list layout. The holder is built only for
		 * newly inflated views.
		 */
		public ViewHolder(View viewItem) {
			checkIcon = (ImageView) viewItem.findViewById(R.id.iv_select);
			nameView = (TextView) viewItem.findViewById(R.id.tv_name);
			addressView = (TextView) viewItem.findViewById(R.id.tv_address);
		}
	}


}
