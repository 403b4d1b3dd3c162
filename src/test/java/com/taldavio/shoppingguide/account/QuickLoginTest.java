/*
 * Tests code login, reached from the login screen, which finishes when it hands over to the
 * quick-login screen. A code issued for the seed phone logs in and opens the jump screen. A wrong
 * code is refused. An unregistered phone gets no code and can ask again.
 */
package com.taldavio.shoppingguide.account;

import android.content.Intent;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.PhoneQuickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuickLoginTest extends AccountTestBase {
    private PhoneQuickLoginActivity quick;

    @Before
    public void openQuickLogin() {
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                        .putExtra("jumpIntent", jumpIntent()));
        click(login, R.id.phone_quick_login_tv);
        assertTrue(login.isFinishing());
        quick = follow(login, PhoneQuickLoginActivity.class);
    }

    @Test
    public void theIssuedCodeLogsInAndOpensTheJumpScreen() throws Exception {
        type(quick, R.id.quick_login_phone, SEED_PHONE);
        tap(quick, R.id.quick_login_get_code);
        String code = waitForCode(SEED_PHONE);
        // The get-code view stays disabled after a code is sent, so it cannot be asked again at
        // once.
        assertFalse(quick.findViewById(R.id.quick_login_get_code).isEnabled());

        type(quick, R.id.quick_login_code, code);
        click(quick, R.id.quick_login_submit);
        waitFor(quick::isFinishing);

        assertEquals(1, FoodApplication.getInstance().getUserInfo().id);
        assertEquals(SEED_PHONE, FoodApplication.getInstance().getUserInfo().mobile);
        // This screen sends its login request with type 1.
        assertEquals("1", server.lastRequest("ZLLogin").param("type"));
        assertEquals("com.taldavio.shoppingguide.activity.ProductListActivity",
                shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        type(quick, R.id.quick_login_phone, SEED_PHONE);
        tap(quick, R.id.quick_login_get_code);
        String code = waitForCode(SEED_PHONE);

        // Any code but the issued one: 111111 if the issued code is 000000, otherwise 000000.
        type(quick, R.id.quick_login_code, code.equals("000000") ? "111111" : "000000");
        click(quick, R.id.quick_login_submit);
        waitForToast("验证码错误");

        assertFalse(quick.isFinishing());
        assertEquals(0, FoodApplication.getInstance().getUserInfo().id);
    }

    @Test
    public void anUnregisteredPhoneGetsNoCodeAndCanAskAgain() throws Exception {
        type(quick, R.id.quick_login_phone, "13900000001");
        tap(quick, R.id.quick_login_get_code);
        waitForToast("该手机号尚未注册");

        // No code was stored for any phone and the view stays enabled, so the user can correct the
        // number and ask again.
        assertTrue(server.state().codes.isEmpty());
        assertTrue(quick.findViewById(R.id.quick_login_get_code).isEnabled());
    }
}
