/*
 * Animates an app window closing back into its launcher icon. Five spring-driven properties
 * (center x, center y, width, corner radius and clip) move from the window bounds, or from the
 * bounds where a gesture stopped, to the icon rect. Each property's animator writes one of the
 * shared mCurrent* fields and sets an update flag. Once every property has reported, onUpdate
 * turns the values into matrices, crops, corner radii and alpha for the closing app leashes, and
 * moves the FloatingIconView to match. setRemoteTarget must run first, because it stores mTargets
 * and reorients mWindowBounds. The sink path instead precomputes per-frame arrays for the app,
 * launcher and icon leashes and hands them to the surface layer in one transaction.
 */
package com.hihonor.android.launcher.quickstep.iconback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.window.TransitionFilter;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.android.quickstep.TaskViewUtils;
import com.android.quickstep.util.SurfaceUtil;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.AnimSinkData;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.util.JlogEx;
import com.hihonor.android.view.SurfaceControlEx;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.hnanimscene.AnimScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 图标返回动画
 */
public class IconBackAnimation {
    private static final String TAG = "IconBackAnimation";

    /**
     * The property and fallback animators run linearly, so the raw time fraction reaches the
     * spring interpolator, which produces the actual curve.
     */
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * Shapes the fallback fade-out: alpha is 1 minus this curve at the animator's progress, so it
     * runs from 1 at the start to 0 at the end.
     */
    public static final Interpolator SHARP_CURVE_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    /**
     * Set through setWindowManager; the constructor reads the default display rotation from it and
     * uses 0 when it was never set.
     */
    public static WindowManager mWindowManager = null;

    /**
     * Read from the product animation level map by updateIconBackAnimPara. A value of 2 turns off
     * the remote path in isIconBackAnimationRemote and stops updateIconBackAnimPara before any
     * scene parameter is read.
     */
    public static int sIconBackAnimLevel = 0;

    /**
     * Parameters of the fallback scale-and-fade animator; updateIconBackAnimPara overwrites them
     * with values from the "fallbackAnim" group of the default back scene.
     */
    public static float sDefaultBackStiffness = 300;
    public static float sDefaultBackDamping = 32;
    public static float sDefaultBackToScale = 0.02f;
    public static int sDefaultBackScaleDuration = 450;
    public static int sDefaultBackAlphaDuration = 400;
    private static final String PRODUCT_PARAM_KEY = "anim_icon_back_to_launcher";
    /**
     * The array index is the property id used by every switch in this class: 0 center x, 1 center
     * y, 2 width, 3 corner, 4 clip. The entries are static and mutated in place by
     * updateIconBackAnimPara, so loaded values apply to every instance.
     */
    public static final SpringParams[] ICON_BACK_SPRING_PARAM_LIST = new SpringParams[]{
            new SpringParams("rect_center_x", 164f, 24, 0f, 0.001f),
            new SpringParams("rect_center_y", 164f, 22, 0f, 0.001f),
            new SpringParams("rect_width", 140f, 19, 0f, 0.001f),
            new SpringParams("rect_corner", 141f, 18, 0f, 0.001f),
            new SpringParams("rect_clip", 140f, 20, 0f, 0.001f),
    };
    /**
     * Scene name that holds the fallback animation parameters read in updateIconBackAnimPara.
     */
    private static final String DEFAULT_BACK_ANIM_NAME = "anim_app_swipe_side_back_to_launcher";

    /**
     * The launcher view the animation returns to; the sink path hides it and shows it again after
     * a delay, and recoverIconLeash syncs its surface update to it.
     */
    public final View mOriginView;

    /**
     * 此bound为app窗口的初始位置
     */
    public RectF mWindowBounds;
    /**
     * Bounds of the icon the window shrinks into; the floating icon's size is interpolated toward
     * this width, while mIconRect holds a possibly inset copy used for centers and width.
     */
    public final RectF mIconBounds;
    /**
     * Computed once in the constructor as the icon width times 0.2173913; it sets the end value of
     * the corner property.
     */
    public final float mIconCorner;

    /**
     * Assigned in setRemoteTarget; every surface path reads the closing and opening leashes from
     * it.
     */
    public RemoteAnimationTarget[] mTargets;

    /**
     * Current animated values written by updateCurrentValue. The plain center fields place the app
     * surface and the view center fields place the floating icon; they differ only in the rotation
     * branches.
     */
    public float mCurrentCenterX;
    public float mCurrentCenterY;
    public float mCurrentWidth;
    public float mCurrentCorner;
    public float mCurrentClip;
    public float mCurrentViewCenterX;
    public float mCurrentViewCenterY;
    public final FloatingIconView mFloatingIconView;
    public String mTopActivityPackage;
    /**
     * Per-side padding for the icon in the sink path: 10 on foldables, otherwise 12. It is doubled
     * and reduced by 6 for shortcuts before use.
     */
    public float mIconOffset;

    /**
     * 这些状态记录每个动画属性的更新或结束，全部为true时执行更新
     */
    public boolean mIsCenterXAnimEnded;
    public boolean mIsCenterYAnimEnded;
    public boolean mIsWidthAnimEnded;
    public boolean mIsCornerAnimEnded;
    public boolean mIsClipAnimEnded;
    public boolean mIsCenterXUpdate;
    public boolean mIsCenterYUpdate;
    public boolean mIsWidthUpdate;
    public boolean mIsCornerUpdate;
    public boolean mIsClipUpdate;

    /**
     * Set in setRemoteTarget from the reoriented window bounds. Portrait clips top and bottom;
     * landscape clips left and right.
     */
    public boolean mIsPortrait;
    /**
     * Rotation from activity info; together with mWmRotation and mLauncherOrientation it selects
     * the branch in updateCurrentValue and the bitmap rotation in createIconLeash.
     */
    public final int mRotation;
    public int mWmRotation;
    public final boolean mIsLauncherRotate;
    public RemoteAnimationTarget[] mNonAppTargets;
    /**
     * Bound to the floating icon view, so scheduleApply in applyToApp and resetLauncherScale
     * delivers surface changes in step with that view's drawing.
     */
    public final SyncRtSurfaceTransactionApplierCompat mSurfaceTransactionApplier;
    /**
     * When true, onUpdate skips the workspace scroll and drag-layer translation compensation.
     */
    public boolean mIsInEditMode;
    public ExitAppAnimationMananger.AnimationInfo mCurrentAnimationInfo;
    /**
     * True only when the item's container equals -101. onUpdate then compensates only the drag
     * layer translation, not the workspace scroll.
     */
    public final boolean mIsHotSeatIcon;
    public final boolean mIsShortCut;
    /**
     * Lets onUpdate push a fully transparent frame exactly once; after that, frames with alpha 0
     * no longer touch the surfaces.
     */
    public boolean mIsWindowAlreadyInvisible = false;
    public int mLauncherOrientation;
    /**
     * State taken from an interrupted gesture. An empty rect means the center and width properties
     * start from mWindowBounds, and a value of -1 (or anything not above 0) means the default
     * corner and a clip start of 0.
     */
    public RectF mBreakBounds = new RectF();
    public float mBreakCorner = -1;
    public float mBreakClip = -1;

    /**
     * icon leash target
     */
    public SurfaceControl mIconLeash;
    /**
     * Loaded from the "app_icon" scene group by updateIconBackAnimPara; shared by all instances
     * because it is static.
     */
    public static float sIconShowProgress = 0;
    /**
     * Width and height of the shortcut bitmap, set in createIconLeash; getIconLeashSinkData
     * divides by them to scale the icon leash.
     */
    public float iconLeashWidth;
    public float iconLeashHeight;
    /**
     * Per-frame arrays of the sink path. calAppSinkData fills dataAlphaArr and iconLeashTemData,
     * and getIconLeashSinkData derives iconAlphaArr from them, so they must be computed in that
     * order with the same frame count.
     */
    public float[] dataAlphaArr = null;
    public float[] iconAlphaArr = null;
    public RectF[] iconLeashTemData = null;
    /**
     * When true, onUpdate returns at once, so spring callbacks cannot overwrite surfaces driven by
     * the precomputed sink frames.
     */
    public boolean isUseSinkAnimation;
    public AnimSinkData mIconLeashSinkData;
    public AnimSinkData mLauncherSinkData;
    /**
     * Length in milliseconds of the sink animation; it sets the view-based background duration and
     * the delay before the origin view reappears.
     */
    public long sBackSinkAnimDuration = 710;

    /**
     * Starts equal to the icon bounds and may be inset by initFloatingIconView; it supplies the
     * end centers and end width of the window.
     */
    public final RectF mIconRect = new RectF();
    /**
     * Scratch objects reused every frame. mTmpCropRect holds the crop of the only window or of the
     * first split window; mTmpCropRectForSinkOther holds the second split window's crop in the
     * sink path.
     */
    public final Matrix mTmpMatrix = new Matrix();
    public final Rect mTmpCropRect = new Rect();
    public final Rect mTmpCropRectForSinkOther = new Rect();
    public final RectF mSrcRect = new RectF();
    public final RectF mTargetRect = new RectF();
    /**
     * Workspace scroll captured when the center-x animator starts; onUpdate subtracts the scroll
     * drift since then so the window keeps tracking the icon while pages move.
     */
    public int mStartScrollX = 0;

    /**
     * 构造函数
     *
     * @param originView       动画起始view
     * @param floatingIconView 悬浮view
     * @param windowBounds     app窗口bound
     * @param iconBounds       动画起始图标bound
     * @param animationInfo    图标动画信息
     */
    public IconBackAnimation(View originView, FloatingIconView floatingIconView, RectF windowBounds, RectF iconBounds,
            ExitAppAnimationMananger.AnimationInfo animationInfo) {
        mOriginView = originView;
        mWindowBounds = windowBounds;
        mIconBounds = iconBounds;
        mCurrentAnimationInfo = animationInfo;
        // mIconRect starts as the full icon bounds; initFloatingIconView at the end of the
        // constructor may shrink it by the bitmap's transparent margin.
        mIconRect.set(iconBounds);
        mIconCorner = getIconViewRadius(iconBounds);
        mFloatingIconView = floatingIconView;
        mIconOffset = FoldDeviceManager.isFoldable() ? 10f : 12f;
        mRotation = DisplayRotationListener.getActivityInfoRotation();
        // Without a window manager the display rotation is taken as 0.
        mWmRotation = mWindowManager != null ? mWindowManager.getDefaultDisplay().getRotation() : 0;
        mIsLauncherRotate = Settings.getLauncherRotate();
        mSurfaceTransactionApplier = new SyncRtSurfaceTransactionApplierCompat(floatingIconView);
        // Without a launcher, edit mode stays false and the orientation stays 0, which matches
        // neither ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE, so the orientation-specific
        // branches in updateCurrentValue cannot match.
        if (Launcher.getLauncher() != null) {
            mIsInEditMode = Launcher.getLauncher().isInEditMode();
            mLauncherOrientation = Launcher.getLauncher().getCurrentConfig().orientation;
        }
        // The container is compared with -101 and the item type with 7. A null animationInfo or a
        // null info makes both flags false.
        mIsHotSeatIcon = animationInfo != null && animationInfo.getInfo() != null
                && animationInfo.getInfo().getContainer() == -101L;
        mIsShortCut = animationInfo != null && animationInfo.getInfo() != null && animationInfo.getInfo()
                .getItemType() == 7;
        mIsWindowAlreadyInvisible = false;
        // Must run after mFloatingIconView and mIconBounds are assigned, since it reads the
        // floating view's bitmap and insets a copy of the bounds.
        initFloatingIconView();
        Logger.info(TAG,
                "IconBackAnimation construct windowBounds = " + windowBounds + "; iconBounds = " + iconBounds
                        + "; mRotation = " + mRotation
                        + "; originView = " + originView
                    + "; mIsLauncherRotate = " + mIsLauncherRotate + "; mCurrentBounds = " + mBreakBounds
                        + "; mBreakCorner = " + mBreakCorner + "; mBreakClip = " + mBreakClip
                    + "; mLauncherOrientation = "
                    + mLauncherOrientation + "; mWmRotation = " + mWmRotation);
    }

    /**
     * 是否使用远程接口，层级低的机器不用
     *
     * @return 布尔返回值
     */
    public static boolean isIconBackAnimationRemote() {
        // Remote only when the product level is not 2 and the device does not need the
        // low-performance animation.
        return sIconBackAnimLevel != 2 && !LowPerfAnimationHelper
                .needLowPerfAnimation();
    }

    /**
     * 设置返回到桌面动画的参数
     */
    public static void updateIconBackAnimPara() {
        // A missing map entry becomes level 0.
        sIconBackAnimLevel = Objects.requireNonNullElse(
                AnimationUtil.getProductAnimLevelMap().get(PRODUCT_PARAM_KEY), 0);
        // At level 2 the static defaults and spring list keep their values.
        if (sIconBackAnimLevel == 2) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Any failure (a missing parameter, a bad cast, or null unboxing) is only logged. Values
        // read before the failing call stay updated, so the parameters can end up partly loaded.
        try {
            AnimScene animScene = new AnimScene(launcher, PRODUCT_PARAM_KEY);
            // Each spring reads its four values from the "app_window" group under its own property
            // name, so the list order must keep matching the property ids.
            for (SpringParams element : ICON_BACK_SPRING_PARAM_LIST) {
                element.stiffness = (Float) animScene
                        .getParameter("app_window", element.property, "stiffness",
                                AnimScene.TypeValue.TYPE_FLOAT);
                element.damping = (Float) animScene
                        .getParameter("app_window", element.property, "damping",
                                AnimScene.TypeValue.TYPE_FLOAT);
                element.velocity = (Float) animScene
                        .getParameter("app_window", element.property, "velocity",
                                AnimScene.TypeValue.TYPE_FLOAT);
                element.minVisibleChange = (Float) animScene
                        .getParameter("app_window", element.property,
                                "min_visible_change", AnimScene.TypeValue.TYPE_FLOAT);
            }
            sIconShowProgress = (Float) animScene
                    .getParameter("app_icon", "icon", "icon_show_progress",
                            AnimScene.TypeValue.TYPE_FLOAT);
            AnimScene defaultAnimScene = new AnimScene(launcher, DEFAULT_BACK_ANIM_NAME);
            sDefaultBackScaleDuration = (Integer) defaultAnimScene
                    .getParameter("fallbackAnim", "springScale", "duration",
                            AnimScene.TypeValue.TYPE_INT);
            sDefaultBackToScale = (Float) defaultAnimScene
                    .getParameter("fallbackAnim", "springScale", "toValue",
                            AnimScene.TypeValue.TYPE_FLOAT);
            sDefaultBackStiffness = (Float) defaultAnimScene
                    .getParameter("fallbackAnim", "springScale", "stiffness",
                            AnimScene.TypeValue.TYPE_FLOAT);
            sDefaultBackDamping = (Float) defaultAnimScene
                    .getParameter("fallbackAnim", "springScale", "damping",
                            AnimScene.TypeValue.TYPE_FLOAT);
            sDefaultBackAlphaDuration = (Integer) defaultAnimScene
                    .getParameter("fallbackAnim", "alpha", "duration",
                            AnimScene.TypeValue.TYPE_INT);
        } catch (Exception e) {
            Logger.err(TAG, "updateIconBackAnimPara Something went wrong when attain parameters.");
        }
    }

    /**
     * get back TransitionFilter
     *
     * @return TransitionFilter
     */
    public static TransitionFilter getBackTransitionFilter() {
        // A filter with no requirements is returned when there is no launcher activity.
        TransitionFilter filter = new TransitionFilter();
        Activity launcher = Launcher.getLauncher();
        if (launcher == null) {
            return filter;
        }
        // Remote case: requirement 0 needs the launcher as the top home activity, opening or
        // coming to front. Requirement 1 needs a standard activity closing or going to back.
        // Requirement 2 is negated through mNot for a standard activity with flag value 4.
        // Keyguard-going-away transitions are excluded.
        if (isIconBackAnimationRemote()) {
            filter.mNotFlags = QuickstepAppTransitionManagerImpl.TRANSIT_FLAG_KEYGUARD_GOING_AWAY;
            filter.mRequirements = new TransitionFilter.Requirement[]{new TransitionFilter.Requirement(),
                    new TransitionFilter.Requirement(), new TransitionFilter.Requirement()};
            final TransitionFilter.Requirement launcherTopRequire = filter.mRequirements[0];
            launcherTopRequire.mActivityType = WindowConfiguration.ACTIVITY_TYPE_HOME;
            launcherTopRequire.mTopActivity = launcher.getComponentName();
            filter.mRequirements[0].mModes = new int[]{
                    QuickstepAppTransitionManagerImpl.TRANSIT_OPEN,
                    QuickstepAppTransitionManagerImpl.TRANSIT_TO_FRONT
            };
            filter.mRequirements[1].mActivityType = WindowConfiguration.ACTIVITY_TYPE_STANDARD;
            filter.mRequirements[1].mModes = new int[]{
                    QuickstepAppTransitionManagerImpl.TRANSIT_CLOSE,
                    QuickstepAppTransitionManagerImpl.TRANSIT_TO_BACK
            };
            filter.mRequirements[2].mFlags = 4;
            filter.mRequirements[2].mNot = true;
            filter.mRequirements[2].mActivityType = WindowConfiguration.ACTIVITY_TYPE_STANDARD;
        } else {
            // Non-remote case: mFlags is 0xFFFF and the home requirement carries order 1, with the
            // same home and standard mode requirements and the same keyguard exclusion.
            filter.mFlags = 0xFFFF;
            filter.mNotFlags = QuickstepAppTransitionManagerImpl.TRANSIT_FLAG_KEYGUARD_GOING_AWAY;
            filter.mRequirements = new TransitionFilter.Requirement[]{
                    new TransitionFilter.Requirement(),
                    new TransitionFilter.Requirement()
            };
            final TransitionFilter.Requirement launcherTopRequire = filter.mRequirements[0];
            launcherTopRequire.mActivityType = WindowConfiguration.ACTIVITY_TYPE_HOME;
            launcherTopRequire.mTopActivity = launcher.getComponentName();
            filter.mRequirements[0].mModes = new int[]{
                    QuickstepAppTransitionManagerImpl.TRANSIT_OPEN,
                    QuickstepAppTransitionManagerImpl.TRANSIT_TO_FRONT
            };
            filter.mRequirements[0].mOrder = 1;
            filter.mRequirements[1].mActivityType = WindowConfiguration.ACTIVITY_TYPE_STANDARD;
            filter.mRequirements[1].mModes = new int[]{
                    QuickstepAppTransitionManagerImpl.TRANSIT_CLOSE,
                    QuickstepAppTransitionManagerImpl.TRANSIT_TO_BACK
            };
        }
        return filter;
    }

    /**
     * Builds the fallback animation: every valid closing window scales toward sDefaultBackToScale
     * around a point at 30% of its height while fading out. The launcher background scales with it
     * unless hiboard is showing. Split windows are animated as two parts.
     */
    public static Animator createDefaultWindowAnimator(RectF rect, final RemoteAnimationTarget[] targets,
            final String currentTopAppPackage, final RemoteAnimationTarget[] nonAppTargets) {
        // The shared progress runs from 0 to 1 over sDefaultBackAlphaDuration; the spring scale
        // reads a stretched copy of it.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        final SpringInterpolator scaleInterpolator = new SpringInterpolator(sDefaultBackStiffness,
                sDefaultBackDamping);
        scaleAnimator.setDuration(sDefaultBackAlphaDuration);
        scaleAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        // The float bounds are truncated to an integer rect, which serves as the crop for every
        // target.
        final Rect windowRect = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        final float windowCorner = RoundCornerProcessUtil
                .getWindowCornerRadius(LauncherApplication.getActiveInstance().getResources());
        final Matrix tmpMatrix = new Matrix();
        final TransactionCompat tmpTransaction = new TransactionCompat();

        final List<Rect> rectList = new ArrayList<>();
        SurfaceControl finalLeash = null;
        // Collects the start bounds of valid closing targets, scanning from the end. finalLeash is
        // the first valid one found, meaning the closing target with the highest index, and it is
        // the surface watched for dropped frames.
        for (int i = targets.length - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (targets[i].leash == null || !targets[i].leash.isValid()) {
                    continue;
                }
                rectList.add(targets[i].startBounds);
                if (finalLeash == null) {
                    finalLeash = targets[i].leash;
                }
            }
        }
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // The spring input is time-rescaled: with the defaults of 400 and 450 ms, progress
                // 1 feeds 400/450 ≈ 0.889. The scale is 1 + (0.02 − 1)·s, so s = 0.5 gives 0.51
                // and s = 1 gives 0.02.
                float interpolatedProgress = scaleInterpolator
                        .getInterpolation(progress * sDefaultBackAlphaDuration / sDefaultBackScaleDuration);
                float scale = 1 + (sDefaultBackToScale - 1) * interpolatedProgress;
                float alpha = 1 - SHARP_CURVE_INTERPOLATOR.getInterpolation(progress);
                /*
                 * With a single closing target the app window is animated as a whole. With more
                 * targets the split-screen parts are animated separately by applyToMultiAppDefault(),
                 * either as a top/bottom or as a left/right split.
                 */
                if (rectList.size() == 1) {
                    applyToAppDefault(windowRect, windowCorner, scale, alpha, targets, tmpMatrix, tmpTransaction);
                } else if (rectList.size() > 1) {
                    // Equal right edges on the first two collected rects mean the windows are
                    // stacked vertically; otherwise they sit side by side.
                    boolean isSplitTopBottom = rectList.get(0).right == rectList.get(1).right;
                    applyToMultiAppDefault(windowRect, windowCorner, scale, alpha, targets, tmpMatrix, tmpTransaction,
                            isSplitTopBottom);
                }
            }
        });
        final AnimatorSet set = new AnimatorSet();
        Launcher launcher = Launcher.getLauncher();
        // The background animator shares the scale animator's duration, so both end together.
        if (launcher != null && !launcher.isHiboardShowing()) {
            set.playTogether(scaleAnimator,
                    createBackgroundAnimator(sDefaultBackAlphaDuration, targets, rect));
        } else {
            set.play(scaleAnimator);
        }
        SurfaceControl finalSurfaceControl = finalLeash;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                JlogEx.jLogEvent("GESTURE", "START_MOTION", null);
                LossFrameDetectManager.getInstance().startToDetectLossFrameWithSurfaceControl(animation,
                        finalSurfaceControl, "ICON_BACK_ANIMATION",
                        currentTopAppPackage);
                HnWallpaperAnimation.startWallpaperAnimation(Launcher.getLauncher(),
                        "app_exit", sDefaultBackAlphaDuration);
                if (rectList.size() > 1) { // Split screen: also handle the split auxiliary surfaces.
                    TaskViewUtils.createSplitAuxiliarySurfacesAnimator(nonAppTargets, false, null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ends the frame-drop detection that onAnimationStart began for this same
                // animator.
                LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
            }
        });
        return set;
    }

    /**
     * The view-based launcher scale is used when the space hierarchy animation is on or
     * isNeedViewScaleAnim holds; otherwise the launcher surface is scaled.
     */
    public static Animator createBackgroundAnimator(long duration, RemoteAnimationTarget[] targets, RectF rect) {
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim() || isNeedViewScaleAnim()) {
            Logger.info(TAG, "createBackgroundAnimatorUseView ");
            return createBackgroundAnimatorUseView(duration, rect);
        }
        Logger.info(TAG, "createBackgroundAnimatorUseSurface ");
        return createBackgroundAnimatorUseSurface(duration, targets, rect);
    }

    /**
     * Scales launcher views from the current hotseat icon scale up to 1. Returns null when there
     * is no launcher or the window bounds have no area, so callers must handle a null animator.
     */
    public static Animator createBackgroundAnimatorUseView(long duration, RectF windowBounds) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("IconBackAnimation launcher is null .");
            return null;
        }
        if (windowBounds.width() <= 0 || windowBounds.height() <= 0) {
            Logger.warn("IconBackAnimation winWidth or winHeight error.");
            return null;
        }
        GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
        // The start scale comes from the gesture controller's launch scale; with no controller, or
        // a negative value, it is 0.9.
        float currentHotSeatIconScale = gestureAnimationController != null ? launcher.getGestureAnimationController()
                .getLaunchCurrentScale() : 0.9f;
        currentHotSeatIconScale = currentHotSeatIconScale < 0 ? 0.9f
                : currentHotSeatIconScale;
        final List<View> animViews = new ArrayList<>();
        // add background view
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            GridPagedWorkspace outsideWorkspace = OutsideLauncherManager.getInstance().getOutsideWorkspace();
            if (outsideWorkspace != null && outsideWorkspace.getCurrentScreen() == 0) {
                animViews.add(OutsideLauncherManager.getInstance().getOutsideDragLayer());
            }
        } else {
            animViews.add(launcher.getWorkspace());
            animViews.add(launcher.getQuickNaviView());
            animViews.add(launcher.getDesktopSearchEnter());
            animViews.add(launcher.getHotseat());
            AnimationUtil.updateDockIconScale(animViews, launcher);
        }
        Interpolator interpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
        final List<Animator> animatorList = new ArrayList<>();
        int backgroundSize = animViews.size();
        // Null views are skipped; every remaining view gets a ScaleX and a ScaleY animator, and
        // the set plays all of them together.
        for (int i = 0; i < backgroundSize; i++) {
            View animView = animViews.get(i);
            if (animView != null) {
                animatorList
                        .add(calculateScaleAnimator(animView, interpolator, duration, "ScaleX",
                                currentHotSeatIconScale));
                animatorList
                        .add(calculateScaleAnimator(animView, interpolator, duration, "ScaleY",
                                currentHotSeatIconScale));
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        // Hardware layers are switched on at start and off at end for the same views, so the
        // scaling redraws cached layers instead of each view's contents.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int size = animViews.size();
                for (int i = 0; i < size; i++) {
                    View animView = animViews.get(i);
                    if (animView != null) {
                        animView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                int size = animViews.size();
                for (int i = 0; i < size; i++) {
                    View animView = animViews.get(i);
                    if (animView != null) {
                        animView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        });
        return animatorSet;
    }

    /**
     * Scales every opening target's leash from 0.9 to 1 around the center of the window bounds,
     * one transaction per frame.
     */
    public static Animator createBackgroundAnimatorUseSurface(final long duration,
            final RemoteAnimationTarget[] remoteAnimationTargets, final RectF windowBounds) {
        final float pivotX = windowBounds.width() / 2;
        final float pivotY = windowBounds.height() / 2;
        ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(0.9f, 1f);
        final TransactionCompat transaction = new TransactionCompat();
        PathInterpolator interpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
        backgroundAnimator.setInterpolator(interpolator);
        backgroundAnimator.setDuration(duration);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                applyScaleToLauncher(transaction, progress, pivotX, pivotY, remoteAnimationTargets);
            }
        });
        return backgroundAnimator;
    }

    /**
     * 设置远程动画Target
     *
     * @param targets 远程动画Target
     */
    public void setRemoteTarget(RemoteAnimationTarget[] targets) {
        // Stores the targets, fits mWindowBounds to the opening target's orientation, reads any
        // interrupted gesture state, and resets the launcher leash scale. It must run before any
        // animation method because they all read mTargets and mWindowBounds.
        mTargets = targets;
        int size = targets.length;
        // Each opening target that is not the split-screen line reorients the bounds to its
        // localBounds aspect, always at origin 0, 0. For example, 1080×2340 becomes 2340×1080 for
        // a wide target. Because the scan runs backwards, the lowest-index match decides.
        for (int i = size - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_OPENING && !MultiWindow
                    .isSplitScreenLine(targets[i].taskId)) {
                if (targets[i].localBounds.width() > targets[i].localBounds.height()) {
                    mWindowBounds.set(0, 0, Math.max(mWindowBounds.width(), mWindowBounds.height()),
                            Math.min(mWindowBounds.width(), mWindowBounds.height()));
                } else {
                    mWindowBounds.set(0, 0, Math.min(mWindowBounds.width(), mWindowBounds.height()),
                            Math.max(mWindowBounds.width(), mWindowBounds.height()));
                }
            }
        }
        mIsPortrait = mWindowBounds.width() < mWindowBounds.height();
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null) {
            GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
            // The break rect is requested at the window's integer size; a non-empty result
            // replaces the start center and width in getStartAndEndValue.
            mBreakBounds = gestureAnimationController
                    .getBreakCurrentRectF((int) mWindowBounds.width(), (int) mWindowBounds.height());
            mBreakCorner = gestureAnimationController.getBreakCurrentCorner();
            // an empty crop keeps the default clip start value
            Rect crop = gestureAnimationController.getBreakCurrentCrop();
            if (!crop.isEmpty()) {
                // The crop edge that becomes the clip start is the top in portrait and the left in
                // landscape, matching the axis the clip property trims.
                mBreakClip = mIsPortrait ? crop.top : crop.left;
            }
        }
        Logger.info(TAG, "setRemoteTarget mWindowBounds = " + mWindowBounds + "; mIsPortrait = " + mIsPortrait);
        // Puts opening leashes back to unit scale and full alpha before the icon-back animation
        // starts.
        resetLauncherScale(targets);
    }

    /**
     * 设置image leash target
     *
     * @param targets RemoteAnimationTarget[]
     */
    public void setNonAppTargets(RemoteAnimationTarget[] targets) {
        mNonAppTargets = targets;
    }

    public static void setWindowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    /**
     * 返回属性动画
     *
     * @return 属性动画
     */
    public Animator createWindowTransformAnimator() {
        // All five property animators are added with play() and no ordering, so they start
        // together when the set starts.
        final AnimatorSet propertyAnimatorSet = new AnimatorSet();
        constructAllPropertyAnimator(propertyAnimatorSet);
        return propertyAnimatorSet;
    }

    /**
     * 开始模糊动画
     *
     * @param duration 动画时长
     */
    public void startBlurAnimation(long duration) {
        // Does nothing unless the space hierarchy animation is enabled.
        if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            return;
        }
        Logger.info(TAG, "startBlurAnimation duration = " + duration);
        // The blur fraction is forced to 1 at once, then the scene change runs on the main thread
        // over half the given duration; 400 ms gives 200 ms.
        LevelAnimationMgr.instance().resetBlurFraction(1.0f, true);
        Executors.MAIN_EXECUTOR.post(() -> {
            LevelAnimationMgr.instance().changeScene(2, 0, false, duration / 2);
        });
    }

    public void clearBlurAnimation() {
        if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            return;
        }
        // Drops the blur fraction back to 0; like startBlurAnimation, only with the space
        // hierarchy animation.
        LevelAnimationMgr.instance().resetBlurFraction(0.0f, false);
    }

    /**
     * Insets mIconRect on every side by the bitmap's transparent width, so the window lands on the
     * visible icon. A 160 px icon with a 12 px margin becomes 136 px. Without a bitmap, mIconRect
     * stays equal to mIconBounds.
     */
    public final void initFloatingIconView() {
        Bitmap bitmap = mFloatingIconView.getAnimateBitmap();
        if (bitmap != null) {
            RectF realIconRect = new RectF(mIconBounds);
            float offset = LauncherAnimUtils.getIconHyalineWidth(bitmap);
            realIconRect.inset(offset, offset);
            mIconRect.set(realIconRect);
        }
    }

    /**
     * Applies the fallback scale to each valid closing split window and commits one transaction at
     * the end. The window not flagged as second (it touches the outer bottom or right edge) gets
     * its own matrix so it stays attached to the scaled partner.
     */
    public static void applyToMultiAppDefault(Rect windowRect, float cornerRadius, float scale, float alpha,
            final RemoteAnimationTarget[] targets, final Matrix tmpMatrix, final TransactionCompat tmpTransaction,
            boolean isSplitTopBottom) {
        int size = targets.length;
        for (int i = size - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (targets[i].leash == null || !targets[i].leash.isValid()) {
                    continue;
                }
                boolean isSecondWindow;
                if (isSplitTopBottom) {
                    isSecondWindow = targets[i].startBounds.bottom != windowRect.bottom;
                } else {
                    isSecondWindow = targets[i].startBounds.right != windowRect.right;
                }
                tmpMatrix.reset();
                // Scaling around the horizontal center and 30% of the height keeps the window's
                // upper part closer to its original place than its lower part.
                tmpMatrix.setScale(scale, scale, windowRect.width() / 2f, windowRect.height() * 0.3f);
                if (!isSecondWindow) {
                    RectF matrixRect = new RectF(0, 0, windowRect.width(), windowRect.height());
                    tmpMatrix.mapRect(matrixRect);
                    if (isSplitTopBottom) {
                        // Example: a 1080×2340 window whose lower half is 1170 tall gives offset
                        // 0; at scale 0.5 the mapped full rect starts at 351. translateY = 585 + 0
                        // + 351 = 936, the scaled midpoint, so the lower half begins right under
                        // the scaled upper half.
                        float offset = windowRect.height() * 0.5f - (float) targets[i].startBounds.height();
                        float scaleOffset = offset * matrixRect.height() / windowRect.height();
                        float translateY = targets[i].startBounds.height() * scale + scaleOffset + matrixRect.top;
                        tmpMatrix.reset();
                        tmpMatrix.postTranslate(0, translateY);
                        tmpMatrix.postScale(scale, scale, windowRect.width() / 2f, translateY);
                    } else {
                        // Same construction on the x axis: the right-hand window is placed after
                        // the scaled left part, and scaleOffset adjusts for split widths other
                        // than half.
                        float offset = windowRect.width() * 0.5f - (float) targets[i].startBounds.width();
                        float scaleOffset = offset * matrixRect.width() / windowRect.width();
                        float translateX = targets[i].startBounds.width() * scale + scaleOffset + matrixRect.left;
                        tmpMatrix.reset();
                        tmpMatrix.postTranslate(translateX, 0);
                        tmpMatrix.postScale(scale, scale, translateX, windowRect.height() * 0.3f);
                    }
                }
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                        new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                                targets[i].leash).withMatrix(tmpMatrix).withWindowCrop(windowRect)
                                .withAlpha(alpha).withCornerRadius(cornerRadius);
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams params = builder.build();
                tmpTransaction.setAlpha(targets[i].leash, params.alpha);
                tmpTransaction.setMatrix(targets[i].leash, params.matrix);
                tmpTransaction.setWindowCrop(targets[i].leash, params.windowCrop);
                tmpTransaction.setCornerRadius(targets[i].leash, params.cornerRadius);
                tmpTransaction.show(targets[i].leash);
            }
        }
        tmpTransaction.apply();
    }

    /**
     * Scales and fades each valid closing target as a whole around (width/2, 0.3·height),
     * committing the transaction once for each target.
     */
    public static void applyToAppDefault(Rect windowRect, float roundCorner, float scale, float alpha,
            final RemoteAnimationTarget[] targets, final Matrix tmpMatrix, final TransactionCompat tmpTransaction) {
        int size = targets.length;
        for (int i = size - 1; i >= 0; i--) {
            if (targets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (targets[i].leash == null || !targets[i].leash.isValid()) {
                    continue;
                }
                tmpMatrix.reset();
                tmpMatrix.setScale(scale, scale, windowRect.width() / 2f,
                        windowRect.height() * 0.3f);
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                        new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                                targets[i].leash).withMatrix(tmpMatrix).withWindowCrop(windowRect)
                                .withAlpha(alpha).withCornerRadius(roundCorner);
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams params = builder.build();
                tmpTransaction.setAlpha(targets[i].leash, params.alpha);
                tmpTransaction.setMatrix(targets[i].leash, params.matrix);
                tmpTransaction.setWindowCrop(targets[i].leash, params.windowCrop);
                tmpTransaction.setCornerRadius(targets[i].leash, params.cornerRadius);
                tmpTransaction.show(targets[i].leash);
                tmpTransaction.apply();
            }
        }
    }

    /**
     * Animates the named float property of the view from startScale to 1; ObjectAnimator resolves
     * "ScaleX" and "ScaleY" to the view's scale setters.
     */
    public static ObjectAnimator calculateScaleAnimator(View animView, Interpolator interpolator, long duration,
            String property, float startScale) {
        Logger.info(TAG, "calculateScaleAnimator startScale = " + startScale + "; animView = " + animView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(animView, property, startScale, 1.0f);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    public final void constructAllPropertyAnimator(AnimatorSet animatorSet) {
        for (int i = 0; i < ICON_BACK_SPRING_PARAM_LIST.length; i++) {
            animatorSet.play(createPropertyAnimator(i));
        }
    }

    /**
     * Drives one property id: a linear 0–1 animator whose fraction goes through that property's
     * spring. Its duration comes from the spring interpolator, so the linear fraction covers the
     * spring's whole run.
     */
    public final Animator createPropertyAnimator(final int property) {
        final float[] values = getStartAndEndValue(property);
        ValueAnimator propertyAnimator = ValueAnimator.ofFloat(0f, 1f);
        final SpringInterpolator interpolator = getInterpolator(property);
        propertyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // updateCurrentValue calls onUpdate before this property's flag is set, so a
                // combined surface frame is applied only on a later callback, once all five
                // properties have reported since the last reset.
                updateCurrentValue(property, values, interpolator.getInterpolation(animation.getAnimatedFraction()));
                updateUpdateOrEndFlag(property, false);
            }
        });
        propertyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // End flags are never cleared, so a finished property stops blocking onUpdate
                // while the others are still running.
                updateUpdateOrEndFlag(property, true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // 动画开始时处理分屏辅助窗口
                TaskViewUtils.createSplitAuxiliarySurfacesAnimator(mNonAppTargets, false, null);
                // Only the center-x animator records the scroll start, so it is captured exactly
                // once per animation.
                if (property == 0) {
                    mStartScrollX = getLauncherCurrentScrollX();
                }
            }
        });
        propertyAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        propertyAnimator.setDuration((long) interpolator.getDuration());
        return propertyAnimator;
    }

    /**
     * Returns the workspace's unbounded scroll x, or 0 when there is no launcher or workspace.
     */
    public final int getLauncherCurrentScrollX() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            return launcher.getWorkspace().getUnBoundScrollX();
        }
        return 0;
    }

    /**
     * Returns the drag layer's x translation, or 0 when there is no launcher or drag layer.
     */
    public final float getLauncherCurrentTransX() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getDragLayer() != null) {
            return launcher.getDragLayer().getTranslationX();
        }
        return 0;
    }

    /**
     * Returns {start, end} for a property id; ids outside 0–4 return {0, 0}.
     */
    public final float[] getStartAndEndValue(int property) {
        float[] values = new float[2];
        switch (property) {
            case 0:
                // The start of the center and width properties comes from the break rect when a
                // gesture was interrupted, otherwise from the full window.
                values[0] = mBreakBounds.isEmpty() ? mWindowBounds.centerX() : mBreakBounds.centerX();
                values[1] = mIconRect.centerX();
                break;
            case 1:
                values[0] = mBreakBounds.isEmpty() ? mWindowBounds.centerY() : mBreakBounds.centerY();
                values[1] = mIconRect.centerY();
                break;
            case 2:
                values[0] = mBreakBounds.isEmpty() ? mWindowBounds.width() : mBreakBounds.width();
                values[1] = mIconRect.width();
                break;
            case 3: {
                float appCornerStart = RoundCornerProcessUtil
                        .getWindowCornerRadius(LauncherApplication.getActiveInstance().getResources());
                float iconCornerRadius = 0.2173913f
                        * (mIsPortrait ? mWindowBounds.width() : mWindowBounds.height());
                // The icon corner is scaled by the window-to-icon width ratio, for example 34.78 ×
                // 1080 / 136 ≈ 276 in portrait. With a zero-width icon rect, the fallback is
                // 0.2173913 of the window's short side.
                float iconCornerEnd = mIconRect.width() > 0 ? mIconCorner
                        * (mIsPortrait ? mWindowBounds.width() / mIconRect.width()
                        : mWindowBounds.height() / mIconRect.width()) : iconCornerRadius;
                values[0] = mBreakCorner > 0 ? mBreakCorner : appCornerStart;
                values[1] = iconCornerEnd;
                break;
            }
            case 4:
                // Clipping this much from both ends makes the window square: portrait 1080×2340
                // gives (2340 − 1080) / 2 = 630 off the top and 630 off the bottom.
                float endValue = mIsPortrait
                        ? (mWindowBounds.height() - mWindowBounds.width()) / 2f
                        : (mWindowBounds.width() - mWindowBounds.height()) / 2f;
                values[0] = mBreakClip > 0 ? mBreakClip : 0;
                values[1] = endValue;
                break;
        }
        return values;
    }

    /**
     * Builds a fresh spring for the property's current parameters; an id out of range falls back
     * to the center-x entry.
     */
    public final SpringInterpolator getInterpolator(int property) {
        int tempProperty = property;
        if (property < 0 || property >= ICON_BACK_SPRING_PARAM_LIST.length) {
            tempProperty = 0;
        }
        return new SpringInterpolator(ICON_BACK_SPRING_PARAM_LIST[tempProperty].stiffness,
                ICON_BACK_SPRING_PARAM_LIST[tempProperty].damping, 1.0f,
                ICON_BACK_SPRING_PARAM_LIST[tempProperty].velocity,
                ICON_BACK_SPRING_PARAM_LIST[tempProperty].minVisibleChange);
    }

    /**
     * Marks a property as updated for this frame or as finished; unknown ids are ignored.
     */
    public final void updateUpdateOrEndFlag(int property, boolean isEnd) {
        switch (property) {
            case 0: {
                if (isEnd) {
                    mIsCenterXAnimEnded = true;
                } else {
                    mIsCenterXUpdate = true;
                }
                break;
            }
            case 1: {
                if (isEnd) {
                    mIsCenterYAnimEnded = true;
                } else {
                    mIsCenterYUpdate = true;
                }
                break;
            }
            case 2: {
                if (isEnd) {
                    mIsWidthAnimEnded = true;
                } else {
                    mIsWidthUpdate = true;
                }
                break;
            }
            case 3: {
                if (isEnd) {
                    mIsCornerAnimEnded = true;
                } else {
                    mIsCornerUpdate = true;
                }
                break;
            }
            case 4: {
                if (isEnd) {
                    mIsClipAnimEnded = true;
                } else {
                    mIsClipUpdate = true;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes the current value of one property from the spring fraction, then calls onUpdate. Each
     * condition list mixes && and ||; since && binds tighter, every line group is one orientation
     * and rotation case.
     */
    public final void updateCurrentValue(int property, float[] values, float animatedFraction) {
        float launcherOffset;
        switch (property) {
            case 0: {
                // In these rotated cases the app axes are swapped: the surface center x runs from
                // the window center x toward the icon center y, while the icon view center x runs
                // from the window center y toward the icon center x. The values array is not used
                // here.
                if ((!mIsLauncherRotate || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT)
                        && mRotation == Surface.ROTATION_90 && mWmRotation == Surface.ROTATION_0
                        || mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_0 && mWmRotation == Surface.ROTATION_270
                        || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_270 && mWmRotation == Surface.ROTATION_180) {
                    mCurrentCenterX = (mWindowBounds.centerX()
                            + (mIconRect.centerY() - mWindowBounds.centerX()) * animatedFraction);
                    mCurrentViewCenterX = mWindowBounds.centerY()
                            + (mIconRect.centerX() - mWindowBounds.centerY()) * animatedFraction;
                } else if ((!mIsLauncherRotate || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT)
                        && mRotation == Surface.ROTATION_270
                        || mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_0 && mWmRotation == Surface.ROTATION_90
                        || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_90 && mWmRotation == Surface.ROTATION_180) {
                    // Here the surface center x targets the window width minus the icon's bottom
                    // plus half its height, so the icon's vertical position is mirrored into the
                    // surface's x axis.
                    mCurrentCenterX = (mWindowBounds.centerX()
                            + (mWindowBounds.width() - mIconRect.bottom + mIconRect.height() / 2f
                            - mWindowBounds.centerX()) * animatedFraction);
                    mCurrentViewCenterX = mWindowBounds.centerY()
                            + (mIconRect.centerX() - mWindowBounds.centerY()) * animatedFraction;
                } else if (mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_90 && mWmRotation == Surface.ROTATION_270
                        || mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_270 && mWmRotation == Surface.ROTATION_90) {
                    // Landscape with opposite activity and display rotations: the view follows the
                    // normal interpolation and the surface center is mirrored, so width 2340 and a
                    // view center of 500 give 1840.
                    mCurrentViewCenterX = (values[0]
                            + (values[1] - values[0]) * animatedFraction);
                    mCurrentCenterX = mWindowBounds.width() - mCurrentViewCenterX;
                } else if (mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_0 && mWmRotation == Surface.ROTATION_180
                        || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_180 && mWmRotation == Surface.ROTATION_0) {
                    // Portrait turned 180 degrees: the surface center x targets the icon center
                    // mirrored across the window width, while the view still moves toward the real
                    // icon center.
                    mCurrentCenterX = (mWindowBounds.centerX()
                            + (mWindowBounds.width() - mIconRect.centerX() - mWindowBounds.centerX())
                            * animatedFraction);
                    mCurrentViewCenterX = mWindowBounds.centerY()
                            + (mIconRect.centerX() - mWindowBounds.centerY()) * animatedFraction;
                } else {
                    // Default case: surface and view share the plain interpolation; start 540, end
                    // 200 and fraction 0.5 give 370.
                    mCurrentViewCenterX = mCurrentCenterX = values[0]
                            + (values[1] - values[0]) * animatedFraction;
                }
                break;
            }
            case 1: {
                if ((!mIsLauncherRotate || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT)
                        && mRotation == Surface.ROTATION_90 && mWmRotation == Surface.ROTATION_0
                        || mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_0 && mWmRotation == Surface.ROTATION_270
                        || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_270 && mWmRotation == Surface.ROTATION_180) {
                    launcherOffset = mWindowBounds.height() - mIconRect.right + (mIconRect.width() / 2f);
                    mCurrentCenterY = (mWindowBounds.centerY()
                            + (launcherOffset - mWindowBounds.centerY()) * animatedFraction);
                    mCurrentViewCenterY = (mWindowBounds.centerX()
                            + (mIconRect.centerY() - mWindowBounds.centerX()) * animatedFraction);
                } else if ((!mIsLauncherRotate || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT)
                        && mRotation == Surface.ROTATION_270
                        || mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_0 && mWmRotation == Surface.ROTATION_90
                        || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_90 && mWmRotation == Surface.ROTATION_180) {
                    mCurrentCenterY = (mWindowBounds.centerY()
                            + (mIconRect.centerX() - mWindowBounds.centerY()) * animatedFraction);
                    mCurrentViewCenterY = (mWindowBounds.centerX()
                            + (mIconRect.centerY() - mWindowBounds.centerX()) * animatedFraction);
                } else if (mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_90 && mWmRotation == Surface.ROTATION_270
                        || mLauncherOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && mRotation == Surface.ROTATION_270 && mWmRotation == Surface.ROTATION_90) {
                    mCurrentViewCenterY = (values[0]
                            + (values[1] - values[0]) * animatedFraction);
                    mCurrentCenterY = mWindowBounds.height() - mCurrentViewCenterY;
                } else if (mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_0 && mWmRotation == Surface.ROTATION_180
                        || mLauncherOrientation == Configuration.ORIENTATION_PORTRAIT
                        && mRotation == Surface.ROTATION_180 && mWmRotation == Surface.ROTATION_0) {
                    mCurrentCenterY = (mWindowBounds.centerY()
                            + (mWindowBounds.height() - mIconRect.centerY() - mWindowBounds.centerY())
                            * animatedFraction);
                    mCurrentViewCenterY = (mWindowBounds.centerX()
                            + (mIconRect.centerY() - mWindowBounds.centerX()) * animatedFraction);
                } else {
                    mCurrentViewCenterY = mCurrentCenterY = values[0]
                            + (values[1] - values[0]) * animatedFraction;
                }
                break;
            }
            case 2: {
                // For a sideways activity the width property starts from the window height,
                // because the surface's unrotated width lies along that axis.
                if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
                    mCurrentWidth = (mWindowBounds.height()
                            + (mIconRect.width() - mWindowBounds.height()) * animatedFraction);
                } else {
                    mCurrentWidth = values[0] + (values[1] - values[0]) * animatedFraction;
                }
                break;
            }
            case 3:
                mCurrentCorner = values[0] + (values[1] - values[0]) * animatedFraction;
                break;
            case 4:
                mCurrentClip = values[0] + (values[1] - values[0]) * animatedFraction;
                break;
        }
        onUpdate(animatedFraction);
    }

    /**
     * Turns the current values into app surface and floating icon bounds. It returns early for
     * missing or empty window bounds, in sink mode, and until every property has reported, and it
     * resets the update flags so the next frame waits again.
     */
    public final void onUpdate(float animatedFraction) {
        if (mWindowBounds == null || (mWindowBounds.isEmpty()) || isUseSinkAnimation) {
            return;
        }
        if (!isAllPropertiesUpdated()) {
            return;
        }
        resetUpdateFlag();
        float currentCenterX = mCurrentCenterX;
        float currentViewCenterX = mCurrentViewCenterX;
        float offsetX;
        // Cancels launcher motion since the start: start scroll 0, current scroll 1080 and
        // translation 0 give offsetX 1080, so both centers shift left 1080 px. Hotseat icons use
        // only the negated drag layer translation, and the offset is truncated to an integer.
        if (!mIsInEditMode) {
            int curScrollX = getLauncherCurrentScrollX();
            int scrollDis = curScrollX - mStartScrollX;
            float launcherTransX = getLauncherCurrentTransX();
            offsetX = (int) (mIsHotSeatIcon ? -launcherTransX : scrollDis - launcherTransX);
            currentCenterX -= offsetX;
            currentViewCenterX -= offsetX;
        }

        // Portrait trims top and bottom by the clip, landscape trims left and right; the other
        // axis gets 0.
        float clip = mIsPortrait ? mCurrentClip : 0;
        float clipStart = mIsPortrait ? 0 : mCurrentClip;

        // Construct surface params
        // app center point
        RectF surfaceBounds = new RectF();
        // For a 1080×2340 window at 90 or 270 degrees, a current width of 1170 gives a surface 540
        // wide and 1170 tall. Without rotation, width 540 gives height 540 / 1080 × 2340 = 1170.
        final float windowWidth = (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
                ? mCurrentWidth / mWindowBounds.height() * mWindowBounds.width()
                : mCurrentWidth;
        surfaceBounds.left = currentCenterX - windowWidth / 2f;
        surfaceBounds.right = surfaceBounds.left + windowWidth;
        final float windowHeight = (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
                ? mCurrentWidth : mCurrentWidth / mWindowBounds.width() * mWindowBounds.height();
        // Only the x centers were shifted for launcher motion; the y center is used as animated.
        surfaceBounds.top = mCurrentCenterY - windowHeight / 2f;
        surfaceBounds.bottom = surfaceBounds.top + windowHeight;
        // icon center point
        RectF viewBounds = new RectF();
        final float viewWidth;
        final float viewHeight;
        // The icon view size moves linearly with the fraction passed in (that of the property
        // whose callback triggered this update) from the window size toward mIconBounds, keeping
        // the window aspect ratio.
        if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
            viewWidth = mWindowBounds.height()
                    + (mIconBounds.width() - mWindowBounds.height()) * animatedFraction;
            viewHeight = viewWidth / mWindowBounds.height() * mWindowBounds.width();
        } else {
            viewWidth = mWindowBounds.width()
                    + (mIconBounds.width() - mWindowBounds.width()) * animatedFraction;
            viewHeight = viewWidth / mWindowBounds.width() * mWindowBounds.height();
        }
        viewBounds.left = currentViewCenterX - viewWidth / 2f;
        viewBounds.right = viewBounds.left + viewWidth;
        viewBounds.top = mCurrentViewCenterY - viewHeight / 2f;
        viewBounds.bottom = viewBounds.top + viewHeight;

        final float clipScale;
        if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
            clipScale = viewBounds.width() / mWindowBounds.height();
        } else {
            clipScale = viewBounds.width() / mWindowBounds.width();
        }
        // The clip is scaled to the view's size before trimming the view's top and bottom: clip
        // 630 with a 540 px view of a 1080 px window trims 315 from each end.
        viewBounds.set(viewBounds.left, viewBounds.top + mCurrentClip * clipScale,
                viewBounds.right, viewBounds.bottom - mCurrentClip * clipScale);

        // Window alpha depends on how tall the trimmed view is compared with the icon rect.
        final float windowAlpha = calculateWindowAlpha(viewBounds);
        // A fully transparent frame is applied only once; positive alpha is always applied. The
        // floating icon is updated on every frame either way.
        if (windowAlpha == 0 && !mIsWindowAlreadyInvisible) {
            applyToApp(clip, clipStart, mCurrentCorner, surfaceBounds, windowAlpha);
            mIsWindowAlreadyInvisible = true;
        } else if (windowAlpha > 0) {
            applyToApp(clip, clipStart, mCurrentCorner, surfaceBounds, windowAlpha);
        }
        updateFloatingIconView(windowAlpha, viewBounds);
    }

    public final void updateFloatingIconView(float windowAlpha, RectF viewBounds) {
        // Hide the floatingIconView while the window is fully opaque or the icon has no width.
        if ((windowAlpha >= 1.0f) || mIconBounds.width() == 0) {
            mFloatingIconView.setVisibility(View.GONE);
        } else {
            mFloatingIconView.setVisibility(View.VISIBLE);
            mFloatingIconView.updateForBackAnimation(viewBounds, mCurrentCorner);
        }
    }

    /**
     * True when every property has either produced a value since the last reset or finished.
     */
    public final boolean isAllPropertiesUpdated() {
        return (mIsCenterXAnimEnded || mIsCenterXUpdate)
                && (mIsCenterYAnimEnded || mIsCenterYUpdate) && (mIsWidthAnimEnded || mIsWidthUpdate)
                && (mIsCornerAnimEnded || mIsCornerUpdate) && (mIsClipAnimEnded || mIsClipUpdate);
    }

    /**
     * Clears only the per-frame update flags; the end flags stay set.
     */
    public final void resetUpdateFlag() {
        mIsCenterXUpdate = false;
        mIsCenterYUpdate = false;
        mIsWidthUpdate = false;
        mIsCornerUpdate = false;
        mIsClipUpdate = false;
    }

    /**
     * Counts valid closing targets. With none or more than two it does nothing. One target is
     * treated as a whole window; two with equal right edges as a top/bottom split, otherwise as a
     * left/right split. The result goes through the applier bound to the floating icon.
     */
    public final void applyToApp(float clip, float clipStart, float roundCorner, RectF surfaceBounds,
            float windowAlpha) {
        int size = mTargets.length;
        List<Rect> rectList = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            if (mTargets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (mTargets[i].leash == null || !mTargets[i].leash.isValid()) {
                    continue;
                }
                rectList.add(mTargets[i].startBounds);
            }
        }
        if (rectList.isEmpty() || rectList.size() > 2) {
            return;
        }
        List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> surfaceParams = new ArrayList<>();
        if (rectList.size() == 1) {
            applyToOneApp(surfaceParams, clip, clipStart, roundCorner, surfaceBounds, windowAlpha);
        } else if (rectList.get(0).right == rectList.get(1).right) {
            applyToAppTopBottomSplit(surfaceParams, clip, clipStart, roundCorner, surfaceBounds, windowAlpha);
        } else {
            applyToAppLeftRightSplit(surfaceParams, clip, clipStart, roundCorner, surfaceBounds, windowAlpha);
        }
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] resultArray = new SyncRtSurfaceTransactionApplierCompat
                .SurfaceParams[0];
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] surfaceParamsArray =
                surfaceParams.toArray(resultArray);
        mSurfaceTransactionApplier.scheduleApply(surfaceParamsArray);
    }

    /**
     * Maps the full window rect onto surfaceBounds (stretching both axes) and crops in window
     * coordinates. A 540×1170 surface of a 1080×2340 window gives scale 0.5, and a portrait clip
     * of 630 gives the crop (0, 630, 1080, 1710).
     */
    public final void applyToOneApp(List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> surfaceParams,
            float clip, float clipStart, float roundCorner, RectF surfaceBounds, float windowAlpha) {
        int size = mTargets.length;
        for (int i = size - 1; i >= 0; i--) {
            if (mTargets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (mTargets[i].leash == null || !mTargets[i].leash.isValid()) {
                    continue;
                }
                mTmpMatrix.reset();
                mTmpMatrix.setRectToRect(new RectF(0, 0, mWindowBounds.width(), mWindowBounds.height()),
                        surfaceBounds, Matrix.ScaleToFit.FILL);
                mTmpMatrix.postTranslate(0, 0);
                mTmpCropRect.set((int) clipStart, (int) clip, (int) (mWindowBounds.width() - clipStart),
                        (int) (mWindowBounds.height() - clip));
                setParams(surfaceParams, mTargets[i], surfaceBounds, roundCorner, windowAlpha);
            }
        }
    }

    /**
     * Splits surfaceBounds at its center, shifted by scaleOffset. The left window (right edge
     * short of the window's) gets the left part and the right window the rest. The clip trims only
     * outer edges: the left window loses its left side, the right window its right side.
     */
    public final void applyToAppLeftRightSplit(
            List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> surfaceParams,
            float clip, float clipStart, float roundCorner, RectF surfaceBounds, float windowAlpha) {
        int size = mTargets.length;
        for (int i = size - 1; i >= 0; i--) {
            if (mTargets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (mTargets[i].leash == null || !mTargets[i].leash.isValid()) {
                    continue;
                }
                boolean isSecondWindow = mTargets[i].startBounds.right != mWindowBounds.right;
                // scaleOffset corrects for a split that is not half: a 1080 window with a 600 px
                // target gives offset −60, which is −30 when the surface is 540 wide.
                float offset = mWindowBounds.width() * 0.5f - (float) mTargets[i].startBounds.width();
                float scaleOffset = offset * surfaceBounds.width() / mWindowBounds.width();
                if (isSecondWindow) {
                    mTargetRect.set(surfaceBounds.left, surfaceBounds.top,
                            (surfaceBounds.right + surfaceBounds.left) * 0.5f - scaleOffset, surfaceBounds.bottom);
                } else {
                    mTargetRect.set(
                            (surfaceBounds.right + surfaceBounds.left) * 0.5f + scaleOffset, surfaceBounds.top,
                            surfaceBounds.right, surfaceBounds.bottom);
                }
                mTmpMatrix.reset();
                mSrcRect.set(mTargets[i].startBounds);
                mTmpMatrix.setRectToRect(mSrcRect, mTargetRect, Matrix.ScaleToFit.FILL);
                if (isSecondWindow) {
                    mTmpMatrix.postTranslate(0, 0);
                    mTmpCropRect.set((int) clipStart, (int) clip, mTargets[i].startBounds.width(),
                            (int) (mTargets[i].startBounds.height() - clip));
                } else {
                    // The right-hand window is also shifted right by the target width plus twice
                    // scaleOffset.
                    mTmpMatrix.postTranslate(mTargetRect.width() + scaleOffset * 2, 0);
                    mTmpCropRect.set(0, (int) clip, (int) (mTargets[i].startBounds.width() - clipStart),
                            (int) (mTargets[i].startBounds.height() - clip));
                }
                setParams(surfaceParams, mTargets[i], surfaceBounds, roundCorner, windowAlpha);
            }
        }
    }

    /**
     * Vertical split version: the upper window (bottom edge above the window's) takes the top part
     * and keeps its bottom edge uncropped, while the lower window is shifted down and keeps its
     * top edge uncropped.
     */
    public final void applyToAppTopBottomSplit(
            List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> surfaceParams,
            float clip, float clipStart, float roundCorner, RectF surfaceBounds, float windowAlpha) {
        int size = mTargets.length;
        for (int i = size - 1; i >= 0; i--) {
            if (mTargets[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (mTargets[i].leash == null || !mTargets[i].leash.isValid()) {
                    continue;
                }
                boolean isSecondWindow = mTargets[i].startBounds.bottom != mWindowBounds.bottom;
                float offset = mWindowBounds.height() * 0.5f - (float) mTargets[i].startBounds.height();
                float scaleOffset = offset * surfaceBounds.height() / mWindowBounds.height();
                if (isSecondWindow) {
                    mTargetRect.set(surfaceBounds.left, surfaceBounds.top, surfaceBounds.right,
                            (surfaceBounds.bottom + surfaceBounds.top) * 0.5f - scaleOffset);
                } else {
                    mTargetRect.set(surfaceBounds.left,
                            (surfaceBounds.top + surfaceBounds.bottom) * 0.5f + scaleOffset, surfaceBounds.right,
                            surfaceBounds.bottom);
                }
                mTmpMatrix.reset();
                mSrcRect.set(mTargets[i].startBounds);
                mTmpMatrix.setRectToRect(mSrcRect, mTargetRect, Matrix.ScaleToFit.FILL);
                if (isSecondWindow) {
                    mTmpMatrix.postTranslate(0, 0);
                    mTmpCropRect.set((int) clipStart, (int) clip,
                            (int) (mTargets[i].startBounds.width() - clipStart), mTargets[i].startBounds.height());
                } else {
                    mTmpMatrix.postTranslate(0, mTargetRect.height() + scaleOffset * 2);
                    mTmpCropRect.set((int) clipStart, 0, (int) (mTargets[i].startBounds.width() - clipStart),
                            (int) (mTargets[i].startBounds.height() - clip));
                }
                setParams(surfaceParams, mTargets[i], surfaceBounds, roundCorner, windowAlpha);
            }
        }
    }

    /**
     * Reads the shared mTmpMatrix and mTmpCropRect at call time, so the caller must fill them for
     * this target just before calling.
     */
    public final void setParams(List<SyncRtSurfaceTransactionApplierCompat.SurfaceParams> surfaceParams,
            RemoteAnimationTarget target, RectF surfaceBounds, float roundCorner, float windowAlpha) {
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        target.leash).withMatrix(mTmpMatrix).withWindowCrop(mTmpCropRect)
                        .withAlpha(windowAlpha).withCornerRadius(roundCorner);
        surfaceParams.add(builder.build());
    }

    /**
     * A 160 px wide rect gives a radius of about 34.78.
     */
    public final float getIconViewRadius(RectF currentBound) {
        return currentBound.width() * 0.2173913f;
    }

    /**
     * Ratio of the current height to the icon rect height. Above sAlphaStartValue the window is
     * opaque, between sAlphaEndValueIcon and the start value it fades linearly (halfway gives
     * 0.5), and below the end value it is transparent. A zero icon height always gives 1.
     */
    public final float calculateWindowAlpha(RectF currentBound) {
        if (mIconRect.height() == 0) {
            return 1.0f;
        }
        float matrixScale = (currentBound.height() / mIconRect.height());
        float alpha = 0.0f;
        if (Float.compare(matrixScale, AnimConstants.sAlphaStartValue) > 0) {
            alpha = 1.0f;
        }
        if (Float.compare(matrixScale, AnimConstants.sAlphaStartValue) <= 0
                && Float.compare(matrixScale, AnimConstants.sAlphaEndValueIcon) >= 0) {
            alpha = DataProcessUtil
                    .getMinValue(1.0f, (matrixScale - AnimConstants.sAlphaEndValueIcon)
                            / (AnimConstants.sAlphaStartValue - AnimConstants.sAlphaEndValueIcon));
        }
        return alpha;
    }

    /**
     * set top activity package name
     *
     * @param topActivityPackage activity package name
     */
    public void setTopActivityPackage(String topActivityPackage) {
        mTopActivityPackage = topActivityPackage;
    }

    /**
     * create icon leash
     */
    public void createIconLeash() {
        // Draws the shortcut icon into a new leash under the top closing task's root leash for the
        // sink animation. It needs mTargets and mTopActivityPackage set first, and returns with
        // mIconLeash unset when the task, bitmap or root leash is missing.
        RemoteAnimationTarget topTarget = null;
        SurfaceControl rootLeash = null;
        for (RemoteAnimationTarget target : mTargets) {
            if (target.mode == RemoteAnimationTarget.MODE_CLOSING && target.taskInfo != null) {
                final ComponentName baseTaskComponentName = target.taskInfo.baseIntent.getComponent();
                final String pkgName = baseTaskComponentName != null ? baseTaskComponentName.getPackageName() : null;
                // Only a closing task whose base intent package equals mTopActivityPackage
                // qualifies; the first match in array order wins.
                if (pkgName == null || pkgName.isEmpty() || !pkgName.equals(mTopActivityPackage)) {
                    continue;
                }
                topTarget = target;
                Logger.info(TAG, "curent topAppName=" + mTopActivityPackage);
                break;
            }
        }
        if (topTarget == null || topTarget.taskInfo == null) {
            Logger.err(TAG, "create icon leash fail: no closing target found");
            return;
        }
        final Bitmap iconBitmap =
                (mCurrentAnimationInfo != null && mCurrentAnimationInfo.getShortcut() != null)
                        ? mCurrentAnimationInfo.getShortcut().getIcon() : null;
        if (iconBitmap == null) {
            Logger.err(TAG, "AnimationSink:swipe back get bitmap fail");
            return;
        }
        Object rootLeashObject = null;
        try {
            // rootLeash is read by reflection from the target's public field; a missing field is
            // logged and leaves rootLeashObject null, which the validity check below rejects.
            rootLeashObject = topTarget.getClass().getField("rootLeash").get(topTarget);
        } catch (NoSuchFieldException e) {
            Logger.err(TAG, "root leash not found in RemoteAnimationTarget");
        } catch (IllegalAccessException e) {
            Logger.err(TAG, "root leash get error");
        }
        iconLeashWidth = iconBitmap.getWidth();
        iconLeashHeight = iconBitmap.getHeight();
        if (rootLeashObject instanceof SurfaceControl) {
            rootLeash = (SurfaceControl) rootLeashObject;
        }
        if (rootLeash == null || !rootLeash.isValid()) {
            Logger.err(TAG, "AnimationSink:root leash not valid " + rootLeash);
            return;
        }
        mIconLeash = SurfaceUtil.createLeashForLauncher(rootLeash, "icon_leash", false,
                (int) iconLeashWidth, (int) iconLeashHeight);
        if (mIconLeash == null) {
            return;
        }
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        // Placed at a very high layer but fully transparent, so it stays hidden until the
        // per-frame alpha array in surfaceAnimationIconBack shows it.
        t.setLayer(mIconLeash, 0x7FFFFFFE);
        t.setAlpha(mIconLeash, 0);
        t.apply();
        final Bitmap bitmap = iconBitmap;
        // Drawing runs on the offload executor, so the leash is checked again there before a
        // Surface is made from it.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            long drawTime = SystemClock.uptimeMillis();
            if (mIconLeash == null || !mIconLeash.isValid()) {
                Logger.err(TAG, "mIconLeash not valid .");
                return;
            }
            Surface iconSurface = new Surface(mIconLeash);
            Canvas canvas = iconSurface.lockHardwareCanvas();
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            Logger.info(TAG, "createIconLeash: iconSurface = " + (iconSurface == null)
                    + " iconSurface = " + iconSurface);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (canvas != null && bitmapHeight > 0 && bitmapWidth > 0) {
                // When the display and activity rotations differ, the bitmap is turned by their
                // difference times 90 degrees around its center, for example ROTATION_90 against
                // ROTATION_0 gives 90 degrees. The post-scale maps bitmap size onto leash size.
                if (mWmRotation != mRotation) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate((mWmRotation - mRotation) * 90,
                            bitmapWidth / 2f, bitmapHeight / 2f);
                    matrix.postScale(iconLeashWidth / bitmapWidth, iconLeashHeight / bitmapHeight);
                    canvas.drawBitmap(bitmap, matrix, paint);
                } else {
                    canvas.drawBitmap(bitmap, null,
                            new RectF(0, 0, iconLeashWidth, iconLeashHeight),
                            paint);
                }
                iconSurface.unlockCanvasAndPost(canvas);
            }
            // Releases only the Surface wrapper; the icon leash itself stays alive until the
            // animation completion listener releases it.
            iconSurface.release();
            long taskInterval = SystemClock.uptimeMillis() - drawTime;
            Logger.info(TAG, "iconSurface is successed time taskInterval = " + (int) taskInterval);
        });
    }

    /**
     * 桌面回弹动画
     *
     * @param sinkFrameNum 动画帧数
     */
    public void surfaceAnimationIconBack(final int sinkFrameNum) {
        // Precomputes the sink animation and submits it in one transaction: launcher scaling, app
        // window frames from calAppSinkData, then icon leash frames. The icon leash frames must
        // come after calAppSinkData, which fills the arrays they read. sinkFrameNum must be
        // positive because it divides the duration below.
        int size = mTargets.length;
        SurfaceControl closeLeash = null;
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        List<Rect> rectList = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            SurfaceControl reAnimLeash = mTargets[i].leash;
            boolean isLeashValid = reAnimLeash != null && reAnimLeash.isValid();
            // The scan runs backwards, so closeLeash ends as the valid closing leash with the
            // lowest index.
            if (mTargets[i].mode == RemoteAnimationTarget.MODE_CLOSING && isLeashValid) {
                closeLeash = reAnimLeash;
                rectList.add(mTargets[i].startBounds);
            }
            if (mTargets[i].mode == RemoteAnimationTarget.MODE_OPENING && isLeashValid) {
                // Launcher scaling uses either the view animator, started at once, or per-frame
                // surface matrices; only the surface branch sets mLauncherSinkData, which
                // recoverLauncherAndIconScale requires.
                if (isNeedViewScaleAnim()) {
                    Animator backgroundAnimator = createBackgroundAnimatorUseView(sBackSinkAnimDuration, mWindowBounds);
                    if (backgroundAnimator != null) {
                        backgroundAnimator.start();
                    }
                } else {
                    mLauncherSinkData = getLauncherSinkData(sinkFrameNum);
                    SurfaceControlEx.setAnimFrameNum(t, reAnimLeash, sinkFrameNum);
                    SurfaceControlEx.setAnimMatrix(t, reAnimLeash, mLauncherSinkData.matrixArr);
                    SurfaceControlEx.setAnimState(t, reAnimLeash, 1);
                }
            }
        }
        calAppSinkData(sinkFrameNum, rectList, t);
        if (mIconLeash != null && mIconLeash.isValid()) {
            mIconLeashSinkData = getIconLeashSinkData(sinkFrameNum);
            SurfaceControlEx.setAnimFrameNum(t, mIconLeash, sinkFrameNum);
            SurfaceControlEx.setAnimMatrix(t, mIconLeash, mIconLeashSinkData.matrixArr);
            SurfaceControlEx.setAnimAlphaArray(t, mIconLeash, iconAlphaArr);
            SurfaceControlEx.setAnimState(t, mIconLeash, 1);
            // After the frames complete, the icon leash is hidden and released 32 ms later on the
            // offload thread.
            SurfaceControlEx.addAnimTransactionCompletedListener(t, Executors.MAIN_EXECUTOR,
                    () -> {
                        Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(() -> {
                            AnimationSinkUtil.hideIconLeash(mIconLeash);
                            Logger.info(TAG, "Swipe Back Animation: mIconLeash onAnimTransactionCompleted");
                            mIconLeash.release();
                        }, 32L);
                    });
        }
        // This empty set only serves as the key for frame-drop detection, starting after the apply
        // and ending in the completion listener.
        Animator animator = new AnimatorSet();
        SurfaceControl leash = closeLeash;
        SurfaceControlEx.addAnimTransactionCompletedListener(t, Executors.MAIN_EXECUTOR, () -> {
            if (leash != null && leash.isValid()) {
                LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animator);
            }
            updateUpdateOrEndFlag(1, true);
        });
        SurfaceControlEx.setAnimationTransaction(t);
        t.apply();
        if (leash != null && leash.isValid()) {
            LossFrameDetectManager.getInstance().startToDetectLossFrameWithSurfaceControl(
                animator, leash, "ICON_BACK_ANIMATION", LossFrameDetectManager.getInstance().getPackageName());
        }

        // release the floatingIconView and hide the original icon view
        if (mFloatingIconView != null) {
            // The floating icon is not used in the sink path; it is recycled and the origin view
            // hidden while the icon leash stands in for it.
            mFloatingIconView.recycle();
        }
        FloatingIconView.showOrHideView(mOriginView, false, Launcher.getLauncher());
        TaskViewUtils.createSplitAuxiliarySurfacesAnimator(mNonAppTargets, false, null);
        updateUpdateOrEndFlag(0, false);
        // The origin view reappears three frames before the end: with 60 frames, 710 / 60 = 11 in
        // long division, so the delay is 710 − 33 = 677 ms.
        long delayTime = sBackSinkAnimDuration - (sBackSinkAnimDuration / sinkFrameNum) * 3L;
        Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> {
            FloatingIconView.showOrHideView(mOriginView, true, Launcher.getLauncher());
        }, delayTime);
    }

    /**
     * Per-frame launcher scale from 0.9 toward 1 around the cached screen center. Progress is i /
     * N, so the last frame uses (N − 1) / N and stays just under 1.
     */
    public final AnimSinkData getLauncherSinkData(int sinkFrameNum) {
        AnimSinkData launcherSinkData = new AnimSinkData.Builder()
                .frameCount(sinkFrameNum).matrix().crop().radius().build();
        float[] values = new float[9];
        PathInterpolator widthInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

        Point screenSize = LayoutUtil.getCacheScreenSize(Launcher.getLauncher());
        for (int i = 0; i < sinkFrameNum; i++) {
            float progress = i * 1.0f / sinkFrameNum;
            float scale = widthInterpolator.getInterpolation(progress) * 0.1f + 0.9f;
            float pivotX = screenSize.x / 2f;
            float pivotY = screenSize.y / 2f;
            Matrix mScaleMatrix = new Matrix();
            mScaleMatrix.preScale(scale, scale, pivotX, pivotY);
            mScaleMatrix.getValues(values);
            launcherSinkData.setMatrix(i, values);
        }
        return launcherSinkData;
    }

    /**
     * Samples all five springs at each frame's progress i / N and stores matrix, crop, radius and
     * alpha per frame for one window or for both split windows. It relies on onUpdate returning
     * early in sink mode, since updateCurrentValue calls it for every sample.
     */
    public final void calAppSinkData(int sinkFrameNum, List<Rect> rectList, SurfaceControl.Transaction t) {
        AnimSinkData closeOneAppSinkData = new AnimSinkData.Builder().frameCount(sinkFrameNum).matrix().crop()
                .radius().build();
        dataAlphaArr = new float[sinkFrameNum];
        iconLeashTemData = new RectF[sinkFrameNum];
        AnimSinkData startAppRectSinkData = new AnimSinkData.Builder().frameCount(sinkFrameNum).matrix().crop()
                .radius().build();
        AnimSinkData endAppRectSinkData = new AnimSinkData.Builder().frameCount(sinkFrameNum).matrix().crop()
                .radius().build();
        int size = mTargets.length;
        RemoteAnimationTarget closeOneAppTarget = null;
        RemoteAnimationTarget startApp = null;
        RemoteAnimationTarget endApp = null;
        for (int i = size - 1; i >= 0; i--) {
            RemoteAnimationTarget target = mTargets[i];
            if (target.mode == RemoteAnimationTarget.MODE_CLOSING) {
                if (target.leash == null || !target.leash.isValid()) {
                    continue;
                }
                // One valid closing window goes to closeOneAppTarget. For two windows, the upper
                // or left one becomes startApp and the lower or right one endApp, using the same
                // edge tests as the realtime split methods.
                if (rectList.size() == 1) {
                    closeOneAppTarget = target;
                } else if (rectList.get(0).right == rectList.get(1).right) {
                    boolean isSecondWindow = target.startBounds.bottom != mWindowBounds.bottom;
                    if (isSecondWindow) { // 上方app
                        startApp = target;
                    } else { // 下方app
                        endApp = target;
                    }
                } else {
                    boolean isSecondWindow = target.startBounds.right != mWindowBounds.right;
                    if (isSecondWindow) {
                        startApp = target;
                    } else {
                        endApp = target;
                    }
                }
            }
        }
        float[] values = new float[9];
        for (int i = 0; i < sinkFrameNum; i++) {
            // After the inner loop, progress holds the clip spring's value, and that value sizes
            // the icon view bounds of the frame.
            float progress = 0;
            for (int j = 0; j < ICON_BACK_SPRING_PARAM_LIST.length; j++) {
                progress = getInterpolator(j).getInterpolation(i * 1.0f / sinkFrameNum);
                updateCurrentValue(j, getStartAndEndValue(j), progress);
            }
            // Clears the flags the sampling just set, so sampled values never count as a realtime
            // frame.
            resetUpdateFlag();
            // app center point
            RectF surfaceBounds = new RectF();
            final float windowWidth = (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
                    ? mCurrentWidth / mWindowBounds.height() * mWindowBounds.width()
                    : mCurrentWidth;
            surfaceBounds.left = mCurrentCenterX - windowWidth / 2f;
            surfaceBounds.right = surfaceBounds.left + windowWidth;
            final float windowHeight = (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270)
                    ? mCurrentWidth : mCurrentWidth / mWindowBounds.width() * mWindowBounds.height();
            surfaceBounds.top = mCurrentCenterY - windowHeight / 2f;
            surfaceBounds.bottom = surfaceBounds.top + windowHeight;
            RectF viewBounds = new RectF();
            final float viewWidth;
            final float viewHeight;
            float iconOffset = 0;
            // Folder icons add nothing. Other icons widen the target by twice mIconOffset, minus 6
            // for shortcuts: 24 px normally, 18 for a shortcut, 20 or 14 on foldables.
            if (!(mOriginView instanceof FolderIcon)) {
                iconOffset = mIconOffset * 2f - (mIsShortCut
                        ? 6f : 0);
            }
            if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
                viewHeight = (mIconBounds.height() + iconOffset - mWindowBounds.height()) * progress
                        + mWindowBounds.height();
                viewWidth = viewHeight / mWindowBounds.height() * mWindowBounds.width();
            } else {
                viewWidth = mWindowBounds.width()
                        + (mIconBounds.width() + iconOffset - mWindowBounds.width()) * progress;
                viewHeight = viewWidth / mWindowBounds.width() * mWindowBounds.height();
            }
            viewBounds.left = mCurrentCenterX - viewWidth / 2f;
            viewBounds.right = viewBounds.left + viewWidth;
            viewBounds.top = mCurrentCenterY - viewHeight / 2f;
            viewBounds.bottom = viewBounds.top + viewHeight;

            // Unlike onUpdate, the clip here trims left and right for sideways activities and top
            // and bottom otherwise.
            if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
                float clipScale = viewBounds.width() / mWindowBounds.width();
                viewBounds.left += mCurrentClip * clipScale;
                viewBounds.right -= mCurrentClip * clipScale;
            } else {
                float clipScale = viewBounds.height() / mWindowBounds.height();
                viewBounds.top += mCurrentClip * clipScale;
                viewBounds.bottom -= mCurrentClip * clipScale;
            }
            // A copy is stored because viewBounds is rebuilt each frame; getIconLeashSinkData
            // later positions the icon leash from these rects.
            iconLeashTemData[i] = new RectF(viewBounds);
            final float windowAlpha = calculateWindowAlpha(viewBounds);
            dataAlphaArr[i] = windowAlpha;
            // For splits, the start window's matrix is captured before the end window's call
            // overwrites mTmpMatrix. The two crops survive because they live in separate rects.
            if (rectList.size() == 1) {
                getOneAppData(surfaceBounds);
                closeOneAppSinkData.radiusArr[i] = mCurrentCorner;
                mTmpMatrix.getValues(values);
                closeOneAppSinkData.setMatrix(i, values);
                closeOneAppSinkData.cropArr[i] = new Rect(mTmpCropRect.left, mTmpCropRect.top, mTmpCropRect.right,
                        mTmpCropRect.bottom);
            } else if (startApp != null && endApp != null) {
                if (rectList.size() != 1 && (rectList.get(0).right == rectList.get(1).right)) {
                    getTopBottomSplitSinkData(startApp, surfaceBounds, true);
                    mTmpMatrix.getValues(values);
                    startAppRectSinkData.setMatrix(i, values);
                    startAppRectSinkData.radiusArr[i] = mCurrentCorner;
                    getTopBottomSplitSinkData(endApp, surfaceBounds, false);
                } else {
                    getLeftRightBottomSplitSinkData(startApp, surfaceBounds, true);
                    mTmpMatrix.getValues(values);
                    startAppRectSinkData.setMatrix(i, values);
                    startAppRectSinkData.radiusArr[i] = mCurrentCorner;
                    getLeftRightBottomSplitSinkData(endApp, surfaceBounds, false);
                }
                startAppRectSinkData.cropArr[i] = new Rect(mTmpCropRect.left, mTmpCropRect.top, mTmpCropRect.right,
                        mTmpCropRect.bottom);
                mTmpMatrix.getValues(values);
                endAppRectSinkData.setMatrix(i, values);
                endAppRectSinkData.radiusArr[i] = mCurrentCorner;
                endAppRectSinkData.cropArr[i] = new Rect(mTmpCropRectForSinkOther.left, mTmpCropRectForSinkOther.top,
                        mTmpCropRectForSinkOther.right, mTmpCropRectForSinkOther.bottom);
            } else {
                Logger.err(TAG, " startTarget or endTarget is null");
            }
        }
        // The single closing leash is raised and shown in its own immediate transaction, while its
        // frame arrays go into the deferred transaction t.
        if (rectList.size() == 1 && closeOneAppTarget != null) {
            SurfaceControl surfaceLeash = closeOneAppTarget.leash;
            TransactionCompat mTransaction = new TransactionCompat();
            mTransaction.setLayer(surfaceLeash, Integer.MAX_VALUE);
            mTransaction.show(surfaceLeash);
            mTransaction.apply();
            SurfaceControlEx.setAnimFrameNum(t, surfaceLeash, sinkFrameNum);
            SurfaceControlEx.setAnimMatrix(t, surfaceLeash, closeOneAppSinkData.matrixArr);
            SurfaceControlEx.setCornerRadiusArray(t, surfaceLeash, closeOneAppSinkData.radiusArr);
            SurfaceControlEx.setAnimAlphaArray(t, surfaceLeash, dataAlphaArr);
            SurfaceControlEx.setWindowCropArray(t, surfaceLeash, closeOneAppSinkData.cropArr);
            SurfaceControlEx.setAnimState(t, surfaceLeash, 1);
        } else if (startApp != null && endApp != null) {
            SurfaceControl startLeash = startApp.leash;
            SurfaceControl endLeash = endApp.leash;
            // 上方或左侧app
            SurfaceControlEx.setAnimFrameNum(t, startLeash, sinkFrameNum);
            SurfaceControlEx.setAnimMatrix(t, startLeash, startAppRectSinkData.matrixArr);
            SurfaceControlEx.setAnimAlphaArray(t, startLeash, dataAlphaArr);
            SurfaceControlEx.setCornerRadiusArray(t, startLeash, startAppRectSinkData.radiusArr);
            SurfaceControlEx.setWindowCropArray(t, startLeash, startAppRectSinkData.cropArr);
            SurfaceControlEx.setAnimState(t, startLeash, 1);
            // 下方或右侧app
            SurfaceControlEx.setAnimFrameNum(t, endLeash, sinkFrameNum);
            SurfaceControlEx.setAnimMatrix(t, endLeash, endAppRectSinkData.matrixArr);
            SurfaceControlEx.setAnimAlphaArray(t, endLeash, dataAlphaArr);
            SurfaceControlEx.setCornerRadiusArray(t, endLeash, endAppRectSinkData.radiusArr);
            SurfaceControlEx.setWindowCropArray(t, endLeash, endAppRectSinkData.cropArr);
            SurfaceControlEx.setAnimState(t, endLeash, 1);
        } else {
            Logger.err(TAG, " calAppSinkData error");
        }
    }

    /**
     * Same mapping and crop as applyToOneApp, taking the clip from the current values and writing
     * only mTmpMatrix and mTmpCropRect.
     */
    public final void getOneAppData(RectF surfaceBounds) {
        float clip = mIsPortrait ? mCurrentClip : 0;
        float clipStart = mIsPortrait ? 0 : mCurrentClip;
        mTmpMatrix.reset();
        mTmpMatrix.setRectToRect(new RectF(0, 0, mWindowBounds.width(), mWindowBounds.height()),
                surfaceBounds, Matrix.ScaleToFit.FILL);
        mTmpMatrix.postTranslate(0, 0);
        mTmpCropRect.set((int) clipStart, (int) clip, (int) (mWindowBounds.width() - clipStart),
                (int) (mWindowBounds.height() - clip));
    }

    /**
     * Sink version of the top/bottom split. The upper window (isFirst) writes mTmpCropRect and the
     * lower window writes mTmpCropRectForSinkOther, so calAppSinkData can keep both crops for one
     * frame.
     */
    public final void getTopBottomSplitSinkData(RemoteAnimationTarget target, RectF surfaceBounds,
            boolean isFirst) {
        float clip = mIsPortrait ? mCurrentClip : 0;
        float clipStart = mIsPortrait ? 0 : mCurrentClip;
        float offset = mWindowBounds.height() * 0.5f - (float) target.startBounds.height();
        float scaleOffset = offset * surfaceBounds.height() / mWindowBounds.height();
        if (isFirst) {
            mTargetRect.set(surfaceBounds.left, surfaceBounds.top, surfaceBounds.right,
                    (surfaceBounds.bottom + surfaceBounds.top) * 0.5f - scaleOffset);
        } else {
            mTargetRect.set(surfaceBounds.left,
                    (surfaceBounds.top + surfaceBounds.bottom) * 0.5f + scaleOffset, surfaceBounds.right,
                    surfaceBounds.bottom);
        }
        mTmpMatrix.reset();
        mSrcRect.set(target.startBounds);
        mTmpMatrix.setRectToRect(mSrcRect, mTargetRect, Matrix.ScaleToFit.FILL);
        if (isFirst) {
            mTmpMatrix.postTranslate(0, 0);
            mTmpCropRect.set((int) clipStart, (int) clip,
                (int) (target.startBounds.width() - clipStart), target.startBounds.height());
        } else {
            mTmpMatrix.postTranslate(0, mTargetRect.height() + scaleOffset * 2);
            mTmpCropRectForSinkOther.set((int) clipStart, 0,
                (int) (target.startBounds.width() - clipStart),
                (int) (target.startBounds.height() - clip));
        }
    }

    /**
     * Sink version of the left/right split. The left window (isFirst) writes mTmpCropRect and the
     * right window writes mTmpCropRectForSinkOther.
     */
    public final void getLeftRightBottomSplitSinkData(RemoteAnimationTarget target, RectF surfaceBounds,
            boolean isFirst) {
        float clip = mIsPortrait ? mCurrentClip : 0;
        float clipStart = mIsPortrait ? 0 : mCurrentClip;
        float offset = mWindowBounds.width() * 0.5f - (float) target.startBounds.width();
        float scaleOffset = offset * surfaceBounds.width() / mWindowBounds.width();
        if (isFirst) {
            mTargetRect.set(surfaceBounds.left, surfaceBounds.top,
                    (surfaceBounds.right + surfaceBounds.left) * 0.5f - scaleOffset, surfaceBounds.bottom);
        } else {
            mTargetRect.set(
                    (surfaceBounds.right + surfaceBounds.left) * 0.5f + scaleOffset, surfaceBounds.top,
                    surfaceBounds.right, surfaceBounds.bottom);
        }
        mTmpMatrix.reset();
        mSrcRect.set(target.startBounds);
        mTmpMatrix.setRectToRect(mSrcRect, mTargetRect, Matrix.ScaleToFit.FILL);
        if (isFirst) {
            mTmpMatrix.postTranslate(0, 0);
            mTmpCropRect.set((int) clipStart, (int) clip, target.startBounds.width(),
                (int) (target.startBounds.height() - clip));
        } else {
            mTmpMatrix.postTranslate(mTargetRect.width() + scaleOffset * 2, 0);
            mTmpCropRectForSinkOther.set(0, (int) clip, (int) (target.startBounds.width() - clipStart),
                (int) (target.startBounds.height() - clip));
        }
    }

    /**
     * Builds per-frame icon leash matrices and alpha from iconLeashTemData and dataAlphaArr, so
     * calAppSinkData must have run with the same frame count, and createIconLeash must have set
     * the bitmap size.
     */
    public AnimSinkData getIconLeashSinkData(int sinkFrameNum) {
        AnimSinkData iconLeashSinkData = new AnimSinkData.Builder()
                .frameCount(sinkFrameNum).matrix().alpha().build();
        Matrix tempMatrix = new Matrix();
        float[] values = new float[9];
        final float windowWidth = mWindowBounds.width();
        final float windowHeight = mWindowBounds.height();
        float centerPointX = windowWidth / 2f;
        float centerPointY = windowHeight / 2f;
        iconAlphaArr = new float[sinkFrameNum];
        float iconOffset = 0;
        if (!(mOriginView instanceof FolderIcon)) {
            iconOffset = mIconOffset * 2f - (mIsShortCut
                    ? 6f : 0);
        }
        for (int i = 0; i < sinkFrameNum; i++) {
            RectF iconBounds = iconLeashTemData[i];
            // The bitmap is scaled to the frame's rect minus the icon offset: a 184 px rect, 24 px
            // offset and 160 px bitmap give scale 1.
            float currentScaleX = (iconBounds.right - iconBounds.left - iconOffset) / iconLeashWidth;
            float currentScaleY = (iconBounds.bottom - iconBounds.top - iconOffset) / iconLeashHeight;
            // 缩放
            tempMatrix.reset();
            tempMatrix.setScale(currentScaleX, currentScaleY);
            // Moving the bitmap center to the origin before scaling, then to the window center and
            // on to the rect center, leaves a net move of the bitmap center onto the rect center.
            tempMatrix.preTranslate(-iconLeashWidth / 2f, -iconLeashHeight / 2f);
            tempMatrix.postTranslate(centerPointX, centerPointY);
            // 平移
            tempMatrix.postTranslate(
                    (iconBounds.right - iconBounds.left) / 2f + iconBounds.left - centerPointX,
                    (iconBounds.bottom - iconBounds.top) / 2f + iconBounds.top - centerPointY);
            // 取值
            tempMatrix.getValues(values);
            iconLeashSinkData.setMatrix(i, values);
            // The icon is shown in frames where the window is not fully opaque and hidden
            // otherwise, so exactly one of the two is visible.
            iconAlphaArr[i] = Float.compare(dataAlphaArr[i], 1.0f) < 0 ? 1.0f : 0.0f;
        }
        return iconLeashSinkData;
    }

    /**
     * 获取回弹动画时长
     *
     * @return 动画时长
     */
    public long getBackSinkAnimDuration() {
        return sBackSinkAnimDuration;
    }

    /**
     * Setting this to true makes onUpdate ignore spring callbacks while the sink frames run.
     */
    public void setUseSinkAnimation(boolean isUseSinkAnimation) {
        this.isUseSinkAnimation = isUseSinkAnimation;
    }

    /**
     * 恢复桌面内容及图标的缩放信息
     *
     * @param sinkFrameNum 动画帧数
     */
    public void recoverLauncherAndIconScale(int sinkFrameNum) {
        // Pins the launcher and icon leash to the last sink frame after the frame-driven state
        // ends, then resets workspace and hotseat view scale to 1. It fails when no launcher sink
        // data exists, meaning the view-based scaling ran instead.
        final Launcher launcher = Launcher.getLauncher();
        if (mLauncherSinkData == null || launcher == null || sinkFrameNum <= 0) {
            Logger.err(TAG, " recoverLauncherScale failed");
            return;
        }
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        View workspace = launcher.getWorkspace();
        View hotseat = launcher.getHotseat();
        // Index of the last frame: 60 frames give 59.
        int frameNum = sinkFrameNum > 1 ? sinkFrameNum - 1 : 1; // 获取动画最后一帧
        recoverIconLeash(frameNum);
        int size = mTargets.length;
        for (int i = size - 1; i >= 0; i--) {
            RemoteAnimationTarget target = mTargets[i];
            SurfaceControl reAnimLeash = target.leash;
            boolean isLeashValid = reAnimLeash != null && reAnimLeash.isValid();
            if (target.mode == RemoteAnimationTarget.MODE_OPENING && isLeashValid && workspace != null) {
                Logger.info(TAG, " recoverLauncherScale");
                // The launcher leash is taken out of frame-driven mode with state 2 first, then
                // the last frame's matrix is applied in step with the workspace's drawing.
                SurfaceControlEx.setAnimState(t, reAnimLeash, 2);
                SurfaceControlEx.setAnimationTransaction(t);
                t.apply();
                Matrix matrix = new Matrix();
                matrix.setValues(mLauncherSinkData.getMatrix(frameNum));
                SyncRtSurfaceTransactionApplierCompat mSurfaceTransactionApplier =
                        new SyncRtSurfaceTransactionApplierCompat(workspace);
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                        new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                                reAnimLeash).withMatrix(matrix);
                mSurfaceTransactionApplier.scheduleApply(builder.build());
                workspace.setScaleX(1.0f);
                workspace.setScaleY(1.0f);
                if (hotseat != null) {
                    hotseat.setScaleX(1.0f);
                    hotseat.setScaleY(1.0f);
                }
            }
        }
    }

    /**
     * Takes the icon leash out of frame-driven mode and holds it at the given frame's matrix,
     * applied in step with the origin view. An invalid leash is forgotten.
     */
    public final void recoverIconLeash(int frameNum) {
        Logger.info(TAG, " recoverIconLeash");
        if (mIconLeash == null || mIconLeashSinkData == null) {
            Logger.info(TAG, " recoverIconLeash failed");
            return;
        }
        if (!mIconLeash.isValid()) {
            Logger.info(TAG, " mIconLeash is not valid");
            mIconLeash = null;
            return;
        }
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        SurfaceControlEx.setAnimState(t, mIconLeash, 2);
        t.apply();
        Matrix matrix = new Matrix();
        matrix.setValues(mIconLeashSinkData.getMatrix(frameNum));
        SyncRtSurfaceTransactionApplierCompat mSurfaceTransactionApplier =
                new SyncRtSurfaceTransactionApplierCompat(mOriginView);
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        mIconLeash).withMatrix(matrix);
        mSurfaceTransactionApplier.scheduleApply(builder.build());
    }

    /**
     * Applies unit scale and full alpha to every opening leash; the pivot has no effect at scale
     * 1.
     */
    public final void resetLauncherScale(RemoteAnimationTarget[] targets) {
        float pivotX = mWindowBounds.width() / 2;
        float pivotY = mWindowBounds.height() / 2;
        int size = targets.length;
        for (int i = size - 1; i >= 0; i--) {
            RemoteAnimationTarget target = targets[i];
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                Matrix resetMatrix = new Matrix();
                float resetScale = 1.0f;
                resetMatrix.preScale(resetScale, resetScale, pivotX, pivotY);
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                        new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(targets[i].leash)
                                .withAlpha(1.0f).withMatrix(resetMatrix);
                this.mSurfaceTransactionApplier.scheduleApply(builder.build());
            }
        }
    }

    /**
     * Applies one pivot scale to every opening leash and commits once; scale 0.95 about (540,
     * 1170) moves the point (0, 0) to (27, 58.5).
     */
    public static void applyScaleToLauncher(
            final TransactionCompat transaction, float scaleValue, float pivotX, float pivotY,
            final RemoteAnimationTarget[] targets) {
        Matrix matrix = new Matrix();
        matrix.preScale(scaleValue, scaleValue, pivotX, pivotY);
        int size = targets.length;
        for (int i = size - 1; i >= 0; i--) {
            RemoteAnimationTarget target = targets[i];
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                transaction.setMatrix(target.leash, matrix);
            }
        }
        transaction.apply();
    }

    /**
     * True on lite devices, or with a third-party live or scrollable wallpaper, but only when
     * VersionUtil's platform check also holds.
     */
    public static boolean isNeedViewScaleAnim() {
        final Launcher launcher = Launcher.getLauncher();
        boolean isThirdLiveWallPaper = launcher != null && launcher.getWorkspace() != null
                && launcher.getWorkspace().isThirdLiveOrScrollableWallpaper();
        return (Settings.isLiteDevice() || isThirdLiveWallPaper) && VersionUtil.isMtkPlatform();
    }

    /**
     * spring params
     */
    public static class SpringParams {
        public final String property;
        public float stiffness;
        public float damping;
        public float velocity;
        public float minVisibleChange;

        public SpringParams(String property, float stiffness, float damping, float velocity,
                float minVisibleChange) {
            this.property = property;
            this.stiffness = stiffness;
            this.damping = damping;
            this.velocity = velocity;
            this.minVisibleChange = minVisibleChange;
        }
    }
}
