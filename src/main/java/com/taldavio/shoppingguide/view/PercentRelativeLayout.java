/*
 * Lets children of a RelativeLayout give their sizes as percentages through PercentLayoutHelper.
 * Percentage attributes are parsed into each child's LayoutParams at inflation. On each measure
 * pass the helper rewrites those params to pixel sizes before RelativeLayout measures, and after
 * layout it restores the original values, so the percentages stay intact for the next pass.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Custom RelativeLayout that supports percentage based dimensions. All children views that have at least one percentage based attribute
 * must be nested inside an instance of {@link com.taldavio.shoppingguide.view.PercentRelativeLayout.LayoutParams}.
 */
public class PercentRelativeLayout extends RelativeLayout {

    /**
     * One helper tied to this layout is reused across every measure and layout pass.
     */
    private final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PercentRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentRelativeLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adjustment must happen before RelativeLayout measures, so the children are measured at
        // their percentage sizes.
        this.percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The children are measured again only when the helper reports that one was measured too
        // small.
        if (this.percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restoring after layout puts the stored sizes back before the next measure pass.
        this.percentHelper.restoreOriginalParams();
    }

    /**
     * Per-child layout information for layouts that support percentage based dimensions. See {@link PercentLayoutHelper} for more information about
     * how to use percentage based dimensions.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {

        /**
         * Filled only by the XML constructor; the size and copy constructors leave it null.
         */
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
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
            // The helper reads layout_width and layout_height in place of the framework's default
            // reading.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }

}
