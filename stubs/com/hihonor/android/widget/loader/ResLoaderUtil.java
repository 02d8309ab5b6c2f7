/*
 * Stand-in for the device OS framework's widget.loader.ResLoaderUtil: UI kit dimensions looked up
 * by name among the app's resources.
 */
package com.hihonor.android.widget.loader;

import android.content.Context;
import android.util.Log;

public class ResLoaderUtil {
    private static final String TAG = "ResLoaderUtil";

    /**
     * Pixel size of the named dimension, 0 when the app has none of that name.
     */
    public static int getDimensionPixelSize(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, "no dimen " + name);
            return 0;
        }
        return context.getResources().getDimensionPixelSize(id);
    }
}
