/*
 * First step of password recovery: the user enters a phone number, and the next button's
 * ForgetPwdCodeClickListener handles the click. When the REQUEST_SEND_CODE response reports
 * success, the trimmed phone number goes to ForgetPwdFinishActivity and this screen closes. On
 * failure the server message is shown and the button is enabled again.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.RegisterCodeEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;

/**
 * 忘记密码第一步：
 * 获取验证码
 **/
public class ForgetPwdActivity extends BaseViewActivity {

    EditText phoneEdit;
    Button nextButton;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpwd_first;
    }

    @Override
    protected void initViews() {
        setTitleText("找回密码");
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        nextButton = (Button) findViewById(R.id.submit_next);
        nextButton.setOnClickListener(new ForgetPwdCodeClickListener(this));
    }

    /**
     * Package-visible so other classes in this package can use the same request code.
     */
    static final int REQUEST_SEND_CODE = 1;

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        if (requestCode == REQUEST_SEND_CODE) {
            LogUtil.log("wh", "找回密码获取验证码：" + result);
            RegisterCodeEntity response = JsonUtil.fromJson(result,
                    RegisterCodeEntity.class);
            // A response that fails to parse leaves the screen unchanged, including whether the
            // button is enabled.
            if (response != null) {
                if (!response.issuccess) {
                    nextButton.setEnabled(true);
                    FoodApplication.showToast(response.context);
                } else {
                    FoodApplication.showToast("发送成功");
                    Intent intent = new Intent(this, ForgetPwdFinishActivity.class);
                    // Trimmed here; the next screen reads it from the "phone" extra.
                    intent.putExtra("phone", phoneEdit.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

}
