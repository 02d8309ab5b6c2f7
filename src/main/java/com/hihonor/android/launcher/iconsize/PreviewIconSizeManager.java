/*
 * Keeps the launcher's icon-size preview state in a process-wide singleton. A seek bar listener
 * updates the current preview percent and asks the preview activity callback to refresh.
 * savePercent stores that percent under a key built from device kind and grid size, and
 * getSavedPercent reads it back through a static cache backed by SharedPreferences. The same key
 * picks an allowed percent range from a static map that init fills for the device kind, so init
 * has to run before getCurrentPoint is relied on. Percents below, at or above 100 map to the
 * decrease, default or increase string resources.
 */
package com.hihonor.android.launcher.iconsize;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

import java.util.HashMap;
import java.util.Map;

/**
 * There is one instance, reached through getInstance. The saved-percent cache and the range map
 * are static, so every caller in the process shares them.
 */
public class PreviewIconSizeManager {
    private static final String TAG = "PreviewIconSizeManager";
    // phone
    private static final String KEY_PHONE = "phone";
    // tablet
    private static final String KEY_TABLET = "tablet";
    // foldable outside
    private static final String KEY_FOLDABLE_OUTSIDE = "foldable_outside";
    // foldable inside
    private static final String KEY_FOLDABLE_INSIDE = "foldable_inside";
    // foldable inside two columns
    private static final String KEY_FOLDABLE_INSIDE_TWO_COLUMNS = "foldable_inside_two_columns";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile PreviewIconSizeManager sPreviewIconSizeManager;
    /**
     * Maps a layout key to its saved percent and is created lazily by getSavedPercent or
     * savePercent. A cached value of 0 is treated as absent and is read from prefs again.
     */
    public static Map<String, Integer> sSavedPercentMaps;
    /**
     * Maps a layout key to its allowed percent range; in every entry x is the smaller value, e.g.
     * phone_5X6 spans 90 to 104. Each initIconSizeRangeMap call replaces the whole map.
     */
    public static Map<String, Point> sIconSizeRangeMap;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;
    public PreviewIconSizeActivity.ActivityCallback mPreviewActivityCallback;
    /**
     * The percent the preview shows right now, set by the seek bar listener and written out by
     * savePercent.
     */
    public int mCurrentPreviewPercent;
    /**
     * A copy of the current percent taken by updateLastDisplayPreviewPercent; it is 0 after
     * initLastDisplayPreviewPercent.
     */
    public int mLastDisplayPreviewPercent;

    /**
     * get PreviewIconSizeManager
     *
     * @return PreviewIconSizeManager
     */
    public static PreviewIconSizeManager getInstance() {
        if (sPreviewIconSizeManager == null) {
            synchronized (PreviewIconSizeManager.class) {
                if (sPreviewIconSizeManager == null) {
                    sPreviewIconSizeManager = new PreviewIconSizeManager();
                }
            }
        }
        return sPreviewIconSizeManager;
    }

    /**
     * Opens the launcher prefs file and its editor lazily on first need. It returns true only when
     * they are still unavailable because there is no active application instance, so callers check
     * it before using mSharedPreferences or mEditor.
     */
    public final boolean isNullOfPrefs() {
        if (mSharedPreferences == null || mEditor == null) {
            Context context = LauncherApplication.getActiveInstance();
            if (context != null) {
                mSharedPreferences = context.getSharedPreferences(
                        "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
                mEditor = mSharedPreferences.edit();
            }
        }
        return mSharedPreferences == null || mEditor == null;
    }

    /**
     * init
     *
     * @param activityCallback callback of the preview activity
     */
    public void init(PreviewIconSizeActivity.ActivityCallback activityCallback) {
        // The callback is stored so the seek bar listener can notify the activity; calling init
        // again replaces both the callback and the range map.
        mPreviewActivityCallback = activityCallback;
        initIconSizeRangeMap();
    }

    public final void initIconSizeRangeMap() {
        // Only the branch for the detected device kind is filled. Keys of other kinds, or grids
        // not listed here such as a phone 6X6, stay absent, and getCurrentPoint returns null for
        // them.
        sIconSizeRangeMap = new HashMap<>();
        if (FoldDeviceManager.isFoldable()) {
            // size range of foldable outside
            sIconSizeRangeMap.put("foldable_outside_phone_4X6", new Point(85, 104));
            sIconSizeRangeMap.put("foldable_outside_phone_5X6", new Point(90, 104));
            // size range of foldable inside
            sIconSizeRangeMap.put("foldable_inside_phone_4X6", new Point(95, 104));
            sIconSizeRangeMap.put("foldable_inside_phone_5X6", new Point(95, 104));
            sIconSizeRangeMap.put("foldable_inside_two_columns_phone_4X6", new Point(95, 104));
        } else if (RoPropConstant.IS_TABLET) {
            // size range of tablet
            sIconSizeRangeMap.put("tablet_7X5", new Point(85, 108));
            sIconSizeRangeMap.put("tablet_6X5", new Point(85, 108));
            sIconSizeRangeMap.put("tablet_6X4", new Point(85, 108));
        } else {
            // size range of phone
            sIconSizeRangeMap.put("phone_4X6", new Point(85, 104));
            sIconSizeRangeMap.put("phone_5X6", new Point(90, 104));
        }
    }

    /**
     * get getCurrentPreviewIconSizeResourceId
     *
     * @return resource id for the current preview percent
     */
    public int getCurrentPreviewIconSizeResourceId() {
        return getIconSizeResourceId(getCurrentPreviewPercent());
    }

    /**
     * get getSavedIconSizeResourceId
     *
     * @return resource id for the saved percent
     */
    public int getSavedIconSizeResourceId() {
        return getIconSizeResourceId(getSavedPercent());
    }

    /**
     * get SavedPercent
     *
     * @return saved Percent
     */
    public int getSavedPercent() {
        String key = getCurrentKey();
        return getSavedPercent(key);
    }

    /**
     * foldable inside
     *
     * @return saved Percent
     */
    public int getSavedPercentFoldInside() {
        // The key stays empty, so getSavedPercent returns 100, when a grid count is not positive
        // or the device is not foldable.
        String key = "";
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();
        if (cellCountX > 0 && cellCountY > 0) {
            if (FoldDeviceManager.isFoldable()) {
                // Two-panel layouts share one fixed 4X6 key whatever the grid; otherwise the grid
                // is appended, e.g. a 5 by 6 grid gives foldable_inside_phone_5X6.
                key = LayoutUtil.getLayoutIsNeedShowTwoPanel() ? KEY_FOLDABLE_INSIDE_TWO_COLUMNS
                        + "_phone_4X6" : KEY_FOLDABLE_INSIDE + "_phone_" +
                        cellCountX + "X" + cellCountY;
            }
            return getSavedPercent(key);
        } else {
            return getSavedPercent(key);
        }
    }

    /**
     * Resolves a percent in three steps. An empty key gives 100; a non-zero cached value is
     * returned directly; otherwise the prefs value (default 100) is read and cached. If prefs
     * cannot be opened, 100 is returned without caching, so a later call tries again.
     */
    public final int getSavedPercent(String key) {
        if (TextUtils.isEmpty(key)) {
            return 100;
        }
        if (sSavedPercentMaps != null && sSavedPercentMaps.get(key) != null
                && sSavedPercentMaps.get(key) != 0) {
            return sSavedPercentMaps.get(key);
        }
        if (isNullOfPrefs()) {
            Logger.err(TAG, "getSavedPercent Prefs is null");
            return 100;
        }
        int percent = mSharedPreferences.getInt(key, 100);
        if (sSavedPercentMaps == null) {
            sSavedPercentMaps = new HashMap<>();
        }
        sSavedPercentMaps.put(key, percent);
        return percent;
    }


    /**
     * save Current Percent
     *
     */
    public void savePercent() {
        // The key is recomputed from the live grid, so the percent is stored under whichever
        // layout is active at save time. With no valid grid nothing is saved.
        String key = getCurrentKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (sSavedPercentMaps == null) {
            sSavedPercentMaps = new HashMap<>();
        }
        // The cache is updated even when prefs cannot be opened, so reads in this process still
        // see the new value even though it is not persisted.
        sSavedPercentMaps.put(key, mCurrentPreviewPercent);
        if (!isNullOfPrefs()) {
            mEditor.putInt(key, mCurrentPreviewPercent);
            Logger.info(TAG, "setCurrentPercent " + key + " mChangedPercent "
                    + mCurrentPreviewPercent);
            // apply writes asynchronously, but the cache already holds the value, so
            // getSavedPercent does not wait on disk.
            mEditor.apply();
        }
    }

    /**
     * get getCurrentPreviewPercent
     *
     * @return mCurrentPreviewPercent
     */
    public int getCurrentPreviewPercent() {
        return this.mCurrentPreviewPercent;
    }

    /**
     * set setCurrentPreviewPercent
     *
     */
    public void setCurrentPreviewPercent(int size) {
        this.mCurrentPreviewPercent = size;
    }

    /**
     * get LastDisplayPreviewPercent
     *
     * @return mLastDisplayPreviewPercent
     */
    public int getLastDisplayPreviewPercent() {
        return this.mLastDisplayPreviewPercent;
    }

    /**
     * set UpdateLastDisplayPreviewPercent
     *
     */
    public void updateLastDisplayPreviewPercent() {
        this.mLastDisplayPreviewPercent = mCurrentPreviewPercent;
    }

    /**
     * reset LastDisplayPreviewPercent
     *
     */
    public void initLastDisplayPreviewPercent() {
        this.mLastDisplayPreviewPercent = 0;
    }

    /**
     * get current icon size range
     *
     * @return point
     */
    public Point getCurrentPoint() {
        // Returns an empty Point (0,0) when the key is empty or init has not built the map, and
        // null when the map has no entry for the key.
        String key = getCurrentKey();
        if (TextUtils.isEmpty(key) || sIconSizeRangeMap == null) {
            return new Point();
        }
        return sIconSizeRangeMap.get(key);
    }

    /**
     * Updates the preview percent when the seek bar moves.
     *
     */
    public HwSeekBar.OnSeekBarChangeListener mListener = new HwSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
            // A repeated progress value is ignored, which avoids a needless text update and UI
            // re-apply.
            if (progress == mCurrentPreviewPercent) {
                return;
            }
            setCurrentPreviewPercent(progress);
            if (mPreviewActivityCallback != null) {
                // The text is updated before the UI is re-applied, and both see the new percent
                // set above.
                mPreviewActivityCallback.updateIconSizeText();
                mPreviewActivityCallback.reapplyUi();
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
        }
    };

    /**
     * Builds the layout key from the grid counts and the device kind. A 4 by 6 phone gives
     * phone_4X6, a 7 by 5 tablet gives tablet_7X5, and a pad-like foldable in two-column layout
     * gives foldable_inside_two_columns_phone_4X6. A non-positive count gives an empty key, which
     * callers treat as no layout.
     */
    public final String getCurrentKey() {
        String key = "";
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();
        if (cellCountX > 0 && cellCountY > 0) {
            if (FoldDeviceManager.isFoldable()) {
                // On a foldable, a pad-like display selects the inside keys; any other display
                // selects the outside key.
                key = FoldDeviceManager.isDisplayLikePad() ?
                        (
                                LayoutUtil.isTwoColumnLayout() ?
                                        KEY_FOLDABLE_INSIDE_TWO_COLUMNS + "_phone_4X6" :
                                        KEY_FOLDABLE_INSIDE + "_phone_"
                                                + cellCountX + "X" + cellCountY
                        ) :
                        KEY_FOLDABLE_OUTSIDE + "_phone_" + cellCountX + "X" + cellCountY;
            } else if (RoPropConstant.IS_TABLET) {
                key = KEY_TABLET + "_" + cellCountX + "X" + cellCountY;
            } else {
                key = KEY_PHONE + "_" + cellCountX + "X" + cellCountY;
            }
        }
        return key;
    }


    /**
     * Compares the percent with 100, e.g. 95 gives the decrease string, 100 the default string and
     * 104 the increase string.
     */
    public final int getIconSizeResourceId(int percent) {
        int resourceId;
        if (percent < 100) {
            resourceId = R.string.PreviewIconSizeDecrease;
        } else if (percent > 100) {
            resourceId = R.string.PreviewIconSizeIncrease;
        } else {
            resourceId = R.string.PreviewIconSizeDefault;
        }
        return resourceId;
    }

}
