/*
 * On region-phone builds, tracks the customization path system property in shared preferences and,
 * when it moves to a different vendor country and a system setting allows it, sets a persisted
 * reset flag. resetLauncherDb later reads that flag, drops the launcher favorites tables and
 * clears it. A change only takes effect if checkCustPathChange has run before resetLauncherDb.
 * getInstance keeps one shared instance built from the first context it receives.
 */
package com.hihonor.android.launcher.cota;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.launcher.cust.CustUtils;

/**
 * Resets the launcher database when the vendor country of a regional phone changes.
 */
public class RegionalPhoneManager {

    /**
     * Read once when the class loads; when the property is absent it is false, so
     * checkCustPathChange does nothing and isRegionphoneInStartupguide always returns false.
     */
    public static final boolean IS_SUPPORT_REGION_PHONE =
            SystemPropertiesEx.getBoolean("ro.config.region_phone_feature", false);
    public static RegionalPhoneManager sRegionalPhoneManager = null;
    private static final String TAG = "RegionalPhoneManager ";
    private static final String CUST_PATH_PROPERTIES = "msc.sys.custPath";
    private static final String VENDORCOUNTRY_BACKUP = "hwlauncher_saved_vendorcountry";
    public SharedPreferences mPrefrence = null;
    /**
     * Set to true only by checkCustPathChange and cleared by resetLauncherDb; because it lives in
     * shared preferences it survives a process restart between the two calls.
     */
    private static final String IS_VENDORCOUNTRY_CHANGED = "hwlauncher_IS_vendorcountry_changed";
    public Context mContext = null;

    public RegionalPhoneManager(Context context) {
        // With a null context both fields stay null, and every instance method then returns early
        // or reports false.
        if (context != null) {
            mPrefrence = context.getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
            mContext = context;
        }
    }

    /**
     * Get the RegionalPhoneManager instance
     *
     * @param context   context
     * @return          RegionalPhoneManager
     */
    public static synchronized RegionalPhoneManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (null == sRegionalPhoneManager) {
            sRegionalPhoneManager = new RegionalPhoneManager(context);
        }
        return sRegionalPhoneManager;
    }

    /**
     * Drop the launcher tables when the vendor country has changed
     *
     * @param dbHelper  DatabaseHelper
     */
    public void resetLauncherDb(DatabaseHelper dbHelper) {
        if (dbHelper == null || mPrefrence == null) {
            return;
        }
        if (!isVendorCountryChanged()) {
            return;
        }
        Logger.info(TAG, "resetLauncherDb vendor country info is changed, delete launcher db");
        String tableName = dbHelper.getFavoriteTableName(1);
        // Favorites tables for launcher types 1 and 4, plus a fixed simple UI table name; IF
        // EXISTS lets each drop succeed when a table is already missing.
        String simpleuiTableName = dbHelper.getFavoriteTableName(4);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("DROP TABLE IF EXISTS " + simpleuiTableName);
            db.execSQL("DROP TABLE IF EXISTS " + "favorites_simpleui");
        } catch (SQLException exception) {
            Logger.warn(TAG, "resetLauncherDb. Drop table failed.");
        }
        // The flag is cleared even when a drop threw, so a failed reset is not tried again on the
        // next call.
        saveBooleanConfig(IS_VENDORCOUNTRY_CHANGED, false);
    }

    /**
     * Update the vendor countryInfo saved in sharedPreferences
     *
     */
    public void checkCustPathChange() {
        if (null == mContext || null == mPrefrence) {
            return;
        }
        if (!IS_SUPPORT_REGION_PHONE) {
            return;
        }
        String savedVendorCountryInfo = mPrefrence.getString(VENDORCOUNTRY_BACKUP, "");
        String currentVendorCountryInfo = SystemPropertiesEx.get(CUST_PATH_PROPERTIES, "");
        Logger.info(TAG, "checkCustPathChange savedVendorCountryInfo: "
                + savedVendorCountryInfo + " currentVendorCountryInfo: " + currentVendorCountryInfo);
        // On the first run nothing is saved yet, so the current value is only recorded and no
        // reset is flagged.
        if (TextUtils.isEmpty(savedVendorCountryInfo)) {
            saveStringConfig(VENDORCOUNTRY_BACKUP, currentVendorCountryInfo);
            return;
        }
        if (savedVendorCountryInfo.equals(currentVendorCountryInfo)) {
            return;
        }
        // The new value is saved before the vendor check, so the same change is not evaluated
        // again even when the setting below is not "true".
        saveStringConfig(VENDORCOUNTRY_BACKUP, currentVendorCountryInfo);
        // Two different path strings that CustUtils treats as the same vendor country never set
        // the flag.
        if (!CustUtils.isSameVendorCountry(savedVendorCountryInfo, currentVendorCountryInfo)) {
            String value = Settings.System.getString(mContext.getContentResolver(), "reset_launcher_on_vc_change");
            if ("true".equals(value)) {
                Logger.info(TAG, "checkCustPathChange vendor country info is changed");
                saveBooleanConfig(IS_VENDORCOUNTRY_CHANGED, true);
            }
        }
    }

    /**
     * Use to determine whether vendor is change
     *
     * @return  boolean
     */
    public boolean isVendorCountryChanged() {
        if (mPrefrence == null) {
            return false;
        }
        return mPrefrence.getBoolean(IS_VENDORCOUNTRY_CHANGED, false);
    }

    public final void saveStringConfig(String key, String value) {
        if (null == mPrefrence) {
            return;
        }
        SharedPreferences.Editor editor = mPrefrence.edit();
        // commit writes synchronously; its success result is ignored.
        editor.putString(key, value);
        editor.commit();
    }

    public final void saveBooleanConfig(String key, boolean value) {
        if (null == mPrefrence) {
            return;
        }
        SharedPreferences.Editor editor = mPrefrence.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Check regionphone is in start up guide
     *
     * @param context   context
     * @return          true if is regionphone starting guide
     */
    public static boolean isRegionphoneInStartupguide(Context context) {
        if (context == null) {
            return false;
        }
        // device_provisioned defaults to 1 when unset, so the method returns true only on region
        // phones whose setup has not finished.
        return (IS_SUPPORT_REGION_PHONE
                && Settings.Secure.getInt(context.getContentResolver(), "device_provisioned", 1) != 1);
    }
}
