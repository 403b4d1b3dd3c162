/*
 * Second step of password recovery. It shows a masked phone number from the intent, handles the
 * server replies for verifying a reset and for resending the code, and limits resending with a
 * 60-second countdown. initViews wires the two click listeners and starts the countdown at once.
 * onSuccess routes each reply by its request code, and the inner timer drives the resend label's
 * text, enabled state and colour. The countdownTimer field is shared state: it is non-null only
 * while a countdown runs, and that is what keeps a second countdown from starting.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.RegisterCodeEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;

public class ForgetPwdFinishActivity extends BaseViewActivity {

    private final static int TYPE_VERIFY = 1;//验证忘记密码验证码
    private final static int TYPE_SEND_CODE = 2;//发送忘记密码验证码

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpwd_finish;
    }


    private Button submitButton;
    EditText passwordEdit;
    EditText codeEdit;
    private TextView phoneText;//手机号码
    TextView sendCodeText;//发送验证码

    private InputMethodManager inputMethodManager = null;

    @Override
    protected void initViews() {
        setTitleText("找回密码");
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        // Masks the phone extra down to its first 3 and last 4 characters, so "12345678901"
        // becomes "123******8901". The extra must be present and at least 4 characters long, or
        // the substring calls throw.
        phoneText.setText(getIntent().getStringExtra("phone").substring(0,3)
                + "******" + getIntent().getStringExtra("phone").substring(getIntent().getStringExtra("phone").length() -4));
        sendCodeText = (TextView) findViewById(R.id.tv_newsend);
        sendCodeText.setOnClickListener(new ForgetPwdFinishCodeClickListener(this));

        submitButton = (Button) findViewById(R.id.submit_next);
        submitButton.setOnClickListener(new ForgetPwdResetClickListener(this));

		// The screen opens with the countdown already running, so resend is locked for the first
		// 60 seconds, ticking once per second.
		if(countDownTimer == null) {
			countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
		}

        this.sendCodeText.setTextColor(getResources().getColor(R.color.main_bottom_view_unselect_color));
    }

    @Override
    protected void hideTitleBar() {
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        super.hideTitleBar();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        if (requestCode == TYPE_VERIFY) {
            LogUtil.log("wh", "找回密码获取验证码：" + result);
            RegisterCodeEntity entity = JsonUtil.fromJson(result, RegisterCodeEntity.class);
            if (entity != null) {
                if (!entity.issuccess) {
                    FoodApplication.showToast(entity.context);
                } else {
                	FoodApplication.showToast(entity.context);
                    // A successful verification shows the server message and then closes this
                    // screen.
                    this.finish();
                }
            }
        }
        if (requestCode == TYPE_SEND_CODE) {
            LogUtil.log("wh", "找回密码获取验证码：" + result);
            // Re-enabled on every reply to a resend, success or failure; a running countdown
            // disables it again on its next tick.
            sendCodeText.setEnabled(true);

            RegisterCodeEntity entity = JsonUtil.fromJson(result, RegisterCodeEntity.class);
            if (entity != null) {
                if (!entity.issuccess) {
                    FoodApplication.showToast(entity.context);
                } else {
                    FoodApplication.showToast("发送成功");
                    // A new countdown starts only when the previous one has finished and cleared
                    // the field in onFinish.
                    if(countDownTimer == null) {
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                    }
                }
            }
        }
    }

    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, by integer division: 59400 ms shows 59. The label is disabled
            // again on every tick.
            Long last = millisUntilFinished / 1000;
            sendCodeText.setText("" + last);
            sendCodeText.setEnabled(false);
        }

        @Override
        public void onFinish() {
            sendCodeText.setText("重新发送");
            sendCodeText.setEnabled(true);
            sendCodeText.setTextColor(getResources().getColor(R.color.forget_code));

            // Nulling the field is what lets the null checks in initViews and onSuccess start a
            // fresh countdown later.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private CodeCountDownTimer countDownTimer = null;

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onTick and onFinish from touching this screen's views after it is
        // destroyed.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }
}
