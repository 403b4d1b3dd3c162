/*
 * Builds, in code, a location title bar: a white bar with a centred current-location label and
 * down-triangle, a location icon to its left and a search button on the right, plus a hidden
 * network-error panel with a retry button stacked below it. initView creates every child view and
 * then calls initNetErrorView; both must run before onClick or the setters are used, because they
 * fill the fields those read. A single onClick dispatches on view ids to open the address page,
 * open search, or run the retry flow through a DialogCallback2 and the inherited loading dialog.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.taldavio.shoppingguide.activity.LocateAddressActivity;
import com.taldavio.shoppingguide.activity.ProductSearchActivity;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.LocationListener;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;

/**
 * The view is the click listener for its own search button, centre label and retry button, so all
 * three reach onClick and are told apart by view id.
 */
public class LocateTitleView extends BaseTitleView implements View.OnClickListener {

    /**
     * Set in initView. initNetErrorView and onClick both read it, so both depend on initView
     * having run first.
     */
    private Context context;

    /**
     * Height in pixels of the title bar. It is also the side of the square search button and the
     * top margin above the retry button.
     */
    private int titleHeight;

    /**
     * Pixel gap used for the error image padding and for the space above the error text.
     */
    private int margin;

    private TextView locationText;

    private LocationListener locationListener = null;

    /**
     * Error panel added below the title bar. It starts GONE, showRightButton and showLeftButton
     * toggle it, and a retry click hides it again.
     */
    private LinearLayout netErrorLayout;

    /**
     * Callback run by the retry button; while it is null, retry clicks do nothing.
     */
    private DialogCallback2 retryListener = null;

    private Dialog dialog = null;

    public LocateTitleView(Context context) {
        super(context);
    }

    public LocateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is the only constructor in the class that calls initView itself, building the whole
     * view tree once the superclass is set up.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocateTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocateTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        this.context = context;

        setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));

        // Vertical, so the title bar and the error panel stack top to bottom.
        setOrientation(VERTICAL);

        float titleH = DensityUtil.dp2px(context, 48);
        // The converted 48 dp is scaled again by the app's stored density and then truncated. For
        // example, a converted 96.0 with density 1.5 gives (int) 144.0 = 144 pixels. The margins
        // below follow the same pattern for 16, 8 and 4 dp.
        titleHeight = (int) (titleH * FoodApplication.screenDensity);
        LogUtil.log("llll", "_48dp-->" + titleHeight + "------>" + FoodApplication.screenDensity);
        margin = (int) (DensityUtil.dp2px(context, 16) * FoodApplication.screenDensity);
        int innerMargin = (int) (DensityUtil.dp2px(context, 8) * FoodApplication.screenDensity);
        int padding2 = (int) (DensityUtil.dp2px(context, 4) * FoodApplication.screenDensity);

        // Fills the parent in both directions, so the error panel, which also matches its parent,
        // can take the space below the title bar.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // title content
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
        titleLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_white_title_bg_color));
        // title_right_search
        LinearLayout searchLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(titleHeight, titleHeight);
        searchLayout.setLayoutParams(searchParams);
        searchLayout.setId(R.id.searchLayout);
        searchLayout.setGravity(Gravity.CENTER);
        searchLayout.setOrientation(VERTICAL);
        searchLayout.setBackgroundResource(R.drawable.translucent_btn_bg);
        // -1 is RelativeLayout.TRUE, which switches on rules such as ALIGN_PARENT_RIGHT that take
        // no anchor view.
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        searchParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ImageView search = new ImageView(context);
        search.setImageResource(R.mipmap.search_icon);
        searchLayout.addView(search);
        // The searchLayout id set above is what onClick matches to open search.
        searchLayout.setOnClickListener(this);
        titleLayout.addView(searchLayout);

        // title_middle_text
        locationText = new TextView(context);
        locationText.setTextSize(16);
        LinearLayout titleMiddleLayout = new LinearLayout(context);
        titleMiddleLayout.setId(R.id.title_middle_layout);
        RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleMiddleLayout.setLayoutParams(middleParams);
        titleMiddleLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationText.setLayoutParams(textParams);
        // The margins are set on the params object already attached to the view, so they still
        // apply at layout time.
        textParams.setMargins(innerMargin, 0, innerMargin, 0);
        locationText.setId(R.id.locTextView);
        locationText.setText(context.getString(R.string.text_get_location));
        // Single line with an end ellipsis keeps a long address from wrapping or pushing the icons
        // out of the bar.
        locationText.setSingleLine(true);
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationText.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color));
        locationText.setGravity(Gravity.CENTER);

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.down_triangle_icon);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the triangle to the right of the location text, padding2 pixels away.
        locationText.setCompoundDrawables(null, null, drawable, null);
        locationText.setCompoundDrawablePadding(padding2);
        titleMiddleLayout.addView(locationText);
        // Clicks anywhere in the centred wrapper, not only on the text, reach onClick under
        // title_middle_layout.
        titleMiddleLayout.setOnClickListener(this);
        titleLayout.addView(titleMiddleLayout);

        // location icon, left of the middle text
        LinearLayout scanLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams scanParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scanLayout.setLayoutParams(scanParams);
        scanLayout.setId(R.id.scanLayout);
        scanLayout.setGravity(Gravity.CENTER);
        scanLayout.setOrientation(LinearLayout.VERTICAL);
        scanLayout.setBackgroundResource(R.drawable.translucent_btn_bg);
        // Anchored to the left of the centred wrapper through its id. No click listener is set on
        // this icon, and onClick has no case for it.
        scanParams.addRule(RelativeLayout.LEFT_OF, R.id.title_middle_layout);
        scanParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        ImageView scan = new ImageView(context);
        scan.setImageResource(R.mipmap.location_left);
        scanLayout.addView(scan);
        titleLayout.addView(scanLayout);

        addView(titleLayout);

        // Runs after the title bar is added, so the error panel becomes the second child, below
        // the bar.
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
        // Uses titleHeight as the vertical gap between the error text and the retry button.
        retryParams.setMargins(0, titleHeight, 0, 0);
        retryBtn.setId(R.id.btn_retry);
        retryBtn.setLayoutParams(retryParams);
        retryBtn.setGravity(Gravity.CENTER);
        retryBtn.setText(context.getString(R.string.btn_text_retry_load));
        retryBtn.setBackgroundResource(R.mipmap.retry_btn_bg);
        // Retry clicks reach onClick under btn_retry.
        retryBtn.setOnClickListener(this);
        retryBtn.setTextColor(ContextCompat.getColor(context, R.color.product_detail_price_color));
        netErrorLayout.addView(retryBtn);

        // Hidden until showRightButton is called.
        netErrorLayout.setVisibility(GONE);
        addView(netErrorLayout);
    }

    @Override
    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Branches on the ids assigned in initView and initNetErrorView; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry flow: hide the error panel, then show the inherited loading dialog if one
                // exists and is not already showing. When the network is unavailable, message 10
                // is queued on the inherited handler 2000 ms later. Finally the same dialog is
                // passed to onRetry, which runs whether or not the network check passed.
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
            case R.id.title_middle_layout:
                // click the location title, go to the locate address page
                FoodApplication.getInstance().getUserInfo();
                intent = new Intent(context, LocateAddressActivity.class);
                context.startActivity(intent);
                break;
            case R.id.searchLayout:
                // A mid of 0 sends the user to LocateAddressActivity instead of
                // ProductSearchActivity.
                if (FoodApplication.getInstance().getUserInfo().mid == 0) {
                    intent = new Intent(context, LocateAddressActivity.class);
                } else {
                    intent = new Intent(context, ProductSearchActivity.class);
                }
                context.startActivity(intent);
                break;
        }
    }

    /**
     * This bar's label text comes only from setCurrentLocation, so this setter and the generic
     * ones below are no-ops.
     */
    @Override
    public void setTitle(CharSequence sequence) {
        // do nothing
    }

    @Override
    public void setGobackVisibility(int visibility) {
        // do nothing
    }

    @Override
    public void setEditTextEditable(boolean editable) {
        // do nothing
    }

    @Override
    public void setRightText(CharSequence sequence) {
        // do nothing
    }

    @Override
    public void setRightClickListener(OnClickListener listener) {
        // do nothing
    }

    /**
     * Returns the view itself as its TitleListener, which it is through its superclass.
     */
    @Override
    public TitleListener getOnTitleListener() {
        return this;
    }

    @Override
    public void setTitleListener(TitleCallback callback) {
        super.setTitleListener(callback);
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    /**
     * Replaces the text_get_location placeholder. locationText is created in initView, so this
     * must not be called before it.
     */
    @Override
    public void setCurrentLocation(String location) {
        locationText.setText(location);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void showRightButton() {
        // Shows the network-error panel below the title bar; does nothing if it is already
        // visible.
        if (netErrorLayout.getVisibility() == GONE) {
            netErrorLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTitleActionListener(DialogCallback2 listener) {
        // Stores the callback the retry button invokes; a null makes retry clicks do nothing.
        this.retryListener = listener;
    }

    @Override
    public void showLeftButton() {
        // Hides the network-error panel if it is showing.
        if (netErrorLayout.getVisibility() == VISIBLE) {
            netErrorLayout.setVisibility(GONE);
        }
    }
}
