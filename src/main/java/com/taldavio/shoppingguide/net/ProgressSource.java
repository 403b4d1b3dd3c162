/*
 * Counts the bytes read from a response source and reports the total to the listener after every
 * read.
 */
package com.taldavio.shoppingguide.net;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

class ProgressSource extends ForwardingSource {

    final ProgressResponseBody responseBody;
    long totalRead = 0L;

    ProgressSource(ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // A result of -1 marks end of stream and adds nothing. That last read is the one reported
        // as done. For example, 1000 bytes read as 600 and 400 reports 600, 1000, and then 1000
        // with done true.
        totalRead += bytesRead != -1L ? bytesRead : 0;
        if (responseBody.listener != null) {
            responseBody.listener.notifyProgress(totalRead, responseBody.delegate.contentLength(), bytesRead == -1L);
        }
        return bytesRead;
    }
}
