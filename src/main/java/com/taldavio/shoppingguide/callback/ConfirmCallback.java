/*
 * Callback pair for a confirm dialog, one method per button.
 */
package com.taldavio.shoppingguide.callback;

/**
 * 确认对话框的确定/取消回调
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
