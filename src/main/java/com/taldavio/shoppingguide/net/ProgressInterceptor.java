/*
 * Lets OkHttp proceed, then replaces the response body with a ProgressResponseBody. Progress is
 * therefore reported while the caller reads the body, not when the headers arrive.
 */
package com.taldavio.shoppingguide.net;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class ProgressInterceptor implements Interceptor {
    final ProgressListener listener;

    ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }
}
