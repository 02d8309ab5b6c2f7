/*
 * Loads launcher default settings from an XML file whose root is launcher_config; each element
 * names a config in its first attribute and holds its value as text. A static table maps each
 * config name to a preference key and a setter lambda. readDefaultConfig walks the file, and for
 * each start tag doReadOneConfig either joins the suggestion-app children or goes through
 * doReadNormalConfig, which applies the text only when checkConfigInfo allows it. During a package
 * upgrade, a changed desktop cells list also remaps the saved layout index so the chosen grid
 * carries over. readCloudFolderDefaultConfig is a separate pass that sets only the four
 * cloud-folder fields, without those checks.
 */
package com.hihonor.android.launcher.settings;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Xml;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cota.RegionalPhoneManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All state lives in static members, so every caller in the process shares one config table and
 * one set of flags; nothing is instantiated.
 */
public class ConfigSettings {
    // A config with attribute reset="true" is read again from the xml file.
    public static final Map<String, ConfigItem> CONFIG_MAP = new HashMap<>(128);

    /**
     * Defaults to false, and while it is false checkConfigInfo accepts every value, so the whole
     * file overwrites current settings. Once it is true, only reset, newly added or invalid
     * entries are applied.
     */
    public static boolean sIsReadDefaultConfig;
    /**
     * This field and the cloud-folder fields below are written both by setters in CONFIG_MAP and
     * by readOneCloudFolderConfig, so whichever read runs last decides the value.
     */
    public static boolean sIsCloudFolderEnabled = false;
    public static boolean sIsContinuityFolderEnabled = false;
    public static boolean sIsHnCloudFolderEnabled = false;
    public static String sCloudFolderHost = null;
    /**
     * Snapshot of the desktop cells list taken before an upgrade overwrites it. Null means no
     * snapshot yet, and upgradeDesktopLayoutCellsIfNeeded takes it at most once per process.
     */
    public static String sCntDesktopLayoutCells = null;
    /**
     * Saved layout index paired with the snapshot. It stays -1 until captured, which
     * calculationUpgradeLayoutCellIndex treats as out of range and maps to 0.
     */
    public static int sCntDesktopLayoutCellIndex = -1;

    static {
        // Missed call notification
        initConfigItem("config_missedCallNotifyEnabled", "MISSED_CALL_NOTIFY_ENABLED",
                (s) -> Settings.setMissedCallNotify(Boolean.valueOf(s)));

        // New Message notification
        initConfigItem("config_newMessageNotifyEnabled", "NEW_MESSAGE_NOTIFY_ENABLED",
                (s) -> Settings.setNewMessageNotify(Boolean.valueOf(s)));
        // Each registration pairs an XML name with the preference key that checkConfigInfo looks
        // up and a setter that receives the raw element text. Boolean.valueOf yields false for
        // anything other than a case-insensitive "true", so a misspelled value turns a switch off.
        initConfigItem("config_newEmailNotifyEnabled", "NEW_EMAIL_NOTIFY_ENABLED",
                (s) -> Settings.setNewEmailNotify(Boolean.valueOf(s)));
        initConfigItem("config_newHotTalkNotifyEnabled", "NEW_HOTTALK_NOTIFY_ENABLED",
                (s) -> Settings.setNewHotTalkNotify(Boolean.valueOf(s)));
        initConfigItem("config_changeNewUpdateIconEnabled", "NEW_UPDATE_NOTIFY_ENABLED",
                (s) -> Settings.setNewUpdateNotify(Boolean.valueOf(s)));
        initConfigItem("config_pmqosEnabled", "", (s) -> Settings.setLauncherPmqosEnabled(Boolean.valueOf(s)));
        initConfigItem("config_newThemeNotifyEnabled", "NEW_THEME_NOTIFY_ENABLED",
                s -> Settings.setNewThemeNotify(Boolean.valueOf(s)));
        initConfigItem("config_newEspaceNotifyEnabled", "NEW_ESPACE_NOTIFY_ENABLED",
                (s) -> Settings.setNewEspaceNotify(Boolean.valueOf(s)));

        // Badge
        initConfigItem("config_changeBadgeEnabled", "CHANGE_BADGE_ENABLED",
                (s) -> Settings.setChangeBadgeEnable(Boolean.valueOf(s)));
        initConfigItem("config_changeBadgeWithOpenModeEnabled", "CHANGE_BADGE_OPENMODE_ENABLED",
                (s) -> Settings.setOpenModeChangeBadgeEnable(Boolean.valueOf(s)));
        initConfigItem("config_drawWallPaperSelf", "DRAW_WALLPAPER_SELF_ENABLED",
                (s) -> Settings.setDarwWallPaperSelfEnabled(Boolean.valueOf(s)));
        initConfigItem("config_selfDrawAtScrollWallpaper", "SELF_DRAW_AT_SCROLL_WALLPAPER",
                (s) -> Settings.setSelfDrawAtScrollWallpaper(Boolean.valueOf(s)));
        initConfigItem("config_moveCompensateEnabled", "MOVE_COMPENSATE_ENABLED",
                (s) -> Settings.setIsMoveCompensate(Boolean.valueOf(s)));

        initConfigItem("config_moveDegreeEnabled", "MOVE_DEGREE_ENABLED",
                (s) -> Settings.setMoveDegreeEnabled(Boolean.valueOf(s)));
                
        initConfigItem("config_significantMoveThreshold", "SIGNIFICANT_MOVE_THRESHOLD",
                (s) -> Settings.setSignificantMoveThreshold(DataProcessUtil.string2Float(s, 0.4f)));

        initConfigItem("config_trimMemoryEnabled", "TRIM_MEMORY_ENABLED",
                (s) -> Settings.setTrimMemoryEnabled(Boolean.valueOf(s)));

        initConfigItem("config_loadingDialogEnabled", "LOADING_DIALOG_ENABLED",
                (s) -> Settings.setLoadingDialogEnabled(Boolean.valueOf(s)));
                
        initConfigItem("config_lookBehindPageCount", "LOOK_BEHIND_PAGE_COUNT",
                (s) -> Settings.setLookBehindPageCount(DataProcessUtil.string2Int(s)));
        initConfigItem("config_lookAheadPageCount", "LOOK_AHEAD_PAGE_COUNT",
                (s) -> Settings.setLookAheadPageCount(DataProcessUtil.string2Int(s)));
                        
        initConfigItem("config_snapVelocity", "SNAP_VELOCITY",
                (s) -> Settings.setSnapVelocity(DataProcessUtil.string2Int(s)));
                
        initConfigItem("config_touchSlop", "TOUCH_SLOP",
                (s) -> Settings.setTouchSlop(DataProcessUtil.string2Int(s)));
                
        initConfigItem("config_pagingTouchSlop", "PAGING_TOUCH_SLOP",
                (s) -> Settings.setPagingTouchSlop(DataProcessUtil.string2Int(s)));
                
        initConfigItem("config_minimumSnapVelocity", "MINIMUM_SNAP_VELOCITY",
                (s) -> Settings.setMinimumSnapVelocity(DataProcessUtil.string2Int(s)));
                
        initConfigItem("config_maximumSnapVelocity", "MAXIMUM_SNAP_VELOCITY",
                (s) -> Settings.setMaximumSnapVelocity(DataProcessUtil.string2Int(s)));

        // Desktop settings
        initConfigItem("config_DesktopScreenNum", "DESKTOP_SCREENS_UNIHOME",
                (s) -> Settings.setDefaultDesktopLayoutCell("DESKTOP_SCREENS_UNIHOME",
                DataProcessUtil.string2Int(s)));

        initConfigItem("config_DesktopDrawerScreenNum", "DESKTOP_SCREENS_DRAWER",
                (s) -> Settings.setDefaultDesktopLayoutCell("DESKTOP_SCREENS_DRAWER",
                DataProcessUtil.string2Int(s)));

        // Cloud Folder Feature
        initConfigItem("config_CloudFolderEnabled", "",
                (s) -> sIsCloudFolderEnabled = Boolean.valueOf(s));

        // Continuity Folder Feature switch
        initConfigItem("config_ContinuityFolderEnabled", "",
                (s) -> sIsContinuityFolderEnabled = Boolean.valueOf(s));

        // HnCloud Folder Feature switch
        initConfigItem("config_HnCloudFolderEnabled", "",
                (s) -> sIsHnCloudFolderEnabled = Boolean.valueOf(s));

        //Cloud Folder Host
        initConfigItem("config_CloudFolderHost", "",
                (s) -> sCloudFolderHost = s);

        initConfigItem("config_DesktopDefaultScreen", "DESKTOP_DEFAULT",
                (s) -> Settings.setDefaultDesktopLayoutCell("DESKTOP_DEFAULT",
                DataProcessUtil.string2Int(s)));

        initConfigItem("config_DesktopDrawerScreen", "DESKTOP_DEFAULT_DRAWER",
                (s) -> Settings.setDefaultDesktopLayoutCell("DESKTOP_DEFAULT_DRAWER",
                DataProcessUtil.string2Int(s)));

        // With a null setter, doReadNormalConfig still reports this entry as read but applies
        // nothing.
        initConfigItem("config_DesktopNewSimpleScreen", "DESKTOP_DEFAULT_NEWSIMPLE",
                null);

        initConfigItem("config_DefaultEffectIndex", "EFFECT_IDEX",
                (s) -> Settings.setEffectIdex(DataProcessUtil.string2Int(s)));
        initConfigItem("config_drawdelay", "DRAW_DELAY",
                (s) -> Settings.setDrawingDelayTime(DataProcessUtil.string2Int(s)));
        initConfigItem("config_followTouch", "FOLLOW_TOUCH",
                (s) -> Settings.setFollowTouchEnable(Boolean.valueOf(s)));

        initConfigItem("config_orientation_enabled", "ORIENTATION_ENABLED",
                (s) -> Settings.setOrientationEnable(Boolean.valueOf(s)));
        initConfigItem("config_transPageEnabled", "TRANS_PAGE_ENABLED",
            (s) -> Settings.setTransPageEnable(Boolean.valueOf(s)));

        // The text is passed on unsplit; isDrawerLauncherLayoutIndexInValid and
        // calculationUpgradeLayoutCellIndex treat cells lists as comma-separated cell names such
        // as "5x6".
        initConfigItem("config_desktopCellsOptionItems", "DESKTOP_LAYOUT_CELLS",
                (s) -> Settings.setDesktopLayoutCells(s));
        initConfigItem("config_cellsDefaultLayoutIndex", "DEFAULT_DESKTOP_LAYOUT_INDEX",
                (s) -> Settings.setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX",
                DataProcessUtil.string2Int(s)));
        initConfigItem("config_cellsVerticalOutsideLayoutIndex", "DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX",
                (s) -> Settings.setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX",
                DataProcessUtil.string2Int(s)));
        initConfigItem("config_cellsDrawerLayoutIndex", "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX",
                (s) -> Settings.setDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX",
                DataProcessUtil.string2Int(s)));

        initConfigItem("config_BigDataStatistics", "DESKTOP_BIG_DATA_STATISTICS",
                (s) -> Settings.setDesktopBigDataStatistics(Boolean.valueOf(s)));

        // One XML value drives both scroll flags, so this file cannot set them to different
        // values.
        initConfigItem("config_scrollCycleEnable", "CYCLE_SCROLL_ENABLE",
                (s) -> {
                     Settings.setCycleScrollEnable(Boolean.valueOf(s));
                     // 极简下循环滑动功能与普通模式保持一致
                     Settings.setSimpleCycleScrollEnable(Boolean.valueOf(s));
                 });
        initConfigItem("config_InstalledAppNotPlaceOnHomeScreen",
                "INSTALLED_APP_NOT_PLACED_ON_HOMESCREEN",
                (s) -> Settings.setInstalledAppNotPlaceOnHomeScreen(Boolean.valueOf(s)));
        initConfigItem("config_hnReadEnable", "HWREAD_ENABLE",
                (s) -> Settings.setHwReadEnable(Boolean.valueOf(s)));
        // A leading ";" is added before the XML text, so "a;b" is stored as ";a;b".
        initConfigItem("config_CustWidgetOrder", "",
                (s) -> Settings.setCustWidgetOrder(";" + s));

        initConfigItem("config_CloudFolderDialogChecked", "CLOUD_FOLDER_DIALOG_CHECKED",
                (s) -> Settings.setClouldFolderDailogChecked(Boolean.valueOf(s)));

        initConfigItem("config_opaqueNaviBarWhenLand", "OPAQUE_NAVI_BAR_WHEN_LAND",
                (s) -> Settings.setOpaqueNaviBarWhenLand(Boolean.valueOf(s)));

        initConfigItem("config_setAutoRotateDefaultOn", "",
                (s) -> Settings.setAutoRotateDefaultOn(Boolean.valueOf(s)));

        // recent task view
        initConfigItem("config_maxCountOfRecents", "MAX_COUNT_OF_RECENTS",
                (s) -> Settings.setMaxCountOfRecents(DataProcessUtil.string2Int(s)));
        initConfigItem("config_landshowCountOfRecents", "LAND_SHOW_COUNT_OF_RECENTS",
                (s) -> Settings.setLandShowCountOfRecents(DataProcessUtil.string2Int(s), false));
        initConfigItem("config_portShowCountOfRecents", "PORT_SHOW_COUNT_OF_RECENTS",
                (s) -> Settings.setPortShowCountOfRecents(DataProcessUtil.string2Int(s), true));

        // Registered so the key has a preference name for checkConfigInfo, but doReadOneConfig
        // routes this config to parserSuggestionApp instead of through this setter.
        initConfigItem("config_SuggestionApp", "SUGGESTION_APP",
                (s) -> Settings.setSuggestionApp(s));
    }

    /**
     * A repeated configName replaces the earlier entry, since HashMap.put overwrites. The map is
     * filled in the static initializer before any reader can run.
     */
    public static void initConfigItem(String configName, String prefName, SettingSetter setter) {
        CONFIG_MAP.put(configName, new ConfigItem(configName, prefName, setter));
    }

    public static void setIsReadDefaultConfig(boolean isReadConfig) {
        sIsReadDefaultConfig = isReadConfig;
    }

    public static boolean isReadDefaultConfig() {
        return sIsReadDefaultConfig;
    }

    /**
     * Decides whether the XML value for config should overwrite the current setting. Call it while
     * the parser sits on the config's START_TAG, because it reads that tag's attributes. It
     * returns true when defaults are not yet read, when the regional-phone startup guide is
     * active, when a reset attribute is true, when sp lacks the config's preference key, or when
     * the drawer layout index is invalid; otherwise it returns false. When sp is non-null, config
     * must be registered in CONFIG_MAP.
     */
    public static boolean checkConfigInfo(Context context, XmlPullParser event, Map sp,
            String config) {
        Logger.info("ConfigSettings  ReadConfigInfo config = " + config);
        if (!sIsReadDefaultConfig || RegionalPhoneManager.isRegionphoneInStartupguide(context)) {
            return true;
        }

        // A null parser gives false, but only after the two early-accept cases above have been
        // checked.
        if (event == null) {
            Logger.warn("ConfigSettings  checkConfigInfo. parser is null.");
            return false;
        }

        // if xml content, only the reset is true, read config from default
        final int attributeCount = event.getAttributeCount();
        // The loop starts at 1 because attribute 0 holds the config name. reset="TRUE" also
        // matches, since both the name and the value are compared ignoring case.
        for (int i = 1; i < attributeCount; i++) {
            if (("reset").equalsIgnoreCase(event.getAttributeName(i))
                    && ("true").equalsIgnoreCase(event.getAttributeValue(i))) {
                Logger.info("ConfigSettings ", " ReadConfigInfo reset = true");
                return true;
            }
        }

        // add for Add new config and reset switch in OTA
        if (sp != null) {
            String preName =  CONFIG_MAP.get(config).prefName;
            // A preference key absent from the stored map means this config has never been saved,
            // so its file default is taken.
            if (!sp.containsKey(preName)) {
                // if there is no key in sharepreferences, it means OTA add a new config
                Logger.info("ConfigSettings ReadConfigInfo ota add new config");
                return true;
            }
        }

        // add for check the value of DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX valid
        if ("config_cellsDrawerLayoutIndex".equals(config)) {
            // Only this config gets a validity check; a false result here keeps the stored index.
            return isDrawerLauncherLayoutIndexInValid();
        }
        Logger.info("ConfigSettings  ReadConfigInfo return false");
        return false;
    }

    /**
     * Returns true when the stored drawer layout index points past the end of the comma-separated
     * cells list. For example, index 3 against "4x4,4x5,5x5", which has three entries, is invalid.
     * A split failure also counts as invalid, so the default is read.
     */
    public static boolean isDrawerLauncherLayoutIndexInValid() {
        try {
            final int layoutIndex = Settings.getDefaultDesktopLayoutCell(
                    "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX");
            String allLayouts = Settings.getDesktopLayoutCells();
            if (layoutIndex >= allLayouts.split(",").length) {
                Logger.err("ConfigSettings  Drawer layout index invalid! LayoutIndex = "
                        + layoutIndex + " allLayouts = " + allLayouts);
                return true;
            }
        } catch (PatternSyntaxException e) {
            Logger.err("ConfigSettings  isDrawerLauncherLayoutIndexInValid Exception = "
                + e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * The parser must be on the config's START_TAG. Legality is checked there first; next() then
     * moves to the text, where the tag's attributes can no longer be read. Returns true only when
     * a TEXT event follows and the value is legal, even if the setter is null. An empty element
     * yields END_TAG after next() and returns false. A null configItem, as for an unknown name,
     * returns false without advancing the parser.
     */
    public static boolean doReadNormalConfig(ConfigItem configItem, Context context, Map sp,
            XmlPullParser parser) throws IOException, XmlPullParserException {
        if (configItem == null) {
            return false;
        }

        boolean isLegal = checkConfigInfo(context, parser, sp, configItem.configName);
        Logger.info("ConfigSettings ", "Read config. configName:"
            + configItem.configName + " legal:" + isLegal);

        parser.next();
        // Upgrade the layout cells when the cells option has a new value.
        if ("config_desktopCellsOptionItems".equals(configItem.configName)) {
            // This runs before the setter below. A changed cells list therefore first stores a
            // remapped layout index, then becomes legal and is applied itself.
            isLegal = upgradeDesktopLayoutCellsIfNeeded(parser.getText(), isLegal);
        }

        if (parser.getEventType() == XmlPullParser.TEXT && isLegal) {
            if (configItem.setter != null) {
                configItem.setter.set(parser.getText());
            }
            return true;
        }
        return false;
    }

    /**
     * Acts only during a package upgrade outside recovery, when the XML value was otherwise
     * rejected and a current list exists; in every other case isConfigLegal comes back unchanged.
     * Returns true when the new text differs from the current list, after storing a remapped
     * index.
     */
    public static boolean upgradeDesktopLayoutCellsIfNeeded(String aLayoutCells,
                                                            boolean isConfigLegal) {
        Logger.info("ConfigSettings ", "upgrade layout cells isConfigLegal:" + isConfigLegal);
        if (ProviderCallUtils.getIsCallRecovering()) {
            Logger.info("ConfigSettings ", "upgrade layout cells is from recovering!");
            return isConfigLegal;
        }
        if (!PackageManagerEx.isUpgrade()) {
            Logger.info("ConfigSettings ", "upgrade layout cells is not upgrade!");
            return isConfigLegal;
        }
        if (isConfigLegal) {
            return isConfigLegal;
        }
        if (Settings.getDesktopLayoutCellsList() == null) {
            Logger.warn("ConfigSettings ", "The current layout is empty and cannot be upgraded!");
            return isConfigLegal;
        }

        // The snapshot is taken once, so later calls in the same process still see the pre-upgrade
        // list and index rather than values already overwritten.
        if (sCntDesktopLayoutCells == null) {
            sCntDesktopLayoutCells = Settings.getDesktopLayoutCellsList();
            sCntDesktopLayoutCellIndex = Settings.getDefaultDesktopLayoutCell(
                LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey());
        }
        // An equal list needs no remap, and the value stays rejected.
        if (!Settings.getDesktopLayoutCellsList().equals(aLayoutCells)) {
            storageConfig(aLayoutCells);
            isConfigLegal = true;
        }
        return isConfigLegal;
    }

    /**
     * Maps the snapshot's saved index to the same cell name in the new list. For example, snapshot
     * "4x4,4x5" with index 1 and new list "4x4,4x5,5x6" gives 1. If the saved cell is "5x5", the
     * method looks up "5x6" on phones or "6x5" on tablets instead. A name missing from the new
     * list, or a saved index outside the snapshot, gives 0. sCntDesktopLayoutCells must be set
     * first, as upgradeDesktopLayoutCellsIfNeeded does.
     */
    public static int calculationUpgradeLayoutCellIndex(String aLayoutCells) {
        String[] cntCellItems = sCntDesktopLayoutCells.split(",");
        String[] oriCellItems = aLayoutCells.split(",");
        int newIndex = 0;
        if (sCntDesktopLayoutCellIndex >= 0
                && sCntDesktopLayoutCellIndex <= cntCellItems.length - 1) {
            newIndex = Arrays.asList(oriCellItems).indexOf(
                    cntCellItems[sCntDesktopLayoutCellIndex]);
            // When upgrading, change 5x5 to 5x6 for phones and 6x5 for tablets.
            if (Objects.equals(cntCellItems[sCntDesktopLayoutCellIndex], "5x5")) {
                String mainScreenLayoutCell = "5x6";
                if (RoPropConstant.IS_TABLET) {
                    mainScreenLayoutCell = "6x5";
                }
                newIndex = Arrays.asList(oriCellItems).indexOf(mainScreenLayoutCell);
            }
            if (newIndex < 0) {
                newIndex = 0;
            }
            Logger.info("ConfigSettings ", "Before updating index: "
                    + sCntDesktopLayoutCellIndex + " new index: " + newIndex);
        }
        return newIndex;
    }

    /**
     * Returns the position of cell in the current cells list, or -1 when it is not there.
     */
    public static int getLayoutIndex(String cell) {
        String originalLayout = Settings.getDesktopLayoutCellsList();
        String[] oriCellItems = originalLayout.split(",");
        return Arrays.asList(oriCellItems).indexOf(cell);
    }

    /**
     * Launcher type 1 stores the index under the default layout key; any other type stores it
     * under the drawer key. Going through the registered setter writes it the same way an XML
     * value would.
     */
    public static void storageConfig(String aLayoutCells) {
        String configKey = Settings.getLauncherType() == 1
                ? "config_cellsDefaultLayoutIndex" : "config_cellsDrawerLayoutIndex";
        int newIndex = calculationUpgradeLayoutCellIndex(aLayoutCells);
        ConfigItem configItem = CONFIG_MAP.get(configKey);
        if (configItem != null && configItem.setter != null) {
            configItem.setter.set(Integer.toString(newIndex));
        }
    }

    /**
     * The first attribute names the config. A tag without attributes gives a null name, which
     * finds no entry in the map and is skipped by doReadNormalConfig. The suggestion-app element
     * is read as a list of child elements rather than as single text.
     */
    public static void doReadOneConfig(Context context, Map sp, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        final String config = parser.getAttributeCount() > 0 ? parser.getAttributeValue(0) : null;
        if ("config_SuggestionApp".equals(config)) {
            if (checkConfigInfo(context, parser, sp, "config_SuggestionApp")) {
                String value = parserSuggestionApp(parser);
                Settings.setSuggestionApp(value);
            }
        } else {
            doReadNormalConfig(CONFIG_MAP.get(config), context, sp, parser);
        }
    }

    /**
     * sp holds current preference values for checkConfigInfo and may be null, which turns off the
     * new-key check. Parsing stops at the first error, and values already applied stay set; the
     * stream is closed by try-with-resources.
     */
    public static void readDefaultConfig(Context context, Map sp, String filePath) {
        if (context == null || filePath == null) {
            Logger.info("ConfigSettings readDefaultConfig. Param illegal.");
            return;
        }

        Logger.info("ConfigSettings readDefaultConfig isReadDefaultConfig = " + sIsReadDefaultConfig);

        try (FileInputStream stream = new FileInputStream(filePath)) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);

            HideApiManager.beginDocument(parser, "launcher_config");

            int type = parser.next();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    // Children of the suggestion-app element are consumed inside this call, so the
                    // loop does not see them as separate configs.
                    doReadOneConfig(context, sp, parser);
                }
                type = parser.next();
            }
        } catch (FileNotFoundException e) {
            Logger.err("ConfigSettings ", "readDefaultConfig. Resource error.");
        } catch (XmlPullParserException e) {
            Logger.err("ConfigSettings ", "readDefaultConfig. Resource illegal.");
        } catch (IOException e) {
            Logger.err("ConfigSettings ", "readDefaultConfig. Unknown error.");
        }
    }

    /**
     * Collects the non-empty text of each child element up to the closing tag of the current
     * element and joins them with ";". For example, children "a", "" and "b" give "a;b". On any
     * exception it logs and returns what was joined so far, or "" when no text was found.
     */
    public static String parserSuggestionApp(XmlPullParser parser) {
        String value = "";
        int depth = parser.getDepth();
        try {
            int type = parser.next();
            // The depth check stops at the end of the element the parser started on, not at a
            // child's end tag.
            while (!(type == XmlPullParser.END_TAG && parser.getDepth() <= depth)) {
                if (type != XmlPullParser.START_TAG) {
                    type = parser.next();
                    continue;
                }
                // nextText leaves the parser on the child's END_TAG, so the following next() moves
                // past it.
                String text = parser.nextText();
                if (!TextUtils.isEmpty(text)) {
                    if (!"".equals(value)) {
                        value = value + ";" + text;
                    } else {
                        value = text;
                    }
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.err("ConfigSettings  parserSuggestionApp, Unknown config.");
        } catch (IOException e) {
            Logger.err("ConfigSettings  parserSuggestionApp, Unknown resource.");
        } catch (Exception e) {
            Logger.err("ConfigSettings  parserSuggestionApp. Unknown error.");
        }

        return value;
    }

    /**
     * Sets the cloud-folder fields straight from the text without checkConfigInfo, so these four
     * values are always taken from the file; other names are ignored. An element without text
     * leaves its field unchanged.
     */
    public static void readOneCloudFolderConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        String config = parser.getAttributeCount() > 0 ? parser.getAttributeValue(0) : null;
        if ("config_CloudFolderEnabled".equals(config)) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                // config_CloudFolderEnabled
                sIsCloudFolderEnabled = Boolean.valueOf(parser.getText());
                Logger.info("ConfigSettings isCloudFolderEnabled="
                        + sIsCloudFolderEnabled);
            }
        } else if ("config_ContinuityFolderEnabled".equals(config)) {
            handleContinuityFolderConfig(parser);
        } else if ("config_HnCloudFolderEnabled".equals(config)) {
            handleHnCloudFolderConfig(parser);
        } else if ("config_CloudFolderHost".equals(config)) {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                sCloudFolderHost = String.valueOf(parser.getText());
                Logger.info("ConfigSettings sCloudFolderHost=" + sCloudFolderHost);
            }
        }
    }

    /**
     * Reads only the cloud-folder keys, from the same file format, without a preference map or
     * context. Errors are logged and stop the read; fields already set keep their values.
     */
    public static void readCloudFolderDefaultConfig(String filePath) {
        if (filePath == null) {
            return;
        }

        XmlPullParser parser = null;

        try (FileInputStream stream = new FileInputStream(filePath)) {
            parser = Xml.newPullParser();
            parser.setInput(stream, null);

            HideApiManager.beginDocument(parser, "launcher_config");

            int type = parser.next();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    readOneCloudFolderConfig(parser);
                }
                type = parser.next();

            }
        } catch (FileNotFoundException e) {
            Logger.err("ConfigSettings Read cloud folder config."
                    + " Illegal res.");
        } catch (XmlPullParserException e) {
            Logger.err("ConfigSettings Read cloud folder config." 
                    + " Illegal config.");
        } catch (IOException e) {
            Logger.err("ConfigSettings Read cloud folder config."
                    + " Unknown config.");
        } finally {
            try {
                // Clears the parser's input after the stream has closed. This step is skipped for
                // XmlResourceParser instances, and any failure here is only logged.
                if (parser != null && !(parser instanceof XmlResourceParser)) {
                    parser.setInput(null);
                }
            } catch (Exception ignore) {
                Logger.warn("ConfigSettings ", "readCloudFloderDefaultConfig Exception when release.");
            }
        }
    }

    /**
     * Catches its own parse errors, so a bad element leaves sIsContinuityFolderEnabled unchanged
     * and readOneCloudFolderConfig returns normally.
     */
    public static void handleContinuityFolderConfig(XmlPullParser parser) {
        try {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                // config_ContinuityFolderEnabled
                sIsContinuityFolderEnabled = Boolean.valueOf(parser.getText());
                Logger.info("ConfigSettings sIsContinuityFolderEnabled="
                        + sIsContinuityFolderEnabled);
            }
        } catch (XmlPullParserException e) {
            Logger.err("ConfigSettings handleContinuityFolderConfig." 
                    + " Illegal config.");
        } catch (IOException e) {
            Logger.err("ConfigSettings handleContinuityFolderConfig."
                    + " Unknown config.");
        }
    }

    /**
     * Catches its own parse errors, so a bad element leaves sIsHnCloudFolderEnabled unchanged and
     * the caller goes on.
     */
    public static void handleHnCloudFolderConfig(XmlPullParser parser) {
        try {
            parser.next();
            if (parser.getEventType() == XmlPullParser.TEXT) {
                // config_HnCloudFolderEnabled
                sIsHnCloudFolderEnabled = Boolean.valueOf(parser.getText());
                Logger.info("ConfigSettings sIsHnCloudFolderEnabled="
                        + sIsHnCloudFolderEnabled);
            }
        } catch (XmlPullParserException e) {
            Logger.err("ConfigSettings handleHnCloudFolderConfig." 
                    + " Illegal config.");
        } catch (IOException e) {
            Logger.err("ConfigSettings handleHnCloudFolderConfig." 
                    + " Unknown config.");
        }
    }

    /**
     * Is feature 'Cloud Folder' enabled
     *
     * @return true if feature enabled
     */
    public static boolean isCloudFolderEnabled() {
        return sIsCloudFolderEnabled;
    }

    /**
     * Is feature 'Continuity Folder' enabled
     *
     * @return true if feature enabled
     */
    public static boolean isContinuityFolderEnabled() {
        return sIsContinuityFolderEnabled;
    }

    /**
     * Is feature 'HnCloud Folder' enabled
     *
     * @return true if feature enabled
     */
    public static boolean isHnCloudFolderEnabled() {
        // On oversea builds only the field's own flag counts. Elsewhere the continuity-folder
        // switch also turns this on, so either flag being true gives true.
        if (VersionUtil.isOversea()) {
            return sIsHnCloudFolderEnabled;
        }
        return sIsHnCloudFolderEnabled || sIsContinuityFolderEnabled;
    }

    /**
     * Receives the raw element text; each registered setter does its own conversion, for example
     * Boolean.valueOf or DataProcessUtil.string2Int.
     */
    public interface SettingSetter {
        void set(String value);
    }
}
