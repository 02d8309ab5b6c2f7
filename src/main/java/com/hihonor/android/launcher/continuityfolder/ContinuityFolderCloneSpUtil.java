package com.hihonor.android.launcher.continuityfolder;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.launcher.Logger;

/**
 * Keeps the flag that continuity folders were saved by a phone clone and still wait to be
 * restored.
 */
public class ContinuityFolderCloneSpUtil {
    private static final String TAG = "ContinuityFolderCloneSpUtil";

    private static final String SP_NAME = "continuity_folder_clone";

    private static final String KEY_CLONE_FLAG = "is_clone";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks that this restore comes from a phone clone.
     */
    public static void saveCloneFlag(Context context) {
        if (context == null) {
            return;
        }
        Logger.info(TAG, "saveCloneFlag");
        getPreferences(context).edit().putBoolean(KEY_CLONE_FLAG, true).apply();
    }

    /**
     * Whether a phone clone left continuity folders to restore.
     */
    public static boolean getCloneFlag(Context context) {
        if (context == null) {
            return false;
        }
        return getPreferences(context).getBoolean(KEY_CLONE_FLAG, false);
    }

    /**
     * Drops the clone flag once the folders are restored.
     */
    public static void clearCloneFlag(Context context) {
        if (context == null) {
            return;
        }
        Logger.info(TAG, "clearCloneFlag");
        getPreferences(context).edit().remove(KEY_CLONE_FLAG).apply();
    }
}
