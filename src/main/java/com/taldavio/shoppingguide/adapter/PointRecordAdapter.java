/*
 * Shows a history of point records. Each row has the time, the value and the remark followed by a
 * result word. The status field chooses between two styles: status above zero uses the
 * userinfo_coupon colour, a "+" sign and "成功", and any other status uses a different colour, no
 * sign and "失败". Row views are reused through a holder in their tag.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.REChargeEntity;

import java.util.List;

public class PointRecordAdapter extends BaseAdapter {
    private List<REChargeEntity> items;
    private Activity activity;

    public PointRecordAdapter(List<REChargeEntity> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointRecordViewHolder viewHolder = null;
        if (null==convertView){
            viewHolder = new PointRecordViewHolder();
            // Inflates with the parent but without attaching, so the list attaches the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.point_item,parent,false);

            viewHolder.pointText =(TextView) convertView.findViewById(R.id.tv_point);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.detailText = (TextView)convertView.findViewById(R.id.tv_detail);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (PointRecordViewHolder) convertView.getTag();
        }
        viewHolder.timeText.setText(items.get(position).add_time);
        // Zero and negative status values both take the second branch. Text and colour are set in
        // both branches, so a recycled row never keeps the previous row's style.
        if (items.get(position).status>0){
            viewHolder.pointText.setTextColor(activity.getResources().getColor(R.color.userinfo_coupon));
            // Status 1 with value 20 gives the text "+20".
            viewHolder.pointText.setText("+"+items.get(position).value);
            viewHolder.detailText.setText(items.get(position).remark+"成功");
        }else {
            viewHolder.pointText.setTextColor(activity.getResources().getColor(R.color.product_detail_name_color));
            // Joining with an empty string turns the value into text. No sign is added, so any
            // sign shown comes from the value itself.
            viewHolder.pointText.setText(""+items.get(position).value);
            viewHolder.detailText.setText(items.get(position).remark+"失败");
        }


        return convertView;
    }

    private static class PointRecordViewHolder{
        TextView pointText ;
        TextView timeText;
        TextView detailText;
    }
}
