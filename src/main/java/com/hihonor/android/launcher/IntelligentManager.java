/*
 * Fans launcher lifecycle, window, configuration, package and touch events out to named CallBack
 * listeners held in one static map. A HandlerThread is started during class initialization, and
 * most dispatch methods hop onto it through runOnInteractionThread. The package, installed-flag
 * and switch-listener methods loop on the caller's thread instead. Every access made here holds
 * LOCK, so addListener and removeListener cannot interleave with a dispatch loop. onResume can
 * skip the entry keyed HiBoardManager while the launcher shows overview.
 */
package com.hihonor.android.launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.MotionEvent;

import com.android.launcher3.statemanager.StateManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

import java.util.HashMap;
import java.util.Map;

public class IntelligentManager {
    /*
     * Share the LOCK by add and remove listener
     */
    public static final Object LOCK = new Object();

    public static final HandlerThread INTERACTION_THREAD = new HandlerThread("interaction-intelligent", Process.THREAD_PRIORITY_VIDEO);
    /**
     * Assigned in the static block only after the thread has started, because
     * HandlerThread.getLooper returns null for a thread that is not alive.
     */
    public static final Handler INTERACTION_HANDLER;

    /**
     * Putting an existing key replaces the earlier callback. Callbacks run while this HashMap is
     * being iterated, so a callback that calls addListener or removeListener during a dispatch
     * changes the map mid-loop and raises ConcurrentModificationException.
     */
    public static volatile Map<String, CallBack> sMutualListeners = new HashMap<>();

    public static Handler getInteractionHandler() {
        return INTERACTION_HANDLER;
    }

    static {
        // Must come before getLooper on the next line. Static initializers run in textual order,
        // so the thread and map exist before any static method can be reached.
        INTERACTION_THREAD.start();
        INTERACTION_HANDLER = new Handler(INTERACTION_THREAD.getLooper());
    }

    /**
     * On the interaction thread r runs at once instead of queuing behind later posts. From any
     * other thread it is posted and this returns immediately. A null r is ignored.
     */
    public static void runOnInteractionThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (INTERACTION_THREAD.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            INTERACTION_HANDLER.post(r);
        }
    }

    /**
     * Always posts, even from the interaction thread. removeCallbacks can cancel it only with the
     * same Runnable reference.
     */
    public static void runOnInteractionThreadDelay(Runnable r, long delayMillis) {
        INTERACTION_HANDLER.postDelayed(r, delayMillis);
    }

    /**
     * The lambdas built by the dispatch methods here are never exposed, so they cannot be
     * cancelled this way.
     */
    public static void removeCallbacks(Runnable r) {
        INTERACTION_HANDLER.removeCallbacks(r);
    }

    public static void addListener(String key, CallBack callBack) {
        synchronized (LOCK) {
            sMutualListeners.put(key, callBack);
        }
    }

    public static void removeListener(String key) {
        synchronized (LOCK) {
            sMutualListeners.remove(key);
        }
    }

    public static void onDestroy() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onDestroy();
                }
            }
        });
    }

    public static void onAttachedToWindow() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onAttachedToWindow();
                }
            }
        });
    }

    public static void onDetachedFromWindow() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onDetachedFromWindow();
                }
            }
        });
    }

    public static void onStart() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onStart();
                }
            }
        });
    }

    public static void onStop() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onStop();
                }
            }
        });
    }

    /**
     * With Settings.isProductHiBoardOptimization true, each entry passes through
     * judgeWhetherHiBoardToOnResumeOrOnPause. For example, with the launcher in OVERVIEW the
     * HiBoardManager entry is skipped while the others still get onResume. The setting is read
     * again for each entry.
     */
    public static void onResume() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    if (Settings.isProductHiBoardOptimization()) {
                        if (judgeWhetherHiBoardToOnResumeOrOnPause(entry)) {
                            entry.getValue().onResume();
                        }
                    } else {
                        entry.getValue().onResume();
                    }
                }
            }
        });
    }

    /**
     * Returns false, suppressing the call for every key, when the launcher or its state manager is
     * null. Otherwise it returns false only for HiBoardManager in OVERVIEW. Only onResume consults
     * it, so onPause still reaches that entry.
     */
    public static boolean judgeWhetherHiBoardToOnResumeOrOnPause(Map.Entry<String, CallBack> entry) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("IntelligentManager", "launcher is null");
            return false;
        }
        StateManager launcherStateManager = launcher.getStateManager();
        if (launcherStateManager == null) {
            Logger.err("IntelligentManager", "launcherStateManager is null");
            return false;
        }
        if ("HiBoardManager".equals(entry.getKey())) {
            if (launcherStateManager.getState() == HnLauncherState.OVERVIEW) {
                return false;
            }
        }
        return true;
    }

    /**
     * Goes straight to HiBoardClientManager instead of looping over the registered callbacks.
     */
    public static void onCreate() {
        runOnInteractionThread(() -> HiBoardClientManager.getInstance().onCreate());
    }

    public static void onPause() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onPause();
                }
            }
        });
    }

    public static void onConfigurationChanged() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onConfigurationChanged();
                }
            }
        });
    }

    public static void onUiModeChanged() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onUiModeChanged();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and holds LOCK for the whole loop, so it waits for any dispatch
     * already running on the interaction thread. The next two methods behave the same way.
     */
    public static void onPackageUpdated(String packageName) {
        synchronized (LOCK) {
            for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                entry.getValue().onPackageUpdated(packageName);
            }
        }
    }

    public static void onPackageAddedOrRemove(String packageName, boolean visible) {
        synchronized (LOCK) {
            for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                entry.getValue().onPackageAddedOrRemove(packageName, visible);
            }
        }
    }

    public static void updatePackageInstalledFlag(String packageName, boolean isInstall) {
        synchronized (LOCK) {
            for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                entry.getValue().updatePackageInstalledFlag(packageName, isInstall);
            }
        }
    }

    public static void updatePackageInstalledFlag(String packageName) {
        synchronized (LOCK) {
            for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                entry.getValue().updatePackageInstalledFlag(packageName);
            }
        }
    }

    public static void onReConnect() {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().reconnect();
                }
            }
        });
    }

    /**
     * Only ACTION_UP and ACTION_CANCEL are forwarded. The copy from obtain is needed because the
     * caller may recycle ev after this returns, while the lambda can run later on another thread.
     */
    public static void resetTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return;
        }
        MotionEvent event = MotionEvent.obtain(ev);
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().resetTouchEvent(event);
                }
            }
            // Recycled only after every callback has returned, so a callback that needs the event
            // beyond its own call must copy it.
            event.recycle();
        });
    }

    /**
     * Hands one listener to each callback registered right now on the caller's thread; callbacks
     * added later do not receive it.
     */
    public static void addSwitchChangeListener(SwitchChangeListener listener) {
        synchronized (LOCK) {
            for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                entry.getValue().addSwitchChangeListener(listener);
            }
        }
    }

    public static void onTrimMemory(int level) {
        runOnInteractionThread(() -> {
            synchronized (LOCK) {
                for (Map.Entry<String, CallBack> entry : sMutualListeners.entrySet()) {
                    entry.getValue().onTrimMemory(level);
                }
            }
        });
    }

    /**
     * Each method is called by the same-named dispatcher above, and reconnect by onReConnect;
     * onCreate is not called by this class.
     */
    public interface CallBack {
        void onDestroy();

        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onStart();

        void onStop();

        void onResume();

        void onPause();

        void onConfigurationChanged();

        void onUiModeChanged();

        void onPackageUpdated(String packageName);

        void onPackageAddedOrRemove(String packageName, boolean visible);

        void updatePackageInstalledFlag(String packageName, boolean isInstall);

        void updatePackageInstalledFlag(String packageName);

        void reconnect();

        void resetTouchEvent(MotionEvent ev);

        void addSwitchChangeListener(SwitchChangeListener listener);

        void onTrimMemory(int level);

        void onCreate();
    }

    public interface SwitchChangeListener {
        void onHiboardSwitchChanged();

        void onMultipleSwitchChanged();

        void onNegativeScreenListPreferenceChanged();
    }
}
