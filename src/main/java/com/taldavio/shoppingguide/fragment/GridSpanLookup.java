/*
 * Sets how many of the home grid's two columns each row takes, from the viewType of the goods
 * entry at that position. Type 4 takes one column, types 1, 2, 3, 5 and 6 take both, and any other
 * type gets 0.
 */
package com.taldavio.shoppingguide.fragment;

import android.support.v7.widget.GridLayoutManager;

class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final HomeFragment home;

    GridSpanLookup(HomeFragment homeFragment) {
        super();
        this.home = homeFragment;
    }

    @Override
    public int getSpanSize(int position) {
        int i = 0;
        // Reads the fragment's live goods list, so position must be below goods.size() when the
        // layout asks.
        switch (home.goods.get(position).viewType) {
            default:
                break;
            case 3:
                i = 2;
                break;
            case 1:
                i = 2;
                break;
            case 4:
                i = 1;
                break;
            case 6:
                i = 2;
                break;
            case 2:
                i = 2;
                break;
            case 5:
                i = 2;
                break;
        }
        return i;
    }
}
