package com.taldavio.shoppingguide.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.taldavio.shoppingguide.FoodApplication;

/**
 * Fresco图片加载
 */
public class ImageLoader {

    /**
     * 加载网络图片；地址为空时不加载
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        view.setImageURI(Uri.parse(url));
    }

    /**
     * 先设置占位/失败图的hierarchy，再加载
     */
    public static void loadImageWithHierarchy(SimpleDraweeView view, String url, GenericDraweeHierarchy hierarchy) {
        view.setHierarchy(hierarchy);
        loadImage(view, url);
    }

    /**
     * 以应用的OkHttpClient作为Fresco的网络层
     */
    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context) {
        return OkHttpImagePipelineConfigFactory.newBuilder(context, FoodApplication.getInstance().getBus()).build();
    }
}
