/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package com.hihonor.android.launcher.exception;

public class LauncherExecutorException extends RuntimeException {

    public LauncherExecutorException(String string) {
        super(string);
    }
}
