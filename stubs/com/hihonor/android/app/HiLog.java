/*
 * Stand-in for the device OS framework's HiLog audit print: formats the message and writes it to
 * android.util.Log under the label's tag. Privacy markers in the format ("%{public}s") are reduced
 * to plain format specifiers.
 */
package com.hihonor.android.app;

import android.util.Log;

public class HiLog {
    public static int authPrintf(HiLogLabel label, String appName, String packageName, String processName,
            String methodName, String format, Object... args) {
        String message = String.format(format.replaceAll("%\\{(public|private)\\}", "%"), args);
        return Log.i(label.tag, appName + " " + packageName + " " + processName + " " + methodName + ": " + message);
    }
}
