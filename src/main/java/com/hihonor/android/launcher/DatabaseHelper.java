package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;
import androidx.annotation.NonNull;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.extinf.model.CardItemInfo;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.cloudfolder.CloudFolderConstant;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderConstant;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.cota.EcotaManager;
import com.hihonor.android.launcher.cota.RegionalPhoneManager;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.gridlayout.GridOccupyMarker;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.hifolder.CloudDownloadFileHelper;
import com.hihonor.android.launcher.hifolder.HiFolderTools;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.pai.PresetAppManager;
import com.hihonor.android.launcher.presetlayout.IXmlParser;
import com.hihonor.android.launcher.presetlayout.PresetInfo;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.simpleui.SimpleFolder;
import com.hihonor.android.launcher.simpleui.SimpleLauncherAppWidgetHost;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.ComponentChangeOta;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.EncryptUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.HnSfpPolicyUtil;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.hifolder.HistoryCloudAppInfo;
import com.hihonor.android.launcher.utils.io.FileUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.launcher.cust.CloudLayoutManager;
import com.hihonor.launcher.cust.CustAppSortManager;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.launcher.cust.OccupiedLayoutManager;
import com.hihonor.launcher.cust.SharedLayoutManager;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Database help class.
 *
 * Opens the launcher database and upgrades it one step at a time. The static locks guard the id
 * counters below; onUpgrade reads and writes those counters under the matching lock.
 *
 * Launcher 数据库升级帮助类， SQLiteOpenHelper是一个用于管理数据库创建以及版本管理的帮助类.<br>
 *
 * Database helper for the launcher tables. It keeps the screen and street mode id counters and
 * loads favorites from layout XML. Both counters are guarded by static locks, so every instance
 * shares one lock per counter.
 *
 * Applies customization-XML attribute sets to the favorites tables: deleting, modifying and
 * inserting items on the desktop, in folders and in the hotseat. Folder items are addressed by a
 * linear slot index built from screen, y and x, and mFolderItems maps a folder id to its item ids
 * in slot order.
 *
 * Schema upgrades and row migrations for the launcher's favorites, settings, badge and
 * service-card tables. Most steps log and swallow SQL failures, so one bad table or row does not
 * stop the rest.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static String TABLE_NAME_OLD = "favorites5x5";

    public static String TABLE_NAME_DRAWER_OLD = "drawer_favorites5x5";

    public static String TABLE_NAME_PHONE_NEW = "favorites5x6";

    public static String TABLE_NAME_DRAWER_PHONE_NEW = "drawer_favorites5x6";

    public static String TABLE_NAME_PAD_NEW = "favorites6x5";

    public static String TABLE_NAME_DRAWER_PAD_NEW = "drawer_favorites6x5";

    // card splitChar
    public String CARD_SPLIT_CHAR = "_";

    /**
     * Each lock guards the counter of the same name below. Resets of mMaxId, mMaxIdSimple and
     * mMaxScreenId here are made while holding the matching lock.
     */
    /**
     * Each id counter has its own lock, so ids for different tables can be generated at the same
     * time without waiting on each other.
     */
    public static final Object MAX_ID_LOCK = new Object();

    public static final Object MAX_ID_DRAWER_LOCK = new Object();

    public static final Object MAX_ID_NEW_SIMPLE_LOCK = new Object();

    public static final Object MAX_ID_SIMPLE_LOCK = new Object();
    /**
     * Guards every read and write of mMaxScreenId. The lock is static, so two helper instances
     * also serialize on it.
     */
    public static final Object MAX_SCREEN_ID_LOCK = new Object();

    public static final Object MAX_ID_POWER_SAVE_LOCK = new Object();

    public static final Object MAX_ID_OUTSIDE_POWER_SAVE_LOCK = new Object();
    // ------------------- Street mode -----------------
    public static final Object MAX_ID_STREET_MODE_LOCK = new Object();
    /**
     * Layout file lists per launcher type. getXmlPathFromPolicy stores under the requested type,
     * and getSimDefWorkspaceLayoutXmlPath always stores under key 2.
     */
    /**
     * Layout config files keyed by launcher type. A null or empty list makes loading fall back to
     * the local layout.
     */
    /**
     * This map is static, so all helper instances share the cached file lists, keyed by policy
     * type.
     */
    public static final SparseArray<List<File>> CFG_FILE_LIST_MAP = new SparseArray<>();

    /**
     * Cloud layout files keyed by the original launcher type. loadFavoritesFromCloudXml reads this
     * map using its flags argument as the key.
     */
    public static final SparseArray<List<File>> CLOUD_CFG_FILE_LIST_MAP = new SparseArray<>();
    /**
     * Each MAX_ID_*_LOCK guards the matching mMaxId* counter, and LOAD_LOCK lets only one layout
     * load run at a time. The locks are static while the counters belong to each instance, so all
     * helpers share the same locks.
     */
    /**
     * Lock held while loading favorites from xml.
     */
    public static final Object LOAD_LOCK = new Object();

    public final String CREATE_TABLE = "CREATE TABLE ";

    public final String SELECT_TABLE = " AS SELECT * FROM ";

    public final String CONTINUITY_APP_ID = "15";

    /**
     * 当前的context对象.
     */
    public final Context mContext;

    public Settings mSetting;

    /**
     * Widget host for the normal launcher.
     */
    public final AppWidgetHost mAppWidgetHost;
    /**
     * Widget host for the drawer launcher.
     */
    public final AppWidgetHost mDrawerAppWidgetHost;

    /**
     * Widget host for the new simple launcher.
     */
    public final AppWidgetHost mNewSimpleAppWidgetHost;
    /**
     * Widget host for the simple launcher.
     */
    public final SimpleLauncherAppWidgetHost mSimpleAppWidgetHost;

    // cust object
    public HwCustLauncherProvider mCust;

    /**
     * A value of -1 means the counter has not been computed yet. onUpgrade only fills a counter
     * that is still -1, so a value that is already set is kept.
     */
    /**
     * Launcher 桌面数据id值.
     */
    public long mMaxId = -1;

    /**
     * Launcher 新简洁模式id值.
     */
    public long mMaxIdNewSimple = -1;

    /**
     * Drawer
     * 数据id值
     */
    public long mMaxIdDrawer = -1;

    // Manages the unique ids for screens.
    public long mMaxScreenId = -1;

    /**
     * Launcher简洁模式
     * 数据id值
     */
    public long mMaxIdSimple = -1;

    /**
     * Launcher省电模式
     * 数据id值
     */
    public long mMaxIdPowerSave = -1;

    /**
     * Launcher外部省电模式
     * 数据id值
     */
    public long mMaxIdOutsidePowerSave = -1;

    // Manages the unique ids for street mode.
    public long mMaxIdStreetMode = -1;

    public int mMaxFolderCellX = 0;

    public int mMaxFolderCellY = 0;

    public int dockIconNum = 0;

    /**
     * Maps a folder id to the ids of its children in order. loadFavorites reads it when later add
     * operations extend a folder that is already loaded.
     */
    public Map<Long, ArrayList<Long>> mFolderItems = new HashMap<>(8);

    // handle workspace has discontinuous
    /**
     * Set when a hidden icon is skipped from container -100, so that container's stored layout has
     * a gap where the icon would have been.
     */
    public boolean mIsWorkspaceDiscontinuous = false;

    public String folderNameTopApps = "cust_folder_name_top_apps";

    public boolean isBoutiqueHasInstallApp = false;

    /**
     * Set by loadFavorites to the id of the last loaded folder whose title contains
     * folderNameTopApps.
     */
    public long folderIdBoutique = 0;

    public String isBootState = "isBootState";

    /**
     * The database name and the schema version 35 are passed to SQLiteOpenHelper; raising the
     * version makes the open below run onUpgrade on existing databases.
     */
    public DatabaseHelper(@NonNull Context context, @NonNull Settings setting) {
        super(context, "launcher.db", null, 35);
        mSetting = setting;
        mContext = context;
        // Each widget host uses its own host id (1024, 1025, 1027, 1028); changing one leaves
        // widgets bound under the old id outside that host.
        mAppWidgetHost =
                new AppWidgetHost(context, 1024);
        mDrawerAppWidgetHost =
                new AppWidgetHost(context, 1027);
        mNewSimpleAppWidgetHost =
                new AppWidgetHost(
                        context, 1028);
        mSimpleAppWidgetHost =
                new SimpleLauncherAppWidgetHost(context, 1025);
        mCust = HwCustManager.getInstance().getHwCustObj(HwCustLauncherProvider.class);
        // The custom delete and the regional reset run before getWritableDatabase so that the
        // database opened below is the one left after them.
        if (null != mCust) {
            mCust.deleteWorkspaceDb(context, this);
        }
        RegionalPhoneManager.getInstance(mContext).resetLauncherDb(this);
        // Opening the database may run onCreate, which sets every counter below to 1 (screen id to
        // 0), so the -1 checks then skip reading the maximum ids from the tables.
        SQLiteDatabase db = getWritableDatabase();
        // Old tables are renamed only after the database is open, and before any maximum id is
        // read from it.
        renameOldTable();
        // -1 marks a counter not yet loaded; each counter is read and written only under its own
        // lock.
        synchronized (MAX_ID_LOCK) {
            if (mMaxId == -1) {
                mMaxId = initializeMaxId(db, 1);
            }
        }
        synchronized (MAX_ID_NEW_SIMPLE_LOCK) {
            if (mMaxIdNewSimple == -1) {
                mMaxIdNewSimple =
                        initializeMaxId(db, 5);
            }
        }
        synchronized (MAX_ID_DRAWER_LOCK) {
            if (mMaxIdDrawer == -1) {
                mMaxIdDrawer =
                        initializeMaxId(
                                db, 4);
            }
        }
        synchronized (MAX_ID_SIMPLE_LOCK) {
            if (mMaxIdSimple == -1) {
                mMaxIdSimple = initializeMaxIdSimple(db);
            }
        }
        synchronized (MAX_ID_POWER_SAVE_LOCK) {
            if (mMaxIdPowerSave == -1) {
                mMaxIdPowerSave =
                        initializeMaxIdPowersave(db, "powersave");
            }
        }
        synchronized (MAX_ID_OUTSIDE_POWER_SAVE_LOCK) {
            if (mMaxIdOutsidePowerSave == -1) {
                Logger.info("DataBaseHelper ", "DatabaseHelper initializeMaxIdPowersave");
                mMaxIdOutsidePowerSave =
                        initializeMaxIdPowersave(
                                db, "outside_powersave");
            }
        }
        synchronized (MAX_ID_STREET_MODE_LOCK) {
            if (mMaxIdStreetMode == -1) {
                mMaxIdStreetMode = initializeMaxIdStreetMode(db);
            }
        }
        synchronized (MAX_SCREEN_ID_LOCK) {
            if (mMaxScreenId == -1) {
                mMaxScreenId = initializeMaxScreenId(db);
            }
        }
        SafeModeManager.storeLauncherDBState(context);
    }

    public final void sendAppWidgetResetNotify() {
        ContentResolver resolver = mContext.getContentResolver();
        resolver.notifyChange(LauncherProvider.CONTENT_APPWIDGET_RESET_URI, null);
    }

    public void sendBroadCastForGetWidget(Context context) {
        if (context == null) {
            return;
        }
        Intent intent =
                new Intent(
                        "com.hihonor.android.launcher.action.GET_WIDGET");
        // Only receivers holding the ACCESS_INTERFACE permission get this broadcast; a null
        // context sends nothing.
        context.sendBroadcast(
                intent,
                "com.hihonor.android.launcher.permission.ACCESS_INTERFACE");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("DataBaseHelper creating new launcher database");
        if (db != null) {
            HnSfpPolicyUtil.setSecurityLevel(mContext, db.getPath());
        }
        // The constructor loads mCust before opening the database, but onCreate still loads it if
        // that lookup returned null.
        if (null == mCust) {
            mCust =
                    HwCustManager.getInstance().getHwCustObj(HwCustLauncherProvider.class);
        }
        // A new database has no rows, so item ids restart at 1 and screen ids at 0.
        synchronized (MAX_ID_LOCK) {
            mMaxId = 1;
        }
        synchronized (MAX_ID_DRAWER_LOCK) {
            mMaxIdDrawer = 1;
        }
        synchronized (MAX_ID_NEW_SIMPLE_LOCK) {
            mMaxIdNewSimple = 1;
        }
        synchronized (MAX_ID_SIMPLE_LOCK) {
            mMaxIdSimple = 1;
        }
        synchronized (MAX_SCREEN_ID_LOCK) {
            mMaxScreenId = 0;
        }
        synchronized (MAX_ID_POWER_SAVE_LOCK) {
            mMaxIdPowerSave = 1;
        }
        synchronized (MAX_ID_OUTSIDE_POWER_SAVE_LOCK) {
            mMaxIdOutsidePowerSave = 1;
        }
        synchronized (MAX_ID_STREET_MODE_LOCK) {
            mMaxIdStreetMode = 1;
        }

        // Flags that the database was created while the current user was still locked.
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(mContext)) {
            mSetting.setCreateNewDbWithOutUnlock(true);
        }
        Settings.setSupportedRtl(mContext, true, true);
        createSimpleFavoriteTable(db);
        createSettingsTable(db, "settings");
        createSimpleIconMatchTable(db);
        createBadgeTable(db);
        // A new database holds no widget rows, so each host's old widget ids are dropped and a
        // reset notice is sent once per host.
        if (mAppWidgetHost != null) {
            deleteHost(mAppWidgetHost);
            // send the notification for cleaning the old widgets data
            sendAppWidgetResetNotify();
        }
        if (mDrawerAppWidgetHost != null) {
            deleteHost(mDrawerAppWidgetHost);
            // send the notification for cleaning the old widgets data
            sendAppWidgetResetNotify();
        }
        if (mSimpleAppWidgetHost != null) {
            deleteHost(mSimpleAppWidgetHost);
            // send the notification for cleaning the old widgets data
            sendAppWidgetResetNotify();
        }
        if (mNewSimpleAppWidgetHost != null) {
            deleteHost(mNewSimpleAppWidgetHost);
            // send the notification for cleaning the old widgets data
            sendAppWidgetResetNotify();
        }
        // Layout paths are resolved before loading so that loadFavoritesFromXml reads the files
        // chosen for this device.
        getMatchCardXmlPath();
        // The default XML layout is loaded only when no existing data could be converted;
        // LOAD_LOCK keeps it from running alongside another load.
        if (!convertDatabase(db)) {
            // Populate favorites table with initial favorites
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -1, 2);
            }
        }
        LauncherReporter.reportData(mContext, 1004);
    }

    /**
     * An IllegalStateException is logged and swallowed so onCreate can go on to the next host.
     */
    public final void deleteHost(AppWidgetHost appWidgetHost) {
        try {
            appWidgetHost.deleteHost();
        } catch (IllegalStateException e) {
            Logger.err("DataBaseHelper deleteHost :" + e.getMessage());
        }
    }

    public final void getMatchCardXmlPath() {
        getSimDefWorkspaceLayoutXmlPath();
        // Any launcher type other than 4 or 5 uses the type 1 layout policy.
        switch (Settings.getLauncherType()) {
            case 1:
                getXmlPathFromPolicy(1);
                break;
            case 4:
                getXmlPathFromPolicy(4);
                break;
            case 5:
                getXmlPathFromPolicy(5);
                break;
            default:
                getXmlPathFromPolicy(1);
                break;
        }
    }

    /**
     * Drops any existing table of this name, so all its rows are lost; a null db or table name
     * does nothing.
     */
    public void createWorkspacesScreenTable(SQLiteDatabase db, String tableName) {
        Logger.ii("DataBaseHelper createWorkspacesScreenTable tableName = " + tableName);
        if (db == null || tableName == null) {
            Logger.warn("DataBaseHelper createWorkspacesScreenTable. Param illegal.");
            return;
        }

        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(
                    "CREATE TABLE "
                            + tableName
                            + " (_id INTEGER,screenRank INTEGER,launcherType INTEGER);");
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ", "createWorkspacesScreenTable. Database error.");
        }

        // These flags are set even when the SQL above failed, so the next load for types 1, 4 and
        // 5 reads screens from the favorites table.
        setLoadScreenFromFavoriateTable(1);
        setLoadScreenFromFavoriateTable(4);
        setLoadScreenFromFavoriateTable(5);
    }

    /**
     * getTableContent returning -1 is taken to mean the table does not exist.
     */
    public boolean isTableExist(String tableName) {
        return getTableContent(tableName, getReadableDatabase()) != -1;
    }

    public final boolean isTableExist(String tableName, SQLiteDatabase db) {
        return getTableContent(tableName, db) != -1;
    }

    public final void setLoadScreenFromFavoriateTable(int launcherType) {
        SharedPreferences pref =
                mContext.getSharedPreferences(
                        "com.hihonor.android.launcher.prefs",
                        0);
        SharedPreferences.Editor editor = pref.edit();
        // The key carries the launcher type as a suffix, e.g. type 4 gives
        // "LOAD_SCREEN_FROM_FAVORIATE_TABLE4"; commit writes it before returning.
        editor.putBoolean(
                "LOAD_SCREEN_FROM_FAVORIATE_TABLE" + launcherType, true);
        editor.commit();
    }

    /**
     * Only xmlType 1 or 4 has a cloud file; other types and lookup errors give an empty list,
     * never null.
     */
    public final List<File> getXmlPathForCloud(String xmlPathFromPolicy, int xmlType) {
        if (xmlType == 1 || xmlType == 4) {
            String xmlName =
                    (xmlType == 1
                            ? "hn_launcher_cloud_workspace"
                            : "hn_launcher_cloud_workspace_drawerui")
                            + ".xml";
            // The file name is appended directly, so xmlPathFromPolicy must already end with a
            // path separator.
            String xmlPath = xmlPathFromPolicy + xmlName;
            try {
                return CustomizedXmlPath.getCfgFileList(xmlPath, 0);
            } catch (NoClassDefFoundError e) {
                Logger.err(
                        "DataBaseHelper getXmlPathForCloud NoClassDefFoundError: " + e.getMessage());
            } catch (Exception e) {
                Logger.err("DataBaseHelper getXmlPathForCloud throw Exception");
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * A null or empty list gives null, and a single file is returned without being parsed.
     */
    public static File getXmlPathForCustom(List<File> cfgXmlFilePathList) {
        File fileToRead = null;
        if (cfgXmlFilePathList != null && cfgXmlFilePathList.size() != 0) {
            if (cfgXmlFilePathList.size() == 1) {
                fileToRead = cfgXmlFilePathList.get(0);
            } else {
                int curVerNum = 0;
                // If no file has a version above 0, the last file in the list is used.
                int resultCfgIndex = cfgXmlFilePathList.size() - 1;
                XmlPullParser xmlPullParser;
                // pick the file with the highest "version" attribute
                for (int index = cfgXmlFilePathList.size() - 1; index >= 0; --index) {
                    File fileTmpToRead = cfgXmlFilePathList.get(index);
                    InputStream inputStream = null;
                    xmlPullParser = null;
                    try {
                        inputStream = new FileInputStream(fileTmpToRead);
                        xmlPullParser = Xml.newPullParser();
                        xmlPullParser.setInput(inputStream, null);
                        AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
                        HideApiManager.beginDocument(xmlPullParser, "favorites");
                        String verMax = LauncherProvider.getAttributeValue(attrs, "version");
                        Logger.info(
                                "DataBaseHelper getXmlPathForCustom the custom file: "
                                        + fileTmpToRead.getPath()
                                        + " version: "
                                        + verMax);
                        // A file without a version, or one that fails to parse, is skipped and
                        // keeps its place as the default.
                        if (TextUtils.isEmpty(verMax)) {
                            continue;
                        }
                        int newversionNum = DataProcessUtil.string2Int(verMax);
                        if (curVerNum < newversionNum) {
                            curVerNum = newversionNum;
                            resultCfgIndex = index;
                        }
                    } catch (IOException ex) {
                        Logger.err("DataBaseHelper getXmlPathForCustom IOException");
                    } catch (Exception ex) {
                        Logger.err("DataBaseHelper getXmlPathForCustom throw Exception");
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            // The parser is given null input to drop its reference to the closed
                            // stream, except when it is an XmlResourceParser.
                            if (xmlPullParser != null
                                    && !XmlResourceParser.class.isInstance(xmlPullParser)) {
                                xmlPullParser.setInput(null);
                            }
                        } catch (RuntimeException e) {
                            Logger.err(
                                    "DataBaseHelper getXmlPathForCustom close stream RuntimeException");
                        } catch (Exception e) {
                            Logger.err("DataBaseHelper getXmlPathForCustom close stream exception");
                        }
                    }
                }
                if (resultCfgIndex < cfgXmlFilePathList.size() && resultCfgIndex >= 0) {
                    fileToRead = cfgXmlFilePathList.get(resultCfgIndex);
                } else {
                    Logger.err(
                            "DataBaseHelper getXmlPathForCustom : resultCfgIndex["
                                    + resultCfgIndex
                                    + "] is index crossing.");
                }
            }
        }
        return fileToRead;
    }

    /**
     * Only xmlType 1 or 4 is looked up; other types and any error return null.
     */
    public final File getXmlPathForCustom(String xmlPathFromPolicy, int xmlType) {
        if (xmlType == 1 || xmlType == 4) {
            String xmlName =
                    (xmlType == 1
                            ? "hn_launcher_custom_workspace"
                            : "hn_launcher_custom_workspace_drawerui")
                            + ".xml";
            String xmlPath = xmlPathFromPolicy + xmlName;
            try {
                File fileToRead = null;
                if (mCust != null) {
                    // Both custom lookups run first; the TME match wins over the virtual network
                    // match, and the policy file list is used only when both are null.
                    fileToRead = mCust.getTmeMatchCardXmlPath(mContext, xmlPathFromPolicy, xmlType);
                }
                File fileVirtual = null;
                if (mCust != null) {
                    fileVirtual = mCust.getMatchVirtualNetXmlPath(mContext, xmlPathFromPolicy, xmlType);
                }
                if (fileToRead != null) {
                    return fileToRead;
                }
                if (fileVirtual != null) {
                    return fileVirtual;
                }
                List<File> cfgXmlFilePathList = CustomizedXmlPath.getCfgFileList(xmlPath, 0);
                fileToRead = getXmlPathForCustom(cfgXmlFilePathList);
                return fileToRead;
            } catch (NoClassDefFoundError e) {
                Logger.err(
                        "DataBaseHelper getXmlPathForCustom NoClassDefFoundError: " + e.getMessage());
            } catch (Exception e) {
                Logger.err("DataBaseHelper getXmlPathForCustom throw Exception");
            }
        }
        return null;
    }

    /**
     * Resolves the layout XML files for a launcher type and caches them in CFG_FILE_LIST_MAP. The
     * directory comes from the cell grid, so a 5x6 grid gives "xml/5x6/". On any exception the map
     * entry is left unchanged.
     */
    public void getXmlPathFromPolicy(int originalLauncherType) {
        int[] data = CellNumCalculator.getInstance(LauncherProvider.getProviderContext()).getCellNumXY(
                originalLauncherType);
        String defDir = "xml/" + data[0] + "x" + data[1] + "/";

        int launcherType = originalLauncherType;
        // A shared layout reads the type 1 file names, but the result is still stored under
        // originalLauncherType.
        if (SharedLayoutManager.isShareLayoutConfig(mContext, originalLauncherType)) {
            launcherType = 1;
            Logger.info("DataBaseHelper Begin share layout, originalLauncherType:  "
                    + originalLauncherType + " launcherType: " + launcherType);
        }

        String noMadaSuffix = CustUtils.getNoMadaSuffix();
        Logger.info("DataBaseHelper getXmlPathFromPolicy launcherType: " + launcherType
                + ", nomada suffix: " + noMadaSuffix);
        String defCfgFileName;
        String defCfgFileAllName;
        if (launcherType == 1) {
            defCfgFileName = "hn_launcher_default_workspace" + noMadaSuffix + ".xml";
            defCfgFileAllName = "hn_launcher_default_workspace" + noMadaSuffix + "_all.xml";
        } else if (launcherType == 5) {
            defCfgFileName = "hn_launcher_default_workspace_newsimpleui" + noMadaSuffix + ".xml";
            defCfgFileAllName = "hn_launcher_default_workspace_newsimpleui"
                    + noMadaSuffix + "_all.xml";
        } else {
            defCfgFileName = "hn_launcher_default_workspace_drawerui" + noMadaSuffix + ".xml";
            defCfgFileAllName = "hn_launcher_default_workspace_drawerui" + noMadaSuffix + "_all.xml";
        }
        List<File> cfgFileList = new ArrayList<>(8);
        try {
            // A single "_all" file replaces the layered list; only without it are all matching
            // files collected.
            File cfgAllFile = CustomizedXmlPath.getCfgFile(defDir + defCfgFileAllName, 0);
            if (cfgAllFile != null) {
                cfgFileList.add(cfgAllFile);
            } else {
                cfgFileList = CustomizedXmlPath.getCfgFileList(defDir + defCfgFileName, 0);
            }

            // The retry without the suffix happens only when a suffix exists and nothing was
            // found. replace() removes every occurrence of the suffix from the name, not just the
            // trailing one.
            if (!TextUtils.isEmpty(noMadaSuffix) && cfgFileList.size() == 0) {
                defCfgFileName = defCfgFileName.replace(noMadaSuffix, "");
                cfgAllFile = CustomizedXmlPath.getCfgFile(defDir + defCfgFileAllName
                        .replace(noMadaSuffix, ""), 0);
                if (cfgAllFile != null) {
                    cfgFileList.add(cfgAllFile);
                } else {
                    cfgFileList = CustomizedXmlPath.getCfgFileList(defDir + defCfgFileName, 0);
                }
            }

            // A custom file is appended after the default files, so it comes last in the list.
            File cfgFileCust = getXmlPathForCustom(defDir, launcherType);
            if (cfgFileCust != null) {
                if (CustAppSortManager.isLauncherLayoutSortByAppName(
                        mContext, launcherType)) {
                    // Sorting by app name makes the custom file the only source. This path returns
                    // before the cloud lookup, so CLOUD_CFG_FILE_LIST_MAP is not updated. The
                    // result is stored under launcherType, not originalLauncherType.
                    cfgFileList.clear();
                    cfgFileList.add(cfgFileCust);
                    Logger.info("DataBaseHelper getXmlPathFromPolicy sort by app name "
                            + "cfgFileList = " + cfgFileList.toString());
                    CFG_FILE_LIST_MAP.put(launcherType, cfgFileList);
                    return;
                } else {
                    cfgFileList.add(cfgFileCust);
                }
            }

            List<File> cloudCfgFileList = getXmlPathForCloud(defDir, launcherType);
            // The cloud entry is written only for a non-empty list, so an earlier entry for the
            // same type stays in place otherwise.
            if (cloudCfgFileList != null && cloudCfgFileList.size() > 0) {
                CLOUD_CFG_FILE_LIST_MAP.put(originalLauncherType,
                        new ArrayList<>(cloudCfgFileList));
            }

            // As a last resort the customized file name is used, and only if that file exists on
            // disk.
            if (cfgFileList.size() == 0) {
                String customizedFile = CustomizedXmlPath.getCustomizedFileName(defCfgFileName);
                if (!TextUtils.isEmpty(customizedFile)) {
                    File defaultFile = new File(customizedFile);
                    if (defaultFile.exists()) {
                        cfgFileList.add(defaultFile);
                    }
                }
            }
            Logger.info("DataBaseHelper getXmlPathFromPolicy cfgFileList = " + cfgFileList.toString());
            Logger.info("DataBaseHelper getXmlPathFromPolicy cloudCfgFileList = " + ((cloudCfgFileList !=
                    null) ? cloudCfgFileList.toString() : "null"));
            CFG_FILE_LIST_MAP.put(originalLauncherType, cfgFileList);
        } catch (NoClassDefFoundError e) {
            Logger.err("DataBaseHelper getXmlPathFromPolicy NoClassDefFoundError: " + e.getMessage());
        } catch (Exception e) {
            Logger.err("DataBaseHelper getXmlPathFromPolicy throw Exception");
        }
    }

    /**
     * Resolves the simple UI layout into key 2. The order is the custom file, then the default
     * with suffix, then the default without suffix, then the customized file name. At most one
     * file is stored, and only if it exists.
     */
    public final void getSimDefWorkspaceLayoutXmlPath() {
        List<File> cfgFileList = new ArrayList<>(8);
        try {
            File cfgFileCust = getXmlPathForCustom(
                    CustomizedXmlPath.getCfgFileList("xml/hn_launcher_custom_workspace_simpleui.xml",
                            0));
            if (cfgFileCust == null) {
                String noMadaSuffix = CustUtils.getNoMadaSuffix();
                cfgFileCust = CustomizedXmlPath.getCfgFile("xml/hn_launcher_default_workspace_simpleui"
                        + noMadaSuffix + ".xml", 0);
                if (!TextUtils.isEmpty(noMadaSuffix) && cfgFileCust == null) {
                    cfgFileCust = CustomizedXmlPath.getCfgFile("xml/hn_launcher_default_workspace_simpleui.xml",
                            0);
                }
            }

            if (cfgFileCust == null) {
                String customizedFileName = CustomizedXmlPath
                        .getCustomizedFileName("hn_launcher_default_workspace_simpleui.xml");
                if (!TextUtils.isEmpty(customizedFileName)) {
                    cfgFileCust = new File(customizedFileName);
                }
            }

            if (cfgFileCust != null && cfgFileCust.exists()) {
                cfgFileList.add(cfgFileCust);
            }

            Logger.info("DataBaseHelper getSimDefWorkspaceLayoutXmlPath cfgFileList = " + cfgFileList.toString());
            CFG_FILE_LIST_MAP.put(2, cfgFileList);
        } catch (NoClassDefFoundError e) {
            Logger.err("DataBaseHelper getSimDefWorkspaceLayoutXmlPath NoClassDefFoundError: "
                    + e.getMessage());
        } catch (Exception e) {
            Logger.err("DataBaseHelper getSimDefWorkspaceLayoutXmlPath throw Exception");
        }
    }

    public final boolean loadFavoritesFromOobe(SQLiteDatabase db, int launcherType, int flags) {
        // OOBE layouts are supported only when flags is 1.
        if (flags != 1) {
            Logger.warn("DataBaseHelper OOBE layout is not support in non unihome launcher.");
            return false;
        }

        boolean loaded = false;
        // The data is saved before parsing, so it is kept even if parsing then fails.
        byte[] oobeLayoutData = DownloadCutManager.getInstance().getOobeLayoutData();
        if (oobeLayoutData.length > 0) {
            DownloadCutManager.saveOobeLayoutData(oobeLayoutData);
            Logger.info("DataBaseHelper loadFavoritesFromOOBE load OOBE layout data.");
            InputStream inputStream = null;
            XmlPullParser parser = null;
            try {
                inputStream = new ByteArrayInputStream(oobeLayoutData);
                parser = Xml.newPullParser();
                parser.setInput(inputStream, null);
                int count = loadFavorites(db, launcherType, parser, flags);
                // The result is true only when at least one favorite was added. Parse failures are
                // logged and give false.
                if (count > 0) {
                    loaded = true;
                }
            } catch (XmlPullParserException e) {
                Logger.err("DataBaseHelper loadFavoritesFromOOBE " + "XmlPullParserException: " + e.getMessage());
            } catch (Exception e) {
                Logger.err("DataBaseHelper loadFavoritesFromOOBE " + "throw Exception");
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Detaches the stream from the parser after use. This is skipped for resource
                    // parsers.
                    if (parser != null && !(parser instanceof XmlResourceParser)) {
                        parser.setInput(null);
                    }
                } catch (Exception e) {
                    Logger.err("DataBaseHelper loadFavoritesFromOOBE "
                            + "close input or xml exception");
                }
            }
        } else {
            Logger.warn("DataBaseHelper loadFavoritesFromOOBE OOBE layout data is null.");
        }
        return loaded;
    }

    /**
     * Loads every cloud layout file cached for the type given by flags and returns the total
     * added. Type 2 and a missing or empty list return 0.
     */
    public final int loadFavoritesFromCloudXml(SQLiteDatabase db, int launcherType, int flags) {
        int addCount = 0;
        if (flags == 2) {
            return addCount;
        }

        List<File> cloudCfgFileList = CLOUD_CFG_FILE_LIST_MAP.get(flags);
        if (cloudCfgFileList == null || cloudCfgFileList.size() == 0) {
            return addCount;
        }

        // CloudLayoutManager must be initialised before the per-file loads and is cleared after
        // them.
        CloudLayoutManager.getInst().init(mAppWidgetHost, mDrawerAppWidgetHost, mFolderItems, flags);
        final int size = cloudCfgFileList.size();
        for (int i = 0; i < size; i++) {
            File cloudFile = cloudCfgFileList.get(i);
            Logger.info("DataBaseHelper loadFavoritesFromCloudXml load cloud layout config xml: "
                    + cloudFile.getPath());
            addCount += loadFavoritesFromXml(db, launcherType, cloudFile, flags);
        }
        CloudLayoutManager.getInst().clear();

        return addCount;
    }

    /**
     * Overseas builds choose the layout from the default SMS property when it is set, and
     * otherwise by whether that package is installed. Other builds always use the first resource.
     */
    public final void loadPowersaveLocalLayout(SQLiteDatabase db, int flags) {
        Logger.info("DataBaseHelper  loadPowersaveLocalLayout");
        int resId;
        XmlResourceParser parser;
        if (VersionUtil.isOversea()) {
            String defaultSmsApp = SystemPropertiesEx.get("ro.config.default_sms_app");
            if (!TextUtils.isEmpty(defaultSmsApp)) {
                if ("com.hihonor.mms".equals(defaultSmsApp)) {
                    resId = 2132017183;
                } else {
                    resId = R.xml.survival_mode_oversea_google_beginning;
                }
            } else if (PackageManagerHelper.isApkInstalled(mContext, "com.hihonor.mms")) {
                resId = 2132017183;
            } else {
                resId = R.xml.survival_mode_oversea_google_beginning;
            }
            parser = mContext.getResources().getXml(resId);
        } else {
            parser = mContext.getResources().getXml(2132017183);
        }
        loadPowersaveFavorites(db, parser, "powersave", true);
    }

    public final void loadOutsidePowersaveLocalLayout(SQLiteDatabase db, int flags) {
        Logger.info("DataBaseHelper  loadOutsidePowersaveLocalLayout");
        XmlResourceParser parser;
        parser = mContext.getResources().getXml(R.xml.outside_super_power_mode_layout_data);
        loadPowersaveFavorites(db, parser, "outside_powersave", false);
    }

    public final void loadStreetmodeLocalLayout(SQLiteDatabase db) {
        Logger.info("DataBaseHelper  loadStreetmodeLocalLayout");
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.streetmode_local_layout_data);
        loadStreetModeFavorites(db, parser);
    }

    /**
     * Adds the favorites in parser as power-save shortcuts and returns how many were added. It
     * then writes the resulting package list to the power-save notification whitelist.
     */
    public final int loadPowersaveFavorites(SQLiteDatabase db, XmlPullParser parser, String tag, boolean isFilterTest) {
        Logger.info("DataBaseHelper  loadPowersaveFavorites");
        Intent intent;
        ContentValues values;
        int count = 0;
        PackageManager pm = mContext.getPackageManager();
        final StringBuilder safelistStringBuilder = new StringBuilder();
        // The existing global whitelist is kept as a prefix, so its entries stay in the secure
        // setting.
        String whitelistStr = android.provider.Settings.Global.getString(mContext.getContentResolver(),
                "superpower_notification_white_apps");
        if (!TextUtils.isEmpty(whitelistStr)) {
            safelistStringBuilder.append(whitelistStr).append(";");
        }
        String safelistStr;

        // One ContentValues is reused for every entry. cellX and cellY are overwritten on each
        // pass.
        values = new ContentValues();

        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, "favorites");

            int type;
            final int depth = parser.getDepth();

            // The loop stops at the end tag matching the starting depth or at the end of the
            // document. Nested elements do not end it.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                if ("favorite".equals(parser.getName())) {

                    String valueX = LauncherProvider.getAttributeValue(attrs, "x");
                    String valueY = LauncherProvider.getAttributeValue(attrs, "y");
                    Logger.info("DataBaseHelper loadPowersaveFavorites x:" + valueX + " y:" + valueY);
                    intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    values.put("cellX", valueX);
                    values.put("cellY", valueY);

                    String pkg = LauncherProvider.getAttributeValue(attrs, "packageName");
                    String cls = LauncherProvider.getAttributeValue(attrs, "className");

                    ComponentName cn = new ComponentName(pkg, cls);
                    long favoriteId = addPowersaveAppShortcut(db, values, pm, intent, cn, tag, isFilterTest);
                    // A negative id means the shortcut was not added, so its package is left out
                    // of the whitelist.
                    if (favoriteId >= 0) {
                        safelistStringBuilder.append(pkg).append(";");
                        count++;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (Exception e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        }

        // Add white list
        if (safelistStringBuilder.length() > 1) {
            // Drops the trailing separator, so "a;b;" becomes "a;b".
            safelistStr = safelistStringBuilder.substring(0, safelistStringBuilder.length() - 1);
        } else {
            // With nothing collected, an empty string is written and any previous value is
            // cleared.
            safelistStr = "";
        }
        // This runs even after a parse exception, so the whitelist holds whatever was collected up
        // to that point.
        boolean bResult = android.provider.Settings.Secure.putString(mContext.getContentResolver(),
                "super_power_save_notification_whitelist", safelistStr);
        if (bResult) {
            Logger.info("DataBaseHelper  notifySafelistToSettingsProvider success");
        } else {
            Logger.err("DataBaseHelper notifySafelistToSettingsProvider failed");
        }
        Logger.info("DataBaseHelper loadPowersaveFavorites end count:" + count);

        return count;

    }

    /**
     * Adds the favorites in parser as street-mode shortcuts and writes their packages to the
     * street-mode whitelist. Unlike the power-save path, it starts with no existing entries.
     */
    public final int loadStreetModeFavorites(SQLiteDatabase db, XmlPullParser parser) {
        Logger.info("DataBaseHelper  loadStreetModeFavorites");
        Intent intent;
        ContentValues values;
        int count = 0;
        PackageManager pm = mContext.getPackageManager();
        final StringBuilder safelistStringBuilder = new StringBuilder();
        String safelistStr;

        values = new ContentValues();

        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, "favorites");

            int type;
            final int depth = parser.getDepth();

            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                // Only start tags named "favorite" are handled. Other elements inside favorites
                // are skipped.
                if (type != XmlPullParser.START_TAG || !"favorite".equals(parser.getName())) {
                    continue;
                }

                String valueX = LauncherProvider.getAttributeValue(attrs, "x");
                String valueY = LauncherProvider.getAttributeValue(attrs, "y");
                Logger.info("DataBaseHelper loadStreetModeFavorites x:" + valueX + " y:" + valueY);
                intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                values.put("cellX", valueX);
                values.put("cellY", valueY);

                String pkg = LauncherProvider.getAttributeValue(attrs, "packageName");
                String cls = LauncherProvider.getAttributeValue(attrs, "className");

                ComponentName cn = new ComponentName(pkg, cls);
                long favoriteId = addStreetModeAppShortcut(db, values, pm, intent, cn);
                if (favoriteId >= 0) {
                    safelistStringBuilder.append(pkg).append(";");
                    count++;
                }
            }
        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        }

        // Add white list
        if (safelistStringBuilder.length() > 1) {
            safelistStr = safelistStringBuilder.substring(0, safelistStringBuilder.length() - 1);
        } else {
            safelistStr = "";
        }
        boolean bResult = android.provider.Settings.Secure.putString(mContext.getContentResolver(),
                "street_mode_notification_whitelist", safelistStr);
        if (bResult) {
            Logger.info("DataBaseHelper  notifySafelistToSettingsProvider success");
        } else {
            Logger.err("DataBaseHelper notifySafelistToSettingsProvider failed");
        }
        Logger.info("DataBaseHelper loadPowersaveFavorites end count:" + count);

        return count;
    }

    /**
     * Reads the workspace items for the type, computes new positions and writes them back in that
     * order.
     */
    public final void rearrangeWorkspaceInDb(SQLiteDatabase db, int launcherType) {
        SparseArray<List<ItemInfo>> result = queryWorkspaceItems(db, launcherType);
        rearrangeWorkspaceItems(db, calculateRearrangeWorkspaceItems(result, launcherType),
                launcherType);
    }

    /**
     * Groups desktop items (container -100) by screen id and skips the screen that holds the
     * default layout cell. On an exception the rows read so far are still returned, and an empty
     * map means none matched.
     */
    public final SparseArray<List<ItemInfo>> queryWorkspaceItems(SQLiteDatabase database, int launcherType) {
        SparseArray<List<ItemInfo>> itemsMap = new SparseArray<>();
        Cursor cursor = null;
        String tableName = getFavoriteTableName(launcherType);
        try {
            String defaultLayOut = "DESKTOP_DEFAULT";
            // Types 4 and 5 use their own default-layout key; every other type uses
            // DESKTOP_DEFAULT.
            if (launcherType == 4) {
                defaultLayOut = "DESKTOP_DEFAULT_DRAWER";
            } else if (launcherType == 5) {
                defaultLayOut = "DESKTOP_DEFAULT_NEWSIMPLE";
            }
            String defaultRank = String.valueOf(
                    Settings.getDefaultDesktopLayoutCell(defaultLayOut));

            String[] selectionArgs = {String.valueOf(-100),
                    defaultRank};

            String[] requestColumns = {"_id", "itemType", "screen",
                    "cellX", "cellY", "spanX",
                    "spanY"};
            cursor = database.query(tableName, requestColumns,
                    "container=? and screen!=?", selectionArgs,
                    null, null, null);
            if (cursor != null) {
                final int idIndex = cursor.getColumnIndexOrThrow("_id");
                final int typeIndex = cursor.getColumnIndexOrThrow("itemType");
                final int screenIndex = cursor.getColumnIndexOrThrow("screen");
                final int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
                final int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
                final int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
                final int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
                while (cursor.moveToNext()) {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.mId = cursor.getInt(idIndex);
                    itemInfo.mItemType = cursor.getInt(typeIndex);
                    itemInfo.setCellX(cursor.getInt(cellXIndex));
                    itemInfo.setCellY(cursor.getInt(cellYIndex));
                    itemInfo.setSpanX(cursor.getInt(spanXIndex));
                    itemInfo.setSpanY(cursor.getInt(spanYIndex));
                    int screenId = cursor.getInt(screenIndex);
                    itemInfo.setScreenId(screenId);
                    List<ItemInfo> itemInfoList = itemsMap.get(screenId);
                    if (itemInfoList == null) {
                        itemInfoList = new ArrayList<>();
                        // append accepts screen ids in any order; out-of-order keys are still
                        // inserted in sorted position.
                        itemsMap.append(screenId, itemInfoList);
                    }
                    itemInfoList.add(itemInfo);
                }
            }
        } catch (Exception ex) {
            Logger.err("DataBaseHelper queryWorkspaceItems error with Exception");
            DatabaseUtils.goCheck(tableName, "queryWorkspaceItems", ex.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    Logger.err("DataBaseHelper queryWorkspaceItems close cursor cause exception");
                }
            }
        }
        return itemsMap;
    }

    /**
     * Works screen by screen. Each list is sorted in place so icons refill free cells in reading
     * order and keep their relative order. Widget cells are reserved first so icons never land on
     * them. Only items whose cell changed are returned, so an already compact screen adds nothing.
     */
    public List<ItemInfo> calculateRearrangeWorkspaceItems(
            SparseArray<List<ItemInfo>> allItemInfos, int launcherType) {
        List<ItemInfo> itemsNeedUpdate = new ArrayList<>(128);
        int[] cellNumXY = CellNumCalculator.getInstance(mContext).getCellNumXY(launcherType);
        int cellXNum = cellNumXY[0];
        int cellYNum = cellNumXY[1];
        // Sort key is cellY * countX + cellX. With countX = 4, cell (3,1) gives 7 and cell (1,2)
        // gives 9, so the row-1 item sorts first.
        Comparator<ItemInfo> widgetAllItemComparator = new SingleWorkspaceItemComparator(cellXNum);

        int index = 0;
        int screenCount = allItemInfos.size();
        while (index < screenCount) {
            List<ItemInfo> items = allItemInfos.valueAt(index);
            Collections.sort(items, widgetAllItemComparator);
            // Widgets (types 4 and 10) are marked before icons are placed, which keeps them on
            // their stored cells.
            GridOccupyStatus gridStatus = markWidgetsWhenRearrange(items, cellXNum, cellYNum);
            markIconsWhenRearrange(itemsNeedUpdate, items, gridStatus);
            index++;
        }
        Logger.info("DataBaseHelper rearrange workspace items size = " + itemsNeedUpdate.size());
        return itemsNeedUpdate;
    }

    public final GridOccupyStatus markWidgetsWhenRearrange(List<ItemInfo> items,
                                                      int cellXNum, int cellYNum) {
        GridOccupyStatus gridStatus = new GridOccupyStatus(cellXNum, cellYNum);
        for (ItemInfo itemInfo : items) {
            if (itemInfo.mItemType == 4
                    || itemInfo.mItemType == 10) {
                GridOccupyMarker.markGrid(gridStatus, itemInfo.getGridCell(),
                        GridOccupyStatus.Status.OCCUPIED);
            }
        }
        return gridStatus;
    }

    public final void markIconsWhenRearrange(List<ItemInfo> items,
                                        List<ItemInfo> iconItems, GridOccupyStatus gridStatus) {
        for (ItemInfo itemInfo : iconItems) {
            markOneItemWhenRearrange(items, gridStatus, itemInfo);
        }
    }

    /**
     * Moves a non-widget item to the first free cell in row-major order and marks only that one
     * cell, ignoring its span. It is added to the update list only when its cell actually changes.
     * If the grid is full, the item keeps its old cell and is not recorded.
     */
    public final void markOneItemWhenRearrange(List<ItemInfo> items,
                                          GridOccupyStatus gridStatus, ItemInfo itemInfo) {
        if (itemInfo.mItemType != 4
                && itemInfo.mItemType != 10) {
            int sizeX = gridStatus.getSizeX();
            int sizeY = gridStatus.getSizeY();
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    if (gridStatus.isOccupied(x, y)) {
                        continue;
                    }
                    if (itemInfo.getCellX() != x || itemInfo.getCellY() != y) {
                        itemInfo.setCellX(x);
                        itemInfo.setCellY(y);
                        items.add(itemInfo);
                    }
                    gridStatus.markStatus(x, y, GridOccupyStatus.Status.OCCUPIED);
                    return;
                }
            }
        }
    }

    /**
     * rearrange workspace items
     *
     * @param database     database
     * @param items        items
     * @param launcherType launcher type
     */
    public void rearrangeWorkspaceItems(SQLiteDatabase database, List<ItemInfo> items, int launcherType) {
        // All cell updates commit together. An SQLException skips setTransactionSuccessful, so
        // none of them are kept. The same ContentValues is reused because both keys are
        // overwritten on each pass.
        database.beginTransaction();
        String tableName = getFavoriteTableName(launcherType);
        try {
            ContentValues values = new ContentValues();
            for (int i = 0, count = items.size(); i < count; i++) {
                values.put("cellX", items.get(i).getCellX());
                values.put("cellY", items.get(i).getCellY());
                database.update(tableName, values, "_id=?",
                        new String[]{String.valueOf(items.get(i).mId)});
            }
            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper  Problem while rearranging workspace items", ex);
            DatabaseUtils.goCheck(tableName, "rearrangeWorkspaceItems", ex.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A preset config parser wins over OOBE data. Either one loads cloud entries and top apps,
     * then returns before config files, ecota, the boutique cleanup and rearrangement. Factory
     * mode and the no-config-file case also return early, so they never rearrange.
     */
    public final void loadFavoritesFromXml(SQLiteDatabase db, int maxScreenIdInDb, int launcherType) {
        boolean isLoadedOobe = false;
        final XmlResourceParser paiParser = PresetAppManager.getPresetConfigXmlParser(mContext, launcherType);
        if (paiParser != null) { // load pai from config xml
            Logger.info("DataBaseHelper loadFavoritesFromXml load pai from config xml.");
            loadFavorites(db, maxScreenIdInDb, paiParser, launcherType);
        } else if (loadFavoritesFromOobe(db, maxScreenIdInDb, launcherType)) { // 已经从oobe配置文件中加载数据
            isLoadedOobe = true;
        }
        if (paiParser != null || isLoadedOobe) {
            loadFavoritesFromCloudXml(db, maxScreenIdInDb, launcherType);
            DatabaseUtils.checkAndReplaceTopApps(db, launcherType);
            return;
        }

        mMaxFolderCellX = DeviceResourceManager.getDeviceResource(mContext).getFolderCellMaxX();
        mMaxFolderCellY = DeviceResourceManager.getDeviceResource(mContext).getFolderCellMaxY();
        // The local layout is loaded as a fallback only when the summed results are not positive.
        // An exception before any file loads leaves 0, which also triggers the fallback.
        int loadedCount = 0;
        try {
            if (RoPropConstant.IS_FACTORY_MODE) { // factory mode
                Logger.info("DataBaseHelper current is in factory mode.");
                loadLocalLayout(db, maxScreenIdInDb, launcherType);
                return;
            }
            List<File> fileList = CFG_FILE_LIST_MAP.get(launcherType);
            if (fileList == null || fileList.size() == 0) {
                Logger.err("DataBaseHelper loadFavoritesFromXml can not find any launcher layout config file.");
                loadLocalLayout(db, maxScreenIdInDb, launcherType);
                return;
            }
            for (File cfgFile : fileList) {
                Logger.info("DataBaseHelper loadFavoritesFromXml load layout config xml: " + cfgFile.getPath());
                loadedCount += loadFavoritesFromXml(db, maxScreenIdInDb, cfgFile, launcherType);
            }
            loadedCount += loadFavoritesFromCloudXml(db, maxScreenIdInDb, launcherType);
            if (EcotaManager.getInstance().needProcessEcota(launcherType)) {
                EcotaManager.getInstance().startLoadEcotaXml();
                File dirFile = EcotaManager.getInstance().getEcotaFile();
                // The ecota file is loaded with -1 as the max screen id, and its result is not
                // added to loadedCount.
                loadFavoritesFromXml(db, -1, dirFile, launcherType);
                EcotaManager.getInstance().endLoadEcotaXml();
            }
            //替换topapp图标
            DatabaseUtils.checkAndReplaceTopApps(db, launcherType);
            Logger.info(" folderId=" + folderIdBoutique + ",isBoutiqueIconState=" + isBoutiqueHasInstallApp);
            // The boutique folder is deleted only on first load, when no installed app was
            // recorded for it and a positive folder id was set.
            if (isFirstLoad() && !isBoutiqueHasInstallApp && folderIdBoutique > 0L) {
                Logger.info("delete Boutique enter folderId=" + folderIdBoutique);
                LauncherProvider.deleteId(db, folderIdBoutique, launcherType);
            }
            if (mCust != null) {
                mCust.changeWorkspaceCurrentStateInDb(mContext);
            }
        } catch (Exception ex) {
            Logger.err("DataBaseHelper loadFavoritesFromXml exception");
        }
        if (loadedCount <= 0) {
            loadLocalLayout(db, maxScreenIdInDb, launcherType);
        }
        // Rearranging runs for a non-zero user on a launcher type other than 2 when the workspace
        // is discontinuous. It also runs under the same condition that deleted the boutique
        // folder, closing the gap that folder left. The boot state is set only after rearranging.
        if ((launcherType != 2
                && ContextEx.getUserId(mContext) != 0 && mIsWorkspaceDiscontinuous)
                || (isFirstLoad() && !isBoutiqueHasInstallApp
                && folderIdBoutique > 0L)) {
            Logger.info("DataBaseHelper  rearrange workspace in db start");
            rearrangeWorkspaceInDb(db, launcherType);
            Logger.info("DataBaseHelper  rearrange workspace in db end");
            setBootState();
        }
    }

    /**
     * Returns 0 when the file is missing, -1 when parsing throws, and otherwise what loadFavorites
     * returns. The temp file is created before parsing but deleted only after a successful parse,
     * so it is still present after an exception.
     */
    public final int loadFavoritesFromXml(SQLiteDatabase db, int maxScreenIdInDb, File file, int launcherType) {
        if (file == null || !file.exists()) {
            Logger.err("DataBaseHelper loadFavoritesFromXml file is null or file is not exist.");
            return 0;
        }
        int layoutResId = -1;
        File tempFile = new File(LauncherProvider.getTempFileDir(), "com-hihonor-android-launcher-temp");
        try {
            if (!tempFile.createNewFile()) {
                Logger.info("DataBaseHelper loadFavoritesFromXml temp file is already exit, need not to created");
            }
        } catch (IOException e) {
            Logger.err("DataBaseHelper loadFavoritesFromXml fail to create temp file");
        }
        InputStream in = null;
        XmlPullParser parser = null;
        try {
            in = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(in, null);
            layoutResId = loadFavorites(db, maxScreenIdInDb, parser, launcherType);
            if (tempFile.exists()) {
                boolean deleted = tempFile.delete();
                if (!deleted) {
                    Logger.err("DataBaseHelper loadFavoritesFromXml delete temp file fail");
                }
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper loadFavoritesFromXml throw Exception");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // The parser input is reset only when it is not a resource parser.
                if ((null != parser) && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (Exception e) {
                Logger.err("DataBaseHelper loadFavoritesFromXml has exception");
            }
        }
        return layoutResId;
    }

    /**
     * <p>loadLocalLayout.</p>
     *
     * @param db               a {@link android.database.sqlite.SQLiteDatabase} object.
     * @param maxScreenIdInDb  a int.
     * @param launcherType a int.
     */
    public void loadLocalLayout(SQLiteDatabase db, int maxScreenIdInDb, int launcherType) {
        XmlResourceParser parser = null;
        File tempFile = new File(LauncherProvider.getTempFileDir(), "com-hihonor-android-launcher-temp");
        if (RoPropConstant.IS_FACTORY_MODE) {
            try {
                if (!tempFile.createNewFile()) {
                    Logger.info("DataBaseHelper  factory temp file is alreadly exit,need not to created");
                }
            } catch (IOException e) {
                Logger.err("DataBaseHelper  fail to create localtemp file");
            }
            Logger.info("DataBaseHelper  loadLocalLayout start launcherType = " + launcherType);
            if (launcherType == 2) {
                parser = mContext.getResources().getXml(2132017189);
            } else if (launcherType == 4) {
                parser = mContext.getResources().getXml(2132017188);
            } else {
                parser = mContext.getResources().getXml(2132017186);
            }
        } else {
            if (launcherType == 2) {
                parser = mContext.getResources().getXml(2132017184);
            } else if (launcherType == 4) {
                parser = mContext.getResources().getXml(2132017181);
            } else {
                parser = mContext.getResources().getXml(2132017179);
            }
        }
        loadFavorites(db, maxScreenIdInDb, parser, launcherType);
        Logger.info("DataBaseHelper  loadLocalLayout factory temp file delete");
        if (tempFile.exists()) {
            boolean deleted = tempFile.delete();
            if (!deleted) {
                Logger.info("DataBaseHelper delete factory temp file fail");
            }
        }
    }

    /**
     * Old rows are deleted from the settings provider only when at least one row was copied.
     * Widgets are converted only in that case too. A failed query leaves the cursor null and
     * returns false. The cursor is closed on every path where it exists.
     */
    public final boolean convertDatabase(SQLiteDatabase db) {
        Logger.info("DataBaseHelper converting database from an older format, but not onUpgrade");
        boolean converted = false;
        final Uri uri = Uri.parse("content://settings/old_favorites?notify=true");
        final ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", "convertDatabase Exception.");
        }

        // The old favorites table has rows to copy
        if (db != null && cursor != null && cursor.getCount() > 0) {
            try {
                if (copyFromCursor(db, cursor) > 0) {
                    converted = true;
                }
            } finally {
                cursor.close();
            }
            if (converted) {
                // Delete rows from old favorites table
                resolver.delete(uri, null, null);
            }
        } else if (cursor != null) {
            cursor.close();
        }
        if (converted) {
            // Convert widgets from this import into widgets
            Logger.info("DataBaseHelper converted and now triggering widget upgrade");
            convertWidgets(db);
        }
        return converted;
    }

    /**
     * Every row is read into memory before the transaction starts. The first insert returning a
     * negative id ends the transaction without marking it successful, so none of the rows are
     * kept. appWidgetId is set to -1 for every row; convertWidgets runs afterwards.
     */
    public final int copyFromCursor(SQLiteDatabase db, Cursor c) {
        final int indexId = c.getColumnIndexOrThrow("_id");
        final int indexIntent = c.getColumnIndexOrThrow("intent");
        final int indexTitle = c.getColumnIndexOrThrow("title");
        final int indexIconType = c.getColumnIndexOrThrow("iconType");
        final int indexIcon = c.getColumnIndexOrThrow("icon");
        final int indexIconPackage = c.getColumnIndexOrThrow("iconPackage");
        final int indexIconResource = c.getColumnIndexOrThrow("iconResource");
        final int indexContainer = c.getColumnIndexOrThrow("container");
        final int indexItemType = c.getColumnIndexOrThrow("itemType");
        final int indexScreen = c.getColumnIndexOrThrow("screen");
        final int indexCellX = c.getColumnIndexOrThrow("cellX");
        final int indexCellY = c.getColumnIndexOrThrow("cellY");
        final int indexUri = c.getColumnIndexOrThrow("uri");
        final int indexDisplayMode = c.getColumnIndexOrThrow("displayMode");
        final ContentValues[] rows = new ContentValues[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            ContentValues values = new ContentValues(c.getColumnCount());
            values.put("_id", c.getLong(indexId));
            values.put("intent", c.getString(indexIntent));
            values.put("title", c.getString(indexTitle));
            values.put("iconType", c.getInt(indexIconType));
            values.put("icon", c.getBlob(indexIcon));
            values.put("iconPackage", c.getString(indexIconPackage));
            values.put("iconResource", c.getString(indexIconResource));
            values.put("container", c.getInt(indexContainer));
            values.put("itemType", c.getInt(indexItemType));
            values.put("appWidgetId", -1);
            values.put("screen", c.getInt(indexScreen));
            values.put("cellX", c.getInt(indexCellX));
            values.put("cellY", c.getInt(indexCellY));
            values.put("uri", c.getString(indexUri));
            values.put("displayMode", c.getInt(indexDisplayMode));
            rows[i++] = values;
        }
        db.beginTransaction();
        int total = 0;
        try {
            for (ContentValues row : rows) {
                long id = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(), null,
                        row);
                if (id < 0) {
                    return 0;
                } else {
                    total++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.err("DataBaseHelper copyFromCursor Query failed.");
        } finally {
            db.endTransaction();
        }
        return total;
    }

    /**
     * <p>updateDb.</p>
     */
    public void updateDb() {
        // mMaxIdSimple is only written while holding MAX_ID_SIMPLE_LOCK.
        synchronized (MAX_ID_SIMPLE_LOCK) {
            mMaxIdSimple = initializeMaxIdSimple(getWritableDatabase());
        }
    }

    /**
     * An SQLException, such as from a column that already exists, is logged and ignored, so repeat
     * calls do not throw.
     */
    public final void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (SQLException ex) {
            Logger.info("DataBaseHelper ALTER TABLE " + tableName + " cause exception");
        }
    }

    /**
     * Orders items by their cell position in a grid of countX columns.
     */
    public static class SingleWorkspaceItemComparator implements Comparator<ItemInfo>,
            Serializable {
        private static final long serialVersionUID = -4592607311035056020L;

        private int countX;

        public SingleWorkspaceItemComparator(int countX) {
            this.countX = countX;
        }

        /**
         * This orders items row-major. With countX = 4, cell (x=1, y=2) gives 2*4+1 = 9 and cell
         * (3, 1) gives 7, so the result is 2 and the first item sorts after the second. This only
         * holds when cellX is below countX.
         */
        @Override
        public int compare(ItemInfo o1, ItemInfo o2) {
            int result;
            result = (o1.getCellY() * countX + o1.getCellX())
                - (o2.getCellY() * countX + o2.getCellX());
            return result;
        }
    }

    /**
     * upgrade database by checking difference version
     *
     * @param db database
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("DataBaseHelper onUpgrade" + "newVersion= " + newVersion + " oldVersion= " + oldVersion);
        // Each step is gated on this running value, not on oldVersion. A step that fails leaves
        // the value unchanged, but later steps set it unconditionally, and the version < 35 step
        // always sets 35. The drop-and-recreate branch at the end is therefore reached only when
        // oldVersion is already above 35.
        int version = oldVersion;

        if (oldVersion < 3) {
            // add the appWidgetId column
            boolean converted = false;
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN appWidgetId INTEGER NOT NULL DEFAULT -1;");
                db.setTransactionSuccessful();
                converted = true;
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + e.getMessage(), e);
            } finally {
                db.endTransaction();
            }

            if (converted) {
                version = 3;
            }

            // convertWidgets runs here only if the appWidgetId column was just added. If the ALTER
            // failed, the version < 7 step still runs convertWidgets.
            if (version == 3) {
                convertWidgets(db);
            }
        }

        if (version < 4) {
            version = 4;
        }

        if (version < 6) {
            db.beginTransaction();
            try {
                // Every stored screen index is shifted up by one. This runs even when
                // updateContactsShortcuts then fails, because the two steps are not in one
                // transaction.
                db.execSQL("UPDATE favorites SET screen=(screen + 1);");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + e.getMessage(), e);
            } finally {
                db.endTransaction();
            }

            // update contact information
            if (updateContactsShortcuts(db)) {
                version = 6;
            }
        }

        if (version < 7) {
            // convert widgets
            convertWidgets(db);
            version = 7;
        }

        if (version < 8) {
            normalizeIcons(db);
            version = 8;
        }

        if (version < 9) {
            synchronized (MAX_ID_LOCK) {
                // The id counters are set before the XML loads below, so the loads run with
                // counters already taken from the table.
                if (mMaxId == -1) {
                    mMaxId = initializeMaxId(db, 1);
                }
            }

            // used for icons on drawer
            synchronized (MAX_ID_DRAWER_LOCK) {
                if (mMaxIdDrawer == -1) {
                    mMaxIdDrawer = initializeMaxId(db, 4);
                }
            }

            synchronized (MAX_ID_SIMPLE_LOCK) {
                if (mMaxIdSimple == -1) {
                    mMaxIdSimple = initializeMaxIdSimple(db);
                }
            }

            // load default data
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -101, 1);
                loadFavoritesFromXml(db, -101, 2);
                version = 9;
            }
        }

        if (version < 10) {
            // add a new column appId
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN appId TEXT;");
                db.setTransactionSuccessful();
                Logger.info("DataBaseHelper insert appId success");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper onUpgrade the SQL string occur exception");
            } finally {
                db.endTransaction();
            }

            version = 10;
        }

        if (version < 11) {
            version = 11;
        }

        if (version < 12) {
            // add the isNewInstalled column
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN isNewInstalled INTEGER;");
                db.setTransactionSuccessful();
                Logger.info("DataBaseHelper insert isNewInstalled success");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper  onUpgrade the SQL string is invalid");
            } finally {
                db.endTransaction();
            }
            version = 12;
        }

        if (version < 13) {
            db.beginTransaction();
            try {
                // A table is created only when getTableContent returns -1, so an existing table
                // and its rows are kept.
                if (getTableContent("simple_favorites_icon_match", db) == -1) {
                    createSimpleIconMatchTable(db);
                }
                if (getTableContent("favorites_simpleui", db) == -1) {
                    createAndInitSimpleFavoriteTable(db);
                }
                db.setTransactionSuccessful();
            } catch (SQLException ex) {
                Logger.err("DataBaseHelper version < 13. Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 13;
        }

        if (version < 15) {
            db.beginTransaction();
            try {
                String tableName = CellNumCalculator.getInstance(mContext).getFavoriteTableName();
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                // CREATE TABLE ... AS SELECT copies the rows present at this moment. In SQLite the
                // new table gets no primary key, defaults or other constraints from favorites.
                db.execSQL("create table " + tableName + " as select * from " + "favorites");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 15 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 15;
        }

        if (version < 16) {
            reconstructSdAppStorage(db);
            version = 16;
        }

        if (version < 17) {
            // The column check keeps reconstructSdAppStorage from running again when the version <
            // 16 step already added sdAppStatus. The version < 19 step repeats the same guard.
            if (!checkColumnExist(db, getFavoriteTableName(), "sdAppStatus")) {
                reconstructSdAppStorage(db);
            }
            synchronized (MAX_SCREEN_ID_LOCK) {
                // Screen ids restart from 0 because the workspace_screens table is created fresh
                // in this step.
                mMaxScreenId = 0;
            }
            db.beginTransaction();
            try {
                createWorkspacesScreenTable(db, "workspace_screens");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 17 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 17;
        }

        if (version < 18) {
            db.beginTransaction();
            try {
                createBadgeTable(db);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 18 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 18;
        }

        if (version < 19) {
            if (!checkColumnExist(db, getFavoriteTableName(), "sdAppStatus")) {
                reconstructSdAppStorage(db);
            }
            version = 19;
        }

        if (version < 20) {
            // add the profileId column
            if (addProfileColumn(db)) {
                version = 20;
            }
        }

        if (version < 21) {
            // add the download column
            if (addDownloadColumn(db)) {
                version = 21;
            }
        }

        if (version < 22) {
            // add the workspace column
            if (addWorkspaceColumn(db)) {
                // The drawer table and its default items are set up only when the workspace column
                // was added. A failure leaves version below 22 and skips all of this.
                addDrawerTable(db);
                synchronized (MAX_ID_DRAWER_LOCK) {
                    if (mMaxIdDrawer == -1) {
                        mMaxIdDrawer = initializeMaxId(db, 4);
                    }
                }

                getXmlPathFromPolicy(4);
                loadFavoritesFromXml(db, -1, 4);
                version = 22;
            }
        }

        if (version < 23) {
            Logger.info("DataBaseHelper " + "current database version is less than 22,"
                    + "so update the database:create and init power save table");
            createAndInitPowersaveFavoriteTable(db, "powersave", true);
            version = 23;
        }

        if (version < 24) {
            Logger.info("DataBaseHelper " + "current database version is less than 23,"
                    + "so update the database:create and init power save table");
            CloudDownloadFileHelper.deleteOldCloudDownload(LauncherProvider.getProviderContext());
            db.beginTransaction();
            try {
                transferHiFolderDataForOta(db, 1);
                transferHiFolderDataForOta(db, 4);
                // Deleting download.db removes a file outside this transaction. If the transaction
                // is rolled back, that database is still gone.
                mContext.deleteDatabase("download.db");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper version < 24 Operation failed.");
            } finally {
                db.endTransaction();
            }
            version = 24;
        }

        if (version < 25) {
            Logger.info("DataBaseHelper " + "current database version is less than 24," +
                    "so update the database:create and init power save table");
            createAndInitStreetModeFavoriteTable(db);
            updateHwWeatherClockComponent(db);
            version = 25;
        } 

        if (version < 26) {
            Logger.info("DataBaseHelper " + "current database version is less than 26, so update the database: "
                    + "add column downloadAppType");
            if (addDownloadAppTypeColumn(db)) {
                version = 26;
            }
        }

        if (version < 27) {
            Logger.info("DataBaseHelper " + "current database version is less than 27,"
                    + "so update the database:quer system app badge and insert into badge table");
            querySystemAppBadgeAndInsert(db);
            version = 27;
        }

        if (version < 28) {
            addCloumnForBagdge(db);
            updateBadgeTabble(db);
            version = 28;
        }

        if (version < 29) {
            updateHwWeatherClockComponentv2(db);
            version = 29;
        }

        if (version < 30) {
            version = 30;
        }

        if (version < 31) {
            Logger.ii("DataBaseHelper  current database version is less than 31, update");

            if (deleteDrawerIconInfo(db) > 0) {
                updateHotseatIndexForDeleteDrawerIcon(db);
            }

            version = 31;
        }

        if (version < 32) {
            version = 32;
        }

        if (version < 33) {
            version = 33;
        }

        if (version < 34) {
            updateIntentOfFavoriteTable(db, 0);
            updateComponentOfBadgeTable(db);
            updateSpFileName();
            // create table settings
            createSettingsTable(db, "settings");
            version = 34;
        }

        if (version < 35) {
            // add the sourceOfBadgeInOversea column
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE badge ADD COLUMN sourceOfBadgeInOversea INTEGER;");
                db.setTransactionSuccessful();
                Logger.info("DataBaseHelper insert isNewInstalled success");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper onUpgrade the SQL string is invalid");
            } finally {
                db.endTransaction();
            }

            version = 35;
        }

        // Any version other than 35 falls through and destroys the favorites tables, then rebuilds
        // everything through onCreate.
        if (version == 35) {
            return;
        }

        // The version could not be brought up to date: drop the old data and recreate it.
        try {
            Logger.info("DataBaseHelper Destroying all old data.");
            db.execSQL("DROP TABLE IF EXISTS " + getFavoriteTableName(1));
            db.execSQL("DROP TABLE IF EXISTS " + getFavoriteTableName(4));
            onCreate(db);
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ", "onUpgrade. Destroying all old data. Database error.");
        }
    }

    /**
     * Compacts hotseat positions after the drawer entry is deleted. All updates share one
     * transaction, so a query or cursor error rolls back every shift.
     */
    public final void updateHotseatIndexForDeleteDrawerIcon(SQLiteDatabase db) {
        String favoriteTableName = getFavoriteTableName(4);
        Cursor cursor = null;
        DeviceResource resourceInstance = DeviceResourceManager.getDeviceResource(null);
        int dockMaxNum = resourceInstance.getHotseatMaxIconNum();
        // Items right of the middle slot shift one place left. For example, dockMaxNum 5 gives
        // drawerIndex 2, so items at 3 and 4 move to 2 and 3. An item moves only when both screen
        // and cellX exceed drawerIndex.
        int drawerIndex = dockMaxNum / 2;
        int childIndex;
        int elderIndex;
        
        Logger.ii("DataBaseHelper  update hotseat index, dockMaxNum:" + dockMaxNum 
                + " drawerIndex:" + drawerIndex);

        try {
            db.beginTransaction();

            cursor = db.query(favoriteTableName,
                    null,
                    "container" + " = ?",
                    new String[]{String.valueOf(-101)},
                    null, null, null);

            ContentValues values = new ContentValues();
            while (cursor.moveToNext()) {
                // The values are reused for every row, so they are cleared first. Otherwise a row
                // would carry fields left over from the previous row.
                values.clear();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String screen = cursor.getString(cursor.getColumnIndex("screen"));
                String cellX = cursor.getString(cursor.getColumnIndex("cellX"));

                childIndex = DataProcessUtil.string2Int(screen, 0);
                elderIndex = DataProcessUtil.string2Int(cellX, 0);

                // shift hotseat items after the removed drawer icon one place back
                if (childIndex > drawerIndex && elderIndex > drawerIndex) {
                    childIndex = childIndex - 1;
                    values.put("screen", "" + childIndex);

                    elderIndex = elderIndex - 1;
                    values.put("cellX", "" + elderIndex);

                    String where = "_id" + " = ?";
                    String[] args = {id};
                    db.update(favoriteTableName, values, where, args);
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper  updateHotseat Query failed.");
        } catch (IllegalStateException exception) {
            Logger.err("DataBaseHelper  updateHotseat exception " + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    public final long deleteDrawerIconInfo(SQLiteDatabase db) {
        ComponentName cn = new ComponentName("com.hihonor.android.launcher",
                "com.hihonor.android.launcher.drawer.DrawerActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("translatetitle", "1");

        final String tableName = getFavoriteTableName(4);
        long ret = 0;

        db.beginTransaction();
        try {
            // Rows are selected by this intent, so its component, action, category, flags and
            // extra decide which rows are deleted. The method returns 0 on SQLException, and the
            // caller then skips the hotseat shift.
            ret = DatabaseUtils.dbDeleteByIntent(db, tableName, intent);
            db.setTransactionSuccessful();
            Logger.info("DataBaseHelper  dbDeleteByIntent, result:" + ret + 
                        " intent:" + intent.toString());

        } catch (SQLException ex) {
            Logger.err("DataBaseHelper  deleteDrawerIconInfo occurs exception");
            ret = 0;

        } finally {
            db.endTransaction();
        }

        return ret;
    }

    public final void addCloumnForBagdge(SQLiteDatabase db) {
        Logger.info("DataBaseHelper  addCloumnForBagdge");
        db.beginTransaction();
        try {
            // Existing rows receive the current user's id as the default, as it is at upgrade
            // time.
            db.execSQL("ALTER TABLE " + "badge" + " ADD COLUMN "
                    + "userid" + " INTEGER DEFAULT "
                    + UserHandleCompat.getCurrentUserId() + ";");
            db.setTransactionSuccessful();
        } catch (SQLException exception) {
            Logger.warn("DataBaseHelper addCloumnForBagdge Query failed.");
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns the id of the first cloned profile of this user. Null entries are skipped. If no
     * profile is cloned, it returns -10101.
     */
    public final int getCloneAppUserId() {
        UserManager userManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        List<UserInfoEx> profiles = UserManagerEx.getProfiles(userManager, ContextEx.getUserId(mContext));
        int size = profiles.size();
        for (int i = 0; i < size; i++) {
            if (profiles.get(i) != null) {
                if (profiles.get(i).isClonedProfile()) {
                    return profiles.get(i).getUserInfoId();
                }
            }
        }
        return -10101;
    }

    /**
     * Rows are updated without a transaction. An exception only ends the loop, so rows updated
     * before it keep their changes. A null class reaches the RuntimeException handler.
     */
    public final void updateBadgeTabble(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("badge", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor.getColumnIndex("package"));
                    String cls = cursor.getString(cursor.getColumnIndex("class"));
                    int badgenumber = cursor.getInt(cursor.getColumnIndex("badgenumber"));

                    // move clone app badges to the clone user
                    if (cls.contains("_cloneapp")) {
                        ContentValues values = new ContentValues();
                        values.put("package", pkg);
                        // The update matches on the original class, with the suffix still present.
                        // replace removes every occurrence of "_cloneapp" in the class name. If
                        // there is no cloned profile, userid becomes -10101.
                        values.put("class", cls.replace("_cloneapp", ""));
                        values.put("badgenumber", badgenumber);
                        // The clone user is looked up again for every matching row.
                        values.put("userid", getCloneAppUserId());
                        String where = "package" + " = ? and " + "class" + " = ?";
                        db.update("badge", values, where, new String[]{pkg, cls});
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper  updateCloneAppBadge throw RuntimeException ");
        } catch (Exception e) {
            Logger.err("DataBaseHelper  updateCloneAppBadge throw exception ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void querySystemAppBadgeAndInsert(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        ComponentName mmsComponentName = NewAllUpdateContentFetcher.SETTINGS_COMPONENT_NAME;
        values.put("package", mmsComponentName.getPackageName());
        values.put("class", mmsComponentName.getClassName());
        int badgenumber = NewAllUpdateContentFetcher.queryNotifyNumDirectly(mContext);
        Logger.info("DataBaseHelper  get badge = " + badgenumber + " from Settings db.");
        values.put("badgenumber", badgenumber);
        // A row is inserted only for a positive count, so zero or negative counts add nothing.
        // Each of the three sources is handled independently.
        if (badgenumber > 0) {
            db.insert("badge", null, values);
        }

        ContentValues values2 = new ContentValues();
        ComponentName themeManagerComponentName = NewThemeUpdateContentObserver.THEME_COMPONENTNAME;
        values2.put("package", themeManagerComponentName.getPackageName());
        values2.put("class", themeManagerComponentName.getClassName());

        int themeBadgeNum = NewThemeUpdateContentObserver.queryNotifyNumDirectly(mContext);
        Logger.info("DataBaseHelper  get badge = " + themeBadgeNum + " from ThemeManager db.");
        values2.put("badgenumber", themeBadgeNum);
        if (themeBadgeNum > 0) {
            db.insert("badge", null, values2);
        }

        ContentValues values3 = new ContentValues();
        ComponentName hispaceComponentName = NewHispaceUpdateFetcher.HISPACE_COMPONENT_NAME;
        values3.put("package", hispaceComponentName.getPackageName());
        values3.put("class", hispaceComponentName.getClassName());

        int hispacebadgenumber = NewHispaceUpdateFetcher.queryNotifyNumDirectly(mContext);
        Logger.info("DataBaseHelper  get badge = " + hispacebadgenumber + " from AppMarket db.");
        values3.put("badgenumber", hispacebadgenumber);
        if (hispacebadgenumber > 0) {
            db.insert("badge", null, values3);
        }
    }

    public final void updateHwWeatherClockComponent(SQLiteDatabase db) {
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponent");

        // The same component update is applied to the tables for modes 1, 4 and 5.
        updateHwWeatherClockComponentImpl(db, getFavoriteTableName(1));
        updateHwWeatherClockComponentImpl(db, getFavoriteTableName(4));
        updateHwWeatherClockComponentImpl(db, getFavoriteTableName(5));
    }

    /**
     * Points the first favorites row whose intent names the weather home activity at the
     * totemweatherapp WeatherHome component. A table that does not exist is left alone.
     */
    public final void updateHwWeatherClockComponentImpl(SQLiteDatabase db, String table) {
        if (!isTableExist(table, db)) {
            return;
        }
        Cursor c = null;
        String selectCondition = "intent like ?";
        String matchStr = "%" + HnWeatherClockUtil.HW_WEATHER_PACKAGE_NAME
            + "/com.hihonor.android.totemweather.WeatherHome%";
        try {
            c = db.query(table, new String[]{
                "_id", "intent"
            }, selectCondition, new String[]{
                matchStr
            }, null, null, null);
            // Only the first matching row is rewritten. Other rows that match stay as they are.
            if (c == null || !c.moveToNext()) {
                return;
            }
            int idIndex = c.getColumnIndex("_id");
            if (idIndex < 0) {
                Logger.warn("DataBaseHelper ", "get cursor,_id index < 0,return");
                return;
            }
            int id = c.getInt(idIndex);
            int intentIndex = c.getColumnIndex("intent");
            if (intentIndex < 0) {
                Logger.warn("DataBaseHelper ", "get cursor,intent index < 0,return");
                return;
            }
            String intentStr = c.getString(intentIndex);
            ComponentName componentName = new ComponentName("com.hihonor.android.totemweatherapp",
                "com.hihonor.android.totemweatherapp.WeatherHome");
            Intent intent = null;
            try {
                // When the stored intent cannot be parsed, a plain launcher intent is built in its
                // place, so the row is still moved to the new component.
                intent = Intent.getIntentOld(intentStr);
            } catch (URISyntaxException e) {
                Logger.warn("DataBaseHelper ", "URISyntaxException :" + e.getMessage());
                intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("translatetitle", "1");
            }
            intent.setComponent(componentName);
            ContentValues values = new ContentValues(1);
            values.put("intent", intent.toUri(0));
            String where = "_id = ?";
            db.update(table, values, where, new String[]{
                String.valueOf(id)
            });
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ", "IllegalStateException :" + e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    public final void updateHwWeatherClockComponentv2(SQLiteDatabase db) {
        // Each table is checked for existence in the Impl method, so a launcher mode without its
        // table is a no-op. The simple UI table is named directly rather than through
        // getFavoriteTableName.
        final String unihomeTable = getFavoriteTableName(1);
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update unihome table = " + unihomeTable);
        updateHwWeatherClockComponentImplv2(db, unihomeTable);

        final String drawerTable = getFavoriteTableName(4);
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update drawer table = " + drawerTable);
        updateHwWeatherClockComponentImplv2(db, drawerTable);

        final String simpleTable =
            "favorites_simpleui";
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update simple table = " + simpleTable);
        updateHwWeatherClockComponentImplv2(db, simpleTable);

        final String newSimpleTable = getFavoriteTableName(5);
        Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentv2,update newsimple table = " + newSimpleTable);
        updateHwWeatherClockComponentImplv2(db, newSimpleTable);
    }

    /**
     * Rewrites every row whose intent contains "totemweather", mapping its component through
     * HnWeatherClockUtil.
     */
    public final void updateHwWeatherClockComponentImplv2(SQLiteDatabase db, String table) {
        if (!isTableExist(table, db)) {
            return;
        }
        Cursor c = null;
        String selectCondition = "intent like ?";
        String matchStr = "%totemweather%";
        try {
            c = db.query(table, new String[]{
                "_id", "intent"
            }, selectCondition, new String[]{
                matchStr
            }, null, null, null);
            // A missing column returns out of the whole method rather than skipping one row. The
            // cursor is still closed in finally.
            while (c != null && c.moveToNext()) {
                int idIndex = c.getColumnIndex("_id");
                if (idIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,_id index < 0,return");
                    return;
                }
                int id = c.getInt(idIndex);
                int intentIndex = c.getColumnIndex("intent");
                if (intentIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,intent index < 0,return");
                    return;
                }
                String intentStr = c.getString(intentIndex);
                Logger.info("DataBaseHelper ", "updateHwWeatherClockComponentImplv2, intentStr = " + intentStr);
                Intent intent = null;
                boolean checkFlag = false;
                try {
                    // An intent that cannot be parsed is logged and its row is left unchanged.
                    intent = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    Logger.warn("DataBaseHelper ", "URISyntaxException :" + e.getMessage());
                    checkFlag = true;
                } catch (Exception e) {
                    checkFlag = true;
                    Logger.warn("DataBaseHelper ", " updateHwWeatherClockComponentImplv2 throw Exception");
                }

                if (!checkFlag) {
                    if (intent != null) {
                        ComponentName component = intent.getComponent();
                        Logger.info("DataBaseHelper ", "component = " + component);
                        String componentPackageName = component.getPackageName();
                        Logger.info("DataBaseHelper ", "packageName = " + componentPackageName);
                        // With an empty package the component is kept, but the row is still
                        // written back in the toUri(0) form.
                        if (!TextUtils.isEmpty(componentPackageName)) {
                            // The app package gets the app mapping. Any other package matching
                            // "totemweather" gets the widget mapping.
                            if (componentPackageName.equalsIgnoreCase("com.hihonor.android.totemweatherapp")) {
                                component = HnWeatherClockUtil.updateHwWeatherClockApp(component);
                            } else {
                                component = HnWeatherClockUtil.updateHwWeatherClockWidget(component);
                            }
                        }
                        intent.setComponent(component);
                        ContentValues values = new ContentValues(1);
                        values.put("intent", intent.toUri(0));
                        String where = "_id = ?";
                        db.update(table, values, where, new String[]{
                            String.valueOf(id)
                        });
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ", "IllegalStateException :" + e.getMessage());
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", " updateHwWeatherClockComponentImplv2  throw exception");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Replace the value of the component in the intent attribute.
     */
    public void updateNoGmsPhoneCloneMapping(SQLiteDatabase db) {
        Logger.info("DataBaseHelper updateNoPhoneCloneMapping");
        // Each entry maps a flattened source component to a flattened target component. Rows move
        // only when the target is installed and the source is not.
        Map<String, String> nogmsPhoneCloneMappingMaps = ResourceUtil.parseStringArray(
            LauncherProvider.getProviderContext(), R.array.nogms_phone_clone_mapping);
        if (nogmsPhoneCloneMappingMaps == null || nogmsPhoneCloneMappingMaps.isEmpty()) {
            return;
        }

        Set<Entry<String, String>> nogmsPhoneCloneMappingSet = nogmsPhoneCloneMappingMaps.entrySet();
        for (Entry<String, String> entry : nogmsPhoneCloneMappingSet) {
            String originCp = entry.getKey();
            String hwCp = entry.getValue();
            ComponentName componentName = ComponentName.unflattenFromString(originCp);
            // A pair is skipped when either side cannot be parsed as a component or has an empty
            // package.
            if (componentName == null) {
                continue;
            }
            String originPackageName = componentName.getPackageName();
            if (originPackageName == null || TextUtils.isEmpty(originPackageName)) {
                continue;
            }

            ComponentName hwComponentName = ComponentName.unflattenFromString(hwCp);
            if (hwComponentName == null) {
                continue;
            }
            String hwPackageName = hwComponentName.getPackageName();
            if (hwPackageName == null || TextUtils.isEmpty(hwPackageName)) {
                continue;
            }
            boolean isPackageExist =
                PackageManagerHelper.isApkInstalled(LauncherProvider.getProviderContext(), originPackageName);
            boolean isHwPackageExist =
                PackageManagerHelper.isApkInstalled(LauncherProvider.getProviderContext(), hwPackageName);
            // The first pair whose target is not installed, or whose source is still installed,
            // ends the loop, and later pairs are not tried.
            if (isHwPackageExist && !isPackageExist) {
                updateNoGmsPhoneCloneMappingWithComponent(db, originCp, hwCp, hwComponentName);
            } else {
                Logger.info("DataBaseHelper isHwPackageExist = " + isHwPackageExist + ", cp = " + hwCp);
                Logger.info("DataBaseHelper isPackageExist = " + isPackageExist + ", cp = " + originCp);
                break;
            }
        }
    }

    public final void updateNoGmsPhoneCloneMappingWithComponent(SQLiteDatabase db,
        String originCp, String hwCp, ComponentName hwComponentName) {
        int[] launcherModes = new int[]{
            1,
            4,
            5};
        // Check the favorites table of each launcher mode for every combination of 3 to 7
        int modeCount = launcherModes.length;
        for (int m = 0; m < modeCount; m++) {
            // With 3 modes and 5 values for each index, up to 75 table names are checked. Tables
            // that do not exist are skipped.
            for (int containerId = 3; containerId <= 7; containerId++) {
                for (int screenId = 3; screenId <= 7; screenId++) {
                    String table = getFavoriteTableName(launcherModes[m], containerId, screenId);
                    if (!isTableExist(table, db)) {
                        continue;
                    }
                    Logger.info("DataBaseHelper ",
                        "updateNoGmsPhoneCloneMappingWithComponent,launcherMode = " + launcherModes[m]
                        + ",table = " + table);
                    updateNoGmsPhoneCloneMappingImpl(db, table, originCp, hwCp, hwComponentName);
                }
            }
        }
    }

    public final void updateNoGmsPhoneCloneMappingImpl(SQLiteDatabase db, String table,
        String originPackageName, String hwPackageName, ComponentName hwComponentName) {
        String originQueryStr = "%" + originPackageName + "%";
        Logger.info("DataBaseHelper QueryStr = " + originQueryStr);
        // Rows are visited in ascending _id order, so the lowest matching row is the one that
        // survives the deletes made by queryAndDeleteHwColumn.
        String sortOrder = "_id";
        Cursor cursor = null;
        // The transaction covers one table. An early return or a caught exception skips
        // setTransactionSuccessful, so endTransaction rolls back every update and delete made in
        // this table.
        db.beginTransaction();
        try {
            cursor = db.query(table, new String[]{
                "_id", "intent"
            }, "intent like ?", new String[]{
                originQueryStr
            }, null, null, sortOrder);
            // An empty result leaves the table untouched. The transaction then ends without being
            // marked successful, and nothing has changed.
            if (cursor == null || cursor.getCount() == 0) {
                Logger.warn("cursor can not query " + cursor);
                return;
            }
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                if (idIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,_id index < 0,return");
                    continue;
                }
                int id = cursor.getInt(idIndex);
                int intentIndex = cursor.getColumnIndex("intent");
                if (intentIndex < 0) {
                    Logger.warn("DataBaseHelper ", "get cursor,intent index < 0,return");
                    continue;
                }
                String intentStr = cursor.getString(intentIndex);
                Logger.info("DataBaseHelper ", "updateNoPhoneCloneMappingImpl, intentStr = " + intentStr);
                Intent intent = null;
                boolean checkFlag = false;
                try {
                    intent = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    Logger.warn("DataBaseHelper ", "URISyntaxException :" + e.getMessage());
                    checkFlag = true;
                } catch (Exception e) {
                    checkFlag = true;
                    Logger.warn("DataBaseHelper ", " updateNoPhoneCloneMappingImpl has unexpected Exception");
                }

                if (!checkFlag && intent != null) {
                    intent.setComponent(hwComponentName);
                    ContentValues values = new ContentValues(1);
                    values.put("intent", intent.toUri(0));
                    String where = "_id = ?";
                    // Only the component changes. The other parts of the parsed intent are written
                    // back through toUri(0).
                    int num = db.update(table, values, where, new String[]{
                        String.valueOf(id)
                    });
                    Logger.info("DataBaseHelper updateNoPhoneCloneMappingImpl success update column num = " + num);
                    // Remove later rows of the same table that already point to the new component
                    queryAndDeleteHwColumn(db, id, table, hwPackageName);
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ", "updateNoGmsPhoneCloneMappingImpl. Illegal state");
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", " queryAndUpdateColumn has unexpected Exception");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /* Deletes the rows after the given id whose intent contains the given component string. */
    public final boolean queryAndDeleteHwColumn(SQLiteDatabase db, int id, String table, String hwPackageName) {
        String hwQueryStr = "%" + hwPackageName + "%";
        Logger.info("DataBaseHelper hwQueryStr = " + hwQueryStr);
        // Only rows with a larger _id are removed, so the row just rewritten and any earlier row
        // keep their entry. For example, after row 10 is rewritten, a row 12 holding the new
        // component is deleted and a row 8 is kept. The LIKE text is whatever string the caller
        // passes, which is the flattened component here.
        String whereClause = "intent like ? and _id > ?";
        int delNum;
        try {
            delNum = db.delete(table, whereClause, new String[]{
                hwQueryStr, String.valueOf(id)
            });
        } catch (SQLiteException e) {
            Logger.warn("DataBaseHelper ", "queryAndDeleteHwColumn. Database error.");
            // A false result means the delete failed. A true result does not mean any row was
            // removed, because delNum may be 0.
            return false;
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", "queryAndDeleteHwColumn. Unknown error.");
            return false;
        }

        Logger.info("DataBaseHelper queryAndDeleteHwColumn, num = " + delNum);
        return true;
    }

    /**
     * Transfer cloud app information of the current device to HiFolder on the worker thread,
     * then delete the transferred rows.
     */
    public final void transferHiFolderDataForOta(final SQLiteDatabase db, final int launcherType) {
        // This runs later on the worker thread, after the method has returned, so db must still be
        // open then. Only the rows handed to HiFolder are deleted, and they are matched by _id.
        LauncherModel.getWorker().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HistoryCloudAppInfo> cloudAppInfos = getCloudAppInfo(db, launcherType);
                HiFolderTools.transferHiFolderDataForOta(mContext, cloudAppInfos);

                // Delete updated data
                int size = cloudAppInfos.size();
                for (int index = 0; index < size; index++) {
                    HistoryCloudAppInfo info = cloudAppInfos.get(index);
                    if (info != null) {
                        LauncherProvider.deleteId(db, info.getId(), launcherType);
                    }
                }
            }
        });
    }

    /**
     * Get all cloud application information.
     * @param db database
     * @param type launcher type whose favorites table is read
     * @return ArrayList
     */
    public final ArrayList<HistoryCloudAppInfo> getCloudAppInfo(SQLiteDatabase db, int type) {
        // The list is never null. It is empty when nothing matches or when the first row fails.
        ArrayList<HistoryCloudAppInfo> hiFolderIntentList = new ArrayList<HistoryCloudAppInfo>(8);
        String table = getFavoriteTableName(type);
        Cursor c = null;
        // A query or parse error stops the scan. The rows read so far are still returned, and
        // goCheck is told which table failed.
        Exception warningException = null;
        try {
            c = db.query(table, new String[]{
                "_id", "intent"
            }, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int idIndex = c.getColumnIndex("_id");
                    int intentIndex = c.getColumnIndex("intent");
                    int id = c.getInt(idIndex);
                    String intentDescription = c.getString(intentIndex);
                    if (TextUtils.isEmpty(intentDescription)) {
                        continue;
                    }
                    Intent tempIntent = Intent.parseUri(intentDescription, 0);
                    // A row is taken only if it has no component and carries both "appid" and
                    // "folderid" extras. All other rows stay in the table.
                    if (!(tempIntent.getComponent() == null && tempIntent.hasExtra("appid") && tempIntent
                        .hasExtra("folderid"))) {
                        continue;
                    }
                    HistoryCloudAppInfo historyCloudAppInfo = new HistoryCloudAppInfo();
                    historyCloudAppInfo.setId(id);
                    // Missing extras become empty strings, so no field of the record is null.
                    historyCloudAppInfo
                        .setAppId(IntentDataUtils.getIntentStringExtra(tempIntent, "appid", ""));
                    historyCloudAppInfo
                        .setAppName(IntentDataUtils.getIntentStringExtra(tempIntent, "appname", ""));
                    historyCloudAppInfo
                        .setContainerId(IntentDataUtils.getIntentStringExtra(tempIntent, "folderid", ""));
                    historyCloudAppInfo
                        .setPackageName(IntentDataUtils.getIntentStringExtra(tempIntent, "packagname", ""));
                    historyCloudAppInfo
                        .setVersion(IntentDataUtils.getIntentStringExtra(tempIntent, "version", ""));
                    historyCloudAppInfo
                        .setIconUrl(IntentDataUtils.getIntentStringExtra(tempIntent, "iconurl", ""));
                    hiFolderIntentList.add(historyCloudAppInfo);
                }
            }
        } catch (SQLiteException e) {
            warningException = e;
            Logger.warn("DataBaseHelper " + e);
        } catch (URISyntaxException e) {
            warningException = e;
            Logger.warn("DataBaseHelper " + e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (warningException != null) {
                DatabaseUtils.goCheck(table, "getCloudAppInfo", warningException.getMessage());
            }
        }
        return hiFolderIntentList;
    }

    /**
     * Creates the favorites table for the drawer.
     */
    public final void addDrawerTable(SQLiteDatabase db) {
        createNormalFavoriteTableDynamic(db, "drawer_" + getFavoriteTableName(4));
    }

    /**
     * This method is to check whether a column of a table exists in a given db.
     *
     * @param db         SQLiteDatabase
     * @param table_name String
     * @param column     String
     * @return boolean
     */
    public final boolean checkColumnExist(SQLiteDatabase db, String table_name, String column) {
        // A null argument returns false instead of throwing.
        if (db == null || table_name == null || column == null) {
            return false;
        }
        Cursor cursor = null;
        boolean isColumnExists = false;
        try {
            String sql_str = "SELECT * FROM sqlite_master WHERE name = ? "
                    + "AND sql LIKE ?";

            // The column name is bound as a LIKE pattern and matched against the table's CREATE
            // statement text in sqlite_master.
            cursor = db.rawQuery(sql_str, new String[]{table_name, "%" + column + "%"});

            if (cursor != null && cursor.moveToFirst()) {
                isColumnExists = true;

            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isColumnExists;
    }

    /**
     * 重构SD应用所在的数据,重新把SD应用存储到数据库中,重构完后，删除旧的SD应用存储
     */
    public final void reconstructSdAppStorage(SQLiteDatabase db) {
        int rowCount = 0;
        String tableName = getFavoriteTableName();
        // Both moves run in one transaction, so an SQLException from the ALTER or DROP statements
        // rolls back the whole reconstruction. Copy errors are caught inside
        // addSdTableContentToFavoriteTable and do not reach this catch.
        db.beginTransaction();
        try {
            // The sdAppStatus column must exist before the copy, because each copied row is
            // written with sdAppStatus set.
            addSdStatusColumnToAllFavoritesTable(db);
            rowCount = getTableContent("sdcard_table", db);
            // A count of 0 or -1 skips the copy. The source table is dropped in either case.
            if (rowCount > 0) {
                addSdTableContentToFavoriteTable(db, "sdcard_table", tableName);
            }
            db.execSQL("DROP TABLE IF EXISTS sdcard_table");
            addSdStatusColumnToSimpleFavoritesTable(db);
            rowCount = getTableContent("simple_delete_favorites", db);
            if (rowCount > 0) {
                addSdTableContentToFavoriteTable(db, "simple_delete_favorites",
                        "favorites_simpleui");
            }
            db.execSQL("DROP TABLE IF EXISTS simple_delete_favorites");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper reconstructSDAppStorage Query failed.");
        } finally {
            db.endTransaction();
        }
    }

    /*
     * On a version downgrade the launcher data is cleared.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default downgrade handling, which throws and
        // stops the database from opening. Here the launcher data is cleared instead.
        Logger.warn("DataBaseHelper onDowngrade" + " Database version downgrade from: "
                + oldVersion + " to " + newVersion + ". Wiping databse.");
        try {
            // Any failure while clearing is logged and swallowed, so the downgrade itself never
            // throws.
            LauncherProvider.clearLauncherData(mContext);
        } catch (final Exception e) {
            Logger.warn("DataBaseHelper onDowngrade Exception", e);
        }
    }

    /**
     * Adds sdAppStatus to every favorites table that getTableContent does not report as -1. ALTER
     * fails when the column already exists; that failure is only logged, so running this again has
     * no effect.
     */
    public final void addSdStatusColumnToAllFavoritesTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        String[] favoritesTables = CellNumCalculator.getInstance(mContext)
                .getAllFavoriteTableNames();
        for (String tableName : favoritesTables) {
            if (getTableContent(tableName, db) != -1) {
                try {
                    db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN sdAppStatus INTEGER;");
                } catch (SQLException e) {
                    Logger.info("DataBaseHelper ALTER TABLE " + tableName + " cause exception");
                }
            }
        }
    }

    /**
     * ALTER fails when the column already exists; the failure is only logged, so repeated calls
     * have no effect.
     */
    public final void addSdStatusColumnToSimpleFavoritesTable(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE favorites_simpleui"
                    + " ADD COLUMN sdAppStatus INTEGER;");
        } catch (SQLException e) {
            Logger.info("DataBaseHelper ALTER TABLE favorites_simpleui cause exception");
        }
    }

    public final void addSdTableContentToFavoriteTable(SQLiteDatabase db, String sdTableName, String modeTableName) {
        Cursor sdCursor = null;
        try {
            sdCursor = db.query(sdTableName,
                    null, null, null, null, null, null);
            copyFromCursorToTableWithSdAppStatus(db, sdCursor, modeTableName);
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ",
                    "addSdTableContentToFavoriteTable Query failed.");
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ",
                    "addSdTableContentToFavoriteTable Exception.");
        } finally {
            if (sdCursor != null) {
                try {
                    sdCursor.close();
                } catch (SQLException ex) {
                    Logger.info("DataBaseHelper close sdCursor cause exception");
                }
            }
        }
    }

    /**
     * Copies every row of the source cursor into targetTable, skipping rows whose intent already
     * exists there and marking each inserted row with sdAppStatus 1. The target table must already
     * have the sdAppStatus column, or every insert fails.
     */
    public final void copyFromCursorToTableWithSdAppStatus(SQLiteDatabase db,
            Cursor sourceCursor, String targetTable) {
        if (sourceCursor == null) {
            return;
        }
        Cursor target = null;
        int total = sourceCursor.getCount();
        ContentValues[] cvl = new ContentValues[total];
        int count = 0;
        // All source rows are read into the array before any insert, so the array size equals
        // getCount(). With 3 source rows, cvl holds 3 entries and the loop below runs 3 times.
        while (sourceCursor.moveToNext()) {
            cvl[count] = LauncherProvider.cursorToContentValues(sourceCursor);
            count++;
        }
        int successCount = 0;
        try {
            Logger.info("DataBaseHelper start copy rows:" + total + ", to " + targetTable);
            for (int i = 0; i < total; i++) {
                Logger.info("DataBaseHelper copy:" + cvl[i]);
                String intent = cvl[i].getAsString("intent");
                // Only one target cursor is open at a time; the previous one is closed before the
                // next query, and the last one is closed in finally.
                if (target != null) {
                    target.close();
                }
                // The intent is bound as an argument; a null intent matches no row
                String[] selectionArgs = intent == null ? null : new String[]{intent};
                target = db.query(targetTable,
                        null, intent == null ? "intent=null" : "intent=?", selectionArgs, null, null, null);
                if (target != null && target.getCount() > 0) {
                    Logger.info("DataBaseHelper dumplicate intent:" + intent);
                    continue;
                }
                cvl[i].put("sdAppStatus", 1);
                byte[] icondata = cvl[i].getAsByteArray("icon");
                // A row with no icon blob and no complete iconPackage/iconResource pair is stored
                // with itemType 0.
                if (icondata == null) {
                    String iconPackage = cvl[i].getAsString("iconPackage");
                    String iconResource = cvl[i].getAsString("iconResource");
                    if (DataProcessUtil.isStringEmpty(iconPackage)
                            || DataProcessUtil.isStringEmpty(iconResource)) {
                        cvl[i].put("itemType", 0);
                    }
                }
                // A negative id counts as a failed insert; the loop moves on to the next row
                // instead of stopping.
                long nid = DatabaseUtils.dbInsertAndCheck(db, targetTable, null, cvl[i]);
                if (nid >= 0) {
                    successCount++;
                } else {
                    Logger.info("DataBaseHelper copy failed:" + i);
                }
            }
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ",
                    "copyFromCursorToTableWithSdAppStatus Query failed.");
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ",
                    "copyFromCursorToTableWithSdAppStatus Exception.");
        } finally {
            // The success count is logged even when an exception ended the loop early, so it shows
            // how many rows were inserted before the failure.
            Logger.info("DataBaseHelper copy successful:" + successCount);
            if (target != null) {
                try {
                    target.close();
                } catch (SQLException ex) {
                    Logger.info("DataBaseHelper close sdCursor cause exception");
                }
            }
        }
    }

    /**
     * Updates the intents of contact shortcuts in the favorites table.
     *
     * @param db SQLiteDatabase
     * @return true if the shortcuts are successfully updated, false otherwise
     */
    public final boolean updateContactsShortcuts(SQLiteDatabase db) {
        // Only rows with itemType 1 are checked. Each matching contact view intent is rewritten to
        // the quick contact action with the same data URI.
        int[] itemTypes = new int[]{1};
        String selectWhere = LauncherProvider
                .buildOrWhereString("itemType",
                        itemTypes);
        Cursor c = null;
        final String updateWhere = "_id=";
        db.beginTransaction();
        try {
            c = db.query(getFavoriteTableName(),
                    new String[]{"_id", "intent"},
                    selectWhere, Arrays.stream(itemTypes).mapToObj(String::valueOf).toArray(String[]::new),
                    null, null, null);
            if (c != null) {
                Logger.info("DataBaseHelper found upgrade cursor count=" + c.getCount());
            }
            final ContentValues values = new ContentValues();
            boolean gotColumnIndex = false;
            int keyIndex = -1;
            int intentIndex = -1;
            while (c != null && c.moveToNext()) {
                // Column indices are looked up on the first row, and again whenever a stored index
                // is -1.
                if (!gotColumnIndex || keyIndex == -1 || intentIndex == -1) {
                    // Cache the column indices
                    keyIndex = c.getColumnIndex("_id");
                    intentIndex = c.getColumnIndex("intent");
                    gotColumnIndex = true;
                }

                long id = c.getLong(keyIndex);
                String intentDescription = c.getString(intentIndex);
                if (intentDescription != null) {
                    try {
                        Intent intent = Intent.parseUri(intentDescription, 0);
                        Uri uri = intent.getData();
                        // A shortcut intent with no data URI throws here; the RuntimeException
                        // catch below logs it and leaves that row unchanged.
                        String data = uri.toString();
                        if ((Intent.ACTION_VIEW.equals(intent.getAction())) &&
                                (data.startsWith("content://contacts/people/") ||
                                        data.startsWith("content://com.android.contacts/contacts/lookup/"))) {
                            // Replace the view action with the quick contact action
                            Intent newIntent = new Intent("com.android.contacts.action.QUICK_CONTACT");
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            newIntent.putExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION",
                                    true);
                            newIntent.setData(uri);
                            newIntent.putExtra("mode", 3);
                            newIntent.putExtra("exclude_mimes", (String[]) null);
                            values.clear();
                            values.put("intent", newIntent.toUri(0));
                            String where = updateWhere + id;
                            db.update(getFavoriteTableName(), values, where, null);
                        }
                    } catch (RuntimeException ex) {
                        Logger.err("DataBaseHelper Problem upgrading shortcut", ex);
                    } catch (URISyntaxException e) {
                        Logger.err("DataBaseHelper Problem upgrading shortcut", e);
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper " + " Problem while onUpgrade update people shortcuts",
                    ex);
            // Returning from the catch skips setTransactionSuccessful, so endTransaction in
            // finally rolls back every update made so far.
            return false;
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }

        return true;
    }

    /**
     * Resamples the stored icon of every iconType 1 row in the favorites table and writes it back,
     * all inside one transaction.
     */
    public final void normalizeIcons(SQLiteDatabase db) {
        Logger.info("DataBaseHelper normalizing icons");

        db.beginTransaction();
        Cursor c = null;
        SQLiteStatement update = null;
        try {
            boolean logged = false;
            // The statement is compiled once and rebound for each row.
            update = db.compileStatement("UPDATE favorites SET icon=? WHERE _id=?");
            c = db.rawQuery("SELECT _id, icon FROM favorites WHERE iconType=1", null);

            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int iconIndex = c.getColumnIndexOrThrow("icon");

            while (c.moveToNext()) {
                long id = c.getLong(idIndex);
                byte[] data = c.getBlob(iconIndex);
                try {
                    Bitmap bitmap = Utilities.resampleIconBitmap(
                            BitmapFactory.decodeByteArray(data, 0, data.length), mContext);
                    if (bitmap != null) {
                        update.bindLong(2, id);
                        data = GraphicUtil.flattenBitmap(bitmap);
                        // If flattening returns null, that row keeps its old icon.
                        if (data != null) {
                            update.bindBlob(1, data);
                            update.execute();
                        }
                        Logger.info("DataBaseHelper  normalizeIcons recycle");
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    // Only the first failing icon is logged with its stack trace; later failures
                    // log just the id. A failing icon never aborts the transaction.
                    if (!logged) {
                        Logger.err("DataBaseHelper Failed normalizing icon " + id, e);
                    } else {
                        Logger.err("DataBaseHelper Also failed normalizing icon " + id);
                    }
                    logged = true;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper"
                    + " Problem while allocating appWidgetIds for existing widgets", ex);
        } finally {
            db.endTransaction();
            if (update != null) {
                update.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 按表类型生成下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @param itype 表类型
     * @return 值id
     */
    public long generateNewId(int itype) {
        // itype 4 uses the drawer counter, itype 5 the new simple counter, and every other value
        // the main counter. A negative counter means it was never initialized, and the call
        // throws.
        if (itype == 4) {
            synchronized (MAX_ID_DRAWER_LOCK) {
                if (mMaxIdDrawer < 0) {
                    throw new LauncherDataException("Error: max drawerid was not initialized");
                }
                // Ids are pre-incremented: if the counter is 10, this returns 11 and the counter
                // stays at 11.
                mMaxIdDrawer++;
                return mMaxIdDrawer;
            }
        } else if (itype == 5) {
            synchronized (MAX_ID_NEW_SIMPLE_LOCK) {
                if (mMaxIdNewSimple < 0) {
                    throw new LauncherDataException("Error: max newsimpleid was not initialized");
                }
                mMaxIdNewSimple++;
                return mMaxIdNewSimple;
            }
        } else {
            synchronized (MAX_ID_LOCK) {
                if (mMaxId < 0) {
                    throw new LauncherDataException("Error: max id was not initialized");
                }
                mMaxId += 1;
                return mMaxId;
            }
        }
    }

    /**
     * 为unihome界面上的多个表初始化mMaxId值.
     */
    public void initUnihomeDrawerUiMaxIds() {
        SQLiteDatabase db = getWritableDatabase();
        // Each counter is set under the same lock that generateNewId uses, so no id is handed out
        // while it is being reset.
        synchronized (MAX_ID_LOCK) {
            mMaxId = initializeMaxId(db, 1);
        }
        synchronized (MAX_ID_DRAWER_LOCK) {
            mMaxIdDrawer = initializeMaxId(db, 4);
        }
    }

    /**
     * 获取当前 Id.
     *
     * @return 值id
     */
    public long getNewId() {
        // Reads under the same lock as the writers, so the latest value is always visible; unlike
        // generateNewId, this does not increment.
        synchronized (MAX_ID_LOCK) {
            return mMaxId;
        }
    }

    /**
     * 获取新简洁模式当前 Id.
     *
     * @return 值id
     */
    public long getNewSimpleNewId() {
        synchronized (MAX_ID_NEW_SIMPLE_LOCK) {
            return mMaxIdNewSimple;
        }
    }

    /**
     * 获取drawer当前 Id.
     *
     * @return mMaxIdDrawer值id
     */
    public long getDrawerNewId() {
        synchronized (MAX_ID_DRAWER_LOCK) {
            return mMaxIdDrawer;
        }
    }

    /**
     * 从简洁模式中存放下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @return 值id
     */
    public long generateSimpleNewId() {
        // The simple, power save and outside power save counters follow the same rule: a negative
        // value throws, and otherwise the counter is incremented before it is returned.
        synchronized (MAX_ID_SIMPLE_LOCK) {
            if (mMaxIdSimple < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdSimple += 1;
            return mMaxIdSimple;
        }
    }

    /**
     * 从省电模式中存放下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @return 值id
     */
    public long generatePowersaveNewId() {
        synchronized (MAX_ID_POWER_SAVE_LOCK) {
            if (mMaxIdPowerSave < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdPowerSave += 1;
            return mMaxIdPowerSave;
        }
    }

    /**
     * 从外部省电模式中存放下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @return 值id
     */
    public long generateOutsidePowersaveNewId() {
        synchronized (MAX_ID_OUTSIDE_POWER_SAVE_LOCK) {
            if (mMaxIdOutsidePowerSave < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdOutsidePowerSave += 1;
            return mMaxIdOutsidePowerSave;
        }
    }

    /**
     * Generates new id to use for an object in street mode.
     */
    public long generateStreetmodeNewId() {
        // A negative counter means no initializer has set it yet, so no id is handed out. The
        // counter is incremented before it is returned. After initializing from a max of 5 the
        // next id is 6, and after an empty table gives 0 the first id is 1.
        synchronized (MAX_ID_STREET_MODE_LOCK) {
            if (mMaxIdStreetMode < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdStreetMode += 1;
            return mMaxIdStreetMode;
        }
    }

    /**
     * Loads the current max id from the database.
     */
    public final long initializeMaxIdSimple(SQLiteDatabase db) {
        Cursor c = null;
        // -1 is the sentinel for "no result". It survives only if the table is readable but the
        // cursor has no row, and then the method throws.
        long maxId = -1;
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent("favorites_simpleui", db) == -1) {
            maxId = 0;
        } else {
            c = db.rawQuery("SELECT MAX(_id) FROM favorites_simpleui",
                    null);

            // get the result
            if (c != null && c.moveToNext()) {
                maxId = c.getLong(0);
            }
        }

        if (c != null) {
            c.close();
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Loads the current max id from the database with powersave mode.
     */
    public final long initializeMaxIdPowersave(SQLiteDatabase db, String tableName) {
        Logger.info("DataBaseHelper initializeMaxIdPowersave, tableName = " + tableName);
        Cursor c = null;
        long maxId = -1;
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent(tableName, db) == -1) {
            maxId = 0;
        } else {
            try {
                // tableName is concatenated into the statement, so it must be a plain table
                // identifier.
                c = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);
                // get the result
                if (c != null && c.moveToNext()) {
                    maxId = c.getLong(0);
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper Problem while initializeMaxIdPowersave", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Loads the current max id from the street mode table.
     */
    public final long initializeMaxIdStreetMode(SQLiteDatabase db) {
        Logger.info("DataBaseHelper initializeMaxIdStreetMode");
        Cursor c = null;
        long maxId = -1;
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent("streetmode", db) == -1) {
            maxId = 0;
        } else {
            try {
                c = db.rawQuery(
                        "SELECT MAX(_id) FROM streetmode", null);

                // get the result
                if (c != null && c.moveToNext()) {
                    maxId = c.getLong(0);
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper Problem while initializeMaxIdStreetMode", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Loads the current max id from the database.
     */
    public final long initializeMaxId(SQLiteDatabase db, int favoriteType) {
        Cursor c = null;
        long maxId = -1;
        // The table depends on favoriteType, so each layout mode keeps its own id range.
        String tableName = getFavoriteTableName(favoriteType);
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent(tableName, db) == -1) {
            maxId = 0;
        } else {
            c = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);
            // get the result
            if (c != null && c.moveToNext()) {
                maxId = c.getLong(0);
            }
        }

        if (c != null) {
            c.close();
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Generates new id to use for a screen.
     */
    public long generateNewScreenId() {
        synchronized (MAX_SCREEN_ID_LOCK) {
            if (mMaxScreenId < 0) {
                throw new LauncherDataException("Error: max screen id was not initialized");
            }
            mMaxScreenId += 1;
            return mMaxScreenId;
        }
    }

    /**
     * update screen Id
     */
    public void updateMaxScreenId(long maxScreenId) {
        // Overwrites the counter without checks. A negative value makes generateNewScreenId throw
        // until a valid value is set again.
        synchronized (MAX_SCREEN_ID_LOCK) {
            mMaxScreenId = maxScreenId;
        }
    }

    /**
     * Loads the current max screen id from the database.
     */
    public final long initializeMaxScreenId(SQLiteDatabase db) {
        String table = "workspace_screens";
        // The table is created on the spot and 0 is returned, so the first generated screen id is
        // 1.
        if (getTableContent(table, db) == -1) { // Need create the table first
            // if the table does not exist, create it first.
            createWorkspacesScreenTable(db, table);
            return 0;
        }

        Cursor c = null;
        long maxId = -1;

        // get the result
        c = db.rawQuery("SELECT MAX(_id) FROM " + table, null);
        if (c != null && c.moveToNext()) {
            maxId = c.getLong(0);
        }

        if (c != null) {
            c.close();
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max screen id");
        }
        return maxId;
    }

    /**
     * Upgrade existing clock, photo frame and search widgets into app widgets.
     */
    public final void convertWidgets(SQLiteDatabase db) {
        // All rows are converted in one transaction. An SQLException aborts the loop and rolls
        // back every update, because setTransactionSuccessful is never reached. A RuntimeException
        // for a single row is logged and the loop goes on.
        final AppWidgetManager widgets = AppWidgetManager.getInstance(mContext);
        // clock (1000), photo frame (1002) and search (1001) widget item types
        final int[] bindSources = new int[]{1000, 1002, 1001};
        final String bindSourceSelection = LauncherProvider.buildOrWhereString("itemType",
                bindSources);
        Cursor c = null;
        db.beginTransaction();
        try {
            // Select and iterate through each matching widget
            c = db.query(getFavoriteTableName(), new String[]{"_id", "itemType"},
                    bindSourceSelection, Arrays.stream(bindSources).mapToObj(String::valueOf)
                            .toArray(String[]::new), null, null, null);

            Logger.info("DataBaseHelper found upgrade cursor count="
                    + (c != null ? c.getCount() : -1));

            // One ContentValues is reused for all rows. It is cleared per row so the spans of one
            // row do not carry over to the next.
            final ContentValues values = new ContentValues();
            while (c != null && c.moveToNext()) {
                long favoriteId = c.getLong(0);
                int favoriteType = c.getInt(1);

                // Allocate and update database with new appWidgetId
                try {
                    if (mAppWidgetHost == null) {
                        // no widget host: leave without committing the transaction
                        return;
                    }
                    int appWidgetId = -1;
                    // An id is allocated only while the current user is unlocked. Otherwise -1 is
                    // stored and binding is skipped below.
                    if (TranslateLauncherDatabases.isCurrentUserUnlock(mContext)) {
                        appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                    }

                    Logger.info("DataBaseHelper allocated appWidgetId=" + appWidgetId
                            + " for favoriteId=" + favoriteId);

                    values.clear();
                    // Rewriting itemType to 4 takes the row out of the bindSources selection, so a
                    // second run does not convert it again.
                    values.put("itemType", 4);
                    values.put("appWidgetId", appWidgetId);

                    // The search widget spans 4x1, the others 2x2
                    if (favoriteType == 1001) {
                        values.put("spanX", 4);
                        values.put("spanY", 1);
                    } else {
                        values.put("spanX", 2);
                        values.put("spanY", 2);
                    }

                    String updateWhere = "_id=" + favoriteId;
                    db.update(getFavoriteTableName(), values, updateWhere, null);

                    ComponentName cn = null;
                    if (favoriteType == 1000) {
                        cn = new ComponentName("com.android.alarmclock",
                                "com.android.alarmclock.AnalogAppWidgetProvider");
                    } else if (favoriteType == 1002) {
                        cn = new ComponentName("com.android.camera",
                                "com.android.camera.PhotoAppWidgetProvider");
                    } else if (favoriteType == 1001) {
                        cn = getSearchWidgetProvider();
                    }
                    // Rows of other itemTypes get no provider, and rows without an allocated id
                    // are updated but never bound.
                    if (appWidgetId != -1 && cn != null) {
                        widgets.bindAppWidgetIdIfAllowed(appWidgetId, cn);
                    }
                } catch (RuntimeException ex) {
                    Logger.err("DataBaseHelper Problem allocating appWidgetId", ex);
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper Problem while allocating appWidgetIds"
                    + " for existing widgets", ex);
        } finally {
            // Runs on the early return too, so the transaction is always ended before the cursor
            // is closed.
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Load favorites.
     *
     * @return the number of favorites added into this workspace.
     */
    public final int loadFavorites(SQLiteDatabase db, int workspaceResourceId,
            XmlPullParser parser, int favoriteType) {
        // Returns the number of entries actually added. A parse error is logged and the count
        // reached so far is returned. Rows written before the error stay, because no transaction
        // is opened here.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ContentValues values = new ContentValues();
        PackageManager packageManager = mContext.getPackageManager();
        int rowNum = 0;
        // The cloud folder defaults are read before any element is parsed.
        CustomizedXmlPath.readCloudFloderDefaultConfig();
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, "favorites");

            // The depth of the favorites element lets the loop stop at its own end tag instead of
            // at the first nested end tag.
            final int depth = parser.getDepth();

            int type;
            // The sort manager is initialized for this favoriteType before any folder asks
            // isSortOperation or saveSortFolder.
            CustAppSortManager.getInstance().init(mContext, favoriteType);
            // Running index of hotseat entries. It only advances for plain hotseat entries that
            // are not operations.
            int screen = 0;
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                boolean added = false;
                final String name = parser.getName();

                // The cloud layout gets the first chance at each element. An element it consumes
                // is handled nowhere else and is not counted.
                if (CloudLayoutManager.getInst()
                        .loadCloudCustFavorites(db, workspaceResourceId, name, attrs,
                                favoriteType)) {
                    continue;
                } else if ("specialorder".equals(name)) {
                    specialOrderByCustomMadeXml(
                            db,
                            attrs,
                            favoriteType);
                    continue;
                } else if (!"folder".equals(name)
                        && !isNeedContinueCycle(db, favoriteType, intent, packageManager, attrs,
                        name)) {
                    continue;
                }

                final String containerTmp = LauncherProvider
                        .getAttributeValue(attrs, "container");
                long container = getContainer(db, favoriteType, attrs, containerTmp);

                // Desktop container = -100;
                // Hotseat container = -101;
                // Folder container = folder id;
                if (workspaceResourceId != -1 && workspaceResourceId != container) {
                    // the item belongs to another container: nothing is added
                } else {
                    String screenTmp = LauncherProvider.getAttributeValue(attrs,
                            "screen");
                    String displayModeTmp = LauncherProvider.getAttributeValue(attrs,
                            "displayMode");

                    String cellX = null;
                    String cellY = null;
                    final String tableName = getFavoriteTableName(favoriteType);

                    if (isAddOperation(attrs)
                            || LauncherCustProvider.isAddToHeadOperation(attrs)) {
                        // A positive container is a folder id. The item is added into that folder
                        // and the loop continues, so rowNum does not change.
                        if (container > 0) {
                            addInFolderByCustomMadeXml(db, attrs, packageManager, intent,
                                    favoriteType);
                            continue;
                        } else if (container == -100) {
                            String[] pos = addInDesktopByCustomMadeXml(
                                    db,
                                    tableName,
                                    screenTmp,
                                    favoriteType);
                            // The position must come back as screen, x and y. Any other length
                            // means no slot was found and the element is skipped.
                            if (pos.length == 3) {
                                screenTmp = pos[0];
                                cellX = pos[1];
                                cellY = pos[2];
                            } else {
                                continue;
                            }
                        } else {
                            Logger.dbg("DataBaseHelper ", "loadFavorites() "
                                    + "add order only support in folder and desktop.");
                            continue;
                        }

                    } else {
                        cellX = LauncherProvider.getAttributeValue(attrs,
                                "x");
                        cellY = LauncherProvider.getAttributeValue(attrs,
                                "y");
                        if (EcotaManager.getInstance().isEcotaOperation()) {
                            String[] pos = EcotaManager.getInstance()
                                    .getRealInsertPosition(db, tableName, attrs, cellX, cellY);
                            // The check uses the x and y from the XML, before they are replaced by
                            // the computed position. A failed check moves the item to the desktop.
                            if (!EcotaManager.getInstance().checkPositionValid(cellX, cellY,
                                    containerTmp)) {
                                container = -100;
                            }
                            if (pos.length == 3) {
                                cellX = pos[1];
                                cellY = pos[2];
                                screenTmp = pos[0];
                            } else {
                                Logger.warn("DataBaseHelper Meeting some error, skip.");
                                continue;
                            }
                        }
                    }

                    // Hotseat positions are renumbered by their order in the XML. For screens 0,
                    // 5, 2 the stored screens become 0, 1, 2. Only the second entry gets cellX 1,
                    // and the others keep the cellX from the XML.
                    if (container == -101
                            && !(isOperation(attrs))
                            && !(EcotaManager
                            .getInstance().isEcotaOperation())) {
                        // hotseat items are numbered in order; cellX follows the screen index
                        if (screen != DataProcessUtil.string2Int(screenTmp)) {
                            cellX = String.valueOf(screen);
                            screenTmp = cellX;
                        }
                        screen++;
                    }

                    // values is shared by all elements and reused inside the folder parsing, so it
                    // is cleared for each one.
                    values.clear();
                    values.put("container", container);
                    values.put("screen", screenTmp);
                    values.put("displayMode", displayModeTmp);
                    values.put("cellX", cellX);
                    values.put("cellY", cellY);

                    if ("favorite".equals(name)
                            || "favorite-autoinstall".equals(name)) {
                        long id;
                        if ("favorite-autoinstall".equals(name)) {
                            id = addAppShortcut(db, values, attrs,
                                    packageManager, intent, favoriteType, true, "");
                        } else {
                            id = addAppShortcut(db, values, attrs,
                                    packageManager, intent, favoriteType);
                        }

                        // The add methods return a negative id on failure, so only ids of 0 or
                        // more count as added.
                        added = id >= 0;
                    } else if ("search".equals(name)) {
                        added = addSearchWidget(db, values, favoriteType);
                    } else if ("clock".equals(name)) {
                        added = addClockWidget(db, values, favoriteType);
                    } else if ("appwidget".equals(name)
                            || "appwidget-autoinstall".equals(
                            name)
                            || "appwidgetcard".equals(name)) {

                        // Widgets with container -102 go through addAllAppWidget instead of the
                        // desktop path.
                        if (container == -102) {
                            added = addAllAppWidget(db, values, attrs, favoriteType);
                        } else {
                            added = addAppWidget(db, values, attrs, packageManager,
                                    favoriteType,
                                    "appwidget-autoinstall".equals(name),
                                    "appwidgetcard".equals(name));
                        }
                    } else if ("shortcut".equals(name)) {
                        long id = addUriShortcut(db, values, attrs, favoriteType);
                        added = id >= 0;
                    } else if ("manualstack".equals(name)) {
                        IXmlParser iXmlParser = IXmlParser
                                .getXmlParser(this,
                                        db,
                                        packageManager,
                                        new PresetInfo(name, favoriteType,
                                                container,
                                                DataProcessUtil.string2Long(screenTmp)));
                        // The stack parser reads its child elements from the shared parser, so the
                        // outer loop resumes after them.
                        added = iXmlParser.parse(parser);
                    } else if ("folder".equals(name)) {
                        String title;

                        // simple mode
                        if (favoriteType == 2) {
                            // Simple mode folders leave added false, so they are not counted.
                            addSimpleFolder(db, values, attrs);
                        } else {

                            title = createOriginalFolderTitle(attrs, getTitle(attrs));
                            if (CustUtils.LAUNCHER_DEBUG) {
                                Logger.info("DataBaseHelper loadFavorites load folder: " + title);
                            }
                            final boolean needSort = CustAppSortManager
                                    .isSortOperation(attrs);
                            // Reports whether an update action matched. When it did, the folder is
                            // rebuilt below even for an add operation.
                            final boolean updateFlag = operateByCustomMadeXml(
                                    db,
                                    attrs,
                                    null,
                                    title, packageManager, true, false, favoriteType);
                            //add to tail of folder
                            if (isAddOperation(attrs)
                                    || LauncherCustProvider.isAddToHeadOperation(attrs)) {
                                if (!updateFlag) { // no update action, should add
                                    final String tblName = getFavoriteTableName(favoriteType);
                                    // The target folder is found by its title in the table of this
                                    // favoriteType.
                                    final long existFdId = DatabaseUtils
                                            .dbGetIdByFolderTitle(
                                                    db,
                                                    tblName,
                                                    title);
                                    Logger.info("DataBaseHelper ",
                                            "addItemsIntoExistFolder add folder items "
                                                    + "into exist folder: "
                                                    + existFdId);
                                    final String appId = LauncherProvider
                                            .getAttributeValue(attrs, "appid");
                                    if (!TextUtils.isEmpty(appId)) {
                                        final ContentValues cv = new ContentValues();
                                        cv.put("appId", appId);
                                        DatabaseUtils
                                                .dbUpdateById(db, tblName,
                                                        existFdId, cv);
                                    }
                                    final ArrayList<Long> contentIds = mFolderItems
                                            .get(existFdId);
                                    // The depth of the folder element limits parserAppFormXml to
                                    // this folder's children.
                                    final int subDepth = parser.getDepth();
                                    if (LauncherCustProvider.isAddToHeadOperation(attrs)) { //head

                                        final ArrayList<Long> subFolderItems = new ArrayList<>();
                                        parserAppFormXml(db, parser, favoriteType, intent,
                                                values, packageManager, attrs, existFdId,
                                                subFolderItems, subDepth, title);
                                        if (subFolderItems.size() > 0) {
                                            // The new items come first and the existing children
                                            // are appended after them. Example: new a, b with
                                            // existing c gives a, b, c.
                                            subFolderItems.addAll(contentIds);
                                            // the new items go first, so the positions
                                            // of all folder items are rewritten.
                                            LauncherCustProvider.updateFolderItemsPos(mContext,
                                                    db, tblName, subFolderItems);
                                            // The map keeps the combined order, so a later add to
                                            // the head or tail starts from it.
                                            mFolderItems.put(existFdId, subFolderItems);
                                        }
                                    } else { //tail
                                        // Tail mode passes the existing list itself, so new
                                        // children are appended to the list stored in
                                        // mFolderItems.
                                        parserAppFormXml(db, parser, favoriteType, intent,
                                                values, packageManager, attrs, existFdId,
                                                contentIds, subDepth, title);
                                    }
                                    // Items added into an existing folder are not counted in
                                    // rowNum.
                                    continue;
                                }
                            }

                            // A folder row is written only for a sort or update operation.
                            if (needSort || updateFlag) {
                                values.put("title", title);
                                final String appId = LauncherProvider
                                        .getAttributeValue(attrs, "appid");
                                final boolean isCardFolderSpan = CardFolderUtils
                                        .isCardFolderSpan(attrs, values);
                                final long fdId = updateFolderId(
                                        db,
                                        favoriteType,
                                        values,
                                        appId, isCardFolderSpan);
                                added = fdId >= 0;
                                // added accepts an id of 0, but the sort is saved only for
                                // positive ids.
                                if (fdId > 0 && needSort) {
                                    CustAppSortManager.getInstance().saveSortFolder(fdId);
                                }
                                final ArrayList<Long> contentIds = new ArrayList<>(8);
                                parserAppFormXml(db, parser, favoriteType, intent, values,
                                        packageManager, attrs, fdId, contentIds,
                                        parser.getDepth(), title);
                                // Remember the id of the top apps folder.
                                if (title.contains(folderNameTopApps)) {
                                    Logger.info("----------folderId=" + fdId);
                                    folderIdBoutique = fdId;
                                }
                                // An empty preset continuity or cloud folder is deleted
                                // again while its feature is disabled.
                                if (contentIds.size() == 0
                                        && !TextUtils.isEmpty(appId)
                                        && !Settings.isContinuityFolderEnabled()
                                        && ContinuityFolderManager
                                        .isPresetContinuityFolderId(appId)) {
                                    LauncherProvider.deleteId(db, fdId, favoriteType);
                                }
                                if (contentIds.size() == 0
                                        && !TextUtils.isEmpty(appId)
                                        && !Settings.isHnCouldFolderEnabled()
                                        && CloudFolderManager.isCloudFolderId(appId)) {
                                    LauncherProvider.deleteId(db, fdId, favoriteType);
                                }
                                // The folder is recorded with its parsed children, so later add
                                // operations can extend it.
                                mFolderItems.put(fdId, contentIds);

                            } else {
                                added = false;
                                // neither a sort nor an update operation: skip.
                            }
                        }
                    }
                    if (added) {
                        rowNum++;
                    }
                }
            }

        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        }
        return rowNum;
    }

    public final void parserAppFormXml(SQLiteDatabase db, XmlPullParser parser, int hostCategory,
                                  Intent intent, ContentValues values, PackageManager packageManager,
                                  AttributeSet attrs, long container, ArrayList<Long> items, int depth,
                                  String packageId) throws XmlPullParserException, IOException {
        String op = LauncherProvider.getAttributeValue(attrs, "op");
        int type = 0;
        // The loop stops only at the END_TAG of the element at the given depth; END_TAGs of nested
        // elements keep it running.
        while ((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            // values is reused for every child, so it is cleared to keep columns of the previous
            // item out of this insert; container is put back after the clear.
            values.clear();
            values.put("container", container);
            getIntentByPackageAndClassName(attrs, intent, packageManager, true, hostCategory);
            if (LauncherCustProvider.isNeedToSkipAppInFolder(LauncherProvider.getProviderContext(), db,
                op, intent, hostCategory)) {
                continue;
            }

            // Children are added only for a non-negative container, and only non-negative ids are
            // collected; other tag names are ignored.
            if ("favorite".equals(name) && container >= 0) {
                final long id = addAppShortcut(db, values, attrs, packageManager, intent,
                    hostCategory, packageId);
                if (id >= 0) {
                    items.add(id);
                }
            } else if ("shortcut".equals(name) && container >= 0) {
                // shortcuts
                final long id = addUriShortcut(db, values, attrs, hostCategory);
                if (id >= 0) {
                    items.add(id);
                }
            } else if ("favorite-autoinstall".equals(name) && container >= 0) {
                final long id = addAppShortcut(db, values, attrs, packageManager, intent,
                        hostCategory, true, packageId);
                if (id >= 0) {
                    items.add(id);
                }
            }
        }
    }

    public final long updateFolderId(SQLiteDatabase db, int hostCategory, ContentValues values,
            String folderId, boolean isInCota) {
        // "0" creates a new folder. With cloud folders enabled the id is passed on to addFolder.
        // Null, empty or unrecognised ids get a plain folder.
        if (!TextUtils.isEmpty(folderId) && "0".equals(folderId)) {
            return ConfigSettings.isCloudFolderEnabled() ? addFolder(db, values, folderId,
                hostCategory, isInCota) : addFolder(db, values, hostCategory, isInCota);
        } else if (!TextUtils.isEmpty(folderId)
                && ContinuityFolderManager.isContinuityFolderId(folderId)) {
            return updateContinuityFolder(folderId, db, hostCategory, values, isInCota);
        } else if (!TextUtils.isEmpty(folderId) && CloudFolderManager.isCloudFolderId(folderId)) {
            return updateCloudFolder(folderId, db, hostCategory, values, isInCota);
        } else {
            return addFolder(db, values, hostCategory, isInCota);
        }
    }

    public final long updateContinuityFolder(String folderId, SQLiteDatabase db, int hostCategory,
            ContentValues values, boolean isInCota) {
        if (Settings.isContinuityFolderEnabled()) {
            long result = addFolder(db, values, folderId, hostCategory, isInCota);
            // values must already hold "title"; if it is absent, get returns null and toString
            // throws.
            ContinuityFolderConstant.setContinutityFolderConfig(folderId, values.get(
                "title").toString());
            return result;
        } else if (ContinuityFolderManager.isPresetContinuityFolderId(folderId)) {
            return ConfigSettings.isCloudFolderEnabled()
                ? addFolder(db, values, folderId, hostCategory, isInCota)
                : addFolder(db, values, hostCategory, isInCota);
        } else {
            return -1;
        }
    }

    public final long updateCloudFolder(String folderId, SQLiteDatabase db, int hostCategory,
            ContentValues values, boolean isInCota) {
        // -1 means no folder was added.
        if (Settings.isHnCouldFolderEnabled()) {
            return addFolder(db, values, folderId, hostCategory, isInCota);
        } else {
            return -1;
        }
    }

    /**
     * A title is tried in order: the text after the first character as a numeric resource id, then
     * the whole text as a string resource name in the launcher package, then the raw text. For
     * "Games", parseInt fails, getIdentifier gives 0 and getString(0) throws, so "Games" is kept
     * as is. A missing or empty title uses a fixed string resource.
     */
    public final String getTitle(AttributeSet attrs) {
        String title = null;
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(attrs,
                "title"))) {
            try {
                // 截掉首字符“@”后按资源id解析
                title = mContext.getResources().getString(
                    Integer.parseInt(LauncherProvider.getAttributeValue(
                        attrs, "title").substring(1)));
            } catch (Exception e) {
                try {
                    title = mContext.getResources()
                        .getString(
                            mContext.getResources()
                                .getIdentifier(
                                    LauncherProvider.getAttributeValue(attrs,
                                        "title"), "string",
                                    "com.hihonor.android.launcher"));
                } catch (Exception ee) {
                    // In this case, we'll assume it's correct.
                    title = LauncherProvider.getAttributeValue(attrs,
                        "title");
                }
            }
        } else {
            title = mContext.getResources().getString(2131821113);
        }
        return title;
    }

    /**
     * 非数字的container按文件夹标题查询id
     */
    public final long getContainer(SQLiteDatabase db, int hostCategory,
        AttributeSet attrs, String containerStr) {
        // A non-numeric containerStr is looked up as a folder title; otherwise the "container"
        // attribute is parsed; if both are missing the result is -100.
        if (containerStr != null && !isNumeric(containerStr)) {
            return DatabaseUtils.dbGetIdByFolderTitle(db, getFavoriteTableName(hostCategory),
                    containerStr);
        } else if (!TextUtils.isEmpty((LauncherProvider.getAttributeValue(
                attrs, "container")))) {
            return DataProcessUtil.string2Long(LauncherProvider
                    .getAttributeValue(attrs, "container"));
        } else {
            return -100L;
        }
    }

    /**
     * 是否需要继续循环处理
     */
    public final boolean isNeedContinueCycle(SQLiteDatabase db, int hostCategory, Intent intent,
            PackageManager packageManager,
            AttributeSet attrs, String name) {
        // Only "favorite" passes the caller's intent; other tags get a fresh Intent, so the
        // caller's intent is left unchanged for them.
        boolean isProcessAppShortCut = false;
        if ("favorite".equals(name)) {
            isProcessAppShortCut = operateByCustomMadeXml(db, attrs, intent, null, packageManager,
                false, true, hostCategory);
        } else {
            isProcessAppShortCut = operateByCustomMadeXml(db, attrs, new Intent(),
                    null, packageManager, false, false, hostCategory);
        }
        return isProcessAppShortCut;
    }

    /**
     * 检查并加载cota布局
     *
     * @param hostCategory
     * @return ture, 数据被更新; false, 数据未被更新.
     */
    public boolean checkNewAppToLauncher(int hostCategory) {
        Logger.info("DataBaseHelper ", "start to check whether load cota xml.");
        boolean bIsLoadCotaWorkspaceXml = false;
        // 如果是出厂或者区域定制清除数据时，需要跳过cota。
        if (isShouldSkipCota()) {
            Logger.info("DataBaseHelper ",
                "current is factory reset or clear laucher data in regionphone, skip to load cota xml.");
            return bIsLoadCotaWorkspaceXml;
        }
        // cota process
        String cotaPath = getCotaRelativeXmlPath(hostCategory);
        // The workspace XML is loaded only when the OTA check reports a change for this grid's
        // relative path.
        boolean isCotaChanged = ComponentChangeOta.isOtaCutChangedForCota(mContext,
            cotaPath, "hn_launcher_cotaworkspace_config");
        if (isCotaChanged) {
            Logger.dbg("DataBaseHelper ", "cota workspace xml is changed");
            final String path = getCotaXmlPath(hostCategory);
            bIsLoadCotaWorkspaceXml = loadCotaWorkspaceXml(path, hostCategory);
        }
        // 下载的工作区布局
        final String downloadLayoutFile =
                CustomizedXmlPath.getDownloadLayoutFile(mContext, "hn_launcher_cotaworkspace_config_R");
        // A downloaded layout is used only when the cota came from a broadcast and the file
        // changed. Its result replaces the earlier result.
        if (CotaManager.getsIntance().isCotaFromBroadcast(mContext) &&
                ComponentChangeOta.isDownloadWorkspaceChanged(mContext,
                    downloadLayoutFile, "hn_launcher_cotaworkspace_config_R")) {
            {
                Logger.info("DataBaseHelper ", "cota download_workspace xml is changed");
                bIsLoadCotaWorkspaceXml = loadCotaWorkspaceXml(downloadLayoutFile, hostCategory);
                // 清除下载的cota布局目录
                FileUtil.deleteFiles(new File("/data/update/OUC/cotaapp/cotalayout/"));
                android.provider.Settings.Global.putString(mContext.getContentResolver(),
                        "existCustomizedLayout",
                        Boolean.FALSE.toString());
            }
        }
        // The broadcast flag is cleared on every path past the skip check, so the next call
        // ignores the download unless a new broadcast sets it.
        CotaManager.getsIntance().setCotaBroadcastFlag(mContext, false);
        return bIsLoadCotaWorkspaceXml;
    }

    /**
     * loadCotaWorkspaceXml 加载并处理cota自定义布局xml
     */
    public final boolean loadCotaWorkspaceXml(String path, int hostCategory) {
        // Returns true whenever the parse call finishes without throwing. loadFavoritesFromCotaXml
        // catches its own XML, IO and number errors, so a malformed file still yields true. An
        // empty path, which getCotaXmlPath returns when no file is found, makes FileInputStream
        // throw, so the result is false.
        boolean bIsLoadCotaWorkspaceXml = false;
        InputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            inputStream = new FileInputStream(path);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            SQLiteDatabase db = getWritableDatabase();
            // load the workspace xml
            loadFavoritesFromCotaXml(db, -1, parser, hostCategory);
            bIsLoadCotaWorkspaceXml = true;
            return true;
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper  loadCotaWorkspaceXml throw RuntimeException");
        } catch (Exception e) {
            Logger.err("DataBaseHelper  loadCotaWorkspaceXml throw Exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.err("DataBaseHelper Exception:" + e.getMessage());
                }
            }
            try {
                // The parser is detached from the closed stream; XmlResourceParser instances are
                // left as they are.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (XmlPullParserException e2) {
                Logger.err("DataBaseHelper Exception:" + e2.getMessage());
            }
        }
        return bIsLoadCotaWorkspaceXml;
    }

    /**
     * getCotaRelativeXmlPath 返回当前网格下cota配置xml的相对路径
     *
     * @return 当前网格下cota配置xml的相对路径
     */
    public final String getCotaRelativeXmlPath(int currentVersion) {
        String basePath = "";
        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        int[] cellNum = calculator.getCellNumXY(currentVersion);
        // For example, a 4 by 6 grid gives "xml/4x6/hn_launcher_cotaworkspace_config.xml".
        // getCellNumXY must return at least two entries.
        final String cellNumPath = cellNum[0] + "x" + cellNum[1] + "/";
        basePath = "xml/" + cellNumPath + "hn_launcher_cotaworkspace_config" + ".xml";
        return basePath;
    }

    /**
     * getCotaXmlPath 返回当前网格下cota配置xml的绝对路径，获取失败时返回空串
     *
     * @return 当前网格下cota配置xml的路径
     */
    public final String getCotaXmlPath(int currentVersion) {
        String cotaFilePathStr = "";
        try {
            String basePath = getCotaRelativeXmlPath(currentVersion);
            File f = CustomizedXmlPath.getCfgFile(basePath, 0);
            if (f != null) {
                cotaFilePathStr = f.getPath();
            }
        } catch (NoClassDefFoundError error) {
            Logger.err("DataBaseHelper NoClassDefFoundError, get cota xml with getCfgFile failed, use the default.");
        } catch (Exception e) {
            Logger.err("DataBaseHelper Exception, get cota xml with getCfgFile failed, use the default.");
        }

        Logger.info("DataBaseHelper cotaFilePathStr:" + cotaFilePathStr);
        return cotaFilePathStr;
    }

    /**
     * 存在cota配置xml时，记录跳过cota的标记。
     */
    public void updataCotaFlag() {
        // Only the grid of host category 1 is checked. commit writes synchronously, so the flag is
        // stored before a later isShouldSkipCota reads it.
        final String path = getCotaXmlPath(1);
        if (!TextUtils.isEmpty(path)) {
            SharedPreferences sharedPrefs = LauncherApplication.getActiveInstance()
                    .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("skip_cota_xml", true);
            editor.commit();
        }
    }

    /**
     * 出厂或者区域定制清除数据时，需要跳过cota。
     */
    public final boolean isShouldSkipCota() {
        SharedPreferences sharedPrefs = LauncherApplication.getActiveInstance()
                .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
        // false when the flag was never written.
        boolean isFactoryResetOrClearData = sharedPrefs.getBoolean("skip_cota_xml", false);
        return isFactoryResetOrClearData;
    }

    /**
     * 是否跳过cota中的组件；op为modify时删除已存在的组件后重新添加
     */
    public final boolean isSkipModifyCotaItem(SQLiteDatabase db, AttributeSet attrs, Intent intent,
            int hostCategory) {
        // A true result means skip. Items handled by the previous cota are skipped first. For
        // launcher shortcuts the full intent must match; other intents match on the component
        // only. With op "modify", ignoring case, the existing entry and its occupied record are
        // deleted and false is returned so the item is added again.
        ComponentName componentName = intent.getComponent();
        if (CotaManager.getsIntance().isLastCotaItem(componentName, attrs)) {
            Logger.info("DataBaseHelper It is not first cota item: " + componentName);
            return true;
        }
        boolean bIsAppExist = false;
        boolean isCheckComponentNameOnly = !LauncherShortcutManager.isLauncherShortcut(intent);
        bIsAppExist = DatabaseUtils.dbIsIconExistBaseComponent(db,
                getFavoriteTableName(hostCategory),
                intent, isCheckComponentNameOnly);
        if (bIsAppExist) {
            String op = LauncherProvider.getAttributeValue(attrs, "op");
            if ("modify".equalsIgnoreCase(op)) {
                Logger.info("DataBaseHelper delete the cota item by intent : " + componentName);
                CotaManager.getsIntance().deleteItemOccupiedByIntent(db,
                        getFavoriteTableName(hostCategory), intent,  attrs);
                DatabaseUtils.dbDeleteByIntent(db,
                        getFavoriteTableName(hostCategory), intent);
                return false;
            }
            Logger.info("DataBaseHelper The icon is exist in db, but do not modify : " + componentName);
            return true;
        }

        return false;
    }

    /**
     * 检查区域是否被改变了，同时保存当前区域。
     */
    public final boolean checkAndSaveVendorCountryChanged(int hostCategory) {
        if (mContext == null) {
            return false;
        }
        boolean isVendorCountryChanged = false;
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(
            "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        // Category 1 keeps its path under "msc.sys.custPath"; all other categories use the
        // "drawer_" key.
        String custPath = sharedPrefs.getString(hostCategory == 1 ? "msc.sys.custPath"
            : "drawer_msc.sys.custPath", null);
        String currentCustPath = SystemPropertiesEx.get("msc.sys.custPath", null);
        // On first use nothing is stored, so the current path is saved and no change is reported.
        if (TextUtils.isEmpty(custPath)) {
            saveCurrentCustPath(hostCategory);
            return false;
        }

        if (custPath.equalsIgnoreCase(currentCustPath)) {
            return false;
        }

        // A different path from the same vendor and country is saved but not reported. Only a real
        // region change returns true, and the new path is saved so it is reported once.
        if (CustUtils.isSameVendorCountry(custPath, currentCustPath)) {
            saveCurrentCustPath(hostCategory);
            return false;
        }
        Logger.info("DataBaseHelper checkAndSaveVendorCountryChanged the vendor country is changed");
        isVendorCountryChanged = true;

        saveCurrentCustPath(hostCategory);
        return isVendorCountryChanged;
    }

    /**
     * saveCurrentCustPath 保存当前区域定制信息
     */
    public final void saveCurrentCustPath(int hostCategory) {
        String custPathKey = hostCategory == 1 ? "msc.sys.custPath"
            : "drawer_msc.sys.custPath";
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(
            "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(custPathKey, SystemPropertiesEx.get("msc.sys.custPath", null));
        editor.commit();
    }

    /**
     * 从cota配置xml加载桌面项；screen为-1时加载全部，否则只加载container与之相同的项
     */
    public final void loadFavoritesFromCotaXml(SQLiteDatabase db, int screen, XmlPullParser parser,
            int hostCategory) {
        Logger.info("DataBaseHelper ", "loadFavoritesFromCotaXml start");
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        int type = 0;
        final ContentValues values = new ContentValues();
        PackageManager packageManager = mContext.getPackageManager();
        // The dock count restarts at zero for each load.
        dockIconNum = 0;
        String tableName = getFavoriteTableName(hostCategory);
        try {
            CotaManager.getsIntance().initCota(mContext);
            final AttributeSet attrs = Xml.asAttributeSet(parser);
            // The root must be "favorites". Its depth bounds the loop, and the END_DOCUMENT check
            // stops it on a truncated file.
            HideApiManager.beginDocument(parser, "favorites");

            final int depth = parser.getDepth();

            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                // Every start tag is recorded before any skip check, including items that are
                // skipped below.
                CotaManager.getsIntance().recordCotaItem(attrs, name);
                long container = -1;
                if ("favorite".equals(name)) {
                    getIntentByPackageAndClassName(attrs, intent, packageManager, true,
                            hostCategory);
                    if (isSkipModifyCotaItem(db, attrs, intent, hostCategory)) {
                        continue;
                    }
                } else if ("newscreen".equals(name)) {
                    // The new screen is added only once across cota updates; the flag set after a
                    // successful add makes later updates skip it.
                    if (CotaManager.getsIntance().getLastAddNewScreenFlag()) {
                        Logger.dbg("DataBaseHelper add new screen is done in previous cota update, so skip it this time.");
                    } else {
                        String screenName = LauncherProvider.getAttributeValue(attrs,
                            "screen");
                        List<Long> screenIdList = dbGetAllScreenId(db,
                            "workspace_screens", hostCategory);
                        if (CotaManager.getsIntance().
                            addNewScreenInCota(db, screenIdList, screenName, hostCategory) < 0) {
                            Logger.err("DataBaseHelper add new screen for cota failed, abort the cota process");
                            // A failed new screen stops the loop, but the steps after the loop
                            // still run on the items added so far.
                            break;
                        } else {
                            CotaManager.getsIntance().setCurrentAddNewScreenFlag();
                        }
                    }
                    continue;
                } else if ("appwidget".equals(name) || "appwidgetcard".equals(name)) {
                    // Widgets get their own Intent so the shared intent used for favorites is not
                    // overwritten.
                    Intent tempIntent = new Intent();
                    getIntentByPackageAndClassName(attrs, tempIntent, packageManager, false, hostCategory);
                    if (DatabaseUtils.dbIsWidgetExistsOnDesktop(db, getFavoriteTableName(hostCategory), tempIntent)) {
                        Logger.dbg("DataBaseHelper Widget: " + tempIntent.toUri(0) + " is existed in database");
                        continue;
                    }
                } else if ("replace_favorite".equals(name)) {
                    CotaManager.getsIntance().addCotaReplaceApp(attrs, hostCategory);
                    continue;
                }

                String containerStr = LauncherProvider.getAttributeValue(attrs,
                    "container");
                if (containerStr != null && !isNumeric(containerStr)) {
                    container = DatabaseUtils.dbGetIdByFolderTitle(db,
                            getFavoriteTableName(hostCategory),
                        containerStr);
                } else if (!TextUtils.isEmpty(containerStr)) {
                    container = DataProcessUtil.string2Long(containerStr);
                } else {
                    container = -100L;
                }
                // The screen filter compares against the container, not a screen attribute; -1
                // accepts every item.
                if (screen == -1 || screen == container) {
                    String[] position = getPosition(db, attrs, packageManager, tableName,
                        container, name, intent, hostCategory);
                    // An item is inserted only when the position has exactly three entries: screen
                    // id, cellX and cellY.
                    if (position.length != 3) {
                        continue;
                    }
                    final String screenId = position[0];
                    final String cellX = position[1];
                    final String cellY = position[2];
                    final String displayMode = LauncherProvider.getAttributeValue(attrs,
                        "displayMode");
                    values.clear();
                    values.put("container", container);
                    values.put("screen", screenId);
                    values.put("displayMode", displayMode);
                    values.put("cellX", cellX);
                    values.put("cellY", cellY);

                    if ("favorite".equals(name)) {
                        long id = addAppShortcut(db, values, attrs, packageManager, intent,
                            hostCategory);
                        // The cell is marked occupied only when the insert returned a positive id.
                        if (id > 0) {
                            CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                cellX, cellY, attrs, false, true);
                        }
                    } else if ("appwidget".equals(name) || "appwidgetcard".equals(name)) {
                        // For container -102, addAllAppWidget handles the widget and no cell is
                        // marked occupied.
                        if (container == -102L) {
                            addAllAppWidget(db, values, attrs, hostCategory);
                        } else {
                            boolean isSuccess = addAppWidget(db, values, attrs, packageManager,
                                    hostCategory, false, "appwidgetcard".equals(name));
                            if (isSuccess) {
                                CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                        cellX, cellY, attrs, true, true);
                            }
                        }
                    } else if ("shortcut".equals(name)) {
                        long id = addUriShortcut(db, values, attrs, hostCategory);
                        if (id > 0) {
                            CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                cellX, cellY, attrs, false, true);
                        }
                    } else if ("folder".equals(name)) {
                        final boolean success = parseFolder(db, attrs, parser, packageManager,
                            tableName, intent, values, hostCategory);
                        if (success) {
                            CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                cellX, cellY, attrs, false, true);
                        }
                    }
                }
                if (CotaManager.IS_COTA_DEBUG) {
                    Logger.info("DataBaseHelper add cota item: " + values.toString());
                }
            }

            // After the loop, replacements are applied first, then all cota items are saved, then
            // blank cota screens are removed.
            CotaManager.getsIntance().switchCotaAppAndReplaceApp();

            CotaManager.getsIntance().saveAllCotaItem();

            CotaManager.getsIntance().findAndRemoveCotaBlankScreens(db, tableName);
        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (NumberFormatException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites." + e);
        }
    }

    public final boolean parseFolder(SQLiteDatabase db, AttributeSet attrs, XmlPullParser parser,
        PackageManager packageManager, String tableName, Intent intent, ContentValues values,
        int launcherType) {
        // Fallback title, used when the element has no title attribute or it is empty.
        String title = mContext.getResources().getString(2131821113);
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(attrs, "title"))) {
            try {
                // First form tried: drop the leading character and parse the rest as a resource
                // id, so "@123" looks up string resource 123.
                int parseInt = Integer.parseInt(LauncherProvider.getAttributeValue(attrs, "title").substring(1));
                title = mContext.getResources().getString(parseInt);
            } catch (RuntimeException e) {
                // Second form tried: the attribute is a string resource name in the launcher
                // package. If that lookup throws as well, the raw attribute text becomes the
                // title.
                try {
                    int identifier = mContext.getResources().getIdentifier(LauncherProvider.getAttributeValue(attrs, "title"), "string", "com.hihonor.android.launcher");
                    title = mContext.getResources().getString(identifier);
                } catch (RuntimeException e1) {
                    title = LauncherProvider.getAttributeValue(attrs, "title");
                }
            }
        }
        String folderTitle = createOriginalFolderTitle(attrs, title);
        Logger.info("DataBaseHelper ", "cota folder item: " + folderTitle);
        values.put("title", folderTitle);
        // A non-zero result is an existing folder that matches this intent and title. Items are
        // then added to it instead of creating a second folder.
        int oldFolderId = DatabaseUtils.dbGetOldId(db, tableName, intent, DatabaseUtils.getOriginFolderTitle(attrs, folderTitle), true);
        boolean isNewFolder = false;
        ArrayList<Long> arrayList = new ArrayList<>();
        long folderId;
        if (oldFolderId != 0) {
            // Collect the items that already sit in the existing folder.
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(LauncherSettings.Favorites.getFavoriteContentUriNoNotify(launcherType, ""), new String[]{"_id"}, "container=?", new String[]{"" + oldFolderId}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        arrayList.add(Long.valueOf(cursor.getLong(0)));
                    }
                }
            } catch (Exception e) {
                Logger.err("DataBaseHelper  allFolderItemsIdCursor has exception...", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            folderId = oldFolderId;
        } else {
            // isNewFolder is set only when the insert returned a non-negative id. A negative id
            // ends the method below.
            folderId = addFolder(db, values, launcherType, CardFolderUtils.isCardFolderSpan(attrs, values));
            if (folderId >= 0) {
                isNewFolder = true;
            }
        }
        if (folderId < 0) {
            Logger.err("DataBaseHelper add cota folder item: " + folderTitle + " is failed.");
            return false;
        }
        try {
            // The depth at the folder's start tag marks where the folder element ends. Next value
            // 3 is END_TAG and 2 is START_TAG. Closing tags of deeper children do not stop the
            // loop.
            int depth = parser.getDepth();
            int[] maxFolderCellXy = CustUtils.getMaxFolderCellXy();
            int maxCellX = maxFolderCellXy[0];
            int maxCellY = maxFolderCellXy[1];
            while (true) {
                int next = parser.next();
                if (next == 3 && parser.getDepth() <= depth) {
                    break;
                } else if (next == 2) {
                    String name = parser.getName();
                    CotaManager.getsIntance().recordCotaItem(attrs, name);
                    if ("favorite".equals(name)) {
                        // The intent must be resolved before the skip check, because that check
                        // looks at it.
                        getIntentByPackageAndClassName(attrs, intent, packageManager, true, launcherType);
                        if (isSkipModifyCotaItem(db, attrs, intent, launcherType)) {
                            continue;
                        }
                    }
                    // values still holds the folder's own columns from the insert above. Clearing
                    // it keeps them out of the child rows.
                    values.clear();
                    values.put("container", Long.valueOf(folderId));
                    CotaManager.getsIntance().setFolderCotaItemPos(arrayList, values, maxCellX, maxCellY);
                    if ("favorite".equals(name)) {
                        long addAppShortcut = addAppShortcut(db, values, attrs, packageManager, intent, launcherType);
                        if (addAppShortcut >= 0) {
                            arrayList.add(Long.valueOf(addAppShortcut));
                        }
                    } else if ("shortcut".equals(name)) {
                        long addUriShortcut = addUriShortcut(db, values, attrs, launcherType);
                        if (addUriShortcut >= 0) {
                            arrayList.add(Long.valueOf(addUriShortcut));
                        }
                    } else {
                        Logger.warn("DataBaseHelper Folders can contain only shortcuts");
                    }
                }
            }
            // A folder that ends up with no items is deleted, whether it was reused or new. The
            // result is false in both cases.
            if (arrayList.size() == 0) {
                LauncherProvider.deleteId(db, folderId, launcherType);
                if (isNewFolder) {
                    return false;
                }
            } else {
                // Records the folder's member ids. checkFolderList later removes entries from this
                // list.
                mFolderItems.put(Long.valueOf(folderId), arrayList);
            }
        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (Exception e) {
            Logger.err("DataBaseHelper  parseFolder throw Exception");
        }
        // True only for a newly created folder that was not dropped for being empty. A parse
        // failure after creating a folder still returns true.
        return isNewFolder;
    }

    @SuppressLint("PreferForInArrayList")
    public final String[] getPosition(SQLiteDatabase db, AttributeSet attrs, PackageManager packageManager, String tableName, long container, String itemType, Intent intent, int launcherType) {
        String screen = LauncherProvider.getAttributeValue(attrs, "screen");
        String x = LauncherProvider.getAttributeValue(attrs, "x");
        String y = LauncherProvider.getAttributeValue(attrs, "y");
        if (container > 0) {
            addInFolderByCustomMadeXml(db, attrs, packageManager, intent, launcherType);
            return new String[0];
        }
        String screenId = null;
        // Desktop: the screen comes from the ordered workspace_screens ids.
        if (container == -100) {
            List<Long> screenIds = dbGetAllScreenId(db, "workspace_screens", launcherType);
            screenId = CotaManager.getsIntance().getScreenIdInCota(db, screen, screenIds, launcherType);
            if (screenId == null) {
                return new String[0];
            }
            // Icons look for a free cell. Widgets instead need a screen with no icons on it.
            if (!"appwidget".equals(itemType) && !"appwidgetcard".equals(itemType)) {
                String[] legalDesktopPosition = getLegalDesktopPosition(db, attrs, tableName, screenId, screen, launcherType);
                if (legalDesktopPosition.length < 2) {
                    return new String[0];
                }
                // Two values keep the chosen screen; three values also move the item to another
                // screen.
                if (legalDesktopPosition.length == 2) {
                    x = legalDesktopPosition[0];
                    y = legalDesktopPosition[1];
                } else if (legalDesktopPosition.length == 3) {
                    screenId = legalDesktopPosition[0];
                    x = legalDesktopPosition[1];
                    y = legalDesktopPosition[2];
                }
            } else if (CotaManager.getsIntance().isHasIconsExists(db, tableName, screenId, attrs, true)) {
                // Look for an empty screen before or after the occupied one, else add a new screen.
                int size = screenIds.size();
                int screenIndex = getScreenIndexByScreenId(screenId, screenIds);
                boolean isFound = false;
                // "home-1" searches screens before the occupied one; any other value searches the
                // screens after it. A new screen is added only when none is free.
                if ("home-1".equals(screen)) {
                    for (int index = screenIndex - 1; index >= 0; index--) {
                        String candidateId = String.valueOf(screenIds.get(index));
                        if (!CotaManager.getsIntance().isHasIconsExists(db, tableName, candidateId, attrs, true)) {
                            screenId = candidateId;
                            isFound = true;
                            break;
                        }
                    }
                } else {
                    for (int index = screenIndex + 1; index < size; index++) {
                        screenId = String.valueOf(screenIds.get(index));
                        if (!CotaManager.getsIntance().isHasIconsExists(db, tableName, screenId, attrs, true)) {
                            isFound = true;
                            break;
                        }
                    }
                }
                if (!isFound) {
                    long addNewScreenInCota = CotaManager.getsIntance().addNewScreenInCota(db, screenIds, screen, launcherType);
                    if (addNewScreenInCota < 0) {
                        return new String[0];
                    }
                    screenId = String.valueOf(addNewScreenInCota);
                }
            } else {
                // A widget on a screen without icons keeps the coordinates from the XML.
                return new String[]{screenId, x, y};
            }
        } else if (container == -101) {
            String legalDockScreen = getLegalDockScreen(db, tableName, screen);
            int hotseatMaxIconNum = DeviceResourceManager.getDeviceResource(mContext).getHotseatMaxIconNum();
            int string2Int = DataProcessUtil.string2Int(legalDockScreen);
            // dockIconNum holds the next hotseat slot for this pass. It advances only when the
            // resolved slot is at or beyond it. For example, dockIconNum 0 with slot "2" sets it
            // to 3. A resolved slot below dockIconNum is replaced by dockIconNum.
            if (dockIconNum <= string2Int) {
                dockIconNum = string2Int + 1;
            } else {
                legalDockScreen = ("" + dockIconNum);
                string2Int = DataProcessUtil.string2Int(legalDockScreen);
            }
            // A slot index at or beyond the hotseat capacity means the hotseat is full.
            if (string2Int >= hotseatMaxIconNum) {
                return new String[0];
            }
            y = legalDockScreen;
            x = y;
            screenId = x;
        }
        return new String[]{screenId, x, y};
    }

    /**
     * Ids come back in screenRank order, filtered by launcherType. On a query error the ids read
     * so far are returned, possibly none.
     */
    public static List<Long> dbGetAllScreenId(SQLiteDatabase db, String tableName, int launcherType) {
        ArrayList<Long> screenIds = new ArrayList<>(8);
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"_id", "screenRank"}, "launcherType = ?", new String[]{String.valueOf(launcherType)}, null, null, "screenRank");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    screenIds.add(Long.valueOf(cursor.getLong(0)));
                }
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper dbGetAllScreenId() occurs a exception");
            DatabaseUtils.goCheck(tableName, "dbGetAllScreenId", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return screenIds;
    }

    /**
     * Returns {x, y} when the XML cell is usable and {screenId, x, y} when another screen was
     * picked. It returns an empty array only when adding a screen fails.
     */
    public final String[] getLegalDesktopPosition(SQLiteDatabase db, AttributeSet attrs, String tableName, String screenId, String screen, int launcherType) {
        String x = LauncherProvider.getAttributeValue(attrs, "x");
        String y = LauncherProvider.getAttributeValue(attrs, "y");
        // Without both coordinates, placement is left to addInDesktopByCustomMadeXml.
        if (x == null || y == null) {
            return addInDesktopByCustomMadeXml(db, tableName, screenId, launcherType);
        }
        String[] position = {x, y};
        if (CotaManager.getsIntance().isHasIconsExists(db, tableName, screenId, attrs, false)) {
            List<Long> screenIds = dbGetAllScreenId(db, "workspace_screens", launcherType);
            int screenIndex = getScreenIndexByScreenId(screenId, screenIds);
            int size = screenIds.size();
            boolean isFound = false;
            if ("home-1".equals(screen)) {
                // Unlike the widget search, this scan starts at the requested screen itself,
                // because a free cell may still exist there.
                for (int index = screenIndex; index >= 0; index--) {
                    String candidateId = String.valueOf(screenIds.get(index));
                    position = CotaManager.getsIntance().getNextLegalPosition(db, tableName, candidateId);
                    if (position.length == 3) {
                        isFound = true;
                        break;
                    }
                }
            } else {
                for (int index = screenIndex; index < size; index++) {
                    String candidateId = String.valueOf(screenIds.get(index));
                    position = CotaManager.getsIntance().getNextLegalPosition(db, tableName, candidateId);
                    if (position.length == 3) {
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                long addNewScreenInCota = CotaManager.getsIntance().addNewScreenInCota(db, screenIds, screen, launcherType);
                if (addNewScreenInCota < 0) {
                    return new String[0];
                }
                // No screen had a free cell, so the item goes to the top-left cell of a newly
                // added screen.
                return new String[]{String.valueOf(addNewScreenInCota), "0", "0"};
            }
            return position;
        }
        return position;
    }

    /**
     * Returns 0 when the id is not in the list, the same result as a match at index 0.
     */
    public final int getScreenIndexByScreenId(String screenId, List<Long> list) {
        int size = list.size();
        int result = 0;
        int index = 0;
        while (true) {
            if (index >= size) {
                break;
            } else if (screenId.equals(String.valueOf(list.get(index)))) {
                result = index;
                break;
            } else {
                index++;
            }
        }
        return result;
    }

    /**
     * Returns the requested slot if it is free, else the lowest free slot. When every slot is
     * taken it returns the capacity itself, which getPosition rejects.
     */
    public final String getLegalDockScreen(SQLiteDatabase db, String tableName, String screen) {
        if (!DatabaseUtils.dbIsIconExists(db, tableName, String.valueOf(-101), screen, screen, "0")) {
            return screen;
        }
        int hotseatMaxIconNum = DeviceResourceManager.getDeviceResource(mContext).getHotseatMaxIconNum();
        String dockScreen = String.valueOf(hotseatMaxIconNum);
        for (int i = 0; i < hotseatMaxIconNum; i++) {
            if (!DatabaseUtils.dbIsIconExists(db, tableName, String.valueOf(-101), "" + i, "" + i, "0")) {
                return String.valueOf(i);
            }
        }
        return dockScreen;
    }

    public final boolean isAddOperation(AttributeSet attrs) {
        String attributeValue = LauncherProvider.getAttributeValue(attrs, "op");
        if (attributeValue == null) {
            return false;
        }
        return "add".equals(attributeValue);
    }

    public final boolean isOperation(AttributeSet attrs) {
        return LauncherProvider.getAttributeValue(attrs, "op") != null;
    }

    /**
     * A minus sign is accepted at any position, so "1-2" counts as numeric.
     */
    public static boolean isNumeric(String cs) {
        if (cs == null) {
            return false;
        }
        int length = cs.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(cs.charAt(i)) && cs.charAt(i) != '-') {
                return false;
            }
        }
        return true;
    }

    public long getContainerByXml(SQLiteDatabase db, AttributeSet set, int launcherType) {
        return getContainerByXml(db, set, LauncherProvider.getAttributeValue(set, "container"), launcherType);
    }

    /**
     * A missing container gives 0. A non-numeric value is treated as a folder title and resolved
     * to that folder's id.
     */
    public final long getContainerByXml(SQLiteDatabase db, AttributeSet attrs, String container, int launcherType) {
        long containerId;
        if (container == null) {
            return 0;
        }
        if (!isNumeric(container)) {
            containerId = DatabaseUtils.dbGetIdByFolderTitle(db, getFavoriteTableName(launcherType), container);
        } else {
            containerId = DataProcessUtil.string2Long(container);
        }
        return containerId;
    }

    @SuppressLint("AvoidMethodInForloops")
    public final void checkFolderList(long container, long folderId, int itemId) {
        if (itemId <= 0 || container <= 0 || folderId <= 0) {
            return;
        }
        ArrayList<Long> arrayList = mFolderItems.get(Long.valueOf(folderId));
        if (arrayList == null) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).longValue() == itemId) {
                arrayList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns true when the caller should go on with the normal insert. Returns false when the op
     * was fully handled here or rejected. A missing op means a plain insert.
     */
    public final boolean operateByCustomMadeXml(SQLiteDatabase db, AttributeSet set, Intent intent, String title, PackageManager packageManager, boolean isFolder, boolean isFolderItem, int launcherType) {
        String attributeValue = LauncherProvider.getAttributeValue(set, "op");
        if (attributeValue == null) {
            return true;
        }
        String favoriteTableName = getFavoriteTableName(launcherType);
        long containerByXml = getContainerByXml(db, set, launcherType);
        // With no intent there is nothing to resolve, so it counts as found.
        boolean isIntentFound = intent != null ? getIntentByPackageAndClassName(set, intent, packageManager, isFolderItem, launcherType) : true;
        boolean dbIsIconExists = DatabaseUtils.dbIsIconExists(db, favoriteTableName, intent, title, isFolder);
        switch (attributeValue) {
            case "delete":
                // If the item cannot be matched by name or intent, deletion falls back to the XML
                // position.
                if (!dbIsIconExists || !isIntentFound) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- delete by name error, try to delte by position.");
                    deleteByPosition(db, set, launcherType);
                } else {
                    deleteByIntentOrTitle(db, intent, title, isFolder, launcherType);
                }
                return false;
            case "insert":
                if (dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- insert order but exist, return.");
                    return false;
                } else if (DatabaseUtils.dbIsLegalPosition(db, favoriteTableName, attributeValue, set, null, null, isFolder, launcherType) != 0) {
                    return false;
                }
                break;
            case "modify":
                if (!dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- modify order but not exist, return.");
                    return false;
                } else if (containerByXml > 0) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- cannot modify to folder, return.");
                    return false;
                } else {
                    modifyByCustomMadeXml(db, set, intent, title, containerByXml, isFolder, launcherType);
                    return false;
                }
            case "add":
                if (dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- add order but exist, return.");
                    return false;
                }
                break;
            case "clear":
                Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- delete table=" + favoriteTableName);
                try {
                    // Removes every row of this launcherType's favorites table, not only the item
                    // described by the element.
                    db.delete(favoriteTableName, null, null);
                } catch (SQLiteException e) {
                    DatabaseUtils.goCheck(favoriteTableName, "operateByCustomMadeXml", "delete " + e.getMessage());
                }
                return false;
            case "addtohead":
                if (!isFolder) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- add to head only support folder");
                    return false;
                } else if (dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- add to head order but exist, return.");
                    return false;
                } else {
                    break;
                }
            case "insertinto":
                if (containerByXml > 0) {
                    if (intent != null) {
                        insertInFolderByCustomMadeXml(db, set, packageManager, favoriteTableName, intent, launcherType);
                    }
                    return false;
                } else if (containerByXml == -101) {
                    return insertInHotseatByCustomMadeXml(db, set, favoriteTableName, intent, title, isFolder, launcherType);
                } else {
                    // Items from the target cell onward are shifted first. An existing icon is
                    // then moved there; a missing one goes on to the normal insert.
                    if (moveBackwardsFromThisIcon(db, set, intent, title, containerByXml, isFolder, launcherType)) {
                        if (dbIsIconExists) {
                            Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- insert into an existing icon, modify start.");
                            modifyByCustomMadeXml(db, set, intent, title, containerByXml, isFolder, launcherType);
                            return false;
                        }
                        Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- insert into a non-existent icon, insert start.");
                        break;
                    } else {
                        return false;
                    }
                }
            case "replace":
                if (containerByXml > 0) {
                    Logger.dbg("DataBaseHelper operateByCustomMadeXml() --- can not replace the folder item.");
                    return false;
                } else if (containerByXml == -101) {
                    return LauncherCustProvider.moveHotseatItemToLastPos(db, this, set, favoriteTableName);
                } else {
                    return LauncherCustProvider.moveDesktopItemToLastPos(db, this, set, favoriteTableName);
                }
            default:
                Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- no such order = " + attributeValue);
                return false;
        }
        return true;
    }

    /**
     * "op" must be present, since it is dereferenced without a null check. "screen+1" shifts
     * screens by +1, the other recognised value by -1, and anything else changes nothing.
     */
    public final boolean specialOrderByCustomMadeXml(SQLiteDatabase db, AttributeSet set, int launcherType) {
        boolean isChanged;
        String favoriteTableName = getFavoriteTableName(launcherType);
        String attributeValue = LauncherProvider.getAttributeValue(set, "op");
        if (!attributeValue.equals("screenDEFAULT_INVALID_INT")) {
            if (!attributeValue.equals("screen+1")) {
                isChanged = false;
            } else {
                isChanged = DatabaseUtils.dbChangeScreen(db, favoriteTableName, 1);
            }
        } else {
            isChanged = DatabaseUtils.dbChangeScreen(db, favoriteTableName, -1);
        }
        if (!isChanged) {
            Logger.dbg("DataBaseHelper ", "specialOrderByCustomMadeXml() --- no such special order = " + attributeValue);
        }
        return isChanged;
    }
    private static final String TAG = "DataBaseHelper ";

    private static final String ATTR_PACKAGE_NAME = "packageName";

    private static final String ATTR_CLASS_NAME = "className";

    private static final String ATTR_CONTAINER = "container";

    private static final String ATTR_SCREEN = "screen";

    private static final String ATTR_CELL_X = "x";

    private static final String ATTR_CELL_Y = "y";

    /**
     * Builds the launch intent from the packageName and className attributes. Returns false, with
     * no component set, when either attribute or the intent is null.
     */
    public final boolean getIntentByPackageAndClassName(AttributeSet attrs, Intent intent,
        PackageManager packageManager, boolean isDrawer, int launcherType) {
        final String packageName = LauncherProvider.getAttributeValue(attrs, ATTR_PACKAGE_NAME);
        String className = LauncherProvider.getAttributeValue(attrs, ATTR_CLASS_NAME);
        EcotaManager.getInstance().fillIntentClassInfo(intent, attrs);
        String translateTitle = LauncherProvider.getAttributeValue(attrs, "translatetitle");

        // Returns false without setting a component. fillIntentClassInfo above has already run by
        // then.
        if ((packageName == null) || (className == null) || (intent == null)) {
            return false;
        }

        // Clears translatetitle and the shortcut extras first, so values already on a reused
        // intent do not survive. Both are added again below only from this attribute set.
        intent.removeExtra("translatetitle");
        LauncherShortcutManager.removeLauncherShortcutExtra(intent);
        ComponentName componentName = null;
        // If the component cannot be built, the package name is mapped through
        // currentToCanonicalPackageNames and the build is retried once. A failure in the retry
        // propagates to the caller.
        try {
            componentName = new ComponentName(packageName, className);
        } catch (Exception e) {
            // Fall back to the canonical package name.
            String[] packages = packageManager.currentToCanonicalPackageNames(new String[] {packageName});
            componentName = new ComponentName(packages[0], className);
        }
        intent.setComponent(componentName);
        // setFlags replaces any flags the intent already had; this happens for drawer items only.
        if (isDrawer) {
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        if (translateTitle != null) {
            intent.putExtra("translatetitle", translateTitle);
        }
        if (isDrawer) {
            SharedLayoutManager.addDrawerTranslateKey(intent, mContext, attrs, launcherType);
        }

        LauncherShortcutManager.addShortcutIntentExtra(intent, attrs);
        if (CotaManager.IS_COTA_DEBUG) {
            Logger.info(TAG, "getIntentByPackageAndClassName() --- intent = " + intent.toUri(0));
        }
        return true;
    }

    /**
     * process the deleting operation according with given data.
     *
     * @param db
     *            database instance
     * @param intent
     *            intent
     * @param title
     *            item title
     * @param isFolder
     *            if it is a folder
     * @param launcherType
     *            launcher type
     */
    public final void deleteByIntentOrTitle(SQLiteDatabase db, Intent intent, String title,
        boolean isFolder, int launcherType) {
        String favoriteTable = getFavoriteTableName(launcherType);
        // Container and id are read before the delete for the same reason: the matching row no
        // longer exists after it.
        long container = DatabaseUtils.dbGetOldContainer(db, favoriteTable, intent,
            title, isFolder);
        int oldId = DatabaseUtils.dbGetOldId(db, favoriteTable, intent, title, isFolder);
        long totalCount = 0;
        if (isFolder) {
            if (title == null) {
                Logger.dbg(TAG, "deleteByIntentOrTitle() --- "
                    + "Want to delete a folder, but don't offer the title.");
                return;
            }
            totalCount = DatabaseUtils.dbDeleteByTitle(db, favoriteTable, title);
        } else {
            if (intent == null) {
                Logger.dbg(TAG, "deleteByIntentOrTitle() --- "
                    + "Want to delete an icon, but don't offer the intent.");
                return;
            }
            totalCount = DatabaseUtils.dbDeleteByIntent(db, favoriteTable, intent);
        }
        checkFolderList(totalCount, container, oldId);
        Logger.dbg(TAG, "deleteByIntentOrTitle() --- delete op end, total "
            + totalCount + " items.");
    }

    /**
     * process the deleting operation according with given node.
     *
     * @param db
     *            database instance
     * @param attrs
     *            attribute set
     * @param launcherType
     *            launcher type
     * @return total count of deleting items
     */
    public final long deleteByPosition(SQLiteDatabase db, AttributeSet attrs, int launcherType) {
        String favoriteTable = getFavoriteTableName(launcherType);

        String container = LauncherProvider.getAttributeValue(attrs, ATTR_CONTAINER);
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_Y);

        if (DatabaseUtils.isLackOfPara(container, screen, cellX, cellY)) {
            Logger.dbg(TAG, "deleteByPosition() --- "
                + "order has no enough paragraph(container, screen, x, y).");
            return 0;
        }
        // save these data before for ways to remove from folders.
        int oldId = DatabaseUtils.dbGetOldId(db, favoriteTable, container, screen,
            cellX, cellY);
        // A non-numeric container is treated as a folder title and replaced by that folder's id
        // before the delete.
        if (!isNumeric(container)) {
            long containerFindById = DatabaseUtils.dbGetIdByFolderTitle(db,
                favoriteTable, container);
            container = String.valueOf(containerFindById);
        }
        long deleteResult = DatabaseUtils.dbDeleteByPosition(db, favoriteTable, container,
            screen, cellX, cellY);
        checkFolderList(deleteResult, DataProcessUtil.string2Long(container), oldId);
        Logger.dbg(TAG, "deleteByPosition() --- delete op end, total "
            + deleteResult + " items.");
        return deleteResult;
    }

    public final void modifyByCustomMadeXml(SQLiteDatabase db, AttributeSet attrs, Intent intent,
        String title, long container, boolean isFolder, int launcherType) {
        String favTable = getFavoriteTableName(launcherType);
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_Y);
        long totalCount = 0;

        final long oldContainer = DatabaseUtils.dbGetOldContainer(db, favTable, intent,
            title, isFolder);
        final int oldId = DatabaseUtils.dbGetOldId(db, favTable, intent, title, isFolder);
        final ContentValues values = new ContentValues();
        // Container 0 means none was given, so the container column is left unchanged. Screen, x
        // and y are likewise only updated when their attribute is present.
        if (container != 0) {
            values.put("container", String.valueOf(container));
        }
        if (screen != null) {
            values.put("screen", screen);
        }
        if (cellX != null) {
            values.put("cellX", cellX);
        }
        if (cellY != null) {
            values.put("cellY", cellY);
        }
        int illegalPos = DatabaseUtils.dbIsLegalPosition(
            db, favTable, "modify", attrs, intent, title, isFolder, launcherType);
        // Zero from dbIsLegalPosition means the position is accepted. Any other value blocks the
        // update, except for a folder with an appid whose stored position differs.
        boolean needModify = illegalPos == 0;
        if (isFolder) {
            String appId = LauncherProvider.getAttributeValue(attrs, "appid");
            if (appId != null) {
                values.put("appId", appId);
                boolean isDiff = false;
                // With no container given, null is passed so the position comparison does not use
                // a container value.
                if (container == 0) {
                    isDiff = DatabaseUtils.dbIsChangePosition(db, favTable,
                        title, null, screen, cellX, cellY);
                } else {
                    isDiff = DatabaseUtils.dbIsChangePosition(db, favTable,
                        title, String.valueOf(container), screen, cellX, cellY);
                }
                // Non-short-circuit OR; isDiff has already been computed, so the result is the
                // same as with ||.
                needModify = needModify | isDiff;
            }
        }
        if (needModify) {
            if (isFolder) {
                totalCount = DatabaseUtils.dbUpdateByTitle(db, favTable, title, values);
            } else {
                totalCount = DatabaseUtils.dbUpdateByIntent(db, favTable, intent, values);
            }
        }
        // Called even when nothing was updated; the count is then 0.
        checkFolderList(totalCount, oldContainer, oldId);
        Logger.dbg(TAG, "modifyByCustomMadeXml() --- modify op end, total "
            + totalCount + " items.");
    }

    /**
     * insert an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public void insertInFolderByCustomOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        // Nothing is inserted unless the parameter bundle passes isParamLegal and values is
        // non-null.
        if (!isParamLegal(databaseParam)) {
            return;
        }
        if (values == null) {
            Logger.dbg(TAG, "insertInFolderByCustomOccXml() values error");
            return;
        }
        insertInFolderByOccXml(databaseParam, values);
    }

    /**
     * isParamLegal
     *
     * @param databaseParam
     *            insert into db data package
     * @return legal or not
     */
    public final boolean isParamLegal(OccupiedLayoutManager.DatabaseParam databaseParam) {
        if (databaseParam == null) {
            Logger.info(TAG, "isParamLegal() data error");
            return false;
        }
        if (databaseParam.getDb() == null) {
            Logger.info(TAG, "isParamLegal() db error");
            return false;
        }
        if (databaseParam.getHelper() == null) {
            Logger.info(TAG, "isParamLegal() db error");
            return false;
        }
        if (TextUtils.isEmpty(databaseParam.getTableName())) {
            Logger.info(TAG, "isParamLegal() attrs error");
            return false;
        }
        if (databaseParam.getAttrs() == null) {
            Logger.info(TAG, "isParamLegal() attrs error");
            return false;
        }

        return true;
    }

    /**
     * insert an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public final void insertInFolderByOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        // The container from the bundle's helper is resolved again into a folder id by this
        // helper. A result of 0 or less aborts the insert.
        String container =String.valueOf(
            databaseParam.getHelper().getContainerByXml(
                databaseParam.getDb(), databaseParam.getAttrs(),
                databaseParam.getLauncherType()));
        String screen = LauncherProvider.getAttributeValue(
            databaseParam.getAttrs(), ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(
            databaseParam.getAttrs(), ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(
            databaseParam.getAttrs(), ATTR_CELL_Y);
        // These values are written into the caller's ContentValues before the parameter check
        // below. On an early return they stay changed, and a missing attribute is stored as the
        // text "null" by String.valueOf.
        values.put("container", container);
        values.put("screen", String.valueOf(screen));
        values.put("cellX", String.valueOf(cellX));
        values.put("cellY", String.valueOf(cellY));
        // The check runs on the raw attribute values. Container comes from String.valueOf of a
        // long, so it is never null here.
        if (DatabaseUtils.isLackOfPara(container, screen, cellX, cellY)) {
            Logger.info(TAG, "insertInFolderByOccXml() "
                + "order has no enough paragraph(container, screen, x, y).");
            return;
        }
        // A result of 0 or less means no folder was resolved, and the method returns without
        // writing anything.
        long containerId = getContainerByXml(databaseParam.getDb(), databaseParam.getAttrs(),
            container, databaseParam.getLauncherType());
        if (containerId <= 0) {
            Logger.info(TAG,
                "insertInFolderByOccXml() container is wrong, " + "please check it.");
            return;
        }

        int[] maxCellXY = CustUtils.getMaxFolderCellXy();
        int cellCountX = maxCellXY[0];
        int cellCountY = maxCellXY[1];
        int cellCountXY = cellCountX * cellCountY;
        // Linear slot index inside a folder is screen * (cols * rows) + y * cols + x. For example,
        // a 4 x 4 folder page with screen 1, y 2, x 3 gives 16 + 8 + 3 = 27. The shift loop below
        // turns indexes back into positions with the inverse of this formula.
        int occPos = DataProcessUtil.string2Int(screen) * cellCountXY
            + DataProcessUtil.string2Int(cellY) * cellCountX + DataProcessUtil.string2Int(cellX);

        ArrayList<Long> folderItems = DatabaseUtils.dbGetFolders(
            databaseParam.getDb(), databaseParam.getTableName(),
            String.valueOf(containerId));
        int curFolderItemSize = folderItems.size();
        if (!hasEnoughPos(curFolderItemSize)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Shift the items behind the occupied position one slot back.
        for (int i = curFolderItemSize; i > 0; i--) {
            if (i > occPos) {
                String screenLocal = String.valueOf(i / cellCountXY);
                String cellXLocal = String.valueOf(i % cellCountX);
                String cellYLocal = String.valueOf((i - (i / cellCountXY) * cellCountXY) / cellCountX);
                contentValues.clear();
                contentValues.put("screen", screenLocal);
                contentValues.put("cellX", String.valueOf(cellXLocal));
                contentValues.put("cellY", String.valueOf(cellYLocal));
                DatabaseUtils.dbUpdateById(databaseParam.getDb(), databaseParam.getTableName(),
                    folderItems.get(i - 1), contentValues);
            }
        }
        DatabaseUtils.dbInsertAndCheck(databaseParam.getDb(), databaseParam.getTableName(),
            null, values);
        folderItems.add(values.getAsLong("_id"));
    }

    /**
     * Capacity is the per-page maximum times the configured maximum page count. This returns true
     * only while that product is strictly greater than the current count, so a full folder rejects
     * further inserts.
     */
    public final boolean hasEnoughPos(int folderItemSize) {
        return Launcher.getLauncher().getDeviceProfile().getDeviceResource().
            getFolderPerPageMaxNum() * Launcher.getLauncher().getResources().getInteger(
            R.integer.config_folderMaxPageCount) > folderItemSize;
    }

    /**
     * add an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public void addToFolderByCustomOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        if (!isParamLegal(databaseParam)) {
            return;
        }
        if (values == null) {
            Logger.info(TAG, "insertInFolderByCustomOccXml() values error");
            return;
        }
        addToFolderByOccXml(databaseParam, values);
    }

    /**
     * add an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public final void addToFolderByOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        String container = String.valueOf(
            databaseParam.getHelper().getContainerByXml(
                databaseParam.getDb(), databaseParam.getAttrs(),
                databaseParam.getLauncherType()));
        long containerId = getContainerByXml(databaseParam.getDb(), databaseParam.getAttrs(),
            container, databaseParam.getLauncherType());
        if (containerId <= 0) {
            Logger.info(TAG,
                "addToFolderByOccXml() container is wrong, " + "please check it.");
            return;
        }

        ArrayList<Long> folderItems = DatabaseUtils.dbGetFolders(
            databaseParam.getDb(), databaseParam.getTableName(),
            String.valueOf(containerId));
        int curFolderItemSize = folderItems.size();
        if (!hasEnoughPos(curFolderItemSize)) {
            return;
        }
        int[] maxCellXY = CustUtils.getMaxFolderCellXy();
        int cellCountX = maxCellXY[0];
        int cellCountY = maxCellXY[1];
        int cellCountXY = cellCountX * cellCountY;
        // The new item goes into the slot right after the last one, so its linear index is the
        // current item count. For example, 9 items on a 3 x 4 page give screen 9 / 12 = 0, x 9 % 3
        // = 0, y (9 - 0) / 3 = 3.
        String screen = String.valueOf(curFolderItemSize / cellCountXY);
        String cellX = String.valueOf(curFolderItemSize % cellCountX);
        String cellY = String.valueOf(
            (curFolderItemSize - (curFolderItemSize / cellCountXY) * cellCountXY) / cellCountX);
        values.put("container", container);
        values.put("screen", String.valueOf(screen));
        values.put("cellX", String.valueOf(cellX));
        values.put("cellY", String.valueOf(cellY));
        DatabaseUtils.dbInsertAndCheck(databaseParam.getDb(), databaseParam.getTableName(),
            null, values);
        folderItems.add(values.getAsLong("_id"));
    }

    /**
     * Inserts the shortcut at the slot given by the XML and moves later items back in
     * tmpTableName. Positions that are missing or a container that cannot be resolved leave the
     * table unchanged.
     */
    public final void insertInFolderByCustomMadeXml(SQLiteDatabase db,
        AttributeSet attrs, PackageManager packageManager,
        String tmpTableName, Intent intent, int launcherType) {
        String container = LauncherProvider.getAttributeValue(attrs, ATTR_CONTAINER);
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_Y);

        if (DatabaseUtils.isLackOfPara(container, screen, cellX, cellY)) {
            Logger.dbg(TAG, "insertInFolderByCustomMadeXml() --- "
                + "order has no enough paragraph(container, screen, x, y).");
            return;
        }
        long containerId = getContainerByXml(db, attrs, container, launcherType);

        if (containerId <= 0) {
            Logger.dbg(TAG, "insertInFolderByCustomMadeXml() --- "
                + "container is wrong, please check it.");
            return;
        }

        // These folder dimensions come from fields that must be set before this call. The
        // occupied-XML paths read theirs from CustUtils.getMaxFolderCellXy() instead.
        int numPerPage = mMaxFolderCellX * mMaxFolderCellY;
        int newPos = DataProcessUtil.string2Int(screen) * numPerPage
            + DataProcessUtil.string2Int(cellY) * mMaxFolderCellX + DataProcessUtil.string2Int(cellX);

        ArrayList<Long> folderItems = mFolderItems.get(containerId);
        if (folderItems == null) {
            Logger.err("DataBaseHelper folderItems is null, return");
            return;
        }
        int curFolderItemSize = folderItems.size();

        ContentValues values = new ContentValues();
        values.put("container", String.valueOf(containerId));
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        long result = addAppShortcut(db, values, attrs, packageManager, intent, launcherType);
        // A positive result is the new row id. The shift and the list update only happen after a
        // successful insert.
        if (result > 0) {
            // Walks slots from curFolderItemSize down to 0 and skips newPos, which the new
            // shortcut already holds. Slots before newPos are rewritten with their own position.
            // For a slot after newPos, the item at list index i - 1 is written there, so the list
            // stays dense with no gaps or duplicates.
            for (int i = curFolderItemSize; i >= 0; i--) {
                int index = i;
                if (i == newPos) {
                    // new pos, no operation need
                    continue;
                }
                String screenNew = String.valueOf(i / numPerPage);
                String cellXNew = String.valueOf(i % mMaxFolderCellX);
                String cellYNew = String.valueOf((i - (i / numPerPage) * numPerPage) / mMaxFolderCellX);
                values.clear();
                values.put("screen", String.valueOf(screenNew));
                values.put("cellX", String.valueOf(cellXNew));
                values.put("cellY", String.valueOf(cellYNew));

                // change origin item's pos
                if (index < newPos) {
                    DatabaseUtils.dbUpdateById(db, tmpTableName,
                        folderItems.get(index), values);
                } else {
                    // items behind the new pos move one slot back
                    DatabaseUtils.dbUpdateById(db, tmpTableName,
                        folderItems.get(index - 1), values);
                }
            }
            // Keeps the in-memory list in slot order. The list index of each id must equal its
            // slot for later inserts into this folder to compute shifts correctly.
            folderItems.add(newPos, result);
        }
    }

    public final boolean insertInHotseatByCustomMadeXml(SQLiteDatabase db,
        AttributeSet attrs, String favTable, Intent intent, String title,
        boolean isFolder, int launcherType) {
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);

        if ((screen == null) || (cellX == null)) {
            Logger.dbg(TAG, "insertInHotseatByCustomMadeXml() --- "
                + "lack of screen or x, please check it.");
            return false;
        }

        boolean isExist = DatabaseUtils.dbIsIconExists(
            db, favTable, intent, title, isFolder);
        int hotSeatCount = DatabaseUtils.dbGetHotseatCount(db, favTable);
        int oldPos = DatabaseUtils.dbGetOldPosition(
            db, favTable, intent, title, isFolder, -101L, 0, 0);
        int newPos = oldPos;
        // Clamps the old position so it never goes past the current number of hotseat items.
        if (oldPos > hotSeatCount) {
            newPos = hotSeatCount;
        }
        DatabaseUtils.dbUpdateHotseat(
            db, favTable, DataProcessUtil.string2Int(cellX), newPos);

        // An icon that already exists is moved through modifyByCustomMadeXml and false is
        // returned. True tells the caller a new row still has to be inserted.
        if (isExist) {
            modifyByCustomMadeXml(db, attrs, intent, title,
                -101L, isFolder, launcherType);
            return false;
        }
        return true;
    }

    /**
     * update application shortcut in dock area by xml.
     *
     * @param databaseParam
     *            insert into db data package
     * @param intent
     *            the shortcut intent
     * @param title
     *            the shortcut title
     * @param currentHotseatNum
     *            hot seat number
     */
    public static void updateDockByOcc(
        OccupiedLayoutManager.DatabaseParam databaseParam,
        Intent intent, String title, int currentHotseatNum) {
        String screen = LauncherProvider.getAttributeValue(databaseParam.getAttrs(),
            ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(databaseParam.getAttrs(),
            ATTR_CELL_X);

        if ((TextUtils.isEmpty(screen)) || (TextUtils.isEmpty(cellX))) {
            Logger.info(TAG,
                "updateHotseatByOcc() lack of screen or x, please check it.");
            return;
        }
        int oldPos = DatabaseUtils.dbGetOldPosition(
            databaseParam.getDb(), databaseParam.getTableName(), intent, title, false,
            -101L, 0, 0);
        // Same clamp as in insertInHotseatByCustomMadeXml: the position never exceeds
        // currentHotseatNum.
        int newPos = Math.min(oldPos, currentHotseatNum);
        DatabaseUtils.dbUpdateHotseat(
            databaseParam.getDb(), databaseParam.getTableName(),
            DataProcessUtil.string2Int(cellX), newPos);
    }

    public final void addInFolderByCustomMadeXml(SQLiteDatabase db,
        AttributeSet attrs, PackageManager packageManager,
        Intent intent, int launcherType) {
        long containerId = getContainerByXml(db, attrs, launcherType);

        if (containerId <= 0) {
            Logger.dbg(TAG, "addInFolderByCustomMadeXml() --- "
                + "container is wrong, please check it.");
            return;
        }

        ArrayList<Long> folderItems = mFolderItems.get(containerId);
        // If the folder has no entry in mFolderItems, nothing is inserted.
        if (folderItems == null) {
            Logger.err("DataBaseHelper folderItems is null, return");
            return;
        }
        int curFolderItemSize = folderItems.size();
        int numPerPage = mMaxFolderCellX * mMaxFolderCellY;
        // Appends to the end of the folder using the same index-to-position mapping as the
        // occupied-XML path, but with mMaxFolderCellX and mMaxFolderCellY.
        String screen = String.valueOf(curFolderItemSize / numPerPage);
        String cellX = String.valueOf(curFolderItemSize % mMaxFolderCellX);
        String cellY = String.valueOf(
            (curFolderItemSize - (curFolderItemSize / numPerPage) * numPerPage) / mMaxFolderCellX);

        ContentValues values = new ContentValues();
        values.put("container", String.valueOf(containerId));
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);

        long result = addAppShortcut(db, values, attrs, packageManager, intent, launcherType);
        if (result > 0) {
            // The id is recorded only when the insert succeeded, so the list size stays equal to
            // the number of placed items.
            folderItems.add(result);
        }
    }

    /**
     * Returns screen, x and y as strings for the next free desktop cell, or an empty array when no
     * room is found.
     */
    public final String[] addInDesktopByCustomMadeXml(SQLiteDatabase db,
        String favTable, String newScreen, int launcherType) {
        int[] cellNumXY = CellNumCalculator.getInstance(mContext).getCellNumXY(launcherType);
        int cellNumX = cellNumXY[0];
        int cellNumY = cellNumXY[1];

        long screenId = 0;
        int cellPos = 0;

        // With no screen given, the search starts at the highest screen id already in the table
        // and moves upward until a screen whose next free cell is still inside the grid is found.
        // The search stops at GridPagedWorkspace.getMaxScreen().
        if (TextUtils.isEmpty(newScreen)) {
            // Find the first screen from the max screen id that still has room.
            screenId = DatabaseUtils.dbGetMaxScreenId(db, favTable);
            while (screenId < GridPagedWorkspace.getMaxScreen()) {
                newScreen = String.valueOf(screenId);
                cellPos = DatabaseUtils.dbGetMaxPosition(db, favTable, newScreen, cellNumX);
                if (cellPos < cellNumX * cellNumY) {
                    break;
                }
                screenId++;
            }
            // No screen below the limit had room. An empty array is returned, so callers must
            // check the length before reading screen, x and y.
            if (screenId >= GridPagedWorkspace.getMaxScreen()) {
                Logger.err("DataBaseHelper addInDesktopByCustomMadeXml() --- "
                    + "add op error, screen out of range!");
                return new String[] {};
            }
        } else {
            cellPos = DatabaseUtils.dbGetMaxPosition(
                db, favTable, newScreen, cellNumX);
            // A position equal to the cell count means the given screen is full.
            if (cellNumX * cellNumY <= cellPos) {
                Logger.dbg(TAG, "addInDesktopByCustomMadeXml() --- "
                    + "add op error, no enough room!");
                return new String[] {};
            }
        }

        // cellPos is a row-major cell index. For example, with 4 columns, cellPos 7 gives x 3, y
        // 1.
        String newCellX = String.valueOf(cellPos % cellNumX);
        String newCellY = String.valueOf(cellPos / cellNumX);
        String[] result = new String [] {newScreen, newCellX, newCellY};

        Logger.dbg(TAG, "addInDesktopByCustomMadeXml() --- add ("
            + result[0] + "," + result[1] + "," + result[2] + ")");

        return result;
    }

    /**
     * Validates the parameters and delegates to moveBackwardsFromThisIcon.
     *
     * @param databaseParam
     *            insert into db data package
     * @param intent
     *            the shortcut intent
     * @param title
     *            the shortcut title
     * @param container
     *            the shortcut container
     * @return isBackwards or not
     */
    public boolean isBackwardsFromIcon(
        OccupiedLayoutManager.DatabaseParam databaseParam,
        Intent intent, String title, long container) {
        if (databaseParam == null) {
            Logger.info(TAG, "isBackwardsFromIcon() data error");
            return false;
        }
        if (databaseParam.getDb() == null) {
            Logger.info(TAG, "isBackwardsFromIcon() db error");
            return false;
        }
        if (databaseParam.getAttrs() == null) {
            Logger.info(TAG, "isBackwardsFromIcon() attrs error");
            return false;
        }
        // Items reached through this path are always treated as non-folders. Unlike isParamLegal,
        // the helper and table name are not checked here.
        return moveBackwardsFromThisIcon(databaseParam.getDb(),
            databaseParam.getAttrs(), intent, title, container, false,
            databaseParam.getLauncherType());
    }

    /**
     * Makes room at the screen, x and y given in attrs by shifting the icons behind that cell one
     * step back. Returns false when the position is refused or the screen has no free cell.
     */
    public final boolean moveBackwardsFromThisIcon(final SQLiteDatabase db, final AttributeSet attrs,
            final Intent intent, final String tableName, final long itemId, final boolean isSystem,
            final int profileId) {
        String tablename = getFavoriteTableName(profileId);
        int result = DatabaseUtils.dbIsLegalPosition(db, tablename, "insert", attrs, intent, tableName, isSystem,
                profileId);
        // 0 means the target cell is empty, so nothing shifts. 1 and 2 are refusals. Any other
        // result means the cell is occupied and icons behind it must be pushed back.
        if (result == 0) {
            Logger.dbg("DataBaseHelper ",
                    "moveBackwardsFromThisIcon() --- " + "this position has no icon, insert/modify directly.");
            return true;
        }
        boolean isSuccess = true;
        switch (result) {
        case 1:
        case 2:
            isSuccess = false;
            break;
        default:
            String screenStr = LauncherProvider.getAttributeValue(attrs, "screen");
            String cellXStr = LauncherProvider.getAttributeValue(attrs, "x");
            String cellYStr = LauncherProvider.getAttributeValue(attrs, "y");

            CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
            int[] targetCellNum = calculator.getCellNumXY(profileId);
            int cellNumX = targetCellNum[0];
            final int cellNumY = targetCellNum[1];
            final int x = DataProcessUtil.string2Int(cellXStr);
            final int y = DataProcessUtil.string2Int(cellYStr);
            // Cells are numbered row by row. With 4 columns, x = 1 and y = 2 give index 2 * 4 + 1
            // = 9.
            final int newIdx = y * cellNumX + x;

            final int screen = DataProcessUtil.string2Int(screenStr);
            final int oldIdx = DatabaseUtils.dbGetOldPosition(db, tablename, intent, tableName, isSystem, itemId,
                    screen, cellNumX);
            final int nextSpaceIdx = DatabaseUtils.dbGetNextSpaceBehind(db, tablename, cellNumX, cellNumY,
                    String.valueOf(itemId), screenStr, newIdx);

            boolean isNoEnoughRoom = false;
            int target = nextSpaceIdx;
            // The moved item's own old slot frees up. So if that slot lies between the new index
            // and the next free index, icons only need to shift up to the old slot. Otherwise they
            // are pushed up to the next free index.
            if (newIdx <= oldIdx && oldIdx <= nextSpaceIdx) {
                target = oldIdx;
            }

            // An index at or past the cell count means the screen has no free cell. On a 4 x 5
            // grid, any target of 20 or more fails without moving anything.
            if (target >= cellNumX * cellNumY) {
                isNoEnoughRoom = true;
            } else {
                long moveCount = DatabaseUtils.dbMoveBackwardsIcons(db, tablename, screenStr, cellNumX, newIdx, target);
                Logger.dbg("DataBaseHelper ", "moveBackwardsFromThisIcon() --- " + "move " + moveCount + " items.");
            }
            if (isNoEnoughRoom) {
                Logger.dbg("DataBaseHelper ", "moveBackwardsFromThisIcon() --- no enough room, return.");
                isSuccess = false;
            }
            break;
        }

        return isSuccess;
    }

    /**
     * Gets the original folder title
     * @param attrs xml{@link AttributeSet}
     * @param title String
     * @return String
     */
    public final String createOriginalFolderTitle(final AttributeSet attrs, final String title) {
        StringBuilder stringBuilder = new StringBuilder();
        String folderTitle = LauncherProvider.getAttributeValue(attrs, "title");
        if (!TextUtils.isEmpty(folderTitle)) {
            stringBuilder.append(LauncherProvider.getAttributeValue(attrs, "title"));
        }
        // With title attribute "Tools" and title "Apps" the result is "Tools++++Apps". An empty
        // attribute gives "++++Apps".
        stringBuilder.append("++++");
        stringBuilder.append(title);
        return stringBuilder.toString();
    }

    /**
     * Adds a 1 x 1 folder (itemType 2) to favorites_simpleui, titled from the folderTitle
     * attribute, with an id from the simple sequence.
     */
    public final long addSimpleFolder(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs) {
        String name = LauncherProvider.getAttributeValue(attrs, "folderTitle");
        values.put("title", name);

        String packageName = LauncherProvider.getAttributeValue(attrs, "iconPackage");
        values.put("spanX", 1);
        values.put("spanY", 1);
        long newId = generateSimpleNewId();
        values.put("_id", newId);
        values.put("iconPackage", packageName);
        values.put("itemType", 2);

        DatabaseUtils.dbInsertAndCheck(db, "favorites_simpleui", null, values);
        return -1;
    }

    public final long addAppShortcut(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final Intent intent, final int profileId) {
        // These overloads default isUseDownload to false. This one also passes an empty title.
        return addAppShortcut(db, values, attrs, packageManager, intent, profileId, false, "");
    }

    public final long addAppShortcut(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final Intent intent, final int profileId, String title) {
        return addAppShortcut(db, values, attrs, packageManager, intent, profileId, false, title);
    }

    /**
     * Inserts an app shortcut described by layout attrs and returns its new _id. Returns -1 when
     * the entry is filtered out, hidden or not found, or when the insert fails.
     */
    public final long addAppShortcut(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final Intent intent, final int profileId,
            boolean isUseDownload, String title) {
        String iconResource = LauncherProvider.getAttributeValue(attrs, "iconResource");
        String iconPackage = LauncherProvider.getAttributeValue(attrs, "iconPackage");

        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");

        // Make sure that parentcontrol can't be install for other users
        if (ContextEx.getUserId(mContext) != 0 && "com.hihonor.parentcontrol".equals(packageName)) {
            return -1;
        }

        String className = LauncherProvider.getAttributeValue(attrs, "className");
        // This runs before any of the filters below, so it also runs for entries that end up
        // skipped.
        addBoutiqueAndPopularData(packageName, title);

        // During Ecota operation, a missing className is taken from the package's component. A
        // package with no component is skipped.
        if (EcotaManager.getInstance().isEcotaOperation() && className == null) {
            ComponentName cn = CustUtils.getComponentByPkgName(packageName);
            if (cn == null) {
                return -1;
            }
            className = cn.getClassName();
        }

        String shortcut = LauncherProvider.getAttributeValue(attrs, "shortcut");
        String iconType = LauncherProvider.getAttributeValue(attrs, "icontype");
        String translateTitle = LauncherProvider.getAttributeValue(attrs, "translatetitle");
        if (!LauncherHelper.getHasHWControlsTheme()
                && className.equalsIgnoreCase(SimpleFolder.CLASS_NAME)) {
            return -1;
        }
        // The NFC settings entry is added only when ro.confg.hw_nfc_cfgversion is non-zero.
        if (SystemPropertiesEx.getInt("ro.confg.hw_nfc_cfgversion", 0) == 0
                && "com.android.hihonor.projectmenu.NFCSetting".equals(className)) {
            return -1;
        }
        // The download fallback stays on only for apps DownloadCutManager reports as preset.
        if (isUseDownload) {
            isUseDownload = DownloadCutManager.getInstance().isPresetApp(packageName);
            Logger.info("DataBaseHelper preset install app: " + packageName
                    + " in package installer or not: " + isUseDownload);
        }

        // Stays -1 until an id is generated, so every exit before that point returns -1.
        long newAppId = -1;
        try {
            ComponentName cn = new ComponentName(packageName, className);
            PackageChangedUtil packageChangedUtil = PackageChangedUtil.getInstance(LauncherProvider.getProviderContext());
            // A translated component, when one exists, replaces the configured one before any
            // lookup.
            ComponentName targetName = packageChangedUtil.componentNameTranslate(cn);
            if (targetName != null) {
                cn = targetName;
            }

            ActivityInfo info = null;
            // If the exact activity is missing, the package's first launcher activity is used
            // instead. com.android.stk is exempt and continues with info left null.
            try {
                info = LauncherPackageManager.getActivityInfo(cn, packageManager, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException exception) {
                boolean bNull = true;
                if ("com.android.stk".equalsIgnoreCase(cn.getPackageName())) {
                    bNull = false;
                }
                if (bNull) {
                    Intent queryIntent = new Intent(Intent.ACTION_MAIN);
                    queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    queryIntent.setPackage(packageName);
                    List<ResolveInfo> list = LauncherPackageManager.queryIntentActivities(queryIntent, packageManager,
                            PackageManager.GET_META_DATA);
                    if (list.size() != 0) {
                        info = list.get(0).activityInfo;
                        cn = new ComponentName(packageName, info.name);
                    } else {
                        // Retries under the canonical package name. Without the download fallback,
                        // an unchanged canonical name or an empty result throws
                        // NameNotFoundException, and no row is written.
                        String[] packages = packageManager
                                .currentToCanonicalPackageNames(new String[]{packageName});
                        if (packageName.equals(packages[0]) && !isUseDownload) {
                            throw new PackageManager.NameNotFoundException();
                        }

                        queryIntent.setPackage(packages[0]);
                        list = LauncherPackageManager.queryIntentActivities(queryIntent, packageManager,
                                PackageManager.GET_META_DATA);
                        if (list.size() != 0) {
                            info = list.get(0).activityInfo;
                            cn = new ComponentName(packages[0], info.name);
                        } else if (!isUseDownload) {
                            throw new PackageManager.NameNotFoundException();
                        }
                    }
                }
            }
            if (HiddenIconsManager.getInstance().isHiddenIcon(cn)) {
                // A hidden com.android.stk entry is still added, but only for user 0.
                if (!"com.android.stk".equals(cn.getPackageName()) || ContextEx.getUserId(mContext) != 0) {
                    Logger.ii("DataBaseHelper addAppShortcut " + cn + " is hiden");
                    // A skipped item meant for the workspace (container -100) leaves its position
                    // empty, so the workspace is flagged as discontinuous.
                    if (!mIsWorkspaceDiscontinuous && values.getAsInteger("container") == -100) {
                        mIsWorkspaceDiscontinuous = true;
                    }
                    return -1;
                }
            }
            if (HiddenIconsManager.getInstance().isHiddenHwSearch(mContext, cn)) {
                Logger.ii("DataBaseHelper addAppShortcut " + cn + " is hiden");
                if (!mIsWorkspaceDiscontinuous && values.getAsInteger("container") == -100) {
                    mIsWorkspaceDiscontinuous = true;
                }
                return -1;
            }

            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // These extras are stripped before the intent is serialized. translatetitle is put
            // back only for shortcut="true" entries.
            intent.removeExtra("translatetitle");
            LauncherShortcutManager.removeLauncherShortcutExtra(intent);
            values.put("intent", intent.toUri(0));

            ContentValues valuesSimple = new ContentValues();
            if ("com.android.stk".equalsIgnoreCase(cn.getPackageName())
                    && LauncherPackageManager.resolveActivity(intent, packageManager, 0) == null) {
                // com.android.stk with no resolvable activity gets a fixed title from resources
                // instead of a name from its ActivityInfo.
                values.put("title", mContext.getResources().getString(2131820588));
            } else if (info != null) {
                values.put("title", GetOemName.getOemName(info, packageManager));
            } else if (isUseDownload) {
                DownloadCutManager.getInstance().savePresetAppInfoToDb(mContext, values, packageName, false);
            }
            boolean isSuccess = true;
            // A shortcut="true" entry needs either a resolved activity or the download fallback.
            // Otherwise it takes the plain path below.
            if (shortcut != null && ("true".equals(shortcut))
                    && (info != null || isUseDownload)) {
                if (isUseDownload && info == null) {
                    // itemType 6 is a download preset whose activity was not found.
                    // DownloadCutManager supplies its icon.
                    values.put("itemType", 6);
                    DownloadCutManager.getInstance().savePresetAppIconToDb(mContext, values, packageName);
                } else if (packageManager != null) {
                    values.put("itemType", 1);
                    if (info != null && info.applicationInfo != null) {
                        Drawable appIcon = packageManager.getApplicationIcon(info.applicationInfo);
                        // Only a BitmapDrawable icon is written. Any other drawable leaves the row
                        // without a stored bitmap.
                        if (appIcon instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) appIcon).getBitmap();
                            Logger.info("DataBaseHelper ", "writeBitmap ItemInfo " + info);
                            ItemInfo.writeBitmap(values, bitmap);
                        }
                    }
                }
                // iconType defaults to 1 and becomes 0 only when the attribute is exactly "0".
                values.put("iconType", 1);
                if (iconType != null) {
                    if (iconType.equals(String.valueOf(0))) {
                        values.put("iconType", 0);
                    }
                }

                if (translateTitle != null) {
                    intent.putExtra("translatetitle", translateTitle);
                    values.put("intent", intent.toUri(0));
                }
                LauncherShortcutManager.addLauncherShortcutInfo(intent, values, attrs);
            } else {
                boolean isPreset = info == null && isUseDownload;
                if (isPreset) {
                    values.put("itemType", 6);
                    DownloadCutManager.getInstance().savePresetAppIconToDb(mContext, values,
                            packageName);
                } else if (SharedLayoutManager.isShareLayoutConfig(mContext, profileId)) {
                    SharedLayoutManager.saveDrawerLauncherIconToDb(packageManager, values, info, intent);
                } else {
                    values.put("itemType", 0);
                }
            }
            values.put("spanX", 1);
            values.put("spanY", 1);

            // Profile 2 draws ids from the simple sequence and writes to favorites_simpleui. Once
            // that insert succeeds, a row with the same _id also goes into
            // simple_favorites_icon_match.
            if (profileId == 2) {
                newAppId = generateSimpleNewId();
                values.put("_id", newAppId);
                valuesSimple.put("_id", newAppId);
            } else {
                newAppId = generateNewId(profileId);
                values.put("_id", newAppId);
            }

            values.put("iconResource", iconResource);
            values.put("iconPackage", iconPackage);

            String tableName = getFavoriteTableName(profileId);
            if (profileId != 2) {
                if (DatabaseUtils.dbInsertAndCheck(db, tableName, null, values) < 0) {
                    Logger.err("DataBaseHelper normal table insert fail ");
                    isSuccess = false;
                }
            } else {
                if (DatabaseUtils.dbInsertAndCheck(db, "favorites_simpleui", null, values) < 0) {
                    Logger.err("DataBaseHelper simple main table insert fail ");
                    isSuccess = false;
                }
            }
            if (!isSuccess) {
                return -1;
            }

            if (profileId == 2) {
                valuesSimple.put("iconResource", iconResource);
                valuesSimple.put("iconPackage", iconPackage);
                valuesSimple.put("intent", intent.toUri(0));

                if (db.insert("simple_favorites_icon_match", null, valuesSimple) < 0) {
                    Logger.err("DataBaseHelper simple table_icon_match insert fail ");
                    return -1;
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            // Same workspace gap flag as for hidden items.
            if (!mIsWorkspaceDiscontinuous && values.getAsInteger("container") == -100) {
                mIsWorkspaceDiscontinuous = true;
            }
            Logger.err("DataBaseHelper Unable to add favorite: " + packageName + "/" + className
                    + " because it is not found.");
            return newAppId;
        }
        return newAppId;
    }

    /**
     * Returns -1 when the component's activity is not found or the insert fails. insideRange picks
     * which powersave id sequence supplies _id.
     */
    public final long addPowersaveAppShortcut(final SQLiteDatabase db, final ContentValues values,
            final PackageManager packageManager, final Intent intent, final ComponentName cn, final String tableName,
            final boolean insideRange) {
        ActivityInfo info = null;
        try {
            info = LauncherPackageManager.getActivityInfo(cn, packageManager, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err("DataBaseHelper  nnfe");
        }
        if (info == null) {
            return -1;
        }
        intent.setComponent(cn);
        values.put("intent", intent.toUri(0));

        long newAppId;
        if (insideRange) {
            newAppId = generatePowersaveNewId();
        } else {
            newAppId = generateOutsidePowersaveNewId();
        }
        values.put("_id", newAppId);
        if (DatabaseUtils.dbInsertAndCheck(db, tableName, null, values) < 0) {
            Logger.err("DataBaseHelper powersave main table insert fail ");
            return -1;
        }
        return newAppId;
    }

    /**
     * Like the powersave variant, but always writes to the streetmode table.
     */
    public long addStreetModeAppShortcut(final SQLiteDatabase db, final ContentValues values,
            final PackageManager packageManager, final Intent intent, final ComponentName cn) {
        // Missing values, intent or component inserts nothing.
        if (values == null || intent == null || cn == null) {
            return -1;
        }

        ActivityInfo info = null;
        try {
            info = LauncherPackageManager.getActivityInfo(cn, packageManager, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err("DataBaseHelper  nnfe");
        }
        if (info == null) {
            return -1;
        }

        intent.setComponent(cn);
        values.put("intent", intent.toUri(0));

        long newAppId = generateStreetmodeNewId();
        values.put("_id", newAppId);
        if (DatabaseUtils.dbInsertAndCheck(db, "streetmode", null, values) < 0) {
            Logger.err("DataBaseHelper streetmode main table insert fail ");
            return -1;
        }
        return newAppId;
    }

    /**
     * itemType 10 marks a modified folder and 2 a plain one. Returns -1 unless the insert reports
     * a row id above 0.
     */
    public final long addFolder(final SQLiteDatabase db, final ContentValues values, final int profileId,
            boolean isModify) {
        long newFolderId;

        if (isModify) {
            values.put("itemType", 10);
        } else {
            values.put("itemType", 2);
        }

        newFolderId = generateNewId(profileId);
        values.put("_id", newFolderId);
        long insert = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return insert <= 0 ? -1 : newFolderId;
    }

    public final long addFolder(final SQLiteDatabase db, final ContentValues values, final String appId,
                           final int profileId, boolean isModify) {
        long newFolderId;
        if (isModify) {
            values.put("itemType", 10);
        } else {
            // With an appId, an unmodified folder is type 3 instead of 2.
            values.put("itemType", 3);
        }
        newFolderId = generateNewId(profileId);
        values.put("_id", newFolderId);
        values.put("appId", appId);
        long insert = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return insert <= 0 ? -1 : newFolderId;
    }

    /**
     * Leaves itemType to the caller and opens its own writable database.
     */
    public long addFolder(final ContentValues values, final int profileId) {
        SQLiteDatabase db = getWritableDatabase();
        long newFolderId;
        newFolderId = generateNewId(profileId);
        values.put("_id", newFolderId);
        long insert = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return insert <= 0 ? -1 : newFolderId;
    }

    public final ComponentName getSearchWidgetProvider() {
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        ComponentName searchComponent = searchManager.getGlobalSearchActivity();
        // No global search activity means no search widget provider.
        if (searchComponent == null) {
            return null;
        }
        return getProviderInPackage(mContext, searchComponent.getPackageName());
    }

    public final ComponentName getProviderInPackage(final Context context, final String packageName) {
        Intent intent = new Intent();
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(packageName);

        List<ResolveInfo> providers = LauncherPackageManager.queryBroadcastReceivers(
                intent, context.getPackageManager(), PackageManager.GET_META_DATA);
        if (providers == null) {
            return null;
        }
        final int n = providers.size();
        // Returns the first APPWIDGET_UPDATE receiver whose package matches, or null when none
        // does.
        for (int i = 0; i < n; i++) {
            ResolveInfo info = providers.get(i);
            ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if (cn.getPackageName().equals(packageName)) {
                return cn;
            }
        }
        return null;
    }

    public final boolean addSearchWidget(final SQLiteDatabase db, final ContentValues values, final int profileId) {
        ComponentName cn = getSearchWidgetProvider();
        // The search widget spans 4 x 1.
        return addAppWidget(db, values, cn, new Spans(4, 1), profileId);
    }

    public final boolean addClockWidget(final SQLiteDatabase db, final ContentValues values, final int profileId) {
        // The clock widget spans 2 x 2.
        return addAppWidget(db, values, new ComponentName("com.android.alarmclock",
                "com.android.alarmclock.AnalogAppWidgetProvider"), new Spans(2, 2), profileId);
    }

    public final boolean addAllAppWidget(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final int profileId) {
        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        if (packageName == null || className == null) {
            return false;
        }
        String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
        String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");
        // Integer.parseInt also throws on null, so a missing or non-numeric span on either axis
        // clears both, and neither span is stored.
        try {
            Integer.parseInt(spanX);
            Integer.parseInt(spanY);
        } catch (NumberFormatException e) {
            spanX = null;
            spanY = null;
        }

        ComponentName cn = new ComponentName(packageName, className);

        Intent intent = new Intent();
        intent.setComponent(cn);
        // itemType 4 with the component kept only in the serialized intent.
        values.put("itemType", 4);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("intent", intent.toUri(0));
        values.put("_id", generateNewId(profileId));
        DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return true;
    }

    /**
     * An installed component gets a normal widget row. A download preset gets a download widget
     * row. Anything else returns false and writes nothing.
     */
    public final boolean addAppWidget(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final int profileId, boolean isUseDownload,
            final boolean insertToTmpTable) {
        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        if (packageName == null || className == null) {
            return false;
        }
        ComponentName cn = new ComponentName(packageName, className);
        // Checked before the download flag is narrowed, so an installed component never takes the
        // download path.
        boolean hasPackage = judgeHasPackageCmp(cn, packageManager);

        if (isUseDownload) {
            isUseDownload = DownloadCutManager.getInstance().isPresetApp(packageName);
            Logger.info("DataBaseHelper preset install widget: " + packageName
                    + " in package installer or not: " + isUseDownload);
        }

        if (hasPackage) {
            String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
            String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");

            int sx = DataProcessUtil.string2Int(spanX);
            int sy = DataProcessUtil.string2Int(spanY);
            return addAppWidget(db, values, cn, new Spans(sx, sy), profileId, insertToTmpTable);
        } else if (isUseDownload) {
            String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
            String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");
            int sx = DataProcessUtil.string2Int(spanX);
            int sy = DataProcessUtil.string2Int(spanY);
            return addDownloadAppWidget(db, values, cn, new Spans(sx, sy), profileId, insertToTmpTable);
        } else {
            return false;
        }
    }

    /**
     * Returns true if the receiver resolves under the given package name or, failing that, under
     * its canonical name. Returns false only when both lookups throw.
     */
    public static boolean judgeHasPackageCmp(ComponentName comp, PackageManager packageManager) {
        boolean hasPackage = true;
        try {
            LauncherPackageManager.getReceiverInfo(comp, packageManager, 0);
        } catch (Exception e) {
            // The retry maps the current package name to its canonical form and keeps the class
            // name as it is.
            String pkgName = comp.getPackageName();
            String[] packages = packageManager.currentToCanonicalPackageNames(new String[]{pkgName});
            ComponentName comp2 = new ComponentName(packages[0], comp.getClassName());
            try {
                LauncherPackageManager.getReceiverInfo(comp2, packageManager, 0);
            } catch (Exception e1) {
                hasPackage = false;
            }
        }
        return hasPackage;
    }

    /**
     * Same as the six-argument form with isOversea false, so the row gets itemType 4.
     */
    public final boolean addAppWidget(final SQLiteDatabase db, final ContentValues values,
                                 final ComponentName cn, final Spans spans, final int container) {
        return addAppWidget(db, values, cn, spans, container, false);
    }

    /**
     * Stores a widget row without allocating or binding an appWidgetId. Returns false only if a
     * RuntimeException is thrown while filling or inserting.
     */
    public final boolean addDownloadAppWidget(final SQLiteDatabase db, final ContentValues values,
                                         final ComponentName cn, final Spans spans, final int container,
                                         boolean isOversea) {
        boolean allocatedAppWidgets = false;

        try {
            Intent widgetIntent = new Intent();
            widgetIntent.setComponent(cn);

            // Download widgets use itemType 8, or 11 when isOversea is set, instead of 4.
            values.put("itemType", isOversea ? 11 : 8);
            values.put("spanX", spans.getSpanX());
            values.put("spanY", spans.getSpanY());
            values.put("intent", widgetIntent.toUri(0));
            // for download cut
            DownloadCutManager.getInstance().savePresetAppInfoToDb(mContext, values,
                    cn.getPackageName(), true);
            DownloadCutManager.getInstance().savePresetAppIconToDb(mContext,
                    values, cn.getPackageName());

            // For container 2 the values are filled in but no row is written, and the method still
            // returns true.
            if (container != 2) {
                values.put("_id", generateNewId(container));
                DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(container), null, values);
            }

            allocatedAppWidgets = true;
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper Problem allocating appWidgetId" + e.getMessage());
        }

        return allocatedAppWidgets;
    }

    /**
     * Allocates an id from the host that matches the container, inserts the favorites row, then
     * binds the id.
     */
    public final boolean addAppWidget(final SQLiteDatabase db, final ContentValues values,
                                 final ComponentName cn, final Spans spans, final int container,
                                 boolean isOversea) {
        boolean allocatedAppWidgets = false;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        boolean userUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(mContext);
        try {
            // Stays -1 while the current user is locked. The row is then stored with appWidgetId
            // -1 and no bind is attempted.
            int appWidgetId = -1;

            // Container 2 uses the simple host, 4 the drawer host, 5 the new simple host, and
            // anything else the normal host.
            if (userUnlock) {
                if (container == 2) {
                    appWidgetId = mSimpleAppWidgetHost.allocateAppWidgetId();
                } else if (container == 4) {
                    appWidgetId = mDrawerAppWidgetHost.allocateAppWidgetId();
                } else if (container == 5) {
                    appWidgetId = mNewSimpleAppWidgetHost.allocateAppWidgetId();
                } else {
                    appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                }
            }

            Intent widgetIntent = new Intent();
            widgetIntent.setComponent(cn);

            values.put("itemType", isOversea ? 11 : 4);
            values.put("spanX", spans.getSpanX());
            values.put("spanY", spans.getSpanY());

            // userId非0时过滤掉助手推荐卡片
            if (mContext != null && cn != null && cn.getClassName() != null) {
                String className = cn.getClassName();
                int userId = ContextEx.getUserId(mContext);
                if (userId != 0) {
                    if (TextUtils.equals(className,
                            "com.hihonor.assistant.recommend.provider.Recommend22WidgetProvider")
                            || TextUtils.equals(className,
                            "com.hihonor.assistant.recommend.provider"
                                    + ".RecommendWidgetProvider")) {
                        // This return comes after an id may already have been allocated above, and
                        // before anything is inserted.
                        return false;
                    }
                }
            }

            values.put("intent", widgetIntent.toUri(0));
            values.put("appWidgetId", appWidgetId);

            // Container 2 takes its id from the separate simple counter and writes to
            // favorites_simpleui. Every other container uses generateNewId and the table mapped by
            // getFavoriteTableName.
            if (container == 2) {
                values.put("_id", generateSimpleNewId());
                DatabaseUtils.dbInsertAndCheck(db, "favorites_simpleui",
                        null, values);
            } else {
                values.put("_id", generateNewId(container));
                DatabaseUtils.dbInsertAndCheck(db,
                        getFavoriteTableName(container), null, values);
            }
            allocatedAppWidgets = true;

            Logger.info("DataBaseHelper ",
                    "addAppWidget"
                            + ",userUnlock = " + userUnlock
                            + ",appWidgetId = " + appWidgetId
                            + ",cn = " + cn);
            // Binding happens only after the row is inserted. The catch below logs the failure but
            // does not remove a row that was already written.
            if (userUnlock) {
                appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, cn);
            }
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper Problem allocating appWidgetId", e);
        }

        return allocatedAppWidgets;
    }

    /**
     * Returns the new row id, or -1 if the uri is malformed, the intent is a hidden icon, either
     * resource id is missing, or the insert fails.
     */
    public final long addUriShortcut(SQLiteDatabase db, ContentValues values, AttributeSet attrs,
                                int container) {
        final Resources res = mContext.getResources();

        int iconResId = DataProcessUtil.string2Int(
                LauncherProvider.getAttributeValue(attrs, "icon"));
        int titleResId = DataProcessUtil.string2Int(
                LauncherProvider.getAttributeValue(attrs, "title"));

        String uri = null;
        Intent intent;
        try {
            uri = LauncherProvider.getAttributeValue(attrs, "uri");
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Logger.err("DataBaseHelper Shortcut has malformed uri: "
                    + uri);
            return -1;
        }
        if (HiddenIconsManager.getInstance().isHiddenIcon(intent)) {
            Logger.info("DataBaseHelper  addUriShortcut " + intent + " is hiden");
            // Only a skipped item whose values carry container -100 marks the workspace as
            // discontinuous. Once set, the flag is never cleared here.
            if (!mIsWorkspaceDiscontinuous) {
                int c = values.getAsInteger("container");
                if (c == -100) {
                    mIsWorkspaceDiscontinuous = true;
                }
            }
            return -1; // make it not add to db
        }
        // string2Int result 0 is treated as a missing icon or title attribute.
        if (iconResId == 0 || titleResId == 0) {
            Logger.warn("DataBaseHelper Shortcut is missing title or icon resource ID");
            return -1;
        }

        // The id is taken before the insert, so a failed insert still uses up one id.
        long id = generateNewId(container);
        // The flag is set before toUri, so the stored intent string carries
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        values.put("intent", intent.toUri(0));
        values.put("title", res.getString(titleResId));
        values.put("itemType", 1);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("iconType", 0);
        values.put("iconPackage", mContext.getPackageName());
        values.put("iconResource",
                res.getResourceName(iconResId));
        values.put("_id", id);
        if (DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(container),
                null, values) < 0) {
            return -1;
        } else {
            return id;
        }
    }

    /**
     * A count of -1 means the table is missing or the query failed, and the table is then created
     * and initialised. A count of 0 reloads the default favorites. Any positive count leaves the
     * table alone.
     */
    public void checkSimpleTable() {
        SQLiteDatabase db = getWritableDatabase();

        int tableRowCount = getTableContent("favorites_simpleui",
                db);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper checkSimpleTable table not found");
            createAndInitSimpleFavoriteTable(db);
        } else if (tableRowCount == 0) {
            Logger.warn("DataBaseHelper checkSimpleTable "
                    + "table has no content");

            getSimDefWorkspaceLayoutXmlPath();

            // The simple id counter restarts at 1 before the XML load, while the table is known to
            // be empty.
            synchronized (MAX_ID_SIMPLE_LOCK) {
                // Populate favorites table with initial favorites
                mMaxIdSimple = 1;
            }
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -1, 2);
            }

        }
    }

    /**
     * Creates the named table only when the count query returns -1. Every exception is logged and
     * swallowed.
     */
    public void checkPowersaveTable(String name, boolean isFirstLaunch) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int tableRowCount = getTableContent(name, db);
            Logger.warn("DataBaseHelper  " + "checkPowersaveTable tableRowCount==" + tableRowCount);
            if (tableRowCount == -1) {
                Logger.warn("DataBaseHelper  "
                        + "checkPowersaveTable table not found, tableName = " + name);

                createAndInitPowersaveFavoriteTable(db, name, isFirstLaunch);
            }
        } catch (RuntimeException e) {
            Logger.info("DataBaseHelper  checkPowersaveTable throw RuntimeException");
        } catch (Exception generalException) {
            Logger.info("DataBaseHelper  checkPowersaveTable throw Exception");
        }
    }

    public void checkStreetModeTable() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int tableRowCount = getTableContent("streetmode", db);
            Logger.warn("DataBaseHelper  checkStreetModeTable tableRowCount==" + tableRowCount);
            if (tableRowCount == -1) {
                Logger.warn("DataBaseHelper  checkStreetModeTable table not found");
                createAndInitStreetModeFavoriteTable(db);
            }
        } catch (SQLiteException e) {
            Logger.info("DataBaseHelper  checkStreetModeTable. Database error.");
        }
    }

    /**
     * A missing table is created and initialised, and an empty one is reloaded from XML. For
     * launcherFlag 1, a non-empty table is checked for new apps.
     */
    public void checkNormalFavoritesTable(int launcherFlag) {
        boolean needDisplayServiceCenter = false;// 是否整表恢复显示服务中心
        SQLiteDatabase db = getWritableDatabase();
        String tableName = getFavoriteTableName(launcherFlag);
        Logger.ii("DataBaseHelper " + "checkNormalFavoritesTable - tableName :" + tableName);
        int tableRowCount = getTableContent(tableName, db);
        Logger.ii("DataBaseHelper " + "checkNormalFavoritesTable - tableRowCount: "
                + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkNormalFavoritesTable table not exist");
            createAndInitNormalFavoriteTable(launcherFlag);
            setLoadScreenFromFavoriateTable(launcherFlag);
            if (UpdateWidgetUtils.isSupportUpdateWidget()) {
                UpdateWidgetUtils.getInstance().saveUpdateWidgetFlag();
            }

            // The service-center flag is raised only when the table had to be created and the
            // guide has not yet been shown.
            if (!ServiceCenterGuildManager.isServiceCenterGuildHasDisplayed()) {
                needDisplayServiceCenter = true;
            } else {
                needDisplayServiceCenter = false;
            }

        } else if (tableRowCount == 0) {
            Logger.warn("DataBaseHelper " + "checkNormalFavoritesTable table is empty = ");
            getMatchCardXmlPath();
            synchronized (MAX_ID_LOCK) {
                // Populate favorites table with initial favorites
                mMaxId = 1;
            }
            synchronized (LOAD_LOCK) {
                loadFavoritesFromXml(db, -1, launcherFlag);
            }
            setLoadScreenFromFavoriateTable(launcherFlag);
            if (UpdateWidgetUtils.isSupportUpdateWidget()) {
                UpdateWidgetUtils.getInstance().saveUpdateWidgetFlag();
            }
        } else if (tableRowCount > 0) {
            // With the region-phone feature on, new apps are merged only when the vendor country
            // changed.
            if (launcherFlag == 1) {
                if (!LauncherProvider.IS_REGIONPHONE_FEATURE_ENABLED
                        || checkAndSaveVendorCountryChanged(launcherFlag)) {
                    checkNewAppToLauncher(launcherFlag);
                } else {
                    Logger.warn("DataBaseHelper regionPhone is on ,but no need to load cota file");
                    // This early return also skips the service-center write and the final
                    // vendor-country check below.
                    return;
                }
            }
        }

        if (needDisplayServiceCenter && mContext != null) {
            android.provider.Settings.Global.putInt(mContext.getContentResolver(),
                    "service_center_display_key", 0);
        }

        // With the feature on, this runs a second time after the check above, even when that one
        // already found a change.
        if (launcherFlag == 1 && LauncherProvider.IS_REGIONPHONE_FEATURE_ENABLED) {//主界面
            checkAndSaveVendorCountryChanged(launcherFlag);
        }
    }

    /**
     * Only launcherFlag 1 and 4 keep the ability tables. Other flags return without touching the
     * database.
     */
    public void checkAbilityServiceTable(int launcherFlag) {
        Logger.ii("DataBaseHelper " + "checkAbilityServiceTable: launcherType" + launcherFlag);
        if (launcherFlag != 1
                && launcherFlag != 4) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String tableName = "ability_service";
        int tableRowCount = getTableContent(tableName, db, "serviceId");
        Logger.ii("DataBaseHelper " + "checkAbilityServiceTable - tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkAbilityServiceTable table not exist");
            createAbilityServiceTable(db, tableName);
            return;
        }
        // Tables that already exist are upgraded in place by adding fingerPrint when its count
        // query fails. A newly created table already has the column.
        boolean exist = isExistColumn(db, tableName, "fingerPrint");
        if (!exist) {
            addColumn(db, tableName, "fingerPrint", "TEXT");
        }
    }

    /**
     * Dropping first means any existing rows are lost. SQL errors are only logged, so the table
     * can be left missing.
     */
    public void createAbilityServiceTable(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return;
        }
        Logger.info("DataBaseHelper ", "createAbilityServiceTable,  tableName = " + tableName);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE "
                    + tableName
                    + " ("
                    + "serviceId"
                    + " TEXT PRIMARY KEY,"
                    + "serviceName"
                    + " TEXT,"
                    + "serviceBrief"
                    + " TEXT,"
                    + "serviceIcon"
                    + " BLOB,"
                    + "dynamicMenu"
                    + " TEXT,"
                    + "extras"
                    + " TEXT,"
                    + "fingerPrint"
                    + " TEXT"
                    + ");");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper  " + "createAbilityServiceTable Query failed." + e);
        }
    }

    public void checkAbilityCardTable(int launcherFlag) {
        Logger.ii("DataBaseHelper " + "checkAbilityCardTable: launcherType" + launcherFlag);
        if (launcherFlag != 1
                && launcherFlag != 4) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String tableName = "ability_card";
        int tableRowCount = getTableContent(tableName, db, "cardId");
        Logger.ii("DataBaseHelper " + "checkAbilityCardTable - tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkAbilityCardTable table not exist");
            createAbilityCardTable(db, tableName);
            return;
        }
        boolean exist = isExistColumn(db, tableName, "extras");
        if (!exist) {
            addColumn(db, tableName, "extras", "TEXT");
        }
    }

    public void checkAbilityAppInfoTable(int launcherFlag) {
        Logger.ii("DataBaseHelper " + "checkAbilityAppInfoTable: launcherType" + launcherFlag);
        if (launcherFlag != 1
                && launcherFlag != 4) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String tableName = "ability_app_info";
        int tableRowCount = getTableContent(tableName, db, "cardId");
        Logger.ii("DataBaseHelper " + "checkAbilityAppInfoTable - tableRowCount: " + tableRowCount);
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkAbilityAppInfoTable table not exist");
            createAbilityAppInfoTable(db, tableName);
        }
    }

    /**
     * COUNT on a column that does not exist makes the query fail and return -1. A missing table
     * also gives false, while an empty table with the column gives true.
     */
    public final boolean isExistColumn(SQLiteDatabase db, String tableName, String columnName) {
        int columnCount = getTableContent(tableName, db, columnName);
        Logger.info("DataBaseHelper ", "tableRowCount " + columnCount);
        if (columnCount == -1) {
            return false;
        }
        return true;
    }

    /**
     * Rows are keyed by the pair cardId and serviceId, so one card may belong to several services.
     * Any existing table is dropped first.
     */
    public void createAbilityCardTable(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return;
        }
        Logger.info("DataBaseHelper ", "createAbilityCardTable, tableName = " + tableName);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE " + tableName
                    + " (" + "cardId"
                    + " TEXT," + "serviceId"
                    + " TEXT," + "cardType"
                    + " INTEGER," + "size"
                    + " TEXT," + "cardDeepLink"
                    + " TEXT," + "widgetPackage"
                    + " TEXT," + "widgetClass"
                    + " TEXT," + "extras"
                    + " TEXT,"
                    + "PRIMARY KEY(" + "cardId" + " ," + "serviceId" + "));");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper  " + "createAbilityServiceTable Query failed.");
        }
    }

    public void createAbilityAppInfoTable(SQLiteDatabase db, String tableName) {
        if (db == null || tableName == null) {
            return;
        }
        Logger.info("DataBaseHelper ", "createAbilityAppInfoTable, tableName = " + tableName);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE " + tableName
                    + " (" + "cardId"
                    + " TEXT," + "serviceId"
                    + " TEXT," + "appName"
                    + " TEXT," + "appId" + " TEXT,"
                    + "PRIMARY KEY(" + "cardId" + " ," + "serviceId" + "));");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper  " + "createAbilityAppInfoTable Query failed.");
        }
    }

    /**
     * Counts the non-NULL values of column. Returns -1 when any argument is null, column is empty,
     * or the query throws, for example on a missing table or column.
     */
    public int getTableContent(String tableName, SQLiteDatabase db,
                               String column) {
        Cursor cr = null;
        if (tableName != null && db != null && column != null && !"".equals(column)) {
            try {
                // COUNT always yields exactly one row, so reading column 0 after moveToNext is
                // enough.
                cr = db.rawQuery("SELECT COUNT(" + column + ") FROM " + tableName, null);
                cr.moveToNext();
                return cr.getInt(0);
            } catch (Exception e2) {
                Logger.err("DataBaseHelper " + "getTableContentCursor Exception tableName=" + tableName);
                DatabaseUtils.goCheck(tableName, "getTableContent", e2.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return -1;
    }

    /**
     * Counts only the screens for this launcherType. -1 means the table is missing and it is
     * created. 0 restarts the screen id counter at 0 and rebuilds screens from the favorites
     * table.
     */
    public void checkWorkspaceScreenTable(int launcherFlag) {

        SQLiteDatabase db = getWritableDatabase();
        String sql = "SELECT COUNT(_id) FROM " + "workspace_screens" + " where launcherType =?";
        int tableRowCount = getTableContent(sql, db, new String[]{String.valueOf(launcherFlag)});
        if (tableRowCount == -1) {
            Logger.warn("DataBaseHelper " + "checkWorkspaceScreenTable table not exist");
            createWorkspacesScreenTable(db, "workspace_screens");
        } else if (tableRowCount == 0) {
            Logger.warn("DataBaseHelper " + "checkWorkspaceScreenTable table is empty");
            synchronized (MAX_SCREEN_ID_LOCK) {
                mMaxScreenId = 0;
            }
            setLoadScreenFromFavoriateTable(launcherFlag);
        }

    }

    /**
     * Requires an _id column in the table. Returns -1 for null arguments or any query failure.
     */
    public int getTableContent(String tableName, SQLiteDatabase db) {
        Cursor cr = null;
        if (tableName != null && db != null) {
            try {
                cr = db.rawQuery("SELECT COUNT(_id) FROM " + tableName, null);
                cr.moveToNext();
                return cr.getInt(0);
            } catch (Exception e2) {
                Logger.err("DataBaseHelper " + "getTableContentCursor Exception tableName=" + tableName);
                DatabaseUtils.goCheck(tableName, "getTableContent", e2.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return -1;
    }

    /**
     * rawSql must select a single count in its first column, and selectionArgs fill its
     * placeholders.
     */
    public int getTableContent(String rawSql, SQLiteDatabase db,
                               String[] selectionArgs) {
        Cursor cr = null;
        if (rawSql != null && db != null) {
            try {
                cr = db.rawQuery(rawSql, selectionArgs);
                cr.moveToNext();
                return cr.getInt(0);
            } catch (Exception e2) {
                Logger.err("DataBaseHelper " + "getTableContent Cursor throw Exception");
                // Failures are always reported against workspace_screens, whatever table rawSql
                // reads.
                DatabaseUtils.goCheck("workspace_screens", "getTableContent", e2.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return -1;
    }

    public final void createSimpleIconMatchTable(SQLiteDatabase db) {
        if (db == null) {
            Logger.warn("DataBaseHelper ", "createSimpleIconMatchTable. "
                    + "db is null.");
            return;
        }

        try {
            db.execSQL("DROP TABLE IF EXISTS "
                    + "simple_favorites_icon_match");

            db.execSQL("CREATE TABLE "
                    + "simple_favorites_icon_match"
                    + " (" + "_id"
                    + " INTEGER PRIMARY KEY," + "intent"
                    + " TEXT," + "iconPackage"
                    + " TEXT," + "iconResource"
                    + " TEXT);");
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "createSimpleIconMatchTable."
                    + " Database error.");
        }
    }

    /**
     * Drops any existing badge table before recreating it, so stored badges are lost. A failed
     * statement is only logged.
     */
    public final void createBadgeTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "badge");
            db.execSQL("CREATE TABLE " + "badge"
                    + " (" + "_id" + " INTEGER PRIMARY KEY  AUTOINCREMENT,"
                    + "package" + " " + "TEXT NOT NULL,"
                    + "class" + " " + "TEXT NOT NULL,"
                    + "badgenumber" + " " + "INTEGER NOT NULL,"
                    + "badgetext" + " " + "TEXT,"
                    + "isdisplay" + " " + "BOOLEAN DEFAULT TRUE ,"
                    + "delaytime" + " " + "INTEGER ,"
                    + "userid" + " " + "INTEGER ,"
                    + "sourceOfBadgeInOversea" + " " + "INTEGER"
                    + ");");
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "createBadgeTable failed.");
        }
    }

    /**
     * The table is created first, then initialised.
     */
    public final void createAndInitSimpleFavoriteTable(SQLiteDatabase db) {
        createSimpleFavoriteTable(db);
        initSimpleFavoriteTable(db);
    }

    /**
     * isPowersave picks which layout fills the new table. Both variants share one schema, and any
     * existing table of that name is dropped.
     */
    public final void createAndInitPowersaveFavoriteTable(SQLiteDatabase database, String tableName, boolean isPowersave) {
        Logger.info("DataBaseHelper createAndInitPowersaveFavoriteTable");
        createPowerSaveFavoriteTable(database, tableName);
        if (isPowersave) {
            initPowersaveFavoriteTable(database);
        } else {
            initOutsidePowersaveFavoriteTable(database);
        }
    }

    public final void createAndInitStreetModeFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper createAndInitStreetModeFavoriteTable");
        createStreetModeFavoriteTable(database);
        initStreetModeFavoriteTable(database);
    }

    /**
     * Drops and recreates favorites_simpleui. Unlike the normal favorites schema, it has no
     * profileId or download columns. A null database is only logged.
     */
    public final void createSimpleFavoriteTable(SQLiteDatabase database) {
        if (database == null) {
            Logger.warn("DataBaseHelper ", "createSimpleFavoriteTable. db is null.");
            return;
        }
        try {
            database.execSQL("DROP TABLE IF EXISTS favorites_simpleui");
            database.execSQL("CREATE TABLE favorites_simpleui (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER,appId TEXT,isNewInstalled INTEGER,sdAppStatus INTEGER);");
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "createSimpleFavoriteTable. Database failed.");
        }
    }

    /**
     * Drops any existing table. The schema holds only title, intent and cell position. Failures
     * are logged, not thrown.
     */
    public final void createPowerSaveFavoriteTable(SQLiteDatabase database, String tableName) {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            database.execSQL(
                    "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,cellX INTEGER,cellY INTEGER );");
            Logger.info("DataBaseHelper createPowerSaveFavoriteTable. succ.");
        } catch (SQLException e) {
            Logger.info("DataBaseHelper createPowerSaveFavoriteTable. failed.");
        }
    }

    /**
     * Drops any existing streetmode table and uses the same short schema as the power-save tables.
     * Failures are only logged.
     */
    public final void createStreetModeFavoriteTable(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS streetmode");
            database.execSQL(
                    "CREATE TABLE streetmode (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,cellX INTEGER,cellY INTEGER );");
            Logger.info("DataBaseHelper createStreetModeFavoriteTable succ.");
        } catch (SQLException e) {
            Logger.info("DataBaseHelper createStreetModeFavoriteTable failed.");
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the power-save counter.
     */
    public final void initPowersaveFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper initPowersaveFavoriteTable");
        synchronized (MAX_ID_POWER_SAVE_LOCK) {
            mMaxIdPowerSave = 1;
        }
        synchronized (LOAD_LOCK) {
            loadPowersaveLocalLayout(database, -1);
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the outside power-save counter.
     */
    public final void initOutsidePowersaveFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper initOutsidePowersaveFavoriteTable");
        synchronized (MAX_ID_OUTSIDE_POWER_SAVE_LOCK) {
            mMaxIdOutsidePowerSave = 1;
        }
        synchronized (LOAD_LOCK) {
            loadOutsidePowersaveLocalLayout(database, -1);
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the street mode counter.
     */
    public final void initStreetModeFavoriteTable(SQLiteDatabase database) {
        Logger.info("DataBaseHelper initStreetModeFavoriteTable");
        synchronized (MAX_ID_STREET_MODE_LOCK) {
            mMaxIdStreetMode = 1;
        }
        synchronized (LOAD_LOCK) {
            loadStreetmodeLocalLayout(database);
        }
    }

    /**
     * Same reset-then-load order as initNormalFavoriteTable, using the simple counter.
     */
    public final void initSimpleFavoriteTable(SQLiteDatabase database) {
        getSimDefWorkspaceLayoutXmlPath();
        synchronized (MAX_ID_SIMPLE_LOCK) {
            mMaxIdSimple = 1;
        }
        synchronized (LOAD_LOCK) {
            loadFavoritesFromXml(database, -1, 2);
        }
    }

    /**
     * The table name is resolved first, which may move a 5x5 layout setting to the new default.
     * Then the table is dropped, recreated and filled from XML.
     */
    public final void createAndInitNormalFavoriteTable(int launcherType) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        createNormalFavoriteTableDynamic(writableDatabase, getFavoriteTableName(launcherType));
        initNormalFavoriteTable(writableDatabase, launcherType);
    }

    /**
     * Only types 1, 4 and 5 build a name from cellX and cellY. Any other type ignores them and
     * gets the current layout's table.
     */
    public String getFavoriteTableName(int launcherType, int cellX, int cellY) {
        if (launcherType == 1) {
            return LayoutUtil.toFavouriteTableName("favorites", cellX, cellY);
        }
        if (launcherType == 4) {
            return LayoutUtil.toFavouriteTableName("drawer_favorites", cellX, cellY);
        }
        if (launcherType == 5) {
            return LayoutUtil.toFavouriteTableName("simple_favorites", cellX, cellY);
        }
        return getFavoriteTableName(launcherType);
    }

    public String getFavoriteTableName(int launcherType, String layout) {
        if (launcherType == 1) {
            return LayoutUtil.toFavouriteTableName("favorites", layout);
        }
        if (launcherType == 4) {
            return LayoutUtil.toFavouriteTableName("drawer_favorites", layout);
        }
        if (launcherType == 5) {
            return LayoutUtil.toFavouriteTableName("simple_favorites", layout);
        }
        return getFavoriteTableName(launcherType);
    }

    public String getFavoriteTableName() {
        return CellNumCalculator.getInstance(mContext).getFavoriteTableName();
    }

    /**
     * The prefix is added only when launcherType matches Settings.getLauncherType(). Otherwise the
     * calculator picks the name for that type. Example: if the calculator's table is
     * "favorites5x6" and type 4 is current, the result is "drawer_favorites5x6".
     */
    public String getFavoriteTableName(int launcherType) {
        CellNumCalculator instance = CellNumCalculator.getInstance(mContext);
        // The old 5x5 layout is switched to the device's new default layout
        if (Objects.equals(instance.getFavoriteTableName(), TABLE_NAME_OLD)) {
            String newLayout = RoPropConstant.IS_TABLET ? "6x5" : "5x6";
            int layoutIndex = ConfigSettings.getLayoutIndex(newLayout);
            // A layout not found in the config (negative index) falls back to index 0.
            if (layoutIndex < 0) {
                layoutIndex = 0;
            }
            Logger.info("DataBaseHelper ", "getFavoriteTableName: new table name = " + newLayout + ", newTableIndex = " + layoutIndex);
            // The new index is stored as the default and applied through changeCells before the
            // table name is read again below.
            Settings.setDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey(), layoutIndex);
            instance.changeCells(layoutIndex);
        }
        String prefix = launcherType == 4 ? "drawer_" : launcherType == 5 ? "simple_" : "";
        if (launcherType == Settings.getLauncherType()) {
            return prefix + instance.getFavoriteTableName();
        }
        return instance.getFavoriteTableName(launcherType);
    }

    /**
     * Drops any existing table of this name, so its rows are lost. Nothing happens when database
     * or tableName is null, and SQL errors are only logged. profileId defaults to the current
     * user's serial number, fixed into the schema when the table is created. Rows inserted without
     * profileId belong to that user.
     */
    public void createNormalFavoriteTableDynamic(SQLiteDatabase database, String tableName) {
        if (database != null && tableName != null) {
            Logger.dbg("DataBaseHelper ", "createNormalFavoriteTableDynamic", " tableName = " + tableName);
            long userSerialNumber = UserInfoCache.getInstance().getUserSerialNumber(
                    UserManagerCompat.getInstance(mContext), UserHandleCompat.myUserHandle());
            try {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
                database.execSQL("CREATE TABLE " + tableName + " (" + "_id INTEGER PRIMARY KEY,"
                        + "title TEXT," + "intent TEXT," + "container INTEGER," + "screen INTEGER," + "cellX INTEGER," + "cellY INTEGER," + "spanX INTEGER,"
                        + "spanY INTEGER," + "itemType INTEGER,"
                        + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                        + "iconType INTEGER," + "iconPackage TEXT," + "iconResource TEXT,"
                        + "icon BLOB," + "uri TEXT," + "displayMode INTEGER," + "appId TEXT,"
                        + "isNewInstalled INTEGER," + "sdAppStatus INTEGER,"
                        + "profileId INTEGER DEFAULT " + userSerialNumber + ","
                        + "downloadAppId TEXT," + "downloadProgress FLOAT," + "downloadStatus INTEGER,"
                        + "downloadIcon BLOB," + "downloadLastModified BIGINT," + "downloadAppType INTEGER);");
            } catch (SQLException e) {
                Logger.err("DataBaseHelper  createNormalFavoriteTableDynamic Query failed.");
            }
        }
    }

    /**
     * Drops any existing table first. An empty name or null database does nothing.
     */
    public void createSettingsTable(SQLiteDatabase database, String tableName) {
        if (!TextUtils.isEmpty(tableName) && database != null) {
            try {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
                database.execSQL("CREATE TABLE " + tableName
                        + " (_id INTEGER PRIMARY KEY,filename TEXT,type TEXT,name TEXT,value TEXT);");
            } catch (SQLException e) {
                Logger.warn("DataBaseHelper ", "createSettingsTable failed.");
            }
        }
    }

    /**
     * The id counter is reset to 1 under its own lock before loading, since the table was just
     * recreated empty. Loading then runs under LOAD_LOCK.
     */
    public final void initNormalFavoriteTable(SQLiteDatabase database, int launcherType) {
        getMatchCardXmlPath();
        synchronized (MAX_ID_LOCK) {
            mMaxId = 1;
        }
        synchronized (LOAD_LOCK) {
            loadFavoritesFromXml(database, -1, launcherType);
        }
    }

    /**
     * With recreate, the table is rebuilt with the normal favorites schema, whatever schema it had
     * before. Empty names are ignored.
     */
    public void clearTable(String tableName, boolean recreate) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
            if (recreate) {
                createNormalFavoriteTableDynamic(writableDatabase, tableName);
            }
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "clearTable failed:" + tableName);
        }
    }

    /**
     * Moves the old 5x5 workspace and drawer tables to the device's new layout name: 6x5 on
     * tablets, 5x6 on phones. A table already under the new name is replaced.
     */
    public void renameOldTable() {
        if (isTableExist(TABLE_NAME_OLD)) {
            Logger.info("DataBaseHelper ", "table favorites5x5 exist.");
            if (!RoPropConstant.IS_TABLET) {
                renameTable(TABLE_NAME_OLD, TABLE_NAME_PHONE_NEW);
            } else {
                renameTable(TABLE_NAME_OLD, TABLE_NAME_PAD_NEW);
            }
        }
        if (isTableExist(TABLE_NAME_DRAWER_OLD)) {
            Logger.info("DataBaseHelper ", "table drawer_favorites5x5 exist.");
            if (!RoPropConstant.IS_TABLET) {
                renameTable(TABLE_NAME_DRAWER_OLD, TABLE_NAME_DRAWER_PHONE_NEW);
            } else {
                renameTable(TABLE_NAME_DRAWER_OLD, TABLE_NAME_DRAWER_PAD_NEW);
            }
        }
    }

    public void renameTable(String oldName, String newName) {
        Logger.info("DataBaseHelper ", "renameTable  " + oldName + " --> " + newName);
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            Logger.warn("DataBaseHelper ", "table name is empty");
            return;
        }
        try {
            // ALTER TABLE ... RENAME TO fails when newName already exists, so an existing target
            // is dropped first and its rows are lost.
            if (isTableExist(newName)) {
                clearTable(newName, false);
            }
            getWritableDatabase().execSQL("ALTER TABLE " + oldName + " RENAME TO " + newName);
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "renameTable failed:" + e.getMessage());
        }
    }

    /**
     * The target is dropped first, so if the source is missing the target is gone and nothing
     * replaces it. SQLite's CREATE TABLE ... AS SELECT copies columns and rows but not PRIMARY
     * KEY, NOT NULL or DEFAULT clauses. A copy of a table built by
     * createNormalFavoriteTableDynamic therefore loses the appWidgetId and profileId defaults.
     */
    public void copyTableAndRename(String sourceName, String targetName) {
        try {
            if (isTableExist(targetName)) {
                clearTable(targetName, false);
            }
            if (isTableExist(sourceName)) {
                getWritableDatabase().execSQL("CREATE TABLE " + targetName + " AS SELECT * FROM " + sourceName);
            }
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "copyTableAndRename:" + targetName);
        }
    }

    /**
     * Only the number of screen rows for the current launcher type is compared. Equal counts with
     * different ids or ranks count as unchanged. On a change, the whole table is copied, including
     * rows of other launcher types.
     */
    public final Boolean isWorkspaceScreensHasChange(String tableName, String tableNameOri) {
        Cursor queryWorkspaceScreens = null;
        Cursor cursor = null;
        try {
            queryWorkspaceScreens = queryWorkspaceScreens(tableName);
            cursor = queryWorkspaceScreens(tableNameOri);
            if (queryWorkspaceScreens.getCount() != cursor.getCount()) {
                copyTableAndRename(tableName, tableNameOri);
                Logger.info("DataBaseHelper ", "WorkspaceScreens has Changed");
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "isWorkspaceScreensHasChange: " + e.getMessage());
            return Boolean.FALSE;
        } finally {
            if (queryWorkspaceScreens != null) {
                queryWorkspaceScreens.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only rows for the current launcher type are read, ordered by screenRank.
     */
    public final Cursor queryWorkspaceScreens(String tableName) {
        return getWritableDatabase().query(tableName, new String[]{"_id", "screenRank"}, "launcherType = ?",
                new String[]{String.valueOf(Settings.getLauncherType())}, null, null, "screenRank");
    }

    /**
     * Only rows with itemType below 10000 are read.
     */
    public final Cursor queryFavorites(String tableName) {
        return getWritableDatabase().query(tableName, new String[]{"screen", "_id", "cellX", "cellY", "spanX", "spanY"},
                "itemType < ?", new String[]{String.valueOf(10000)}, null, null, null);
    }

    // Returns two lists: item ids and their "screen,cellX,cellY,spanX,spanY" locations
    public final List<List<String>> changeCursorToList(Cursor cursor) {
        List<List<String>> result = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> locations = new ArrayList<>();
        // Both lists grow together, so index i in each refers to the same row. An empty cursor
        // gives two empty lists. Example: screen 0, cell (2,3), span 1x1 gives "0,2,3,1,1".
        while (cursor.moveToNext()) {
            int idIndex = cursor.getColumnIndex("_id");
            int screenIndex = cursor.getColumnIndex("screen");
            int cellXIndex = cursor.getColumnIndex("cellX");
            int cellYIndex = cursor.getColumnIndex("cellY");
            int spanXIndex = cursor.getColumnIndex("spanX");
            int spanYIndex = cursor.getColumnIndex("spanY");
            ids.add(String.valueOf(cursor.getInt(idIndex)));
            locations.add(String.format(cursor.getInt(screenIndex) + "," + cursor.getInt(cellXIndex) + ","
                    + cursor.getInt(cellYIndex) + "," + cursor.getInt(spanXIndex)
                    + "," + cursor.getInt(spanYIndex)));
        }
        result.add(ids);
        result.add(locations);
        return result;
    }

    /**
     * Returns true only when both tables exist and no difference was found, so `true ^` negates
     * the helper's result. A missing table gives false and nothing is copied. A SQLException
     * inside the check is logged and counted as no change, so this then returns true.
     */
    public boolean comparedTableData(String tableName, String tableNameOri, boolean isWorkspaceScreens) {
        if (!isTableExist(tableName) || !isTableExist(tableNameOri)) {
            Logger.info("DataBaseHelper ", " table is not exit tableName: " + tableName + "  " + isTableExist(tableName)
                    + "    tableNameOri: " + tableNameOri + "  " + isTableExist(tableNameOri));
            return false;
        } else if (isWorkspaceScreens) {
            return true ^ isWorkspaceScreensHasChange(tableName, tableNameOri).booleanValue();
        } else {
            return true ^ favouriteTableChanged(tableName, tableNameOri);
        }
    }

    // Copies the first table over the second when any item count or location differs
    public final boolean favouriteTableChanged(String tableName, String tableNameOri) {
        Cursor cursor = null;
        Cursor cursorOri = null;
        try {
            cursor = queryFavorites(tableName);
            cursorOri = queryFavorites(tableNameOri);
            if (cursor.getCount() != cursorOri.getCount()) {
                copyTableAndRename(tableName, tableNameOri);
                Logger.info("DataBaseHelper ", "Favorites count has changed");
                return true;
            }
            // changeCursorToList reads each cursor to its end. getCount() stays valid afterwards,
            // which the loops below rely on.
            List<List<String>> tableLists = changeCursorToList(cursor);
            List<String> list = tableLists.get(0);
            List<String> list2 = tableLists.get(1);
            List<List<String>> tableListsOri = changeCursorToList(cursorOri);
            List<String> list3 = tableListsOri.get(0);
            List<String> list4 = tableListsOri.get(1);
            // Ids are matched by value, so row order does not matter. Every id of the first table
            // must appear in the second with an identical location string, or the tables count as
            // changed.
            for (int i = 0; i < cursor.getCount(); i++) {
                String viewId = list.get(i);
                String viewLocation = list2.get(i);
                boolean found = false;
                for (int j = 0; j < cursorOri.getCount(); j++) {
                    if (viewId.equals(list3.get(j))) {
                        if (!viewLocation.equals(list4.get(j))) {
                            copyTableAndRename(tableName, tableNameOri);
                            Logger.info("DataBaseHelper ", "viewLocation has changed  viewId: " + viewId
                                    + "  viewLocation: " + viewLocation + " tableId.get(index): " + list.get(i) + " tableOther.get(index): "
                                    + list2.get(i));
                            return true;
                        }
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    copyTableAndRename(tableName, tableNameOri);
                    Logger.info("DataBaseHelper ", "Table context has changed  viewId: " + viewId + "  viewLocation: "
                            + viewLocation + " tableId.get(index): " + list.get(i) + " tableOther.get(index): " + list2.get(i));
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "favouriteTableChanged:" + tableName + " " + tableNameOri);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursorOri != null) {
                cursorOri.close();
            }
        }
    }

    /**
     * Empty names are ignored, and IF EXISTS makes a missing table a no-op.
     */
    public void deleteTable(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper ", "deleteTable failed:" + tableName);
        }
    }

    public final boolean addDownloadAppTypeColumnToAllFavoritesTable(SQLiteDatabase db) {
        boolean isSuccess = true;
        if (db == null) {
            return false;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        String tableName = calculator.getFavoriteTableName(1);
        // A result of -1 from getTableContent is treated as the table being absent, and that table
        // is skipped rather than altered.
        if (getTableContent(tableName, db) != -1) {
            try {
                // Checking first makes the step repeatable: a table that already has the column is
                // left alone.
                if (!checkColumnExist(db, tableName, "downloadAppType")) {
                    Logger.info("DataBaseHelper "
                            + " favoriteTable downloadAppType no exit, should addColumn");
                    addColumn(db, tableName, "downloadAppType", "INTEGER");
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + "ALTER TABLE " + tableName
                        + " cause exception");
                // The failure is recorded, but the drawer table is still tried. The result is
                // false if either table failed.
                isSuccess = false;
            }
        }
        // Only the tables for types 1 and 4 get this column, unlike the loops below that walk
        // every favorites table.
        String drawFavoritesTableName = calculator.getFavoriteTableName(4);
        if (getTableContent(drawFavoritesTableName, db) != -1) {
            try {
                if (!checkColumnExist(db, drawFavoritesTableName, "downloadAppType")) {
                    Logger.info("DataBaseHelper "
                            + " drawerFavoriteTable downloadAppType no exit, should addColumn");
                    addColumn(db, drawFavoritesTableName, "downloadAppType", "INTEGER");
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper " + "ALTER TABLE "
                        + drawFavoritesTableName + " cause exception");
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * add Download App Type Column
     *
     * @param db SQLiteDatabase
     * @return boolean
     */
    public boolean addDownloadAppTypeColumn(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            boolean addColumnResult = addDownloadAppTypeColumnToAllFavoritesTable(db);
            // This is marked successful even when the helper returned false. A column added to one
            // table is then committed while the other table's failure is only reported.
            db.setTransactionSuccessful();
            return addColumnResult;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "addDownloadAppTypeColumn Query failed.");
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public final boolean addProfileColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // The helper catches each table's SQLException itself, so ALTER failures never reach
            // the catch here.
            addProfileColumnToAllFavoritesTable(db);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "reconstructSDAppStorage Query failed.");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public final void addProfileColumnToAllFavoritesTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        UserManagerCompat userManager = UserManagerCompat.getInstance(mContext);
        // Existing rows get the current user's serial number as profileId through the column
        // default.
        long defaultSerial = UserInfoCache.getInstance().getUserSerialNumber(
                userManager, UserHandleCompat.myUserHandle());

        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        String[] rawTableNames = calculator.getAllFavoriteTableNames();
        for (String tableName : rawTableNames) {
            if (getTableContent(tableName, db) != -1) {
                try {
                    String sql = "ALTER TABLE " + tableName + " ADD COLUMN profileId INTEGER DEFAULT "
                            + defaultSerial + ";";
                    // Each table has its own try, so a table that rejects the ALTER is logged and
                    // the next one is still changed.
                    db.execSQL(sql);
                } catch (SQLException e) {
                    Logger.info("DataBaseHelper "
                            + "ALTER TABLE " + tableName + " cause exception");
                }
            }
        }
    }

    /**
     * get Cfg File List
     *
     * @param policyType policy type
     *
     * @return CFG File List
     */
    public List<File> getCfgFileList(int policyType) {
        // The shared map is refilled for this policy only when its entry is missing or empty. A
        // non-empty list is reused as it is.
        if (CFG_FILE_LIST_MAP == null || CFG_FILE_LIST_MAP.size() == 0
                || CFG_FILE_LIST_MAP.get(policyType) == null
                || CFG_FILE_LIST_MAP.get(policyType).size() == 0) {
            Logger.info("DataBaseHelper "
                    + "getCfgFileList regain CFG_FILE_LIST_MAP.");
            getXmlPathFromPolicy(policyType);
        }
        // This can still be null if the refill found nothing for this policy type.
        List<File> fileList = CFG_FILE_LIST_MAP == null ? null
                : CFG_FILE_LIST_MAP.get(policyType);
        return fileList;
    }

    /**
     * transferData
     *
     * @param fromTableName String
     * @param toTableName String
     */
    public void transferData(String fromTableName, String toTableName) {
        // An empty name on either side makes this a no-op.
        if (TextUtils.isEmpty(fromTableName) || TextUtils.isEmpty(toTableName)) {
            return;
        }

        ContentResolver resolver = mContext.getContentResolver();
        Uri oldUri = Uri.parse("content://com.hihonor.android.launcher.settings/" + fromTableName + "?notify=true");
        Cursor cursor = null;
        try {
            cursor = resolver.query(oldUri, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                Logger.info("DataBaseHelper ", "transferData totalCount:" + count);
                // TOTALCNT is the source row count, taken before any widget rows are skipped
                // below. changeCells and notify=false travel to the provider in the URI query.
                Uri newUri = Uri.parse("content://com.hihonor.android.launcher.settings/" + toTableName
                        + "?changeCells=true&&notify=false&&TOTALCNT=" + count);
                while (cursor.moveToNext()) {
                    // A row that fails to convert or insert is logged here, and the copy goes on
                    // with the next row.
                    try {
                        ContentValues contentValues = LauncherProvider.cursorToContentValues(cursor);
                        // getAsInteger returns null for a missing key. Unboxing it then throws,
                        // and the per-row catch turns that into a skipped row.
                        int itemType = contentValues.getAsInteger("itemType");
                        if (LauncherSettings.isWidget(itemType)) {
                            int appWidgetId = contentValues.getAsInteger("appWidgetId");
                            int container = contentValues.getAsInteger("container");
                            // a widget in container -100 without a bound id is skipped, except item type 8
                            if (container == -100
                                    && appWidgetId == -1
                                    && itemType != 8) {
                                Logger.dbg("DataBaseHelper ",
                                        "the widget is invalidate, do not insert. ContentValues is :"
                                        + contentValues);
                                continue;
                            }
                        }
                        resolver.insert(newUri, contentValues);
                    } catch (Exception e) {
                        Logger.warn("DataBaseHelper "
                                + " transferData has exception...", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("DataBaseHelper " + " transferData has exception:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Recovers the settings rows, skipping rows that hold one of the given string values.
     */
    public void settingsDbToXml(ArrayList<String> filterTableNameList) {
        // A null filter list is treated as empty, which recovers every row.
        ArrayList<String> permittedTableNameList = filterTableNameList;
        if (permittedTableNameList == null) {
            permittedTableNameList = new ArrayList<String>(0);
        }
        ContentResolver res = mContext.getContentResolver();
        String path = "content://com.hihonor.android.launcher.settings/" + "settings"
                + "?SettingsExist=true&&notify=false";
        Uri oldUri = Uri.parse(path);

        Cursor cursor = null;
        try {
            cursor = res.query(oldUri, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                int valueNum = permittedTableNameList.size();
                // This subtracts the number of filter values, not the rows actually filtered: 12
                // rows and 2 values send TOTALCNT=10.
                int totalCount = count - valueNum;

                path = "content://com.hihonor.android.launcher.settings/" + "settings"
                        + "?RECOVER=true&&notify=false&&TOTALCNT=" + totalCount;
                Uri newUri = Uri.parse(path);

                while (cursor.moveToNext()) {
                    try {
                        // A row is skipped when any of its string columns equals one of the filter
                        // values, whichever column holds it.
                        boolean isRecover = checkShouldRecover(cursor, permittedTableNameList);
                        if (isRecover) {
                            ContentValues contentValues = LauncherProvider.cursorToContentValues(cursor);
                            res.insert(newUri, contentValues);
                        }
                    } catch (Exception e) {
                        Logger.warn("DataBaseHelper " + "...", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", " transferData has exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true for an empty list without reading the cursor. Only string columns are compared,
     * by exact equality through contains, so integer or blob columns never block a row.
     */
    public final boolean checkShouldRecover(Cursor cursor, ArrayList<String> filterTableNameList) {
        if (filterTableNameList.size() == 0) {
            return true;
        }
        String value;
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            //Cursor.getType的返回值已定义为常量，分别是FIELD_TYPE_NULL = 0，
            //FIELD_TYPE_INTEGER = 1，FIELD_TYPE_FLOAT = 2，FIELD_TYPE_STRING = 3，
            //FIELD_TYPE_BLOB = 4，所以getType(i) = 3 等价于cursor.FIELD_TYPE_STRING
            if (cursor.getType(i) == 3) {
                value = cursor.getString(i);
                if (filterTableNameList.contains(value)) {
                    Logger.info("DataBaseHelper " + " value = "
                            + value + " should not be Recover!");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * add Download Column
     *
     * @param db SQLiteDatabase
     * @return boolean
     */
    public final boolean addDownloadColumn(SQLiteDatabase db) {
        boolean addColumnResult;
        db.beginTransaction();
        try {
            // ALTER failures are caught per table inside the helper and do not reach the catch
            // here.
            addDownloadColumnToAllFavoritesTable(db);
            db.setTransactionSuccessful();
            addColumnResult = true;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "addDownloadColumn Query failed.");
            addColumnResult = false;
        } finally {
            db.endTransaction();
        }
        return addColumnResult;
    }

    public final void addDownloadColumnToAllFavoritesTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
        String[] rawTableNames = calculator.getAllFavoriteTableNames();
        // Every favorites table that exists gets the five download columns.
        for (String rawTableName : rawTableNames) {
            if (getTableContent(rawTableName, db) != -1) {
                try {
                    // The columns are added in this order. If one fails, the rest for that table
                    // are skipped and the loop moves to the next table.
                    addColumn(db, rawTableName, "downloadAppId", "TEXT");
                    addColumn(db, rawTableName, "downloadProgress", "FLOAT");
                    addColumn(db, rawTableName, "downloadStatus", "INTEGER");
                    addColumn(db, rawTableName, "downloadIcon", "BLOB");
                    addColumn(db, rawTableName, "downloadLastModified",
                            "BIGINT");
                } catch (SQLException e) {
                    Logger.info("DataBaseHelper "
                            + "ALTER TABLE " + rawTableName + " cause exception");
                }
            }
        }
    }

    /**
     * add Workspace Column
     *
     * @param db SQLiteDatabase
     * @return boolean
     */
    public final boolean addWorkspaceColumn(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        boolean addColumnResult;
        try {
            String tableName = "workspace_screens";
            if (getTableContent(tableName, db) != -1) {
                // SQLite accepts a NOT NULL column in ALTER TABLE only with a non-null default.
                // The default 1 also fills every existing row.
                addColumn(db, tableName, "launcherType", "INTEGER NOT NULL DEFAULT 1");
            }
            db.setTransactionSuccessful();
            addColumnResult = true;
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper " + "addDownloadColumn Query failed.");
            addColumnResult = false;
        } finally {
            db.endTransaction();
        }
        return addColumnResult;
    }

    public final void updateComponentOfBadgeTable(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // LIKE with wildcards on both sides matches rows whose package or class contains the
            // EncryptUtil string anywhere.
            cursor = db.query("badge",
                    new String[]{
                            "_id",
                            "package",
                            "class"},
                    "package like ? or class like ?",
                    new String[]{
                            "%" + EncryptUtil.getDesString() + "%",
                            "%" + EncryptUtil.getDesString() + "%"},
                    null, null, null);
            if (cursor == null) {
                return;
            }
            Logger.info("DataBaseHelper ", "updateComponentOfBadgeTable");
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int packageIndex = cursor.getColumnIndex("package");
                int classIndex = cursor.getColumnIndex("class");
                if (idIndex < 0 || packageIndex < 0 || classIndex < 0) {
                    Logger.warn("DataBaseHelper ",
                            "get cursor, index < 0,return");
                    continue;
                }
                int id = cursor.getInt(idIndex);
                String packageStr = cursor.getString(packageIndex);
                String classStr = cursor.getString(classIndex);
                // ComponentName rejects null parts, so such rows are skipped before it is built.
                if (packageStr == null || classStr == null) {
                    Logger.warn("DataBaseHelper ",
                            "packageStr or classStr is null");
                    continue;
                }
                ComponentName componentName = new ComponentName(packageStr, classStr);
                ComponentName newComponentName = PackageChangedUtil.getInstance(mContext)
                        .getNewComponentName(componentName);
                // A null result means there is no mapping for this component, and the row is left
                // as it is.
                if (newComponentName != null) {
                    ContentValues values = new ContentValues(1);
                    String newPackageName = newComponentName.getPackageName();
                    values.put("package", newPackageName);
                    values.put("class", newComponentName.getClassName());
                    // Package and class are written together by _id, so the row keeps a matching
                    // pair.
                    int result = db.update("badge", values,
                            "_id = ?",
                            new String[]{String.valueOf(id)});
                    Logger.ii("DataBaseHelper ",
                            "updateIntentOfFavoriteTableImpl: id = " + id + " result = " + result);
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ",
                    "updateComponentOfBadgeTable: IllegalStateException :" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * updateIntentOfFavoriteTable
     *
     * @param db SQLiteDatabase
     * @param choice int
     */
    public void updateIntentOfFavoriteTable(SQLiteDatabase db, int choice) {
        // Runs the given scene on the desktop, drawer and hotseat tables.
        updateIntentOfFavoriteTable(db, choice, true, true, true);
    }

    /**
     * update Package Of ServiceCard Table
     *
     * @param cardCodeId String
     * @param appWidgetHost LauncherAppWidgetHost
     * @param appWidgetManager AppWidgetManager
     */
    public int updatePackageOfServiceCardTable(String cardCodeId, LauncherAppWidgetHost
            appWidgetHost, AppWidgetManager appWidgetManager, long id, int appWidgetId) {
        // split takes a regular expression, so CARD_SPLIT_CHAR must be escaped if it is a regex
        // metacharacter. The first two parts are the service id and the card id. With fewer than
        // two parts, the given appWidgetId comes back unchanged.
        String[] cardIds = cardCodeId.split(CARD_SPLIT_CHAR);
        if (cardIds.length > 1) {
            String serviceId = cardIds[0];
            String cardId = cardIds[1];
            Cursor cursor = null;
            int newAppWidgetId = appWidgetId;
            SQLiteDatabase db = getWritableDatabase();
            // Without a host or a manager, nothing is rebound and the caller's id is returned.
            if (appWidgetHost == null || appWidgetManager == null) {
                return newAppWidgetId;
            }
            int tableExist = getTableContent("ability_card",
                    db, "cardId");
            if (tableExist == -1) {
                Logger.info("DataBaseHelper ", "service card table not exist");
                return newAppWidgetId;
            }
            try {
                String[] projections = new String[]{
                        "widgetPackage",
                        "widgetClass"};
                String selection = "serviceId = ? and cardId = ?";
                String[] selectionArgs = new String[]{serviceId, cardId};
                cursor = db.query("ability_card",
                        projections, selection, selectionArgs, null, null, null);
                if (cursor != null) {
                    // Each matching ability_card row repeats the delete-and-allocate step,
                    // starting from the id left by the previous row.
                    while (cursor.moveToNext()) {
                        int abilityPkgIndex = cursor.getColumnIndex(
                                "widgetPackage");
                        int abilityClsIndex = cursor.getColumnIndex(
                                "widgetClass");
                        if (abilityPkgIndex < 0 || abilityClsIndex < 0) {
                            Logger.warn("DataBaseHelper ",
                                    "get cursor, index < 0,return");
                            continue;
                        }
                        String abilityPkg = cursor.getString(abilityPkgIndex);
                        String abilityCls = cursor.getString(abilityClsIndex);
                        PackageChangedUtil util = PackageChangedUtil
                                .getInstance(LauncherProvider.getProviderContext());
                        ComponentName componentName = new ComponentName(abilityPkg,
                                abilityCls);
                        // Scene 3 asks the util for the replacement component of a service card.
                        Optional<ComponentName> newComp = util.getReplacementComponentName(
                                componentName, 3);

                        if (newComp.isPresent()) {
                            ComponentName oldCompName = newComp.get();
                            // The current id is deleted before a new one is allocated. From here
                            // on, the returned id is the new allocation, even if binding fails.
                            appWidgetHost.deleteAppWidgetId(newAppWidgetId);
                            newAppWidgetId = appWidgetHost.allocateAppWidgetId();
                            boolean bindResult = appWidgetManager.bindAppWidgetIdIfAllowed(
                                    newAppWidgetId, oldCompName);
                            Logger.info("DataBaseHelper ", "updatePackageOfServiceCardTable"
                                    + " bindResult:" + bindResult);
                            // Only a successful bind rewrites the favorites row found by id and
                            // the ability_card row for this service and card.
                            if (bindResult) {
                                ContentValues cardValues = new ContentValues();
                                cardValues.put("appWidgetId", newAppWidgetId);
                                CellNumCalculator calculator = CellNumCalculator.getInstance(
                                        LauncherProvider.getProviderContext());
                                int cardResult = db.update(calculator.getFavoriteTableName(),
                                        cardValues,
                                        "_id = ?",
                                        new String[]{String.valueOf(id)});
                                ContentValues abilityValues = new ContentValues();
                                abilityValues.put("widgetPackage",
                                        oldCompName
                                                .getPackageName());
                                abilityValues.put("widgetClass",
                                        oldCompName
                                                .getClassName());
                                String abCardSel = "cardId = ? and serviceId = ?";
                                int result = db.update("ability_card",
                                        abilityValues,
                                        abCardSel, new String[]{cardId, serviceId});
                                Logger.ii("DataBaseHelper ", "updatePackageOfServiceCardTable: id = "
                                        + id + " appWidgetId = " + newAppWidgetId
                                        + " cardResult = " + cardResult
                                        + " result = " + result);
                            }
                        }
                    }
                } else {
                    Logger.info("DataBaseHelper ", "cursor == null");
                }
            } catch (IllegalStateException e) {
                Logger.warn("DataBaseHelper ",
                        "updatePackageOfServiceCardTable: IllegalStateException :" + e.getMessage());
            } catch (SQLiteException e) {
                Logger.warn("DataBaseHelper ",
                        "updatePackageOfServiceCardTable: SQLiteException :" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return newAppWidgetId;
        }
        return appWidgetId;
    }

    /**
     * update Intent Of Favorite Table
     *
     * @param db SQLiteDatabase
     * @param choice int
     * @param isDeskTable boolean
     * @param isDrawerTable boolean
     * @param isHotseat boolean
     */
    public void updateIntentOfFavoriteTable(SQLiteDatabase db, int choice, boolean
            isDeskTable, boolean isDrawerTable, boolean isHotseat) {
        Logger.info("DataBaseHelper ", "updateIntentOfFavoriteTable");
        if (isDeskTable) {
            // Types 1, 4 and 5 select the desktop, drawer and hotseat tables.
            String tableName = getFavoriteTableName(1);
            updateIntentOfFavoriteTableImpl(db, tableName, choice);
        }
        if (isDrawerTable) {
            String tableName = getFavoriteTableName(4);
            updateIntentOfFavoriteTableImpl(db, tableName, choice);
        }
        if (isHotseat) {
            String tableName = getFavoriteTableName(5);
            updateIntentOfFavoriteTableImpl(db, tableName, choice);
        }
    }

    public final void updateIntentOfFavoriteTableImpl(SQLiteDatabase db, String tableName, int choice) {
        if (!isTableExist(tableName, db)) {
            return;
        }
        String selection = getSelection(choice);
        Cursor cursor = null;
        // Choices with no selection, that is anything outside 0 to 2, leave the table untouched.
        if (TextUtils.isEmpty(selection)) {
            return;
        }
        String[] selectionArgs = getQuerySelectionArgs(choice);
        // With no arguments the LIKE has nothing to bind, so the table is left alone.
        if (selectionArgs == null || selectionArgs.length == 0) {
            return;
        }
        try {
            cursor = db.query(tableName,
                    new String[]{
                            "_id",
                            "intent"},
                    selection, selectionArgs, null, null, null);
            if (cursor == null) {
                return;
            }
            Logger.info("DataBaseHelper ",
                    "updateIntentOfFavoriteTableImpl: tableName = " + tableName);
            PackageChangedUtil util = PackageChangedUtil.getInstance(mContext);
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int intentIndex = cursor.getColumnIndex("intent");
                if (idIndex < 0 || intentIndex < 0) {
                    Logger.warn("DataBaseHelper ",
                            "get cursor, index < 0,return");
                    continue;
                }
                int id = cursor.getInt(idIndex);
                String intentDescription = cursor.getString(intentIndex);
                // A malformed intent throws URISyntaxException, which is caught outside the loop,
                // so it ends the scan of the remaining rows in this table.
                Intent intent = Intent.parseUri(intentDescription, 0);
                if (intent == null) {
                    continue;
                }
                ComponentName oldComponentName = intent.getComponent();
                Optional<ComponentName> newComponentName = util.getReplacementComponentName(
                        oldComponentName, choice);
                if (newComponentName.isPresent()) {
                    // The package is replaced only when the component was. A package with no
                    // mapping is kept.
                    intent.setComponent(newComponentName.get());
                    Optional<String> newPackageName = util.getReplacementPackageName(
                            intent.getPackage(), choice);
                    newPackageName.ifPresent(str -> intent.setPackage(str));
                    ContentValues values = new ContentValues(1);
                    // The intent is stored back in the same toUri(0) form that parseUri read.
                    values.put("intent", intent.toUri(0));
                    int result = db.update(tableName, values,
                            "_id = ?",
                            new String[]{String.valueOf(id)});
                    Logger.ii("DataBaseHelper ",
                            "updateIntentOfFavoriteTableImpl: id = " + id + " result = " + result);
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn("DataBaseHelper ",
                    "updateIntentOfFavoriteTableImpl: IllegalStateException :" + e.getMessage());
        } catch (URISyntaxException e) {
            Logger.warn("DataBaseHelper ",
                    "updateIntentOfFavoriteTableImpl: URISyntaxException :" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scenes 0, 1 and 2 share one LIKE selection. Any other value gives an empty string, which the
     * caller treats as nothing to do.
     */
    public final String getSelection(int choice) {
        String selection = "";
        switch (choice) {
            case 0:
            case 1:
            case 2:
                selection = "intent like ?";
                break;
            default:
                Logger.warn("DataBaseHelper ",
                        "getSelection, updateScene = " + choice);
                break;
        }
        return selection;
    }

    /**
     * Each pattern is wrapped in % so it matches as a substring in a LIKE clause. Scenes 0 and 2
     * both match the des string, and scene 1 matches the notepad widget. Any other scene is logged
     * and gets an empty array.
     */
    public final String[] getQuerySelectionArgs(int updateScene) {
        if (updateScene == 0) {
            return new String[]{"%" + EncryptUtil.getDesString() + "%"};
        }
        if (updateScene == 1) {
            return new String[]{"%com.hihonor.android.notepad.widget%"};
        }
        if (updateScene == 2) {
            return new String[]{"%" + EncryptUtil.getDesString() + "%"};
        }
        Logger.warn("DataBaseHelper ", "getQuerySelectionArgs, updateScene = " + updateScene);
        return new String[0];
    }

    /**
     * Renames prefs files for the current user's device-protected storage. Every occurrence of the
     * des string in a file name is replaced with "hihonor", not just the first. The values are
     * copied into the new file before the old file is deleted.
     */
    public final void updateSpFileName() {
        // rename shared preference files whose name contains the des string to use "hihonor"
        String path = "/data/user_de/" + ContextEx.getUserId(mContext)
                + "/com.hihonor.android.launcher/shared_prefs";
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            Logger.warn("DataBaseHelper updateSpFileName dir is error!");
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            Logger.warn("DataBaseHelper updateSpFileName files is null!");
            return;
        }
        int length = files.length;
        String oldName = EncryptUtil.getDesString();
        String newName = "hihonor";
        for (int i = 0; i < length; i++) {
            File f = files[i];
            if (f.isFile() && f.getName().contains(oldName)) {
                String name = f.getName();
                String newFileName = name.replace(oldName, newName);
                sharedPrefRename(f.getName(), newFileName);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void sharedPrefRename(String oldPrefName, String newPrefName) {
        Logger.info("DataBaseHelper ", "sharedPrefRename");
        // getSharedPreferences takes a bare name, so the ".xml" extension of the file name is
        // stripped first.
        SharedPreferences oldSp = mContext.getSharedPreferences(oldPrefName.replace(".xml", ""),
                Context.MODE_PRIVATE);
        Map<String, ?> allValues = oldSp.getAll();
        // An old file with no entries writes nothing, so no new file is created for it.
        if (allValues != null && allValues.size() > 0) {
            SharedPreferences.Editor newEdit = mContext
                    .getSharedPreferences(newPrefName.replace(".xml", ""), Context.MODE_PRIVATE)
                    .edit();
            for (String key : allValues.keySet()) {
                Object obj = allValues.get(key);
                if (obj instanceof Integer) {
                    newEdit.putInt(key, (int) obj);
                } else if (obj instanceof Boolean) {
                    newEdit.putBoolean(key, (boolean) obj);
                } else if (obj instanceof Long) {
                    newEdit.putLong(key, (long) obj);
                } else if (obj instanceof Float) {
                    newEdit.putFloat(key, (float) obj);
                } else if (obj instanceof String) {
                    newEdit.putString(key, (String) obj);
                } else {
                    newEdit.putStringSet(key, (Set<String>) obj);
                }
            }
            // apply() commits asynchronously, so the new file may not be on disk yet when this
            // method returns.
            newEdit.apply();
        }
    }

    public final void addBoutiqueAndPopularData(String packageName, String title) {
        boolean isPackageExist = PackageManagerHelper.isAppInstalled(mContext,
                new UserAppPackage(packageName, UserHandleCompat.myUserHandle()));
        Logger.info(" addBoutiqueAndPopularData " + title);
        // The package lookup runs even when the title check fails. When title is non-empty,
        // folderNameTopApps must be non-null, because contains(null) throws. This only ever sets
        // the flag to true and never clears it.
        if (!TextUtils.isEmpty(title) && title.contains(folderNameTopApps) && isPackageExist) {
             Logger.info(" addBoutiqueAndPopularData" + title + " ,packageName=" + packageName);
            isBoutiqueHasInstallApp = true;
        }
    }

    public final void setBootState() {
        if (mContext == null) {
            Logger.info(" setBootState bootState mContext == null");
            return;
        }
        SharedPreferences.Editor editor =
                mContext.getSharedPreferences("first_load", Context.MODE_PRIVATE).edit();
        // The key is isBootState in the "first_load" file. Writing false marks that key as booted.
        editor.putBoolean(isBootState, false);
        editor.apply();
        Logger.info(" setBootState bootState is not first");
    }

    /**
     * A missing key or a null context both count as the first load.
     */
    public final boolean isFirstLoad() {
        if (mContext == null) {
            return true;
        }
        SharedPreferences sp = mContext.getSharedPreferences("first_load", Context.MODE_PRIVATE);
        boolean isFirstBoot = sp.getBoolean(isBootState, true);
        Logger.info(" isFirstBoot = " + isFirstBoot);
        return isFirstBoot;
    }

    /**
     * Types 2, 4 and 5 select their own hosts. Every other value, including unknown ones, gets the
     * default host.
     */
    public AppWidgetHost getAppWidgetHost(int launcherType) {
        if (launcherType == 2) {
            return mSimpleAppWidgetHost;
        } else if (launcherType == 4) {
            return mDrawerAppWidgetHost;
        } else if (launcherType == 5) {
            return mNewSimpleAppWidgetHost;
        } else {
            return mAppWidgetHost;
        }
    }

    public AppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    /**
     * queryString must be non-empty, or the clause ends in "()". For ["a", "b"] the selection is
     * "container=? and (intent like ? or intent like ?)" with args ["-100", "%a%", "%b%"]. Any
     * error is logged and yields the rows read so far.
     */
    public List<CardItemInfo> queryWorkspaceItems(final SQLiteDatabase db,
            int launcherType, List<String> queryString) {
        String tableName = getFavoriteTableName(launcherType);
        Logger.info("DataBaseHelper ", "tableName: " + tableName);
        List<CardItemInfo> cardItemInfoList = new ArrayList<>(16);
        StringBuilder selection = new StringBuilder("container=?");
        selection.append(" and (");
        String[] selectionArgs = new String[queryString.size() + 1];
        selectionArgs[0] = String.valueOf(-100);
        for (int i = 0; i < queryString.size(); i++) {
            if (i == 0) {
                selection.append("intent like ?");
            } else {
                selection.append(" or intent like ?");
            }
            selectionArgs[i+1] = "%"+queryString.get(i)+"%";
        }
        selection.append(")");
        Cursor cursor = null;
        try {
            cursor = db.query(tableName,
                new String[]{
                    "_id",
                    "intent",
                }, selection.toString(), selectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int idIndex = cursor.getColumnIndexOrThrow("_id");
                    final int intentIndex =
                        cursor.getColumnIndexOrThrow("intent");
                    CardItemInfo info =
                        new CardItemInfo(cursor.getInt(idIndex), cursor.getString(intentIndex));
                    cardItemInfoList.add(info);
                }
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper queryWorkspaceItems error with Exception");
            DatabaseUtils.goCheck(tableName, "queryWorkspaceItems", e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper queryWorkspaceItems close cursor cause exception");
            }
        }
        return cardItemInfoList;
    }

    /**
     * isPreInstallForYou wins when both flags are set. With neither flag set, or on an exception
     * before the new value is assigned, the input appId is returned unchanged. The delete removes
     * every row of that itemType in the table, not only the rows inside this folder.
     */
    public String changeFolderAppId(long folderId,
            boolean isPreInstallForYou,
            boolean isPreInstallOld,
            String appId) {
        String changedAppId = appId;
        try {
            SQLiteDatabase dbWrap = this.getWritableDatabase();
            String favoriteTableName =
                    getFavoriteTableName(ModelWriter.getLauncherPolicy().getLauncherType());
            if (isPreInstallForYou) {
                ContentValues values = new ContentValues();
                values.put("appId", "100");
                dbWrap.update(favoriteTableName,
                        values,
                        "_id= ?",
                        new String[]{String.valueOf(folderId)});
                dbWrap.delete(favoriteTableName,
                        "itemType = ?",
                        new String[]{String.valueOf(10000)});
                changedAppId = "100";
            } else if (isPreInstallOld) {
                ContentValues values = new ContentValues();
                values.put("appId", "15");
                dbWrap.update(favoriteTableName,
                        values,
                        "_id= ?",
                        new String[]{String.valueOf(folderId)});
                dbWrap.delete(favoriteTableName,
                        "itemType = ?",
                        new String[]{String.valueOf(10001)});
                changedAppId = "15";
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper changeFolderAppId occurs exception " + e.getMessage());
        }
        return changedAppId;
    }

    /**
     * Create the outside favorites table, dropping any existing one first.
     * @param tempDb database
     * @param tempTable specified table
     */
    public void createAndInitOutsideFavoriteTable(final SQLiteDatabase tempDb,
            String tempTable) {
        Logger.info("DataBaseHelper ", "in createAndInitOutsideFavoriteTable,tempTable:" + tempTable);
        // A null database or table name does nothing. The name is concatenated into the SQL, so it
        // must be a plain table identifier.
        if (tempDb == null || tempTable == null) {
            return;
        }
        try {
            // The drop discards any rows already in the table, so the table always starts empty.
            tempDb.execSQL("DROP TABLE IF EXISTS " + tempTable);
            tempDb.execSQL("CREATE TABLE " + tempTable + " (" + "_id"
                    + " INTEGER PRIMARY KEY," + "title" + " TEXT," + "intent"
                    + " TEXT," + "container" + " INTEGER," + "screen" + " INTEGER,"
                    + "cellX" + " INTEGER," + "cellY" + " INTEGER," + "spanX"
                    + " INTEGER," + "spanY" + " INTEGER," + "itemType" + " INTEGER,"
                    + "appWidgetId"
                    + " INTEGER NOT NULL DEFAULT " + "-1" + ");");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper " + " createAndInitNormalOutsideFavoriteTable CREATE failed.");
        }
    }

    /**
     * Copy the cloud folder items of one table into the matching folder of another.
     * @param copyTable table need to be copied
     * @param pasteTable specified table to paste
     */
    public void copyCloudCutCurrentTable(String copyTable, String pasteTable) {
        if (!isTableExist(copyTable) || !isTableExist(pasteTable)) {
            Logger.warn("DataBaseHelper ", "copyCloudCutCurrentTable table does not exist");
            return;
        }
        Cursor folderCursor = null;
        Cursor cloudFolderCursor = null;
        try {
            SQLiteDatabase dbWrite = getWritableDatabase();
            String appId;
            int folderType;
            // The appId that locates the target folder and the itemType of the copied items are
            // chosen together here.
            if (CloudFolderConstant.isPreInstallHnAppMarket()) {
                appId = "100";
                folderType = 10001;
            } else {
                appId = "15";
                folderType = 10000;
            }
            folderCursor = dbWrite.query(pasteTable,
                    null,
                    "appId = ?",
                    new String[]{appId},
                    null,
                    null,
                    null);
            if (folderCursor == null) {
                return;
            }
            // Only the first folder row that matches the appId is used as the container.
            folderCursor.moveToNext();
            int index =
                    folderCursor.getInt(folderCursor.getColumnIndexOrThrow("_id"));
            folderCursor.close();
            // Existing items of this type are removed before the copy, so running this again
            // replaces the items rather than duplicating them.
            dbWrite.delete(pasteTable,
                    "itemType = ?",
                    new String[]{String.valueOf(folderType)});
            cloudFolderCursor = dbWrite.query(copyTable,
                    null,
                    "itemType = ?",
                    new String[]{String.valueOf(folderType)},
                    null,
                    null,
                    null);
            if (cloudFolderCursor == null) {
                return;
            }
            while (cloudFolderCursor.moveToNext()) {
                // Each copied row gets a fresh id so it cannot collide with ids already in the
                // paste table. It is then re-parented to the folder found above.
                long favoriteId = generateNewId(Settings.getLauncherType());
                ContentValues cv = LauncherProvider.cursorToContentValues(cloudFolderCursor);
                cv.put("_id", favoriteId);
                cv.put("container", index);
                dbWrite.insert(pasteTable, null, cv);
            }
            Logger.info("DataBaseHelper ", "copyCloudCutCurrentTable");
        } catch (Exception e) {
            Logger.err("DataBaseHelper copyCloudCutCurrentTable occurs exception "
                    + e.getMessage());
        } finally {
            if (cloudFolderCursor != null) {
                cloudFolderCursor.close();
            }
            if (folderCursor != null) {
                folderCursor.close();
            }
        }
    }
}
