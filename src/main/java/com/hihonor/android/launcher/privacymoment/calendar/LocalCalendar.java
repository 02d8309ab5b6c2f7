/*
 * Works out which alternative calendar the user picked in system settings and returns today's date
 * in that calendar as a short string. getLocalCalender is the entry point. It reads the id through
 * getLocalCalenderId and sends the Chinese lunar id to getChineseLocalDate. For any other id it
 * builds an ICU Calendar through getInstanceByCalendarId and getInstance, shifts Islamic dates by
 * the day correction from settings, and formats the result with formatDate. Every method is
 * static, and no state is kept between calls.
 */
package com.hihonor.android.launcher.privacymoment.calendar;

import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.util.BuddhistCalendar;
import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.HebrewCalendar;
import android.icu.util.IndianCalendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.JapaneseCalendar;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.icu.util.PersianCalendarEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.util.Locale;

/**
 * LocalCalendar Manager
 *
 */
public class LocalCalendar {

    /**
     * Settings.System key that holds the chosen calendar id; an empty value means no alternative
     * calendar unless the locale is Chinese.
     */
    private static final String SETTING_SMS_FIND_CONTENT_KEY = "subscription_calendar_display_id";

    /**
     * Settings.System key that holds a signed whole number of days used to adjust Islamic dates.
     */
    private static final String SETTING_ERROR_CORRECTION_KEY = "error_correction_key";

    /**
     * Id of the Chinese lunar calendar; it is also the default for Chinese locales, and
     * getChineseLocalDate renders it instead of an ICU formatter.
     */
    private static final String CHINESE_LOCAL_CALENDER_ID = "0001";

    private static final String TAG = "LocalCalendar";

    /**
     * Checked with isExistClass before PersianCalendarEx is touched, so that class is only called
     * when it can be loaded.
     */
    private static final String PERSIAN_CALENDAR_NAME = "com.hihonor.android.icu.util.PersianCalendarEx";

    /**
     * get calendar when error correction
     * increase/decrease day
     *
     * @param context context
     * @return correctNum
     */
    public static int getIslamicLocalCorrection(Context context) {
        String localCorrection = Settings.System.getString(context.getContentResolver(),
                SETTING_ERROR_CORRECTION_KEY);
        // A missing or empty setting means no correction.
        if (TextUtils.isEmpty(localCorrection)) {
            return 0;
        }
        int correctNum = 0;
        try {
            // Text that is not a number is logged and treated as 0.
            correctNum = Integer.parseInt(localCorrection);
        } catch (NumberFormatException e) {
            Logger.err(TAG, "getIslamicLocalCorrection NumberFormatException");
        }
        // The sign is flipped because getLocalCalender subtracts this value times one day: a
        // setting of "2" returns -2, and subtracting -2 days moves the date two days later.
        return correctNum != 0 ? -correctNum : correctNum;
    }

    /**
     * Returns the raw id from settings and falls back to the lunar id only when the setting is
     * empty and the language contains "zh"; otherwise an empty setting is returned unchanged.
     */
    public static String getLocalCalenderId(Context context) {
        // read setting
        String calenderId = Settings.System.getString(context.getContentResolver(),
                SETTING_SMS_FIND_CONTENT_KEY);

        // use default lunar calendar in chinese default
        if (TextUtils.isEmpty(calenderId) && isChinese()) {
            Logger.info(TAG, "Use Lunar Calender in Chinese default.");
            calenderId = CHINESE_LOCAL_CALENDER_ID;
        }

        return calenderId;
    }

    public static boolean isExistClass(String className) {
        // Only ClassNotFoundException is caught, so false means the class could not be found by
        // name.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException classNotFoundException) {
            Logger.warn(TAG, className + " class not found");
        }
        return false;
    }

    /**
     * Each ICU calendar is built for the current time with the given locale; the Persian case
     * gives null when PersianCalendarEx cannot be loaded.
     */
    public static Calendar getInstance(CalandarType type, Locale locale) {
        switch (type) {
            case ChineseCalendar:
                return new ChineseCalendar(locale);
            case JapaneseCalendar:
                return new JapaneseCalendar(locale);
            case PersianCalendar:
                return isExistClass(PERSIAN_CALENDAR_NAME) ? PersianCalendarEx.getPersianCalendar(locale) : null;
            case IslamicCalendar:
                return new IslamicCalendar(locale);
            case HebrewCalendar:
                return new HebrewCalendar(locale);
            case BuddhistCalendar:
                return new BuddhistCalendar(locale);
            case IndianCalendar:
                return new IndianCalendar(locale);
            default:
                return null;
        }
    }

    /**
     * Maps a settings id to a CalandarType: four ids share the Islamic calendar, matching
     * isIslamicCalendar, and an unknown id leaves the result null, as does a null id or locale.
     */
    public static Calendar getInstanceByCalendarId(String calenderId, Locale locale) {
        if (calenderId == null || locale == null) {
            Logger.err(TAG, "invalid param  " + calenderId);
            return null;
        }
        Logger.info(TAG, "CalenderId: " + calenderId);
        Calendar calendar = null;
        switch (calenderId) {
            case CHINESE_LOCAL_CALENDER_ID:
                calendar = getInstance(CalandarType.ChineseCalendar, locale);
                break;
            case "0016":
                calendar = getInstance(CalandarType.JapaneseCalendar, locale);
                break;
            case "0014":
                calendar = getInstance(CalandarType.PersianCalendar, locale);
                break;
            case "0017":
                calendar = getInstance(CalandarType.HebrewCalendar, locale);
                break;
            case "0012":
            case "0011":
            case "0010":
            case "0019":
                calendar = getInstance(CalandarType.IslamicCalendar, locale);
                break;
            case "0013":
                calendar = getInstance(CalandarType.BuddhistCalendar, locale);
                break;
            case "0018":
                calendar = getInstance(CalandarType.IndianCalendar, locale);
                break;
            default:
                break;
        }
        return calendar;
    }

    /**
     * Uses the calendar's own getDateTimeFormat, so the short date is written in that calendar
     * system for the default locale.
     */
    public static String formatDate(Calendar calendar) {
        // A null calendar, as produced for an unknown id, gives null.
        if (calendar == null) {
            Logger.err(TAG, "invalid param calendar. ");
            return null;
        }
        // short date only, no time part
        return calendar.getDateTimeFormat(DateFormat.SHORT, DateFormat.NONE, Locale.getDefault())
                .format(calendar);
    }

    /**
     * Must list the same four ids that getInstanceByCalendarId sends to IslamicCalendar; the day
     * correction in getLocalCalender applies only to these.
     */
    public static boolean isIslamicCalendar(String calendarId) {
        return "0019".equals(calendarId)
                || "0010".equals(calendarId)
                || "0011".equals(calendarId)
                || "0012".equals(calendarId);
    }

    /**
     * get local calendar custom form calendarId in settings
     *
     * @param context      context
     * @param isDateFormat boolean
     * @return String
     */
    public static String getLocalCalender(Context context, boolean isDateFormat) {
        String calendarId = getLocalCalenderId(context);
        // No id and a non-Chinese locale means there is no alternative date to show, so an empty
        // string is returned.
        if (TextUtils.isEmpty(calendarId)) {
            Logger.err(TAG, "invalid param calendarId. ");
            return "";
        }

        // The lunar id bypasses ICU and is rendered by LunarCalendar through getChineseLocalDate,
        // the only path that uses isDateFormat.
        if (calendarId.equals(CHINESE_LOCAL_CALENDER_ID)) {
            return getChineseLocalDate(context, isDateFormat);
        }

        Calendar sLocalCalendar = getInstanceByCalendarId(calendarId, Locale.getDefault());
        // A null calendar here, from an unknown id or missing Persian support, skips the
        // correction and then makes formatDate return null, so this method can return null.
        if (isIslamicCalendar(calendarId) && sLocalCalendar != null) {
            long currentTime = sLocalCalendar.getTimeInMillis();
            int addedDays = getIslamicLocalCorrection(context);
            // Worked case: a setting of "1" gives addedDays -1, so -86400000 ms is subtracted and
            // the Islamic date moves one day later; 24L keeps the product in long arithmetic.
            long correctTime = currentTime
                    - (isIslamicCalendar(calendarId) ? (addedDays * 24L * 60 * 60 * 1000) : 0);
            Logger.dbg(TAG, "calendarId:" + calendarId + " addedDays:" + addedDays + " currentTime:" + currentTime
                    + " correctTime:" + correctTime);
            // Setting the millisecond time recomputes the calendar fields, so formatDate sees the
            // corrected day.
            sLocalCalendar.setTimeInMillis(correctTime);
        }

        String LocalCalendar = formatDate(sLocalCalendar);
        Logger.info(TAG, "LocalCalendar: " + LocalCalendar);
        return LocalCalendar;
    }

    /**
     * getChineseLocalDate
     *
     * @param isDateFormat boolean
     * @return String
     */
    public static String getChineseLocalDate(Context context, boolean isDateFormat) {
        // The lunar date is derived from today's Gregorian date.
        Calendar localDate = new GregorianCalendar();
        int year = localDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and becomes 1 here.
        int month = localDate.get(Calendar.MONTH) + 1;
        int day = localDate.get(Calendar.DAY_OF_MONTH);
        LunarCalendar ClassicalDateObj = new LunarCalendar(context);
        ClassicalDateObj.setLunarDate(year, month, day);
        // When true, returns getChineseDate's text; when false, builds month plus day text.
        if (isDateFormat) {
            return ClassicalDateObj.getChineseDate();
        } else {
            String text = "";
            // Non-Chinese locales get a localized prefix before the month and day; Chinese locales
            // and a null context get none.
            if (!isChinese() && context != null) {
                text = context.getResources().getString(
                        R.string.shortcut_dialog_date_text_lunar);
            }
            return text + ClassicalDateObj.getChineseMonth() + ClassicalDateObj.getChineseDay();
        }
    }

    /**
     * is Chinese
     *
     * @return boolean
     */
    public static boolean isChinese() {
        // Matches on a substring of the language code, so any language code containing "zh" counts
        // as Chinese.
        return Locale.getDefault().getLanguage().contains("zh");
    }

    /**
     * calendar Type
     */
    public enum CalandarType {
        ChineseCalendar,
        JapaneseCalendar,
        PersianCalendar,
        HebrewCalendar,
        IslamicCalendar,
        BuddhistCalendar,
        IndianCalendar
    }
}
