/*
 * Copies a live wallpaper path and package name from a broadcast into the launcher's preferences
 * file, under the same key names as the extras. Both values are written together in a single
 * commit.
 */
package com.hihonor.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * The change livewallpaper broadcast receiver class
 */
public class ChangeLiveWallpaperReceiver extends BroadcastReceiver {
    private static final String SP_NAME = "com.hihonor.android.launcher_preferences";

    /**
     * onReceive
     * @param context context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("ChangeLiveWallpaperReceiver The onReceive intent is null");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The extras are read with empty-string defaults. The pair is written only when both
        // values are non-null.
        String keyVlifePath = IntentDataUtils.getIntentStringExtra(intent, "key_vlife_path", "");
        String vlifePackageName = IntentDataUtils.getIntentStringExtra(intent, "vlife_packageName", "");
        if (keyVlifePath != null && vlifePackageName != null) {
            Logger.info("ChangeLiveWallpaperReceiver new live wallpaper path was "
                    + keyVlifePath + ",and the packageName was " + vlifePackageName);
            // commit writes to disk synchronously on the receiver's thread, so the values are
            // stored before onReceive returns.
            sp.edit().putString("key_vlife_path", keyVlifePath)
                     .putString("vlife_packageName", vlifePackageName).commit();
        }
    }
}
