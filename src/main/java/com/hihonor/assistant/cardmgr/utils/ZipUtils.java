/*
 * Compresses strings with gzip and carries the compressed bytes inside a String by decoding them
 * as ISO-8859-1, which maps every byte to one char. uncompress reverses this by re-encoding with
 * the same charset before inflating, so the two methods work only as a pair. Both return null or
 * empty input unchanged and log I/O failures instead of throwing.
 */
package com.hihonor.assistant.cardmgr.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip压缩与解压工具类
 *
 */
public class ZipUtils {
    /**
     * 压缩类型
     */
    public static final String TYPE = "gzip";

    private static final String TAG = "ZipUtils";

    /**
     * Length of the read buffer used by uncompress, in bytes.
     */
    private static final int SIZE = 256;

    private static final String CHARSET_NAME = "ISO-8859-1";

    private static final int START = 0;

    /**
     * 使用gzip进行压缩
     *
     * @param str 压缩字符串
     * @return str 压缩后的字符串
     */
    public static String compress(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            // The text is encoded with the platform default charset, and uncompress decodes its
            // result with out.toString(), which also uses the default.
            gzip.write(str.getBytes());
        } catch (IOException e) {
            LogUtil.err(TAG, "compress Exception: " + e.getMessage());
        } finally {
            // Closing gzip after out still works because ByteArrayOutputStream.close has no
            // effect; closing gzip finishes the stream and writes the gzip trailer into out before
            // it is read below.
            closeIO(out);
            closeIO(gzip);
        }
        try {
            // If the charset were unsupported, the original string would be returned uncompressed.
            str = out.toString(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            LogUtil.err(TAG, "unSupport charset:" + CHARSET_NAME);
        }
        return str;
    }

    private static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.err(TAG, "closeIO IOException:" + e.getMessage());
            }
        }
    }

    /**
     * <br>
     * <b>功能：</b>使用gzip进行解压缩 <br>
     * <b>用法：</b>uncompress<br>
     */
    public static String uncompress(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        byte[] buf;
        try {
            in = new ByteArrayInputStream(str.getBytes(CHARSET_NAME));
            ginzip = new GZIPInputStream(in);
            buf = new byte[SIZE];
            int size;
            // Reads 256-byte chunks until read returns -1; START serves as both the write offset
            // and the loop bound.
            while ((size = ginzip.read(buf)) >= START) {
                out.write(buf, START, size);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.err(TAG, "unSupport charset:" + CHARSET_NAME);
        } catch (IOException e) {
            LogUtil.err(TAG, "uncompress Exception: " + e.getMessage());
        } finally {
            closeIO(ginzip);
            closeIO(in);
            closeIO(out);
        }
        // After an error, whatever was inflated before it is returned, which may be an empty
        // string.
        return out.toString();
    }
}
