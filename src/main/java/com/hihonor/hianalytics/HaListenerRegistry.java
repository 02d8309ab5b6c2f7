package com.hihonor.hianalytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catches the app's uncaught exceptions for the crash event, then hands each on to the handler
 * that was there before.
 */
public final class HaListenerRegistry {
    private static final String TAG = "HaListenerRegistry";

    private static final HaListenerRegistry INSTANCE = new HaListenerRegistry();

    private Thread.UncaughtExceptionHandler previousHandler;

    private Thread.UncaughtExceptionHandler handler;

    private HaListenerRegistry() {
    }

    public static HaListenerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * @param context context of the app
     * @param manager receiver of the crashes
     */
    public synchronized void register(Context context, HaDataManager manager) {
        if (handler != null || manager == null) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        final Thread.UncaughtExceptionHandler previous = previousHandler;
        handler = (thread, throwable) -> {
            try {
                JSONObject json = new JSONObject();
                json.put("_crash_thread", thread.getName());
                json.put("_crash_message", String.valueOf(throwable));
                json.put("_crash_stack", Log.getStackTraceString(throwable));
                manager.onCrash(json);
            } catch (JSONException | RuntimeException e) {
                AnalyticsLogger.error(TAG, "crash not recorded: " + e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
        AnalyticsLogger.debug(TAG, "register with " + context);
    }

    /**
     * Puts the earlier handler back, if no one replaced this one since.
     */
    public synchronized void unregister() {
        if (handler == null) {
            return;
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == handler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        handler = null;
        previousHandler = null;
    }
}
