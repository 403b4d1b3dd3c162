/*
 * Shows product reviews with a star bar, reviewer name, date, text and avatar, masking the name
 * before display. Names that OpenIdUtil recognises as phone numbers keep their first three and
 * last three characters around "**". Other names longer than four characters keep only their first
 * and last character. Shorter names appear unchanged.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ProductEvaluationItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.view.RatingBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ProductEvaluationAdapter extends BaseAdapter {
    private ArrayList<ProductEvaluationItemEntity> evaluations;
    private Context context;


    public ProductEvaluationAdapter(ArrayList<ProductEvaluationItemEntity> evaluations, Context context) {
        this.evaluations = evaluations;
        // The list size is logged under the tag "tester"; because evaluations.size() is called
        // here, the constructor needs a non-null list.
        LogUtil.log("tester", "list.size()" + evaluations.size());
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductEvaluationViewHolder holder;
        if (convertView == null) {
            // Only a new row is inflated from adapter_product_evaluation_list_new; recycled rows
            // get their holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_product_evaluation_list_new, parent,false);
            holder = new ProductEvaluationViewHolder();
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
            holder.userNameText = (TextView) convertView.findViewById(R.id.evaluation_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.evaluation_date);
            holder.contentText = (TextView) convertView.findViewById(R.id.evaluation_context);
            holder.contentHeadText = (TextView) convertView.findViewById(R.id.evaluation_context_head);
            holder.scoreText = (TextView) convertView.findViewById(R.id.pingfen);
            holder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.user_head_image);
            // Fake bold is set on the paint once, when the row is built. The heading and score
            // text keep it through recycling because no bind resets it.
            holder.contentHeadText.getPaint().setFakeBoldText(true);
            holder.scoreText.getPaint().setFakeBoldText(true);

            convertView.setTag(holder);
        } else {
            holder = (ProductEvaluationViewHolder) convertView.getTag();
        }
        ProductEvaluationItemEntity entity = evaluations.get(position);
        // Mask the middle part of the user name before showing it
        if (!OpenIdUtil.isPhoneNumber(entity.userName)) {
            // A name longer than four characters becomes its first character, "**" and its last
            // character: "abcdef" shows as "a**f". A name of exactly four characters takes the
            // else branch and shows whole.
            if (entity.userName.length() > 4) {
                holder.userNameText.setText(entity.userName.substring(0, 1) + "**" + entity.userName.substring(entity.userName.length() - 1, 0 + entity.userName.length()));
            } else {
                holder.userNameText.setText(entity.userName);
            }
        } else {
            // Phone-number names keep characters 0 to 2 and the last three: an eleven-character
            // value shows three characters, "**" and three characters, hiding the middle five.
            holder.userNameText.setText(entity.userName.substring(0, 3) + "**" + entity.userName.substring(entity.userName.length() - 3, 0 + entity.userName.length()));

        }

        // The custom RatingBar view takes the level through setStar rather than the platform
        // setRating.
        holder.ratingBar.setStar(entity.level);
        holder.dateText.setText(entity.addTime);
        holder.contentText.setText(entity.Context);
        // The avatar is loaded on every bind, so recycled rows are given the current reviewer's
        // image.
        ImageLoader.loadImage(holder.avatarImage, entity.avatar);

        return convertView;
    }

    private static class ProductEvaluationViewHolder {
        RatingBar ratingBar;
        TextView userNameText;
        TextView dateText;
        TextView contentText;
        TextView contentHeadText;
        TextView scoreText;
        SimpleDraweeView avatarImage;
    }

}
