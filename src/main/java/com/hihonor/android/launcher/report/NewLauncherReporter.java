/*
 * Formats launcher events as JSON strings and sends them through HiViewEx on LauncherReporter's
 * shared report thread. Each entry point requires the desktop big-data statistics setting and a
 * non-null context; reportData adds DESKTOP_HA_BASE, while reportCardSetData passes the ID
 * unchanged. The HaEventData overload turns card fields into a positional argument list, so the
 * placeholders in eventMsg must follow that order.
 */
package com.hihonor.android.launcher.report;

import android.content.Context;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.util.NoExtAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewLauncherReporter {
    private static final String TAG = "NewLauncherReporter";

    /**
     * 上报方法带string参数
     * @param context 上下文
     * @param eventId 上报事件ID
     * @param eventMsg 上报内容
     * @param args 参数
     */
    public static void reportData(Context context, int eventId, String eventMsg, Object... args) {
        if (Settings.isDesktopBigDataStatistics() && context != null) {
            // Posted on LauncherReporter's shared handler, so these reports queue in one order
            // with that class's.
            LauncherReporter.getReportHandler()
                    .post(() -> reportDataByString(context, eventId + LauncherReporter.DESKTOP_HA_BASE, eventMsg, args));
        }
    }

    /**
     * HI工具上报CardSet
     *
     * @param context 上下文
     * @param eventId 上报事件ID
     * @param eventMsg 上报内容
     * @param args 参数
     */
    public static void reportCardSetData(Context context, int eventId, String eventMsg, Object... args) {
        // The event ID is sent without DESKTOP_HA_BASE, so the caller must pass the full ID.
        if (Settings.isDesktopBigDataStatistics() && context != null) {
            Logger.info("NewLauncherReporter", " reportCardSetData,format =" + eventMsg + ", args" + args);
            LauncherReporter.getReportHandler()
                    .post(() -> reportDataByString(context, eventId, eventMsg, args));
        }
    }

    /**
     * 上报方法带卡片事件数据
     *
     * @param context 上下文
     * @param eventId 上报事件ID
     * @param eventMsg 上报内容
     * @param haEventData 事件数据
     */
    public static void reportData(Context context, int eventId, String eventMsg,
            LauncherHiAnalytics.HaEventData haEventData) {
        if (Settings.isDesktopBigDataStatistics() && context != null && haEventData != null) {
            LauncherReporter.getReportHandler().post(() -> {
                // Arguments follow this order: package, class, the event-specific values, then
                // card ID, card name, card size, service ID, service name and current page.
                List<Object> list = new ArrayList<>();
                list.add(haEventData.getComponentName().getPackageName());
                list.add(haEventData.getComponentName().getClassName());
                // Event 4012 adds the two drag entries and 4014 adds the time; any other ID adds
                // nothing here, so its format has two fewer or one fewer placeholder.
                if (eventId == 4012) { // 拖动
                    String[] strings = haEventData.getLocationDrag();
                    if (strings != null && strings.length == 2) {
                        list.add(strings[0]);
                        list.add(strings[1]);
                    } else {
                        // Two nulls keep the later card fields in their slots; %s formats each one
                        // as the text null.
                        list.add(null);
                        list.add(null);
                    }
                } else if (eventId == 4014) {
                    list.add(haEventData.getTime());
                } else {
                    Logger.info(TAG, "reportData: eventId = " + eventId);
                }
                list.add(haEventData.getCardId());
                list.add(haEventData.getCardName());
                list.add(haEventData.getCardSize());
                list.add(haEventData.getCardServiceId());
                list.add(haEventData.getCardServiceName());
                list.add(haEventData.getCurrentPage());
                // The offset is added only here, e.g. 4012 is sent as 990204012.
                reportDataByString(context, eventId + LauncherReporter.DESKTOP_HA_BASE, eventMsg, list.toArray());
            });
        }
    }

    public static void reportDataByString(Context context, int eventId, String eventMsg, Object... args) {
        // Formatted with Locale.ROOT and logged in full before sending.
        String formatMsg = String.format(Locale.ROOT, eventMsg, args);
        Logger.info(TAG, " reportDataByString , eventId = " + eventId + ", msg = " + formatMsg);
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

}
