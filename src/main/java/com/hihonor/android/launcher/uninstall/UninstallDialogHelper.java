/*
 * Static helpers for the uninstall flow: they dismiss the launcher's dialogs by id, measure an
 * app's data size through StorageStatsManager, read the data checkbox and build the location
 * fields sent with uninstall reports. Data size is summed over storage volumes for one user, and
 * getAppDataSize extends that to all users when no user is given. getLocationType classifies a
 * shortcut by its container; getInfoPage uses that classification with the launcher's screen
 * order, and reportUninstallPosition picks the shortcut's or its folder's cell, each giving -1
 * when unresolvable. getReportList joins these fields into JSON statements and splits them into
 * length-bounded batches.
 */
package com.hihonor.android.launcher.uninstall;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UninstallDialogHelper {

    /**
     * Dismisses nine fixed dialog ids in turn; ids that were never shown are caught and only
     * logged by the overload below.
     */
    public static void dismissUninstallDialog(final Launcher launcher) {
        UninstallDialogHelper.dismissUninstallDialog(launcher, 1);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 7);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 4);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 5);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 6);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 10);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 11);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 12);
        UninstallDialogHelper.dismissUninstallDialog(launcher, 13);
    }

    public static void dismissUninstallDialog(final Launcher launcher, int dialogState) {
        if (null == launcher) {
            Logger.warn("UninstallDialogHelper dismissUninstallDialog will invalid launcher");
            return;
        }
        try {
            // Activity.dismissDialog throws IllegalArgumentException for an id never shown through
            // showDialog; that case is logged at debug level and otherwise ignored.
            launcher.dismissDialog(dialogState);
            Logger.verbose("UninstallDialogHelper dismissUninstallDialog id = " + dialogState);
        } catch (IllegalArgumentException ex) {
            Logger.dbg("UninstallDialogHelper dismissUninstallDialog " + ex.getMessage());
        }
    }

    /**
     * get app data size for user
     *
     * @param context context
     * @param packageName packageName
     * @param user user
     * @return appDataSize
     */
    public static long getAppDataSizeForUser(Context context,
            @NonNull String packageName, @NonNull UserHandle user) {

        if (context == null) {
            return 0;
        }

        long appDataSize = 0;
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        // A null or empty volume list leaves size at 0, so the loop is skipped and 0 is returned.
        int size = 0;
        if (!CollectionUtil.isListEmpty(volumes)) {
            size = volumes.size();
        }

        for (int i = 0; i < size; i++) {
            StorageVolume vol = volumes.get(i);
            if (vol == null) {
                continue;
            }

            try {
                // A volume without a UUID is queried as StorageManager.UUID_DEFAULT; the others
                // parse their UUID string, and a malformed one raises IllegalArgumentException,
                // caught below.
                UUID uuid = TextUtils.isEmpty(vol.getUuid()) ? StorageManager.UUID_DEFAULT : UUID.fromString(vol.getUuid());
                StorageStats stats = storageStatsManager.queryStatsForPackage(uuid, packageName, user);
                appDataSize += stats.getDataBytes();
            } catch (PackageManager.NameNotFoundException | IOException | IllegalArgumentException | SecurityException ex) {
                Logger.err("UninstallDialogHelper ",
                        "Cannot determine amount of app data for " + packageName + " on " + volumes.get(i)
                        + " (user " + user + ")");
            } catch (Exception ex) {
                Logger.err("UninstallDialogHelper ",
                        "Common throw Exception");
            }
        }
        return appDataSize;
    }

    /**
     * get app data size
     *
     * @param context context
     * @param packageName packageName
     * @param user user
     * @return appDataSize
     */
    public static long getAppDataSize(Context context, @NonNull String packageName,
            @Nullable UserHandle user) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }

        long appDataSize = 0;
        UserManager um = context.getSystemService(UserManager.class);
        // No user means every user on the device, and each user's total is added: for example, 10
        // MB for one user plus 2 MB for another gives 12 MB.
        if (user == null) {
            List<UserInfoEx> users = UserManagerEx.getUsers(um);
            final int userCount = users.size();
            for (int i = 0; i < userCount; i++) {
                UserHandle userHandle = UserHandleEx.of(users.get(i).getUserInfoId());
                appDataSize += getAppDataSizeForUser(context, packageName, userHandle);
            }
        } else {
            appDataSize = getAppDataSizeForUser(context, packageName, user);
        }

        Logger.info("UninstallDialogHelper ", " getAppDataSize for package : " + packageName + " is : " + appDataSize);
        return appDataSize;
    }

    /**
     * return hwcheckbox status
     *
     * @param  checkBox checkBox
     * @return whether the app data is to be removed as well
     */
    public static boolean getCheckBoxStatus(HwCheckBox checkBox) {
        // Returns false only for a non-null box that is not GONE and not both visible and checked,
        // that is, a visible unchecked box or an INVISIBLE one. A missing or GONE box means data
        // removal.
        boolean withAppData = true;
        if (null == checkBox) {
            withAppData = true;
        } else if (checkBox.getVisibility() == View.VISIBLE
                && checkBox.isChecked()) {
            withAppData = true;
        } else if (checkBox.getVisibility() == View.GONE) {
            withAppData = true;
        } else {
            withAppData = false;
        }
        return withAppData;
    }

    /**
     * Returns the index of the folder's screen in the current screen order, or -1 when there is no
     * launcher, the folder is unknown or the folder is not in container -100.
     */
    public static int getFolderPosition(long containerId) {
        int pos = -1;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return pos;
        }
        ItemInfo folderInfo = launcher.getFolder(containerId);
        if (null == folderInfo) {
            return pos;
        }
        // -100 is the desktop container
        if (folderInfo.getContainer() == -100L) {
            pos = LauncherModel.getBgScreenOrder().indexOf(folderInfo.getScreenId());
        }
        return pos;
    }

    public static String getInfoPage(ShortcutInfo shortcutInfo) {
        if (null == shortcutInfo) {
            return Integer.toString(-1);
        }
        String locationType = getLocationType(shortcutInfo);
        int pos = -1;
        // Reference comparison matches here because getLocationType returns these same string
        // literals.
        if (locationType == "FOLDER") {
            pos = getFolderPosition(shortcutInfo.getContainer());
        } else if (locationType == "LAUNCHER") {
            // Hotseat and all-apps items leave pos at -1.
            pos = LauncherModel.getBgScreenOrder().indexOf(shortcutInfo.getScreenId());
        }
        // skip the leading special page, if any
        if (pos != -1 && (LauncherModel.getBgScreenOrder().indexOf(-201L) == 0
                || LauncherModel.getBgScreenOrder().indexOf(-301L) == 0)) {
            // For example, with screen order [-201, 4, 9] and the shortcut on screen 9, the index
            // is 2 and is reported as 1; a -1 is never decremented.
            pos = pos - 1;
        }
        return Integer.toString(pos);
    }

    /**
     * Report the position of the shortcut when uninstall.
     * @param shortcutInfo the item we want to uninstall
     * @param coordinates if 0:cellY else cellX
     * @return Position information in string format
     */
    public static String reportUninstallPosition(ShortcutInfo shortcutInfo, int coordinates) {
        String positionInfo = Integer.toString(-1);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || shortcutInfo == null) {
            return positionInfo;
        }
        // Items inside a folder (positive container) report the folder's cell, not their cell
        // inside the folder; an unknown folder leaves -1.
        if (shortcutInfo.getContainer() > 0) {
            ItemInfo folderInfo = launcher.getFolder(shortcutInfo.getContainer());
            if (folderInfo != null) {
                // coordinates 0 selects cellY; any other value selects cellX.
                int coordinate = (coordinates == 0) ? folderInfo.getCellY() : folderInfo.getCellX();
                positionInfo = Integer.toString(coordinate);
            }
        } else {
            int coordinate = (coordinates == 0) ? shortcutInfo.getCellY() : shortcutInfo.getCellX();
            positionInfo = Integer.toString(coordinate);
        }
        return positionInfo;
    }

    public static String getLocationType(ShortcutInfo shortcutInfo) {
        if (null == shortcutInfo) {
            return "";
        }
        String type = "";
        long container = shortcutInfo.getContainer();
        // Any container other than -100, -101 or a positive id, unknown values included, is
        // reported as all apps.
        if (container == -100L) {
            type = "LAUNCHER";
        } else if (container == -101L) {
            type = "CONTAINER_HOTSEAT";
        } else if (container > 0) {
            type = "FOLDER";
        } else {
            type = "ALLAPPCONTAINERVIEW";
        }
        return type;
    }

    /**
     * Report every item when deleting a batch of items
     * @param shortcutInfoList the list of items we want to uninstall
     * @param isOnlyThirdPartyApp if true, clone apps are left out
     * @return Statements that will be reported
     */
    public static List<List<String>> getReportList(List<ShortcutInfo> shortcutInfoList, boolean isOnlyThirdPartyApp) {
        // shortcutInfoList must be non-null, since it is dereferenced here.
        Logger.info("UninstallDialogHelper getReportList, shortcutInfoList.size() = " + shortcutInfoList.size());
        List<String> reportBatch = new ArrayList<>();
        List<List<String>> reportLists = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            // Null entries are always skipped, and clone apps are skipped too when
            // isOnlyThirdPartyApp is set.
            if (shortcutInfo == null || (isOnlyThirdPartyApp && shortcutInfo.isCloneApp)) {
                continue;
            }
            String statement = String.format(Locale.ROOT,
                    "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\"}",
                    DropActionHelper.getPackageName(shortcutInfo),
                    getLocationType(shortcutInfo),
                    getInfoPage(shortcutInfo),
                    reportUninstallPosition(shortcutInfo, 0),
                    reportUninstallPosition(shortcutInfo, 1));
            // The batch's toString form, brackets and separators included, plus the new statement
            // may not exceed 1022 characters. For example, a 900-character batch string and a
            // 150-character statement give 1050, so the batch is saved and the statement starts a
            // new one.
            if (reportBatch.toString().length() + statement.length() > 1022) {
                // Stores a copy because reportBatch is cleared and reused.
                reportLists.add(new ArrayList<>(reportBatch));
                reportBatch.clear();
            }
            reportBatch.add(statement);
        }
        // Flushes the last partial batch; an empty or fully skipped input yields an empty outer
        // list.
        if (reportBatch.size() > 0) {
            reportLists.add(new ArrayList<>(reportBatch));
        }
        return reportLists;
    }
}
