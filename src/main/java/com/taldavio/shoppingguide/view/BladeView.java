/*
 * Draws a vertical side index of five category labels and turns finger position into a selected
 * label. Each label is centred in an equal horizontal slice, and the selected one is drawn in
 * blue. Touching or dragging onto a new slice notifies the listener and shows a centred popup with
 * that label. Lifting the finger clears the selection and posts dismissTask after 800 ms.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;

/**
 * 侧边分类索引条
 */
public class BladeView extends View {
	/**
	 * Both drawing and touch mapping divide the height by this array's length.
	 */
	String[] letters = { "优选水果", "卤味熟食", "休闲零食", "海鲜食品",
			"牛奶乳品" };
	// 手指选择的索引
	int selectedIndex = -1;
	// 绘制到屏幕上的画笔
	Paint paint = new Paint();
	// 手指是否按在控件上，按下为true
	boolean touching = false;
	
	/**
	 * Holds the delayed dismissTask so it can be removed before a new popup is built.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Built lazily on the first selection and reused after that.
	 */
	PopupWindow popupWindow;
	
	/**
	 * 索引改变的监听器
	 */
	private OnLetterSelectedListener listener;
	
	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#AAAAAA"));
		}
        
		// 获取控件的宽高和每个索引项占用的平均高度
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 500 px view with 5 labels gives 100 px slices, and label i has its
		// baseline at 100*(i+1), so the last label sits on the bottom edge.
		int perHeight = height / letters.length;

		// 设置字体的属性
		for (int i = 0; i < letters.length; i++) {
			// All paint settings are reapplied on every pass because reset at the end of the loop
			// clears them.
			paint.setColor(Color.parseColor("#ff2f2f2f"));
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.bladeview_fontsize));
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);

			// 设置选中效果
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
			}

			// 绘制
			float letterWidth = paint.measureText(letters[i]);
			// Centres the text in the width; for example, 80 px of text in a 120 px view starts at
			// 20.
			float letterX = width / 2 - (letterWidth / 2);
			canvas.drawText(letters[i], letterX, perHeight * i + perHeight,
					paint);
			// Resetting stops the selected colour from carrying over to the next label.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_DOWN:0 ACTION_UP:1 ACTION_MOVE:2
		int action = event.getAction();
		float y = event.getY();
		int oldSelect = selectedIndex;
		// For example, y=230 in a 500 px view gives 2.3, which is truncated to 2. A y below the
		// bottom gives 5 or more and is rejected by the range checks.
		int pos = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// Firing only when the slice changes keeps the listener from being called over and
			// over for the same label.
			if (oldSelect != pos) {
				if (pos >= 0 && pos < letters.length) {
					selectLetter(pos);
					selectedIndex = pos;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelect != pos) {
				if (pos >= 0 && pos < letters.length) {
					selectLetter(pos);
					selectedIndex = pos;
					invalidate();
				}
			}
			break;

		// Clears the highlight right away but leaves the popup up until the delayed dismissal.
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			scheduleDismiss();
			invalidate();
			break;
		default:
			break;
		}

		// Every event is consumed here without calling super, so onTouchEvent is not reached
		// through normal dispatch.
		return true;
	}
	
	private TextView popupText;
	private void showLetterPopup(int pos){
		if(popupWindow == null){
			handler.removeCallbacks(dismissTask);
			popupText = new TextView(getContext());
			popupText.setBackgroundColor(Color.GRAY);
			popupText.setTextColor(Color.WHITE);
			popupText.setTextSize(getResources().getDimensionPixelSize(R.dimen.selectcity_group_textsize));
			popupText.setGravity(Gravity.CENTER);
			
			int width = getResources().getDimensionPixelSize(R.dimen.bladeview_popup_height);
			
			// The popup is a square, using the same dimension for width and height.
			popupWindow = new PopupWindow(popupText, width, width);
		}
		
		String showText = "";
		if(pos == 0)
			showText = letters[pos];
		else
			showText = Character.toString((char)(65 + pos - 1));
		
		// The popup shows the full label at pos.
		popupText.setText(letters[pos]);
		
		// 已经显示了，就更新显示的内容即可
		if(popupWindow.isShowing())
			popupWindow.update();
		else
			popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
	}
	
	private void scheduleDismiss(){
		// The 800 ms delay keeps the popup visible briefly after the finger lifts.
		handler.postDelayed(dismissTask, 800);
	}
	
	/**
	 * dismiss popupwindow的任务
	 */
	Runnable dismissTask = new BladeDismissTask(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 为索引设置改变的监听
	 */
	public void setOnItemClickListener(OnLetterSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 索引改变的回调
	 */
	public static interface OnLetterSelectedListener {
		public void onLetterSelected(String key);
	}

	/**
	 * 索引选择
	 */
	private void selectLetter(int pos) {
		// With no listener set, selection neither reports the label nor shows the popup.
		if (listener != null) {
			listener.onLetterSelected(letters[pos]);
			showLetterPopup(pos);
		}
	}
}
