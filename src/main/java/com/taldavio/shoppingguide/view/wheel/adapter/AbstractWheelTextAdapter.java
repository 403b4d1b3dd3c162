/*
 * Defines what a wheel reads from its items: a count and a text for each index, with the context
 * kept for subclasses.
 */
package com.taldavio.shoppingguide.view.wheel.adapter;

import android.content.Context;

/**
 * Items of a wheel, each shown as one line of text.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
