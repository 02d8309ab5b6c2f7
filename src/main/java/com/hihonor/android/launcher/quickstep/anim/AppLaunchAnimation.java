/*
 * Grows a launcher icon into an opening app window: one linear 0-to-1 ValueAnimator calls
 * onAnimationUpdate each frame, which first moves, scales and fades the floating icon view and
 * then places the remote app and launcher surfaces. Each raw fraction is eased either by a spring
 * interpolator (animation level 0) or by the piecewise path curves in the static fields, which
 * updateAppLaunchAnimPara may overwrite from scene configuration. LaunchProgressParams turns an
 * eased value into a centre point and short-side base sizes, and the icon, crop, matrix and corner
 * calculations all share them. BackgroundScaleAnimator shrinks the launcher views behind the
 * window; when surface drawing is enabled, frames past the icon alpha edge point scale the closing
 * launcher leash directly instead. Both start and update read mTargets, so
 * setRemoteAnimationTargetSet has to run before the animator starts.
 */
package com.hihonor.android.launcher.quickstep.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.SpringAnimationHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardLaunchAnimation;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MagicWindowUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationTargetSet;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.shortcuts.DeepShortcutTextView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.util.JlogEx;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is both the listener and the update listener of the animator it creates, so it owns
 * all per-launch state; instanceof checks against CardLaunchAnimation change how the icon and its
 * alpha edge behave for that subclass.
 */
public class AppLaunchAnimation extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener,
        IAppLaunchAnimation {
    /**
     * Fallback corner radius in dp; getDefaultScreenCorner multiplies it by the display density.
     */
    static final int DEFAULE_BASE_CORNER = 16;

    /**
     * Upper end of the second icon segment in getIconInterpolation and of the crop range in
     * getWindowCropInterpolation.
     */
    static final float LAUNCH_ANIMATION_END_PERCENT = 1f;

    protected static final float ICON_SPLIT_ANIMATION_ALPHA_EDGE_POINT = 0.1f;

    private static final String ANIM_OPEN_LAUNCHER_APP = "anim_open_launcher_app";

    private static final String TAG = "AppLaunchAnimation";

    /**
     * Subtracted from the bitmap's transparent border width in updateIconRectInset, so a border
     * narrower than this gives a negative inset that enlarges the icon rect.
     */
    private static final int ICON_SIZE_OFFSET = 10;

    private static final int MATRIX_LENGTH = 9;

    /**
     * Used both to halve corner radii and as the required split window count; canGetSplitWindow
     * compares an int list size with this float, which is equal only for size 2.
     */
    private static final float TWO = 2.0f;

    private static final int FACTOR_TWO = 2;

    /**
     * Configured animation level. 0 selects the spring interpolator for icon, background and
     * window progress and takes the launch duration from it. Any other value uses
     * getIconInterpolation and the path curves below. updateAppLaunchAnimPara also treats 2 as the
     * lite level.
     */
    static int sAppLaunchAnimLevel = 0;

    /**
     * Becomes true only after full configuration starts loading; getIconAnimationAlphaEdgePoint
     * then uses the configured edge point.
     */
    private static boolean sConfigureFullAnim = false;

    private static boolean sConfigureLiteAnim = false;

    /**
     * Share of the icon curve covered by its second segment. With the coefficient below it sums to
     * 1 in both defaults (0.05 + 0.95 and 0.07 + 0.93), so getIconInterpolation ends at exactly 1.
     */
    static float sIconAnimationStartRatio =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.07f : 0.05f;

    /**
     * Value that the first icon segment reaches at the edge point; the second segment starts from
     * this value.
     */
    static float sIconAnimationCoefficient =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.93f : 0.95f;

    /**
     * Raw fraction at which the floating icon starts to fade. Alpha then falls linearly to 0 at
     * the end point below; with 0.03 and 0.06, a fraction of 0.045 gives alpha 0.5.
     */
    static float sIconAnimationAlphaStartPoint =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.1f : 0.03f;

    /**
     * Raw fraction by which the floating icon is fully transparent; public so other classes can
     * read it.
     */
    public static float sIconAnimationAlphaEndPoint =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.2f : 0.06f;

    /**
     * Raw fraction that splits getIconInterpolation into its two path segments.
     */
    static float sIconAnimationEdgePoint = 0.5f;

    /**
     * Range of raw fractions over which getWindowAlphaInterpolation climbs from 0 to 1, eased by
     * sWindowAlphaInterpolator.
     */
    static float sWindowAnimationAlphaStartPoint =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.1f : 0.03f;

    static float sWindowAnimationAlphaEndPoint =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.2f : 0.06f;

    /**
     * The corner blend runs from this start to sWindowAnimationCornerEndPoint. In both defaults it
     * equals the edge point below, so the blend begins exactly when getWindowCorner switches
     * branches.
     */
    static float sWindowAnimationCornerStartPoint =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.2f : 0.06f;

    /**
     * Raw fraction after which getWindowCorner stops following the growing icon corner and blends
     * toward the window corner.
     */
    static float sWindowAnimationCornerEdgePoint =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5 ? 0.2f : 0.06f;

    static float sWindowAnimationCornerEndPoint = 0.5f;

    /**
     * Smallest launcher background scale; the scale moves from 1 toward this value, e.g. an eased
     * value of 0.5 gives 1 - 0.1 * 0.5 = 0.95.
     */
    static float sBackgroundAnimationStartPoint = 0.9f;

    /**
     * Opening targets never receive an alpha of exactly 1.0: a computed 1.0 is lowered by this
     * offset. Closing targets always get 1 minus this offset.
     */
    static float sWindowAnimationAlphaOffset = 0.01f;

    /**
     * Eased progress at which window crop growth starts for non-adaptive icons; adaptive icons
     * start at 0.
     */
    static float sLaunchAnimationStartPercent = 0.2f;

    /**
     * Replaces the per-instance icon alpha edge point once full configuration has been loaded.
     */
    static float sIconAnimationAlphaEdgeConfigurePoint = 0.2f;

    /**
     * The two icon segment curves take effect only through getIconInterpolation, so only when
     * sAppLaunchAnimLevel is not 0.
     */
    static PathInterpolator sIconPartOneInterpolator =
            RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5
            ? new PathInterpolator(0.28f, 0f, 0.3f, 0.79f)
            : new PathInterpolator(0.15f, 0f, 0.1f, 0.85f);

    static PathInterpolator sIconPartTwoInterpolator =
            new PathInterpolator(0.23f, 0.9f, 0.55f, 1.0f);

    static PathInterpolator sWindowAlphaInterpolator =
            new PathInterpolator(0.32f, 0.94f, 0.6f, 1.0f);

    static PathInterpolator sWindowCornerInterpolator =
            new PathInterpolator(0.2f, 0, 0.2f, 1.0f);

    /**
     * Crop curve for non-adaptive icons; adaptive icons use the linear mAdaptiveCropInterpolator
     * instead.
     */
    static PathInterpolator sWindowCropInterpolator =
            new PathInterpolator(0.21f, 0, 0.05f, 0);

    static PathInterpolator sBackgroundInterpolator =
            new PathInterpolator(0.2f, 0f, 0.2f, 1.0f);

    /**
     * Eased icon progress stored by the last applyToIconView; applyToMultiAppTarget reads it to
     * derive the split-screen delta.
     */
    protected float mLastProgress;

    /**
     * Screen centre from calculateScreenCenterPoint; it is the pivot when the launcher leash is
     * scaled.
     */
    private float centerPointY;

    /**
     * Last raw fraction handled by onAnimationUpdate and exposed by getAnimProgress; it is not
     * updated on frames skipped because of empty rects.
     */
    private float mProgress;

    private float centerPointX;

    private BackgroundScaleAnimator mBackgroundScaleAnimator;

    /**
     * Spring curve used for all eased progress at level 0; its duration also sets the launch
     * duration.
     */
    private SpringInterpolator mAppLaunchInterpolator;

    /**
     * Wraps mTargets; released and cleared in onAnimationEnd.
     */
    private RemoteAnimationTargetSet mRemoteAnimationTargetSet;

    /**
     * Applies per-target surface params on the view drawing path, in step with the origin view's
     * rendering.
     */
    private SyncRtSurfaceTransactionApplierCompat mSyncRtTransactionApplier;

    /**
     * Vertical crop inset set by calculateWindowCrop in portrait: half the difference between the
     * window height and the visible crop height.
     */
    protected int mDy = 0;

    /**
     * 当前窗口的实时圆角值
     */
    protected float mCurrentWindowCorner = 0f;

    /**
     * 动效中图标Rect
     */
    protected RectF mIconRect = new RectF();

    /**
     * Remote targets for this launch, set by setRemoteAnimationTargetSet and cleared at end. The
     * code treats opening targets as the app and closing targets as the launcher (see
     * getLauncherTarget).
     */
    protected RemoteAnimationTarget[] mTargets;

    protected RemoteAnimationTarget[] mWallpaperTargets;

    /**
     * Final window bounds. Each frame copies this rect rather than changing it, so it stays the
     * fixed end state.
     */
    protected Rect mWindowRect = new Rect();

    /**
     * Bounds of an opening target in split-screen state; in that state the icon centre travels
     * toward this rect's centre.
     */
    protected Rect mSplitWindowRect = new Rect();

    /**
     * Icon corner radius proportional to the un-inset icon width; each frame scales it with the
     * icon.
     */
    protected float mIconCorner = 0f;

    /**
     * Corner radius of the full window, from the system value or the density-based default.
     */
    protected float mWindowCorner = 0f;

    /**
     * Primary and secondary split windows as ordered by calSplitWindowRect; calculateBarCrop
     * compares their bottoms.
     */
    private Rect mPrimWindowRect;

    private Rect mSecWindowRect;

    /**
     * Raw fraction after which the floating icon is hidden and, when surface drawing is enabled,
     * the transaction path takes over; chosen by getIconAnimationAlphaEdgePoint.
     */
    private float mIconAnimationAlphaEdgePoint = 0.3f;

    /**
     * True only when a workspace exists, no folder is open and the drawer's apps view is not
     * showing; it enables the direct transaction path in useSurfaceToDrawLauncherAndApp.
     */
    private boolean isUseSurfaceToDraw = false;

    private final BaseInterpolator mAdaptiveCropInterpolator = new LinearInterpolator();

    /**
     * Icon bounds as given. mIconRect may be inset from it, but icon target sizes are always
     * scaled from this rect.
     */
    private RectF mIconViewRect = new RectF();

    /**
     * Last background scale that applyToLauncher gave the views; the leash scale is divided by it
     * so views and leash together show the current scale.
     */
    private float edgeScale = 1;

    private Rect mWindowBounds = new Rect();

    private RectF mIconBounds = new RectF();

    private Launcher mLauncher;

    private ValueAnimator mValueAnimator;

    protected View mOriginView;

    /**
     * Starts true and is AND-ed with isTranslucent of each opening target on start. While it is
     * true the launcher background is not scaled, and card animations skip the icon.
     */
    private boolean mIsAllOpeningTargetTrs = true;

    /**
     * Cleared through setNeedContinuePlay when the launch is interrupted. Later updates then stop
     * moving surfaces and hide the floating view.
     */
    private boolean mNeedContinuePlay = true;

    protected View mFloatingView;

    /**
     * On-screen window rect for this frame. applyToIconView sets it from the icon or window
     * target; applyToOneAppTarget then overwrites it with the opening target's mapped rect.
     */
    private RectF mCurrentWindowRect = new RectF();

    /**
     * Rect derived from the icon in applyToIconView; the split-screen matrix in
     * applyToMultiAppTarget reads it in the same frame.
     */
    protected RectF mLastWindowRect = new RectF();

    /**
     * True from start to end when a launcher exists; reported by isCanBreak.
     */
    private boolean mIsCanBreak = false;

    /**
     * Latest background scale, taken before the division by edgeScale.
     */
    private float mCurrentScale = 1.0f;

    /**
     * Crop of the opening target from the last frame; handed to the gesture controller when play
     * stops.
     */
    private Rect mCurrentCrop = new Rect();

    /**
     * True when exactly two non-divider opening targets exist, as computed by canGetSplitWindow.
     */
    private boolean mIsCombinationShortcut = false;

    /**
     * Bounds are copied before onAnimationInit reads them. The alpha edge point depends on static
     * configuration, so updateAppLaunchAnimPara must already have run for configured values to
     * apply to this instance.
     */
    public AppLaunchAnimation(Launcher launcher, @NonNull View originView, View floatingView,
            Rect windowBounds, RectF iconBounds) {
        mLauncher = launcher;
        mOriginView = originView;
        // Rect.set copies the values, so later changes to the caller's rects do not move this
        // animation.
        this.mWindowBounds.set(windowBounds);
        this.mIconBounds.set(iconBounds);
        mFloatingView = floatingView;
        onAnimationInit();
        isUseSurfaceControlToDraw();
        calculateScreenCenterPoint();
        getIconAnimationAlphaEdgePoint();
        // 初始化插值器
        mAppLaunchInterpolator = new SpringInterpolator(
                GestureAnimationController.sAppLaunchStiffness,
                GestureAnimationController.sAppLaunchDamping, 1.0f,
                GestureAnimationController.sAppLaunchVelocity,
                GestureAnimationController.sAppLaunchValueThreshold);
        // Only at level 0 does the spring's settle time set the launch duration; other levels keep
        // whatever duration is already set.
        if (sAppLaunchAnimLevel == 0) {
            QuickstepAppTransitionManagerImpl.sAppLaunchDuration = (int) mAppLaunchInterpolator.getDuration();
        }
    }

    @Override
    public void setRemoteAnimationTargetSet(RemoteAnimationTarget[] targets,
            RemoteAnimationTarget[] wallpaperTargets) {
        mTargets = targets;
        mWallpaperTargets = wallpaperTargets;
        // The target set is built with the applier registered as a dependent, so both are handled
        // together and released at end.
        mRemoteAnimationTargetSet = new RemoteAnimationTargetSet(mTargets, 0);
        mSyncRtTransactionApplier = new SyncRtSurfaceTransactionApplierCompat(mOriginView);
        mRemoteAnimationTargetSet.addDependentTransactionApplier(mSyncRtTransactionApplier);

        // Two non-divider opening targets mark a combined launch; their rects are ordered for bar
        // cropping in applyToOneAppTarget.
        mIsCombinationShortcut = canGetSplitWindow(mTargets);
        if (mIsCombinationShortcut) {
            calSplitWindowRect(mTargets);
        }
        // Always called, but it records a rect only in split-screen state.
        setSplitWindowRect();
    }

    @Override
    public RemoteAnimationTarget[] getAppLaunchTargets() {
        return mTargets;
    }

    /**
     * 类似于快捷图标方形，需要的切角等设置
     *
     * @param bitmap 当前需要设置
     */
    public void updateIconRectTransparentInset(Bitmap bitmap) {
        // A null bitmap leaves mIconRect equal to the given icon bounds.
        if (bitmap != null) {
            updateIconRectInset(bitmap);
        }
    }

    @Override
    public boolean getNeedContinuePlay() {
        return mNeedContinuePlay;
    }

    private void onAnimationInit() {
        // 初始化动画相关数据
        RectF iconRect = mIconBounds; // 图标区域的实时位置（图标位置）
        mIconViewRect.set(iconRect);
        mIconRect.set(iconRect);
        // The corner is taken from the full icon width before any transparent-border inset is
        // applied.
        mIconCorner = getIconCorner(mIconRect.width());
        mWindowCorner = getWindowCorner();
        mWindowRect.set(mWindowBounds); // 窗口位置（图标对应窗口位置）
        // Without a launcher there is no background animator, so applyToLauncher returns early and
        // no launcher view is scaled.
        if (mLauncher != null) {
            mBackgroundScaleAnimator = new BackgroundScaleAnimator(mLauncher, this);
        }

        // Only a FloatingIconView carries a bitmap whose transparent border can shrink the
        // animated icon rect.
        if (mFloatingView instanceof FloatingIconView) {
            updateIconRectTransparentInset(((FloatingIconView) mFloatingView).getAnimateBitmap());
        }
    }

    private void isUseSurfaceControlToDraw() {
        if (mLauncher == null) {
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        // Surface drawing is only enabled for the plain home screen; an open folder or a visible
        // drawer apps view keeps the view path for every frame.
        if (workspace != null && workspace.getOpenFolder() == null && !(mLauncher instanceof DrawerLauncher
                && mLauncher.isAppsViewVisible())) {
            isUseSurfaceToDraw = true;
        } else {
            isUseSurfaceToDraw = false;
        }
    }

    private void setSplitWindowRect() {
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            // Iterates backward, so of several opening targets the lowest-index one is kept last.
            for (int i = mTargets.length - 1; i >= 0; --i) {
                RemoteAnimationTarget t = mTargets[i];
                if (t.mode == RemoteAnimationTarget.MODE_OPENING) {
                    mSplitWindowRect.set(t.sourceContainerBounds);
                }
            }
        }
    }

    private void calculateScreenCenterPoint() {
        // Half the real screen size; e.g. 1080x2340 gives a pivot at (540, 1170).
        Point size = LayoutUtil.getScreenRealSize(Launcher.getLauncher());
        float width = size.x;
        float height = size.y;
        centerPointX = width / 2;
        centerPointY = height / 2;
    }

    private void getIconAnimationAlphaEdgePoint() {
        // Configured full animation overrides the edge point for non-card animations. Without it,
        // non-card animations use 0.2 unless APP_LAUNCH_RETURN_ANIM_MAGIC5 is set; cards always
        // fall to 0.3.
        if (isConfigureFullAnim() && !(this instanceof CardLaunchAnimation)) {
            mIconAnimationAlphaEdgePoint = sIconAnimationAlphaEdgeConfigurePoint;
            Logger.info(TAG, "Icon AlphaEdgePoint use config para: "
                    + sIconAnimationAlphaEdgeConfigurePoint);
        } else if (!RoPropConstant.APP_LAUNCH_RETURN_ANIM_MAGIC5
                && !(this instanceof CardLaunchAnimation)) {
            mIconAnimationAlphaEdgePoint = 0.2f;
        } else {
            mIconAnimationAlphaEdgePoint = 0.3f;
        }
    }

    private void updateIconRectInset(Bitmap bitmap) {
        // Starts from mIconViewRect on every call, so repeated calls never accumulate insets. A
        // border of 14 gives an inset of 4 on each side; a border of 6 gives -4, which enlarges
        // the rect.
        RectF iconRect = new RectF(mIconViewRect);
        float inset = LauncherAnimUtils.getIconHyalineWidth(bitmap) - ICON_SIZE_OFFSET;
        iconRect.inset(inset, inset);
        mIconRect.set(iconRect);
    }

    @Override
    public ValueAnimator createValueAnimator() {
        // Built once; the linear curve makes getAnimatedFraction equal the plain time fraction,
        // and all easing happens in the update methods.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0, 1f);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addListener(this);
            mValueAnimator.addUpdateListener(this);
            // A floating view that is itself a listener receives start, end and cancel events from
            // the same animator.
            if (mFloatingView instanceof Animator.AnimatorListener) {
                mValueAnimator.addListener((Animator.AnimatorListener) mFloatingView);
            }
        }
        return mValueAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Either rect being empty would put a zero-sized icon into the scale ratios as a divisor,
        // so the whole frame is skipped, including the stored progress.
        if (mWindowRect.isEmpty() || mIconRect.isEmpty()) {
            return;
        }
        float percent = animation.getAnimatedFraction();
        if (SystemTraceHelper.IS_TRACER_ENABLED) {
            Logger.info(TAG, "onAnimationUpdate percent " + percent);
            TraceController.traceBegin("percent " + percent);
        }

        if (mNeedContinuePlay) {
            // The icon is moved before the surfaces because applyToLauncherAndApp reads the
            // mLastWindowRect and mLastProgress it stores in the same frame; card animations whose
            // opening targets are all translucent skip the icon.
            if (!(this instanceof CardLaunchAnimation) || !mIsAllOpeningTargetTrs) {
                applyToIconView(percent);
            }
        } else {
            // After an interruption the floating view is hidden once and no surface is touched for
            // the remaining frames.
            if (mFloatingView != null && mFloatingView.getVisibility() == View.VISIBLE) {
                mFloatingView.setVisibility(View.GONE);
            }
        }

        if (mNeedContinuePlay) {
            applyToLauncherAndApp(percent);
        }
        if (SystemTraceHelper.IS_TRACER_ENABLED) {
            TraceController.traceEnd();
            Logger.info(TAG, "onAnimationUpdate end");
        }
        mProgress = percent;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Logger.info(TAG, "app launcher onAnimationEnd mNeedContinuePlay = " + mNeedContinuePlay);
        // Runs on every end, including ends after a cancel, since the ValueAnimator delivers end
        // after cancel.
        ParallelSpaceSwipeHelper.getInstance().notifyAppStartEnd(mLauncher);
        if (mLauncher != null) {
            mLauncher.mAppLaunchAnimState = false;
            mIsCanBreak = false;
        }
        // Release and null the target set and targets so this instance drops the surfaces;
        // getAppLaunchTargets returns null afterwards.
        if (mRemoteAnimationTargetSet != null) {
            mRemoteAnimationTargetSet.release();
            mRemoteAnimationTargetSet = null;
        }
        mTargets = null;
        mWallpaperTargets = null;
        if (mBackgroundScaleAnimator != null) {
            mBackgroundScaleAnimator.onAnimationEnd(animator);
        }
        JlogEx.jLogEvent("ANIM_END", "CLOSE_ANIMATION_ADVANCE", null);
        BlockCanaryMonitor.stopMonitor();
        if (mLauncher != null && mOriginView != null) {
            // Shortcut views never start frame-loss detection in onAnimationStart, so they do not
            // end it here.
            if (!(mOriginView instanceof DeepShortcutTextView)) {
                // Detection is completed only if no gesture-region touch, stopped launcher,
                // screen-off or configuration change occurred. Otherwise it is cancelled and the
                // two one-shot flags are cleared for the next launch.
                if (!LauncherAnimUtils.isDownInGestureRegion() && !mLauncher.isStoped()
                        && !LauncherAnimUtils.isScreenOffAnimState()
                        && !LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animator);
                } else {
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(animator);
                    LauncherAnimUtils.setScreenOffAnimState(false);
                    LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                }
            }
        }
        CardUtils.logCardAlpha(TAG, false, mOriginView);
        LauncherAnimUtils.setAppLaunchAnimStatus(false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.info(TAG, "app launcher onAnimationStart");
        if (mLauncher != null) {
            mLauncher.mAppLaunchAnimState = true;
            mIsCanBreak = true;
        }
        LauncherAnimUtils.setAppLaunchAnimStatus(true);
        // 开始监测卡帧：HOME_TO_APP_ANIMATION
        BlockCanaryMonitor.startMonitor("HOME_TO_APP_ANIMATION");
        // Reads mTargets, so the targets must already be set when the animator starts.
        startToDetectLossFrameWithSurfaceControl(animation);

        // Must run before the first update, because its result decides whether the background
        // scales and whether a card animation moves the icon.
        getAllOpeningTargetTrs();

        JlogEx.jLogEvent("ANIM_START", "CLOSE_ANIMATION_ADVANCE", null);

        if (mBackgroundScaleAnimator != null) {
            mBackgroundScaleAnimator.onAnimationStart(animation);
        }
        // In a transposed rotation the bitmap is rotated by the surface rotation, so it matches
        // the rotated surfaces; the rotated copy replaces the original on the floating view.
        if (mLauncher != null && mLauncher.getRotationMode().isTransposed
                && mFloatingView instanceof FloatingIconView
                && ((FloatingIconView) mFloatingView).getAnimateBitmap() != null) {
            FloatingIconView floatingIconView = (FloatingIconView) mFloatingView;
            Bitmap animateBitmap = floatingIconView.getAnimateBitmap();
            if (animateBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(mLauncher.getRotationMode().surfaceRotation);
                Bitmap rotateBitmap = Bitmap.createBitmap(animateBitmap, 0, 0,
                        animateBitmap.getWidth(), animateBitmap.getHeight(), matrix, true);
                floatingIconView.setAnimateBitmap(rotateBitmap);
            }
        }
        super.onAnimationStart(animation);
        CardUtils.logCardAlpha(TAG, true, mOriginView);
    }

    private void getAllOpeningTargetTrs() {
        if (null == mTargets) {
            return;
        }
        // A null array or no opening targets leaves the flag true. Example: a translucent target
        // and then an opaque one make it false at the second, and the loop stops there.
        for (int i = 0; i < mTargets.length; i++) {
            RemoteAnimationTarget t = mTargets[i];
            if (t.mode == RemoteAnimationTarget.MODE_OPENING) {
                mIsAllOpeningTargetTrs &= t.isTranslucent;
            }
            if (!mIsAllOpeningTargetTrs) {
                break;
            }
        }

        Logger.info(TAG, "isAllOpeningTargetTrs : " + mIsAllOpeningTargetTrs);
    }

    @Override
    public void cancelAnimator() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    private void startToDetectLossFrameWithSurfaceControl(Animator animation) {
        if (mLauncher == null || mOriginView == null) {
            return;
        }
        if (mOriginView instanceof DeepShortcutTextView) {
            return;
        }

        // Each opening target with a leash starts detection, unless a gesture-region touch, a
        // stopped launcher or screen-off state is present, in which case detection is cancelled.
        for (int i = mTargets.length - 1; i >= 0; --i) {
            RemoteAnimationTarget t = mTargets[i];
            if (t.mode == RemoteAnimationTarget.MODE_OPENING) {
                SurfaceControl leash = t.leash;
                if (leash != null) {
                    if (!(LauncherAnimUtils.isDownInGestureRegion() || mLauncher.isStoped()
                            || LauncherAnimUtils.isScreenOffAnimState())) {
                        LossFrameDetectManager.getInstance()
                                .startToDetectLossFrameWithSurfaceControl(animation, leash,
                                        "HOME_TO_APP_ANIMATION",
                                        LossFrameDetectManager.getInstance().getPackageName());
                    } else {
                        LossFrameDetectManager.getInstance()
                                .cancelToDetectLossFrameAnimation(animation);
                    }
                }
            }
        }
    }

    private float getWindowCorner() {
        if (mOriginView == null) {
            // 为空显然是异常情况，取一个比较简单的值避免崩溃
            return getDefaultScreenCorner();
        }
        float cornerRadius = RoundCornerProcessUtil.getWindowCornerRadius(mOriginView.getContext());
        // A system radius of exactly 0 falls back to the density-based default.
        return Float.compare(cornerRadius, 0f) == 0 ? getDefaultScreenCorner() : cornerRadius;
    }

    private float getDefaultScreenCorner() {
        if (mOriginView == null) {
            return 0f;
        }
        // 按照默认值来实现
        return DEFAULE_BASE_CORNER * mOriginView.getResources().getDisplayMetrics().density;
    }

    public float convertInterpolatorPercent(float percent, float start, float end,
            BaseInterpolator baseInterpolator) {
        // Maps percent into 0..1 over start..end, then applies the curve; a null curve returns the
        // linear value.
        float convertPercent = convertPercent(percent, start, end);
        if (baseInterpolator != null) {
            return baseInterpolator.getInterpolation(convertPercent);
        } else {
            return convertPercent;
        }
    }

    public float getIconInterpolation(float progress) {
        float interpolation;
        // Two path segments join at the edge point. With defaults (edge 0.5, coefficient 0.95,
        // ratio 0.05), the first scales its curve to 0..0.95. At 0.5 the second starts at 0.95,
        // because convertPercent gives 0 when the start equals the percent. At 1 it reaches 0.05 +
        // 0.95 = 1.
        if (progress < sIconAnimationEdgePoint) {
            interpolation = convertInterpolatorPercent(progress, 0, sIconAnimationEdgePoint,
                    sIconPartOneInterpolator);
            interpolation *= sIconAnimationCoefficient;
        } else {
            interpolation = convertInterpolatorPercent(progress, sIconAnimationEdgePoint,
                    AppLaunchAnimation.LAUNCH_ANIMATION_END_PERCENT, sIconPartTwoInterpolator);
            interpolation *= sIconAnimationStartRatio;
            interpolation += sIconAnimationCoefficient;
        }
        return interpolation;
    }

    private void applyToLauncher(float percent) {
        // All-translucent opening targets leave the launcher visible behind them, so it is not
        // scaled.
        if (mIsAllOpeningTargetTrs) {
            return;
        }

        if (mBackgroundScaleAnimator == null) {
            return;
        }
        float scale = 1.0f;
        // Same formula on both levels, only the curve differs: e.g. an eased value of 0.5 gives 1
        // - (1 - 0.9) * 0.5 = 0.95, applied to every background view.
        if (sAppLaunchAnimLevel == 0) {
            scale = 1.0f - (1.0f - sBackgroundAnimationStartPoint)
                    * mAppLaunchInterpolator.getInterpolation(percent);
        } else {
            float backgroundScale = 1.0f - (1.0f - sBackgroundAnimationStartPoint)
                    * sBackgroundInterpolator.getInterpolation(percent);
            scale = backgroundScale;
        }
        mBackgroundScaleAnimator.updateScale(scale, scale);
        // Remembered so the later leash path can divide by it and continue from the views' frozen
        // scale.
        edgeScale = scale;
        mCurrentScale = scale;
    }

    public void applyToIconView(float percent) {
        // 分屏场景，percent>=0.1f时隐藏icon
        if (SplitScreenMgr.getInstance().isInSplitScreenState() && percent >= 0.1f) {
            mFloatingView.setVisibility(View.GONE);
            return;
        }
        if (!(mFloatingView instanceof FloatingIconView)) {
            return;
        }
        // 判断Icon是否超过透明度改变的边界点
        if (percent > mIconAnimationAlphaEdgePoint) {
            mFloatingView.setVisibility(View.GONE);
            return;
        }
        float interpolation = 0.0f;
        // Uses the same eased value as applyToLauncherAndApp in this frame, so mLastProgress
        // matches that frame's params.mProgress.
        if (sAppLaunchAnimLevel == 0) {
            interpolation = mAppLaunchInterpolator.getInterpolation(percent);
        } else {
            interpolation = getIconInterpolation(percent);
        }
        RectF iconRect = new RectF(mIconRect);
        RectF windowRect = new RectF(mWindowRect); // 获取初始数据
        LaunchProgressParams params = new LaunchProgressParams(interpolation, iconRect, windowRect);
        // Scale that makes the icon's short side grow into the window's short side: icon 100,
        // window 1080, eased 0.5 gives (980 * 0.5 / 100) + 1 = 5.9, i.e. 590 px.
        float windowScale = ((params.mWindowBaseWidth - params.mIconBaseWidth) * interpolation
                / params.mIconBaseWidth) + 1f; // 适配窗口目标缩放系数
        Rect windowTarget = new Rect(mWindowRect); // 窗口Rect
        if (mTargets != null && mTargets.length > 0) { // NPE防护
            // Only the first target's crop is used to shape the icon's window-shaped rect.
            calculateWindowCrop(windowTarget, params, mTargets[0], windowRect);
        } else {
            Logger.err(TAG, "mTargets is empty or has a length of 0");
        }
        // Scaled from the un-inset icon rect, so a transparent border does not change the target
        // size.
        float width = mIconViewRect.width() * windowScale; // 适配动画速度，Icon目标宽
        float height = mIconViewRect.height() * windowScale; // 适配动画速度，Icon目标高
        RectF iconTarget = new RectF(); // 适配动画速度后，Icon目标Rect

        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            // In split screen the centre travels toward the split rect's centre instead of the
            // full window's, e.g. icon centre x 200, split centre x 800, eased 0.5 gives 500.
            float targetCenterX = mIconRect.centerX()
                    - (mIconRect.centerX() - mSplitWindowRect.centerX()) * interpolation;
            params.mCenterX = targetCenterX;
            float targetCenterY = mIconRect.centerY()
                    - (mIconRect.centerY() - mSplitWindowRect.centerY()) * interpolation;
            params.mCenterY = targetCenterY;
        }

        float left = params.mCenterX - (width / 2);
        float top = params.mCenterY - (height / 2);
        float right = params.mCenterX + (width / 2);
        float bottom = params.mCenterY + (height / 2);
        iconTarget.set(left, top, right, bottom);

        // The window-shaped rect keeps the crop's aspect. In portrait, height follows the scaled
        // width: width 590 and a 1080x1620 crop give 885. A zero-sized crop gives 0.
        if (params.mIsPortrait) {
            height = Float.compare(windowTarget.width(), 0f) == 0
                    ? 0f
                    : width * windowTarget.height() / windowTarget.width();
        } else {
            width = Float.compare(windowTarget.height(), 0f) == 0
                    ? 0f
                    : height * windowTarget.width() / windowTarget.height();
        }

        RectF windowTargetRect = new RectF(); // 适配动画速度后，Window目标Rect
        float windowLeft = params.mCenterX - (width / 2);
        float windowTop = params.mCenterY - (height / 2);
        float windowRight = params.mCenterX + (width / 2);
        float windowBottom = params.mCenterY + (height / 2);
        windowTargetRect.set(windowLeft, windowTop, windowRight, windowBottom);
        // Icon corner grown by the same factor as the icon.
        float corner = mIconCorner * windowScale; // 图标最大圆角

        // 计算Icon透明度
        float alpha = 1 - convertPercent(percent, sIconAnimationAlphaStartPoint,
                sIconAnimationAlphaEndPoint);

        if (mFloatingView instanceof FloatingIconView) {
            // Adaptive icons report the window-shaped rect as the current window; others report
            // the icon-shaped one.
            if (((FloatingIconView) mFloatingView).isAdaptiveIcon()) {
                mCurrentWindowRect.set(windowTargetRect);
            } else {
                mCurrentWindowRect.set(iconTarget);
            }
            mLastWindowRect.set(mCurrentWindowRect);
            mLastProgress = interpolation;
            ((FloatingIconView) mFloatingView)
                    .update(windowTargetRect, iconTarget, alpha, interpolation, corner);
        }
    }

    private void applyToLauncherAndApp(float progress) {
        float interpolation = 0.0f;
        if (sAppLaunchAnimLevel == 0) {
            interpolation = mAppLaunchInterpolator.getInterpolation(progress);
        } else {
            interpolation = getIconInterpolation(progress);
        }
        RectF iconRect = new RectF(mIconRect);
        RectF windowRect = new RectF(mWindowRect); // 获取初始数据
        LaunchProgressParams params = new LaunchProgressParams(interpolation, iconRect, windowRect);

        // One crop scale is shared by every target's matrix and corner in this frame.
        float windowCropScale = getWindowCropScale(params);
        // Filled per target by whichever path runs; only the view path schedules the whole array.
        SurfaceParams[] surfaceParams = new SurfaceParams[mTargets.length];

        // The transaction path is used only when enabled at construction and the space-hierarchy
        // animation is off.
        if (isUseSurfaceToDraw && !(RecentsAnimSceneManager.getInstance()
                .getUseSpaceHierarchyAnim())) {
            useSurfaceToDrawLauncherAndApp(progress, windowRect, params, windowCropScale,
                    surfaceParams);
        } else {
            useViewToDrawLauncherAndApp(progress, windowRect, params, windowCropScale,
                    surfaceParams);
        }
    }

    private void useSurfaceToDrawLauncherAndApp(float progress, RectF windowRect,
            LaunchProgressParams params,
            float windowCropScale, SurfaceParams[] surfaceParams) {
        // Before the icon alpha edge point the view path scales launcher views and schedules
        // surfaces. After it, launcher leash and app surface changes go into one transaction that
        // is applied at once.
        if (progress < mIconAnimationAlphaEdgePoint) {
            useViewToDrawLauncherAndApp(progress, windowRect, params, windowCropScale,
                    surfaceParams);
        } else {
            TransactionCompat t = new TransactionCompat();
            // Both helpers filter by mode, so each target is written at most once per frame:
            // closing ones by the launcher helper, opening ones by the app helper.
            for (int i = mTargets.length - 1; i >= 0; --i) {
                applyLauncherToSurfaceControlDraw(progress, t, i);
                applyAppToSurfaceControlDraw(progress, surfaceParams, i, windowRect, params,
                        windowCropScale, t);
            }
            t.apply();
        }
    }

    private void useViewToDrawLauncherAndApp(float progress, RectF windowRect,
            LaunchProgressParams params,
            float windowCropScale, SurfaceParams[] surfaceParams) {
        // The launcher views are scaled before the app surfaces are scheduled for the same frame.
        applyToLauncher(progress);

        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            scheduleApplyToMultiApp(progress, params, windowCropScale, surfaceParams);
        } else {
            scheduleApplyToOneApp(progress, windowRect, params, windowCropScale, surfaceParams);
        }
    }

    private void scheduleApplyToOneApp(float progress, RectF windowRect,
            LaunchProgressParams params,
            float windowCropScale, SurfaceParams[] surfaceParams) {
        // 对mTargets逆向遍历
        for (int i = mTargets.length - 1; i >= 0; --i) {
            surfaceParams[i] = applyToOneAppTarget(mTargets[i], params, windowCropScale, windowRect,
                    progress);
        }
        // All targets are handed over together so they change in the same frame.
        mSyncRtTransactionApplier.scheduleApply(surfaceParams);
    }

    private void scheduleApplyToMultiApp(float progress, LaunchProgressParams params,
            float windowCropScale, SurfaceParams[] surfaceParams) {
        for (int i = mTargets.length - 1; i >= 0; --i) {
            surfaceParams[i] = applyToMultiAppTarget(mTargets[i], params, windowCropScale,
                    progress);
        }
        mSyncRtTransactionApplier.scheduleApply(surfaceParams);
    }

    private void applyLauncherToSurfaceControlDraw(float progress, TransactionCompat t, int index) {
        // Only closing targets are scaled, and only when some opening target is opaque, matching
        // applyToLauncher.
        if (mTargets[index].mode == RemoteAnimationTarget.MODE_CLOSING && !mIsAllOpeningTargetTrs) {
            if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                    .isLeashValid(mTargets[index].leash)) {
                Logger.info(TAG
                        + " applyLauncherToSurfaceControlDraw closing leash is invalid,leash= "
                        + mTargets[index].leash);
                return;
            }
            float scale = 1.0f;
            if (sAppLaunchAnimLevel == 0) {
                scale = 1.0f - (1.0f - sBackgroundAnimationStartPoint)
                        * mAppLaunchInterpolator.getInterpolation(progress);
            } else {
                float backgroundScale = 1.0f - (1.0f - sBackgroundAnimationStartPoint)
                        * sBackgroundInterpolator.getInterpolation(progress);
                scale = backgroundScale;
            }
            // 统一背景动画效果，edgeScale表示background动画边界值，跨越边界要除一个因子
            mCurrentScale = scale;
            if (edgeScale > 0) {
                scale /= edgeScale;
            }
            Matrix matrix = new Matrix();
            // Scaling about the screen centre keeps the launcher centred while it shrinks.
            matrix.preScale(scale, scale, centerPointX, centerPointY);
            // Failures in the transaction calls are logged and the frame continues with the app
            // target.
            try {
                t.setMatrix(mTargets[index].leash, matrix);
                t.show(mTargets[index].leash);
            } catch (Exception e) {
                Logger.info(TAG + " applyLauncherToSurfaceControlDraw exception.", e);
            }
        }
    }

    private void applyAppToSurfaceControlDraw(float progress, SurfaceParams[] surfaceParams,
            int index,
            RectF windowRect, LaunchProgressParams params, float windowCropScale,
            TransactionCompat t) {
        // Opening targets get the same params as on the view path, written straight into the
        // transaction.
        if (mTargets[index].mode == RemoteAnimationTarget.MODE_OPENING) {
            if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                    .isLeashValid(mTargets[index].leash)) {
                Logger.info(TAG + " applyAppToSurfaceControlDraw opening leash is invalid,leash="
                        + mTargets[index].leash);
                return;
            }
            // Split screen uses the multi-app placement and the single-window case uses the
            // one-app placement, as on the view path.
            if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
                surfaceParams[index] = applyToMultiAppTarget(mTargets[index], params,
                        windowCropScale, progress);
            } else {
                surfaceParams[index] = applyToOneAppTarget(mTargets[index], params,
                        windowCropScale, windowRect, progress);
            }
            t.setAlpha(mTargets[index].leash, surfaceParams[index].alpha);
            t.setMatrix(mTargets[index].leash, surfaceParams[index].matrix);
            t.setWindowCrop(mTargets[index].leash, surfaceParams[index].windowCrop);
            t.setCornerRadius(mTargets[index].leash, surfaceParams[index].cornerRadius);
            t.show(mTargets[index].leash);
        }
    }

    public float getWindowCropScale(LaunchProgressParams params) {
        // Short-side window width at this progress over the full short side: window 1080, icon
        // 100, eased 0.5 give (980 * 0.5 + 100) / 1080 = 0.5463.
        float width = (params.mWindowBaseWidth - params.mIconBaseWidth) * params.mProgress
                + params.mIconBaseWidth;
        return width / params.mWindowBaseWidth; // 裁剪系数，只需要裁剪对应长边
    }

    private SurfaceParams applyToOneAppTarget(RemoteAnimationTarget app, LaunchProgressParams params,
            float windowCropScale, RectF windowRect, float progress) {
        Rect windowTarget = new Rect(mWindowRect); // 窗口Rect
        float cornerRadius = getWindowCorner(app, progress, params, windowCropScale);
        Matrix matrix = new Matrix();
        float windowAlpha;
        if (app.mode == RemoteAnimationTarget.MODE_OPENING) {
            // The net transform first moves the target so the window's centre (integer halves of
            // mWindowRect) sits at the origin, then scales by the crop scale, then moves it to the
            // eased centre; a 1080x2340 target at (0,0) maps its point (540, 1170) to (mCenterX,
            // mCenterY).
            matrix.preScale(windowCropScale, windowCropScale);
            matrix.preTranslate(app.sourceContainerBounds.left - mWindowRect.right / 2,
                    app.sourceContainerBounds.top - mWindowRect.bottom / 2);
            matrix.postTranslate(params.mCenterX, params.mCenterY);
            // Combined launches crop to the target's local bounds with half the corner radius;
            // divider tasks also shrink toward their bar by calculateBarCrop.
            if (mIsCombinationShortcut) {
                windowTarget.set(app.localBounds);
                cornerRadius /= TWO;
                if (MultiWindow.isSplitScreenLine(app.taskId)) {
                    calculateBarCrop(windowTarget, params);
                }
            } else {
                calculateWindowCrop(windowTarget, params, app, windowRect);
            }
            // A positive x position shifts the surface right by that offset times the crop scale
            // and rebuilds the crop from the container bounds around the earlier crop's left edge.
            if (MagicWindowUtils.isSupportMagicWindowOfRotation()) {
                int deductPositionX = app.position.x;
                if (deductPositionX > 0) {
                    int windowRectLeft = windowTarget.left;
                    matrix.postTranslate(deductPositionX * windowCropScale, 0);
                    windowTarget.set(app.sourceContainerBounds);
                    windowTarget.left = windowRectLeft - app.position.x;
                    windowTarget.right = app.sourceContainerBounds.right - windowRectLeft;
                }
            }
            windowAlpha = getWindowAlphaInterpolation(progress);
            if (Float.compare(windowAlpha, 1.0f) == 0) {
                windowAlpha = windowAlpha - sWindowAnimationAlphaOffset;
            }
        } else {
            // Closing targets stay at their own position, uncropped and unscaled.
            matrix.setTranslate(app.position.x, app.position.y);
            windowTarget = app.sourceContainerBounds;
            windowAlpha = 1.0f - sWindowAnimationAlphaOffset;
        }
        SurfaceParams.Builder builder = new SurfaceParams.Builder(app.leash);
        // Records the opening target's on-screen rect by mapping the final window rect through
        // this frame's matrix, plus its crop, for the getters and for an interrupted launch.
        if (app.mode == RemoteAnimationTarget.MODE_OPENING) {
            Matrix matrixTemp = new Matrix(matrix);
            mCurrentWindowRect.set(mWindowRect);
            matrixTemp.mapRect(mCurrentWindowRect);
            mCurrentCrop.set(windowTarget);
        }
        // The right-angle property forces every corner to 0; closing targets always get 0.
        builder.withAlpha(windowAlpha).withMatrix(matrix).withWindowCrop(windowTarget).withCornerRadius(
                RoPropConstant.ENABLE_APP_LAUNCH_ANIM_RIGHT_ANGLE ? 0f
                        : (app.mode == RemoteAnimationTarget.MODE_OPENING ? cornerRadius : 0f));
        return builder.build();
    }

    private SurfaceParams applyToMultiAppTarget(RemoteAnimationTarget app,
            LaunchProgressParams params,
            float windowCropScale, float progress) {
        Matrix matrix = new Matrix();
        Rect windowTarget = new Rect(mWindowRect);
        Rect windowTargetRect = new Rect();
        float cornerRadius = getWindowCorner(app, progress, params, windowCropScale);
        float windowAlpha;
        if (app.mode == RemoteAnimationTarget.MODE_OPENING) {
            float deltaProgress = 0.0f;
            // If the icon was moved this frame, below 0.1 it stored the same eased value, so the
            // delta is 0. From 0.1 the icon is hidden and mLastProgress stays fixed: frozen 0.3
            // and current 0.5 give 0.5 - 0.3 * 0.5 = 0.35.
            if (progress >= 0.1f) {
                float progressStartToEnd = 1.0f - params.mProgress;
                deltaProgress = params.mProgress - mLastProgress * progressStartToEnd;
                deltaProgress = Math.abs(deltaProgress);
            } else {
                deltaProgress = params.mProgress - mLastProgress;
                deltaProgress = Math.abs(deltaProgress);
            }
            // The icon's last rect, rounded to integers, is the rect the split-screen matrix and
            // crop move from.
            mLastWindowRect.round(windowTargetRect);
            // The crop starts from the target's full size at origin before the split-window crop
            // adjusts it.
            windowTarget.set(0, 0, app.sourceContainerBounds.width(),
                    app.sourceContainerBounds.height());
            MultiWindow.calculateSplitScreenMatrix(matrix, mWindowRect, windowTargetRect,
                    app.sourceContainerBounds, deltaProgress);
            MultiWindow.calculateSplitWindowCrop(windowTarget, windowTargetRect,
                    app.sourceContainerBounds, deltaProgress);
            // Split windows use half the computed corner radius.
            cornerRadius = cornerRadius / TWO;
            windowAlpha = getWindowAlphaInterpolation(progress);
            if (Float.compare(windowAlpha, 1.0f) == 0) {
                windowAlpha = windowAlpha - sWindowAnimationAlphaOffset;
            }
        } else {
            matrix.setTranslate(app.position.x, app.position.y);
            windowTarget = app.sourceContainerBounds;
            windowAlpha = 1.0f - sWindowAnimationAlphaOffset;
        }
        SurfaceParams.Builder builder = new SurfaceParams.Builder(app.leash);
        builder.withAlpha(windowAlpha).withMatrix(matrix).withWindowCrop(windowTarget).withCornerRadius(
                RoPropConstant.ENABLE_APP_LAUNCH_ANIM_RIGHT_ANGLE ? 0f
                        : (app.mode == RemoteAnimationTarget.MODE_OPENING ? cornerRadius : 0f));
        return builder.build();
    }

    private static List<Rect> getTwoSplitTargetBounds(RemoteAnimationTarget[] targets) {
        List<Rect> rects = new ArrayList<>();
        // Collects the container bounds of every opening target that is not a split-screen
        // divider; an empty array gives an empty list.
        for (RemoteAnimationTarget t : targets) {
            if (t.mode == RemoteAnimationTarget.MODE_OPENING && !MultiWindow.isSplitScreenLine(
                    t.taskId)) {
                rects.add(t.sourceContainerBounds);
            }
        }
        return rects;
    }

    public static boolean canGetSplitWindow(RemoteAnimationTarget[] targets) {
        List<Rect> rects = getTwoSplitTargetBounds(targets);
        return (null != rects && rects.size() == TWO);
    }

    private void calSplitWindowRect(RemoteAnimationTarget[] targets) {
        List<Rect> rects = getTwoSplitTargetBounds(targets);
        if (null == rects || rects.size() != TWO) {
            Logger.warn(TAG, "the number of split window is wrong!");
            return;
        }
        // If the first rect is neither above nor left of the second, the two are swapped. A bottom
        // rect at top 1200, left 0 against one at top 0, left 0 makes the top one primary. A
        // bottom-left rect against a top-right one keeps the given order.
        if (rects.get(0).top >= rects.get(1).top && rects.get(0).left >= rects.get(1).left) {
            mPrimWindowRect = new Rect(rects.get(1));
            mSecWindowRect = new Rect(rects.get(0));
        } else {
            mPrimWindowRect = new Rect(rects.get(0));
            mSecWindowRect = new Rect(rects.get(1));
        }
    }

    public float getWindowAlphaInterpolation(float progress) {
        return convertInterpolatorPercent(progress, sWindowAnimationAlphaStartPoint,
                sWindowAnimationAlphaEndPoint, sWindowAlphaInterpolator);
    }

    public float getWindowCropInterpolation(float progress) {
        // Adaptive icons grow the crop linearly from eased progress 0; other icons wait until
        // sLaunchAnimationStartPercent and use the crop curve. Any other floating view returns 0,
        // so the crop stays at the short-side size.
        if (mFloatingView instanceof FloatingIconView) {
            float startPercent =
                    ((FloatingIconView) mFloatingView).isAdaptiveIcon() ? 0
                            : sLaunchAnimationStartPercent;
            BaseInterpolator interpolator = ((FloatingIconView) mFloatingView).isAdaptiveIcon()
                    ? mAdaptiveCropInterpolator : sWindowCropInterpolator;
            return convertInterpolatorPercent(progress, startPercent,
                    AppLaunchAnimation.LAUNCH_ANIMATION_END_PERCENT, interpolator);
        } else {
            return 0;
        }
    }

    public float getWindowCorner(RemoteAnimationTarget target, float progress,
            LaunchProgressParams params,
            float windowCropScale) {
        float cornerRadius = 0f;
        // Only opening targets get a radius; the result is also stored for getCurrentWindowCorner.
        if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
            float interpolation = convertInterpolatorPercent(progress,
                    sWindowAnimationCornerStartPoint, sWindowAnimationCornerEndPoint,
                    sWindowCornerInterpolator);
            // Past the edge the icon corner is frozen at its size at the edge point and blended
            // toward mWindowCorner; dividing by windowCropScale cancels the matrix scale, so the
            // blend is what shows on screen.
            if (progress > sWindowAnimationCornerEdgePoint) {
                float startPercent = sWindowAnimationCornerEdgePoint;
                progress = getIconInterpolation(startPercent);
                float windowScale = ((params.mWindowBaseWidth - params.mIconBaseWidth) * progress
                        / params.mIconBaseWidth) + 1f;
                float iconCorner = mIconCorner * windowScale;
                interpolation = iconCorner + (mWindowCorner - iconCorner) * interpolation;
                cornerRadius = interpolation / windowCropScale;
                if (GestureUtil.isCompressionTarget(target)) {
                    // Targets that GestureUtil marks as compression targets get 70 percent of the
                    // radius.
                    cornerRadius = cornerRadius * 0.7f;
                }
            } else {
                // windowScale / windowCropScale always equals window short side over icon short
                // side (1080 / 100 = 10.8). After the matrix shrinks the surface, the radius on
                // screen is mIconCorner * windowScale, matching the icon.
                float windowScale = ((params.mWindowBaseWidth - params.mIconBaseWidth)
                        * params.mProgress / params.mIconBaseWidth) + 1f;
                cornerRadius = mIconCorner * windowScale / windowCropScale;
            }
            mCurrentWindowCorner = cornerRadius;
        }
        return cornerRadius;
    }

    public void calculateWindowCrop(Rect windowTarget, LaunchProgressParams params,
            RemoteAnimationTarget app,
            RectF windowRect) {
        int sideWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        // When the client rect is narrower than the container by exactly two side widths, the crop
        // is narrowed by one side width on each side to match it.
        if (params.mIsPortrait && sideWidth > 0
                && app.clipRect.width() == app.sourceContainerBounds.width() - sideWidth * 2) {
            // 当roconfig屏幕边侧尺寸存在时，窗口尺寸大于clipRect时，需要补齐扣除的尺寸。
            windowTarget.left = windowTarget.left + sideWidth;
            windowTarget.right = windowTarget.right - sideWidth;
        }
        // Crop growth follows the eased progress, not the raw fraction.
        float cropProgress = getWindowCropInterpolation(params.mProgress);
        if (params.mIsPortrait) {
            // The computed value is the visible length along the long side, not an inset. Window
            // 1080x2340 with crop progress 0.5 gives 1080 + 1260 * 0.5 = 1710; mDy becomes (2340 -
            // 1710) / 2 = 315; at 0 the crop is 1080x1080.
            int inset = (int) (params.mWindowBaseWidth + ((windowRect.height()
                    - params.mWindowBaseWidth) * cropProgress));
            mDy = (mWindowRect.height() - inset) / 2;
            windowTarget.inset(0, mDy);
        } else {
            int inset = (int) (params.mWindowBaseWidth + ((windowRect.width()
                    - params.mWindowBaseWidth) * cropProgress));
            // Landscape does the same horizontally and leaves mDy unchanged.
            windowTarget.inset(((mWindowRect.width() - inset) / 2), 0);
        }
    }

    private void calculateBarCrop(Rect windowTarget, LaunchProgressParams params) {
        // Equal bottoms mean side-by-side windows, so the crop shrinks vertically, otherwise
        // horizontally. Each side loses 10 percent times (1 - progress): height 2000 at 0.5 loses
        // 100 at top and bottom.
        if (mPrimWindowRect.bottom == mSecWindowRect.bottom) {
            windowTarget.inset(0, (int) (windowTarget.height() * 0.1 * (1 - params.mProgress)));
        } else {
            windowTarget.inset((int) (windowTarget.width() * 0.1 * (1 - params.mProgress)), 0);
        }
    }

    public static SpringInterpolator createLaunchAnimInterpolator() {
        // Built with the same parameters as the per-instance spring, so its duration matches the
        // one an instance would compute.
        return new SpringInterpolator(GestureAnimationController.sAppLaunchStiffness,
                GestureAnimationController.sAppLaunchDamping, 1.0f,
                GestureAnimationController.sAppLaunchVelocity,
                GestureAnimationController.sAppLaunchValueThreshold);
    }

    public static void updateAppLaunchDurationIfNeeded() {
        // Refreshes the launch duration from the current spring parameters, only at level 0.
        if (sAppLaunchAnimLevel == 0) {
            SpringInterpolator interpolator = createLaunchAnimInterpolator();
            QuickstepAppTransitionManagerImpl.sAppLaunchDuration = (int) interpolator.getDuration();
        }
    }

    /**
     * 返回动画执行过程中的窗口位置
     */
    public Rect getAppAnimCurrentRect() {
        Rect windowRect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the integer rect covers the
        // float rect.
        mCurrentWindowRect.roundOut(windowRect);
        return windowRect;
    }

    /**
     * Returns the live field itself, which later frames keep overwriting.
     */
    @Override
    public RectF getAppAnimCurrentRectF() {
        return mCurrentWindowRect;
    }

    @Override
    public Rect getAppAnimCurrentCrop() {
        return mCurrentCrop;
    }

    @Override
    public int getAppAnimCurrentDy() {
        return mDy;
    }

    @Override
    public float getAnimProgress() {
        return mProgress;
    }

    @Override
    public View getOriginView() {
        return mOriginView;
    }

    @Override
    public void setNeedContinuePlay(boolean needContinuePlay) {
        mNeedContinuePlay = needContinuePlay;
        Logger.info(TAG, "setNeedContinuePlay needContinuePlay = " + mNeedContinuePlay
                + "; isUseSurfaceToDraw = " + isUseSurfaceToDraw);
        // On interruption the last crop is handed to the gesture controller, so it can continue
        // from the window's current shape.
        if (!mNeedContinuePlay) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null && launcher.getGestureAnimationController() != null) {
                launcher.getGestureAnimationController().setBreakCurrentCrop(mCurrentCrop);
            }
            if (launcher != null) {
                // 异常流程设置本次窗口缩放恢复后需要检查WOLKSPACE的CELLLAYOUT
                if (launcher.getIsNeedCheckWorkSpace()) {
                    // The workspace check runs only when the launcher asked for it, and the
                    // request is cleared either way.
                    launcher.checkAndCorrectWorkspaceCellLayout(true);
                }
                launcher.setIsNeedCheckWorkSpace(false);
            }
        }
        // Dropping the hardware layers here covers the interrupted case, where
        // BackgroundScaleAnimator.onAnimationEnd skips it.
        if (!mNeedContinuePlay && mBackgroundScaleAnimator != null) {
            mBackgroundScaleAnimator.setBackgroundViewLayerType(View.LAYER_TYPE_NONE);
        }
    }

    public static boolean isConfigureLiteAnim() {
        return sConfigureLiteAnim;
    }

    public static boolean isConfigureFullAnim() {
        return sConfigureFullAnim;
    }

    /**
     * 导入动画相关配置参数
     */
    public static void updateAppLaunchAnimPara() {
        try {
            AnimScene animScene = new AnimScene(Launcher.getLauncher(), ANIM_OPEN_LAUNCHER_APP);
            Integer animLevel = AnimationUtil.getProductAnimLevelMap().get(ANIM_OPEN_LAUNCHER_APP);
            // Unconfigured products keep the defaults and level 0.
            if (animLevel == null) {
                Logger.info(TAG + " Not configured animLevel, return");
                return;
            }
            sAppLaunchAnimLevel = animLevel;

            // Level 2 reads only the system start scale and marks lite mode; the path parameters
            // keep their defaults.
            if (animLevel == 2) {
                sConfigureLiteAnim = true;
                ActivityUtil.sSystemAnimAppStartScale = (float) animScene.getParameter("launcher",
                        "scale", "systemAnimAppStartScale", AnimScene.TypeValue.TYPE_FLOAT);
                Logger.info(TAG + " Lite anim finish update AppLaunchAnimPara");
                return;
            }

            SpringAnimationHelper.updateClickIconSpringParas();

            // The flag is set before the parameter reads. If any read throws, both catch blocks
            // only log, so the flag and any values already read stay in place.
            sConfigureFullAnim = true;
            // IconAnimation
            sIconAnimationAlphaEdgeConfigurePoint = (float) animScene.getParameter("launcher",
                    "iconAnim", "icon_animation_alpha_edge_point", AnimScene.TypeValue.TYPE_FLOAT);
            sIconAnimationStartRatio = (float) animScene.getParameter("launcher", "iconAnim",
                    "icon_animation_start_ratio", AnimScene.TypeValue.TYPE_FLOAT);
            sIconAnimationCoefficient = (float) animScene.getParameter("launcher", "iconAnim",
                    "icon_animation_coefficient", AnimScene.TypeValue.TYPE_FLOAT);
            sIconAnimationAlphaStartPoint = (float) animScene.getParameter("launcher", "iconAnim",
                    "icon_animation_alpha_start_point", AnimScene.TypeValue.TYPE_FLOAT);
            sIconAnimationAlphaEndPoint = (float) animScene.getParameter("launcher", "iconAnim",
                    "icon_animation_alpha_end_point", AnimScene.TypeValue.TYPE_FLOAT);
            sIconAnimationEdgePoint = (float) animScene.getParameter("launcher", "iconAnim",
                    "icon_animation_edge_point", AnimScene.TypeValue.TYPE_FLOAT);
            sIconPartOneInterpolator = AnimationUtil.getPathInterpolator((String) animScene
                    .getParameter("launcher", "iconAnim", "icon_part_one_interpolator",
                            AnimScene.TypeValue.TYPE_STRING));
            sIconPartTwoInterpolator = AnimationUtil.getPathInterpolator((String) animScene
                    .getParameter("launcher", "iconAnim", "icon_part_two_interpolator",
                            AnimScene.TypeValue.TYPE_STRING));
            // WindowAnimation
            sWindowAnimationAlphaStartPoint = (float) animScene.getParameter("launcher",
                    "windowAnim", "window_animation_alpha_start_point",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sWindowAnimationAlphaEndPoint = (float) animScene.getParameter("launcher",
                    "windowAnim", "window_animation_alpha_end_point",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sWindowAnimationCornerStartPoint = (float) animScene.getParameter("launcher",
                    "windowAnim", "window_animation_corner_start_point",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sWindowAnimationCornerEdgePoint = (float) animScene.getParameter("launcher",
                    "windowAnim", "window_animation_corner_edge_point",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sWindowAnimationCornerEndPoint = (float) animScene.getParameter("launcher",
                    "windowAnim", "window_animation_corner_end_point",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sWindowAnimationAlphaOffset = (float) animScene.getParameter("launcher", "windowAnim",
                    "window_animation_alpha_offset", AnimScene.TypeValue.TYPE_FLOAT);
            sWindowAlphaInterpolator = AnimationUtil.getPathInterpolator((String) animScene
                    .getParameter("launcher", "windowAnim", "window_alpha_interpolator",
                            AnimScene.TypeValue.TYPE_STRING));
            sWindowCornerInterpolator = AnimationUtil.getPathInterpolator((String) animScene
                    .getParameter("launcher", "windowAnim", "window_corner_interpolator",
                            AnimScene.TypeValue.TYPE_STRING));
            // LauncherAnimation
            sLaunchAnimationStartPercent = (float) animScene.getParameter("launcher", "launcherAnim",
                    "launch_animation_start_percent", AnimScene.TypeValue.TYPE_FLOAT);
            sBackgroundAnimationStartPoint = (float) animScene.getParameter("launcher",
                    "launcherAnim", "background_animation_start_point",
                    AnimScene.TypeValue.TYPE_FLOAT);
            sBackgroundInterpolator = AnimationUtil.getPathInterpolator((String) animScene
                    .getParameter("launcher", "launcherAnim", "background_interpolator",
                            AnimScene.TypeValue.TYPE_STRING));
            sWindowCropInterpolator = AnimationUtil.getPathInterpolator((String) animScene
                    .getParameter("launcher", "launcherAnim", "window_crop_interpolator",
                            AnimScene.TypeValue.TYPE_STRING));
            // BaseAnimation
            QuickstepAppTransitionManagerImpl.sAppLaunchDuration = (int) animScene.getParameter("launcher",
                    "animBaseParas", "app_launch_duration", AnimScene.TypeValue.TYPE_INT);
            Logger.info(TAG + " Finish update AppLaunchAnimPara");
        } catch (ParameterInvalidException exception) {
            Logger.err(TAG + " ParameterInvalidException when attain parameters.");
        } catch (Exception exception) {
            Logger.err(TAG + " Other exception when attain parameters.");
        }
    }

    @Override
    public float getCurrentWindowCorner() {
        return mCurrentWindowCorner;
    }

    @Override
    public void resetOriginView(boolean isSetVisibility, boolean isCanceled) {
        // On a normal end that should restore visibility, an item whose tag is an ItemInfo with
        // type 0 and an id other than -2 is left hidden. Every other case, including cancels,
        // shows the origin view.
        if (isSetVisibility && !isCanceled) {
            if (mOriginView == null) {
                return;
            }
            boolean hideOriginView =
                    (mOriginView.getTag() instanceof ItemInfo)
                            && (((ItemInfo) mOriginView.getTag()).mItemType == 0)
                            && (((ItemInfo) mOriginView.getTag()).getId() != -2L);
            if (!hideOriginView) {
                FloatingIconView.showOrHideView(mOriginView, true, Launcher.getLauncher());
            }
        } else {
            FloatingIconView.showOrHideView(mOriginView, true, Launcher.getLauncher());
        }
    }

    @Override
    public boolean isCanBreak() {
        // Reflects mIsCanBreak, which is only true while a launch with a launcher is running.
        return mIsCanBreak;
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    private void resetLauncherScale(RemoteAnimationTarget launcher) {
        // Resets the launcher leash to full alpha and an identity transform (a scale of 1 about
        // the centre). It also applies mCurrentScale to the views, so after the reset the views
        // carry the whole current scale.
        if (launcher == null) {
            return;
        }
        if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                .isLeashValid(launcher.leash)) {
            Logger.info(TAG + "resetLauncherScale launcher leash is invalid,leash= "
                    + launcher.leash);
            return;
        }
        if (mLauncher == null || mLauncher.getDragLayer() == null) {
            Logger.warn(TAG, "resetLauncherScale dragLayer is null");
            return;
        }
        SyncRtSurfaceTransactionApplierCompat applier =
                new SyncRtSurfaceTransactionApplierCompat(mLauncher.getDragLayer());
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f, centerPointX, centerPointY);
        SurfaceParams.Builder builder = new SurfaceParams.Builder(launcher.leash);
        builder.withAlpha(1.0f).withMatrix(matrix);
        mBackgroundScaleAnimator.updateScale(mCurrentScale, mCurrentScale);
        applier.scheduleApply(builder.build());
    }

    private RemoteAnimationTarget getLauncherTarget() {
        if (mTargets == null) {
            return null;
        }
        // Returns the first closing target, or null when there are no targets or no closing one.
        for (RemoteAnimationTarget app : mTargets) {
            if (app != null && app.mode == RemoteAnimationTarget.MODE_CLOSING) {
                return app;
            }
        }
        return null;
    }

    private float convertPercent(float percent, float startPercent, float endPercent) {
        // Clamps to 0 at or before the start, and also for an empty or reversed range; clamps to 1
        // at or after the end. Otherwise it is linear, e.g. 0.045 over 0.03..0.06 gives 0.5.
        if (startPercent >= percent || startPercent >= endPercent) {
            return 0f;
        }
        if (percent >= endPercent) {
            return 1f;
        }
        return (percent - startPercent) / (endPercent - startPercent);
    }

    public float getIconCorner(float parameter) {
        // Linear in the given width, e.g. a 100 px icon gives about 21.7 px.
        return parameter * 0.2173913f;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel only forwards to the background animator; target cleanup is left to
        // onAnimationEnd, which the animator still calls.
        if (mBackgroundScaleAnimator != null) {
            mBackgroundScaleAnimator.onAnimationCancel(animation);
        }
    }

    /**
     * Snapshot of one frame's geometry: sizes are taken along the short and long sides, so the
     * same maths serves portrait and landscape.
     */
    public static class LaunchProgressParams {
        public final boolean mIsPortrait;

        public final float mWindowBaseWidth;

        public final float mWindowBaseHeight;

        public final float mIconBaseWidth;

        public final float mIconBaseHeight;

        public final boolean mIsWidthAligned;

        public float mCenterX;

        public float mCenterY;

        public final float mProgress;

        public LaunchProgressParams(float progress, RectF mIconRect, RectF mWindowRect) {
            // A square or landscape window counts as landscape, so its height is the short base
            // side; 1080x2340 and 2340x1080 both give a base width of 1080.
            mIsPortrait = mWindowRect.width() < mWindowRect.height();
            mWindowBaseWidth = mIsPortrait ? mWindowRect.width() : mWindowRect.height();
            mWindowBaseHeight = mIsPortrait ? mWindowRect.height() : mWindowRect.width();
            mIconBaseWidth = mIsPortrait ? mIconRect.width() : mIconRect.height();
            mIconBaseHeight = mIsPortrait ? mIconRect.height() : mIconRect.width();
            // True when the icon is relatively wider than the window along the base sides,
            // comparing aspect ratios by cross-multiplication.
            mIsWidthAligned = mIconBaseWidth * mWindowBaseHeight
                    > mIconBaseHeight * mWindowBaseWidth;
            // Centre interpolates linearly by the eased progress, e.g. icon x 200, window x 540
            // and progress 0.5 give 200 - (200 - 540) * 0.5 = 370; applyToIconView may overwrite
            // it in split screen.
            mCenterX = mIconRect.centerX() - (mIconRect.centerX() - mWindowRect.centerX())
                    * progress;
            mCenterY = mIconRect.centerY() - (mIconRect.centerY() - mWindowRect.centerY())
                    * progress;
            mProgress = progress;
        }

        @Override
        public String toString() {
            return "LaunchProgressParams{" + "mIsPortrait=" + mIsPortrait + ", mWindowBaseWidth="
                    + mWindowBaseWidth + ", mIconBaseWidth=" + mIconBaseWidth + ", mCenterX="
                    + mCenterX + ", mCenterY=" + mCenterY + ", mProgress=" + mProgress + '}';
        }
    }

    /**
     * 对相应Launcher里的View进行缩放动画
     */
    public static class BackgroundScaleAnimator extends AnimatorListenerAdapter {
        /**
         * Views scaled together behind the opening window; chosen once in the constructor.
         */
        public List<View> mBackgroundViews = new ArrayList<>();

        public Launcher mLauncher;

        public AppLaunchAnimation mAppLaunchAnimation;

        public BackgroundScaleAnimator(@NonNull Launcher launcher,
                AppLaunchAnimation appLaunchAnimation) {
            mLauncher = launcher;
            // On the fold decorative screen only the outside drag layer is scaled, and only when
            // the outside workspace shows screen 0; otherwise the list stays empty and all updates
            // are no-ops.
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                mBackgroundViews.clear();
                GridPagedWorkspace outsideWorkspace = OutsideLauncherManager.getInstance()
                        .getOutsideWorkspace();
                if (outsideWorkspace != null && outsideWorkspace.getCurrentScreen() == 0) {
                    mBackgroundViews.add(OutsideLauncherManager.getInstance().getOutsideDragLayer());
                }
            } else {
                Workspace workspace = null;
                if (mLauncher.getWorkspace() != null) {
                    workspace = mLauncher.getWorkspace();
                } else {
                    Logger.warn(TAG + " BackgroundScaleAnimator workspace is null");
                }
                Folder openFolder = null;
                if (workspace != null) {
                    openFolder = workspace.getOpenFolder();
                }
                mBackgroundViews.clear();
                // An open folder is scaled alone; otherwise a visible drawer apps view is scaled
                // alone; otherwise the home screen parts are scaled.
                if (openFolder != null) {
                    mBackgroundViews.add(openFolder);
                } else {
                    if (mLauncher instanceof DrawerLauncher && mLauncher.isAppsViewVisible()) {
                        mBackgroundViews.add(((DrawerLauncher) mLauncher).getAppsView());
                    } else {
                        // Any of these getters may return null; every loop over the list skips
                        // null entries.
                        mBackgroundViews.add(mLauncher.getHotseat());
                        mBackgroundViews.add(mLauncher.getQuickNaviView());
                        mBackgroundViews.add(mLauncher.getWorkspace());
                        mBackgroundViews.add(mLauncher.getDesktopSearchEnter());
                    }
                }
                // 特殊处理坞位Icon尺寸已被调整时的缩放倍率
                AnimationUtil.updateDockIconScale(mBackgroundViews, mLauncher);
            }
            mAppLaunchAnimation = appLaunchAnimation;
        }

        public final void resetLauncher() {
            if (mBackgroundViews != null && !mBackgroundViews.isEmpty()) {
                // Lite or low animation devices keep the launcher as it is after an interruption.
                if (Settings.isLiteOrLowRecentAnim()) {
                    if (!mAppLaunchAnimation.mNeedContinuePlay) {
                        Logger.err(TAG, "Lite device does not continue resetLauncher");
                        return;
                    }
                }
                // Restores both scale and alpha to 1 on every background view.
                for (int i = 0, size = mBackgroundViews.size(); i < size; i++) {
                    View view = mBackgroundViews.get(i);
                    if (view != null) {
                        view.setScaleX(1);
                        view.setScaleY(1);
                        view.setAlpha(1.0f);
                    }
                }
            }
        }

        public final void updateScale(float scaleX, float scaleY) {
            // An empty list leaves every view untouched.
            if (mBackgroundViews == null || mBackgroundViews.isEmpty()) {
                return;
            }
            for (int i = 0, size = mBackgroundViews.size(); i < size; i++) {
                View view = mBackgroundViews.get(i);
                if (view != null) {
                    view.setScaleX(scaleX);
                    view.setScaleY(scaleY);
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mBackgroundViews == null || mBackgroundViews.isEmpty()) {
                return;
            }
            // Hardware layers are enabled for the scaled views while the animation runs and
            // removed at end.
            setBackgroundViewLayerType(View.LAYER_TYPE_HARDWARE);
            if (mLauncher == null) {
                return;
            }
            Workspace workspace = mLauncher.getWorkspace();
            // A running workspace view animation is cancelled so it does not fight the scale.
            if (workspace != null && mBackgroundViews.contains(workspace)) {
                workspace.cancelAnimatingView();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // In the space-hierarchy animation with blur entered, a cancel resets the blur
            // fraction to 0.
            if (RecentsAnimSceneManager.getInstance()
                    .getUseSpaceHierarchyAnim() && LevelAnimationMgr.instance()
                    .getIsEnterBlur()) {
                Logger.info(TAG, "onAnimationCancel resetBlurFraction");
                LevelAnimationMgr.instance().resetBlurFraction(0, false);
            }
        }

        public void setBackgroundViewLayerType(int type) {
            if (mBackgroundViews == null) {
                return;
            }
            for (int i = 0, size = mBackgroundViews.size(); i < size; i++) {
                View view = mBackgroundViews.get(i);
                if (view != null) {
                    view.setLayerType(type, null);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Launcher launcher = Launcher.getLauncher();
            // Scale and alpha are reset only when no break animation has started, the launcher is
            // in the NORMAL state and play was not interrupted.
            if (launcher == null
                    || launcher.getGestureAnimationController() == null
                    || !launcher.getGestureAnimationController().isBreakAnimStarted()) {
                if (launcher != null && launcher.getStateManager() != null
                        && launcher.getStateManager().getState() == HnLauncherState.NORMAL) {
                    if (mAppLaunchAnimation.mNeedContinuePlay) {
                        Logger.info(TAG, "when app launch anim end, reset launcher scale");
                        resetLauncher();
                    }
                }
            }
            // After an interruption, setNeedContinuePlay has already removed the layers.
            if (mAppLaunchAnimation.mNeedContinuePlay) {
                setBackgroundViewLayerType(View.LAYER_TYPE_NONE);
            }
            // At end, the blur fraction is reset only in the space-hierarchy animation with blur
            // entered and a focused launcher.
            if (RecentsAnimSceneManager.getInstance()
                    .getUseSpaceHierarchyAnim() && LevelAnimationMgr.instance()
                    .getIsEnterBlur() && launcher != null && launcher.hasFocus()) {
                Logger.info(TAG, "onAnimationEnd resetBlurFraction");
                LevelAnimationMgr.instance().resetBlurFraction(0, false);
            }
        }
    }
}
