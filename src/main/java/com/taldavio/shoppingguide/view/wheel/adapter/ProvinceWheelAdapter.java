/*
 * Feeds province names to a wheel in the same way as the city adapter. The count and every text
 * come from the held list, and an index outside it yields null text.
 */
package com.taldavio.shoppingguide.view.wheel.adapter;

import android.content.Context;

import com.taldavio.shoppingguide.model.ProvinceEntity;

import java.util.ArrayList;

/**
 * Province names over the caller's list, which is read as it is at each draw.
 */
public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

    private final ArrayList<ProvinceEntity> provinces;

    public ProvinceWheelAdapter(Context context, ArrayList<ProvinceEntity> provinces) {
        super(context);
        this.provinces = provinces;
    }

    @Override
    public int getItemsCount() {
        return provinces.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 3 on a three-item list fails the bounds check in getItem, so the text here is null
        // and no exception is thrown.
        ProvinceEntity province = getItem(index);
        return province == null ? null : province.name;
    }

    /**
     * Null for an index outside the list.
     */
    public ProvinceEntity getItem(int index) {
        return index >= 0 && index < provinces.size() ? provinces.get(index) : null;
    }
}
