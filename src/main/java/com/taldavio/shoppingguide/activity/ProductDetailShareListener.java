/*
 * Share callback for the product-detail screen. It shows a share-started toast when sharing
 * begins; the completion callback receives the platform, status code and entity but takes no
 * action on them.
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.FoodApplication;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ProductDetailShareListener implements SocializeListeners.SnsPostListener {
    ProductDetailShareListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        FoodApplication.showToast("分享开始......");
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode,
                  com.umeng.socialize.bean.SocializeEntity entity) {
    }

    private final ProductDetailActivity activity;
}
