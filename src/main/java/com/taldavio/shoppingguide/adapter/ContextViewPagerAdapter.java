/*
 * Shows a fixed list of ready-made views as pages in a ViewPager. The key for each page is the
 * view itself: it is added to the pager when its page is created and removed when the page is
 * dropped. The list must therefore keep the same views in the same order while the pager uses it.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ContextViewPagerAdapter extends android.support.v4.view.PagerAdapter {
    private ArrayList<View> views;

    private Context context;

    public ContextViewPagerAdapter(Context context,ArrayList<View> views){
        this.context = context;
        this.views = views;
    }
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This identity check works only because instantiateItem returns the page view itself as
        // the page key.
        return arg0 == arg1;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

}
