/*
 * Runs the login screen: it checks that the phone and password fields are not blank, sends a login
 * request with the encrypted password and the login mode, and shows a loading dialog until a reply
 * or server error arrives. On a successful reply it keeps the pickup and location choices from the
 * user info stored before login, saves the merged result, may request cart deletion, posts login
 * events and opens any forwarded jumpIntent. The activity registers with EventBus in initViews and
 * unregisters in onDestroy. Its own UserHolder post comes back to onLoginSuccess, which closes the
 * screen.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.PaySuccessEvent;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseViewActivity implements
		android.view.View.OnClickListener {

	private EditText userNameEdit;
	private EditText passwordEdit;

	private Button submitButton;
	/**
	 * Optional target screen passed in under the "jumpIntent" extra; it is forwarded to
	 * registration and started after a successful login.
	 */
	Intent jumpIntent;

	/**
	 * Request codes come back as reqType in onSuccess; only REQUEST_LOGIN has a case there, so a
	 * DelCart reply is only handled by super.onSuccess and the log line.
	 */
	private static final int REQUEST_LOGIN = 1;

	private static final int REQUEST_DEL_CART = 8;

	/**
	 * Snapshot of the stored user taken before login; keepLocalChoices copies its local choices
	 * onto the server's reply.
	 */
	private UserInfo userInfo;

	private TextView forgetPwdText;
	private Dialog loadingDialog = null;

	private Button thirdLoginButton;
	private InputMethodManager inputMethodManager;
	private TextView phoneQuickLoginText;
	/**
	 * The third-party login button sets this to 2, and the request built on submit sends it as
	 * the type.
	 */
	int loginMode = 1;// 登录方式，默认为1，点击第三方登录按钮后为2

	@Override
	protected int getTitleType() {
		// 标题栏样式
		return 4;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {

		setTitleText("登录");
		setRightText("注册");
		setLeftClickListener(this);
		userInfo = FoodApplication.getInstance().getUserInfo();
		Intent intent = getIntent();
		if (intent.hasExtra("jumpIntent")) {
			jumpIntent = intent.getParcelableExtra("jumpIntent");
		}
		phoneQuickLoginText = (TextView) findViewById(R.id.phone_quick_login_tv);
		phoneQuickLoginText
				.setOnClickListener(new LoginPhoneQuickClickListener(this));
		thirdLoginButton = (Button) findViewById(R.id.third_login);
		thirdLoginButton.setOnClickListener(this);
		forgetPwdText = (TextView) findViewById(R.id.tv_forgetpwd);

		forgetPwdText.setOnClickListener(this);
		userNameEdit = (EditText) findViewById(R.id.login_user_name);
		passwordEdit = (EditText) findViewById(R.id.login_user_password);

		submitButton = (Button) findViewById(R.id.submit_login);
		submitButton.setOnClickListener(this);
		// Built once here, shown on submit and closed by dismissLoadingDialog on both success and
		// server error.
		loadingDialog = DialogUtils.createDialog(LoginActivity.this, "提示",
				"正在登录中，请稍后...");
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Registration failures are printed rather than thrown, so the screen still opens.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void hideTitleBar() {
		// Both fields are hidden from the keyboard before the base class hides the title bar,
		// whichever field had focus.
		LogUtil.log("wh", "doBackActionaaa");
		inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		super.hideTitleBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:

			final Intent registerIntent = new Intent(this, RegisterActivity.class);
			if (jumpIntent != null) {
				registerIntent.putExtra("jumpIntent", jumpIntent);
			}
			startActivity(registerIntent);
			break;

		case R.id.third_login:
			// Switching to mode 2 hides the button and blanks the right title text, so the
			// register link text is gone for the rest of this screen.
			loginMode = 2;
			thirdLoginButton.setVisibility(View.GONE);
			setRightText("");

			break;
		case R.id.submit_login:// 登录

			String userName = userNameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String params;
			// Only an all-whitespace value counts as empty. The user name is sent untrimmed, while
			// the password goes through encrypt.
			if ("".equals(userName.trim())) {
				FoodApplication.showToast(getResources().getString(
						R.string.user_name_cannot_be_empty));
				return;
			}
			if (password.trim().equals("")) {
				FoodApplication.showToast(getResources().getString(
						R.string.password_cannot_be_empty));
				return;
			}

			// Example: user name "alice" in mode 1 gives "ZLLogin&Phone=alice&Pwd=" +
			// encrypt(password) + "&type=1"; the user name is appended as typed.
			params = "ZLLogin&Phone=" + userName + "&Pwd="
					+ OpenIdUtil.encrypt(password) + "&type=" + loginMode;

			loadingDialog.show();

			sendRequest(params, null, REQUEST_LOGIN);
			break;
		case R.id.tv_forgetpwd:// 忘记密码
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites the store, pickup point, pickup time, coordinates and delivery-distance fields of
	 * the fresh login reply with the values held locally, and always turns notifications on. Both
	 * arguments must be non-null.
	 */
	static void keepLocalChoices(UserInfo info, UserInfo userInfo) {
		info.mid = userInfo.mid;
		info.store_id = userInfo.store_id;
		info.pick_up_address = userInfo.pick_up_address;
		info.pick_up_distance = userInfo.pick_up_distance;
		info.pick_up_point = userInfo.pick_up_point;
		info.pick_up_time = userInfo.pick_up_time;
		info.latitude = userInfo.latitude;
		info.longitude = userInfo.longitude;
		info.isReceiveNotifications = true;
		info.Distance = userInfo.Distance;
		info.DistancePrice = userInfo.DistancePrice;
		info.IsDistribution = userInfo.IsDistribution;
		info.xPoint = userInfo.xPoint;
		info.yPoint = userInfo.yPoint;
	}

	@Override
	public void onSuccess(String result, int reqType) {
		super.onSuccess(result, reqType);
		LogUtil.log("wh", "登录" + result);
		switch (reqType) {
		case REQUEST_LOGIN:
			// The id is logged and reported as the analytics sign-in before issuccess is checked.
			UserInfo info = ResponseParser.parseUserInfo(result);
			Log.i("wh", "用户ID" + info.id);
			com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(info.id));
			// Closed before branching so both a success and a rejected login clear the dialog.
			dismissLoadingDialog();
			if (info.issuccess) {
				keepLocalChoices(info, userInfo);
				FoodApplication.getInstance().saveUserInfo(info);
				FoodApplication.showToast("登录成功");
				// A user with a chosen pickup point (mid not 0) gets a DelCart request keyed by
				// openid, mid and user id.
				if (info.mid != 0) {// 登录成功去除购物车信息
					String mid = info.mid + "";
					String deleteCartParams = "DelCart" + "&openid="
							+ OpenIdUtil.getOpenId() + "&mid=" + mid + "&userId="
							+ info.id;
					sendRequest(deleteCartParams, null, REQUEST_DEL_CART);
				}
				EventBus.getDefault().post(new PaySuccessEvent());

				// This UserHolder post reaches onLoginSuccess below and also any other registered
				// subscriber, such as the main screen's login handler.
				EventBus.getDefault().post(new UserHolder(info));
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (jumpIntent != null) {
					startActivity(jumpIntent);
				}

			} else {
				// On rejection the server's "context" field is shown; unparsable JSON is only
				// printed.
				try {
					JSONObject json = new JSONObject(result);
					FoodApplication.showToast(json.optString("context"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		}
	}

	@Override
	public void onServerError(String result, int reqType) {
		super.onServerError(result, reqType);
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		// Guards against a null dialog and against dismissing one that is not showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 登录成功后的回调
	@Subscribe
	public void onLoginSuccess(UserHolder userBack) {
		// Closes this screen on every UserHolder post, including posts from other screens.
		finish();
	}
}
