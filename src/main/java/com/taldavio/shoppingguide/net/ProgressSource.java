package com.taldavio.shoppingguide.net;

import c.ad;

import java.io.IOException;

class ProgressSource extends c.m {

    final ProgressResponseBody responseBody;
    long totalRead = 0L;

    ProgressSource(ProgressResponseBody responseBody, ad delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long a(c.e sink, long byteCount) throws IOException {
        long bytesRead = super.a(sink, byteCount);
        totalRead += bytesRead != -1L ? bytesRead : 0;
        if (responseBody.listener != null) {
            responseBody.listener.notifyProgress(totalRead, responseBody.delegate.b(), bytesRead == -1L);
        }
        return bytesRead;
    }
}
