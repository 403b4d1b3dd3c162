/*
 * Splits touch handling between list scrolling and sideways row dragging. onInterceptTouchEvent
 * records the down point and takes the touched SwipeItemView as currentItem, closing any other row
 * left open. Once startsSwipe sees a mostly horizontal drag past the touch slop, the list takes
 * over the gesture: onTouchEvent passes each x movement to currentItem.slideBy, and calls settle
 * on release or cancel. currentItem is static, so every instance shares it, and it is cleared when
 * a list is detached.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose SwipeItemView rows slide sideways: a drag that is more horizontal than vertical
 * moves the row under the finger instead of scrolling the list. currentItem is that row.
 */
public class CustomSwipeListView extends ListView {

    /**
     * Null when the touch did not land on a SwipeItemView; it is set again on every down.
     */
    public static SwipeItemView currentItem;

    private final int touchSlop;
    /**
     * downX and downY, the down point, decide the drag's direction; lastX is the x of the previous
     * slide step.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean swiping = false;

    public CustomSwipeListView(Context context) {
        this(context, null);
    }

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastX = downX;
            swiping = false;
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index.
            int position = pointToPosition((int) downX, (int) downY);
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Touching another row closes the one left open.
            if (currentItem != null && currentItem != child) {
                currentItem.close();
            }
            currentItem = child instanceof SwipeItemView ? (SwipeItemView) child : null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Intercepting here takes the rest of the gesture away from the row's own child views.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping || startsSwipe(ev)) {
                    // The delta is positive when the finger moves left: going from lastX 200 to x
                    // 180 slides the row by 20.
                    currentItem.slideBy((int) (lastX - ev.getX()));
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // swiping is reset before settle, so the next gesture starts with no swipe in
                    // progress.
                    currentItem.settle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the static row keeps a later list from closing or sliding a row of a list that
        // is already gone.
        currentItem = null;
    }

    /**
     * True once a drag on a swipe row passes the touch slop sideways; the list's own press and
     * scroll handling is then cancelled.
     */
    private boolean startsSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // With a slop of 8, a drag of 12 px across and 5 px down starts a swipe, while 12 across
        // and 15 down does not.
        if (currentItem == null || dx <= touchSlop || dx <= dy) {
            return false;
        }
        swiping = true;
        lastX = ev.getX();
        // Sending the list a cancelled copy of the event ends its pending press, long press or
        // scroll, so the row drag is not also taken as a click.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
