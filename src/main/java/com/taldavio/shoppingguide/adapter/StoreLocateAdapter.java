/*
 * Lists pickup stores with the name, address, a labelled pickup time and a distance string.
 * getView recycles rows through a tagged holder, then reads the StoreEntity at that position and
 * writes four fields into the row's text views.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.StoreEntity;

import java.util.ArrayList;

public class StoreLocateAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StoreEntity> stores;
    public StoreLocateAdapter(ArrayList<StoreEntity> stores, Context context) {
        this.stores = stores;
        this.context = context;
    }
    @Override
    public int getCount() {
        return stores.size();
    }
    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder holder;
        if (convertView == null) {
            holder=new StoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_locate_address, parent, false);
            // The holder is tagged while its fields are still empty; the lookups below fill them
            // in.
            convertView.setTag(holder);
        }else {
            holder=(StoreViewHolder) convertView.getTag();
        }
        final StoreEntity store = stores.get(position);
        // These lookups run on every call, for new and recycled rows alike, so the holder's fields
        // are reassigned each time.
        holder.nameView =(TextView)convertView.findViewById(R.id.store_name);
        holder.addressView =(TextView)convertView.findViewById(R.id.store_address);
        holder.timeView =(TextView)convertView.findViewById(R.id.store_address_time);
        holder.distanceView =(TextView)convertView.findViewById(R.id.store_address_distance);

        holder.nameView.setText(store.Fendianname);
        holder.addressView.setText(store.addr);
        // Prefixes the pickup time with a fixed label; a null time is shown as the text "null".
        holder.timeView.setText("自提时间:"+store.pick_up_time);
        // The distance is shown exactly as stored, with no formatting or unit added here.
        holder.distanceView.setText(store.pickJuli);

        return convertView;
    }

    class StoreViewHolder {
        public TextView nameView;
        public TextView addressView;
        public TextView timeView;
        public TextView distanceView;

    }

    public interface StoreActionListener {
        public void onSelect(StoreEntity store);
        public void onDetail(StoreEntity store);
    }
}
