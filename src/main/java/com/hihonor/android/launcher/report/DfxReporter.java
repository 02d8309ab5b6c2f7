/*
 * Sends events to HiViewEx as JSON built from a format string and its arguments. reportDfxData
 * posts the work to a handler on one background thread, which the static initializer starts.
 * reportDfxDataByString formats and reports on the calling thread, and it logs a warning instead
 * of throwing when the HiViewEx API or class is unavailable.
 */
package com.hihonor.android.launcher.report;

import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.util.NoExtAPIException;

import java.util.Locale;

public class DfxReporter {
    public static final HandlerThread REPORT_THREAD = new HandlerThread("launcher-dfx-report");
    public static final Handler REPORT_HANDLER;

    static {
        // The thread must be started before getLooper() is called, because getLooper() returns
        // null for a thread that was never started.
        REPORT_THREAD.start();
        REPORT_HANDLER = new Handler(REPORT_THREAD.getLooper());
    }

    /**
     * Posted events run one at a time, in post order. The lambda captures the params array, so its
     * objects are formatted only when the task runs.
     */
    public static void reportDfxData(int eventId, String jsonFormat, Object... params) {
        REPORT_HANDLER.post(() -> reportDfxDataByString(eventId, jsonFormat, params));
    }

    public static void reportDfxDataByString(int eventId, String jsonFormat, Object... params) {
        // Locale.ROOT keeps the output independent of the device locale. For example, "%.1f" with
        // 1.5 yields "1.5" and never "1,5".
        String fullJsonString = String.format(Locale.ROOT, jsonFormat, params);
        try {
            HiViewEx.report(HiViewEx.byJson(eventId, fullJsonString));
        } catch (NoExtAPIException e) {
            Logger.warn("DfxReporter", "report fail " + eventId);
        } catch (NoClassDefFoundError e) {
            Logger.warn("DfxReporter", "version is not right");
        }
    }
}
