// Stand-in for the WeChat SDK's WXAPIFactory (billing): WeChat counts as not installed and nothing is sent, unless a test sets it installed; sent requests are recorded for tests. It never reports a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    private static volatile boolean installed;
    private static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed || req == null || !req.checkArgs()) {
                    return false;
                }
                // A request that passes checkArgs is only recorded; the WeChat SDK would open
                // WeChat so the user could confirm the payment.
                sentRequests.add(req);
                return true;
            }
        };
    }

    /** For tests only. */
    public static void setWXAppInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /** For tests only: the requests handed to "WeChat" so far, oldest first. */
    public static List<BaseReq> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }

    /** For tests only. */
    public static void clearSentRequests() {
        sentRequests.clear();
    }
}
