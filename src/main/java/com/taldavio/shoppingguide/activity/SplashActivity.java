/*
 * Shows a three-page image guide the first time the app starts, and otherwise goes straight to
 * GuidepageActivity. The "userInfo" preferences decide this: an "is_show_guide" value of 0, or no
 * value at all, means the guide is shown. Each guide page is a full-screen ImageView fed to a
 * ContextViewPagerAdapter. Only the last page responds to clicks, through
 * SplashGuideClickListener.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.ContextViewPagerAdapter;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    /**
     * Array order is page order; the loop below reads exactly these three entries.
     */
    private int[] guideImages = {R.mipmap.splash_page1, R.mipmap.splash_page2, R.mipmap.splash_page3};

    private ContextViewPagerAdapter guideAdapter;
    SharedPreferences preferences;

    /**
     * Built when the field is initialised, with this activity passed in; only the third page gets
     * it.
     */
    View.OnClickListener startClickListener = new SplashGuideClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // getInt falls back to 0, so a missing key is treated the same as "guide not shown yet".
        if (preferences.getInt("is_show_guide", 0) == 0) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            pageViews = new ArrayList<>();

            ImageView imageView = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // The bound of 3 matches guideImages.length, and i == 2 is the final page.
            for (int i = 0; i < 3; i++) {
                imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(guideImages[i]);
                if (i == 2) {
                    imageView.setOnClickListener(startClickListener);
                }
                pageViews.add(imageView);
            }
            guideAdapter = new ContextViewPagerAdapter(this, pageViews);
            viewPager.setAdapter(guideAdapter);
        } else {
            // The guide was already shown, so this skips the ViewPager setup entirely.
            Intent intent = new Intent(this, GuidepageActivity.class);
            this.startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from GuidepageActivity
            // does not return here.
            finish();
        }


    }
}
