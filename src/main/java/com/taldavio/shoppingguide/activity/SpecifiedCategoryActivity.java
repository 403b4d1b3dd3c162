/*
 * Shows every product of one category (the intent's "id") in a pull-to-refresh pinned-header list,
 * with a category index beside it, and lets the user add, change and remove cart items. A product
 * list request is sent first. onSuccess routes each response by request code: a list response is
 * handed to ResponseParser with cartCallback and then followed by a cart count request. Add,
 * update and delete responses adjust the affected product's num and post a PositionHolder carrying
 * UP_CART_REQUEST, which onCartChanged turns into a fresh count request. A draggable cart frame
 * follows the finger and opens the cart or login screen when released near where it started.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.ProductClassAdapter;
import com.taldavio.shoppingguide.adapter.ProductSubClassAdapter;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.listener.CategoryDataListener;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.ProductClassEntity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.model.ShoppingCartCountEntity;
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

public class SpecifiedCategoryActivity extends BaseViewActivity implements ProductSubClassAdapter.CartListener,DialogCallback2,PullToRefreshBase.OnRefreshListener{
    /**
     * Request codes passed to sendRequest and matched again in onSuccess and the error callbacks.
     * UP_CART_REQUEST doubles as the PositionHolder value that onCartChanged treats as "refresh
     * only the count".
     */
    private static final int PRODUCT_LIST_REQUEST=1;
    private static final int ADD_CART_REQUEST=2;
    private static final int UP_CART_REQUEST=4;
    private static final int DEL_CART_REQUEST=5;
    private static final int CART_COUNT_REQUEST=6;


    private int categoryId;
    private FloatingActionButton floatingButton;
    private TextView cartCountText;
    PercentLinearLayout categoryLayout;

    PinnedHeaderListView listView;
    PullToRefreshPinnedHeaderListView refreshListView;
    private TextView sortView;
    private Dialog loadingDialog;
    SectionIndexHelper listScrollHelper;
    ListView letterListView;
    /**
     * touchStartX/Y hold the cart frame's window position at ACTION_DOWN, compared with its
     * position at ACTION_UP to measure the whole drag. rawStartX/Y hold the raw coordinates of the
     * latest touch event, so each move is applied as a small step.
     */
    public int touchStartX;
    public int touchStartY;
    public int rawStartX;
    public int rawStartY;


    /**
     * Right and bottom margins of the cart frame inside its FrameLayout parent. They start at 15
     * dp and grow by each drag's offset at ACTION_UP, so the frame stays where it was dropped.
     */
    public  int marginBottom;
    public  int marginRight;
    public  boolean isMoved=false;



    ArrayList<ProductClassEntity> productClasses;
    ArrayList<ProductSubClassEntity> productSubClasses=new ArrayList<>();
    String []categoryNames;
    int[] sectionPositions;
    ProductSubClassAdapter productAdapter;
    ProductClassAdapter categoryAdapter;
    CategoryDataListener cartCallback =new CategoryDataCallback(this);
    private MyFrameLayout cartFrame;
    private UserInfo userInfo;
    private int cartCount=0;
    private int selectedLetterIndex=0;
    protected static final int LOAD_MORE_THRESHOLD = 12;
    /**
     * FIFO of products whose AddCart request is still outstanding, in send order. Success and both
     * error callbacks each pop the head, so every response lines up with the product it was sent
     * for.
     */
    private final ArrayList<ProductSubClassEntity> pendingAdds=new ArrayList<>();
    /**
     * Index into productSubClasses and the type of the latest updateCart call (0 adds one, 1
     * removes one), read when the UP_CART_REQUEST response arrives. Only the most recent call's
     * values are held.
     */
    private int pendingUpdatePosition;
    private int pendingUpdateType;
    private int pendingDeletePosition;
    /**
     * Screen distance from sortView's top to the bottom edge, set in onWindowFocusChanged. The
     * drag listener keeps the cart frame's bottom above this band.
     */
    private int bottomOffset=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specified_category;
    }

    @Override
    protected void initViews() {
        setTitleListener(this);
        // Cached user used to build requests; onUserInfoChanged replaces it.
        userInfo= FoodApplication.getInstance().getUserInfo();
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        // categoryId falls back to 0 when the intent carries no "id".
        categoryId=intent.getIntExtra("id",0);
        setTitleText(title);
        EventBus eventBus=EventBus.getDefault();
        // The guard matters because greenrobot EventBus throws if the same subscriber is
        // registered twice.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);
        categoryLayout= (PercentLinearLayout) findViewById(R.id.is_show_category_layout);
        cartCountText= (TextView) findViewById(R.id.tv_gwc_num);
        floatingButton= (FloatingActionButton) findViewById(R.id.floating_button);
        refreshListView= (PullToRefreshPinnedHeaderListView) findViewById(R.id.mListView);
        refreshListView.setOnRefreshListener(this);
        listView= (PinnedHeaderListView) refreshListView.getRefreshableView();
        listView.setPullToRefreshBase(refreshListView);
        letterListView= (ListView) findViewById(R.id.mLetterListView);
        cartFrame= (MyFrameLayout) findViewById(R.id.frame_gwc);
        sortView= (TextView) findViewById(R.id.tv_px);
        // Touches on the cart frame are handled by DragTouchListener, which both moves the frame
        // and detects a tap on it.
        cartFrame.setOnTouchListener(new DragTouchListener());
        marginBottom = DensityUtil.dp2px(SpecifiedCategoryActivity.this,15);
        marginRight = DensityUtil.dp2px(SpecifiedCategoryActivity.this,15);
        floatingButton.setOnClickListener(new CartEntryClickListener(this));
        // Converts 80 dp to pixels and then scales by the screen-width ratio screenDensity. At
        // density 2.0 on a 360 dp wide screen this gives 160 px.
        int width=(int) (DensityUtil.dp2px(this,80)* FoodApplication.screenDensity);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        letterListView.setLayoutParams(params);
        letterListView.setOnItemClickListener(new CategoryItemClickListener(this));
        loadProducts();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have real screen positions by the time the window gains focus, so the offset is
        // re-measured on each focus change rather than in initViews.
        bottomOffset= getDistanceToBottom();
    }

    private void loadProducts() {
        // Without a network the search bar is shown and no request goes out. With one, any retry
        // dialog kept by onRetry is dismissed before the request is sent.
        if(NetworkUtil.isNetworkAvailable(this)){
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            hideSearchBar();
            // A user whose issuccess is false is sent as userId 0.
            int userId=userInfo.issuccess?userInfo.id:0;
            StringBuilder paramsBuilder=new StringBuilder();
            // Page 1 with a page size of 1000 asks for the whole category in one response.
            paramsBuilder.append("GetProduct").append("&upselling=1&pageIndex=1").append("&pagesize=1000");
            paramsBuilder.append("&categoryId=").append(categoryId);
            paramsBuilder.append("&mid=").append(userInfo.mid);
            paramsBuilder.append("&userId=").append(userId);
            sendRequest(paramsBuilder.toString(),null,PRODUCT_LIST_REQUEST);
        }else{
            showSearchBar();
        }
    }
    @Override
    protected  int getTitleType(){
        return 5;
    }
    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        // Runs for every request code, so any pull-to-refresh spinner stops on any successful
        // response.
        refreshListView.onRefreshComplete();
        if(requestCode==PRODUCT_LIST_REQUEST){
            // The count request is chained here, so the badge is refreshed after every product
            // list load.
            ResponseParser.parseProductClasses(response, cartCallback);
            sendRequest("GetMyCartCount&openid="+ OpenIdUtil.getOpenId()+"&userId="+ FoodApplication.getInstance().getUserInfo().id+"&mid="+ FoodApplication.getInstance().getUserInfo().mid,null, CART_COUNT_REQUEST);
        }else if(requestCode==CART_COUNT_REQUEST){
            ShoppingCartCountEntity cartCountEntity= JsonUtil.fromJson(response,ShoppingCartCountEntity.class);
            // A positive sum is both shown and stored in cartCount. Zero or less shows "0" but
            // leaves cartCount unchanged.
            if(cartCountEntity.issuccess){
                int total=cartCountEntity.sum;
                if(total>0){
                    cartCount=total;
                    cartCountText.setText(total+"");
                }else{
                    cartCountText.setText("0");
                }
            }
        }else if(requestCode==ADD_CART_REQUEST){
            // The head is popped before the JSON is parsed, so the queue advances even when
            // parsing throws.
            ProductSubClassEntity added=pendingAdds.isEmpty()?null:pendingAdds.remove(0);
            JSONObject jsonObject;
            try{
                jsonObject=new JSONObject(response);
                if(jsonObject!=null){
                    if(jsonObject.optBoolean("issuccess")){
                        // pendingAdds queues the products in the order sent. A response applies to
                        // the oldest one still queued.
                        if(added!=null){
                            added.num++;
                        }
                        // This activity is itself subscribed, so this post reaches onCartChanged
                        // and only the cart count is re-fetched.
                        EventBus.getDefault().post(new PositionHolder(UP_CART_REQUEST));
                    }else{
                        // On failure the server's "context" text is shown as a toast.
                        FoodApplication.showToast(jsonObject.optString("context"));
                    }
                        productAdapter.notifyDataSetChanged();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(requestCode==UP_CART_REQUEST){
            JSONObject jsonObject;
            try{
                jsonObject=new JSONObject(response);
                if(jsonObject!=null){
                    if(jsonObject.optBoolean("issuccess")){
                        // Type 1 removes one unit, clamped at zero: num 1 becomes 0, and num 0
                        // stays 0.
                        if(pendingUpdateType==1){
                            if(productSubClasses.get(pendingUpdatePosition).num>=1){
                                productSubClasses.get(pendingUpdatePosition).num--;
                            }else{
                                productSubClasses.get(pendingUpdatePosition).num=0;
                            }
                        }
                        // Type 0 adds one unit.
                        if(pendingUpdateType==0){
                            productSubClasses.get(pendingUpdatePosition).num++;
                        }
                        EventBus.getDefault().post(new PositionHolder(UP_CART_REQUEST));
                    }else{
                        FoodApplication.showToast(jsonObject.optString("context"));
                    }
                    productAdapter.notifyDataSetChanged();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(requestCode==DEL_CART_REQUEST){
            JSONObject jsonObject;
            try{
                jsonObject=new JSONObject(response);
                if(jsonObject!=null){
                    if(jsonObject.optBoolean("issuccess")){
                            // A successful delete lowers the product's num by one, never below
                            // zero.
                            if(productSubClasses.get(pendingDeletePosition).num>=1){
                                productSubClasses.get(pendingDeletePosition).num--;
                            }else{
                                productSubClasses.get(pendingDeletePosition).num=0;
                            }
                        EventBus.getDefault().post(new PositionHolder(UP_CART_REQUEST));
                    }else{
                        FoodApplication.showToast(jsonObject.optString("context"));
                    }
                    productAdapter.notifyDataSetChanged();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onServerError(String response, int requestCode) {
        // Drops the oldest queued add so that the next add response matches the next product.
        if(requestCode==ADD_CART_REQUEST&&!pendingAdds.isEmpty()){
            pendingAdds.remove(0);
        }
        refreshListView.onRefreshComplete();
        super.onServerError(response, requestCode);
    }

    @Override
    public void onNetworkError(String response, int requestCode) {
        // Same dequeue as in onServerError, keeping pendingAdds aligned with the responses still
        // to come.
        if(requestCode==ADD_CART_REQUEST&&!pendingAdds.isEmpty()){
            pendingAdds.remove(0);
        }
        super.onNetworkError(response, requestCode);
    }

    @Override
    public void onSectionHeaderShown(int position) {
        if(letterListView!=null&&selectedLetterIndex!=position){
            selectedLetterIndex=position;
            letterListView.setSelection(position);
            for(int i=0;i<productClasses.size();i++){
                ProductClassEntity classEntity=productClasses.get(i);
                int selected=0;
                if(i==position){
                    selected=1;
                }
                classEntity.isSelected=selected;
            }
            categoryAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onCartChanged(PositionHolder positionHolder){
        if(positionHolder.getPosition()!=UP_CART_REQUEST){
            int userId=userInfo.issuccess?userInfo.id:0;
            StringBuilder paramsBuilder=new StringBuilder();
            paramsBuilder.append("GetProduct").append("&upselling=1&pageIndex=1").append("&pagesize=1000");
            paramsBuilder.append("&categoryId=").append(categoryId);
            paramsBuilder.append("&mid=").append(userInfo.mid);
            paramsBuilder.append("&userId=").append(userId);
            sendRequest(paramsBuilder.toString(),null,PRODUCT_LIST_REQUEST);
        }else{
            sendRequest("GetMyCartCount&openid="+ OpenIdUtil.getOpenId()+"&userId="+ FoodApplication.getInstance().getUserInfo().id+"&mid="+ FoodApplication.getInstance().getUserInfo().mid,null, CART_COUNT_REQUEST);
        }

    }

    @Override
    public void showCartButton(int position) {

    }

    @Override
    public void hideCartButton(int position) {

    }

    @Override
    public void addToCartFirst(String productId,String openid,String wid,String telphone,String address,String totPrice,String productNum,int position) {
        // Queued so the ADD_CART_REQUEST response knows which product to increment.
        pendingAdds.add(productSubClasses.get(position));
        StringBuilder builder=new StringBuilder();
        // Only the address goes through Uri.encode; the other values are appended as given. mid
        // and store_id are read from the application's current user, not from the cached userInfo.
        builder.append("AddCart&productId=").append(productId).append("&openid=").append(openid).append("&wid=").append(wid).append("&telphone=").append(telphone)
                .append("&address=").append(Uri.encode(address)).append("&totPrice=").append(totPrice).append("&productNum=").append(productNum).append("&mid=").append(FoodApplication.getInstance().getUserInfo().mid)
                .append("&store_id=").append(FoodApplication.getInstance().getUserInfo().store_id);
        sendRequest(builder.toString(),null,ADD_CART_REQUEST);
    }

    @Override
    public void updateCart(int productId, int num, int type,int position) {
        // Saved before sending so the UP_CART_REQUEST branch of onSuccess knows which row to
        // change and in which direction.
        pendingUpdateType=type;
        pendingUpdatePosition=position;
        StringBuilder builder=new StringBuilder();
        builder.append("UpCart&openid="+ OpenIdUtil.getOpenId()).append("&mid="+userInfo.mid).append("&num="+num).append("&productId="+productId)
                .append("&userId="+userInfo.id).append("&type="+type);
        sendRequest(builder.toString(),null,UP_CART_REQUEST);
    }

    @Override
    public void removeFromCart(int productId,int position) {
        // Saved so the DEL_CART_REQUEST branch of onSuccess can decrement that row.
        pendingDeletePosition=position;
        StringBuilder builder=new StringBuilder();
        builder.append("DelCart"+"&openid="+ OpenIdUtil.getOpenId())
                .append("&mid="+userInfo.mid)
                .append("&productId="+productId)
                .append("&userId="+userInfo.id);
        sendRequest(builder.toString(),null,DEL_CART_REQUEST);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Offline, a toast reporting the failed load is shown and the refresh is completed at
        // once, so the spinner does not keep spinning.
        if(NetworkUtil.isNetworkAvailable(this)){
            int userId=userInfo.issuccess?userInfo.id:0;
            StringBuilder paramsBuilder=new StringBuilder();
            paramsBuilder.append("GetProduct").append("&upselling=1&pageIndex=1").append("&pagesize=1000");
            paramsBuilder.append("&categoryId=").append(categoryId);
            paramsBuilder.append("&mid=").append(userInfo.mid);
            paramsBuilder.append("&userId=").append(userId);
            sendRequest(paramsBuilder.toString(),null,PRODUCT_LIST_REQUEST);
        }else{
            FoodApplication.showToast("网络异常，加载失败");
            refreshListView.onRefreshComplete();
        }
    }

    @Subscribe
    public void onUserInfoChanged(UserHolder userHolder){
        // The new user's id is sent directly, with no issuccess check and no network check, unlike
        // loadProducts.
        userInfo=userHolder.getUser();
        StringBuilder paramsBuilder=new StringBuilder();
        paramsBuilder.append("GetProduct").append("&upselling=1&pageIndex=1").append("&pagesize=1000");
        paramsBuilder.append("&categoryId=").append(categoryId);
        paramsBuilder.append("&mid=").append(userInfo.mid);
        paramsBuilder.append("&userId=").append(userInfo.id);
        sendRequest(paramsBuilder.toString(),null,PRODUCT_LIST_REQUEST);
    }

    @Override
    public void onRetry(Dialog dialog) {
        // The retry dialog is kept so loadProducts can dismiss it once a network is available.
        loadingDialog=dialog;
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        try{
            // Unregistering is wrapped in try/catch so that a failure there still lets
            // super.onDestroy run.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Returns the screen height minus sortView's top y on screen. With a 1920 px screen and
     * sortView at y 1700, it returns 220. The measured height is only logged.
     */
    public int getDistanceToBottom(){
        int [] location=new int[2];
        sortView.getLocationOnScreen(location);   //获取绝对坐标
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        sortView.measure(w, h);
        int height = sortView.getMeasuredHeight();
        LogUtil.log("wh888","location[1]"+location[1]);
        LogUtil.log("wh888","getScreenheight"+getScreenHeight());
        LogUtil.log("wh888","高度:"+(getScreenHeight()-location[1]));
        return (getScreenHeight()-location[1]);

    }
    public int getScreenHeight(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // heightPixels is the display height in pixels reported by the resources' DisplayMetrics.
        return dm.heightPixels;// 屏幕高（像素，如：800px）
    }


    /**
     * Moves the cart frame with the finger by calling layout during ACTION_MOVE. On ACTION_UP it
     * turns the total displacement into bottom/right margins, and treats a displacement under 30
     * px on both axes as a tap.
     */
    class  DragTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.log("wh","touche");
            int action = event.getAction();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int maxWidth = dm.widthPixels;
            // The lower drag limit sits 50 px above the reported screen height.
            int maxHeight= dm.heightPixels -  50;
            int left,bottom,top,right;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.error("wh","MotionEvent.ACTION_DOWN");
                    int [] loc=new int[2];
                    v.getLocationInWindow(loc);
                    isMoved=false;
                    touchStartX=loc[0];
                    touchStartY=loc[1];

                    LogUtil.log("wh", "locX:" + loc[0]);
                    LogUtil.log("wh", "locY:" + loc[1]);
                    rawStartX=(int) event.getRawX();
                    rawStartY=(int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dx and dy are positive when the finger moves left or up since the last
                    // event, so they are subtracted from the edges. A raw x going from 500 to 480
                    // gives dx 20, and left drops by 20.
                    int dx = rawStartX - (int) event.getRawX();
                    int dy = rawStartY - (int) event.getRawY();

                    //上下左右四个点初始化
                    left = v.getLeft() - dx;
                    bottom = v.getBottom() - dy;

                    right = v.getRight() - dx;
                    top = v.getTop() - dy;


                      // Clamps at the left and top edges while keeping the frame's width and
                      // height.
                      if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                            //左边缘触碰到了屏幕的左边缘
                        }

                        if (top < 0) {
                            //上边缘触碰到了屏幕的上边缘
                            top = 0;
                            bottom = top + v.getHeight();
                        }


                    if (right > maxWidth) {
                        //右边缘触碰到了屏幕的右边缘
                        right = maxWidth;
                        left = right - v.getWidth();
                    }


                    // The bottom limit also keeps the frame above bottomOffset. For heightPixels
                    // 1920, a frame 150 high and an offset of 220: maxHeight is 1870, bottom is
                    // capped at 1500 and top becomes 1350.
                    if (bottom > maxHeight-v.getHeight()-bottomOffset) {
                        //下边缘触碰到了屏幕的下边缘
                        bottom = maxHeight -v.getHeight()-bottomOffset;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    // The start point is reset after each move so the next dx and dy cover only
                    // the new step.
                    rawStartX=(int) event.getRawX();
                    rawStartY=(int) event.getRawY();
                    LogUtil.log("wh","当前位置："+left+","+top+","+right+","+bottom);
                     v.postInvalidate();
                    break;



                case MotionEvent.ACTION_BUTTON_PRESS:
                    LogUtil.log("wh","ACTION_BUTTON_PRESS");
                    break;

                case MotionEvent.ACTION_UP:
                    LogUtil.log("wh","isMove"+isMoved);
                      int[]endLocation=new int[2];

                    v.getLocationInWindow(endLocation);



                 isMoved=false;

                    // A positive dX or dY means the frame ended left of or above where it started.
                    // Adding these to the right and bottom margins under BOTTOM|RIGHT gravity
                    // reproduces the dropped position, which a later layout pass would otherwise
                    // undo. Ending 200 px left of the start adds 200 to marginRight.
                    int dX=touchStartX-endLocation[0];
                    int dY=touchStartY-endLocation[1];



                    FrameLayout.LayoutParams l1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    marginBottom+=(dY);
                    marginRight+=dX;
                    l1.setMargins(0, 0, marginRight,marginBottom );
                    l1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    v.setLayoutParams(l1);
                    v.requestLayout();
                    LogUtil.log("wh",touchStartX+"--event.getRawX():"+event.getRawX());
                    LogUtil.log("wh",touchStartY+" --event.getRawY()："+event.getRawY());
                    LogUtil.log("wh",""+"Math.abs(dx):"+Math.abs(dX));
                   LogUtil.log("wh","Math.abs(dy)："+Math.abs(dY));

                    // A drag under 30 px on both axes counts as a tap. A tap opens the cart for a
                    // logged-in user and the login screen otherwise.
                    if ((Math.abs(dX) < 30) && (Math.abs(dY)< 30) ) {
                        isMoved = false;
                    } else {
                        isMoved = true;
                    }

                    if(!isMoved){
                        if(FoodApplication.getInstance().getUserInfo().issuccess){
                            Intent intent=new Intent(SpecifiedCategoryActivity.this, ShoppingCartActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent=new Intent(SpecifiedCategoryActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;

            }
            // Every event is consumed, which keeps the MOVE and UP events coming to the frame.
            return true;
        }
    }
}
