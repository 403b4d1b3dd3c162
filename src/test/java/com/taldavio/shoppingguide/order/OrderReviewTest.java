/*
 * Drives the review screen for order 503 against the server held by ShopTestBase. Each test opens
 * the order list with argument 5 and taps either the review button or a product row on row 503. It
 * builds the review activity from the intent the list started, submits, and checks the server's
 * review records and the order's flags. openReview keeps the list and the started intent in
 * fields, so a test can later hand the review's result back to that same list and watch it reload.
 */
package com.taldavio.shoppingguide.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.OrderEvalution;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.taldavio.shoppingguide.order.OrderFormTest.UNPAID_ID;
import static com.taldavio.shoppingguide.order.OrderFormTest.open;
import static com.taldavio.shoppingguide.order.OrderFormTest.order;
import static com.taldavio.shoppingguide.order.OrderFormTest.row;
import static com.taldavio.shoppingguide.order.OrderFormTest.shownIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a completed order (OrderEvalution) from the "to review" list. */
public class OrderReviewTest extends ShopTestBase {
    @Before
    public void logIn() {
        // Reuses OrderFormTest's seeding, so both test classes start from the same server state.
        OrderFormTest.logInWithAnUnpaidOrder(server);
    }

    /**
     * Kept so a test can deliver the review's result back to this same list after the review
     * closes.
     */
    private OrderFormActivity list;
    /**
     * receiveResult needs this exact intent to route the review's result back to the list.
     */
    private ShadowActivity.IntentForResult started;

    /** Opens the "to review" list and taps the order's review button, or its first product row. */
    private OrderEvalution openReview(boolean firstProductOnly) throws Exception {
        // The list loads asynchronously, so row 503 is waited for before any of its views is
        // touched.
        list = open(5);
        waitFor(() -> shownIds(list).contains(503));
        // The product row opens a review of that one product, while the review button opens the
        // whole order (compare the product counts of 1 and 2 asserted below).
        if (firstProductOnly) {
            row(list, 503).findViewById(R.id.line_product).performClick();
        } else {
            row(list, 503).findViewById(R.id.tv_evalution).performClick();
        }
        started = shadowOf(list).getNextStartedActivityForResult();
        // Pins the request code the list uses, since the tests later feed the result back under
        // it.
        assertEquals(10, started.requestCode);
        // Builds the review from the exact intent the list sent, so its extras reach the screen as
        // the app would pass them.
        return Robolectric.buildActivity(OrderEvalution.class, started.intent).setup().get();
    }

    private List<String> serverReviews() {
        List<String> found = new ArrayList<String>();
        for (State.Review v : server.state().reviews) {
            if (v.orderId == 503) {
                // Joined as product:level:text:type; for example "3:4:...:0" is product 3, four
                // stars, the typed text, review type 0.
                found.add(v.ProductId + ":" + v.level + ":" + v.Context + ":" + v.reviewType);
            }
        }
        return found;
    }

    private static int products(Activity a) {
        // Counts adapter items rather than laid-out children, so the result does not depend on
        // layout.
        return ((ListView) a.findViewById(R.id.product_list)).getAdapter().getCount();
    }

    @Test
    public void aReviewWithStarsAndTextIsStoredAndTheOrderLeavesToReview() throws Exception {
        final OrderEvalution review = openReview(false);
        assertEquals("20240225181501", text(review, R.id.order_num));
        assertEquals(2, products(review));
        ((RatingBar) review.findViewById(R.id.room_ratingbar)).setRating(4);
        ((EditText) review.findViewById(R.id.edit_evalution)).setText("很新鲜");
        // Submitting is asynchronous; the screen finishes only after the server has answered.
        review.findViewById(R.id.btn_sure).performClick();

        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        List<String> expected = new ArrayList<String>();
        // A whole-order review writes one record per product (3 and 4), each with the same stars
        // and text and review type 0.
        expected.add("3:4:很新鲜:0");
        expected.add("4:4:很新鲜:0");
        assertEquals(expected, serverReviews());
        // isContext "1" marks the order as fully reviewed on the server.
        assertEquals("1", order(server, 503).isContext);

        // Returns the review's own result intent to the list, as the system would on return.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(review).getResultIntent());
        // The next frame lays out and draws the list before the reload is answered.
        View root = list.getWindow().getDecorView();
        // EXACTLY specs at the decor view's current size run the pass without changing the layout.
        root.measure(MeasureSpec.makeMeasureSpec(root.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(root.getHeight(), MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The list must empty and a GetOrderSum request must be logged, which shows that the
        // reload and the count refresh both ran.
        waitFor(() -> shownIds(list).isEmpty() && server.log().size() > 0
                && server.lastRequest("GetOrderSum") != null);
        waitFor(() -> text(list, R.id.tv_evalutionorder_num).equals("0"));
    }

    @Test
    public void aReviewWithoutTextOrStarsIsSentAsTheScreenLeavesIt() throws Exception {
        final OrderEvalution review = openReview(false);
        RatingBar stars = (RatingBar) review.findViewById(R.id.room_ratingbar);
        // The bar does not go below one star: setRating(0) reads back as 1, so the lowest rating
        // sent is 1.
        stars.setRating(0);
        assertEquals(1f, stars.getRating(), 0f);
        review.findViewById(R.id.btn_sure).performClick();

        waitFor(review::isFinishing);
        assertEquals(2, serverReviews().size());
        // Product 3, one star, empty text, type 0: the client sends an empty text without
        // complaint.
        assertEquals("3:1::0", serverReviews().get(0));
    }

    @Test
    public void reviewingOneProductOfSeveralKeepsTheOrderToReview() throws Exception {
        final OrderEvalution review = openReview(true);
        assertEquals(1, products(review));
        assertEquals("待评价", text(review, R.id.tv_zt));
        ((EditText) review.findViewById(R.id.edit_evalution)).setText("不错");
        review.findViewById(R.id.btn_sure).performClick();

        waitFor(review::isFinishing);
        List<String> expected = new ArrayList<String>();
        // A single-product review carries type 1 and, with the bar untouched, its default of five
        // stars.
        expected.add("3:5:不错:1");
        assertEquals(expected, serverReviews());
        // The order stays at isContext "0"; only its first product is marked as evaluated.
        assertEquals("0", order(server, 503).isContext);
        assertEquals("true", order(server, 503).List.get(0).evaluation);
        assertEquals("false", order(server, 503).List.get(1).evaluation);

        // An empty result intent is enough here; after reloading, order 503 is still listed and
        // the counter shows 1.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> shownIds(list).contains(503) && text(list, R.id.tv_evalutionorder_num).equals("1"));
    }

    @Test
    public void aRefusedReviewShowsTheServersReasonAndStays() throws Exception {
        final OrderEvalution review = openReview(false);
        // Marked on the server after the screen opened, so the client is stale and the server
        // refuses the submission with its own text.
        order(server, 503).List.get(0).evaluation = "true";
        review.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "西红柿已评价".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and nothing is stored, leaving the user free to try again.
        assertFalse(review.isFinishing());
        assertTrue(serverReviews().isEmpty());
    }
}
