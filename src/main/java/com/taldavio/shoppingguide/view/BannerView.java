/*
 * Builds a looping image carousel: a CustomViewPager filled by BannerPagerAdapter, with a row of
 * dot indicators laid over its bottom edge. setBannerList must be called before initBanner,
 * because initBanner sizes the dots and the adapter from that list. With more than one banner the
 * adapter reports 1,000,000 pages and maps each position to a banner by modulo, so paging looks
 * endless; the page listener uses the same modulo to move the highlighted dot. Auto-scroll runs
 * through BannerHandler, which advances one page and re-posts itself every 3000 ms. Tapping a page
 * opens a product, category or web screen, chosen by the banner's ObjectType.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.SpecifiedCategoryActivity;
import com.taldavio.shoppingguide.activity.WebViewActivity;
import com.taldavio.shoppingguide.model.HomeBannerEntity;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BannerView extends FrameLayout {
    /**
     * Message code used both to post and to remove the auto-scroll tick, so only these messages
     * are cancelled by stopAutoScroll.
     */
    private static final int SCROLL_WHAT = 100;
    /**
     * True while a chain of delayed scroll messages is meant to run; startAutoScroll checks it so
     * that only one chain is ever started.
     */
    private boolean autoScrolling = false;
    /*是否取消自动轮播*/
    private boolean cancleAutoRefresh = true;
    /*记录当前真实轮播的位置*/
    private int realPosition = 0;
    /**
     * Raw pager position, which can be far larger than the list size; the handler advances from it
     * with +1, for example from 7 to 8.
     */
    private int currentPosition = 0;
    /**
     * Pixel height given to every page created by the adapter; it is set in initBanner.
     */
    private int bannerHeight = 0;
    private BannerHandler handler = null;
    private ArrayList<HomeBannerEntity> bannerList;
    private LayoutParams indicatorParams;
    private LinearLayout indicatorLayout;
    private View[] indicatorViews = null;
    private CustomViewPager viewPager;
    public BannerPagerAdapter adapter;
    private Context context;
    public BannerView(Context context) {
        super(context);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setBannerList(ArrayList<HomeBannerEntity> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * A null bannerList makes the size call below throw a NullPointerException. The handler is
     * created here, so startAutoScroll and stopAutoScroll must not run before this method.
     */
    public void initBanner(Context context, int height) {
        handler = new BannerHandler(this);
        this.bannerHeight = height;
        /*主要Banner容器*/
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        viewPager = new CustomViewPager(context);
        viewPager.setLayoutParams(params);
        this.addView(viewPager, params);

        // The indicator strip is 20dp tall and spans the full width; the gravity on the container
        // centres the dots.
        indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 20f));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setLayoutParams(indicatorParams);

        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // There is one 5dp dot per banner with 2dp side margins, and only the first dot starts out
        // selected, matching pager position 0.
        indicatorViews = new View[bannerList.size()];
        LinearLayout.LayoutParams pointparams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 5f), DensityUtil.dp2px(context, 5f));
        pointparams.leftMargin = DensityUtil.dp2px(context, 2f);
        pointparams.rightMargin = DensityUtil.dp2px(context, 2f);
        for (int i = 0; i < indicatorViews.length; i++) {
            indicatorViews[i] = new View(context);
            if (i == 0) {
                /*正在选中显示的效果*/
                indicatorViews[i].setBackgroundResource(R.drawable.circle_point_select_shape);
            } else {
                /*未选中显示的效果*/
                indicatorViews[i].setBackgroundResource(R.drawable.circle_point_normal_shape);
            }
            indicatorViews[i].setLayoutParams(pointparams);
            container.addView(indicatorViews[i]);
        }
        indicatorLayout.addView(container);

        adapter = new BannerPagerAdapter(context, bannerList);
        viewPager.setAdapter(adapter);

        // The touch listener is given this BannerView rather than the pager.
        viewPager.setOnTouchListener(new BannerTouchListener(this));
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 20f));
        ll.gravity = Gravity.BOTTOM;
        // The strip is added after the pager, so it draws on top of it, pinned to the bottom.
        this.addView(indicatorLayout, ll);
    }


    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // For example, with 3 banners, position 7 gives realPosition 1. The same modulo is
            // used in instantiateItem, so the dot and the page always agree.
            realPosition = position % bannerList.size();

            // Only the neighbours of the new dot are reset, wrapping around at both ends. This
            // clears the old dot after any one-step move: at index 0 the last dot and dot 1 are
            // reset.
            if (realPosition == 0) {
                if (indicatorViews.length - 1 > 0)
                    indicatorViews[indicatorViews.length - 1].setBackgroundResource(R.drawable.circle_point_normal_shape);
                if ((realPosition + 1) < indicatorViews.length)
                    indicatorViews[realPosition + 1].setBackgroundResource(R.drawable.circle_point_normal_shape);
            } else if (realPosition == indicatorViews.length - 1) {
                // With a single banner, index 0 is itself the selected dot, so it is not reset.
                if (indicatorViews.length != 1)
                    indicatorViews[0].setBackgroundResource(R.drawable.circle_point_normal_shape);
                if ((realPosition - 1) > 0)
                    indicatorViews[realPosition - 1].setBackgroundResource(R.drawable.circle_point_normal_shape);
            } else {
                // In the middle of the row both neighbours exist, so no bounds checks are needed.
                indicatorViews[realPosition - 1].setBackgroundResource(R.drawable.circle_point_normal_shape);
                indicatorViews[realPosition + 1].setBackgroundResource(R.drawable.circle_point_normal_shape);
            }
            // The new dot is set last, so it stays selected even if it was one of the dots reset
            // above.
            indicatorViews[realPosition].setBackgroundResource(R.drawable.circle_point_select_shape);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Puts a DurationScroller using scrollTime into ViewPager's declared field "mScroller" on this pager.
     * Any exception is caught and only printed. That includes calling this before initBanner, and
     * the pager then keeps its own paging behaviour.
     */
    public void setScrollTime(int scrollTime) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new DecelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setDuration(scrollTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one image page per position and also handles clicks on those pages.
     */
    private class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
        Context context;
        /**
         * Overwritten by each instantiateItem call, so it only ever refers to the most recently
         * created page.
         */
        private SimpleDraweeView imageView;
        private int dataIndex = 0;
        ArrayList<HomeBannerEntity> bannerList;

        public BannerPagerAdapter(Context context, ArrayList<HomeBannerEntity> bannerList) {
            this.bannerList = bannerList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // With 0 or 1 banner the real size is returned, so a single banner cannot be swiped
            // round in a loop.
            if (bannerList.size() > 1) {
                return 1000000;
            }
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            imageView = new SimpleDraweeView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Guards the modulo below, which would divide by zero on an empty list.
            if (bannerList.size() != 0) {
                // The tag stores the banner index, not the pager position, so onClick can index
                // bannerList directly.
                dataIndex = position % bannerList.size();
                // The same mipmap image is shown while loading and when the load fails.
                GenericDraweeHierarchy pageHierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setFailureImage(android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.adapter_home_list_item1))
                        .setPlaceholderImage(android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.adapter_home_list_item1))
                        .build();
                ImageLoader.loadImageWithHierarchy(imageView, bannerList.get(dataIndex).ImgUrl, pageHierarchy);
                imageView.setOnClickListener(this);
                imageView.setTag(dataIndex);
            }
            // The page is added to the container and also returned as its own key, which
            // isViewFromObject relies on.
            container.addView(imageView, params);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void onClick(View v) {
            // The tag is always a banner index below the list size, because instantiateItem set it
            // from the modulo.
            int position = (int) v.getTag();
            // ObjectType picks the screen: 1 passes ProductId and productName, 2 passes title and
            // id, and 3 passes title and url. Any other type does nothing.
            switch (bannerList.get(position).ObjectType) {
                case 1://商品
                    Intent i = new Intent(BannerView.this.context, ProductDetailActivity.class);
                    i.putExtra("ProductId", bannerList.get(position).ObjectId);
                    i.putExtra("productName", bannerList.get(position).Name);
                    BannerView.this.context.startActivity(i);
                    break;
                case 2://二级品类
                    Intent intent = new Intent(BannerView.this.context, SpecifiedCategoryActivity.class);
                    intent.putExtra("title", bannerList.get(position).Name);
                    intent.putExtra("id", bannerList.get(position).ObjectId);
                    BannerView.this.context.startActivity(intent);
                    break;
                case 3://一个地址
                    // An empty Url makes the tap do nothing.
                    if (!OpenIdUtil.isEmpty((CharSequence) bannerList.get(position).Url)) {
                        Intent webIntent = new Intent(BannerView.this.context, WebViewActivity.class);
                        webIntent.putExtra("title", bannerList.get(position).Name);
                        webIntent.putExtra("url", bannerList.get(position).Url);
                        BannerView.this.context.startActivity(webIntent);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A static class holding only a WeakReference lets the banner be garbage-collected while
     * delayed messages are still queued. Once the banner is gone, those messages are dropped.
     */
    private static class BannerHandler extends Handler {
        private WeakReference<BannerView> bannerRef = null;

        public BannerHandler(BannerView view) {
            bannerRef = new WeakReference<BannerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerView banner = bannerRef.get();
            if (banner == null) {
                return;
            }

            if (msg.what == SCROLL_WHAT) {
                // Each tick posts the next one only when both checks pass, so clearing either flag
                // ends the chain after the current tick.
                if (!banner.cancleAutoRefresh && banner.autoScrolling) {
                    banner.viewPager.setCurrentItem(banner.currentPosition + 1);
                    banner.handler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
                }
            }
        }
    }

    /**
     * 是否取消了自动轮播
     */
    public boolean isCancelAutoRefresh() {
        return cancleAutoRefresh;
    }

    /**
     * The argument is stored as the cancel flag itself: true stops advancing. The field starts as
     * true, so ticks do nothing until false is passed here.
     */
    public void setCancleAutoRefresh(boolean auto) {
        this.cancleAutoRefresh = auto;
    }


    /**********************************************************************自动轮播**************************************************************************/
    public void startAutoScroll() {
        // removeMessages drops any tick left over from an earlier run before the new 3000 ms delay
        // is queued.
        if (!autoScrolling) {
            autoScrolling = true;
            handler.removeMessages(SCROLL_WHAT);
            handler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
        }
    }

    /**
     * Clears the flag as well as the pending tick, so a later startAutoScroll can begin a fresh
     * chain.
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(SCROLL_WHAT);
    }
}
