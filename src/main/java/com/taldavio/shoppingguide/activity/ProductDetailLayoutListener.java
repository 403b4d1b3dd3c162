package com.taldavio.shoppingguide.activity;

import android.view.ViewTreeObserver;

import com.taldavio.shoppingguide.util.LogUtil;

class ProductDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ProductDetailLayoutListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int location[] = new int[2];
        activity.bottomLayout.getLocationOnScreen(location);
        //location 为int[],坐标保存在索引为0和1的元素中，即 x坐标 location[0]，y坐标location[1]
        LogUtil.log("mmmm", location[0] + "--" + location[1]);//x,y轴的值
        // 0 marks currentY as unset, so a real y of 0 is taken as the start again on every
        // layout.
        if ( 0 == activity.currentY ) {//初始化赋值

            activity.currentY = location[1];

        }
        // Example: y 1500, then 900, gives previousY 1500, currentY 900 and changeHeight -600.
        // changeHeight keeps its last value while y stays put.
        if ( location[1] != activity.currentY ) {//某时刻，y轴的值不等于currentY
            //的时候，保存 previousY为上次的currentY的值，currentY重新赋值
            activity.previousY = activity.currentY;
            activity.currentY = location[1];
            //变化量 为currentY的值减去previousY的值
            activity.changeHeight = activity.currentY - activity.previousY;
        }
        LogUtil.log("wh11", "changeHeight" + activity.changeHeight);
        activity.bottomHeight = activity.getAvailableHeight();
    }

    private final ProductDetailActivity activity;
}
