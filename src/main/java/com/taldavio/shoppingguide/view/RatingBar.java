/*
 * Draws the stars as vector paths, so their size comes only from dimension resources. Sizes and
 * colours are read once at construction. setStar stores the count and redraws. onDraw rebuilds one
 * shared path per star and fills it in either the filled or the empty colour.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.taldavio.shoppingguide.R;

/**
 * Five five-pointed stars in a row; the first setStar(n) of them are filled, the rest drawn
 * empty.
 */
public class RatingBar extends View {

    /**
     * Fixes the row length for measuring, drawing and clamping alike.
     */
    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every star to avoid an allocation per draw; buildStar resets it each time.
     */
    private final Path starPath = new Path();
    private int starSize;
    private int spacing;
    private int fillColor;
    private int emptyColor;
    /**
     * Number of filled stars, always within 0..STAR_COUNT after setStar.
     */
    private int star;

    public RatingBar(Context context) {
        super(context);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        starSize = getResources().getDimensionPixelSize(R.dimen.rating_star_size);
        spacing = getResources().getDimensionPixelSize(R.dimen.rating_star_spacing);
        fillColor = ContextCompat.getColor(context, R.color.rating_star_color);
        emptyColor = ContextCompat.getColor(context, R.color.rating_star_empty_color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values outside 0..5 are clamped.
     */
    public void setStar(int star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With starSize 40, spacing 8 and no padding: 5*40 + 4*8 = 232 wide and 40 high, before
        // resolveSize applies the parent's limits.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = starSize / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i is centred at left padding + i*(starSize+spacing) + radius; with 40 and 8,
            // star 2 is centred at x = 116.
            float cx = getPaddingLeft() + i * (starSize + spacing) + radius;
            buildStar(cx, cy, radius);
            // Stars with an index below star are filled, so star 3 fills indices 0, 1 and 2.
            paint.setColor(i < star ? fillColor : emptyColor);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Ten points alternating between the outer radius and 0.4 of it, starting at the top.
     */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // The step is 36 degrees, and the -90 degree shift puts point 0 straight above the
            // centre, since canvas y grows downwards.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
