/*
 * Computes and applies the geometry that morphs a closing app window between its full-screen
 * bounds and a smaller target, such as a recents thumbnail, either as live surface transforms or
 * as per-frame arrays. Setup calls fill the source bounds, the aspect-matched source rect, the
 * target rect and the clip insets: first updateSource or fromTaskThumbnailView, then
 * updateTargetRect, then prepareAnimation. Each frame then interpolates a window rect, maps the
 * source onto it with Matrix.setRectToRect, shrinks a crop by the insets and derives a corner
 * radius from the matrix scale. The scratch matrix, the crop rect and the static corner radius
 * persist between calls, so later steps read what earlier ones left there.
 */
package com.hihonor.android.launcher.quickstep.util;

import static android.app.WindowConfiguration.ACTIVITY_TYPE_HOME;
import static android.view.RemoteAnimationTarget.MODE_CLOSING;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Trace;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.launcher3.util.SplitConfigurationOptions;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.SurfaceTransaction;
import com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.TransactionCompat;
import com.android.systemui.shared.system.WindowManagerWrapper;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.anim.AnimSinkData;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * 描述：快返动画工具类
 *
 */
public class ClipAnimationHelper {
    private static final String TAG = "ClipAnimationHelper ";

    private static final int INIT_SURFACE_SIZE = 2;
    /**
     * Fraction of the screen width that the single-hand end rect spans: its right edge sits at
     * 0.75 of the width plus the side width. It also scales the side width into the extra
     * horizontal shift used when the split is shown.
     */
    private static final float LAZY_SCALE = 0.75f;
    /**
     * Matrix Array Length
     */
    private static final int MATRIX_ARRAY_LENGTH = 9;

    /**
     * mCornerRadius value for recent base max radius
     */
    private static float mCornerRadius;
    /**
     * Bounds of the app's stack. Its width and height give the uncropped crop rect, and its offset
     * from mHomeStackBounds shifts the target rect in updateTargetRect.
     */
    private final Rect mSourceStackBounds = new Rect();
    /**
     * Content insets of the app window after LayoutUtils normalizes them. They fix where the
     * visible content starts inside the stack.
     */
    private final Rect mSourceInsets = new Rect();

    /**
     * Starts as the stack minus the insets, in stack-local space. updateTargetRect then replaces
     * it with the target rect scaled to that width and moved to the inset origin, so it takes the
     * thumbnail's aspect ratio.
     */
    private final RectF mSourceRect = new RectF();
    /**
     * Target rect in source-stack space. offsetTarget rebuilds it from mInitialTargetRect, so
     * readers through getTargetRect see the latest offset.
     */
    private final RectF mTargetRect = new RectF();
    /**
     * Scratch copy, so that updateTargetRectForQuickSwitch can shift the rect without changing the
     * caller's instance.
     */
    private final Rect mTempTargetRect = new Rect();
    // Temporary RectF, used to store the initial state of mTargetRect
    private final RectF mInitialTargetRect = new RectF();
    // The clip insets, in source stack states, before and after we transform the crop rect
    private final RectF mSourceWindowClipInsets = new RectF();
    /**
     * Bounds of the home task. updateTargetRect offsets the target by the home-minus-source
     * difference.
     */
    private final Rect mHomeStackBounds = new Rect();

    /**
     * Integer crop used by applyTransform with a target set. getResetCurrentRectHeight reads its
     * top afterwards.
     */
    private final Rect mClipRect = new Rect();
    /**
     * Scratch integer crop reused for each target when surface params are built; each target
     * overwrites it.
     */
    private final Rect mTmpRect = new Rect();
    /**
     * Interpolates between two RectF values at a fraction; the per-frame window rects here are
     * produced by it.
     */
    private final RectFEvaluator mRectFEvaluator = new RectFEvaluator();
    /**
     * Matrix built each frame and read afterwards by getCornerRadiusToRecents and by the window
     * passes. A call that does not rebuild it sees the previous frame's value.
     */
    private final Matrix mTmpMatrix = new Matrix();
    /**
     * Copy of mTmpMatrix taken before any per-target position translation.
     * applyTransformWinImageView turns it into view translation and scale.
     */
    private final Matrix mImageMatrix = new Matrix();
    /**
     * Crop rect in window-local pixels. It is rebuilt each frame and then trimmed in place by
     * several helpers, so the order of those helpers changes the final crop.
     */
    private final RectF mClipRectF = new RectF();
    //current rect
    private final RectF mTargetAppRect = new RectF();
    /**
     * Scratch for the target rect after it is scaled about its centre.
     */
    private final RectF mTmpRectF = new RectF();
    /**
     * Extra offset added in applyTransform with a target set. The x part is multiplied by
     * mOffsetScale and progress, the y part by the Y-interpolated progress.
     */
    private final PointF mTargetOffset = new PointF();
    /**
     * End rect of the single-hand animation, rebuilt on each getSingleHandUpdateRect call.
     */
    private RectF mEndSingleHandRect = new RectF();
    private int MODE_ICON = 11;
    /**
     * Scale of the multi-window task. It is reset to 1 when not in multi-window mode, so the
     * translation terms then use finalScale alone.
     */
    private float mScale = 1;
    /**
     * When false, getSingleHandUpdateRect snaps the crop top to 0 instead of shrinking it. It is
     * cleared when the app's clip bottom matches its container bottom.
     */
    private boolean mNeedClipRectAnimForLazy = true;
    /**
     * Maps a target and the current alpha to the alpha that is applied; identity by default.
     */
    private BiFunction<RemoteAnimationTarget, Float, Float> mTaskAlphaCallback = (target, alpha) -> alpha;
    private RectF mTmpSourceRect = new RectF();
    /**
     * Set once recordCurrentRect stores a non-empty rect; callers may also set it directly.
     */
    private boolean mIsCurrentRectHasInit = false;
    /**
     * Last recorded window rect, which is full screen after initCurrentRect. The recents paths
     * extrapolate from it towards mTargetAppRect.
     */
    private RectF mCurrentRect = new RectF();
    /**
     * Layer mode for split screen. It stays -1 until prepareAnimation sets 0 (whole animation) or
     * 1, and it is passed to first-frame preparation and to getLayer.
     */
    private int mBoostModeTargetLayers = -1;
    /**
     * Scale applied about the centre of the target rect in applyTransform with a target set; 1
     * leaves the rect unchanged.
     */
    private float mTargetScale = 1f;
    /**
     * Eases the progress used for the window rect and the crop in that applyTransform.
     */
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Eases only the vertical part of mTargetOffset. It receives the raw progress, before
     * mInterpolator runs.
     */
    private Interpolator mOffsetInterpolatorY = new LinearInterpolator();
    private float mOffsetScale = 1;
    /**
     * True until the first frame prepares the targets; prepareAnimation sets it back.
     */
    private boolean mIsFirstFrame = true;
    /**
     * Runs on every app in applyTransform with a target set, after that app's matrix, crop and
     * alpha are queued; a no-op by default.
     */
    private BiConsumer<TransactionCompat, RemoteAnimationTarget> mTaskTransformCallback = (t, a) -> {
    };

    /**
     * sdr日志亮度适配系数
     */
    private float mSdrRatio = 1.0f;
    /**
     * 待合帧手势动画目标矩形
     */
    private RectF mBreakAnimTargetRectF = new RectF();
    /**
     * Stack bounds trimmed for side width or notch, handed to the RoundImageView together with
     * each crop.
     */
    private RectF mDisplayRectF = new RectF();
    /**
     * The original rect of the current window
     */
    private RectF mClipSourceRectF = new RectF();

    /**
     * 待合帧手势动画目标圆角
     */
    private float mBreakAnimTargetCorner;
    /**
     * When set on a pad-like portrait display in multi-window mode, only the primary task clips
     * from its own y position.
     */
    private boolean mIsThreeButtonTopBottomFullDisplayPortMultiWindow = false;
    /**
     * Crops of the top/left and bottom/right split tasks. They are taken from local bounds and
     * then edited per frame; mSplitCropRect holds whichever one is being applied.
     */
    private Rect mLeftTopCropRect = new Rect();
    private Rect mRightBottomCropRect = new Rect();
    private Rect mSplitCropRect = new Rect();
    /**
     * View that mirrors the window; it is updated only when it is a RoundImageView.
     */
    private View mWinImageView;
    /**
     * Matrix x-scale at the first to-recents portrait frame of a compression target. It is latched
     * while it is still zero or below.
     */
    private float mFirstScale;
    /**
     * Task id of the primary multi-window task; 0 when not in multi-window mode.
     */
    private int mPrimaryTaskId;
    private boolean mIsMultiWindows;
    /**
     * Supplies the gesture end target and progress fraction, and receives the window matrix and
     * rect. When null, the to-recents branches never run.
     */
    private AnimatorPlaybackController mLauncherTransitionController;
    private final float mWindowCornerRadius = RoundImageView.getInitRadius();
    /**
     * Side width read once at construction. Only getSingleHandUpdateRect uses it; the other
     * methods re-read the side width on each call.
     */
    private final int mSafeWidth;
    /**
     * Gates the window surface pass of applyTransform and applyBreakTransform.
     */
    private boolean mIsNeedWindowAnim;

    /**
     * ClipAnimationHelper
     * 构造函数
     *
     * @param context 上下文
     */
    public ClipAnimationHelper(Context context) {
        mSafeWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        mNeedClipRectAnimForLazy = true;
    }

    /**
     * judge multi windows
     *
     * @return multi windows flag
     */
    public boolean isMultiWindows() {
        return mIsMultiWindows;
    }

    /**
     * ClipAnimationHelper
     * 构造函数, 用于手势动画
     *
     * @param context  上下文
     * @param sdrRatio 调整系数，用于获取HDR与SDR场景下的图层大小差值。值为：SDR下的窗口的宽/HDR下的窗口的宽
     */
    public ClipAnimationHelper(Context context, float sdrRatio) {
        // Shares the base setup, then records how much narrower the window is in SDR. A ratio of
        // exactly 1 turns off the SDR-specific checks in the clip and side-width code.
        this(context);
        mSdrRatio = sdrRatio;
    }

    /**
     * 初始化mCurrentRect是否初始化的标志位赋值
     *
     * @param initialized flag
     */
    public void setIsCurrentRectHasInit(boolean initialized) {
        mIsCurrentRectHasInit = initialized;
    }

    /**
     * 获取mCurrentRect是否初始化的标志位
     *
     * @return 标志位值
     */
    public boolean isCurrentRectHasInit() {
        return mIsCurrentRectHasInit;
    }

    /**
     * 设置LauncherTransitionController，默认是null
     *
     * @param launcherTransitionController the launcherTransitionController
     */
    public void setLauncherTransitionController(AnimatorPlaybackController launcherTransitionController) {
        mLauncherTransitionController = launcherTransitionController;
    }

    /**
     * Set multi windows flag
     *
     * @param primaryTaskId primary task id
     * @param scale         windows scale value
     * @param isMultiWindows multi windows flag
     */
    public void setMultiWindowsInfo(int primaryTaskId, float scale, boolean isMultiWindows) {

        // Outside multi-window mode the id and scale go back to 0 and 1, so stale values cannot
        // reach the multi-window translations.
        if (isMultiWindows) {
            mPrimaryTaskId = primaryTaskId;
            mScale = scale;
        } else {
            mPrimaryTaskId = 0;
            mScale = 1;
        }

        mIsMultiWindows = isMultiWindows;
    }

    /**
     * Set to need window anim flag
     *
     * @param type need window anim
     */
    public void setIsNeedWindowAnim(boolean type) {
        mIsNeedWindowAnim = type;
    }

    /**
     * Judge is or not need window anim flag
     *
     * @return is or not need window anim
     */
    public boolean isNeedWindowAnim() {
        return mIsNeedWindowAnim;
    }

    /**
     * Set window anim image view
     *
     * @param imageView window anim image view
     */
    public void setWinImageView(View imageView) {
        mWinImageView = imageView;
    }

    /**
     * Update home stack
     *
     * @param homeStackBounds home stack bounds set to source stack bounds
     */
    public void updateSource(Rect homeStackBounds) {
        // On null the stored bounds stay as they were. Otherwise the home and source stacks become
        // the same rect.
        if (homeStackBounds == null) {
            Logger.err(TAG, "updateSource homeStackBounds null");
            return;
        }
        this.mHomeStackBounds.set(homeStackBounds);
        this.mSourceStackBounds.set(homeStackBounds);
    }

    /**
     * Update source insets and bounds of the stack
     *
     * @param homeStackBounds executing app stack bounds
     * @param target          surface info of on launch app
     */
    public void updateSource(Rect homeStackBounds, RemoteAnimationTarget target) {
        updateSource(homeStackBounds, target, false);
    }

    /**
     * Update source insets and bounds of the stack
     *
     * @param homeStackBounds executing app stack bounds
     * @param target          surface info of on launch app
     * @param isNoAnim        noAnim animation flag
     */
    public void updateSource(Rect homeStackBounds, RemoteAnimationTarget target, boolean isNoAnim) {
        // Home bounds are stored first because updateTargetRect later offsets the target by the
        // difference between home and source bounds.
        this.mHomeStackBounds.set(homeStackBounds);
        updateSourceStack(homeStackBounds, target, isNoAnim);
    }

    /**
     * Update source stack
     *
     * @param homeStackBounds home stack bounds
     * @param target          remote app animation target
     * @param isNoAnim        is no anim
     */
    private void updateSourceStack(Rect homeStackBounds, RemoteAnimationTarget target, boolean isNoAnim) {
        // Without bounds or a target, the previous source state is kept.
        if (homeStackBounds == null || target == null) {
            return;
        }
        // Orientation decides how the content insets are normalized.
        final int orientation = DisplayRotationListener.getCurrentOrientation();

        // Tells the inset normalizer whether this is not the lower task of a top-and-bottom split.
        final boolean isNotSecondarySplit = !LayoutUtils.isSecondaryOfTopAndBottom(homeStackBounds, isNoAnim);
        // clipRect中clipRect.top与sourceContainerBounds.top不完全相等，其他校验起来与sourceContainerBounds一致
        // 对其做偏移上的矫正
        // 此场景只在竖屏、高度不全屏的情况下出现，故横屏不进行矫正
        final boolean isPortrait = DisplayRotationListener.isPortrait();
        // This writes into the target's own clipRect, so later clip checks on this target see the
        // corrected top.
        if (isPortrait && (target.clipRect.height() < target.sourceContainerBounds.height())) {
            target.clipRect.top = target.sourceContainerBounds.top;
        }
        mSourceInsets.set(LayoutUtils.getNormalizedInsets(target.contentInsets, orientation,
                1f, isNotSecondarySplit));
        // A no-animation start uses the passed bounds. Otherwise LayoutUtils adjusts the insets
        // and the container bounds are moved to the target's surface position.
        if (isNoAnim) {
            mSourceStackBounds.set(homeStackBounds);
        } else {
            LayoutUtils.sourceInsetsOffset(mSourceInsets);
            mSourceStackBounds.set(target.sourceContainerBounds);
            mSourceStackBounds.offsetTo(target.position.x, target.position.y);
        }

        // The display rect starts as the stack bounds and is trimmed here for side width and
        // notch. In multi-window mode processForAppClipRect leaves it unchanged.
        mDisplayRectF.set(mSourceStackBounds);
        processForAppClipRect(new RemoteAnimationTarget[]{target}, mDisplayRectF, MODE_CLOSING);
        if (mWinImageView instanceof RoundImageView) {
            ((RoundImageView) mWinImageView).setDisplayRectF(mDisplayRectF);
        }
    }

    /**
     * initCurrentRect
     *
     * @param context 上下文
     */
    public void initCurrentRect(Context context) {
        if (context == null) {
            return;
        }
        // Sets the recents start rect to the full screen size, so extrapolation has a start before
        // any frame has been recorded.
        Point screenSize = CellNumCalculator.getScreenSize(context, true, true);
        mCurrentRect.set(0, 0, screenSize.x, screenSize.y);
    }

    /**
     * In split screen mode, the transform effect of the app when it returns to the recent screen
     * is modulated. This method is called only when the bottom app of fullscreen
     * swipes up to call the recent screen.
     * Refer to the mechanism in {@link #updateSourceStack}.
     *
     * @param targetRect -> {@link #updateTargetRect(Rect)}
     */
    public void updateTargetRectForQuickSwitch(Rect targetRect) {
       // On null the previous target rect is kept.
       if (targetRect == null) {
           return;
       }
        mTempTargetRect.set(targetRect);

        // The upward shift uses a different ratio depending on whether multi-window is disabled. A
        // third-party home and low-performance animation both skip the shift.
        if (RoPropConstant.IS_DISABLE_MULTIWINDOW) {
            if (!DisplayRotationListener.isLandscape() && !TouchInteractionService.isThirdHome()
                    && !LowPerfAnimationHelper.needLowPerfAnimation()) {
                // For example, a stack 2400 pixels high moves the target up by 192 pixels.
                float firstSmallTaskViewOffset = 0.08f;
                int offset = (int) -(mSourceStackBounds.height() * firstSmallTaskViewOffset);
                mTempTargetRect.offset(0, offset);
            }
        } else {
            if (!TouchInteractionService.isThirdHome() && !LowPerfAnimationHelper.needLowPerfAnimation()) {
                float nowRatio;
                // Portrait uses 0.165 of the stack height, for example 396 pixels on a 2400-pixel
                // stack.
                if (!DisplayRotationListener.isLandscape()) {
                    nowRatio = 0.165f;
                } else {
                    boolean isLandScape = DisplayRotationListener.isLandscape();
                    boolean isMainOrNotFoldable = !FoldDeviceManager.isFoldable()
                            || FoldDeviceManager.isMainDisplayMode();
                    boolean isPadCtb = isLandScape && FoldDeviceManager.isDisplayLikePad() && mSourceStackBounds.width() != 0;
                    // Landscape on a main or non-foldable display uses 0.1; other landscape cases
                    // use 0.165.
                    if (isLandScape && isMainOrNotFoldable) {
                        nowRatio = 0.1f;
                    } else {
                        nowRatio = 0.165f;
                    }
                    // On pad-like landscape the ratio is multiplied by height over width; for a
                    // 1600x2560 stack, 0.1 becomes 0.0625. The width check keeps the division away
                    // from zero.
                    if (isPadCtb) {
                        // 调用到recent的适配
                        nowRatio *= ((float) mSourceStackBounds.height() / mSourceStackBounds.width());
                    }
                }
                // The offset is negated and truncated to an int, so the target moves up by whole
                // pixels.
                float offset = mSourceStackBounds.height() * nowRatio;
                mTempTargetRect.offset(0, (int) (-offset));
            }
        }

        // Passing the scratch rect leaves the caller's rect unmodified.
        updateTargetRect(mTempTargetRect);
    }

    /**
     * Update target rect, see mTargetRect
     *
     * @param targetRect see mTargetRect
     */
    public void updateTargetRect(Rect targetRect) {
        if (targetRect == null) {
           return;
        }
        // Content area in stack-local space: the stack size minus the normalized insets.
        mSourceRect.set(mSourceInsets.left, mSourceInsets.top, mSourceStackBounds.width() - mSourceInsets.right,
                mSourceStackBounds.height() - mSourceInsets.bottom);

        mTargetRect.set(targetRect);
        // During split-screen mode, the left top position of the home task
        // and the app task may not match. Offset the target rect to match the home task.
        if (FoldDeviceManager.getCurrentDisPlayMode() != 4) {
            mTargetRect.offset(mHomeStackBounds.left - mSourceStackBounds.left,
                    mHomeStackBounds.top - mSourceStackBounds.top);
        }

        // 将目标矩形结果暂存一下，因为外面可能会改变mTargetRect的值
        mInitialTargetRect.set(mTargetRect);

        // Scale the target rect such that the aspect ratio is preserved.
        RectF scaledTargetRect = new RectF(mTargetRect);

        // In left-right split multi-window mode, the full stack height (content plus top and
        // bottom insets) is matched to the target height. Otherwise the content width is matched
        // to the target width.
        if (isLeftAndRightSplitMode() && mIsMultiWindows && Float.compare(mTargetRect.height(), 0f) > 0) {
            float scale = (mSourceRect.height() + mSourceInsets.top + mSourceInsets.bottom) / mTargetRect.height();
            GraphicUtil.scaleRectAboutCenter(scaledTargetRect, scale);
        } else if (Float.compare(mTargetRect.width(), 0f) > 0) {
            GraphicUtil.scaleRectAboutCenter(scaledTargetRect, mSourceRect.width() /
                    mTargetRect.width());
        } else {
            // A zero-width target leaves scaledTargetRect equal to the target rect.
            Logger.warn(TAG, "mTargetRect data error:" + mTargetRect);
        }
        // Anchored at the content origin, so only the aspect-matched size differs from the content
        // area.
        scaledTargetRect.offsetTo(mSourceRect.left, mSourceRect.top);

        // Update the clip insets in source stack space
        mSourceWindowClipInsets.set(
                Math.max(scaledTargetRect.left, 0f),
                Math.max(scaledTargetRect.top, 0f),
                Math.max(mSourceStackBounds.width() - scaledTargetRect.right, 0f),
                Math.max(mSourceStackBounds.height() - scaledTargetRect.bottom, 0f));

        // Example: a 1080x2400 stack with a top inset of 80 and a 540x1100 target. Scale 2 gives
        // 1080x2200 placed at (0,80), so the clip insets are 0, 80, 0 and 120, and mSourceRect
        // becomes that 1080x2200 rect.
        mSourceRect.set(scaledTargetRect);
    }

    /**
     * Get target rectangle
     *
     * @return target rectangle
     */
    public RectF getTargetRect() {
        // Returns the live instance, which offsetTarget changes in place.
        return mTargetRect;
    }

    /**
     * Offset the target by the given MotionEvent
     *
     * @param finalScale final scale
     * @param offsetX    X offset
     * @param offsetY    Y offset
     */
    public void offsetTarget(float finalScale, float offsetX, float offsetY) {
        // Rebuilds from the saved initial rect on each call, so offsets never accumulate. Scale
        // 0.9 with offset (30, 0) yields the initial rect shrunk 10% about its centre and moved 30
        // pixels right.
        synchronized (mTargetRect) {
            mTargetRect.set(mInitialTargetRect);
            GraphicUtil.scaleRectAboutCenter(mTargetRect, finalScale);
            mTargetRect.offset(offsetX, offsetY);
        }
    }

    /**
     * set application target rectF
     *
     * @param targetAppRect target rectangular
     */
    public void setTargetAppRectF(RectF targetAppRect) {
        // Copies under the same lock that the frame computations hold while reading it.
        synchronized (mTargetAppRect) {
            mTargetAppRect.set(targetAppRect);
        }
    }

    private void refreshClipRectBottom(boolean isNoAnim, float fraction) {
        // Applies only on a no-animation start outside multi-window mode, with no top inset and in
        // portrait. The bottom then shrinks by the status bar height times the fraction, for
        // example 100 × 0.5 = 50 pixels.
        if (isNoAnim && !mIsMultiWindows && mSourceInsets.top == 0 && !DisplayRotationListener.isLandscape()) {
            mClipRectF.bottom -= BaseActivity.getStatusBarHeight() * fraction;
        }
    }

    /**
     * 跟手动画持续滑动时返回Recents的变换
     *
     * @param targets       application remote app animation target
     * @param startProgress 跟手动画开始时的进度值，GestureState的startShift
     * @param progress      跟手动画进度
     * @param naviButtonAlphaForOpening navigation button alpha
     * @param withWin       whether the window surfaces are transformed too
     */
    public void applyTransformToRecents(@NonNull RemoteAnimationTarget[] targets,
                                        float startProgress, float progress, float naviButtonAlphaForOpening,
                                        boolean withWin) {
        float fraction;
        synchronized (mTargetAppRect) {
            // Maps gesture progress onto the part of the range left after the start. With start
            // 0.2 and progress 0.5 the fraction is 0.6.
            fraction = startProgress + (1 - startProgress) * progress;
            RectF applierSrcRect;
            // The break animation starts from the whole stack rather than from the aspect-matched
            // source rect.
            if (GestureAnimationController.getIsNeedBreakAnim()) {
                applierSrcRect = new RectF(mSourceStackBounds);
            } else {
                applierSrcRect = mSourceRect;
            }
            mTmpSourceRect.set(applierSrcRect);
            // A positive top is pulled up in proportion to what remains of the fraction and
            // reaches its real position at fraction 1; top 80 at fraction 0.6 moves by -32 to 48.
            // A pad with gesture navigation skips this.
            if (mTmpSourceRect.top > 0) {
                if (!Utilities.isPad() ||
                        !GestureUtil.isGestureNav()) {
                    mTmpSourceRect.offset(0, -mTmpSourceRect.top * (1 - fraction));
                }
            }
            // Trims the source for side width and notch before it becomes the matrix source.
            processForAppClipRect(targets, mTmpSourceRect, MODE_CLOSING);
            RectF rectF = mRectFEvaluator.evaluate(fraction, mTmpSourceRect, mTargetAppRect);
            // The window rect extrapolates backwards from the recents end rect: progress 1 gives
            // mTargetAppRect and progress 0 gives mCurrentRect. With left edges of 0 and 270,
            // progress 0.5 puts the left edge at 135.
            rectF.set(mTargetAppRect.left + (mTargetAppRect.left - mCurrentRect.left) * (progress - 1),
                    mTargetAppRect.top + (mTargetAppRect.top - mCurrentRect.top) * (progress - 1),
                    mTargetAppRect.right + (mTargetAppRect.right - mCurrentRect.right) * (progress - 1),
                    mTargetAppRect.bottom + (mTargetAppRect.bottom - mCurrentRect.bottom) * (progress - 1));
            // Landscape pad-like displays with the notch switch open apply the full clip insets at
            // once.
            if (DisplayRotationListener.isLandscape() && FoldDeviceManager.isDisplayLikePad()) {
                Launcher launcher = Launcher.getLauncher();
                HnNotchUtils notchUtil = null;
                if (launcher != null) {
                    notchUtil = HnNotchUtils.getInstance(launcher);
                }
                if (notchUtil != null && notchUtil.isDisplayNotchSwitchOpen()) {
                    fraction = 1f;
                }
            }
            // Crop edges move inwards by the clip insets in proportion to the fraction and are
            // truncated to whole pixels.
            mClipRectF.left = (int) (mSourceWindowClipInsets.left * fraction);
            mClipRectF.top = (int) (mSourceWindowClipInsets.top * fraction);
            mClipRectF.right = (int) (mSourceStackBounds.width() - mSourceWindowClipInsets.right * fraction);
            mClipRectF.bottom = (int) (mSourceStackBounds.height() - mSourceWindowClipInsets.bottom * fraction);
            // The navigation button alpha serves as the fraction for the status-bar trim at the
            // bottom.
            refreshClipRectBottom(true, naviButtonAlphaForOpening);
            // FILL maps the trimmed source onto the window rect with independent x and y scale.
            mTmpMatrix.setRectToRect(mTmpSourceRect, rectF, Matrix.ScaleToFit.FILL);
        }
        // The image view receives the matrix before the window pass adds each target's surface
        // position.
        mImageMatrix.set(mTmpMatrix);
        processForAppClipRect(targets, mClipRectF, MODE_CLOSING);

        // Without a side width, or with an SDR ratio of exactly 1, the crop top may not sit below
        // the clip inset top.
        if (LayoutConfigFactory.getMaterial().getRoConfSideWidth() <= 0 ||
                Float.compare(mSdrRatio, 1.0f) == 0) {
            if (mClipRectF.top > mSourceWindowClipInsets.top) {
                mClipRectF.top = mSourceWindowClipInsets.top;
            }
        }
        // Updates the static corner radius from this frame's matrix scale; the image view reads it
        // next.
        getCornerRadiusToRecents();
        applyTransformWinImageView(naviButtonAlphaForOpening, "back_recent");
        // Window leashes move only when requested and when there are targets.
        if (withWin && targets != null && targets.length > 0) {
            processTransformToRecentsForWin(targets, progress, true);
        }
    }

    /**
     * 跟手动画持续滑动时计算帧信息（Pad与Lite）
     *
     * @param targets
     * @param startProgress
     * @param progress
     * @param naviButtonAlphaForOpening
     * @param frame
     * @param data
     * @param clipRectFArrayInRect
     */
    public void calculateFrameInfoBeforeForPadAndLite(@NonNull RemoteAnimationTarget[] targets,
                                           float startProgress, float progress, float naviButtonAlphaForOpening,
                                           int frame, float[] data, float[] radius,
                                           Rect[] clipRectFArrayInRect){
        // Computes the same per-frame geometry as applyTransformToRecents. The difference is at
        // the end, where the window values are written into output arrays at index frame instead
        // of being applied.
        float fraction;
        synchronized (mTargetAppRect) {
            fraction = startProgress + (1 - startProgress) * progress;
            RectF applierSrcRect;
            if (GestureAnimationController.getIsNeedBreakAnim()) {
                applierSrcRect = new RectF(mSourceStackBounds);
            } else {
                applierSrcRect = mSourceRect;
            }
            mTmpSourceRect.set(applierSrcRect);
            if (mTmpSourceRect.top > 0) {
                if (!Utilities.isPad() ||
                        !GestureUtil.isGestureNav()) {
                    mTmpSourceRect.offset(0, -mTmpSourceRect.top * (1 - fraction));
                }
            }
            processForAppClipRect(targets, mTmpSourceRect, MODE_CLOSING);
            RectF rectF = mRectFEvaluator.evaluate(fraction, mTmpSourceRect, mTargetAppRect);
            rectF.set(mTargetAppRect.left + (mTargetAppRect.left - mCurrentRect.left) * (progress - 1),
                    mTargetAppRect.top + (mTargetAppRect.top - mCurrentRect.top) * (progress - 1),
                    mTargetAppRect.right + (mTargetAppRect.right - mCurrentRect.right) * (progress - 1),
                    mTargetAppRect.bottom + (mTargetAppRect.bottom - mCurrentRect.bottom) * (progress - 1));
            if (DisplayRotationListener.isLandscape() && FoldDeviceManager.isDisplayLikePad()) {
                Launcher launcher = Launcher.getLauncher();
                HnNotchUtils notchUtil = null;
                if (launcher != null) {
                    notchUtil = HnNotchUtils.getInstance(launcher);
                }
                if (notchUtil != null && notchUtil.isDisplayNotchSwitchOpen()) {
                    fraction = 1f;
                }
            }
            mClipRectF.left = (int) (mSourceWindowClipInsets.left * fraction);
            mClipRectF.top = (int) (mSourceWindowClipInsets.top * fraction);
            mClipRectF.right = (int) (mSourceStackBounds.width() - mSourceWindowClipInsets.right * fraction);
            mClipRectF.bottom = (int) (mSourceStackBounds.height() - mSourceWindowClipInsets.bottom * fraction);
            refreshClipRectBottom(true, naviButtonAlphaForOpening);
            mTmpMatrix.setRectToRect(mTmpSourceRect, rectF, Matrix.ScaleToFit.FILL);
        }
        mImageMatrix.set(mTmpMatrix);
        processForAppClipRect(targets, mClipRectF, MODE_CLOSING);

        if (LayoutConfigFactory.getMaterial().getRoConfSideWidth() <= 0 ||
                Float.compare(mSdrRatio, 1.0f) == 0) {
            if (mClipRectF.top > mSourceWindowClipInsets.top) {
                mClipRectF.top = mSourceWindowClipInsets.top;
            }
        }
        getCornerRadiusToRecents();
        applyTransformWinImageView(naviButtonAlphaForOpening, "back_recent");
        // Fills data, radius and clipRectFArrayInRect at index frame; the arrays must be large
        // enough for that index.
        processTransformToRecentsForPadAndLite(targets, progress,
                frame, data, radius, clipRectFArrayInRect);
    }

    /**
     * 拿到所有关于Win的信息
     *
     * @param targets 运行的应用动画目标
     * @param progress 跟手动画进度
     * @param frame 帧序号
     * @param data  数据源
     * @param radius 圆角源
     * @param clipRectFArrayInRect  裁剪矩形
     */
    private void processTransformToRecentsForPadAndLite(@NonNull RemoteAnimationTarget[] targets,
                                                        float progress, int frame,
                                                        float[] data, float[] radius,
                                                        Rect[] clipRectFArrayInRect) {
        // The first frame's target preparation is applied at once in its own transaction. Nothing
        // else is applied to surfaces here.
        TransactionCompat transactionCompat = new TransactionCompat();
        if (mIsFirstFrame) {
            RemoteAnimationProvider.prepareTargetsForFirstFrame(targets, transactionCompat, mBoostModeTargetLayers);
            transactionCompat.apply();
            mIsFirstFrame = false;
        }
        float totalMoveY = 0.0f;
        // In portrait multi-window mode with no top inset, the tasks move up by the status bar
        // height over the gesture.
        if (mIsMultiWindows && mSourceInsets.top == 0 && !DisplayRotationListener.isLandscape()) {
            totalMoveY = BaseActivity.getStatusBarHeight();
        }
        // Each target starts from the same crop top because the multi-window path overwrites it.
        final float revertMoveY = mClipRectF.top;
        float finalScale = LayoutUtils.getRecentScale();
        if (targets != null && targets.length != 0) {
            SwipeUpReturnHomeSurfaceAnimationManager manager = SwipeUpReturnHomeSurfaceAnimationManager.getInstance();
            for (RemoteAnimationTarget app : targets) {
                // A target is recorded if it is closing, or if the surface manager does not
                // consider its leash valid.
                if (app.mode == MODE_CLOSING || !manager.isLeashValid(app.leash)) {
                    mClipRectF.top = revertMoveY;
                    Matrix matrix = mTmpMatrix;
                    // Multi-window tasks use a per-task matrix copy; a single window adds its
                    // surface position to the shared matrix.
                    if (mIsMultiWindows) {
                        matrix = processMatrixTransformToRecentsForMultiWindow(
                                finalScale, app, totalMoveY, progress);
                    } else {
                        matrix.postTranslate(app.position.x, app.position.y);
                    }
                    updateClipRectAndMatrix(app, mClipRectF, matrix, true);
                    mClipRectF.roundOut(mClipRect);

                    // The matrix is stored as nine floats per frame starting at frame × 9, so data
                    // needs at least (frame + 1) × 9 entries.
                    float[] values = new float[9];
                    matrix.getValues(values);
                    float curScale = values[Matrix.MSCALE_X];
                    // The radius moves between the initial window radius and the recents radius
                    // divided by the recents scale, according to the current x-scale.
                    float cornerRadius = calculateCornerRadius(RoundImageView.getInitRadius(),
                            RecentsAnimUtils.getRecentRadius() / LayoutUtils.getRecentScale(), curScale);
                    radius[frame] = cornerRadius;
                    float[] invalues = new float[9];
                    // A fresh Rect per frame, because the array keeps references and mClipRect is
                    // reused.
                    clipRectFArrayInRect[frame] = new Rect(mClipRect);
                    matrix.getValues(invalues);

                    for (int i = 0; i < 9; i++) {
                        data[frame * 9 + i] = invalues[i];
                    }
                }
            }
            // Returns after the loop whether or not any target qualified.
            return;
        }
        Logger.warn(TAG, "RemoteAnimationTargetCompat is null, skinAnim has been terminated");
    }

    /**
     * 手势动画返回时的特效更新
     *
     * @param app    remote app animation target
     * @param interpolator interpolator
     * @param data  Matrix数据并带有 scale&rotate&transX&transY.
     * @param radius 圆角大小
     * @param clipRectFArrayInRect 裁剪矩形
     */
    public void calculateRecentFrameInfo(@NonNull RemoteAnimationTarget app,
                                         @NonNull TimeInterpolator interpolator,
                                         float[] data, float[] radius,
                                         Rect[] clipRectFArrayInRect) {
        if (app == null) {
            return;
        }

        // On landscape pad-like displays with the notch switch open, every frame's crop uses the
        // full clip insets.
        boolean mIsNotFull = false;
        if (DisplayRotationListener.isLandscape() && FoldDeviceManager.isDisplayLikePad()) {
            Launcher launcher = Launcher.getLauncher();
            HnNotchUtils notchUtil = null;
            if (launcher != null) {
                notchUtil = HnNotchUtils.getInstance(launcher);
            }
            if (notchUtil != null && notchUtil.isDisplayNotchSwitchOpen()) {
                mIsNotFull = true;
            }
        }
        // The clip array length sets the frame count; data needs nine floats per frame and radius
        // one entry per frame.
        int length = clipRectFArrayInRect.length;
        // The divisor makes the last frame reach progress 1: five frames give 0, 0.25, 0.5, 0.75
        // and 1. A single frame uses divisor 1 and progress 0.
        final int dividor = length > 1 ? length - 1 : 1;
        RectF tempRectF = new RectF();
        Matrix matrix = new Matrix();
        float[] values = new float[9];
        final int safeWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        for (int frame = 0; frame < length; frame++) {
            float totalProgress = frame * 1f / dividor;
            float fraction = interpolator.getInterpolation(totalProgress);
            // Update the crop based on the offset out of bounds
            synchronized (mTargetAppRect) {
                // Starts from mSourceRect even during a break animation, unlike the gesture path.
                mTmpSourceRect.set(mSourceRect);
                if (mTmpSourceRect.top > 0) {
                    if (!Utilities.isPad() ||
                            !GestureUtil.isGestureNav()) {
                        mTmpSourceRect.offset(0, -mTmpSourceRect.top * (1 - fraction));
                    }
                }
                // Side-width and notch trims apply to the source only when a side width exists.
                if (safeWidth > 0) {
                    handleRectInsets(app, mTmpSourceRect, safeWidth);
                }
                // Uses the same backward extrapolation as the gesture path, driven by the eased
                // fraction: 0 gives mCurrentRect and 1 gives mTargetAppRect.
                tempRectF.set(mTargetAppRect.left + (mTargetAppRect.left - mCurrentRect.left) * (fraction - 1),
                        mTargetAppRect.top + (mTargetAppRect.top - mCurrentRect.top) * (fraction - 1),
                        mTargetAppRect.right + (mTargetAppRect.right - mCurrentRect.right) * (fraction - 1),
                        mTargetAppRect.bottom + (mTargetAppRect.bottom - mCurrentRect.bottom) * (fraction - 1));
                // The fraction is forced only after the window rect is computed, so the notch case
                // changes the crop and not the motion.
                if (mIsNotFull) {
                    fraction = 1;
                }
                mClipRectF.left = (int) (mSourceWindowClipInsets.left * fraction);
                mClipRectF.top = (int) (mSourceWindowClipInsets.top * fraction);
                mClipRectF.right = (int) (mSourceStackBounds.width() - mSourceWindowClipInsets.right * fraction);
                mClipRectF.bottom = (int) (mSourceStackBounds.height() - mSourceWindowClipInsets.bottom * fraction);
                // The bottom trim follows the linear frame progress, not the eased fraction.
                refreshClipRectBottom(true, totalProgress);
                matrix.reset();
                matrix.setRectToRect(mTmpSourceRect, tempRectF, Matrix.ScaleToFit.FILL);
            }
            if (safeWidth > 0) {
                handleRectInsets(app, mClipRectF, safeWidth);
            }
            if (safeWidth <= 0 || Float.compare(mSdrRatio, 1.0f) == 0) {
                if (mClipRectF.top > mSourceWindowClipInsets.top) {
                    mClipRectF.top = mSourceWindowClipInsets.top;
                }
            }
            // The surface position is added after the rect mapping, which puts the matrix in
            // screen space.
            matrix.postTranslate(app.position.x, app.position.y);
            updateClipRectAndMatrix(app, mClipRectF, matrix, true);
            // A new Rect per frame, because the array keeps the reference.
            Rect clipRectF = new Rect();
            mClipRectF.roundOut(clipRectF);
            clipRectFArrayInRect[frame] = clipRectF;
            matrix.getValues(values);
            for (int i = 0; i < 9; i++) {
                data[frame * 9 + i] = values[i];
            }
            // The radius uses this frame's x-scale between the initial window radius and the
            // recents radius undone by the recents scale.
            float finalScale = LayoutUtils.getRecentScale();
            float cornerRadius = calculateCornerRadius(RoundImageView.getInitRadius(),
                    RecentsAnimUtils.getRecentRadius() / finalScale, values[Matrix.MSCALE_X]);
            radius[frame] = cornerRadius;
        }
    }

    /**
     * Transform the closing window surfaces towards recents.
     *
     * @param progress 跟手动画进度
     * @param isWally whether the corner radius is applied
     */
    private void processTransformToRecentsForWin(@NonNull RemoteAnimationTarget[] targets, float progress, boolean isWally) {
        // Any exception drops this frame with a warning.
        try {
            TransactionCompat transactionCompat = new TransactionCompat();
            // First-frame preparation is queued into the same transaction as this frame's
            // transforms.
            if (mIsFirstFrame) {
                RemoteAnimationProvider.prepareTargetsForFirstFrame(targets, transactionCompat, mBoostModeTargetLayers);
                mIsFirstFrame = false;
            }
            float totalMoveY = 0f;
            if (mIsMultiWindows && mSourceInsets.top == 0 && !DisplayRotationListener.isLandscape()) {
                totalMoveY = BaseActivity.getStatusBarHeight();
            }
            final float revertMoveY = mClipRectF.top;
            float finalScale = LayoutUtils.getRecentScale();
            for (RemoteAnimationTarget app : targets) {
                // Only closing targets receive transforms here.
                if (app.mode == MODE_CLOSING) {
                    mClipRectF.top = revertMoveY;
                    Matrix matrix = mTmpMatrix;
                    if (mIsMultiWindows) {
                        matrix = processMatrixTransformToRecentsForMultiWindow(
                                finalScale, app, totalMoveY, progress);
                    } else {
                        matrix.postTranslate(app.position.x, app.position.y);
                    }
                    updateClipRectAndMatrix(app, mClipRectF, matrix, true);
                    mClipRectF.roundOut(mClipRect);

                    transactionCompat.
                            setMatrix(app.leash, matrix).
                            setWindowCrop(app.leash, mClipRect);

                    // The radius is set only when isWally is true, and it comes from the final
                    // matrix x-scale.
                    if (isWally) {
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float curScale = values[Matrix.MSCALE_X];
                        float cornerRadius = calculateCornerRadius(RoundImageView.getInitRadius(),
                                RecentsAnimUtils.getRecentRadius() / LayoutUtils.getRecentScale(), curScale);
                        transactionCompat.setCornerRadius(app.leash, cornerRadius);
                    }
                    // Shows the leash on each frame, together with its transform.
                    transactionCompat.show(app.leash);
                }
            }
            transactionCompat.apply();
        } catch (Exception e) {
            Logger.warn(TAG + " applyTransformToRecents throw Exception");
        }
    }

    private Matrix processMatrixTransformToRecentsForMultiWindow(
            float finalScale, RemoteAnimationTarget app, float totalMoveY, float progress) {
        // Works on a copy, so one task's translation does not leak into the shared matrix or into
        // the next task.
        Matrix matrix = new Matrix(mTmpMatrix);
        matrix.set(mTmpMatrix);
        //处理多窗起始式样
        float windowsClipTopOffset = 0;
        // Tasks that need clipping offset by their own y position; the others use the status-bar
        // move.
        if (isNeedClip(app.taskId)) {
            windowsClipTopOffset = app.position.y;
        } else {
            windowsClipTopOffset = totalMoveY;
        }
        // In small mode the offset is cancelled in the y translation.
        final float taskHeightOffset = isSmallMode() ? windowsClipTopOffset : 0;
        // The position shrinks linearly to position × finalScale × mScale at progress 1. With x
        // 600, finalScale 0.5 and mScale 1, x is 600 at progress 0 and 300 at progress 1.
        matrix.postTranslate(app.position.x * (1 - (1 - finalScale * mScale) * progress),
                (app.position.y - (windowsClipTopOffset - taskHeightOffset) * progress)
                        * (1 - (1 - finalScale * mScale) * progress));

        float screenScale = getScreenScale();
        // Non-primary tasks crop from their own top content inset.
        mClipRectF.top = app.taskId == mPrimaryTaskId ? mClipRectF.top : app.contentInsets.top;
        // Crop edges are scaled by 0.75 in small mode and by 1 otherwise.
        mClipRectF.top = (int) (mClipRectF.top * screenScale);
        mClipRectF.left = 0;
        mClipRectF.right = (int) (app.sourceContainerBounds.right * screenScale);
        // The bottom rises by the difference between the status-bar move and the clip offset as
        // progress grows.
        mClipRectF.bottom = (int) (screenScale *
                (app.sourceContainerBounds.bottom - (int) ((totalMoveY - windowsClipTopOffset) * progress)));
        cropRoundCorner(app, RoundImageView.getInitRadius());
        return matrix;
    }

    private float getScreenScale() {
        return isSmallMode() ? 0.75f : 1f;
    }

    private boolean isSmallMode() {
        // Display mode 4 reported by FoldDeviceManager selects the small-mode scaling and offsets.
        return FoldDeviceManager.getCurrentDisPlayMode() == 4;
    }

    private boolean isNeedClip(int taskId) {
        // On pad-like portrait displays every task clips unless the three-button top-bottom flag
        // is set, in which case only the primary task does. On other displays only the primary
        // task clips.
        if (FoldDeviceManager.isDisplayLikePad() && !DisplayRotationListener.isLandscape()) {
            return !mIsThreeButtonTopBottomFullDisplayPortMultiWindow || taskId == mPrimaryTaskId;
        }
        return (taskId == mPrimaryTaskId);
    }

    /**
     * Set the ImageMatrix value of ImageView in the remote animation target
     */
    private void applyTransformWinImageView(float fraction, String type) {
        if (!(mWinImageView instanceof RoundImageView)) {
            return;
        }
        float[] matrixValues = new float[9];
        mImageMatrix.getValues(matrixValues);
        // With pivot 0 the view's translation and scale equal the matrix; skew entries are
        // ignored.
        mWinImageView.setTranslationX(matrixValues[Matrix.MTRANS_X]);
        mWinImageView.setTranslationY(matrixValues[Matrix.MTRANS_Y]);
        mWinImageView.setScaleX(matrixValues[Matrix.MSCALE_X]);
        mWinImageView.setScaleY(matrixValues[Matrix.MSCALE_Y]);
        mWinImageView.setPivotX(0f);
        mWinImageView.setPivotY(0f);
        // When the surface-control drawing path is in use, the image view also receives the scale
        // for its own rounding.
        if (SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw()) {
            ((RoundImageView) mWinImageView).setRoundImageViewScaleX(matrixValues[Matrix.MSCALE_X]);
            ((RoundImageView) mWinImageView).setRoundImageViewScaleY(matrixValues[Matrix.MSCALE_Y]);
        }
        ((RoundImageView) mWinImageView).setValues(new RectF(
                mClipRectF.left, mClipRectF.top, mClipRectF.right, mClipRectF.bottom),
                mDisplayRectF, fraction, type);
        ((RoundImageView) mWinImageView).setRoundRect();
        ((RoundImageView) mWinImageView).setCornerRadius();
        Logger.dbg(TAG, "applyTransformWinImageView, mWinImageView = " + mWinImageView);
        mWinImageView.invalidate();
    }

    /**
     * Set task transform callback
     *
     * @param callback callback
     */
    public void setTaskTransformCallback(BiConsumer<TransactionCompat, RemoteAnimationTarget> callback) {
        mTaskTransformCallback = callback;
    }

    /**
     * Prepare the specified {@link TaskView} to animate
     *
     * @param taskView the TaskView that will be animated in
     * @param recentsView recentsView
     */
    public void fromTaskThumbnailView(TaskView taskView, HnRecentsView recentsView) {
        fromTaskThumbnailView(taskView, recentsView, null);
    }

    /**
     * Prepare the specified {@link TaskView} to animate
     *
     * @param taskView the TaskView that will be animated in
     * @param recentsView recentsView
     * @param remoteAnimationTarget remoteAnimationTarget
     */
    public void fromTaskThumbnailView(
            TaskView taskView, HnRecentsView recentsView, @Nullable RemoteAnimationTarget remoteAnimationTarget) {
        // Without a thumbnail, nothing is changed.
        if (taskView == null || taskView.getThumbnail() == null) {
            Logger.warn("ClipAnimationHelper view is null");
            return;
        }
        View thumbnail = taskView.getThumbnail();
        final BaseActivity activity = BaseActivity.fromContext(thumbnail.getContext());
        final BaseDragLayer dragLayer = activity.getDragLayer();
        int[] location = new int[2];
        // The drag layer's screen position offsets the home bounds, so thumbnail coordinates and
        // stack bounds share one space.
        dragLayer.getLocationOnScreen(location);

        // Home bounds cover the cached screen size, placed at that screen position.
        Point screenSize = LayoutUtil.getCacheScreenSize(activity);
        Rect bounds = new Rect(0, 0, screenSize.x, screenSize.y);

        mHomeStackBounds.set(bounds);
        mHomeStackBounds.offset(location[0], location[1]);

        // If the thumbnail is from multiWindowTask,
        // the sourceStackBounds should be calculated from taskRect of the taskView.
        if (remoteAnimationTarget != null) {
            // With a remote target, the source comes from its container bounds, and the task's
            // multi-window state is passed as the no-animation flag.
            updateSourceStack(bounds, remoteAnimationTarget, taskView.getTaskViewEx().isMultiWindows());
        } else if (recentsView != null && recentsView.shouldUseMultiWindowTaskSizeStrategy()) {
            // Without a target, recents views that use the multi-window task size get split-half
            // bounds; otherwise the source equals home.
            updateStackBoundsToMultiWindowTaskSize(activity);
        } else {
            mSourceStackBounds.set(mHomeStackBounds);
        }

        TransformedRect targetRect = new TransformedRect();
        // The thumbnail rect relative to the drag layer becomes the target.
        dragLayer.getDescendantRectRelativeToSelf(thumbnail, targetRect.getRect());
        updateTargetRect(targetRect.getRect());

        if (remoteAnimationTarget == null) {
            // Scale the clip insets to the target size
            final float startingToEndingScale = mTargetRect.width() / mSourceRect.width();
            mSourceWindowClipInsets.left *= startingToEndingScale;
            mSourceWindowClipInsets.top *= startingToEndingScale;
            mSourceWindowClipInsets.right *= startingToEndingScale;
            mSourceWindowClipInsets.bottom *= startingToEndingScale;
        }
    }

    /**
     * Split screen mode from Launcher to Recent, calculate the source matrix size.
     */
    private void updateStackBoundsToMultiWindowTaskSize(BaseActivity activity) {
        final RecentsModel recentsModel = RecentsModel.INSTANCE.get(activity);
        // When the recents model has a system UI proxy, this returns early and the source bounds
        // keep their previous value.
        if (recentsModel.getSystemUiProxy() != null) {
            return;
        }
        // 分屏线尺寸
        final Resources res = activity.getResources();

        // Divider width comes from resources, and half of it is taken from each split half.
        final int dividerWindowWidth =
                res.getDimensionPixelSize(R.dimen.split_divider_elderly_width);
        final int halfDividerSize = dividerWindowWidth / 2;

        // 状态栏尺寸
        Rect stableInsets = new Rect();
        WindowManagerWrapper.getInstance().getStableInsets(stableInsets);
        // 全屏尺寸
        Point screenSize = CellNumCalculator.getScreenSize(activity, false);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        // 分屏尺寸
        final int screenTopWidth;
        final int screenTopHeight;
        final int screenLeft;
        final int screenTop;
        // With a vertical dock each half is half the width less half the divider, for example 1190
        // for a 2400-wide screen with a 20-pixel divider, at full height.
        if (Utilities.isVerticalDock(activity)) {
            screenTopWidth = screenWidth / 2 - halfDividerSize;
            screenTopHeight = screenHeight;
            // Seascape puts the half at the left inset; otherwise the half starts at the right
            // edge minus its own width.
            if (isSeascape(activity)) {
                screenLeft = stableInsets.left; // 虚拟按键在右边
            } else {
                screenLeft = stableInsets.left + screenWidth - screenTopWidth;
            }
            mSourceStackBounds.set(0, 0, screenTopWidth, screenTopHeight);
            mSourceStackBounds.offset(screenLeft, stableInsets.top);
            return;
        } else {
            // Horizontal split: the lower half at full width and half height less half the
            // divider, placed so that its bottom meets the screen bottom below the top inset.
            screenTopWidth = screenWidth;
            screenTopHeight = screenHeight / 2 - halfDividerSize;
            screenLeft = stableInsets.left;
            screenTop = stableInsets.top + screenHeight - screenTopHeight;
        }

        mSourceStackBounds.set(0, 0, screenTopWidth, screenTopHeight);
        mSourceStackBounds.offset(screenLeft, screenTop);
    }

    private boolean isSeascape(BaseActivity activity) {
        // Seascape means a vertical dock with the display rotated by 270 degrees.
        boolean reverseRotation = activity.getWindowManager().getDefaultDisplay().getRotation() ==
                Surface.ROTATION_270;
        return Utilities.isVerticalDock(activity) && reverseRotation;
    }

    /**
     * Prepares this instance for a new transition to start. We can't do more complicated ctor because
     * of initialization ordering.
     *
     * @param needWholeAnimation if we need fill whole animation
     */
    public void prepareAnimation(boolean needWholeAnimation) {
        // The next frame prepares the targets again.
        mIsFirstFrame = true;
        // set Layers used for Split-Screen
        mBoostModeTargetLayers = needWholeAnimation ? 0 : 1;
    }

    /**
     * Recents page openimg animation data
     *
     * @param thumbnail recents thumbnail
     * @param interpolator recents interpolator
     * @param app surface info of on launch appp
     * @param frames animation frames
     * @param isLiveTile live tile
     * @return anim sink data
     */
    public static AnimSinkData getRecentsOpenAnimData(TaskThumbnailView thumbnail,
            @NonNull  TimeInterpolator interpolator,  RemoteAnimationTarget app,
            int frames, boolean isLiveTile) {
        // Returns null when there is no thumbnail.
        if (thumbnail == null) {
            // No thumbnail means no data, so callers must handle null.
            return null;
        }
        Rect rect = new Rect();
        // The thumbnail rect in drag-layer space is where the animation starts;
        // Launcher.getLauncher() must not be null here.
        Launcher.getLauncher().getDragLayer().getDescendantRectRelativeToSelf(thumbnail, rect);
        RectF thumbnailRect = new RectF(rect);

        // The app's start bounds, shifted down by the status bar height, are where the animation
        // ends.
        Rect mSourceRect = app.startBounds;
        RectF startRect = new RectF(mSourceRect);
        final float statusBarHeight = BaseActivity.getStatusBarHeight();
        startRect.offset(0, statusBarHeight);

        RectF clipRectF = new RectF();
        // Landscape and pad-like foldables crop nothing and turn off live tile; other cases crop
        // from the status bar height downwards.
        if (DisplayRotationListener.isLandscape()) {
            clipRectF.set(0, 0, mSourceRect.width(), mSourceRect.height());
            isLiveTile = false;
        } else if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDisplayLikePad()) {
            clipRectF.set(0, 0, mSourceRect.width(), mSourceRect.height());
            isLiveTile = false;
        } else {
            clipRectF.set(mSourceRect.left, statusBarHeight, mSourceRect.right, mSourceRect.height());
        }
        RectF curRectF = new RectF();
        RectF clipRectF2 = new RectF();
        RectF matrixSourceRect = new RectF(mSourceRect);
        // The matrix source is the start bounds placed at (0, status bar height).
        matrixSourceRect.offsetTo(0, statusBarHeight);
        // One matrix, crop, radius and alpha entry per frame.
        AnimSinkData data = new AnimSinkData.Builder()
                .frameCount(frames)
                .matrix()
                .crop()
                .radius()
                .alpha()
                .build();

        // Alpha stays 1 on every frame.
        Arrays.fill(data.alphaArr, 1f);

        float[] matrixValues = new float[9];
        Matrix matrix = new Matrix();
        // Same frame spacing as calculateRecentFrameInfo, with the progress also clamped to 1.
        final int dividor = frames > 1 ? frames - 1 : 1;
        final float finalScale = LayoutUtils.getRecentScale();
        final float mRadius = RecentsAnimUtils.getRecentRadius() / finalScale;
        final float mInitWindowRadius = RoundImageView.getInitRadius();
        final boolean isGestureTarget = GestureUtil.isCompressionTarget(app);
        for (int i = 0; i < frames; i++) {
            float totalProgress = i * 1f / dividor;
            if (Float.compare(totalProgress, 1) > 0) {
                totalProgress = 1;
            }
            // The fraction runs from 1 on the first frame to 0 on the last, so the frames move
            // from the thumbnail rect to the start rect.
            float fraction = 1 - interpolator.getInterpolation(totalProgress);

            float statusBarOffset = 0.f;
            // Live tile lowers the thumbnail edges by the scaled status bar height.
            if (isLiveTile) {
                statusBarOffset = statusBarHeight * finalScale;
            }
            clipRectF2.left = startRect.left + (thumbnailRect.left - startRect.left) * fraction;
            clipRectF2.top = startRect.top +
                    (thumbnailRect.top + statusBarOffset - startRect.top) * fraction;
            clipRectF2.right = startRect.right + (thumbnailRect.right - startRect.right) * fraction;
            clipRectF2.bottom = startRect.bottom +
                    (thumbnailRect.bottom + statusBarOffset - startRect.bottom) * fraction;

            matrix.reset();
            // Maps the content rect onto this frame's rect, then adds the surface position.
            matrix.setRectToRect(matrixSourceRect, clipRectF2, Matrix.ScaleToFit.FILL);
            matrix.postTranslate(app.position.x, app.position.y);
            matrix.getValues(matrixValues);
            data.setMatrix(i, matrixValues);

            float mRadiusTarget = 0.0f;
            if (!OverviewAnimUtils.isCornerDisposeOverlay()) {
                // The scale argument is finalScale + 1 − x-scale. It is 1 when the window is at
                // recents scale and finalScale when it is at full size; with finalScale 0.5 and
                // x-scale 1 it is 0.5.
                mRadiusTarget = calculateCornerRadius(mRadius, mInitWindowRadius, finalScale + 1 - matrixValues[0]);
                // Compression targets lose radius as the fraction falls, by the factor 1 − (1 −
                // fraction) × 0.3, which is 0.7 on the last frame.
                if (isGestureTarget) {
                    mRadiusTarget *= 1 - (1 - fraction) * 0.3f;
                }
            }
            data.radiusArr[i] = mRadiusTarget;

            curRectF.left = clipRectF.left;
            // The crop top shrinks from its start value towards 0 on the last frame.
            curRectF.top = clipRectF.top * fraction;
            curRectF.right = clipRectF.right;
            curRectF.bottom = clipRectF.bottom;

            // Live tile keeps the whole container as the crop; otherwise this frame's crop
            // replaces it.
            Rect rectAnimSink = new Rect();
            rectAnimSink.set(app.sourceContainerBounds);
            rectAnimSink.offsetTo(0, 0);
            if (!isLiveTile) {
                curRectF.roundOut(rectAnimSink);
            }
            data.cropArr[i] = rectAnimSink;
        }
        return data;
    }

    private float refreshCurrentRect(TransformParams params, float totalProgress, @NonNull RemoteAnimationTargetSet targetSet) {
        // Computed only when params has no current rect; setProgress clears it.
        if (params.mCurrentRect == null) {
            mTmpRectF.set(mTargetRect);
            GraphicUtil.scaleRectAboutCenter(mTmpRectF, params.offsetScale);
            // The window rect may overshoot when progress exceeds 1, while the crop below is
            // clamped.
            RectF winRect = mRectFEvaluator.evaluate(totalProgress, mSourceRect, mTmpRectF);
            winRect.offset(params.offsetX, 0);

            // Move in y-direction based on progress during the swipe-to-recents gesture
            totalProgress = Math.min(1, totalProgress);
            mClipRectF.left = mSourceWindowClipInsets.left * totalProgress;
            mClipRectF.top = mSourceWindowClipInsets.top * totalProgress;
            mClipRectF.right = mSourceStackBounds.width() - mSourceWindowClipInsets.right * totalProgress;
            mClipRectF.bottom = mSourceStackBounds.height() - mSourceWindowClipInsets.bottom * totalProgress;
            processForAppClipRect(targetSet.getApps(), mClipRectF, targetSet.getTargetMode());
            // Stores the rect in params with alpha 1 for the surface builder.
            params.setCurrentRectAndTargetAlpha(winRect, 1f);
        }
        // Returns the clamped progress only when the rect was computed; otherwise it returns the
        // raw argument.
        return totalProgress;
    }

    private void cropRoundCorner(RemoteAnimationTarget app, float mRadius) {
        // Passes whether this is the primary task and whether the split is not left-right.
        boolean roundOutside = app.taskId == mPrimaryTaskId;
        MultiWindow.setOverrideRect(!isLeftAndRightSplitMode(), roundOutside, mClipRectF, mRadius);
    }

    @NonNull
    private SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] getSurfaceParamsForRecentsAnim(
            RemoteAnimationTargetSet targetSet, TransformParams params,
            float topPadding, final float finalScale, float fraction) {
        // Returns an empty array when there is nothing to build.
        if (targetSet == null || targetSet.getUnfilteredApps() == null) {
            Logger.err(TAG, "targetSet or unfilteredApps null");
            return new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[0];
        }
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] surfaceParams =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[targetSet.getUnfilteredApps().length];
        for (int i = 0; i < targetSet.getUnfilteredApps().length; i++) {
            // Each app starts from the caller's crop top, because the multi-window branch
            // overwrites it.
            mClipRectF.top = topPadding;
            RemoteAnimationTarget app = targetSet.getUnfilteredApps()[i];
            Matrix matrix = mTmpMatrix;
            // Default for apps outside the target mode: position only, the full container crop at
            // the origin, alpha 1 and no radius.
            matrix.setTranslate(app.position.x, app.position.y);
            Rect cropRect = mTmpRect;
            cropRect.set(app.sourceContainerBounds);
            cropRect.offsetTo(0, 0);
            int layer = RemoteAnimationProvider.getLayer(app);
            float alpha = 1f;
            // This local has the static field's name, so the shared radius is left unchanged here.
            float mCornerRadius = 0.0f;
            if (app.mode == targetSet.getTargetMode()) {
                // Target apps take their alpha from the callback applied to the current alpha in
                // params.
                alpha = mTaskAlphaCallback.apply(app, params.mCurAlpha);

                // 以下裁切仅对非Home进行裁切操作
                if (app.windowConfiguration.getActivityType() != ACTIVITY_TYPE_HOME) {
                    // Needs params.mCurrentRect, which refreshCurrentRect fills beforehand.
                    matrix.setRectToRect(mSourceRect, params.mCurrentRect, Matrix.ScaleToFit.FILL);
                    float[] values = new float[MATRIX_ARRAY_LENGTH];
                    matrix.getValues(values);
                    // 计算window圆角
                    float scale = LayoutUtils.getRecentScale();
                    // Same radius mapping as getRecentsOpenAnimData, where the argument is 1 at
                    // recents scale.
                    float recentWindowRadius = calculateCornerRadius(RecentsAnimUtils.getRecentRadius() / scale,
                            RoundImageView.getInitRadius(),
                            scale + 1 - values[Matrix.MSCALE_X]);
                    mCornerRadius = recentWindowRadius;
                    if (GestureUtil.isCompressionTarget(app)) {
                        mCornerRadius *= 1 - (1 - fraction) * 0.3f;
                    }

                    //多窗收敛起始式样
                    if (mIsMultiWindows) {
                        // Multi-window tasks shrink their position towards finalScale × mScale as
                        // the fraction grows, on a copy of the matrix.
                        float tempPositionY = (app.position.y * (1 - (1 - finalScale * mScale) * fraction));
                        matrix = new Matrix(mTmpMatrix);
                        matrix.postTranslate(app.position.x * (1 - (1 - finalScale * mScale) * fraction),
                                tempPositionY);
                        float screenScale = getScreenScale();
                        mClipRectF.top = (app.taskId == mPrimaryTaskId || isLeftAndRightSplitMode()) ?
                                mClipRectF.top : app.contentInsets.top;
                        mClipRectF.top = (mClipRectF.top * screenScale);
                        mClipRectF.left = 0;
                        mClipRectF.right = app.sourceContainerBounds.right * screenScale;
                        mClipRectF.bottom = screenScale * app.sourceContainerBounds.bottom;
                        cropRoundCorner(app, mCornerRadius);
                    } else {
                        matrix.postTranslate(app.position.x, app.position.y);
                    }
                    // The crop is the trimmed crop, rounded outward.
                    mClipRectF.roundOut(cropRect);
                } else {
                    // When recents is among the targets, home fades out by current alpha times
                    // fraction; home never gets a radius.
                    if (targetSet.isHasRecents()) {
                        alpha = 1 - params.mCurAlpha * fraction;
                    }
                    mCornerRadius = 0;
                }
            }

            // Every app's radius is dropped when the overlay handles corners.
            if (OverviewAnimUtils.isCornerDisposeOverlay()) {
                mCornerRadius = 0f;
            }
            surfaceParams[i] = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                    app.leash)
                    .withAlpha(alpha)
                    .withMatrix(matrix)
                    .withWindowCrop(cropRect)
                    .withLayer(layer)
                    .withCornerRadius(mCornerRadius)
                    .build();
        }

        return surfaceParams;
    }

    /**
     * Return the App interface that uses ANIMATION (skin transform)
     *
     * @param targetSet remote app animation target set
     * @param params transform param
     * @return rectangle
     */
    public RectF applyTransformForRecentsWinAim(@NonNull RemoteAnimationTargetSet targetSet,
                                                    @NonNull TransformParams params) {
        if (targetSet == null || params == null) {
            return new RectF();
        }

        // refreshCurrentRect fills mClipRectF.top first, and that value becomes every app's
        // starting crop top.
        float fraction = refreshCurrentRect(params, params.mProgress,targetSet);
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] surfaceParams = getSurfaceParamsForRecentsAnim(
                targetSet, params, mClipRectF.top, LayoutUtils.getRecentScale(), fraction);
        applySurfaceParams(null, surfaceParams);
        // Returns the rect now cached in params.
        return params.mCurrentRect;
    }

    /**
     * Apply the animation with a RemoteAnimationTargetSet
     *
     * @param app     app
     * @param progress animation progress
     * @return return
     */
    public RectF applyTransform(RemoteAnimationTargetSet app, float progress) {
        if (app == null) {
            return new RectF();
        }
        // A NaN size falls back to a source rect of the real screen below the status bar, with the
        // launcher task size as the target.
        if (Float.isNaN(mSourceRect.width()) || Float.isNaN(mSourceRect.height())) {
            Rect targetRect = new Rect();
            Point screenRealSize = LayoutUtil.getScreenRealSize(LauncherApplication.getActiveInstance());
            mSourceRect.set(0, BaseActivity.getStatusBarHeight(), screenRealSize.x,
                    screenRealSize.y + BaseActivity.getStatusBarHeight());
            LayoutUtils.calculateLauncherTaskSize(targetRect);
            mTargetRect.set(targetRect);
            Logger.warn("ClipAnimationHelper  applyTransform mSourceRect :" + mSourceRect + " mTargetRect : " + mTargetRect);
        }

        // The target is scaled about its centre by mTargetScale before the interpolation.
        mTmpRectF.set(mTargetRect);
        GraphicUtil.scaleRectAboutCenter(mTmpRectF, mTargetScale);
        // The vertical offset eases from the raw progress, computed before progress itself is
        // eased.
        float yProgress = mOffsetInterpolatorY.getInterpolation(progress);
        progress = mInterpolator.getInterpolation(progress);

        RectF winRect = mRectFEvaluator.evaluate(progress, mSourceRect, mTmpRectF);
        synchronized (mTargetOffset) {
            winRect.offset(mTargetOffset.x * mOffsetScale * progress,
                    mTargetOffset.y * yProgress);
        }
        // Integer crop from the insets at the eased progress.
        mClipRect.left = (int) (mSourceWindowClipInsets.left * progress);
        mClipRect.top = (int) (mSourceWindowClipInsets.top * progress);
        mClipRect.right = (int) (mSourceStackBounds.width() - mSourceWindowClipInsets.right * progress);
        mClipRect.bottom = (int) (mSourceStackBounds.height() - mSourceWindowClipInsets.bottom * progress);

        TransactionCompat transactionCompat = new TransactionCompat();
        if (mIsFirstFrame) {
            // First-frame preparation covers all unfiltered apps, while the loop below transforms
            // the filtered ones.
            RemoteAnimationProvider.prepareTargetsForFirstFrame(app.getUnfilteredApps(), transactionCompat, mBoostModeTargetLayers);
            mIsFirstFrame = false;
        }

        for (RemoteAnimationTarget appInfo : app.getApps()) {
            // Home surfaces are not moved.
            if (appInfo.windowConfiguration.getActivityType() != ACTIVITY_TYPE_HOME) {
                mTmpMatrix.setRectToRect(mSourceRect, winRect, Matrix.ScaleToFit.FILL);
                mTmpMatrix.postTranslate(appInfo.position.x, appInfo.position.y);
                transactionCompat.setMatrix(appInfo.leash,  mTmpMatrix)
                        .setWindowCrop(appInfo.leash, mClipRect);
            }

            // Home and apps not in recents fade out as 1 − progress.
            if (appInfo.isNotInRecents ||
                    appInfo.windowConfiguration.getActivityType() == ACTIVITY_TYPE_HOME) {
                transactionCompat.setAlpha(appInfo.leash, 1 - progress);
            }

            mTaskTransformCallback.accept(transactionCompat, appInfo);
        }
        transactionCompat.apply();
        return winRect;
    }

    /**
     * 提供当前的缩放位移信息，提前给待合帧手势动画使用
     *
     * @return mBreakAnimTargetRectF
     */
    public RectF getBreakAnimTargetRectF() {
        // Returns the stored reference, which later calculateBreakAnimTarget calls replace.
        return mBreakAnimTargetRectF;
    }

    /**
     * 提供当前圆角信息，提前给待合帧手势动画使用
     *
     * @return mBreakAnimTargetCorner
     */
    public float getBreakAnimTargetCorner() {
        return mBreakAnimTargetCorner;
    }

    /**
     * 计算待合帧手势动画需要的缩放、平移、圆角、rect信息
     *
     * @param targets remote app animation target
     * @param params transform param
     */
    public void calculateBreakAnimTarget(@NonNull RemoteAnimationTarget[] targets, @NonNull TransformParams params) {
        if (params == null) {
            return;
        }
        // Counts as to-recents only when a controller exists and reports RECENTS as the end
        // target.
        boolean toRecents = mLauncherTransitionController != null &&
                mLauncherTransitionController.getCurrentGestureEndTarget() ==
                        GestureState.GestureEndTarget.RECENTS;

        RectF mCurrentRect = params.mCurrentRect;
        mClipSourceRectF.set(mSourceStackBounds);
        // A cached current rect is kept. Otherwise it is computed, shifted towards recents in
        // portrait, and cached in params.
        if (mCurrentRect == null) {
            mCurrentRect = calculatorCurrentRectF(params, targets);
            if (toRecents && !DisplayRotationListener.isLandscape()) {
                processCurrentRectForRecentsApply(mCurrentRect, params);
            }
            params.setCurrentRect(mCurrentRect);
        }
        // The radius comes from whatever mTmpMatrix holds now, since this method does not rebuild
        // it.
        getCornerRadiusToRecents();
        // Stores references, so later changes to these objects show through the getters.
        mBreakAnimTargetRectF = mCurrentRect;
        mBreakAnimTargetCorner = mCornerRadius;
    }

    /**
     * 计算截取window的偏移值
     *
     * @param params 变换参数
     * @return 截取window的偏移值
     */
    public float getBreakClipOffset(TransformParams params) {
        final RectF clipSourceWindowClipInsets = mSourceWindowClipInsets;
        // Orientation is taken from the stack's shape, not from the display.
        boolean isPortrait = mSourceStackBounds.width() <= mSourceStackBounds.height();
        float fraction = Math.min(1, params.mProgress);
        final Launcher launcher;
        // Landscape with the notch switch open uses the full inset.
        if (DisplayRotationListener.isLandscape() &&
                ((launcher = Launcher.getLauncher()) != null) &&
                HnNotchUtils.getInstance(launcher).isDisplayNotchSwitchOpen()) {
            fraction = 1f;
        }
        // Portrait returns part of the top inset and landscape part of the left; a top inset of 80
        // at progress 0.5 gives 40.
        return isPortrait
                ? clipSourceWindowClipInsets.top * fraction
                : clipSourceWindowClipInsets.left * fraction;
    }

    /**
     * 待合帧手势动画的window的应用更新
     *
     * @param targets remote app animation target
     * @param params transform param
     * @param leftCropInset The left boundary offset of the cropping box
     * @param rightCropInset The right boundary offset of the cropping box
     */
    public void applyBreakTransform(@NonNull RemoteAnimationTarget[] targets, @NonNull TransformParams params,
                                    float leftCropInset, float rightCropInset) {
        if (params == null) {
            return;
        }
        boolean toRecents = mLauncherTransitionController != null &&
                mLauncherTransitionController.getCurrentGestureEndTarget() ==
                        GestureState.GestureEndTarget.RECENTS;

        RectF mCurrentRect = params.mCurrentRect;
        mClipSourceRectF.set(mSourceStackBounds);
        // No current rect means there is nothing to draw.
        if (mCurrentRect == null || mCurrentRect.isEmpty()) {
            return;
        }

        final RectF clipSourceWindowClipInsets = mSourceWindowClipInsets;
        boolean isPortrait = mSourceStackBounds.width() <= mSourceStackBounds.height();
        // Portrait crops the given insets from top and bottom; landscape crops them from left and
        // right.
        if (isPortrait) {
            mClipRectF.top = mSourceStackBounds.top + leftCropInset;
            mClipRectF.left = clipSourceWindowClipInsets.left;
            mClipRectF.bottom = mSourceStackBounds.bottom - rightCropInset;
            mClipRectF.right = mSourceStackBounds.right;
        } else {
            mClipRectF.top = mSourceStackBounds.top;
            mClipRectF.left = clipSourceWindowClipInsets.left + leftCropInset;
            mClipRectF.bottom = mSourceStackBounds.bottom;
            mClipRectF.right = mSourceStackBounds.right - rightCropInset;
        }
        if (toRecents && !DisplayRotationListener.isLandscape()) {
            processCurrentRectForRecentsApply(mCurrentRect, params);
        }
        // Records the rect as the recents start whenever it is non-empty, whatever the end target.
        recordCurrentRect(false, mCurrentRect);
        // Maps the whole stack onto the current rect.
        mTmpMatrix.setRectToRect(mClipSourceRectF, mCurrentRect, Matrix.ScaleToFit.FILL);
        mTmpMatrix.postTranslate(0, 0);
        mImageMatrix.set(mTmpMatrix);
        Utilities.setWinCurrentRect(mCurrentRect);
        float naviButtonAlphaForOpening = 0;
        if (mLauncherTransitionController != null) {
            mLauncherTransitionController.setWinMatrix(mTmpMatrix);
            mLauncherTransitionController.setWinCurrentRect(mCurrentRect);
        }
        // When going to recents, the controller's progress fraction drives the status-bar trim and
        // the view.
        if (toRecents) {
            naviButtonAlphaForOpening = mLauncherTransitionController.getProgressFraction();
        }
        refreshClipRectBottom(toRecents, naviButtonAlphaForOpening);
        processForAppClipRect(targets, mClipRectF, MODE_CLOSING);
        applyTransformWinImageView(naviButtonAlphaForOpening, toRecents ? "back_recent" : "gesture_up");
        // Window surfaces move only when enabled, when the window is not hidden and when there are
        // targets.
        boolean doWindowAnimFlag = mIsNeedWindowAnim && !params.mIsWindowHide
                && targets != null && targets.length > 0;
        if (doWindowAnimFlag) {
            doBreakWindowTransAnim(targets, params);
        }
    }

    private void doBreakWindowTransAnim(RemoteAnimationTarget[] targets, TransformParams params) {
        int safeWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        // Landscape with a side width trims the crop's top and bottom by that width.
        if (safeWidth > 0 && DisplayRotationListener.isLandscape()) {
            mClipRectF.top = safeWidth;
            mClipRectF.bottom = mSourceStackBounds.bottom - safeWidth;
        }
        List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> paramsList = new ArrayList<>(2);
        for (RemoteAnimationTarget app : targets) {
            if (app.mode == MODE_CLOSING) {
                // One invalid closing leash abandons the whole frame without applying anything.
                if (!app.leash.isValid()) {
                    return;
                }
                updateClipRectAndMatrix(app, mClipRectF, mTmpMatrix, false);
                mClipRectF.roundOut(mTmpRect);
                // The radius comes from params here.
                float tempWindowCornerRadius = params.mRadius;
                int layer = RemoteAnimationProvider.getLayer(app, mBoostModeTargetLayers);
                paramsList.add(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        app.leash).withAlpha(1f).withMatrix(mTmpMatrix)
                        .withWindowCrop(mTmpRect).withLayer(layer)
                        .withCornerRadius(tempWindowCornerRadius).build());
            }
        }
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] surfaceParamsArr =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[paramsList.size()];
        paramsList.toArray(surfaceParamsArr);
        TraceController.traceBegin("SFapply-" + mTmpMatrix);
        applySurfaceParams(params.mSyncTransactionApplier, surfaceParamsArr);
        TraceController.traceEnd();
    }

    /**
     * Apply the animation with a RemoteAnimationTargetSet
     *
     * @param targets remote app animation target
     * @param params  transform params
     * @return current rect
     */
    public RectF applyTransform(@NonNull RemoteAnimationTarget[] targets, @NonNull TransformParams params) {
        if (params == null) {
            return new RectF();
        }
        float progress = params.mProgress;
        boolean toRecents = mLauncherTransitionController != null &&
                mLauncherTransitionController.getCurrentGestureEndTarget() ==
                        GestureState.GestureEndTarget.RECENTS;

        RectF mCurrentRect = params.mCurrentRect;
        mClipSourceRectF.set(mSourceStackBounds);
        // The rect is computed once per progress value, because setProgress clears the cache.
        if (mCurrentRect == null) {
            mCurrentRect = calculatorCurrentRectF(params, targets);
            // Crop insets stop at full size once progress passes 1.
            float tempProgress = Math.min(1, progress);
            boolean isLandscape = false;
            if (DisplayRotationListener.isLandscape()) {
                final Launcher launcher = Launcher.getLauncher();
                final HnNotchUtils notchUtil = launcher != null ? HnNotchUtils.getInstance(launcher) : null;
                if (notchUtil != null && notchUtil.isDisplayNotchSwitchOpen()) {
                    isLandscape = true;
                }
            }
            // Landscape with the notch switch open uses the full insets at once.
            if (isLandscape) {
                tempProgress = 1f;
            }
            final RectF clipSourceWindowClipInsets = mSourceWindowClipInsets;
            mClipRectF.top = clipSourceWindowClipInsets.top * tempProgress;
            mClipRectF.bottom = mSourceStackBounds.height() - clipSourceWindowClipInsets.bottom * tempProgress;
            mClipRectF.left = clipSourceWindowClipInsets.left * tempProgress;
            mClipRectF.right = mSourceStackBounds.width() - clipSourceWindowClipInsets.right * tempProgress;
            // The recents shift applies when multi-window is enabled, or when it is disabled and
            // the display is not in landscape.
            if (toRecents && (!RoPropConstant.IS_DISABLE_MULTIWINDOW || (RoPropConstant.IS_DISABLE_MULTIWINDOW && !DisplayRotationListener.isLandscape()))) {
                processCurrentRectForRecentsApply(mCurrentRect, params);
            }
            params.setCurrentRect(mCurrentRect);
            // Recorded only when not going to recents.
            recordCurrentRect(toRecents, mCurrentRect);
        }
        mTmpMatrix.setRectToRect(mClipSourceRectF, mCurrentRect, Matrix.ScaleToFit.FILL);
        mTmpMatrix.postTranslate(0, 0);
        mImageMatrix.set(mTmpMatrix);
        Utilities.setWinCurrentRect(mCurrentRect);
        float naviButtonAlphaForOpening = 0f;
        if (mLauncherTransitionController != null) {
            mLauncherTransitionController.setWinMatrix(mTmpMatrix);
            mLauncherTransitionController.setWinCurrentRect(mCurrentRect);
        }
        if (toRecents) {
            naviButtonAlphaForOpening = mLauncherTransitionController.getProgressFraction();
        }
        refreshClipRectBottom(toRecents, naviButtonAlphaForOpening);
        processForAppClipRect(targets, mClipRectF, MODE_CLOSING);
        // Radius from this frame's matrix, used by the view and by the window pass.
        getCornerRadiusToRecents();
        applyTransformWinImageView(naviButtonAlphaForOpening, toRecents ? "back_recent" : "gesture_up");
        boolean doWindowAnimFlag = mIsNeedWindowAnim && !params.mIsWindowHide
                && targets != null && targets.length > 0;
        if (doWindowAnimFlag) {
            doWindowTransAnim(targets, toRecents, params);
        }
        return mCurrentRect;
    }

    /**
     * get current recents corner radius
     *
     * @param taskWinScale Task window minification 0-1
     * @param radius recent closed radius
     * @param mRadius open win radius
     * @param finalScale current window scale
     * @param toRecents is to recents
     * @param winAlpha process animation
     * @return corner radius
     */
    private float getRecentsCornerRadius(float taskWinScale, float radius, float mRadius,
            float finalScale, boolean toRecents, float winAlpha) {
        float recentWindowRadius = calculateCornerRadius(radius, mRadius, finalScale);
        // Below the task window scale the radius is raised by the ratio of the two; task scale 0.5
        // and window scale 0.25 double it.
        if (Float.compare(finalScale, 0f) > 0 && Float.compare(finalScale, taskWinScale) < 0) {
            // Compensate the radius when the window is scaled below the task window scale
            recentWindowRadius *= (taskWinScale / finalScale);
        }
        // Towards recents the radius is scaled from 0.7 at alpha 0 to 1 at alpha 1.
        if (toRecents) {
            recentWindowRadius *= (0.7f + winAlpha * 0.3f);
        }
        return recentWindowRadius;
    }

    /**
     * get single hand updated rectangle
     *
     * @param progress average fraction
     * @param isSpecialOrientationSingleHand single hand special animation
     * @param rectFTmp  target rectangular
     * @param screenSize screen size
     * @param isAnimationShowSplit animation show split
     * @return current single hand windows rectangle
     */
    public RectF getSingleHandUpdateRect(float progress, boolean isSpecialOrientationSingleHand,
                                         RectF rectFTmp, Point screenSize, boolean isAnimationShowSplit) {
        if (screenSize == null) {
            Logger.err("ClipAnimationHelper getSingleHandUpdateRect screenSize is null");
            // Without a screen size the given rect is returned unchanged.
            return rectFTmp;
        }

        // The crop top shrinks to 0 with progress unless the lazy clip animation was turned off.
        if (mNeedClipRectAnimForLazy) {
            mClipRectF.top = mClipRectF.top * (1 - progress);
        } else {
            mClipRectF.top = 0;
        }
        // With the split shown, the end rect widens by 0.75 of the side width on each side.
        if (isAnimationShowSplit) {
            float transX = mSafeWidth * LAZY_SCALE;
            mEndSingleHandRect.left = (isSpecialOrientationSingleHand ?
                    screenSize.x * 0.25f - mSafeWidth : mSafeWidth) - transX;
            mEndSingleHandRect.right = (isSpecialOrientationSingleHand ?
                    screenSize.x - mSafeWidth : screenSize.x * LAZY_SCALE + mSafeWidth) + transX;
        } else {
            // Normal end: left at the side width, right at 0.75 of the screen plus the side width.
            // Special orientation: left at a quarter of the width less the side width, right at
            // full width less the side width. For 1080x2400 with side width 0, the normal end is
            // (0, 600, 810, 2400).
            mEndSingleHandRect.left = isSpecialOrientationSingleHand ?
                    screenSize.x * 0.25f - mSafeWidth : mSafeWidth;
            mEndSingleHandRect.right = isSpecialOrientationSingleHand ?
                    screenSize.x - mSafeWidth : screenSize.x * LAZY_SCALE + mSafeWidth;
        }
        mEndSingleHandRect.top = screenSize.y * 0.25f;
        mEndSingleHandRect.bottom = screenSize.y;
        // Interpolates from the given rect to the end rect.
        return mRectFEvaluator.evaluate(progress, rectFTmp, mEndSingleHandRect);
    }

    private boolean isLeftAndRightSplitMode() {
        // Landscape or pad-like displays count as a left-right split.
        return DisplayRotationListener.isLandscape() || FoldDeviceManager.isDisplayLikePad();
    }

    /**
     * Set the ImageMatrix value of ImageView in the remote animation target
     *
     * @param app    remote app animation target
     * @param params transform param
     */
    public void applyTransformReturnHome(@NonNull RemoteAnimationTarget[] app, @NonNull TransformParams params) {
        if (app == null || app.length <= 0 || params == null) {
            Logger.warn(TAG + " applyTransformReturnHome targets or params is empty.");
            return;
        }
        mTmpMatrix.reset();
        final SurfaceTransaction mTransaction = new SurfaceTransaction();
        for (RemoteAnimationTarget targetInfo : app) {
            if (targetInfo.mode == MODE_CLOSING) {
                // Scales about the pivot, then translates. Scale 0.5, pivot (540, 1200) and
                // translation (0, 100) send (0, 0) to (270, 700).
                mTmpMatrix.setScale(params.mScaleX, params.mScaleY);
                mTmpMatrix.preTranslate(-params.mPivotX, -params.mPivotY);
                mTmpMatrix.postTranslate(params.mPivotX, params.mPivotY);
                mTmpMatrix.postTranslate(params.mTransX, params.mTransY);
                Logger.dbg(TAG, "applyTransformReturnHome, mTmpMatrix = " + mTmpMatrix);
                SurfaceTransaction.SurfaceProperties property = mTransaction.forSurface(targetInfo.leash);
                // Translucent windows also get a shadow radius of 1.
                if (targetInfo.isTranslucent) {
                    property.setAlpha(params.mCurAlpha)
                            .setMatrix(mTmpMatrix)
                            .setWindowCrop(params.mCropRect)
                            .setCornerRadius(params.mRadius)
                            .setShadowRadius(1.0f);
                } else {
                    property.setAlpha(params.mCurAlpha)
                            .setMatrix(mTmpMatrix)
                            .setWindowCrop(params.mCropRect)
                            .setCornerRadius(params.mRadius);
                }
            }
        }
        // Applied only when params carries a SurfaceTransactionApplier; otherwise the transaction
        // is dropped.
        applySurfaceParamsWithSurfaceApplier(params.mSurfaceTransactionApplier, mTransaction);
    }

    /**
     * applyTransformReturnHomeForSplit
     *
     * @param app         surface info of on launch app
     * @param params      transform param
     * @param splitBounds split bounds
     * @param is3Button   is 3 button style
     */
    public void applyTransformReturnHomeForSplit(@NonNull RemoteAnimationTarget[] app,
            @NonNull TransformParams params, @NonNull SplitConfigurationOptions.SplitBounds splitBounds,
            boolean is3Button) {
        // A split needs at least two targets.
        if (app == null || app.length <= 1 || params == null || splitBounds == null) {
           Logger.warn(TAG + " applyTransformReturnHomeForSplit targets or params is empty.");
            return;
        }
        // Closing targets seed the crops from their local bounds, and any task not matching the
        // top/left id fills the bottom/right crop.
        for (RemoteAnimationTarget targetInfo : app) {
            if (targetInfo.mode == MODE_CLOSING) {
                if (splitBounds.leftTopTaskId == targetInfo.taskId) {
                    mLeftTopCropRect.set(targetInfo.localBounds);
                } else {
                    mRightBottomCropRect.set(targetInfo.localBounds);
                }
            }
        }
        // A top-bottom split, or portrait without three-button navigation outside full display
        // mode, uses the vertical path; the remaining cases use the landscape path.
        if ((!DisplayRotationListener.isLandscape() && !is3Button && !FoldDeviceManager.isFullDisplayMode())
                || !splitBounds.isLeftRightSplit) {
            List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> params1 =
                    new ArrayList<SyncRtSurfaceTransactionApplierCompat.SurfaceParams>();
            for (RemoteAnimationTarget targetInfo : app) {
                mTmpMatrix.reset();
                int layer = RemoteAnimationProvider.getLayer(targetInfo);
                if (targetInfo.mode == MODE_CLOSING) {
                    mTmpMatrix.setScale(params.mScaleX, params.mScaleY);
                    if (splitBounds.leftTopTaskId == targetInfo.taskId) {
                        // Net effect on the top task: y' = (y − pivotY) × scaleY + pivotY +
                        // transY, the same as the whole-screen transform, because scaling about
                        // its own centre and the correction term cancel out.
                        mTmpMatrix.preTranslate(-params.mPivotX, -mLeftTopCropRect.centerY());
                        mTmpMatrix.postTranslate(params.mPivotX, mLeftTopCropRect.centerY());
                        mTmpMatrix.postTranslate(params.mTransX, params.mPivotY + params.mTransY
                                - (params.mPivotY - mLeftTopCropRect.centerY()) * params.mScaleY - mLeftTopCropRect.centerY());

                        // The crop takes its top, left and right from params and keeps the local
                        // bottom.
                        mLeftTopCropRect.top = params.mCropRect.top;
                        mLeftTopCropRect.left = params.mCropRect.left;
                        mLeftTopCropRect.right = params.mCropRect.right;
                        mSplitCropRect.set(mLeftTopCropRect);
                    } else {
                        mTmpMatrix.preTranslate(-params.mPivotX, -mRightBottomCropRect.centerY());
                        mTmpMatrix.postTranslate(params.mPivotX, mRightBottomCropRect.centerY());
                        // Net effect on the bottom task: y' = (y + L + d − pivotY) × scaleY +
                        // pivotY + transY, where L is the top task's bottom and d is the divider
                        // height, so it moves as if placed below the top task.
                        mTmpMatrix.postTranslate(params.mTransX, params.mPivotY + params.mTransY
                                + (mLeftTopCropRect.bottom + mRightBottomCropRect.centerY()
                                + splitBounds.visualDividerBounds.height() - params.mPivotY) * params.mScaleY
                                - mLeftTopCropRect.bottom - splitBounds.visualDividerBounds.height() - mRightBottomCropRect.centerY()
                                + mLeftTopCropRect.bottom + splitBounds.visualDividerBounds.height());
                        // The bottom crop extends by the divider height less the crop top.
                        mRightBottomCropRect.bottom += splitBounds.visualDividerBounds.height() - params.mCropRect.top;

                        mRightBottomCropRect.left = params.mCropRect.left;
                        mRightBottomCropRect.right = params.mCropRect.right;
                        mSplitCropRect.set(mRightBottomCropRect);
                    }
                    // The radius is the radius from params scaled by the x-scale.
                    params1.add(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                            targetInfo.leash).withAlpha(params.mCurAlpha)
                            .withMatrix(mTmpMatrix)
                            .withWindowCrop(mSplitCropRect)
                            .withCornerRadius(params.mRadius * params.mScaleX)
                            .withLayer(layer)
                            .build());
                }
            }
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params2 =
                    params1.toArray(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[0]);
            applySurfaceParams(params.mSyncTransactionApplier, params2);
        } else {
            applyTransformReturnHomeForLandScapeSplit(app, params, splitBounds);
        }
    }

    /**
     * applyTransformReturnHomeForLandScapeSplit：横屏分屏上划收敛
     *
     * @param app         surface info of on launch app
     * @param params      transform param
     * @param splitBounds split bounds
     */
    private void applyTransformReturnHomeForLandScapeSplit(@NonNull RemoteAnimationTarget[] app,
            @NonNull TransformParams params, @NonNull SplitConfigurationOptions.SplitBounds splitBounds) {
        List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> params1 =
                new ArrayList<SyncRtSurfaceTransactionApplierCompat.SurfaceParams>();
        for (RemoteAnimationTarget targetInfo : app) {
            mTmpMatrix.reset();
            int layer = RemoteAnimationProvider.getLayer(targetInfo);
            if (targetInfo.mode == MODE_CLOSING) {
                mTmpMatrix.setScale(params.mScaleX, params.mScaleY);
                if (splitBounds.leftTopTaskId == targetInfo.taskId) {
                    // Net x for the left task: (x − pivotX) × scaleX + pivotX + transX; y is
                    // scaled about pivotY.
                    mTmpMatrix.preTranslate(-mLeftTopCropRect.centerX(), -params.mPivotY);
                    mTmpMatrix.postTranslate(mLeftTopCropRect.centerX(), params.mPivotY);
                    mTmpMatrix.postTranslate(params.mPivotX + params.mTransX
                            - (params.mPivotX - mLeftTopCropRect.centerX()) * params.mScaleX - mLeftTopCropRect.centerX(),
                            params.mTransY);

                    mLeftTopCropRect.top = params.mCropRect.top;
                    mLeftTopCropRect.left = params.mCropRect.left;
                    mLeftTopCropRect.bottom = params.mCropRect.bottom;
                    mSplitCropRect.set(mLeftTopCropRect);
                } else {
                    // The right task scales y about its own centre. Its x becomes (x + R + w −
                    // pivotX) × scaleX + pivotX + transX, with R the left task's right edge and w
                    // the divider width.
                    mTmpMatrix.preTranslate(-mRightBottomCropRect.centerX(), -mRightBottomCropRect.centerY());
                    mTmpMatrix.postTranslate(mRightBottomCropRect.centerX(), mRightBottomCropRect.centerY());
                    mTmpMatrix.postTranslate(params.mPivotX + params.mTransX
                            + (mLeftTopCropRect.right + mRightBottomCropRect.centerX()
                            + splitBounds.visualDividerBounds.width() - params.mPivotX) * params.mScaleX
                            - mLeftTopCropRect.right - mRightBottomCropRect.centerX()
                            - splitBounds.visualDividerBounds.width() + mLeftTopCropRect.right + splitBounds.visualDividerBounds.width(),
                            params.mTransY);

                    mRightBottomCropRect.top = params.mCropRect.top;
                    mRightBottomCropRect.bottom = params.mCropRect.bottom;
                    // The right crop ends at the right edge from params less the left width and
                    // the divider.
                    mRightBottomCropRect.right = params.mCropRect.right - mLeftTopCropRect.right
                            - splitBounds.visualDividerBounds.width();
                    mSplitCropRect.set(mRightBottomCropRect);
                }
                params1.add(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        targetInfo.leash).withAlpha(params.mCurAlpha)
                        .withMatrix(mTmpMatrix)
                        .withWindowCrop(mSplitCropRect)
                        .withCornerRadius(params.mRadius * params.mScaleX)
                        .withLayer(layer)
                        .build());
            }
        }
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params2 = params1.toArray(
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[0]);
        applySurfaceParams(params.mSyncTransactionApplier, params2);
    }

    /**
     * 熄屏时，效果上只显示桌面，应用置为透明
     *
     * @param app         surface info of on launch app
     * @param params      transform param
     */
    public void applyTransformReturnHomeNoIcon(@NonNull RemoteAnimationTarget[] app, @NonNull TransformParams params) {
        if (app == null || app.length == 0 || params == null) {
            Logger.warn(TAG + " applyTransformReturnHome targets or params is null");
            return;
        }
        mTmpMatrix.reset();
        // Scales about the pivot with no translation, and the same matrix is shared by all closing
        // targets.
        mTmpMatrix.setScale(params.mScaleX, params.mScaleY);
        mTmpMatrix.preTranslate(-params.mPivotX, -params.mPivotY);
        mTmpMatrix.postTranslate(params.mPivotX, params.mPivotY);

        final TransactionCompat mTransaction = new TransactionCompat();
        for (RemoteAnimationTarget targetInfo : app) {
            if (targetInfo.mode == MODE_CLOSING) {
                // A failure on one target is logged, and the remaining targets are still queued.
                try {
                    mTransaction.setMatrix(targetInfo.leash, mTmpMatrix);
                    mTransaction.setAlpha(targetInfo.leash, params.mCurAlpha);
                    mTransaction.show(targetInfo.leash);
                } catch (Exception e) {
                    Logger.warn(TAG + " applyTransformReturnHome exception.");
                }
            }
        }
        mTransaction.apply();
    }

    /**
     * 隐藏窗口
     *
     * @param app
     */
    public void hideWindow(@NonNull RemoteAnimationTarget[] app) {
        if (app == null || app.length == 0) {
            Logger.warn(TAG + " applyTransformReturnHome targets null");
            return;
        }

        // Hides every closing leash in a single transaction.
        final TransactionCompat mTransaction = new TransactionCompat();
        for (RemoteAnimationTarget targetInfo : app) {
            if (targetInfo.mode == MODE_CLOSING) {
                mTransaction.hide(targetInfo.leash);
            }
        }
        mTransaction.apply();
    }

    /**
     * Set the ImageMatrix value of ImageView in the remote animation target
     *
     * @param app    remote app animation target
     * @param params transform param
     */
    public void applyTransformWithoutSync(@NonNull RemoteAnimationTarget[] app,
                                          @NonNull TransformParams params) {
        if (app == null || app.length == 0 || params == null) {
            Logger.warn(TAG, "applyTransformWithoutSync, params are not valid");
            return;
        }
        // Same matrix as applyTransformReturnHome, but with boost-mode layers and applied through
        // a direct transaction.
        List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> params1 =
                new ArrayList<SyncRtSurfaceTransactionApplierCompat.SurfaceParams>();
        for (RemoteAnimationTarget targetInfo : app) {
            if (targetInfo.mode == MODE_CLOSING) {
                int layer = RemoteAnimationProvider.getLayer(targetInfo, mBoostModeTargetLayers);
                mTmpMatrix.setScale(params.mScaleX, params.mScaleY);
                mTmpMatrix.preTranslate(-params.mPivotX, -params.mPivotY);
                mTmpMatrix.postTranslate(params.mPivotX, params.mPivotY);
                mTmpMatrix.postTranslate(params.mTransX, params.mTransY);
                Logger.dbg(TAG, "applyTransformWithoutSync, mTmpMatrix = " + mTmpMatrix);
                params1.add(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        targetInfo.leash).withAlpha(params.mCurAlpha)
                        .withMatrix(mTmpMatrix)
                        .withWindowCrop(params.mCropRect)
                        .withLayer(layer)
                        .withCornerRadius(params.mRadius)
                        .build());
            }
        }
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params2 =
                params1.toArray(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[0]);
        applySurfaceParams(null, params2);
    }

    /**
     * Get current rect in source stack bounds space.
     *
     * @param params  param
     * @param targets remote app animation target
     * @return current rect
     */
    @NonNull
    public RectF calculatorCurrentRectF(@Nullable TransformParams params,
                                        @NonNull RemoteAnimationTarget[] targets) {
        if (params == null) {
            // Without params, the whole stack is returned.
            return new RectF(mSourceStackBounds);
        }

        // Initializes the clip source from the stack if it was never set.
        if (Float.compare(mClipSourceRectF.width(), 0f) <= 0) {
            mClipSourceRectF.set(mSourceStackBounds);
        }

        float progress = params.mProgress;

        mTmpRectF.set(mTargetRect);

        GraphicUtil.scaleRectAboutCenter(mTmpRectF, params.offsetScale);
        // Trims the shared clip source in place; callers map from it afterwards.
        processForAppClipRect(targets, mClipSourceRectF, MODE_CLOSING);
        // Interpolates from the trimmed source to the scaled target: 0 gives the source and 1
        // gives the target.
        RectF winRect = mRectFEvaluator.evaluate(progress, mClipSourceRectF, mTmpRectF);
        // Only the horizontal page offset is applied.
        winRect.offset(params.offsetX, 0);
        return winRect;
    }

    private void handleRectInsets(@NonNull RemoteAnimationTarget targetInfo,
                                  @NonNull RectF rect, int safeWidth) {
        // In portrait, when the clip width equals (container width − 2 × side width) × SDR ratio
        // rounded, and left is still 0, both sides are inset; (1080 − 80) × 1 = 1000 is such a
        // width. The zero check prevents a second inset.
        boolean isNeedHandleInsetsPortrait = DisplayRotationListener.isPortrait()
                && targetInfo.clipRect.width() == (int) ((targetInfo.sourceContainerBounds.width() - 2 * safeWidth)
                * mSdrRatio + 0.5f) && Float.compare(rect.left, 0f) == 0;
        if (isNeedHandleInsetsPortrait) {
            rect.inset(safeWidth, 0);
        }

        // Landscape does the same vertically, and also applies it when isFullScreenAppOnFall
        // holds.
        boolean isNeedHandleInsetsLand = DisplayRotationListener.isLandscape()
                && (targetInfo.clipRect.height() == (int) ((targetInfo.sourceContainerBounds.height() - 2 * safeWidth)
                * mSdrRatio + 0.5f) || isFullScreenAppOnFall(targetInfo)) && Float.compare(rect.top, 0f) == 0;
        if (isNeedHandleInsetsLand) {
            rect.inset(0, safeWidth);
        }
        processRect4NotchOpen(targetInfo, rect);
    }

    private void processForAppClipRect(RemoteAnimationTarget[] targets, RectF rect, int mode) {
        // Multi-window mode or an empty target list leaves the rect unchanged.
        if (targets == null || targets.length <= 0 || mIsMultiWindows) {
            return;
        }

        int safeWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        // Only the first target in the given mode is used; the method then returns.
        for (RemoteAnimationTarget targetInfo : targets) {
            if (targetInfo.mode == mode) {
                if (safeWidth > 0) {
                    boolean isNeedHandleInsetsPortrait = DisplayRotationListener.isPortrait() &&
                            targetInfo.clipRect.width() == (int) ((targetInfo.sourceContainerBounds.width() - 2 * safeWidth)
                            * mSdrRatio + 0.5f) && Float.compare(rect.left, 0f) == 0;
                    if (isNeedHandleInsetsPortrait) {
                        rect.inset(safeWidth, 0);
                    }

                    boolean isNeedHandleInsetsLand = DisplayRotationListener.isLandscape() &&
                            (targetInfo.clipRect.height() == (int) ((targetInfo.sourceContainerBounds.height() - 2 * safeWidth)
                            * mSdrRatio + 0.5f) || isFullScreenAppOnFall(targetInfo)) && Float.compare(rect.top, 0f) == 0;
                    if (isNeedHandleInsetsLand) {
                        rect.inset(0, safeWidth);
                    }
                }
                processRect4NotchOpen(targetInfo, rect);
                return;
            }
        }
    }

    /**
     * 适配折叠屏弧度形态横幅应用场景(window模式绘制横板进竖屏形态，竖屏横向安全宽度内有gap)
     *
     * @param targetInfo window动画目标信息
     */
    private boolean isFullScreenAppOnFall(RemoteAnimationTarget targetInfo) {
        // Needs a side width and an SDR ratio other than 1. It is then true when the clip is
        // narrower than the container by exactly the notch height.
        if (LayoutConfigFactory.getMaterial().getRoConfSideWidth() <= 0) {
            return false;
        }
        if (Float.compare(mSdrRatio, 1.0f) == 0) {
            return false;
        }
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "isFullScreenAppOnFall launcher is null");
            return false;
        }
        final HnNotchUtils notchUtil = HnNotchUtils.getInstance(launcher);
        final int notchHeight = notchUtil.getNotchHeight();
        return targetInfo.clipRect.width() ==
                targetInfo.sourceContainerBounds.width() - notchHeight;
    }

    private void processRect4NotchOpen(@NonNull RemoteAnimationTarget targetInfo, RectF rect) {
        if (DisplayRotationListener.isLandscape()) {
            final Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            final HnNotchUtils notchUtil = HnNotchUtils.getInstance(launcher);
            final int notchHeight = notchUtil.getNotchHeight();
            // For landscape apps whose clip lost the notch width (scaled by SDR and rounded), that
            // edge is moved: left for landscape, right for reverse landscape.
            if (targetInfo.clipRect.width() == (int) ((targetInfo.sourceContainerBounds.width() -
                    notchHeight) * mSdrRatio + 0.5f) || isFullScreenAppOnFall(targetInfo)) {
                if (DisplayRotationListener.getCurrentActivityInfoOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    rect.left = notchHeight;
                } else if (DisplayRotationListener.getCurrentActivityInfoOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    rect.right = mSourceStackBounds.width() - notchHeight;
                }
            }
        }
    }

    /**
     * 重新计算截图高度
     *
     * @return 高度
     */
    public float getResetCurrentRectHeight() {
        synchronized (mTargetAppRect) {
            float clipRectTopStartLocation = mClipRect.top;
            // Top inset less the crop top; an inset of 80 and a crop top of 40 give 40.
            return mSourceInsets.top - clipRectTopStartLocation;
        }
    }

    /**
     * 通过SurfaceTransactionApplier提交surface变换
     *
     * @param syncTransactionApplier SurfaceTransactionApplier
     * @param transaction surface transaction
     */
    private void applySurfaceParamsWithSurfaceApplier(SurfaceTransactionApplier syncTransactionApplier,
                                                      @NonNull SurfaceTransaction transaction) {
        // A null applier applies nothing, and a failure skips this frame.
        if (syncTransactionApplier != null) {
            try {
                syncTransactionApplier.scheduleApply(transaction);
            } catch (Exception e) {
                Logger.warn(TAG + " applySurfaceParamsWithSurfaceApplier exception, ignore this time.");
            }
        }
    }

    private void applySurfaceParams(@Nullable SyncRtSurfaceTransactionApplierCompat syncTransactionApplier,
                                    @NonNull SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params) {
        Trace.beginAsyncSection("recent.applySurfaceParams", 0);
        try {
            // With an applier the params are scheduled with rendering; without one they go into a
            // direct transaction at once.
            if (syncTransactionApplier != null) {
                Logger.dbg(TAG, "syncTransactionApplier.scheduleApply");
                syncTransactionApplier.scheduleApply(params);
            } else {
                TransactionCompat transaction = new TransactionCompat();
                for (SyncRtSurfaceTransactionApplierCompat.SurfaceParams p : params) {
                    SyncRtSurfaceTransactionApplierCompat.applyParams(transaction, p);
                }
                transaction.apply();
            }
        } catch (Exception e) {
            // An exception drops the frame, and the trace section is closed either way.
            Logger.warn(TAG + " applySurfaceParams exception, ignore this time.");
        }
        Trace.endAsyncSection("recent.applySurfaceParams", 0);
    }

    /**
     * Set task alpha call back
     *
     * @param taskAlphaCallback alpha call back
     */
    public void setTaskAlphaCallback(BiFunction<RemoteAnimationTarget, Float, Float> taskAlphaCallback) {
        this.mTaskAlphaCallback = taskAlphaCallback;
    }

    /**
     * 记录Win的 BoundsRect
     *
     * @param toRecents 是否到Recents界面
     * @param winRect Win的bounds
     */
    private void recordCurrentRect(boolean toRecents, RectF winRect) {
        // Skipped for recents or empty rects, so the start rect stays the last non-empty rect seen
        // outside recents.
        if (!toRecents && Float.compare(winRect.width(), 0f) > 0 && Float.compare(winRect.height(), 0f) > 0) {
            synchronized (mTargetAppRect) {
                mCurrentRect.set(winRect);
                mIsCurrentRectHasInit = true;
            }
        }
    }

    /**
     * 计算返回Recents场景下，window当前位置
     *
     * @param fullScreenRect 当前矩形
     * @param params 变换参数
     */
    private void processCurrentRectForRecentsApply(RectF fullScreenRect, TransformParams params) {
        // Except on the last page, mTargetAppRect's horizontal edges are overwritten in place from
        // the target rect plus the page offset, and its vertical edges are kept.
        if (!params.mIsLastPage) {
            mTargetAppRect.set(mTargetRect.left, mTargetAppRect.top, mTargetRect.right, mTargetAppRect.bottom);
            mTargetAppRect.offset(params.offsetX, 0);
        }
        // The eased animation progress drives the vertical motion.
        float alphaValue = Interpolators.DEACCEL_1_5.getInterpolation(params.mAnimProgress);
        float recentOffset = LayoutUtils.getTaskViewOffsetY();
        // Vertical edges move from the recorded rect to the recents rect raised by the task view
        // offset. With current top 0, target top 600, offset 100 and eased 0.5, the top is 250.
        float targetTop = mTargetAppRect.top - recentOffset;
        float currentTop = mCurrentRect.top;
        float top = currentTop + (targetTop - currentTop) * alphaValue;
        float targetBottom = mTargetAppRect.bottom - recentOffset;
        float currentBottom = mCurrentRect.bottom;
        float bottom = currentBottom + (targetBottom - currentBottom) * alphaValue;
        // The last page changes only top and bottom.
        if (params.mIsLastPage) {
            fullScreenRect.top = top;
            fullScreenRect.bottom = bottom;
        } else {
            fullScreenRect.set(
                    mTargetAppRect.left + (mTargetAppRect.left - mCurrentRect.left) * (alphaValue - 1),
                    top,
                    mTargetAppRect.right + (mTargetAppRect.right - mCurrentRect.right) * (alphaValue - 1),
                    bottom);
        }
    }

    private void doWindowTransAnim(@NonNull RemoteAnimationTarget[] targets, boolean toRecents,
                                   TransformParams params) {
        int safeWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        if (safeWidth > 0 && DisplayRotationListener.isLandscape()) {
            mClipRectF.top = safeWidth;
            mClipRectF.bottom = mSourceStackBounds.bottom - safeWidth;
        }
        List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> paramsList = new ArrayList<>(2);
        for (RemoteAnimationTarget app : targets) {
            if (app.mode == MODE_CLOSING) {
                // Crop and matrix are adjusted for compression targets and notch before rounding.
                updateClipRectAndMatrix(app, mClipRectF, mTmpMatrix, toRecents);
                mClipRectF.roundOut(mTmpRect);

                // The radius is adjusted for compression targets and end direction.
                float tempWindowCornerRadius = getCornerRadiusForWinTransAnim(app, params.mAnimProgress, toRecents);
                int layer = RemoteAnimationProvider.getLayer(app);
                paramsList.add(new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        app.leash).withAlpha(1f).withMatrix(mTmpMatrix)
                        .withWindowCrop(mTmpRect).withLayer(layer)
                        .withCornerRadius(tempWindowCornerRadius).build());
            }
        }
        Logger.dbg(TAG, " updateFinalShift, doWindowTransAnim mTmpMatrix= " + mTmpMatrix);

        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] surfaceParamsArr =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[paramsList.size()];
        paramsList.toArray(surfaceParamsArr);
        // Applied only while a launcher exists.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            TraceController.traceBegin("SFapply-" + mTmpMatrix);
            applySurfaceParams(params.mSyncTransactionApplier, surfaceParamsArr);
            TraceController.traceEnd();
        }
    }

    private void getCornerRadiusToRecents() {
        float[] matrixValues = new float[9];
        mTmpMatrix.getValues(matrixValues);

        float winScale = LayoutUtils.getRecentScale();
        float tempWindowCornerRadius = RoundImageView.getInitRadius();
        float feedRadius = RecentsAnimUtils.getRecentRadius();
        // Example: initial radius 40, recents radius 24 and scale 0.5 give a limit of 48. An
        // x-scale of 1 keeps 40, and 0.8 gives 50, which is clamped to 48.
        float recentWindowRadius = feedRadius / winScale;
        recentWindowRadius = calculateCornerRadius(tempWindowCornerRadius,
                recentWindowRadius, matrixValues[Matrix.MSCALE_X]);

        // Below recents scale the radius is raised by the ratio of the two, so an x-scale of 0.4
        // turns 48 into 60.
        if (Float.compare(matrixValues[Matrix.MSCALE_X], winScale) < 0 &&
                Float.compare(matrixValues[Matrix.MSCALE_X], 0f) > 0) {
            recentWindowRadius *= (winScale / matrixValues[Matrix.MSCALE_X]);
        }
        // Written to the static field, so every instance shares it.
        mCornerRadius = recentWindowRadius;
    }

    private float getCornerRadiusForWinTransAnim(RemoteAnimationTarget app, float progress,
                                                 boolean toRecents) {
        float radius = mCornerRadius;

        // Only compression targets change. Towards recents the radius runs from 0.7 times at
        // progress 0 to 1 times at progress 1; otherwise it is 0.7 times, unless a single-hand
        // animation is running.
        if (GestureUtil.isCompressionTarget(app)) {
            if (toRecents) {
                radius *= (0.7f + progress * 0.3f);
            } else {
                if (LauncherAnimUtils.isSingleHandAnimDoing()) {
                    return radius;
                } else {
                    radius *= 0.7f;
                }
            }
        }
        return radius;
    }

    private void updateClipRectAndMatrix(RemoteAnimationTarget app, RectF clipRectF, Matrix matrix, boolean toRecents) {
        if (app == null) {
            return;
        }

        // Each half returns at once in the other orientation, so only one of them does the work.
        updateClipRectAndMatrixForPortrait(app, clipRectF, matrix, toRecents);
        updateClipRectAndMatrixForLandscape(app, clipRectF);
    }

    private void updateClipRectAndMatrixForPortrait(RemoteAnimationTarget app, RectF clipRectF, Matrix matrix, boolean toRecents) {
        if (DisplayRotationListener.isLandscape()) {
            return;
        }

        if (GestureUtil.isCompressionTarget(app)) {
            int safeWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
            // A crop left already equal to the side width means it was trimmed before, so this
            // returns and also skips the top adjustment below.
            if (Float.compare(clipRectF.left, safeWidth) == 0) {
                return;
            }
            // Narrows the crop by the side width on each side.
            clipRectF.left += safeWidth;
            clipRectF.right -= safeWidth;
            if (toRecents) {
                float[] values = new float[MATRIX_ARRAY_LENGTH];
                matrix.getValues(values);
                // Latches the first to-recents x-scale.
                if (Float.compare(mFirstScale, 0f) <= 0) {
                    mFirstScale = values[Matrix.MSCALE_X];
                }

                float currentScale = values[Matrix.MSCALE_X];
                float finalWidth = app.sourceContainerBounds.width()
                        * LayoutUtils.getRecentScale();
                int initWidth = app.sourceContainerBounds.width() - 2 * safeWidth;
                // Scale that makes the narrowed content end at the recents width: 1080 × 0.5 /
                // (1080 − 80) = 0.54.
                float finalScale = finalWidth / initWidth;
                // Linear remap: an x-scale of mFirstScale stays mFirstScale, and the recents scale
                // becomes finalScale, so the narrowed window reaches the full recents width.
                float newScale = finalScale + (currentScale - LayoutUtils.getRecentScale())
                        * (mFirstScale - finalScale) / (mFirstScale - LayoutUtils.getRecentScale());
                values[Matrix.MSCALE_X] = newScale;

                // Moves left by half the width change, so the narrowed content stays centred.
                float differX = (newScale - currentScale)
                        * (app.sourceContainerBounds.width() - 2 * safeWidth) / 2;
                values[Matrix.MTRANS_X] -= differX;
                matrix.setValues(values);
            }
        }

        // Multi-window, translucent or full-height clips need no top correction.
        if (mIsMultiWindows || app.isTranslucent || (app.clipRect.height() >= app.sourceContainerBounds.height())) {
            return;
        }

        // A clip flush with the container bottom lowers the crop top by the missing height and
        // stops the single-hand crop animation.
        if (app.clipRect.bottom == app.sourceContainerBounds.bottom) {
            mNeedClipRectAnimForLazy = false;
            clipRectF.top += app.sourceContainerBounds.height() - app.clipRect.height();
        }
    }

    private void updateClipRectAndMatrixForLandscape(RemoteAnimationTarget app, RectF clipRectF) {
        if (!DisplayRotationListener.isLandscape()) {
            return;
        }

        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final HnNotchUtils notchUtil = HnNotchUtils.getInstance(launcher);
        // Applies only with the notch switch open, and only when the clip width equals the
        // container width less the notch at the SDR ratio.
        if (notchUtil.isDisplayNotchSwitchOpen()) {
            final int notchHeight = notchUtil.getNotchHeight();
            if (app.clipRect.width() ==
                    (int) ((app.sourceContainerBounds.width() - notchHeight) * mSdrRatio + 0.5f)) {
                if (DisplayRotationListener.getCurrentActivityInfoOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    clipRectF.left = notchHeight;
                } else if (DisplayRotationListener.getCurrentActivityInfoOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    clipRectF.right = mSourceStackBounds.width() - notchHeight;
                }
            }
        }
    }
    /**
     * For overview mode
     *
     * @param task task view
     * @return clip animation helper
     */
    public ClipAnimationHelper updateForFullscreenOverview(TaskView task) {
        if (task == null) {
            return this;
        }
        // Source and target come from the task's thumbnail; the target is then replaced by the
        // recents task size shifted by the quick-switch offset.
        HnRecentsView recentsView = (HnRecentsView) task.getRecentsView();
        if (recentsView != null) {
            fromTaskThumbnailView(task, recentsView);
            Rect rect = new Rect();
            recentsView.getTaskSize(rect);
            updateTargetRectForQuickSwitch(rect);
        }
        return this;
    }

    /**
     * For overview mode
     * @return Scaling and translation of the task window
     */
    public LauncherState.ScaleAndTranslation getScaleAndTranslation() {
        // Source width over target width, so 1080 over 540 gives 2. A zero or negative result
        // falls back to the inverse recents scale.
        float scale = mSourceRect.width() / mTargetRect.width();
        // translationY is half the source height less the target's centre y.
        float translationY = mSourceRect.centerY() - mSourceRect.top - mTargetRect.centerY();
        if (scale <= 0f) {
           scale = 1f / LayoutUtils.getRecentScale();
        }
        return new LauncherState.ScaleAndTranslation(scale, 0, translationY);
    }

    /**
     * 输出圆角
     *
     * @param isOverview 是否存在bool
     * @param context context object
     * @return current corner radius
     */
    public float getCornerRadius(boolean isOverview, Context context) {
        if (isOverview && context != null) {
            // Only in overview, and when not coming from an app, is the static radius recomputed;
            // otherwise the last stored value is returned.
            RecentsModel recentsModel = RecentsModel.INSTANCE.get(context);
            if (!recentsModel.isFromApp()) {
                float[] matrixValues = new float[9];
                float winScale = LayoutUtils.getRecentScale();
                float tempWindowCornerRadius = RoundImageView.getInitRadius();
                float feedRadius = RecentsAnimUtils.getRecentRadius();
                float recentWindowRadius = feedRadius / winScale;
                recentWindowRadius = calculateCornerRadius(tempWindowCornerRadius,
                        recentWindowRadius, matrixValues[Matrix.MSCALE_X]);
                mCornerRadius = recentWindowRadius;
            }
            return mCornerRadius;
        }
        return mCornerRadius;
    }

    /**
     * Set three button top and bottom full display multi windows
     *
     * @param isThreeButtonTopBottomFullDisplayPortMultiWindow parameters
     */
    public void setIsThreeButtonTopBottomFullDisplayPortMultiWindow(
            boolean isThreeButtonTopBottomFullDisplayPortMultiWindow) {
        Logger.info(TAG,
                "setIsThreeButtonTopBottomFullDisplayPortMultiWindow#flag: "
                        + isThreeButtonTopBottomFullDisplayPortMultiWindow);
        mIsThreeButtonTopBottomFullDisplayPortMultiWindow = isThreeButtonTopBottomFullDisplayPortMultiWindow;
    }

    /**
     * 静态公共方法供外部调用，内部进行判断
     *
     * @param radius 比较圆角A
     * @param feedRadius 比较圆角B
     * @param cacheFinalScale 最终计算scale
     * @return 计算后的手势动画圆角
     */
    public static float calculateCornerRadius(float radius, float feedRadius, float cacheFinalScale) {
        float recentWindowRadius = radius;
        // When radius ≥ feedRadius it is multiplied by the scale but not taken below feedRadius:
        // 40, 20 and 0.8 give 32, while with 0.4 the value 16 becomes 20.
        if (recentWindowRadius >= feedRadius) {
            recentWindowRadius *= cacheFinalScale;
            if (recentWindowRadius <= feedRadius) {
                recentWindowRadius = feedRadius;
            }
        } else {
            // Otherwise it is divided by the scale but not taken above feedRadius: 10, 20 and 0.8
            // give 12.5, while with 0.4 the value 25 becomes 20.
            recentWindowRadius /= cacheFinalScale;
            if (recentWindowRadius >= feedRadius) {
                recentWindowRadius = feedRadius;
            }
        }
        return recentWindowRadius;
    }

    /**
     * 静态存储类
     */
    public static class TransformParams {
        // Param
        float mProgress = 0f;

        // Parameters only for win animation
        private float offsetX = 0f;
        /**
         * Scale applied about the target rect's centre before the current-rect interpolation.
         */
        private float offsetScale = 1f;
        /**
         * Cached window rect; null makes the next apply recompute it.
         */
        @Nullable
        RectF mCurrentRect = null;

        // Recents window animation parameters
        SyncRtSurfaceTransactionApplierCompat mSyncTransactionApplier;

        // Parameters only for return home animation
        SurfaceTransactionApplier mSurfaceTransactionApplier;
        /**
         * Pivot, scale, translation, alpha, radius and crop used by the return-home and no-sync
         * paths.
         */
        private float mPivotX;
        private float mPivotY;
        private float mCurAlpha;
        private float mRadius;
        private float mTransX;
        private float mTransY;
        private float mScaleX;
        private float mScaleY;
        private Rect mCropRect;
        /**
         * On the last page only the vertical edges move towards recents.
         */
        private boolean mIsLastPage;

        /**
         * True skips the window surface pass.
         */
        private boolean mIsWindowHide;
        /**
         * Progress for the radius and for the vertical recents motion, kept separate from
         * mProgress.
         */
        private float mAnimProgress;

        /**
         * Method call
         *
         * @return this
         *
         * @param scaleX scaleX set
         */
        public TransformParams setScaleX(float scaleX) {
            this.mScaleX = scaleX;
            return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param scaleY scaleY set
         */
        public TransformParams setScaleY(float scaleY) {
           this.mScaleY = scaleY;
           return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param transX transX set
         */
        public TransformParams setTransX(float transX) {
            this.mTransX = transX;
            return this;
        }

        /**
         *
         * @return this
         * @param transY transY set
         */
        public TransformParams setTransY(float transY) {
            this.mTransY = transY;
            return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param pivotX pivotX set
         */
        public TransformParams setPivotX(float pivotX) {
            this.mPivotX = pivotX;
            return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param pivotY pivotY set
         */
        public TransformParams setPivotY(float pivotY) {
            this.mPivotY = pivotY;
            return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param progress progress set
         */
        public TransformParams setProgress(float progress) {
            this.mProgress = progress;
            // Clears the cached rect so that the next apply recomputes it for the new progress.
            this.mCurrentRect = null;
            return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param offsetX offsetX set
         */
        public TransformParams setOffsetX(float offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param offsetScale offsetScale set
         */
        public TransformParams setOffsetScale(float offsetScale) {
            this.offsetScale = offsetScale;
            return this;
        }

        /**
         * Method call
         * Current rect
         *
         * @return this
         * @param currentRect currentRect set
         */
        public TransformParams setCurrentRect(RectF currentRect) {
            this.mCurrentRect = currentRect;
            return this;
        }

        /**
         * Method call
         * Current rect
         *
         * @return current rect
         */
        public RectF getCurrentRect() {
            return mCurrentRect;
        }

        /**
         * Method call
         *
         * @return this
         *
         * @param syncTransactionApplier SyncRtSurfaceTransactionApplierCompat set
         */
        public TransformParams setSyncTransactionApplier(SyncRtSurfaceTransactionApplierCompat syncTransactionApplier) {
            this.mSyncTransactionApplier = syncTransactionApplier;
            return this;
        }


        /**
         * Method call
         *
         * @return mSyncTransactionApplier SyncRtSurfaceTransactionApplierCompat get
         */
        public SyncRtSurfaceTransactionApplierCompat getSyncTransactionApplier() {
            return mSyncTransactionApplier;
        }
        /**
         * Method call
         *
         * @return this
         *
         * @param surfaceTransactionApplier SurfaceTransactionApplier set
         */
        public TransformParams setSurfaceTransactionApplier(SurfaceTransactionApplier surfaceTransactionApplier) {
            this.mSurfaceTransactionApplier = surfaceTransactionApplier;
            return this;
        }

        /**
         * Method call
         *
         * @return mSurfaceTransactionApplier SurfaceTransactionApplier get
         */
        public SurfaceTransactionApplier getSurfaceTransactionApplier() {
            return mSurfaceTransactionApplier;
        }


        /**
         * Method call
         * mCurAlpha
         * @param mCurAlpha float
         * @return this
         */
        public TransformParams setCurAlpha(float mCurAlpha) {
            this.mCurAlpha = mCurAlpha;
            return this;
        }

        /**
         * Method call
         * mRadius
         * @param radius radius set
         *
         * @return this
         */
        public TransformParams setRadius(float radius) {
            this.mRadius = radius;
            return this;
        }

        /**
         * Method call
         *
         * @param rectF RectF
         * @param currentAlpha float
         * @return this
         */
        public TransformParams setCurrentRectAndTargetAlpha(RectF rectF, float currentAlpha) {
            this.mCurrentRect = rectF;
            this.mCurAlpha = currentAlpha;
            return this;
        }

        /**
         * Method call
         *
         * @param cropRect Rect
         * @return this
         */
        public TransformParams setCropRect(Rect cropRect) {
            this.mCropRect = cropRect;
            return this;
        }

        /**
         * setIsLastPage
         *
         * @return this
         *
         * @param isLastPage is last page
         */
        public TransformParams setIsLastPage(boolean isLastPage) {
            this.mIsLastPage = isLastPage;
            return this;
        }

        /**
         * Method call
         * setAnimProgress
         *
         * @param animProgress progress
         * @return this
         */
        public TransformParams setAnimProgress(float animProgress) {
            this.mAnimProgress = animProgress;
            return this;
        }
       /**
        * Method call
        * setIsWindowHide
        *
        * @param isDisplay whether the window is hidden
        * @return this
        */
        public TransformParams setIsWindowHide(boolean isDisplay) {
            // The argument is stored as the hide flag, so true skips the window surface pass.
            this.mIsWindowHide = isDisplay;
            return this;
        }

        /**
         * TransformParams
         * Method call
         *
         * @return mProgress
         */
        public float getProgress() {
            return mProgress;
        }

        /**
         * TransformParams
         * Method call
         *
         * @return scale x
         */
        public float getScaleX() {
            return mScaleX;
        }

        /**
         * TransformParams
         * Method call
         *
         * @return scale y
         */
        public float getScaleY() {
            return mScaleY;
        }

        /**
         * TransformParams
         * Method call
         *
         * @return translation x
         */
        public float getTx() {
            return mTransX;
        }

        /**
         * TransformParams
         * Method call
         *
         * @return translation y
         */
        public float getTy() {
            return mTransY;
        }

        /**
         * TransformParams
         * Method call
         *
         * @return get mRadius
         */
        public float getRadius() {
            return mRadius;
        }

        @Override
        public String toString() {
            // Prints the identity hash and the main transform fields for logs.
            return new StringBuilder(128)
                    .append(getClass().getName())
                    .append('{').append(Integer.toHexString(System.identityHashCode(this))).append(' ')
                    .append("mProgress = ").append(mProgress).append(',')
                    .append("mCurrentRect = ").append(mCurrentRect).append(',')
                    .append("mSyncTransactionApplier = ").append(mSyncTransactionApplier).append(',')
                    .append("offsetX = ").append(offsetX).append(',')
                    .append("offsetScale = ").append(offsetScale).append(',')
                    .append("mCurAlpha = ").append(mCurAlpha).append(',')
                    .append("mRadius = ").append(mRadius).append(',')
                    .append("mScaleX = ").append(mScaleX).append(',')
                    .append("mScaleY = ").append(mScaleY).append(',')
                    .append("mTransX = ").append(mTransX).append(',')
                    .append("mTransY = ").append(mTransY).append(',')
                    .append("mPivotX = ").append(mPivotX).append(',')
                    .append("mPivotY = ").append(mPivotY).append(',')
                    .append("mCropRect = ").append(mCropRect).append('}').toString();
        }
    }
}
