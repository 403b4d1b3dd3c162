/*
 * Reads NormalWhiteBackgroundTwoTitleView's leftRadioButton and rightRadioButton fields directly,
 * so it only works on a view whose buttons are already set.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.RadioGroup;

import com.taldavio.shoppingguide.R;

/**
 * Colours the checked tab's text white, on its selector background, and the other tab's text in
 * the title colour.
 */
class TwoTitleCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final NormalWhiteBackgroundTwoTitleView titleView;
    final Context context;

    TwoTitleCheckedChangeListener(NormalWhiteBackgroundTwoTitleView titleView, Context context) {
        this.titleView = titleView;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than R.id.titleTextView counts as the right tab, including -1 when the
        // group's check is cleared.
        boolean leftChecked = checkedId == R.id.titleTextView;
        titleView.leftRadioButton.setTextColor(ContextCompat.getColor(context,
                leftChecked ? R.color.white : R.color.title_bg_color));
        titleView.rightRadioButton.setTextColor(ContextCompat.getColor(context,
                leftChecked ? R.color.title_bg_color : R.color.white));
    }
}
