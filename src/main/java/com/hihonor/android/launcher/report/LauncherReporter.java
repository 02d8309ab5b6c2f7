/*
 * Posts launcher events to the HiView reporting API on one shared background thread,
 * launcher-report, started in the static initializer. Most public entry points check
 * Settings.isDesktopBigDataStatistics, add DESKTOP_HA_BASE to the event ID and post one of the
 * workers below. The workers build a HiEventEx from a formatted JSON string or a HiEvent from
 * key/value pairs, attach app info and report it. Each worker catches NoExtAPIException and
 * NoClassDefFoundError and only logs them, so a missing platform API does not take down the report
 * thread.
 */
package com.hihonor.android.launcher.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiView;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.util.NoExtAPIException;

import java.util.Locale;
import java.util.Map;

/**
 * 上报使用类
 */

public class LauncherReporter {
    private static final String TAG = "LauncherReporter";

    /**
     * Package-private so NewLauncherReporter can add the same offset, e.g. 4038 becomes 990204038.
     */
    static final int DESKTOP_HA_BASE = 990200000;

    public static final HandlerThread sReportThread = new HandlerThread("launcher-report");

    static {
        // Must run before the Handler below is created: getLooper returns null for a thread that
        // has not been started, and static initializers run in textual order.
        sReportThread.start();
    }

    public static final Handler sReportHandler = new Handler(sReportThread.getLooper());

    /**
     * Shared with NewLauncherReporter, so both classes' reports run on one thread in post order.
     */
    public static Handler getReportHandler() {
        return sReportHandler;
    }

    /**
     * 上报方法带string参数
     *
     * @param context  上下文
     * @param eventId  上报事件ID
     * @param eventMsg 上报内容
     * @param args     参数
     */
    public static void reportData(Context context, int eventId, String eventMsg, Object... args) {
        if (Settings.isDesktopBigDataStatistics() && context != null) {
            sReportHandler.post(() -> reportDataByString(context, eventId + DESKTOP_HA_BASE, eventMsg, args));
        }
    }

    /**
     * 上报方法带string参数
     *
     * @param context  上下文
     * @param eventId  上报事件ID
     * @param eventMsg 上报内容
     */
    public static void reportMutiData(Context context, int eventId, String eventMsg) {
        if (Settings.isDesktopBigDataStatistics() && context != null) {
            sReportHandler.post(() -> reportMutiDataByString(context, eventId + DESKTOP_HA_BASE, eventMsg));
        }
    }

    /**
     * 上报方法带string参数
     *
     * @param eventId  上报id
     * @param eventMsg 上报内容
     * @param args     参数
     */
    public static void reportHvData(int eventId, String eventMsg, Object... args) {
        // Unlike the other entry points this checks no setting, adds no base offset and attaches
        // no app info; the ID is sent as given.
        sReportHandler.post(() -> reportDftDataByString(eventId, eventMsg, args));
    }

    /**
     * 上报方法不带string参数
     *
     * @param context 上下文
     * @param eventId 上报事件ID
     */
    public static void reportData(Context context, int eventId) {
        // Sends an event that carries only its offset ID and app info.
        if (Settings.isDesktopBigDataStatistics()) {
            sReportHandler.post(() -> {
                try {
                    HiEventEx he = new HiEventEx(eventId + DESKTOP_HA_BASE);
                    he.putAppInfo(context);
                    HiViewEx.report(he);
                } catch (NoExtAPIException e) {
                    Logger.warn(TAG, " report fail " + eventId);
                } catch (NoClassDefFoundError e) {
                    Logger.warn(TAG, " version is not right");
                }
            });
        }
    }

    public static void reportDataByString(Context context, int eventId, String eventMsg, Object... args) {
        // Locale.ROOT keeps numbers in plain ASCII form so the result stays valid JSON for byJson;
        // e.g. "{\"n\":%d}" with 3 gives {"n":3}.
        String formatMsg = String.format(Locale.ROOT, eventMsg, args);
        try {
            HiEventEx he = HiViewEx.byJson(eventId, formatMsg);
            he.putAppInfo(context);
            HiViewEx.report(he);
        } catch (NoExtAPIException e) {
            Logger.warn(TAG, " report fail " + eventId);
        } catch (NoClassDefFoundError e) {
            Logger.warn(TAG, " version is not right");
        }

    }

    /**
     * Same as reportDataByString except that no app info is attached.
     */
    public static void reportDftDataByString(int eventId, String eventMsg, Object... args) {
        String formatMsg = String.format(Locale.ROOT, eventMsg, args);
        try {
            HiEventEx he = HiViewEx.byJson(eventId, formatMsg);
            HiViewEx.report(he);
        } catch (NoExtAPIException e) {
            Logger.warn(TAG, " report fail " + eventId);
        } catch (NoClassDefFoundError e) {
            Logger.warn(TAG, " version is not right");
        }

    }

    /**
     * Puts the whole message into a single "apps" string field on the non-Ex HiEvent type.
     */
    public static void reportMutiDataByString(Context context, int eventId, String eventMsg) {
        try {
            HiEvent he = new HiEvent(eventId);
            he.putString("apps", eventMsg);
            he.putAppInfo(context);
            HiView.report(he);
        } catch (NoExtAPIException e) {
            Logger.warn(TAG, " report fail " + eventId);
        } catch (NoClassDefFoundError e) {
            Logger.warn(TAG, " version is not right");
        }
    }

    /**
     * 上报方法带map参数
     *
     * @param context  上下文
     * @param eventId  上报事件ID
     * @param eventMap 上报内容
     */
    public static void reportMultiData(Context context, int eventId, Map<String, String> eventMap) {
        if (Settings.isDesktopBigDataStatistics() && context != null) {
            sReportHandler.post(() -> reportMultiDataByString(context, eventId + DESKTOP_HA_BASE, eventMap));
        }
    }

    public static void reportMultiDataByString(Context context, int eventId, Map<String, String> eventMap) {
        // A null map sends nothing; null entries inside it are skipped one by one.
        if (eventMap == null) {
            return;
        }
        try {
            HiEvent he = new HiEvent(eventId);
            for (Map.Entry<String, String> entry : eventMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                he.putString(entry.getKey(), entry.getValue());
            }
            he.putAppInfo(context);
            HiView.report(he);
        } catch (NoExtAPIException e) {
            Logger.warn(TAG, " report fail " + eventId);
        } catch (NoClassDefFoundError e) {
            Logger.warn(TAG, " version is not right");
        }
    }
}
