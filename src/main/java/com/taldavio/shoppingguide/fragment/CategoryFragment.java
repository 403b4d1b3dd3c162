/*
 * Shows a store's catalog as a category list beside a pinned-header product list, and lets the
 * user change cart quantities from it. A GetProduct reply is parsed by ResponseParser into
 * CategoryLoadListener, which installs the adapters and replaces subClasses. Each product reply
 * then triggers a cart count request. Cart edits reported through the CartListener methods go out
 * as AddCart, UpCart or DelCart. pendingAdds, upCartIndex and delCartIndex tie each reply back to
 * a row. Every successful edit posts PositionHolder(2), which this fragment also receives so it
 * can refresh the cart badge. EventBus delivery runs from onAttach to onDetach.
 */
package com.taldavio.shoppingguide.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.adapter.ProductClassAdapter;
import com.taldavio.shoppingguide.adapter.ProductSubClassAdapter;
import com.taldavio.shoppingguide.listener.CategoryDataListener;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.event.LocationHolder;
import com.taldavio.shoppingguide.event.LocationLoadingEvent;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.event.StoreEntityHolder;
import com.taldavio.shoppingguide.event.TypeHolder;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.ProductClassEntity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.model.ShoppingCartCountEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.util.SectionIndexHelper;
import com.taldavio.shoppingguide.view.FloatingActionButton;
import com.taldavio.shoppingguide.view.MyFrameLayout;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseTitleFragment
        implements ProductSubClassAdapter.CartListener, DialogCallback2, PullToRefreshBase.OnRefreshListener {

    /**
     * Codes that tag each requestData call; onSuccess and both error callbacks branch on them to
     * tell which reply arrived.
     */
    private static final int REQUEST_GET_PRODUCT = 1;
    private static final int REQUEST_ADD_CART = 2;
    private static final int REQUEST_UP_CART = 4;
    private static final int REQUEST_DEL_CART = 5;
    private static final int REQUEST_CART_COUNT = 6;
    protected static final int defaultPageSize = 12;

    /**
     * 当前选中的分类位置
     */
    private int currentClassIndex = 0;
    /**
     * 全局变量，用于接收选择的自提点信息
     */
    private StoreEntity store = null;
    /**
     * These remember what each pending cart request belongs to, because the reply carries only the
     * request code. Added products are queued, oldest first. For updates and deletes a second
     * request sent before the first is answered overwrites the index, so both replies update the
     * later row.
     */
    private final ArrayList<ProductSubClassEntity> pendingAdds = new ArrayList<>();
    /**
     * upCartType is the type sent with the last UpCart: on a successful reply, 1 lowers the row's
     * num and 0 raises it.
     */
    private int upCartType, upCartIndex, delCartIndex;

    PullToRefreshPinnedHeaderListView refreshListView;

    /**
     * 加载动画
     */
    private Dialog loadingDialog;

    private TextView cartCountView;

    private FloatingActionButton floatingButton;

    /**
     * 分类内容布局
     */
    PercentLinearLayout categoryLayout;
    /**
     * 分类列表
     */
    ListView letterListView;

    /**
     * 商品列表
     */
    PinnedHeaderListView pinnedListView;


    ProductClassAdapter classAdapter;
    ProductSubClassAdapter productAdapter;
    ArrayList<ProductClassEntity> productClasses;

    private UserInfo userInfo;

    private int cartCount = 0;
    /**
     * Extra pixels kept free at the bottom edge while the cart frame is dragged, set through
     * setBottomInset.
     */
    int bottomInset = 0;


    /**
     * Built by CategoryLoadListener from sectionTitles and sectionPositions, and used to map a
     * class index to the first product row of that class.
     */
    SectionIndexHelper letterIndexer;
    int[] sectionPositions;
    String[] sectionTitles;
    /**
     * Product rows of the latest load. CategoryLoadListener replaces the whole list on each load,
     * and the cart callbacks index into it by adapter position.
     */
    ArrayList<ProductSubClassEntity> subClasses = new ArrayList<>();
    CategoryDataListener dataListener = new CategoryLoadListener(this);
    /**
     * Window position of the cart frame at ACTION_DOWN, compared with its position at ACTION_UP to
     * tell a tap from a drag.
     */
    public int touchStartX;
    public int touchStartY;
    /**
     * Pointer screen position from the previous touch event; each ACTION_MOVE shifts the frame by
     * the change since then.
     */
    public int lastRawX;
    public int lastRawY;
    public boolean isMoved = false;
    /**
     * Current bottom and right margins of cartFrame, anchored bottom-right; ACTION_UP grows them
     * by the drag distance so the frame stays where it was dropped.
     */
    public int marginBottom;
    public int marginRight;
    MyFrameLayout cartFrame;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        setTitleListener(this);
        setGobackVisibility(View.GONE);
        cartFrame = (MyFrameLayout) view.findViewById(R.id.frame_gwc);
        // The touch listener returns true for every event, so drags and taps on this frame are
        // handled only there.
        cartFrame.setOnTouchListener(new CategoryTouchListener());
        marginBottom = DensityUtil.dp2px(getActivity(), 15.0F);
        marginRight = DensityUtil.dp2px(getActivity(), 15.0F);

        // userInfo is the application's user object; it is replaced later by onStoreSelected and
        // onUserInfoChanged.
        userInfo = FoodApplication.getInstance().getUserInfo();

        String lastLocation = userInfo.lastLocation;

        if (!TextUtils.isEmpty(lastLocation))
            setCurrentLocation(lastLocation);
        categoryLayout = (PercentLinearLayout) view.findViewById(R.id.is_show_category_layout);
        // 购物车数量角标
        cartCountView = (TextView) view.findViewById(R.id.tv_gwc_num);
        floatingButton = (FloatingActionButton) view.findViewById(R.id.floating_button);

        refreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.mListView);
        refreshListView.setOnRefreshListener(this);
        pinnedListView = refreshListView.getRefreshableView();
        pinnedListView.setPullToRefreshBase(refreshListView);
        letterListView = (ListView) view.findViewById(R.id.mLetterListView);

        // Set after the last location, so a stored pickup point takes precedence in the title.
        if (!TextUtils.isEmpty(userInfo.pick_up_point))
            setCurrentLocation("自提点：" + userInfo.pick_up_point);

        floatingButton.setOnClickListener(new CartClickListener(this));

        letterListView.setOnItemClickListener(new ClassItemClickListener(this));


        // The first load starts as soon as the views exist; replies call refreshListView, so it
        // has to be found before this point.
        loadProducts();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("CategoryFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("CategoryFragment");
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }


    /**
     * Loads the whole catalog as one page of up to 1000 rows for the current store mid. A mid of 0
     * means no pickup point is chosen, so only a toast is shown. Without network the title shows
     * its error state and nothing is sent.
     */
    private void loadProducts() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Any dialog handed over by onRetry is dismissed before the request is sent.
            if (this.loadingDialog != null)
                this.loadingDialog.dismiss();
            hideTitle();
            int userId = 0;
            if (this.userInfo.mid != 0) {
                // 要考虑未登录状态
                userId = this.userInfo.issuccess ? this.userInfo.id : 0;
                LogUtil.log("wh", "分类：GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userId);
                requestData("GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userId, null, REQUEST_GET_PRODUCT);
            } else
                FoodApplication.showToast("你还没有选择自提点");
        } else {
            showTitleError();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check keeps a repeated attach from registering this fragment twice.
        EventBus defaultbus = EventBus.getDefault();
        if (!defaultbus.isRegistered(this))
            defaultbus.register(this);
    }

    @Override
    protected int getTitleType() {
        return 2;
    }

    @Subscribe
    public void onLocationChanged(LocationHolder positionHolder) {
        setCurrentLocation(positionHolder.getLocation().getLocationDescribe());
        if (!TextUtils.isEmpty(userInfo.pick_up_point))
            setCurrentLocation("" + userInfo.pick_up_point);
    }


    @Subscribe
    public void onCartChanged(PositionHolder positionHolder) {
        if (positionHolder.getPosition() != 2) {
            int userId = this.userInfo.issuccess ? this.userInfo.id : 0;
            requestData("GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userId, null, REQUEST_GET_PRODUCT);
        } else {
            requestData("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId="
                    + FoodApplication.getInstance().getUserInfo().id + "&mid="
                    + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
        }

    }

    @Subscribe
    public void onLocationLoading(LocationLoadingEvent event) {
        // isAdded guards getActivity, which returns null while the fragment is not attached.
        if (isAdded())
            setCurrentLocation(getActivity().getString(R.string.text_get_location));
        if (!TextUtils.isEmpty(userInfo.pick_up_point))
            setCurrentLocation("" + userInfo.pick_up_point);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        super.onSuccess(data, requestCode);
        refreshListView.onRefreshComplete();
        if (requestCode == REQUEST_GET_PRODUCT) {
            ResponseParser.parseProductClasses(data, dataListener);
            // Each product load is followed by a count request, so the badge follows a change of
            // user or store.
            requestData("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId="
                    + FoodApplication.getInstance().getUserInfo().id + "&mid="
                    + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
        } else if (requestCode == REQUEST_CART_COUNT) {
            ShoppingCartCountEntity entity = JsonUtil.fromJson(data, ShoppingCartCountEntity.class);

            // A failed count reply leaves the badge unchanged; a sum of 0 or below shows "0".
            if (entity.issuccess) {
                int count = entity.sum;
                if (count > 0) {
                    cartCount = count;
                    cartCountView.setText(count + "");
                } else
                    cartCountView.setText("0");
            }

        } else if (requestCode == REQUEST_ADD_CART) {
            // Taken off the queue before parsing, so the queue moves by one per reply even when
            // the JSON fails to parse or reports failure.
            ProductSubClassEntity added = pendingAdds.isEmpty() ? null : pendingAdds.remove(0);
            try {
                JSONObject jsonData = new JSONObject(data);
                if (jsonData != null) {
                    if (jsonData.optBoolean("issuccess")) {
                        // The oldest queued product is bumped, even if a reload has since replaced
                        // subClasses in CategoryLoadListener.
                        if (added != null) {
                            added.num = added.num + 1;
                        }
                        // This fragment receives its own post and asks for the new cart count in
                        // onCartChanged.
                        EventBus.getDefault().post(new PositionHolder(2));
                    } else {
                        FoodApplication.showToast(jsonData.optString("context"));
                    }

                    productAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_UP_CART) {
            try {
                JSONObject jsonData = new JSONObject(data);
                if (jsonData != null) {
                    if (jsonData.optBoolean("issuccess")) {
                        // Type 1 lowers num by one without going below 0, so 3 becomes 2 and 0
                        // stays 0. Type 0 raises it by one. Any other type changes nothing locally
                        // but still posts the event.
                        if (upCartType == 1) {
                            if (subClasses.get(upCartIndex).num >= 1) {
                                subClasses.get(upCartIndex).num = subClasses.get(upCartIndex).num - 1;
                            } else {
                                subClasses.get(upCartIndex).num = 0;
                            }
                        }
                        if (upCartType == 0) {
                            subClasses.get(upCartIndex).num = subClasses.get(upCartIndex).num + 1;
                        }
                        EventBus.getDefault().post(new PositionHolder(2));
                    } else {
                        FoodApplication.showToast(jsonData.optString("context"));
                    }
                    productAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_DEL_CART) {
            try {
                JSONObject jsonData = new JSONObject(data);
                if (jsonData != null) {
                    if (jsonData.optBoolean("issuccess")) {
                        // A successful delete lowers the row's num by one, clamped at 0: 3 becomes
                        // 2 and 0 stays 0.
                        if (subClasses.get(delCartIndex).num >= 1) {
                            subClasses.get(delCartIndex).num = subClasses.get(delCartIndex).num - 1;
                        } else {
                            subClasses.get(delCartIndex).num = 0;
                        }
                        EventBus.getDefault().post(new PositionHolder(2));
                    } else {
                        FoodApplication.showToast(jsonData.optString("context"));
                    }
                    productAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onServerError(String data, int requestCode) {
        // Drops the oldest queued add so the next AddCart reply still matches the next product in
        // pendingAdds.
        if (requestCode == REQUEST_ADD_CART && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        refreshListView.onRefreshComplete();
        super.onServerError(data, requestCode);
    }

    @Override
    public void onNetworkError(String data, int requestCode) {
        // Same queue upkeep as onServerError, keeping queued adds aligned with the AddCart replies
        // still to come.
        if (requestCode == REQUEST_ADD_CART && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        super.onNetworkError(data, requestCode);
    }


    /**
     * Drags the cart frame with the finger. A release less than 30 px from the start on both axes
     * counts as a tap.
     */
    class CategoryTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            LogUtil.log("wh", "touche");
            int action = event.getAction();
            int statusBarHeight = 0;
            // Shrinks the usable height by a status bar taken as 0 and a fixed 50 px action bar: a
            // 1920 px display gives screenH 1870.
            int actionBarHeight = 50;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenW = dm.widthPixels;
            int screenH = dm.heightPixels - statusBarHeight - actionBarHeight;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.error("wh", "MotionEvent.ACTION_DOWN");
                    int[] locations = new int[2];
                    view.getLocationInWindow(locations);
                    isMoved = false;
                    touchStartX = locations[0];
                    touchStartY = locations[1];
                    LogUtil.log("wh", "locX:" + locations[0]);
                    LogUtil.log("wh", "locY:" + locations[1]);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_BUTTON_PRESS:
                    LogUtil.log("wh", "ACTION_BUTTON_PRESS");
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // Each delta is previous minus current, so subtracting it moves the frame with
                    // the finger: lastRawX 100 and rawX 110 give dx -10, which adds 10 to left and
                    // right.
                    int dx = lastRawX - rawX;
                    int dy = lastRawY - rawY;

                    int l = view.getLeft() - dx;
                    int b = view.getBottom() - dy;
                    int r = view.getRight() - dx;
                    int t = view.getTop() - dy;

                    // Each clamp pins one edge to its bound and sets the opposite edge from the
                    // view's width or height, so the size never changes.
                    if (l < 0) {
                        l = 0;
                        r = l + view.getWidth();
                    }

                    if (t < 0) {
                        t = 0;
                        b = t + view.getHeight();
                    }

                    if (r > screenW) {
                        r = screenW;
                        l = r - view.getWidth();
                    }

                    // The bottom bound also leaves one frame height plus bottomInset free. For
                    // example, screenH 1870, height 150 and bottomInset 100 cap b at 1620 and t at
                    // 1470.
                    if (b > (screenH - view.getHeight() - bottomInset)) {
                        b = screenH - view.getHeight() - bottomInset;
                        t = b - view.getHeight();
                    }

                    // layout moves the frame only until the next layout pass; ACTION_UP turns the
                    // move into margins so it lasts.
                    view.layout(l, t, r, b);

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    LogUtil.log("wh", "当前位置：" + l + "," + t + "," + r + "," + b);
                    view.postInvalidate();

                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.log("wh", "isMove" + isMoved);
                    int[] endLocation = new int[2];
                    view.getLocationInWindow(endLocation);
                    isMoved = false;
                    // Start minus end window position: a frame dropped 40 px further left gives
                    // disX 40, and that adds 40 to marginRight because the frame is anchored
                    // bottom-right.
                    int disX = touchStartX - endLocation[0];
                    int disY = touchStartY - endLocation[1];
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MyFrameLayout.LayoutParams.WRAP_CONTENT,
                            MyFrameLayout.LayoutParams.WRAP_CONTENT);
                    // The margins add up across drags, starting from the 15dp set in
                    // createContentView.
                    marginBottom = marginBottom + disY;
                    marginRight = marginRight + disX;
                    layoutParams.setMargins(0, 0, marginRight, marginBottom);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    view.setLayoutParams(layoutParams);
                    view.requestLayout();
                    LogUtil.log("wh", "" + touchStartX + "--event.getRawX():" + event.getRawX() + "");
                    LogUtil.log("wh", "" + touchStartY + " --event.getRawY()：" + event.getRawY() + "");
                    LogUtil.log("wh", "Math.abs(dx):" + Math.abs(disX));
                    LogUtil.log("wh", "Math.abs(dy)：" + Math.abs(disY));
                    // Below 30 px on both axes counts as a tap, and it opens the cart or the login
                    // screen the same way CartClickListener does.
                    if (Math.abs(disX) < 30 && Math.abs(disY) < 30) {
                        isMoved = false;
                    } else {
                        isMoved = true;
                    }
                    if (!isMoved) {
                        if (FoodApplication.getInstance().getUserInfo().issuccess) {
                            Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
            }
            return true;
        }
    }


    @Override
    public void onSectionHeaderShown(int position) {
        if (letterListView != null && currentClassIndex != position) {
            currentClassIndex = position;
            letterListView.setSelection(position);
            ProductClassEntity productClass;
            for (int i = 0; i < productClasses.size(); ++i) {
                productClass = productClasses.get(i);
                if (i == position) {
                    productClass.isSelected = 1;
                } else {
                    productClass.isSelected = 0;
                }
            }
            classAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCartButton(int position) {

    }

    @Override
    public void hideCartButton(int position) {

    }

    @Override
    public void addToCartFirst(String productId, String openId, String wid, String telphone,
                               String address, String totPrice, String productNum, int position) {
        // The product at position in subClasses is queued; its num is raised when the add succeeds.
        this.pendingAdds.add(subClasses.get(position));

        requestData("AddCart&productId=" + productId + "&openid=" + openId + "&wid=" + wid + "&telphone=" + telphone
                + "&address=" + Uri.encode(address) + "&totPrice=" + totPrice + "&productNum=" + productNum + "&mid="
                + FoodApplication.getInstance().getUserInfo().mid + "&store_id="
                + FoodApplication.getInstance().getUserInfo().store_id, null, REQUEST_ADD_CART);


    }

    @Override
    public void updateCart(final int productId, final int num, final int type, int position) {


        upCartType = type;

        upCartIndex = position;
        requestData("UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + userInfo.mid + "&num=" + num + "&productId=" + productId + "&userId="
                + userInfo.id + "&type=" + type + "", null, REQUEST_UP_CART);


    }

    @Override
    public void removeFromCart(int productId, int position) {

        delCartIndex = position;
        requestData("DelCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + userInfo.mid + "&productId=" + productId + "&userId="
                + userInfo.id + "", null, REQUEST_DEL_CART);


    }

    /**
     * 用于接收选择的自提点信息
     */
    @Subscribe
    public void onStoreSelected(StoreEntityHolder holder) {
        // Takes a fresh userInfo from the application before reading its mid; a holder with no
        // store changes nothing.
        userInfo = FoodApplication.getInstance().getUserInfo();
        store = holder.getStoreEntity();
        if (this.store != null) {
            setCurrentLocation("" + store.Fendianname);
            if (this.userInfo.mid != 0) {
                int userId = 0;
                userId = this.userInfo.issuccess ? this.userInfo.id : 0;
                requestData("GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userId, null, REQUEST_GET_PRODUCT);
            } else
                FoodApplication.showToast("你还没有选择自提点");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            int userId = 0;
            if (this.userInfo.mid != 0) {
                // 要考虑未登录状态
                userId = this.userInfo.issuccess ? this.userInfo.id : 0;
                requestData("GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userId, null, REQUEST_GET_PRODUCT);
            } else
                FoodApplication.showToast("你还没有选择自提点");
        } else {
            FoodApplication.showToast("网络异常，加载失败");
            refreshListView.onRefreshComplete();
        }
    }

    @Subscribe
    public void onProductReload(TypeHolder typeHolder) {
        if (typeHolder.getType() == 0 && (productClasses == null || productClasses.size() == 0)) {
            if (this.userInfo.mid != 0) {
                int userId = 0;
                userId = this.userInfo.issuccess ? this.userInfo.id : 0;
                requestData("GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userId, null, REQUEST_GET_PRODUCT);
            } else
                FoodApplication.showToast("你还没有选择自提点");
        }
    }

    @Subscribe
    public void onUserInfoChanged(UserHolder userHolder) {
        userInfo = userHolder.getUser();
        requestData("GetProduct&upselling=1&pageIndex=1&pagesize=1000&mid=" + userInfo.mid + "&userId=" + userInfo.id, null, REQUEST_GET_PRODUCT);
    }

    @Override
    public void onRetry(Dialog dialog) {
        this.loadingDialog = dialog;
        loadProducts();
    }

}
