package com.taldavio.shoppingguide.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sets the device location and drives the store screens the way a user does. */
abstract class StoreTestBase extends ShopTestBase {
    /** Near 人民广场, Shanghai: 南京东路店 (mid 5) about 0.9 km, 静安寺店 (mid 7) about 2.7 km, 王府井店 in Beijing far away. */
    static final double PEOPLES_SQUARE_LAT = 31.2304;
    static final double PEOPLES_SQUARE_LON = 121.4737;

    static void locateAt(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Logs in the seed user as the login screen saves it, with the given store chosen before. */
    static UserInfo loginSeedUser(State state, int mid, int storeId) {
        State.User u = state.userById(1);
        UserInfo user = new UserInfo();
        user.id = u.id;
        user.issuccess = true;
        user.mobile = u.phone;
        user.nick_name = u.nick_name;
        user.mid = mid;
        user.store_id = storeId;
        FoodApplication.getInstance().saveUserInfo(user);
        return user;
    }

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Screens left open would still get the location events of the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the screen that the given one started last, checking its class. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The stores a list shows, in order (header rows left out). */
    static List<String> storeNames(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof StoreEntity) {
                names.add(((StoreEntity) item).Fendianname);
            }
        }
        return names;
    }

    /** Types into the title bar's search box and taps its right action. */
    static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.search_et)).setText(keyword);
        a.findViewById(R.id.title_right_layout).performClick();
    }

    /** Taps the row at position of a list of places (PoiAdapter), laying the list out first. */
    static void pickPlace(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** The names of the places a list of places shows. */
    static List<String> placeNames(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((android.widget.TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Runs the main looper until every request sent so far is answered and its answer handled. */
    void waitForReplies() throws Exception {
        waitFor(() -> FoodApplication.getInstance().getBus().getDispatcher().getRunningCallCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    State.CartItem cartRow(int userId, int mid, int productId, int num) {
        State.CartItem item = new State.CartItem();
        item.id = server.state().nextId++;
        item.userId = userId;
        item.openid = "device";
        item.mid = mid;
        item.productId = productId;
        item.num = num;
        server.state().cart.add(item);
        return item;
    }
}
