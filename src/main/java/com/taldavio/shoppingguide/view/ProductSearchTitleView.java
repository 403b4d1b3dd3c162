/*
 * Builds a search title bar in code: a back arrow on the left, a single-line search field in the
 * middle, a tappable right-hand text, a thin divider, and a network-error panel with a retry
 * button that stays hidden below them. Searches start from three places: the keyboard's search
 * action, the Enter key and a tap on the right-hand area. Each one hides the soft keyboard and
 * passes the field's current text to the TitleCallback stored in searchListener, and every edit
 * also reports the text. The accessors work on views that initView creates, so initView must have
 * run before any of them is called.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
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

public class ProductSearchTitleView extends BaseTitleView {
    /**
     * Error panel. It starts GONE; showRightButton shows it, while showLeftButton and the retry
     * click hide it.
     */
    LinearLayout netErrorLayout;
    private LinearLayout backLayout;
    private TextView rightText;
    EditText searchEditText;
    private LinearLayout rightLayout;
    /**
     * Fetched in initView and used to close the soft keyboard before each search and before
     * leaving the screen.
     */
    InputMethodManager inputMethodManager;
    private Context context;
    /**
     * Scaled title bar height, also reused as the retry button's top margin.
     */
    private int titleHeight;
    /**
     * Scaled spacing, used as the back arrow's left margin and as the error icon's padding and
     * text margin.
     */
    private int defaultPadding;
    /**
     * Read by every search path and the text watcher; while it is null, searches and edits are not
     * reported.
     */
    TitleCallback searchListener = null;
    /**
     * While this is null, a retry click does nothing at all.
     */
    private DialogCallback2 retryCallback = null;

    public ProductSearchTitleView(Context context) {
        super(context);
    }

    public ProductSearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(value = 11)
    public ProductSearchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(value = 21)
    public ProductSearchTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the view tree in order: the title row, the divider, then the error panel. In a
     * vertical layout that order puts the error panel below the title.
     */
    @Override
    public void initView(Context context) {
        super.initView(context);
        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));

        setOrientation(VERTICAL);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every size is dp2px scaled again by FoodApplication.screenDensity and truncated to int. For
        // example, 96 px times a ratio of 1.25 gives 120.
        int backViewWidth = (int) (DensityUtil.dp2px(context, 40) * FoodApplication.screenDensity);
        titleHeight = (int) (DensityUtil.dp2px(context, 48) * FoodApplication.screenDensity);
        defaultPadding = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
        int editPadding = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
        int verticalPadding = (int)(DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);

        // The view fills its parent, so the error panel can take the space left below the title
        // row.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight));
        titleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
        backLayout = new LinearLayout(context);
        // The search field is placed RIGHT_OF this id, and the click listener dispatches on it, so
        // it must stay set.
        backLayout.setId(R.id.title_back_layout);
        RelativeLayout.LayoutParams backLayoutParam = new RelativeLayout.LayoutParams(backViewWidth, titleHeight);
        backLayout.setLayoutParams(backLayoutParam);
        backLayout.setOrientation(LinearLayout.VERTICAL);
        backLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        backLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        backLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Each clickable view gets its own instance of the same listener class, which picks its
        // action from the clicked view's id.
        OnViewClickListener backListener = new OnViewClickListener(context);
        backLayout.setOnClickListener(backListener);
        ImageView backView = new ImageView(context);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backView.setLayoutParams(imageParam);
        imageParam.setMargins(defaultPadding, 0, 0, 0);
        backView.setImageResource(R.mipmap.green_back_arrow);
        backLayout.addView(backView);
        titleLayout.addView(backLayout);

        rightLayout = new LinearLayout(context);
        // This id is both the LEFT_OF anchor for the search field and the click case that starts a
        // search.
        rightLayout.setId(R.id.title_right_layout);
        RelativeLayout.LayoutParams rightLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, titleHeight);
        rightLayout.setLayoutParams(rightLayoutParam);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        // Default action for the right-hand area; setRightClickListener can replace it.
        rightLayout.setOnClickListener(new OnViewClickListener(context));
        rightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleLayout.addView(rightLayout);

        rightText = new TextView(context);
        rightText.setTextSize(16);
        LinearLayout.LayoutParams rightViewParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightText.setLayoutParams(rightViewParam);
        rightText.setId(R.id.title_right_text);
        rightText.setTextColor(ContextCompat.getColor(context, R.color.userinfo_edit));
        rightViewParam.setMargins(0, 0, editPadding, 0);
        rightLayout.addView(rightText);

        searchEditText = new EditText(context);
        searchEditText.setTextSize(16);
        RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParam.setMargins(editPadding, 0, editPadding, 0);
        searchEditText.setPadding(editPadding, verticalPadding, editPadding, verticalPadding);
        searchEditText.setLayoutParams(editParam);
        searchEditText.setId(R.id.search_et);
        searchEditText.setTextColor(Color.BLACK);
        // The field starts out not focusable, so a tap opens no keyboard until
        // setEditTextEditable(true) is called.
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.setSingleLine(true);
        // Shows a search key on the soft keyboard; SearchEditorActionListener reports a press of
        // that key as IME_ACTION_SEARCH.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener());
        EnterKeyListener enterKeyListener = new EnterKeyListener();
        // Handles the Enter key from a hardware keyboard, or from an IME that sends key events
        // instead of an editor action.
        searchEditText.setOnKeyListener(enterKeyListener);
        SearchTextWatcher searchTextWatcher = new SearchTextWatcher();
        searchEditText.addTextChangedListener(searchTextWatcher);
        // Clear the cursor drawable so the cursor is drawn in the text color
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchEditText,0);
        } catch (NoSuchFieldException e) {
            // If the reflective field is missing or not accessible, the error is only printed and
            // the field keeps its default cursor.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        searchEditText.setHint(getResources().getString(R.string.text_search_product));
        editParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        searchEditText.setBackgroundResource(R.drawable.edittext_search_bg);
        // Together these two rules stretch the field between the back and right areas, with
        // editPadding margins on both sides.
        editParam.addRule(RelativeLayout.RIGHT_OF, R.id.title_back_layout);
        editParam.addRule(RelativeLayout.LEFT_OF, R.id.title_right_layout);
        titleLayout.addView(searchEditText);
        View bottomLine = new View(context);
        // The divider is 2 raw pixels high and, unlike the other sizes, is not scaled.
        LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bottom_view_divide_line_color));
        bottomLine.setLayoutParams(bottomParam);

        addView(titleLayout);
        addView(bottomLine);

        initNetErrorView();
    }

    /**
     * Uses context, defaultPadding and titleHeight, so it must run after initView has set them.
     */
    private void initNetErrorView() {
        netErrorLayout = new LinearLayout(context);
        netErrorLayout.setOrientation(LinearLayout.VERTICAL);
        netErrorLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams netParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        netErrorLayout.setLayoutParams(netParam);

        ImageView errorView = new ImageView(context);
        LayoutParams imageParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorView.setLayoutParams(imageParam);
        errorView.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        errorView.setImageResource(R.mipmap.net_error_src);
        errorView.setBackgroundResource(R.mipmap.net_error_bg);
        netErrorLayout.addView(errorView);

        TextView errorText = new TextView(context);
        errorText.setTextSize(16);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.setMargins(0, defaultPadding, 0, 0);
        errorText.setLayoutParams(textParam);
        errorText.setSingleLine(true);
        errorText.setTextColor(ContextCompat.getColor(context, R.color.main_bottom_view_unselect_color));
        errorText.setText(context.getString(R.string.tv_text_net_error));
        netErrorLayout.addView(errorText);

        Button btnRetry = new Button(context);
        btnRetry.setTextSize(16);
        LinearLayout.LayoutParams btnparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnparam.setMargins(0, titleHeight, 0, 0);
        btnRetry.setId(R.id.btn_retry);
        btnRetry.setLayoutParams(btnparam);
        btnRetry.setGravity(Gravity.CENTER);
        btnRetry.setText(context.getString(R.string.btn_text_retry_load));
        btnRetry.setBackgroundResource(R.mipmap.retry_btn_bg);
        btnRetry.setOnClickListener(new OnViewClickListener(context));
        btnRetry.setTextColor(ContextCompat.getColor(context, R.color.product_detail_price_color));
        netErrorLayout.addView(btnRetry);

        // GONE takes up no space, so the title row alone fills the height until the panel is
        // shown.
        netErrorLayout.setVisibility(View.GONE);
        addView(netErrorLayout);
    }

    /**
     * The title becomes the field's hint, not its text, so it is never sent to onSearch and it
     * disappears as soon as the user types.
     */
    @Override
    public void setTitle(CharSequence title) {
        searchEditText.setHint(title);
    }

    @Override
    public void setGobackVisibility(int isVisibility) {
        backLayout.setVisibility(isVisibility);
    }

    /**
     * Clears any compound drawables, so the right-hand area shows only this text.
     */
    @Override
    public void setRightText(CharSequence text) {
        rightText.setText(text);
        rightText.setCompoundDrawables(null,null,null,null);
    }

    @Override
    public void setTitle2(CharSequence title, int type) {

    }

    /**
     * A null argument is ignored, which keeps the default search-on-click listener.
     */
    @Override
    public void setRightClickListener(OnClickListener rightClickListener) {
        if(rightClickListener!=null){
            rightLayout.setOnClickListener(rightClickListener);
        }
    }

    @Override
    public TitleListener getOnTitleListener(){
        return this;
    }
    /**
     * Keeps its own copy as well as the base class's, because the inner listeners read only
     * searchListener.
     */
    @Override
    public void setTitleListener(TitleCallback listener){
        super.setTitleListener(listener);
        searchListener=listener;
    }

    @Override
    public void setEditTextEditable(boolean enable) {
        searchEditText.setFocusable(enable);
        searchEditText.setFocusableInTouchMode(enable);
    }

    /**
     * Shows the network-error panel; it only changes visibility when the panel is GONE.
     */
    @Override
    public void showRightButton() {
         if(netErrorLayout.getVisibility()==GONE){
             netErrorLayout.setVisibility(VISIBLE);
         }
    }

    /**
     * Hides the network-error panel again, with the same check on its current visibility.
     */
    @Override
    public void showLeftButton() {
        if(netErrorLayout.getVisibility()==VISIBLE){
            netErrorLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setTitleActionListener(DialogCallback2 titleActionListener) {
        retryCallback=titleActionListener;
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit, including one that clears the field, and then reports an empty
         * string.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (searchListener != null) {
                searchListener.onSearchTextChanged(searchEditText.getText().toString());
            }
        }
    }

    /**
     * Returns true for the search action even when no listener is set, so the event is consumed
     * either way; other actions return false.
     */
    class SearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchListener != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    searchListener.onSearch(searchEditText.getText().toString());
                }
                flag = true;
            }

            return flag;
        }
    }
    /**
     * The key event's action is not checked, so both the press and the release of Enter reach
     * onSearch. Enter is consumed even when no listener is set.
     */
    class EnterKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchListener != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    searchListener.onSearch(searchEditText.getText().toString());
                }
                flag = true;
            }
            return flag;
        }
    }
    /**
     * Serves the back area, the right-hand area and the retry button by switching on the clicked
     * view's id. Any other id does nothing.
     */
    class OnViewClickListener implements OnClickListener{
        Context context;
       public OnViewClickListener(Context context){
           this.context=context;
       }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back_layout:
                    // The keyboard is hidden while the window token is still valid. After
                    // doBackAction, the context is cast to Activity and finished, so the view must
                    // be created with an Activity context or this throws ClassCastException.
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    doBackAction();
                    ((Activity) context).finish();
                    break;
                case R.id.title_right_layout:
                    if (searchListener != null) {
                        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        searchListener.onSearch(searchEditText.getText().toString());
                    }
                    break;
                // The panel is hidden, and the loading dialog is shown if there is one and it is
                // not already showing. When the network is unavailable, message 0x0A is posted to
                // the handler with a 2000 ms delay. onRetry is then called with the dialog whether
                // or not the device is online.
                case R.id.btn_retry:
                    if(retryCallback!=null){
                        if(netErrorLayout.getVisibility()==VISIBLE){
                            netErrorLayout.setVisibility(GONE);
                        }
                        if (loadingDialog!=null&&!loadingDialog.isShowing()){
                            loadingDialog.show();
                        }
                        boolean isConnect= NetworkUtil.isNetworkAvailable(context);
                        if(!isConnect){
                            handler.sendEmptyMessageDelayed(0x0A, 2000);
                        }

                        retryCallback.onRetry(loadingDialog);
                    }
                    break;
            }
        }
    }
}
