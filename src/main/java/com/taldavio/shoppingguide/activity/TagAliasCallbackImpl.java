/*
 * Logs the result of setting the push alias. Code 0 is logged as success, and any other code is
 * logged as an error with the alias.
 */
package com.taldavio.shoppingguide.activity;

import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;

import com.taldavio.shoppingguide.util.LogUtil;

/**
 * 推送别名（用户 id）设置的结果
 */
class TagAliasCallbackImpl implements TagAliasCallback {

    TagAliasCallbackImpl(MainActivity activity) {
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        if (code == 0) {
            LogUtil.info("MainActivity", "Set alias success: " + alias);
        } else {
            // Failures are only logged; no retry is made here.
            LogUtil.error("MainActivity", "Set alias failed, code " + code + ", alias " + alias);
        }
    }
}
