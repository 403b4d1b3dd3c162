package com.taldavio.shoppingguide.activity;

import com.alipay.sdk.app.PayTask;

//跳转支付宝安全支付界面，继续支付
class AlixPayTask implements Runnable {
	final AlixPayActivity activity;
	final String payInfo;

	AlixPayTask(AlixPayActivity activity, String payInfo) {
		super();
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		// PayTask.pay blocks, so this must run off the main thread. The result string is posted to
		// the handler as MSG_PAY_RESULT.
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(payInfo);

		activity.handler.obtainMessage(AlixPayActivity.MSG_PAY_RESULT, result).sendToTarget();
	}
}
