/*
 * Animates a product image flying into the cart icon. startAnimation lazily adds one full-window
 * FrameLayout to the activity's decor view, places a 40dp ImageView at the start point, and moves
 * it toward the centre of target while shrinking it. The view is removed when the animation ends.
 * The overlay layer is created once and reused for every flight, so several flights can overlap.
 * scaleView is a separate static pulse for an icon.
 */
package com.taldavio.shoppingguide.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车时商品图片飞向购物车的动画
 */
public class AnimationUtil {
    private static final int FLY_DURATION = 500;

    private final Activity activity;
    /** 动画终点：购物车图标 **/
    private final View target;
    /** 盖在界面上的动画层 **/
    private FrameLayout animLayer;

    public AnimationUtil(Activity activity, View target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * @param drawable      飞行的图片
     * @param startLocation 起点在窗口中的坐标
     */
    public void startAnimation(Drawable drawable, int[] startLocation) {
        // The layer is added on first use and never removed, so later calls reuse the same
        // overlay.
        if (animLayer == null) {
            animLayer = new FrameLayout(activity);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(animLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int size = DensityUtil.dp2px(activity, 40);
        final ImageView flyView = new ImageView(activity);
        flyView.setImageDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Start coordinates are used directly as margins in the full-window layer, so they must be
        // window coordinates, like those from getLocationInWindow.
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        animLayer.addView(flyView, params);

        int[] endLocation = new int[2];
        target.getLocationInWindow(endLocation);
        // Offsets are relative to the start point and aim the flying view's centre at the target's
        // centre. For example, a target at x 300 with width 60, a size of 120 px and a start x of
        // 100 give 300+30-60-100 = 170.
        int endX = endLocation[0] + target.getWidth() / 2 - size / 2 - startLocation[0];
        int endY = endLocation[1] + target.getHeight() / 2 - size / 2 - startLocation[1];

        // 水平匀速、竖直加速，走一条抛物线
        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());
        // Scaling pivots on the view's own centre, so the centre still reaches the target's centre
        // while the view shrinks.
        ScaleAnimation scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // false here keeps each child's own interpolator; a shared one would replace the
        // linear/accelerate pair and lose the curve.
        AnimationSet set = new AnimationSet(false);
        // With fill-after off, the view would return to its start position at the end, which is
        // why it is removed then.
        set.setFillAfter(false);
        set.addAnimation(translateX);
        set.addAnimation(translateY);
        set.addAnimation(scale);
        set.setDuration(FLY_DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run after the current callback, rather than changing the
                // layer's children while it is still dispatching the end of the animation.
                animLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        animLayer.removeView(flyView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyView.startAnimation(set);
    }

    /**
     * 图标放大到scale倍再恢复
     */
    public static void scaleView(float scale, ImageView view) {
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One repeat in reverse mode grows to scale over 150 ms and then shrinks back over another
        // 150 ms, 300 ms in total, ending at normal size.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
