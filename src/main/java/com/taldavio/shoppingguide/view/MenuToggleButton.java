/*
 * Main button of a FloatingActionsMenu. It takes its colours and icon from the menu and adds the
 * icon's rotation animators to the menu's expand and collapse sets.
 */
package com.taldavio.shoppingguide.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.OvershootInterpolator;

class MenuToggleButton extends AddFloatingActionButton {
    final FloatingActionsMenu menu;

    MenuToggleButton(FloatingActionsMenu menu, Context context) {
        super(context);

        this.menu = menu;
    }

    @Override
    void updateColors() {
        // The menu's colours are copied in before super.updateColors runs, so the parent builds
        // its drawables from them.
        colorNormal = menu.colorNormal;
        colorPressed = menu.colorPressed;
        colorRipple = menu.colorRipple;
        shadowColor = menu.shadowColor;

        super.updateColors();
    }

    @Override
    Drawable getIconDrawable() {
        final FloatingActionsMenu.RotatingDrawable rotatingDrawable;
        // -1 means no custom icon, in which case the button's default drawable is wrapped instead.
        if (menu.iconResId != -1) {
            rotatingDrawable = new FloatingActionsMenu.RotatingDrawable(loadIconDrawable(menu.iconResId));
        } else {
            rotatingDrawable = new FloatingActionsMenu.RotatingDrawable(super.getIconDrawable());

        }
        // The wrapped icon is also stored on the menu.
        menu.iconDrawable = rotatingDrawable;

        final OvershootInterpolator interpolator = new OvershootInterpolator();

        // Both animators drive the drawable's rotation property: expanding turns it from 0 to the
        // menu's angle and collapsing turns it back. Each call adds a new pair of animators to the
        // menu's sets.
        final ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(rotatingDrawable, "rotation", menu.getRotate(), 0f);
        final ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(rotatingDrawable, "rotation", 0f, menu.getRotate());

        collapseAnimator.setInterpolator(interpolator);
        expandAnimator.setInterpolator(interpolator);

        menu.expandAnimatorSet.play(expandAnimator);
        menu.collapseAnimatorSet.play(collapseAnimator);

        return rotatingDrawable;
    }
}
