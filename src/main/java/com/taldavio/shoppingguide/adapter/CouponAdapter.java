/*
 * Binds coupon entities to rows in a list, reusing inflated row views through a holder stored in
 * each view's tag. Each bind sets the coupon's text first, then styles the row. The style comes
 * from two things: whether the coupon is still usable (IsExpileDate 1 and hasLingQu 0) and its
 * typeId. Type 1 hides the price and shows a circle image, and type 2 shows the price. A check
 * mark follows isSelect.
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
import com.taldavio.shoppingguide.model.CouponItemEntity;
import com.taldavio.shoppingguide.view.PercentRelativeLayout;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<CouponItemEntity> coupons;

    private Context context;

    public CouponAdapter(List<CouponItemEntity> coupons,Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The first time a row is drawn, its child views are looked up once and kept in the tag.
        // Later binds of a recycled view read them back instead of searching the layout again.
        CouponViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new CouponViewHolder();
            convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_couponsall,parent,false);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.conditionsText = (TextView) convertView.findViewById(R.id.tv_coupons_conditions);
            viewHolder.validityText = (TextView) convertView.findViewById(R.id.coupons_time);
            viewHolder.useMethodText = (TextView) convertView.findViewById(R.id.coupons_use_method);
            viewHolder.leftBg = (PercentRelativeLayout) convertView.findViewById(R.id.couppons_left_bg);
            viewHolder.rightBg = (PercentRelativeLayout) convertView.findViewById(R.id.couppons_right_bg);
            viewHolder.circleBg = (ImageView) convertView.findViewById(R.id.use_circle_bg);
            viewHolder.priceLeftText = (TextView) convertView.findViewById(R.id.price_left);
            viewHolder.priceRightText = (TextView) convertView.findViewById(R.id.price_right);
            viewHolder.smText = (TextView) convertView.findViewById(R.id.coupons_sm);
            viewHolder.useMethodLabel = (TextView) convertView.findViewById(R.id.use_method);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        // Text is set before the state branches, because the expired or used branch below
        // overwrites conditionsText with a status word.
        viewHolder.priceText.setText(coupons.get(position).Price);
        // Builds the minimum-spend line from consumeMoney, for example "单笔订单满100元使用" when
        // consumeMoney is 100.
        viewHolder.conditionsText.setText("单笔订单满"+coupons.get(position).consumeMoney+"元使用");
        viewHolder.validityText.setText("有效期至："+coupons.get(position).ExpileDate);
        viewHolder.smText.setText(coupons.get(position).TickName);
        // A coupon counts as usable only when IsExpileDate is 1 and hasLingQu is 0. Any other pair
        // of values goes to the used or expired styling below.
        if (coupons.get(position).IsExpileDate == 1 && coupons.get(position).hasLingQu == 0){
            // Type 1 shows the circle image and hides the three price texts. Rows whose typeId is
            // neither 1 nor 2 get no background, visibility or colour change here, so a recycled
            // view keeps whatever its previous row set.
            if (coupons.get(position).typeId == 1){
                viewHolder.circleBg.setVisibility(View.VISIBLE);
                viewHolder.leftBg.setBackgroundResource(R.mipmap.coupon_left_use_bg_pro);
                viewHolder.rightBg.setBackgroundResource(R.mipmap.coupon_right_use_bg_pro);
                viewHolder.priceLeftText.setVisibility(View.GONE);
                viewHolder.priceRightText.setVisibility(View.GONE);
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.conditionsText.setTextColor(context.getResources().getColor(R.color.coupon_pro));
                viewHolder.smText.setTextColor(context.getResources().getColor(R.color.coupon_pro));
                viewHolder.validityText.setTextColor(context.getResources().getColor(R.color.coupon_pro));
            }
            // Type 2 makes the price texts visible again and colours them white. A recycled row
            // that last showed a type 1 coupon is restored here.
            if (coupons.get(position).typeId == 2){
                viewHolder.circleBg.setVisibility(View.GONE);
                viewHolder.leftBg.setBackgroundResource(R.mipmap.coupon_left_use_bg);
                viewHolder.rightBg.setBackgroundResource(R.mipmap.coupon_right_use_bg);
                viewHolder.priceLeftText.setVisibility(View.VISIBLE);
                viewHolder.priceRightText.setVisibility(View.VISIBLE);
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.priceLeftText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.priceRightText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.conditionsText.setTextColor(context.getResources().getColor(R.color.coupons_use_method));
                viewHolder.smText.setTextColor(context.getResources().getColor(R.color.coupons_detail));
                viewHolder.validityText.setTextColor(context.getResources().getColor(R.color.coupons_detail));
            }
        }else {
            // If both tests hold, the second one runs last, so "已使用" wins over "已过期". If neither
            // holds, for example IsExpileDate is 2 with hasLingQu 0, the minimum-spend text from
            // above stays.
            if (coupons.get(position).IsExpileDate == 0){
                viewHolder.conditionsText.setText("已过期");
            }
            if (coupons.get(position).hasLingQu == 1){
                viewHolder.conditionsText.setText("已使用");
            }
            // The greyed backgrounds and colours apply to every non-usable coupon. The typeId
            // blocks below then adjust visibility and, for type 1, colours.
            viewHolder.leftBg.setBackgroundResource(R.mipmap.coupon_left_used_bg);
            viewHolder.rightBg.setBackgroundResource(R.mipmap.coupon_right_used_bg);
            viewHolder.conditionsText.setTextColor(context.getResources().getColor(R.color.coupons_orver_data));
            viewHolder.smText.setTextColor(context.getResources().getColor(R.color.coupons_orver_data));
            viewHolder.validityText.setTextColor(context.getResources().getColor(R.color.coupons_orver_data));
            // For type 1 this sets the three text colours again, to coupon_pro, replacing the
            // coupons_orver_data colours set just above.
            if (coupons.get(position).typeId == 1){
                viewHolder.circleBg.setVisibility(View.VISIBLE);
                viewHolder.priceLeftText.setVisibility(View.GONE);
                viewHolder.priceRightText.setVisibility(View.GONE);
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.conditionsText.setTextColor(context.getResources().getColor(R.color.coupon_pro));
                viewHolder.smText.setTextColor(context.getResources().getColor(R.color.coupon_pro));
                viewHolder.validityText.setTextColor(context.getResources().getColor(R.color.coupon_pro));
            }
            // Type 2 keeps the price visible but greys it, unlike the white price of a usable
            // coupon.
            if (coupons.get(position).typeId == 2){
                viewHolder.circleBg.setVisibility(View.GONE);
                viewHolder.priceLeftText.setVisibility(View.VISIBLE);
                viewHolder.priceRightText.setVisibility(View.VISIBLE);
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.priceLeftText.setTextColor(context.getResources().getColor(R.color.coupons_orver_data));
                viewHolder.priceRightText.setTextColor(context.getResources().getColor(R.color.coupons_orver_data));
                viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.coupons_orver_data));
            }
        }
        // This visibility is set on every bind, so a recycled row never shows another row's check
        // mark.
        if (coupons.get(position).isSelect == 1){
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row. useMethodText and useMethodLabel are filled in
     * but not written during binding.
     */
    private static class CouponViewHolder{
        TextView priceText ;
        TextView conditionsText ;
        TextView validityText ;
        TextView useMethodText ;
        TextView priceLeftText ;
        TextView priceRightText ;
        TextView smText ;
        PercentRelativeLayout leftBg;
        PercentRelativeLayout rightBg;
        ImageView circleBg;
        ImageView checkImage;
        TextView useMethodLabel;
    }
}
