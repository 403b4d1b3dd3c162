/*
 * Builds the order-confirmation screen for three sources chosen by the "flag" extra: 1 reloads the
 * cart from the server, 2 takes a ShoppingCartEntity from the Intent, and 3 takes a single
 * CollectionEntity. It then lets the user pick pickup or delivery, a coupon, an invoice and a
 * payment method, and posts the order as URL-encoded JSON. initViews calls loadOrderDetails, which
 * sends requests; onSuccess handles the replies by request code, and onActivityResult takes
 * results back from the address, pickup, coupon and payment screens. Shared fields such as
 * totalPrice, cart or collection, isPickUp, selectedCoupon, couponDiscount and paymentType carry
 * state between these callbacks. Coupons are requested only after totalPrice is known, because the
 * coupon filter compares against it.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.event.EventMessage;
import com.taldavio.shoppingguide.model.ApiAddressInfoEntity;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.model.CouponItemEntity;
import com.taldavio.shoppingguide.model.CouponListEntity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.model.ShoppingCartEntity;
import com.taldavio.shoppingguide.model.ShoppingCartSubEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.model.UserOrderPayHost;
import com.taldavio.shoppingguide.model.WeiXinEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.util.WeChatPayUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.tencent.mm.sdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常下单（商品，购物车）与收藏下单（收藏）
 **/
public class SubmitProductOrderActivity extends BaseViewActivity implements View.OnClickListener, DialogCallback2 {

    /**
     * Request codes are shared by sendRequest replies, which go to onSuccess, and by
     * startActivityForResult, which goes to onActivityResult. CART_REQUEST_CODE serves both the
     * cart request and every address or pickup picker, so the callback that receives it decides
     * its meaning. The order-host request uses the literal 888 instead of a constant.
     */
    private static final int CART_REQUEST_CODE = 1;
    private static final int COUPON_REQUEST_CODE = 2;
    private static final int ALIPAY_REQUEST_CODE = 3;
    private static final int SUBMIT_ORDER_CODE = 6;
    private static final int COUPON_LIST_CODE = 10;
    private static final int RESERVED_REQUEST_12 = 12;
    private static final int WEIXIN_LOG_CODE = 13;
    private static final int IS_PAY_PWD_CODE = 14;
    private static final int SET_PAY_PWD_CODE = 15;
    private static final int AMOUNT_PAY_CODE = 16;

    /**
     * Set from the submit reply when paymentType is 2 or 3. The balance-payment confirm button
     * reads its order_sn, so that path only works after a successful submit.
     */
    private OrderInfo orderInfo;

    private TextView personNameView, personPhoneView, addressDetailView, expressFeeView;

    private PercentLinearLayout locationAddressLayout, pickUpLayout, noPickUpLayout, couponsLayout, cartLayout, orderListLayout, invoiceLayout;

    private TextView orderTotalView, couponsPriceView, replaceCouponsText, couponDiscountView;

    private Button submitButton;

    private LinearLayout personAddressLayout;

    private PercentLinearLayout balancePayLayout, weixinPayLayout, alixPayLayout;

    private Button bandCouponsButton;

    private CheckBox alixPayCheckBox, weixinPayCheckBox, balancePayCheckBox;

    private ImageView invoiceImage;

    private EditText couponsEdit, remarkEdit, pickUpPhoneEdit, pickUpNameEdit, invoiceTitleEdit, invoiceContentEdit;

    private TextView pickUpPointView, pickUpTimeView, pickUpAddressView, pickUpDistanceView;

    /**
     * Cached once in initViews. userInfo must be non-null there, because its id is read straight
     * away.
     */
    private FoodApplication app;
    private UserInfo userInfo;
    private int userId;
    private String openId;

    /**
     * Read from the "flag" extra with a default of 0. A value of 0 matches no branch in
     * loadOrderDetails, so no items or coupons load.
     */
    private int orderType; //1：重新获取购物车，2：由Intent传入商品，3：收藏下单
    /**
     * Handed in by onRetry and dismissed at the start of the next loadOrderDetails call.
     */
    private Dialog loadingDialog;

    /**
     * Created lazily by showSetPayPwdPopup together with the three password fields below. Those
     * fields stay null until the popup has been inflated once, and the tv_sure handler reads them.
     */
    private PopupWindow setPayPwdPopup;
    private EditText payPwdEdit;
    private EditText confirmPayPwdEdit;
    private EditText loginPwdEdit;

    /**
     * Created lazily by showAmountPayPopup. amountPwdEdit belongs to that popup and is null until
     * it is first shown.
     */
    private PopupWindow amountPayPopup;
    private EditText amountPwdEdit;


    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_order_submit;
    }

    /**
     * Pickup store returned by the pickup picker (result type 1).
     */
    private StoreEntity store = null;
    /**
     * Delivery address returned by the address picker (result type 2). Its coordinates drive the
     * delivery-range check.
     */
    private ApiAddressInfoEntity address = null;
    /**
     * For flag 1 it comes from the GetShopCart reply, and for flag 2 from the Intent. It stays
     * null for flag 3.
     */
    private ShoppingCartEntity cart = null;
    /**
     * Coupon chosen in CouponsAllActivity, or null when none is chosen. The submit JSON sends its
     * Id and Price as AwardId and AwardPrice.
     */
    private CouponItemEntity selectedCoupon = null;
    /**
     * Reused by the pickup and delivery pickers to recompute the shown total. It is only applied
     * while selectedCoupon is non-null.
     */
    private float couponDiscount = 0; //所选优惠券的优惠金额
    /**
     * Single product for flag 3. Choosing a pickup store overwrites its store fields.
     */
    private CollectionEntity collection = null;
    /**
     * Filled by the reply to request 888. Its username and tel replace the prefilled pickup
     * contact.
     */
    private UserOrderPayHost orderHost = null;

    /**
     * Decides which contact fields are checked and sent on submit, and whether DistancePrice is
     * added to the shown total and to express_fee.
     */
    private boolean isPickUp = true;    //默认自提

    /**
     * Both are filled by the COUPON_LIST_CODE reply. Nothing in this class clears them, so each
     * coupon reply adds to what is already there.
     */
    private int usableCouponCount = 0; //可用优惠券数量
    private ArrayList<CouponItemEntity> usableCoupons = new ArrayList<CouponItemEntity>();

    /**
     * Sum of the item prices only, without the delivery fee or any coupon. It is built with += for
     * flags 1 and 2. For example, lines of 3.5×2 and 10×1 give 17.0.
     */
    private float totalPrice = 0;

    private boolean needInvoice = false;

    /**
     * Mapped to the server's payment_id on submit: 1 becomes 4, 2 becomes 3, and 3 becomes 2.
     */
    private int paymentType = 1; //支付方式 1：微信支付 2：支付宝支付 3：余额支付

    @Override
    protected void initViews() {
        setTitleListener(this);
        setTitleText("提交订单");

        // The user's id and the openid are both used in the GetShopCart query.
        app = FoodApplication.getInstance();
        userInfo = app.getUserInfo();
        userId = userInfo.id;
        openId = OpenIdUtil.getOpenId();

        // Must be read before the pickup block below and before loadOrderDetails, because both
        // branch on it.
        orderType = getIntent().getIntExtra("flag", 0);

        locationAddressLayout = (PercentLinearLayout) findViewById(R.id.location_address_layout);
        invoiceLayout = (PercentLinearLayout) findViewById(R.id.invoice_layout);
        couponsLayout = (PercentLinearLayout) findViewById(R.id.select_use_coupons_layout);
        noPickUpLayout = (PercentLinearLayout) findViewById(R.id.is_no_pick_up_point);
        pickUpLayout = (PercentLinearLayout) findViewById(R.id.get_pick_up_layout);
        cartLayout = (PercentLinearLayout) findViewById(R.id.cart_is_or_no);
        orderListLayout = (PercentLinearLayout) findViewById(R.id.order_list_layout);

        orderTotalView = (TextView) findViewById(R.id.order_total);
        pickUpAddressView = (TextView) findViewById(R.id.pick_up_address);
        pickUpPointView = (TextView) findViewById(R.id.pick_up_point);
        pickUpTimeView = (TextView) findViewById(R.id.pick_up_time);
        couponDiscountView = (TextView) findViewById(R.id.coupond_tv);
        pickUpDistanceView = (TextView) findViewById(R.id.pick_up_distance);
        replaceCouponsText = (TextView) findViewById(R.id.replace_coupons_text);
        couponsPriceView = (TextView) findViewById(R.id.show_coupons_price);
        couponsEdit = (EditText) findViewById(R.id.coupons_edit);
        remarkEdit = (EditText) findViewById(R.id.order_remark);
        invoiceTitleEdit = (EditText) findViewById(R.id.invoice_title_edit);
        invoiceContentEdit = (EditText) findViewById(R.id.invoice_content_edit);
        pickUpNameEdit = (EditText) findViewById(R.id.pick_up_user_name);
        pickUpPhoneEdit = (EditText) findViewById(R.id.pick_up_num);
        // Prefilled from the profile. The GetOrderHost reply (code 888) may overwrite both fields
        // later.
        pickUpPhoneEdit.setText(userInfo.mobile);
        pickUpNameEdit.setText(userInfo.nick_name);

        balancePayLayout = (PercentLinearLayout) findViewById(R.id.order_yue_layout);
        weixinPayLayout = (PercentLinearLayout) findViewById(R.id.order_WeixinPay_layout);
        alixPayLayout = (PercentLinearLayout) findViewById(R.id.order_AlixPay_layout);
        // The row layouts and the checkboxes route to the same onClick cases, so tapping either
        // one selects that payment method.
        balancePayLayout.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        alixPayLayout.setOnClickListener(this);


        submitButton = (Button) findViewById(R.id.submit_product_order);
        bandCouponsButton = (Button) findViewById(R.id.band_coupons_btn);
        alixPayCheckBox = (CheckBox) findViewById(R.id.order_is_AlixPay_image);
        // The checked-change listener is attached alongside the click listener on each of the
        // three payment checkboxes.
        alixPayCheckBox.setOnCheckedChangeListener(checkedListener);
        weixinPayCheckBox = (CheckBox) findViewById(R.id.order_is_WeixinPay_image);
        weixinPayCheckBox.setOnCheckedChangeListener(checkedListener);
        personAddressLayout = (LinearLayout) findViewById(R.id.line_personAddress);
        personAddressLayout.setOnClickListener(this);
        balancePayCheckBox = (CheckBox) findViewById(R.id.pay_yue);
        invoiceImage = (ImageView) findViewById(R.id.invoice_image);

        submitButton.setOnClickListener(this);
        locationAddressLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);

        alixPayCheckBox.setOnClickListener(this);
        weixinPayCheckBox.setOnClickListener(this);
        balancePayCheckBox.setOnClickListener(this);
        balancePayCheckBox.setOnCheckedChangeListener(checkedListener);

        bandCouponsButton.setOnClickListener(this);
        pickUpLayout.setOnClickListener(this);
        noPickUpLayout.setOnClickListener(this);

        invoiceLayout.setOnClickListener(this);

        personNameView = (TextView) findViewById(R.id.person_name);
        personPhoneView = (TextView) findViewById(R.id.person_phone);
        addressDetailView = (TextView) findViewById(R.id.address_detail);
        expressFeeView = (TextView) findViewById(R.id.express_fee);

        // The screen starts in pickup mode, to match isPickUp = true: the pickup section is shown
        // and the delivery-address block is hidden.
        cartLayout.setVisibility(View.VISIBLE);
        personAddressLayout.setVisibility(View.GONE);

        // needInvoice is still false here, so this sets the invoice icon and fields to their
        // hidden state. It keeps the views in step with the field.
        if (needInvoice) {
            invoiceImage.setImageResource(R.mipmap.invoice_is_select_icon);
            invoiceTitleEdit.setVisibility(View.VISIBLE);
            invoiceContentEdit.setVisibility(View.VISIBLE);
        } else {
            invoiceImage.setImageResource(R.mipmap.invoice_is_noselect_icon);
            invoiceTitleEdit.setVisibility(View.GONE);
            invoiceContentEdit.setVisibility(View.GONE);
        }

        // For flag 1 and flag 2 orders, the pickup point comes from the user profile. Flag 3 fills
        // it from the CollectionEntity in loadOrderDetails instead. Each setText has its own try,
        // so one failing field does not stop the others.
        if (orderType != 3) {
            //自提
            try {
                pickUpAddressView.setText(userInfo.pick_up_address);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pickUpTimeView.setText("自提时间" + userInfo.pick_up_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pickUpPointView.setText(userInfo.pick_up_point);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pickUpDistanceView.setText(userInfo.pick_up_distance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This also runs again from onRetry.
        loadOrderDetails();

        // The isRegistered check avoids a second register, which greenrobot EventBus rejects.
        // onDestroy unregisters.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

    }

    /**
     * Empty handler. EventMessage posts reach this activity but change nothing here.
     */
    @Subscribe
    public void onEventReceived(EventMessage message) {


    }

    //获取优惠券列表
    public void loadCoupons() {
        // Requests the first page of up to 10 coupons for the user, scoped by Sid. Sid is the
        // collection's mid for flag 3 and the user's mid otherwise, so collection must already be
        // set for flag 3. The reply is filtered in onSuccess against totalPrice.
        if (orderType == 3) {
            sendRequest("GetMyTickList&pageIndex=1&pageSize=10&IsUseful=-1&IsExpired=-1&userId=" + FoodApplication.getInstance().getUserInfo().id + "&Sid=" + collection.mid, null, COUPON_LIST_CODE);

        } else {
            sendRequest("GetMyTickList&pageIndex=1&pageSize=10&IsUseful=-1&IsExpired=-1&userId=" + FoodApplication.getInstance().getUserInfo().id + "&Sid=" + FoodApplication.getInstance().getUserInfo().mid, null, COUPON_LIST_CODE);

        }

    }

    /**
     * Sends the order-host request and then loads the items for the current orderType. With no
     * network it calls showSearchBar and sends nothing. onRetry calls it again.
     */
    private void loadOrderDetails() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Closes the dialog that onRetry stored before the new requests start.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            //提交订单上的个人信息数据获取
            sendRequest("GetOrderHost&userId=" + userInfo.id, null, 888);
            // For flag 1, items are drawn only when the GetShopCart reply arrives under
            // CART_REQUEST_CODE.
            if (orderType == 1) {
                cartLayout.setVisibility(View.VISIBLE);
                sendRequest("GetShopCart&openid=" + openId + "&uid=" + userId + "&mid=" + userInfo.mid, null, CART_REQUEST_CODE);
            } else if (orderType == 2) {
                // For flag 2, each line's totPrice is used as it arrives in the Intent and is not
                // recomputed from salePrice and productNum. The flag 1 reply does recompute it.
                cart = getIntent().getParcelableExtra("ShoppingCartEntity");
                if (cart != null && cart.list != null && cart.list.size() > 0) {
                    for (int i = 0; i < cart.list.size(); i++) {
                        ShoppingCartSubEntity entity = cart.list.get(i);
                        View view = LayoutInflater.from(this).inflate(R.layout.item_product_order_view, null);
                        TextView productNameText = (TextView) view.findViewById(R.id.order_product_name);
                        TextView productNumText = (TextView) view.findViewById(R.id.order_product_num);
                        TextView productPrice = (TextView) view.findViewById(R.id.order_product_price);

                        productNameText.setText(entity.productName);
                        productNumText.setText("x" + entity.productNum);
                        productPrice.setText(getString(R.string.text_price, entity.totPrice));

                        orderListLayout.addView(view);

                        // Adds up the line totals into the shared totalPrice, which the coupon
                        // filter and the submit JSON later read.
                        totalPrice += entity.totPrice;
                    }

                    // Delivery adds DistancePrice, which is parsed from a string on every use.
                    // Float.parseFloat throws if that string is null or not a number.
                    if (isPickUp) {
                        //自提
                        orderTotalView.setText(getString(R.string.text_price, totalPrice));
                    } else {
                        //配送
                        orderTotalView.setText(getString(R.string.text_price, totalPrice + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                    }

                    // Coupons are requested only for a non-empty cart, after totalPrice is final.
                    // An empty cart shows no items and no coupon count.
                    loadCoupons();
                }
            } else if (orderType == 3) {
                // No null check follows, so flag 3 needs the "CollectionEntity" extra.
                collection = getIntent().getParcelableExtra("CollectionEntity");


                View view = LayoutInflater.from(this).inflate(R.layout.item_product_order_view, null);
                TextView productNameText = (TextView) view.findViewById(R.id.order_product_name);
                TextView productNumText = (TextView) view.findViewById(R.id.order_product_num);
                TextView productPrice = (TextView) view.findViewById(R.id.order_product_price);

                productNameText.setText(collection.productName);
                productNumText.setText("x" + collection.Num);
                // The line price is price × Num. For example, 12.5 × 2 shows 25.0.
                productPrice.setText(getString(R.string.text_price, collection.price * collection.Num));

                orderListLayout.addView(view);

                // Assigned rather than added, because a flag 3 order holds exactly one item.
                totalPrice = collection.price * collection.Num;
                if (isPickUp) {
                    //自提
                    orderTotalView.setText(getString(R.string.text_price, totalPrice));
                } else {
                    //配送
                    orderTotalView.setText(getString(R.string.text_price, totalPrice+Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                }

                loadCoupons();

                // A StroreId of 0 shows the layout for adding a pickup point instead of the point
                // details. Choosing a store later sets StroreId through onActivityResult.
                if (collection.StroreId == 0) {
                    pickUpLayout.setVisibility(View.GONE);
                    noPickUpLayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        pickUpAddressView.setText(collection.addr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        pickUpTimeView.setText("自提时间" + collection.picktime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        pickUpPointView.setText(collection.fendianname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A collection carries no distance, so the distance text is cleared.
                        pickUpDistanceView.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pickUpLayout.setVisibility(View.VISIBLE);
                    noPickUpLayout.setVisibility(View.GONE);
                }

            }

            hideSearchBar();
        } else
            showSearchBar();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_product_order://提交订单--------
                String addressUserName = "";
                String addressPhone = "";
                String addressDetail = "";
                // In pickup mode, the address text must be non-empty, the name must be non-empty
                // and the phone must pass OpenIdUtil.isPhoneNumber. Each failure shows a toast and
                // breaks, so no request is sent.
                if (isPickUp) {
                    //自提
                    addressDetail = pickUpAddressView.getText().toString();
                    addressUserName = pickUpNameEdit.getText().toString().trim();
                    addressPhone = pickUpPhoneEdit.getText().toString().trim();
                    if ("".equals(addressDetail)) {
                        FoodApplication.showToast("你还没有选择提货地址");
                        break;
                    }
                    if ("".equals(addressUserName)) {
                        FoodApplication.showToast("你还没有填写提货人姓名");
                        break;
                    }
                    if (!OpenIdUtil.isPhoneNumber(addressPhone)) {
                        FoodApplication.showToast("你输入的电话无效，请重新输入");
                        break;
                    }
                } else {
                    //配送
                    addressDetail = addressDetailView.getText().toString();
                    addressUserName = personNameView.getText().toString().trim();
                    addressPhone = personPhoneView.getText().toString().trim();
                }

                String invoiceTitle = "";
                String invoiceContent = "";
                // Both invoice fields must be non-empty only when an invoice is requested.
                // Otherwise empty strings are sent.
                if (needInvoice) {
                    invoiceTitle = invoiceTitleEdit.getText().toString().trim();
                    invoiceContent = invoiceContentEdit.getText().toString().trim();
                    if ("".equals(invoiceTitle)) {
                        FoodApplication.showToast("您还没有填写发票抬头");
                        break;
                    }
                    if ("".equals(invoiceContent)) {
                        FoodApplication.showToast("您还没有填写发票内容");
                        break;
                    }
                }

                // paymentType 1 becomes 4, 2 becomes 3, and 3 becomes 2. Any other value keeps the
                // default of 4.
                int payType = 4;    //默认使用微信支付
                if (paymentType == 1) {
                    payType = 4;
                }
                if (paymentType == 2) {
                    payType = 3;
                }
                if (paymentType == 3) {
                    payType = 2;
                }

                // Flag 1 posts cart line ids to NewOrderNumber. Flags 2 and 3 post product ids
                // with quantities to AddNewOrderNumber. The JSON is already URL-encoded, so it can
                // sit in the query string. The reply arrives as SUBMIT_ORDER_CODE.
                if (orderType == 1) {
                    String json = buildCartOrderJson(cart, addressUserName, addressPhone, addressDetail, invoiceTitle, invoiceContent, payType);
                    LogUtil.log("9999", "NewOrderNumber&list=" + json);
                    sendRequest("NewOrderNumber&list=" + json, null, SUBMIT_ORDER_CODE);
                } else if (orderType == 2) {
                    String json = buildProductOrderJson(cart, addressUserName, addressPhone, addressDetail, invoiceTitle, invoiceContent, payType);
                    sendRequest("AddNewOrderNumber&list=" + json, null, SUBMIT_ORDER_CODE);
                } else if (orderType == 3) {
                    String json = buildCollectionOrderJson(collection, addressUserName, addressPhone, addressDetail, invoiceTitle, invoiceContent, payType);
                    sendRequest("AddNewOrderNumber&list=" + json, null, SUBMIT_ORDER_CODE);
                }

                break;
            case R.id.location_address_layout://地址管理--------------
                // The result comes back under CART_REQUEST_CODE, where its "type" extra decides
                // between pickup and delivery.
                Intent changePickUpIntent = new Intent(this, ShippingAddressActivity.class);
                changePickUpIntent.putExtra("flag", 1);
                startActivityForResult(changePickUpIntent, CART_REQUEST_CODE);
                break;
            case R.id.get_pick_up_layout://自提点--------------
                //修改自提点信息
                Intent intent = new Intent(this, AddressSettingActivity.class);
                intent.putExtra("flag", orderType);      //将下单状态传入
                if (orderType == 3) {
                    intent.putExtra("CollectionEntity", collection);
                }
                startActivityForResult(intent, CART_REQUEST_CODE);
                break;
            case R.id.is_no_pick_up_point://设置自提点---------
                //添加自提点信息
                Intent addPickUpIntent = new Intent(SubmitProductOrderActivity.this, ShippingAddressActivity.class);
                addPickUpIntent.putExtra("flag", orderType);//将下单状态传入
                if (orderType == 3) {
                    addPickUpIntent.putExtra("CollectionEntity", collection);
                }
                startActivityForResult(addPickUpIntent, CART_REQUEST_CODE);
                break;
            case R.id.line_personAddress://设置配送地址
                //选择配送地址--------
                Intent addressPickerIntent = new Intent(this, AddressSettingActivity.class);
                addressPickerIntent.putExtra("flag", orderType);
                if (orderType == 3) {
                    addressPickerIntent.putExtra("CollectionEntity", collection);
                }
                startActivityForResult(addressPickerIntent, CART_REQUEST_CODE);

                break;
            case R.id.select_use_coupons_layout://选择优惠券-------------------
                // Opens only when at least one coupon passed the filter. It passes totalPrice and
                // the usable list. The reply carries "CouponItemEntity" and "position" under
                // COUPON_REQUEST_CODE.
                if (usableCouponCount > 0) {
                    Intent couponIntent = new Intent(this, CouponsAllActivity.class);
                    couponIntent.putExtra("flag", 1);
                    couponIntent.putExtra("total_price", totalPrice);
                    couponIntent.putParcelableArrayListExtra("mList", usableCoupons);
                    startActivityForResult(couponIntent, COUPON_REQUEST_CODE);
                }
                break;

            case R.id.band_coupons_btn://兑换优惠券-------
                String code = couponsEdit.getText().toString();
                if (code == null || code.equals("")) {
                    FoodApplication.showToast("你还没有输入优惠券编号");
                }

                break;

            case R.id.order_yue_layout://余额支付-----------
            case R.id.pay_yue://余额支付-----------
                // Each payment case sets paymentType and checks only its own box. After any of
                // these clicks exactly one box is checked.
                paymentType = 3;
                weixinPayCheckBox.setChecked(false);
                alixPayCheckBox.setChecked(false);
                balancePayCheckBox.setChecked(true);
                break;
            case R.id.order_WeixinPay_layout://微信支付-----------
            case R.id.order_is_WeixinPay_image://微信支付-----------
                paymentType = 1;
                alixPayCheckBox.setChecked(false);
                balancePayCheckBox.setChecked(false);
                weixinPayCheckBox.setChecked(true);
                break;
            case R.id.order_AlixPay_layout://支付宝支付-----------
            case R.id.order_is_AlixPay_image://支付宝支付-----------
                paymentType = 2;
                weixinPayCheckBox.setChecked(false);
                balancePayCheckBox.setChecked(false);
                alixPayCheckBox.setChecked(true);
                break;

            case R.id.invoice_layout://是否需要发票
                // Toggles the invoice request and shows or hides its fields. The fields are read
                // only at submit, and only while needInvoice is true.
                needInvoice = !needInvoice;
                if (needInvoice) {
                    invoiceImage.setImageResource(R.mipmap.invoice_is_select_icon);
                    invoiceTitleEdit.setVisibility(View.VISIBLE);
                    invoiceContentEdit.setVisibility(View.VISIBLE);
                } else {
                    invoiceImage.setImageResource(R.mipmap.invoice_is_noselect_icon);
                    invoiceTitleEdit.setVisibility(View.GONE);
                    invoiceContentEdit.setVisibility(View.GONE);
                }

                break;
            // Confirm button of the set-pay-password popup. The fields it reads exist only after
            // showSetPayPwdPopup has inflated that popup.
            case R.id.tv_sure:
                if (loginPwdEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请输入登录密码");
                    break;
                }
                if (payPwdEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请输入支付密码");
                    break;
                } else if (payPwdEdit.getText().toString().trim().length() < 6) {
                    FoodApplication.showToast("支付密码长度不正确");
                }
                // The confirmation must be non-empty, at least 6 characters long, and equal to the
                // payment password after trimming. Each failure shows a toast and stops.
                if (confirmPayPwdEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请输入确认支付密码");
                    break;
                } else if (confirmPayPwdEdit.getText().toString().trim().length() < 6) {
                    FoodApplication.showToast("支付密码长度不正确");
                    break;
                } else if (!payPwdEdit.getText().toString().trim().equals(confirmPayPwdEdit.getText().toString().trim())) {
                    FoodApplication.showToast("两次支付密码不相同，请确认");
                    break;
                }

                // Both passwords are passed through OpenIdUtil.encrypt before being put into the
                // query.
                sendRequest("SetPayPwd&phone=" + FoodApplication.getInstance().getUserInfo().mobile + "&pwd=" + OpenIdUtil.encrypt(loginPwdEdit.getText().toString().trim()) + "&paypwd=" + OpenIdUtil.encrypt(confirmPayPwdEdit.getText().toString().trim()) + "&type=1", null, SET_PAY_PWD_CODE);
                break;
            case R.id.tv_cancel:
                // Cancelling closes the popup and finishes the activity without paying.
                dismissSetPayPwdPopup();
                finish();
                break;
            case R.id.tv_sure_pay:
                // Both checks show the same prompt. The password must be at least 6 characters
                // after trimming.
                if (amountPwdEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请输入支付密码");
                    break;
                } else if (amountPwdEdit.getText().toString().trim().length() < 6) {
                    FoodApplication.showToast("请输入支付密码");
                    break;
                }

                // Uses the order number from the submit reply stored in orderInfo. The reply
                // arrives as AMOUNT_PAY_CODE.
                sendRequest("AmountPay&orderNo=" + orderInfo.order_sn + "&payPwd=" + OpenIdUtil.encrypt(amountPwdEdit.getText().toString().trim()), null, AMOUNT_PAY_CODE);
                break;
            case R.id.tv_cancel_pay:
                dismissAmountPayPopup();
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);

        // This reply is only logged.
        if (requestCode == WEIXIN_LOG_CODE) {
            LogUtil.log("wh", "微信支付" + result);
        }

        // A coupon is usable only when IsExpileDate is 1, hasLingQu is 0 and consumeMoney is at
        // most an amount that depends on its type. Usable coupons are counted, flagged isUseful
        // and added to usableCoupons. Coupons whose typeId is neither 1 nor 2 are skipped.
        if (requestCode == COUPON_LIST_CODE) {
            CouponListEntity entity = JsonUtil.fromJson(result, CouponListEntity.class);
            if (entity != null && entity.issuccess) {
                if (entity.List != null && entity.List.size() > 0) {
                    for (int i = 0; i < entity.List.size(); i++) {
                        //优惠券类型
                        if (entity.List.get(i).typeId == 2) {
                            LogUtil.log("wh", "优惠券类型" + entity.List.get(i).type);
                            switch (entity.List.get(i).type) {
                                // Types 0 and 4 compare against totalPrice. For example, a
                                // consumeMoney of 50 against a totalPrice of 48.5 is not usable.
                                case 0:    //通用优惠券
                                case 4:
                                    LogUtil.log("wh", "价格" + entity.List.get(i).consumeMoney);
                                    LogUtil.log("wh", "价格***" + totalPrice);
                                    if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= totalPrice) {
                                        LogUtil.log("wh", "加入优惠券列表");
                                        usableCouponCount++;
                                        entity.List.get(i).isUseful = true;
                                        usableCoupons.add(entity.List.get(i));
                                    } else {
                                        entity.List.get(i).isUseful = false;
                                    }
                                    break;
                                case 1: //商品优惠券
                                    // The threshold is the matching line's salePrice × productNum.
                                    // isUseful is written for every cart line, so the last line
                                    // decides its final value. The coupon is added once for each
                                    // line that passes.
                                    if (!(orderType == 3)) {
                                        // A product matches only when its whole id is in
                                        // typeObjectId; category matches are substring tests.
                                        if (cart.list != null && cart.list.size() > 0) {
                                            for (int j = 0; j < cart.list.size(); j++) {
                                                ShoppingCartSubEntity subEntity = cart.list.get(j);
                                                LogUtil.log("wh2", "subEntity.productId" + subEntity.productId);
                                                LogUtil.log("wh2", "couponListEntity.List.get(i).typeObjectId" + entity.List.get(i).typeObjectId);
                                                if (containsId(entity.List.get(i).typeObjectId, String.valueOf(subEntity.productId))) {
                                                    LogUtil.log("wh2", "优惠券111");
                                                    if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= subEntity.salePrice * subEntity.productNum) {
                                                        LogUtil.log("wh2", "优惠券111");
                                                        usableCouponCount++;
                                                        entity.List.get(i).isUseful = true;
                                                        usableCoupons.add(entity.List.get(i));
                                                    } else {
                                                        LogUtil.log("wh2", "优惠券333");
                                                        entity.List.get(i).isUseful = false;
                                                    }
                                                } else {
                                                    entity.List.get(i).isUseful = false;
                                                }
                                            }
                                        }
                                    } else {
                                        // For flag 3, the collection id is matched, and the
                                        // threshold is price × Num.
                                        LogUtil.log("wh", "collectionEntity.id" + collection.id);
                                        if (containsId(entity.List.get(i).typeObjectId, String.valueOf(collection.id))) {
                                            if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= collection.price * collection.Num) {
                                                usableCouponCount++;
                                                entity.List.get(i).isUseful = true;
                                                usableCoupons.add(entity.List.get(i));
                                            } else {
                                                entity.List.get(i).isUseful = false;
                                            }
                                        } else {
                                            entity.List.get(i).isUseful = false;
                                        }
                                    }
                                    break;
                                case 2: // 品类优惠券
                                    // Sums salePrice × productNum over the lines whose categoryId
                                    // occurs in typeObjectId by plain indexOf. With lines of 10×2
                                    // in category 3 and 5×1 in category 7, and typeObjectId "3,9",
                                    // productPrice is 20.
                                    if (!(orderType == 3)) {
                                        float productPrice = 0;
                                        if (cart.list != null && cart.list.size() > 0) {
                                            for (int k = 0; k < cart.list.size(); k++) {
                                                ShoppingCartSubEntity subEntity = cart.list.get(k);
                                                if (entity.List.get(i).typeObjectId.indexOf(String.valueOf(subEntity.categoryId)) > -1) {
                                                    productPrice += subEntity.salePrice * subEntity.productNum;
                                                }
                                            }
                                        }
                                        if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= productPrice) {
                                            usableCouponCount++;
                                            entity.List.get(i).isUseful = true;
                                            usableCoupons.add(entity.List.get(i));
                                        } else {
                                            entity.List.get(i).isUseful = false;
                                        }
                                    } else {
                                        // For flag 3, a category that does not match leaves
                                        // isUseful as it arrived, because there is no else branch.
                                        if (entity.List.get(i).typeObjectId.indexOf(String.valueOf(collection.categoryId)) > -1) {
                                            if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= collection.price * collection.Num) {
                                                usableCouponCount++;
                                                entity.List.get(i).isUseful = true;
                                                usableCoupons.add(entity.List.get(i));
                                            } else {
                                                entity.List.get(i).isUseful = false;
                                            }
                                        }
                                    }
                                    break;
                                case 3:
                                    // Type 3 uses the same test as types 0 and 4, against
                                    // totalPrice.
                                    if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= totalPrice) {
                                        usableCouponCount++;
                                        entity.List.get(i).isUseful = true;
                                        usableCoupons.add(entity.List.get(i));
                                    } else {
                                        entity.List.get(i).isUseful = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        //商品优惠券
                        if (entity.List.get(i).typeId == 1) {
                            LogUtil.log("wh", "商品优惠券");
                            if (!(orderType == 3)) {
                                if (cart.list != null && cart.list.size() > 0) {
                                    for (int j = 0; j < cart.list.size(); j++) {
                                        ShoppingCartSubEntity subEntity = cart.list.get(j);
                                        LogUtil.log("wh", "String.valueOf(subEntity.productId)" + String.valueOf(subEntity.productId));
                                        LogUtil.log("wh", "couponListEntity.List.get(i).typeObjectId" + entity.List.get(i).typeObjectId);
                                        if (containsId(entity.List.get(i).typeObjectId, String.valueOf(subEntity.productId))) {
                                            LogUtil.log("wh", "商品优惠券");
                                            if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= totalPrice) {
                                                usableCouponCount++;
                                                entity.List.get(i).isUseful = true;
                                                usableCoupons.add(entity.List.get(i));
                                            } else {
                                                entity.List.get(i).isUseful = false;
                                            }
                                        } else {
                                            entity.List.get(i).isUseful = false;
                                        }
                                    }

                                }

                            } else {
                                // For flag 3, this branch is checked only when collection is
                                // non-null.
                                if (collection != null) {
                                    if (containsId(entity.List.get(i).typeObjectId, String.valueOf(collection.id))) {
                                        if (entity.List.get(i).IsExpileDate == 1 && entity.List.get(i).hasLingQu == 0 && entity.List.get(i).consumeMoney <= totalPrice) {
                                            usableCouponCount++;
                                            entity.List.get(i).isUseful = true;
                                            usableCoupons.add(entity.List.get(i));
                                        } else {
                                            entity.List.get(i).isUseful = false;
                                        }
                                    } else {
                                        entity.List.get(i).isUseful = false;
                                    }
                                }
                            }

                        }
                    }
                }
                // Shows the running count. Because the count is never reset, a repeated reply adds
                // to it.
                if (usableCouponCount > 0) {
                    couponsPriceView.setText("您有" + usableCouponCount + "张优惠券可用");
                } else {
                    couponsPriceView.setText("没有可用优惠劵");
                }

            }

        }

        if (requestCode == CART_REQUEST_CODE) {
            // Each line's totPrice is recomputed as salePrice × productNum before it is shown and
            // summed. For example, 3.5 × 2 gives 7.0.
            cart = ResponseParser.parseShoppingCart(result);
            if (cart != null && cart.list != null && cart.list.size() > 0) {
                for (int i = 0; i < cart.list.size(); i++) {
                    ShoppingCartSubEntity entity = cart.list.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_product_order_view, null);
                    TextView productNameText = (TextView) view.findViewById(R.id.order_product_name);
                    TextView productNumText = (TextView) view.findViewById(R.id.order_product_num);
                    TextView productPrice = (TextView) view.findViewById(R.id.order_product_price);

                    productNameText.setText(entity.productName);
                    productNumText.setText("x" + entity.productNum);
                    entity.totPrice = entity.salePrice * entity.productNum;
                    productPrice.setText(getString(R.string.text_price, entity.totPrice));

                    orderListLayout.addView(view);

                    totalPrice += entity.totPrice;
                }

                if (isPickUp) {
                    //自提
                    orderTotalView.setText(getString(R.string.text_price, totalPrice));
                } else {
                    //配送
                    orderTotalView.setText(getString(R.string.text_price, totalPrice+Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                }

                // Coupons are requested only after totalPrice has been summed, so the filter sees
                // the final item total.
                loadCoupons();
            }
        } else if (requestCode == SUBMIT_ORDER_CODE) {
            LogUtil.log("wh","提交订单result" + result);
            // Parsed as WeiXinEntity only for paymentType 1. A totalPrice of 0 or less skips
            // payment and goes straight to the order list.
            if (paymentType == 1) {
                //微信支付
                WeiXinEntity weiXinEntity = JsonUtil.fromJson(result, WeiXinEntity.class);
                if (weiXinEntity.issuccess) {
                    if (Float.parseFloat(weiXinEntity.totalPrice) > 0.0f) {
                        if (weiXinEntity.return_code.equals("SUCCESS")) {
                            // The PayReq is filled from the reply, with the fixed packageValue
                            // "Sign=WXPay" used by WeChat app payment. The activity finishes right
                            // after sending the request, so the outcome is not handled here.
                            PayReq request = new PayReq();
                            if (WeChatPayUtil.isWxAppInstalled()) {
                                request.appId = weiXinEntity.appid;
                                request.partnerId = weiXinEntity.mch_id;
                                request.prepayId = weiXinEntity.prepay_id;
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = weiXinEntity.nonce_str;
                                request.timeStamp = weiXinEntity.time_stamp;
                                WeChatPayUtil.sendPayRequest(request);
                                finish();
                            } else {
                                FoodApplication.showToast("微信未安装或微信版本太低");
                            }
                        } else {
                            FoodApplication.showToast(weiXinEntity.return_msg);
                        }
                    } else {//无需支付
                        Intent payIntent = new Intent(this, OrderFormActivity.class);
                        payIntent.putExtra("type", 2);
                        startActivity(payIntent);
                        finish();
                    }

                } else {
                    FoodApplication.showToast(weiXinEntity.context);
                }
            }
            if (paymentType == 2) {
                //支付宝支付
                orderInfo = ResponseParser.parseOrderInfo(result);
                if (orderInfo.issuccess) {
                    if (Float.parseFloat(orderInfo.order_amount) > 0.0f) {
                        Intent alipayIntent = new Intent(this, AlixPayActivity.class);
                        alipayIntent.putExtra("order_info", orderInfo);
                        startActivityForResult(alipayIntent, ALIPAY_REQUEST_CODE);
                    } else {
                        Intent payIntent = new Intent(this, OrderFormActivity.class);
                        payIntent.putExtra("type", 2);
                        startActivity(payIntent);
                        finish();
                    }

                } else {
                    FoodApplication.showToast(orderInfo.context);
                }
            }
            if (paymentType == 3) {
                //余额支付
                orderInfo = ResponseParser.parseOrderInfo(result);
                if (orderInfo.issuccess) {
                    if (Float.parseFloat(orderInfo.order_amount) > 0.0f) {
                        // Asks whether a pay password is already set before prompting for it. The
                        // reply arrives as IS_PAY_PWD_CODE.
                        sendRequest("IsPayPwd&userid=" + userInfo.id, null, IS_PAY_PWD_CODE);
                    } else {
                        Intent payIntent = new Intent(this, OrderFormActivity.class);
                        payIntent.putExtra("type", 2);
                        startActivity(payIntent);
                        finish();
                    }

                } else {
                    FoodApplication.showToast(orderInfo.context);
                }
            }
        } else if (requestCode == 888) {
            LogUtil.log("zh", "orderHost" + result);
            // Overrides the profile name and phone prefilled in initViews, but only when the reply
            // parses and reports success.
            orderHost = ResponseParser.parseUserOrderPay(result);
            if (orderHost != null && orderHost.issuccess) {
                pickUpNameEdit.setText(orderHost.username);
                pickUpPhoneEdit.setText(orderHost.tel);
            }
        }

        if (requestCode == IS_PAY_PWD_CODE) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                // issuccess true opens the amount-payment popup, and false opens the set-password
                // popup. Malformed JSON is only printed.
                if (obj.optBoolean("issuccess")) {
                    //已经设置过支付密码，显示支付密码框
                    showAmountPayPopup();
                } else {
                    //没有设置过，显示设置支付密码弹窗
                    showSetPayPwdPopup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == SET_PAY_PWD_CODE) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                // On success the set-password popup is closed before the amount popup opens, so
                // the two are never shown together from this path.
                if (obj.optBoolean("issuccess")) {
                    //设置支付密码成功
                    dismissSetPayPwdPopup();
                    showAmountPayPopup();
                } else {
                    //设置支付密码失败
                    FoodApplication.showToast(obj.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == AMOUNT_PAY_CODE) {
            JSONObject obj = null;
            try {
                LogUtil.log("wh", "支付返回结果：" + result);
                obj = new JSONObject(result);
                // On success the order list opens, the activity finishes and the popup is closed.
                // On failure the server's context message is shown.
                if (obj.optBoolean("issuccess")) {
                    //支付成功
                    //跳转到全部订单
                    Intent payIntent = new Intent(this, OrderFormActivity.class);
                    payIntent.putExtra("type", 2);
                    startActivity(payIntent);
                    finish();
                    dismissAmountPayPopup();
                } else {
                    //支付失败
                    FoodApplication.showToast(obj.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the payment-password popup as a full-screen, focusable window centred on layout_main.
     * It is inflated on first use and cached. Its buttons route to onClick through tv_sure_pay and
     * tv_cancel_pay.
     */
    private void showAmountPayPopup() {
        if (amountPayPopup != null) {
            amountPayPopup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        } else {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_pay_pwd, null);
            TextView sureTV = (TextView) popupView.findViewById(R.id.tv_sure_pay);
            TextView cancelTV = (TextView) popupView.findViewById(R.id.tv_cancel_pay);
            amountPwdEdit = (EditText) popupView.findViewById(R.id.edit_pwd);
            sureTV.setOnClickListener(this);
            cancelTV.setOnClickListener(this);
            amountPayPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            amountPayPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pay_popupwindow_bg)));
            amountPayPopup.setOutsideTouchable(true);
            amountPayPopup.setAnimationStyle(R.style.popupAnimation);
            amountPayPopup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Shows the set-pay-password popup in the same way. It is inflated lazily and cached, and its
     * buttons route to onClick through tv_sure and tv_cancel.
     */
    private void showSetPayPwdPopup() {
        if (setPayPwdPopup != null) {
            setPayPwdPopup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        } else {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_setpay_pwd, null);
            TextView sureTV = (TextView) popupView.findViewById(R.id.tv_sure);
            TextView cancelTV = (TextView) popupView.findViewById(R.id.tv_cancel);
            payPwdEdit = (EditText) popupView.findViewById(R.id.edit_pwd);
            confirmPayPwdEdit = (EditText) popupView.findViewById(R.id.editText_surepwd);
            loginPwdEdit = (EditText) popupView.findViewById(R.id.edit_loginpwd);
            sureTV.setOnClickListener(this);
            cancelTV.setOnClickListener(this);
            setPayPwdPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            setPayPwdPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pay_popupwindow_bg)));
            setPayPwdPopup.setOutsideTouchable(true);
            setPayPwdPopup.setAnimationStyle(R.style.popupAnimation);
            setPayPwdPopup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissSetPayPwdPopup() {
        // The reference is dropped only when the popup was showing. The next show then inflates a
        // new popup with empty fields.
        if (setPayPwdPopup != null && setPayPwdPopup.isShowing()) {
            setPayPwdPopup.dismiss();
            setPayPwdPopup = null;
        }
    }

    private void dismissAmountPayPopup() {
        // Same rule as the set-password popup: the reference is dropped after dismissal, so the
        // next show starts with a new, empty field.
        if (amountPayPopup != null && amountPayPopup.isShowing()) {
            amountPayPopup.dismiss();
            amountPayPopup = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CART_REQUEST_CODE) {
            if (data != null) {
                // The "type" extra defaults to 1, meaning pickup. The express fee is reset to 0.00
                // before either branch runs.
                int type = data.getIntExtra("type", 1);
                expressFeeView.setText("￥0.00");
                if (type == 1) {
                    // Re-enables submit, which a failed delivery-range check may have disabled.
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                    store = data.getParcelableExtra("storeEntity");
                    cartLayout.setVisibility(View.VISIBLE);
                    personAddressLayout.setVisibility(View.GONE);

                    // The coupon's discount is taken off totalPrice and the result is clamped at
                    // zero. For example, totalPrice 20 with a discount of 25 shows 0.00.
                    if (selectedCoupon != null) {
                        if (totalPrice - couponDiscount > 0) {
                            orderTotalView.setText(getString(R.string.text_price, totalPrice - couponDiscount));
                        } else {
                            orderTotalView.setText(getString(R.string.text_price, 0.00));
                        }
                    } else {
                        orderTotalView.setText(getString(R.string.text_price, totalPrice));
                    }

                    isPickUp = true;

                    // Copies the store into the view. For flag 3 it also copies the store into the
                    // collection, so buildCollectionOrderJson sends the new store as fendianId and
                    // mid.
                    if (store != null) {
                        pickUpPointView.setText(store.Fendianname);
                        pickUpTimeView.setText("提货时间:" + store.pick_up_time);
                        pickUpAddressView.setText(store.addr);
                        pickUpDistanceView.setText(store.pick_up_distance);

                        if (orderType == 3) {
                            collection.StroreId = store.id;
                            collection.mid = store.mid;
                            collection.picktime = store.pick_up_time;
                            collection.fendianname = store.Fendianname;
                        }

                        expressFeeView.setText("￥0.00");
                        pickUpLayout.setVisibility(View.VISIBLE);
                        noPickUpLayout.setVisibility(View.GONE);
                    }

                } else if (type == 2) {
                    address = data.getParcelableExtra("ApiAddressInfoEntity");
                    if (address != null) {
                        // Switches to delivery. From now on, submit reads the contact details from
                        // the address views, and DistancePrice is added to the totals.
                        isPickUp = false;

                        cartLayout.setVisibility(View.GONE);
                        personAddressLayout.setVisibility(View.VISIBLE);

                        if (selectedCoupon != null) {
                            // For example, 20 + DistancePrice "5" − a discount of 10 gives 15.0. If
                            // the result is not positive, 0.00 is shown.
                            if ((totalPrice + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)) - couponDiscount > 0) {
                                orderTotalView.setText(getString(R.string.text_price, (totalPrice + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)) - couponDiscount));
                            } else {
                                orderTotalView.setText(getString(R.string.text_price, 0.00));
                            }
                        } else {
                            orderTotalView.setText(getString(R.string.text_price, totalPrice + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                        }

                        // The user's xPoint and yPoint form one point, and the address's X and Y
                        // strings form the other. Double.parseDouble throws if either string is
                        // not a number.
                        LatLng nowPlace = new LatLng(FoodApplication.getInstance().getUserInfo().xPoint, FoodApplication.getInstance().getUserInfo().yPoint);
                        LatLng addressPlace = new LatLng(Double.parseDouble(address.X), Double.parseDouble(address.Y));
                        // A missing, empty or "null" Distance becomes "0.0". Any address at a
                        // positive distance then fails the range check below.
                        if (FoodApplication.getInstance().getUserInfo().Distance == null || FoodApplication.getInstance().getUserInfo().Distance.equals("") || FoodApplication.getInstance().getUserInfo().Distance.equals("null")) {
                            FoodApplication.getInstance().getUserInfo().Distance = "0.0";
                        }

                        // sex 1 adds "先生", and any other value adds "女士", as the address editor writes it.
                        if (address.sex == 1) { // 1 男 0 女
                            personNameView.setText(address.userName + "   先生");
                        } else {
                            personNameView.setText(address.userName + "   女士");
                        }
                        personPhoneView.setText(address.Phone);
                        // City, area and street are joined with no separator.
                        addressDetailView.setText(address.City + address.Area + address.Address);
                        expressFeeView.setText("￥" + userInfo.DistancePrice);

                        //判断配送点距离是否满足
                        LogUtil.log("wh1", "距离" + Double.parseDouble(FoodApplication.getInstance().getUserInfo().Distance));
                        LogUtil.log("wh1", "百度距离" + DistanceUtil.getDistance(nowPlace, addressPlace));
                        // Submit stays enabled only when the stored Distance is at least the
                        // distance DistanceUtil measures. For example, a Distance of "3000"
                        // against a measured 2500 passes.
                        if (Double.parseDouble(FoodApplication.getInstance().getUserInfo().Distance) >= DistanceUtil.getDistance(nowPlace, addressPlace)) {
                            submitButton.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                            submitButton.setEnabled(true);
                        } else {
                            FoodApplication.showToast("您选择的收货地址超出配送范围，请重新选择");
                            submitButton.setBackgroundColor(getResources().getColor(R.color.coupons_max_num_color));
                            submitButton.setEnabled(false);
                        }
                    }
                }
            }
        } else if (requestCode == COUPON_REQUEST_CODE) {
            if (data != null) {
                // A null coupon means the user cleared the choice, which is handled by the else
                // branch at the end.
                selectedCoupon = data.getParcelableExtra("CouponItemEntity");
                if (selectedCoupon != null) {//选择优惠券列表的（通用优惠券）
                    // Clears every selection mark before marking the returned position, so at most
                    // one coupon is marked.
                    for (int i = 0; i < usableCoupons.size(); i++) {
                        usableCoupons.get(i).isSelect = 0;
                    }
                    // For a product coupon, the discount is Integer.parseInt(Price) × the matching
                    // line's salePrice, with no productNum factor. For example, a Price of "2" and
                    // a salePrice of 4.5 give 9.0. parseInt throws on a Price such as "2.5".
                    if (selectedCoupon.typeId == 1) {//商品优惠券
                        usableCoupons.get(data.getIntExtra("position", 0)).isSelect = 1;
                        float productDiscount = 0;
                        couponsPriceView.setText("已选择" + selectedCoupon.TickName);
                        replaceCouponsText.setVisibility(View.VISIBLE);
                        if (orderType == 3) {
                            if (containsId(selectedCoupon.typeObjectId, String.valueOf(collection.id))) {
                                productDiscount=Integer.parseInt(selectedCoupon.Price) * collection.price;
                                LogUtil.log("wh", "pricetemp收藏" + productDiscount);
                            }
                        } else {
                            // Each matching cart line overwrites productDiscount, so the last match
                            // sets the discount.
                            for (int j = 0; j < cart.list.size(); j++) {
                                ShoppingCartSubEntity subEntity = cart.list.get(j);
                                LogUtil.log("wh", "subEntity.productId" + subEntity.productId);
                                LogUtil.log("wh", "couponItemEntity.typeObjectId" + selectedCoupon.typeObjectId);
                                LogUtil.log("wh", "couponItemEntity.typeObjectId.indexOf(subEntity.productId)" + selectedCoupon.typeObjectId.indexOf(String.valueOf(subEntity.productId)));
                                if (containsId(selectedCoupon.typeObjectId, String.valueOf(subEntity.productId))) {
                                    LogUtil.log("wh", "进行计算" + productDiscount);
                                    productDiscount = Integer.parseInt(selectedCoupon.Price) * subEntity.salePrice;

                                    LogUtil.log("wh", "pricetemp" + productDiscount);
                                }

                            }
                        }
                        // The total minus the discount is clamped at 0. For delivery the fee is
                        // added before the clamp.
                        if (isPickUp) {
                            if (totalPrice - productDiscount < 0) {
                                orderTotalView.setText(getString(R.string.text_price, 0.00));
                            } else {
                                orderTotalView.setText(getString(R.string.text_price, totalPrice - productDiscount));
                            }
                        } else {
                            if (totalPrice - productDiscount + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice) < 0) {
                                orderTotalView.setText(getString(R.string.text_price, 0.00));
                            } else {
                                orderTotalView.setText(getString(R.string.text_price, totalPrice - productDiscount + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                            }
                        }
                        couponDiscountView.setText(getString(R.string.text_price, productDiscount));
                        couponDiscount = productDiscount;
                    }

                    // Here the local discount holds the discounted total: totalPrice − Price,
                    // clamped at 0. For example, 30 − "5" gives 25, and delivery with a
                    // DistancePrice of "3" then shows 28. Unlike the product branch, the clamp
                    // happens before the fee is added.
                    if (selectedCoupon.typeId == 2) { // 优惠券
                        usableCoupons.get(data.getIntExtra("position", 0)).isSelect = 1;
                        couponsPriceView.setText("已优惠￥" + selectedCoupon.Price);
                        replaceCouponsText.setVisibility(View.VISIBLE);

                        float discount = 0;
                        if (selectedCoupon.Price.length() > 0) {
                            discount = totalPrice - Float.parseFloat(selectedCoupon.Price);
                        }
                        if (discount < 0)
                            discount = 0;

                        if (isPickUp) {
                            //自提
                            orderTotalView.setText(getString(R.string.text_price, discount));
                        } else {
                            //配送
                            orderTotalView.setText(getString(R.string.text_price, discount + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                        }
                        couponDiscountView.setText(getString(R.string.text_price, Float.parseFloat(selectedCoupon.Price)));
                        couponDiscount = Float.parseFloat(selectedCoupon.Price);

                    }
                } else {
                    // Clears the mark at the returned position and shows the undiscounted total.
                    // couponDiscount keeps its old value, but the pickers ignore it while
                    // selectedCoupon is null.
                    usableCoupons.get(data.getIntExtra("position", 0)).isSelect = 0;
                    couponsPriceView.setText("选择优惠券");
                    replaceCouponsText.setVisibility(View.GONE);

                    if (isPickUp) {
                        //自提
                        orderTotalView.setText(getString(R.string.text_price, totalPrice));
                    } else {
                        //配送
                        orderTotalView.setText(getString(R.string.text_price, totalPrice + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice)));
                    }
                    couponDiscountView.setText(getString(R.string.text_price, 0.0f));
                }
            }
        } else if (requestCode == ALIPAY_REQUEST_CODE) {
            //支付宝支付
            if (data != null && resultCode == RESULT_OK) {
                Intent payIntent = new Intent(this, OrderFormActivity.class);
                payIntent.putExtra("type", 2);
                startActivity(payIntent);
            }
            finish();
        }
    }


    /**
     * Builds the flag 1 order body: cart line ids, the profile's store and mid, the contact
     * details, the invoice, delivery and coupon fields, and order_amount as totalPrice with two
     * decimals (17 becomes "17.00"). order_amount excludes the fee and the coupon, which are sent
     * separately as express_fee and AwardPrice. It returns the JSON URL-encoded as UTF-8, or null
     * if building fails.
     */
    private String buildCartOrderJson(ShoppingCartEntity cart, String name, String phone, String detail, String invoiceTitle, String invoiceContent, int payType) {
        JSONObject itemObj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Each line is sent by its cart-entry id, with no quantity.
            for (int i = 0; i < cart.list.size(); i++) {
                ShoppingCartSubEntity entity = cart.list.get(i);
                JSONObject json = new JSONObject();
                json.put("id", entity.id);
                array.put(i, json);
            }
            itemObj.put("list", array);
            itemObj.put("fendianId", userInfo.store_id);
            itemObj.put("mid", userInfo.mid);
            itemObj.put("userId", userInfo.id);
            itemObj.put("userName", userInfo.nick_name);
            itemObj.put("payment_id", payType);
            itemObj.put("payment_fee", 0);
            itemObj.put("mobile", phone);
            itemObj.put("accept_name", name);
            itemObj.put("accept_address", detail);
            itemObj.put("remark", remarkEdit.getText().toString());

            itemObj.put("order_amount", String.format("%.2f", totalPrice));

            itemObj.put("point", 0);

            if (needInvoice) {
                itemObj.put("InvoiceTitle", invoiceTitle);
                itemObj.put("InvoiceContent", invoiceContent);
            } else {
                itemObj.put("InvoiceTitle", "");
                itemObj.put("InvoiceContent", "");
            }

            // Pickup sends express_id "0" with a fee of "0". Delivery sends express_id "1" with
            // the profile's DistancePrice.
            if (isPickUp) {
                //自提
                itemObj.put("express_id", "0");
                itemObj.put("express_fee", "0");
            } else {
                //配送
                itemObj.put("express_id", "1");
                itemObj.put("express_fee", userInfo.DistancePrice);
            }
            // Without a coupon, both coupon fields are sent as 0.
            if (selectedCoupon != null) {
                itemObj.put("AwardId", selectedCoupon.Id);
                itemObj.put("AwardPrice", selectedCoupon.Price);
            } else {
                itemObj.put("AwardId", 0);
                itemObj.put("AwardPrice", 0);
            }
            LogUtil.log("9999", itemObj.toString());

            try {
                return URLEncoder.encode(itemObj.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the flag 2 order body in the same shape as the cart body, except that each list entry
     * carries productId and productNum. It returns null if building fails.
     */
    private String buildProductOrderJson(ShoppingCartEntity entity, String name, String phone, String detail, String invoiceTitle, String invoiceContent, int payType) {
        JSONObject itemObj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < entity.list.size(); i++) {
                ShoppingCartSubEntity singleProduct = entity.list.get(i);
                JSONObject json = new JSONObject();
                json.put("id", singleProduct.productId);
                json.put("num", singleProduct.productNum);
                array.put(i, json);
            }
            itemObj.put("list", array);
            itemObj.put("fendianId", userInfo.store_id);
            itemObj.put("mid", userInfo.mid);
            itemObj.put("userId", userInfo.id);
            itemObj.put("userName", userInfo.nick_name);
            itemObj.put("payment_id", payType);
            itemObj.put("payment_fee", 0);
            itemObj.put("mobile", phone);
            itemObj.put("accept_name", name);
            itemObj.put("accept_address", detail);
            itemObj.put("remark", remarkEdit.getText().toString());

            DecimalFormat df = new DecimalFormat("#.00");
            itemObj.put("order_amount", String.format("%.2f", totalPrice));
            itemObj.put("point", 0);

            if (needInvoice) {
                itemObj.put("InvoiceTitle", invoiceTitle);
                itemObj.put("InvoiceContent", invoiceContent);
            } else {
                itemObj.put("InvoiceTitle", "");
                itemObj.put("InvoiceContent", "");
            }

            if (isPickUp) {
                //自提
                itemObj.put("express_id", "0");
                itemObj.put("express_fee", "0");
            } else {
                //配送
                itemObj.put("express_id", "1");
                itemObj.put("express_fee", userInfo.DistancePrice);
            }
            if (selectedCoupon != null) {
                itemObj.put("AwardId", selectedCoupon.Id);
                itemObj.put("AwardPrice", selectedCoupon.Price);
            } else {
                itemObj.put("AwardId", 0);
                itemObj.put("AwardPrice", 0);
            }

            LogUtil.log("9999", itemObj.toString());

            try {
                return URLEncoder.encode(itemObj.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Builds the flag 3 body from the collection field: a one-entry list of id and Num, with
     * fendianId and mid taken from the collection. A pickup choice in onActivityResult may have
     * updated those fields. The other fields match the cart body.
     */
    private String buildCollectionOrderJson(CollectionEntity entity, String name, String phone, String detail, String invoiceTitle, String invoiceContent, int payType) {
        JSONObject itemObj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            json.put("id", collection.id);
            json.put("num", collection.Num);
            array.put(0, json);

            itemObj.put("list", array);
            itemObj.put("fendianId", collection.StroreId);
            itemObj.put("mid", collection.mid);
            itemObj.put("userId", userInfo.id);
            itemObj.put("userName", userInfo.nick_name);
            itemObj.put("payment_id", payType);
            itemObj.put("payment_fee", 0);
            itemObj.put("mobile", phone);
            itemObj.put("accept_name", name);
            itemObj.put("accept_address", detail);
            itemObj.put("remark", remarkEdit.getText().toString());

            DecimalFormat df = new DecimalFormat("#.00");
            itemObj.put("order_amount", String.format("%.2f", totalPrice));
            itemObj.put("point", 0);

            if (isPickUp) {
                //自提
                itemObj.put("express_id", "0");
                itemObj.put("express_fee", "0");
            } else {
                //配送
                itemObj.put("express_id", "1");
                itemObj.put("express_fee", userInfo.DistancePrice);
            }

            if (needInvoice) {
                itemObj.put("InvoiceTitle", invoiceTitle);
                itemObj.put("InvoiceContent", invoiceContent);
            } else {
                itemObj.put("InvoiceTitle", "");
                itemObj.put("InvoiceContent", "");
            }

            if (selectedCoupon != null) {
                itemObj.put("AwardId", selectedCoupon.Id);
                itemObj.put("AwardPrice", selectedCoupon.Price);
            } else {
                itemObj.put("AwardId", 0);
                itemObj.put("AwardPrice", 0);
            }

            LogUtil.log("9999", itemObj.toString());

            try {
                return URLEncoder.encode(itemObj.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Matches id only as a whole number inside ids, because the lookarounds forbid a digit on
     * either side. For example, "12,305" does not contain "5" but does contain "305".
     * Pattern.quote keeps any regex characters in id literal.
     */
    private boolean containsId(String ids, String id) {
        return Pattern.compile("(?<!\\d)" + Pattern.quote(id) + "(?!\\d)").matcher(ids).find();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created when the activity object is constructed, so it already exists when initViews
     * attaches it to the checkboxes.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new SubmitOrderCheckedListener(this);

    @Override
    public void onRetry(Dialog loadingDialog) {
        // Stored so that loadOrderDetails can dismiss it once it starts sending requests again.
        this.loadingDialog = loadingDialog;
        loadOrderDetails();
    }


}
