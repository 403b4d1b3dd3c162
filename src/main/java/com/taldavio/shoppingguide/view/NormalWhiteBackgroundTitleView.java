/*
 * Builds a white title bar in code: a back arrow on the left, a centred scrolling title,
 * right-hand text, a thin divider line, and a network-error page below them that starts hidden.
 * initView assembles these views top to bottom in this vertical layout, and the error page is
 * created last because it reads the padding and titleHeight fields that initView sets first. One
 * TitleClickListener routes both the back area and the retry button by view id. The retry path
 * hides the error page, shows the inherited loading dialog and hands it to the DialogCallback2
 * that setTitleActionListener stored.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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

/**
 * 白色背景的标题栏：左侧返回按钮、居中标题、右侧文字，并带一个默认隐藏的网络错误页（可点击重试）
 */
public class NormalWhiteBackgroundTitleView extends BaseTitleView {

    /**
     * Clickable area holding the back arrow; its id R.id.title_back_layout is what
     * TitleClickListener switches on.
     */
    private LinearLayout backLayout;//返回点击区域
    private TextView titleText;//页面标题显示
    private TextView rightText;//页面右上角文字显示
    private LinearLayout rightLayout;
    /**
     * Full-size error page added under the divider; hidden with GONE until showRightButton reveals
     * it.
     */
    private LinearLayout errorLayout;//错误页显示
    /**
     * Set in initView to 16 dp scaled by screen density, then reused by createErrorView for the
     * error image padding and the text's top margin.
     */
    private int padding;
    /**
     * Stays null until setTitleActionListener is called; while null, a retry click does nothing at
     * all.
     */
    private DialogCallback2 retryListener = null;
    /**
     * Height of the bar, also reused as the retry button's top margin, so it must be assigned
     * before createErrorView runs.
     */
    private int titleHeight=0;
    /**
     * Kept so createErrorView, which takes no parameters, can build its views with the same
     * context.
     */
    private Context context;

    public NormalWhiteBackgroundTitleView(Context context) {
        super(context);
    }

    public NormalWhiteBackgroundTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NormalWhiteBackgroundTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NormalWhiteBackgroundTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
        setOrientation(VERTICAL);
        // Each size is the dp2px result multiplied by FoodApplication.screenDensity and truncated
        // to int; for example, a dp2px result of 96 with a density of 1.5 gives 144.
        int backWidth = (int) (DensityUtil.dp2px(context, 40) * FoodApplication.screenDensity);
        titleHeight = (int) (DensityUtil.dp2px(context, 48) * FoodApplication.screenDensity);
        padding = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
        int margin = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
        int marginTop = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);
        int titleLeftOrRight = (int) (DensityUtil.dp2px(context, 60) * FoodApplication.screenDensity);

        //整个标题布局
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //标题栏的布局
        RelativeLayout titleLayout = new RelativeLayout(context);
        // The bar row has a fixed height of titleHeight and spans the full width; the back and
        // right areas match that height so their contents can centre vertically.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
        //返回内容布局
        backLayout = new LinearLayout(context);
        backLayout.setId(R.id.title_back_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(backWidth, titleHeight);
        backLayout.setLayoutParams(layoutParams);
        backLayout.setOrientation(LinearLayout.VERTICAL);
        backLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // -1 is RelativeLayout.TRUE, which switches the alignment rule on.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // The listener picks its action from the clicked view's id, so the id set above must stay
        // R.id.title_back_layout.
        backLayout.setOnClickListener(new TitleClickListener(context));
        ImageView backView = new ImageView(context);
        LinearLayout.LayoutParams back_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backView.setLayoutParams(back_layoutParams);
        back_layoutParams.setMargins(padding, 0, 0, 0);
        backView.setImageResource(R.mipmap.green_back_arrow);
        backLayout.addView(backView);
        titleLayout.addView(backLayout);
        //标题右边内容布局
        rightLayout = new LinearLayout(context);
        rightLayout.setId(R.id.title_right_layout);
        // The right-hand area wraps its text's width, is as tall as the bar and is pinned to the
        // right edge.
        RelativeLayout.LayoutParams right_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, titleHeight);
        rightLayout.setLayoutParams(right_layoutParams);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        right_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        titleLayout.addView(rightLayout);

        rightText = new TextView(context);
        rightText.setTextSize(16);
        LinearLayout.LayoutParams text_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightText.setLayoutParams(text_layoutParams);
        rightText.setId(R.id.title_right_text);
        rightText.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
        // The margins are changed after the params object was attached; the TextView holds that
        // same object, so the 8 dp right margin still applies at layout.
        text_layoutParams.setMargins(0, 0, margin, 0);
        rightLayout.addView(rightText);

        //页面的标题显示
        titleText = new TextView(context);
        titleText.setTextSize(16);
        // The title spans the full width with 60 dp margins on both sides, so centred text stays
        // clear of the 40 dp back area and of the right-hand text.
        RelativeLayout.LayoutParams text_layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(text_layoutParams2);
        titleText.setId(R.id.titleTextView);
        titleText.setGravity(Gravity.CENTER);
        //这两句设置标题为跑马灯效果
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine(true);

        // A marquee only scrolls while its TextView is focused or selected, so the title has to be
        // focusable for the scrolling to start.
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        // A repeat limit of -1 makes the marquee scroll without end.
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
        text_layoutParams2.setMargins(titleLeftOrRight, 0, titleLeftOrRight, 0);
        text_layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        titleLayout.addView(titleText);

        // 分隔线
        View view = new View(context);
        // The divider is 2 pixels tall, with no density scaling.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bottom_view_divide_line_color));
        view.setLayoutParams(layoutParams2);
        //组装
        addView(titleLayout);
        // Child order sets the vertical stacking: bar, then divider, then the error page that
        // createErrorView appends.
        addView(view);

        //创建错误页，默认隐藏
        createErrorView();
    }

    /**
     * 创建通用的错误显示页
     */
    private void createErrorView() {
        // Builds the image, message and retry button as one centred column and appends it to this
        // layout in the hidden state.
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams err_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(err_LayoutParams);

        ImageView image_error = new ImageView(context);
        LinearLayout.LayoutParams img_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        image_error.setLayoutParams(img_LayoutParams);
        image_error.setPadding(padding, padding, padding, padding);
        image_error.setImageResource(R.mipmap.net_error_src);
        image_error.setBackgroundResource(R.mipmap.net_error_bg);
        errorLayout.addView(image_error);

        TextView text_desc = new TextView(context);
        text_desc.setTextSize(16);
        LinearLayout.LayoutParams title_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title_LayoutParams.setMargins(0, padding, 0, 0);
        text_desc.setLayoutParams(title_LayoutParams);
        text_desc.setSingleLine(true);
        text_desc.setTextColor(ContextCompat.getColor(context, R.color.main_bottom_view_unselect_color));
        text_desc.setText(context.getString(R.string.tv_text_net_error));
        errorLayout.addView(text_desc);

        Button btn_retry = new Button(context);
        btn_retry.setTextSize(16);
        LinearLayout.LayoutParams button_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button sits one title-bar height (titleHeight) below the message.
        button_LayoutParams.setMargins(0, titleHeight, 0, 0);
        btn_retry.setId(R.id.btn_retry);
        btn_retry.setLayoutParams(button_LayoutParams);
        btn_retry.setGravity(Gravity.CENTER);
        btn_retry.setText(context.getString(R.string.btn_text_retry_load));
        btn_retry.setBackgroundResource(R.mipmap.retry_btn_bg);
        // A new TitleClickListener is created here too; it matches R.id.btn_retry and runs the
        // retry path.
        btn_retry.setOnClickListener(new TitleClickListener(context));
        btn_retry.setTextColor(ContextCompat.getColor(context, R.color.product_detail_price_color));
        errorLayout.addView(btn_retry);
        errorLayout.setVisibility(GONE);

        addView(errorLayout);
    }


    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setGobackVisibility(int visibility) {
        backLayout.setVisibility(visibility);
    }

    @Override
    public void setRightText(CharSequence text) {
        // Clears all compound drawables, so an icon left by setTitle2 is removed when plain text
        // is set.
        rightText.setText(text);
        rightText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void setTitle2(CharSequence text, int rightIconId) {
        rightText.setText(text);
        if (0 != rightIconId) {
            Drawable drawable = ContextCompat.getDrawable(rightText.getContext(), rightIconId);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightText.setCompoundDrawables(drawable, null, null, null);
            rightText.setCompoundDrawablePadding(DensityUtil.dp2px(titleText.getContext(), 10));
        }
    }

    @Override
    public void setRightClickListener(OnClickListener rightClickListener) {
        if (rightClickListener != null) {
            rightLayout.setOnClickListener(rightClickListener);
            rightText.setOnClickListener(rightClickListener);
        }
    }

    @Override
    public TitleListener getOnTitleListener() {
        // The view itself is the TitleListener it returns.
        return this;
    }

    @Override
    public void showRightButton() {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLeftButton() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleActionListener(DialogCallback2 retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Inner class, so it can reach retryListener, errorLayout and the inherited loadingDialog,
     * handler and doBackAction.
     */
    class TitleClickListener implements View.OnClickListener {

        Context context;

        public TitleClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back_layout://返回事件
                    // doBackAction runs before the activity is finished; the cast requires the
                    // context to be an Activity, or it throws ClassCastException.
                    doBackAction();
                    ((Activity) context).finish();
                    break;
                case R.id.btn_retry://重新加载
                    if (retryListener != null) {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                        }
                        // The dialog is shown only if one exists and is not already showing, so
                        // repeated taps do not call show twice.
                        if ((null != loadingDialog) && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        if (!NetworkUtil.isNetworkAvailable(context)) {//没有网络时2秒后通知handler
                            // With no network, message 10 reaches the inherited handler after 2000
                            // ms; onRetry below is still called either way.
                            handler.sendEmptyMessageDelayed(10,
                                    2000);
                        }

                        // The callback receives the dialog, which may be null, so it can close the
                        // dialog when loading ends.
                        retryListener.onRetry(loadingDialog);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
