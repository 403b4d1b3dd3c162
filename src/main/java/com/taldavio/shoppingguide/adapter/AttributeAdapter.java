/*
 * Shows a list of attribute name and value pairs, one row per AttributeEntity in the given list.
 * getView inflates item_attr_layout only when no recycled row is supplied. It keeps the two
 * TextViews in a holder stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.AttributeEntity;

import java.util.List;

public class AttributeAdapter extends BaseAdapter {
    private List<AttributeEntity> attributes;
    private Activity activity;
    public AttributeAdapter(List<AttributeEntity> attributes, Activity activity) {
        this.attributes = attributes;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list is held by reference and read live, so the caller must notify the adapter after
        // changing it.
        return attributes.size();
    }

    @Override
    public Object getItem(int i) {
        return attributes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AttributeHolder holder = null;
        if(view == null) {
            holder = new AttributeHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_attr_layout,viewGroup,false);
            holder.nameView = (TextView) view.findViewById(R.id.attr_name);
            holder.valueView = (TextView) view.findViewById(R.id.attr_value);
            // The else branch casts this tag back, so any row passed in must come from this
            // adapter.
            view.setTag(holder);
        }else {
            holder = (AttributeHolder) view.getTag();
        }

        holder.nameView.setText(attributes.get(i).paName);
        holder.valueView.setText(attributes.get(i).paValue);
        return view;
    }

    private static class AttributeHolder {
        TextView nameView;
        TextView valueView;
    }
}
