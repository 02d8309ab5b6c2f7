/*
 * Signals, through a one-shot Listener, when a view has drawn its second frame after
 * setFirstDrawListener is called, using one shared instance reached through get(). Each
 * registration bumps a counter, so only the newest draw listener counts frames, and older ones
 * detach themselves on their next draw. onDrawOnce fires the listener at most once per
 * registration, guarded by waitFirstDrawAfterShowIcon.
 */
package com.hihonor.android.launcher.anim;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.UiThread;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;

public class AnimBooster {

    private static final String TAG = "AnimBooster";
    private static final int WAITING_FRAME_COUNT = 2;
    /**
     * True from a registration with a non-null view until onDrawOnce runs; onDrawOnce does nothing
     * while it is false.
     */
    public boolean waitFirstDrawAfterShowIcon = false;

    // Frames drawn since the listener was set; the listener fires on the second one.
    public int frameCount = 0;

    // Incremented per registration; only the newest draw listener counts frames and fires.
    private int mRegistration = 0;

    @UiThread
    public void setFirstDrawListener(final View view, Listener l) {
        // The count is reset even when the view is null, while the previous listener and flag are
        // left in place.
        frameCount = 0;
        if (view == null) {
            return;
        }
        this.mListener = l;
        this.waitFirstDrawAfterShowIcon = true;
        final int registration = ++mRegistration;
        view.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                final boolean current = registration == mRegistration;
                if (current) {
                    frameCount++;
                }
                if (!current || frameCount == WAITING_FRAME_COUNT) {
                    if (current) {
                        onDrawOnce();
                    }
                    // Removal is posted to the front of the main queue rather than done here,
                    // because the view tree observer does not allow removing a draw listener from
                    // inside onDraw.
                    Executors.MAIN_EXECUTOR.getHandler().postAtFrontOfQueue(() -> {
                        if (view.getViewTreeObserver() == null) {
                            return;
                        }
                        view.getViewTreeObserver().removeOnDrawListener(this);
                    });
                }
            }
        });
    }

    public final void onDrawOnce() {
        if (waitFirstDrawAfterShowIcon) {
            Logger.info(TAG, "onDrawOnce: first onDraw finished after showIcon");
            if (mListener != null) {
                mListener.onDrawOnce();
                mListener = null;
            }
            waitFirstDrawAfterShowIcon = false;
        }
    }

    public Listener mListener = null;

    public interface Listener {
        void onDrawOnce();
    }

    // singleton holder
    public static final class SingletonHelper {
        public static final AnimBooster INSTANCE = new AnimBooster();
    }

    public static AnimBooster get() {
        return SingletonHelper.INSTANCE;
    }
}
