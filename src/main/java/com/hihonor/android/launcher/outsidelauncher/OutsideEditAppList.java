/*
 * Keeps the app lists behind the editor for apps on the outside launcher's ext screen: apps
 * already added, "normal" apps, "experimental" apps, and package names that may not be removed.
 * initAllAppList reads the ext-screen config from FoldableState, with each entry's fields read by
 * reflection. It turns each configured component into a ShortcutInfo, either by copying a matching
 * workspace or drawer item or by building one from the package's meta-data. Apps already shown on
 * the ext screen move into the added list, and the rest are split by the honor.display_deco_mode
 * meta-data flag. addIfNeeded does the same for one shortcut and then rebuilds the edit container
 * on the UI thread. Added-list indexes map to grid cells by row width, changes are written through
 * the database helper on the worker thread, and setCurrentExtScreenAppList sends the chosen order
 * back to the display adapter and FoldableState.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.foldable.FoldableState;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OutsideEditAppList {
    /**
     * Volatile so that getInstance's double-checked locking never hands another thread a partly
     * built instance.
     */
    public static volatile OutsideEditAppList sInstance;

    /**
     * Holds the objects taken from the ext-screen container in generateAddedListFromConfig, in
     * that container's order; an item's index here decides its cell in updateAppCellInfo.
     */
    public CopyOnWriteArrayList<ShortcutInfo> mAddedAppList; //extscreen

    /**
     * Candidates whose package meta-data has a nonzero honor.display_deco_mode; see isNormalApp.
     */
    public CopyOnWriteArrayList<ShortcutInfo> mNormalAppList;

    /**
     * All other candidates, including packages that cannot be found or that have no meta-data,
     * because isNormalApp returns false for those.
     */
    public CopyOnWriteArrayList<ShortcutInfo> mExperimentalAppList;

    /**
     * Package names from config entries whose isDeletable is not Boolean true; clearData leaves
     * this list alone, and the contains checks keep a reload from adding a name twice.
     */
    public CopyOnWriteArrayList<String> mUnDeletableAppList;

    public OutsideDatabaseHelper mDatabaseHelper = null;

    /**
     * Read once at construction from the layout's cell count in X; it is the divisor that turns a
     * list index into cellX and cellY, so a later layout change is not seen here.
     */
    public int mNumAppsPerRow;

    public OutsideEditAppList() {
        mAddedAppList = new CopyOnWriteArrayList<>();
        mNormalAppList = new CopyOnWriteArrayList<>();
        mExperimentalAppList = new CopyOnWriteArrayList<>();
        mUnDeletableAppList = new CopyOnWriteArrayList<>();
        mDatabaseHelper = OutsideLauncherManager.getInstance().getOutsideDatabaseHelper();
        // The layout manager may not have a current config yet on first access, so the config and
        // layout are set up from the active application and then read again.
        OutsideLayoutConfig outsideLayoutConfig
                = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig();
        if (outsideLayoutConfig == null) {
            OutsideLauncherLayoutManager.getInstance().initCurrentConfig(
                    LauncherApplication.getActiveInstance());
            OutsideLauncherLayoutManager.getInstance().initLayout(
                    LauncherApplication.getActiveInstance());
            outsideLayoutConfig = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig();
        }
        mNumAppsPerRow = outsideLayoutConfig.getCellNumX();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static OutsideEditAppList getInstance() {
        if (sInstance == null) {
            synchronized (OutsideEditAppList.class) {
                if (sInstance == null) {
                    sInstance = new OutsideEditAppList();
                }
            }
        }
        return sInstance;
    }

    public List<ShortcutInfo> getAddedAppList() {
        return mAddedAppList;
    }

    public List<ShortcutInfo> getNormalAppList() {
        return mNormalAppList;
    }

    public List<ShortcutInfo> getExperimentalAppList() {
        return mExperimentalAppList;
    }

    public List<String> getUnDeletableAppList() {
        return mUnDeletableAppList;
    }

    /**
     * Clears only the three ShortcutInfo lists; the undeletable package names stay until the next
     * config read adds to them.
     */
    public final void clearData() {
        mAddedAppList.clear();
        mNormalAppList.clear();
        mExperimentalAppList.clear();
    }

    /**
     * Rebuilds the lists from scratch; an added app ends up in mAddedAppList, and each remaining
     * resolved candidate that has a component goes into exactly one of the normal or experimental
     * lists.
     */
    public void initAllAppList() {
        clearData();
        // Config entries are opaque objects, so every field below is read by calling a no-argument
        // method by name.
        List<?> outsideListInfo = FoldableState.getExtScreenAppConfig(0);
        List<ComponentName> componentNameList = new ArrayList<>();
        if (outsideListInfo != null) {
            for (Object object : outsideListInfo) {
                // An entry whose isExtSupported is false, cannot be called, or does not return a
                // Boolean is skipped entirely.
                if (!getInvokeTrueOrFalse("isExtSupported", object)) {
                    continue;
                }
                boolean isDeletable = getInvokeTrueOrFalse("isDeletable", object);
                String packageName = getInvokeString("getPackageName", object);
                String className = getInvokeString("getClassName", object);
                // The undeletable record is made before the null package check, so it does not
                // depend on the entry later yielding a component.
                if (!isDeletable && !mUnDeletableAppList.contains(packageName)) {
                    mUnDeletableAppList.add(packageName);
                }
                if (packageName == null) {
                    Logger.err("OutsideEditAppList ", "Load " + packageName +
                            " failed: PackageName is null");
                    continue;
                }
                // An empty class name becomes the "invalid" placeholder class, which
                // isInstalledSameComponent treats as matching any launcher item of that package.
                if (TextUtils.isEmpty(className)) {
                    componentNameList.add(new ComponentName(packageName, "invalid"));
                } else {
                    componentNameList.add(new ComponentName(packageName, className));
                }
            }
        }
        // generateAddedListFromConfig removes on-screen apps from shortcutInfoList, so it must run
        // before the split loop below or added apps would also appear in the normal or
        // experimental lists.
        List<ShortcutInfo> shortcutInfoList = findApplicationInfoWithComponentName(componentNameList);
        generateAddedListFromConfig(shortcutInfoList);
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            if (shortcutInfo.intent == null || shortcutInfo.intent.getComponent() == null) {
                continue;
            }
            if (isNormalApp(shortcutInfo.intent.getComponent().getPackageName())) {
                mNormalAppList.add(shortcutInfo);
            } else {
                mExperimentalAppList.add(shortcutInfo);
            }
        }
    }

    /**
     * Returns true only when the method exists, can be invoked and returns a Boolean true; a
     * missing method, thrown exception, null or other type all give false. A primitive boolean
     * return is boxed by invoke, so it passes the class check.
     */
    public final boolean getInvokeTrueOrFalse(String methodName, Object object) {
        Object result = getInvoke(methodName, object);
        boolean bIsDeletable = false;
        if (result != null && result.getClass() == Boolean.class) {
            bIsDeletable = (boolean) result;
        }
        return bIsDeletable;
    }

    /**
     * Returns the value only when the invoked method yields a String; every failure or other type
     * gives null, which callers handle as a missing package or class.
     */
    public final String getInvokeString(String methodName, Object object) {
        String strValue = null;
        Object result = getInvoke(methodName, object);
        if (result != null && result.getClass() == String.class) {
            strValue = (String) result;
        }
        return strValue;
    }

    /**
     * getMethod finds only public no-argument methods, inherited ones included; object must be
     * non-null because getClass is called on it before the try can catch anything.
     */
    public final Object getInvoke(String methodName, Object object) {
        Object result = null;
        try {
            java.lang.reflect.Method method = object.getClass().getMethod(methodName);
            result = method.invoke(object);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            // method missing or not callable: no value
        }
        return result;
    }

    /**
     * For each component, collects copies of matching items: workspace items (including those
     * inside folders) normally, or the model's all-app data when the launcher type is 4. If
     * nothing matches, it falls back to building an item from meta-data. With an "invalid" class,
     * every matching item of the package can yield its own copy.
     */
    public List<ShortcutInfo> findApplicationInfoWithComponentName(
            List<ComponentName> componentNameList) {
        if (componentNameList.isEmpty()) {
            return new ArrayList<ShortcutInfo>(0);
        }
        // Workspace items and all-app data are both fetched once, before the loop, and reused for
        // every component.
        List<ItemInfo> desktopShortcutInfoList = LauncherModel.getWorkspaceItems();
        List<ShortcutInfo> shortcutInfoList = new ArrayList<ShortcutInfo>();
        shortcutInfoList.addAll(LauncherApplication.getActiveInstance().getModel().getAllAppData());
        List<ShortcutInfo> outsideShortcutInfoList = new ArrayList<ShortcutInfo>();
        ShortcutInfo outsideShortcutInfo;

        boolean isDrawerLayout = (Settings.getLauncherType() == 4);

        for (ComponentName componentName : componentNameList) {
            // Reset per component so the fallback check below reflects only whether this component
            // matched.
            outsideShortcutInfo = null;
            if (!isDrawerLayout) {
                for (ItemInfo itemInfo : desktopShortcutInfoList) {
                    if (itemInfo instanceof FolderInfo) {
                        FolderInfo folderInfo = (FolderInfo) itemInfo;
                        List<ShortcutInfo> folderAppList = folderInfo.getFolderShortcutList();
                        // Folder contents are searched because an app placed inside a folder is
                        // not itself a top-level workspace item.
                        for (ShortcutInfo shortcutInfo : folderAppList) {
                            if (shortcutInfo.intent == null
                                    || shortcutInfo.intent.getComponent() == null) {
                                continue;
                            }
                            if (isInstalledSameComponent(shortcutInfo, componentName)) {
                                outsideShortcutInfo = buildOutsideShortcutinfo(shortcutInfo);
                                // Skips a copy equal to one already collected, for example when
                                // the same app sits on the desktop and in a folder.
                                if (!outsideShortcutInfoList.contains(outsideShortcutInfo)) {
                                    outsideShortcutInfoList.add(outsideShortcutInfo);
                                }
                            }
                        }
                    } else if (itemInfo instanceof ShortcutInfo) {
                        ShortcutInfo appShortcutInfo = (ShortcutInfo) itemInfo;
                        if (isInstalledSameComponent(appShortcutInfo, componentName)) {
                            outsideShortcutInfo = buildOutsideShortcutinfo(appShortcutInfo);
                            if (!outsideShortcutInfoList.contains(outsideShortcutInfo)) {
                                outsideShortcutInfoList.add(outsideShortcutInfo);
                            }
                        }
                    }
                }
            } else {
                for (ShortcutInfo shortcutInfo : shortcutInfoList) {
                    if (isInstalledSameComponent(shortcutInfo, componentName)) {
                        outsideShortcutInfo = buildOutsideShortcutinfo(shortcutInfo);
                        if (!outsideShortcutInfoList.contains(outsideShortcutInfo)) {
                            outsideShortcutInfoList.add(outsideShortcutInfo);
                        }
                    }
                }
            }
            // Reached when no existing item matched; the app is then listed only if its meta-data
            // names this activity.
            if (outsideShortcutInfo == null) {
                Logger.dbg("OutsideEditAppList ",
                        "build new app " + componentName);
                // no existing item matched: build one from the app's meta-data
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(componentName);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                outsideShortcutInfo = buildShortcutInfoByMetaData(intent);
                if (outsideShortcutInfo != null && !outsideShortcutInfoList.contains(outsideShortcutInfo)) {
                    outsideShortcutInfoList.add(outsideShortcutInfo);
                }
            }
        }
        return outsideShortcutInfoList;
    }

    /**
     * Copies the item with ShortcutInfo's copy constructor, then places it in container -100 on
     * screen 0 with item type 0. The clone flag comes from CloneAppManager by package and user,
     * not from the source item, and a clone gets its mark icon added.
     */
    public ShortcutInfo buildOutsideShortcutinfo(ShortcutInfo appShortcutInfo) {
        ShortcutInfo outsideShortcutInfo = new ShortcutInfo(appShortcutInfo);
        outsideShortcutInfo.componentName = appShortcutInfo.getComponent();
        outsideShortcutInfo.setIcon(appShortcutInfo.getIcon());
        outsideShortcutInfo.setContainer(-100L)
                .setScreenId(0L).setItemType(0);
        outsideShortcutInfo.setUser(appShortcutInfo.getUser());
        outsideShortcutInfo.isCloneApp = CloneAppManager.getInstance()
                .isCloneAppByPkg(outsideShortcutInfo.componentName.getPackageName(),
                        outsideShortcutInfo.getUser());
        if (outsideShortcutInfo.isCloneApp) {
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(outsideShortcutInfo,
                    "add_clone_mark_flag");
        }
        return outsideShortcutInfo;
    }

    /**
     * Handles one new or changed shortcut: if the config lists its package as ext-supported, adds
     * it to the normal or experimental list unless an equal item is already there, then asks the
     * edit container to rebuild.
     */
    public void addIfNeeded(ShortcutInfo shortcutInfo) {
        List<ComponentName> componentNameList = getExtSupportedList(shortcutInfo);
        if (componentNameList.isEmpty()) {
            return;
        }
        // A clone app is copied straight from the given shortcut instead of being searched for, so
        // it keeps this shortcut's user and gets the clone mark.
        if (shortcutInfo.isCloneApp) {
            ShortcutInfo outsideShortcutInfo = new ShortcutInfo(shortcutInfo);
            outsideShortcutInfo.componentName = shortcutInfo.getComponent();
            outsideShortcutInfo.setIcon(shortcutInfo.getIcon());
            outsideShortcutInfo.setContainer(-100L)
                    .setScreenId(0L).setItemType(0);
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(outsideShortcutInfo,
                    "add_clone_mark_flag");
            if (isNormalApp(outsideShortcutInfo.componentName.getPackageName())) {
                if (!mNormalAppList.contains(outsideShortcutInfo)) {
                    mNormalAppList.add(outsideShortcutInfo);
                }
            } else {
                if (!mExperimentalAppList.contains(outsideShortcutInfo)) {
                    mExperimentalAppList.add(outsideShortcutInfo);
                }
            }
        } else {
            List<ShortcutInfo> resultList = findApplicationInfoWithComponentName(componentNameList);
            for (ShortcutInfo shortcut : resultList) {
                if (shortcut.intent == null || shortcut.intent.getComponent() == null) {
                    continue;
                }
                if (isNormalApp(shortcut.intent.getComponent().getPackageName())) {
                    if (!mNormalAppList.contains(shortcut)) {
                        mNormalAppList.add(shortcut);
                    }
                } else {
                    if (!mExperimentalAppList.contains(shortcut)) {
                        mExperimentalAppList.add(shortcut);
                    }
                }
            }
        }
        // The refresh is posted to the UI thread because this may run off it; it is skipped when
        // no Launcher exists or the edit screen or its container is absent.
        if (Launcher.getLauncher() != null) {
            Launcher.getLauncher().runOnUiThread(() -> {
                OutsideHomeEditScreen homeEditScreen = OutsideLauncherManager.getInstance()
                        .getOutsideHomeEditScreen();
                if (homeEditScreen != null
                        && homeEditScreen.getOutsideHomeAppsEditContainer() != null) {
                    homeEditScreen.getOutsideHomeAppsEditContainer().onCreate();
                }
            });
        }
    }

    /**
     * Returns the config's ext-supported components whose package equals the shortcut's package,
     * using "invalid" for an empty class. It is empty when the shortcut has no component or the
     * config is null. As a side effect it records undeletable packages for every supported entry,
     * not only the matching one.
     */
    public List<ComponentName> getExtSupportedList(ShortcutInfo shortcutInfo) {
        List<ComponentName> newExtSupportedList = new ArrayList<>();
        if (shortcutInfo.getComponent() == null) {
            return newExtSupportedList;
        }
        List<?> outsideListInfo = FoldableState.getExtScreenAppConfig(0);
        if (outsideListInfo == null) {
            return newExtSupportedList;
        }
        for (Object object : outsideListInfo) {
            if (!getInvokeTrueOrFalse("isExtSupported", object)) {
                continue;
            }
            String pkgName = getInvokeString("getPackageName", object);
            boolean isDeletable = getInvokeTrueOrFalse("isDeletable", object);
            if (!isDeletable && !mUnDeletableAppList.contains(pkgName)) {
                mUnDeletableAppList.add(pkgName);
            }
            if (pkgName == null) {
                Logger.err("OutsideEditAppList ", "Load " + pkgName +
                        " failed: packageName is null");
                continue;
            }
            if (pkgName.equals(shortcutInfo.getComponent().getPackageName())) {
                String className = getInvokeString("getClassName", object);
                if (TextUtils.isEmpty(className)) {
                    newExtSupportedList.add(new ComponentName(pkgName, "invalid"));
                } else {
                    newExtSupportedList.add(new ComponentName(pkgName, className));
                }
            }
        }
        return newExtSupportedList;
    }

    /**
     * Matches only item types 0 and 1. For example, config ("com.a", "invalid") matches a type-0
     * item launching com.a/com.a.Main, while ("com.a", "com.a.Other") matches only that exact
     * component.
     */
    public final boolean isInstalledSameComponent(ShortcutInfo shortcutInfo,
            ComponentName componentName) {
        boolean isSameComponent = false;
        if (shortcutInfo == null || componentName == null || shortcutInfo.intent == null) {
            return false;
        }
        ComponentName shortcutComponentName = shortcutInfo.intent.getComponent();
        if (shortcutComponentName == null) {
            return false;
        }
        if (TextUtils.equals("invalid", componentName.getClassName())) {
            isSameComponent = TextUtils.equals(componentName.getPackageName(),
                    shortcutComponentName.getPackageName())
                    && (shortcutInfo.getItemType() == 0
                    || shortcutInfo.getItemType() == 1);
        } else {
            isSameComponent = componentName.equals(shortcutComponentName)
                    && (shortcutInfo.getItemType() == 0
                    || shortcutInfo.getItemType() == 1);
        }
        return isSameComponent;
    }

    /**
     * Builds a fresh item for an app found on neither the workspace nor in the drawer; the intent
     * must carry a component, since its package is read without a null check. Every failed step
     * logs and returns null, so the caller simply leaves the app out.
     */
    public final ShortcutInfo buildShortcutInfoByMetaData(Intent intent) {
        if (intent == null) {
            Logger.err("OutsideEditAppList ",
                    "buildShortcutInfoByMetaData input is null");
            return null;
        }
        PackageManager pm = LauncherApplication.getActiveInstance().getPackageManager();
        if (pm == null) {
            Logger.err("OutsideEditAppList ",
                    "buildShortcutInfoByMetaData getPackageManager is null");
            return null;
        }
        ApplicationInfo appInfo;
        String packageName = intent.getComponent().getPackageName();
        try {
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                Logger.err("OutsideEditAppList ",
                        "buildShortcutInfoByMetaData metaData is null");
                return null;
            }
            // The meta-data value is a comma-separated list of activity class names, matched
            // exactly and without trimming. For example, "com.a.X,com.a.Y" splits into [com.a.X,
            // com.a.Y], but in "com.a.X, com.a.Y" the second entry keeps its leading space and
            // never matches.
            String activityName = metaData.getString("flip_outside_cfg_activity");
            if (activityName == null) {
                Logger.err("OutsideEditAppList ",
                        "buildShortcutInfoByMetaData activityName is null");
                return null;
            }
            List<String> list = Arrays.asList(activityName.split(","));
            if (!list.contains(intent.getComponent().getClassName())) {
                Logger.err("OutsideEditAppList ",
                        "buildShortcutInfoByMetaData activity not configured in meta");
                return null;
            }
            // Icon and title come from the icon cache for the current user, so clone or
            // work-profile users are not looked up on this path.
            Bitmap bitmap = IconCache.getInstace()
                    .getIcon(intent, UserHandleCompat.myUserHandle());
            if (bitmap == null) {
                Logger.err("OutsideEditAppList ",
                        "buildShortcutInfoByMetaData getIcon is null");
                return null;
            }
            CharSequence title = IconCache.getInstace()
                    .getTitle(intent, UserHandleCompat.myUserHandle());
            if (TextUtils.isEmpty(title)) {
                Logger.err("OutsideEditAppList ",
                        "buildShortcutInfoByMetaData getTitle is null");
                return null;
            }
            // The icon is scaled when needed to the outside layout's icon size, so it matches the
            // copied items.
            bitmap = IconBitmapUtils.zoomIfNeed(bitmap,
                    (int) (OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo()
                            .getIcon().getIconSize()));
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            shortcutInfo.intent = intent;
            shortcutInfo.componentName = intent.getComponent();
            shortcutInfo.setDestIcon(bitmap);
            shortcutInfo.setTitle(title);
            // Places the item at cell (0,0) with a 1x1 span in container -100 on screen 0, the
            // same container and screen buildOutsideShortcutinfo sets.
            shortcutInfo.setCellX(0).setCellY(0).setSpanX(1).setSpanY(1)
                    .setItemType(0).setScreenId(0L)
                    .setContainer(-100L);
            return shortcutInfo;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("OutsideEditAppList ",
                    "buildShortcutInfoByMetaData getApplicationInfo exception " + e);
        }
        return null;
    }

    /**
     * Moves apps already on the ext screen into mAddedAppList and removes their candidates from
     * the caller's list, which is changed in place. Each key is the component string plus the user
     * string, for example "ComponentInfo{com.a/com.a.Main}" followed by the user; a later
     * candidate with the same key replaces an earlier one.
     */
    public final void generateAddedListFromConfig(List<ShortcutInfo> list) {
        OutsideHomeAppsContainer launcherAppsContainer = OutsideLauncherManager
                .getInstance().getOutsideHomeAppsContainer();
        List<?> apps = null;
        if (launcherAppsContainer != null && launcherAppsContainer.getAppsAdapter() != null
                && launcherAppsContainer.getAppsAdapter().getOutsideAppsList() != null) {
            apps = launcherAppsContainer.getAppsAdapter().getOutsideAppsList().getApps();
        }
        Logger.info("OutsideEditAppList ", "Current ext screen app:" + apps);
        HashMap<String, ShortcutInfo> map = new HashMap<String, ShortcutInfo>();
        for (ShortcutInfo shortcutInfo : list) {
            if (shortcutInfo.intent == null || shortcutInfo.intent.getComponent() == null) {
                continue;
            }
            // getUser must be non-null here, since toString is called on it directly.
            map.put(shortcutInfo.intent.getComponent() + shortcutInfo.getUser().toString(),
                    shortcutInfo);
        }
        // With no container, adapter or app list available, the added list stays empty and every
        // candidate stays in the caller's list.
        if (apps == null) {
            return;
        }
        for (Object item : apps) {
            if (item instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) item;
                ShortcutInfo inscreenApp =
                        map.get(shortcutInfo.getComponent()
                                + shortcutInfo.getUser().toString());
                if (inscreenApp != null) {
                    // The screen's own object is added, not the candidate, so mAddedAppList keeps
                    // the screen's order and item state.
                    mAddedAppList.add(shortcutInfo);
                    list.remove(inscreenApp);
                }
            }
        }
    }

    /**
     * Returns true only when the package exists and its meta-data holds a nonzero
     * honor.display_deco_mode; Bundle.getInt gives 0 for a missing key, so a package without the
     * key counts as not normal.
     */
    public boolean isNormalApp(String pkgName) {
        ApplicationInfo appInfo = null;
        boolean result = false;
        try {
            PackageManager pm = LauncherApplication.getActiveInstance().getPackageManager();
            appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return false;
        }
        if (appInfo != null && appInfo.metaData != null) {
            result = appInfo.metaData.getInt("honor.display_deco_mode") != 0;
        } else {
            Logger.err("OutsideEditAppList ",
                    "Application meta data is empty! package name:" + pkgName);
        }
        return result;
    }

    /**
     * A null name counts as not removable, and so does any package recorded as undeletable from
     * the config.
     */
    public boolean isAppRemovable(String packageName) {
        if (packageName == null) {
            return false;
        }
        for (String undeletable : mUnDeletableAppList) {
            if (packageName.equals(undeletable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pushes the edited order to the on-screen adapter first, then sends the components as
     * ComponentName strings to FoldableState, where a nonzero result is only logged. Every
     * shortcut must have an intent with a component, because it is read without a null check.
     */
    public void setCurrentExtScreenAppList(List<ShortcutInfo> shortcutInfoList) {
        OutsideHomeAppsContainer launcherAppsContainer = OutsideLauncherManager
                .getInstance().getOutsideHomeAppsContainer();
        if (launcherAppsContainer != null && launcherAppsContainer.getAppsAdapter() != null
                && launcherAppsContainer
                .getAppsAdapter().getOutsideAppsList() != null) {
            launcherAppsContainer.getAppsAdapter().getOutsideAppsList()
                    .updateApps(shortcutInfoList);
        }
        List<String> list = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            list.add(shortcutInfo.intent.getComponent().toString());
        }
        if (FoldableState.setCurrentExtScreenAppList(list, 0) != 0) {
            Logger.err("OutsideEditAppList ", "setCurrentExtScreenAppList failed");
        }
    }

    /**
     * The database write runs on the worker thread, and the helper is null-checked there because
     * it came from the manager at construction.
     */
    public void updateDataBaseCellInfo() {
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mDatabaseHelper != null) {
                    mDatabaseHelper.updateAddedApp(mAddedAppList);
                }
            }
        });
    }

    /**
     * Persists a single newly added app off the calling thread; the in-memory lists are not
     * changed here.
     */
    public void addAppToAdded(final ShortcutInfo shortcutInfo) {
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mDatabaseHelper != null) {
                    mDatabaseHelper.addAppToAdded(shortcutInfo);
                }
            }
        });
    }

    /**
     * Removes a single app from the persisted added set off the calling thread; the in-memory
     * lists are not changed here.
     */
    public void delAppFromAdded(final ShortcutInfo shortcutInfo) {
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mDatabaseHelper != null) {
                    mDatabaseHelper.delAddedApp(shortcutInfo);
                }
            }
        });
    }

    /**
     * Recomputes cells for a range of added-list indexes given in either order. For example, with
     * 4 apps per row, start 5 and end 2 become 2..5, and index 6 gets cellX 2, cellY 1. A negative
     * start becomes 0, an end past the list becomes its last index, and an empty list gives end
     * -1, so nothing runs.
     */
    public void updateAppCellInfo(int start, int end) {
        int startIndex = start;
        int endIndex = end;
        if (startIndex > endIndex) {
            int temp = endIndex;
            endIndex = startIndex;
            startIndex = temp;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex >= mAddedAppList.size()) {
            endIndex = mAddedAppList.size() - 1;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            ItemInfo itemInfo = mAddedAppList.get(i);
            itemInfo.setCellX(i % mNumAppsPerRow);
            itemInfo.setCellY(i / mNumAppsPerRow);
        }
    }

    /**
     * Recomputes every added app's cell from its index with the same row arithmetic, for use after
     * the whole order changes.
     */
    public void updateAppCellInfo() {
        for (int i = 0; i < mAddedAppList.size(); ++i) {
            ItemInfo itemInfo = mAddedAppList.get(i);
            itemInfo.setCellX(i % mNumAppsPerRow);
            itemInfo.setCellY(i / mNumAppsPerRow);
        }
    }

    /**
     * Applies a new icon in all three lists; the numbers tell the helper which edit-container
     * notification to send.
     */
    public void updateAppIcon(String className, Bitmap iconBitmap) {
        updateAppIcon(className, iconBitmap, mAddedAppList, 1);
        updateAppIcon(className, iconBitmap, mNormalAppList, 2);
        updateAppIcon(className, iconBitmap, mExperimentalAppList, 3);
    }

    // type: 1 = added, 2 = normal, 3 = experimental list
    public final void updateAppIcon(String className, Bitmap iconBitmap,
            CopyOnWriteArrayList<ShortcutInfo> shortcutInfoList, int type) {
        // Only the first item in each list whose class name matches, compared without its package,
        // is updated before the break. If the edit screen or its container is missing, the icon is
        // not set at all.
        for (int position = 0; position < shortcutInfoList.size(); position++) {
            ShortcutInfo shortcutInfo = shortcutInfoList.get(position);
            if (shortcutInfo == null) {
                continue;
            }
            ComponentName componentName = shortcutInfo.getComponent();
            if (componentName == null) {
                continue;
            }
            if (className.equals(componentName.getClassName())) {
                OutsideHomeEditScreen homeEditScreen = OutsideLauncherManager
                        .getInstance().getOutsideHomeEditScreen();
                if (homeEditScreen == null) {
                    continue;
                }
                OutsideHomeAppsEditContainer appsEditContainer = homeEditScreen
                        .getOutsideHomeAppsEditContainer();
                if (appsEditContainer == null) {
                    continue;
                }
                shortcutInfo.setIcon(iconBitmap);
                switch (type) {
                    case 1:
                        appsEditContainer.notifyAddedItemChanged(position);
                        break;
                    case 2:
                        appsEditContainer.notifyNormalItemChanged(position);
                        break;
                    case 3:
                        appsEditContainer.notifyExperimentalItemChanged(position);
                        break;
                    default:
                        break;
                }
                Logger.info("OutsideEditAppList updateAppIcon:" + className + ",position="
                        + position);
                break;
            }
        }
    }
}
