/*
 * Builds and shows the launcher's uninstall confirmation dialogs and turns each user choice into
 * an integer action code for a single UninstallProcessInterface callback. One overload works from
 * a bare package name. The other works from a ShortcutInfo and picks an uninstall, clone-clear,
 * admin or cancel-only layout from the fields set beforehand. Callers set the title text and both
 * flags before calling createDialog, because these are read while the dialog is built; the
 * callback is read only when a button or dismissal fires. Both overloads show the dialog
 * themselves, tint the positive button red and report every dismissal as code 3. Uninstall and
 * cancel clicks in the uninstall layouts are also sent to LauncherReporter.
 */
package com.hihonor.android.launcher.uninstall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.android.systemui.shared.system.PackageManagerWrapperEx;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds per-dialog settings in public fields, so one instance is configured through the setters
 * and then asked to build a dialog.
 */
public class UninstallAppDialog {

    /**
     * Receives every code sent by doCallback; it is read at click and dismiss time, so it may
     * still be set after the dialog is built.
     */
    public UninstallProcessInterface mUninstallProcessInterface;
    /**
     * Title for the ShortcutInfo overload, also reused as the main title in the system-app hint
     * layout; the package-name overload ignores it and builds its own title.
     */
    public CharSequence mTextCharSequence;
    /**
     * Read at build time; when true, the uninstall/cancel layout with reporting is used, ahead of
     * the clone and admin branches.
     */
    public boolean mIsUninstall;
    /**
     * Consulted only when mIsUninstall is false and the shortcut is not a clone: true offers a
     * positive button sending code 2, false leaves just a cancel button.
     */
    public boolean mIsAdminActive;

    public void setTextCharSequence(CharSequence textCharSequence) {
        mTextCharSequence = textCharSequence;
    }

    public void setIsUninstall(boolean isUninstall) {
        mIsUninstall = isUninstall;
    }

    public void setIsAdminActive(boolean isAdminActive) {
        mIsAdminActive = isAdminActive;
    }

    public void setCallbackFunc(UninstallProcessInterface callback) {
        mUninstallProcessInterface = callback;
    }

    /**
     * With no callback set, the choice is only logged and otherwise dropped, so the callback must
     * be in place before the user can click.
     */
    public final void doCallback(int actionNum, List<ShortcutInfo> targetAppList, boolean withAppData) {
        if (mUninstallProcessInterface != null) {
            mUninstallProcessInterface.uninstallProcess(actionNum, targetAppList, withAppData);
        } else {
            Logger.err("UninstallAppDialog mUninstallProcessInterface null error ");
        }
    }

    /**
     * Returns null without showing anything when the context is null, the package name is empty or
     * no icon can be loaded; otherwise the returned dialog is already showing.
     */
    public Dialog createDialog(final Context context, final String packageName, final boolean isInEditMode) {
        if (null == context || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // get app label
        CharSequence appLabel = PackageManagerHelper.getPackageLabel(context, packageName, null);
        Resources res = context.getResources();
        View contentView = View.inflate(context, R.layout.layout_uninstall_dialog, null);
        HwTextView textView = contentView.findViewById(R.id.mTextTitle);
        // The label is wrapped in double quotes before substitution, so a label Notes appears in
        // the title as "Notes".
        String dialogTitle = String.format(Locale.ROOT, res.getString(R.string.unininstall_dialog_title), "\"" + appLabel + "\"");
        textView.setText(dialogTitle);
        textView.setGravity(Gravity.START);
        // get app icon
        Drawable appIcon = PackageManagerHelper.getPackageIcon(context, packageName, null);
        if (null == appIcon) {
            return null;
        }
        FastBitmapDrawable iconDrawable = null;
        // Only bitmap icons are converted; any other drawable type leaves iconDrawable null, and
        // the title is then shown without an icon.
        if (appIcon instanceof BitmapDrawable) {
            iconDrawable = Utilities.createIconDrawable(((BitmapDrawable) appIcon).getBitmap());
        }
        textView.setCompoundDrawables(null, iconDrawable, null, null);
        textView.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.uninstall_dialog_textview_drawable_padding));
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(res.getString(R.string.popup_text_uninstall), (dialog, which) -> {
                    // Always asks for app data to be removed, since this overload has no data
                    // checkbox. The location fields are reported empty because there is no
                    // ShortcutInfo to derive them from.
                    doCallback(6, null, true);
                    int reportId = 2034;
                    String reportStatement = "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}";
                    // Edit mode changes both the report id and the statement, which gains an empty
                    // uninstall field.
                    if (isInEditMode) {
                        reportId = 1053;
                        reportStatement = "{\"packageName\":\"%s\",\"uninstall\":\"\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}";
                    }
                    LauncherReporter.reportData(context, reportId, reportStatement,
                            packageName,
                            "",
                            "",
                            "",
                            "");
                })
                .setNegativeButton(res.getString(R.string.popup_text_cancel), (dialog, which) -> {
                    doCallback(0, null, false);
                    int reportId = 1093;
                    String reportStatement = "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}";
                    // Only the id differs in edit mode; the statement stays the same.
                    if (isInEditMode) {
                        reportId = 1095;
                    }
                    LauncherReporter.reportData(context, reportId, reportStatement,
                            packageName,
                            "",
                            "",
                            "",
                            "");
                });
        builder.setView(contentView);
        Dialog dialog = builder.create();
        // Shown before getButton because AlertDialog creates its buttons only once the dialog is
        // created; an earlier call returns null.
        dialog.show();
        Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(res.getColor(R.color.magic_functional_red, context.getTheme()));
        // A button click also dismisses the dialog, so the callback receives the button's code
        // followed by 3; any other dismissal yields 3 alone.
        dialog.setOnDismissListener((dialogInterface) -> {
            doCallback(3, null, false);
        });
        return dialog;
    }

    /**
     * add unInstallDialog show function
     *
     * @param context context
     * @param uninstallShortcutInfo uninstallShortcutInfo
     * @param cloneAppManager cloneAppManager
     * @param isInEditMode isInEditMode
     * @return Dialog
     */
    public Dialog createDialog(final Context context, final ShortcutInfo uninstallShortcutInfo,
            CloneAppManager cloneAppManager, final boolean isInEditMode) {
        // Returns null if any argument is null. The shortcut's intent must carry a component,
        // because its package name is read unconditionally below.
        if (null == uninstallShortcutInfo || null == context || null == cloneAppManager) {
            return null;
        }

        Resources res = context.getResources();
        View contentView = View.inflate(context, R.layout.layout_uninstall_dialog, null);
        HwTextView mTextTitle = contentView.findViewById(R.id.mTextTitle);
        // The caller-supplied text is used as is; unlike the other overload, no label lookup
        // happens here.
        mTextTitle.setText(mTextCharSequence);
        mTextTitle.setGravity(Gravity.START);

        HwCheckBox checkBox = contentView.findViewById(R.id.check_box);
        ComponentName componentName = uninstallShortcutInfo.intent.getComponent();
        String packageName = componentName.getPackageName();
        // The data checkbox is made visible only when the package reports fragile user data and
        // its measured data is above zero. For example, a fragile app with 0 bytes keeps the
        // layout's default visibility.
        boolean isFragility = PackageManagerWrapperEx.getInstance().getFragileUserDataStatus(packageName);
        long appDataSize = 0;
        // The shortcut's own user limits the sum to that user; getAppDataSize covers all users
        // only when given null.
        appDataSize = UninstallDialogHelper.getAppDataSize(context, packageName, uninstallShortcutInfo.getUser().getUser());
        if (isFragility && appDataSize > 0) {
            checkBox.setVisibility(View.VISIBLE);
            String appDataInfo = res.getString(R.string.uninstall_check_data_text_state, Formatter.formatFileSize(context, appDataSize));
            checkBox.setText(appDataInfo);
        }
        // Clone hints depend on the global clone-app switch; when it is off, the clone title keeps
        // its layout default.
        if (Settings.IS_SUPPORT_CLONE_APP) {
            HwTextView cloneTextTitle = contentView.findViewById(R.id.clone_text_title);
            boolean isCloneCmp = cloneAppManager.isCloneAppByCmp(componentName);
            if ((componentName != null && cloneAppManager.hasCloneAppByPkg(componentName.getPackageName())) || isCloneCmp) {
                cloneTextTitle.setVisibility(View.VISIBLE);
                // Shows the "exists" text when the package-and-user check or the component check
                // matches, otherwise the auto-clear hint.
                if (cloneAppManager.isCloneAppByPkg(componentName.getPackageName(), uninstallShortcutInfo.getUser()) || isCloneCmp) {
                    cloneTextTitle.setText(res.getString(R.string.clone_app_exist));
                } else {
                    cloneTextTitle.setText(res.getString(R.string.clone_app_hint_auto_clear));
                }
            } else {
                cloneTextTitle.setVisibility(View.GONE);
            }
        }
        // The icon comes from the shortcut's cached bitmap rather than from the package manager.
        FastBitmapDrawable iconDrawable = Utilities.createIconDrawable(uninstallShortcutInfo.mIcon);
        mTextTitle.setCompoundDrawables(null, iconDrawable, null, null);
        mTextTitle.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.uninstall_dialog_textview_drawable_padding));
        // Copy captured by the report listeners below.
        final String finalPackageName = packageName;
        AlertDialog.Builder alertDialogBuilder;
        if (mIsUninstall) {
            if (PackageManagerHelper.isSystemApp(context, packageName)) {
                List<String> enhanceHintApps = CustUtils.getEnhanceHintApps();
                // The hint layout applies only to system apps on the customization list, and never
                // when VersionUtil reports an oversea build. It hides the plain title and shows a
                // main title plus a subtitle giving the reason.
                if (!VersionUtil.isOversea() && enhanceHintApps != null && enhanceHintApps.contains(packageName)) {
                    mTextTitle.setVisibility(View.GONE);
                    HwTextView mainTitle = contentView.findViewById(R.id.mTextMainTitle);
                    mainTitle.setVisibility(View.VISIBLE);
                    mainTitle.setText(mTextCharSequence);
                    mainTitle.setCompoundDrawables(null, iconDrawable, null, null);
                    mainTitle.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.uninstall_dialog_textview_drawable_padding));
                    String DoNotUseReason = PackageManagerHelper.getEnhanceHintText(context, packageName);
                    // A missing or empty hint text falls back to the default reason string.
                    if (TextUtils.isEmpty(DoNotUseReason)) {
                        DoNotUseReason = res.getString(R.string.uninstall_system_app_default);
                    }
                    // The reason fills the first placeholder and the quoted shortcut title the
                    // second.
                    String titleText = String.format(Locale.ROOT, res.getString(R.string.uninstall_system_app_title),
                            DoNotUseReason, "\"" + uninstallShortcutInfo.getTitle() + "\"");
                    HwTextView subTitle = contentView.findViewById(R.id.mTextSubTitle);
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(titleText);
                }
            }
            alertDialogBuilder = new AlertDialog.Builder(context)
                    .setPositiveButton(res.getString(R.string.popup_text_uninstall), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Read at click time, so the user's last checkbox choice counts. A
                            // GONE box means the data is removed (see getCheckBoxStatus).
                            boolean withAppData = UninstallDialogHelper.getCheckBoxStatus(checkBox);
                            doCallback(1, null, withAppData);
                            int reportId = 2034;
                            String reportStatement = "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}";
                            if (isInEditMode) {
                                reportId = 1053;
                                reportStatement = "{\"packageName\":\"%s\",\"uninstall\":\"\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}";
                            }
                            // Unlike in the package-name overload, location type, page and cell
                            // Y/X are derived from the shortcut. Each falls back to -1 or an empty
                            // string when the launcher or container can't be resolved.
                            LauncherReporter.reportData(context, reportId, reportStatement,
                                    finalPackageName,
                                    UninstallDialogHelper.getLocationType(uninstallShortcutInfo),
                                    UninstallDialogHelper.getInfoPage(uninstallShortcutInfo),
                                    UninstallDialogHelper.reportUninstallPosition(uninstallShortcutInfo, 0),
                                    UninstallDialogHelper.reportUninstallPosition(uninstallShortcutInfo, 1));
                        }
                    })
                    .setNegativeButton(res.getString(R.string.popup_text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel sends code 0 without data removal, whatever the checkbox
                            // shows.
                            doCallback(0, null, false);
                            int reportId = 1093;
                            String reportStatement = "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}";
                            if (isInEditMode) {
                                reportId = 1095;
                            }
                            LauncherReporter.reportData(context, reportId, reportStatement,
                                    finalPackageName,
                                    UninstallDialogHelper.getLocationType(uninstallShortcutInfo),
                                    UninstallDialogHelper.getInfoPage(uninstallShortcutInfo),
                                    UninstallDialogHelper.reportUninstallPosition(uninstallShortcutInfo, 0),
                                    UninstallDialogHelper.reportUninstallPosition(uninstallShortcutInfo, 1));
                        }
                    });
        } else if (uninstallShortcutInfo.isCloneApp) {
            // Clone apps get a clear button that always requests data removal, ignores the
            // checkbox and sends no report.
            alertDialogBuilder = new AlertDialog.Builder(context)
                    .setPositiveButton(res.getString(R.string.clone_apps_clear), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doCallback(1, null, true);
                        }
                    })
                    .setNegativeButton(res.getString(R.string.popup_text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doCallback(0, null, false);
                        }
                    });
        } else {
            // The positive button here sends code 2 with a one-item list holding this shortcut; it
            // is the only path that passes a target list.
            if (mIsAdminActive) {
                alertDialogBuilder = new AlertDialog.Builder(context)
                        .setPositiveButton(res.getString(R.string.office_deactive_admin_calback_unistall), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<ShortcutInfo> tempAppList = new ArrayList<ShortcutInfo>();
                                tempAppList.add(uninstallShortcutInfo);
                                boolean withAppData = UninstallDialogHelper.getCheckBoxStatus(checkBox);
                                doCallback(2, tempAppList, withAppData);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.popup_text_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doCallback(0, null, false);
                            }
                        });
            } else {
                // Only one button exists here, labelled cancel but placed in the positive slot, so
                // the red tint below lands on it.
                alertDialogBuilder = new AlertDialog.Builder(context)
                        .setPositiveButton(res.getString(R.string.popup_text_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doCallback(0, null, false);
                            }
                        });
            }
        }
        alertDialogBuilder.setView(contentView);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Every branch above sets a positive button, so getButton finds one once the dialog is
        // shown.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setTextColor(res.getColor(R.color.magic_functional_red, context.getTheme()));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                doCallback(3, null, false);
            }
        });
        return dialog;
    }
}
