/*
 * Lists delivery addresses with the name, phone and a combined address line. Each row's edit area
 * opens EditAddressClickListener, which reads this adapter's addresses and context. The view
 * holder caches lookups when a row is first inflated, so later binds only reset text and the click
 * listener.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ApiAddressInfoEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

import java.util.ArrayList;

public class SendAddressAdapter extends BaseAdapter {
    ArrayList<ApiAddressInfoEntity> addresses;
    Context context;
    public SendAddressAdapter(ArrayList<ApiAddressInfoEntity> addresses, Context context) {
        this.addresses = addresses;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendAddressViewHolder holder;
        if (convertView == null) {
            holder=new SendAddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_send_address, parent, false);
            // Each view is looked up once, when the row is created. Recycled rows reuse these
            // references through the tag.
            holder.nameView=(TextView)convertView.findViewById(R.id.person_name);
            holder.phoneView=(TextView)convertView.findViewById(R.id.person_phone);
            holder.addressView=(TextView)convertView.findViewById(R.id.address_detail);
            holder.editImage =(ImageView)convertView.findViewById(R.id.img_edit);
            holder.editLayout=(PercentLinearLayout)convertView.findViewById(R.id.line_editaddress);
            convertView.setTag(holder);
        }else {
            holder=(SendAddressViewHolder) convertView.getTag();
        }

        holder.nameView.setText(addresses.get(position).userName);
        holder.phoneView.setText(addresses.get(position).Phone);
        // City, Area and Address are joined with no separator. For example, "A" + "B" + "C"
        // displays as "ABC", and a null part becomes the text "null" through string concatenation.
        holder.addressView.setText(addresses.get(position).City + addresses.get(position).Area + addresses.get(position).Address);
        // The listener is recreated on each bind because it captures this row's position, which
        // changes when rows are recycled.
        holder.editLayout.setOnClickListener(new EditAddressClickListener(this, position));

        return convertView;
    }

    class SendAddressViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        PercentLinearLayout editLayout;
        ImageView editImage;
    }

    /**
     * Declares select and edit callbacks that take a StoreEntity.
     */
    public interface SendAddressActionListener {
        public void onSelect(StoreEntity store);
        public void onEdit(StoreEntity store);

    }
}
