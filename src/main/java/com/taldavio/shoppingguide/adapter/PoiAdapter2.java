/*
 * Lists map points of interest by name and address, and marks the first entry with its own name
 * colour and a leading map icon.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.R;

import java.util.List;

public class PoiAdapter2 extends BaseAdapter {
	private Activity activity;
	private List<PoiInfo> pois;

	public PoiAdapter2(List<PoiInfo> pois, Activity activity) {
		this.pois = pois;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder holder;
		if (convertView == null) {
			holder = new PoiViewHolder();
			// Inflated with the parent but not attached, so layout params come from the list while
			// the adapter still returns the view.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_mappoi, parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.poi_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.poi_address);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}
		// Position 0 is styled differently from the rest. Both branches set the colour and the
		// icon because a recycled row may have been position 0 earlier.
		if (position == 0) {
			holder.nameView.setTextColor(activity.getResources().getColor(
					R.color.color_map_name_first));
			Drawable mapAddress = activity.getResources().getDrawable(
					R.drawable.map_address);
			// Uses the drawable's intrinsic bounds; a drawable added without bounds would not be
			// drawn.
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(mapAddress, null, null, null);
		} else {
			holder.nameView.setTextColor(activity.getResources().getColor(
					R.color.color_map_name));
			// Clears any icon a recycled row kept from showing position 0.
			holder.nameView.setCompoundDrawables(null, null, null, null);
		}

		holder.nameView.setText(pois.get(position).name);
		holder.addressView.setText(pois.get(position).address);
		return convertView;
	}

	private static class PoiViewHolder {
		TextView nameView;
		TextView addressView;
	}
}
