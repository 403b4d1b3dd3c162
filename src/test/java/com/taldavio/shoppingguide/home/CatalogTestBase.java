/*
 * Base for the catalogue screen tests: each test starts with store mid 5 chosen. Subclasses seed
 * and read the seed user's cart directly in the server state and start the main screen the way the
 * launch flow does. They reach a tab's fragment view by its tag, locate rows and views by their
 * shown text, and send a plain tap. The tall screen qualifier lays out many list rows at once.
 * This matters because the text search only covers rows that are attached as children.
 */
package com.taldavio.shoppingguide.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Ignore;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The chosen store (mid 5) and the screens' hosts. */
@Config(qualifiers = "w360dp-h2400dp")
@Ignore("base of the catalogue screen tests")
public abstract class CatalogTestBase extends ShopTestBase {
    @Before
    public void chooseSeedStore() {
        chooseStore(5, 1, "南京东路店");
    }

    /** Puts num of the product into the cart the server keeps for the seed user at mid 5. */
    protected State.CartItem putInCart(int productId, int num) {
        State.CartItem item = new State.CartItem();
        // Ids are drawn from the state's nextId counter, which this call advances.
        item.id = server.state().nextId++;
        item.userId = 1;
        item.mid = 5;
        item.storeId = 1;
        item.productId = productId;
        item.num = num;
        server.state().cart.add(item);
        return item;
    }

    protected int cartNum(int productId) {
        // Reads under the lock on the state object. The first item for user 1, mid 5 and the
        // product gives the count, and a product with no item reads 0, which is how a deleted line
        // shows up.
        synchronized (server.state()) {
            for (State.CartItem item : server.state().cart) {
                if (item.userId == 1 && item.mid == 5 && item.productId == productId) {
                    return item.num;
                }
            }
            return 0;
        }
    }

    /** Starts the main screen as the launch flow does; its tabs are found by their tags. */
    protected MainActivity openMain() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected static View tab(MainActivity main, String tag) {
        // Throws if no fragment has that tag, since getView is called on the lookup result
        // directly.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The innermost view under root whose text is text, or null. */
    protected static View withText(View root, String text) {
        // contentEquals compares the CharSequence, so styled text matches too. The search is depth
        // first and returns the first matching TextView in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item view of the list row (a direct child of list) that shows text. */
    protected static View rowOf(ViewGroup list, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger put down and lifted on the view without moving. */
    protected static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at t and up 100 ms later at the same point (5, 5) inside the view, with no meta
        // state, so it reads as a click rather than a drag or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
