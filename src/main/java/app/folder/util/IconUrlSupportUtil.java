package app.folder.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.popularapps.sdk.utils.LogUtil;

/**
 * Tells whether the popularapps icon provider takes "package|iconUrl" selections instead of app
 * ids; the app declares it in its manifest meta-data.
 */
public final class IconUrlSupportUtil {
    private static final String TAG = "IconUrlSupportUtil";

    private static final String POPULAR_APPS_PACKAGE = "com.hihonor.popularapps";

    private static final String META_SUPPORT_ICON_URL = "support_icon_url";

    private IconUrlSupportUtil() {
    }

    /**
     * False when the app is missing or does not declare the flag.
     */
    public static boolean isSupported(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(POPULAR_APPS_PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(META_SUPPORT_ICON_URL, false);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isSupported: " + POPULAR_APPS_PACKAGE + " not found");
            return false;
        }
    }
}
