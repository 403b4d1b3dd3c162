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
        // 0 marks reservedA as unset, so a real y of 0 is taken as the start again on every
        // layout.
        if ( 0 == activity.reservedA ) {//初始化赋值

            activity.reservedA = location[1];

        }
        // Example: y 1500, then 900, gives reservedB 1500, reservedA 900 and reservedC -600.
        // reservedC keeps its last value while y stays put.
        if ( location[1] != activity.reservedA ) {//某时刻，y轴的值不等于reservedA
            //的时候，保存 reservedB为上次的reservedA的值，reservedA重新赋值
            activity.reservedB = activity.reservedA;
            activity.reservedA = location[1];
            //变化量 为reservedA的值减去reservedB的值
            activity.reservedC = activity.reservedA - activity.reservedB;
        }
        LogUtil.log("wh11", "changeHeight" + activity.reservedC);
        activity.bottomHeight = activity.getAvailableHeight();
    }

    private final ProductDetailActivity activity;
}
