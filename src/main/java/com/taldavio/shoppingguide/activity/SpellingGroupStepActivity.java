/*
 * A static rules page: the layout holds all the content, and initViews only sets the title.
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.R;

/**
 * 拼团玩法规则
 */
public class SpellingGroupStepActivity extends BaseViewActivity {

    /**
     * Same title type as the group detail screen.
     */
    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spelling_group_step;
    }

    @Override
    protected void initViews() {
        setTitleText("拼团玩法");
    }
}
