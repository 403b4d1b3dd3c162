/*
 * Static screen titled for group buying that shows its layout and title only, with no requests or
 * listeners.
 */
package com.taldavio.shoppingguide.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;

/**
 * description 类描述 拼团未开启
 */
public class NoOpenActivity extends BaseViewActivity{
    private TextView titleView2;
    private ImageView imageView;


    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_noopen;
    }

    @Override
    protected void initViews() {
        setTitleText("拼团");
    }
}
