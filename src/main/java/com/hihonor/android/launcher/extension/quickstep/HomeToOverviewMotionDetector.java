/*
 * Detects, from a stream of touch events, the moment an upward swipe from home should settle into
 * the recents overview, and reports it as a "pause" to a MotionPauseDetector listener. addPosition
 * passes each event to detectToOverview, which keeps the last position, time and signed speed
 * between calls and tests distance and speed thresholds. The result then goes to
 * checkIsGoToOverView and updatePaused, which latch the pause flag and notify the listener. An
 * ACTION_DOWN must come first to seed the last-sample fields, and isToOverview lets callers query
 * the outcome afterwards.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.view.MotionEvent;

import com.android.launcher3.LauncherState;
import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.launcher3.touch.PortraitPagedViewHandler;
import com.android.quickstep.MotionPauseDetector;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.FolderState;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.interact.MdmManager;

/**
 * 根据一定距离和速度判断是否应该进入最近任务，不加速度是飞不进去的
 */

public class HomeToOverviewMotionDetector {
    private static final String TAG = "HomeToOverviewMotionDetector";
    public boolean mIsPaused;
    public boolean mHasEverBeenPaused;
    public boolean mDisallowPause;
    public MotionPauseDetector.OnMotionPauseListener mOnMotionPauseListener;
    public float mLastSpeed = 0;
    public float mLastX = 0;
    public float mLastY = 0;
    public long mLastTime = 0;
    public long mLastSpeedTime = 0;
    /**
     * Length along the swipe axis: the height for a portrait handler, otherwise the width.
     */
    public int mScreenHeight;
    public Launcher mLauncher;

    public HomeToOverviewMotionDetector(Launcher launcher, PagedOrientationHandler pagedViewHandler) {
        mLauncher = launcher;
        if (pagedViewHandler instanceof PortraitPagedViewHandler) {
            mScreenHeight = mLauncher.getDeviceProfile().getHeightPx();
        } else {
            mScreenHeight = mLauncher.getDeviceProfile().getWidthPx();
        }
    }

    /**
     * Resets only the listener and the pause flags; the last-sample fields are reseeded by the
     * next ACTION_DOWN.
     */
    public void clear() {
        setOnMotionPauseListener(null);
        mHasEverBeenPaused = false;
        mIsPaused = false;
    }

    /**
     * 根据触摸事件刷新数据，并判断是否应该进入最近任务
     *
     * @param event 触摸事件
     */
    public void addPosition(MotionEvent event) {
        boolean isGotoOverViewState = detectToOverview(event);
        checkIsGoToOverView(isGotoOverViewState);
    }

    /**
     * Prevents the pause callback from being sent.
     */
    public void setDisallowPause(boolean disallowPause) {
        mDisallowPause = disallowPause;
        // Re-applies the current flag, so turning disallow on forces an unpause with a callback,
        // while turning it off changes nothing until a later update.
        updatePaused(mIsPaused, "Set disallowPause=" + disallowPause);
    }

    public final void checkIsGoToOverView(boolean isGotoOverView) {
        // Once a pause has happened in this gesture, later detections are ignored, so only the
        // first true result takes effect.
        if (!mIsPaused && !mHasEverBeenPaused) {
            updatePaused(isGotoOverView, "is go to overview.");
        }
    }

    /**
     * Launcher不处于overview或hint状态时，直接返回是否已暂停；
     * 否则还需满足上滑距离和速度条件
     *
     * @return 是否应该进入最近任务
     */
    public boolean isToOverview(boolean shouldUseV0) {
        // Outside the overview and hint states, the pause flag alone decides.
        if (!(mLauncher.isInState(HnLauncherState.OVERVIEW))
                && !(mLauncher.isInState(LauncherState.HINT_STATE))) {
            return mIsPaused;
        }
        // This is the swiped fraction measured from the bottom edge; with height 2000 and last y
        // 1400 it is 0.3, which fails whenever the minimum progress is 0.3 or more.
        if ((mScreenHeight - mLastY) / mScreenHeight
                <= RecentsAnimSceneManager.getInstance().getOverviewMinProgress()) {
            return false;
        }
        // Speed takes its sign from the y change, so a positive value means the last move went
        // down the screen.
        if (shouldUseV0 && mLastSpeed > 0) {
            // The pointer is moving downwards.
            return false;
        }
        return mIsPaused;
    }

    public void setOnMotionPauseListener(MotionPauseDetector.OnMotionPauseListener onPauseListener) {
        mOnMotionPauseListener = onPauseListener;
    }

    public final boolean detectToOverview(MotionEvent event) {
        boolean isGotoOverViewState = false;
        if (event == null) {
            return false;
        }
        // A down only seeds the samples and never reports overview.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTime = event.getEventTime();
            mLastY = event.getY();
            mLastX = event.getX();
            mLastSpeed = 0;
            mLastSpeedTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (MdmManager.getInstance().isRecentDisabled()) {
                return isGotoOverViewState;
            }
            FolderState folderState = FolderAnimationHelper.getInstance().getFolderState();
            // No samples are updated while a folder is opening or reverse-closing, so the next
            // move measures from the last sample taken before that.
            if (folderState != FolderState.ANIM_OPENNING && folderState != FolderState.ANIM_CLOSING_REVERSE) {
                float speed = event.getY() - mLastY;
                // Both components are in pixels per millisecond since the previous sample.
                float movSpeed = speed / (event.getEventTime() - mLastTime);
                float movXspeed = (event.getX() - mLastX) / (event.getEventTime() - mLastTime);
                // The speed is the full 2D magnitude, negative when moving up or level; for
                // example, dy -30 and dx 40 over 10 ms gives -5.
                if (event.getY() <= mLastY) {
                    movSpeed = -(float) Math.sqrt(movSpeed * movSpeed + movXspeed * movXspeed);
                } else {
                    movSpeed = (float) Math.sqrt(movSpeed * movSpeed + movXspeed * movXspeed);
                }
                // This must use the previous mLastSpeed and mLastTime, which is why the fields are
                // updated only after this line.
                float accelerate = (movSpeed - mLastSpeed) / (event.getEventTime() - mLastTime);
                // Records the last time the finger moved up faster than 1 px/ms; the speed check
                // uses it to spot a slowdown lasting over 80 ms.
                if (Float.compare(movSpeed, -1) == -1) {
                    mLastSpeedTime = event.getEventTime();
                }
                mLastSpeed = movSpeed;
                mLastY = event.getY();
                mLastX = event.getX();
                mLastTime = event.getEventTime();
                // Distance, speed and not being in split mode must all hold for the swipe to
                // count.
                if (isRecentsViewShowOfDistanceLimit(event) && isRecentsViewShowOfSpeedLimit(event, accelerate, movSpeed)
                        && !LayoutUtil.isSplitMode()) {
                    isGotoOverViewState = true;
                    Logger.dbg(TAG, "getGotoOverViewState return true. we should go to overView state.");
                }
            }
        }
        return isGotoOverViewState;
    }

    public final boolean isRecentsViewShowOfDistanceLimit(MotionEvent event) {
        return RecentsAnimUtils.withinDistanceLimitMin(mScreenHeight, event.getY());
    }

    /**
     * 根据加速度和速度判断是否满足进入后台任务的条件，抽屉中的应用列表可见时阈值不同
     */
    public final boolean isRecentsViewShowOfSpeedLimit(MotionEvent event, float acceleration, float speed) {
        boolean isThirdHome = TouchInteractionService.isThirdHome();
        boolean isAllApp = false;
        if (!isThirdHome) {
            Launcher launcher = Launcher.getLauncher();
            isAllApp = launcher instanceof DrawerLauncher && ((DrawerLauncher) launcher).isAppsViewVisible();
        }
        boolean isRecentsViewShowOfSpeedLimit = false;
        // Upward speeds are negative, so either the swipe is slowing (positive acceleration) while
        // under the speed cap, or it has stayed below 1 px/ms for 80 ms. With the drawer's app
        // list visible the cap is -4 instead of -5, so a speed of -4.5 with acceleration 0.1
        // passes on home but fails there.
        if (!isThirdHome && isAllApp) {
            isRecentsViewShowOfSpeedLimit = ((acceleration > 0.05f
                    && speed > -4.0f)
                    || (speed > -1.0f
                            && event.getEventTime() - mLastSpeedTime > 80)
                            ? true : false);
        } else {
            isRecentsViewShowOfSpeedLimit = ((acceleration > 0.05f
                    && speed > -5.0f)
                    || (speed > -1.0f
                            && event.getEventTime() - mLastSpeedTime > 80)
                            ? true : false);
        }
        return isRecentsViewShowOfSpeedLimit;
    }

    public final void updatePaused(boolean paused, String logReason) {
        String logReasonLocal = logReason;
        boolean pausedLocal = paused;
        // When pauses are disallowed the request is forced to false, but the intended value is
        // kept in the log reason.
        if (mDisallowPause) {
            logReasonLocal = "Disallow pause; otherwise, would have been " + pausedLocal + " due to " + logReasonLocal;
            pausedLocal = false;
        }
        if (mIsPaused != pausedLocal) {
            mIsPaused = pausedLocal;
            Logger.info(TAG, "onMotionPauseChanged, paused=" + mIsPaused + " reason=" + logReasonLocal);
            // This is computed before mHasEverBeenPaused is set, so it is true only on the
            // gesture's first pause.
            boolean firstPause = !mHasEverBeenPaused && mIsPaused;
            if (mIsPaused) {
                mHasEverBeenPaused = true;
            }
            if (mOnMotionPauseListener != null) {
                if (firstPause) {
                    mOnMotionPauseListener.onMotionPauseDetected();
                }
                // Checked again because the first callback may clear the listener, for example
                // through clear().
                if (mOnMotionPauseListener != null) {
                    mOnMotionPauseListener.onMotionPauseChanged(mIsPaused);
                }
            }
        }
    }
}
