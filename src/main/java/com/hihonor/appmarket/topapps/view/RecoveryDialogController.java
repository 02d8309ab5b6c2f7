/*
 * Offers to restore an app through a confirmation dialog and performs the restore by asking the
 * system to scan-install its APK. showDialog builds the dialog, and its confirm button hands
 * recover to a background executor. recover uses the app's own APK path when it is non-empty;
 * otherwise it looks for a pre-installed entry with the same package name and uses that entry's
 * source path. A successful scan reports an install event and notifies ViewController; a false
 * result or a throwable reports an install failure with the elapsed time. Two static fields are
 * shared across calls so that only one recovery dialog is tracked at a time.
 */
package com.hihonor.appmarket.topapps.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.appmarket.topapps.R;
import com.hihonor.appmarket.topapps.bean.AdAppReport;
import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.magic.PackageManagerCompat;
import com.hihonor.appmarket.topapps.magic.PreInstallAppInfo;
import com.hihonor.appmarket.topapps.reporter.AppButtonEvent;
import com.hihonor.appmarket.topapps.reporter.DialogEvent;
import com.hihonor.appmarket.topapps.reporter.InstallEvent;
import com.hihonor.appmarket.topapps.reporter.InstallFailEvent;
import com.hihonor.appmarket.topapps.reporter.InstallFailEvent.InstallErrorType;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RecoveryDialogController {
    /**
     * Set to true right after a dialog is shown, and cleared only by the dismiss listener of the
     * dialog that is still stored in currentDialog.
     */
    public static boolean isShowing = false;
    /**
     * The dialog most recently shown by showDialog; showDialog dismisses it before building a new
     * one.
     */
    @Nullable
    public static DialogInterface currentDialog = null;

    /**
     * Blocking work, started from onRecoveryConfirmed on ThreadPoolUtil.executor; returns without
     * any result, and every outcome after path resolution is reported through an event.
     */
    public static void recover(AppInfo appInfo) {
        String apkPath = appInfo.getApkPath();
        if (TextUtils.isEmpty(apkPath)) {
            TopAppsLog.info("RecoveryDialogController", "onRecoveryClick: apk path is empty, " + appInfo.getPackageName());
            // A context is needed to parse pre-installed entries; when it is null, recover returns
            // early and reports no failure event.
            Context context = ContextCache.context;
            if (context == null) {
                TopAppsLog.warn("RecoveryDialogController", "onRecoveryClick: context is null");
                return;
            }
            String packageName = appInfo.getPackageName();
            List<String> preInstallList;
            // A throwable from getPreInstallList is logged and treated the same as an empty list,
            // so path resolution falls through to the ApkEmpty report.
            try {
                preInstallList = PackageManagerCompat.getPreInstallList();
            } catch (Throwable throwable) {
                TopAppsLog.error("PackageManagerCompat", "getPreInstallAppInfo: throw throwable: ", throwable);
                preInstallList = null;
            }
            PreInstallAppInfo preInstallAppInfo = null;
            if (preInstallList == null || preInstallList.isEmpty()) {
                TopAppsLog.info("PackageManagerCompat", "getPreInstallAppInfo: pre install list is empty");
            } else if (context.getPackageManager() == null) {
                TopAppsLog.warn("PackageManagerCompat", "getPreInstallAppInfo: package manager is null");
            } else {
                // Look for the pre-installed entry that belongs to this package
                for (String preInstallItem : preInstallList) {
                    // Entries that parse to null are skipped; the first entry whose package name
                    // matches wins, and any later duplicates are ignored.
                    PreInstallAppInfo candidate = PackageManagerCompat.parsePreInstallAppInfo(context, preInstallItem);
                    if (candidate != null && Objects.equals(candidate.packageName, packageName)) {
                        preInstallAppInfo = candidate;
                        break;
                    }
                }
                if (preInstallAppInfo == null) {
                    TopAppsLog.info("PackageManagerCompat", "getPreInstallAppInfo: not find, " + packageName);
                }
            }
            if (preInstallAppInfo != null) {
                apkPath = preInstallAppInfo.sourcePath;
            } else {
                TopAppsLog.warn("RecoveryDialogController", "onRecoveryClick: installAppInfo is null");
            }
        }
        // This is reached when both the app path and the pre-installed fallback are empty; runtime
        // is reported as -1 because no install was attempted.
        if (TextUtils.isEmpty(apkPath)) {
            TopAppsLog.info("RecoveryDialogController", "onRecoveryClick: apk path is empty");
            new InstallFailEvent(appInfo, InstallErrorType.ApkEmpty, null, -1L).reportAsync();
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes cannot distort the measurement; for
        // example, a start of 5000 and an end of 5320 give a runtime of 320 ms.
        long uptimeMillis = SystemClock.elapsedRealtime();
        try {
            boolean ret;
            try {
                // The inner catch only logs under the PackageManagerCompat tag and rethrows, so
                // the failure is reported once, by the outer catch.
                ret = PackageManagerEx.scanInstallApk(apkPath);
            } catch (Throwable throwable) {
                TopAppsLog.error("PackageManagerCompat", "recoveryInstallApk: throw throwable: ", throwable);
                throw throwable;
            }
            long runtime = SystemClock.elapsedRealtime() - uptimeMillis;
            TopAppsLog.info("RecoveryDialogController", "onRecoveryClick: result = " + ret + ", " + appInfo.getPackageName() + ", runtime = " + runtime);
            // The success path returns here, so the failure reporting below runs only when the
            // scan returns false.
            if (ret) {
                new InstallEvent(appInfo, runtime).reportAsync();
                ViewController.onRecoverySucceed(appInfo);
                return;
            }
            // On a false result there is no exception text, so errorMessage stays null and
            // error_msg falls back to errorType.message.
            InstallErrorType errorType = InstallErrorType.SystemException;
            String errorMessage = null;
            // Install failure parameters are collected here; the failure is reported below
            Map<String, Object> params = new LinkedHashMap<>();
            AdAppReport adAppReport = appInfo.getAdAppReport();
            if (adAppReport != null) {
                params.put("ad_id", adAppReport.getAdId());
                params.put("media_id", adAppReport.getMediaId());
                params.put("adunit_id", adAppReport.getAdUnitId());
                params.put("ad_type ", adAppReport.getAdType());
                params.put("ad_request_id", adAppReport.getAdRequestId());
                params.put("media_request_id", adAppReport.getMediaRequestId());
            }
            params.put("trace_id", appInfo.getTraceId());
            params.put("app_package", appInfo.getPackageName());
            params.put("install_type", String.valueOf(appInfo.getInstallType()));
            params.put("dl_type", "9");
            params.put("dl_page_code", "85");
            params.put("dl_flag", "app_recovery");
            params.put("error_code", String.valueOf(errorType.code));
            // Empty or null messages are replaced by the error type's default message; a non-empty
            // message is kept as is.
            params.put("error_msg", TextUtils.isEmpty(errorMessage) ? errorType.message : errorMessage);
            params.put("install_time", String.valueOf(runtime));
            new InstallFailEvent(appInfo, errorType, errorMessage, runtime).reportAsync();
        } catch (Throwable throwable) {
            TopAppsLog.error("RecoveryDialogController", "onRecoveryClick: throwable = " + throwable, null);
            // The runtime is recomputed at catch time, so it covers everything up to the point
            // where the throwable surfaced.
            long runtime = SystemClock.elapsedRealtime() - uptimeMillis;
            InstallErrorType errorType = InstallErrorType.SystemException;
            // getMessage can be null; in that case the event receives null, and error_msg uses
            // errorType.message.
            String errorMessage = throwable.getMessage();
            // Install failure parameters are collected here; the failure is reported below
            Map<String, Object> params = new LinkedHashMap<>();
            AdAppReport adAppReport = appInfo.getAdAppReport();
            if (adAppReport != null) {
                params.put("ad_id", adAppReport.getAdId());
                params.put("media_id", adAppReport.getMediaId());
                params.put("adunit_id", adAppReport.getAdUnitId());
                params.put("ad_type ", adAppReport.getAdType());
                params.put("ad_request_id", adAppReport.getAdRequestId());
                params.put("media_request_id", adAppReport.getMediaRequestId());
            }
            params.put("trace_id", appInfo.getTraceId());
            params.put("app_package", appInfo.getPackageName());
            params.put("install_type", String.valueOf(appInfo.getInstallType()));
            params.put("dl_type", "9");
            params.put("dl_page_code", "85");
            params.put("dl_flag", "app_recovery");
            params.put("error_code", String.valueOf(errorType.code));
            params.put("error_msg", TextUtils.isEmpty(errorMessage) ? errorType.message : errorMessage);
            params.put("install_time", String.valueOf(runtime));
            new InstallFailEvent(appInfo, errorType, errorMessage, runtime).reportAsync();
        }
    }

    /**
     * Reports the cancel dialog event, then dismisses; the dismiss listener set in showDialog
     * clears the shared state if this is the current dialog.
     */
    public static void onRecoveryCancelled(AppInfo appInfo, DialogInterface dialog, int which) {
        new DialogEvent(appInfo, "32").reportAsync();
        dialog.dismiss();
    }

    /**
     * Both events are queued before the restore starts; recover runs on the executor so the click
     * callback does not block on the install scan, and the dialog is dismissed without waiting for
     * the result.
     */
    public static void onRecoveryConfirmed(DialogInterface dialog, AppInfo appInfo) {
        new DialogEvent(appInfo, "33").reportAsync();
        new AppButtonEvent(appInfo).reportAsync();
        ThreadPoolUtil.executor.execute(() -> recover(appInfo));
        dialog.dismiss();
    }

    /**
     * Builds, shows and returns a new dialog for appInfo, recording it in isShowing and
     * currentDialog.
     */
    public static Dialog showDialog(Context context, AppInfo appInfo) {
        // Only one recovery dialog is kept at a time: an earlier one still showing is dismissed
        // before a new one is built; a dismiss listener clears the shared state only for the
        // dialog that is still current.
        if (isShowing) {
            TopAppsLog.info("RecoveryDialogController", "showDialog: ");
            DialogInterface dialogInterface = currentDialog;
            if (dialogInterface != null) {
                // If the old dialog's dismiss listener runs after the new dialog has been stored,
                // the identity check in that listener leaves the new state untouched.
                dialogInterface.dismiss();
            }
        }

        DialogInterface.OnClickListener positiveButtonOnClickListener = (dialog, which) -> {
            onRecoveryConfirmed(dialog, appInfo);
        };
        DialogInterface.OnClickListener negativeButtonOnClickListener = (dialog, which) -> {
            onRecoveryCancelled(appInfo, dialog, which);
        };
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, 33948078);
        @SuppressLint("InflateParams") final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_recovery, null, false);

        ImageView appIconView = contentView.findViewById(R.id.app_icon);
        // Loads the app's icon into the inflated layout.
        AppIconUtils.loadImage(appIconView, appInfo);

        TextView contentView1 = contentView.findViewById(R.id.app_name);
        // The content text is the recovery string resource, formatted with the app's name.
        contentView1.setText(context.getString(R.string.recovery_dialog_content, appInfo.getName()));

        dialogBuilder.setView(contentView)
                .setPositiveButton(R.string.button_recovery, positiveButtonOnClickListener)
                .setNegativeButton(android.R.string.cancel, negativeButtonOnClickListener);

        Dialog dialog = dialogBuilder.create();

        // A non-Activity context has no activity window token, so the window is switched to the
        // application overlay type, which depends on the app being allowed to draw overlays.
        if (!(context instanceof Activity)) {
            TopAppsLog.info("RecoveryDialogController", "showDialog: is not activity.");
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                TopAppsLog.info("RecoveryDialogController", "showDialog: window is null");
            }
        }


        // Reports the exposure event each time the dialog is actually shown.
        dialog.setOnShowListener(dialog1 -> {
            TopAppsLog.info("RecoveryDialogController", "onShow: " + dialog1);
            new DialogEvent(appInfo, "1").reportAsync();
        });


        // The state is cleared only when the dismissed dialog is still the current one, so a late
        // dismissal of a replaced dialog cannot reset the newer dialog's flags.
        dialog.setOnDismissListener(dialog1 -> {
            TopAppsLog.info("RecoveryDialogController", "onDismiss: " + dialog1);
            if (currentDialog == dialog1) {
                isShowing = false;
                currentDialog = null;
            }
        });


        // The shared state is written only after show() returns, so if show() throws, isShowing
        // and currentDialog keep their earlier values.
        dialog.show();
        isShowing = true;
        currentDialog = dialog;
        return dialog;
    }
}
