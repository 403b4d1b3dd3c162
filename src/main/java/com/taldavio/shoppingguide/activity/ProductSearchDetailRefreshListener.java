package com.taldavio.shoppingguide.activity;

import android.widget.GridView;

import com.taldavio.shoppingguide.FoodApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ProductSearchDetailRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    ProductSearchDetailRefreshListener(ProductSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // When pulled from the start the list restarts at page 1 with pageCount 0. Otherwise pageIndex
        // advances first: with pageCount 3, page 4 is not loaded and a finished toast shows.
        if ( refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ) {
            activity.products.clear();
            activity.pageIndex = 1;
            activity.pageCount = 0;
            activity.loadProducts();
        } else {
            activity.pageIndex += 1;
            if ( activity.pageIndex <= activity.pageCount ) {
                activity.loadProducts();
            } else {
                activity.gridView.onRefreshComplete();
                FoodApplication.showToast("全部加载完成");
            }
        }
    }

    private final ProductSearchDetailActivity activity;
}
