package com.hihonor.launcher.cust;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hihonor.android.launcher.Logger;

import java.util.List;

/**
 * Customisation of the docomo devices.
 */
public final class DocomoCust {
    private static final String TAG = "DocomoCust";

    private static final String DOCOMO_PACKAGE_PREFIX = "com.nttdocomo.";

    private DocomoCust() {
    }

    /**
     * On docomo devices the wallpaper is picked with the carrier's own picker; fills the intent
     * with it when there is one.
     *
     * @param context context
     * @param intent filled in when the carrier's picker is used
     * @return true when the intent was filled
     */
    public static boolean composeGalleryIntent(Context context, Intent intent) {
        if (context == null || intent == null || !CustUtils.isCustAppInfo()) {
            return false;
        }
        Intent query = new Intent(Intent.ACTION_SET_WALLPAPER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(query, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null && info.activityInfo.packageName.startsWith(DOCOMO_PACKAGE_PREFIX)) {
                intent.setAction(Intent.ACTION_SET_WALLPAPER);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.info(TAG, "use gallery " + info.activityInfo.packageName);
                return true;
            }
        }
        return false;
    }
}
