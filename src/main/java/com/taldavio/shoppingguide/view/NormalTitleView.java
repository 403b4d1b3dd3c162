/*
 * Builds a vertical title view in code. Its title-colour bar row holds a fixed-width back area
 * with an arrow image, a right area with small white text, and a white title centred on the whole
 * row. Below the row, a hidden network-error panel fills the rest. setTitle writes the centred
 * title. setRightText writes the right text and removes its icon, while setTitle2 writes the text
 * with an icon, and setRightClickListener replaces the right area's tap handling. The inner click
 * listener handles two cases: a back tap runs doBackAction and finishes the hosting Activity, and
 * a retry tap hides the panel, shows the inherited loading dialog and calls the registered
 * DialogCallback2. initView must run before the setters, which use its views without null checks.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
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
import com.taldavio.shoppingguide.util.NetworkUtil;

public class NormalTitleView extends BaseTitleView {
	private TextView titleText;
	private LinearLayout backLayout;
	private LinearLayout rightLayout;
	private TextView rightText;
	private int barHeight;
	private int padding;
	/**
	 * Saved by initView for initErrorView, which reads this field.
	 */
	private Context context;
	private LinearLayout errorLayout;
	/**
	 * Stays null until setTitleActionListener; while it is null, retry taps do nothing.
	 */
	private DialogCallback2 retryListener = null; // 重试事件监听器

	/**
	 * for java call
	 * 
	 * @param context
	 */
	public NormalTitleView(Context context) {
		super(context);
	}

	/**
	 * for xml call, must have a attr set
	 * 
	 * @param context
	 * @param attrs
	 */
	public NormalTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 以下两个函数调用时，需要很高的SDK level，至少是11，高了就不向后兼容了
	@TargetApi(11)
	public NormalTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument View constructor exists only from API 21; defStyleRes is passed through
	 * unchanged.
	 */
	@TargetApi(21)
	public NormalTitleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void initView(Context context) {
		// The base initView runs first, then the context is stored for initErrorView.
		super.initView(context);
		this.context = context;
		// The outer view is white, but the bar row below gets the title colour and covers it
		// across the bar's height.
		setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
		setOrientation(LinearLayout.VERTICAL);

		// dp2px's result is multiplied again by FoodApplication.screenDensity and cut to int.
		// defaultWidth fixes the back tap area's width, independent of the icon size.
		int defaultWidth = (int) (DensityUtil.dp2px(context, 40) * FoodApplication.screenDensity);
		barHeight = (int) (DensityUtil.dp2px(context, 48) * FoodApplication.screenDensity);
		padding = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
		int rightPadding = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
		int drawablePadding = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The view fills its parent so that the error panel added last can take all the space
		// under the bar.
		setLayoutParams(rootParams);

		RelativeLayout menuLayout = new RelativeLayout(context);
		// A RelativeLayout row of height barHeight, so the back and right areas can be pinned to
		// opposite edges and the title centred independently of both.
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
		menuLayout.setLayoutParams(menuParams);
		menuLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.title_bg_color));

		// 返回事件的宽度控制
		backLayout = new LinearLayout(context);
		// TitleClickListener matches this id to run the back action; without it a back tap would
		// do nothing.
		backLayout.setId(R.id.title_back_layout);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(defaultWidth, barHeight);
		backLayout.setLayoutParams(backParams);
		backLayout.setOrientation(LinearLayout.VERTICAL);
		backLayout.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);

		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backLayout.setOnClickListener(new TitleClickListener(context));

		ImageView backBtnImageView = new ImageView(context);
		// 内部image也需要有一定的边距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backBtnImageView.setLayoutParams(params);
		// The params are already attached, so setting the margin afterwards still indents the
		// arrow by padding inside the fixed-width area.
		params.setMargins(padding, 0, 0, 0);
		backBtnImageView.setImageResource(R.mipmap.title_back_btn);
		backLayout.addView(backBtnImageView);

		menuLayout.addView(backLayout);

		rightLayout = new LinearLayout(context);
		// This id has no case in TitleClickListener, so until setRightClickListener replaces the
		// listener set below, a tap on the right area does nothing.
		rightLayout.setId(R.id.title_right_layout);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, barHeight);
		rightLayout.setLayoutParams(rightParams);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightLayout.setOnClickListener(new TitleClickListener(context));

		menuLayout.addView(rightLayout);

		// The third argument passes the theme's textAppearanceSmall as the default style
		// attribute; no setTextSize follows, so the size comes from that style.
		rightText = new TextView(context, null, android.R.attr.textAppearanceSmall);
		// 添加右侧文本和样式
		LinearLayout.LayoutParams rightTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);//空白部分留白
		rightText.setLayoutParams(rightTextParams);
		rightText.setId(R.id.title_right_text);
		rightText.setTextColor(android.graphics.Color.WHITE);
		// The params are already attached, so this right margin still keeps the text off the bar's
		// right edge.
		rightTextParams.setMargins(0, 0, rightPadding, 0);
		rightLayout.addView(rightText);

		// 居中文本
		titleText = new TextView(context);
		titleText.setTextSize(16);
		RelativeLayout.LayoutParams aligncenterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(aligncenterParams);
		// The title is centred on the whole row, regardless of the widths of the back and right
		// areas.
		titleText.setId(R.id.titleTextView);
		titleText.setTextColor(android.graphics.Color.WHITE);
		aligncenterParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		menuLayout.addView(titleText);
		// The bar is the first child; initErrorView appends the error panel below it, with no
		// divider in between.
		addView(menuLayout);

		// Must come after barHeight and padding are set, because initErrorView reads both.
		initErrorView();

	}

	/**
	 * Stacks the error image, a single-line message and a retry button in a centred panel. The
	 * panel is added as GONE, so it takes no space until showRightButton runs.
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

		// Hidden before being added, so the panel is not shown on first layout.
		errorLayout.setVisibility(View.GONE);
		addView(errorLayout);

	}

	@Override
	public void setTitle(CharSequence charSequence) {
		// Writes the centred title; the back area does not contain this text.
		titleText.setText(charSequence);
	}

	@Override
	public void setGobackVisibility(int mode) {
		// mode is a View visibility constant applied to the whole back area.
		backLayout.setVisibility(mode);
	}

	@Override
	public void setRightText(CharSequence charSequence) {
		rightText.setText(charSequence);
		// Clears any icon left by setTitle2, so the right text then shows as plain text.
		rightText.setCompoundDrawables(null, null, null, null);
	}

	/*
	 * 这里有个默认调用的图标
	 */
	@Override
	public void setTitle2(CharSequence charSequence, int resId) {
		// Puts the resId drawable left of the right text. The bounds must be set, because
		// setCompoundDrawables draws with them. The 4dp gap uses dp2px alone.
		rightText.setText(charSequence);
		Drawable drawable = ContextCompat.getDrawable(rightText.getContext(), resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
		rightText.setCompoundDrawables(drawable, null, null, null);
		rightText.setCompoundDrawablePadding(DensityUtil.dp2px(titleText.getContext(), 4));
	}

	@Override
	public void setRightClickListener(View.OnClickListener listener) {
		if (listener != null) {
			// The listener goes on rightLayout rather than on the text, so a tap anywhere in the
			// right area counts. It replaces the internal listener, and a null listener is
			// ignored.
			rightLayout.setOnClickListener(listener);
		}
	}

	@Override
	public TitleListener getOnTitleListener() {
		// The view itself serves as the TitleListener.
		return this;
	}

	/**
	 * Non-static inner class that reads the outer view's retryListener, errorLayout and the
	 * inherited loadingDialog and handler. The stored context must be an Activity for the back
	 * branch's cast to work.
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
					// doBackAction is not overridden in this class, so the inherited one runs
					// before the Activity is finished.
					doBackAction();
					((Activity) context).finish();
					break;
				case R.id.btn_retry:
					// Without a registered listener the retry tap changes nothing.
					if (retryListener != null) {
						if (errorLayout.getVisibility() == View.VISIBLE) {
							errorLayout.setVisibility(View.GONE);
						}
						// Shown only if the dialog exists and is not already showing.
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}

						// With no network reported, empty message 10 goes to the inherited handler
						// after 2000 ms; onRetry is still called right after.
						if (!NetworkUtil.isNetworkAvailable(context)) {
							handler.sendEmptyMessageDelayed(10, 2000);
						}

						// The callback receives the dialog so that it can dismiss it when loading
						// ends.
						retryListener.onRetry(loadingDialog);
					}
					break;
			}

		}

	}

	@Override
	public void showRightButton() {
		// Only a GONE panel becomes visible; an INVISIBLE one is left unchanged.
		if (errorLayout.getVisibility() == View.GONE) {
			errorLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void showLeftButton() {
		// Only a VISIBLE panel is set to GONE.
		if (errorLayout.getVisibility() == View.VISIBLE) {
			errorLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void setTitleActionListener(DialogCallback2 retryListener) {
		// Replaces any earlier listener; null turns retry taps into no-ops.
		this.retryListener = retryListener;

	}
}
