/*
 * Lets callers set the title bar's text, the visibility of its back button and its right-side
 * text.
 */
package com.taldavio.shoppingguide.listener;

/**
 * 标题栏的文字与返回键设置
 */
public interface TitleListener {
    void setTitle(CharSequence title);

    void setGobackVisibility(int visibility);

    void setRightText(CharSequence text);
}
