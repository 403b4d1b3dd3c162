/*
 * Lists group members, each row showing an avatar loaded through ImageLoader and a user name. The
 * rows come from a list of GroupDetailItemEntity, and inflated row views are reused through a
 * holder kept in each view's tag.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.GroupDetailItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupPersonAdapter extends BaseAdapter {
    private List<GroupDetailItemEntity> items;
    private Context context;

    public GroupPersonAdapter(List<GroupDetailItemEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position boxed as an Integer, not the entity, so a caller of getItem
        // gets the index back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when there is none to reuse. Otherwise the holder saved in
        // its tag gives the child views without searching the layout again.
        GroupPersonViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new GroupPersonViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_person,parent,false);
            viewHolder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.order_form_goods_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GroupPersonViewHolder) convertView.getTag();
        }
        // Both the avatar and the name are set on every bind, so a recycled row is fully
        // overwritten with the current member's data.
        ImageLoader.loadImage(viewHolder.avatarImage,items.get(position).avatar);
        viewHolder.nameText.setText(items.get(position).userName);
        return convertView;
    }
    private static class GroupPersonViewHolder{
        SimpleDraweeView avatarImage;
        TextView nameText;
    }
}
