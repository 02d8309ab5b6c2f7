package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.simpleui.SimpleBubbleView;
import com.hihonor.android.launcher.simpleui.SimpleItemInfo;
import com.hihonor.android.launcher.simpleui.SimpleUILauncher;
import com.hihonor.android.launcher.simpleui.SimpleWorkspace;
import com.hihonor.android.launcher.utils.PackageUserKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the unread badges of app icons: one BadgeContentObserver per component and user of the
 * badge table, the per-app notification switches, and the redraw of the icons when a number
 * changes.
 */
public class RightTopMarkUpdaterManager {
    /**
     * The mail app, whose unread number is shown on its icon in every home mode.
     */
    public static final ComponentName EMAIL_COMPONENTNAME =
            new ComponentName("com.android.email", "com.android.email.activity.Welcome");

    private static final String TAG = "RightTopMarkUpdaterManager ";

    private static final String KEY_SPLIT = "_";

    private static final Map<BadgeComWrapper, BadgeContentObserver> BADGE_OBSERVERS = new ConcurrentHashMap<>();

    /**
     * Whether an app (package and user) may show its badge, as the notification settings said.
     */
    private static final Map<String, Boolean> NOTIFICATION_STATES = new ConcurrentHashMap<>();

    /**
     * Apps whose badge came from a notification (the oversea source), by package and user.
     */
    private static final Map<String, Boolean> OVERSEA_NOTIFICATION_STATES = new ConcurrentHashMap<>();

    private final Context mContext;

    public RightTopMarkUpdaterManager(Context context) {
        mContext = context;
    }

    private static String stateKey(String packageName, int userId) {
        return packageName + KEY_SPLIT + userId;
    }

    private static Context appContext() {
        return LauncherApplication.getActiveInstance();
    }

    /**
     * Watches every row of the badge table, when badges are switched on.
     */
    public void registerAllObservers() {
        if (Settings.isChangeBadgeEnable()) {
            registerBadgeObserversByQuery(mContext);
        }
    }

    /**
     * Redraws every icon that has a badge row, once the model has loaded its items.
     */
    public void updateIconsAfterLoadFinished() {
        for (BadgeContentObserver observer : BADGE_OBSERVERS.values()) {
            observer.updateIcon();
        }
    }

    /**
     * Makes an observer for each row of the badge table that has none yet.
     */
    public static void registerBadgeObserversByQuery(Context context) {
        try (Cursor cursor = context.getContentResolver().query(LauncherSettings.Badge.CONTENT_URI,
                new String[]{"package", "class", "userid"}, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String pkg = cursor.getString(0);
                String cls = cursor.getString(1);
                if (pkg == null || cls == null) {
                    continue;
                }
                registerObserver(context, new BadgeComWrapper(new ComponentName(pkg, cls), cursor.getInt(2)));
            }
        } catch (RuntimeException e) {
            Logger.err(TAG + "registerBadgeObserversByQuery failed", e);
        }
    }

    private static BadgeContentObserver registerObserver(Context context, BadgeComWrapper wrapper) {
        BadgeContentObserver observer = BADGE_OBSERVERS.get(wrapper);
        if (observer == null) {
            observer = new BadgeContentObserver(context.getApplicationContext(), new Handler(Looper.getMainLooper()));
            observer.setBadgeComWrapper(wrapper);
            observer.registerUpdaterObserver(true);
            BADGE_OBSERVERS.put(wrapper, observer);
        }
        return observer;
    }

    /**
     * A new row was written to the badge table: watch it and draw its number.
     */
    public static void createBadgeObseverAndUpdateIcon(ContentValues values) {
        String pkg = values.getAsString("package");
        String cls = values.getAsString("class");
        Integer userId = values.getAsInteger("userid");
        Context context = appContext();
        if (pkg == null || cls == null || userId == null || context == null) {
            return;
        }
        registerObserver(context, new BadgeComWrapper(new ComponentName(pkg, cls), userId)).updateIcon();
    }

    public static void unregisterBadgeContentObsrever() {
        for (BadgeContentObserver observer : BADGE_OBSERVERS.values()) {
            observer.unregisterUpdaterObserver();
        }
        BADGE_OBSERVERS.clear();
    }

    public static void deleteBadgeObserver(ComponentName componentName, int userId) {
        BadgeContentObserver observer = BADGE_OBSERVERS.remove(new BadgeComWrapper(componentName, userId));
        if (observer != null) {
            observer.unregisterUpdaterObserver();
            observer.updateIcon();
        }
    }

    public static void deleteBadgeObserver(String packageName, int userId) {
        for (BadgeComWrapper wrapper : new ArrayList<>(BADGE_OBSERVERS.keySet())) {
            if (wrapper.getUserId() == userId && wrapper.getComponentName().getPackageName().equals(packageName)) {
                deleteBadgeObserver(wrapper.getComponentName(), userId);
            }
        }
    }

    public static boolean isPackageExistInHashMap(String packageName) {
        for (BadgeComWrapper wrapper : BADGE_OBSERVERS.keySet()) {
            if (wrapper.getComponentName().getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageExistInHashMap(String packageName, int userId) {
        for (BadgeComWrapper wrapper : BADGE_OBSERVERS.keySet()) {
            if (wrapper.getUserId() == userId && wrapper.getComponentName().getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmailPackage(String packageName) {
        return EMAIL_COMPONENTNAME.getPackageName().equals(packageName);
    }

    /**
     * The app's data was cleared: its badge rows and numbers go, for the current user.
     */
    public static void resetCustomizeAppData(Context context, String packageName) {
        resetCustomizeAppData(context, packageName, UserHandleCompat.getCurrentUserId());
    }

    public static void resetCustomizeAppData(Context context, String packageName, int userId) {
        int count = context.getContentResolver().delete(LauncherSettings.Badge.CONTENT_URI,
                "package = ? and userid = ?", new String[]{packageName, String.valueOf(userId)});
        Logger.info(TAG + "resetCustomizeAppData " + packageName + " user " + userId + " rows " + count);
        deleteBadgeObserver(packageName, userId);
    }

    /**
     * Whether the component has a badge row for the user.
     */
    public static boolean isSupportUnreadComponent(ComponentName componentName, UserHandleCompat user) {
        return componentName != null && BADGE_OBSERVERS.containsKey(new BadgeComWrapper(componentName, userId(user)));
    }

    public static int getUnreadNumByComponentName(ComponentName componentName) {
        return getUnreadNumByComponentName(componentName, UserHandleCompat.myUserHandle());
    }

    public static int getUnreadNumByComponentName(ComponentName componentName, UserHandleCompat user) {
        if (componentName == null) {
            return 0;
        }
        BadgeContentObserver observer = BADGE_OBSERVERS.get(new BadgeComWrapper(componentName, userId(user)));
        return observer == null ? 0 : observer.getNotifyNum();
    }

    private static int userId(UserHandleCompat user) {
        return user == null || user.getUser() == null ? UserHandleCompat.getCurrentUserId()
                : user.getUser().getIdentifier();
    }

    /**
     * Sets the number of every icon of the component and user in the model and redraws them.
     */
    public static void updateCustomizeAppIcon(Context context, BadgeComWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        BadgeContentObserver observer = BADGE_OBSERVERS.get(wrapper);
        int count = observer == null ? 0 : observer.getNotifyNum();
        if (!checkNotificationState(wrapper.getComponentName(), wrapper.getUserId())) {
            count = 0;
        }
        ComponentName component = wrapper.getComponentName();
        Set<PackageUserKey> updated = new HashSet<>();
        for (ItemInfo item : new ArrayList<>(LauncherModel.getItemsIdMap().values())) {
            if (!(item instanceof ShortcutInfo) || !component.equals(item.getTargetComponent())
                    || userId(item.getUser()) != wrapper.getUserId()) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) item;
            info.setUnreadCount(count);
            info.setUnReadNumBitmap(count > 0 ? Utilities.getNum(context, count) : null);
            PackageUserKey key = PackageUserKey.fromItemInfo(info);
            if (key != null) {
                updated.add(key);
            }
            LauncherApplication.getActiveInstance().updateSplitScreenBadge(info);
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && !updated.isEmpty()) {
            launcher.updateIconBadges(updated);
        }
    }

    /**
     * Shows again, from their item info, the simple UI's cells of the component, after its badge
     * data went.
     */
    public static void updateSimpleUIAppIcon(SimpleUILauncher launcher, ComponentName componentName) {
        SimpleWorkspace workspace = launcher == null ? null : launcher.getWorkspace();
        if (workspace == null || componentName == null) {
            return;
        }
        for (int i = 0; i < workspace.getChildCount(); i++) {
            View page = workspace.getChildAt(i);
            if (!(page instanceof ViewGroup)) {
                continue;
            }
            ViewGroup cells = (ViewGroup) page;
            for (int j = 0; j < cells.getChildCount(); j++) {
                View child = cells.getChildAt(j);
                if (child instanceof SimpleBubbleView && child.getTag() instanceof SimpleItemInfo
                        && componentName.equals(((SimpleItemInfo) child.getTag()).getComponentName())) {
                    ((SimpleBubbleView) child).applyFromItemInfo((SimpleItemInfo) child.getTag());
                }
            }
        }
    }

    /**
     * Whether the app may show a badge; apps not told otherwise may.
     */
    public static boolean checkNotificationState(ComponentName componentName, int userId) {
        if (componentName == null) {
            return false;
        }
        Boolean state = NOTIFICATION_STATES.get(stateKey(componentName.getPackageName(), userId));
        return state == null || state;
    }

    /**
     * Stores the app's switch and redraws its icons.
     */
    public static void setNotificationState(String packageName, boolean state, int userId) {
        if (packageName == null) {
            return;
        }
        NOTIFICATION_STATES.put(stateKey(packageName, userId), state);
        Context context = appContext();
        for (BadgeComWrapper wrapper : new ArrayList<>(BADGE_OBSERVERS.keySet())) {
            if (wrapper.getUserId() == userId && wrapper.getComponentName().getPackageName().equals(packageName)) {
                updateCustomizeAppIcon(context, wrapper);
            }
        }
    }

    /**
     * Records whether the app's current badge comes from a notification.
     */
    public static void setNotificationStateOversea(String packageName, int userId, boolean isFromNotification) {
        OVERSEA_NOTIFICATION_STATES.put(stateKey(packageName, userId), isFromNotification);
    }

    /**
     * The switch of every app that has a badge row: a Bundle of packageName and userId, and its
     * state.
     */
    public static HashMap<Bundle, Boolean> getAllUnreadStates() {
        HashMap<Bundle, Boolean> states = new HashMap<>();
        for (BadgeComWrapper wrapper : BADGE_OBSERVERS.keySet()) {
            Bundle key = new Bundle();
            key.putString("packageName", wrapper.getComponentName().getPackageName());
            key.putInt("userId", wrapper.getUserId());
            states.put(key, checkNotificationState(wrapper.getComponentName(), wrapper.getUserId()));
        }
        return states;
    }

    /**
     * Switches the badges of every app with a badge row on or off.
     */
    public static void setAllUnreadStates(boolean state) {
        for (BadgeComWrapper wrapper : new ArrayList<>(BADGE_OBSERVERS.keySet())) {
            setNotificationState(wrapper.getComponentName().getPackageName(), state, wrapper.getUserId());
        }
    }
}
