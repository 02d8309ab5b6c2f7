/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package com.hihonor.android.launcher.exception;

public class LauncherDataException extends RuntimeException {

    public LauncherDataException(String string) {
        super(string);
    }
}
