/*
 * Builds the button's whole look in code. init reads the four colours, onAttachedToWindow builds
 * the background and icon once through updateColors and getIconDrawable, and onMeasure fixes the
 * size at fab_size. Subclasses can change the package-private colour fields before the first
 * attach, or override getIconDrawable. A colour change made later needs an explicit call to
 * updateColors.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.taldavio.shoppingguide.R;

/**
 * Round floating button: a shadow circle, a filled circle in colorNormal (colorPressed while
 * pressed, with a colorRipple ripple where the platform has one) edged by a gradient ring, and an
 * icon in the middle. The background and icon are built when the button is first attached, so
 * subclasses can supply their colours and icon through updateColors and getIconDrawable.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * These are package-private, so subclasses in this package can set them before the first
     * attach builds the background.
     */
    int colorNormal;
    int colorPressed;
    int colorRipple;
    int shadowColor;
    /**
     * Guards the one-time build, so a button that is detached and attached again keeps its current
     * background and icon.
     */
    private boolean built = false;

    public FloatingActionButton(Context context) {
        super(context);
        init(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        colorNormal = ContextCompat.getColor(context, R.color.fab_color_normal);
        colorPressed = ContextCompat.getColor(context, R.color.fab_color_pressed);
        colorRipple = ContextCompat.getColor(context, R.color.fab_color_ripple);
        shadowColor = ContextCompat.getColor(context, R.color.fab_shadow_color);
        setScaleType(ScaleType.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!built) {
            built = true;
            updateColors();
            // By default getIconDrawable returns the image already set, so setting it again
            // changes nothing.
            setImageDrawable(getIconDrawable());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getResources().getDimensionPixelSize(R.dimen.fab_size);
        // resolveSize keeps fab_size unless the parent's spec rules it out: an EXACTLY spec wins,
        // and an AT_MOST spec smaller than fab_size caps it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * Rebuilds the background from colorNormal, colorPressed, colorRipple and shadowColor.
     */
    void updateColors() {
        int shadowOffset = getResources().getDimensionPixelSize(R.dimen.fab_shadow_offset);

        StateListDrawable fill = new StateListDrawable();
        // The pressed state is added first because StateListDrawable picks the first entry that
        // matches; the empty state set matches everything, so it must come last.
        fill.addState(new int[]{android.R.attr.state_pressed}, createCircle(colorPressed));
        fill.addState(new int[]{}, createCircle(colorNormal));

        ShapeDrawable ring = new ShapeDrawable(new OvalShape());
        ring.getPaint().setStyle(Paint.Style.STROKE);
        // The ring's stroke is half the shadow offset wide: 2 px for a 4 px offset.
        ring.getPaint().setStrokeWidth(shadowOffset / 2f);
        // FabGradientShaderFactory gets five colour stops: a lighter shade, the base colour three
        // times, and a darker shade.
        ring.setShaderFactory(new FabGradientShaderFactory(this, lighten(colorNormal), colorNormal,
                colorNormal, colorNormal, darken(colorNormal)));

        LayerDrawable layers = new LayerDrawable(new Drawable[]{createCircle(shadowColor), fill, ring});
        // The fill and ring are inset equally on three sides and twice as much at the bottom, so
        // the shadow circle behind them shows mostly below; a 4 px offset gives 4 px on the left,
        // top and right and 8 px at the bottom.
        layers.setLayerInset(1, shadowOffset, shadowOffset, shadowOffset, shadowOffset * 2);
        layers.setLayerInset(2, shadowOffset, shadowOffset, shadowOffset, shadowOffset * 2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With a null mask, the ripple is clipped to the shape of its content layers, so it
            // stays inside the circles.
            setBackground(new RippleDrawable(ColorStateList.valueOf(colorRipple), layers, null));
        } else {
            setBackground(layers);
        }
    }

    /**
     * The icon shown in the middle; by default the image the button already has (android:src).
     */
    Drawable getIconDrawable() {
        // getDrawable is null when no src was given, and the button then has no icon.
        return getDrawable();
    }

    Drawable loadIconDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    private static ShapeDrawable createCircle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    /**
     * Raises the HSV value by 10%, capped at 1, and keeps alpha: a value of 0.8 becomes 0.88,
     * while 0.95 stops at 1.
     */
    private static int lighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * 1.1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the HSV value by 10% and keeps alpha: a value of 0.8 becomes 0.72.
        hsv[2] = hsv[2] * 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
