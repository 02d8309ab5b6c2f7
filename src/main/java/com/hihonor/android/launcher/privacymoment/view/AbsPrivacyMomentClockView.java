/*
 * Base clock layout that holds the time, date and lunar-date text views plus a shared Calendar,
 * which a subclass fills in and keeps current. The inner HnClockView, reached through the Factory
 * interface, draws those views. It shifts the current instant by the offset between the calendar's
 * time zone and the device default zone, then formats it with DateUtils. The views and mCalendar
 * must be assigned before the factory's methods run. mIsShowLunar, set by setLanguage from the
 * configuration locale, selects the compact date layout and appends a lunar date.
 */
package com.hihonor.android.launcher.privacymoment.view;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.privacymoment.calendar.LocalCalendar;
import com.hihonor.android.launcher.privacymoment.calendar.LunarCalendarUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbsPrivacyMomentClockView extends LinearLayout {
    /**
     * Renderer behind updateHwTimeStyle and refreshDate; setFactory creates it lazily, and a
     * subclass may clear it to null.
     */
    public Factory mFactory;

    /**
     * Only its time zone drives the time and Gregorian date text, because both read
     * System.currentTimeMillis directly; the lunar text is computed from this calendar itself.
     */
    public Calendar mCalendar;

    public HwTextView mDateView;

    /**
     * When true, a time-zone change keeps the existing calendar and its zone instead of replacing
     * it with a fresh default-zone calendar.
     */
    public final AtomicBoolean mFixedTimeZone = new AtomicBoolean();

    public HwTextView mTimeView;

    public boolean mIsShowLunar = false;

    public HwTextView mLunarDateView;

    public AbsPrivacyMomentClockView(Context context) {
        this(context, null);
    }

    public AbsPrivacyMomentClockView(Context context, AttributeSet attet) {
        super(context, attet);
    }

    public interface Factory {
        void updateHwTimeStyle();

        void refreshDate();
    }

    /**
     * Creates the renderer only once, so a later call keeps the existing one and ignores the
     * context passed then.
     */
    public void setFactory(Context context) {
        if (mFactory == null) {
            mFactory = new HnClockView(context);
        }
    }

    public Factory getFactory() {
        return mFactory;
    }

    public void setFixedTimeZone(boolean isFixed) {
        if (mFixedTimeZone != null) {
            mFixedTimeZone.set(isFixed);
        }
    }

    public boolean getFixedTimeZone() {
        return mFixedTimeZone == null ? false : mFixedTimeZone.get();
    }

    public void setLanguage() {
        // Compares only the language part, so a Chinese-language locale of any region turns lunar
        // mode on.
        mIsShowLunar =
            getContext().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINA.getLanguage());
    }

    /**
     * Non-static inner class, so it reads the enclosing view's calendar, views and lunar flag
     * directly; its own context is used for the 24-hour check and the lunar text.
     */
    public class HnClockView implements Factory {
        public Context mContext;

        public HnClockView(Context context) {
            mContext = context;
        }

        @Override
        public void updateHwTimeStyle() {
            // mCalendar is dereferenced without a check, so this must run only after the calendar
            // is set.
            TimeZone timeZone = mCalendar.getTimeZone();
            new SimpleDateFormat().setTimeZone(timeZone);
            if (mTimeView != null) {
                mTimeView.setText(getTime());
            }
        }

        public final String getTime() {
            TimeZone timeZone = mCalendar.getTimeZone();
            boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
            long localTime = System.currentTimeMillis();
            // Shifts the instant so that formatting in the default zone shows the wall time of the
            // calendar's zone; for example, target UTC+9 and default UTC+1 add 8 hours, so 10:00
            // local prints as 18:00.
            if (timeZone != null) {
                long timezoneOffset = timeZone.getOffset(localTime);
                TimeZone localZone = TimeZone.getDefault();
                long localZoneOffset = localZone.getOffset(localTime);
                localTime = localTime + timezoneOffset - localZoneOffset;
            }
            int timeStyle = DateUtils.FORMAT_SHOW_TIME;
            String sysTimeStr;
            String hnTime = DateUtils.formatDateTime(mContext, localTime, timeStyle);
            // In 24-hour mode the formatted text is returned unchanged, and the log line below is
            // reached only in 12-hour mode.
            if (is24HourFormat) {
                return hnTime;
            } else {
                // \D* skips leading non-digits, then the group captures digits, any one character,
                // and digits; both "AM 9:05" and "9:05 PM" yield "9:05", dropping the AM/PM
                // marker.
                Pattern pattern = Pattern.compile("\\D*(\\d+.\\d+).*");
                Matcher matcher = pattern.matcher(hnTime);
                if (matcher.find()) {
                    sysTimeStr = matcher.group(1);
                } else {
                    // With no such digit pattern, the whole formatted string is kept.
                    sysTimeStr = hnTime;
                }
            }
            Logger.info("HnClockView ", "getTime: sysTimeStr is " + sysTimeStr);
            return sysTimeStr;
        }

        @Override
        public void refreshDate() {
            // The lunar view is required too; if any view or the calendar is missing, nothing is
            // updated and only a warning is logged.
            if (mDateView != null && mCalendar != null && mLunarDateView != null) {
                mDateView.setText(updateDateString(mCalendar.getTimeZone()).toString());
                mLunarDateView.setText(LocalCalendar.getLocalCalender(getContext(), true));
                // Hides the lunar line when the local calendar text is empty, so the layout
                // collapses instead of leaving a blank row.
                if (TextUtils.isEmpty(mLunarDateView.getText())) {
                    mLunarDateView.setVisibility(GONE);
                } else {
                    mLunarDateView.setVisibility(VISIBLE);
                }
            } else {
                Logger.warn("HnClockView ", "refreshDate fail mDateView is null or mCalendar is null");
            }
        }

        public final CharSequence updateDateString(TimeZone timeZone) {
            long localTime = System.currentTimeMillis();
            if (timeZone != null) {
                long timezoneOffset = timeZone.getOffset(localTime);
                TimeZone localZone = TimeZone.getDefault();
                long localZoneOffset = localZone.getOffset(localTime);
                localTime = localTime + timezoneOffset - localZoneOffset;
            }
            String currentDate;
            if (mIsShowLunar) {
                // The lunar branch also formats the shifted time from above. Spaces are removed
                // from month-day and the weekday is appended with no separator.
                currentDate = (DateUtils.formatDateTime(getContext(), localTime,
                    DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR)).replace(" ", "");
                currentDate +=
                    DateUtils.formatDateTime(getContext(), localTime, DateUtils.FORMAT_SHOW_WEEKDAY);
            } else {
                // Default layout: date with weekday and month both abbreviated and no year.
                int dateFormatFull = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;
                // Full month names apply only when the system property is true and the default
                // language is "el".
                if (isShowFullMonth()) {
                    dateFormatFull = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;
                }
                // Checked last, so it overrides the full-month rule: French or English with the
                // setting stored as the string "true" shows the date with the year and weekday.
                if (isShowFrenchCustDate(getContext())) {
                    dateFormatFull =
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
                }
                currentDate = DateUtils.formatDateTime(getContext(), localTime, dateFormatFull);
            }
            if (mIsShowLunar) {
                String lunar = LunarCalendarUtils.getLunar(mCalendar, mContext);
                // The lunar text is appended after two spaces only when it is non-empty.
                if (!lunar.equals("")) {
                    currentDate = currentDate + "  " + lunar;
                }
            }
            return currentDate;
        }

        public final boolean isShowFullMonth() {
            return SystemPropertiesEx.getBoolean("ro.config.show_full_month", false)
                && "el".equals(Locale.getDefault().getLanguage());
        }

        /**
         * This parameter shadows the inner class's mContext field, so the caller's context is the
         * one used.
         */
        public final boolean isShowFrenchCustDate(Context mContext) {
            if (mContext == null) {
                return false;
            }
            return ("fr".equals(Locale.getDefault().getLanguage())
                || "en".equals(Locale.getDefault().getLanguage()))
                && "true".equals(Settings.System.getString(mContext.getContentResolver(), "is_show_fr_cust_date"));
        }
    }
}
