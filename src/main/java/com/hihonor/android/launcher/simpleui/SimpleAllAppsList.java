/*
 * Keeps the simple launcher's list of launchable apps in mDataApps and records how package events
 * change it. addPackage, updatePackage and removePackage compare the launcher activities that
 * PackageManager now resolves for a package with the stored entries, then append results to the
 * added, modified and removed lists. New entries go through add, which ignores components already
 * present. When nothing is held in memory, updatePackage falls back to favourites rows in the
 * database, and it writes title or component changes back through SimpleLauncherModel. The delta
 * lists keep growing until clear() empties them along with mDataApps.
 */
package com.hihonor.android.launcher.simpleui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;

import java.util.ArrayList;
import java.util.List;

public class SimpleAllAppsList {
    /**
     * Entries accepted by add, which means their component was not already in mDataApps.
     */
    public ArrayList<SimpleApplicationInfo> mAddedApps;

    public SimpleIconCache mIconCache;

    /**
     * Entries whose title, icon or component updatePackage or refreshDelShortcut refreshed.
     */
    public ArrayList<SimpleApplicationInfo> mModifiedApps;

    /**
     * Entries dropped by updatePackage or removePackage.
     */
    public ArrayList<SimpleApplicationInfo> mRemovedApps;

    /**
     * Current set of app entries; add keeps it free of duplicate components.
     */
    public ArrayList<SimpleApplicationInfo> mDataApps = new ArrayList<SimpleApplicationInfo>(42);

    /**
     * Names of packages that removePackage was asked to remove but had no entry for; clear()
     * leaves this list untouched.
     */
    public ArrayList<String> mUninstalledSdApps = new ArrayList<String>(42);

    public SimpleAllAppsList(SimpleIconCache iconCache) {
        mAddedApps = new ArrayList<SimpleApplicationInfo>(42);
        mRemovedApps = new ArrayList<SimpleApplicationInfo>(42);
        mModifiedApps = new ArrayList<SimpleApplicationInfo>(42);
        mIconCache = iconCache;
    }

    public final ArrayList<SimpleApplicationInfo> findAndUpdateInfoInDB(Context context,
            List<ResolveInfo> resolveInfos, String packageName) {
        // Selects favourites rows whose intent text contains the package name and whose itemType
        // is 0, and turns each row into an entry.
        ArrayList<SimpleApplicationInfo> appInfos = SimpleApplicationInfo.copyFromContentValues(
                LauncherProvider.queryBaseOnPackageName(context,
                        SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_NO_NOTIFICATION, null,
                        "intent like '%" + packageName + "%' and itemType =" + 0, null, null));
        Logger.ii("SimpleAllAppsList  findAndUpdateInfoInDB : found " + appInfos.size() + " shortcutInfo for package[" + packageName + "] in db");

        return appInfos;
    }

    public void updatePackage(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        // Empty when the package has no launcher activities, which sends control to the removal
        // branch below.
        final List<ResolveInfo> list = findActivitiesForPackage(context, packageName);
        ArrayList<SimpleApplicationInfo> needDelInfos = new ArrayList<SimpleApplicationInfo>();

        Logger.ii("SimpleAllAppsList  updatePackage : package[" + packageName + "] matched activity's size is " + list.size() + " and data List size is " + this.mDataApps.size());

        if (list.size() > 0) {
            ArrayList<SimpleApplicationInfo> findInfos = new ArrayList<SimpleApplicationInfo>();
            findInfos.addAll(this.mDataApps);
            boolean isDb = false;

            // The database is read only when mDataApps is empty. isDb then marks the entries as
            // database rows, which changes how updates are written back.
            if (findInfos.size() <= 0) {
                findInfos = findAndUpdateInfoInDB(context, list, packageName);
                isDb = findInfos.size() > 0;
            }

            int findInfoSize = findInfos.size();
            int totalSizeTemp = 0;
            // Collects this package's entries whose activity class is no longer among the resolved
            // activities, as candidates for reuse or removal. For example, stored A and B with
            // resolved B and C gives needDelInfos [A].
            for (totalSizeTemp = findInfoSize - 1; totalSizeTemp >= 0; --totalSizeTemp) {
                SimpleApplicationInfo info = findInfos.get(totalSizeTemp);
                if (info == null || info.intent == null || info.intent.getComponent() == null) {
                    continue;
                }
                ComponentName componentName = info.intent.getComponent();
                String pkName = componentName.getPackageName();
                if (!packageName.equals(pkName) || findActivity(list, componentName)) {
                    continue;
                }
                needDelInfos.add(info);
            }
            int matchActivitySize = list.size();

            int index = 0;
            while (index < matchActivitySize) {
                ResolveInfo info = list.get(index);
                String titleOld;
                String titleNew;
                // Looks up the stored entry for this resolved activity by package and class name.
                SimpleApplicationInfo findAppInfo = findApplicationInfoLocked(findInfos, info.activityInfo.applicationInfo.packageName, info.activityInfo.name);

                if (findAppInfo == null) {
                    ComponentName componentName = new ComponentName(packageName, info.activityInfo.name);
                    if (HiddenIconsManager.getInstance().isHiddenIcon(componentName)) {
                        index++;
                        continue;
                    }
                    // A new activity takes over the first stale entry instead of creating a new
                    // one. In the A,B to B,C example, A is repointed at C and nothing ends up
                    // removed.
                    if (needDelInfos.size() > 0) {
                        refreshDelShortcut(needDelInfos, packageName, info, context, isDb);

                    } else if (LauncherApplication.isSimpleLauncher()) {
                        add(new SimpleApplicationInfo(context.getPackageManager(), info, this.mIconCache, null));
                    } else {
                        Logger.ii("SimpleAllAppsList  updatePackage do not add new SimpleApplicationInfo,It's in normal now. package = " + packageName);
                    }
                } else {
                    // Drops the cached entry for this component before getTitleAndIcon refreshes
                    // the title and icon from the resolved activity.
                    mIconCache.remove(findAppInfo.componentName);
                    titleOld = null;
                    if (findAppInfo.title != null) {
                        titleOld = findAppInfo.title.toString();
                    }
                    this.mIconCache.getTitleAndIcon(findAppInfo, info, null);
                    titleNew = null;
                    if (findAppInfo.title != null) {
                        titleNew = findAppInfo.title.toString();
                    }
                    // Only a title change, compared ignoring case, is written back: as title and
                    // intent for database rows, otherwise through the item update helper. Either
                    // way the entry is reported as modified.
                    if (titleOld != null && titleNew != null && !titleOld.equalsIgnoreCase(titleNew)) {
                        if (isDb) {
                            SimpleLauncherModel.updateShortcutTitleAndIntentToDb(context, findAppInfo);
                        } else {
                            SimpleLauncherModel.updateItemInDatabaseHelper(context, new ContentValues(), findAppInfo);
                        }
                    }
                    this.mModifiedApps.add(findAppInfo);
                }

                index++;
            }
        } else {
            // With no launcher activity left, every entry of the package except isNormalHome ones
            // leaves mDataApps and has its icon evicted. Walking backwards keeps the remaining
            // indexes valid while removing.
            for (int totalSize = this.mDataApps.size() - 1; totalSize >= 0; --totalSize) {
                SimpleApplicationInfo info = this.mDataApps.get(totalSize);
                ComponentName componentName = info.intent.getComponent();
                if (!info.isNormalHome && packageName.equals(componentName.getPackageName())) {
                    this.mRemovedApps.add(info);
                    mIconCache.remove(componentName);
                    this.mDataApps.remove(totalSize);
                }
            }
        }
        // Stale entries that no new activity took over are reported as removed. When isDb is set
        // mDataApps was empty, so the remove call changes nothing there.
        if (needDelInfos.size() > 0) {
            for (int delSize = needDelInfos.size(), i = 0; i < delSize; ++i) {
                SimpleApplicationInfo delInfo = needDelInfos.get(i);
                this.mRemovedApps.add(delInfo);
                mIconCache.remove(delInfo.getComponentName());
                this.mDataApps.remove(delInfo);
            }
        }
        dumpUpdateData();
    }

    /**
     * Logs the title of each entry in the added, modified and removed lists, in that order.
     */
    public void dumpUpdateData() {
        int addAppsSize = mAddedApps.size();
        int i = 0;
        for (i = 0; i < addAppsSize; i++) {
            SimpleApplicationInfo info = mAddedApps.get(i);
            Logger.info("SimpleAllAppsList added simpleApplicationInfo.title " + info.title);
        }
        int modifyAppsSize = mModifiedApps.size();
        for (i = 0; i < modifyAppsSize; i++) {
            SimpleApplicationInfo info = mModifiedApps.get(i);
            Logger.info("SimpleAllAppsList modified simpleApplicationInfo.title " + info.title);
        }
        int removeAppsSize = mRemovedApps.size();
        for (i = 0; i < removeAppsSize; i++) {
            SimpleApplicationInfo info = mRemovedApps.get(i);
            Logger.info("SimpleAllAppsList removed simpleApplicationInfo.title " + info.title);
        }
    }

    @SuppressLint({"PreferForInList"})
    public boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
        String className = component.getClassName();
        for (ResolveInfo info : apps) {
            if (info.activityInfo.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint({"PreferForInArrayList"})
    public final SimpleApplicationInfo findApplicationInfoLocked(ArrayList<SimpleApplicationInfo> applications,
            String packageName, String className) {

        for (SimpleApplicationInfo info : applications) {
            ComponentName componentName = info.intent.getComponent();
            if (packageName.equals(componentName.getPackageName()) && className.equals(componentName.getClassName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Requires delInfos to be non-empty, since it reads get(0). The first stale entry is repointed
     * at the new activity and removed from delInfos, so updatePackage's final loop does not report
     * it as removed.
     */
    public final void refreshDelShortcut(ArrayList<SimpleApplicationInfo> delInfos, String packageName, ResolveInfo info, Context context, boolean isDb) {
        SimpleApplicationInfo delInfo = delInfos.get(0);
        delInfo.componentName = new ComponentName(packageName, info.activityInfo.name);
        delInfo.intent.setComponent(delInfo.componentName);
        delInfo.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        delInfos.remove(delInfo);
        // In-memory entries get a fresh title and icon and are reported as modified before their
        // row is updated; database rows only have their title and intent rewritten.
        if (!isDb) {
            mIconCache.remove(delInfo.componentName);
            mIconCache.getTitleAndIcon(delInfo, info, null);
            mModifiedApps.add(delInfo);
            SimpleLauncherModel.updateItemInDatabaseHelper(context, new ContentValues(), delInfo);
        } else {
            SimpleLauncherModel.updateShortcutTitleAndIntentToDb(context, delInfo);
        }
    }

    /**
     * Builds an entry for each non-hidden launcher activity of the package and hands it to add,
     * which skips components already present.
     */
    public void addPackage(Context context, String packageName) {
        List<ResolveInfo> apps = findActivitiesForPackage(context, packageName);

        if (apps.size() > 0) {
            int i = 0;
            int j = apps.size();
            while (i < j) {
                ComponentName componentName = new ComponentName(packageName, apps.get(i).activityInfo.name);
                if (HiddenIconsManager.getInstance().isHiddenIcon(componentName)) {
                    i++;
                    continue;
                }
                PackageManager packageManager = context.getPackageManager();
                SimpleApplicationInfo appInfo = new SimpleApplicationInfo(packageManager, apps.get(i), this.mIconCache, null);
                // The loop ends at the first activity already in
                // SimpleLauncherModel.sDownloadApps, so later activities of the package are not
                // added.
                if (!findActivity(SimpleLauncherModel.sDownloadApps, appInfo.componentName)) {
                    add(appInfo);
                    i++;
                    continue;
                }
                return;
            }
        }
    }

    /**
     * A component already in mDataApps leaves both lists unchanged, so adding the same activity
     * twice has no further effect.
     */
    public final void add(SimpleApplicationInfo info) {
        if (findActivity(this.mDataApps, info.componentName)) {
            return;
        }
        this.mDataApps.add(info);
        this.mAddedApps.add(info);
    }

    /**
     * Unlike the no-activity branch of updatePackage, this also removes isNormalHome entries;
     * walking backwards keeps indexes valid while removing.
     */
    public void removePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<SimpleApplicationInfo> data = this.mDataApps;
        boolean haveFound = false;
        for (int i = data.size() - 1; i >= 0; i--) {
            SimpleApplicationInfo info = data.get(i);
            ComponentName componentName = info.intent.getComponent();
            String pkName = componentName.getPackageName();
            if (packageName.equals(pkName)) {
                this.mRemovedApps.add(info);
                data.remove(i);
                haveFound = true;
            }
        }

        // When no entry matched, the name is recorded in mUninstalledSdApps instead.
        if (!haveFound) {
            Logger.info("SimpleAllAppsList ",  " add packageName into uninstalledSDApps");
            this.mUninstalledSdApps.add(packageName);
        }
        return;
    }

    public static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        // A null context, an empty name or a null query result each give an empty list, so callers
        // can call size() directly.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return new ArrayList<>(0);
        }
        final PackageManager packageManager = context.getPackageManager();

        // Resolves only MAIN/LAUNCHER activities of this one package, with their meta-data.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(mainIntent, packageManager, PackageManager.GET_META_DATA);
        return apps == null ? new ArrayList<>() : apps;
    }

    /**
     * Compares the full component (package and class), unlike the ResolveInfo overload.
     */
    public final boolean findActivity(ArrayList<SimpleApplicationInfo> data, ComponentName componentName) {
        final int len = data.size();
        for (int i = 0; i < len; i++) {
            SimpleApplicationInfo info = data.get(i);
            if (info.componentName.equals(componentName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empties the data list and the three delta lists; mUninstalledSdApps is kept.
     */
    public void clear() {
        this.mDataApps.clear();
        this.mAddedApps.clear();
        this.mRemovedApps.clear();
        this.mModifiedApps.clear();
    }
}
