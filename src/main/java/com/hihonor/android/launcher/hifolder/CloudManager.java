/*
 * Lazily created singleton for cloud folder events; removing a folder clears its cloud folder type
 * by app id, while other reports are only logged.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cloudfolder.CloudFolderConstant;

public class CloudManager {
    public static CloudManager sCloudManager = null;

    public CloudManager(Context context) {
    }

    /**
     * getInstance
     *
     * @param context Context
     * @return CloudManager
     */
    public static synchronized CloudManager getInstance(Context context) {
        // The context argument is ignored; the instance is built from the active application, and
        // synchronized keeps concurrent first calls from creating two.
        if (sCloudManager == null) {
            sCloudManager = new CloudManager(LauncherApplication.getActiveInstance());
        }
        return sCloudManager;
    }

    /**
     * Only the type reaches the log.
     */
    public void reportEvent(int type, String packageName, String appName) {
        Logger.dbg("report event, type:" + type);
    }

    public void reportRemoveFolder(Folder folder, Launcher launcher) {
        // Returns early on a null folder, folder info or launcher, or an empty app id.
        if (folder == null || folder.getInfo() == null || launcher == null) {
            return;
        }
        String appId = folder.getInfo().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        CloudFolderConstant.removeCloudFolderType(appId);
    }
}
