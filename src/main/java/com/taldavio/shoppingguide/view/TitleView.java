/*
 * A LinearLayout that adds nothing of its own; its constructors only pass through, so it can be
 * built in code or inflated.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Title area of BaseFragment's layout; the fragment only shows or hides it.
 */
public class TitleView extends LinearLayout {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
