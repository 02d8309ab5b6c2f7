/*
 * Connects the launcher to the negative-screen overlay through HiBoardClientImpl and forwards
 * lifecycle, configuration and touch events to it. Connecting and disconnecting run as two
 * runnables on the interaction thread through IntelligentManager, and each lifecycle step cancels
 * the pending opposite runnable before scheduling its own. A swipe runs startScroll, then onScroll
 * for each move, then endScroll. startScroll records the down position, onScroll turns the travel
 * into a 0 to 1 progress, and the first frame the client can draw reports that progress once to
 * the callback. Progress values are also posted as message 1 through mHandler.
 */
package com.hihonor.android.launcher.hiboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.launcher.IntelligentManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.hiboard.push.JumpNegativeManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.report.PushReporterData;
import com.hihonor.android.launcher.unlock.NormalUnlockAnimationManager;
import com.hihonor.android.launcher.utils.system.RtlUtil;

public class HiBoardClient extends NegativeScreenClient {
    private static final String TAG = "HiBoardClient ";

    /**
     * Upper bound for close animation durations, read from an integer resource in the constructor.
     */
    public int mSnapToPageDuration;

    public HiBoardClientImpl mClient;

    /**
     * Built on the callback, so messages posted here, such as the progress messages, are handled
     * by that callback.
     */
    public final Handler mHandler;

    public INegativeScreenClientCallBack mClientCallBack;

    /**
     * Set on each swipe start and cleared only once the client can draw its first frame, so the
     * first-frame report is retried on every move until then.
     */
    public boolean mIsFirst;

    /**
     * Raw X of the touch that started the current swipe; onScroll measures travel from it.
     */
    public float mDownX;

    public HiBoardClient(Activity launcher, INegativeScreenClientCallBack callBack) {
        super(launcher);

        mHandler = new Handler(callBack);
        mClient = new HiBoardClientImpl(launcher, callBack);
        mClientCallBack = callBack;

        mSnapToPageDuration = mLauncher.getResources().getInteger(2131361964);
    }

    @Override
    public void windowAttached() {
        mClient.onAttachedToWindow();
    }

    /**
     * open overlay
     */
    @Override
    public void openOverlay(boolean isStat, Bundle data) {
        // In multi-window mode the overlay gets a MultiScreenWidth entry, the drag layer's
        // measured height in portrait and its width otherwise; a Bundle is created only when the
        // drag layer exists.
        if (mLauncher.getIsInMultiWindowMode()) {
            View layout = mLauncher.getDragLayer();
            if (layout != null) {
                if (data == null) {
                    data = new Bundle();
                }
                if (mLauncher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    data.putInt("MultiScreenWidth", layout.getMeasuredHeight());
                } else {
                    data.putInt("MultiScreenWidth", layout.getMeasuredWidth());
                }
            }
        }
        mClient.showOverlay(isStat, data);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onConfigurationChanged() {
        // Sends a command and then a progress of -1, which is outside the 0 to 1 range that
        // onScroll produces.
        invoke(-1000, null);
        sendOverlayScrollProgress(-1.0f);
    }

    @Override
    public void startScroll(MotionEvent event) {
        super.startScroll(event);
        // A swipe connects at once, so any delayed connect still pending is cancelled.
        IntelligentManager.removeCallbacks(mConnectionRunnable);
        mClient.setSelfConnect(true);
        reconnect(false);
        openOverlay(false, null);
        // 重置参数
        PushReporterData.getInstance().resetParams();
        PushReporterData.getInstance().setType(0);
        // The command sent depends on whether the launcher reports a minimal navigation bar.
        invoke(mLauncher.getMinNavigationBar() ? -22 : -11, null);
        mDownX = event.getRawX();
        mClient.startScroll(event);

        mIsFirst = true;
    }

    /**
     * draglayer MOVE ontouchMOVE
     *
     * @param event 触发事件
     */
    @SuppressLint("AvoidMax/Min")
    @Override
    public void onScroll(MotionEvent event) {
        View layout = mLauncher.getDragLayer();
        if (layout == null) {
            return;
        }

        float delta = event.getRawX() - mDownX;
        float progress = 0.0f;
        // Progress is computed only for travel in the opening direction: delta of zero or more in
        // left-to-right layouts, zero or less in right-to-left ones; otherwise it stays 0.
        if ((!RtlUtil.isLayoutRtl(layout) || !(delta > 0))
                && (RtlUtil.isLayoutRtl(layout) || !(delta < 0))) {
            if (layout.getMeasuredWidth() == 0) {
                Logger.info(TAG, "draglayer measure width is 0");
            } else {
                // Clamped to 0 to 1, so with a width of 1080 a delta of 540 gives 0.5 and a delta
                // of 2000 gives 1.
                progress = Math.max(0.0F, Math.min(1.0F, Math.abs(delta) / layout.getMeasuredWidth()));
            }
        }

        if (mIsFirst && mClient.canDrawFirstFrame()) {
            Logger.info("HiBoardClient onScroll progressX:" + progress + " delta:" + delta);

            mIsFirst = false;
            mClientCallBack.handleOverlayScrollChanged(progress);
            mClient.removeDelayedMessage();
        }

        mClient.updateMove(event, progress);
    }

    public final void sendOverlayScrollProgress(float progress) {
        // Drops any undelivered progress so only the latest value reaches the callback.
        mHandler.removeMessages(1);
        mHandler.obtainMessage(1, progress).sendToTarget();
    }

    @Override
    public void endScroll(MotionEvent event) {
        mClient.endMove(event);
    }

    /**
     * close overlay
     *
     * @param duration 动画消失时间
     * @param isStat 动画消失时是否通知
     */
    @Override
    public void closeOverlay(int duration, boolean isStat) {
        // Longer durations are cut to mSnapToPageDuration; shorter or negative values pass
        // unchanged.
        duration = duration >= mSnapToPageDuration ? mSnapToPageDuration : duration;

        // With an immediate close and stats requested, progress 0 is posted at once.
        if (isStat && duration <= 0) {
            sendOverlayScrollProgress(0);
        }
        mClient.hideOverlay(duration);
    }

    @Override
    public void removeOpenOverlayMessage() {
        mClient.removeOpenOverlayMessage();
    }

    @Override
    public void invoke(int cmd, Bundle data) {
        mClient.invoke(cmd, data);
    }

    @Override
    public void onDetachedFromWindow() {
        mClient.onDetachedFromWindow();
    }

    @Override
    public void onStart() {
        mClient.onStart();
        // Cancels a disconnect still pending from onStop before scheduling an immediate connect.
        IntelligentManager.removeCallbacks(mDisconnectionRunnable);
        Logger.info("HiBoardClient ",
                "onStart, mDisconnectionRunnable = " + mDisconnectionRunnable + ", mConnectionRunnable = " +
                        mConnectionRunnable);
        IntelligentManager.runOnInteractionThreadDelay(mConnectionRunnable, 0);
    }

    public void reconnectIfNeed() {
        IntelligentManager.removeCallbacks(mDisconnectionRunnable);
        Logger.info(TAG, " client reconnectIfNeed");
        // Delay is 2000 ms on products with the optimization flag, 200 ms otherwise.
        long delayTime = Settings.isProductHiBoardOptimization() ? 2000L :
                200L;
        IntelligentManager.runOnInteractionThreadDelay(mConnectionRunnable, delayTime);
    }

    @Override
    public void onResume() {
        if (mLauncher.isInState(HnLauncherState.NORMAL)) {
            IntelligentManager.removeCallbacks(mDisconnectionRunnable);
            long resumeDelayTime = 0;
            // The connect is delayed only while the device is locked and the unlock animation is
            // supported; otherwise it runs with no delay.
            if (!mLauncher.isUnlock() && NormalUnlockAnimationManager.isSupport()) {
                resumeDelayTime = Settings.isProductHiBoardOptimization()
                        ? 2000L
                        : 200L;
            }
            Logger.info(TAG,
                    " onResume reconnect to hiboard isUnlock = " + mLauncher.isUnlock()
                            + "; delayTime = " + resumeDelayTime);
            IntelligentManager.runOnInteractionThreadDelay(mConnectionRunnable, resumeDelayTime);
            // A pending jump runs now if already connected; otherwise the state is set to 2 on the
            // client.
            if (mClient.isJumpHiBoard()) {
                if (mClient.isConnected()) {
                    mClient.setJumpState(0);
                    JumpNegativeManager.getInstance().jumpHiBoard();
                } else {
                    mClient.setJumpState(2);
                }
            }
        }

        if (mLauncher.isHiboardShowing()) {
            invoke(-111, null);
        }
        if (Settings.isProductHiBoardOptimization()) {
            Logger.info(TAG, "launcher is onResume,hiBoard is showing or lite device");
            invoke(-112, null);
        }
    }

    @Override
    public void onPause() {
        if (mLauncher.isHiboardShowing()) {
            invoke(-222, null);
        }
        if (Settings.isProductHiBoardOptimization()) {
            Logger.info(TAG, "launcher is onPause,hiBoard is showing or lite device");
            invoke(-223, null);
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop,mConnectionRunnable = " + mConnectionRunnable);
        IntelligentManager.removeCallbacks(mConnectionRunnable);
        Context mContext = LauncherApplication.getActiveInstance();
        // Global setting read with a default of 1.
        int launcherKeepAlive = android.provider.Settings.Global
                .getInt(mContext.getContentResolver(), "hiboard.keepalive", 1);
        Logger.info(TAG, "onStop keepAlive = " + launcherKeepAlive);
        boolean isLiteDevice = HiBoardClientManager.isLiteDevice();
        // Disconnect is skipped when keep-alive is 1 on a non-lite device, or while the overlay is
        // showing or being moved to.
        if ((launcherKeepAlive == 1 && !isLiteDevice) || mLauncher.isHiboardShowing() ||
                mLauncher.isMovingToHiboard()) {
            Logger.info(TAG, "do not need disconnect, hiboard showing");
        } else {
            Logger.info(TAG, "onStop,mDisconnectionRunnable = " + mDisconnectionRunnable);
            IntelligentManager
                    .runOnInteractionThreadDelay(mDisconnectionRunnable, isLiteDevice ? 0L : 3000L);
        }
    }

    @Override
    public void onDestroy() {
        IntelligentManager.removeCallbacks(mDisconnectionRunnable);
        // Handler messages are cleared before closing; passing false to closeOverlay means no new
        // progress message is posted afterwards.
        mHandler.removeCallbacksAndMessages(null);
        closeOverlay(0, false);
        mClient.onDestroy();
    }

    public final Runnable mDisconnectionRunnable = () -> disconnectWhenStopped();
    public final Runnable mConnectionRunnable = () -> connectWhenStart();

    public final void disconnectWhenStopped() {
        Logger.info(TAG, "disconnectWhenStopped");
        // The showing check is repeated here because the state can change during the scheduling
        // delay.
        if (mLauncher != null && !mLauncher.isHiboardShowing()) {
            mClient.disconnect();
        }
    }

    @Override
    public void reconnect(boolean force) {
        mClient.reconnect(force);
    }

    public final void connectWhenStart() {
        Logger.info(TAG, "connectWhenStart");
        // On lite devices this runnable never connects; startScroll still reconnects directly.
        if (HiBoardClientManager.isLiteDevice()) {
            Logger.info(TAG, "connectWhenStart not connect for lite device");
            return;
        }
        reconnect(false);
    }

    public boolean isConnected() {
        if (mClient == null) {
            return false;
        }
        return mClient.isConnected();
    }

    public void onTrimMemory(int level) {
        Context mContext = LauncherApplication.getActiveInstance();
        if (mContext != null) {
            int trimLevel = android.provider.Settings.Global
                    .getInt(mContext.getContentResolver(), "hiboard.trimlevel", 20);
            Logger.info(TAG, "onTrimMemory Level = " + level + ",trimLevel = " + trimLevel);
            // Returns unless the level exceeds the threshold: with the default 20, level 20
            // returns and level 40 continues. When no application context exists the check is
            // skipped.
            if (trimLevel >= level) {
                return;
            }
        } else {
            Logger.info(TAG, "LauncherApplication.getActiveInstance() is null");
        }
        if (mLauncher != null) {
            if (mLauncher.isHiboardShowing() || mLauncher.isMovingToHiboard()) {
                Logger.info(TAG, "do not need disconnect, hiboard showing");
                return;
            }
        } else {
            Logger.info(TAG, "mLauncher is null");
        }
        Logger.info(TAG, "onStop,mDisconnectionRunnable = " + mDisconnectionRunnable);
        // Unlike onStop, this does not cancel a pending connect runnable.
        IntelligentManager.runOnInteractionThreadDelay(mDisconnectionRunnable, 3000L);
    }
}
