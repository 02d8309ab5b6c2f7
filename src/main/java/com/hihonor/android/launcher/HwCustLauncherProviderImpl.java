/*
 * Chooses and prepares custom home-screen layouts from settings and system properties. There are
 * two paths. One is gated by the hn_launcher_tme_matchcard System setting and keyed by
 * persist.sys.mccmnc. The other is gated by isVirtualNetBrandWorkspace and keyed by the brand
 * workspace suffix. Each path maps a resource id to an XML file name and resolves it through
 * CustomizedXmlPath and DatabaseHelper. The Secure setting TME_FLAG_KEY is a small state machine
 * shared by setTmeFlagInit and deleteWorkspaceDb, so the favorite tables are dropped only if
 * setTmeFlagInit ran first and moved the flag to INIT.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;

public class HwCustLauncherProviderImpl extends HwCustLauncherProvider {
    /**
     * Values of the Secure setting under TME_FLAG_KEY: UNKNOWN when absent, INIT once armed,
     * FINISHED after deleteWorkspaceDb has run one of its branches.
     */
    private static final int TME_FLAG_FINISHED = 2;
    private static final int TME_FLAG_INIT = 1;
    private static final String TME_FLAG_KEY = "tme_custom_workspace";
    private static final int TME_FLAG_UNKNOWN = 0;
    private static final String TAG = "LauncherProvider ";
    private static final String TME_MCCMNC_PROP = "persist.sys.mccmnc";

    /**
     * Determine if matchcard enabled or not.
     *
     * @param context Context
     * @return True if matchcard enabled, false otherwise.
     */
    public static boolean isTmeMatchCardEnable(Context context) {
        if (context == null) {
            return false;
        }
        String isTmeMatchCardEnable = Settings.System.getString(context.getContentResolver(),
                "hn_launcher_tme_matchcard");
        // Comparing from the literal turns a missing setting (null) into false, and any text other
        // than exactly "true" is also false.
        return ("true".equals(isTmeMatchCardEnable));
    }

    /**
     * set the tme flag to init.
     * 
     * @param context Context
     * 
     */
    public static void setTmeFlagInit(Context context) {
        if (!isTmeMatchCardEnable(context)) {
            return;
        }
        int flag = Settings.Secure.getInt(context.getContentResolver(), TME_FLAG_KEY, TME_FLAG_UNKNOWN);
        // Only an absent or UNKNOWN flag is armed, so a later call cannot move FINISHED back to
        // INIT and cause a second drop.
        if (flag == TME_FLAG_UNKNOWN) {
            Settings.Secure.putInt(context.getContentResolver(), TME_FLAG_KEY, TME_FLAG_INIT);
        }
    }

    @Override
    public void deleteWorkspaceDb(Context context, DatabaseHelper dbHelper) {
        if (!isTmeMatchCardEnable(context)) {
            return;
        }

        String currentMccMnc = SystemPropertiesEx.get(TME_MCCMNC_PROP, "");
        if (TextUtils.isEmpty(currentMccMnc)) {
            return;
        }

        // When persist.sys.firstMccmnc is "true", the flag jumps to FINISHED without dropping
        // anything, which also disarms an earlier INIT.
        String isFirstAfterOta = SystemPropertiesEx.get("persist.sys.firstMccmnc", "false");
        if ("true".equals(isFirstAfterOta)) {
            Settings.Secure.putInt(context.getContentResolver(), TME_FLAG_KEY, TME_FLAG_FINISHED);
        } else {
            int flag = Settings.Secure.getInt(context.getContentResolver(), TME_FLAG_KEY, TME_FLAG_UNKNOWN);
            // Only INIT leads to the drop; UNKNOWN and FINISHED leave both the database and the
            // flag untouched.
            if (flag == TME_FLAG_INIT) {
                if (dbHelper != null) {
                    String favTable = dbHelper.getFavoriteTableName(1);
                    String favDrawerTable = dbHelper.getFavoriteTableName(4);

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        // IF EXISTS lets a table that is already gone, or was never created, pass
                        // without an SQLException.
                        db.execSQL("DROP TABLE IF EXISTS " + favTable);
                        db.execSQL("DROP TABLE IF EXISTS " + favDrawerTable);
                        Logger.info(TAG + "deleteWorkspaceDb. drop favorite table and favorite drawer table");
                    } catch (SQLException e) {
                        Logger.warn(TAG, "deleteWorkspaceDb. drop favorite table and favorite drawer table failed.");
                    }
                }
                // This is set even when dbHelper is null, which ends the INIT state without
                // touching the database.
                Settings.Secure.putInt(context.getContentResolver(), TME_FLAG_KEY, TME_FLAG_FINISHED);
            }
        }
    }

    @Override
    public File getTmeMatchCardXmlPath(Context context, String assetsPath, int resId) {
        if (!isTmeMatchCardEnable(context)) {
            return null;
        }

        String currentMccMnc = SystemPropertiesEx.get(TME_MCCMNC_PROP, "");
        if (TextUtils.isEmpty(currentMccMnc)) {
            return null;
        }

        // Example: resId 1, assetsPath "cfg/" and mccmnc M give
        // "cfg/hn_launcher_custom_workspace_M.xml". Any other resId picks the _drawerui name
        // instead.
        String nameExtra = resId == 1 ? "hn_launcher_custom_workspace" : "hn_launcher_custom_workspace_drawerui";
        String xmlFile = assetsPath + nameExtra + "_" + currentMccMnc + ".xml";
        File xmlPath = null;
        try {
            xmlPath = DatabaseHelper.getXmlPathForCustom(CustomizedXmlPath.getCfgFileList(xmlFile, 0));
            Logger.info(TAG + "getTmeMatchCardXmlPath match card xml path: "
                    + ((xmlPath != null) ? xmlPath.toString() : "null"));
        } catch (NoClassDefFoundError e) {
            Logger.err(TAG + "getTmeMatchCardXmlPath doesn't find such class");
        } catch (Exception e) {
            Logger.err(TAG + "getTmeMatchCardXmlPath throw Exception");
        }
        return xmlPath;
    }

    // change workspace state from setting to db
    // synchronize workspace state
    @Override
    public void changeWorkspaceCurrentStateInDb(Context context) {
        if (!HwCustUtilitiesImpl.isVirtualNetBrandWorkspace(context)) {
            return;
        }
        int state = BrandCustomizationManager.getInstance().getWorkspaceCurrentState();
        int stateDb = BrandCustomizationManager.getInstance().getWorkspaceCurrentStateFromDb();

        // synchronize workspace state
        if ((state == 2)
                && (stateDb != 2)) {
            BrandCustomizationManager.getInstance().setWorkspaceCurrentStateInDb(
                2);
        }
    }

    @Override
    public File getMatchVirtualNetXmlPath(Context context, String assetsPath, int resId) {
        if (!HwCustUtilitiesImpl.isVirtualNetBrandWorkspace(context)) {
            return null;
        }

        // An empty suffix returns null, the same result as when the feature is off.
        String brand = BrandCustomizationManager.getInstance().getCurrentBrandWorkspaceSuffix(context);
        if (TextUtils.isEmpty(brand)) {
            return null;
        }

        String nameExtra = (resId == 1) ? "hn_launcher_custom_workspace" : "hn_launcher_custom_workspace_drawerui";
        // Same naming scheme as getTmeMatchCardXmlPath, with the brand suffix in place of the
        // mccmnc.
        String xmlFile = assetsPath + nameExtra + "_" + brand + ".xml";
        File xmlPath = null;
        try {
            xmlPath = DatabaseHelper.getXmlPathForCustom(CustomizedXmlPath.getCfgFileList(xmlFile, 0));
            Logger.info(TAG + "getMatchVirtualNetXmlPath match card xml path: "
                    + ((xmlPath != null) ? xmlPath.toString() : "null"));
        } catch (NoClassDefFoundError e) {
            Logger.err(TAG + "getMatchVirtualNetXmlPath doesn't find such class");
        } catch (Exception e) {
            Logger.err(TAG + "getMatchVirtualNetXmlPath throw Exception");
        }
        return xmlPath;
    }
}
