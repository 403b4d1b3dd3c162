/*
 * Shows a history of point changes, each row with its time, remark and signed amount. Positive
 * amounts get a plus sign and the userinfo_coupon color; zero and negative amounts keep their
 * plain text and the product_detail_name_color.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.PointEntity;

import java.util.List;

public class PointAdapter extends BaseAdapter {
    private List<PointEntity> points;
    private Activity activity;

    public PointAdapter(List<PointEntity> points, Activity activity) {
        this.points = points;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches the three TextViews so that recycled rows skip inflation and lookup.
        PointViewHolder holder;
        if (convertView == null) {
            holder = new PointViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.point_item, parent, false);
            holder.pointText = (TextView) convertView.findViewById(R.id.tv_point);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        }else {
            holder = (PointViewHolder) convertView.getTag();
        }
        holder.timeText.setText(points.get(position).add_time);
        holder.detailText.setText(points.get(position).remark);
        // Text and color are both set in each branch, so a recycled row never keeps the previous
        // row's styling. For example, 5 becomes "+5", while -3 stays "-3" and 0 shows "0".
        if (points.get(position).value > 0) {
            holder.pointText.setTextColor(activity.getResources().getColor(R.color.userinfo_coupon));
            holder.pointText.setText("+" + points.get(position).value);
        }else {
            holder.pointText.setTextColor(activity.getResources().getColor(R.color.product_detail_name_color));
            // Concatenating with "" turns the number into text; passing a bare int to setText
            // would be read as a string resource id.
            holder.pointText.setText("" + points.get(position).value);
        }
        return convertView;
    }

    private static class PointViewHolder {
        TextView pointText;
        TextView timeText;
        TextView detailText;
    }
}
