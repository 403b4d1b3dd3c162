/*
 * Draws a circular progress indicator made of a thin border ring, a filled inner disc with an
 * integer value as centred text, and a thick arc whose sweep shows a progress fraction.
 * setProgress and setValue store their input and invalidate the drawable so that draw repaints
 * with it. All shapes are centred in the bounds and sized from the shorter side.
 */
package com.taldavio.shoppingguide.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {

	private int strokeWidth;
	private int borderColor;
	private int fillColor;
	private int arcColor;
	private int value;
	private int textColor;

	private Paint paint;
	private float sweepAngle;
	private RectF arcBounds;
	/**
	 * Negative, so that positive progress sweeps counter-clockwise; getProgress divides by the
	 * same constant to get the fraction back, so a sweep of -90 gives 0.25.
	 */
	private static final int FULL_CIRCLE_DEGREES = -360;

	public CircularProgressDrawable(int strokeWidth, int borderColor, int fillColor, int arcColor, int value, int textColor) {
		paint = new Paint();
		paint.setAntiAlias(true);
		arcBounds = new RectF();

		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.arcColor = arcColor;
		this.strokeWidth = strokeWidth;
		this.value = value;
		this.textColor = textColor;
	}

	@Override
	public void draw(Canvas canvas) {
		// The filter turns on anti-aliasing and bitmap filtering for everything drawn on this
		// canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

		final Rect b = getBounds();
		int size;
		if (b.height() > b.width()) {
			size = b.width();
		} else {
			size = b.height();
		}
		final float stkW = 0.937f;
		// Sizes come from the shorter side. For bounds of 300 by 200, size is 200, the ring radius
		// is 100 × 0.75 × 0.937 ≈ 70.3 and the disc radius is 100 × 0.75 × 0.75 = 56.25. size / 2
		// is integer division, so an odd side loses half a pixel.
		final float radius = (size / 2) * 0.75f * stkW;
		float innerR = (size / 2) * 0.75f * 0.75f;
		// left and top place a square of side 2 × radius in the middle of the bounds, and the arc
		// is drawn inside that square.
		final float left = (b.width() - radius * 2) / 2;
		final float top = (b.height() - radius * 2) / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(borderColor);
		canvas.drawCircle(b.centerX(), b.centerY(), radius, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(b.centerX(), b.centerY(), innerR, paint);

		paint.setTextSize(innerR * 2 * 0.75f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		float textX = b.centerX();
		// Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
		// down until the text is vertically centred.
		float textY = b.centerY() - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(Integer.toString(value), textX, textY, paint);

		final int halfStroke = strokeWidth / 2;

		paint.setColor(arcColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Insetting by half the stroke keeps the thick arc inside the ring's square instead of
		// straddling its edge.
		arcBounds.set(left + halfStroke, top + halfStroke,
				left + radius * 2 - halfStroke, top + radius * 2 - halfStroke);
		// The arc starts at 270 degrees, the top of the circle.
		canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);

	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return paint.getAlpha();
	}

	public float getProgress() {
		return sweepAngle / (float)FULL_CIRCLE_DEGREES;
	}

	/**
	 * percent is a fraction, not a percentage: 0.5 gives a sweep of -180, half the circle.
	 */
	public void setProgress(float percent) {
		sweepAngle = FULL_CIRCLE_DEGREES * percent;
		invalidateSelf();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		invalidateSelf();
	}
}
