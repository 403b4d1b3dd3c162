/*
 * Shows a list of pickup stores and a list of the user's saved delivery addresses, each backed by
 * a server request tagged with its own request code. initViews sets up both lists and fires both
 * requests, and onSuccess routes each response by its code into the shared lists before refreshing
 * the matching adapter. An EventBus subscription reloads the address list whenever an
 * AddressChangedEvent is posted. Registration happens in initViews and is undone in onDestroy.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SendAddressAdapter;
import com.taldavio.shoppingguide.adapter.StoreLocateAdapter;
import com.taldavio.shoppingguide.event.AddressChangedEvent;
import com.taldavio.shoppingguide.model.ApiAddressInfoEntity;
import com.taldavio.shoppingguide.model.ApiAddressListEntity;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.taldavio.shoppingguide.view.XListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class AddressSettingActivity extends BaseViewActivity {
    private XListView storeListView;
    private XListView addressListView;

    private StoreLocateAdapter storeAdapter;
    private SendAddressAdapter addressAdapter;

    UserInfo userInfo;
    PercentLinearLayout pickLayout;
    PercentLinearLayout sendLayout;

    private TextView locateText;
    private View locateLayout;
    private int userId;
    int flag;
    private Button addAddressButton;

    private FoodApplication app;
    /**
     * Request codes passed to sendRequest and read back in onSuccess; they must stay distinct so
     * each response reaches its own branch.
     */
    private static int REQUEST_ADDRESS_LIST = 2;

    private static int REQUEST_STORE_LIST = 1;
    /**
     * The adapters are built over these two lists, and onSuccess refills the same list objects in
     * place rather than replacing them before calling notifyDataSetChanged.
     */
    ArrayList<StoreEntity> stores = new ArrayList<StoreEntity>();
    ArrayList<ApiAddressInfoEntity> addresses = new ArrayList<ApiAddressInfoEntity>();

    @Override
    protected int getTitleType() {
        return 9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_address;
    }

    /**
     * One listener instance serves both the title bar's right button and the add-address button.
     */
    View.OnClickListener addClickListener = new AddressSettingClickListener(this);

    @Override
    protected void initViews() {
        // The null check comes first, so a missing IsDistribution falls back to the second title
        // instead of throwing.
        if (FoodApplication.getInstance().getUserInfo().IsDistribution != null && FoodApplication.getInstance().getUserInfo().IsDistribution.equals("1")) {
            setTitleText("店铺自提_送货上门");
        } else {
            setTitleText("店铺自提");
        }
        setRightClickListener(addClickListener);
        // flag defaults to 0 when the intent has no extra. It is read here, and userInfo a few
        // lines below, because loadStores needs both.
        flag = getIntent().getIntExtra("flag", 0);
        app = FoodApplication.getInstance();
        userInfo = app.getUserInfo();
        userId = userInfo.id;
        locateLayout = findViewById(R.id.locate_layout);
        locateLayout.setVisibility(View.GONE);
        pickLayout = (PercentLinearLayout) findViewById(R.id.line_pick);
        sendLayout = (PercentLinearLayout) findViewById(R.id.line_send);
        pickLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.GONE);

        addAddressButton = (Button) findViewById(R.id.btn_addaddress);
        addAddressButton.setOnClickListener(addClickListener);
        // The add button and the send layout start hidden, while the pickup layout is shown.
        addAddressButton.setVisibility(View.GONE);
        locateText = (TextView) findViewById(R.id.shipping_locate_text);
        storeListView = (XListView) findViewById(R.id.address_xList);
        // Pull-to-refresh and load-more are off on both lists, so their contents change only
        // through the requests in this class.
        storeListView.setPullLoadEnable(false);
        storeListView.setPullRefreshEnable(false);
        storeAdapter = new StoreLocateAdapter(stores, this);
        storeListView.setAdapter(storeAdapter);
        addressListView = (XListView) findViewById(R.id.address_sendxList);
        addressListView.setPullLoadEnable(false);
        addressListView.setPullRefreshEnable(false);
        addressAdapter = new SendAddressAdapter(addresses, this);
        addressListView.setAdapter(addressAdapter);
        loadStores();
        storeListView.setOnItemClickListener(new AddressSettingItemClickListener(this));
        addressListView.setOnItemClickListener(new AddressItemClickListener(this));
        // A page size of 1000 fetches the addresses in one page, since load-more is disabled.
        sendRequest("GetUserAddressList&userId=" + FoodApplication.getInstance().getUserInfo().id + "&pageIndex=1&pageSize=1000", null, REQUEST_ADDRESS_LIST);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String content, int code) {
        super.onSuccess(content, code);
        if (code == REQUEST_STORE_LIST) {
            LogUtil.log("9999", "StoreUrl>>>>>" + content);
            // The list is cleared before parsing, so an empty or unparsable reply leaves no stale
            // stores. In that case the list view is hidden and a toast is shown.
            stores.clear();
            ArrayList<StoreEntity> tmpStores = ResponseParser.parseStoreList(content);
            if (tmpStores != null && tmpStores.size() > 0) {
                stores.addAll(tmpStores);
                storeAdapter.notifyDataSetChanged();
            } else {
                storeListView.setVisibility(View.GONE);
                FoodApplication.showToast("没有收到提货点");
            }
        }
        if (code == REQUEST_ADDRESS_LIST) {
            LogUtil.log("wh", "收货地址:" + content);
            ApiAddressListEntity apiAddressListEntity = JsonUtil.fromJson(content, ApiAddressListEntity.class);
            // On a null parse or issuccess false, the existing addresses are kept and only a toast
            // is shown.
            if (apiAddressListEntity != null && apiAddressListEntity.issuccess) {
                addresses.clear();
                if (apiAddressListEntity.AddressList.size() > 0) {
                    addresses.addAll(apiAddressListEntity.AddressList);
                }
                addressAdapter.notifyDataSetChanged();
            } else {
                FoodApplication.showToast("服务器异常，请稍候再试试");
            }
        }
    }

    private void loadStores() {
        String url = "";
        // With flag 3, the store query uses the mid of the CollectionEntity passed in the intent.
        // Otherwise it uses the user's own mid. Both branches send the user's latitude and
        // longitude.
        if (flag == 3) {
            CollectionEntity collection = getIntent().getParcelableExtra("CollectionEntity");
            url = "GetMStore&mid=" + collection.mid
                    + "&lat=" + userInfo.latitude + "&lon=" + userInfo.longitude;
        } else {
            // This local shadows the userInfo field and re-reads the user from the application.
            UserInfo userInfo = FoodApplication.getInstance().getUserInfo();
            url = "GetMStore&mid=" + userInfo.mid
                    + "&lat=" + userInfo.latitude + "&lon=" + userInfo.longitude;
        }
        sendRequest(url, null, REQUEST_STORE_LIST);
    }

    @Subscribe
    public void onAddressChanged(AddressChangedEvent event) {
        sendRequest("GetUserAddressList&userId=" + FoodApplication.getInstance().getUserInfo().id + "&pageIndex=1&pageSize=1000", null, REQUEST_ADDRESS_LIST);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching this activity;
        // any exception is only printed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
