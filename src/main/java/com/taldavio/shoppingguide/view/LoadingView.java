/*
 * Builds, entirely in code, a vertical centered pair of a ProgressBar and a text line, with both
 * constructors sharing init. setVisibilyView switches the view between VISIBLE and GONE.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;

/**
 * Centered spinner with a loading message, shown while a fragment waits for its data.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Both children wrap their content, and the layout's CENTER gravity puts the pair in the
        // middle of whatever space the view gets.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setText(R.string.loading_view_text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVisibilyView(boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden loader takes up no space.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
