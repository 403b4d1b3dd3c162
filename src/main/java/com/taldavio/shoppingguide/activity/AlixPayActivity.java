/*
 * Runs a payment for one order passed in the launching intent. onCreate reads the order, notify
 * URL and type extras, builds the DeviceInfo config and a PayHandler, registers a package-added
 * receiver, then calls pay(). pay() checks the network and the partner and seller ids, builds the
 * quoted key=value order string, signs it, URL-encodes the signature, appends sign and sign_type,
 * and hands the result to AlixPayTask on a new thread. PayHandler turns result messages into a
 * PaySuccessEvent, toasts and the activity result, and the receiver is unregistered in onDestroy.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.PaySuccessEvent;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.net.ResponseListener;
import com.taldavio.shoppingguide.payment.DeviceInfo;
import com.taldavio.shoppingguide.payment.DialogHelper;
import com.taldavio.shoppingguide.payment.NetworkChecker;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.PayResult;
import com.taldavio.shoppingguide.util.SignUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class AlixPayActivity extends Activity implements ResponseListener {

	/**
	 * Read with getParcelableExtra in onCreate; the order must be present because buildOrderParams
	 * reads its fields directly.
	 */
	public static final String EXTRA_ORDER_INFO = "order_info";// 订单信息

	private static final String TAG = "AppDemo";
	/**
	 * Handled by PayHandler, which casts msg.obj to the raw result String before parsing it with
	 * PayResult.
	 */
	static final int MSG_PAY_RESULT = 1; // 支付结果
	private static final int MSG_CHECK_RESULT = 2; // 查询结果

	private OrderInfo orderInfo;
	public String notifyUrl="";
	/**
	 * Selects the notify_url in buildOrderParams: 0, the default when the "type" extra is absent,
	 * uses a fixed URL, and any other value uses notifyUrl from the intent.
	 */
	public int payType=0;
	private DeviceInfo payConfig;
	PayHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderInfo=getIntent().getParcelableExtra(EXTRA_ORDER_INFO);
		payConfig = new DeviceInfo(this);
		notifyUrl=getIntent().getStringExtra("notify_url");
		payType=getIntent().getIntExtra("type", 0);
		// Created before pay() so the handler already exists when the payment thread starts.
		handler = new PayHandler(this);

		// 监听安装包添加
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregisterReceiver throws for a receiver that was never registered.
		registerReceiver(receiver, filter);
		// 开始pay
		pay();
	}


	/**
	 * Concatenates key="value" pairs joined by &, each value wrapped in double quotes as it
	 * stands; e.g. partner P and order_sn A1 give partner="P"&seller_id="..."&out_trade_no="A1"...
	 * The text built here is exactly what signOrder signs.
	 */
	public String buildOrderParams() {
		String strOrderInfo = "partner=" + "\"" + payConfig.partnerId + "\"";
		strOrderInfo += "&seller_id=" + "\"" + payConfig.sellerId + "\"";
		strOrderInfo += "&out_trade_no=" + "\"" + orderInfo.order_sn + "\"";
		strOrderInfo += "&subject=" + "\"" + orderInfo.subject + "\"";
		strOrderInfo += "&body=" + "\"" + orderInfo.desc + "\"";
		strOrderInfo += "&total_fee=" + "\"" +orderInfo.order_amount + "\"";
		if(payType==0){
			String url="http://payment.example/ShopWeb/Alipay/notify_url.aspx";
			LogUtil.log("wh", "****notify_url_charge"+notifyUrl);
			strOrderInfo += "&notify_url=" + "\"" + url + "\"";
		}else{
			LogUtil.log("wh", "notify_url_charge"+notifyUrl);
			strOrderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		}
		strOrderInfo += "&service=\"mobile.securitypay.pay\"";
		strOrderInfo += "&payment_type=\"1\"";
		strOrderInfo += "&_input_charset=\"utf-8\"";
		strOrderInfo += "&it_b_pay=\"30m\"";
		strOrderInfo += "&return_url=\"m.alipay.com\"";
		return strOrderInfo;
	}

	/**
	 * Signs the unsigned order string with payConfig.appKey; pay() then sends that same string
	 * followed by the signature.
	 */
	public String signOrder(String strOrderInfo) {
		// sign the order info.
		return SignUtils.sign(strOrderInfo, payConfig.appKey);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Does nothing when the network check fails. Any exception while building, signing or starting
	 * the task is reported only by the remote_call_failed toast.
	 */
	protected void pay() {
		NetworkChecker networkChecker = new NetworkChecker(this);
		if (networkChecker.check()) {
			if (hasPartnerAndSeller()) {
				try {
					// start pay for this order.
					String strOrderInfo = buildOrderParams();
					String signedInfo = signOrder(strOrderInfo);
					try {
						// If UTF-8 encoding throws, the raw signature is kept and sent unencoded.
						signedInfo = URLEncoder.encode(signedInfo, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Final form: <order params>&sign="<encoded signature>"&sign_type="RSA". This
					// local name shadows the orderInfo field.
					String orderInfo = strOrderInfo + "&sign=\"" + signedInfo
							+ "\"&" + getSignType();
					// start the pay.
					AlixPayTask dialogFragment = new AlixPayTask(AlixPayActivity.this, orderInfo);
				    new Thread(dialogFragment).start();

				} catch (Exception ex) {
					Toast.makeText(AlixPayActivity.this,
							R.string.remote_call_failed, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				DialogHelper
						.showDialog(AlixPayActivity.this,"提示",
								"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
								R.mipmap.infoicon);
			}
		}
	}

	/**
	 * Returns false when either id is null or empty; the "".equals checks are null-safe, and the
	 * later null checks short-circuit before length() is called.
	 */
	private boolean hasPartnerAndSeller() {
		if ("".equals(payConfig.partnerId)
				|| "".equals(payConfig.sellerId)
				|| (payConfig.partnerId == null || payConfig.partnerId.length() <= 0)
				|| (payConfig.sellerId == null || payConfig.sellerId.length() <= 0))
			return false;
		return true;
	}

	/**
	 * handler
	 */
	static class PayHandler extends Handler {
		/**
		 * Weak reference so a pending message does not keep a finished activity alive; messages
		 * that arrive after it is collected are dropped.
		 */
		WeakReference<AlixPayActivity> activityRef=null;
		public PayHandler(AlixPayActivity activity) {
			this.activityRef=new WeakReference<AlixPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlixPayActivity activity=activityRef.get();
			if(activity!=null){
				try {
					switch (msg.what) {

						// Only the success status sets RESULT_OK. The pending status keeps the
						// activity open, and any other status finishes it without setting a
						// result, so the caller receives the default canceled result.
						case MSG_PAY_RESULT: {
							PayResult result = new PayResult((String) msg.obj);
							String resultStatus = result.getResultStatus();

							// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
							if (TextUtils.equals(resultStatus, "9000")) {
								EventBus.getDefault().post(new PaySuccessEvent());
								FoodApplication.showToast("支付成功");
								activity.setResult(Activity.RESULT_OK, new Intent());
								activity.finish();
							} else {
								// 判断resultStatus 为非“9000”则代表可能支付失败
								// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
								if (TextUtils.equals(resultStatus, "8000")) {
									FoodApplication.showToast("支付结果确认中");
								} else {
									FoodApplication.showToast("支付失败");
									activity.finish();
								}
							}
							break;
						}
						case MSG_CHECK_RESULT: {
							FoodApplication.showToast("检查结果为：" + msg.obj);
							break;
						}
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * the OnCancelListener that sends a back key to the activity.
	 */
	public static class CancelListener implements DialogInterface.OnCancelListener {
		Activity activity;
		public CancelListener(Activity activity) {
			this.activity = activity;
		}
		/**
		 * Treats cancelling the dialog as a back press on the activity held here.
		 */
		public void onCancel(DialogInterface dialog) {
			activity.onBackPressed();
		}
	}

	/**
	 * 监听应用安装.
	 */
	private BroadcastReceiver receiver = new AlixPayInstallReceiver(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		LogUtil.info(TAG, "onDestroy");

	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every start from this activity uses the push_right transition; startActivityForResult
		// below does the same.
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * The ResponseListener callbacks below are empty and do nothing for this activity.
	 */
	@Override
	public void onServerError(String info, int type) {

	}

	@Override
	public void onNetworkError(String info, int type) {

	}

	@Override
	public void onSuccess(String result, int type) {

	}

	@Override
	public void onLoading(boolean loading) {

	}
}
