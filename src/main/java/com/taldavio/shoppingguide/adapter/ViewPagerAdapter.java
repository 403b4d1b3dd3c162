/*
 * Pages through a fixed list of views in a ViewPager, using each view itself as its page key. A
 * view is added to the container when its page is created and removed when the page is dropped.
 * The list must keep its order while the pager is showing it.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
    List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts at child index 0. The page's position is identified through the returned view,
        // which isViewFromObject matches by identity.
        container.addView(views.get(position), 0);
        return views.get(position);
    }
}
