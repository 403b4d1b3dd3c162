/*
 * A view group that stacks a toggle button at the bottom and its other children above it. Calling
 * toggle() flips the expanded flag, shows or hides every child but the toggle, and starts one of
 * two animator sets after cancelling the other. onMeasure adds up the shown children's heights
 * plus a spacing for each. onLayout uses the same order and spacing to place them upward from the
 * toggle. RotatingDrawable wraps one drawable and draws it turned about its own center.
 */
package com.taldavio.shoppingguide.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taldavio.shoppingguide.R;

/**
 * A plus button with the menu's other buttons stacked above it. Clicking the plus shows or hides
 * them and turns the plus by getRotate() degrees.
 */
public class FloatingActionsMenu extends ViewGroup {

    /**
     * getRotate() returns this angle, in degrees.
     */
    private static final float EXPANDED_ROTATION = 135f;

    int colorNormal;
    int colorPressed;
    int colorRipple;
    int shadowColor;
    int iconResId = -1;
    /**
     * toggle() cancels one of these sets before starting the other, so the expand and collapse
     * animations never run at the same time.
     */
    AnimatorSet expandAnimatorSet = new AnimatorSet();
    AnimatorSet collapseAnimatorSet = new AnimatorSet();
    RotatingDrawable iconDrawable;

    /**
     * The toggle is always a child, but it is skipped when visibility is switched and is measured
     * and placed apart from the others.
     */
    private final MenuToggleButton toggleButton;
    /**
     * Pixel gap added once below each shown non-toggle child, both when measuring and when laying
     * out.
     */
    private final int spacing;
    /**
     * Other children keep whatever visibility they were given until toggle() first runs.
     */
    private boolean expanded = false;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorNormal = ContextCompat.getColor(context, R.color.fab_color_normal);
        colorPressed = ContextCompat.getColor(context, R.color.fab_color_pressed);
        colorRipple = ContextCompat.getColor(context, R.color.fab_color_ripple);
        shadowColor = ContextCompat.getColor(context, R.color.fab_shadow_color);
        spacing = getResources().getDimensionPixelSize(R.dimen.fab_menu_spacing);

        // The toggle is added in the constructor, before any children inflated from XML, so it
        // sits at index 0.
        toggleButton = new MenuToggleButton(this, context);
        toggleButton.setOnClickListener(new MenuClickListener(this));
        addView(toggleButton, generateDefaultLayoutParams());
    }

    float getRotate() {
        return EXPANDED_ROTATION;
    }

    /**
     * Setting children to GONE or VISIBLE requests a new layout, so onMeasure and onLayout rebuild
     * the stack from the new visibilities.
     */
    public void toggle() {
        expanded = !expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggleButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        if (expanded) {
            collapseAnimatorSet.cancel();
            expandAnimatorSet.start();
        } else {
            expandAnimatorSet.cancel();
            collapseAnimatorSet.start();
        }
    }

    /**
     * Measures each shown child; the menu is as wide as the widest and as tall as the stack.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren skips GONE children, so only the shown ones have up-to-date measurements
        // here.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The toggle's size is the starting point. For example, a 56px toggle with two shown 40px
        // children and 16px spacing gives a height of 56 + 16 + 40 + 16 + 40 = 168.
        int width = toggleButton.getMeasuredWidth();
        int height = toggleButton.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == toggleButton || child.getVisibility() == GONE) {
                continue;
            }
            width = Math.max(width, child.getMeasuredWidth());
            height += spacing + child.getMeasuredHeight();
        }
        // resolveSize uses the spec's size when the spec is exact, and never exceeds it when the
        // spec is at-most.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The plus button sits at the bottom, the others above it one by one, all centered.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are local to this view, so only the width and height of l, t, r, b matter.
        int centerX = (r - l) / 2;
        // bottom starts as the toggle's top edge, and each child placed later moves it up.
        int bottom = b - t - toggleButton.getMeasuredHeight();
        // The % 2 term keeps odd widths whole. A 57px toggle centred at 100 spans 72 to 129.
        toggleButton.layout(centerX - toggleButton.getMeasuredWidth() / 2, bottom,
                centerX + toggleButton.getMeasuredWidth() / 2 + toggleButton.getMeasuredWidth() % 2, b - t);
        // Going from the last child down means the last child sits directly above the toggle and
        // the first child ends up at the top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == toggleButton || child.getVisibility() == GONE) {
                continue;
            }
            // A gap comes first, so the spacing also separates the toggle from the lowest child.
            bottom -= spacing;
            int top = bottom - child.getMeasuredHeight();
            int left = centerX - child.getMeasuredWidth() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), bottom);
            // The next child is stacked above this one.
            bottom = top;
        }
    }

    /**
     * Draws the wrapped icon turned by rotation degrees about its center.
     */
    public static class RotatingDrawable extends LayerDrawable {

        /**
         * Angle in degrees; it starts at 0, so the icon is upright until set.
         */
        private float rotation;

        public RotatingDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
            // invalidateSelf makes the drawable's callback redraw it at the new angle.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // save and restore keep the rotation from affecting anything drawn on the canvas
            // afterwards.
            canvas.save();
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
            super.draw(canvas);
            canvas.restore();
        }
    }
}
