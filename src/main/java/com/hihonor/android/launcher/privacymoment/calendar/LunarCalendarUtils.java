package com.hihonor.android.launcher.privacymoment.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * Lunar date text shown next to the date of the privacy moment clock.
 */
public class LunarCalendarUtils {
    /**
     * Returns the lunar month and day of the calendar's time, or "" without a calendar.
     */
    public static String getLunar(Calendar calendar, Context context) {
        if (calendar == null) {
            return "";
        }
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setTimeInMillis(calendar.getTimeInMillis());
        return lunarCalendar.getChineseMonth() + lunarCalendar.getChineseDay();
    }
}
