/*
 * Base class for negative-screen clients, with a no-op default for every lifecycle, overlay and
 * gesture hook except startScroll, so subclasses override only the hooks they need.
 */
package com.hihonor.android.launcher.hiboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;

public abstract class NegativeScreenClient {
    public Launcher mLauncher;

    public NegativeScreenClient() {}

    public NegativeScreenClient(Activity activity) {
        // The cast throws ClassCastException for any activity that is not a Launcher; the
        // no-argument constructor leaves mLauncher null.
        mLauncher = (Launcher) activity;
    }

    public void onStart() {}

    public void openOverlay(boolean isAccelerate, Bundle options) {}

    public void closeOverlay(int animDuration, boolean speed) {}

    public void removeOpenOverlayMessage() {}

    public void windowAttached() {}

    public void onDetachedFromWindow() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void invoke(int code, Bundle args) {}

    public void onUiModeChanged() {}

    public void startScroll(MotionEvent e) {
        // Subclasses that override startScroll skip this call unless they invoke super.
        AnimationSinkUtil.hideIconFromSwipeHandler(false);
    }

    public void onScroll(MotionEvent e) {}

    public void endScroll(MotionEvent e) {}

    public void onDestroy() {}

    public int getType() {
        // Default type value returned by clients that do not override it.
        return 2;
    }

    public void onConfigurationChanged() {}

    public void reconnect(boolean isReconnect) {}
}
