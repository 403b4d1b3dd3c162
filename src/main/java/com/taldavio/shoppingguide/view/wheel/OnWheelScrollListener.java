/*
 * The vertical wheel calls each of these once per gesture.
 */
package com.taldavio.shoppingguide.view.wheel;

/**
 * Told when a wheel starts moving under a drag and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
