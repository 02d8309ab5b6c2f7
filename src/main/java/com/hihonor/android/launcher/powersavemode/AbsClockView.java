/*
 * Base clock layout that holds a calendar, a time view, a date view and a Factory that renders
 * them. Subclasses find the views, create the calendar and call setFactory to install the inner
 * HnClockView. HnClockView writes the current time and date into those shared views. It shifts the
 * system clock by the gap between the calendar's zone and the device default zone, so the text
 * shows the calendar zone's wall time. A fixed-time-zone flag lets callers keep a chosen calendar
 * when the device zone changes.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * abstract ClockView
 * For {@link ClockView} and {@link OutsideClockView}
 *
 */
public class AbsClockView extends LinearLayout {
    private static final String TAG = "AbsClockView ";
    protected static final String ANDROID_CLOCK_FONT_FILE2 = "/system/fonts/Roboto-Thin.ttf";
    protected Calendar mCalendar;
    protected HwTextView mTimeView;
    protected HwTextView mDateView;
    protected Factory mFactory;
    /**
     * Read through getFixedTimeZone. When it is true, ClockView's time-zone handling keeps the
     * current calendar instead of replacing it.
     */
    protected final AtomicBoolean mFixedTimeZone = new AtomicBoolean();

    public AbsClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsClockView(Context context) {
        this(context, null);
    }

    /**
     * {@link AbsClockView#mFactory} is {@link HnClockView}
     *
     * @param context context
     */
    public void setFactory(Context context) {
        // Creates the factory only once, so a subclass constructor that calls this again after its
        // parent keeps the first instance.
        if (mFactory == null) {
            mFactory = new HnClockView(context);
        }
    }

    public Factory getFactory() {
        return mFactory;
    }

    /**
     * solve exception: mFixedTimeZone is null
     *
     * @param isFixedTimeZone isFixedTimeZone
     */
    public void setFixedTimeZone(boolean isFixedTimeZone) {
        if (mFixedTimeZone != null) {
            mFixedTimeZone.set(isFixedTimeZone);
        }
    }

    /**
     * solve exception: mFixedTimeZone is null
     *
     * @return mFixedTimeZone
     */
    public boolean getFixedTimeZone(){
        if(mFixedTimeZone == null){
            return false;
        }
        return mFixedTimeZone.get();
    }

    /**
     * HnClockView implements Factory
     *
     */
    public class HnClockView implements Factory {
        private static final String TAG = "HnClockView ";

        protected Context mContext;

        public HnClockView(Context context) {
            mContext = context;
        }

        /**
         * Use DateFormat to get the TimeZone
         */
        @Override
        public void updateHwTimeStyle() {
            // mCalendar must already be set, which subclasses do in onFinishInflate, because its
            // time zone is read before the view check.
            TimeZone timeZone = mCalendar.getTimeZone();
            new SimpleDateFormat().setTimeZone(timeZone);
            if (mTimeView != null) {
                mTimeView.setText(getTime());
            }
        }

        private String getTime() {
            String sysTimeStr;
            TimeZone timeZone = mCalendar.getTimeZone();
            boolean is24 = DateFormat.is24HourFormat(mContext);
            long time = System.currentTimeMillis();
            if (timeZone != null) {
                // Shifts the instant by the offset gap. For example, a calendar at UTC+8 on a
                // device at UTC+1 adds 7 hours, so formatting in the default zone prints the
                // calendar zone's wall time.
                long timeDifference =
                    timeZone.getOffset(time) - TimeZone.getDefault().getOffset(time);
                time = time + timeDifference;
            }
            // FORMAT_SHOW_TIME follows the device's 12/24-hour setting, so in 24-hour mode the
            // string is returned as is.
            sysTimeStr = DateUtils.formatDateTime(mContext, time, DateUtils.FORMAT_SHOW_TIME);
            if (is24) {
                return sysTimeStr;
            }

            // In 12-hour mode this keeps the first digits-any-character-digits run and drops the
            // AM/PM marker on either side, so "9:05 PM" becomes "9:05". If nothing matches, the
            // whole formatted string is kept.
            Pattern patternTime = Pattern.compile("\\D*(\\d+.\\d+).*");
            Matcher matcherTime = patternTime.matcher(sysTimeStr);
            if (matcherTime.find()) {
                sysTimeStr = matcherTime.group(1);
            }
            Logger.info("HnClockView ", "getTime: sysTimeStr is " + sysTimeStr);

            return sysTimeStr;
        }

        /**
         * Use DateFormat to get the date
         */
        @Override
        public void refreshDate() {
            // Skips the update, with a warning, until both the date view and the calendar exist.
            if (mDateView == null || mCalendar == null) {
                Logger.warn(TAG, "refreshDate fail mDateView is null or mCalendar is null");
                return;
            }
            mDateView.setText(getDateString(mCalendar.getTimeZone()).toString());
        }

        private CharSequence getDateString(TimeZone timeZone) {
            long time = System.currentTimeMillis();
            if (timeZone != null) {
                long timeDifference =
                    timeZone.getOffset(time) - TimeZone.getDefault().getOffset(time);
                time = time + timeDifference;
            }
            // Only the language, not the country, chooses the layout. Chinese gets month-day
            // followed by the abbreviated weekday, joined by a space; other languages get one
            // combined abbreviated weekday-and-date string. Neither shows the year.
            String country = mContext.getResources().getConfiguration().locale.getLanguage();
            String dateStr;
            if (country != null && country.equals(Locale.CHINA.getLanguage())) {
                dateStr = DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH) + " "
                    + DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_ABBREV_WEEKDAY);
            } else {
                dateStr = DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
            }
            Logger.info("HnClockView getDateString: date is " + dateStr);
            return dateStr;
        }
    }

    /**
     * Clock刷新接口
     */
    public interface Factory {
        /**
         * updateHwTimeStyle
         */
        void updateHwTimeStyle();

        /**
         * refreshDate
         */
        void refreshDate();
    }
}
