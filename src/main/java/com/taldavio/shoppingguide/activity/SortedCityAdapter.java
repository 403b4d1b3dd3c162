/*
 * Adapts a list of city SortModel items to a list view that shows a letter title above each group.
 * getSectionForPosition and getPositionForSection both use the character code of the alias's first
 * character as the section number. getView uses them to show the title only on the first row of
 * each group. Rows sharing a first character need to be adjacent; otherwise a title appears only
 * above the first of them. getSections returns an empty array.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.SortModel;

import java.util.ArrayList;

public class SortedCityAdapter extends BaseAdapter implements SectionIndexer {

	private ArrayList<SortModel> items;
	private Context context;

	public SortedCityAdapter(ArrayList<SortModel> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Holds a row's two text views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		TextView titleView;
		TextView nameView;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	/**
	 * 根据字母位置获取列表中第一次出现该字母的数组索引
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		int itemCount = getCount();
		for (int index = 0; index < itemCount; index++) {
			SortModel model = items.get(index);
			// An empty alias makes charAt(0) throw, so every alias needs at least one character.
			char indexChar = model.alias.charAt(0);
			// The char is widened to its code for the comparison, so section 65 matches aliases
			// starting with 'A'.
			if (indexChar == sectionIndex) {
				return index;
			}
		}
		// -1 means no alias starts with that character.
		return -1;
	}

	/**
	 * 根据列表位置获取该字母
	 */
	@Override
	public int getSectionForPosition(int itemIndex) {
		SortModel model = items.get(itemIndex);
		return (int) model.alias.charAt(0);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params of the XML root are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SortModel model = (SortModel) getItem(position);
		int sectionForPosition = getSectionForPosition(position);
		int positionForSection = getPositionForSection(sectionForPosition);
		// Only the first row of a group shows the title: with aliases A, A, B, rows 0 and 2 show a
		// title and row 1 hides it.
		if (position == positionForSection) {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(model.alias);
		} else {
			holder.titleView.setVisibility(View.GONE);
		}

		holder.nameView.setText(model.name);

		return view;
	}
}
