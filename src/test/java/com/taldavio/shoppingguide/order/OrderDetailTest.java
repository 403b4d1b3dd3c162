/*
 * Tests the order detail reached from a row in the order list, and paying an unpaid order from the
 * account balance. Every test starts logged in with the extra unpaid order from OrderFormTest and
 * uses that class's static helpers to open lists, find rows and look up server orders. openDetail
 * keeps the list activity in a field because the last test checks that list after the detail has
 * finished. Popups are read through latestPopup, which must be showing whenever popupView is used.
 */
package com.taldavio.shoppingguide.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.OrderFormDetailActivity;
import com.taldavio.shoppingguide.model.OrderDetailEvalutoinItemEntity;
import com.taldavio.shoppingguide.model.ProductItemEntity;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.taldavio.shoppingguide.order.OrderFormTest.UNPAID_ID;
import static com.taldavio.shoppingguide.order.OrderFormTest.open;
import static com.taldavio.shoppingguide.order.OrderFormTest.order;
import static com.taldavio.shoppingguide.order.OrderFormTest.row;
import static com.taldavio.shoppingguide.order.OrderFormTest.shownIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail (OrderFormDetailActivity) opened from a row of the order list, and paying an unpaid order. */
public class OrderDetailTest extends ShopTestBase {
    @Before
    public void logIn() {
        OrderFormTest.logInWithAnUnpaidOrder(server);
    }


    private OrderFormActivity list;

    /** Opens the list of this type and taps the row's "订单详情", as a user does. */
    private OrderFormDetailActivity openDetail(int type, final int orderId) throws Exception {
        list = open(type);
        waitFor(() -> shownIds(list).contains(orderId));
        row(list, orderId).findViewById(R.id.tv_orderdetail).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        final OrderFormDetailActivity detail = Robolectric.buildActivity(OrderFormDetailActivity.class, intent).setup().get();
        waitFor(() -> goods(detail).getCount() > 0);
        return detail;
    }

    private static ListAdapter goods(Activity a) {
        return ((ListView) a.findViewById(R.id.list_goods)).getAdapter();
    }

    /**
     * Looks inside whichever popup opened last; the assertion makes a dismissed popup fail at once
     * instead of returning stale views.
     */
    private static View popupView(int id) {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void detailShowsItemsTotalsAndAQrCodeOfTheOrderNumber() throws Exception {
        OrderFormDetailActivity d = openDetail(3, 501);
        assertEquals("待提货", text(d, R.id.tv_orderdetai_statues));
        assertEquals("20240301100001", text(d, R.id.tv_order_num));
        // Order amount and payable amount are both "￥26.30", with the full-width yen sign unlike
        // the home list's "¥".
        assertEquals("￥26.30", text(d, R.id.tv_order_amount));
        assertEquals("￥26.30", text(d, R.id.tv_payable_amount));
        assertEquals("南京东路店", text(d, R.id.tv_fendian));
        assertEquals("余额支付", text(d, R.id.tv_payment));
        assertEquals(2, goods(d).getCount());
        assertEquals("苹果", ((ProductItemEntity) goods(d).getItem(0)).goods_title);
        // Builds the first row directly from the adapter to read its quantity, shown as "x"
        // followed by the count.
        View first = goods(d).getView(0, null, (ListView) d.findViewById(R.id.list_goods));
        assertEquals("x2", ((TextView) first.findViewById(R.id.tv_quantity)).getText().toString());

        d.findViewById(R.id.img_sure_receive).performClick();
        // The button shows a popup with a QR image. Its pixels are fed to ZXing's QRCodeReader so
        // the test checks the encoded text rather than the picture.
        Bitmap qr = ((BitmapDrawable) ((ImageView) popupView(R.id.img_qrcode)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String content = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The encoded text places the order number between two other fields, separated by
        // underscores.
        assertEquals("1_20240301100001_5", content);
    }

    @Test
    public void aReviewedOrderShowsItsReviews() throws Exception {
        final OrderFormDetailActivity d = openDetail(4, 502);
        final ListView reviews = (ListView) d.findViewById(R.id.list_evalution);
        // Reviews load separately from the goods, so the test waits for the review list's single
        // entry.
        waitFor(() -> reviews.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertEquals("米很香", ((OrderDetailEvalutoinItemEntity) reviews.getAdapter().getItem(0)).Context);
        assertEquals("已完成", text(d, R.id.tv_orderdetai_statues));
        assertEquals("周末来取", text(d, R.id.tv_message));
    }

    @Test
    public void anUnpaidOrderCountsDownItsTimeToPay() throws Exception {
        // Setting add_time to now, in the pattern the seed orders use, leaves between 29 and 30
        // minutes to pay. Either minute value is accepted because time passes before the text is
        // drawn.
        order(server, UNPAID_ID).add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        OrderFormDetailActivity d = openDetail(1, UNPAID_ID);
        assertEquals("待支付", text(d, R.id.tv_orderdetai_statues));
        assertEquals(View.VISIBLE, d.findViewById(R.id.other_pay).getVisibility());
        assertTrue(text(d, R.id.tv_pay_time), text(d, R.id.tv_pay_time).matches("请在(29|30)分\\d+秒内付款，超时订单将自动取消"));
    }

    /**
     * Choosing balance payment first leads to a popup that sets a pay password from the login
     * password (new "654321" entered twice). Only after that does the pay popup appear.
     */
    @Test
    public void payingLaterFromTheListSetsAPayPasswordThenPaysFromTheBalance() throws Exception {
        list = open(1);
        waitFor(() -> shownIds(list).size() == 1);
        row(list, UNPAID_ID).findViewById(R.id.tv_pay).performClick();
        popupView(R.id.yue_pay).performClick();

        // Each stage is detected by whether the latest popup contains that stage's views.
        waitFor(() -> latestPopup().getContentView().findViewById(R.id.edit_loginpwd) != null);
        ((EditText) popupView(R.id.edit_loginpwd)).setText("123456");
        ((EditText) popupView(R.id.edit_pwd)).setText("654321");
        ((EditText) popupView(R.id.editText_surepwd)).setText("654321");
        popupView(R.id.tv_sure).performClick();

        waitFor(() -> latestPopup().getContentView().findViewById(R.id.tv_sure_pay) != null);
        ((EditText) popupView(R.id.edit_pwd)).setText("654321");
        popupView(R.id.tv_sure_pay).performClick();

        // Success finishes the list and starts the order list at type 2. On the server,
        // payment_status becomes "2", payment_id stays 2, the balance drops from 100 by 19.8, and
        // the pay password is stored in the OpenIdUtil.encrypt form.
        waitFor(() -> list.isFinishing());
        State.Order paid = order(server, UNPAID_ID);
        assertEquals("2", paid.payment_status);
        assertEquals(2, paid.payment_id);
        assertEquals(100.0 - 19.8, server.state().userById(1).balance, 0.001);
        assertEquals(OpenIdUtil.encrypt("654321"), server.state().userById(1).payPwd);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void payingFromTheDetailRefusesAWrongPasswordThenPaysAndTheListDropsTheOrder() throws Exception {
        // A stored pay password makes the detail skip the set-password step.
        server.state().userById(1).payPwd = OpenIdUtil.encrypt("123456");
        final OrderFormDetailActivity d = openDetail(1, UNPAID_ID);
        d.findViewById(R.id.other_pay).performClick();
        popupView(R.id.yue_pay).performClick();
        waitFor(() -> latestPopup().getContentView().findViewById(R.id.tv_sure_pay) != null);
        ((EditText) popupView(R.id.edit_pwd)).setText("111111");
        popupView(R.id.tv_sure_pay).performClick();
        // A wrong password must leave payment_status at "1" and show a toast; the same popup is
        // then reused with the right password.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order(server, UNPAID_ID).payment_status);

        ((EditText) popupView(R.id.edit_pwd)).setText("123456");
        popupView(R.id.tv_sure_pay).performClick();
        waitFor(() -> d.isFinishing());
        assertEquals("2", order(server, UNPAID_ID).payment_status);
        // The list opened by openDetail must drop the paid order. AmountPay carries the order
        // number and the encrypted password, never the plain one.
        waitFor(() -> shownIds(list).isEmpty());
        assertEquals("orderNo=20240305120001&payPwd=" + OpenIdUtil.encrypt("123456"), server.lastParams("AmountPay"));
    }
}
