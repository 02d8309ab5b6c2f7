/*
 * Launches activities from launcher items and shows toasts when a launch fails. The main path is
 * startActivitySafely: it checks the item with preCheckStartActivity, rewrites clone-app
 * components, adds task flags, clears the new-install mark, builds launch-animation options, then
 * hands off to doStartActivity. doStartActivity picks the other-user, split-screen or owner path
 * from the item's user and the split-screen state, and the clone rewrite is undone in a finally
 * block. Static state shared across calls is sUpdatePackageList, read by preCheckStartActivity and
 * isPackageUpdating, and sSystemAnimAppStartScale, used in the scale-up geometry. Smaller helpers
 * start home, settings, uninstall and shortcut-picker screens, send preload and reclaim hints on
 * touch down, and register or unregister an activity notifier on a thread pool.
 */
package com.hihonor.android.launcher.utils;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.systemui.shared.system.ActivityOptionsCompatEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.app.admin.DeviceRestrictionManager;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.CameraUtils;
import com.hihonor.android.launcher.HomeMoreSettings;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TrustSpaceAppManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.apppause.AppPauseWrapper;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutManager;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.exitapp.HnActivityNotifierForWidget;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.quickstep.anim.AppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.launcher.splitscreen.SplitScreenAppActivity;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.interact.MdmManager;
import com.hihonor.android.launcher.utils.multitask.MultiUtils;
import com.hihonor.android.launcher.utils.multitask.bean.MultiTaskAppBean;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.launcher.cust.LauncherShortcutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class ActivityUtil {
    /**
     * Public, mutable list shared by every caller. A package in it is refused launch by
     * preCheckStartActivity with a toast, and isPackageUpdating reports it as true.
     * getUpdatePackageList returns this same list object, so changes made through it affect both
     * checks. The capacity of 8 is only an initial sizing hint.
     */
    public static List<String> sUpdatePackageList = new ArrayList<>(8);
    /**
     * Fraction of the real display size at which the scale-up animation ends. At 0.7, a 1080x2400
     * display gives an end width of 756 and an end height of 1680.
     */
    public static float sSystemAnimAppStartScale = 0.7f;

    /**
     * Starts the intent as given, with no flags added. A null argument or any exception is logged
     * and swallowed, so callers cannot tell whether the launch happened.
     */
    public static void startActivityCommon(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.err("ActivityUtil startActivityCommon failed for invalid context or intent.");
            return;
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger.err("ActivityUtil startActivityCommon ActivityNotFoundException : " + exception.getMessage());
        } catch (Exception exception) {
            Logger.err("ActivityUtil startActivityCommon has exception.");
        }
    }

    /**
     * Start the home action
     *
     * @param baseContext context used to start home
     */
    public static void startHome(Context baseContext) {
        if (baseContext == null) {
            return;
        }
        try {
            // NEW_TASK is set because baseContext need not be an activity, and a non-activity
            // context cannot start an activity without it.
            baseContext.startActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            Logger.err("ActivityUtil  startHome:" + exception.getMessage());
        } catch (Exception exception) {
            Logger.err("ActivityUtil  startHome unknown error.");
        }
    }

    public static void startSplitScreenActivity(Context launcherContext) {
        if (launcherContext == null) {
            Logger.err("ActivityUtil startSplitScreenActivity with invalid launcher context!");
            return;
        }

        Logger.info("ActivityUtil ", "start split screen activity");
        Intent springBoardActivity = new Intent(launcherContext, SplitScreenAppActivity.class);
        // NEW_TASK lets a non-activity context start the screen, EXCLUDE_FROM_RECENTS keeps it out
        // of the recents list, and TASK_ON_HOME places home behind the new task so leaving it
        // returns to the launcher.
        springBoardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivityCommon(launcherContext, springBoardActivity);
    }

    public static void startMoreSettings(Launcher launcher) {
        if (launcher == null) {
            Logger.err("ActivityUtil startMoreSettings with invalid launcher context!");
            return;
        }
        Intent moreSettingsIntent = new Intent(launcher, HomeMoreSettings.class);
        startActivityCommon(launcher, moreSettingsIntent);
        // Announces a string formatted from two resources for accessibility. It is sent even if
        // startActivityCommon only logged a failure, since that method returns nothing.
        Utilities.sendAccessibilityEvent(String.format(Locale.ROOT, launcher.getString(2131820701),
            launcher.getString(2131821216)));
    }

    /**
     * Pre-load application onDown event
     *
     * @param launcher
     * @param shortcutInfo
     */
    public static void preloadAppliacationIfNeed(Launcher launcher, ShortcutInfo shortcutInfo) {
        // Only items with touch-down enabled get a preload hint, and nothing is sent while the
        // launcher is in edit mode.
        if (launcher == null || shortcutInfo == null || (!shortcutInfo.isTouchDownEnable()) || launcher.isInEditMode()) {
            return;
        }

        String pkg = DropActionHelper.getPackageName(shortcutInfo);
        UserHandleCompat userHandleCompat = shortcutInfo.getUser();
        if (TextUtils.isEmpty(pkg) || userHandleCompat == null) {
            return;
        }

        // The hint is sent only when the preload property is on. The user id comes from unwrapping
        // the compat handle to the platform user.
        if (RoPropConstant.IS_APP_PRELOAD_ENABLE) {
            Logger.info("ActivityUtil  preloadApplication pkg " + pkg + " userId " + userHandleCompat.getUser());
            ActivityManagerEx.preloadApplicationForLauncher(pkg,
                UserHandleEx.getIdentifier(userHandleCompat.getUser()),
                101);
        }
    }

    /**
     * Application recycling before startActivity
     */
    public static void reclaimOnDownEvent(Launcher launcher, ShortcutInfo shortcutInfo) {
        // Unlike the preload method, this does not check isTouchDownEnable or a property switch.
        // It applies only the same edit-mode, package and user guards.
        if (launcher == null || shortcutInfo == null || launcher.isInEditMode()) {
            return;
        }

        String pkg = DropActionHelper.getPackageName(shortcutInfo);
        UserHandleCompat userHandleCompat = shortcutInfo.getUser();
        if (TextUtils.isEmpty(pkg) || userHandleCompat == null) {
            return;
        }
        ActivityManagerEx.reclaimOnDownEventForLauncher(pkg,
            UserHandleEx.getIdentifier(userHandleCompat.getUser()),
            111);
    }

    /**
     * startActivityForResultSafely
     */
    public static void startActivityForResultSafely(Launcher launcher, Intent intent, int requestCode) {
        if (launcher == null) {
            return;
        }
        try {
            // Only ActivityNotFoundException and SecurityException are caught here; any other
            // exception propagates to the caller.
            launcher.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            // The SIM toolkit package, com.android.stk, gets its own toast and every other target
            // gets a generic one. The SecurityException branch shows the same toasts and also logs
            // the intent.
            if (intent != null && intent.getComponent() != null && "com.android.stk".equalsIgnoreCase(
                intent.getComponent().getPackageName())) {
                LauncherApplication.showToast(2131821505, Toast.LENGTH_SHORT);
            } else {
                LauncherApplication.showToast(2131820720, Toast.LENGTH_SHORT);
            }
        } catch (SecurityException exception) {
            if (intent != null && intent.getComponent() != null && "com.android.stk".equalsIgnoreCase(
                intent.getComponent().getPackageName())) {
                LauncherApplication.showToast(2131821505, Toast.LENGTH_SHORT);
            } else {
                LauncherApplication.showToast(2131820720, Toast.LENGTH_SHORT);
            }

            Logger.err("ActivityUtil Launcher does not have the permission to launch " + intent);
        }
    }

    public static boolean preCheckStartActivity(Context baseContext, ComponentName componentName, Object tag) {
        // Returns false when the launch must be blocked; any toast is shown here, so callers just
        // stop. A package that is in the update list is blocked before the tag is examined.
        if (componentName != null && componentName.getPackageName() != null
            && sUpdatePackageList.contains(componentName.getPackageName())) {
            LauncherApplication.showToast(baseContext.getResources().getString(2131821764),
                Toast.LENGTH_SHORT);
            return false;
        }
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo hInfo = (ShortcutInfo) tag;
            if (hInfo.isDisabled()) {
                // The mask clears bits 4 and 8, so the result is zero only when no other disable
                // bit is set. For example, a value of 4 or 12 gives zero and the launch proceeds,
                // while 0x10 or 0x14 leaves a bit set and blocks it.
                boolean disableShortcutNotLauncherStyle =
                    (hInfo.getShortcutDisabled() & (~4) & (~8)) == 0;
                if (!disableShortcutNotLauncherStyle) {
                    // A non-empty disabled message takes precedence over the toast for bit 0x10.
                    // When neither applies, the launch is blocked without any toast.
                    if (!TextUtils.isEmpty(hInfo.getDisabledMessage())) {
                        LauncherApplication.showToast(hInfo.getDisabledMessage(), Toast.LENGTH_SHORT);
                        return false;
                    }
                    boolean disableShortcutLauncherStyle =
                        (hInfo.getShortcutDisabled() & 0x10) != 0;
                    if (disableShortcutLauncherStyle) {
                        LauncherApplication.showToast(2131821649, Toast.LENGTH_SHORT);
                    }
                    return false;
                }
            } else if (hInfo.isCloneApp) {
                // An enabled clone item is reported before launch, with its package name filled
                // into a JSON template. The report does not change the return value.
                LauncherReporter.reportData(
                    baseContext, 2028, "{\"packageName\":\"%s\"}",
                    DropActionHelper.getPackageName(hInfo));
            }
        }

        return true;
    }

    /**
     * Points the intent at the original component when it targets a clone app.
     */
    public static boolean checkIfCloneApp(ComponentName componentName, Intent intent) {
        // Matches either a component the clone manager recognises, or an intent carrying the clone
        // flag whose action is MAIN; a null component never matches. The intent is modified in
        // place. For example, class com.x.MainActivity_cloneapp becomes com.x.MainActivity in the
        // same package. startActivitySafely restores the original component when this returns
        // true.
        if (componentName != null && (CloneAppManager.getInstance().isCloneApp(componentName)
            || (CloneAppManager.isCloneFlag(intent) && Intent.ACTION_MAIN.equals(intent.getAction())))) {
            Logger.info("ActivityUtil clone intent : " + intent);
            String pkgName = componentName.getPackageName();
            // for clone Space app,remove _cloneapp tag
            String clsName = componentName.getClassName().replace("_cloneapp", "");
            intent.setComponent(new ComponentName(pkgName, clsName));
            return true;
        }
        return false;
    }

    public static void showStartFailedTipsForUnknownReason(Intent intent) {
        // Picks a toast in priority order: the stk package first, then packages that the device
        // manager disallows, then the generic message. The intent must be non-null.
        if (intent.getComponent() != null && "com.android.stk".equalsIgnoreCase(
            intent.getComponent().getPackageName())) {
            LauncherApplication.showToast(2131821505, Toast.LENGTH_SHORT);
        } else if (intent.getComponent() != null && MdmManager.isDisallowRunningByDeviceManager(
            intent.getComponent().getPackageName())) {
            LauncherApplication.showToast(2131821695, Toast.LENGTH_SHORT);
        } else {
            LauncherApplication.showToast(2131820720, Toast.LENGTH_SHORT);
        }
    }

    public static void showStartFailedTipsForSecurityReason(Intent intent) {
        if (intent.getComponent() != null && "com.android.stk".equalsIgnoreCase(
            intent.getComponent().getPackageName())) {
            LauncherApplication.showToast(2131821505, Toast.LENGTH_SHORT);
        } else {
            LauncherApplication.showToast(2131820720, Toast.LENGTH_SHORT);
        }
    }

    public static void showStartFailedTipsForActivityNotFound(Context context, Intent intent, UserHandleCompat user) {
        // Any exception inside, including one from a null intent or from the user-unlock query, is
        // only logged as a warning.
        try {
            if (intent.getComponent() != null && "com.android.stk".equalsIgnoreCase(intent.getComponent().getPackageName())) {
                LauncherApplication.showToast(2131821505, Toast.LENGTH_SHORT);
                return;
            }

            // Check the app state
            boolean appDisabled =
                intent.getComponent() != null && isApplicationDisabled(intent.getComponent().getPackageName());
            // When device restriction has disabled the package, the method returns without any
            // toast.
            if (appDisabled) {
                return;
            }
            // A profile that is still locked gets the locked-user toast instead of the generic
            // one.
            if (!UserManagerCompat.getInstance(context).isUserUnlocked(user)) {
                LauncherApplication.showToast(2131821696, Toast.LENGTH_SHORT);
                return;
            }
            LauncherApplication.showToast(2131820720, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Logger.warn("ActivityUtil startActivitySafely. Activity not found. Show tips error.");
        }
    }

    public static void updateNewInstallAppStatus(Context baseContext, View view, Object tag) {
        if (tag instanceof ShortcutInfo) {
            final ShortcutInfo itemInfo = (ShortcutInfo) tag;
            // Only items marked 1 are changed. The mark is cleared in memory first, then written
            // to the database, and the view is redrawn so its new-install indicator disappears.
            if (itemInfo.getIsNewInstalled() == 1) {
                itemInfo.setIsNewInstalled(0);
                final ContentValues values = new ContentValues();
                values.put("isNewInstalled", itemInfo.getIsNewInstalled());
                ModelWriter.updateItemInDatabaseHelper(baseContext, values, itemInfo, "updateIsNewInstalled");
                if (view != null) {
                    view.invalidate();
                }
            }
        }
    }

    public static void fixIntentForStartActivity(Intent intent, ComponentName componentName) {
        // NEW_TASK is always added because the launching context may not be an activity. The
        // camera package named in the check also gets SINGLE_TOP and CLEAR_TOP, so an existing
        // instance is brought forward instead of a new one being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (componentName != null && "com.hihonor.camera".equals(componentName.getPackageName())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    public static UserHandleCompat getUserOfStartActivity(Object tag) {
        // Returns null for any tag that is not a ShortcutInfo; doStartActivity treats null as the
        // current user.
        UserHandleCompat user = null;
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            user = info.getUser();
        }
        return user;
    }

    public static ActivityOptions getStartOptions(Context baseContext, View view, Intent intent) {

        // Returns null, meaning the start gets no options bundle, when there is no view, when the
        // ignore-animation extra is present, or when the target is the stk package. Otherwise it
        // applies the splash-screen style to the options from getLaunchAnimationOptions.
        boolean isUseLaunchAnimation =
            view != null && !intent.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION");

        if (intent.getComponent() != null && "com.android.stk".equalsIgnoreCase(
            intent.getComponent().getPackageName())) {
            isUseLaunchAnimation = false;
        }
        Logger.info("ActivityUtil  startActivitySafely isUseLaunchAnimation = " + isUseLaunchAnimation);

        if (isUseLaunchAnimation) {
            ActivityOptions oplaunch = getLaunchAnimationOptions(baseContext, view);
            oplaunch = ActivityOptionsCompatEx.setLauncherSplashscreenStyle(oplaunch);
            return oplaunch;
        }

        return null;
    }

    public static void handleHwActivityNotifier() {
        HnActivityNotifierForWidget hhnActivityMonitor =
            ExitAppAnimationMananger.getInstance().getHwActivityNotifierForWidget();
        // The widget notifier is unregistered before a launch only when it exists and is marked as
        // registered. The unregister runs on the thread pool, and the registered flag is cleared
        // there rather than here.
        if (hhnActivityMonitor != null && ExitAppAnimationMananger.getInstance().isRegisterNotifierForWidget()) {
            unregisterHwActivityNotifier(hhnActivityMonitor);
        }
    }

    public static void doStartActivityForOwner(Context context, Intent intent, Object tag, Bundle optsBundle) {
        Logger.info("ActivityUtil startActivitySafely begin startActivity() for current user");
        // Records a start time only for this exact package and class pair, and does so before the
        // activity is started.
        if (intent.getComponent() != null && "com.hihonor.parallelspace".equals(
            intent.getComponent().getPackageName()) && "com.hihonor.parallelspace.launcher.InitActivity".equals(
            intent.getComponent().getClassName())) {
            ParallelSpaceSwipeHelper.getInstance().setStartTime();
            Logger.info("ActivityUtil startActivitySafely setScreenShotBitmap end.");
        }
        // Branch order matters: item type 7 goes through the shortcut manager, then
        // launcher-defined shortcuts, then combination items of type 16, and everything else uses
        // context.startActivity. The launcher-shortcut branch does not add the item to the
        // exit-animation manager, unlike the others. Exceptions propagate to startActivitySafely.
        if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).getItemType() == 7) {
            ShortcutInfo pt = (ShortcutInfo) tag;
            ExitAppAnimationMananger.getInstance().add(pt);
            startShortcut(intent, pt, optsBundle);
        } else if (tag instanceof ShortcutInfo && LauncherShortcutManager.isLauncherShortcut(intent)) {
            LauncherShortcutManager.launchLauncherShortcut(context, intent, ((ShortcutInfo) tag));
        } else if (tag instanceof CombinationShortcutInfo
            && ((CombinationShortcutInfo) tag).getItemType() == 16) {
            CombinationShortcutInfo combinationShortcutInfo = (CombinationShortcutInfo) tag;
            ExitAppAnimationMananger.getInstance().add(combinationShortcutInfo);
            CombinationShortcutManager.getInstance()
                .launcherCombinationShortcut(context, combinationShortcutInfo);
        } else {
            if (tag instanceof ShortcutInfo) {
                ExitAppAnimationMananger.getInstance().add(((ShortcutInfo) tag));
            }
            context.startActivity(intent, optsBundle);
        }
        Logger.info("ActivityUtil startActivitySafely end startActivity() for current user");
    }

    public static void doStartActivityForOtherUser(Context context, Intent intent, Object tag, Bundle optsBundle,
        UserHandleCompat user) {
        Logger.info("ActivityUtil startActivitySafely begin startActivity() for secondary user ,user =" + user);
        // Used for a user other than the current one. Type 1 items use startActivityAsUser with
        // the full intent. The fallback goes through LauncherApps and hands on only the component,
        // source bounds and options.
        if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).getItemType() == 1) {
            ShortcutInfo info = (ShortcutInfo) tag;
            ContextEx.startActivityAsUser(context, intent, optsBundle, user.getUser());
            // The item is added only after the start call, so a start that throws leaves it
            // unrecorded.
            ExitAppAnimationMananger.getInstance().add(info);
        } else if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).getItemType() == 7) {
            ShortcutInfo ptInfo = (ShortcutInfo) tag;
            startShortcut(intent, ptInfo, optsBundle);
        } else if (tag instanceof CombinationShortcutInfo
            && ((CombinationShortcutInfo) tag).getItemType() == 16) {
            CombinationShortcutInfo combinationShortcutInfo = (CombinationShortcutInfo) tag;
            ExitAppAnimationMananger.getInstance().add(((ShortcutInfo) tag));
            CombinationShortcutManager.getInstance()
                .launcherCombinationShortcut(context, combinationShortcutInfo);
        } else {
            if (tag instanceof ShortcutInfo) {
                ExitAppAnimationMananger.getInstance().add(((ShortcutInfo) tag));
            }
            LauncherAppsCompat.getInstance(context)
                .startActivityForProfile(intent.getComponent(), user, intent.getSourceBounds(), optsBundle);
        }
        Logger.info("ActivityUtil startActivitySafely end startActivity() for secondary user");
    }

    public static void doStartActivityForSplitScreen(Context context, Intent intent, Object tag,
        ActivityOptions options, UserHandleCompat user) {
        Logger.info("ActivityUtil doStartActivityForSplitScreen begin for current user");
        Bundle optsBundle = options == null ? null : options.toBundle();
        // The primary package is found from the split-screen task id, and the secondary package is
        // the one being launched. If either is empty, the method falls back to a normal owner
        // launch.
        String primSplitAppPackageName = MultiUtils.getPackageNameByTaskId(SplitScreenMgr.getInstance().taskId);
        String secSplitAppPackageName =
            intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        if (TextUtils.isEmpty(primSplitAppPackageName) || TextUtils.isEmpty(secSplitAppPackageName)) {
            Logger.warn("ActivityUtil doStartActivityForSplitScreen, " +
                "but primSplitAppPackageName or secSplitAppPackageName is empty!");
            doStartActivityForOwner(context, intent, tag, optsBundle);
            return;
        }
        // For packages that support multi-task, there are three outcomes. With no recorded tasks,
        // a new instance starts. When both sides are the same multi-task package, a new instance
        // also starts. Otherwise the first recorded task is brought back from recents.
        if (MultiUtils.checkMultiTaskAbility(context, secSplitAppPackageName)) {
            MultiTaskAppBean multiTaskAppBean = MultiUtils.getMultiTask(context, secSplitAppPackageName, user);
            if (multiTaskAppBean == null) {
                Logger.warn("ActivityUtil ", "multiTaskAppBean is null.");
                // A null bean returns without launching and without throwing, so
                // startActivitySafely still returns true.
                return;
            }
            if (multiTaskAppBean.getMultiTaskRecyclerBeans().size() == 0) {
                MultiUtils.doStartMutilTaskActivity(context, multiTaskAppBean, tag, optsBundle);
            } else if (MultiUtils.checkMultiTaskAbility(context, primSplitAppPackageName)
                && primSplitAppPackageName.equals(secSplitAppPackageName)) {
                MultiUtils.doStartMutilTaskActivity(context, multiTaskAppBean, tag, optsBundle);
            } else {
                // This path passes the ActivityOptions object itself rather than the bundle built
                // above.
                MultiUtils.startMultiInstanceActivityFromRecent(context,
                    multiTaskAppBean.getMultiTaskRecyclerBeans().get(0).getTaskId(), options);
            }
        } else {
            doStartActivityForOwner(context, intent, tag, optsBundle);
        }
    }

    public static void doStartActivity(Context context, Intent intent, Object tag,
        ActivityOptions options, UserHandleCompat user) {
        Bundle optsBundle = options == null ? null : options.toBundle();
        // A non-null user that differs from the current one takes priority over split screen; a
        // null user counts as the current user.
        if (user != null && !user.equals(UserHandleCompat.myUserHandle())) {
            doStartActivityForOtherUser(context, intent, tag, optsBundle, user);
        } else if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            doStartActivityForSplitScreen(context, intent, tag, options, user);
        } else {
            doStartActivityForOwner(context, intent, tag, optsBundle);
        }
        // These follow-up steps run after whichever path launched, but only when the start did not
        // throw. They remove the package from the combination-shortcut task map, reinitialise the
        // launcher's animation controller, and notify the trust-space manager.
        Optional.ofNullable(intent.getComponent())
            .ifPresent(comp -> {
                MultiUtils.combinationShortcutTaskIdMap.remove(comp.getPackageName());
            });
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.initAnimationController();
        }
        if (tag instanceof ShortcutInfo) {
            TrustSpaceAppManager.getInstance().notifyTrustSpaceAppStartUp(((ShortcutInfo) tag));
        }
    }

    /**
     * The 'startActivity' interface that does not need to be exception-handled
     * externally
     *
     * @param context context
     * @param intent intent to start
     * @return Whether started successfully
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.err("ActivityUtil context or intent is null");
            return false;
        }
        try {
            // setFlags replaces any existing flags with NEW_TASK and CLEAR_TASK, so the target
            // task is cleared. Only ActivityNotFoundException is caught; a SecurityException
            // reaches the caller.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.err("ActivityUtil activity not found.");
            return false;
        }
        return true;
    }

    /**
     * The 'startActivity' interface that does not need to be exception-handled
     * externally
     *
     * @param baseContext context
     * @param view view the launch starts from, may be null
     * @param intent intent to start
     * @param tag item that was clicked, may be null
     * @return Whether started successfully
     */
    public static boolean startActivitySafely(Context baseContext, View view, Intent intent, Object tag) {
        if (baseContext == null || intent == null) {
            return false;
        }

        // Simple-UI items also clear the target task, so the app opens from its root activity.
        if (CustSimpleUIManager.isSimpleUIShortcut(tag)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        ComponentName componentName = intent.getComponent();
        // The pre-check runs before the clone rewrite, so it sees the original component and the
        // original tag.
        if (!preCheckStartActivity(baseContext, componentName, tag)) {
            return false;
        }

        // componentName keeps the value from before the rewrite, and finally restores it, so the
        // caller's intent leaves with its original component whether the launch succeeded or
        // failed.
        boolean isClone = checkIfCloneApp(componentName, intent);

        fixIntentForStartActivity(intent, componentName);
        // The new-install mark is cleared before the launch is attempted, so it stays cleared even
        // if the start later fails.
        updateNewInstallAppStatus(baseContext, view, tag);
        UserHandleCompat user = getUserOfStartActivity(tag);
        try {
            // The order is: camera pre-launch, notifier unregister, building the options, then the
            // pre-start animation just before the start. A failure while building the options also
            // lands in the generic catch.
            CameraUtils.preLaunchIfIsHwCamera(baseContext, intent);
            handleHwActivityNotifier();
            ActivityOptions options = getStartOptions(baseContext, view, intent);
            startPreStartAnimIfPossible();
            doStartActivity(baseContext, intent, tag, options, user);
            return true;
        } catch (ActivityNotFoundException ex) {
            showStartFailedTipsForActivityNotFound(baseContext, intent, user);
            Logger.err("ActivityUtil startActivitySafely. Unknown activity. tag=" + tag + " intent=" + intent);
        } catch (SecurityException ex) {
            showStartFailedTipsForSecurityReason(intent);
            Logger.err("ActivityUtil startActivitySafely. Unknown reason. " + intent);
        } catch (Exception ex) {
            showStartFailedTipsForUnknownReason(intent);
            Logger.err("ActivityUtil startActivitySafely. Unknown error. tag=" + tag + " intent=" + intent);
        } finally {
            if (isClone) {
                intent.setComponent(componentName);
            }
        }
        return false;
    }

    public static void startPreStartAnimIfPossible() {
        // Uses getInstanceOrNull, so no controller is created here. The animation runs only when
        // one exists and reports itself prepared.
        PreStartAnimController preStartAnimController = PreStartAnimController.getInstanceOrNull();
        if (preStartAnimController != null && preStartAnimController.isPreparedForStart()) {
            preStartAnimController.startPreAnimIfUseRemoteAnim();
        }
    }

    /**
     * Start the uninstall action
     *
     * @param context context
     * @param pkg pkg
     */
    public static void startUninstallActivity(Context context, String pkg) {
        if (context == null || pkg == null) {
            return;
        }
        // EXTRA_UNINSTALL_ALL_USERS set to false limits removal to the current user. The request
        // goes through startActivitySafely with no view and no tag, so there is no launch
        // animation and failures still produce toasts.
        Uri packageURI = Uri.parse("package:" + pkg);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.putExtra(Intent.EXTRA_UNINSTALL_ALL_USERS, false);
        uninstallIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivitySafely(context, null, uninstallIntent, null);
    }

    public static void startShortcut(Intent intent, ShortcutInfo shortcutInfo, Bundle optsBundle) {
        // The package comes from intent.getPackage() rather than the component. The shortcut id
        // and the user come from the item.
        String shortcutId = shortcutInfo.getDeepShortcutId();
        String packageName = intent.getPackage();
        LauncherApplication.getActiveInstance().getShortcutManager()
            .startShortcut(packageName, shortcutId, intent.getSourceBounds(), optsBundle, shortcutInfo.getUser());
    }

    /**
     * Determines whether the application is disabled.
     *
     * @param pkg Package name of the application
     */
    public static boolean isApplicationDisabled(String pkg) {
        boolean result = false;
        // Returns false when the restriction call throws, so an unavailable API reads as "not
        // disabled".
        try {
            DeviceRestrictionManager deviceRestrictionManager = new DeviceRestrictionManager();
            result = deviceRestrictionManager.isApplicationDisabled(null, pkg);
        } catch (Exception e) {
            Logger.err("ActivityUtil MDM api not found", e);
        }
        return result;
    }

    /**
     * Get package list that needs to prohibit light.
     * 
     * @return sUpdatePackageList
     */
    public static List<String> getUpdatePackageList() {
        return sUpdatePackageList;
    }

    /**
     * is Package Updating.
     * 
     * @param packageName packageName
     * @return boolean.
     */
    public static boolean isPackageUpdating(String packageName) {
        // A null or empty name is never reported as updating.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return sUpdatePackageList.contains(packageName);
    }

    public static ActivityOptions getLaunchAnimationOptions(Context context, View view) {
        // When a multi-window is present, fixed custom enter and exit animation resources are used
        // and the rest of the method is skipped.
        if (LauncherApplication.getActiveInstance() != null && LauncherApplication.getActiveInstance()
            .isMultiWindowExist()) {
            return ActivityOptions.makeCustomAnimation(context, 2130772028, 2130772029);
        }

        boolean isFullAnim = RoPropConstant.FORCE_ENABLE_APP_LAUNCH_ANIMATION || RoPropConstant.IS_FORCE_FULL_ANIM_ENABLE
            ? Boolean.TRUE
            : Boolean.FALSE;
        boolean isLiteAnim = Settings.isLiteDevice() || RoPropConstant.LOW_PERF_ANIM
            || !RoPropConstant.ENABLE_APP_LAUNCH_ANIMATION
            ? Boolean.TRUE
            : Boolean.FALSE;
        // isScaleAnim is false only when the context is the Launcher and either a full animation
        // is forced or the device is not lite. Any non-Launcher context always yields true.
        boolean isScaleAnim = (isFullAnim || !isLiteAnim) && context instanceof Launcher ? Boolean.FALSE : Boolean.TRUE;
        // Split screen always disables the lite path. Otherwise the lite path is taken when lite
        // is configured, or when full is not configured and isScaleAnim holds.
        boolean isConfigureLiteAnim = SplitScreenMgr.getInstance().isInSplitScreenState() ? Boolean.FALSE
            : AppLaunchAnimation.isConfigureLiteAnim() || (!AppLaunchAnimation.isConfigureFullAnim() && isScaleAnim);

        if (isConfigureLiteAnim) {
            Logger.info("ActivityUtil start activity with normal scale animation");
            DisplayMetrics dm = new DisplayMetrics();
            // The lite flag is set on the pause wrapper before the geometry is computed. This path
            // dereferences view, which getStartOptions guarantees is non-null.
            AppPauseWrapper.get().setIsLiteAnimation(true);
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            int endW = (int) (sSystemAnimAppStartScale * dm.widthPixels);
            int endH = (int) (sSystemAnimAppStartScale * dm.heightPixels);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0] + view.getMeasuredWidth() / 2;
            int y = location[1] + view.getMeasuredHeight() / 2;
            // Worked example: width 1080 and scale 0.7 give endW 756. An icon 100 wide centred at
            // x=540 gives startX = 0.7*(540-540) - 378 + 50 = -328, relative to the view's left
            // edge. startY follows the same formula using heights.
            int startX = (int) (sSystemAnimAppStartScale * (dm.widthPixels / 2.0f - x) - endW / 2.0f
                + view.getMeasuredWidth() / 2.0f);
            int startY = (int) (sSystemAnimAppStartScale * (dm.heightPixels / 2.0f - y) - endH / 2.0f
                + view.getMeasuredHeight() / 2.0f);
            return ActivityOptions.makeScaleUpAnimation(view, startX, startY, endW, endH);
        } else if (context instanceof Launcher) {
            Logger.info("ActivityUtil start activity with window transition animation");
            return ((Launcher) context).getActivityLaunchOptions(view);
        }
        return ActivityOptions.makeBasic();
    }

    /**
     * Process ShortCut for IntentDataUtils.getIntentStringExtra
     */
    public static void processShortcut(Launcher launcher, Intent intent) {
        if (launcher == null || intent == null) {
            Logger.err("ActivityUtil processShortcut with invalid paras!");
            return;
        }
        // Compares EXTRA_SHORTCUT_NAME against a resource string. On a match it opens an activity
        // picker over MAIN/LAUNCHER activities with request code 6; otherwise it forwards the
        // intent with request code 1. Results return through the launcher's activity-result
        // callback.
        final String shortcutName = launcher.getString(2131821172);
        final String intentName = IntentDataUtils.getIntentStringExtra(intent, Intent.EXTRA_SHORTCUT_NAME, "");

        if ((shortcutName != null) && shortcutName.equals(intentName)) {
            Intent pickShortcutIntent = new Intent(Intent.ACTION_MAIN, null);
            pickShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent intentPickActivity = new Intent(Intent.ACTION_PICK_ACTIVITY);
            intentPickActivity.putExtra(Intent.EXTRA_INTENT, pickShortcutIntent);
            intentPickActivity.putExtra(Intent.EXTRA_TITLE, launcher.getText(2131821735));
            startActivityForResultSafely(launcher, intentPickActivity, 6);
        } else {
            startActivityForResultSafely(launcher, intent, 1);
        }
    }

    /**
     * Start Application Uninstall Activity
     */
    public static void startApplicationUninstallActivity(Launcher launcher, ShortcutInfo shortcutInfo) {
        if (launcher == null || shortcutInfo == null || shortcutInfo.componentName == null) {
            Logger.err("ActivityUtil startApplicationUninstallActivity with invalid paras!");
            return;
        }
        String pkg = shortcutInfo.componentName.getPackageName();
        String cls = shortcutInfo.componentName.getClassName();
        // Builds a package URI with the class name as its fragment. When the item has a user, it
        // is added as EXTRA_USER so the uninstall targets that profile.
        Intent uninstallIntent =
            new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, cls));
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        UserHandleCompat user = shortcutInfo.getUser();
        if (user != null) {
            user.addToIntent(uninstallIntent, Intent.EXTRA_USER);
        }
        ActivityUtil.startActivitySafely(launcher, null, uninstallIntent, null);
    }

    /**
     * Register Hw Activity Notifier
     */
    public static void registerHwActivityNotifier(final IHwActivityNotifierEx notifier,
        final String packageName) {
        if (Utilities.DISABLE_LAUNCHER_EXIT_ANIM) {
            Logger.info("ActivityUtil disable app exit animation switch DISABLE_LAUNCHER_EXIT_ANIM is true");
            return;
        }

        // Registration runs asynchronously on the thread pool, so this method returns before the
        // notifier is registered.
        ThreadPoolManager.getInstance().executeRunnable(
            () -> invokeHwActivityNotifier(notifier, packageName, 1));
    }

    /**
     * Unregister Hw Activity Notifier
     */
    public static void unregisterHwActivityNotifier(final IHwActivityNotifierEx notifier) {
        ThreadPoolManager.getInstance().executeRunnable(
            () -> invokeHwActivityNotifier(notifier, null, 2));
    }

    /**
     * Registers the notifier when type is 1, otherwise unregisters it.
     */
    public static void invokeHwActivityNotifier(IHwActivityNotifierEx notifier, String packageName, int type) {
        try {
            // Type 1 registers; any other value unregisters and clears the manager's registered
            // flag, so handleHwActivityNotifier will not unregister it again. Failures are logged
            // and swallowed, and the flag is left set when the unregister throws.
            if (type == 1) {
                ActivityManagerEx.registerHwActivityNotifier(notifier, packageName);
            } else {
                ActivityManagerEx.unregisterHwActivityNotifier(notifier);
                ExitAppAnimationMananger.getInstance().setIsRegisterNotifierForWidget(false);
            }
            Logger.err("ActivityUtil invokeHwActivityNotifier success. type =" + type);
        } catch (RuntimeException e) {
            Logger.err("ActivityUtil invokeHwActivityNotifier failed.");
        } catch (Exception e) {
            Logger.err("ActivityUtil invokeHwActivityNotifier error.");
        }
    }
}
