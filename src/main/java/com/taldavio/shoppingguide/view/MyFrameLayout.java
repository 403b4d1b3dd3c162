/*
 * Frame layout that keeps every touch for itself and logs each touch callback. It intercepts all
 * events before its children see them and consumes them in onTouchEvent.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taldavio.shoppingguide.util.LogUtil;

public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtil.log("wh", "****dispatchTouchEvent");
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.log("wh", "****onInterceptTouchEvent");
        // Returning true for every event routes the whole gesture to this layout's onTouchEvent,
        // so children receive no touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.log("wh", "****onTouchEvent");
        // Consumes every event, so none goes on to the parent.
        return true;
    }

}
