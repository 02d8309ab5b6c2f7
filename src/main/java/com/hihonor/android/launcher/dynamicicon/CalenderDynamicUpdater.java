/*
 * Keeps the calendar launcher icon showing today's day of month and weekday. A broadcast receiver
 * for date, time, tick, timezone and locale changes, plus a SIM data callback, both call the
 * inherited updateIcon. hasToUpdateBitmap compares the stored day fields with the current date,
 * and updateBitmap draws both numbers over the calendar background and pushes the result to
 * IconCache, the item info and the power save launcher. The stored date, the redraw flags and the
 * bitmap are guarded by this object's monitor. Setting the stored date to 0,0 forces the next
 * check to report a change, because Calendar day fields never hold 0.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.powersavemode.PowerSaveLauncherModel;
import com.hihonor.android.launcher.powersavemode.PowerSaveUtilities;

import java.util.Calendar;

public class CalenderDynamicUpdater extends DynamicUpdater {
    private static final String CALENDAR_ADAPTIVE_BG = "ic_calendar_background";
    private static final String CALENDAR_BACKGROUND = "calendar_background";

    private static final int DYNAMIC_DATA_SIZE = 2;

    public static final String MAINACTIVITY = "com.android.calendar.AllInOneActivity";

    public static final String NEW_PACKAGE = "com.hihonor.calendar";

    public static final String PACKAGE = "com.android.calendar";

    private static final String TAG = "CalenderDynamicUpdater ";

    private static final String TAG_DAY_OF_MONTH = "calendar";

    private static final String TAG_DAY_OF_WEEK = "day";

    private int mDayOfMonth;

    private int mDayOfWeek;

    /**
     * Set by each hasToUpdateBitmap call. On a fold device deco screen, updateBitmap draws only
     * when this is true.
     */
    private boolean mHasToUpdateBitmap;

    private boolean mIsAdaptive = false;

    private SimDataChangeCallback mSimDataChangeCallback;

    private AdaptiveIconDrawable mAdaptiveIconDrawable = null;

    /**
     * True only after a drawn bitmap succeeded. A false value makes updateCalender report a change
     * even on the same day, so a failed draw is retried.
     */
    private boolean mHasUpdateBitmap = false;

    /**
     * Dynamic updater for calender
     * @param context context of application
     */
    public CalenderDynamicUpdater(Context context) {
        super(context);

        // initMembers builds the receiver and its filter before registerReceiver is called with
        // the context.
        initMembers(context);
        getLastBitmap(context);
        registerReceiver(context);

        mSimDataChangeCallback = new SimDataChangeCallback();
        LauncherModel.addSimDataChangeCallback(mSimDataChangeCallback);
    }

    private void initMembers(Context context) {
        mContext = context;

        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    Logger.warn(TAG + "The onReceive intent is null");
                    return;
                }

                String action = intent.getAction();
                Logger.dbg(TAG + "receive action:" + action);

                boolean isTimeChanged = false;
                if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                        || Intent.ACTION_TIME_TICK.equals(action)) {
                    isTimeChanged = true;
                }
                if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_LOCALE_CHANGED.equals(action)
                        || isTimeChanged) {
                    // When shouldUpdateDynamic() is true and the power save launcher is not
                    // active, the broadcast is ignored.
                    if (shouldUpdateDynamic() && !LauncherApplication.isInPowerSaveLauncher()) {
                        Logger.dbg(TAG + "launcher is stop,don't update calendar");
                        return;
                    }
                    Logger.info(TAG + "date changed begin");
                    updateIcon(context);
                    Logger.info(TAG + "date changed end");
                }
            }
        };

        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
    }

    private boolean updateCalender() {
        // Same monitor as the synchronized methods, so the receiver thread and the drawing code
        // see a consistent pair of day fields.
        synchronized (this) {
            Calendar calendar = Calendar.getInstance();
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            Logger.info(TAG + " updateCalender mHasUpdateBitmap:" + mHasUpdateBitmap + ",mDayOfMonth:" + mDayOfMonth
                    + ",mDayOfWeek:" + mDayOfWeek + ",dayOfMonth:" + dayOfMonth + ",dayOfWeek:" + dayOfWeek);

            boolean isUpdateCalender = false;
            // Example: stored 0,0 after a reset, and today is the 5th and a Tuesday (5, 3).
            // Neither field matches, so the stored date becomes 5,3 and the method returns true.
            if (mDayOfMonth != dayOfMonth || mDayOfWeek != dayOfWeek || !mHasUpdateBitmap) {
                isUpdateCalender = true;
                updateDate(dayOfMonth, dayOfWeek);
                shouldUpdateFolder(true);
            }
            return isUpdateCalender;
        }
    }

    private synchronized DynamicIconData[] prepareData() {
        DynamicIconData[] data = new DynamicIconData[DYNAMIC_DATA_SIZE];

        // On the 5th the name is "calendar5". On a Tuesday (DAY_OF_WEEK 3) the second entry is
        // "day3_ch" or "day3_en", chosen by DynamicIcon.isChinaLocal().
        data[0] = new DynamicIconData(TAG_DAY_OF_MONTH + mDayOfMonth, mDayOfMonth, 0, 0);

        String suffix = DynamicIcon.isChinaLocal() ? "_ch" : "_en";
        data[1] = new DynamicIconData(TAG_DAY_OF_WEEK + mDayOfWeek + suffix, mDayOfWeek, 0, 0);

        return data;
    }

    @Override
    public boolean hasToUpdateBitmap() {
        // The result is also cached in mHasToUpdateBitmap, so call this before updateBitmap for
        // the fold deco-screen gate to let a redraw through.
        if (updateCalender()) {
            mHasToUpdateBitmap = true;
            return true;
        }

        mHasToUpdateBitmap = false;
        return false;
    }

    @Override
    public synchronized void updateBitmap(Context context) {
        Logger.info(TAG + "date is: mDayOfMonth:" + mDayOfMonth + " mDayOfWeek:" + mDayOfWeek);
        // Redraws on a fold device deco screen only when the last hasToUpdateBitmap call found a
        // date change. On other screens it always redraws.
        if (FoldDeviceManager.isFoldDeviceDecoScreen() && !mHasToUpdateBitmap) {
            Logger.info(TAG, "updateBitmap return when !mHasToUpdateBitmap");
            return;
        }

        DynamicIconData[] data = prepareData();

        Bitmap newBmp = null;
        Drawable drawable = getCalendarBackground(context);
        Drawable textDrawable = null;
        // The text layer is drawn at the background's intrinsic size so the two layers line up
        // inside the AdaptiveIconDrawable.
        if (drawable != null) {
            textDrawable = DynamicIconDrawer.drawIconWithText(data, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), context);
        }
        if (textDrawable != null) {
            AdaptiveIconDrawable adaptiveIcon = new AdaptiveIconDrawable(drawable, textDrawable);
            newBmp = IconBitmapUtils.adaptiveIconToBitmap(adaptiveIcon);
            // The adaptive drawable is kept for setInfoIcon only when getCalendarBackground found
            // the adaptive background resource.
            if (mIsAdaptive) {
                mAdaptiveIconDrawable = adaptiveIcon;
            }
        }
        if (newBmp == null) {
            // Fallback when there is no background resource or no text layer was drawn.
            newBmp = DynamicIconDrawer.createBitmap(context, PACKAGE, data);
        }
        if (newBmp != null) {
            // Scales to the big icon size before building the launcher icon. The scaled copy is
            // recycled once mBitmap has been made from it.
            Bitmap compatibleBmp = IconBitmapUtils.zoomIfNeed(newBmp, Utilities.getBigIconSize());
            mBitmap = Utilities.createIconBitmap(new BitmapDrawable(context.getResources(), compatibleBmp), context);
            Logger.info(TAG + " updateBitmap recycle");
            compatibleBmp.recycle();

            mHasUpdateBitmap = true;
        } else {
            // If every way of drawing fails, the cached icon for the calendar intent is shown.
            // mHasUpdateBitmap stays false, so the next check retries.
            mBitmap = IconCache.getInstace().getIcon(getIntent(), UserHandleCompat.myUserHandle());
            mHasUpdateBitmap = false;
            Logger.info(TAG + " newBmp is null");
        }
        mHasInitBitmap = true;

        // IconCache and the item info are updated only when the intent resolves to a component.
        if (getIntent().getComponent() != null) {
            IconCache.getInstace().updateIcon(getIntent(), mBitmap, UserHandleCompat.myUserHandle());
            setInfoIcon(mBitmap, mAdaptiveIconDrawable);
        }

        Logger.info(TAG + "calender update folder at CalenderDynamicUpdater");

        // The power save utilities always get the new bitmap, but the power save model is notified
        // only while that launcher is active.
        PowerSaveUtilities.setCalenderDynamicIconBitmap(mBitmap);

        // notify the power save launcher to refresh the icon
        if (LauncherApplication.isInPowerSaveLauncher()) {
            PowerSaveLauncherModel powerSaveLauncherModel = LauncherApplication.getActiveInstance()
                    .getPowerSaveLauncherModel();
            if (powerSaveLauncherModel != null) {
                powerSaveLauncherModel.notifyUpdateIcon();
            }
        }
    }

    private Drawable getCalendarBackground(Context context) {
        // Prefers the adaptive background from the calendar package, run through
        // ResourcesEx.getOptimizationIcon, and marks the icon as adaptive. Otherwise it uses the
        // plain background, which may be null.
        Drawable drawable = DynamicIconData.getDrawable(context.getResources(), PACKAGE, CALENDAR_ADAPTIVE_BG);
        if (drawable != null) {
            Bitmap bitmap = IconBitmapUtils.drawableToBitmap(drawable);
            Bitmap angleMask = ResourcesEx.getOptimizationIcon(context.getResources(), bitmap);
            drawable = new BitmapDrawable(context.getResources(), angleMask);
            mIsAdaptive = true;
            return drawable;
        }
        drawable = DynamicIconData.getDrawable(context.getResources(), PACKAGE, CALENDAR_BACKGROUND);
        return drawable;
    }

    @Override
    public void getLastBitmap(Context context) {
        // not need get last bitmap for calender
    }

    @Override
    public synchronized void removeHander() {
        // Drops the receiver and bitmap references and unregisters the SIM callback added in the
        // constructor.
        mIntentReceiver = null;
        mBitmap = null;
        LauncherModel.removeSimDataChangeCallback(mSimDataChangeCallback);
        mSimDataChangeCallback = null;
    }

    @Override
    public Intent getIntent() {
        // Built on first use from the old and new calendar component names, then reused.
        if (mIntent == null) {
            ComponentName oldComponentName = new ComponentName(PACKAGE, MAINACTIVITY);
            ComponentName newComponentName = new ComponentName(NEW_PACKAGE, MAINACTIVITY);
            mIntent = generateIntentForComponentChanged(oldComponentName, newComponentName);
        }
        return mIntent;
    }

    @Override
    public synchronized void clearAllDynamicIcon() {
        super.clearAllDynamicIcon();
        Logger.info(TAG, "clearAllDynamicIcon");
        // A zero date cannot match a real day, so the next hasToUpdateBitmap reports a change.
        updateDate(0, 0);
    }

    @Override
    public void resetIfNeeded() {
        updateDate(0, 0);
    }

    /**
     * Clear and update calender icon
     */
    public synchronized void clearAndUpdateCalenderIcon() {
        Logger.info(TAG, "clearAndUpdateCalenderIcon");
        // Order matters: the reset forces a change, hasToUpdateBitmap then sets the flag that
        // updateBitmap checks, and deep shortcuts are refreshed from the new bitmap.
        updateDate(0, 0);
        hasToUpdateBitmap();
        updateBitmap(mContext);
        updateDeepShortcutIcon();
    }

    /**
     * The parameters shadow the fields, so the assignments need the this qualifier.
     */
    private void updateDate(int mDayOfMonth, int mDayOfWeek) {
        this.mDayOfMonth = mDayOfMonth;
        this.mDayOfWeek = mDayOfWeek;
    }

    /**
     * for Sim Data change update
     */
    public class SimDataChangeCallback implements LauncherModel.ISimDataChangeCallback {
        @Override
        public void doAction(Context context) {
            if(context == null) {
                Logger.warn("CalenderDynamicUpdater  context is null");
                return;
            }
            updateIcon(context);
        }
    }
}
