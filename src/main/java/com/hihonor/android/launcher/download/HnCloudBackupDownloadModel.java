/*
 * Receives broadcasts from the cloud backup restore app and turns each one into a DownloadInfo of
 * download type 3 that is handed to handleDownloadUpdated, so the launcher can show the progress,
 * install and cancel states of restored apps. Static helpers keep two shared, process-wide
 * collections: a map from package name to icon URL filled from the restore app's content provider,
 * and an index-ordered queue of package names. The queue is written to a "###"-separated order
 * file under the app data directory and read back later as a list. A separate empty marker file in
 * the same directory records whether a cloud restore is in progress. Launcher-side status changes
 * are sent back to the restore app as service intents.
 */
package com.hihonor.android.launcher.download;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HnCloudBackupDownloadModel extends LauncherDownloadModel {
    private static final String READER_EXCEPTION_MESSAGE = "HnCloudBackupDownloadModel Exception when close reader.";

    private static final String FIELD_ICON_URL = "iconUrl";

    private static final String FIELD_PACKAGE_NAME = "packageName";

    private static final String PACKAGE_CLOUD_BACKUP = "com.hihonor.hidisk";

    private static final String ACTION_CLOUD_BACKUP_PROGRESS = "com.hihonor.hidisk.cloudbackup.downloadservice.progress.Receiver";

    private static final String ACTION_CLOUD_BACKUP_INSTALLER = "com.hihonor.hidisk.cloudbackup.installerservice.Receiver";

    private static final String ACTION_CLOUD_BACKUP_DOWNLOAD = "com.hihonor.hidisk.cloudbackup.downloadservice.Receiver";

    private static final String ACTION_CLOUD_BACKUP_DOWNLOAD_CANCELRESTORE = "com.hihonor.hidisk.cloudbackup.downloadservice.cancelrestore";

    private static final String ACTION_LAUNCHER_CLOUD_BACKUP_INSTALLANMIEND = "com.hihonor.launcher.intent.action.cloudbackup.installanmiend";

    private static final String ACTION_CLOUD_BACKUP_DOWNLOADMANAGER = "com.hihonor.hidisk.intent.action.cloudbackup.downloadmanager";

    private static final String FILE_MARKED_AS_CLOUDBACKUP = "cloudbackup";

    private static final String FILE_SAVED_DOWNLOAD_ORDER = "restoreOrder";

    private static final String INTENT_STATUS = "status";

    private static final String INTENT_COMMAND = "command";

    private static final String INTENT_PACKAGE_NAME = "packagename";

    private static final String INTENT_DOWNLOAD_TASK = "DownloadTask";

    private static final String DATA_FILE_PATH = "/files";

    private static final String TAG = "HnCloudBackupDownloadModel ";

    private static final int PERCENT_HUNDRED = 100;

    /**
     * Also the default used when the install intent has no status extra, so a missing status takes
     * the same branch as a denied permission.
     */
    private static final int PERMTION_DENIED = -1;

    /**
     * Restore order queue: the int key is the position passed to addDownloadAppInfo and the value
     * is a package name. SparseArray keeps keys sorted, so iterating by valueAt yields apps in
     * ascending position order whatever order they were added in.
     */
    public static SparseArray<String> sCloudBackupDownloadApps = new SparseArray<>();

    /**
     * Package name to icon URL of the apps the restore app offers; rebuilt by
     * initCloudDownloadAppList and shared through getAppsFromCloudbackup.
     */
    public static Map<String, String> sCloudAppList = new HashMap<>(16);

    public HnCloudBackupDownloadModel(LauncherApplication application, IconCache iconCache) {
        super(application, iconCache);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Logger.err("HnCloudBackupDownloadModel  intent or action is null !!! ");
            return;
        }
        String action = intent.getAction();
        Logger.info("HnCloudBackupDownloadModel  onReceive intent : " + intent + " action : " + action);
        // Every handler below fills this one object; type 3 marks the update as coming from cloud
        // backup rather than another download source.
        DownloadInfo downloadInfo = new DownloadInfo().buildDownloadType(3);
        if (ACTION_CLOUD_BACKUP_PROGRESS.equals(action)
                || ACTION_CLOUD_BACKUP_DOWNLOAD.equals(action)) {
            handleProgressAciton(context, intent, downloadInfo);
        } else if (ACTION_CLOUD_BACKUP_INSTALLER.equals(action)) {
            handleInstallAction(context, intent, downloadInfo);
        } else if (ACTION_CLOUD_BACKUP_DOWNLOAD_CANCELRESTORE.equals(action)) {
            // Cancel-restore removes the marker file first, so isInCloudBackup reports false
            // before the clear update is published.
            markCloudBackup(context, false);
            handleClearAction();
        } else if (ACTION_LAUNCHER_CLOUD_BACKUP_INSTALLANMIEND.equals(action)) {
            handleInstallanmiendAction(context, intent, downloadInfo);
        }
        // Runs for every action, including unrecognised ones and actions whose handler returned
        // early.
        super.onReceive(context, intent);
    }

    /**
     * Maps the restore app's "status_" value onto an operation code and title resource; the caller
     * has already set oper 1, which status 1 keeps. Bundle.getInt yields 0 for a missing key, so a
     * bundle with no status is handled as status 0. Returns false only for an unknown status, and
     * the caller then publishes nothing.
     */
    public final boolean handleDownloadInfoByProgressAction(Context context, DownloadInfo downloadInfo, Bundle downloadTaskBundle) {
        int operation = downloadTaskBundle.getInt("status_");
        Logger.info("HnCloudBackupDownloadModel handleProgressAciton operation : " + operation);
        switch (operation) {
            case 0:
                downloadInfo.buildOper(0).buildDownloadTitle(context.getResources().getString(2131821020));
                break;
            case 1:
                downloadInfo.setDownloadTitle(context.getResources().getString(2131821017));
                break;
            case 2:
                // "progress_" is a percentage scaled to a fraction: 45 becomes 0.45, and 100
                // becomes 1.0, which switches the operation to 2, the same code status 4 uses.
                downloadInfo.buildDownloadTitle(context.getResources().getString(2131821018))
                    .setProgress(((float) downloadTaskBundle.getInt("progress_")) / PERCENT_HUNDRED);
                Logger.info("HnCloudBackupDownloadModel handleProgressAciton download progress:" + downloadInfo.getProgress());
                if (downloadInfo.getProgress() >= 1.0f) {
                    downloadInfo.setOper(2);
                }
                break;
            case 3:
            case 5:
            case 7:
            case 8:
                // These four statuses share operation 5 and set no title, so the title stays unset
                // on this fresh DownloadInfo.
                downloadInfo.setOper(5);
                break;
            case 4:
                downloadInfo.buildOper(2).buildDownloadTitle(context.getResources().getString(2131821018));
                break;
            case 6:
                downloadInfo.buildOper(4).buildDownloadTitle(context.getResources().getString(2131821016));
                break;
            default:
                Logger.warn("HnCloudBackupDownloadModel isActionValid is false, the operation is:" + operation);
                return false;
        }
        return true;
    }

    /**
     * The download id is the package name from the "DownloadTask" bundle; it is not checked for
     * null or empty here, unlike the install paths. An update is published only when the status
     * was recognised.
     */
    public final boolean handleProgressAciton(Context context, Intent intent, DownloadInfo downloadInfo) {
        Bundle downloadTaskBundle = IntentDataUtils.getIntentBundleExtra(intent, INTENT_DOWNLOAD_TASK);
        if (downloadTaskBundle == null) {
            Logger.err("HnCloudBackupDownloadModel get DownloadTask bundle is null");
            return false;
        }
        downloadInfo.buildDownloadId(downloadTaskBundle.getString("packageName_")).buildOper(1);
        boolean isReceiveSucc = handleDownloadInfoByProgressAction(context, downloadInfo, downloadTaskBundle);
        if (isReceiveSucc) {
            handleDownloadUpdated(downloadInfo);
        }
        return isReceiveSucc;
    }

    /**
     * Installer results: status 0 and 1 both give operation 10 with different titles, -1 gives
     * operation 13, and any other status publishes nothing. A blank or whitespace-only package
     * name stops before the id is set.
     */
    public final void handleInstallAction(Context context, Intent intent, DownloadInfo downloadInfo) {
        boolean forseEndUpdate = true;
        String packageName = IntentDataUtils.getIntentStringExtra(intent, INTENT_PACKAGE_NAME, "");
        if (packageName == null || packageName.trim().length() == 0) {
            Logger.err("HnCloudBackupDownloadModel install intent packagename is invalid !");
            return;
        }
        downloadInfo.setDownloadId(packageName);
        // With no "status" extra, op is -1 and matches PERMTION_DENIED, so operation 13 is
        // published.
        int op = IntentDataUtils.getIntentIntExtra(intent, INTENT_STATUS, -1);
        Logger.info("HnCloudBackupDownloadModel handleInstallAction packageName = " + packageName + " op = " + op);
        switch (op) {
            case 0:
                downloadInfo.buildOper(10).buildDownloadTitle(context.getResources().getString(2131821013));
                break;
            case 1:
                downloadInfo.buildOper(10).buildDownloadTitle(context.getResources().getString(2131821011));
                break;
            case PERMTION_DENIED:
                downloadInfo.buildOper(13);
                break;
            default:
                forseEndUpdate = false;
                break;
        }
        if (forseEndUpdate) {
            handleDownloadUpdated(downloadInfo);
        }
    }

    /**
     * Publishes operation 24 with no download id, which is not tied to any single package.
     */
    public final void handleClearAction() {
        handleDownloadUpdated(new DownloadInfo().buildDownloadType(3).buildOper(24));
    }

    /**
     * Reacts to the launcher's own install-animation-end broadcast, the one
     * sendDownloadStatusBroadCast sends for status 13, by publishing operation 12 for that
     * package.
     */
    public final void handleInstallanmiendAction(Context context, Intent intent, DownloadInfo downloadInfo) {
        downloadInfo.setDownloadId(IntentDataUtils.getIntentStringExtra(intent, INTENT_PACKAGE_NAME, ""));
        if (DataProcessUtil.isStringEmpty(downloadInfo.getDownloadId())) {
            Logger.err("HnCloudBackupDownloadModel handleInstallanmiendAction downloadid is null or empty.");
            return;
        }
        downloadInfo.buildOper(12).buildDownloadTitle(context.getResources().getString(2131821011));
        handleDownloadUpdated(downloadInfo);
    }

    /**
     * Reports launcher-side state back to the restore app. Statuses 1, 2 and 3 start a service in
     * the restore package; 13 sends the install-animation-end broadcast without a target package;
     * any other status sends nothing.
     */
    public static void sendDownloadStatusBroadCast(Context context, int sendStatus, String packageName, UserHandleCompat user) {
        if (context == null) {
            Logger.err("HnCloudBackupDownloadModel sendDownloadStatusBroadCast context is null");
            return;
        }
        Logger.info("HnCloudBackupDownloadModel send broadcast packageName : " + packageName + "  sendStatus : " + sendStatus);
        if (sendStatus == 1 || sendStatus == 2 || sendStatus == 3) {
            Intent intent = new Intent(ACTION_CLOUD_BACKUP_DOWNLOADMANAGER);
            intent.putExtra(INTENT_PACKAGE_NAME, packageName);
            intent.setPackage(PACKAGE_CLOUD_BACKUP);
            // If the package is already installed for that user, command 4 is sent instead of the
            // status, e.g. status 2 for an installed app is sent as 4.
            if (PackageManagerHelper.isAppInstalled(context, new UserAppPackage(packageName, user))) {
                intent.putExtra(INTENT_COMMAND, 4);
            } else {
                intent.putExtra(INTENT_COMMAND, sendStatus);
            }
            try {
                // A SecurityException from startService is caught and only logged, so the caller
                // gets no sign that the restore app was not reached.
                context.startService(intent);
            } catch (SecurityException e) {
                Logger.info(TAG, "sendDownloadStatusBroadCast startService Exception");
            }
        } else if (sendStatus == 13) {
            Intent intent = new Intent(ACTION_LAUNCHER_CLOUD_BACKUP_INSTALLANMIEND);
            intent.putExtra(INTENT_PACKAGE_NAME, packageName);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The marker is an empty file named "cloudbackup" under the app data directory plus "/files";
     * its existence is the whole state. Calls with true are idempotent because an existing file is
     * left alone, and false with no file does nothing.
     */
    public static void markCloudBackup(Context context, boolean inCloudBackup) {
        if (context == null) {
            return;
        }
        String path = context.getDataDir().getAbsolutePath() + DATA_FILE_PATH;
        File file = new File(path);
        if (!file.exists()) {
            // Only the last path element is created; a failed mkdir is logged and the code goes
            // on, so the file step below may then fail too.
            if (!file.mkdir()) {
                Logger.err("HnCloudBackupDownloadModel markCloudBackup mkdir not successful , path : " + path);
            }
        }
        File targetFile = new File(path + "/" + FILE_MARKED_AS_CLOUDBACKUP);
        if (inCloudBackup) {
            if (!targetFile.exists()) {
                try {
                    if (!targetFile.createNewFile()) {
                        Logger.err("HnCloudBackupDownloadModel markCloudBackup createNewFile not successful !");
                    }
                } catch (IOException targetFileExp) {
                    Logger.err("HnCloudBackupDownloadModel markCloudBackup target file create error");
                }
            }
        } else if (targetFile.exists() && !targetFile.delete()) {
            Logger.err("HnCloudBackupDownloadModel markCloudBackup del not successful !");
        }
    }

    /**
     * Only checks whether the marker file exists; nothing is read from it.
     */
    public static boolean isInCloudBackup(Context context) {
        boolean isMarked = false;
        if (context == null) {
            return false;
        }
        File file = new File(context.getDataDir().getAbsolutePath() + DATA_FILE_PATH + "/" + FILE_MARKED_AS_CLOUDBACKUP);
        if (file.exists()) {
            isMarked = true;
        }
        return isMarked;
    }

    /**
     * Rebuilds the order file from scratch: any old file is deleted and an empty one created
     * before doSaveCloudBackupData appends, so the file holds only the current queue.
     */
    public static void saveCloudBackupData(Context context) {
        if (context == null) {
            Logger.err("HnCloudBackupDownloadModel saveCloudBackupData context is null");
            return;
        }
        String path = context.getDataDir().getAbsolutePath() + DATA_FILE_PATH;
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Logger.err("HnCloudBackupDownloadModel saveCloudBackupData mkdir not successful , path : " + path);
            }
        }
        File targetFile = new File(path + "/" + FILE_SAVED_DOWNLOAD_ORDER);
        try {
            if (targetFile.exists() && !targetFile.delete()) {
                Logger.err("HnCloudBackupDownloadModel saveCloudBackupData delete file not successful !");
            }
            if (!targetFile.createNewFile()) {
                Logger.err("HnCloudBackupDownloadModel saveCloudBackupData create file not successful !");
            }
        } catch (IOException targetFileExp) {
            Logger.err("HnCloudBackupDownloadModel saveCloudBackupData target file create error");
            // On an IOException here the method returns before doSaveCloudBackupData, so the queue
            // is not cleared and a later call can still save it.
            return;
        }
        doSaveCloudBackupData(targetFile);
    }

    // Writes the queued apps joined by "###" and then empties the queue.
    public static void doSaveCloudBackupData(File targetFile) {
        StringBuilder builder = new StringBuilder(256);
        // With an empty queue nothing is written and the freshly emptied file stays empty.
        int size = HnCloudBackupDownloadModel.sCloudBackupDownloadApps.size();
        if (size > 0) {
            if (targetFile.exists()) {
                for (int i = 0; i < size; i++) {
                    builder.append(HnCloudBackupDownloadModel.sCloudBackupDownloadApps.valueAt(i));
                    // A separator goes between entries but not after the last: positions {2:"b",
                    // 0:"a"} are written as "a###b".
                    if (i < HnCloudBackupDownloadModel.sCloudBackupDownloadApps.size() - 1) {
                        builder.append("###");
                    }
                }
                Logger.info("HnCloudBackupDownloadModel saveCloudBackupData apps : " + builder.toString());
                // The stream opens in append mode; after saveCloudBackupData has recreated the
                // file this still writes a single line with no trailing newline.
                try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(targetFile, true), Charset.defaultCharset());
                        BufferedWriter bw = new BufferedWriter(writer)) {
                    bw.write(builder.toString());
                } catch (FileNotFoundException e) {
                    Logger.warn(TAG, "saveCloudBackupData. Illegal path.");
                } catch (IOException e) {
                    Logger.warn(TAG, "saveCloudBackupData IOException.");
                } catch (Exception e) {
                    Logger.warn(TAG, "saveCloudBackupData Exception.");
                }
            }
        }
        // Runs in every case, including a missing file or a failed write, so the queued positions
        // are dropped even when nothing was saved.
        sCloudBackupDownloadApps.clear();
    }

    /**
     * Builds the content URI by joining the restore app's authority URI and iconUrl with no
     * separator, so iconUrl must supply its own leading path. Returns null for a null context, an
     * empty URL, a null descriptor, an undecodable image or any exception.
     */
    public static Bitmap getDownloadIcon(Context context, String iconUrl) {
        String urlHeader = "content://com.hihonor.hidisk.cloudbackup.apprestore";
        Bitmap bitmap = null;
        if (context == null || TextUtils.isEmpty(iconUrl)) {
            Logger.err("HnCloudBackupDownloadModel getDownloadIcon context is null or url null");
            return null;
        }
        try {
            ParcelFileDescriptor iconFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(urlHeader + iconUrl), "r");
            if (iconFileDescriptor == null) {
                Logger.warn("HnCloudBackupDownloadModel getDownloadIcon descriptor error iconUrl : " + iconUrl);
            } else {
                bitmap = BitmapFactory.decodeFileDescriptor(iconFileDescriptor.getFileDescriptor());
                iconFileDescriptor.close();
            }
        } catch (Exception iconExp) {
            Logger.err("HnCloudBackupDownloadModel getDownloadIcon throw error");
        }
        return bitmap;
    }

    /**
     * Putting a second package at the same index replaces the first, so the queue holds at most
     * one app per position.
     */
    public static void addDownloadAppInfo(int index, String packageName) {
        sCloudBackupDownloadApps.put(index, packageName);
    }

    /**
     * Reloads both shared collections from the restore app's applist provider. They are cleared
     * before the query, so if the provider is missing, returns no cursor or throws, both stay
     * empty. The unstable client is used so that a dead provider process surfaces as
     * DeadObjectException, which is caught here.
     */
    public static void initCloudDownloadAppList(Context context) {
        Uri cloudAppListUri = Uri.parse("content://com.hihonor.hidisk.cloudbackup.apprestore/applist");
        String packageName;
        if (context == null) {
            Logger.err("HnCloudBackupDownloadModel initCloudDownloadAppList context is null");
            return;
        }
        HnCloudBackupDownloadModel.sCloudBackupDownloadApps.clear();
        HnCloudBackupDownloadModel.sCloudAppList.clear();
        ContentProviderClient cloudAppListProvider = null;
        Cursor listCursor = null;
        try {
            cloudAppListProvider = context.getContentResolver().acquireUnstableContentProviderClient(cloudAppListUri);
            if (cloudAppListProvider != null) {
                listCursor = cloudAppListProvider.query(cloudAppListUri, null, null, null, null);
            }
            if (listCursor != null) {
                Logger.info("HnCloudBackupDownloadModel initCloudDownloadAppList cursor count : " + listCursor.getCount());
                while (listCursor.moveToNext()) {
                    // Columns are found by name on each row: "packageName" and "iconUrl".
                    packageName = listCursor.getString(listCursor.getColumnIndex(FIELD_PACKAGE_NAME));
                    String iconUrl = listCursor.getString(listCursor.getColumnIndex(FIELD_ICON_URL));
                    Logger.info("HnCloudBackupDownloadModel updateDownloadIcon packagename = " + packageName + " iconUrl = " + iconUrl);
                    if (TextUtils.isEmpty(packageName)) {
                        Logger.warn("HnCloudBackupDownloadModel get applist for cloudbackup packagename is null !! ");
                    } else {
                        // Rows without a package name are skipped; a repeated package name
                        // overwrites the earlier icon URL, and a null icon URL is stored as is.
                        sCloudAppList.put(packageName, iconUrl);
                    }
                }
            }
        } catch (DeadObjectException e) {
            Logger.err(TAG, "initCloudDownloadAppList has died");
        } catch (Exception e) {
            Logger.info("HnCloudBackupDownloadModel initCloudDownloadAppList db throw exception ");
        } finally {
            // Cursor and client are released in finally so they close on the error paths too.
            if (listCursor != null) {
                listCursor.close();
            }
            if (cloudAppListProvider != null) {
                cloudAppListProvider.close();
            }
        }
    }

    /**
     * Returns the live static map, so changes by the caller or a later initCloudDownloadAppList
     * show through it.
     */
    public static Map<String, String> getAppsFromCloudbackup() {
        return HnCloudBackupDownloadModel.sCloudAppList;
    }

    /**
     * Reads back what doSaveCloudBackupData wrote. A null context or no order file gives an empty
     * list.
     */
    public static ArrayList<String> getCloudBackupData(Context context) {
        if (context == null) {
            Logger.err("HnCloudBackupDownloadModel getCloudBackupData context is null");
            return new ArrayList<>(0);
        }
        ArrayList<String> cloudBackupApps = new ArrayList<>(256);
        File targetFile = new File(context.getDataDir().getAbsolutePath() + DATA_FILE_PATH + "/" + FILE_SAVED_DOWNLOAD_ORDER);
        if (targetFile.exists()) {
            BufferedReader fi = null;
            InputStreamReader fileStream = null;
            try {
                fileStream = new InputStreamReader(new FileInputStream(targetFile), Charset.defaultCharset());
                fi = new BufferedReader(fileStream);
                StringBuilder builder = new StringBuilder(256);
                while (true) {
                    String line = fi.readLine();
                    if (line == null) {
                        break;
                    }
                    // Lines are concatenated without any separator, so the order only survives as
                    // one logical line split on "###".
                    builder.append(line);
                }
                Logger.info("HnCloudBackupDownloadModel getCloudBackupData apps = " + builder.toString());
                // "a###b" gives ["a", "b"]. An existing but empty file gives [""], a list with one
                // empty string rather than an empty list.
                String[] cloudBackupAppArray = builder.toString().trim().split("###");
                int size = cloudBackupAppArray.length;
                for (int i = 0; i < size; i++) {
                    cloudBackupApps.add(cloudBackupAppArray[i]);
                }
            } catch (FileNotFoundException fileNotFoundException) {
                Logger.err(TAG, fileNotFoundException);
            } catch (IOException ioExp) {
                Logger.err(TAG, ioExp);
            } catch (Exception e) {
                Logger.err("HnCloudBackupDownloadModel get cloudbackup file error");
            } finally {
                // The InputStreamReader is closed before the BufferedReader wrapping it; each
                // close failure is only logged.
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException readerExp) {
                        Logger.err(READER_EXCEPTION_MESSAGE);
                    }
                }
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException ioexp) {
                        Logger.err("HnCloudBackupDownloadModel Exception when close br.");
                    }
                }
            }
        }
        return cloudBackupApps;
    }
}
