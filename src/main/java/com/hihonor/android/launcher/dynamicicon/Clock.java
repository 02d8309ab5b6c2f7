/*
 * Formats the current time as text for a dynamic clock icon. getDataFormat picks a pattern: fixed
 * patterns with seconds if requested, otherwise the locale's time format read by reflection, then
 * a system string resource, then a built-in pattern. getSmallTime caches the SimpleDateFormat
 * built from that pattern together with the country. When am/pm handling is not normal, it wraps
 * the am/pm field in two marker characters and then removes, shrinks or unwraps that marked span
 * in the formatted text.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import com.hihonor.android.launcher.LauncherHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Clock {
    private static final int AM_PM_STYLE_GONE = 2;

    private static final int AM_PM_STYLE_NORMAL = 0;

    private static final int AM_PM_STYLE_SMALL = 1;

    private static final float CHARACTER_PROPOTION = 0.85f;

    private static final String LOCALEDATA_CLASSNAME = "libcore.icu.LocaleData";

    /**
     * Means no am/pm field was found in the pattern.
     */
    private static final int START_CHARACTER_INDEX = -1;

    private static final String SYSTEM_STRING_CLASSNAME = "com.android.internal.R$string";

    private static final String TAG = "Clock ";

    /**
     * Shared by all instances and starts as GONE, so the am/pm marker handling runs by default.
     */
    private static int mAmPmStyle = AM_PM_STYLE_GONE;

    private Calendar mCalendar;

    private SimpleDateFormat mClockFormat;

    private String mClockFormatString;

    private Context mContext;

    private String mCountry;

    private boolean mIsNeedSecond;

    /**
     * Constructor
     *
     * @param context context of application
     * @param needSecond need second display
     */
    public Clock(Context context, boolean needSecond) {
        mContext = context;
        mIsNeedSecond = needSecond;
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * Get small time
     *
     * @return time charsequence
     */
    public final CharSequence getSmallTime() {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance(TimeZone.getDefault());
        }

        String newFormatString = getDataFormat(mContext);
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        SimpleDateFormat sdf;
        // Reuses the cached formatter only when both the pattern and the default country equal the
        // stored ones; otherwise a new formatter is built and stored.
        if (newFormatString.equals(mClockFormatString) && country.equals(mCountry)) {
            sdf = mClockFormat;
        } else {
            if (mAmPmStyle != AM_PM_STYLE_NORMAL) {
                int ampmPos = START_CHARACTER_INDEX;
                boolean appendA = false;
                int len = newFormatString.length();
                for (int i = 0; i < len; i++) {
                    // Each quote toggles literal mode, so an 'a' inside quoted text is not taken
                    // as the am/pm field.
                    if (newFormatString.charAt(i) == '\'') {
                        appendA = !appendA;
                    }
                    if (!appendA && newFormatString.charAt(i) == 'a') {
                        ampmPos = i;
                        break;
                    }
                }
                if (ampmPos >= 0) {
                    // include the whitespace before the am/pm marker in the marked range
                    int start = ampmPos;
                    // Example: "h:mm a" has 'a' at index 5. The space at index 4 is pulled into
                    // the span, giving "h:mm", a start marker, " a", then an end marker.
                    while (start > 0 && Character.isWhitespace(newFormatString.charAt(start - 1))) {
                        start--;
                    }
                    newFormatString = newFormatString.substring(0, start) + "\uEF00" + newFormatString.substring(start, ampmPos) + "a\uEF01" + newFormatString.substring(ampmPos + 1);
                }
            }

            sdf = new SimpleDateFormat(newFormatString);
            mClockFormat = sdf;
            // The formatter uses the calendar's timezone, which was fixed when the calendar was
            // created.
            sdf.setTimeZone(mCalendar.getTimeZone());
            mCountry = country;
            mClockFormatString = newFormatString;
        }
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        String result = sdf.format(mCalendar.getTime());

        if (mAmPmStyle != AM_PM_STYLE_NORMAL) {
            int magic1 = result.indexOf(61184);
            int magic2 = result.indexOf(61185);
            // The span is changed only when both characters are present and in order; otherwise
            // the plain string is returned.
            if (magic1 >= 0 && magic2 > magic1) {
                SpannableStringBuilder formatted = new SpannableStringBuilder(result);
                if (mAmPmStyle == AM_PM_STYLE_GONE) {
                    // GONE deletes the span with both ends, so "3:07 PM" becomes "3:07".
                    formatted.delete(magic1, magic2 + 1);
                } else {
                    if (mAmPmStyle == AM_PM_STYLE_SMALL) {
                        RelativeSizeSpan rss = new RelativeSizeSpan(CHARACTER_PROPOTION);
                        formatted.setSpan(rss, magic1, magic2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        // Any other style deletes the end marker first, so the start index is
                        // still valid, and keeps the am/pm text.
                        formatted.delete(magic2, magic2 + 1);
                        formatted.delete(magic1, magic1 + 1);
                    }
                }
                return formatted;
            }
        }

        return result;
    }

    /**
     * Calls the static LocaleData.get(locale) through reflection and reads the timeFormat24 or
     * timeFormat12 field. Any lookup failure, exception or non-String value gives null, so the
     * caller can fall back.
     */
    private String getLocaleDataFormat(Context context, boolean is24Hour) {
        // 1.get getInstance method
        Class<?> clsLocaleData = ReflectUtils.getClass(LOCALEDATA_CLASSNAME);
        Method getInstance = ReflectUtils.getMethod(clsLocaleData, "get", Locale.class);
        if (getInstance == null) {
            return null;
        }

        // 2.get instance
        Locale locale = context.getResources().getConfiguration().locale;
        Object instance = null;
        try {
            instance = getInstance.invoke(null, locale);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG + " illegalArgumentException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.warn(TAG + " IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.warn(TAG + " InvocationTargetException:" + e.getMessage());
        }

        if (instance == null) {
            return null;
        }

        // 3.get timeFormat value
        String filedName = "timeFormat24";
        if (!is24Hour) {
            filedName = "timeFormat12";
        }
        Field timeFormat = ReflectUtils.getField(clsLocaleData, filedName);
        if (timeFormat == null) {
            return null;
        }

        Object formatInstance = null;
        try {
            formatInstance = timeFormat.get(instance);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG + " illegalArgumentException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.warn(TAG + " IllegalAccessException:" + e.getMessage());
        }

        if (formatInstance == null) {
            return null;
        }

        // 4.return timeFormat
        if (formatInstance instanceof String) {
            return (String) formatInstance;
        }

        return null;
    }

    /**
     * Reads the platform's 24- or 12-hour time format string resource through LauncherHelper. The
     * result may be null.
     */
    private String getSystemTimeFormat(Context context, boolean is24Hour) {
        String format = null;
        if (is24Hour) {
            format = LauncherHelper.getSystemString(context, SYSTEM_STRING_CLASSNAME, "twenty_four_hour_time_format");
        } else {
            format = LauncherHelper.getSystemString(context, SYSTEM_STRING_CLASSNAME, "twelve_hour_time_format");
        }

        return format;
    }

    private String getDataFormat(Context context) {
        String format = null;

        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
        // With seconds, the locale patterns are skipped and only these two fixed patterns are
        // used.
        if (mIsNeedSecond) {
            // only surpport for 24/12 hour mode
            if (is24Hour) {
                format = "HH:mm:ss";
            } else {
                format = "h:mm:ss a";
            }
            return format;
        }

        format = getLocaleDataFormat(context, is24Hour);
        if (format != null) {
            return format;
        }

        format = getSystemTimeFormat(context, is24Hour);
        if (format != null) {
            return format;
        }

        Logger.warn(TAG + "getDataFormat the getSystemString failed.");
        // Last fallback when neither the reflection lookup nor the resource lookup gave a pattern.
        if (is24Hour) {
            format = "HH:mm";
        } else {
            format = "h:mm a";
        }

        return format;
    }
}
