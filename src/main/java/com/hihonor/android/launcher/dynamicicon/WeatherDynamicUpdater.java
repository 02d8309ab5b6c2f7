/*
 * Keeps the launcher icon for the weather app's main activity in step with layout data the weather
 * app sends by broadcast. A receiver filtered on one action hands each intent to a reused runnable
 * on the LauncherModel worker. The runnable parses drawable names, left/top pairs and an optional
 * gravity into a new DynamicIconData array, and redraws only when that array differs from the one
 * last drawn. The bitmap is layered over an adaptive background, scaled, pushed into IconCache and
 * saved to a file that the constructor reloads on the next start. A Handler message then refreshes
 * items and folders; mIsCalledByWeather marks an update in progress, and mShouldCallWeather turns
 * a deferred broadcast into a later request to the weather app's content provider.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A separated weather dynamic icon.
 *
 */
public class WeatherDynamicUpdater extends DynamicUpdater {
    /**
     * File name under which the drawing data is saved.
     */
    private static final String FILE_DYNAMIC_ICON = "weather_icon.ojb";

    private static final String TAG = "WeatherDynamicUpdater ";

    private static final String PACKAGE = HnWeatherClockUtil.HW_WEATHER_PACKAGE_NAME;
    /**
     * Same value as PACKAGE; used for the package context, resource lookups and bitmap drawing.
     */
    private static final String OLD_PACKAGE = PACKAGE;
    private static final String MAINACTIVITY = "com.hihonor.android.totemweather.WeatherHome";

    private static final String ACTION_LAUNCHER_WEATHER_ICON_CHANGE =
            "com.hihonor.android.action.launcher_weather_icon_change";
    // key value of arguments
    private static final String KEY_BUNDLE = "weather";
    /**
     * Keys inside the KEY_BUNDLE bundle: a string array of drawable names, an int array with one
     * left/top pair per name, and a gravity string where only CENTER changes the layout.
     */
    private static final String KEY_DRAWABLE_NAMES = "dynamic_drawables";
    private static final String KEY_POSITIONS = "dynamic_positions";
    private static final String KEY_GRAVITY = "dynamic_gravity";

    private static final String CENTER = "center";
    /**
     * What code of the only message mUpdateHandler handles; sent by updateIconByThread and removed
     * by removeHander.
     */
    private static final int MSG_UPDATE = 1011;

    // 背景图片
    private static final String ADAPTIVE_BACKGROUND_NAME = "ic_weather_background";
    /**
     * Stride of the positions array, since each drawable takes two ints.
     */
    private static final int CONST_INT_TWO = 2;
    /**
     * True while updateIcon or updateIconByThread runs, and from when a WeatherUpdateRunnable
     * starts redrawing; it is written and read from more than one thread.
     */
    private volatile boolean mIsCalledByWeather = false;

    /**
     * Current layout; always replaced as a whole array, under the class lock, by prepareData or
     * the saved-data load.
     */
    private DynamicIconData[] mDrawingDatas;
    /**
     * The array last accepted by hasToUpdateBitmap, kept by reference, so a changed layout must be
     * a new array and not an in-place edit of an accepted one.
     */
    private DynamicIconData[] mOldDrawingDatas = null;

    /**
     * Set when a broadcast arrives while shouldUpdateDynamic() is true; the next updateIcon clears
     * it and asks the weather app again instead of drawing.
     */
    private boolean mShouldCallWeather = false;
    private Drawable mAdaptiveBg = null;
    /**
     * Built by composeDrawables and passed to setInfoIcon; stays null when no background resource
     * was found.
     */
    private AdaptiveIconDrawable mAdaptiveIconDrawable;

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that built
     * this updater, where the cache push and folder refresh happen.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                updateDynamicIconBitmap();
                shouldUpdateFolder(true);
                updateFolder();
            }
        }
    };

    /**
     * To handle the weather icon change task.
     */
    private WeatherUpdateRunnable mWeatherUpdateRunnable = new WeatherUpdateRunnable();

    /**
     * The Constructor.
     *
     * @param context The context of the launcher.
     */
    public WeatherDynamicUpdater(Context context) {
        super(context);
        // Loads the background first, because getLastBitmap may already compose a bitmap over it.
        initBackgroundRes(context);
        // Builds mIntentReceiver and mFilter before registerReceiver runs.
        initMenbers(context);
        setCallFromWeather(false);
        getLastBitmap(context);
        registerReceiver(context);
    }

    public boolean isCalledByWeather() {
        return mIsCalledByWeather;
    }

    /**
     * Use for the last weather bitmap.
     */
    @Override
    public void getLastBitmap(Context context) {
        // Uses the base-class mContext rather than the argument.
        updateBySavedBitmap(mContext);
    }

    /**
     * Loads the saved drawing data on the worker thread and refreshes the icon.
     */
    private void updateBySavedBitmap(final Context context) {
        // Asks the weather app for fresh data unless an update is already running.
        if (!mIsCalledByWeather) {
            positiveUpdate();
        }
        // On the worker, the saved layout is read under the same class lock prepareData uses, then
        // drawn only if it differs from the last drawn array; without a worker, the current
        // mDrawingDatas is drawn at once and no file is read.
        Handler handler = LauncherModel.getWorker();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (WeatherDynamicUpdater.class) {
                        mDrawingDatas = DynamicIconData.getDrawingData(context, FILE_DYNAMIC_ICON);
                    }
                    updateIconByThread(context);
                }
            });
        } else {
            updateIcon(context);
            updateFolder();
        }
    }

    /**
     * Runs updateDirect on the worker when one exists, otherwise on the calling thread.
     */
    private void positiveUpdate() {
        Handler handler = LauncherModel.getWorker();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateDirect();
                }
            });
        } else {
            updateDirect();
        }
    }

    /**
     * Opens the weather package's context and calls the provider method IS_FROM_LAUNCHER with no
     * arguments, ignoring the result; a missing package or any exception from the call is only
     * logged.
     */
    private void updateDirect() {
        Logger.info("WeatherDynamicUpdater positiveUpdate at WeatherDynamicUpdater");
        Context weatherContext;
        try {
            weatherContext =
                    LauncherApplication.getActiveInstance().createPackageContext(
                            OLD_PACKAGE,
                            Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("WeatherDynamicUpdater  NameNotFoundException");
            return;
        }

        try {
            weatherContext.getContentResolver()
                    .call(
                            Uri.parse("content://com.hihonor.android.weather"),
                            "IS_FROM_LAUNCHER", null, null);
        } catch (Exception e) {
            Logger.err("WeatherDynamicUpdater IS_FROM_LAUNCHER occur Exception");
        }
    }

    /**
     * Initinal the background resources for the weather app .
     * @param context the context of the current androif application
     */
    private void initBackgroundRes(Context context) {
        // A null context leaves mAdaptiveBg null, so composeDrawables returns the drawn bitmap
        // unchanged.
        if (null == context) {
            return;
        }
        Resources resources = context.getResources();
        // The background from the weather package is turned into a bitmap, passed through
        // ResourcesEx.getOptimizationIcon and wrapped again, so later layering uses the optimized
        // copy.
        mAdaptiveBg = DynamicIconData.getDrawable(resources, OLD_PACKAGE, ADAPTIVE_BACKGROUND_NAME);
        if (null != mAdaptiveBg) {
            Bitmap backgroundbitmap = ResourcesEx.getOptimizationIcon(resources, IconBitmapUtils.drawableToBitmap(mAdaptiveBg));
            mAdaptiveBg = new BitmapDrawable(resources, backgroundbitmap);
        }
    }

    /**
     * The output takes the background's intrinsic size and both layers get the same bounds, so the
     * foreground is stretched to fit: with a 192x192 background and a 144x144 drawn bitmap, the
     * result is 192x192. Also sets mAdaptiveIconDrawable as a side effect.
     */
    private Bitmap composeDrawables(Context context, Bitmap mBitmap) {
        if (null == mAdaptiveBg||null == context) {
            return mBitmap;
        }
        Resources resources = context.getResources();
        BitmapDrawable mBitmapDrawable = new BitmapDrawable(resources, mBitmap);
        Bitmap bitmap = Bitmap.createBitmap(
                mAdaptiveBg.getIntrinsicWidth(),
                mAdaptiveBg.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{mAdaptiveBg, mBitmapDrawable});
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        mAdaptiveIconDrawable = new AdaptiveIconDrawable(mAdaptiveBg, mBitmapDrawable);
        return bitmap;
    }

    private void initMenbers(Context context) {
        // Forwards every broadcast; the action check happens in postRunnable.
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // receive the broadcast
                postRunnable(context, intent);
            }
        };

        mFilter = new IntentFilter();

        mFilter.addAction(ACTION_LAUNCHER_WEATHER_ICON_CHANGE);
    }

    /**
     * The single runnable is reused: its fields are overwritten here, and posting it again queues
     * another run that reads whatever intent was set last.
     */
    private synchronized void postRunnable(Context context, Intent intent) {
        if (null == intent) {
            Logger.warn("WeatherDynamicUpdater The onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        Logger.info("WeatherDynamicUpdater receive action = " + action);
        // receive launcher icon change
        if (!(ACTION_LAUNCHER_WEATHER_ICON_CHANGE.equals(action))) {
            return;
        }
        // While shouldUpdateDynamic() is true the broadcast's data is not parsed; only the flag is
        // kept, so the next updateIcon asks the weather app for the data again.
        if (shouldUpdateDynamic()) {
            mShouldCallWeather = true;
            return;
        }
        mWeatherUpdateRunnable.setUiContext(context);
        mWeatherUpdateRunnable.setCallerIntent(intent);
        Handler handler = LauncherModel.getWorker();

        handler.post(mWeatherUpdateRunnable);
    }

    private void setCallFromWeather(boolean fromWeather) {
        this.mIsCalledByWeather = fromWeather;
    }

    @Override
    public boolean registerReceiver(Context context) {
        // Resets the flag before registering; a successful registration is followed by a request
        // for fresh data.
        setCallFromWeather(false);
        boolean retValue = super.registerReceiver(context);
        if (!mIsCalledByWeather && retValue) {
            positiveUpdate();
        }
        return retValue;
    }

    @Override
    public synchronized void updateIcon(Context context) {
        // A pending deferred request wins: it is cleared, the weather app is asked again and
        // nothing is drawn. Otherwise the icon is redrawn only when the layout changed, and the
        // cache and UI are updated on the caller's thread.
        setCallFromWeather(true);
        if (mShouldCallWeather) {
            mShouldCallWeather = false;
            positiveUpdate();
            setCallFromWeather(false);
            return;
        }
        if (hasToUpdateBitmap()) {
            updateBitmap(context);
            // update bitmap in iconcache and items and ui
            updateDynamicIconBitmap();
        }
        setCallFromWeather(false);
    }

    /**
     * Update bitmap render by Thread.
     *
     * @param context the application context used to operate.
     */
    public synchronized void updateIconByThread(Context context) {
        // Draws on the calling thread, then posts MSG_UPDATE so the cache and UI refresh runs on
        // the handler's thread. hasToUpdateBitmap is checked first and records the current array
        // as drawn, so a later call with the same array returns early.
        setCallFromWeather(true);
        if (!hasToUpdateBitmap()) {
            setCallFromWeather(false);
            return;
        }

        // removeHander clears the handler, after which nothing is drawn here.
        if (null == mUpdateHandler) {
            setCallFromWeather(false);
            return;
        }

        updateBitmap(context);
        // update bitmap in iconcache and items and ui
        Handler handler = mUpdateHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE);
        }
        setCallFromWeather(false);
    }

    // get data from intent
    private void obtainDrawData(Intent intent) {
        // A missing bundle is logged and leaves the current layout untouched.
        Bundle bundleExtra = IntentDataUtils.getIntentBundleExtra(intent, KEY_BUNDLE);
        if (bundleExtra != null) {
            String[] stringArray = IntentDataUtils.getStringArray(bundleExtra, KEY_DRAWABLE_NAMES);
            int[] intArray = IntentDataUtils.getIntArray(bundleExtra, KEY_POSITIONS);
            String gravity = bundleExtra.getString(KEY_GRAVITY, null);
            Logger.info("WeatherDynamicUpdater receiver data is int[] = "
                    + Arrays.toString(intArray)
                    + " ; stringArray[] = " + Arrays.toString(stringArray)
                    + " ; dynamic_gravity = " + gravity);
            prepareData(stringArray, intArray, gravity);
        } else {
            Logger.err("WeatherDynamicUpdater ERROR!!  bundleExtra is null at WeatherDynamic!!!!");
        }
    }

    /**
     * Needs at least one name and exactly two ints per name, or the current layout is kept. For
     * names a, b, c, positions must have length 6, and c gets left positions[4] and top
     * positions[5].
     */
    private synchronized void prepareData(String[] drawables, int[] positions, String gravity) {
        if (drawables == null || positions == null) {
            return;
        }
        int resLen = drawables.length;
        if (resLen <= 0 || resLen * 2 != positions.length) {
            return;
        }
        synchronized (WeatherDynamicUpdater.class) {
            mDrawingDatas = new DynamicIconData[resLen];
            Map<String, Integer> widthMap = new HashMap<String, Integer>();
            for (int i = 0; i < resLen; i++) {
                mDrawingDatas[i] = new DynamicIconData(drawables[i], positions[i * CONST_INT_TWO],
                        positions[i * CONST_INT_TWO + 1]);
                // Widths are collected only for center gravity; a drawable that fails to load has
                // no entry, and repeated names share one entry.
                if (!TextUtils.isEmpty(gravity) && gravity.equals(CENTER)) {
                    Resources resources = mContext.getResources();
                    Drawable drawable = DynamicIconData.getDrawable(resources, OLD_PACKAGE,
                            drawables[i]);
                    if (drawable != null) {
                        int width = drawable.getIntrinsicWidth();
                        widthMap.put(drawables[i], width);
                    }
                }
            }
            // Runs inside the class lock so the centred positions are written before any reader
            // takes the array.
            updatePreData(drawables, widthMap);
        }
    }

    // Lays the drawables after the first one out side by side, centered horizontally within the first one
    private void updatePreData(String[] drawables, Map<String, Integer> widthMap) {
        // Without center gravity the map is empty, so the intent's positions stand; a missing or
        // repeated drawable also leads here.
        if (drawables.length != widthMap.size()) {
            Logger.info(
                    "WeatherDynamicUpdater  length not equal size, no need to updatePreData ; length:" +
                    drawables.length + " ,size:"
                            + widthMap.size());
            return;
        }
        int totalWidth = 0;
        int length = drawables.length;
        // The first drawable acts as the frame, and only the ones after it are summed.
        for (int i = 1; i < length; i++) {
            String key = drawables[i];
            totalWidth += widthMap.get(key);
        }

        // Example: frame width 100, others 20 and 30, so the total is 50 and the offset is (100 -
        // 50) / 2 = 25, placing them at lefts 25 and 45. Integer division drops a pixel on odd
        // differences, and the offset is negative when the others are wider than the frame.
        int offset = (widthMap.get(drawables[0]) - totalWidth) / 2;

        for (int i = 1; i < length; i++) {
            // Tops stay as sent by the intent, and element 0 keeps its own position.
            mDrawingDatas[i] =
                    new DynamicIconData(drawables[i],
                            (i - 1) == 0 ? offset
                                    : mDrawingDatas[i - 1].getLeft() + widthMap.get(drawables[i - 1]),
                            mDrawingDatas[i].getTop());
        }
    }

    /**
     * A null on either side counts as a change, so the first check after start always redraws; a
     * null element in the new array also counts as a change.
     */
    private boolean isDrawingDataChanged(DynamicIconData[] dyicons, DynamicIconData[] oldDatas) {
        if (dyicons == null || oldDatas == null) {
            return true;
        } else if (dyicons.length != oldDatas.length) {
            return true;
        } else {
            int len = dyicons.length;
            for (int i = 0; i < len; i++) {
                if (dyicons[i] == null || !dyicons[i].equalsTo(oldDatas[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasToUpdateBitmap() {
        // Records the current array as drawn, so a second call with the same array returns false.
        if (isDrawingDataChanged(mDrawingDatas, mOldDrawingDatas)) {
            mOldDrawingDatas = mDrawingDatas;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void updateBitmap(final Context context) {
        if (context == null) {
            return;
        }
        // A local snapshot lets drawing and saving use one array even if prepareData replaces the
        // field meanwhile.
        DynamicIconData[] icons = mDrawingDatas;

        Bitmap bmp = DynamicIconDrawer.createBitmap(context, OLD_PACKAGE, icons);
        // On success the bitmap is layered over the background, scaled toward the big icon size,
        // turned into a launcher icon and saved on the worker. On failure the cached icon for the
        // activity intent is used and the saved file is deleted, so the next start cannot restore
        // an undrawable layout.
        if (bmp != null) {
            int bigIconSize = Utilities.getBigIconSize();
            Bitmap zoomBitmap = IconBitmapUtils.zoomIfNeed(composeDrawables(context, bmp), bigIconSize);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), zoomBitmap);
            mBitmap = Utilities.createIconBitmap(drawable, context);
            final DynamicIconData[] iconsToSave = icons;
            Handler handler = LauncherModel.getWorker();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DynamicIconData.saveDrawingData(context, iconsToSave, FILE_DYNAMIC_ICON);
                    }
                });
            }
        } else {
            mBitmap = IconCache.getInstace().getIcon(getIntent(), UserHandleCompat.myUserHandle());
            DynamicIconData.deleteDynamicIcon(context, FILE_DYNAMIC_ICON);
        }

        // set init bitmap is true
        mHasInitBitmap = true;

        // if the updater has been init , then put the bitmap to cache.
        if (getIntent().getComponent() != null) {
            IconCache.getInstace()
                    .updateIcon(getIntent(), mBitmap, UserHandleCompat.myUserHandle());
            setInfoIcon(mBitmap, mAdaptiveIconDrawable);
        }
    }

    @Override
    public synchronized void removeHander() {
        // Drops any pending MSG_UPDATE and clears the handler, then clears the receiver and the
        // bitmap.
        Handler handler = mUpdateHandler;
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE);
            mUpdateHandler = null;
        }

        mIntentReceiver = null;
        mBitmap = null;
    }

    @Override
    public Intent getIntent() {
        // Built once; the same intent is the IconCache key in updateBitmap.
        if (null == mIntent) {
            mIntent = new Intent();
            // packagename
            ComponentName comp = new ComponentName(PACKAGE, MAINACTIVITY);
            mIntent.setComponent(comp);
        }
        return mIntent;
    }

    @Override
    public String getReceiverPermission() {
        return "com.hihonor.android.totemweather.permission.ACCESS_WEATHERCLOCK_PROVIDER";
    }

    /**
     * The process of handle the weather Icon change task.
     *
     */
    public class WeatherUpdateRunnable implements Runnable {
        /**
         * Set by postRunnable before each post; a run does nothing until both are set.
         */
        private Context uiContext;
        private Intent callerIntent;

        public void setCallerIntent(Intent callerIntent) {
            this.callerIntent = callerIntent;
        }

        public void setUiContext(Context uiContext) {
            this.uiContext = uiContext;
        }

        /**
         * Override method to handle weather icon change task.
         */
        @Override
        public void run() {
            if (uiContext == null || callerIntent == null) {
                return;
            }
            // The layout is always parsed; when an update is already running the redraw is
            // skipped, and the new array is drawn by the next update because it differs from the
            // last drawn one.
            obtainDrawData(callerIntent);
            if (mIsCalledByWeather) {
                Logger.info("WeatherDynamicUpdater WeatherUpdateRunnable return");
                return;
            }
            // Marks the update as running; updateIconByThread clears the flag on every exit.
            setCallFromWeather(true);
            updateIconByThread(uiContext);
        }
    }
}
