/*
 * Supplies the count, item and id for list adapters backed by an ArrayList, leaving getView to
 * subclasses.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList of items; subclasses set items and context and write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items;
    protected Context context;

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // No range check: position must be below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }
}
