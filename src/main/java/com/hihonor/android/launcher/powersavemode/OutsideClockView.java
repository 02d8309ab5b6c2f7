/*
 * Clock variant that shows the hour and minute in two separate text views, plus the date, in a
 * weight-600 variable system font with tabular digits. It inherits ClockView's attach, detach and
 * broadcast handling. It overrides updateTime to compute and split the hour and minute itself, and
 * leaves only the date to the factory.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;

 /**
  * The type Outside clock view.
  */
public class OutsideClockView extends ClockView {
    private static final String TAG = "ClockViewOutside ";
    private static final int HOUR_NUM = 12;
    private HwTextView mClockHourView;
    private HwTextView mClockMinView;
    private static final String FONT_FEATURE_TNUM = "tnum";

    public OutsideClockView(Context context) {
        this(context, null);
    }

    public OutsideClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory keeps the factory the parent constructor already created, so this call does
        // not replace it.
        setFactory(context);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mClockHourView = (HwTextView) findViewById(R.id.clock_hour_view);
        mClockMinView = (HwTextView) findViewById(R.id.clock_min_view);
        Typeface typefaceHour = new Typeface.Builder(
            "/system/fonts/HONORSansVFNormal.ttf").
            setFontVariationSettings("'wght' 600").build();
        if (typefaceHour != null) {
            mClockHourView.setTypeface(typefaceHour);
            mClockMinView.setTypeface(typefaceHour);
        }
        mCalendar = Calendar.getInstance();
        // Tabular figures give every digit the same width, so the text does not shift as the
        // numbers change.
        mClockHourView.setFontFeatureSettings(FONT_FEATURE_TNUM);
        mClockMinView.setFontFeatureSettings(FONT_FEATURE_TNUM);
        mDateView = (HwTextView) findViewById(R.id.clock_date_view);
        Typeface typeface = Typefaces.get("/system/fonts/slim.ttf");
        if (typeface != null && mDateView != null) {
            mDateView.setTypeface(typeface);
        }
    }

    @Override
    public void updateTime() {
        if (mCalendar != null) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // 获取小时
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            // 判定是否为24小时制，不是则-12小时
            if ((hour > HOUR_NUM) && !DateFormat.is24HourFormat(getContext())) {
                // In 12-hour mode, hours 13 to 23 become 1 to 11, so 15 shows as 3; hour 12 stays
                // 12.
                hour = hour - HOUR_NUM;
            } else if (hour == 0 && !DateFormat.is24HourFormat(getContext())) {
                // Midnight (hour 0) shows as 12 in 12-hour mode, while 24-hour mode keeps 0.
                hour = HOUR_NUM;
            }
            // 获取分钟
            int min = mCalendar.get(Calendar.MINUTE);
            Logger.info(TAG, "onTimeChange time " + hour + ":" + min);
            // the resource format separates hour and minute with a space, so split on it
            String formatTwoNumber = getContext().getString(R.string.format_two_number);
            String twoNumberStr = String.format(formatTwoNumber, hour, min);
            //use space to divide the two bumber string
            String[] twoNumArr = twoNumberStr.split(" ");
            mClockHourView.setText(twoNumArr[0]);
            mClockMinView.setText(twoNumArr[1]);
        }
        // Only the date goes through the factory; this override never writes the inherited single
        // time view.
        mFactory.refreshDate();
    }

}
