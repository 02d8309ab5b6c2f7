/*
 * Supplies the game center's settings key, package name, intent actions and download type 8 as
 * overrides of HnBaseDownloadModel hooks, reads icons from the game center image provider, and
 * relays download commands to the game center's desktop apps service. The static binding works
 * like the app market model's: sendStatusBindServer sends at once over a live binder or binds and
 * sends from onServiceConnected, while unBinderServices or a disconnect clear the binder.
 */
package com.hihonor.android.launcher.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.gamecenter.IDesktopAppsService;

public class HnHonorGameCenterDownloadModel extends HnBaseDownloadModel {
    private static final String TAG_STR = "HnHonorGameCenterDownloadModel ";

    /**
     * Shared by all instances; non-null only while connected, and sendDownLoadStatus does nothing
     * while it is null.
     */
    public static IDesktopAppsService sDesktopAppsService = null;

    public HnHonorGameCenterDownloadModel(LauncherApplication context, IconCache iconCache) {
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
        // Type 8 keeps game center downloads apart from game-box ones, which return 5 while using
        // the same package and service actions.
        return 8;
    }

    @Override
    public String getDownloadDeleteAction() {
        return "com.hihonor.launcher.intent.action.gamecenter.deletedownload";
    }

    @Override
    public String getDownloadDeleteCloudCacheAction() {
        return "com.hihonor.launcher.intent.action.deletecloudCache";
    }

    @Override
    public String getDownloadInstallSuccessAction() {
        return "com.hihonor.launcher.intent.action.gamecenter.installanmiend";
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
        return IconBitmapUtils.getImageFromDownloadUrl(context,
                "content://com.hihonor.gamecenter.imageservice.CONTENT_URI/itemV2/", iconUrl);
    }

    /**
     * Either sends at once over the live binder, or binds with BIND_AUTO_CREATE and lets
     * onServiceConnected send, so the command always waits for a connection.
     */
    public static void sendStatusBindServer(Context context, Intent intent) {
        if (sDesktopAppsService != null) {
            sendDownLoadStatus();
        } else {
            context.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void sendDownLoadStatus() {
        // Needs a binder, a non-empty sPackageName and a non-zero sCommand, all read when the call
        // runs.
        if (sDesktopAppsService == null || TextUtils.isEmpty(sPackageName) || sCommand == 0) {
            Logger.err(TAG_STR, "sendDownLoadStatus: params is error");
            return;
        }
        try {
            // Unlike the app market call, no caller package or extra flag is passed; a failed
            // remote call is logged and the command is dropped without retry.
            sDesktopAppsService.handDownload("com.hihonor.gamecenter.intent.action.downloadmanager",
                sPackageName, sCommand);
        } catch (RemoteException e) {
            Logger.err(TAG_STR, "RemoteException");
        }
    }

    /**
     * unBinderServices
     */
    public static void unBinderServices(Context context) {
        if (context != null && sConnection != null) {
            try {
                // unbindService throws IllegalArgumentException when this connection is not bound,
                // so that case only logs; the binder is cleared either way so the next send binds
                // again.
                context.unbindService(sConnection);
            } catch (IllegalArgumentException e) {
                Logger.err(TAG_STR, "has occur IllegalArgumentException");
            }
            sDesktopAppsService = null;
        }
    }

    public static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Logger.info(TAG_STR, "onServiceConnected");
            // Stored before sending so that sendDownLoadStatus passes its null check and delivers
            // the command waiting on this bind.
            sDesktopAppsService = IDesktopAppsService.Stub.asInterface(service);
            sendDownLoadStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.info(TAG_STR, "onServiceDisconnected");
            // Cleared so that sendStatusBindServer calls bindService instead of using the lost
            // binder.
            sDesktopAppsService = null;
        }
    };
}
