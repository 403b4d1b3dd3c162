/*
 * Called from setCurrentItem after currentItem has already been updated.
 */
package com.taldavio.shoppingguide.view.wheel;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
