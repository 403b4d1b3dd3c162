/*
 * Both features are driven by boolean flags. A drag at the top grows the header. Releasing past
 * refreshHeight calls startRefresh, and anything less collapses the header. The footer's tap, or
 * an idle scroll state with the last row visible, calls startLoadMore, which refuses to start
 * during a refresh, during a load, once loading is complete, or while disabled. The caller ends
 * each request with stopRefresh, stopLoadMore or stopLoad, or with setLoadComplete. startRefresh
 * also clears loadingMore and loadComplete.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;

/**
 * ListView with pull-down refresh and load-more. A header row always sits at position 0 (zero
 * high until pulled); the footer row is there while load-more is enabled and asks for the next
 * page when tapped or when the list comes to rest scrolled to its end. Both callbacks carry the
 * id given with the listener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header growth per finger pixel: a 90 px pull adds 50 px to the header.
     */
    private static final float PULL_RATIO = 1.8f;

    private OnListScrollListener listener;
    private int viewId;

    private final TextView headerText;
    private final TextView footerText;
    private final int refreshHeight;
    /**
     * Last raw y seen in a drag; -1 between gestures.
     */
    private float lastY = -1;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    /**
     * Tracks whether footerText is in the list, so add and remove are each done only once.
     */
    private boolean footerAdded = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Blocks startLoadMore until the next startRefresh clears it.
     */
    private boolean loadComplete = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        int textColor = ContextCompat.getColor(context, R.color.xlistview_text_color);

        // The header text sits in a container because a ListView row ignores a fixed height of
        // 0, while a LinearLayout child keeps it.
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(textColor);
        headerText.setText(R.string.xlistview_header_hint_normal);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable; as a header it takes list position 0, so positions reported by the list
        // count it.
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.xlistview_footer_padding);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(textColor);
        footerText.setText(R.string.xlistview_footer_hint_normal);
        footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerText.setOnClickListener(new FooterClickListener());

        // The list listens to its own scrolling; an outside call to setOnScrollListener would
        // replace this and end load-more on scroll.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnListScrollListener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Disabling collapses any header that is showing, but leaves the refreshing flag as it
            // is.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable && !footerAdded) {
            addFooterView(footerText, null, false);
            footerAdded = true;
        } else if (!enable && footerAdded) {
            removeFooterView(footerText);
            footerAdded = false;
        }
    }

    /**
     * Shows the refreshing header and asks the listener for fresh data, as a released pull does.
     * A refresh starts over, so load-more is open again.
     */
    public void startRefresh() {
        // Ignored while disabled or already refreshing, so a second pull does not call onRefresh
        // again.
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        refreshing = true;
        loadComplete = false;
        loadingMore = false;
        footerText.setText(R.string.xlistview_footer_hint_normal);
        headerText.setText(R.string.xlistview_header_hint_loading);
        setHeaderHeight(refreshHeight);
        if (listener != null) {
            listener.onRefresh(viewId);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerText.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerText.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void stopLoad() {
        stopRefresh();
        stopLoadMore();
    }

    /**
     * Every page is loaded: the footer says so and asks for nothing more until a refresh.
     */
    public void setLoadComplete() {
        loadComplete = true;
        loadingMore = false;
        footerText.setText(R.string.xlistview_footer_hint_complete);
    }

    void startLoadMore() {
        if (!pullLoadEnable || loadingMore || loadComplete || refreshing) {
            return;
        }
        loadingMore = true;
        footerText.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore(viewId);
        }
    }

    private int getHeaderHeight() {
        // The height is read from the layout params rather than the measured height, so it is
        // always the value last set.
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Clamped at 0, so upward drags cannot make the height negative.
        params.height = Math.max(0, height);
        headerText.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Grows only while position 0 is visible. Once the header is open, upward moves
                // (negative delta) also pass this test and shrink it: at 40 px, moving up 36 px
                // gives 40 - 20 = 20.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerText.setText(getHeaderHeight() > refreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consuming the move keeps the list from scrolling while the header resizes.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
                    // Past refreshHeight the header stays at refreshHeight and a refresh starts;
                    // otherwise it snaps shut.
                    if (getHeaderHeight() > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this is true when the last row, footer
        // included, is on screen as scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && footerAdded && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    class FooterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startLoadMore();
        }
    }

    public interface OnListScrollListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
