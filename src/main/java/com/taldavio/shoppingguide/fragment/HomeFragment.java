/*
 * Home screen: loads the chosen store's page through a chain of requests and shows the result in a
 * two-column grid with a draggable cart button. A GetIndex reply refills goods with recommended
 * rows and sends GetProduct. That reply appends a header, the products and a footer, then sends
 * GetMyCartCount for the badge. HomeAdapter reports add, update and delete actions through
 * CartListener, and each reply is routed by its request code through onSuccess, onServerError or
 * onNetworkError. EventBus events for store, login, user, network and cart changes trigger
 * reloads. The goods list is shared with the adapter, the spacing decoration and GridSpanLookup.
 */
package com.taldavio.shoppingguide.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.adapter.HomeAdapter;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.event.LocationHolder;
import com.taldavio.shoppingguide.event.LocationLoadingEvent;
import com.taldavio.shoppingguide.event.LoginRefreshEvent;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.event.StoreEntityHolder;
import com.taldavio.shoppingguide.event.StoreHolder;
import com.taldavio.shoppingguide.event.TypeHolder;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.event.UserInfoHolder;
import com.taldavio.shoppingguide.model.HomeBannerEntity;
import com.taldavio.shoppingguide.model.HomeGoodsEntity;
import com.taldavio.shoppingguide.model.ShoppingCartCountEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.FloatingActionButton;
import com.taldavio.shoppingguide.view.GridSpacingDecoration;
import com.taldavio.shoppingguide.view.MyFrameLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own title listener through setTitleListener(this), as HomeAdapter's cart listener,
 * as the retry callback of the error dialog and as the pull-to-refresh listener.
 */
public class HomeFragment extends BaseTitleFragment implements View.OnClickListener, HomeAdapter.CartListener, DialogCallback2, PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Set in createContentView; onDetach and restartLocation use its location client, so they rely
     * on the view having been created.
     */
    private FoodApplication app;
    /**
     * Copy of the current user whose mid and id go into request URLs. onStoreChanged,
     * onLoginRefresh and onUserInfoChanged replace it, while the cart-count requests read the
     * application's user directly.
     */
    private UserInfo userInfo;
    /**
     * Retry dialog handed in by onRetry; loadHomeData dismisses it once the network check passes.
     */
    private Dialog dialog;
    /**
     * The goods of the add requests still waiting for a reply, oldest first. updateItemIndex and
     * deleteItemIndex each hold the index into goods of the latest request of their kind: a second
     * request of the same kind overwrites it and the first reply then applies to the newer
     * position.
     */
    private final List<HomeGoodsEntity> pendingAdds = new ArrayList<HomeGoodsEntity>();
    private int updateItemIndex;
    private int deleteItemIndex;
    /**
     * Stays null when the host context does not implement TitleTypeListener, because the failed
     * cast is only printed.
     */
    private TitleTypeListener listener = null;
    /**
     * Last store received by onStoreChanged; onLoadIfEmpty reloads only once this is non-null.
     */
    private StoreEntity storeEntity = null;
    /**
     * Number of items in the shopping cart
     **/
    private int cartCount = 0;

    /**
     * Package-visible so CartAnimationListener can draw on it; it is also the view
     * DragTouchListener moves.
     */
    MyFrameLayout cartFrame;// Animation layer
    private TextView cartCountView;
    private FloatingActionButton cartButton;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The rows the grid shows. It is shared by reference with HomeAdapter, GridSpacingDecoration
     * and GridSpanLookup, so it is cleared and refilled in place and never replaced. Adapter
     * positions index into it.
     */
    ArrayList<HomeGoodsEntity> goods = new ArrayList<HomeGoodsEntity>();
    /**
     * Replaced by the parse result of each GetIndex reply, whose rows are then copied into goods.
     */
    ArrayList<HomeGoodsEntity> recommendGoods = new ArrayList<HomeGoodsEntity>();

    private GridLayoutManager layoutManager;
    private HomeAdapter goodsAdapter = null;
    /**
     * Request codes route each reply in onSuccess, onServerError and onNetworkError. INDEX,
     * PRODUCT and CART_COUNT run as a chain, each reply sending the next request.
     */
    private static final int REQUEST_INDEX = 1;
    private static final int REQUEST_PRODUCT = 2;
    private static final int REQUEST_ADD_CART = 3;
    private static final int REQUEST_UPDATE_CART = 4;
    private static final int REQUEST_DELETE_CART = 5;
    private static final int REQUEST_CART_COUNT = 6;
    private static final int REQUEST_CHECK = 10;
    /**
     * Banner from the latest GetIndex reply, attached to the header row built when the GetProduct
     * reply arrives.
     */
    private HomeBannerEntity banner;
    /**
     * Type of the latest UpCart request. On success, 0 adds one to the item's count and 1
     * subtracts one but not below 0; any other value leaves the count alone.
     */
    private int updateType = 0;

    /**
     * Registers with EventBus at attach time, before any view exists; isRegistered keeps a second
     * attach from registering twice. onDetach unregisters.
     */
    @Override
    public void onAttach(Context context) {
        try {
            listener = (TitleTypeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        super.onAttach(context);
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this))
            bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking is opened here and closed in onPause under the same page name.
        com.umeng.analytics.MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("HomeFragment");
    }

    /**
     * Builds the view and wires the grid, adapter, fly animation and drag handling. It then starts
     * location updates and sends both the GetIndex load and the GetCheck update check.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleListener(this);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        cartFrame = (MyFrameLayout) view.findViewById(R.id.frame_gwc);
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.recyclerView);
        cartCountView = (TextView) view.findViewById(R.id.tv_gwc_num);
        cartButton = (FloatingActionButton) view.findViewById(R.id.floating_button);

        // Two spans; GridSpanLookup decides for each row whether it takes one span or both.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = refreshLayout.getRefreshableView();

        recyclerView.setLayoutManager(layoutManager);
        int spacing = DensityUtil.dp2px(getActivity(), 10.0F);
        // The decoration gets the same goods list object the adapter is given.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, spacing, true, goods));
        goodsAdapter = new HomeAdapter(goods, getActivity(), this);

        // The drag handler adds each drag's offsets to these starting margins, so they have to be
        // set before the first touch.
        cartMarginBottom = DensityUtil.dp2px(getActivity(), 15.0F);
        cartMarginRight = DensityUtil.dp2px(getActivity(), 15.0F);
        goodsAdapter.setFlyAnimationListener(new CartAnimationListener(this));
        recyclerView.setAdapter(goodsAdapter);
        cartButton.setOnClickListener(new CartButtonClickListener(this));
        app = FoodApplication.getInstance();

        app.locationClient.start();
        userInfo = app.getUserInfo();
        // An empty pick_up_point leaves the title to onLocationEvent, which fills in the located
        // description.
        if (!"".equals(userInfo.pick_up_point)) {
            setCurrentLocation(userInfo.pick_up_point + "");
        }
        // Lets the cart button be dragged around the screen
        cartFrame.setOnTouchListener(new DragTouchListener());
        // Both requests go out together; the GetCheck reply is handled on its own in the
        // REQUEST_CHECK branch and may open the upgrade dialog.
        loadHomeData();
        requestData("GetCheck&appNo=" + OpenIdUtil.getAppNo(getContext()) + "&appName=" + OpenIdUtil.getAppName(getContext()), null, REQUEST_CHECK);
        return view;
    }

    @Override
    protected int getTitleType() {
        return 2;
    }

    /**
     * Sends GetIndex only with a network connection and a chosen pick-up point (mid not 0).
     * Without a network it shows the title error state; with mid 0 it shows a toast. In both cases
     * nothing is sent.
     */
    private void loadHomeData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (dialog != null)
                dialog.dismiss();
            hideTitle();
            if (userInfo.mid != 0) {
                requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
            } else {
                FoodApplication.showToast("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u81ea\u63d0\u70b9");
            }
        } else {
            showTitleError();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // The pull indicator is closed right away, before the request is sent, not when the reply
        // arrives.
        refreshView.onRefreshComplete();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (userInfo.mid != 0) {
                requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
            } else {
                FoodApplication.showToast("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u81ea\u63d0\u70b9");
            }
        } else {
            FoodApplication.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u52a0\u8f7d\u5931\u8d25");
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the start in createContentView. onLocationLoading and restartLocation may start
        // the client again while the fragment is attached.
        app.locationClient.stop();
        super.onDetach();
        // Any exception from unregister is printed and swallowed, so detach still completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and then starts the shared location client; it relies on createContentView having set
     * app.
     */
    protected void restartLocation() {
        app.locationClient.stop();
        app.locationClient.start();
    }

    @Subscribe
    public void onLocationEvent(LocationHolder holder) {
        // Same priority as in createContentView: a non-empty pick-up point wins over the located
        // description.
        if (!"".equals(userInfo.pick_up_point)) {
            setCurrentLocation(userInfo.pick_up_point + "");
        } else {
            setCurrentLocation(holder.getLocation().getLocationDescribe());
        }
    }

    @Subscribe
    public void onUserInfoCleared(UserInfoHolder holder) {
        // Only the badge text is reset; cartCount keeps its last value.
        cartCountView.setText("0");
    }

    @Subscribe
    public void onLocationLoading(LocationLoadingEvent event) {
        // Shows the loading text until a location event replaces it; the isStarted check avoids
        // starting a client that is already running.
        setCurrentLocation(getActivity().getString(R.string.text_get_location));
        if (!app.locationClient.isStarted()) {
            app.locationClient.start();
        }
    }

    @Subscribe
    public void onStoreChanged(StoreEntityHolder holder) {
        // Re-reads the user before the GetIndex request so it uses the application's current mid.
        // A null store in the event changes nothing beyond the stored storeEntity.
        userInfo = FoodApplication.getInstance().getUserInfo();
        this.storeEntity = holder.getStoreEntity();
        if (storeEntity != null) {
            setCurrentLocation(storeEntity.Fendianname + "");
            if (userInfo.mid != 0) {
                requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
            } else {
                FoodApplication.showToast("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u81ea\u63d0\u70b9");
            }
        }
    }

    /**
     * Position 1 only refreshes the cart count, anything else reloads the home page.
     */
    @Subscribe
    public void onCartChanged(PositionHolder event) {
        // Every successful add, update or delete in onSuccess posts PositionHolder(1), which lands
        // here and fetches the new cart count.
        if (event.getPosition() != 1)
            requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
        else {
            requestData("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
        }
    }

    @Subscribe
    public void onLoadIfEmpty(TypeHolder event) {
        // Reloads only for type 0, and only when the grid is still empty and a store has arrived
        // through onStoreChanged.
        if (event.getType() == 0 && goods.size() == 0 && storeEntity != null) {
            if (userInfo.mid != 0) {
                requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
            } else {
                FoodApplication.showToast("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u81ea\u63d0\u70b9");
            }
        }
    }

    @Subscribe
    public void onNetworkChanged(StoreHolder event) {
        // Reloads on any StoreHolder event while the network is up; with no network it does
        // nothing.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (userInfo.mid != 0) {
                requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
            } else {
                FoodApplication.showToast("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u81ea\u63d0\u70b9");
            }
        }
    }

    @Subscribe
    public void onLoginRefresh(LoginRefreshEvent event) {
        // Re-reads the user after login so the reload, and the GetProduct and cart-count requests
        // it chains, use the new mid, id and issuccess.
        userInfo = FoodApplication.getInstance().getUserInfo();
        loadHomeData();
    }

    @Subscribe
    public void onUserInfoChanged(UserHolder event) {
        // Takes the user from the event rather than the application, and sends GetIndex without
        // the network and mid checks of loadHomeData.
        userInfo = event.getUser();
        requestData("GetIndex&mid=" + userInfo.mid, null, REQUEST_INDEX);
    }

    /**
     * Add to cart
     **/
    @Override
    public void addToCartDetailed(String productId, String openid, String wid, String telPhone, String address, String totPrice, String productNum, int position) {
        // The item is queued for the reply, and its local count rises only when the server
        // reports issuccess.
        pendingAdds.add(goods.get(position));
        // position must index goods. Only address is URL-encoded; the other values are appended as
        // given, with mid and store_id taken from the application's current user.
        requestData("AddCart&productId=" + productId + "&openid=" + openid + "&wid=" + wid + "&telphone=" + telPhone + "&address=" + Uri.encode(address) + "&totPrice=" + totPrice + "&productNum=" + productNum + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&store_id=" + FoodApplication.getInstance().getUserInfo().store_id, null, REQUEST_ADD_CART);
    }

    /**
     * Remove from cart
     **/
    @Override
    public void removeFromCart(int productId, int position) {
        // The DelCart reply decrements goods at this index, reading the list as it stands when the
        // reply arrives.
        deleteItemIndex = position;
        requestData("DelCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + userInfo.mid + "&productId=" + productId + "&userId=" + userInfo.id, null, REQUEST_DELETE_CART);
    }

    @Override
    public void onRetry(Dialog dialog) {
        // Keeps the dialog so loadHomeData can dismiss it once the network check passes; a failed
        // check leaves it open.
        this.dialog = dialog;
        loadHomeData();
    }

    @Override
    public void onCartCountChanged(int cartCount) {
    }

    @Override
    public void onCartBadgeChanged(int cartCount) {
    }

    /**
     * Update Shopping Cart
     **/
    @Override
    public void updateCartItem(int productId, int num, int type, int position) {
        // Both values are read back when the UpCart reply arrives; see updateType for how the type
        // is applied.
        updateType = type;
        updateItemIndex = position;
        requestData("UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + userInfo.mid + "&num=" + num + "&productId=" + productId + "&userId=" + userInfo.id + "&type=" + type, null, REQUEST_UPDATE_CART);
    }

    @Override
    public void onSuccess(String t, int requestCode) {
        super.onSuccess(t, requestCode);
        LogUtil.log("9999", "****************" + t);
        // Strips a leading byte-order mark so the JSON parsers see the JSON text from its first
        // character.
        if (t != null && t.startsWith("\ufeff")) {
            t = t.substring(1);
        }
        if (requestCode == REQUEST_INDEX) {
            // goods is emptied first, so a reply that parses no rows leaves the grid empty until
            // the GetProduct reply arrives.
            goods.clear();
            LogUtil.log("9999", "BANNER_TAG" + t);
            recommendGoods.clear();
            // clear only empties the previous list, which is then replaced by the parse result. A
            // null or empty result adds no recommended rows.
            recommendGoods = ResponseParser.parseHomeGoods(t);
            banner = ResponseParser.parseHomeBanner(t);
            if (recommendGoods != null && recommendGoods.size() > 0) {
                goods.addAll(recommendGoods);
            }
            // A user who is not logged in (issuccess false) sends userId=0.
            int userid = 0;
            if (userInfo.issuccess == true) {
                userid = userInfo.id;
            } else {
                userid = 0;
            }
            requestData("GetProduct&recommended=1" + "&upselling=1&pageIndex=1&pageSize=1000&mid=" + userInfo.mid + "&userId=" + userid, null, REQUEST_PRODUCT);
            // Notified now so the recommended rows show before the products arrive.
            goodsAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_PRODUCT) {
            // Appends a header row (viewType 3, carrying the banner), each product with
            // itemPositon set to its index in this reply, and a footer row (viewType 5). With no
            // products none of the three is added. Example: 2 recommended rows and 3 products give
            // [r0, r1, header, p0, p1, p2, footer], seven rows.
            ArrayList<HomeGoodsEntity> homeGoods = ResponseParser.parseClassGoods(t);
            if (homeGoods != null && homeGoods.size() > 0) {
                HomeGoodsEntity headerRow = new HomeGoodsEntity();
                headerRow.viewType = 3;
                if (banner != null) {
                    headerRow.mHomeBannerEntity = banner;
                }
                goods.add(headerRow);
                for (int i = 0; i < homeGoods.size(); i++) {
                    HomeGoodsEntity item = homeGoods.get(i);
                    item.itemPositon = i;
                    goods.add(item);
                }
                HomeGoodsEntity footerRow = new HomeGoodsEntity();
                footerRow.viewType = 5;
                goods.add(footerRow);
            }

            // The cart count is requested either way; userId is 0 when the user is not logged in.
            if (FoodApplication.getInstance().getUserInfo().issuccess) {
                requestData("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
            } else {
                requestData("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=0&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
            }
            goodsAdapter.notifyDataSetChanged();
            // The toast appears only when neither reply added any rows.
            if (goods == null || goods.size() <= 0) {
                FoodApplication.showToast("\u76ee\u524d\u8be5\u95e8\u5e97\u6ca1\u6709\u5546\u54c1");
            }
        } else if (requestCode == REQUEST_UPDATE_CART) {
            JSONObject response;
            try {
                response = new JSONObject(t);
                if (response != null) {
                    // Example: num 2 with type 1 becomes 1, num 0 with type 1 stays 0, and num 2
                    // with type 0 becomes 3.
                    if (response.optBoolean("issuccess")) {
                        if (updateType == 1) {
                            if (goods.get(updateItemIndex).subClassEntity.num >= 1)
                                goods.get(updateItemIndex).subClassEntity.num = goods.get(updateItemIndex).subClassEntity.num - 1;
                            else {
                                goods.get(updateItemIndex).subClassEntity.num = 0;
                            }
                        }
                        if (updateType == 0) {
                            goods.get(updateItemIndex).subClassEntity.num = goods.get(updateItemIndex).subClassEntity.num + 1;
                        }
                        EventBus.getDefault().post(new PositionHolder(1));


                    } else {
                        // On failure the server's context text is shown and the counts stay as
                        // they were; notifyDataSetChanged runs in both cases.
                        String message = response.optString("context");
                        FoodApplication.showToast(message);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e1) {
                // An unparsable reply is printed and the list is left unchanged.
                e1.printStackTrace();
            }
        } else if (requestCode == REQUEST_CART_COUNT) {
            ShoppingCartCountEntity shoppingCartCountEntity = JsonUtil.fromJson(t, ShoppingCartCountEntity.class);
            // A sum of 0 or less shows 0 and leaves cartCount unchanged; a reply without issuccess
            // leaves the badge as it was.
            if (shoppingCartCountEntity.issuccess) {
                int sum = shoppingCartCountEntity.sum;
                if (sum > 0) {
                    cartCount = sum;
                    cartCountView.setText(sum + "");
                } else {
                    cartCountView.setText(0 + "");
                }
            }
        } else if (requestCode == REQUEST_ADD_CART) {
            // Each add reply takes the oldest queued item whether it succeeded or not, which keeps
            // the queue in step with the requests still waiting; the error handlers do the same.
            HomeGoodsEntity added = pendingAdds.isEmpty() ? null : pendingAdds.remove(0);
            JSONObject response;
            try {
                response = new JSONObject(t);
                if (response != null) {
                    if (response.optBoolean("issuccess")) {
                        if (added != null) {
                            added.subClassEntity.num = added.subClassEntity.num + 1;
                        }
                        EventBus.getDefault().post(new PositionHolder(1));
                    } else {
                        String message = response.optString("context");
                        FoodApplication.showToast(message);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (requestCode == REQUEST_DELETE_CART) {
            JSONObject response;
            try {
                response = new JSONObject(t);
                if (response != null) {
                    if (response.optBoolean("issuccess")) {
                        // Example: num 3 becomes 2, and num 0 stays 0.
                        if (goods.get(deleteItemIndex).subClassEntity.num >= 1) {
                            goods.get(deleteItemIndex).subClassEntity.num = goods.get(deleteItemIndex).subClassEntity.num - 1;
                        } else {
                            goods.get(deleteItemIndex).subClassEntity.num = 0;
                        }
                        EventBus.getDefault().post(new PositionHolder(1));
                    } else {
                        String message = response.optString("context");
                        FoodApplication.showToast(message);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (requestCode == REQUEST_CHECK) {
            JSONObject response;
            try {
                response = new JSONObject(t);
                if (response != null) {
                    // Nothing is shown unless issuccess is true. Each ';'-separated part of
                    // appContext becomes one line of the dialog text, so "a;b" gives "a\nb\n".
                    // appUrl goes to the download callback.
                    if (response.optBoolean("issuccess")) {
                        String context = response.optString("appContext");
                        String[] split = context.split(";");
                        StringBuffer sb = new StringBuffer();
                        if (split != null && split.length > 0) {
                            for (String str : split) {
                                sb.append(str).append("\n");
                            }
                        }
                        String url = response.optString("appUrl");
                        showUpdateDialog(sb.toString(), url);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onServerError(String t, int requestCode) {
        // A failed add still takes its queued item, so later replies pair with the right goods.
        if (requestCode == REQUEST_ADD_CART && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        // A failed GetIndex empties the grid and shows a toast instead of the base handling; every
        // other code goes to the base class.
        if (requestCode == REQUEST_INDEX) {
            goods.clear();
            goodsAdapter.notifyDataSetChanged();
            FoodApplication.showToast("\u7f51\u7edc\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01");

        } else {
            super.onServerError(t, requestCode);
        }
    }

    @Override
    public void onNetworkError(String t, int requestCode) {
        if (requestCode == REQUEST_ADD_CART && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        super.onNetworkError(t, requestCode);
    }

    /**
     * Moves the cart frame with the finger and keeps it on screen. On release, a drag becomes new
     * bottom and right margins, and a short touch opens the cart or login screen. It returns true
     * so the frame receives the whole gesture.
     */
    class DragTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.log("wh", "touche");
            final int action = event.getAction();
            DisplayMetrics dm = HomeFragment.this.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // 50 pixels are taken off the screen height; the bottom clamp also subtracts the view
            // height and bottomHeight.
            int height = dm.heightPixels - 50;
            LogUtil.log("wh11", "screenHeight111->>" + height);
            LogUtil.log("wh11", "screenHeight222->>" + height);
            LogUtil.log("wh", "bottomHeight" + bottomHeight);
            switch (action) {
                case MotionEvent.ACTION_BUTTON_PRESS:
                    LogUtil.log("wh", "ACTION_BUTTON_PRESS");
                    break;
                case MotionEvent.ACTION_DOWN:
                    LogUtil.error("wh", "MotionEvent.ACTION_DOWN");
                    int[] loc = new int[2];
                    v.getLocationInWindow(loc);
                    // The window position at touch-down is the reference ACTION_UP measures the
                    // drag against.
                    isMoved = false;
                    touchStartX = loc[0];
                    touchStartY = loc[1];
                    LogUtil.log("wh", "locX:" + loc[0]);
                    LogUtil.log("wh", "locY:" + loc[1]);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.log("wh", "isMove" + isMoved);
                    int[] endLocation = new int[2];
                    v.getLocationInWindow(endLocation);
                    isMoved = false;
                    // dx and dy are positive when the view ended left of or above its start, which
                    // grows the right and bottom margins. Example: start x 900 and end x 700 give
                    // dx 200, so cartMarginRight grows by 200.
                    int dx = touchStartX - endLocation[0];
                    int dy = touchStartY - endLocation[1];
                    // New layout params pin the frame bottom-right with the updated margins, so
                    // the position survives the next layout pass, which would undo the direct
                    // layout() calls made while moving.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cartMarginBottom += dy;
                    cartMarginRight += dx;
                    layoutParams.setMargins(0, 0, cartMarginRight, cartMarginBottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    v.setLayoutParams(layoutParams);
                    v.requestLayout();
                    LogUtil.log("wh", touchStartX + "--event.getRawX():" + event.getRawX());
                    LogUtil.log("wh", touchStartY + " --event.getRawY()\uff1a" + event.getRawY());
                    LogUtil.log("wh", "Math.abs(dx):" + Math.abs(dx));
                    LogUtil.log("wh", "Math.abs(dy)\uff1a" + Math.abs(dy));

                    // A short movement counts as a tap, which opens the cart
                    if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {
                        isMoved = false;
                    } else {
                        isMoved = true;
                    }

                    // A tap makes the same choice as CartButtonClickListener: the cart screen for
                    // a logged-in user, the login screen otherwise.
                    if (!isMoved) {
                        if (FoodApplication.getInstance().getUserInfo().issuccess) {
                            Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }

                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int) event.getRawX();
                    int curY = (int) event.getRawY();
                    // Offsets are last minus current, so they are subtracted from every edge.
                    // Moving the finger 10 px right gives offX -10, which shifts left and right by
                    // +10.
                    int offX = lastRawX - curX;
                    int offY = lastRawY - curY;

                    int left = v.getLeft() - offX;
                    int bottom = v.getBottom() - offY;
                    int right = v.getRight() - offX;
                    int top = v.getTop() - offY;
                    // Each clamp pins one edge and rebuilds the opposite edge from the view size,
                    // keeping width and height. Example for the bottom clamp: height 1870, view
                    // height 150 and bottomHeight 100 give bottom at most 1620 and top 1470.
                    if (left < 0) {
                        left = 0;
                        right = 0 + v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = 0 + v.getHeight();
                    }
                    if (right > width) {
                        right = width;
                        left = width - v.getWidth();
                    }
                    if (bottom > height - v.getHeight() - bottomHeight) {
                        bottom = height - v.getHeight() - bottomHeight;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    // Written on each move; CartAnimationListener reads the first two entries.
                    cartBounds[0] = left;
                    cartBounds[1] = top;
                    cartBounds[2] = right;
                    cartBounds[3] = bottom;

                    // Updated after every move, so the next offset is the change since this event
                    // rather than since touch-down.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    LogUtil.log("wh", "\u5f53\u524d\u4f4d\u7f6e\uff1a" + left + "," + top + "," + right + "," + bottom);
                    v.postInvalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    protected void showUpdateDialog(String content, final String down_url) {
        // The download URL travels in the UpdateDownloadCallback handed to the dialog.
        DialogUtils.showUpgradeDialog(getActivity(), content, true,
                new UpdateDownloadCallback(this, down_url));
    }

    /**
     * Checks whether a service with the given class name is currently running.
     */
    public static boolean isServiceRunning(Context context,
                                           String serviceName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 30 running services, so a match beyond those is missed. Newer
        // platform releases report only the caller's own services here.
        List<ActivityManager.RunningServiceInfo> runningService = manager
                .getRunningServices(30);

        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                // Compares the full class name exactly.
                if (runningService.get(i).service.getClassName().equals(serviceName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Built as a field initialiser, so it already exists when createContentView hands it to the
     * layout manager.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridSpanLookup(this);

    /**
     * Extra space kept free below the drag area; 0 until setBottomHeight is called.
     */
    int bottomHeight = 0;
    /**
     * Current bottom and right margins of the cart frame in pixels; they start at 15dp each and
     * change with each drag on release.
     */
    public int cartMarginBottom;
    public int cartMarginRight;
    /**
     * Window position of the frame at touch-down.
     */
    public int touchStartX;
    public int touchStartY;
    /**
     * Raw finger position at the previous touch event.
     */
    public int lastRawX;
    public int lastRawY;
    /**
     * Reset at touch-down and decided again on each release from the 30-pixel threshold.
     */
    public boolean isMoved = false;
    int cartBounds[] = new int[4]; // left,top,right,bottom

    public void setBottomHeight(int bottomHeight) {
        // Takes effect on the next move event, which reads it for the bottom clamp.
        this.bottomHeight = bottomHeight;
    }

}
