/*
 * Gives FloatingActionButton a plus-sign icon drawn in code instead of loaded from an image. The
 * base class calls getIconDrawable when the button is first attached, and it returns a
 * ShapeDrawable that wraps a PlusShape, with its size and colour taken from resources.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v4.content.ContextCompat;

import com.taldavio.shoppingguide.R;

/**
 * Floating button whose icon is a plus sign.
 */
public class AddFloatingActionButton extends FloatingActionButton {

    public AddFloatingActionButton(Context context) {
        super(context);
    }

    @Override
    Drawable getIconDrawable() {
        int size = getResources().getDimensionPixelSize(R.dimen.fab_icon_size);
        float thickness = getResources().getDimension(R.dimen.fab_plus_thickness);
        ShapeDrawable plus = new ShapeDrawable(new PlusShape(thickness));
        plus.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.fab_icon_color));
        plus.getPaint().setStyle(Paint.Style.FILL);
        // The intrinsic size lets the base button, which centers its image without scaling, show
        // the plus at fab_icon_size.
        plus.setIntrinsicWidth(size);
        plus.setIntrinsicHeight(size);
        return plus;
    }

    /**
     * Two filled bars, each thickness wide, cross at the center and span the whole bounds of the
     * shape.
     */
    static class PlusShape extends Shape {

        final float thickness;

        PlusShape(float thickness) {
            this.thickness = thickness;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            float half = thickness / 2f;
            // For a 24 px icon with a thickness of 2, the horizontal bar covers y 11 to 13 across
            // the full width, and the vertical bar does the same on x.
            canvas.drawRect(0, centerY - half, getWidth(), centerY + half, paint);
            canvas.drawRect(centerX - half, 0, centerX + half, getHeight(), paint);
        }
    }
}
