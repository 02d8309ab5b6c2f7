/*
 * Reads brand definitions from a system setting, picks a brand by the SIM's opKey, stores that
 * opKey and a workspace state in secure settings, enables the chosen brand's packages and disables
 * those of every other brand, then drops the workspace tables and restarts the loader.
 * evaluateAppsAndWorkspaceByVn drives the flow: it loads the definitions once, reads the persisted
 * state and chooses between the matching brand and the primary brand. loadBrandDefinition must run
 * before the lookups, since they search the cached list and return null while it is unset.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.launcher.cust.CustUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Enables and disables apps and reloads the workspace for different virtual
 * network brands, depending on the SIM card state.
 */
public class BrandCustomizationManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    public static BrandCustomizationManager sInstance;

    // 0: not initialized, 1: changed initially, 2: changed completely
    public int mCurrentState = 0;

    /**
     * Set to true when any parsed line has the primary flag; getPrimaryBrand returns null while it
     * is false.
     */
    public boolean mIsPrimaryBrandSupported = false;

    // Configured data
    public List<BrandDefinition> mBrandDefinitionList = null;

    /**
     * public static method to get instance
     *
     * @return instance of BrandCustomizationManager
     */
    public static synchronized BrandCustomizationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BrandCustomizationManager();
        }
        return sInstance;
    }

    /**
     * For evaluating the initialization of workspace, workspace reloading, enable
     * and disable applications by SIM card info. According to the opkey which
     * obtained from SIM card to distinguish different virtual network operator and
     * do the corresponding customization.
     *
     * @param status SIM state, only "LOADED" and "ABSENT" are handled.
     * @param slotId SIM card slot id.
     */
    public void evaluateAppsAndWorkspaceByVn(String status, int slotId) {
        // Any other SIM state returns at once, without loading definitions or touching settings.
        if (!"LOADED".equals(status)
                && !"ABSENT".equals(status)) {
            return;
        }
        // The list is cached after the first successful parse, so later calls reuse it.
        loadBrandDefinition();
        int currentState = getWorkspaceCurrentStateFromDb();
        Logger.info("BrandCustomizationManager evaluateAppsAndWorkspaceByVn : simState: "
                + status + " slotId: " + slotId + " workspaceCurrentState: " + currentState);
        // State 2 is final: no further brand change happens.
        if (currentState == 2) {
            return;
        } else if (currentState == 1) {
            // In state 1, only a LOADED SIM whose opKey matches a brand moves on to that brand
            // with next state 2. An absent SIM or a missing match leaves everything unchanged.
            if ("LOADED".equals(status)) {
                String opKey = HwCfgFilePolicy.getOpKey(slotId);
                BrandDefinition brandDefinition = getMatchingBrand(opKey);
                if (brandDefinition == null) {
                    Logger.info("BrandCustomizationManager evaluateAppsAndWorkspaceByVn: no match to any brand so skip it.");
                    return;
                }
                processAppsAndWorkspaceByVn(brandDefinition, 2);
            }
            return;
        } else {
            // In state 0 with no SIM, the primary brand is applied if one exists. Either way the
            // stored state becomes 1, so this first pass is not repeated.
            if ("ABSENT".equals(status)) {
                BrandDefinition brandDefinition = getPrimaryBrand();
                if (brandDefinition != null) {
                    Logger.info("BrandCustomizationManager evaluateAppsAndWorkspaceByVn: use the primary brand config");
                    processAppsAndWorkspaceByVn(brandDefinition, 1);
                    setWorkspaceCurrentStateInDb(1);
                } else {
                    Logger.info("BrandCustomizationManager evaluateAppsAndWorkspaceByVn: "
                            + "not support primary brand, only change state to initialize");
                    setWorkspaceCurrentStateInDb(1);
                }
                return;
            }
            // In state 0 with a loaded SIM, a matching brand is applied directly with next state
            // 2. Otherwise the primary-brand fallback runs as in the ABSENT case.
            String opKey = HwCfgFilePolicy.getOpKey(slotId);
            BrandDefinition brandDefinition = getMatchingBrand(opKey);
            if (brandDefinition != null) {
                processAppsAndWorkspaceByVn(brandDefinition, 2);
            } else {
                brandDefinition = getPrimaryBrand();
                if (brandDefinition != null) {
                    Logger.info("BrandCustomizationManager evaluateAppsAndWorkspaceByVn: "
                            + "use the primary brand config");
                    processAppsAndWorkspaceByVn(brandDefinition, 1);
                    setWorkspaceCurrentStateInDb(1);
                } else {
                    Logger.info("BrandCustomizationManager evaluateAppsAndWorkspaceByVn: "
                            + "not support primary brand, only change state to initialize");
                    setWorkspaceCurrentStateInDb(1);
                }
            }
        }
    }

    /**
     * processAppsAndWorkspaceByVn
     *
     * @param brandDefinition brandDefinition
     * @param nextState       workspace current state
     */
    public final void processAppsAndWorkspaceByVn(BrandDefinition brandDefinition,
                                             int nextState) {
        Logger.info("BrandCustomizationManager processAppsAndWorkspaceByVn: "
                + " nextState: " + nextState);
        // The opKey is written to secure settings and the cached state is updated before packages
        // are toggled and the workspace is reloaded.
        setCurrentBrandWorkspaceSuffix(brandDefinition);
        setWorkspaceCurrentState(nextState);
        enableAndDisbaleApps(brandDefinition);
        reloadDataForCurrentBrand();
    }

    /**
     * Obtain workspace current state from cache.
     *
     * @return current state
     */
    public int getWorkspaceCurrentState() {
        return mCurrentState;
    }

    /**
     * Set current state of workspace when reloading or initializing workspace by
     * opkey of connecting network.
     *
     * @param state current state
     */
    public final void setWorkspaceCurrentState(int state) {
        mCurrentState = state;
    }

    /**
     * getWorkspaceCurrentStateFromDb
     *
     * @return Current state of workspace
     */
    public int getWorkspaceCurrentStateFromDb() {
        // A missing application instance yields 0, the same as an unset setting, so the caller
        // treats it as uninitialised.
        Context context = LauncherApplication.getActiveInstance();

        if (context == null) {
            return 0;
        }

        int defValue = 0;
        return android.provider.Settings.Secure.getInt(context.getContentResolver(),
                "WORKSPACE_CURRENT_STATE", defValue);

    }

    /**
     * Save the state of current workspace in secure settings.
     *
     * @param state Current state of workspace
     */
    public void setWorkspaceCurrentStateInDb(int state) {
        Logger.info("BrandCustomizationManager setWorkspaceCurrentStateInDb : state: " + state);
        Context context = LauncherApplication.getActiveInstance();

        if (context == null) {
            return;
        }

        android.provider.Settings.Secure.putInt(context.getContentResolver(),
                "WORKSPACE_CURRENT_STATE", state);
    }

    /**
     * Query the category of current workspace from secure settings.
     *
     * @param context the Context
     * @return String workspace suffix
     */
    public String getCurrentBrandWorkspaceSuffix(Context context) {
        if (context == null) {
            return "";
        }

        // The result is null when the setting has never been written; the empty string is returned
        // only for a null context.
        String ret = android.provider.Settings.Secure.getString(context.getContentResolver(),
                "CURRENT_BRAND_WORKSPACE_SUFFIX");
        return ret;
    }

    /**
     * Save the category of workspace in secure settings.
     *
     * @param brandDefinition brandDefinition
     */
    public final void setCurrentBrandWorkspaceSuffix(BrandDefinition brandDefinition) {
        Context context = LauncherApplication.getActiveInstance();

        if (context == null) {
            return;
        }

        // Update the category of current workspace.
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                "CURRENT_BRAND_WORKSPACE_SUFFIX", brandDefinition.opKey);

        Logger.info("BrandCustomizationManager setCurrentBrandWorkspaceSuffix : "
                + "workspaceSuffix: " + brandDefinition.opKey);
    }

    /**
     * Enable the packages of the given brand and disable those of the other brands.
     *
     * @param brandDefinition brandDefinition
     */
    public final void enableAndDisbaleApps(BrandDefinition brandDefinition) {
        Logger.dbg("BrandCustomizationManager enableAndDisbaleApps enable match "
                + "virtual net apps and disable not match apps.");

        // Example: brands A with [a1, a2], B with [b1] and C with no list; choosing A disables b1
        // and enables a1 and a2. The comparison uses opKey equality, so a selected brand with an
        // empty opKey also lands in the disable list.
        List<String> enablePackages = brandDefinition.enablePkgNameList;
        List<String> disablePackages = new ArrayList<>();
        for (BrandDefinition brand : mBrandDefinitionList) {
            if (!brand.equals(brandDefinition) && brand.enablePkgNameList != null) {
                disablePackages.addAll(brand.enablePkgNameList);
            }
        }

        Logger.dbg("BrandCustomizationManager enable packages: " + enablePackages);
        Logger.dbg("BrandCustomizationManager disable packages: " + disablePackages);
        // Disabling runs before enabling, so a package listed by both the chosen brand and another
        // brand ends up enabled.
        setApplicationEnabledSetting(disablePackages,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        setApplicationEnabledSetting(enablePackages,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /**
     * setApplicationEnabledSetting
     *
     * @param setStatesPackages setStatesPackages
     * @param newState          newState
     */
    public final void setApplicationEnabledSetting(List<String> setStatesPackages, int newState) {
        Context context = LauncherApplication.getActiveInstance();
        if (setStatesPackages == null || context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        for (String setStatePackage : setStatesPackages) {
            // Packages that are not installed are skipped, so configured names that are absent on
            // the device cause no call.
            if (PackageManagerHelper.isApkInstalled(context, setStatePackage)) {
                LauncherPackageManager.setApplicationEnabledSetting(setStatePackage, packageManager, newState, 0);
            }
        }
    }

    /**
     * Reload data of current brand.
     */
    public final void reloadDataForCurrentBrand() {
        final LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return;
        }
        final SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            return;
        }
        LauncherModel model = app.getModel();
        if (model == null) {
            return;
        }
        // The running load is stopped before the tables are dropped and the loader is restarted.
        model.stopLoader();

        // Delete table in local db.
        LauncherModel.getWorker().post(new Runnable() {
            @Override
            public void run() {
                // Both table names come from CellNumCalculator for the active application.
                String favoriteTableName = CellNumCalculator.getInstance(app).getFavoriteTableName(1);
                String hotseatTableName = CellNumCalculator.getInstance(app).getFavoriteTableName(4);
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + favoriteTableName);
                    db.execSQL("DROP TABLE IF EXISTS " + hotseatTableName);
                } catch (SQLException e) {
                    // A failed drop is only logged; the loader is still started.
                    Logger.err("BrandCustomizationManager delete table failed, exception: " + e.getMessage());
                }
            }
        });

        Logger.info("BrandCustomizationManager reloadDataForCurrentBrand start loader");
        // Start the loader.
        model.startLoader();
    }

    /**
     * Load brand definitions from system settings.
     * Format: "primaryFlag:opKey:pkg1,pkg2;..."
     */
    public final void loadBrandDefinition() {
        // Once parsed, the definitions are kept for the lifetime of this instance, so later edits
        // to the setting are not re-read. An empty setting leaves the list null, so the next call
        // reads the setting again.
        if (mBrandDefinitionList != null) {
            Logger.info("BrandCustomizationManager loadBrandDefinition: Brand def is already loaded");
            return;
        }

        String brandDefString = getStringFromSettingsEx(
                "hn_virtual_net_launcher_brand_def", "");
        Logger.info("BrandCustomizationManager loadBrandDefinition: brandDefString - "
                + brandDefString);

        if (TextUtils.isEmpty(brandDefString)) {
            return;
        }
        mBrandDefinitionList = new ArrayList<BrandDefinition>();
        // Example: "1:opA:p1,p2;0:opB" gives primary brand opA with [p1, p2] and non-primary opB
        // with no package list. A line with only a flag keeps the default empty opKey, and a line
        // with more than three fields gets no package list.
        String[] lines = brandDefString.split(";");

        try {
            BrandDefinition brandDefinition;
            String[] brandArray;
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    brandArray = line.split(":");

                    brandDefinition = new BrandDefinition();
                    // A non-numeric flag throws NumberFormatException. That stops the loop, and
                    // the brands parsed before it stay in the list.
                    if (Integer.parseInt(brandArray[0]) == BrandDefinition.PRIMARY_BRAND_VALUE) {
                        brandDefinition.isPrimaryBrand = true;
                        mIsPrimaryBrandSupported = true;
                    } else {
                        brandDefinition.isPrimaryBrand = false;
                    }
                    if (brandArray.length > 1) {
                        brandDefinition.opKey = brandArray[1];
                    }
                    if (brandArray.length == 3) {
                        // Arrays.asList yields a fixed-size list backed by the split array.
                        brandDefinition.enablePkgNameList = Arrays.asList(brandArray[2].split(","));
                    }

                    mBrandDefinitionList.add(brandDefinition);
                }
            }
        } catch (NumberFormatException e) {
            Logger.err("BrandCustomizationManager loadBrandDefinition NumberFormatException: "
                    + e.getMessage());
        } catch (PatternSyntaxException e) {
            Logger.err("BrandCustomizationManager loadBrandDefinition PatternSyntaxException: "
                    + e.getMessage());
        }
    }

    /**
     * get matched brand.
     *
     * @param opKey operation attributes
     * @return BrandDefinition
     */
    public final BrandDefinition getMatchingBrand(String opKey) {
        // The first definition whose opKey equals the SIM opKey wins. A null list or an empty
        // opKey gives null.
        if (mBrandDefinitionList != null && !TextUtils.isEmpty(opKey)) {
            Logger.info("BrandCustomizationManager getMatchingBrand for opKey: " + opKey);
            for (BrandDefinition brandDefinition : mBrandDefinitionList) {
                if (opKey.equals(brandDefinition.opKey)) {
                    return brandDefinition;
                }
            }
        }
        // no match found
        return null;
    }

    /**
     * Get primary brand of given list of defined brands
     *
     * @return BrandDefinition primaryBrand if found else null;
     */
    public final BrandDefinition getPrimaryBrand() {
        // When several lines carry the primary flag, the first one in the list is returned.
        if (mBrandDefinitionList != null && mIsPrimaryBrandSupported) {
            for (BrandDefinition brandDefinition : mBrandDefinitionList) {
                if (brandDefinition.isPrimaryBrand()) {
                    return brandDefinition;
                }
            }
        }
        return null;
    }

    /**
     * getStringFromSettingsEx
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return String
     */
    public final String getStringFromSettingsEx(String key, String defaultValue) {
        Context context = LauncherApplication.getActiveInstance();

        if (context == null) {
            return defaultValue;
        }

        // The definitions are read from System settings, while the state and suffix are kept in
        // Secure settings.
        String deviceInfo = android.provider.Settings.System.getString(context.getContentResolver(), key);

        return (deviceInfo != null) ? deviceInfo : defaultValue;
    }

    /**
     * Brand definition.
     */
    public class BrandDefinition {

        /**
         * A first field equal to this value marks a line as the primary brand.
         */
        static final int PRIMARY_BRAND_VALUE = 1;

        public boolean isPrimaryBrand = false;

        public String opKey = "";

        // The enable package names of this brand
        public List<String> enablePkgNameList;

        public boolean isPrimaryBrand() {
            return isPrimaryBrand;
        }

        /**
         * Equality rests only on a non-empty opKey. Two definitions with empty opKeys are never
         * equal, even the same object compared with itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Equal only when opKey is defined and the same.
            return (!TextUtils.isEmpty(opKey)) && opKey.equals(((BrandDefinition) obj).opKey);
        }

        /**
         * Hashing on opKey alone keeps hashCode consistent with equals.
         */
        @Override
        public int hashCode() {
            // Override to confine to opKey value
            return opKey.hashCode();
        }
    }
}
