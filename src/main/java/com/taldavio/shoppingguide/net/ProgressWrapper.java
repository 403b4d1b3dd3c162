/*
 * Two entry points: wrapClient reports download progress through an interceptor, and wrapBody
 * reports upload progress through a wrapped body.
 */
package com.taldavio.shoppingguide.net;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

/**
 * Helper class for wrap OkHttpClient with ProgressListener or wrap RequestBody with ProgressListener.
 */
public class ProgressWrapper {
    public static OkHttpClient wrapClient(OkHttpClient client, ProgressListener listener) {
        // The interceptor goes onto the clone, so callers must make their calls with the returned
        // client to get progress.
        OkHttpClient returnClient = client.clone();
        // As a network interceptor, it wraps each response body that comes from the network.
        returnClient.networkInterceptors().add(new ProgressInterceptor(listener));
        return returnClient;
    }

    public static ProgressRequestBody wrapBody(RequestBody requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
