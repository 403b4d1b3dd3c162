/*
 * Lists the user's delivery addresses in a single non-paged list. GetUserAddressList fetches the
 * list on start, and again whenever an AddressChangedEvent is posted on the default EventBus. The
 * activity registers for those events in initViews and unregisters in onDestroy. The title-bar add
 * button is handled by AddAddressClickListener.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SendAddressAdapter;
import com.taldavio.shoppingguide.event.AddressChangedEvent;
import com.taldavio.shoppingguide.model.ApiAddressInfoEntity;
import com.taldavio.shoppingguide.model.ApiAddressListEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.XListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class AddressManagerActivity extends BaseViewActivity {
    private XListView addressListView;
    private ArrayList<ApiAddressInfoEntity> addresses = new ArrayList<ApiAddressInfoEntity>();
    private FoodApplication app;
    private UserInfo userInfo;
    /**
     * Request code matched in onSuccess; it is private and never reassigned here.
     */
    private static int REQUEST_ADDRESS_LIST = 2;
    private SendAddressAdapter addressAdapter;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addressmanager;
    }

    /**
     * Built during construction, before initViews runs, and given a reference to this activity.
     */
    View.OnClickListener addClickListener = new AddAddressClickListener(this);

    @Override
    protected void initViews() {
        setTitleText("地址管理");
        setRightButton(null, R.mipmap.add_address);
        setRightClickListener(addClickListener);
        app = FoodApplication.getInstance();
        userInfo = app.getUserInfo();
        addressListView = (XListView) findViewById(R.id.address_sendxList);
        // Pull-to-refresh and load-more are off because the whole list comes in one request of up
        // to 1000 entries.
        addressListView.setPullLoadEnable(false);
        addressListView.setPullRefreshEnable(false);
        addressAdapter = new SendAddressAdapter(addresses, this);
        addressListView.setAdapter(addressAdapter);
        sendRequest("GetUserAddressList&userId=" + FoodApplication.getInstance().getUserInfo().id + "&pageIndex=1&pageSize=1000", null, REQUEST_ADDRESS_LIST);
        // A registration failure is printed and setup continues, but the screen then gets no
        // event-driven refreshes.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String content, int requestCode) {
        super.onSuccess(content, requestCode);
        if (requestCode == REQUEST_ADDRESS_LIST) {
            LogUtil.log("wh", "收货地址:" + content);
            ApiAddressListEntity apiAddressListEntity = JsonUtil.fromJson(content, ApiAddressListEntity.class);
            // On success the list is replaced, so an empty AddressList clears the screen. A null
            // or failed reply keeps the old entries and shows a server-error toast.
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




    @Subscribe
    public void onAddressChanged(AddressChangedEvent event) {
        // Re-fetches the whole list rather than using anything carried by the event.
        sendRequest("GetUserAddressList&userId=" + FoodApplication.getInstance().getUserInfo().id + "&pageIndex=1&pageSize=1000", null, REQUEST_ADDRESS_LIST);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching the finished
        // activity; failures are only printed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
