/*
 * Shows the pickup stores for a merchant. initViews reads the caller's flag and the cached user,
 * sets up an XListView with no paging, backed by storeList through StoreLocateAdapter, and sends
 * one store request. onSuccess either refills storeList with the parsed stores or hides the list
 * and shows a toast. Row taps go to ShippingStoreClickListener, which is given this activity.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.StoreLocateAdapter;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.XListView;

import java.util.ArrayList;

/**
 * 配送地址
 */
public class ShippingAddressActivity extends BaseViewActivity {
    /**
     * Handed to StoreLocateAdapter at setup. After that it is only cleared and refilled in place,
     * never reassigned.
     */
    ArrayList<StoreEntity> storeList = new ArrayList<StoreEntity>();
    private XListView addressList;
    private StoreLocateAdapter addressAdapter;
    private FoodApplication app;
    UserInfo userInfo;
    private int userId;
    private TextView locateText;
    private View locateLayout;
    /**
     * Taken from the launching intent's "flag" extra, with 0 as the default. Only the value 3
     * changes which merchant id loadAddressList sends.
     */
    int flag;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.text_locate_address_list));
        flag = getIntent().getIntExtra("flag", 0);
        app = FoodApplication.getInstance();
        userInfo = app.getUserInfo();
        userId = userInfo.id;
        locateLayout = findViewById(R.id.locate_layout);
        locateLayout.setVisibility(View.GONE);
        locateText = (TextView) findViewById(R.id.shipping_locate_text);
        addressList = (XListView) findViewById(R.id.address_xList);
        // Both pull gestures are off, so the list holds only what loadAddressList fetches once at
        // setup.
        addressList.setPullLoadEnable(false);
        addressList.setPullRefreshEnable(false);
        addressAdapter = new StoreLocateAdapter(storeList, this);
        addressList.setAdapter(addressAdapter);
        loadAddressList();
        addressList.setOnItemClickListener(new ShippingStoreClickListener(this));
    }

    @Override
    public void onSuccess(String result, int tag) {
        super.onSuccess(result, tag);
        LogUtil.log("9999", "StoreUrl>>>>>" + result);
            // Every successful reply is read as the store list. The only request here is sent with
            // tag 1. Clearing first makes a reply replace the earlier entries instead of adding to
            // them.
            storeList.clear();
            ArrayList<StoreEntity> list = ResponseParser.parseStoreList(result);
            if (list != null && list.size() > 0) {
                storeList.addAll(list);
                addressAdapter.notifyDataSetChanged();
            } else {
                // A null or empty parse result hides the list view itself, not just its rows.
                addressList.setVisibility(View.GONE);
                FoodApplication.showToast("没有收到提货点");
            }
    }


    /**
     * 加载地址列表
     */
    private void loadAddressList() {
        // Flag 3 takes the merchant id from the required "CollectionEntity" extra. Any other flag
        // uses the cached user's mid. Both use the user's stored coordinates, so flag 3 with mid
        // 12 sends GetMStore&mid=12&lat=…&lon=….
        if (flag == 3) {
            CollectionEntity entity = getIntent().getParcelableExtra("CollectionEntity");
             sendRequest("GetMStore&mid=" + entity.mid + "&lat=" + userInfo.latitude + "&lon=" + userInfo.longitude, null, 1);
        } else {
            UserInfo userInfo2 = FoodApplication.getInstance().getUserInfo();
             sendRequest("GetMStore&mid=" + userInfo2.mid + "&lat=" + userInfo2.latitude + "&lon=" + userInfo2.longitude, null, 1);
        }
    }

}
