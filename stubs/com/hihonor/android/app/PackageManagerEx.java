/*
 * Stand-in for the device OS framework's app.PackageManagerEx. The platform has no list of
 * preloaded packages that can be scan-installed and no split-screen app list: the lists are empty.
 * A scan-install installs the package file at the given path (a package's folder: the package
 * files in it) through the platform's package installer and answers whether the installer
 * installed it; a file that is not a package is refused. A path on the system partition
 * (/system/...) is read where the platform keeps that partition (Environment.getRootDirectory()).
 */
package com.hihonor.android.app;

import android.app.AppGlobals;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PackageManagerEx {
    private static final String TAG = "PackageManagerEx";

    private static final String SYSTEM_PARTITION = "/system/";

    private static final String INSTALLED_ACTION = "com.hihonor.android.app.SCAN_INSTALLED";

    public static List<String> getScanInstallList() {
        return new ArrayList<>();
    }

    public static boolean scanInstallApk(String apkPath) {
        File path = apkPath.startsWith(SYSTEM_PARTITION)
                ? new File(Environment.getRootDirectory(), apkPath.substring(SYSTEM_PARTITION.length()))
                : new File(apkPath);
        File[] apks = path.isDirectory() ? path.listFiles((dir, name) -> name.endsWith(".apk")) : new File[] {path};
        if (apks == null || apks.length == 0 || !apks[0].isFile()) {
            Log.w(TAG, "scanInstallApk: no package file at " + apkPath);
            return false;
        }
        Application app = AppGlobals.getInitialApplication();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                for (File apk : apks) {
                    try (InputStream in = new FileInputStream(apk);
                            OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                        in.transferTo(out);
                    }
                }
                return commit(app, session, sessionId);
            }
        } catch (IOException e) {
            Log.w(TAG, "scanInstallApk: " + apkPath + " not installed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Commits the session and waits for the installer's status, which it sends to a receiver
     * running on a thread of its own (the caller may be the main thread).
     */
    private static boolean commit(Context context, PackageInstaller.Session session, int sessionId) {
        BlockingQueue<Integer> status = new LinkedBlockingQueue<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                status.add(intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
            }
        };
        String action = INSTALLED_ACTION + sessionId;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        context.registerReceiver(receiver, new IntentFilter(action), null, new Handler(thread.getLooper()),
                Context.RECEIVER_NOT_EXPORTED);
        try {
            Intent installed = new Intent(action).setPackage(context.getPackageName());
            session.commit(PendingIntent.getBroadcast(context, sessionId, installed, PendingIntent.FLAG_MUTABLE)
                    .getIntentSender());
            Integer result = status.poll(60, TimeUnit.SECONDS);
            return result != null && result == PackageInstaller.STATUS_SUCCESS;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            context.unregisterReceiver(receiver);
            thread.quitSafely();
        }
    }

    public static List<String> getSupportSplitScreenApps() {
        return new ArrayList<>();
    }
}
