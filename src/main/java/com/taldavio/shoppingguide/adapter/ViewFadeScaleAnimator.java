package com.taldavio.shoppingguide.adapter;

import android.view.View;

/**
 * Calls super for each callback. In c it also sets three values on targetView to 1.0f before
 * telling the optional listener.
 */
public class ViewFadeScaleAnimator extends com.a.a.c_2 {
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
     * With this constructor listener stays null, so the null check in c skips the callback.
     */
    public ViewFadeScaleAnimator(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void a(com.a.a.a_2 animation) {
        super.a(animation);
    }

    @Override
    public void b(com.a.a.a_2 animation) {
        super.b(animation);
    }

    @Override
    public void c(com.a.a.a_2 animation) {
        // reset the target view's properties before notifying the listener
        com.a.c.a_2.g(targetView, 1.0f);
        com.a.c.a_2.h(targetView, 1.0f);
        com.a.c.a_2.a(targetView, 1.0f);
        if (listener != null) {
            listener.onAnimated(targetView);
        }
        super.c(animation);
        super.c(animation);
    }
    @Override
    public void d(com.a.a.a_2 animation) {
        super.d(animation);
    }
}
