/*
 * Feeds city names to a wheel. The count and every text are read straight from the held list, and
 * an index outside it yields null text instead of an exception.
 */
package com.taldavio.shoppingguide.view.wheel.adapter;

import android.content.Context;

import com.taldavio.shoppingguide.model.CityEntity;

import java.util.ArrayList;

/**
 * City names over the caller's list, which is read as it is at each draw.
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {

    private final ArrayList<CityEntity> cities;

    public CityWheelAdapter(Context context, ArrayList<CityEntity> cities) {
        super(context);
        this.cities = cities;
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Goes through getItem, so an index such as -1, or one equal to the size, gives null text
        // rather than throwing.
        CityEntity city = getItem(index);
        return city == null ? null : city.name;
    }

    /**
     * Null for an index outside the list.
     */
    public CityEntity getItem(int index) {
        return index >= 0 && index < cities.size() ? cities.get(index) : null;
    }
}
