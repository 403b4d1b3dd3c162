package com.taldavio.shoppingguide.product;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.ImageLoader;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The product screens show Fresco images; the user picked the seed store (mid 5, store 1). */
abstract class ProductTestBase extends ShopTestBase {

    @Before
    public void initImagesAndStore() {
        Fresco.initialize(RuntimeEnvironment.getApplication(),
                ImageLoader.getOkHttpImagePipelineConfig(RuntimeEnvironment.getApplication()));
        UserInfo guest = FoodApplication.getInstance().getUserInfo();
        guest.mid = 5;
        guest.store_id = 1;
        FoodApplication.getInstance().saveUserInfo(guest);
    }

    /** Logs in the seed user with the fields the server's login answers. */
    void logIn() {
        State.User u = server.state().userById(1);
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        user.issuccess = true;
        user.id = u.id;
        user.mobile = u.phone;
        user.nick_name = u.nick_name;
        user.address = u.address;
        FoodApplication.getInstance().saveUserInfo(user);
    }

    /** Opens a product the way every product list does. */
    ProductDetailActivity openProduct(int id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("ProductId", id).putExtra("productName", name);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the given one started last, checked by class. */
    static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
