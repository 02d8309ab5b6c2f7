/*
 * Places a work profile's newly seen apps. processUserApps drops apps of other users and apps the
 * model already shows. Under the profile's lock it then looks up the work folder, whose id is
 * stored in shared preferences under a key built from the profile's serial number. Apps go into
 * that folder when it is found, else to the model for the workspace. Managers are cached per user
 * in a static map, and handleManagedProfileRemoved clears both the cache and every stored folder
 * key.
 */
package com.hihonor.android.launcher.work;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.ModelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Places the apps of a work profile: into the profile's work folder when the home screen has one,
 * else as icons on the home screen. One instance serves each work profile.
 */
public class WorkFolderManager {
    private static final String TAG = "WorkFolderManager ";

    private static final String PREFS_NAME = "com.hihonor.android.launcher.prefs";

    /**
     * Followed by the profile's serial number; the value is the work folder's id.
     */
    private static final String KEY_WORK_FOLDER = "work_folder_container_";

    /**
     * Concurrent so that get may run on any thread; holds one manager per managed user.
     */
    private static final Map<UserHandleCompat, WorkFolderManager> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Handed out by getWorkLock so other callers can hold the same lock while they change this
     * profile's apps.
     */
    private final Object mWorkLock = new Object();

    private final Context mContext;

    private final UserHandleCompat mUser;

    private WorkFolderManager(Context context, UserHandleCompat user) {
        // The application context is kept because the instance lives in a static map for the life
        // of the process.
        mContext = context.getApplicationContext();
        mUser = user;
    }

    /**
     * The manager of the work profile; null for a user that is not a work profile.
     */
    public static WorkFolderManager get(Context context, UserHandleCompat user) {
        if (context == null || user == null || !WorkUtilities.isManagedProfile(user)) {
            return null;
        }
        // computeIfAbsent yields a single instance per user even when two threads call get at
        // once.
        return INSTANCES.computeIfAbsent(user, key -> new WorkFolderManager(context, key));
    }

    /**
     * The manager of the current user's work profile, null before one was made.
     */
    public static WorkFolderManager getForCurrentUser() {
        // Returns whichever manager the map iterates first, or null when the map is empty.
        Iterator<WorkFolderManager> managers = INSTANCES.values().iterator();
        return managers.hasNext() ? managers.next() : null;
    }

    /**
     * The work profile is gone: its managers and stored folders are forgotten.
     */
    public static void handleManagedProfileRemoved(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Walks the keys read from getAll; the removals are batched in one editor, and apply
        // writes them asynchronously.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(KEY_WORK_FOLDER)) {
                editor.remove(key);
            }
        }
        editor.apply();
        // Cleared last, so the next get builds a fresh manager for any new profile.
        INSTANCES.clear();
    }

    /**
     * The launcher activities of every work profile of the current user.
     */
    public static List<ResolveInfo> queryIntentActivitiesForWorkUser(Intent intent, PackageManager packageManager,
            int flags) {
        List<ResolveInfo> result = new ArrayList<>();
        Context context = LauncherApplication.getActiveInstance();
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            return result;
        }
        // Queries only the managed profiles among the current user's profiles and joins their
        // results.
        for (UserHandle user : userManager.getUserProfiles()) {
            if (WorkUtilities.isManagedProfile(UserHandleCompat.fromUser(user))) {
                result.addAll(packageManager.queryIntentActivitiesAsUser(intent, flags, user.getIdentifier()));
            }
        }
        return result;
    }

    public Object getWorkLock() {
        return mWorkLock;
    }

    public void processPackageAdd(ShortcutInfo info) {
        processUserApps(Collections.singletonList(info));
    }

    /**
     * Places the apps of this profile that the home screen does not show yet.
     */
    public void processUserApps(List<ShortcutInfo> apps) {
        List<ShortcutInfo> newApps = new ArrayList<>();
        for (ShortcutInfo app : apps) {
            // An app counts as new only when it belongs to this profile and no shortcut of this
            // profile in the model has the same component.
            if (mUser.equals(app.getUser()) && !isInModel(app)) {
                newApps.add(app);
            }
        }
        if (newApps.isEmpty()) {
            return;
        }
        LauncherModel model = LauncherApplication.getActiveInstance().getModel();
        synchronized (mWorkLock) {
            FolderInfo folder = findWorkFolder();
            // With no stored folder, or one gone from the model, the apps are placed on the
            // workspace instead.
            if (folder == null) {
                model.addWorkShortcutsOnWorkspace(newApps, mContext);
                return;
            }
            for (ShortcutInfo app : newApps) {
                app.setContainer(folder.getId()).setCellX(-1).setCellY(-1);
                // The database row is written on this thread, while the folder's in-memory
                // contents change only on the main thread.
                ModelWriter.addItemToDatabase(mContext, app, true);
                model.runOnMainThread(() -> folder.add(app));
            }
            ArrayList<FolderInfo> folders = new ArrayList<>();
            folders.add(folder);
            // Passes the preferences, key and folder id along with the changed folder.
            model.notifyUi(folders, mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
                    folderKey(), folder.getId());
        }
    }

    /**
     * The app of this profile was removed: it leaves the work folder.
     */
    public void processPackageRemoved(ShortcutInfo info) {
        FolderInfo folder = findWorkFolder();
        // Acts only on apps inside the work folder; the same app on the workspace is left alone.
        if (folder != null && info.getContainer() == folder.getId()) {
            LauncherApplication.getActiveInstance().getModel().runOnMainThread(() -> folder.remove(info));
        }
    }

    private boolean isInModel(ShortcutInfo app) {
        // Iterates a copy of the map's values, so changes to the map do not disturb the loop. An
        // app with a null component never matches.
        for (ItemInfo item : new ArrayList<>(LauncherModel.getItemsIdMap().values())) {
            if (item instanceof ShortcutInfo && mUser.equals(item.getUser())
                    && app.getComponent() != null && app.getComponent().equals(((ShortcutInfo) item).getComponent())) {
                return true;
            }
        }
        return false;
    }

    private String folderKey() {
        UserManager userManager = mContext.getSystemService(UserManager.class);
        // Example: serial 10 gives the key "work_folder_container_10". Without a UserManager the
        // serial is -1.
        long serial = userManager == null ? -1L : userManager.getSerialNumberForUser(mUser.getUser());
        return KEY_WORK_FOLDER + serial;
    }

    private FolderInfo findWorkFolder() {
        // A missing key reads as -1, so any negative id means no folder was ever stored.
        long id = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(folderKey(), -1L);
        if (id < 0) {
            return null;
        }
        FolderInfo folder = LauncherModel.findFolderById(id);
        if (folder == null) {
            // The id is still stored, yet the folder is not in the model; the method returns null.
            Logger.info(TAG + "work folder " + id + " is gone");
        }
        return folder;
    }
}
