/*
 * Paged list of group-buying items with pull-to-refresh and load-more, plus the user's pick-up
 * point. loadData sends one page request built from pageIndex and pageSize. onSuccess appends the
 * parsed page to items, which the adapter shares, and recomputes pageCount; onLoadMore then
 * advances pageIndex until it reaches pageCount. A refresh and a RESULT_OK return from another
 * screen both reset paging and clear items before reloading, so a new first page is never appended
 * to an old list. While the network is unavailable, no request is sent.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SpellingGroupAdapter;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.GroupItemEntity;
import com.taldavio.shoppingguide.model.GroupListEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyingActivity extends BaseViewActivity implements DialogCallback2, XListView.OnListScrollListener {
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_DETAIL = 2;
    
    private LinearLayout pickPointLayout;
    private XListView listView;// listview
    private SpellingGroupAdapter adapter;
    private Dialog progressDialog;

    private TextView pickPointText;

    // 列表加载pageIndex,pageSize,pageCount
    private int pageIndex = 1;
    /**
     * pageCount stays 0 until the first successful reply, so a load-more before then finds
     * pageCount <= pageIndex and reports completion.
     */
    private int pageSize = 10, pageCount = 0;
    /**
     * This is the same list instance the adapter displays. It is cleared and appended in place,
     * never replaced, so notifyDataSetChanged sees the changes.
     */
    private List<GroupItemEntity> items = new ArrayList<GroupItemEntity>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_buying;
    }

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.tab2_name));
        setTitleListener(this);

        listView = (XListView) findViewById(R.id.order_form_goods_xListView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, R.id.order_form_goods_xListView);
        // 列表
        adapter = new SpellingGroupAdapter(items, this);
        listView.setAdapter(adapter);

        pickPointText = (TextView) findViewById(R.id.tv_pickpoint);
        //配送站
        pickPointLayout = (LinearLayout) findViewById(R.id.pick_up_point_layout);
        pickPointLayout.setOnClickListener(pickPointClickListener);
        loadData();
    }

    View.OnClickListener pickPointClickListener = new GroupBuyingClickListener(this);

    @Override
    public void onResume() {
        // Re-reads the pick-up point on every resume, so a change made on another screen shows on
        // return.
        super.onResume();
        // 配送站
        pickPointText.setText(FoodApplication.getInstance().getUserInfo().pick_up_point);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 返回成功,刷新列表
        	items.clear();
        	pageIndex = 1;
        	pageSize = 10;
        	pageCount = 0;
        	loadData();
        }
    }

    public void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            hideSearchBar();

            // The request string starts with the method name and carries the member id and current
            // page; page 2 with size 10 sends pageIndex=2&pageSize=10.
            String params = "GetProduct_ActivityList" +
                    "&mid=" + FoodApplication.getInstance().getUserInfo().mid +
                    "&pageIndex=" + pageIndex +
                    "&pageSize=" + pageSize;
            LogUtil.log("pppp", "1url-->" + params);
            sendRequest(params, null, REQUEST_LIST);

        } else {
            showSearchBar();
        }

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        // Both pull indicators are stopped on any reply, whichever gesture started it, and the
        // retry dialog kept by onRetry is dismissed.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (requestCode == REQUEST_LIST) {// 加载列表

            LogUtil.log("wh", "拼团列表" + result);
            GroupListEntity entity = JsonUtil.fromJson(result, GroupListEntity.class);
            if (entity == null) {
                // A reply that fails to parse still refreshes the list, so it keeps showing the
                // current items.
                adapter.notifyDataSetChanged();
                return;
            }

            if (entity.issuccess) {
                // The server total divided by page size, plus one: 25 items with pageSize 10 gives
                // 25 / 10 + 1 = 3 pages.
                pageCount = entity.pageCount / pageSize + 1;

                if (entity.List != null && entity.List.size() > 0) {
                	items.addAll(entity.List);
                }
            } else {
                FoodApplication.showToast(entity.context);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh(int index) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            listView.stopRefresh();
            showSearchBar();
            return;
        }
        pageIndex = 1;
        pageSize = 10;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore(int index) {
        // With pageIndex 3 and pageCount 3, the list is marked complete; the next page is
        // requested only while pageIndex is below pageCount.
        if (pageCount <= pageIndex) {
            FoodApplication.showToast("加载完成！");
            listView.setLoadComplete();

        } else {
            pageIndex++;
            loadData();
        }

    }

    @Override
    public void onRetry(Dialog dialog) {
        // Kept so onSuccess can dismiss this dialog once the retried load replies.
        this.progressDialog = dialog;
        loadData();
    }

}
