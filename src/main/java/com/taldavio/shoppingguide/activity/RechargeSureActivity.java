/*
 * Confirms a recharge of the amount in the "money" extra and starts payment. The two checkboxes
 * set paymentId, which starts at 4; submitting sends a WeiPay request with the user's id, mobile,
 * the amount and paymentId. When the REQUEST_RECHARGE reply succeeds, paymentId 3 copies the reply
 * into an OrderInfo and opens AlixPayActivity, while any other value builds a WeChat PayReq from
 * the reply and sends it through WeChatPayUtil.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.Chargeentity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.WeChatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

public class RechargeSureActivity extends BaseViewActivity implements View.OnClickListener  {
    private Button    submitButton;
    private TextView  amountText,rechargeNumText;
    private CheckBox  weixinCheck, alipayCheck;
    private static final int REQUEST_RECHARGE = 1;
    private static final int REQUEST_PAY = 1;
    /**
     * 3 leads onSuccess to AlixPayActivity; any other value leads to the WeChat request.
     */
    private int paymentId = 4;
    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharesure;
    }

    @Override
    protected void initViews() {
        setTitleText("余额充值");
        submitButton = (Button) findViewById(R.id.submit_recharge);
        submitButton.setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.current_point);
        // The same amount is shown in both text views.
        amountText.setText("￥" + getIntent().getStringExtra("money"));

        weixinCheck = (CheckBox) findViewById(R.id.order_is_WeixinPay_image);
        alipayCheck = (CheckBox) findViewById(R.id.order_is_AlixPay_image);
        weixinCheck.setOnClickListener(this);
        alipayCheck.setOnClickListener(this);

        rechargeNumText = (TextView) findViewById(R.id.tv_rechargeNum);
        rechargeNumText.setText("￥" + getIntent().getStringExtra("money"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_text: {
                Intent chargeListIntent = new Intent(this, MyChargeListActivity.class);
                chargeListIntent.putExtra("type","1");
                startActivity(chargeListIntent);
                break;
            }
            case R.id.submit_recharge: {
                // The amount goes out as total_fee, with whatever paymentId is set at the time of
                // the tap.
                sendRequest("WeiPay&user_id=" + FoodApplication.getInstance().getUserInfo().id + "&user_name="
                        + FoodApplication.getInstance().getUserInfo().mobile + "&total_fee="
                        + getIntent().getStringExtra("money") + "&body="+"充值"+"&payment_id=" +paymentId, null, REQUEST_RECHARGE);
            }
            case R.id.order_is_AlixPay_image: {
                // A checked Alipay box sets 3 and clears WeChat; unchecking it sets 4 and rechecks
                // WeChat.
                if(alipayCheck.isChecked()){
                    paymentId = 3;
                    weixinCheck.setChecked(false);
                }else{
                    paymentId = 4;
                    weixinCheck.setChecked(true);
                }

            }
            break;
            case R.id.order_is_WeixinPay_image:{
                // Decided by the Alipay box: if it was checked, WeChat becomes the choice (4) and
                // Alipay is cleared; otherwise Alipay is checked and paymentId becomes 3.
                if(alipayCheck.isChecked()){
                    paymentId = 4;
                    alipayCheck.setChecked(false);
                }else{
                    paymentId = 3;
                    alipayCheck.setChecked(true);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String message, int requestCode) {
        super.onSuccess(message, requestCode);
        if (requestCode == REQUEST_RECHARGE) {
            LogUtil.info("dev","充值"+message);
            Chargeentity chargeentity = JsonUtil.fromJson(message, Chargeentity.class);
            // A failed reply only shows the server's context text.
            if (chargeentity.issuccess){
                if(paymentId == 3){
                    // Copies the reply into the order passed to Alipay: order_no becomes order_sn,
                    // productName the subject and totalPrice the order amount.
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.issuccess = chargeentity.issuccess;
                    orderInfo.context = chargeentity.context;
                    orderInfo.order_sn = chargeentity.order_no;
                    orderInfo.subject = chargeentity.productName;
                    orderInfo.order_amount = chargeentity.totalPrice;
                    //支付宝支付
                    Intent alipayIntent = new Intent(this, AlixPayActivity.class);
                    alipayIntent.putExtra("notify_url",chargeentity.notify_url);
                    alipayIntent.putExtra("type",1);
                    alipayIntent.putExtra("order_info", orderInfo);
                    startActivity(alipayIntent);
                    finish();
                }else{
                    // The pay request is sent only when WeChat is installed, using prepay_id,
                    // nonce_str and time_stamp from the reply; the screen finishes either way.
                    if(WeChatPayUtil.isWxAppInstalled()){
                        //微信支付
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId ="YOUR_WECHAT_PARTNER_ID";
                        request.prepayId= chargeentity.prepay_id;
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr= chargeentity.nonce_str;
                        request.timeStamp= chargeentity.time_stamp;
                        WeChatPayUtil.sendPayRequest(request);
                    }else{
                        FoodApplication.showToast("微信未安装或微信版本太低");
                    }
                    finish();
                }
            }else{
                FoodApplication.showToast(chargeentity.context);
            }

        }

    }
}
