package com.taldavio.shoppingguide.adapter;

import android.view.View;

/**
 * Calls super for each callback. In onAnimationEnd it also sets three values on targetView to 1.0f before
 * telling the optional listener.
 */
public class ViewFadeScaleAnimator extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    private View targetView;
    private OnViewAnimatedListener listener;

    public interface OnViewAnimatedListener {
        void onAnimated(View targetView);
    }

    public ViewFadeScaleAnimator(OnViewAnimatedListener listener,
                                 View targetView) {
        this.listener = listener;
        this.targetView = targetView;
    }

    /**
     * With this constructor listener stays null, so the null check in onAnimationEnd skips the callback.
     */
    public ViewFadeScaleAnimator(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
        super.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        // reset the target view's properties before notifying the listener
        com.nineoldandroids.view.ViewHelper.setScaleX(targetView, 1.0f);
        com.nineoldandroids.view.ViewHelper.setScaleY(targetView, 1.0f);
        com.nineoldandroids.view.ViewHelper.setAlpha(targetView, 1.0f);
        if (listener != null) {
            listener.onAnimated(targetView);
        }
        super.onAnimationEnd(animation);
        super.onAnimationEnd(animation);
    }
    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
        super.onAnimationCancel(animation);
    }
}
