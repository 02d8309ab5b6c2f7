package com.hihonor.android.launcher.quickstep;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimationListenerSet;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;

import java.io.PrintWriter;

/**
 * State shared by the gestures of one recents animation: the listener of the running animation,
 * whether a following gesture may go on with it, and the window snapshot the swipe handler shows.
 */
public class SwipeSharedState implements RecentsAnimationListenerSet.StateListener {
    private static final String TAG = "SwipeSharedState ";

    public RecentsAnimationListenerSet mRecentsAnimationListener;
    public boolean mIsGestureBeContinued;
    public boolean mIsRecentsAnimationInterrupted;
    public RoundImageView mWinSnapshotView;

    /**
     * Starts a new listener set for a recents animation, dropping the previous one.
     *
     * @return the new listener set
     */
    public RecentsAnimationListenerSet newRecentsAnimationListenerSet() {
        if (mRecentsAnimationListener != null) {
            clearListenerState(false);
        }
        mRecentsAnimationListener = new RecentsAnimationListenerSet(this);
        return mRecentsAnimationListener;
    }

    public RecentsAnimationListenerSet getActiveListener() {
        return mRecentsAnimationListener;
    }

    @Override
    public void onRecentsAnimationStarted(RecentsAnimationListenerSet listenerSet) {
        if (listenerSet == mRecentsAnimationListener) {
            mIsRecentsAnimationInterrupted = false;
        }
    }

    @Override
    public void onRecentsAnimationCanceled(RecentsAnimationListenerSet listenerSet) {
        if (listenerSet == mRecentsAnimationListener) {
            mIsRecentsAnimationInterrupted = true;
            clearListenerState(false);
        }
    }

    @Override
    public void onRecentsAnimationFinished(RecentsAnimationListenerSet listenerSet) {
        if (listenerSet == mRecentsAnimationListener) {
            clearListenerState(false);
        }
    }

    public boolean isGestureBeContinued() {
        return mIsGestureBeContinued;
    }

    public boolean getIsRecentsAnimationInterrupted() {
        return mIsRecentsAnimationInterrupted;
    }

    public RoundImageView getWinSnapshotView() {
        return mWinSnapshotView;
    }

    public void setWinSnapshotView(RoundImageView winSnapshotView) {
        mWinSnapshotView = winSnapshotView;
    }

    /**
     * Finishes the running recents animation back to the app.
     */
    public void finishController() {
        if (mRecentsAnimationListener != null) {
            mRecentsAnimationListener.finishController(false);
        }
        clearListenerState(false);
    }

    /**
     * Forgets the running animation and everything the gestures shared about it.
     *
     * @param isFinishAnimation finish the running animation back to the app first
     */
    public void clearAllState(boolean isFinishAnimation) {
        clearListenerState(isFinishAnimation);
        mIsRecentsAnimationInterrupted = false;
        mWinSnapshotView = null;
    }

    private void clearListenerState(boolean isFinishAnimation) {
        RecentsAnimationListenerSet listener = mRecentsAnimationListener;
        mRecentsAnimationListener = null;
        mIsGestureBeContinued = false;
        if (listener != null) {
            listener.removeAllListeners();
            if (isFinishAnimation) {
                listener.finishController(false);
            }
        }
        Logger.dbg(TAG + "clearListenerState finish=" + isFinishAnimation);
    }

    public void dump(String prefix, PrintWriter pw) {
        pw.println(prefix + "recentsAnimationListener=" + mRecentsAnimationListener);
        pw.println(prefix + "isGestureBeContinued=" + mIsGestureBeContinued);
        pw.println(prefix + "isRecentsAnimationInterrupted=" + mIsRecentsAnimationInterrupted);
        pw.println(prefix + "winSnapshotView=" + mWinSnapshotView);
    }
}
