package com.taldavio.shoppingguide.net;

import c.ad;
import c.r;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.a.ac;
import com.squareup.a.ao;

import java.io.IOException;

/**
 *
 * 扩展{@link ao}，包装ProgressListener
 */
public class ProgressResponseBody extends ao {

    //标示实际的待包装的响应体
    final ao delegate;
    //进度回调接口
    final ProgressListener listener;
    //包装完成的BufferedSource
    private c.i bufferedSource;

    /**
     * 构造函数，赋值
     *
     * @param responseBody 待包装的响应体
     * @param listener     传入的进度监听器
     */
    public ProgressResponseBody(ao responseBody, ProgressListener listener) {
        this.delegate = responseBody;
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
    public c.i c() throws IOException {
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = r.a(wrapSource(delegate.c()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     *
     * @param source 实际的source
     * @return ProgressSource
     */
    private ad wrapSource(ad source) {
        //包装完成的Source
        return new ProgressSource(this, source);
    }

}
