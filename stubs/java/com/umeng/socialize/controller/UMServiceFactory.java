// Stand-in for Umeng share's UMServiceFactory: no share platform can be reached here, so every share starts and then fails with NOT_SHARED on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMServiceFactory {
    /** The status code of a share that did not happen (200 would be shared). */
    public static final int NOT_SHARED = -1;

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(final String descriptor) {
        return new UMSocialService() {
            @Override
            public void postShare(Context context, final SHARE_MEDIA platform,
                                  final SocializeListeners.SnsPostListener listener) {
                listener.onStart();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is posted and the code is always NOT_SHARED; the Umeng SDK would
                        // send the share and report 200 on success.
                        listener.onComplete(platform, NOT_SHARED, new SocializeEntity(descriptor));
                    }
                });
            }
        };
    }
}
