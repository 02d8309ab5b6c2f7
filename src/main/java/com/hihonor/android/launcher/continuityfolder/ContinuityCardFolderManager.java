/*
 * Dispatches a click on a view tagged with a ContinuityCutInfo by that info's download status.
 * After a fast app has been opened, its position is handed to the shared ContinuityFolderManager
 * instance.
 */
package com.hihonor.android.launcher.continuityfolder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.download.DownloadCutManager;

/**
 * Clicks on continuity apps shown in a card folder: a fast app (status 101) is opened through the
 * fast-app scheme, anything not yet installed goes to the download flow, an installed one is
 * started by its launch intent.
 */
public class ContinuityCardFolderManager {
    private static final String TAG = "ContinuityCardFolderManager ";

    private static final int STATUS_INSTALLED = 100;

    private static final int STATUS_FAST_APP = 101;

    public void handleContinuityAppClick(View view) {
        // Views with no tag, or with a tag of another type, are ignored.
        if (view == null || !(view.getTag() instanceof ContinuityCutInfo)) {
            return;
        }
        ContinuityCutInfo info = (ContinuityCutInfo) view.getTag();
        Launcher launcher = Launcher.getLauncher();
        // Status 101 is checked first; every other status except 100, including unknown values, is
        // treated as not installed and goes to the download flow.
        int status = info.getDownloadStatus();
        Logger.info(TAG, "handleContinuityAppClick status:" + status);
        if (status == STATUS_FAST_APP) {
            Uri uri = Uri.parse("hwfastapp://" + info.getDownloadAppId() + "?hw_shortcut_policy=4");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the start goes through the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                LauncherApplication.getActiveInstance().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.err(TAG, "fast app not found", e);
                // Returning here means no position is recorded when nothing handles the fast-app
                // scheme.
                return;
            }
            // The position is recorded only after startActivity returned without an exception.
            FastAppPosition fastAppPosition =
                    new FastAppPosition(info.getCatAppId(), info, info.getDownloadAppId());
            ContinuityFolderManager.getInstance().setFastAppPosition(fastAppPosition);
        } else if (status != STATUS_INSTALLED) {
            DownloadCutManager.startDownloadActivityInfo(launcher, view, info);
        } else {
            startInstalledApp(info);
        }
    }

    private void startInstalledApp(ContinuityCutInfo info) {
        LauncherApplication context = LauncherApplication.getActiveInstance();
        // The download app id is used as a package name; getLaunchIntentForPackage returns null
        // when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.getDownloadAppId());
        if (intent == null) {
            Logger.warn(TAG + "no launch intent for " + info.getDownloadAppId());
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.err(TAG, "start app failed", e);
        }
    }
}
