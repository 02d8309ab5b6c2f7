/*
 * Restores app-clone data after a system update: the package list read from the secure setting
 * "clone_app_list" drives a storage check, then a background task that makes sure a cloned profile
 * exists, copies each package's backup folders from every storage volume into that profile's
 * external storage, and finally starts the profile, refreshes icons and clears the list. Control
 * runs from handleOtaForAppClone, which posts the size check to the "clone-ota" thread; the result
 * comes back through sHandler on the main thread, which calls handleOtaForAppClone again to start
 * RestoreAppDataTask. All of this goes through the shared singleton `single`. Its flags carry
 * state between threads: mIsCancelled is set by the settings observer and read by the copy loop,
 * and mWorkspaceLoading holds back the task's completion. When external storage is the expected
 * primary and is not yet mounted, a mount broadcast receiver resumes the flow.
 */
package com.hihonor.android.launcher;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.android.provider.SettingsEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OTAHelperForAppClone {
    /**
     * Used both as the progress notification id and as a sendTipsNotificaton type; each constant
     * uses a different single bit, so the three values never collide.
     */
    private static final int IN_PROGRESS_ID = 1 << 28;
    /**
     * Message code sent to sHandler once the background storage check has finished; the check's
     * outcome is read from isStorageAvailableForOTA, not from the message.
     */
    private static final int OTA_STORAGE_AVAILABLE = 1 << 30;
    /**
     * Both the id of the "not enough storage" notification and its sendTipsNotificaton type, so
     * cancelling this id removes that notice.
     */
    private static final int OTA_STORAGE_NOT_AVAILABLE = 1 << 29;

    /**
     * Dedicated looper thread, started in the static initializer and never stopped in this class,
     * so storage sizing does not block the main thread.
     */
    public static final HandlerThread sOTAThread = new HandlerThread("clone-ota");
    // handler on the OTA thread, used to run the storage check off the main thread.
    public static final Handler mOtaHandler;

    static {
        // The thread must be running before getLooper() is called, because
        // HandlerThread.getLooper() returns null for a thread that has not started.
        sOTAThread.start();
        mOtaHandler = new Handler(sOTAThread.getLooper());
    }

    /**
     * Receives the storage-check result on the main thread. If there is room, it re-enters
     * handleOtaForAppClone, which now takes the branch that starts the restore task; otherwise it
     * posts the deny notification.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OTA_STORAGE_AVAILABLE:
                    // single stays null until getInstance has been called, so a stray message does
                    // nothing.
                    if (single != null) {
                        if (single.isStorageAvailableForOTA) {
                            single.handleOtaForAppClone(false);
                        } else {
                            single.sendTipsNotificaton(OTA_STORAGE_NOT_AVAILABLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Watches "clone_app_list" while a restore is running. An empty setting while this instance
     * still holds a non-empty snapshot means the restore was called off, so the copy loop and
     * onPostExecute treat it as cancelled.
     */
    public class SecureContentObserver extends ContentObserver {
        public SecureContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            final String list = SettingsEx.Secure.getStringForUser(mContext.getContentResolver(),
                    "clone_app_list", 0);
            if (TextUtils.isEmpty(list) && !TextUtils.isEmpty(mCloneAppList)) {
                // clone app list is from not empty to empty, OTA process has been Terminated.
                mIsCancelled = true;
            }
        }
    }

    /**
     * This async task copies data from sdcard which has been restored by OTA from primary user to cloned user
     */
    public class RestoreAppDataTask extends AsyncTask<Context, Integer, String> {

        /**
         * Copies the data, then blocks on this instance's monitor until mWorkspaceLoading is
         * false. onPostExecute, which touches launcher icons and badges, therefore runs only after
         * that gate opens. It returns the clone user id, or Integer.MIN_VALUE on failure, as a
         * string.
         */
        @Override
        public String doInBackground(Context... params) {
            int cloneUserId = copyDataInBackground(params[0]);
            Logger.info("OTAHelperForAppClone", "doInBackground() mWorkspaceLoading = " + mWorkspaceLoading);
            try {
                synchronized (OTAHelperForAppClone.this) {
                    // The while loop re-checks the flag after every wake-up, so a spurious wake-up
                    // or a notify with the flag still true keeps waiting.
                    while (mWorkspaceLoading) {
                        OTAHelperForAppClone.this.wait();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the id is still returned, so onPostExecute
                // proceeds as if loading had finished.
                Logger.warn("OTAHelperForAppClone", "doInBackground() Interrupted exception = " + e.getMessage());
            }
            return Integer.toString(cloneUserId);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the value passed to publishProgress from updateProgress
            // or copyDataInBackground.
            setProgressPercent(values[0]);
        }

        @Override
        public void onPreExecute() {
            Logger.info("OTAHelperForAppClone", "onPreExecute");
            // Shows the progress notification at 10% before any copying starts; updateProgress
            // maps copied bytes into the remaining 10–100 range.
            sendTipsNotificaton(IN_PROGRESS_ID);
        }

        @Override
        public void onPostExecute(String result) {
            Logger.info("OTAHelperForAppClone", "onPostExecute");

            removeTipsNotificaton();

            // Integer.MIN_VALUE is the failure sentinel returned by copyDataInBackground when
            // profile creation fails or the copy is cancelled.
            int cloneId = DataProcessUtil.string2Int(result);
            //when OTA is terminated or putting app to clone has failed, remove the cloned user.
            if (mIsCancelled || cloneId == Integer.MIN_VALUE) {
                // Removes every cloned profile of the current user, not just the one created by
                // this run.
                List<UserInfoEx> profiles = UserManagerEx.getProfiles(mUserManager, ContextEx.getUserId(mContext));
                int size = profiles.size();
                for (int i = 0; i < size; i++) {
                    if (profiles.get(i).isClonedProfile()) {
                        UserManagerEx.removeUser(mUserManager, profiles.get(i).getUserInfoId());
                    }
                }
            } else {
                try {
                    // Starts the clone profile so it is running before its app icons are
                    // refreshed.
                    UserHandle cloneHandle = UserInfoCache.getInstance().getUserHandle(cloneId);
                    ActivityManagerEx.startProfile(activityManager, cloneHandle);
                } catch (RemoteException e) {
                    Logger.err("OTAHelperForAppClone onPostExecute, RemoteException:" + e.getMessage());
                }
                updateCloneAppIcon(cloneId);
                // update the badge, as it may have been deleted
                Launcher launcher = LauncherApplication.getActiveInstance().getModel().getLauncher();
                if (launcher != null) {
                    launcher.updateBadge();
                }
            }
            // first update the badge, then unregistern ContentObserver.
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mCloneAppList = null;
            // The observer was unregistered just above, so writing the empty list here cannot flip
            // mIsCancelled.
            SettingsEx.Secure.putStringForUser(mContext.getContentResolver(), "clone_app_list", "", 0);
            // mRegisted is true only if handleOtaForAppClone had to wait for an external card to
            // mount; the receiver is dropped and the primary-external marker reset together.
            if (mRegisted) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mRegisted = false;
                SettingsEx.Secure.putStringForUser(mContext.getContentResolver(),
                        "is_default_primarysd_external", "false", 0);
            }
        }

        /**
         * Compares the snapshot taken at construction with the current setting. Packages still
         * listed get their desktop icon handled; packages no longer listed are removed from the
         * clone user. Example: snapshot "a;b", current "a" becomes "a;", so "a;" matches and gets
         * an icon, while "b;" does not and is uninstalled.
         */
        public final void updateCloneAppIcon(int cloneId) {
            String nowCloneList = SettingsEx.Secure.getStringForUser(mContext.getContentResolver(),
                    "clone_app_list", 0);
            // The trailing ';' lets the contains check below look for an entry followed by its
            // separator, including the last entry in the list.
            nowCloneList = nowCloneList + ';';
            String[] pkgs = mCloneAppList.split(";");
            for (int i = 0; i < pkgs.length; i++) {
                if (TextUtils.isEmpty(pkgs[i])) {
                    continue;
                }

                if (nowCloneList.contains(pkgs[i]+";")) {
                    CloneAppManager.getInstance().handleOtaForDesktopIcon(pkgs[i]);
                } else {
                    // uninstall package for cloneId, should remove data
                    boolean isHiCloudSupport = VersionUtil.isOversea();
                    // On oversea builds the uninstall goes through an activity; otherwise the
                    // package is removed directly for the clone user handle.
                    if (isHiCloudSupport) {
                        ActivityUtil.startUninstallActivity(mContext, pkgs[i]);
                    } else {
                        PackageManagerHelper.uninstallSinglePackage(mContext, pkgs[i],
                                UserInfoCache.getInstance().getUserHandle(cloneId), true);
                    }
                }
            }
        }

        /**
         * Set copy percentage on notification
         */
        public final void setProgressPercent(int precent) {
            // The progress bar is fixed at a maximum of 100, so precent is treated as a
            // percentage.
            mBuilder.setProgress(100, precent, false);
            mBuilder.setSubText(precent + "%");
            mNotificationManager.notify(IN_PROGRESS_ID, mBuilder.build());
        }

        /**
         * Adds progressSize to the running byte total and turns it into a percentage between 10
         * and 100. Example: mTotalSize 2000, total copied 1000 gives 1000*0.9/2000*100+10 = 55. It
         * publishes only when the value has risen by at least one point since the last publish. At
         * 100 it records the value without publishing, because copyDataInBackground publishes 100
         * after each package.
         */
        public final void updateProgress(long progressSize) {
            mMoveTotalSize += progressSize;
            int progress = (int) ((double) mMoveTotalSize * 0.9 / (double) mTotalSize * 100 + 10);
            if (progress >= 100) {
                progress = 100;
            }
            if (progress == 100) {
                mHasMovedSize = progress;
            } else if (((long) progress - mHasMovedSize) >= 1) {
                publishProgress(progress);
                mHasMovedSize = progress;
            }
        }

        /***
         * copy the folder
         */
        public final void folderCopy(File srcFolder, File dstFolder) {
            File[] files = HideApiManager.listFilesOrEmpty(srcFolder);
            if (!dstFolder.exists()) {
                // If the destination cannot be created, the whole subtree is skipped and adds
                // nothing to progress.
                if (!dstFolder.mkdirs()) {
                    return;
                }
            }
            try {
                String srcPath = srcFolder.getCanonicalPath();
                String destPath = dstFolder.getCanonicalPath();
                for (int i = 0; i < files.length; i++) {
                    // Cancellation is checked before each entry, so an emptied clone list stops
                    // the copy partway through a folder.
                    if (mIsCancelled) {
                        return;
                    }
                    String fileName = files[i].getCanonicalPath();
                    if (files[i].isDirectory()) {
                        // Builds the destination by swapping the source prefix of the canonical
                        // path. Example: src /a/x, dst /b/y, child /a/x/sub maps to /b/y/sub.
                        File subDir = new File(fileName.replace(srcPath, destPath));
                        folderCopy(files[i], subDir);
                    } else {
                        File dstFile = new File(fileName.replace(srcFolder.getCanonicalPath(),
                                dstFolder.getCanonicalPath()));
                        // Existing destination files are not overwritten but still count toward
                        // progress, so the percentage reaches the same total on a repeated run.
                        if (!dstFile.exists()) {
                            copyFileOrThrow(files[i], dstFile);
                        }
                        updateProgress(files[i].length());
                    }
                }
            } catch(IOException e) {
                Logger.warn("OTAHelperForAppClone","Error when copying folder.");
            }
        }

        /**
         * Ensures a usable clone profile exists, copies each listed package's backup from every
         * volume, and returns the clone user id. It returns Integer.MIN_VALUE when no profile
         * could be obtained or the copy was cancelled.
         */
        public final int copyDataInBackground(Context context) {
            // a clone profile has to be created unless a setup-complete one exists
            boolean needCreateProfile = true;
            UserInfoEx cloneProfile = null;
            List<UserInfoEx> profiles =
                    UserManagerEx.getProfiles(mUserManager, ContextEx.getUserId(context));
            int size = profiles.size();

            // Only the first cloned profile found is handled, because the loop breaks after it.
            for (int i = 0; i < size; i++) {
                if (profiles.get(i).isClonedProfile()) {
                    needCreateProfile = false;
                    cloneProfile = profiles.get(i);
                    int cloneProfileId = cloneProfile.getUserInfoId();
                    int setup = SettingsEx.Secure.getIntForUser(mContext.getContentResolver(),
                            "user_setup_complete", 0, cloneProfileId);
                    // A missing setting reads as 0, so a profile with no setup-complete flag is
                    // also removed and recreated.
                    if (setup != 1) {
                        // before o ota, there is a cloned user created by os ota, but user has not finished setup-wizard,
                        // we need to delete the clone user created by os ota and re-create a clone user.
                        UserManagerEx.removeUser(mUserManager, cloneProfileId);
                        needCreateProfile = true;
                        Logger.info("OTAHelperForAppClone",
                                "remove clone profile " + cloneProfileId + " because it is not a setup-complete user");
                    } else {
                        try {
                            UserHandle cloneHandle = UserInfoCache.getInstance().getUserHandle(cloneProfileId);
                            ActivityManagerEx.startProfile(activityManager, cloneHandle);
                        } catch (RemoteException e) {
                            Logger.err("OTAHelperForAppClone copyDataInBackground, RemoteException:" + e.getMessage());
                        }
                    }
                    break;
                }
            }

            // The profile name comes from the same resource used as the notification's app name.
            if (needCreateProfile) {
                // 67108864: clone profile flag
                cloneProfile = UserManagerEx.createProfileForUser(mUserManager,
                        mContext.getResources().getString(33685905),
                        67108864,
                        ContextEx.getUserId(context));
            }

            // Profile creation returned null, so nothing can be copied.
            if (cloneProfile == null) {
                return Integer.MIN_VALUE;
            }

            String[] pkgs = mCloneAppList.split(";");

            StorageVolume[] volumes = StorageManagerEx.getVolumeList(ContextEx.getUserId(context), 256);
            // mTotalSize was measured in isStorageAvailableForOTA before this task started, so 0
            // here means no backup data was found on any volume.
            if (mTotalSize <= 0) { // no need copy data, back up data total size is 0
                publishProgress(100);
            } else {
                for (int i = 0; i < pkgs.length; i++) {
                    if (TextUtils.isEmpty(pkgs[i])) {
                        continue;
                    }

                    PackageInfo pkgInfo;
                    try {
                        // The package must be installed for user 0, whether or not it is
                        // direct-boot aware; packages that are not found are skipped without
                        // touching progress.
                        pkgInfo = PackageManagerEx.getPackageInfoAsUser(context.getPackageManager(), pkgs[i],
                                PackageManager.MATCH_DIRECT_BOOT_UNAWARE | PackageManager.MATCH_DIRECT_BOOT_AWARE,
                                0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.err("OTAHelperForAppClone copyDataInBackground. Name not found.");
                        pkgInfo = null;
                    }

                    if (pkgInfo != null) {
                        for (int j = 0; j < volumes.length; j++) {
                            // copy back up data from sdcard to clone storage
                            Logger.info("OTAHelperForAppClone", "copy sdcard data begin for package = " + pkgs[i]
                                    + " from " + StorageVolumeEx.getPath(volumes[j]));
                            // Source is this package's backup folder under the current volume's
                            // root; folderCopy copies nothing if it has no entries.
                            File src = new File(StorageVolumeEx.getPath(volumes[j]) + File.separator + "_hwclone"
                                    + File.separator + pkgs[i]);
                            // Rewrites the primary user's external storage path into the clone
                            // user's by replacing the "/<userId>/" segment. Example:
                            // "/storage/emulated/0/" with clone id 10 becomes
                            // "/storage/emulated/10".
                            File dst = new File((Environment.getExternalStorageDirectory().getPath() + File.separator)
                                    .replace(File.separator + ContextEx.getUserId(context) + File.separator,
                                            File.separator + cloneProfile.getUserInfoId()));
                            folderCopy(src, dst);
                            Logger.info("OTAHelperForAppClone", "copy sdcard data end for package = " + pkgs[i]
                                    + " from " + StorageVolumeEx.getPath(volumes[j]));
                            // Returning the sentinel makes onPostExecute remove the clone profiles
                            // instead of starting one.
                            if (mIsCancelled) {
                                return Integer.MIN_VALUE;
                            }
                        }
                        // Forces 100% once a package has been processed on all volumes, covering
                        // rounding in updateProgress.
                        publishProgress(100);
                    }
                }
            }
            return cloneProfile.getUserInfoId();
        }
    }

    public Context mContext;
    public UserManager mUserManager;
    public NotificationManager mNotificationManager;
    public StorageManager mStorageManager;
    /**
     * Set by SecureContentObserver on the main thread and read by the background copy loop and
     * onPostExecute.
     */
    public boolean mIsCancelled;
    public Notification.Builder mBuilder;

    /**
     * -1 means the backup size has not been measured yet; isStorageAvailableForOTA computes it
     * once and keeps it.
     */
    public long mTotalSize = -1;
    public long mMoveTotalSize;
    public long mHasMovedSize;
    /**
     * -1 means not yet queried; filled once from the data partition's low-storage bytes.
     */
    public long mMemLowThreshold = -1;
    /**
     * True while the mount receiver is registered; it prevents a second registration and tells
     * onPostExecute to unregister it.
     */
    public boolean mRegisted = false;
    /**
     * Snapshot of the clone list taken in the constructor; it drives the size check and the copy,
     * and is cleared in onPostExecute.
     */
    public String mCloneAppList;
    public BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Set when the restore task is launched; while it is true, later calls show a toast instead of
     * starting another run.
     */
    public boolean isOTARunning = false;
    public ContentObserver mObserver = null;
    /**
     * Resumes the restore when a non-emulated volume reports ACTION_MEDIA_MOUNTED, i.e. when an
     * external card the flow was waiting for becomes available.
     */
    public static class ExternalSDMountedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                Logger.dbg("OTAHelperForAppClone","onReceive intent = " + intent);
                StorageVolume ev = null;
                try {
                    ev = (StorageVolume) IntentDataUtils.getIntentParcelableExtra(intent,
                            "android.os.storage.extra.STORAGE_VOLUME");
                } catch (BadParcelableException e) {
                    // A malformed extra leaves ev null, and the instanceof check below then
                    // rejects it.
                    Logger.err("OTAHelperForAppClone", "onReceive has exception :"+e);
                }
                if (ev instanceof StorageVolume) {
                    if (!ev.isEmulated()) {
                        // external sd is mounted, continue OTA process right now.
                        getInstance(context).handleOtaForAppClone(false);
                    }
                }
            }
        }
    }
    /**
     * Starts true, so the restore task waits until setLoadingLocked(false) has been called and the
     * task has been woken.
     */
    public boolean mWorkspaceLoading = true;
    public OTAHelperForAppClone(Context context) {
        mContext = context;
        mUserManager = (UserManager)context.getSystemService(Context.USER_SERVICE);
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mStorageManager = context.getSystemService(StorageManager.class);
        mBuilder = new Notification.Builder(context);
        // The list is read once here; later changes to the setting are seen only through
        // SecureContentObserver and updateCloneAppIcon.
        mCloneAppList = SettingsEx.Secure.getStringForUser(mContext.getContentResolver(), "clone_app_list", 0);
        activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static OTAHelperForAppClone single = null;

    /**
     * Lazily creates the shared instance under the class lock; the context passed on the first
     * call is the one kept.
     */
    public static synchronized OTAHelperForAppClone getInstance(Context context) {
        if (single == null) {
            single = new OTAHelperForAppClone(context);
        }
        return single;
    }

    /**
     * Guard used by handOtaForCloneAppifNeeded so the restore is triggered at most once until the
     * setter resets it.
     */
    public boolean HAS_HANDLEOTA_FOR_CLONEAPP = false;

    public void setHasHandleOtaForCloneApp(boolean has) {
        if (HAS_HANDLEOTA_FOR_CLONEAPP != has) {
            HAS_HANDLEOTA_FOR_CLONEAPP = has;
        }
    }

    public void handOtaForCloneAppifNeeded() {
        if (!HAS_HANDLEOTA_FOR_CLONEAPP) {
            HAS_HANDLEOTA_FOR_CLONEAPP = true;
            handleOtaForAppClone(false);
        }
    }

    /**
     * Result of the last storage check, written on the OTA thread and read on the main thread by
     * sHandler and below.
     */
    public boolean isStorageAvailableForOTA = false;

    /**
     * Returns false when there is nothing to restore for this user or the primary card is
     * external, and true when the restore was started, deferred or is already running. The first
     * call posts the storage check; a second call, from sHandler, finds the flag set and launches
     * the task.
     */
    public boolean handleOtaForAppClone(boolean isBoot) {
        // if user is not the owner, return.
        if (ContextEx.getUserId(mContext) != 0) {
            return false;
        }

        if (TextUtils.isEmpty(mCloneAppList)) {
            return false;
        }

        // When the system property marks external storage as primary, the fact is recorded in a
        // secure setting and the restore is skipped for this call.
        if ("1".equals(SystemPropertiesEx.get("persist.sys.primarysd", "0"))) {
            SettingsEx.Secure.putStringForUser(mContext.getContentResolver(), "is_default_primarysd_external", "true", 0);
            Logger.info("OTAHelperForAppClone","default primary sd is external");
            return false;
        }

        boolean isDefaultPrimarySdcardExternal = "true".equals(SettingsEx.Secure.getStringForUser(mContext.getContentResolver(),
                "is_default_primarysd_external", 0));
        StorageVolume[] volumes = StorageManagerEx.getVolumeList(ContextEx.getUserId(mContext), 256);
        // A previous call recorded that external storage was primary. If the second volume is not
        // mounted yet, the flow waits for the mount broadcast and returns.
        if (isDefaultPrimarySdcardExternal && volumes.length > 1
                && !Environment.MEDIA_MOUNTED.equals(volumes[1].getState())) {
            if (!mRegisted) {
                mBroadcastReceiver = new ExternalSDMountedBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                filter.addDataScheme("file");
                mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
                mRegisted = true;
            }
            return true;
        }

        // A run is already in progress, so the user is told and nothing new starts.
        if (isOTARunning) {
            showOTARunningToast();
            return true;
        }

        // The check runs on the OTA thread, and this call returns at once; sHandler later acts on
        // the result.
        if (!isStorageAvailableForOTA) {
            mOtaHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked on the OTA thread because a restore may have started between
                    // posting and running.
                    if (isOTARunning) {
                        return;
                    }
                    isStorageAvailableForOTA = isStorageAvailableForOTA();

                    // Removing pending messages first collapses repeated checks into a single
                    // delivery.
                    sHandler.removeMessages(OTA_STORAGE_AVAILABLE);
                    sHandler.sendMessage(sHandler.obtainMessage(OTA_STORAGE_AVAILABLE));
                    Logger.info("OTAHelperForAppClone","send message OTA_STORAGE_AVAILABLE isStorageAvailableForOTA = "+isStorageAvailableForOTA);
                }
            });

            // The field is read here before the posted check has run, so a boot-time call whose
            // earlier check did not pass shows the toast.
            if (!isStorageAvailableForOTA && isBoot) {
                showOTARunningToast();
            }
            return true;
        } else if (!isOTARunning) {
            // Marked before the observer and task are set up, so any call after this point shows
            // the running toast.
            isOTARunning = true;

            mNotificationManager.cancel(OTA_STORAGE_NOT_AVAILABLE);
            // new Handler() binds to the calling thread's looper, so this branch has to be reached
            // from a looper thread such as the main thread.
            mObserver = new SecureContentObserver(new Handler());
            ContentObserverUtil.registerContentObserver(mContext.getContentResolver(),
                    Settings.Secure.getUriFor("clone_app_list"), true,
                    mObserver);

            // THREAD_POOL_EXECUTOR lets the copy run in parallel instead of queueing behind other
            // AsyncTasks on the default serial executor.
            new RestoreAppDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mContext);
        }
        return true;
    }

    public final void showOTARunningToast() {
        String des = mContext.getResources().getString(33685908);
        LauncherApplication.showToast(mContext, des, Toast.LENGTH_LONG);
    }

    /**
     * Requires free internal space of at least the backup size plus 5% and at least the system
     * low-storage threshold. Example: 100 MB of backups needs 105 MB free. Both sizes are measured
     * once and cached.
     */
    public final boolean isStorageAvailableForOTA() {
        long availableSize = getStorageAvailableSize(mStorageManager);
        String[] pkgs = mCloneAppList.split(";");
        if (mTotalSize < 0) {
            mTotalSize = getAppDataSize(pkgs);
        }
        if (availableSize < (long) (mTotalSize * 1.05)) {
            return false;
        }

        if (mMemLowThreshold < 0) {
            mMemLowThreshold = StorageManagerEx.getStorageLowBytes(mStorageManager, Environment
                    .getDataDirectory());
        }

        return availableSize >= mMemLowThreshold;
    }

    /**
     * Only IN_PROGRESS_ID and OTA_STORAGE_NOT_AVAILABLE produce a notification; any other type
     * does nothing. Both branches change the same shared builder, so settings from one branch
     * carry over into the next notification built from it.
     */
    public final void sendTipsNotificaton(int type) {
        if (type == IN_PROGRESS_ID) {
            mBuilder.setSmallIcon(R.drawable.stat_notify_sdcard);
            mBuilder.setSubText("10%");
            mBuilder.setContentTitle(mContext.getResources().getString(R.string.multi_app_restoring_notification));
            mBuilder.setProgress(100, 10, false);
            mBuilder.setShowWhen(false);
            Notification notification = mBuilder.build();
            notification.extras.putCharSequence("android.extraAppName",
                    HideApiManager.safeCharSequence(mContext.getResources().
                            getString(33685905)));
            mNotificationManager.notify(IN_PROGRESS_ID, notification);
        } else if (type == OTA_STORAGE_NOT_AVAILABLE) {
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.stat_notify_sdcard);
            mBuilder.setContentTitle(mContext.getResources().getString(R.string.multi_app_restoring_deny_title));
            // Shows whichever requirement is larger. Example: backups of 200 MB need 210 MB, but a
            // 500 MB low-storage threshold makes the text show 500 MB.
            long size = (long) (mTotalSize * 1.05);
            size = size > mMemLowThreshold ? size : mMemLowThreshold;
            mBuilder.setContentText(mContext.getResources().getString(R.string.multi_app_restoring_deny,
                    Formatter.formatFileSize(mContext, size)));
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            //增加无声消息推送
            mBuilder.setVibrate(new long[]{0});
            Notification notification = mBuilder.build();
            notification.extras.putCharSequence("android.extraAppName",
                    HideApiManager.safeCharSequence(mContext.getResources().
                            getString(33685905)));
            mNotificationManager.notify(OTA_STORAGE_NOT_AVAILABLE, notification);
        }
    }

    public final void removeTipsNotificaton() {
        // Cancels only the progress notification; any deny notification stays until tapped or
        // until a restore starts.
        mNotificationManager.cancel(IN_PROGRESS_ID);
    }

    public void setLoadingLocked(boolean loading) {
        // Only sets the flag; a task waiting in doInBackground re-checks it only after being woken
        // on this instance's monitor.
        mWorkspaceLoading = loading;
    }

    public ActivityManager activityManager = null;
    /**
     * Catches and logs every failure instead of throwing. A file already at destFile is deleted
     * first, and the copy gives up if that fails. A read error deletes the partial file. The
     * output is flushed and fsynced before closing, so the bytes are on disk when the method
     * returns.
     */
    public static void copyToFileOrThrow(InputStream inputStream, File destFile)  {
        try {
            if (destFile.exists() && !destFile.delete()) {
                Logger.info("OTAHelperForAppClone copyToFileOrThrow destFile.delete() failed.");
                return;
            }
        } catch (SecurityException e) {
            Logger.err("OTAHelperForAppClone copyToFileOrThrow destFile.delete() Failed checking.");
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (FileNotFoundException e) {
            Logger.err("OTAHelperForAppClone copyToFileOrThrow. File illegal.");
            return;
        } catch (IOException e) {
            Logger.err("OTAHelperForAppClone copyToFileOrThrow. Read failed.");
            if (!destFile.delete()) {
                Logger.err("OTAHelperForAppClone copyToFileOrThrow destFile.delete() failed.");
            }
        } catch (SecurityException e) {
            Logger.err("OTAHelperForAppClone copyToFileOrThrow. Unknown issue.");
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.getFD().sync();
                } catch (IOException e) {
                    Logger.err("OTAHelperForAppClone copyToFileOrThrow out.flush failed.");
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logger.err("OTAHelperForAppClone copyToFileOrThrow out.close failed");
                    }
                }
            }
        }
    }

    /**
     * Opens the source and hands it to copyToFileOrThrow, then closes it. Failures are logged, not
     * thrown, so a missing source just leaves no destination file.
     */
    public static void copyFileOrThrow(File srcFile, File destFile) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(srcFile);
            copyToFileOrThrow(inputStream, destFile);
        } catch (FileNotFoundException e) {
            Logger.err("OTAHelperForAppClone copyFileOrThrow. Param illegal.");
        } catch (SecurityException e) {
            Logger.err("OTAHelperForAppClone copyFileOrThrow SecurityException");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.err("OTAHelperForAppClone copyFileOrThrow inputStream.close() IOException");
                }
            }
        }
    }

    /**
     * Recursively sums file lengths: 0 for a null or missing path, the length for a plain file,
     * and the sum of children for a directory.
     */
    public static long getTotalSizeOfFilesInDir(File file) {
        long totalSize = 0;
        if (file == null || !file.exists()) {
            return totalSize;
        }

        if (file.isFile()) {
            return file.length();
        }

        File[] children = file.listFiles();
        // listFiles() may return null.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                totalSize += getTotalSizeOfFilesInDir(children[i]);
            }
        }
        return totalSize;
    }

    /**
     * Get backup Data total size for given apps!
     */
    public final long getAppDataSize(String[] packageNames) {
        Logger.dbg("OTAHelperForAppClone","getAppDataSize begin");
        long startTime = SystemClock.uptimeMillis();

        long size = 0;
        for (int i = 0; i < packageNames.length; i++) {
            if (TextUtils.isEmpty(packageNames[i])) {
                continue;
            }
            File file = null;
            // The volume list is fetched again for each package, so the lookup cost grows with the
            // number of packages.
            StorageVolume[] volumes = StorageManagerEx.getVolumeList(ContextEx.getUserId(mContext), 256);
            for (int j = 0; j < volumes.length; j++) {
                String backupPath = StorageVolumeEx.getPath(volumes[j]) + File.separator + "_hwclone"
                        + File.separator + packageNames[i] + File.separator;
                file = new File(backupPath);
                //getTotalSizeOfFilesInDir has checked the file.isExist(), no need recheck it here.
                size += getTotalSizeOfFilesInDir(file);
            }
        }
        Logger.dbg("OTAHelperForAppClone","getAppDataSize end size:" + size +
                " and cost time:" + (SystemClock.uptimeMillis() - startTime));
        return size;
    }


    /**
     * Get available size from Internal storage
     */
    public static long getStorageAvailableSize(StorageManager storageManager) {
        long size = 0;
        Logger.dbg("OTAHelperForAppClone","getStorageAvailableSize begin");
        try {
            String rootPath = "";
            StorageVolume[] volumes = StorageManagerEx.getVolumeList(storageManager);
            for (int m = 0; m < volumes.length; m++) {
                if (volumes[m].isRemovable()) {
                    continue;
                }

                if (volumes[m].isEmulated()) {
                    rootPath = StorageVolumeEx.getPath(volumes[m]);
                }
            }
            StatFs stat = new StatFs(rootPath);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are longs, so the byte product is computed in 64 bits.
            size = availableBlocks * blockSize;
        } catch (IllegalArgumentException e) {
            Logger.err("OTAHelperForAppClone getStorageAvailableSize, IllegalArgumentException:" + e.getMessage());
        }
        Logger.dbg("OTAHelperForAppClone","getStorageAvailableSize end");
        return size;
    }
}
