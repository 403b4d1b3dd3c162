/*
 * Wraps an upload body so its bytes pass through a ProgressSink that reports how many have been
 * sent. The media type and length come straight from the wrapped body.
 */
package com.taldavio.shoppingguide.net;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

/**
 * 扩展{@link RequestBody}，包装ProgressListener
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;//实际的待包装请求体
    final ProgressListener listener;//进度回调接口
    private BufferedSink bufferedSink;//包装完成的BufferedSink

    /**
     * 构造函数，赋值
     *
     * @param delegate 待包装的实际请求体
     * @param listener 传入的进度监听器
     */
    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // ProgressSink reads this on the first write and compares it with the bytes written to
        // decide when the upload is done.
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装完成的BufferedSink，内嵌需要被监视的真实请求体
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // The buffered wrapper can still hold the last bytes. Flushing pushes them through
        // ProgressSink, which counts and reports them, and on to the real sink.
        bufferedSink.flush();
    }

    /***
     * 包装Sink，写入时回调进度
     * @param sink
     * @return
     */
    private Sink wrapSink(Sink sink) {
        return new ProgressSink(this, sink);
    }
}
