/*
 * Renders the desk clock launcher icon in one of two styles. The dial style rotates hour, minute
 * and optional second hand drawables over a dial bitmap, and the text style draws the formatted
 * time over a themed background. The constructor picks the style from which theme drawables load,
 * sizes the canvas and builds a receiver for time, date, timezone and locale broadcasts. When the
 * launcher screen or hotseat holds the clock, it also starts a self-rescheduling per-second
 * handler. hasToUpdateBitmap decides whether the time changed, and updateBitmap renders through
 * updateDialView or updateLegalView and pushes the result into IconCache and the shortcut info.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.RoPropConstant;

import java.util.Calendar;
import java.util.function.Function;

/**
 * Clock dynamic updater
 */
public class ClockDynamicUpdater extends DynamicUpdater {
    public static final String PACKAGE = "com.android.deskclock";
    public static final String MAINACTIVITY = "com.android.deskclock" + ".AlarmsMainActivity";
    private static final String TAG = "ClockDynamicUpdater ";

    /**
     * Degrees per unit on a 360 degree face: 6 per minute or second (360/60) and 30 per hour
     * (360/12). HOUR_OF_DAY 15 gives 450 degrees, which lands at the same place as 3 o'clock.
     */
    private static final float DEGREE_MINUTE_SECOND = 6f;
    private static final float DEGREE_HOUR = 30f;
    private static final float MINUTE_SENCOND_RATIO = 60f;
    private static final float FONT_SCALE_FACTOR = 3f;
    private static final float SIZE_SCALE_FACTOR = 2f;
    /**
     * The per-second loop alternates delays of 1100 and 900 ms around this base, so it averages
     * one redraw per second.
     */
    private static final int SECOND_UPDATE_DURATION = 1000;
    private static final int MSG_UPDATE_SECOND = 2;
    private static final String SOURCE_BG = "deskclock_bg";
    public static final String NEW_PACKAGE = "com.hihonor.deskclock";
    private static final String DYNAMIC_BACKGROUND = "ic_deskclock_background";
    private static final String DYNAMIC_DIAL = "ic_deskclock_dial";
    private static final String DYNAMIC_HOUR = "ic_deskclock_hour";
    private static final String DYNAMIC_MINUTE = "ic_deskclock_minute";
    private static final String DYNAMIC_SECOND = "ic_deskclock_second";
    private Canvas mCanvas;
    private Drawable mBackgroundDrawable;
    private AdaptiveIconDrawable mAdaptiveIcon;
    private Bitmap mDialBitmap;
    private Bitmap mTempAdaptiveIconBitmap;
    private boolean mIsDialStyle = false;
    private boolean mIsAdaptive = false;
    private Drawable mDialDrawable;
    private Drawable mHourHandDrawable;
    private Drawable mMinuteHandDrawable;
    private Drawable mSecondHandDrawable;
    private Paint mTimePaint = new Paint();
    private Bitmap mTempBitmap;
    private int mBgWidth = 0;
    private int mBgHeight = 0;
    private boolean mIsTriggerDeltaDuration = false;
    private String mTime = null;
    private boolean mIsNeedToFixTime = false;
    private static final int DELTA_DURATION = 100;
    private static final int HALF_INT = 2;

    /**
     * Each MSG_UPDATE_SECOND redraws the icon, then reschedules itself. mIsTriggerDeltaDuration
     * starts false, so delays run 1100, 900, 1100 and so on. Removing pending messages before
     * sending keeps at most one tick queued. The loop only ends when a caller removes the message.
     */
    private final Handler mHandler =  new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SECOND:
                    if (mContext != null) {
                        updateIcon(mContext);
                    }
                    removeMessages(MSG_UPDATE_SECOND);
                    sendEmptyMessageDelayed(MSG_UPDATE_SECOND, mIsTriggerDeltaDuration
                            ? (SECOND_UPDATE_DURATION - DELTA_DURATION)
                            : (SECOND_UPDATE_DURATION + DELTA_DURATION));
                    mIsTriggerDeltaDuration = !mIsTriggerDeltaDuration;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ClockDynamicUpdater
     *
     * @param context context
     */
    public ClockDynamicUpdater(Context context) {
        super(context);
        Resources res = context.getResources();
        // Must run first because it sets mIsDialStyle and mIsAdaptive, which choose the branch
        // below and how the canvas is built.
        initDialRes(res);
        if (mIsDialStyle) {
            initCanvas();
        } else {
            // Text style only needs the background's minimum size for the later bounds check in
            // updateLegalView, so the drawable is released right after measuring.
            Drawable tmpDrawable = DynamicIconData.getDrawable(res, PACKAGE, SOURCE_BG);
            setBySize(tmpDrawable);
            releaseDrawable(tmpDrawable);
        }
        initMenbers(context);
        getLastBitmap(context);
        registerReceiver(context);
        if (context instanceof Launcher) {
            // The second hand loop starts only for a Launcher context, on the workspace page
            // currently shown.
            resumeUpdateSecondHand(context, ((Launcher) context).getWorkspace().getCurrentPage());
        }
    }

    private void initCanvas() {
        // Suppresses the per-update log in updateBitmap, since the dial style redraws every
        // second.
        mIsForbiddenLog = true;
        Drawable da = mIsAdaptive ? mBackgroundDrawable : mDialDrawable;
        setBySize(da);
        // The drawing buffer takes the intrinsic size of the background in adaptive mode,
        // otherwise of the dial. In adaptive mode this bitmap becomes the foreground layer of
        // mAdaptiveIcon, so drawing into mCanvas changes that icon's foreground.
        mDialBitmap = Bitmap.createBitmap(
                da.getIntrinsicWidth(), da.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        if (mIsAdaptive) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), mDialBitmap);
            mAdaptiveIcon = new AdaptiveIconDrawable(mBackgroundDrawable, bitmapDrawable);
        }
        mCanvas = new Canvas(mDialBitmap);
    }

    private void initDialRes(Resources res) {
        // Low-performance animation mode always falls back to the text style and loads no dial
        // resources.
        if (RoPropConstant.LOW_PERF_ANIM) {
            mIsDialStyle = false;
            return;
        }
        mBackgroundDrawable = DynamicIconData.getDrawable(res, NEW_PACKAGE, DYNAMIC_BACKGROUND);
        if (mBackgroundDrawable != null) {
            // A found background is replaced by a bitmap passed through getOptimizationIcon. Its
            // presence alone switches on adaptive mode.
            Bitmap optimizationIcon = ResourcesEx.getOptimizationIcon(res,
                    IconBitmapUtils.drawableToBitmap(mBackgroundDrawable));
            mBackgroundDrawable = new BitmapDrawable(res, optimizationIcon);
            mIsAdaptive = true;
        }
        mDialDrawable = DynamicIconData.getDrawable(res, NEW_PACKAGE, DYNAMIC_DIAL);
        mHourHandDrawable = DynamicIconData.getDrawable(res, NEW_PACKAGE, DYNAMIC_HOUR);
        mMinuteHandDrawable = DynamicIconData.getDrawable(res, NEW_PACKAGE, DYNAMIC_MINUTE);
        mSecondHandDrawable = DynamicIconData.getDrawable(res, NEW_PACKAGE, DYNAMIC_SECOND);
        // The dial, hour and minute drawables are required; the second hand is optional, because
        // paintClockHand skips a null drawable with a warning.
        mIsDialStyle = (mDialDrawable != null) && (mHourHandDrawable != null) && (mMinuteHandDrawable != null);
    }

    private void setBySize(Drawable drawable) {
        if (drawable != null) {
            setBgWidth(drawable.getMinimumWidth());
            setBgHeight(drawable.getMinimumHeight());
        } else {
            Logger.err("ClockDynamicUpdater  static block: the theme drawable is null.");
        }
    }

    /**
     * Width and height are read and written under the instance lock, the same monitor that
     * updateBitmap and updateDialView hold.
     */
    private synchronized void setBgWidth(int width) {
        mBgWidth = width;
    }

    private synchronized int getBgWidth() {
        return mBgWidth;
    }

    private synchronized void setBgHeight(int height) {
        mBgHeight = height;
    }

    private synchronized int getBgHeight() {
        return mBgHeight;
    }

    private void initMenbers(Context context) {
        mContext = context;

        // Reacts to date, time, time tick, timezone and locale broadcasts. When
        // shouldUpdateDynamic returns true, the broadcast is ignored.
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent == null) {
                    Logger.warn(TAG + "The onReceive intent is null");
                    return;
                }
                String action = intent.getAction();
                boolean isTimetransfer = Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                        || Intent.ACTION_TIME_TICK.equals(action);
                if (Intent.ACTION_DATE_CHANGED.equals(action)
                        || Intent.ACTION_LOCALE_CHANGED.equals(action)
                        || isTimetransfer) {
                    if (shouldUpdateDynamic()) {
                        return;
                    } else {
                        Logger.info(TAG + "date changed begin");
                    }
                    // the dial style is refreshed by the second hand handler instead
                    if (!mIsDialStyle) {
                        updateIcon(receiverContext);
                    }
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

        initTimePaint();
    }

    /**
     * get is dial style
     *
     * @return true if dial style.
     */
    public boolean getIsDialStyle() {
        return mIsDialStyle;
    }

    /**
     * stopUpdateSecondHand.
     */
    public void stopUpdateSecondHand() {
        // Only the dial style runs the per-second loop, so there is nothing to cancel otherwise.
        if (mIsDialStyle && (mHandler != null)) {
            mHandler.removeMessages(MSG_UPDATE_SECOND);
        }
    }

    /**
     * resume Update SecondHand.
     */
    public final void resumeUpdateSecondHand(Context context, int screenIdx) {
        if (mIsDialStyle && (mHandler != null) && (context instanceof Launcher)) {
            Launcher launcher = (Launcher) context;
            // The loop keeps running if any of three checks hold: the productivity dock is enabled
            // and a hotseat layout holds a clock icon, the model finds either clock package on
            // screenIdx, or a plugin checker reports a clock app there. With no plugin checker
            // present, the Optional is empty and that check counts as false. If none hold, the
            // pending tick is cancelled.
            if (!(((Settings.isProductivityDockEnable() && hotSeatHaveDynamicIcon(launcher))
                    || launcher.getModel().isSameScreenByPackageNames(
                    new String[]{PACKAGE, NEW_PACKAGE}, screenIdx))
                    || PluginManager.getChecker().map(new Function<IPlugin.IChecker, Boolean>() {
                        @Override
                        public Boolean apply(IPlugin.IChecker checker) {
                            return checker.isExistClockApp(screenIdx);
                        }
                    }).orElse(Boolean.FALSE))) {
                mHandler.removeMessages(MSG_UPDATE_SECOND);
                return;
            }
            // deskclock exist in Launcher can run second hand, prevent duplication of messages
            mHandler.removeMessages(MSG_UPDATE_SECOND);
            mHandler.sendEmptyMessage(MSG_UPDATE_SECOND);
        }
    }

    private boolean hotSeatHaveDynamicIcon(Launcher launcher) {
        if (launcher == null) {
            return false;
        }
        Hotseat hotseat = launcher.getHotseat();
        if (hotseat == null) {
            return false;
        }
        CellLayout productivityDockLayout = hotseat.getLayout();
        CellLayout recentAppsLayout = hotseat.getRecentLayout();
        return haveDynamicIcon(productivityDockLayout)
                || haveDynamicIcon(recentAppsLayout);
    }

    /**
     * Scans the layout's shortcuts container for a DynamicIcon whose shortcut package matches
     * either clock package. A null layout or container counts as no match.
     */
    private boolean haveDynamicIcon(CellLayout layout) {
        if (layout == null) {
            return false;
        }
        if (layout.getShortcutsAndWidgets() == null) {
            return false;
        }
        int count = layout.getShortcutsAndWidgets().getChildCount();
        for (int idx = 0; idx < count; idx++) {
            View view = layout.getShortcutsAndWidgets().getChildAt(idx);
            if (view instanceof DynamicIcon) {
                ShortcutInfo info = ((DynamicIcon) view).getInfo();
                if (PACKAGE.equals(info.getPackageName()) || NEW_PACKAGE.equals(info.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * resume Update SecondHand for AllApps.
     */
    public final void resumeUpdateSecondHandAllApps() {
        // Restarts the loop without any screen check, because the all-apps view always shows the
        // clock.
        if (mIsDialStyle && (mHandler != null)) {
            mHandler.removeMessages(MSG_UPDATE_SECOND);
            mHandler.sendEmptyMessage(MSG_UPDATE_SECOND);
        }
    }

    private void initTimePaint() {
        mTimePaint.setColor(mContext.getResources().getColor(R.color.dymanic_clock_smallfont_color));
        mTimePaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dymanic_clock_smallfont_size));
        mTimePaint.setTypeface(Typeface.create("roboto", Typeface.NORMAL));
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setAntiAlias(true);
    }

    /**
     * Formats the current time with a flag for whether a second hand exists. It returns false only
     * when the text equals the last drawn one and no time fix is pending. Otherwise it stores the
     * text, marks the folder for update and returns true.
     */
    private synchronized boolean updateTime() {
        final Clock mClock = new Clock(mContext, mSecondHandDrawable != null);
        String smallmTime = mClock.getSmallTime().toString().trim();
        if (smallmTime.equals(mTime) && !isNeedFixTime()) {
            return false;
        }
        mTime = smallmTime;
        shouldUpdateFolder(true);

        return true;
    }

    /**
     * The flag latches when the millisecond field is at least 900 and stays set until
     * createDialClockBitmap consumes it. While set, updateTime always reports a change. A tick
     * landing at 12:00:04.950 is then drawn as 4.950 + 0.100, so the second hand shows 5 instead
     * of 4.
     */
    private boolean isNeedFixTime() {
        if (!mIsDialStyle) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        int currentTime = cal.get(Calendar.MILLISECOND);
        if (currentTime >= 900f) {
            mIsNeedToFixTime = true;
        }
        return mIsNeedToFixTime;
    }

    @Override
    public void getLastBitmap(Context context) {
        // nothing to do
    }

    @Override
    public boolean hasToUpdateBitmap() {
        if (updateTime()) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty array when no time has been formatted yet; otherwise it returns one
     * background layer at offset 0,0 for DynamicIconDrawer.
     */
    private DynamicIconData[] prepareData() {
        if (mTime == null) {
            Logger.err("ClockDynamicUpdater prepareData - the time is invalidate");
            return new DynamicIconData[]{};
        }
        return new DynamicIconData[]{new DynamicIconData(SOURCE_BG, 0, 0)};
    }

    private void releaseDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        } else {
            Logger.err("ClockDynamicUpdater  the quick navigation view is null !");
        }
    }

    /**
     * Create the clock bitmap.
     *
     * @return bitmap
     */
    public Bitmap createDialClockBitmap() {
        // mDialBitmap is reused for every frame, so it is cleared to transparent before the dial
        // and hands are drawn again.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Calendar mCalendar = Calendar.getInstance();
        // Consumes the flag set by isNeedFixTime, advancing the drawn time by 100 ms.
        if (mIsDialStyle && mIsNeedToFixTime) {
            mCalendar.add(Calendar.MILLISECOND, DELTA_DURATION);
            mIsNeedToFixTime = false;
        }
        // Compute dial background
        if (mIsAdaptive) {
            // In adaptive mode the dial is stretched over the whole canvas. Otherwise it is drawn
            // at its intrinsic size from the top-left corner.
            mDialDrawable.setBounds(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
        } else {
            mDialDrawable.setBounds(0, 0, mDialDrawable.getIntrinsicWidth(), mDialDrawable.getIntrinsicHeight());
        }
        mDialDrawable.draw(mCanvas);

        // Compute the center point
        int centerX = mCanvas.getWidth() / HALF_INT;
        int centerY = mCanvas.getHeight() / HALF_INT;
        Point center = new Point(centerX, centerY);

        // Based on hour, min, sec to compute the angle and draw clock hand
        float hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        float minute = mCalendar.get(Calendar.MINUTE);
        float second = mCalendar.get(Calendar.SECOND);

        // Compute the hour hand angle
        float hourAngle = (hour + (minute / MINUTE_SENCOND_RATIO));
        paintClockHand(mCanvas, mHourHandDrawable, center, hourAngle, DEGREE_HOUR);

        // Compute the minute hand angle
        paintClockHand(mCanvas, mMinuteHandDrawable, center, minute, DEGREE_MINUTE_SECOND);

        // Compute the sec hand angle
        paintClockHand(mCanvas, mSecondHandDrawable, center, second, DEGREE_MINUTE_SECOND);

        // The adaptive path renders mAdaptiveIcon, whose foreground is mDialBitmap, into the
        // reused mTempAdaptiveIconBitmap. The plain path returns the shared drawing buffer itself,
        // which the next call overwrites.
        if (mIsAdaptive) {
            mTempAdaptiveIconBitmap = IconBitmapUtils.adaptiveIconToBitmap(
                    mAdaptiveIcon, mTempAdaptiveIconBitmap);
            return mTempAdaptiveIconBitmap;
        } else {
            return mDialBitmap;
        }
    }

    /**
     * Rotates the canvas by degree times value around the centre, for example minute 15 times 6
     * gives 90 degrees. In plain mode the hand is drawn at its intrinsic size centred on the
     * point; in adaptive mode it is stretched to twice the centre. save and restore keep each
     * hand's rotation from carrying into the next one.
     */
    private void paintClockHand(Canvas canvas, Drawable drawable, Point point, float value, float degree) {
        if (drawable == null) {
            Logger.warn(TAG + " paintClockHand drawable is null , mIsDialStyle : " + mIsDialStyle);
            return;
        }
        int belongHourHandHeight = drawable.getIntrinsicHeight();
        int beiginHourHandWidth = drawable.getIntrinsicWidth();
        if (mIsAdaptive) {
            drawable.setBounds(0, 0, point.x * 2, point.y * 2);
        } else {
            drawable.setBounds(new Rect(
                    point.x - (beiginHourHandWidth / 2),
                    point.y - (belongHourHandHeight / 2),
                    point.x + (beiginHourHandWidth / 2),
                    point.y + (belongHourHandHeight / 2)));
        }
        canvas.save();
        canvas.rotate(degree * value, point.x, point.y);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Clock update dial view
     */
    public synchronized void updateDialView(Context context) {
        if (context == null) {
            return;
        }
        // The local copy holds the bitmap current before this call. Assigning it to mTempBitmap
        // below means the two bitmaps alternate, so the bitmap just handed to IconCache is never
        // the one passed for reuse on the next call.
        final Bitmap mBitmap = this.mBitmap;
        if (mTempBitmap != null) {
            // The reuse bitmap is dropped whenever the grid icon size no longer equals its width.
            int shortSize = (int) (CellNumCalculator.getInstance(context).getIconSize(false));
            if (shortSize != mTempBitmap.getWidth()) {
                Logger.info(TAG, "updateDialView mTempBitmap :" + mTempBitmap.getWidth());
                mTempBitmap = null; // the icon size changed, so the temp bitmap cannot be reused
            }
        }
        this.mBitmap = Utilities.createIconBitmap(
                new BitmapDrawable(context.getResources(), createDialClockBitmap()), context, 0, mTempBitmap);
        mTempBitmap = mBitmap;
    }

    private void updateLegalView(Context context) {
        // Falls back to the cached app icon when the background could not be drawn or its measured
        // size is not positive.
        Bitmap tmpM = DynamicIconDrawer.createBitmap(context, PACKAGE, prepareData());
        int bgWidth = getBgWidth();
        int bgHeight = getBgHeight();
        if (tmpM == null || bgWidth <= 0 || bgHeight <= 0) {
            mBitmap = IconCache.getInstace().getIcon(getIntent(), UserHandleCompat.myUserHandle());
            return;
        }
        tmpM = IconBitmapUtils.zoomIfNeed(tmpM, Utilities.getBigIconSize());
        int width = tmpM.getWidth();
        int height = tmpM.getHeight();
        Canvas can = new Canvas(tmpM);
        int h = getFontbottomToAscentHeight(mTimePaint);
        // Text is centred horizontally and lowered by a third of the font height. A 144 by 144
        // bitmap with a 30 px font height gives x = 72 and y = 72 + 10 = 82.
        can.drawText(mTime, width / SIZE_SCALE_FACTOR, (height / SIZE_SCALE_FACTOR) + (h / FONT_SCALE_FACTOR),
                mTimePaint);
        mBitmap = Utilities.createIconBitmap(new BitmapDrawable(context.getResources(), tmpM), context);
    }

    @Override
    public synchronized void updateBitmap(Context context) {
        // mHasInitBitmap is set after either render. The cache and shortcut info are updated only
        // when the intent resolves to a component.
        if (mIsDialStyle) {
            updateDialView(context);
        } else {
            updateLegalView(context);
        }
        mHasInitBitmap = true;
        if (getIntent().getComponent() != null) {
            IconCache.getInstace().updateIcon(getIntent(), mBitmap, UserHandleCompat.myUserHandle());
            setInfoIcon(mBitmap, mAdaptiveIcon);
        }
        if (!mIsForbiddenLog) {
            Logger.info(TAG + "clock update folder at ClockDynamicUpdater");
        }
    }

    private int getFontbottomToAscentHeight(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // ascent is negative, so the difference is the full glyph height. For ascent -28.3 and
        // bottom 7.1 this is 35.4, which rounds up to 36.
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.ascent);
    }

    @Override
    public synchronized void removeHander() {
        // Drops the receiver and every cached bitmap, and clears all handler messages, which ends
        // the per-second loop.
        mIntentReceiver = null;
        mBitmap = null;
        mTempBitmap = null;
        mTempAdaptiveIconBitmap = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Intent getIntent() {
        // Built once on first use from the old and new clock component names, then reused.
        if (mIntent == null) {
            ComponentName oldName = new ComponentName(PACKAGE, MAINACTIVITY);
            ComponentName newName = new ComponentName(NEW_PACKAGE, MAINACTIVITY);
            mIntent = generateIntentForComponentChanged(oldName, newName);
        }
        return mIntent;
    }

    @Override
    public boolean unregisterReceiver() {
        // Cancels any queued tick before delegating, so the loop stops together with the
        // broadcasts.
        mHandler.removeMessages(MSG_UPDATE_SECOND);
        return super.unregisterReceiver();
    }
}
