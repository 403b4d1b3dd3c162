/*
 * Lists pickup stores with a person's name, a phone number, a store name and an address. Each row
 * has an edit area and a select area. Both hand the row's StoreEntity to the
 * OnAddressActionListener, which is the Context itself when it implements the interface.
 * ShippingAddressEditListener and ShippingAddressSelectListener read this adapter's
 * package-private listener field at click time.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

import java.util.ArrayList;

public class ShippingAddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<StoreEntity> mList;


	/**
	 * Stays null if the context does not implement the interface. The click listeners then do
	 * nothing.
	 */
	OnAddressActionListener listener = null;

	public interface OnAddressActionListener {
		void onAddressEdit(StoreEntity address);
		void onAddressSelected(StoreEntity address);
	}

	public ShippingAddressAdapter(ArrayList<StoreEntity> mList, Context context) {
		this.mList = mList;
		this.context = context;

		try {
			// A context of another type makes the cast throw ClassCastException. That exception is
			// caught and printed, so construction still succeeds.
			listener = (OnAddressActionListener) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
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
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_shipping_address, viewGroup, false);
			// The holder is stored empty. Its views are looked up on every bind below, for both
			// new and recycled rows.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		StoreEntity address = mList.get(i);

		holder.nameView = (TextView) view.findViewById(R.id.pickup_person_name);
		holder.phoneView = (TextView) view.findViewById(R.id.pickup_person_phoneNum);
		holder.storeNameView = (TextView) view.findViewById(R.id.store_name);
		holder.addressView = (TextView) view.findViewById(R.id.store_address);
		holder.nameView.setText(address.user_name);
		holder.phoneView.setText(address.telephone);
		holder.storeNameView.setText(address.Fendianname);
		holder.addressView.setText(address.addr);

		holder.editLayout = (PercentLinearLayout) view.findViewById(R.id.address_editor_layout);
		/* 线下自提地址选择按钮 */
		holder.balanceLayout = (PercentLinearLayout) view.findViewById(R.id.balance_user);
		// New listener objects are built on each bind and capture this row's entity. A click
		// therefore always reports the store currently shown.
		holder.balanceLayout.setOnClickListener(new ShippingAddressSelectListener(ShippingAddressAdapter.this, address));
		holder.editLayout.setOnClickListener(new ShippingAddressEditListener(ShippingAddressAdapter.this, address));

		return view;
	}

	class ViewHolder {
		public TextView nameView;
		public TextView phoneView;
		public TextView storeNameView;
		public TextView addressView;

		public PercentLinearLayout editLayout;
		public PercentLinearLayout balanceLayout;
	}

}
