/*
 * Covers the coupon list and the points screen. `logIn` chooses a store and logs in the seed user
 * before each test. `CouponsAllActivity` runs in two ways: opened plainly, it loads the user's
 * coupons with `GetMyTickList`; opened with flag 1 and an "mList", it shows the offered coupons
 * without a request and returns the one chosen. `couponList` unwraps the pull-to-refresh view.
 * `openPoints` passes the balance as a string, and the points screen loads its records with
 * `GetPoint`.
 */
package com.taldavio.shoppingguide.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.CouponsAllActivity;
import com.taldavio.shoppingguide.activity.MyPointActivity;
import com.taldavio.shoppingguide.activity.WebViewCouponsActivity;
import com.taldavio.shoppingguide.model.CouponItemEntity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons and my points, opened from the profile tab as PersonalCenterFragment opens them. */
public class CouponsAndPointsTest extends ShopTestBase {

    @Before
    public void logIn() {
        chooseStore(5, 1);
        logInSeedUser(server.state());
    }

    private static ListView couponList(Activity a) {
        // The pull-to-refresh widget wraps the `ListView`; rows and clicks go to the inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.order_form_goods_xListView)).getRefreshableView();
    }

    private MyPointActivity openPoints(String point) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPointActivity.class)
                .putExtra("point", point).putExtra("type", "2");
        return Robolectric.buildActivity(MyPointActivity.class, intent).setup().get();
    }

    @Test
    public void myCouponsListsTheServersCouponsUsableAndExpiredApart() throws Exception {
        CouponsAllActivity coupons = Robolectric.buildActivity(CouponsAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsAllActivity.class)).setup().get();
        ListView list = couponList(coupons);
        // The seed holds three coupons for user 1, so the wait ends once all of them are listed.
        waitFor(() -> rows(list).getCount() == 3);

        // The plain list asks with `IsUseful` set to -1 and the logged-in user's id.
        assertEquals("IsUseful=-1", "-1", server.lastRequest("GetMyTickList").param("IsUseful"));
        assertEquals("1", server.lastRequest("GetMyTickList").param("userId"));
        State.Coupon first = server.state().coupons.get(0);
        View usable = rows(list).getView(0, null, list);
        assertEquals(first.TickName, text(usable, R.id.coupons_sm));
        assertEquals(first.Price, text(usable, R.id.tv_price));
        // A usable row shows the name, the price, the minimum spend inside its sentence and the
        // expiry date, all taken from the seed coupon.
        assertEquals("单笔订单满" + first.consumeMoney + "元使用", text(usable, R.id.tv_coupons_conditions));
        assertEquals("有效期至：" + first.ExpileDate, text(usable, R.id.coupons_time));
        View expired = rows(list).getView(2, null, list);
        // The third seed coupon has `IsExpileDate` 0, and its row shows 已过期 where the spending
        // condition would be.
        assertEquals(0, server.state().coupons.get(2).IsExpileDate);
        assertEquals(server.state().coupons.get(2).TickName, text(expired, R.id.coupons_sm));
        assertEquals("已过期", text(expired, R.id.tv_coupons_conditions));
    }

    @Test
    public void aUsedCouponShowsAsUsed() throws Exception {
        // Setting `hasLingQu` to 1 on the second seed coupon makes its row read 已使用.
        server.state().coupons.get(1).hasLingQu = 1;
        CouponsAllActivity coupons = Robolectric.buildActivity(CouponsAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsAllActivity.class)).setup().get();
        ListView list = couponList(coupons);
        waitFor(() -> rows(list).getCount() == 3);

        assertEquals("已使用", text(rows(list).getView(1, null, list), R.id.tv_coupons_conditions));
    }

    @Test
    public void choosingAtCheckoutReturnsOnlyAUsableCoupon() {
        ArrayList<CouponItemEntity> offered = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CouponItemEntity c = new CouponItemEntity();
            c.Id = 801 + i;
            c.Price = "5";
            c.IsExpileDate = 1;
            c.typeId = 2;
            // Both coupons are unexpired and worth 5. The first needs a spend of 100, more than
            // the total of 30; only the second has `isUseful` set.
            c.consumeMoney = i == 0 ? 100 : 20;
            c.isUseful = i == 1;
            offered.add(c);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsAllActivity.class)
                .putExtra("flag", 1).putExtra("total_price", 30f).putParcelableArrayListExtra("mList", offered);
        CouponsAllActivity coupons = Robolectric.buildActivity(CouponsAllActivity.class, intent).setup().get();
        ListView list = couponList(coupons);
        assertEquals(2, rows(list).getCount());
        // The offered list is shown as given, with no request to the server.
        assertNull(server.lastRequest("GetMyTickList"));

        int header = list.getHeaderViewsCount();
        // Tapping the coupon with the 100 minimum leaves the screen open and returns nothing.
        list.performItemClick(null, header, 0);
        assertFalse(coupons.isFinishing());

        // Positions are offset by the header count, so `header + 1` is the second offered coupon.
        list.performItemClick(null, header + 1, 1);
        ShadowActivity shadow = shadowOf(coupons);
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CouponItemEntity chosen = shadow.getResultIntent().getParcelableExtra("CouponItemEntity");
        assertEquals(802, chosen.Id);
        // "position" is the index in the offered list, 1, not the adapter position that includes
        // the header.
        assertEquals(1, shadow.getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void thePrizePagesCouponButtonOpensMyCoupons() {
        // The prize page is served by the test server, and the title extra is the string 领取优惠券.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCouponsActivity.class)
                .putExtra("url", server.baseUrl() + "/files/prize.html").putExtra("title", "领取优惠券");
        WebViewCouponsActivity page = Robolectric.buildActivity(WebViewCouponsActivity.class, intent).setup().get();
        page.findViewById(R.id.input_my_coupons).performClick();

        // The button starts the coupon list right away, so there is no wait before reading the
        // started intent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CouponsAllActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myPointsShowsTheBalanceAndTheServersRecords() throws Exception {
        // The balance passed in is the seed user's own points, so the heading shows 50分.
        MyPointActivity points = openPoints(String.valueOf(server.state().userById(1).point));
        ListView list = (ListView) points.findViewById(R.id.mypoint_listView);
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("50分", ((TextView) points.findViewById(R.id.current_point)).getText().toString());
        assertEquals(View.VISIBLE, points.findViewById(R.id.view_mypoint).getVisibility());
        assertEquals(View.GONE, points.findViewById(R.id.view_nopoint).getVisibility());
        // Records are listed newest first. The top row is the deduction of 10, and the third row
        // is the gain of 30.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("-10", text(newest, R.id.tv_point));
        assertEquals("积分抵扣", text(newest, R.id.tv_detail));
        assertEquals("2024-02-03 12:15:00", text(newest, R.id.tv_time));
        assertEquals("+30", text(list.getAdapter().getView(2, null, list), R.id.tv_point));
    }

    @Test
    public void noPointsShowsTheEmptyView() throws Exception {
        // Clearing the server's records leaves only the request itself to wait for before the
        // empty view is checked.
        server.state().points.clear();
        MyPointActivity points = openPoints("0");
        waitFor(() -> server.lastRequest("GetPoint") != null);

        assertEquals(View.VISIBLE, points.findViewById(R.id.view_nopoint).getVisibility());
        assertEquals(View.GONE, points.findViewById(R.id.view_mypoint).getVisibility());
        // With no records, `view_nopoint` shows its message and `view_mypoint` is hidden.
        assertEquals("您还没有积分！", ((TextView) points.findViewById(R.id.tv_nopoint)).getText().toString());
    }
}
