package com.android.systemui.shared.system;

import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.IRecentsAnimationController;
import android.view.IRecentsAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.utils.HwLog;
import com.android.wm.shell.recents.IRecentTasks;

import java.util.HashMap;

/**
 * Starts the recents activity with a recents animation whose calls go to a listener.
 */
public class RecentsAnimationRunnerCompat {
    private static final String TAG = "RecentsAnimationRunnerCompat";

    private RecentsAnimationRunnerCompat() {
    }

    /**
     * Starts the recents (home) activity of the intent behind the running app, so the app window
     * can be moved by the gesture.
     *
     * @param intent the recents intent
     * @param options the options of the start
     * @param listener told of the animation
     * @param recentTasks the shell's recent tasks; the start is handed to the activity task manager
     * @param pendingIntent the launcher's pending intent
     * @param optionsBundle the options as a bundle
     */
    public static void startRecentsActivity(Intent intent, ActivityOptions options,
            RecentsAnimationListener listener, IRecentTasks recentTasks, PendingIntent pendingIntent,
            Bundle optionsBundle) {
        IRecentsAnimationRunner runner = listener == null ? null : wrap(listener);
        try {
            ActivityTaskManager.getService().startRecentsActivity(intent,
                    SystemClock.uptimeMillis(), runner);
        } catch (RemoteException | RuntimeException e) {
            HwLog.e(TAG, "Failed to start recents activity: " + e);
        }
    }

    /**
     * The window manager's runner interface over a listener.
     *
     * @param listener the listener
     * @return the runner
     */
    public static IRecentsAnimationRunner wrap(RecentsAnimationListener listener) {
        return new IRecentsAnimationRunner.Stub() {
            @Override
            public void onAnimationStart(IRecentsAnimationController controller,
                    RemoteAnimationTarget[] apps, RemoteAnimationTarget[] wallpapers,
                    Rect homeContentInsets, Rect minimizedHomeBounds, Bundle extras) {
                listener.onAnimationStart(new RecentsAnimationControllerCompat(controller), apps,
                        wallpapers, homeContentInsets, minimizedHomeBounds, extras);
            }

            @Override
            public void onAnimationCanceled(int[] taskIds, TaskSnapshot[] taskSnapshots) {
                HashMap<Integer, ThumbnailData> thumbnails = new HashMap<>();
                if (taskIds != null) {
                    for (int i = 0; i < taskIds.length; i++) {
                        TaskSnapshot snapshot = taskSnapshots == null || i >= taskSnapshots.length
                                ? null : taskSnapshots[i];
                        thumbnails.put(taskIds[i],
                                snapshot == null ? new ThumbnailData() : new ThumbnailData(snapshot));
                    }
                }
                listener.onAnimationCanceled(thumbnails);
            }

            @Override
            public void onTasksAppeared(RemoteAnimationTarget[] apps) {
                listener.onTasksAppeared(apps);
            }
        };
    }
}
