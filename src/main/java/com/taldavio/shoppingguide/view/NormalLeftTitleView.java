/*
 * Builds a vertical title bar in code. It has a white row with a left-aligned back area, which
 * holds the title text and a back-arrow icon, and a right-aligned text. Below the row come a
 * 2-pixel divider and a full-size network-error panel that starts hidden. The host drives it
 * through the overrides: setTitle writes the left title, setRightText and setTitle2 write the
 * right text, and showRightButton and showLeftButton show or hide the error panel. One inner click
 * listener serves two views. A tap on the back area hides the keyboard and finishes the hosting
 * Activity, and the retry button hides the panel, shows the inherited loading dialog and calls the
 * registered DialogCallback2. initView must run before any setter, since the setters use its views
 * without null checks.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;

public class NormalLeftTitleView extends BaseTitleView {
	private TextView titleText;
	private LinearLayout backLayout;
	private TextView rightText;
	private int barHeight;
	private int padding;
	/**
	 * Saved by initView because initErrorView reads this field instead of taking a parameter.
	 */
	private Context context;
	private LinearLayout errorLayout;
	/**
	 * Fetched once in initView and used only when the back area is tapped.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * Stays null until setTitleActionListener runs; while it is null, taps on the retry button do
	 * nothing.
	 */
	private DialogCallback2 retryListener = null; // 重试事件监听器

	/**
	 * for java call
	 * 
	 * @param context
	 */
	public NormalLeftTitleView(Context context) {
		super(context);
	}

	/**
	 * for xml call, must have a attr set
	 * 
	 * @param context
	 * @param attrs
	 */
	public NormalLeftTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 以下两个函数调用时，需要很高的SDK level，至少是11，高了就不向后兼容了
	@TargetApi(11)
	public NormalLeftTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument View constructor exists only from API 21, hence the annotation;
	 * defStyleRes is passed straight through.
	 */
	@TargetApi(21)
	public NormalLeftTitleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void initView(Context context) {
		// The base initView runs first, then the context is stored before any view here is built.
		super.initView(context);
		this.context = context;
		setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
		setOrientation(LinearLayout.VERTICAL);

		// Each size is dp2px's result multiplied again by FoodApplication.screenDensity and cut
		// to int. barHeight also sets the retry button's top margin.
		barHeight = (int) (DensityUtil.dp2px(context, 48) * FoodApplication.screenDensity);
		padding = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
		int rightPadding = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
		int drawablePadding = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The whole view fills its parent so that the error panel, added last, can take all the
		// space below the bar and divider.
		setLayoutParams(rootParams);

		// A RelativeLayout row of height barHeight, so the back area can be pinned to the left
		// edge and the right text to the right edge, both vertically centred.
		RelativeLayout menuLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
		menuLayout.setLayoutParams(menuParams);
		menuLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));

		// 返回事件的宽度控制
		backLayout = new LinearLayout(context);
		// TitleClickListener picks its branch by view id, so without this id a tap on the back
		// area would match no case and do nothing.
		backLayout.setId(R.id.title_back_layout);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, barHeight);
		backLayout.setLayoutParams(backParams);
		backLayout.setOrientation(LinearLayout.VERTICAL);
		backLayout.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);

		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backLayout.setOnClickListener(new TitleClickListener(context));

		titleText = new TextView(context);
		// title在返回事件之间排列的控制
		titleText.setTextSize(16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(params);
		// The params object is already attached to titleText, so this later margin change still
		// applies at layout time.
		params.setMargins(padding, 0, 0, 0);
		Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.green_back_arrow);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
		// arrow would have an empty size and not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
		titleText.setCompoundDrawables(drawable, null, null, null);
		// The same 16dp-derived padding serves as the text's left margin and as the gap between
		// the arrow and the text.
		titleText.setCompoundDrawablePadding(padding);
		titleText.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
		backLayout.addView(titleText);

		menuLayout.addView(backLayout);

		rightText = new TextView(context);
		// 添加右侧文本和样式
		rightText.setTextSize(16);
		RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightText.setLayoutParams(rightTextParams);
		// This id has no case in TitleClickListener; a tap on the right text does something only
		// after setRightClickListener.
		rightText.setId(R.id.title_right_text);
		rightText.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
		rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightTextParams.setMargins(0, 0, rightPadding, 0);
		menuLayout.addView(rightText);

		// 分割线
		View divideLine = new View(context);
		// The divider height is 2 raw pixels, not dp, so it looks thinner on denser screens.
		LinearLayout.LayoutParams divideLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		divideLine.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bottom_view_divide_line_color));
		divideLine.setLayoutParams(divideLineParams);

		// Children stack vertically in this order: bar, divider, then the error panel that
		// initErrorView appends.
		addView(menuLayout);
		addView(divideLine);

		// Must come after barHeight and padding are set, because initErrorView reads both fields;
		// called earlier it would lay the panel out with zero spacing.
		initErrorView();

	}

	/**
	 * Stacks the error image, a single-line message and a retry button, centred in a panel that
	 * fills the remaining space. The panel is added as GONE, so it takes no room until
	 * showRightButton makes it visible.
	 */
	private void initErrorView() {
		errorLayout = new LinearLayout(context);
		errorLayout.setOrientation(LinearLayout.VERTICAL);
		errorLayout.setGravity(android.view.Gravity.CENTER);
		LinearLayout.LayoutParams errorLayoutformat = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		errorLayout.setLayoutParams(errorLayoutformat);

		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams imgformat1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(imgformat1);
		img.setPadding(padding, padding, padding, padding);
		img.setImageResource(R.mipmap.net_error_src);
		img.setBackgroundResource(R.mipmap.net_error_bg);

		errorLayout.addView(img);

		TextView txt = new TextView(context);
		txt.setTextSize(16);
		LinearLayout.LayoutParams txtformat = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtformat.setMargins(0, padding, 0, 0);
		txt.setLayoutParams(txtformat);
		txt.setSingleLine(true);
		txt.setTextColor(ContextCompat.getColor(context, R.color.main_bottom_view_unselect_color));
		txt.setText(context.getString(R.string.tv_text_net_error));
		errorLayout.addView(txt);

		Button btn = new Button(context);
		btn.setTextSize(16);
		LinearLayout.LayoutParams btnformat = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnformat.setMargins(0, barHeight, 0, 0);
		// This id selects the retry branch in TitleClickListener.
		btn.setId(R.id.btn_retry);
		btn.setLayoutParams(btnformat);
		btn.setGravity(android.view.Gravity.CENTER);
		btn.setText(context.getString(R.string.btn_text_retry_load));
		btn.setBackgroundResource(R.mipmap.retry_btn_bg);
		btn.setOnClickListener(new TitleClickListener(context));
		btn.setTextColor(ContextCompat.getColor(context, R.color.product_detail_price_color));

		errorLayout.addView(btn);

		// Hidden before being added, so the panel never appears on first layout.
		errorLayout.setVisibility(View.GONE);
		addView(errorLayout);

	}

	@Override
	public void setTitle(CharSequence charSequence) {
		// titleText sits inside backLayout, so tapping the title text also triggers the back
		// action.
		titleText.setText(charSequence);
	}

	@Override
	public void setGobackVisibility(int mode) {
		// mode is a View visibility constant; it hides or shows the whole back area, title text
		// included.
		backLayout.setVisibility(mode);
	}

	/*
	 * 这里有个默认调用的图标
	 */
	@Override
	public void setTitle2(CharSequence charSequence, int resId) {
		// Puts the icon given by resId on the left of the right text. The 4dp gap comes from dp2px
		// alone, without the extra screenDensity factor used in initView.
		rightText.setText(charSequence);
		Drawable drawable = ContextCompat.getDrawable(rightText.getContext(), resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
		rightText.setCompoundDrawables(drawable, null, null, null);
		rightText.setCompoundDrawablePadding(DensityUtil.dp2px(rightText.getContext(), 4));
	}

	@Override
	public void doBackAction() {
		// Only writes a log line; this class's own back tap does not call it.
		LogUtil.log("wh", "doBackActiondddd");
	}

	@Override
	public void setRightText(CharSequence charSequence) {
		// Sets only the text, so an icon set earlier by setTitle2 stays in place.
		rightText.setText(charSequence);
	}

	@Override
	public void setRightClickListener(View.OnClickListener listener) {
		// A null listener is ignored and any earlier listener stays attached.
		if (listener != null) {
			rightText.setOnClickListener(listener);
		}
	}

	@Override
	public TitleListener getOnTitleListener() {
		// The view itself serves as the TitleListener.
		return this;
	}

	/**
	 * A non-static inner class, so it reads the outer view's inputMethodManager, retryListener,
	 * errorLayout and the inherited loadingDialog and handler. The context it holds must be an
	 * Activity for the back branch's cast to succeed.
	 */
	class TitleClickListener implements OnClickListener {
		Context context;

		public TitleClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.title_back_layout:
					// The keyboard is hidden while the window token is still valid, before the
					// Activity is finished.
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);// 收起键盘
					((Activity) context).finish();
					break;
				case R.id.btn_retry:
					// Without a registered listener the whole retry branch is skipped and the
					// panel stays as it is.
					if (retryListener != null) {
						if (errorLayout.getVisibility() == View.VISIBLE) {
							errorLayout.setVisibility(View.GONE);
						}
						// The dialog is shown only if it exists and is not already showing, so
						// repeated taps do not call show() again.
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}

						// When NetworkUtil reports no network, empty message 10 is posted to the
						// inherited handler 2000 ms later; onRetry below is called either way.
						if (!NetworkUtil.isNetworkAvailable(context)) {
							handler.sendEmptyMessageDelayed(10, 2000);
						}

						// The dialog is handed to the callback so that it can dismiss it when
						// loading ends.
						retryListener.onRetry(loadingDialog);
					}
					break;
			}

		}

	}

	@Override
	public void showRightButton() {
		// Only a GONE panel is made visible; an INVISIBLE one is left unchanged.
		if (errorLayout.getVisibility() == View.GONE) {
			errorLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void showLeftButton() {
		// Only a VISIBLE panel is set to GONE; any other state is left unchanged.
		if (errorLayout.getVisibility() == View.VISIBLE) {
			errorLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void setTitleActionListener(DialogCallback2 retryListener) {
		// A later call replaces the earlier listener; passing null turns retry taps into no-ops.
		this.retryListener = retryListener;

	}
}
