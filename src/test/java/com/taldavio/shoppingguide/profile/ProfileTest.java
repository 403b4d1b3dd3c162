/*
 * Tests the profile tab of the main screen: once logged in it shows user data and counts from the
 * GetTopMessger answer, its tiles open their screens with the shown values as extras, tiles tapped
 * before the answer pass on what is on screen, and a guest is sent to login. The balance view
 * leaving "0" is used as the sign that the server's answer was applied.
 */
package com.taldavio.shoppingguide.profile;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.AddressManagerActivity;
import com.taldavio.shoppingguide.activity.CouponsAllActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.MyCollectionActivity;
import com.taldavio.shoppingguide.activity.MyGroupBuyingActivity;
import com.taldavio.shoppingguide.activity.MyPointActivity;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.RechargeActivity;
import com.taldavio.shoppingguide.activity.SettingsActivity;

import org.junit.Test;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab: the user's data and counts from the server, its tiles, the login gate. */
public class ProfileTest extends ProfileTestBase {

    @Test
    public void theProfileShowsTheServersUserDataAndCounts() throws Exception {
        logIn();
        // The balance is changed on the server before opening, so the shown value can only come
        // from the server and not from the locally saved user.
        server.state().userById(1).balance = 88.5;
        MainActivity main = openMain();
        View profile = openProfileTab(main);
        waitFor(() -> !text(profile, R.id.tv_ye).equals("0"));

        assertEquals("1", server.lastRequest("GetTopMessger").param("userId"));
        assertEquals("小明", text(profile, R.id.tv_nickName));
        assertEquals("13800000000", text(profile, R.id.tv_mobile));
        assertEquals("50", text(profile, R.id.tv_jf));
        // 88.5 is shown with two decimals as "88.50".
        assertEquals("88.50", text(profile, R.id.tv_ye));
        // The expected count comes from the server's coupons for user 1 with hasLingQu 0 and
        // IsExpileDate 1, so the check follows the seed data.
        long usable = server.state().coupons.stream().filter(c -> c.UserId == 1 && c.hasLingQu == 0 && c.IsExpileDate == 1).count();
        assertEquals(String.valueOf(usable), text(profile, R.id.tv_coupon));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        logIn();
        MainActivity main = openMain();
        View profile = openProfileTab(main);
        waitFor(() -> !text(profile, R.id.tv_ye).equals("0"));

        // Each pair is a tile's view id and the activity it must start; two tiles open the coupons
        // screen.
        Object[][] tiles = {
                {R.id.profile_head_jf, MyPointActivity.class}, {R.id.profile_head_ye, RechargeActivity.class},
                {R.id.profile_head_coupon, CouponsAllActivity.class}, {R.id.my_coupons_layout, CouponsAllActivity.class},
                {R.id.order_form_goods_layout, OrderFormActivity.class}, {R.id.order_form_is_collected, MyCollectionActivity.class},
                {R.id.order_form_group_layout, MyGroupBuyingActivity.class}, {R.id.address_manager, AddressManagerActivity.class},
                {R.id.title_right_text, SettingsActivity.class}};
        for (Object[] tile : tiles) {
            profile.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity consumes the intent, so each loop pass sees only its own
            // tap's intent.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            if (tile[1] == MyPointActivity.class) {
                assertEquals("50", next.getStringExtra("point"));
            } else if (tile[1] == RechargeActivity.class) {
                // With the server's balance left as seeded, the recharge screen gets "100.00".
                assertEquals("100.00", next.getStringExtra("money"));
            }
        }
    }

    @Test
    public void tilesTappedBeforeTheServersAnswerPassOnWhatTheyShow() throws Exception {
        logIn();
        MainActivity main = openMain();
        View profile = openProfileTab(main);

        // Tapping without waiting checks that the extras carry whatever the views show at that
        // moment.
        profile.findViewById(R.id.profile_head_jf).performClick();
        assertEquals(text(profile, R.id.tv_jf), next(main, MyPointActivity.class).getStringExtra("point"));
        profile.findViewById(R.id.profile_head_ye).performClick();
        assertEquals(text(profile, R.id.tv_ye), next(main, RechargeActivity.class).getStringExtra("money"));
        // The final wait lets the pending answer arrive within this test.
        waitFor(() -> !text(profile, R.id.tv_ye).equals("0"));
    }

    @Test
    public void signedOutTheProfileTabAndTheOrdersTileAskForLogin() throws Exception {
        // A store is set on the app's user without logging in, so the main screen opens for a
        // guest with a store.
        FoodApplication.getInstance().getUserInfo().mid = 5;
        MainActivity main = openMain();

        main.findViewById(R.id.ll_tab5).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The fragment is still found by tag after the tab tap sent the guest to login, so its
        // tiles can be tapped.
        View profile = main.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment").getView();
        profile.findViewById(R.id.order_form_goods_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No profile request is sent for a guest.
        assertNull(server.lastRequest("GetTopMessger"));
    }
}
