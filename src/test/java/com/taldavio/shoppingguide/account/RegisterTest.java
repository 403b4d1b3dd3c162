/*
 * Tests registration, opened from the login screen's title button. A new phone gets a code,
 * registers with it, sees the success screen and is logged in from there. A registered phone gets
 * no code, a wrong code creates no user, an unticked agreement is refused before any request, and
 * the agreement link opens its text.
 */
package com.taldavio.shoppingguide.account;

import android.content.Intent;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.RegisterActivity;
import com.taldavio.shoppingguide.activity.RegisterSuccessActivity;
import com.taldavio.shoppingguide.activity.UserAgreementActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTestBase {
    /**
     * A phone that is not among the server's users, so registration can create it.
     */
    private static final String NEW_PHONE = "13912345678";
    private RegisterActivity register;

    @Before
    public void openRegister() {
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                        .putExtra("jumpIntent", jumpIntent()));
        click(login, R.id.title_right_text);
        register = follow(login, RegisterActivity.class);
    }

    /**
     * Fills both password fields with the same value and clicks the agreement once, which ticks
     * it; a second click unticks it, as submittingWithoutTheAgreementIsRefused relies on.
     */
    private void fillForm(String phone, String code, String password) {
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_regidtercode, code);
        type(register, R.id.et_pwd, password);
        type(register, R.id.et_pwd_sure, password);
        click(register, R.id.register_agreement_layout);
    }

    @Test
    public void aNewPhoneRegistersWithTheIssuedCodeAndThenLogsIn() throws Exception {
        type(register, R.id.et_phone, NEW_PHONE);
        tap(register, R.id.register_get_verification_code);
        String code = waitForCode(NEW_PHONE);
        fillForm(NEW_PHONE, code, "abc123");
        click(register, R.id.register_submit_btn);
        waitFor(register::isFinishing);

        // By the time the screen finishes, the server holds the new user with the encrypted
        // password.
        State.User created = server.state().userByPhone(NEW_PHONE);
        assertEquals(OpenIdUtil.encrypt("abc123"), created.password);
        RegisterSuccessActivity success = follow(register, RegisterSuccessActivity.class);
        assertEquals("恭喜您，手机号" + NEW_PHONE + "已注册成功！",
                ((TextView) success.findViewById(R.id.prompt_tv)).getText().toString());
        // The success screen's button logs the new user in; the test waits for that screen to
        // finish before reading the app user.
        click(success, R.id.register_submit_btn);
        waitFor(success::isFinishing);

        UserInfo user = FoodApplication.getInstance().getUserInfo();
        assertEquals(created.id, user.id);
        assertEquals(NEW_PHONE, user.mobile);
        assertEquals("com.taldavio.shoppingguide.activity.ProductListActivity",
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlreadyRegisteredPhoneGetsNoCode() throws Exception {
        type(register, R.id.et_phone, SEED_PHONE);
        tap(register, R.id.register_get_verification_code);
        waitForToast("该手机号已注册");

        // The registered phone is refused before any code is issued, and the get-code view stays
        // enabled.
        assertTrue(server.state().codes.isEmpty());
        assertTrue(register.findViewById(R.id.register_get_verification_code).isEnabled());
    }

    @Test
    public void aWrongCodeCreatesNoUser() throws Exception {
        type(register, R.id.et_phone, NEW_PHONE);
        tap(register, R.id.register_get_verification_code);
        String code = waitForCode(NEW_PHONE);
        // A code that differs from the issued one, chosen the same way as in the other account
        // tests.
        fillForm(NEW_PHONE, code.equals("000000") ? "111111" : "000000", "abc123");
        click(register, R.id.register_submit_btn);
        waitForToast("验证码错误");

        assertNull(server.state().userByPhone(NEW_PHONE));
        assertFalse(register.isFinishing());
    }

    @Test
    public void submittingWithoutTheAgreementIsRefused() throws Exception {
        type(register, R.id.et_phone, NEW_PHONE);
        tap(register, R.id.register_get_verification_code);
        String code = waitForCode(NEW_PHONE);
        fillForm(NEW_PHONE, code, "abc123");
        // This second click unticks the agreement that fillForm ticked.
        click(register, R.id.register_agreement_layout);
        click(register, R.id.register_submit_btn);

        assertEquals("你还没有勾选同意《示例商城用户协定》",
                ShadowToast.getTextOfLatestToast());
        // No registration request reached the server, so the screen made the refusal itself.
        assertNull(server.lastRequest("GetZLLRegistered"));
    }

    @Test
    public void theAgreementLinkShowsTheAgreement() {
        click(register, R.id.user_agreement);
        UserAgreementActivity agreement = follow(register, UserAgreementActivity.class);

        String text = ((TextView) agreement.findViewById(R.id.user_agreement_tv)).getText().toString();
        // Passing the text as the message shows the whole agreement if the prefix check fails.
        assertTrue(text, text.startsWith("示例商城用户协定"));
    }
}
