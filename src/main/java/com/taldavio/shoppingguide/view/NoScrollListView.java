/*
 * List view whose onMeasure replaces the parent's height constraint, so the list is measured tall
 * enough to show every row.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Dismiss scroll,so can work fine under scroll view
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold (Integer.MAX_VALUE >> 2 =
        // 536870911) makes the list measure all its items; the parent's heightMeasureSpec is
        // ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
