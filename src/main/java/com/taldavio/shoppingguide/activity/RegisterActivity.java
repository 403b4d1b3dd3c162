/*
 * Collects a phone number, verification code and password for sign-up, and hands the get-code,
 * agreement and submit clicks to separate listener classes built with this activity. Server
 * replies come back through onSuccess and are told apart by request code. A code reply re-enables
 * the get-code text, and on success it greys the text and starts a 60-second
 * RegisterCountDownTimer that shows the seconds left. A successful registration reply opens
 * RegisterSuccessActivity with the trimmed phone and password, passes on any jumpIntent from the
 * caller, and closes this screen.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.RegisterCodeEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

public class RegisterActivity extends BaseViewActivity {
    /**
     * onSuccess compares requestCode with these two values to tell a code-send reply (1) from a
     * registration reply (2).
     */
    static final int CODE_TYPE_VERIFICATION = 0x001;//验证码
    static final int CODE_TYPE_REGISTER = 0x002;//注册
    /**
     * Package-private, so same-package classes such as the listeners built in initViews can reach
     * them through the activity.
     */
    EditText phoneEdit,codeEdit,passwordEdit,passwordConfirmEdit;
    private Button submitButton;
    /**
     * Optional screen supplied by the caller; it stays null when the extra is absent and is passed
     * on to RegisterSuccessActivity.
     */
    private Intent jumpIntent;
    private TextView agreementText;
    private InputMethodManager inputMethodManager;
    ImageView agreementIcon;
    private PercentLinearLayout agreementLayout;
    boolean agreementChecked = false;
    TextView getCodeText;
    /**
     * Null means no countdown is running. onSuccess only creates a timer while this is null, so a
     * repeated success reply cannot start a second countdown.
     */
    private RegisterCountDownTimer countDownTimer = null;
    /**
     * Set by every verification-code reply, including ones where the server reports failure.
     */
    boolean codeSent = false;

    @Override
    protected int getTitleType() {
        return 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        setTitleText("注册");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        if(intent.hasExtra("jumpIntent")) {
            jumpIntent = intent.getParcelableExtra("jumpIntent");
        }
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_regidtercode);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        passwordConfirmEdit = (EditText) findViewById(R.id.et_pwd_sure);
        submitButton = (Button) findViewById(R.id.register_submit_btn);
        getCodeText = (TextView) findViewById(R.id.register_get_verification_code);
        agreementText = (TextView) findViewById(R.id.user_agreement);
        // A touch listener rather than a click listener, so the handler sees the raw touch events
        // on the get-code text.
        getCodeText.setOnTouchListener(new RegisterGetCodeTouchListener(this));
        agreementIcon = (ImageView) findViewById(R.id.register_agreement_icon);
        agreementLayout = (PercentLinearLayout) findViewById(R.id.register_agreement_layout);
        // The field starts false, so on first setup the icon is cleared and the agreement shows as
        // unticked.
        if (agreementChecked) {
            agreementIcon.setImageResource(R.mipmap.register_is_chekes_icon);
        }else{
            agreementIcon.setImageDrawable(null);
        }
        agreementLayout.setOnClickListener(new RegisterAgreementCheckListener(this));
        submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
        agreementText.setOnClickListener(new RegisterAgreementClickListener(this));
    }

    @Override
    protected void hideTitleBar() {
        // Hides the soft keyboard through each input's window token before the base class hides
        // the title bar.
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(passwordConfirmEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        super.hideTitleBar();
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        if(requestCode == CODE_TYPE_VERIFICATION){
            LogUtil.log("wh", "注册获取验证码："+response);
            // Any code reply re-enables the text, even a failed one, so the user can ask again. A
            // successful reply then disables it again through the timer's onTick.
            codeSent = true;
            getCodeText.setEnabled(true);
            RegisterCodeEntity entity = JsonUtil.fromJson(response,RegisterCodeEntity.class);
            // If the JSON cannot be turned into an entity, no toast is shown and no timer starts.
            if(entity!=null){
                if(!entity.issuccess){
                    FoodApplication.showToast(entity.context);
                }else {
                    FoodApplication.showToast("发送成功");
                    getCodeText.setBackgroundColor(getResources().getColor(R.color.main_bottom_view_unselect_color));
                    if (countDownTimer==null){
                        // 60,000 ms in total with a 1,000 ms tick.
                        countDownTimer = new RegisterCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                    }
                }
            }
        }
        if(requestCode == CODE_TYPE_REGISTER){
            LogUtil.log("wh", "注册："+response);
            RegisterCodeEntity entity = JsonUtil.fromJson(response,RegisterCodeEntity.class);
            if(entity!=null){
                if(!entity.issuccess){
                    FoodApplication.showToast(entity.context);
                }else {
                    // RegisterSuccessActivity reads "mobile" and "pwd" back and uses them to log
                    // in.
                    Intent intent = new Intent(this, RegisterSuccessActivity.class);
                    intent.putExtra("mobile", phoneEdit.getText().toString().trim());
                    intent.putExtra("pwd", passwordEdit.getText().toString().trim());
                    if(jumpIntent != null) {
                        intent.putExtra("jumpIntent", jumpIntent);
                    }
                    startActivity(intent);
                    // Finishing removes this screen from the back stack once registration
                    // succeeds.
                    finish();
                }
            }
        }
    }
    /**
     * Non-static inner class, so its callbacks can reach getCodeText and the countDownTimer field
     * of the enclosing activity.
     */
    class RegisterCountDownTimer extends CountDownTimer {
        public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 42,600 ms left shows as 42.
            Long second = millisUntilFinished/1000;
            getCodeText.setText(""+second);
            getCodeText.setEnabled(false);
        }
        @Override
        public void onFinish() {
            getCodeText.setText("重新发送");
            getCodeText.setEnabled(true);
            // Restores the enabled colour. Clearing the field lets the next successful code reply
            // create a fresh timer.
            getCodeText.setBackgroundColor(getResources().getColor(R.color.product_detail_price_color));
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    @Override
    protected void onDestroy() {
        // Cancels a running countdown, so no tick updates the views after the activity is
        // destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
