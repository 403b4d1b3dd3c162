/*
 * Base for a dialog's confirm action; execute does nothing unless overridden.
 */
package com.taldavio.shoppingguide.callback;

/**
 * 对话框确定按钮执行的动作
 */
public abstract class ActionTask {
    public void execute() {
    }
}
