package com.hihonor.android.launcher.newhomescreen;

import android.content.Context;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.util.NoExtAPIException;

import java.util.Locale;

/**
 * interface for newhome reporter
 */
public class NewHomeReporter {
    /**
     * report interface user choice
     *
     * @param context     context
     * @param isOpen      is open
     * @param isTwoColumn is two column
     */
    public static void reportInterfaceUserChoice(Context context, boolean isOpen, boolean isTwoColumn) {
        // Prefix that names this method in the error log.
        String log = "reportInterfaceUserChoice";
        if (context == null) {
            Logger.err("NewHomeReporter", log + " context null");
        } else {
            // Nothing is reported unless big data statistics are enabled. The report is posted to
            // the reporter handler, not run inline.
            if (Settings.isDesktopBigDataStatistics()) {
                // 判断是否开通大数据
                LauncherReporter.getReportHandler().post(() ->
                        reportDataByString(context, 990250033, "{\"results\":%b, \"isTwoColumn\":%b}", isOpen,
                                isTwoColumn));
            }
        }
    }

    /**
     * Report Event(990250033) to Data to statistics rom 8.0 get ota package
     *
     * @param context context
     * @param isOpen  is open
     */
    public static void reportInterfaceUserChoiceRom80Ota(Context context, boolean isOpen) {
        String log = "reportInterfaceUserChoiceRom80Ota";
        if (context == null) {
            Logger.err("NewHomeReporter", log + " context null");
        } else {
            if (Settings.isDesktopBigDataStatistics()) {
                // 判断是否开通大数据
                LauncherReporter.getReportHandler().post(() ->
                        reportDataByString(context, 990250033, "{\"results\":%b}", isOpen));
            }
        }
    }

    /**
     * report Two Column Key State
     *
     * @param context  context
     * @param isOpen   is open
     */
    public static void reportTwoColumnKeyState(Context context, boolean isOpen) {
        // Context is checked here because reportDataByString does not check it.
        if (context == null) {
            Logger.err("NewHomeReporter", "reportTwoColumnKeyState context is null.");
            return;
        } else if (!Settings.isDesktopBigDataStatistics()) {
            return;
        }
        LauncherReporter.getReportHandler().post(() ->
                reportDataByString(context, 990204057, "{\"isSwitchOn\":%b}", isOpen));
    }

    /**
     * report data
     *
     * @param context  context
     * @param logTag   eventId
     * @param format   format
     * @param objs     objs report data
     */
    public static void reportDataByString(Context context, int logTag, String format, Object... objs) {
        // The number of objs must match the format's specifiers. For example, true and false with
        // the two-field format give {"results":true, "isTwoColumn":false}.
        String data = String.format(Locale.ROOT, format, objs);
        try {
            // Only these two failures are logged and swallowed. Any other exception reaches the
            // caller, or the handler when posted.
            HiViewEx.report(HiViewEx.byJson(logTag, data).putAppInfo(context));
        } catch (NoExtAPIException noExe) {
            Logger.warn("NewHomeReporter", " report fail " + logTag);
        } catch (NoClassDefFoundError ext) {
            Logger.warn("NewHomeReporter", " version is not right");
        }
    }
}
