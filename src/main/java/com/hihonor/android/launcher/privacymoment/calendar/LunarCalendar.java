/*
 * Converts a solar date or instant to Chinese lunar text. Callers set the time first, then read
 * the year, month and day strings, which index ICU ChineseCalendar fields into the character
 * tables.
 */
package com.hihonor.android.launcher.privacymoment.calendar;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar date of a solar date, worked out by the ICU Chinese calendar.
 */
public class LunarCalendar {
    public static final String[] HEAVENLY_STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

    public static final String[] EARTHLY_BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉",
        "戌", "亥"};

    public static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
        "冬", "腊"};

    public static final String[] DAY_TENS = {"初", "十", "廿", "三"};

    public static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public final Context mContext;

    public final ChineseCalendar mChineseCalendar = new ChineseCalendar();

    public LunarCalendar(Context context) {
        mContext = context;
    }

    /**
     * Sets the solar date to convert; month is 1-based.
     */
    public void setLunarDate(int year, int month, int day) {
        Calendar solar = Calendar.getInstance();
        solar.clear();
        // Noon on the given day; the month is made 0-based for Calendar.
        solar.set(year, month - 1, day, 12, 0);
        setTimeInMillis(solar.getTimeInMillis());
    }

    public void setTimeInMillis(long millis) {
        mChineseCalendar.setTimeInMillis(millis);
    }

    /**
     * Year in the sixty-year cycle, e.g. the stem and branch followed by the year sign.
     */
    public String getChineseYear() {
        // ICU's YEAR runs from 1 to 60 within the cycle, and minus 1 gives 0 to 59. For example,
        // cycle year 1 picks stem 0 and branch 0, and year 11 picks stem 0 and branch 10.
        int cycleYear = mChineseCalendar.get(ChineseCalendar.YEAR) - 1;
        return HEAVENLY_STEMS[cycleYear % 10] + EARTHLY_BRANCHES[cycleYear % 12] + "年";
    }

    public String getChineseMonth() {
        // MONTH is 0-based, matching the table index.
        int month = mChineseCalendar.get(ChineseCalendar.MONTH);
        boolean isLeap = mChineseCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        return (isLeap ? "闰" : "") + MONTH_NAMES[month] + "月";
    }

    public String getChineseDay() {
        int day = mChineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        // Days 10, 20 and 30 get fixed text; the formula would give DAY_TENS[1] + DAY_UNITS[9] for
        // day 10.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Day 15 gives DAY_TENS[1] + DAY_UNITS[4], and day 1 gives DAY_TENS[0] + DAY_UNITS[0].
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    public String getChineseDate() {
        return getChineseYear() + getChineseMonth() + getChineseDay();
    }
}
