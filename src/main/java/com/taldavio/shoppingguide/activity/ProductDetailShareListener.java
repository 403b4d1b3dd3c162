package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.FoodApplication;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Only the no-argument override acts, showing a start toast. The three-argument override has an
 * empty body.
 */
class ProductDetailShareListener implements SocializeListeners.SnsPostListener {
    ProductDetailShareListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        FoodApplication.showToast("分享开始......");
    }

    @Override
    public void a(com.umeng.socialize.bean.p platform, int eCode,
                  com.umeng.socialize.bean.ay entity) {
    }

    private final ProductDetailActivity activity;
}
