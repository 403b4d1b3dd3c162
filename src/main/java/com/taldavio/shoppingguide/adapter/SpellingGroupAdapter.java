/*
 * Shows group-buying products, each row giving the name, an optional short description, the group
 * price, a thumbnail and a discount badge. The discount is worked out from ActivityPrice and
 * salePrice. Each bind attaches two new click listeners that capture the row position. Those
 * listeners read the items and activity fields directly, so these fields stay package-visible, and
 * the list must still hold the same items when a click arrives.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.GroupItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

public class SpellingGroupAdapter extends BaseAdapter {
    /**
     * Package-visible so that OpenSpellingClickListener and SpellingItemClickListener can look up
     * the clicked item's Id and start an activity from it.
     */
    List<GroupItemEntity> items;
    Activity activity;

    public SpellingGroupAdapter(List<GroupItemEntity> items, Activity activity) {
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
    public View getView(final int position, View convertView,ViewGroup parent) {
        SpellingGroupViewHolder viewHolder = null;
        if (null==convertView){
            viewHolder = new SpellingGroupViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_spell_group,parent,false);
            viewHolder.productName = (TextView)convertView.findViewById(R.id.product_name);
            viewHolder.productIntroduce = (TextView)convertView.findViewById(R.id.product_introduce);
            viewHolder.spellingPrice = (TextView)convertView.findViewById(R.id.tv_spelling_price);
            viewHolder.openSpellingButton = (TextView)convertView.findViewById(R.id.tv_open_spelling);
            viewHolder.discountLabel = (TextView)convertView.findViewById(R.id.tv_cicle_discount);
            viewHolder.productImage = (SimpleDraweeView)convertView.findViewById(R.id.product_img);
            viewHolder.lineSalePrice = (PercentLinearLayout)convertView.findViewById(R.id.line_saleprice);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (SpellingGroupViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(items.get(position).ProductName);
        // shortDesc must not be null. An empty description hides the text instead of leaving a
        // blank line.
        if (items.get(position).shortDesc.length()>0){
            viewHolder.productIntroduce.setText(items.get(position).shortDesc);
            viewHolder.productIntroduce.setVisibility(View.VISIBLE);
        }else {
            viewHolder.productIntroduce.setVisibility(View.GONE);
        }
        // ActivityUserNum 3 and ActivityPrice 59 give " 3人团 59元". A price of zero or less clears
        // the text.
        if (items.get(position).ActivityPrice>0){
            viewHolder.spellingPrice.setText(" "+items.get(position).ActivityUserNum+"人团 "+items.get(position).ActivityPrice+"元");
        }else {
            viewHolder.spellingPrice.setText("");
        }
        // With no thumbnail URL the image is not reset, so a recycled row keeps the previous row's
        // picture.
        if (items.get(position).thumbnailsUrll != null && !items.get(position).thumbnailsUrll.equals("")){
            ImageLoader.loadImage(viewHolder.productImage,items.get(position).thumbnailsUrll);
        }

        // Stays 0 when there is no activity price or no sale price, and the badge then reads
        // "0.0折".
        float discount = 0;
        // The single & evaluates both sides, so salePrice.length() runs even when ActivityPrice is
        // not positive, and salePrice must never be null.
        if ((items.get(position).ActivityPrice>0 & items.get(position).salePrice.length()>0)){
            // ActivityPrice 60 and salePrice "80" give 0.75, which becomes "7.5折" below. A
            // salePrice that is not a number makes parseFloat throw. A salePrice of "0" divides by
            // zero and gives infinity, not an exception.
            discount = items.get(position).ActivityPrice/Float.parseFloat(items.get(position).salePrice);
        }
        // The pattern keeps exactly one decimal and at least one integer digit, so 10 × 0.596
        // prints as "6.0".
        DecimalFormat newFormat = new DecimalFormat("#0.0");
        viewHolder.discountLabel.setText(newFormat.format(10*discount)+"折\n"+items.get(position).ActivityUserNum+"人团");
        // A new listener is created on every bind with the current position, so a recycled row
        // opens its current item and not the one it first showed.
        viewHolder.openSpellingButton.setOnClickListener(new OpenSpellingClickListener(this,position));
        viewHolder.lineSalePrice.setOnClickListener(new SpellingItemClickListener(this,position));
        return convertView;
    }
    private static class SpellingGroupViewHolder{
        TextView productName;
        TextView productIntroduce;
        TextView spellingPrice;
        TextView openSpellingButton;
        TextView discountLabel;
        SimpleDraweeView productImage;
        PercentLinearLayout lineSalePrice;
    }
}
