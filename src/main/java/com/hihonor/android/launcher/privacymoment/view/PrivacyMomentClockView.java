/*
 * Concrete clock view that connects the base class's views to the inflated layout and keeps them
 * current. While attached it listens on two channels: a broadcast receiver for date, time, tick,
 * zone and locale changes, and a content observer on system settings. Both hold the view through
 * weak references and lead to updateTime, which sets mCalendar to now and asks the factory to
 * redraw the time and date. Listeners are registered in onAttachedToWindow and removed in
 * onDetachedFromWindow, which also drops pending handler posts and the factory; attaching again
 * recreates the factory. Configuration changes re-read the language before redrawing.
 */
package com.hihonor.android.launcher.privacymoment.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.powersavemode.Typefaces;
import com.hihonor.android.launcher.utils.ContentObserverUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class PrivacyMomentClockView extends AbsPrivacyMomentClockView {
    /**
     * Bound to the thread that constructs the view; the receiver posts updates through it, and
     * detach clears everything still queued.
     */
    public final Handler mHandler = new Handler();

    public BroadcastReceiver mIntentReceiver;

    public ContentObserver mFormatChangeObserver;

    public PrivacyMomentClockView(Context context) {
        this(context, null);
    }

    public PrivacyMomentClockView(Context context, AttributeSet attet) {
        super(context, attet);
        // The factory is dropped on detach and created again on the next attach, so updateTime
        // redraws after a reattach.
        setFactory(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setLanguage();
        mTimeView = findViewById(R.id.time);
        // Typefaces.get may return null, so each font is applied only when both the font and its
        // view exist.
        Typeface typeface = Typefaces.get("/system/fonts/Roboto-Thin.ttf");
        if (typeface != null && mTimeView != null) {
            mTimeView.setTypeface(typeface);
        }

        // The calendar starts in the default zone; zone changes replace it unless the fixed-zone
        // flag is set.
        mCalendar = Calendar.getInstance();

        // Initializing the date
        mDateView = findViewById(R.id.date);
        Typeface dataTypeface = Typefaces.get("/system/fonts/slim.ttf");
        if (dataTypeface != null && mDateView != null) {
            mDateView.setTypeface(dataTypeface);
        }

        mLunarDateView = findViewById(R.id.lunar_date);
        Typeface lunarDataTypeface = Typefaces.get("/system/fonts/slim.ttf");
        if (lunarDataTypeface != null && mLunarDateView != null) {
            mLunarDateView.setTypeface(lunarDataTypeface);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers only when no receiver exists, so a repeated attach without a detach does not
        // register a second time.
        if (mIntentReceiver == null) {
            mIntentReceiver = new TimeChangedReceiver(this);
            IntentFilter filter = new IntentFilter();
            if (getContext() != null) {
                filter.addAction(Intent.ACTION_DATE_CHANGED);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                getContext().registerReceiver(mIntentReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
            }
        }
        if (getContext() != null && mFormatChangeObserver == null) {
            mFormatChangeObserver = new FormatChangeObserver(this);
            // Watches the whole System settings table including descendants, so any system setting
            // change, such as the 24-hour flag, triggers a redraw.
            ContentObserverUtil.registerContentObserver(getContext().getContentResolver(),
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        }
        // Recreates the factory that the previous detach cleared; without it updateTime would draw
        // nothing.
        setFactory(getContext());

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
        mFormatChangeObserver = null;
        mIntentReceiver = null;
        // Removes queued UpdateTimeRunnable posts so none of them runs against the detached view.
        mHandler.removeCallbacksAndMessages(null);
        // With the factory cleared, updateTime does nothing until the next attach.
        mFactory = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setLanguage();
        updateTime();
    }

    /**
     * Replaces the calendar, and with it the displayed time zone, then redraws.
     */
    public void updateTime(Calendar calendar) {
        mCalendar = calendar;
        updateTime();
    }

    public void updateTime() {
        if (mCalendar != null) {
            // Only the instant is refreshed and the calendar's zone is kept, so a zone set through
            // updateTime(Calendar) survives.
            mCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        if (mFactory != null) {
            mFactory.updateHwTimeStyle();
            mFactory.refreshDate();
        }
    }

    /**
     * Posted work item that holds a strong reference to the clock only while it waits in the
     * handler queue.
     */
    public static class UpdateTimeRunnable implements Runnable {
        public PrivacyMomentClockView mClock;

        public boolean mIsTimezoneChanged;

        public UpdateTimeRunnable(
            PrivacyMomentClockView clock, boolean isTimezoneChanged) {
            mClock = clock;
            mIsTimezoneChanged = isTimezoneChanged;
        }

        @Override
        public void run() {
            // On a zone change, a fresh Calendar picks up the new default zone; when the view is
            // pinned to a fixed zone, the existing calendar and its zone are kept.
            if (mIsTimezoneChanged && !mClock.getFixedTimeZone()) {
                mClock.mCalendar = Calendar.getInstance();
            }
            mClock.updateTime();
        }
    }

    public static class TimeChangedReceiver extends BroadcastReceiver {
        public WeakReference<PrivacyMomentClockView> mClock;

        public Context mContext;

        public TimeChangedReceiver(PrivacyMomentClockView clock) {
            if (clock != null) {
                mClock = new WeakReference<PrivacyMomentClockView>(clock);
                mContext = clock.getContext();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.warn("PrivacyMomentClockView onReceive: the intent is null");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Every listed action redraws, only a zone change also rebuilds the calendar, and any
            // other action does nothing.
            boolean isTimeZoneChanged = false;
            boolean isTimeChanged = true;
            switch (action) {
                case Intent.ACTION_DATE_CHANGED:
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_LOCALE_CHANGED:
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    isTimeZoneChanged = true;
                    break;
                default:
                    isTimeChanged = false;
                    break;
            }
            if (isTimeChanged) {
                final PrivacyMomentClockView clock = mClock.get();
                if (clock != null) {
                    // The update is posted to the view's handler instead of running inside
                    // onReceive.
                    clock.mHandler.post(
                            new UpdateTimeRunnable(clock, isTimeZoneChanged));
                } else {
                    try {
                        // Once the view has been garbage-collected, the receiver unregisters
                        // itself; any failure is only logged.
                        mContext.unregisterReceiver(this);
                    } catch (Exception e) {
                        Logger.warn("PrivacyMomentClockView ", "TimeChangedReceiver exception when receive.");
                    }
                }
            }
        }
    }

    public static class FormatChangeObserver extends ContentObserver {
        public WeakReference<PrivacyMomentClockView> mClock;

        public Context mContext;

        public FormatChangeObserver(PrivacyMomentClockView clock) {
            // Change callbacks are delivered through a Handler created on the constructing thread.
            super(new Handler());
            mClock = new WeakReference<PrivacyMomentClockView>(clock);
            mContext = clock.getContext();
        }

        @Override
        public void onChange(boolean selfChange) {
            PrivacyMomentClockView clock = mClock.get();
            if (clock != null) {
                clock.updateTime();
            } else {
                try {
                    // Once the view has been collected, the observer removes itself instead of
                    // staying registered with nothing to update.
                    mContext.getContentResolver().unregisterContentObserver(this);
                } catch (Exception e) {
                    Logger.warn("PrivacyMomentClockView ", "FormatChangeObserver exception when receive.");
                }
            }
        }
    }
}
