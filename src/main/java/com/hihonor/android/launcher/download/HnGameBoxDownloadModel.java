/*
 * Supplies the game center's settings key, package name, intent action strings and download type
 * as overrides of HnBaseDownloadModel hooks for game-box downloads, and reads download icons from
 * the game center's image content provider. Every getter returns a constant, so instances keep no
 * state of their own beyond what the superclass constructor sets up.
 */
package com.hihonor.android.launcher.download;

import android.content.Context;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

/**
 * Game Box download model
 *
 */
public class HnGameBoxDownloadModel extends HnBaseDownloadModel {
    private static final String TAG_STR = "HnGameBoxDownloadModel ";

    public HnGameBoxDownloadModel(LauncherApplication context, IconCache iconCache) {
        super(context, iconCache);
    }

    @Override
    public String getGameSupportKey() {
        return "gamecenter_support_function";
    }

    @Override
    public String getGamePackageName() {
        return "com.hihonor.gamecenter";
    }

    @Override
    public String getDownloadMangerAction() {
        return "com.hihonor.gamecenter.intent.action.downloadmanager";
    }

    @Override
    public String getDownloadReportAction() {
        return "com.hihonor.gamecenter.service.DownloadAgent.StatusReport";
    }

    @Override
    public int getDownloadType() {
        // Type 5 sets game-box downloads apart from the game center model, which returns 8 while
        // using the same game center package and service actions.
        return 5;
    }

    @Override
    public String getDownloadDeleteAction() {
        // The delete and install-success actions carry a gamebox segment; these two are the only
        // action strings that differ from the game center model's.
        return "com.hihonor.launcher.intent.action.gamebox.deletedownload";
    }

    @Override
    public String getDownloadDeleteCloudCacheAction() {
        return "com.hihonor.launcher.intent.action.deletecloudCache";
    }

    @Override
    public String getDownloadInstallSuccessAction() {
        return "com.hihonor.launcher.intent.action.gamebox.installanmiend";
    }

    @Override
    public String getDownloadStatusAction() {
        return "com.hihonor.gamecenter.service.downloadservice.Receiver";
    }

    @Override
    public String getDownloadInstallAction() {
        return "com.hihonor.gamecenter.service.installerservice.Receiver";
    }

    @Override
    public String getDownloadProgressAction() {
        return "com.hihonor.gamecenter.service.downloadservice.progress.Receiver";
    }

    @Override
    public byte[] getDownloadIcon(Context context, String iconUrl) {
        Logger.info(TAG_STR + "BITMAPURL content://com.hihonor.gamecenter.imageservice.CONTENT_URI/itemV2/  iconUrl "
                + iconUrl);
        // Builds the image request from the fixed itemV2 provider prefix and the given iconUrl,
        // after logging the raw URL.
        return IconBitmapUtils.getImageFromDownloadUrl(context,
                "content://com.hihonor.gamecenter.imageservice.CONTENT_URI/itemV2/", iconUrl);
    }
}
