/*
 * Asks the user for whichever of the given permissions the activity does not yet hold. It returns
 * without doing anything when either argument is null or every permission is granted; otherwise it
 * requests only the missing ones in one call and logs a failure instead of propagating it.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission Adapter
 */

public class PermissionAdapter {
    public static void checkPermissions(String[] permissions, Activity activity) {
        if (permissions == null || activity == null) {
            return;
        }
        // Sized to the input count, the most entries it can hold.
        List<String> rejectList = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                rejectList.add(permission);
            }
        }
        if (rejectList.size() == 0) {
            return;
        }
        Logger.dbg("Launcher.PermissionAdapter  permission requestPermissions=" + rejectList.toString());
        try {
            // 101 is the request code passed back to the activity's permission result callback.
            activity.requestPermissions(rejectList.toArray(new String[0]), 101);
        } catch (Exception e) {
            Logger.err("Launcher.PermissionAdapter  permission requestPermissions throw Exception");
        }
    }
}
