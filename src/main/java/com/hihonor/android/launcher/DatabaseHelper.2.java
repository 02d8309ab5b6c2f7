package com.hihonor.android.launcher;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.launcher.cust.CloudLayoutManager;
import com.hihonor.launcher.cust.CustAppSortManager;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.SharedLayoutManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Database help class.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Layout file lists per launcher type. getXmlPathFromPolicy stores under the requested type,
     * and getSimDefWorkspaceLayoutXmlPath always stores under key 2.
     */
    public static final SparseArray<List<File>> CFG_FILE_LIST_MAP = new SparseArray<>();

    public final Context mContext;
    public final AppWidgetHost mAppWidgetHost;

    public final AppWidgetHost mDrawerAppWidgetHost;

    public Map<Long, ArrayList<Long>> mFolderItems;

    /**
     * Cloud layout files keyed by the original launcher type. loadFavoritesFromCloudXml reads this
     * map using its flags argument as the key.
     */
    public static final SparseArray<List<File>> CLOUD_CFG_FILE_LIST_MAP = new SparseArray<>();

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
        String whitelistStr = Settings.Global.getString(mContext.getContentResolver(),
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
        boolean bResult = Settings.Secure.putString(mContext.getContentResolver(),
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
        boolean bResult = Settings.Secure.putString(mContext.getContentResolver(),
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

}
