/*
 * Wraps a response body so reads through source() pass a ProgressSource that reports the bytes
 * received. The media type and length come from the wrapped body.
 */
package com.taldavio.shoppingguide.net;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 *
 * 扩展{@link ResponseBody}，包装ProgressListener
 */
public class ProgressResponseBody extends ResponseBody {

    //标示实际的待包装的响应体
    final ResponseBody delegate;
    //进度回调接口
    final ProgressListener listener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    /**
     * 构造函数，赋值
     *
     * @param responseBody 待包装的响应体
     * @param listener     传入的进度监听器
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.delegate = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Returns -1 when the length is unknown. ProgressSource passes that value to the listener
        // unchanged.
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // Built once and cached so all reads share one byte counter. A second call returns the
        // same, partly read stream.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     *
     * @param source 实际的source
     * @return ProgressSource
     */
    private Source wrapSource(Source source) {
        //包装完成的Source
        return new ProgressSource(this, source);
    }

}
