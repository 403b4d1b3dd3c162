/*
 * Robolectric tests of group buying: the activity list, an activity page, opening, joining and
 * paying a group, and the 我的拼团 list with each group's detail screen. Most tests drive the screens
 * by clicks and by following started intents. order() instead sets up groups directly by sending
 * AddActivityOrder to the test server over HTTP. entryOf and orderOf look the result up in the
 * server state, and a test marks an order paid by setting its payment_status there, so a detail
 * screen opened afterwards reads the changed state. setUp gives user 1 a pay password and chooses
 * store mid 5 before each test.
 */
package com.taldavio.shoppingguide.group;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.GroupBuyingActivity;
import com.taldavio.shoppingguide.activity.LocateAddressActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.MyGroupBuyingActivity;
import com.taldavio.shoppingguide.activity.OrderFormDetailActivity;
import com.taldavio.shoppingguide.activity.SpellingGroupActivity;
import com.taldavio.shoppingguide.activity.SpellingGroupDetailActivity;
import com.taldavio.shoppingguide.activity.SpellingGroupStepActivity;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.activity.SubmitSpellingActivity;
import com.taldavio.shoppingguide.event.GroupBuyingChangedEvent;
import com.taldavio.shoppingguide.model.ShoppingCartEntity;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group buying: the Home tile's list, an activity, opening and paying a group, 我的拼团 and its detail. */
public class GroupBuyingTest extends ShopTestBase {

    /**
     * User 1 in the server state, the record whose balance the balance-payment test checks.
     */
    private State.User me;

    @Before
    public void setUp() {
        me = server.state().userById(1);
        // The record holds the password in OpenIdUtil.encrypt form, while payWithBalance types the
        // plain 246810 into the popup.
        me.payPwd = OpenIdUtil.encrypt("246810");
        chooseStore(5, 1, "南京东路店");
    }

    private SpellingGroupActivity openActivity(int id) throws Exception {
        SpellingGroupActivity page = start(SpellingGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpellingGroupActivity.class).putExtra("id", id));
        // An empty group-size text means the activity has not loaded yet, so waiting for text
        // keeps the assertions from racing the load.
        waitFor(() -> !text(page, R.id.tv_mannum).isEmpty());
        return page;
    }

    /** The order the shared group page places for a user: AddActivityOrder with the app's JSON; Openactivityid 0 opens. */
    private JSONObject order(int userId, int activityId, int openGroupId) throws Exception {
        // IsAdd is 1 when openGroupId is 0 (a new group) and 0 when joining group openGroupId.
        // mobile is "1390000000" plus the user id, so user 1 gets 13900000001, the number the
        // detail list shows for the opener.
        JSONObject j = new JSONObject().put("fendianId", 1).put("mid", 5).put("userId", userId)
                .put("addUserId", userId).put("userName", "u" + userId).put("ActivityPrice", 0).put("payment_id", 2)
                .put("payment_fee", 0).put("mobile", "1390000000" + userId).put("accept_name", "u" + userId)
                .put("accept_address", "南京东路店").put("remark", "").put("ProductId", 0).put("express_id", "0")
                .put("express_fee", "0").put("ActivityId", activityId).put("IsAdd", openGroupId == 0 ? 1 : 0)
                .put("Openactivityid", openGroupId);
        // The JSON goes URL-encoded in the list parameter of a GET on the server's index URL. The
        // reply body is read as UTF-8 and parsed, and callers check its issuccess flag.
        URL url = new URL(server.indexUrl() + "AddActivityOrder&list=" + URLEncoder.encode(j.toString(), "utf-8"));
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private State.GroupMember entryOf(int userId) {
        // The loop keeps overwriting found, so the last member entry for the user wins; the result
        // is null when the user has none.
        State.GroupMember found = null;
        for (State.GroupMember m : server.state().groupMembers) {
            if (m.UserId == userId) {
                found = m;
            }
        }
        return found;
    }

    private State.Order orderOf(State.GroupMember m) {
        for (State.Order o : server.state().orders) {
            // Members link to orders by order number; the first order with that number is
            // returned, or null.
            if (o.order_no.equals(m.Order_No)) {
                return o;
            }
        }
        return null;
    }

    private State.GroupMember paidGroupOf(int userId, int activityId) throws Exception {
        // The assertion runs first, so entryOf finds the entry this order just created before that
        // entry's order is marked paid with payment_status "2".
        assertTrue(order(userId, activityId, 0).getBoolean("issuccess"));
        State.GroupMember m = entryOf(userId);
        orderOf(m).payment_status = "2";
        return m;
    }

    private State.User secondUser(int id) {
        State.User u = new State.User();
        u.id = id;
        // Same phone pattern as order(), so a member row for this user shows 1390000000 plus the
        // id.
        u.phone = "1390000000" + id;
        u.nick_name = "团友" + id;
        u.avatar = "avatar.png";
        server.state().users.add(u);
        return u;
    }

    private SpellingGroupDetailActivity openDetail(State.GroupMember m) throws Exception {
        MyGroupBuyingActivity mine = start(MyGroupBuyingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupBuyingActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.order_form_buying_xListView);
        waitFor(() -> rows(list).getCount() > 0);
        // Only the first row is opened, so callers rely on the group they want being listed first.
        rows(list).getView(0, null, list).findViewById(R.id.tv_groupdetail).performClick();
        Intent intent = next(mine, SpellingGroupDetailActivity.class);
        // The detail screen is keyed by the member entry's Id, not the activity id, even though
        // the extra is named activityId.
        assertEquals(m.Id, intent.getIntExtra("activityId", 0));
        assertEquals(2, intent.getIntExtra("type", 0));
        SpellingGroupDetailActivity detail = start(SpellingGroupDetailActivity.class, intent);
        // The share button turning visible is the ready signal for the detail screen.
        waitFor(() -> detail.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static ListView members(SpellingGroupDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.group_detail_person_list);
    }

    /** Balance payment on the submit screen: IsPayPwd, then the pay-password popup, then AmountPay. */
    private void payWithBalance(SubmitSpellingActivity submit) throws Exception {
        // Submitting before GetOrderHost has answered and the pick-up number shows would race the
        // page's own load; 13800000000 is the number shown for the seed user.
        waitFor(() -> server.lastRequest("GetOrderHost") != null && "13800000000".equals(text(submit, R.id.pick_up_num)));
        submit.findViewById(R.id.pay_yue).performClick();
        submit.findViewById(R.id.submit_product_order).performClick();
        // The popup appears after the click rather than at once, so the test waits for it to be
        // showing before typing the setUp password.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        ((EditText) latestPopup().getContentView().findViewById(R.id.edit_pwd)).setText("246810");
        latestPopup().getContentView().findViewById(R.id.tv_sure_pay).performClick();
        // Done means AmountPay reached the server and the submit screen finished; the screen must
        // then also have started 我的拼团.
        waitFor(() -> server.lastRequest("AmountPay") != null && submit.isFinishing());
        next(submit, MyGroupBuyingActivity.class);
    }

    @Test
    public void theGroupBuyingListShowsTheActivities() throws Exception {
        GroupBuyingActivity page = start(GroupBuyingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupBuyingActivity.class));
        ListView list = (ListView) page.findViewById(R.id.order_form_goods_xListView);
        // Two rows; the first is activity 61, as the open-group click below shows.
        waitFor(() -> rows(list).getCount() == 2);

        assertEquals("5", server.lastRequest("GetProduct_ActivityList").param("mid"));
        assertEquals("南京东路店", text(page, R.id.tv_pickpoint));
        View apple = rows(list).getView(0, null, list);
        assertEquals("苹果", text(apple, R.id.product_name));
        assertEquals("红富士苹果 500g", text(apple, R.id.product_introduce));
        // The price text starts with a space. The 7.0折 badge is 6.9 over 9.9, about 0.697, shown
        // as 6.97 rounded to one decimal.
        assertEquals(" 3人团 6.9元", text(apple, R.id.tv_spelling_price));
        assertEquals("7.0折\n3人团", text(apple, R.id.tv_cicle_discount));
        apple.findViewById(R.id.tv_open_spelling).performClick();
        assertEquals(61, next(page, SpellingGroupActivity.class).getIntExtra("id", 0));
        page.findViewById(R.id.pick_up_point_layout).performClick();
        // The pick-up point is chosen for a result, so its intent is read from the for-result
        // queue, with type 1.
        Intent locate = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LocateAddressActivity.class.getName(), locate.getComponent().getClassName());
        assertEquals(1, locate.getIntExtra("type", 0));
    }

    @Test
    public void anActivityOpensWithItsGroupSizeAndPrices() throws Exception {
        SpellingGroupActivity page = openActivity(61);

        assertEquals("苹果", text(page, R.id.product_name));
        assertEquals("3人团", text(page, R.id.tv_mannum));
        assertEquals("6.9元/500g", text(page, R.id.spelling_sale_price));
        assertEquals("9.9元/500g", text(page, R.id.singglebuy_sale_price));
        assertEquals("市场价：9.9元", text(page, R.id.tv_market_price));
        page.findViewById(R.id.line_method).performClick();
        // The rules screen only has to start from the forwarded intent without failing.
        start(SpellingGroupStepActivity.class, next(page, SpellingGroupStepActivity.class));
    }

    @Test
    public void startingAGroupCreatesItAndShowsItInMyGroupBuying() throws Exception {
        logInSeedUser(server.state());
        SpellingGroupActivity page = openActivity(61);
        // The group-size line opens a new group, which reaches the submit screen with type 1.
        page.findViewById(R.id.line_spellinggroup_num).performClick();
        Intent intent = next(page, SubmitSpellingActivity.class);
        assertEquals(1, intent.getIntExtra("type", 0));
        payWithBalance(start(SubmitSpellingActivity.class, intent));

        State.GroupMember opened = entryOf(1);
        assertEquals(1, opened.IsAdd);
        assertEquals(61, opened.ActivityId);
        assertEquals("2", orderOf(opened).payment_status);
        // The balance must have dropped by the 6.9 group price from the seed user's starting
        // balance.
        assertEquals(93.1, me.balance, 0.001);
        MyGroupBuyingActivity mine = start(MyGroupBuyingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupBuyingActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.order_form_buying_xListView);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("苹果", text(row, R.id.group_name));
        assertEquals("3人团", text(row, R.id.tv_personNum));
        assertEquals("拼团进行中", text(row, R.id.tv_zt));

        // A second group is placed straight on the server, and posting GroupBuyingChangedEvent
        // makes the list reload. Waiting for at least two rows before asserting exactly two
        // catches a duplicated reload. The newer group, for activity 62, is listed first.
        assertTrue(order(1, 62, 0).getBoolean("issuccess"));
        EventBus.getDefault().post(new GroupBuyingChangedEvent());
        waitFor(() -> rows(list).getCount() >= 2);
        assertEquals(2, rows(list).getCount());
        assertEquals("花生油", text(rows(list).getView(0, null, list), R.id.group_name));
    }

    @Test
    public void payingByWeChatWithoutWeChatLeavesTheGroupUnpaid() throws Exception {
        logInSeedUser(server.state());
        SpellingGroupActivity page = openActivity(61);
        // Tapping the group price also opens the submit screen. Because balance is not chosen, the
        // order goes out with payment_id 4.
        page.findViewById(R.id.spelling_sale_price).performClick();
        SubmitSpellingActivity submit = start(SubmitSpellingActivity.class, next(page, SubmitSpellingActivity.class));
        waitFor(() -> server.lastRequest("GetOrderHost") != null && "13800000000".equals(text(submit, R.id.pick_up_num)));
        submit.findViewById(R.id.submit_product_order).performClick();
        waitFor(() -> "微信未安装或微信版本太低".equals(ShadowToast.getTextOfLatestToast()));

        // A missing request yields null here, so the assertion fails as a mismatch instead of with
        // an exception.
        assertEquals("4", server.lastRequest("AddActivityOrder") == null ? null
                : new JSONObject(server.lastRequest("AddActivityOrder").param("list")).getString("payment_id"));
        // The order exists but stays at payment_status 1, and the submit screen stays open.
        assertEquals("1", orderOf(entryOf(1)).payment_status);
        assertFalse(submit.isFinishing());
    }

    @Test
    public void anUnpaidGroupsDetailListsItsMemberAndPays() throws Exception {
        logInSeedUser(server.state());
        // A group opened through order() but never paid waits to start: one member, the opener,
        // and a pay button.
        assertTrue(order(1, 61, 0).getBoolean("issuccess"));
        State.GroupMember opened = entryOf(1);
        SpellingGroupDetailActivity detail = openDetail(opened);

        assertEquals("待开团", text(detail, R.id.group_detail_status));
        assertEquals(1, rows(members(detail)).getCount());
        View member = rows(members(detail)).getView(0, null, members(detail));
        assertEquals("开团", text(member, R.id.tv_zt));
        assertEquals("13900000001", text(member, R.id.tv_tel));
        assertEquals("去付款", text(detail, R.id.tv_share));
        detail.findViewById(R.id.tv_share).performClick();
        Intent pay = next(detail, SubmitSpellingActivity.class);
        assertEquals(2, pay.getIntExtra("type", 0));
        // The pay intent carries the member entry's Id as openid and its order number, with type 2
        // instead of the type 1 used to open a group.
        assertEquals(opened.Id, pay.getIntExtra("openid", 0));
        assertEquals(opened.Order_No, pay.getStringExtra("order_No"));
        payWithBalance(start(SubmitSpellingActivity.class, pay));

        assertEquals("2", orderOf(opened).payment_status);
        // Paying through the submit screen also records the pick-up number on the member entry.
        assertEquals("13800000000", opened.PickMobile);
    }

    @Test
    public void aRunningGroupsDetailSharesToWeChat() throws Exception {
        logInSeedUser(server.state());
        SpellingGroupDetailActivity detail = openDetail(paidGroupOf(1, 61));
        assertEquals("拼团进行中", text(detail, R.id.group_detail_status));
        assertEquals("邀请好友参团", text(detail, R.id.tv_share));

        detail.findViewById(R.id.tv_share).performClick();
        PopupWindow share = latestPopup();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_winxin_friend).performClick();
        assertFalse(share.isShowing());
        // The share popup closes on the friend tap; the toast checked afterwards is the share
        // result reported in the test environment.
        waitFor(() -> "code : -1".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void joiningFromAnotherUserAddsAMember() throws Exception {
        logInSeedUser(server.state());
        State.GroupMember opened = paidGroupOf(1, 62);
        secondUser(2);
        // User 2 joins by passing the opener's entry Id as Openactivityid, which creates a member
        // entry with IsAdd 0 that the detail screen lists second.
        assertTrue(order(2, 62, opened.Id).getBoolean("issuccess"));

        assertEquals(0, entryOf(2).IsAdd);
        SpellingGroupDetailActivity detail = openDetail(opened);
        assertEquals(2, rows(members(detail)).getCount());
        assertEquals("跟团", text(rows(members(detail)).getView(1, null, members(detail)), R.id.tv_zt));
        // With the joiner still unpaid, the group is still running.
        assertEquals("拼团进行中", text(detail, R.id.group_detail_status));
    }

    @Test
    public void aGroupWithAllMembersPaidShowsItsOrder() throws Exception {
        logInSeedUser(server.state());
        State.GroupMember opened = paidGroupOf(1, 62);
        secondUser(2);
        assertTrue(order(2, 62, opened.Id).getBoolean("issuccess"));
        // Once both orders are paid the group shows as complete, and its button opens the opener's
        // order with sid 5, the chosen store's mid.
        orderOf(entryOf(2)).payment_status = "2";
        SpellingGroupDetailActivity detail = openDetail(opened);

        assertEquals("拼团成功", text(detail, R.id.group_detail_status));
        assertEquals("查看订单", text(detail, R.id.tv_share));
        detail.findViewById(R.id.tv_share).performClick();
        Intent intent = next(detail, OrderFormDetailActivity.class);
        assertEquals(opened.Order_No, intent.getStringExtra("order_no"));
        assertEquals(5, intent.getIntExtra("sid", 0));
    }

    @Test
    public void aGroupOfAnEndedActivityFailsAndOffersANewGroup() throws Exception {
        logInSeedUser(server.state());
        State.GroupMember opened = paidGroupOf(1, 61);
        // Changing the first activity's ActivityType on the server turns the paid group into a
        // failed one on its detail screen.
        server.state().groupActivities.get(0).ActivityType = 1;
        SpellingGroupDetailActivity detail = openDetail(opened);

        assertEquals("拼团失败", text(detail, R.id.group_detail_status));
        detail.findViewById(R.id.tv_share).performClick();
        next(detail, GroupBuyingActivity.class);
        // The failed group's button returns to the activity list and closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void orderingASingleItemGoesToSubmitProductOrder() throws Exception {
        logInSeedUser(server.state());
        SpellingGroupActivity page = openActivity(61);
        page.findViewById(R.id.line_singlebuy).performClick();

        Intent intent = next(page, SubmitProductOrderActivity.class);
        assertEquals(2, intent.getIntExtra("flag", 0));
        ShoppingCartEntity cart = intent.getParcelableExtra("ShoppingCartEntity");
        assertEquals(1, cart.list.size());
        assertEquals(1, cart.list.get(0).productId);
        assertEquals(1, cart.list.get(0).productNum);
        // totPrice is the 9.9 single price times one unit.
        assertEquals(9.9f, cart.list.get(0).totPrice, 0.001f);
    }

    @Test
    public void aGuestIsSentToLogInFirst() throws Exception {
        SpellingGroupActivity page = openActivity(61);
        page.findViewById(R.id.line_spellinggroup_num).performClick();
        // Both entry points send a guest to login. The single buy passes its submit intent along
        // as jumpIntent, and no group member is created.
        next(page, LoginActivity.class);
        assertEquals("你还没有登录", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.line_singlebuy).performClick();
        Intent jump = next(page, LoginActivity.class).getParcelableExtra("jumpIntent");
        assertEquals(SubmitProductOrderActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(server.state().groupMembers.isEmpty());
    }
}
