package com.hihonor.android.launcher.quickstep.util;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.SurfaceControl;

import com.hihonor.android.launcher.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the frames an animation drops. Each animation (keyed by the animation or by its hash
 * code) is followed frame by frame from its start; at its end the frames that came later than one
 * and a half frame intervals are logged with the scene and the app package. A cancelled
 * animation is dropped without a report.
 */
public final class LossFrameDetectManager {
    private static final String TAG = "LossFrameDetectManager ";

    private static final long DEFAULT_FRAME_INTERVAL_NANOS = 16_666_667L;

    private static final LossFrameDetectManager INSTANCE = new LossFrameDetectManager();

    private final Map<Integer, Session> mSessions = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mPackageName = "";

    private LossFrameDetectManager() {
    }

    public static LossFrameDetectManager getInstance() {
        return INSTANCE;
    }

    /**
     * The package of the app the current app animation belongs to.
     *
     * @return the package, empty if none
     */
    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName == null ? "" : packageName;
    }

    public void startToDetectLossFrameAnimation(Object animation, String scene) {
        startToDetectLossFrameAnimation(animation, scene, mPackageName);
    }

    public void startToDetectLossFrameAnimation(Object animation, String scene, String packageName) {
        if (animation != null) {
            startToDetectLossFrameAnimation(animation.hashCode(), scene, packageName);
        }
    }

    public void startToDetectLossFrameAnimation(int key, String scene) {
        startToDetectLossFrameAnimation(key, scene, mPackageName);
    }

    /**
     * Starts following the frames of an animation.
     *
     * @param key the animation's key
     * @param scene the scene name for the report
     * @param packageName the app package for the report
     */
    public void startToDetectLossFrameAnimation(int key, String scene, String packageName) {
        runOnMain(() -> {
            Session old = mSessions.remove(key);
            if (old != null) {
                old.stop();
            }
            Session session = new Session(scene, packageName);
            mSessions.put(key, session);
            session.start();
        });
    }

    /**
     * Starts following the frames of an animation that moves a window's leash. The frames are
     * counted on this process's frame clock, which drives the leash's transactions; the animation
     * ends or cancels the report as any other.
     *
     * @param animation the animation, its key
     * @param leash the window surface the animation moves
     * @param scene the scene name for the report
     * @param packageName the app package for the report, null for the current one
     */
    public void startToDetectLossFrameWithSurfaceControl(Animator animation, SurfaceControl leash,
            String scene, String packageName) {
        if (animation == null || leash == null) {
            return;
        }
        startToDetectLossFrameAnimation(animation, scene,
                packageName == null ? mPackageName : packageName);
    }

    public void endToDetectLossFrameAnimation(Object animation) {
        if (animation != null) {
            endToDetectLossFrameAnimation(animation.hashCode());
        }
    }

    /**
     * Ends following an animation and logs its dropped frames.
     *
     * @param key the animation's key
     */
    public void endToDetectLossFrameAnimation(int key) {
        runOnMain(() -> {
            Session session = mSessions.remove(key);
            if (session != null) {
                session.stop();
                Logger.info(TAG + "scene=" + session.mScene + " pkg=" + session.mPackageName
                        + " frames=" + session.mFrameCount + " lost=" + session.mLostFrames
                        + " maxLost=" + session.mMaxLostInRow);
            }
        });
    }

    public void cancelToDetectLossFrameAnimation(Object animation) {
        if (animation != null) {
            cancelToDetectLossFrameAnimation(animation.hashCode());
        }
    }

    /**
     * Stops following an animation without a report.
     *
     * @param key the animation's key
     */
    public void cancelToDetectLossFrameAnimation(int key) {
        runOnMain(() -> {
            Session session = mSessions.remove(key);
            if (session != null) {
                session.stop();
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * The frames of one animation.
     */
    private static final class Session implements Choreographer.FrameCallback {
        final String mScene;
        final String mPackageName;
        long mLastFrameNanos;
        int mFrameCount;
        int mLostFrames;
        int mMaxLostInRow;
        boolean mIsRunning;

        Session(String scene, String packageName) {
            mScene = scene;
            mPackageName = packageName;
        }

        void start() {
            mIsRunning = true;
            Choreographer.getInstance().postFrameCallback(this);
        }

        void stop() {
            mIsRunning = false;
            Choreographer.getInstance().removeFrameCallback(this);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mIsRunning) {
                return;
            }
            if (mLastFrameNanos != 0) {
                long interval = frameTimeNanos - mLastFrameNanos;
                if (interval > DEFAULT_FRAME_INTERVAL_NANOS * 3 / 2) {
                    int lost = (int) (interval / DEFAULT_FRAME_INTERVAL_NANOS) - 1;
                    mLostFrames += lost;
                    mMaxLostInRow = Math.max(mMaxLostInRow, lost);
                }
            }
            mLastFrameNanos = frameTimeNanos;
            mFrameCount++;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
