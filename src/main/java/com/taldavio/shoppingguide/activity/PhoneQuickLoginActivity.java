/*
 * Logs the user in with a phone number and a verification code. A reply tagged REQUEST_CODE
 * re-enables getCodeView and, on success, starts a 60 second CodeCountDownTimer that keeps the
 * view disabled and shows the seconds left. The submit button checks the inputs and sends ZLLogin.
 * A successful login replaces the stored user, posts PaySuccessEvent and UserHolder, opens the
 * caller's jumpIntent if there is one, and closes the screen.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.PaySuccessEvent;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.RegisterCodeEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号快速登录：获取验证码后以手机号和验证码登录
 */
public class PhoneQuickLoginActivity extends BaseViewActivity implements View.OnClickListener {
    /**
     * Package-visible request code; onSuccess and onServerError treat replies carrying it as the
     * answer to the verification code request.
     */
    static final int REQUEST_CODE = 1;
    private static final int REQUEST_LOGIN = 2;
    private static final int REQUEST_DEL_CART = 8;
    EditText phoneInput;
    TextView getCodeView;
    private EditText codeInput;
    /**
     * Optional Intent from the caller, started after a successful login.
     */
    private Intent jumpIntent;
    private int loginType;
    /**
     * The user as it was when the screen opened, before a login replaces it.
     */
    private UserInfo userInfo;
    /**
     * Non-null only while a countdown runs, so a second successful reply does not start another
     * timer.
     */
    private CodeCountDownTimer countDownTimer = null;

    @Override
    protected int getTitleType() {
        return 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_quick_login;
    }

    @Override
    protected void initViews() {
        setTitleText("手机号快速登录");
        userInfo = FoodApplication.getInstance().getUserInfo();
        Intent intent = getIntent();
        loginType = intent.getIntExtra("logintype", 1);
        if (intent.hasExtra("jumpIntent")) {
            jumpIntent = intent.getParcelableExtra("jumpIntent");
        }
        phoneInput = (EditText) findViewById(R.id.quick_login_phone);
        codeInput = (EditText) findViewById(R.id.quick_login_code);
        getCodeView = (TextView) findViewById(R.id.quick_login_get_code);
        getCodeView.setOnTouchListener(new PhoneQuickLoginTouchListener(this));
        Button submitButton = (Button) findViewById(R.id.quick_login_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString();
        // The checks run in order: phone format first, then a non-blank code. Only then is the
        // login sent, with the trimmed code and loginType, which defaults to 1.
        if (!OpenIdUtil.isPhoneNumber(phone)) {
            FoodApplication.showToast("请输入正确的手机号码");
        } else if (codeInput.getText().toString().trim().equals("")) {
            FoodApplication.showToast("请输入验证码");
        } else {
            sendRequest("ZLLogin&Phone=" + phone + "&code="
                    + codeInput.getText().toString().trim() + "&type=" + loginType, null, REQUEST_LOGIN);
        }
    }

    @Override
    public void onSuccess(String result, int reqType) {
        super.onSuccess(result, reqType);
        if (reqType == REQUEST_CODE) {
            LogUtil.log("wh", "快速登录获取验证码：" + result);
            getCodeView.setEnabled(true);
            RegisterCodeEntity entity = JsonUtil.fromJson(result, RegisterCodeEntity.class);
            if (entity != null) {
                if (!entity.issuccess) {
                    FoodApplication.showToast(entity.context);
                } else {
                    FoodApplication.showToast("发送成功");
                    // On success the view turns to the unselected colour and stays disabled
                    // through onTick until the countdown ends.
                    getCodeView.setBackgroundColor(getResources().getColor(R.color.main_bottom_view_unselect_color));
                    if (countDownTimer == null) {
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                    }
                }
            }
        }
        if (reqType == REQUEST_LOGIN) {
            UserInfo info = ResponseParser.parseUserInfo(result);
            if (info.issuccess) {
                com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(info.id));
                // Runs before saveUserInfo, so whatever it sets on info is what gets stored.
                LoginActivity.keepLocalChoices(info, userInfo);
                FoodApplication.getInstance().saveUserInfo(info);
                FoodApplication.showToast("登录成功");
                // A non-zero mid also sends DelCart with OpenIdUtil's openid, that mid and the new
                // user id.
                if (info.mid != 0) {
                    sendRequest("DelCart&openid=" + OpenIdUtil.getOpenId() + "&mid=" + info.mid
                            + "&userId=" + info.id, null, REQUEST_DEL_CART);
                }
                EventBus.getDefault().post(new PaySuccessEvent());
                EventBus.getDefault().post(new UserHolder(info));
                if (jumpIntent != null) {
                    startActivity(jumpIntent);
                }
                finish();
            } else {
                // A failed login shows the server's context text; a reply that is not JSON only
                // prints the exception.
                try {
                    JSONObject json = new JSONObject(result);
                    FoodApplication.showToast(json.optString("context"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onServerError(String result, int reqType) {
        super.onServerError(result, reqType);
        // A server error on the code request re-enables the view so the user can ask again.
        if (reqType == REQUEST_CODE) {
            getCodeView.setEnabled(true);
        }
    }

    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; for example, 59999 ms prints 59.
            getCodeView.setText("" + millisUntilFinished / 1000);
            getCodeView.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重新发送");
            getCodeView.setEnabled(true);
            getCodeView.setBackgroundColor(getResources().getColor(R.color.product_detail_price_color));
            // Clearing the field lets the next successful code request start a new timer.
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating getCodeView after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
