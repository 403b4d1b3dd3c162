/*
 * Bare screen that supplies title type 1 and layout id 0, and sets up no views.
 */
package com.taldavio.shoppingguide.activity;

public class HotelActivity extends BaseViewActivity {

    @Override
    protected int getTitleType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }
}
