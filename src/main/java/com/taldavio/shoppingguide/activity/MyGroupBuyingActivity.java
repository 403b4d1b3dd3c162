/*
 * Lists the user's group-buying orders in an XListView that supports both pull-to-refresh and
 * load-more. Each reply to ActivityOrderList appends its orders to a list shared with the adapter.
 * Refresh and a GroupBuyingChangedEvent both clear that list and go back to page 1. Load-more
 * moves pageIndex forward until it reaches pageCount, which each successful reply recomputes. The
 * user is read once in initViews and reused for every request.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SpellGroupAdapter;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.event.GroupBuyingChangedEvent;
import com.taldavio.shoppingguide.model.SpellGroupListDetailEntity;
import com.taldavio.shoppingguide.model.SpellGroupListEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.view.XListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class MyGroupBuyingActivity extends BaseViewActivity
        implements DialogCallback2, XListView.OnListScrollListener {
    private SpellGroupAdapter adapter;
    private ArrayList<SpellGroupListDetailEntity> orders;
    private XListView listView;
    private UserInfo user;
    private Dialog dialog;

    private static final int REQUEST_ORDERS = 2;
    /**
     * pageIndex is the page sent with the next request. pageCount stays 0 until a successful
     * reply, so a load-more before then is treated as complete.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int pageCount = 0;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_group_buying;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.tv_text_my_group_buying));
        orders = new ArrayList<>();
        user = FoodApplication.getInstance().getUserInfo();
        listView = (XListView) findViewById(R.id.order_form_buying_xListView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The list id given here is the id passed back to onRefresh and onLoadMore.
        listView.setXListViewListener(this, R.id.order_form_buying_xListView);
        adapter = new SpellGroupAdapter(orders, this);
        listView.setAdapter(adapter);
        loadOrders();
        try {
            // Registration comes after the first request is sent. A failure is printed and the
            // screen still works, just without change events.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        if (requestCode == REQUEST_ORDERS) {
            // Both spinners stop on every reply for this code, even one that fails to parse, so
            // the list never stays stuck loading.
            listView.stopRefresh();
            listView.stopLoadMore();
            SpellGroupListEntity getOrderListEntity = JsonUtil.fromJson(result, SpellGroupListEntity.class);
            if (getOrderListEntity != null && getOrderListEntity.issuccess) {
                // The reply's pageCount is divided by 10 using integer division. For example, 25
                // gives 2 + 1 = 3 pages, and 20 also gives 3.
                pageCount = (getOrderListEntity.pageCount / 10) + 1;//总条数除每页数量加1等于总页数
                if (getOrderListEntity.List != null && getOrderListEntity.List.size() > 0) {
                    // Rows are appended, not replaced, so every path back to page 1 must clear
                    // orders first or rows would repeat.
                    orders.addAll(getOrderListEntity.List);
                    LogUtil.log("wh", "dataList.size()" + orders.size());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        // With no network, the spinner stops, the current rows stay, and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            listView.stopRefresh();
            FoodApplication.showToast("网络异常，加载失败");
            return;
        }
        pageIndex = 1;
        pageSize = 10;
        // Clearing and notifying first empties the view right away, before the new page arrives.
        orders.clear();
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    private void loadOrders() {
        // The page size sent is the literal 1000, not the pageSize field. IsAdd goes out with an
        // empty value.
        String url = "ActivityOrderList" + "&userId=" + user.id + "&pageIndex=" + pageIndex + "&pageSize=" + 1000 + "&IsAdd=";
        LogUtil.log("pppp", "2url-->" + url);
        sendRequest(url, null, REQUEST_ORDERS);
    }

    @Override
    public void onLoadMore(int id) {
        //下拉刷新，上拉加载
        if (pageCount <= pageIndex) {
            FoodApplication.showToast("加载完成！");
            listView.setLoadComplete();
        } else {
            pageIndex = pageIndex + 1;
            loadOrders();
        }
    }

    @Override
    public void onRetry(Dialog dialog) {
        // Only stores the dialog. No reload is started from here.
        this.dialog = dialog;
    }

    @Subscribe
    public void onRefreshEvent(GroupBuyingChangedEvent event) {
        // Same reset as onRefresh, but there is no network check and the adapter is not notified
        // before the request goes out.
        pageIndex = 1;
        pageSize = 10;
        orders.clear();
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistered before super.onDestroy. If registration failed in initViews, the
            // exception here is printed and ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
