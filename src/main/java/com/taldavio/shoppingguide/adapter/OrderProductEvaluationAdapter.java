/*
 * Lists an order's products on the evaluation screen with thumbnail, title, catalog name, price
 * per unit and a labelled quantity. The price text is built in code rather than from a resource.
 * The whole list can be swapped through setItems, which also refreshes the view.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ProductItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderProductEvaluationAdapter extends BaseAdapter {
    private List<ProductItemEntity> items;
    private Activity activity;

    public OrderProductEvaluationAdapter(List<ProductItemEntity> items, Activity activity) {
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
        OrderProductEvaluationViewHolder holder;
        if (convertView == null) {
            holder = new OrderProductEvaluationViewHolder();
            // The owning Activity serves as the inflation context for order_product_evalution
            // rows.
            convertView = LayoutInflater.from(activity).inflate(R.layout.order_product_evalution, parent, false);
            holder.productName = (TextView) convertView.findViewById(R.id.order_form_goods_product_name);
            holder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.order_form_goods_image);
            holder.introduce = (TextView) convertView.findViewById(R.id.order_form_goods_introduce);
            holder.price = (TextView) convertView.findViewById(R.id.order_form_goods_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            convertView.setTag(holder);
        }else {
            holder = (OrderProductEvaluationViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row shows nothing from the product
        // it held before.
        ProductItemEntity entity = items.get(position);
        ImageLoader.loadImage(holder.productImage, entity.thumbnailsUrll);
        holder.productName.setText(entity.goods_title);
        holder.introduce.setText(entity.CatalogName);
        // The price reads "￥", the price, a slash and the unit, so a price of 12.5 with unit "kg"
        // shows "￥12.5/kg".
        holder.price.setText("￥" + entity.goods_price + "/" + entity.unit);
        // The quantity gets the "数量：" label in front, so a quantity of 2 reads "数量：2".
        holder.quantity.setText("数量：" + entity.quantity);
        return convertView;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so the ListView reads getCount
     * again and rebinds its visible rows. Elements are read as ProductItemEntity in getView.
     */
    public void setItems(List orderItems) {
        this.items = orderItems;
        notifyDataSetChanged();
    }

    private static class OrderProductEvaluationViewHolder {
        TextView productName;
        SimpleDraweeView productImage;
        TextView introduce;
        TextView price;
        TextView quantity;
    }
}
