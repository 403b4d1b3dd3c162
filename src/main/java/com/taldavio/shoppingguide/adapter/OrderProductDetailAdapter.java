/*
 * Shows the products of an order, one row each with thumbnail, title, catalog name, formatted
 * price and quantity. Data comes from a list of ProductItemEntity that is stored as given. Rows
 * are recycled through a holder kept in the view's tag, so each bind only rewrites the five child
 * views.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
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

public class OrderProductDetailAdapter extends BaseAdapter {
    private List<ProductItemEntity> items;
    private Context context;

    public OrderProductDetailAdapter(List<ProductItemEntity> items, Context context) {
        this.items = items;
        this.context = context;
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
        // Row ids are plain positions, not product ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderProductDetailViewHolder holder;
        // Only a fresh row is inflated from order_product_detail and has its children looked up; a
        // recycled one reuses the cached holder.
        if (convertView == null) {
            holder = new OrderProductDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_product_detail, parent, false);
            holder.productName = (TextView) convertView.findViewById(R.id.order_form_goods_product_name);
            holder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.order_form_goods_image);
            holder.introduce = (TextView) convertView.findViewById(R.id.order_form_goods_introduce);
            holder.price = (TextView) convertView.findViewById(R.id.order_form_goods_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            convertView.setTag(holder);
        }else {
            holder = (OrderProductDetailViewHolder) convertView.getTag();
        }
        ProductItemEntity entity = items.get(position);
        // The thumbnail comes from the entity's thumbnailsUrll field as spelled there, and is
        // loaded on every bind, recycled rows included.
        ImageLoader.loadImage(holder.productImage, entity.thumbnailsUrll);
        holder.productName.setText(entity.goods_title);
        holder.introduce.setText(entity.CatalogName);
        // text_price is a format string resource filled with goods_price, so the price layout is
        // defined in resources rather than in code.
        holder.price.setText(context.getString(R.string.text_price, entity.goods_price));
        // Quantity is shown with an x prefix: a quantity of 3 reads "x3".
        holder.quantity.setText("x" + entity.quantity);
        return convertView;
    }

    private static class OrderProductDetailViewHolder {
        TextView productName;
        SimpleDraweeView productImage;
        TextView introduce;
        TextView price;
        TextView quantity;
    }
}
