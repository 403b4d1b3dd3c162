/*
 * Lays out its content frame across the full width and a fixed-width holder just beyond the right
 * edge. Opening works by scrolling the view's contents left by up to holderWidth, with scrollX
 * ranging from 0 (closed) to holderWidth (open). Drags move scrollX directly through slideBy.
 * settle and close animate it with the Scroller, and computeScroll advances the animation frame by
 * frame. The sliding flag ensures each drag reports STATUS_START only once, and settleTo clears
 * it.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;

/**
 * List row that slides left to uncover a delete area (id holder) on its right. The content set
 * with setContentView fills the row's width; CustomSwipeListView feeds it the horizontal drags.
 * The slide listener hears STATUS_START when a slide begins, then STATUS_OPEN or STATUS_CLOSED
 * when the row settles.
 */
public class SwipeItemView extends ViewGroup {

    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_OPEN = 2;

    /**
     * Length in milliseconds of the settle animation.
     */
    private static final int SETTLE_DURATION = 200;

    private final FrameLayout contentFrame;
    private final FrameLayout holder;
    private final Scroller scroller;
    /**
     * Read once from a dimension resource; used as the scroll limit, the holder's width and the
     * open/close threshold.
     */
    private final int holderWidth;
    private OnSlideListener onSlideListener;
    /**
     * True from the first slideBy of a drag until the next settleTo.
     */
    private boolean sliding = false;

    public SwipeItemView(Context context) {
        super(context);
        scroller = new Scroller(context);
        holderWidth = getResources().getDimensionPixelSize(R.dimen.swipe_item_delete_width);

        contentFrame = new FrameLayout(context);
        addView(contentFrame);

        holder = new FrameLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_item_delete_bg));
        TextView deleteText = new TextView(context);
        deleteText.setText(R.string.swipe_item_delete);
        deleteText.setTextColor(0xFFFFFFFF);
        holder.addView(deleteText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(holder);
    }

    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    /**
     * Slides back over the delete area.
     */
    public void close() {
        settleTo(0);
    }

    /**
     * Moves the row by dx pixels (positive opens), kept between closed and fully open.
     */
    void slideBy(int dx) {
        if (!sliding) {
            sliding = true;
            // Stops a settle animation still running, so the drag continues from the current
            // scroll position.
            scroller.forceFinished(true);
            notifySlide(STATUS_START);
        }
        // Clamped: with holderWidth 160 and scrollX 150, a dx of 30 stops at 160, and a dx of -200
        // stops at 0.
        scrollTo(Math.max(0, Math.min(holderWidth, getScrollX() + dx)), 0);
    }

    /**
     * Ends a drag: opens when more than half of the delete area shows, else closes.
     */
    void settle() {
        // With holderWidth 160 the threshold is 80: a scrollX of 90 opens and a scrollX of 80
        // closes.
        settleTo(getScrollX() > holderWidth / 2 ? holderWidth : 0);
    }

    private void settleTo(int x) {
        sliding = false;
        scroller.forceFinished(true);
        // Animates from the current scrollX to x; when the row is already there, the distance is
        // 0.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        invalidate();
        // The listener hears the target status when the animation starts, not when it ends.
        notifySlide(x == 0 ? STATUS_CLOSED : STATUS_OPEN);
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is over, which ends the redraw
        // loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content is forced to the row's exact width, while its height follows the given spec.
        contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = contentFrame.getMeasuredHeight();
        // The holder gets its fixed width and the content's height, so the delete area matches the
        // row.
        holder.measure(MeasureSpec.makeMeasureSpec(holderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentFrame.layout(0, 0, width, contentFrame.getMeasuredHeight());
        // Placed entirely to the right of the visible area; only scrolling brings it into view.
        holder.layout(width, 0, width + holderWidth, holder.getMeasuredHeight());
    }

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }
}
