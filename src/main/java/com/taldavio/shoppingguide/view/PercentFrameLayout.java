/*
 * Lets children of a FrameLayout give their sizes as percentages, with the work delegated to
 * PercentLayoutHelper. When XML inflates a child, its LayoutParams read the percentage attributes
 * into a PercentLayoutInfo. On each measure pass the helper rewrites the children's params to
 * pixel sizes, and after layout it puts the original values back. The measure-then-restore order
 * in onMeasure and onLayout is what keeps the percentages intact from one pass to the next.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Custom FrameLayout that supports percentage based dimensions. All children views that have at least one percentage based attribute must
 * be nested inside an instance of {@link com.taldavio.shoppingguide.view.PercentFrameLayout.LayoutParams}.
 */
public class PercentFrameLayout extends FrameLayout {

    /**
     * One helper bound to this layout is reused across every measure and layout pass.
     */
    private final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PercentFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get percent-aware params here, so their percentage attributes
        // are parsed.
        return new PercentFrameLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Params must be adjusted before FrameLayout measures, so the children are measured at
        // their percentage-derived sizes.
        this.percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the helper reports that a child was measured too small, the children are measured
        // once more.
        if (this.percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After the children are placed, the sizes changed by adjustChildren are restored, so the
        // next pass starts again from the stored values.
        this.percentHelper.restoreOriginalParams();
    }

    /**
     * Per-child layout information for layouts that support percentage based dimensions. See {@link com.taldavio.shoppingguide.view.PercentLayoutHelper} for more
     * information about how to use percentage based dimensions.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {

        /**
         * Set only by the XML constructor or copied by the PercentFrameLayout copy constructor;
         * the other constructors leave it null.
         */
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * The MarginLayoutParams constructor copies the size and margins only, so gravity is
         * copied separately.
         */
        public LayoutParams(FrameLayout.LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
            this.gravity = source.gravity;
        }

        public LayoutParams(PercentFrameLayout.LayoutParams source) {
            this((FrameLayout.LayoutParams) source);
            // The copy shares the same PercentLayoutInfo object as the source rather than a new
            // one.
            this.percentInfo = source.percentInfo;
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
            return this.percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // The helper takes over reading layout_width and layout_height from the typed array
            // instead of the framework's default reading.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

    }

}
