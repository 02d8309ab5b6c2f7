/*
 * Builds the remote animations the launcher plays when it starts an app, when an app closes back
 * into it and when the device unlocks into it, and registers the runners for them with the system.
 * For a launch, getActivityLaunchOptions wraps a runner whose onCreateAnimation picks a recents,
 * pre-start, sink, card or icon animation through composeIconLaunchAnimator and
 * getOpeningWindowAnimators. For a return, the wallpaper-open runner asks composeCardExitAnimator
 * for a card, icon or default window animation. Shared fields link the steps: mIconLeash is made
 * at launch start and consumed when the launch animation is built, and mTopActivityPackage is set
 * by findLauncherAnimationView before the exit animators read it. Registration runs in the
 * constructor and is undone in onActivityDestroyed, and subclasses supply the recents launch
 * detection and animation.
 */
package com.hihonor.android.launcher;

import static android.view.RemoteAnimationTarget.MODE_CLOSING;
import static android.view.RemoteAnimationTarget.MODE_OPENING;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;
import android.window.RemoteTransition;
import android.window.TransitionFilter;
import android.window.TransitionInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.util.Executors;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TaskAnimationManager;
import com.android.systemui.shared.recents.IRemoteAnimationFinishedCallbackProxy;
import com.android.systemui.shared.system.ActivityCompat;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.android.systemui.shared.system.RemoteAnimationDefinitionCompat;
import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.apppause.AppPauseAction;
import com.hihonor.android.launcher.apppause.AppPauseWrapper;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardLaunchAnimation;
import com.hihonor.android.launcher.cardstyle.enterexitanim.FloatingCardView;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.quickstep.SysUiNavigationMode;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.AppBackAnimation;
import com.hihonor.android.launcher.quickstep.anim.AppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.AppPreStartAnimation;
import com.hihonor.android.launcher.quickstep.anim.IAppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.SinkAppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimCallback;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.iconback.IconBackAnimation;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LauncherAnimationListener;
import com.hihonor.android.launcher.quickstep.util.LauncherAnimationRunner;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationProvider;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.unlock.LiteUnlockAnimationManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.android.launcher.unlock.UnlockAnimationManagerFactory;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.system.UniPerfIntf;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.util.JlogEx;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.launcher.shared.system.CompatUtils;

/**
 * The class is abstract: subclasses supply isLaunchingFromRecents and
 * composeRecentsLaunchAnimator, which the launch runner built in getActivityLaunchOptions calls
 * for every launch it handles.
 */
@TargetApi(VERSION_CODES.O)
public abstract class QuickstepAppTransitionManagerImpl extends LauncherAppTransitionManager {
    /**
     * Duration in ms of a launch from recents: 150 on low-performance builds, otherwise 200.
     * getActivityLaunchOptions uses it instead of sAppLaunchDuration when isLaunchingFromRecents
     * returns true.
     */
    public static final int RECENTS_LAUNCH_DURATION = RoPropConstant.LOW_PERF_ANIM ? 150 : 200;

    /**
     * 事务动画时间 中心
     */
    public static final int RECENTS_LAUNCH_DURATION_CENTER = RoPropConstant.LOW_PERF_ANIM ? 225 : 300;

    /**
     * 事务动画时间 bs
     */
    public static final int RECENTS_LAUNCH_DURATION_BS = RoPropConstant.LOW_PERF_ANIM ? 275 : 350;

    /**
     * 事务动画时间
     */
    public static final int APP_LAUNCH_DURATION = RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 400 : 500;
    /**
     * Duration in ms of the short animator built by getUnlockWindowAnimator; setUnlockSurfaceDelay
     * is the only code here that rewrites it.
     */
    public static int unlockSurfaceAlphaDelay = 20;
    /**
     * Delay in ms before setVisibleRunnable runs after an unlock animation is created, chosen when
     * the super wallpaper effect is off; updateParameters and setUnlockSurfaceDelay can rewrite
     * it.
     */
    public static int winAlphaTimeout = 20;
    /**
     * Same delay as winAlphaTimeout, but chosen by getVisibleRunnableDelay when the super
     * wallpaper effect is enabled.
     */
    public static int winAlphaTimeoutHighLoad = 50;
    /**
     * Spring values passed to AppBackAnimation.getWindowCloseAnimation for card exits.
     * updateAnimPara replaces all four from the swipe-back anim scene and restores these defaults
     * when a read fails.
     */
    public static float mStiffness = 248.0f;
    public static float mDamping = 32.0f;
    public static float mVelocity = 0.0f;
    public static float mMinVisibleChange = 0.001f;
    /**
     * Launch duration used by icon launches, sink launches of icons and pre-start animations; card
     * launches use it only on lite devices and 500 ms otherwise. It is static and mutable, so a
     * change reaches every later launch in the process.
     */
    public static int sAppLaunchDuration = APP_LAUNCH_DURATION;

    /**
     * Icon surface created by createIconLeashIfNeeded while a launch starts and handed to the sink
     * animation in getOpeningWindowAnimators; cleanIconLeash removes it. Volatile, so a write on
     * one thread is visible to reads on another.
     */
    @Nullable
    public volatile SurfaceControl mIconLeash;
    public final Launcher mLauncher;
    /**
     * Drag layer given to the surface appliers of both unlock window animators.
     */
    public final DragLayer mDragLayer;
    /**
     * Offset in whole pixels from home_wallpaper_alpha_trans_y; launch paths pass {0,
     * -mContentTransY} to getLauncherContentAnimator when the launcher is closing.
     */
    public final float mContentTransY;
    /**
     * Handler on the main looper, given to every runner built in this class and used to post the
     * delayed AppPause end.
     */
    public final Handler mHandler;
    /**
     * Holds force-invisible flag 2 on the launcher for the span of the animator it is attached to.
     * Launch paths attach it when the launcher is a closing target, and the pre-start animation
     * always attaches it. A cancelled animator still reaches onAnimationEnd, so the flag is
     * cleared in that case too.
     */
    public final AnimatorListenerAdapter mForceInvisibleListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mLauncher.addForceInvisibleFlag(2);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mLauncher.clearForceInvisibleFlag(2);
        }
    };

    /**
     * Transition type definitions.
     */
    public static int TRANSIT_FLAG_KEYGUARD_GOING_AWAY = 1 << 8;
    /**
     * Change modes compared against TransitionInfo.Change.getMode() in
     * filterLeashForCombineShortcut, which checks only TRANSIT_CLOSE (2) and TRANSIT_TO_BACK (4).
     */
    public static int TRANSIT_OPEN = 1;
    public static int TRANSIT_CLOSE = 2;
    public static int TRANSIT_TO_FRONT = 3;
    public static int TRANSIT_TO_BACK = 4;

    /**
     * Remote animation to show previous task
     */
    public RemoteTransition mLauncherOpenTransition;
    /**
     * Package of the app being closed, set by findLauncherAnimationView and passed to the icon
     * back and default window animators and to frame-loss detection. It keeps its last value when
     * there is no exit info.
     */
    public String mTopActivityPackage;
    /**
     * When non-null, the back runner asks this provider for the window animation instead of
     * composeCardExitAnimator; setRemoteAnimationProvider sets it and its cancellation signal
     * clears it.
     */
    public RemoteAnimationProvider mRemoteAnimationProvider;

    /**
     * Posted on BINDER_HELPER_EXECUTOR after the window alpha timeout once an unlock animation is
     * created, turning on activity visibility in finger boost.
     */
    public Runnable setVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setActivityVisibleInFingerBoost(true);
        }
    };

    /**
     * QuickstepAppTransitionManagerImpl
     *
     * @param context context
     */
    public QuickstepAppTransitionManagerImpl(Context context) {
        mLauncher = Launcher.getLauncher(context);
        mDragLayer = mLauncher.getDragLayer();
        mHandler = new Handler(Looper.getMainLooper());
        mContentTransY = mLauncher.getResources()
                .getDimensionPixelSize(R.dimen.home_wallpaper_alpha_trans_y);
        // Every field is assigned before these calls because registerRemoteAnimations reads
        // mLauncher and builds the back runner with mHandler.
        registerRemoteAnimations();
        registerRemoteTransitions();
    }

    /**
     * 注册RemoteTransition
     */
    public void registerRemoteTransitions() {
        // With shell transitions enabled, the launcher shares its transaction queue with the
        // system UI proxy; unregisterRemoteTransitions unshares it when the activity is destroyed.
        if (TaskAnimationManager.ENABLE_SHELL_TRANSITIONS) {
            final SystemUiProxy sysUiProxy = SystemUiProxy.INSTANCE.get(mLauncher);
            sysUiProxy.shareTransactionQueue();
        }
    }

    /**
     * 获取应用启动动画
     * 如果不允许，则使用原生动画，如不支持，默认使用原生动画
     * 该方法只为启动使用
     *
     * @param launcher   launcher activity
     * @param launchView after click
     * @return ActivityOptions
     */
    @Override
    public ActivityOptions getActivityLaunchOptions(Launcher launcher, View launchView) {
        // Without the remote transition permission, or when a compat class is missing at runtime,
        // the launch falls back to the base class options at the end.
        if (hasControlRemoteAppTransitionPermission()) {
            try {
                // Recents is decided once here with null targets, and this single answer drives
                // the duration, icon leash creation and which compose path onCreateAnimation
                // takes.
                final boolean isFromRecents = isLaunchingFromRecents(launchView, null);
                // Example: a recents launch gets 200 ms (150 on low-performance builds), any other
                // launch gets sAppLaunchDuration, which starts at 500 or 400.
                final int duration = isFromRecents ? RECENTS_LAUNCH_DURATION : sAppLaunchDuration;
                LauncherAnimationRunner runner = new LauncherAnimationRunner(mHandler, true) {
                            @Override
                            public void onAnimationCancelled() throws RemoteException {
                                Logger.info("QuickstepAppTransitionManagerImpl ",
                                        "getActivityLaunchOptions. onAnimationCancelled");
                                boolean isIconBackAnimationUsed = IconBackAnimation.isIconBackAnimationRemote();
                                if (launcher != null && launcher.getGestureAnimationController() != null
                                        && !LauncherAnimUtils.isDownInGestureRegion() && GestureUtil.isGestureNav()) {
                                    Logger.info("QuickstepAppTransitionManagerImpl ",
                                            "getActivityLaunchOptions. onAnimationCancelled. when gesture navigation mode");
                                    if (!isIconBackAnimationUsed) {
                                        launcher.getGestureAnimationController().cancelLaunchAnimation();
                                    }
                                } else if (!GestureUtil.isGestureNav()) {
                                    Logger.info("QuickstepAppTransitionManagerImpl ",
                                            "getActivityLaunchOptions. onAnimationCancelled. when three button mode");
                                    if (!isIconBackAnimationUsed) {
                                        finishExistingAnimation();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
                                    RemoteAnimationTarget[] wallpaperTargets,
                                    RemoteAnimationTarget[] nonAppTargets, Runnable runnable) {
                                Logger.info("QuickstepAppTransitionManagerImpl ",
                                        "getActivityLaunchOptions. onAnimationStart");
                                // The icon surface is prepared before the base runner continues,
                                // so mIconLeash is already set when getOpeningWindowAnimators
                                // later hands it to the sink animation; recents launches need
                                // none.
                                if (!isFromRecents) {
                                    createIconLeashIfNeeded(launchView, appTargets);
                                }
                                super.onAnimationStart(transit, appTargets, wallpaperTargets, nonAppTargets, runnable);
                            }

                            @Override
                            public void onCreateAnimation(RemoteAnimationTarget[] appTargets,
                                    RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
                                    LauncherAnimationListener.AnimationResult result) {
                                AnimatorSet launchAnim = LauncherAnimUtils.createAnimatorSet();
                                // The launcher counts as closing only when a MODE_CLOSING target
                                // has the launcher's component as its top activity.
                                final boolean launcherClosing = launcherIsATargetWithMode(appTargets, MODE_CLOSING);
                                Logger.info("QuickstepAppTransitionManagerImpl launcherClosing:" + launcherClosing
                                        + " isFromRecents:" + isFromRecents);
                                if (isFromRecents) {
                                    composeRecentsLaunchAnimator(launchAnim, launchView, appTargets, wallpaperTargets,
                                            nonAppTargets, launcherClosing);
                                } else {
                                    // Before an icon launch the card blur switches to background
                                    // type 1 and is held static, and the launch view may be
                                    // swapped for its card view so that card launches take the
                                    // card branches below.
                                    CardDynamicBlurUtils.switchBackgroundType(1);
                                    CardDynamicBlurUtils.setIsTempStatic(true);
                                    View targetView = CardstyleUtils.changeViewToCardIfNeeded(launchView);
                                    composeIconLaunchAnimator(launchAnim, targetView, appTargets, wallpaperTargets,
                                            launcherClosing);
                                    // When the icon back animation runs remotely, system UI
                                    // receives the launch targets so it can reuse them on the way
                                    // back.
                                    if (IconBackAnimation.isIconBackAnimationRemote()) {
                                        SystemUiProxy.INSTANCE.get(mLauncher).setAppLaunchRemoteTargets(appTargets);
                                    }
                                }

                                // The force-invisible flag is held only while the launcher itself
                                // is a closing target.
                                if (launcherClosing) {
                                    launchAnim.addListener(mForceInvisibleListener);
                                }

                                // Setup the AnimationResult.
                                if (result != null) {
                                    // With no result object, no animation is set and AppPause is
                                    // not told.
                                    result.setAnimation(launchAnim);
                                    notifyAppLaunchAnimStart(launchAnim, appTargets, isFromRecents);
                                }
                            }
                        };
                Logger.info("QuickstepAppTransitionManagerImpl  getActivityLaunchOptions makeRemoteAnimation");
                // The gesture animation controller is initialised only for icon or card launches,
                // not for recents.
                if (launcher != null && !isFromRecents) {
                    launcher.initAnimationController();
                }
                // The adapter gets the chosen duration and that duration less 120 ms: 500 gives
                // 380, 400 gives 280, and a recents launch of 200 gives 80.
                final ActivityOptions options = ActivityOptionsCompat.makeRemoteAnimation(
                        CompatUtils.newRemoteAnimationAdapterCompat(runner, duration, duration - 120));

                // The pre-start controller is marked as using a remote animation for this launch.
                if (launcher != null) {
                    PreStartAnimController preStartAnimController = launcher.mPreStartAnimController;
                    if (preStartAnimController != null) {
                        preStartAnimController.setUseRemoteAnim(true);
                    }
                }
                return options;
            } catch (NoClassDefFoundError error) {
                Logger.err("QuickstepAppTransitionManagerImpl getActivityLaunchOptions occur NoClassDefFoundError");
            }
        }
        return super.getActivityLaunchOptions(launcher, launchView);
    }

    /**
     * Removes the prepared icon surface and clears the field; getOpeningWindowAnimators calls it
     * when a card launch is not played.
     */
    public void cleanIconLeash() {
        AnimationSinkUtil.removeSurface(mIconLeash);
        mIconLeash = null;
    }

    /**
     * Creates mIconLeash for the sink launch animation when SinkAppLaunchAnimation accepts the
     * targets for the duration: 500 ms for a card view, sAppLaunchDuration otherwise. When the
     * check fails, the field is left untouched.
     */
    public void createIconLeashIfNeeded(@NonNull View view, @NonNull RemoteAnimationTarget[] targets) {
        PreStartAnimController preStartAnimController = mLauncher.getPreStartAnimController();
        // A running pre-start animation already owns the icon, so no sink surface is made for it.
        if (preStartAnimController != null && preStartAnimController.isPreAnimStarted()) {
            Logger.info("QuickstepAppTransitionManagerImpl ",
                    "createIconLeashIfNeeded: pre start anim is playing, avoid prepare sink launch anim");
            return;
        }

        // The duration is refreshed before sAppLaunchDuration is read below.
        AppLaunchAnimation.updateAppLaunchDurationIfNeeded();
        view = CardstyleUtils.changeViewToCardIfNeeded(view);
        final long duration = isCardView(view) ? 500 : sAppLaunchDuration;
        if (SinkAppLaunchAnimation.checkLaunchSinkAnimAvailable(mLauncher, targets, duration)) {
            mIconLeash = SinkAppLaunchAnimation.createIconSurfaceIfPossible(mLauncher, targets, view);
            Logger.info("QuickstepAppTransitionManagerImpl ", "createIconLeashIfNeeded: iconLeash = " + mIconLeash);
        }
    }

    /**
     * Tells AppPause that a launch animation is running, using the first opening target that has a
     * top activity and ignoring later ones. The action ends after 70% of the set's total duration
     * on mHandler: a 500 ms set ends it after 350 ms. When AppPause is disabled or no target
     * qualifies, nothing happens.
     */
    public void notifyAppLaunchAnimStart(@NonNull AnimatorSet launchAnim, @NonNull RemoteAnimationTarget[] appTargets,
            boolean isFromRecents) {
        if (!AppPauseWrapper.get().isEnabled()) {
            return;
        }

        for (RemoteAnimationTarget appTarget : appTargets) {
            if (appTarget.mode != MODE_OPENING || appTarget.taskInfo == null || appTarget.taskInfo.topActivity == null) {
                continue;
            }

            String packageName = appTarget.taskInfo.topActivity.getPackageName();
            AppPauseAction action = isFromRecents ? AppPauseAction.APP_RECENT_LAUNCH_ANIM : AppPauseAction.APP_LAUNCH_ANIM;
            final long duration = (long) (launchAnim.getTotalDuration() * 0.7f);
            action.start(packageName, duration);
            mHandler.postDelayed(() -> action.end(), duration);
            return;
        }
    }

    /**
     * composeCombineShortcutInfoLaunchAnimator
     *
     * @param launchView        launchView
     * @param appTargets        appTargets
     * @param wallpaperTargets  wallpaperTargets
     * @param launchAnim        launchAnim
     */
    public void composeCombineShortcutInfoLaunchAnimator(final View launchView,
            RemoteAnimationTarget[] appTargets, RemoteAnimationTarget[] wallpaperTargets, AnimatorSet launchAnim) {
        // Builds a combined shortcut launch from a floating icon that hides the original view,
        // played for sAppLaunchDuration, and adds the launcher content animator, its cleanup and
        // the force-invisible flag when the launcher is closing.
        RectF positionRect = new RectF();
        final boolean launcherClosing = launcherIsATargetWithMode(appTargets, MODE_CLOSING);

        Rect crop = getWindowTargetBounds(appTargets);
        // Starts true, and each opening target overwrites it with its own translucency; the loop
        // stops at the first opaque one. The result is true only when every opening target is
        // translucent, or when none is opening. Example: [closing launcher, opening opaque app]
        // gives false at the second entry.
        boolean isAllOpeningTargetTranslucent = true;
        for (int i = 0; i < appTargets.length; i++) {
            if (appTargets[i].mode == MODE_OPENING) {
                isAllOpeningTargetTranslucent = appTargets[i].isTranslucent;
            }
            if (!isAllOpeningTargetTranslucent) {
                break;
            }
        }
        // The floating view is told whether some opening target is opaque, the inverse of the
        // flag.
        FloatingIconView floatingView = FloatingIconView.getFloatingIconView(mLauncher, launchView,
                !isAllOpeningTargetTranslucent, positionRect, true /* hideOriginal */);

        AppLaunchAnimation launchAnimation = new AppLaunchAnimation(mLauncher, launchView,
                floatingView, crop, positionRect);
        launchAnimation.setRemoteAnimationTargetSet(appTargets, wallpaperTargets);

        ValueAnimator launchFloatingViewAnimator = launchAnimation.createValueAnimator();
        launchFloatingViewAnimator.setDuration(sAppLaunchDuration);
        launchAnim.play(launchFloatingViewAnimator);

        if (launcherClosing) {
            Pair<AnimatorSet, Runnable> launcherContentAnimator =
                    getLauncherContentAnimator(true /* isAppOpening */, new float[]{0, -mContentTransY});
            launchAnim.play(launcherContentAnimator.first);
            launchAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (launcherContentAnimator.second != null) {
                        launcherContentAnimator.second.run();
                    }
                }
            });
        }
        if (launcherClosing) {
            launchAnim.addListener(mForceInvisibleListener);
        }

        // The level scene change, with half the launch duration (250 ms for 500), runs only when
        // the space hierarchy animation is on, the launcher is closing and an opening window is
        // opaque.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                && launcherClosing && !isAllOpeningTargetTranslucent) {
            LevelAnimationMgr.instance().changeScene(2, 0, true, sAppLaunchDuration / 2);
        }
    }

    /**
     * filterLeashForCombineShortcut
     *
     * @param info        info
     * @param transaction transaction
     */
    public void filterLeashForCombineShortcut(TransitionInfo info, SurfaceControl.Transaction transaction) {
        // Walks the changes from last to first and hides the leash of every task that is closing
        // or moving to back, unless its top activity is the launcher. Changes with no task info or
        // top activity are skipped, and changes in other modes are left as they are.
        for (int i = info.getChanges().size() - 1; i >= 0; i--) {
            final TransitionInfo.Change change = info.getChanges().get(i);
            final SurfaceControl leash = change.getLeash();
            final int mode = info.getChanges().get(i).getMode();
            if (change.getTaskInfo() == null || change.getTaskInfo().topActivity == null){
                continue;
            }
            if ((mode == TRANSIT_TO_BACK || mode == TRANSIT_CLOSE) && !change.getTaskInfo().topActivity.equals(mLauncher.getComponentName())) {
                Logger.info("QuickstepAppTransitionManagerImpl "
                        + "filterLeashForCombineShortcut set UnVisibility " + change.getTaskInfo().topActivity.getPackageName());
                transaction.setVisibility(leash, false);
            }
        }
    }

    /**
     * Whether the launch starts from a task of recents rather than from an icon or card.
     *
     * @param launchView the view clicked
     * @param appTargets the app targets, or null before the remote animation starts
     * @return true for a launch from recents
     */
    public abstract boolean isLaunchingFromRecents(@NonNull View launchView, RemoteAnimationTarget[] appTargets);

    /**
     * Adds to launchAnim the animation of a task launched from recents.
     */
    public abstract void composeRecentsLaunchAnimator(@NonNull AnimatorSet launchAnim, @NonNull View launchView,
            @NonNull RemoteAnimationTarget[] appTargets, RemoteAnimationTarget[] wallpaperTargets,
            RemoteAnimationTarget[] nonAppTargets, boolean launcherClosing);

    /**
     * Adds the icon or card launch window animator to launchAnim and, when the launcher is
     * closing, the launcher content animator with its cleanup run at the end.
     */
    public void composeIconLaunchAnimator(@NonNull AnimatorSet launchAnim, @NonNull View launchView,
            @NonNull RemoteAnimationTarget[] appTargets, RemoteAnimationTarget[] wallpaperTargets,
            boolean launcherClosing) {
        Logger.info("QuickstepAppTransitionManagerImpl  composeIconLauncherAnimator, launcherClosing:" + launcherClosing);

        // set current launch animator to state manager if current there is no transition
        if (SysUiNavigationMode.getMode(mLauncher) == SysUiNavigationMode.Mode.NO_BUTTON
                && !mLauncher.getStateManager().isInTransition()) {
            // In gesture navigation with no state transition running, the launch set becomes the
            // state manager's current animation.
            Logger.info("QuickstepAppTransitionManagerImpl ", "there is no active transition, so set launch animator");
            mLauncher.getStateManager().setCurrentAnimation(launchAnim);
        }

        // The crop comes from getWindowTargetBounds, which may swap, shift or replace the window
        // size.
        Rect crop = getWindowTargetBounds(appTargets);
        boolean isAllOpeningTargetTranslucent = true;
        // Same translucency scan as the combined shortcut path, except that one package is always
        // counted as opaque whatever its target reports.
        for (int i = 0; i < appTargets.length; i++) {
            if (appTargets[i].mode == MODE_OPENING) {
                // the UC browser is always treated as opaque
                ActivityManager.RunningTaskInfo taskInfo = appTargets[i].taskInfo;
                if (taskInfo != null && taskInfo.topActivity != null
                        && ("com.UCMobile".equals(taskInfo.topActivity.getPackageName()))) {
                    isAllOpeningTargetTranslucent = false;
                } else {
                    isAllOpeningTargetTranslucent = appTargets[i].isTranslucent;
                }
            }
            if (!isAllOpeningTargetTranslucent) {
                break;
            }
        }
        Logger.info("QuickstepAppTransitionManagerImpl  isAllOpeningTragetTrs:" + isAllOpeningTargetTranslucent);
        // The argument is true when some opening target is opaque, whatever the parameter's name
        // says.
        Animator launchFloatingViewAnimator = getOpeningWindowAnimators(launchView, appTargets,
                wallpaperTargets, crop, !isAllOpeningTargetTranslucent);
        launchAnim.play(launchFloatingViewAnimator);

        // The content animator runs only when the launcher is a closing target, and its cleanup
        // waits for the whole launch set to end.
        if (launcherClosing) {
            Pair<AnimatorSet, Runnable> launcherContentAnimator =
                    getLauncherContentAnimator(true /* isAppOpening */, new float[]{0, -mContentTransY});
            launchAnim.play(launcherContentAnimator.first);
            launchAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (launcherContentAnimator.second != null) {
                        launcherContentAnimator.second.run();
                    }
                }
            });

        }

        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                && launcherClosing && !isAllOpeningTargetTranslucent) {
            LevelAnimationMgr.instance().changeScene(2, 0, true, sAppLaunchDuration / 2);
        }
    }

    /**
     * Starts from initWindowTargetBounds and adjusts it in two cases. On a pad-like display in
     * landscape with the notch switch open, the crop moves right by the left notch width: 0..2560
     * with a 100 px notch becomes 100..2660, same width. In multi-window mode the crop becomes the
     * first opening target's source container bounds moved to its position, which replaces any
     * notch shift.
     */
    public Rect getWindowTargetBounds(RemoteAnimationTarget[] appTargets) {
        final Rect crop = initWindowTargetBounds(appTargets);
        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(mLauncher.getApplicationContext());
        if (FoldDeviceManager.isDisplayLikePad() && hnNotchUtils != null
                && hnNotchUtils.isDisplayNotchSwitchOpen()
                && DisplayRotationListener.getCurrentActivityInfoOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // A zero notch width may mean the config was not read yet, so it is loaded once before
            // the second check.
            if (hnNotchUtils.getLeftNotchWidth() <= 0) {
                hnNotchUtils.initConfig(mLauncher.getApplicationContext());
            }
            if (hnNotchUtils.getLeftNotchWidth() > 0) {
                crop.left = hnNotchUtils.getLeftNotchWidth();
                crop.right += hnNotchUtils.getLeftNotchWidth();
            }
        }
        if (mLauncher.isInMultiWindowMode()) {
            for (RemoteAnimationTarget target : appTargets) {
                if (target.mode == MODE_OPENING) {
                    crop.set(target.sourceContainerBounds);
                    crop.offsetTo(target.position.x, target.position.y);
                    break;
                }
            }
        }
        return crop;
    }

    /**
     * 初始化位置
     *
     * @param appTargets target
     * @return Rect
     */
    public Rect initWindowTargetBounds(RemoteAnimationTarget[] appTargets) {
        // Starts from the launcher window size, or the full unfolded size on the inner screen of a
        // vertical fold device. On a phone outside split screen, an opening target wider than tall
        // and not on a split screen line makes the crop landscape: 1080x2400 becomes 2400x1080.
        // Targets are scanned from last to first and the first match decides.
        int windowWidth = mLauncher.getWindowWidth();
        int windowHeigth = mLauncher.getWindowHeigth();
        // 立式折叠内屏
        if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            Logger.info("QuickstepAppTransitionManagerImpl ",
                    "initWindowTargetBounds launch app windowWidth:" + windowWidth
                            + ",windowHeight:" + windowHeigth);
            windowWidth = FoldableState.getScreenFoldFullWidth();
            windowHeigth = FoldableState.getScreenFoldFullHeight();
        }
        final Rect crop = new Rect(0, 0, windowWidth, windowHeigth);
        if (!Utilities.isPad() && !SplitScreenMgr.getInstance().isInSplitScreenState()) {
            for (int i = appTargets.length - 1; i >= 0; i--) {
                if (appTargets[i].mode == MODE_OPENING
                                && appTargets[i].localBounds.width() > appTargets[i].localBounds.height()
                                && !MultiWindow.isSplitScreenLine(appTargets[i].taskId)) {
                    crop.set(0, 0, windowHeigth, windowWidth);
                    break;
                }
            }
        }
        return crop;
    }

    /**
     * Picks the launch animation in order: a running pre-start animation connected to the real
     * targets, then a sink animation over mIconLeash, then a card or icon floating view animation.
     * The choice is stored on the launcher, and the wallpaper launch animation starts for
     * sAppLaunchDuration. The last parameter is true when some opening target is opaque.
     */
    public ValueAnimator getOpeningWindowAnimators(@NonNull View launchView,
            @NonNull RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] wallpaperTargets, Rect crop,
            boolean isAllOpeningTargetTranslucent) {
        ValueAnimator launchFloatingViewAnimator = null;
        RectF positionRect = new RectF();

        boolean isCardView = isCardView(launchView);
        // A card launch is skipped when no opening target is opaque: the prepared icon surface is
        // removed and null returned before any launcher state below is touched.
        if (isCardView && !isAllOpeningTargetTranslucent) {
            Logger.info("QuickstepAppTransitionManagerImpl ",
                    "isTranslucent target for card, not play card Launch anim!");
            cleanIconLeash();
            return null;
        }

        Launcher launcher = mLauncher;
        IAppLaunchAnimation launchAnimation;
        final PreStartAnimController preStartAnimController = launcher.getPreStartAnimController();

        // A pre-start controller still in its not-played state is aborted first, so the check
        // below only sees a pre-start animation that really began.
        resetIllegalStatusPreStartAnim(preStartAnimController);

        if (preStartAnimController != null && preStartAnimController.isPreAnimStarted()) {
            // The pre-start animation keeps running and is bound to the real app targets; its
            // connected animator becomes the window animator, or stays null if the controller has
            // no animation.
            preStartAnimController.connectPreAnimToReal(appTargets);
            AppPreStartAnimation preStartAnim = preStartAnimController.getPreStartAnim();
            launchAnimation = preStartAnim;
            if (launchAnimation != null) {
                launchFloatingViewAnimator = preStartAnim.getConnectedRealAnimator();
            }
        } else {
            // Cards launch for 500 ms, or for sAppLaunchDuration on lite devices.
            final int cardLaunchAnimDuration = Settings.isLiteDevice() ? sAppLaunchDuration : 500;
            // The sink animation is built from mIconLeash when possible; a null result falls
            // through to the floating view animations.
            SinkAppLaunchAnimation sinkAnimation = SinkAppLaunchAnimation.tryCreateSinkAnimation(mLauncher,
                    mIconLeash, launchView, crop, isCardView);
            if (sinkAnimation != null) {
                final int duration = isCardView ? cardLaunchAnimDuration : sAppLaunchDuration;
                sinkAnimation.setRemoteAnimationTargetSet(appTargets, wallpaperTargets);
                launchFloatingViewAnimator = sinkAnimation.createValueAnimator(duration);
                launchAnimation = sinkAnimation;
            } else {
                if (isCardView) {
                    FloatingCardView floatingView = FloatingCardView.getFloatingCardView(mLauncher, launchView,
                            false, positionRect, true);
                    CardLaunchAnimation launchAnimationTemp = new CardLaunchAnimation(mLauncher, launchView,
                            floatingView, crop, positionRect);
                    launchAnimationTemp.setRemoteAnimationTargetSet(appTargets, wallpaperTargets);
                    launchFloatingViewAnimator = launchAnimationTemp.createValueAnimator();
                    launchFloatingViewAnimator.setDuration(cardLaunchAnimDuration);
                    launchAnimation = launchAnimationTemp;
                } else {
                    FloatingIconView floatingView = FloatingIconView.getFloatingIconView(mLauncher, launchView,
                            isAllOpeningTargetTranslucent, positionRect, true /* hideOriginal */);
                    AppLaunchAnimation launchAnimationTemp = new AppLaunchAnimation(mLauncher, launchView,
                            floatingView, crop, positionRect);
                    launchAnimationTemp.setRemoteAnimationTargetSet(appTargets, wallpaperTargets);
                    launchFloatingViewAnimator = launchAnimationTemp.createValueAnimator();
                    launchFloatingViewAnimator.setDuration(sAppLaunchDuration);
                    launchAnimation = launchAnimationTemp;
                }
            }
        }
        // Both launcher fields receive the same animation object, whichever branch produced it.
        mLauncher.mAppLaunchAnimation = launchAnimation;
        mLauncher.setLaunchAnimation(launchAnimation);
        // In gesture navigation or with the minimal navigation bar, the gesture controller's
        // activity-start flag is cleared.
        if (GestureUtil.isGestureNav() || mLauncher.getMinNavigationBar()) {
            mLauncher.getGestureAnimationController().setIsActivityStart(false);
        }
        // The wallpaper launch animation always uses sAppLaunchDuration, even when a card plays
        // for 500 ms.
        HnWallpaperAnimation.startWallpaperAnimation(mLauncher, "app_launch", sAppLaunchDuration);
        return launchFloatingViewAnimator;
    }

    /**
     * A view counts as a card when it is a card root view, when the card style helper asks for the
     * card launch animation, or when its tag is a recommend host view; the tag check is guarded
     * against a null view.
     */
    public static boolean isCardView(View view) {
        return (view instanceof AppCardRootView)
                || CardstyleUtils.needLaunchAnimationCardView(view)
                || (view != null && view.getTag() instanceof AbsRecommendHostView);
    }

    /**
     * Aborts a pre-start animation that was set up but has not played, so a normal launch does not
     * connect to it. A null controller, or one that has already played, is left alone.
     */
    public static void resetIllegalStatusPreStartAnim(PreStartAnimController preStartAnimController) {
        if (preStartAnimController == null) {
            return;
        }
        if (!preStartAnimController.isNotPlayed()) {
            return;
        }

        preStartAnimController.abortPreStartAnim("not play when normal launch anim start");
    }

    /**
     * get Launcher content animator
     *
     * @param isAppOpening isAppOpening
     * @param values values
     * @return the content animator and its cleanup runnable
     */
    public Pair<AnimatorSet, Runnable> getLauncherContentAnimator(boolean isAppOpening, float[] values) {
        // Returns an AnimatorSet with no child animators, together with a cleanup that resets the
        // rotation helper's state request to 0 when the rotation mode is transposed. Callers play
        // the set and run the cleanup when their launch set ends.
        final AnimatorSet launcherContentAnimator = new AnimatorSet();
        final Runnable cleanup = () -> {
            if (mLauncher.getRotationMode().isTransposed) {
                mLauncher.getRotationHelper().setCurrentStateRequest(0);
            }
            Logger.info("QuickstepAppTransitionManagerImpl  get Launcher content animator");
        };
        return new Pair<>(launcherContentAnimator, cleanup);
    }

    /**
     * Registers a remote animation definition with nothing added to it, then wraps the
     * wallpaper-open runner as the launcher's back transition and registers it with system UI
     * under the icon back filter. mLauncherOpenTransition is kept for unregisterRemoteTransitions;
     * a missing compat class only logs the error.
     */
    public void registerRemoteAnimations() {
        if (hasControlRemoteAppTransitionPermission()) {
            try {
                RemoteAnimationDefinitionCompat definition = new RemoteAnimationDefinitionCompat();
                new ActivityCompat(mLauncher).registerRemoteAnimations(definition);
                mLauncherOpenTransition = CompatUtils.newRemoteTransitionCompatForBack(getWallpaperOpenRunner(),
                        "QuickstepLaunchHome");
                TransitionFilter filter = IconBackAnimation.getBackTransitionFilter();
                SystemUiProxy sysUI = SystemUiProxy.INSTANCE.get(mLauncher);
                sysUI.registerRemoteTransition(mLauncherOpenTransition, filter);
            } catch (NoClassDefFoundError error) {
                Logger.err("QuickstepAppTransitionManagerImpl registerRemoteAnimations occur NoClassDefFoundError");
            }
        }
    }

    /**
     * True when some target in the given mode has the launcher's component as its top activity.
     * Targets without task info or a top activity never match, and an empty array gives false.
     */
    public boolean launcherIsATargetWithMode(RemoteAnimationTarget[] appTargets, int mode) {
        for (RemoteAnimationTarget app : appTargets) {
            if (app.mode == mode && app.taskInfo != null && app.taskInfo.topActivity != null
                    && app.taskInfo.topActivity.equals(mLauncher.getComponentName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the animation for an app closing back to the launcher, chosen by the view found for
     * the exiting app. Card-like views get an AppBackAnimation, icons and folders the icon back
     * animation, no view a default window animation, and any other view a zero-length one.
     * findLauncherAnimationView runs first because it also sets mTopActivityPackage, which the
     * icon and default window animators read.
     */
    public AnimatorSet composeCardExitAnimator(RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets) {
        Logger.info("QuickstepAppTransitionManagerImpl  composeCardExitAnimator");
        AnimatorSet closeAnimator = new AnimatorSet();
        final View launchView = findLauncherAnimationView();
        if (launchView instanceof AppCardRootView || CardstyleUtils.needLaunchAnimationCardView(launchView)
                || launchView instanceof ManualStackGroup
                || (launchView != null && launchView.getTag() instanceof AbsRecommendHostView)) {
            // A card exit cancels any launch animation the gesture controller is still running.
            if (mLauncher != null && mLauncher.getGestureAnimationController() != null) {
                mLauncher.getGestureAnimationController().cancelLaunchAnimation();
            }

            // When the orientation no longer matches the launcher, only the window animation is played
            if (this.mLauncher != null
                    && ((DisplayRotationListener.getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE
                    && !Settings.getLauncherRotate())
                    || DisplayRotationListener.getCurrentOrientation() != this.mLauncher.getLastOrientation())) {
                // The window-only path runs when the display is landscape while launcher rotation
                // is off, or when the orientation differs from the one the launcher last recorded.
                // The window close and launcher enter window animations play together using the
                // stored spring values.
                AppBackAnimation animation = new AppBackAnimation(mLauncher, appTargets,
                        getWindowTargetBounds(appTargets));
                Animator windowCloseAnimation = animation.getWindowCloseAnimation(
                        mStiffness, mDamping, mVelocity, mMinVisibleChange);
                Animator launcherEnterWindowAnimation = animation.getLauncherEnterWindowAnimation(appTargets,
                        this.mLauncher);
                closeAnimator.playTogether(windowCloseAnimation, launcherEnterWindowAnimation);

                closeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After a card root view returns, the manual stack guide dialog may be
                        // shown.
                        if (launchView instanceof AppCardRootView) {
                            ManualStackGuildManager.getInstance().showManualStackGroupGuildPageDialog(mLauncher);
                        }
                    }
                });
            } else {
                // Otherwise the window shrinks into a floating card view that leaves the original
                // visible, and the window close animation plays together with the launcher enter
                // animation.
                RectF floatingViewEndPosition = new RectF();
                FloatingCardView floatingView = FloatingCardView.getFloatingCardView(mLauncher, launchView,
                        true,
                        floatingViewEndPosition, false /* hideOriginal */);
                AppBackAnimation animation = new AppBackAnimation(mLauncher, launchView,
                        floatingView, getWindowTargetBounds(appTargets), floatingViewEndPosition);
                animation.setRemoteAnimationTargetSet(appTargets);

                animation.setWindowTargetBounds(getWindowTargetBounds(appTargets));
                Animator windowCloseAnimation = animation.getWindowCloseAnimation(
                        mStiffness, mDamping, mVelocity, mMinVisibleChange);
                Animator launcherEnterAnimation = animation.getLauncherEnterAnimation();
                closeAnimator.playTogether(windowCloseAnimation, launcherEnterAnimation);

                closeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On end, outside the overview and hint states, launcher visibility is
                        // asserted again.
                        if (!mLauncher.isInState(HnLauncherState.OVERVIEW)) {
                            if (!mLauncher.isInState(LauncherState.HINT_STATE)) {
                                Logger.info("QuickstepAppTransitionManagerImpl ",
                                        " do protect launcher show");
                                ViewUtils.protectLauncherShow();
                            }
                        }
                        if (launchView instanceof AppCardRootView) {
                            ManualStackGuildManager.getInstance().showManualStackGroupGuildPageDialog(mLauncher);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
            }
        } else if (launchView instanceof BubbleTextView || launchView instanceof FolderIcon) {
            // An empty window rect yields a zero-length animation and an early return.
            final RectF windowBounds = new RectF(getWindowTargetBounds(appTargets));
            if (windowBounds.isEmpty()) {
                composeDefaultEmptyAnimation(closeAnimator);
                Logger.err("QuickstepAppTransitionManagerImpl ",
                        "compose Default EmptyAnimation cause windowBounds is Empty");
                return closeAnimator;
            }

            final Folder folder = getOpenFolder();
            // Animates when no folder is open, when the open folder is not a recommend-apps
            // folder, or when it may close; otherwise the returned set has no child animator.
            if ((folder == null || !folder.isRecommendApps()) || folder.isCanCloseFolder()) {
                // While hiboard is showing, the window uses the default window animator instead of
                // flying back into the icon.
                if (Launcher.getLauncher().isHiboardShowing()) {
                    Animator defaultWindowAnimator = IconBackAnimation.createDefaultWindowAnimator(windowBounds,
                            appTargets, mTopActivityPackage, nonAppTargets);
                    Logger.info("QuickstepAppTransitionManagerImpl ",
                            "hiboard is showing, compose DefaultWindowAnimator");
                    closeAnimator.play(defaultWindowAnimator);
                } else {
                    composeIconBackAnimation(launchView, closeAnimator, windowBounds, appTargets, nonAppTargets);
                }
            }
        } else if (launchView == null) {
            // With no exit view the window plays the default window animator, guarded against
            // empty bounds in the same way.
            RectF windowBounds = new RectF(getWindowTargetBounds(appTargets));
            if (windowBounds.isEmpty()) {
                composeDefaultEmptyAnimation(closeAnimator);
                Logger.err("QuickstepAppTransitionManagerImpl ",
                        "compose Default EmptyAnimation cause windowBounds is Empty");
                return closeAnimator;
            }
            Animator defaultWindowAnimator = IconBackAnimation.createDefaultWindowAnimator(
                    windowBounds, appTargets, mTopActivityPackage, nonAppTargets);
            Logger.info("QuickstepAppTransitionManagerImpl ", "compose DefaultWindowAnimator");
            closeAnimator.play(defaultWindowAnimator);
        } else {
            // Any other view type gets a zero-length animation.
            composeDefaultEmptyAnimation(closeAnimator);
        }
        return closeAnimator;
    }

    /**
     * Adds a 0 ms animator from 0 to 1, so the set still has a child animator and ends at once.
     */
    public void composeDefaultEmptyAnimation(AnimatorSet closeAnimator) {
        ValueAnimator defaultEmptyAnimator = ValueAnimator.ofFloat(0f, 1f);
        defaultEmptyAnimator.setDuration(0);
        closeAnimator.play(defaultEmptyAnimator);
    }

    /**
     * If the exit view has been detached, a recent view is looked up again, and the original is
     * kept when none is found. The target rect and bitmap are adjusted from the exit info and any
     * gesture launch animation is cancelled. A local sink animation then runs when it is enabled,
     * spans at least one frame and the view is not a folder icon; otherwise a window transform
     * animator runs with a background animator.
     */
    public void composeIconBackAnimation(final View launchView,
            AnimatorSet closeAnimator, RectF windowBounds, RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] nonAppTargets) {
        RectF floatingViewEndPosition = new RectF();
        final ExitAppAnimationMananger.AnimationInfo info = ExitAppAnimationMananger.getInstance()
                .getCurrentAnimationInfo();
        View view = launchView;
        if (view.getParent() == null) {
            view = ExitAppAnimationMananger.getInstance().reFindRecentView();
            if (view != null) {
                Logger.info("QuickstepAppTransitionManagerImpl ", "adjust view launcherView = " + view);
            } else {
                view = launchView;
            }
        }
        FloatingIconView floatingView = FloatingIconView.getFloatingIconView(mLauncher, view,
                true, floatingViewEndPosition, false);
        RectF endPosition = adjustBackAnimationTargetBoundsByView(view, floatingViewEndPosition, info);
        adjustBitmapByAnimationInfo(view, floatingView);
        GestureAnimationController gestureAnimationController = mLauncher.getGestureAnimationController();
        if (gestureAnimationController != null) {
            gestureAnimationController.cancelLaunchAnim();
        }
        IconBackAnimation iconBackAnimation = new IconBackAnimation(view, floatingView,
                windowBounds, endPosition, info);
        iconBackAnimation.setRemoteTarget(appTargets);
        iconBackAnimation.setNonAppTargets(nonAppTargets);
        long duration = iconBackAnimation.getBackSinkAnimDuration();
        boolean needLocalAnim = false;
        int frameCount = 0;
        // frameCountInDuration turns the sink duration into a frame count; zero frames or a folder
        // icon send the work to the window transform path.
        if (AnimationSinkUtil.localAnimationEnabled()) {
            frameCount = AnimationSinkUtil.frameCountInDuration(duration);
            needLocalAnim = (frameCount > 0) && !(view instanceof FolderIcon);
        }

        iconBackAnimation.setUseSinkAnimation(needLocalAnim);
        if (needLocalAnim) {
            iconBackAnimation.setTopActivityPackage(mTopActivityPackage);
            iconBackAnimation.createIconLeash();
            mLauncher.setIconBackAnimator(closeAnimator, view, needLocalAnim);
            // In the sink path the set holds only a 0..1 timer of the sink duration, while
            // surfaceAnimationIconBack starts the surface work with the frame count. On cancel the
            // original view is shown again and the launcher and icon scale are restored.
            ValueAnimator sinkIconAnimator = new ValueAnimator();
            sinkIconAnimator = ValueAnimator.ofFloat(0f, 1f);
            sinkIconAnimator.setDuration(duration);
            iconBackAnimation.surfaceAnimationIconBack(frameCount);
            closeAnimator.playTogether(sinkIconAnimator);
            final View finalView = view;
            final int finalFrameCount = frameCount;
            closeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    FloatingIconView.showOrHideView(finalView, true, mLauncher);
                    iconBackAnimation.recoverLauncherAndIconScale(finalFrameCount);
                }
            });
        } else {
            // The floating view also listens to the window transform animator, and the background
            // animator gets the same total duration, so both end together.
            Animator iconBackAnimator = iconBackAnimation.createWindowTransformAnimator();

            iconBackAnimator.addListener(floatingView);
            final long totalDuration = iconBackAnimator.getTotalDuration();
            Animator backgroundAnimator =
                    IconBackAnimation.createBackgroundAnimatorUseView(totalDuration, windowBounds);
            closeAnimator.play(iconBackAnimator);
            closeAnimator.play(backgroundAnimator);
            mLauncher.setIconBackAnimator(closeAnimator, view, needLocalAnim);
            final View finalLauncherView = view;
            closeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (finalLauncherView instanceof CardFolderIcon) {
                        ExitAppAnimationMananger.AnimationInfo info = ExitAppAnimationMananger.getInstance()
                                .getCurrentAnimationInfo();
                        CardFolderIconAnimation.getInstance().startCardFolderIconReturnHomeAnimation(info,
                                finalLauncherView);
                    }
                    iconBackAnimation.clearBlurAnimation();
                    FloatingIconView.showOrHideView(finalLauncherView, true, mLauncher);
                    mLauncher.setIconBackAnimator(null, null, false);
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
                    Logger.info("QuickstepAppTransitionManagerImpl ", "IconBackAnimation end");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    JlogEx.jLogEvent("GESTURE", "START_MOTION", null);
                    LossFrameDetectManager.getInstance()
                            .startToDetectLossFrameAnimation(animation,
                                    "ICON_BACK_ANIMATION",
                                    mTopActivityPackage);
                    mLauncher.closeFolder(false);
                    iconBackAnimation.startBlurAnimation(totalDuration);
                    HnWallpaperAnimation.startWallpaperAnimation(Launcher.getLauncher(), "app_exit",
                            (int) totalDuration);
                    FloatingIconView.showOrHideView(finalLauncherView, false, mLauncher);
                }
            });
        }
    }

    /**
     * Returns the rect the window shrinks into. Card folder icons use the computed card folder
     * icon position. A detached exit icon uses an icon-sized square centred on the stored point:
     * size 144 at (540, 1200) gives 468..612 by 1128..1272. Otherwise the floating view's end
     * position is kept.
     */
    public RectF adjustBackAnimationTargetBoundsByView(View launcherView, RectF floatingViewEndPosition,
            ExitAppAnimationMananger.AnimationInfo info) {
        if (launcherView instanceof CardFolderIcon) {
            CardFolder cardFolder = CardFolderUtils.getCardFolderFromView(launcherView);
            Logger.info("QuickstepAppTransitionManagerImpl ", "getBackAnimationToRectF CardFolderIcon");
            return CardFolderIconAnimation.getInstance().calCardFolderIconPos(cardFolder, 2);
        } else if (mLauncher != null && info.getView() instanceof BubbleTextView
                && info.getView().getParent() == null) {
            int iconSize = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
            return new RectF(info.getX() - iconSize / 2f, info.getY() - iconSize / 2f,
                    info.getX() + iconSize / 2f, info.getY() + iconSize / 2f);
        }
        return floatingViewEndPosition;
    }

    /**
     * Replaces the floating view's bitmap from the exit info. A card folder icon whose info is a
     * shortcut uses the shortcut's icon and returns; a folder icon with folder info uses the
     * folder preview. Without exit info the floating view is left as built.
     */
    public void adjustBitmapByAnimationInfo(View launcherView, FloatingIconView floatingView) {
        final ExitAppAnimationMananger.AnimationInfo info =
                ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        if (info == null) {
            return;
        }
        if (launcherView instanceof CardFolderIcon) {
            IItemInfo itemInfo = info.getInfo();
            if (itemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                floatingView.setBitmapForFoldIcon(shortcutInfo.getIcon());
                return;
            }
        }
        if (launcherView instanceof FolderIcon) {
            if (info.getInfo() instanceof FolderInfo) {
                FolderIcon folderIcon = ((FolderInfo) info.getInfo())
                        .getFolderIcon();
                floatingView.setBitmapForFoldIcon(folderIcon.getFolderPreviewIcon());
            }
        }
    }

    /**
     * Checked before registering, unregistering and building remote options; without the
     * permission those remote paths are skipped.
     */
    public boolean hasControlRemoteAppTransitionPermission() {
        return mLauncher.checkSelfPermission(
                "android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 解锁时Launcher已经存在的情况-退回动画
     *
     * @param appTargets 应用目标
     * @return Animator
     */
    public Animator getUnlockWindowAnimator(final RemoteAnimationTarget[] appTargets) {
        // A 0..1 animator lasting unlockSurfaceAlphaDelay ms (20 by default) whose only work is
        // done by UnlockWindowListener at start, through an applier bound to the drag layer.
        final SyncRtSurfaceTransactionApplierCompat surfaceApplier
                = new SyncRtSurfaceTransactionApplierCompat(mDragLayer);
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(unlockSurfaceAlphaDelay);
        anim.addListener(new UnlockWindowListener(appTargets, surfaceApplier));
        return anim;
    }

    /**
     * setUnlockSurfaceDelay
     *
     * @param unlockSurfaceAlphaDelay unlockSurfaceAlphaDelay
     * @param winAlphaTimeoutHighLoad winAlphaTimeoutHighLoad
     * @param winAlphaTimeout winAlphaTimeout
     */
    public static void setUnlockSurfaceDelay(int unlockSurfaceAlphaDelay, int winAlphaTimeoutHighLoad,
            int winAlphaTimeout) {
        // Writes all three statics together; later unlock animations read them.
        QuickstepAppTransitionManagerImpl.unlockSurfaceAlphaDelay = unlockSurfaceAlphaDelay;
        QuickstepAppTransitionManagerImpl.winAlphaTimeoutHighLoad = winAlphaTimeoutHighLoad;
        QuickstepAppTransitionManagerImpl.winAlphaTimeout = winAlphaTimeout;
    }

    /**
     * Reads both window alpha timeouts from the unlock-enter-launcher anim scene. On failure the
     * error is logged and nothing is reset, so a failure after the first read leaves the new
     * high-load value next to the old normal one.
     */
    public static void updateParameters() {
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(), UnlockAnimationManagerFactory.unlockEnterLauncherAnim);

            winAlphaTimeoutHighLoad = (int) animScene.getParameter("launcher",
                    "wallpaperAnimation", "win_alpha_timeout_high_load", AnimScene.TypeValue.TYPE_INT);

            winAlphaTimeout = (int) animScene.getParameter("launcher",
                    "wallpaperAnimation", "win_alpha_timeout", AnimScene.TypeValue.TYPE_INT);

        } catch (ParameterInvalidException e) {
            Logger.err("QuickstepAppTransitionManagerImpl Something went wrong when attain low parameters.");
        } catch (Exception e) {
            Logger.err("QuickstepAppTransitionManagerImpl  Something went wrong when attain parameters.");
        }
    }

    /**
     * setRemoteAnimationProvider
     *
     * @param animProvider        animProvider
     * @param cancellationSignalCompat cancelSignal
     */
    public void setRemoteAnimationProvider(RemoteAnimationProvider animProvider,
            CancellationSignal cancellationSignalCompat) {
        // The cancel listener clears the provider only while it is still the one set here, so
        // cancelling an old signal cannot drop a newer provider.
        mRemoteAnimationProvider = animProvider;

        // Clean-up happens when the signal is cancelled.
        cancellationSignalCompat.setOnCancelListener(() -> {
            if (animProvider == mRemoteAnimationProvider) {
                mRemoteAnimationProvider = null;
            }
        });
    }

    /**
     * 系统解锁
     * QuickstepAppTransitionManagerImpl
     * 1.06 scale down to 1.0 while all app target window is opening.
     *
     * @param appTargets target
     * @return Animator
     */
    public Animator getSystemUnlockAnimator(@NonNull final RemoteAnimationTarget[] appTargets) {
        // On each frame, every target gets a matrix that scales around the window centre and then
        // moves to the target position. With a window 1080 wide at scale 1.06, x 0 maps to -32.4
        // and x 1080 to 1112.4, so it grows evenly on both sides. The scale eases from 1.06 to 1
        // over 250 ms with full alpha and square corners, and all targets are sent in one
        // scheduleApply.
        final SyncRtSurfaceTransactionApplierCompat surfaceApplier
                = new SyncRtSurfaceTransactionApplierCompat(mDragLayer);
        final ValueAnimator anim = ValueAnimator.ofFloat(1.06f, 1f);
        anim.setDuration(250).setInterpolator(Interpolators.DEACCEL_1_5);
        anim.addUpdateListener(valueAnimator -> {
            final float scale = (float) valueAnimator.getAnimatedValue();
            final SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[appTargets.length];
            for (int i = appTargets.length - 1; i >= 0; i--) {
                RemoteAnimationTarget app = appTargets[i];
                Matrix matrix = new Matrix();
                float appWidthHalf = app.sourceContainerBounds.width() / 2f;
                float appHeightHalf = app.sourceContainerBounds.height() / 2f;
                matrix.preScale(scale, scale);
                matrix.preTranslate(-appWidthHalf, -appHeightHalf);
                matrix.postTranslate(appWidthHalf, appHeightHalf);
                matrix.postTranslate(app.position.x, app.position.y);
                params[i] = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(app.leash)
                                .withAlpha(1f).withMatrix(matrix).withCornerRadius(0).build();
            }
            surfaceApplier.scheduleApply(params);
        });
        return anim;
    }

    /**
     * At animation start, applies one batch that makes every target fully opaque, cropped to its
     * source container bounds and without rounded corners; updates and end do nothing.
     */
    public static class UnlockWindowListener extends AnimatorListenerAdapter {
        public @NonNull
        RemoteAnimationTarget[] mTargets;
        public SyncRtSurfaceTransactionApplierCompat mSurfaceApplier;

        public UnlockWindowListener(@NonNull RemoteAnimationTarget[] appTargets,
                @NonNull SyncRtSurfaceTransactionApplierCompat surfaceApplier) {
            mTargets = appTargets;
            mSurfaceApplier = surfaceApplier;
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            final SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                    new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[mTargets.length];
            for (int i = mTargets.length - 1; i >= 0; i--) {
                RemoteAnimationTarget target = mTargets[i];
                params[i] = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(target.leash)
                        .withAlpha(1f)
                        .withWindowCrop(target.sourceContainerBounds)
                        .withCornerRadius(0).build();
            }
            mSurfaceApplier.scheduleApply(params);
        }
    }

    /**
     * 动画：解锁进入桌面动画
     * QuickstepAppTransitionManagerImpl
     */
    public class UnlockLauncherAnimationRunner extends LauncherAnimationRunner {
        /**
         * Whether the user was already unlocked when the runner was built; together with
         * mIsAnimationReceived it detects a first boot.
         */
        public final boolean mIsUserUnlockedOnCreate;
        /**
         * Set once an animation has been created, so later calls on the same runner no longer
         * count as a first boot.
         */
        public boolean mIsAnimationReceived = false;

        /**
         * UnlockLauncherAnimationRunner方法
         *
         * @param handler        handler
         * @param startAtFront   startAtFront
         */
        public UnlockLauncherAnimationRunner(Handler handler, boolean startAtFront) {
            super(handler, startAtFront);
            mIsUserUnlockedOnCreate = TranslateLauncherDatabases.isCurrentUserUnlock(mLauncher);
        }

        @Override
        public void onAnimationCancelled() throws RemoteException {}

        @Override
        public void onCreateAnimation(final @NonNull RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
            LauncherAnimationListener.AnimationResult result) {
            Logger.info("QuickstepAppTransitionManagerImpl ", " UnlockLauncherAnimation onCreateAnimation");

            // The work runs 50 ms later on the main executor, with the targets and result captured
            // as they were passed in.
            Executors.MAIN_EXECUTOR.getHandler().postDelayed(() ->
                onCreateAnimationHandler(appTargets, result), 50);
        }

        /**
         * Each early exit shows the launcher and the app targets and finishes the existing
         * animation, so the unlock does not wait on an animation that will not be built. Exits
         * happen when there is no manager or no targets, while hiboard or the apps view shows, and
         * while the workspace loads.
         */
        public void onCreateAnimationHandler(RemoteAnimationTarget[] appTargets,
                LauncherAnimationListener.AnimationResult result) {
            Logger.info("QuickstepAppTransitionManagerImpl ", " UnlockLauncherAnimation onCreateAnimationHandler");

            UnlockAnimationManager manager = mLauncher.getUnlockAnimationManager();
            if (manager == null || appTargets == null) {
                Logger.info("QuickstepAppTransitionManagerImpl ", " manager = null ");
                notifyUnlockLauncherAnimationEnd(appTargets);
                return;
            }
            // hiboard showing or appsViewVisible recovery
            if (mLauncher.isHiboardShowing() || mLauncher.isAppsViewVisible()) {
                Logger.info("QuickstepAppTransitionManagerImpl ", " hiboard showing or appsViewVisible recovery");
                notifyUnlockLauncherAnimationEnd(appTargets);
                return;
            }
            if (mLauncher.isWorkspaceLoading()) {
                Logger.warn("QuickstepAppTransitionManagerImpl ", " workspace is loading and not do animation");
                notifyUnlockLauncherAnimationEnd(appTargets);
                return;
            }
            // With one target and a launcher not yet resumed, the handler runs again after the
            // next resume, and the end notification is also scheduled 1000 ms later.
            if (!mLauncher.hasBeenResumed() && appTargets.length == 1) {
                Logger.info("QuickstepAppTransitionManagerImpl ", " launcher has not been resumed");
                mLauncher.addOnResumeCallback(() -> UiUtil.postAsyncCallback(mHandler,
                    () -> onCreateAnimationHandler(appTargets, result)));
                delayNotifyUnlockLauncherAnimationEnd(appTargets);
                return;
            }

            long currTime = SystemClock.uptimeMillis();
            // The performance boost event is sent at most once per 400 ms: a call 300 ms after the
            // last one skips it, and a call 500 ms after sends it and moves the timestamp.
            if (currTime - UniPerfIntf.sLastQuickStepTime > 400) {
                Logger.dbg("QuickstepAppTransitionManagerImpl ",
                        "onCreateAnimationHandler: UNIPERF_EVENT_QUICKSTEP UNIPERF_EVENT_ON");
                Utilities.startEAS(4416, 0);
                UniPerfIntf.sLastQuickStepTime = currTime;
            }

            AnimatorSet surfaceAnimator = new AnimatorSet();
            // The set becomes the state manager's current animation before anything is added, and
            // its listener reports start, end and cancel to the animation callback wrapper.
            mLauncher.getStateManager().setCurrentAnimation(surfaceAnimator);
            final boolean useLauncherAnimation = isUseLauncherAnimation(manager, appTargets.length);
            surfaceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    JlogEx.d(515, "#ARG1:<" + useLauncherAnimation + ">");
                    FeatureManager.getInstance().getAnimationCallbackWrap().onUnlockAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    FeatureManager.getInstance().getAnimationCallbackWrap().onUnlockAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    FeatureManager.getInstance().getAnimationCallbackWrap().onUnlockAnimationCancel();
                }
            });

            // On the launcher path, the lite manager runs a surface unlock animation when local
            // animation is enabled and its duration spans at least one frame. Otherwise the short
            // window animator plays, the manager adds its own animators and the set goes to the
            // result.
            if (useLauncherAnimation) {
                int frameCount = 0;
                if (AnimationSinkUtil.localAnimationEnabled() && (manager instanceof LiteUnlockAnimationManager)) {
                    final long duration = ((LiteUnlockAnimationManager) manager).getUnlockLiteAnimDuration();
                    frameCount = AnimationSinkUtil.frameCountInDuration(duration);
                }
                if (frameCount > 0 && manager instanceof LiteUnlockAnimationManager) {
                    ((LiteUnlockAnimationManager) manager).doSurfaceUnlockAnimation(appTargets, surfaceAnimator, frameCount);
                } else {
                    surfaceAnimator.play(getUnlockWindowAnimator(appTargets));
                    manager.onCreateRemoteAnimation(surfaceAnimator);
                    result.setAnimation(surfaceAnimator);
                }
            } else {
                // On the system path the windows scale from 1.06 down to 1.
                Animator surfaceSystemAnimation = getSystemUnlockAnimator(appTargets);
                surfaceAnimator.play(surfaceSystemAnimation);
                result.setAnimation(surfaceAnimator);
            }
            // Visibility turns on after the alpha timeout, whichever path ran.
            int delay = getVisibleRunnableDelay();
            Logger.info("QuickstepAppTransitionManagerImpl ",
                    " onCreateAnimation postDelayed setVisible. delay:" + delay);
            Executors.BINDER_HELPER_EXECUTOR.execute(setVisibleRunnable, delay);
            mIsAnimationReceived = true;
        }

        /**
         * Posts notifyUnlockLauncherAnimationEnd on the main executor with a 1000 ms delay.
         */
        public void delayNotifyUnlockLauncherAnimationEnd(RemoteAnimationTarget[] appTargets) {
            Runnable notifyRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUnlockLauncherAnimationEnd(appTargets);
                }
            };
            Executors.MAIN_EXECUTOR.execute(notifyRunnable, 1000);
        }

        /**
         * Shows the launcher and the app targets, then finishes the existing animation.
         */
        public void notifyUnlockLauncherAnimationEnd(RemoteAnimationTarget[] appTargets) {
            ViewUtils.setLauncherVisibleInFingerBoost(true);
            ViewUtils.setAppTargetsVisible(appTargets);
            finishExistingAnimation();
        }

        /**
         * With the defaults this gives 50 ms when the super wallpaper effect is on and 20 ms when
         * it is off.
         */
        public int getVisibleRunnableDelay() {
            int delay;
            boolean hasWallpaperAnim = HnWallpaperAnimation.isSuperWallpaperEffectEnable(mLauncher);
            if (hasWallpaperAnim) {
                delay = winAlphaTimeoutHighLoad;
            } else {
                delay = winAlphaTimeout;
            }
            return delay;
        }

        /**
         * The launcher animation is used only when the manager is enabled, there is exactly one
         * target and this is not a first boot. Example: a runner built before the user unlocked
         * sees a first boot on its first animation and returns false, so the system scale
         * animation plays.
         */
        public boolean isUseLauncherAnimation(UnlockAnimationManager manager, int appTargetSize) {
            boolean isFirstBoot = !mIsUserUnlockedOnCreate && !mIsAnimationReceived;
            if (isFirstBoot) {
                Logger.info("QuickstepAppTransitionManagerImpl isFirstBoot");
            }
            return manager.isEnable() && appTargetSize == 1 && !isFirstBoot;
        }
    }

    /**
     * 动画：手势退回桌面时有壁纸的Runner
     * QuickstepAppTransitionManagerImpl
     */
    public class WallpaperOpenLauncherAnimationRunnerForCard extends LauncherAnimationRunner {

        /**
         * WallpaperOpenLauncherAnimationRunnerForCard构造函数
         *
         * @param handler      handler
         * @param startAtFront startAtFront
         */
        public WallpaperOpenLauncherAnimationRunnerForCard(Handler handler, boolean startAtFront) {
            super(handler, startAtFront);
        }

        @Override
        public void onAnimationStart(int transit, final RemoteAnimationTarget[] appTargets,
                RemoteAnimationTarget[] wallpaperTargets,
                RemoteAnimationTarget[] nonAppTargets, Runnable runnable) {
            // The app-back-animation flag is raised on start; a null result, a null animator, the
            // end, a cancel and a cancellation each clear it again.
            super.onAnimationStart(transit, appTargets, wallpaperTargets, nonAppTargets, runnable);
            LauncherAnimUtils.setIsAppBackAnimationDoing(true);
        }

        @Override
        public void onCreateAnimation(final @NonNull RemoteAnimationTarget[] appTargets,
                RemoteAnimationTarget[] wallpaperTargets,
                RemoteAnimationTarget[] nonAppTargets, LauncherAnimationListener.AnimationResult result) {
            Logger.info("QuickstepAppTransitionManagerImpl WallpaperOpenLauncherAnimationRunnerForCard onCreateAnimation");
            if (result == null) {
                LauncherAnimUtils.setIsAppBackAnimationDoing(false);
                return;
            }
            final AnimatorSet surfaceAnimator;
            // A registered provider takes precedence over the composed exit animation.
            if (mRemoteAnimationProvider != null) {
                surfaceAnimator = mRemoteAnimationProvider.createWindowAnimation(appTargets);
            } else {
                surfaceAnimator = composeCardExitAnimator(appTargets, wallpaperTargets, nonAppTargets);
            }
            if (surfaceAnimator == null) {
                LauncherAnimUtils.setIsAppBackAnimationDoing(false);
                return;
            }
            surfaceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    LauncherAnimUtils.setIsAppBackAnimationDoing(false);
                    DeskVisibleListenMgr.getInstance().onVisible();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LauncherAnimUtils.setIsAppBackAnimationDoing(false);
                    DeskVisibleListenMgr.getInstance().onVisible();
                    // the pages beside the app's page, hidden while it closed into it, show again
                    RotationHelper.hideAdjacentScreen(-1);
                    // On tablets with orientation enabled, the requested orientation is released
                    // to unspecified once the back animation ends.
                    if (RoPropConstant.IS_TABLET && Settings.getOrientationEnabled()) {
                        RotationLockUtil.onRequestedOrientationSet(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false);
                    }
                    // An open folder is allowed to close again after the back animation ends.
                    final Folder folder = getOpenFolder();
                    if (folder != null) {
                        folder.setIsCanCloseFolder(true);
                    }
                }
            });
            result.setAnimation(surfaceAnimator);
        }

        @Override
        public void onAnimationCancelled() throws RemoteException {
            Logger.info("QuickstepAppTransitionManagerImpl  WallpaperOpenLauncherAnimationRunnerForCard onAnimationCancelled");
            // The gesture controller's icon back remote state ends on the main handler, while the
            // flag is cleared at once on the calling thread.
            mHandler.post(() -> {
                if (mLauncher != null && mLauncher.getGestureAnimationController() != null) {
                    mLauncher.getGestureAnimationController().endIconBackRemoteAnimatorRunning();
                }
            });
            LauncherAnimUtils.setIsAppBackAnimationDoing(false);
        }
    }

    /**
     * Returns the view stored with the current exit animation info, or null without info. As a
     * side effect it records the exiting package in mTopActivityPackage and, with local animation
     * on, passes the view and its icon to the launcher, the icon being null for non-icon views.
     */
    @Nullable
    public View findLauncherAnimationView() {
        Drawable icon = null;
        final ExitAppAnimationMananger.AnimationInfo info =
                ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        if (info != null) {
            mTopActivityPackage = ExitAppAnimationMananger.getInstance().getExitAppPackageName();
            Logger.info("QuickstepAppTransitionManagerImpl findLauncherAnimationView topActivity ="
                    + mTopActivityPackage);
            if (RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
                View view = info.getView();
                if (view instanceof BubbleTextView) {
                    icon = ((BubbleTextView) view).getIcon();
                }
                mLauncher.setAnimIcon(view, icon);
            }
            return info.getView();
        }
        return null;
    }

    /**
     * Returns the workspace's open folder, or null when the launcher or its workspace is missing.
     */
    public Folder getOpenFolder() {
        final Launcher launcher = mLauncher;
        if (launcher == null || launcher.getWorkspace() == null) {
            return null;
        }
        return mLauncher.getWorkspace().getOpenFolder();
    }

    /**
     * getWallpaperOpenRunner
     *
     * @return RemoteAnimationRunnerCompat
     */
    public RemoteAnimationRunnerCompat getWallpaperOpenRunner() {
        // A new back runner on each call, built with startAtFront false.
        return new WallpaperOpenLauncherAnimationRunnerForCard(mHandler, false);
    }

    /**
     * updateAnimPara
     */
    public void updateAnimPara() {
        // Reads the four spring values for the card back animation from the swipe-back anim scene.
        // Any failure, even after some values were read, resets all four to their defaults, so
        // scene and default values never mix.
        try {
            AnimScene gestureAnimation = new AnimScene(Launcher.getLauncher(),
                "anim_app_swipe_side_back_to_launcher");
            mStiffness = (float) gestureAnimation.getParameter(
                    "appCard", "springScale", "stiffness", AnimScene.TypeValue.TYPE_FLOAT);
            mDamping = (float) gestureAnimation.getParameter(
                    "appCard", "springScale", "damping", AnimScene.TypeValue.TYPE_FLOAT);
            mVelocity = (float) gestureAnimation.getParameter(
                    "appCard", "springScale", "velocity", AnimScene.TypeValue.TYPE_FLOAT);
            mMinVisibleChange = (float) gestureAnimation.getParameter(
                    "appCard", "springScale", "min_visible_change", AnimScene.TypeValue.TYPE_FLOAT);
        } catch (Exception e) {
            mStiffness = 248.0f;
            mDamping = 32.0f;
            mVelocity = 0.0f;
            mMinVisibleChange = 0.001f;
            Logger.err("QuickstepAppTransitionManagerImpl  Something went wrong when attain parameters.");
        }
    }

    /**
     * startUnlockLauncherAnimation
     *
     * @param appTargets     appTargets
     * @param wallpaperTargets wallpaperTargets
     * @param nonAppTargets  nonAppTargets
     * @param iRemoteAnimationFinishedCallbackProxy callbackProxy
     */
    public void startUnlockLauncherAnimation(final @NonNull RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
            IRemoteAnimationFinishedCallbackProxy iRemoteAnimationFinishedCallbackProxy) {
        // Adapts the proxy's finish call to the Runnable the runner expects; a RemoteException is
        // logged and not rethrown.
        Runnable animationFinishedCallback = () -> {
            try {
                iRemoteAnimationFinishedCallbackProxy.onAnimationFinished();
            } catch (RemoteException e) {
                Logger.err("QuickstepAppTransitionManagerImpl ",
                        "startUnlockLauncherAnimation#animationFinishedCallback exception: ", e);
            }
        };
        // Each call builds a fresh runner, so its first-boot check samples the user-unlocked state
        // now, and then starts it directly with transit -1.
        UnlockLauncherAnimationRunner unlockLauncherAnimationRunner
                = new UnlockLauncherAnimationRunner(mHandler, false);
        unlockLauncherAnimationRunner.onAnimationStart(-1, appTargets,
                wallpaperTargets, nonAppTargets, animationFinishedCallback);
    }

    @Override
    public void onActivityDestroyed() {
        // Undoes the constructor's registrations when the activity is destroyed.
        unregisterRemoteTransitions();
    }

    public void unregisterRemoteTransitions() {
        // The transaction queue is unshared first. The transition is removed only with the
        // permission and a registered transition, and the field is cleared, so a second call only
        // logs.
        if (TaskAnimationManager.ENABLE_SHELL_TRANSITIONS) {
            final SystemUiProxy sysUiProxy = SystemUiProxy.INSTANCE.get(mLauncher);
            sysUiProxy.unshareTransactionQueue();
        }
        if (hasControlRemoteAppTransitionPermission()) {
            if (mLauncherOpenTransition == null) {
                Logger.err("QuickstepAppTransitionManagerImpl ", "mLauncherOpenTransition is null");
                return;
            }
            SystemUiProxy systemUiProxy = SystemUiProxy.INSTANCE.get(mLauncher);
            systemUiProxy.unregisterRemoteTransition(mLauncherOpenTransition);
            mLauncherOpenTransition = null;
        }
    }

    /**
     * 获取应用预启动动画
     *
     * @param launchView        bubbleTextView
     * @param iconProvider      iconProvider
     * @param preStartAnimCallback callback
     * @return ActivityOptions
     */
    public ActivityOptions getPreStartAnimOptions(BubbleTextView launchView,
            PreStartAnimController.SurfaceControlProvider iconProvider, PreStartAnimCallback preStartAnimCallback) {
        // Builds remote transition options whose runner plays the pre-start animation over the
        // icon surface from iconProvider. Returns null when an argument is missing or the
        // permission is absent.
        if (launchView == null || preStartAnimCallback == null || iconProvider == null) {
            Logger.info("QuickstepAppTransitionManagerImpl ", "getPreStartAnimOptions: invalidate arguments");
            return null;
        }

        if (!hasControlRemoteAppTransitionPermission()) {
            Logger.info("QuickstepAppTransitionManagerImpl ", "getPreStartAnimOptions: permission denied");
            return null;
        }

        Logger.info("QuickstepAppTransitionManagerImpl ", "getPreStartAnimOptions");

        LauncherAnimationRunner preStartAnimRunner = new LauncherAnimationRunner(mHandler, true) {
            @Override
            public void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
                    RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
                    Runnable runnable) {
                // The icon surface is reparented onto the root leash of the opening non-app target
                // with value 3, only when both surfaces are valid, before the base runner
                // continues.
                RemoteAnimationTarget homeTarget = AnimationSinkUtil.getRemoteTargetByMode(nonAppTargets, MODE_OPENING);
                SurfaceControl rootLeash = AnimationSinkUtil.getRootLeash(homeTarget);
                SurfaceControl realIconLeash = iconProvider.provideSurfaceControl();
                if (rootLeash != null && rootLeash.isValid() && realIconLeash != null && realIconLeash.isValid()) {
                    AnimationSinkUtil.reparentSurface(realIconLeash, rootLeash, 3);
                }
                super.onAnimationStart(transit, appTargets, wallpaperTargets, nonAppTargets, runnable);
            }

            @Override
            public void onCreateAnimation(RemoteAnimationTarget[] appTargets,
                    RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
                    LauncherAnimationListener.AnimationResult result) {
                Logger.info("QuickstepAppTransitionManagerImpl ", "getPreStartAnimOptions - onCreateAnimation");

                // App and non-app targets are merged into one array, used both for the animation
                // and for system UI.
                RemoteAnimationTarget[] preStartAnimTargets = createPreStartAnimTargets(appTargets, nonAppTargets);

                final Launcher launcher = Launcher.getLauncher();
                SurfaceControl realIconLeash = iconProvider.provideSurfaceControl();
                if (launcher != null && realIconLeash != null && realIconLeash.isValid()) {
                    TraceController.traceBegin("onCreatePreAnim");
                    AnimatorSet preStartAnim = LauncherAnimUtils.createAnimatorSet();
                    AppPreStartAnimation launchAnimation = createPreStartAnim(launcher, realIconLeash, preStartAnimTargets);
                    launchAnimation.setRemoteAnimationTargetSet(preStartAnimTargets, wallpaperTargets);
                    // The launch animator runs for sAppLaunchDuration while a 3000 ms hold
                    // animator plays with it, so the set lasts 3000 ms unless the launch is
                    // longer: 500 and 3000 give 3000.
                    ValueAnimator launchFloatingViewAnimator = launchAnimation.createValueAnimator(sAppLaunchDuration);
                    ValueAnimator holdAnimator = ValueAnimator.ofInt(0, 1).setDuration(3000);
                    preStartAnim.play(launchFloatingViewAnimator).with(holdAnimator);
                    // When the set ends, the callback hears that the pre-start animation is
                    // complete.
                    preStartAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            preStartAnimCallback.onPreStartAnimComplete();
                        }
                    });
                    TraceController.traceEnd();
                    // The callback gets a start action, a terminate action that calls
                    // finishExistingAnimation, and the animation. The start action installs the
                    // animation on the launcher, attaches the force-invisible listener and hands
                    // the set to the result.
                    preStartAnimCallback.onPreStartAnimReady(() -> {
                        Logger.info("QuickstepAppTransitionManagerImpl ", "preStartAnimRunner: startPreStartAnimation");
                        launcher.mAppLaunchAnimation = launchAnimation;
                        launcher.setLaunchAnimation(launchAnimation);
                        if (GestureUtil.isGestureNav() || launcher.getMinNavigationBar()) {
                            GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
                            if (gestureAnimationController != null) {
                                gestureAnimationController.setIsActivityStart(false);
                            }
                        }
                        if (IconBackAnimation.isIconBackAnimationRemote()) {
                            SystemUiProxy.INSTANCE.get(launcher).setAppLaunchRemoteTargets(preStartAnimTargets);
                        }
                        preStartAnim.addListener(mForceInvisibleListener);
                        // Setup the AnimationResult.
                        if (result != null) {
                            result.setAnimation(preStartAnim);
                            notifyAppLaunchAnimStart(preStartAnim, preStartAnimTargets, false);
                        }
                    }, () -> terminatePreStartAnim(), launchAnimation);
                } else {
                    // Without a launcher or a valid icon surface, the result finishes at once and
                    // the callback is told the pre-start is complete.
                    Logger.info("QuickstepAppTransitionManagerImpl ", "onCreateAnimation: illegal root leash or icon leash");
                    result.finish();
                    preStartAnimCallback.onPreStartAnimComplete();
                }
            }

            @NonNull
            private AppPreStartAnimation createPreStartAnim(final Launcher launcher,
                    final SurfaceControl realIconLeash, RemoteAnimationTarget[] preStartAnimTargets) {
                Rect crop = getWindowTargetBounds(preStartAnimTargets);
                RectF positionRect = new RectF();
                FloatingIconView.getLocationBoundsForView(launcher, launchView, true, positionRect);
                ShortcutInfo info = launchView.getShortcutInfoTag();
                boolean isAdaptiveIcon = info != null && info.isAdaptiveIcon();
                return new AppPreStartAnimation(launcher, realIconLeash, launchView, crop, positionRect, isAdaptiveIcon);
            }

            @Override
            public void onAnimationCancelled() throws RemoteException {
                Logger.info("QuickstepAppTransitionManagerImpl ", "getPreStartAnimOptions - onAnimationCancelled: ");
            }

            private void terminatePreStartAnim() {
                Logger.info("QuickstepAppTransitionManagerImpl ", "preStartAnimRunner: finishPreStartAnimation");
                finishExistingAnimation();
            }
        };

        // Wrapped as a remote transition, unlike the remote animation adapter used for normal
        // launches.
        return ActivityOptionsCompat.makeRemoteTransition(CompatUtils.newPreRemoteTransitionCompat(preStartAnimRunner));
    }

    /**
     * Concatenates the app targets and then the non-app targets, treating null as empty. Two app
     * targets and one non-app target give an array of three with the non-app target at index 2;
     * both null give an empty array.
     */
    public static RemoteAnimationTarget[] createPreStartAnimTargets(RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] nonAppTargets) {
        int targetsLen = 0;
        if (appTargets != null) {
            targetsLen += appTargets.length;
        }

        if (nonAppTargets != null) {
            targetsLen += nonAppTargets.length;
        }

        RemoteAnimationTarget[] preStartTargets = new RemoteAnimationTarget[targetsLen];
        int localCopyLen = 0;
        if (appTargets != null) {
            localCopyLen = appTargets.length;
            System.arraycopy(appTargets, 0, preStartTargets, 0, localCopyLen);
        }

        if (nonAppTargets != null) {
            System.arraycopy(nonAppTargets, 0, preStartTargets, localCopyLen, nonAppTargets.length);
        }

        return preStartTargets;
    }
}
