/*
 * Holds the state that a wheel subclass draws and scrolls: the adapter, the current index, the
 * number of rows to show, and whether indices wrap. Changes to the adapter or to the row count
 * request a new layout, since they can change the size. setCurrentItem is the only path that
 * changes currentItem from outside and notifies the change listeners. The scroll listeners are
 * fired only by subclasses, through notifyScrollingStarted and notifyScrollingFinished.
 */
package com.taldavio.shoppingguide.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taldavio.shoppingguide.view.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items with one current item. Keeps the adapter, the current item, the number of
 * rows shown, whether the ends join (cyclic), and the listeners; subclasses draw and scroll.
 */
public abstract class AbstractWheel extends View {

    protected AbstractWheelTextAdapter viewAdapter;
    protected int currentItem = 0;
    /**
     * Rows shown; subclasses use it for height and for how many neighbours to draw.
     */
    protected int visibleItems = 5;
    protected boolean cyclic = false;

    /**
     * Listeners are called in the order added; one added twice is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public AbstractWheel(Context context) {
        super(context);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        requestLayout();
        invalidate();
    }

    public void addChangeListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index past either end wraps round on a cyclic wheel and is ignored otherwise, as is any
     * index while the adapter is empty. A change is reported to the change listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps the result non-negative: with count 10, -1 gives 9 and 23
            // gives 3.
            index = (index % count + count) % count;
        }
        // Setting the same index again notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        // Without an adapter the wheel counts as empty, so setCurrentItem does nothing.
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
