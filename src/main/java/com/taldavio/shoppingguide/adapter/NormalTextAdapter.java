/*
 * Binds titled entries into item_popupwindow_list rows and colors each title by whether its entry
 * is selected; the item list and context live in fields inherited from BaseListAdapter.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.NormalTextEntity;

import java.util.ArrayList;

public class NormalTextAdapter extends BaseListAdapter<NormalTextEntity>{

    private LayoutInflater inflater;

    public NormalTextAdapter(ArrayList<NormalTextEntity> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalTextViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its TextView is cached in
        // the tag so reuse skips findViewById.
        if (convertView == null) {
            holder = new NormalTextViewHolder();
            convertView = inflater.inflate(R.layout.item_popupwindow_list,parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }else {
            holder = (NormalTextViewHolder) convertView.getTag();
        }
        NormalTextEntity entity = items.get(position);
        holder.titleText.setText(entity.title);
        // Only isSelected equal to 1 gets title_bg_color; every other value, including 0, gets
        // home_group_good_color. Setting the color in both branches also resets a recycled row
        // that was selected before.
        if (entity.isSelected == 1) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.title_bg_color));
        }else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.home_group_good_color));
        }
        return convertView;
    }

    private static class NormalTextViewHolder{
        TextView titleText;
    }


}
