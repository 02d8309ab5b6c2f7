/*
 * Stand-in for the device OS framework's split screen info. The platform's split screen lives in
 * the shell, which gives no such info to apps: there is none.
 */
package com.hihonor.android.app;

import android.os.Bundle;

public class HnSplitScreenManagerEx {
    public static Bundle getSplitScreenInfo() {
        return null;
    }
}
