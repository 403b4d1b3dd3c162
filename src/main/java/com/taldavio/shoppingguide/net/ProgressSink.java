package com.taldavio.shoppingguide.net;

import c.ac;

import java.io.IOException;

class ProgressSink extends c.l {

    final ProgressRequestBody requestBody;
    long bytesWritten = 0L;
    long contentLength = 0L;

    ProgressSink(ProgressRequestBody body, ac sink) {
        super(sink);
        requestBody = body;
    }

    @Override
    public void a_(c.e source, long byteCount) throws IOException {
        super.a_(source, byteCount);
        if (contentLength == 0) {
            //至此，被实际包装的对象应当已得到具体实现，从而contentLength被正确赋值
            contentLength = requestBody.b();
        }
        bytesWritten += byteCount;
        if (requestBody.listener != null) {
            //计算进度并回调之
            requestBody.listener.notifyProgress(bytesWritten, contentLength, bytesWritten == contentLength);
        }

    }
}
