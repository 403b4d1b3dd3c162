/*
 * Converts sizes using the display density and screen width of the given context.
 */
package com.taldavio.shoppingguide.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * dp转px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.75 is 17.5,
        // which becomes 18.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 文字缩放比例：屏幕宽度（dp）相对360dp的比例
     */
    public static float getTextScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 px wide screen at density 3 is 360 dp, giving 1.0; at density 2.625 it is about
        // 411 dp, giving about 1.14.
        return metrics.widthPixels / metrics.density / 360f;
    }
}
