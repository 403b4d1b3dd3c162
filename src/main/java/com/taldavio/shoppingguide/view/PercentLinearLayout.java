/*
 * Keeps a LinearLayout's children in step with a PercentLayoutHelper on every layout pass. On each
 * measure the helper gets the measure specs before the superclass measures. If the helper then
 * reports that a child came out too small, the layout measures a second time. After the superclass
 * lays out the children, the helper restores their original params, so each pass starts again from
 * the values read from XML. Percent values travel on the nested LayoutParams, and only the
 * constructor that reads attributes fills them in.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Custom LinearLayout that supports percentage based dimensions. All children views that have at least one percentage based attribute
 * must be nested inside an instance of {@link com.taldavio.shoppingguide.view.PercentLinearLayout.LayoutParams}.
 */
public class PercentLinearLayout extends LinearLayout {

    /**
     * Bound to this layout once and shared by every measure and layout pass.
     */
    private final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PercentLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get this subclass, so each one carries the percent info read from its
        // own attributes.
        return new PercentLinearLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before super.onMeasure, because the superclass measures children using whatever
        // params the helper leaves in place.
        this.percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The second superclass measure happens only when the helper returns true; otherwise the
        // first result stands.
        if (this.percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the superclass has placed the children, so the adjusted params are used for
        // this layout and dropped before the next measure.
        this.percentHelper.restoreOriginalParams();
    }

    public static class LayoutParams extends LinearLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {

        /**
         * Stays null for LayoutParams built in code; only the AttributeSet constructor assigns it.
         */
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
            return this.percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Replaces the superclass reading of the width and height attributes; the helper fills
            // this object's values from a.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }

}
