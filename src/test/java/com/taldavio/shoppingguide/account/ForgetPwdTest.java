/*
 * Tests password reset. Each test first goes from the login screen to the reset form, is refused
 * for an unregistered phone, asks for a code for the seed phone and lands on the finish screen.
 * The tests then either reset with the right code and log in again, or try a wrong code and check
 * that the password did not change.
 */
package com.taldavio.shoppingguide.account;

import android.content.Intent;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.ForgetPwdActivity;
import com.taldavio.shoppingguide.activity.ForgetPwdFinishActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPwdTest extends AccountTestBase {
    private ForgetPwdFinishActivity finish;
    private String code;

    @Before
    public void askForACode() throws Exception {
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.tv_forgetpwd);
        ForgetPwdActivity first = follow(login, ForgetPwdActivity.class);
        type(first, R.id.edit_phone, "13900000000");
        click(first, R.id.submit_next);
        // An unknown phone must bring the server's refusal and leave the next button enabled for a
        // second try.
        waitForToast("该手机号尚未注册");
        assertTrue(first.findViewById(R.id.submit_next).isEnabled());
        type(first, R.id.edit_phone, SEED_PHONE);
        click(first, R.id.submit_next);
        code = waitForCode(SEED_PHONE);
        // The first screen finishes after the code is sent; follow then opens the finish screen
        // from the intent it started.
        waitFor(first::isFinishing);
        finish = follow(first, ForgetPwdFinishActivity.class);
    }

    private void login(String password) {
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_user_name, SEED_PHONE);
        type(login, R.id.login_user_password, password);
        click(login, R.id.submit_login);
    }

    @Test
    public void aResetWithTheCodeLetsTheNewPasswordInAndKeepsTheOldOut() throws Exception {
        // The phone is shown masked, with its first three and last four digits kept and stars in
        // between.
        assertEquals("138******0000", ((TextView) finish.findViewById(R.id.tv_phone)).getText().toString());
        type(finish, R.id.edit_code, code);
        type(finish, R.id.edit_pwd, "newpass1");
        click(finish, R.id.submit_next);
        waitFor(finish::isFinishing);
        // The server holds OpenIdUtil.encrypt of the plain password, so the check compares the
        // encrypted form.
        assertEquals(OpenIdUtil.encrypt("newpass1"), server.state().userByPhone(SEED_PHONE).password);

        login(SEED_PASSWORD);
        waitForToast("用户名或密码错误");
        assertEquals(0, FoodApplication.getInstance().getUserInfo().id);
        login("newpass1");
        waitFor(() -> FoodApplication.getInstance().getUserInfo().id == 1);
    }

    @Test
    public void aWrongCodeKeepsThePassword() throws Exception {
        // Picks a code that must differ from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        type(finish, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        type(finish, R.id.edit_pwd, "newpass1");
        click(finish, R.id.submit_next);
        waitForToast("验证码错误");

        assertFalse(finish.isFinishing());
        assertEquals(OpenIdUtil.encrypt(SEED_PASSWORD), server.state().userByPhone(SEED_PHONE).password);
    }
}
