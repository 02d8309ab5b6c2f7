package com.hihonor.android.launcher.utils;

import android.app.Application;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogLabel;

/**
 * HiLogHelper,use HiLog to print log
 */
public class HiLogHelper {
    public static HiLogLabel slogLabel = new HiLogLabel(0, 0xD000700, "HnLauncher");

    /**
     * authPrintf
     *
     * @param methodName methodName
     * @param str str
     */
    public static void authPrintf(String methodName, String str) {
        // The %{public} format prints str unmasked. The process name is read on every call.
        HiLog.authPrintf(slogLabel, "桌面", "com.hihonor.android.launcher",
            Application.getProcessName(), methodName, "%{public}s", str);
    }
}
