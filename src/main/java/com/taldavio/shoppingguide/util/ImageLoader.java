/*
 * Routes image loading through Fresco. loadImage sets a parsed URI on a SimpleDraweeView and skips
 * empty addresses, loadImageWithHierarchy applies placeholder settings first, and
 * getOkHttpImagePipelineConfig builds an OkHttp-backed pipeline config whose pools come from
 * HeapPoolFactory. That factory, HeapOutputStream and HeapByteBuffer together keep encoded bytes
 * in plain Java arrays: streams collect bytes in a ByteArrayOutputStream, toByteBuffer snapshots
 * them into a HeapByteBuffer, and close only drops the array reference.
 */
package com.taldavio.shoppingguide.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;
import com.taldavio.shoppingguide.FoodApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fresco图片加载
 */
public class ImageLoader {

    /**
     * 加载网络图片；地址为空时不加载
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null url leaves whatever image or placeholder the view already shows.
            return;
        }
        view.setImageURI(Uri.parse(url));
    }

    /**
     * 先设置占位/失败图的hierarchy，再加载
     */
    public static void loadImageWithHierarchy(SimpleDraweeView view, String url, GenericDraweeHierarchy hierarchy) {
        // The hierarchy is set before the URI so the placeholder is in place when the request
        // starts.
        view.setHierarchy(hierarchy);
        loadImage(view, url);
    }

    /**
     * 以应用的OkHttpClient作为Fresco的网络层
     */
    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context) {
        return OkHttpImagePipelineConfigFactory.newBuilder(context, FoodApplication.getInstance().getBus())
                .setPoolFactory(new HeapPoolFactory())
                .build();
    }

    /**
     * 下载的图片数据放在 Java 堆上，而不是 Fresco 的 native 内存块（其 native 库在 Robolectric 宿主上无法加载）
     */
    private static class HeapPoolFactory extends PoolFactory implements PooledByteBufferFactory {
        HeapPoolFactory() {
            super(PoolConfig.newBuilder().build());
        }

        @Override
        public PooledByteBufferFactory getPooledByteBufferFactory() {
            // Returning itself makes this object the byte-buffer factory the pipeline uses, so
            // every newByteBuffer and newOutputStream call below lands here.
            return this;
        }

        @Override
        public PooledByteBuffer newByteBuffer(int size) {
            // A zero-filled buffer of exactly size bytes.
            return new HeapByteBuffer(new byte[size], size);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
            // Starts the collecting stream at 16 KiB; it grows as needed.
            return newByteBuffer(in, 16 * 1024);
        }

        @Override
        public PooledByteBuffer newByteBuffer(byte[] bytes) {
            // The input is copied, so later changes to the caller's array do not alter the buffer.
            return new HeapByteBuffer(bytes.clone(), bytes.length);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
            HeapOutputStream out = new HeapOutputStream(initialCapacity);
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KiB chunks until end of stream. The input stream is not closed here, so
            // the caller still owns it.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteBuffer();
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream() {
            return new HeapOutputStream(16 * 1024);
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
            return new HeapOutputStream(initialCapacity);
        }
    }

    private static class HeapOutputStream extends PooledByteBufferOutputStream {
        private final ByteArrayOutputStream bytes;

        HeapOutputStream(int initialCapacity) {
            // Math.max turns zero or negative capacities into 1, since ByteArrayOutputStream
            // rejects a negative size.
            bytes = new ByteArrayOutputStream(Math.max(initialCapacity, 1));
        }

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }

        @Override
        public PooledByteBuffer toByteBuffer() {
            // toByteArray returns a copy, so the buffer stays fixed if more is written to the
            // stream afterwards.
            return new HeapByteBuffer(bytes.toByteArray(), bytes.size());
        }

        @Override
        public int size() {
            return bytes.size();
        }
    }

    private static class HeapByteBuffer implements PooledByteBuffer {
        /**
         * Not final because close sets it to null. For every buffer built here, its length equals
         * size.
         */
        private byte[] data;
        private final int size;

        HeapByteBuffer(byte[] data, int size) {
            this.data = data;
            this.size = size;
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public byte read(int offset) {
            // After close, data is null and reads throw NullPointerException; offsets outside the
            // array throw ArrayIndexOutOfBoundsException.
            return data[offset];
        }

        @Override
        public void read(int offset, byte[] buffer, int bufferOffset, int length) {
            System.arraycopy(data, offset, buffer, bufferOffset, length);
        }

        @Override
        public long getNativePtr() {
            // No native memory lies behind these buffers, so asking for a native pointer always
            // throws.
            throw new UnsupportedOperationException("heap buffer");
        }

        @Override
        public void close() {
            // Closing only lets the array be garbage-collected; there is no pool to return it to.
            data = null;
        }

        @Override
        public boolean isClosed() {
            return data == null;
        }
    }
}
