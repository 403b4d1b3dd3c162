/*
 * Turns any broadcast it receives into a call-state notice for the barcode-capture screen. It asks
 * TelephonyManager for the current call state instead of reading the intent, then rebroadcasts
 * type 1 while ringing and type 2 while off-hook.
 */
package com.taldavio.shoppingguide.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStatReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephoneManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The idle state matches no case, so nothing is sent when a call ends.
		switch(telephoneManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 来电响铃
				Intent incomingIntent = new Intent("com.taldavio.shoppingguide.zbar.CaptureActivity");
				incomingIntent.putExtra("type", 1);
				context.sendBroadcast(incomingIntent);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 摘机（通话中）
				Intent outgoingIntent = new Intent("com.taldavio.shoppingguide.zbar.CaptureActivity");
				outgoingIntent.putExtra("type", 2);
				context.sendBroadcast(outgoingIntent);
				break;
		}
	}
}
