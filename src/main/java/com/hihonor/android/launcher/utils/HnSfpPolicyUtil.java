package com.hihonor.android.launcher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.io.File;

/**
 * Protects the launcher's private files: only the launcher may read or write them.
 */
public final class HnSfpPolicyUtil {
    private HnSfpPolicyUtil() {
    }

    /**
     * Restricts the file at the path to its owner.
     */
    public static void setSecurityLevel(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.warn("HnSfpPolicyUtil setSecurityLevel: no file");
            return;
        }
        boolean isDone = file.setReadable(false, false) && file.setReadable(true, true)
            && file.setWritable(false, false) && file.setWritable(true, true);
        if (!isDone) {
            Logger.warn("HnSfpPolicyUtil setSecurityLevel failed");
        }
    }
}
