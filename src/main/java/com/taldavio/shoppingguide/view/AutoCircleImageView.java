/*
 * Shows an image over a loading-shape background that can spin endlessly about its own centre.
 * Every constructor runs initView, which builds one repeating RotateAnimation that is kept for the
 * life of the view. startRotation and stopRotation share the animating flag, so a second start or
 * stop in a row does nothing. Each start reuses the same animation object.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taldavio.shoppingguide.R;

/**
 * 自动旋转的圆形图片
 */
public class AutoCircleImageView extends ImageView{
    //当前是否是正在旋转的状态
    private boolean animating = false;
    //旋转动画
    private RotateAnimation rotateAnimation;

    public AutoCircleImageView(Context context) {
        super(context);
        initView(context);
    }

    public AutoCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoCircleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        // The background is set before the animation is built, so the drawable spins with the
        // view.
        this.setBackgroundResource(R.drawable.loading_view_shape);
        //旋转动画
        rotateAnimation = new RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        //该值设置为-1，表示一直执行无限执行下去
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        //设置执行时间
        rotateAnimation.setDuration(500);
        // A linear interpolator keeps the speed constant, so each 500 ms turn runs into the next
        // without slowing at the 0/360 degree seam.
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 只有当前不在播放动画，且动画对象存在才播放动画，防止动画执行重复
     */
    public void startRotation(){
        // The flag, not the view's animation state, decides whether to start, so the caller must
        // pair each start with stopRotation.
        if(rotateAnimation != null && !animating){
            animating = true;
            this.startAnimation(rotateAnimation);
        }
    }

    /**
     * 当前是正在播放动画才停止，防止重复执行停止动画
     */
    public void stopRotation(){
        if(rotateAnimation != null && animating){
            animating = false;
            this.clearAnimation();
        }
    }
}
