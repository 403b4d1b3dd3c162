/*
 * Builds a white title bar in code: a row holding a back area, two text-only radio buttons used as
 * a two-tab title, and a right-side text action, followed by a network-error panel that starts
 * hidden. initView creates and assigns every child view, so it must run before any setter here,
 * since each setter dereferences those fields. Callers fill the bar through the overridden setters
 * and toggle the error panel with showRightButton and showLeftButton. The inner ViewClickListener
 * handles the back area and the retry button by view id, finishing the host Activity or running
 * the inherited loadingDialog and the registered DialogCallback2.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;

public class NormalWhiteBackgroundTwoTitleView extends BaseTitleView {

    /**
     * Context passed to initView; initErrorView and setTitle use it to resolve colors and strings.
     */
    private Context context;
    private LinearLayout backLayout;
    private LinearLayout errorLayout;
    private TextView rightText;
    /**
     * The two tabs of the title; the left one starts checked, and setTitle can hide the right one.
     */
    RadioButton leftRadioButton,rightRadioButton;
    /**
     * Pixel height of the title row, set in initView; it also serves as the retry button's top
     * margin.
     */
    private int titleHeight;
    private int edgePadding;
    private LinearLayout rightLayout;

    /**
     * Stays null until setTitleActionListener is called, and a retry click does nothing while it
     * is null.
     */
    private DialogCallback2 titleListener = null;

    public NormalWhiteBackgroundTwoTitleView(Context context) {
        super(context);
    }

    public NormalWhiteBackgroundTwoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NormalWhiteBackgroundTwoTitleView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NormalWhiteBackgroundTwoTitleView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
        this.setOrientation(LinearLayout.VERTICAL);

        // Each size is dp2px's result multiplied again by FoodApplication.screenDensity, so a
        // screenDensity of 1.0 keeps the dp2px value and 2.0 doubles it.
        int backWidth = (int) (DensityUtil.dp2px(context, 40) * FoodApplication.screenDensity);
        titleHeight = (int) (DensityUtil.dp2px(context, 48) * FoodApplication.screenDensity);
        edgePadding = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
        int drawablepadding = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
        int padding = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);
        int rightImageMargin= (int) (DensityUtil.dp2px(context, 60) * FoodApplication.screenDensity);
        this.setLayoutParams(
                new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Horizontal row, which is LinearLayout's default orientation, fixed at titleHeight; it is
        // added to this vertical view before the error panel, so the panel sits below it.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,titleHeight));
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));

        backLayout = new LinearLayout(context);
        // ViewClickListener matches this id to run the back action.
        backLayout.setId(R.id.title_back_layout);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(backWidth,
                titleHeight);
        backLayout.setLayoutParams(backLayoutParams);
        backLayout.setOrientation(LinearLayout.VERTICAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        backLayout.setOnClickListener(new ViewClickListener(context));
        ImageView backIMageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backIMageView.setLayoutParams(imageParams);
        // The margin is set after setLayoutParams, which still works because the same params
        // object is changed before layout; it insets the arrow by edgePadding.
        imageParams.setMargins(edgePadding, 0, 0, 0);
        backIMageView.setImageResource(R.mipmap.green_back_arrow);
        backLayout.addView(backIMageView);

        linearLayout.addView(backLayout);

        // Empty weight-1 spacer; the second spacer added after the radio group reuses textParams,
        // so the two split the spare width equally and keep the tabs centred between the back area
        // and the right area.
        TextView textView = new TextView(context);
        textView.setTextSize(16.0f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.weight = 1;
        textView.setLayoutParams(textParams);
        linearLayout.addView(textView);

        // RadioGroup makes the two tabs mutually exclusive, so checking one unchecks the other.
        RadioGroup radioGroup=new RadioGroup(context);
        LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        radioGroupParams.gravity = Gravity.CENTER;
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams(radioGroupParams);
        leftRadioButton = new RadioButton(context);
        leftRadioButton.setTextSize(16.0f);
        LinearLayout.LayoutParams leftRadioButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftRadioButtonParams.gravity = Gravity.CENTER;
        leftRadioButton.setLayoutParams(leftRadioButtonParams);
        leftRadioButton.setChecked(true);
        // A transparent button drawable hides the radio circle, so only the selector background
        // and the text show.
        leftRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        leftRadioButton.setId(R.id.titleTextView);
        leftRadioButton.setGravity(Gravity.CENTER);
        leftRadioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        leftRadioButton.setSingleLine(true);
        // A repeat limit of -1 scrolls the marquee without end; the marquee needs the single-line
        // setting above.
        leftRadioButton.setMarqueeRepeatLimit(-1);
        leftRadioButton.setBackgroundResource(R.drawable.title_left_selector);
        leftRadioButton.setTextColor(getResources().getColor(R.color.white));
        radioGroup.addView(leftRadioButton);

        rightRadioButton = new RadioButton(context);
        rightRadioButton.setTextSize(16.0f);
        LinearLayout.LayoutParams rightRadioButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightRadioButtonParams.gravity = Gravity.CENTER;
        rightRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rightRadioButton.setLayoutParams(rightRadioButtonParams);
        rightRadioButton.setId(R.id.titleTextView2);
        rightRadioButton.setGravity(Gravity.CENTER);
        rightRadioButton.setSelected(false);
        rightRadioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        rightRadioButton.setSingleLine(true);
        rightRadioButton.setMarqueeRepeatLimit(-1);
        rightRadioButton.setBackgroundResource(R.drawable.title_right_selector);
        rightRadioButton.setTextColor(getResources().getColor(R.color.title_color_selector));
        radioGroup.addView(rightRadioButton);

        linearLayout.addView(radioGroup);
        // The listener is attached after both buttons are added, so the group's registration of
        // the pre-checked left button does not fire it.
        radioGroup.setOnCheckedChangeListener(new TwoTitleCheckedChangeListener(this, context));


        textView = new TextView(context);
        textView.setTextSize(16.0f);
        textView.setLayoutParams(textParams);
        linearLayout.addView(textView);

        // Right-hand area sized to its text and titleHeight tall, with the text pushed to the
        // right edge and inset by drawablepadding.
        rightLayout=new LinearLayout(context);
        rightLayout.setId(R.id.title_right_layout);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, titleHeight);
        rightLayout.setLayoutParams(rightLayoutParams);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        linearLayout.addView(rightLayout);
        rightText = new TextView(context);
        rightText.setTextSize(16.0f);
        LinearLayout.LayoutParams rightTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        rightText.setLayoutParams(rightTextParams);
        rightText.setId(R.id.title_right_text);
        rightText.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
        rightTextParams.setMargins(0, 0, drawablepadding, 0);
        rightLayout.addView(rightText);

        // The row is added before initErrorView runs, which fixes the child order: the title row
        // first, then the error panel.
        this.addView(linearLayout);

        initErrorView();
    }

    /**
     * Builds a centred column with the error image padded by edgePadding, a single-line message
     * edgePadding below it and a retry button titleHeight below that; it reads both sizes, so it
     * must run after initView sets them.
     */
    private void initErrorView() {

        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
        imageView.setImageResource(R.mipmap.net_error_src);
        imageView.setBackgroundResource(R.mipmap.net_error_bg);
        errorLayout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setTextSize(16.0f);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, edgePadding, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setSingleLine(true);
        textView.setTextColor(ContextCompat.getColor(context , R.color.main_bottom_view_unselect_color));
        textView.setText(context.getString(R.string.tv_text_net_error));
        errorLayout.addView(textView);

        Button button = new Button(context);
        button.setTextSize(16.0f);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, titleHeight, 0, 0);
        // ViewClickListener matches this id to run the retry path.
        button.setId(R.id.btn_retry);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(context.getString(R.string.btn_text_retry_load));
        button.setBackgroundResource(R.mipmap.retry_btn_bg);
        button.setOnClickListener(new ViewClickListener(context));
        button.setTextColor(ContextCompat.getColor(context, R.color.product_detail_price_color));
        errorLayout.addView(button);

        // The panel starts hidden; showRightButton makes it visible.
        errorLayout.setVisibility(View.GONE);

        addView(errorLayout);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Splits on "_": "A_B" gives the tabs "A" and "B", and "A_B_C" also shows only "A" and
        // "B"; split drops trailing empty parts, so "A_" yields one part and goes to the
        // single-title branch showing "A_". The title must be non-null, because toString is called
        // on it.
        String[] category=title.toString().split("_");
        if(category.length>1){//总分类
            leftRadioButton.setText(category[0]);
            rightRadioButton.setText(category[1]);
        }else{//其他页面
            // In single-title mode the left tab is restyled as plain text with a transparent
            // background and the title color, and the right tab is removed from layout.
            leftRadioButton.setTextSize(16f);
            leftRadioButton.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
            leftRadioButton.setText(title);
            leftRadioButton.setBackgroundResource(R.color.transparent);
            rightRadioButton.setVisibility(GONE);
        }
    }

    @Override
    public void setGobackVisibility(int visibility) {
        backLayout.setVisibility(visibility);
    }

    @Override
    public void setRightText(CharSequence text) {
        // Clearing the compound drawables removes any icon a previous setTitle2 call placed beside
        // the text.
        rightText.setText(text);
        rightText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void setTitle2(CharSequence text, int rightImageId) {
        // Despite its name, this sets the right-hand text, not a tab.
        rightText.setText(text);
        if (rightImageId != 0) {
            Drawable rightDrawable = ContextCompat.getDrawable(rightText.getContext(), rightImageId);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first; the icon goes on the left of the text with a 4 dp gap
            // that, unlike the sizes in initView, is not multiplied by screenDensity.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            rightText.setCompoundDrawables(rightDrawable, null, null, null);
            rightText.setCompoundDrawablePadding(DensityUtil.dp2px(
                    leftRadioButton.getContext(), 4));
        } else {
            // An id of 0 means no icon, and any existing icon is cleared.
            rightText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void setRightClickListener(OnClickListener listener) {
        // A null listener is ignored, so previously set listeners stay in place; otherwise one
        // listener serves the right area, its text and both tabs.
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
            rightText.setOnClickListener(listener);
            rightRadioButton.setOnClickListener(listener);
            leftRadioButton.setOnClickListener(listener);
        }
    }

    @Override
    public TitleListener getOnTitleListener() {
        // The bar itself is the TitleListener that is handed out.
        return this;
    }

    /**
     * 显示错误页面
     */
    @Override
    public void showRightButton() {
        // Only the GONE to VISIBLE change is made; a panel that is INVISIBLE is left unchanged by
        // both this method and showLeftButton.
        if (errorLayout.getVisibility() == View.GONE)
            errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏错误页面
     */
    @Override
    public void showLeftButton() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleActionListener(DialogCallback2 customDialogCallback) {
        this.titleListener = customDialogCallback;
    }

    /**
     * One class serves both the back area and the retry button and dispatches on view id; its
     * context is the one given to initView.
     */
    class ViewClickListener implements View.OnClickListener {

        Context context;
        public ViewClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back_layout:
                    // The inherited doBackAction runs first; then the context is cast to Activity
                    // and finished, so this view must be created with an Activity context.
                    doBackAction();
                    ((Activity) context).finish();

                    break;
                case R.id.btn_retry:// 重新加载
                    // Retry steps run only when a DialogCallback2 is registered: the panel is
                    // hidden and the inherited loadingDialog is shown if it exists and is not
                    // already showing.
                    if(titleListener!=null){
                        if(errorLayout.getVisibility() == View.VISIBLE){
                            errorLayout.setVisibility(View.GONE);
                        }
                        if(loadingDialog!=null&&!loadingDialog.isShowing()){
                            loadingDialog.show();
                        }
                        if(!NetworkUtil.isNetworkAvailable(this.context)){
                            // When offline, message 10 is posted with a 2000 ms delay. onRetry is
                            // still called either way.
                            handler.sendEmptyMessageDelayed(10, 2000);
                        }

                        // The callback receives the same loadingDialog, which can be null because
                        // the check above allows for it.
                        titleListener.onRetry(loadingDialog);
                    }
                    break;

                default:
                    break;

            }
        }
    }


}
