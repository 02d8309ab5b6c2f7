/*
 * Keeps desktop shortcuts for cloned apps in step with the "clone_app_list" secure setting, which
 * holds a semicolon-separated list of package names. initCloneAppSet expands that setting into
 * launcher activity components in mCloneAppSet. addOrDeleteCloneIconInDesktop compares that set
 * with mAlreadyCloneComps, creating shortcuts for new components and deleting those whose package
 * left the setting. New shortcuts are marked as clones, carry hw flag bit 1, and are posted to the
 * clone observer's update handler; deletions remove database rows and badges and drop the package
 * from the setting. A second group of methods finds old-style clone shortcuts, recognised by a
 * "_cloneapp" class marker or hw flag bit 1, and moves them to the real component under the clone
 * user.
 */
package com.hihonor.android.launcher.cloneapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.BadgeComWrapper;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.OTAHelperForAppClone;
import com.hihonor.android.launcher.RestrictedAppUtilities;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TrustSpaceAppManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * App clone
 */
public class CloneAppManager {

    /**
     * The application
     */
    public final LauncherApplication mApplication = LauncherApplication.getActiveInstance();

    /**
     * Singleton instance of the clone app manager
     */
    public static volatile CloneAppManager mInstence;

    /**
     * Uri form of the same secure-setting key that getCloneAppListStr reads and
     * updateSecureWhileCloneAppRemoved writes.
     */
    public static final Uri URI_CLONE_APP = Settings.Secure
            .getUriFor("clone_app_list");

    /**
     * Guards only the lazy creation in getInstance; instance methods marked synchronized lock on
     * the manager object itself instead.
     */
    public static final Object S_CLONE_APP_LOCK = new Object();

    /**
     * Package names read from the customised XML by initCloneAppsFromCust; because it is static,
     * once it is non-empty later instances skip the file entirely.
     */
    public static final Set<String> S_SUPPORT_CLONE_APPS = new HashSet<String>(16);

    /**
     * Components for which createShortcut has posted an add message; it is compared with
     * mCloneAppSet to decide what to add and what to delete.
     */
    public Set<ComponentName> mAlreadyCloneComps = new HashSet<ComponentName>(16);

    /**
     * Activity components of every package in the clone setting, rebuilt by initCloneAppSet; it is
     * the target state that addOrDeleteCloneIconInDesktop moves the desktop toward.
     */
    public Set<ComponentName> mCloneAppSet = new HashSet<ComponentName>(16);

    /**
     * Mark for clone app bitmap,showed top right on clone app icon when create
     */
    public static volatile Bitmap sCloneMarkBitmap;

    /**
     * Retuen instance of the class
     * @return  CloneAppManager
     */
    public static CloneAppManager getInstance() {
        // The null check and the creation both run under the lock, so concurrent first callers
        // share one instance.
        synchronized (S_CLONE_APP_LOCK) {
            if (mInstence == null) {
                mInstence = new CloneAppManager();
            }
            return mInstence;
        }
    }

    /**
     * Constructor of the class
     */
    public CloneAppManager() {
        // Returns at once when the feature switch is off or the static package set is already
        // filled.
        initCloneAppsFromCust();
    }

    /**
     * Computes both set differences while holding the instance monitor, so the add and remove
     * methods cannot change mAlreadyCloneComps mid-scan. For example, with mCloneAppSet {A, B} and
     * mAlreadyCloneComps {B, C}, A is created and C is passed for deletion. initCloneAppSet must
     * run first, or the target set may not match the current setting.
     */
    public synchronized void addOrDeleteCloneIconInDesktop(Launcher launcher) {
        List<ComponentName> addList = new ArrayList<ComponentName>(16);
        List<ComponentName> delList = new ArrayList<ComponentName>(16);

        for (ComponentName newCloneAppCn : mCloneAppSet) {
            if (!mAlreadyCloneComps.contains(newCloneAppCn)) {
                addList.add(newCloneAppCn);
            }
        }
        for (ComponentName oldCloneAppCn : mAlreadyCloneComps) {
            if (!mCloneAppSet.contains(oldCloneAppCn)) {
                delList.add(oldCloneAppCn);
            }
        }
        createShortcuts(launcher, addList);
        // Deletion works by package, so every clone shortcut sharing C's package is removed, not
        // only C's own.
        deleteShortcuts(delList);
    }

    @SuppressLint("PreferForInArrayList")
    public final void deleteShortcuts(List<ComponentName> list) {
        Logger.info("CloneAppManager deleteShortcuts list = " + list);
        if (list == null || list.size() == 0) {
            return;
        }
        for (ComponentName delCloneApp : list) {
            if (delCloneApp == null) {
                continue;
            }
            // Only the package name is passed on; the class part of the component plays no role in
            // deletion.
            deleteCloneShortcutByPkg(delCloneApp.getPackageName());
        }
    }

    @SuppressLint("PreferForInArrayList")
    public final void createShortcuts(Launcher launcher, List<ComponentName> list) {
        Logger.info("CloneAppManager createShortcuts list = " + list);
        // Nothing is created while the feature switch is off, even when the list has entries.
        if (list == null || list.size() == 0 || !com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP) {
            return;
        }
        for (ComponentName componentName : list) {
            if (componentName == null || componentName.getClassName() == null) {
                continue;
            }
            // Components already posted are skipped, so repeated diffs do not post duplicates;
            // createShortcut also checks the database through ModelWriter.shortcutExists.
            if (!mAlreadyCloneComps.contains(componentName)) {
                createShortcut(launcher, componentName);
            }
        }
    }

    /**
     * Resolves label and badged icon from the real activity in the current user, then puts the
     * clone component back into the intent before wrapping it as a shortcut-install intent. If
     * resolution or conversion fails, the component is not recorded, so a later diff tries it
     * again. For a new shortcut the item is marked as a clone, and also as restricted or
     * trust-space where those apply. It is then posted as message 1003 and recorded in
     * mAlreadyCloneComps.
     */
    public final void createShortcut(Launcher launcher, ComponentName cn) {
        if (launcher == null || cn == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Resolution needs the real class; for example, "com.x/.MainActivity_cloneapp" is resolved
        // as "com.x/.MainActivity".
        ComponentName realCn = replaceRealClassInComponent(cn);
        intent.setComponent(realCn);

        LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(launcher);
        // Resolved against the launcher's own user, not the clone profile.
        LauncherActivityInfoCompat info = launcherAppsCompat.resolveActivity(intent,
                UserHandleCompat.myUserHandle());
        if (info == null) {
            Logger.info("CloneAppManager createShortcuts continue info is null");
            return;
        }

        // hw flag 1 marks the shortcut intent as a clone app intent
        Intent addIntent = IntentExEx.setHwFlags(new Intent(), 1);
        // The same intent object held realCn during resolution; it is reset to cn so the stored
        // shortcut points at the clone component, while its label and icon came from the real
        // activity.
        intent.setComponent(cn);

        int iconDpi = mApplication.getIconCache().getIconDpi();
        Drawable iconD = info.getBadgedIcon(iconDpi);

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.getLabel());
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        Bitmap iconBmp = Utilities.createIconBitmap(iconD, launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBmp);

        // Converts the install-style intent into a model item; a null item or a null title ends
        // the call without recording the component.
        ShortcutInfo shortInfo = mApplication.getModel().infoFromShortcutIntent(launcher,
                addIntent, null);
        if (shortInfo == null) {
            return;
        }
        if (shortInfo.getTitle() == null) {
            return;
        }
        // When a matching shortcut already exists, the call only logs, and the component is still
        // absent from mAlreadyCloneComps.
        if (!ModelWriter.shortcutExists(launcher, shortInfo)) {
            ComponentName componentName = shortInfo.intent.getComponent();
            if (componentName != null) {
                // The restriction check uses the package from the shortcut item's own intent, not
                // from cn.
                boolean isRestricted = RestrictedAppUtilities.checkIsRestricted(componentName
                        .getPackageName());
                if (isRestricted) {
                    shortInfo.isRetrictedApp = 1;
                }
            }

            shortInfo.isCloneApp = true;
            // The flag strings select which mark MarkBitmapUtils adds to the item; the clone mark
            // is always added and the trust-space mark only when that check passes.
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortInfo, "add_clone_mark_flag");
            // cn and realCn share a package, so checking cn's package gives the same answer as
            // checking the real app.
            if (TrustSpaceAppManager.isIntentProtectedApp(cn
                    .getPackageName())) {
                shortInfo.isTrustSpaceApp = true;
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortInfo,
                        "add_trustspace_mark_flag");
            }
            SatelliteModeManager.getInstance().updateModeStateIfNecessary(shortInfo);
            // The item is handed off through message 1003 on the clone observer's update handler
            // rather than added to the desktop directly in this method.
            launcher.getCloneAppObserver().getUpdateHandler()
            .obtainMessage(1003, shortInfo).sendToTarget();
            // Recorded right after posting, so the component counts as done even before the
            // handler has run.
            addToAlreadyCloneSet(cn);
        } else {
            Logger.dbg("CloneAppManager  createShortcuts already exists component = " + cn);
        }
    }

    /**
     * init clone app component in set with real component name
     */
    public void initCloneAppSet() {
        // Cleared first, so the set holds only the current setting and stays empty when the
        // feature is off or the setting is blank.
        mCloneAppSet.clear();
        List<String> cloneAppList = getCloneAppPkgList();
        if (!com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP || cloneAppList == null) {
            return;
        }
        int cloneAppSize = cloneAppList.size();
        for (int i = 0; i < cloneAppSize; i++) {
            // Each listed package expands into all of its launcher activities for the current
            // user. For example, the setting "a;b", where a has two launcher activities and b has
            // one, yields three components.
            LauncherAppsCompat mLauncherApps = LauncherAppsCompat.getInstance(mApplication);
            List<LauncherActivityInfoCompat> activities = mLauncherApps.getActivityList(
                    cloneAppList.get(i), UserHandleCompat.myUserHandle());
            int resultSize = activities.size();
            for (int j = 0; j < resultSize; j++) {
                ComponentName componentName = activities.get(j).getComponentName();
                if (componentName != null) {
                    mCloneAppSet.add(componentName);
                }
            }
        }
    }

    /**
     * init Clone App UserId,if cloned exists, app clone exists
     * @param context The context to use
     */
    public void initCloneAppUserId(Context context) {
        if (!com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP || context == null) {
            return;
        }

        // Scans the profiles of the context's user; the first non-null profile flagged as cloned
        // supplies the uid stored in LauncherApplication. If none is found, the stored uid is left
        // unchanged.
        UserManager userManagerEx = (UserManager) context.getSystemService(Context.USER_SERVICE);
        final List<UserInfoEx> profiles =
                UserManagerEx.getProfiles(userManagerEx, ContextEx.getUserId(context));
        int size = profiles.size();
        for (int i = 0; i < size; i++) {
            if (profiles.get(i) != null && profiles.get(i).isClonedProfile()) {
                LauncherApplication.setCloneUid(profiles.get(i).getUserInfoId());
                break;
            }
        }
    }

    /**
     * Delete clone app shortcut by package name
     * @param pkg
     * The package of clone app
     */
    @SuppressLint("PreferForInArrayList")
    public synchronized void deleteCloneShortcutByPkg(String pkg) {
        LauncherModel launcherModel = mApplication.getModel();

        if (launcherModel == null) {
            return;
        }

        // Passing true restricts the match to items flagged isCloneApp, so the original app's
        // shortcuts of the same package survive.
        List<ShortcutInfo> shortcutInfos = queryCloneShortcutByPkg(pkg, true);

        Logger.info("CloneAppManagerdeleteCloneShortcutByPkg , pkg =" + pkg + " shortcutInfos="
                + shortcutInfos);

        Launcher launcher = launcherModel.getLauncher();
        if (launcher == null || TextUtils.isEmpty(pkg) || shortcutInfos == null) {
            return;
        }

        ContentResolver contentResolver = mApplication.getContentResolver();
        for (ShortcutInfo shortcutInfo : shortcutInfos) {
            // Each row is deleted by id through the launcher policy's content URI; the follow-up
            // steps run only when a row was actually removed.
            int rowcount = contentResolver.delete(LauncherApplication.getLauncherPolicy().getContentUri(
                    shortcutInfo.getId(), false), null, null);
            if (rowcount > 0) {
                // The message is obtained here but sent only after removeItem, so it goes out once
                // the model no longer holds the id.
                Message msg = launcher.getCloneAppObserver().getUpdateHandler()
                        .obtainMessage(1004, shortcutInfo);
                launcherModel.removeItem(shortcutInfo.getId());
                msg.sendToTarget();
                ComponentName cn = shortcutInfo.intent.getComponent();
                // Clears the badge rows for the clone user and then removes the package from the
                // clone setting.
                deleteCloneBadgeItemByCom(cn);
                updateSecureWhileCloneAppRemoved(cn);
                Logger.info("CloneAppManagerdeleteCloneShortcutByPkg cn = " + cn);
            }
        }
    }

    /**
     * query clone app shortcut info by package name
     * @param pkg The package of clone app
     * @param isCloneOnly true if query is a clone app icon
     * @return  clone app shortcut info list
     */
    @NonNull
    public List<ShortcutInfo> queryCloneShortcutByPkg(String pkg, boolean isCloneOnly) {
        // A null or empty package yields a fresh empty list, never null, in line with @NonNull.
        if (TextUtils.isEmpty(pkg)) {
            return new ArrayList<ShortcutInfo>(0);
        }
        List<ShortcutInfo> result = new ArrayList<>(16);
        Collection<ItemInfo> itemInfos = LauncherModel.getItemsIdMap().values();
        for (ItemInfo item : itemInfos) {
            if (item == null) {
                continue;
            }
            if (!(item instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo shortcutInfo = (ShortcutInfo) item;
            if (shortcutInfo.intent == null) {
                continue;
            }
            ComponentName componentName = shortcutInfo.intent.getComponent();
            if (componentName == null) {
                continue;
            }
            // With isCloneOnly, a match needs both the isCloneApp flag and the package, and the
            // matched item's componentName field is set from its intent as a side effect. Without
            // isCloneOnly, any shortcut of the package matches, clone or not.
            if (isCloneOnly) {
                if (shortcutInfo.isCloneApp && pkg.equals(componentName.getPackageName())) {
                    shortcutInfo.componentName = componentName;
                } else {
                    // Nulling the local only marks a non-match; the model item itself is
                    // untouched.
                    shortcutInfo = null;
                }
            } else {
                if (!pkg.equals(componentName.getPackageName())) {
                    shortcutInfo = null;
                }
            }
            if (shortcutInfo != null) {
                result.add(shortcutInfo);
            }
        }
        Logger.info("CloneAppManager queryCloneShortcutByPkg infos = " + result);
        return result;
    }

    /**
     * Judge component is a clone app
     * @param componentName
     * The component to judge
     * @return true is clone app
     */
    public boolean isCloneApp(ComponentName componentName) {
        // The setting is read on every call, but membership comes from mCloneAppSet, so a
        // component matches only after initCloneAppSet has run for the current setting.
        String cloneAppList = getCloneAppListStr();
        return com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP && !TextUtils.isEmpty(cloneAppList)
                && mCloneAppSet.contains(componentName);
    }

    /**
     * Judge package is a clone app
     * @param pkg
     * Package to judge
     * @return true is clone app
     */
    public boolean isCloneApp(String pkg) {
        // Exact match against the split entries; for example, the setting "a.b;c.d" matches "c.d"
        // but not "c".
        String cloneAppList = getCloneAppListStr();
        return com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP && !TextUtils.isEmpty(cloneAppList)
                && getCloneAppPkgList().contains(pkg);
    }

    /**
     * Judge intent is from clone app
     * @param intent
     * Intent to judge
     * @return true if clone intent
     */
    public static boolean isCloneFlag(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Only bit 0 of the hw flags is tested, so flags 3 count as clone and flags 2 do not.
        int fl = IntentExEx.getHwFlags(intent);

        return ((fl & 1) == 1);
    }

    public String getCloneAppListStr() {
        // Returns the raw setting, which is null when unset; callers test it with
        // TextUtils.isEmpty.
        ContentResolver contentResolver = mApplication.getContentResolver();
        String cloneAppList = Settings.Secure.getString(contentResolver,
                "clone_app_list");
        return cloneAppList;
    }

    /**
     * Get clone app packanme list
     * @return clone app packanme list
     */
    public List<String> getCloneAppPkgList() {
        if (!com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP) {
            return new ArrayList<String>(0);
        }
        String cloneAppListStr = getCloneAppListStr();
        if (TextUtils.isEmpty(cloneAppListStr)) {
            return new ArrayList<String>(0);
        }
        // A new mutable list is returned on every call, which lets
        // updateSecureWhileCloneAppRemoved remove from it directly.
        List<String> cloneAppPkgSet = new ArrayList<String>(cloneAppListStr.length());
        // Java's split drops trailing empty strings, so "a;b;" gives [a, b], while "a;;b" keeps an
        // empty middle entry.
        String[] pkgs = cloneAppListStr.split(";");
        for (String pkg : pkgs) {
            cloneAppPkgSet.add(pkg);
        }
        return cloneAppPkgSet;
    }

    /**
     * if clone app removed, update and write clone value in setting
     * @param cloneAppCn cloned app cn
     */
    public synchronized void updateSecureWhileCloneAppRemoved(ComponentName cloneAppCn) {
        if (!com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP || cloneAppCn == null) {
            return;
        }
        List<String> cloneAppPkgList = getCloneAppPkgList();
        if (cloneAppPkgList == null || cloneAppPkgList.size() == 0) {
            return;
        }
        if (cloneAppPkgList.contains(cloneAppCn.getPackageName())) {
            // remove(Object) drops only the first occurrence of the package.
            cloneAppPkgList.remove(cloneAppCn.getPackageName());
            StringBuilder newValue = new StringBuilder(16);
            int size = cloneAppPkgList.size();
            // Rejoins the remaining entries with ";" and skips empty ones. For example, removing b
            // from "a;b;c" first builds "a;c;", and the trailing ";" is then cut to give "a;c".
            // Removing the only package writes an empty string.
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(cloneAppPkgList.get(i))) {
                    newValue.append(cloneAppPkgList.get(i)).append(";");
                }
            }
            if (newValue.toString().endsWith(";")) {
                int lastIndex = newValue.toString().lastIndexOf(";");
                newValue.deleteCharAt(lastIndex);
            }
            ContentResolver contentResolver = mApplication.getContentResolver();
            Settings.Secure.putString(contentResolver, "clone_app_list",
                    newValue.toString());
            Logger.dbg("CloneAppManager updateSecureWhileCloneAppRemoved value = "
                    + newValue.toString());
        }
    }

    /**
     * When the itemInfo remove from desktop, call this function to update the setting value
     * @param itemInfo
     * ItemInfo removed
     */
    public void updateSecureWhileCloneAppRemoved(ItemInfo itemInfo) {
        if (!(itemInfo instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
        if (shortcutInfo.intent == null) {
            return;
        }
        ComponentName cn = shortcutInfo.intent.getComponent();
        // Proceeds only when the item's user is the clone user and the package has activities
        // there. The component passed on is the item's componentName field, not cn; when that
        // field is null, the callee returns without changing the setting.
        if (cn != null && isCloneAppByPkg(cn.getPackageName(), shortcutInfo.getUser())) {
            updateSecureWhileCloneAppRemoved(shortcutInfo.componentName);
        }
    }

    /**
     * Reset clne app unread number
     * @param launcher Context
     * @param packageName name
     */
    @SuppressLint("PreferForInList")
    public void resetUnreadNumber(Launcher launcher, String packageName) {
        if (launcher == null || packageName == null) {
            return;
        }
        // Only packages in the clone setting are handled. For each of the package's activities in
        // the current user, a badge wrapper pairing that activity with the clone uid is passed to
        // updateCustomizeAppIcon.
        if (getInstance().isCloneApp(packageName)) {
            LauncherAppsCompat mLauncherAppsCompat = LauncherAppsCompat.getInstance(launcher);
            List<LauncherActivityInfoCompat> info = mLauncherAppsCompat.getActivityList(
                    packageName, UserHandleCompat.myUserHandle());
            for (LauncherActivityInfoCompat item : info) {
                if (item != null) {
                    if (item.getComponentName() != null) {
                        ComponentName componentName = item.getComponentName();
                        String pkg = componentName.getPackageName();
                        String cls = componentName.getClassName();
                        BadgeComWrapper badgeComWrapper = new BadgeComWrapper(new ComponentName(pkg,
                                cls), LauncherApplication.getCloneUid());
                        RightTopMarkUpdaterManager.updateCustomizeAppIcon(launcher, badgeComWrapper);
                    }
                }
            }
        }
    }

    public final void deleteCloneBadgeItemByCom(ComponentName cn) {
        // delete clone badge content here.
        if (cn == null) {
            return;
        }
        ContentResolver contentResolver = mApplication.getContentResolver();
        try {
            // Rows match on class name and clone uid only, not on package, so any badge row with
            // that class under the clone user is removed.
            int userId = LauncherApplication.getCloneUid();
            int deleteCount = contentResolver.delete(LauncherSettings.Badge.CONTENT_URI,
                    "class = ? and userid = ?",
                    new String[] {
                            cn.getClassName(), String.valueOf(userId)
                    });
            // The badge observer is dropped only when at least one row was deleted; any exception
            // from the provider is logged and swallowed.
            if (deleteCount > 0) {
                RightTopMarkUpdaterManager.deleteBadgeObserver(cn, userId);
                Logger.info("CloneAppManagerdeleteCloneBadgeItemByCom success class=" + cn.getClassName());
            }
        } catch (Exception e) {
            Logger.err("CloneAppManagerdeleteCloneBadgeItemByCom exception!");
        }
    }

    /**
     * Retuen getCloneMarkBitmap
     * @return  Bitmap
     */
    public static Bitmap getCloneMarkBitmap() {
        // Decoded on first use and kept in the volatile static until clearCloneBitmapData recycles
        // it.
        if (sCloneMarkBitmap == null) {
            sCloneMarkBitmap = MarkBitmapUtils.getIconForMarkContainer(
                    LauncherApplication.getActiveInstance(), 2131231576);
        }
        return sCloneMarkBitmap;
    }

    /**
     * Clear clone mark bitmap cache,prevent memory leaks
     */
    public static void clearCloneBitmapData() {
        // The field is nulled after recycle, so the next getCloneMarkBitmap decodes a fresh bitmap
        // instead of returning a recycled one.
        if (sCloneMarkBitmap != null) {
            Logger.info("CloneAppManager clearCloneBitmapData recycle()");
            sCloneMarkBitmap.recycle();
            sCloneMarkBitmap = null;
        }
    }

    /**
     * Return real component from clone component
     *
     * @param cloneComponent
     * The clone component
     * @return real component
     */
    public static ComponentName replaceRealClassInComponent(ComponentName cloneComponent) {
        if (cloneComponent == null) {
            return null;
        }
        String pkg = cloneComponent.getPackageName();
        // Every occurrence of "_cloneapp" is removed, wherever it appears; for example,
        // "com.x.MainActivity_cloneapp" becomes "com.x.MainActivity". A name without the marker
        // comes back unchanged inside a new ComponentName.
        String cls = cloneComponent.getClassName().replace("_cloneapp", "");
        ComponentName realComponent = new ComponentName(pkg, cls);
        return realComponent;
    }

    /**
     * Add instance to already clone component set
     * @param component
     * The componet to add
     */
    public synchronized void addToAlreadyCloneSet(ComponentName component) {
        if (component == null) {
            return;
        }
        // Both mutators share the instance monitor with addOrDeleteCloneIconInDesktop, so the set
        // cannot change while a diff is being computed.
        mAlreadyCloneComps.add(component);
    }

    /**
     * Remove instance from already clone component set
     * @param component
     * The component to remove
     */
    public synchronized void removeFromAlreadyCloneSet(ComponentName component) {
        if (component == null) {
            return;
        }
        mAlreadyCloneComps.remove(component);
    }

    /**
     * Judge component is clone component
     * @param component
     * Illustrate if a component is a clone app
     * @return true if componet is clone app
     */
    public boolean isCloneAppByCmp(ComponentName component) {
        if (component == null) {
            return false;
        }
        String className = component.getClassName();
        // A substring test, so the marker counts anywhere in the class name, not only as a suffix.
        if (className != null && className.contains("_cloneapp")) {
            return true;
        }
        return false;
    }

    /**
     * Judge package is installed for the clone user
     * @param pkg
     * The package to check
     * @param user
     * The user the package belongs to
     * @return true if package is a clone app
     */
    public boolean isCloneAppByPkg(String pkg, UserHandleCompat user) {
        if (pkg == null || user == null) {
            return false;
        }
        UserHandleCompat cloneUser = getCloneUserCompat();
        // True only when user is the clone user and the package has at least one launcher activity
        // in that user; any other user returns false without a lookup.
        if (cloneUser != null && cloneUser.equals(user)) {
            LauncherAppsCompat mLauncherAppsCompat = LauncherAppsCompat.getInstance(mApplication);
            return mLauncherAppsCompat.getActivityList(pkg, user).size() > 0 ? true : false;
        }
        return false;
    }

    /**
     * Judge is clone user
     * @param user
     * Illustrate if a user is clone user
     * @return true if is clone user
     */
    public boolean isCloneUser(UserHandleCompat user) {
        if (user == null) {
            return false;
        }
        UserHandleCompat cloneUser = getCloneUserCompat();
        return cloneUser != null && cloneUser.equals(user);
    }

    /**
     * Judge is has one version in clone app
     *
     * @param pkg
     * The package to check
     * @return true if package is a clone app
     */
    public boolean hasCloneAppByPkg(String pkg) {
        // When the clone user handle is null, isCloneAppByPkg returns false.
        UserHandleCompat cloneUser = getCloneUserCompat();
        return (isCloneAppByPkg(pkg, cloneUser)) ? true : false;
    }

    /**
     * Judge clone app by id
     * @param profileId
     * Illustrate clone user id
     * @return true if exist cloned user
     */
    public static boolean isCloneAppByUid(int profileId) {
        if (!com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP) {
            return false;
        }

        // The argument is first mapped through UserHandleEx.getUserId, and the result is compared
        // with the stored clone uid.
        return LauncherApplication.getCloneUid() == UserHandleEx
                .getUserId(profileId) ? true : false;
    }

    public boolean isOldCloneAppListEmpty() {
        // True both when the setting is unset and when it is empty.
        return TextUtils.isEmpty(getCloneAppListStr()) ? true : false;
    }

    public boolean isExistOldCloneApp(String pkg) {
        // Checks top-level workspace shortcuts and the shortcuts inside folders, returning on the
        // first old-style clone shortcut of pkg; a null pkg matches any package.
        List<ItemInfo> workspaceItems = LauncherModel.getWorkspaceItems();
        int count = workspaceItems.size();
        for (int i = 0; i < count; i++) {
            if (workspaceItems.get(i) instanceof ShortcutInfo) {
                ShortcutInfo oldItem = getOldCloneShortcut(workspaceItems.get(i), pkg);
                if (oldItem != null) {
                    return true;
                }
            } else if (workspaceItems.get(i) instanceof FolderInfo) {
                List<ShortcutInfo> shortcutInfos = ((FolderInfo) workspaceItems.get(i))
                        .getFolderShortcutList();
                for (ShortcutInfo shortcutInfo : shortcutInfos) {
                    if (getOldCloneShortcut(shortcutInfo, pkg) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Return clone user
     * @return clone user
     */
    public static UserHandleCompat getCloneUserCompat() {
        // Otherwise the handle is looked up in UserInfoCache by the stored clone uid.
        int profileId = LauncherApplication.getCloneUid();
        // -10101 means no clone user id has been set
        return UserHandleCompat.fromUser(profileId != -10101
                ? UserInfoCache.getInstance().getUserHandle(profileId) : null);
    }

    public static boolean isDefaultStoreInSdCard() {
        // The property defaults to "0", so only an explicit "1" counts.
        return "1".equals(SystemPropertiesEx.get("persist.sys.primarysd", "0"));
    }

    public boolean clickOldCloneApp(Context context, ShortcutInfo shortInfo) {
        if (shortInfo == null || context == null) {
            return false;
        }

        Intent intent = shortInfo.intent;
        if (intent == null) {
            return false;
        }
        ComponentName componentName = intent.getComponent();

        // Handled only when the shortcut's user is the clone user with the package installed
        // there. If the property is set, the storage dialog is shown and true is returned;
        // otherwise the OTA helper's result is returned.
        if (componentName != null
                && isCloneAppByPkg(componentName.getPackageName(),
                        shortInfo.getUser())) {
            if (isDefaultStoreInSdCard()) {
                createDialog(context);
                return true;
            } else {
                return OTAHelperForAppClone.getInstance(context).handleOtaForAppClone(true);
            }
        }

        return false;
    }

    /**
     * Show the storage warning dialog
     * @param context context
     */
    public void createDialog(Context context) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getResources().getString(33685906);
        String desc = context.getResources().getString(
                33685907);
        builder.setTitle(title);
        builder.setMessage(desc);
        builder.setPositiveButton(2131821636, new CloneDialogClickListener());
        // The negative button has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(2131820822, null);
        builder.create().show();
    }

    /**
     * Static nested class, so it holds no reference to the manager; it opens internal storage
     * settings with the application context and ignores dialog and which.
     */
    public static class CloneDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            Context context = LauncherApplication.getActiveInstance();
            ActivityUtil.startActivitySafely(context, null, intent, null);
        }
    }

    public void handleOtaForDesktopIcon(String pkg) {
        // Collects the old-style shortcuts for pkg, where null means all packages, and then
        // migrates them.
        List<ShortcutInfo> workspaceItems = findOldCloneApp(pkg);
        updateOldCloneAppData(workspaceItems);
    }

    public final List<ShortcutInfo> findOldCloneApp(String pkg) {
        List<ItemInfo> workspaceItems = LauncherModel.getWorkspaceItems();
        List<ShortcutInfo> result = new ArrayList<ShortcutInfo>(16);
        for (ItemInfo itemInfo : workspaceItems) {
            // Folder children are checked first; the folder item itself then goes to
            // getOldCloneShortcut, which returns null for a non-shortcut, so a folder contributes
            // only its children.
            if (itemInfo instanceof FolderInfo) {
                List<ShortcutInfo> shortcutInfos = ((FolderInfo) itemInfo)
                        .getFolderShortcutList();
                for (ShortcutInfo shortcutInfo : shortcutInfos) {
                    shortcutInfo = getOldCloneShortcut(shortcutInfo, pkg);
                    if (shortcutInfo != null) {
                        result.add(shortcutInfo);
                    }
                }
            }
            ShortcutInfo shortcutInfo = getOldCloneShortcut(itemInfo, pkg);
            if (shortcutInfo != null) {
                result.add(shortcutInfo);
            }
        }
        return result;
    }

    public final ShortcutInfo getOldCloneShortcut(ItemInfo itemInfo, String pkg) {
        if ((itemInfo instanceof ShortcutInfo)) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
            if (shortcutInfo.intent == null) {
                return null;
            }
            ComponentName cn = shortcutInfo.intent.getComponent();
            if (cn == null) {
                return null;
            }
            // An old-style item has a class containing "_cloneapp" or hw flag bit 1, and a null
            // pkg acts as a wildcard. For example, com.x/.Main with flags 1 matches the pkg
            // "com.x" or null.
            if (((cn.getClassName() != null && cn.getClassName().contains(
                    "_cloneapp")) || isCloneFlag(shortcutInfo.intent))
                    && (pkg == null || cn.getPackageName().equals(pkg))) {
                return shortcutInfo;
            }
        }
        return null;
    }

    @SuppressLint("PreferForInList")
    public final void updateOldCloneAppData(List<ShortcutInfo> workspaceItems) {
        // The list must not be null; an empty list returns with a warning.
        if (workspaceItems.size() <= 0) {
            Logger.warn("CloneAppManager", "updateOldCloneAppData() empty list return");
            return;
        }
        UserHandleCompat cloneUserCompat = getCloneUserCompat();
        // Without a clone user, the method stops before changing any item.
        if (cloneUserCompat == null) {
            Logger.warn("CloneAppManagerupdateOldCloneAppData , getCloneUserCompat null , update old clone app date fail !");
            return;
        }
        int launcherType = LauncherApplication.getLauncherPolicy().getLauncherType();
        // Items from findOldCloneApp always have an intent with a component, which the loop relies
        // on.
        for (ShortcutInfo shortcutInfo : workspaceItems) {
            // Each item has the clone marker stripped and bit 1 cleared (for example, flags 3
            // become 2), and its user is switched to the clone user, so it becomes an ordinary
            // shortcut owned by that profile.
            shortcutInfo.intent.setComponent(replaceRealClassInComponent(shortcutInfo.intent
                    .getComponent()));
            shortcutInfo.intent = IntentExEx.setHwFlags(shortcutInfo.intent,
                    IntentExEx.getHwFlags(shortcutInfo.intent)
                            & ~1);
            shortcutInfo.setUser(cloneUserCompat);

            // For launcher type 1, app icons are added to the idle-apps data as items of type 0;
            // other types add a package entry for the clone user instead. Every item is written
            // back through updateItemInDatabase, whether or not it was added.
            if (launcherType == 1) {
                if (Utilities.isAppIcon(shortcutInfo.intent)) {
                    shortcutInfo.setItemType(0);
                    mApplication.getModel().getAllIdleAppsList().data.add(shortcutInfo);
                }
            } else {
                if (Utilities.isAppIcon(shortcutInfo.intent)) {
                    mApplication.getModel().getAllIdleAppsList().addPackage(mApplication,
                            new UserAppPackage(shortcutInfo.intent.getComponent().getPackageName(),
                                    cloneUserCompat));
                }
            }
            Logger.info("CloneAppManagerupdateOldCloneAppData, launcherType =" + launcherType
                    + "  intent=" + shortcutInfo.intent);
            ModelWriter.updateItemInDatabase(mApplication, shortcutInfo);
        }
    }

    /**
     * Return if is clone old app shortcut
     * @param itemInfo The itemInfo to illustrate
     * @return true if componet is clone app
     */
    public boolean isOldClonAppShortcut(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return false;
        }

        if ((itemInfo instanceof ShortcutInfo)) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
            if (shortcutInfo.intent == null) {
                return false;
            }

            ComponentName cn = shortcutInfo.intent.getComponent();
            if (cn == null) {
                return false;
            }
            // Both the clone-user installation check and the isCloneApp flag must hold.
            if (isCloneAppByPkg(cn.getPackageName(),
                    shortcutInfo.getUser()) && shortcutInfo.isCloneApp) {
                return true;
            }
        }
        return false;
    }

    /**
     * The clone app obtain from cust
     */
    public final void initCloneAppsFromCust() {
        if (!com.hihonor.android.launcher.Settings.IS_SUPPORT_CLONE_APP) {
            return;
        }
        // A non-empty static set means the file was already loaded. An empty result, from a
        // missing file or a file with no entries, makes every new instance try again.
        if (!S_SUPPORT_CLONE_APPS.isEmpty()) {
            return;
        }
        // Looks up "xml/hn_clone_app_list.xml" through getCustomizedFileName with flag 0; the
        // result is null when the lookup fails.
        File cloneAppsXmlFile = getCustomizedFileName("hn_clone_app_list.xml", 0);
        if (cloneAppsXmlFile == null || !cloneAppsXmlFile.exists()) {
            Logger.info("CloneAppManagerhn_clone_app_list.xml does not exists.");
            return;
        }
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(cloneAppsXmlFile);
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inStream, null);
            int event = xml.next();
            // Collects the name attribute of each package start tag at any depth, skipping empty
            // or missing names, and the set collapses duplicates. A parse error stops the loop but
            // keeps the entries already added.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "package".equals(xml.getName())) {
                    String pkg = xml.getAttributeValue(null, "name");
                    if (!TextUtils.isEmpty(pkg)) {
                        S_SUPPORT_CLONE_APPS.add(pkg);
                    }
                }
                event = xml.next();
            }
        } catch (FileNotFoundException e) {
            Logger.err("CloneAppManagerinitCloneAppsFromCust. Config not exist.");
        } catch (XmlPullParserException e) {
            Logger.err("CloneAppManagerinitCloneAppsFromCust XmlPullParserException ");
        } catch (IOException e) {
            Logger.err("CloneAppManagerinitCloneAppsFromCust IOException ");
        } finally {
            // Closing in finally releases the stream on every path, including the error paths.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                Logger.err("CloneAppManagerinitCloneAppsFromCust:- IOE while closing stream ");
            }
        }
    }

    /**
     * Declares NoClassDefFoundError so that getCustomizedFileName can catch the case where
     * HwCfgFilePolicy is absent.
     */
    public static File getCfgFile(String fileName, int flag) throws NoClassDefFoundError {
        return HwCfgFilePolicy.getCfgFile(fileName, flag);
    }

    /**
     * Prefixes "xml/" to the name; every failure is logged and returns null, so callers need only
     * a null check.
     */
    public static File getCustomizedFileName(String file, int anInt) {
        try {
            return getCfgFile("xml/" + file, anInt);
        } catch (java.lang.NoClassDefFoundError e) {
            Logger.err("CloneAppManagerHwCfgFilePolicy NoClassDefFoundError");
        } catch (Exception e) {
            Logger.err("CloneAppManagergetCustomizedFileName get layout file exception");
        }
        return null;
    }
}
