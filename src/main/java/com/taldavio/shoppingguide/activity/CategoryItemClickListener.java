/*
 * Handles a tap in the category list. It marks only the tapped category as selected, refreshes
 * that list, and scrolls the product list to the start of the tapped category's section.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.model.ProductClassEntity;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	CategoryItemClickListener(SpecifiedCategoryActivity specifiedCategoryActivity) {
		this.specifiedCategoryActivity = specifiedCategoryActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int itemIndex = 0; itemIndex < specifiedCategoryActivity.productClasses.size(); itemIndex++) {
			ProductClassEntity productClassEntity = specifiedCategoryActivity.productClasses.get(itemIndex);
			if (itemIndex == position) {
				productClassEntity.isSelected = 1;
			} else {
				productClassEntity.isSelected = 0;
			}
		}
		specifiedCategoryActivity.categoryAdapter.notifyDataSetChanged();
		// The helper maps the category index to the row where its section begins; -1 means no
		// matching section, and then the product list stays where it is.
		int selectItem = specifiedCategoryActivity.listScrollHelper.getPositionForSection(position);
		if (selectItem != -1) {
			// The selection is one row past the mapped position: a section that starts at 4
			// selects row 5.
			specifiedCategoryActivity.listView.setSelection(selectItem + 1);
		}

	}

	final SpecifiedCategoryActivity specifiedCategoryActivity;
}
