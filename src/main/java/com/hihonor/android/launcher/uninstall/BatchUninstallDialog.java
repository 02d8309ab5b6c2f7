/*
 * Builds and shows the confirmation dialog for removing several launcher items at once, and
 * reports the user's choice through an UninstallProcessInterface callback. The caller must first
 * call initBatchUninstallDialog to supply the checked, uninstall and admin lists and the callback,
 * then call createBatchUninstallDialog. That method picks the title, fills a
 * BatchUninstallDialogView grid and may show a delete-user-data checkbox. With a non-empty admin
 * list it shows a notice with continue and cancel buttons; otherwise it shows cancel and confirm
 * buttons that also send report events. Statuses passed to doCallback are 0 from cancel, 1 from
 * confirm, 2 from continue, 4 once shown and 5 on dismiss.
 */
package com.hihonor.android.launcher.uninstall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;

import com.android.systemui.shared.system.PackageManagerWrapperEx;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.system.LocaleUtil;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * BatchUninstallDialog.
 */
public class BatchUninstallDialog {
    /**
     * Items the user selected; they drive the title count, the icon grid, the title choice and the
     * list handed back on dismiss.
     */
    public List<ShortcutInfo> mCheckedList;

    /**
     * Items whose packages are checked for fragile user data, summed for data size and turned into
     * report entries.
     */
    public List<ShortcutInfo> mUninstallList;

    /**
     * Delete-locked items; any entry switches the dialog to notice mode, and the list is passed
     * back when the user continues.
     */
    public List<ShortcutInfo> mAdminList;

    /**
     * Receiver of every status produced by the buttons, by showing and by dismissing; may be null,
     * in which case doCallback only logs.
     */
    public UninstallProcessInterface mUninstallProcessInterface;

    /**
     * BatchUninstallDialog init
     *
     * @param checkedList collection of checked item
     * @param uninstallList collection of item which will be uninstalled
     * @param adminList collection of delete-locked item
     * @param uninstallProcessInterface callback of uninstall-flow
     */
    public void initBatchUninstallDialog(List<ShortcutInfo> checkedList, List<ShortcutInfo> uninstallList,
            ArrayList<ShortcutInfo> adminList, UninstallProcessInterface uninstallProcessInterface) {
        // The lists are kept by reference, not copied, so later changes the caller makes to them
        // are seen by this dialog.
        mCheckedList = checkedList;
        mUninstallList = uninstallList;
        mAdminList = adminList;
        mUninstallProcessInterface = uninstallProcessInterface;
    }

    /**
     * Every button, show and dismiss event goes through here, so with no interface set those
     * events are only logged and otherwise have no effect.
     */
    public final void doCallback(int status, List<ShortcutInfo> adminList, boolean isFlagChecked) {
        if (mUninstallProcessInterface != null) {
            mUninstallProcessInterface.uninstallProcess(status, adminList, isFlagChecked);
        } else {
            Logger.err("BatchUninstallDialog mUninstallProcessInterface null error ");
        }
    }

    /**
     * create Batch Uninstall dialog.
     *
     * @param context Context Object
     * @return BatchUninstallDialog
     */

    public Dialog createBatchUninstallDialog(Context context) {
        Logger.info("BatchUninstallDialog createBatchUninstallDialog");

        // Returns null without building anything when the context is missing, nothing is checked
        // or the admin list was never set; a null mUninstallList is still allowed and handled by
        // the data checks.
        if (context == null || mCheckedList == null || mCheckedList.isEmpty() || mAdminList == null) {
            return null;
        }

        final Context applicationContextWrapper = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(applicationContextWrapper);
        Resources resources = applicationContextWrapper.getResources();

        int dialogTitleResId = getDialogTitleResId();
        setUninstallDialogTitle(builder, dialogTitleResId, resources);

        // setup dialog icon grid view
        final BatchUninstallDialogView batchUninstallDialogView = BatchUninstallDialogView.fromXml(
                applicationContextWrapper);
        // The cast requires the context to be an HnLauncher; any other context throws a
        // ClassCastException here.
        batchUninstallDialogView.setLauncher((HnLauncher) applicationContextWrapper);
        batchUninstallDialogView.update(mCheckedList);
        builder.setView(batchUninstallDialogView);

        final HwCheckBox checkBox = batchUninstallDialogView.findViewById(R.id.delete_data_checkbox);

        // The checkbox is made visible only when at least one package reports fragile data and the
        // summed size is above zero; otherwise it keeps the visibility set by the layout.
        if (hasFragileUserData()) {
            long size = getUserDataSize(applicationContextWrapper);
            if (size > 0) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(resources.getString(R.string.alert_uninstall_delete_other_user_data,
                        Formatter.formatFileSize(applicationContextWrapper, size)));
            }
        }

        final HwTextView noticeView = batchUninstallDialogView.findViewById(R.id.notice);
        noticeView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.config_alert_dialog_notice_ppi));
        // Admin items take precedence: when any are present the uninstall and report buttons are
        // never set up.
        if (mAdminList.size() != 0) {
            setupUnregisterNotice(applicationContextWrapper, builder, resources, checkBox, noticeView);
        } else {
            setupUninstallButton(builder, dialogTitleResId, checkBox);
        }

        return createAndShowDialog(applicationContextWrapper, builder);
    }

    public final int getDialogTitleResId() {
        int dialogTitleResId;

        // item types 1 and 7 and download placeholders can only be removed from the launcher
        boolean isContainDeleteAbleItem = false;
        // Null entries are skipped. For example, two checked items of types 1 and 7 keep the flag
        // false and give remove_from_launcher_multi, while adding one item of type 0 sets it and
        // gives delete_apps.
        for (ShortcutInfo info : mCheckedList) {
            if (info != null && !(info.getItemType() == 1
                    || info.getItemType() == 7 || info instanceof DownloadCutInfo)) {
                isContainDeleteAbleItem = true;
                break;
            }
        }
        if (!isContainDeleteAbleItem) {
            dialogTitleResId = R.string.remove_from_launcher_multi;
        } else {
            dialogTitleResId = R.string.delete_apps;
        }

        return dialogTitleResId;
    }

    public final void setUninstallDialogTitle(AlertDialog.Builder builder, int dialogTitleResId, Resources resources) {
        // The count is localised, so three checked items give the title string followed by " (3)"
        // in the locale's digits.
        String itemNumber = LocaleUtil.getLocaleNumber(mCheckedList.size());
        String title = resources.getString(dialogTitleResId) + " (" + itemNumber + ")";
        builder.setTitle(title);
    }

    public final void setupUnregisterNotice(Context context, AlertDialog.Builder builder, Resources resources,
            HwCheckBox checkBox, HwTextView noticeView) {
        noticeView.setVisibility(View.VISIBLE);
        // Each pass overwrites the notice text and the buttons it sets, so the last admin item
        // decides the final notice text and negative button; a positive button set on an earlier
        // pass stays on the builder.
        for (ShortcutInfo info : mAdminList) {
            if (Utilities.hasUserRestriction(context, info)) {
                noticeView.setText(resources.getString(R.string.delete_mu_apps_be_limited_message));
                builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCallback(0, null, false);
                    }
                });
            } else {
                // Equal sizes mean every checked item is delete-locked, which selects the
                // all-locked message; otherwise the mixed message is shown.
                if (mAdminList.size() == mCheckedList.size()) {
                    noticeView.setText(resources.getString(R.string.delete_hazard_mu_apps_message));
                } else {
                    noticeView.setText(resources.getString(R.string.delete_hazard_mixed_apps_message));
                }
                builder.setPositiveButton(resources.getString(R.string.alert_button_continue),
                        new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 // Continuing hands back the admin list together with the current
                                 // checkbox state, read at click time.
                                 doCallback(2, mAdminList,
                                         UninstallDialogHelper.getCheckBoxStatus(checkBox));
                             }
                        });
                builder.setNegativeButton(resources.getString(R.string.alert_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doCallback(0, null, false);
                            }
                        });
            }
        }
    }

    public final void setupUninstallButton(AlertDialog.Builder builder, int dialogTitleResId, HwCheckBox checkBox) {
        // Built once while the buttons are set up and captured by both listeners, so later changes
        // to mUninstallList do not change what is reported.
        final List<List<String>> reportUninstallInfoList
                = UninstallDialogHelper.getReportList(mUninstallList, true);

        builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("BatchUninstallDialog Cancel batch-uninstall apps.");
                doCallback(0, null, false);
                if (reportUninstallInfoList.size() > 0) {
                    for (List<String> item : reportUninstallInfoList) {
                        // One event with id 1098 is reported for each entry when the user cancels.
                        LauncherReporter.reportMutiData(Launcher.getLauncher(), 1098, item.toString());
                    }
                }
            }
        });
        // The confirm button reuses the title string, so it reads either as delete or as
        // remove-from-launcher, matching the title.
        builder.setPositiveButton(dialogTitleResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("BatchUninstallDialog Confirm batch-uninstall apps.");
                doCallback(1, null,
                        UninstallDialogHelper.getCheckBoxStatus(checkBox));
                if (reportUninstallInfoList.size() > 0) {
                    for (List<String> item : reportUninstallInfoList) {
                        // One event with id 1097 is reported for each entry when the user
                        // confirms.
                        LauncherReporter.reportMutiData(Launcher.getLauncher(), 1097, item.toString());
                    }
                }
            }
        });
    }

    public final AlertDialog createAndShowDialog(Context context, AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        // Layout parameters are applied to the created dialog before it is shown.
        Utilities.setDialogLayoutParam(context, dialog);
        dialog.show();

        // set color of button
        Button uninstallButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        uninstallButton.setTextColor(context.getResources().getColor(R.color.magic_functional_red, context.getTheme()));

        // callback for dialog UI status
        doCallback(4, null, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Status 5 is sent on every dismissal, including after a button click, so a click
                // produces its own status first and then this one.
                doCallback(5, mCheckedList, false);
            }
        });

        return dialog;
    }

    public final boolean hasFragileUserData() {
        // Returns true as soon as one package is flagged; items with an empty package name, such
        // as clone apps or items without a component, are skipped.
        if (mUninstallList == null || mUninstallList.isEmpty()) {
            Logger.err("BatchUninstallDialog hasFragileUserData with mUninstallList empty");
            return false;
        }
        for (ShortcutInfo info : mUninstallList) {
            String packageName = getPackageNameFromInfo(info);
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            boolean hasFragileUserData = PackageManagerWrapperEx.getInstance().getFragileUserDataStatus(packageName);
            if (hasFragileUserData) {
                Logger.info("BatchUninstallDialog ", "hasFragileUserData with valid for pkgName : " + packageName);
                return true;
            }
        }
        return false;
    }

    public final long getUserDataSize(Context context) {
        if (context == null || mUninstallList == null || mUninstallList.isEmpty()) {
            Logger.err("BatchUninstallDialog getUserDataSize with mUninstallList empty");
            return 0L;
        }
        // Sums the data size of every uninstall item for its user; the total is in bytes, as
        // expected by Formatter.formatFileSize in the caller.
        long userDataSize = 0;
        for (ShortcutInfo info : mUninstallList) {
            String packageName = getPackageNameFromInfo(info);
            userDataSize += UninstallDialogHelper.getAppDataSize(context, packageName, info.getUser().getUser());
        }
        return userDataSize;
    }

    public final String getPackageNameFromInfo(ShortcutInfo info) {
        String packageName = "";
        if (info != null && info.intent != null && info.intent.getComponent() != null) {
            // Clone apps return an empty name before the package is read, which leaves them out of
            // the fragile-data check.
            final boolean isCloneApp = getCloneAppStatus(info.intent.getComponent(), info.getUser());
            if (isCloneApp) {
                Logger.err("BatchUninstallDialog getPackageNameFromInfo return for clone app!");
                return packageName;
            }
            packageName = info.intent.getComponent().getPackageName();
        }
        return packageName;
    }

    public final boolean getCloneAppStatus(ComponentName componentName, UserHandleCompat user) {
        CloneAppManager cloneAppManager = CloneAppManager.getInstance();
        boolean isCloneAppByCmp = cloneAppManager.isCloneAppByCmp(componentName);
        // An app counts as a clone if either the component check or the per-user package check
        // says so.
        boolean isCloneApp = cloneAppManager.isCloneAppByPkg(componentName.getPackageName(), user)
                || isCloneAppByCmp;
        return isCloneApp;
    }
}
