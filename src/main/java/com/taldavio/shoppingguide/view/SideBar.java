/*
 * Splits the view's height into 26 equal bands, one per letter, and draws each letter centred in
 * its band. A touch's y is mapped to a band index. The listener is called only when that index
 * differs from the highlighted one, and the new index is stored in choose, which onDraw uses for
 * colouring. Lifting or cancelling the touch clears the highlight and the touch background.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taldavio.shoppingguide.R;

/**
 * Vertical A-Z index. Touching or sliding over it reports the letter under the finger each time
 * it changes.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when no touch is active.
     */
    private int choose = -1;
    private int textColor;
    private int selectColor;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        textColor = ContextCompat.getColor(context, R.color.sidebar_text_color);
        selectColor = ContextCompat.getColor(context, R.color.sidebar_text_select_color);
        paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Band height; for example, a height of 520 gives 20 px per letter.
        float itemHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? selectColor : textColor);
            // Subtracting half of ascent+descent centres the glyphs vertically on the band's
            // middle instead of sitting them on it.
            float baseline = itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 130 on a height of 520 gives 130/520*26 = 6.5, which truncates to 6, the
        // letter G. The cast truncates towards zero, so a y just above the top still maps to 0. A
        // y one full band above the top gives -1 and is rejected, as is any value of 26 or more
        // below the bottom. A height of 0 gives -1 to avoid a division by zero.
        int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Colour 0 is fully transparent, which removes the touch highlight.
                setBackgroundColor(0);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sidebar_touch_bg));
                // Repeated moves within one band do nothing; only entering a new in-range band
                // notifies and redraws.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the following moves and the up event coming to this
        // view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
