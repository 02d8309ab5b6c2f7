/*
 * Clock view for power save mode that keeps its time and date text current while it is attached to
 * a window. onFinishInflate finds the two text views, applies system fonts when they load and
 * creates the calendar. onAttachedToWindow registers a time broadcast receiver and a
 * system-settings observer and then draws once; onDetachedFromWindow removes both. The receiver
 * posts an UpdateTimeRunnable, which replaces the calendar on a zone change unless the zone is
 * fixed and then redraws through the factory. Both listeners hold the view weakly and remove
 * themselves once it has been collected.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * ClockView
 * This is for power save mode
 *
 */
public class ClockView extends AbsClockView {
    private static final String TAG = "ClockView ";

    /**
     * Bound to the looper of the thread that builds the view, so posted redraws run on that
     * thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Broadcast receiver to initiate time change.
     */
    private BroadcastReceiver mIntentReceiver;

    private ContentObserver mFormatChangeObserver;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the HnClockView factory that updateTime calls.
        setFactory(context);
    }

    public ClockView(Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTimeView = (HwTextView) findViewById(R.id.clock_time_view);

        // If no typeface is returned, the time view keeps its default font.
        Typeface typefaceTime = Typefaces.get(ANDROID_CLOCK_FONT_FILE2);
        if (typefaceTime != null && mTimeView != null) {
            mTimeView.setTypeface(typefaceTime);
        }
        // The calendar must exist before the first updateTime call in onAttachedToWindow, because
        // the factory reads its time zone.
        mCalendar = Calendar.getInstance();
        mDateView = (HwTextView) findViewById(R.id.clock_date_view);
        Typeface typeface = Typefaces.get("/system/fonts/slim.ttf");
        if (typeface != null && mDateView != null) {
            mDateView.setTypeface(typeface);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering only when the field is null stops repeated attaches from adding a second
        // receiver. Detach clears the field so the next attach registers again.
        if (mIntentReceiver == null) {
            mIntentReceiver = new TimeChangedReceiver(this);
            IntentFilter broadcasrtIntent = new IntentFilter();
            if (getContext() != null) {
                broadcasrtIntent.addAction(Intent.ACTION_DATE_CHANGED);
                broadcasrtIntent.addAction(Intent.ACTION_TIME_CHANGED);
                // TIME_TICK arrives every minute and drives the regular minute refresh; the other
                // actions cover manual clock, zone, date and locale changes.
                broadcasrtIntent.addAction(Intent.ACTION_TIME_TICK);
                broadcasrtIntent.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                broadcasrtIntent.addAction(Intent.ACTION_LOCALE_CHANGED);
                getContext().registerReceiver(mIntentReceiver, broadcasrtIntent, null, null,
                    Context.RECEIVER_EXPORTED);
            }
        }

        // Watches the Settings.System URI and, with the true flag, its descendants, so a change
        // such as the 12/24-hour format redraws the clock.
        if (getContext() != null && mFormatChangeObserver == null) {
            mFormatChangeObserver = new FormatChangeObserver(this);
            ContentObserverUtil.registerContentObserver(getContext().getContentResolver(),
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        }
        // Draws immediately so the clock is current on attach rather than after the next tick.
        updateTime();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIntentReceiver != null) {
            getContext().unregisterReceiver(mIntentReceiver);
        }

        if (mFormatChangeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
        }

        // Clearing both fields lets the next attach create and register fresh instances.
        mFormatChangeObserver = null;

        mIntentReceiver = null;
    }

    /**
     * Swaps in the given calendar and redraws. Because the factory formats in the calendar's zone,
     * the text follows the new calendar's zone.
     */
    public void updateTime(Calendar calendar) {
        mCalendar = calendar;
        updateTime();
    }

    /**
     * updateTime ClockView
     */
    public void updateTime() {
        // Moves the calendar to now, then renders time before date through mFactory, which the
        // constructor always sets.
        if (mCalendar != null) {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        mFactory.updateHwTimeStyle();
        mFactory.refreshDate();
    }

    /**
     * The time zone is changed
     */
    public static class UpdateTimeRunnable implements Runnable {
        private ClockView mClock;
        private boolean mIsTimezoneChanged;

        public UpdateTimeRunnable(ClockView clock, boolean isTimezoneChanged) {
            mClock = clock;
            mIsTimezoneChanged = isTimezoneChanged;
        }

        @Override
        public void run() {
            // On a zone change, a new calendar picks up the new default zone. With a fixed zone,
            // the existing calendar and its zone are kept. Every other action only redraws.
            if (mIsTimezoneChanged && !mClock.getFixedTimeZone()) {
                mClock.mCalendar = Calendar.getInstance();
            }
            mClock.updateTime();
        }
    }

    /**
     * Broadcast receiver to initiate time change.
     */
    public static class TimeChangedReceiver extends BroadcastReceiver {

        private WeakReference<ClockView> mClock;
        private Context mContext;

        public TimeChangedReceiver(ClockView clock) {
            if (clock != null) {
                mClock = new WeakReference<ClockView>(clock);
                mContext = clock.getContext();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.warn("ClockView onReceive: the intent is null");
                return;
            }
            String action = intent.getAction();
            // True for any of the five registered actions, not only the zone change.
            boolean isTimeZoneChange = Intent.ACTION_DATE_CHANGED.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_LOCALE_CHANGED.equals(action);
            if (isTimeZoneChange) {
                boolean isTimezoneChanged = Intent.ACTION_TIMEZONE_CHANGED.equals(action);
                ClockView clock = mClock.get();
                if (clock != null) {
                    // Posting moves the redraw out of onReceive and onto the view's handler
                    // thread.
                    clock.mHandler.post(new UpdateTimeRunnable(clock, isTimezoneChanged));
                } else {
                    // Once the view has been collected, the receiver removes itself. The catch
                    // covers the case where onDetachedFromWindow already removed it.
                    try {
	                    //solve exception: IllegalArgumentException Receiver not registered
	                    mContext.unregisterReceiver(this);
                    } catch (Exception e) { //must catch both Exception instead of IllegalArgumentException
                        Logger.warn(TAG, "TimeChangedReceiver exception when receive.");
                    }
                }
            }
        }
    }

    /**
     *  FormatChangeObserver
     *
     */
    public static class FormatChangeObserver extends ContentObserver {
        private WeakReference<ClockView> mClock;
        private Context mContext;

        public FormatChangeObserver(ClockView clock) {
            // The handler makes onChange run on the thread that created the observer, which is the
            // view's thread.
            super(new Handler());
            mClock = new WeakReference<ClockView>(clock);
            mContext = clock.getContext();
        }

        @Override
        public void onChange(boolean selfChange) {
            ClockView clock = mClock.get();
            if (clock != null) {
                // Any system setting change redraws both time and date.
                clock.updateTime();
            } else {
                try {
                    // solve exception: IllegalArgumentException Observer not registered
                    mContext.getContentResolver().unregisterContentObserver(this);
                } catch (Exception e) {
                    Logger.warn(TAG, "FormatChangeObserver exception when receive.");
                }
            }
        }
    }
}
