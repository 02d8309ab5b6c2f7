/*
 * Drives the feed overlay through a LauncherClient, the GoogleFeedClientImpl built in the
 * constructor. Lifecycle calls, window attach and detach, overlay open and close and the three
 * scroll steps are forwarded to it, each wrapped so an exception is only logged. Horizontal drags
 * become a 0-to-1 progress from the finger's travel across the drag layer. Page-view refreshes,
 * done by flipping the client options and back, follow a switch to portrait after a landscape
 * start on non-pad devices, a fold display mode change, and UI mode changes; mIsUiModeChanged
 * holds those back while the launcher is stopped or transposed.
 */
package com.hihonor.android.launcher.hiboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.libraries.gsa.launcherclient.LauncherClient;
import com.google.android.libraries.gsa.launcherclient.LauncherClientCallbacks;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.system.RtlUtil;

/**
 * Google Feed Client.
 */
public class GoogleFeedClient extends NegativeScreenClient {
    public LauncherClient mClient;
    public boolean mIsEnablePiScreen;
    /**
     * Raw X of the last startScroll, the anchor onScroll measures travel from.
     */
    public float mDownX;
    /**
     * True when created in landscape on a non-pad device, until the first switch to portrait
     * triggers one page-view refresh.
     */
    public boolean mLandCreate = false;
    /**
     * Set when a UI mode change had to be deferred; onResume and onConfigurationChanged retry it.
     */
    public boolean mIsUiModeChanged = false;

    public GoogleFeedClient(Activity activity, INegativeScreenClientCallBack callback, boolean isEnablePiScreen) {
        super(activity);
        mIsEnablePiScreen = isEnablePiScreen;
        if (!Utilities.isPad() && DisplayRotationListener.isLandscape()) {
            mLandCreate = true;
        }
        // The callback must implement LauncherClientCallbacks, as GoogleFeedClientCallBack does,
        // or this cast throws.
        mClient = new GoogleFeedClientImpl(activity, (LauncherClientCallbacks) callback, new LauncherClient.ClientOptions(
                mIsEnablePiScreen,
                true,
                true)
        );
    }

    public void setClientOptions(boolean enable) {
        // An unchanged value returns early, so the client is not handed identical options again.
        if (mIsEnablePiScreen == enable) {
            return;
        }
        mIsEnablePiScreen = enable;
        try {
            mClient.setClientOptions(new LauncherClient.ClientOptions(mIsEnablePiScreen, true, true));
        } catch (Exception e) {
            Logger.err(" setClientOptions throw Exception");
        }
    }

    @Override
    public void windowAttached() {
        try {
            mClient.onAttachedToWindow();
        } catch (Exception e) {
            Logger.err(" windowAttached throw Exception");
        }
    }

    @Override
    public void openOverlay(boolean animate, Bundle extras) {
        try {
            mClient.showOverlay(animate);
        } catch (Exception e) {
            Logger.err("GoogleFeedClient openOverlay throw Exception");
        }
    }

    public final void updateClientPageView() {
        if (mClient == null) {
            return;
        }
        try {
            // toggle the option back and forth to force the client to refresh its page view
            mClient.setClientOptions(new LauncherClient.ClientOptions(!mIsEnablePiScreen, true, true));
            mClient.setClientOptions(new LauncherClient.ClientOptions(mIsEnablePiScreen, true, true));
        } catch (Exception e) {
            Logger.err(" setClientOptions throw Exception");
        }
    }

    @Override
    public void onConfigurationChanged() {
        Logger.info("GoogleFeedClient onConfigurationChanged");
        // The flag is cleared before refreshing, so only the first portrait configuration after a
        // landscape start refreshes.
        if (mLandCreate && !Utilities.isPad() && DisplayRotationListener.isPortrait()) {
            Logger.info("GoogleFeedClient onConfigurationChanged updateClientPageView");
            mLandCreate = false;
            updateClientPageView();
        }

        if (mIsUiModeChanged) {
            onUiModeChanged();
        }

        if (FoldDeviceManager.isDisPlayModeChanged()) {
            updateClientPageView();
        }
    }

    @Override
    public void onUiModeChanged() {
        Logger.info("GoogleFeedClient onUiModeChanged");
        // While stopped or transposed the refresh is postponed by setting the flag; the next
        // onResume or onConfigurationChanged calls back here and refreshes once neither condition
        // holds.
        if (mLauncher.isStoped() || mLauncher.getRotationMode().isTransposed) {
            mIsUiModeChanged = true;
            Logger.info("GoogleFeedClient onUiModeChanged return");
            return;
        }
        mIsUiModeChanged = false;
        Logger.info("GoogleFeedClient onUiModeChanged updateClientPageView");
        updateClientPageView();
    }

    @Override
    public void startScroll(MotionEvent event) {
        super.startScroll(event);
        // Records the touch-down X before telling the client a move started, so onScroll measures
        // from here.
        mDownX = event.getRawX();
        try {
            mClient.startMove();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient startScroll throw Exception");
        }
    }

    @Override
    @SuppressLint("AvoidMax/Min")
    public void onScroll(MotionEvent ev) {
        View dragLayer = mLauncher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        float curX = ev.getRawX();
        float dis = curX - mDownX;
        float progress;
        // Travel away from the overlay side gives 0: leftward in a left-to-right layout, rightward
        // in a right-to-left one. Otherwise travel is divided by the drag layer width and clamped,
        // so 300 px on a 1000 px layer gives 0.3 and 1500 px gives 1.0.
        if ((RtlUtil.isLayoutRtl(dragLayer) && dis > 0) || (!RtlUtil.isLayoutRtl(dragLayer) && dis < 0)) {
            progress = 0;
        } else {
            progress = Math.max(0, Math.min(1.0f, Math.abs(dis) / dragLayer.getMeasuredWidth()));
        }

        try {
            mClient.updateMove(progress);
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onScroll throw Exception");
        }
    }

    @Override
    public void endScroll(MotionEvent event) {
        try {
            mClient.endMove();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient resetTouchEvent throw Exception");
        }
    }

    @Override
    public void closeOverlay(int direction, boolean animate) {
        try {
            mClient.hideOverlay(true);
        } catch (Exception e) {
            Logger.err("GoogleFeedClient closeOverlay throw Exception");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            mClient.onDetachedFromWindow();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onDetachedFromWindow throw Exception");
        }
    }

    @Override
    public void onStart() {
        try {
            mClient.onStart();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onStart throw Exception");
        }
    }

    @Override
    public void onResume() {
        try {
            // A UI mode change deferred while stopped is replayed before the client resumes.
            if (mIsUiModeChanged) {
                onUiModeChanged();
            }
            mClient.onResume();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onResume throw Exception");
        }
    }

    @Override
    public void onPause() {
        try {
            mClient.onPause();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onPause throw Exception");
        }
    }

    @Override
    public void onStop() {
        try {
            mClient.onStop();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onStop throw Exception");
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects the client before destroying it.
        disconnect();
        try {
            mClient.onDestroy();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient onDestroy throw Exception");
        }
    }

    public void disconnect() {
        try {
            mClient.disconnect();
        } catch (Exception e) {
            Logger.err("GoogleFeedClient disconnect throw Exception");
        }
    }

    @Override
    public void reconnect(boolean force) {
        // A forced reconnect has HiBoardClientManager recreate the client setup instead of
        // reconnecting this client.
        if (force) {
            HiBoardClientManager.getInstance().recreate();
        } else {
            try {
                mClient.reconnect();
            } catch (Exception e) {
                Logger.err("GoogleFeedClient reconnect throw Exception");
            }
        }
    }

    @Override
    public void invoke(int what, Bundle msg) {
        // ignored
    }

    @Override
    public int getType() {
        return 1;
    }
}
