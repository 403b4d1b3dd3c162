/*
 * Drains an InputStream into memory in 4096-byte chunks, then decodes everything that was read as
 * UTF-8. The stream is never closed here, so the caller must close it.
 */
package com.taldavio.shoppingguide.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 流读取
 */
public class StreamUtil {

    /**
     * 以UTF-8读出整个流（不关闭流）；读取出错时返回已读到的部分
     */
    public static String readString(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            // read returns -1 only at the end of the stream; a read of 0 bytes writes nothing and
            // the loop goes on.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return out.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The platform default charset is used only if UTF-8 is unsupported, and every Java
            // runtime must support UTF-8.
            return out.toString();
        }
    }
}
