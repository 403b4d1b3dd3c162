/*
 * Binds a list of product categories to rows showing each category's name and a marker line.
 * getView inflates a row only when there is no view to reuse, and keeps its two TextViews in a
 * ViewHolder stored as the view's tag. The isSelected flag of each entity picks one of two colour
 * schemes. The adapter keeps the caller's list itself, so the caller changes selection by editing
 * isSelected and refreshing the list.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ProductClassEntity;

import java.util.ArrayList;

public class ProductClassAdapter extends BaseAdapter {
	private Context context;
	//存取数据
	private ArrayList<ProductClassEntity> mList;

	public ProductClassAdapter(ArrayList<ProductClassEntity> mList, Context context) {
		this.mList = mList;
		this.context = context;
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
		// The row id is just the position, so ids change if the list is reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_product_leb_lettter, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.product_leb_lettter_name);
			holder.lineView = (TextView) convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductClassEntity productClassEntity = mList.get(position);
		holder.nameView.setText(productClassEntity.CategoryName);
		// Only the value 1 counts as selected; any other value gets the normal scheme. Both
		// branches set all three colours, because a recycled row would otherwise keep the colours
		// of the category it showed before.
		if (mList.get(position).isSelected == 1) {
			 //如果是已选中的item项
			 holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
			 holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.title_bg_color));
		 } else {
			 holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.black));
			 holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.category_title_color));
			holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bottom_view_divide_line_color));
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView nameView;
		public TextView lineView;
	}

}
