/*
 * Wraps every screen in a title bar chosen by the subclass. onCreate asks getTitleType for a code
 * from 1 to 9, builds the matching BaseTitleView, inflates getLayoutId into it, makes it the
 * content view and only then calls initViews. The setter methods forward either to the title view
 * or to its TitleListener. onResume and onPause report the screen to Umeng analytics.
 */
package com.taldavio.shoppingguide.activity;

import android.os.Bundle;
import android.view.View;

import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.view.BaseTitleView;
import com.taldavio.shoppingguide.view.LocateTitleView;
import com.taldavio.shoppingguide.view.LocationSearchTitleView;
import com.taldavio.shoppingguide.view.NormalLeftTitleView;
import com.taldavio.shoppingguide.view.NormalRightTitleView;
import com.taldavio.shoppingguide.view.NormalTitleView;
import com.taldavio.shoppingguide.view.NormalWhiteBackgroundTitleView;
import com.taldavio.shoppingguide.view.NormalWhiteBackgroundTitleView2;
import com.taldavio.shoppingguide.view.NormalWhiteBackgroundTwoTitleView;
import com.taldavio.shoppingguide.view.ProductSearchTitleView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseViewActivity extends BaseNetAccessActivity {
    private BaseTitleView titleView;
    private TitleListener titleListener;
    private int titleType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, before any of the subclass's views exist, so the hook should return a
        // constant. Values outside 1 to 9 leave titleView null, and getOnTitleListener below then
        // throws NullPointerException.
        titleType = getTitleType();
        if (titleType == 1) {
            titleView = new NormalTitleView(this);
        } else if (titleType == 2) {
            titleView = new LocateTitleView(this);
        } else if (titleType == 3) {
            titleView = new NormalRightTitleView(this);
        } else if (titleType == 4) {
            titleView = new NormalLeftTitleView(this);
        } else if (titleType == 5) {
            titleView = new NormalWhiteBackgroundTitleView(this);
        } else if (titleType == 6) {
            titleView = new NormalWhiteBackgroundTitleView2(this);
        } else if (titleType == 7) {
            titleView = new ProductSearchTitleView(this);
        } else if (titleType == 8) {
            titleView = new LocationSearchTitleView(this);
        } else if (titleType == 9) {
            titleView = new NormalWhiteBackgroundTwoTitleView(this);
        }
        titleListener = titleView.getOnTitleListener();

        // Inflated with titleView as parent only so the layout params resolve, with attachToRoot
        // false; addView below then attaches it.
        View contentView = getLayoutInflater().inflate(getLayoutId(),
                titleView, false);
        if (contentView != null) {
            titleView.addView(contentView);
        }
        setContentView(titleView);
        // Runs after setContentView so subclasses can look up their views with findViewById.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics session covers exactly the time this
        // screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract int getTitleType();

    /**
     * These three setters go through titleListener and do nothing when the title view supplied
     * none; the methods after them call titleView directly.
     */
    protected void setTitleText(CharSequence text) {
        if (titleListener != null)
            titleListener.setTitle(text);
    }

    protected void setBackVisibility(int visibility) {
        if (titleListener != null)
            titleListener.setGobackVisibility(visibility);
    }

    protected void setRightText(CharSequence text) {
        if (titleListener != null)
            titleListener.setRightText(text);
    }

    protected void setLeftClickListener(View.OnClickListener listener) {
        titleView.setRightClickListener(listener);
    }

    protected void hideTitleBar() {
        titleView.doBackAction();
    }

    protected void setRightButton(CharSequence text, int drawableId) {
        titleView.setTitle2(text, drawableId);
    }

    protected void setLeftButton(CharSequence text, int drawableId) {
        titleView.setSubTitle(text, drawableId);
    }

    protected void setRightClickListener(View.OnClickListener listener) {
        titleView.setRightClickListener(listener);
    }

    protected void setSearchListener(BaseTitleView.TitleCallback listener) {
        titleView.setTitleListener(listener);
    }

    public void setEditable(boolean editable) {
        titleView.setEditTextEditable(editable);
    }

    public void resetTitleView() {
        titleView.onReset();
    }

    protected void setTitleListener(DialogCallback2 listener) {

        titleView.setTitleActionListener(listener);
    }

    protected void showSearchBar() {
        titleView.showRightButton();
    }

    protected void hideSearchBar() {
        titleView.showLeftButton();
    }

}
