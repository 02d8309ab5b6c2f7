/*
 * Implements launcher customization hooks, each switched on only by a system property or a
 * settings value. One feature hides a shortcut app while a mapped package is installed.
 * handleHidingOfCustApps parses the mapping into mCustomizeMap, loadListOfInstalledPackages takes
 * a snapshot of launchable packages, needToHideCustApp checks both, and updateForUninstallation
 * writes the map back to secure settings with SKIP markers. A second feature catches a system app
 * dropped on the delete target and offers to disable it, keeping the drag in fields so the cancel
 * paths can restore the icon. Other methods gate a permission dialog, device-admin settings and a
 * first-run launch.
 */
package com.hihonor.android.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher Hw Customization class.
 *
 */
public class HwCustLauncherImpl extends HwCustLauncher {
    /**
     * Marker stored in mCustomizeMap in place of a trigger package once the key's package has been
     * uninstalled; needToHideCustApp then hides that key's package whatever is installed.
     */
    static final String SKIP_IDENTIFIER = "SKIP";

    private static final String TAG = "HnLauncher.HwCustLauncherImpl ";

    /**
     * Integer forms of the secure setting IS_NEED_TO_LAUNCH_STARTONE, read and written only by
     * launchVdfStartOne; a missing setting reads as FALSE.
     */
    private static final int TRUE = 1;

    private static final int FALSE = 0;

    private static final String SHOW_OEM_SETUP_WIZARD = "show_oem_setup_wizard";

    private static final String IS_NEED_TO_LAUNCH_STARTONE = "is_need_to_launch_startone";

    /**
     * Packagename For VDF Startonefolder.
     */
    private static final String VDF_PKG_NAME = "com.vodafone.vodafone360updates";

    private Context mContext;

    /**
     * Saved together with the pending drag by setDragObjectRestoreValues and read only by
     * backToOriginalPositionOnCancel.
     */
    private Launcher mLauncher;

    /**
     * Becomes true on the first showPermissonDialog call that passes the setting check, so the
     * dialog can be offered no earlier than the next such call.
     */
    private boolean mIsSecond = false;

    /**
     * Set by handleHidingOfCustApps; while false, loadListOfInstalledPackages does nothing,
     * needToHideCustApp returns false and getCustPackageName returns an empty string.
     */
    private boolean mIsNeedToHideCustApps = false;

    /**
     * Maps the package of a shortcut app to hide to the package whose installation triggers the
     * hiding, or to SKIP_IDENTIFIER; filled from "key:value;key:value" text and written back in
     * the same form.
     */
    private Map<String, String> mCustomizeMap = new HashMap<>();

    /**
     * Packages with a launcher activity at the last loadListOfInstalledPackages call; a package
     * with several launcher activities appears once per activity.
     */
    private List<String> mListOfInstalledPackages = new ArrayList<String>();

    /**
     * Reload request read through isNeedReload; overwritten by each getCustPackageName and
     * needToShowAfterUninstall call, so it reflects only the latest one.
     */
    private boolean mIsNeedReload = false;

    /**
     * Drag state captured just before the disable dialog opens, so that any cancel path can put
     * the dragged icon back where it came from.
     */
    private ShortcutInfo mUninstallShortcutInfo;

    private DropTarget.DragObject mUninstallDragObject;

    /**
     * Both are set by showAppDisableDialog and read by the listener classes, which run only after
     * the dialog is shown.
     */
    private SharedPreferences mSharedPreference;

    private HatDropTargetBar mHatDropTargetBar;

    private static final String HN_MAP_CUSTOMIZED_APP = "hn_map_customized_app";

    /**
     * Number of parts a "key:value" entry must split into to be accepted.
     */
    private static final int KEY_VALUE_PAIR = 2;

    /**
     * Constructor
     *
     * @param context: Context object.
     */
    public HwCustLauncherImpl(Context context) {
        super(context);
        this.mContext = context;
        // The configuration helper is a shared instance, so it is initialized only on the first
        // construction and later instances reuse its loaded state.
        if (!HwCustLauncherConfigUtilsEx.getInstance().isInitDone()) {
            HwCustLauncherConfigUtilsEx.getInstance().init(mContext);
        }
    }

    @Override
    public boolean isNeedReload() {
        return mIsNeedReload;
    }

    @Override
    public void flagDeleteWorkspaceDb(Context context) {
        HwCustLauncherProviderImpl.setTmeFlagInit(context);
    }

    @Override
    public void handleHidingOfCustApps() {
        if (Logger.isLoggable(3)) {
            Logger.dbg(TAG + "#handleHidingOfCustApps() ro.config.hide_custlink_apps "
                    + SystemPropertiesEx.getBoolean("ro.config.hide_custlink_apps", false));
        }

        // With the property false or absent the method returns at once, leaving the map empty and
        // the feature off.
        if (!SystemPropertiesEx.getBoolean("ro.config.hide_custlink_apps", false)) {
            return;
        }

        if (Logger.isLoggable(3)) {
            Logger.info(TAG + "#handleHidingOfCustApps will suppress customized download apps");
        }
        mIsNeedToHideCustApps = true;
        // Secure settings take precedence; when the key is missing there, the System value is
        // copied into Secure, so this method and updateForUninstallation read and write one place
        // from then on.
        String customization = android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                HN_MAP_CUSTOMIZED_APP);
        if (customization == null) {
            customization = android.provider.Settings.System.getString(mContext.getContentResolver(),
                    HN_MAP_CUSTOMIZED_APP);
            android.provider.Settings.Secure.putString(mContext.getContentResolver(),
                    HN_MAP_CUSTOMIZED_APP, customization);
        }
        if (Logger.isLoggable(3)) {
            Logger.dbg(TAG + "#handleHidingOfCustApps customization: " + customization);
        }

        if (customization != null) {
            // For example "a.b:c.d;e.f:g.h" yields two pairs; split drops trailing empty strings,
            // so text made only of separators such as ";;" yields no pairs and turns the feature
            // off.
            String[] pairs = customization.split(";");
            if (pairs.length <= 0) {
                mIsNeedToHideCustApps = false;
                if (Logger.isLoggable(3)) {
                    Logger.warn(TAG
                            + "#handleHidingOfCustApps since list not provided in "
                            + "proper format or is empty");
                }
                return;
            }
            for (String pair : pairs) {
                if (pair != null) {
                    String[] keyValue = pair.split(":");
                    // Entries without exactly one colon, such as "x" or "a:b:c", are skipped
                    // silently; a repeated key keeps its last value, and entries already in the
                    // map from an earlier call stay.
                    if (keyValue.length == KEY_VALUE_PAIR) {
                        mCustomizeMap.put(keyValue[0], keyValue[1]);
                        if (Logger.isLoggable(3)) {
                            Logger.dbg(TAG
                                    + "#handleHidingOfCustApps adding key: " + keyValue[0]
                                    + " value: " + keyValue[1]);
                        }
                    }
                }
            }
        } else {
            // Neither settings store has the key, so the feature stays off.
            mIsNeedToHideCustApps = false;
            if (Logger.isLoggable(3)) {
                Logger.warn(TAG + "#handleHidingOfCustApps since no list is provided "
                        + "supressing feature");
            }
        }

    }

    @Override
    public void updateForUninstallation(String pkgName) {
        // Only an existing key is marked; an unknown package leaves the map as it is, but the
        // whole map is still written back below.
        if (mCustomizeMap.get(pkgName) != null) {
            mCustomizeMap.put(pkgName, SKIP_IDENTIFIER);
        }
        StringBuilder customString = new StringBuilder();

        // Writes in HashMap iteration order, so entry order can differ from the text that was
        // parsed; the format matches what handleHidingOfCustApps reads, e.g. {a.b=SKIP} becomes
        // "a.b:SKIP;".
        for (Map.Entry<String, String> entry : mCustomizeMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            customString.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }
        if (Logger.isLoggable(3)) {
            Logger.dbg(TAG + "#updateForUninstallation customization: "
                    + customString.toString());
        }
        android.provider.Settings.Secure.putString(mContext.getContentResolver(),
                HN_MAP_CUSTOMIZED_APP, customString.toString());
    }

    @Override
    public void loadListOfInstalledPackages() {
        if (!mIsNeedToHideCustApps) {
            return;
        }

        // Cleared before refilling so that packages removed since the last call do not stay in the
        // snapshot.
        mListOfInstalledPackages.clear();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Matches activities that handle the MAIN action with the LAUNCHER category, which are the
        // apps shown in a launcher.
        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(mainIntent,
                mContext.getPackageManager(), 0);
        for (ResolveInfo info : apps) {
            mListOfInstalledPackages.add(info.activityInfo.packageName);
        }
    }

    @Override
    public boolean needToHideCustApp(ComponentName componentName) {
        if (null == componentName) {
            Logger.warn(TAG, "needToHideCustApp. Component is null.");
            return false;
        }

        if (!mIsNeedToHideCustApps) {
            return false;
        }

        boolean result = false;

        // The map lookup uses the exact package name, while the comparisons below ignore case.
        String custAppPckName = mCustomizeMap.get(componentName.getPackageName());
        if (custAppPckName == null) {
            return false;
        }

        // With map {a.b=SKIP}, component a.b is hidden whatever the installed list holds.
        if (SKIP_IDENTIFIER.equalsIgnoreCase(custAppPckName)) {
            result = true;
            Logger.info(TAG + "Downloaded app uninstalled, so hiding shortcut app");
        } else {
            // Otherwise the app is hidden only while its mapped package is in the snapshot: with
            // {a.b=c.d}, a.b is hidden if c.d was present when loadListOfInstalledPackages last
            // ran.
            for (String installedPackages : mListOfInstalledPackages) {
                if (installedPackages.equalsIgnoreCase(custAppPckName)) {
                    result = true;
                    Logger.info(TAG + "Hidding " + componentName.getPackageName()
                            + " in favour of " + custAppPckName);
                    break;
                }
            }
        }

        if (Logger.isLoggable(3)) {
            Logger.info(TAG + " needToHideCustApp return " + result);
        }

        return result;
    }

    @Override
    public String getCustPackageName(String installedPackageName) {
        // Every exit path sets mIsNeedReload, so a failed lookup clears a request left by an
        // earlier call.
        if (!(mIsNeedToHideCustApps && installedPackageName != null)) {
            mIsNeedReload = false;
            return "";
        }

        if (Logger.isLoggable(3)) {
            Logger.dbg(TAG + "Looking for : " + installedPackageName);
        }

        // Reverse lookup that returns the key whose value equals the installed package, ignoring
        // case; if several keys match, the first one in HashMap iteration order wins.
        for (Map.Entry<String, String> entry : mCustomizeMap.entrySet()) {
            if (entry != null && installedPackageName
                    .equalsIgnoreCase(entry.getValue())) {
                mIsNeedReload = true;
                return entry.getKey();
            }
        }

        mIsNeedReload = false;
        return "";
    }

    @Override
    public boolean needToShowAfterUninstall(String packageName) {
        if (Logger.isLoggable(4)) {
            Logger.info(TAG + "needToShowAfterUninstall ro.config.show_custlink_apps"
                    + " return "
                    + SystemPropertiesEx
                    .getBoolean("ro.config.show_custlink_apps", false));
        }
        // When the property is true, the app stays visible and a reload is requested; when it is
        // false, packageName's entry, if it is a key, is marked SKIP and written to settings so
        // needToHideCustApp keeps hiding it.
        boolean needToShowAfterUninstall = SystemPropertiesEx
                .getBoolean("ro.config.show_custlink_apps", false);
        if (needToShowAfterUninstall) {
            mIsNeedReload = true;
        } else {
            mIsNeedReload = false;
            // Do not show customer app on workspace.
            updateForUninstallation(packageName);
        }
        return needToShowAfterUninstall;
    }

    @Override
    public void startReload(LauncherModel launcherModel) {
        // A null model means no reload is forced.
        if (null == launcherModel) {
            return;
        }
        launcherModel.forceReload();
    }

    @Override
    public boolean showPermissonDialog() {
        // Both this method and launchVdfStartOne require the setup-wizard System setting to equal
        // the exact string "true".
        if (!Boolean.TRUE.toString().equals(
                android.provider.Settings.System.getString(mContext.getContentResolver(),
                        SHOW_OEM_SETUP_WIZARD))) {
            return false;
        }
        // The first qualifying call only sets mIsSecond; a later call returns true while the
        // preference is still true, after storing false through the application's Settings object
        // when one is available.
        if (mIsSecond) {
            final SharedPreferences prefs = mContext
                    .getSharedPreferences("LAUNCHER_SETTINGS",
                            Context.MODE_PRIVATE);
            if (prefs.getBoolean("isshowPermissonDialog", true)) {
                Settings settings = LauncherApplication.getActiveInstance().getSettings();
                if (null != settings) {
                    settings.saveKey("isshowPermissonDialog", false);
                }
                return true;
            }
        }
        mIsSecond = true;
        return false;
    }

    @Override
    public boolean isOpenDeviceAdminSettings() {
        if (null == mContext) {
            return false;
        }
        // Enabled only when the System setting holds the exact string "true"; a missing setting
        // gives false.
        return Boolean.TRUE.toString().equals(
                android.provider.Settings.System.getString(mContext.getContentResolver(),
                        "hn_launcher_protect_device_admin"));
    }

    @Override
    public void openDeviceAdminSettings(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent();
        // An explicit component opens the Settings app's device admin screen; NEW_TASK is needed
        // because the context passed in need not be an activity.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.DeviceAdminSettings"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        ActivityUtil.startActivityCommon(context, intent);
    }

    /**
     * The Class CheckBoxOnClickListener.
     *
     */
    public class CheckBoxOnClickListener implements View.OnClickListener {
        private CheckBoxOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Only a checked state is written; commit is synchronous, so the next drop of a
            // disableable app reads true and skips the dialog in showAppDisableMessage.
            HwCheckBox checkBox = (HwCheckBox) view;
            if (checkBox.isChecked()) {
                mSharedPreference.edit().putBoolean("disable_by_default",
                        true).commit();
            }
        }
    }

    /**
     * The Class DialogOnKeyListener.
     *
     */
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        private DialogOnKeyListener() {
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A back key dismisses the dialog and restores the icon; returning true consumes every
            // key event, so back never reaches the cancel listener.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                backToOriginalPositionOnCancel();
                mHatDropTargetBar.animateOutHatDropTarget();
            }
            return true;
        }
    }

    /**
     * The Class DialogNegativeButtonClickListener.
     *
     */
    public class DialogNegativeButtonClickListener implements DialogInterface.OnClickListener {
        private DialogNegativeButtonClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The icon is restored before the hat bar animates out, using the drag state saved by
            // setDragObjectRestoreValues.
            backToOriginalPositionOnCancel();
            mHatDropTargetBar.animateOutHatDropTarget();
        }
    }

    /**
     * Disable application.
     *
     * @param packageName The application.
     */
    private void disableApplication(String packageName) {
        // With no context or package name nothing is disabled and no error is reported.
        if (mContext == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // The disabling itself is handed to HwCustAppDisablerImpl, started through execute with no
        // parameters.
        new HwCustAppDisablerImpl(mContext, packageName).execute((Void[]) null);
    }

    @Override
    public boolean showAppDisableMessage(ItemInfo itemInfo, Launcher launcher,
                                         HatDropTargetBar hatDropTargetBar,
                                         DeleteDropTarget.DragItemType dragItemType,
                                         DropTarget.DragObject dropObject) {
        // Returns false for any missing argument or a non-shortcut item, so the drop is not
        // handled here.
        if (mContext == null || itemInfo == null || launcher == null
                || hatDropTargetBar == null || dragItemType == null || dropObject == null
                || !(itemInfo instanceof ShortcutInfo)) {
            return false;
        }
        // Also declines when the disable dialog is configured off, the launcher is paused, or the
        // dragged item is not a system app.
        if (!HwCustLauncherConfigUtilsEx.getInstance()
                .isDisabledialogVisible() || launcher.getPauseStatus()
                || dragItemType != DeleteDropTarget.DragItemType.SystemApp) {
            return false;
        }

        ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
        String packageName = "";
        if (shortcutInfo.componentName != null) {
            packageName = shortcutInfo.componentName.getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!HwCustLauncherConfigUtilsEx.getInstance().canDisableApp(packageName)) {
            return false;
        }

        hatDropTargetBar.setDeferOnDragEnd(true);
        launcher.exitEditMode();

        SharedPreferences sharedPreference = mContext
                .getSharedPreferences("com.hihonor.android.launcher.prefs",
                        Context.MODE_PRIVATE);
        // With the remembered choice the app is disabled immediately; otherwise the drag state is
        // saved first, because every cancel path of the dialog reads it to restore the icon.
        if (sharedPreference
                .getBoolean("disable_by_default", false)) {
            disableApplication(packageName);
            hatDropTargetBar.startSwingAnimation(true);
        } else {
            setDragObjectRestoreValues(shortcutInfo, dropObject, launcher);
            showAppDisableDialog(mContext, packageName, sharedPreference, hatDropTargetBar);
            FolderManager.getInstance().setNeedEmptyFolder(true);
        }
        // True means this method took over the drop, whichever branch ran.
        return true;
    }

    @Override
    public boolean canAppBeDisabled(String packageName) {
        if (mContext == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Runs the same configuration checks as showAppDisableMessage, without the drag, pause and
        // item-type conditions.
        return HwCustLauncherConfigUtilsEx.getInstance().isDisabledialogVisible()
                && HwCustLauncherConfigUtilsEx.getInstance().canDisableApp(packageName);
    }

    private void showAppDisableDialog(Context context, final String packageName,
                                      SharedPreferences sharedPreference, final HatDropTargetBar hatDropTargetBar) {
        if (context == null || TextUtils.isEmpty(packageName)
                || sharedPreference == null || hatDropTargetBar == null) {
            return;
        }

        // Each call overwrites these with the current dialog's values, because the checkbox, key
        // and negative-button listeners read them through the outer instance.
        mSharedPreference = sharedPreference;
        mHatDropTargetBar = hatDropTargetBar;

        View confirmView = LayoutInflater.from(context)
                .inflate(R.layout.package_single_choice_dialog, null);

        // A NameNotFoundException skips only the rest of the text and icon setup; the dialog is
        // still built and shown.
        try {
            TextView tv = (HwTextView) confirmView.findViewById(R.id.dialog_message);
            CharSequence messageText = context.getResources().getText(
                    R.string.appinfo_disable_dialog_title);

            HwCheckBox cb = (HwCheckBox) confirmView.findViewById(R.id.chk_dialog);
            cb.setOnClickListener(new CheckBoxOnClickListener());
            final PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = PackageManagerHelper
                        .getApplicationInfo(pm, packageName, PackageManager.GET_META_DATA);
                if (tv != null && appInfo != null) {
                    // expandTemplate puts the app label in place of the template's ^1 placeholder.
                    tv.setText(TextUtils.expandTemplate(messageText, pm.getApplicationLabel(appInfo)));
                }
                ((HwImageView) confirmView.findViewById(R.id.alert_logo))
                        .setImageDrawable(pm.getApplicationIcon(packageName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err(TAG + "Package name not found ");
        }

        // The positive button disables the app and plays the swing animation; the negative button,
        // the back key and cancellation all restore the icon instead.
        Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.appinfo_disable_title)
                .setView(confirmView).setPositiveButton(R.string.appinfo_disable_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                disableApplication(packageName);
                                hatDropTargetBar.startSwingAnimation(true);
                            }
                        })
                .setNegativeButton(2131820986,
                        new DialogNegativeButtonClickListener()).create();

        dialog.setOnKeyListener(new DialogOnKeyListener());
        // Handles cancellations that do not go through the two buttons or the key listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backToOriginalPositionOnCancel();
                mHatDropTargetBar.animateOutHatDropTarget();
            }
        });
        dialog.show();
    }

    private void setDragObjectRestoreValues(ShortcutInfo shortcutInfo, DropTarget.DragObject dropObject,
                                            Launcher launcher) {
        mUninstallShortcutInfo = shortcutInfo;
        mUninstallDragObject = dropObject;
        mLauncher = launcher;
    }

    private void backToOriginalPositionOnCancel() {
        // Does nothing until setDragObjectRestoreValues has run; the fields are never cleared, so
        // they keep the most recent drag.
        if (mUninstallShortcutInfo != null && mUninstallDragObject != null && this.mLauncher != null) {
            DragSource dragSource = mUninstallDragObject.dragSource;
            // A drag from a folder is put back only if the folder still exists and has room below
            // its maximum item count; otherwise an error is logged and the item stays out.
            if (dragSource != null && dragSource instanceof Folder) {
                FolderInfo shortcutInfoFolderInfo = LauncherModel.findFolderById(
                        mUninstallShortcutInfo.getContainer());
                if (shortcutInfoFolderInfo != null
                        && shortcutInfoFolderInfo.getFolderShortcutCount()
                        < shortcutInfoFolderInfo.getFolderMaxItems(mLauncher)) {
                    if (mUninstallDragObject.dragInfo instanceof ShortcutInfo) {
                        shortcutInfoFolderInfo.addToOriginal(
                                (ShortcutInfo) mUninstallDragObject.dragInfo);
                        return;
                    }
                }
                Logger.err(TAG
                        + "backToOriginalPositionOnCancel,"
                        + " dragSource is folder, but failed,"
                        + " something is wrong");
            } else {
                // A drag from the workspace makes the original cell view visible again and marks
                // its cells occupied, so the grid treats that position as taken.
                if (mLauncher.getWorkspace() == null) {
                    return;
                }
                CellLayout shortCutInfoCellLayout = mLauncher.getWorkspace()
                        .getParentCellLayoutForView(mUninstallShortcutInfo);
                if (shortCutInfoCellLayout != null) {
                    View cell = shortCutInfoCellLayout.getChildAt(mUninstallShortcutInfo.getCellX(),
                            mUninstallShortcutInfo.getCellY());
                    if (cell != null) {
                        cell.setVisibility(View.VISIBLE);
                        shortCutInfoCellLayout.markCellsAsOccupiedForView(cell);
                    }
                }
            }
        }
    }

    @Override
    public void launchVdfStartOne(Context context) {
        if (context == null) {
            Logger.info(TAG + "context is null");
            return;
        }
        ContentResolver cr = context.getContentResolver();
        String showOemSetupWizard = android.provider.Settings.System.getString(cr,
                SHOW_OEM_SETUP_WIZARD);
        // The launch needs both the setup-wizard setting equal to "true" and the secure flag equal
        // to TRUE; a missing flag reads as FALSE.
        if (!Boolean.TRUE.toString().equals(showOemSetupWizard)) {
            Logger.info(TAG + "showOemSetupWizard is not true");
            return;
        }
        int isNeedToLaunchStartOne = android.provider.Settings.Secure.getInt(cr,
                IS_NEED_TO_LAUNCH_STARTONE, FALSE);
        if (isNeedToLaunchStartOne != TRUE) {
            Logger.info(TAG + "isNeedToLaunchStartOne is not true");
            return;
        }
        PackageManager pm = context.getPackageManager();
        // If the package has no launch intent, the method returns without resetting the flag, so a
        // later call checks again.
        Intent startOneIntent = pm.getLaunchIntentForPackage(VDF_PKG_NAME);
        if (null == startOneIntent) {
            Logger.info(TAG + "no intent found for vdf pkg");
            return;
        }
        // The flags start the activity in a fresh task and clear any existing one; setPackage
        // limits the intent to that package.
        startOneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startOneIntent.setPackage(VDF_PKG_NAME);
        Logger.info(TAG + "launch vdf start one use intent:" + startOneIntent);
        // ActivityNotFoundException is only logged, so the flag below is reset whether or not the
        // start succeeded, and the launch is tried once.
        try {
            context.startActivity(startOneIntent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG + "vdf start one not found");
        }
        // need to reset is_need_to_launch_startone value
        android.provider.Settings.Secure.putInt(cr, IS_NEED_TO_LAUNCH_STARTONE, FALSE);
    }
}
