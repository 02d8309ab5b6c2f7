/*
 * Turns overlay scroll progress from a negative screen client into launcher state. The drag layer
 * slides sideways with the progress, the showing and moving flags and the current page type are
 * updated, and listeners are told when the screen is fully entered (progress 1) or left (progress
 * 0). Subclasses decide alpha handling and can veto an update through setAlpha and
 * isCheckScrollProgress. A Handler whose callback is this object carries deferred work: scroll
 * updates (what 1), the service-check countdown and timeout (2 and 3) that drive reconnection with
 * growing delays, and an accessibility announcement (101). Any service state other than 0 pins
 * progress to 0, and clear() stops all of it.
 */
package com.hihonor.android.launcher.hiboard;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.report.PushReporterData;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Launcher notify client scroll callback.
 *
 */
public abstract class NegativeScreenClientCallBack implements INegativeScreenClientCallBack {
    public final Launcher mLauncher;
    /**
     * When true, the translation sign flips so the drag layer moves the other way.
     */
    public final boolean mIsRtl;
    public final Handler mHandler;
    /**
     * 0 means connected and 2 disconnected, as set in onServiceStateChanged; the starting 1, like
     * 2, forces scroll progress to 0 until a connection is reported.
     */
    public int mServiceState = 1;
    /**
     * Last clamped progress that was applied; handleOverlayScrollChanged replays it for negative
     * input, and its 0-to-positive change triggers the blur switch.
     */
    public float mCurrentProgress;
    public float mLastProgress = 1.0f;
    public boolean mIsDestroyed = false;
    /**
     * Counts timeout messages handled since the last clearCheckServiceState; it feeds the
     * quadratic timeout delay and caps the retries.
     */
    public int mTimeoutCount = 0;
    /**
     * Static, so shared by all instances; -1 means nothing recorded yet, otherwise it holds the
     * progress at which enter or exit was last notified.
     */
    public static float sTempProgress = -1.0f;
    /**
     * Static last translation computed by any instance; reset to 0 whenever an edge is reached or
     * first recorded.
     */
    public static float moveTransX;
    /**
     * Runnable form of resetDragLayerView so it can be posted.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            resetDragLayerView();
        }
    };

    public NegativeScreenClientCallBack(Activity activity, boolean isCheckRtl) {
        if (activity instanceof Launcher) {
            mLauncher = (Launcher) activity;
        } else {
            mLauncher = Launcher.getLauncher();
            Logger.warn("NegativeScreenClientCallBack", "activity is not launcher instance.");
        }
        // Handler(Callback) binds to the constructing thread's Looper, so this must run on a
        // Looper thread; messages then reach handleMessage.
        mHandler = new Handler(this);
        // RTL is only considered when the caller asks for it.
        mIsRtl = isCheckRtl && RtlUtil.isRtl(mLauncher.getResources());
    }

    @Override
    public void resetDragLayerView() {
        if (mLauncher != null) {
            Logger.info("NegativeScreenClientCallBack resetDragLayerView make sure the launcher is displayed.");
            // Clears the showing flag before the drag layer state is reset.
            mLauncher.setHiBoardShowing(false);
            mLauncher.resetDragLayerState();
        }
    }

    /**
     * onOverlayScrollChanged
     *
     * @param progress progress
     */
    @Override
    public void onOverlayScrollChanged(float progress) {
        // Clamped to [0, 1]: 1.3 becomes 1 and -0.2 becomes 0, which lets the exact 0 and 1 checks
        // below match out-of-range input.
        float tempCurrentProgress = AnimationUtil.boundToRange(progress, 0, 1);
        if (mServiceState != 0) {
            tempCurrentProgress = 0.0f;
        }
        View dragLayer = mLauncher.getDragLayer();
        // Runs before mCurrentProgress is overwritten, so it compares the old value with the new
        // one and fires only on the first step off 0.
        if (CardDynamicBlurUtils.isSupportDynamicBlur() &&
                Float.compare(mCurrentProgress, 0.0f) == 0 &&
                Float.compare(tempCurrentProgress, 0.0f) > 0) {
            // Switch to a static blur background once scrolling away from the desktop starts.
            CardDynamicBlurUtils.switchBackgroundType(1);
            CardDynamicBlurUtils.setIsTempStatic(true);
        }
        mCurrentProgress = tempCurrentProgress;
        // Set on every update and cleared on a veto, at 1 and at 0, so it stays true only while
        // progress is between the edges.
        mLauncher.setMovingToHiboard(true);
        if (dragLayer != null) {
            // Example: width 1080 and progress 0.25 give 270 px, or -270 in RTL.
            float translationX = dragLayer.getMeasuredWidth() * tempCurrentProgress
                    * (mIsRtl ? -1 : 1);
            moveTransX = translationX;
            Logger.info("NegativeScreenClientCallBack onOverlayScroll progress:" + tempCurrentProgress
                    + ",TranslationX:" + translationX);
            // A vetoed update skips translation, alpha, edge notification and the mLastProgress
            // write.
            if (isCheckScrollProgress(translationX, dragLayer, tempCurrentProgress)) {
                mLauncher.setMovingToHiboard(false);
                Logger.info("NegativeScreenClientCallBack onOverlayScrollChanged return!");
                return;
            }
            dragLayer.setTranslationX(translationX);
            if (Float.compare(tempCurrentProgress, 1.0f) == 0) {
                // The window type is only sent on the change into showing, so repeated reports of
                // 1 don't repeat the reflective call.
                if (!mLauncher.isHiboardShowing()) {
                    setCurrentIsOnNegativeScreen(1);
                }
                mLauncher.setHiBoardShowing(true);
                LayoutUtil.setCurrentPageType(LayoutUtil.LauncherCurrentPageType.INVALID_PAGE);
                mLauncher.setMovingToHiboard(false);
                // Removing before sending keeps a single pending announcement, fired 500 ms after
                // the latest report of 1.
                mHandler.removeMessages(101);
                mHandler.sendEmptyMessageDelayed(101, 500);
                HiBoardClientManager.getInstance().setGoogleBoardCostTime();
                Logger.info("NegativeScreenClientCallBack onOverlayScrollChanged progress is 1");
                ProductivityAnimationUtilities.setNegationToLauncherAnimEnd(false);
                if (mLauncher.getStateManager().getState().equals(HnLauncherState.OVERVIEW)) {
                    mLauncher.hidePiflowNewsIfNecessary(0, "MyselfInOverview");
                }
            } else if (Float.compare(tempCurrentProgress, 0.0f) == 0) {
                // Mirrors the entry case: type 2 is only sent if the screen was showing.
                if (mLauncher.isHiboardShowing()) {
                    setCurrentIsOnNegativeScreen(2);
                }
                Workspace workspace = mLauncher.getWorkspace();
                if (CardDynamicBlurUtils.getLayerBlur() && CardDynamicBlurUtils.isSupportDynamicBlur()
                        && workspace != null) {
                    workspace.setCellLayerBlur(false);
                }
                if (workspace != null) {
                    // The page type goes back to the workspace's current page once the desktop is
                    // in place.
                    LayoutUtil.setCurrentPageType(workspace.getCurrentPage());
                }
                mLauncher.setHiBoardShowing(false);
                mLauncher.setMovingToHiboard(false);
                // Cancels an announcement still pending if the screen is left within 500 ms.
                mHandler.removeMessages(101);
                HiBoardClientManager.getInstance().reportGoogleBoardCostTime();
                Logger.info("NegativeScreenClientCallBack onOverlayScrollChanged progress is 0");
                ProductivityAnimationUtilities.setNegationToLauncherAnimEnd(true);
                // The held launcher may differ from the current one; reset the current one's drag layer too.
                if (mLauncher != Launcher.getLauncher() && Launcher.getLauncher() != null) {
                    Logger.warn("NegativeScreenClientCallBack", "mLauncher:" + mLauncher + ",getLauncher:" + Launcher.getLauncher());
                    View currentDragLayer = Launcher.getLauncher().getDragLayer();
                    if (currentDragLayer != null) {
                        currentDragLayer.setTranslationX(0.0F);
                    } else {
                        Logger.info("NegativeScreenClientCallBack", "dragLayer is null");
                    }
                }
            }
            // Alpha and edge checks run for every update that wasn't vetoed, intermediate ones
            // included.
            setAlpha(dragLayer, tempCurrentProgress);
            // The static sTempProgress is passed as the previous value, so edges are compared with
            // the last notified edge, not the last frame.
            isEnterOrQuitNegativeScreen(tempCurrentProgress, sTempProgress);
        } else {
            Logger.info("NegativeScreenClientCallBack onOverlayScroll progress:" + tempCurrentProgress);
            Logger.err("NegativeScreenClientCallBack onOverlayScrollChanged getDragLayer is null");
        }
        mLastProgress = tempCurrentProgress;
    }

    /**
     * Notifies listeners when the negative screen has been fully entered or left.
     */
    public final boolean isEnterOrQuitNegativeScreen(float tempCurrentProgress, float lastProgress) {
        // The first call only records the progress. Trace: recorded 0, then 0.5 gives false, 1.0
        // enters and returns true, and a further 1.0 returns false.
        if (sTempProgress == -1.0f) {
            sTempProgress = tempCurrentProgress;
            moveTransX = 0;
            return false;
        }
        if (tempCurrentProgress == 0.0f && lastProgress != 0.0f) {
            sTempProgress = tempCurrentProgress;
            moveTransX = 0;
            // 0 is not -1, so the callee swaps in the workspace's current page.
            changeNegativeScreenToFetchClientData(0);
            YOYOCardManager.getInstance().onExitHiBoard();
            FeatureManager.getInstance().getLauncherCallbackWrap().onExitHiBoard();
            return true;
        } else if (tempCurrentProgress == 1.0f && lastProgress != 1.0f) {
            sTempProgress = tempCurrentProgress;
            moveTransX = 0;
            // -1 tells the callee the negative screen itself is now visible.
            changeNegativeScreenToFetchClientData(-1);
            YOYOCardManager.getInstance().onEnterHiBoard();
            FeatureManager.getInstance().getLauncherCallbackWrap().onEnterHiBoard();
            PushReporterData.getInstance().reportHiBoardOpenType();
            PushReporterData.getInstance().resetParams();
            return true;
        }
        return false;
    }

    public final void changeNegativeScreenToFetchClientData(int currentPage) {
        // Uses the current Launcher.getLauncher(), which may differ from mLauncher.
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            Logger.info("NegativeScreenClientCallBack", "launcher or workSpace is null");
            return;
        }
        // Only reported while home is on top or after a resume; otherwise nothing is sent.
        if (Launcher.getLauncher().isHomeOnTop() || Launcher.getLauncher().hasBeenResumed()) {
            // -1 stands for the negative screen, anything else for the workspace's current page.
            if (currentPage != -1) {
                currentPage = Launcher.getLauncher().getWorkspace().getCurrentPage();
            }
            DeskVisibleListenMgr.getInstance().swipeDesk(currentPage);
        }
    }

    /**
     * onServiceStateChanged
     *
     * @param isConnected isConnected
     * @param isExist client apk has exist
     */
    @Override
    public void onServiceStateChanged(boolean isConnected, boolean isExist) {
        Logger.err("NegativeScreenClientCallBack onServiceStateChanged overlayAttached = "
                + isConnected + " mServiceState = " + mServiceState);
        // When connected, state 0 stops pending checks and resets the timeout count.
        if (isConnected) {
            mServiceState = 0;
            clearCheckServiceState();
        } else {
            // The desktop is snapped back first; with the state still 0 at this point, the full
            // progress-0 path runs.
            onOverlayScrollChanged(0.0f);
            // A check chain is only started on the change into 2, so repeated disconnect reports
            // don't stack chains.
            if (mServiceState != 2) {
                mServiceState = 2;
                checkServiceState(false, true, false);
            }
        }
    }

    /**
     * handleMessage
     *
     * @param msg msg
     * @return boolean
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true consumes messages 1 to 3; 101 returns false so the Handler's own
        // handleMessage still sees it.
        switch (msg.what) {
            case 1:
                // Scroll progress update.
                handleOverlayScrollChanged((Float) msg.obj);
                return true;
            case 2:
                // Service state check countdown.
                checkServiceState(true, false, false);
                return true;
            case 3:
                // Service state check timeout.
                mTimeoutCount++;
                // The count is raised before the call, so the next timeout is already scheduled
                // with the longer delay.
                checkServiceState(true, true, true);
                return true;
            case 101:
                // Accessibility announcement after the negative screen is shown.
                Utilities.sendAccessibilityEvent(mLauncher.getString(R.string.screen_view_hiboard));
                return false;
            default:
                return false;
        }
    }

    /**
     * Applies the given progress, or the current one again when the progress is negative.
     *
     * @param progress progress
     */
    @Override
    public void handleOverlayScrollChanged(float progress) {
        // A negative value acts as a replay request: -1 re-applies mCurrentProgress.
        if (progress < 0) {
            onOverlayScrollChanged(mCurrentProgress);
            Logger.info("NegativeScreenClientCallBack", "onConfigurationChanged mCurrentProgress:" + mCurrentProgress);
        } else {
            onOverlayScrollChanged(progress);
        }
    }

    /**
     * Reconnects to the client service and schedules further checks until it is connected.
     *
     * @param isUnbind unbind
     * @param isCheck check
     * @param isTimeout timeout
     */
    public final void checkServiceState(boolean isUnbind, boolean isCheck, boolean isTimeout) {
        Logger.info("NegativeScreenClientCallBack",
                String.format(" checkServiceState reconnect = %s,check = %s,timeout = %s,count:%s",
                        isUnbind, isCheck, isTimeout, mTimeoutCount));
        // Stops and clears once destroyed or connected, so queued checks end there.
        if (mIsDestroyed || mServiceState == 0) {
            clearCheckServiceState();
            return;
        }
        // Also stops when the client apk is absent or the device is a lite device.
        if (!HiBoardClientManager.getInstance().isApkExisted() || HiBoardClientManager.isLiteDevice()) {
            clearCheckServiceState();
            return;
        }
        // Reconnects and then calls onAttachedToWindow, in that order.
        if (isUnbind) {
            HiBoardClientManager.getInstance().reconnect(isTimeout);
            HiBoardClientManager.getInstance().onAttachedToWindow();
        }
        // Checked again after the reconnect calls so nothing is scheduled once destroyed.
        if (mIsDestroyed) {
            return;
        }
        // Retries are scheduled only below 100 timeouts; from 8 on they stop if the model reports
        // first boot complete.
        if (isCheck && mTimeoutCount < 100) {
            if (mTimeoutCount >= 8
                    && mLauncher.getModel().isFirstBootComplete()) {
                Logger.warn("NegativeScreenClientCallBack",
                        "Is first boot retry timeout,count=" + mTimeoutCount);
                return;
            }
            // Countdown message after 200 ms on the timeout path and 300 ms otherwise; it
            // reconnects but schedules nothing itself.
            mHandler.sendEmptyMessageDelayed(2,
                    isTimeout ? 200L : 300L);
            // The delay grows quadratically: count 1 gives 4000 ms and count 3 gives 20000 ms.
            // Each timeout schedules both messages again, so the chain continues until a stop
            // condition holds.
            mHandler.sendEmptyMessageDelayed(3,
                    2000 + mTimeoutCount * mTimeoutCount * 2000);
        }
    }

    public final void clearCheckServiceState() {
        // Only messages 2 and 3 are cancelled; scroll and announcement messages stay queued.
        mTimeoutCount = 0;
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
    }

    @Override
    public void clear() {
        // Removes every pending message and callback, then marks the object destroyed so
        // checkServiceState stops.
        mHandler.removeCallbacksAndMessages(null);
        mIsDestroyed = true;
    }

    /**
     * setCurrentIsOnNegativeScreen
     * @param param 1 when the negative screen is shown, 2 when it is left
     */
    public final void setCurrentIsOnNegativeScreen(int param) {
        // Looks up a class by name and calls its static notifyLauncherWindowType(int), hence
        // invoke(null, …). Any of the four reflection failures is logged and swallowed, so nothing
        // happens where the class or method is absent.
        try {
            Class amsCls = Class.forName("com.hihonor.android.app.WindowManagerEx");
            Method mRegisterMethod = amsCls.getMethod("notifyLauncherWindowType", int.class);
            mRegisterMethod.setAccessible(true);
            mRegisterMethod.invoke(null, param);
        } catch (NoSuchMethodException e) {
            Logger.info("NegativeScreenClientCallBack NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.info("NegativeScreenClientCallBack IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.info("NegativeScreenClientCallBack InvocationTargetException");
        } catch (ClassNotFoundException e) {
            Logger.info("NegativeScreenClientCallBack ClassNotFoundException");
        }
    }

    /**
     * Callback abstract function.
     * Applies the client-specific alpha for the given progress.
     */
    public abstract void setAlpha(View contentView, float tempCurrentProgress);

    /**
     * Returning true aborts the update before the drag layer is translated.
     */
    public abstract boolean isCheckScrollProgress(
            float translationX, View dragLayer, float tempCurrentProgress);

    /**
     * get moveTransX
     */
    public static float getMoveTransX() {
        // Static, so it returns the value from whichever instance scrolled last.
        return moveTransX;
    }
}
