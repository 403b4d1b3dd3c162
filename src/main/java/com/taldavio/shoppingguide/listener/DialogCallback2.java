/*
 * A single retry hook; the dialog passed in is the title bar's own.
 */
package com.taldavio.shoppingguide.listener;

import android.app.Dialog;

/**
 * 标题栏"重新加载"按钮的回调，参数为标题栏的加载对话框
 */
public interface DialogCallback2 {
    void onRetry(Dialog dialog);
}
