/*
 * Lists the people in a group-buying detail. Each row shows an avatar, the PickMobile text and a
 * role word: "开团" when IsAdd is "1", otherwise "跟团". The date text is hidden on every row.
 * Inflated rows are reused through a holder kept in each view's tag, and every visible field is
 * set again on each bind.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.GroupDetailItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SpellingDetailPersonAdapter extends BaseAdapter {
    private List<GroupDetailItemEntity> items;
    private Activity activity;

    public SpellingDetailPersonAdapter(List<GroupDetailItemEntity> items, Activity activity) {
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
        // On a fresh view the children are found once and stored in the tag. On a recycled view
        // they come back from the tag.
        SpellingDetailViewHolder viewHolder = null;
        if (null==convertView){
            viewHolder = new SpellingDetailViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.spelling_detail_person_adapter,parent,false);
            viewHolder.lineBg = (PercentLinearLayout)convertView.findViewById(R.id.line_bg);
            viewHolder.telText = (TextView)convertView.findViewById(R.id.tv_tel);
            viewHolder.statusText = (TextView)convertView.findViewById(R.id.tv_zt);
            viewHolder.dataText = (TextView)convertView.findViewById(R.id.tv_data);
            viewHolder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.img_avatr);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (SpellingDetailViewHolder) convertView.getTag();
        }
        // The avatar is loaded on every bind, so a reused row gets the current person's image.
        ImageLoader.loadImage(viewHolder.avatarImage,items.get(position).avatar);
        viewHolder.telText.setText(items.get(position).PickMobile);
        // The date text is hidden on every bind, whatever the item holds.
        viewHolder.dataText.setVisibility(View.GONE);
        // The call is made on IsAdd, so IsAdd must not be null or binding throws a
        // NullPointerException. Any value other than "1", including "", shows "跟团".
        if (items.get(position).IsAdd.equals("1")){
            viewHolder.statusText.setText("开团");
        }else {
            viewHolder.statusText.setText("跟团");
        }
        return convertView;
    }
    /**
     * lineBg is looked up and stored but not used while binding.
     */
    private static class SpellingDetailViewHolder{
       TextView telText ;
       TextView statusText;
       TextView dataText;
       SimpleDraweeView avatarImage;
       PercentLinearLayout lineBg;
    }
}
