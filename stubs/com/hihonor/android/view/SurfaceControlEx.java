/*
 * Stand-in for the device OS framework's SurfaceControlEx. Animation transactions and completion
 * listeners go to the hidden android.view.SurfaceControl.Transaction calls. The maker's compositor
 * frame-by-frame playback (matrices, crops, radii, frame counts, animation state, vsync pause) is
 * absent: those values are not sent, and no local animation is ever running.
 */
package com.hihonor.android.view;

import android.graphics.Rect;
import android.view.SurfaceControl;

import java.util.concurrent.Executor;

public class SurfaceControlEx {
    /** No compositor-side local animation runs. */
    private static final int LOCAL_ANIM_STATE_IDLE = 0;

    public static void setAnimationTransaction(SurfaceControl.Transaction transaction) {
        transaction.setAnimationTransaction();
    }

    public static void addAnimTransactionCompletedListener(SurfaceControl.Transaction transaction,
            Executor executor, AnimTransactionCompletedListenerEx listener) {
        transaction.addTransactionCompletedListener(executor, stats -> listener.onAnimTransactionCompleted());
    }

    public static int getLocalAnimState() {
        return LOCAL_ANIM_STATE_IDLE;
    }

    public static void setAnimState(SurfaceControl.Transaction transaction, SurfaceControl sc, int state) {
        // No compositor playback on this platform.
    }

    public static void setAnimFrameNum(SurfaceControl.Transaction transaction, SurfaceControl sc, int frameNum) {
        // No compositor playback on this platform.
    }

    public static void setAnimMatrix(SurfaceControl.Transaction transaction, SurfaceControl sc, float[] matrices) {
        // No compositor playback on this platform.
    }

    public static void setAnimAlphaArray(SurfaceControl.Transaction transaction, SurfaceControl sc, float[] alphas) {
        // No compositor playback on this platform.
    }

    public static void setWindowCropArray(SurfaceControl.Transaction transaction, SurfaceControl sc, Rect[] crops) {
        // No compositor playback on this platform.
    }

    public static void setCornerRadiusArray(SurfaceControl.Transaction transaction, SurfaceControl sc,
            float[] radii) {
        // No compositor playback on this platform.
    }

    public static void pauseAppVsync(String packageName, int pause) {
        // The platform's vsync cannot be paused per app.
    }

    public static void pauseAppVsync(String packageName, long duration) {
        // The platform's vsync cannot be paused per app.
    }

    public interface AnimTransactionCompletedListenerEx {
        void onAnimTransactionCompleted();
    }
}
