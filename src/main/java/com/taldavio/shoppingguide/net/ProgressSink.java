/*
 * Counts the bytes written to an upload sink and reports the running total to the request body's
 * listener after each chunk.
 */
package com.taldavio.shoppingguide.net;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.IOException;

class ProgressSink extends ForwardingSink {

    final ProgressRequestBody requestBody;
    long bytesWritten = 0L;
    long contentLength = 0L;

    ProgressSink(ProgressRequestBody body, Sink sink) {
        super(sink);
        requestBody = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The length is read lazily and cached. Zero marks "not yet read", so a zero-length body
        // reads it again on every write.
        if (contentLength == 0) {
            //至此，被实际包装的对象应当已得到具体实现，从而contentLength被正确赋值
            contentLength = requestBody.contentLength();
        }
        // Example: a 3000-byte body written as 2048 and then 952 bytes reports (2048, 3000,
        // false), then (3000, 3000, true).
        bytesWritten += byteCount;
        if (requestBody.listener != null) {
            //计算进度并回调之
            requestBody.listener.notifyProgress(bytesWritten, contentLength, bytesWritten == contentLength);
        }

    }
}
