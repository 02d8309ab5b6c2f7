/*
 * Accumulates byte chunks into one buffer that grows on demand, and hands back a copy trimmed to
 * the bytes appended.
 */
package com.hihonor.hianalytics.util;

public class GrowableByteArray {
    private byte[] buffer = null;
    private int size = 0;

    public GrowableByteArray(int initCapacity) { this.buffer = new byte[initCapacity]; }

    public void append(byte[] input, int len) {
        if (len <= 0) {
            return;
        }
        // 判断缓冲区剩余空间是否足够存储
        if (buffer.length - size < len) {
            // Grows to twice the old capacity plus len, so a 4-byte buffer holding 3 bytes that
            // gets a 5-byte append becomes 18 bytes long and then holds 8.
            byte[] newbuf = new byte[(buffer.length + len) << 1];
            System.arraycopy(buffer, 0, newbuf, 0, size);
            System.arraycopy(input, 0, newbuf, size, len);
            buffer = newbuf;
        } else {
            System.arraycopy(input, 0, buffer, size, len);
        }
        size += len;
    }

    public byte[] toByteArray() {
        // An empty result is a new zero-length array.
        if (size <= 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, 0, bytes, 0, size);
        return bytes;
    }

    public int getSize() { return size; }
}
