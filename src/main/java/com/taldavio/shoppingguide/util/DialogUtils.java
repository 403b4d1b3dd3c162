/*
 * Wraps the platform dialog builders so callers pass titles, messages and callbacks. createDialog
 * returns an unshown indeterminate progress dialog that the caller must show and dismiss. The two
 * showDialog overloads show an OK/Cancel dialog, with the ActionTask form adapted to the
 * ConfirmCallback form with an empty cancel. showSingleButtonDialog shows one button, and
 * showUpgradeDialog shows an update prompt whose cancellability depends on force. The show methods
 * display immediately and return nothing, so callers cannot dismiss those dialogs themselves.
 */
package com.taldavio.shoppingguide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taldavio.shoppingguide.callback.ActionTask;
import com.taldavio.shoppingguide.callback.ConfirmCallback;

/**
 * 对话框工具：加载对话框、确认对话框、单按钮提示框、升级对话框
 */
public class DialogUtils {

    /**
     * 创建（不显示）一个加载中的对话框
     */
    public static Dialog createDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Touching outside does not dismiss it, but the back key still can, since cancellability
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 确定/取消对话框，确定时执行task
     */
    public static void showDialog(Activity activity, String title, String message, final ActionTask task) {
        // task must be non-null; it runs only on the OK button, while cancelling does nothing.
        showDialog(activity, title, message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                task.execute();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 确定/取消对话框，按钮分别回调callback的onConfirm/onCancel
     */
    public static void showDialog(Activity activity, String title, String message, final ConfirmCallback callback) {
        // callback must be non-null. Pressing back or touching outside dismisses the dialog
        // without calling either method.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * 只有一个按钮的提示框，task可为null
     */
    public static void showSingleButtonDialog(Activity activity, String title, String message, String buttonText,
                                              final ActionTask task) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (task != null) {
                            task.execute();
                        }
                    }
                })
                .show();
    }

    /**
     * 版本升级对话框；force为true时不能取消，只能升级
     */
    public static void showUpgradeDialog(Activity activity, String content, boolean force, final ActionTask task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(content)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.execute();
                    }
                });
        if (!force) {
            // A null listener still closes the dialog when the button is tapped.
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
