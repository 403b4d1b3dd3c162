/*
 * Shows the full detail of a single order and drives paying for it from the same screen. initViews
 * binds the views and fires two requests through loadOrderData: one for the order and one for its
 * reviews. onSuccess routes each response by request id: it fills the views, uses
 * updateOrderStatus to switch sections on and off, and starts a payment countdown when needed. The
 * payment chain runs through the same method. A successful payment-method edit leads to either a
 * balance password check, an Alipay activity or a WeChat pay request. Popups are built on first
 * use and reused, and any EventBus EventMessage or a finished countdown reloads the order.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.OrderEvaluationAdapter;
import com.taldavio.shoppingguide.adapter.OrderProductDetailAdapter;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.event.EventMessage;
import com.taldavio.shoppingguide.event.GroupBuyingChangedEvent;
import com.taldavio.shoppingguide.model.OrderDetailEntity;
import com.taldavio.shoppingguide.model.OrderDetailEvalutoinEntity;
import com.taldavio.shoppingguide.model.OrderDetailEvalutoinItemEntity;
import com.taldavio.shoppingguide.model.OrderEditPayMentIdEntity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.model.ProductItemEntity;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.WeChatPayUtil;
import com.taldavio.shoppingguide.view.NoScrollListView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogCallback2 only through onRetry, which keeps the loading dialog it is given so
 * the next onSuccess can dismiss it.
 */
public class OrderFormDetailActivity extends BaseViewActivity implements DialogCallback2 {

    /**
     * The ids passed to sendRequest come back as requestId in onSuccess, so each value must stay
     * unique among the ids handled there.
     */
    private final static int REQ_ORDER_DETAIL = 1;
    private final static int REQ_EVALUATION = 2;

    /**
     * Used as an activity request code for the Alipay screen, not as a network request id;
     * onActivityResult reloads the order when it returns RESULT_OK.
     */
    final static int REQ_ALIPAY_RESULT = 3;

    /**
     * Response to the IsPayPwd query. A true issuccess opens the pay-password popup and anything
     * else opens the set-password popup.
     */
    final static int REQ_CHECK_PAY_PWD = 14;

    /**
     * These ids are package-visible and are not sent from this class; onSuccess still dispatches
     * on their responses.
     */
    final static int REQ_PAY_RESULT = 16;
    final static int REQ_SET_PAY_PWD = 15;
    static final int REQ_EDIT_PAYMENT = 18;

    private NoScrollListView goodsList;
    private NoScrollListView evaluationList;
    private Button payButton;

    private TextView statusText;
    private TextView addTimeText;
    private TextView telephoneText;
    private TextView sendTelephoneText;
    private TextView addressText;
    private TextView sendAddressText;
    private TextView pickNumText;
    private TextView usernameText;
    private TextView sendUsernameText;
    private TextView pickTimeText;
    private TextView branchText;
    private TextView messageText;
    private TextView orderAmountText;
    private TextView payableAmountText;
    private TextView preferentialText;
    private TextView expressFeeText;
    private TextView orderNumText;
    private TextView paymentText;

    private TextView sendMessageText;
    private TextView expressText;
    private TextView invoiceTypeText;
    private TextView invoiceTitleText;
    private TextView invoiceContentText;

    private OrderProductDetailAdapter goodsAdapter;
    private OrderEvaluationAdapter evaluationAdapter;
    private Dialog loadingDialog;

    /**
     * Refilled in place by the order-detail response, so the list object handed to goodsAdapter in
     * initViews is never replaced.
     */
    private List<ProductItemEntity> goodsItems = new ArrayList<ProductItemEntity>();
    /**
     * Backs evaluationAdapter and is cleared and refilled in place whenever the review response
     * has at least one entry.
     */
    private List<OrderDetailEvalutoinItemEntity> evaluationItems = new ArrayList<OrderDetailEvalutoinItemEntity>();

    private String addTime;
    /**
     * Null whenever no countdown is running. updateOrderStatus only creates a timer while this is
     * null, and onFinish resets it, so a reload during a countdown does not start a second timer.
     */
    private PayCountdownTimer payCountdownTimer = null;
    private TextView payCountdownText;
    private TextView payLabelText;
    private LinearLayout payTimeLayout;
    private LinearLayout pickNumLayout;
    private LinearLayout pickUpLayout;
    /**
     * Stays null until the first order-detail response is parsed. showReceiveQrPopup reads its
     * mid, so the QR popup depends on that response having arrived.
     */
    OrderDetailEntity orderDetail = null;
    private TextView telText;
    /**
     * Read from the "type" extra with a default of 0. A value of 2 makes loadOrderData look the
     * order up by order number, and a value of 1 makes hideTitleBar open MainActivity.
     */
    private int orderType = 0;
    /**
     * Each popup field is built lazily on first show and then reused. The dismiss helpers null it
     * only if it was showing at that moment, so a popup closed by an outside touch keeps its old
     * view for the next show.
     */
    private PopupWindow payPwdPopup;
    private ImageView sureReceiveImage;
    private PopupWindow payMethodPopup;
    private PopupWindow setPwdPopup;
    private ImageView sendImage;
    /**
     * These fields point into the current password popups and are reassigned each time a popup is
     * rebuilt, so readers get the fields of the popup on screen.
     */
    EditText payPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;
    EditText loginPwdEdit;
    /**
     * Selects the follow-up step after a successful payment-method edit: 2 is balance, 3 is Alipay
     * and 4 is WeChat, as the case comments in onSuccess show. It is package-visible and is not
     * written in this class.
     */
    int payType = 0;
    private PopupWindow receiveQrPopup;
    private PercentLinearLayout invoiceTitleLayout;
    private PercentLinearLayout invoiceContentLayout;
    private PercentLinearLayout sendLayout;
    private PercentLinearLayout selfPickLayout;
    private PercentLinearLayout paymentLayout;

    /**
     * One listener instance, built with this activity, serves the pay button, the receipt image
     * and the controls of every popup this class inflates.
     */
    View.OnClickListener clickListener = new OrderFormDetailClickListener(this);

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_form_detail_goods;
    }

    @Override
    protected void initViews() {

        setTitleText("订单详情");
        setTitleListener(this);

        // The extra is read before loadOrderData runs, because the URL choice depends on it.
        orderType = this.getIntent().getIntExtra("type", 0);
        payCountdownText = (TextView) findViewById(R.id.tv_pay_time);
        payTimeLayout = (LinearLayout) findViewById(R.id.line_pay_time);
        goodsList = (NoScrollListView) findViewById(R.id.list_goods);
        evaluationList = (NoScrollListView) findViewById(R.id.list_evalution);
        payLabelText = (TextView) findViewById(R.id.tv_pay_name);
        pickNumLayout = (LinearLayout) findViewById(R.id.line_picknum);
        pickUpLayout = (LinearLayout) findViewById(R.id.line_tiqu);

        statusText = (TextView) findViewById(R.id.tv_orderdetai_statues);
        addTimeText = (TextView) findViewById(R.id.tv_order_addtime);
        telephoneText = (TextView) findViewById(R.id.tv_telphone);
        sendTelephoneText = (TextView) findViewById(R.id.tv_sendtelphone);
        telText = (TextView) findViewById(R.id.tv_tel);
        addressText = (TextView) findViewById(R.id.tv_address);
        sendAddressText = (TextView) findViewById(R.id.tv_sendAddress);
        pickNumText = (TextView) findViewById(R.id.tv_picknum);
        usernameText = (TextView) findViewById(R.id.tv_username);
        sendUsernameText = (TextView) findViewById(R.id.tv_sendusername);
        pickTimeText = (TextView) findViewById(R.id.tv_picktime);
        branchText = (TextView) findViewById(R.id.tv_fendian);
        messageText = (TextView) findViewById(R.id.tv_message);
        orderAmountText = (TextView) findViewById(R.id.tv_order_amount);
        payableAmountText = (TextView) findViewById(R.id.tv_payable_amount);
        preferentialText = (TextView) findViewById(R.id.tv_preferential);
        sureReceiveImage = (ImageView) findViewById(R.id.img_sure_receive);
        expressFeeText = (TextView) findViewById(R.id.tv_distancePay);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        paymentLayout = (PercentLinearLayout) findViewById(R.id.line_payment);
        paymentText = (TextView) findViewById(R.id.tv_payment);

        sendMessageText = (TextView) findViewById(R.id.tv_sendmessage);

        sureReceiveImage.setOnClickListener(clickListener);

        expressText = (TextView) findViewById(R.id.tv_express);

        sendLayout = (PercentLinearLayout) findViewById(R.id.line_send);
        selfPickLayout = (PercentLinearLayout) findViewById(R.id.line_getbyself);
        sendImage = (ImageView) findViewById(R.id.img_send);

        invoiceTitleLayout = (PercentLinearLayout) findViewById(R.id.line_invoicetitle);
        invoiceContentLayout = (PercentLinearLayout) findViewById(R.id.line_invoiceContent);
        invoiceTypeText = (TextView) findViewById(R.id.tv_invoicetype);
        invoiceTitleText = (TextView) findViewById(R.id.invoiceTitle);
        invoiceContentText = (TextView) findViewById(R.id.invoicecontent);

        // Shows the order number as the pick number at first. updateOrderStatus later overwrites
        // this text depending on status, and the QR content reads it back.
        String stringExtra = getIntent().getStringExtra("order_no");
        pickNumText.setText(stringExtra);

        // The adapters are attached before loadOrderData, so the responses only need to refill the
        // lists.
        goodsAdapter = new OrderProductDetailAdapter(goodsItems, this);
        goodsList.setAdapter(goodsAdapter);

        evaluationAdapter = new OrderEvaluationAdapter(evaluationItems, this);
        evaluationList.setAdapter(evaluationAdapter);

        payButton = (Button) findViewById(R.id.other_pay);
        payButton.setOnClickListener(clickListener);
        // The requests go out before EventBus registration, so an EventMessage posted in between
        // would not trigger a reload.
        loadOrderData();

        // The isRegistered check stops a second initViews call from registering twice; onDestroy
        // unregisters.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Without a network it sends no request and only calls showSearchBar. Otherwise it sends the
     * order request and the review request one after the other, and each is handled separately in
     * onSuccess by its id.
     */
    private void loadOrderData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            hideSearchBar();
            String url = "";
            // With type 2 the lookup uses the order_no extra, the current user's id and the sid
            // extra (default 0). Any other type uses only the id extra (default 0).
            if (orderType == 2) {
                url = "GetOrderInfo&order_no=" + this.getIntent().getStringExtra("order_no") + "&userId="
                        + FoodApplication.getInstance().getUserInfo().id + "&mid="
                        + this.getIntent().getIntExtra("sid", 0);
            } else {
                url = "GetOrderInfo&id=" + this.getIntent().getIntExtra("id", 0);
            }
            sendRequest(url, null, REQ_ORDER_DETAIL);
            // The review request always takes orderId from the id extra, whatever the order type,
            // and asks for page 1 with a size of 100, so at most 100 reviews come back.
            sendRequest("GetProductReview&userId=" + FoodApplication.getInstance().getUserInfo().id + "&orderId="
                    + this.getIntent().getIntExtra("id", 0) + "&pageIndex=1&pageSize=100", null, REQ_EVALUATION);
        } else {
            showSearchBar();
        }
    }

    @Override
    protected void hideTitleBar() {
        // When the screen was opened with type 1, MainActivity is started before the default
        // handling in the superclass runs.
        if (orderType == 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.hideTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful Alipay return causes a refresh; cancelled or failed returns leave the
        // screen unchanged.
        if (requestCode == REQ_ALIPAY_RESULT && resultCode == RESULT_OK) {
            loadOrderData();
        }
    }

    /**
     * 显示二维码
     */
    final void showReceiveQrPopup() {
        // A reused popup is shown as it is, so its QR image is not regenerated even if the
        // pick-number text has changed since then.
        if (null != receiveQrPopup) {
            receiveQrPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.CENTER, 0, 0);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.pay_order_receive_layout, null);
            LinearLayout main = (LinearLayout) view.findViewById(R.id.pop_main);
            main.setOnClickListener(clickListener);
            // The QR side is 60% of the display width. For example, a 1080-pixel width gives a 648
            // by 648 image.
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            ImageView imageView = (ImageView) view.findViewById(R.id.img_qrcode);
            // The QR text joins the user id, the current text of the pick-number view and the
            // order's mid with underscores. It therefore needs orderDetail to be non-null, and it
            // depends on what updateOrderStatus last put in that view.
            showQrCode(FoodApplication.getInstance().getUserInfo().id + "_" + pickNumText.getText().toString() + "_"
                    + orderDetail.mid, (int) (screenWidth * 0.6), (int) (screenWidth * 0.6), imageView);
            receiveQrPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            receiveQrPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.pay_popupwindow_bg)));
            receiveQrPopup.setOutsideTouchable(true);
            receiveQrPopup.setAnimationStyle(R.style.popupAnimation);
            receiveQrPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 显示支付方式选择框
     */
    final void showPayMethodPopup() {
        // Slides up from the bottom. All three payment buttons and the background share
        // clickListener, which has to tell them apart.
        if (null != payMethodPopup) {
            payMethodPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.BOTTOM, 0, 0);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.pay_popupwindow_layout, null);
            LinearLayout main = (LinearLayout) view.findViewById(R.id.pop_main);
            main.setOnClickListener(clickListener);

            Button weixinPayButton = (Button) view.findViewById(R.id.weixin_pay);
            Button alipayButton = (Button) view.findViewById(R.id.alipay_pay);
            Button yuePayButton = (Button) view.findViewById(R.id.yue_pay);
            weixinPayButton.setOnClickListener(clickListener);
            alipayButton.setOnClickListener(clickListener);
            yuePayButton.setOnClickListener(clickListener);
            payMethodPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            payMethodPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.pay_popupwindow_bg)));
            payMethodPopup.setOutsideTouchable(true);
            payMethodPopup.setAnimationStyle(R.style.popupAnimation);
            payMethodPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Dropping the reference makes the next showPayMethodPopup inflate a new layout.
     */
    final void dismissPayMethodPopup() {
        if (null != payMethodPopup && payMethodPopup.isShowing()) {
            payMethodPopup.dismiss();
            payMethodPopup = null;
        }
    }

    final void dismissReceiveQrPopup() {
        if (null != receiveQrPopup && receiveQrPopup.isShowing()) {
            receiveQrPopup.dismiss();
            receiveQrPopup = null;
        }
    }

    /**
     * Each block checks requestId on its own. Any pending retry dialog is dismissed first,
     * whatever the request was.
     */
    @Override
    public void onSuccess(String response, int requestId) {
        super.onSuccess(response, requestId);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        // This response confirms the chosen payment method. Only when issuccess is true does
        // payType pick the next step; other payType values do nothing.
        if (requestId == REQ_EDIT_PAYMENT) {
            LogUtil.log("wh", "修改支付方式：" + response);
            OrderEditPayMentIdEntity payIdEntity = JsonUtil.fromJson(response, OrderEditPayMentIdEntity.class);
            if (payIdEntity.issuccess) {
                switch (payType) {
                    // Balance payment first asks the server whether the user already has a pay
                    // password, and the REQ_CHECK_PAY_PWD branch continues from there.
                    case 2:// 余额支付
                        sendRequest("IsPayPwd&userid=" + FoodApplication.getInstance().getUserInfo().id, null,
                                REQ_CHECK_PAY_PWD);
                        break;
                    case 3:// 支付宝支付
                        // Alipay starts only when the strProduct extra is missing or empty.
                        // Otherwise a dialog names that product as no longer for sale and nothing
                        // is paid.
                        if (getIntent().getStringExtra("strProduct") == null
                                || getIntent().getStringExtra("strProduct").equals("")) {
                            Intent intent = new Intent(this, AlixPayActivity.class);
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.order_sn = payIdEntity.order_no;
                            orderInfo.order_amount = payIdEntity.totalPrice;
                            orderInfo.desc = "示例商城";
                            orderInfo.subject = "示例商城";
                            intent.putExtra("order_info", orderInfo);
                            startActivityForResult(intent, REQ_ALIPAY_RESULT);
                        } else {
                            DialogUtils.showSingleButtonDialog(this, "提示",
                                    "您购买的" + getIntent().getStringExtra("strProduct") + "已下架!", "确定", null);
                        }
                        break;
                    case 4:// 微信支付
                        // WeChat payment needs the app to be installed. The request carries the
                        // server's prepay id, nonce and timestamp, and if the app is missing only
                        // a toast is shown.
                        if (WeChatPayUtil.isWxAppInstalled()) {
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                            req.prepayId = payIdEntity.prepay_id;
                            // Sign=WXPay is the fixed package value the WeChat pay SDK expects for
                            // app payments.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = payIdEntity.nonce_str;
                            req.timeStamp = payIdEntity.time_stamp;
                            WeChatPayUtil.sendPayRequest(req);
                        } else {
                            FoodApplication.showToast("微信未安装或微信版本太低");
                        }
                        break;
                }
            }
        }
        // After a pay password is set successfully, the flow goes straight on to asking for it. On
        // failure the server's context text is shown as a toast.
        if (requestId == REQ_SET_PAY_PWD) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.optBoolean("issuccess")) {
                    showPayPwdPopup();
                } else {
                    FoodApplication.showToast(object.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A successful payment closes the password popup and posts GroupBuyingChangedEvent so
        // other listeners can refresh, then closes this screen. A failure only shows the server
        // message.
        if (requestId == REQ_PAY_RESULT) {
            try {
                LogUtil.log("wh", "支付返回结果：" + response);
                JSONObject object = new JSONObject(response);
                if (object.optBoolean("issuccess")) {
                    FoodApplication.showToast("支付成功");
                    dismissPayPwdPopup();
                    // Posted before finish so subscribers are told while this activity still
                    // exists.
                    EventBus.getDefault().post(new GroupBuyingChangedEvent());
                    finish();
                } else {
                    FoodApplication.showToast(object.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestId == REQ_CHECK_PAY_PWD) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.optBoolean("issuccess")) {
                    showPayPwdPopup();
                } else {
                    showSetPwdPopup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The views are filled only when the parsed entity exists and issuccess is true; otherwise
        // every view keeps its previous content.
        if (requestId == REQ_ORDER_DETAIL) {
            orderDetail = JsonUtil.fromJson(response, OrderDetailEntity.class);
            LogUtil.log("wh", "订单详情" + (null != orderDetail && orderDetail.issuccess));
            if (null != orderDetail && orderDetail.issuccess) {
                // The list is cleared first so a reload replaces the products rather than adding
                // to them.
                goodsItems.clear();
                goodsItems.addAll(orderDetail.list);
                addTime = orderDetail.add_time;
                expressFeeText.setText(orderDetail.express_fee);
                // Only ids 2, 3 and 4 map to a label. Any other id leaves the payment text as it
                // was.
                switch (orderDetail.payment_id) {
                    case 2:
                        paymentText.setText("余额支付");
                        break;
                    case 3:
                        paymentText.setText("支付宝支付");
                        break;
                    case 4:
                        paymentText.setText("微信支付");
                        break;
                }
                // Passes payment_status as ispay; in updateOrderStatus, 2 means paid.
                updateOrderStatus(orderDetail.status, orderDetail.express_status, orderDetail.payment_status,
                        orderDetail.RemainingTime);
                addTimeText.setText("您于 " + orderDetail.add_time + "下单");
                telephoneText.setText(orderDetail.telphone);
                sendTelephoneText.setText(orderDetail.telphone);
                telText.setText(orderDetail.tel);
                addressText.setText(orderDetail.address);
                sendAddressText.setText(orderDetail.address);
                usernameText.setText(orderDetail.username);
                sendUsernameText.setText(orderDetail.username);
                pickTimeText.setText(orderDetail.picktime);
                branchText.setText(orderDetail.fendian);
                orderNumText.setText(orderDetail.order_no);
                // An express_id of 1 means home delivery. Every other value, including 0, shows
                // the self-pickup section instead.
                if (orderDetail.express_id == 1) {
                    selfPickLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    expressText.setText("送货上门");
                    sendImage.setImageResource(R.mipmap.group_send);
                } else {
                    sendImage.setImageResource(R.mipmap.group_address);
                    selfPickLayout.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.GONE);
                    expressText.setText("到店自提");
                }
                // The paper-invoice rows appear only when both title and content are non-null and
                // non-empty; a title without content counts as no invoice.
                if ((orderDetail.InvoiceTitle != null && !orderDetail.InvoiceTitle.equals(""))
                        && (orderDetail.InvoiceContent != null && !orderDetail.InvoiceContent.equals(""))) {
                    invoiceTitleText.setText(orderDetail.InvoiceTitle);
                    invoiceContentText.setText(orderDetail.InvoiceContent);
                    invoiceTitleLayout.setVisibility(View.VISIBLE);
                    invoiceContentLayout.setVisibility(View.VISIBLE);
                    invoiceTypeText.setText("纸制发票");
                } else {
                    invoiceTitleLayout.setVisibility(View.GONE);
                    invoiceContentLayout.setVisibility(View.GONE);
                    invoiceTypeText.setText("个人 无明细");
                }
                // An empty message shows as the placeholder in both the pickup and the delivery
                // sections.
                if (orderDetail.message.equals("")) {
                    messageText.setText("无");
                    sendMessageText.setText("无");
                } else {
                    messageText.setText(orderDetail.message);
                    sendMessageText.setText(orderDetail.message);
                }
                orderAmountText.setText("￥" + orderDetail.order_amount);
                payableAmountText.setText("￥" + orderDetail.payable_amount);
                // The discount is written only when it is positive, so for zero or negative
                // amounts the view keeps whatever text it already had.
                if (orderDetail.order_AwardAmount > 0) {
                    preferentialText.setText("￥" + orderDetail.order_AwardAmount);
                }
            }
        }
        // The review list is hidden only when the response succeeds with no entries. A failed or
        // unparseable response leaves its visibility as it was.
        if (requestId == REQ_EVALUATION) {
            LogUtil.log("wh", "获取订单评价" + response);
            OrderDetailEvalutoinEntity evalutoinEntity = JsonUtil.fromJson(response, OrderDetailEvalutoinEntity.class);
            if (null != evalutoinEntity && evalutoinEntity.issuccess) {
                if (null != evalutoinEntity.List && evalutoinEntity.List.size() > 0) {
                    evaluationList.setVisibility(View.VISIBLE);
                    // Cleared before refilling so a reload replaces the reviews, and the adapter is
                    // refreshed afterwards.
                    evaluationItems.clear();
                    evaluationItems.addAll(evalutoinEntity.List);
                    evaluationAdapter.notifyDataSetChanged();
                } else {
                    evaluationList.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Any EventMessage reloads both the order and its reviews, whatever the event carries.
     */
    @Subscribe
    public void onRefreshEvent(final EventMessage event) {
        loadOrderData();
    }

    /**
     * Each status sets the visibility of the pay button, countdown, pick-number, pickup, payment
     * and receipt sections. Status values outside 1 to 5 change nothing. Only status 1 looks at
     * ispay, and only its unpaid branch can start the countdown.
     */
    private void updateOrderStatus(int status, int express_status, int ispay, String RemainingTime) {
        LogUtil.log("wh4", "status:" + status);
        LogUtil.log("wh4", "ispay:" + ispay);
        switch (status) {
            case 1:
                sureReceiveImage.setVisibility(View.GONE);
                // Paid but still status 1: the pick-number view shows a stocking text instead of
                // the order number, and the pay controls are hidden.
                if (ispay == 2) {
                    statusText.setText("已支付");
                    payTimeLayout.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    pickNumText.setText("备货中");
                    pickNumLayout.setVisibility(View.VISIBLE);
                    pickUpLayout.setVisibility(View.VISIBLE);
                    payLabelText.setText("实        付：");
                    paymentLayout.setVisibility(View.VISIBLE);
                } else {
                    paymentLayout.setVisibility(View.GONE);
                    payButton.setVisibility(View.VISIBLE);
                    statusText.setText("待支付");
                    pickNumLayout.setVisibility(View.GONE);
                    pickUpLayout.setVisibility(View.GONE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    payLabelText.setText("应  去  付：");
                    // RemainingTime must be a decimal string of seconds for Integer.parseInt. For
                    // example, "90" gives 90,000 ms, with a tick every 1,000 ms.
                    if (null != RemainingTime && (!RemainingTime.equals("") && Integer.parseInt(RemainingTime) > 0)) {
                        LogUtil.log("wh", "starttime" + RemainingTime);
                        // A running timer is left alone, so a reload while the order is still
                        // unpaid does not reset the countdown.
                        if (payCountdownTimer == null) {
                            payCountdownTimer = new PayCountdownTimer(Integer.parseInt(RemainingTime) * 1000, 1000);
                            payCountdownTimer.start();
                        }
                    }
                }
                break;
            // Awaiting pickup: the receipt image is shown and the pick-number view goes back to
            // the order_no extra.
            case 2:
                paymentLayout.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                sureReceiveImage.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.GONE);
                pickNumLayout.setVisibility(View.VISIBLE);
                pickUpLayout.setVisibility(View.VISIBLE);
                payLabelText.setText("实        付：");
                statusText.setText("待提货");
                pickNumText.setText(this.getIntent().getStringExtra("order_no"));
                break;
            // Statuses 3, 4 and 5 hide the pay, countdown, pickup and receipt controls. Status 3
            // keeps the payment row, while 4 and 5 hide it.
            case 3:
                paymentLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                pickNumLayout.setVisibility(View.GONE);
                pickUpLayout.setVisibility(View.GONE);
                payLabelText.setText("实        付：");
                statusText.setText("已完成");
                sureReceiveImage.setVisibility(View.GONE);
                break;
            case 4:
                paymentLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                pickNumLayout.setVisibility(View.GONE);
                pickUpLayout.setVisibility(View.GONE);
                payLabelText.setText("实        付：");
                statusText.setText("已取消");
                sureReceiveImage.setVisibility(View.GONE);
                break;
            case 5:
                paymentLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                pickNumLayout.setVisibility(View.GONE);
                pickUpLayout.setVisibility(View.GONE);
                payLabelText.setText("实        付：");
                statusText.setText("已作废");
                sureReceiveImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the dialog before reloading, so the next onSuccess can dismiss it whichever response
     * arrives first.
     */
    @Override
    public void onRetry(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        loadOrderData();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no later onTick or onFinish touches views or reloads after the
        // screen is gone.
        if (null != payCountdownTimer) {
            payCountdownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An inner class, so ticks write straight to payCountdownText and onFinish can reset the outer
     * timer field.
     */
    class PayCountdownTimer extends CountDownTimer {

        public PayCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the partial second; 89,500 ms shows as 89 seconds.
            Long timeMillis = millisUntilFinished / 1000;
            payCountdownText.setText("请在" + formatDuration(timeMillis) + "内付款，超时订单将自动取消");

        }

        @Override
        public void onFinish() {
            // Clearing the field lets updateOrderStatus create a new timer if the reloaded order
            // still reports remaining time.
            payCountdownTimer.cancel();
            payCountdownTimer = null;
            loadOrderData();
        }
    }

    /**
     * Takes seconds. For example, 90061 gives 1 day, leaving 3661, which is 1 hour with 61 left,
     * which is 1 minute and 1 second: "1天1小时1分1秒".
     */
    public String formatDuration(long duration) {
        long days = duration / (60 * 60 * 24);
        long rem = (duration % (60 * 60 * 24));
        long hour = rem / (60 * 60);
        rem %= (60 * 60);
        long minutes = rem / 60;
        long seconds = rem % 60;
        // The day part appears only when days > 0 and the hour part only when there are days or
        // hours. Minutes always appear, so 59 gives "0分59秒".
        if (days > 0) {
            return days + "天" + hour + "小时" + minutes + "分" + seconds + "秒";
        } else if (hour > 0) {
            return hour + "小时" + minutes + "分" + seconds + "秒";
        } else {
            return minutes + "分" + seconds + "秒";
        }
    }

    /*****************生成自定义大小二维码*********************/
    private void showQrCode(String content, int width, int height, ImageView imageView) {
        // A WriterException is printed and the ImageView keeps its previous image.
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Null or empty content skips encoding entirely and leaves the ImageView unchanged.
            if (null != content && !"".equals(content) && content.length() >= 1) {
                writer.encode(content, BarcodeFormat.QR_CODE, width, height);
                // The UTF-8 character-set hint lets non-ASCII text in the content be encoded.
                Hashtable hashtable = new Hashtable();
                hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // 生成二维码矩阵信息
                BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hashtable);
                // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
                int[] pixels = new int[width * height];
                // Rows are stored one after another, so the pixel (x, y) sits at index y * width +
                // x. A 648-wide image puts (0, 1) at index 648.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;// 记录黑块信息
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                // ARGB_8888 matches the opaque 0xff-alpha colours written above, so black modules
                // and white background keep full opacity.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                imageView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centred over the main layout. On each rebuild payPwdEdit is pointed at the new popup's
     * input.
     */
    private void showPayPwdPopup() {
        if (null != payPwdPopup) {
            payPwdPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.CENTER, 0, 0);
        } else {
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_pay_pwd, null);
            TextView sureTextView = (TextView) popView.findViewById(R.id.tv_sure_pay);
            TextView cancelTextView = (TextView) popView.findViewById(R.id.tv_cancel_pay);
            payPwdEdit = (EditText) popView.findViewById(R.id.edit_pwd);
            sureTextView.setOnClickListener(clickListener);
            cancelTextView.setOnClickListener(clickListener);
            payPwdPopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            payPwdPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.pay_popupwindow_bg)));
            payPwdPopup.setOutsideTouchable(true);
            payPwdPopup.setAnimationStyle(R.style.popupAnimation);
            payPwdPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Nulling the reference after dismissal means the next show inflates a new popup, so any typed
     * password is gone.
     */
    final void dismissPayPwdPopup() {
        if (null != payPwdPopup && payPwdPopup.isShowing()) {
            payPwdPopup.dismiss();
            payPwdPopup = null;
        }
    }

    /**
     * Rebuilding rebinds newPwdEdit, confirmPwdEdit and loginPwdEdit to the new popup's inputs.
     */
    private void showSetPwdPopup() {
        if (null != setPwdPopup) {
            setPwdPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.CENTER, 0, 0);
        } else {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_setpay_pwd, null);
            TextView sure = (TextView) popupView.findViewById(R.id.tv_sure);
            TextView cancelTextView = (TextView) popupView.findViewById(R.id.tv_cancel);
            newPwdEdit = (EditText) popupView.findViewById(R.id.edit_pwd);
            confirmPwdEdit = (EditText) popupView.findViewById(R.id.editText_surepwd);
            loginPwdEdit = (EditText) popupView.findViewById(R.id.edit_loginpwd);
            sure.setOnClickListener(clickListener);
            cancelTextView.setOnClickListener(clickListener);
            setPwdPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            setPwdPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.pay_popupwindow_bg)));
            setPwdPopup.setOutsideTouchable(true);
            setPwdPopup.setAnimationStyle(R.style.popupAnimation);
            setPwdPopup.showAtLocation((View) findViewById(R.id.order_from_detail_main), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Like the other dismiss helpers, it nulls the field only while the popup is showing.
     */
    final void dismissSetPwdPopup() {
        if (null != setPwdPopup && setPwdPopup.isShowing()) {
            setPwdPopup.dismiss();
            setPwdPopup = null;
        }
    }
}
