/*
 * Holds the adapter and scroll state of a sideways list. setAdapter swaps the data observer and
 * calls reset, which clears the children and the scroll position. handleDown and handleFling drive
 * the Scroller. The scroll state and scroller are changed inside synchronized methods or blocks,
 * so those paths hold the view's monitor.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling list. leftViewIndex is the adapter position just left of the first
 * child; scrollOffset is where the list should be scrolled to.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /**
     * Starts at -1, so the first child placed is adapter position 0.
     */
    int leftViewIndex = -1;
    int scrollOffset;
    /**
     * Right limit for flings; Integer.MAX_VALUE lets a fling run with no right bound.
     */
    private int maxX = Integer.MAX_VALUE;
    private Scroller scroller;
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    boolean dataChanged = false;
    private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private synchronized void initView() {
        leftViewIndex = -1;
        scrollOffset = 0;
        scroller = new Scroller(getContext());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter first, so that adapter's changes no longer
        // reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Any adapter change, including a change to null, starts over at offset 0 with no
        // children.
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    boolean handleDown(MotionEvent e) {
        // A touch stops a running fling at once, so the list stays still under the finger.
        scroller.forceFinished(true);
        return true;
    }

    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated, so a left swipe (negative velocityX) moves the offset forward;
            // x is kept within 0 to maxX, and y does not move.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
