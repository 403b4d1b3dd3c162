/*
 * Shows group-buy orders, one row per SpellGroupListDetailEntity, with product name, group size,
 * price per spec, group status and a paid or unpaid icon. getView reuses recycled rows through a
 * holder kept in the view tag. Each row gets two listeners: one opens the group detail, and the
 * other opens the order detail for a successful group. Both listeners look the group up by index
 * when tapped.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.SpellGroupListDetailEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SpellGroupAdapter extends BaseAdapter {

    /**
     * Package-visible so the two click listeners can read the group at their index; the list is
     * held by reference.
     */
    List<SpellGroupListDetailEntity> groups;
    Activity activity;

    public SpellGroupAdapter(List<SpellGroupListDetailEntity> groups, Activity activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SpellGroupHolder holder = null;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder, so
        // each field below is set again for every position.
        if(view == null){
            holder = new SpellGroupHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_group_order_list,
                    viewGroup,false);
            holder.groupNameView = (TextView) view.findViewById(R.id.group_name);
            holder.personNumView = (TextView) view.findViewById(R.id.tv_personNum);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.statusView = (TextView) view.findViewById(R.id.tv_zt);
            holder.payStatusIcon = (ImageView) view.findViewById(R.id.img_zt);
            holder.logoView = (SimpleDraweeView) view.findViewById(R.id.draweeview_logo);
            holder.groupDetailView = (TextView) view.findViewById(R.id.tv_groupdetail);
            holder.orderDetailView = (TextView) view.findViewById(R.id.tv_orderdetail);
            view.setTag(holder);
        }else{
            holder = (SpellGroupHolder) view.getTag();
        }
        holder.groupNameView.setText(groups.get(position).productName);
        holder.personNumView.setText(groups.get(position).ActivityUserNum + "人团");
        // Built as yuan sign, price, slash and spec; for price 9.9 and spec 500g the text is
        // ￥9.9/500g.
        holder.priceView.setText("￥" + groups.get(position).ActivityPrice + "/" + groups.get(position).Specifications);
        // Only status 3 shows the order detail link. An unlisted status keeps the label text and
        // link visibility left by the recycled row.
        switch (groups.get(position).status){
            case 1:
                holder.statusView.setText("待开团");
                holder.orderDetailView.setVisibility(View.GONE);
                break;
            case 2:
                holder.statusView.setText("拼团进行中");
                holder.orderDetailView.setVisibility(View.GONE);
                break;
            case 3:
                holder.statusView.setText("拼团成功");
                holder.orderDetailView.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.statusView.setText("拼团失败");
                holder.orderDetailView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Any IsPay other than 1 shows the waiting-for-payment icon.
        if(groups.get(position).IsPay == 1){
            holder.payStatusIcon.setImageResource(R.mipmap.group_ispay);
        }else{
            holder.payStatusIcon.setImageResource(R.mipmap.group_waitpay);
        }

        ImageLoader.loadImage(holder.logoView,groups.get(position).thumbnailsUrll);
        // New listeners are set on every bind, so a recycled row always points at its current
        // position. The order detail listener is set even while that view is hidden.
        holder.groupDetailView.setOnClickListener(new SpellGroupDetailClickListener(this,position));
        holder.orderDetailView.setOnClickListener(new SpellGroupOrderDetailClickListener(this,position));
        return view;
    }

    public final static class SpellGroupHolder {
        SimpleDraweeView logoView;
        TextView groupNameView;
        TextView personNumView;
        TextView priceView;
        ImageView payStatusIcon;
        TextView statusView;
        TextView groupDetailView;
        TextView orderDetailView;
    }
}
