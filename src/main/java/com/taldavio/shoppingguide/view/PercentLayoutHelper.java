/*
 * Works with a host layout whose LayoutParams implement PercentLayoutParams, each of which carries
 * a PercentLayoutInfo parsed by getPercentLayoutInfo. The host calls adjustChildren before
 * measuring, measures, and measures again if handleMeasuredStateTooSmall returns true; after
 * layout it calls restoreOriginalParams. Each PercentLayoutInfo saves the declared width, height
 * and margins the first time it fills them and puts them back on restore. This lets the cycle run
 * on every measure without one pass's computed values being taken as the declared ones for the
 * next.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taldavio.shoppingguide.R;

/**
 * Rewrites the params of a layout's children from their percentage attributes
 * (layout_widthPercent, layout_heightPercent, layout_marginPercent and the per-side margin
 * percents) before each measure, and puts the declared params back after layout.
 */
public class PercentLayoutHelper {

    /**
     * Only the children whose params implement PercentLayoutParams are changed; all other children
     * are skipped.
     */
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * Reads layout_width and layout_height, defaulting to 0 when one is missing, as a child sized
     * only by a percentage needs no layout_width.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        // getLayoutDimension also returns MATCH_PARENT and WRAP_CONTENT, as their negative
        // constants.
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Percentages are taken of the host's size minus its padding.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a spec size of 1080 with 20 px of padding on each side gives a width hint
        // of 1040, and 50% of that is 520; if the spec size is 0, every percentage comes out as 0.
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = getInfo(params);
            if (info != null) {
                info.fillLayoutParams(params, widthHint, heightHint);
            }
        }
    }

    /**
     * Returns null when the AttributeSet has no percentage attribute.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        PercentLayoutInfo info = new PercentLayoutInfo();
        // getFraction with a base and pbase of 1 returns 50% as 0.5, and the default of -1 marks
        // the attribute as absent.
        info.widthPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        info.heightPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
        // layout_marginPercent is only a fallback: each side uses its own attribute when it is
        // present and this value when it is not.
        float margin = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginPercent, 1, 1, -1f);
        info.leftMarginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent, 1, 1, margin);
        info.topMarginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginTopPercent, 1, 1, margin);
        info.rightMarginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginRightPercent, 1, 1, margin);
        info.bottomMarginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginBottomPercent, 1, 1, margin);
        // Start and end do not fall back to layout_marginPercent, so they stay at -1 unless they
        // are set directly.
        info.startMarginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginStartPercent, 1, 1, -1f);
        info.endMarginPercent = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginEndPercent, 1, 1, -1f);
        array.recycle();
        // Returning null for a child with no percentages lets the helper skip that child entirely.
        return info.isEmpty() ? null : info;
    }

    /**
     * A WRAP_CONTENT child given a percentage width or height that came out too small goes back
     * to WRAP_CONTENT; true asks the host for a second measure pass.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            PercentLayoutInfo info = getInfo(params);
            if (info == null) {
                continue;
            }
            // Only a child declared WRAP_CONTENT falls back; a child declared with a fixed size or
            // MATCH_PARENT keeps its too-small percentage size.
            if (info.widthPercent >= 0 && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
                // The live params are changed, not the saved ones, so restoreOriginalParams still
                // puts the declared value back.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if (info.heightPercent >= 0 && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    /**
     * Call this after layout; a child whose info was never filled is left as it is, because
     * restoreLayoutParams returns early.
     */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = getInfo(params);
            if (info != null) {
                info.restoreLayoutParams(params);
            }
        }
    }

    private static PercentLayoutInfo getInfo(ViewGroup.LayoutParams params) {
        // Params of another type, or null params, give null, so those children are ignored.
        return params instanceof PercentLayoutParams ? ((PercentLayoutParams) params).getPercentInfo() : null;
    }

    /**
     * Percentages as fractions (50% is 0.5); a negative value means the attribute is absent.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;

        /**
         * The declared width and height, saved by fillLayoutParams; handleMeasuredStateTooSmall
         * reads them to tell whether the child was declared WRAP_CONTENT.
         */
        int preservedWidth;
        int preservedHeight;
        /**
         * Stored in the order left, top, right, bottom, start, end.
         */
        private final int[] preservedMargins = new int[6];
        /**
         * True from the first fill until the next restore.
         */
        private boolean preserved;

        boolean isEmpty() {
            // Only layout_marginPercent fills in each side, so a child with just that attribute is
            // still not empty.
            return widthPercent < 0 && heightPercent < 0 && leftMarginPercent < 0 && topMarginPercent < 0
                    && rightMarginPercent < 0 && bottomMarginPercent < 0 && startMarginPercent < 0
                    && endMarginPercent < 0;
        }

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            // The declared values are kept only once, so a second measure before layout does not
            // take the computed ones for declared.
            ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) params : null;
            if (!preserved) {
                preserved = true;
                preservedWidth = params.width;
                preservedHeight = params.height;
                if (margins != null) {
                    preservedMargins[0] = margins.leftMargin;
                    preservedMargins[1] = margins.topMargin;
                    preservedMargins[2] = margins.rightMargin;
                    preservedMargins[3] = margins.bottomMargin;
                    preservedMargins[4] = margins.getMarginStart();
                    preservedMargins[5] = margins.getMarginEnd();
                }
            }
            if (widthPercent >= 0) {
                // Rounded to the nearest pixel: 33% of 1000 gives 330, and 50% of 101 gives 51.
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            // Plain LayoutParams have no margins, so only the size percentages apply to them.
            if (margins == null) {
                return;
            }
            if (leftMarginPercent >= 0) {
                // Horizontal margins are taken from the width hint and vertical ones from the
                // height hint, so 10% of a 1040 by 600 area gives 104 on the left and 60 on top.
                margins.leftMargin = Math.round(widthHint * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                margins.topMargin = Math.round(heightHint * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                margins.rightMargin = Math.round(widthHint * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                margins.bottomMargin = Math.round(heightHint * bottomMarginPercent);
            }
            if (startMarginPercent >= 0) {
                // A start or end margin, once set, takes precedence over left or right when it is
                // resolved for the layout direction.
                margins.setMarginStart(Math.round(widthHint * startMarginPercent));
            }
            if (endMarginPercent >= 0) {
                margins.setMarginEnd(Math.round(widthHint * endMarginPercent));
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!preserved) {
                return;
            }
            preserved = false;
            // Width and height are restored even where no percentage was set, which leaves them at
            // the values saved by the first fill.
            params.width = preservedWidth;
            params.height = preservedHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = preservedMargins[0];
                margins.topMargin = preservedMargins[1];
                margins.rightMargin = preservedMargins[2];
                margins.bottomMargin = preservedMargins[3];
                // Start and end are restored only when a percentage set them, because calling
                // setMarginStart every time would make a margin the child left unset into an
                // explicit one.
                if (startMarginPercent >= 0) {
                    margins.setMarginStart(preservedMargins[4]);
                }
                if (endMarginPercent >= 0) {
                    margins.setMarginEnd(preservedMargins[5]);
                }
            }
        }
    }

    /**
     * Implemented by the LayoutParams of the percent layouts.
     */
    public interface PercentLayoutParams {
        /**
         * Lets getInfo find a child's percentages without knowing its concrete params class.
         */
        PercentLayoutInfo getPercentInfo();
    }
}
