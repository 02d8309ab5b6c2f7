/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package com.hihonor.android.launcher.exception;

public class LauncherViewException extends RuntimeException {

    public LauncherViewException(String string) {
        super(string);
    }
}
