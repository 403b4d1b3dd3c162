/*
 * Broadcast receiver that calls AlixPayActivity.pay() once the broadcast's data string equals the
 * package URI of com.alipay.android.app; broadcasts naming any other package are ignored.
 */
package com.taldavio.shoppingguide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

//定义广播接收者
class AlixPayInstallReceiver extends BroadcastReceiver {
	final AlixPayActivity activity;

	AlixPayInstallReceiver(AlixPayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {//执行跳转支付宝支付
		if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app"))
			activity.pay();
	}
}
