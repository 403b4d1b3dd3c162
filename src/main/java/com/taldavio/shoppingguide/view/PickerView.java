/*
 * A vertical wheel picker over AddressEntity names. Instead of moving the selection, it keeps
 * selectedIndex at the middle of the list and rotates the list itself: a drag past half an item
 * spacing moves the last entry to the front or the first to the back and shifts offsetY by one
 * spacing. Drawing puts the selected name at the centre, adjusted by offsetY, and the others above
 * and below it, with text size and alpha taken from a parabola of each item's distance from the
 * centre. When the finger lifts with offset left over, a Timer task posts messages to a
 * PickerScrollHandler every 10 ms. setData has to be called before setSelected or notifySelected
 * has anything to index.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taldavio.shoppingguide.model.AddressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    public static final String TAG = "PickerView";
    /**
     * text之间间距和minTextSize之比
     */
    public static final float itemSpacingRatio = 1.5f;
    /**
     * Receives the messages SmoothScrollTask posts from the Timer thread.
     */
    Handler handler = new PickerScrollHandler(this);
    /**
     * 最大text缩放比例
     */
    public static final float maxScaleRatio = 2.0f;
    private OnSelectListener onSelectListener;
    /**
     * A cancelled Timer cannot schedule again, so onDetachedFromWindow discards it and
     * onAttachedToWindow creates a new one.
     */
    private Timer timer;
    SmoothScrollTask scrollTask;
    private List<AddressEntity> data;

    /**
     * Index of the centred item; setData sets it to size/2, and the rotations keep it there.
     */
    private int selectedIndex;

    private Paint paint;

    private int viewHeight;
    private int viewWidth;

    private float lastTouchY;

    /**
     * 最大字体大小
     */
    private float maxTextSize = 66;
    /**
     * 最小字体大小
     */
    private float minTextSize = 68;

    private float maxAlpha = 250;
    private float minAlpha = 120;
    /**
     * Drag displacement of the centre item in pixels; onActionMove keeps it within half an item
     * spacing, and with minTextSize 68 and ratio 1.5 the spacing is 102, so the range is ±51.
     */
    float offsetY = 0;
    /**
     * Stays false until the first measure has supplied viewHeight and viewWidth, so onDraw paints
     * nothing before that.
     */
    private boolean loaded = false;
            private Context context;
    private LinearLayout unusedLayout;
    public interface OnSelectListener {
        void onSelect(AddressEntity text);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    final void notifySelected() {
        if (onSelectListener != null) {
            // The list must not be empty here, or get throws IndexOutOfBoundsException.
            onSelectListener.onSelect(data.get(selectedIndex));
        }
    }

    public void setData(List<AddressEntity> data) {
        // The caller's list is kept and later rotated in place, so it must support remove and add,
        // and its order changes as the user scrolls; 5 items give a middle index of 2, and 4 items
        // also give 2.
        this.data = data;
        selectedIndex = data.size() / 2;
        invalidate();
    }

    /**
     * 选中某项
     */
    public void setSelected(int selected) {
        // With 5 items, selecting 4 gives distance 2-4 = -2; two rotateDown calls move the chosen
        // item from index 4 to 3 and then to 2, and selectedIndex drops back to 2.
        selectedIndex = selected;
        int distance = data.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                rotateDown();
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                rotateUp();
                selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(String selected) {
        // Selects the first item whose addrName matches; TextUtils.equals treats two nulls as
        // equal, and if nothing matches the selection is left unchanged.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).addrName, selected)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Moves the first entry to the end, which shifts every other entry one index lower.
     */
    private void rotateDown() {
        AddressEntity lastItem = data.get(0);
        data.remove(0);
        data.add(lastItem);
    }

    /**
     * Moves the last entry to the front, which shifts every other entry one index higher.
     */
    private void rotateUp() {
        AddressEntity lastItem = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        data.add(0, lastItem);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        loaded = true;
        invalidate();
    }

    public PickerView(Context context) {
        super(context);
        init(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        timer = new Timer();
        data = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#0092d5"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the task and the timer stops any further messages to the handler after the
        // view leaves the window.
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded && !data.isEmpty()) {
            drawItems(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        // The radius is a quarter of the view height: with viewHeight 400 and offsetY 50, scale =
        // 1 - (50/100)² = 0.75, size = (66-68)*0.75+68 = 66.5 and alpha = 130*0.75+120 = 217.5,
        // truncated to 217.
        float scale = computeScale(viewHeight / 4.0f, offsetY);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the mean of the font's top and bottom metrics centres the glyphs vertically
        // on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        {
            paint.setStrokeWidth(3);
            // viewHeight/5 is integer division first, so viewHeight 400 puts the two lines at
            // 80*2.2 = 176 and 80*2.85 = 228, around the centre row; they use the centre item's
            // current alpha.
            canvas.drawLine(200,(float)(viewHeight/5*2.2),viewWidth-200,(float)(viewHeight/5*2.2),paint);
        }
        canvas.drawText(data.get(selectedIndex).addrName, x, baseline, paint);
        {
            canvas.drawLine(200,(float)(viewHeight/5*2.85),viewWidth-200,(float)(viewHeight/5*2.85),paint);
        }

        // Both loops start at i = 0 and cover every index from selectedIndex down to 0 and from
        // selectedIndex up to the last one.
        for (int i = 0; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 0; selectedIndex + i < data.size(); i++) {
            drawItem(canvas, i, 1);
        }

    }

    private void drawItem(Canvas canvas, int rawOffset, int sign) {
        // For the item one above the centre (rawOffset 1, sign -1) with offsetY 20, offset = 102 -
        // 20 = 82 and y = viewHeight/2 - 82, so neighbours move with the drag; items farther than
        // the radius get scale 0, which means minTextSize and minAlpha.
        float offset = rawOffset * minTextSize * itemSpacingRatio + sign
                * offsetY;
        float scale = computeScale(viewHeight / 4.0f, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + sign * offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + sign * rawOffset).addrName,
                (float) (viewWidth / 2.0), baseline, paint);
    }

    /**
     * 抛物线
     */
    private float computeScale(float radius, float offset) {
        // The parabola is 1 at the centre and falls to 0 at ±radius; it is clamped so items beyond
        // that never get a negative scale.
        float f = (float) (1.0 - Math.pow(offset / radius, 2.0D));
        if (f < 0.0F)
            f = 0.0F;
        return f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    private void onActionUp(MotionEvent event) {

        // A nearly zero offset is snapped to 0 without animation; any other offset starts a fresh
        // 10 ms timer task that replaces one still running.
        if (Math.abs(offsetY) < 0.0001) {
            offsetY = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new SmoothScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    private void onActionMove(MotionEvent event) {
        // Example: offsetY 40 plus a 15 px move gives 55, which is above 51, so rotateUp brings
        // the item above into the centre and offsetY becomes 55 - 102 = -47.
        offsetY = offsetY + event.getY() - lastTouchY;

        if (offsetY > ((minTextSize * itemSpacingRatio) / 2.0f)) {
            rotateUp();
            offsetY -= minTextSize * itemSpacingRatio;
        } else if (offsetY < ((-minTextSize * itemSpacingRatio) / 2.0f)) {
            rotateDown();
            offsetY += minTextSize * itemSpacingRatio;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onActionDown(MotionEvent event) {
        // A running snap animation is stopped so the finger takes over, and lastTouchY gives the
        // baseline for the first move.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    class SmoothScrollTask extends TimerTask {
        Handler handler = null;

        public SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {

            // Runs on the Timer thread; obtainMessage targets the handler, so each tick reaches
            // PickerScrollHandler on the handler's thread.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
