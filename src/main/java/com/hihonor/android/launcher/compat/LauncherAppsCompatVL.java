/*
 * Implements LauncherAppsCompat on top of the platform LauncherApps service, converting between
 * UserHandleCompat and platform UserHandle on each call. Query methods wrap each platform
 * LauncherActivityInfo in LauncherActivityInfoCompatVL and return empty lists or null on failure
 * instead of throwing. Listener registration wraps each OnAppsChangedCallbackCompat in a
 * WrappedCallback and keeps the pair in mCallbacks, so removal can find the same platform
 * callback. The wrapper converts platform events back into compat types and holds back
 * package-changed events while launch or back-home animations run.
 */
package com.hihonor.android.launcher.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.system.Os;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    LauncherAppsCompatVL
 */
public class LauncherAppsCompatVL extends LauncherAppsCompat {
    /**
     * Maps each compat callback to the platform callback registered for it; every access goes
     * through a synchronized block on this map.
     */
    public final Map<OnAppsChangedCallbackCompat, WrappedCallback> mCallbacks =
            new HashMap<OnAppsChangedCallbackCompat, WrappedCallback>(16);
    public final Context mContext;
    public final LauncherApps mLauncherApps;
    public UserManager mUm;

    public LauncherAppsCompatVL(Context context) {
        mContext = context;
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        mUm = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public List<LauncherActivityInfoCompat> getActivityList(
            @Nullable String packageName, @Nullable UserHandleCompat user) {
        // Stays null if the platform call throws, which then produces an empty list.
        List<LauncherActivityInfo> list = null;
        try {
            list = mLauncherApps.getActivityList(packageName, user.getUser());
        } catch (SecurityException e) {
            // Security and other failures are only logged, so the caller always gets a list and
            // never an exception.
            Logger.err("LauncherAppsCompatVL SecurityException Error.");
        } catch (Exception e) {
            Logger.err("LauncherAppsCompatVL Exception when getActivityList");
        }
        if (list == null) {
            return Collections.emptyList();
        }
        if (list.size() == 0) {
            return Collections.emptyList();
        }
        // Each platform entry is wrapped one to one, in the same order, into a list presized to
        // the result count.
        List<LauncherActivityInfoCompat> compatList = new ArrayList<LauncherActivityInfoCompat>(list
                .size());
        for (int i = 0, size = list.size(); i < size; i++) {
            compatList.add(new LauncherActivityInfoCompatVL(list.get(i)));
        }
        return compatList;
    }


    /**
     * A user is accepted when it is the user this process runs as, derived from Os.getuid, or when
     * UserInfoCache knows it; null is rejected. For example, in a process of user 0 a handle for
     * user 0 passes even without a cache entry, while a handle for a profile the cache does not
     * know fails.
     */
    public final boolean checkUserValid(UserHandleCompat user) {
        if (user == null) {
            return false;
        }
        int index = UserHandleEx.getIdentifier(user.getUser());
        UserInfoEx userInfo = UserInfoCache.getInstance().getUserInfoEx(user.getUser());
        return index == UserHandleEx.getUserId(Os.getuid()) || userInfo != null;
    }

    /**
     * resolveActivity
     *
     * @param intent intent
     * @param user user
     * @return LauncherActivityInfoCompat
     */
    @Override
    public LauncherActivityInfoCompat resolveActivity(
            @Nullable Intent intent, @NonNull UserHandleCompat user) {
        // A null intent or a rejected user returns null before any platform lookup.
        if (intent == null || !checkUserValid(user)) {
            return null;
        }
        LauncherActivityInfo launcher = null;
        // Explicit intents go straight to LauncherApps; implicit ones first need a component
        // chosen for them.
        if (intent.getComponent() != null) {
            launcher = mLauncherApps.resolveActivity(intent, user.getUser());
        } else {
            launcher = resolveActivityForNullComponent(intent, user);
        }
        if (launcher != null) {
            return new LauncherActivityInfoCompatVL(launcher);
        } else {
            return null;
        }
    }

    /**
     * resolveActivity when ComponentName is null.
     *
     * @param intent intent
     * @param user user
     * @return LauncherActivityInfo
     */
    @Nullable
    public final LauncherActivityInfo resolveActivityForNullComponent(Intent intent, UserHandleCompat user) {
        Logger.info("LauncherAppsCompatVL  resolve activity for null component shortcut");
        // Resolves through the package manager as the target user's id, with the given flag value,
        // to pick a component that LauncherApps can then resolve.
        ResolveInfo resolveInfo = PackageManagerEx.resolveActivityAsUser(mContext.getPackageManager(),
            intent, 786432,
            UserHandleEx.getIdentifier(user.getUser()));
        ComponentName componentName = null;
        // When nothing resolves, only overseas builds whose action is call or quick contact get a
        // fixed contacts activity as a fallback; every other case returns null.
        if (resolveInfo == null) { //some default call/contact application not exist, to support oversea shortcut
            if (!VersionUtil.isOversea() || (intent.getAction() == null) || (
                !Intent.ACTION_CALL.equals(intent.getAction())
                && !ContactsContract.QuickContact.ACTION_QUICK_CONTACT.equals(intent.getAction()))) {
                Logger.info("LauncherAppsCompatVL  resolve activity for null component shortcut failed");
                return null;
            }
            componentName = new ComponentName("com.google.android.contacts",
                "com.android.contacts.activities.PeopleActivity");
        } else if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
            componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                resolveInfo.activityInfo.name);
        }

        // This changes the caller's intent, so the chosen component stays set on it after the
        // method returns.
        intent.setComponent(componentName);
        return mLauncherApps.resolveActivity(intent, user.getUser());
    }

    /**
     * startActivityForProfile
     *
     * @param component component
     * @param user user
     * @param sourceBounds sourceBounds
     * @param opts opts
     */
    @Override
    public void startActivityForProfile(
            @NonNull ComponentName component,
            @NonNull UserHandleCompat user,
            @Nullable Rect sourceBounds,
            @Nullable Bundle opts) {
        // Null arguments make the start a silent no-op.
        if (component == null || user == null) {
            return;
        }
        mLauncherApps.startMainActivity(component, user.getUser(), sourceBounds, opts);
    }

    /**
     * getApplicationInfo
     *
     * @param packageName packageName
     * @param flags flags
     * @param user user
     * @return ApplicationInfo
     */
    @Override
    public ApplicationInfo getApplicationInfo(
            @NonNull String packageName, int flags, @NonNull UserHandleCompat user) {
        // Requests for another user with flags 0 are answered from that user's activity list,
        // because the helper lookup below takes no user.
        boolean myUserHandle = UserHandleCompat.myUserHandle().equals(user);

        if (!myUserHandle && (user != null) && (flags == 0)){
            List<LauncherActivityInfo> launcherActivityInfoList =
                    mLauncherApps.getActivityList(packageName, user.getUser());
            // The first listed activity's application info stands for the whole package; a package
            // with no launcher activities gives null.
            if (launcherActivityInfoList.size() > 0) {
                LauncherActivityInfo info = launcherActivityInfoList.get(0);
                return info.getApplicationInfo();
            }
            return null;
        }

        // The current user, or any call with non-zero flags, goes through the package manager
        // helper with the given flags.
        ApplicationInfo info = PackageManagerHelper.getApplicationInfo(mContext.getPackageManager(),
                packageName, flags);
        if (info == null) {
            return null;
        }
        // The result is kept only if it is enabled and, for the current user, also flagged as
        // installed; for other users the installed flag is not checked. For example, a disabled
        // app gives null for any user, while an enabled app without the installed flag is still
        // returned for another user when flags are non-zero.
        if ((!myUserHandle
                || ((info.flags & ApplicationInfo.FLAG_INSTALLED) != 0)) && info.enabled) {
            return info;
        }
        return null;
    }

    /**
     * addOnAppsChangedCallback
     *
     * @param callback OnAppsChangedCallbackCompat
     */
    @Override
    public void addOnAppsChangedCallback(OnAppsChangedCallbackCompat callback) {
        // The wrapper is stored before registration, so a later removal with the same compat
        // callback finds it; adding the same callback again replaces the stored wrapper.
        WrappedCallback wrappedCallback = new WrappedCallback(callback);
        synchronized (mCallbacks) {
            mCallbacks.put(callback, wrappedCallback);
        }
        mLauncherApps.registerCallback(wrappedCallback);
    }

    /**
     * removeOnAppsChangedCallback
     *
     * @param callback OnAppsChangedCallbackCompat
     */
    @Override
    public void removeOnAppsChangedCallback(OnAppsChangedCallbackCompat callback) {
        WrappedCallback wrappedCallback;
        synchronized (mCallbacks) {
            wrappedCallback = mCallbacks.remove(callback);
        }
        // Callbacks that were never added are ignored.
        if (wrappedCallback != null) {
            mLauncherApps.unregisterCallback(wrappedCallback);
        }
    }

    /**
     * isPackageEnabledForProfile
     *
     * @param packageName packageName
     * @param user user
     * @return isPackageEnabledForProfile
     */
    @Override
    public boolean isPackageEnabledForProfile(
            @NonNull String packageName, @NonNull UserHandleCompat user) {
        // Passes the platform's enabled check for that user straight through.
        return mLauncherApps.isPackageEnabled(packageName, user.getUser());
    }

    /**
     * Platform callback that forwards every event to one compat callback. It converts each
     * UserHandle with UserHandleCompat.fromUser and packs single-package events into a
     * UserAppPackage.
     */
    public static class WrappedCallback extends LauncherApps.Callback {
        public OnAppsChangedCallbackCompat mCallback;

        public WrappedCallback(OnAppsChangedCallbackCompat callback) {
            this.mCallback = callback;
        }

        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            mCallback.onPackageRemoved(
                    new UserAppPackage(packageName, UserHandleCompat.fromUser(user)));
        }

        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            mCallback.onPackageAdded(
                    new UserAppPackage(packageName, UserHandleCompat.fromUser(user)));
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            Launcher launcher = Launcher.getLauncher();
            // If the launcher reports an app-launch animation, or a back-home animation is
            // running, the change is posted to the main thread 1000 ms later instead of being
            // delivered now; the delayed delivery does not check the animations again. Otherwise
            // the change is delivered at once on the calling thread.
            if (launcher != null && (launcher.mAppLaunchAnimState || LauncherAnimUtils.getBackHomeAnimatioStatus())) {
                Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> packageChanged(packageName, user), 1000);
            } else {
                packageChanged(packageName, user);
            }

        }

        /**
         * Shared delivery step for both immediate and delayed package-changed events.
         */
        public final void packageChanged(String packageName, UserHandle user) {
            mCallback.onPackageChanged(
                    new UserAppPackage(packageName, UserHandleCompat.fromUser(user)));
        }

        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            mCallback.onPackagesAvailable(packageNames, UserHandleCompat.fromUser(user), replacing);
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user,
                boolean replacing) {
            mCallback.onPackagesUnavailable(packageNames, UserHandleCompat.fromUser(user),
                    replacing);
        }

        @Override
        public void onPackagesSuspended(String[] packageNames, UserHandle user) {
            mCallback.onPackagesSuspended(packageNames, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onPackagesUnsuspended(String[] packageNames, UserHandle user) {
            mCallback.onPackagesUnsuspended(packageNames, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts,
                UserHandle user) {
            // Each platform ShortcutInfo is wrapped in a ShortcutInfoCompat, in order, before the
            // compat callback sees the list.
            List<ShortcutInfoCompat> compatList = new ArrayList<ShortcutInfoCompat>(shortcuts
                    .size());

            for (ShortcutInfo si : shortcuts) {
                compatList.add(new ShortcutInfoCompat(si));
            }
            mCallback.onShortcutsChanged(packageName, compatList,
                    UserHandleCompat.fromUser(user));
        }
    }
}
