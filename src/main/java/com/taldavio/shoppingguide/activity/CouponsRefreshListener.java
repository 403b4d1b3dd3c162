package com.taldavio.shoppingguide.activity;

import android.widget.GridView;

import com.taldavio.shoppingguide.FoodApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CouponsRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView>
{

	final CouponsAllActivity activity;

	CouponsRefreshListener(CouponsAllActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase)
	{
		// When pulled from the start, the list is cleared and reloaded from page 1 with 5 per page.
		// Otherwise the next page loads until pageIndex reaches totalPages. In select mode nothing
		// loads and onRefreshComplete() is called.
		if (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
		{
			if (activity.selectMode != 1)
			{
				activity.pageIndex = 1; //每次下拉刷新然后自动加载1页
				activity.pageSize = 5;
				activity.couponList.clear();
				activity.loadCoupons();
			}
			else {
				activity.listView.onRefreshComplete();
			}
		}
		else
		{
			if (activity.selectMode != 1)
			{
				// For example, with totalPages 3 and pageIndex 3, no request is sent and the toast
				// is shown.
				if (activity.totalPages <= activity.pageIndex)
				{
					// 如果页面大于最后一页
					FoodApplication.showToast("加载完成！");
	                activity.listView.onRefreshComplete();
				}
				else
				{
					activity.pageIndex++;
					activity.loadCoupons();
				}
			}
			else {
				activity.listView.onRefreshComplete();
			}

		}
	}
}
