package com.taldavio.shoppingguide.net;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.a.ab;
import com.squareup.a.am;

import java.io.IOException;

final class ProgressInterceptor implements ab {
    final ProgressListener listener;

    ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public am a(ab.a_2 chain) throws IOException {
        am originalResponse = chain.a(chain.b());
        return originalResponse.i()
                .a(new ProgressResponseBody(originalResponse.h(), listener))
                .a();
    }
}
