/*
 * Turns package broadcasts and download progress reports into DownloadInfo records, so that
 * download and install placeholders for apps and widgets on the launcher stay current. Each event
 * gets a type code chosen by the runtime subclass and an operation code. It is wrapped in a
 * DownloadUpdatedTask and posted to one static background thread. Under a lock on the active
 * application, a task first applies its operation to the shared AllIdleAppsList. It then drains
 * that list's added, removed and modified buffers and posts UI binding to the deferred handler,
 * which drops the work if the callbacks were replaced in the meantime. initialize must supply
 * callbacks and setModle must supply the model before tasks reach code that binds or queues
 * updates.
 */
package com.hihonor.android.launcher.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherDeferredHandler;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.monitor.ExceptionMonitor;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.IndentingPrintWriter;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.KidsModeAppUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.io.CharArrayWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Works both as a receiver for package broadcasts and as the model that callers feed download
 * progress through handleDownloadUpdated; the concrete subclass decides which type code every
 * event from this instance carries.
 */
public class LauncherDownloadModel extends BroadcastReceiver {
    // package data clear operator
    public static final int OPERATOR_DATA_CLEAR = 20;

    // package data clear operator
    public static final int OPERATOR_GAMECENTER_DATA_CLEAR = 25;

    // package adding operator
    private static final int OPERATOR_ADDED = 11;

    /**
     * Routed to handleIconOrTitleChanged, which only refreshes placeholders that already exist and
     * never adds one.
     */
    private static final int OPERATOR_TITLE_ICON_CHANGE = 23;

    /**
     * Three placeholders, filled in checkIfExitInDb in this order: the trimmed package name, the
     * item type, then the user serial number for the profile column.
     */
    private static final String FORM_WHER_APPMARKET_AUTH = "downloadAppId = ? and itemType = ? and profileId = ?";

    /**
     * A single thread shared by every instance, so all posted DownloadUpdatedTasks run one at a
     * time in posting order, including delayed retries.
     */
    public static final HandlerThread sWorkerThread = new HandlerThread("LauncherDownloadModel");

    /**
     * Assigned in the static block once the thread is running; postDelayed on it is how the
     * widget-ready retry waits.
     */
    public static final Handler sWorker;

    /**
     * Starting value for mLastOp, so the first task with any real operation code counts as a
     * change.
     */
    private static final int OPER_INTIT = -1;

    /**
     * Operation that only evicts the cloud app cache entry for the download id; removal callbacks
     * also test for it to skip the exit-download notifications.
     */
    private static final int OPER_EXIT = 21;

    static {
        // The thread must be started before getLooper, because getLooper returns null for a thread
        // that is not alive and the Handler would then have no looper.
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    /**
     * The Context that every task's run uses, so task work never depends on an activity that may
     * be gone.
     */
    public final LauncherApplication mApp;

    /**
     * Held weakly so this model does not keep the UI alive; it is null until initialize, and every
     * UI runnable compares a snapshot of it with the current value before acting.
     */
    public WeakReference<LauncherModel.Callbacks> mCallbacks;

    /**
     * Per-instance placeholder state: data and widget_data hold the current placeholders, and the
     * added, removed and modified buffers (plus the widget ones) collect changes until
     * handleDownloadList drains them.
     */
    public AllIdleAppsList mAllIdleDownloadsList;

    /**
     * Set through setModle and read by tasks to check loader state, queue pending updates and
     * extend the model's app list; it stays null until that call.
     */
    public LauncherModel mModel;

    /**
     * UI-side handler that all binding runnables are posted to; addLauncherIdle attaches it to a
     * thread's message queue as an idle handler.
     */
    public LauncherDeferredHandler mHandler;

    /**
     * Last operation code seen by a task built for this instance; it is written in each task's
     * constructor so the exception monitor records only transitions.
     */
    public int mLastOp = OPER_INTIT;

    /**
     * The icon cache goes to the placeholder list, which builds icons for the entries it creates.
     */
    public LauncherDownloadModel(LauncherApplication app, IconCache iconCache) {
        mHandler = new LauncherDeferredHandler();
        mApp = app;
        mAllIdleDownloadsList = new AllIdleAppsList(iconCache);
    }

    public void setModle(LauncherModel model) {
        mModel = model;
    }

    public LauncherModel getModle() {
        return mModel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that carry no intent or no action are logged and ignored.
        if (intent == null) {
            Logger.err("LauncherDownloadModel intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger.err("LauncherDownloadModel intent action is null");
            return;
        }
        // The action is trimmed before it is compared; any action other than data-cleared, removed
        // or added is dropped without a log.
        action = action.trim();
        if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)
                || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Logger.info("LauncherDownloadModel   " + this + " onReceive intent=" + intent);
            handlePackageAction(context, intent, action);
        }
    }

    /**
     * Replaces any earlier callbacks; tasks still running with a snapshot of the old callbacks
     * fail the identity check in their UI runnables, so their bindings are skipped.
     */
    public void initialize(LauncherModel.Callbacks callbacks) {
        this.mCallbacks = new WeakReference<LauncherModel.Callbacks>(callbacks);
    }

    /**
     * Returns null when callbacks were never set, have been collected, or are not a Launcher;
     * callers such as handleAddedCallback and handleDownloadRunningEvent check for null before
     * using it.
     */
    public Launcher getLauncher() {
        Object caller = null;
        if (mCallbacks != null) {
            caller = mCallbacks.get();
        }
        return (caller instanceof Launcher) ? (Launcher) caller : null;
    }

    public AllIdleAppsList getAllIdleAppsList() {
        return mAllIdleDownloadsList;
    }

    /**
     * Reports whether the favorites table holds at least one row for this package, item type and
     * user. Null context or package gives false, and so does any query failure, which is only
     * logged. handleDownloadRunningEvent uses it with item types 6 and 8 to find placeholders that
     * exist in the database but not in memory.
     */
    public static boolean checkIfExitInDb(Context context, String pkgName, UserHandleCompat currentUser, int type) {
        boolean exist = false;
        if (context == null || pkgName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The profile column stores a user serial number rather than a handle, so the user
            // handle is converted through UserInfoCache before it is bound.
            cursor = cr.query(LauncherSettings.Favorites.getFavoriteContentUri(""), null, FORM_WHER_APPMARKET_AUTH,
                    new String[] {pkgName.trim(), String.valueOf(type),
                            String.valueOf(UserInfoCache.getInstance().getUserSerialNumber(
                                    UserManagerCompat.getInstance(context), currentUser))},
                    null);
            // A null cursor or an empty result both mean not found.
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        } catch (SQLiteException e) {
            Logger.err("LauncherDownloadModel checkIfExitInDb. Database error.");
        } catch (Exception e) {
            Logger.err("LauncherDownloadModel checkIfExitInDb. Failed");
        } finally {
            // The cursor is closed in finally so it is released even when the query throws; an
            // exception from close is logged and does not change the result.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                    Logger.err("LauncherDownloadModel checkIfExitInDb cursor close exception");
                }
            }
        }
        return exist;
    }

    /**
     * Empties the placeholder list held by this instance only; the model's own list is not
     * touched.
     */
    public void clearItems() {
        mAllIdleDownloadsList.clear();
    }

    public void addLauncherIdle() {
        // Looper.myQueue reads the calling thread's looper, so this must be called on a thread
        // that has one; the deferred handler then runs whenever that queue goes idle.
        Looper.myQueue().addIdleHandler(mHandler);
    }

    /**
     * Handle updated download info.
     *
     * @param downloadInfo the wrapper download info.
     */
    public void handleDownloadUpdated(DownloadInfo downloadInfo) {
        // While the workspace is still loading, the update is not dropped. A runnable on the
        // worker thread registers a callback that calls this method again after loading finishes,
        // and that call checks the loading state again. Otherwise the task is built right here, on
        // the caller's thread, so the hidden-icon check and the mLastOp update happen before the
        // task is queued.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.isWorkspaceLoading()) {
            sWorker.post(() -> {
                launcher.registerWorkspaceLoadingFinish(() -> {
                    handleDownloadUpdated(downloadInfo);
                });
            });
        } else {
            // The task constructor captures the operation code now; later changes to
            // downloadInfo's operation code do not change what this task does.
            sWorker.post(new DownloadUpdatedTask(downloadInfo));
        }
    }

    /**
     * check the downloaded type.
     *
     * @param downloadInfo the wrapper download info.
     * @return true or false.
     */
    public final boolean checkDownloadType(DownloadInfo downloadInfo) {
        // The first matching instanceof check wins, so the order of these checks decides the code
        // for any class that passes more than one of them. The codes assigned here are 7, 8, 1, 5,
        // 2, 3 and 4.
        if (this instanceof HnHonorAppMarketDownloadModel) {
            downloadInfo.setDownloadType(7);
        } else if (this instanceof HnHonorGameCenterDownloadModel) {
            downloadInfo.setDownloadType(8);
        } else if (this instanceof HnAppMarketDownloadModel) {
            downloadInfo.setDownloadType(1);
        } else if (this instanceof HnGameBoxDownloadModel) {
            downloadInfo.setDownloadType(5);
        } else if (this instanceof GooglePlayDownloadModel) {
            downloadInfo.setDownloadType(2);
        } else if (this instanceof HnCloudBackupDownloadModel) {
            downloadInfo.setDownloadType(3);
        } else if (this instanceof LowFrequencyAppDownloadModel) {
            downloadInfo.setDownloadType(4);
        } else {
            // An instance that matches none of the subclass checks leaves the type at 0, and
            // handlePackageAction then ignores the broadcast.
            return false;
        }
        return true;
    }

    public final void handlePackageAction(Context context, Intent intent, String action) {
        // A fresh info per broadcast; its user is the current user handle by default, so package
        // broadcasts are only matched against the current user's placeholders.
        final DownloadInfo downloadInfo = new DownloadInfo();
        if (!checkDownloadType(downloadInfo)) {
            return;
        }
        // Package broadcasts carry a package URI whose scheme-specific part is the package name.
        final String packageName = intent.getData().getSchemeSpecificPart();
        // Broadcasts about the two store packages named here take the special path whatever this
        // model's type is, and every registered instance posts its own task for them.
        if ("com.hihonor.appmarket".equals(packageName) || "com.hihonor.appmarket".equals(packageName)
                || "com.hihonor.gamecenter".equals(packageName)
                || "com.hihonor.gamecenter".equals(packageName)) {
            handleSpecialPackageAction(
                    IntentDataUtils.getIntentBooleanExtra(intent, Intent.EXTRA_REPLACING, false), action, downloadInfo,
                    packageName);
            return;
        }
        // Data-cleared broadcasts act only for the one package named in the check. The two game
        // subclasses send operation 25 and the others send 20, and the clear handlers then wipe
        // this instance's placeholders.
        if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            if ("com.hihonor.android.launcher".equals(packageName)) {
                if (this instanceof HnGameBoxDownloadModel || this instanceof HnHonorGameCenterDownloadModel) {
                    downloadInfo.setOper(OPERATOR_GAMECENTER_DATA_CLEAR);
                } else {
                    downloadInfo.setOper(OPERATOR_DATA_CLEAR);
                }
                sWorker.post(new DownloadUpdatedTask(downloadInfo));
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // For type 2 or 6, an add is only forwarded when an app or widget placeholder already
            // exists for the package. Operation 12 then installs the real icon or widget through
            // handleInstallSuccessEndEvent.
            if (downloadInfo.getDownloadType() == 2
                    || downloadInfo.getDownloadType() == 6) {
                if (!mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data, packageName, downloadInfo.mUser)
                        && !mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data, packageName,
                                downloadInfo.mUser)) {
                    return;
                }
                sWorker.post(new DownloadUpdatedTask(downloadInfo.buildDownloadId(packageName).buildOper(12)));
            } else {
                // For other types, a package that was never marked as installing but still has a
                // placeholder is treated as failed (operation 3). For example, if the app was
                // installed outside the download flow, the placeholder is deleted rather than
                // converted.
                if (!mAllIdleDownloadsList.findInstalling(new UserAppPackage(packageName, downloadInfo.mUser))) {
                    if (mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data, packageName, downloadInfo.mUser)) {
                        downloadInfo.buildDownloadId(packageName)
                                .buildOper(3);
                        Logger.warn("LauncherDownloadModel install package success, but package is not in install list, delete from desk!");
                        sWorker.post(new DownloadUpdatedTask(downloadInfo));
                        return;
                    }
                }
                // Only a package that is marked as installing and has a placeholder becomes
                // operation 11 with the new-install title. A package marked as installing but with
                // no placeholder gets no task at all.
                if (getAllIdleAppsList().findInstalling(new UserAppPackage(packageName, downloadInfo.mUser))
                        && getAllIdleAppsList().findDownload(mAllIdleDownloadsList.data, packageName,
                                downloadInfo.mUser)) {
                    downloadInfo.buildDownloadId(packageName).buildOper(OPERATOR_ADDED)
                            .buildDownloadTitle(context.getResources().getString(R.string.new_install_hint));
                    sWorker.post(new DownloadUpdatedTask(downloadInfo));
                }
            }
        }
    }

    /**
     * Maps a broadcast about one of the two store packages to an operation. A removal that is part
     * of a replace is ignored. An add becomes 11. Any other action becomes 25 for the game package
     * and 20 for the market package. When called from handlePackageAction the name is always one
     * of those two, so the final logging branch is not reached from there.
     */
    public final void handleSpecialPackageAction(boolean replacing, String action, DownloadInfo downloadInfo,
            String packageName) {
        if (packageName == null || action == null) {
            Logger.warn("LauncherDownloadModel ", "The input parameter is empty.");
            return;
        }
        // When a package is updated, Android sends a removal with EXTRA_REPLACING set and then an
        // add; skipping that removal keeps placeholders alive across a store app update.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && replacing) {
            Logger.info("LauncherDownloadModel ",
                    String.format(Locale.ENGLISH, "packageName=%s is update return!", packageName));
            return;
        }
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            downloadInfo.setOper(OPERATOR_ADDED);
        } else if (packageName.equals("com.hihonor.gamecenter")
                || packageName.equals("com.hihonor.gamecenter")) {
            downloadInfo.setOper(OPERATOR_GAMECENTER_DATA_CLEAR);
        } else if (packageName.equals("com.hihonor.appmarket")
                || packageName.equals("com.hihonor.appmarket")) {
            downloadInfo.setOper(OPERATOR_DATA_CLEAR);
        } else {
            Logger.info("LauncherDownloadModel ",
                    String.format(Locale.ENGLISH, "packageName=%s is not special package", packageName));
        }
        // The store package name becomes the download id, so the hidden-icon check and the
        // exception record in the task refer to that package.
        downloadInfo.setDownloadId(packageName);
        sWorker.post(new DownloadUpdatedTask(downloadInfo));
    }

    /**
     * Looks through every folder of item type 3 for shortcuts whose "packagname" intent extra
     * matches the downloaded package after trimming and whose user matches. Matches are collected
     * first and removed afterwards, so the folder list is not changed while it is being iterated.
     * downloadPackageName must be non-null because it is trimmed.
     */
    @SuppressLint("PreferForInArrayList")
    public final void deleteDownloadFromCloudFolder(String downloadPackageName, Context context,
            UserHandleCompat downloadPackageUser) {
        FolderInfo folderInfo;
        ArrayList<ShortcutInfo> folderShortcutListCloneBack;
        for (Map.Entry<Long, FolderInfo> folderEntry : LauncherModel.getFolders().entrySet()) {
            folderInfo = folderEntry.getValue();
            // Null entries and folders of any other item type are skipped.
            if (folderInfo == null || folderInfo.getItemType() != 3) {
                continue;
            }
            String packageNameFromFolder;
            UserHandleCompat userForDelete;
            ArrayList<ShortcutInfo> needDeleteShortcutList = new ArrayList<ShortcutInfo>(
                    folderInfo.getFolderShortcutCount());
            folderShortcutListCloneBack = folderInfo.getFolderShortcutList();
            for (ShortcutInfo shortcutInfo : folderShortcutListCloneBack) {
                // Shortcuts without an intent cannot carry the package extra, so they are skipped.
                if (shortcutInfo.intent == null) {
                    continue;
                }
                packageNameFromFolder = IntentDataUtils.getIntentStringExtra(shortcutInfo.intent, "packagname", "");
                userForDelete = shortcutInfo.getUser();
                if (packageNameFromFolder != null && packageNameFromFolder.trim().equals(downloadPackageName.trim())
                        && downloadPackageUser.equals(userForDelete)) {
                    needDeleteShortcutList.add(shortcutInfo);
                }
            }
            Logger.ii("LauncherDownloadModel after download from appmarket with:" + downloadPackageName
                    + " delete shortcut from cloud foler the size is:" + needDeleteShortcutList.size());
            int size = needDeleteShortcutList.size();
            for (int i = 0; i < size; i++) {
                // Each match leaves the folder's in-memory list and is then deleted from the
                // database, so the folder view and the stored layout stay in step.
                folderInfo.deleteWhileAlreadyDownloadInAppMarket(needDeleteShortcutList.get(i));
                ModelWriter.deleteItemFromDatabase(context, needDeleteShortcutList.get(i));
            }
        }
    }

    /**
     * Does nothing here. Every call site runs it just before the list reads the info to add or
     * update a placeholder, so a subclass override can fill in the icon fields at that point.
     */
    public void getDownloadIcon(Context context, DownloadInfo downloadInfo) {
    }

    /**
     * Wrapper info for app downloaded.
     */
    public static class DownloadInfo {
        public String mDownloadId;

        /**
         * Progress value handed to the placeholder; handleDownloadOrInstallFailedEvent resets it
         * to 0 for type 2.
         */
        public float mProgress;

        public String mDownloadTitle;

        public Bitmap mDownloadIcon;

        /**
         * Source code set by checkDownloadType; the task handlers branch on it to decide which
         * placeholders to remove or keep.
         */
        public int mDownloadType;

        /**
         * Operation code read once by the DownloadUpdatedTask constructor.
         */
        public int mOper;

        public String mIconUrl;

        /**
         * Count of widget-readiness retries; handleInstallSuccessEndEvent gives up once it is past
         * 4.
         */
        public int mRetry;

        public boolean mIsDownloadIconChanged;

        /**
         * Number of clone packages that still need a placeholder, computed by
         * checkIsNeedCreateCloneFolder before the info is handed to the list.
         */
        public int mIconNeedAddCount;

        public String mAppName;
        public List<String> mCloneList;

        public boolean mIsNeedCreateFolder;

        public Bitmap mLocalIcon;

        /**
         * Defaults to the current user; there is no setter here, so unless the public field is
         * assigned directly, events are tied to the current user.
         */
        public UserHandleCompat mUser = UserHandleCompat.myUserHandle();

        public Bitmap getLocalIcon() {
            return mLocalIcon;
        }

        public void setLocalIcon(Bitmap localIcon) {
            mLocalIcon = localIcon;
        }

        public boolean isNeedCreateFolder() {
            return mIsNeedCreateFolder;
        }

        public void setNeedCreateFolder(boolean isNeedCreateFolder) {
            mIsNeedCreateFolder = isNeedCreateFolder;
        }

        public List<String> getCloneList() {
            return mCloneList;
        }

        public void setCloneList(List<String> cloneList) {
            mCloneList = cloneList;
        }

        public int getIconNeedAddCount() {
            return mIconNeedAddCount;
        }

        public void setIconNeedAddCount(int iconNeedAddCount) {
            this.mIconNeedAddCount = iconNeedAddCount;
        }

        public String getDownloadId() {
            return mDownloadId;
        }

        public void setDownloadId(String downloadId) {
            mDownloadId = downloadId;
        }

        public DownloadInfo buildDownloadId(String downloadId) {
            mDownloadId = downloadId;
            return this;
        }

        public float getProgress() {
            return mProgress;
        }

        public void setProgress(float progress) {
            mProgress = progress;
        }

        public String getDownloadTitle() {
            return mDownloadTitle;
        }

        public void setDownloadTitle(String downloadTitle) {
            mDownloadTitle = downloadTitle;
        }

        public DownloadInfo buildDownloadTitle(String downloadTitle) {
            mDownloadTitle = downloadTitle;
            return this;
        }

        public Bitmap getDownloadIcon() {
            return mDownloadIcon;
        }

        public void setDownloadIcon(Bitmap downloadIcon) {
            mDownloadIcon = downloadIcon;
        }

        public boolean isDownloadIconChanged() {
            return mIsDownloadIconChanged;
        }

        public void setIsDownloadIconChanged(boolean isDownloadIconChanged) {
            this.mIsDownloadIconChanged = isDownloadIconChanged;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public void setIconUrl(String iconUrl) {
            mIconUrl = iconUrl;
        }

        public int getDownloadType() {
            return mDownloadType;
        }

        public void setDownloadType(int downloadType) {
            this.mDownloadType = downloadType;
        }

        public DownloadInfo buildDownloadType(int downloadType) {
            this.mDownloadType = downloadType;
            return this;
        }

        public int getOper() {
            return mOper;
        }

        public void setOper(int oper) {
            mOper = oper;
        }

        public DownloadInfo buildOper(int oper) {
            mOper = oper;
            return this;
        }

        public int getRetry() {
            return mRetry;
        }

        /**
         * Only increases; nothing here resets it.
         */
        public void increaseRetry() {
            mRetry++;
        }

        public UserHandleCompat getUser() {
            return mUser;
        }

        public String getAppName() {
            return mAppName;
        }

        public void setAppName(String appName) {
            mAppName = appName;
        }

        @Override
        public String toString() {
            // Renders dump output through a two-space indenting writer; the task constructor logs
            // this text.
            CharArrayWriter writer = new CharArrayWriter();
            IndentingPrintWriter print = new IndentingPrintWriter(writer, "  ");
            dump(print);
            return writer.toString();
        }

        /**
         * Dumps the download info.
         *
         * @param pw The writer to print to.
         */
        public void dump(IndentingPrintWriter pw) {
            // A null writer is ignored. Only the id, progress, title, type, operation, retry count
            // and user are printed; icons, URL, app name and clone data are left out.
            if (pw == null) {
                return;
            }
            pw.println("DownloadInfo:");
            pw.increaseIndent();
            pw.printPair("mDownloadid", mDownloadId);
            pw.printPair("mProgress", mProgress);
            pw.printPair("mDownloadTitle", mDownloadTitle);
            pw.printPair("mDownloadType", mDownloadType);
            pw.printPair("mOp", mOper);
            pw.printPair("mRetry", mRetry);
            pw.printPair("mUser", mUser);
            pw.println();
            pw.decreaseIndent();
        }
    }

    /**
     * Task to execute handlers for different operation like adding, removing,
     * installing state etc.
     *
     */
    public class DownloadUpdatedTask implements Runnable {
        public DownloadInfo mDownloadInfo;

        /**
         * Fixed at construction, and 22 for hidden icons; later changes to the info's operation
         * code, such as buildOper(0) on failure, leave it unchanged.
         */
        public int mOp;

        /**
         * Set on the worker thread by handleInstallSuccessEvent and read later inside the UI
         * runnable of handleModifiedCallback.
         */
        public boolean mShouldDeleteFromCloudFolder = false;

        public DownloadUpdatedTask(@NonNull DownloadInfo downloadInfo) {
            mOp = downloadInfo.getOper();
            mDownloadInfo = downloadInfo;
            // A hidden package's operation is replaced by 22. handleTaskOperation has no branch
            // for 22, so such a task only flushes any buffered changes.
            if (HiddenIconsManager.getInstance().isHiddenIcon(mDownloadInfo.getDownloadId())) {
                mOp = 22;
                Logger.info("LauncherDownloadModel DownloadUpdatedTask The package "
                        + mDownloadInfo.getDownloadId() + " is HiddenIcon package!");
            }
            Logger.info("LauncherDownloadModel DownloadUpdatedTask " + mDownloadInfo);
            // Records only changes of operation above 2, so progress updates with codes 0 to 2 are
            // never recorded. For example, the sequence 1, 10, 10, 11 records 10 once and 11 once.
            // Because mLastOp is shared by all tasks of this instance, two interleaved downloads
            // count as changes for each other.
            if (mLastOp != mOp && mOp > 2) {
                ExceptionMonitor.getInstance()
                        .record(mDownloadInfo.getDownloadId() + " " + mDownloadInfo.getDownloadTitle() +
                                " type:" + mDownloadInfo.getDownloadType() +
                                " op:" + mOp +
                                " retry:" + mDownloadInfo.getRetry() +
                                " " +mDownloadInfo.getUser() +
                                " AppName :" + mDownloadInfo.getAppName());
            }
            mLastOp = mOp;
        }

        public final void handleTaskOperation(final Context context, final Launcher launcher,
                                         final LauncherModel.Callbacks oldCallbacks) {
            // Operation codes not listed here, including 22, change nothing in this step.
            if (mOp == 0 || mOp == 1 || mOp == 2 || mOp == 4) {
                // Download or waiting
                handleDownloadRunningEvent(context, launcher);
            } else if (mOp == 3 || mOp == 5) {
                // Download or install failed
                handleDownloadOrInstallFailedEvent(context);
            } else if (mOp == 10) {
                // Marks the package as installing, which later decides whether an add broadcast is
                // a success or a failure.
                handleInstallRunningEvent(context);
            } else if (mOp == 13) {
                handleDownloadOrInstallFailedEvent(context);
            } else if (mOp == OPERATOR_ADDED) {
                // Refreshes the placeholder and flags it for removal from cloud folders once the
                // modified callback runs.
                handleInstallSuccessEvent(context);
            } else if (mOp == 12) {
                // Turns the placeholder into the real app and widgets, and may repost itself while
                // widget providers are not ready.
                handleInstallSuccessEndEvent(context, oldCallbacks);
            } else if (mOp == OPERATOR_DATA_CLEAR) {
                // Clear app data, from Settings
                handleAppMarketClearEvent();
            } else if (mOp == OPERATOR_GAMECENTER_DATA_CLEAR) {
                // Clear app data, from Settings
                handleGameBoxClearEvent();
            } else if (mOp == OPERATOR_TITLE_ICON_CHANGE) {
                // Refreshes only existing placeholders with the new title or icon.
                handleIconOrTitleChanged(context);
            } else if (mOp == OPER_EXIT) {
                // Only the cached entry for this id is evicted; placeholders stay.
                mAllIdleDownloadsList.removeCloudAppCache(mDownloadInfo.getDownloadId());
            } else if (mOp == 24) {
                // Drops both the installing marks and every download placeholder of this instance.
                mAllIdleDownloadsList.removeAllInstalling();
                mAllIdleDownloadsList.removeAllDownload();
            }
        }

        /**
         * Drains the list's change buffers. Each non-empty buffer is taken and replaced with a new
         * list, so changes made after this point go into the next batch. It must run after
         * handleTaskOperation so that changes made by this task's operation are included. When
         * there are no callbacks, the drained changes are not bound; kids-mode auto sort only gets
         * the package id.
         */
        public final void handleDownloadList(final Context context, final Launcher launcher,
                final LauncherModel.Callbacks oldCallbacks) {
            ArrayList<ShortcutInfo> removed = null;
            ArrayList<LauncherAppWidgetInfo> widgetRemoved = null;
            if (mAllIdleDownloadsList.removed.size() > 0) {
                removed = mAllIdleDownloadsList.removed;
                mAllIdleDownloadsList.removed = new ArrayList<ShortcutInfo>(16);
            }
            if (mAllIdleDownloadsList.widget_removed.size() > 0) {
                widgetRemoved = mAllIdleDownloadsList.widget_removed;
                mAllIdleDownloadsList.widget_removed = new ArrayList<LauncherAppWidgetInfo>(16);
            }
            final ArrayList<ShortcutInfo> downloadModified = new ArrayList<ShortcutInfo>(16);
            final ArrayList<ShortcutInfo> modifiedcommon = new ArrayList<ShortcutInfo>(16);
            ArrayList<LauncherAppWidgetInfo> widgetModified = null;
            if (mAllIdleDownloadsList.modified.size() > 0) {
                // Modified entries are split into placeholder items and ordinary items, because
                // the UI binds them through different callbacks.
                handleAppModified(downloadModified, modifiedcommon);
                // Replaced here rather than inside handleAppModified, which only reads the buffer.
                mAllIdleDownloadsList.modified = new ArrayList<ShortcutInfo>(16);
            }
            if (mAllIdleDownloadsList.widget_modified.size() > 0) {
                widgetModified = mAllIdleDownloadsList.widget_modified;
                mAllIdleDownloadsList.widget_modified = new ArrayList<LauncherAppWidgetInfo>(16);
            }
            ArrayList<ShortcutInfo> added = null;
            ArrayList<LauncherAppWidgetInfo> widgetAdded = null;
            if (mAllIdleDownloadsList.added.size() > 0) {
                // handleAppAdded swaps out the buffer itself and also registers the items with the
                // model.
                added = handleAppAdded();
            }
            if (mAllIdleDownloadsList.widget_added.size() > 0) {
                widgetAdded = mAllIdleDownloadsList.widget_added;
                mAllIdleDownloadsList.widget_added = new ArrayList<LauncherAppWidgetInfo>(16);
            }
            // At this point the buffers have already been taken, so without callbacks this batch
            // is not bound by this task.
            if (oldCallbacks == null) {
                Logger.warn("LauncherDownloadModel Nobody to tell about the new app. Launcher is probably loading.");
                if (!KidsModeAppUtils.isKidsModeAutoSortOn()) {
                    return;
                }
                KidsModeAppUtils.addPackage(mDownloadInfo.getDownloadId());
                return;
            }
            // Removals are posted before additions and modifications, and the handler runs them in
            // posting order.
            if (removed != null) {
                handleRemovedCallback(oldCallbacks, removed);
            }
            if (widgetRemoved != null) {
                handleWidgetRemovedCallback(oldCallbacks, widgetRemoved);
            }
            if (added != null) {
                handleAddedCallback(launcher, oldCallbacks, added);
            }
            if (widgetAdded != null) {
                handleWidgetAddedCallback(launcher, oldCallbacks, widgetAdded);
            }
            if (downloadModified.size() > 0 || modifiedcommon.size() > 0) {
                handleModifiedCallback(context, oldCallbacks, downloadModified, modifiedcommon);
            }
            if (widgetModified != null) {
                handleWidgetModifiedCallback(oldCallbacks, widgetModified);
            }
        }

        @Override
        public void run() {
            // The application, not the Launcher, serves as the Context, so work continues when no
            // activity exists.
            final Context context = mApp;
            final Launcher launcher = getLauncher();
            // Snapshot used as the identity each UI runnable compares against, so bindings built
            // for one callbacks object never reach a newer one.
            final LauncherModel.Callbacks oldCallbacks = mCallbacks != null ? mCallbacks.get() : null;

            // Locks the active application instance, so the operation and the buffer drain happen
            // together with respect to any other code that locks the same object.
            synchronized (LauncherApplication.getActiveInstance()) {
                // Handle op first
                handleTaskOperation(context, launcher, oldCallbacks);

                // Handle download list
                handleDownloadList(context, launcher, oldCallbacks);

                // Remove listen handler
                LauncherModel.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadCutManager.getInstance().stopListenPaiInstallEventIfNeed();
                    }
                });
            }
        }

        /**
         * Runs on the deferred handler and only binds when the callbacks are unchanged. Cloud or
         * continuity folder copies of the app are removed only after an install success and only
         * when one of those features is on. Placeholder items go to setDownloadStart and ordinary
         * items to bindAppsAddedOrUpdated. Unlike additions and removals, this is not deferred
         * while the loader runs.
         */
        public final void handleModifiedCallback(final Context context, final LauncherModel.Callbacks oldCallbacks,
                final ArrayList<ShortcutInfo> downloadModified, final ArrayList<ShortcutInfo> modifiedcommon) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        if (downloadModified.size() > 0) {
                            if (mShouldDeleteFromCloudFolder && ((ConfigSettings.isCloudFolderEnabled())
                                    || (Settings.isContinuityFolderEnabled()))) {
                                deleteDownloadFromCloudFolder(mDownloadInfo.getDownloadId(), context,
                                        mDownloadInfo.getUser());
                            }
                            oldCallbacks.setDownloadStart(downloadModified);
                        }
                        if (modifiedcommon.size() > 0) {
                            oldCallbacks.bindAppsAddedOrUpdated(modifiedcommon);
                        }
                    }
                }
            });

        }

        /**
         * While the loader task runs, widget modifications are dropped rather than queued, so the
         * next progress event for the widget has to refresh it.
         */
        public final void handleWidgetModifiedCallback(final LauncherModel.Callbacks oldCallbacks,
                final ArrayList<LauncherAppWidgetInfo> modifiedDownloadWidget) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        if (mModel.isLoaderTaskRunning()) {
                            return;
                        }
                        if (modifiedDownloadWidget.size() > 0) {
                            oldCallbacks.setDownloadWidgetStart(modifiedDownloadWidget);
                        }
                    }
                }
            });

        }

        /**
         * An active drag is cancelled before binding, so new items do not arrive under a drag in
         * progress. While the loader runs, the batch is queued as a pending update for the model
         * to apply later; otherwise the items are bound and their download state is started.
         */
        public final void handleAddedCallback(final Launcher launcher, final LauncherModel.Callbacks oldCallbacks,
                final ArrayList<ShortcutInfo> added) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        if (launcher != null) {
                            DragController dragController = launcher.getDragController();
                            if (dragController != null && dragController.isDragging()) {
                                oldCallbacks.cancelDrag();
                            }
                        }
                        if (mModel.isLoaderTaskRunning()) {
                            mModel.getPendingUpdate().add(
                                    new LauncherModel.PendingPackageUpdatedTask(1, added));
                            Logger.info(
                                    "LauncherDownloadModel LauncherDownloadModel is probably loading, Update later");
                            return;
                        }
                        oldCallbacks.bindAppsAdded(added, false);
                        oldCallbacks.setDownloadStart(added);

                    }
                }
            });
        }

        /**
         * Same drag and loader handling as handleAddedCallback, but the pending update carries the
         * widget flag and binding goes through bindWorkspaceWidgets.
         */
        public final void handleWidgetAddedCallback(final Launcher launcher, final LauncherModel.Callbacks oldCallbacks,
                final ArrayList<LauncherAppWidgetInfo> widgetAdded) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        if (launcher != null) {
                            DragController dragController = launcher.getDragController();
                            if (dragController != null && dragController.isDragging()) {
                                oldCallbacks.cancelDrag();
                            }
                        }
                        if (mModel.isLoaderTaskRunning()) {
                            mModel.getPendingUpdate().add(
                                    new LauncherModel.PendingPackageUpdatedTask(1, widgetAdded, true));
                            Logger.info(
                                    "LauncherDownloadModel launcher is probably loading, Update later");
                            return;
                        }
                        oldCallbacks.bindWorkspaceWidgets(widgetAdded);
                    }
                }
            });
        }

        /**
         * Queued as a pending update while the loader runs. Otherwise the items are unbound, and
         * unless this task's operation is OPER_EXIT the UI is told to end their download threads.
         */
        public final void handleRemovedCallback(final LauncherModel.Callbacks oldCallbacks,
                final ArrayList<ShortcutInfo> removed) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        if (mModel.isLoaderTaskRunning()) {
                            mModel.getPendingUpdate().add(
                                    new LauncherModel.PendingPackageUpdatedTask(3,
                                            removed));
                            Logger.info(
                                    "LauncherDownloadModel LauncherDownloadModel is probably loading, Update later");
                            return;
                        }
                        oldCallbacks.bindAppsRemoved(removed, false);
                        if (mOp != OPER_EXIT) {
                            oldCallbacks.exitDownloadThread(removed);
                        }
                    }
                }
            });
        }

        /**
         * Widget counterpart of handleRemovedCallback, with the same loader deferral and the same
         * OPER_EXIT exception.
         */
        public final void handleWidgetRemovedCallback(final LauncherModel.Callbacks oldCallbacks,
                final ArrayList<LauncherAppWidgetInfo> widgetRemoved) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        if (mModel.isLoaderTaskRunning()) {
                            mModel.getPendingUpdate().add(
                                    new LauncherModel.PendingPackageUpdatedTask(3,
                                            widgetRemoved, true));
                            Logger.info(
                                    "LauncherDownloadModel launcher is probably loading, Update later");
                            return;
                        }
                        oldCallbacks.removeAppWidgetFromWorkspace(widgetRemoved);
                        if (mOp != OPER_EXIT) {
                            oldCallbacks.exitDownloadWidgetThread(widgetRemoved);
                        }
                    }
                }
            });
        }

        /**
         * Appends to the caller's lists without clearing the source; handleDownloadList replaces
         * the modified buffer afterwards.
         */
        @SuppressLint("AvoidMethodInForloops")
        public final void handleAppModified(ArrayList<ShortcutInfo> downloadModified,
                ArrayList<ShortcutInfo> modifiedcommon) {
            for (int i = 0; i < mAllIdleDownloadsList.modified.size(); i++) {
                if (mAllIdleDownloadsList.modified.get(i) instanceof DownloadCutInfo) {
                    downloadModified.add(mAllIdleDownloadsList.modified.get(i));
                } else {
                    modifiedcommon.add(mAllIdleDownloadsList.modified.get(i));
                }
            }
        }

        /**
         * Swaps out the added buffer and registers every item as a workspace item. Items that are
         * not DownloadCutInfo also join the model's all-apps data, so placeholders stay out of the
         * app list. Returns the batch that was taken.
         */
        public final ArrayList<ShortcutInfo> handleAppAdded() {
            final ArrayList<ShortcutInfo> newAdded = mAllIdleDownloadsList.added;
            mAllIdleDownloadsList.added = new ArrayList<ShortcutInfo>(8);
            for (ShortcutInfo info : newAdded) {
                LauncherModel.getWorkspaceItems().add(info);
                if (!(info instanceof DownloadCutInfo)) {
                    mModel.getAllIdleAppsList().data.add(info);
                }
            }
            return newAdded;
        }

        /**
         * Only existing placeholders are refreshed; setting the flag lets the later modified
         * callback remove cloud folder copies of the same package.
         */
        public final void handleInstallSuccessEvent(Context context) {
            if (mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                mShouldDeleteFromCloudFolder = true;
                getDownloadIcon(context, mDownloadInfo);
                mAllIdleDownloadsList.updateDownloadApp(context, mDownloadInfo);
            }
            if (mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                mAllIdleDownloadsList.updateDownloadWidget(context, mDownloadInfo);
            }
        }

        /**
         * Install is finished. If the package has widget placeholders and their providers are not
         * ready yet, the same info is reposted after 500 ms, at most five times: retry goes from 0
         * to 5, about 2.5 s in total. On the sixth pass the widget placeholders are moved to
         * widget_removed instead. A repost returns before the app is added, so the app is added on
         * the later pass.
         */
        public final void handleInstallSuccessEndEvent(final Context context,
                final LauncherModel.Callbacks oldCallbacks) {
            if (mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                if (!mAllIdleDownloadsList.checkAllProvidersReady(context, new UserAppPackage(
                        mDownloadInfo.getDownloadId(), mDownloadInfo.mUser))) {
                    if (mDownloadInfo.getRetry() <= 4) {
                        mDownloadInfo.increaseRetry();
                        sWorker.postDelayed(new DownloadUpdatedTask(mDownloadInfo), 500);
                        return;
                    }
                    List<DownloadAppWidgetInfo> widgetInfos = mAllIdleDownloadsList.findDownloadWidgetInfo(
                            mAllIdleDownloadsList.widget_data, mDownloadInfo.getDownloadId(), mDownloadInfo.getUser());
                    mAllIdleDownloadsList.widget_removed.addAll(widgetInfos);
                } else {
                    mAllIdleDownloadsList.addPackageWidgetFromAppMarket(context,
                            new UserAppPackage(mDownloadInfo.getDownloadId(), mDownloadInfo.mUser));
                }
            }
            // An app with no placeholder is still added, unless the package has no launchable
            // activity for this user.
            if (mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                // continue
            } else {
                Logger.warn("LauncherDownloadModel don't find the download id: " + mDownloadInfo.getDownloadId());
                // Give up when the package has no matching activity
                if (LauncherAppsCompat.getInstance(context)
                        .getActivityList(mDownloadInfo.getDownloadId(), mDownloadInfo.mUser).size() <= 0) {
                    Logger.warn("LauncherDownloadModel don't find any matching activity, so return");
                    return;
                }
            }
            // Runs on the deferred handler after this task has released its lock. It adds the real
            // app, takes the added buffer, and extends the model's app data. The batch is queued
            // while the loader runs, or bound if the callbacks are unchanged.
            mHandler.post(() -> {
                mAllIdleDownloadsList.addPackageAppFromAppMarket(context, new UserAppPackage(
                        mDownloadInfo.getDownloadId(), mDownloadInfo.getUser()), LauncherDownloadModel.this);
                if (mAllIdleDownloadsList.added.size() > 0) {
                    final ArrayList<ShortcutInfo> added = mAllIdleDownloadsList.added;
                    mAllIdleDownloadsList.added = new ArrayList<ShortcutInfo>(8);
                    mModel.getAllIdleAppsList().data.addAll(added);
                    if (mModel.isLoaderTaskRunning()) {
                        mModel.getPendingUpdate().add(
                                new LauncherModel.PendingPackageUpdatedTask(1, added));
                        Logger.info(
                                "LauncherDownloadModel LauncherDownloadModel is probably loading, "
                                        + "Update later");
                        return;
                    }
                    LauncherModel.Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                    if (oldCallbacks == cb && cb != null) {
                        oldCallbacks.bindAppsAdded(added, false);
                    }
                }
            });
        }

        /**
         * Handles progress or waiting events. An already installed package that is not a stub
         * loses its placeholder for the listed types, and its widget placeholder for a subset of
         * them. For example, type 3 loses only the app placeholder, and type 2 keeps both. In
         * every case nothing else happens.
         */
        public final void handleDownloadRunningEvent(Context context, Launcher launcher) {
            // The package is already installed, so remove its download placeholders
            // instead of showing download progress.
            if (PackageManagerHelper.isAppInstalled(context,
                    new UserAppPackage(mDownloadInfo.getDownloadId(), mDownloadInfo.getUser()))
                    && !LowFrequencyAppManager.getInstance().isStubApp(context, mDownloadInfo.getDownloadId())) {
                if (mDownloadInfo.getDownloadType() == 1
                        || mDownloadInfo.getDownloadType() == 7
                        || mDownloadInfo.getDownloadType() == 5
                        || mDownloadInfo.getDownloadType() == 8
                        || mDownloadInfo.getDownloadType() == 3
                        || mDownloadInfo.getDownloadType() == 6) {
                    mAllIdleDownloadsList.removeDownload(context, mDownloadInfo.getDownloadId(), mDownloadInfo.mUser);
                    if (mDownloadInfo.getDownloadType() == 1
                            || mDownloadInfo.getDownloadType() == 5
                            || mDownloadInfo.getDownloadType() == 8
                            || mDownloadInfo.getDownloadType() == 7) {
                        mAllIdleDownloadsList.removeDownloadWidget(mDownloadInfo.getDownloadId(), mDownloadInfo.mUser);
                    }
                }
                return;
            }
            // Only types 7 and 1 check folder membership, against the cloud folder and the
            // continuity folder respectively.
            boolean isInstallInCloudFolderOrSmartFolder = false;
            if (mDownloadInfo.getDownloadType() == 7) {
                isInstallInCloudFolderOrSmartFolder = CloudFolderManager.getInstance()
                        .isInstallInCloudFolder(mAllIdleDownloadsList.data, mDownloadInfo.getDownloadId(),
                                mDownloadInfo.getUser());
            } else if (mDownloadInfo.getDownloadType() == 1) {
                isInstallInCloudFolderOrSmartFolder = ContinuityFolderManager.getInstance()
                        .isInstallInContinuityFolder(mAllIdleDownloadsList.data, mDownloadInfo.getDownloadId(),
                                mDownloadInfo.getUser());
            } else {
                Logger.info("LauncherDownloadModel ",
                        "handleDownloadRunningEvent  isInstallInLiveFolder false");
            }
            // Runs before add or update so the clone count is already on the info the list
            // receives.
            checkIsNeedCreateCloneFolder();
            // An existing placeholder is updated when it is in the list and inside the matching
            // folder, or when a database row of item type 6 exists. In any other case a new
            // placeholder is added.
            if ((mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.getUser())
                    && isInstallInCloudFolderOrSmartFolder) || checkIfExitInDb(context,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.getUser(), 6)) {
                getDownloadIcon(context, mDownloadInfo);
                mAllIdleDownloadsList.updateDownloadApp(context, mDownloadInfo);
            } else {
                // That one subclass never creates app placeholders from progress events.
                if (LauncherDownloadModel.this instanceof GooglePlayDownloadModel) {
                    Logger.dbg("LauncherDownloadModel do not add download icon in PAI mode.");
                    return;
                }
                // Only add the download icon while the workspace is not loading
                if (launcher != null && !launcher.isWorkspaceLoading()) {
                    getDownloadIcon(context, mDownloadInfo);
                    mAllIdleDownloadsList.addDownload(context, mDownloadInfo);
                } else {
                    Logger.warn(
                            "LauncherDownloadModel while addDownload, isWorkspaceLoading is true!");
                }
            }

            // Widget placeholders are refreshed if they are in memory or if a database row of item
            // type 8 exists; this step never creates one.
            if ((mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser))
                    || (checkIfExitInDb(context, mDownloadInfo.getDownloadId(),
                    mDownloadInfo.getUser(), 8))) {
                mAllIdleDownloadsList.updateDownloadWidget(context, mDownloadInfo);
            } else {
                Logger.dbg(
                        "LauncherDownloadModel while update download, not find download app or widget info!");
            }
        }

        /**
         * Counts the clone packages that have no placeholder yet and stores the count on the info.
         * For example, three clone packages with one already placed gives 2. If the flag is off or
         * the list is empty, the previous count is left as it is.
         */
        public final void checkIsNeedCreateCloneFolder() {
            if (mAllIdleDownloadsList == null || mDownloadInfo == null) {
                return;
            }
            // Count the clone packages that have no download placeholder yet
            if (mDownloadInfo.isNeedCreateFolder() && !CollectionUtil.isListEmpty(mDownloadInfo.getCloneList())){
                int count = 0;
                for (String packgeName : mDownloadInfo.getCloneList()){
                    if (!mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                            packgeName, mDownloadInfo.getUser())){
                        count++;
                    }
                }
                mDownloadInfo.setIconNeedAddCount(count);
            }
        }

        /**
         * Refreshes the placeholder and marks the package as installing. That mark is what makes
         * handlePackageAction treat a later add as success (operation 11) instead of deleting the
         * placeholder (operation 3).
         */
        public final void handleInstallRunningEvent(Context context) {
            if (mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                getDownloadIcon(context, mDownloadInfo);
                mAllIdleDownloadsList.updateDownloadApp(context, mDownloadInfo);
                mAllIdleDownloadsList.addInstalling(new UserAppPackage(mDownloadInfo.getDownloadId(),
                        mDownloadInfo.mUser));
            }
            if (mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                mAllIdleDownloadsList.updateDownloadWidget(context, mDownloadInfo);
                mAllIdleDownloadsList.addInstalling(new UserAppPackage(mDownloadInfo.getDownloadId(),
                        mDownloadInfo.mUser));
            }
        }

        /**
         * The installing mark is cleared for every type. Types 1, 7, 5, 8 and 6 lose both
         * placeholders. Type 2 keeps them but goes back to operation 0 with progress 0. Types 3
         * and 4 lose only the app placeholder. Any other type changes nothing more.
         */
        public final void handleDownloadOrInstallFailedEvent(Context context) {
            mAllIdleDownloadsList.deleteInstalling(new UserAppPackage(mDownloadInfo.getDownloadId(),
                    mDownloadInfo.mUser));
            if (mDownloadInfo.getDownloadType() == 1
                    || mDownloadInfo.getDownloadType() == 7
                    || mDownloadInfo.getDownloadType() == 5
                    || mDownloadInfo.getDownloadType() == 8
                    || mDownloadInfo.getDownloadType() == 6) {
                mAllIdleDownloadsList.removeDownload(context, mDownloadInfo.getDownloadId(), mDownloadInfo.mUser);
                mAllIdleDownloadsList.removeDownloadWidget(mDownloadInfo.getDownloadId(), mDownloadInfo.mUser);
            } else if (mDownloadInfo.getDownloadType() == 2) {
                mDownloadInfo.buildOper(0);
                mDownloadInfo.setProgress(0);
                if (mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                        mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                    mAllIdleDownloadsList.updateDownloadApp(context, mDownloadInfo);
                }
                if (mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data,
                        mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                    mAllIdleDownloadsList.updateDownloadWidget(context, mDownloadInfo);
                }
            } else if (mDownloadInfo.getDownloadType() == 3) {
                mAllIdleDownloadsList.removeDownload(context, mDownloadInfo.getDownloadId(), mDownloadInfo.mUser);
            } else if (mDownloadInfo.getDownloadType() == 4) {
                mAllIdleDownloadsList.removeDownload(context, mDownloadInfo.getDownloadId(), mDownloadInfo.mUser);
            } else {
                return;
            }
        }

        /**
         * Clears installing marks for every subclass. Two subclasses then remove all placeholders,
         * and one resets its apps and widgets instead; any other subclass keeps its placeholders.
         */
        public final void handleAppMarketClearEvent() {
            mAllIdleDownloadsList.removeAllInstalling();
            if (HnAppMarketDownloadModel.class.isInstance(LauncherDownloadModel.this)) {
                mAllIdleDownloadsList.removeAllDownload();
            } else if (GooglePlayDownloadModel.class.isInstance(LauncherDownloadModel.this)) {
                mAllIdleDownloadsList.resetDownloadAppAndWidget();
            } else if (HnHonorAppMarketDownloadModel.class.isInstance(LauncherDownloadModel.this)) {
                mAllIdleDownloadsList.removeAllDownload();
            }
        }

        /**
         * Clears installing marks, and removes all placeholders only for the two game subclasses.
         */
        public final void handleGameBoxClearEvent() {
            mAllIdleDownloadsList.removeAllInstalling();
            if (HnGameBoxDownloadModel.class.isInstance(LauncherDownloadModel.this)) {
                mAllIdleDownloadsList.removeAllDownload();
            } else if(HnHonorGameCenterDownloadModel.class.isInstance(LauncherDownloadModel.this)){
                mAllIdleDownloadsList.removeAllDownload();
            }
        }

        /**
         * Refreshes only what already exists; a title or icon change for a package without
         * placeholders does nothing.
         */
        public final void handleIconOrTitleChanged(Context context) {
            if (mAllIdleDownloadsList.findDownload(mAllIdleDownloadsList.data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                mAllIdleDownloadsList.updateDownloadApp(context, mDownloadInfo);
            }
            if (mAllIdleDownloadsList.findDownloadWidget(mAllIdleDownloadsList.widget_data,
                    mDownloadInfo.getDownloadId(), mDownloadInfo.mUser)) {
                mAllIdleDownloadsList.updateDownloadWidget(context, mDownloadInfo);
            }
        }
    }
}
