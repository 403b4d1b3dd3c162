/*
 * Handles JPush broadcasts. Every intent is logged with its extras, and custom messages are
 * rebroadcast when MainActivity is running. Notifications are parsed for an order type and id,
 * which live in static fields; handleNotification must therefore run before the switch that reads
 * them, and the values persist across broadcasts. Opening a notification whose type is 1, 2 or 3
 * starts OrderFormDetailActivity for that order, while other actions are only logged.
 */
package com.taldavio.shoppingguide.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.OrderFormDetailActivity;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * These hold the last parsed type and order id. If parsing fails they keep the previous
	 * notification's values, and missing keys set them to 0 through optInt.
	 */
	private static int pushType = 0;
	private static int ordersId = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
    	Bundle bundle = intent.getExtras();
		LogUtil.log("llll", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.log("llll", "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	LogUtil.log("llll", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            forwardMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	LogUtil.log("llll", "[MyReceiver] 接收到推送下来的通知");
        	int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        	LogUtil.log("llll", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
        	String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	LogUtil.log("llll", "extra-->" + message);
        	// A received notification only updates the static fields, so a later open reads
        	// whatever was parsed last.
        	handleNotification(message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	LogUtil.log("llll", "[MyReceiver] 用户点击打开了通知");
        	handleNotification(bundle.getString(JPushInterface.EXTRA_EXTRA));
        	LogUtil.log("llll", "[MyReceiver] 用户点击打开了通知type" + pushType);

        	// Example: an extra of {"json":"{\"type\":2,\"orders_id\":57}"} sets pushType to 2 and
        	// ordersId to 57, so the detail screen opens for order 57; type 0 or any other value
        	// opens nothing.
        	switch (pushType) {
            case 1:
            case 2:
            case 3:
                Intent orderFormIntent = new Intent(context, OrderFormDetailActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context, and SINGLE_TOP
                // reuses the detail screen when it is already on top.
                orderFormIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                orderFormIntent.putExtra("id", ordersId);
                orderFormIntent.putExtra("type", 1);
                context.startActivity(orderFormIntent);
                break;
            default:
                break;
        }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.log("llll", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.log("llll", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	LogUtil.log("llll", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
	}

    private void handleNotification(String message) {
        try {
            LogUtil.log("llll", "收到通知-->>："+message);
            // The extra holds a "json" field whose value is itself a JSON string, so it is parsed
            // twice. A missing field yields an empty string, which makes the second parse throw;
            // that exception is caught below.
            JSONObject temp =  new JSONObject(message);
            String json = temp.optString("json");
            JSONObject jsonObject = new JSONObject(json);
            pushType = jsonObject.optInt("type");
            ordersId = jsonObject.optInt("orders_id");
            switch (pushType) {
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a readable dump of the extras for logging by reading each known key with its real
     * type: the notification id as an int and the connection flag as a boolean. The JSON extra is
     * expanded into one line per inner key, each prefixed by the outer key name.
     */
    private static String extrasToString(Bundle bundle) {
    	StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
        	if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
        		sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
        	}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
        		sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
        	} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
        		// An empty extra is logged and left out of the dump.
        		if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
        			Log.i(TAG, "This message has no Extra data");
        			continue;
        		}

        		try {
        			JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
        			Iterator<String> it =  json.keys();

        			while (it.hasNext()) {
		        		String myKey = it.next().toString();
		        		sb.append("\nkey:" + key + ", value: [" +
		        				myKey + " - " +json.optString(myKey) + "]");
        			}
        		} catch (JSONException e) {
        			// Unparseable extra JSON is logged and left out of the dump, and the remaining
        			// keys are still processed.
        			Log.e(TAG, "Get message extra JSON error!");
        		}

        	} else {
        		sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        	}
        }
        return sb.toString();
	}

	// broadcast the custom message while MainActivity is running
	private void forwardMessage(Context context, Bundle bundle) {
		// When MainActivity is not running nothing is sent, so the custom message is dropped.
		if(MainActivity.isRunning) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a non-empty JSON object. Malformed
			// extras are silently omitted, but the message itself is still broadcast.
			if (!OpenIdUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
