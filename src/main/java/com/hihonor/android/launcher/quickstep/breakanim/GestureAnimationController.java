/*
 * Tracks and coordinates the animations that run while the user gestures between an app and the
 * home screen: the app launch animation, a spring "break" animation that redirects the window
 * toward a recents or task target, the reverse animation, the return-home animation and the
 * icon-back animation. Callers register each animator through setters, then query the combined
 * state (running, breakable, current rect, corner and crop) to decide how to hand a window from
 * one animation to the next. A break starts from whichever source is live: the recorded reverse
 * frame when recents began during a reverse, else the current frame of a breakable launch
 * animation. Return-home can be finished early by replaying each child's remaining time inside a
 * short AnimatorSet, and the static spring and curve values start as defaults that updateAnimPara
 * reloads from an AnimScene configuration.
 */
package com.hihonor.android.launcher.quickstep.breakanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.AppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.IAppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.hnanimscene.AnimScene;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for gesture animation. for example break animation, reverse animation.
 */

public class GestureAnimationController {
    /**
     * Launch progress below which shouldContinueAppLaunch reports true; 0.1 means only the first
     * tenth of a breakable launch animation qualifies.
     */
    public static float SHOULD_CONTINUE_APP_LAUNCH_ANIM = 0.1f;

    /**
     * Damping ratio given to every channel of the break spring in initBreakSpringParameter;
     * updateAnimPara overwrites it and restores this default when loading fails.
     */
    public static float sBreakDampingRatio = 0.99f;

    /**
     * Stiffness shared by every channel of the break spring; reset to this default by the catch
     * branch of updateAnimPara.
     */
    public static float sBreakStiffness = 1500.0f;

    /**
     * Start velocity passed for each of the seven break spring channels, zero by default so the
     * break starts from rest.
     */
    public static float sBreakStartVelocity = 0.0f;

    /**
     * Longest duration, in ms, of a quick-end replay; each child gets this scaled by its unplayed
     * share, so a child that is half done replays in 100 * 0.5 = 50 ms.
     */
    public static int sQuickEndMaxDuration = 100;

    /**
     * Control points of the cubic path curve built by getQuickEndInterpolator, (x1, y1) = (0.4, 0)
     * and (x2, y2) = (0.2, 1) by default.
     */
    public static float sQuickEndControlX1 = 0.4f;

    public static float sQuickEndControlY1 = 0.0f;

    public static float sQuickEndControlX2 = 0.2f;

    public static float sQuickEndControlY2 = 1.0f;

    /**
     * Spring values for the app launch animation; they are only stored here and reloaded by
     * updateAnimPara.
     */
    public static float sAppLaunchStiffness = 275.0f;
    public static float sAppLaunchDamping = 32.0f;
    public static float sAppLaunchVelocity = 0.0f;
    public static float sAppLaunchValueThreshold = 0.001f;

    /**
     * Spring values for the reverse launch; like the launch set, they are kept here and reloaded
     * by updateAnimPara.
     */
    public static float sReverseLaunchStiffness = 275.0f;
    public static float sReverseLaunchDamping = 32.0f;
    public static float sReverseLaunchVelocity = 3.0f;
    public static float sReverseLaunchValueThreshold = 0.001f;

    /**
     * Curve that shapes wallpaper scale progress in both wallpaper methods; replaced by the
     * interpolator passed to either wallpaper start method.
     */
    public Interpolator mWallpaperInterpolator = new PathInterpolator(0.21f, 0, 0.05f, 1);

    /**
     * Wall-clock time in ms at which the launch wallpaper animation started, -1 until
     * startAppLaunchWallpaperAnimation records it.
     */
    public long mAppLaunchWallPaperAnimationTime = -1;

    public long mReturnHomeWallPaperAnimationTime = -1;

    /**
     * -1 means no wallpaper animation has been recorded; breakAppExitWallpaperAnimation answers -1
     * while this is -1 or 0. resetAllAnimation puts it back to -1.
     */
    public long mWallpaperAnimatorDuration = -1;

    /**
     * Scale the wallpaper animation began from; -1 makes breakAppExitWallpaperAnimation report no
     * value.
     */
    public float mWallpaperStartScale = -1.0f;

    /**
     * Spring animation of the break; null when no break exists, and cleared when a reverse
     * animator is set or recents begins during a reverse so the current-frame queries fall through
     * to the reverse state.
     */
    public RectFSpringAnim mRecentTransitAnim;

    /**
     * Launch animation that a break can interrupt; set through setLaunchAnimation, which resets
     * all gesture state first.
     */
    public IAppLaunchAnimation mLaunchAnimation;

    public Animator mReverseAnimator;

    public Animator mReturnHomeAnim;

    public Animator mIconBackRemoteAnimator;

    /**
     * View whose tag identifies the app of the icon-back animation; isSameIcon compares its title
     * and container with a new icon.
     */
    public View mIconBackView;

    /**
     * Run once by resetAllAnimation and then dropped, so the callback fires each time the gesture
     * state is reset while one is pending.
     */
    public Runnable mShowIconRunnable;

    public boolean mIsMoving = false;

    public boolean mIsRunningWindowAnimToWidget = false;

    public boolean mIsRunningWindowAnimMulti = false;

    public boolean mIsHotseatIconReturnHome = false;

    public boolean mIsRunningWindowAnimSecondUser = false;

    public String mRunningWindowAnimAppTitle = null;

    public long mRunningWindowAnimAppContainer = -1;

    /**
     * Set by setReverseAnimator and counted by isAnyAnimRunning; it stays true until
     * resetAllAnimation or the setter clears it.
     */
    public boolean mIsContinueLaunchAndExit = false;

    /**
     * True when recents started while the reverse animator was running; a break then starts from
     * mReverseStartAnimationInfo instead of the launch animation.
     */
    public boolean mIsRecentStartInReverse = false;

    /**
     * Raised by reverseReturnHomeAnim just before it cancels the return-home animation; cleared by
     * setIsRecentStartInReverseAnimatorRunning and by resetAllAnimation.
     */
    public boolean mIsNeedConstructReverseAnimator = false;

    /**
     * Targets handed to setReverseAnimator; getReverseAnimatorClosingTaskInfo searches them for
     * the closing task of another app.
     */
    public RemoteAnimationTarget[] mReverseAnimatorTargets = null;

    /**
     * Final so the same instance lives for the whole controller; updateReverseStartInfo fills it
     * and resetAllAnimation only clears its valid flag.
     */
    public final ReverseStartAnimationInfo mReverseStartAnimationInfo = new ReverseStartAnimationInfo();

    /**
     * Reused matrix for mapping the window rect of the reverse animation.
     */
    public Matrix mTempMatrix = new Matrix();

    public boolean mIsLaunchAnimationCancel = false;

    /**
     * Stored by quickEndReturnHomeAnim and run at most once by runPendingStartActivity, which
     * clears it either way.
     */
    public Runnable mPendingStartActivity;

    /**
     * Set that replays the remaining time of each return-home child; non-null only from
     * quickEndReturnHomeAnim until that set ends.
     */
    public AnimatorSet mQuickEndAnimatorSet;

    /**
     * True while a quick-end driver is moving a child that is not an ObjectAnimator;
     * ObjectAnimator children never raise it.
     */
    public boolean mIsQuickEndAnimatorRunning;

    public boolean mIsActivityStart = false;

    public String mLastAppName;

    public boolean mIsAnimSink = false;

    /**
     * Crop of the running break, filled by setBreakCurrentCrop; getBreakCurrentCrop hands out this
     * same instance while the break is started.
     */
    public Rect mBreakCurrentCrop = new Rect();

    public GestureAnimationController() {
        // The sink flag starts enabled only when local animation is on and the low-performance
        // break sink is off; setIconBackRemoteAnimator later overwrites it for each icon-back
        // animation.
        mIsAnimSink = AnimationSinkUtil.localAnimationEnabled() && !LowPerfAnimationHelper.isBreakSinkAnimEnabled();
    }

    public static boolean getIsNeedBreakAnim() {
        // Break animation applies under gesture navigation, or when a launcher instance exists and
        // reports a minimal navigation bar.
        return GestureUtil.isGestureNav() || ((Launcher.getLauncher() != null) && Launcher.getLauncher().getMinNavigationBar());
    }

    /**
     * initialize the launch animation param.that need to be breakable.
     *
     * @param animation param.
     */
    public void setLaunchAnimation(IAppLaunchAnimation animation) {
        // Reset runs first so any pending show-icon callback and the old break and reverse state
        // are settled before the new launch animation is stored.
        resetAllAnimation();
        mLaunchAnimation = animation;
    }

    public void setShowIconRunnable(Runnable runnable) {
        mShowIconRunnable = runnable;
    }

    /**
     * set isRecentStartInReverse flag. means the break animation.
     * should after the reverse animation in recents to Launcher.
     *
     * @param isReverseAnimatorRunning true if in reverse or not.
     */
    public void setIsRecentStartInReverseAnimatorRunning(boolean isReverseAnimatorRunning) {
        // Only a reverse animator that is actually running counts; a true argument with no running
        // reverse still clears the flag. Dropping mRecentTransitAnim makes getBreakCurrentRectF
        // and the corner and crop queries read the reverse state.
        if (isReverseAnimatorRunning && mReverseAnimator != null && mReverseAnimator.isRunning()) {
            mIsRecentStartInReverse = true;
            mRecentTransitAnim = null;
            Logger.info("GestureAnimationController ",
                    "set RecentStart In ReverseAnimator Running");
        } else {
            mIsRecentStartInReverse = false;
        }
        // Cleared in both branches, so a pending request to construct a reverse animator does not
        // survive the start of recents.
        mIsNeedConstructReverseAnimator = false;
    }

    /**
     * start break animation.from source view to RecentsOrTaskView.
     *
     * @param reverseEndRectFOriginal that end rect in reverse direction.
     * @param reverseEndCornerRadius that end corner radius in reverse direction.
     * @param srcReverseEndClipTop that end top clip in reverse direction.
     * @param srcReverseEndClipBottom that end bottom clip in reverse direction.
     * @param onUpdateListener the params.
     * @param springAnimatorListenerAdapter the listener.
     */
    public void startBreakAnimation(RectF reverseEndRectFOriginal,
            float reverseEndCornerRadius,
            float srcReverseEndClipTop,
            float srcReverseEndClipBottom,
            RectFSpringAnim.OnUpdateListener onUpdateListener,
            AnimatorListenerAdapter springAnimatorListenerAdapter) {
        Launcher launcher = Launcher.getLauncher();
        if (null == launcher) {
            return;
        }
        // Window size serves as the full-window rect mapped by the reverse matrix and turns crop
        // bottom and right edges into margins.
        int dpWidth = launcher.getWindowWidth();
        int dpHeight = launcher.getWindowHeigth();

        RectF reverseStartRectFCurrent;
        float reverseStartCornerRadiusCurrent;
        float reverseStartClipTopCurrent;
        float reverseStartClipBottomCurrent;
        if (mIsRecentStartInReverse) {
            // Starts from the last recorded reverse frame. The bottom clip is a margin from the
            // window bottom: with a height of 2400 and a crop bottom of 2300 it is 100.
            reverseStartRectFCurrent = getReverseAnimatorCurrentRect(dpWidth, dpHeight);
            reverseStartCornerRadiusCurrent = mReverseStartAnimationInfo.getRadius();
            reverseStartClipTopCurrent = mReverseStartAnimationInfo.getCropRect().top;
            reverseStartClipBottomCurrent = dpHeight - mReverseStartAnimationInfo.getCropRect().bottom;
        } else {
            // Without a recents-in-reverse start, the break needs a launch animation that allows
            // breaking; otherwise nothing is built and mRecentTransitAnim keeps its current value.
            if (mLaunchAnimation == null || !mLaunchAnimation.isCanBreak()) {
                return;
            }

            // Copied into a new RectF so the spring owns its start rect.
            reverseStartRectFCurrent = new RectF(mLaunchAnimation.getAppAnimCurrentRectF());
            reverseStartCornerRadiusCurrent = mLaunchAnimation.getCurrentWindowCorner();
            reverseStartClipTopCurrent = mLaunchAnimation.getAppAnimCurrentDy();
            reverseStartClipBottomCurrent = mLaunchAnimation.getAppAnimCurrentDy();
        }

        // An empty start rect, such as the blank rect getReverseAnimatorCurrentRect returns when
        // the reverse info is not valid, stops here before any spring is built.
        if (reverseStartRectFCurrent.isEmpty()) {
            return;
        }
        mRecentTransitAnim = new RectFSpringAnim(reverseStartRectFCurrent,
                reverseEndRectFOriginal,
                reverseStartCornerRadiusCurrent,
                reverseEndCornerRadius,
                reverseStartClipTopCurrent,
                srcReverseEndClipTop,
                reverseStartClipBottomCurrent,
                srcReverseEndClipBottom);
        if (mIsRecentStartInReverse) {
            // Reverse frames also crop the sides; the left clip is the crop's left edge and the
            // right clip is a margin from the window width, e.g. 1080 - 1000 = 80.
            mRecentTransitAnim.setLeftRightClipInfo(mReverseStartAnimationInfo.getCropRect().left,
                    0,
                    dpWidth - mReverseStartAnimationInfo.getCropRect().right,
                    0);
        }
        // Spring tuning is applied after construction and before start, and the listeners are
        // attached before start so they receive the start callback and the first frame.
        initBreakSpringParameter();
        mRecentTransitAnim.addAnimatorListener(springAnimatorListenerAdapter);
        mRecentTransitAnim.addOnUpdateListener(onUpdateListener);
        mRecentTransitAnim.start();

    }

    /**
     * get ReverseAnimator CurrentRect, ReverseParameter used by Reverse to constraint the animation.
     *
     * @param dpWidth for calculate the mTempMatrix.
     * @param dpHeight for calculate the mTempMatrix.
     * @return RectF.
     */
    public final RectF getReverseAnimatorCurrentRect(int dpWidth, int dpHeight) {
        if (mReverseStartAnimationInfo.isValid()) {
            // Reset first because the matrix is reused between calls. It scales by scaleValue
            // about (pivotX, pivotY), then translates by (curTx, curTy), and is applied to the
            // full window. Example: window 1080 x 2400, scale 0.5, pivot (540, 1200) and no
            // translation give (270, 600, 810, 1800).
            mTempMatrix.reset();
            mTempMatrix.setScale(mReverseStartAnimationInfo.getScaleValue(),
                    mReverseStartAnimationInfo.getScaleValue());
            mTempMatrix.preTranslate(-mReverseStartAnimationInfo.pivotX,
                    -mReverseStartAnimationInfo.pivotY);
            mTempMatrix.postTranslate(mReverseStartAnimationInfo.pivotX,
                    mReverseStartAnimationInfo.pivotY);
            mTempMatrix.postTranslate(mReverseStartAnimationInfo.getCurTx(),
                    mReverseStartAnimationInfo.getCurTy());
            RectF currentRect = new RectF(0, 0, dpWidth, dpHeight);
            mTempMatrix.mapRect(currentRect);
            Logger.info("GestureAnimationController ",
                    "getReverseAnimatorCurrentRect currentRect = "
                            + currentRect
                            + "; mTempMatrix = " + mTempMatrix);
            return currentRect;
        }
        // Without valid reverse info the result is an empty rect, which startBreakAnimation treats
        // as nothing to animate.
        return new RectF();
    }

    /**
     * judge BreakAnim Running.
     *
     * @return true if it is running.
     */
    public boolean isBreakAnimRunning() {
        return mRecentTransitAnim == null ? false : mRecentTransitAnim.isRunning();
    }

    /**
     * get breakRecentTask animation.
     *
     * @return RectFSpringAnim.
     */
    public RectFSpringAnim getRecentTransitAnim() {
        return mRecentTransitAnim;
    }

    /**
     * judge Any Animation is Running: break ,reverse,convention motion.
     *
     * @return true if one of all is running.
     */
    public boolean isAnyAnimRunning() {
        // Wider than isWindowAnimRunning: it also counts mIsContinueLaunchAndExit but not
        // mIsRecentStartInReverse. The launch animation counts while it may still continue playing
        // and can be broken.
        boolean isBreakAnimRunning = mRecentTransitAnim != null && mRecentTransitAnim.isRunning();
        boolean isLaunchAnimRunning =
                mLaunchAnimation != null && mLaunchAnimation.getNeedContinuePlay()
                        && mLaunchAnimation.isCanBreak();
        boolean isReverseAnimRunning = mReverseAnimator != null && mReverseAnimator.isRunning();
        boolean isReturnHomeAnimRunning = mReturnHomeAnim != null && mReturnHomeAnim.isRunning();
        return isBreakAnimRunning || isLaunchAnimRunning || isReverseAnimRunning
                || isReturnHomeAnimRunning || mIsContinueLaunchAndExit;
    }

    /**
     * judge whether the given icon belongs to the app of a running window animation.
     *
     * @param itemInfo item position.
     * @return true if is the sameIcon..
     */
    public boolean isSameIcon(View itemInfo) {
        // Three sources are checked in turn: the return-home app, the origin view of a breakable
        // launch still playing, and the running icon-back view. A match needs an equal non-null
        // title and the same container, with -1 treated as an unknown container that never
        // matches.
        if (mRunningWindowAnimAppTitle != null
                && mRunningWindowAnimAppTitle.equals(Utilities.getAppTitle(itemInfo.getTag()))
                && (mRunningWindowAnimAppContainer != -1
                && mRunningWindowAnimAppContainer == Utilities.getAppContainer(itemInfo.getTag()))) {
            return true;
        }
        if (mLaunchAnimation != null && mLaunchAnimation.isCanBreak()
                && mLaunchAnimation.getNeedContinuePlay()) {
            // The origin view's tag is read directly, so a launch animation that reaches this
            // branch must return a non-null origin view.
            View originView = mLaunchAnimation.getOriginView();

            String oldAnimationAppName = Utilities.getAppTitle(originView.getTag());
            long oldAnimationAppContainer = Utilities.getAppContainer(originView.getTag());
            String newRemoveAppName = Utilities.getAppTitle(itemInfo.getTag());
            long newRemoveAppContainer = Utilities.getAppContainer(itemInfo.getTag());
            if (oldAnimationAppName != null
                    && oldAnimationAppName.equals(newRemoveAppName)
                    && oldAnimationAppContainer != -1
                    && oldAnimationAppContainer == newRemoveAppContainer) {
                return true;
            }

        }
        // whether the icon back animator is running for the same app.
        if (mIconBackView != null && isIconBackRemoteAnimatorRunning()) {
            String oldAnimationAppName = Utilities.getAppTitle(mIconBackView.getTag());
            long oldAnimationAppContainer = Utilities.getAppContainer(mIconBackView.getTag());
            String newRemoveAppName = Utilities.getAppTitle(itemInfo.getTag());
            long newRemoveAppContainer = Utilities.getAppContainer(itemInfo.getTag());
            if (oldAnimationAppName != null
                    && oldAnimationAppName.equals(newRemoveAppName)
                    && oldAnimationAppContainer != -1
                    && oldAnimationAppContainer == newRemoveAppContainer) {
                return true;
            }
        }

        return false;
    }

    /**
     * judge whether a window animation is running.
     *
     * @return true if Animator is running.
     */
    public boolean isWindowAnimRunning() {
        // Unlike isAnyAnimRunning, recents having started during a reverse counts as running here,
        // and mIsContinueLaunchAndExit does not.
        boolean isBreakAnimRunning = mRecentTransitAnim != null && mRecentTransitAnim.isRunning();
        boolean isLaunchAnimRunning =
                mLaunchAnimation != null && mLaunchAnimation.getNeedContinuePlay()
                        && mLaunchAnimation.isCanBreak();
        boolean isReverseAnimRunning = mReverseAnimator != null && mReverseAnimator.isRunning();
        boolean isReturnHomeAnimRunning = mReturnHomeAnim != null && mReturnHomeAnim.isRunning();
        boolean isReverseAnimRecents = mIsRecentStartInReverse;
        return isBreakAnimRunning || isLaunchAnimRunning || isReverseAnimRunning
                || isReturnHomeAnimRunning || isReverseAnimRecents;
    }

    /**
     * call the launchAnimator corresponding getAppLaunchTargets.
     *
     * @return RemoteAnimationTarget array.
     */
    public RemoteAnimationTarget[] getAppLaunchTargets() {
        // Null when no launch animation is registered or it cannot be broken.
        if (mLaunchAnimation != null && mLaunchAnimation.isCanBreak()) {
            return mLaunchAnimation.getAppLaunchTargets();
        } else {
            return null;
        }
    }

    /**
     * get AppTargets.
     *
     * @return RemoteAnimationTarget.
     */
    public RemoteAnimationTarget[] getAppTargets() {
        // The result is null when there are no launch targets, an empty array when none is
        // opening, and otherwise a one-element array holding the first opening target.
        RemoteAnimationTarget[] appTargets = getAppLaunchTargets();
        ArrayList<RemoteAnimationTarget> resultList = new ArrayList<RemoteAnimationTarget>();
        if (appTargets != null && appTargets.length > 0) {
            // only the first opening target is needed
            for (RemoteAnimationTarget target : appTargets) {
                if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                    resultList.add(target);
                    break;
                }
            }
            return resultList.toArray(new RemoteAnimationTarget[resultList.size()]);
        }
        return null;
    }

    public boolean isBreakAnimStarted() {
        if (null == mRecentTransitAnim) {
            return false;
        } else {
            return mRecentTransitAnim.isStarted();
        }
    }

    /**
     * get breakCurrentRectF,and is result is dependent on the state: launchAnimation? reversing?startedAnimation?.
     *
     * @param dpWidth is param to reverse ,because get RectF of reverse need many params.
     * @param dpHeight is param to reverse ,param.
     * @return RectF.
     */
    public RectF getBreakCurrentRectF(int dpWidth, int dpHeight) {
        RectF breakCurrentRectF = new RectF();
        // Sources are tried in priority order: a started break, then a reverse that is running or
        // that recents started during, then a breakable launch. With none of them the result is an
        // empty rect.
        if (mRecentTransitAnim != null && mRecentTransitAnim.isStarted()) {
            breakCurrentRectF = mRecentTransitAnim.getCurrentRect();
        } else if (mReverseAnimator != null
                && (mReverseAnimator.isRunning() || mIsRecentStartInReverse)) {
            breakCurrentRectF = getReverseAnimatorCurrentRect(dpWidth, dpHeight);
        } else if (mLaunchAnimation != null && mLaunchAnimation.isCanBreak()) {
            breakCurrentRectF = mLaunchAnimation.getAppAnimCurrentRectF();
        }

        return breakCurrentRectF;
    }

    /**
     * get BreakCurrentCorner.
     *
     * @return float.
     */
    public float getBreakCurrentCorner() {
        // -1 signals that no source applies, including a reverse branch whose recorded info is not
        // valid.
        float breakCurrentCornerRadius = -1;
        if (mRecentTransitAnim != null && mRecentTransitAnim.isStarted()) {
            breakCurrentCornerRadius = mRecentTransitAnim.getCurrentCorner();
        } else if (mReverseAnimator != null
                && (mReverseAnimator.isRunning() || mIsRecentStartInReverse)) {
            if (mReverseStartAnimationInfo.isValid()) {
                breakCurrentCornerRadius = mReverseStartAnimationInfo.getRadius();
            }
        } else if (mLaunchAnimation != null && mLaunchAnimation.isCanBreak()) {
            breakCurrentCornerRadius = mLaunchAnimation.getCurrentWindowCorner();
        }

        return breakCurrentCornerRadius;
    }

    /**
     * get BreakCurrentCrop.
     *
     * @return Rect.
     */
    public Rect getBreakCurrentCrop() {
        // A fresh empty Rect is returned when nothing applies; in the break branch the stored
        // mBreakCurrentCrop itself is returned, so a caller that edits the result changes the
        // stored crop.
        Rect breakCurrentCrop = new Rect();
        if (mRecentTransitAnim != null && mRecentTransitAnim.isStarted()) {
            breakCurrentCrop = mBreakCurrentCrop;
        } else if (mReverseAnimator != null
                && (mReverseAnimator.isRunning() || mIsRecentStartInReverse)) {
            if (mReverseStartAnimationInfo.isValid()) {
                // Copied with set, so the returned rect does not share the stored reverse crop.
                breakCurrentCrop.set(mReverseStartAnimationInfo.getCropRect());
            }
        } else if (mLaunchAnimation != null && mLaunchAnimation.isCanBreak()) {
            breakCurrentCrop = mLaunchAnimation.getAppAnimCurrentCrop();
        }
        return breakCurrentCrop;
    }

    public void setIsLaunchAnimationCancel(boolean isLaunchAnimationCancel) {
        mIsLaunchAnimationCancel = isLaunchAnimationCancel;
    }

    public boolean getIsActivityStart() {
        return mIsActivityStart;
    }

    /**
     * set whether the activity has started.
     *
     * @param isActivityStart set param.
     */
    public void setIsActivityStart(boolean isActivityStart) {
        mIsActivityStart = isActivityStart;
    }

    public void setBreakCurrentCrop(Rect rect) {
        // Copies the values, so later edits to the caller's rect do not reach the stored crop.
        mBreakCurrentCrop.set(rect);
    }

    /**
     * get LaunchCurrent Scale of Workspace.
     *
     * @return float.
     */
    public float getLaunchCurrentScale() {
        // -1 means no usable scale: no launcher or workspace, no view for the current page, or a
        // scale of exactly 1, meaning the workspace is not zoomed.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return -1;
        }
        Workspace workspace = launcher.getWorkspace();
        float scale;
        // On non-foldable devices that use the space-hierarchy animation, the current page is the
        // scaled view rather than the workspace, so the page's scale is read.
        if (!FoldDeviceManager.isFoldable()
                && RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            int curPage = workspace.getCurrentPage();
            View pageView = workspace.getPageAt(curPage);
            if (pageView == null) {
                return -1;
            }
            scale = pageView.getScaleX();
        } else {
            scale = workspace.getScaleX();
        }
        Logger.info("GestureAnimationController ", "getLaunchCurrentScale scale = " + scale);
        if (scale == 1) {
            return -1;
        }
        return scale;
    }

    /**
     * means can break the animation: such as common launchAnimation: breakAnimation.
     *
     * @return true if can start Break Animation.
     */
    public boolean canBreak() {
        boolean canBreakAppLaunchAnimation;
        // With no launch animation, breaking is allowed only when recents started during a
        // reverse.
        if (mLaunchAnimation == null) {
            return mIsRecentStartInReverse;
        }
        float animProgress = mLaunchAnimation.getAnimProgress();
        // A launch becomes breakable only once its progress passes the point where the icon alpha
        // animation ends.
        canBreakAppLaunchAnimation = mLaunchAnimation.isCanBreak()
                && animProgress > AppLaunchAnimation.sIconAnimationAlphaEndPoint;
        return canBreakAppLaunchAnimation || mIsRecentStartInReverse;
    }

    /**
     * judge launchAnimation Progress in proper Segment.
     *
     * @return true if it is not normal.
     */
    public boolean isLaunchAnimationProgressNotNormal() {
        if (mLaunchAnimation != null) {
            float animProgress = mLaunchAnimation.getAnimProgress();
            // Any progress short of 1.0 counts as not normal, so a launch still in flight reports
            // true.
            return animProgress < 1.0f;
        }
        return false;
    }

    public static PathInterpolator getQuickEndInterpolator() {
        // A new interpolator per call, so it picks up the current static control points that
        // updateAnimPara may have changed.
        return new PathInterpolator(sQuickEndControlX1, sQuickEndControlY1, sQuickEndControlX2,
                sQuickEndControlY2);
    }

    /**
     * quick end the return AppAnim .the way to animation.
     *
     * @param pendingStartActivity the param.
     */
    public void quickEndReturnHomeAnim(Runnable pendingStartActivity) {
        // Only a running return-home animation is handled, and only an AnimatorSet is shortened; a
        // single animator keeps its own timing, though the pending start is stored either way.
        if (mReturnHomeAnim != null && mReturnHomeAnim.isRunning()) {
            mPendingStartActivity = pendingStartActivity;

            mReturnHomeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            if (mReturnHomeAnim instanceof AnimatorSet) {
                // Each ValueAnimator leaf inside the set, at any depth, gets one driver in this
                // new set, and all drivers start together.
                mQuickEndAnimatorSet = new AnimatorSet();
                handleWindowAnim((AnimatorSet) mReturnHomeAnim, mQuickEndAnimatorSet);
                mQuickEndAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Logger.info("GestureAnimationController ",
                                "quickEndReturnHomeAnim quick Animator Set end execute startActivity");
                        // After the quick replay, the original set is ended so it lands on its
                        // final values and fires its end listeners; then both references are
                        // dropped.
                        if (mReturnHomeAnim != null) {
                            mReturnHomeAnim.end();
                            mReturnHomeAnim = null;
                        }
                        mQuickEndAnimatorSet = null;
                    }
                });
                mQuickEndAnimatorSet.start();
            }
        }
    }

    /**
     * run the pending startActivity.
     */
    public void runPendingStartActivity() {
        // The pending start is cleared even when it was null, so each stored start runs at most
        // once.
        if (mPendingStartActivity != null) {
            mPendingStartActivity.run();
            Logger.info("GestureAnimationController ", "runPendingStartActivity");
        }
        mPendingStartActivity = null;
    }

    public final void handleWindowAnim(AnimatorSet animatorSet, AnimatorSet quickEndAnimatorSet) {
        // Nested sets are walked recursively; only ValueAnimator leaves, which include
        // ObjectAnimator, get a driver, and any other Animator type is skipped.
        List<Animator> animators = animatorSet.getChildAnimations();
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                quickPlayRemainTime((ValueAnimator) animator, quickEndAnimatorSet);
            } else if (animator instanceof AnimatorSet) {
                handleWindowAnim((AnimatorSet) animator, quickEndAnimatorSet);
            }
        }
    }

    public final void quickPlayRemainTime(ValueAnimator animator, AnimatorSet quickEndAnimatorSet) {
        // Example: duration 300 ms and 150 ms played give remainFraction 0.5 and a replay of 100 *
        // 0.5 = 50 ms. When nothing has played yet, or the child already reached its duration or
        // fraction 1, remainFraction stays 0 and the replay takes 0 ms.
        float currentFraction = animator.getAnimatedFraction();
        long currentPlayTime = animator.getCurrentPlayTime();
        long duration = animator.getDuration();
        float remainFraction = 0.f;
        long playedTime = currentPlayTime;
        if (playedTime > 0 && playedTime < duration && currentFraction < 1.0f) {
            remainFraction = (float) (duration - playedTime) / (float) duration;
        }
        int realTime = (int) (sQuickEndMaxDuration * remainFraction);
        Logger.info("GestureAnimationController ", "quickPlayRemainTime realTime = "
                + realTime + "; sQuickEndMaxDuration = " + sQuickEndMaxDuration
                + "; remainFraction = " + remainFraction);

        // The driver runs from the child's current fraction up to 1 over the shortened duration.
        ValueAnimator va = ValueAnimator.ofFloat(currentFraction, 1.0f);
        va.setDuration(realTime);
        final float startFraction = currentFraction;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator updateAnimator) {
                float nowFraction = (float) updateAnimator.getAnimatedValue();
                // An ObjectAnimator is driven with the raw driver value, curved by the quick-end
                // interpolator set below; other animators get the rescaled fraction. The check
                // against 1 skips rescaling when the child started at its end, which would divide
                // by zero.
                if (animator instanceof ObjectAnimator) {
                    animator.setCurrentFraction(nowFraction);
                } else if (1.0f - startFraction != 0) {
                    mIsQuickEndAnimatorRunning = true;
                    // map the remaining range onto the full fraction of the animator
                    float toAnimatorFraction = (nowFraction - startFraction) / (1.0f - startFraction);
                    // With startFraction 0.5, a driver value of 0.75 becomes (0.75 - 0.5) / 0.5 =
                    // 0.5, so the child sweeps its whole range from 0 to 1 within the shortened
                    // time.
                    animator.setCurrentFraction(toAnimatorFraction);
                }
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!(animator instanceof ObjectAnimator)) {
                    mIsQuickEndAnimatorRunning = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the child jumps it to its final value and fires its own end callbacks,
                // even if the driver's last frame fell short of 1.
                animator.end();
                if (!(animator instanceof ObjectAnimator)) {
                    mIsQuickEndAnimatorRunning = false;
                }
            }
        });
        if (animator instanceof ObjectAnimator) {
            // Replaces the child's own interpolator with the quick-end curve for the remaining
            // frames.
            animator.setInterpolator(getQuickEndInterpolator());
        }

        // A linear driver leaves all easing to the child's interpolator.
        va.setInterpolator(new LinearInterpolator());
        quickEndAnimatorSet.play(va);
    }

    public boolean isQuickEndAnimatorRunning() {
        // Needs both the set running and the flag, so a quick end made only of ObjectAnimators
        // never reports running.
        return mQuickEndAnimatorSet != null && mQuickEndAnimatorSet.isRunning() && mIsQuickEndAnimatorRunning;
    }

    /**
     * whether the launch animation is breakable and still below the continue threshold.
     *
     * @return true if the app launch should continue.
     */
    public boolean shouldContinueAppLaunch() {
        if (mLaunchAnimation == null) {
            return false;
        }
        float animProgress = mLaunchAnimation.getAnimProgress();
        // True only early in a breakable launch, e.g. at progress 0.05 but not at 0.2.
        return mLaunchAnimation.isCanBreak() && animProgress < SHOULD_CONTINUE_APP_LAUNCH_ANIM;
    }

    /**
     * update recentTransitTargetRect : duration of recentAnimation for example .
     *
     * @param targetRect the param.
     */
    public void updateRecentTransitTargetRect(RectF targetRect) {
        // Updates are ignored unless the break spring is running, so a target given before start
        // or after the end is dropped.
        if (mRecentTransitAnim != null && mRecentTransitAnim.isRunning()) {
            mRecentTransitAnim.updateTargetRect(targetRect);
        }
    }

    /**
     * update recentTransitTargetCorner : duration of recentAnimation for example .
     *
     * @param targetCorner the param.
     */
    public void updateRecentTransitTargetCorner(float targetCorner) {
        if (mRecentTransitAnim != null && mRecentTransitAnim.isRunning()) {
            mRecentTransitAnim.updateTargetCornerRadius(targetCorner);
        }
    }

    /**
     * judge whether present reverseAnimator running.
     *
     * @return true if it is running.
     */
    public boolean isReverseAnimatorRunning() {
        return mReverseAnimator != null && mReverseAnimator.isRunning();
    }

    /**
     * reset launchAnimation params:.
     *
     * @param isForBreak true if it is in break case.
     * @param isForReverse true if it is in reverse case.
     */
    public void resetOriginView(boolean isForBreak, boolean isForReverse) {
        if (mLaunchAnimation != null) {
            mLaunchAnimation.resetOriginView(isForBreak, isForReverse);
        }
    }

    /**
     * stop the launch animation from continuing to play when it can be broken.
     */
    public void cancelLaunchAnim() {
        // Continued play is stopped only when canBreak allows it; when canBreak is true just
        // because recents started in reverse, a registered launch animation is still told to stop.
        if (canBreak()) {
            if (mLaunchAnimation != null) {
                mLaunchAnimation.setNeedContinuePlay(false);
            }
        }
    }

    /**
     * all param used in Gesture animation need to reset here.
     */
    public void resetAllAnimation() {
        // The launch, return-home and icon-back animators and their flags are left untouched; only
        // break, reverse and per-gesture state is cleared here.
        Logger.info("GestureAnimationController ", "resetAllAnimation");
        mRecentTransitAnim = null;
        mLastAppName = null;
        mIsContinueLaunchAndExit = false;
        mIsNeedConstructReverseAnimator = false;
        mIsRecentStartInReverse = false;
        // Only the flag is cleared; the stored translation, scale, radius and crop values remain
        // in place.
        mReverseStartAnimationInfo.isValid = false;
        mIsLaunchAnimationCancel = false;
        mReverseAnimator = null;
        mWallpaperAnimatorDuration = -1;
        mBreakCurrentCrop.setEmpty();
        mIsActivityStart = false;
        mReverseAnimatorTargets = null;
        if (null != mShowIconRunnable) {
            // Runs the show-icon callback once and drops it so a later reset cannot run it again.
            mShowIconRunnable.run();
            mShowIconRunnable = null;
        }
    }

    /**
     * cancel breakAnim.
     */
    public void cancelRecentTransitAnim() {
        if (mRecentTransitAnim != null) {
            Logger.info("GestureAnimationController ", "cancelRecentTransitAnim");
            // The reference is kept after cancelling, so isBreakAnimStarted and the current-frame
            // queries follow whatever state the spring reports afterwards.
            mRecentTransitAnim.cancel();
        }
    }

    /*
    whether a reverse animation needs to be constructed.
     */
    public boolean isNeedConstructReverseAnimator() {
        return mIsNeedConstructReverseAnimator;
    }

    public boolean isRecentStartInReverse() {
        return mIsRecentStartInReverse;
    }

    /**
     * this method set isContinueLaunchAndExit.
     *
     * @param isContinueLaunchAndExit true if it is.
     */
    public void setIsContinueLaunchAndExit(boolean isContinueLaunchAndExit) {
        mIsContinueLaunchAndExit = isContinueLaunchAndExit;
    }

    /**
     * set param: reverseAnimator and its corresponding targets.
     *
     * @param reverseAnimator the param.
     * @param appTargets that need reverse.
     */
    public void setReverseAnimator(Animator reverseAnimator, RemoteAnimationTarget[] appTargets) {
        // Setting a reverse marks the gesture as continuing launch and exit and drops any break,
        // so the current-frame queries read the reverse animator instead.
        mReverseAnimator = reverseAnimator;
        mReverseAnimatorTargets = appTargets;
        mIsContinueLaunchAndExit = true;
        mRecentTransitAnim = null;
    }

    /**
     * get getReverseAnimatorClosingTaskInfo.
     *
     * @return RunningTaskInfo.
     */
    public ActivityManager.RunningTaskInfo getReverseAnimatorClosingTaskInfo() {
        if (mReverseAnimatorTargets == null) {
            return null;
        }
        for (RemoteAnimationTarget remoteAnimationTarget : mReverseAnimatorTargets) {
            // Targets whose task belongs to the launcher package itself are skipped; the first
            // closing task of another app is returned, or null when none qualifies.
            if (remoteAnimationTarget.mode == RemoteAnimationTarget.MODE_CLOSING
                    && remoteAnimationTarget.taskInfo != null
                    && remoteAnimationTarget.taskInfo.baseActivity != null
                    && !"com.hihonor.android.launcher".equals(remoteAnimationTarget.taskInfo.baseActivity.getPackageName())) {
                ActivityManager.RunningTaskInfo runningTaskInfo = remoteAnimationTarget.taskInfo;
                Logger.info("GestureAnimationController ",
                        "getReverseAnimatorClosingTaskInfo: "
                                + runningTaskInfo);
                return runningTaskInfo;
            }
        }
        return null;
    }

    public void cancelReverseAnimator() {
        if (mReverseAnimator != null) {
            mReverseAnimator.cancel();
        }
    }

    public final void initBreakSpringParameter() {
        if (mRecentTransitAnim == null) {
            return;
        }
        // All seven spring channels share one damping ratio and stiffness, so position, size,
        // corner and clips settle together.
        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_CENTER_X, sBreakDampingRatio, sBreakStiffness);
        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_CENTER_Y, sBreakDampingRatio, sBreakStiffness);
        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_WIDTH, sBreakDampingRatio, sBreakStiffness);
        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_HEIGHT_CLIP, sBreakDampingRatio, sBreakStiffness);
        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_CORNER_RADIUS, sBreakDampingRatio,
                sBreakStiffness);

        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_TOP_CLIP, sBreakDampingRatio, sBreakStiffness);
        mRecentTransitAnim.setSpringProperty(RectFSpringAnim.RECT_BOTTOM_CLIP, sBreakDampingRatio, sBreakStiffness);

        // One start velocity for each of the seven channels, in the same order the spring expects
        // them.
        mRecentTransitAnim.setSpringStartVelocity(sBreakStartVelocity,
                sBreakStartVelocity,
                sBreakStartVelocity,
                sBreakStartVelocity,
                sBreakStartVelocity,
                sBreakStartVelocity,
                sBreakStartVelocity);
    }

    public void startAppLaunchWallpaperAnimation(float wallpaperStartScale,
            long wallpaperAnimatorDuration, Interpolator wallpaperInterpolator) {
        // Timing is recorded only while a launch animation is registered; the timestamp is the
        // base that breakAppLaunchWallpaperAnimation measures elapsed time from.
        if (mLaunchAnimation != null) {
            mAppLaunchWallPaperAnimationTime = System.currentTimeMillis();
            mWallpaperAnimatorDuration = wallpaperAnimatorDuration;
            mWallpaperInterpolator = wallpaperInterpolator;
            mWallpaperStartScale = wallpaperStartScale;
        }

    }

    public void startReturnHomeWallpaperAnimation(float wallpaperStartScale,
            long wallpaperAnimatorDuration, Interpolator wallpaperInterpolator) {
        // Timing is recorded only while a return-home animation is registered;
        // breakAppExitWallpaperAnimation measures elapsed time from this timestamp.
        if (mReturnHomeAnim != null) {
            mReturnHomeWallPaperAnimationTime = System.currentTimeMillis();
            mWallpaperAnimatorDuration = wallpaperAnimatorDuration;
            mWallpaperInterpolator = wallpaperInterpolator;
            mWallpaperStartScale = wallpaperStartScale;
        }

    }

    /**
     * method breakAppExit animation.
     *
     * @param endValue the param.
     * @return float.
     */
    public float breakAppExitWallpaperAnimation(float endValue) {
        // -1 is the no-value answer. A result needs a recorded curve, a non-zero duration, a start
        // scale and a running reverse animator.
        if (mWallpaperInterpolator == null || mWallpaperAnimatorDuration == -1
                || mWallpaperAnimatorDuration == 0 || mWallpaperStartScale == -1) {
            return -1.0f;
        }
        if (mReverseAnimator == null || !mReverseAnimator.isRunning()) {
            return -1.0f;
        }
        // Elapsed time since the return-home wallpaper start; anything outside the open range from
        // 0 to the launch duration answers -1.
        mReturnHomeWallPaperAnimationTime =
                System.currentTimeMillis() - mReturnHomeWallPaperAnimationTime;
        if (mReturnHomeWallPaperAnimationTime <= 0
                || mReturnHomeWallPaperAnimationTime >= QuickstepAppTransitionManagerImpl.sAppLaunchDuration) {
            return -1.0f;
        }
        // Progress is elapsed time over the launch duration: 100 ms of a 400 ms duration gives
        // 0.25, and the scale moves from the start scale toward endValue by the curved progress.
        float progress = (float) mReturnHomeWallPaperAnimationTime
                / QuickstepAppTransitionManagerImpl.sAppLaunchDuration;
        float interpolation = mWallpaperInterpolator.getInterpolation(progress);
        return mWallpaperStartScale + (endValue - mWallpaperStartScale) * interpolation;
    }

    public void endReturnHomeAnim() {
        // The reference is dropped even when the animator was not running.
        if (mReturnHomeAnim != null && mReturnHomeAnim.isRunning()) {
            Logger.info("GestureAnimationController ", "endReturnHomeAnim");
            mReturnHomeAnim.end();
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null && launcher.getStateManager() != null) {
                // After ending the animation, the launcher state is switched straight to NORMAL.
                launcher.getStateManager().goToState(HnLauncherState.NORMAL, false);
            }
        }
        mReturnHomeAnim = null;
    }

    /**
     * method resume reverse ReturnHome animation.
     */
    public void reverseReturnHomeAnim() {
        // Only a running AnimatorSet is reversed; anything else is left alone and the flag is not
        // raised.
        if (mReturnHomeAnim != null && mReturnHomeAnim.isRunning() && (mReturnHomeAnim instanceof AnimatorSet)) {
            Logger.info("GestureAnimationController ", "reverseReturnHomeAnim");
            // Raised before cancel so the flag is already set when the animator's cancel and end
            // callbacks run inside cancel().
            mIsNeedConstructReverseAnimator = true;
            mReturnHomeAnim.cancel();
        }
    }

    /**
     * calculate the wallpaper scale while the app launch animation is broken.
     *
     * @param fromValue background scare.
     * @param toValue background scare.
     * @return float.
     */
    public float breakAppLaunchWallpaperAnimation(float fromValue, float toValue) {
        // Returns -1 unless a breakable launch or a started break exists.
        if (null == mLaunchAnimation || !mLaunchAnimation.isCanBreak()) {
            if (null == mRecentTransitAnim || !mRecentTransitAnim.isStarted()) {
                return -1.0f;
            }
        }
        // Elapsed time since startAppLaunchWallpaperAnimation; values outside the open range from
        // 0 to the launch duration answer -1.
        mAppLaunchWallPaperAnimationTime =
                System.currentTimeMillis() - mAppLaunchWallPaperAnimationTime;
        if (mAppLaunchWallPaperAnimationTime <= 0
                || mAppLaunchWallPaperAnimationTime >= QuickstepAppTransitionManagerImpl.sAppLaunchDuration) {
            return -1.0f;
        }
        // Example: 100 ms into a 400 ms duration gives progress 0.25, and the result moves from
        // fromValue toward toValue by the curved progress.
        float progress = (float) mAppLaunchWallPaperAnimationTime
                / QuickstepAppTransitionManagerImpl.sAppLaunchDuration;
        float interpolation = mWallpaperInterpolator.getInterpolation(progress);

        return fromValue + (toValue - fromValue) * interpolation;
    }

    /**
     * load spring animation params in break,reverse.
     */
    public static void updateAnimPara() {
        // Any exception, including a failed cast of a missing value, lands in the catch. Values
        // assigned before the failure keep their loaded values and later ones keep their previous
        // values.
        try {
            AnimScene animScene =
                    new AnimScene(Launcher.getLauncher(), "anim_launcher_break_app_launch");
            sBreakDampingRatio = (float) animScene.getParameter("launcher", "break_app_launch",
                    "damping_ratio", AnimScene.TypeValue.TYPE_FLOAT);
            sBreakStiffness = (float) animScene.getParameter("launcher", "break_app_launch",
                    "stiffness", AnimScene.TypeValue.TYPE_FLOAT);
            sBreakStartVelocity = (float) animScene.getParameter("launcher", "break_app_launch",
                    "start_velocity", AnimScene.TypeValue.TYPE_FLOAT);
            GestureAnimationController.sQuickEndMaxDuration =
                    (int) animScene.getParameter("launcher", "break_app_exit", "quick_end_max_duration",
                            AnimScene.TypeValue.TYPE_INT);
            GestureAnimationController.sQuickEndControlX1 =
                    (float) animScene.getParameter("launcher", "break_app_exit", "quick_end_control_x1",
                            AnimScene.TypeValue.TYPE_FLOAT);
            GestureAnimationController.sQuickEndControlY1 =
                    (float) animScene.getParameter("launcher", "break_app_exit", "quick_end_control_y1",
                            AnimScene.TypeValue.TYPE_FLOAT);
            GestureAnimationController.sQuickEndControlX2 =
                    (float) animScene.getParameter("launcher", "break_app_exit", "quick_end_control_x2",
                            AnimScene.TypeValue.TYPE_FLOAT);
            GestureAnimationController.sQuickEndControlY2 =
                    (float) animScene.getParameter("launcher", "break_app_exit", "quick_end_control_y2",
                            AnimScene.TypeValue.TYPE_FLOAT);
            sAppLaunchStiffness = (Float) animScene.getParameter("launcher", "app_launch",
                    "app_launch_stiffness", AnimScene.TypeValue.TYPE_FLOAT);
            sAppLaunchDamping = (Float) animScene.getParameter("launcher", "app_launch",
                    "app_launch_damping", AnimScene.TypeValue.TYPE_FLOAT);
            sAppLaunchVelocity = (Float) animScene.getParameter("launcher", "app_launch",
                    "app_launch_velocity", AnimScene.TypeValue.TYPE_FLOAT);
            sAppLaunchValueThreshold = (Float) animScene.getParameter("launcher", "app_launch",
                    "app_launch_valueThreshold", AnimScene.TypeValue.TYPE_FLOAT);
            sReverseLaunchStiffness = (Float) animScene.getParameter("launcher", "reverse_launch",
                    "reverse_launch_stiffness", AnimScene.TypeValue.TYPE_FLOAT);
            sReverseLaunchDamping = (Float) animScene.getParameter("launcher", "reverse_launch",
                    "reverse_launch_damping", AnimScene.TypeValue.TYPE_FLOAT);
            sReverseLaunchVelocity = (Float) animScene.getParameter("launcher", "reverse_launch",
                    "reverse_launch_velocity", AnimScene.TypeValue.TYPE_FLOAT);
            sReverseLaunchValueThreshold = (Float) animScene.getParameter("launcher", "reverse_launch",
                    "reverse_launch_valueThreshold", AnimScene.TypeValue.TYPE_FLOAT);
        } catch (Exception e) {
            // Only the three break spring values are restored to their defaults here; the
            // quick-end, launch and reverse values are not.
            sBreakDampingRatio = 0.99f;
            sBreakStiffness = 1500.0f;
            sBreakStartVelocity = 0.0f;
            Logger.err("GestureAnimationController  Something went wrong when attain parameters.");

        }
    }

    public void setIsMoving(boolean isMoving) {
        mIsMoving = isMoving;
    }

    public boolean isMoving() {
        return mIsMoving;
    }

    public void setReturnHomeAnim(Animator returnHomeAnim, boolean isRunningWindowAnimToWidget,
            boolean isRunningWindowAnimMulti, boolean isHotseatIconReturnHome,
            boolean isRunningWindowAnimSecondUser, String runningWindowAnimAppTitle) {
        // Stores the return-home animator and the flags describing its target; the widget, multi
        // and hotseat getters also require the animator to be non-null.
        mReturnHomeAnim = returnHomeAnim;
        mIsRunningWindowAnimToWidget = isRunningWindowAnimToWidget;
        mIsRunningWindowAnimMulti = isRunningWindowAnimMulti;
        mIsHotseatIconReturnHome = isHotseatIconReturnHome;
        mIsRunningWindowAnimSecondUser = isRunningWindowAnimSecondUser;
        mRunningWindowAnimAppTitle = runningWindowAnimAppTitle;

    }

    public void setIconBackRemoteAnimator(Animator iconBackRemoteAnimator, View iconView, boolean isAnimSink) {
        mIconBackRemoteAnimator = iconBackRemoteAnimator;
        mIconBackView = iconView;
        // Overwrites the sink flag chosen in the constructor with the value for this icon-back
        // animation.
        mIsAnimSink = isAnimSink;
    }

    public boolean isIconBackRemoteAnimatorRunning() {
        return mIconBackRemoteAnimator != null && mIconBackRemoteAnimator.isRunning();
    }

    /**
     * judge whether the icon back animation is a sink animation.
     *
     * @return true if it is.
     */
    public boolean isSinkIconBackAnimator() {
        return mIsAnimSink;
    }

    public void endIconBackRemoteAnimatorRunning() {
        if (isIconBackRemoteAnimatorRunning()) {
            Logger.info("GestureAnimationController ",
                    "endIconBackRemoteAnimatorRunning");
            // With local animation enabled the animator is cancelled and stops where it is;
            // otherwise end() jumps it to its final values.
            if (RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
                mIconBackRemoteAnimator.cancel();
            } else {
                mIconBackRemoteAnimator.end();
            }
        }
    }

    public boolean isReturnHomeAnimRunning() {
        return mReturnHomeAnim == null ? false : mReturnHomeAnim.isRunning();
    }

    public boolean isReturnToAppWidget() {
        return mReturnHomeAnim != null && mIsRunningWindowAnimToWidget;
    }

    public boolean isReturnHomeSecondUser() {
        return mIsRunningWindowAnimSecondUser;
    }

    public String getRunningWindowAnimAppTitle() {
        return mRunningWindowAnimAppTitle;
    }

    public boolean isReturnHomeAnimMulti() {
        return mReturnHomeAnim != null && mIsRunningWindowAnimMulti;
    }

    public boolean isHotSeatAnimReturnHome() {
        return mReturnHomeAnim != null && mIsHotseatIconReturnHome;
    }

    public String getLastAppName() {
        return mLastAppName;
    }

    public void setLastAppName(RemoteAnimationTarget[] taskInfos) {
        // Null or empty input clears the name; otherwise the first closing target with a base
        // activity supplies the package, and if none qualifies the previous name is kept.
        if (taskInfos == null || taskInfos.length == 0) {
            mLastAppName = null;
            return;
        }
        for (RemoteAnimationTarget taskInfo : taskInfos) {
            if (taskInfo.mode == RemoteAnimationTarget.MODE_CLOSING
                    && taskInfo.taskInfo != null
                    && taskInfo.taskInfo.baseActivity != null) {
                String packageName = taskInfo.taskInfo.baseActivity.getPackageName();
                mLastAppName = packageName;
                Logger.info("GestureAnimationController ", "setLastAppName mLastAppName = " + mLastAppName);
                break;
            }
        }
    }

    /**
     * update typical Reverse params.
     *
     * @param curTx the translation x.
     * @param curTy the translation y.
     * @param scaleValue that resize.
     * @param radius the rect corner.
     * @param cropRect to reveal.
     * @param progress the progress.
     * @param pivotX the scale pivot x.
     * @param pivotY the scale pivot y.
     * @param wallpaperScale the background.
     */
    public void updateReverseStartInfo(float curTx, float curTy, float scaleValue, float radius,
            Rect cropRect, float progress, float pivotX, float pivotY, float wallpaperScale) {
        // Marks the info valid and overwrites every field; the crop rect kept is the caller's own
        // instance, not a copy.
        mReverseStartAnimationInfo.isValid = true;
        mReverseStartAnimationInfo.curTx = curTx;
        mReverseStartAnimationInfo.curTy = curTy;
        mReverseStartAnimationInfo.scaleValue = scaleValue;
        mReverseStartAnimationInfo.radius = radius;
        mReverseStartAnimationInfo.cropRect = cropRect;
        mReverseStartAnimationInfo.progress = progress;
        mReverseStartAnimationInfo.pivotX = pivotX;
        mReverseStartAnimationInfo.pivotY = pivotY;
        mReverseStartAnimationInfo.wallpaperScale = wallpaperScale;
    }

    /**
     * Returns the shared instance, so callers see later updates and can change it.
     */
    public ReverseStartAnimationInfo getCurrentReverseStateInfo() {
        return mReverseStartAnimationInfo;
    }

    public void cancelLaunchAnimation() {
        if (null != mLaunchAnimation) {
            mLaunchAnimation.cancelAnimator();
            Logger.info("GestureAnimationController ", "cancelLaunchAnimation");
        }
    }

    /**
     * Snapshot of the reverse animation's latest frame: translation, scale about a pivot, corner
     * radius, crop, progress and wallpaper scale. Its fields are public and written directly by
     * updateReverseStartInfo.
     */
    public static class ReverseStartAnimationInfo {
        /**
         * False until updateReverseStartInfo runs and again after resetAllAnimation; readers that
         * check it fall back to an empty rect or -1.
         */
        public boolean isValid = false;

        public float curTx;

        public float curTy;

        public float scaleValue;

        public float radius;

        public float progress;

        public float pivotX;

        public float pivotY;

        public float wallpaperScale;

        // reverse use cropRect instead of top bottom margin
        public Rect cropRect;

        public float getWallpaperScale() {
            return wallpaperScale;
        }

        public boolean isValid() {
            return this.isValid;
        }

        public Rect getCropRect() {
            return this.cropRect;
        }

        public float getCurTx() {
            return this.curTx;
        }

        public float getCurTy() {
            return this.curTy;
        }

        public float getScaleValue() {
            return this.scaleValue;
        }

        public float getRadius() {
            return this.radius;
        }

        public float getProgress() {
            return this.progress;
        }

    }

}
