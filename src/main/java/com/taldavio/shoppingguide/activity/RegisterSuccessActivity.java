/*
 * Confirms a finished registration and lets the user log in with the phone and password passed in
 * from RegisterActivity. Tapping the submit button shows a loading dialog and sends a login
 * request with the password passed through OpenIdUtil.encrypt; a reply in either onSuccess or
 * onServerError closes the dialog. On a successful login, the returned user takes the store and
 * pick-up fields from the user info read when the screen opened. It is then saved, broadcast over
 * EventBus as a UserHolder, and the screen closes after starting any forwarded jumpIntent.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;

import de.greenrobot.event.EventBus;

public class RegisterSuccessActivity extends BaseViewActivity implements View.OnClickListener {
    private Button submitButton;
    private TextView promptText;
    private String mobile;
    private String password;
    /**
     * onSuccess only handles LOGIN_REQUEST replies; a DEL_CART_REQUEST reply reaches only the base
     * class.
     */
    private static final int LOGIN_REQUEST = 0x001;
    private static final int DEL_CART_REQUEST = 0x008;
    private Intent jumpIntent;
    private UserInfo userInfo;
    private Dialog loadingDialog = null;

    @Override
    protected int getTitleType() {
        return 4;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.register_success;
    }

    @Override
    protected void initViews() {
        setTitleText("注册成功");
        submitButton = (Button) findViewById(R.id.register_submit_btn);
        promptText = (TextView) findViewById(R.id.prompt_tv);
        Intent intent = getIntent();
        // Snapshot of the user held by the application when the screen opens; onSuccess copies its
        // mid and pick-up fields into the logged-in user.
        userInfo = FoodApplication.getInstance().getUserInfo();
        if(intent.hasExtra("jumpIntent")) {
            jumpIntent = intent.getParcelableExtra("jumpIntent");
        }
        mobile = intent.getStringExtra("mobile");
        password = intent.getStringExtra("pwd");
        submitButton.setOnClickListener(this);
        // The prompt is the phone number placed between two string resources.
        promptText.setText(getString(R.string.register_prompt1)+mobile+getString(R.string.register_prompt2));
        loadingDialog = DialogUtils.createDialog(this, "提示",
                getString(R.string.loading_text));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_submit_btn:
                loadingDialog.show();
                // The password is encrypted before it is placed in the request query string.
                String pwd = OpenIdUtil.encrypt(password);
                sendRequest("Login&Phone=" + mobile + "&Pwd=" + pwd + "&type=0", null, LOGIN_REQUEST);
                break;
        }
    }
    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        if (requestCode == LOGIN_REQUEST) {
            UserInfo user = ResponseParser.parseUserInfo(response);
            // The dialog closes before the result is checked, so both success and failure remove
            // it.
            dismissLoading();
            if (user.issuccess) {
                // The saved user keeps mid, store_id and the pick-up details from the earlier
                // record rather than the values in the login reply.
                user.mid = userInfo.mid;
                user.store_id = userInfo.store_id;
                user.pick_up_address = userInfo.pick_up_address;
                user.pick_up_distance = userInfo.pick_up_distance;
                user.pick_up_point = userInfo.pick_up_point;
                user.pick_up_time = userInfo.pick_up_time;
                // Notifications are switched on for the newly logged-in user.
                user.isReceiveNotifications = true;
                FoodApplication.getInstance().saveUserInfo(user);
                FoodApplication.showToast("登录成功");
                // The cart-deletion request is only sent when the copied mid is non-zero.
                if (user.mid != 0) {
                    sendRequest("DelCart&openid=" + OpenIdUtil.getOpenId()+ "&mid=" + user.mid+ "&userId=" + user.id, null, DEL_CART_REQUEST);
                }
                // Subscribers such as ShakeActivity.onUserInfoEvent swap in this user.
                EventBus.getDefault().post(new UserHolder(user));
                if(jumpIntent != null) {
                    startActivity(jumpIntent);
                }
                finish();
            } else {
                FoodApplication.showToast(user.messger);
            }
        }
    }

    @Override
    public void onServerError(String response, int requestCode) {
        super.onServerError(response, requestCode);
        dismissLoading();
    }
    /**
     * Safe to call when the dialog is missing or already hidden, which happens on both the success
     * and error paths.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
