package com.taldavio.shoppingguide.activity;

import android.view.ViewTreeObserver;

import com.taldavio.shoppingguide.util.LogUtil;

class ProductListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ProductListLayoutListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int location[] = new int[2];
        activity.listView.getLocationOnScreen(location);
        //location 为int[],坐标保存在索引为0和1的元素中，即 x坐标 location[0]，y坐标location[1]
        LogUtil.log("mmmm", location[0] + "--" + location[1]);//x,y轴的值
        // 0 marks currentY as unset, so a real y of 0 is taken as the start again.
        if ( 0 == activity.currentY ) {//初始化赋值

            activity.currentY = location[1];

        }
        if ( location[1] != activity.currentY ) {//某时刻，y轴的值不等于currentY
            //的时候，保存 previousY为上次的currentY的值，currentY重新赋值
            activity.previousY = activity.currentY;
            activity.currentY = location[1];
            //变化量 为currentY的值减去previousY的值
            activity.changeHeight = activity.currentY - activity.previousY;
        }
        LogUtil.log("wh11", "changeHeight" + activity.changeHeight);
        // footerHeight gets the last y change. Example: y 1200, then 800, gives -400. A layout
        // pass with no move keeps the previous value.
        activity.footerHeight = activity.changeHeight;
    }

    private final ProductListActivity activity;
}
