/*
 * Lists pickup stores near the user and lets them choose one. A location fix arrives through
 * EventBus as a LocationHolder, or a place comes back from LocationSearchAddressActivity under the
 * "poiInfo" extra. Both send a GetAround request, and its response (request type 1) refills stores
 * and the adapter. A cart-count response (REQUEST_CART_COUNT) either asks for confirmation in a
 * dialog or goes straight to selectStore. selectStore copies the store into the shared UserInfo,
 * saves it, requests DelCart, posts a StoreEntityHolder and finishes. The activity stays
 * registered on EventBus from initViews until onDestroy so it can receive fixes.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.StoreLocateAdapter;
import com.taldavio.shoppingguide.event.LocationHolder;
import com.taldavio.shoppingguide.event.StoreEntityHolder;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.ShoppingCartCountEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.XListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class LocateAddressActivity extends BaseViewActivity implements View.OnClickListener,DialogCallback2 {
    UserInfo userInfo;
    /**
     * Request code for the address search screen; onActivityResult matches it.
     */
    private static final int REQUEST_LOCATE = 10;
    /**
     * Request type of the cart count call; onSuccess uses it to decide whether changing store
     * needs the user's confirmation.
     */
    static final int REQUEST_CART_COUNT = 11;
    /**
     * Request type sent with the DelCart call in selectStore.
     */
    private static final int REQUEST_DEL_CART = 8;
    /**
     * Backing list of the adapter; onSuccess clears and refills this same instance in place, so
     * the adapter never needs a new list.
     */
    ArrayList<StoreEntity> stores = new ArrayList<>();
    private int userId;
    private StoreLocateAdapter addressAdapter;
    private XListView addressListView;
    private FoodApplication app;
    private TextView locateText;
    private Dialog loadingDialog;
    private View locateLayout;
    /**
     * Last fix from onLocationEvent. It stays null until the first fix arrives, and until then
     * taps on the locate bar do nothing.
     */
    private LocationHolder locationEvent = null;
    private int flag;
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
        setTitleListener(this);
        setTitleText(getString(R.string.text_locate_address_list));
        app = FoodApplication.getInstance();
        // type is declared further down; when it is 1, selectStore hands RESULT_OK back to the
        // caller.
        flag=getIntent().getIntExtra("flag",0);
        type=getIntent().getIntExtra("type",0);
        // userInfo is the application's instance, and selectStore writes the chosen store's fields
        // into this same object before saving it.
        userInfo=app.getUserInfo();



        userId=userInfo.id;
        locateLayout = findViewById(R.id.locate_layout);
        locateLayout.setOnClickListener(this);
        locateText = (TextView) findViewById(R.id.shipping_locate_text);
        addressListView = (XListView) findViewById(R.id.address_xList);
        addressListView.setPullLoadEnable(false);
        // Both pull gestures are off, so the list changes only when a GetAround response arrives.
        addressListView.setPullRefreshEnable(false);
        addressAdapter = new StoreLocateAdapter(stores,this);
        addressListView.setAdapter(addressAdapter);
        EventBus eventBus = EventBus.getDefault();
        // The guard keeps a repeated initViews from registering this subscriber twice, which
        // EventBus rejects.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // Registration comes before this call, so a LocationHolder posted after the shared client
        // starts can reach onLocationEvent.
        startLocating();

        addressListView.setOnItemClickListener(new LocateAddressItemClickListener(this));

    }

    /**
     * With a network, this dismisses any dialog handed over through onRetry, hides the search
     * bar and starts the shared location client. Without one it only shows the search bar, and
     * onRetry calls it again.
     */
    private void startLocating() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            hideSearchBar();
            app.locationClient.start();
        } else {
            showSearchBar();
        }
    }

    @Override
    public void onServerError(String response, int requestType) {
        super.onServerError(response, requestType);
        LogUtil.log("wh", "failed" + response);

    }
    @Override
    public void onSuccess(String response, int requestType) {
        super.onSuccess(response, requestType);
        // Strips a leading Unicode byte order mark so the parsers see the JSON from its first
        // character.
        if(response!=null&&response.startsWith("\ufeff")){
            response = response.substring(1);
        }
        LogUtil.log("wh", "地址" + response);
        LogUtil.log("9999","StoreUrl>>>>>"+response);
        if (requestType == 1) {
            // The list is emptied before parsing. An empty or unparsable answer therefore leaves
            // it blank and shows the toast saying the area has no pickup point.
            stores.clear();
            addressAdapter.notifyDataSetChanged();
            ArrayList<StoreEntity> list = ResponseParser.parseStoreList(response);
            if (list != null&&list.size()>0) {
                stores.addAll(list);
                addressAdapter.notifyDataSetChanged();
            } else {
                FoodApplication.showToast("目前这区域暂时没有自提点");
            }
        }
        if(requestType==REQUEST_CART_COUNT){
            ShoppingCartCountEntity  shoppingCartCountEntity= JsonUtil.fromJson(response,ShoppingCartCountEntity.class);
            // A cart with items needs confirmation first, because changing store clears the cart;
            // the dialog's LocateAddressCallback takes over from there. With a zero count,
            // selectStore runs at once on selectedStore, which must already be set when the count
            // is requested.
            if(shoppingCartCountEntity.issuccess==true){
                int count = shoppingCartCountEntity.sum;
                if(count>0){
                    DialogUtils.showDialog(this, "提示", "由于各店面品类各有不同，为了确保您的订单有效，更改提货点会清空您的购物车，点击确定按钮更改", new LocateAddressCallback(this));

                }else{
                    selectStore(selectedStore);
                }

            }
        }
    }

    /**
     * mid is set before the DelCart URL is built, so the URL carries the new store's mid. uid is
     * userInfo.id only when issuccess is true and 0 otherwise: a user with issuccess false and id
     * 42 sends userId=0. Other subscribers learn of the choice through the posted
     * StoreEntityHolder.
     */
    void selectStore(StoreEntity store){
        userInfo.mid=store.mid;
        userInfo.store_id=store.id;
        userInfo.xPoint=store.xPoint;
        userInfo.yPoint=store.yPoint;
        userInfo.IsDistribution=store.IsDistribution;
        userInfo.DistancePrice=store.DistancePrice;
        userInfo.Distance=store.Distance;
        userInfo.pick_up_time=store.pick_up_time;
        userInfo.pick_up_point=store.Fendianname;
        userInfo.pick_up_distance=store.pick_up_distance;
        userInfo.pick_up_address=store.addr;


        FoodApplication.getInstance().saveUserInfo(userInfo);

        LogUtil.log("wh","距离"+userInfo.Distance);
        LogUtil.log("wh","价格"+userInfo.DistancePrice);
        String openId= OpenIdUtil.getOpenId();
        int uid;
        if(userInfo.issuccess){
            uid=userInfo.id;
        }else{
            uid=0;
        }
        String urlDelCart = "DelCart&openid=" + openId + "&mid=" + userInfo.mid + "&userId=" + uid;
        sendRequest(urlDelCart,null,REQUEST_DEL_CART);

        EventBus.getDefault().post(new StoreEntityHolder(store));
        // Only type 1 sets RESULT_OK; otherwise finish leaves Android's default canceled result.
        if(type==1){
            setResult(RESULT_OK,new Intent());
            finish();
        }else{
            finish();
        }

    }
    /**
     * Store waiting on the cart-count answer; onSuccess passes it to selectStore.
     */
    StoreEntity selectedStore=null;

    private int type=0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.locate_layout:
                if (locationEvent != null) {
                    try {
                        BDLocation location = locationEvent.getLocation();
                        // The last BDLocation goes to the search screen as "UpdateLocation". There
                        // it sets the title city and the city used for searches.
                        Intent intent = new Intent(this, LocationSearchAddressActivity.class);
                        intent.putExtra("UpdateLocation", location);
                        startActivityForResult(intent, REQUEST_LOCATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATE) {// 搜索地址返回
            if (resultCode == RESULT_OK) {
                // Expects non-null data carrying a PoiInfo under "poiInfo". Its coordinates drive
                // the same GetAround query as a live fix, and the label shows the place name.
                PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
                LatLng latLng = poiInfo.location;
                // Each coordinate goes through formatCoordinate with 6, and the query asks for
                // page 1 with page size 100.
                String url = "GetAround&lat=" + OpenIdUtil.formatCoordinate(latLng.latitude, 6) + "&lon="
                        + OpenIdUtil.formatCoordinate(latLng.longitude, 6) + "&pageIndex=1&pagesize=100&raidus=-1";
                LogUtil.log("9999","GetAround"+url);
                sendRequest(url, null, 1);
                locateText.setText(poiInfo.name);
            }
        }
    }

    @Subscribe
    public void onLocationEvent(LocationHolder event) {// 定位返回
        locationEvent = event;
        BDLocation location = event.getLocation();
        // The label shows the SDK's location description; the stores around the fix are then
        // requested as type 1.
        String locationDescribe = location.getLocationDescribe();
        locateText.setText(locationDescribe);
        String url = "GetAround&lat=" + OpenIdUtil.formatCoordinate(location.getLatitude(), 6) + "&lon="
                + OpenIdUtil.formatCoordinate(location.getLongitude(), 6) + "&pageIndex=1&pagesize=100&raidus=-1";
        LogUtil.log("9999","GetAround"+url);
        sendRequest(url, null, 1);
    }

    @Override
    protected void onDestroy() {
        // Unregistering sits inside a try, so a failure there still lets super.onDestroy run.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRetry(Dialog dialog) {
        // Keeps the retry dialog so startLocating can dismiss it once a network is available;
        // while offline, the dialog stays up.
        loadingDialog=dialog;
        startLocating();
    }
}
