/*
 * Shows the user's shopping cart and keeps a running total. loadCart requests the cart with tag 1.
 * onSuccess then inflates one row per item, sums salePrice × productNum into totalPrice, and
 * switches between the content layout and the empty layout. Each row's plus and minus listeners
 * get this activity, the item and its count view. Replies tagged REQUEST_ADD_NUM and
 * REQUEST_REDUCE_NUM change totalPrice by one unit price, using addItem/addNumText or
 * reduceItem/reduceNumText, so those fields must point at the changed row when the reply arrives.
 * Submitting sends ids and counts with tag 6 and, on success, opens SubmitProductOrderActivity.
 * When that screen returns with request code 1, the cart is fetched again.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.PositionHolder;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.ShoppingCartEntity;
import com.taldavio.shoppingguide.model.ShoppingCartSubEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:购物车
 */
public class ShoppingCartActivity extends BaseViewActivity implements View.OnClickListener, DialogCallback2 {
    /**
     * Reply tags for the count changes. They differ from 1 (cart load) and 6 (cart update before
     * ordering), so onSuccess can tell the four replies apart.
     */
    static final int REQUEST_REDUCE_NUM = 111;
    static final int REQUEST_ADD_NUM = 222;
    ScrollView scrollView;
    PercentLinearLayout emptyLayout;
    /**
     * Sum of salePrice × productNum over the rows. It is rebuilt from zero on each cart load, then
     * moved by one salePrice per confirmed add or reduce. For example, two items at 3.5 plus one
     * at 10 give 17.0.
     */
    float totalPrice;
    private FoodApplication app;
    UserInfo userInfo;
    private String openId;
    private int userId;
    /**
     * The last parsed cart. It is null before a load and when parsing fails. The submit click and
     * submitOrder both read its list.
     */
    ShoppingCartEntity cartEntity;
    /**
     * Stored by onRetry so that loadCart can dismiss it once the network is available again.
     */
    private Dialog loadingDialog;

    /**
     * Count view of the row whose add reply is pending. onSuccess writes the new count into it.
     */
    TextView addNumText;
    /**
     * Item whose add reply is pending. Its productNum and totPrice change only after the server
     * reports success.
     */
    ShoppingCartSubEntity addItem;

    /**
     * Count view of the row whose reduce reply is pending.
     */
    TextView reduceNumText;
    /**
     * Item whose reduce reply is pending. Its salePrice is subtracted from totalPrice on success.
     */
    ShoppingCartSubEntity reduceItem;

    private TextView submitButton;
    TextView totalPriceText;
    TextView productPriceText;
    private TextView goShoppingButton;
    private TextView integralText;
    private TextView couponsText;
    PercentLinearLayout productContainer;
    PercentLinearLayout contentLayout;
    private PercentLinearLayout bottomBar;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void initViews() {
        // Registered as DialogCallback2, so a call to onRetry reloads the cart.
        setTitleListener(this);
        setTitleText("购物车");
        submitButton = (TextView) findViewById(R.id.submit_product_order);
        totalPriceText = (TextView) findViewById(R.id.product_total);
        productPriceText = (TextView) findViewById(R.id.shopping_product_price);
        goShoppingButton = (TextView) findViewById(R.id.is_go_shopping);
        integralText = (TextView) findViewById(R.id.integral_tv);
        couponsText = (TextView) findViewById(R.id.coupons_tv);

        goShoppingButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        productContainer = (PercentLinearLayout) findViewById(R.id.add_product_view_layout);
        bottomBar = (PercentLinearLayout) findViewById(R.id.bottom_layout);
        emptyLayout = (PercentLinearLayout) findViewById(R.id.is_none_cart);
        contentLayout = (PercentLinearLayout) findViewById(R.id.is_show_layout);
        scrollView = (ScrollView) findViewById(R.id.product_order_scrollview);
        app = FoodApplication.getInstance();
        userInfo  = app.getUserInfo();
        userId = userInfo.id;
        // Starts with an empty container, so no rows show until the first cart reply is parsed.
        productContainer.removeAllViews();
        openId = OpenIdUtil.getOpenId();
        // If EventBus throws during registration, the exception is printed and setup still goes on
        // to load the cart.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("9999", "wid>>>>" + userId + "--openid-->" + openId);
        loadCart();
    }

    private void loadCart() {
        // With no network, no request is sent and showSearchBar is called instead. With a network,
        // a dialog set through onRetry is dismissed before the request goes out.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Tag 1 routes the reply to the rebuild branch of onSuccess. The same query string is
            // sent again in onActivityResult.
            sendRequest("GetShopCart&openid=" + openId + "&uid=" + userId+ "&mid=" + userInfo.mid, null, 1);
            hideSearchBar();
        } else {
            showSearchBar();
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        super.onSuccess(result, tag);
        LogUtil.log("9999", "result>>>>" + result);
        if (tag == 1) {
            // All cart state is reset before parsing. A null parse result, or a cart with no
            // items, shows only the empty layout, and the old rows are already removed.
            cartEntity = null;
            productContainer.removeAllViews();
            totalPrice = 0;
            cartEntity = ResponseParser.parseShoppingCart(result);
            if (cartEntity != null) {
                if (cartEntity.list != null && cartEntity.list.size() > 0) {
                    integralText.setText("积分" + cartEntity.point + ",可抵用0元");
                    couponsText.setText("优惠券"+cartEntity.TickCount+"张");
                    for (int i = 0; i < cartEntity.list.size(); i++) {
                        final ShoppingCartSubEntity item = cartEntity.list.get(i);
                        // Adds each row's line total, e.g. 2 × 3.5 = 7.0. The per-item totPrice
                        // field is not used for this sum.
                        totalPrice += item.salePrice * item.productNum;
                        View view = LayoutInflater.from(this).inflate(R.layout.item_shopping_cart, null);
                        SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.product_icon);
                        // thumbnailsUrll must not be null, since equals is called on it. An empty
                        // value shows the default category image.
                        if (!item.thumbnailsUrll.equals("")) {
                            ImageLoader.loadImage(icon, item.thumbnailsUrll);
                        } else {
                            icon.setImageResource(R.mipmap.category_item_default_bg);
                        }
                        TextView productName = (TextView) view.findViewById(R.id.shopping_product_name);
                        TextView price = (TextView) view.findViewById(R.id.shopping_product_price);
                        TextView num = (TextView) view.findViewById(R.id.pay_product_num);
                        ImageView add = (ImageView) view.findViewById(R.id.add_product_num);
                        ImageView less = (ImageView) view.findViewById(R.id.less_product_num);

                        productName.setText(item.productName + "  " + item.Specifications);
                        num.setText(item.productNum + "");
                        price.setText(getString(R.string.text_price, item.salePrice));

                        // Each row gets its own listener instances, each holding that row's item
                        // and count view. The decrease listener also gets the whole row view.
                        add.setOnClickListener(new CartIncreaseClickListener(this, item, num));
                        less.setOnClickListener(new CartDecreaseClickListener(this, item, num, view));

                        productContainer.addView(view);
                    }
                  // Both price labels always show the same totalPrice. Every branch that changes
                  // the total updates both.
                  totalPriceText.setText(getString(R.string.text_price,totalPrice));
                    productPriceText.setText(getString(R.string.text_price, totalPrice));
                    contentLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else  if (tag == 6) {
            LogUtil.log("9999", "111111111111111>>>>" + result);
            try {
                JSONObject obj = new JSONObject(result);
                boolean isSuccess = obj.optBoolean("issuccess");
                String msg = obj.optString("context");
                if (isSuccess) {
                    Intent submitOrderIntent = new Intent(this, SubmitProductOrderActivity.class);
                    submitOrderIntent.putExtra("flag", 1);
                    startActivityForResult(submitOrderIntent, 1);
                } else {
                    FoodApplication.showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These checks are not chained to the ones above with else. They never overlap, because
        // each tag value is distinct.
        if (tag == REQUEST_REDUCE_NUM) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    boolean success = obj.optBoolean("issuccess");
                    if (success) {
                        // Lowers the total by one unit price, e.g. 17.0 with a 3.5 item gives
                        // 13.5. The row's totPrice and count text are then recomputed from
                        // reduceItem.productNum as it stands.
                        totalPrice -= reduceItem.salePrice;
                        totalPriceText.setText(getString(R.string.text_price, totalPrice));
                        productPriceText.setText(getString(R.string.text_price, totalPrice));
                        reduceItem.totPrice = reduceItem.salePrice * reduceItem.productNum;
                        reduceNumText.setText(reduceItem.productNum + "");
                    } else {
                        String msg = obj.optString("context");
                        FoodApplication.showToast(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag == REQUEST_ADD_NUM) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    boolean success = obj.optBoolean("issuccess");
                    if (success) {
                        // The count rises only after the server confirms. For example, count 2 at
                        // 3.5 becomes 3, totPrice becomes 10.5, and the total grows by 3.5.
                        addItem.productNum++;
                        totalPrice +=  addItem.salePrice;
                        totalPriceText.setText(getString(R.string.text_price,totalPrice));
                        productPriceText.setText(getString(R.string.text_price,totalPrice));
                        addItem.totPrice = addItem.salePrice * addItem.productNum;
                        addNumText.setText(addItem.productNum + "");
                    } else {
                        String msg = obj.optString("context");
                        FoodApplication.showToast(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServerError(String error, int tag) {
        // Only logs the error before handing it to the base class.
        LogUtil.log("9999", "loadDataFailed111111>>>>" + error);
        super.onServerError(error, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_product_order:
                // The submit click does nothing until a cart has loaded with at least one item.
                if (cartEntity != null && cartEntity.list.size() > 0) {
                    submitOrder();
                }
                break;
            case R.id.is_go_shopping:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and removes the screens
                // above it. finish also closes this cart.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    private void submitOrder() {
        // Builds {"List":[{"Id":…,"num":…},…]} from the current counts, one object per cart entry
        // in list order. A two-item cart gives a List of two objects.
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < cartEntity.list.size(); i++) {
                ShoppingCartSubEntity subEntity = cartEntity.list.get(i);
                JSONObject subJson = new JSONObject();
                subJson.put("Id", subEntity.id);
                subJson.put("num", subEntity.productNum);
                array.put(i, subJson);
            }
            json.put("List", array);
            LogUtil.log("9999", "url222222222222" + json.toString());
            try {
                // The JSON is URL-encoded as UTF-8, because its braces, quotes and commas go into
                // the strjson query parameter.
                sendRequest("UpdateCart&strjson=" + URLEncoder.encode(json.toString(), "utf-8"), null, 6);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 belongs only to the order screen. The reload reuses tag 1 but skips
        // loadCart's network check and dialog handling.
        if (requestCode == 1) {
            sendRequest("GetShopCart&openid=" + openId + "&uid=" + userId+ "&mid=" + userInfo.mid, null, 1);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Subscribers receive PositionHolder(5) before this activity unregisters. Both calls
            // sit in one try, so a failure still lets super.onDestroy run.
            EventBus.getDefault().post(new PositionHolder(5));
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRetry(Dialog loadingDialog) {
        // Keeps the dialog so that loadCart can dismiss it before sending the request. With no
        // network, the dialog stays open.
        this.loadingDialog = loadingDialog;
        loadCart();
    }
}
