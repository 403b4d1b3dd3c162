package com.taldavio.shoppingguide.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab of the main screen and the screens it opens; the seed user 1 at store 1 (mid 5). */
public abstract class ProfileTestBase extends ShopTestBase {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    protected void logIn() {
        State.User u = server.state().userById(1);
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        user.issuccess = true;
        user.id = u.id;
        user.mobile = u.phone;
        user.nick_name = u.nick_name;
        user.avatar = server.baseUrl() + "/files/" + u.avatar;
        user.birthday = u.birthday;
        user.sex = u.sex;
        user.point = u.point;
        user.mid = 5;
        user.store_id = 1;
        user.pick_up_point = "人民广场店";
        FoodApplication.getInstance().saveUserInfo(user);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected MainActivity openMain() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The view of the profile tab (PersonalCenterFragment), after tapping "我的". */
    protected View openProfileTab(MainActivity main) {
        main.findViewById(R.id.ll_tab5).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment") != null
                ? main.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment").getView()
                : null;
    }

    /** Starts the screen the given one started last, checking its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
