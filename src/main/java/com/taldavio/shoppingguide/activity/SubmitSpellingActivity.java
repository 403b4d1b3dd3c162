/*
 * Screen for submitting a group-buy (拼团) order. initViews reads the group item and order ids from
 * the intent, fills in price and contact fields, and asks the server for the default pickup
 * contact. Picking a pickup point or a delivery address returns through onActivityResult, which
 * switches pickUpSelected, the total and whether submit is enabled. Every click goes to one shared
 * SubmitSpellingClickListener, and the two build methods produce the encoded order payloads.
 * Server replies arrive in onSuccess by request code. Order creation then branches on paymentType
 * (WeChat, Alipay, or balance with a pay-password check), and the chain ends at
 * MyGroupBuyingActivity.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ApiAddressInfoEntity;
import com.taldavio.shoppingguide.model.GroupItemEntity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserOrderPayHost;
import com.taldavio.shoppingguide.model.WeiXinEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.util.WeChatPayUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.taldavio.shoppingguide.view.PercentRelativeLayout;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团订单提交页面
 */
public class SubmitSpellingActivity extends BaseViewActivity {

    /**
     * Request codes are matched in onSuccess for network replies and in onActivityResult for
     * REQUEST_ALIPAY and REQUEST_PICK_ADDRESS, so their values must stay distinct.
     */
    static final int REQUEST_PICK_ADDRESS = 0x01;               //选择自提点
    static final int REQUEST_CREATE_ORDER = 0x02;               //创建订单
    private static final int REQUEST_CHECK_PAY_PWD = 0x03;      //检查是否设置支付密码
    private static final int REQUEST_ALIPAY = 0x04;             //支付宝支付
    static final int REQUEST_SUBMIT_ORDER = 0x05;               //提交订单
    static final int REQUEST_SET_PAY_PWD = 0x06;                //设置支付密码
    private static final int REQUEST_GET_ORDER_HOST = 0x07;     //获取默认提货人信息

    private PercentLinearLayout pickupLayout;
    private PercentRelativeLayout addressLayout;
    private TextView totalPriceText;
    TextView personNameText;
    TextView personPhoneText,addressDetailText;
    private PercentLinearLayout balancePayLayout, weixinPayLayout, alipayLayout;
    private TextView expressFeeText;        //运费text
    CheckBox alipayCheck, weixinCheck, balanceCheck;
    EditText pickUpNameEdit, invoiceTitleEdit, invoiceContentEdit;
    EditText pickUpPhoneEdit, newPwdEdit, confirmPwdEdit, loginPwdEdit, payPwdEdit;
    private EditText remarkEdit;
    private GroupItemEntity groupItem;
    private String orderNo;
    ImageView invoiceImage;
    private PercentLinearLayout invoiceLayout;
    private TextView priceText, productNameText;

    /**
     * true means self-pickup, so the build methods send express_id "0" with fee "0". false means
     * delivery: express_id "1" and the user's DistancePrice. Only onActivityResult changes it.
     */
    boolean pickUpSelected = true;      //是否选择自提
    private Button submitButton;
    private StoreEntity store = null;
    private ApiAddressInfoEntity address = null;
    /**
     * Chooses how the REQUEST_CREATE_ORDER reply is handled: 1 is a WeChat prepay, 2 opens the
     * Alipay screen, 3 is balance payment behind the pay password. Any other value leaves that
     * reply unhandled.
     */
    int paymentType = 1;            //支付类型
    /**
     * Read only once, in initViews. It is false at that point, so the invoice fields start hidden.
     */
    boolean needInvoice = false;    //是否需要发票
    /**
     * Taken from the "openid" extra with a default of 0. It is sent as "Id" by
     * buildOrderUpdateParams.
     */
    private int openId = 0;
    TextView pickUpPointText;
    /**
     * Holds the last parsed create-order reply for paymentTypes 2 and 3; for Alipay it is passed
     * on as "order_info".
     */
    OrderInfo orderInfo;

    /**
     * 默认提货人信息
     */
    private UserOrderPayHost userOrderPayHost = null;
    /**
     * 订单类型
     */
    int orderType = 0;

    /**
     * One listener instance serves every clickable view, plus the confirm and cancel buttons of
     * both popups.
     */
    View.OnClickListener clickListener = new SubmitSpellingClickListener(this);

    /**
     * Both popups are created on first show. Dismissing one also sets its field back to null, so
     * the next show inflates a new layout and rebinds the EditText fields.
     */
    private PopupWindow payPwdPopup;        //支付密码输入框
    private PopupWindow setPayPwdPopup;     //设置支付密码输入框

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submitspelling_order;
    }

    @Override
    protected void initViews() {
        this.setTitleText("拼团提交");
        // Missing "type" and "openid" extras default to 0, and a missing "order_No" leaves orderNo
        // null.
        orderType = this.getIntent().getIntExtra("type", 0);
        openId = this.getIntent().getIntExtra("openid", 0);
        orderNo = this.getIntent().getStringExtra("order_No");
        // groupItem is dereferenced a few lines down, so the starting intent must carry
        // "groupItemEntity".
        groupItem = this.getIntent().getParcelableExtra("groupItemEntity");
        pickupLayout = (PercentLinearLayout) findViewById(R.id.cart_is_or_no);
        addressLayout = (PercentRelativeLayout) findViewById(R.id.line_personAddress);
        addressLayout.setOnClickListener(clickListener);
        expressFeeText = (TextView) findViewById(R.id.express_fee);
        personNameText = (TextView) findViewById(R.id.person_name);
        totalPriceText = (TextView) findViewById(R.id.order_total);
        personPhoneText= (TextView) findViewById(R.id.person_phone);
        addressDetailText= (TextView)findViewById(R.id.address_detail);
        submitButton = (Button) findViewById(R.id.submit_product_order);
        pickUpPointText = (TextView) findViewById(R.id.pick_up_point);
        priceText = (TextView) findViewById(R.id.order_product_price);
        productNameText = (TextView) findViewById(R.id.order_product_name);
        priceText.setText("￥" + groupItem.ActivityPrice);
        productNameText.setText(groupItem.ProductName);
        // The total starts at the plain activity price, the same figure onActivityResult restores
        // when pickup is chosen.
        totalPriceText.setText(getString(R.string.text_price, Float.valueOf(groupItem.ActivityPrice)));
        balancePayLayout = (PercentLinearLayout) findViewById(R.id.order_yue_layout);
        weixinPayLayout = (PercentLinearLayout) findViewById(R.id.order_WeixinPay_layout);
        alipayLayout = (PercentLinearLayout) findViewById(R.id.order_AlixPay_layout);
        alipayCheck = (CheckBox) findViewById(R.id.order_is_AlixPay_image);
        weixinCheck = (CheckBox) findViewById(R.id.order_is_WeixinPay_image);
        balanceCheck = (CheckBox) findViewById(R.id.pay_yue);
        pickUpNameEdit = (EditText) findViewById(R.id.pick_up_user_name);
        invoiceTitleEdit = (EditText) findViewById(R.id.invoice_title_edit);
        invoiceContentEdit = (EditText) findViewById(R.id.invoice_content_edit);
        pickUpPhoneEdit = (EditText) findViewById(R.id.pick_up_num);
        remarkEdit = (EditText) findViewById(R.id.order_remark);
        invoiceImage = (ImageView) findViewById(R.id.invoice_image);
        invoiceLayout = (PercentLinearLayout) findViewById(R.id.invoice_layout);
        // These defaults from the logged-in user are replaced if the GetOrderHost reply succeeds.
        pickUpPhoneEdit.setText(FoodApplication.getInstance().getUserInfo().mobile);
        pickUpNameEdit.setText(FoodApplication.getInstance().getUserInfo().nick_name);
        // needInvoice is still false here, so this always takes the hidden branch when the screen
        // opens.
        if (needInvoice) {
            invoiceImage.setImageResource(R.mipmap.invoice_is_select_icon);
            invoiceTitleEdit.setVisibility(View.VISIBLE);
            invoiceContentEdit.setVisibility(View.VISIBLE);
        } else {
            invoiceImage.setImageResource(R.mipmap.invoice_is_noselect_icon);
            invoiceTitleEdit.setVisibility(View.GONE);
            invoiceContentEdit.setVisibility(View.GONE);
        }
        // Any exception while reading pick_up_point is printed, and the text is left as the layout
        // defined it.
        try {
            pickUpPointText.setText(FoodApplication.getInstance().getUserInfo().pick_up_point);
        } catch (Exception e) {
            e.printStackTrace();
        }

        alipayCheck.setOnClickListener(clickListener);
        balanceCheck.setOnClickListener(clickListener);
        weixinCheck.setOnClickListener(clickListener);
        invoiceLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        pickUpPointText.setOnClickListener(clickListener);
        balancePayLayout.setOnClickListener(clickListener);
        weixinPayLayout.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        // Asks for the user's default pickup contact; the reply fills the name and phone fields in
        // onSuccess.
        sendRequest("GetOrderHost&userId=" + FoodApplication.getInstance().getUserInfo().id, null, REQUEST_GET_ORDER_HOST);
    }

    /**
     * Builds a new group order (IsAdd 1, Openactivityid 0) as URL-encoded UTF-8 JSON. Returns null
     * if building or encoding fails. invoiceTitle and invoiceContent are not read.
     */
    final String buildGroupOrderParams(String userName, String userPhone, String userAddress, String invoiceTitle, String invoiceContent, int paymentId) {
        // The JSON "userName" key takes the account nick name, while the userName argument goes
        // into "accept_name". Both "userId" and "addUserId" are the current user's id, and
        // "payment_fee" is always 0.
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            jsonObject.put("fendianId", FoodApplication.getInstance().getUserInfo().store_id);
            jsonObject.put("mid", FoodApplication.getInstance().getUserInfo().mid);
            jsonObject.put("userId", FoodApplication.getInstance().getUserInfo().id);
            jsonObject.put("addUserId", FoodApplication.getInstance().getUserInfo().id);
            jsonObject.put("userName", FoodApplication.getInstance().getUserInfo().nick_name);
            jsonObject.put("ActivityPrice", groupItem.ActivityPrice);
            jsonObject.put("payment_id", paymentId);
            jsonObject.put("payment_fee", 0);
            jsonObject.put("mobile", userPhone);
            jsonObject.put("accept_name", userName);
            jsonObject.put("accept_address", userAddress);
            jsonObject.put("remark", remarkEdit.getText().toString());
            jsonObject.put("ProductId", groupItem.ProductId);
            // The express fields depend on the delivery mode the user last chose in
            // onActivityResult.
            if (pickUpSelected) {            //自提
                jsonObject.put("express_id", "0");
                jsonObject.put("express_fee", "0");
            } else {//配送
                jsonObject.put("express_id", "1");
                jsonObject.put("express_fee", FoodApplication.getInstance().getUserInfo().DistancePrice);
            }
            jsonObject.put("ActivityId", groupItem.Id);
            jsonObject.put("IsAdd", 1);
            jsonObject.put("Openactivityid", 0);
            LogUtil.log("wh1", "平团参数" + jsonObject.toString());
            // A JSONException skips this encoding step, and a failed encode is only printed;
            // either way param stays null.
            try {
                param = URLEncoder.encode(jsonObject.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds the payload for an existing order identified by openId (sent as "Id"). Unlike
     * buildGroupOrderParams it carries no product, activity, user or price keys: only store,
     * payment, contact, remark and express fields. The result is URL-encoded UTF-8 JSON, or null
     * if building or encoding fails. invoiceTitle and invoiceContent are not read.
     */
    final String buildOrderUpdateParams(String userName, String userPhone, String userAddress, String invoiceTitle, String invoiceContent, int paymentId) {
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            jsonObject.put("fendianId", FoodApplication.getInstance().getUserInfo().store_id);
            jsonObject.put("payment_id", paymentId);
            jsonObject.put("payment_fee", 0);
            jsonObject.put("mobile", userPhone);
            jsonObject.put("accept_name", userName);
            jsonObject.put("accept_address", userAddress);
            jsonObject.put("remark", remarkEdit.getText().toString());
            if (pickUpSelected) {            //自提
                jsonObject.put("express_id", "0");
                jsonObject.put("express_fee", "0");
            } else {//配送
                jsonObject.put("express_id", "1");
                jsonObject.put("express_fee", FoodApplication.getInstance().getUserInfo().DistancePrice);
            }

            // If the intent carried no "openid", this sends Id 0.
            jsonObject.put("Id", openId);
            LogUtil.log("wh1", "平团参数" + jsonObject.toString());
            try {
                param = URLEncoder.encode(jsonObject.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);

        if (requestCode == REQUEST_GET_ORDER_HOST) {
            // The default contact replaces the prefilled name and phone only when the reply parses
            // and reports issuccess.
            userOrderPayHost = ResponseParser.parseUserOrderPay(result);
            if (userOrderPayHost != null && userOrderPayHost.issuccess) {
                pickUpNameEdit.setText(userOrderPayHost.username);
                pickUpPhoneEdit.setText(userOrderPayHost.tel);
            }
        }

        // After a pay password is set successfully, the set popup closes and the pay-password
        // popup opens, so the user can pay with the new password. On failure the server's
        // "context" text is shown.
        if (requestCode == REQUEST_SET_PAY_PWD) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("issuccess");
                if (success) {
                    dismissSetPayPwdPopup();
                    showPayPwdPopup();
                } else {
                    String msg = jsonObject.optString("context");
                    FoodApplication.showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A successful payment submit opens the group-buy list. A failure toasts "context" and
        // keeps the popup open so the user can try again.
        if (requestCode == REQUEST_SUBMIT_ORDER) {
            try {
                LogUtil.log("wh", "支付返回结果：" + result);
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("issuccess");
                if (success) {
                    Intent intent = new Intent(this, MyGroupBuyingActivity.class);
                    startActivity(intent);
                    finish();
                    // finish() only schedules the activity's end, so the popup window is dismissed
                    // explicitly.
                    dismissPayPwdPopup();
                } else {
                    String msg = jsonObject.optString("context");
                    FoodApplication.showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // issuccess means a pay password already exists, so the user is asked for it; otherwise
        // the user must set one first.
        if (requestCode == REQUEST_CHECK_PAY_PWD) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("issuccess");
                if (success) {
                    showPayPwdPopup();
                } else {
                    showSetPayPwdPopup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Only the branch matching the current paymentType runs. In every branch, an amount of
        // zero or less skips payment and goes straight to MyGroupBuyingActivity.
        if (requestCode == REQUEST_CREATE_ORDER) {
            if (paymentType == 1) {
                WeiXinEntity parseResult = JsonUtil.fromJson(result, WeiXinEntity.class);
                if (parseResult.issuccess) {
                    if (Float.parseFloat(parseResult.totalPrice) > 0) {
                        // A PayReq is built only when the server's prepay step reports return_code
                        // "SUCCESS"; otherwise return_msg is shown.
                        if (parseResult.return_code.equals("SUCCESS")) {
                            if (WeChatPayUtil.isWxAppInstalled()) {
                                PayReq payReq = new PayReq();
                                payReq.appId = parseResult.appid;
                                payReq.partnerId = parseResult.mch_id;
                                payReq.prepayId = parseResult.prepay_id;
                                // "Sign=WXPay" is the fixed package value the WeChat app-pay
                                // request expects.
                                payReq.packageValue = "Sign=WXPay";
                                payReq.nonceStr = parseResult.nonce_str;
                                payReq.timeStamp = parseResult.time_stamp;
                                WeChatPayUtil.sendPayRequest(payReq);
                                // The screen closes as soon as the request is handed to WeChat.
                                finish();
                            } else {
                                FoodApplication.showToast("微信未安装或微信版本太低");
                            }
                        } else {
                            FoodApplication.showToast(parseResult.return_msg);
                        }
                    } else {
                        startActivity(new Intent(this, MyGroupBuyingActivity.class));
                        finish();
                    }
                } else {
                    FoodApplication.showToast(parseResult.context);
                }
            }
            // Alipay is handled in its own activity, started for result; its outcome returns to
            // onActivityResult under REQUEST_ALIPAY.
            if (paymentType == 2) {
                orderInfo = ResponseParser.parseOrderInfo(result);
                if (orderInfo.issuccess) {
                    if (Float.parseFloat(orderInfo.order_amount) > 0) {
                        Intent intent = new Intent(this, AlixPayActivity.class);
                        intent.putExtra("order_info", orderInfo);
                        startActivityForResult(intent, REQUEST_ALIPAY);
                    } else {
                        startActivity(new Intent(this, MyGroupBuyingActivity.class));
                        finish();
                    }
                } else {
                    FoodApplication.showToast(orderInfo.context);
                }
            }
            // Balance payment first checks whether a pay password exists, and the chain continues
            // in the REQUEST_CHECK_PAY_PWD block.
            if (paymentType == 3) {
                orderInfo = ResponseParser.parseOrderInfo(result);
                if (orderInfo.issuccess) {
                    if (Float.parseFloat(orderInfo.order_amount) > 0) {
                        sendRequest("IsPayPwd&userid=" + FoodApplication.getInstance().getUserInfo().id, null, REQUEST_CHECK_PAY_PWD);
                    } else {
                        startActivity(new Intent(this, MyGroupBuyingActivity.class));
                        finish();
                    }
                } else {
                    FoodApplication.showToast(orderInfo.context);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK with data opens the group-buy list. finish() still runs in every case, so a cancelled
        // or failed Alipay payment also closes this screen.
        if (requestCode == REQUEST_ALIPAY) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, MyGroupBuyingActivity.class);
                startActivity(intent);
                finish();
            }
            finish();
        }

        // "type" defaults to 1 when absent. Type 1 is self-pickup and always re-enables submit.
        // Type 2 is delivery and changes state only when an address came back.
        if (requestCode == REQUEST_PICK_ADDRESS && data != null) {           //选取自提点
            int type = data.getIntExtra("type", 1);
            expressFeeText.setText("￥0.00");
            if (type == 1) {
                pickUpPointText.setVisibility(View.VISIBLE);
                submitButton.setEnabled(true);
                submitButton.setBackgroundColor(this.getResources().getColor(R.color.title_bg_color));
                // A null store still switches the screen into pickup mode; only the point name is
                // left unchanged.
                store = data.getParcelableExtra("storeEntity");
                pickupLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
                totalPriceText.setText(getString(R.string.text_price, Float.valueOf(groupItem.ActivityPrice)));
                pickUpSelected = true;
                if (store != null) {
                    pickUpPointText.setText(store.Fendianname);
                    expressFeeText.setText("￥0.00");
                }
            } else if (type == 2) {
                address = data.getParcelableExtra("ApiAddressInfoEntity");
                if (address != null) {
                    pickUpSelected = false;
                    pickupLayout.setVisibility(View.GONE);
                    pickUpPointText.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    // The total becomes activity price plus DistancePrice, for example 19.9 + 5 →
                    // 24.9, formatted with text_price.
                    totalPriceText.setText(getString(R.string.text_price, Float.valueOf(groupItem.ActivityPrice + Float.parseFloat(FoodApplication.getInstance().getUserInfo().DistancePrice))));
                    // The user's xPoint/yPoint and the address's X/Y strings become Baidu
                    // coordinates for the range check below.
                    LatLng userLatLng = new LatLng(FoodApplication.getInstance().getUserInfo().xPoint, FoodApplication.getInstance().getUserInfo().yPoint);
                    LatLng addressLatLng = new LatLng(Double.parseDouble(address.X), Double.parseDouble(address.Y));
                    // A null, empty or "null" Distance is written back into the shared user info
                    // as "0.0", so parseDouble below succeeds. With 0.0, any address at a nonzero
                    // distance counts as out of range.
                    if (FoodApplication.getInstance().getUserInfo().Distance == null || FoodApplication.getInstance().getUserInfo().Distance.equals("") || FoodApplication.getInstance().getUserInfo().Distance.equals("null")) {
                        FoodApplication.getInstance().getUserInfo().Distance = "0.0";
                    }
                    // sex 0 shows 先生 and every other value shows 女士.
                    if(address.sex == 0)
                        personNameText.setText(address.userName + "   先生");
                    else
                        personNameText.setText(address.userName + "   女士");
                    personPhoneText.setText(address.Phone);
                    // City, Area and Address are joined with no separators.
                    addressDetailText.setText(address.City+address.Area+address.Address);
                    expressFeeText.setText("￥" + FoodApplication.getInstance().getUserInfo().DistancePrice);
                    // The allowed Distance is compared directly with DistanceUtil's result, so
                    // both must be in the same unit. For example, 3000 allowed against 2500
                    // computed enables submit, while 3500 disables it and shows the toast.
                    if (Double.parseDouble(FoodApplication.getInstance().getUserInfo().Distance) >= DistanceUtil.getDistance(userLatLng, addressLatLng)) {
                        submitButton.setBackgroundColor(this.getResources().getColor(R.color.title_bg_color));
                        submitButton.setEnabled(true);
                    } else {
                        FoodApplication.showToast("您选择的收货地址超出配送范围，请重新选择");
                        submitButton.setBackgroundColor(this.getResources().getColor(R.color.coupons_max_num_color));
                        submitButton.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * 显示支付密码输入框
     */
    private void showPayPwdPopup() {
        // An existing popup is shown again as it is. Otherwise pop_pay_pwd is inflated, payPwdEdit
        // is bound and the shared listener is attached. Either way the popup is centred over
        // layout_main.
        if (payPwdPopup != null) {
            payPwdPopup.showAtLocation((View) findViewById(R.id.layout_main),
                    Gravity.CENTER, 0, 0);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.pop_pay_pwd, null);
            TextView sureView = (TextView) layout.findViewById(R.id.tv_sure_pay);
            TextView cancelView = (TextView) layout.findViewById(R.id.tv_cancel_pay);
            payPwdEdit = (EditText) layout.findViewById(R.id.edit_pwd);
            // 确认
            sureView.setOnClickListener(clickListener);
            // 取消
            cancelView.setOnClickListener(clickListener);
            // The last argument makes the popup focusable, so its password field can take keyboard
            // input.
            payPwdPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            payPwdPopup.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.pay_popupwindow_bg)));
            // A background drawable is set together with outside-touchable so touches outside the
            // window dismiss it.
            payPwdPopup.setOutsideTouchable(true);
            payPwdPopup.setAnimationStyle(R.style.popupAnimation);

            payPwdPopup.showAtLocation((View) findViewById(R.id.layout_main),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 显示设置支付密码输入框
     */
    private void showSetPayPwdPopup() {
        // Same reuse-or-inflate pattern as showPayPwdPopup, but with pop_setpay_pwd.
        if (setPayPwdPopup != null) {
            setPayPwdPopup.showAtLocation((View) findViewById(R.id.layout_main),
                    Gravity.CENTER, 0, 0);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.pop_setpay_pwd, null);
            TextView sureView = (TextView) layout.findViewById(R.id.tv_sure);
            TextView cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
            // These three fields point into the current popup's layout and are rebound each time
            // it is inflated.
            newPwdEdit = (EditText) layout.findViewById(R.id.edit_pwd);
            confirmPwdEdit = (EditText) layout.findViewById(R.id.editText_surepwd);
            loginPwdEdit = (EditText) layout.findViewById(R.id.edit_loginpwd);
            // 确认
            sureView.setOnClickListener(clickListener);
            // 取消
            cancelView.setOnClickListener(clickListener);
            setPayPwdPopup = new PopupWindow(layout,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            setPayPwdPopup.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.pay_popupwindow_bg)));
            setPayPwdPopup.setOutsideTouchable(true);
            setPayPwdPopup.setAnimationStyle(R.style.popupAnimation);
            setPayPwdPopup.showAtLocation((View) findViewById(R.id.layout_main),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭设置支付密码输入框
     */
    final void dismissSetPayPwdPopup() {
        // The popup is released only if it is showing; a hidden popup keeps its field and is
        // reused by the next show.
        if (setPayPwdPopup != null && setPayPwdPopup.isShowing()) {
            setPayPwdPopup.dismiss();
            setPayPwdPopup = null;
        }
    }

    /**
     * 关闭支付密码输入框
     */
    final void dismissPayPwdPopup() {
        // Setting the field to null makes the next showPayPwdPopup inflate a new layout with an
        // empty password field.
        if (payPwdPopup != null && payPwdPopup.isShowing()) {
            payPwdPopup.dismiss();
            payPwdPopup = null;
        }
    }


}
