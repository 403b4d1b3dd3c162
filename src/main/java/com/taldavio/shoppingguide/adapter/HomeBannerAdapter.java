/*
 * Supplies banner images to a list-style widget, one HomeBannerEntity per position. getView
 * inflates the three-image item layout only when no view is offered for recycling, keeps its image
 * view in a holder stored as the view's tag, and loads the entry's ImgUrl into it.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.HomeBannerEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeBannerAdapter extends BaseAdapter {

    private List<HomeBannerEntity> banners;
    private Context context;

    public HomeBannerAdapter(List<HomeBannerEntity> banners, Context context) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        // A null convertView means nothing to recycle, so a view is inflated and its holder saved
        // as the tag; otherwise the saved holder is reused and findViewById runs only once per
        // view.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_grid_three_item, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.adapter_grid_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // Loaded on every call because a recycled view still shows its previous position's image.
        ImageLoader.loadImage(holder.image,banners.get(position).ImgUrl);
        return convertView;
    }

    private static class ImageHolder {
        SimpleDraweeView image;
    }
}
