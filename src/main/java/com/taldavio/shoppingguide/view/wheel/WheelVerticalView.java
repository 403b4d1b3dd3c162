/*
 * scrollingOffset holds the sub-item movement, and doScroll keeps it within half an item of zero
 * by stepping currentItem. Drags reach doScroll through the gesture listener's onScroll. A fling
 * or a settle runs on the Scroller, and computeScroll feeds it to doScroll as deltas against
 * lastScrollY. Releasing without a fling calls justify, which animates the offset back to 0. When
 * that animation ends, justify runs again, finds the offset near zero, and reports the end of the
 * scroll. scrollingPerformed ensures that each start notice is matched by exactly one finish
 * notice.
 */
package com.taldavio.shoppingguide.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.taldavio.shoppingguide.R;

/**
 * Vertical wheel: the current item's text in the middle between two lines, the neighbours above
 * and below fading out. Dragging or flinging moves the items; the current item changes each time
 * another item passes the middle, and when the wheel comes to rest it settles on the item in the
 * middle. Scroll listeners hear when a drag starts and when the wheel has settled.
 */
public class WheelVerticalView extends AbstractWheel {

    /**
     * Length in milliseconds of the snap back to rest.
     */
    private static final int SETTLE_DURATION = 200;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int itemHeight;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The scroller's previous y, so that computeScroll passes on only the change since the last
     * frame.
     */
    private int lastScrollY;
    /**
     * How far, in pixels, the items are moved from the rest position; positive is downwards.
     */
    private float scrollingOffset;
    /**
     * Set on the first doScroll of a gesture and cleared when justify reports the finish.
     */
    private boolean scrollingPerformed = false;

    public WheelVerticalView(Context context) {
        super(context);
        init(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        itemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_item_height);
        textPaint.setTextSize(getResources().getDimension(R.dimen.wheel_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.wheel_text_color));
        linePaint.setColor(ContextCompat.getColor(context, R.color.wheel_line_color));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new WheelGestureListener());
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(text, 0, text.length()));
            }
        }
        // One extra itemHeight is added as horizontal room around the widest text.
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // One row beyond each visible half is drawn so rows sliding in are not missing; with 5
        // visible items, rows -3..3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // On a cyclic wheel neighbours wrap: with 10 items and current item 0, row -1
                // shows item 9.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Fades with distance from the middle; with half 3 and itemHeight 40, a row 80 px away
            // has distance 0.667 and alpha 255*(1-0.467) = 136.
            float distance = Math.min(1f, Math.abs(y - centerY) / (half * itemHeight));
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            // Offsetting by half of ascent+descent centres the glyphs on y.
            canvas.drawText(text, 0, text.length(), centerX, y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed when disabled or empty, so they do not fall through to views
        // below.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector returns true on the up event of a fling, so justify is skipped there and
        // computeScroll settles after the fling ends.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by dy pixels, making the item that crosses the middle the current one. A
     * wheel that is not cyclic stops half an item past either end.
     */
    private void doScroll(float dy) {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            notifyScrollingStarted();
        }
        int count = getItemsCount();
        scrollingOffset += dy;
        // With itemHeight 40, an offset of 15 plus a dy of 30 gives 45 > 20, so the current item
        // steps back one and the offset becomes 5. Downward movement brings earlier items into the
        // middle.
        while (scrollingOffset > itemHeight / 2f) {
            // A non-cyclic wheel at item 0 is pinned half an item down, which also stops a fling
            // there.
            if (!cyclic && currentItem <= 0) {
                scrollingOffset = itemHeight / 2f;
                break;
            }
            // If currentItem is not below count, for instance after the adapter has shrunk, this
            // steps to count - 1.
            setCurrentItem(cyclic ? currentItem - 1 : Math.min(currentItem, count) - 1);
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2f) {
            if (!cyclic && currentItem >= count - 1) {
                scrollingOffset = -itemHeight / 2f;
                break;
            }
            setCurrentItem(currentItem + 1);
            scrollingOffset += itemHeight;
        }
        invalidate();
    }

    /**
     * Scrolls the items back to rest on the middle one; once they are there the scroll is over.
     */
    private void justify() {
        // Below half a pixel the rounded distance would be 0, so the offset is zeroed directly
        // instead.
        if (Math.abs(scrollingOffset) > 0.5f) {
            lastScrollY = 0;
            scroller.forceFinished(true);
            // The scroll is from 0 to minus the offset: an offset of 13.6 scrolls -14 and leaves
            // about -0.4, which the next justify clears.
            scroller.startScroll(0, 0, 0, Math.round(-scrollingOffset), SETTLE_DURATION);
            invalidate();
        } else {
            scrollingOffset = 0;
            invalidate();
            if (scrollingPerformed) {
                scrollingPerformed = false;
                notifyScrollingFinished();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // After a fling this starts the settle animation, and after a settle it reports the
            // finish.
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidate();
            }
        }
    }

    class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any fling or settle, so the finger catches the wheel where it is;
            // returning true keeps the detector tracking the gesture.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current y, so it is negated: moving the finger
            // down gives a positive dy.
            doScroll(-distanceY);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // Bounds of ±MAX_VALUE/2 leave the fling effectively unbounded; doScroll pins a
            // non-cyclic wheel at its ends.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }
    }
}
