/*
 * Shows a pull-to-refresh list of coupons. When the "flag" extra is 1, it shows the coupon list
 * and order total passed in by the caller and sends no request; otherwise it requests all of the
 * user's coupons. Each response marks a coupon useful when its consumeMoney does not exceed
 * totalPrice, then appends it to couponList. The adapter shares that list, so notifyDataSetChanged
 * redraws it.
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.CouponAdapter;
import com.taldavio.shoppingguide.model.CouponItemEntity;
import com.taldavio.shoppingguide.model.CouponListEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
*  flag为1时使用传入的优惠券列表
*  否则获取所有的优惠券
**/
public class CouponsAllActivity extends BaseViewActivity {

    PullToRefreshListView listView;
    CouponAdapter adapter;
    int pageIndex = 1;
    int pageSize = 10;
    int totalPages = 0;
    int selectMode = 0; //1表示使用传入的优惠券列表
    /**
     * Stays 0 unless flag is 1, so in fetch-all mode only coupons with a consumeMoney of 0 or less
     * are marked useful.
     */
    private float totalPrice = 0;//订单总额
    List<CouponItemEntity> couponList = new ArrayList<CouponItemEntity>();
    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_allcoupons;
    }

    @Override
    protected void initViews() {
        setTitleText("我的优惠券");
        selectMode = getIntent().getIntExtra("flag", 0);
        if (selectMode == 1) {
            totalPrice = getIntent().getFloatExtra("total_price", 0);
            // Replaces the default empty list before the adapter is built, so the adapter holds
            // the caller's list.
            couponList = getIntent().getParcelableArrayListExtra("mList");
        } else {
            loadCoupons();
        }

        listView = (PullToRefreshListView) findViewById(R.id.order_form_goods_xListView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        adapter = new CouponAdapter(couponList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CouponsItemClickListener(this));
    }

    public void loadCoupons() {

        // Requests up to 1000 coupons in one page with null json, so sendRequest issues a GET.
        String url = "GetMyTickList&pageIndex=1&pageSize=1000&IsUseful=-1&IsExpired=-1&userId="
                + FoodApplication.getInstance().getUserInfo().id;
        sendRequest(url, null, REQUEST_COUPON_LIST);
    }

    PullToRefreshBase.OnRefreshListener refreshListener = new CouponsRefreshListener(this);

    private static final int REQUEST_COUPON_LIST = 1;

    @Override
    public void onSuccess(String result, int requestCode) {

        super.onSuccess(result, requestCode);
        if (requestCode == REQUEST_COUPON_LIST) {

            // Stops the refresh indicator on every response for this code, including one that
            // fails to parse.
            listView.onRefreshComplete();

            CouponListEntity response = JsonUtil.fromJson(result,
                    CouponListEntity.class);
            if (response == null) {
                adapter.notifyDataSetChanged();
                return;
            }
            if (response.issuccess) {

                if (response.List != null
                        && response.List.size() > 0) {
                    for (int i = 0; i < response.List.size(); i++) {
                        // E.g. with totalPrice 100, a coupon with consumeMoney 80 is useful and
                        // one with 120 is not.
                        if (response.List.get(i).consumeMoney <= totalPrice) {
                            response.List.get(i).isUseful = true;
                        } else {
                            response.List.get(i).isUseful = false;
                        }
                    }
                    // Appends to whatever the list already holds; nothing here clears it first.
                    couponList.addAll(response.List);
                    adapter.notifyDataSetChanged();
                }
            } else {
                FoodApplication.showToast(response.context);
            }
        }
    }

}
