// Stand-in for Umeng share's UMSocialService: posts a share to a platform.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {
    /**
     * Only postShare here; Umeng's UMSocialService also has methods such as setShareContent.
     */
    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
