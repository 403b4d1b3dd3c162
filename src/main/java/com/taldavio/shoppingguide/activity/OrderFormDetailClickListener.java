/*
 * Dispatches each click on the order-detail screen by view id: choosing a payment method, entering
 * or setting a payment password, starting Alipay or WeChat payment, and opening or closing the
 * activity's popups. It reads and writes state held on OrderFormDetailActivity, such as payType,
 * the password fields and orderDetail. Server calls go through activity.sendRequest, each tagged
 * with a request code so the activity's response handling can tell them apart. The order id, order
 * number, amount and product notice come from the intent that started the activity. Ids not listed
 * fall through to default.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.WeChatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

class OrderFormDetailClickListener implements View.OnClickListener {
    OrderFormDetailClickListener(OrderFormDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            // Each of the three method choices closes the method popup and asks the server to
            // switch the order's Payment_id. The order id is read from the intent extra, with 0 as
            // the fallback.
            case R.id.weixin_pay:
                activity.dismissPayMethodPopup();

                // payType is set before the request, because all three method choices share
                // REQ_EDIT_PAYMENT. Payment_id sends the same 4, 3 or 2.
                activity.payType = 4;
                activity.sendRequest("UpdatePayment_id&orderId="
                                + activity.getIntent().getIntExtra("id", 0) + "&Payment_id=4",
                        null, OrderFormDetailActivity.REQ_EDIT_PAYMENT);
                break;
            case R.id.alipay_pay:
                activity.dismissPayMethodPopup();
                activity.payType = 3;
                activity.sendRequest("UpdatePayment_id&orderId="
                                + activity.getIntent().getIntExtra("id", 0) + "&Payment_id=3",
                        null, OrderFormDetailActivity.REQ_EDIT_PAYMENT);
                break;
            case R.id.yue_pay:
                activity.dismissPayMethodPopup();
                activity.payType = 2;
                activity.sendRequest("UpdatePayment_id&orderId="
                                + activity.getIntent().getIntExtra("id", 0) + "&Payment_id=2",
                        null, OrderFormDetailActivity.REQ_EDIT_PAYMENT);
                break;
            case R.id.debit_card_pay:
                activity.dismissPayPwdPopup();

                break;
            case R.id.tv_cancel_pay:
                activity.dismissPayPwdPopup();
                break;
            case R.id.tv_sure_pay:
                // Empty and short entries get the same prompt. The REQ_PAY_RESULT request goes out
                // only with at least 6 trimmed characters.
                if ( activity.payPwdEdit.getText().toString().trim().length() <= 0 ) {
                    FoodApplication.showToast("请输入支付密码");
                } else if ( activity.payPwdEdit.getText().toString().trim().length() < 6 ) {
                    FoodApplication.showToast("请输入支付密码");
                } else {
                    // The trimmed password goes through OpenIdUtil.encrypt before it is appended
                    // to the query, together with the order_no extra.
                    activity.sendRequest("AmountPay&orderNo="
                                    + activity.getIntent().getStringExtra("order_no")
                                    + "&payPwd="
                                    + OpenIdUtil.encrypt(activity.payPwdEdit.getText()
                                    .toString()
                                    .trim()), null,
                            OrderFormDetailActivity.REQ_PAY_RESULT);
                }
                break;
            case R.id.tv_cancel:
                activity.dismissSetPwdPopup();
                break;
            // Checks run in order and stop at the first failure: login password present, new
            // password present and at least 6 trimmed characters, confirmation present and at
            // least 6, then both equal after trimming. Example: new 123456 and confirm 123457 both
            // pass the length checks but fail on equality.
            case R.id.tv_sure:
                if ( activity.loginPwdEdit.getText().toString().trim().length() <= 0 ) {
                    FoodApplication.showToast("请输入登录密码");
                } else if ( activity.newPwdEdit.getText().toString().trim().length() <= 0 ) {
                    FoodApplication.showToast("请输入支付密码");
                } else if ( activity.newPwdEdit.getText().toString().trim().length() < 6 ) {
                    FoodApplication.showToast("支付密码长度不正确");
                } else if ( activity.confirmPwdEdit.getText().toString().trim().length() <= 0 ) {
                    FoodApplication.showToast("请输入确认支付密码");
                } else if ( activity.confirmPwdEdit.getText().toString().trim().length() < 6 ) {
                    FoodApplication.showToast("支付密码长度不正确");
                } else if ( !activity.newPwdEdit.getText().toString().trim()
                        .equals(activity.confirmPwdEdit.getText()
                                .toString().trim()) ) {
                    FoodApplication.showToast("两次支付密码不相同，请确认");
                } else {
                    // The request is reached only when every check passes. It carries the saved
                    // mobile number, the encrypted login password and the encrypted confirmation,
                    // which at this point equals the new password.
                    activity.sendRequest("SetPayPwd&phone="
                                    + FoodApplication.getInstance()
                                    .getUserInfo().mobile + "&pwd="
                                    + OpenIdUtil.encrypt(activity.loginPwdEdit.getText()
                                    .toString().trim()) + "&paypwd="
                                    + OpenIdUtil.encrypt(activity.confirmPwdEdit.getText()
                                    .toString().trim()), null,
                            OrderFormDetailActivity.REQ_SET_PAY_PWD);
                }
                break;
            // The action depends on the payment method already stored on the order: 3 starts
            // Alipay, 4 starts WeChat, and any other value does nothing. The two checks are
            // separate ifs, but payment_id can match only one of them.
            case R.id.btn_alipay_pay:
                if ( activity.orderDetail.payment_id == 3 ) {
                    // A non-empty strProduct extra names products that are off the shelf, and the
                    // dialog shows it instead of paying. A null or empty extra lets payment go
                    // ahead.
                    if ( activity.getIntent().getStringExtra("strProduct") != null
                            && !activity.getIntent().getStringExtra("strProduct").equals("") ) {
                        DialogUtils.showSingleButtonDialog(activity, "提示",
                                "您购买的" + activity.getIntent().getStringExtra("strProduct")
                                        + "已下架!", "确定", null);
                    } else {
                        // Alipay is handed an OrderInfo holding the order number and a fixed
                        // description and subject text.
                        Intent alipayIntent = new Intent(activity, AlixPayActivity.class);
                        OrderInfo order = new OrderInfo();
                        order.order_sn = activity.getIntent().getStringExtra("order_no");
                        // The amount is passed on as the unparsed "real_amount" string. The result
                        // comes back under REQ_ALIPAY_RESULT.
                        order.order_amount = activity.getIntent().getStringExtra("real_amount");
                        order.desc = "示例商城";
                        order.subject = "示例商城";
                        alipayIntent.putExtra("order_info", order);
                        activity.startActivityForResult(alipayIntent, OrderFormDetailActivity.REQ_ALIPAY_RESULT);
                    }
                }
                if ( activity.orderDetail.payment_id == 4 ) {
                    // WeChat payment needs the app installed; otherwise a toast says WeChat is
                    // missing or too old. The request combines fixed app and partner values with
                    // the prepay id, nonce and timestamp taken from orderDetail.
                    if ( WeChatPayUtil.isWxAppInstalled() ) {
                        PayReq req = new PayReq();
                        req.appId = "WECHAT_APP_ID";
                        req.partnerId = "WECHAT_PARTNER_ID";
                        req.prepayId = activity.orderDetail.prepayid;
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = activity.orderDetail.nonce_str;
                        req.timeStamp = activity.orderDetail.time_stamp;
                        WeChatPayUtil.sendPayRequest(req);
                    } else {
                        FoodApplication.showToast("微信未安装或微信版本太低");
                    }
                }
                break;
            // Opens the method popup, whose choices are handled by the first three cases.
            case R.id.other_pay:
                activity.showPayMethodPopup();
                break;
            case R.id.img_sure_receive:
                activity.showReceiveQrPopup();
                break;
            // Tapping the popup background closes both the password popup and the receive-QR
            // popup.
            case R.id.pop_main:
                activity.dismissPayPwdPopup();
                activity.dismissReceiveQrPopup();
                break;
            case R.id.pay_order:
                // Only balance payment (payment_id 2) acts here. It first asks the server about a
                // payment password with REQ_CHECK_PAY_PWD.
                if ( activity.orderDetail.payment_id == 2 ) {
                    //余额支付
                    activity.sendRequest("IsPayPwd&userid="
                                    + FoodApplication.getInstance().getUserInfo().id,
                            null, OrderFormDetailActivity.REQ_CHECK_PAY_PWD);
                }
                break;
            default:
                break;
        }
    }

    private final OrderFormDetailActivity activity;
}
