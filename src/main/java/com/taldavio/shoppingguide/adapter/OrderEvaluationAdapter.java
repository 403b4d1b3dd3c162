/*
 * Feeds a ListView with one row per order evaluation, showing its rating, evaluation text and
 * product name. The list given to the constructor is stored and read on every call, so getCount
 * follows its current size. A caller that changes it must still call notifyDataSetChanged for the
 * view to rebind.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.OrderDetailEvalutoinItemEntity;

import java.util.List;

public class OrderEvaluationAdapter extends BaseAdapter {
    private List<OrderDetailEvalutoinItemEntity> evaluations;
    private Context context;

    public OrderEvaluationAdapter(List<OrderDetailEvalutoinItemEntity> evaluations, Context context) {
        this.evaluations = evaluations;
        this.context = context;
    }

    @Override
    public int getCount() {
        return evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id is not tied to one evaluation if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderEvaluationViewHolder holder;
        // Inflation and the three findViewById lookups happen once per row view; recycled rows
        // take the holder back from their tag.
        if (convertView == null) {
            holder = new OrderEvaluationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.product_evalution_item, parent,false);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
            holder.evaluationText = (TextView) convertView.findViewById(R.id.tv_evalution);
            holder.productNameText = (TextView) convertView.findViewById(R.id.tv_productName);
            convertView.setTag(holder);
        }else {
            holder = (OrderEvaluationViewHolder) convertView.getTag();
        }
        // level goes to RatingBar.setRating, while the Context field supplies the evaluation text
        // shown below it.
        holder.ratingBar.setRating(evaluations.get(position).level);
        holder.evaluationText.setText(evaluations.get(position).Context);
        holder.productNameText.setText(evaluations.get(position).productName);
        return convertView;
    }

    private static class OrderEvaluationViewHolder {
        RatingBar ratingBar;
        TextView evaluationText;
        TextView productNameText;
    }
}
