package com.hihonor.android.launcher.quickstep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.quickstep.GestureState;
import com.android.quickstep.OverviewComponentObserver;
import com.android.systemui.shared.system.RecentsAnimationListener;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The service SystemUI binds to hand the launcher its proxies and the gesture input. The binder it
 * returns is a {@link TouchInterationManager}; one manager lives while the service is created, and
 * the static accessors below read the gesture state of that manager for the rest of the launcher.
 */
public class TouchInteractionService extends Service {
    private static final String TAG = "TouchInteractionService ";

    public static volatile TouchInterationManager sTouchInterationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sTouchInterationManager = new TouchInterationManager(this);
        Logger.info(TAG + "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG + "onBind intent=" + intent);
        return sTouchInterationManager;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG + "onDestroy");
        TouchInterationManager manager = sTouchInterationManager;
        sTouchInterationManager = null;
        if (manager != null) {
            manager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        TouchInterationManager manager = sTouchInterationManager;
        if (manager != null) {
            manager.dump(fd, pw, args);
        }
    }

    /**
     * Whether another app is the home screen, so this launcher only serves the recents panel.
     *
     * @return true when home and overview are different components
     */
    public static boolean isThirdHome() {
        TouchInterationManager manager = sTouchInterationManager;
        if (manager == null) {
            return false;
        }
        OverviewComponentObserver observer = manager.getOverviewComponentObserver();
        return observer != null && !observer.isHomeAndOverviewSame();
    }

    public static SwipeSharedState getSwipeSharedState() {
        return TouchInterationManager.getSwipeSharedState();
    }

    /**
     * Returns the state of the current gesture, or null while the service is not created.
     *
     * @return the gesture state
     */
    public static GestureState getGestureState() {
        TouchInterationManager manager = sTouchInterationManager;
        return manager == null ? null : manager.getGestureState();
    }

    /**
     * Returns the active input consumer of the current gesture.
     *
     * @return the consumer, NO_OP while the service is not created
     */
    public static InputConsumer getConsumer() {
        TouchInterationManager manager = sTouchInterationManager;
        return manager == null ? InputConsumer.NO_OP : manager.getConsumer();
    }

    /**
     * Whether the current gesture ends in the recents panel.
     *
     * @return true when the gesture's end target is recents
     */
    public static boolean isGoToOverView() {
        GestureState gestureState = getGestureState();
        return gestureState != null
                && gestureState.getEndTarget() == GestureState.GestureEndTarget.RECENTS;
    }

    /**
     * Starts the recents activity through the recent tasks proxy of the bound manager.
     *
     * @param intent the recents intent
     * @param listener the recents animation listener
     * @param uptime the uptime of the request, passed on as source info
     */
    public static void startRecentActivity(Intent intent, RecentsAnimationListener listener, long uptime) {
        TouchInterationManager manager = sTouchInterationManager;
        if (manager == null) {
            Logger.err(TAG + "startRecentActivity, service is not created");
            return;
        }
        manager.startRecentsActivity(intent, listener, uptime);
    }
}
