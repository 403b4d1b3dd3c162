/*
 * Handles taps on the category list. It marks only the tapped class as selected, refreshes the
 * class adapter and scrolls the product list to that class's first row.
 */
package com.taldavio.shoppingguide.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.model.ProductClassEntity;

class ClassItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryFragment fragment;

    ClassItemClickListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < fragment.productClasses.size(); ++i) {
            ProductClassEntity productClass = fragment.productClasses.get(i);
            if (i == position) {
                productClass.isSelected = 1;
            } else {
                productClass.isSelected = 0;
            }
        }
        fragment.classAdapter.notifyDataSetChanged();
        // A result of -1 means the indexer has no row for this class, and the product list then
        // stays where it is.
        int section = fragment.letterIndexer.getPositionForSection(position);
        if (section != -1) {
            fragment.pinnedListView.setSelection(++section);// shift for the
            // header
        }
    }
}
