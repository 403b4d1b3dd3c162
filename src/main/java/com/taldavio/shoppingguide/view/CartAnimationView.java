/*
 * Runs a one-shot fly-to-cart effect. The constructor adds the view to the activity's decor view
 * and turns window coordinates into translations relative to the decor. It then starts the move
 * and scale animators together, and RemoveListener takes the view back out when they end.
 */
package com.taldavio.shoppingguide.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldavio.shoppingguide.R;

/**
 * Fly-to-cart animation that starts itself: the product image is put over the activity's window
 * at startLocation (window coordinates), flies to the middle of the cart button frame while
 * shrinking, and removes itself at the end.
 */
public class CartAnimationView extends ImageView {

    /**
     * Length of the whole flight in milliseconds, shared by every animator in the set.
     */
    private static final long DURATION = 600;

    public CartAnimationView(Activity activity, MyFrameLayout cartFrame, Drawable drawable, int[] startLocation) {
        super(activity);
        setImageDrawable(drawable);
        setScaleType(ScaleType.CENTER_CROP);

        int size = getResources().getDimensionPixelSize(R.dimen.cart_animation_size);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Because it is added to the decor view, the image can travel over every other view in the
        // window.
        decor.addView(this, new FrameLayout.LayoutParams(size, size));

        int[] decorLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        int[] endLocation = new int[2];
        cartFrame.getLocationInWindow(endLocation);
        // Translations are measured from the decor, so the decor's own window offset is
        // subtracted; when the decor sits at (0, 0), the start is exactly startLocation.
        float startX = startLocation[0] - decorLocation[0];
        float startY = startLocation[1] - decorLocation[1];
        // Centers the image in the cart frame: a 120 px frame with a 60 px image adds 30 px to the
        // frame's left edge.
        float endX = endLocation[0] - decorLocation[0] + (cartFrame.getWidth() - size) / 2f;
        float endY = endLocation[1] - decorLocation[1] + (cartFrame.getHeight() - size) / 2f;
        // The view is placed at the start point before the set begins, so it does not sit at the
        // decor's top-left corner first.
        setTranslationX(startX);
        setTranslationY(startY);

        // x moves evenly while y speeds up, so the path bends like a throw.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(this, "translationX", startX, endX);
        moveX.setInterpolator(new LinearInterpolator());
        ObjectAnimator moveY = ObjectAnimator.ofFloat(this, "translationY", startY, endY);
        moveY.setInterpolator(new AccelerateInterpolator());
        // Shrinks to 30% around the view's center, which is the default pivot, so the image ends
        // centered on the cart.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.3f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(DURATION);
        set.addListener(new RemoveListener());
        set.start();
    }

    class RemoveListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            // getParent is null if the view was already removed elsewhere, and then the removal is
            // skipped.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(CartAnimationView.this);
            }
        }
    }
}
