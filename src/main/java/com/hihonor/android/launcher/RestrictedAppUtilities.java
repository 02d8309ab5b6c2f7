package com.hihonor.android.launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Student mode of the parent-control app: whether it is on, and which apps it restricts. The
 * icons of restricted apps are drawn shaded while student mode is on. The parent-control app
 * publishes both through its content provider; without that app nothing is restricted.
 */
public final class RestrictedAppUtilities {
    private static final String AUTHORITY = "content://com.hihonor.parentcontrol.provider/";

    /**
     * The packages restricted in student mode, one row each.
     */
    public static final Uri URI_RESTRICTEDAPP = Uri.parse(AUTHORITY + "restrictedapp");

    /**
     * The on/off state of student mode, as older and newer parent-control versions publish it.
     */
    public static final Uri URI_STUDENTMODE = Uri.parse(AUTHORITY + "studentmode");

    public static final Uri URI_STUDENTMODE_NEW = Uri.parse(AUTHORITY + "studentmode_new");

    private static final String TAG = "RestrictedAppUtilities ";

    private static final String COLUMN_PACKAGE_NAME = "packageName";

    private static final String COLUMN_STATE = "state";

    private static final Object LOCK = new Object();

    private static volatile boolean sIsStudentMode;

    private static List<String> sOldRestrictedAppList = new ArrayList<>();

    private RestrictedAppUtilities() {
    }

    public static boolean isStudentMode() {
        return sIsStudentMode;
    }

    /**
     * Reads whether student mode is on, from the newer state uri first.
     */
    public static void queryStudentModeState() {
        Integer state = queryState(URI_STUDENTMODE_NEW);
        if (state == null) {
            state = queryState(URI_STUDENTMODE);
        }
        sIsStudentMode = state != null && state == 1;
    }

    private static Integer queryState(Uri uri) {
        Context context = LauncherApplication.getActiveInstance();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{COLUMN_STATE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG + "queryState failed for " + uri, e);
        }
        return null;
    }

    /**
     * The packages the parent-control app restricts now.
     */
    public static List<String> getNewRestrictedAppList() {
        List<String> packages = new ArrayList<>();
        Context context = LauncherApplication.getActiveInstance();
        try (Cursor cursor = context.getContentResolver().query(URI_RESTRICTEDAPP,
                new String[]{COLUMN_PACKAGE_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG + "getNewRestrictedAppList failed", e);
        }
        return packages;
    }

    public static void setOldRestrictedAppList(List<String> restrictedAppList) {
        synchronized (LOCK) {
            sOldRestrictedAppList = new ArrayList<>(restrictedAppList);
        }
    }

    /**
     * Whether the package was restricted at the last read of the list.
     */
    public static boolean checkIsRestricted(String packageName) {
        synchronized (LOCK) {
            return packageName != null && sOldRestrictedAppList.contains(packageName);
        }
    }

    /**
     * The app icons of the package in the model; with isWithFolders also those inside folders,
     * else only the ones placed directly on the pages and the dock.
     */
    public static List<ShortcutInfo> findApplicationInfoWithPackageName(String packageName, boolean isWithFolders) {
        List<ShortcutInfo> result = new ArrayList<>();
        List<ItemInfo> items = isWithFolders ? new ArrayList<>(LauncherModel.getItemsIdMap().values())
                : new ArrayList<>(LauncherModel.getWorkspaceItems());
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo && packageName.equals(((ShortcutInfo) item).getInfoPackageName())) {
                result.add((ShortcutInfo) item);
            }
        }
        return result;
    }

    /**
     * Student mode was switched: reads the new state and list, and returns the icons of all
     * restricted apps, old and new, with their restricted flag set anew.
     */
    public static List<ShortcutInfo> getChangedAppList() {
        queryStudentModeState();
        Set<String> changed = new HashSet<>();
        synchronized (LOCK) {
            changed.addAll(sOldRestrictedAppList);
        }
        List<String> newList = getNewRestrictedAppList();
        changed.addAll(newList);
        setOldRestrictedAppList(newList);
        return markApps(changed);
    }

    /**
     * The restricted list changed in student mode: returns the icons of the apps that were added
     * to or removed from it, with their restricted flag set anew.
     */
    public static List<ShortcutInfo> getChangedAppListStudentMode() {
        List<String> newList = getNewRestrictedAppList();
        Set<String> changed = new HashSet<>(newList);
        synchronized (LOCK) {
            Set<String> oldSet = new HashSet<>(sOldRestrictedAppList);
            changed.removeAll(oldSet);
            oldSet.removeAll(newList);
            changed.addAll(oldSet);
        }
        setOldRestrictedAppList(newList);
        return markApps(changed);
    }

    private static List<ShortcutInfo> markApps(Set<String> packages) {
        List<ShortcutInfo> result = new ArrayList<>();
        for (String packageName : packages) {
            if (packageName == null) {
                continue;
            }
            int isRestricted = checkIsRestricted(packageName) ? 1 : 0;
            for (ShortcutInfo info : findApplicationInfoWithPackageName(packageName, true)) {
                info.isRetrictedApp = isRestricted;
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Forgets the state when the launcher goes away.
     */
    public static void clearRestrictedAppIconData() {
        synchronized (LOCK) {
            sOldRestrictedAppList = new ArrayList<>();
        }
        sIsStudentMode = false;
    }
}
