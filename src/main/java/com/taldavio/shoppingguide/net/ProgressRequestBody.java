package com.taldavio.shoppingguide.net;

import c.r;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.a.ac;
import com.squareup.a.aj;

import java.io.IOException;

/**
 * 扩展{@link aj}，包装ProgressListener
 */
public class ProgressRequestBody extends aj {
    private final aj delegate;//实际的待包装请求体
    final ProgressListener listener;//进度回调接口
    private c.h bufferedSink;//包装完成的BufferedSink

    /**
     * 构造函数，赋值
     *
     * @param delegate 待包装的实际请求体
     * @param listener 传入的进度监听器
     */
    public ProgressRequestBody(aj delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public ac a() {
        return delegate.a();
    }

    @Override
    public long b() throws IOException {
        return delegate.b();
    }

    @Override
    public void a(c.h sink) throws IOException {
        if (bufferedSink == null) {
            //包装完成的BufferedSink，内嵌需要被监视的真实请求体
            bufferedSink = r.a(wrapSink(sink));
        }
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    /***
     * 包装Sink，写入时回调进度
     * @param sink
     * @return
     */
    private c.ac wrapSink(c.ac sink) {
        return new ProgressSink(this, sink);
    }
}
