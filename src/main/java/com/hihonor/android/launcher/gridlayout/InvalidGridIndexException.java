/*
 * Unchecked exception for grid coordinates that fall outside the occupancy array.
 */
package com.hihonor.android.launcher.gridlayout;

/**
 * 非法的格子坐标异常类。
 */
public class InvalidGridIndexException extends RuntimeException {
    public InvalidGridIndexException(String message) {
        super(message);
    }
}
