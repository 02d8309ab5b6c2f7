package com.hihonor.android.launcher;

import android.os.RemoteException;

import com.hihonor.android.app.IGameObserver;
import com.hihonor.android.hardware.input.InputManagerEx;

/**
 * Binder callback for game foreground and background events. It keeps mGameStatusFront in step and
 * switches the swipe-up global hot zone to match.
 */
public class GameObserver extends IGameObserver.Stub {
    public final String TAG = "GameObserver ";

    public final int EVENT_MOVE_FRONT = 1;
    public final int EVENT_MOVE_BACKGROUND = 2;
    public final int EVENT_REPLACE_FRONT = 3;

    /**
     * front is game or background is game
     **/
    public boolean mGameStatusFront = false;

    /**
     * called when the game list changes
     * @throws RemoteException : exception
     */
    @Override
    public void onGameListChanged() throws RemoteException {
        Logger.info(TAG, "game list changed");
    }

    /**
     * update game status
     * @param packageName : game package name
     * @param event : background or front
     * @throws RemoteException : exception
     */
    @Override
    public void onGameStatusChanged(String packageName, int event) throws RemoteException {
        Logger.info(TAG, "game status changed, package name is " + packageName + ", event is " + event);
        updateGameStatus(event);
    }

    public final void updateGameStatus(int event) {
        // Only EVENT_MOVE_FRONT and EVENT_REPLACE_FRONT count as foreground. EVENT_MOVE_BACKGROUND
        // and any unknown value clear the flag.
        mGameStatusFront = isGameForeground(event);
        Logger.info(TAG, "gameStatusFront " + mGameStatusFront);
        // The hot zone is enabled exactly when no game is in front, so the flag is passed negated.
        InputManagerEx.updateSwipeupGlobalHotZoneState(LauncherApplication.getActiveInstance(),
            mGameStatusFront ? false : true);
    }

    /**
     * resume to change the drag region
     */
    public void updateGameStatusOnResume() {
        // On resume the launcher is in front, so the hot zone is re-enabled and the flag cleared.
        // Nothing is done when no game was in front.
        if (mGameStatusFront) {
            InputManagerEx.updateSwipeupGlobalHotZoneState(LauncherApplication.getActiveInstance(), true);
            mGameStatusFront = false;
        }
    }

    public final boolean isGameForeground(int event) {
        return (event == EVENT_MOVE_FRONT || event == EVENT_REPLACE_FRONT);
    }

}
