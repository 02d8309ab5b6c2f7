/*
 * Drives a launch animation that starts before the app's activity does, and hands it over to the
 * real launch animation once that begins. The state moves Idle to Pending to Ready to Playing to
 * Connected, and clean or onPreStartAnimComplete returns it to Idle. The work runs on several
 * threads. A dedicated looper prepares the request, the offload executor draws and releases the
 * icon surface, a worker looper starts the activity, and the main thread plays and terminates the
 * animation. Because of this, the shared fields are volatile, and the hand-off between activity
 * start and animation readiness is guarded by the object's monitor.
 */
package com.hihonor.android.launcher.quickstep.anim.prestart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.RectF;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;
import android.view.IRemoteAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.TopTaskTracker;
import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppTransitionManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderGuildManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.swipecard.SwipeCardGuildManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.feature.LauncherFeaturesManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.AppPreStartAnimation;
import com.hihonor.android.launcher.quickstep.anim.SinkAppLaunchAnimation;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.IAwareUtils;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.views.FloatingIconView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;

public class PreStartAnimController implements PreStartAnimCallback {
    private static final String TAG = "PreStartAnimController";

    /**
     * Phase of the current attempt. A new attempt is accepted only from Idle, and icon-leash
     * access is allowed only while Pending.
     */
    @NonNull
    public volatile State mState = State.Idle;
    /**
     * whether the activity start has been requested
     */
    public volatile boolean mIsActivityStarted = false;
    /**
     * Set through setUseRemoteAnim and reset to false on each prepare. When it is false,
     * startPreAnimIfUseRemoteAnim abandons the attempt instead of playing it.
     */
    public volatile boolean mIsUseRemoteAnim = false;
    /**
     * Surface holding the drawn app icon. It is written on the offload executor by
     * prepareIconSurface and releaseIconLeash, and read through mIconProvider, so it may still be
     * null when first asked for.
     */
    public volatile SurfaceControl mIconLeash;
    /**
     * Supplied by onPreStartAnimReady. startPreAnim runs it to begin playback, and clean nulls it.
     */
    public Runnable mAnimStarter;
    /**
     * Posted to the main thread by clean to stop the animation. It is kept even when a ready
     * callback arrives in the wrong state, so clean can still stop that animation.
     */
    public Runnable mAnimTerminator;
    public AppPreStartAnimation mPreStartAnim;
    /**
     * Passed to the transition manager when building the activity options. It hands out the icon
     * leash only while Pending, so any later request gets null instead of a surface that release
     * may already be removing.
     */
    public final SurfaceControlProvider mIconProvider = new SurfaceControlProvider() {
        @Override
        public SurfaceControl provideSurfaceControl() {
            Logger.info(TAG,
                "provideIconLeash: " + mIconLeash + ", state = " + mState);
            if (mState != State.Pending) {
                return null;
            }
            return mIconLeash;
        }
    };
    /**
     * finishes the pre start anim when the remote animation is cancelled
     */
    public final IRemoteAnimationRunner mForceFinishCallback = new RemoteAnimationRunnerCompat() {
        @Override
        public void onAnimationStart(
            int i,
            RemoteAnimationTarget[] remoteAnimationTargets,
            RemoteAnimationTarget[] remoteAnimationTargets1,
            RemoteAnimationTarget[] remoteAnimationTargets2,
            Runnable runnable) {
            Logger.warn(TAG, "ForceFinishCallback - onAnimationStart: died branch, will never be called");
        }

        @Override
        public void onAnimationCancelled() throws RemoteException {
            Logger.info(TAG, "onAnimationCancelled: pre start anim is force finished");
            Executors.MAIN_EXECUTOR.execute(PreStartAnimController.this::clean);
        }
    };
    /**
     * Single looper thread that builds the activity options and issues the pre-start request off
     * the caller's thread.
     */
    public final LooperExecutor mPreStartAnimExecutor = new LooperExecutor(
        Executors.createAndStartNewLooper("PreStartAnim", -2));
    /**
     * Separate looper used by startActivityAsync, so the activity start is not queued behind
     * preparation work.
     */
    public final LooperExecutor mPreStartWorkerExecutor = new LooperExecutor(
        Executors.createAndStartNewLooper("PreStartWorker", -2));
    public final CloudParamChecker mCloudParamChecker = new CloudParamChecker();
    /**
     * Component being launched by the current attempt. It is set after the pre-start request and
     * cleared by clean.
     */
    @Nullable
    public volatile ComponentName mOpeningApp = null;

    /**
     * Both the read-only property and the "PreStartUpAnimation" feature must be on. Otherwise it
     * returns null, and callers reach the missing controller as null through getInstanceOrNull.
     */
    public static PreStartAnimController newInstanceIfFeatureEnabled() {
        boolean isFeatureEnabled = RoPropConstant.IS_LOCAL_ANIM_ENABLE
            && LauncherFeaturesManager.getInstance().checkOwn("PreStartUpAnimation");
        Logger.info(TAG, "newInstanceIfFeatureEnabled: " + isFeatureEnabled);
        if (isFeatureEnabled) {
            return new PreStartAnimController();
        } else {
            return null;
        }
    }

    public static PreStartAnimController getInstanceOrNull() {
        Launcher launcher = Launcher.getLauncher();
        return launcher == null ? null : launcher.getPreStartAnimController();
    }

    /**
     * True only while a launcher exists, it has a controller, and that controller is Playing or
     * Connected.
     */
    public static boolean isPreStartAnimRunning() {
        Launcher launcher = Launcher.getLauncher();
        PreStartAnimController preStartAnimController = launcher == null ? null : launcher.getPreStartAnimController();
        return preStartAnimController != null && preStartAnimController.isPreAnimStarted();
    }

    /**
     * Cheap checks run on the calling thread and reject a null launcher, a null icon, missing
     * shortcut info, a missing intent, or the wrong transition manager type. Only then does the
     * heavier preparation move to the pre-start looper with a thread boost.
     */
    public void preparePreStartAnimIfPossible(Launcher launcher, BubbleTextView appIcon) {
        if (launcher == null || appIcon == null) {
            Logger.warn(TAG, "preparePreStartAnim: illegal arguments");
            return;
        }
        ShortcutInfo shortcutInfo = appIcon.getShortcutInfoTag();
        if (shortcutInfo == null) {
            Logger.warn(TAG, "preparePreStartAnim: no shortcut info found");
            return;
        }
        Intent intent = shortcutInfo.getIntent();
        if (intent == null) {
            Logger.info(TAG, "preparePreStartAnim: intent is null");
            return;
        }

        LauncherAppTransitionManager appTransitionManager = launcher.getAppTransitionManager();
        if (!(appTransitionManager instanceof QuickstepAppTransitionManagerImpl)) {
            Logger.warn(TAG, "preparePreStartAnim: wrong app transition manager");
            return;
        }
        QuickstepAppTransitionManagerImpl transitionManager = (QuickstepAppTransitionManagerImpl)appTransitionManager;

        if (!checkPreStartAnimAvailable(launcher, appIcon)) {
            Logger.info(TAG, "preparePreStartAnim: pre start anim unavailable");
            return;
        }
        Logger.info(TAG, "preparePreStartAnim: " + shortcutInfo);
        // Both flags are reset before the async preparation, so a previous launch's values cannot
        // trigger startPreAnim for this one.
        mIsActivityStarted = false;
        mIsUseRemoteAnim = false;
        UserHandleCompat user = shortcutInfo.getUser();
        // copy the intent before adding the user handle
        Intent preIntent = new Intent(intent);
        if (user != null) {
            user.addToIntent(preIntent, "APP_USER_HANDLER");
        }
        boostTaskExec(mPreStartAnimExecutor, () -> doPreparePreAnim(launcher, appIcon, preIntent, transitionManager));
    }

    /**
     * Runs on the pre-start looper. The state is rechecked here because another attempt may have
     * left Idle between the caller's check and this task running.
     */
    public final void doPreparePreAnim(
        @NonNull Launcher launcher,
        @NonNull BubbleTextView appIcon,
        Intent preIntent,
        @NonNull QuickstepAppTransitionManagerImpl transitionManager) {
        if (mState != State.Idle) {
            Logger.info(TAG, "doPreparePreAnim: already started, state = " + mState);
            return;
        }
        // get activity options from app transition manager
        ActivityOptions options = transitionManager.getPreStartAnimOptions(appIcon, mIconProvider, this);
        if (options == null) {
            Logger.info(TAG, "doPreparePreAnim: can't get pre start activity options");
            return;
        }
        // Drawing the icon is handed to the offload executor so it overlaps the window-manager
        // request instead of delaying it.
        Executors.OFFLOAD_EXECUTOR.execute(() -> prepareIconSurface(launcher, appIcon));
        // Pending is set before the request, so mIconProvider will hand out the leash while the
        // system sets up the animation.
        mState = State.Pending;
        // mOpeningApp is recorded after the request and cleared again by clean on failure. So only
        // a successful request leaves a component behind.
        boolean preStartSuccess = preparePreStartupAnimation(preIntent, options);
        mOpeningApp = preIntent.getComponent();
        if (!preStartSuccess) {
            clean();
        }
    }

    @Override
    public void onPreStartAnimReady(Runnable animStarter, Runnable animTerminator, AppPreStartAnimation preStartAnim) {
        Logger.info(TAG, "onPreStartAnimReady: animation ready, activityStarted = " + mIsActivityStarted);
        if (mState != State.Pending) {
            Logger.warn(TAG, "onPreStartAnimReady: remote anim ready, but local state wrong, state = " + mState);
            this.mAnimTerminator = animTerminator;
            clean();
            return;
        }

        this.mAnimStarter = animStarter;
        this.mAnimTerminator = animTerminator;
        this.mPreStartAnim = preStartAnim;
        boolean isActivityStarted;
        // Pairs with the block in startPreAnimIfUseRemoteAnim, and whichever side runs second
        // starts the animation. For example, if the activity start arrives first, it sets
        // mIsActivityStarted while the state is still Pending, so nothing plays. When this
        // callback then sets Ready, it reads true and calls startPreAnim.
        synchronized (this) {
            mState = State.Ready;
            isActivityStarted = mIsActivityStarted;
        }
        if (isActivityStarted) {
            startPreAnim();
        }
    }

    @Override
    public void onPreStartAnimComplete() {
        Logger.info(TAG, "onPreStartAnimComplete: state = " + mState);
        releaseIconLeash();
        mAnimStarter = null;
        mAnimTerminator = null;
        mState = State.Idle;
    }

    /**
     * Calls a static startPreStartupAnimation method on a window manager class that is looked up
     * by name through reflection. mForceFinishCallback is passed so a cancellation from the system
     * ends in clean. The result is true only when the call returns an Integer greater than 0. A
     * return of 0, a non-Integer, or any of the four caught reflection exceptions gives false, and
     * the caller then cleans up.
     */
    public final boolean preparePreStartupAnimation(Intent preIntent, ActivityOptions options) {
        Logger.info(TAG, "preparePreStartupAnimation: " + preIntent);
        TraceController.traceBegin("startPreStartupAnimation");
        boolean result = false;
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("com.hihonor.android.view.HwWindowManager");
            Method method = clazz.getDeclaredMethod(
                "startPreStartupAnimation", Intent.class, ActivityOptions.class, IRemoteAnimationRunner.class);
            method.setAccessible(true);
            // The method is static, so the invoke target is null.
            Object returnValue = method.invoke(null, preIntent, options, mForceFinishCallback);
            Logger.info(TAG, "preparePreStartupAnimation: startingWindowType = " + returnValue);

            if (returnValue instanceof Integer && (int)returnValue > 0) {
                result = true;
            }
        } catch (NoSuchMethodException ex) {
            Logger.warn(TAG, "preparePreStartupAnimation: no such method");
        } catch (InvocationTargetException ex) {
            Logger.warn(TAG, "preparePreStartupAnimation: invocation exception");
        } catch (IllegalAccessException ex) {
            Logger.warn(TAG, "preparePreStartupAnimation: illegal access");
        } catch (ClassNotFoundException ex) {
            Logger.warn(TAG, "preparePreStartupAnimation: Class not found");
        }
        // Reached on both success and caught failure, so the trace section is always closed for
        // these paths.
        TraceController.traceEnd();
        return result;
    }

    /**
     * Runs on the offload executor. It draws the icon or card bitmap into a new surface sized to
     * the icon's on-screen bounds. For bounds of 144.7 by 144.3 the int casts give a 144 by 144
     * surface. If both bitmaps are absent, no leash is made and the provider keeps returning null.
     */
    public final void prepareIconSurface(@NonNull Launcher launcher, @NonNull BubbleTextView appIcon) {
        Pair bmps = SinkAppLaunchAnimation.getIconOrCardBmp(launcher, appIcon, false);
        if (bmps == null || bmps.first == null && bmps.second == null) {
            Logger.info(TAG, "prepareIconSurface: no icon res to draw");
            return;
        }
        RectF targetBounds = new RectF();
        FloatingIconView.getLocationBoundsForView(launcher, appIcon, true, targetBounds);
        mIconLeash = AnimationSinkUtil.createIconLeash(
            null,
            "prestart_icon",
            (int)targetBounds.width(),
            (int)targetBounds.height(),
            3);
        // A leash that could not be created or is already invalid is not drawn into. It stays in
        // mIconLeash and is removed by the next releaseIconLeash.
        if (mIconLeash == null || !mIconLeash.isValid()) {
            Logger.info(TAG, "prepareIconSurface: create icon leash failed");
            return;
        }

        SinkAppLaunchAnimation.drawIconToSurface(mIconLeash, bmps, targetBounds, false);
    }

    /**
     * Playing is set before the starter runs, so isPreAnimStarted is already true while the
     * animation begins. Without a starter, the attempt is abandoned.
     */
    public final void startPreAnim() {
        Logger.info(TAG, "startPreAnim: state = " + mState + ", activityStated = " + mIsActivityStarted);
        if (mAnimStarter != null) {
            mState = State.Playing;
            TraceController.traceBegin("startPreAnim");
            mAnimStarter.run();
            TraceController.traceEnd();
        } else {
            Logger.warn(TAG, "startPreAnim failed: animStarter is null");
            clean();
        }
    }

    /**
     * return true if the pre start anim already has been started
     */
    public boolean isPreAnimStarted() {
        return mState == State.Playing || mState == State.Connected;
    }

    /**
     * Same states as isPreparedForStart: a request is out but playback has not begun.
     */
    public boolean isNotPlayed() {
        return mState == State.Pending || mState == State.Ready;
    }

    /**
     * Requires mPreStartAnim to be set, which happens in onPreStartAnimReady. It redirects the
     * running animation onto the real launch targets and marks the attempt Connected. The listener
     * removes itself before calling clean, so a reused animator does not clean a later attempt.
     */
    public void connectPreAnimToReal(RemoteAnimationTarget[] targets) {
        Logger.info(TAG, "connectPreAnimToReal: state = " + mState);
        mPreStartAnim.connectToRealAnimTargets(targets);
        mState = State.Connected;
        Animator connectAnim = mPreStartAnim.getConnectedRealAnimator();
        if (connectAnim != null) {
            connectAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.info(TAG, "real launch anim end");
                    animation.removeListener(this);
                    clean();
                }
            });
        }
    }

    public AppPreStartAnimation getPreStartAnim() {
        return mPreStartAnim;
    }

    /**
     * Single reset path for cancellation, failure, and the end of the connected animation. The
     * terminator is posted to the main thread rather than run inline, and every field is cleared
     * right away, so a new attempt can begin while termination is still pending.
     */
    public final void clean() {
        Logger.info(TAG, "clean: state = " + mState);
        TraceController.traceBegin("preStartAnimClean");
        if (mAnimTerminator != null) {
            Logger.info(TAG, "clean - finish pre start anim");
            Executors.MAIN_EXECUTOR.execute(mAnimTerminator);
        }
        mAnimStarter = null;
        mAnimTerminator = null;
        releaseIconLeash();
        mState = State.Idle;
        mPreStartAnim = null;
        mOpeningApp = null;
        TraceController.traceEnd();
    }

    /**
     * Public entry to end the current attempt. The reason is only logged.
     */
    public void abortPreStartAnim(String reason) {
        Logger.info(TAG, "abortPreStartAnim: state = " + mState + ", reason: " + reason);
        clean();
    }

    /**
     * Release is posted to the offload executor, which is also where prepareIconSurface runs. The
     * field is nulled before the surface is removed, so a reader afterwards sees null rather than
     * a removed surface.
     */
    public final void releaseIconLeash() {
        Executors.OFFLOAD_EXECUTOR.post(() -> {
            Logger.info(TAG, "releaseIconLeash: " + mIconLeash);
            TraceController.traceBegin("releasePreIconLeash");
            SurfaceControl iconLeashToRelease = mIconLeash;
            mIconLeash = null;
            AnimationSinkUtil.removeSurface(iconLeashToRelease);
            TraceController.traceEnd();
        });
    }

    public boolean isPreparedForStart() {
        return mState == State.Pending || mState == State.Ready;
    }

    /**
     * Runs the activity start on the worker looper with the same thread boost used for
     * preparation.
     */
    public void startActivityAsync(Runnable runnable) {
        boostTaskExec(mPreStartWorkerExecutor, runnable);
    }

    /**
     * Called once the activity start is requested. Without remote animation the pre-start
     * animation is abandoned. Otherwise it records the start and posts startPreAnim to the main
     * thread only if the animation is already Ready. If it is not yet Ready, onPreStartAnimReady
     * will start it.
     */
    public void startPreAnimIfUseRemoteAnim() {
        if (!mIsUseRemoteAnim) {
            Logger.info(TAG, "startAnimBeforeActivityStart: not use remote animation");
            clean();
            return;
        }
        boolean isReady;
        synchronized (this) {
            mIsActivityStarted = true;
            isReady = mState == State.Ready;
        }
        if (isReady) {
            Executors.MAIN_EXECUTOR.execute(this::startPreAnim);
        }
    }

    public void setUseRemoteAnim(boolean isUseRemoteAnim) {
        this.mIsUseRemoteAnim = isUseRemoteAnim;
    }

    public void updateParamsFromCloud() {
        mCloudParamChecker.updateParamsFromCloud();
    }

    public ComponentName getOpeningApp() {
        return mOpeningApp;
    }

    /**
     * Raises the executing thread's priority around the task, and the boost is cancelled after the
     * task returns.
     */
    public final void boostTaskExec(@NonNull Executor executor, @NonNull Runnable runnable) {
        executor.execute(() -> {
            IAwareUtils instance = IAwareUtils.getInstance();
            instance.boostCurrentThread();
            runnable.run();
            instance.cancelBoostCurrentThread();
        });
    }

    /**
     * Ordered filter that returns false on the first matching condition. Each rejection is logged
     * with its reason, and only when every check passes does the result come from the global
     * local-animation switch.
     */
    public final boolean checkPreStartAnimAvailable(@NonNull Launcher launcher, @NonNull BubbleTextView appIcon) {
        if (mState != State.Idle) {
            Logger.info(TAG, "checkPreStartAnimAvailable: pre start anim is running");
            return false;
        }

        ShortcutInfo shortcutInfo = appIcon.getShortcutInfoTag();
        if (shortcutInfo == null) {
            Logger.info(TAG, "checkPreStartAnimAvailable: shortcut info is null");
            return false;
        }
        if (shortcutInfo.isDisabled()) {
            Logger.info(TAG, "checkPreStartAnimAvailable: disabled app");
            return false;
        }
        // Only item types 0 and 1 pass. For example, type 2 is rejected.
        if (shortcutInfo.mItemType > 1) {
            Logger.info(TAG, "checkPreStartAnimAvailable: not an supported type icon: " + shortcutInfo.mItemType);
            return false;
        }
        Intent intent = shortcutInfo.getIntent();
        if (intent == null) {
            Logger.info(TAG, "checkPreStartAnimAvailable: intent is null");
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            Logger.info(TAG, "checkPreStartAnimAvailable: component is null");
            return false;
        }
        // Per-package switch held by the cloud parameter checker.
        if (!mCloudParamChecker.check(component.getPackageName())) {
            Logger.info(TAG, "checkPreStartAnimAvailable: disabled for this app: " + intent);
            return false;
        }
        List<String> updatePkgList = ActivityUtil.getUpdatePackageList();
        if (updatePkgList != null && updatePkgList.contains(component.getPackageName())) {
            Logger.info(TAG, "checkPreStartAnimAvailable: updating app");
            return false;
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            Logger.info(TAG, "checkPreStartAnimAvailable: in edit mode or split mode or multi choice mode");
            return false;
        }
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
            || LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
            Logger.info(TAG, "checkPreStartAnimAvailable: use space hierarchy anim");
            return false;
        }
        // The split check counts running split task ids. A length of 2 or more counts as split
        // mode.
        boolean isInSplitMode = TopTaskTracker.INSTANCE.get(launcher).getRunningSplitTaskIds().length > 1;

        SplitScreenMgr splitScreenMgr = SplitScreenMgr.getInstance();
        if (splitScreenMgr.isInSplitScreenState()
            || shortcutInfo instanceof CombinationShortcutInfo || isInSplitMode) {
            Logger.info(TAG, "checkPreStartAnimAvailable: will open multi windows");
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        // A missing workspace is treated like an open folder, so the check fails closed.
        boolean isInFolder = workspace == null
            || workspace.getOpenFolder() != null
            || AnimationSinkUtil.isInExpandedCardStack(launcher);
        boolean isInDrawer = launcher instanceof DrawerLauncher && launcher.isAppsViewVisible();
        if (isInFolder || isInDrawer) {
            Logger.info(TAG, "checkPreStartAnimAvailable: in folder or drawer");
            return false;
        }

        // A card-folder icon whose guide has not been shown yet launches without the pre-start
        // animation.
        if (CardFolderUtils.isInCardFolder(appIcon) && !CardFolderGuildManager.isCardFolderGuildHasDisplayed()) {
            Logger.info(TAG, "checkPreStartAnimAvailable: need to show card folder guide");
            return false;
        }

        if (CardstyleHolders.getSwipeCardMgr().hasSwipeCard(component.getPackageName())
            && !CardFolderUtils.isInCardFolder(appIcon)
            && SwipeCardGuildManager.needShowSwipeCardGuild()) {
            Logger.info(TAG, "checkPreStartAnimAvailable: need to show swipe card guide");
            return false;
        }

        boolean isSecondUser = Utilities.isSecondUser(shortcutInfo);
        String title = Utilities.getAppTitle(shortcutInfo);
        if (launcher instanceof HnLauncher) {
            HnLauncher hnLauncher = (HnLauncher)launcher;
            if (hnLauncher.isNeedDoReverseStart(intent, isSecondUser, title)) {
                Logger.info(TAG, "checkPreStartAnimAvailable: need reverse start");
                return false;
            }

            // Rejects a click that comes within the double-tap timeout of the last click. With a
            // 300 ms timeout, a click 120 ms after the previous one is rejected.
            if (SystemClock.elapsedRealtime() - hnLauncher.getLastOnClickTime() < ViewConfiguration
                .getDoubleTapTimeout()) {
                Logger.info(TAG, "checkPreStartAnimAvailable: double click");
                return false;
            }
        }

        boolean isFromRecentsAnim = false;
        Object iconTag = appIcon.getTag(R.id.launcher_icon_tag);
        if (iconTag instanceof Integer) {
            // bit 0x200 of the icon tag marks a launch coming from the recents animation
            isFromRecentsAnim = ((int)iconTag & 0x200) == 0x200;
        }
        // The recents bit only matters while the launcher has not been resumed, and both
        // conditions are needed to reject.
        if (!launcher.hasBeenResumed() && isFromRecentsAnim) {
            Logger.info(TAG, "checkPreStartAnimAvailable: launcher not resumed and from recents anim");
            return false;
        }
        boolean enabled = AnimationSinkUtil.localAnimationEnabled();
        Logger.info(TAG, "checkPreStartAnimAvailable: enabled = " + enabled);
        return enabled;
    }

    /**
     * Attempt phases in their normal order. Pending and Ready mean a request is out but nothing is
     * playing; Playing and Connected count as started.
     */
    public enum State {
        Idle,
        Pending,
        Ready,
        Playing,
        Connected
    }

    /**
     * abstraction of surface control provider
     */
    public interface SurfaceControlProvider {
        /**
         * Returns the surface to animate, or null when none is available.
         */
        SurfaceControl provideSurfaceControl();
    }
}
