/*
 * Shows a product list for either new arrivals or promotions, chosen by the intent's "flag" extra,
 * and lets rows add products to the cart or change their cart quantity. A floating cart button can
 * be dragged and shows the cart count. initViews wires the views, registers on EventBus and sends
 * the list request (code 1), plus a cart-count request (REQUEST_CART_COUNT) when the user is
 * logged in. Every reply comes back through onSuccess and is dispatched on its request code.
 * Add-to-cart replies (code 2) are matched first-in-first-out against pendingAdds, and UpCart
 * replies are matched to upCartPosition. A successful add or update posts a PositionHolder, which
 * this activity also subscribes to, so the cart count is fetched again.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.ProductListAdapter;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.ProductListEntity;
import com.taldavio.shoppingguide.model.ProductListItemEntity;
import com.taldavio.shoppingguide.model.ShoppingCartCountEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.view.FloatingActionButton;
import com.taldavio.shoppingguide.view.MyFrameLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表页
 */
public class ProductListActivity extends BaseViewActivity {


    /**
     * Request code for GetMyCartCount; replies set cartCountView. It is sent from initViews when
     * logged in and again on every PositionHolder or UserHolder event.
     */
    private static final int REQUEST_CART_COUNT = 3;

    /**
     * Also the default when the intent carries no "flag" extra.
     */
    private static final int FLAG_NEW_ARRIVAL = 1;

    /**
     * Any flag other than 1 gets the 促销 title, but loadProducts only sends a request for 1 or 2,
     * so other values load no products.
     */
    private static final int FLAG_PROMOTION = 2;

    /**
     * Request code for UpCart. Add-to-cart replies use the literal code 2 and product-list replies
     * the literal code 1.
     */
    private static final int REQUEST_UP_CART = 5;
    /**
     * 标记，区分从新品进入还是从促销进入
     */
    private int flag = 0;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productlist;
    }


    ListView listView;

    /**
     * Same list instance the adapter reads, so changes here appear after notifyDataSetChanged.
     * Indexes into it are the positions passed to addToCart and updateCartNum.
     */
    List<ProductListItemEntity> products = new ArrayList<ProductListItemEntity>();

    private ProductListAdapter productAdapter;

    private MyFrameLayout cartFrame;

    private FloatingActionButton floatingButton;
    private TextView cartCountView;


    int currentY = 0;
    int previousY = 0;
    int changeHeight = 0;

    /**
     * 等待回复的添加购物车商品，最早的在前
     */
    private final List<ProductListItemEntity> pendingAdds = new ArrayList<ProductListItemEntity>();

    /**
     * Single slot: each updateCartNum call overwrites it, and the next REQUEST_UP_CART reply reads
     * it.
     */
    private int upCartPosition;

    /**
     * Extra space kept free above the bottom edge when the cart button is dragged; starts at 0 and
     * is read by TouchListener's bottom clamp.
     */
    int footerHeight = 0;


    @Override
    protected void initViews() {

        cartFrame = (MyFrameLayout) findViewById(R.id.frame_gwc);
        // The whole cart frame is dragged and tapped through TouchListener, not through click
        // listeners.
        cartFrame.setOnTouchListener(new TouchListener());
        flag = getIntent().getIntExtra("flag", FLAG_NEW_ARRIVAL);
        if (flag == FLAG_NEW_ARRIVAL) {
            this.setTitleText("新品");
        } else {
            this.setTitleText("促销");
        }
        this.cartCountView = (TextView) findViewById(R.id.tv_gwc_num);

        floatingButton = (FloatingActionButton) findViewById(R.id.floating_button);

        listView = (ListView) findViewById(R.id.product_listView);

        // An item row is inflated as a footer with its collection_layout hidden, so one extra row
        // follows the last product.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_producline, null);
        footer.findViewById(R.id.collection_layout).setVisibility(View.INVISIBLE);


        listView.addFooterView(footer);

        // The adapter also receives flag and the floating button.
        productAdapter = new ProductListAdapter(products, this, flag, floatingButton);
        listView.setAdapter(productAdapter);

        listView.setOnItemClickListener(new ProductListItemClickListener(ProductListActivity.this));

        floatingButton.setOnClickListener(new ProductListCartClickListener(ProductListActivity.this));


        EventBus bus = EventBus.getDefault();
        // Registering an object that is already registered makes EventBus throw, so the check
        // guards against a second initViews call.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }


        this.loadProducts();

        // Only logged-in users (issuccess) get an initial cart count; the badge keeps its layout
        // text otherwise.
        if (FoodApplication.getInstance().getUserInfo().issuccess) {

            this.sendRequest("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
        }

        final ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ProductListLayoutListener(ProductListActivity.this));
    }

    @Override
    protected void onDestroy() {
        this.resetTitleView();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Requests page 1 with pageSize 1000 as a single page. New arrivals send
     * specialOffer=0&latest=1 and promotions send specialOffer=1&latest=0. Replies are appended
     * without clearing products, so each further call adds the returned items again.
     */
    public void loadProducts() {

        if (flag == FLAG_NEW_ARRIVAL) {
            sendRequest("GetProductList&pageIndex=1&pageSize=1000&upselling=1&specialOffer=0&latest=1&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&userId=" + FoodApplication.getInstance().getUserInfo().id, null, 1);
        }
        if (flag == FLAG_PROMOTION) {

            sendRequest("GetProductList&pageIndex=1&pageSize=1000&upselling=1&specialOffer=1&latest=0&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&userId=" + FoodApplication.getInstance().getUserInfo().id, null, 1);
        }
    }

    @Override
    public void onServerError(String message, int requestCode) {
        // A failed add (code 2) still drops the oldest queued product, which keeps the queue
        // aligned with the replies. For example, with adds A then B pending, a failure for A
        // removes A, so B's later reply matches B.
        if (requestCode == 2 && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        super.onServerError(message, requestCode);
    }

    @Override
    public void onNetworkError(String message, int requestCode) {
        if (requestCode == 2 && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        super.onNetworkError(message, requestCode);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);

        if (requestCode == 1) {


            Log.i("wh", "新品和促销" + result);
            // Unparseable JSON leaves the list untouched.
            ProductListEntity entity = JsonUtil.fromJson(result, ProductListEntity.class);
            if (entity == null) {
                return;
            }
            if (entity.issuccess) {

                if (entity.ClassList != null && entity.ClassList.size() > 0) {
                    products.addAll(entity.ClassList);

                }
                productAdapter.notifyDataSetChanged();


            } else if (entity.pageCount == 0) {
                FoodApplication.showToast("暂无数据");
            }
        }

        if (requestCode == REQUEST_UP_CART) {
            try {
                JSONObject object = new JSONObject(result);
                if (object != null) {
                    if (object.optBoolean("issuccess") == true) {

                        // CartNum is a numeric string and goes up by exactly 1 whatever num and
                        // type were sent, for example "2" becomes "3". The posted PositionHolder
                        // comes back to onCartRefreshEvent and refreshes the badge.
                        products.get(upCartPosition).CartNum = String.valueOf(Integer.parseInt(products.get(upCartPosition).CartNum) + 1);
                        EventBus.getDefault().post(new PositionHolder(3));
                    } else {
                        // On failure the server's "context" text is shown; the adapter is
                        // refreshed in both cases.
                        FoodApplication.showToast(object.optString("context"));
                    }
                    productAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (requestCode == 2) {
            // The oldest pending add is dequeued before parsing, so a malformed reply still uses
            // up its queue entry and later replies stay matched.
            ProductListItemEntity added = pendingAdds.isEmpty() ? null : pendingAdds.remove(0);
            try {
                JSONObject object = new JSONObject(result);
                if (object != null) {
                    if (object.optBoolean("issuccess") == true) {

                        // Each reply is taken to answer the oldest add still queued.
                        if (added != null) {
                            added.CartNum = String.valueOf(Integer.parseInt(added.CartNum) + 1);
                        }
                        EventBus.getDefault().post(new PositionHolder(3));
                    } else {
                        FoodApplication.showToast(object.optString("context"));
                    }
                    productAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (requestCode == REQUEST_CART_COUNT) {
            ShoppingCartCountEntity entity = JsonUtil.fromJson(result, ShoppingCartCountEntity.class);
            if (entity.issuccess) {
                int sum = entity.sum;
                // Any sum of 0 or below shows as "0".
                if (sum > 0) {
                    this.cartCountView.setText(sum + "");
                } else {
                    this.cartCountView.setText("0");

                }

            }
        }
    }

    /**
     * Arguments are appended to the query as given, the address URL-encoded.
     */
    public void addToCart(String productId, String openId, String wid, String telphone, String address, String totPrice, String productNum, int position) {
        // The product is queued before the request goes out, so the code-2 reply in onSuccess can
        // find it.
        pendingAdds.add(products.get(position));
        sendRequest("AddCart&productId=" + productId + "&openid=" + openId + "&wid=" + wid + "&telphone=" + telphone + "&address=" + Uri.encode(address) + "&totPrice=" + totPrice + "&productNum=" + productNum + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&store_id=" + FoodApplication.getInstance().getUserInfo().store_id, null, 2);
    }

    /**
     * 修改购物车商品数量
     *
     * @param productId 产品ID
     * @param num       修改的数量
     * @param position  当前项
     * @param type      修改类型
     */
    public void updateCartNum(int productId, int num, int position, int type) {
        upCartPosition = position;
        // num and type go to the server as given; the local CartNum change on success is always
        // +1.
        sendRequest("UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&num=" + num + "&productId=" + productId + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&type=" + type, null, REQUEST_UP_CART);
    }

    /**
     * The event's contents are ignored; any PositionHolder, including those this activity posts
     * after add or UpCart, triggers a cart count request.
     */
    @Subscribe
    public void onCartRefreshEvent(PositionHolder unused) {
        this.sendRequest("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);

    }

    @Subscribe
    public void onCartUpdateEvent(UserHolder userHolder) {
        this.sendRequest("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);

    }

    /**
     * Drag state: downX/downY hold the button's window position at ACTION_DOWN, and
     * lastRawX/lastRawY hold the screen position of the previous event. marginRight/marginBottom
     * add up across drags.
     */
    public int downX;
    public int downY;
    public int lastRawY;
    public int lastRawX;
    public int marginRight;
    public int marginBottom;
    public boolean isMoved = false;

    /**
     * 购物车悬浮按钮的拖动与点击处理
     */
    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            LogUtil.log("wh", "touche");
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            final int moveRangeWidth = displayMetrics.widthPixels;
            // Drag bounds are the full screen width and the screen height minus 50 px.
            final int moveRangeHeight = displayMetrics.heightPixels - 50;

            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    LogUtil.error("wh", "MotionEvent.ACTION_DOWN");

                    int[] locations = new int[2];
                    // The window position at press is compared with the position at release to
                    // decide between a tap and a drag.
                    view.getLocationInWindow(locations);


                    isMoved = false;
                    downX = locations[0];
                    downY = locations[1];

                    LogUtil.log("wh", "locX:" + locations[0]);
                    LogUtil.log("wh", "locY:" + locations[1]);

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();

                    break;

                case MotionEvent.ACTION_MOVE:
                    // A positive offset means the finger moved left or up since the last event.
                    // For example, lastRawX 500 and rawX 480 give offsetX 20, which shifts the
                    // view 20 px left.
                    int offsetX = lastRawX - (int) event.getRawX();
                    int offsetY = lastRawY - (int) event.getRawY();


                    int l = view.getLeft() - offsetX;
                    int b = view.getBottom() - offsetY;
                    int r = view.getRight() - offsetX;
                    int t = view.getTop() - offsetY;


                    // 限制在屏幕范围内
                    if (l < 0) {
                        l = 0;
                        r = 0 + view.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = 0 + view.getHeight();
                    }

                    if (r > moveRangeWidth) {
                        r = moveRangeWidth;
                        l = moveRangeWidth - view.getWidth();
                    }
                    // The bottom edge stops at moveRangeHeight − view height − footerHeight. For
                    // example, heightPixels 1920 gives a range of 1870, and with a 150 px view and
                    // footerHeight 0, b is capped at 1720 and t is set to 1570.
                    if (b > moveRangeHeight - view.getHeight() - footerHeight) {
                        b = moveRangeHeight - view.getHeight() - footerHeight;
                        t = b - view.getHeight();
                    }

                    // layout() moves the view directly. A later layout pass would restore its
                    // layout params, so ACTION_UP turns the move into margins.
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
                    // dx and dy are positive when the button ended left of or above its start,
                    // which grows the right and bottom margins. For example, down at x 900 and up
                    // at x 700 give dx 200, so marginRight grows by 200.
                    int dx = downX - endLocation[0];
                    int dy = downY - endLocation[1];
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    marginBottom += dy;
                    marginRight += dx;

                    layoutParams.setMargins(0, 0, marginRight, marginBottom);
                    // The margins are measured from the right and bottom edges to match this
                    // gravity.
                    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    view.setLayoutParams(layoutParams);

                    view.requestLayout();


                    LogUtil.log("wh", downX + "--event.getRawX():" + event.getRawX());
                    LogUtil.log("wh", downY + " --event.getRawY()：" + event.getRawY());
                    LogUtil.log("wh", "Math.abs(dx):" + Math.abs(dx));
                    LogUtil.log("wh", "Math.abs(dy)：" + Math.abs(dy));

                    // 防止水平和垂直方向微小误差
                    if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {
                        isMoved = false;
                    } else {
                        isMoved = true;
                    }
                    if (isMoved == false) {

                        // A tap opens the cart for logged-in users and the login screen otherwise.
                        if (FoodApplication.getInstance().getUserInfo().issuccess) {

                            Intent intent = new Intent(ProductListActivity.this, ShoppingCartActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ProductListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    }

                    break;
                case MotionEvent.ACTION_BUTTON_PRESS:
                    LogUtil.log("wh", "ACTION_BUTTON_PRESS");
                    break;
            }
            // Returning true consumes ACTION_DOWN, so the MOVE and UP events of the same gesture
            // keep arriving here.
            return true;
        }
    }
}
