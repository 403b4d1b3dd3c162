/*
 * Sets up a view with a title-colour background and a hidden network-error panel holding a retry
 * button. The panel fills the parent, and initView builds no bar row. showRightButton and
 * showLeftButton toggle the panel. The inner listener reacts only to the retry button: it hides
 * the panel, shows the inherited loading dialog, posts a delayed handler message when there is no
 * network, then calls the registered DialogCallback2. setTitle, setGobackVisibility and
 * setRightText skip their work while the field they use is null. setTitle2 and
 * setRightClickListener use their fields without such a check.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;

public class NormalRightTitleView extends BaseTitleView {
	private TextView titleText;
	private LinearLayout backLayout;
	private TextView rightText;
	private int barHeight;
	private int padding;
	/**
	 * Saved by initView because initErrorView builds its views from this field.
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
	public NormalRightTitleView(Context context) {
		super(context);
	}

	/**
	 * for xml call, must have a attr set
	 * 
	 * @param context
	 * @param attrs
	 */
	public NormalRightTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 以下两个函数调用时，需要很高的SDK level，至少是11，高了就不向后兼容了
	@TargetApi(11)
	public NormalRightTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument View constructor exists only from API 21; defStyleRes is passed through
	 * unchanged.
	 */
	@TargetApi(21)
	public NormalRightTitleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void initView(Context context) {
		// The base initView runs first, then the context is stored for initErrorView.
		super.initView(context);
		this.context = context;
		setBackgroundColor(context.getResources().getColor(R.color.title_bg_color));
		setOrientation(LinearLayout.VERTICAL);

		// dp2px's result is multiplied again by FoodApplication.screenDensity and cut to int.
		// barHeight is the retry button's top margin.
		barHeight = (int) (DensityUtil.dp2px(context, 48) * FoodApplication.screenDensity);
		padding = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
		int rightPadding = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
		int drawablePadding = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The view fills its parent both ways, so the error panel, its only child added here, can
		// centre itself on the whole area.
		setLayoutParams(rootParams);

		// Must follow the size setup above, because initErrorView reads barHeight and padding.
		initErrorView();

	}

	/**
	 * Stacks the error image, a single-line message and a retry button in a centred panel. The
	 * panel is added as GONE, so it takes no room until showRightButton runs.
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
		// The same padding is used on all four sides and again as the message's top margin.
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
		// This id is the only one TitleClickListener's switch matches in this class.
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
		// Nothing happens while titleText is null.
		if (titleText != null)
			titleText.setText(charSequence);
	}

	@Override
	public void setGobackVisibility(int mode) {
		// mode is a View visibility constant; nothing happens while backLayout is null.
		if (backLayout != null)
			backLayout.setVisibility(mode);
	}

	/*
	 * 这里有个默认调用的图标
	 */
	@Override
	public void setTitle2(CharSequence charSequence, int resId) {
		// Sets the text and places the resId drawable on its left. The bounds must be set, because
		// setCompoundDrawables draws with them. The 4dp gap uses dp2px alone.
		titleText.setText(charSequence);
		Drawable drawable = ContextCompat.getDrawable(titleText.getContext(), resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
		titleText.setCompoundDrawables(drawable, null, null, null);
		titleText.setCompoundDrawablePadding(DensityUtil.dp2px(titleText.getContext(), 4));
	}

	@Override
	public void setRightText(CharSequence charSequence) {
		// Nothing happens while rightText is null.
		if (rightText != null)
			rightText.setText(charSequence);
	}

	@Override
	public void setRightClickListener(View.OnClickListener listener) {
		// A null listener is ignored, so any earlier listener stays attached.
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
	 * Inner class that reads the outer view's retryListener, errorLayout and the inherited
	 * loadingDialog and handler.
	 */
	class TitleClickListener implements OnClickListener {
		Context context;

		public TitleClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// The only case; clicks from views with any other id fall through and do nothing.
				case R.id.btn_retry:
					if (retryListener != null) {
						if (errorLayout.getVisibility() == View.VISIBLE) {
							errorLayout.setVisibility(View.GONE);
						}
						// Shown only if the dialog exists and is not already showing.
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}

						// With no network reported, empty message 10 is posted to the inherited
						// handler after 2000 ms; onRetry still runs right after.
						if (!NetworkUtil.isNetworkAvailable(context)) {
							handler.sendEmptyMessageDelayed(10, 2000);
						}

						// The callback receives the dialog so that it can dismiss it when loading
						// finishes.
						retryListener.onRetry(loadingDialog);
					}
					break;
			}

		}

	}

	@Override
	public void showRightButton() {
		// Only a GONE panel becomes visible; an INVISIBLE one is left as it is.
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
