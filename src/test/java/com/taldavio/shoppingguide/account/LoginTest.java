/*
 * Tests the password login screen opened with a jump intent. A right password fills the app user,
 * keeps the store chosen as a guest, opens the jump screen and clears this device's guest cart on
 * the server. A wrong password and a blank phone are both refused.
 */
package com.taldavio.shoppingguide.account;

import android.content.Intent;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {

    private LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("jumpIntent", jumpIntent());
        return start(LoginActivity.class, intent);
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.login_user_name, phone);
        type(login, R.id.login_user_password, password);
        click(login, R.id.submit_login);
        return login;
    }

    @Test
    public void passwordLoginFillsTheUserClearsTheCartAndOpensTheJumpScreen() throws Exception {
        // Sets a guest store before logging in, so the test can show that login keeps mid and the
        // pickup point.
        UserInfo guest = FoodApplication.getInstance().getUserInfo();
        guest.mid = 5;
        guest.pick_up_point = "人民广场店";
        FoodApplication.getInstance().saveUserInfo(guest);
        // A cart row keyed by this device's openid with no user id set, as a guest would leave it;
        // login is expected to remove it through DelCart.
        State.CartItem row = new State.CartItem();
        row.id = 1;
        row.openid = OpenIdUtil.getOpenId();
        row.mid = 5;
        row.productId = 1;
        row.num = 2;
        server.state().cart.add(row);

        LoginActivity login = login(SEED_PHONE, SEED_PASSWORD);
        waitFor(login::isFinishing);

        UserInfo user = FoodApplication.getInstance().getUserInfo();
        assertTrue(user.issuccess);
        assertEquals(1, user.id);
        assertEquals(SEED_PHONE, user.mobile);
        assertEquals("小明", user.nick_name);
        assertEquals(5, user.mid);
        assertEquals("人民广场店", user.pick_up_point);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.taldavio.shoppingguide.activity.ProductListActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        // The cart is cleared after the screen finishes, so the test waits for it separately; the
        // DelCart request carries the logged-in user's id.
        waitFor(() -> server.state().cart.isEmpty());
        assertEquals("1", server.lastRequest("DelCart").param("userId"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        LoginActivity login = login(SEED_PHONE, "654321");
        // The password is checked by the server, so the test first makes sure the login request
        // was sent before it looks for the refusal toast.
        waitFor(() -> server.lastRequest("ZLLogin") != null);
        waitForToast("用户名或密码错误");

        assertFalse(login.isFinishing());
        assertEquals(0, FoodApplication.getInstance().getUserInfo().id);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyPhoneIsRefusedWithoutAsking() {
        // A phone made only of spaces counts as empty. The screen refuses it at once, so no wait
        // is needed and no ZLLogin request is made.
        login("  ", SEED_PASSWORD);

        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("ZLLogin"));
    }
}
