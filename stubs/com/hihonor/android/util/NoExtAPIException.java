/*
 * Stand-in for the device OS framework's NoExtAPIException: thrown where an extension API is
 * absent on the device.
 */
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
