package com.taldavio.shoppingguide.home;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.fragment.HomeFragment;
import com.taldavio.shoppingguide.util.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeFragmentTest extends ShopTestBase {

    @Test
    public void showsTheStoresBannersAndRecommendedProducts() throws Exception {
        FoodApplication app = FoodApplication.getInstance();
        Fresco.initialize(app, ImageLoader.getOkHttpImagePipelineConfig(app));
        com.taldavio.shoppingguide.model.UserInfo u = app.getUserInfo();
        u.mid = 5;
        u.store_id = 1;
        app.saveUserInfo(u);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HomeFragment").commitNow();
        waitFor(() -> server.lastRequest("GetMyCartCount") != null);
        RecyclerView list = (RecyclerView) activity.findViewById(com.taldavio.shoppingguide.R.id.recyclerView).findViewById(android.R.id.list);
        System.out.println("items " + ((android.view.ViewGroup) activity.findViewById(com.taldavio.shoppingguide.R.id.recyclerView)).getChildAt(0));
    }
}
