/*
 * Holds the launcher's tunable settings, mostly as static fields shared across the process. They
 * are read from and written to the LAUNCHER_SETTINGS shared preferences, with further input from
 * system properties, global settings, customized XML config files and the theme package.
 * Constructing an instance measures the screen aspect ratio and picks the default grid option.
 * load() then reads the stored preferences into the statics through their setters, applies device
 * rules for orientation, two-column layout, piflow news and cycle scroll, reads default config
 * when needed, and ends with save() to write the statics back. Many getters branch on
 * getLauncherType(), which caches the home type under sLockLauncherType until resetLauncherType().
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.res.ConfigurationEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.cota.RegionalPhoneManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.unlock.NormalUnlockAnimationManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.util.NoExtAPIException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class for launcher Customized settings
 */
public class Settings {
    /**
     * Indicate if the first API level is 34 or higher
     */
    public static final boolean IS_CURRENT_VERSION =
            SystemPropertiesEx.getInt("ro.product.first_api_level", 0) >= 34;
    /**
     * Negative screen type read from system property
     */
    public static final int NEGATIVE_SCREEN = SystemPropertiesEx.getInt("msc.launcher.negativescreen", 0);

    /**
     * PAD productivity dock configuration enable
     */
    public static final boolean IS_PAD_PRODUCTIVITY_DOCK_ENABLE =
            SystemPropertiesEx.getBoolean("msc.launcher.pad_productivity_dock_enable", false);

    // first boot flag after factory reset
    public static final String IS_FIRST_BOOT = SystemPropertiesEx.get("dev.fty_rst_firstboot", "0");

    /**
     * Package of the news feed (piflow) screen, the one HiBoardClientManager.checkPiflowApk matches
     */
    public static final String PIFLOW_PAKEAGE_NAME = "com.hihonor.hiboard";
    /**
     * PAD productivity show more app configuration enable
     */
    public static final boolean IS_PAD_PRODUCTIVITY_SHOW_MORE_ENABLE =
            SystemPropertiesEx.getBoolean("msc.launcher.pad_productivity_desk_enable", false);
    /**
     * Whether the Google feed may be shown
     */
    public static final boolean ENABLE_SHOW_GOOGLE_FEED = SystemPropertiesEx.getBoolean("ro.config.enable_show_google_feed", true);
    /**
     * Whether showing the Google feed is limited
     */
    public static final boolean LIMIT_SHOW_GOOGLE_FEED = SystemPropertiesEx.getBoolean("ro.feature.launcher.limit_google_feed", false);

    /**
     * Whether touch vibration is on
     */
    public static final boolean IS_PLAYIVTEFFECT_ON = SystemPropertiesEx.getBoolean("ro.config.touch_vibrate", false);

    /**
     * Whether clone app is supported
     */
    public static final boolean IS_SUPPORT_CLONE_APP = SystemPropertiesEx.getBoolean("msc.config.support_clone_app",
            false);

    /**
     * Wallpaper anim is skipped unless app launch animation is forced or unlock animation is supported
     */
    public static final boolean IS_SKIP_WALLPAPER_ANIM =
            !RoPropConstant.FORCE_ENABLE_APP_LAUNCH_ANIMATION && !NormalUnlockAnimationManager.isSupport();

    /**
     * Comma-separated grid options used when no DESKTOP_LAYOUT_CELLS preference exists.
     * initWorkSpaceCellDefault matches the resource column count against the end of each entry, so
     * with a count of 5 the entry "4x5" gives option index 1.
     */
    private static final String DESKTOP_LAYOUT_OPTIONS = "4x4,4x5";
    /**
     * Options of 3x3,3x4 used only for new simple home's default desktop layout, we not include them in
     * {@link #DESKTOP_LAYOUT_OPTIONS} and do not keep them in {@link #sDesktopLayoutCells}.
     */
    private static final String NEW_SIMPLE_DESKTOP_LAYOUT_OPTIONS = "3x3,3x4";

    /**
     * Default desktop layout values by key
     */
    public static final HashMap<String, Integer> sDefaultDeskLayoutConfigMap = new HashMap<String, Integer>();
    /**
     * The look-behind and look-ahead page counts have no initializer, so they read 0 until load()
     * sets them, with 2 as the default for each, and save() writes them back.
     */
    public static int sLookBehindPageCount;
    public static int sLookAheadPageCount;
    /**
     * Null until load() runs; load() uses an empty string when nothing is stored, and save()
     * writes whatever this field holds.
     */
    public static String sLocaleInfo;
    /**
     * Instance field, unlike its neighbours. load() sets it to the last index of
     * getDesktopLayoutCells() on full-screen displays and to the one before otherwise, and uses it
     * only as the default for DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX. With the default cells
     * "4x4,4x5,3x3,3x4" that gives 3 or 2.
     */
    public int mNewSimpleDefaultCellOptionIndex = 0;
    public static int sSnapVelocity = 50;
    /**
     * This starting threshold of 0.40 lasts only until load() runs, because load() falls back to
     * 0.3 when no SIGNIFICANT_MOVE_THRESHOLD preference is stored.
     */
    public static float sSignificantMoveThreshold = 0.40f;
    /**
     * Icon title shadow radius, offsets and colour. readShadowParam replaces all four together,
     * and only when the config string has four parts and each part parses; otherwise these
     * starting values stay.
     */
    public static float sShadowRadius = 5.0f;
    public static float sShadowDx = 0.0f;
    public static float sShadowDy = 3.0f;
    /**
     * Holds a colour parsed from one to eight hex digits with Integer.parseUnsignedInt. A value
     * with the top bit set, such as ff000000, is therefore stored as a negative int.
     */
    public static int sShadowColor = 0;
    /**
     * Touch slops have no initializer; load() gives 4 for the touch slop and 16 for the paging
     * slop when nothing is stored.
     */
    public static int sTouchSlop;
    public static int sPagingTouchSlop;
    /**
     * Starts at 2200, but load() falls back to 2300 when MINIMUM_SNAP_VELOCITY is missing, so the
     * initializer holds only before the first load().
     */
    public static int sMinimumSnapVelocity = 2200;
    public static int sMaximumSnapVelocity = 10000;
    public static boolean isMoveCompensate;
    /**
     * Loaded with a default of 4. saveDockSize writes a new count straight to the preferences
     * without changing this field, so the new count shows here only after the next load().
     */
    public static int sHotSeatCellCountX;
    public static boolean sMoveDegreeEnabled;
    public static boolean sTrimMemoryEnabled;
    public static boolean sLoadingDialogEnabled;
    /**
     * Set only by readThemeAttr from the use_reflection_dock theme entry. readThemeXml resets the
     * three text-shadow flags before reading a theme, but not this one.
     */
    public static boolean isUseReflectionDock = false;
    public static boolean isDrawWallpaperSelfEnabled = false;
    public static boolean isSelfDrawAtScrollWallpaper = false;

    public static boolean isBigDataStatistics = true;
    /**
     * Raw stored index. getEffectIdex puts it back to 0 whenever it falls outside
     * EffectCustomizeContainer.TRANSITION_EFFECT_TYPES.
     */
    public static int sEffectIdex = 0;
    public static int sNegativeScreenType = 0;

    /**
     * Also picks the default of LAUNCHER_ROTATE_CHECK_SHARE_PRE in load(). Factory mode forces it
     * on when the panel orientation property is 90.
     */
    public static boolean isSetAutoRotateDefaultOn = false;
    /**
     * Whether the HiFolder app is installed
     */
    public static boolean sIsInstalledHiFolder = true;
    /**
     * Makes isContinuityFolderEnabled run its package lookup and launcher type check only on the
     * first call. After that it is false, and the cached sIsInstalledHiFolder is reused until
     * setIsInstalledHiFolder changes it.
     */
    public static boolean sIsFirstInstalledHiFolder = true;
    /**
     * Whether the cloud folder app is installed
     */
    public static boolean sIsInstalledHnCloudFolder = true;
    /**
     * Same first-call guard as sIsFirstInstalledHiFolder, but for isHnCouldFolderEnabled and
     * sIsInstalledHnCloudFolder.
     */
    public static boolean sIsFirstInstalledHnCloudFolder = true;
    /**
     * Shared by both folder checks and refreshed by whichever of them runs its first-call branch.
     * It is true when getLauncherType() returns 1.
     */
    public static boolean sIsUniHome = true;
    public static int sSmoothMaxScrollTime = 288;
    public static int sSmoothMinScrollTime = 208;
    public static int sDrawingDelay = 8;
    public static boolean sFollowTouch = true;
    public static boolean sOrientationEnable = false;
    /**
     * When true, getOrientationEnabled returns true before any other check.
     */
    public static boolean sInMultiWindowMode = false;
    public static boolean sTransPageEnabled = true;
    public static boolean sAppPushEnable = true;
    public static boolean sHiFolderEnable = true;
    /**
     * The value -1 means unset for all three recent counts. The setters ignore -1,
     * getMaxCountOfRecents substitutes a device-dependent default for it, and
     * getShowCountOfRecents treats it as 0.
     */
    public static int sMaxCountOfRecents = -1;
    public static int sLandShowCountOfRecents = -1;
    public static int sPortShowCountOfRecents = -1;
    /**
     * Launcher rotation check value. load() reads it only when orientation is enabled, and
     * getLauncherRotate and getSplitScreenOrientationEnabled combine it with sOrientationEnable.
     */
    public static boolean sAutoRotateCheckValue = false;
    public static boolean sShowRecentCheckValue = true;
    public static boolean sIsControlStartApp = false;
    /**
     * Package names hidden in device owner mode. setDoModeNotShownApps clears and refills this
     * same Set instance rather than replacing it, so a reference returned by getDoModeNotShownApps
     * sees later changes.
     */
    public static Set<String> sDoModeNotShownApps = new HashSet<>();
    public static boolean sOpaqueNaviBarWhenLand = false;
    public static boolean sCheckPermissionBySystemManagerFlag = false;
    /**
     * readHwFeatureConfig fills this map with the text of matching entries, keyed by each entry's
     * first attribute value, and getBooleanConfig and setTitleConfig read from it. Nothing in this
     * class removes entries.
     */
    public static Map<String, String> sConfigMap = new HashMap<>();
    /**
     * Set by isFullScreen(Context) in the constructor. It is true when the short side divided by
     * the long side is at most 0.5, and it chooses which end of the layout option list is the new
     * simple default.
     */
    public static boolean sIsFullScreen = true;
    /**
     * Base icon title size. getIconTitleSize(false) returns it unchanged, while
     * getIconTitleSize(true) and getSplitScreenIconTitleSize scale it.
     */
    public static int sIconTitleSize = 0;
    public static float sFloatIconTitleSize = 0.0f;
    /**
     * Set by adaptFontSizeSetting from config_IconTitleSize and pushed into the current
     * LayoutConfig by refreshFontSize2LayoutConfig. The more-column size copies the normal size
     * when the config holds only one value.
     */
    public static float sCustIconTitleSize = 0.0f;
    public static float sCustIconTitleSizeMoreColumn = 0.0f;
    /**
     * Separate lock flags for the normal home and for launcher type 5. setHomeLock picks the flag
     * by screen type, and isHomeLock picks it by the current launcher type.
     */
    public static boolean sIsHomeLock = false;
    public static boolean sIsSimpleLock = false;
    public static boolean sIsFirstEnterNewSimpleMode = true;
    public static boolean sFaSettingsHorizontalBarCheckedValue = true;

    /**
     * Whether workspace app titles draw a shadow, read from theme
     */
    public static boolean isSupportWorkspaceApptextShadow = true;
    /**
     * Whether folder app titles draw a shadow, read from theme
     */
    public static boolean isSupportFolderApptextShadow = true;
    /**
     * Whether folder add titles draw a shadow, read from theme
     */
    public static boolean isSupportFolderAddApptextShadow = false;
    /**
     * load() clears this before default config is read, so any widget order it ends up with after
     * that read comes from the config and not from the old preference.
     */
    public static String sCustWidgetOrder = "";
    /**
     * Set by initWorkSpaceCellDefault in the constructor. load() uses it as the default for both
     * the normal and the drawer layout index preferences.
     */
    public static int sDefaultCellOptionIndex = 0;
    /**
     * Comma-separated grid options without the new simple entries. setDesktopLayoutCells and
     * getDesktopLayoutCellsList strip ",3x3,3x4" if present, and getDesktopLayoutCells appends it
     * back for callers that need the full list.
     */
    public static String sDesktopLayoutCells;
    public static String sSuggestionApp = "";
    /**
     * Cycle scroll has one flag for launcher type 5 and one for the other types.
     * getCycleScrollState and isCycleScrollEnable pick between them by the current type.
     */
    public static boolean sCycleScrollEnable = false;
    public static boolean sSimpleCycleScrollEnable = false;
    public static boolean isMissedCallNotify = false;
    public static boolean isNewMessageNotify = false;
    public static boolean isNewEmailNotify = false;
    public static boolean isNewHotTalkNotify = false;
    public static boolean isNewUpdateNotify = false;
    public static boolean sClouldFolderDailogChecked = true;

    public static boolean sIsCursorAnimationEnabled = false;

    /**
     * current used launcher layout is 2 columns
     */
    public static boolean sIsTwoColumnMode = false;

    /**
     * current old device support two column or not
     */
    public static boolean sIsOldDeviceSupportTwoColumn = false;

    /**
     * Whether the multi window state has changed
     */
    public static volatile boolean isMultiWindowChanged = false;

    /**
     * Whether rtl is supported
     */
    public static boolean isSupportedRtl = false;

    /**
     * Whether multi window needs over draw
     */
    public static volatile boolean sIsMultiWindowOverDrawed = false;
    public static boolean isNewThemeNotify = false;
    public static boolean isNewEspaceNotify = false;

    public static boolean isChangeBadgeEnable = false;
    public static boolean isOpenModeChangeBadgeEnable = false;

    /**
     * Read once when the class loads. isLiteDevice returns it, and load() defaults the FA
     * horizontal bar preference to its inverse.
     */
    public static final boolean IS_MAGIC_LITE = SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false);

    /**
     * Indicate Hw tint env
     */
    public static final boolean IS_HW_TINT = SystemPropertiesEx.getBoolean("msc.config.tint", false);
    /**
     * Magic lite device without low performance animation and without forced full animation
     */
    public static final boolean IS_MAGIC_ENHANCED_LITE = IS_MAGIC_LITE && !RoPropConstant.LOW_PERF_ANIM
            && !RoPropConstant.IS_FORCE_FULL_ANIM_ENABLE;
    public static boolean isLauncherPmqosEnabled = false;
    /**
     * Cached result of getLauncherType, where -1 means not yet computed. Each method in this class
     * that touches it does so while holding sLockLauncherType.
     */
    public static int sCurrentLauncherType = -1;

    /**
     * Lock object for launcher type
     */
    public static final Object sLockLauncherType = new Object();

    /**
     * whether productivity dock is enabled
     *
     * @return boolean
     */
    public static boolean isProductivityDockEnable() {
        // Because && binds tighter than ||, the result is true when the pad property is set, or
        // when the device is foldable and not vertical inward. A foldable vertical inward device
        // without the property gives false.
        return IS_PAD_PRODUCTIVITY_DOCK_ENABLE
                || FoldDeviceManager.isFoldable() && !FoldableState.isVerticalInwardDevice();
    }

    /**
     * whether productivity show more is enabled
     *
     * @return boolean
     */
    public static boolean isProductivityShowMoreEnable() {
        // Any foldable device turns this on, whether or not the pad property is set.
        return IS_PAD_PRODUCTIVITY_SHOW_MORE_ENABLE || FoldDeviceManager.isFoldable();
    }

    /**
     * whether support force
     *
     * @param context the context
     * @return always false
     */
    public static boolean supportForce(Context context) {
        return false;
    }

    /**
     * Context used for resources and shared preferences
     */
    public Context mContext;

    public Resources mRes;

    /**
     * Constructor
     *
     * @param context the context of application
     */
    public Settings(@NonNull Context context) {
        mContext = context;
        // Runs first because it sets the static sIsFullScreen, which load() and
        // getDefaultDesktopLayoutCell read when choosing the new simple grid.
        isFullScreen(context);
        // mRes must be set before initWorkSpaceCellDefault, which reads the initial column count
        // from it.
        mRes = mContext.getResources();
        initWorkSpaceCellDefault();
        supportForce(context);
    }

    /**
     * getBadgeStateFlag
     *
     * @return boolean
     */
    public static boolean getBadgeStateFlag() {
        return sBadgeStateFlag;
    }

    /**
     * setBadgeStateFlag
     *
     * @param badgeStateFlag boolean
     */
    public static void setBadgeStateFlag(boolean badgeStateFlag) {
        Settings.sBadgeStateFlag = badgeStateFlag;
    }

    /**
     * Mirrors the badge style last passed to setBadgeState; the stored state itself is kept
     * through BadgeIconSwitchPreference.
     */
    public static boolean sBadgeStateFlag = false;

    /**
     * Picks the option in DESKTOP_LAYOUT_OPTIONS whose text ends with the
     * desktop_customized_initial_columns resource value and makes it the default cell option
     * index.
     */
    public final void initWorkSpaceCellDefault() {
        int defaultNum = mRes.getInteger(R.integer.desktop_customized_initial_columns);
        String[] cellItems = DESKTOP_LAYOUT_OPTIONS.split(",");
        // Walking from the last option to the first lets the lowest matching index win, because
        // each match overwrites the one before. With a count of 4 only "4x4" matches, so the index
        // becomes 0. With no match, sDefaultCellOptionIndex keeps whatever it held.
        for (int i = cellItems.length - 1; i >= 0; --i) {
            if (cellItems[i].endsWith(String.valueOf(defaultNum))) {
                setDefaultCellOptionIndex(i);
            }
        }
    }

    /**
     * Get default,customed and user setting config
     *
     * @param isResetDataBefore whether data was reset before
     */
    public void load(boolean isResetDataBefore) {
        // Each value is read from the LAUNCHER_SETTINGS file through the static setters. The
        // closing save() writes the statics back, which is how first-run defaults and the device
        // overrides applied further down become stored preferences.
        SharedPreferences prefs = mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);

        Map<String, ?> allPrefs = null;
        // allPrefs is captured only after a data reset. Otherwise it stays null and is passed to
        // readDefaultConfig as null.
        if (isResetDataBefore) {
            allPrefs = prefs.getAll();
            // Old customized-config keys are renamed before anything else is read, so later reads
            // see the new key names.
            handleNoComplianceItems(prefs, allPrefs);
        }

        // The read-default-config flag is restored first because isThemeNoOnline, which supplies
        // the theme notify default below, queries the system setting only while this flag is
        // false.
        ConfigSettings.setIsReadDefaultConfig(prefs.getBoolean("READ_DEFAULT_CONFIG", false));
        // The three DESKTOP_DEFAULT keys go into the shared layout map, with 0 when missing;
        // save() reads them back through getDefaultDesktopLayoutCell.
        setDefaultDesktopLayoutCell("DESKTOP_DEFAULT",
                prefs.getInt("DESKTOP_DEFAULT", 0));

        setDefaultDesktopLayoutCell("DESKTOP_DEFAULT_DRAWER",
                prefs.getInt("DESKTOP_DEFAULT_DRAWER", 0));
        setDefaultDesktopLayoutCell("DESKTOP_DEFAULT_NEWSIMPLE",
                prefs.getInt("DESKTOP_DEFAULT_NEWSIMPLE", 0));
        setMissedCallNotify(prefs.getBoolean("MISSED_CALL_NOTIFY_ENABLED", true));
        setNewMessageNotify(prefs.getBoolean("NEW_MESSAGE_NOTIFY_ENABLED", true));
        setNewEmailNotify(prefs.getBoolean("NEW_EMAIL_NOTIFY_ENABLED", true));
        setNewHotTalkNotify(prefs.getBoolean("NEW_HOTTALK_NOTIFY_ENABLED", true));
        setNewUpdateNotify(prefs.getBoolean("NEW_UPDATE_NOTIFY_ENABLED", true));
        // On a first read the theme notification defaults to off when the theme_no_online system
        // setting is "true". Once default config has been read, isThemeNoOnline returns false and
        // the default is on.
        setNewThemeNotify(prefs.getBoolean("NEW_THEME_NOTIFY_ENABLED", isThemeNoOnline() ? false : true));
        setNewEspaceNotify(prefs.getBoolean("NEW_ESPACE_NOTIFY_ENABLED", true));
        setChangeBadgeEnable(prefs.getBoolean("CHANGE_BADGE_ENABLED", true));
        setOpenModeChangeBadgeEnable(prefs.getBoolean("CHANGE_BADGE_OPENMODE_ENABLED", true));
        setLauncherPmqosEnabled(prefs.getBoolean("LAUNCHER_PMQOS_ENABLED", false));
        setDarwWallPaperSelfEnabled(prefs.getBoolean("DRAW_WALLPAPER_SELF_ENABLED", false));
        setSelfDrawAtScrollWallpaper(prefs.getBoolean("SELF_DRAW_AT_SCROLL_WALLPAPER", false));
        setDesktopBigDataStatistics(prefs.getBoolean("DESKTOP_BIG_DATA_STATISTICS", true));
        setLocaleInfo(prefs.getString("LOCALE_INFO", ""));
        setLookBehindPageCount(prefs.getInt("LOOK_BEHIND_PAGE_COUNT", 2));
        setLookAheadPageCount(prefs.getInt("LOOK_AHEAD_PAGE_COUNT", 2));
        setSnapVelocity(prefs.getInt("SNAP_VELOCITY", 50));
        setSignificantMoveThreshold(prefs.getFloat("SIGNIFICANT_MOVE_THRESHOLD", 0.3f));
        setTouchSlop(prefs.getInt("TOUCH_SLOP", 4));
        setPagingTouchSlop(prefs.getInt("PAGING_TOUCH_SLOP", 16));
        setMinimumSnapVelocity(prefs.getInt("MINIMUM_SNAP_VELOCITY", 2300));
        setMaximumSnapVelocity(prefs.getInt("MAXIMUM_SNAP_VELOCITY", 10000));
        setIsMoveCompensate(prefs.getBoolean("MOVE_COMPENSATE_ENABLED", true));
        setMoveDegreeEnabled(prefs.getBoolean("MOVE_DEGREE_ENABLED", false));
        setTrimMemoryEnabled(prefs.getBoolean("TRIM_MEMORY_ENABLED", false));
        setLoadingDialogEnabled(prefs.getBoolean("LOADING_DIALOG_ENABLED", false));
        setHotseatCellcountX(prefs.getInt("HOTSEAT_CELLCOUNTX", 4));
        setEffectIdex(prefs.getInt("EFFECT_IDEX", 0));
        setSmoothMaxScrollTime(prefs.getInt("SMOOTH_MAX_SCROLL_TIME", 288));
        setSmoothMinScrollTime(prefs.getInt("SMOOTH_MIN_SCROLL_TIME", 208));
        setDrawingDelayTime(prefs.getInt("DRAW_DELAY", 8));
        setFollowTouchEnable(prefs.getBoolean("FOLLOW_TOUCH", true));
        setClouldFolderDailogChecked(prefs.getBoolean("CLOUD_FOLDER_DIALOG_CHECKED", true));
        Logger.ii("Launcher.Settings load() sOrientationEnable = " + prefs.getBoolean("ORIENTATION_ENABLED", false));

        // This stored value can be overridden further down: it is forced off on non-pad devices
        // outside factory mode, and forced on in factory mode when the panel orientation property
        // is 90.
        setOrientationEnable(prefs.getBoolean("ORIENTATION_ENABLED", false));
        setTransPageEnable(prefs.getBoolean("TRANS_PAGE_ENABLED", true));
        // Cycle scroll is loaded before handleLoadPiflows, which switches it off again when piflow
        // news is also stored as on.
        setCycleScrollEnable(prefs.getBoolean("CYCLE_SCROLL_ENABLE", false));
        setSimpleCycleScrollEnable(prefs.getBoolean("SIMPLE_CYCLE_SCROLL_ENABLE", false));
        // When nothing is stored, the two fixed options are used; setDesktopLayoutCells strips any
        // new simple options from a stored value.
        setDesktopLayoutCells(prefs.getString("DESKTOP_LAYOUT_CELLS", DESKTOP_LAYOUT_OPTIONS));
        // The FA horizontal bar defaults to shown except on magic lite devices.
        setFaReminderValue(prefs.getBoolean("FA_SETTINGS_HORIZONTAL_BAR", !isLiteDevice()));
        setIsOldDeviceSupportTwoColumn(prefs.getBoolean("is_support_two_column_layout", false));
        setIsTwoColumnMode(prefs.getBoolean("is_two_column_layout", false));
        // getDesktopLayoutCells appends the new simple options. With the default cells this gives
        // four entries, so the index is 3 ("3x4") on a full-screen display and 2 ("3x3")
        // otherwise.
        String[] desktopLayoutCells = getDesktopLayoutCells().split(",");
        if (sIsFullScreen) {
            mNewSimpleDefaultCellOptionIndex = desktopLayoutCells.length - 1;
        } else {
            mNewSimpleDefaultCellOptionIndex = desktopLayoutCells.length - 2;
        }
        // Normal and drawer grid indexes default to the constructor's option index.
        // getDefaultDesktopLayoutCell later resets either one to 0 if it points past the end of
        // the option list.
        setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX",
                prefs.getInt("DEFAULT_DESKTOP_LAYOUT_INDEX", sDefaultCellOptionIndex));
        // The outside-home index, with a default of 3, is kept only on vertical inward devices;
        // save() writes it under the same condition.
        if (FoldableState.isVerticalInwardDevice()) {
            setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX",
                    prefs.getInt("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX", 3));
        }
        setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX",
                prefs.getInt("DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX", sDefaultCellOptionIndex));
        // The stored value goes into the map, but getDefaultDesktopLayoutCell ignores the map
        // entry for this key and recomputes it from sIsFullScreen.
        setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX", prefs.getInt("DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX",
                mNewSimpleDefaultCellOptionIndex));
        // Screen counts for the three home types default to 4 each.
        setDefaultDesktopLayoutCell("DESKTOP_SCREENS_UNIHOME",
                prefs.getInt("DESKTOP_SCREENS_UNIHOME", 4));
        setDefaultDesktopLayoutCell("DESKTOP_SCREENS_DRAWER",
                prefs.getInt("DESKTOP_SCREENS_DRAWER", 4));
        setDefaultDesktopLayoutCell("DESKTOP_SCREENS_NEWSIMPLE",
                prefs.getInt("DESKTOP_SCREENS_NEWSIMPLE", 4));
        // Must run after the cycle scroll setters above, because it may turn normal cycle scroll
        // off when piflow news is also on.
        handleLoadPiflows(prefs);
        setHwReadEnable(prefs.getBoolean("HWREAD_ENABLE", false));
        setCustWidgetOrder(prefs.getString("CUST_WIDGET_ORDER_KEY", ""));
        setAutoRotateDefaultOn(prefs.getBoolean("SET_AUTO_ROTATE_DEFAULT_ON", false));
        setOpaqueNaviBarWhenLand(prefs.getBoolean("OPAQUE_NAVI_BAR_WHEN_LAND", false));
        setAppPushEnable(prefs.getBoolean("APP_PUSH_ENABLE", true));
        setHiFolderEnable(prefs.getBoolean("HIFOLDER_ENABLE", false));
        // The default suggestion list is the suggestion_apps resource array joined with ";", and
        // setSuggestionApp then translates each component it can.
        setSuggestionApp(mContext, prefs.getString("SUGGESTION_APP", getDefaultSuggestionApp(mContext)));
        setMaxCountOfRecents(prefs.getInt("MAX_COUNT_OF_RECENTS", -1));
        // The landscape call passes false and saves nothing. The portrait call passes true, so
        // when a Launcher instance exists it writes all three recent counts. A stored -1 makes
        // either call return before changing anything.
        setLandShowCountOfRecents(prefs.getInt("LAND_SHOW_COUNT_OF_RECENTS", -1), false);
        setPortShowCountOfRecents(prefs.getInt("PORT_SHOW_COUNT_OF_RECENTS", -1), true);
        setInstalledAppNotPlaceOnHomeScreen(prefs.getBoolean("INSTALLED_APP_NOT_PLACED_ON_HOMESCREEN", true));

        // Passing false keeps the value in memory only, since it was just read from the same
        // preference.
        setSupportedRtl(mContext, prefs.getBoolean("SUPPORTED_RTL", false), false);

        // A changed vendor country clears the flag, so the block below reads default config again.
        if (RegionalPhoneManager.getInstance(mContext).isVendorCountryChanged()) {
            ConfigSettings.setIsReadDefaultConfig(false);
        }

        // Default config is read when it has never been read, after a data reset, or while a
        // region phone is in the startup guide. The widget order is cleared first so that the
        // config read can set it afresh.
        if (!ConfigSettings.isReadDefaultConfig()
                || isResetDataBefore || RegionalPhoneManager.isRegionphoneInStartupguide(mContext)) {
            setCustWidgetOrder("");

            readDefaultConfig(allPrefs);

            // Preset screen counts are written straight to the preferences on a first read or
            // during the startup guide, but not on a reset where default config was already read.
            if (!ConfigSettings.isReadDefaultConfig()
                    || RegionalPhoneManager.isRegionphoneInStartupguide(mContext)) {
                setPresetScreenCount("DESKTOP_SCREENS_UNIHOME",
                        getDefaultDesktopLayoutCell("DESKTOP_SCREENS_UNIHOME"));
                setPresetScreenCount("DESKTOP_SCREENS_DRAWER",
                        getDefaultDesktopLayoutCell("DESKTOP_SCREENS_DRAWER"));
            }
            // Marks default config as read; the save() at the end persists this flag so later
            // loads skip the block.
            ConfigSettings.setIsReadDefaultConfig(true);
        }

        // orientation stays enabled only on pads or in factory mode
        boolean isPad = Utilities.isPad();
        // Orientation stays on only on pads or in factory mode. For example, a phone with
        // ORIENTATION_ENABLED stored as true still ends up with it false here.
        if (!isPad && !RoPropConstant.IS_FACTORY_MODE) {
            Logger.ii("Launcher.Settings load() sOrientationEnable false, isPad:" + isPad);
            setOrientationEnable(false);
        }

        // After a reset with no stored badge state, the dot style constant is applied; otherwise
        // the stored state is restored. Both paths write through setBadgeState, so the flag and
        // the preference agree.
        if (isResetDataBefore && !BadgeIconSwitchPreference.containsBadgeState(mContext)) {
            setBadgeState(BadgeIconSwitchPreference.IS_DOT_BADGE_STYLE);
        } else {
            setBadgeState(getBadgeState(mContext));
        }
        setCheckPermissionBySystemManagerFlag(prefs.getBoolean("CHECK_PERMISSION_BY_SYSTEM_MANAGER_FLAG", false));
        // Runs after the non-pad override above, so in factory mode a panel reported at 90 degrees
        // turns orientation and the auto-rotate default back on.
        if (RoPropConstant.IS_FACTORY_MODE) {
            // panel mounted at 90 degrees in factory mode: enable rotation
            if (SystemPropertiesEx.getInt("msc.panel.orientation", 0) == 90) {
                setOrientationEnable(true);
                setAutoRotateDefaultOn(true);
            }
        }

        // The rotate check value is read only when orientation is enabled. Its default follows the
        // auto-rotate default, so the factory-mode case above defaults it to true.
        if (getLauncherRotateShow()) {
            if (getAutoRotateDefaultOn()) {
                setReadLauncherRotateCheckValue(
                        prefs.getBoolean("LAUNCHER_ROTATE_CHECK_SHARE_PRE", true));
            } else {
                setReadLauncherRotateCheckValue(
                        prefs.getBoolean("LAUNCHER_ROTATE_CHECK_SHARE_PRE", false));
            }
        }

        // productivity dock option
        if (IS_PAD_PRODUCTIVITY_DOCK_ENABLE) {
            // On devices with the productivity dock property, the show-recent check defaults to
            // true.
            setReadShowRecentCheckValue(prefs.getBoolean("SHOW_RECENT_CHECK_SHARE_PRE", true));
        }
        handleLoadHomelock(prefs);
        // Writes the value it just read straight back to the preferences, because this setter
        // always persists.
        setFirstEnterNewSimpleMode(prefs.getBoolean("FIRST_ENTER_NEW_SIMPLE_KEY", true),
                mContext);
        setDoModeNotShownApps(mContext, prefs);
        setLayoutIsNeedTwoColumn(mContext, prefs);
        // On foldables the show-recent value follows the two-panel layout state and replaces the
        // value read at the productivity dock step.
        if (FoldDeviceManager.isFoldable()) {
            if (LayoutUtil.getLayoutIsNeedShowTwoPanel()) {
                setReadShowRecentCheckValue(true);
            } else {
                setReadShowRecentCheckValue(false);
            }
        }
        // Persists every static loaded or overridden above, including READ_DEFAULT_CONFIG.
        save();
    }

    /**
     * Reconciles the launcher's two-column preference with the is_two_column_layout global
     * setting. On first sight of a foldable it creates the setting from the upgrade state. When
     * the two sides disagree later, it asks LayoutUtil to show the layout the launcher stored.
     */
    public final void setLayoutIsNeedTwoColumn(Context context, SharedPreferences prefs) {
        Logger.info(TAG, "setLayoutIsNeedTwoColumn  " + ProviderCallUtils.getIsCallRecovering());

        SharedPreferences.Editor edit = prefs.edit();
        // The support flag records whether the device is foldable, and it is not written while
        // ProviderCallUtils reports a call recovery in progress.
        if (!ProviderCallUtils.getIsCallRecovering()) {
            edit.putBoolean("is_support_two_column_layout", FoldDeviceManager.isFoldable());
            edit.commit();
        }

        // Non-foldable devices always get the global setting set to 0, through the provider
        // context's resolver, and skip the rest.
        if (!FoldDeviceManager.isFoldable()) {
            android.provider.Settings.Global.putInt(LauncherProvider.getProviderContext().getContentResolver(),
                    "is_two_column_layout", 0);
            return;
        }
        int isTwoColumnLayout = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "is_two_column_layout", -1);
        // A value of -1 means the global setting does not exist. Upgraded devices start
        // single-column (0), and others start two-column (1), with the preference mirroring the
        // choice.
        if (isTwoColumnLayout == -1) {
            Logger.info(TAG, "IS_TWO_COLUMN_LAYOUT is not exist");
            if (PackageManagerEx.isUpgrade()) {
                android.provider.Settings.Global.putInt(context.getContentResolver(), "is_two_column_layout", 0);
                edit.putBoolean("is_two_column_layout", false);
                Logger.info(TAG, "current user is upgrade ");
            } else {
                android.provider.Settings.Global.putInt(context.getContentResolver(), "is_two_column_layout", 1);
                edit.putBoolean("is_two_column_layout", true);
                Logger.info(TAG, "current user is not upgrade ");
            }
            edit.commit();
        } else {
            boolean isSettingsAppTwo = isTwoColumnLayout == 1;
            Logger.info(TAG, "IS_TWO_COLUMN_LAYOUT: " + isTwoColumnLayout);
            // During a recovery, when the launcher has no stored value, the global setting is
            // copied into the preference and nothing else happens.
            if (!prefs.contains("is_two_column_layout")
                    && ProviderCallUtils.getIsCallRecovering()) {
                edit.putBoolean("is_two_column_layout", isSettingsAppTwo);
                edit.commit();
                return;
            }
            // A missing preference counts as two-column here.
            boolean isLauncherTwo = prefs.getBoolean("is_two_column_layout", true);
            Logger.info(TAG, "isTwoColumnSp: " + isLauncherTwo);
            // The panel state is pushed only when the two values differ and the foreground user is
            // the user this process runs as. For example, preference true with global 0 calls
            // setLayoutIsNeedShowTwoPanel(true).
            if (isLauncherTwo != isSettingsAppTwo && ActivityManagerEx
                    .getCurrentUser() == UserHandleEx.myUserId()) {
                LayoutUtil.setLayoutIsNeedShowTwoPanel(isLauncherTwo);
            }
        }
    }

    /**
     * Renames each preference key ending in w_launcher_default_config to one of three fixed keys.
     * It checks base, then china, then product in the key, so a key containing both base and china
     * maps to the base name. The value is copied as a string, and the old key is removed even when
     * no mapping matched. Iteration runs over the allPrefs snapshot, so removing keys does not
     * disturb the loop.
     */
    public final void handleNoComplianceItems(SharedPreferences prefs, Map<String, ?> allPrefs) {
        if (prefs == null || allPrefs == null) {
            Logger.warn(TAG, "handleNoComplianceItems: prefs or allPrefsMap is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : allPrefs.keySet()) {
            if (key.endsWith("w_launcher_default_config")) {
                /* migrate old customized config keys to the new names */
                String mappedKey = null;
                if (key.contains("base")) {
                    mappedKey = "_system_magic_base_xml_hn_launcher_default_config";
                } else if (key.contains("china")) {
                    mappedKey = "_system_magic_china_xml_hn_launcher_default_config";
                } else if (key.contains("product")) {
                    mappedKey = "_product_h_etc_xml_hn_launcher_default_config";
                } else {
                    Logger.info(TAG, "not need handler");
                }
                if (mappedKey != null) {
                    editor.putString(mappedKey, prefs.getString(key, null));
                }
                editor.remove(key);
                editor.apply();
            }
        }
    }

    /**
     * Both lock switches default to on in factory mode and off otherwise. Screen type 0 sets the
     * normal lock, and 5 sets the lock for launcher type 5.
     */
    public final void handleLoadHomelock(SharedPreferences prefs) {
        boolean defValue = RoPropConstant.IS_FACTORY_MODE;
        setHomeLock(prefs.getBoolean("HOME_LOCK_SWITCH", defValue),
                0);
        setHomeLock(prefs.getBoolean("SIMPLE_HOME_LOCK_SWITCH", defValue),
                5);
    }

    /**
     * Resolves piflow news against cycle scroll for each home type. Normal home: if both are
     * stored on, piflow wins and cycle scroll is turned off; if only cycle scroll is on, piflow is
     * off; otherwise piflow follows its own switch, defaulting to on. Simple home: cycle scroll on
     * forces piflow off; otherwise piflow follows its switch, defaulting to off.
     */
    public final void handleLoadPiflows(SharedPreferences prefs) {
        boolean isCircleAndPiflowsBothOpen = prefs.getBoolean("CYCLE_SCROLL_ENABLE", false)
                && prefs.getBoolean("PIFLOW_NEWS_SWITCH", false);
        if (isCircleAndPiflowsBothOpen) {
            Logger.warn("Launcher.Settings Both piflow and cycle-scroll is enabled.");
            setPiflowsNewsState(Boolean.TRUE, false);
            setCycleScrollEnable(false);
        } else if (prefs.getBoolean("CYCLE_SCROLL_ENABLE", false)) {
            setPiflowsNewsState(Boolean.FALSE, false);
        } else {
            setPiflowsNewsState(
                    Boolean.valueOf(prefs.getBoolean("PIFLOW_NEWS_SWITCH", true)),
                    false);
        }
        if (prefs.getBoolean("SIMPLE_CYCLE_SCROLL_ENABLE", false)) {
            setPiflowsNewsState(Boolean.FALSE, true);
        } else {
            setPiflowsNewsState(Boolean.valueOf(prefs.getBoolean("SIMPLE_PIFLOW_NEWS_SWITCH", false)),
                    true);
        }
    }

    /**
     * save scroll state
     *
     * @param isEnable parameter
     */
    public void saveCycleScrollConfig(boolean isEnable) {
        // Writes only the preference for the current home type; the static flag is changed
        // separately through the setters.
        if (getLauncherType() == 5) {
            saveKey("SIMPLE_CYCLE_SCROLL_ENABLE", isEnable);
        } else {
            saveKey("CYCLE_SCROLL_ENABLE", isEnable);
        }
    }

    /**
     * Joins the suggestion_apps resource entries with ";". For example, two entries a/.A and b/.B
     * give "a/.A;b/.B", and an empty array gives an empty string.
     */
    public final String getDefaultSuggestionApp(Context context) {
        String suggestionTempApps = "";
        String[] defaultAppsWhenSuggestion = context.getResources().getStringArray(R.array.suggestion_apps);
        for (int i = 0; i < defaultAppsWhenSuggestion.length; i++) {
            if ("".equals(suggestionTempApps)) {
                suggestionTempApps = defaultAppsWhenSuggestion[i];
            } else {
                suggestionTempApps += ";" + defaultAppsWhenSuggestion[i];
            }
        }
        return suggestionTempApps;
    }

    /**
     * Checks the theme_no_online system setting only while default config has not been read. An
     * extension API or other exception is logged and leaves the result false.
     */
    public final boolean isThemeNoOnline() {
        ContentResolver contentResolver = mContext.getContentResolver();
        boolean result = false;
        if (!ConfigSettings.isReadDefaultConfig()) {
            try {
                String value = SettingsEx.Systemex.getString(contentResolver, "theme_no_online");
                result = "true".equals(value);
                Logger.info("Launcher.Settings  isThemeNoOnline result is " + result);
            } catch (NoExtAPIException e) {
                Logger.err("Launcher.Settings  isThemeNoOnline throw NoExtAPIException");
            } catch (Exception e) {
                Logger.err("Launcher.Settings  isThemeNoOnline throw Exception");
            }
        }
        return result;
    }

    @SuppressLint("PreferForInArrayList")
    public final void readDefaultConfig(Map map) {
        try {
            for (File file : CustomizedXmlPath.getCfgFileList("xml/hn_launcher_default_config.xml", 0)) {
                ConfigSettings.readDefaultConfig(mContext, map, file.getPath());
            }
        } catch (Exception e) {
            Logger.info("Launcher.Settings  Exception HwCfgFilePolicy.getCfgFileList is not find ");
            ConfigSettings.readDefaultConfig(mContext, map, "/system/etc/xml/hn_launcher_default_config.xml");
            ConfigSettings.readDefaultConfig(mContext, map, "/data/cust/xml/hn_launcher_default_config.xml");
        } catch (NoClassDefFoundError e) {
            Logger.info("Launcher.Settings  NoClassDefFoundError HwCfgFilePolicy.getCfgFileList is not find ");
            ConfigSettings.readDefaultConfig(mContext, map, "/system/etc/xml/hn_launcher_default_config.xml");
            ConfigSettings.readDefaultConfig(mContext, map, "/data/cust/xml/hn_launcher_default_config.xml");
        }
    }

    /**
     * store desktop's gird
     *
     * @param desktopMode parameter
     */
    public void commitCellsData(String desktopMode) {
        // Writes the current layout cell list and one layout key's value from the shared map in a
        // single synchronous commit.
        final SharedPreferences.Editor edit = mContext
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putString("DESKTOP_LAYOUT_CELLS", sDesktopLayoutCells);
        edit.putInt(desktopMode, getDefaultDesktopLayoutCell(desktopMode));
        edit.commit();
    }

    /**
     * store desktop's data
     */
    public void save() {
        // Writes a snapshot of the statics in one commit. Keys handled by their own methods are
        // not written here: FA_SETTINGS_HORIZONTAL_BAR, LAUNCHER_ROTATE_CHECK_SHARE_PRE,
        // SHOW_RECENT_CHECK_SHARE_PRE, FIRST_ENTER_NEW_SIMPLE_KEY, is_two_column_layout, and the
        // unihome and drawer screen counts.
        final SharedPreferences.Editor edit = mContext
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        // Persisting the flag lets the next load() skip reading default config unless a reset,
        // country change or startup guide asks for it.
        edit.putBoolean("READ_DEFAULT_CONFIG", ConfigSettings.isReadDefaultConfig());
        edit.putInt("DESKTOP_DEFAULT",
                getDefaultDesktopLayoutCell("DESKTOP_DEFAULT"));
        edit.putInt("DESKTOP_DEFAULT_DRAWER",
                getDefaultDesktopLayoutCell("DESKTOP_DEFAULT_DRAWER"));
        edit.putInt("DESKTOP_DEFAULT_NEWSIMPLE",
                getDefaultDesktopLayoutCell("DESKTOP_DEFAULT_NEWSIMPLE"));
        edit.putBoolean("MISSED_CALL_NOTIFY_ENABLED", isMissedCallNotify);
        edit.putBoolean("NEW_MESSAGE_NOTIFY_ENABLED", isNewMessageNotify);
        edit.putBoolean("NEW_EMAIL_NOTIFY_ENABLED", isNewEmailNotify);
        edit.putBoolean("NEW_HOTTALK_NOTIFY_ENABLED", isNewHotTalkNotify);
        edit.putBoolean("NEW_UPDATE_NOTIFY_ENABLED", isNewUpdateNotify);
        edit.putBoolean("NEW_THEME_NOTIFY_ENABLED", isNewThemeNotify);
        edit.putBoolean("NEW_ESPACE_NOTIFY_ENABLED", isNewEspaceNotify);
        edit.putBoolean("CHANGE_BADGE_ENABLED", isChangeBadgeEnable);
        edit.putBoolean("CHANGE_BADGE_OPENMODE_ENABLED",
                isOpenModeChangeBadgeEnable);
        edit.putBoolean("LAUNCHER_PMQOS_ENABLED", isLauncherPmqosEnabled);
        edit.putBoolean("DRAW_WALLPAPER_SELF_ENABLED", isDrawWallpaperSelfEnabled);
        edit.putBoolean("SELF_DRAW_AT_SCROLL_WALLPAPER", isSelfDrawAtScrollWallpaper);
        edit.putBoolean("DESKTOP_BIG_DATA_STATISTICS", isBigDataStatistics);
        edit.putInt("LOOK_BEHIND_PAGE_COUNT", sLookBehindPageCount);
        edit.putString("LOCALE_INFO", sLocaleInfo);
        edit.putInt("LOOK_AHEAD_PAGE_COUNT", sLookAheadPageCount);
        edit.putInt("SNAP_VELOCITY", sSnapVelocity);
        edit.putFloat("SIGNIFICANT_MOVE_THRESHOLD", sSignificantMoveThreshold);
        edit.putInt("TOUCH_SLOP", sTouchSlop);
        edit.putInt("PAGING_TOUCH_SLOP", sPagingTouchSlop);
        edit.putInt("MINIMUM_SNAP_VELOCITY", sMinimumSnapVelocity);
        edit.putInt("MAXIMUM_SNAP_VELOCITY", sMaximumSnapVelocity);
        edit.putBoolean("MOVE_COMPENSATE_ENABLED", isMoveCompensate);
        edit.putBoolean("MOVE_DEGREE_ENABLED", sMoveDegreeEnabled);
        edit.putBoolean("TRIM_MEMORY_ENABLED", sTrimMemoryEnabled);
        edit.putBoolean("LOADING_DIALOG_ENABLED", sLoadingDialogEnabled);
        edit.putInt("HOTSEAT_CELLCOUNTX", sHotSeatCellCountX);
        edit.putInt("EFFECT_IDEX", sEffectIdex);
        edit.putInt("SMOOTH_MAX_SCROLL_TIME", sSmoothMaxScrollTime);
        edit.putInt("SMOOTH_MIN_SCROLL_TIME", sSmoothMinScrollTime);
        edit.putInt("DRAW_DELAY", sDrawingDelay);
        edit.putBoolean("FOLLOW_TOUCH", sFollowTouch);
        edit.putBoolean("ORIENTATION_ENABLED", sOrientationEnable);
        Logger.ii("Launcher.Settings save() sOrientationEnable:" + sOrientationEnable);
        edit.putBoolean("TRANS_PAGE_ENABLED", sTransPageEnabled);
        edit.putString("DESKTOP_LAYOUT_CELLS", sDesktopLayoutCells);
        edit.putBoolean("CYCLE_SCROLL_ENABLE", sCycleScrollEnable);
        edit.putBoolean("SIMPLE_CYCLE_SCROLL_ENABLE",
                sSimpleCycleScrollEnable);
        edit.putBoolean("INSTALLED_APP_NOT_PLACED_ON_HOMESCREEN",
                sInstalledAppNotPlaceOnHomeScreen);
        edit.putBoolean("PIFLOW_NEWS_SWITCH", sPiflowNewsOpened);
        edit.putBoolean("SIMPLE_PIFLOW_NEWS_SWITCH", sSimplePiflowNewsOpened);
        edit.putBoolean("HWREAD_ENABLE", sHwReadEnable);
        edit.putBoolean("CLOUD_FOLDER_DIALOG_CHECKED",
                sClouldFolderDailogChecked);
        edit.putBoolean("OPAQUE_NAVI_BAR_WHEN_LAND", sOpaqueNaviBarWhenLand);
        edit.putBoolean("SET_AUTO_ROTATE_DEFAULT_ON", isSetAutoRotateDefaultOn);
        edit.putBoolean("CHECK_PERMISSION_BY_SYSTEM_MANAGER_FLAG",
                sCheckPermissionBySystemManagerFlag);
        edit.putBoolean("APP_PUSH_ENABLE", sAppPushEnable);
        edit.putBoolean("HIFOLDER_ENABLE", sHiFolderEnable);
        // Reading through getDefaultDesktopLayoutCell means an out-of-range normal or drawer index
        // is saved as 0, and the new simple index is saved as its recomputed value.
        edit.putInt("DEFAULT_DESKTOP_LAYOUT_INDEX",
                getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX"));
        // Matches the condition in load(), so the outside-home index is stored only on vertical
        // inward devices.
        if (FoldableState.isVerticalInwardDevice()) {
            edit.putInt("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX",
                    getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX"));
        }
        edit.putInt("DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX",
                getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX"));
        edit.putInt("DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX",
                getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX"));
        edit.putString("SUGGESTION_APP", sSuggestionApp);
        edit.putBoolean("HOME_LOCK_SWITCH", sIsHomeLock);
        edit.putBoolean("SIMPLE_HOME_LOCK_SWITCH", sIsSimpleLock);
        edit.putString("CUST_WIDGET_ORDER_KEY", sCustWidgetOrder);
        edit.putBoolean("SUPPORTED_RTL", isSupportedRtl);
        edit.putInt("MAX_COUNT_OF_RECENTS", sMaxCountOfRecents);
        edit.putInt("LAND_SHOW_COUNT_OF_RECENTS", sLandShowCountOfRecents);
        edit.putInt("PORT_SHOW_COUNT_OF_RECENTS", sPortShowCountOfRecents);
        edit.commit();
    }

    /**
     * The XML parser starts parsing to read the theme xml and deal with it
     *
     * @return whether the theme xml was parsed
     */
    public static boolean readThemeXml() {
        // Opens the theme package, a zip at getDataSkinForLauncher's path, and parses its
        // theme.xml entry. It returns true only when the entry exists and parseThemeXml completes.
        // Each caught failure logs and returns false.
        boolean result = false;
        XmlPullParser parser = null;
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            // The three text-shadow flags go back to their defaults before the zip is opened. A
            // missing or unreadable theme therefore leaves defaults, while a parse that fails
            // halfway keeps whatever flags it had already set.
            isSupportWorkspaceApptextShadow = true;
            isSupportFolderApptextShadow = true;
            isSupportFolderAddApptextShadow = false;
            zipFile = new ZipFile(getDataSkinForLauncher(LauncherApplication.getActiveInstance()));
            ZipEntry themeEntry = zipFile.getEntry("theme.xml");
            // A theme package without theme.xml counts as no theme.
            if (themeEntry == null) {
                zipFile.close();
                return false;
            } else {
                is = zipFile.getInputStream(themeEntry);
                parser = Xml.newPullParser();
                parser.setInput(is, null);
                result = parseThemeXml(parser);
            }
        } catch (FileNotFoundException exx) {
            Logger.err("Launcher.Settings readThemeXml. Theme not exist.");
            return false;
        } catch (ZipException exx) {
            Logger.err("Launcher.Settings readThemeXml. Theme not exist.");
            return false;
        } catch (XmlPullParserException xpe) {
            Logger.err("Launcher.Settings readThemeXml. Theme error.");
            return false;
        } catch (IOException e) {
            Logger.err("Launcher.Settings readThemeXml. Theme error.");
            return false;
        } catch (SecurityException svex) {
            Logger.err("Launcher.Settings readThemeXml. Illegal data.");
            return false;
        } catch (IndexOutOfBoundsException exd) {
            Logger.err("Launcher.Settings readThemeXml. Illegal data.");
            return false;
        } catch (IllegalStateException exp) {
            Logger.err("Launcher.Settings readThemeXml. Illegal data.");
            return false;
        } finally {
            // The cleanup runs on every path. Close failures are only logged, so they cannot
            // change the returned result.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (is != null) {
                    is.close();
                }
                // XmlResourceParser instances are left alone; other parsers get a null input.
                if (parser != null) {
                    if (!XmlResourceParser.class.isInstance(parser)) {
                        parser.setInput(null);
                    }
                }
            } catch (IOException exx) {
                Logger.err("Launcher.Settings readThemeXml. Close stream failed.");
            } catch (Exception ex) {
                Logger.err("Launcher.Settings readThemeXml final Exception");
            }
        }
        return result;
    }

    /**
     * Passes the root tag name hwthemes to HideApiManager.beginDocument, then hands every start
     * tag to readThemeAttr until the document ends. It returns true whenever no exception escapes.
     */
    public static boolean parseThemeXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        HideApiManager.beginDocument(parser, "hwthemes");
        int type = parser.next();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                readThemeAttr(parser);
            }
            type = parser.next();
        }
        return true;
    }

    /**
     * Matches only the first attribute value of the tag and reads the following text event.
     * Boolean.valueOf gives true only for "true", ignoring case, so "yes" sets the flag false.
     * When the next event is not text, the flag is left unchanged.
     */
    public static void readThemeAttr(XmlPullParser parser) throws IOException, XmlPullParserException {
        if ("use_reflection_dock".equals(parser.getAttributeValue(0))) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                isUseReflectionDock = Boolean.valueOf(parser.getText());
            }
        } else if ("workspace_app_text_shadow".equals(parser.getAttributeValue(0))) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                isSupportWorkspaceApptextShadow = Boolean.valueOf(parser.getText());
            }
        } else if ("folder_app_text_shadow".equals(parser.getAttributeValue(0))) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                isSupportFolderApptextShadow = Boolean.valueOf(parser.getText());
            }
        } else if ("folderadd_text_shadow".equals(parser.getAttributeValue(0))) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                isSupportFolderAddApptextShadow = Boolean.valueOf(parser.getText());
            }
        }
    }

    /**
     * setLauncherPmqosEnabled
     *
     * @param launcherPmqosEnabled the flag of isLauncherPmqosEnabled
     */
    public static void setLauncherPmqosEnabled(boolean launcherPmqosEnabled) {
        Settings.isLauncherPmqosEnabled = launcherPmqosEnabled;
    }

    /**
     * setDarwWallPaperSelfEnabled
     *
     * @param isDarwWallpaperSelfEnabled is draw wallpaper enable
     */
    public static void setDarwWallPaperSelfEnabled(boolean isDarwWallpaperSelfEnabled) {
        Settings.isDrawWallpaperSelfEnabled = isDarwWallpaperSelfEnabled;
    }

    /**
     * setSelfDrawAtScrollWallpaper
     *
     * @param selfDrawAtScrollWallpaper is draw wallpaper enable
     */
    public static void setSelfDrawAtScrollWallpaper(boolean selfDrawAtScrollWallpaper) {
        Settings.isSelfDrawAtScrollWallpaper = selfDrawAtScrollWallpaper;
    }

    /**
     * isDesktopBigDataStatistics getter
     *
     * @return boolean isDesktopBigDataStatistics
     */
    public static boolean isDesktopBigDataStatistics() {
        return isBigDataStatistics;
    }

    /**
     * isBigDataStatistics setter
     *
     * @param isBigStatistics the flag of big date statistics
     */
    public static void setDesktopBigDataStatistics(boolean isBigStatistics) {
        Settings.isBigDataStatistics = isBigStatistics;
    }

    /**
     * the getter of if set auto rotate default on
     *
     * @return the flag of isSetAutoRotateDefaultOn
     */
    public static boolean getAutoRotateDefaultOn() {
        return isSetAutoRotateDefaultOn;
    }

    /**
     * setter of setting auto rotate default on
     *
     * @param isSetAutoRotateDefaultOn flag of isSetAutoRotateDefaultOn
     */
    public static void setAutoRotateDefaultOn(final boolean isSetAutoRotateDefaultOn) {
        Settings.isSetAutoRotateDefaultOn = isSetAutoRotateDefaultOn;
    }

    /**
     * refreshFontSize2LayoutConfig
     */
    public static void refreshFontSize2LayoutConfig() {
        LauncherLayoutManager layoutManager = LauncherLayoutManager.getInstance();
        // Applies the custom font sizes to the layout config currently in use.
        refreshFontSize2LayoutConfig(layoutManager.getCurrentUsedConfig());
    }

    /**
     * refreshFontSize2LayoutConfig
     *
     * @param currentUsedConfig the new size need to applied
     */
    public static void refreshFontSize2LayoutConfig(LayoutConfig currentUsedConfig) {
        // With no config in use there is nothing to update, and the sizes stay in the statics
        // only.
        if (currentUsedConfig == null) {
            return;
        }
        // The normal and more-column sizes come from adaptFontSizeSetting, and are 0 if it has not
        // run.
        currentUsedConfig.setIconFontSizeNormal(sCustIconTitleSize);
        currentUsedConfig.setIconFontSizeMoreColumn(sCustIconTitleSizeMoreColumn);
    }

    /**
     * getBooleanConfig
     *
     * @param key the param of key
     * @param defaultValue the param of default value
     * @return boolean get value by key
     */
    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        // A missing key returns the caller's default. Otherwise the stored text goes through
        // Boolean.valueOf, so "TRUE" gives true and "1" gives false.
        if (!sConfigMap.containsKey(key)) {
            return defaultValue;
        }
        return Boolean.valueOf(sConfigMap.get(key)).booleanValue();
    }

    /**
     * setTitleConfig
     */
    public static void setTitleConfig() {
        // Does something only after readHwFeatureConfig has put the entries into sConfigMap; each
        // setting is applied only if its key is present.
        if (sConfigMap.containsKey("config_IconTitleSize")) {
            adaptFontSizeSetting(sConfigMap.get("config_IconTitleSize"));
        }
        if (sConfigMap.containsKey("config_IconTitleShadow")) {
            readShadowParam(sConfigMap.get("config_IconTitleShadow"));
        }
    }

    /**
     * Reads the font size and shadow attributes
     *
     * @param fileName file to read config
     */
    public static void readHwFeatureConfig(String fileName) {
        // Scans the XML file under a launcher_config root and stores, in sConfigMap, the text of
        // each tag whose first attribute value is config_IconTitleSize, config_IconTitleShadow or
        // starts with msc. A missing file or a parse error is logged, and entries already stored
        // remain.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, null);
            HideApiManager.beginDocument(parser, "launcher_config");
            int type = parser.next();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    // The key is the tag's first attribute value, not its tag name.
                    String tagName = parser.getAttributeValue(0);
                    if ("config_IconTitleSize".equals(tagName)
                            || "config_IconTitleShadow".equals(tagName)
                            || parser.getAttributeValue(0).startsWith("msc")) {
                        parser.next();
                        // Only a text event directly after the start tag is stored, so an empty
                        // element adds nothing.
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sConfigMap.put(tagName, parser.getText());
                        }
                    }
                }
                type = parser.next();
            }
        } catch (FileNotFoundException e) {
            Logger.err("Launcher.Settings config file isn't existed");
        } catch (XmlPullParserException e) {
            Logger.warn(TAG, "readHwFeatureConfig XmlPullParserException.");
        } catch (IOException e) {
            Logger.warn(TAG, "readHwFeatureConfig IOException.");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioException) {
                    Logger.warn(TAG, "readHwFeatureConfig IOException when release.");
                }
            }
        }
    }

    /**
     * Adapt font size settings
     *
     * @param hwFontSize font size string
     */
    public static void adaptFontSizeSetting(String hwFontSize) {
        Logger.info("Launcher.Settings  Font size setting:" + hwFontSize);

        // "12,10" sets the normal size to 12 and the more-column size to 10. A single value such
        // as "12" sets both to 12.
        String[] sizes = hwFontSize.split(",");
        if (sizes.length > 0) {
            sCustIconTitleSize = DataProcessUtil.string2Float(sizes[0]);
        }
        if (sizes.length > 1) {
            sCustIconTitleSizeMoreColumn = DataProcessUtil.string2Float(sizes[1]);
        } else {
            sCustIconTitleSizeMoreColumn = sCustIconTitleSize;
        }
        Logger.ii("Launcher.Settings  Font size normal:" + sCustIconTitleSize
                + " more-column:" + sCustIconTitleSizeMoreColumn);
        // Pushes the new sizes into the current layout config at once.
        refreshFontSize2LayoutConfig();
    }

    /**
     * Reads shadow param
     *
     * @param shadowParam shadow param string
     */
    public static void readShadowParam(String shadowParam) {
        // Needs exactly four comma-separated parts: radius, dx, dy and a hex colour. For example,
        // "5,0,3,ff000000" gives radius 5, offsets 0 and 3, and colour 0xff000000. Any other part
        // count leaves the current values.
        if (shadowParam == null) {
            return;
        }

        Logger.info("Launcher.Settings  shadowParam:" + shadowParam);
        String[] tmp = shadowParam.split(",");
        if (tmp.length != 4) {
            return;
        }
        try {
            float shadowRadius = Float.parseFloat(tmp[0]);
            float shadowDx = Float.parseFloat(tmp[1]);
            float shadowDy = Float.parseFloat(tmp[2]);
            int shadowColor = 0;
            // The colour must be one to eight hex digits, the most an int can hold.
            if (tmp[3].length() <= 0 || tmp[3].length() > 8) {
                Logger.info("Launcher.Settings sShadowColor is out of range");
                return;
            }
            shadowColor = Integer.parseUnsignedInt(tmp[3], 16);
            // All four are assigned only after every part has parsed, so a bad part leaves the old
            // shadow entirely in place.
            sShadowRadius = shadowRadius;
            sShadowDx = shadowDx;
            sShadowDy = shadowDy;
            sShadowColor = shadowColor;
            Logger.info("Launcher.Settings " + " sShadowRadius=" + sShadowRadius + " sShadowDx=" + sShadowDx
                    + " sShadowDy="
                    + sShadowDy + " sShadowColor=" + Integer.toHexString(sShadowColor));
        } catch (NumberFormatException nfex) {
            Logger.err("Launcher.Settings readShadowParam NumberFormatException error");
            return;
        }
    }

    /**
     * getIconTitleSize
     *
     * @param isNeedScale need scale
     * @return int get icon title size
     */
    public static int getIconTitleSize(boolean isNeedScale) {
        // Scaled sizes come from the CellNumCalculator icon scale, except for two-line app names
        // and launcher type 5, which keep the base size.
        if (isNeedScale) {
            int curSize = sIconTitleSize;
            Context context = LauncherApplication.getActiveInstance();
            // Falls back to the provider's context when no active application instance exists.
            if (context != null) {
                context = context.getApplicationContext();
            } else {
                context = LauncherProvider.getProviderContext().getApplicationContext();
            }
            // When app names use two lines and the two-line calculation applies, the unscaled size
            // is returned.
            if (IconUtil.isAppNameTwoLine(context) && IconUtil.isCalculateTwoLine(context)) {
                return curSize;
            }
            int currentType = getLauncherType();
            if (currentType == 5) {
                return curSize;
            }
            // scale the title size by the icon scale
            CellNumCalculator cellCal = CellNumCalculator.getInstance(context);
            float iconDpiScale = cellCal.getIconScale();
            // The cast truncates. For example, 36 with an icon scale of 0.9 gives 32.4, which
            // becomes 32.
            return (int)(curSize * iconDpiScale);

        } else {
            return sIconTitleSize;
        }
    }

    /**
     * getSplitScreenIconTitleSize
     *
     * @param titleScale title scale
     * @return int get title scale
     */
    public static int getSplitScreenIconTitleSize(float titleScale) {
        Context context = LauncherApplication.getActiveInstance().getApplicationContext();
        // Two-line app names keep the base size; otherwise the size is scaled and truncated, so 36
        // at 0.8 gives 28.
        if (IconUtil.isAppNameTwoLine(context) && IconUtil.isAppNameCalculateTwoLine(context)) {
            return sIconTitleSize;
        } else {
            return (int)(sIconTitleSize * titleScale);
        }
    }

    /**
     * setFloatIconTitleSize
     *
     * @param iconTitleSize title size
     */
    public static void setFloatIconTitleSize(float iconTitleSize) {
        Settings.sFloatIconTitleSize = iconTitleSize;
    }

    /**
     * getFloatIconTitleSize
     *
     * @return float float icon title size
     */
    public static float getFloatIconTitleSize() {
        return sFloatIconTitleSize;
    }

    /**
     * Get split screen orientation enabled
     *
     * @return boolean get orientation enable value
     */
    public static boolean getSplitScreenOrientationEnabled() {
        // Same rule getLauncherRotate applies on devices that do not display like a pad.
        return sOrientationEnable && sAutoRotateCheckValue;
    }

    /**
     * setIconTitleSize
     *
     * @param iconTitle title size
     */
    public static void setIconTitleSize(int iconTitle) {
        Settings.sIconTitleSize = iconTitle;
    }

    /**
     * getCustIconTitleValue
     *
     * @return float get title value
     */
    public static float getCustIconTitleValue() {
        LauncherLayoutManager layoutManager = LauncherLayoutManager.getInstance();
        return layoutManager.getCurrentUsedConfig().getIconFontSize();
    }

    /**
     * get orientation enable value
     *
     * @return boolean get orientation enable value
     */
    public static boolean getOrientationEnabled() {
        return getOrientationEnabled(false);
    }

    /**
     * get orientation enable value
     *
     * @param isQuickSwitchToOv quick swith
     * @return boolean get orientation enable value
     */
    public static boolean getOrientationEnabled(boolean isQuickSwitchToOv) {
        // Multi-window mode always allows rotation.
        if (sInMultiWindowMode) {
            return true;
        }

        Launcher launcher = Launcher.getLauncher();
        boolean sQuickSwitchToOverView = false;
        // The overview exception applies unless the caller asks for quick switch on a non-pad
        // device. For example, a call with false, or a call with true on a pad, returns true while
        // the launcher state is OVERVIEW.
        if (isQuickSwitchToOv && !Utilities.isPad()) {
            sQuickSwitchToOverView = false;
        } else {
            sQuickSwitchToOverView = true;
        }

        /* we support quick switch rotation action */
        if (launcher != null
                && launcher.getStateManager() != null
                && launcher.getStateManager().getState() == HnLauncherState.OVERVIEW
                && sQuickSwitchToOverView) {
            return true;
        }
        return getLauncherRotate();
    }

    /**
     * Get launcher rotate
     *
     * @return rotate flag
     */
    public static boolean getLauncherRotate() {
        // On pad-like displays the expression reduces to orientation disabled or check value set.
        // For example, orientation on with the check off gives false, and orientation off gives
        // true. Other devices need both orientation and the check value.
        if (FoldDeviceManager.isDisplayLikePad()) {
            return !(getLauncherRotateShow()
                    && (!getLauncherRotateShow() || !sAutoRotateCheckValue));
        } else {
            return (sOrientationEnable && sAutoRotateCheckValue);
        }
    }

    /**
     * setMultiWindowMode
     *
     * @param enable MultiWindow mode enable
     */
    public static void setMultiWindowMode(boolean enable) {
        sInMultiWindowMode = enable;
    }

    /**
     * getLauncherRotateShow
     *
     * @return boolean get launcher rotate
     */
    public static boolean getLauncherRotateShow() {
        return sOrientationEnable;
    }

    /**
     * save show recent check value
     *
     * @param showRecentCheckValue value
     */
    public static void setShowRecentCheckSharePre(boolean showRecentCheckValue) {
        // Does nothing unless the productivity dock is enabled, so neither the preference nor the
        // static changes.
        if (!isProductivityDockEnable()) {
            return;
        }
        SharedPreferences sharePre = LauncherApplication.getActiveInstance().getApplicationContext()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePre.edit();
        editor.putBoolean("SHOW_RECENT_CHECK_SHARE_PRE", showRecentCheckValue);
        // Commits synchronously before updating the static.
        editor.commit();
        // refresh the setting
        sShowRecentCheckValue = showRecentCheckValue;
    }

    /**
     * save fa setting ori value
     *
     * @param isHorizontalBarEnabled value
     */
    public static void setFaSettingsHorizontalBarCheckSharePre(boolean isHorizontalBarEnabled) {
        SharedPreferences sharePre = LauncherApplication.getActiveInstance().getApplicationContext()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePre.edit();
        editor.putBoolean("FA_SETTINGS_HORIZONTAL_BAR", isHorizontalBarEnabled);
        // The preference is committed first and the static follows, so the next load() reads the
        // same value.
        editor.commit();
        // refresh the setting
        sFaSettingsHorizontalBarCheckedValue = isHorizontalBarEnabled;
    }

    /**
     * set sFaSettingsHorizontalBarCheckedValue
     *
     * @param isHorizontalBarEnabled flag
     */
    public static void setFaReminderValue(boolean isHorizontalBarEnabled) {
        sFaSettingsHorizontalBarCheckedValue = isHorizontalBarEnabled;
    }

    /**
     * get sFaSettingsHorizontalBarCheckedValue
     *
     * @return isHorizontalBarEnabled flag value
     */
    public static boolean getFaSettingsHorizontalBarCheckSharePre() {
        return sFaSettingsHorizontalBarCheckedValue;
    }

    /**
     * Get show recent check value
     *
     * @return recent show check value
     */
    public static boolean getShowRecentCheckSharePre() {
        return sShowRecentCheckValue;
    }

    /**
     * set read show recent value
     *
     * @param showRecentCheckValue value
     */
    public static void setReadShowRecentCheckValue(boolean showRecentCheckValue) {
        sShowRecentCheckValue = showRecentCheckValue;
    }

    /**
     * Save launcher rotate check value
     *
     * @param checkValue value
     */
    public static void setLauncherRotateCheckSharePre(boolean checkValue) {
        SharedPreferences sharePre = LauncherApplication.getActiveInstance().getApplicationContext()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePre.edit();
        editor.putBoolean("LAUNCHER_ROTATE_CHECK_SHARE_PRE", checkValue);
        // Persists the rotation check value and updates the static so rotation checks see it at
        // once.
        editor.commit();
        // refresh the setting
        sAutoRotateCheckValue = checkValue;
    }

    /**
     * Get launcher rotate check
     *
     * @return value flag
     */
    public static boolean getLauncherRotateCheckSharePre() {
        return sAutoRotateCheckValue;
    }

    /**
     * setReadLauncherRotateCheckValue
     *
     * @param rotateCheckValue rotate check value
     */
    public static void setReadLauncherRotateCheckValue(boolean rotateCheckValue) {
        sAutoRotateCheckValue = rotateCheckValue;
    }

    /**
     * getTransPageEnabled
     *
     * @return boolean get trans page enable flag
     */
    public static boolean getTransPageEnabled() {
        return sTransPageEnabled;
    }

    /**
     * setLocaleInfo
     *
     * @param str locale
     */
    public static void setLocaleInfo(String str) {
        Settings.sLocaleInfo = str;
    }

    /**
     * setNewUpdateNotify
     *
     * @param enable UpdateNotify
     */
    public static void setNewUpdateNotify(boolean enable) {
        Settings.isNewUpdateNotify = enable;
    }

    /**
     * setNewThemeNotify
     *
     * @param enable ThemeNotify enable flag
     */
    public static void setNewThemeNotify(boolean enable) {
        Settings.isNewThemeNotify = enable;
    }

    /**
     * setNewEspaceNotify
     *
     * @param enable EspaceNotify enable flag
     */
    public static void setNewEspaceNotify(boolean enable) {
        Settings.isNewEspaceNotify = enable;
    }

    /**
     * isChangeBadgeEnable
     *
     * @return boolean is ChangeBadge Enable
     */
    public static boolean isChangeBadgeEnable() {
        return Settings.isChangeBadgeEnable;
    }

    /**
     * setChangeBadgeEnable
     *
     * @param enable ChangeBadgeEnable flag
     */
    public static void setChangeBadgeEnable(boolean enable) {
        Settings.isChangeBadgeEnable = enable;
    }

    /**
     * isOpenModeChangBadgeEnable
     *
     * @return boolean isOpenModeChangBadgeEnable
     */
    public static boolean isOpenModeChangeBadgeEnable() {
        return Settings.isOpenModeChangeBadgeEnable;
    }

    /**
     * OpenModeChangeBadgeEnable
     *
     * @param enable flag
     */
    public static void setOpenModeChangeBadgeEnable(boolean enable) {
        Settings.isOpenModeChangeBadgeEnable = enable;
    }

    /**
     * setMissedCallNotify
     *
     * @param enable enable flag
     */
    public static void setMissedCallNotify(boolean enable) {
        Settings.isMissedCallNotify = enable;
    }

    /**
     * setNewMessageNotify
     *
     * @param enable flag
     */
    public static void setNewMessageNotify(boolean enable) {
        Settings.isNewMessageNotify = enable;
    }

    /**
     * setNewEmailNotify
     *
     * @param enable EmailNotify flag
     */
    public static void setNewEmailNotify(boolean enable) {
        Settings.isNewEmailNotify = enable;
    }

    /**
     * setNewHotTalkNotify
     *
     * @param enable HotTalkNotify flag
     */
    public static void setNewHotTalkNotify(boolean enable) {
        Settings.isNewHotTalkNotify = enable;
    }

    /**
     * setLookBehindPageCount
     *
     * @param count look behind page count
     */
    public static void setLookBehindPageCount(int count) {
        Settings.sLookBehindPageCount = count;
    }

    /**
     * setLookAheadPageCount
     *
     * @param count look ahead page count
     */
    public static void setLookAheadPageCount(int count) {
        Settings.sLookAheadPageCount = count;
    }

    /**
     * get paging touch slop
     *
     * @return int get paging touch slop
     */
    public static int getPagingTouchSlop() {
        return sPagingTouchSlop;
    }

    /**
     * setPagingTouchSlop
     *
     * @param slop paging touch slop
     */
    public static void setPagingTouchSlop(int slop) {
        Settings.sPagingTouchSlop = slop;
    }

    /**
     * get minimum snap velocity
     *
     * @return int get minimum snap velocity value
     */
    public static int getMinimumSnapVelocity() {
        return sMinimumSnapVelocity;
    }

    /**
     * set minimum snap velocity
     *
     * @param velocity parameter
     */
    public static void setMinimumSnapVelocity(int velocity) {
        Settings.sMinimumSnapVelocity = velocity;
    }

    /**
     * isMoveCompensate
     *
     * @return boolean isMoveCompensate flag
     */
    public static boolean isMoveCompensate() {
        return isMoveCompensate;
    }

    /**
     * setIsMoveCompensate
     *
     * @param compensate flag
     */
    public static void setIsMoveCompensate(boolean compensate) {
        Settings.isMoveCompensate = compensate;
    }

    /**
     * getHotSeatCellCountX
     *
     * @return int get hot seat cell
     */
    public static int getHotSeatCellCountX() {
        return sHotSeatCellCountX;
    }

    /**
     * setHotseatCellcountX
     *
     * @param num hot seat cell num
     */
    public static void setHotseatCellcountX(int num) {
        Settings.sHotSeatCellCountX = num;
    }

    /**
     * isMoveDegreeEnabled
     *
     * @return boolean isMoveDegreeEnabled flag
     */
    public static boolean isMoveDegreeEnabled() {
        return sMoveDegreeEnabled;
    }

    /**
     * setMoveDegreeEnabled
     *
     * @param enable flag
     */
    public static void setMoveDegreeEnabled(boolean enable) {
        Settings.sMoveDegreeEnabled = enable;
    }

    /**
     * isTrimMemoryEnabled
     *
     * @return boolean is TrimMemoryEnabled
     */
    public static boolean isTrimMemoryEnabled() {
        return sTrimMemoryEnabled;
    }

    /**
     * setTrimMemoryEnabled
     *
     * @param enable TrimMemoryEnabled flag
     */
    public static void setTrimMemoryEnabled(boolean enable) {
        Settings.sTrimMemoryEnabled = enable;
    }

    /**
     * getEffectIdex
     *
     * @return int get effect index
     */
    public static int getEffectIdex() {
        // An out-of-range index is written back as 0 in the static, so every later read returns
        // the first effect until a new index is set.
        if (sEffectIdex >= EffectCustomizeContainer.TRANSITION_EFFECT_TYPES.length || sEffectIdex < 0) {
            sEffectIdex = 0;
        }
        return sEffectIdex;
    }

    /**
     * setEffectIdex
     *
     * @param effectIdex you want to set
     */
    public static void setEffectIdex(int effectIdex) {
        Settings.sEffectIdex = effectIdex;
    }

    /**
     * getNegativeScreenType
     *
     * @return int get negative screen type
     */
    public static int getNegativeScreenType() {
        return sNegativeScreenType;
    }

    /**
     * setNegativeScreenType
     *
     * @param negativeScreenType  negative screen type
     */
    public static void setNegativeScreenType(int negativeScreenType) {
        Settings.sNegativeScreenType = negativeScreenType;
    }

    /**
     * isLoadingDialogEnabled
     *
     * @return boolean is LoadingDialogEnabled
     */
    public static boolean isLoadingDialogEnabled() {
        return sLoadingDialogEnabled;
    }

    /**
     * setLoadingDialogEnabled
     *
     * @param enable LoadingDialogEnabled
     */
    public static void setLoadingDialogEnabled(boolean enable) {
        Settings.sLoadingDialogEnabled = enable;
    }

    /**
     * isUseReflectionDock
     *
     * @return boolean isUseReflectionDock flag
     */
    public static boolean isUseReflectionDock() {
        return isUseReflectionDock;
    }

    /**
     * isContinuityFolderEnabled
     *
     * @return boolean isContinuityFolderEnabled flag
     */
    public static boolean isContinuityFolderEnabled() {
        // Only the first call queries the package manager and the launcher type. Later calls reuse
        // the cached values, which setIsInstalledHiFolder can overwrite.
        if (sIsFirstInstalledHiFolder) {
            sIsInstalledHiFolder = PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                    "com.hihonor.popularapps");
            sIsFirstInstalledHiFolder = false;
            sIsUniHome = getLauncherType() == 1;
        }
        return ConfigSettings.isContinuityFolderEnabled() && sIsInstalledHiFolder && sIsUniHome;
    }

    /**
     * isContinuityFolderEnabledClone
     *
     * @return boolean isContinuityFolderEnabledClone flag
     */
    public static boolean isContinuityFolderEnabledClone() {
        // Unlike isContinuityFolderEnabled, this checks the package on every call and ignores the
        // launcher type.
        return ConfigSettings.isContinuityFolderEnabled() && PackageManagerHelper.isApkInstalled(
                LauncherApplication.getActiveInstance(), "com.hihonor.popularapps");
    }

    /**
     * setIsInstalledHiFolder
     *
     * @param installed HiFolder is installed true
     */
    public static void setIsInstalledHiFolder(boolean installed) {
        sIsInstalledHiFolder = installed;
    }

    /**
     * isHnCouldFolderEnabled
     *
     * @return boolean isHnCouldFolderEnabled flag
     */
    public static boolean isHnCouldFolderEnabled() {
        // The cloud folder check looks up the same package name as the HiFolder check, with its
        // own first-call cache.
        if (sIsFirstInstalledHnCloudFolder) {
            sIsInstalledHnCloudFolder = PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                    "com.hihonor.popularapps");
            sIsFirstInstalledHnCloudFolder = false;
            sIsUniHome = getLauncherType() == 1;
        }
        Logger.ii("Launcher.Settings sIsInstalledHnCloudFolder() :" + sIsInstalledHnCloudFolder);
        return ConfigSettings.isHnCloudFolderEnabled() && sIsInstalledHnCloudFolder && sIsUniHome;
    }

    /**
     * isHnCloudFolderEnabledClone
     *
     * @return boolean isHnCloudFolderEnabledClone
     */
    public static boolean isHnCloudFolderEnabledClone() {
        // Uncached variant that checks the package each call and does not require launcher type 1.
        return ConfigSettings.isHnCloudFolderEnabled() && PackageManagerHelper.isApkInstalled(
                LauncherApplication.getActiveInstance(), "com.hihonor.popularapps");
    }

    /**
     * setsIsInstalledHnCloudFolder
     *
     * @param installed cloudFolder is installed
     */
    public static void setsIsInstalledHnCloudFolder(boolean installed) {
        sIsInstalledHnCloudFolder = installed;
    }

    /**
     * getSnapVelocity
     *
     * @return int is getSnapVelocity
     */
    public static int getSnapVelocity() {
        return sSnapVelocity;
    }

    /**
     * setSnapVelocity
     *
     * @param velocity setSnapVelocity
     */
    public static void setSnapVelocity(int velocity) {
        Settings.sSnapVelocity = velocity;
    }

    /**
     * setSignificantMoveThreshold
     *
     * @param threshold setSignificantMoveThreshold
     */
    public static void setSignificantMoveThreshold(float threshold) {
        Settings.sSignificantMoveThreshold = threshold;
    }

    /**
     * getTouchSlop
     *
     * @return int getTouchSlop
     */
    public static int getTouchSlop() {
        return sTouchSlop;
    }

    /**
     * setTouchSlop
     *
     * @param slop setTouchSlop
     */
    public static void setTouchSlop(int slop) {
        Settings.sTouchSlop = slop;
    }

    /**
     * getMaximumSnapVelocity
     *
     * @return int getMaximumSnapVelocity
     */
    public static int getMaximumSnapVelocity() {
        return sMaximumSnapVelocity;
    }

    /**
     * setMaximumSnapVelocity
     *
     * @param velocity setMaximumSnapVelocity
     */
    public static void setMaximumSnapVelocity(int velocity) {
        Settings.sMaximumSnapVelocity = velocity;
    }

    /**
     * setSmoothMaxScrollTime
     *
     * @param time setSmoothMaxScrollTime
     */
    public static void setSmoothMaxScrollTime(int time) {
        Settings.sSmoothMaxScrollTime = time;
    }

    /**
     * setSmoothMinScrollTime
     *
     * @param time setSmoothMinScrollTime
     */
    public static void setSmoothMinScrollTime(int time) {
        Settings.sSmoothMinScrollTime = time;
    }

    /**
     * setDrawingDelayTime
     *
     * @param time this time in drawing process
     */
    public static void setDrawingDelayTime(int time) {
        Settings.sDrawingDelay = time;
    }

    /**
     * getTouchFollowDelayTime
     *
     * @return int get TouchFollowDelayTime
     */
    public static int getTouchFollowDelayTime() {
        return sDrawingDelay;
    }

    /**
     * setFollowTouchEnable
     *
     * @param value enable
     */
    public static void setFollowTouchEnable(Boolean value) {
        Settings.sFollowTouch = value;
    }

    /**
     * getFollowTouchEnable
     *
     * @return get FollowTouchEnable
     */
    public static boolean getFollowTouchEnable() {
        return Settings.sFollowTouch;
    }

    /**
     * setOrientationEnable
     *
     * @param enable orientation enable
     */
    public static void setOrientationEnable(boolean enable) {
        Logger.ii("Launcher.Settings setOrientationEnable() sOrientationEnable:" + enable);
        Settings.sOrientationEnable = enable;
    }

    /**
     * setTransPageEnable
     *
     * @param enable trans page enable flag
     */
    public static void setTransPageEnable(boolean enable) {
        Settings.sTransPageEnabled = enable;
    }

    /**
     * isSupportWorkspaceApptextShadow
     *
     * @return boolean is isSupportWorkspaceApptextShadow flag
     */
    public static boolean isSupportWorkspaceApptextShadow() {
        return isSupportWorkspaceApptextShadow;
    }

    /**
     * isSupportFolderApptextShadow
     *
     * @return boolean is SupportFolderApptextShadow
     */
    public static boolean isSupportFolderApptextShadow() {
        return isSupportFolderApptextShadow;
    }

    /**
     * get Default Desktop LayoutCells
     *
     * @param key default layout cells key
     * @return Default Layout Cell
     */
    public static int getDefaultDesktopLayoutCell(String key) {
        // Returns 0 for an unknown key without adding it to the map.
        Integer cellCount = sDefaultDeskLayoutConfigMap.get(key);
        if (cellCount == null) {
            Logger.warn(TAG, "getDefaultDesktopLayoutCell() key = " + key);
            return 0;
        }
        int index = cellCount.intValue();
        // Normal and drawer indexes are checked against the stored option list without the new
        // simple entries. With "4x4,4x5" (two options), an index of 2 or more is reset to 0 in the
        // map and 0 is returned.
        if (("DEFAULT_DESKTOP_LAYOUT_INDEX".equals(key)
                || "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX".equals(key))
                && index >= getDesktopLayoutCellsList().split(",").length) {
            Logger.warn(TAG, "getDefaultDesktopLayoutCell() Invalid index = " + index
                    + ", key = " + key);
            setDefaultDesktopLayoutCell(key, 0);
            return 0;
        }
        // The new simple index ignores the stored value and is recomputed from the full list each
        // time, giving 3 or 2 with four options.
        if ("DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX".equals(key)) {
            String[] desktopLayoutCells = getDesktopLayoutCells().split(",");
            if (sIsFullScreen) {
                return desktopLayoutCells.length - 1;

            } else {
                return desktopLayoutCells.length - 2;
            }
        }
        return index;
    }

    public static void setDefaultDesktopLayoutCell(String key, int index) {
        // Stores the value as given; range checks happen only when it is read through
        // getDefaultDesktopLayoutCell.
        sDefaultDeskLayoutConfigMap.put(key, index);
    }

    /**
     * getDesktopLayoutCells with the new simple options appended
     *
     * @return desktop layout cells
     */
    public static String getDesktopLayoutCells() {
        // With "4x4,4x5" stored this returns "4x4,4x5,3x3,3x4".
        return sDesktopLayoutCells + "," + NEW_SIMPLE_DESKTOP_LAYOUT_OPTIONS;
    }

    /**
     * check whether the screen aspect ratio is full screen
     *
     * @param context parameter
     */
    public static void isFullScreen(Context context) {
        // Uses the real display metrics, which include system bars. For example, 1080x2340 gives
        // 0.46 and counts as full screen, 1080x1920 gives 0.5625 and does not, and 1080x2160 gives
        // exactly 0.5 and counts.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int screenWidth = width < height ? width : height;
        int screenHeight = width < height ? height : width;
        float xinjie = (float)screenWidth / screenHeight;
        if (xinjie <= 0.5) {
            sIsFullScreen = true;
        } else {
            sIsFullScreen = false;
        }
    }

    /**
     * getDesktopLayoutCells desktop layout cell
     *
     * @return parameter
     */
    public static String getDesktopLayoutCellsList() {
        // Strips any new simple options before returning, so the list holds only the
        // user-selectable grids.
        dealRedundantCellIfNeed();
        return sDesktopLayoutCells;
    }

    /**
     * setDesktopLayoutCells
     *
     * @param layoutCells parameter
     */
    public static void setDesktopLayoutCells(String layoutCells) {
        sDesktopLayoutCells = layoutCells;
        // Applies the same stripping as getDesktopLayoutCellsList right after storing the value.
        dealRedundantCellIfNeed();
    }

    /**
     * if sDesktopLayoutCells contains the new simple home's default cell layout, remove it.
     */
    public static void dealRedundantCellIfNeed() {
        /* Handles the abnormal scenario in which sDesktopLayoutCells is null */
        if (sDesktopLayoutCells == null) {
            Logger.warn("Launcher.Settings  sDesktopLayoutCells is null");
            return;
        }
        // "4x4,4x5,3x3,3x4" becomes "4x4,4x5"; a list without the new simple options is left as it
        // is.
        if (sDesktopLayoutCells.contains(NEW_SIMPLE_DESKTOP_LAYOUT_OPTIONS)) {
            sDesktopLayoutCells = sDesktopLayoutCells.replace("," + NEW_SIMPLE_DESKTOP_LAYOUT_OPTIONS, "");
            Logger.ii("Launcher.Settings  sDesktopLayoutCells contains new simple options, we need remove it ,sDesktopLayoutCells = " + sDesktopLayoutCells);
        }

    }

    /**
     * isSupportFolderAddApptextShadow
     *
     * @return boolean is SupportFolderAddApptextShadow
     */
    public static boolean isSupportFolderAddApptextShadow() {
        return isSupportFolderAddApptextShadow;
    }

    /**
     * getDefaultCellOptionIndex
     *
     * @return int getDefaultCellOptionIndex
     */
    public static int getDefaultCellOptionIndex() {
        return sDefaultCellOptionIndex;
    }

    /**
     * setDefaultCellOptionIndex
     *
     * @param index setter for Default Cell Option Index
     */
    public static void setDefaultCellOptionIndex(int index) {
        sDefaultCellOptionIndex = index;
    }

    /**
     * setCycleScrollEnable
     *
     * @param enable CycleScroll enable flag
     */
    public static void setCycleScrollEnable(boolean enable) {
        Settings.sCycleScrollEnable = enable;
    }

    /**
     * setSimpleCycleScrollEnable
     *
     * @param enable CycleScroll enable flag
     */
    public static void setSimpleCycleScrollEnable(boolean enable) {
        sSimpleCycleScrollEnable = enable;
    }

    /**
     * isCycleScrollEnable
     *
     * @return boolean CycleScroll enable flag
     */
    public static boolean isCycleScrollEnable() {
        /*
         * Cycle scroll is off when HwRead is enabled and piflow news is opened.
         */
        if (!RoPropConstant.LAUNCHER_SETTING_CYCLE_KEEP) {
            return false;
        }
        if (getLauncherType() == 5) {
            return sSimpleCycleScrollEnable && !(sHwReadEnable && sSimplePiflowNewsOpened);
        } else {
            return sCycleScrollEnable && !(sHwReadEnable && sPiflowNewsOpened);
        }
    }

    /**
     * getCycleScrollState
     *
     * @return boolean getCycleScrollState flag
     */
    public static boolean getCycleScrollState() {
        // Returns the raw stored flag, without the property and piflow checks that
        // isCycleScrollEnable applies.
        if (getLauncherType() == 5) {
            return sSimpleCycleScrollEnable;
        } else {
            return sCycleScrollEnable;
        }
    }

    /**
     * setHomeLock
     *
     * @param lockFlag home lock flag
     * @param screenType home lock screen type
     */
    public static void setHomeLock(Boolean lockFlag, int screenType) {
        // Screen type 5 sets the simple lock, and any other value sets the normal lock.
        if (screenType == 5) {
            sIsSimpleLock = lockFlag;
        } else {
            sIsHomeLock = lockFlag;
        }
    }

    /**
     * home lock getter
     *
     * @return flag
     */
    public static boolean isHomeLock() {
        if (getLauncherType() == 5) {
            return sIsSimpleLock;
        } else {
            return sIsHomeLock;
        }
    }

    /**
     * setFirstEnterNewSimpleMode
     *
     * @param isFirstEnterNewSimpleMode to mark whether Launcher is first entering or not
     * @param context the context is used to get the shared preferences
     */
    public static void setFirstEnterNewSimpleMode(Boolean isFirstEnterNewSimpleMode, Context context) {
        // Without a context nothing changes. Otherwise the static and the preference are both
        // updated, and the preference is committed synchronously.
        if (context == null) {
            return;
        }
        sIsFirstEnterNewSimpleMode = isFirstEnterNewSimpleMode;
        SharedPreferences.Editor editor
                = context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("FIRST_ENTER_NEW_SIMPLE_KEY", sIsFirstEnterNewSimpleMode);
        editor.commit();
    }

    /**
     * getIsFirstEnterNewSimpleMode
     *
     * @return boolean getIsFirstEnterNewSimpleMode flag
     */
    public static boolean getIsFirstEnterNewSimpleMode() {
        return sIsFirstEnterNewSimpleMode;
    }

    /**
     * setAppPushEnable
     *
     * @param enable AppPush enable flag
     */
    public static void setAppPushEnable(Boolean enable) {
        Settings.sAppPushEnable = enable;
    }

    /**
     * getAppPushState
     *
     * @return boolean getAppPushState flag
     */
    public static boolean getAppPushState() {
        return Settings.sAppPushEnable;
    }

    /**
     * setHiFolderEnable
     *
     * @param enable HiFolder enable flag
     */
    public static void setHiFolderEnable(Boolean enable) {
        Settings.sHiFolderEnable = enable;
    }

    /**
     * getHiFolderState
     *
     * @return boolean getHiFolderState flag
     */
    public static boolean getHiFolderState() {
        return Settings.sHiFolderEnable;
    }

    /**
     * setter for InstalledAppNotPlaceOnHomeScreen flag
     *
     * @param isNot place flag
     */
    public static void setInstalledAppNotPlaceOnHomeScreen(boolean isNot) {
        sInstalledAppNotPlaceOnHomeScreen = isNot;
    }

    /**
     * getter for InstalledAppNotPlaceOnHomeScreen flag
     *
     * @return flag
     */
    public static boolean getInstalledAppNotPlaceOnHomeScreen() {
        return sInstalledAppNotPlaceOnHomeScreen;
    }

    /**
     * Whether newly installed apps are not placed on the home screen
     */
    public static boolean sInstalledAppNotPlaceOnHomeScreen = true;

    /**
     * Log tag
     */
    private static final String TAG = "Launcher.Settings ";

    /**
     * save key
     *
     * @param keyS key
     * @param value value
     */
    public void saveKey(String keyS, boolean value) {
        // Uses commit, which writes synchronously, while saveIntValueToSettingsSp uses apply,
        // which updates memory at once and writes to disk in the background.
        final SharedPreferences.Editor edit
                = mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putBoolean(keyS, value);
        edit.commit();
    }

    /**
     * write the value into Settings's Shared Prefrernces,
     *
     * @param keyS key of Shared Prefrernces.
     * @param value value of Shared Prefrernces.
     */
    public void saveIntValueToSettingsSp(String keyS, int value) {
        final SharedPreferences.Editor edit
            = mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putInt(keyS, value);
        edit.apply();
    }

    /**
     * read an int value from Settings's Shared Prefrernces,
     *
     * @param keyS key of Shared Prefrernces.
     * @param defaultValue default value.
     * @return the stored value
     */
    public int getIntValueFromSettingsSp(String keyS, int defaultValue) {
        // Reads straight from the preference file; no static caches this value.
        return mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).getInt(keyS, defaultValue);
    }

    /**
     * Piflows news status in Launcher and in new simple home
     */
    public static boolean sSimplePiflowNewsOpened = false;
    /**
     * Normal piflow news starts open and simple-home piflow news starts closed; handleLoadPiflows
     * later sets both.
     */
    public static boolean sPiflowNewsOpened = true;

    /**
     * setPiflowsNewsState
     *
     * @param enabled State of piflows news.
     */
    public static void setPiflowsNewsState(Boolean enabled) {
        // This overload picks the field from the current launcher type, while the two-argument
        // overload lets the caller choose, which is what load() uses.
        if (getLauncherType() == 5) {
            sSimplePiflowNewsOpened = enabled;
        } else {
            sPiflowNewsOpened = enabled;
        }
    }

    /**
     * setPiflowsNewsState
     *
     * @param enabled State of piflows news.
     * @param isNewSimpleMode mode to set
     */
    public static void setPiflowsNewsState(Boolean enabled, boolean isNewSimpleMode) {
        if (isNewSimpleMode) {
            sSimplePiflowNewsOpened = enabled;
        } else {
            sPiflowNewsOpened = enabled;
        }
    }

    /**
     * getPiflowsNewsState
     *
     * @return the piflows news state
     */
    public static boolean isPiflowsNewsOpened() {
        // Returns the piflow flag for the current home type: the simple flag for type 5 and the
        // normal flag otherwise.
        if (getLauncherType() == 5) {
            return sSimplePiflowNewsOpened;
        } else {
            return sPiflowNewsOpened;
        }
    }

    /**
     * setCheckPermissionBySystemManagerFlag
     *
     * @param permissionFlag flag
     */
    public static void setCheckPermissionBySystemManagerFlag(Boolean permissionFlag) {
        sCheckPermissionBySystemManagerFlag = permissionFlag;
    }

    /**
     * isHwReadEnable
     *
     * @return isHwReadEnable flag
     */
    public static boolean isHwReadEnable() {
        return sHwReadEnable;
    }

    /**
     * Set whether HwRead is enabled
     *
     * @param enable flag
     */
    public static void setHwReadEnable(boolean enable) {
        sHwReadEnable = enable;
    }

    /**
     * Get customized widget order
     *
     * @return the widget order
     */
    public static String getCustWidgetOrder() {
        return sCustWidgetOrder;
    }

    /**
     * Set customized widget order
     *
     * @param value set cust widget order
     */
    public static void setCustWidgetOrder(String value) {
        sCustWidgetOrder = value;
    }

    /**
     * set preset screen count
     *
     * @param sharePrefKey share preference key
     * @param screenCount screen cell count
     */
    public final void setPresetScreenCount(String sharePrefKey, int screenCount) {
        // Commits a screen count straight to the preferences; the in-memory layout map is not
        // updated.
        final SharedPreferences.Editor edit
                = mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putInt(sharePrefKey, screenCount);
        edit.commit();
    }

    /**
     * Also gates cycle scroll: isCycleScrollEnable returns false while this and the current piflow
     * news flag are both true.
     */
    public static boolean sHwReadEnable = false;

    /**
     * setClouldFolderDailogChecked
     *
     * @param checked the value
     */
    public static void setClouldFolderDailogChecked(boolean checked) {
        sClouldFolderDailogChecked = checked;
    }

    /**
     * setOpaqueNaviBarWhenLand
     *
     * @param opaque whether the navigation bar is opaque in landscape
     */
    public static void setOpaqueNaviBarWhenLand(boolean opaque) {
        sOpaqueNaviBarWhenLand = opaque;
    }

    /**
     * setSuggestionApp
     *
     * @param context app related context
     * @param appList suggestion app
     */
    public static void setSuggestionApp(Context context, String appList) {
        // Stores the list, then swaps in each component that PackageChangedUtil translates. For
        // example, "a/.A;b/.B" where a/.A translates to c/.C becomes "c/.C;b/.B"; entries with no
        // translation stay as they are.
        String[] appArrays = appList.split(";");
        sSuggestionApp = appList;
        for (String item : appArrays) {
            ComponentName src = ComponentName.unflattenFromString(item);
            ComponentName target = PackageChangedUtil.getInstance(context).componentNameTranslate(src);
            if (target == null) {
                continue;
            }
            sSuggestionApp = sSuggestionApp.replace(src.flattenToString(), target.flattenToString());
        }
    }

    /**
     * setSuggestionApp
     *
     * @param value app related value
     */
    public static void setSuggestionApp(String value) {
        sSuggestionApp = value;
    }

    /**
     * getSuggestionApp
     *
     * @return get app related String
     */
    public static String getSuggestionApp() {
        return sSuggestionApp;
    }

    /**
     * Save hotseat cell count
     *
     * @param cellX new cell value
     */
    public void saveDockSize(int cellX) {
        // Only the preference changes; sHotSeatCellCountX keeps its value until the next load().
        final SharedPreferences.Editor edit = mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putInt("HOTSEAT_CELLCOUNTX", cellX);
        edit.commit();
    }

    /**
     * whether is a magic lite device
     *
     * @return boolean isLiteDevice flag
     */
    public static boolean isLiteDevice() {
        return IS_MAGIC_LITE;
    }

    /**
     * isEnhancedLiteDevice
     *
     * @return boolean isEnhancedLiteDevice flag
     */
    public static boolean isEnhancedLiteDevice() {
        return IS_MAGIC_ENHANCED_LITE;
    }

    /**
     * whether is a lite device or not
     *
     * @return boolean isLiteOrLowRecentAnim flag
     */
    public static boolean isLiteOrLowRecentAnim() {
        // True on magic lite devices, and also wherever the low-load recent animation property is
        // set.
        return IS_MAGIC_LITE || RoPropConstant.LOW_LOAD_RECENT_ANIM;
    }

    /**
     * Get the current launcher type, cached until reset
     *
     * @return int launcher type
     */
    public static int getLauncherType() {
        // The whole computation runs under the lock, so concurrent first callers get one result
        // and the query runs once until resetLauncherType.
        synchronized (sLockLauncherType) {
            if (sCurrentLauncherType != -1) {
                return sCurrentLauncherType;
            }
            // Set to 1 before querying, so if the query throws, 1 is cached and returned until the
            // next reset.
            sCurrentLauncherType = 1;
            Configuration configuration = new Configuration();
            try {
                configuration.updateFrom(ActivityManagerEx.getConfiguration());
                ConfigurationEx configEx = new ConfigurationEx(configuration);
                sCurrentLauncherType = configEx.getSimpleuiMode();
                // A simple UI mode of 0 falls back to asking which home activity of this package
                // is enabled.
                if (sCurrentLauncherType == 0) {
                    sCurrentLauncherType = getLauncherTypeByComponentState();
                    Logger.warn("Launcher.Settings invalid launcher type 0, reset it as " + sCurrentLauncherType);
                }
            } catch (Exception ex) {
                Logger.err("Launcher.Settings  getLauncherType has occured exception");
            } catch (NoSuchFieldError error) {
                Logger.err("Launcher.Settings  getLauncherType has occured NoSuchFieldError:" + error.getMessage());
            } catch (NoClassDefFoundError error) {
                Logger.err("Launcher.Settings  getLauncherType has occured NoClassDefFoundError:" + error.getMessage());
            }
            Logger.info("Launcher.Settings  getLauncherType return type=" + sCurrentLauncherType);
            return sCurrentLauncherType;
        }
    }

    /**
     * get launcher type by the component enable state.
     *
     * @return int launcher type
     */
    public static int getLauncherTypeByComponentState() {
        // Falls back to LauncherDataRecover's type when no context, package manager or enabled
        // home activity is available.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            context = LauncherProvider.getProviderContext();
        }
        if (context == null) {
            Logger.err("Launcher.Settings application context and provider context is null");
            return LauncherDataRecover.getLauncherType();
        }
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger.err("Launcher.Settings can not get package manager");
            return LauncherDataRecover.getLauncherType();
        }
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setPackage(context.getPackageName());
        // The query is limited to this package's own home activities.
        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(homeIntent, pm, PackageManager.GET_META_DATA);
        if (apps == null || apps.isEmpty()) {
            Logger.err("Launcher.Settings no launcher home activity enabled, default launcher is not contoso launcher.");
            return LauncherDataRecover.getLauncherType();
        }
        int launcherType = 1;
        // Each resolved activity overwrites the result, so the last one in the list decides.
        // Unknown components give 1, the same as the unihome component.
        for (final ResolveInfo info : apps) {
            if (info == null || info.activityInfo == null || info.activityInfo.name == null) {
                continue;
            }
            final ComponentName homeComponentName = new ComponentName(context.getPackageName(), info.activityInfo.name);
            Logger.warn("Launcher.Settings current enable launcher component: " + homeComponentName);
            if (LauncherConstants.UNIHOME_COMPONENT.equals(homeComponentName)) {
                launcherType = 1;
            } else if (LauncherConstants.DRAWERHOME_COMPONENT.equals(homeComponentName)) {
                launcherType = 4;
            } else if (LauncherConstants.NEWSIMPLEHOME_COMPONENT.equals(homeComponentName)) {
                launcherType = 5;
            } else if (LauncherConstants.SIMPLEHOME_COMPONENT.equals(homeComponentName)) {
                launcherType = 2;
            } else if (LauncherConstants.PRIVACY_MOMENT_COMPONENT.equals(homeComponentName)) {
                launcherType = 6;
            } else {
                launcherType = 1;
            }
        }
        return launcherType;
    }

    /**
     * Reset the launcher type, so it is read again next time.
     */
    public static void resetLauncherType() {
        // The next getLauncherType call queries the configuration again.
        synchronized (sLockLauncherType) {
            sCurrentLauncherType = -1;
        }
    }

    /**
     * get theme path for launcher
     *
     * @param context the context
     * @return String path
     */
    public static String getDataSkinForLauncher(Context context) {
        // For user 0 this gives "/data/themes/0/com.hihonor.android.launcher", the zip that
        // readThemeXml opens.
        int userId = ContextEx.getUserId(context);
        return "/data/themes/" + userId + "/com.hihonor.android.launcher";
    }

    /**
     * Get badge switch state
     *
     * @return badge switch state flag
     */
    public static boolean getBadgeState() {
        return getBadgeState(LauncherApplication.getActiveInstance());
    }

    /**
     * Get badge switch state
     *
     * @param context the context
     * @return badge switch state flag
     */
    public static boolean getBadgeState(Context context) {
        // Reads the badge_switch_state value through BadgeIconSwitchPreference.
        return BadgeIconSwitchPreference.getUnreadState(context, "badge_switch_state");
    }

    /**
     * Save badge switch state
     *
     * @param isDotBadgeStyle badge switch state flag
     */
    public final void setBadgeState(boolean isDotBadgeStyle) {
        // Updates the static flag and the stored state together, so getBadgeStateFlag and
        // getBadgeState agree afterwards.
        setBadgeStateFlag(isDotBadgeStyle);
        BadgeIconSwitchPreference.setUnreadState(mContext, "badge_switch_state", isDotBadgeStyle);
    }

    /**
     * getMultiWindowHasChanged
     *
     * @return boolean getMultiWindowHasChanged flag
     */
    public static boolean getMutilWindowHasChanged() {
        return isMultiWindowChanged;
    }

    /**
     * setMultiWindowHasChanged
     *
     * @param isChanged flag
     */
    public static void setMutilWindowHasChanged(boolean isChanged) {
        isMultiWindowChanged = isChanged;
    }

    /**
     * setter to tell launcher multiwindow overdraw
     *
     * @param enable be overdrawed after multi window
     */
    public static void setMultiWindowNeedOverDrawed(boolean enable) {
        sIsMultiWindowOverDrawed = enable;
    }

    /**
     * check if need to control start app
     *
     * @return boolean
     */
    public static boolean isControlStartApp() {
        return sIsControlStartApp;
    }

    /**
     * setter to set start app control state
     *
     * @param enable start app control state
     */
    public static void setControlStartApp(boolean enable) {
        sIsControlStartApp = enable;
    }

    /**
     * setter to set create db without unlock for preview screen
     *
     * @param preCreateDb create db without unlock flag
     */
    public void setCreateNewDbWithOutUnlock(boolean preCreateDb) {
        Logger.info("Launcher.Settings ,setCreateNewDbWithOutUnlock value:" + preCreateDb);
        final SharedPreferences.Editor edit = mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putBoolean("CREATE_DB_WITHOUTUNLOCK", preCreateDb);
        edit.commit();
    }

    /**
     * getter to set create db without unlock for preview screen
     *
     * @return create db without unlock flag
     */
    public boolean getCreateNewDbWithOutUnlock() {
        return mContext.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).getBoolean("CREATE_DB_WITHOUTUNLOCK", false);
    }

    /**
     * setter to set is supported rtl
     *
     * @param context for sharepreference
     * @param isSupportedRtl for rtl support
     * @param toDB for setting sharepreference data
     */
    public static void setSupportedRtl(Context context, boolean isSupportedRtl, boolean toDB) {
        // A null context changes nothing, not even the static. With toDB false only the static is
        // set.
        if (context == null) {
            return;
        }
        if (toDB) {
            Logger.info("Launcher.Settings ,setSupportedRtl value:" + isSupportedRtl);
            final SharedPreferences.Editor edit = context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SUPPORTED_RTL", isSupportedRtl);
            edit.commit();
        }
        Settings.isSupportedRtl = isSupportedRtl;
    }

    /**
     * setDoModeNotShownApps
     *
     * @param context param
     * @param prefs   param
     */
    public static void setDoModeNotShownApps(Context context, SharedPreferences prefs) {
        // default apps hidden in device owner mode
        String[] modeNotShownApps = context.getResources().getStringArray(R.array.do_mode_not_shown_apps);
        // Defaults come from the do_mode_not_shown_apps resource, and a stored set replaces them
        // entirely.
        Set<String> defaultSet = new HashSet<>();
        for (String app : modeNotShownApps) {
            defaultSet.add(app);
        }
        sDoModeNotShownApps.clear();
        sDoModeNotShownApps.addAll(prefs.getStringSet("do_mode_not_shown_apps", defaultSet));
    }

    public static boolean sIsGetHideApps = false;

    /**
     * getDoModeNotShownApps
     *
     * @return sDoModeNotShownApps
     */
    public static Set<String> getDoModeNotShownApps() {
        // The global setting is consulted at most once, and only on devices whose first API level
        // is 34 or higher. Later calls return the set as it stands.
        if (sIsGetHideApps || !IS_CURRENT_VERSION) {
            return sDoModeNotShownApps;
        }
        String hideApps = getHideApp();
        if (TextUtils.isEmpty(hideApps)) {
            return sDoModeNotShownApps;
        }
        // "true" adds the photos package to the set. Any other non-empty value, such as "false",
        // empties it.
        boolean isHideShortcut = Boolean.parseBoolean(hideApps);
        Logger.ii(TAG + "getDoModeNotShownApps  hideShortcuts " + hideApps);
        if (isHideShortcut) {
            sDoModeNotShownApps.add("com.hihonor.photos");
        } else {
            sDoModeNotShownApps.clear();
        }
        return sDoModeNotShownApps;
    }

    /**
     * getHideApp
     *
     * @return hideShortcut
     */
    public static String getHideApp() {
        // The read-once flag is set before the setting is read, so even an empty result is not
        // queried again.
        Context context = LauncherApplication.getActiveInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        sIsGetHideApps = true;
        String hideApps = android.provider.Settings.Global.getString(context.getContentResolver(), "do_hidden_shotcut");
        return hideApps;
    }

    /**
     * updateDoModeNotShownApps
     *
     * @param pkgName param
     */
    public static void updateDoModeNotShownApps(String pkgName) {
        // Only packages that Utilities reports as hidden in device owner mode are removed, and the
        // whole set is then committed.
        if (Utilities.isDeviceOwnerNotShowApp(pkgName)) {
            sDoModeNotShownApps.remove(pkgName);
            SharedPreferences prefs = LauncherApplication.getActiveInstance().getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("do_mode_not_shown_apps", sDoModeNotShownApps);
            editor.commit();
            Logger.ii(TAG + " In DO mode " + pkgName + " is not hidden!");
        }
    }

    /**
     * getNegativeScreenKeyByLcuncherType
     *
     * @return get negative screen key by lcuncher type
     */
    public static String getNegativescreenKeyByLauncherType() {
        // Reads the cached type directly instead of calling getLauncherType, so before the first
        // computation (-1) it returns the normal-home key.
        synchronized (sLockLauncherType) {
            if (sCurrentLauncherType == 5) {
                return "SIMPLE_NEGATIVESCREEN_TYPE";
            } else {
                return "NEGATIVESCREEN_TYPE";
            }
        }
    }

    /**
     * set land Shows Count Of Recents
     *
     * @param land land parameter
     * @param isChangeDuringEditing flag parameter
     */
    public static void setLandShowCountOfRecents(int land, boolean isChangeDuringEditing) {
        // -1 is ignored; other negatives are stored as 0, so -3 becomes 0. Saving happens only
        // when the caller passes true.
        if (land == -1) {
            return;
        }
        sLandShowCountOfRecents = land < 0 ? 0 : land;
        Logger.info(TAG, "set land show count of recents: " + sLandShowCountOfRecents);
        if (!isChangeDuringEditing) {
            return;
        }
        saveDockRecentCount();
    }

    /**
     * set Port Show Count Of Recents
     *
     * @param port port parameter
     * @param isChangeDuringEditing flag parameter
     */
    public static void setPortShowCountOfRecents(int port, boolean isChangeDuringEditing) {
        // -1 is ignored; other negatives are stored as 0. Passing true also saves all three recent
        // counts through saveDockRecentCount.
        if (port == -1) {
            return;
        }
        sPortShowCountOfRecents = port < 0 ? 0 : port;
        Logger.info(TAG, "set port show count of recents: " + sPortShowCountOfRecents);
        if (!isChangeDuringEditing) {
            return;
        }
        saveDockRecentCount();
    }

    /**
     * get show count of recents
     *
     * @return count parameter
     */
    public static int getShowCountOfRecents() {
        // Picks the landscape or portrait count by the launcher's current orientation and reports
        // negatives, including the unset -1, as 0.
        int count = 0;
        if (LauncherApplication.isScreenLandscape(Launcher.getLauncher())) {
            count = sLandShowCountOfRecents < 0 ? 0 : sLandShowCountOfRecents;
        } else {
            count = sPortShowCountOfRecents < 0 ? 0 : sPortShowCountOfRecents;
        }
        Logger.info(TAG, "get show count of recents: " + count);
        return count;
    }

    /**
     * getRealLandShowCountOfRecents
     *
     * @return int getRealLandShowCountOfRecents
     */
    public static int getRealLandShowCountOfRecents() {
        return sLandShowCountOfRecents;
    }

    /**
     * getRealPortShowCountOfRecents
     *
     * @return int getRealPortShowCountOfRecents
     */
    public static int getRealPortShowCountOfRecents() {
        return sPortShowCountOfRecents;
    }

    /**
     * setMaxCountOfRecents
     *
     * @param max param
     */
    public static void setMaxCountOfRecents(int max) {
        // -1 is ignored. Anything up to 1 becomes 1, so 0 and -5 both store 1; larger values are
        // kept.
        if (max == -1) {
            return;
        }
        sMaxCountOfRecents = max <= 1 ? 1 : max;
        Logger.info(TAG, "set max count of recents: " + sMaxCountOfRecents);
    }

    /**
     * getMaxCountOfRecents
     *
     * @return count param
     */
    public static int getMaxCountOfRecents() {
        int count = 0;
        // An unset value (-1) gets a default by device state: 3 for pad-like two-column, 2 for
        // pad-like single-column, 3 in landscape, 1 in portrait. The fold main display mode always
        // returns 0, even when a count is stored.
        if (FoldDeviceManager.isDisplayLikePad()) {
            if (LayoutUtil.isTwoColumnLayout()) {
                count = sMaxCountOfRecents > -1 ? sMaxCountOfRecents : 3;
                Logger.info(TAG, "get max count of fold two column recents: " + count);
                return count;
            } else {
                count = sMaxCountOfRecents > -1 ? sMaxCountOfRecents : 2;
                Logger.info(TAG, "get max count of fold single column recents: " + count);
                return count;
            }
        }
        if (FoldDeviceManager.isMainDisplayMode()) {
            Logger.info(TAG, "get max count of fold main display recents: 0");
            return 0;
        }
        if (LauncherApplication.isScreenLandscape(Launcher.getLauncher())) {
            count = sMaxCountOfRecents > -1 ? sMaxCountOfRecents : 3;
            Logger.info(TAG, "get max count of land recents: " + count);
            return count;
        }
        count = sMaxCountOfRecents > -1 ? sMaxCountOfRecents : 1;
        Logger.info(TAG, "get max count of port recents: " + count);
        return count;
    }

    /**
     * getRealMaxCountOfRecents
     *
     * @return int getRealMaxCountOfRecents
     */
    public static int getRealMaxCountOfRecents() {
        return sMaxCountOfRecents;
    }

    /**
     * save Dock Recent Count
     */
    public static void saveDockRecentCount() {
        // Without a Launcher instance nothing is saved; the statics keep the new values anyway.
        Context context = Launcher.getLauncher();
        if (context == null) {
            return;
        }
        final SharedPreferences.Editor edit = context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit();
        edit.putInt("MAX_COUNT_OF_RECENTS", sMaxCountOfRecents);
        edit.putInt("LAND_SHOW_COUNT_OF_RECENTS", sLandShowCountOfRecents);
        edit.putInt("PORT_SHOW_COUNT_OF_RECENTS", sPortShowCountOfRecents);
        edit.commit();
    }

    /**
     * isCursorAnimationEnabled
     *
     * @return boolean
     */
    public static boolean isCursorAnimationEnabled() {
        return sIsCursorAnimationEnabled;
    }

    /**
     * setCursorAnimationEnabled
     *
     * @param animationEnabled boolean
     */
    public static void setCursorAnimationEnabled(boolean animationEnabled) {
        sIsCursorAnimationEnabled = animationEnabled;
    }

    /**
     * getIsTwoColumnMode
     *
     * @return boolean
     */
    public static boolean getIsTwoColumnMode() {
        return sIsTwoColumnMode;
    }

    /**
     * setIsTwoColumnMode
     *
     * @param isTwoColumnMode boolean
     */
    public static void setIsTwoColumnMode(boolean isTwoColumnMode) {
        // On non-foldable devices the flag is always false, whatever value is passed in.
        if (FoldDeviceManager.isFoldable()) {
            sIsTwoColumnMode = isTwoColumnMode;
        } else {
            sIsTwoColumnMode = false;
        }
    }

    /**
     * setIsOldDeviceSupportTwoColumn
     *
     * @param isSupportTwoColumn boolean
     */
    public static void setIsOldDeviceSupportTwoColumn(boolean isSupportTwoColumn) {
        sIsOldDeviceSupportTwoColumn = isSupportTwoColumn;
    }

    /**
     * isOldDeviceSupportTwoColumn
     *
     * @return boolean
     */
    public static boolean isOldDeviceSupportTwoColumn() {
        return sIsOldDeviceSupportTwoColumn;
    }

    /**
     * whether is immersion single home
     *
     * @return boolean
     */
    public static boolean isImmersionType() {
        return true;
    }

    /**
     * whether is N version
     *
     * @return boolean
     */
    public static boolean isNVersion() {
        return true;
    }

    /**
     * isProductHiBoardOptimization
     *
     * @return true is hiboard is in readMode optimization version
     */
    public static boolean isProductHiBoardOptimization() {
        // True on foldables that are not inward-folding, on tablets, and on magic lite devices.
        return (FoldDeviceManager.isFoldable() && !HwFoldScreenManagerEx.isInwardFoldDevice()) || RoPropConstant.IS_TABLET
                || Settings.isLiteDevice();
    }
}
