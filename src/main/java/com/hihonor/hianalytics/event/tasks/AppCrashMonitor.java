/*
 * Receives crash callbacks through HaListenerRegistry and turns each one into an "$AppOnCrash"
 * event. getInstance creates one shared monitor, and register hands it to the registry; from then
 * on onCrash records a stat and runs the event, until unregister asks the registry to undo this.
 */
package com.hihonor.hianalytics.event.tasks;

import android.content.Context;

import com.hihonor.hianalytics.HaDataManager;
import com.hihonor.hianalytics.HaListenerRegistry;

import org.json.JSONObject;

/**
 * App crash monitor.
 *
 */
public class AppCrashMonitor implements HaDataManager {
    private static AppCrashMonitor instance;

    private Context context;

    public AppCrashMonitor(Context context) {
        this.context = context;
    }

    /**
     * Get the instance.
     *
     * @param context context
     * @return AppCrashMonitor
     */
    public static AppCrashMonitor getInstance(Context context) {
        // The lock is the registry class, so creation is serialized; only the context from the
        // first call is kept, and later contexts are ignored.
        synchronized (HaListenerRegistry.class) {
            if (instance == null) {
                instance = new AppCrashMonitor(context);
            }
            return instance;
        }
    }

    /**
     * Register the app crash monitor.
     */
    public void register() {
        HaListenerRegistry.getInstance().register(context, this);
    }

    @Override
    public void onCrash(JSONObject obj) {
        /**
         * Need record event.
         */
        EventStatManager.getInstance().recordStat("_instance_ex_tag", "oper");
        AppCrashEvent onCrashEvent = new AppCrashEvent(context, "_instance_ex_tag", "$AppOnCrash",
                obj.toString(), System.currentTimeMillis());
        // run is called directly, not through an executor, so the event is handled on the thread
        // that delivered the crash.
        onCrashEvent.run();
    }

    /**
     * unregister.
     */
    public void unregister() {
        HaListenerRegistry.getInstance().unregister();
    }
}
