/*
 * Builds the launcher-side animation that takes an app window back to the home screen at the end
 * of a swipe-up gesture. It keeps a full-screen RoundImageView snapshot in the launcher root view,
 * finds the destination rectangle on home, and turns gesture speed and travel distance into spring
 * interpolators and a duration. The window then moves either frame by frame through
 * ClipAnimationHelper, or through per-frame matrix, alpha, crop and radius arrays computed in
 * advance and sent to SurfaceControlEx in one transaction. A launcher GestureAnimationController
 * can interrupt either path, after which buildReverseAnimator plays the window back to full screen
 * from the state the last frame recorded.
 */
package com.hihonor.android.launcher.extension.quickstep;

import static android.view.RemoteAnimationTarget.MODE_CLOSING;
import static android.view.RemoteAnimationTarget.MODE_OPENING;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.android.launcher3.util.SplitConfigurationOptions;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.GestureState;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.RecentsAnimationCallbacks;
import com.android.quickstep.RecentsAnimationController;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.RecentsAnimationTargets;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.RemoteTargetGluer;
import com.android.quickstep.SwipeUpAnimationLogic;
import com.android.quickstep.TaskAnimationManager;
import com.android.quickstep.inputconsumers.OverviewInputConsumer;
import com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.quickstep.util.SurfaceUtil;
import com.android.quickstep.util.TaskViewSimulator;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.BackgroundExecutor;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MainThreadExecutor;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.apppause.AppPauseAction;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutInfo;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationContainer;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.MultiStateCallback;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.AnimSinkData;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.BreakSinkAnimationHelper;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.breakanim.RectFSpringAnim;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.quickstep.util.AnimationSuccessListener;
import com.hihonor.android.launcher.quickstep.util.AnimatorPlaybackController;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MagicWindowUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.android.util.JlogEx;
import com.hihonor.android.view.SurfaceControlEx;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.hwtransition.interpolator.ZInterpolator;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Swipe handler that works out where an app window lands when it animates back to the launcher:
 * the icon, card, folder or stack it returns to, and the view drawn during that exit animation.
 *
 * Swipe handler that adds break (interrupt) and reverse-launch window animations on top of
 * LauncherSwipeHandlerV2.
 *
 * Swipe handler that keeps a window snapshot view in the launcher root view and builds the
 * return-home window and background animations.
 *
 * Swipe-up gesture handler for the launcher.
 */
public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    /**
     * Evaluates to 1 / 0.9, about 1.111, because that is smaller than the cap of 10 passed to
     * Math.min.
     */
    public static final float SWIPE_DURATION_MULTIPLIER = Math.min(10f, 1 / 0.9f);

    public static final Interpolator PULLBACK_INTERPOLATOR = Interpolators.DEACCEL;

    public static final Rect TEMP_RECT = new Rect();

    /**
     * Colour that getSnapshotBackgroundColor uses instead of pure black behind the snapshot when
     * wallpaper text is not black: alpha 242 of 255, about 95 percent opaque, with every colour
     * channel at 38.
     */
    public static final int LIGHT_BLACK = Color.argb(242, 38, 38, 38);

    /**
     * Default that updateAnimPara overwrites from the scene parameter
     * drag_length_delta_factor_max; because it is static, a new value applies to every handler
     * instance at once.
     */
    public static float drag_length_delta_factor_max = 0.1f;

    /**
     * Time at which nonLinearTimePiecewise stops being linear; the 0.4 default can be replaced by
     * updateAnimPara and is shared by the scale and translation time curves.
     */
    public static float sDefaultBreakPoint = 0.4f;

    /**
     * Exponential base that nonLinearTimePiecewise uses after the break point; a larger base makes
     * later progress run faster. updateAnimPara may replace the 1.7 default.
     */
    public static float sDefaultBaseNum = 1.7f;

    /**
     * Added to ln(base) in nonLinearTimePiecewise so that a base of exactly 1, whose logarithm is
     * 0, does not divide by zero; the float literal is widened to double here.
     */
    public static double sOffset = 1.0E-8f;

    /**
     * Scales a gesture speed before it becomes the initial velocity of a translation spring; with
     * 0.25, a 4000 px/s swipe starts the spring at 1000.
     */
    public static float sInterpolatorCoefficient = 0.25f;

    // Density capped at DENSITY_XXHIGH
    public static final int HIGH_DENSITY_DPI =
            DisplayMetrics.DENSITY_DEVICE_STABLE >= DisplayMetrics.DENSITY_XXHIGH
                    ? DisplayMetrics.DENSITY_XXHIGH
                    : DisplayMetrics.DENSITY_DEVICE_STABLE;

    /**
     * Main-looper handler used by executeOnUiThread and to post GestureAnimationController resets
     * from the recents animation callbacks, so those resets always run on the main thread
     * whichever thread delivered the callback.
     */
    public final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The looper of this executor's handler decides, in setStateOnUiThread, whether a state change
     * runs inline or is posted.
     */
    public final MainThreadExecutor mMainExecutor = new MainThreadExecutor();

    /**
     * Passed to ClipAnimationHelper.getSingleHandUpdateRect by updateWindow when the single-hand
     * rect is recomputed.
     */
    public boolean mIsAppUnexpaned = false;

    /**
     * Set in onActivityInit and reported by getLauncherStarted; it stays false until the launcher
     * activity has been initialised for this gesture.
     */
    public boolean mIsLauncherStarted = false;

    /**
     * Derived from the running tasks in setRunningTasks. When true, the per-frame window transform
     * uses the split path, breakAnimationStartOrRunning refuses to start a break animation, and
     * the value is handed to a newly created snapshot view and to the surface animation manager.
     */
    public boolean mIsMultiWindows = false;

    /**
     * Also derived in setRunningTasks; like mIsMultiWindows it routes the per-frame window
     * transform through applyTransformReturnHomeForSplit, where it is passed on as the fake-split
     * flag.
     */
    public boolean mIsFakeSplitScreen = false;

    /**
     * Used only on the folded deco screen: it maps how far the outside workspace has scrolled, as
     * a fraction of the screen width, into the factor that shrinks the window translation.
     */
    public final ZInterpolator mScaleInterpolator;

    /**
     * Destination that calcReturnToHomeAnimationParams uses when isReturnToIcon is true; it has to
     * be set through setIconToRectF beforehand, otherwise the empty default rect is used as the
     * target.
     */
    public RectF mIconToRectF = new RectF();
    /**
     * Set by calcReturnToHomeAnimationParams before any animator is built. Other timings derive
     * from it: the launcher fade takes 32 percent of it, the background start offset 24 or 16
     * percent, and the background scale 80 percent when the rotation mode is transposed.
     */
    public long mReturnHomeAnimDuration = 400L;

    public int mFinishingRecentsAnimationForNewTaskId = -1;

    public boolean mIsMultiWindowsForNewTaskId = false;

    /**
     * Scene flag read by updateAnimPara. When true, the adaptive icon drawable is used even when
     * animation isolation or a level configuration would otherwise turn it off.
     */
    public static boolean mIsUseReturnHomeAnimDrawable;
    /**
     * Scene flag read by updateAnimPara. When true, the bound-interpolator vertical offset is
     * added even when isolation or a level configuration would otherwise skip it.
     */
    public static boolean mIsUseReturnHomeAnimOffset;
    /**
     * True when the product animation level map has an entry for the return-home scene; together
     * with mIsNeedAnimIsolate it disables the adaptive icon and the vertical bound offset unless
     * the two scene flags above force them back on.
     */
    public static boolean mIsExistLevel;

    /**
     * Launcher activity read by showTask, initRecentsView and unregisterFrameCommitCallback.
     * initRecentsView dereferences it without a null check, so it must be set before that method
     * runs.
     */
    public T mActivity;

    /**
     * Cleared together with the snapshot view and its clip images in cleanWindowSnapshot.
     */
    public ThumbnailData mTaskSnapshot;

    /**
     * Scale produced for the previous frame. getScaleAndFasterValue and the observer's version
     * compare each new scale with it, so the value must carry over between frames of one
     * animation.
     */
    public float mLastScale;

    /**
     * Full-screen snapshot view in the launcher root view that stands in for the app window during
     * the return animation, normally a RoundImageView. It is published to SwipeSharedState so that
     * a continued gesture reuses the same view rather than creating another one.
     */
    public volatile View mWinImageView;

    /**
     * Horizontal gesture velocity set through setTransSpeedX; it feeds the horizontal spring's
     * initial velocity and damping and is passed to the snapshot view as an animation attribute.
     */
    public float mTransSpeedX;

    /**
     * Vertical gesture velocity. Besides the vertical spring, it sets the bound-interpolator
     * momentum and is the magnitude that getTransSpeed clamps against for both axes.
     */
    public float mTransSpeedY;

    /**
     * onGestureEnded only tests whether it is positive when the gesture is a fling.
     */
    public int mTransitionDragLength;

    /**
     * Rebuilt by calcReturnToHomeAnimationParams for each return; its bump, scaled by mGlobalGain
     * and the current scale, is added to the vertical position in both the view path and the
     * surface path.
     */
    public CustomizedBoundInterpolator mBoundInterpolator;

    public volatile boolean mIsWindowHideOrMovedOffScreen;

    /**
     * Mirrored into ClipAnimationHelper by setIsNeedWindowAnim; a reused snapshot that already has
     * valid clip images turns it off.
     */
    public volatile boolean mIsNeedWindowAnim;

    /**
     * Clip images handed to each newly created snapshot view; cleanWindowSnapshot clears them from
     * the view and drops this reference.
     */
    public volatile List<ClipImageInfo> mClipImageInfoList;

    public float mShiftAtGestureStart = 0f;

    /**
     * setGestureAnimStatus skips the settings write while this is null.
     */
    public ContentResolver mContentResolver;

    /**
     * Slowdown rate for the launcher-side scale in getFasterScaleRatio; 0.78 by default, replaced
     * by the adaptive-icon constant once getIconBitmap installs an adaptive icon, and not set back
     * within this class, so the change lasts for this handler.
     */
    public float mScaleYAcceleration = 0.78f;

    /**
     * Optional observer for card, widget and stack returns. When set, it is asked first for the
     * destination rect, snapshot view, scale, alpha and radius, and several springs and radius
     * scalings switch to their widget values.
     */
    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    /**
     * Gesture displacement used in the scale springs' velocity term e^(-1.848 * displacement /
     * screen size); a value of 0 leaves that factor at 1.
     */
    public float mDisplacement;

    /**
     * Vertical overshoot amplitude from computeGlobalBoundGain, multiplied each frame by the bound
     * interpolator and the current scale.
     */
    public float mGlobalGain;

    public ClipAnimationHelper.TransformParams mWinParams = new ClipAnimationHelper.TransformParams();

    public int mNextPage = -1;

    public int mNextTaskId = -1;

    public float mLastPositionY = -1.0f;

    // Notch top black view's alpha when we start to launch the animating app back to the Home screen
    public float mNotchTopBlackViewAlpha;

    /**
     * Icon surface created under the closing app's root leash for the precomputed sink path. It is
     * drawn on the offload thread, animated by SurfaceControlEx frame arrays, and released only
     * through clearIconLeash.
     */
    public SurfaceControl mIconLeash;

    /**
     * SDR ratio of the running task, read once in the constructor and handed to
     * ClipAnimationHelper.
     */
    public float mRunningTaskSdrRatio = 1.0f;
    public final int MODE_ICON = 11;

    public boolean mIsHideBackButton = false;

    public boolean mIsRecentAnimCancel = false;

    public boolean mIsNeedResetHideCurTask = false;

    /**
     * Typed view of mRecentsView, set only when the recents view is an HnRecentsView; refreshed by
     * onActivityInit and initRecentsView, and null otherwise.
     */
    public HnRecentsView mHnRecentsView = null;

    /**
     * Starts true; updateWindow sets it true again whenever the transform params have no current
     * rect, and isGoLazyWithoutAnim reports it.
     */
    public boolean mGoLazyWithoutAnim = true;

    /**
     * Window animator stored by startReturnHomeAnim and started by startReturnHomeAnimInternal,
     * which reads this field rather than its own argument.
     */
    public Animator mWindowReturnHomeAnim = null;

    /**
     * Task id of the running task, taken from the constructor argument or the fallback query; used
     * to choose the snapshot background colour and to mark the running task in recents.
     */
    public final int mRunningTaskId;

    /**
     * Collects the per-frame parameters the sink path generates, so that an interrupted surface
     * animation can be reversed from the frame it reached.
     */
    public BreakSinkAnimationHelper mBreakSinkAnimationHelper;

    public Runnable mStartNewTaskRunnable = () -> {
    };

    /**
     * Frame-commit callback registered on the activity's drag layer; unregisterFrameCommitCallback
     * removes it and drops the reference.
     */
    public Runnable mFrameCommitCallbackRunnable = null;

    /**
     * True on lite devices, with the low-performance animation property, or when app launch
     * animation is disabled. It turns off the adaptive icon and the vertical bound offset unless
     * the scene flags force them back on.
     */
    public boolean mIsNeedAnimIsolate = Settings.isLiteDevice() || RoPropConstant.LOW_PERF_ANIM
            || !RoPropConstant.ENABLE_APP_LAUNCH_ANIMATION;

    /**
     * Runnable that processForEndHome runs on the UI thread; set through setReturnHomeAnim.
     */
    public Runnable mReturnHomeAnim;

    public PathInterpolator mInterpolatorLandscape =
            new PathInterpolator(0.2f, 0.4f, 0.0f, 1.0f);

    /**
     * Guard so that showIconWhenAnimationSinkCompleted restores the home icon at most once per
     * sink animation; surfaceAnimationToHome resets it to false before scheduling the delayed
     * restore.
     */
    public boolean isShowIconView = false;

    /**
     * While true, startReturnHomeAnim starts the animation at once; otherwise it waits 100 or 300
     * ms. unregisterFrameCommitCallback sets it back to true.
     */
    public boolean isFirstFrameCommit = true;

    // 是否开始退回动效
    public boolean isReturnHomeStart = false;

    /**
     * Height of the bitmap drawn into mIconLeash; with iconLeashWidth it converts the leash's own
     * size into the on-screen icon size in getIconSinkData.
     */
    public float iconLeashHeight;

    public float iconLeashWidth;

    /**
     * Edge length in pixels of the home-screen icon. getAdaptiveIconDrawable may overwrite it for
     * foldables, recommendation views and the deco screen, and the new value then applies to every
     * later rect derived from it.
     */
    public int mIconSize;

    /**
     * Surface wrapping mIconLeash, drawn with a hardware canvas on the offload thread; a previous
     * one is released before being replaced, and the sink completion callback releases it.
     */
    public Surface mIconSurfaceForSink;

    /**
     * Cleared by processForEndHome once the return-home runnable has been dispatched.
     */
    public AnimatorPlaybackController mLauncherTransitionController;

    /**
     * Set when startAppExitWallPaperAnimation starts the wallpaper exit animation; nothing in this
     * class sets it back to false.
     */
    public boolean isAppExitAnimStart;

    /**
     * Tasks running when the gesture began; setRunningTasks also derives the split flags from
     * them, and only the first entry's top activity is used for back-home notifications.
     */
    public List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;

    public final OverviewComponentObserver mOverviewComponentObserver;

    /**
     * Keeps the constructor argument as given, so it stays null when none was passed; the fallback
     * query in the constructor only fills the package name and the task id.
     */
    public ActivityManager.RunningTaskInfo mRunningTaskInfo;

    public String mRunningTaskPackageName = null;
    /**
     * Handle to a running window animation that can be queried or ended early.
     */
    public interface RunningWindowAnim {
        void end();

        boolean isRunning();

        /**
         * Adapts an Animator to RunningWindowAnim. end() only forwards while the animator is
         * running, because Animator.end() on an animator that has not started or has already
         * finished would jump it to its end values and fire its end listeners.
         */
        static RunningWindowAnim wrap(Animator anim) {
            return new RunningWindowAnim() {
                @Override
                public void end() {
                    if (anim.isRunning()) {
                        anim.end();
                    }
                }

                @Override
                public boolean isRunning() {
                    return anim.isRunning();
                }

                @NonNull
                @Override
                public String toString() {
                    return "RunningWindowAnim, isRunning = " + isRunning();
                }
            };
        }
    }

    /**
     * Handle used by endRunningWindowAnim; createWindowAnimationToHome replaces it only when no
     * float window is active.
     */
    public RunningWindowAnim mRunningWindowAnim;

    /**
     * Per-frame snapshot alpha filled by getIconSinkData and reused by surfaceAnimationToHome as
     * the closing app leash's alpha array, so getIconSinkData has to run before the app frame data
     * is sent.
     */
    public float[] dataAlphaArr = null;

    /**
     * Set once an icon leash exists and cleared before it is released, so the offload drawing task
     * can tell that the leash is gone.
     */
    public AtomicBoolean mIsIconLeashCreate = new AtomicBoolean(false);

    /**
     * Holds the recents controller and the unfiltered targets; the sink path, the reverse animator
     * and icon leash creation all read targets from it.
     */
    public final RecentsAnimationWrapper mRecentsAnimationWrapper;

    /**
     * Mutable transform written on every frame of the view path and of the reverse animation, then
     * applied by ClipAnimationHelper; a single instance is shared by all of those writers.
     */
    public final ClipAnimationHelper.TransformParams mTransformParams;

    public final ClipAnimationHelper mClipAnimationHelper;

    public HnLauncherSwipeHandlerV2(Context context, RecentsAnimationDeviceState deviceState,
            TaskAnimationManager taskAnimationManager, GestureState gestureState,
            long touchTimeMs, boolean continuingLastGesture,
            InputConsumerController inputConsumer,
            OverviewComponentObserver overviewComponentObserver,
            ActivityManager.RunningTaskInfo runningTaskInfo) {
        super(context, deviceState, taskAnimationManager, gestureState, touchTimeMs,
                continuingLastGesture, inputConsumer);
        this.mOverviewComponentObserver = overviewComponentObserver;
        this.mRunningTaskInfo = runningTaskInfo;
        mRunningTaskSdrRatio = Utilities.getTaskSdrRatio(runningTaskInfo);

        mClipAnimationHelper = new ClipAnimationHelper(context, mRunningTaskSdrRatio);
        mTransformParams = new ClipAnimationHelper.TransformParams();
        // createNewInputProxyHandler is passed as a factory, so the overview proxy consumer is
        // only created when the wrapper asks for one.
        mRecentsAnimationWrapper = new RecentsAnimationWrapper(inputConsumer,
                this::createNewInputProxyHandler);
        mBreakSinkAnimationHelper = new BreakSinkAnimationHelper();
        if (mRecentsView instanceof HnRecentsView) {
            mHnRecentsView = (HnRecentsView) mRecentsView;
        }
        // Fallback query when no running task was passed; the lines below dereference
        // runningTaskInfo, so the query has to return a task.
        if (runningTaskInfo == null) {
            runningTaskInfo = ActivityManagerWrapper.getInstance().getRunningTask();
        }
        // Without a base activity the package name stays null, and onGestureStarted then skips the
        // swipe pause action.
        ComponentName cn = runningTaskInfo.baseActivity;
        if (cn != null) {
            mRunningTaskPackageName = cn.getPackageName();
        }
        mRunningTaskId = runningTaskInfo.id;
        mScreenSize = LayoutUtil.getCacheScreenSize(context);
        // For any rotation other than 0 the cached width and height are swapped, e.g. 1080 x 2400
        // becomes 2400 x 1080, and all later centre and scale arithmetic uses the swapped values.
        if (getOrientationHandler().getRotation() != Surface.ROTATION_0) {
            int mTempScreenSize = mScreenSize.x;
            mScreenSize.x = mScreenSize.y;
            mScreenSize.y = mTempScreenSize;
        }
        // Initial icon size from the cell calculator; getAdaptiveIconDrawable and setIconSize can
        // change it later.
        mIconSize =
                (int) CellNumCalculator.getInstance(context).getIconSize(true);
        mScaleInterpolator = new ZInterpolator(0.5f);
    }

    @Override
    public boolean onActivityInit(Boolean alreadyOnHome) {
        TraceController.traceBegin("onActivityInit");
        mIsLauncherStarted = true;
        // The snapshot view is added to the launcher root view, and leftover blur animation and
        // background cleared, before the superclass initialisation runs.
        createWindowSnapshotView();
        RecentsAnimUtils.cleanBlurAnimAndBackground(mActivityInterface.getCreatedActivity());
        boolean result = super.onActivityInit(alreadyOnHome);
        // Read again after super, because the superclass call may have set mRecentsView.
        if (mRecentsView instanceof HnRecentsView) {
            mHnRecentsView = (HnRecentsView) mRecentsView;
        }
        TraceController.traceEnd();
        return result;
    }

    /**
     * Ends any launcher transition controller before handing input to overview, and returns
     * InputConsumer.NO_OP when no activity has been created yet.
     */
    @UiThread
    public final InputConsumer createNewInputProxyHandler() {
        endLauncherTransitionController();
        StatefulActivity activity = mActivityInterface.getCreatedActivity();
        if (activity == null) {
            return InputConsumer.NO_OP;
        }

        return new OverviewInputConsumer<>(mGestureState, activity,
                null, true);
    }

    @Override
    public SwipeUpAnimationLogic.HomeAnimationFactory createHomeAnimationFactory(
            ArrayList launchCookies, long duration, boolean isTrimmerRestoreAnimation,
            boolean appCanEnterPip, RemoteAnimationTarget runningTaskTarget) {
        return super.createHomeAnimationFactory(launchCookies, duration, isTrimmerRestoreAnimation,
                appCanEnterPip, runningTaskTarget);
    }

    /**
     * Skipped on the deco screen. Otherwise vibrates at most once per gesture: isHaveVibrated is
     * cleared in onGestureStarted and set here, and nothing vibrates in float or split hot windows
     * or when this is not the first display task.
     */
    @Override
    public void performHapticFeedback() {
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return;
        }

        boolean shouldMockClick = LauncherAnimUtils.isFirstDisplayTask() &&
                !LauncherAnimUtils.isHaveVibrated() && !OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();

        if (shouldMockClick) {
            // The instanceof check also rejects a null service before the cast.
            if ((mContext.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator)) {
                VibratorUtil.doVibrateExMutiUpSmartly(
                        (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE), 35);
            }
            LauncherAnimUtils.setIsHaveVibrated(true);
        }
    }

    /**
     * The swipe pause action starts before the superclass handles the gesture, and the vibration
     * flag is cleared afterwards, so performHapticFeedback can fire once for this gesture.
     */
    @Override
    public void onGestureStarted(boolean isLikelyToStartNewTask) {
        if (mRunningTaskPackageName != null) {
            AppPauseAction.SWIPE_START.start(mRunningTaskPackageName);
        }
        super.onGestureStarted(isLikelyToStartNewTask);
        LauncherAnimUtils.setIsHaveVibrated(false);
    }

    @Override
    public void finishRecentsControllerToHome(Runnable callback) {
        super.finishRecentsControllerToHome(callback);
    }

    @Override
    public void maybeUpdateRecentsAttachedState(boolean animate) {
        super.maybeUpdateRecentsAttachedState(animate);
    }

    @Override
    public TaskViewSimulator[] getRemoteTaskViewSimulators() {
        return super.getRemoteTaskViewSimulators();
    }

    public boolean getLauncherStarted() {
        return mIsLauncherStarted;
    }

    /**
     * Schedules the switch to OVERVIEW on the main thread. The return value only reports whether
     * the work was posted: true still allows the posted task to stop when the recents view is gone
     * or a return-home animation is running.
     */
    public boolean showTask(final Animator.AnimatorListener onFinishListener,
            final boolean isFinishTracking) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("HnWindowTransformSwipeUpHandler showTask launcher is null.");
            return false;
        }

        if (mHnRecentsView == null) {
            Logger.info("HnWindowTransformSwipeUpHandler  showTask mHnRecentsView is null.");
            return false;
        }

        if(FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return false;
        }
        Executors.MAIN_EXECUTOR.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The recents panel may have been replaced since this handler was built, so it is
                // fetched again before use.
                if (mActivity != null && mHnRecentsView != mActivity.getRecentOverviewPanel()) {
                    initRecentsView();
                    Logger.info("HnWindowTransformSwipeUpHandler mHnRecentsView is not current recentsView, get current recentsView.");
                }

                if (mHnRecentsView == null) {
                    Logger.info("HnWindowTransformSwipeUpHandler showTask post mHnRecentsView is null.");
                    return ;
                }

                // Recents is reset only for quick switch or when neither the return-home nor the
                // back-home animation is running; otherwise the posted work stops here.
                if ((RecentsAnimUtils.isNeedQuickSwitch())
                        || (!LauncherAnimUtils.getReturnHomeWithAnimationStatus()
                        && !LauncherAnimUtils.getBackHomeAnimatioStatus())) {
                    mHnRecentsView.resetRecentsTransAndScale();
                } else {
                    Logger.info("HnWindowTransformSwipeUpHandlershowTask post ReturnHomeWithAnimationDoing.");
                    return ;
                }

                // Highlights page 1 only when there is more than one page and tracking has
                // finished; e.g. three task views with isFinishTracking true give page 1, while a
                // single view gives page 0.
                final int pageToHighlight = mHnRecentsView.getChildCount() > 1
                        && isFinishTracking ? 1 : 0;

                final HnTaskView taskView = mHnRecentsView.getPageAt(pageToHighlight)
                        instanceof TaskView ? (HnTaskView)mHnRecentsView.getPageAt(
                        pageToHighlight) : null;
                mHnRecentsView.setVisibility(View.VISIBLE);
                if (taskView != null) {
                    // The highlighted task view is made transparent and the running task hidden
                    // before the state change starts.
                    taskView.setAlpha(0f);
                }
                mHnRecentsView.setRunningTaskHidden(true);
                mHnRecentsView.setCurrentPage(pageToHighlight);
                Runnable runnable = () -> Launcher.getLauncher().getStateManager().goToState(HnLauncherState.OVERVIEW,
                        false, 0L, onFinishListener, true);
                // On the low-performance path the state change is posted once more, running after
                // any message already queued on the main thread instead of inside this task.
                if (LowPerfAnimationHelper.needLowPerfAnimation()) {
                    Executors.MAIN_EXECUTOR.getHandler().post(runnable);
                } else {
                    runnable.run();
                }
            }
        });

        return true;
    }

    /**
     * Slides recents child 1 out by one task width on the main thread: leftward in LTR, rightward
     * in RTL. Returns true once posted; the posted task returns early when fewer than two children
     * exist.
     */
    public boolean hideTask() {
        if (mHnRecentsView == null) {
            Logger.info("HnWindowTransformSwipeUpHandler hideTask mHnRecentsView is null.");
            return false;
        }

        Executors.MAIN_EXECUTOR.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mHnRecentsView.getChildCount() < 2) {
                    Logger.info("HnWindowTransformSwipeUpHandler hideTask mHnRecentsView child count < 2.");
                    return;
                }
                ObjectAnimator hideCurTaskAnim = ObjectAnimator.ofFloat(mHnRecentsView.getChildAt(1),
                        View.TRANSLATION_X, 0f, RtlUtil.isLayoutRtl(mHnRecentsView.getChildAt(1)) ? LayoutUtils.getTaskWidth() : -LayoutUtils.getTaskWidth());

                hideCurTaskAnim.setDuration(200);
                // The hide-task status is true only between start and end or cancel, so other code
                // can check whether the slide is in progress.
                hideCurTaskAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mHnRecentsView.resetTaskVisuals();
                        View child = mHnRecentsView.getChildAt(1);
                        if (child != null) {
                            child.setAlpha(0f);
                        } else {
                            Logger.warn("HnWindowTransformSwipeUpHandler hideTask mHnRecentsView child view is null.");
                        }
                        LauncherAnimUtils.setHideTaskAnimStatus(false);
                        Logger.info("HnWindowTransformSwipeUpHandler hideTask set mHnRecentsView INVISIBLE ");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        LauncherAnimUtils.setHideTaskAnimStatus(false);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        LauncherAnimUtils.setHideTaskAnimStatus(true);
                    }
                });
                hideCurTaskAnim.start();
            }
        });

        return true;
    }

    /**
     * Bump-shaped interpolator: it replaces OvershootInterpolator's curve entirely and returns 0
     * at both t = 0 and t = 1, so the offset it drives is back to zero at the end.
     * computeBoundInterpolator passes gesture momentum as tension and vertical position as factor.
     */
    public static class CustomizedBoundInterpolator extends OvershootInterpolator {
        public final float mTension;

        public final float mFactor;

        public CustomizedBoundInterpolator(float tension, float extraTension) {
            mTension = tension;
            mFactor = extraTension;
        }

        @Override
        public float getInterpolation(float t) {
            // Cubic and quadratic terms in (t - 1), weighted by the factor and the tension
            t -= 1.0f;
            float tSquared = t * t;
            // Factored, this is t * (t - 1)^2 * (factor * (t - 1) + tension). With tension 0.5 and
            // factor 0.5 at t = 0.5: 0.5 * 0.25 * (-0.25 + 0.5) = 0.03125.
            return tSquared * t * (mFactor * t + mFactor) + tSquared * (t * mTension + mTension);
        }
    }

    private static final String TAG = "HnWindowTransformSwipeUpHandler";

    private static final float DIVISOR_TWO = 2.0f;

    private static final float PERCENTAGE_THIRTY = 0.3f;

    /**
     * Attaches this gesture to the current recents panel: forces single-column layout, marks the
     * running task and, for quick switch, hands over the animation wrapper and clip helper. A null
     * panel is logged and left null.
     */
    public final void initRecentsView() {
        mHnRecentsView = (HnRecentsView) mActivity.getRecentOverviewPanel();

        if (mHnRecentsView == null) {
            Logger.err(TAG, "initRecentsView, mHnRecentsView is null");
            return;
        }

        if (RecentsLayoutManager.isDouble()) {
            RecentsViewUtil.setRecentsToSingle(mHnRecentsView);
        }

        mHnRecentsView.setRunningTaskId(mRunningTaskId);
        // 创建表面事务应用器，回调为空操作
        SyncRtSurfaceTransactionApplierCompat.create(
                mHnRecentsView, t -> { });

        if (RecentsAnimUtils.isNeedQuickSwitch()) {
            // 快速切换时向RecentsView传入动画包装和裁剪辅助
            mHnRecentsView.setRecentsAnimationWrapper(mRecentsAnimationWrapper);
            mHnRecentsView.setClipAnimationHelper(mClipAnimationHelper);
        }
    }

    @Override
    public BaseActivityInterface.AnimationFactory getAnimationFactory() {
        return mAnimationFactory;
    }

    /**
     * Returns one on-screen rect per remote target. A single target prefers the break rect from
     * the gesture controller; otherwise each simulator is moved to the given progress and its crop
     * rect mapped through its current matrix.
     */
    @Override
    public RectF[] getCurrentRectF(float progress) {

        RectF[] result = new RectF[mRemoteTargetHandles.length];

        // 手势动画控制器存在时优先使用其给出的当前矩形
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null
                && mRemoteTargetHandles.length == 1) {
            GestureAnimationController controller = launcher.getGestureAnimationController();
            result[0] = controller.getBreakCurrentRectF(mScreenSize.x, mScreenSize.y);

            // An empty break rect means the controller has no usable state, so the simulator-based
            // rects are computed instead.
            if (!result[0].isEmpty()) {
                Logger.info(TAG, "getCurrentRectF startRects[0] = " + result[0]);
                return result;
            }
        }

        for (int index = 0; index < mRemoteTargetHandles.length; ++index) {
            RemoteTargetGluer.RemoteTargetHandle handle = mRemoteTargetHandles[index];
            TaskViewSimulator taskViewSimulator = handle.getTaskViewSimulator();
            // apply() has to run before the crop rect and matrix are read, since they reflect the
            // last applied progress.
            taskViewSimulator.apply(handle.getTransformParams().setProgress(progress));

            result[index] = new RectF(taskViewSimulator.getCurrentCropRect());
            taskViewSimulator.getCurrentMatrix().mapRect(result[index]);
        }

        return result;
    }

    @Override
    public void endShiftAnim() {
        mCurrentShift.finishAnimation();
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
        return mRunningTaskInfo;
    }

    /**
     * setIconSize
     *
     * @param iconSize icon size in pixels
     */
    public void setIconSize(int iconSize) {
        this.mIconSize = iconSize;
    }

    /**
     * getAdaptiveIconDrawable
     *
     * @param info anim info
     * @return Optional Drawable
     */
    public Optional<Drawable> getAdaptiveIconDrawable(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return Optional.empty();
        }

        // Only shortcuts can supply an adaptive icon; folders, cards and widgets get an empty
        // result.
        if (!(info.getInfo() instanceof ShortcutInfo)) {
            return Optional.empty();
        }
        Drawable drawable = null;
        ShortcutInfo shortcutInfo = (ShortcutInfo) info.getInfo();
        // The drawable is built only when the snapshot view is a RoundImageView; any other view
        // yields an empty result.
        if (mWinImageView instanceof RoundImageView) {
            Bitmap adaptiveBitmap = null;
            // 1、获取原生自适应图标bitmap
            AdaptiveIconDrawable adaptiveIcon = shortcutInfo.getAdaptiveIcon();
            View infoView = info.getView();

            // 折叠屏上图标不在卡片文件夹内时按当前布局更新图标大小
            if (mContext != null && !CardFolderUtils.isInCardFolder(infoView)
                    && FoldDeviceManager.isFoldable()) {
                // These overwrites of mIconSize persist in the field, so getToRectF,
                // getWinSnapshotToRectF and the snapshot view see the updated size afterwards;
                // when several apply, the later check wins, so the deco screen size takes
                // precedence.
                mIconSize = (int) (CellNumCalculator.getInstance(mContext).getIconSize(true));
                Logger.info(TAG, "update iconSize:" + mIconSize);
            }

            // 2、应用推荐通用逻辑
            if (YOYORecommedUtils.isClickYOYORecommend(infoView)) {
                mIconSize = YOYORecAnimatorManager.getInstance().getYOYOReturnIconSize(
                        info.getView(), mIconSize);
            }

            // 外屏桌面的图标大小
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                mIconSize = (int) OutsideLauncherLayoutManager.getInstance()
                        .getOutsideLauncherLayoutInfo().getIcon().getIconSize();
            }

            // 3、判断是否需要更换退出动效
            if (adaptiveIcon != null
                    && (!mIsNeedAnimIsolate && !isExistLevel() || mIsUseReturnHomeAnimDrawable)) {
                // && binds tighter than ||, so a bitmap is made when an adaptive icon exists and
                // either isolation and level configuration are both off, or the scene flag forces
                // the drawable.
                adaptiveBitmap = IconBitmapUtils.adaptiveIconToBitmap(adaptiveIcon);
            }

            // 4、如果满足条件，设置自适应图标的参数，返回drawable
            if (adaptiveBitmap != null) {
                drawable = new BitmapDrawable(adaptiveBitmap);
                // Bounds are a square of the icon size, e.g. 0, 0, 144, 144 for a 144 px icon.
                drawable.setBounds(0, 0, mIconSize, mIconSize);
                return Optional.of(drawable);
            }
        }

        return Optional.empty();
    }

    /**
     * getToRectF 获取退出动画结束时的矩形大小
     *
     * @param info anim info
     * @return res
     */
    public RectF getToRectF(ExitAppAnimationMananger.AnimationInfo info) {
        RectF toRectF;
        RectF cardAnimToRectF;
        Launcher launcher = Launcher.getLauncher();
        // Without animation info or a launcher, the default point rect is returned.
        if (info == null || launcher == null) {
            return getDefaultToRectF();
        }

        // info.getView() is dereferenced without a check, so the info must carry a view.
        View infoView = info.getView();
        ViewParent viewParent = infoView.getParent();
        Workspace workspace = launcher.getWorkspace();
        Resources resources = infoView.getContext().getResources();
        boolean isRtl = RtlUtil.isRtl(resources);
        // 是否需要卡片退出动画,返回桌面时计算卡片结束位置
        boolean isNeedCardAnimation = YOYORecAnimatorManager.getInstance()
                .isNeedApplyCardAnim(info);
        // Card-like sources (app cards, card-style views, manual stacks or recommendation cards)
        // ask the observer first; with no observer, or no rect from it, they fall through to the
        // icon calculation below.
        if (infoView instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(infoView)
                || info.getView() instanceof ManualStackCard
                || info.getView() instanceof ManualStackGroup
                || isNeedCardAnimation) {
            if (mHandlerObserver != null) {
                Optional<RectF> optionalRectF = mHandlerObserver.getToRectF(info, mScreenSize);
                if (optionalRectF.isPresent()) {
                    cardAnimToRectF = optionalRectF.get();
                    // In two-column layout a card on the second screen is shifted right by the
                    // width of the current drop layout.
                    if (workspace != null
                            && LayoutUtil.isTwoColumnLayout()
                            && info.getIsSecondScreen()) {
                        cardAnimToRectF.left += workspace.getCurrentDropLayout().getWidth();
                        cardAnimToRectF.right += workspace.getCurrentDropLayout().getWidth();
                    }
                    return cardAnimToRectF;
                }
            }
        }

        // Card folder icons return the position computed by CardFolderIconAnimation, without the
        // rotation or two-column adjustments below.
        if (info.getView() instanceof CardFolderIcon) {
            // 卡片文件夹返回桌面动画
            CardFolder folder = CardFolderUtils.getCardFolderFromView(info.getView());
            RectF folderRect = CardFolderIconAnimation.getInstance().calCardFolderIconPos(
                    folder, 2);
            return folderRect;
        }

        // The info's x and y are treated as the icon centre; subtracting half the icon gives the
        // top-left, e.g. centre (540, 1200) with a 144 px icon gives (468, 1128).
        float toX = info.getX() - mIconSize / DIVISOR_TWO;
        float toY = info.getY() - mIconSize / DIVISOR_TWO;

        // Items whose container is -101 return the square as is, skipping the rotation and
        // two-column adjustments below.
        if (info.getInfo() != null && info.getInfo().getContainer() == -101L) {
            return new RectF(toX, toY, toX + mIconSize, toY + mIconSize);

        } else if (launcher.getRotationMode().isTransposed) {
            // When the rotation is transposed, x and y are swapped into the rotated frame.
            // Landscape, with min side 1080: (100, 500) and a 144 icon become x = 500, y = 1080 -
            // 100 - 144 = 836. Seascape, with max side 2400: x = 2400 - 500 - 144 = 1756, y = 100.
            RotationMode rotationMode = launcher.getRotationMode();
            // 横屏时交换坐标并按屏幕尺寸转换
            int min = DataProcessUtil.getMinValue(mScreenSize.x, mScreenSize.y);
            int max = DataProcessUtil.getMaxValue(mScreenSize.x, mScreenSize.y);
            if (launcher.getRotationMode() == RotationMode.ROTATION_LANDSCAPE) {
                float swap = toY;
                toY = min - toX - mIconSize;
                toX = swap;
            } else if (rotationMode == RotationMode.ROTATION_SEASCAPE) {
                float tempInfoX = toX;
                toX = max - toY - mIconSize;
                toY = tempInfoX;
            } else {
                Logger.warn(TAG + " rotationMode is not support");
            }
        }

        toRectF = new RectF(toX, toY, toX + mIconSize, toY + mIconSize);
        // 双列模式下水平方向需要偏移一块屏幕大小及屏幕空隙
        if (LayoutUtil.isTwoColumnLayout()) {
            // An item on the right-hand screen of a two-column layout needs a horizontal shift of
            // half the screen plus the cell layout's fixed padding; the branches below decide
            // needOffsetX from where the view sits.
            boolean needOffsetX;
            if (viewParent instanceof ShortcutAndWidgetContainer) {
                // For a view inside a card folder, the workspace pages are searched for the
                // folder, and the shift applies only if the page holding it is the current right
                // screen.
                if (viewParent.getParent() instanceof CardFolderCellLayout) {
                    // 在PageView中查找所在桌面以确定其偏移位置
                    CardFolder folder = CardFolderUtils.getCardFolderFromView(infoView);
                    int pageCount = workspace.getPageCount();
                    boolean isContain = false;
                    for (int i = 0; i < pageCount; ++i) {
                        View pageView = workspace.getChildAt(i);
                        if (pageView instanceof WorkspaceCellLayout
                                && ((CellLayout) pageView).getShortcutsAndWidgets()
                                .hasView(folder)
                                && LayoutUtil.isCurrentRightScreen(
                                        workspace.getScreenIdByCellLayout((CellLayout) pageView),
                                        isRtl)) {
                            isContain = true;
                            break;
                        }
                    }
                    needOffsetX = isContain;
                } else {
                    // 文件夹小部件桌面偏移
                    if (viewParent.getParent() instanceof WorkspaceCellLayout) {
                        // Folder and widget containers sitting directly on a workspace page shift
                        // when that page is the right screen; any other parent does not shift.
                        needOffsetX = LayoutUtil.isCurrentRightScreen(
                                workspace.getScreenIdByCellLayout(
                                        (CellLayout) viewParent.getParent()), isRtl);
                    } else {
                        needOffsetX = false;
                    }
                }
            } else {
                // 应用</>小部件桌面偏移
                if (infoView instanceof BubbleTextView
                        && ((BubbleTextView) infoView).getParentLayout() != null) {
                    // The V2 animation type adds half a screen width itself for second-screen
                    // items, without the padding, and then turns off the shared shift so it is not
                    // applied twice.
                    if (YOYORecAnimatorManager.getInstance().isAnimationV2Type()) {
                        if (info.getIsSecondScreen()) {
                            toRectF.left += ViewUtils.getScreenWidth() / DIVISOR_TWO;
                            toRectF.right += ViewUtils.getScreenWidth() / DIVISOR_TWO;
                        }
                        needOffsetX = false;
                    } else if (isRtl || !info.getIsSecondScreen()) {
                        needOffsetX = false;
                    } else {
                        needOffsetX = true;
                    }
                } else {
                    needOffsetX = false;
                }
            }
            if (needOffsetX) {
                float fixedX = CellNumCalculator.getInstance(launcher)
                        .getCellLayoutHorizonFixPadding();
                // Example: a 2200 px wide screen with 24 px padding moves both edges by 1100 + 24
                // = 1124 px.
                toRectF.left = toRectF.left + ViewUtils.getScreenWidth() / DIVISOR_TWO + fixedX;
                toRectF.right = toRectF.right + ViewUtils.getScreenWidth() / DIVISOR_TWO + fixedX;
            }
        }
        return toRectF;
    }

    /**
     * Zero-size rect at the horizontal centre, 30 percent down the screen; for 1080 x 2400 that is
     * the point (540, 720).
     */
    public final RectF getDefaultToRectF() {
        return new RectF(mScreenSize.x / DIVISOR_TWO, mScreenSize.y * PERCENTAGE_THIRTY,
                mScreenSize.x / DIVISOR_TWO, mScreenSize.y * PERCENTAGE_THIRTY);
    }

    /**
     * setWinImageViewIconBitmap 设置全屏快照view的bitmap,现在只有图标
     *
     * @param info anim info
     * @return res winImageView
     */
    public View setWinImageViewIconBitmap(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return null;
        }
        // An observer that supplies a view takes precedence, and no icon bitmap is set on the
        // snapshot.
        if (mHandlerObserver != null) {
            Optional<View> view = mHandlerObserver.setWinImageViewIconBitmap(mWinImageView, info);
            if (view.isPresent()) {
                return view.get();
            }
        }
        Bitmap bitmap = null;
        // 1、获取图标bitmap
        if (info.getInfo() instanceof ShortcutInfo) {
            // getIconBitmap also installs the adaptive icon on the snapshot view and may change
            // mScaleYAcceleration, so this call has side effects beyond returning the bitmap.
            bitmap = getIconBitmap(info);
        } else if (info.getInfo() instanceof FolderInfo) {
            bitmap = ((FolderInfo) info.getInfo()).getFolderIcon().getFolderPreviewIcon();
        }

        // 2、判断bitmap是否获取成功
        if (bitmap == null) {
            Logger.info(TAG + "bitmap or launcher is null .");
            return null;
        }

        // 3、将bitmap设置到view
        if (mWinImageView != null) {
            ((RoundImageView) mWinImageView).setIconBitmap(bitmap);

            return mWinImageView;
        }
        return null;
    }

    /**
     * isReturnToCard
     *
     * @param info anim info
     * @return Boolean
     */
    public boolean isReturnToCard(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return false;
        }
        View view = info.getView();
        if (view == null) {
            return false;
        }
        // 是否需要卡片退出动画,返回桌面时计算卡片结束位置
        boolean isNeedCardAnimation = YOYORecAnimatorManager.getInstance()
                .isNeedApplyCardAnim(info);
        // True only when the view is a card type handled by the observer and an observer is set.
        // Unlike the card test in getToRectF, a ManualStackCard on its own is not listed.
        return (view instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(view)
                || info.getView() instanceof ManualStackGroup
                || isNeedCardAnimation)
                && mHandlerObserver != null;
    }

    /**
     * The caller must pass info whose item is a ShortcutInfo, as the cast is unchecked. Dynamic
     * icons take the bitmap currently drawn by the BubbleTextView, when that is a
     * FastBitmapDrawable, instead of the stored icon.
     */
    public final Bitmap getIconBitmap(ExitAppAnimationMananger.AnimationInfo info) {
        ShortcutInfo shortcutInfo = (ShortcutInfo) info.getInfo();
        Bitmap iconBitmap = shortcutInfo.getIcon();
        // 获取动态图标
        if (DynamicIconManager.isDynamicIcon(shortcutInfo)) {
            View infoView = info.getView();
            if (infoView instanceof BubbleTextView) {
                Drawable iconDrawable = ((BubbleTextView) infoView).getIcon();
                if (iconDrawable instanceof FastBitmapDrawable) {
                    iconBitmap = ((FastBitmapDrawable) iconDrawable).getBitmap();
                }
            }
        }

        // Item type 7 never gets the adaptive icon; when the adaptive icon is used, the vertical
        // slowdown rate switches to the adaptive-icon constant.
        if (mWinImageView instanceof RoundImageView
                && shortcutInfo.getItemType() != 7) {
            // 1、获取原生自适应图标bitmap
            AdaptiveIconDrawable adaptiveIcon = shortcutInfo.getAdaptiveIcon();
            // 2、判断是否需要更换退出动效
            if (adaptiveIcon != null
                    && (!mIsNeedAnimIsolate && !isExistLevel() || mIsUseReturnHomeAnimDrawable)) {
                ((RoundImageView) mWinImageView).setAdaptiveIcon(adaptiveIcon);
                mScaleYAcceleration = AnimConstants.sScaleYAdaptiveIconReturnHome;
            }
        }
        return iconBitmap;
    }

    public View getWinImageView() {
        return mWinImageView;
    }

    /**
     * getIconHyalineWidth
     *
     * @param info anim info
     * @return view width
     */
    public int getIconHyalineWidth(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return 0;
        }
        // 获取图标bitmap
        Bitmap iconBitmap = null;
        View infoView = info.getView();
        // Shortcut icons are scaled to mIconSize before measuring and folders use their preview,
        // while cards and stack items return their own width directly. A recommendation card rect,
        // when present, overrides the bitmap; otherwise LauncherAnimUtils measures the bitmap,
        // which stays null for other item types.
        if (info.getInfo() instanceof ShortcutInfo) {
            Bitmap bitmap = ((ShortcutInfo) info.getInfo()).getIcon();
            iconBitmap = Bitmap.createScaledBitmap(bitmap, mIconSize, mIconSize, false);
        } else if (info.getInfo() instanceof FolderInfo) {
            iconBitmap = ((FolderInfo) info.getInfo()).getFolderIcon().getFolderPreviewIcon();
        } else if (infoView instanceof AppCardRootView) {
            return ((AppCardRootView) infoView).getCardWidth();
        } else if (infoView instanceof IStackItemView) {
            return ((IStackItemView) infoView).getItemWidth();
        } else if (infoView instanceof CardSetStackItemView) {
            return ((CardSetStackItemView) infoView).getItemWidth();
        }
        Rect cardRect = YOYORecAnimatorManager.getInstance().getCardRect(infoView);
        if (cardRect != null) {
            return cardRect.width();
        }

        return LauncherAnimUtils.getIconHyalineWidth(iconBitmap);
    }

    /**
     * getWinSnapshotToRectF
     *
     * @param info anim info
     * @return res
     */
    public RectF getWinSnapshotToRectF(ExitAppAnimationMananger.AnimationInfo info) {
        // A missing or non-positive height would break the aspect ratio below, so an empty rect is
        // returned instead.
        if (mScreenSize == null || mScreenSize.y <= 0 || info == null) {
            Logger.warn(TAG, " getWinSnapshotToRectF. Invalid param.");
            return new RectF();
        }

        // 卡片按卡片尺寸计算
        if (info.getView() instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(info.getView())) {
            // 卡片宽度
            int cardWidth = CardstyleUtils.getCardWidth(info.getView());
            // 卡片高度
            int cardHeight = CardstyleUtils.getCardHeight(info.getView());
            // Cards end at their own size centred on the info point, e.g. a 400 x 200 card at
            // (540, 1200) gives (340, 1100, 740, 1300).
            return new RectF(info.getX() - cardWidth / DIVISOR_TWO,
                    info.getY() - cardHeight / DIVISOR_TWO,
                    info.getX() + cardWidth / DIVISOR_TWO,
                    info.getY() + cardHeight / DIVISOR_TWO);
        }

        Rect cardRect = YOYORecAnimatorManager.getInstance().getCardRect(info.getView());
        if (cardRect != null) {
            return new RectF(info.getX() - cardRect.width() / DIVISOR_TWO,
                    info.getY() - cardRect.height() / DIVISOR_TWO,
                    info.getX() + cardRect.width() / DIVISOR_TWO,
                    info.getY() + cardRect.height() / DIVISOR_TWO);
        }

        float width = mIconSize;
        // 按照屏幕相同比例计算高度
        float height = width / ((float) mScreenSize.x / (float) mScreenSize.y);
        // Height keeps the screen's aspect ratio: a 144 px icon on 1080 x 2400 gives 144 / 0.45 =
        // 320 px. The horizontal half-width uses integer division, so an odd icon size loses half
        // a pixel.
        return new RectF(info.getX() - mIconSize / 2, info.getY() - height / DIVISOR_TWO,
                info.getX() + mIconSize / 2, info.getY() + height / DIVISOR_TWO);
    }

    /**
     * getAnimationWinView 设置全屏动画的view
     *
     * @param backgroundColor int
     * @param isRound         boolean
     * @param winImageVew     View
     * @return res View
     */
    public View getAnimationWinView(int backgroundColor, boolean isRound, View winImageVew) {
        // An observer's view wins. Otherwise a RoundImageView gets the colour, icon size and
        // rounding, its pivot is set to the screen centre, and the frame of mWinImageView is set
        // to the full screen directly, without waiting for a layout pass.
        if (mHandlerObserver != null) {
            Optional<View> view = mHandlerObserver.getAnimationWinView(backgroundColor, isRound,
                    winImageVew, mScreenSize);
            if (view.isPresent()) {
                return view.get();
            }
        }

        if (winImageVew == null) {
            Logger.info(TAG + " getAnimaitonWinView winImageView is null.");
            return null;
        }

        if (winImageVew instanceof RoundImageView) {
            ((RoundImageView) winImageVew).setValues(backgroundColor, mIconSize,
                    mIconSize, isRound);
            winImageVew.setPivotX(mScreenSize.x / DIVISOR_TWO);
            winImageVew.setPivotY(mScreenSize.y / DIVISOR_TWO);
            mWinImageView.setLeft(0);
            mWinImageView.setRight(mScreenSize.x);
            mWinImageView.setTop(0);
            mWinImageView.setBottom(mScreenSize.y);
        }
        return winImageVew;
    }

    public void setIconToRectF(RectF rectF) {
        mIconToRectF = rectF;
    }

    /**
     * 根据运行时窗口计算参数
     *
     * @return animation params
     */
    public final ReturnToHomeAnimationParam calcReturnToHomeAnimationParams(
            View target, RectF from, RectF to, boolean isReturnToIcon) {
        RectF newFrom = from;
        // Under rotation the source rect's x and y are swapped into the rotated frame, e.g. (0, 0,
        // 2400, 1080) becomes (0, 0, 1080, 2400); the destination is not swapped.
        if (getOrientationHandler().getRotation() != Surface.ROTATION_0) {
            newFrom = new RectF(from.top, from.left, from.bottom, from.right);
        }
        Logger.info("HnWindowTransformSwipeUpHandler" + "createWindowAnimationToHome,"
                + " target is " + target
                + ", from:" + newFrom
                + " to:" + to
                + " isReturnToIcon:" + isReturnToIcon);
        // Null inputs return null after logging, and createWindowAnimationToHome then returns null
        // as well.
        if (target == null || newFrom == null || to == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler", "createWindowAnimationToHome para is null");
            return null;
        }
        SwipeSharedState swipeSharedState = TouchInteractionService.getSwipeSharedState();
        // With no targets and no interrupted recents animation there is no window to move: only
        // the wallpaper exit animation is started, with zero duration, and null is returned.
        if (!mRecentsAnimationWrapper.hasTargets() && !swipeSharedState.getIsRecentsAnimationInterrupted()) {
            Logger.warn("HnWindowTransformSwipeUpHandler" + "createWindowAnimationToHome," +
                    " mController = " + mRecentsAnimationWrapper.mController);
            startAppExitWallPaperAnimation(0);
            return null;
        }
        RectF rectF = new RectF();
        // Returning to an icon uses the stored mIconToRectF; folders and other targets use the
        // destination passed in.
        if (isReturnToIcon) {
            rectF.set(mIconToRectF);
        } else {
            rectF.set(to);
        }

        // The snapshot view is switched to the return_home scene and given the gesture velocities
        // before any frame is drawn.
        if (target instanceof RoundImageView) {
            ((RoundImageView) target).setSceneType("return_home");
            ((RoundImageView) target).setAnimationAttrs(mTransSpeedX, mTransSpeedY);
        }

        int screenWidth = mScreenSize.x;
        int screenHeight = mScreenSize.y;
        // Offsets of the destination centre and the source centre from the screen centre. For 1080
        // x 2400, a full-screen source gives (0, 0), and a destination (100, 300, 244, 444),
        // centre (172, 372), gives (-368, -828).
        float align2CenterNewX = rectF.left + rectF.width() / 2.0f - (float) screenWidth / 2.0f;
        float align2CenterNewY = rectF.top + rectF.height() / 2.0f - (float) screenHeight / 2.0f;

        float scaleX = newFrom.left + newFrom.width() / 2.0f - (float) screenWidth / 2.0f;
        float scaleY = newFrom.top + newFrom.height() / 2.0f - (float) screenHeight / 2.0f;
        // Source and destination sizes as fractions of the screen, the start and end values of the
        // scale evaluator; a 144 x 144 destination on 1080 x 2400 gives 0.133 and 0.06.
        float newScaleX = newFrom.width() / (float) mScreenSize.x;
        float newScaleY = newFrom.height() / (float) mScreenSize.y;
        float newRectScaleX = rectF.width() / (float) mScreenSize.x;
        float newRectScaleY = rectF.height() / (float) mScreenSize.y;

        float dx = align2CenterNewX - scaleX;
        float dy = align2CenterNewY - scaleY;
        double distance = Math.sqrt((double) (dx * dx + dy * dy));

        // Normalize the travelled distance to a reference screen height of 2376 px
        double standardSpeed = 2376.0 / mScreenSize.y;
        distance *= standardSpeed;
        // In the example above the distance is sqrt(368^2 + 828^2) = 906, times 2376 / 2400 = 897;
        // sqrt(0.897) = 0.947 lies inside 0.9 to 1.077, so the spring duration is scaled by 0.947.
        // Normalised distances under 810 px all give 0.9, above about 1160 px all give 1.077.
        float durationRatio = AnimationUtil.boundToRange((float) Math.sqrt(distance / 1000.0), 0.9f, 1.0769231f);

        // All four springs depend on the gesture velocity and the geometry above; they are built
        // before the duration because getDuration4HomeAnim reads the translation springs' lengths.
        Interpolator interpolatorX = getTransSpringInterpolatorX(newFrom, rectF, isReturnToIcon);
        Interpolator interpolatorY = getTransSpringInterpolatorY(newFrom, rectF, isReturnToIcon);
        Interpolator interpolatorSY = getScaleSpringInterpolatorY(rectF, isReturnToIcon);
        Interpolator interpolatorSX = getScaleSpringInterpolatorX(rectF, isReturnToIcon);
        // Both bound-effect fields are replaced here, so every return animation starts with values
        // for its own destination.
        mGlobalGain = computeGlobalBoundGain(rectF, mScreenSize.y);
        mBoundInterpolator = computeBoundInterpolator(rectF, mScreenSize.y);
        float defaultRadius = RoundCornerProcessUtil
                .getWindowCornerRadius(mContext.getResources());
        float[] radius = {defaultRadius, defaultRadius};
        Launcher launcher = Launcher.getLauncher();
        // With a gesture controller, the corner radius continues from the interrupted animation's
        // corner, divided by 1.28 when there is no observer, matching the 1.28 the frame code
        // multiplies by in that case; a non-positive break corner falls back to the window
        // default.
        if (launcher != null && launcher.getGestureAnimationController() != null) {
            float breakCorner = launcher.getGestureAnimationController().getBreakCurrentCorner();
            float dividNum = mHandlerObserver == null ? 1.28f : 1.0f;
            radius[0] = radius[1] = (breakCorner > 0.0f) ? breakCorner / dividNum : defaultRadius;
            Logger.info("HnWindowTransformSwipeUpHandler", "calcReturnToHomeAnimationParams get corner "
                    + "breakCorner = " + breakCorner + "; defaultRadius = " + defaultRadius);
        }
        // The duration is the spring duration scaled by the distance ratio, e.g. 0.947 x 500 ms =
        // 473 ms, and is also stored in the field that other timings derive from.
        mReturnHomeAnimDuration = (long) (durationRatio * getDuration4HomeAnim(interpolatorX, interpolatorY, isReturnToIcon));
        ReturnToHomeAnimationParam ret = new ReturnToHomeAnimationParam();
        ret.duration = mReturnHomeAnimDuration;
        ret.sourceScaleX = newScaleX;
        ret.sourceScaleY = newScaleY;
        ret.newScaleX = newRectScaleX;
        ret.newScaleY = newRectScaleY;
        ret.springScaleX = interpolatorSX;
        ret.springScaleY = interpolatorSY;
        ret.springTransX = interpolatorX;
        ret.springTransY = interpolatorY;
        // translationX/Y receive the source-centre offsets held in the locals named scaleX and
        // scaleY, and newPositionX/Y the destination-centre offsets; each frame interpolates
        // between these pairs.
        ret.translationX = scaleX;
        ret.translationY = scaleY;
        ret.toRectF = rectF;
        ret.newPositionX = align2CenterNewX;
        ret.newPositionY = align2CenterNewY;
        ret.radius = radius;
        return ret;
    }

    /**
     * Hides and releases the icon leash only when a pre-start animation is prepared; otherwise the
     * leash is left for the sink completion callbacks to clean up.
     */
    public final void hideIconLayerForPreStartAnim() {
        PreStartAnimController preStartAnimController = PreStartAnimController.getInstanceOrNull();
        if (preStartAnimController != null && preStartAnimController.isPreparedForStart()) {
            AnimationSinkUtil.hideIconLeash(mIconLeash);
            clearIconLeash();
        }
    }

    /**
     * 创建返回桌面动画，
     * 会根据来源和去向窗口大小时间组建不同的的动画敏感度曲线
     * 同时会修改view及布局以更好适应返回桌面效果
     *
     * @param from           从1024768转屏后为768*1024，注意是当前宽、高，
     * @param to             桌面位置对应的屏幕坐标
     * @param isReturnToIcon 是否返回到icon，对于文件夹等情况返回到文件夹则为false
     * @return return animator
     */
    public AnimatorSet createWindowAnimationToHome(
            View view, RectF from, RectF to, boolean isReturnToIcon, boolean isHotseatIcon) {
        ReturnToHomeAnimationParam animationParam =
                calcReturnToHomeAnimationParams(view, from, to, isReturnToIcon);
        // A null parameter set means there is nothing to animate; callers must handle the null
        // return.
        if (animationParam == null) {
            Logger.err("HnWindowTransformSwipeUpHandler" + " createWindowAnimationToHome animationParam is null.");
            return null;
        }
        Logger.info("HnWindowTransformSwipeUpHandler" + " createWindowAnimationToHome"
                + " from = " + from + "; to = " + to + "; isReturnToIcon = " + isReturnToIcon
                + "; isHotseatIcon = " + isHotseatIcon);
        // The evaluator blends the source and destination scale fractions; each frame feeds it the
        // spring output, not the linear fraction.
        MultiAnimationEvaluator multiAnimationEvaluator = new MultiAnimationEvaluator();
        MultiAnimationObj sourceAnimation = new MultiAnimationObj(animationParam.sourceScaleX, animationParam.sourceScaleY);
        MultiAnimationObj targetAnimation = new MultiAnimationObj(animationParam.newScaleX, animationParam.newScaleY);

        int frameLoseCount = 0;
        boolean isUseSurfaceControlToDraw = false;
        // The sink path needs local animation enabled, no float or split hot window and no
        // break-sink mode, and it is chosen only when the duration yields at least one frame.
        if (AnimationSinkUtil.localAnimationEnabled()
                && !OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()
                && !LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
            frameLoseCount = AnimationSinkUtil.frameCountInDuration(animationParam.duration);
            isUseSurfaceControlToDraw = frameLoseCount > 0;
        }
        ExitAppAnimationMananger.AnimationInfo animationInfo =
                ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        ShortcutInfo shortcutInfo = null;
        if (animationInfo != null) {
            shortcutInfo = animationInfo.getShortcut();
            // For item type 7 the shortcut icon is drawn into the icon leash right away;
            // drawBitMapToLeash does nothing if the leash has not been created.
            if (AnimationSinkUtil.localAnimationEnabled() && shortcutInfo != null
                    && shortcutInfo.getItemType() == 7) {
                Bitmap iconBitmap = shortcutInfo.getIcon();
                drawBitMapToLeash(iconBitmap);
            }
            // Combination shortcuts always use the view path, whatever the frame count says.
            if (shortcutInfo instanceof CombinationShortcutInfo) {
                isUseSurfaceControlToDraw = false;
            }
        }
        if (animationInfo != null && animationInfo.getShortcut() != null) {
            if (animationInfo.getShortcut() instanceof CombinationShortcutInfo) {
                isUseSurfaceControlToDraw = false;
            }
        }

        SwipeUpReturnHomeSurfaceAnimationManager swipeUpReturnHomeSurfaceAnimationManager =
                SwipeUpReturnHomeSurfaceAnimationManager.getInstance();
        // The manager makes the final decision from this flag plus the sink eligibility check,
        // observer and multi-window state; everything below reads its answer, not the local flag.
        swipeUpReturnHomeSurfaceAnimationManager.setIsUseSurfaceControlToDraw(isUseSurfaceControlToDraw,
                isSinkAnimForReturnHome(), mHandlerObserver, mIsMultiWindows);
        Logger.info("HnWindowTransformSwipeUpHandler",
                "isUseSurfaceControlToDraw:" + swipeUpReturnHomeSurfaceAnimationManager.isUseSurfaceControlToDraw()
                + ",isAnimationSink:" + isUseSurfaceControlToDraw
                + ",mHandlerObserver:" + (mHandlerObserver == null)
                + ",mIsMultiWindows:" + mIsMultiWindows);
        // Blurred-background card returns skip the launcher enter animation and give the wallpaper
        // animation zero duration.
        boolean isFromBlurBgCard =
                mHandlerObserver != null && mHandlerObserver.isFromBlurBgCard();
        AnimatorSet anim = new AnimatorSet();
        // A linear 0 to 1 driver; the spring curves are applied inside the update listener, so the
        // animator's own interpolator stays linear.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(animationParam.duration);

        // Sink path: every frame is computed in advance and sent to the compositor, so the driver
        // animator gets no update listener and only supplies timing and cancel handling.
        if (swipeUpReturnHomeSurfaceAnimationManager.isUseSurfaceControlToDraw()) {
            //只建一次
            if (mIconLeash == null) {
                // The icon leash is normally created in onRecentsAnimationStart; it is created
                // here only if that did not happen.
                TraceController.traceBegin("createIconLeash");
                createIconLeash(mRecentsAnimationWrapper.mTargets, animationInfo);
                TraceController.traceEnd();
            }
            TraceController.traceBegin("surfaceAnimationToHome");
            MultiAnimationObj[] params = {sourceAnimation, targetAnimation};
            surfaceAnimationToHome(view, frameLoseCount, animationParam, multiAnimationEvaluator, params, isReturnToIcon);
            TraceController.traceEnd();
            final int finalFrameLoseCount = frameLoseCount;
            // On cancel the icon leash is hidden and released, the drag layer's hardware layer
            // dropped, and the break helper compares the sink state before buildReverseAnimator
            // runs.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "onAnimationCancel surfaceAnimationToHome");
                    AnimationSinkUtil.hideIconLeash(mIconLeash);
                    clearIconLeash();
                    updateDragLayerLayerType(View.LAYER_TYPE_NONE);
                    mBreakSinkAnimationHelper.compareBuildReverseForSink(
                            finalFrameLoseCount, mRecentsAnimationTargets);
                    buildReverseAnimator();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideIconLayerForPreStartAnim();
                }
            });
        } else {
            boolean inEditMode = false;
            LauncherModel.Callbacks launcher = Launcher.getLauncher();
            // One-element arrays, so the start listener can record scroll positions that the
            // update listener, created before it, reads later.
            final int[] beginScrollX = new int[1];
            final int[] beginScrollY = new int[1];
            if (launcher != null && launcher.isInEditMode()) {
                inEditMode = true;
            }
            // In a split hot window no update listener is added, so this animator leaves the
            // window transform untouched.
            if (!OneStepWindowMgr.getInstance().isInSplitWindowHot()) {
                valueAnimator.addUpdateListener(createWindowAndIconToHomeAnimator(swipeUpReturnHomeSurfaceAnimationManager,
                        view, sourceAnimation, targetAnimation, animationParam, multiAnimationEvaluator, isHotseatIcon,
                        beginScrollX, beginScrollY, inEditMode));
            }
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Launcher launcher = Launcher.getLauncher();
                    if (launcher == null) {
                        return;
                    }
                    // The start scroll is taken when the animation starts, not when it is built,
                    // so only scrolling during the animation moves the window.
                    if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                        beginScrollX[0] = OutsideLauncherManager
                            .getInstance().getOutsideWorkspace().getUnBoundScrollX();
                        beginScrollY[0] = OutsideLauncherManager
                            .getInstance().getOutsideHomeAppsContainer().getAppsScrollView().getScrollY();
                    } else {
                        if (launcher.getWorkspace() != null) {
                            beginScrollX[0] = launcher.getWorkspace().getScrollX();
                        }
                    }

                    // The controller is given the current app targets when the return starts.
                    if (launcher.getGestureAnimationController() != null
                            && mRecentsAnimationTargets != null) {
                        launcher.getGestureAnimationController()
                                .setLastAppName(mRecentsAnimationTargets.apps);
                    }
                    if (view instanceof RoundImageView) {
                        ((RoundImageView) view).setBreakGestureCutHeight();
                    }
                }
            });

            Animator launcherAnimator = null;

            // The launcher enter animation uses the horizontal scale spring on landscape pads and
            // the vertical one elsewhere, the same choice the window scale makes each frame.
            if (!isFromBlurBgCard) {
                launcherAnimator = createLauncherEnterAnimation(DisplayRotationListener.isLandscape()
                        && Utilities.isPad()
                        ? animationParam.springScaleX : animationParam.springScaleY);
            }
            if (launcherAnimator != null) {
                anim.playTogether(launcherAnimator);
            }
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    // Capsule returns notify the interaction display manager with the returning
                    // package; an empty name is only logged.
                    if (LauncherAnimUtils.isReturnToCapsule()) {
                        String returnHomePkgName = LauncherAnimUtils.getCurReturnToHomePackage();
                        if (!TextUtils.isEmpty(returnHomePkgName)) {
                            InteractionDisplayManager.notifyAppBackToHome(returnHomePkgName);
                        } else {
                            Logger.warn("HnWindowTransformSwipeUpHandler",
                                    " curReturnToHomePackage error while return to capsule anim ");
                        }
                    }

                    Logger.info("HnWindowTransformSwipeUpHandler", " return home animator onAnimationStart ");
                    final Launcher launcher = Launcher.getLauncher();
                    if (launcher != null) {
                        if (launcher.getGestureAnimationController() != null) {
                            launcher.getGestureAnimationController().resetOriginView(isReturnToIcon, false);
                        }
                    }
                    // System bar flags switch to the launcher's as the animation starts.
                    if (mRecentsAnimationController != null && mRecentsView != null) {
                        mRecentsAnimationController.setUseLauncherSystemBarFlags(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The capsule and translucent flags and the gesture's recent translation are
                    // cleared before the reverse check, so they are reset even when a reverse
                    // follows.
                    LauncherAnimUtils.setIsReturnToCapsule(false);
                    LauncherAnimUtils.setTargetTranslucent(false);

                    mGestureState.resetRecentTranslate();

                    Launcher launcher = Launcher.getLauncher();
                    Logger.info("HnWindowTransformSwipeUpHandler", " return home animator onAnimationEnd"
                            + " status bar " + launcher.getStatusBar());

                    // If the controller still needs a reverse animator, the end handler stops here
                    // and leaves restoring to buildReverseAnimator; the icon leash is not cleared
                    // in that case.
                    if (launcher.getGestureAnimationController() != null) {
                        if (launcher.getGestureAnimationController()
                                .isNeedConstructReverseAnimator()) {
                            Logger.info("HnWindowTransformSwipeUpHandler", "return home animation end do nothing"
                                    + " cause need build reverse animator");
                            return;
                        }
                        launcher.getGestureAnimationController().resetOriginView(isReturnToIcon, true);
                        launcher.getGestureAnimationController().resetAllAnimation();
                        launcher.getGestureAnimationController().setIsLaunchAnimationCancel(false);
                    }
                    // The status bar is shown again unless split screen is active.
                    if (launcher.getStatusBar()
                            && !SplitScreenMgr.getInstance().isInSplitScreenState()) {
                        launcher.fullScreen(false);
                    }

                    clearIconLeash();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "onAnimationCancel createWindowAnimationToHome");
                    // Cancel tries to build the reverse animator first, then releases the icon
                    // leash.
                    buildReverseAnimator();
                    clearIconLeash();
                }
            });
        }
        // Frame-loss tracing, pause-action timing and monitoring are attached to the whole set;
        // detectLossFrame skips all of them in float or split hot windows.
        detectLossFrame(anim);
        anim.playTogether(valueAnimator);
        // The wallpaper exit animation runs for the same duration as the return, or zero for
        // blurred-background cards.
        startAppExitWallPaperAnimation(isFromBlurBgCard ? 0 : (int) mReturnHomeAnimDuration);

        // The hierarchy scene change runs on the main thread over a third of the return duration,
        // e.g. 157 ms for 473 ms.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            Executors.MAIN_EXECUTOR.post(() ->
                    LevelAnimationMgr.instance().changeScene(2, 0, false, animationParam.duration / 3));
        }
        // In a float hot window the running handle is not replaced, so endRunningWindowAnim will
        // not end this animation.
        if (!OneStepWindowMgr.getInstance().isInFloatWindowHot()) {
            mRunningWindowAnim = RunningWindowAnim.wrap(anim);
        }
        return anim;
    }

    /**
     * Linear blend of each scale component. A spring fraction above 1 extrapolates past the end;
     * e.g. from (1, 1) to (0.13, 0.06) at fraction 0.5 it gives (0.565, 0.53).
     */
    public static class MultiAnimationEvaluator implements TypeEvaluator<MultiAnimationObj> {
        @Override
        public MultiAnimationObj evaluate(float fraction, MultiAnimationObj startValue, MultiAnimationObj endValue) {
            return new MultiAnimationObj(
                    startValue.getScaleX() + (fraction * (endValue.getScaleX() - startValue.getScaleX())),
                    startValue.getScaleY() + (fraction * (endValue.getScaleY() - startValue.getScaleY())));
        }
    }

    /**
     * Pair of scale fractions, width and height, relative to the screen.
     */
    public static class MultiAnimationObj {
        public float scaleX;
        public float scaleY;

        public MultiAnimationObj(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        @Override
        public String toString() {
            return "MultiAnimationObj{"
                    + "scaleX=" + scaleX
                    + ", scaleY=" + scaleY
                    + '}';
        }
    }

    /**
     * A shift of 2 or more marks the all-apps region. The normal scroll and transform are skipped
     * while a break animation owns the window, because that animation writes the window transform
     * itself.
     */
    @UiThread
    @Override
    public void onCurrentShiftUpdated() {
        setIsInAllAppsRegion(mCurrentShift.value >= 2);
        if (RecentsAnimUtils.isNeedQuickSwitch()) {
            updateStatusBar();
            updateSysUiFlags(mCurrentShift.value);
        }
        if (!breakAnimationStartOrRunning()) {
            applyScrollAndTransform();
        }
        if (RecentsAnimUtils.isNeedQuickSwitch() || LauncherAnimUtils.isFromThreeKey()) {
            updateLauncherTransitionProgress();
        }
    }

    /**
     * Only for landscape on devices that are neither pad nor full screen: hides the status bar
     * while the gesture is not heading home, and restores it once the end target is home.
     */
    public final void updateStatusBar() {
        final Launcher launcher = Launcher.getLauncher();
        if (!Utilities.isPadOrFullScreen() && DisplayRotationListener.isLandscape() && launcher != null
                && mGestureState != null) {
            if (!launcher.getStatusBar() && mGestureState.getEndTarget() != GestureState.GestureEndTarget.HOME) {
                Logger.warn("HnWindowTransformSwipeUpHandler", "hide status bar", new Throwable());
                LauncherAnimUtils.hideStatusBarIfNeeded();
            } else if (launcher.getStatusBar() && mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME) {
                Logger.info("HnWindowTransformSwipeUpHandler", "show status bar");
                launcher.fullScreen(false);
            }
        }
    }

    /**
     * Builds the per-frame listener for the view path. Each frame derives scale and translation
     * from the springs, moves the snapshot view, computes alpha, crop and radius, applies them to
     * the app surfaces through ClipAnimationHelper and records the state for a reverse.
     * isFromUserSwitch receives the hotseat flag, the two arrays the start scroll positions, and
     * isTaskCloser the edit-mode flag.
     */
    public final ValueAnimator.AnimatorUpdateListener createWindowAndIconToHomeAnimator(
            final SwipeUpReturnHomeSurfaceAnimationManager animationManager, final View targetAttr,
            final MultiAnimationObj minAnimationObj, final MultiAnimationObj maxAnimationObj,
            final ReturnToHomeAnimationParam returnToHomeAnima, final MultiAnimationEvaluator multiAnimationEvaluator,
            final boolean isFromUserSwitch, final int[] windowLauncherOffset, final int[] windowContainerOffset,
            final boolean isTaskCloser) {
        // verScaleValue is the screen's height-to-width ratio, e.g. 2400 / 1080 = 2.22, used as
        // the aspect bound in the scale calculation.
        final float scaleVCenterValue = mScreenSize.x;
        final float verScaleValue = mScreenSize.y / scaleVCenterValue;
        final float scaleXPivot = mScreenSize.x / 2.0f;
        final float scaleYPivot = mScreenSize.y / 2.0f;
        final float[] radius = returnToHomeAnima.radius;
        float workspaceView = 0;
        float appButtonView = 0;
        float workspaceTopPadding = 0;
        float workspaceBottomPadding = 0;
        // On the deco screen the allowed vertical range shrinks by the page padding and half an
        // icon; elsewhere these stay 0 and the range is half the screen height each way.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            OutsideLauncherLayoutInfo layoutInfo = OutsideLauncherLayoutManager.getInstance()
                    .getOutsideLauncherLayoutInfo();
            workspaceTopPadding = layoutInfo.getHomePage().getVPaddingTop();
            workspaceBottomPadding = layoutInfo.getHomePage().getVPaddingBottom();
            workspaceView = layoutInfo.getIcon().getIconSize();
            appButtonView = layoutInfo.getIcon().getIconSize();
        }
        // Vertical limits relative to the screen centre, e.g. paddings of 100 and an icon of 120
        // on a 2400 height give -(1200 - 100 - 60) = -1040 and +1040.
        final float maxTranslateTop = -(scaleYPivot - workspaceTopPadding - workspaceView / 2.0f);
        final float maxTranslateBottom = scaleYPivot - workspaceBottomPadding - appButtonView / 2.0f;
        Launcher launcher = Launcher.getLauncher();
        final GestureAnimationController gestureAnimationController = launcher != null
                ? launcher.getGestureAnimationController()
                : null;
        final PathInterpolator pathInterpolator = GestureAnimationController.getQuickEndInterpolator();

        return animation -> {
            float interpolationValue = animation.getAnimatedFraction();
            boolean isTrace = SystemTraceHelper.IS_TRACER_ENABLED;
            if (isTrace) {
                Logger.info("HnWindowTransformSwipeUpHandler", "AnimationUpdate fraction " + interpolationValue);
                TraceController.traceBegin("fraction " + interpolationValue);
            }
            // True while the controller's quick-end animator runs; the frame then blends from the
            // recorded reverse state to the final values along the quick-end curve.
            boolean isReachTarget =
                    gestureAnimationController != null && gestureAnimationController.isQuickEndAnimatorRunning();
            // The linear fraction is warped by nonLinearTimePiecewise before the scale spring
            // reads it.
            float animationInterpolation = (DisplayRotationListener.isLandscape() && Utilities.isPad())
                    ? returnToHomeAnima.springScaleX.getInterpolation(getNonLinearTimePiecewiseScale(interpolationValue))
                    : returnToHomeAnima.springScaleY.getInterpolation(getNonLinearTimePiecewiseScale(interpolationValue));
            // The blend starts at the scale the spring had at the recorded reverse progress and
            // ends at the spring's value at time 1.
            if (isReachTarget) {
                boolean isLandscapePad = DisplayRotationListener.isLandscape() && Utilities.isPad();
                float reverseProgress = getNonLinearTimePiecewiseScale(
                        gestureAnimationController.getCurrentReverseStateInfo().getProgress());
                float startScaleValue = isLandscapePad ?
                        returnToHomeAnima.springScaleX.getInterpolation(reverseProgress)
                        : returnToHomeAnima.springScaleY.getInterpolation(reverseProgress);
                reverseProgress = getNonLinearTimePiecewiseScale(1.0f);
                float endScaleValue = isLandscapePad
                        ? returnToHomeAnima.springScaleX.getInterpolation(reverseProgress)
                        : returnToHomeAnima.springScaleY.getInterpolation(reverseProgress);
                animationInterpolation = startScaleValue +
                        (endScaleValue - startScaleValue) * pathInterpolator.getInterpolation(interpolationValue);
            }
            MultiAnimationObj multiAnimationObj =
                    multiAnimationEvaluator.evaluate(animationInterpolation, minAnimationObj, maxAnimationObj);
            // Scale progress capped at 1 doubles as the snapshot alpha progress; spring overshoot
            // above 1 is clipped.
            float targetAlpha = Float.compare(animationInterpolation, 1.0f) > 0 ? 1.0f : animationInterpolation;
            // Without an observer, or on a capsule return, the scale is computed here; otherwise
            // the observer supplies it. A missing result gives scale 0.
            float[] scaleAndFasterArray = (mHandlerObserver == null || LauncherAnimUtils.isReturnToCapsule())
                    ? getScaleAndFasterValue(multiAnimationObj, targetAlpha, verScaleValue,
                    returnToHomeAnima.newScaleX, returnToHomeAnima.newScaleY, targetAttr)
                    : mHandlerObserver.getScaleAndFasterValue(multiAnimationObj, verScaleValue,
                            targetAlpha, mLastScale)
                            .orElse(null);
            float targetScale = (scaleAndFasterArray != null) ? scaleAndFasterArray[0] : 0f;
            float faster = (scaleAndFasterArray != null) ? scaleAndFasterArray[1] : 0f;
            // Stored for the next frame's comparison in getScaleAndFasterValue.
            mLastScale = targetScale;
            float translationProgress = getNonLinearTimePiecewiseTrans(interpolationValue);
            float curTx, curTy;
            float unBoundScrollXOffset = 0f;
            float extraParam = 0f;
            // Deco screen: the window follows the outside workspace and app list scrolled since
            // the animation started. Negative horizontal scroll counts half, and translation
            // shrinks by 1 - 0.26 * z(scroll / width); a z value of 0.5 gives 0.87.
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                float workspaceTranslationX = OutsideLauncherManager.getInstance().getOutsideWorkspace()
                        .getUnBoundScrollX() - windowLauncherOffset[0];
                float scrollViewScrollY = OutsideLauncherManager.getInstance().getOutsideHomeAppsContainer()
                        .getAppsScrollView().getScrollY() - windowContainerOffset[0];
                if (workspaceTranslationX < 0) {
                    // 边界阻尼效果
                    workspaceTranslationX /= 2f;
                }
                float swipeValue = mScaleInterpolator.getInterpolation(Math.abs(workspaceTranslationX / scaleVCenterValue));
                float redundantScaleOffset = 1f - swipeValue + swipeValue * 0.74f;
                curTx = (returnToHomeAnima.translationX + (returnToHomeAnima.newPositionX - returnToHomeAnima.translationX)
                        * returnToHomeAnima.springTransX.getInterpolation(translationProgress)) * redundantScaleOffset
                        - workspaceTranslationX;
                curTy = (returnToHomeAnima.translationY + (returnToHomeAnima.newPositionY - returnToHomeAnima.translationY)
                        * returnToHomeAnima.springTransY.getInterpolation(translationProgress)) * redundantScaleOffset
                        - scrollViewScrollY;
                extraParam = scrollViewScrollY;
            } else {
                // Normal screen: horizontal scroll since the start plus the drag layer's
                // translation is subtracted, so the window tracks the workspace. With
                // isFromUserSwitch only the drag layer translation counts; with isTaskCloser
                // nothing is subtracted.
                final int unBoundScrollX;
                if (!isTaskCloser && launcher != null && launcher.getWorkspace() != null
                        && launcher.getDragLayer() != null) {
                    unBoundScrollX = launcher.getWorkspace().getUnBoundScrollX();
                    unBoundScrollXOffset = (int) (isFromUserSwitch
                            ? -launcher.getDragLayer().getTranslationX()
                            : unBoundScrollX - windowLauncherOffset[0]
                            - launcher.getDragLayer().getTranslationX());
                }
                // Translation runs from the source offset to the destination offset along the
                // spring; e.g. from 0 toward -368 it is -184 at spring value 0.5 when there is no
                // scroll.
                curTx =
                        returnToHomeAnima.translationX + (returnToHomeAnima.newPositionX - returnToHomeAnima.translationX) *
                                returnToHomeAnima.springTransX.getInterpolation(translationProgress) - unBoundScrollXOffset;
                curTy = returnToHomeAnima.translationY + (returnToHomeAnima.newPositionY - returnToHomeAnima.translationY)
                        * returnToHomeAnima.springTransY.getInterpolation(translationProgress);
            }
            // During quick end, translation blends from the recorded position to the spring's
            // final position along the quick-end curve, ignoring scroll.
            if (isReachTarget) {
                curTx = gestureAnimationController.getCurrentReverseStateInfo().getCurTx()
                        + (returnToHomeAnima.translationX + ((returnToHomeAnima.newPositionX - returnToHomeAnima.translationX)
                        * returnToHomeAnima.springTransX.getInterpolation(getNonLinearTimePiecewiseTrans(1.0f)))
                        - gestureAnimationController.getCurrentReverseStateInfo().getCurTx())
                        * pathInterpolator.getInterpolation(interpolationValue);
                curTy = gestureAnimationController.getCurrentReverseStateInfo().getCurTy()
                        + (returnToHomeAnima.translationY + ((returnToHomeAnima.newPositionY - returnToHomeAnima.translationY)
                        * returnToHomeAnima.springTransY.getInterpolation(getNonLinearTimePiecewiseTrans(1.0f)))
                        - gestureAnimationController.getCurrentReverseStateInfo().getCurTy())
                        * pathInterpolator.getInterpolation(interpolationValue);
            }
            // Default window alpha for targets that are not a RoundImageView; the branch below
            // replaces it.
            float curAlpha = 1.0f - targetAlpha;
            Rect winCropRect = new Rect(0, 0, mScreenSize.x, mScreenSize.y);
            new TransactionCompat();
            if (targetAttr instanceof RoundImageView) {
                ((RoundImageView) targetAttr).setProgressAndIconSy(targetAlpha, interpolationValue, faster);
                // Adds the bound overshoot offset to the vertical translation
                if (((!mIsNeedAnimIsolate && !isExistLevel()) || mIsUseReturnHomeAnimOffset)
                        && mHandlerObserver == null && !isReachTarget) {
                    // The bound offset is skipped under an observer and during quick end, and
                    // under isolation or level config unless the offset flag forces it; e.g. a
                    // bump of 0.03, gain 1000.5 and scale 0.5 add about 15 px.
                    curTy += mBoundInterpolator.getInterpolation(interpolationValue) * mGlobalGain * targetScale;
                }
                if (LauncherAnimUtils.isReturnToCapsule()) {
                    // Capsule returns keep the view's top edge from rising above the destination's
                    // top.
                    curTy = checkTargetTopCapsule(targetAttr, targetScale, curTy, returnToHomeAnima);
                }
                targetAttr.setTranslationX(curTx);
                targetAttr.setTranslationY(curTy);
                targetAttr.setScaleX(targetScale);
                targetAttr.setScaleY(targetScale);
                // The window crop follows the snapshot's current rounded rect, so window and
                // snapshot show the same area.
                winCropRect = calcWinCropRect((RoundImageView) targetAttr, multiAnimationObj, targetAlpha);
                if (LauncherAnimUtils.isReturnToCapsule()) {
                    curAlpha = getAlphaWithReturnToCapsule(targetAttr, animation);
                } else {
                    curAlpha = getAlpha(targetAttr, animationManager, targetAlpha);
                }
                setRadiusArray(returnToHomeAnima.radius, (RoundImageView) targetAttr);
                Logger.dbg("HnWindowTransformSwipeUpHandler", "createWindowAnimationToHome, snapshot anim, target attr = " + targetAttr
                        + ",scaleValue = " + targetScale
                        + ",curTx = " + curTx
                        + ",curTy = " + curTy
                        + ",pivotX = " + scaleXPivot + ",pivotY = " + scaleYPivot + " winCropRect:" + winCropRect
                        + "; fraction = " + interpolationValue + "; alpha = " + curAlpha);
                // extraParam is non-zero only on the deco screen; there, once the view moves past
                // the vertical limits, it is hidden and the original view restored.
                if (extraParam != 0f && isOutScreen(curTy, maxTranslateTop, maxTranslateBottom)) {
                    targetAttr.setVisibility(View.INVISIBLE);
                    if (gestureAnimationController != null) {
                        gestureAnimationController.resetOriginView(false, true);
                    }
                }
                targetAttr.invalidate();
                // On a capsule return the snapshot view is kept invisible after its properties are
                // set, so only the window surface shows.
                if (LauncherAnimUtils.isReturnToCapsule()) {
                    targetAttr.setVisibility(View.INVISIBLE);
                }
            }
            // With an observer and a RoundImageView outside capsule mode, the window alpha comes
            // from the view's window alpha at the current progress instead.
            float tmpTargetAlpha = (mHandlerObserver == null || !(targetAttr instanceof RoundImageView)
                    || LauncherAnimUtils.isReturnToCapsule())
                    ? curAlpha
                    : ((RoundImageView) targetAttr).setSnapshotAlphaWindow(targetAlpha);

            // Window alpha is capped at 0.99, so it never reaches full opacity during the
            // animation.
            float finalAlpha = DataProcessUtil.getMinValue(tmpTargetAlpha, 0.99f);
            mTransformParams.setCurAlpha(finalAlpha);
            mTransformParams.setScaleX(targetScale);
            mTransformParams.setScaleY(targetScale);
            // With ROTATION_0 the values go through unchanged. Otherwise the axes are swapped:
            // ROTATION_270 maps (tx, ty) to (-ty, tx), any other rotation maps it to (ty, -tx), and
            // the pivots are swapped to match.
            if (getOrientationHandler().getRotation() == Surface.ROTATION_0) {
                mTransformParams.setTransX(curTx);
                mTransformParams.setTransY(curTy);
                mTransformParams.setPivotX(scaleXPivot);
                mTransformParams.setPivotY(scaleYPivot);
                float cornerRadius = DisplayRotationListener.isLandscape() ? radius[1] : radius[0];
                float scale = mHandlerObserver == null ? 1.28f : 1.0f;
                // Landscape reads the second radius entry and portrait the first; without an
                // observer it is scaled by 1.28. Rotated frames always use the first entry times
                // 1.28.
                mTransformParams.setRadius(cornerRadius * scale);
            } else {
                boolean isReverseRotation = getOrientationHandler().getRotation() == Surface.ROTATION_270;
                mTransformParams.setTransX(isReverseRotation ? -curTy : curTy);
                mTransformParams.setTransY(isReverseRotation ? curTx : -curTx);
                mTransformParams.setPivotX(scaleYPivot);
                mTransformParams.setPivotY(scaleXPivot);
                mTransformParams.setRadius(radius[0] * 1.28f);
            }
            mTransformParams.setCropRect(winCropRect);

            Logger.dbg("HnWindowTransformSwipeUpHandler", "createWindowAnimationToHome, window anim, mTransformParams = " + mTransformParams);
            // With no targets the snapshot has already moved for this frame, but no surface is
            // updated.
            if (mRecentsAnimationTargets == null) {
                Logger.err("HnWindowTransformSwipeUpHandler createWindowAndIconToHomeAnimator mRecentsAnimationTargets is null.");
                return;
            }
            // Split and fake-split layouts transform each app surface within its split bounds.
            if (mIsMultiWindows || mIsFakeSplitScreen) {
                mClipAnimationHelper.applyTransformReturnHomeForSplit(mRecentsAnimationTargets.apps,
                        mTransformParams, mTargetGluer.getSplitBounds(), mIsFakeSplitScreen);
            } else {
                mClipAnimationHelper.applyTransformReturnHome(mRecentsAnimationTargets.apps, mTransformParams);
            }

            // Each normal frame records position, scale, radius, crop and progress, with wallpaper
            // scale 1, so buildReverseAnimator can start from the last frame shown.
            if (gestureAnimationController != null && !gestureAnimationController.isQuickEndAnimatorRunning()) {
                gestureAnimationController.updateReverseStartInfo(
                        mTransformParams.getTx(), mTransformParams.getTy(), targetScale, mTransformParams.getRadius(),
                        winCropRect, interpolationValue, scaleXPivot, scaleYPivot, 1.0f);
            }
            if (isTrace) {
                Logger.info("HnWindowTransformSwipeUpHandler", "AnimationUpdate end");
                TraceController.traceEnd();
            }
        };
    }

    public boolean isMultiWindows() {
        return mIsMultiWindows;
    }

    /**
     * Decides whether a break animation owns the window for this shift update and starts one if
     * needed. True means the caller must not apply the normal transform.
     */
    public final boolean breakAnimationStartOrRunning() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("HnWindowTransformSwipeUpHandler", "createRecentTransitionAnimation launcher is null");
            return false;
        }
        GestureAnimationController animationController = launcher.getGestureAnimationController();
        if (animationController == null) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "createRecentTransitionAnimation animationController is null");
            return false;
        }
        // A pending app-launch continuation counts as running without further checks.
        if (animationController.shouldContinueAppLaunch()) {
            Logger.info("HnWindowTransformSwipeUpHandler", "createRecentTransitionAnimation shouldContinueAppLaunch");
            return true;
        }
        if (!animationController.isMoving()) {
            return false;
        }
        if (mIsMultiWindows) {
            return false;
        }
        if (!hasTargets()) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "createRecentTransitionAnimation error mRecentsAnimationWrapper is null");
            return false;
        }
        if (mRemoteTargetHandles.length == 0) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "createRecentTransitionAnimation error mRemoteTargetHandles.length is zero");
            return false;
        }
        // Nothing new starts when the controller cannot break or already has a recents transition,
        // unless a break animation is already running, which then only needs new targets.
        if ((!animationController.canBreak() || animationController.getRecentTransitAnim() != null)
                && !animationController.isBreakAnimRunning()) {
            return false;
        }
        AnimatorControllerWithResistance playbackController = mRemoteTargetHandles[0].getPlaybackController();
        TaskViewSimulator tsv = mRemoteTargetHandles[0].getTaskViewSimulator();
        // Playback progress and scroll on the first simulator are updated first, so the break
        // target rect reflects the current gesture position.
        getOffsetX(playbackController, tsv);
        RectF targetRect = tsv.calculateBreakAnimTarget(mRemoteTargetHandles[0].getTransformParams());
        float targetCorner = tsv.getCurrentCornerRadius();
        final float fTargetCorner;
        boolean isReverseAnimator = false;
        // A running break animation is retargeted to the new rect and corner instead of being
        // restarted.
        if (animationController.isBreakAnimRunning()) {
            animationController.updateRecentTransitTargetCorner(targetCorner);
            animationController.updateRecentTransitTargetRect(targetRect);
        } else {
            animationController.cancelLaunchAnim();
            animationController.cancelReverseAnimator();
            // An empty target falls back to the full launcher window, and a zero corner to the
            // window corner radius.
            if (targetRect.isEmpty()) {
                targetRect.set(0f, 0f, launcher.getWindowWidth(), launcher.getWindowHeigth());
            }
            fTargetCorner = Math.abs(targetCorner) < Float.MIN_VALUE ?
                    RoundCornerProcessUtil.getWindowCornerRadius(Launcher.getLauncher()) : targetCorner;
            if (animationController.isRecentStartInReverse()) {
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "createRecentTransitionAnimation reverse transition animation");
                isReverseAnimator = true;
            } else {
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "createRecentTransitionAnimation app launch transition animation");
            }
            // The reverse listener receives width and height and passes them on; the launch
            // listener passes 0 for both.
            if (isReverseAnimator) {
                RectFSpringAnim.OnUpdateListener updateListener =  new RectFSpringAnim.OnUpdateListener() {
                    @Override
                    public void onUpdate(float left, float top, float width, float height, float radius, RectF rect) {
                        tsv.applyBreak(mRemoteTargetHandles[0].getTransformParams(),
                                rect, left, top, width, height, radius, mScreenSize);
                    }
                };
                animationController.startBreakAnimation(targetRect, fTargetCorner, 0f, 0f, updateListener,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationCancel");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationEnd");
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationStart");
                            }
                        });
            } else {
                RectFSpringAnim.OnUpdateListener updateListener  = new RectFSpringAnim.OnUpdateListener() {
                    @Override
                    public void onUpdate(float left, float top, float radius, RectF rect) {
                        tsv.applyBreak(mRemoteTargetHandles[0].getTransformParams(),
                                rect, left, top, 0f, 0f, radius, mScreenSize);
                    }
                };
                animationController.startBreakAnimation(targetRect, fTargetCorner, 0f, 0f, updateListener,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationCancel");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationEnd");
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                Logger.info("HnWindowTransformSwipeUpHandler", "breakAnimation onAnimationStart");
                            }
                        });
            }
            animationController.setIsRecentStartInReverseAnimatorRunning(false);
        }
        return true;
    }

    /**
     * Pushes the gesture state into the simulator: playback progress becomes max(shift,
     * scroll-driven progress) with the drag length factor, and the scroll offset is applied only
     * when targets exist, the end target is not home and recents scrolling is linked to the
     * gesture.
     */
    public final void getOffsetX(AnimatorControllerWithResistance playbackController, TaskViewSimulator tsv) {
        int offsetX = 0;
        boolean isLinked = true;
        if (mRecentsAnimationTargets == null || mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME) {
            isLinked = false;
        }

        boolean isScrollAndLinkedToGestureInResistance = mRecentsViewScrollLinked && mRecentsView != null;
        float value = Math.max(mCurrentShift.value, getScaleProgressDueToScroll());
        // Quick switch or non-lite devices take the running page's scroll offset; lite devices
        // without quick switch use the shift's horizontal value.
        if (RecentsAnimUtils.isNeedQuickSwitch() || !Settings.isLiteDevice()) {
            int runningPageIndex = 0;
            if (mRecentsView != null && mRecentsView.getRunningTaskIndex() != -1) {
                runningPageIndex = mRecentsView.getRunningTaskIndex();
            }
            offsetX = isScrollAndLinkedToGestureInResistance ? mRecentsView.getScrollOffset(runningPageIndex) : 0;
        } else {
            offsetX = isScrollAndLinkedToGestureInResistance ? (int) mCurrentShift.valueX : 0;
        }
        if (playbackController != null) {
            playbackController.setProgress(value, mDragLengthFactor);
        }
        if (isLinked && isScrollAndLinkedToGestureInResistance && tsv != null) {
            tsv.setScroll(offsetX);
        }
    }

    /**
     * Plays an interrupted return animation back to full screen from the state the last frame
     * recorded. It needs the snapshot view, a gesture controller that wants a reverse, valid
     * reverse info and a crop rect; otherwise it logs and returns.
     */
    public final void buildReverseAnimator() {
        if (mWinImageView == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "buildReverseAnimator error cause target view is null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getGestureAnimationController() == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "buildReverseAnimator error cause something is null");
            return;
        }
        if (!launcher.getGestureAnimationController().isNeedConstructReverseAnimator()) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "buildReverseAnimator error cause not need construct ReverseAnimator");
            return;
        }
        GestureAnimationController.ReverseStartAnimationInfo reverseStartAnimationInfo = launcher
                .getGestureAnimationController().getCurrentReverseStateInfo();
        if (!reverseStartAnimationInfo.isValid()) {
            Logger.err("HnWindowTransformSwipeUpHandler",
                    "buildReverseAnimator error cause reverseStartAnimationInfo is not valid");
            return;
        }
        if (reverseStartAnimationInfo.getCropRect() == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "buildReverseAnimator error cause cropRect is null");
            return;
        }
        final RectF cropRect = new RectF(reverseStartAnimationInfo.getCropRect());
        final RectF endRect = new RectF(0, 0, mScreenSize.x, mScreenSize.y);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1.0f);
        // A spring drives the 0 to 1 fraction, and the spring's own computed duration becomes the
        // duration of both the driver and the background scale.
        SpringInterpolator springInterpolator = new SpringInterpolator(
                GestureAnimationController.sReverseLaunchStiffness,
                GestureAnimationController.sReverseLaunchDamping, 1.0f,
                GestureAnimationController.sReverseLaunchVelocity,
                GestureAnimationController.sReverseLaunchValueThreshold);
        alphaAnim.setInterpolator(springInterpolator);
        final float scaleSnapshot = reverseStartAnimationInfo.getScaleValue();
        long defaultDuration = (long) springInterpolator.getDuration();
        alphaAnim.setDuration(defaultDuration);
        final float defaultTx = reverseStartAnimationInfo.getCurTx();
        final float defaultTy = reverseStartAnimationInfo.getCurTy();
        final float defaultCornerRadius = reverseStartAnimationInfo.getRadius();
        final float endRoundRadius = RoundImageView.getInitRadius();
        final float defaultWallpaperScale = reverseStartAnimationInfo.getWallpaperScale();
        final float defaultCenterX = mScreenSize.x / 2.0f;
        final float defaultCenterY = mScreenSize.y / 2.0f;
        final Rect tempRect = new Rect();
        cropRect.round(tempRect);
        alphaAnim.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // Scale, translation, corner radius and crop move linearly in the spring fraction from
            // the recorded values to full screen; a start scale of 0.4 is 0.7 at fraction 0.5.
            float targetSnapshotScaleValue = scaleSnapshot + (1.0f - scaleSnapshot) * fraction;
            float tx = defaultTx - defaultTx * fraction;
            float ty = defaultTy - defaultTy * fraction;
            float curAlpha = 1.0f;
            if (mWinImageView != null && mWinImageView instanceof RoundImageView) {
                mWinImageView.setTranslationX(tx);
                mWinImageView.setTranslationY(ty);
                mWinImageView.setScaleX(targetSnapshotScaleValue);
                mWinImageView.setScaleY(targetSnapshotScaleValue);
                RoundImageView roundImageView = (RoundImageView) mWinImageView;
                curAlpha = roundImageView.setSnapshotAlpha();
                // The snapshot is hidden once 1 - start progress + fraction exceeds 0.5: starting
                // at progress 0.8 it hides after fraction 0.3, and starting below 0.5 it is hidden
                // from the first frame.
                if (1.0f - reverseStartAnimationInfo.getProgress() + fraction > 0.5f) {
                    mWinImageView.setAlpha(0.0f);
                    curAlpha = 0.0f;
                }
                mWinImageView.invalidate();
            }
            mTransformParams.setScaleX(targetSnapshotScaleValue);
            mTransformParams.setScaleY(targetSnapshotScaleValue);
            mTransformParams.setTransX(tx);
            mTransformParams.setTransY(ty);
            mTransformParams.setPivotX(defaultCenterX);
            mTransformParams.setPivotY(defaultCenterY);
            float targetRadius = defaultCornerRadius + (endRoundRadius
                    - defaultCornerRadius) * fraction;
            // Window alpha is the complement of the snapshot alpha, so the window shows as the
            // snapshot fades.
            mTransformParams.setCurAlpha(1.0f - curAlpha);
            mTransformParams.setRadius(targetRadius);
            int left = (int) (cropRect.left + (endRect.left - cropRect.left) * fraction);
            int top = (int) (cropRect.top + (endRect.top - cropRect.top) * fraction);
            int right = (int) (cropRect.right + (endRect.right - cropRect.right) * fraction);
            int bottom = (int) (cropRect.bottom + (endRect.bottom - cropRect.bottom) * fraction);
            tempRect.set(left, top, right, bottom);
            mTransformParams.setCropRect(tempRect);
            // Wallpaper scale heads toward 1.1 and is recorded with the other values, so a second
            // interruption can start from this frame.
            float targetWallpaperScale = defaultWallpaperScale + (1.1f
                    - defaultWallpaperScale) * fraction;
            mClipAnimationHelper.applyTransformReturnHome(
                    mRecentsAnimationWrapper.mTargets, mTransformParams);
            if (launcher.getGestureAnimationController() != null) {
                launcher.getGestureAnimationController().updateReverseStartInfo(
                        tx, ty, targetSnapshotScaleValue,
                        targetRadius, tempRect,
                        fraction, defaultCenterX,
                        defaultCenterY, targetWallpaperScale);
            }
        });
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(alphaAnim);
        // Unless the source is a blurred-background card, the background views, or the outside
        // drag layer on the deco screen's first page, scale from their current scale to 0.9 over
        // the same duration.
        boolean isEmbeddedCard = mHandlerObserver != null && mHandlerObserver.isFromBlurBgCard();
        List<View> items = new ArrayList<>();
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            GridPagedWorkspace workspace = OutsideLauncherManager
                    .getInstance().getOutsideWorkspace();
            if (workspace != null && workspace.getCurrentScreen() == 0) {
                items.add(OutsideLauncherManager
                        .getInstance().getOutsideDragLayer());
            }
        } else {
            items.add(launcher.getQuickNaviView());
            items.add(launcher.getDesktopSearchEnter());
            items.add(launcher.getWorkspace());
            items.add(launcher.getHotseat());
        }
        if (!isEmbeddedCard) {
            PathInterpolator quickOut60Interpolator = new PathInterpolator(0.2f,
                    0f, 0.2f, 1.0f);
            for (int i = 0, count = items.size(); i < count; i++) {
                View view = items.get(i);
                if (view == null) {
                    continue;
                }
                float scale = view.getScaleX();
                ObjectAnimator backgroundAnimX = ObjectAnimator.ofFloat(view,
                        "ScaleX", scale, 0.9f);
                backgroundAnimX.setInterpolator(quickOut60Interpolator);
                backgroundAnimX.setDuration(defaultDuration);
                ObjectAnimator backgroundAnimY = ObjectAnimator.ofFloat(view,
                        "ScaleY", scale, 0.9f);
                backgroundAnimY.setInterpolator(quickOut60Interpolator);
                backgroundAnimY.setDuration(defaultDuration);
                animationSet.playTogether(backgroundAnimX, backgroundAnimY);
            }
        }
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppPauseAction.SWIPE_HOME.reverseEnd();
                GestureAnimationController animationController = launcher.getGestureAnimationController();
                // If recents started during the reverse, the end handler does nothing, leaving the
                // views and gesture state to the recents flow.
                if (animationController != null && animationController.isRecentStartInReverse()) {
                    Logger.info("HnWindowTransformSwipeUpHandler",
                            "reverse animatorSet end but do nothing cause in recent start");
                    return;
                }
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "reverse animatorSet end reset background view scale, visible icon");
                // Background views are restored to scale 1, alpha 1 and their default pivot.
                for (int i = 0, count = items.size(); i < count; i++) {
                    View view = items.get(i);
                    if (view == null) {
                        continue;
                    }
                    view.resetPivot();
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setAlpha(1.0f);
                }
                Logger.info("HnWindowTransformSwipeUpHandler", "reverse animator end");
                if (animationController != null) {
                    animationController.setIsContinueLaunchAndExit(false);
                    animationController.resetOriginView(false, true);
                    animationController.resetAllAnimation();
                }
                if (mRecentsAnimationController != null) {
                    mRecentsAnimationController.setWillFinishToHome(false);
                }
                // The gesture is recorded as returning to the last task, after the finish-to-home
                // request is withdrawn.
                mGestureState.setEndTarget(GestureState.GestureEndTarget.LAST_TASK);
                mGestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
                Logger.info("HnWindowTransformSwipeUpHandler", "reverse animatorSet end mRunningTaskPackageName="
                        + mRunningTaskPackageName);
                // For one hard-coded package a pause_end state is sent from the thread pool, off
                // the main thread.
                if (TextUtils.equals(mRunningTaskPackageName, "com.hihonor.photos")) {
                    Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                        Logger.info("HnWindowTransformSwipeUpHandler",
                                "reverse animatorSet end sendStateToPhotosSync SWITCH_HDR");
                        RecentsViewUtil.sendStateToPhotosSync("pause_end");
                    });
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info("HnWindowTransformSwipeUpHandler", "reverse animatorSet start");
                // The pause action is told the reverse duration when the reverse starts.
                AppPauseAction.SWIPE_HOME.reverseStart(defaultDuration);
            }
        });
        animationSet.start();
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            Executors.MAIN_EXECUTOR.post(() -> {
                LevelAnimationMgr.instance().changeScene(2, 0, true, defaultDuration);
            });
        }
        GestureAnimationController animationController = launcher.getGestureAnimationController();
        RemoteAnimationTarget[] mTargets = null;
        if (mRecentsAnimationWrapper != null) {
            mTargets = mRecentsAnimationWrapper.mTargets;
        }
        // The controller keeps the animator and the current targets so it can cancel or follow the
        // reverse; the targets may be null.
        animationController.setReverseAnimator(animationSet, mTargets);
        HnWallpaperAnimation
                .startWallpaperAnimation(launcher, "app_launch", (int) defaultDuration);
    }

    /**
     * Pushes ty down so the view's top after scaling about its centre is not above the destination
     * top. E.g. height 2400, scale 0.1: half height 120, top = 1200 - 120 + ty; ty -1000 gives 80,
     * and with a destination top of 100, ty becomes -980.
     */
    public final float checkTargetTopCapsule(View winImageView, float scale,
                                        float ty, ReturnToHomeAnimationParam returnToHomeAnimationParam) {
        float viewHalfHeight = winImageView.getHeight() * scale * 0.5f;
        float viewTop = winImageView.getHeight() * 0.5f - viewHalfHeight + ty;
        float offsetY = 0.0f;
        float floatCompare = (Float.compare(viewTop, returnToHomeAnimationParam.toRectF.top)) < 0
                ? (returnToHomeAnimationParam.toRectF.top - viewTop) : offsetY;
        return ty + floatCompare;
    }

    public long getReturnHomeAnimDuration() {
        return mReturnHomeAnimDuration;
    }

    /**
     * Distance from the snapshot view's window y to the top of the current rect; 0 when the view
     * sits at y 0. Without a snapshot view the clip helper supplies the value.
     */
    public float getResetCurrentRectHeight() {
        if (mWinImageView != null) {
            int[] p = new int[2];
            mWinImageView.getLocationInWindow(p);
            RectF rectF = getCurrentRectF();
            return p[1] == 0 ? 0.0F : rectF.top - p[1];
        }
        return mClipAnimationHelper.getResetCurrentRectHeight();
    }

    /**
     * rectF becomes the animation source and fromRectF its destination; the return goes to a
     * non-icon target.
     */
    public Animator getWindowReturnHomeAnimator(RectF rectF, RectF fromRectF, View isLauncherShowing) {
        return createWindowAnimationToHome(isLauncherShowing,
                rectF, fromRectF, false, false);
    }

    /**
     * Same as above but toward the default point rect, 30 percent down the centre line.
     */
    public Animator getWindowReturnHomeAnimator(RectF rectF, View isLauncherShowing) {
        return createWindowAnimationToHome(isLauncherShowing,
                rectF, getDefaultToRectF(), false, false);
    }

    /**
     * Scales the snapshot to value over 50 ms, then removes all window snapshots unless the
     * low-performance path reports the clear was interrupted. The back-home animation status is
     * true only while the scale runs.
     */
    public void cleanWinSnapshotWithAnim(float value) {
        if (mWinImageView != null) {
            Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim targetScale:"
                    + value);
            float xScale = mWinImageView.getScaleX();
            float yScale = mWinImageView.getScaleY();
            final float taskXScale = value;
            final float taskYScale = value;
            ObjectAnimator taskScaleAnimX = ObjectAnimator.ofFloat(mWinImageView,
                    "ScaleX", xScale, taskXScale);
            ObjectAnimator taskScaleAnimY = ObjectAnimator.ofFloat(mWinImageView,
                    "ScaleY", yScale, taskYScale);

            AnimatorSet taskSet = new AnimatorSet();
            taskSet.playTogether(taskScaleAnimX, taskScaleAnimY);
            taskSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!LowPerfAnimationHelper.needLowPerfAnimation()
                            || !LowPerfAnimationContainer.getInstance()
                            .isClearSnapshotActionInterrupt()) {
                        cleanWindowSnapshot();
                    }
                    LauncherAnimUtils.setBackHomeAnimationStatus(false);
                    Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim"
                            + " onAnimationEnd.");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LauncherAnimUtils.setBackHomeAnimationStatus(false);
                    Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim"
                            + " onAnimationCancel.");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    LauncherAnimUtils.setBackHomeAnimationStatus(true);
                    Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim"
                            + " onAnimationStart.");
                }
            });
            taskSet.setDuration(50L);
            taskSet.start();
        }
    }

    /**
     * Hides and resets recents, protects the launcher from being hidden, sets GESTURE_COMPLETED in
     * its own call before the combined controller-home and screenshot states, and resets the
     * rotation mode.
     */
    public void returnHomeAnimationEnd() {
        if (mRecentsView != null) {
            mRecentsView.setVisibility(View.INVISIBLE);
            mRecentsView.reset();
        }
        ViewUtils.protectLauncherShow();
        mStateCallback.setStateOnUiThread(STATE_GESTURE_COMPLETED);
        mStateCallback.setStateOnUiThread(STATE_SCALED_CONTROLLER_HOME | STATE_CAPTURE_SCREENSHOT);
        RotationHelper.resetRotationMode();

    }

    /**
     * 设置是否需要执行退回动效的标志位。
     *
     * @param isNeedWindowAnim 是否需要执行退回动效
     */
    public void setIsNeedWindowAnim(boolean isNeedWindowAnim) {
        Logger.dbg("HnWindowTransformSwipeUpHandler", "setIsNeedWindowAnim = " + isNeedWindowAnim);
        mIsNeedWindowAnim = isNeedWindowAnim;
        mClipAnimationHelper.setIsNeedWindowAnim(isNeedWindowAnim);
    }

    public void setIsWindowHideOrMovedOffScreen(boolean isWindowHideOrMovedOffScreen) {
        mIsWindowHideOrMovedOffScreen = isWindowHideOrMovedOffScreen;
    }

    /**
     * 创建WindowSnapshotView实例。
     */
    public void createWindowSnapshotView() {
        TraceController.traceBegin("createWindowSnapshotView");
        int bgColor = getSnapshotBackgroundColor();
        // The view is first laid out over the whole screen with no corner radius and the running
        // task's background colour.
        setAnimationWinView(new RectF(0, 0, mScreenSize.x, mScreenSize.y), 0,
                false, bgColor);
        TraceController.traceEnd();
    }

    public final int getSnapshotBackgroundColor() {
        Task task = RecentsModel.INSTANCE.get(mContext).getTaskByKeyId(mRunningTaskId);
        // The task's background colour is forced opaque by OR-ing in alpha 0xFF, so 0x00FFFFFF
        // becomes 0xFFFFFFFF; an unknown task gives black.
        int color = task != null ? task.colorBackground | 0xFF000000 : Color.BLACK;
        // 非黑色文字(深色壁纸)时，黑色背景替换为浅黑色
        return !WallpaperResolver.isTextBlack() && color == Color.BLACK ? LIGHT_BLACK : color;
    }

    /**
     * Either reuses the snapshot a continued gesture left in SwipeSharedState or creates a fresh
     * one in the launcher root view; both paths point the clip helper and the transaction appliers
     * at the chosen view.
     */
    public void setAnimationWinView(RectF rectF, int radius, boolean isTaskKeyView, int bgColor) {
        SwipeSharedState swipeSharedState = TouchInteractionService.getSwipeSharedState();
        Logger.dbg("HnWindowTransformSwipeUpHandlersetAnimationWinView isGestureBeContinued:"
                + swipeSharedState.isGestureBeContinued() + " winView:"
                + swipeSharedState.getWinSnapshotView());
        if (swipeSharedState.isGestureBeContinued() && swipeSharedState.getWinSnapshotView()
                != null) {
            mWinImageView = swipeSharedState.getWinSnapshotView();
            mClipAnimationHelper.setWinImageView(mWinImageView);
            if (null != mTransformParams) {
                mTransformParams.setSyncTransactionApplier(new
                        SyncRtSurfaceTransactionApplierCompat(mWinImageView));
            }
            RoundImageView roundImageView = (RoundImageView) mWinImageView;
            // A reused view that already has valid clip images needs no window animation, and the
            // thumbnail is treated as captured.
            if (roundImageView.isClipImageInfoListValid()) {
                Logger.info("HnWindowTransformSwipeUpHandlersetAnimationWinView clipImageInfoList is valid");
                setIsNeedWindowAnim(false);
                setStateOnUiThread(MultiStateCallback.STATE_TASK_THUMBNAIL_CAPTURED);
            }

            // After an interrupted recents animation the reused view starts hidden.
            if (swipeSharedState.getIsRecentsAnimationInterrupted()) {
                Logger.info("HnWindowTransformSwipeUpHandlersetAnimationWinView interrupt");
                mWinImageView.setAlpha(0.0f);
            }
        } else {
            StatefulActivity launcher = Launcher.getLauncher();
            if (launcher == null || launcher.getRootView() == null) {
                Logger.info("HnWindowTransformSwipeUpHandlersetAnimationWinView, launcher is null or LauncherRootView is null");
                return;
            }

            // Older window snapshots are cleaned up before the new view is created and added.
            LauncherAnimUtils.cleanAllWindowSnapshot();

            mWinImageView = new RoundImageView(launcher, radius, mIconSize, mIconSize,
                    isTaskKeyView);
            // mapping to current screen size
            ((RoundImageView) mWinImageView).setScreenSize(mScreenSize.x, mScreenSize.y);
            ((RoundImageView) mWinImageView).setIsMultiWindows(mIsMultiWindows);
            ((RoundImageView) mWinImageView).setClipImageInfoList(mClipImageInfoList);
            ((RoundImageView) mWinImageView).setBackGroundPaintColor(bgColor);
            ((RoundImageView) mWinImageView).setRadius();
            DragLayer.LayoutParams layoutParams = getParamsByRectF(rectF);

            Logger.dbg("HnWindowTransformSwipeUpHandlersetAnimationWinView , rootView add view:" + mWinImageView);
            ViewGroup rootView = launcher.getRootView();
            if (rootView.indexOfChild(mWinImageView) >= 0) {
                rootView.removeView(mWinImageView);
            }
            // The new view starts transparent and gets its frame set directly, so it has correct
            // bounds before any layout pass.
            mWinImageView.setAlpha(0.0f);
            mWinImageView.setLayoutParams(layoutParams);
            mWinImageView.setLeft(layoutParams.x);
            mWinImageView.setRight(layoutParams.x + layoutParams.width);
            mWinImageView.setTop(layoutParams.y);
            mWinImageView.setBottom(layoutParams.y + layoutParams.height);
            rootView.addView(mWinImageView, layoutParams);
            mClipAnimationHelper.setWinImageView(mWinImageView);
            if (null != mTransformParams) {
                mTransformParams.setSyncTransactionApplier(new
                        SyncRtSurfaceTransactionApplierCompat(mWinImageView));
                mTransformParams.setSurfaceTransactionApplier(new
                        SurfaceTransactionApplier(mWinImageView));
            }
            // Published so a continued gesture can pick up this same view.
            TouchInteractionService.getSwipeSharedState().setWinSnapshotView((RoundImageView)
                    mWinImageView);
        }
    }

    /**
     * Converts a rect to custom-positioned drag layer params, truncating to ints: (10.7, 20.2,
     * 110.9, 220.5) gives x 10, y 20, width 100, height 200. A null rect gives 0 x 0 params
     * without a custom position.
     */
    public final DragLayer.LayoutParams getParamsByRectF(RectF rectF) {
        DragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(0, 0);
        if (rectF != null) {
            layoutParams.width = (int) rectF.width();
            layoutParams.height = (int) rectF.height();
            layoutParams.x = (int) rectF.left;
            layoutParams.y = (int) rectF.top;
            layoutParams.isCustomPosition = true;
        }
        return layoutParams;
    }

    public boolean isRecentAnimCancel() {
        return mIsRecentAnimCancel;
    }

    /**
     * Writes the status to the secure setting gesture_home_animator on a background executor, so
     * the caller does not wait for the settings provider; a null resolver skips the write.
     */
    public void setGestureAnimStatus(int animStatus) {
        BackgroundExecutor.get().submit(() -> {
            if (mContentResolver == null) {
                Logger.warn("HnWindowTransformSwipeUpHandlersetGestureAnimStatus, mContentResolver == null");
                return;
            }
            Logger.dbg("HnWindowTransformSwipeUpHandlersetGestureAnimStatus, animStatus = " + animStatus);
            android.provider.Settings.Secure.putInt(mContentResolver, "gesture_home_animator", animStatus);
        });
    }

    /**
     * 开始退回动效
     *
     * @param animatorSet 动画对象
     */
    public void startReturnHomeAnim(Animator animatorSet) {
        int delayTime;
        // The longer wait applies only to landscape devices that are neither foldable nor tablet.
        boolean isDelayTime = !FoldDeviceManager.isFoldable() && !RoPropConstant.IS_TABLET
                && DisplayRotationListener.isLandscape();
        if (isDelayTime) {
            // 横屏延时多点
            delayTime = 300;
        } else {
            // 竖屏延时点
            delayTime = 100;
        }
        // Stored first because startReturnHomeAnimInternal starts the field, not its argument.
        mWindowReturnHomeAnim = animatorSet;
        // 首帧已上屏时直接执行退回动画
        if (isFirstFrameCommit) {
            // 触发执行退回动画
            startReturnHomeAnimInternal(animatorSet);
            Logger.info("HnWindowTransformSwipeUpHandler", "ANIM START normal");
        } else {
            // 延时delayTime毫秒后执行退回动画
            Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> {
                // isReturnHomeStart stops the delayed start when the animation has already been
                // started by then.
                if (!isReturnHomeStart) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "ANIM START delay");
                    startReturnHomeAnimInternal(animatorSet);
                }
            }, delayTime);
        }
    }

    /**
     * 获取启动动画
     *
     */
    public Animator createLauncherEnterAnimation(Interpolator interpolator) {
        // Builds the launcher background animation that plays alongside the window: workspace,
        // navigation, search and hotseat views, or the outside drag layer on the deco screen's
        // first page, scale back to 1 and may fade in. Returns null without a launcher or with a
        // non-positive screen size.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler getToRectF launcher is null .");
            return null;
        }
        int winWidth = mScreenSize.x;
        int winHeight = mScreenSize.y;
        if (winWidth <= 0 || winHeight <= 0) {
            Logger.warn("HnWindowTransformSwipeUpHandler winWidth or winHeight error.");
            return null;
        }
        final float pivotX = winWidth / 2f;
        final float pivotY = winHeight / 2f;

        List<View> backgroundViews = new ArrayList<>();
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            GridPagedWorkspace outsideWorkspace = OutsideLauncherManager.getInstance().getOutsideWorkspace();
            if (outsideWorkspace != null && outsideWorkspace.getCurrentScreen() == 0) {
                backgroundViews.add(OutsideLauncherManager.getInstance().getOutsideDragLayer());
            }
        } else {
            backgroundViews.add(launcher.getWorkspace());
            backgroundViews.add(launcher.getQuickNaviView());
            backgroundViews.add(launcher.getDesktopSearchEnter());
            backgroundViews.add(launcher.getHotseat());
        }

        // 判断是否是边跑边画的启动动画
        boolean isNeedLocalAnimation = AnimationSinkUtil.localAnimationEnabled() && !LowPerfAnimationHelper.isBreakSinkAnimEnabled();
        boolean useSurfaceControlToDraw = SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw();
        // Pivots and the starting alpha are set on the views only when the background is drawn
        // through views rather than by surface transactions.
        if (isNeedLocalAnimation || !useSurfaceControlToDraw) {
            int size1 = backgroundViews.size();
            for (int i = 0; i < size1; i++) {
                View view = backgroundViews.get(i);
                if (view == null) {
                    continue;
                }
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                setAnimViewAlpha(view);
            }
        }

        long startOffset = getStartOffset();
        PathInterpolator scaleInterpolator = new PathInterpolator(0.1f, 0, 0, 1);
        long scaleDuration = getScaleDuration(launcher);
        // -1 means no launch scale is known, which the scale animators turn into a start of 0.9.
        float scale = -1.0f;
        if (launcher.getGestureAnimationController() != null) {
            scale = launcher.getGestureAnimationController().getLaunchCurrentScale();
        }
        List<Animator> backgroundAnimators = new ArrayList<>();
        PathInterpolator interpolatorDevice = new PathInterpolator(0.4f, 0, 0.2f, 1);
        int size2 = backgroundViews.size();
        for (int i = 0; i < size2; i++) {
            View view = backgroundViews.get(i);
            if (view == null) {
                continue;
            }
            backgroundAnimators.add(calculateScaleAnimatorX(scale, view, interpolatorDevice, scaleDuration));
            backgroundAnimators.add(calculateScaleAnimatorY(scale, view, interpolatorDevice, scaleDuration));
        }
        LinearInterpolator interpolatorLinear = new LinearInterpolator();
        // The fade lasts 32 percent of the return duration, e.g. 128 ms for 400 ms.
        long duration = (long) (mReturnHomeAnimDuration * 0.32f);
        AnimatorSet animatorSet = new AnimatorSet();
        boolean useHierarchyAnim = RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim();
        // With the space hierarchy animation only the scale animators run.
        if (useHierarchyAnim) {
            // 设置背景动画
            animatorSet.playTogether(backgroundAnimators);
        } else {
            // Surface path: the launcher surface is hidden first, then its alpha and scale are
            // driven by transactions instead of view properties.
            if (!isNeedLocalAnimation && useSurfaceControlToDraw) {
                setStartSurfaceAnimationAlphaInvisible();
                useTransactionToDrawLauncherAnimation(scaleInterpolator, duration, startOffset, scaleDuration, pivotX, pivotY, interpolatorLinear, animatorSet);
            } else {
                // Low-load devices add a fade to each background view after the start offset.
                if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
                    int size3 = backgroundViews.size();
                    for (int i = 0; i < size3; i++) {
                        View view = backgroundViews.get(i);
                        if (view != null) {
                            backgroundAnimators.add(getAlphaSet(duration, startOffset, view, interpolatorLinear));
                        }
                    }
                    animatorSet.playTogether(backgroundAnimators);
                } else {
                    // 设置背景动画
                    animatorSet.playTogether(backgroundAnimators);
                }
            }
        }
        float levelViewAlpha = -1.0f;
        if (launcher.getNotchTopBlackView() != null) {
            levelViewAlpha = launcher.getNotchTopBlackView().getAlpha();
        }
        View userGuideFlipper = null;
        if (launcher instanceof DrawerLauncher) {
            userGuideFlipper = ((DrawerLauncher) launcher).getUserGuideFlipper();
        }

        final float notchTopBlackViewAlpha = levelViewAlpha;
        final View finalUserGuideFlipper = userGuideFlipper;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Trace.beginAsyncSection("homeBackgroundAnim", (int) startOffset);
                LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(true);
                // A visible notch top view is hidden during the animation and restored to its
                // saved alpha at the end.
                if (Float.compare(notchTopBlackViewAlpha, 0) > 0) {
                    launcher.getNotchTopBlackView().setAlpha(0);
                }
                if (finalUserGuideFlipper != null && launcher.getRotationMode().isTransposed) {
                    finalUserGuideFlipper.setVisibility(View.INVISIBLE);
                }
                notifyBackHome("return_home");
                // 开启硬件加速
                if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
                    // Hardware layers are used during the animation only when the hierarchy
                    // animation is off, matching the teardown in onAnimationEnd.
                    int size3 = backgroundViews.size();
                    for (int i = 0; i < size3; i++) {
                        View view = backgroundViews.get(i);
                        if (view != null) {
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 还原透明度
                int size3 = backgroundViews.size();
                for (int i = 0; i < size3; i++) {
                    View view = backgroundViews.get(i);
                    if (view != null) {
                        view.setAlpha(1F);
                        // 关闭硬件加速
                        if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                }
                notifyBackHome("return_home_end");
                // With a reverse pending, the notch alpha, the background-alpha status and the
                // trace section are not restored here.
                if (launcher.getGestureAnimationController() != null
                        && launcher.getGestureAnimationController().isNeedConstructReverseAnimator()) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "backgroundAnimators onAnimationEnd and do nothing");
                    return;
                }
                // 还原透明度
                if (Float.compare(notchTopBlackViewAlpha, 0) > 0) {
                    launcher.getNotchTopBlackView().setAlpha(notchTopBlackViewAlpha);
                }
                LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(false);
                Trace.endAsyncSection("homeBackgroundAnim", (int) startOffset);
            }
        });

        return animatorSet;
    }

    /**
     * Marks the return as started, pauses the app's vsync for the window animation, ties a home
     * activity animation to that animation's start and end, attaches completion handling, then
     * starts mWindowReturnHomeAnim.
     */
    public final void startReturnHomeAnimInternal(Animator windowAnim) {
        Logger.info("HnWindowTransformSwipeUpHandler", "startReturnHomeAnimInternal");
        isReturnHomeStart = true;

        AnimationUtil.pauseAppVsync(mWindowReturnHomeAnim, mRunningTaskPackageName);
        com.android.launcher3.anim.AnimatorPlaybackController homeAnim =
                new LauncherHomeAnimationFactory().createActivityAnimationToHome();
        mWindowReturnHomeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                homeAnim.dispatchOnStart();
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The home animation is ended together with the window animation; on cancel it is
                // left alone.
                homeAnim.getAnimationPlayer().end();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });
        setupWindowAnimation(mWindowReturnHomeAnim);
        mWindowReturnHomeAnim.start();
    }

    /**
     * Runs only on successful completion: resets recents task visuals on a later frame, updates
     * the attach state without animation and reports the swipe to home as complete.
     */
    public final void setupWindowAnimation(Animator windowAnim) {
        windowAnim.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animator) {
                if (mRecentsView != null) {
                    mRecentsView.post(mRecentsView::resetTaskVisuals);
                }
                maybeUpdateRecentsAttachedState(false);
                mActivityInterface.onSwipeUpToHomeComplete(mDeviceState);
            }
        });
    }

    public void cleanWindowSnapshot() {
        cleanWindowSnapshot(false);
    }

    /**
     * The shared reference is cleared only if it is this handler's view. isCleanSelf removes just
     * this view; otherwise every window snapshot is cleaned. References to the view, its clip
     * images and the thumbnail are dropped either way.
     */
    public void cleanWindowSnapshot(boolean isCleanSelf) {
        Logger.info("HnWindowTransformSwipeUpHandlerexecute cleanWindowSnapshot, isCleanSelf:" + isCleanSelf);
        if (mWinImageView == TouchInteractionService.getSwipeSharedState().getWinSnapshotView()) {
            TouchInteractionService.getSwipeSharedState().setWinSnapshotView(null);
        }
        if (isCleanSelf) {
            removeSelfSnapshotImage();
        } else {
            LauncherAnimUtils.cleanAllWindowSnapshot();
        }
        mClipAnimationHelper.setWinImageView(null);
        if (mWinImageView instanceof RoundImageView) {
            ((RoundImageView) mWinImageView).clearClipImageInfoList();
        }
        mWinImageView = null;
        mClipImageInfoList = null;
        mTaskSnapshot = null;
    }

    public final void removeSelfSnapshotImage() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getRootView() != null) {
            launcher.getRootView().removeView(mWinImageView);
            Logger.info("HnWindowTransformSwipeUpHandlerremoveSelfSnapshotImage mWinImageView:" + mWinImageView);
        }
    }

    /**
     * Starts the wallpaper app_exit animation; 0 is passed when there is no window to animate or
     * for blurred-background cards.
     */
    public final void startAppExitWallPaperAnimation(int duration) {
        isAppExitAnimStart = true;
        HnWallpaperAnimation.startWallpaperAnimation(Launcher.getLauncher(),
            "app_exit", duration);
    }

    /**
     * param:handlerObserver window animation observer
     */
    public void setWindowTransformSwipeHandlerObserver(
        WindowTransformSwipeHandlerObserver handlerObserver) {
        Logger.info("HnWindowTransformSwipeUpHandler", "setWindowTransformSwipeHandlerObserver");
        this.mHandlerObserver = handlerObserver;
    }

    public final Interpolator getTransSpringInterpolatorX(RectF currentRectF, RectF targetRect, boolean isGoingToHome) {
        Interpolator transSpringInterpolatorX;
        // Capsule returns use fixed capsule constants, with a separate stiffness when a foldable
        // is not in main display mode.
        if (LauncherAnimUtils.isReturnToCapsule()) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
                transSpringInterpolatorX = new SpringInterpolator(
                    AnimConstants.sCapsuleStiffnessReturnHomeForTransX, AnimConstants.sCapsuleDampingReturnHome,
                    AnimConstants.sCapsuleEndPosReturnHome, AnimConstants.sCapsuleVelocityReturnHome,
                    AnimConstants.sCapsuleValueThresholdReturnHome);
            } else {
                transSpringInterpolatorX = new SpringInterpolator(
                    AnimConstants.sCapsuleStiffnessReturnHome, AnimConstants.sCapsuleDampingReturnHome,
                    AnimConstants.sCapsuleEndPosReturnHome, AnimConstants.sCapsuleVelocityReturnHome,
                    AnimConstants.sCapsuleValueThresholdReturnHome);
            }
            return transSpringInterpolatorX;
        }
        // Spring end value: destination-centre offset minus source-centre offset, e.g. -368 for a
        // full-screen source and a destination centred at x 172 on a 1080 wide screen.
        float distanceX =
            (targetRect.left - (mScreenSize.x / 2f - targetRect.width() / 2f))
                - (currentRectF.left + currentRectF.width() / 2f - mScreenSize.x / 2f);
        float transSpeedX = getTransSpeed(isGoingToHome, true);
        // Faster swipes damp less: 1 - |v| / 16000 clamped to 0..1, plus a base; 4000 px/s gives
        // 0.75 plus the base, and 16000 or more gives only the base.
        float clipDamping = AnimationUtil.boundToRange(1f - Math.abs(transSpeedX / 16000), 0f, 1f)
                + AnimConstants.sDampingTransReturnHomeForX;
        float currentSpeedX = transSpeedX * sInterpolatorCoefficient;
        float stiffness;
        float damping;
        float valueThreshold;
        // Observer returns use widget constants; returns toward home use the speed-clipped damping
        // and a 0.3 threshold; other targets use default constants.
        if (mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessTransReturnWidgetForX;
            damping = AnimConstants.sDampingTransReturnWidgetForX;
            valueThreshold = AnimConstants.sValueThresholdTransReturnWidgetForX;
        } else if (isGoingToHome) {
            stiffness = AnimConstants.sStiffnessTransReturnHomeForX;
            damping = clipDamping;
            valueThreshold = 0.3f;
        } else {
            stiffness = AnimConstants.sStiffnessTransReturnDefaultForX;
            damping = AnimConstants.sDampingTransReturnDefaultForX;
            valueThreshold = AnimConstants.sValueThresholdTransReturnDefaultForX;
        }
        if (SystemTraceHelper.IS_TRACER_ENABLED) {
            Logger.info("WindowTransformSwipeHandler ",
                String.format(Locale.ROOT, "getTransSpringInterpolatorX: damping=%f;deltaX=%f;speedX=%f",
                    clipDamping, distanceX, currentSpeedX));
        }
        transSpringInterpolatorX = new SpringInterpolator(stiffness, damping, distanceX, currentSpeedX, valueThreshold);
        return transSpringInterpolatorX;
    }

    public final Interpolator getTransSpringInterpolatorY(RectF currentRectF, RectF targetRect, boolean isGoingToHome) {
        Interpolator transSpringInterpolator;
        if (LauncherAnimUtils.isReturnToCapsule()) {
            transSpringInterpolator = new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHome,
                AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
            return transSpringInterpolator;
        }
        // Vertical counterpart of the horizontal distance, built from top and height.
        float distanceY =
            (targetRect.top - (mScreenSize.y / 2f - targetRect.height() / 2f))
                - (currentRectF.top + currentRectF.height() / 2f - mScreenSize.y / 2f);
        float transSpeedY = getTransSpeed(isGoingToHome, false);
        float clipDamping = AnimationUtil.boundToRange(1f - Math.abs(transSpeedY / 16000), 0f, 1f)
                + AnimConstants.sDampingTransReturnHomeForY;
        float stiffness;
        float speed;
        float damping;
        float valueThreshold;
        if (mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessTransReturnWidgetForY;
            damping = AnimConstants.sDampingTransReturnWidgetForY;
            // Observer returns use the speed's magnitude capped at 2000, so the sign of the
            // vertical velocity is dropped.
            speed = Math.min(Math.abs(transSpeedY), 2000f);
            valueThreshold = AnimConstants.sValueThresholdTransReturnWidgetForY;
        } else if (isGoingToHome) {
            stiffness = AnimConstants.sStiffnessTransReturnHomeForY;
            speed = transSpeedY * sInterpolatorCoefficient;
            damping = clipDamping;
            valueThreshold = 0.3f;
        } else {
            stiffness = AnimConstants.sStiffnessTransReturnDefaultForY;
            speed = transSpeedY * sInterpolatorCoefficient;
            damping = AnimConstants.sDampingTransReturnDefaultForY;
            valueThreshold = AnimConstants.sValueThresholdTransReturnDefaultForY;
        }
        // tracer log
        if (SystemTraceHelper.IS_TRACER_ENABLED) {
            Logger.info("WindowTransformSwipeHandler ",
                String.format(Locale.ROOT, "getTransSpringInterpolatorY: damping=%f;deltaY=%f;speedY=%f",
                    clipDamping, distanceY, speed));
        }
        transSpringInterpolator = new SpringInterpolator(stiffness, damping, distanceY, speed, valueThreshold);
        return transSpringInterpolator;
    }

    /**
     * Returns the raw velocity for the axis, except that for non-home targets a vertical speed
     * above 2000 px/s rescales both axes so the vertical magnitude is 2000, keeping direction:
     * (1500, -5000) becomes (600, -2000). A zero vertical speed is logged but still returned.
     */
    public final float getTransSpeed(boolean isGoingToHome, boolean isHorizontal) {
        if (Float.compare(Math.abs(mTransSpeedY), 0) <= 0) {
            Logger.warn("HnWindowTransformSwipeUpHandler getTransSpeed return 0, mTransSpeedY is 0.");
        }
        float transSpeed = isHorizontal ? mTransSpeedX : mTransSpeedY;
        float currentSpeedY;
        float currentSpeedX;
        if (!isGoingToHome && Float.compare(Math.abs(mTransSpeedY), 2000f) > 0) {
            if (isHorizontal) {
                currentSpeedX = mTransSpeedX * 2000f / Math.abs(mTransSpeedY);
                transSpeed = currentSpeedX;
            } else {
                currentSpeedY = 2000f
                    * mTransSpeedY / Math.abs(mTransSpeedY);
                transSpeed = currentSpeedY;
            }
        }
        return transSpeed;
    }

    /**
     * Returns 450 ms for a parallel-space home. With two springs it takes the longer spring,
     * capped by getMaxSpringDuration, and low-resolution screens then use 80 percent: springs of
     * 520 and 480 ms with a 500 ms cap give 500, or 400 at low resolution.
     */
    public final long getDuration4HomeAnim(Interpolator depthSringInterpolator, Interpolator scaleSpringInterpolator,
        boolean isReturnHomeAnim) {
        long springDuration = 450L;
        if (ParallelSpaceSwipeHelper.getInstance().isIntentParallelSpaceHome()) {
            return springDuration;
        }
        if (depthSringInterpolator instanceof SpringInterpolator && scaleSpringInterpolator instanceof SpringInterpolator) {
            springDuration = (long) DataProcessUtil.getMinValue(DataProcessUtil.getMaxValue(
                ((SpringInterpolator) depthSringInterpolator).getDuration(),
                ((SpringInterpolator) scaleSpringInterpolator).getDuration()), getMaxSpringDuration());
        }
        if (checkIsLowResolution()) {
            springDuration = (long) (springDuration * 0.8f);
        }
        return springDuration;
    }

    /**
     * Low resolution means a density below HIGH_DENSITY_DPI; without a launcher it reports false.
     */
    public final boolean checkIsLowResolution() {
        Launcher launcher = Launcher.getLauncher();
        boolean isLowResolution = false;
        if (launcher != null) {
            DisplayMetrics dm = Launcher.getLauncher().getResources().getDisplayMetrics();
            isLowResolution = dm.densityDpi < HIGH_DENSITY_DPI;
            Logger.dbg(
                    "HnWindowTransformSwipeUpHandlerisLowResolution dpi:" + dm.densityDpi + " highDpi:"
                    + HIGH_DENSITY_DPI);
        }
        return isLowResolution;
    }

    /**
     * Phones use the scene maximum, which updateAnimPara may replace; pure pads use fixed
     * landscape or portrait maxima.
     */
    public final long getMaxSpringDuration() {
        boolean isPad = Utilities.isPurePad();
        if (!isPad) {
            return AnimConstants.sMaxDurationReturnHome;
        }
        boolean isLand = LauncherApplication.isScreenLandscape(mContext);
        if (isLand) {
            return AnimConstants.MAX_DURATION_RETURN_HOME_PAD_LAND;
        } else {
            return AnimConstants.MAX_DURATION_RETURN_HOME_PAD_PORT;
        }
    }

    /**
     * compute global bound influence coefficient between y offset position
     * @param targetRect targetRect
     * @param screenHeight screenHeight
     * @return coefficientXY
     */
    public static float computeGlobalBoundGain(RectF targetRect, float screenHeight) {
        float maxBoundSpeed = 0f;

        if (targetRect == null || screenHeight <= 0) {
            return maxBoundSpeed;
        }

        // Tablets in portrait use 3200; other tablets, pad-like displays and portrait phones use
        // 2000; landscape phones return 0, which removes the bound offset.
        if (RoPropConstant.IS_TABLET && DisplayRotationListener.isPortrait()) {
            maxBoundSpeed = 3200f;
        } else if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad() || DisplayRotationListener.isPortrait()) {
            maxBoundSpeed = 2000f;
        } else {
            return maxBoundSpeed;
        }

        maxBoundSpeed *= 1.0f;

        // Scaled by the destination's vertical centre as a fraction of the height, plus 0.5: a
        // centre at 1200 of 2400 in portrait gives 2000 x 0.5 + 0.5 = 1000.5.
        float positionY = (targetRect.top + targetRect.height() * 0.5f) / screenHeight;

        maxBoundSpeed *= positionY;

        return maxBoundSpeed + 0.5f;
    }

    /**
     * Momentum is |vy| / 15000 - 1/3 clamped to 0..1, so swipes under 5000 px/s give 0 and 10000
     * px/s gives 0.333. The factor is the destination's centre y over the screen height, clamped
     * to 0..10, in portrait or pad-like display only, else 0.
     */
    public final CustomizedBoundInterpolator computeBoundInterpolator(RectF targetRect, float screenHeight) {
        float momentumXY = AnimationUtil.boundToRange(Math.abs(mTransSpeedY) / 1000
            / 15.0f - 0.33333334f,
            0f, 1f);

        float coefficientXY = 0f;

        if ((DisplayRotationListener.isPortrait() || FoldDeviceManager.isDisplayLikePad()) && screenHeight > 0 && targetRect != null) {
            float positionY = targetRect.centerY() / screenHeight;
            coefficientXY = AnimationUtil.boundToRange(positionY, 0f, 10f);
        }

        return new CustomizedBoundInterpolator(momentumXY, coefficientXY);
    }

    public final Interpolator getScaleSpringInterpolatorX(RectF targetRect, boolean isGoingToHome) {
        Interpolator scaleSpringInterpolator;
        if (LauncherAnimUtils.isReturnToCapsule()) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
                scaleSpringInterpolator = new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHomeForScale,
                    AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                    AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
            } else {
                scaleSpringInterpolator = new SpringInterpolator(
                    AnimConstants.sCapsuleStiffnessReturnHome, AnimConstants.sCapsuleDampingReturnHome,
                    AnimConstants.sCapsuleEndPosReturnHome, AnimConstants.sCapsuleVelocityReturnHome,
                    AnimConstants.sCapsuleValueThresholdReturnHome);
            }
            return scaleSpringInterpolator;
        }
        float speed = getTransSpeed(isGoingToHome, true);
        // Velocity term: speed clamped to plus or minus 11000, times -1.848 * e^(-1.848 *
        // displacement / width), divided by width. For 3000 px/s, zero displacement and width 1080
        // that is -5.13, times 1.28 gives 6.57; the end value 1 - 144 / 1080 = 0.867 caps at 32.1,
        // so half of 6.57, 3.29, is used.
        float scaleSpeed = AnimationUtil.boundToRange(speed, -11000f, 11000f)
                        * -1.848f
                        * (float) Math.pow(Math.E, (mDisplacement / mScreenSize.x) * -1.848f)
                        / mScreenSize.x;
        float distanceScaleReturnHome = 1.0f - targetRect.height() / mScreenSize.x;
        float speedScaleReturnHome = Math.abs(scaleSpeed) * 1.28f;
        speedScaleReturnHome = getMaxSpeed(speedScaleReturnHome, Math.abs(distanceScaleReturnHome)) * 0.5f;
        float stiffness;
        float damping;
        float valueThreshold;
        if (mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessScaleReturnWidgetForX;
            damping = AnimConstants.sDampingScaleReturnWidgetForX;
            valueThreshold = AnimConstants.sValueThresholdScaleReturnWidgetForX;
        } else if (isGoingToHome) {
            stiffness = AnimConstants.sStiffnessScaleReturnHomeForX;
            damping = AnimConstants.sDampingScaleReturnHomeForX;
            valueThreshold = AnimConstants.sScaleThresholdReturnHome;
        } else {
            stiffness = AnimConstants.sStiffnessScaleReturnDefaultForX;
            damping = AnimConstants.sDampingScaleReturnDefaultForX;
            valueThreshold = AnimConstants.sValueThresholdScaleReturnDefaultForX;
        }
        scaleSpringInterpolator = new SpringInterpolator(
            stiffness, damping, Math.abs(distanceScaleReturnHome), speedScaleReturnHome, valueThreshold);
        return scaleSpringInterpolator;
    }

    /**
     * Vertical scale spring: the same formula with the screen height, e.g. end value 1 - 144 /
     * 2400 = 0.94. Observer returns cap the velocity at 2000; isLoop picks home or default
     * constants.
     */
    public final Interpolator getScaleSpringInterpolatorY(RectF bounds, boolean isLoop) {
        if (LauncherAnimUtils.isReturnToCapsule()) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
                return new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHomeForScale,
                    AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                    AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
            }
            return new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHome,
                AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
        }
        float velocity = AnimationUtil.boundToRange(getTransSpeed(isLoop, false), -11000.0F, 11000.0F) * -1.848F
                * (float) Math.pow(Math.E, this.mDisplacement / this.mScreenSize.y * -1.848F) / this.mScreenSize.y;
        float lastValue = 1.0F - bounds.height() / this.mScreenSize.y;
        float absDiff = Math.abs(lastValue);
        float springVelocity = getMaxSpeed(Math.abs(velocity) * 1.28F, absDiff) * 0.5F;
        float stiffness;
        float damping;
        float valueThreshold;
        if (this.mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessScaleReturnWidgetForY;
            damping = AnimConstants.sDampingScaleReturnWidgetForY;
            springVelocity = Math.min(springVelocity, 2000.0F);
            valueThreshold = AnimConstants.sValueThresholdScaleReturnWidgetForY;
        } else if (isLoop) {
            stiffness = AnimConstants.sStiffnessScaleReturnHomeForY;
            damping = AnimConstants.sDampingScaleReturnHomeForY;
            valueThreshold = AnimConstants.sScaleThresholdReturnHome;
        } else {
            stiffness = AnimConstants.sStiffnessScaleReturnDefaultForY;
            damping = AnimConstants.sDampingScaleReturnDefaultForY;
            valueThreshold = AnimConstants.sValueThresholdScaleReturnDefaultForY;
        }
        return new SpringInterpolator(stiffness, damping, absDiff, springVelocity, valueThreshold);
    }

    /**
     * Caps the spring velocity at 37 times the distance still to travel: a distance of 0.1 allows
     * at most 3.7.
     */
    public final float getMaxSpeed(float velocity, float absDiff) {
        return DataProcessUtil.getMinValue(velocity, 37.0F * absDiff);
    }

    /**
     * Precomputes, for every sink frame, the icon leash matrix and alpha plus the snapshot alpha
     * for the app window, reproducing the view path's scale, translation and bound offset at frame
     * time n = i / (frames - 1).
     */
    public final AnimSinkData getIconSinkData(View roundImg, int frameLength,
        ReturnToHomeAnimationParam rthAnimationParam, MultiAnimationEvaluator multiAnimationEvaluator,
        MultiAnimationObj[] multiAnimationObj, boolean isNeedAlpha, boolean willAppAnimation) {
        AnimSinkData data = new AnimSinkData.Builder().frameCount(frameLength).matrix().alpha().build();

        float sceneWidth = this.mScreenSize.x * 1.0F / 2.0F;
        float sceneHeight = this.mScreenSize.y * 1.0F / 2.0F;
        float leashHalfSizeX = this.iconLeashWidth / 2.0F;
        float leashHalfSizeY = this.iconLeashHeight / 2.0F;

        float drag = (float) this.mScreenSize.y / this.mScreenSize.x;
        Matrix matrix = new Matrix();
        float[] values = new float[9];
        // With one frame the divisor is 1, so that frame sits at time 0 instead of dividing by
        // zero.
        int param = (frameLength > 1) ? (frameLength - 1) : 1;

        boolean isPhoneLandscape = isPhoneLandscape();
        boolean isLandscapeNoInverse = DisplayRotationListener.isLandscapeNotInverse();

        // Allocated on each call; surfaceAnimationToHome later reuses it as the app leash alpha
        // array.
        this.dataAlphaArr = new float[frameLength];
        for (int i = 0; i < frameLength; i++) {
            float n = Math.min(i * 1.0F / param, 1.0F);
            float temp;
            if (DisplayRotationListener.isLandscape() && Utilities.isPad()) {
                temp = rthAnimationParam.springScaleX
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            } else {
                temp = rthAnimationParam.springScaleY
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            }
            float drag2 = Math.min(temp, 1.0F);
            MultiAnimationObj evaluate = multiAnimationEvaluator.evaluate(drag2, multiAnimationObj[0],
                    multiAnimationObj[1]);

            // When there is an observer, obtain data from the interface. When there is no observer, calculate data.
            float[] scaleAndFaster;
            if (this.mHandlerObserver != null) {
                scaleAndFaster = this.mHandlerObserver
                                                .getScaleAndFasterValue(evaluate, drag, drag2, this.mLastScale)
                                                .orElse(null);
            } else {
                // Arguments follow the view path: the scale progress as the ratio input and the
                // screen aspect as the bound.
                scaleAndFaster = getScaleAndFasterValue(evaluate, drag2, drag,
                                                        rthAnimationParam.newScaleX, rthAnimationParam.newScaleY, null);
            }

            float iconSy = 0.0F;
            float scaleValuePiecewise = 0.0F;
            if (scaleAndFaster != null) {
                scaleValuePiecewise = scaleAndFaster[0];
                iconSy = scaleAndFaster[1];
            }

            float newPosX;
            float newPosY;
            if (roundImg instanceof RoundImageView) {
                RoundImageView roundImageView = (RoundImageView) roundImg;
                roundImageView.setProgressAndIconSy(drag2, n, iconSy);
                float n2 = getNonLinearTimePiecewiseTrans(n);
                newPosX = rthAnimationParam.translationX + (rthAnimationParam.newPositionX - rthAnimationParam.translationX)
                        * rthAnimationParam.springTransX.getInterpolation(n2);
                newPosY = rthAnimationParam.translationY + (rthAnimationParam.newPositionY - rthAnimationParam.translationY)
                        * rthAnimationParam.springTransY.getInterpolation(n2);
                // Same bound-offset rule as the view path: skipped under isolation or level config
                // unless forced, and always skipped under an observer.
                if ((this.mIsNeedAnimIsolate || isExistLevel()) && !mIsUseReturnHomeAnimOffset
                        || this.mHandlerObserver != null) {
                    // nothing to do.
                } else {
                    newPosY += this.mBoundInterpolator.getInterpolation(n) * this.mGlobalGain * scaleValuePiecewise;
                }

                roundImageView.setRoundImageViewScaleX(scaleValuePiecewise);
                roundImageView.setRoundImageViewScaleY(scaleValuePiecewise);
                Rect localRect = new Rect(0, 0, this.mScreenSize.x, this.mScreenSize.y);
                roundImageView.setRoundRect().round(localRect);
                float snapshotAlpha;

                if (this.mHandlerObserver != null) {
                    snapshotAlpha = roundImageView.setSnapshotAlphaCard(drag2);
                    roundImg.setAlpha(snapshotAlpha);
                } else {
                    snapshotAlpha = roundImageView.setSnapshotAlpha(willAppAnimation);
                }

                this.dataAlphaArr[i] = snapshotAlpha;
                if (isNeedAlpha) {
                    // The icon shows (alpha 1) exactly on frames where the snapshot is not fully
                    // opaque, and is hidden while the snapshot is opaque.
                    data.alphaArr[i] = (Float.compare(snapshotAlpha, 1.0F) < 0) ? 1.0F : 0.0F;
                    matrix.reset();

                    // Landscape phones swap the axes: the leash is scaled and centred with width
                    // and height exchanged, and the offset signs depend on which way the display
                    // is rotated.
                    if (isPhoneLandscape) {
                        float leashScaleX = localRect.height() * scaleValuePiecewise
                                                    * roundImageView.getIconHeight()
                                / (this.iconLeashWidth * roundImageView.getIconRealWidth());
                        float leashScaleY = localRect.width() * scaleValuePiecewise
                                                * roundImageView.getIconHeight()
                                / (this.iconLeashHeight * roundImageView.getIconRealWidth());
                        matrix.preScale(leashScaleY, leashScaleX);
                        matrix.preTranslate(-leashHalfSizeY, -leashHalfSizeX);
                        matrix.postTranslate(sceneHeight, sceneWidth);
                        if (isLandscapeNoInverse) {
                            matrix.postTranslate(newPosY, -newPosX);
                        } else {
                            matrix.postTranslate(-newPosY, newPosX);
                        }
                    } else {
                        // Leash scale turns the leash size into the on-screen icon size: screen
                        // width x scale x icon height / (leash width x icon real width). The leash
                        // centre is moved to the origin, scaled, then placed at the screen centre
                        // plus the frame's offset.
                        float leashScaleX2 = localRect.width() * scaleValuePiecewise
                                                    * roundImageView.getIconHeight()
                                / (this.iconLeashWidth * roundImageView.getIconRealWidth());
                        float leashScaleY2 = localRect.height() * scaleValuePiecewise
                                                     * roundImageView.getIconHeight()
                                / (this.iconLeashHeight * roundImageView.getIconRealWidth());
                        matrix.preScale(leashScaleX2, leashScaleY2);

                        matrix.preTranslate(-leashHalfSizeX, -leashHalfSizeY);
                        matrix.postTranslate(sceneWidth, sceneHeight);
                        matrix.postTranslate(newPosX, newPosY);
                    }
                    matrix.getValues(values);
                    data.setMatrix(i, values);
                }
            }
        }

        return data;
    }

    /**
     * Precomputes the closing app window's matrix, crop and corner radius for every sink frame and
     * records per-frame positions in the break helper. Full-screen windows scale about the screen
     * centre; split panes scale about their own centre and shift to where a full-screen scale
     * would place them.
     */
    public final AnimSinkData getSinkDataReturnHome(View appsView, RemoteAnimationTarget appTarget,
        int frameLength, ReturnToHomeAnimationParam rthAnimationParam,
        MultiAnimationEvaluator multiAnimationEvaluator, MultiAnimationObj[] multiAnimationObj,
        boolean isNeedGray) {
        Matrix matrix;
        float[] values;

        AnimSinkData data = new AnimSinkData.Builder().frameCount(frameLength).matrix().crop().radius().build();

        Rect[] rect = {null, null};
        Rect localRect;
        float backPieTrans;

        float sceneWidth = this.mScreenSize.x * 1.0F / 2.0F;
        float sceneHeight = this.mScreenSize.y * 1.0F / 2.0F;

        float drag = (float) this.mScreenSize.y / this.mScreenSize.x;
        matrix = new Matrix();
        values = new float[9];
        int param = (frameLength > 1) ? (frameLength - 1) : 1;

        boolean isPhoneLandscape = isPhoneLandscape();
        boolean isLandscapeNoInverse = DisplayRotationListener.isLandscapeNotInverse();

        // Two remote target handles mean a split layout and enable the per-pane rects.
        boolean mIsTabletMultiWindow = (this.mRemoteTargetHandles != null)
                && (this.mRemoteTargetHandles.length == 2);

        float[] scaleAndFaster;
        float scale;
        float drag2;
        float newPosX;
        float newPosY;
        SplitConfigurationOptions.SplitBounds splitBounds;

        Logger.info("HnWindowTransformSwipeUpHandler", "isPhoneLandscape = " + isPhoneLandscape
                + ",isPhoneLandscape = " + isPhoneLandscape
                + ",isLandscapeNotInverse = " + isLandscapeNoInverse);

        localRect = new Rect(0, 0, this.mScreenSize.x, this.mScreenSize.y);
        if (mIsTabletMultiWindow) {
            rect[0] = new Rect();
            rect[1] = new Rect();
        }
        splitBounds = null;

        for (int i = 0; i < frameLength; i++) {
            float n = Math.min(i * 1.0F / param, 1.0F);
            float temp;
            if (DisplayRotationListener.isLandscape() && Utilities.isPad()) {
                temp = rthAnimationParam.springScaleX
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            } else {
                temp = rthAnimationParam.springScaleY
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            }
            drag2 = Math.min(temp, 1.0F);
            MultiAnimationObj evaluate = multiAnimationEvaluator.evaluate(drag2, multiAnimationObj[0],
                    multiAnimationObj[1]);
            // When there is an observer, obtain data from the interface. When there is no observer, calculate data.
            if (this.mHandlerObserver != null) {
                scaleAndFaster = this.mHandlerObserver
                                                .getScaleAndFasterValue(evaluate, drag, drag2, this.mLastScale)
                                                .orElse(null);
            } else {
                scaleAndFaster = getScaleAndFasterValue(evaluate, drag2, drag,
                                                     rthAnimationParam.newScaleX, rthAnimationParam.newScaleY, null);
            }

            // scale takes the first value and drives the matrix; the second goes to the snapshot
            // view as its icon value.
            scale = 0.0F;
            float scaleValuePiecewise = 0.0F;
            if (scaleAndFaster != null) {
                scale = scaleAndFaster[0];
                scaleValuePiecewise = scaleAndFaster[1];
            }
            backPieTrans = getNonLinearTimePiecewiseTrans(n);
            newPosX = rthAnimationParam.translationX + (rthAnimationParam.newPositionX - rthAnimationParam.translationX)
                    * rthAnimationParam.springTransX.getInterpolation(backPieTrans);
            newPosY = rthAnimationParam.translationY + (rthAnimationParam.newPositionY - rthAnimationParam.translationY)
                    * rthAnimationParam.springTransY.getInterpolation(backPieTrans);

            if (appsView instanceof RoundImageView) {
                RoundImageView roundImageView = (RoundImageView) appsView;
                roundImageView.setProgressAndIconSy(drag2, n, scaleValuePiecewise);

                if ((this.mIsNeedAnimIsolate || isExistLevel()) && !mIsUseReturnHomeAnimOffset
                        || this.mHandlerObserver != null) {
                    // nothing to do.
                } else {
                    newPosY += this.mBoundInterpolator.getInterpolation(n) * this.mGlobalGain * scale;
                }

                roundImageView.setRoundImageViewScaleX(scale);
                roundImageView.setRoundImageViewScaleY(scale);

                if (mIsTabletMultiWindow) {
                    splitBounds = this.mTargetGluer.getSplitBounds();
                    // Without split bounds the data built so far is returned, leaving later frames
                    // unset.
                    if (splitBounds == null) {
                        Logger.err("HnWindowTransformSwipeUpHandler", "getSinkDataReturnHome splitBounds is null.");
                        return data;
                    }
                    // Closing targets fill the pane rects: the left or top task goes into rect[0],
                    // any other into rect[1].
                    for (RemoteAnimationTarget curAppTar : this.mRecentsAnimationTargets.unfilteredApps) {
                        if (curAppTar != null && curAppTar.mode == RemoteAnimationTarget.MODE_CLOSING) {
                            if (splitBounds.leftTopTaskId == curAppTar.taskId) {
                                rect[0].set(curAppTar.localBounds);
                            } else {
                                rect[1].set(curAppTar.localBounds);
                            }
                        }
                    }
                }
                localRect = new Rect(0, 0, this.mScreenSize.x, this.mScreenSize.y);
                roundImageView.setRoundRect().round(localRect);

                // The radius comes from the observer or the snapshot view; null falls back to the
                // parameter radius, and without an observer it is scaled by 1.28.
                float[] vRadius = (this.mHandlerObserver != null)
                        ? this.mHandlerObserver.setRoundImageViewRadius(roundImageView).orElse(null)
                        : roundImageView.setRadius(0.0F, isNeedGray);

                if (vRadius == null) {
                    vRadius = rthAnimationParam.radius;
                }

                float cornerRadius = (DisplayRotationListener.isLandscape()) ? vRadius[1] : vRadius[0];
                cornerRadius *= (this.mHandlerObserver == null) ? 1.28F : 1.0F;

                data.radiusArr[i] = cornerRadius;
            }

            matrix.reset();
            matrix.setScale(scale, scale);
            // Full-screen: scale about the screen centre, then offset; landscape phones swap the
            // axes and offset signs.
            if (!mIsTabletMultiWindow) {
                if (isPhoneLandscape) {
                    matrix.preTranslate(-sceneHeight, -sceneWidth);
                    matrix.postTranslate(sceneHeight, sceneWidth);
                    if (isLandscapeNoInverse) {
                        matrix.postTranslate(newPosY, -newPosX);
                    } else {
                        matrix.postTranslate(-newPosY, newPosX);
                    }
                } else {
                    matrix.preTranslate(-sceneWidth, -sceneHeight);
                    matrix.postTranslate(sceneWidth, sceneHeight);
                    matrix.postTranslate(newPosX, newPosY);
                }

                matrix.getValues(values);
                data.setMatrix(i, values);
                data.cropArr[i] = localRect;
            } else {
                if (splitBounds == null) {
                    Logger.err("HnWindowTransformSwipeUpHandler", "getSinkDataReturnHome splitBounds2 is null.");
                    return data;
                }
                Rect appRect = new Rect();

                // Side-by-side split shifts each task horizontally; stacked split shifts it vertically.
                if ((DisplayRotationListener.isLandscape() || FoldDeviceManager.isDisplayLikePad())
                        && !splitBounds.appsStackedVertically) {
                    // The left pane scales about its own centre x, then shifts by sceneWidth -
                    // (sceneWidth - cx) x scale - cx so its centre lands where a full-screen scale
                    // would put it: width 2400, cx 600, scale 0.5 give 1200 - 300 - 600 = 300,
                    // plus newPosX.
                    if (splitBounds.leftTopTaskId == appTarget.taskId) {
                        matrix.preTranslate(-rect[0].centerX(), -sceneHeight);
                        matrix.postTranslate(rect[0].centerX(), sceneHeight);
                        matrix.postTranslate(newPosX + sceneWidth - (sceneWidth - rect[0].centerX()) * scale
                                - rect[0].centerX(), newPosY);
                        rect[0].top = localRect.top;
                        rect[0].left = localRect.left;
                        rect[0].bottom = localRect.bottom;
                        appRect.set(rect[0]);
                    } else {
                        matrix.preTranslate(-rect[1].centerX(), -rect[1].centerY());
                        matrix.postTranslate(rect[1].centerX(), rect[1].centerY());
                        // rect[1] holds local bounds, with r0 + divider + cx as its screen centre;
                        // the terms reduce to newPosX + sceneWidth + (r0 + divider + cx -
                        // sceneWidth) x scale - cx, the same placement rule as the left pane.
                        matrix.postTranslate(newPosX + sceneWidth + (rect[0].right + rect[1].centerX()
                                + splitBounds.visualDividerBounds.width() - sceneWidth) * scale
                                - rect[0].right - rect[1].centerX() - splitBounds.visualDividerBounds.width()
                                + rect[0].right + splitBounds.visualDividerBounds.width(), newPosY);
                        rect[1].top = localRect.top;
                        rect[1].bottom = localRect.bottom;
                        // The right pane's crop width is the screen width minus the left pane and
                        // the divider.
                        rect[1].right = localRect.right - rect[0].right - splitBounds.visualDividerBounds.width();
                        appRect.set(rect[1]);
                    }
                } else {
                    // Stacked panes use the same placement rule vertically.
                    if (splitBounds.leftTopTaskId == appTarget.taskId) {
                        matrix.preTranslate(-sceneWidth, -rect[0].centerY());
                        matrix.postTranslate(sceneWidth, rect[0].centerY());
                        matrix.postTranslate(newPosX, newPosY + sceneHeight - (sceneHeight - rect[0].centerY()) * scale
                                - rect[0].centerY());
                        rect[0].top = localRect.top;
                        rect[0].left = localRect.left;
                        rect[0].right = localRect.right;
                        appRect.set(rect[0]);
                    } else {
                        matrix.preTranslate(-sceneWidth, -rect[1].centerY());
                        matrix.postTranslate(sceneWidth, rect[1].centerY());
                        matrix.postTranslate(newPosX, newPosY + sceneHeight + (rect[0].bottom + rect[1].centerY()
                                + splitBounds.visualDividerBounds.height() - sceneHeight) * scale
                                - rect[0].bottom - splitBounds.visualDividerBounds.height() - rect[1].centerY()
                                + rect[0].bottom + splitBounds.visualDividerBounds.height());

                        rect[1].bottom = localRect.bottom - rect[0].bottom - splitBounds.visualDividerBounds.height();
                        rect[1].left = localRect.left;
                        rect[1].right = localRect.right;
                        appRect.set(rect[1]);
                    }
                }

                matrix.getValues(values);
                data.setMatrix(i, values);
                data.cropArr[i] = appRect;
            }

            // Recorded every frame so an interrupted sink animation can rebuild its state.
            this.mBreakSinkAnimationHelper.addSinkAnimParmaList(sceneWidth, sceneHeight, newPosX, newPosY);
        }
        return data;
    }

    /**
     * Sends the whole return animation to the compositor in one transaction: icon leash frames,
     * closing app frames and launcher frames, plus completion listeners that clean up. The driver
     * animator in createWindowAnimationToHome only supplies timing.
     */
    public final void surfaceAnimationToHome(View view, int frames, ReturnToHomeAnimationParam param,
        MultiAnimationEvaluator evaluator, MultiAnimationObj[] objs, boolean isIconSinkAnimation) {
        SurfaceControl.Transaction tx = new SurfaceControl.Transaction();
        Logger.info("HnWindowTransformSwipeUpHandler", "surfaceAnimationToHome: mIconLeash = " + mIconLeash);
        boolean isInFloatOrSplitWindowHot = OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();

        // The home icon is shown three frames before the end, with the duration scaled by the
        // animator duration setting: 400 ms over 48 frames at scale 1 gives 400 - (400 / 48) x 3 =
        // 400 - 24 = 376 ms, using integer division.
        long lastAlphaTime = (long) (LauncherAnimUtils.getAnimDurationSettingScale()
            * param.duration) - (param.duration / frames * 3);
        final int frameCount = frames;
        AnimSinkData iconSinkAnimData = getIconSinkData(view, frameCount, param, evaluator, objs,
            isIconSinkAnimation, isInFloatOrSplitWindowHot);
        // Reset so that the delayed show, or an earlier cleanup, can restore the icon once.
        isShowIconView = false;
        final LooperExecutor executor = Executors.MAIN_EXECUTOR;
        executor.getHandler().postDelayed(() -> showIconWhenAnimationSinkCompleted(), lastAlphaTime);
        // Icon leash frames are sent only for returns to an icon and only while the leash is
        // valid.
        if (mIconLeash != null && mIconLeash.isValid() && isIconSinkAnimation) {
            SurfaceControlEx.setAnimFrameNum(tx, mIconLeash, frames);
            SurfaceControlEx.setAnimMatrix(tx, mIconLeash, iconSinkAnimData.matrixArr);
            SurfaceControlEx.setAnimAlphaArray(tx, mIconLeash, iconSinkAnimData.alphaArr);
            SurfaceControlEx.setAnimState(tx, mIconLeash, 1);
            SurfaceControlEx.addAnimTransactionCompletedListener(tx, executor,
                () -> Logger.info("HnWindowTransformSwipeUpHandler",
                    "Swipe Back Animation: mIconLeash onAnimTransactionCompleted"));
        }

        // The break helper's list is reset before the loop, which appends one entry per frame for
        // each closing target.
        mBreakSinkAnimationHelper.initSinkAnimParmaList();
        Launcher launcher = Launcher.getLauncher();
        boolean isWallPaperRequiredScale = launcher != null && launcher.getWorkspace() != null
            && launcher.getWorkspace().isThirdLiveOrScrollableWallpaper();
        AnimSinkData homeAppSinkAnimationData = null;
        AnimSinkData launcherSinkAnimationData = null;
        final RemoteAnimationTarget[] apps = mRecentsAnimationTargets.unfilteredApps;
        for (RemoteAnimationTarget app : apps) {
            SurfaceControl leash;
            if (app.leash != null && app.leash.isValid()) {
                leash = app.leash;
            } else {
                leash = null;
            }
            boolean canSinkAnimate = leash != null;
            if (app.mode == RemoteAnimationTarget.MODE_CLOSING && canSinkAnimate) {
                SurfaceControl.Transaction layerTransaction = new SurfaceControl.Transaction();
                // The closing app leash is raised to the top layer in its own transaction, applied
                // at once, before the frame data is sent.
                layerTransaction.setLayer(leash, Integer.MAX_VALUE);
                layerTransaction.apply();

                homeAppSinkAnimationData = getSinkDataReturnHome(view, app, frameCount,
                    param, evaluator, objs, isInFloatOrSplitWindowHot);
                // Launcher layer animation sets in doLauncherAnimationSink
                SurfaceControlEx.setAnimFrameNum(tx, app.leash, frameCount);
                SurfaceControlEx.setAnimMatrix(tx, app.leash, homeAppSinkAnimationData.matrixArr);
                // Alpha comes from the snapshot alpha that getIconSinkData computed above.
                SurfaceControlEx.setAnimAlphaArray(tx, app.leash, dataAlphaArr);
                SurfaceControlEx.setCornerRadiusArray(tx, app.leash, homeAppSinkAnimationData.radiusArr);
                SurfaceControlEx.setWindowCropArray(tx, app.leash, homeAppSinkAnimationData.cropArr);
                SurfaceControlEx.setAnimState(tx, leash, 1);
                SurfaceControlEx.addAnimTransactionCompletedListener(tx, Executors.MAIN_EXECUTOR,
                    () -> {
                        Logger.info("HnWindowTransformSwipeUpHandler",
                            "Swipe Back Animation: onAnimTransactionCompleted");
                        updateDragLayerLayerType(View.LAYER_TYPE_NONE);
                        // Leash cleanup runs 32 ms later on the offload executor.
                        Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(() -> {
                            AnimationSinkUtil.hideIconLeash(mIconLeash);
                            clearIconLeash();
                        }, 32);
                    });
            }
            if (app.mode == RemoteAnimationTarget.MODE_OPENING && canSinkAnimate) {
                // On lite devices, or with a scroll-scaled wallpaper, on platforms matched by
                // VersionUtil, the launcher is scaled by a view animation; otherwise its surface
                // gets precomputed scale frames.
                if ((Settings.isLiteDevice() || isWallPaperRequiredScale) && VersionUtil.isMtkPlatform()) {
                    Animator animator = getBackgroundScaleAnim();
                    if (animator != null) {
                        animator.start();
                    }
                } else {
                    launcherSinkAnimationData = doLauncherAnimationSink(tx, app);
                }
            }
        }
        // Final cleanup: reset the drag layer's layer type, release the icon surface and leash 32
        // ms later, show the status bar if hidden, and clear the capsule and translucent flags.
        SurfaceControlEx.addAnimTransactionCompletedListener(tx, Executors.MAIN_EXECUTOR,
            () -> {
                Logger.info("HnWindowTransformSwipeUpHandler", "Swipe Back Animation: onAnimTransactionCompleted");
                updateDragLayerLayerType(View.LAYER_TYPE_NONE);
                Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(() -> {
                    if (mIconSurfaceForSink != null) {
                        mIconSurfaceForSink.release();
                    }
                    AnimationSinkUtil.hideIconLeash(mIconLeash);
                    clearIconLeash();
                }, 32);
                if (launcher != null) {
                    Logger.info("HnWindowTransformSwipeUpHandler",
                        "surfaceAnimationToHome end,isHideStatusBar=" + launcher.getStatusBar());
                    if (launcher.getStatusBar()) {
                        launcher.fullScreen(false);
                    }
                }
                LauncherAnimUtils.setIsReturnToCapsule(false);
                LauncherAnimUtils.setTargetTranslucent(false);
            });
        // The drag layer uses a hardware layer until a completion listener resets it.
        updateDragLayerLayerType(View.LAYER_TYPE_HARDWARE);
        SurfaceControlEx.setAnimationTransaction(tx);
        tx.apply();
        if (LauncherAnimUtils.isReturnToCapsule()) {
            final String pkg = LauncherAnimUtils.getCurReturnToHomePackage();
            if (!TextUtils.isEmpty(pkg)) {
                InteractionDisplayManager.notifyAppBackToHome(pkg);
            } else {
                Logger.warn("HnWindowTransformSwipeUpHandler",
                    " curSinkReturnToHomePackage error while return to capsule anim ");
            }
        }
        // Both datasets go to the break helper; either may be null when the matching target was
        // absent.
        mBreakSinkAnimationHelper.setSinkAnimMatrix(homeAppSinkAnimationData, launcherSinkAnimationData);
        Logger.info("HnWindowTransformSwipeUpHandler", "surfaceAnimationToHome: transaction finished ");
    }

    /**
     * Scales the drag layer from 0.9 to 1 and resets it to 1 on end; returns null without a
     * launcher or drag layer.
     */
    public final AnimatorSet getBackgroundScaleAnim() {
        final Launcher launcher = Launcher.getLauncher();
        final View animView = launcher == null ? null : launcher.getDragLayer();
        if (animView == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler getBackgroundScaleAnim animView is null .");
            return null;
        }

        long duration = getScaleDuration(launcher);
        Interpolator interpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
        float scaleRatio = 0.9f;

        ObjectAnimator objectAnimatorX = calculateScaleAnimatorX(scaleRatio, animView, interpolator, duration);
        ObjectAnimator objectAnimatorY = calculateScaleAnimatorY(scaleRatio, animView, interpolator, duration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorX, objectAnimatorY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setScaleX(1.0f);
                animView.setScaleY(1.0f);
            }
        });
        return set;
    }

    /**
     * No-op without a leash. The icon view is restored on the UI thread and the leash hidden on
     * the offload executor; the leash is not released here.
     */
    public void hideIconLeashAndShowIcon() {
        if (mIconLeash == null) {
            return;
        }
        executeOnUiThread(() -> {
            showIconWhenAnimationSinkCompleted();
        });
        Executors.OFFLOAD_EXECUTOR.getHandler().post(() -> AnimationSinkUtil.hideIconLeash(mIconLeash));
    }

    /**
     * Restores the home icon once per animation. Item type 7 skips the adaptive drawable;
     * otherwise the adaptive drawable is used when available, else the BubbleTextView's own icon,
     * else null.
     */
    public final void showIconWhenAnimationSinkCompleted() {
        ExitAppAnimationMananger.AnimationInfo currentAnimation =
            ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        if (currentAnimation == null) {
            return;
        }
        View view = currentAnimation.getView();
        if (view == null) {
            return;
        }
        if (isShowIconView) {
            return;
        }
        isShowIconView = true;
        boolean skipAdaptiveIcon = false;
        ItemInfo shortcut = currentAnimation.getShortcut();
        if (shortcut != null && shortcut.getItemType() == 7) {
            skipAdaptiveIcon = true;
        }
        Optional<Drawable> optional;
        if (skipAdaptiveIcon) {
            optional = Optional.empty();
        } else {
            optional = getAdaptiveIconDrawable(currentAnimation);
        }
        LauncherAnimUtils.showIcon(view, optional.isPresent() ? optional.get()
            : (view instanceof BubbleTextView ? ((BubbleTextView) view).getIcon() : null));
    }

    /**
     * Undoes onLauncherLayerAnimationStart when the launcher's sink frames finish: opaque drag
     * layer, notch alpha restored if it was visible, home-end notification and the end of the
     * trace section.
     */
    public final void onLauncherLayerAnimationComplete() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        launcher.getDragLayer().setAlpha(1);
        if (Float.compare(mNotchTopBlackViewAlpha, 0.0f) > 0 && launcher.getNotchTopBlackView() != null) {
            launcher.getNotchTopBlackView().setAlpha(mNotchTopBlackViewAlpha);
        }
        notifyBackHome("return_home_end");
        LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(false);
        Trace.endAsyncSection("homeBackgroundAnim", (int) getStartOffset());
    }

    /**
     * Precomputes launcher scale frames about the screen centre with a (0.4, 0, 0.2, 1) curve,
     * attaches them to the opening leash with a completion callback, saves the notch alpha (-1
     * when absent) and runs the start side effects. Returns null without a launcher.
     */
    public final AnimSinkData doLauncherAnimationSink(SurfaceControl.Transaction transaction,
            RemoteAnimationTarget app) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler getToRectF launcher is null .");
            return null;
        }
        long duration = getScaleDuration(launcher);
        int frameCount = AnimationSinkUtil.frameCountInDuration(duration, true);
        AnimSinkData sinkData = new AnimSinkData.Builder()
            .frameCount(frameCount)
            .matrix()
            .build();
        Matrix matrix = new Matrix();
        Interpolator interpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
        float start = 0.9f;
        float range = 0.1f;
        float[] value = new float[9];
        int forSize = frameCount > 1 ? frameCount - 1 : 1;
        float pivotX = mScreenSize.x * 1.0f / 2;
        float pivotY = mScreenSize.y * 1.0f / 2;
        for (int i = 0; i < frameCount; i++) {
            float progress = i * 1.0f / forSize;
            if (Float.compare(progress, 1.0f) > 0) {
                progress = 1.0f;
            }
            float currentAlpha = interpolator.getInterpolation(progress);
            if (Float.compare(currentAlpha, 1.0f) > 0) {
                currentAlpha = 1.0f;
            }
            // Scale = 0.9 + 0.1 x curve value, so the first frame is 0.9 and the last 1.0.
            float scale = start + currentAlpha * range;
            matrix.reset();
            matrix.preScale(scale, scale, pivotX, pivotY);
            matrix.getValues(value);
            sinkData.setMatrix(i, value);
            mBreakSinkAnimationHelper.addLauncherScaleList(scale);
        }
        SurfaceControlEx.setAnimFrameNum(transaction, app.leash, frameCount);
        SurfaceControlEx.setAnimMatrix(transaction, app.leash, sinkData.matrixArr);
        SurfaceControlEx.setAnimState(transaction, app.leash, 1);
        SurfaceControlEx.addAnimTransactionCompletedListener(transaction, Executors.MAIN_EXECUTOR,
                this::onLauncherLayerAnimationComplete);

        if (launcher.getNotchTopBlackView() != null) {
            mNotchTopBlackViewAlpha = launcher.getNotchTopBlackView().getAlpha();
        } else {
            mNotchTopBlackViewAlpha = -1.0f;
        }
        onLauncherLayerAnimationStart(launcher);
        return sinkData;
    }

    /**
     * Landscape on a display that is neither a tablet nor pad-like; the sink matrices and the icon
     * drawing swap axes in this case.
     */
    public final boolean isPhoneLandscape() {
        return !FoldDeviceManager.isDisplayLikePad() && !RoPropConstant.IS_TABLET
            && DisplayRotationListener.isLandscape();
    }

    public final float getNonLinearTimePiecewiseScale(float time) {
        return nonLinearTimePiecewiseScale(time);
    }

    public final float getNonLinearTimePiecewiseTrans(float time) {
        return nonLinearTimePiecewiseTrans(time);
    }

    /**
     * Uses the same break point and base as nonLinearTimePiecewiseScale.
     */
    public static float nonLinearTimePiecewiseTrans(float time) {
        return nonLinearTimePiecewise(time, sDefaultBreakPoint, sDefaultBaseNum);
    }

    public static float nonLinearTimePiecewiseScale(float time) {
        return nonLinearTimePiecewise(time, sDefaultBreakPoint, sDefaultBaseNum);
    }

    /**
     * Time warp: linear up to the break point b, then b + (base^(t - b) - 1) / ln(base), whose
     * slope grows past 1, then divided by the value at t = 1 so 1 maps to 1. With b 0.4 and base
     * 1.7 the divisor is 0.4 + 0.375 / 0.531 = 1.107, so 0.4 maps to 0.361.
     */
    public static float nonLinearTimePiecewise(float time, float breakPoint, float baseNumber) {
        double eTemp = baseNumber;
        if (time > breakPoint) {
            time = (float) (breakPoint + (Math.pow(eTemp, time - breakPoint) - 1) / (Math.log(eTemp) + sOffset));
        }
        time /= (float) (breakPoint + (Math.pow(eTemp, 1 - breakPoint) - 1) / (Math.log(eTemp) + sOffset));
        return time;
    }

    /**
     * Start side of the launcher sink animation: opens the trace section, marks the background
     * animation active, hides a visible notch view and, in transposed rotation, the user guide
     * flipper, then notifies return_home.
     */
    public final void onLauncherLayerAnimationStart(Launcher launcher) {
        Trace.beginAsyncSection("homeBackgroundAnim", (int) getStartOffset());
        LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(true);
        if (Float.compare(mNotchTopBlackViewAlpha, 0.0f) > 0 && launcher.getNotchTopBlackView() != null) {
            launcher.getNotchTopBlackView().setAlpha(0f);
        }
        View v = null;
        if (launcher instanceof DrawerLauncher) {
            v = ((DrawerLauncher) launcher).getUserGuideFlipper();
        }
        if (v != null && launcher.getRotationMode().isTransposed) {
            v.setVisibility(View.INVISIBLE);
        }
        notifyBackHome("return_home");
    }

    /**
     * Returns [window scale, launcher scale]. Both are slowed by getFasterScaleRatio at this
     * progress; the window scale falls back to the unslowed value once it exceeds the previous
     * frame's, is capped through the aspect by the launcher scale, and below either break point
     * the launcher scale is derived back from it.
     */
    public final float[] getScaleAndFasterValue(
        MultiAnimationObj multiAnimationObj, float scaleXDivideY, float scaleXDivideYBegin,
        float tanXBreakPoint, float tanYBreakPoint, View view) {
        float[] scales = new float[2];
        float currFastRateY = getFasterScaleRatio(scaleXDivideY, mScaleYAcceleration);
        float currFastRateX = getFasterScaleRatio(scaleXDivideY,
            AnimConstants.sScaleXSlowdownRateReturnHome);
        Logger.dbg("HnWindowTransformSwipeUpHandler", "getScaleAndFasterValue, fasterRatio = "
            + currFastRateY + ",slowRatio = " + currFastRateX);
        float scaleNowT = 0.0f;
        float scaleNowLauncher = 0.0f;
        if (Float.compare(scaleXDivideYBegin, 1.0f) > 0) {
            scaleNowLauncher = multiAnimationObj.getScaleY() * currFastRateY;
            scaleNowT = multiAnimationObj.getScaleX() * currFastRateX;
            if (Float.compare(scaleNowT, mLastScale) > 0) {
                scaleNowT = multiAnimationObj.getScaleX();
            }
            if (Float.compare(scaleNowT, scaleNowLauncher * scaleXDivideYBegin) > 0) {
                scaleNowT = scaleNowLauncher * scaleXDivideYBegin;
            }
            if (Float.compare(Math.abs(scaleNowT), tanXBreakPoint) < 0
                || Float.compare(Math.abs(scaleNowT), tanYBreakPoint) < 0) {
                scaleNowLauncher = scaleNowT / scaleXDivideYBegin;
            }
        } else {
            // In break-sink mode with a visible view the usual axis pairing applies; without a
            // view, or with a transparent one, the pairing is swapped.
            if (LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
                if (view == null || view.getAlpha() <= 0f) {
                    scaleNowLauncher = multiAnimationObj.getScaleY() * currFastRateY;
                    scaleNowT = multiAnimationObj.getScaleX() * currFastRateX;
                } else {
                    scaleNowLauncher = multiAnimationObj.getScaleX() * currFastRateY;
                    scaleNowT = multiAnimationObj.getScaleY() * currFastRateX;
                }
            } else {
                scaleNowLauncher = multiAnimationObj.getScaleX() * currFastRateY;
                scaleNowT = multiAnimationObj.getScaleY() * currFastRateX;
            }
            if (Float.compare(scaleNowT, mLastScale) > 0) {
                scaleNowT = multiAnimationObj.getScaleY();
            }
            if (Float.compare(scaleXDivideYBegin, 0.0f) > 0
                && Float.compare(scaleNowT, scaleNowLauncher / scaleXDivideYBegin) > 0) {
                scaleNowT = scaleNowLauncher / scaleXDivideYBegin;
            }
            if (Float.compare(Math.abs(scaleNowT), tanXBreakPoint) < 0
                || Float.compare(Math.abs(scaleNowT), tanYBreakPoint) < 0) {
                scaleNowLauncher = scaleNowT * scaleXDivideYBegin;
            }
        }
        scales[0] = scaleNowT;
        scales[1] = scaleNowLauncher;
        return scales;
    }

    /**
     * Equals the slowdown rate at fraction 0 and 1 at fraction 1, rising exponentially: with rate
     * 0.78, fraction 0.5 gives 0.78 + 0.22 x 99 / 9999 = 0.782, and 0.9 gives 0.78 + 0.22 x 3980 /
     * 9999 = 0.868.
     */
    public static float getFasterScaleRatio(float fraction, float slowdownRate) {
        return (1 - slowdownRate) * ((float) Math.pow(10000, fraction) - 1) / 9999f + slowdownRate;
    }

    public final boolean isExistLevel() {
        return mIsExistLevel;
    }

    /**
     * Reads the return-home scene parameters into shared statics and AnimConstants, so the values
     * apply to every handler created afterwards as well as to running ones. Skipped entirely when
     * the return-animation property checked first is set.
     */
    public static void updateAnimPara() {
        if (RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5) {
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "magic5 don't need update return home parameters.");
            return;
        }
        // Values are assigned one at a time, so an exception partway leaves the earlier ones
        // updated and the rest at their previous values; both exception types are only logged.
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(),
                    "anim_launcher_swipe_up_return_home");
            // mIsExistLevel records whether the level map has this scene, independently of the
            // parameters read below.
            if (AnimationUtil.getProductAnimLevelMap()
                    .get("anim_launcher_swipe_up_return_home") != null) {
                mIsExistLevel = true;
            } else {
                mIsExistLevel = false;
            }
            mIsUseReturnHomeAnimOffset =
                    (boolean) animScene.getParameter("launcher", "returnHome",
                            "return_home_animation_use_offset", AnimScene.TypeValue.TYPE_BOOLEAN);
            mIsUseReturnHomeAnimDrawable =
                    (boolean) animScene.getParameter("launcher", "returnHome",
                            "return_home_animation_adaptive_drawable",
                            AnimScene.TypeValue.TYPE_BOOLEAN);

            sDefaultBreakPoint = (float) animScene.getParameter("launcher", "nonLinearTimePiecewise",
                    "default_break_point", AnimScene.TypeValue.TYPE_FLOAT);
            sDefaultBaseNum = (float) animScene.getParameter("launcher", "nonLinearTimePiecewise",
                    "default_base_num", AnimScene.TypeValue.TYPE_FLOAT);
            sOffset = ((Float) animScene.getParameter("launcher", "nonLinearTimePiecewise", "offset",
                    AnimScene.TypeValue.TYPE_FLOAT)).doubleValue();

            AnimConstants.sStiffnessTransReturnHomeForX = (float) animScene.getParameter("launcher",
                    "transInterpolator", "stiffness_trans_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sStiffnessTransReturnHomeForY = (float) animScene.getParameter("launcher",
                    "transInterpolator", "stiffness_trans_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingTransReturnHomeForX = (float) animScene.getParameter("launcher",
                    "transInterpolator", "damping_trans_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingTransReturnHomeForY = (float) animScene.getParameter("launcher",
                    "transInterpolator", "damping_trans_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleStiffnessReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "stiffness_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleDampingReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "damping_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleEndPosReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "end_position_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleVelocityReturnHome = (float) animScene.getParameter("launcher",
                    "capsule", "velocity_return_capsule", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sCapsuleValueThresholdReturnHome = (float) animScene.getParameter(
                    "launcher", "capsule", "value_threshold_return_capsule",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sInterpolatorCoefficient = (float) animScene.getParameter("launcher", "transInterpolator",
                    "interpolator_coefficient", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sStiffnessScaleReturnHomeForX = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "stiffness_scale_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sStiffnessScaleReturnHomeForY = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "stiffness_scale_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingScaleReturnHomeForX = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "damping_scale_return_home_x",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sDampingScaleReturnHomeForY = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "damping_scale_return_home_y",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sScaleThresholdReturnHome = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "scale_threshold_return_home",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sScaleYAdaptiveIconReturnHome = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "scale_y_adaptive_icon_return_home",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sScaleXSlowdownRateReturnHome = (float) animScene.getParameter("launcher",
                    "scaleInterpolator", "scale_x_slowdown_rate_return_home",
                    AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sAlphaStartValue = (float) animScene.getParameter("launcher", "alpha",
                    "alpha_start_value", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sAlphaEndValueIcon = (float) animScene.getParameter("launcher", "alpha",
                    "alpha_end_value_icon", AnimScene.TypeValue.TYPE_FLOAT);
            AnimConstants.sMaxDurationReturnHome = (int) animScene.getParameter("launcher",
                    "duration", "max_duration_return_home", AnimScene.TypeValue.TYPE_INT);
            drag_length_delta_factor_max = (float) animScene.getParameter("launcher", "draging",
                    "drag_length_delta_factor_max", AnimScene.TypeValue.TYPE_FLOAT);
            Logger.info("HnWindowTransformSwipeUpHandler",
                    "read return home animation parameter successed!");
        } catch (ParameterInvalidException exception) {
            Logger.err("HnWindowTransformSwipeUpHandler"
                    + " ParameterInvalidException when attain parameters.");
        } catch (Exception exception) {
            Logger.err("HnWindowTransformSwipeUpHandler"
                    + " Other exception when attain parameters.");
        }
    }

    /**
     * Copies the snapshot's current rounded rect, rounded to ints, as the window crop; the result
     * depends only on roundImge.
     */
    public final Rect calcWinCropRect(RoundImageView roundImge, MultiAnimationObj target,
            float currentValue) {
        Rect cropRect = new Rect();
        Rect winCropRect = new Rect();
        RectF roundRect = roundImge.setRoundRect();
        roundRect.round(winCropRect);
        cropRect.left = winCropRect.left;
        cropRect.top = winCropRect.top;
        cropRect.right = winCropRect.right;
        cropRect.bottom = winCropRect.bottom;
        return cropRect;
    }

    /**
     * With an observer outside capsule mode the view takes the card alpha. Otherwise the
     * snapshot's own alpha is returned, and on the view path the view is kept fully opaque
     * whenever that alpha is below 1.
     */
    public final float getAlpha(View target, SwipeUpReturnHomeSurfaceAnimationManager surfaceManager,
            float currentValue2) {
        float alpha = 0f;
        if (mHandlerObserver != null && !LauncherAnimUtils.isReturnToCapsule()) {
            // need alpha transition
            alpha = ((RoundImageView) target).setSnapshotAlphaCard(currentValue2);
            target.setAlpha(alpha);
        } else {
            alpha = ((RoundImageView) target).setSnapshotAlpha();
            if (Float.compare(alpha, 1.0f) < 0 && !surfaceManager.isUseSurfaceControlToDraw()) {
                target.setAlpha(1.0f);
            }
        }

        return alpha;
    }

    /**
     * Capsule alpha is looked up by elapsed milliseconds: fraction 0.25 of a 400 ms animation is
     * 100 ms.
     */
    public final float getAlphaWithReturnToCapsule(View target, ValueAnimator capsuleAnim) {
        // need alpha transition
        float duration = capsuleAnim.getAnimatedFraction() * capsuleAnim.getTotalDuration();
        float alpha = ((RoundImageView) target).setSnapshotAlphaCapsule(duration);
        target.setAlpha(alpha);
        return alpha;
    }

    /**
     * Overwrites the caller's array in place, so the parameters' radius array carries the latest
     * radius into later frames; a null result leaves the previous values.
     */
    public final void setRadiusArray(float[] radiusArray, RoundImageView target) {
        float[] radiusTmp;

        if (mHandlerObserver != null) {
            radiusTmp =
                    mHandlerObserver.setRoundImageViewRadius(target)
                            .orElse(null);
        } else {
            radiusTmp = target.setRadius();
        }

        if (radiusTmp != null) {
            radiusArray[0] = radiusTmp[0];
            radiusArray[1] = radiusTmp[1];
        }
    }

    /**
     * Adds tracing, pause-action timing, block monitoring and frame-loss detection around the
     * whole return animation; none of it is attached in float or split hot windows.
     */
    public final void detectLossFrame(AnimatorSet animatorSet) {
        if (OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot()) {
            return;
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Trace.beginAsyncSection("swipeToHomeAnim", 0);
                AppPauseAction.SWIPE_HOME.start(mRunningTaskPackageName,
                        animatorSet.getTotalDuration());
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "onAnimationStart:APP_TO_HOME_ANIMATION");
                BlockCanaryMonitor.startMonitor("APP_TO_HOME_ANIMATION");
                startToDetectLossFrame(animation);
                JlogEx.jLogEvent("ANIM_START", "CLOSE_ANIMATION_ADVANCE", null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("HnWindowTransformSwipeUpHandler",
                        "onAnimationEnd:APP_TO_HOME_ANIMATION");
                JlogEx.jLogEvent("ANIM_END", "CLOSE_ANIMATION_ADVANCE", null);
                BlockCanaryMonitor.stopMonitor();
                // A configuration change during the animation cancels detection instead of ending
                // it, and clears that flag.
                if (LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                    LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(animation);
                } else {
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
                }
                AppPauseAction.SWIPE_HOME.end();
                Trace.endAsyncSection("swipeToHomeAnim", 0);
            }
        });
    }

    /**
     * Picks the frame-loss scene: a widget return without animation info uses the card and widget
     * scene, as do cards, widgets and card stacks; shortcuts and folders use the app scene. The
     * widget-return flag is cleared on every call.
     */
    public final void startToDetectLossFrame(Animator animation) {

        ExitAppAnimationMananger animMgr = ExitAppAnimationMananger.getInstance();
        ExitAppAnimationMananger.AnimationInfo animationInfo = animMgr.getCurrentAnimationInfo();
        if (animMgr.mIsWidgetReturnHome() && animationInfo == null) {
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                    "CARD_OR_WIDGET_TO_HOME_ANIMATION", mRunningTaskPackageName);
            animMgr.setWdgetReturnHome(false);
            return;
        } else {
            animMgr.setWdgetReturnHome(false);
        }

        if (animationInfo == null) {
            return;
        }
        if (animationInfo.getInfo() instanceof CardstyleItemInfo
                || animationInfo.getInfo() instanceof LauncherAppWidgetInfo
                || animationInfo.getInfo() instanceof CardSetStackInfo) {
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                    "CARD_OR_WIDGET_TO_HOME_ANIMATION", mRunningTaskPackageName);
        } else if (animationInfo.getInfo() instanceof ShortcutInfo
                || animationInfo.getInfo() instanceof FolderInfo) {
            detectAppReturnHomeLossFrame(animation);
        }
    }

    /**
     * The surface-control variant watches the closing app leashes; the other watches the animator.
     */
    public final void detectAppReturnHomeLossFrame(Animator animation) {
        if (SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw()) {
            detectAppReturnHomeLossFrameWithSurfaceControl(animation);
        } else {
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                    "APP_TO_HOME_ANIMATION", mRunningTaskPackageName);
        }
    }

    /**
     * Starts one detection per closing target.
     */
    public final void detectAppReturnHomeLossFrameWithSurfaceControl(Animator animation) {
        RemoteAnimationTarget[] remoteAnimationTargets = getRemoteAnimationTargets();
        if (remoteAnimationTargets != null) {
            for (RemoteAnimationTarget remoteAnimationTarget : remoteAnimationTargets) {
                if (remoteAnimationTarget.mode == RemoteAnimationTarget.MODE_CLOSING) {
                    LossFrameDetectManager.getInstance().startToDetectLossFrameWithSurfaceControl(
                            animation, remoteAnimationTarget.leash, "APP_TO_HOME_ANIMATION",
                            mRunningTaskPackageName);
                }
            }
        }
    }

    public RemoteAnimationTarget[] getRemoteAnimationTargets() {
        return mRecentsAnimationWrapper.mTargets;
    }

    public final void updateDragLayerLayerType(int layerType) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return;
        }
        launcher.getDragLayer().setLayerType(layerType, null);
    }

    /**
     * On low-load devices the background views start transparent, and getAlphaSet then fades them
     * to 0.99.
     */
    public final void setAnimViewAlpha(View view) {
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            view.setAlpha(0.0f);
        }
    }

    /**
     * 24 percent of the return duration, or 16 percent on enhanced lite devices or when the
     * wallpaper animation is skipped: 400 ms gives 96 or 64 ms.
     */
    public final long getStartOffset() {
        long startOffset = (long) (mReturnHomeAnimDuration * 0.24f);
        if (Settings.isEnhancedLiteDevice() || Settings.IS_SKIP_WALLPAPER_ANIM) {
            startOffset = (long) (mReturnHomeAnimDuration * 0.16f);
        }

        return startOffset;
    }

    /**
     * The full return duration, or 80 percent of it when the rotation mode is transposed: 400 ms
     * becomes 320 ms.
     */
    public final long getScaleDuration(final Launcher launcher) {
        long scaleDuration = mReturnHomeAnimDuration;
        if (launcher.getRotationMode().isTransposed) {
            scaleDuration = (long) (mReturnHomeAnimDuration * 0.8f);
        }
        return scaleDuration;
    }

    /**
     * Animates ScaleX from the given start to 1; a start of 0 or less, such as the -1 used for
     * unknown, becomes 0.9. The last argument is used as the duration.
     */
    @NonNull
    public final ObjectAnimator calculateScaleAnimatorX(
            float scaleX1, View launcherView, Interpolator scaleInterPolator, long startOffset1) {
        float launcherScaleX = scaleX1 > 0 ? scaleX1 : 0.9f;
        ObjectAnimator launcherOaForScaleX =
                ObjectAnimator.ofFloat(launcherView, "ScaleX", launcherScaleX, 1.0f);
        launcherOaForScaleX.setInterpolator(scaleInterPolator);
        launcherOaForScaleX.setDuration(startOffset1);
        return launcherOaForScaleX;
    }

    /**
     * Vertical counterpart, with the same 0.9 fallback.
     */
    @NonNull
    public final ObjectAnimator calculateScaleAnimatorY(
            float scaleY1, View launcherView, Interpolator scaleInterPolator, long startOffset1) {
        float launcherScaleY = scaleY1 > 0 ? scaleY1 : 0.9f;
        ObjectAnimator launcherOaForScaleY =
                ObjectAnimator.ofFloat(launcherView, "ScaleY", launcherScaleY, 1.0f);
        launcherOaForScaleY.setInterpolator(scaleInterPolator);
        launcherOaForScaleY.setDuration(startOffset1);
        return launcherOaForScaleY;
    }

    /**
     * Fades from 0 to 0.99 with the first argument as duration and the second as start delay. On
     * low-load devices it fades the given view; otherwise it fades the normal-state workspace
     * property views, and the given view is not animated.
     */
    @NonNull
    public final Animator getAlphaSet(
            long startOffset, long startDelay, View launcherView, Interpolator mAlphaInterpolator) {
        Animator launcherOaForAlphaArg;
        if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
            launcherOaForAlphaArg =
                    ObjectAnimator.ofFloat(launcherView, "Alpha", 0.0f, 0.99f);
        } else {
            launcherOaForAlphaArg = getAnimForEnterHome(0.0f, 0.99f, "Alpha");
        }
        launcherOaForAlphaArg.setInterpolator(mAlphaInterpolator);
        launcherOaForAlphaArg.setDuration(startOffset);
        launcherOaForAlphaArg.setStartDelay(startDelay);
        return launcherOaForAlphaArg;
    }

    /**
     * One ObjectAnimator per non-null workspace property view of the normal state, all played
     * together on the named property.
     */
    public final AnimatorSet getAnimForEnterHome(float startValue, float endValue,
            String animmatorType) {
        AnimatorSet animatorSet = new AnimatorSet();
        final List<View> views = WorkspaceStateTransitionAnimation.getViewsForWorkspaceProperty(
            HnLauncherState.NORMAL);
        final Collection<Animator> animators = new ArrayList<>(16);
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            final Animator animator = ObjectAnimator.ofFloat(view, animmatorType,
                    new float[] {startValue, endValue});
            animators.add(animator);
        }
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Sets the opening launcher surfaces to alpha 0 but shown, before the transaction-driven fade
     * starts. An invalid opening leash returns before apply, so none of the changes queued in this
     * transaction take effect.
     */
    public final void setStartSurfaceAnimationAlphaInvisible() {
        TransactionCompat transaction = new TransactionCompat();
        RemoteAnimationTarget[] targets = getRemoteAnimationTargets();
        for (int i = targets.length - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_OPENING) {
                if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                        .isLeashValid(targets[i].leash)) {
                    Logger.info(
                            "HnWindowTransformSwipeUpHandler"
                                    + "setStartSurfaceAnimationAlphaInvisible opening leash is invalid,leash="
                                    + targets[i].leash);
                    return;
                }
                transaction.setAlpha(targets[i].leash, 0.0f);
                transaction.show(targets[i].leash);
            }
        }
        transaction.apply();
    }

    /**
     * Drives the launcher surface with two value animators sharing one transaction: alpha over the
     * fade duration and scale over the scale duration, both after the same delay. The alpha
     * listener only queues changes and the scale listener's apply sends them; scaleX and scaleY
     * serve as the pivot.
     */
    public final void useTransactionToDrawLauncherAnimation(PathInterpolator scaleInterPolator,
            long launcherOaForAlphaArgDuration, long startDelayLauncherOaForAlphaArg,
            long scalePosDuration, float scaleX, float scaleY, Interpolator mAlphaInterpolator,
            AnimatorSet animatorSet) {
        ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        alphaValueAnimator.setInterpolator(mAlphaInterpolator);
        alphaValueAnimator.setDuration(launcherOaForAlphaArgDuration);
        alphaValueAnimator.setStartDelay(startDelayLauncherOaForAlphaArg);

        scaleValueAnimator.setInterpolator(scaleInterPolator);
        scaleValueAnimator.setDuration(scalePosDuration);
        scaleValueAnimator.setStartDelay(startDelayLauncherOaForAlphaArg);

        TransactionCompat transaction = new TransactionCompat();

        ValueAnimator.AnimatorUpdateListener alphaListener = animation -> {
            applyToLauncherAlphaAnimation(
                    transaction,
                    animation);
        };

        ValueAnimator.AnimatorUpdateListener scaleListener = animation -> {
            applyToLauncherScaleAnimation(
                    transaction,
                    animation, scaleX, scaleY, mAlphaInterpolator);
        };

        alphaValueAnimator.addUpdateListener(alphaListener);
        scaleValueAnimator.addUpdateListener(scaleListener);

        animatorSet.playTogether(alphaValueAnimator, scaleValueAnimator);
    }

    /**
     * Queues alpha equal to the animated fraction on each opening leash without applying; an
     * invalid leash stops the loop for this frame.
     */
    public final void applyToLauncherAlphaAnimation(TransactionCompat transaction,
            ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        RemoteAnimationTarget[] targets = getRemoteAnimationTargets();
        for (int i = targets.length - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_OPENING) {
                if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                        .isLeashValid(targets[i].leash)) {
                    Logger.info(
                            "HnWindowTransformSwipeUpHandler"
                                    + "applyToLauncherAlphaAnimation opening leash is invalid,leash="
                                    + targets[i].leash);
                    return;
                }
                transaction.setAlpha(targets[i].leash, fraction);
                transaction.show(targets[i].leash);
            }
        }
    }

    @Override
    public void setTransSpeedX(float transSpeedX) {
        mTransSpeedX = transSpeedX;
    }

    public float getTransSpeedX() {
        return mTransSpeedX;
    }

    @Override
    public void setTransSpeedY(float transSpeedY) {
        mTransSpeedY = transSpeedY;
    }

    @Override
    public float getCurrentShiftProgress() {
        return Math.max(mCurrentShift.value, getScaleProgressDueToScroll());
    }

    /**
     * Scale 0.9 + 0.1 x progress about the pivot, e.g. 0.95 at progress 0.5, set on every opening
     * leash; apply also sends any alpha already queued. An invalid leash returns before apply.
     */
    public final void applyToLauncherScaleAnimation(TransactionCompat transaction, ValueAnimator anim, float pivotX
            , float pivotY, Interpolator endInterpolator) {
        Matrix matrix = new Matrix();
        float progress = endInterpolator.getInterpolation(anim.getAnimatedFraction());
        float scaleLauncher = 0.9f + 0.1f * progress;
        matrix.preScale(scaleLauncher, scaleLauncher, pivotX, pivotY);
        RemoteAnimationTarget[] remoteAnimationTargetArr = getRemoteAnimationTargets();
        for (int i = remoteAnimationTargetArr.length - 1; i >= 0; i--) {
            if (remoteAnimationTargetArr[i].mode == MODE_OPENING) {
                if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance().
                        isLeashValid(remoteAnimationTargetArr[i].leash)) {
                    Logger.info("HnWindowTransformSwipeUpHandler" + "applyToLauncherScaleAnimation opening leash is invalid,leash="
                            + remoteAnimationTargetArr[i].leash);
                    return;
                }
                transaction.setMatrix(remoteAnimationTargetArr[i].leash, matrix);
            }
        }
        transaction.apply();
    }

    /**
     * Sends the action with the first running task's top package; nothing is sent without running
     * tasks.
     */
    public final void notifyBackHome(String action) {
        if (!CollectionUtil.isListEmpty(mRunningTasks) && mRunningTasks.get(0) != null
                && mRunningTasks.get(0).topActivity != null) {
            String packageName = mRunningTasks.get(0).topActivity.getPackageName();
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            GestureUtil.notifyLauncherAction(action, bundle);
        }
    }

    /**
     * Current window rect from the clip helper, replaced by the controller's break rect when
     * breaking is possible and that rect is not empty.
     */
    public RectF getCurrentRectF() {
        RectF currentRectF = mClipAnimationHelper.calculatorCurrentRectF(mTransformParams,
                mRecentsAnimationWrapper.mTargets);
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
            if (gestureAnimationController != null && gestureAnimationController.canBreak()) {
                Point screenSize = mScreenSize;
                RectF breakCurrentRectF = gestureAnimationController.getBreakCurrentRectF(screenSize.x, screenSize.y);
                if (!breakCurrentRectF.isEmpty()) {
                    currentRectF = breakCurrentRectF;
                }
            }
        }
        // An all-zero rect falls back to the full display size
        if (currentRectF.left == 0.0f && currentRectF.top == 0.0f
                && currentRectF.right == 0.0f && currentRectF.bottom == 0.0f) {
            Logger.dbg("HnWindowTransformSwipeUpHandler getCurrentRectF  (0, 0, 0, 0).");
            Context applicationContext = mContext.getApplicationContext();
            if (applicationContext.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) applicationContext.getSystemService(
                        Context.WINDOW_SERVICE);
                Point realSize = new Point();
                windowManager.getDefaultDisplay().getRealSize(realSize);
                currentRectF = new RectF(0.0f, 0.0f, realSize.x, realSize.y);
            }
        }
        return currentRectF;
    }

    @Override
    public void setReturnHomeAnim(Runnable r) {
        mReturnHomeAnim = r;
    }

    /**
     * Unless CTS support is reported, the back button animation is configured first. The
     * return-home runnable runs on the UI thread with the running task hidden in recents, and the
     * launcher transition controller is dropped; without a runnable nothing else happens.
     */
    @Override
    public void processForEndHome() {
        if (!UiFactory.isSupportCts(mContext)) {
            UiFactory.setConfigurationOfBackButtonAnim(Launcher.getLauncher(), true, 0.0f);
        }
        if (mReturnHomeAnim != null) {
            if (mRecentsView != null) {
                mRecentsView.setRunningTaskHidden(true);
            }
            executeOnUiThread(mReturnHomeAnim);
            Logger.info("HnWindowTransformSwipeUpHandler", "processForEndHome start.");
            mLauncherTransitionController = null;
        }
    }

    /**
     * The created flag is cleared before release so the offload drawing task stops using the
     * leash; once the leash is null, further calls return at once.
     */
    public final void clearIconLeash() {
        if (mIconLeash == null) {
            return;
        }
        mIsIconLeashCreate.set(false);
        mIconLeash.release();
        mIconLeash = null;
        Logger.info("HnWindowTransformSwipeUpHandler", "clearIconLeash success.");
    }

    /**
     * Finds the icon for the closing app by package. One hard-coded package is looked up through
     * the opened-app record; others take the first app entry with that package, also storing its
     * title. Returns null when nothing matches.
     */
    public final Bitmap findIconByRemoteTarget(RemoteAnimationTarget remoteAnimationTarget) {
        String packageName = AnimationSinkUtil.getSinkPackageName(remoteAnimationTarget);
        if (TextUtils.isEmpty(packageName)) {
            Logger.err("HnWindowTransformSwipeUpHandler", "create icon leash fail: no package name found");
            return null;
        }

        AnimationSinkUtil.setPassedPackageName(packageName);

        if (packageName.equals("com.hihonor.contacts")) {
            ShortcutInfo findResult = ExitAppAnimationMananger.getInstance().getOpenedApp(packageName);
            Bitmap bitmap = null;
            if (findResult != null) {
                bitmap = findResult.mIcon;
                AnimationSinkUtil.setTitleName(String.valueOf(findResult.getTitle()));
            }

            return bitmap;
        }

        for (ShortcutInfo app : Launcher.getLauncher().getModel().getAllAppData()) {
            String pkg = app.getInfoPackageName();
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (pkg.equals(packageName)) {
                AnimationSinkUtil.setTitleName(String.valueOf(app.getTitle()));
                return app.mIcon;
            }
        }
        return null;
    }

    /**
     * Creates the icon leash under the closing target's root leash, using the shortcut icon from
     * the animation info or, without info, an icon looked up by package.
     */
    public final void createIconLeash(RemoteAnimationTarget[] app, ExitAppAnimationMananger.AnimationInfo info) {
        RemoteAnimationTarget remoteAnimationTarget = null;
        remoteAnimationTarget = findRemoteCloseTarget(app);
        if (remoteAnimationTarget == null || remoteAnimationTarget.taskInfo == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "create icon leash fail: no closing target found");
            return;
        }

        Bitmap iconBitmap = null;
        if (info == null) {
            iconBitmap = findIconByRemoteTarget(remoteAnimationTarget);
        } else {
            ShortcutInfo shortcutInfo = info.getShortcut();
            if (shortcutInfo != null) {
                iconBitmap = shortcutInfo.getIcon();
            }
        }
        canvasBitmapToIconLeash(iconBitmap, remoteAnimationTarget);
    }

    /**
     * First closing target with task info whose top app matches the running task's top activity;
     * without running task info the empty name is used for the match.
     */
    public final RemoteAnimationTarget findRemoteCloseTarget(RemoteAnimationTarget[] appAndDeepTarget) {
        RemoteAnimationTarget remoteAnimationTarget = null;
        if (appAndDeepTarget == null || appAndDeepTarget.length == 0) {
            Logger.err("HnWindowTransformSwipeUpHandler", "create icon leash fail: remoteAnimationTarget empty");
            return null;
        }
        String topAppName = "";
        if (mRunningTaskInfo != null && mRunningTaskInfo.topActivity != null) {
            topAppName = mRunningTaskInfo.topActivity.getPackageName();
        }
        for (RemoteAnimationTarget target : appAndDeepTarget) {
            if ((target.mode == MODE_CLOSING) && (target.taskInfo != null)
                    && AnimationSinkUtil.isSameRunningTaskTopApp(target, topAppName)) {
                remoteAnimationTarget = target;
                Logger.info("HnWindowTransformSwipeUpHandler", "current topAppName=" + topAppName);
                break;
            }
        }
        return remoteAnimationTarget;
    }

    public final void canvasBitmapToIconLeash(Bitmap iconBitmap, RemoteAnimationTarget remoteAnimationTarget) {
        if (iconBitmap == null) {
            return;
        }
        Object rootLeash = null;
        int baseWidth = 0;
        int baseHeight = 0;
        try {
            // rootLeash is read by reflection as a public field; if it is missing, or is not a
            // valid SurfaceControl, no leash is created.
            rootLeash = remoteAnimationTarget.getClass().getField("rootLeash").get(remoteAnimationTarget);
        } catch (NoSuchFieldException e) {
            Logger.err("HnWindowTransformSwipeUpHandler", "root leash not found in RemoteAnimationTarget");
        } catch (IllegalAccessException e) {
            Logger.err("HnWindowTransformSwipeUpHandler", "root leash get error");
        }
        SurfaceControl baseLeash = null;
        if (rootLeash instanceof SurfaceControl) {
            baseLeash = (SurfaceControl) rootLeash;
            // Landscape phones swap the leash's width and height to match the rotated drawing.
            if (isPhoneLandscape()) {
                baseWidth = iconBitmap.getHeight();
                baseHeight = iconBitmap.getWidth();
            } else {
                baseWidth = iconBitmap.getWidth();
                baseHeight = iconBitmap.getHeight();
            }
        }

        if (baseLeash == null || !baseLeash.isValid()) {
            Logger.err("HnWindowTransformSwipeUpHandler", "AnimationSink:root leash not valid " + baseLeash);
            return;
        }

        // 创建一个用于透传的 icon surface
        mIconLeash = SurfaceUtil.createLeashForLauncher(baseLeash, "icon_leash", false, baseWidth, baseHeight);

        if (mIconLeash == null) {
            return;
        }
        mIsIconLeashCreate.set(true);

        // Any previous surface is released before the new leash is wrapped.
        if (mIconSurfaceForSink != null) {
            mIconSurfaceForSink.release();
        }
        mIconSurfaceForSink = new Surface(mIconLeash);

        SurfaceControl.Transaction tx = new SurfaceControl.Transaction();
        // Layer one below Integer.MAX_VALUE and alpha 0, so the leash stays invisible until the
        // frame alpha array shows it.
        tx.setLayer(mIconLeash, 0x7FFFFFFE);
        tx.setAlpha(mIconLeash, 0.0f);
        tx.apply();

        // Unswapped bitmap size, used by getIconSinkData to scale the leash.
        iconLeashWidth = iconBitmap.getWidth();
        iconLeashHeight = iconBitmap.getHeight();
        drawBitMapToLeash(iconBitmap);
    }

    /**
     * Draws the bitmap into the icon surface on the offload executor, checking leash and surface
     * validity there because clearIconLeash may release them in the meantime. Landscape phones
     * draw a copy rotated 270 or 90 degrees by rotation direction and recycle it afterwards.
     */
    public final void drawBitMapToLeash(Bitmap bitmap) {
        int leashWidthForSink;
        int leashHeightForSink;
        if (bitmap == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "drawBitMapToLeash bitmap is null");
            return;
        }
        if (isPhoneLandscape()) {
            leashWidthForSink = bitmap.getHeight();
            leashHeightForSink = bitmap.getWidth();
        } else {
            leashWidthForSink = bitmap.getWidth();
            leashHeightForSink = bitmap.getHeight();
        }
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            long taskTime = SystemClock.uptimeMillis();
            if (!mIsIconLeashCreate.get() || mIconLeash == null || !mIconLeash.isValid() ||
                    mIconSurfaceForSink == null || !mIconSurfaceForSink.isValid()) {
                Logger.err("HnWindowTransformSwipeUpHandler", "mIconLeash not valid .");
                return;
            }

            Canvas canvas = mIconSurfaceForSink.lockHardwareCanvas();

            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            Logger.info("HnWindowTransformSwipeUpHandler", "createIconLeash: iconSurface = " +
                    (mIconSurfaceForSink == null) + " iconSurface = " + mIconSurfaceForSink);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, bmWidth, bmHeight);
            RectF croppedBounds = new RectF(0, 0, leashWidthForSink, leashHeightForSink);
            if (canvas != null) {
                if (isPhoneLandscape()) {
                    Matrix matrix = new Matrix();
                    if (DisplayRotationListener.isLandscapeNotInverse()) {
                        matrix.postRotate(270);//逆时针 270 顺时针 90
                    } else {
                        matrix.postRotate(90);
                    }
                    Bitmap bitmapRotate = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, matrix, true);
                    canvas.drawBitmap(bitmapRotate, rect, croppedBounds, paint);
                    bitmapRotate.recycle();
                } else {
                    canvas.drawBitmap(bitmap, rect, croppedBounds, paint);
                }
                mIconSurfaceForSink.unlockCanvasAndPost(canvas);
            }
            int taskInterval = (int) (SystemClock.uptimeMillis() - taskTime);
            Logger.info("HnWindowTransformSwipeUpHandler", "iconSurface is successed time taskInterval = " + taskInterval);
        });
    }

    /**
     * For a home-bound gesture with local animation, a fresh icon leash is built from the
     * unfiltered targets first. The wrapper gets the controller before the superclass runs;
     * afterwards the reverse-start flag is set and, on the main thread, any launch or reverse
     * animation is cancelled and marked cancelled.
     */
    @Override
    public void onRecentsAnimationStart(RecentsAnimationController controller,
                                        RecentsAnimationTargets targets) {
        Logger.info("HnWindowTransformSwipeUpHandler", "GestureEndTarget = " + mGestureState.getEndTarget()
                + "localAnimationEnabled " + AnimationSinkUtil.localAnimationEnabled());
        if (mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME
                && AnimationSinkUtil.localAnimationEnabled()
                && !LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
            clearIconLeash();
            createIconLeash(targets.unfilteredApps, null);
        }
        mRecentsAnimationWrapper.setController(controller, targets.unfilteredApps);
        targets.getApps();

        super.onRecentsAnimationStart(controller, targets);
        Logger.info("HnWindowTransformSwipeUpHandler", "onRecentsAnimationStart.");
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            GestureAnimationController controller1 = launcher.getGestureAnimationController();
            if (controller1 != null) {
                controller1.setIsRecentStartInReverseAnimatorRunning(true);
            }
        }
        Launcher lancher1 = launcher;
        mMainThreadHandler.post(() -> {
            if (lancher1 == null) {
                return;
            }
            GestureAnimationController gestureAnimationController = lancher1
                    .getGestureAnimationController();
            if (gestureAnimationController == null) {
                return;
            }

            if (mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME
                    && mRecentsAnimationTargets != null) {
                gestureAnimationController.setLastAppName(mRecentsAnimationTargets.apps);
            }
            gestureAnimationController.cancelLaunchAnim();
            gestureAnimationController.cancelReverseAnimator();
            gestureAnimationController.setIsLaunchAnimationCancel(true);
        });
    }

    /**
     * After the superclass, resets the original view and all gesture animations on the main
     * thread.
     */
    @Override
    public void onRecentsAnimationCanceled(@NonNull HashMap<Integer, ThumbnailData> thumbnailDatas) {
        super.onRecentsAnimationCanceled(thumbnailDatas);
        Logger.info("HnWindowTransformSwipeUpHandler", "onRecentsAnimationCanceled.");
        mMainThreadHandler.post(() -> {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
            if (gestureAnimationController == null) {
                return;
            }
            gestureAnimationController.resetOriginView(false, true);
            gestureAnimationController.resetAllAnimation();
        });
    }

    @Override
    public void onRecentsAnimationFinished(@NonNull RecentsAnimationController controller) {
        super.onRecentsAnimationFinished(controller);
        Logger.info("HnWindowTransformSwipeUpHandler", "onRecentsAnimationFinished.");
    }

    @Override
    public void onTasksAppeared(@NonNull RemoteAnimationTarget[] apps) {
        super.onTasksAppeared(apps);
        Logger.info("HnWindowTransformSwipeUpHandler", "onTasksAppeared.");
    }

    @Override
    public boolean onSwitchToScreenshot(Runnable onFinishedCallback) {
        final boolean callOnFinished = super
                .onSwitchToScreenshot(onFinishedCallback);
        Logger.info("HnWindowTransformSwipeUpHandler", "onSwitchToScreenshot, callOnFinished=" + callOnFinished);
        return callOnFinished;
    }

    public void finishRecentsTargets() {
        if (mRecentsAnimationController != null) {
            mRecentsAnimationController.finishAnimationToHome();
        }
    }

    public boolean isGoLazyWithoutAnim() {
        return mGoLazyWithoutAnim;
    }

    /**
     * Single-hand update: replaces the current rect and applies it; without a current rect nothing
     * moves and mGoLazyWithoutAnim is set.
     */
    public void updateWindow(float currentShift, boolean everyMotionIsUp) {
        if (mTransformParams.getCurrentRect() != null) {
            mTransformParams.setCurrentRect(mClipAnimationHelper.getSingleHandUpdateRect(currentShift,
                    everyMotionIsUp, mTransformParams.getCurrentRect(),
                    mScreenSize, mIsAppUnexpaned));
            applyTransform();
        } else {
            mGoLazyWithoutAnim = true;
        }
    }

    /**
     * isLastPage is true when the running task is both the current page and the last of two or
     * more pages. The progress is the shift's animated fraction capped at 1 for a recents end
     * target, and 0 otherwise.
     */
    public final void applyTransform() {
        boolean isLastPage = mRecentsView != null && (mRecentsView.getRunningTaskIndex() ==
                mRecentsView.getCurrentPage()) && (mRecentsView.getRunningTaskIndex() ==
                mRecentsView.getChildCount() - 1 && mRecentsView.getChildCount() > 1);
        float baseTaskViewTranslY = mGestureState.getEndTarget() == GestureState.GestureEndTarget.RECENTS ?
                DataProcessUtil.getMinValue(mCurrentShift.animatedFraction, 1.0f) : 0.0f;
        mTransformParams.setIsLastPage(isLastPage).setIsWindowHide(false).setAnimProgress(baseTaskViewTranslY);
        mClipAnimationHelper.applyTransform(mRecentsAnimationWrapper.getTargets(), mTransformParams);
    }

    /**
     * Sets the state inline when already on the main looper, otherwise posts it asynchronously.
     */
    public void setStateOnUiThread(int state) {
        Handler handler = mMainExecutor.getHandler();

        if (Looper.myLooper() == handler.getLooper()) {
            mStateCallback.setState(state);
        } else {
            UiUtil.postAsyncCallback(handler, () -> mStateCallback.setState(state), true);
        }
    }

    /**
     * Runs inline on the main looper, otherwise posts asynchronously to the main handler.
     */
    public final void executeOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == mMainThreadHandler.getLooper()) {
            runnable.run();
        } else {
            UiUtil.postAsyncCallback(mMainThreadHandler, runnable);
        }
    }

    /**
     * Ends running animations and the frame-commit callback first; if the app controller was never
     * received, the launcher background alpha is restored to 1. The init listener is unregistered
     * and the gesture end target cleared before the superclass invalidates.
     */
    @Override
    public void invalidateHandler() {
        Logger.info("HnWindowTransformSwipeUpHandler", "invalidateHandler");
        endAllRunningAnim();
        unregisterFrameCommitCallback();

        if (!mStateCallback.hasStates(MultiStateCallback.STATE_APP_CONTROLLER_RECEIVED)) {
            ViewUtils.setBackgroundAlpha(1f, "onInteractionGestureFinished", HnLauncherState.NORMAL);
        }
        mActivityInitListener.unregister();

        // Reset the gesture target
        LauncherAnimUtils.setGestureEndTarget(null);
        super.invalidateHandler();
    }

    /**
     * Ends state element animations, then the tracked window animation.
     */
    public final void endAllRunningAnim() {
        RecentsAnimUtils.endAllStateElementAnim();
        endRunningWindowAnim();
    }

    public final void endRunningWindowAnim() {
        if (mRunningWindowAnim != null) {
            mRunningWindowAnim.end();
        }
    }

    /**
     * isFirstFrameCommit is reset to true even when no callback is registered.
     */
    public void unregisterFrameCommitCallback() {
        isFirstFrameCommit = true;
        if (mActivity != null && mActivity.getDragLayer() != null && mFrameCommitCallbackRunnable != null) {
            mActivity.getDragLayer().getViewTreeObserver().unregisterFrameCommitCallback(mFrameCommitCallbackRunnable);
            mFrameCommitCallbackRunnable = null;
            Logger.info("HnWindowTransformSwipeUpHandler", "unregisterFrameCommitCallback.");
        }
    }

    /**
     * The split flags are recomputed on every call.
     */
    @Override
    public void setRunningTasks(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        mRunningTasks = runningTasks;
        mIsMultiWindows = MultiWindow.isRunningTaskMultiWindow(mRunningTasks);
        mIsFakeSplitScreen = MultiWindow.isRunningTaskFakeSplitScreen(mRunningTasks);
    }

    @Override
    public void endRunningWindowAnim(boolean cancel) {
        endAllRunningAnim();
        super.endRunningWindowAnim(cancel);
    }

    /**
     * The package name is refreshed from the gesture state's running task when available, and the
     * new name is kept for later calls.
     */
    @Override
    public void pauseAppVsync(Animator windowAnim) {
        if (mGestureState != null && mGestureState.getRunningTask() != null) {
            mRunningTaskPackageName = mGestureState.getRunningTask().getPackageName();
        }
        AnimationUtil.pauseAppVsync(windowAnim, mRunningTaskPackageName);
    }

    @Override
    public void pauseAppVsync(long duration) {
        if (mGestureState != null && mGestureState.getRunningTask() != null) {
            mRunningTaskPackageName = mGestureState.getRunningTask().getPackageName();
        }
        AnimationUtil.pauseAppVsync(duration, mRunningTaskPackageName);
    }

    public void setStateOnUiThreadLastTask() {
        setStateOnUiThread(STATE_RESUME_LAST_TASK);
    }

    /**
     * Returns whether to move to the new state. A fling means |velocity| above the scene
     * threshold, and then an upward (negative) velocity goes to the new state; otherwise the shift
     * must reach the minimum overview progress. E.g. threshold 2000 and velocity -3500 is an
     * upward fling, so true.
     */
    public boolean onGestureEnded(float endVelocity) {
        Trace.beginAsyncSection("onGestureEnded", 0);
        boolean goingToNewState;
        float velocity = endVelocity;
        Resources res = mContext.getResources();
        float flingThreshold = RecentsAnimSceneManager.getInstance().getFlingVelocityThreshold();
        final boolean isFling = Math.abs(velocity) > flingThreshold;

        setStateOnUiThread(STATE_GESTURE_COMPLETED);

        if (!isFling) {
            float minProgress = RecentsAnimSceneManager.getInstance().getOverviewMinProgress();
            goingToNewState = mCurrentShift.value >= minProgress;
        } else {
            goingToNewState = velocity < 0f;
            float minFlingVelocity = res.getDimension(2131167208);

            float xVelocity = Math.abs(velocity);
            if (xVelocity > minFlingVelocity && mTransitionDragLength > 0) {
                float shiftValue = mCurrentShift.value;
            }
        }
        Logger.info("HnWindowTransformSwipeUpHandler onGestureEnded endVelocity = " + velocity +
                " mCurrentShift.value = " + mCurrentShift.value + " isFling = " + isFling +
                " endShift = " + (goingToNewState ? 1f : 0f));

        // With rotation window support, the settings status records the outcome as 12 or 15.
        if (MagicWindowUtils.isSupportMagicWindowOfRotation()) {
            setGestureAnimStatus(goingToNewState ? 12 : 15);
        }

        Trace.endAsyncSection("onGestureEnded", 0);
        return goingToNewState;
    }

    // True when a task view next to the running task is visible
    public boolean isTaskShow() {
        if (mRecentsView == null || mRecentsView.getChildCount() <= 0) {
            return false;
        }
        // getChildAt returns null for an index outside the children, so a running task at either
        // end just skips that neighbour, and a running index of -1 checks only child 0.
        int runningTaskIndex = mRecentsView.getRunningTaskIndex();
        View prevView = mRecentsView.getChildAt(runningTaskIndex - 1);
        View nextView = mRecentsView.getChildAt(runningTaskIndex + 1);
        boolean taskShow = false;
        if (prevView != null && Float.compare(prevView.getAlpha(), 0) > 0) {
            taskShow = true;
        }
        if (nextView != null && Float.compare(nextView.getAlpha(), 0) > 0) {
            taskShow = true;
        }
        return taskShow;
    }

    // True when recents is detached from the app window and its state element animation is running
    public boolean isRecentsHideAnimDoing() {
        boolean isRecentsHideAnimDoing = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || mAnimationFactory == null) {
            return false;
        }
        Animator recentElementAnim = launcher.getStateManager().getStateElementAnimation(1);
        if (!mAnimationFactory.isRecentsAttachedToAppWindow()
                && recentElementAnim != null && recentElementAnim.isRunning()) {
            // check whether recentElement animator is running.
            isRecentsHideAnimDoing = true;
        }
        return isRecentsHideAnimDoing;
    }

    /**
     * Collects running tasks whose top package appears in the string array resource and notifies
     * advance_pause with their ids. A task is added once per matching entry, so repeated entries
     * repeat its id.
     */
    @Override
    public void callAdvancePauseIfNeeded() {
        if (CollectionUtil.isListEmpty(mRunningTasks) || mRunningTasks.get(0) == null
                || mRunningTasks.get(0).topActivity == null) {
            return;
        }

        ArrayList<Integer> needToPauseTasks = new ArrayList<>();
        String[] systemGestureUseCases = mContext.getResources().getStringArray(2130903055);
        for (ActivityManagerWrapperEx.RunningTaskInfo info : mRunningTasks) {
            int taskId = info.id;
            String pkgName = info.topActivity.getPackageName();
            for (String item : systemGestureUseCases) {
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(item)) {
                    needToPauseTasks.add(taskId);
                    Logger.info("HnWindowTransformSwipeUpHandler callAdvancePauseIfNeeded: need notify advance_pause for "
                            + taskId + ": " + pkgName);
                }
            }
        }
        if (needToPauseTasks.size() > 0) {
            Bundle bundle = new Bundle();
            int[] taskIds = needToPauseTasks.stream().mapToInt((Integer t) -> t).toArray();
            Logger.info("HnWindowTransformSwipeUpHandler callAdvancePauseIfNeeded: taskIds = " + Arrays.toString(taskIds));
            bundle.putIntArray("task_ids", taskIds);
            TraceController.traceBegin("notifyLauncherAction.ADVANCE_PAUSE");
            GestureUtil.notifyLauncherAction("advance_pause", bundle);
            TraceController.traceEnd();
        }
    }

    /**
     * Sink is allowed only with targets; split layouts need split bounds and not a landscape
     * phone; every opening and closing target needs a valid leash; at most two closing targets;
     * and one closing target must match the running task's top app, whose package is then stored
     * for the sink.
     */
    public final boolean isSinkAnimForReturnHome() {
        if (mRecentsAnimationTargets == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "Targets is null for sinkAnim!");
            return false;
        }

        boolean isSplitScreen = mRemoteTargetHandles != null && mRemoteTargetHandles.length == 2;
        if (isSplitScreen && (isPhoneLandscape() || mTargetGluer.getSplitBounds() == null)) {
            Logger.err("HnWindowTransformSwipeUpHandler", "splitScreen = " + isSplitScreen + ",isPhoneLandscape = "
                + isPhoneLandscape() + ",isSplitBounds = " + (mTargetGluer.getSplitBounds() == null));
            return false;
        }

        String launcherPkgName = null;
        if (mRunningTaskInfo != null && mRunningTaskInfo.topActivity != null) {
            launcherPkgName = mRunningTaskInfo.topActivity.getPackageName();
        }
        RemoteAnimationTarget sinkTarget = null;
        int targetCount = 0;

        for (RemoteAnimationTarget app : mRecentsAnimationTargets.unfilteredApps) {
            boolean isSurfaceControlExist = app.leash != null && app.leash.isValid();
            if (app.mode == RemoteAnimationTarget.MODE_OPENING && !isSurfaceControlExist) {
                Logger.err("HnWindowTransformSwipeUpHandler", "Leash is null for sinkAnim!");
                return false;
            } else if (app.mode == RemoteAnimationTarget.MODE_CLOSING && !isSurfaceControlExist) {
                Logger.err("HnWindowTransformSwipeUpHandler", "Leash is null for sinkAnim!");
                return false;
            } else if (app.mode == RemoteAnimationTarget.MODE_CLOSING && isSurfaceControlExist) {
                targetCount++;
                if (AnimationSinkUtil.isSameRunningTaskTopApp(app, launcherPkgName)) {
                    sinkTarget = app;
                }
            }
        }

        if (targetCount > 2) {
            Logger.info("HnWindowTransformSwipeUpHandler remoteApp is too many, not sink Animation");
            return false;
        }

        if (sinkTarget == null || sinkTarget.taskInfo == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "isSinkAnimForReturnHome create icon target is null");
            return false;
        }

        String sinkCallPkgName = AnimationSinkUtil.getSinkPackageName(sinkTarget);
        AnimationSinkUtil.setPassedPackageName(sinkCallPkgName);
        return true;
    }

    /**
     * Tablets only. The rotation lock is told a recents animation is requested between
     * initialisation and start; when recents ends, a forced launcher orientation is released on
     * the binder helper executor for new or last task targets, or for home on an auto-rotating
     * tablet.
     */
    @Override
    public void initStateCallbacks() {
        super.initStateCallbacks();
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDeviceProfile() == null || !launcher.getDeviceProfile().isTablet) {
            Logger.info("HnWindowTransformSwipeUpHandler initStateCallbacks isTablet is false or launcher is null.");
            return;
        }
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_INITIALIZED,
                () -> RotationLockUtil.setRecentAnimationHasRequestStart(true));
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_STARTED,
                () -> RotationLockUtil.setRecentAnimationHasRequestStart(false));
        mGestureState.runOnceAtState(GestureState.STATE_RECENTS_ANIMATION_ENDED, () -> {
            RotationLockUtil.setRecentAnimationHasRequestStart(false);
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                GestureState.GestureEndTarget endTarget = mGestureState.getEndTarget();
                boolean isNeedSetOrientation =
                        launcher.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                Logger.info("HnWindowTransformSwipeUpHandler initStateCallbacks : getEndTarget = " + endTarget
                        + ", isNeedSetOrientation = " + isNeedSetOrientation);
                if (isNeedSetOrientation && (endTarget == GestureState.GestureEndTarget.NEW_TASK
                        || endTarget == GestureState.GestureEndTarget.LAST_TASK
                        || isNeedSetOrientationForHome(endTarget, launcher))) {
                    launcher.setRequestedOrientationForce(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            });
        });
    }

    /**
     * True only for a home end target on a tablet where system auto-rotation and the launcher
     * orientation setting are both on.
     */
    public final boolean isNeedSetOrientationForHome(
            GestureState.GestureEndTarget endTarget, final Launcher launcher) {
        if (endTarget == GestureState.GestureEndTarget.HOME && RoPropConstant.IS_TABLET
                && RotationHelper.isSystemAutoRotatable(launcher.getContentResolver())
                && Settings.getOrientationEnabled()) {
            Logger.info("HnWindowTransformSwipeUpHandler isNeedSetOrientationForHome: reset orientation!");
            return true;
        }
        return false;
    }

    /**
     * True when the value lies outside [left, right]; the bounds themselves count as inside. The
     * animator passes its vertical translation as xPosition.
     */
    public final boolean isOutScreen(float xPosition, float left, float right) {
        return xPosition < left ||  xPosition > right;
    }
}
