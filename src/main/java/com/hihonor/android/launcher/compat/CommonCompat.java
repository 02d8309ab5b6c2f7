/*
 * Thin static helper that forwards array copies to System.arraycopy with the arguments unchanged.
 */
package com.hihonor.android.launcher.compat;

/**
 * 通用接口兼容
 */
public class CommonCompat {
    public static void arrayCopy(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }
}
