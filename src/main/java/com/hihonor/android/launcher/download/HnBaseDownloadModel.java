/*
 * Turns download and install broadcasts from an external download manager into DownloadInfo
 * updates for the launcher, and sends control commands back the other way. onReceive reads the
 * action and lets subclasses capture intent extras, then routes to a handler per action. Each
 * handler fills a fresh DownloadInfo with an id, an oper code and a title, then passes it to
 * handleDownloadUpdated. Outbound, sendStatusBroadCast and sendDownloadStatusBroadCast pick, by
 * command and download type, a permission-guarded broadcast, a local broadcast, or a service start
 * or bind. The static fields sPackageName and sCommand carry the last command from
 * sendOtherDownLoadStatusBroadCast to startOrBinderServices, so the second reads what the first
 * has just stored.
 */
package com.hihonor.android.launcher.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.monitor.ExceptionMonitor;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.KidsModeAppUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

/**
 * Subclasses supply the action strings, the download type and the icon byte fetch. The hooks
 * getGamePackageName, getGameSupportKey, intentParameter, intentCloneParameter and
 * handleGameDownloadBroadcast default to null or to empty bodies.
 */
public abstract class HnBaseDownloadModel extends LauncherDownloadModel {
    /**
     * These codes are public final instance fields rather than static constants, so each model
     * instance holds its own copy.
     */
    public final int OP_DOWNLOADWAIT = 0;

    public final int OP_DOWNLOADSTART = 1;

    public final int OP_DOWNLOADRUNNING = 2;

    public final int OP_DOWNLOADSUCCESS = 4;

    public final int OP_DOWNLOADFAIL = 5;

    /**
     * Key prefixes for the downloadtask.all bundle; handleProgressAction reads the same keys as
     * literals, while the progress value is read through BUNDLE_KEY_PROGRESS.
     */
    public final String BUNDLE_KEY_PROGRESS = "progress_";

    public final String BUNDLE_KEY_STATUS = "status_";

    public final String BUNDLE_KEY_PACKAGENAME = "packageName_";

    public final String BUNDLE_KEY_ICONURL = "iconUrl_";

    public final String BUNDLE_KEY_NAME = "name_";

    public final int DOWNLOAD_CONTROL_PARAERROR = -1;

    public final int DOWNLOAD_CONTROL_CONTINUEFAIL = -2;

    public final int DOWNLOAD_CONTROL_SUCCESS = 0;

    public final int OP_ERRORSTATUS = -100;

    public final int INSTALL_WAIT = 0;

    public final int INSTALL_RUNNING = 1;

    public final int INSTALL_SHIELDFAIL = -2;

    /**
     * Package id of the most recent control command, written by sendOtherDownLoadStatusBroadCast
     * and put on the service intent by startOrBinderServices; static, so it is shared by every
     * instance in the process.
     */
    public static String sPackageName;

    /**
     * Translated command for the service intent: an incoming 3 stays 3, 6 becomes 1, and any other
     * value becomes 2.
     */
    public static int sCommand = 0;

    public HnBaseDownloadModel(LauncherApplication application, IconCache iconCache) {
        super(application, iconCache);
    }

    /**
     * Each broadcast gets one fresh DownloadInfo stamped with this model's download type. The base
     * class onReceive runs after every matching branch, unless the intent or its action is null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.err("HnBaseDownloadModel intent is null");
            return;
        }
        Logger.info("HnBaseDownloadModel onReceive intent=" + intent);
        String str = intent.getAction();
        if (str == null) {
            Logger.err("HnBaseDownloadModel intent action is null");
            return;
        }
        // Trimmed so that an action with surrounding whitespace still matches the subclass action
        // strings.
        str = str.trim();
        DownloadInfo info = new DownloadInfo();
        info.setDownloadType(getDownloadType());
        // Per-download actions are handled only when the package named by getGamePackageName
        // declares support in its meta-data, or when the type is 1 or 7; models of other types
        // must override the two game hooks to pass this gate.
        if (isGameSupport(context, getGamePackageName(), getGameSupportKey())
            || info.getDownloadType() == 1 || info.getDownloadType() == 7) {
            // Runs before any handler, so a subclass can capture intent extras before they are
            // used.
            intentParameter(intent, str);
            // Actions are tested with separate ifs rather than else-if, so if a subclass returns
            // the same string from two getters, both handlers run on the same intent and the same
            // info.
            if (str.equals(getDownloadProgressAction())
                || str.equals(getDownloadStatusAction())) {
                handleProgressAction(context, intent, info);
            }

            if (str.equals(getDownloadMangerAction())) {
                // Only command 3 deletes; a missing command extra defaults to 3, so a manager
                // action without it also deletes.
                int command = IntentDataUtils.getIntentIntExtra(intent, "command", 3);
                if (command == 3) {
                    handleDeleteDownAction(intent, info);
                }
            }

            if (str.equals(getDownloadInstallAction())) {
                handleInstallAction(context, intent, info);
            }

            if (str.equals(getDownloadInstallSuccessAction())) {
                handleInstallanmiendAction(context, intent, info);
            }

            if (str.equals(getDownloadDeleteAction())) {
                handleDeleteDownAction(intent, info);
            }
        }

        // Cloud cache deletion and status reports sit outside the support gate, so they are
        // handled for every download type.
        if (str.equals(getDownloadDeleteCloudCacheAction())) {
            handleDeleteCloudCacheAction(intent, info);
        }

        if (str.equals(getDownloadReportAction())) {
            handleStatusReportAction(context, intent, info);
        }

        // Types 1 and 7 also pass the raw intent to the subclass hook.
        if (info.getDownloadType() == 1 || info.getDownloadType() == 7) {
            handleGameDownloadBroadcast(intent);
        }

        super.onReceive(context, intent);
    }

    /**
     * Maps a progress op code onto info and returns whether the code is known. Worked case: op 2
     * takes the bundle progress through DataProcessUtil.getPercent; once that reaches 1.0 the oper
     * becomes 2, otherwise it stays at the 1 set by handleProgressAction. Ops 16 and 1 change only
     * the title and keep that oper. Any op outside 0 to 6 and 16 returns false and leaves info as
     * it was.
     */
    public final boolean handleDownloadInfoByProgressAction(Context context, int op,
                                                       DownloadInfo info, Bundle bundle) {
        boolean isActionValid = false;
        Logger.info("HnBaseDownloadModel handleDownloadInfoByProgressAction op:" + op);
        switch(op) {
            case 16:
                info.setDownloadTitle(context.getResources().getString(R.string.downloaded));
                break;
            case 0:
                info.buildOper(0).buildDownloadTitle(context.getResources().getString(R.string.download_pause));
                break;
            case 1:
                info.setDownloadTitle(context.getResources().getString(R.string.download_start));
                break;
            case 2:
                info.setDownloadTitle(context.getResources().getString(R.string.downloaded));
                info.setProgress(DataProcessUtil.getPercent(IntentDataUtils.getInt(bundle, BUNDLE_KEY_PROGRESS)));
                if (info.getProgress() >= 1.0F) {
                    info.buildOper(2);
                }
                break;
            case 3:
                info.buildOper(3);
                break;
            case 4:
                info.buildOper(2).buildDownloadTitle(context.getResources().getString(R.string.downloaded));
                break;
            case 5:
                info.buildOper(5);
                break;
            case 6:
                info.buildOper(4).buildDownloadTitle(context.getResources().getString(R.string.download_continue));
                break;
            default:
                return isActionValid;
        }

        isActionValid = true;
        return isActionValid;
    }

    /**
     * Reads the downloadtask.all bundle, picks a status, fills info, and publishes through
     * handleDownloadUpdated only for a recognised status. Returns false without any update when
     * the bundle is absent or the status is unknown.
     */
    public final boolean handleProgressAction(Context context, Intent intent, DownloadInfo info) {
        Bundle bundleExtra = IntentDataUtils.getIntentBundleExtra(intent, "downloadtask.all");
        boolean isActionValid = false;
        if (bundleExtra == null) {
            Logger.warn("HnBaseDownloadModel get getBundleExtra with downloadtask all return null!");
            return isActionValid;
        } else {
            // When the two status sources disagree, the separate downloadtask.status extra wins;
            // for example, extra 4 with bundle status 2 gives 4. A missing extra defaults to 2, so
            // in that case any bundle status other than 2 is replaced by 2.
            int taskStatus = IntentDataUtils.getIntentIntExtra(intent, "downloadtask.status", 2);
            // Bundle.getInt returns 0 for a missing key, so a bundle without a status reads as 0.
            int bundleStatus = bundleExtra.getInt("status_");
            int status;
            if (taskStatus != bundleStatus) {
                Logger.warn("HnBaseDownloadModel the download status from downloadall is different from downloadtaskstatus, use downloadtaskstatus!status from downloadall is:" + bundleStatus + " downloadtaskstatus is:" + taskStatus);
                status = taskStatus;
            } else {
                status = bundleStatus;
            }

            // The bundle's package name becomes the download id. The oper starts at 1 and is
            // overwritten only by ops that set their own.
            info.buildDownloadId(bundleExtra.getString("packageName_")).buildOper(1);
            info.setIconUrl(bundleExtra.getString("iconUrl_"));
            // The subclass hook runs after the shared fields are set and before the status is
            // applied, so it can adjust them first.
            intentCloneParameter(intent, info);
            if (info.getDownloadType() == 1 || info.getDownloadType() == 7) {
                // Only types 1 and 7 take the display name from the bundle.
                info.setAppName(bundleExtra.getString("name_"));
            }

            isActionValid = handleDownloadInfoByProgressAction(context, status, info, bundleExtra);
            if (isActionValid) {
                handleDownloadUpdated(info);
            } else {
                Logger.info("HnBaseDownloadModel isActionValid is false, the op is:" + status);
            }

            return isActionValid;
        }
    }

    /**
     * Uses the same code table as the progress mapping, but control replies carry no progress.
     * Codes 16, 1 and 2 all set oper 1 and differ only in title. Unknown codes leave downloadInfo
     * untouched and return false.
     */
    public final boolean handleDownloadInfoByTaskStatus(Context context, int taskStatus, DownloadInfo downloadInfo) {
        boolean isActionValid = true;
        switch(taskStatus) {
            case 16:
                downloadInfo.buildOper(1).buildDownloadTitle(context.getResources().getString(R.string.downloaded));
                break;
            case 0:
                downloadInfo.buildOper(0).buildDownloadTitle(context.getResources().getString(R.string.download_pause));
                break;
            case 1:
                downloadInfo.buildOper(1).buildDownloadTitle(context.getResources().getString(R.string.download_start));
                break;
            case 2:
                downloadInfo.buildOper(1).buildDownloadTitle(context.getResources().getString(R.string.downloaded));
                break;
            case 3:
                downloadInfo.buildOper(3);
                break;
            case 4:
                downloadInfo.buildOper(2).buildDownloadTitle(context.getResources().getString(R.string.downloaded));
                break;
            case 5:
                downloadInfo.buildOper(5);
                break;
            case 6:
                downloadInfo.buildOper(4).buildDownloadTitle(context.getResources().getString(R.string.download_continue));
                break;
            default:
                isActionValid = false;
        }

        return isActionValid;
    }

    /**
     * Routes a control reply by return code: -2 to continue-fail, -1 to parameter error, 0 to
     * success. Other codes, and an empty package name, are ignored. The status defaults to -100,
     * which no case in handleDownloadInfoByTaskStatus matches, so a success reply without a status
     * makes no update.
     */
    public final void handleStatusReportAction(Context context, Intent intent, DownloadInfo info) {
        int returnCode = IntentDataUtils.getIntentIntExtra(intent, "returncode", 0);
        String packageName = IntentDataUtils.getIntentStringExtra(intent, "packagename", "");
        int taskStatus = IntentDataUtils.getIntentIntExtra(intent, "status", -100);
        Logger.info("HnBaseDownloadModel returnCode:" + returnCode + " packageName:" + packageName + " taskStatus:" + taskStatus);
        if (!DataProcessUtil.isStringEmpty(packageName)) {
            if (returnCode == -2) {
                handleStatusReportContinuefailAction(context, info, packageName);
            } else if (returnCode == -1) {
                handleStatusReportParaErrorAction(info, packageName);
            } else if (returnCode == 0) {
                handleStatusReportSuccessAction(context, info, packageName, taskStatus);
            }
        }
    }

    /**
     * Sets oper 4 with the continue title and shows a toast before publishing.
     */
    public final void handleStatusReportContinuefailAction(Context context, DownloadInfo info, String downloadId) {
        info.buildDownloadId(downloadId).buildOper(4).buildDownloadTitle(context.getResources().getString(R.string.download_continue));
        Logger.info("HnBaseDownloadModel continue download fail, the downloadid is:" + downloadId);
        LauncherApplication.showToast(R.string.downloadmanager_error_paramfail, 0);
        handleDownloadUpdated(info);
    }

    /**
     * Sets oper 3, the same oper handleDeleteDownAction publishes, and shows a toast before
     * publishing.
     */
    public final void handleStatusReportParaErrorAction(DownloadInfo info, String downloadId) {
        info.buildDownloadId(downloadId).buildOper(3);
        Logger.warn("HnBaseDownloadModel continue download fail, the downloadid is:" + downloadId
            + ", return para error, delete download from desk and databases!");
        LauncherApplication.showToast(R.string.downloadmanager_error_paramerror, 0);
        handleDownloadUpdated(info);
    }

    /**
     * Publishes a success reply only when it changes something. The id must be found in the idle
     * apps list for info's user, and the saved download status must differ from the new oper. For
     * codes 16 and 2 the saved progress is copied in first, since the reply carries none. Every
     * other known code publishes without touching progress.
     */
    public final void handleStatusReportSuccessAction(Context context, DownloadInfo info,
                                                 String downloadId, int taskStatus) {
        DownloadCutInfo savedInfo;
        info.setDownloadId(downloadId);
        // Unknown codes stop here, before the saved list is consulted.
        if (!handleDownloadInfoByTaskStatus(context, taskStatus, info)) {
            Logger.warn("HnBaseDownloadModel control download success, isActionValid is false, download status is:" + info.getOper());
            return;
        }
        savedInfo = getAllIdleAppsList().findDownloadInfo(getAllIdleAppsList().data, info.getDownloadId(), info.getUser());
        if (savedInfo == null) {
            return;
        }
        if (savedInfo.getDownloadStatus() == info.getOper()) {
            return;
        }
        if (taskStatus == 16) {
            info.setProgress(savedInfo.getDownloadProgress());
            Logger.warn("HnBaseDownloadModel while control download, return download status is different from saved status, returns download is:" + taskStatus + ", saved download status is:" + savedInfo.getDownloadStatus());
            handleDownloadUpdated(info);
            return;
        } else if (taskStatus == 2) {
            info.setProgress(savedInfo.getDownloadProgress());
            Logger.warn("HnBaseDownloadModel while control download, return download status is different from saved status, returns download is:" + taskStatus + ", saved download status is:" + savedInfo.getDownloadStatus());
            handleDownloadUpdated(info);
            return;
        } else {
            Logger.warn("HnBaseDownloadModel while control download, return download status is different from saved status, returns download is:" + taskStatus + ", saved download status is:" + savedInfo.getDownloadStatus());
            handleDownloadUpdated(info);
            return;
        }
    }

    /**
     * Needs a non-empty packagename extra; it then sets oper 21 and publishes.
     */
    public final void handleDeleteCloudCacheAction(Intent intent, DownloadInfo info) {
        info.setDownloadId(IntentDataUtils.getIntentStringExtra(intent, "packagename", ""));
        if (DataProcessUtil.isStringEmpty(info.getDownloadId())) {
            Logger.err("HnBaseDownloadModel handleDeleteCloudCacheAction downloadid is null or empty.");
            return;
        }
        info.setOper(21);
        handleDownloadUpdated(info);
        return;
    }

    /**
     * Serves both the delete action and the manager action with command 3. The package is removed
     * from KidsModeAppUtils before oper 3 is published.
     */
    public final void handleDeleteDownAction(Intent intent, DownloadInfo info) {
        info.setDownloadId(IntentDataUtils.getIntentStringExtra(intent, "packagename", ""));
        if (DataProcessUtil.isStringEmpty(info.getDownloadId())) {
            Logger.err("HnBaseDownloadModel  handleDeleteDownAction downloadid is null or empty.");
            return;
        }
        KidsModeAppUtils.removePackage(info.getDownloadId());
        info.setOper(3);
        handleDownloadUpdated(info);
        return;
    }

    /**
     * Install-success path: sets oper 12 with the install title, after the same non-empty id check
     * as the other handlers.
     */
    public final void handleInstallanmiendAction(Context context, Intent intent,
                                            DownloadInfo info) {
        info.setDownloadId(IntentDataUtils.getIntentStringExtra(intent, "packagename", ""));
        if (DataProcessUtil.isStringEmpty(info.getDownloadId())) {
            Logger.err("HnBaseDownloadModel handleInstallanmiendAction downloadid is null or empty.");
            return;
        }
        info.buildOper(12).buildDownloadTitle(context.getResources().getString(R.string.install));
        handleDownloadUpdated(info);
        return;
    }

    /**
     * Maps the install status: -1 and -2 give oper 13, 0 and 1 give oper 10 with different titles,
     * and any other value publishes nothing. A missing status extra defaults to -1, so it is
     * handled like -1.
     */
    public final void handleInstallAction(Context context, Intent intent, DownloadInfo info) {
        info.setDownloadId(IntentDataUtils.getIntentStringExtra(intent, "packagename", ""));
        if (DataProcessUtil.isStringEmpty(info.getDownloadId())) {
            Logger.err("HnBaseDownloadModel handleInstallAction downloadid is null or empty.");
            return;
        }
        boolean needUpdate = true;
        int installStatus = IntentDataUtils.getIntentIntExtra(intent, "status", -1);
        switch(installStatus) {
            case -1:
            case -2:
                info.buildOper(13);
                break;
            case 0:
                info.buildOper(10).buildDownloadTitle(context.getResources().getString(R.string.install_title));
                break;
            case 1:
                info.buildOper(10).buildDownloadTitle(context.getResources().getString(R.string.install));
                break;
            default:
                needUpdate = false;
        }

        if (needUpdate) {
            handleDownloadUpdated(info);
        }

        return;
    }

    /**
     * Fills the icon only when the idle apps list says it needs an update. An empty URL falls back
     * to the local icon; otherwise the bytes come from the URL. A null bitmap leaves the icon and
     * the changed flag as they were.
     */
    @Override
    public void getDownloadIcon(Context context, DownloadInfo info) {
        if (info != null) {
            if (!getAllIdleAppsList().isNeedUpdateDownloadAppIcon(info)) {
                return;
            }

            Bitmap bitmap;
            if (TextUtils.isEmpty(info.getIconUrl())) {
                bitmap = info.getLocalIcon();
                Logger.err("HnBaseDownloadModel IconUrl is null , get local icon");
            } else {
                bitmap = getDownloadAppIcon(context, info.getIconUrl(),
                        info.getDownloadId(), info.getDownloadType());
            }

            if (bitmap != null) {
                info.setIsDownloadIconChanged(true);
                info.setDownloadIcon(bitmap);
                return;
            }
        }
    }

    /**
     * Returns null for null or empty bytes. BitmapFactory.decodeByteArray can also return null for
     * bytes it cannot decode, and getDownloadIcon handles that the same way.
     */
    public Bitmap getDownloadAppIcon(Context context, String iconUrl, String downloadAppId, int downloadAppType) {
        byte[] iconBytes = getDownloadIcon(context, iconUrl);
        if (iconBytes != null && iconBytes.length > 0) {
            return BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        } else {
            Logger.err("HnBaseDownloadModel getDownloadAppIcon failed, downloadAppId: " + downloadAppId + " downloadType:" + downloadAppType);
            return null;
        }
    }

    /**
     * Outbound control entry point. Command 15 sends an install-success broadcast, 17 a delete
     * broadcast, and 3, 6 and 16 go through sendOtherDownLoadStatusBroadCast. Any other command is
     * only logged and recorded. A null context or id returns at once, and exceptions from sending
     * are caught and logged, so callers never see them.
     */
    public static void sendDownloadStatusBroadCast(Context context, int command, String downloadAppId,
                                                   UserHandleCompat user, int downloadAppType) {
        if (context == null || downloadAppId == null) {
            return;
        }

        try {
            String message = "sendDownloadStatusBroadCast control download:" + downloadAppId + ",the command is:" + command
                    + ",downloadAppType:" + downloadAppType;
            Logger.info("HnBaseDownloadModel " + message);
            // Recorded before dispatch, so the monitor also sees commands that are then ignored.
            ExceptionMonitor.getInstance().record(message);
            if (command == 15) {
                sendInstallSuccessStatusBroadCast(context, downloadAppId, downloadAppType);
                return;
            }

            if (command == 17) {
                sendDeleteDownLoadStatusBroadCast(context, downloadAppId, downloadAppType);
                return;
            }

            if (command == 3 || command == 6 || command == 16) {
                sendOtherDownLoadStatusBroadCast(context, downloadAppId, command, user, downloadAppType);
            }
        } catch (SecurityException e) {
            Logger.err("HnBaseDownloadModel while sendDownloadStatusBroadCast SecurityException has occured");
        } catch (IllegalStateException e) {
            Logger.err("HnBaseDownloadModel while sendDownloadStatusBroadCast IllegalStateException has occured");
        } catch (Exception e) {
            Logger.err("HnBaseDownloadModel while sendDownloadStatusBroadCast exception has occured");
        }

        return;
    }

    /**
     * Types 1 and 7 send the same broadcast through Utilities.sendBroadcastForZone, guarded by a
     * receiver permission. Types 5 and 8 each send their own action through the in-process
     * LocalBroadcastManager. Other types send nothing.
     */
    public static void sendInstallSuccessStatusBroadCast(Context context, String packageName, int downloadAppType) {
        Intent intent;
        switch(downloadAppType) {
            case 1:
                intent = new Intent("com.hihonor.launcher.intent.action.installanmiend");
                intent.putExtra("packagename", packageName);
                Utilities.sendBroadcastForZone(context, intent, "com.hihonor.appmarket.permission.downloadmanager");
                break;
            case 5:
                intent = new Intent("com.hihonor.launcher.intent.action.gamebox.installanmiend");
                intent.putExtra("packagename", packageName);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case 7:
                intent = new Intent("com.hihonor.launcher.intent.action.installanmiend");
                intent.putExtra("packagename", packageName);
                Utilities.sendBroadcastForZone(context, intent, "com.hihonor.appmarket.permission.downloadmanager");
                break;
            case 8:
                intent = new Intent("com.hihonor.launcher.intent.action.gamecenter.installanmiend");
                intent.putExtra("packagename", packageName);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Routes by type exactly as the install-success sender does, but with delete actions; unlisted
     * types send nothing.
     */
    public static void sendDeleteDownLoadStatusBroadCast(Context context, String packageName,
                                                int downloadAppType) {
        Intent intent;
        switch(downloadAppType) {
            case 1:
                intent = new Intent("com.hihonor.launcher.intent.action.deletedownload");
                intent.putExtra("packagename", packageName);
                Utilities.sendBroadcastForZone(context, intent, "com.hihonor.appmarket.permission.downloadmanager");
                break;
            case 5:
                intent = new Intent("com.hihonor.launcher.intent.action.gamebox.deletedownload");
                intent.putExtra("packagename", packageName);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case 7:
                intent = new Intent("com.hihonor.launcher.intent.action.deletedownload");
                intent.putExtra("packagename", packageName);
                Utilities.sendBroadcastForZone(context, intent, "com.hihonor.appmarket.permission.downloadmanager");
                break;
            case 8:
                intent = new Intent("com.hihonor.launcher.intent.action.gamecenter.deletedownload");
                intent.putExtra("packagename", packageName);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
        }
    }

    /**
     * If the package is already installed for the user, the command is dropped and a delete
     * broadcast is sent instead. Otherwise the static fields are set, and a service intent bound
     * to a fixed package is built per type: 1 and 7 share one target, 5 and 8 share the other.
     */
    public static void sendOtherDownLoadStatusBroadCast(Context context, String packageName,
                                                         int command, UserHandleCompat user, int downloadAppType) {
        if (PackageManagerHelper.isAppInstalled(context, new UserAppPackage(packageName, user))) {
            Logger.warn("HnBaseDownloadModel when control the download of package,but the package has installed.the package is:" + packageName);
            sendDeleteDownLoadStatusBroadCast(context, packageName, downloadAppType);
            return;
        }

        sPackageName = packageName;
        // Command translation: 3 stays 3; 6 becomes 1 and is reported as event 1059; 16, or any
        // other value reaching here, becomes 2.
        if (command == 3) {
            sCommand = 3;
        } else if (command == 6) {
            sCommand = 1;
            LauncherReporter.reportData(context, 1059);
        } else {
            sCommand = 2;
        }

        Intent intent;
        switch(downloadAppType) {
            case 1:
                intent = new Intent("com.hihonor.appmarket.intent.action.downloadmanager");
                intent.setPackage("com.hihonor.appmarket");
                startOrBinderServices(context, intent, downloadAppType);
                break;
            case 5:
                intent = new Intent("com.hihonor.gamecenter.intent.action.downloadmanager");
                intent.setPackage("com.hihonor.gamecenter");
                startOrBinderServices(context, intent, downloadAppType);
                break;
            case 7:
                intent = new Intent("com.hihonor.appmarket.intent.action.downloadmanager");
                intent.setPackage("com.hihonor.appmarket");
                startOrBinderServices(context, intent, downloadAppType);
                break;
            case 8:
                intent = new Intent("com.hihonor.gamecenter.intent.action.downloadmanager");
                intent.setPackage("com.hihonor.gamecenter");
                startOrBinderServices(context, intent, downloadAppType);
                break;
            default:
                break;
        }
    }

    /**
     * Types 8 and 7 hand the bare intent to the matching subclass bind helper. Only the remaining
     * types add the command and package name from the static fields and start the service. This
     * relies on sendOtherDownLoadStatusBroadCast having just set those fields.
     */
    public static void startOrBinderServices(Context context, Intent intent, int downloadAppType) {
        if (downloadAppType == 8) {
            HnHonorGameCenterDownloadModel.sendStatusBindServer(context, intent);
            return;
        }

        if (downloadAppType == 7) {
            HnHonorAppMarketDownloadModel.sendStatusBindServer(context, intent);
            return;
        }

        intent.putExtra("command", sCommand);
        intent.putExtra("packagename", sPackageName);
        context.startService(intent);
    }

    /**
     * Action strings from the subclass; onReceive compares the trimmed incoming action against
     * each of them.
     */
    public abstract String getDownloadDeleteAction();

    public abstract String getDownloadDeleteCloudCacheAction();

    /**
     * Returns raw icon bytes for a URL; getDownloadAppIcon treats null or empty as no icon.
     */
    public abstract byte[] getDownloadIcon(Context context, String iconUrl);

    public abstract String getDownloadInstallAction();

    public abstract String getDownloadInstallSuccessAction();

    public abstract String getDownloadMangerAction();

    public abstract String getDownloadProgressAction();

    public abstract String getDownloadReportAction();

    public abstract String getDownloadStatusAction();

    /**
     * Type stamped on every DownloadInfo in onReceive; types 1 and 7 skip the meta-data gate.
     */
    public abstract int getDownloadType();

    /**
     * Package and meta-data key for the support gate in onReceive; a subclass whose type is not 1
     * or 7 overrides these.
     */
    public String getGamePackageName() {
        return null;
    }

    public String getGameSupportKey() {
        return null;
    }

    /**
     * Subclass hooks called from onReceive and handleProgressAction; empty by default.
     */
    public void handleGameDownloadBroadcast(Intent intent) {}

    public void intentCloneParameter(Intent intent, DownloadInfo info) {}

    public void intentParameter(Intent intent, String action) {}

    /**
     * Toggles a download from a tapped icon. View status 1 sends command 6 and shows status 4 with
     * the continue title. View status 4 sends command 16 and shows status 1 with the downloaded
     * title. Any other status, or a null context, view or info, does nothing. The view is updated
     * right after sending, without waiting for a reply.
     */
    public static void sendStatusBroadCast(Context context, BubbleTextView view, DownloadCutInfo info) {
        if (context == null) {
            return;
        }

        if (view != null) {
            if (info != null) {
                if (view.getDownloadStatus() == 1) {
                    sendDownloadStatusBroadCast(context, 6, info.getDownloadAppId(), info.getUser(),
                            info.getDownloadAppType());
                    view.setDownloadStatusAndTitle(4, context.getResources().getString(R.string.download_continue));
                } else if (view.getDownloadStatus() == 4) {
                    sendDownloadStatusBroadCast(context, 16, info.getDownloadAppId(), info.getUser(),
                            info.getDownloadAppType());
                    view.setDownloadStatusAndTitle(1, context.getResources().getString(R.string.downloaded));
                }

                return;
            }
        }
    }

    /**
     * Returns true only when the package's application meta-data holds an int under metaDataKey
     * with that bit set; for example, 3 gives true and 2 gives false. A missing key reads as 0 and
     * gives false. A missing package or null context also returns false.
     */
    public static boolean isGameSupport(Context context, String packageName, String metaDataKey) {
        // notSupported is always false; supported starts from it, and only the bit test sets it to
        // true.
        boolean notSupported = false;
        if (context == null) {
            return false;
        }

        try {
            PackageItemInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            boolean supported = notSupported;
            if (applicationInfo != null) {
                supported = notSupported;
                if (applicationInfo.metaData != null) {
                    supported = notSupported;
                    // The lowest bit of the meta-data value flags download support.
                    if ((applicationInfo.metaData.getInt(metaDataKey) & 1) != 0) {
                        supported = true;
                    }
                }
            }

            return supported;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("HnBaseDownloadModel NameNotFoundException exception.");
        } catch (NumberFormatException e) {
            Logger.err("HnBaseDownloadModel NumberFormatException exception.");
        }

        return false;
    }

}
