package app.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.popularapps.sdk.utils.LogUtil;

/**
 * Starts a page of another app. launch returns 0 when the activity was started, 1 when there is
 * no context and 2 when the activity cannot be started.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    private final Context context;

    public ActivityLauncher(Context context) {
        this.context = context;
    }

    public int launch(String packageName, String className) {
        if (context == null) {
            LogUtil.w(TAG, "launch: context is null");
            return 1;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.e(TAG, "launch failed: " + e.getMessage());
            return 2;
        }
    }
}
