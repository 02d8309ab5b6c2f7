package com.hihonor.android.launcher;
import android.appwidget.AppWidgetHost;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import androidx.annotation.NonNull;
import com.hihonor.android.launcher.cota.RegionalPhoneManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.simpleui.SimpleLauncherAppWidgetHost;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.HnSfpPolicyUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static String TABLE_NAME_OLD = "favorites5x5";

    public static String TABLE_NAME_DRAWER_OLD = "drawer_favorites5x5";

    public static String TABLE_NAME_PHONE_NEW = "favorites5x6";

    public static String TABLE_NAME_DRAWER_PHONE_NEW = "drawer_favorites5x6";

    public static String TABLE_NAME_PAD_NEW = "favorites6x5";

    public static String TABLE_NAME_DRAWER_PAD_NEW = "drawer_favorites6x5";

    // card splitChar
    public String CARD_SPLIT_CHAR = "_";

    public static final Object MAX_ID_LOCK = new Object();

    public static final Object MAX_ID_DRAWER_LOCK = new Object();

    public static final Object MAX_ID_NEW_SIMPLE_LOCK = new Object();

    public static final Object MAX_ID_SIMPLE_LOCK = new Object();

    public static final Object MAX_SCREEN_ID_LOCK = new Object();

    public static final Object MAX_ID_POWER_SAVE_LOCK = new Object();

    public static final Object MAX_ID_OUTSIDE_POWER_SAVE_LOCK = new Object();

    public static final Object MAX_ID_STREET_MODE_LOCK = new Object();

    public static final SparseArray<List<File>> CFG_FILE_LIST_MAP = new SparseArray<>();

    public static final SparseArray<List<File>> CLOUD_CFG_FILE_LIST_MAP = new SparseArray<>();

    public static final Object LOAD_LOCK = new Object();

    public final String CREATE_TABLE = "CREATE TABLE ";

    public final String SELECT_TABLE = " AS SELECT * FROM ";

    public final String CONTINUITY_APP_ID = "15";

    public final Context mContext;

    public Settings mSetting;

    public final AppWidgetHost mAppWidgetHost;

    public final AppWidgetHost mDrawerAppWidgetHost;

    public final AppWidgetHost mNewSimpleAppWidgetHost;

    public final SimpleLauncherAppWidgetHost mSimpleAppWidgetHost;

    public HwCustLauncherProvider mCust;

    public long mMaxId = -1;

    public long mMaxIdNewSimple = -1;

    public long mMaxIdDrawer = -1;

    public long mMaxScreenId = -1;

    public long mMaxIdSimple = -1;

    public long mMaxIdPowerSave = -1;

    public long mMaxIdOutsidePowerSave = -1;

    public long mMaxIdStreetMode = -1;

    public int mMaxFolderCellX = 0;

    public int mMaxFolderCellY = 0;

    public int dockIconNum = 0;

    public Map<Long, ArrayList<Long>> mFolderItems = new HashMap<>(8);

    // handle workspace has discontinuous
    public boolean mIsWorkspaceDiscontinuous = false;

    public String folderNameTopApps = "cust_folder_name_top_apps";

    public boolean isBoutiqueHasInstallApp = false;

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
}
