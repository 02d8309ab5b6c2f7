/*
 * Static helpers that decide which long-press and drag actions a launcher item (ShortcutInfo) may
 * offer, such as uninstall, remove, share, details and drop to the PC screen, and that carry out
 * some of them. isDropScreenSupported checks the cast mode and the launcher type, then a lazily
 * cached list of supported packages fetched from the PC manager. showDropScreenDialog asks the
 * user before a drop, and a ticked checkbox stores false under the "drop_screen_tip" preference,
 * which isDropScreenDialogEnabled reads back with a default of true. The share methods wrap files
 * in FileProvider content URIs and open a chooser. getPackageName is how the other checks resolve
 * an item's package.
 */
package com.hihonor.android.launcher.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.separated.ShareDropHelper;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拖动相关的工具类
 *
 */
public class DropActionHelper {
    /**
     * Cache of package names that may be dropped onto the PC screen. isDropScreenSupported refills
     * it only while it is empty, so a failed remote call or an empty reply causes a new fetch on
     * the next call.
     */
    public static List<String> sSupportPCAppList = new ArrayList<>();

    /**
     * 投屏模式下，判断应用是否支持拖拽投屏
     *
     * @param info 应用信息
     * @return 支持true, 不支持false
     */
    public static boolean isDropScreenSupported(ShortcutInfo info) {
        // The feature needs PC cast mode, and the two other casting modes checked here turn it off
        // even while that flag is set.
        if (!HwPCUtilsEx.isPcCastMode() || HwPCUtilsEx.isHiCarCastMode() || HwPCUtilsEx.isHonorAutoCastingMode()) {
            Logger.warn("DropActionHelper  drop screen feature is disabled!");
            return false;
        }
        int type = Settings.getLauncherType();
        // Only launcher types 1 and 4 get past this point; any other type returns false before the
        // package list is read.
        if (type != 1 && type != 4) {
            Logger.warn("DropActionHelper  current launcherType is not supported!");
            return false;
        }
        // This uses the item's own uninstallable flag, not the helper below, and such items and
        // clone apps are accepted without the list lookup.
        if (info.isUninstallable() || info.isCloneApp) {
            return true;
        }
        if (sSupportPCAppList.isEmpty()) {
            try {
                sSupportPCAppList = HwPCManagerEx.getAllSupportPcAppList();
            } catch (RemoteException e) {
                Logger.err("DropActionHelper getHwPcSafeList failed : " + e);
            }
        }
        // Membership is an exact package-name match on the value from getPackageName.
        return sSupportPCAppList.contains(getPackageName(info));
    }

    /**
     * 获取PC displayId
     *
     * @return 当前pc displayId
     */
    public static int getPCDisplayId() {
        try {
            return HwPCManagerEx.getPCDisplayId();
        } catch (RemoteException e) {
            Logger.info("DropActionHelper getPCDisplayId " + e);
        }
        // -1 means the remote call failed, so callers must treat a negative id as having no PC
        // display.
        return -1;
    }

    /**
     * 判断应用是否可以卸载
     *
     * @param info 长按对象
     * @return 是否可以卸载
     */
    public static boolean isUninstallable(ShortcutInfo info) {
        if (info == null) {
            return false;
        }
        if (info.isCloneApp) {
            return false;
        }
        // Only item type 0 can be uninstalled; null, clone and other types are rejected before any
        // package lookup.
        if (info.getItemType() != 0) {
            return false;
        }
        String packageName = getPackageName(info);
        // Packages on the uninstall safe list are never offered for uninstall, even when the item
        // reports itself as uninstallable.
        if (!TextUtils.isEmpty(packageName)
                && LauncherConstants.UninstallableSafeList.getUninstallSafeList().contains(packageName)) {
            Logger.info("DropActionHelper  UninstallableSafeList : " + packageName);
            return false;
        }
        // Both must hold: the item's intent must still resolve to an activity for its user, and
        // the item must report itself as uninstallable.
        return isAppExist(info) && info.isUninstallable();
    }

    /**
     * 判断应用是否可以分享
     *
     * @param info 长按对象
     * @return 是否可以分享
     */
    public static boolean isShareable(ShortcutInfo info) {
        // Overseas builds never share, whatever the item reports.
        if (VersionUtil.isOversea()) {
            return false;
        }
        return info.isSharedApp();
    }

    /**
     * 是否可以多选
     *
     * @param info 长按对象
     * @return true 可以多选 false 不可以
     */
    public static boolean isMultipleChoice(ShortcutInfo info) {
        // Always false; the argument is not read.
        return false;
    }

    /**
     * 判断图标是否可以移除
     *
     * @param info 长按对象
     * @return 是否可以移除
     */
    public static boolean isRemovable(ShortcutInfo info) {
        if (info == null) {
            Logger.err("DropActionHelper ", " isRemovable info is null");
            return false;
        }
        // Items protected by simple UI mode, by the launcher shortcut rules or by the download
        // manager are kept before the type check is reached.
        if (CustSimpleUIManager.isSimpleUIShortcut(info)) {
            return false;
        }

        if (LauncherShortcutManager.isLauncherShortcutNotRemove(info)) {
            return false;
        }

        if (DownloadCutManager.isDownloadAppNotRemovable(info)) {
            return false;
        }

        // Only these item types are removable. Type 0, which the other checks here treat as an
        // app, is not among them, so app entries are never removable through this method.
        return info.getItemType() == 1
                || info.getItemType() == 7
                || info.getItemType() == 6
                || info.getItemType() == 10000
                || info.getItemType() == 10001
                || info.getItemType() == 16;
    }

    /**
     * 判断应用是否可以分身
     *
     * @param info 长按对象
     * @return 始终为false
     */
    public static boolean isCloneable(ShortcutInfo info) {
        return false;
    }

    /**
     * 是否要显示详情
     *
     * @return 是否要显示详情
     */
    public static boolean isNeedShowDetails(ShortcutInfo info) {
        if (info == null) {
            Logger.warn("DropActionHelper ", "isNeedShowDetails info is null");
            return false;
        }
        ComponentName cn = info.getComponent();
        // Details require both a component and item type 0.
        return cn != null && info.getItemType() == 0;
    }

    /**
     * 是否是分身
     *
     * @return 是否是分身
     */
    public static boolean isCloned(ShortcutInfo info) {
        if (info == null) {
            Logger.warn("DropActionHelper ", "isCloned info is null");
            return false;
        }
        return info.isCloneApp && info.getItemType() == 0;
    }

    /**
     * 分享文件
     *
     */
    public static void share(Context context, File file, String message) {
        // Logs and returns without sharing on an overseas build or when any argument is missing or
        // the message is empty; the message is used as the chooser title.
        if (VersionUtil.isOversea() || context == null || file == null || TextUtils.isEmpty(message)) {
            Logger.warn("DropActionHelper Failed to share.");
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The file must lie under a path configured for this FileProvider authority, otherwise
        // getUriForFile throws IllegalArgumentException, which this method does not catch.
        Uri uri = FileProvider.getUriForFile(
                context, "com.hihonor.internal.app.fileprovider", file);
        // The read grant lets the chosen receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/vnd.android.package-archive");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        IntentExEx.addHwFlags(shareIntent, 4194304);

        try {
            context.startActivity(Intent.createChooser(shareIntent, message));
            // Top-task tracking is updated only after the chooser has started without an
            // exception.
            ShareDropHelper.updateTopTaskTrack(context);
        } catch (ActivityNotFoundException e) {
            Logger.err("DropActionHelper ActivityNotFoundException appears.", e);
        }
    }

    /**
     * 分享多个文件
     *
     */
    public static void share(Context context, List<File> files, String message) {
        if (VersionUtil.isOversea() || context == null || files == null || TextUtils.isEmpty(message)) {
            Logger.warn("DropActionHelper Failed to share.");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> shareUris = new ArrayList<>(files.size());
        Uri uri;
        for (File file : files) {
            uri = FileProvider.getUriForFile(
                    context, "com.hihonor.internal.app.fileprovider", file);
            // Adding the same flag on each pass has the same effect as adding it once; an empty
            // list still opens a chooser with no streams.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareUris.add(uri);
        }
        // A wildcard type is used because the files may be of different kinds.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);

        try {
            context.startActivity(Intent.createChooser(intent, message));
        } catch (ActivityNotFoundException e) {
            Logger.err("DropActionHelper ActivityNotFoundException appears.", e);
        }
    }


    /**
     * 获取应用的包名
     *
     * @param info 长按对象
     * @return pkg
     */
    public static String getPackageName(ShortcutInfo info) {
        if (info == null) {
            return "";
        }
        // The item's own package name is preferred, and the intent component's package is the
        // fallback. When both are missing, the item's null or empty value is returned unchanged,
        // so the result can be null; "" is returned only for a null item.
        String pkg = info.getPackageName();
        if (!TextUtils.isEmpty(pkg)) {
            return pkg;
        }
        if (info.intent != null && info.intent.getComponent() != null) {
            pkg = info.intent.getComponent().getPackageName();
        }
        return pkg;
    }

    /**
     * 显示拖top弹框
     *
     * @param context  上下文
     * @param label    图标label
     * @param callback 弹框回复回调函数
     */
    public static void showDropScreenDialog(Context context, String label, DropScreenDialogView callback) {
        if (context == null || callback == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because the builder attaches the view to the dialog itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_with_check_box, null);
        builder.setTitle(R.string.drop_screen_title);
        builder.setView(view);
        final HwTextView content = view.findViewById(R.id.drop_screen_message);
        final HwCheckBox checkBox = view.findViewById(R.id.drop_screen_check);
        content.setText(context.getResources().getString(R.string.drop_screen_text, label));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox matters only on OK: it stores false so later drops skip this
                // dialog, and it reports event 2021. Cancel never saves anything.
                if (checkBox.isChecked()) {
                    saveDropScreenDialogState(context, false);
                    LauncherReporter.reportData(context, 2021);
                }
                dialog.dismiss();
                // The dialog is dismissed before the caller is told the answer, and the preference
                // is already committed by then.
                callback.onClick(true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onClick(false);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出toast
     *
     * @param context 上下文
     * @param label   图标label
     */
    public static void showDropScreenToast(Context context, String label) {
        if (context == null) {
            return;
        }
        String message = context.getResources()
                .getString(R.string.drop_screen_successfully_toast, label);
        LauncherApplication.showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 判断拖top双击弹框是否需要弹出
     *
     * @param context 上下文
     * @return true:弹出
     */
    public static boolean isDropScreenDialogEnabled(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences refs =
                context.getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        // Defaults to true until saveDropScreenDialogState has stored a value.
        return refs.getBoolean("drop_screen_tip", true);
    }

    public static boolean isAppExist(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return false;
        }
        // A component is required; the launcher apps service is then asked whether the intent
        // still resolves for the item's user, using the active application instance.
        if ((shortcutInfo.getComponent() == null)) {
            return false;
        }
        return LauncherAppsCompat.getInstance(LauncherApplication.getActiveInstance())
                .resolveActivity(shortcutInfo.intent, shortcutInfo.getUser()) != null;
    }

    /**
     * 判断是否是抽屉图标
     *
     * @param shortcutInfo 目标ShortcutInfo
     * @return 是否是抽屉图标
     */
    public static boolean isDrawerIcon(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return false;
        }

        Intent intent = shortcutInfo.getIntent();
        if (intent == null) {
            return false;
        }

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return false;
        }

        // Only the class name is compared; the package of the component is ignored.
        return "com.hihonor.android.launcher.drawer.DrawerActivity".equals(componentName.getClassName());
    }

    /**
     * 比较两个ShortcutInfo是否是同一个info
     *
     * @param first  目标ShortcutInfo
     * @param second 目标ShortcutInfo
     * @return 是否是同一个info：true/false
     */
    public static boolean isSameShortcutInfo(ShortcutInfo first, ShortcutInfo second) {
        // Id, item type and user must match and both intents must exist; any mismatch returns
        // false at once.
        if (first == null || second == null
                || first.getId() != second.getId()
                || first.getItemType() != second.getItemType()
                || !first.getUser().equals(second.getUser())
                || first.getIntent() == null
                || second.getIntent() == null) {
            return false;
        }

        // When both intents name a component, only the components are compared, and action, data
        // and categories are ignored.
        if (first.getIntent().getComponent() != null && second.getIntent().getComponent() != null) {
            return first.getIntent().getComponent().equals(second.getIntent().getComponent());
        }

        // Otherwise Intent.filterEquals compares action, data, type, package, component and
        // categories, but not extras. If only one intent has a component, the components differ
        // and the result is false.
        return first.getIntent().filterEquals(second.getIntent());
    }

    public static void saveDropScreenDialogState(Context context, boolean isEnabled) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("drop_screen_tip", isEnabled);
        // commit writes synchronously, so the new value is stored before the dialog callback runs.
        edit.commit();
    }

    public static boolean isChinese() {
        String languageTag = Locale.getDefault().toLanguageTag();
        if (TextUtils.isEmpty(languageTag)) {
            return false;
        }
        // Only tags that carry the Simplified script match, for example "zh-Hans-CN". A
        // script-less tag such as "zh-CN" returns false.
        return languageTag.startsWith("zh-Hans");
    }

    /**
     * 设置Textview参数
     *
     * @param labelText 被设置的Textview
     */
    public static void setPopupContainerTextSize(HwTextView labelText) {
        if (labelText == null) {
            return;
        }
        // Text shrinks automatically between 9sp and 14sp in 1sp steps to fit the view.
        labelText.setAutoSizeTextTypeUniformWithConfiguration(9, 14, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * 判断是否是抽屉中DockMode拖拽事件
     *
     * @param event dokmode 拖拽事件
     * @return 判断是否是底座拖拽事件
     */
    public static boolean isDockModeDragging(DragEvent event) {
        if (event == null) {
            return false;
        }

        final ClipDescription clipDescription = event.getClipDescription();
        if (clipDescription == null) {
            return false;
        }

        final CharSequence label = clipDescription.getLabel();
        if (label == null) {
            return  false;
        }

        // Uses a substring match, so any clip label containing "docklabel" counts as a dock-mode
        // drag.
        return label.toString().contains("docklabel");
    }

    /**
     * 展示top弹框的回调view
     *
     */
    public interface DropScreenDialogView {
        /**
         * 弹框按钮点击回调
         *
         * @param id true:确定 false:取消
         */
        void onClick(boolean id);
    }
}
