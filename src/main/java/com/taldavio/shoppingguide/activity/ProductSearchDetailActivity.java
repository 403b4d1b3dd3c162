/*
 * Shows a pull-to-refresh grid of products matching a search keyword, with a draggable cart badge
 * that opens the cart or login screen when tapped. initViews wires the grid, adapter and drag
 * listener, registers with the EventBus and calls loadProducts, which sends a product request.
 * onSuccess dispatches each reply by its request code, appending search pages to the shared
 * products list that the adapter renders. addToCart, updateCartNum and deleteFromCart send cart
 * requests whose replies adjust the item's num field and post PositionHolder(3), which this class
 * receives itself to refresh the badge count; login and other cart events rebuild the list with
 * the same product requests.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SearchDetailAdapter;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.listener.CategoryDataListener;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.model.SearchItemEntity;
import com.taldavio.shoppingguide.model.ShoppingCartCountEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.BaseTitleView;
import com.taldavio.shoppingguide.view.FloatingActionButton;
import com.taldavio.shoppingguide.view.MyFrameLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchDetailActivity extends BaseViewActivity implements DialogCallback2, BaseTitleView.TitleCallback {

    /**
     * Backs the adapter: search replies append to it, and onSearch, onCartChanged and onUserLogin
     * clear it before a new request so the reply replaces the old results.
     */
    List<ProductSubClassEntity> products = new ArrayList<>();
    SearchDetailAdapter adapter;
    /**
     * pageIndex starts at 1 and pageCount at 0; onSearch resets both, and pageCount is overwritten
     * from each product reply that parses.
     */
    int pageIndex = 1, pageCount = 0;
    private String searchKeyword = "";
    PullToRefreshGridView gridView;
    private FloatingActionButton floatingButton;
    private InputMethodManager inputMethodManager;
    /**
     * Request codes run 1 to 6, each one above the previous, so onSuccess and the error callbacks
     * can tell the replies apart.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_ADD_CART = REQUEST_SEARCH + 1;
    private static final int REQUEST_CART_COUNT = REQUEST_ADD_CART + 1;
    private static final int REQUEST_LOAD_ALL = REQUEST_CART_COUNT + 1;
    private static final int REQUEST_UP_CART = REQUEST_LOAD_ALL + 1;
    private static final int REQUEST_DEL_CART = REQUEST_UP_CART + 1;
    private MyFrameLayout cartFrame;
    private TextView cartCountText;
    int itemCount = 0;
    int lastPosition = 0;
    private int bottomOffset = 0;
    private TextView priceText;
    /**
     * startLocX/startLocY hold the badge's window position at ACTION_DOWN; lastRawX/lastRawY hold
     * the finger's last screen position and are updated after each move, so every ACTION_MOVE
     * applies only the delta since the previous event.
     */
    public int startLocX;
    public int startLocY;
    public int lastRawX;
    public int lastRawY;
    int scrollOffset = 0;
    /**
     * Recomputed on every touch from priceText's position and used as the lower bound for dragging
     * the badge.
     */
    int viewBottomDistance = 0;
    /**
     * The products of the add requests still waiting for a reply, oldest first. cartPosition and
     * deletePosition each hold the grid index of the latest request of their kind: a second call
     * overwrites it before the first reply arrives, and the reply handler updates whatever index
     * is stored.
     */
    private final List<ProductSubClassEntity> pendingAdds = new ArrayList<>();
    /**
     * Both start at 15dp; each ACTION_UP adds the drag displacement, so the margins accumulate the
     * badge's position across drags.
     */
    public int marginBottom, marginRight;
    /**
     * Holds the type of the latest updateCartNum call, read when its reply arrives.
     */
    private int cartType;
    private int cartPosition;
    private int deletePosition;
    /**
     * Set on ACTION_UP to true when the badge moved 30px or more on either axis; only a false
     * value opens the cart or login screen.
     */
    public boolean moving = false;

    @Override
    protected int getTitleType() {
        return 7;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_search_detail;
    }

    @Override
    protected void initViews() {
        LogUtil.info("dev","ProductSearchDetailActivity");
        setSearchListener(this);
        setEditable(true);
        setTitleText("请输入商品关键字");

        gridView = (PullToRefreshGridView) findViewById(R.id.search_gridview);
        floatingButton = (FloatingActionButton) findViewById(R.id.floating_button);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Mode.BOTH allows pulling from both the top and the bottom of the grid.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(onRefreshListener);
        // The adapter is given the same products list, so changing the list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new SearchDetailAdapter(products, this, floatingButton);
        gridView.setAdapter(adapter);
        cartFrame = (MyFrameLayout) findViewById(R.id.frame_gwc);
        cartCountText = (TextView) findViewById(R.id.tv_gwc_num);
        priceText = (TextView) findViewById(R.id.tv_px);
        // 15dp converted to pixels; these are the starting offsets that the drag listener adds to.
        marginBottom = DensityUtil.dp2px(this, 15.0F);
        marginRight = DensityUtil.dp2px(this, 15.0F);
        //添加触摸事件
        cartFrame.setOnTouchListener(new DragTouchListener());

        floatingButton.setOnClickListener(new ProductSearchDetailCartClickListener(this));

        // EventBus.register throws when this object is already registered, so the check guards
        // against a second registration.
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
        // Called last so the grid and adapter exist before any reply arrives.
        loadProducts();
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new ProductSearchDetailRefreshListener(this);

    CategoryDataListener searchCallback = new ProductSearchDetailDataCallback(this);

    private Dialog progressDialog = null;

    @Override
    public void onSearch(String keyword) {
        // Clearing the list and resetting paging first keeps the new keyword's first page from
        // being appended to the old results.
        products.clear();
        pageIndex = 1;
        pageCount = 0;
        this.searchKeyword = keyword;
        loadProducts();
    }

    @Override
    public void onSearchTextChanged(String message) {

    }

    public void onTipMessage(String message) {

    }

    @Override
    protected void hideTitleBar() {
        LogUtil.info("dev", "doBackAction");
        super.hideTitleBar();
        finish();
    }

    /**
     * With a network, hides the search bar and requests page pageIndex at 10 items per page;
     * userId stays 0 unless the stored user info reports success. With an empty keyword it takes
     * the "searchName" extra, stores it in searchKeyword and the adapter, and sends
     * REQUEST_LOAD_ALL, so later calls take the keyword branch. Without a network it only shows
     * the search bar.
     */
    final void loadProducts() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            hideSearchBar();
            int userId = 0;
            if(FoodApplication.getInstance().getUserInfo().issuccess){
                userId = FoodApplication.getInstance().getUserInfo().id;
            }
            if (!searchKeyword.equals("")) {
                // Uri.encode percent-escapes the keyword so spaces or '&' in it cannot break the
                // query string.
                sendRequest("GetProduct&ProductName=" + Uri.encode(searchKeyword) + "&pageIndex=" + pageIndex + "&pagesize=10&upselling=1&mid=" + FoodApplication.getInstance().getUserInfo().mid+"&userId="+userId, null, REQUEST_SEARCH);
            } else {
                setTitleText(getIntent().getStringExtra("searchName"));
                searchKeyword = getIntent().getStringExtra("searchName");
                adapter.setSearchKeyword(getIntent().getStringExtra("searchName"));
                sendRequest("GetProduct&ProductName=" + Uri.encode(getIntent().getStringExtra("searchName")) + "&pageIndex=" + pageIndex + "&pagesize=10&upselling=1&mid=" + FoodApplication.getInstance().getUserInfo().mid+"&userId="+userId, null, REQUEST_LOAD_ALL);
            }
        } else {
            showSearchBar();
        }
    }

    @Override
    public void onServerError(String message, int requestCode) {
        // A failed add drops the oldest queued product, keeping the queue in step with the add
        // requests still outstanding, since replies are matched to products by order of sending.
        if (requestCode == REQUEST_ADD_CART && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        super.onServerError(message, requestCode);
    }

    @Override
    public void onNetworkError(String message, int requestCode) {
        if (requestCode == REQUEST_ADD_CART && !pendingAdds.isEmpty()) {
            pendingAdds.remove(0);
        }
        super.onNetworkError(message, requestCode);
    }

    @Override
    public void onSuccess(String message, int requestCode) {
        super.onSuccess(message, requestCode);
        // progressDialog is set by onRetry; any successful reply dismisses it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Every reply, whatever its code, ends the pull-to-refresh indicator.
        gridView.onRefreshComplete();
        if (requestCode == REQUEST_LOAD_ALL) {
            // The first load takes pageCount from the reply and hands the products to
            // searchCallback through ResponseParser rather than filling the list here.
            SearchItemEntity allEntity = JsonUtil.fromJson(message, SearchItemEntity.class);
            if (allEntity != null) {
                pageCount = allEntity.pageCount;
            }
            ResponseParser.parseProductClasses(message, searchCallback);
        }

        if (requestCode == REQUEST_SEARCH) {
            SearchItemEntity detailEntity = JsonUtil.fromJson(message, SearchItemEntity.class);
            // Each page is appended to the ones shown; whoever starts the list over clears it first.
            if(detailEntity != null && detailEntity.issuccess){
                pageCount = detailEntity.pageCount;
                // Flattens each class's List into products, skipping empty ones; classes holding
                // 3, 0 and 2 items add 5 products.
                for(int i = 0;i<detailEntity.ClassList.size();i++){
                    if(detailEntity.ClassList.get(i).List.size() > 0){
                        products.addAll(detailEntity.ClassList.get(i).List);
                    }
                }
                // The toast checks the combined list, so a later page with no items does not show
                // it while earlier results remain.
                if(products.size()<=0){
                    FoodApplication.showToast("抱歉，未搜索到任何结果");
                }
            }else{
                FoodApplication.showToast("抱歉，未搜索到任何结果");
            }
            adapter.notifyDataSetChanged();
        }

        if (requestCode == REQUEST_CART_COUNT) {
            ShoppingCartCountEntity detailEntity = JsonUtil.fromJson(message, ShoppingCartCountEntity.class);
            if (detailEntity.issuccess) {
                int sum = detailEntity.sum;
                if (sum > 0) {
                    cartCountText.setText(sum + "");
                } else {
                    // A sum of zero or below is shown as "0".
                    cartCountText.setText("0");
                }
            }
        }

        if (requestCode == REQUEST_ADD_CART) {
            // The oldest queued product belongs to this reply; with an empty queue it is null and
            // no count changes.
            ProductSubClassEntity added = pendingAdds.isEmpty() ? null : pendingAdds.remove(0);
            try {
                JSONObject object = new JSONObject(message);
                if(object!=null){
                    if (object.optBoolean("issuccess")){
                        if (added != null) {
                            // num rises only when the server confirms, so the grid count follows
                            // the cart.
                            added.num = added.num + 1;
                        }
                        // Received by onCartChanged on this activity, which then requests the cart
                        // count for the badge.
                        EventBus.getDefault().post(new PositionHolder(3));
                    } else{
                        FoodApplication.showToast(object.optString("context"));
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //更新购物车数量
        if(requestCode == REQUEST_UP_CART){
            try {
                JSONObject object = new JSONObject(message);
                if(object!=null){
                    if (object.optBoolean("issuccess")){
                        // Type 1 decrements with a floor at 0 (num 2 becomes 1, num 0 stays 0);
                        // type 0 increments; any other type leaves num unchanged but still posts
                        // the event.
                        if(cartType ==1){
                            if(products.get(cartPosition).num >= 1){
                                products.get(cartPosition).num = products.get(cartPosition).num - 1;
                            }else{
                                products.get(cartPosition).num = 0;
                            }
                        }if(cartType ==0){
                            products.get(cartPosition).num = products.get(cartPosition).num + 1;
                        }

                        EventBus.getDefault().post(new PositionHolder(3));
                    } else{
                        FoodApplication.showToast(object.optString("context"));
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    //删除购物车数量
        if(requestCode == REQUEST_DEL_CART){
            try {
                JSONObject object = new JSONObject(message);
                if(object!=null){
                    if(object.optBoolean("issuccess")){
                        // Same floor as the decrement above: num 1 becomes 0 and num 0 stays 0.
                        if(products.get(deletePosition).num>=1){
                            products.get(deletePosition).num = products.get(deletePosition).num - 1;
                        }else{
                            products.get(deletePosition).num = 0;
                        }
                        EventBus.getDefault().post(new PositionHolder(3));
                    }else{
                        FoodApplication.showToast(object.optString("context"));
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe
    public void onCartChanged(PositionHolder positionHolder) {
        // Position 3 comes from this class's own cart replies and refreshes only the badge. Any
        // other value reloads the shown page in place of the list. The no-keyword branch fetches
        // page 1 with size 1000 instead of pageIndex.
        if(positionHolder.getPosition() != 3) {
            products.clear();
            int userId = 0;
            if(FoodApplication.getInstance().getUserInfo().issuccess){
                userId = FoodApplication.getInstance().getUserInfo().id;
            }
            if (!searchKeyword.equals("")) {
                sendRequest("GetProduct&ProductName=" + Uri.encode(searchKeyword) + "&pageIndex=" + pageIndex + "&pagesize=10&upselling=1&mid=" + FoodApplication.getInstance().getUserInfo().mid+"&userId="+ userId, null, REQUEST_SEARCH);
            } else {
                sendRequest("GetProduct&pageIndex=" + 1 + "&pagesize=" + 1000 + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&upselling=1"+"&userId="+userId, null, REQUEST_LOAD_ALL);
            }
        }else{
            sendRequest("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
            // Refreshes the badge whenever the screen returns to the foreground, such as after
            // leaving the cart screen.
            sendRequest("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() +"&userId="+ FoodApplication.getInstance().getUserInfo().id +"&mid="+ FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_CART_COUNT);
    }

    @Override
    protected void onDestroy() {
        resetTitleView();
        // The unregister is wrapped so an exception there does not stop super.onDestroy from
        // running.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.info("dev", "关闭搜索详情页");
        super.onDestroy();
    }


    public void addToCart(String productId, String openid, String wid, String telphone, String address, String totPrice, String productNum,int position) {
        // The product is queued before sending because the REQUEST_ADD_CART reply reads it.
        pendingAdds.add(products.get(position));
        // Only the address is percent-encoded; the other values are concatenated as given.
        sendRequest("AddCart&productId=" + productId + "&openid=" + openid + "&wid=" + wid + "&telphone=" + telphone + "&address=" + Uri.encode(address) + "&totPrice=" + totPrice + "&productNum=" + productNum + "&mid=" + FoodApplication.getInstance().getUserInfo().mid+"&store_id="+FoodApplication.getInstance().getUserInfo().store_id ,null, REQUEST_ADD_CART);
        // Redraws at once, although num only changes when the reply arrives.
        adapter.notifyDataSetChanged();
    }
    /**
     * Stores type and position for the REQUEST_UP_CART reply, which updates
     * products.get(cartPosition).
     */
    public void updateCartNum(int productId,int num,int type,int position){
        cartType = type;
        cartPosition = position;
//        type 1表示-，0表示+
        sendRequest("UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&num=" + num+ "&productId=" + productId+"&userId="+FoodApplication.getInstance().getUserInfo().id+"&type="+type,null,REQUEST_UP_CART);
    }

    public void deleteFromCart(int productId,int position){
        // Stores the grid index that the REQUEST_DEL_CART reply decrements.
        deletePosition = position;
        sendRequest("DelCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&productId=" +productId+"&userId="+FoodApplication.getInstance().getUserInfo().id,null,REQUEST_DEL_CART);
    }
    @Override
    public void onRetry(Dialog dialog) {
        // Keeping the dialog lets the next successful reply dismiss it.
        progressDialog = dialog;
        loadProducts();
    }

    @Subscribe
    public void onUserLogin(UserHolder userHolder) {
        UserInfo userInfo = userHolder.getUser();
        // Uses the id and mid carried by the event for the keyword search, while the no-keyword
        // branch takes mid from the application's stored user.
        products.clear();
            if (!searchKeyword.equals("")) {
                sendRequest("GetProduct&ProductName=" + Uri.encode(searchKeyword) + "&pageIndex=" + pageIndex + "&pagesize=10&upselling=1&mid=" + userInfo.mid+"&userId="+ userInfo.id, null, REQUEST_SEARCH);
            } else {
                sendRequest("GetProduct&pageIndex=" + 1 + "&pagesize=" + 1000 + "&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&upselling=1&userId="+userInfo.id, null, REQUEST_LOAD_ALL);
            }

    }

    /**
     * 得到控件顶部离屏幕底边的距离
     */
    public int getViewBottomDistance(){
        // Returns screen height minus priceText's top on screen: a 1920px screen with the text's
        // top at 1800 gives 120.
        int[] location = new int[2] ;
        priceText.getLocationOnScreen(location);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        priceText.measure(w, h);
        int viewHeight = priceText.getMeasuredHeight();
        LogUtil.info("dev888","location[1]"+location[1]);
        LogUtil.info("dev888","getScreenheight"+getScreenHeight());

        LogUtil.info("dev888","高度:"+(getScreenHeight()-location[1]));
        return getScreenHeight()-location[1];

    }

    /**
     * 获取屏幕的高度
     *
     * @return 像素
     */
    public int getScreenHeight() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
    /**
     * Drags the badge by moving its bounds on each move event, then on release turns the
     * displacement into layout margins; a release within 30px of the start counts as a tap.
     */
    class DragTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.info("dev","touche");
            int action = event.getAction();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 屏幕宽度（像素）
            int width = dm.widthPixels;
            // 屏幕高度（像素） 计算底部挨着的底部
            int height = dm.heightPixels - 50;
            //求出控件顶部离屏幕底边的距离
            viewBottomDistance = getViewBottomDistance();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.error("dev","MotionEvent.ACTION_DOWN");
                    // Records the badge's window position and the finger's screen position, and
                    // clears moving.
                    int locationInW[] = new int[] { 0, 0 };
                    v.getLocationInWindow(locationInW);
                    moving = false;
                    startLocX = locationInW[0];
                    startLocY = locationInW[1];
                    LogUtil.info("dev","locX:"+locationInW[0]);
                    LogUtil.info("dev","locY:"+locationInW[1]);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_BUTTON_PRESS:
                    LogUtil.info("dev","ACTION_BUTTON_PRESS");
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.info("dev","isMove" + moving);
                    int[] endLocation = new int[] { 0, 0 };
                    v.getLocationInWindow(endLocation);
                    moving = false;

                    // Start minus end: dragging 40px left gives dx = 40, so marginRight grows by
                    // 40 and the right-anchored badge stays where it was dropped.
                    int dx = startLocX - endLocation[0];
                    int dy = startLocY - endLocation[1];

                    // New params with right-bottom gravity replace the bounds set by v.layout, so
                    // the dropped position survives the next layout pass.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    marginBottom = marginBottom + dy;
                    marginRight = marginRight + dx;
                    params.setMargins(0,0, marginRight, marginBottom);  //控制控件显示的位置,这里是相对于父类布局中下部
                    params.gravity = Gravity.RIGHT| Gravity.BOTTOM;
                    v.setLayoutParams(params);
                    v.requestLayout();

                    LogUtil.info("dev",startLocX + "--" + "event.getRawX():"+event.getRawX());
                    LogUtil.info("dev",startLocY + " --" + "event.getRawY()："+event.getRawY());
                    LogUtil.info("dev","Math.abs(dx):" + Math.abs(dx));
                    LogUtil.info("dev","Math.abs(dy)："+Math.abs(dy));

                    // Both deltas must be under 30px to count as a tap: dx 10 and dy 5 is a tap,
                    // dx 35 is a drag.
                    if((Math.abs(dx)) <30 && (Math.abs(dy) <30)){
                        moving = false;
                    }else {
                        moving = true;
                    }
                    if(!moving){
                        // A logged-in user goes to the cart, anyone else to login.
                        if (FoodApplication.getInstance().getUserInfo().issuccess) {
                            Intent intent = new Intent(ProductSearchDetailActivity.this, ShoppingCartActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ProductSearchDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 获取手指移动的距离
                    int offsetX = lastRawX - (int) event.getRawX();
                    int offsetY = lastRawY - (int) event.getRawY();

                    int left = v.getLeft() - offsetX;
                    int bottom = v.getBottom() - offsetY;
                    int right = v.getRight() - offsetX;
                    int top = v.getTop() - offsetY;

                    // The clamps keep left and top at or above 0 and right within the screen
                    // width, keeping the badge's size when a bound is hit.
                    if (left < 0) {
                        left = 0;
                        right = 0 + v.getWidth();
                    }

                    // 不允许小于0,上面边小于0
                    if (top < 0) {
                        bottom = v.getHeight()+0;
                        top = 0;
                    }
                    // 不允许right大于屏幕
                    if (right > width) {
                        left = width - v.getWidth();
                        right = width;
                    }

                    // 不允许bottom超出屏幕,判断移动高度
                    if (bottom > (height - v.getHeight()-viewBottomDistance)) {

                        bottom = height - v.getHeight()-viewBottomDistance;
                        top = bottom - v.getHeight();
                    }

                    // layout moves the view directly without a layout pass; ACTION_UP then makes
                    // the position last through margins.
                    v.layout(left, top, right, bottom);

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    // 刷新该控件的视图
                    LogUtil.info("dev","当前位置："+left+","+top+","+right+","+bottom);
                    v.postInvalidate();
                    break;
            }

            // Consuming every event keeps the move and up events coming to this view after
            // ACTION_DOWN.
            return true;
        }
    }

}
