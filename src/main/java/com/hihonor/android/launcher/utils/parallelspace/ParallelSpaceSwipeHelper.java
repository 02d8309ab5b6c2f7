/*
 * Decides whether an upward swipe to home should open the parallel-space home instead, launches
 * it, and covers the launcher with a blurred screenshot during the transition.
 * isParallelSpaceToHome resolves the running task, reads its user id, base and top activities and
 * windowing mode by reflection, and stores isSetting, mTopActivityComponentName and
 * mIsPermissionActivity, which getPsSpaceHomeActivityIntent reads later, so it must run before
 * parallelSpaceToHome. setScreenShotBitmap starts a background blur of the current screen into one
 * of two static futures. setTransitionView collects that result with a short timeout and falls
 * back to a blurred bundled drawable. All state lives in one lazily created shared instance.
 */
package com.hihonor.android.launcher.utils.parallelspace;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.RemoteAnimationTarget;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentBlurUtils;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 应用分身上滑处理
 *
 */
public class ParallelSpaceSwipeHelper {
    /**
     * Entries use the "package/class" form that isSkipIntentToParallelSpaceHome builds from the
     * top activity, and matching is exact string equality.
     */
    public static final List<String> SKIP_ACTIVITY_LIST = new ArrayList<>(8);
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    public static final Object LOCK = new Object();
    /**
     * volatile, so a thread that sees a non-null value in getInstance's unlocked check also sees a
     * fully constructed object.
     */
    public static volatile ParallelSpaceSwipeHelper sUniqueInstance = null;
    private static final String PARALLEL_SPACE_PACKAGE = "com.hihonor.parallelspace";
    private static final String PS_LAUNCHER_CLASS_NAME = "com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity";
    /**
     * Parallel-space user ids form the half-open range [100, 120): 100 counts and 120 does not.
     */
    private static final int PARALLEL_USER_ID_MIN = 100;
    private static final int PARALLEL_USER_ID_MAX = 120;

    /**
     * Preset by setRunningTaskTarget; when non-null it takes priority over the animation target's
     * taskInfo in isParallelSpaceToHome.
     */
    public ActivityManager.RunningTaskInfo mRunningTaskTarget = null;
    /**
     * Result of isParallelSpacePage for the last swipe; it also drops NEW_TASK from the launch
     * intent flags.
     */
    public boolean isSetting = false;
    /**
     * Becomes true when parallelSpaceToHome starts the activity; cleared at the start of each
     * isParallelSpaceToHome call and by setShowParallelSpaceScreenShot(false).
     */
    public boolean isIntentParallelSpaceLauncher = false;
    /**
     * Pending blurred screenshot for regular displays, while the next field holds the one for
     * pad-like displays; each is only replaced by a newer setScreenShotBitmap call and is never
     * reset to null here.
     */
    public static CompletableFuture<Bitmap> sCompletableFuture = null;
    public static CompletableFuture<Bitmap> sFullCompletableFuture = null;
    public boolean mIsShowScreenShot = false;

    /**
     * Cached by isParallelSpacePage and read by isSkipIntentToParallelSpaceHome, so the latter
     * depends on the former having run for the same task.
     */
    public ComponentName mTopActivityComponentName = null;
    /**
     * True when the top activity is the permission main page; like isSetting, it drops NEW_TASK
     * from the launch intent.
     */
    public boolean mIsPermissionActivity;

    /**
     * Wall-clock milliseconds from setStartTime; it stays 0 until then, which notifyAppStartEnd
     * treats as not started.
     */
    public long mAppStartTime;

    static {
        // 过滤黑名单ACTIVITY
        // 卸载应用页面
        SKIP_ACTIVITY_LIST.add("com.android.packageinstaller/com.android.packageinstaller.UninstallerActivity");
        // 分身空间文件迁移页面
        SKIP_ACTIVITY_LIST.add(
                "com.hihonor.parallelspace/com.hihonor.parallelspace.filemanager.ui.MigrateFileActivity");
        // 统一认证页面
        SKIP_ACTIVITY_LIST.add(
                "com.hihonor.coauthservice/"
                + "com.hihonor.unifiedauthwidget.fullscreen.activity.EnhancedLockAuthenticationActivity");
        SKIP_ACTIVITY_LIST.add("com.hihonor.coauthservice/"
                + "com.hihonor.unifiedauthwidget.dialog.UnifiedAuthenticationDialogActivity");
        // 分身空间权限页面
        SKIP_ACTIVITY_LIST.add("com.hihonor.systemmanager/"
                + "com.hihonor.securitycenter.permission.ui.activity.ParallelSpacePermActivity");
    }

    /**
     * 获取ParallelSpaceSwipeHelper对象实例
     *
     * @return ParallelSpaceSwipeHelper实例
     */
    public static ParallelSpaceSwipeHelper getInstance() {
        // Double-checked locking: the outer check skips LOCK once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (sUniqueInstance == null) {
            synchronized (LOCK) {
                if (sUniqueInstance == null) {
                    sUniqueInstance = new ParallelSpaceSwipeHelper();
                }
            }
        }
        return sUniqueInstance;
    }

    /**
     * 预先设置前台任务
     *
     * @param runningTaskTarget runningTaskTarget
     */
    public void setRunningTaskTarget(ActivityManager.RunningTaskInfo runningTaskTarget) {
        // Passing null makes isParallelSpaceToHome fall back to the animation target's task.
        mRunningTaskTarget = runningTaskTarget;
    }

    /**
     * 上滑前台任务是分身空间 或者 全分屏应用上滑是分身空间
     *
     * @param target target
     * @param context context
     * @return 是否上滑至分身空间的判定
     */
    public boolean isParallelSpaceToHome(RemoteAnimationTarget target, Context context) {
        boolean isParallelSpaceToHome = false;
        // Reset the per-swipe flags first so an earlier launch or overlay does not leak into this
        // decision, even on the early returns below.
        isIntentParallelSpaceLauncher = false;
        mIsShowScreenShot = false;
        // Example: with a preset task A and a target whose taskInfo is B, A is used; with no
        // preset task, B is used; with neither, the method returns false.
        ActivityManager.RunningTaskInfo runningTaskTarget = mRunningTaskTarget;
        if (null == mRunningTaskTarget && null != target) {
            runningTaskTarget = target.taskInfo;
        }
        if (null == runningTaskTarget) {
            Logger.info("ParallelSpaceSwipeHandler",
                    "isParallelSpaceToHome input runningTaskTarget is null.");
            return false;
        }

        // 处于浮窗或分屏热区时不按照分身逻辑处理
        if (OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()) {
            // This return and the one above leave isSetting and mTopActivityComponentName holding
            // the values from the previous call.
            Logger.info("ParallelSpaceSwipeHandler",
                    "isParallelSpaceToHome is in float or split window trigger hot area.");
            return false;
        }

        // 获取RunningTaskInfo的UserId，判断是否是分身空间
        Object userIdObj = getDeclaredFieldByName(runningTaskTarget, "userId");
        // A missing field gives 0, which lies outside [100, 120), so the task is then not counted
        // as a parallel-space user.
        int taskUserId = (null != userIdObj) ? (int) userIdObj : 0;
        boolean isUser = isParallelSpaceByUserId(taskUserId);

        // 获取RunningTaskInfo是否是包名为com.hihonor.parallelspace，类名为ParallelSpaceLauncherActivity
        isSetting = isParallelSpacePage(runningTaskTarget, context);

        // 查询是否是黑名单
        boolean isSkipIntentToParallelSpaceHome = isSkipIntentToParallelSpaceHome();

        // 获取RunningTaskInfo是否是全屏模式
        boolean isFullScreen = isFullScreen(runningTaskTarget);

        // The order above matters: isParallelSpacePage caches the top activity that
        // isSkipIntentToParallelSpaceHome then reads.
        Logger.info("ParallelSpaceSwipeHandler",
                "isParallelSpaceToHome taskUserId=" + taskUserId
                + ",isUser=" + isUser
                + ",isSetting=" + isSetting
                + ",isFullScreen=" + isFullScreen);

        // 1.当前页面为分身空间、2.不是黑名单、3.只处理全屏模式
        if ((isUser || isSetting) && !isSkipIntentToParallelSpaceHome && isFullScreen) {
            // Example: a task of user 105 in mode 1 whose top activity is not in
            // SKIP_ACTIVITY_LIST gives true; the same task in any mode other than 1 or 103 gives
            // false.
            isParallelSpaceToHome = true;
        }
        return isParallelSpaceToHome;
    }

    /**
     * Returns the id of the first user in the parallel-space range, or -10000 when context is null
     * or no such user exists; isParallelSpacePage treats -10000 as meaning there is no
     * parallel-space user.
     */
    public final int getParallelSpaceUserId(Context context) {
        if (context == null) {
            return -10000;
        }
        List<UserInfoEx> userInfos = UserManagerEx.getUsers(UserManagerEx.get(context));
        // If more than one user qualifies, the order of the returned list decides which id wins.
        for (UserInfoEx item: userInfos) {
            if (isParallelSpaceByUserId(item.getUserInfoId())) {
                return item.getUserInfoId();
            }
        }
        return -10000;
    }

    /**
     * True only for a sub-page of the parallel-space launcher task: the base activity is the
     * parallel-space launcher, the top activity has a different class, and a parallel-space user
     * exists. As a side effect it caches the top activity in mTopActivityComponentName.
     */
    public final boolean isParallelSpacePage(ActivityManager.RunningTaskInfo runningTaskTarget, Context context) {
        // 判断底层栈的页面是否是分身空间
        Object baseActivity = getDeclaredFieldByName(runningTaskTarget, "baseActivity");
        ComponentName baseActivityComponentName = (null != baseActivity) ? (ComponentName) baseActivity : null;
        boolean isPsPage = null != baseActivityComponentName
                && PARALLEL_SPACE_PACKAGE.equals(baseActivityComponentName.getPackageName())
                && PS_LAUNCHER_CLASS_NAME.equals(baseActivityComponentName.getClassName()) ? true : false;
        // 判断顶部栈的页面是否是分身空间
        Object topActivity = getDeclaredFieldByName(runningTaskTarget, "topActivity");
        // Stored even when the base check failed, because isSkipIntentToParallelSpaceHome reads it
        // next.
        mTopActivityComponentName = (null != topActivity) ? (ComponentName) topActivity : null;
        if (null == mTopActivityComponentName) {
            return false;
        }
        // 底层栈是分身空间且顶部栈不是分身空间主页面，并且存在分身空间用户时，才是分身空间子页面
        if (isPsPage) {
            // Example: base is ParallelSpaceLauncherActivity, top is a settings page, and user 101
            // exists, so the result is true; if the top is the launcher itself or
            // getParallelSpaceUserId returns -10000, the result is false.
            isPsPage =
                    PS_LAUNCHER_CLASS_NAME.equals(mTopActivityComponentName.getClassName())
                    || (getParallelSpaceUserId(context) == -10000)
                    ? false
                    : true;
        }
        return isPsPage;
    }

    /**
     * Reports whether the cached top activity is in SKIP_ACTIVITY_LIST, and records in
     * mIsPermissionActivity whether it is the permission main page; with no cached top activity,
     * both are false.
     */
    public final boolean isSkipIntentToParallelSpaceHome() {
        // Reset first so a value from an earlier swipe never reaches the launch intent flags.
        mIsPermissionActivity = false;
        if (null == mTopActivityComponentName) {
            return false;
        }
        String packName = mTopActivityComponentName.getPackageName();
        String className = mTopActivityComponentName.getClassName();
        // 记录栈顶是否为权限管理主页面
        if ("com.hihonor.systemmanager".equals(packName)) {
            mIsPermissionActivity =
                    "com.hihonor.securitycenter.permission.ui.activity.MainActivity".equals(className) ? true : false;
        }
        return SKIP_ACTIVITY_LIST.contains(packName + "/" + className);
    }

    /**
     * 是否是分身空间，分身空间用户ID范围为[100, 120)
     *
     * @param userId userId
     * @return true是分身空间
     */
    public final boolean isParallelSpaceByUserId(int userId) {
        // Example: 99 and 120 give false; 100 and 119 give true.
        return PARALLEL_USER_ID_MIN <= userId && PARALLEL_USER_ID_MAX > userId;
    }

    /**
     * 是否是设置过启动分身空间命令
     *
     * @return true 设置过启动命令
     */
    public boolean isParallelSpacePage() {
        // Both must hold: the last swipe classified the task as a parallel-space sub-page, and
        // parallelSpaceToHome then launched the home.
        return isSetting && isIntentParallelSpaceLauncher;
    }

    /**
     * 是否已经启动分身空间
     *
     * @return true 启动分身空间完成
     */
    public boolean isIntentParallelSpaceHome() {
        return isIntentParallelSpaceLauncher;
    }

    /**
     * 启动分身空间
     *
     * @param launcherActivity launcher
     */
    public void parallelSpaceToHome(Activity launcherActivity) {
        if (null == launcherActivity) {
            Logger.err("ParallelSpaceSwipeHandler"
                    , "parallelSpaceToHome activity parameter is null");
            return;
        }
        // Set before the launch so isIntentParallelSpaceHome and isParallelSpacePage() report it
        // from here on.
        isIntentParallelSpaceLauncher = true;
        // The intent flags depend on isSetting and mIsPermissionActivity from the last
        // isParallelSpaceToHome call.
        launcherActivity.startActivity(getPsSpaceHomeActivityIntent());
        // 在launcher的root视图增加分身空间的wallpaper预览图片
        setTransitionView();
        Logger.info("ParallelSpaceSwipeHandler",
                "parallelSpaceToHome end.");
    }

    /**
     * Adds a full-size centre-cropped image to the launcher root view showing the blurred
     * screenshot or the default, and sets mIsShowScreenShot; it does nothing when no launcher
     * instance exists.
     */
    public final void setTransitionView() {
        StatefulActivity launcher = Launcher.getLauncher();
        if (null != launcher) {
            ImageView imageView = new HwImageView(launcher);
            imageView.setTag("vie_tag_parallespace");
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // May block for up to 50 ms waiting on the pending blur for the current display kind.
            imageView.setImageBitmap(
                    getsBlurScreenShot(FoldDeviceManager.isDisplayLikePad(), launcher));
            Logger.info("ParallelSpaceSwipeHandler",
                    "parallelSpaceToHome getRootView add parallel space wallpaper.");
            mIsShowScreenShot = true;
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            launcher.getRootView().addView(imageView, imageViewParams);
        }
    }

    /**
     * 是否显示截图
     *
     * @return  true显示截图
     */
    public boolean isShowParallelSpaceScreenShot() {
        return mIsShowScreenShot;
    }

    /**
     * 设置是否显示截图
     *
     * @param isShowScreenShot 是否显示截图
     */
    public void setShowParallelSpaceScreenShot(boolean isShowScreenShot) {
        // One flag drives both fields: passing false clears the overlay state and the launch state
        // together, which setScreenShotBitmap relies on before each new capture.
        mIsShowScreenShot = isShowScreenShot;
        isIntentParallelSpaceLauncher = isShowScreenShot;
    }

    /**
     * 提前对启动分身空间界面进行毛玻璃栅格化
     *
     * @param context context
     */
    public void setScreenShotBitmap(Context context) {
        // Reset first, so the early returns below also leave no launch or overlay state behind.
        setShowParallelSpaceScreenShot(false);
        if (null == context) {
            return;
        }
        // Captures only when the top activity is the visible parallel-space launcher; otherwise
        // the earlier futures stay unchanged.
        if (!isParallelSpaceForeground(ActivityManagerWrapper.getInstance().getRunningTask())) {
            Logger.info("ParallelSpaceSwipeHandler",
                    "setScreenShotBitmap and current runningTask not match.");
            return;
        }

        // Capture and blur run on the shared thread pool so the caller is not blocked; a failed
        // capture completes the future with null, which getsBlurScreenShot treats like a missing
        // bitmap.
        CompletableFuture<Bitmap> mCompletableFuture = CompletableFuture.supplyAsync(() -> {
            Logger.err("ParallelSpaceSwipeHandler", "parallelSpaceToHome setScreenShotBitmap start.");
            Bitmap bitmap = getBlurBitmap(context);
            if (null == bitmap) {
                return null;
            }
            bitmap = HwBlurEngine.blur(bitmap, 200, 8);
            return bitmap;
        }, Executors.THREAD_POOL_EXECUTOR);
        // Pad-like and other displays keep separate futures, and getsBlurScreenShot reads only the
        // one matching the display kind it is given.
        if (FoldDeviceManager.isDisplayLikePad()) {
            sFullCompletableFuture = mCompletableFuture;
        } else {
            sCompletableFuture = mCompletableFuture;
        }
        Logger.err("ParallelSpaceSwipeHandler", "parallelSpaceToHome setScreenShotBitmap.");
    }

    /**
     * Returns the blurred screenshot for the given display kind, and falls back to the blurred
     * default drawable when no capture was started, the capture threw or returned null, or it did
     * not finish within 50 ms.
     */
    public final Bitmap getsBlurScreenShot(boolean isDisplayLikePad, Activity context) {
        if (((isDisplayLikePad && null == sFullCompletableFuture)
                || (!isDisplayLikePad && null == sCompletableFuture))) {
            Logger.err("ParallelSpaceSwipeHandler",
                    "getsBlurScreenShot from CompletableFuture get is null and return default.");
            return getDefaultBitmap(isDisplayLikePad, context);
        }

        Bitmap bitmap = null;
        try {
            if (isDisplayLikePad) {
                // The 50 ms bound limits how long the transition waits; a timeout does not cancel
                // the future, so a later call can still get its result.
                bitmap = sFullCompletableFuture.get(50, TimeUnit.MILLISECONDS);
            } else {
                bitmap = sCompletableFuture.get(50, TimeUnit.MILLISECONDS);
            }
        } catch (ExecutionException executionException) {
            Logger.err("ParallelSpaceSwipeHandler", "ExecutionException");
        } catch (InterruptedException interruptedException) {
            Logger.err("ParallelSpaceSwipeHandler", "InterruptedException");
        } catch (TimeoutException timeoutException) {
            Logger.err("ParallelSpaceSwipeHandler", "TimeoutException");
        }

        if (null == bitmap) {
            bitmap = getDefaultBitmap(isDisplayLikePad, context);
        }
        return bitmap;
    }

    /**
     * Picks the fold or regular bundled drawable by display kind and blurs it with the same
     * parameters used for captured screenshots.
     */
    public final Bitmap getDefaultBitmap(boolean isDisplayLikePad, Activity context) {
        Drawable defaultDrawable = null;
        if (isDisplayLikePad) {
            defaultDrawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.parallel_space_bitmap_fold_default, null);
        } else {
            defaultDrawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.parallel_space_bitmap_default, null);
        }
        return HwBlurEngine.blur(((BitmapDrawable) defaultDrawable).getBitmap(), 200, 8);
    }

    /**
     * 通过反射获取指定key
     *
     * @param runningTaskTarget runningTaskTarget
     * @param key key
     * @return key对应的Value，获取失败时为null
     */
    public final Object getDeclaredFieldByName(ActivityManager.RunningTaskInfo runningTaskTarget, String key) {
        // Reads a field declared on RunningTaskInfo's direct superclass, which is TaskInfo on the
        // platform; it returns null when the field is missing or not accessible, and callers cast
        // the result to the field's type.
        Object dataObject = null;
        try {
            // getDeclaredField does not search further up the hierarchy, so only fields declared
            // directly on that superclass are found.
            Field field = Objects.requireNonNull(runningTaskTarget.getClass().getSuperclass()).
                    getDeclaredField(key);
            dataObject = field.get(runningTaskTarget);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.err("ParallelSpaceSwipeHandler", "get FieldName of " + key + " exception");
        }
        return dataObject;
    }

    /**
     * Calls TaskInfo.getWindowingMode reflectively; any reflective failure counts as not full
     * screen, and a null result becomes mode 0, which is also rejected, so only modes 1 and 103
     * pass.
     */
    public final boolean isFullScreen(ActivityManager.RunningTaskInfo runningTaskTarget) {
        int windowingMode = 0;
        try {
            Method method = TaskInfo.class.getDeclaredMethod("getWindowingMode");
            method.setAccessible(true);
            Object windowingModeObj = method.invoke(runningTaskTarget);

            windowingMode = (null != windowingModeObj) ? (int) windowingModeObj : 0;
        } catch (SecurityException | IllegalAccessException
                | InvocationTargetException | IllegalArgumentException | NoSuchMethodException e) {
            Logger.err("ParallelSpaceSwipeHandler", "get userId or windowingMode exception");
            return false;
        }
        // 全屏类窗口模式
        return (windowingMode == 1
                || windowingMode == 103) ? true : false;
    }

    /**
     * Builds an explicit intent for the parallel-space InitActivity. NEW_TASK is added only when
     * the swiped task was neither a parallel-space sub-page nor the permission main page;
     * otherwise only SINGLE_TOP is set.
     */
    public final Intent getPsSpaceHomeActivityIntent() {
        Intent intent = new Intent();
        intent.setFlags((!isSetting && !mIsPermissionActivity)
                ? (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                : Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("skipAuth", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("launcherHomeSwipe", true);
        ComponentName psLauncherActivityCn =
                new ComponentName(PARALLEL_SPACE_PACKAGE,
                        "com.hihonor.parallelspace.launcher.InitActivity");
        intent.setComponent(psLauncherActivityCn);
        intent.putExtra("fromActivity",
                "fromLauncherHomeSwipe");
        return intent;
    }

    /**
     * Captures the screenshot rect at full scale and returns null when no bitmap is produced.
     */
    public static Bitmap getBlurBitmap(Context context) {
        Optional<Bitmap> bitmapOpt = PrivacyMomentBlurUtils.screenShotBitmap(
                context, 1.0f, PrivacyMomentBlurUtils.getScreenshotRect(context), false);
        if (!bitmapOpt.isPresent()) {
            Logger.err("ParallelSpaceSwipeHandler",
                    "getBlurBitmap null bitmap");
            return null;
        }

        Bitmap bitmap = bitmapOpt.get();
        // Any immutable or non-ARGB_8888 capture is copied into a mutable ARGB_8888 bitmap and the
        // original is recycled, so only the returned bitmap stays usable.
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap tempBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = tempBmp;
        }
        return bitmap;
    }

    /**
     * 判断分身空间Launcher是否在前台显示
     *
     * @param runningTaskTarget runningTaskTarget
     * @return true 在前台可见
     */
    public boolean isParallelSpaceForeground(ActivityManager.RunningTaskInfo runningTaskTarget) {
        // True only when the top activity's class is the parallel-space launcher and the reflected
        // isVisible field is true; a missing field counts as false, and only the class name is
        // compared, not the package.
        boolean isForeground = false;

        if (null == runningTaskTarget) {
            Logger.err("ParallelSpaceSwipeHandler",
                    "isParallelSpaceForeground input runningTaskTarget is null.");
            return false;
        }

        Object topActivity = getDeclaredFieldByName(runningTaskTarget, "topActivity");
        // 判断顶部栈的页面是否是分身空间
        boolean  isTopActivityPsLauncher = (null != topActivity)
                && PS_LAUNCHER_CLASS_NAME.equals(((ComponentName) topActivity).getClassName());
        Object visibleObj = getDeclaredFieldByName(runningTaskTarget, "isVisible");
        boolean  isVisible = (null != visibleObj)
                && ((boolean) visibleObj);
        if (isTopActivityPsLauncher && isVisible) {
            isForeground = true;
        }
        Logger.info("ParallelSpaceSwipeHandler",
                "isParallelSpaceForeground isForeground = " + isForeground);
        return isForeground;
    }

    /**
     * 设置为当前的时间
     */
    public void setStartTime() {
        mAppStartTime = System.currentTimeMillis();
    }

    /**
     * 如果当前启动时间在1s内，则重新生成模糊效果图
     *
     * @param context context
     */
    public void notifyAppStartEnd(Context context) {
        long curStartTime = System.currentTimeMillis();
        // Example: a start at 10000 ms and an end at 10700 ms differ by 700, under 1000, so the
        // screenshot is recaptured; an end at 11200 ms is not. mAppStartTime is never reset here,
        // so each call within that second recaptures.
        if (mAppStartTime > 0 && curStartTime - mAppStartTime < 1000) {
            setScreenShotBitmap(context);
        }
    }

}
