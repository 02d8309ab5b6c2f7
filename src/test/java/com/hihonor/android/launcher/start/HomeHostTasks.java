package com.hihonor.android.launcher.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.ITaskStackListener;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.IRecentsAnimationController;
import android.view.IRecentsAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.window.PictureInPictureSurfaceTransaction;
import android.window.TaskSnapshot;
import android.window.WindowAnimationState;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.internal.os.IResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivityTaskManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's activity task manager, where the launcher's gestures need it: it reports the task in
 * front, runs the recents animation a gesture starts over that task (the app's window as the
 * animation's target), removes the tasks recents dismisses and brings in front the tasks it starts,
 * as the window manager does. Its other calls go to Robolectric's.
 */
@Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
public class HomeHostTasks extends ShadowActivityTaskManager {
    private static final List<ActivityManager.RunningTaskInfo> sTasks = new ArrayList<>();

    private static final List<ITaskStackListener> sListeners = new ArrayList<>();

    private static Activity sHome;

    private static Boolean sFinishedToHome;

    private static final List<Integer> sRemoved = new ArrayList<>();

    private static final List<Integer> sStarted = new ArrayList<>();

    private static final IActivityTaskManager SERVICE = (IActivityTaskManager) Proxy.newProxyInstance(
            IActivityTaskManager.class.getClassLoader(), new Class<?>[] {IActivityTaskManager.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getTasks":
                        return new ArrayList<>(sTasks);
                    case "registerTaskStackListener":
                        sListeners.add((ITaskStackListener) args[0]);
                        return null;
                    case "unregisterTaskStackListener":
                        sListeners.remove((ITaskStackListener) args[0]);
                        return null;
                    case "removeTask":
                        return removeTask((int) args[0]);
                    case "startActivityFromRecents":
                        return startFromRecents((int) args[0]);
                    case "startRecentsActivity":
                        startRecents((IRecentsAnimationRunner) args[2]);
                        return null;
                    default:
                        return method.invoke(ReflectionHelpers.createDeepProxy(IActivityTaskManager.class), args);
                }
            });

    @Implementation
    protected static IActivityTaskManager getService() {
        return SERVICE;
    }

    /**
     * An app's task comes in front of home: home pauses and stops, the task listeners hear of it,
     * recents lists it, and the next gesture starts over this task.
     */
    public static void runApp(Activity home, int taskId, ComponentName activity) throws RemoteException {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = taskId;
        task.baseActivity = activity;
        task.topActivity = activity;
        task.realActivity = activity;
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(activity);
        task.isVisible = true;
        task.isRunning = true;
        task.configuration.windowConfiguration.setActivityType(WindowConfiguration.ACTIVITY_TYPE_STANDARD);
        task.configuration.windowConfiguration.setWindowingMode(WindowConfiguration.WINDOWING_MODE_FULLSCREEN);
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        task.configuration.windowConfiguration.setBounds(new Rect(0, 0, display.widthPixels, display.heightPixels));
        sTasks.clear();
        sTasks.add(task);
        // the activity manager reports the same running task (Robolectric's keeps its own list)
        ShadowActivityManager activityManager = Shadow.extract(home.getSystemService(ActivityManager.class));
        activityManager.setTasks(List.of(task));
        // the running task is the newest of the recent tasks (Robolectric's activity manager lists them)
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        recent.taskId = taskId;
        recent.persistentId = taskId;
        recent.baseIntent = task.baseIntent;
        recent.baseActivity = activity;
        recent.topActivity = activity;
        recent.realActivity = activity;
        recent.configuration.setTo(task.configuration);
        activityManager.setRecentTasks(List.of(recent));
        sFinishedToHome = null;
        synchronized (sRemoved) {
            sRemoved.clear();
        }
        synchronized (sStarted) {
            sStarted.clear();
        }
        sHome = home;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        for (ITaskStackListener listener : new ArrayList<>(sListeners)) {
            listener.onTaskStackChanged();
        }
    }

    /**
     * How the launcher ended the last recents animation: true when home was moved to the top,
     * false when the app stayed in front, null while none has ended.
     */
    public static Boolean finishedToHome() {
        return sFinishedToHome;
    }

    /**
     * The ids of the tasks removed through the task manager since the last app ran, once the
     * launcher's background calls have come in (it makes them off the main thread).
     */
    public static List<Integer> removedTasks() throws InterruptedException {
        synchronized (sRemoved) {
            if (sRemoved.isEmpty()) {
                sRemoved.wait(5000);
            }
            return new ArrayList<>(sRemoved);
        }
    }

    /**
     * The ids of the tasks started from recents since the last app ran, once the launcher's background
     * calls have come in.
     */
    public static List<Integer> startedTasks() throws InterruptedException {
        synchronized (sStarted) {
            if (sStarted.isEmpty()) {
                sStarted.wait(5000);
            }
            return new ArrayList<>(sStarted);
        }
    }

    /** The task comes in front of home: home pauses and stops on its main thread. */
    private static int startFromRecents(int taskId) {
        synchronized (sStarted) {
            sStarted.add(taskId);
            sStarted.notifyAll();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(sHome);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(sHome);
        });
        return ActivityManager.START_SUCCESS;
    }

    /** The task goes: it no longer runs nor is listed among the recent tasks. */
    private static boolean removeTask(int taskId) {
        boolean removed = sTasks.removeIf(task -> task.taskId == taskId);
        ActivityManager activityManager = sHome.getSystemService(ActivityManager.class);
        List<ActivityManager.RecentTaskInfo> recents = new ArrayList<>(activityManager.getRecentTasks(100, 0));
        removed |= recents.removeIf(task -> task.taskId == taskId);
        ((ShadowActivityManager) Shadow.extract(activityManager)).setRecentTasks(recents);
        synchronized (sRemoved) {
            sRemoved.add(taskId);
            sRemoved.notifyAll();
        }
        return removed;
    }

    private static void startRecents(IRecentsAnimationRunner runner) {
        if (runner == null || sTasks.isEmpty()) {
            return;
        }
        ActivityManager.RunningTaskInfo task = sTasks.get(0);
        Rect bounds = new Rect(task.configuration.windowConfiguration.getBounds());
        SurfaceControl window = new SurfaceControl.Builder().setName("app window").build();
        RemoteAnimationTarget app = new RemoteAnimationTarget(task.taskId, RemoteAnimationTarget.MODE_CLOSING,
                window, false, bounds, new Rect(), 0, new Point(), bounds, bounds,
                task.configuration.windowConfiguration, false, null, bounds, task, false);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                runner.onAnimationStart(new Controller(), new RemoteAnimationTarget[] {app},
                        new RemoteAnimationTarget[0], new Rect(), new Rect(), new Bundle());
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The window manager's side of a running recents animation. */
    private static final class Controller extends IRecentsAnimationController.Stub {
        @Override
        public void finish(boolean moveHomeToTop, boolean sendUserLeaveHint, IResultReceiver finishCb)
                throws RemoteException {
            sFinishedToHome = moveHomeToTop;
            if (moveHomeToTop) {
                // home comes to the front, its activity told so on its main thread
                sTasks.clear();
                ((ShadowActivityManager) Shadow.extract(sHome.getSystemService(ActivityManager.class)))
                        .setTasks(List.of());
                new Handler(Looper.getMainLooper()).post(() -> {
                    InstrumentationRegistry.getInstrumentation().callActivityOnRestart(sHome);
                    InstrumentationRegistry.getInstrumentation().callActivityOnStart(sHome);
                    InstrumentationRegistry.getInstrumentation().callActivityOnResume(sHome);
                });
                for (ITaskStackListener listener : new ArrayList<>(sListeners)) {
                    listener.onTaskStackChanged();
                }
            }
            if (finishCb != null) {
                finishCb.send(0, null);
            }
        }

        @Override
        public TaskSnapshot screenshotTask(int taskId) {
            return null;
        }

        @Override
        public void setFinishTaskTransaction(int taskId, PictureInPictureSurfaceTransaction finishTransaction,
                SurfaceControl overlay) {
        }

        @Override
        public void setInputConsumerEnabled(boolean enabled) {
        }

        @Override
        public void setAnimationTargetsBehindSystemBars(boolean behindSystemBars) {
        }

        @Override
        public void cleanupScreenshot() {
        }

        @Override
        public void setDeferCancelUntilNextTransition(boolean defer, boolean screenshot) {
        }

        @Override
        public void setWillFinishToHome(boolean willFinishToHome) {
        }

        @Override
        public boolean removeTask(int taskId) {
            return sTasks.removeIf(task -> task.taskId == taskId);
        }

        @Override
        public void detachNavigationBarFromApp(boolean moveHomeToTop) {
        }

        @Override
        public void animateNavigationBarToApp(long duration) {
        }

        @Override
        public void handOffAnimation(RemoteAnimationTarget[] targets, WindowAnimationState[] states) {
        }
    }
}
