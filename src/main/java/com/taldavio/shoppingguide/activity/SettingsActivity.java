/*
 * A settings screen that toggles notifications, opens the help and about pages, confirms logout
 * through a dialog, and checks for an app update. The notification flag is stored in the
 * "userInfo" preferences under isReceiveNotifications, with a default of true. The notifyOn field
 * mirrors it, so each tap flips both the field and the switch icon. Update checks are throttled by
 * the time since the last tap. In the reply, the semicolon-separated appContext becomes one line
 * per item in an upgrade dialog, whose download action receives appUrl.
 */
package com.taldavio.shoppingguide.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.view.PercentRelativeLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseViewActivity implements
		View.OnClickListener {
	private Button exitButton;
	private TextView updateText,aboutText;
	private ImageView msgSwitch;
	private boolean notifyOn = true;
	/**
	 * Both constants are 10, so onSuccess treats every reply with request code 10 as an
	 * update-check result.
	 */
	private static final int LOGOUT_REQUEST = 10;
	private static final int UPDATE_REQUEST = 10;
	private SharedPreferences prefs;
	private PercentRelativeLayout helpLayout;
	
	/**
	 * Starts at 0, so the first tap's interval is the whole epoch time and always passes the 3000
	 * ms test.
	 */
	private long lastClickTime = 0;

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	protected void initViews() {
		setTitleText(getString(R.string.text_settings));
		msgSwitch = (ImageView) findViewById(R.id.iv_msg_switch);
		exitButton = (Button) findViewById(R.id.btn_exit);
		updateText = (TextView) findViewById(R.id.iv_update);
		aboutText = (TextView) findViewById(R.id.tv_about);
		helpLayout = (PercentRelativeLayout) findViewById(R.id.help_layout);
		msgSwitch.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		updateText.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		// The switch shows on when the preference has never been written.
		notifyOn = prefs.getBoolean("isReceiveNotifications", true);
		msgSwitch.setImageResource(notifyOn ? R.mipmap.switch_on_icon : R.mipmap.switch_off_icon);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor;
		switch (v.getId()) {
		case R.id.help_layout:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_msg_switch:// 开关
			editor = prefs.edit();
			if (notifyOn) {
				notifyOn = false;
				editor.putBoolean("isReceiveNotifications", false);
				msgSwitch.setImageResource(R.mipmap.switch_off_icon);
			} else {
				notifyOn = true;
				editor.putBoolean("isReceiveNotifications", true);
				msgSwitch.setImageResource(R.mipmap.switch_on_icon);
			}
			// commit writes the flag synchronously before the handler returns.
			editor.commit();
			break;
		case R.id.btn_exit:// 登出
			DialogUtils.showDialog(SettingsActivity.this, "提示",
					"你确定要退出登录吗？", new SettingsLogoutTask(SettingsActivity.this));
			break;
		case R.id.tv_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.iv_update:// 检查更新
			long timeNow = System.currentTimeMillis();
			// lastClickTime is updated on every tap, including throttled ones. Taps at 0 and 1,500
			// ms: the second gives 1,500, so nothing is sent and no toast appears. Taps 150 ms
			// apart give the warning toast. Tapping steadily faster than every 3 s never sends a
			// request.
			long clickInterval = timeNow - lastClickTime;
			lastClickTime = timeNow;
			// 避免多次重复发送请求
			if (clickInterval > 3000) {
				String req = "GetCheck&appNo=" + OpenIdUtil.getAppNo(this)
						+ "&appName=" + OpenIdUtil.getAppName(this);
				sendRequest(req,null, UPDATE_REQUEST);
			} else if (clickInterval < 200) {
				FoodApplication.showToast("点击太频繁，请稍后重试");
			}
			break;
		default:
			break;
		}
	}
	

	
	@Override
	public void onSuccess(String response, int requestCode) {
		super.onSuccess(response, requestCode);
		if(requestCode == UPDATE_REQUEST){
			try {
				JSONObject resObject = new JSONObject(response);
				if (resObject != null) {
					if (resObject.optBoolean("issuccess")) {
						String context = resObject.optString("appContext");
						// For example, "fix A;fix B" becomes "fix A\nfix B\n" in the dialog text.
						String[] conArray = context.split(";");
						StringBuffer conStrBuffer = new StringBuffer();
						if (conArray != null && conArray.length > 0) {
							for (String structure : conArray) {
								conStrBuffer.append(structure).append("\n");
							}
						}
						String url = resObject.optString("appUrl");
						showUpdateDialog(conStrBuffer.toString(), url);
					}else {
						// On failure the server's own context message is shown instead of a
						// dialog.
						FoodApplication.showToast(resObject.optString("context"));
					}
				}
			} catch (JSONException e) {
				// A reply that is not a JSON object only prints the exception; no dialog or toast
				// appears.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServerError(String response, int requestCode) {
		super.onServerError(response, requestCode);
	}

	/**
	 * downloadUrl goes to UpdateDownloadAction, the action attached to the upgrade dialog.
	 */
	protected void showUpdateDialog(String content, final String downloadUrl) {
		DialogUtils.showUpgradeDialog(this, content, true,
				new UpdateDownloadAction(this, downloadUrl));
	}

	/**
	 * 判断某个服务是否正在运行的方法
	 * 
	 * @param context
	 * @param serviceName
	 *            是包名+服务的类名
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isWork = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are returned, so a service beyond that count is reported as
		// not running.
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(30);
		if (runningServices.size() <= 0) {
			return false;
		}
		for (int i = 0; i < runningServices.size(); i++) {
			// Matches only on the exact class name string, with no prefix or partial match.
			String className = runningServices.get(i).service.getClassName().toString();
			if (className.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
}
