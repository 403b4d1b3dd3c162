package com.taldavio.shoppingguide.net;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.a.ae;
import com.squareup.a.aj;

/**
 * Helper class for wrap OkHttpClient with ProgressListener or wrap RequestBody with ProgressListener.
 */
public class ProgressWrapper {
    public static ae wrapClient(ae client, ProgressListener listener) {
        ae returnClient = client.y();
        returnClient.w().add(new ProgressInterceptor(listener));
        return returnClient;
    }

    public static ProgressRequestBody wrapBody(aj requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
