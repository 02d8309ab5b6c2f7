/*
 * Works out the desktop grid's column and row counts, and the pixel sizes that follow from them:
 * folder cells, icon and title paddings, card paddings and widget padding. It also applies those
 * sizes to icon, dock, folder and card title views. One lazily created instance holds every
 * result. updateData rebuilds them in a fixed order: resource defaults, layout config and cell
 * counts, device dimensions, the layout model, a SharedPreferences snapshot of the widget cell
 * size, icon scale and badge renderer, folder sizes, then card paddings. Later steps read fields
 * that earlier steps wrote. Most getters and view setters dereference mCurrentLayout, so they need
 * a completed updateData first.
 */
package com.hihonor.android.launcher.dynamiccells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.badge.BadgeRenderer;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.drawer.DrawerLinearLayout;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeManager;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.layout.model.WorkspaceLayoutInfo;
import com.hihonor.android.launcher.layout.policy.calculator.CellLayoutCalculator;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Calculates the cell counts and the cell, icon, folder and card sizes of the launcher layout.
 *
 */
public class CellNumCalculator {
    public static final int PAD_4X4_CARD_CELL_X = 3;

    public static final int PAD_4X4_CARD_CELL_Y = 3;

    /**
     * Column and row counts; initDeviceOtherSize switches on CELLX_FOUR and CELLX_FIVE and tests
     * CELLY_FIVE to choose which padding resources to load.
     */
    public static final int CELLX_3 = 3;

    public static final int CELLX_SEVEN = 7;

    public static final int CELLX_FIVE = 5;

    public static final int CELLY_FIVE = 5;

    public static final int CELLX_FOUR = 4;

    public static final int CELLY_FOUR = 4;

    public static final int CELLX_SIX = 6;

    public static final int CELLY_SIX = 6;

    /**
     * Allowed range for both column and row counts is 3 to 7 inclusive, expressed through CELLX_3
     * and CELLX_SEVEN.
     */
    public static final int MIN_CELLX = CELLX_3;
    public static final int MAX_CELLX = CELLX_SEVEN;
    public static final int MIN_CELLY = CELLX_3;
    public static final int MAX_CELLY = CELLX_SEVEN;

    /**
     * Divisor applied to mIconPaddingTop to get the icon-to-title gap of apps inside folders; for
     * example, a padding top of 24 gives 24 / 8 = 3 px.
     */
    private static final int FOLDER_APP_ICON_TO_TITLE_FACTOR = 8;
    /**
     * Default fraction of the icon size used for mIconPaddingTop when the resource value cannot be
     * read; for example, 0.2 × 120 px = 24 px.
     */
    private static final float ICON_PADDING_TOP_FACTOR = 0.2f;
    /**
     * getFolderAppIconPaddingTop multiplies mIconPaddingTop by this when app names use two lines,
     * so 24 becomes 12 before the extra-mark floor is applied.
     */
    private static final float ICON_PADDING_TOP_TWO_LINE_FACTOR = 0.5f;

    /**
     * Default multipliers from icon size to folder cell width and height, passed as fallbacks when
     * the resource strings are read; with a 100 px icon they give 156 × 161.
     */
    private static final float FOLDER_CELL_WIDTH_FACTOR = 1.56f;
    private static final float FOLDER_CELL_HEIGHT_FACTOR = 1.61f;

    /**
     * Fallback passed to string2Float when the homescreen_icon_spacing_multiplier resource string
     * is read.
     */
    private static final float DEFAULT_SPACING_MULTIPLIER = 1.0f;
    /**
     * Passed negated as extra line spacing, so titles lose 4 px between lines on top of the
     * resource multiplier.
     */
    private static final float LESS_LINE_SPACE = 4.0f;

    /**
     * In dp; checkFolderCellWidth converts it to pixels and reserves it on both sides of the
     * screen when the theme attribute lookup returns 0.
     */
    private static final int NEWSIMPLEUI_FOLDER_SAFE_PADDING = 4; // dp
    /**
     * Keys written by saveWidgetCellDataToSp into the "LAUNCHER_SETTINGS" preferences file.
     */
    private static final String WIDGET_CELL_WIDTH = "WIDGET_CELL_WIDTH";
    private static final String WIDGET_CELL_HEIGHT = "WIDGET_CELL_HEIGHT";
    private static final String IS_SUPPORTS_FAKE_LANDSCAPE_UI = "IS_SUPPORTS_FAKE_LANDSCAPE_UI";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CellNumCalculator sInstance;

    private static final String TAG = "CellNumCalculator ";

    /**
     * mAllLayouts keeps each comma-separated layout option as normalised text, for building table
     * names; mLayoutCells is the parsed table, where row i holds option i's column count at [0]
     * and row count at [1], as strings.
     */
    private String[] mAllLayouts;
    private String[][] mLayoutCells;
    /**
     * Current counts come from the option table; the defaults come from resources and are used
     * whenever mLayoutCells is null.
     */
    private int mCellNumX;
    private int mCellNumY;
    private int defaultCellNumX;
    private int defaultCellNumY;

    /**
     * Mirror of the layout's icon scale, refreshed in initBubbleData; setIconScale can override it
     * until the next update.
     */
    private float mIconScale = 1.0f;

    /**
     * Written by initFolderSize; mIconPaddingTop must be set before calculateFolderAppHeight runs,
     * because that method reads it.
     */
    private int mIconPaddingTop;
    private int mFolderCellWidth;
    private int mFolderCellHeight;

    /**
     * Static so getFolderIconBlurOffsetY can be called without an instance; it holds the value
     * read by the most recent updateData.
     */
    private static float mFolderIconBlurOffsetY;

    /**
     * initDeviceOtherSize loads mCardHorizonPadding from resources, but initCardPadding recomputes
     * it later in the same update, so getters see the initCardPadding value.
     */
    private int mCardHorizonPadding;
    private int mCardVerticalPadding;
    private int mCardIndicatorWidth;

    private int mWidgetPadding;
    /**
     * Set only on curved screens; otherwise it keeps its earlier value, which starts at 0.
     */
    private int mCurvedScreenSafetyDist;
    private int mFolderPaddingLeft;
    private int mFolderPaddingTop;
    private int mFolderPaddingBottom;

    /**
     * Recreated on every updateData, sized from the percent-adjusted visible icon size.
     */
    private BadgeRenderer mBadgeRenderer;

    /**
     * Written by initCardPadding from the bubble padding, the cell height and the scaled icon
     * size.
     */
    private int mCardPaddingTop;
    private int mCardPaddingBottom;
    private int mCardIndicatorPaddingRight;

    /**
     * Null until the first updateData finishes initLayout; most getters dereference it without a
     * check.
     */
    private LauncherLayoutInfo mCurrentLayout = null;
    private LayoutConfig mCurrentLayoutConfig = null;

    /**
     * Runs a full update with cell reassignment, so the instance is usable as soon as getInstance
     * returns.
     */
    private CellNumCalculator(Context context) {
        updateData(context);
    }

    /**
     * Gets a singleton of CellNumCalculator.
     *
     * @return CellNumCalculator
     */
    public static CellNumCalculator getInstance(Context context) {
        // Double-checked locking: the context is used only when the instance is first created, and
        // later calls ignore the context they pass.
        if (sInstance == null) {
            synchronized (CellNumCalculator.class) {
                if (sInstance == null) {
                    sInstance = new CellNumCalculator(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Init cell and data.
     *
     */
    public final void updateData(Context context) {
        // Same as passing getCell true and no layout, so the layout config is reloaded and the
        // cell table is re-read.
        updateData(context, true);
    }

    /**
     * Init cell and data with the given layout.
     * 
     * @param context
     * @param layoutInfo
     */
    public final void updateData(Context context, LauncherLayoutInfo layoutInfo) {
        // The supplied layout is kept only until initLayout rebuilds mCurrentLayout from the held
        // config later in the same update.
        updateData(context, true, layoutInfo);
    }

    public void updateData(Context context, boolean getCell) {
        updateData(context, getCell, null);
    }

    /**
     * update data.
     *
     * @param context context
     * @param getCell passed on when the current layout config is requested
     * @param layoutInfo the layoutInfo which will be used to compute cellHeight and cellWidth
     */
    public void updateData(Context context, boolean getCell, LauncherLayoutInfo layoutInfo) {
        // Order matters: initDeviceOtherSize switches on mCellNumX, initLayout needs
        // mCurrentLayoutConfig, and folder and card sizes need the icon scale that initBubbleData
        // writes into mCurrentLayout.
        Logger.info("CellNumCalculator updateData");
        // init dependency cell data
        initDefaultCellNum(context);
        // With a layout given, cell counts are rebuilt against the config already held in
        // mCurrentLayoutConfig; otherwise the current config is fetched from the layout manager
        // and stored first.
        if (layoutInfo != null) {
            mCurrentLayout = layoutInfo;
            LauncherLayoutManager.getInstance().getCurrentConfig(context, getCell);
            initCellNum();
        } else {
            initLayoutConfig(context, getCell);
        }
        // init other size
        initDeviceOtherSize(context);

        // Replaces mCurrentLayout with a model built from mCurrentLayoutConfig; any layout passed
        // in is overwritten here, and every later step reads this rebuilt model.
        initLayout(context);

        // Runs after initLayout because the widget cell size comes from the rebuilt workspace
        // info.
        saveWidgetCellDataToSp(context);

        // init bubble data
        initBubbleData(context);

        // init folder params
        initFolderSize(context);

        // init card padding
        initCardPadding(context);
    }

    /**
     * Save widget cell width & height to shared preference.
     */
    private void saveWidgetCellDataToSp(Context context) {
        // apply writes asynchronously. The fake-landscape flag is written only while a Launcher
        // exists; otherwise the stored flag keeps its previous value.
        SharedPreferences.Editor editor = context.getSharedPreferences("LAUNCHER_SETTINGS",
                Context.MODE_PRIVATE).edit();
        editor.putFloat(WIDGET_CELL_WIDTH, getWidgetCellWidth());
        editor.putFloat(WIDGET_CELL_HEIGHT, getWidgetCellHeight());
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            editor.putBoolean(IS_SUPPORTS_FAKE_LANDSCAPE_UI, launcher.isSupportsFakeLandscapeUI());
        }
        editor.apply();
    }

    private void initDefaultCellNum(Context context) {
        Resources res = context.getResources();
        // These resource defaults stand in for the option table whenever it is null, in getCells,
        // changeCells, getCellNumXY and getFavoriteTableName.
        defaultCellNumX = res.getInteger(R.integer.config_workspaceColumns);
        defaultCellNumY = res.getInteger(R.integer.config_workspaceRows);
    }

    private void initFolderSize(Context context) {
        Resources res = context.getResources();
        float factorWidth = FOLDER_CELL_WIDTH_FACTOR;
        float factorHeight = FOLDER_CELL_HEIGHT_FACTOR;
        float iconPaddingTopFactor = ICON_PADDING_TOP_FACTOR;
        boolean isScaled = true;
        // Two-line names on a pad use the pad strings. Two-line names on a portrait phone use the
        // phone width string, and a height string chosen by whether the launcher type is 5.
        // Two-line names in landscape off-pad keep the constant defaults. Single-line names use
        // the generic strings.
        try {
            if (IconUtil.isAppNameTwoLineEnabled(context)) {
                if (Utilities.isPad()) {
                    factorWidth = DataProcessUtil.string2Float(res.getString(R.string.folder_cell_width_factor_2line_pad),
                            FOLDER_CELL_WIDTH_FACTOR);
                    factorHeight = DataProcessUtil.string2Float(res.getString(R.string.folder_cell_height_factor_2line_pad),
                            FOLDER_CELL_HEIGHT_FACTOR);
                } else if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    factorWidth = DataProcessUtil.string2Float(res.getString(R.string.folder_cell_width_factor_2line_phone),
                            FOLDER_CELL_WIDTH_FACTOR);
                    if (Settings.getLauncherType() == 5) {
                        factorHeight = DataProcessUtil.string2Float(res.getString(
                                R.string.folder_cell_height_factor_2line_newsimple_ui), FOLDER_CELL_HEIGHT_FACTOR);
                    } else {
                        factorHeight = DataProcessUtil.string2Float(res.getString(
                                R.string.folder_cell_height_factor_2line_phone), FOLDER_CELL_HEIGHT_FACTOR);
                    }
                }
            } else {
                factorWidth = DataProcessUtil.string2Float(res.getString(R.string.folder_cell_width_factor),
                        FOLDER_CELL_WIDTH_FACTOR);
                factorHeight = DataProcessUtil.string2Float(res.getString(R.string.folder_cell_height_factor),
                        FOLDER_CELL_HEIGHT_FACTOR);
            }
            // Read for every branch; if an earlier lookup throws, this line is skipped and the
            // padding factor stays at the 0.2 default.
            iconPaddingTopFactor = DataProcessUtil.string2Float(res.getString(R.string.icon_padding_top_factor),
                    ICON_PADDING_TOP_FACTOR);
        } catch (Resources.NotFoundException e) {
            Logger.warn("CellNumCalculator initFolderSize -> the given ID does not exist.");
        } catch (Exception e) {
            Logger.warn("CellNumCalculator initFolderSize -> something weird happended.");
        }
        // Pads with two-line names base all folder sizes on the unscaled icon size; every other
        // case uses the scaled size.
        if (IconUtil.isAppNameTwoLineEnabled(context) && Utilities.isPad()) {
            isScaled = false;
        }
        // Width is the factor times the icon-based width; for example, 1.56 × 100 px = 156 px.
        mFolderCellWidth = Math.round(factorWidth * calculateCellWidth(isScaled, context));
        // check newsimpleui folder width
        if (Settings.getLauncherType() == 5) {
            checkFolderCellWidth();
        }
        // Must precede the height calculation, which reads mIconPaddingTop; for example, 0.2 × 120
        // px gives 24 px.
        mIconPaddingTop = Math.round(iconPaddingTopFactor * this.getIconSize(isScaled));
        mFolderCellHeight = calculateFolderAppHeight(context, isScaled, factorHeight);
    }

    private void checkFolderCellWidth() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Usable width is the screen width minus a safe padding on each side. The padding comes
        // from a theme dimension, or from 4 dp when that lookup returns 0.
        int width = getScreenSize(launcher).x;
        int safePadding;
        int value = ResUtils.getThemeDimenAttr(launcher, 33620317, 0);
        if (value == 0) {
            Logger.info(TAG, "checkFolderCellWidth getThemeDimenAttr fail, use default padding.");
            safePadding = (int) LayoutUtil.dpToPx(launcher, NEWSIMPLEUI_FOLDER_SAFE_PADDING);
        } else {
            safePadding = value;
        }
        // Example: screen 1080 px, padding 48 px gives 984 px; a 4-column limit with 260 px cells
        // needs 1040 px, so the width becomes 984 / 4 = 246 px.
        int cellWidth = width - safePadding * 2;
        DeviceResource deviceResource;
        deviceResource = DeviceResourceManager.getDeviceResource(launcher);
        if (deviceResource == null) {
            return;
        }
        int maxCount = deviceResource.getFolderCellMaxX();
        // A maximum count of 0 means no limit. A missing Launcher or device resource also leaves
        // the width unchanged.
        if (maxCount != 0) {
            if (mFolderCellWidth * maxCount > cellWidth) {
                mFolderCellWidth = cellWidth / maxCount;
            }
        }
    }

    private float calculateCellWidth(boolean isScaled, Context context) {
        // Scaled case: launcher type 5 with single-line names uses the raw icon size × 1.2, other
        // cases use the layout's scaled icon size; the unscaled case uses the raw icon size.
        return isScaled ? (isNeedBiggerSimpleUiIcon(context) ? (mCurrentLayout.getIcon().getIconSize() * 1.2f)
                : mCurrentLayout.getIcon().getScaleIconSize())
                : mCurrentLayout.getIcon().getIconSize();
    }

    private boolean isNeedBiggerSimpleUiIcon(Context context) {
        // True only for launcher type 5 with single-line names; the same condition makes
        // initBubbleData force the icon scale to 1.3.
        return (Settings.getLauncherType() == 5)
                && (!IconUtil.isAppNameTwoLineEnabled(context));
    }

    private int calculateFolderAppHeight(Context context, boolean isScaled, float factor) {
        int height = 0;
        // Two-line names: height is the larger of padding + icon + title block and factor × icon.
        // For example, padding 24, icon 120, title block 24/8 + 2 × 40 = 83 gives 227, which beats
        // 1.61 × 120 = 193.2, so the result is 227.
        if (IconUtil.isAppNameTwoLineEnabled(context)) {
            int padding;
            // The padding above the icon never drops below the scaled extra-mark size.
            if (mIconPaddingTop > getExtraMarkIconSize()) {
                padding = mIconPaddingTop;
            } else {
                padding = getExtraMarkIconSize();
            }
            float bubble = mIconPaddingTop / (float) FOLDER_APP_ICON_TO_TITLE_FACTOR + IconUtil
                    .getFontHeight(Settings.getFloatIconTitleSize()) * 2.0f;
            float folderFoundation = factor * getIconSize(isScaled);
            float sum = padding + getIconSize(isScaled) + bubble;
            height = sum > folderFoundation ? Math.round(sum) : Math.round(folderFoundation);
        } else {
            // Single-line names: the DPI-adapted normal icon size from the current config, times
            // the layout's icon scale when scaled, times the factor; 100 × 1.0 × 1.61 rounds to
            // 161.
            float iconSize = LayoutUtil.getDpiAdaptedIconSize(LauncherLayoutManager.getInstance()
                    .getCurrentUsedConfig()
                    .getNormalIconSize(), context);
            height = Math.round((isScaled ? iconSize
                    * mCurrentLayout.getIcon().getIconScale() : iconSize) * factor);
        }
        return height;
    }

    private void initLayout(Context context) {
        // A null context leaves mCurrentLayout as it was, so getters keep reading the previous
        // model.
        if (context == null) {
            Logger.warn(TAG, "Context is null when init layout.");
            return;
        }
        mCurrentLayout = LauncherLayoutManager.getInstance().switch2LayoutModel(mCurrentLayoutConfig, context);
    }

    /**
     * Sets the current layout.
     *
     * @param layout
     */
    public void setCurrentLayout(LauncherLayoutInfo layout) {
        mCurrentLayout = layout;
    }

    public float getWidgetCellWidth() {
        // Reads the workspace info of the current model; saveWidgetCellDataToSp persists these
        // values after each update.
        return mCurrentLayout.getWorkspace().getWidgetCellWidth();
    }

    public float getWidgetCellHeight() {
        return mCurrentLayout.getWorkspace().getWidgetCellHeight();
    }

    /**
     * getScreenSize.
     * 
     * @param context
     * @return Point, screen size
     */
    public static Point getScreenSize(Context context) {
        // Delegates with hidden and fake both false; LayoutUtil performs the measurement.
        return getScreenSize(context, false);
    }

    /**
     * getScreenSize.
     *
     * @param context Context
     * @param hidden boolean
     * @param fake boolean
     * @return Point, screen size
     */
    public static Point getScreenSize(Context context, boolean hidden, boolean fake) {
        return LayoutUtil.getScreenSize(context, hidden, fake);
    }

    /**
     * getScreenSize.
     *
     * @param context Context
     * @param hidden boolean
     * @return Point, screen size
     */
    public static Point getScreenSize(Context context, boolean hidden) {
        return getScreenSize(context, hidden, false);
    }

    public float doSplitScreenLandIconScale(Context context) {
        // Returns 0 for a null context; otherwise the scale comes from CellLayoutCalculator for
        // the current layout.
        float iconScale = 0.0f;
        if (context == null) {
            Logger.warn(TAG, "conext is null when calculate icon scale in land split screen");
            return iconScale;
        }
        iconScale = CellLayoutCalculator.calcIconScale(context, mCurrentLayout);
        Logger.info(TAG, "the icon scale is " + iconScale + " when split screen is land!");
        return iconScale;
    }

    public float getSplitScreenIconSize(float iconScale) {
        // Applies the scale to the unscaled icon size; for example, 120 px × 0.8 = 96 px.
        return (mCurrentLayout.getIcon().getIconSize() * iconScale);
    }

    private void initLayoutConfig(Context context, boolean getCell) {
        // The config must be stored before initCellNum, because getCells writes the cell counts
        // into it.
        mCurrentLayoutConfig = LauncherLayoutManager.getInstance().getCurrentConfig(context, getCell);
        initCellNum();
    }

    private void initCellNum() {
        Logger.dbg("CellNumCalculator initCellNum");
        // Passes true so the option table is re-read on every update instead of reusing a loaded
        // one.
        getCells(true);
    }

    /**
     * Reassigned cell if needed.
     * 
     * @param reassignedCellIfNeeded
     */
    public void reassignedCellIfNeeded(boolean reassignedCellIfNeeded) {
        Logger.info("CellNumCalculator reassignedCellIfNeeded, shouldReassignedCell:" + reassignedCellIfNeeded);
        // With false, an already loaded table is kept and counts are not recomputed; true re-reads
        // the settings.
        getCells(reassignedCellIfNeeded);
    }

    private void getCells(boolean shouldReassignedCell) {
        // Returns early when a table exists and no reload is asked for, or when no launcher policy
        // exists; counts and config then stay unchanged.
        if ((mLayoutCells != null) && !shouldReassignedCell) {
            return;
        }
        if (LauncherApplication.getLauncherPolicy() == null) {
            return;
        }
        String strAllCells = Settings.getDesktopLayoutCells();
        // The stored layout index is read under the key the launcher policy supplies, and it
        // selects the row of the parsed option table.
        int layoutIndex = Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy()
                .getDefaultDeskTopLayoutIndexKey());
        // If normalising the settings string yields null, the table keeps its previous contents,
        // which may still be null and so lead to the resource defaults.
        initDesktopLayoutCellsParams(strAllCells);
        int cellNumX;
        int cellNumY;
        int maxCellNumX;
        if (mLayoutCells == null) {
            Logger.err("CellNumCalculator  Error when getCells,mLayoutCells is null");
            cellNumX = defaultCellNumX;
            cellNumY = defaultCellNumY;
            maxCellNumX = defaultCellNumX;
        } else {
            cellNumX = DataProcessUtil.string2Int(mLayoutCells[layoutIndex][0]);
            cellNumY = DataProcessUtil.string2Int(mLayoutCells[layoutIndex][1]);
            // Every option is scanned so the config learns the widest column count offered, not
            // just the selected one.
            maxCellNumX = getMaxCellXFromCells();
        }
        mCellNumX = cellNumX;
        mCellNumY = cellNumY;
        mCurrentLayoutConfig.buildCellNum(cellNumX, cellNumY);

        // compute max value of x from all the product specifications
        mCurrentLayoutConfig.setMaxCellNumX(maxCellNumX);
    }

    private void initDesktopLayoutCellsParams(String layoutIndexs) {
        String sLayoutIndexTrim;
        String[] arr;
        // The option string is normalised by DataProcessUtil, split on commas, and parsed by
        // LayoutUtil.cellOptionsArray into the string pairs read as [columns, rows].
        sLayoutIndexTrim = DataProcessUtil.trimSpace2LowerCase(layoutIndexs);
        if (sLayoutIndexTrim != null) {
            arr = sLayoutIndexTrim.split(",");
            mAllLayouts = arr;
            mLayoutCells = LayoutUtil.cellOptionsArray(arr);
        }
    }

    private int getMaxCellXFromCells() {
        // Returns the largest column count among all options, or 0 for an empty table; columns 4,
        // 5 and 6 give 6.
        int maxCellX = 0;
        for (int i = 0; i < mLayoutCells.length; i++) {
            int num = DataProcessUtil.string2Int(mLayoutCells[i][0]);
            if (num > maxCellX) {
                maxCellX = num;
            }
        }
        return maxCellX;
    }

    /**
     * Like getCells but takes the index from the caller and does not re-read settings; the choice
     * is not persisted here, which is changePrefsCells' job.
     */
    public void changeCells(int layoutIndex) {
        int cellNumX;
        int cellNumY;
        int cellNumXTmp;
        if (mLayoutCells == null) {
            Logger.err("CellNumCalculator  Error when changeCells");
            cellNumX = defaultCellNumX;
            cellNumY = defaultCellNumY;
            cellNumXTmp = cellNumX;
        } else {
            cellNumX = DataProcessUtil.string2Int(mLayoutCells[layoutIndex][0]);
            cellNumY = DataProcessUtil.string2Int(mLayoutCells[layoutIndex][1]);
            cellNumXTmp = getMaxCellXFromCells();
        }
        this.mCellNumX = cellNumX;
        this.mCellNumY = cellNumY;
        mCurrentLayoutConfig.buildCellNum(cellNumX, cellNumY);
        // compute max value of x from all the product specifications
        mCurrentLayoutConfig.setMaxCellNumX(cellNumXTmp);
    }

    public void changePrefsCells(int layoutIndex, String key) {
        // Stores the index under the given key, then asks the active settings instance to commit
        // the cell data for that key.
        Settings.setDefaultDesktopLayoutCell(key, layoutIndex);
        LauncherApplication.getActiveInstance().getSettings().commitCellsData(key);
    }

    private void initDeviceOtherSize(Context context) {
        Resources res = context.getResources();
        this.mFolderPaddingLeft = res.getDimensionPixelSize(R.dimen.config_folderPaddingLeft);
        this.mFolderPaddingTop = res.getDimensionPixelSize(R.dimen.config_folderPaddingTop);
        this.mFolderPaddingBottom = res.getDimensionPixelSize(R.dimen.config_folderPaddingBottom);
        mFolderIconBlurOffsetY = res.getDimension(R.dimen.folder_icon_blur_offset_y);
        this.mCardVerticalPadding = res.getDimensionPixelOffset(R.dimen.card_vectical_padding);
        // Needs mCellNumX and mCellNumY from the cell step. Four columns use the _4 resources;
        // five columns use the _5 resources and, on a 5 × 5 grid, a separate vertical card
        // padding; any other count uses the generic resources.
        switch (mCellNumX) {
            case CELLX_FOUR:
                this.mWidgetPadding = res.getDimensionPixelSize(R.dimen.default_widget_padding_4);
                this.mCardHorizonPadding = res.getDimensionPixelOffset(R.dimen.card_horizon_padding_4);
                break;
            case CELLX_FIVE:
                this.mWidgetPadding = res.getDimensionPixelSize(R.dimen.default_widget_padding_5);
                this.mCardHorizonPadding = res.getDimensionPixelOffset(R.dimen.card_horizon_padding_5);
                if (mCellNumY == CELLY_FIVE) {
                    this.mCardVerticalPadding = res.getDimensionPixelOffset(R.dimen.card_vectical_5_padding);
                }
                break;
            default:
                this.mWidgetPadding = res.getDimensionPixelSize(R.dimen.default_widget_padding);
                this.mCardHorizonPadding = res.getDimensionPixelSize(R.dimen.card_horizon_padding);
        }

        if (Utilities.IS_CURVED_SCREEN) {
            this.mCurvedScreenSafetyDist = res.getDimensionPixelSize(R.dimen.curved_safety_dist);
        }
        this.mCardIndicatorWidth = res.getDimensionPixelSize(R.dimen.default_card_indicator);
        // Also publishes the localised navigation-bar-on-right flag app-wide as a side effect of
        // every update.
        LauncherApplication.setIsNaviBarOnRightWhenLand(
                           context.getResources().getBoolean(R.bool.localized_is_navi_bar_on_right));
    }

    private void initBubbleData(Context context) {
        // The calculator takes the workspace cell height of the freshly built layout and the
        // layout manager's current used config.
        BubbleTextLayoutCalculator calculator = new BubbleTextLayoutCalculator(context, mCurrentLayout
                .getWorkspace().getCellHeight(), LauncherLayoutManager.getInstance()
                .getCurrentUsedConfig());
        // True when names are not two-line or two-line calculation is not required; the flag is
        // passed to calculateIcon, which writes the icon info into mCurrentLayout.
        boolean isVerticalPadCalculateTwoLine = !IconUtil.isAppNameTwoLine(context)
                || !IconUtil.isCalculateTwoLine(context);

        // calculate bubble text and icon.
        calculator.calculateIcon(mCurrentLayout, isVerticalPadCalculateTwoLine);

        // Runs after calculateIcon so the forced 1.3 scale overrides whatever scale the calculator
        // chose.
        if (isNeedBiggerSimpleUiIcon(context)) {
            mCurrentLayout.getIcon().setIconScale(1.3f);
        }
        this.mIconScale = mCurrentLayout.getIcon().getIconScale();
        Logger.info(
            TAG + "initBubbleData IconInfo:" + mCurrentLayout.getIcon().toString());

        // Uses the percent-adjusted visible size, so a saved icon-size percentage also changes
        // badge sizing.
        mBadgeRenderer = new BadgeRenderer(context, (int) this.getIconSize(true));
    }

    /**
     * Set the scale of the icon.
     * 
     * @param scale the scale of the icon
     */
    public void setIconScale(float scale) {
        // Changes only the cached field, not the layout's icon info; the next updateData
        // overwrites it.
        this.mIconScale = scale;
    }

    public int calculateOptimizeTextLines() {
        return mCurrentLayout.getIcon().getTitleLines();
    }

    public float getQuickNavigationViewHeight() {
        return mCurrentLayout.getQuickNavi().getHeight();
    }

    public int getCellNumX() {
        return mCellNumX;
    }

    public int getCellNumY() {
        return mCellNumY;
    }

    /**
     * Matching the active launcher type returns the live counts. Otherwise the stored index for
     * that type is looked up: type 4 uses the drawer key, type 5 the new-simple key, others the
     * default key. That row of the table is used, or the resource defaults when there is no table.
     */
    public int[] getCellNumXY(int launcherType) {
        int[] cellNumXY = new int[2];
        int cellNumX = this.mCellNumX;
        int cellNumY = this.mCellNumY;

        cellNumXY[0] = cellNumX;
        cellNumXY[1] = cellNumY;

        if (launcherType == Settings.getLauncherType()) {
            return cellNumXY;
        }
        String cellCountKey;
        if (launcherType == 4) {
            cellCountKey = "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX";
        } else if (launcherType == 5) {
            cellCountKey = "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX";
        } else {
            cellCountKey = "DEFAULT_DESKTOP_LAYOUT_INDEX";
        }
        int layoutIndex = Settings.getDefaultDesktopLayoutCell(cellCountKey);

        if (mLayoutCells != null) {
            cellNumX = DataProcessUtil.string2Int(mLayoutCells[layoutIndex][0]);
            cellNumY = DataProcessUtil.string2Int(mLayoutCells[layoutIndex][1]);
        } else {
            cellNumX = defaultCellNumX;
            cellNumY = defaultCellNumY;
        }
        cellNumXY[0] = cellNumX;
        cellNumXY[1] = cellNumY;
        return cellNumXY;
    }

    public boolean isValidateCell(int x, int y) {
        // Zero-based and exclusive at the top, so a 4 × 6 grid accepts x 0 to 3 and y 0 to 5.
        return (x >= 0) && (x < getCellNumX()) && (y >= 0) && (y < getCellNumY());
    }

    public float getStatusBarHeight() {
        return mCurrentLayoutConfig.getSystemViewLayout().getStatusBarHeight();
    }

    public float getCellLayoutHorizonMiddlePadding() {
        return mCurrentLayout.getWorkspace().getHorizonMiddlePadding();
    }

    public float getWholeWidth() {
        return mCurrentLayout.getWorkspace().getWholeWidth();
    }

    public float getCellLayoutHorizonFixPadding() {
        // Half the middle padding minus the outer padding; middle 40 and horizon 30 give 20 − 30 =
        // −10.
        return getCellLayoutHorizonMiddlePadding() / 2 - getCellLayoutHorizonPadding();
    }

    public float getCellLayoutHorizonPadding() {
        return mCurrentLayout.getWorkspace().getHorizonPadding();
    }

    /**
     * twoColumnEditModeOffset.
     *
     * @return float
     */
    public float getTwoColumnEditModeOffset() {
        return mCurrentLayout.getWorkspace().getEditModeOffset();
    }

    public float getCellLayoutEditModePadding() {
        // Average of the outer padding and half the middle padding; 30 and 40 give (30 + 20) / 2 =
        // 25.
        float editModePadding = (getCellLayoutHorizonPadding() + getCellLayoutHorizonMiddlePadding() / 2) / 2;
        return editModePadding;
    }

    public float getDcokHorizonPadding() {
        return mCurrentLayout.getDocker().getHorizonPadding();
    }

    public float getCellLayoutVerticalPaddingTop() {
        return mCurrentLayout.getWorkspace().getVPaddingTop();
    }

    public float getCellLayoutVerticalPaddingButtom() {
        return mCurrentLayout.getWorkspace().getVPaddingBottom();
    }

    public float getFirstLineTop() {
        return mCurrentLayout.getWorkspace().getFirstLineTop();
    }

    public float getCellWidth() {
        return mCurrentLayout.getWorkspace().getCellWidth();
    }

    public float getTitleHeight() {
        // Whatever remains of the cell below the icon; cell 200, padding 24 and a percent-adjusted
        // icon of 120 leave 56.
        return getCellHeight() - getBubblePaddingTop() - getIconSize(true);
    }

    public float getCellTop(int cellY) {
        return getFirstLineTop() + (getCellHeight() * cellY);
    }

    public float getCellHeight() {
        return mCurrentLayout.getWorkspace().getCellHeight();
    }

    public float getDockCellWidth() {
        return mCurrentLayout.getDocker().getCellWidth();
    }

    public float getBubblePaddingTop() {
        return getBubblePaddingTop(mCurrentLayout);
    }

    private float getBubblePaddingTop(LauncherLayoutInfo info) {
        // The layout padding is truncated to int, then floored at the scaled extra-mark size so
        // the mark is not clipped.
        return Math.max((int) info.getIcon().getPaddingTop(), getExtraMarkIconSize());
    }

    public float getBubbleHorizontalPadding() {
        return getBubbleHorizontalPadding(mCurrentLayout);
    }

    private float getBubbleHorizontalPadding(LauncherLayoutInfo info) {
        return info.getIcon().getHorizontalPadding();
    }

    /**
     * Resize the AppIcon to suit the last setup(icon size).
     *
     * @param textView AppIcon changed in size
     */
    @SuppressLint("AvoidMax/Min")
    public void setBubbleTextSize(TextView textView) {
        setBubbleTextSize(textView, mCurrentLayout);
    }

    /**
     * Refit bubbletextview by LauncherLayoutInfo.
     *
     * @param textView bubbletextview
     * @param info LauncherLayoutInfo
     */
    public void setBubbleTextSize(TextView textView, LauncherLayoutInfo info) {
        // A null view is ignored.
        if (textView == null) {
            return;
        }
        int bubbleHorizontalPadding = (int) getBubbleHorizontalPadding(info);
        // Top padding is the bubble padding top, floored again at the extra-mark size of the given
        // layout.
        textView.setPadding(bubbleHorizontalPadding, Math.max((int) getBubblePaddingTop(info),
                getExtraMarkIconSize(info)),
                bubbleHorizontalPadding, 0);
        // The icon-to-title gap comes from the current layout even when a different info is
        // passed.
        textView.setCompoundDrawablePadding((int) mCurrentLayout.getIcon().getIconToTitlePadding());
        // With multi-window active, titles get text size 0 except in views whose parent is a
        // DrawerLinearLayout; otherwise the size comes from the icon-title-size setting, in
        // pixels.
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()
                && !(textView.getParent() instanceof DrawerLinearLayout)) {
            textView.setTextSize(0f);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
        }
        // The line spacing adds −4 px, and the multiplier comes from resources.
        textView.setLineSpacing(-LESS_LINE_SPACE, getSpacingMultiplier(textView.getContext()));
    }

    public void setDockBubbleTextSize(View textView) {
        setDockBubbleTextSize(textView, mCurrentLayout);
    }

    /**
     * setDockBubbleTextSize.
     *
     * @param textView View
     * @param info LauncherLayoutInfo
     */
    public void setDockBubbleTextSize(View textView, LauncherLayoutInfo info) {
        if (textView == null) {
            return;
        }
        int bubbleHorizontalPadding = (int) getBubbleHorizontalPadding(info);
        // The top padding is the larger of the dock vertical padding and the extra-mark size of
        // the given layout.
        textView.setPadding(bubbleHorizontalPadding, DataProcessUtil.getMaxValue(
                getDockIconVerticalPadding(info), getExtraMarkIconSize(info)), bubbleHorizontalPadding,
                0);
        setIconViewTextSize(textView);
    }

    private void setIconViewTextSize(View textView) {
        TextView iconText;
        // BubbleTextView is sized itself, a FolderIcon through its name view, and any other view
        // type is left untouched.
        if (textView instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) textView;
            iconText = btv;
        } else if (textView instanceof FolderIcon) {
            FolderIcon fi = (FolderIcon) textView;
            iconText = fi.mFolderName;
        } else {
            return;
        }
        // Multi-window active sets text size 0 here with no drawer exception; otherwise the
        // icon-title-size setting applies in pixels.
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            iconText.setTextSize(0f);
        } else {
            iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
        }
    }

    @SuppressLint("AvoidMax/Min")
    public int getDockIconVerticalPadding() {
        return getDockIconVerticalPadding(mCurrentLayout);
    }

    /**
     * getDockIconVerticalPadding.
     *
     * @param info LauncherLayoutInfo
     * @return int
     */
    private int getDockIconVerticalPadding(LauncherLayoutInfo info) {
        float padding;
        // A productivity dock uses a fixed dimension. In landscape the icon is centred in the dock
        // cell height, so (160 − 120) / 2 = 20.
        if (Settings.isProductivityDockEnable()) {
            padding = LauncherApplication.getActiveInstance().getResources().getDimensionPixelSize(
                    R.dimen.productivity_dock_icon_padding_land_default);
        } else {
            if (info.getConfig().isLand()) {
                padding = (info.getDocker().getCellHeight() - info.getIcon().getRealHeight()) / 2f;
            } else {
                // In portrait, foldables pick a pad or fold dimension by display mode; other
                // devices centre the icon in the hotseat and add the raw extra-mark size.
                if (FoldDeviceManager.isFoldable()) {
                    int id = FoldDeviceManager.isDisplayLikePad() ? R.dimen.tablet_hotseat_padding_for_two_line
                            : R.dimen.folddevice_hotseat_padding_for_two_line;
                    padding = LauncherApplication.getActiveInstance().getResources().getDimension(id);
                } else {
                    padding = (info.getDocker().getHotseatHeight() - info.getIcon().getRealHeight()) / 2f
                            + info.getIcon().getExtraMarkIconSize();
                }
            }
        }
        // The result is then reconciled with the scaled extra-mark size in checkVerticalPadding.
        return checkVerticalPadding((int) padding, getExtraMarkIconSize(info));
    }

    /**
     * checkVerticalPadding.
     *
     * @param newPadding int
     * @param secondPadding int
     * @return int
     */
    private int checkVerticalPadding(int newPadding, int secondPadding) {
        // The height limit is the device's dock cell height at the current DPI scale, minus the
        // productivity-dock height padding.
        float iconSize = getIconSize(true);
        Resources res = LauncherApplication.getActiveInstance().getResources();
        float scale = MoreDpiAdapter.getInstance().getSrctoRealDpiScale();
        DeviceResource deviceResource = DeviceResourceManager.getDeviceResource(
                LauncherApplication.getActiveInstance());
        int sellMaxHeight = deviceResource.getDockCellHeight(scale, true) - res
                .getDimensionPixelSize(R.dimen.productivity_dock_height_padding);
        int maxPadding = newPadding > secondPadding ? newPadding : secondPadding;
        int minPadding = newPadding < secondPadding ? newPadding : secondPadding;
        // If the icon fits with the larger padding, that padding is used, trimmed on phones. Icon
        // 120, paddings 20 and 8 and a limit of 160 give 140 < 160, so 20 is used; otherwise the
        // smaller padding is returned.
        if (iconSize + maxPadding < sellMaxHeight) {
            return getBigPadding(maxPadding);
        }
        return minPadding;
    }

    private int getBigPadding(int maxPadding) {
        // foldable devices and tablets keep the padding unchanged
        return (!FoldDeviceManager.isFoldable() && !RoPropConstant.IS_TABLET) ? maxPadding
                - LauncherApplication.getActiveInstance().getResources().getDimensionPixelSize(
                R.dimen.normal_hotseat_icon_adjust_padding) : maxPadding;
    }

    /**
     * calculate dockIconBottomOffset .
     * 
     * @return int
     */
    public int getDockIconBottomOffset() {
        // The offset is computed by CellLayoutCalculator from the current layout.
        return CellLayoutCalculator.calcWorkspaceBottomOffset(mCurrentLayout);
    }

    /**
     * Resize the App for AppIcon in the folder to suit the different last setup(icon size).
     *
     * @param textView AppIcon changed in size
     */
    public void setFolderAppIconSize(BubbleTextView textView) {
        // A null view is ignored.
        if (textView == null) {
            return;
        }
        int padding = (int) getBubbleHorizontalPadding();
        textView.setPadding(padding, getFolderAppIconPaddingTop(), padding, 0);
        // Integer division: a 24 px padding top gives a 3 px gap.
        textView.setCompoundDrawablePadding(mIconPaddingTop / FOLDER_APP_ICON_TO_TITLE_FACTOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
        textView.setLineSpacing(-LESS_LINE_SPACE, getSpacingMultiplier(textView.getContext()));
    }

    /**
     * Get the padding top for the AppIcon in the folder.
     *
     * @return icon padding top
     */
    public int getFolderAppIconPaddingTop() {
        // Normally the larger of mIconPaddingTop and the extra-mark size. With two-line names the
        // padding is halved first: 24 gives 12, but an extra mark of 16 raises it to 16.
        int value = this.mIconPaddingTop > getExtraMarkIconSize() ? this.mIconPaddingTop : getExtraMarkIconSize();
        if (IconUtil.isAppNameTwoLine(
                LauncherApplication.getActiveInstance().getApplicationContext())) {
            int topValue = Math.round(this.mIconPaddingTop * ICON_PADDING_TOP_TWO_LINE_FACTOR);
            value = topValue > getExtraMarkIconSize() ? topValue : getExtraMarkIconSize();
        }
        return value;
    }

    /**
     * AppIcon and its title changed in size to suit the last setup(icon size).
     *
     * @param icon AppIcon changed in size
     */
    @SuppressLint("AvoidMax/Min")
    public void setFolderIconSize(FolderIcon icon) {
        // A null icon is ignored.
        if (icon == null) {
            return;
        }
        int padding = (int) getBubbleHorizontalPadding();
        int paddingTop = Math.max((int) getBubblePaddingTop(),
                getExtraMarkIconSize());

        // Card folders get the card offset added both to their top padding and to the title's top
        // margin.
        boolean isNewCard = icon instanceof CardFolder;
        if (isNewCard) {
            paddingTop += CardFolderUtils.getOffsetHeightAndPadding();
        }

        icon.setPadding(padding, paddingTop, padding, 0);
        // The view with id folder_icon_name is cast to BubbleTextView and its params to
        // MarginLayoutParams, so the folder layout must supply those types.
        BubbleTextView cell = (BubbleTextView) icon.findViewById(R.id.folder_icon_name);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
        layoutParams.topMargin = (int) mCurrentLayout.getIcon().getIconToTitlePadding();
        if (isNewCard) {
            layoutParams.topMargin += CardFolderUtils.getOffsetHeightAndPadding();
        }

        cell.setLayoutParams(layoutParams);
        // Multi-window active sets the folder title to size 0; otherwise the icon-title-size
        // setting applies in pixels.
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            cell.setTextSize(0f);
        } else {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
        }
        cell.setLineSpacing(-LESS_LINE_SPACE, getSpacingMultiplier(cell.getContext()));
    }

    /**
     * AppIcon and its title changed in size to suit the last setup(icon size).
     *
     * @param icon AppIcon changed in size
     */
    public void setAppCardRootViewSize(HwTextView icon) {
        // The layout params are cast to MarginLayoutParams, so the card title must sit in a parent
        // that supplies them.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        // The top margin is the icon-to-title gap plus the card offset, the same sum
        // getCard2TitleSize returns.
        layoutParams.topMargin = (int) mCurrentLayout.getIcon().getIconToTitlePadding()
                + CardFolderUtils.getOffsetHeightAndPadding();
        icon.setLayoutParams(layoutParams);
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            icon.setTextSize(0f);
        } else {
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
        }
        icon.setLineSpacing(-LESS_LINE_SPACE, getSpacingMultiplier(icon.getContext()));
    }

    /**
     * get card title size.
     *
     * @return title size
     */
    public int getCard2TitleSize() {
        // Returns 0 before the first layout exists instead of dereferencing null.
        return mCurrentLayout != null
                ? (int) mCurrentLayout.getIcon().getIconToTitlePadding()
                + CardFolderUtils.getOffsetHeightAndPadding()
                : 0;
    }

    public String getFavoriteTableName() {
        // The table name comes from LayoutUtil using the live column and row counts.
        return LayoutUtil.toFavouriteTableName("favorites", getCellNumX(), getCellNumY());
    }

    /**
     * getFavoriteTableName.
     *
     * @param calcType Type of the LauncherType
     * @return String
     */
    public String getFavoriteTableName(int calcType) {
        String tableName;
        String cellCountKey;
        int cellX;
        int cellY;
        // The launcher type picks both the settings key for the stored index and the name prefix:
        // type 4 gives "drawer_", type 5 gives "simple_", and others get none.
        if (calcType == 4) {
            cellCountKey = "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX";
        } else if (calcType == 5) {
            cellCountKey = "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX";
        } else {
            cellCountKey = "DEFAULT_DESKTOP_LAYOUT_INDEX";
        }
        int index = Settings.getDefaultDesktopLayoutCell(cellCountKey);

        if (calcType == 4) {
            tableName = "drawer_" + "favorites";
        } else if (calcType == 5) {
            tableName = "simple_" + "favorites";
        } else {
            tableName = "favorites";
        }

        // An index outside the table, or no table, falls back to the resource defaults; for
        // example, type 4 with a 5-column, 6-row option gives "drawer_favorites5x6".
        if ((mLayoutCells != null) && index < mLayoutCells.length) {
            cellX = DataProcessUtil.string2Int(mLayoutCells[index][0]);
            cellY = DataProcessUtil.string2Int(mLayoutCells[index][1]);
        } else {
            cellX = defaultCellNumX;
            cellY = defaultCellNumY;
        }
        String newName = tableName + cellX + "x" + cellY;
        Logger.ii(TAG + "getFavoriteTableName newName= " + newName + "    launcherType:" + calcType);
        return newName;
    }

    /**
     * NearestCellResult.
     *
     */
    public static class NearestCellResult {
        /**
         * Holder for the option getNearestCells picks: its table index and its column and row
         * counts.
         */
        private int index;
        private int cellNumX;
        private int cellNumY;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getCellNumX() {
            return cellNumX;
        }

        public void setCellNumX(int cellNumX) {
            this.cellNumX = cellNumX;
        }

        public int getCellNumY() {
            return cellNumY;
        }

        public void setCellNumY(int cellNumY) {
            this.cellNumY = cellNumY;
        }
    }

    /**
     * findNearestCell.
     *
     * @param allCellstr String
     * @param cellXSrc int
     * @param cellYSrc int
     * @return NearestCellResult
     */
    public CellNumCalculator.NearestCellResult getNearestCells(String allCellstr, int cellXSrc, int cellYSrc) {
        // Options are parsed into int pairs, and the one whose area is closest to the source area
        // wins. At least one option is required, because row 0 seeds the search.
        int[][] mCellsNumberOption = LayoutUtil.prepareCellsData(allCellstr);
        int defaultValue = cellXSrc * cellYSrc;
        int offsetMin = Math.abs((mCellsNumberOption[0][0] * mCellsNumberOption[0][1]) - defaultValue);
        int index = 0;
        for (int i = 1; i < mCellsNumberOption.length; i++) {
            int offset = Math.abs((mCellsNumberOption[i][0] * mCellsNumberOption[i][1]) - defaultValue);
            // Strict less-than keeps the earlier option on ties; a 4 × 5 source (20) against 4 ×
            // 4, 5 × 5 and 4 × 6 gives offsets 4, 5 and 4, so index 0 is chosen.
            if (offset < offsetMin) {
                offsetMin = offset;
                index = i;
            }
        }
        NearestCellResult result = new NearestCellResult();
        result.setIndex(index);
        result.setCellNumX(mCellsNumberOption[index][0]);
        result.setCellNumY(mCellsNumberOption[index][1]);
        return result;
    }

    public float getDockCellHeight() {
        return mCurrentLayout.getDocker().getCellHeight();
    }

    /**
     * getLayoutWidthSepcSize.
     * 
     * @return float
     */
    public float getLayoutWidthSepcSize() {
        float screenWidthSize;
        float screenDiff;
        Launcher activity = Launcher.getLauncher();
        float navigaitonBarSize = BaseActivity.getNavigationBarSize();
        // In landscape the hotseat height and navigation bar size are subtracted from the screen
        // width; 2400 − 300 − 120 = 1980. In portrait the full screen width is returned.
        if (isLand()) {
            screenDiff = mCurrentLayout.getDocker().getHotseatHeight();
            screenWidthSize = mCurrentLayoutConfig.getDisplayInfo().getScreenWidth() - screenDiff - navigaitonBarSize;
        } else {
            screenWidthSize = mCurrentLayoutConfig.getDisplayInfo().getScreenWidth();
        }
        return screenWidthSize;
    }

    private int getExtraMarkIconSize() {
        return getExtraMarkIconSize(mCurrentLayout);
    }

    /**
     * getExtraMarkIconSize.
     * 
     * @param info LauncherLayoutInfo
     * @return int
     */
    private int getExtraMarkIconSize(LauncherLayoutInfo info) {
        // The extra-mark size is scaled with the icon and rounded; 20 × 1.3 = 26.
        return Math.round(info.getIcon().getExtraMarkIconSize() * info.getIcon().getIconScale());
    }

    /**
     * getFolderIconBlurOffsetY.
     *
     * @return Offset
     */
    public static float getFolderIconBlurOffsetY() {
        return mFolderIconBlurOffsetY;
    }

    /**
     * get all favorites tables.
     * 
     * @return names of all favorites tables
     */
    public String[] getAllFavoriteTableNames() {
        // Each name is "favorites" followed by a raw option string, so the option table must have
        // been loaded.
        String[] names = new String[mAllLayouts.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = "favorites" + mAllLayouts[i];
        }
        return names;
    }

    public boolean isLand() {
        return mCurrentLayoutConfig.isLand();
    }

    public float getIconScale() {
        return mIconScale;
    }

    public float getIconSize(boolean isVisible) {
        // The visible size is the scaled icon, the other the raw icon. A saved percent of 0 means
        // no adjustment; otherwise 120 px at 90 percent gives 108 px.
        float size = isVisible ? mCurrentLayout.getIcon().getScaleIconSize() :
            mCurrentLayout.getIcon().getIconSize();
        int percent = PreviewIconSizeManager.getInstance().getSavedPercent();
        if (percent == 0) {
            return size;
        }
        return size * percent / 100;
    }

    /**
     * Get the original icon size of the boolean value to display the icon size.
     *
     * @param isVisible boolean condition icon size
     * @return original icon size of the boolean value to display the icon size
     */
    public float getIconSizeWithoutPercent(boolean isVisible) {
        return isVisible ? mCurrentLayout.getIcon().getScaleIconSize() :
            mCurrentLayout.getIcon().getIconSize();
    }

    /**
     * getPreviewIconSize.
     * @param isVisible boolean
     * @return float
     */
    public float getPreviewIconSize(boolean isVisible) {
        float size = isVisible ? mCurrentLayout.getIcon().getScaleIconSize() :
            mCurrentLayout.getIcon().getIconSize();
        // Same as getIconSize but uses the percent currently being previewed rather than the saved
        // one.
        int percent = PreviewIconSizeManager.getInstance().getCurrentPreviewPercent();
        if (percent == 0) {
            return size;
        }
        return size * percent / 100;
    }

    public float getVisibleIconSize() {
        // The scaled icon size times a fixed factor; 144 px gives 129 px.
        return mCurrentLayout.getIcon().getScaleIconSize() * 0.8958333f;
    }

    /**
     * getFolderCellWidth.
     * @return int
     */
    public int getFolderCellWidth() {
        WorkspaceLayoutInfo layoutInfo = mCurrentLayout.getWorkspace();
        // Returns −1 when the workspace info is missing.
        if (layoutInfo == null) {
            Logger.err(TAG, " workspaceLayoutInfo is null, return -1");
            return -1;
        }
        // Layouts suited to folders reuse the workspace cell width, doubled for two-column
        // layouts. The cast truncates before doubling, so 200.7 gives 400.
        if (layoutInfo.isLayoutSuitableForFolder()) {
            if (LayoutUtil.isTwoColumnLayout()) {
                return (int) layoutInfo.getCellWidth() * 2;
            } else {
                return (int) layoutInfo.getCellWidth();
            }
        } else if (FoldDeviceManager.isFoldable() && !FoldableState.isVerticalInwardDevice()) {
            if (LayoutUtil.isTwoColumnLayout()) {
                return (int) (layoutInfo.getCellWidth() * 2 * 5 / 4.0f);
            } else {
                return (int) (layoutInfo.getCellWidth() * 5 / 4.0f);
            }
        }
        return mFolderCellWidth;
    }

    /**
     * getFolderCellHeight.
     * @return int
     */
    public int getFolderCellHeight() {
        // The workspace cell height is reused only for layouts suited to folders on displays that
        // are not pad-like; otherwise the height from initFolderSize applies.
        if (mCurrentLayout.getWorkspace().isLayoutSuitableForFolder()
                && !FoldDeviceManager.isDisplayLikePad()) {
            return (int) mCurrentLayout.getWorkspace().getCellHeight();
        }
        return mFolderCellHeight;
    }

    public int getIconPaddingTop() {
        return mIconPaddingTop;
    }

    /**
     * getFolderPaddingLeft.
     * @return int
     */
    public int getFolderPaddingLeft() {
        // For layouts suited to folders, the padding is the workspace horizontal padding minus the
        // config's screen horizontal padding; otherwise the resource value applies.
        if (mCurrentLayout.getWorkspace().isLayoutSuitableForFolder()) {
            return (int) mCurrentLayout.getWorkspace().getHorizonPadding()
                    - mCurrentLayout.getConfig().getScreenHorizonPadding();
        }
        return mFolderPaddingLeft;
    }

    public int getFolderPaddingTop() {
        // Layouts suited to folders take the workspace vertical paddings; others use the resource
        // values from initDeviceOtherSize.
        if (mCurrentLayout.getWorkspace().isLayoutSuitableForFolder()) {
            return (int) mCurrentLayout.getWorkspace().getVPaddingTop();
        }
        return mFolderPaddingTop;
    }

    public int getFolderPaddingBottom() {
        if (mCurrentLayout.getWorkspace().isLayoutSuitableForFolder()) {
            return (int) mCurrentLayout.getWorkspace().getVPaddingBottom();
        }
        return mFolderPaddingBottom;
    }

    public BadgeRenderer getBadgeRenderer() {
        return mBadgeRenderer;
    }

    private static float getSpacingMultiplier(Context context) {
        // Reads the same resource as getSpacingMultiplierForYOYOCard, with 1.0 as the fallback.
        Resources res = context.getResources();
        return DataProcessUtil.string2Float(res.getString(R.string.homescreen_icon_spacing_multiplier), DEFAULT_SPACING_MULTIPLIER);
    }

    private void initCardPadding(Context context) {
        int cardIndicatorRightDefaultPadding = context.getResources().
                getDimensionPixelSize(R.dimen.card_single_indicator_right_padding);
        int padding = (int) getBubblePaddingTop();
        int scaleIcon = (int) mCurrentLayout.getIcon().getScaleIconSize();
        // Full-fold landscape and tablets align the card to the bubble: the top equals the bubble
        // padding, and the bottom is what remains of the cell below the icon.
        if ((Utilities.isFullFoldScreen() && LauncherApplication.isScreenLandscape(Launcher.getLauncher()))
                || RoPropConstant.IS_TABLET) {
            mCardPaddingTop = Math.round(getBubblePaddingTop());
            mCardPaddingBottom = Math.round(getCellHeight() - padding - scaleIcon);
        } else {
            // Elsewhere the two icon fractions sum to 1. With padding 24, icon 192, vertical
            // padding 8 and cell 300, the top is 24 + 10 + 8 = 42 and the bottom is 300 − 24 − 182
            // + 8 = 102.
            mCardPaddingTop = Math.round(padding + (float) scaleIcon * 0.052083332f)
                    + mCardVerticalPadding;
            mCardPaddingBottom = Math.round(getCellHeight() - padding - (float) scaleIcon * 0.9479167f)
                    + mCardVerticalPadding;
        }

        int horizonOverlayPadding = context.getResources().getDimensionPixelSize(R.dimen.simple_ui_icon_horizontal_drawable_padding);
        // Portrait tablets use the pad overlay padding, and a 7 × 5 grid adds the workspace arrow
        // padding.
        if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(context)) {
            horizonOverlayPadding = context.getResources().getDimensionPixelSize(R.dimen.simple_ui_icon_horizontal_drawable_padding_pad);
            if (getCellNumX() == 7 && getCellNumY() == 5) {
                horizonOverlayPadding += context.getResources().getDimensionPixelSize(R.dimen.workspace_arrow_padding_pad);
            }
        }
        // Half the gap between cell width and percent-adjusted icon, minus the overlay; cell 216,
        // icon 144 and overlay 6 give 30. Foldables in main display mode with 5 columns add the
        // overlay back.
        mCardHorizonPadding = (int)((getCellWidth() - getIconSize(true)) / 2.0f) - horizonOverlayPadding;
        if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isMainDisplayMode() && getCellNumX() == 5) {
            mCardHorizonPadding += horizonOverlayPadding;
        }
        // The indicator is placed from the icon's right edge inside the cell plus the workspace
        // padding, minus the default right padding and the indicator width.
        mCardIndicatorPaddingRight = (int) ((getCellWidth() - scaleIcon) / 2.0f + getCellLayoutHorizonPadding()
                - cardIndicatorRightDefaultPadding - mCardIndicatorWidth);
    }

    public int getWidgetPadding() {
        return mWidgetPadding;
    }

    public int getCardHorizonPadding() {
        return mCardHorizonPadding;
    }

    public int getCardVerticalPadding() {
        return mCardVerticalPadding;
    }

    public int getCardIndicatorWidth() {
        return mCardIndicatorWidth;
    }

    public int getCurvedScreenSafetyDist() {
        return mCurvedScreenSafetyDist;
    }

    public int getCardPaddingTop() {
        return mCardPaddingTop;
    }

    public int getCardPaddingBottom() {
        return mCardPaddingBottom;
    }

    public int getCardIndicatorPaddingRight() {
        return mCardIndicatorPaddingRight;
    }

    public float getCardDragPadding() {
        // The outer workspace padding plus the card's own horizontal padding.
        return getCellLayoutHorizonPadding() + getCardHorizonPadding();
    }

    public LauncherLayoutInfo getCurrentLayout() {
        return mCurrentLayout;
    }

    /**
     * getSpacingMultiplierForYOYOCard.
     * @param context Context
     * @return float
     */
    public static float getSpacingMultiplierForYOYOCard(Context context) {
        Resources res = context.getResources();
        // Same lookup as the private getSpacingMultiplier, exposed for callers outside this class.
        return DataProcessUtil.string2Float(
                res.getString(R.string.homescreen_icon_spacing_multiplier), DEFAULT_SPACING_MULTIPLIER);
    }
}
