/*
 * Exercises the search screen against the fake server. open waits until hot words and history are
 * loaded. The tests then type or confirm words and check which views show, what the live result
 * list holds, and which intent opens the result screen. Some tests start that result screen from
 * the captured intent, so state it leaves on the server is seen when the search screen opens
 * again. The guest and empty-word cases check what is refused or never requested.
 */
package com.taldavio.shoppingguide.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.ProductSearchActivity;
import com.taldavio.shoppingguide.activity.ProductSearchDetailActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen as the home tab's search bar opens it: history, hot words, live results. */
public class ProductSearchTest extends SearchTestBase {

    private ProductSearchActivity open() throws Exception {
        ProductSearchActivity a = start(ProductSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class));
        GridView hot = (GridView) a.findViewById(R.id.hot_recommend);
        GridView history = (GridView) a.findViewById(R.id.record_history);
        // Both grids are filled from server replies, so rows in each mean the startup requests are
        // done.
        waitFor(() -> hot.getAdapter().getCount() > 0 && history.getAdapter().getCount() > 0);
        return a;
    }

    private View view(ProductSearchActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void typingAWordListsTheMatchingProductsLive() throws Exception {
        ProductSearchActivity a = open();
        // Typing alone, without confirming, fills list_search.
        searchBox(a).setText(PAGED_WORD);
        ListView results = (ListView) view(a, R.id.list_search);
        // The live list shows all eleven matches at once rather than a page of ten, and it hides
        // the history block line_recorde.
        waitFor(() -> results.getAdapter().getCount() == 11);

        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, view(a, R.id.line_recorde).getVisibility());
        assertEquals(PAGED_WORD + "蔬菜1", names(results).get(0));
    }

    @Test
    public void aWordWithNoMatchShowsTheHistoryAgain() throws Exception {
        ProductSearchActivity a = open();
        ListView results = (ListView) view(a, R.id.list_search);
        searchBox(a).setText(PAGED_WORD);
        waitFor(() -> results.getVisibility() == View.VISIBLE);

        // Appending extends the word to one that no product name contains, so the live list
        // empties and hides and the history returns.
        searchBox(a).append("没有这种");
        waitFor(() -> results.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, view(a, R.id.line_recorde).getVisibility());
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void aConfirmedWordThenStandsInTheHistory() throws Exception {
        ProductSearchActivity a = open();
        searchBox(a).setText(PAGED_WORD);
        // Confirming opens the result screen with the word in extra searchName and closes the
        // search screen.
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(a, ProductSearchDetailActivity.class);
        assertEquals(PAGED_WORD, results.getStringExtra("searchName"));
        assertTrue(a.isFinishing());

        // Waiting for the result screen's first page makes sure its search reached the server
        // before the search screen is opened again.
        ProductSearchDetailActivity detail = start(ProductSearchDetailActivity.class, results);
        waitFor(() -> grid(detail).getCount() == 10);
        ProductSearchActivity again = open();

        // The confirmed word now comes first, ahead of the record the server already held.
        assertEquals(Arrays.asList(PAGED_WORD, "黄瓜"), names((GridView) view(again, R.id.record_history)));
    }

    @Test
    public void tappingAHotWordSearchesIt() throws Exception {
        ProductSearchActivity a = open();
        GridView hot = (GridView) view(a, R.id.hot_recommend);
        int position = names(hot).indexOf("大米");
        // The adapter's own row view is clicked, and the position also serves as the item id.
        hot.performItemClick(hot.getAdapter().getView(position, null, hot), position, position);

        ProductSearchDetailActivity detail = start(ProductSearchDetailActivity.class, next(a, ProductSearchDetailActivity.class));
        waitFor(() -> grid(detail).getCount() > 0);
        assertEquals(Collections.singletonList("大米"), names(grid(detail)));
    }

    @Test
    public void clearingTheHistoryEmptiesItOnTheServerAndOnScreen() throws Exception {
        ProductSearchActivity a = open();
        view(a, R.id.tv_clear_history).performClick();
        // The history grid hiding means the clear request has been answered.
        waitFor(() -> view(a, R.id.record_history).getVisibility() == View.GONE);

        assertEquals(View.GONE, view(a, R.id.tv_history).getVisibility());
        assertEquals(View.GONE, view(a, R.id.tv_clear_history).getVisibility());
        // No record of user 1 is left on the server, and DelSearch carried only that user's id.
        for (State.SearchRecord r : server.state().searches) {
            assertTrue(r.userid != 1);
        }
        assertEquals("userid=1", server.lastParams("DelSearch"));
    }

    @Test
    public void anEmptyWordSearchesTheStoresDefaultWord() throws Exception {
        ProductSearchActivity a = open();
        // The box is left empty when confirming.
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The empty word falls back to a default word; the next test shows this depends on the
        // server's hot searches.
        assertEquals("苹果", next(a, ProductSearchDetailActivity.class).getStringExtra("searchName"));
    }

    @Test
    public void anEmptyWordWithoutADefaultWordIsRefused() throws Exception {
        // With no hot searches there is no default word to fall back to.
        server.state().hotSearches.clear();
        ProductSearchActivity a = start(ProductSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class));
        GridView hot = (GridView) view(a, R.id.hot_recommend);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // The refusal toast shows and no screen opens.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutAUserTheHistoryIsHiddenAndNotAskedFor() throws Exception {
        // As in the result screen tests, a UserInfo with only mid set is a visitor at store 5.
        UserInfo guest = new UserInfo();
        guest.mid = 5;
        FoodApplication.getInstance().saveUserInfo(guest);
        ProductSearchActivity a = start(ProductSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class));
        GridView hot = (GridView) view(a, R.id.hot_recommend);
        waitFor(() -> hot.getAdapter().getCount() > 0);

        assertEquals(View.GONE, view(a, R.id.record_history).getVisibility());
        assertEquals(View.GONE, view(a, R.id.tv_history).getVisibility());
        // The guest's history is never requested, not merely hidden.
        assertNull(server.lastRequest("GetSearch"));
    }
}
