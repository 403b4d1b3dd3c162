/*
 * Builds, in code, a search title bar: a left area with the current city name and a down arrow, a
 * search box between it and a right text button, a thin divider, and a hidden network-error panel
 * with a retry button. initView creates all of these and must run before any setter or click,
 * because they read the fields it fills. Tapping the right text hides the soft keyboard and hands
 * the box's text to the TitleCallback stored by setTitleListener. The retry button hides the
 * panel, shows the loading dialog and calls the DialogCallback2. The search box is not focusable
 * until setEditTextEditable(true).
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.lang.reflect.Field;

/**
 * Clicks here go to instances of the inner TitleClickListener rather than to the view itself.
 */
public class LocationSearchTitleView extends BaseTitleView {

    /**
     * Set in initView and read by initNetErrorView.
     */
    private Context context;

    private int titleHeight;

    private int margin;

    /**
     * Holds the city text and arrow. setGobackVisibility hides the whole area, and
     * setRightClickListener attaches its listener here.
     */
    private RelativeLayout backLayout;

    private TextView currCityText;

    private ImageView downArrow;

    private LinearLayout rightLayout;

    private TextView rightText;

    /**
     * Created in initView. TitleClickListener reads its text and window token on a right-side
     * click.
     */
    EditText searchEdit;

    /**
     * Used only to hide the soft keyboard before a search is dispatched.
     */
    InputMethodManager inputManager;

    /**
     * Search callback stored by setTitleListener. While it is null, tapping the right text does
     * nothing, not even hide the keyboard.
     */
    TitleCallback titleClickListener = null;

    private LinearLayout netErrorLayout;

    /**
     * Callback for the retry button; while it is null, retry clicks do nothing.
     */
    private DialogCallback2 retryListener = null;

    /**
     * Built with this view during field initialisation, before initView runs. initView attaches it
     * to searchEdit, so the keyboard's search action reaches it.
     */
    TextView.OnEditorActionListener editorActionListener = new LocationSearchEditorListener(this);

    public LocationSearchTitleView(Context context) {
        super(context);
    }

    public LocationSearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocationSearchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocationSearchTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        this.context = context;

        setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));

        setOrientation(LinearLayout.VERTICAL);

        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // view height
        float titleH = DensityUtil.dp2px(context, 48);
        // Same scaling as the location title bar: the converted 48 dp is multiplied by the stored
        // density and truncated, e.g. 96.0 × 1.5 gives 144 pixels.
        titleHeight = (int) (titleH * FoodApplication.screenDensity);
        margin = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
        int innerMargin = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
        int padding2 = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);

        // Matches the parent, so the error panel below can fill the remaining space.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // title content
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
        titleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));

        // title_left
        backLayout = new RelativeLayout(context);
        // The search box is placed RIGHT_OF this id, so the id must be set before layout.
        backLayout.setId(R.id.title_back_layout);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
        backLayout.setLayoutParams(backParams);
        // -1 is RelativeLayout.TRUE, which turns on these anchor-free rules.
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        currCityText = new TextView(context);
        currCityText.setTextSize(16);
        RelativeLayout.LayoutParams cityParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currCityText.setLayoutParams(cityParams);
        cityParams.setMargins(margin, 0, 0, 0);
        currCityText.setSingleLine(true);
        currCityText.setId(R.id.title_curr_city);
        currCityText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        currCityText.setTextColor(ContextCompat.getColor(context, R.color.main_bottom_view_select_color));
        // With single line and an end ellipsis, a long city name is cut off rather than wrapped.
        currCityText.setEllipsize(TextUtils.TruncateAt.END);
        cityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        cityParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        backLayout.addView(currCityText);

        downArrow = new ImageView(context);
        downArrow.setId(R.id.title_down_arrow);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downArrow.setLayoutParams(arrowParams);
        downArrow.setImageResource(R.mipmap.green_down_arrow);
        // Keeps the arrow directly after the city text, however long the name is.
        arrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_curr_city);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        backLayout.addView(downArrow);

        titleLayout.addView(backLayout);

        // title_right
        rightLayout = new LinearLayout(context);
        // The search box is placed LEFT_OF this id, and TitleClickListener matches it to run the
        // search.
        rightLayout.setId(R.id.title_right_layout);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
        rightLayout.setLayoutParams(rightParams);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setOnClickListener(new TitleClickListener(context));
        rightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleLayout.addView(rightLayout);
        rightLayout.setOnClickListener(new TitleClickListener(context));
        rightText = new TextView(context);
        rightText.setTextSize(16);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightText.setLayoutParams(textParams);
        rightText.setId(R.id.title_right_text);
        rightText.setTextColor(ContextCompat.getColor(context, R.color.userinfo_edit));
        textParams.setMargins(0, 0, innerMargin, 0);
        rightLayout.addView(rightText);

        // searchEdit
        searchEdit = new EditText(context);
        searchEdit.setTextSize(16);
        // The MATCH_PARENT width is bounded by the RIGHT_OF and LEFT_OF rules added below, so the
        // box fills the space between the city area and the right text.
        RelativeLayout.LayoutParams searchEtParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        searchEtParams.setMargins(innerMargin, 0, innerMargin, 0);
        searchEdit.setPadding(innerMargin, padding2, innerMargin, padding2);
        searchEdit.setLayoutParams(searchEtParams);
        searchEdit.setId(R.id.search_et);
        searchEdit.setTextColor(Color.BLACK);
        // Not focusable at first, so the box takes no input and raises no keyboard until
        // setEditTextEditable(true).
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.setSingleLine(true);
        // With single-line input, the keyboard shows a search action that is delivered to
        // editorActionListener.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setHintTextColor(Color.WHITE);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setOnEditorActionListener(editorActionListener);
        // Reaches TextView's private mCursorDrawableRes field by reflection; a value of 0 makes
        // the cursor draw in the text colour, here black. If the field is missing or not
        // accessible on a platform build, the exception is printed and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // reset the cursor drawable through reflection
            f.set(searchEdit, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        String hint = getResources().getString(R.string.text_search_product);
        searchEdit.setHint(hint);
        searchEtParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        searchEdit.setBackgroundResource(R.drawable.edittext_search_bg);
        searchEtParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_back_layout);
        searchEtParams.addRule(RelativeLayout.LEFT_OF, R.id.title_right_layout);
        titleLayout.addView(searchEdit);

        // divider line under the title
        View warnLine = new View(context);
        // Height is 2 raw pixels, not scaled by density like the other sizes.
        LinearLayout.LayoutParams warnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        warnLine.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bottom_view_divide_line_color));
        warnLine.setLayoutParams(warnParams);

        addView(titleLayout);
        addView(warnLine);

        // Called last, so the error panel is the third child, after the title bar and the divider.
        initNetErrorView();
    }

    private void initNetErrorView() {
        netErrorLayout = new LinearLayout(context);
        netErrorLayout.setOrientation(LinearLayout.VERTICAL);
        netErrorLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams netErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        netErrorLayout.setLayoutParams(netErrorParams);

        ImageView netImage = new ImageView(context);
        netImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        netImage.setPadding(margin, margin, margin, margin);
        netImage.setImageResource(R.mipmap.net_error_src);
        netImage.setBackgroundResource(R.mipmap.net_error_bg);
        netErrorLayout.addView(netImage);

        TextView netH = new TextView(context);
        netH.setTextSize(16);
        LinearLayout.LayoutParams netParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netParams1.setMargins(0, margin, 0, 0);
        netH.setLayoutParams(netParams1);
        netH.setSingleLine(true);

        netH.setTextColor(ContextCompat.getColor(context, R.color.main_bottom_view_unselect_color));
        netH.setText(context.getString(R.string.tv_text_net_error));
        netErrorLayout.addView(netH);

        Button retryBtn = new Button(context);
        retryBtn.setTextSize(16);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // titleHeight doubles as the gap above the retry button.
        retryParams.setMargins(0, titleHeight, 0, 0);
        retryBtn.setId(R.id.btn_retry);
        retryBtn.setLayoutParams(retryParams);
        retryBtn.setGravity(Gravity.CENTER);
        retryBtn.setText(context.getString(R.string.btn_text_retry_load));
        retryBtn.setBackgroundResource(R.mipmap.retry_btn_bg);
        // Retry clicks are handled by TitleClickListener under btn_retry.
        retryBtn.setOnClickListener(new TitleClickListener(context));
        retryBtn.setTextColor(ContextCompat.getColor(context, R.color.product_detail_price_color));
        netErrorLayout.addView(retryBtn);

        // Hidden until showRightButton is called.
        netErrorLayout.setVisibility(GONE);
        addView(netErrorLayout);
    }

    /**
     * Handles clicks on the right title layout and on the retry button.
     */
    class TitleClickListener implements View.OnClickListener {

        /**
         * Shadows the outer context field; the retry branch checks the network with this one.
         */
        Context context;

        public TitleClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The right-layout branch hides the soft keyboard using the search box's window token,
            // then passes the box's current text to onSearch. An empty box passes an empty string.
            switch (v.getId()) {
                case R.id.title_right_layout:
                    if (titleClickListener != null) {
                        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        titleClickListener.onSearch(searchEdit.getText().toString());
                    }
                    break;
                case R.id.btn_retry:
                    // Retry flow: hide the error panel, then show the inherited loading dialog if
                    // present and not yet showing. When offline, message 10 is queued on the
                    // inherited handler 2000 ms later. The same dialog is then handed to onRetry,
                    // which runs whether or not the network is up.
                    if (retryListener != null) {
                        if (netErrorLayout.getVisibility() == VISIBLE) {
                            netErrorLayout.setVisibility(GONE);
                        }
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            handler.sendEmptyMessageDelayed(10, 2000);
                        }
                        retryListener.onRetry(loadingDialog);
                    }
                    break;
            }
        }
    }

    @Override
    public void setTitle(CharSequence sequence) {
        // Sets the city name shown at the left; a long name is ellipsized at the end.
        currCityText.setText(sequence);
    }

    @Override
    public void setGobackVisibility(int visibility) {
        // Applies to the whole left area, so the city text and arrow hide or show together.
        backLayout.setVisibility(visibility);
    }

    @Override
    public void setRightText(CharSequence sequence) {
        rightText.setText(sequence);
        // Clears any compound drawables, so only the given text shows.
        rightText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void setTitle2(CharSequence sequence, int i) {
        // do nothing
    }

    @Override
    public void setRightClickListener(OnClickListener listener) {
        // The listener goes on backLayout, the city-and-arrow area. A null leaves any current
        // listener in place.
        if (listener != null) {
            backLayout.setOnClickListener(listener);
        }
    }

    @Override
    public TitleListener getOnTitleListener() {
        // Returns the view itself as its TitleListener, which it is through its superclass.
        return this;
    }

    @Override
    public void setTitleListener(TitleCallback callback) {
        // Also keeps the callback locally, because the right-side click reads titleClickListener
        // directly.
        super.setTitleListener(callback);
        this.titleClickListener = callback;
    }

    @Override
    public void setEditTextEditable(boolean editable) {
        // Both flags are set, because focusable alone does not let a touch give the box focus.
        searchEdit.setFocusable(editable);
        searchEdit.setFocusableInTouchMode(editable);
    }

    @Override
    public void showRightButton() {
        // Shows the network-error panel under the divider; does nothing if it is already visible.
        if (netErrorLayout.getVisibility() == GONE) {
            netErrorLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showLeftButton() {
        // Hides the network-error panel if it is showing.
        if (netErrorLayout.getVisibility() == VISIBLE) {
            netErrorLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setTitleActionListener(DialogCallback2 listener) {
        // Stores the retry callback; a null disables retry clicks.
        this.retryListener = listener;
    }
}
