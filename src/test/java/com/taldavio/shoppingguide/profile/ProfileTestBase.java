/*
 * Setup shared by profile tests: logIn picks store 1 and logs in the seed user with the profile
 * fields copied from the server, openMain starts the main screen and openProfileTab switches to
 * the profile tab. logIn must run before openMain so the main screen reads the saved user.
 */
package com.taldavio.shoppingguide.profile;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;

import org.robolectric.RuntimeEnvironment;

/** The profile tab of the main screen and the screens it opens; the seed user 1 at store 1 (mid 5). */
public abstract class ProfileTestBase extends ShopTestBase {
    /** The seed user with the profile's fields too, at store 1 under the name 人民广场店. */
    protected void logIn() {
        // The store name passed here becomes the pick-up point that SettingsTest expects to
        // survive logout.
        chooseStore(5, 1, "人民广场店");
        UserInfo user = logInSeedUser(server.state());
        State.User u = server.state().userById(1);
        // The server keeps only the avatar's file name; the app gets the full /files/ address.
        user.avatar = server.baseUrl() + "/files/" + u.avatar;
        user.birthday = u.birthday;
        user.sex = u.sex;
        user.point = u.point;
        // Saved after the copies so the app's stored user carries every field.
        FoodApplication.getInstance().saveUserInfo(user);
    }

    protected MainActivity openMain() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The view of the profile tab (PersonalCenterFragment), after tapping "我的". */
    protected View openProfileTab(MainActivity main) {
        // Returns null when no fragment with that tag exists after the tap.
        main.findViewById(R.id.ll_tab5).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment") != null
                ? main.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment").getView()
                : null;
    }
}
