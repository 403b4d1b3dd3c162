/*
 * Shows one product and lets the user add it to the cart, collect it and share it. initViews reads
 * the product id and an optional collection record from the intent, wires the views and calls
 * loadDetail. Every server reply comes back through onSuccess, which switches on the request code.
 * The GetProductInfo reply fills detail and chains the review request and, for a logged-in user,
 * the cart count request. The cart and collect buttons act only once detail is set; after a
 * successful reply they change detail locally and post EventBus events so other screens refresh.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.AttributeAdapter;
import com.taldavio.shoppingguide.adapter.ProductEvaluationAdapter;
import com.taldavio.shoppingguide.event.CollectionChangedEvent;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.AttributeEntity;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.model.ProductDetailEntity;
import com.taldavio.shoppingguide.model.ProductEvaluationEntity;
import com.taldavio.shoppingguide.model.ProductEvaluationItemEntity;
import com.taldavio.shoppingguide.model.ProductImageList;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.BannerView;
import com.taldavio.shoppingguide.view.NoScrollListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 商品详情：图片、价格、属性、评价，加入购物车、收藏和分享
 */
public class ProductDetailActivity extends BaseViewActivity implements DialogCallback2, View.OnClickListener {

    /**
     * Request codes passed to sendRequest; onSuccess routes each reply by them.
     */
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_EVALUATION = 2;
    private static final int REQUEST_ADD_CART = 3;
    private static final int REQUEST_UP_CART = 4;
    private static final int REQUEST_CART_COUNT = 5;
    private static final int REQUEST_FOLDER = 6;

    /**
     * getAvailableHeight measures the top edge of this view on screen, and
     * ProductDetailLayoutListener is registered on its layout in initViews.
     */
    View bottomLayout;
    int currentY = 0;
    int previousY = 0;
    int changeHeight = 0;
    int bottomHeight = 0;

    UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Share callbacks go to ProductDetailShareListener, which is given this activity.
     */
    SocializeListeners.SnsPostListener shareListener = new ProductDetailShareListener(this);

    private int productId;
    private String productName;
    /**
     * A flag of 3 means the caller passed a CollectionEntity extra, which changeCollect then uses.
     */
    private int flag;
    private CollectionEntity collectionEntity;
    /**
     * Null until a GetProductInfo reply parses.
     */
    private ProductDetailEntity detail;
    /**
     * Set only by onRetry.
     */
    private Dialog loadingDialog;
    private int bannerHeight;

    private View contentLayout;
    private BannerView bannerView;
    private TextView nameView;
    private TextView introduceView;
    private TextView specialView;
    private TextView priceView;
    private TextView marketPriceView;
    private TextView stockView;
    private View attrLayout;
    private NoScrollListView attrListView;
    private TextView evaluationRateView;
    private TextView noEvaluationView;
    private NoScrollListView evaluationListView;
    private LinearLayout descriptionLayout;
    private TextView collectView;
    private TextView cartNumView;
    private View shareLayout;

    private ArrayList<AttributeEntity> attributes = new ArrayList<>();
    private ArrayList<ProductEvaluationItemEntity> evaluations = new ArrayList<>();
    private AttributeAdapter attributeAdapter;
    private ProductEvaluationAdapter evaluationAdapter;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // ProductId defaults to 0 when the extra is absent, and is then sent as id=0.
        productId = intent.getIntExtra("ProductId", 0);
        productName = intent.getStringExtra("productName");
        flag = intent.getIntExtra("flag", 0);
        if (flag == 3) {
            collectionEntity = intent.getParcelableExtra("CollectionEntity");
        }

        setTitleText(productName == null ? "商品详情" : productName);
        setTitleListener(this);
        setRightText("分享");
        setRightClickListener(this);

        contentLayout = findViewById(R.id.product_detail_content);
        bannerView = (BannerView) findViewById(R.id.product_img);
        nameView = (TextView) findViewById(R.id.product_name);
        introduceView = (TextView) findViewById(R.id.product_introduce);
        specialView = (TextView) findViewById(R.id.product_special);
        priceView = (TextView) findViewById(R.id.product_price);
        marketPriceView = (TextView) findViewById(R.id.tv_market_price);
        stockView = (TextView) findViewById(R.id.product_stock);
        attrLayout = findViewById(R.id.attr_layout);
        attrListView = (NoScrollListView) findViewById(R.id.attr_list);
        evaluationRateView = (TextView) findViewById(R.id.evaluation_rate);
        noEvaluationView = (TextView) findViewById(R.id.no_evaluation);
        evaluationListView = (NoScrollListView) findViewById(R.id.evaluation_list);
        descriptionLayout = (LinearLayout) findViewById(R.id.description_layout);
        collectView = (TextView) findViewById(R.id.tv_collect);
        cartNumView = (TextView) findViewById(R.id.tv_cart_num);
        shareLayout = findViewById(R.id.share_layout);
        bottomLayout = findViewById(R.id.bottom_layout);

        attributeAdapter = new AttributeAdapter(attributes, this);
        attrListView.setAdapter(attributeAdapter);
        evaluationAdapter = new ProductEvaluationAdapter(evaluations, this);
        evaluationListView.setAdapter(evaluationAdapter);

        // The banner height equals the screen width in pixels, which makes the banner square; the
        // same height is passed to initBanner.
        bannerHeight = getResources().getDisplayMetrics().widthPixels;
        bannerView.getLayoutParams().height = bannerHeight;

        collectView.setOnClickListener(this);
        findViewById(R.id.cart_layout).setOnClickListener(new ProductDetailCartClickListener(this));
        findViewById(R.id.btn_add_cart).setOnClickListener(this);
        findViewById(R.id.tv_winxin_friend).setOnClickListener(this);
        findViewById(R.id.tv_winxin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ProductDetailLayoutListener(this));

        loadDetail();
    }

    private void loadDetail() {
        // Without a network, no request is sent; showSearchBar is called instead, and onRetry
        // reloads using the retry dialog.
        if (NetworkUtil.isNetworkAvailable(this)) {
            hideSearchBar();
            UserInfo user = FoodApplication.getInstance().getUserInfo();
            sendRequest("GetProductInfo&id=" + productId + "&mid=" + user.mid + "&userId=" + user.id
                    + "&openid=" + OpenIdUtil.getOpenId(), null, REQUEST_DETAIL);
        } else {
            showSearchBar();
        }
    }

    @Override
    public void onRetry(Dialog dialog) {
        // Keeps the dialog so that the next reply can dismiss it.
        loadingDialog = dialog;
        loadDetail();
    }

    /**
     * 可用高度：屏幕高度减去底部栏顶端的纵坐标
     */
    int getAvailableHeight() {
        // For example, a 1920 px high screen with the bottom bar's top at y = 1800 gives 120.
        int[] location = new int[2];
        bottomLayout.getLocationOnScreen(location);
        return getResources().getDisplayMetrics().heightPixels - location[1];
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        // Every reply dismisses the retry dialog, whatever its request code.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        LogUtil.log("wh", "商品详情：" + requestCode + " " + result);
        switch (requestCode) {
            case REQUEST_DETAIL: {
                // A null parse result shows the server's context text and leaves detail unchanged.
                ProductDetailEntity entity = ResponseParser.parseProductDetail(result);
                if (entity == null) {
                    FoodApplication.showToast(readContext(result));
                    break;
                }
                detail = entity;
                showDetail();
                // Reviews are loaded only after the detail succeeds, as one page of up to 100. The
                // cart count is requested only when the cached user is logged in.
                sendRequest("GetProductReviewList&ProductId=" + productId + "&pageIndex=1&pageSize=100", null, REQUEST_EVALUATION);
                if (FoodApplication.getInstance().getUserInfo().issuccess) {
                    requestCartCount();
                }
            }
            break;
            case REQUEST_EVALUATION: {
                ProductEvaluationEntity evaluation = ResponseParser.parseProductEvaluation(result);
                if (evaluation != null) {
                    showEvaluation(evaluation);
                }
            }
            break;
            case REQUEST_ADD_CART:
            case REQUEST_UP_CART:
                // AddCart and UpCart replies are handled alike. detail.num counts this product in
                // the cart and is raised by one, the badge is refreshed from the server, and
                // PositionHolder(3) is posted.
                if (isSuccess(result)) {
                    detail.num++;
                    FoodApplication.showToast("已加入购物车");
                    requestCartCount();
                    EventBus.getDefault().post(new PositionHolder(3));
                } else {
                    FoodApplication.showToast(readContext(result));
                }
                break;
            case REQUEST_CART_COUNT:
                cartNumView.setText(String.valueOf(ResponseParser.parseCartSum(result)));
                break;
            case REQUEST_FOLDER:
                if (isSuccess(result)) {
                    // The collected state is flipped locally rather than read again. When it
                    // becomes uncollected and the screen came from a collection record, Tid is
                    // reset to 0, so the next changeCollect sends id 0 as for a fresh collect.
                    detail.IsFolder = !detail.IsFolder;
                    if (!detail.IsFolder && collectionEntity != null) {
                        collectionEntity.Tid = 0;
                    }
                    showCollect();
                    EventBus.getDefault().post(new CollectionChangedEvent());
                }
                // The server's message is shown whether or not the change succeeded.
                FoodApplication.showToast(readContext(result));
                break;
        }
    }

    private void showDetail() {
        contentLayout.setVisibility(View.VISIBLE);
        bannerView.setBannerList(detail.bannerEntities);
        bannerView.initBanner(this, bannerHeight);
        nameView.setText(detail.productName);
        introduceView.setText(detail.shortDesc);
        // shortDesc must not be null; the line is hidden when it is empty.
        introduceView.setVisibility(detail.shortDesc.length() > 0 ? View.VISIBLE : View.GONE);
        specialView.setText(detail.specialOfferContext);
        specialView.setVisibility(detail.specialOffer ? View.VISIBLE : View.GONE);
        priceView.setText(getString(R.string.text_price, detail.salePrice));
        marketPriceView.setText("市场价：" + getString(R.string.text_price, detail.marketPrice));
        stockView.setText("库存：" + detail.stock + detail.unit);

        // The list is cleared before refilling, so a reload does not append duplicates; the
        // attribute section is hidden when the list is empty.
        attributes.clear();
        attributes.addAll(detail.attr);
        attributeAdapter.notifyDataSetChanged();
        attrLayout.setVisibility(attributes.isEmpty() ? View.GONE : View.VISIBLE);

        // Each description image is a full-width square view; views left from an earlier load are
        // removed first.
        descriptionLayout.removeAllViews();
        for (ProductImageList image : detail.description) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageView.setAspectRatio(1f);
            descriptionLayout.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.loadImage(imageView, image.ImageUrl);
        }
        showCollect();
    }

    private void showEvaluation(ProductEvaluationEntity evaluation) {
        evaluations.clear();
        evaluations.addAll(evaluation.list);
        evaluationAdapter.notifyDataSetChanged();
        evaluationRateView.setText("好评率：" + evaluation.goods + "  好评 " + evaluation.goodC
                + "  中评 " + evaluation.goodZ + "  差评 " + evaluation.goodH);
        noEvaluationView.setVisibility(evaluations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showCollect() {
        collectView.setText(detail.IsFolder ? "已收藏" : "收藏");
    }

    private void requestCartCount() {
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        // The count is requested with the openid, user id and mid; onSuccess writes the parsed sum
        // into cartNumView.
        sendRequest("GetMyCartCount&openid=" + OpenIdUtil.getOpenId() + "&userId=" + user.id + "&mid=" + user.mid, null, REQUEST_CART_COUNT);
    }

    /**
     * 未登录时先去登录
     */
    private boolean checkLogin() {
        // issuccess on the cached user serves as the login flag. When it is false, LoginActivity
        // is opened and the caller stops.
        if (FoodApplication.getInstance().getUserInfo().issuccess) {
            return true;
        }
        startActivity(new Intent(this, LoginActivity.class));
        return false;
    }

    private void addToCart() {
        if (!checkLogin()) {
            return;
        }
        // Stops when the cart already holds the whole stock; for example, num 5 with stock 5 shows
        // the toast.
        if (detail.num >= detail.stock) {
            FoodApplication.showToast("库存不足");
            return;
        }
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        // The first unit is added with AddCart and productNum=1. After that, UpCart sets the new
        // total, so num 2 sends num=3. Only the address is encoded; the phone number is appended
        // as it is.
        if (detail.num == 0) {
            sendRequest("AddCart&productId=" + detail.id + "&openid=" + OpenIdUtil.getOpenId() + "&wid=" + user.id
                    + "&telphone=" + user.mobile + "&address=" + Uri.encode(user.address) + "&totPrice=" + detail.salePrice
                    + "&productNum=1&mid=" + user.mid + "&store_id=" + user.store_id, null, REQUEST_ADD_CART);
        } else {
            sendRequest("UpCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + user.mid + "&num=" + (detail.num + 1)
                    + "&productId=" + detail.id + "&userId=" + user.id + "&type=0", null, REQUEST_UP_CART);
        }
    }

    /**
     * 收藏或取消收藏；从收藏进入时带上收藏记录的id
     */
    private void changeCollect() {
        if (!checkLogin()) {
            return;
        }
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        // Coming from a collection record, the record's mid, StroreId and Tid are sent; otherwise
        // the user's mid and store_id are sent with id 0.
        int mid = collectionEntity != null ? collectionEntity.mid : user.mid;
        int storeId = collectionEntity != null ? collectionEntity.StroreId : user.store_id;
        int id = collectionEntity != null ? collectionEntity.Tid : 0;
        sendRequest("AddFolder&FavoritesId=0&Goods_Id=" + detail.id + "&UserId=" + user.id + "&mid=" + mid
                + "&stroeId=" + storeId + "&id=" + id, null, REQUEST_FOLDER);
    }

    void showSharePopup() {
        shareLayout.setVisibility(View.VISIBLE);
    }

    void hideSharePopup() {
        shareLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_layout:
                // Share, collect and cart all need detail, so taps before it loads do nothing.
                if (detail != null) {
                    showSharePopup();
                }
                break;
            case R.id.tv_collect:
                if (detail != null) {
                    changeCollect();
                }
                break;
            case R.id.btn_add_cart:
                if (detail != null) {
                    addToCart();
                }
                break;
            case R.id.tv_winxin_friend:
                // The popup is hidden before the share is posted through Umeng, to WeChat friends
                // here and to WeChat moments below.
                hideSharePopup();
                shareService.postShare(this, SHARE_MEDIA.WEIXIN, shareListener);
                break;
            case R.id.tv_winxin_circle:
                hideSharePopup();
                shareService.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                break;
            case R.id.tv_share_cancel:
                hideSharePopup();
                break;
        }
    }

    private static boolean isSuccess(String result) {
        try {
            // A reply that is not a JSON object, or that lacks issuccess, counts as a failure.
            return new JSONObject(result).optBoolean("issuccess");
        } catch (JSONException e) {
            return false;
        }
    }

    private static String readContext(String result) {
        // A missing context gives an empty string through optString; a reply that is not JSON
        // gives a fixed error message.
        try {
            return new JSONObject(result).optString("context");
        } catch (JSONException e) {
            return "服务器数据异常,请检查后重试";
        }
    }
}
